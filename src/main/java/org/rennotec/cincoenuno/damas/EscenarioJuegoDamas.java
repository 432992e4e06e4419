/*
 * Draws a draughts game and turns touches on it into piece, square and button events. The left 720
 * pixels hold an 8 by 8 board of 90-pixel squares, and the panel from x 720 holds the title,
 * level, scores, turn and buttons. A controller hands in the players, flow state, board array and
 * screen state through aDibujar, and onDraw picks what to paint from estado and estadoFlujo.
 * onTouchEvent reports button presses to botonPulsado (false on press, true on release over a
 * button) and piece or square touches to ControlJuegoDamas. agregaElements must run once jugador1
 * and jugador2 are set, because it ends in setTextos, which reads their names.
 */
package org.rennotec.cincoenuno.damas;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.CasillaPulsada;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

public class EscenarioJuegoDamas extends Vista{

	private static final String    CLASS_LOG = "EscenarioJuegoDamas.";
	
	/**
	 * Button ids given to each BotonTexto and reported back through botonPulsado.pulsado; the
	 * panel exit button uses its own id 90 instead.
	 */
	public static final byte OTRA = 0, SALIR = 1, SI = 2, NO = 3, OK = 4, PEDIR_TABLAS = 5;

	BotonTexto                  salir, otra, siBufar, noBufar, okBufar, pedirTablas;
	ImagenTexto                 fichaNegra,fichaBlanca, fondoFicha, bufar, titulo, 
	                                    nivelIA, jugador1Ganadas, jugador2Ganadas, empatadas, turno, 
	                                    hasGanado, hasEmpatado, hasPerdido, partidasSesion;
	/**
	 * Player whose turn is drawn; on a touch, its pieces are reported by their slot number 0 to
	 * 11.
	 */
	Jugador                     actual;
	/**
	 * Other player; on a touch, its piece n is reported as n plus its colorFicha, so with
	 * colorFicha 20 slot 3 becomes 23.
	 */
	Jugador                     contrario;
	int                         empates=0, partidasJugadas; 	
	/**
	 * Touched piece in that same code: -1 for none, 0 to 11 for a piece of actual, or colorFicha
	 * plus n for piece n of contrario.
	 */
	byte                        indice = -1;
	/**
	 * Drag rectangle of the held piece as left, right, top, bottom, the order in which dibujaBufar
	 * reads destino; entries 0 and 1 move with x, entries 2 and 3 with y.
	 */
	int[]                       destinos = new int[4];
	byte                        estadoFlujo, nivelActual, numeroJugadoresActual;
	/**
	 * Picks the result picture in flow 7: 0 draw, 1 won, 2 lost.
	 */
	public byte                 ganadorPerdedor;
	
	/**
	 * Indexed [column][row], since the drawing code uses the first index for x and the second for
	 * y.
	 */
	byte[][]    	            tablero;
	/**
	 * Last touch point in scene coordinates, so each move shifts the drag rectangle only by the
	 * change since the previous event.
	 */
	int                         tocado[] = new int[2];
	CasillaPulsada              casillaPulsada;
	public Jugador    jugador1,jugador2;
	
	ControlJuegoDamas           controlJuegoDamas;
	/**
	 * pulsada is the slot 0 to 11 of the held piece, pulsado the id stored on ACTION_DOWN and
	 * compared on ACTION_UP, and bufada the piece picked for soplar as set through setBufada.
	 */
	byte                        pulsada, pulsado, bufada;
	
	public EscenarioJuegoDamas(Activity contexto, Preferencias preferencias, BotonPulsado botonPulsado) {
		super(contexto, preferencias, botonPulsado);
		letras.setAntiAlias(true);
		// -1 means no piece is picked yet; in flow 8, onTouchEvent treats a negative value like
		// the yes/no case.
		bufada = -1;
		//cargo imagenes
		elementos = cargaMapa(R.raw.elementosdamas);
		fondoTextos =cargaMapa(R.raw.fondotextostresenraya);
		fondoTablero = cargaMapa(R.raw.fondotablerodamas);
	}

	public void setControlJuegoDamas(ControlJuegoDamas controlJuegoDamas){
		this.controlJuegoDamas = controlJuegoDamas;
	}

	/**
	 * Builds every text box and button once. Positions come either from the DamasElementosOrigen
	 * and DamasElementosDestino arrays or from fixed panel coordinates. nivelIA gets a background
	 * colour only when numeroJugadoresActual is 0, so that field must be set before this call.
	 */
	public void agregaElements(){

		origenElementos = this.getResources().getIntArray(R.array.DamasElementosOrigen);
		destinoElementos = this.getResources().getIntArray(R.array.DamasElementosDestino);

		agregaMenuSalir(R.string.Damas);

		titulo = new ImagenTexto(null, this.lienzoEscenario, null, null);
		titulo.setColores(1442840575, 0, 0, 50f);
		setMidas(titulo, new int[]{775,1225,10,80}, new int[]{850,1150,4,104});

		nivelIA = new ImagenTexto(null, this.lienzoEscenario, null, null);
		setMidas(nivelIA, new int[]{797,1197,90,140}, new int[]{797,1197,90,140});
		if(numeroJugadoresActual==0) nivelIA.setColores(1442840575, 0, 0, 50f);
		else nivelIA.setColores(0, 0, 0, 50f);

		partidasSesion = new ImagenTexto(null, this.lienzoEscenario, null, null);
		partidasSesion.setColores(0, 0, 0, 40f);

		jugador1Ganadas = new ImagenTexto(null, this.lienzoEscenario, null, null);
		jugador1Ganadas.setColores(587202559, 0, 0, 0f);
		setMidas(jugador1Ganadas, new int[]{740,1240,240,290},  new int[]{937,1037,100,150});

		jugador2Ganadas = new ImagenTexto(null, this.lienzoEscenario, null, null);
		jugador2Ganadas.setColores(587202559, 0, 0, 0f);
		setMidas(jugador2Ganadas, new int[]{740,1240,320,370},  new int[]{937,1037,100,150});

		empatadas = new ImagenTexto(null, this.lienzoEscenario, null, null);
		empatadas.setColores(587202559, 0, 0, 0f);
		setMidas(empatadas, new int[]{740,1240,400,450},  new int[]{937,1037,100,150});

		fondoFicha = new ImagenTexto(null, this.lienzoEscenario, null, null);
		fondoFicha.setColores(587202559, 0, 0, 0f);
		setMidas(fondoFicha, new int[]{1120,1240,580,700},  new int[]{1080,1200,580,700});

		turno = new ImagenTexto(null, this.lienzoEscenario, null, null);
		turno.setColores(587202559, 0, 0, 0f);
		setMidas(turno, new int[]{740,1240,500,550},  new int[]{937,1037,100,150});

		// Turn indicator images; dibujaDatosPartida shows the black one when actual.colorFicha is
		// 20 and the white one otherwise.
		fichaNegra = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(fichaNegra, 20, 12, origenElementos, destinoElementos);
		fichaBlanca = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(fichaBlanca, 24, 12, origenElementos, destinoElementos);

		// The three result pictures share offsets 0 and 0, so they differ only by the text, colour
		// and position that setTextos gives each.
		hasEmpatado = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(hasEmpatado, 0, 0, origenElementos, destinoElementos); 
		hasGanado = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(hasGanado, 0, 0, origenElementos, destinoElementos);
		hasPerdido = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(hasPerdido, 0, 0, origenElementos, destinoElementos);

		pedirTablas = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, PEDIR_TABLAS);
		pedirTablas.setPos(destinoElementos[16],destinoElementos[17],destinoElementos[18],destinoElementos[19]);
		pedirTablas.creaImagen(this.elementos, 0, 0, 0, 0f);
		pedirTablas.creaImagen(this.elementos, 0, 0, 0, 0f);
		// The released and pressed looks, noPulsada and pulsada, take different sprite offsets (28
		// and 32) with the same second value.
		limites(pedirTablas.noPulsada, 28, 16, origenElementos, destinoElementos);        
		limites(pedirTablas.pulsada, 32, 16, origenElementos, destinoElementos);

		// Panel exit button with id 90 in the fixed rectangle 730 to 890 by 640 to 700; its
		// pressed image differs only by the second colour.
		menuSalir = new BotonTexto(lienzoEscenario, null, null, (byte)90);
		menuSalir.setPos(730, 890, 640, 700);
		menuSalir.creaImagen(null, 1439485132, 0 , 0, 0f);
		setMidas(menuSalir.noPulsada, new int[]{730,890,640,700}, new int[]{730,890,640,700});
		menuSalir.creaImagen(null, 1439485132, 855638016 , 0, 0f);
		setMidas(menuSalir.pulsada, new int[]{730,890,640,700}, new int[]{730,890,640,700});

		otra = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, OTRA);
		otra.setPos(destinoElementos[4],destinoElementos[5],destinoElementos[6],destinoElementos[7]);
		otra.creaImagen(this.elementos, 0, 0, 0, 0f);
		otra.creaImagen(this.elementos, 0, 0, 0, 0f);
		limites(otra.noPulsada, 4, 4, origenElementos, destinoElementos);
		limites(otra.pulsada, 8, 4, origenElementos, destinoElementos);

		salir = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, SALIR);
		salir.setPos(destinoElementos[8],destinoElementos[9],destinoElementos[10],destinoElementos[11]);
		salir.creaImagen(this.elementos, 0, 0, 0, 0f);
		salir.creaImagen(this.elementos, 0, 0, 0, 0f);
		limites(salir.noPulsada, 4, 8, origenElementos, destinoElementos);
		limites(salir.pulsada, 8, 8, origenElementos, destinoElementos);

		

		// One message box shared by the soplar and draw-offer dialogs; dibujaBufar and
		// dibujaPedirTablas rewrite its text and rectangle before each use.
		bufar = new ImagenTexto(null, lienzoEscenario, null, null);
		bufar.setColores(-1442840576, 0, 0, 18f);

		// siBufar and noBufar are shared by both dialogs; these are the side-panel places, which
		// dibujaBufar restores after dibujaPedirTablas has moved them over the board.
		siBufar = new BotonTexto(lienzoEscenario, null, null, SI);
		siBufar.setPos(820, 960, 240, 290);
		siBufar.creaImagen(null, 1996553984, 0, 0, 0f);
		setMidas(siBufar.noPulsada, new int[]{820,960,240,290}, new int[]{820,960,240,290});
		siBufar.creaImagen(null, 1996553984, 855638016, 0, 0f);
		setMidas(siBufar.pulsada, new int[]{820,960,240,290}, new int[]{820,960,240,290});

		noBufar = new BotonTexto(lienzoEscenario, null, null, NO);
		noBufar.setPos(1040, 1180, 240, 290);
		noBufar.creaImagen(null, 2013200384, 0, 0, 0f);
		setMidas(noBufar.noPulsada, new int[]{1040,1180,240,290}, new int[]{1040,1180,240,290});
		noBufar.creaImagen(null, 2013200384, 855638016, 0, 0f);
		setMidas(noBufar.pulsada, new int[]{1040,1180,240,290}, new int[]{1040,1180,240,290});

		okBufar = new BotonTexto(lienzoEscenario, null, null, OK);
		okBufar.setPos(930, 1070, 240, 290);
		okBufar.creaImagen(null, 1996488959, 0, 0, 0f);
		setMidas(okBufar.noPulsada, new int[]{930,1070,240,290}, new int[]{930,1070,240,290});
		okBufar.creaImagen(null, 1996488959, 855638016, 0, 0f);
		setMidas(okBufar.pulsada, new int[]{930,1070,240,290}, new int[]{930,1070,240,290});

		setTextos();

	}



	/**
	 * Fills in each widget's text, anchor point, colours and sizes. It reads jugador1, jugador2,
	 * empates and partidasJugadas, so it shows only the values set before the call; inicializar
	 * later patches the score strings in place.
	 */
	public void setTextos(){
		titulo.textosAInsertar(new String[]{this.getResources().getString(R.string.Damas)}, 
				new int[]{1000,60}, new int[]{-16777216,0},new int[]{50,50},Align.CENTER);
		String nivelAMostrar=null;
		// The level in brackets is shown only when numeroJugadoresActual is 0; levels 0, 1 and 2
		// map to the strings nivel0 to nivel2.
		if(numeroJugadoresActual==0){
			switch(nivelActual){
			case 0: nivelAMostrar="("+this.getResources().getString(R.string.nivel0)+")";
			break;
			case 1: nivelAMostrar="("+this.getResources().getString(R.string.nivel1)+")";
			break;
			case 2: nivelAMostrar="("+this.getResources().getString(R.string.nivel2)+")";
			break;
			}
		}
		else nivelAMostrar="";

		nivelIA.textosAInsertar(new String[]{nivelAMostrar}, new int[]{1000,130},
				new int[]{-16777216,0},new int[]{40,40},Align.CENTER);
		partidasSesion.textosAInsertar(new String[]{"("+this.getResources().getString(R.string.partidasSesion)+partidasJugadas+")"},
				new int[]{750,200}, new int[]{-16777216,0}, new int[]{32,32}, Align.LEFT);
		jugador1Ganadas.textosAInsertar(new String[]{jugador1.name+" : "+jugador1.ganadas},
				new int[]{750,275}, new int[]{-16777216,0}, new int[]{35,40}, Align.LEFT);
		jugador2Ganadas.textosAInsertar(new String[]{jugador2.name+" : "+jugador2.ganadas},
				new int[]{750,355}, new int[]{-16777216,0}, new int[]{35,40}, Align.LEFT);
		empatadas.textosAInsertar(new String[]{this.getResources().getString(R.string.tablas)+" : "+empates},
				new int[]{750,435}, new int[]{-16777216,0}, new int[]{35,40}, Align.LEFT);
		turno.textosAInsertar(new String[]{this.getResources().getString(R.string.turno)}, 
				new int[]{750,535}, new int[]{-16777216,0}, new int[]{35,40}, Align.LEFT);

		hasGanado.textosAInsertar(new String[]{this.getResources().getString(R.string.ganado)},new int[]{1000,452},
				new int[]{-16751104,0}, new int[]{50,50}, Align.CENTER);
		hasPerdido.textosAInsertar(new String[]{this.getResources().getString(R.string.perdido)},new int[]{1000,452},
				new int[]{-16761855,0}, new int[]{50,50}, Align.CENTER);
		hasEmpatado.textosAInsertar(new String[]{this.getResources().getString(R.string.tablas)}, new int[]{1000,452},
				new int[]{-7304311,0}, new int[]{50,50}, Align.CENTER);

		otra.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.otra)}, new int[]{864,585},
				new int[]{-133130,0}, new int[]{42,60}, Align.CENTER);
		otra.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.otra)}, new int[]{864,585},
				new int[]{-4737362,0}, new int[]{42,60}, Align.CENTER);
		salir.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Salir)}, new int[]{1110,592}, 
				new int[]{-133130,0}, new int[]{55,60}, Align.CENTER);
		salir.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Salir)}, new int[]{1110,592},
				new int[]{-4737362,0}, new int[]{55,60}, Align.CENTER);
		menuSalir.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Salir)}, new int[]{810,690},
				new int[]{-3355444,0}, new int[]{50,60}, Align.CENTER);
		menuSalir.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Salir)}, new int[]{810,690},
				new int[]{-3355444,0}, new int[]{50,60}, Align.CENTER);
		bufar.textosAInsertar(new String[]{"   "}, new int[]{1000,220},
				new int[]{-196864,0}, new int[]{35,35}, Align.CENTER);
		siBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{890,280}, 
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		siBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{890,280},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		noBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{1110,285},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		noBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{1110,285},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		okBufar.noPulsada.textosAInsertar(new String[]{"OK"}, new int[]{1000,285},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		okBufar.pulsada.textosAInsertar(new String[]{"OK"}, new int[]{1000,285},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
	}

	/**
	 * Stores the draw and game counts and writes textos[0] of each score box directly, without
	 * calling setTextos, so positions and colours stay as set. It also clears pedirTablas.pulsado
	 * so the draw button starts unpressed.
	 */
	public void inicializar(int tablas,int partidasJugadas){
		this.empates = tablas;
		this.partidasJugadas = partidasJugadas;
		jugador1Ganadas.textos[0]=jugador1.name+": "+jugador1.ganadas;
		jugador2Ganadas.textos[0]=jugador2.name+": "+jugador2.ganadas;
		empatadas.textos[0]=this.getResources().getString(R.string.tablas)+": "+empates;
		partidasSesion.textos[0]=this.getResources().getString(R.string.partidasSesion)+partidasJugadas;
		pedirTablas.pulsado=false;
	}

	/**
	 * Makes the button for one piece: colour 20 takes the sprite at offsets 20 and 12, any other
	 * colour the sprite at 24 and 16; indice is passed on to BotonFicha.
	 */
	public BotonFicha setFichas(byte color, byte indice){
		BotonFicha ficha;
		if(color==20){
			ficha = new BotonFicha(elementos, this.lienzoEscenario, fuenteElemento, destinoElemento, indice);
			ficha.setOrigen(origenElementos, 20, 12);
		}
		else {
			ficha = new BotonFicha(elementos, this.lienzoEscenario, fuenteElemento, destinoElemento, indice);
			ficha.setOrigen(origenElementos, 24, 16);
		}
		return ficha;
	}
	
	public void setCasillaPulsada(CasillaPulsada casilla){
		this.casillaPulsada = casilla;
	}

	/**
	 * Paints into lienzoEscenario, then copies escenario from src to dst onto the view canvas.
	 * estado 15 and 14 draw error screens and skip the null check; they match none of the later
	 * branches, so only the final copy follows. In every other state nothing is drawn until
	 * aDibujar has given both players and a flow state other than -1.
	 */
	@Override
	protected void onDraw(Canvas canvas){

		lienzoEscenario.drawColor(Color.BLACK);
		if(estado==15){
			super.dibujaErrorDeConexion();
		}
		else if(estado==14){
			super.dibujaJuegosDistintos();
		}
		else if(estadoFlujo == -1 || actual == null || contrario == null || lienzoEscenario==null) return;
		// estado 4 is the board in play: the board, then the panel for the flow, then the pieces
		// last, so they sit above the square tints that dibujaDatosPartida paints.
		if(estado==4){

			dibujaTablero();
			switch(estadoFlujo){
			case 8: dibujaDatosPartida();
			                             dibujaBufar();
			                             break;
			// Flow 6 is a normal turn; while buscandoJugada is set, a blinking line is added at
			// 750,600.
			case 6: dibujaDatosPartida();
							if(buscandoJugada){
								letras.setColor(colorBuscandoJugada);
								letras.setTextSize(30f);
								letras.setTextAlign(Align.LEFT);
								lienzoEscenario.drawText(this.getResources().getString(R.string.buscandoJugada),750,600,letras);
							    // The colour starts at Color.BLACK and loses 5 of alpha on each
							    // draw: 255, 250 and so on down to 130. The next subtraction
							    // leaves the sign bit, giving a positive int with alpha 125; that
							    // value is drawn once and then reset to BLACK.
							    colorBuscandoJugada = (colorBuscandoJugada>0)? Color.BLACK: colorBuscandoJugada-5*16777216;
							    letras.setColor(Color.BLACK);
							}
							else colorBuscandoJugada=Color.BLACK;
							break;
			// Flow 7 is the end of a game: the result picture chosen by ganadorPerdedor, plus
			// Otra, Salir and the draw button.
			case 7:
				switch(ganadorPerdedor){
				case 0: hasEmpatado.dibuja(letras,marco);
				        break;
				case 1: hasGanado.dibuja(letras,marco);
				        break;
				case 2: hasPerdido.dibuja(letras,marco);
				}
				otra.dibuja(letras,marco);
				salir.dibuja(letras,marco);
				pedirTablas.dibuja(letras,marco);
				break;
			}
			dibujaFichas();
		}
		else if(estado==3){
			this.dibujarMenuSalir(false);
		}
		else if(estado==9){
			this.dibujaTablero();
			this.dibujaFichas();
			this.dibujaDatosPartida();
			this.dibujaPedirTablas();
			if(buscandoJugada){
				letras.setColor(colorBuscandoJugada);
				letras.setTextSize(30f);
				letras.setTextAlign(Align.LEFT);
				lienzoEscenario.drawText(this.getResources().getString(R.string.buscandoJugada),750,600,letras);
			    colorBuscandoJugada = (colorBuscandoJugada>0)? Color.BLACK: colorBuscandoJugada-5*16777216;
			    letras.setColor(Color.BLACK);
			}
			else colorBuscandoJugada=Color.BLACK;
		}
		canvas.drawBitmap(this.escenario, src, dst, null);
		super.onDraw(canvas);
	}

	/**
	 * Draws every piece still in play for both players, skipping any flagged pulsado. That piece
	 * is drawn last, with dibuja2 at destinos, so the dragged one stays above the rest. pulsada
	 * picks the slot, and the actual array is checked before contrario.
	 */
	private void dibujaFichas(){
		boolean arrastrando =false;
		for(byte n=0; n<12; n++){
				if(contrario.fichas[n].enJuego){
					
					if(contrario.fichas[n].pulsado) arrastrando=true;
					else contrario.fichas[n].dibuja();
				}
				if(actual.fichas[n].enJuego){
					
					if(actual.fichas[n].pulsado) arrastrando=true;
					else actual.fichas[n].dibuja();
				}
		}
				// la ficha arrastrada se dibuja al final, encima de las demás
				if(arrastrando){
					if(actual.fichas[pulsada].pulsado){ actual.fichas[pulsada].dibuja2(destinos);}
										       else contrario.fichas[pulsada].dibuja2(destinos);
				}
	}
	/**
	 * Tints the squares where column plus row is odd: odd columns on even rows, even columns on
	 * odd rows. For example, column 1, row 0 covers x 90 to 180 and y 0 to 90.
	 */
	private void dibujaTablero(){
		 
		 lienzoEscenario.drawBitmap(this.fondoTablero, 0, 0, null);
		 marco.setColor(1140850688);
		 for(int i=0; i<8; i++){
			 for(int j=0; j<8; j++){
				 if(j%2==0) {
					 if(i%2!=0){
						 lienzoEscenario.drawRect(i*90, j*90, i*90+90, j*90+90, marco);
					 }
				 }else if(i%2==0) lienzoEscenario.drawRect(i*90, j*90, i*90+90, j*90+90, marco);
			 }
		 }
		// The panel background starts at x 720, right after the eight 90-pixel columns.
		lienzoEscenario.drawBitmap(this.fondoTextos,720,0,null);
		titulo.dibuja(letras,marco);
		nivelIA.dibuja(letras,marco);
		partidasSesion.dibuja(letras,marco);
	}

	/**
	 * Draws the draw-offer dialog over the middle of the board for estado 9. Flow 12 shows only
	 * the waiting text and returns, with no buttons. Flow 9 shows proponeTablas2 with the buttons
	 * at y 355 to 405. Any other flow puts actual.name into preguntaAceptarTablas and drops the
	 * buttons to 385 to 445 to fit a second line. Positions are set on every call because
	 * dibujaBufar moves the same buttons back.
	 */
	public void dibujaPedirTablas(){
		letras.setTextAlign(Align.CENTER);
		if(estadoFlujo == 12){
			bufar.textosAInsertar(new String[]{this.getResources().getString(R.string.enEspera)}, new int[]{640, 337}, 
					new int[]{-196728,0}, new int[]{35,35}, Align.CENTER);
			bufar.dibuja(letras,marco);
			return;
		}
		else if(estadoFlujo == 9){
			bufar.textosAInsertar(new String[]{this.getResources().getString(R.string.proponeTablas2)}, new int[]{640, 337}, 
									new int[]{-196728,0}, new int[]{35,35}, Align.CENTER);
			setMidas(bufar, new int[]{380,900,302,418}, new int[]{850,1150, 4,104});
			siBufar.setPos(460, 600, 355, 405);
			setMidas(siBufar.noPulsada, new int[]{460, 600, 355, 405}, new int[]{460, 600, 355, 405});
			setMidas(siBufar.pulsada, new int[]{460, 600, 355, 405}, new int[]{460, 600, 355, 405});
			siBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{530,395}, 
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
			siBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{530,395},
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
			noBufar.setPos(680, 820, 355, 405);
			setMidas(noBufar.noPulsada, new int[]{680, 820, 355, 405}, new int[]{680, 820, 355, 405});
			setMidas(noBufar.pulsada, new int[]{680, 820, 355, 405}, new int[]{680, 820, 355, 405});
			noBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{750,395},
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
			noBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{750,395},
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		}
		else {
			bufar.textosAInsertar(new String[]{String.format(this.getResources().getString(R.string.preguntaAceptarTablas),actual.name),this.getResources().getString(R.string.preguntaAceptarTablas2)}, 
					new int[]{640,300,640,357}, new int[]{-196728,0,-196728,0}, new int[]{35,35,35,35}, Align.CENTER);
			setMidas(bufar, new int[]{310,970,252,468}, new int[]{850,1150,4,104});
			siBufar.setPos(460, 600, 385, 445);
			setMidas(siBufar.noPulsada, new int[]{460, 600, 385, 445}, new int[]{460, 600, 385, 445});
			setMidas(siBufar.pulsada, new int[]{460, 600, 385, 445}, new int[]{460, 600, 385, 445});
			siBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{530,430}, 
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
			siBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{530,430},
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
			noBufar.setPos(680, 820, 385, 445);
			setMidas(noBufar.noPulsada, new int[]{680, 820, 385, 445}, new int[]{680, 820, 385, 445});
			setMidas(noBufar.pulsada, new int[]{680, 820, 385, 445}, new int[]{680, 820, 385, 445});
			noBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{750,430},
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
			noBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{750,430},
					new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		}
		bufar.dibuja(letras,marco);
		siBufar.dibuja(letras,marco);
		noBufar.dibuja(letras,marco);
		
	}
	/**
	 * Draws the soplar dialog in the side panel, first putting siBufar and noBufar back in panel
	 * positions. bufada above 11 is an opponent piece: the question is shown with Sí and No, and
	 * its square is tinted. Otherwise the soplada notice is shown with OK, and slot bufada is
	 * tinted, taken from actual when actual is jugador1 and from contrario otherwise.
	 */
	public void dibujaBufar(){
		letras.setTextAlign(Align.CENTER);
		bufar.textosAInsertar(new String[]{"   "}, new int[]{1000,220},
				new int[]{-196864,0}, new int[]{35,35}, Align.CENTER);
		setMidas(bufar, new int[]{740,1260,185,300}, new int[]{850,1150, 4,104});
		siBufar.setPos(820, 960, 240, 290);
		setMidas(siBufar.noPulsada, new int[]{820, 960, 240, 290}, new int[]{820, 960, 240, 290});
		setMidas(siBufar.pulsada, new int[]{820, 960, 240, 290}, new int[]{820, 960, 240, 290});
		siBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{890,280}, 
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		siBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.Si)}, new int[]{890,280},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		noBufar.setPos(1040, 1180, 240, 290);
		setMidas(noBufar.noPulsada, new int[]{1040, 1180, 240, 290}, new int[]{1040, 1180, 240, 290});
		setMidas(noBufar.pulsada, new int[]{1040, 1180, 240, 290}, new int[]{1040, 1180, 240, 290});
		noBufar.noPulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{1110,285},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		noBufar.pulsada.textosAInsertar(new String[]{this.getResources().getString(R.string.No)}, new int[]{1110,285},
				new int[]{-196864,0}, new int[]{40,60}, Align.CENTER);
		if(bufada>11){
			// Removes the colour offset added on touch: bufada 23 with colorFicha 20 gives slot 3.
			byte indiceFicha = (byte)(bufada-contrario.colorFicha);
			bufar.textos[0]=this.getResources().getString(R.string.preguntaSoplarFicha);
			bufar.dibuja(letras,marco);
			siBufar.dibuja(letras,marco);
			noBufar.dibuja(letras,marco);
			marco.setColor(1140915968);
			
			// destino holds left, right, top, bottom, while drawRect wants left, top, right,
			// bottom, hence the index order 0, 2, 1, 3.
			lienzoEscenario.drawRect(contrario.fichas[indiceFicha].destino[0], contrario.fichas[indiceFicha].destino[2],
					contrario.fichas[indiceFicha].destino[1], contrario.fichas[indiceFicha].destino[3], marco);
		}
		else{
			
			bufar.textos[0]=this.getResources().getString(R.string.soplada);
			bufar.dibuja(letras,marco);
			okBufar.dibuja(letras, marco);
			marco.setColor(1140915968);
			if(actual==this.jugador1){
				lienzoEscenario.drawRect(actual.fichas[bufada].destino[0], actual.fichas[bufada].destino[2],
				actual.fichas[bufada].destino[1], actual.fichas[bufada].destino[3], marco);
			}
			else {
				lienzoEscenario.drawRect(contrario.fichas[bufada].destino[0], contrario.fichas[bufada].destino[2],
				contrario.fichas[bufada].destino[1], contrario.fichas[bufada].destino[3], marco);
			}
		}
	}
	/**
	 * Draws the scores, the turn line, the turn piece image, the exit and draw buttons, and then
	 * tints board squares by value. A value of 121 or more gets one colour; otherwise an absolute
	 * value of 60 or more gets another, so -70 is tinted as well.
	 */
	private void dibujaDatosPartida(){
		jugador1Ganadas.dibuja(letras,marco);
		jugador2Ganadas.dibuja(letras,marco);
		empatadas.dibuja(letras,marco);
		// The turn line is rebuilt on each draw because actual can change between aDibujar calls.
		turno.textos[0] = this.getResources().getString(R.string.turno)+actual.name;
		turno.dibuja(letras,marco);
		fondoFicha.dibuja(letras,marco);
		menuSalir.dibuja(letras, marco);
		pedirTablas.dibuja(letras,marco);
		if(actual.colorFicha==20) fichaNegra.dibuja(letras,marco);
		else {
			fichaBlanca.dibuja(letras,marco);
		}

		for(byte i=0; i<8; i++){
			for(byte j=0; j<8; j++){
				if(tablero[i][j]>=121){
					marco.setColor(-1996554240);
					lienzoEscenario.drawRect(i*90, j*90, i*90+90, j*90+90, marco);
				}
				else
				if(	java.lang.Math.abs(tablero[i][j])>=60){ 
					marco.setColor(1140915968);
					lienzoEscenario.drawRect(i*90, j*90, i*90+90, j*90+90, marco);
				}
			}
		}
	}
	
	/**
	 * Entry point for game state into the view. The board array is kept by reference, so the
	 * controller's later changes to it show on the next draw; invalidate asks for that draw.
	 */
	public void aDibujar(Jugador actual, Jugador contrario, byte statusGame, byte[][] tablero, byte est){

		this.actual = actual;
		this.contrario = contrario;
		this.estadoFlujo =statusGame;
		this.tablero = tablero;
		this.estado = est;
		invalidate();
	}
	
	/**
	 * Scales the touch to scene coordinates and routes it by estado, then by estadoFlujo. Buttons
	 * follow one pattern: ACTION_DOWN over a button stores its id in pulsado and reports it with
	 * false, and ACTION_UP reports true only when the finger lifts over a matching button,
	 * clearing that button's pressed flag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){

		// On the error screens any touch reports id 0 with false and is left unconsumed.
		if(estado==14 || estado==15){
			botonPulsado.pulsado((byte)0, false);
			return false;
		}
		// When jugador2 is named "Teléfono", and outside flow 7, touches go straight to Vista
		// during jugador2's turn (unless the flow is 8) and during flow 10.
		if( estadoFlujo!=7 && jugador2.name.equals("Tel\u00e9fono") 
				&& (actual.equals(jugador2) && estadoFlujo!=8 || estadoFlujo==10))
			return super.onTouchEvent(event);
		byte pulsadoAux;
		// scaleX and scaleY map view pixels to the scene coordinates that every rectangle in this
		// class uses.
		int posX=(int)(scaleX*event.getX()),posY=(int)(scaleY*event.getY());
		
		if(estado==3){
			if(event.getAction()==MotionEvent.ACTION_DOWN) controlMenuSalir(posX, posY, (byte)0);
			else if(event.getAction()==MotionEvent.ACTION_UP) controlMenuSalir(posX, posY, (byte)1);
			return true;
		}
		// In the draw dialog no other control is checked, and the event is always consumed.
		if(estado==9){
			// While its own offer waits for the peer's answer (flow 12), no Sí/No is shown or hit.
			if(estadoFlujo != 12) controlPedirTablas(posX, posY, event.getAction());
			return true;
		}
		else if((estadoFlujo != 7)){
			if(event.getAction()==MotionEvent.ACTION_DOWN && estadoFlujo!=8){
				pulsado = menuSalir.esPulsado(posX, posY);
				if(pulsado>-1){
					botonPulsado.pulsado(pulsado, false);
					return true;
				}
				
			}
			else if(event.getAction() == MotionEvent.ACTION_UP ){
				pulsadoAux=-1;
				if(pulsado==90){
					pulsadoAux=menuSalir.esPulsado(posX, posY);
					menuSalir.pulsado=false;
					if(pulsadoAux>-1)botonPulsado.pulsado(pulsadoAux, true);
					else botonPulsado.pulsado(pulsadoAux, false);
				}
				if(pulsado==90 || pulsadoAux==90) return true;
			}
		}
		switch(estadoFlujo){
		case 8: 
					// In flow 8 touches on the board are refused; only the dialog buttons in the
					// panel count.
					if(posX<720) return false;
					if(bufada>11 || bufada<0){// para decidir si quiere bufar o no
						if(event.getAction() == MotionEvent.ACTION_DOWN){ 
							pulsado = siBufar.esPulsado(posX, posY);
							if(pulsado>-1){
								botonPulsado.pulsado(pulsado, false);
								return true;
							}
							pulsado = noBufar.esPulsado(posX, posY);
							if(pulsado>-1){
								botonPulsado.pulsado(pulsado, false);
								return true;
							}
						}
						else if(event.getAction() == MotionEvent.ACTION_UP ){
							pulsadoAux= siBufar.esPulsado(posX, posY);
							siBufar.pulsado=false;
							if(pulsadoAux>-1 && pulsadoAux==pulsado){
								botonPulsado.pulsado(pulsadoAux, true);
								return true;
							}
							pulsadoAux= noBufar.esPulsado(posX, posY);
							noBufar.pulsado=false;
							if(pulsadoAux>-1 && pulsadoAux==pulsado)
								botonPulsado.pulsado(pulsadoAux, true);
						}
					}//para darse por enterado de la ficha que ha sido soplada
					else {
						if(event.getAction() == MotionEvent.ACTION_DOWN){ 
							pulsado = okBufar.esPulsado(posX, posY);
							if(pulsado>-1){
								botonPulsado.pulsado(pulsado, false);
								return true;
							}
						}
						else if(event.getAction() == MotionEvent.ACTION_UP ){
							pulsadoAux = okBufar.esPulsado(posX, posY);
							okBufar.pulsado =false;
							if(pulsadoAux>-1){
								botonPulsado.pulsado(pulsadoAux, true);
								return true;
							}
						}	
					}
			return true;
		// Flow 6 is the board in play; an unconsumed touch breaks out to Vista.
		case 6:
					// With multijugador 1, touches are swallowed while the controller has jugador2
					// to move.
					if(controlJuegoDamas.jugadorActual==jugador2
							&& controlJuegoDamas.multijugador==1) return true;
					if(estadoFlujoJugando(event, posX, posY)) return true;
		    	    break;
		case 7:
				// Flow 7 result buttons; lifting away from the pressed button reports the pressed
				// id with false, which cancels it.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					pulsado=otra.esPulsado(posX, posY);
					if(pulsado>-1){
						botonPulsado.pulsado(pulsado, false);
						return true;
					}
					pulsado=salir.esPulsado(posX, posY);
					if(pulsado>-1){
						botonPulsado.pulsado(pulsado, false);
						return true;
					}
				}
		
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(pulsado==OTRA){
						pulsadoAux = otra.esPulsado(posX, posY);
						otra.pulsado=false;
						if(pulsadoAux>-1) botonPulsado.pulsado(pulsadoAux, true);
						else botonPulsado.pulsado(pulsado, false);
						return true;
					} 
					else if(pulsado==SALIR){ 
						pulsadoAux = salir.esPulsado(posX, posY);
						salir.pulsado=false;
						if(pulsadoAux>-1) botonPulsado.pulsado(pulsadoAux, true);
						else botonPulsado.pulsado(pulsado, false);
						return true;
					}
				}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Handles board touches in flow 6. ACTION_DOWN looks for a piece in play under the finger,
	 * testing actual before contrario for each slot, then records it, sets up destinos and tocado,
	 * and notifies the controller. If no piece is hit, it tries the draw button, then any square
	 * above y 720. It returns true when the event was used.
	 */
	private boolean estadoFlujoJugando(MotionEvent event, int posX, int posY) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pulsada = -1;
			for (byte n = 0; n < 12; n++) {
				if (actual.fichas[n].enJuego && actual.fichas[n].esPulsado(posX, posY) != -1) {					 
					pulsada = indice = n;
					for (byte a = 0; a < 4; a++) {
						// The drag rectangle starts 10 pixels right of and below the piece:
						// destino {180,270,90,180} becomes {190,280,100,190}.
						destinos[a] = actual.fichas[n].destino[a] + 10;
						actual.fichas[n].moviendo = true;
					}
					tocado[0] = posX;
					tocado[1] = posY;
					controlJuegoDamas.fichaPulsada(n);
					return true;
				} 
				else if (contrario.fichas[n].enJuego && contrario.fichas[n].esPulsado(posX, posY) != -1) {
					indice = (byte)(n+contrario.colorFicha);
					pulsada = n;
					for (byte a = 0; a < 4; a++) {
						destinos[a] = contrario.fichas[n].destino[a] + 10;
						contrario.fichas[n].moviendo = true;
					}
					tocado[0] = posX;
					tocado[1] = posY;
					controlJuegoDamas.fichaPulsada(indice);
					return true;
				}
			}
			pulsado = pedirTablas.esPulsado(posX, posY);
			if (pulsado != -1){
				botonPulsado.pulsado(pulsado, false);
				return true;
			}
			
			else if(posY < 720){
				// Squares are reported as column and row: a touch at 455,100 gives column 5, row
				// 1.
				controlJuegoDamas.casillaPulsada((byte)(posX/90),(byte)(posY/90));
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release of a held piece of either player: its pulsado flag is cleared and indice
			// reset, the drag rectangle is moved once more, and fichaSoltada receives the reset
			// value -1.
			if (indice >= 0 && indice <= 11
					|| indice >= 0 + contrario.colorFicha
							&& indice <= 11 + contrario.colorFicha) {
				if(indice<=11)actual.fichas[indice].pulsado = false;
				else contrario.fichas[indice-contrario.colorFicha].pulsado = false;
				indice = -1;
				preparaParaSeleccionaCasilla2(posX, posY);
				controlJuegoDamas.fichaSoltada(indice);
				return true;
			} 
			else if(pulsado==pedirTablas.id){
				if(pedirTablas.esPulsado(posX, posY) != -1){
					pedirTablas.pulsado=true;
					botonPulsado.pulsado(pulsado, true);
				}
				else{
					pedirTablas.pulsado = false;
					pulsado = -1;
					this.invalidate();
				}
				return true;
			}
			else if(posY < 720){
				controlJuegoDamas.casillaSoltada((byte)(posX/90),(byte)(posY/90));
				return true;
			}
		}
		// Only the current player's own pieces (indice 0 to 11) are dragged; each move shifts
		// destinos and reports the square under the finger.
		if (event.getAction() == MotionEvent.ACTION_MOVE && indice >= 0
				&& indice <= 11) {
			preparaParaSeleccionaCasilla2(posX, posY);
			controlJuegoDamas.fichaArrastrada((byte)(posX/90),(byte)(posY/90));
			return true;
		}
		return false;
	}
	/**
	 * Moves the drag rectangle by the finger's change since the last event: from 100,100 to 130,95
	 * it adds 30 to left and right and -5 to top and bottom.
	 */
	private void preparaParaSeleccionaCasilla2(int posX, int posY) {
		int   x= posX - tocado[0];//diferencia con el toque anterior
		int   y= posY - tocado[1];
		destinos[0]+=x;
		destinos[1]+=x;
		destinos[2]+=y;
		destinos[3]+=y;
		tocado[0]= posX;
		tocado[1]=posY;	
	}
	
	/**
	 * Handles the Sí and No buttons of the draw dialog with the same press and release matching as
	 * flow 8. A release that matches neither reports -1 with true, and releasing on No also clears
	 * the draw button. It returns true only when a matching button was hit.
	 */
	private boolean controlPedirTablas(int posX, int posY, int accion){
		if(accion == MotionEvent.ACTION_DOWN){ 
			pulsado = siBufar.esPulsado(posX, posY);
			if(pulsado>-1){
				botonPulsado.pulsado(pulsado, false);
				return true;
			}
			pulsado = noBufar.esPulsado(posX, posY);
			if(pulsado>-1){
				botonPulsado.pulsado(pulsado, false);
				return true;
			}
		}
		else if(accion == MotionEvent.ACTION_UP ){
			byte pulsadoAux= siBufar.esPulsado(posX, posY);
			siBufar.pulsado=false;
			if(pulsadoAux>-1 && pulsadoAux==pulsado){
				botonPulsado.pulsado(pulsadoAux, true);
				return true;
			}
			pulsadoAux= noBufar.esPulsado(posX, posY);
			noBufar.pulsado=false;
			if(pulsadoAux>-1 && pulsadoAux==pulsado){
				pedirTablas.pulsado=false;
				botonPulsado.pulsado(pulsadoAux, true);
				return true;
			}
			else{
				botonPulsado.pulsado((byte)-1, true);
			}
		}
		return false;
	}

	/**
	 * Read by dibujaBufar and by the flow 8 touch handling to choose between the yes/no question
	 * and the OK notice.
	 */
	public void setBufada(byte bufar){
		this.bufada=bufar;
	}
	/**
	 * Releases the exit-menu buttons and the draw button before Vista's own cleanup. onDraw and
	 * onTouchEvent use these nulled fields, so this belongs after the view's last use.
	 */
	@Override
	public void borrar(){
		for(byte i=0; i<this.botonesSalir.length; i++){
			botonesSalir[i].borrar();
			botonesSalir[i]=null;
		}
		botonesSalir =null;
		pedirTablas.borrar();
		pedirTablas=null;
		super.borrar();
	}
	/**
	 * Prints the board to standard output one row per line, columns left to right, matching
	 * tablero[column][row]; a zero cell prints as 00.
	 */
	private void dibujarTablero(byte tablero[][]){
		System.out.println("IA.dibujarTablero()");
		for(byte x=0;x<8;x++){
			for(byte y=0; y<8; y++){
				System.out.print(tablero[y][x]+((tablero[y][x]==0)?"0 "  : " "));
			}
			System.out.println("");
		}
	}
}
