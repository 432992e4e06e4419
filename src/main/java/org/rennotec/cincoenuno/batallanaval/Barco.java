/*
 * Ship for the sea-battle game: its number sets its length, and it keeps a screen rectangle for
 * drawing and hit-testing. It also keeps a board position, where -1 means not placed.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Barco {
    public byte size;
    byte id;
    boolean tocado;
    int x;
    int y;
    int ancho;
    int alto;
    int color = Color.LTGRAY;
    /**
     * Set once the ship sits on the board; inicializar clears it.
     */
    boolean colocado = false;
    boolean horizontal = true;
    boolean oldHorizontal = true;
    boolean oldOldHorizontal = true;
    byte xMar, yMar;
    byte oldXMar, oldYMar;
    byte casillas;

    byte inicioMar = -1;

    public Barco(byte numero) {
        this.id = numero;
        tocado = false;
        xMar = -1;
        yMar = -1;
        // Numbers outside the seven ship constants leave size at 0; e.g. SUBMARINO_2 gives 2.
        switch (numero) {
            case Comprobaciones.PORTAAVIONES:
                size = 5;
                break;
            case Comprobaciones.ACORAZADO:
                size = 4;
                break;
            case Comprobaciones.DESTRUCTOR_1:
            case Comprobaciones.DESTRUCTOR_2:
                size = 3;
                break;
            case Comprobaciones.SUBMARINO_1:
            case Comprobaciones.SUBMARINO_2:
            case Comprobaciones.SUBMARINO_3:
                size = 2;
                break;
        }
    }

    public void ponerTamanyo(int x, int y, int ancho, int alto) {
        this.x = x;
        this.y = y;
        this.ancho = ancho;
        this.alto = alto;
    }

    /**
     * Returns the ship to its unplaced, untouched state for a new layout.
     */
    public void inicializar() {
        color = Color.LTGRAY;
        tocado = false;
        colocado = false;
        horizontal = true;
        oldHorizontal = true;
        inicioMar =-1;
        xMar = -1;
        yMar = -1;
    }

    public void draw(Canvas lienzo, Paint marco) {
        marco.setColor(color);
        lienzo.drawRect(x, y, x+ancho, y+alto, marco);
    }

    public boolean onTouch(int x, int y) {
        // Strict bounds exclude the edges: with x 10 and ancho 50, only touches from 11 to 59 hit.
        if (x > this.x && x < this.x + this.ancho && y > this.y && y < this.y + this.alto)
            return true;
        else
            return false;
    }
}
