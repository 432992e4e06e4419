/*
 * Chooses the computer's column on a 7-column by 6-row board indexed [column][row] with a
 * depth-limited search. movimiento copies the board and sets the search depth from the level, and
 * preparaMovimiento either draws a weighted random opening column or runs ejecutaMovimientoIA2.
 * The chosen cell ends up in XNueva and YNueva. The search plays and undoes trial pieces in place
 * on the board copy and on the shared llenas counts, alternating this player and the opponent, and
 * azar breaks ties.
 */
package org.rennotec.cincoenuno.cuatroenlinea;

import java.util.ArrayList;
import java.util.Random;

public class IA extends Jugador{
	private byte nivel;
	Random azar;
	
	public IA(byte nivel2) {
		super();
		
		this.nivel = nivel2;
		
		azar = new Random();
	}

	@Override
	public void movimiento(byte[][] tablero, byte llenas[], Jugador contrario, byte contador,Comprobaciones comprobaciones) {
		// The search writes trial pieces into the board, so it works on this copy; llenas is
		// passed as is and every decrement the search makes is undone.
		byte[][] t2 = (byte[][]) java.lang.reflect.Array.newInstance(byte.class, 7, 6);
		byte p;
		
		
		for (p = 0;p<7;p++) {
			System.arraycopy(tablero[p], 0, t2[p], 0, 6);
		}
		
		System.currentTimeMillis();
		
		// The depth cap is 2, 4 or 6 by level, lowered to contador when that is smaller, e.g.
		// level 2 with contador 3 searches depth 3; any other level leaves XNueva and YNueva
		// unchanged.
		switch(nivel) {
			case 0:
				preparaMovimiento(t2,llenas,contrario,comprobaciones,contador,contador>2?(byte)2:contador);
				break;
			case 1:
				preparaMovimiento(t2,llenas,contrario,comprobaciones,contador,contador>4?(byte)4:contador);
				break;
			case 2: 
				preparaMovimiento(t2,llenas,contrario,comprobaciones,contador,contador>6?(byte)6:contador);

				break;
		}
	}
	
	
	
	
	
	private void preparaMovimiento(byte tablero[][], byte[] llenas, Jugador contrario, Comprobaciones comprobaciones, byte contador, byte v) {
		
		if (contador==42 || contador == 41) {
			// Primer movimiento: columna aleatoria, con más peso en las centrales
			int rand = azar.nextInt(16);
			
			// Column 3 appears four times and columns 0 and 6 once each, so of 16 draws the centre
			// wins 4/16 and each edge 1/16.
			byte s[] = new byte[]{0,1,1,2,2,2,3,3,3,3,4,4,4,5,5,6};
			XNueva = s[rand];
			
			// llenas[x] counts the free cells of column x, so the piece lands at row llenas[x]-1.
			YNueva = (byte) (llenas[XNueva] - 1);
		} else {
			Jugada2 p2 = ejecutaMovimientoIA2(tablero,llenas,contador,v,comprobaciones,contrario,true,(byte)0,v);
			
			XNueva = p2.posX;
			YNueva = (byte) (llenas[XNueva] - 1);
			
		}
		
	}

	/**
	 * Tries every non-full column for the side chosen by me and returns one move. That is a random
	 * move scoring 1080 if any, otherwise the tied best by subtree sum when depth remains,
	 * otherwise a random candidate. Expects at least one non-full column.
	 */
	public Jugada2 ejecutaMovimientoIA2(byte [][] tab, byte[] llenas, byte fichas, byte prof, Comprobaciones comprobaciones,Jugador jugador,boolean me,byte profundidad, byte profundidadMaxima) {
		 
		ArrayList<Jugada2> candidatas = new ArrayList<Jugada2>();
		ArrayList<Jugada2> fin = new ArrayList<Jugada2>();

		int valor2 = 0,valorjugada=0;
		byte ficha;
		Jugador jugadorPos; 
		int iniciovalor =-10027;
		byte signo;
		
		// signo negates the opponent's scores; iniciovalor starts at -10027 to look for a maximum
		// for this player and at 10027 to look for a minimum for the opponent.
		if (me) {
			ficha = this.ficha;
			jugadorPos = this;
			signo=1;
			iniciovalor=-10027;
		} else {
			ficha = jugador.ficha;
			jugadorPos = jugador;
			iniciovalor=10027;
			signo=-1;
		}
		
		
		for (byte x=0; x<7; x++) {
			if (llenas[x]<=0) continue;
			
			byte y = (byte) (llenas[x] - 1);
			
			tab[x][y] = ficha;

			// The player's last-move cell is set to the trial cell around comprobarGanador2 and
			// then restored, so its real last move is unaffected.
			byte posXOld = jugadorPos.XNueva;
			byte posYOld = jugadorPos.YNueva;

			jugadorPos.XNueva = x;
	      	jugadorPos.YNueva = y;

	      	valor2 = comprobaciones.comprobarGanador2(jugadorPos,tab);
	    	
	      	// A score of 1080 puts the move in fin and lowers profundidadMaxima to this depth,
	      	// which blocks recursion below this level.
	      	if (valor2==1080) {
	      		fin.add(new Jugada2(x, y, (byte) 0, valorjugada,profundidad));
	      		profundidadMaxima = profundidad;
	      	}
		      	
			
			valor2 *= signo;
			
			valorjugada+=valor2;
			
			candidatas.add(new Jugada2(x, y, (byte)0 ,valor2,profundidadMaxima));
			
			tab[x][y] = 0;
			
			jugadorPos.XNueva = posXOld;
			jugadorPos.YNueva = posYOld;
    	}

		Jugada2 v=null;
		
		if(!fin.isEmpty()) {
			if(fin.size()>1) {
				v = fin.get(azar.nextInt(fin.size()));
			} else
				v = fin.get(0);
		}
		else {
		byte profundidad2 = (byte) (prof-1);

		// Recurse only with depth left, more than one option, and above the shallowest final move
		// found so far.
		if(profundidad2>0 && candidatas.size()>1 && profundidad < profundidadMaxima){

			byte k = (byte) candidatas.size();
			
			for (byte a = 0; a<k; a++) { 
				tab[candidatas.get(a).posX][candidatas.get(a).posY] = ficha;
				llenas[candidatas.get(a).posX]--;
				
				Jugada2 p2 = ejecutaMovimientoIA2(tab,llenas,fichas,profundidad2,comprobaciones,jugador,!me,(byte)(profundidad+1),profundidadMaxima);
				
				llenas[candidatas.get(a).posX]++;
				tab[candidatas.get(a).posX][candidatas.get(a).posY] = 0;
				
				if(p2!=null) {
					candidatas.get(a).valor+=p2.valor;
					candidatas.get(a).valorJugada+=p2.valorJugada;
					// Taking the child's depth keeps later siblings from searching past a final
					// move already found.
					profundidadMaxima = p2.profundidad<profundidadMaxima ? p2.profundidad: profundidadMaxima;
					candidatas.get(a).profundidad = p2.profundidad;
				}
			}
			
			k = (byte) candidatas.size();
			
			for (byte a=0;a<k; a++) {
				if((me)&& candidatas.get(a).valorJugada > iniciovalor 
						||!me && candidatas.get(a).valorJugada < iniciovalor) {
					iniciovalor = candidatas.get(a).valorJugada;
				}
			}
			
			byte a;
			byte pos = 0;
			
			// Se quedan solo las candidatas con el mejor valor
			for (a=0;a<k; a++) {
				// pos only advances past a kept element because remove shifts the rest left, e.g.
				// values [5,3,5] with best 5 leave [5,5].
				if (candidatas.get(pos).valorJugada != iniciovalor) candidatas.remove(pos);
				else pos++;
			}
			
			if(candidatas.size()>1) {
				v = candidatas.get(azar.nextInt(candidatas.size()));
			} else {
				v = candidatas.get(0);
			}
		}else {
			if(candidatas.size()>1) {
				v = candidatas.get(azar.nextInt(candidatas.size()));
			} else {
				v = candidatas.get(0);
			}
		}}
		
		// The caller receives the signed sum of all scores at this level, not the chosen move's
		// own value.
		v.valorJugada = valorjugada;
		
		
		return v;
	}

	/**
	 * Returns the indices of entries above zero, in order, counting first to size the array, e.g.
	 * {0,2,0,1} gives {1,3}.
	 */
	public byte[] vacias(byte[] tab) {
		byte z=0;
		for(byte x=0; x<tab.length; x++) {
			if(tab[x]>0) {
				z++;
			}
		}
		
		byte[] v = new byte[z];
		
		byte y=0;
		
		for(byte x=0; x<tab.length; x++) {
			if(tab[x]>0) {
				v[y++] = x; 
			}
		}
		
		
		return v;
	}

	/**
	 * Prints row 0 first, each line holding the values of the seven columns.
	 */
	public void dibujaTablero(byte[][] tablero) {
		System.out.println("Juego.dibujaTablero()");
		
		StringBuffer sb = new StringBuffer();
		
		
        for (byte y = 0; y < 6; y++) {
            for (byte x = 0; x < 7; x++) {
                if (tablero[x][y] == 0) {
                    sb.append(tablero[x][y]);
                    sb.append(" ");
                } else if (tablero[x][y] > 0) {
                    sb.append(tablero[x][y]);
                    sb.append(" ");
                } else if (tablero[x][y] < 0) {
                    sb.append(tablero[x][y]);
                    sb.append(" ");
                }
            }
            
            System.out.println(sb);
            sb.delete(0,sb.capacity());
        }
	}
	
	/**
	 * One candidate: its cell, the summed child valor, the signed score sum valorJugada, and the
	 * depth carried for pruning.
	 */
	class Jugada2 {
		byte posX = -1;
		byte posY = -1;
		byte valor = 0;
		byte profundidad = -1;
		public int valorJugada = 0;
		
		public Jugada2(byte posX,byte posY,byte valor,int valorJugada,byte profundidad) {
			this.posX = posX;
			this.posY = posY;
			this.valor = valor;
			this.valorJugada = valorJugada;
			this.profundidad = profundidad;
		}
		
	}
	
	/**
	 * Board snapshot whose cells and seven fill counts are copied at construction, so later writes
	 * to the source arrays do not reach it.
	 */
	class Jugada {
		byte posX = -1;
		byte posY;
		int valor = 0;
		byte mejorPos = -1;
		Jugada[] jugadas;
		byte [][] tablero = (byte[][]) java.lang.reflect.Array.newInstance(byte.class, 7, 6);
		byte [] llenas = new byte[7];
		byte posElegida;

		public Jugada(byte[][] tablero,byte[] vacias) {
			for (byte a=0;a<7;a++)
				System.arraycopy(tablero[a], 0, this.tablero[a], 0, 6);
			
			System.arraycopy(vacias, 0, llenas, 0,7);
		}
	}
}
