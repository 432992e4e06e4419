/*
 * Holds a player's state shared with IA: colour, pieces, remaining count, capture flag and chosen
 * move. movimiento does nothing here; IA overrides it.
 */
package org.rennotec.cincoenuno.damas;

import java.util.ArrayList;

public class Jugador {
	byte colorFicha;
	byte posX;
	byte posY;
	boolean come;
	String name;
	byte fichasRestantes;
	int ganadas;
	BotonFicha[] fichas;
	ArrayList<Byte>fichasContrarias;//Lista de las fichas que le quita.
	boolean parriba;
	Actualizando actualizando;
	int valorJugada;
	/**
	 * IA.moverIA sets this to the chosen piece's id at the root of its search.
	 */
	public byte indice;
	
	public Jugador(String nombre, byte color) {
		name = nombre;
		colorFicha = color;
		ganadas = 0;
		
		fichasContrarias = new ArrayList<Byte>();
		
		valorJugada = -1;
	}
	
	public void setActualizando(Actualizando act) {
		actualizando = act;
	}

	public String toString() {
		return name;
	}
	
	public void movimiento(byte[][] tablero, Jugador contrario, Comprobaciones comprobaciones) {}
	
}
