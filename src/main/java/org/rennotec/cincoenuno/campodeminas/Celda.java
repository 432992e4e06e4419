/*
 * Holds one minefield cell's byte value, integer position and chosen flag, next to shared byte
 * codes; the class has no behaviour of its own.
 */
package org.rennotec.cincoenuno.campodeminas;

/**
 * Celda del Campo de Minas
 *
 */
public class Celda {

    /**
     * VACIA is 0, which is also the default that valor takes in a new Celda.
     */
    public static final byte VACIA = 0;
    public static final byte ABIERTA = 11;
    public static final byte MINA = 12;
    public static final byte BANDERA = 13;
    public static final byte PISADA = 14;
    public static final byte ESCOGIDA = 20;
    public static final byte ESCOGIDA_BANDERA = 50;
    public static final byte CASILLA_FINAL = 100;
    byte valor;
    int posX;
    int posY;
    boolean escogida;

}
