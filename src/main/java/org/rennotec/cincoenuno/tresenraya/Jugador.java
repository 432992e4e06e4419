/*
 * Base player state that IA extends: piece code, win count, current, new and previous squares, and
 * three piece squares in posFichas with indice as the next slot. movimiento is an empty hook that
 * IA overrides.
 */
package org.rennotec.cincoenuno.tresenraya;

public class Jugador
{
	public String nombre;
	public int color;
	public byte ficha;
	public int ganadas;
	public byte posAct, posNueva;
	byte posVieja;
	public byte [] posFichas;
	byte indice=0;
	boolean poner=false;
	boolean elegir=false;
	boolean segundaPulsacion=false;
	byte posFicha=-1;
	CasillaPulsada cp;

	public Jugador()
	{
		posFichas=new byte [3];
	}
	
	public void setCasillaPulsada(CasillaPulsada cp)
	{
		this.cp=cp;
	}

	public void movimiento (byte [] tablero, Jugador contrario, byte numFichas, Comprobaciones comprobaciones)
	{

	}
}
