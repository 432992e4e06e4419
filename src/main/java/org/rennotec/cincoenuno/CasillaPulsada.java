/*
 * Callback that receives the row and column of a pressed cell.
 */
package org.rennotec.cincoenuno;

public interface CasillaPulsada {
    void pulsada(byte fila, byte columna);
}
