/*
 * Plain data holder: two int coordinates and one byte piece code.
 */
package org.rennotec.cincoenuno.tresenraya;

public class Celda
{
	int posX, posY;
	byte ficha;
}
