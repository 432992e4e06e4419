/*
 * Models a toggle button drawn on a shared Canvas with two ImagenTexto images, one for the
 * not-pressed state and an optional one for the pressed state. creaImagen must set noPulsada
 * before dibuja runs, because dibuja always falls back to it. A hit in esPulsado flips the pulsado
 * flag, and that flag decides which image dibuja paints.
 */
package org.rennotec.cincoenuno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * This class is responsible for handling ImagenTexto buttons.
 */
public class BotonTexto {

    private static final String CLASS_LOG = "BotonTexto.";

    Canvas lienzo;
    public Rect rectImagen;
    public Rect rectLienzo;
    public int iniX;
    public int iniY;
    public int finX;
    public int finY;

    public boolean pulsado;

    public byte id;

    public ImagenTexto noPulsada;
    public ImagenTexto pulsada;

    public BotonTexto(Canvas lienzo, Rect rectImagen, Rect rectLienzo, byte id) {
        this.lienzo = lienzo;
        this.rectImagen = rectImagen;
        this.rectLienzo = rectLienzo;
        this.id = id;

        noPulsada = null;
        pulsada = null;
        pulsado = false;
    }

    /**
     * The first call fills noPulsada. Every later call replaces pulsada, until borrar clears both.
     */
    public void creaImagen(Bitmap bitmap, int colorFondo, int colorRelleno, int separacion, float fontSize) {

        if(noPulsada == null) {
            noPulsada = new ImagenTexto(bitmap, lienzo, rectImagen, rectLienzo);
            noPulsada.setColores(colorFondo, colorRelleno, separacion, fontSize);
        }
        else {
            pulsada = new ImagenTexto(bitmap, lienzo, rectImagen, rectLienzo);
            pulsada.setColores(colorFondo, colorRelleno, separacion, fontSize);
        }
    }

    /**
     * An estado of 0 sets noPulsada; any other value sets pulsada.
     */
    public void creaImagen(Bitmap bitmap, int colorFondo, int colorRelleno, int separacion, float fontSize, int estado) {

        if(estado == 0) {
            noPulsada = new ImagenTexto(bitmap, lienzo, rectImagen, rectLienzo);
            noPulsada.setColores(colorFondo, colorRelleno, separacion, fontSize);
        }
        else {
            pulsada = new ImagenTexto(bitmap, lienzo, rectImagen, rectLienzo);
            pulsada.setColores(colorFondo, colorRelleno, separacion, fontSize);
        }
    }

    public void setPos(int iniX, int finX, int iniY, int finY) {
        this.iniX = iniX;
        this.iniY = iniY;
        this.finX = finX;
        this.finY = finY;
    }

    /**
     * The bounds are strict, so edges miss: with iniX 10 and finX 50, x = 10 returns -1 while x =
     * 11 returns id. Each hit toggles pulsado, so two hits in a row restore it.
     */
    public byte esPulsado(int x, int y) {

        if((x > iniX) && (x < finX) && (y > iniY) && (y < finY)) {
            pulsado = !pulsado;
            return id;
        }
        return -1;
    }

    public void dibuja(Paint paintLetras, Paint paintFondo) {

        // When no pressed image was created, the not-pressed image is drawn in both states.
        if(!pulsado) {
            noPulsada.dibuja(paintLetras, paintFondo);
        }
        else {
            if(pulsada != null)
                pulsada.dibuja(paintLetras, paintFondo);
            else
                noPulsada.dibuja(paintLetras, paintFondo);
        }
    }

    /**
     * Both images are released and nulled, so a later first-form creaImagen starts again with
     * noPulsada.
     */
    public void borrar() {

        if(noPulsada != null)
            noPulsada.borrar();
        noPulsada = null;
        if(pulsada != null)
            pulsada.borrar();
        pulsada = null;
    }
}
