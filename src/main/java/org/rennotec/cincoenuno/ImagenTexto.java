/*
 * Draws one panel onto a Canvas: a rounded background box, then, if a bitmap was given, a region
 * of it scaled into a target area, then each text twice, and last a rounded box in
 * colorTransparencia over everything. The caller fills the coordinate arrays, calls setColores and
 * textosAInsertar, then dibuja; borrar drops the stored texts, positions and image coordinates.
 */
package org.rennotec.cincoenuno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class ImagenTexto {
	/**
	 * Indices into every four-int coordinate array, ordered left, right, top, bottom, which
	 * differs from the left, top, right, bottom order of Rect.
	 */
	private final static byte IZQUIERDA	= 0;
	private final static byte DERECHA	= 1;
	private final static byte ARRIBA	= 2;
	private final static byte ABAJO		= 3;
	
	public String[] textos;
	public int[] posTextos;
	Bitmap imagen;
	public int[] orgImg;
	public int[] dstImg;
	public int[] midaFondo;
	Rect rectImagen, rectLienzo;
	int colorfondo, colorTransparencia;
	int[] midaTransparencia;
	int espacio;
	float angulo;
	int[] color;
	int[] mida;
	Canvas lienzo;
	Paint.Align alineacion;
	int numeroTextos;

	public ImagenTexto(Bitmap imagen, Canvas lienzo, Rect src, Rect dst) {
		this.imagen = imagen;
		this.lienzo = lienzo;
		rectImagen = src;
		rectLienzo = dst;
		orgImg = new int[4];
		dstImg = new int[4];
		midaFondo = new int[4];
		midaTransparencia = new int[4];
	}

	public void setColores(int fondo, int colorTransparencia, int espacio, float angulo) {
		colorfondo = fondo;
		this.colorTransparencia = colorTransparencia;
		this.espacio = espacio;
		this.angulo = angulo;
	}

	/**
	 * posTextos holds two entries per text, so it needs 2 × textos.length values; color and mida
	 * are copied up to posTextos.length and need at least as many.
	 */
	public void textosAInsertar(String[] textos, int[] posTextos, int[] color, int[] mida, Paint.Align alineacionTextos) {
	    this.textos = new String[textos.length];
		alineacion = alineacionTextos;
	    byte i;
	    for(i=0; i<textos.length; i++)
            this.textos[i] = textos[i];
		this.posTextos = new int[posTextos.length];
	    this.color = new int[color.length];
        this.mida = new int[mida.length];
	    for(i=0; i<posTextos.length; i++){
		    this.posTextos[i] = posTextos[i];
    		this.color[i] = color[i];
	    	this.mida[i] = mida[i];
		}
	}

	public void dibuja(Paint letras, Paint marco) {
		byte i,j;
        marco.setStyle(Paint.Style.FILL);
        marco.setColor(colorfondo);
        lienzo.drawRoundRect(new RectF(midaFondo[IZQUIERDA], midaFondo[ARRIBA], midaFondo[DERECHA], midaFondo[ABAJO]), angulo, angulo, marco);
		if(imagen != null) {
			rectImagen.set(orgImg[IZQUIERDA], orgImg[ARRIBA], orgImg[DERECHA], orgImg[ABAJO]);
			rectLienzo.set(dstImg[IZQUIERDA], dstImg[ARRIBA], dstImg[DERECHA], dstImg[ABAJO]);
			lienzo.drawBitmap(imagen, rectImagen, rectLienzo, null);
		}
		
		if(textos != null){
		    letras.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD));
			// each text uses two consecutive entries: x/y position, then shadow colour and size
			for(i=0,j=0; i<textos.length; i++, j++){
				letras.setTextAlign(alineacion);
				letras.setStrokeWidth(6);
				letras.setColor(color[j]);
				letras.setTextSize(mida[j]);
				lienzo.drawText(textos[i], (float)posTextos[j++], (float)posTextos[j], letras);
				
				letras.setColor(color[j]);
				letras.setTextSize(mida[j]);
				lienzo.drawText(textos[i], posTextos[j-1] + 3, posTextos[j] + 3, letras);
			}
		}
		
		// Drawn last, so this box lies over the background, image and texts beneath it.
		marco.setStyle(Paint.Style.FILL);
        marco.setColor(colorTransparencia);
		lienzo.drawRoundRect(new RectF(midaTransparencia[IZQUIERDA], midaTransparencia[ARRIBA], midaTransparencia[DERECHA], midaTransparencia[ABAJO]), angulo, angulo, marco);
	}

	public void borrar() {
	    orgImg = null;
	    dstImg = null;
		textos = null;
		posTextos = null;		
	}
}
