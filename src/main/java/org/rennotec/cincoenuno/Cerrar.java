/*
 * Callback with no arguments, named cambiarCerrar.
 */
package org.rennotec.cincoenuno;

public interface Cerrar {
    void cambiarCerrar();
}
