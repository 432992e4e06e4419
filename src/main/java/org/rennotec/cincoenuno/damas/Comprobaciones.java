/*
 * Scores a checkers piece's moves by a recursive search over a shared byte board.
 * movimientoFichaIA chooses the diagonals to try, and moviendoIA steps one cell at a time through
 * cambiaPosicionIA. When it meets an occupied cell, comiendoIA handles the jump over a piece of
 * jugador. It then chains further jumps through explorarOtrasDiagonalesIA, or through
 * ramasMovimientoIA for queens. Each landing cell found is appended as a Movimiento to the studied
 * piece's movimientosPosibles, and the highest valor becomes the piece's valor. During a jump the
 * captured cell is emptied and later restored. establecerBufar compares a piece's played value
 * with its alternatives.
 */
package org.rennotec.cincoenuno.damas;

import java.util.ArrayList;

public class Comprobaciones {
	private static final String CLASS_LOG = "Comprobaciones.";
	// @formatter:off
	/*
	 * VALOR TABLERO:
	 * VACIA = 0;
	 * NEGRA = 20;
	 * BLANCA = 40;
	 * VERDE = 60;
	 * A_REINA = 40;
	 * INVALIDO = 121;
	 * GANADO = 1;
	 * PERDIDO = 2;
	 * TABLAS = 0;
	 */
	public static final byte VACIA = 0;
	public static final byte NEGRA = 20;
	public static final byte BLANCA = 40;
	public static final byte VERDE = 60;
	public static final byte A_REINA = 40;
	public static final byte INVALIDO = 121;
	public static final byte GANADO = 1;
	public static final byte PERDIDO = 2;
	public static final byte TABLAS = 0;
	// @formatter:on
	// @formatter:off
	/*
	 * VALOR MOVIMIENTO
	 * COME_REINA = 20.000;
	 * COME_NO_REINA = 1.000;
	 * VICTORIA = 1.000.000;
	 */
	public static final int COME_REINA = 20000;
	public static final int COME_NO_REINA = 1000;
	public static final int VICTORIA = 1000000;
	// @formatter:on
	// @formatter:off
	/*
	 * DIRECCIÓN COMIDA
	 * ARR_IZQ = 0;
	 * ABJ_IZQ = 1;
	 * ARR_DER = 2;
	 * ABJ_DER = 3;
	 */
	public static final byte ARR_IZQ = 0;
	/**
	 * cambiaPosicionIA steps these directions as follows: ARR decreases y, ABJ increases y, IZQ
	 * decreases x, DER increases x.
	 */
	public static final byte ABJ_IZQ = 1;
	public static final byte ARR_DER = 2;
	public static final byte ABJ_DER = 3;
	// @formatter:on

	public void movimientoFichaIA(byte[][] posicionPartida,
									BotonFicha fichaEstudio,
									byte blanca,
									Jugador jugador,
									boolean renueva) {

		// Se calculan los movimientos posibles de la ficha
			if (fichaEstudio.reina) {
				// Queens search all four diagonals. A non-queen searches only the ARR directions
				// when renueva is true, and only the ABJ directions otherwise. Each search starts
				// with a path holding just the current cell, no captured pieces and a running
				// value of 0.
				moviendoIA(posicionPartida, 
						fichaEstudio,
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY, 
						new byte[] { fichaEstudio.actualPosX,
								fichaEstudio.actualPosY }, 
						null,
						jugador, 
						ARR_IZQ,
						0,
						blanca);

				moviendoIA(posicionPartida,
						fichaEstudio, 
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY, 
						new byte[] { fichaEstudio.actualPosX,	fichaEstudio.actualPosY }, 
						null,
						jugador, 
						ARR_DER,
						0,
						blanca);

				moviendoIA(posicionPartida,
						fichaEstudio, 
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY, 
						new byte[] { fichaEstudio.actualPosX,fichaEstudio.actualPosY }, 
						null,
						jugador, 
						ABJ_IZQ,
						0,
						blanca);

				moviendoIA(posicionPartida,
						fichaEstudio,
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY, 
						new byte[] { fichaEstudio.actualPosX,	fichaEstudio.actualPosY }, 
						null,
						jugador, 
						ABJ_DER,
						0,
						blanca);
			} else if (renueva) {
				// Hacia arriba: ARR_IZQ, ARR_DER
				moviendoIA(posicionPartida,
						fichaEstudio, 
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY, 
						new byte[] { fichaEstudio.actualPosX,	fichaEstudio.actualPosY }, 
						null, jugador,	ARR_IZQ,
						0,
						blanca);
				
				moviendoIA(posicionPartida, 
						fichaEstudio, 
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY,
						new byte[] { fichaEstudio.actualPosX,
								fichaEstudio.actualPosY }, 
						null, jugador, ARR_DER,	0,
						blanca);
			} else {	
				// Hacia abajo: ABJ_IZQ, ABJ_DER
				moviendoIA(posicionPartida,
						fichaEstudio,
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY, 
						new byte[] { fichaEstudio.actualPosX,
								fichaEstudio.actualPosY }, 
						null,
						jugador, 
						ABJ_IZQ,
						0,
						blanca);

				moviendoIA(posicionPartida,
						fichaEstudio,
						fichaEstudio.actualPosX,
						fichaEstudio.actualPosY,
						new byte[] { fichaEstudio.actualPosX,
								fichaEstudio.actualPosY }, 
						null,
						jugador, 
						ABJ_DER,
						0,
						blanca);
			}
					
			// Cojemos el mejor movimiento
			int valorCalculado = -1;
			// Keeps the highest valor in movimientosPosibles; with no entries the piece ends with
			// -1. The list is not cleared in this method, so entries already present before the
			// call also compete.
			for (int i=0, t=fichaEstudio.movimientosPosibles.size();
					i<t; i++) {
				if (fichaEstudio.movimientosPosibles.get(i).valor > valorCalculado) {
					valorCalculado = 
						fichaEstudio.movimientosPosibles.get(i).valor;
				}
			}
			fichaEstudio.valor = valorCalculado;
	}
	
	/**
	 * Takes one step in dir from the start cell. An empty target is recorded as a move whose
	 * valorGeneral is resultadoActual, and a queen then keeps sliding the same way from it. An
	 * occupied target is handed to comiendoIA. Returns the best value of this branch, or nMov's
	 * initial valorGeneral when the step leaves the 8x8 board or lands on the studied piece's own
	 * cell.
	 */
	public int moviendoIA(byte[][] posicionPartida,
			BotonFicha fichaEstudio,
			byte posXArranque,
			byte posYArranque,
			byte[] posMovimientos,
			ArrayList<Byte> fichasContrarias,
			Jugador jugador,
			byte dir,
			int resultadoActual,
			byte blanca) {
		
		// Crea el nuevo movimiento
		Movimiento nMov = creaMovimientoIA(resultadoActual,
										   posXArranque,
										   posYArranque,
										   posMovimientos,
										   fichasContrarias);
		
		// Establece que posición se estudiará según la dirección
		cambiaPosicionIA(nMov, fichaEstudio, dir);
		
		// Se aborta si la posición está fuera del tablero o es la de partida
		if (!(nMov.posX <= -1 || nMov.posX >= 8) &&
				!(nMov.posY <= -1 || nMov.posY >= 8) &&
				!((nMov.posX == fichaEstudio.actualPosX) &&
				(nMov.posY == fichaEstudio.actualPosY))) { 
			
			// A non-queen stepping onto an empty cell leaves this at -1, so the comparison below
			// keeps resultadoActual.
			int resultado = -1;
			if (posicionPartida[nMov.posX][nMov.posY] == VACIA){
				nMov.valorGeneral = resultadoActual;
				fichaEstudio.movimientosPosibles.add(nMov);
				
				if (fichaEstudio.reina) {
					resultado = moviendoIA(posicionPartida, 
							fichaEstudio,
							nMov.posX, 
							nMov.posY,
							nMov.posiciones,
							nMov.fichasContrarias, 
							jugador, 
							dir,
							nMov.valor,
							blanca);
				}
					
			} else {
				resultado = comiendoIA(nMov,
						posicionPartida,
						fichaEstudio,
						jugador,
						dir,
						resultadoActual,
						blanca);
				
			}
			
			if (resultado > nMov.valorGeneral) {
				nMov.valorGeneral = resultado;
			}
		}
		
		return nMov.valorGeneral;
	}
	
	/**
	 * nMov arrives on the occupied cell. The occupant is capturable only if its board value minus
	 * jugador.colorFicha gives an index 0..11 into jugador.fichas; otherwise nothing is recorded.
	 * Example: a non-queen at (3,5) going ARR_IZQ meets a non-queen there at (2,4). If (1,3) is
	 * empty, nMov becomes a move to (1,3) with valor 0+1000 and one captured index.
	 */
	public int comiendoIA
			(Movimiento nMov, 
			byte[][] posicionPartida,
			BotonFicha fichaEstudio,
			Jugador jugador,
			byte dir,
			int resultadoActual,
			byte blanca) {
		
		// Posición de la ficha que se comería
		byte posX = nMov.posX;
		byte posY = nMov.posY;
		// The board value is read before the cell is emptied, so the restore at the end can write
		// back indiceFicha + colorFicha.
		byte indiceFicha = (byte) (posicionPartida[posX][posY]-jugador.colorFicha);
		
		// Si es valido seguimos con el análisis
		if (indiceFicha > -1 && indiceFicha < 12) {
			// Se establece la posicion a saltar
			cambiaPosicionIA(nMov, 
					fichaEstudio, dir);
			
			// Se saltará si no esta fuera de rango y no hay ninguna ficha
			if (!(nMov.posX <= -1 || nMov.posX >= 8) &&
					!(nMov.posY <= -1 || nMov.posY >= 8) &&
					posicionPartida[nMov.posX][nMov.posY] == VACIA) {
				// cambiaPosicionIA has already moved nMov, including the last pair of posiciones,
				// onto the landing cell, so the recorded move ends there.
				fichaEstudio.come = true; // marcamos que come
				// Sumamos el valor según la ficha comida sea o no reina
				nMov.valor += (jugador.fichas[indiceFicha].reina) ?
									(COME_REINA) : (COME_NO_REINA);
				nMov.valorGeneral = nMov.valor;
				nMov.fichasContrarias.add(indiceFicha);
				fichaEstudio.movimientosPosibles.add(nMov);
				// Borramos la ficha comida para que no siga saltando el algoritmo
				posicionPartida[posX][posY] = VACIA;
				
				int resultado = -1;
				// A queen continues through ramasMovimientoIA. A non-queen may chain another jump
				// only along the two diagonals of its own vertical direction, starting from the
				// landing cell.
				if (fichaEstudio.reina) {
					ramasMovimientoIA(nMov,
							dir,
							posicionPartida,
							fichaEstudio,
							jugador,
							blanca);
					
				} else {
					switch (dir) {
						case ARR_IZQ:
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida, 
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ARR_IZQ,
									blanca);
							
							// The larger branch result is kept; a branch returns -1 when it
							// yielded no further capture.
							int resultadoTemporal = resultado;
							
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida, 
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ARR_DER,
									blanca);
							
							if (resultado<=resultadoTemporal)
								resultado = resultadoTemporal;
							
							break;
						case ARR_DER:
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida,
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias,
									nMov.valor,
									jugador,
									ARR_IZQ,
									blanca);
							
							resultadoTemporal = resultado;
							
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida,
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ARR_DER,
									blanca);
							
							if (resultado<=resultadoTemporal)
								resultado = resultadoTemporal;
							break;
						case ABJ_IZQ: 
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida, 
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ABJ_IZQ,
									blanca);
							
							resultadoTemporal = resultado;
							
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida, 
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ABJ_DER,
									blanca);
							
							if (resultado<=resultadoTemporal)
								resultado = resultadoTemporal;
							break;
						case ABJ_DER: 
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida, 
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ABJ_IZQ,
									blanca);
							
							resultadoTemporal = resultado;
							
							resultado = explorarOtrasDiagonalesIA(
									posicionPartida, 
									fichaEstudio,
									nMov.posX, 
									nMov.posY,
									nMov.posiciones,
									nMov.fichasContrarias, 
									nMov.valor,
									jugador,
									ABJ_DER,
									blanca);
							
							if (resultado<=resultadoTemporal)
								resultado = resultadoTemporal;
							break;
					}
				}
				
				// After this, the captured cell is restored before returning, so sibling branches
				// and the caller see the board as it was.
				nMov.valorGeneral = (nMov.valorGeneral>resultado) ?
						(nMov.valorGeneral) : (resultado);
			
				// Para la siguiente búsqueda restauramos el valor de la casilla
				posicionPartida[posX][posY] = (byte)
					(indiceFicha + jugador.colorFicha);
			} 
		}
		
		return nMov.valorGeneral;
	}
	
	/**
	 * For a queen that just jumped, the search first continues along the same diagonal past the
	 * landing cell. It then tries the two perpendicular diagonals from each landing cell of this
	 * jump. The best result is stored in nMov.valorGeneral.
	 */
	public void ramasMovimientoIA(Movimiento nMov, 
			byte dir,
			byte[][] posicionPartida,
			BotonFicha fichaEstudio,
			Jugador jugador,
			byte blanca) {
		
		int resultado = -1;
		
		// comiendoIA appended nMov right before this call, so lastPosArray is nMov's index and the
		// scan starts at the first landing cell.
		int lastPosArray = fichaEstudio.movimientosPosibles.size()-1;
		
			switch (dir) {
			case ARR_IZQ:
				resultado = explorarDiagonalActualIA(posicionPartida, 
						fichaEstudio,
						nMov.posX, 
						nMov.posY,
						nMov.posiciones,
						nMov.fichasContrarias, 
						nMov.valor,
						jugador,
						ARR_IZQ,
						blanca);
				
				// Recordar que en movimientosPosibles se irán agregando capas nuevas
				// por la posibilidad de encadenar varios saltos. 
				
				// Desde el último salto y los movimientos nuevos se exploran
				// las diagonales perpendiculares
				for (int i=lastPosArray, t=fichaEstudio.movimientosPosibles.size();
						i<t; i++) {
					
					// t is fixed before the loop, so entries appended by the perpendicular
					// searches are not revisited. explorarOtrasDiagonalesIA removes only entries
					// it added itself, so indices below t stay valid.
					Movimiento temporal = fichaEstudio.movimientosPosibles.get(i);
					// Solo casillas de este mismo salto, no las de cadenas anidadas
					if (temporal.fichasContrarias.size() != nMov.fichasContrarias.size())
						continue;
					
					// Alternativa ABJ_IZQ
					int temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ABJ_IZQ,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
					
					
					// Alternativa ARR_DER
					temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ARR_DER,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
				}
				
				break;
			case ARR_DER:
				// Same scheme as ARR_IZQ; the perpendiculars here are ARR_IZQ and ABJ_DER.
				resultado = explorarDiagonalActualIA(posicionPartida,
						fichaEstudio,
						nMov.posX, 
						nMov.posY,
						nMov.posiciones,
						nMov.fichasContrarias, 
						nMov.valor,
						jugador,
						ARR_DER,
						blanca);
			
				for (int i=lastPosArray, t=fichaEstudio.movimientosPosibles.size();
						i<t; i++) {
					
					Movimiento temporal = fichaEstudio.movimientosPosibles.get(i);
					if (temporal.fichasContrarias.size() != nMov.fichasContrarias.size())
						continue;
					
					// Alternativa ARR_IZQ
					int temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ARR_IZQ,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
					
					// Alternativa ABJ_DER
					temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ABJ_DER,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
				}
				
				break;
			case ABJ_IZQ:
				// Perpendiculars for ABJ_IZQ are ARR_IZQ and ABJ_DER.
				resultado = explorarDiagonalActualIA(posicionPartida,
						fichaEstudio,
						nMov.posX, 
						nMov.posY,
						nMov.posiciones,
						nMov.fichasContrarias, 
						nMov.valor,
						jugador,
						ABJ_IZQ,
						blanca);
				
				for (int i=lastPosArray, t=fichaEstudio.movimientosPosibles.size();
						i<t; i++) {
					
					Movimiento temporal = fichaEstudio.movimientosPosibles.get(i);
					if (temporal.fichasContrarias.size() != nMov.fichasContrarias.size())
						continue;
					// Alternativa ARR_IZQ
					
					int temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ARR_IZQ,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
					
					// Alternativa ABJ_DER
					temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ABJ_DER,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
				}
				
				break;
			case ABJ_DER:
				// Perpendiculars for ABJ_DER are ABJ_IZQ and ARR_DER.
				resultado = explorarDiagonalActualIA(posicionPartida,
						fichaEstudio,
						nMov.posX, 
						nMov.posY,
						nMov.posiciones,
						nMov.fichasContrarias, 
						nMov.valor,
						jugador,
						ABJ_DER,
						blanca);
				
				for (int i=lastPosArray, t=fichaEstudio.movimientosPosibles.size();
						i<t; i++) {
					
					Movimiento temporal = fichaEstudio.movimientosPosibles.get(i);
					if (temporal.fichasContrarias.size() != nMov.fichasContrarias.size())
						continue;
					
					// Alternativa ABJ_IZQ
					int temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ABJ_IZQ,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
								
					// Alternativa ARR_DER
					temp2 = explorarOtrasDiagonalesIA(
							posicionPartida,
							fichaEstudio,
							temporal.posX, 
							temporal.posY,
							temporal.posiciones,
							temporal.fichasContrarias, 
							temporal.valor,
							jugador,
							ARR_DER,
							blanca);
					
					if (resultado<=temp2)
						resultado = temp2;
				}
					
				break;
			}
			
		// With -1 from every branch, the value already set by comiendoIA stays.
		nMov.valorGeneral = (nMov.valorGeneral>resultado) ? 
				(nMov.valorGeneral) : (resultado);
	}
	
	/**
	 * Builds a move at the start cell with valor resultadoActual. posiciones is the earlier path
	 * of x,y pairs (copied pairwise, so an even length is expected) with the start cell appended.
	 * For example, path {3,5} and start (3,5) give {3,5,3,5}; cambiaPosicionIA then shifts the
	 * last pair, for instance to {3,5,2,4}.
	 */
	public Movimiento creaMovimientoIA(int resultadoActual,
			byte posXArranque,
			byte posYArranque,
			byte[] posMovimientos,
			ArrayList<Byte> fichasContrarias) {
		// Crea el nuevo movimiento
		Movimiento nMov = new Movimiento();
		
		// Establecemos valor
		nMov.valor = resultadoActual;
		
		// Establecemos posición X e Y
		nMov.posX = posXArranque; 
		nMov.posY = posYArranque;
		
		// Establecemos posiciones a las que ya se ha movido y la actual
		nMov.posiciones = new byte[posMovimientos.length+2];
		int t=posMovimientos.length,
				tt=t+1;
		for (int i=0; i < posMovimientos.length; i+=2) {
			nMov.posiciones[i] = posMovimientos[i];
			nMov.posiciones[i+1] = posMovimientos[i+1];
		}
		nMov.posiciones[t] = posXArranque;
		nMov.posiciones[tt] = posYArranque;
		
		// The captures already made on this chain are added to the new move, so its
		// fichasContrarias counts every piece taken so far.
		if (fichasContrarias!=null &&
				!fichasContrarias.isEmpty()) {
			// Establecemos las fichas contrarias ya comidas
			nMov.fichasContrarias.addAll(fichasContrarias);
		}
		
		return nMov;
	}
	
	/**
	 * Moves nMov.posX/posY and the last pair of nMov.posiciones one cell in dir. A non-queen
	 * reaching row 0 going up, or row 7 going down, gets BLANCA (40) added to valor. This also
	 * happens when the cell reached holds the piece about to be jumped.
	 */
	private void cambiaPosicionIA(final Movimiento nMov,
			final BotonFicha fichaEstudio,
			final byte dir) {
		int
			
			ultPosX = nMov.posiciones.length-2,
			ultPosY = nMov.posiciones.length-1;
			
		// Movemos una posición en la dirección pedida. 
						switch (dir) {
							case ARR_IZQ:
								nMov.posiciones[ultPosX] -= 1;
								nMov.posiciones[ultPosY] -= 1;
								// Para la siguiente búsqueda
								// (Estas posiciones sólo irán vinculadas a nMov)
								nMov.posX -= 1;
								nMov.posY -= 1;
								
								if (!fichaEstudio.reina && nMov.posY == 0) {
									nMov.valor += BLANCA;
								}
								break;
								
							case ARR_DER:
								nMov.posiciones[ultPosX] += 1;
								nMov.posiciones[ultPosY] -= 1;
								// Para la siguiente búsqueda
								nMov.posX += 1;
								nMov.posY -= 1;
								if (!fichaEstudio.reina && nMov.posY == 0) {
									nMov.valor += BLANCA;
								}
								break;
								
							case ABJ_IZQ:
								nMov.posiciones[ultPosX] -= 1;
								nMov.posiciones[ultPosY] += 1;
								// Para la siguiente búsqueda
								nMov.posX -= 1;
								nMov.posY += 1;
								
								if (!fichaEstudio.reina && nMov.posY == 7) {
									nMov.valor += BLANCA;
								}
								break;
								
							case ABJ_DER:
								nMov.posiciones[ultPosX] += 1;
								nMov.posiciones[ultPosY] += 1;
								// Para la siguiente búsqueda
								nMov.posX += 1;
								nMov.posY += 1;
								
								if (!fichaEstudio.reina && nMov.posY == 7) {
									nMov.valor += BLANCA;
								}
								break;
						}
	}
	
	/**
	 * Continues along the current diagonal through moviendoIA with no pruning, unlike
	 * explorarOtrasDiagonalesIA.
	 */
	public int explorarDiagonalActualIA(byte[][] posicionPartida,
			BotonFicha fichaEstudio,
			byte posXArranque,
			byte posYArranque,
			byte[] posMovimientos,
			ArrayList<Byte> fichasContrarias,
			int resultadoOriginal,
			Jugador jugador,
			byte dir,
			byte blanca) {
		
		return	moviendoIA(
				posicionPartida, 
				fichaEstudio,
				posXArranque, 
				posYArranque,
				posMovimientos,
				fichasContrarias, 
				jugador,
				dir,
				resultadoOriginal,
				blanca);
	}
	
	/**
	 * Runs moviendoIA from a new diagonal and discards what it added when the branch brought no
	 * gain.
	 */
	public int explorarOtrasDiagonalesIA(byte[][] posicionPartida,
			BotonFicha fichaEstudio,
			byte posXArranque,
			byte posYArranque,
			byte[] posMovimientos,
			ArrayList<Byte> fichasContrarias,
			int resultadoOriginal,
			Jugador jugador,
			byte dir,
			byte blanca) {
		
		// List size before the search marks where this call's additions begin.
		int ultimoTamArray = fichaEstudio.movimientosPosibles.size();
		
		int resultado = moviendoIA(
					posicionPartida, 
					fichaEstudio,
					posXArranque, 
					posYArranque,
					posMovimientos,
					fichasContrarias, 
					jugador,
					dir,
					resultadoOriginal,
					blanca);
			
			// Si el ultimo tamaño no es igual significa que si hubo algún añadido
			// y si a mayores el resultado es igual al original más/menos promoción
			// (sumará 40, pues la promoción se cuenta así)
			// entonces ese no es el valor que buscamos y quitamos el nuevo avance. 
			int ultTamActual = fichaEstudio.movimientosPosibles.size();
			
			// Example: after a non-queen jump worth 1000, a plain step onto an empty cell returns
			// 1000, equal to resultadoOriginal. That step is removed and -1 returned, so only
			// further captures survive.
			if (ultTamActual>ultimoTamArray &&
					(resultado == resultadoOriginal ||
						resultado-BLANCA == resultadoOriginal)) {
				// Removing repeatedly at the fixed index ultimoTamArray deletes exactly the
				// appended tail.
				for (; ultTamActual>ultimoTamArray; ultTamActual--) {
					fichaEstudio.movimientosPosibles.remove(ultimoTamArray);
				}
				resultado = -1;
			}
		
		return resultado;
	}
	
	/**
	 * Decides whether the piece at indiceFicha was played below its best option. It builds a
	 * baseline from that piece's valor minus the capture points for jugador.fichasContrarias,
	 * looking up each captured piece's queen status in jugadorContrario. It then checks the
	 * piece's own alternatives and, if needed, other pieces against jugador.valorJugada. When no
	 * better option is found, come is cleared on all 12 pieces. Pieces with a positive valor may
	 * have that valor overwritten.
	 */
	public void establecerBufar(Jugador jugador, Jugador jugadorContrario, byte indiceFicha) {
		
		byte fichasComidas = (byte) jugador.fichasContrarias.size();
		
		int valorOriginalCalculado;
		
		// Si la ficha comió se descuenta el valor de las fichas comidas
		if (jugador.fichas[indiceFicha].valor>=COME_NO_REINA) {
			// Example: valor 21040 is cut to 21000. With one captured queen and one captured
			// non-queen, 20000 and 1000 are subtracted, leaving a baseline of 0.
			valorOriginalCalculado = (int)(jugador.fichas[indiceFicha].valor -
					(jugador.fichas[indiceFicha].valor% COME_NO_REINA));
			for (byte i=0;i<fichasComidas; i++) {
				valorOriginalCalculado -=
						(jugadorContrario.fichas[jugador.fichasContrarias
				                         					.get(i)]
				                         					.reina ? COME_REINA : COME_NO_REINA); 
			}
		} else { // No comió 
			// A piece valued below COME_NO_REINA gets a baseline of 0.
			valorOriginalCalculado = (int)(jugador.fichas[indiceFicha].valor -
					(jugador.fichas[indiceFicha].valor));
		}
		
		boolean bufar = false;
		
		// Se busca si la ficha tenía un movimiento de más valor que el realizado
		for (int i = 0;
				i<(jugador.fichas[indiceFicha]
                           .movimientosPosibles.size());
				i++) {
			// Any possible move valued above the piece's valor sets bufar, except for a jugador
			// named "Teléfono" whose baseline is 0 or less.
			if (jugador.fichas[indiceFicha]
					.movimientosPosibles.get(i)
					.valor>jugador.fichas[indiceFicha].valor) {
				// Para el teléfono sólo cuenta si el valor calculado es positivo
				if (jugador.name.equals("Teléfono") && valorOriginalCalculado<=0) {
					bufar = false;
				} else {
					bufar = true;
				}
			}
		}
		
		// Reached only with no better own move and a baseline of 0 or less. Each positive valor is
		// cut to its multiple of 1000 (1040 becomes 1000, 40 becomes 0) before being compared with
		// valorJugada.
		if (!bufar && valorOriginalCalculado<=0) {
			for (int i = 0;
					i< 12;
					i++) {
				if (jugador.fichas[i].valor>0) {
					// Se deja sólo el valor por fichas comidas
					if (jugador.fichas[i].valor>=COME_NO_REINA) {
						jugador.fichas[i].valor = jugador.fichas[i].valor -
								(jugador.fichas[i].valor%COME_NO_REINA);
					} else {
						jugador.fichas[i].valor = jugador.fichas[i].valor -
								jugador.fichas[i].valor;
					}
				}
				// Otra ficha con mejor jugada que tenga movimientos posibles
				if (i!=indiceFicha && jugador.fichas[i].valor>jugador.valorJugada) {
					// This loop sets bufar exactly when that other piece has at least one possible
					// move.
					for (int j=0;
							j<jugador.fichas[i].movimientosPosibles.size();
							j++) {
						bufar = true;
					}
				}
			}
		} else if (!jugador.name.equals("Teléfono")) {
			// Reached when a better own move was found or the baseline is positive; any jugador
			// not named "Teléfono" gets bufar here.
			bufar = true;
		}
		
		// Se pone come a false en todas las fichas
		if (!bufar)
			for (byte b=0; b<12; b++)
					jugador.fichas[b].come = false;
	}
}
