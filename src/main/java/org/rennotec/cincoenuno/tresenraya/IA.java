/*
 * Computer opponent for the 3x3 game, picking its square through one of two searches chosen by
 * modo. With modo 0, movimiento goes through preparaMovimiento, which builds a Jugada21 tree by
 * alternating ejecutaMovimientoIA and ejecutaMovimientoContrario and scores immediate wins as 1 or
 * -1. Any other modo goes through preparaMovimientoMovil2, which handles a placing phase
 * (numFichas above 0) and a sliding phase of three pieces per side with the recursive mueveFicha,
 * undoing its trial moves on the board before returning. Results land in inherited Jugador state:
 * posNueva, posVieja, posAct, posFichas and indice.
 */
package org.rennotec.cincoenuno.tresenraya;

import java.util.ArrayList;
import java.util.Random;

public class IA extends Jugador
{
	/**
	 * Random source for opening squares, breaking ties between equally good squares and fallback
	 * moves.
	 */
	Random azar;
	/**
	 * 0, 1 or 2 select the search depth in movimiento; any other value leaves posNueva unchanged.
	 */
	byte nivel;
	/**
	 * 0 selects the Jugada21 search; any other value selects the placing/sliding search.
	 */
	byte modo;


	/**
	 * Slots of the 5-byte result of mueveFicha, filled by recogeResultado: start square,
	 * destination square, score, depth reached and piece index.
	 */
	private final static byte INICIO=0;  //Indices del array candidato
	private final static byte DESTINO=1;
	private final static byte VALOR=2;
	private final static byte PROFUNDIDAD=3;
	private final static byte INDICE=4;


	public IA (byte nivel, byte modo)
	{
		this.nivel=nivel;
		this.modo=modo;
		azar=new Random();
	}


	public void setNivel(byte nivel)
	{
		this.nivel=nivel;
	}


	public void movimiento (byte [] tablero, Jugador contrario, byte numFichas, Comprobaciones comprobaciones)
	{
		long tiempo=System.currentTimeMillis();
		// Keeps the position from before this turn, since fichaAlAzar may overwrite posAct.
		posVieja=posAct;


		// For modo 0 the ply budget is capped by numFichas: at level 2, numFichas 5 gives 5 plies
		// and numFichas 9 gives 7. Other modes get fixed budgets of 1 and 5, with numFichas
		// clamped to at least 0. Level 0 passes 0 plies, which means a random choice.
		switch (nivel){
		case 1  :
		    if(modo==0)
			posNueva=preparaMovimiento(tablero, contrario, comprobaciones, numFichas, numFichas>3 ? (byte)3 : numFichas);
		    else {
			posNueva=preparaMovimientoMovil2(tablero, contrario, comprobaciones, numFichas>=0 ? numFichas : 0, (byte)1);
		    }
		    break;
		case 2  :
		    if(modo==0)
			posNueva=preparaMovimiento(tablero, contrario, comprobaciones, numFichas, numFichas>7 ? (byte)7 : numFichas);
		    else 
			posNueva=preparaMovimientoMovil2(tablero, contrario, comprobaciones, numFichas>=0 ? numFichas : 0, (byte)5);
		    break;
		case 0  : 
		    if(modo==0)
			posNueva=preparaMovimiento(tablero, contrario, comprobaciones, numFichas, (byte)0);
		    else
			posNueva=preparaMovimientoMovil2(tablero, contrario, comprobaciones, numFichas>=0 ? numFichas : 0, (byte)0);
		    break;
		}
	}


	/**
	 * On an empty board (numFichas 9) this returns a table draw with no search. Otherwise, with a
	 * positive ply budget, it builds a root Jugada21 and returns its mejorPos if the search chose
	 * one. Failing that, it picks uniformly among the first numFichas empty squares.
	 */
	private byte preparaMovimiento(byte [] tablero, Jugador contrario, Comprobaciones comprobaciones, byte numFichas, byte mov)
	{
		byte [] aux;
		byte destino;

		if(numFichas==9) {
			byte semillaRand=(byte)azar.nextInt(16);
			// Entries repeat, so squares listed more times are drawn more often; nextInt(16) gives
			// each of the 16 entries an equal chance.
			byte pos[]={0,0,1,2,2,3,4,4,4,4,5,6,6,7,8,8};
			return pos[semillaRand];
		}
		aux=vacias(tablero, numFichas);
		if(mov>0) {
			Jugada21 main=new Jugada21(tablero);
			ejecutaMovimientoIA(tablero, numFichas, mov, comprobaciones, contrario, main);
			if(main.mejorPos>-1){
				return (main.mejorPos);
			}
		}
		// nextInt needs a positive bound, so aux must be non-empty when this fallback is reached.
		destino=(byte)Math.abs(azar.nextInt(aux.length));
		return aux[destino];
	}


	/**
	 * Expands a node where the computer places its piece, with one child board copy per empty
	 * square considered. An immediate win sets this node's valor to 1 and skips deeper search.
	 * Otherwise, while plies remain, each child is expanded for the opponent. The node then takes
	 * the highest child valor, keeping every square that ties it, and mejorPos becomes a random
	 * pick among them.
	 */
	public void ejecutaMovimientoIA(byte [] tablero, byte numFichas, byte mov, Comprobaciones comprobaciones, Jugador contrario, Jugada21 jugada)
	{

		byte i;
		byte [] aux=vacias(tablero, numFichas);
		jugada.jugadas=new Jugada21 [aux.length];
		ArrayList <Byte> mejoresPosiciones=new ArrayList <Byte>();

		for(i=0; i<aux.length; i++) {
			jugada.jugadas[i]=new Jugada21(tablero);
			jugada.jugadas[i].tablero[aux[i]]= ficha;
			jugada.jugadas[i].pos=aux[i];
			if(comprobaciones.compruebaGanador(jugada.jugadas[i].tablero, ficha)) {
				mejoresPosiciones.add(aux[i]);
				jugada.valor=1;
			}

		}
		// Each call consumes one ply and one empty square. With mov 3, the opponent nodes receive
		// 2 and the grandchildren receive 1; those grandchildren still test for wins but recurse
		// no further.
		mov--;
		numFichas--;
		if(mov>0 && mejoresPosiciones.isEmpty()) {

			for(i=0; i<aux.length; i++) {
				ejecutaMovimientoContrario(jugada.jugadas[i].tablero, numFichas, mov, comprobaciones, contrario, jugada.jugadas[i]);
			}

			// -111 is below every score a child can hold (-1, 0 or 1), so the first child replaces
			// it.
			int val=-111;
			for(i=0; i<aux.length; i++) {
				if(jugada.jugadas[i].valor>val) {
					val=jugada.jugadas[i].valor;
					jugada.valor=val;
					mejoresPosiciones.clear();
					mejoresPosiciones.add(jugada.jugadas[i].pos);
				}
				else {
					if(jugada.jugadas[i].valor==val) {
						mejoresPosiciones.add(jugada.jugadas[i].pos);
					}
				}
			}
		}
		// Ties are broken at random; an empty list leaves mejorPos at -1, which sends
		// preparaMovimiento to its random fallback.
		if(!mejoresPosiciones.isEmpty()) {
			int size=mejoresPosiciones.size();
			jugada.mejorPos=mejoresPosiciones.get(Math.abs(azar.nextInt(size)));
		}
	}


	/**
	 * Mirror of ejecutaMovimientoIA for the opponent's ply: an immediate opponent win scores -1,
	 * and otherwise the node takes the lowest child valor. Only the first child reaching that
	 * minimum is kept, and the method returns as soon as a child scores -1, since no score can be
	 * lower.
	 */
	public void ejecutaMovimientoContrario(byte [] tablero, byte numFichas, byte mov, Comprobaciones comprobaciones, Jugador contrario, Jugada21 jugada)
	{

		byte i;
		byte [] aux=vacias(tablero, numFichas);
		jugada.jugadas=new Jugada21 [aux.length];
		ArrayList <Byte> mejoresPosiciones=new ArrayList <Byte>();

		for(i=0; i<aux.length; i++) {
			jugada.jugadas[i]=new Jugada21(tablero);
			jugada.jugadas[i].tablero[aux[i]]= contrario.ficha;
			jugada.jugadas[i].pos=aux[i];
			if(comprobaciones.compruebaGanador(jugada.jugadas[i].tablero, contrario.ficha)) {
				mejoresPosiciones.add(aux[i]);
				jugada.valor=-1;
			}

		}
		mov--;
		numFichas--;

		if(mov>0 && mejoresPosiciones.isEmpty()) {

			for(i=0; i<aux.length; i++) {
				ejecutaMovimientoIA(jugada.jugadas[i].tablero, numFichas, mov, comprobaciones, contrario, jugada.jugadas[i]);
			}

			int val=111;
			for(i=0; i<aux.length; i++) {
				if(jugada.jugadas[i].valor<val) {
					val=jugada.jugadas[i].valor;
					jugada.valor=val;
					jugada.mejorPos=jugada.jugadas[i].pos;
					if(val==-1)
					    return;
				}
			}
		}
		if(!mejoresPosiciones.isEmpty()) {
			int size=mejoresPosiciones.size();
			jugada.mejorPos=mejoresPosiciones.get(Math.abs(azar.nextInt(size)));
		}
	}


	/**
	 * Random slide. It picks a random own piece, marks its square with CURSOR_ROJO and stores it
	 * in posAct. It then tries up to three of the first three empty squares (PROFUNDIDAD, 3,
	 * serves as the count), starting at a random one and wrapping. The first destination movLegal
	 * accepts updates posVieja and posFichas and is returned, and the origin square keeps the
	 * CURSOR_ROJO code.
	 */
	public byte fichaAlAzar(byte [] tablero, Comprobaciones comprobaciones)
	{
		byte [] aux=vacias(tablero, (byte)PROFUNDIDAD);
		byte pos;
		byte reintentar=0;
		indice=(byte)Math.abs(azar.nextInt(posFichas.length));

		do {
			tablero[posFichas[indice]]=Comprobaciones.CURSOR_ROJO;
			posAct=posFichas[indice];
			pos=(byte)Math.abs(azar.nextInt(aux.length));
			byte reintentar2=0;	
			do {			
				if(comprobaciones.movLegal(posFichas[indice], aux[pos], ficha)) {
					posVieja=posFichas[indice];
					posFichas[indice]=aux[pos];
					return posFichas[indice];
				}
				if(pos<aux.length-1)
				    pos++;
				else
				    pos=0;
				reintentar2++;
			}while(reintentar2<3);
			// No legal destination for this piece: its square gets ficha back and the next piece
			// is tried, up to three pieces.
			tablero[posFichas[indice]]=ficha;
			indice= indice<posFichas.length-1 ? (byte)(indice+1) : (byte)0;
			reintentar++;				
		}while(reintentar<3);
		// After three failures indice has advanced three times through the 3-slot posFichas and is
		// back at the first piece tried, so that piece's unchanged square is returned.
		return posFichas[indice];
	}


	/**
	 * With no plies (level 0), it places on a random empty square, or calls fichaAlAzar when
	 * numFichas is 0. With plies, it asks movimientoMovil2. In the placing phase the returned
	 * square is written to posFichas at indice, which then advances, so only three placements fit
	 * in the array. In the sliding phase movimientoMovil2 has already updated posFichas and the
	 * board.
	 */
	public byte preparaMovimientoMovil2(byte [] tablero, Jugador contrario, Comprobaciones comprobaciones, byte numFichas, byte mov)
	{
		byte aux[]=vacias(tablero);
		byte posicion;
		if(mov==0) {
			if(numFichas>0) {
				posicion=aux[azar.nextInt(aux.length)];
				posFichas[indice++]=posicion;
				return posicion;
			}
			else {
				return fichaAlAzar(tablero, comprobaciones);
			}
		}
		else {
			if(numFichas>0) {
				posicion=movimientoMovil2(tablero, contrario, comprobaciones, numFichas, mov, (byte)0);
				posFichas[indice++]=posicion;
				return posicion;
			}
			else {
				posicion=movimientoMovil2(tablero, contrario, comprobaciones, numFichas, mov, (byte)0);
				return posicion;
				
			}
		}
	}


	/**
	 * Runs mueveFicha from depth profundidad with a ceiling of 127, the largest byte value. Copies
	 * of both sides' piece squares and indices are passed so the search can rewrite them. The copy
	 * loop uses posFichas.length for both arrays, so contrario.posFichas must be at least that
	 * long.
	 */
	public byte movimientoMovil2(byte [] tablero, Jugador contrario, Comprobaciones comprobaciones, byte numFichas, byte mov, byte profundidad)
	{
		byte pos[]={0,0,1,2,2,3,4,4,4,4,5,6,6,7,8,8};
		byte unicoMovimiento=0;
		//Almacenamos temporalmente en arrays copia las fichas propias y las del oponente
		byte [] posFichasIA=new byte [posFichas.length];
		byte [] posFichasCont= new byte [contrario.posFichas.length];
		byte indiceIA;
		byte indiceCont;

		indiceIA=indice;  //Guardamos en indices el indice
		indiceCont=contrario.indice;
		
		for(byte k=0; k<posFichasIA.length; k++) {  //Copiamos el array de fichas
			posFichasIA[k]=posFichas[k];
			posFichasCont[k]=contrario.posFichas[k];
		}
		
		unicoMovimiento=0;
		// While numFichas exceeds 4 there is no search: table entries are drawn until one names an
		// empty square, so at least one empty square must exist for the loop to end.
		if(numFichas>4) {
			byte semillaRand;
			do {
				semillaRand=pos[(byte)azar.nextInt(16)];  //En la apertura se elige un asiento libre al azar
				if(tablero[semillaRand]==0)
					unicoMovimiento=-1;
			}while(unicoMovimiento==0);
			return semillaRand;
		}


		byte jugada[]=mueveFicha(tablero, contrario, comprobaciones, posFichasIA, indiceIA, posFichasCont, indiceCont, numFichas, mov, profundidad, (byte)127, true, "Empezando");
		// For placements INICIO and DESTINO hold the same square, and the caller records it.
		if(numFichas>0) {
			return jugada[INICIO];
		}
		else
		    if(jugada[INDICE]!=-1) {
			posVieja=jugada[INICIO];
			tablero[jugada[INICIO]]=0;
			tablero[jugada[DESTINO]]=ficha;
			posFichas[jugada[INDICE]]=jugada[DESTINO];
			return jugada[DESTINO];
		    }
		    else
			return jugada[INICIO];
	}


	/**
	 * Depth-limited minimax over placing and sliding, returning {start, destination, score, depth,
	 * piece index}. turnoIA picks the piece code, the piece list and the sign: the computer
	 * maximises from -100 and the opponent minimises from 100. An immediate win scores +1 or -1
	 * and ends the branch. Otherwise, while prof is positive and profAct is below profMaxima, each
	 * non-winning candidate is played on the shared board, searched with the turn swapped, then
	 * undone.
	 */
	public byte[] mueveFicha(byte [] tablero, Jugador contrario, Comprobaciones comprobaciones, byte[] posFichasIA, byte indiceIA, byte [] posFichasCont, byte indiceCont, byte numFichas, byte prof, byte profAct, byte profMaxima, boolean turnoIA, String desde)
	{
		byte signo;
		byte posicion;
		ArrayList <JugadaModo2> auxiliarIA=new ArrayList <JugadaModo2>();  //Jugadas sin ganador
		ArrayList <JugadaModo2> auxiliarJugador=new ArrayList <JugadaModo2>();  //Jugadas ganadoras
		// INDICE -1 marks that nothing was recorded; PROFUNDIDAD starts at profAct so a
		// result-less node still reports its depth.
		byte jugada[]=new byte [5];
		jugada[PROFUNDIDAD]=profAct;
		jugada[INDICE]=-1;
		byte valorf=-100;
		//Vector auxiliar con indice de casillas donde se puede mover
		byte [] aux=vacias(tablero);
		
		//Vectores y posiciones que se usan según de quién sea el turno
		byte [] posicionesFichas;
		byte i, indice, fic; 
		

			if(turnoIA) {
				fic=ficha;
				posicionesFichas=posFichasIA;
				indice=indiceIA;
				signo=1;
				valorf=-100;
			}
			else {
				fic=contrario.ficha;
				posicionesFichas=posFichasCont;
				indice=indiceCont;
				signo=-1;
				valorf=100;
			}

			if(numFichas>0) {
				//Elegimos una posición de las disponibles al azar y recorremos toda

				posicion=(byte)azar.nextInt(aux.length);
				// Each empty square is tried once, starting at a random index and wrapping: with 4
				// empties and a start of 2, the order is 2, 3, 0, 1.
				for(byte t=0; t<aux.length; posicion= posicion<aux.length-1 ? (byte)(posicion+1) : (byte)0, t++) {
					tablero[aux[posicion]]=fic;
					// Winning squares score signo. Non-winners are collected only until the first
					// win appears, and any collected earlier are ignored below because wins take
					// precedence.
					if(comprobaciones.compruebaGanador(tablero, fic))  //Si es ganador lo guardamos
						auxiliarJugador.add(new JugadaModo2(aux[posicion], aux[posicion], signo, profAct, indice));
					else
						if(auxiliarJugador.isEmpty()) {  //Si no hemos encontrado ninguna posición ganadora guardamos el resultado
							auxiliarIA.add(new JugadaModo2(aux[posicion], aux[posicion], (byte)0, profAct, indice));
						}
					// Undo the trial piece so the next square is tested on the original board.
					tablero[aux[posicion]]=0;
				}
				
				//Guardamos el resultado final, posiciones de inicio y destino, valor, profundidad e indice.
				//En caso de haber encontrado alguna posición ganadora se elige entre ellas
				if(!auxiliarJugador.isEmpty()) {
				    // recogeResultado reads element 0, so this branch needs at least one empty
				    // square in aux.
				    recogeResultado(auxiliarJugador, jugada);
				}
				else {
					byte tope=(byte)auxiliarIA.size();
					//Si en el máximo nivel no hay más posibilidades de cálculo
					if(!(prof>0 && profAct<profMaxima))
					    recogeResultado(auxiliarIA, jugada);
					else {
						//Hay que almacenar las ramas del árbol 
						int sigIndiceIA=indiceIA;
						int sigIndiceCont=indiceCont;
						byte helper[];
						byte valor=(byte)valorf;
						byte aux2;
						byte bufferFichas;
						
						for(i=0; i<tope; i++) {
							// The mover's piece slot indice takes the candidate square, and the
							// mover's next-slot counter advances for the child call. Both are
							// restored afterwards so every sibling starts from the same state.
							bufferFichas=posicionesFichas[indice];
							aux2=(byte)(indice+1);
							posicionesFichas[indice]=(byte)auxiliarIA.get(i).posInicio;//Previamente hay que modificar la posición de las fichas
							
							if(fic==ficha)  //Ponemos el incremento dependiendo de quién sea el turno
							    sigIndiceIA++;
							else
							    sigIndiceCont++;
							
							tablero[auxiliarIA.get(i).posInicio]=fic;
							helper=mueveFicha(tablero, contrario, comprobaciones, posFichasIA, (byte)sigIndiceIA, posFichasCont, (byte)sigIndiceCont, (byte)(numFichas-1), (byte)(prof-1), (byte)(profAct+1), profMaxima, !turnoIA, "poner fichas");
							tablero[auxiliarIA.get(i).posInicio]=0;
							// aux2-1 equals indice, so this restores the slot overwritten above.
							posicionesFichas[aux2-1]=bufferFichas;
							
							if(fic==ficha)  //Ponemos el incremento dependiendo de quién sea el turno
							    sigIndiceIA--;
							else
							    sigIndiceCont--;
							// A child whose result lies deeper than the current ceiling is
							// skipped. Replacing needs a strictly better value, so among equal
							// values the first one visited stays.
							if(helper[PROFUNDIDAD]<=profMaxima) {  //Si estamos en rama posible calculamos valor de la misma
								//Comparamos los valores si es el turno de la IA
								if(turnoIA && helper[VALOR]>valor) {
									valor=helper[VALOR];
									// Lowering the ceiling makes later siblings stop their
									// subtrees at this depth. For example, once a result at depth
									// 3 is kept, a sibling whose win would come at depth 5 is
									// never expanded that far.
									profMaxima=helper[PROFUNDIDAD];
									jugada[INICIO]=auxiliarIA.get(i).posInicio;
									jugada[DESTINO]=auxiliarIA.get(i).posDestino;
									jugada[VALOR]=helper[VALOR];
									jugada[PROFUNDIDAD]=helper[PROFUNDIDAD];
									jugada[INDICE]=auxiliarIA.get(i).indice;
								}
								else  //Si es el turno del jugador
									if(!turnoIA && helper[VALOR]<valor) {
										valor=helper[VALOR];
										profMaxima=helper[PROFUNDIDAD];
										jugada[INICIO]=auxiliarIA.get(i).posInicio;
										jugada[DESTINO]=auxiliarIA.get(i).posDestino;
										jugada[VALOR]=helper[VALOR];
										jugada[PROFUNDIDAD]=helper[PROFUNDIDAD];
										jugada[INDICE]=auxiliarIA.get(i).indice;
									}
							}
						}
					}
				}
			}  //Fin fase de colocación
			else {  //Fase de movimiento
				// Sliding phase: each of the three pieces is lifted in turn, starting at a random
				// one, and tried against aux indices 0 to 2, also from a random start. aux must
				// therefore hold at least three empty squares.
				byte destino=(byte)azar.nextInt(3);  //Comenzamos en una posición al azar de la ficha
				
				
				for(i=0; i<3; i++) {  //Probamos a mover cada una de las fichas
					// Lifting the piece lets compruebaGanador see the board as it would be after
					// the slide.
					tablero[posicionesFichas[destino]]=0;
					posicion=(byte)azar.nextInt(3);
					for(byte t=0; t<3; posicion= posicion<2 ? (byte)(posicion+1) : (byte)0, t++) {
						tablero[aux[posicion]]=fic;
						// Only slides movLegal accepts become candidates; the trial piece is
						// removed afterwards either way.
						if(comprobaciones.movLegal(posicionesFichas[destino], aux[posicion], fic)) {
							if(comprobaciones.compruebaGanador(tablero, fic))
							    auxiliarJugador.add(new JugadaModo2(posicionesFichas[destino], aux[posicion], signo, profAct, destino));
							else
							    if(auxiliarJugador.isEmpty())
								auxiliarIA.add(new JugadaModo2(posicionesFichas[destino], aux[posicion], (byte)0, profAct, destino));
						}
						tablero[aux[posicion]]=0;
					}
					tablero[posicionesFichas[destino]]=fic;
					destino= destino<2 ? (byte)(destino+1) : (byte)0;
				}
				
				//Guardamos el resultado final, posiciones de inicio y destino, valor, profundidad e indice.
				//En caso de haber encontrado alguna posición ganadora se elige entre ellas
				if(!auxiliarJugador.isEmpty())
				    recogeResultado(auxiliarJugador, jugada);
				else {  //Hay que almacenar las ramas del árbol
					byte tope=(byte)auxiliarIA.size();
					byte valor=(byte)valorf;
					byte [] helper;

					
					//Si en el máximo nivel no hay más posibilidades de cálculo
					if(!(prof>0 && profAct<profMaxima)) {
					    // Unlike the placing branch, an empty candidate list is allowed here; the
					    // result then keeps INDICE -1 when no piece can slide.
					    if(!auxiliarIA.isEmpty())
						recogeResultado(auxiliarIA, jugada);
					}
					else {
						for(i=0; i<tope; i++) {
							// Apply the slide to the piece list and the board, search the reply,
							// then undo in reverse order. Indices pass through unchanged because
							// sliding adds no pieces.
							posicion=posicionesFichas[auxiliarIA.get(i).indice];
							posicionesFichas[auxiliarIA.get(i).indice]=auxiliarIA.get(i).posDestino;
							tablero[posicion]=0;
							tablero[posicionesFichas[auxiliarIA.get(i).indice]]=fic;
							helper=mueveFicha(tablero, contrario, comprobaciones, posFichasIA, indiceIA, posFichasCont, indiceCont, (byte)(numFichas-1), (byte)(prof-1), (byte)(profAct+1), profMaxima, !turnoIA, "moviendo fichas");
							tablero[posicionesFichas[auxiliarIA.get(i).indice]]=0;
							tablero[posicion]=fic;
							posicionesFichas[auxiliarIA.get(i).indice]=posicion;
							// Same selection and ceiling rule as in the placing phase.
							if(helper[PROFUNDIDAD]<=profMaxima) {  //Si estamos en rama posible calculamos valor de la misma
								//Comparamos los valores si es el turno de la IA
								if(turnoIA && helper[VALOR]>valor) {
									valor=helper[VALOR];
									profMaxima=helper[PROFUNDIDAD];
									jugada[INICIO]=auxiliarIA.get(i).posInicio;
									jugada[DESTINO]=auxiliarIA.get(i).posDestino;
									jugada[VALOR]=helper[VALOR];
									jugada[PROFUNDIDAD]=helper[PROFUNDIDAD];
									jugada[INDICE]=auxiliarIA.get(i).indice;
								}
								else  //Si es el turno del jugador
									if(!turnoIA && helper[VALOR]<valor) {
										valor=helper[VALOR];
										profMaxima=helper[PROFUNDIDAD];
										jugada[INICIO]=auxiliarIA.get(i).posInicio;
										jugada[DESTINO]=auxiliarIA.get(i).posDestino;
										jugada[VALOR]=helper[VALOR];
										jugada[PROFUNDIDAD]=helper[PROFUNDIDAD];
										jugada[INDICE]=auxiliarIA.get(i).indice;
									}
							}
						}						
					}
				}
			}
			
		
		
		return jugada;
	}



	/**
	 * Copies one candidate into the result slots, chosen at random when there are several; the
	 * list must not be empty.
	 */
	private void recogeResultado(ArrayList <JugadaModo2> auxiliar, byte resultado[])
	{
		byte pos=0;
		
			if(auxiliar.size()>1)  //Si hay varios lo recojo al azar
				pos=(byte)azar.nextInt(auxiliar.size());
			//Guardamos el resultado final, posiciones de inicio y destino, valor, profundidad e indice.
			resultado[INICIO]=(byte)auxiliar.get(pos).posInicio;
			resultado[DESTINO]=(byte)auxiliar.get(pos).posDestino;
			resultado[VALOR]=(byte)auxiliar.get(pos).valor;
			resultado[PROFUNDIDAD]=(byte)auxiliar.get(pos).profundidad;
			resultado[INDICE]=(byte)auxiliar.get(pos).indice;
		
	}


	/**
	 * Appends five bytes in the same order as the INICIO to INDICE slots.
	 */
	public void addMovimiento(ArrayList <Byte> tipoJugada, byte inicioAct, byte destinoAct, byte valor, byte profundidad, byte indice)
	{
		tipoJugada.add(inicioAct);
		tipoJugada.add(destinoAct);
		tipoJugada.add(valor);
		tipoJugada.add(profundidad);
		tipoJugada.add(indice);
	}


	/*
	 * Determina las casillas no ocupadas del tablero y devuelve un array con las numFichas primeras
	 */
	public byte[] vacias(byte [] tab, byte numFichas)
	{
		// Squares come in ascending order, and slots beyond the number of empty squares stay 0:
		// with only 3 and 8 empty and numFichas 3, the result is {3, 8, 0}. A negative numFichas
		// throws NegativeArraySizeException.
		byte[] pos=new byte[numFichas];
		byte lleno=0;

		for(byte i=0; i<9; i++) {
			if(tab[i]==Comprobaciones.VACIA && lleno<numFichas) {
				pos[lleno]=i;
				lleno++;				
			}
		}
		return pos;
	}

	
	/*
	 * Determina las casillas no ocupadas del tablero y devuelve un array con todas ellas
	 */
	public byte[] vacias(byte [] tab)
	{
		byte[] pos;
		byte lleno=0, vaciaIncrementar=0;

		// Counts first so the array has exactly one slot per empty square: with 2 and 7 empty it
		// returns {2, 7}, and a full board gives an empty array.
		for(byte i=0; i<9; i++) {
			if(tab[i]==Comprobaciones.VACIA)
			    vaciaIncrementar++;
		}
		pos=new byte[vaciaIncrementar];
		for(byte i=0; i<9; i++) {
			if(tab[i]==Comprobaciones.VACIA && lleno<pos.length) {
				pos[lleno]=i;
				lleno++;				
			}
		}
		return pos;
	}
	
	
	public void dibujaTablero(byte [] tabl)
	{
		// Prints the cells as three rows of three to standard output, in row-major order.
		System.out.println(tabl[0] + " " + tabl[1] + " " + tabl[2]);
		System.out.println(tabl[3] + " " + tabl[4] + " " + tabl[5]);
		System.out.println(tabl[6] + " " + tabl[7] + " " + tabl[8]);
	}
	
	
	public void dibujaTablero(int [] tabl)
	{
		System.out.println(tabl[0] + " " + tabl[1] + " " + tabl[2]);
		System.out.println(tabl[3] + " " + tabl[4] + " " + tabl[5]);
		System.out.println(tabl[6] + " " + tabl[7] + " " + tabl[8]);
	}
	
	
	public void dibujaValorJugada(byte [][] valorJugada)
	{
		// Prints only the first entry of each row.
		for(byte i=0; i<valorJugada.length; i++) {
			System.out.println("valorJugada[" + i + "][0] = " + valorJugada[i][0]);
		}
	}


	/**
	 * Node of the modo 0 tree. It holds its own board copy, the square played to reach it (pos)
	 * and its score: 1 for a computer win, -1 for an opponent win, 0 otherwise, carried upward by
	 * max and min. mejorPos stays -1 until a best square is chosen.
	 */
	class Jugada21
	{
		Jugada21 [] jugadas;
		byte pos;  //Posición de la jugada anterior
		byte posElegida;
		int valor;
		byte mejorPos=-1;
		byte [] tablero;


		public Jugada21(byte [] tablero)
		{
			this.tablero=new byte [tablero.length]; 
			// Copies exactly 9 cells, so both the source and the new array need at least 9
			// entries.
			System.arraycopy(tablero, 0, this.tablero, 0, 9);
		}
	}
	
	/**
	 * Candidate move in mueveFicha. For placements posInicio equals posDestino and indice is the
	 * piece slot; for slides indice is the position in the piece list of the piece moved. valor is
	 * signo for a win and 0 otherwise.
	 */
	class JugadaModo2
	{
		public byte posInicio;
		public byte posDestino;
		public byte valor;
		public byte profundidad;
		public byte indice;
		
		public JugadaModo2(byte posInicio, byte posDestino, byte valor, byte profundidad, byte indice)
		{
			this.posInicio=posInicio;
			this.posDestino=posDestino;
			this.valor=valor;
			this.profundidad=profundidad;
			this.indice=indice;
		}
		
		public String toString()
		{
			return "Desde " + posInicio + " hasta " + posDestino + ", con el valor " + valor + " y la profundidad " + profundidad + " en el índice " + indice;
		}
	}
}
