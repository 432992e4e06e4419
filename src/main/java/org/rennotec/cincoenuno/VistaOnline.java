/*
 * Callback that receives one board position as an int.
 */
package org.rennotec.cincoenuno;

public interface VistaOnline {

    void coordenadasCasilla(int linea);
}
