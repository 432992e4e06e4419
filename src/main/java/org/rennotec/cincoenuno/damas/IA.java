/*
 * Chooses the computer's checkers move with a depth-limited search in which each side scores its
 * best reply and negates it. movimiento copies the board, sets the depth from the pieces left and
 * the level, and tries bufando first. Otherwise movFichaTemp alternates between moverIA and
 * moverHU. Each tries every candidate move in place through MovimientoTemporal, recurses one ply
 * shallower, adds the negated result to the move's valor and then undoes the move. Only the root
 * call of moverIA stores the chosen piece in indice and its move in fichas, reading
 * indiceMovimiento as escogeMovIA last left it.
 */
package org.rennotec.cincoenuno.damas;

import java.util.ArrayList;
import java.util.Random;

public class IA extends Jugador {
    private static final String CLASS_LOG = "IA.";
	/**
	 * Count the searched positions in which the IA side (victoriasHU) or the opponent
	 * (victoriasIA) has no piece that can move; only pideTablas resets and reads them.
	 */
	private int victoriasIA, victoriasHU;
	Actualizando actualizando;
    /**
     * Index into the chosen piece's movimientosPosibles, written by each escogeMovIA call; the
     * root moverIA reads it right after its own escogeMovIA call.
     */
    private int indiceMovimiento;
    private byte nivel;
	Random azar;
	ArrayList<BotonFicha>fichasAMover;
	/**
	 * Working copy of the board that the search changes and restores, so the caller's board is
	 * left as it was.
	 */
	byte[][] tablero2;
	ArrayList<Movimiento>movimientosPosibles;
	ArrayList<Byte> bufar, fichasPropiasABufar;

	
	public IA(String nombre, byte color, byte NIVEL) {
		super(nombre, color);
		nivel = NIVEL;
		azar = new Random();
		fichasAMover = new ArrayList<BotonFicha>();
		movimientosPosibles = new ArrayList<Movimiento>();
		bufar = new ArrayList<Byte>();
		fichasPropiasABufar = new ArrayList<Byte>();
	}
	
	public void setActualizando(Actualizando act) {
		actualizando = act;
	}

	public void movimiento(byte[][] tablero, Jugador contrario, Comprobaciones comprobaciones) {
        tablero2 = new byte[8][8];
		byte CASA = 0;
		for (byte z = 0; z < 8; z++) {
			for (byte j = 0; j < 8; j++) {
				tablero2[z][j] = tablero[z][j];
			}
		}

		boolean comeIA = false;
		
		// nextInt(100) gives 0 to 99, so level 0 plays the highest-valued moves 85 times in 100
		// and level 1 95 times in 100; otherwise any non-negative move may be picked.
		int probabilidad_elegir_buen_movimiento = azar.nextInt(100);
		// Example: 10 pieces in total with 6 own gives 2 plies, and level 1 adds one for a search
		// depth of 3.
		byte moves = getMov(fichasRestantes + contrario.fichasRestantes);
		switch (nivel) {
		case 0:
			if (probabilidad_elegir_buen_movimiento < 85) {
				comeIA = true;
			}
			moves = (byte) (moves + 0);
			break;
		case 1:
			if (probabilidad_elegir_buen_movimiento < 95) {
				comeIA = true;
			}
			moves = (byte) (moves + 1);
			break;
		case 2:
			comeIA = true;
			moves = (byte) (moves + 2);
			break;
		default:
			comeIA = true;
			break;
		}
		
		// If any opposing piece is flagged as able to capture, bufando handles it and this turn
		// ends without a search.
		if (bufando(contrario, comeIA)) return;

		// The same depth is passed as both the remaining and the root depth, which lets moverIA
		// tell its top-level call apart.
		int val = movFichaTemp(comprobaciones, contrario, moves, moves, this.fichas, contrario.fichas, tablero2, comeIA, true);
		// 1000000 is the value movFichaTemp returns when the IA has no movable piece; only
		// otherwise has moverIA set indice.
		if (val != 1000000){
			CASA = indice;
			this.valorJugada = this.fichas[CASA].valor;
		}
	}

	/**
	 * Search depth from the total pieces on the board and the IA's own count. Over 12 in total: 1,
	 * or 2 if the IA has under 5. From 9 to 12: 2, or 3 if the IA has under 5. From 6 to 8: 3, or
	 * 4 if the IA has under 3. From 3 to 5: 4. Under 3: 5.
	 */
	private byte getMov(int fichasRestantesDos) {
		if (fichasRestantesDos <= 12) {
			if (fichasRestantesDos >= 9) {
				if (fichasRestantes >= 5) {
					return 2;
				} else {
					return 3;
				}
			} else if (fichasRestantesDos < 6) {
				if (fichasRestantesDos >= 3) {
					return 4;
				}
				return 5;
			} else {
				if (fichasRestantes < 3) {
					return 4;
				}
				return 3;
			}
		} else {
			if (fichasRestantes < 5) {
				return 2;
			} else return 1;
		}
	}
	
	/**
	 * Runs one ply for the side given by turnoIA on clones of that side's 12 pieces, so the move
	 * lists built here don't overwrite the caller's. The other side's array is shared and gets
	 * captures applied and undone. The come flag is saved and restored around iniciarFichas
	 * because that call resets it. When the side has no movable piece, a win is counted for the
	 * other side and 1000000 is returned.
	 */
	private int movFichaTemp( Comprobaciones comprobaciones, Jugador contrario, byte moves, byte MOVIMIENTOS, BotonFicha[]fichasIA, BotonFicha[]fichasHU,
			byte[][] tablero, boolean comeIA, boolean turnoIA){
		int mejorValor = 1000000,
			valorTemporal;
		byte k;
		boolean comeSave;
		BotonFicha[] fichasA_a_Mover;
		BotonFicha[] fichasB_a_Mover;
		fichasA_a_Mover = new BotonFicha[12];
	
		if (turnoIA) {//turnoIA
			for (k = 0; k < 12; k++) {
				fichasA_a_Mover[k] = fichasIA[k].clone();
			}
			
			comeSave = come;
			boolean noHayFichas = iniciarFichas(this, contrario, fichasA_a_Mover, comprobaciones, tablero);
			if (noHayFichas) {
				victoriasHU++;
			} else {
				valorTemporal = moverIA(tablero, comeIA, comprobaciones, contrario, fichasA_a_Mover, fichasHU, moves, MOVIMIENTOS);
				mejorValor = valorTemporal;
			}
			come = comeSave;

		}else{//turnoContrario
			fichasB_a_Mover = new BotonFicha[12];
			for (k = 0; k < 12; k++) {
				fichasB_a_Mover[k] = fichasHU[k].clone();
			}
			comeSave = contrario.come;
			boolean noHayFichas = iniciarFichas(contrario, this, fichasB_a_Mover, comprobaciones, tablero);
			if (noHayFichas) {
				victoriasIA++;
			} else {
				valorTemporal = moverHU(tablero, comeIA, comprobaciones, contrario, fichasIA, fichasB_a_Mover, moves, MOVIMIENTOS);
				mejorValor = valorTemporal;
			}
			contrario.come = comeSave;
		}

		return mejorValor;
	}
	
	private int moverIA(byte[][] tablero, boolean comeIA, Comprobaciones comprobaciones, Jugador contrario,
			BotonFicha[] fichasIA, BotonFicha[] fichasHU, byte moves, byte MOVIMIENTOS) {
		byte k, m;
		int valorTemporal, contra;
		Movimiento movimientoGuardado, movimientoTemporal;
		MovimientoTemporal movTemp;
		BotonFicha fichTemp;
		
		// A local list, separate from the field of the same name, so each recursion level keeps
		// its own candidates.
		ArrayList<BotonFicha> fichasAMover = new ArrayList<BotonFicha>();
		addFichas(fichasAMover, fichasIA, comeIA, this, true);
		
		boolean noHayFichas = fichasAMover.isEmpty(); 
		byte tam, CASA = -1;
		if (noHayFichas) {
			// With no candidate the result is -100 for this ply.
			valorTemporal = 100;
		} else {
			if (moves > 0) {
				tam = (byte) fichasAMover.size();
				for (k = 0; k < tam; k++) {
					fichTemp = fichasAMover.get(k);
					int numMovs = fichTemp.movimientosJugada.size();
					contra = Integer.MIN_VALUE;
					for (m = 0; m < numMovs; m = (byte) (m + 1)) {
						movimientoTemporal = fichTemp.movimientosJugada.get(m);

						// Applies the move in place on the shared board and the opponent's pieces;
						// it must be undone by recuperaSituacionAnterior before the next move is
						// tried.
						movTemp = new MovimientoTemporal(contrario, this.colorFicha, tablero, comeIA, true, fichTemp, movimientoTemporal);
						movTemp.invoke(fichasHU);
						
						movimientoGuardado = movimientoTemporal;
						// The opponent's ply always runs with comeIA true. Its negated score is
						// added to this move's valor, so the move's value changes as the search
						// runs.
						int VALOR_TEMP_FIN = movimientoGuardado.valor + movFichaTemp(comprobaciones, contrario, (byte) (moves - 1), MOVIMIENTOS, fichasIA, fichasHU, tablero, true, false);
						int nueva_valorTemporal = VALOR_TEMP_FIN;
						movimientoGuardado.valor = nueva_valorTemporal;

						// contra keeps the highest accumulated move value, which becomes the
						// piece's valor for escogeFicha.
						if (contra < movimientoGuardado.valor)
							contra = movimientoGuardado.valor;

						movTemp.recuperaSituacionAnterior(movimientoGuardado, fichasHU);
					}
					fichTemp.valor = contra;
				}
			}
			fichTemp = escogeFicha(fichasAMover, comeIA);
			escogeMovIA(fichTemp, comeIA, this, true);
			CASA = fichTemp.id;
			valorTemporal = fichTemp.valor;
		}
		
		// Only at the root: stores the chosen move on the real piece and adds its captured pieces
		// to fichasContrarias.
		if (moves == MOVIMIENTOS && CASA >= 0 && CASA < 12) { indice = CASA;
			fichas[CASA].movimiento = fichasIA[CASA].movimientosPosibles.get(indiceMovimiento);
			fichas[indice].valor = fichas[indice].movimiento.valor;
			fichasContrarias.addAll(fichas[indice].movimiento.fichasContrarias);
		}
		// Negated so the caller, which plays for the other side, can take its maximum.
		return -valorTemporal;
	}
	
	
	private int moverHU(byte[][] tablero, boolean comeIA, Comprobaciones comprobaciones, Jugador contrario,
			BotonFicha[] fichasIA, BotonFicha[] fichasHU, byte moves, byte MOVIMIENTOS) {
		byte k, m;
		int valorTemporal, contra;
		Movimiento movimientoTemporal;
		MovimientoTemporal movTemp;
		BotonFicha fichTemp;
		
		ArrayList<BotonFicha> fichasAMover = new ArrayList<BotonFicha>();
		// The opponent's candidates are always filtered as if comeIA were true.
		addFichas(fichasAMover, fichasHU, true, contrario, false);
		
		boolean noHayFichas = fichasAMover.isEmpty();
		byte tam;
		if (noHayFichas) {
			valorTemporal = 100;
		} else {
			if (moves > 0) {
				tam = (byte) fichasAMover.size();
				for (k = 0; k < tam; k++) {
					fichTemp = fichasAMover.get(k);
					int numMovs = fichTemp.movimientosJugada.size();
					contra = Integer.MIN_VALUE;
					for (m = 0; m < numMovs; m = (byte) (m + 1)) {
						movimientoTemporal = fichTemp.movimientosJugada.get(m);

						movTemp = new MovimientoTemporal(this, contrario.colorFicha, tablero, true, false, fichTemp, movimientoTemporal);
						movTemp.invoke(fichasIA);
						// Recursion hands the turn back to the IA with the original comeIA and no
						// root bookkeeping.
						movimientoTemporal.valor = movimientoTemporal.valor + movFichaTemp(comprobaciones, contrario, (byte) (moves - 1), MOVIMIENTOS, fichasIA, fichasHU, tablero, comeIA, true);

						if (contra < movimientoTemporal.valor)
							contra = movimientoTemporal.valor;

						movTemp.recuperaSituacionAnterior(movimientoTemporal, fichasIA);
					}
					fichTemp.valor = contra;
				}
			}
			fichTemp = escogeFicha(fichasAMover, true);
			escogeMovIA(fichTemp, true, contrario, false);
			valorTemporal = fichTemp.valor;
		}
		
		return -valorTemporal;
	}

		/**
		 * Collects the pieces that may move and fills each one's move list through addMovsIA. When
		 * comeIA is true, only the pieces tied at the highest valor are kept. Example: valores 3,
		 * 5, 5 leave the two pieces worth 5. When comeIA is false, every piece with valor 0 or
		 * more is kept.
		 */
		public void addFichas(ArrayList<BotonFicha> fichasAMover, BotonFicha[] fichasProp, boolean comeIA, Jugador jugador, boolean turno) {

		byte cont;
		if (comeIA) {
			int valorMAX = Integer.MIN_VALUE;
			if (jugador.come) {
				for (cont = 0; cont < 12; cont = (byte) (cont + 1)) {
					if ((fichasProp[cont].enJuego == true && fichasProp[cont].mover == true && fichasProp[cont].come == false) == false) {
						if (fichasProp[cont].valor >= valorMAX) {
							if (fichasProp[cont].valor > valorMAX) {
								valorMAX = fichasProp[cont].valor;
								fichasAMover.clear();
							}
							addMovsIA(fichasProp[cont], comeIA, jugador, turno);
							fichasAMover.add(fichasProp[cont]);
						}
					}
				}
			} else {
				// No capture is pending, so any piece in play that can move qualifies.
				for (cont = 0; cont < 12; cont = (byte) (cont + 1)) {
					if (fichasProp[cont].enJuego == true && fichasProp[cont].mover == true) {
						if (fichasProp[cont].valor >= valorMAX) {
							if (fichasProp[cont].valor > valorMAX) {
								valorMAX = fichasProp[cont].valor;
								fichasAMover.clear();
							}
							addMovsIA(fichasProp[cont], comeIA, jugador, turno);
							fichasAMover.add(fichasProp[cont]);
						}
					}
				}
			}
			
		} else {

			for (cont = 0; cont < 12; cont = (byte) (cont + 1)) {
				if (fichasProp[cont].valor >= 0) {
					addMovsIA(fichasProp[cont], comeIA, jugador, turno);
					fichasAMover.add(fichasProp[cont]);
				}
			}
		}
	}

	/**
	 * Takes the pieces tied at the highest valor (or all pieces when comeIA is false) and picks
	 * one of them at random. The list is non-empty whenever moverIA or moverHU calls this.
	 */
	private BotonFicha escogeFicha(ArrayList<BotonFicha> fichasAMover, boolean comeIA) {
		int valorMAX;
		byte tam;

		ArrayList<BotonFicha> fichasAMoverAux = new ArrayList<BotonFicha>();

		tam = (byte) fichasAMover.size();
		if (comeIA) {
			valorMAX = Integer.MIN_VALUE;
			for (byte i = 0; i < tam; i = (byte) (i + 1)) {
				if (fichasAMover.get(i).valor >= valorMAX) {
					if (fichasAMover.get(i).valor > valorMAX) {
						fichasAMoverAux.clear();
						
						valorMAX = fichasAMover.get(i).valor;
					}
					fichasAMoverAux.add(fichasAMover.get(i));
				}
			}

		} else {
			for (byte i = 0; i < tam; i = (byte) (i + 1)) {
				fichasAMoverAux.add(fichasAMover.get(i));
			}
		}
		
		if (fichasAMoverAux.size() == 1) {
			return fichasAMoverAux.get(0);
		}else{
			return fichasAMoverAux.get(azar.nextInt(fichasAMoverAux.size()));
		}
	}
	
	/**
	 * Picks the highest-valued move from movimientosJugada (any move when comeIA is false),
	 * breaking ties at random. It stores the move on the piece and its index into
	 * movimientosPosibles in indiceMovimiento. When the piece has no moves, nothing changes.
	 */
	private void escogeMovIA(BotonFicha fichTemp, boolean comeIA, Jugador jugador, boolean turno) {
		ArrayList<Movimiento> movsAux = new ArrayList<Movimiento>();
		ArrayList<Integer> indicesMovAux = new ArrayList<Integer>();
		byte i, j, tam;

		Movimiento movimientoTemporal;
		tam = (byte) fichTemp.movimientosJugada.size();

		if (comeIA) {
			int valorMAX = Integer.MIN_VALUE;
			for (i = 0; i < tam; i = (byte) (i + 1)) {
				movimientoTemporal = fichTemp.movimientosJugada.get(i);
				if (movimientoTemporal.valor >= valorMAX) {
					if (movimientoTemporal.valor > valorMAX) {
						movsAux.clear();
						indicesMovAux.clear();
						valorMAX = movimientoTemporal.valor;
					}
					movsAux.add(movimientoTemporal);
					try {
					// indicesMovimientosPosibles runs in step with movimientosJugada, mapping each
					// kept move back to its position in movimientosPosibles.
					indicesMovAux.add(fichTemp.indicesMovimientosPosibles.get(i));						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			for (i = 0; i < tam; i = (byte) (i + 1)) {
				movimientoTemporal = fichTemp.movimientosJugada.get(i);
				movsAux.add(movimientoTemporal);
				try {
					indicesMovAux.add(fichTemp.indicesMovimientosPosibles.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (movsAux.size() == 1) {
			indiceMovimiento = indicesMovAux.get(0);
			fichTemp.movimiento = movsAux.get(0);
		} else if (movsAux.size() > 1) {
			j = (byte) azar.nextInt(movsAux.size());
			fichTemp.movimiento = movsAux.get(j);
			indiceMovimiento = indicesMovAux.get(j);
		}
	}
	
	/**
	 * Relies on iniciarFichas having cleared both lists, because the comeIA-false branch only
	 * appends.
	 */
	public void addMovsIA(BotonFicha fuente, boolean comeIA, Jugador jugador, boolean turno) {//Todos los movimientos de la propia ficha. Se quita aquellos que no son movimientos cuando se come forzosamente.
		int valorMAX = Integer.MIN_VALUE;

		byte cont;
		for (cont = 0; cont < fuente.movimientosPosibles.size(); cont = (byte) (cont + 1)) {
			int valor = fuente.movimientosPosibles.get(cont).valor;
			if (comeIA) {
				if (valor >= valorMAX) {
					if (valor > valorMAX) {
						fuente.movimientosJugada.clear();
						fuente.indicesMovimientosPosibles.clear();
						valorMAX = valor;
					}
					fuente.movimientosJugada.add(fuente.movimientosPosibles.get(cont));
					fuente.indicesMovimientosPosibles.add((int) cont);
				}
			} else {
				if (fuente.movimientosPosibles.get(cont).valor >= 0) {
					fuente.movimientosJugada.add(fuente.movimientosPosibles.get(cont));
					fuente.indicesMovimientosPosibles.add((int) cont);
				}
			}
		}
	}	
	
	/**
	 * Resets every piece, asks Comprobaciones for its moves on the given board, and sets
	 * jugador.come if any piece can capture. A piece counts as movable when Comprobaciones leaves
	 * its valor above -1.
	 */
	private boolean iniciarFichas(Jugador jugador, Jugador contrario, BotonFicha[] botonFicha,
			Comprobaciones comprobaciones, byte[][] tablero) {
		boolean noHayFichas = true;
		
		byte i;
		
		contrario.valorJugada = -1;
		jugador.come = false;
		// Reinicia cada ficha y calcula sus movimientos posibles; devuelve true si ninguna puede mover.
		for (i = 0; i < 12; i = (byte) (i + 1)) {

			botonFicha[i].valor = -1;
			botonFicha[i].come = false;
			botonFicha[i].movimiento.valor = -1;
			botonFicha[i].mover = false;
			
			if (botonFicha[i].enJuego) {
				botonFicha[i].movida = false;

				botonFicha[i].movimiento.posX = botonFicha[i].actualPosX;
				botonFicha[i].movimiento.posY = botonFicha[i].actualPosY;
				botonFicha[i].nuevaPosX = botonFicha[i].actualPosX;
				botonFicha[i].nuevaPosY = botonFicha[i].actualPosY;
				
				botonFicha[i].movimiento.valorGeneral = -1;
				
				botonFicha[i].movimientosPosibles.clear();// Para borrar los anteriores movimientos posibles.
				botonFicha[i].movimientosJugada.clear();
				botonFicha[i].indicesMovimientosPosibles.clear();
				comprobaciones.movimientoFichaIA(tablero, botonFicha[i], jugador.colorFicha, contrario, jugador.parriba);
				
				if (botonFicha[i].valor > -1) {
					botonFicha[i].mover = true;
					if (botonFicha[i].come)
						jugador.come = true;
					noHayFichas = false;
				}
			}
		}
		return noHayFichas;
	}	
	//bufando*********
	private boolean bufando(Jugador contrario, boolean comeIA) {
		byte aleat, k;
		
		if (comeIA == false)
			return false;
		
		boolean noHayFichas;
		
		// bufar is a shared field and is cleared before returning true, so it holds only this
		// call's indices.
		for (byte z = 0; z < 12; z = (byte) (z + 1)) {
			if (contrario.fichas[z].come)
				bufar.add(z);
		}
		
		noHayFichas = bufar.isEmpty();
		
		if (noHayFichas)
			return false;
		else if (bufar.size() == 1) {
			actualizando.bufando( (bufar.get(0)));
		}else{
			// With several candidates, takes the one with the highest valor above 0, or the first
			// if none is above 0. Example: valores 2, 7, 4 pick index 1.
			aleat = 0;
			int temp = 0;
			for (k = 0; k < bufar.size(); k = (byte) (k + 1)) {
				if (contrario.fichas[bufar.get(k)].valor > temp) {
					temp = contrario.fichas[bufar.get(k)].valor;
					aleat = k;
				}
			}
			actualizando.bufando(bufar.get(aleat));
		}
		bufar.clear();
		return true;
	}
	//pideTablas
	public boolean pideTablas(byte[][] tablero, Jugador contrario,
			Comprobaciones comprobaciones) {
		// Searches one ply deeper than a normal move and compares how many searched positions
		// leave each side without a move. The root moverIA call also writes indice and the chosen
		// piece's movimiento.
		victoriasIA = 0;
		victoriasHU = 0;
		byte moves = (byte) (getMov(fichasRestantes + contrario.fichasRestantes) + 1);
		movFichaTemp(comprobaciones, contrario, moves, moves, fichas, contrario.fichas, tablero, true, true);
		return victoriasHU > victoriasIA;
	}	
	
	////METODOS PARA TESTEAR
		private void dibujarTablero(byte[][] tablero2, String mensaje) {
			System.out.println("\n" + mensaje);
			System.out.println("IA.dibujarTablero()");
			System.out.println("   00 01 02 03 04 05 06 07");
			System.out.println("   -----------------------");
			for (byte i = 0; i < 8; i++) {
				System.out.print("0" + i + "|");
				for (byte j = 0; j < 8; j++) {
					System.out.print("" + tablero2[j][i] + ((tablero2[j][i] == 0) ? "0 " : " "));
				}
				System.out.println("");
			}
			System.out.println("----------FIN----------");
			System.out.println("++");
			System.out.println("++");
		}
	
	/**
	 * Applies one candidate move directly to the shared board and piece arrays, and remembers the
	 * origin square so the same object can undo it. invoke must run before
	 * recuperaSituacionAnterior, because tempX and tempY are set only there.
	 */
	private class MovimientoTemporal {
		private static final String CLASS_LOG = "MovimientoTemporal.";
		private byte tempX;
		private byte tempY;
        public Movimiento movtemp;
        private BotonFicha fichTemp;
		private byte[][] tableroTemp;
		private Jugador contrario;
		byte color;
		
		public MovimientoTemporal(Jugador contrario, byte color, byte[][] tablero, boolean comeIA, boolean copiada, BotonFicha fichTemp, Movimiento mvtemp) {
			this.contrario = contrario;
			this.tableroTemp = tablero;
			this.fichTemp = fichTemp;
			movtemp = mvtemp;
			this.color = color;
		}
		
		public MovimientoTemporal invoke(BotonFicha[] fichasContrario) {

			tempX = fichTemp.actualPosX;
			tempY = fichTemp.actualPosY;
			
			fichTemp.actualPosX = movtemp.posX;
			fichTemp.actualPosY = movtemp.posY;
			
			tableroTemp[tempX][tempY] = 0;
			// Board cells hold colour plus piece id, so the moving piece's code is added to the
			// emptied destination.
			tableroTemp[fichTemp.actualPosX][fichTemp.actualPosY] += color + fichTemp.id;

			for (int z = 0; z < movtemp.fichasContrarias.size(); z++) {
				byte j = movtemp.fichasContrarias.get(z);
				fichasContrario[j].enJuego = false;
				contrario.fichasRestantes--;
				tableroTemp[fichasContrario[j].actualPosX][fichasContrario[j].actualPosY] = 0;
			}
			return this;
		}
		
		public void recuperaSituacionAnterior(Movimiento movtemp, BotonFicha[] fichasContrario) {

			// Puts the piece code back on the origin before clearing the destination, then
			// restores the captured pieces with the opponent's colour plus their id.
			tableroTemp[tempX][tempY] += color + fichTemp.id;
			
			tableroTemp[fichTemp.actualPosX][fichTemp.actualPosY] = 0;
			
			fichTemp.actualPosX = tempX;
			fichTemp.actualPosY = tempY;
			
			for (byte k = 0; k < movtemp.fichasContrarias.size(); k = (byte) (k + 1)) {// Para recuperar todas
																								// las situaciones.
				byte j = movtemp.fichasContrarias.get(k);
				fichasContrario[j].enJuego = true;
				contrario.fichasRestantes++;
				tableroTemp[fichasContrario[j].actualPosX][fichasContrario[j].actualPosY] = (byte) (fichasContrario[j].id + contrario.colorFicha);
			}
		}

	}
	
}
