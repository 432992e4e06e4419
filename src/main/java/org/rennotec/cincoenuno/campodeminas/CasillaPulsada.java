/*
 * Callback that reports a pressed square by its byte x and y coordinates.
 */
package org.rennotec.cincoenuno.campodeminas;

public interface CasillaPulsada {
	public void pulsada(byte x, byte y);
}
