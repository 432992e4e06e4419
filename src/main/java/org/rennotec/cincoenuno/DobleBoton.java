/*
 * Pairs two BotonTexto children that share the canvas, rectangles, id and position. estado picks
 * which child is drawn and which one takes the pressed flag. Unlike BotonTexto, a hit here only
 * sets pressed to true. pulsadoAFalse clears it, but only on the child that the current estado
 * selects.
 */
package org.rennotec.cincoenuno;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * This file contains the class that handles "double" buttons with status
 */
public class DobleBoton {

    Canvas lienzo;
    Rect rectImagen;
    Rect rectLienzo;
    public byte id;
    public boolean pulsado;
    public boolean estado;
    int iniX;
    int iniY;
    int finX;
    int finY;

    public BotonTexto activado;
    public BotonTexto noActivado;

    public DobleBoton(Canvas lienzo, Rect rectImagen, Rect rectLienzo, byte id, boolean estado) {
        this.lienzo = lienzo;
        this.rectImagen = rectImagen;
        this.rectLienzo = rectLienzo;
        this.id = id;
        this.estado = estado;

        // Both children carry the same id, so whichever child is shown reports the same button.
        activado = new BotonTexto(lienzo, rectImagen, rectLienzo, id);
        noActivado = new BotonTexto(lienzo, rectImagen, rectLienzo, id);
    }

    public void setPos(int iniX, int finX, int iniY, int finY) {
        this.iniX = iniX;
        this.iniY = iniY;
        this.finX = finX;
        this.finY = finY;
        // The hit test uses this object's own bounds; the children get the same bounds so they
        // stay aligned with it.
        activado.setPos(iniX, finX, iniY, finY);
        noActivado.setPos(iniX, finX, iniY, finY);
    }

    public byte esPulsado(int x, int y) {

        // Bounds are strict, as in BotonTexto. A hit sets pressed to true instead of toggling it,
        // so repeated hits leave it pressed.
        if ((x > iniX) && (x < finX) && (y > iniY) && (y < finY)) {
            pulsado = true;
            if(estado)
                activado.pulsado = true;
            else
                noActivado.pulsado = true;
            return id;
        }

        return -1;
    }

    public void pulsadoAFalse() {
        pulsado = false;
        if(estado)
            activado.pulsado = false;
        else
            noActivado.pulsado = false;
    }

    /**
     * Changing estado between a press and pulsadoAFalse leaves the previously selected child still
     * flagged as pressed.
     */
    public void setEstado(boolean estado) {
        this.estado = estado;
    }

    public void dibuja(Paint paintLetras, Paint paintFondo) {

        if(estado) {
            activado.dibuja(paintLetras, paintFondo);
        }
        else {
            noActivado.dibuja(paintLetras, paintFondo);
        }
    }

    /**
     * Both children are nulled afterwards, so dibuja, setPos and esPulsado must not be used after
     * this.
     */
    public void borrar() {
        activado.borrar();
        activado = null;
        noActivado.borrar();
        noActivado = null;
    }
}
