package org.rennotec.cincoenuno.batallanaval;

public class Comprobaciones {
    private static final String CLASS_LOG = "Comprobaciones.";

    /**
     * Board cell values. Cells holding a ship contain that ship's id, 10 to 16.
     */
    public static final byte VACIA = 0;
    public static final byte AGUA = 1;
    public static final byte TOCADO = 3;

    // constantes numeros barcos
    public static final byte PORTAAVIONES = 10;
    public static final byte ACORAZADO = 11;
    public static final byte DESTRUCTOR_1 = 12;
    public static final byte DESTRUCTOR_2 = 13;
    public static final byte SUBMARINO_1 = 14;
    public static final byte SUBMARINO_2 = 15;
    public static final byte SUBMARINO_3 = 16;
    public static final byte GIRAR = 20;
    public static final byte ACEPTAR = 21;
    public static final byte CANCELAR = 22;

    // para tocado
    public static final byte POSITIVO = 30;
    public static final byte NEGATIVO = 50;

    public static final byte BARCO = 2;

    public boolean movimientoLegal(byte[][] mar, Barco barco) {
        if (barco.horizontal) {
            for (byte x = barco.xMar; x < barco.xMar + barco.size; x++) {
                // A cell is free if it is empty, holds POSITIVO, or already holds this ship's id,
                // so a ship can slide over its own previous cells. No bounds check here.
                if (mar[x][barco.yMar] != 0 && mar[x][barco.yMar] != 30 && mar[x][barco.yMar] != barco.id)
                    return false;
            }
        } else {
            for (byte y = barco.yMar; y < barco.yMar + barco.size; y++) {
                if (mar[barco.xMar][y] != 0 && mar[barco.xMar][y] != 30 && mar[barco.xMar][y] != barco.id)
                    return false;
            }
        }
        return true;
    }

    public boolean movLegal2(Barco barco, byte[][] tablero, byte pos) {
        // Keeps the ship inside the board; e.g. size 3 starting at 7 gives 10 and passes, while
        // starting at 8 gives 11 and is rejected.
        if ((pos + barco.size) > 10) return false;
        return movimientoLegal(tablero, barco);
    }


    /**
     *
     * @param mar para interrogar
     * @param inicioX origen begin en el tablero
     * @param inicioY origen begin tableo
     * @param horizontal orientacion de barco en el tablero
     * @param casillas el numero de huecos en el tablero
     * @param barco identificador del barco
     * @return true si las casillas alrededor estan vacias o son del mismo barco
     */
    public boolean colocarBarco(byte[][] mar, byte inicioX, byte inicioY, boolean horizontal, byte casillas, byte barco) {
        byte endX, endY;
        byte cellBeginX, cellBeginY;

        // incremento uno las casilllas individuales asi no se tocan dos barcos
        cellBeginX = inicioX > 0 ? (byte) (inicioX - 1) :inicioX;
        cellBeginY = inicioY > 0 ? (byte) (inicioY - 1) :inicioY;
        if (horizontal) {
            // Normally ends one cell past the ship. At the edge it ends on the last ship cell,
            // e.g. start 8 with 2 cells gives 10 > 9, so the end is 9.
            endX = inicioX+casillas <= 9 ?  (byte) (inicioX + casillas) : (byte) (inicioX + (casillas-1));
            endY = inicioY < 9 ? (byte) (inicioY + 1) : inicioY;
        } else {
            endY = inicioY+casillas <= 9 ? (byte) (inicioY + casillas) : (byte) (inicioY + (casillas-1));
            endX = inicioX < 9 ? (byte) (inicioX + 1) : inicioX;
        }
        // compruebo que estan vacios
        for (byte x = cellBeginX; x <= endX; x++) {
            for (byte y = cellBeginY; y <= endY; y++) {
                // Anything other than empty or this ship's own id blocks placement, including AGUA
                // and TOCADO.
                if (mar[x][y] != VACIA && mar[x][y] != barco) {
                    return false;
                }
            }
        }
        return true;
    }
}
