package org.rennotec.cincoenuno;

/**
 * Notified with the byte code of the screen to show.
 */
public interface CambioPantalla {
    // A call-back for when an screen changed
    void cambiarPantalla(byte pantalla);
}
