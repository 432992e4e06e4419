/*
 * Text button for a ship that saves its starting destination rectangle, so it can be put back
 * there and hit-tested against that dock area.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.graphics.Canvas;
import android.graphics.Rect;

import org.rennotec.cincoenuno.BotonTexto;

public class BotonBarco extends BotonTexto {
    private static final String CLASS_LOG = "BotonBarco.";
    boolean horizontal = true;
    int[] destinoOriginal;

    public BotonBarco(Canvas lienzo, Rect src, Rect dst, byte numero) {
        super(lienzo, src, dst, numero);
    }

    /**
     * Must run before toDestinoOriginal or pulsadoDique, which read the copy it makes.
     */
    public void setDestinoOriginal() {
        destinoOriginal = new int[noPulsada.dstImg.length];
        for (byte i=0; i < noPulsada.dstImg.length; i++) {
            destinoOriginal[i] = noPulsada.dstImg[i];
        }
    }

    public void toDestinoOriginal() {
        for (byte i=0; i < noPulsada.dstImg.length; i++) {
            noPulsada.dstImg[i] = destinoOriginal[i];
        }
        setPos(destinoOriginal[0], destinoOriginal[1], destinoOriginal[2], destinoOriginal[3]);
    }

    public boolean pulsadoDique(int x, int y) {
        // Reads entries 0 and 1 as x bounds and entries 2 and 3 as y bounds, with edges excluded.
        return (x > destinoOriginal[0] && x < destinoOriginal[1] &&
                y > destinoOriginal[2] && y < destinoOriginal[3]);
    }

}
