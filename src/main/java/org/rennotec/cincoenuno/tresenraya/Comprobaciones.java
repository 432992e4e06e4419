/*
 * Rules for a 3x3 board stored as a 9-byte row-major array. It holds the codes for empty squares,
 * players, pieces and cursors, a winner test over the eight lines, and a test of whether a piece
 * may slide from one square to another.
 */
package org.rennotec.cincoenuno.tresenraya;

public class Comprobaciones
{
	public static final byte JUGADOR_1=1;
	public static final byte JUGADOR_2=2;
	public static final byte VACIA=0;
	public static final byte FICHA_VERDE=3;
	public static final byte CURSOR_VERDE=10;
	public static final byte CURSOR_ROJO=100;
	private byte filFin;
	private byte colFin;
	private byte filIni;
	private byte colIni;

	/*
	 * Método que comprueba los ganadores
	 */
	public boolean compruebaGanador(byte[] tablero, byte ficha) {
		// Rows start at 0, 3 and 6; i steps by 3 and stops after 6.
		for(byte i=0; i<7; i+=3) {
			if(tablero[i]==ficha && tablero[i+1]==ficha && tablero[i+2]==ficha)
			    return true;
		}
		// Columns are i, i+3 and i+6 for i from 0 to 2.
		for(byte i=0; i<3; i++) {
			if(tablero[i]==ficha && tablero[i+3]==ficha && tablero[i+6]==ficha)
			    return true;
		}
		// The two diagonals both pass through the centre, square 4.
		if((tablero[0]==ficha && tablero[4]==ficha && tablero[8]==ficha) || 
				(tablero[6]==ficha && tablero[4]==ficha && tablero[2]==ficha))
		    return true;
		return false;
	}
	
	/*
	 * Método que nos indica si el movimiento a realizar es válido.
	 */
	public boolean movLegal(byte pos, byte nuevaPos, byte ficha) {
		/**
		 * 0:  1 o 3
		 * 1:  0 o 2
		 * 2:  1 o 5
		 * 3:  0 o 6
		 * 4:  cualquiera
		 * 5:  2 o 8
		 * 6:  3 o 7
		 * 7:  6 o 8
		 * 8:  5 o 7
		 */
		
		if(pos==nuevaPos || pos==4 || nuevaPos==4)
		    return true;
		// A square other than the centre may move only to its two neighbours along the outer ring.
		// For example, 0 to 8 reaches case 0 and returns false, while 5 to 2 returns true.
		switch(pos) {
		case 0: if(nuevaPos!=1 && nuevaPos!=3) return false; break;
		case 1: if(nuevaPos!=0 && nuevaPos!=2) return false; break;
		case 2: if(nuevaPos!=1 && nuevaPos!=5) return false; break;
		case 3: if(nuevaPos!=0 && nuevaPos!=6) return false; break;
		case 4:	break;
		case 5: if(nuevaPos!=2 && nuevaPos!=8) return false; break;
		case 6: if(nuevaPos!=3 && nuevaPos!=7) return false; break;
		case 7: if(nuevaPos!=6 && nuevaPos!=8) return false; break;
		case 8: if(nuevaPos!=5 && nuevaPos!=7) return false; break;
		}
		return  true;
	}
}
