/*
 * Holds one player's piece value, display data, win count and latest-move cell in XNueva and
 * YNueva; movimiento does nothing here and is overridden by IA.
 */
package org.rennotec.cincoenuno.cuatroenlinea;

public class Jugador {
	public byte ficha;
	
	public byte[] posFichas = new byte[3];
	byte posVieja;
	public byte posAct;
	byte indice = 0;
	
	public int color;
	public String nombre;
	public byte XNueva;
	public byte YNueva;
	public int ganadas;
	CasillaPulsada cp;
	boolean poner =false;
	
	private CasillaPulsada casillaPulsada;
	
	public void setCasillaPulsada(CasillaPulsada casillaPulsada) {
		this.casillaPulsada = casillaPulsada;
	}

	public void movimiento(byte[][] v,byte[] llenas, Jugador contrario,byte n,Comprobaciones comprobaciones) {
		
	}
}
