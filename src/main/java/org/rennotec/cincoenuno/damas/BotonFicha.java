/*
 * A board piece drawn from a shared sprite bitmap onto a canvas, built on BotonTexto.
 * iniciandoFicha resets position and flags from originalPosX/originalPosY and calls destinoFicha,
 * which turns the board cell into a 90-pixel screen rectangle. dibuja then draws either the normal
 * or the queen sprite region into that rectangle. The move lists and valor are filled by search
 * code elsewhere, such as Comprobaciones. clone gives the copy fresh empty lists and
 * movimiento.clone().
 */
package org.rennotec.cincoenuno.damas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import org.rennotec.cincoenuno.BotonTexto;

public class BotonFicha extends BotonTexto implements
										Cloneable{
	private static final String CLASS_LOG = "BotonFicha.";
	Bitmap elementos;
	Canvas lienzo;
	/**
	 * Both arrays hold rectangles as left, right, top, bottom, the order dibuja passes to
	 * Rect.set. Entries 0..3 of origen are the normal sprite, 4..7 the queen sprite.
	 */
	public int[] origen = new int[8],
		destino = new int[4];
	public ArrayList<Movimiento>movimientosPosibles,
						movimientosJugada;
	public ArrayList<Integer>indicesMovimientosPosibles;
	public Movimiento movimiento = new Movimiento();
	byte originalPosX, originalPosY,
		actualPosX, actualPosY,
		nuevaPosX, nuevaPosY;
	boolean reina, enJuego;
	public boolean moviendo, come, mover, movida;
	public int valor;
	
	public BotonFicha(Bitmap elementos,
			Canvas lienzo,
			Rect rectImagen, 
			Rect rectlienzo, 
			byte id){
		super(lienzo, rectImagen, rectlienzo, id);
		this.elementos = elementos;
		this.lienzo = lienzo;
		movimientosPosibles = new ArrayList<Movimiento>();
		movimientosJugada = new ArrayList<Movimiento>();
		indicesMovimientosPosibles = new ArrayList<Integer>();
	}
	
	public void iniciandoFicha(){
		// The current and target cells both go back to the original cell, so a restarted piece has
		// no pending move.
		actualPosX = originalPosX;
		actualPosY = originalPosY;
		nuevaPosX = actualPosX;
		nuevaPosY = actualPosY;
		reina = false;
		enJuego = true;
		moviendo = false;
		// -1 marks "no move scored yet". Comprobaciones.movimientoFichaIA leaves this value when
		// the piece has no possible move.
		valor = -1;
		movida = false;
		movimiento.valor = -1;
		destinoFicha();
	}
	
	public void destinoFicha() {
		// Example: cell (3, 2) gives destino {270, 360, 180, 270}, a 90x90 square.
		destino[0] = actualPosX * 90;
		destino[1] = destino[0] + 90;
		destino[2] = actualPosY * 90;
		destino[3] = destino[2] + 90;
		setPos(destino[0],
				destino[1],
				destino[2],
				destino[3]);
	}
	
	public void dibuja() {
		if (reina) {
			rectImagen.set(origen[4],
					origen[6],
					origen[5],
					origen[7]);
		} else {
			rectImagen.set(origen[0],
					origen[2],
					origen[1],
					origen[3]);
		}
		rectLienzo.set(destino[0],
				destino[2],
				destino[1],
				destino[3]);
		lienzo.drawBitmap(elementos, rectImagen, rectLienzo, null);
	}
	
	/**
	 * Same sprite choice as dibuja, but drawn at the caller's rectangle (same left, right, top,
	 * bottom order), leaving destino unchanged.
	 */
	public void dibuja2(int[] destinos) {
		if (reina) {
			rectImagen.set(origen[4],
					origen[6],
					origen[5],
					origen[7]);
		} else {
			rectImagen.set(origen[0],
					origen[2],
					origen[1],
					origen[3]);
		}
		rectLienzo.set(destinos[0],
				destinos[2],
				destinos[1],
				destinos[3]);
		lienzo.drawBitmap(elementos, rectImagen, rectLienzo, null);
	}
	
	public void setOrigen(int[] posOrigen,
			int indiceFicha,
			int indiceReina) {
		
		// Copies four values from each offset. For example, indiceFicha 8 fills origen[0..3] from
		// posOrigen[8..11]. posOrigen must have at least indiceReina+4 and indiceFicha+4 entries.
		for (byte i=0;i<4;i++) {
			origen[i] = posOrigen[indiceFicha+i];
			origen[i+4] = posOrigen[indiceReina+i];
		}
	}
	
	@Override
	protected BotonFicha clone() {
		BotonFicha clon = null;
		try {
			// super.clone is a shallow copy, so the lines below replace the shared movimiento and
			// list references before the copy is used.
			clon = (BotonFicha)super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("Movimiento.clone():Faaaallooo");
		}
		
		if (movimiento != null) {
			clon.movimiento = movimiento.clone();
		}
		
		// The copy starts with empty move lists rather than the original's contents.
		clon.movimientosPosibles = new ArrayList<Movimiento>();
		clon.movimientosJugada = new ArrayList<Movimiento>();
		clon.indicesMovimientosPosibles = new ArrayList<Integer>();
		
		return clon;
	}
	
	/**
	 * Devuelve una descripción de la ficha
	 */
	@Override
	public String toString() {
		return "("+id+" en la posición ("+actualPosX+", "+actualPosY+"). ¿En juego? "+enJuego+". ¿Reina?  "+
				reina+". Valor "+valor+" y fichas comidas: "+movimiento.fichasContrarias;
	}
}
