/*
 * Callback interface whose single method, bufando, takes one byte index.
 */
package org.rennotec.cincoenuno.damas;

public interface Actualizando {
	
	public void bufando(byte indiceFicha);
}
