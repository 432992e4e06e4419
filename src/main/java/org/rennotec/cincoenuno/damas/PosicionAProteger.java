/*
 * Holds an x/y board position and an int ficha value, printed as ficha(posX/posY).
 */
package org.rennotec.cincoenuno.damas;

public class PosicionAProteger {
	int posX;
	int posY;
	int ficha;
	
	
	public PosicionAProteger(int x, int y, int ficha) {
		posX = x;
		posY = y;
		
		this.ficha = ficha;
	}
	
	
	@Override
	public String toString() {
		return ficha + "(" + posX + "/" + posY + ")";
	}
	
}
