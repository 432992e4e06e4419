/*
 * Draws the naval battle game screen into an off-screen bitmap and turns touches into button and
 * cell events for an outside controller. The controller pushes the players, estado and estadoFlujo
 * through aDibujar, which triggers onDraw. onDraw picks what to paint from those two values and
 * finally copies the bitmap onto the view canvas. Touches are scaled into scene coordinates and
 * routed by the same state pair: placing the fleet by dragging or tapping ship buttons, picking a
 * target cell, or pressing the end-of-game and exit buttons. Results leave through botonPulsado (a
 * control id plus a press/confirm flag) and casillaPulsada (a column and row), while the touch
 * handlers and the drawing code share the ship rectangles, the selected index and the last touch
 * position.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

/**
 * The scene is laid out in fixed pixels: a 10 by 10 board of 72-pixel cells fills x 0..719, and
 * the text panel and side controls are drawn from x 719 onward.
 */
public class EscenarioJuegoBatallaNaval extends Vista {
    private static final String CLASS_LOG = "EscenarioJuegoBatallaNaval.";
	
	/**
	 * Ids of the continue and repeat buttons, checked in touchColocarFlota when estadoFlujo is 8
	 * or 10 and passed on to botonPulsado.
	 */
	public static final byte		REPETIR			= 1;
	public static final byte		CONTINUAR		= 0;
	
	/**
	 * Ids of the end-of-game buttons; in estadoFlujo 11 onTouchEvent keeps the pressed one in
	 * pulsado between the down and up events and matches the release against it.
	 */
	public static final byte		OTRA			= 0;
	public static final byte		SALIR			= 1;

	/**
	 * Ids reported for the rotate button and for the button labelled with R.string.aleatorio; they
	 * stay below the ship ids 10 to 16, so in touchColocarFlota a pulsado above 9 marks a ship
	 * drag.
	 */
	public static final byte		GIRAR_ID		= 6;
	public static final byte		AUTOMAGICO_ID	= 7;

	/**
	 * dibujarMares sets this to jugador1 when numeroJugadoresActual is 0, and dibujarBarcos
	 * switches it to jugador1 only for the length of its loop.
	 */
	Jugador							jugadorActual;				// Puntero al
															// jugador al
															// cual se le
															// dibuja la flota
	Jugador							jugador1;					// Primer
																// Jugador
	Jugador							jugador2;					// Segundo
																// Jugador
	public byte						numeroJugadoresActual;
	/**
	 * Selects which level string (0, 1 or 2) setTextos puts under the title.
	 */
	public byte						nivel;
	public boolean						jugadorGana;
	/**
	 * Id of the exit button recorded on ACTION_DOWN, or -1; comprobarBotonMenuSalir needs it on
	 * ACTION_UP to tell a completed tap from a press that slid off the button.
	 */
	private byte						pulsadoMenuSalir = -1;
	
	/**
	 * Set when a touch lands on the board while a ship is selected, so the matching ACTION_UP
	 * commits that ship to the touched cell instead of treating the release as a drag.
	 */
	boolean moverPulsando = false;

	/**
	 * Index 0..6 of the selected ship in barcos and in the player's barcos, or -1 for none; it
	 * equals the ship button id minus 10.
	 */
	byte indice;

	/**
	 * desPX/desPY hold the last drag step in scene pixels and posXMove/posYMove the touch position
	 * it was measured from; seleccionaCasilla adds the step to the selected ship's image
	 * rectangle.
	 */
	int desPX, desPY, posXMove, posYMove;
	
	org.rennotec.cincoenuno.CasillaPulsada				casillaPulsada;

	private Comprobaciones					comprobaciones;

	EfectosSonido					efectosSonido;

	/**
	 * Sub-state inside estado 4; imprimeEstadoFlujo names them 6 COLOCAR_FLOTA, 7 CONFIRMAR_FLOTA,
	 * 8 CAMBIO_JUGADOR_1, 9 JUGANDO, 10 CAMBIO_JUGADOR_2, 11 FIN_PARTIDA and 12 EN_ESPERA.
	 */
	byte							estadoFlujo;

	ImagenTexto						nivelIA;
	ImagenTexto						partidasSesion;
	ImagenTexto						titulo;						// Titulo de
																// la pantalla
	ImagenTexto						turno;
	ImagenTexto						marPetit;
	ImagenTexto						tocado;
	ImagenTexto						fallado;
	ImagenTexto						jugador1Ganadas;
	ImagenTexto						jugador2Ganadas;
	ImagenTexto						hasGanado;
	ImagenTexto						hasPerdido;

	BotonTexto						girar;
	BotonTexto						automagico;
	BotonTexto						otra;
	BotonTexto						salir;
	BotonTexto						menuSalir;
	BotonTexto						continuar;
	BotonTexto						repetir;

	/**
	 * One button per ship, in the same order as the player's barcos; drawing rewrites its
	 * noPulsada.dstImg in several states, so the rectangle only means something right after the
	 * code that set it.
	 */
	BotonBarco[]					barcos;

	/**
	 * Values 1 and 3 change behaviour here: 1 together with numeroJugadoresActual 1 makes drawing
	 * and target picking use jugador1, and 3 selects the two-line prompt in estadoFlujo 10.
	 */
	private byte						tipoMultijugador;
	private byte tipoFin;
	
	boolean						alAzar;

	/**
	 * Id of the control pressed on ACTION_DOWN, -1 for none, or 100 as the tap marker of
	 * estadoFlujo 10; ACTION_MOVE and ACTION_UP read it to decide whether a ship is being dragged
	 * or a button press should be confirmed.
	 */
	byte							pulsado;

	int								tablas;

	private String					nombreGanador;

	int				partidasJugadas;

	int[]							origenTextos;
	int[]							destinoTextos;

	/**
	 * Loads the three backgrounds and the element coordinate tables; the widgets are built later
	 * by agregaElements.
	 */
	public EscenarioJuegoBatallaNaval(Activity context, Comprobaciones comprobaciones,
			Preferencias preferencias, BotonPulsado botonPulsado) {
		super(context, preferencias, botonPulsado);
		this.comprobaciones = comprobaciones;
		alAzar = false;
		pulsado = -1;
		tablas = 0;
		// elementos is passed as the source bitmap to the ship, hit, miss, small-sea, result and
		// several button images built in agregaElements.
		elementos = cargaMapa(R.raw.elementosbn);
		fondoTextos = cargaMapa(R.raw.fondotextostresenraya);
		fondoTablero = cargaMapa(R.raw.mar);

		Bitmap elementos = this.elementos;
		origenTextos = getResources().getIntArray(
				R.array.bnTextosOrigen);
		destinoTextos = getResources().getIntArray(
				R.array.bnTextosDestino);
		// destinoElementos holds four ints per on-screen element in setPos order (left, right,
		// top, bottom); ship k uses entries 4k to 4k+3.
		origenElementos = getResources().getIntArray(
				R.array.bnElementosOrigen);
		destinoElementos = getResources().getIntArray(
				R.array.bnElementosDestino);
	}

	public void setEfectosSonido(EfectosSonido efectosSonido) {
		this.efectosSonido = efectosSonido;
	}

	/**
	 * 
	 */
	public void agregaElements() {
		// Builds every widget of the screen; it must run before the first draw in estado 4 and
		// before any touch, because those use the widgets without null checks.
		super.agregaMenuSalir(R.string.BatallaNaval);
		origenElementos = getResources().getIntArray(R.array.bnElementosOrigen);
		destinoElementos = getResources().getIntArray(R.array.bnElementosDestino);

		// T?tulo
		titulo = new ImagenTexto(null, lienzoEscenario, null, null);
		// setMidas receives two rectangles in left, right, top, bottom order.
		titulo.setColores(0x55FFFFFF, 0, 0, 50);
		setMidas(titulo, new int[] { 775, 1225, 10, 80 }, new int[] { 850, 1150, 4,
				104 });

		// NivelIA
		nivelIA = new ImagenTexto(null, lienzoEscenario, null, null);
		setMidas(nivelIA, new int[] { 797, 1197, 90, 140 }, new int[] { 797, 1197,
				90, 140 });
		// The level line gets a translucent white backing only when numeroJugadoresActual is 0,
		// the same case in which setTextos gives it visible text.
		if (numeroJugadoresActual == 0) {
			nivelIA.setColores(0x55FFFFFF, 0, 0, 50);
		} else {
			nivelIA.setColores(0, 0, 0, 50);
		}

		// Turno
		turno = new ImagenTexto(null, lienzoEscenario, null, null);
		turno.setColores(0x22FFFFFF, 0, 0, 0);
		setMidas(turno, new int[] { 740, 1240, 570, 620 }, new int[] { 937, 1037, 100,
				150 });
		
		// Bot?n Girar
		girar = new BotonTexto(lienzoEscenario, null, null, GIRAR_ID);
		// The rotate button's hit area matches its drawn rectangle, x 730..990 and y 490..550.
		girar.setPos(730, 990, 490, 550);
		girar.creaImagen(null, 0x55CCCCCC, 0, 0, 0);
		setMidas(girar.noPulsada, new int[] { 730, 990, 490, 550 }, new int[] { 730,
				990, 490, 550 });
		girar.creaImagen(null, 0x55CCCCCC, 0x33000000, 0, 0);
		setMidas(girar.pulsada, new int[] { 730, 990, 490, 550 }, new int[] { 730,
				990, 490, 550 });

		// Bot?n Automagico
		automagico = new BotonTexto(lienzoEscenario, null, null,
				AUTOMAGICO_ID);
		automagico.setPos(1010, 1270, 490, 550);
		automagico.creaImagen(null, 0x55CCCCCC, 0, 0, 0);
		setMidas(automagico.noPulsada, new int[] { 1010, 1270, 490, 550 }, new int[] {
				1010, 1270, 490, 550 });
		automagico.creaImagen(null, 0x55CCCCCC, 0x33000000, 0, 0);
		setMidas(automagico.pulsada, new int[] { 1010, 1270, 490, 550 }, new int[] {
				1010, 1270, 490, 550 });

		// MenuSalir
		menuSalir = new BotonTexto(lienzoEscenario, null, null, (byte) 4);
		// Exit button, reported with id 4 through comprobarBotonMenuSalir.
		menuSalir.setPos(730, 890, 640, 700);
		menuSalir.creaImagen(null, 0x55CCCCCC, 0, 0, 0);
		setMidas(menuSalir.noPulsada, new int[] { 730, 890, 640, 700 }, new int[] {
				730, 890, 640, 700 });
		menuSalir.creaImagen(null, 0x55CCCCCC, 0x33000000, 0, 0);
		setMidas(menuSalir.pulsada, new int[] { 730, 890, 640, 700 }, new int[] { 730,
				890, 640, 700 });

		// **************************************** Barcos
		this.barcos = new BotonBarco[7];
		this.barcos[0] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 10);
		this.barcos[0].setPos(destinoElementos[0], destinoElementos[1],
				destinoElementos[2], destinoElementos[3]);
		this.barcos[0].creaImagen(elementos, 0, 0, 0, 0);
		// limites takes one offset into origenElementos and one into destinoElementos; ships 2 and
		// 3 share source offset 8 and ships 4 to 6 share offset 12, while each keeps its own
		// destination.
		limites(this.barcos[0].noPulsada, 0, 0, origenElementos, destinoElementos);
		this.barcos[1] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 11);
		this.barcos[1].setPos(destinoElementos[4], destinoElementos[5],
				destinoElementos[6], destinoElementos[7]);
		this.barcos[1].creaImagen(elementos, 0, 0, 0, 0);
		limites(this.barcos[1].noPulsada, 4, 4, origenElementos, destinoElementos);
		this.barcos[2] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 12);
		this.barcos[2].setPos(destinoElementos[8], destinoElementos[9],
				destinoElementos[10], destinoElementos[11]);
		this.barcos[2].creaImagen(elementos, 0, 0, 0, 0);
		limites(this.barcos[2].noPulsada, 8, 8, origenElementos, destinoElementos);
		this.barcos[3] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 13);
		this.barcos[3].setPos(destinoElementos[12], destinoElementos[13],
				destinoElementos[14], destinoElementos[15]);
		this.barcos[3].creaImagen(elementos, 0, 0, 0, 0);
		limites(this.barcos[3].noPulsada, 8, 12, origenElementos, destinoElementos);
		this.barcos[4] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 14);
		this.barcos[4].setPos(destinoElementos[16], destinoElementos[17],
				destinoElementos[18], destinoElementos[19]);
		this.barcos[4].creaImagen(elementos, 0, 0, 0, 0);
		limites(this.barcos[4].noPulsada, 12, 16, origenElementos, destinoElementos);
		this.barcos[5] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 15);
		this.barcos[5].setPos(destinoElementos[20], destinoElementos[21],
				destinoElementos[22], destinoElementos[23]);
		this.barcos[5].creaImagen(elementos, 0, 0, 0, 0);
		limites(this.barcos[5].noPulsada, 12, 20, origenElementos, destinoElementos);
		this.barcos[6] = new BotonBarco(lienzoEscenario, fuenteElemento,
				destinoElemento, (byte) 16);
		this.barcos[6].setPos(destinoElementos[24], destinoElementos[25],
				destinoElementos[26], destinoElementos[27]);
		this.barcos[6].creaImagen(elementos, 0, 0, 0, 0);
		limites(this.barcos[6].noPulsada, 12, 24, origenElementos, destinoElementos);

		// Each ship's hit area is reset to its final image rectangle, and that rectangle is saved
		// as destinoOriginal, the dock slot that toDestinoOriginal restores and drawColocarFlota
		// shades when the ship is picked up.
		for (byte i = 0; i < 7; i++) {
			this.barcos[i].setPos(this.barcos[i].noPulsada.dstImg[0],
					this.barcos[i].noPulsada.dstImg[1],
					this.barcos[i].noPulsada.dstImg[2],
					this.barcos[i].noPulsada.dstImg[3]);
			this.barcos[i].setDestinoOriginal();
		}

		// **************************************** Turno Jugador1
		jugador1Ganadas = new ImagenTexto(null, lienzoEscenario, null, null);
		jugador1Ganadas.setColores(0x22FFFFFF, 0, 0, 0);
		setMidas(jugador1Ganadas, new int[] { 740, 1240, 450, 500 }, new int[] { 937,
				1037, 100, 150 });

		// **************************************** Turno Jugador2
		jugador2Ganadas = new ImagenTexto(null, lienzoEscenario, null, null);
		jugador2Ganadas.setColores(0x22FFFFFF, 0, 0, 0);
		setMidas(jugador2Ganadas, new int[] { 740, 1240, 510, 560 }, new int[] { 937,
				1037, 100, 150 });

		// **************************************** Partidas Jugadas
		partidasSesion = new ImagenTexto(null, lienzoEscenario, null, null);
		partidasSesion.setColores(0, 0, 0, 40);

		// **************************************** Letras
		tocado = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
				destinoElemento);
		// Hit and miss images get no fixed destination; dibujarMares and dibujarMares2 set their
		// dstImg for each cell before each draw, 72 pixels wide on the main board or 29 on the
		// small one.
		limites(tocado, 36, 0, origenElementos, null);

		fallado = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
				destinoElemento);
		limites(fallado, 40, 0, origenElementos, null);

		// **************************************** Botones Continuar y Repetir
		continuar = new BotonTexto(lienzoEscenario, fuenteElemento,
				destinoElemento, CONTINUAR);
		continuar.setPos(destinoElementos[28], destinoElementos[29],
				destinoElementos[30], destinoElementos[31]);
		// Each of these buttons gets two creaImagen calls before noPulsada and pulsada are
		// configured; the pressed look uses source offset 20 instead of 16.
		continuar.creaImagen(elementos, 0, 0, 0, 0);
		continuar.creaImagen(elementos, 0, 0, 0, 0);
		limites(continuar.noPulsada, 16, 28, origenElementos, destinoElementos);
		limites(continuar.pulsada, 20, 28, origenElementos, destinoElementos);
		repetir = new BotonTexto(lienzoEscenario, fuenteElemento,
				destinoElemento, REPETIR);
		repetir.setPos(destinoElementos[32], destinoElementos[33],
				destinoElementos[34], destinoElementos[35]);
		repetir.creaImagen(elementos, 0, 0, 0, 0);
		repetir.creaImagen(elementos, 0, 0, 0, 0);
		limites(repetir.noPulsada, 16, 32, origenElementos, destinoElementos);
		limites(repetir.pulsada, 20, 32, origenElementos, destinoElementos);

		// **************************************** Mar Peque?o
		marPetit = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		// marPetit's dstImg[0] and dstImg[2] are the origin of the small 29-pixel board where the
		// player's own sea and ships are drawn.
		limites(marPetit, 44, 36, origenElementos, destinoElementos);

		// **************************************** Has ganado
		hasGanado = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		// hasGanado and hasPerdido share the same source and destination offsets; only their text
		// and colour, set in setTextos, tell them apart.
		limites(hasGanado, 24, 40, origenElementos, destinoElementos);

		// **************************************** Has perdido
		hasPerdido = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(hasPerdido, 24, 40, origenElementos, destinoElementos);

		// **************************************** Bot?n Otra y Salir
		otra = new BotonTexto(lienzoEscenario, fuenteElemento,
				destinoElemento, OTRA);
		otra.setPos(destinoElementos[44], destinoElementos[45],
				destinoElementos[46], destinoElementos[47]);
		otra.creaImagen(elementos, 0, 0, 0, 0);
		otra.creaImagen(elementos, 0, 0, 0, 0);
		limites(otra.noPulsada, 16, 44, origenElementos, destinoElementos);
		limites(otra.pulsada, 20, 44, origenElementos, destinoElementos);
		salir = new BotonTexto(lienzoEscenario, fuenteElemento,
				destinoElemento, SALIR);
		salir.setPos(destinoElementos[48], destinoElementos[49],
				destinoElementos[50], destinoElementos[51]);
		salir.creaImagen(elementos, 0, 0, 0, 0);
		salir.creaImagen(elementos, 0, 0, 0, 0);
		limites(salir.noPulsada, 16, 48, origenElementos, destinoElementos);
		limites(salir.pulsada, 20, 48, origenElementos, destinoElementos);

		// setTextos reads jugador1 and jugador2, so both must already be set through aDibujar when
		// this runs.
		setTextos();
	}

	/**
	 * 
	 */
	public void setTextos() {
		// T?tulo
		titulo.textosAInsertar(
				new String[] { getResources().getString(
						R.string.BatallaNaval) }, new int[] { 1000, 60 },
				new int[] { 0xFF000000, 0 }, new int[] { 50, 50 },
				Paint.Align.CENTER);

		// NivelIA
		String n;
		// The bracketed level name appears only when numeroJugadoresActual is 0; with any other
		// player count the line holds an empty string.
		if (numeroJugadoresActual == 0) {
			switch (nivel) {
			case 0:
				n = "("
						+ getResources()
								.getString(R.string.nivel0) + ")";
				break;
			case 1:
				n = "("
						+ getResources()
								.getString(R.string.nivel1) + ")";
				break;
			case 2:
				n = "("
						+ getResources()
								.getString(R.string.nivel2) + ")";
				break;
			default:
				// A nivel outside 0..2 hands textosAInsertar a null string.
				n = null;
			}
		} else
			n = "";
		// Labels are placed by explicit scene points; the int arrays give position, colours and
		// sizes in the order textosAInsertar takes them.
		nivelIA.textosAInsertar(new String[] { n }, new int[] { 1000, 130 },
				new int[] { 0xFF000000, 0 }, new int[] { 40, 40 },
				Paint.Align.CENTER);

		// Partidas Jugadas
		partidasSesion.textosAInsertar(
				new String[] { "("
						+ getResources().getString(
								R.string.partidasSesion) + partidasJugadas
						+ ")" }, new int[] { 910, 690 },
				new int[] { 0xFF000000, 0 }, new int[] { 32, 32 },
				Paint.Align.LEFT);

		// Ganadas Jugador1
		jugador1Ganadas.textosAInsertar(
				new String[] { jugador1.nombre + " : " + jugador1.ganadas },
				new int[] { 750, 545 }, new int[] { 0xFF000000, 0 },
				new int[] { 35, 40 }, Paint.Align.LEFT);

		// Ganadas Jugador2
		jugador2Ganadas.textosAInsertar(
				new String[] { jugador2.nombre + " : " + jugador2.ganadas },
				new int[] { 750, 485 }, new int[] { 0xFF000000, 0 },
				new int[] { 35, 40 }, Paint.Align.LEFT);

		// Turno
		turno.textosAInsertar(
				new String[] { getResources().getString(R.string.turno) },
				new int[] { 750, 605 }, new int[] { 0xFF000000, 0 },
				new int[] { 35, 40 }, Paint.Align.LEFT);

		// Bot?n de girar
		girar.noPulsada.textosAInsertar(
				new String[] { getResources().getString(R.string.girar) },
				new int[] { 860, 537 }, new int[] { 0xFFCCCCCC, 0 },
				new int[] { 50, 60 }, Paint.Align.CENTER);
		// Pressed and unpressed looks of rotate carry identical text; only the arguments of their
		// creaImagen calls differ.
		girar.pulsada.textosAInsertar(
				new String[] { getResources().getString(R.string.girar) },
				new int[] { 860, 537 }, new int[] { 0xFFCCCCCC, 0 },
				new int[] { 50, 60 }, Paint.Align.CENTER);

		// Bot?n de automagico
		automagico.noPulsada.textosAInsertar(
				new String[] { getResources().getString(R.string.aleatorio) },
				new int[] { 1150, 537 }, new int[] { 0xFFCCCCCC, 0 },
				new int[] { 50, 60 }, Paint.Align.CENTER);
		automagico.pulsada.textosAInsertar(
				new String[] { getResources().getString(R.string.aleatorio) },
				new int[] { 1150, 537 }, new int[] { 0xFFCCCCCC, 0 },
				new int[] { 50, 60 }, Paint.Align.CENTER);

		// MenuSalir
		menuSalir.noPulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.Salir) }, new int[] { 810, 690 },
				new int[] { 0xFFCCCCCC, 0 }, new int[] { 50, 60 },
				Paint.Align.CENTER);
		menuSalir.pulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.Salir) }, new int[] { 810, 690 },
				new int[] { 0xFFCCCCCC, 0 }, new int[] { 50, 60 },
				Paint.Align.CENTER);

		// HasGanado
		hasGanado.textosAInsertar(
				new String[] { getResources().getString(
						R.string.ganado) }, new int[] { 1000, 550 },
				new int[] { 0xFF006600, 0 }, new int[] { 50, 50 },
				Paint.Align.CENTER);

		// HasPerdido
		hasPerdido.textosAInsertar(
				new String[] { getResources().getString(
						R.string.perdido) }, new int[] { 1000, 550 },
				new int[] { 0xFF003C01, 0 }, new int[] { 50, 50 },
				Paint.Align.CENTER);

		// Bot?n otra
		otra.noPulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.otra) }, new int[] { 870, 675 },
				new int[] { 0xFFFDF7F6, 0 }, new int[] { 42, 60 },
				Paint.Align.CENTER);
		// Unlike continuar and repetir, the otra and salir buttons dim their text colour when
		// pressed.
		otra.pulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.otra) }, new int[] { 870, 675 },
				new int[] { 0xFFB7B6AE, 0 }, new int[] { 42, 60 },
				Paint.Align.CENTER);

		// Bot?n salir
		salir.noPulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.Salir) }, new int[] { 1120, 675 },
				new int[] { 0xFFFDF7F6, 0 }, new int[] { 55, 60 },
				Paint.Align.CENTER);
		salir.pulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.Salir) }, new int[] { 1120, 675 },
				new int[] { 0xFFB7B6AE, 0 }, new int[] { 55, 60 },
				Paint.Align.CENTER);

		// Bot?n continuar
		continuar.noPulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.Continuar) }, new int[] { 870, 454 },
				new int[] { 0xFFFFFFFF, 0 }, new int[] { 36, 50 },
				Paint.Align.CENTER);
		continuar.pulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.Continuar) }, new int[] { 870, 454 },
				new int[] { 0xFFFFFFFF, 0 }, new int[] { 36, 50 },
				Paint.Align.CENTER);

		// Bot?n repetir
		repetir.noPulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.repetir) }, new int[] { 1137, 454 },
				new int[] { 0xFFFFFFFF, 0 }, new int[] { 45, 50 },
				Paint.Align.CENTER);
		repetir.pulsada.textosAInsertar(
				new String[] { getResources().getString(
						R.string.repetir) }, new int[] { 1137, 454 },
				new int[] { 0xFFFFFFFF, 0 }, new int[] { 45, 50 },
				Paint.Align.CENTER);
	}

	/**
	 * 
	 */
	public void inicializarBarcos() {
		// Quitamos la selecci?n al barco seleccionado
		if (this.indice >= 0) {
			barcos[indice].horizontal = true;
			barcos[indice].pulsado = false;
		}

		// With indice at -1 no ship counts as selected, so drawColocarFlota skips the lifted-ship
		// pass and the next ship tap starts a fresh selection.
		this.indice = -1;
		for (byte i = 0; i < 7; i++) {
			barcos[i].horizontal = true;
			barcos[i].pulsado = false;
			// toDestinoOriginal puts the image back in its dock slot, and setPos then makes the
			// hit area match it so taps land where the ship is drawn.
			barcos[i].toDestinoOriginal();
			barcos[i].setPos(barcos[i].noPulsada.dstImg[0], barcos[i].noPulsada.dstImg[1],
					barcos[i].noPulsada.dstImg[2], barcos[i].noPulsada.dstImg[3]);
		}
	}

	/**
	 * @param casillaPulsada the casillaPulsada to set
	 */
	public void setCasillaPulsada(org.rennotec.cincoenuno.CasillaPulsada casillaPulsada) {
		this.casillaPulsada = casillaPulsada;
	}

	/**
	 * 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The scene is painted into lienzoEscenario first and copied to the real canvas only at
		// the end, scaled from src to dst.
		lienzoEscenario.drawColor(0xFF000000);

		// The connection-error (15) and different-games (14) screens draw even without a current
		// player, then fall through to the final copy because estado is neither 4 nor 3.
		if (estado == 15) {
			super.dibujaErrorDeConexion();
		} else if (estado == 14) {
			super.dibujaJuegosDistintos();
		}else if (jugadorActual == null) {
			// Returning here also skips the final copy to the canvas.
			return;
		}

		if (estado == 4) {
			// Fondos
			switch (estadoFlujo) {
			// estadoFlujo 10 replaces the board with a text prompt on black; a touch anywhere then
			// confirms, as handled in onTouchEvent.
			case 10:
				letras.setColor(0xFFFFFFFF);
				letras.setTextSize(45);
				letras.setTextAlign(Paint.Align.LEFT);
				// Only tipoMultijugador 3 shows the two-line prompt; other modes show the waiting
				// text.
				if (tipoMultijugador == 3) {
					lienzoEscenario
							.drawText(
									getResources().getString(
											R.string.tocalapantalla), 100, 100,
									letras);
					lienzoEscenario.drawText(getResources().getString(
							R.string.paracambiar), 200, 200, letras);
				} else {
					lienzoEscenario.drawText(getResources().getString(
							R.string.esperando), 200, 200, letras);
				}
				// letras is shared by every text draw, so it is set back to black, size 20, after
				// the prompt.
				letras.setColor(0xFF000000);
				letras.setTextSize(20);
				break;
			default:
				// Fondos
				lienzoEscenario.drawBitmap(fondoTablero, 0, 0, null);
				lienzoEscenario.drawBitmap(fondoTextos, 719, 0, null);

				// Titulo
				titulo.dibuja(letras, marco);

				// NivelIA
				nivelIA.dibuja(letras, marco);

				// GanadasSesion
				partidasSesion.textos[0] = "("
						+ getResources().getString(R.string.partidasSesion)
						+ partidasJugadas + ")";
				// The session count is hidden on the end-of-game screen.
				if (estadoFlujo != 11) {
					partidasSesion.dibuja(letras, marco);
				}

				// L?neas
				marco.setStyle(Paint.Style.STROKE);
				// Ten lines each way at multiples of 72 (0 to 648) mark the cells of the board; no
				// line is drawn at 720.
				marco.setColor(0xFF4673E3);
				marco.setStrokeWidth(6);
				for (byte i = 0; i < 10; i++) {
					lienzoEscenario.drawLine(0, i * 72, 719, i * 72, marco);
					lienzoEscenario.drawLine(i * 72, 0, i * 72, 719, marco);
				}

				// Per sub-state: 6 and 8 draw the placement view (8 adds continue and repeat), 9
				// and 12 the battle view, 11 the result screen; other values show only the board
				// and the panel.
				switch (estadoFlujo) {
				case 6:
					drawColocarFlota();
					break;
				case 8:
					continuar.dibuja(letras, marco);
					repetir.dibuja(letras, marco);
					drawColocarFlota();
					break;
				// Waiting (12) draws the same battle view as playing (9); only touches differ,
				// since onTouchEvent ignores them in 12.
				case 9:
				case 12:
					// MarPetit
					marPetit.dibuja(letras, marco);
					
					// barcos
					dibujarBarcos();

					// Jugador Actual
					turno.textos[0] = getResources().getString(R.string.turno)
							+ jugadorActual.nombre;
					turno.dibuja(letras, marco);
					
					// MenuSalir
					menuSalir.dibuja(letras, marco);

					// Jugador 1
					jugador1Ganadas.textos[0] = jugador1.nombre + " : "
							+ jugador1.ganadas;
					jugador1Ganadas.dibuja(letras, marco);

					// Jugador 2
					jugador2Ganadas.textos[0] = jugador2.nombre + " : "
							+ jugador2.ganadas;
					jugador2Ganadas.dibuja(letras, marco);

					dibujarMares();
					break;
				// The result screen repeats the small board and ships but replaces turn, scores
				// and seas with the won or lost banner and the otra and salir buttons.
				case 11:
					marPetit.dibuja(letras, marco);
					// barcos
					dibujarBarcos();

					// Ganado o perdido
					if (jugadorGana) {
						hasGanado.dibuja(letras, marco);
					} else {
						hasPerdido.dibuja(letras, marco);
					}

					otra.dibuja(letras, marco);
					salir.dibuja(letras, marco);

					// Copying and returning here means the estado 3 check below is never reached
					// from this branch.
					canvas.drawBitmap(escenario, src, dst, null);
					return;
				}
			}
		} else if (estado == 3)
			dibujarMenuSalir(false);

		// Every other path ends here, including the error screens and the estado 3 exit menu.
		canvas.drawBitmap(escenario, src, dst, null);
	}

	/**
	 * 
	 */
	private void dibujarMares() {
		// With numeroJugadoresActual 1 and tipoMultijugador 1 the seas are drawn by dibujarMares2
		// instead.
		if ((numeroJugadoresActual == 1) && (tipoMultijugador == 1)) {
			dibujarMares2();
			return;
		}
		int tamCasilla = 72;
		byte estadoCasilla;

		// With numeroJugadoresActual 0 the painted seas are always jugador1's, and jugadorActual
		// stays changed after this frame.
		if (numeroJugadoresActual == 0) {
			jugadorActual = jugador1;
		}

		// Cell values carry a highlight offset: above 50 subtract 50, 31 to 50 subtract 30, 30 or
		// below as is; the result 1 draws a miss and 3 a hit. For example 53 gives a hit under a
		// red tint, 31 a miss under a green tint, and exactly 50 decodes to 20 and shows only the
		// red tint.
		for (byte i = 0; i < 10; i++) {
			for (byte j = 0; j < 10; j++) {
				// Valor de la casilla sin la marca de resaltado
				if (jugadorActual.marEnemigo[i][j] > 50) {
					estadoCasilla = (byte) (jugadorActual.marEnemigo[i][j] - 50);
				} else if (jugadorActual.marEnemigo[i][j] <= 30) {
					estadoCasilla = jugadorActual.marEnemigo[i][j];
				} else {
					estadoCasilla = (byte) (jugadorActual.marEnemigo[i][j] - 30);
				}

				switch (estadoCasilla) {
				case 1:
					fallado.dstImg[0] = i * tamCasilla;
					fallado.dstImg[1] = fallado.dstImg[0] + tamCasilla;
					fallado.dstImg[2] = j * tamCasilla;
					fallado.dstImg[3] = fallado.dstImg[2] + tamCasilla;
					fallado.dibuja(letras, marco);
					break;
				case 3:
					tocado.dstImg[0] = i * tamCasilla;
					tocado.dstImg[1] = tocado.dstImg[0] + tamCasilla;
					tocado.dstImg[2] = j * tamCasilla;
					tocado.dstImg[3] = tocado.dstImg[2] + tamCasilla;
					tocado.dibuja(letras, marco);
					break;
				}

				// The tint follows the raw value: 50 and up red, 30 to 49 green, both translucent
				// over the 72-pixel cell.
				if (jugadorActual.marEnemigo[i][j] >= 50) {
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x55FF0000);
					lienzoEscenario.drawRect(i * tamCasilla, j * tamCasilla, i * tamCasilla
							+ tamCasilla, j * tamCasilla + tamCasilla, marco);
				} else if (jugadorActual.marEnemigo[i][j] >= 30) {
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x5500FF00);
					lienzoEscenario.drawRect(i * tamCasilla, j * tamCasilla, i * tamCasilla
							+ tamCasilla, j * tamCasilla + tamCasilla, marco);
				}

				// The own sea is read raw, without removing the offset, so only plain values 1 and
				// 3 show a miss or hit on the small 29-pixel board at marPetit's origin.
				switch (jugadorActual.marPropio[i][j]) {
				case 1:
					fallado.dstImg[0] = marPetit.dstImg[0] + i * 29;
					fallado.dstImg[1] = fallado.dstImg[0] + 29;
					fallado.dstImg[2] = marPetit.dstImg[2] + j * 29;
					fallado.dstImg[3] = fallado.dstImg[2] + 29;
					fallado.dibuja(letras, marco);
					break;
				case 3:
					tocado.dstImg[0] = marPetit.dstImg[0] + i * 29;
					tocado.dstImg[1] = tocado.dstImg[0] + 29;
					tocado.dstImg[2] = marPetit.dstImg[2] + j * 29;
					tocado.dstImg[3] = tocado.dstImg[2] + 29;
					tocado.dibuja(letras, marco);
					break;
				}

				// Green marks on the small board appear only with numeroJugadoresActual 0, for
				// own-sea values of 30 or more.
				if ((numeroJugadoresActual == 0)
						&& (jugadorActual.marPropio[i][j] >= 30)) {
					int rX = marPetit.dstImg[0];
					int rY = marPetit.dstImg[2];
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x5500FF00);
					lienzoEscenario.drawRect(rX + i * 29, rY + j * 29, rX + i * 29 + 29,
							rY + j * 29 + 29, marco);
				}
			}
		}
	}

	/**
	 * 
	 */
	private void dibujarMares2() {
		// Same drawing as dibujarMares but fixed to jugador1, and the own sea is decoded and
		// tinted like the enemy sea: offsets removed for the miss or hit icon, red for 50 and
		// above, green for 30 to 49.
		int tamCasilla = 72;
		byte estadoCasilla;

		for (byte i = 0; i < 10; i++) {
			for (byte j = 0; j < 10; j++) {
				if (jugador1.marEnemigo[i][j] > 50) {
					estadoCasilla = (byte) (jugador1.marEnemigo[i][j] - 50);
				} else if (jugador1.marEnemigo[i][j] <= 30) {
					estadoCasilla = jugador1.marEnemigo[i][j];
				} else {
					estadoCasilla = (byte) (jugador1.marEnemigo[i][j] - 30);
				}

				switch (estadoCasilla) {
				case 1:
					fallado.dstImg[0] = i * tamCasilla;
					fallado.dstImg[1] = fallado.dstImg[0] + tamCasilla;
					fallado.dstImg[2] = j * tamCasilla;
					fallado.dstImg[3] = fallado.dstImg[2] + tamCasilla;
					fallado.dibuja(letras, marco);
					break;
				case 3:
					tocado.dstImg[0] = i * tamCasilla;
					tocado.dstImg[1] = tocado.dstImg[0] + tamCasilla;
					tocado.dstImg[2] = j * tamCasilla;
					tocado.dstImg[3] = tocado.dstImg[2] + tamCasilla;
					tocado.dibuja(letras, marco);
					break;
				}

				if (jugador1.marEnemigo[i][j] >= 50) {
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x55FF0000);
					lienzoEscenario.drawRect(i * tamCasilla, j * tamCasilla, i * tamCasilla
							+ tamCasilla, j * tamCasilla + tamCasilla, marco);
				} else if (jugador1.marEnemigo[i][j] >= 30) {
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x5500FF00);
					lienzoEscenario.drawRect(i * tamCasilla, j * tamCasilla, i * tamCasilla
							+ tamCasilla, j * tamCasilla + tamCasilla, marco);
				}

				if (jugador1.marPropio[i][j] > 50) {
					estadoCasilla = (byte) (jugador1.marPropio[i][j] - 50);
				} else if (jugador1.marPropio[i][j] <= 30) {
					estadoCasilla = jugador1.marPropio[i][j];
				} else {
					estadoCasilla = (byte) (jugador1.marPropio[i][j] - 30);
				}

				switch (estadoCasilla) {
				case 1:
					fallado.dstImg[0] = marPetit.dstImg[0] + i * 29;
					fallado.dstImg[1] = fallado.dstImg[0] + 29;
					fallado.dstImg[2] = marPetit.dstImg[2] + j * 29;
					fallado.dstImg[3] = fallado.dstImg[2] + 29;
					fallado.dibuja(letras, marco);
					break;
				case 3:
					tocado.dstImg[0] = marPetit.dstImg[0] + i * 29;
					tocado.dstImg[1] = tocado.dstImg[0] + 29;
					tocado.dstImg[2] = marPetit.dstImg[2] + j * 29;
					tocado.dstImg[3] = tocado.dstImg[2] + 29;
					tocado.dibuja(letras, marco);
					break;
				}

				int rX = marPetit.dstImg[0];
				int rY = marPetit.dstImg[2];
				marco.setStyle(Paint.Style.FILL);
				if (jugador1.marPropio[i][j] >= 50) {
					marco.setColor(0x55FF0000);
					lienzoEscenario.drawRect(rX + i * 29, rY + j * 29, rX + i * 29 + 29, rY
							+ j * 29 + 29, marco);
				} else if (jugador1.marPropio[i][j] >= 30) {
					marco.setColor(0x5500FF00);
					lienzoEscenario.drawRect(rX + i * 29, rY + j * 29, rX + i * 29 + 29, rY
							+ j * 29 + 29, marco);
				}
			}
		}
	}

	/**
	 * 
	 */
	private void dibujarBarcos() {
		// With numeroJugadoresActual 0, or 1 with tipoMultijugador 1, jugador1's fleet is shown;
		// jugadorActual is switched for the loop and set back only if it was jugador2.
		boolean selecionadoJugador2 = false;
		if ((numeroJugadoresActual == 0)
				|| ((numeroJugadoresActual == 1) && (tipoMultijugador == 1))) {
			if (jugadorActual == jugador2) {
				selecionadoJugador2 = true;
			}
			jugadorActual = jugador1;
		}

		// Each ship is drawn twice at 29 pixels per cell: in a side list from y 170 in steps of
		// 38, and over the small board at its xMar, yMar cell.
		int posY = 170;
		for (byte i = 0; i < 7; i++) {
			// Posici?n del barco en la lista lateral
			barcos[i].noPulsada.dstImg[0] = 730;
			barcos[i].noPulsada.dstImg[1] = 730 + (jugadorActual.barcos[i].size * 29);
			barcos[i].noPulsada.dstImg[2] = posY;
			barcos[i].noPulsada.dstImg[3] = posY + 29;
			posY += 38;

			// Si el barco no se ha hundido lo dibujo
			if (jugadorActual.barcos[i].casillas > 0)
				barcos[i].dibuja(letras, marco);

			// The side-list copy is skipped once casillas reaches 0, but the small-board copy is
			// always drawn; for example xMar 2, yMar 5 places it 58 pixels right and 145 down from
			// marPetit's origin.
			barcos[i].noPulsada.dstImg[0] = marPetit.dstImg[0] + jugadorActual.barcos[i].xMar * 29;
			barcos[i].noPulsada.dstImg[1] = barcos[i].noPulsada.dstImg[0] + jugadorActual.barcos[i].size * 29;
			barcos[i].noPulsada.dstImg[2] = marPetit.dstImg[2] + jugadorActual.barcos[i].yMar * 29;
			barcos[i].noPulsada.dstImg[3] = barcos[i].noPulsada.dstImg[2] + 29;

			if (!jugadorActual.barcos[i].horizontal) {
				lienzoEscenario.save();
				lienzoEscenario.rotate(90, barcos[i].noPulsada.dstImg[0],
						barcos[i].noPulsada.dstImg[2]);

				// The canvas is rotated 90 degrees clockwise about the cell's top-left corner (x0,
				// y0), which sends a point (x0 + dx, y0 + dy) to (x0 - dy, y0 + dx); shifting the
				// rectangle up by 29 first turns the band dy in -29..0 into x0..x0+29 and dx in
				// 0..L into y0..y0+L, so the image fills the column below that corner.
				barcos[i].noPulsada.dstImg[2] -= 29;
				barcos[i].noPulsada.dstImg[3] -= 29;

				barcos[i].dibuja(letras, marco);

				// The shift is undone before restore, so the stored rectangle stays in unrotated
				// board coordinates for the next use.
				barcos[i].noPulsada.dstImg[2] += 29;
				barcos[i].noPulsada.dstImg[3] += 29;

				lienzoEscenario.restore();

				girar.pulsado = false;
			} else {
				barcos[i].dibuja(letras, marco);
			}
		}

		if (selecionadoJugador2) {
			jugadorActual = jugador2;
		}
	}

	/**
	 * 
	 */
	private void drawColocarFlota() {
		Jugador j;

		int tamCasilla = 72;

		// In tipoMultijugador 1 with one player count the placement view always belongs to
		// jugador1; otherwise it follows jugadorActual.
		if ((numeroJugadoresActual == 1) && (tipoMultijugador == 1))
			j = this.jugador1;
		else
			j = jugadorActual;

		// Boton Aleatorio
		if (estadoFlujo != 8) {
			// The automagico button is hidden while a placed fleet is reviewed in estadoFlujo 8.
			automagico.dibuja(letras, marco);
		}
		
		// Boton Girar
		girar.dibuja(letras, marco);
		
		// Jugador Actual
		turno.textos[0] = getResources().getString(R.string.turno) + j.nombre;
		turno.dibuja(letras, marco);

		// Boton Salir
		menuSalir.dibuja(letras, marco);
		
		// Dibujo casillas ocupadas en mi propio marPropio
		for (byte i = 0; i < 10; i++) {
			for (byte k = 0; k < 10; k++) {
				// Own-sea cells of 50 and up are tinted red and 30 to 49 green on the 72-pixel
				// board.
				if (j.marPropio[i][k] >= 50) {
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x55FF0000);
					lienzoEscenario.drawRect(i * tamCasilla, k * tamCasilla, i * tamCasilla
							+ tamCasilla, k * tamCasilla + tamCasilla, marco);
				} else if (j.marPropio[i][k] >= 30) {
					marco.setStyle(Paint.Style.FILL);
					marco.setColor(0x5500FF00);
					lienzoEscenario.drawRect(i * tamCasilla, k * tamCasilla, i * tamCasilla
							+ tamCasilla, k * tamCasilla + tamCasilla, marco);
				}
			}
		}

		// Dibujo barcos en posici?n
		if (estadoFlujo == 8) {
			// In review mode the buttons are rebuilt from the model: for example xMar 3, yMar 2
			// and size 4 give left 216, right 504, top 144 and bottom 216.
			for (byte i = 0; i < 7; i++) {
				int left = j.barcos[i].xMar * tamCasilla;
				int right = left + (j.barcos[i].size * tamCasilla);
				int top = j.barcos[i].yMar * tamCasilla;
				int bottom = top + tamCasilla;

				barcos[i].noPulsada.dstImg[0] = left;
				barcos[i].noPulsada.dstImg[1] = right;
				barcos[i].noPulsada.dstImg[2] = top;
				barcos[i].noPulsada.dstImg[3] = bottom;

				// The hit area follows the ship's orientation, 72 wide and size*72 tall when
				// vertical, while the image rectangle stays horizontal for the rotation draw.
				if (j.barcos[i].horizontal) {
					barcos[i].setPos(left, right, top, bottom);
				} else {
					barcos[i].setPos(left, left + tamCasilla, top, top + j.barcos[i].size
							* tamCasilla);
				}
			}
		}

		// Dibujo barcos no seleccionados
		boolean botonesEnemigo = false;
		// Unselected ships are drawn first and the selected one last, so the lifted ship appears
		// above the others; the same rotation trick is used with a 72-pixel shift.
		for (byte i = 0; i < 7; i++) {
			if (!barcos[i].pulsado) {
				if (!j.barcos[i].horizontal) {
					lienzoEscenario.save();
					lienzoEscenario.rotate(90, barcos[i].noPulsada.dstImg[0],
							barcos[i].noPulsada.dstImg[2]);

					barcos[i].noPulsada.dstImg[2] -= tamCasilla;
					barcos[i].noPulsada.dstImg[3] -= tamCasilla;

					barcos[i].dibuja(letras, marco);

					barcos[i].noPulsada.dstImg[2] += tamCasilla;
					barcos[i].noPulsada.dstImg[3] += tamCasilla;

					lienzoEscenario.restore();

					girar.pulsado = false;
				} else {
					barcos[i].dibuja(letras, marco);
				}
			} else
				botonesEnemigo = true;
		}

		// Rotate and automagico are drawn again so they stay above the ship images.
		marco.setColor(0xFF4673E3);
		girar.dibuja(letras, marco);

		if (estadoFlujo != 8) {
			automagico.dibuja(letras, marco);
		}

		// botonesEnemigo only records that some ship is pressed; the lifted-ship pass then draws
		// barcos[indice].
		if (botonesEnemigo && (indice != -1)) {

			// Dibujo mi casilla libre
			marco.setStyle(Paint.Style.FILL);
			marco.setColor(0x22000000);
			// destinoOriginal is stored as left, right, top, bottom, hence the 0, 2, 1, 3 order
			// for drawRect; a dark translucent box marks the empty dock slot.
			lienzoEscenario.drawRect(barcos[indice].destinoOriginal[0],
					barcos[indice].destinoOriginal[2], barcos[indice].destinoOriginal[1],
					barcos[indice].destinoOriginal[3], marco);

			if (!j.barcos[indice].horizontal) {
				lienzoEscenario.save();
				lienzoEscenario.rotate(90, barcos[indice].noPulsada.dstImg[0],
						barcos[indice].noPulsada.dstImg[2]);

				barcos[indice].noPulsada.dstImg[2] -= tamCasilla;
				barcos[indice].noPulsada.dstImg[3] -= tamCasilla;

				barcos[indice].dibuja(letras, marco);

				barcos[indice].noPulsada.dstImg[2] += tamCasilla;
				barcos[indice].noPulsada.dstImg[3] += tamCasilla;

				lienzoEscenario.restore();

				girar.pulsado = false;
			} else {
				barcos[indice].dibuja(letras, marco);
			}
		}
	}

	/**
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// While an error screen shows, every touch reports id 0 unconfirmed and is not consumed.
		if ((estado == 15) || (estado == 14)) { // Bloque el Juego hasta que no se arregla la conexi?n
			botonPulsado.pulsado((byte) 0, false);
			return false;
		}
		// Touches are ignored entirely in estadoFlujo 12.
		if (estadoFlujo == 12) {
			return false;
		}

		// scaleX and scaleY convert view pixels to the scene pixels used by every hit test below.
		int posX = (int) (scaleX * event.getX());
		int posY = (int) (scaleY * event.getY());

		switch (estado) {
		case 4:
			switch (estadoFlujo) {
			case 6:
			case 8:
				// Placement handling comes first; only touches it does not consume reach the exit
				// button.
				if (touchColocarFlota(event, posX, posY)) {
					return true;
				}
				return comprobarBotonMenuSalir(event, posX, posY);	
			case 10:
				// A tap anywhere confirms: ACTION_DOWN sets the marker 100, and only an ACTION_UP
				// that finds it reports -1 confirmed, so a release without a press here does
				// nothing.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					pulsado = 100;
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					if (pulsado == 100) {
						pulsado = -1;
						botonPulsado.pulsado((byte) -1, true);
					}
				}
				return true;
			case 9:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// In battle only presses on the board (x below 720) pick a target, and the
					// cell is reported on ACTION_DOWN rather than on release.
					if (posX < 720) {
						seleccionaCasilla(event, posX, posY);
						return true;
					}
				}
				return comprobarBotonMenuSalir(event, posX, posY);
			case 11:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The pressed button's id (OTRA 0 or SALIR 1) stays in pulsado until release;
					// a press on neither leaves -1 there.
					if ((pulsado = otra.esPulsado(posX, posY)) > -1) {
						botonPulsado.pulsado(pulsado, false);
						return true;
					} else if ((pulsado = salir.esPulsado(posX, posY)) > -1) {
						botonPulsado.pulsado(pulsado, false);
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release the press is confirmed only if the finger is still on the same
					// button; otherwise the original id is reported unconfirmed.
					if (pulsado == 0) {
						byte esPulsado = otra.esPulsado(posX, posY);
						otra.pulsado = false;
						if (esPulsado > -1) {
							botonPulsado.pulsado(esPulsado, true);
						} else
							botonPulsado.pulsado(pulsado, false);
						return true;
					} else if (pulsado == 1) {
						byte esPulsado = salir.esPulsado(posX, posY);
						salir.pulsado = false;
						if (esPulsado > -1) {
							botonPulsado.pulsado(esPulsado, true);
						} else {
							botonPulsado.pulsado(pulsado, false);
						}
						return true;
					}
				}
				break;
			}
			break;
		case 3:
			// The exit menu gets 0 for a press and 1 for a release through controlMenuSalir.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				controlMenuSalir(posX, posY, (byte) 0);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				controlMenuSalir(posX, posY, (byte) 1);
			}
			return true;
		}
		// Unconsumed touches in estado 4, and touches in any other estado, go to the parent
		// handler.
		return super.onTouchEvent(event);
	}

	/**
	 * 
	 * @param EXTERN_METODO_LOG
	 * @param estadoFlujo
	 */
	public static void imprimeEstadoFlujo(String EXTERN_METODO_LOG, byte estadoFlujo) {
		// Logs the name of an estadoFlujo value after the caller's tag; values outside 6..12 log
		// only this first line.
		Log.d("5en1:", CLASS_LOG + "imprimeEstadoFlujo(): ");
		
		switch (estadoFlujo) {
		case 6:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "COLOCAR_FLOTA");
			break;
		case 7:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "CONFIRMAR_FLOTA");
			break;
		case 8:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "CAMBIO_JUGADOR_1");
			break;
		case 9:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "JUGANDO");
			break;
		case 10:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "CAMBIO_JUGADOR_2");
			break;
		case 11:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "FIN_PARTIDA");
			break;
		case 12:
			Log.d("5en1:", CLASS_LOG + EXTERN_METODO_LOG + "EN_ESPERA");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param posX
	 * @param posY
	 * @return
	 */
	public boolean comprobarBotonMenuSalir(MotionEvent event, int posX, int posY) {	
		// A press on the exit button reports its id unconfirmed and remembers it in
		// pulsadoMenuSalir.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			byte pulsadoMenuSalir2 = menuSalir.esPulsado(posX, posY);

			if (pulsadoMenuSalir2 != -1) {
				pulsadoMenuSalir = pulsadoMenuSalir2;
				botonPulsado.pulsado(pulsadoMenuSalir2, false);
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			byte pulsadoMenuSalir2 = menuSalir.esPulsado(posX, posY);

			// The button's pressed look is cleared on any release that either started on it or
			// ends on it.
			if (pulsadoMenuSalir != -1 || pulsadoMenuSalir2 != -1) {
				menuSalir.pulsado = false;
			}

			// A release after a recorded press is always consumed: off the button it sends -1
			// confirmed, on it the id confirmed.
			if (pulsadoMenuSalir != -1) {
				if (pulsadoMenuSalir2 == -1) {
					pulsadoMenuSalir = -1;
					botonPulsado.pulsado((byte) -1, true);
				} else if (pulsadoMenuSalir2 == pulsadoMenuSalir) {
					pulsadoMenuSalir = -1;
					botonPulsado.pulsado(pulsadoMenuSalir2, true);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param event
	 * @param posX
	 * @param posY
	 * @return
	 */
	private boolean touchColocarFlota(MotionEvent event, int posX, int posY) {
		// On ACTION_DOWN the checks run in order: a ship button, a board tap with a ship selected,
		// the selected ship's dock, the rotate button, then continue/repeat in estadoFlujo 8 or 10
		// or automagico otherwise.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (byte i = 0; i < 7; i++) {
				if ((pulsado = barcos[i].esPulsado(posX, posY)) > -1) {

					this.posXMove = posX;
					this.posYMove = posY;

					// A picked-up ship is nudged 3 pixels right and down as pressed feedback.
					desPX = 3;
					desPY = 3;

					// Choosing a different ship first settles the previous one: a vertical ship
					// left right of the board is turned horizontal and marked unplaced, then
					// cambioDeBarco(false) snaps and validates it without sound or notification.
					if ((byte) (pulsado - 10) != this.indice) {
						if (this.indice >= 0) {
							barcos[this.indice].pulsado = false;
							if ((!jugadorActual.barcos[this.indice].horizontal)
									&& (barcos[this.indice].noPulsada.dstImg[0] > 720)) {
								jugadorActual.barcos[this.indice].horizontal = true;
								barcos[this.indice].horizontal = true;
								jugadorActual.barcos[this.indice].colocado = false;
								giraBarco(true, jugadorActual);
							}
							cambioDeBarco(false);
						}
					} else {
						barcos[this.indice].pulsado = true;
					}
					// indice is taken from the hit id; for example id 13 selects barcos[3].
					this.indice = (byte) (pulsado - 10);
					barcos[this.indice].noPulsada.dstImg[0] += desPX;
					barcos[this.indice].noPulsada.dstImg[1] += desPX;
					barcos[this.indice].noPulsada.dstImg[2] += desPY;
					barcos[this.indice].noPulsada.dstImg[3] += desPY;

					botonPulsado.pulsado(pulsado, false);
					return true;
				}
			}

			// With a ship selected, a tap on the board starts tap-to-place: x is offset by 2000,
			// so seleccionaCasilla only reports the cell now and moves the ship on the matching
			// ACTION_UP.
			if ((this.indice > -1) && (posX < 720)) {
				this.posXMove = posX;
				this.posYMove = posY;
				this.moverPulsando = true;
				if (this.indice >= 0) {
					pulsado = (byte) (indice + 10);
				}
				botonPulsado.pulsado(pulsado, false);
				// Clearing pulsado keeps later ACTION_MOVE events from being read as a ship drag.
				pulsado = -1;
				seleccionaCasilla(event, posX + 2000, posY);
				return true;
			}

			// Tapping the selected ship's dock sends it back there, then cambioDeBarco(true)
			// treats that position like any other drop.
			if ((this.indice >= 0) && (posX > 720)
					&& barcos[this.indice].pulsadoDique(posX, posY)) {
				barcos[this.indice].toDestinoOriginal();
				cambioDeBarco(true);
				return true;
			}

			// Pressing rotate while the selected ship is right of the board clears its xMar and
			// yMar to -1; the press is reported unconfirmed in every branch.
			if ((pulsado = girar.esPulsado(posX, posY)) > -1) {
				// Un barco fuera del mar pierde su posici?n
				if ((this.indice >= 0) && (barcos[this.indice].noPulsada.dstImg[0] >= 720)) {
					jugadorActual.barcos[this.indice].xMar = -1;
					jugadorActual.barcos[this.indice].yMar = -1;
				}
				if (this.indice >= 0) {
					if (jugadorActual.barcos[this.indice].horizontal) {
						botonPulsado.pulsado(pulsado, false);
					} else {
						botonPulsado.pulsado(pulsado, false);
					}
				} else {
					botonPulsado.pulsado(pulsado, false);
				}
				return true;
			}
			if ((estadoFlujo == 8)
					|| (estadoFlujo == 10)) {
				if ((pulsado = continuar.esPulsado(posX, posY)) > -1) {
					botonPulsado.pulsado(pulsado, false);
					return true;
				}
				if ((pulsado = repetir.esPulsado(posX, posY)) > -1) {
					botonPulsado.pulsado(pulsado, false);
					return true;
				}
			} else if ((pulsado = automagico.esPulsado(posX, posY)) > -1) {
				botonPulsado.pulsado(pulsado, false);
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag continues only while pulsado holds a ship id; each move adds the step since
			// the last event, e.g. from x 300 to 310 moves the ship 10 pixels.
			if (pulsado > 9) {
				this.desPX = posX - this.posXMove;
				this.desPY = posY - this.posYMove;
				this.posXMove = posX;
				this.posYMove = posY;
				seleccionaCasilla(event, posX, posY);
				return true;
			} else if ((posX < 720) && (this.indice > -1)) {
				// Sliding over the board with a ship selected but not dragged only reports the
				// cell under the finger.
				this.posXMove = posX;
				this.posYMove = posY;
				seleccionaCasilla(event, posX + 2000, posY);
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing a tap-to-place moves the ship to the touched cell, then snaps and
			// validates it with sound and notification.
			if (this.moverPulsando) {
				seleccionaCasilla(event, posX + 2000, posY);
				this.moverPulsando = false;
				cambioDeBarco(true);
				return true;
			} else if (pulsado > 9) {
				// Dropping a dragged ship runs the same snap and validation.
				cambioDeBarco(true);
				return true;
			}
			// Rotate is confirmed only if the release is on the button and the press stored in
			// pulsado was also on it.
			byte esPulsado = girar.esPulsado(posX, posY);
			if ((esPulsado > -1) && (pulsado == esPulsado)) {
				girar.pulsado = false;
				if (this.indice >= 0) {
					if (jugadorActual.barcos[this.indice].horizontal) {
						botonPulsado.pulsado(pulsado, true);
					} else {
						botonPulsado.pulsado(pulsado, true);
					}
				} else
					botonPulsado.pulsado(pulsado, true);
				return true;
			}
			girar.pulsado = false;
			// The remaining buttons are confirmed when the release lands on them, and their
			// pressed look is cleared either way.
			if ((estadoFlujo == 8)
					|| (estadoFlujo == 10)) {
				if ((pulsado = continuar.esPulsado(posX, posY)) > -1) {
					continuar.pulsado = false;
					botonPulsado.pulsado(pulsado, true);
					return true;
				}
				continuar.pulsado = false;

				if ((pulsado = repetir.esPulsado(posX, posY)) > -1) {
					repetir.pulsado = false;
					botonPulsado.pulsado(pulsado, true);
					return true;
				}
				repetir.pulsado = false;
			} else {
				if ((pulsado = automagico.esPulsado(posX, posY)) > -1) {
					automagico.pulsado = false;
					botonPulsado.pulsado(pulsado, true);
					// Quito el barco Seleccionado
					if (this.indice != -1) {
						// After automagico the selection is dropped, so no ship stays marked as
						// selected.
						barcos[this.indice].pulsado = false;
					}
					this.indice = -1;
					return true;
				} else
					automagico.pulsado = false;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param llamar
	 */
	private void cambioDeBarco(boolean llamar) {

		// Snaps the selected ship's image to the 72-pixel grid and hands it to colocarBarco; both
		// orientations snap the same way.
		if (jugadorActual.barcos[indice].horizontal) {
			if (barcos[indice].noPulsada.dstImg[0] >= 0) {
				// Left and top round down to a cell edge, e.g. 150 becomes 144; Java division
				// truncates toward zero, so negatives take one cell more, e.g. -10 becomes -72.
				barcos[indice].noPulsada.dstImg[0] = (barcos[indice].noPulsada.dstImg[0] / 72) * 72;
			} else
				barcos[indice].noPulsada.dstImg[0] = ((barcos[indice].noPulsada.dstImg[0] / 72) - 1) * 72;
			if (barcos[indice].noPulsada.dstImg[2] >= 0) {
				barcos[indice].noPulsada.dstImg[2] = (barcos[indice].noPulsada.dstImg[2] / 72) * 72;
			} else
				barcos[indice].noPulsada.dstImg[2] = ((barcos[indice].noPulsada.dstImg[2] / 72) - 1) * 72;

			// Right and bottom are only truncated, e.g. a right edge of 370 becomes 360.
			barcos[indice].noPulsada.dstImg[1] = (barcos[indice].noPulsada.dstImg[1] / 72) * 72;
			barcos[indice].noPulsada.dstImg[3] = (barcos[indice].noPulsada.dstImg[3] / 72) * 72;
		} else {
			if (barcos[indice].noPulsada.dstImg[0] >= 0) {
				barcos[indice].noPulsada.dstImg[0] = (barcos[indice].noPulsada.dstImg[0] / 72) * 72;
			} else
				barcos[indice].noPulsada.dstImg[0] = ((barcos[indice].noPulsada.dstImg[0] / 72) - 1) * 72;
			if (barcos[indice].noPulsada.dstImg[2] >= 0) {
				barcos[indice].noPulsada.dstImg[2] = (barcos[indice].noPulsada.dstImg[2] / 72) * 72;
			} else
				barcos[indice].noPulsada.dstImg[2] = ((barcos[indice].noPulsada.dstImg[2] / 72) - 1) * 72;

			barcos[indice].noPulsada.dstImg[1] = (barcos[indice].noPulsada.dstImg[1] / 72) * 72;
			barcos[indice].noPulsada.dstImg[3] = (barcos[indice].noPulsada.dstImg[3] / 72) * 72;
		}
		colocarBarco(llamar, jugadorActual.barcos[indice].horizontal);
	}

	/**
	 * 
	 * @param llamar
	 * @param horizontal
	 */
	public void colocarBarco(boolean llamar, boolean horizontal) {
		// rX and rY are the cell just past the ship's far end, where 10 still fits: a vertical
		// ship of size 3 with top 504 gives (504 + 216) / 72 = 10 and passes, while top 576 gives
		// 11 and is rejected.
		int rX, rY;

		// Casilla final que ocupa el barco
		if (horizontal) {
			rX = barcos[indice].noPulsada.dstImg[1] / 72;
			rY = barcos[indice].noPulsada.dstImg[3] / 72;
		} else {
			rX = (barcos[indice].noPulsada.dstImg[0] + 72) / 72;
			rY = (barcos[indice].noPulsada.dstImg[2] + (jugadorActual.barcos[indice].size * 72)) / 72;
		}

		// A placement stands only if it starts inside the board, ends within 10 cells each way and
		// comprobaciones.movimientoLegal accepts it against marPropio; the bounds are tested
		// first, so movimientoLegal is skipped for any off-board position.
		if (!((barcos[indice].noPulsada.dstImg[0] >= 0)
				&& (barcos[indice].noPulsada.dstImg[2] >= 0) && (rX <= 10)
				&& (rY <= 10) && comprobaciones.movimientoLegal(jugadorActual.marPropio,
				jugadorActual.barcos[indice]))) {

			// A rejected ship goes back to its dock as horizontal; with llamar it also plays sound
			// 6 and reports the ship id unconfirmed.
			barcos[indice].toDestinoOriginal();
			setPosIlegal(horizontal, jugadorActual);
			if (llamar) {
				efectosSonido.ejecutaSonido((byte) 6);
				if (indice < 0) {
					botonPulsado.pulsado(pulsado, false);
				} else
					botonPulsado.pulsado(
							(byte) (indice + 10), false);
			}
		} else {
			setPosLegal(horizontal, jugadorActual);
			if (llamar) {
				// With llamar an accepted ship is marked placed and counted in colocados, sound 5
				// plays and pulsado is reported confirmed; without llamar only the hit area is
				// updated.
				jugadorActual.barcos[indice].colocado = true;
				jugadorActual.colocados++;
				efectosSonido.ejecutaSonido((byte) 5);
				botonPulsado.pulsado(pulsado, true);
			}
		}
	}

	/**
	 * 
	 * @param horizontal
	 * @param jugador
	 */
	public void setPosLegal(boolean horizontal, Jugador jugador) {
		// Makes the hit area match the placed ship: the image rectangle when horizontal, or a
		// column 72 wide and size*72 tall from the same top-left corner when vertical.
		if (horizontal) {
			barcos[indice].setPos(barcos[indice].noPulsada.dstImg[0], barcos[indice].noPulsada.dstImg[1],
					barcos[indice].noPulsada.dstImg[2], barcos[indice].noPulsada.dstImg[3]);
		} else {
			barcos[indice].setPos(barcos[indice].noPulsada.dstImg[0], barcos[indice].noPulsada.dstImg[0]
					+ 72, barcos[indice].noPulsada.dstImg[2],
					barcos[indice].noPulsada.dstImg[2] + (jugador.barcos[indice].size * 72));
		}
	}

	/**
	 * 
	 * @param horizontal
	 * @param jugador
	 */
	public void setPosIlegal(boolean horizontal, Jugador jugador) {
		// Only the model's orientation is reset here; the button's own horizontal flag is left as
		// it is.
		if (!horizontal) {
			jugador.barcos[indice].horizontal = true;
		}
		barcos[indice].toDestinoOriginal();
	}

	/**
	 * 
	 * @param horizontal
	 * @param jugador
	 */
	public void giraBarco(boolean horizontal, Jugador jugador) {
		// Recomputes the hit area from the image rectangle for the given orientation, with the
		// same rule as setPosLegal.
		if (horizontal) {
			barcos[indice].setPos(barcos[indice].noPulsada.dstImg[0], barcos[indice].noPulsada.dstImg[1],
					barcos[indice].noPulsada.dstImg[2], barcos[indice].noPulsada.dstImg[3]);
		} else {
			barcos[indice].setPos(barcos[indice].noPulsada.dstImg[0], barcos[indice].noPulsada.dstImg[0]
					+ 72, barcos[indice].noPulsada.dstImg[2],
					barcos[indice].noPulsada.dstImg[2] + (jugador.barcos[indice].size * 72));
		}
	}

	/**
	 * 
	 * @param event
	 * @param x
	 * @param y
	 */
	public void seleccionaCasilla(MotionEvent event, int x, int y) {
		// Turns a touch or drag into a board cell and reports it to casillaPulsada; in estadoFlujo
		// 6 it also moves the selected ship's image.
		if (estadoFlujo == 6) {

			// Un desplazamiento de 2000 indica mover el barco a la casilla pulsada
			if (x > 2000) {
				// Cells come from the touch itself, e.g. touch (300, 150) gives cell (4, 2), and
				// only on ACTION_UP is the image moved there, keeping its dock width and height.
				x -= 2000;
				x /= 72;
				y /= 72;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					barcos[indice].noPulsada.dstImg[0] = x * 72;
					barcos[indice].noPulsada.dstImg[1] = barcos[indice].noPulsada.dstImg[0]
							+ (barcos[indice].destinoOriginal[1] - barcos[indice].destinoOriginal[0]);
					barcos[indice].noPulsada.dstImg[2] = y * 72;
					barcos[indice].noPulsada.dstImg[3] = barcos[indice].noPulsada.dstImg[2]
							+ (barcos[indice].destinoOriginal[3] - barcos[indice].destinoOriginal[2]);
				}
			} else {
				// A drag moves the image by the last step and reports the cell of its top-left
				// corner, with negatives taking one cell more so -10 maps to -1.
				barcos[indice].noPulsada.dstImg[0] += desPX;
				barcos[indice].noPulsada.dstImg[1] += desPX;
				barcos[indice].noPulsada.dstImg[2] += desPY;
				barcos[indice].noPulsada.dstImg[3] += desPY;

				x = (barcos[indice].noPulsada.dstImg[0] >= 0) ? barcos[indice].noPulsada.dstImg[0]
						/ 72
						: (barcos[indice].noPulsada.dstImg[0] / 72) - 1;
				y = (barcos[indice].noPulsada.dstImg[2] >= 0) ? barcos[indice].noPulsada.dstImg[2]
						/ 72
						: (barcos[indice].noPulsada.dstImg[2] / 72) - 1;
			}
		} else if (estadoFlujo == 9) {
			// In tipoMultijugador 1 only jugador1's turn picks targets; other turns report
			// nothing.
			if ((tipoMultijugador == 1) && (jugadorActual != jugador1))
				return;
			x /= 72;
			y /= 72;
		}

		// Both coordinates are cast to byte before reporting.
		casillaPulsada.pulsada((byte) x, (byte) y);
	}

	/**
	 * 
	 * @param jugador1
	 * @param jugador2
	 * @param jugadorActual
	 * @param estadoFlujo
	 * @param estado
	 */
	public void aDibujar(Jugador jugador1, Jugador jugador2, Jugador jugadorActual,
			byte estadoFlujo, byte estado) {
		// Stores both players, the current one and the two state codes in one call, so onDraw and
		// the touch handlers always read a matching set; invalidate then schedules onDraw.
		this.jugador1 = jugador1;
		this.jugador2 = jugador2;
		this.jugadorActual = jugadorActual;
		this.estadoFlujo = estadoFlujo;
		this.estado = estado;

		invalidate();

	}

	/**
	 * 
	 * @param tipoDeFin
	 * @param nombreGanador
	 * @param tipoMultijugador
	 */
	public void setTipoFin(byte tipoDeFin, String nombreGanador, byte tipoMultijugador) {
		// Also updates tipoMultijugador, which changes drawing and touch handling.
		this.tipoFin = tipoDeFin;
		this.nombreGanador = nombreGanador;
		this.tipoMultijugador = tipoMultijugador;
	}

	/**
	 * 
	 * @param tipoMultijugador
	 */
	public void setTipoMultijugador(byte tipoMultijugador) {
		this.tipoMultijugador = tipoMultijugador;
	}

	/**
	 * 
	 */
	@Override
	public void borrar() {
		// The off-screen canvas is dropped and its bitmap recycled before the parent cleanup, so
		// no draw may follow this call.
		lienzoEscenario = null;
		escenario.recycle();
		super.borrar();
	}

	/**
	 * 
	 * @param mar
	 */
	public void dibujarMar(byte[][] mar) {
		// Prints a 10 by 10 sea to standard output for debugging.
		System.out.println("EscenarioJuegoBatallaNaval.dibujarMar()");
		System.out.println("    0  1  2  3  4  5  6  7  8  9");
		for (byte i = 0; i < 10; i++) {
			System.out.print(" " + i + " ");
			for (byte j = 0; j < 10; j++) {
				// The first index is the column, so mar[x][y] prints in row y, column x; values
				// below 10 get a leading zero to keep columns aligned.
				if (mar[j][i] < 10)
					System.out.print("0" + mar[j][i] + " ");
				else
					System.out.print(mar[j][i] + " ");
			}
			System.out.print('\n');
		}
	}

}
