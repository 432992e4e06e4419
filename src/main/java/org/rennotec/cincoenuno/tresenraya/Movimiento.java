/*
 * Holds one move for a piece: its origin and number, a chosen target with depth and score, and
 * lists of candidate targets and scores.
 */
package org.rennotec.cincoenuno.tresenraya;

import java.util.ArrayList;

public class Movimiento {
	
	public byte origen;	// ficha
	public byte destino;	// casilla
	public byte profundidad;
	public int valor;
	byte numFicha;
	
	public ArrayList<Byte> destinos;
	public ArrayList<Integer> valores;
	public Movimiento(byte ficha, byte numFicha) {
		this.origen = ficha;
		this.numFicha = numFicha;
		destinos = new ArrayList<Byte>();
		valores = new ArrayList<Integer>();
	}
	
	public String toString() {
		return "||| origen = " + origen + ", destino = " + destino + ", profundidad = " + profundidad + ", valor = " + valor + ", numFicha = " + numFicha + " |||";
	}
}
