package org.rennotec.cincoenuno.damas;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One candidate move. posiciones lists the squares passed through, and fichasContrarias holds the
 * captured opposing pieces.
 */
public class Movimiento implements Cloneable {
	private static final String CLASS_LOG = "Movimiento.";
	
	byte posX;
	byte posY;
	
	/**Contiene todas las posiciones por las que se ha 'movido' la ficha.*/
	public byte[] posiciones;
	
	/**Valor del movimiento en cuanto a beneficio (>0) y perjuicio (<0)*/
	public int valor = -1;
	
	/**Valor general del movimiento.*/
	public int valorGeneral = -1;
	
	/**Lista de las fichas contrarias que han sido capturadas en este movimiento.*/
	public ArrayList<Byte> fichasContrarias = new ArrayList<Byte>();
	
	/**Turno del movimiento.*/
	public byte turno;
	
	
	public Movimiento() {
	}
	
	public void setPos(byte x, byte y) {
		posX = x;
		posY = y;
	}
	
	@Override
	protected Movimiento clone() {
		Movimiento phantom = null;
		
		try {
			phantom = (Movimiento)super.clone();
		} catch(CloneNotSupportedException cnse) {
			System.out.println(CLASS_LOG + "clone():Faaaallooo");
		}
		
		return phantom;
	}

	@Override
	public String toString() {
		return "(" + posX + ", " + posY + "), valor = " + valor + ", valorGeneral = " + valorGeneral + ". Posiciones recorridas: " + Arrays.toString(posiciones) + ", fichasContrarias = " + fichasContrarias;
	}
	
}
