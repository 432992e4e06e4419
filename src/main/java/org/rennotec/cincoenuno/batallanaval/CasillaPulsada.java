/*
 * Callback for a tapped board cell given by coordinates, or for a tapped ship.
 */
package org.rennotec.cincoenuno.batallanaval;

public interface CasillaPulsada {

    void casillaPulsada(byte x, byte y);

    void barcoPulsado(byte n);
}
