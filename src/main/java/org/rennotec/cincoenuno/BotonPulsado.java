/*
 * Callback that receives a button id and whether that button is pressed.
 */
package org.rennotec.cincoenuno;

public interface BotonPulsado {
    void pulsado(byte boton, boolean pulsado);
}
