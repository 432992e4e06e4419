/*
 * Declares a one-method callback that takes a byte square index; Jugador holds one through
 * setCasillaPulsada.
 */
package org.rennotec.cincoenuno.tresenraya;

public interface CasillaPulsada
{
	public void pulsada(byte casilla);
}
