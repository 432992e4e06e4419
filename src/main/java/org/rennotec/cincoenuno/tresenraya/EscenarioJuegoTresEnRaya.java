/*
 * Draws a tic-tac-toe screen and turns its touches into cell or button indices. The left 721 units
 * hold the board and the panel to the right holds texts and buttons, with two layouts chosen by
 * modoActual. The constructor loads bitmaps, and agregaElements builds the panel elements and
 * fills them through setTextos, which reads jugador1 and jugador2, so both must be set first.
 * aDibujar pushes the game state and asks for a redraw, after which onDraw renders according to
 * estado. onTouchEvent scales each touch and reports board cells through seleccionaCasilla and
 * buttons to botonPulsado.pulsado(index, released).
 */
package org.rennotec.cincoenuno.tresenraya;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;
import org.rennotec.cincoenuno.VistaOnline;

public class EscenarioJuegoTresEnRaya extends Vista implements VistaOnline
{
	private final static String CLASS_TAG = "EscenarioJuegoTresEnRaya:";
	public int partidasJugadas;
	/**
	 * Board bitmap picked by mode in the constructor. It is recycled in borrar, so nothing may
	 * draw after that.
	 */
	Bitmap tablero;
	/**
	 * Nine cells in row-major order, index 0 to 2 on the top row. Besides 1 or 2 for a piece,
	 * ficha may carry +10 (green mark) or +100 (red mark), as dibujarTablero and dibujaFicha
	 * decode.
	 */
	Celda[] celdas;
	
	/**
	 * Top-left of the piece being dragged in the drag mode. It is reset to -1 on release.
	 */
	private int posXMove, posYMove;
	/**
	 * True from a board ACTION_DOWN in the drag path until ACTION_UP. While it is set, the current
	 * player's selected piece is drawn at posXMove/posYMove instead of in its cell.
	 */
	boolean moviendo;
	
	//0: modo 1, 1: modo 2
	byte modoActual; 
	
	/**
	 * When this is 0 the title gets a level suffix; any other value uses NOM_MULTIJUGADOR_0.
	 */
	public byte numeroJugadoresActual;
	
	/**
	 * Values 0 to 2 choose the level string in setTextos.
	 */
	byte nivelActual;
	
	/**
	 * textos: 0 title, 1 mode and level, 2 and 3 player scores, 4 draws, 5 box behind the turn
	 * piece. finales: 0 won, 1 lost, 2 draws. fichas: 0 for piece 1, 1 for piece 2.
	 */
	ImagenTexto[] textos, finales, fichas;
	/**
	 * Index 0 exits during play; 1 (another game) and 2 (exit) appear only after the game ends.
	 */
	BotonTexto[] botones;
	int sizeTextos;
	/**
	 * In modoActual 1, while this is true, board touches take the simple tap path instead of the
	 * drag path.
	 */
	public boolean fase1;
	
	/**
	 * Button index held between ACTION_DOWN and ACTION_UP. -1 means none is held, so a release
	 * only fires on the button that was pressed.
	 */
	byte pulsado = -1;
	
	/**
	 * 4 is the game screen and 3 the exit menu. 13, 14 and 15 are other full screens, and 10 and
	 * 11 draw only a black frame.
	 */
	byte estado;
	/**
	 * Appended in place of the level text when the game is not single-player.
	 */
	private final static String NOM_MULTIJUGADOR_0 = "";

	/**
	 * Values of tipoFin. onDraw draws the win image for HAS_GANADO and for any other value outside
	 * these three, including the initial -1.
	 */
	public final static byte TABLAS =0;
	public final static byte HAS_PERDIDO =1;
	public final static byte HAS_GANADO =2;
	
	//Jugadores de la prtida
	Jugador jugador1, jugador2;
	
	//Tablas jugadas
	private int tablas;
	//Turno actual
	Jugador jugadorActual;
	//final partida
	boolean finPartida;
	//Dibuja texto del turno del jugador
	ImagenTexto turnoJuego;
	//Movimientos maximos para Modo2
	private byte hastaTablas;
	//Fin del juego: diferentes posibilidades
	private byte tipoFin= -1;
	
	public EscenarioJuegoTresEnRaya (Activity context, BotonPulsado botonPulsado, Preferencias pref, byte modoac, byte nivel)
	{
		// The superclass stores context, preferences and the click listener that every touch
		// result is sent to.
		super(context, pref, botonPulsado);
		nivelActual = nivel;
		modoActual = modoac;
		celdas = new Celda [9];
		
		// All nine cells start empty (ficha 0).
		for (byte i=0; i<9; i++)
		{
			celdas [i] = new Celda ();
			celdas [i].ficha = 0;
		}
		
		// Cell i has its top-left at (240·(i%3), 240·(i/3)). For example, cell 5 sits at (480,
		// 240).
		celdas [0].posX = 0;
		celdas [0].posY = 0;
		celdas [1].posX = 240;
		celdas [1].posY = 0;
		celdas [2].posX = 480;
		celdas [2].posY = 0;
		celdas [3].posX = 0;
		celdas [3].posY = 240; 
		celdas [4].posX = 240;
		celdas [4].posY = 240;
		celdas [5].posX = 480;
		celdas [5].posY = 240;
		celdas [6].posX = 0;
		celdas [6].posY = 480;
		celdas [7].posX = 240;
		celdas [7].posY = 480;
		celdas [8].posX = 480;
		celdas [8].posY = 480;
		finPartida = false;
		tipoFin = -1;
		
		// These two bitmaps are shared by both modes; only the board background and the grid
		// depend on modoActual.
		elementos = cargaMapa(R.raw.elementoster);	
		fondoTextos = cargaMapa (R.raw.fondotextostresenraya);

		if (modoActual == 0)
		{
			fondoTablero = cargaMapa (R.raw.fondotableroter1);
			tablero = cargaMapa (R.raw.tablero1tresenraya);
		}
		else
		{
			fondoTablero = cargaMapa (R.raw.fondotableroter2);
			tablero = cargaMapa (R.raw.tablero2tresenraya);
		}
	}
	
	/**
	 * Actualiza los textos de puntuaciones y tablas
	 */
	public void inicializar (int tablas)
	{
		// Updates only the first string of each score text, keeping positions and colours from
		// setTextos. It needs agregaElements to have run. The parameter shadows the field, so the
		// stored tablas count is not changed here.
		textos [2].textos [0] = jugador1.nombre + " : " + jugador1.ganadas;
		textos [3].textos [0] = jugador2.nombre + " : " + jugador2.ganadas;
		textos [4].textos [0] = getResources ().getString(R.string.tablas)+ " : " + tablas;
	}
	
	/**
	 * agregamos elementos a nuestro escenario
	 */
	public void agregaElements()
	{
		// The exit menu is created by the superclass; botonesSalir, freed in borrar, is not
		// created in this method.
		super.agregaMenuSalir (R.string.TresEnRaya);
	
		// The array sizes fix the indices used everywhere else. textos has 6 slots, and its slots
		// 2 to 4 are filled further down per mode.
		textos = new ImagenTexto [6];
		finales = new ImagenTexto[3];
		botones = new BotonTexto [3];
		fichas = new ImagenTexto[2];
		//Comunes a modos
		//Titulo
		origenElementos = getResources().getIntArray (R.array.elementosTEROrigen);
		
		// Plain text boxes are built with no bitmap, using only a translucent fill from
		// setColores. setMidas then gets two four-value boxes.
		textos [0] = new ImagenTexto(null, lienzoEscenario, null, null );
		textos [0].setColores(0x55ffffff,0,0, 50);
		setMidas(textos [0], new int[]{800,1200,10,80}, new int[]{850,1150,4,104});
			
		//Modo + nivel
		textos [1] = new ImagenTexto(null, lienzoEscenario, null, null );
		textos [1].setColores(0x55ffffff,0,0, 40);
		setMidas(textos [1], new int []{797,1197,90,140}, new int []{937,1037,100,150});	
			
		textos [5] = new ImagenTexto (null, lienzoEscenario, null, null);
		textos [5].setColores(0x22ffffff, 0,0, 0);
		setMidas(textos [5], new int[]{1080,1200,580,700}, new int[]{937,1037,100,150});
		
		//Botones
		//0Salir
		botones[0] = new BotonTexto (lienzoEscenario, null, null, (byte)25);
		// For each button, the first creaImagen call is followed by setMidas on noPulsada and the
		// second by setMidas on pulsada. The pressed state differs only by the added 0x33000000
		// colour.
		botones [0].setPos(730, 890, 640, 700);
		botones [0].creaImagen (null, 0x55cccccc, 0, 0, 0);
		setMidas(botones [0].noPulsada, new int[]{730, 890, 640, 700}, new int[]{730,890,640,700});
		botones [0].creaImagen(null, 0x55cccccc, 0x33000000, 0, 0);
		setMidas(botones [0].pulsada, new int[]{730, 890, 640, 700}, new int[]{730,890,640,700});
			
		//1otra
		botones [1] = new BotonTexto (lienzoEscenario, fuenteElemento, destinoElemento, (byte)9);
		botones [1].setPos(756, 990, 617, 710);			
		botones [1].creaImagen (elementos, 0x0, 0, 0, 0);
		botones [1].creaImagen(elementos, 0x0, 0, 0, 0);
		// Both states use the same target box. They differ only in the second argument to limites,
		// so pressed and released show different parts of elementos.
		limites (botones [1].noPulsada, 20, 0, origenElementos, new int[]{756,990,617,710});
		limites (botones [1].pulsada, 24, 0, origenElementos, new int[]{756,990,617,710});			
			
		//2 Salir
		botones [2] = new BotonTexto (lienzoEscenario, fuenteElemento, destinoElemento, (byte)6);
		botones [2].setPos(995, 1229, 617, 710);			
		botones [2].creaImagen (elementos, 0x0, 0, 0, 0);
		botones [2].creaImagen(elementos, 0x0, 0, 0, 0);
		limites (botones [2].noPulsada, 20, 0, origenElementos, new int[]{995,1229,617,710});
		limites (botones [2].pulsada, 24, 0, origenElementos, new int[]{995,1229,617,710});
		
		//Finales basicos partida
		//gano
		finales [0] =new ImagenTexto (elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		// All three end images share the same source and box; they are told apart only by the text
		// setTextos writes on them.
		limites(finales [0], 16, 0, origenElementos, new int[]{756,1229,490,607});
		//perdio
		finales [1] =new ImagenTexto (elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(finales [1], 16, 0, origenElementos, new int[]{756,1229,490,607});
		//tablas
		finales [2] =new ImagenTexto (elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(finales [2], 16, 0, origenElementos, new int[]{756,1229,490,607});
		
		//Fichas
		fichas [0] = new ImagenTexto (elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		fichas [1] = new ImagenTexto (elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		
		// Both modes stack scores, draws and turn about 80 units apart. Mode 0 starts at y 240 and
		// the other mode at 220, and each mode picks its own piece images.
		if (modoActual == 0)
		{
			// Textos Modo1
			//2puntuaciones
			textos [2] = new ImagenTexto(null, lienzoEscenario, null, null );
			textos [2].setColores(0x22ffffff, 0,0, 0 );	
			setMidas(textos [2], new int []{740, 1240, 240, 290}, new int []{937, 1037, 100, 150});
					
			textos [3] = new ImagenTexto(null, lienzoEscenario, null, null );
			textos [3].setColores(0x22ffffff, 0,0, 0 );	
			setMidas(textos [3], new int []{740, 1240, 320, 370}, new int []{937, 1037, 100, 150});
					
			textos [4] = new ImagenTexto(null, lienzoEscenario, null, null );
			textos [4].setColores(0x22ffffff, 0,0, 0 );	
			setMidas(textos [4], new int []{740, 1240, 400, 450}, new int []{937, 1037, 100, 150});
			
			turnoJuego = new ImagenTexto(null, lienzoEscenario, null, null );
			turnoJuego.setColores(0x22ffffff, 0,0, 0 );	
			setMidas(turnoJuego, new int []{740, 1240, 500, 550}, new int []{937, 1037, 100, 150});
			
			//X,O
			
			limites(fichas [0], 0, 0,origenElementos, null);
			limites(fichas [1], 4, 0,origenElementos, null);
		}
		else
		{
			//Textos Modo2
			//2puntuaciones
			textos [2] = new ImagenTexto(null, lienzoEscenario, null, null );
			textos [2].setColores(0x22ffffff, 0,0, 0 );	
			setMidas(textos [2], new int []{740, 1240, 220, 270}, new int []{937, 1037, 100, 150});
					
			textos [3] = new ImagenTexto(null, lienzoEscenario, null, null );
			textos [3].setColores(0x22ffffff, 0,0, 0 );	
			setMidas(textos [3], new int []{740, 1240, 300, 350}, new int []{937, 1037, 100, 150});
						
			textos [4] = new ImagenTexto(null, lienzoEscenario, null, null );
			textos [4].setColores(0x22ffffff, 0,0, 0 );	
			setMidas(textos [4], new int []{740, 1240, 380, 430}, new int []{937, 1037, 100, 150});
			
			turnoJuego = new ImagenTexto(null, lienzoEscenario, null, null );
			turnoJuego.setColores(0x22ffffff, 0,0, 0 );	
			setMidas(turnoJuego, new int []{740, 1240, 470, 520}, new int []{937, 1037, 100, 150});
			
			limites(fichas [0], 12, 0,origenElementos, null);
			limites(fichas [1], 8, 0,origenElementos, null);
		}
		
		//Textos
		setTextos();
	}
	
	/**
	 * Writes every string with its position, colour and size. Each text baseline sits 35 units
	 * below its box top, for example 275 for the box starting at 240. It calls getResources on
	 * each use and reads jugador1 and jugador2, which must not be null.
	 */
	public void setTextos ()
	{
		String modo;
		if (modoActual == 0)
		{
			 modo = getResources ().getString(R.string.modo1);
			 textos [2].textosAInsertar( new String[]{ jugador1.nombre + " : "+ jugador1.ganadas }, new int []{750, 275}, new int[] {0xff000000, 0}, new int[] {35, 40}, Paint.Align.LEFT);
			 textos [3].textosAInsertar (new String[] { jugador2.nombre + " : "+ jugador2.ganadas }, new int[] {750, 355}, new int [] {0xff000000, 0}, new int[] {35, 40},Paint.Align.LEFT);
			 textos [4].textosAInsertar (new String[] { getResources ().getString(R.string.tablas) + " : "+ tablas }, new int[] {750, 435},new int [] {0xff000000, 0}, new int[] {35, 40}, Paint.Align.LEFT);
			 turnoJuego.textosAInsertar(new String[]{getResources ().getString(R.string.turno)}, new int []{750, 535}, new int []{0xff000000, 0}, new int []{35, 40},Paint.Align.LEFT);
		}
		else
		{
			modo = getResources().getString(R.string.modo2);
			textos [2].textosAInsertar( new String[]{ jugador1.nombre + " : "+ jugador1.ganadas }, new int []{750, 255}, new int[] {0xff000000, 0}, new int[] {35, 40}, Paint.Align.LEFT);
			textos [3].textosAInsertar (new String[] { jugador2.nombre + " : "+ jugador2.ganadas }, new int[] {750, 335}, new int [] {0xff000000, 0}, new int[] {35, 40},Paint.Align.LEFT);
			textos [4].textosAInsertar (new String[] { getResources ().getString(R.string.tablas) + " : "+ tablas }, new int[] {750, 415},new int [] {0xff000000, 0}, new int[] {35, 40}, Paint.Align.LEFT);
			turnoJuego.textosAInsertar(new String[]{getResources ().getString(R.string.turno)}, new int []{750, 515}, new int []{0xff000000, 0}, new int []{35, 40},Paint.Align.LEFT);
		}
		String nivel;
		
		// Only single-player games show the difficulty in brackets after the mode name.
		if (numeroJugadoresActual == 0)
		{
			switch (nivelActual)
			{
				case 0: nivel = "(" + getResources ().getString(R.string.nivel0) + ")"; break;
				case 1: nivel = "(" + getResources ().getString(R.string.nivel1) + ")"; break;
				case 2: nivel = "(" + getResources ().getString(R.string.nivel2) + ")"; break;
				default: nivel = null; break;
			}
		}
		else
			nivel = NOM_MULTIJUGADOR_0;
		
		
		textos [0].textosAInsertar (new String[] { getResources ().getString(R.string.TresEnRaya)}, new int[] {1000, 60},new int [] {0xff000000, 0}, new int[] {50, 50}, Paint.Align.CENTER);
		textos [1].textosAInsertar (new String[] {modo + nivel}, new int[] {1000, 130},new int [] {0xff000000, 0}, new int[] {40, 40}, Paint.Align.CENTER);
 
		// The exit button uses the same text and colour in both states; the press is shown only by
		// its background.
		botones [0].noPulsada.textosAInsertar (new String[] { getResources ().getString(R.string.Salir)}, new int[] {810, 690},new int [] {0xffcccccc, 0}, new int[] {50, 60}, Paint.Align.CENTER);
		botones [0].pulsada.textosAInsertar (new String[] { getResources ().getString(R.string.Salir)}, new int[] {810, 690},new int [] {0xffcccccc, 0}, new int[] {50, 60}, Paint.Align.CENTER);
		
		botones [1].noPulsada.textosAInsertar (new String[] { getResources ().getString(R.string.otra)}, new int[] {870,  685},new int [] {0xfffdf7f6, 0}, new int[] {42, 60}, Paint.Align.CENTER);
		botones [1].pulsada.textosAInsertar ( new String[] { getResources ().getString(R.string.otra)}, new int[] {870,  685},new int [] {0xffb7b6ae, 0}, new int[] {42, 60}, Paint.Align.CENTER);
		
		botones [2].noPulsada.textosAInsertar (new String[] { getResources ().getString(R.string.Salir)}, new int[] {1110, 685},new int [] {0xfffdf7f6, 0}, new int[] {55, 60}, Paint.Align.CENTER);
		botones [2].pulsada.textosAInsertar ( new String[] { getResources ().getString(R.string.Salir)}, new int[] {1110, 685},new int [] {0xffb7b6ae, 0}, new int[] {55, 60}, Paint.Align.CENTER);
		
		//Gana o pierde o tablas
		finales [0].textosAInsertar (new String[] { getResources ().getString(R.string.ganado)}, new int[] {990, 565},new int [] {0xff006600, 0}, new int[] {57, 60}, Paint.Align.CENTER);
		finales [1].textosAInsertar (new String[] { getResources ().getString(R.string.perdido)}, new int[] {990, 565},new int [] {0xff003c01, 0}, new int[] {63, 60}, Paint.Align.CENTER);
		finales [2].textosAInsertar (new String[] { getResources ().getString(R.string.tablas)}, new int[] {990, 585},new int [] {0xff908b89, 0}, new int[] {80,60}, Paint.Align.CENTER);
	}

	@Override
	protected void onDraw (Canvas canvas)
	{		
		// The off-screen canvas is cleared every frame, so states 10 and 11 end up as a black
		// screen once it is copied at the end.
		lienzoEscenario.drawColor(0xFF000000);	
		
		if (estado != 10 &&  estado != 11)
		{
			if (estado == 13)
				super.dibujaModosDistintos();
			else if (estado == 14)
			{
				super.dibujaJuegosDistintos ();
			}
			else if (estado == 15)
			{
				dibujaErrorDeConexion();
			}
			else if ( estado == 4)
			{
				// Draw order matters: board background, then the panel from x 721, then the grid,
				// with the texts and pieces drawn over them.
				lienzoEscenario.drawBitmap(fondoTablero, 0, 0, null);
				lienzoEscenario.drawBitmap(fondoTextos, 721, 0, null);
				lienzoEscenario.drawBitmap(tablero, 0, 0, null);
			
				//Textos 
				for (byte i=0; i<5;i++)
				{
					textos [i].dibuja (letras, marco);
				}
				
				letras.setTextSize(30);
				letras.setColor(0xFF000000);
				letras.setTextAlign(Paint.Align.LEFT);
				letras.setTypeface(Typeface.DEFAULT_BOLD);
				lienzoEscenario.drawText("("+getResources().getString(R.string.partidasSesion)+partidasJugadas+")", 750, 200, letras);
				
				// Blinking text: 0xFF000000 is negative as an int, so alpha drops by 2 on each
				// redraw. It falls from 0xFF down to 0x7F after 64 redraws, the value turns
				// positive, and the next redraw resets it to opaque.
				if (buscandoJugada == true)
				{
					letras.setColor(colorBuscandoJugada);
					lienzoEscenario.drawText(getResources().getString(R.string.buscandoJugada),750, 600, letras);
					if (colorBuscandoJugada <= 0)
						colorBuscandoJugada -= 0x02000000;
					else
						colorBuscandoJugada = 0xFF000000;
					letras.setColor(0xFF000000);
				}
				else
					colorBuscandoJugada = 0xFF000000;
					
				
				// The turn, buttons and end images are skipped until aDibujar has supplied a
				// current player.
				if (jugadorActual != null)
				{

					if (finPartida == false)
					{	
						textos [5].dibuja (letras, marco);
						turnoJuego.textos[0] = getResources().getString(R.string.turno)+" : "+jugadorActual.nombre;
						turnoJuego.dibuja(letras,marco);
						
						//botones
						botones [0].dibuja (letras, marco);//Salir
						// The current player's piece is drawn inside the textos[5] box. Piece 1
						// uses fichas[0] and any other value uses fichas[1].
						if (jugadorActual.ficha  == 1)
						{
							fichas [0].dstImg[0] = textos[5].midaFondo[0];
							fichas [0].dstImg[1] = textos[5].midaFondo[1];
							fichas [0].dstImg[2] = textos[5].midaFondo[2];
							fichas [0].dstImg[3] = textos[5].midaFondo[3];
							fichas[0].dibuja(letras, marco);
						}
						else
						{
							fichas [1].dstImg[0] = textos[5].midaFondo[0];
							fichas [1].dstImg[1] = textos[5].midaFondo[1];
							fichas [1].dstImg[2] = textos[5].midaFondo[2];
							fichas [1].dstImg[3] = textos[5].midaFondo[3];
							fichas[1].dibuja(letras, marco);
						}
						
						// The remaining-moves counter appears only in modoActual 1, once
						// hastaTablas is 20 or less.
						if (modoActual == 1 && hastaTablas <= 20)
						{
							//Se dibuja cuantas partidas puede durar esta en el modo 1
							
							
							letras.setTextSize(35);
							letras.setColor(0xFF00FF00);
							letras.setTextAlign(Paint.Align.CENTER);
							letras.setTypeface(Typeface.DEFAULT_BOLD);
							lienzoEscenario.drawText(getResources().getString(R.string.hastaTablas),840,570,letras);
							marco.setColor(0x22000000);
							marco.setStyle(Paint.Style.FILL);
							lienzoEscenario.drawRect(800,575,885,630,marco);
							letras.setTextSize(50);
							letras.setColor(0xFF00AA00);
							lienzoEscenario.drawText(String.valueOf(hastaTablas),840,620,letras);
						}
						
						
					}
					else
					{
						// tipoFin comes from setTipoFin. If it was never set, the default branch
						// shows the win image.
						switch (tipoFin)
						{
							case TABLAS:
								finales [2].dibuja(letras, marco);
								break;
							case HAS_PERDIDO:
								finales [1].dibuja(letras, marco);
								break;
							default:
								finales [0].dibuja(letras , marco);
								break;
		
						}
						// After the end only "another" and "exit" are drawn, which matches the
						// buttons onTouchEvent checks in that state.
						botones [1].dibuja(letras, marco);
						botones [2].dibuja(letras , marco);
					}
				}
				// The board marks and pieces are drawn in every game-screen frame, even before a
				// current player exists.
				dibujarTablero(lienzoEscenario);
							
			}
			else
				dibujarMenuSalir(false);
		}
		// The fixed-size off-screen bitmap is scaled onto the real view through src and dst;
		// onTouchEvent reverses this with scaleX and scaleY.
		canvas.drawBitmap(escenario, src, dst, null);
	}

	/**
	 * Only the end type is stored. The winner name and the multiplayer type are ignored.
	 */
	public void setTipoFin(byte tipoDeFin, String nombreGanador, byte tipoMultijugador)
	{
		tipoFin = tipoDeFin;
	}
					
	/**
	 * Este metodo dibuja nuestro Tablero del juego
	 */
	private void dibujarTablero (Canvas lienzoEscenario)
	{
		// These stay at -1 in mode 0, which marks cells with rectangles from x and y instead of
		// circles.
		int centroCeldaX = -1;
		int centroCeldaY = -1;
		boolean parchis = false;
		//fichas
		for (byte i=0; i<9; i++)
		{
			int x = celdas [i].posX, 
				y = celdas [i].posY;
			
			// Any value of 10 or more carries a mark. 100 and above is drawn red and 10 to 99
			// green.
			if (celdas [i].ficha >= 10)
			{
				if (modoActual== 1)
				{
					// This maps the cell column and row to circle centres. For example, cell 4 at
					// (240, 240) gets its centre at (363, 343).
					if (  x < 239)
					{
						centroCeldaX = 100;							
					}
					else if (x < 479)
					{
						centroCeldaX = 363;
					}
					else
					{
						centroCeldaX = 610;
					}
					if (y < 239)
					{
						centroCeldaY = 100;
					}
					else  if (y < 479)
					{
						centroCeldaY = 343;
					}
					else
					{
						centroCeldaY = 581;
					}
				}
				
				if (celdas [i].ficha >= 100)//Ganada
				{
				
					//dibuja rectangulo en 
					marco.setColor(0x44ff0000);
					marco.setStyle(Paint.Style.FILL);
					// Mode 0 fills the cell square inset by 2 units on each side, from x+2 to
					// x+236.
					if (modoActual == 0)
					{
						marco.setStrokeWidth(4);
						lienzoEscenario.drawRect(x+2,y+2,x+236,y +236,marco);
					}
					else
					{
						marco.setStrokeWidth(6);
						lienzoEscenario.drawCircle(centroCeldaX, centroCeldaY,90, marco);
					}
				}
				else
				{
					//Posible
					//dibuja rectangulo en 
					marco.setColor(0x4400ff00);
					marco.setStyle(Paint.Style.FILL);
					if (modoActual == 0)
					{
						marco.setStrokeWidth(4);
						lienzoEscenario.drawRect(x+2,y+2,x+236,y +236,marco);
					}
					else
					{
						marco.setStrokeWidth(6);
						lienzoEscenario.drawCircle(centroCeldaX, centroCeldaY, 90, marco);
					}
				}
			}
			
			// In modoActual 1 pieces are shifted inside the cell, 35 to the right in the first
			// column, 57 in the others, and 37 down. For example, cell 4 draws from (297, 277).
			if (modoActual== 1)
			{
				if ( x< 239)
					x += 35;
				else
					x += 57;
				
				y += 37;
			}
			// While dragging, the cell holding the current player's selected piece is skipped and
			// flagged. The flag makes that piece draw after the loop, on top of every other cell.
			if (modoActual == 1 && jugadorActual != null && jugadorActual.poner == true)
			{
				if (i== jugadorActual.posFichas[jugadorActual.indice] && moviendo == true)
				{
					parchis = true;
				}
				else
				{
					dibujaFicha(lienzoEscenario, x, y, i);	
				}
			}
			else
			{
				dibujaFicha(lienzoEscenario, x, y, i);	
			}
		}
		if (parchis == true)
		{
			if ( jugadorActual.ficha == 1)
			{
				// The dragged piece is a 125-unit square offset by 5 from the finger-derived
				// position set in onTouchEvent.
				fichas [0].dstImg[0] = (posXMove + 5);
				fichas [0].dstImg[1] = (posXMove + 130);
				fichas [0].dstImg[2] = (posYMove + 5);
				fichas [0].dstImg[3] = (posYMove + 130);
				fichas[0].dibuja(letras, marco);
			}
			else
			{
				fichas [1].dstImg[0] = (posXMove + 5);
				fichas [1].dstImg[1] = (posXMove + 130);
				fichas [1].dstImg[2] = (posYMove + 5);
				fichas [1].dstImg[3] = (posYMove + 130);
				fichas[1].dibuja(letras, marco);
			}
		}	
	}
	
	/**
	 * este metodo dibuja la ficha jugador segun su posicion, y su tipo
	 */
	private void dibujaFicha (Canvas lienzoEscenario, int x, int y, byte i)
	{
		// This matches 1, 11 and 101, so a piece still shows under either mark. The piece 2 test
		// below works the same way with 2, 12 and 102.
		if (celdas [i].ficha == 1 || celdas [i].ficha-100 == 1 || celdas [i].ficha-10 == 1)
		{
			// Mode 0 stretches the piece over most of the 240 cell; the other mode uses a fixed
			// 125 square.
			if(modoActual == 0)
			{
				fichas [0].dstImg[0] = (x + 20);
				fichas [0].dstImg[1] = (x + 222);
				fichas [0].dstImg[2] = (y + 20);
				fichas [0].dstImg[3] = (y + 232);
			}
			else
			{
				fichas [0].dstImg[0] = (x + 5);
				fichas [0].dstImg[1] = (x + 130);
				fichas [0].dstImg[2] = (y + 5);
				fichas [0].dstImg[3] = (y + 130);
			}
			fichas[0].dibuja(letras, marco);
		}
		
		if (celdas [i].ficha == 2|| celdas [i].ficha-100 == 2|| celdas [i].ficha-10 == 2)
		{
			if(modoActual == 0)
			{
				fichas [1].dstImg[0] = (x + 20);
				fichas [1].dstImg[1] = (x + 223);
				fichas [1].dstImg[2] = (y + 20);
				fichas [1].dstImg[3] = (y + 215);
			}
			else
			{
				fichas [1].dstImg[0] = (x + 5);
				fichas [1].dstImg[1] = (x + 130);
				fichas [1].dstImg[2] = (y + 5);
				fichas [1].dstImg[3] = (y + 130);
			}
			fichas[1].dibuja(letras, marco);
		}
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) 
	{
		//x,y adimensionados sin efectos
		byte aux;
		// Touch coordinates are scaled into the same unit space as the drawing, where the board
		// spans x 0 to 720.
		int x = (int)( scaleX*event.getX() );
		int y = (int)( scaleY*event.getY() );
		
		// On these screens any touch reports index 0 as not released. Returning false stops
		// Android from sending the rest of the gesture.
		if (estado == 14 ||estado == 13 || estado == 15)
		{
			botonPulsado.pulsado((byte)0, false);
			return false;
		}
		
		else if (estado == 4)
		{
			if (finPartida == false)
			{
				//Toca el tablero
				if (x < 721/*sizeTablero*/)
				{
					// This is true for any modoActual other than 0 and 1, and for modoActual 1
					// once fase1 is false; those use drag-and-drop. Mode 0, and mode 1 during
					// fase1, use single taps.
					if (modoActual != 0 && (modoActual != 1 || !fase1))
					{
						// The press reports its cell as not released and snaps the drag image to
						// that cell. For example, x 300 lands in the middle column, so posXMove
						// becomes 313.
						if ( event.getAction() == MotionEvent.ACTION_DOWN)
						{
							aux = seleccionaCasilla (x, y);
							moviendo = true;
							
							if ( x < 239)
								posXMove = 50;
							else if ( x < 479)
								posXMove = 313;
							else
								posXMove = 560;
							
							if (y < 239)
								posYMove = 50;
							else if (y < 479)
								posYMove = 293;
							else
								posYMove = 531;
							
							botonPulsado.pulsado(aux, false);
						
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							// jugadorActual must be non-null here. A release is reported only when
							// the player may place a piece, with the cell under the finger and
							// released true.
							if (jugadorActual.poner)
							{
								moviendo = false;
								aux = seleccionaCasilla (x, y);
								posXMove = -1;
								posYMove = -1;
								botonPulsado.pulsado(aux, true);
							}
						}
						else if (event.getAction() == MotionEvent.ACTION_MOVE)
						{
							// The offset keeps the piece near the finger; for example, x 300 gives
							// posXMove 225. invalidate makes onDraw show the new drag position.
							if (jugadorActual.poner)
							{
								if ( x < 239)
									posXMove = x -60;
								else if ( x < 479)
									posXMove = x - 75;
								else
									posXMove = x - 95;
							
								if (y < 239)
									posYMove = y -60;
								else if (y < 479)
									posYMove = y - 75;
								else
									posYMove = y - 95;
							
								invalidate();
							}
						}
					}
					else if ( event.getAction() == MotionEvent.ACTION_DOWN)
					{
						aux = seleccionaCasilla (x, y);
						if (modoActual == 1)
						{
							if ( x < 239)
								posXMove = x -60;
							else if ( x < 479)
								posXMove = x - 75;
							else
								posXMove = x - 95;
						
							if (y < 239)
								posYMove = y -60;
							else if (y < 479)
								posYMove = y - 75;
							else
								posYMove = y - 95;
						}
						botonPulsado.pulsado(aux, false);
					}
					// Every board touch is consumed, so the drag keeps receiving move and up
					// events.
					return true;
				}
				else if (modoActual== 1 && event.getAction() == MotionEvent.ACTION_UP && jugadorActual.poner)
				{
					if ( botones [0].pulsado == true)
						botones [0].pulsado = false;
					moviendo = false;
					posXMove = -1;
					posYMove = -1;
					botonPulsado.pulsado((byte)-1, true);
				}
				else //Toca el resto
				{
					// esPulsado gives the button index or -1. The index is remembered on press and
					// fires on release only if the finger is still on the same button; otherwise
					// -1 is reported.
					aux = botones [0].esPulsado (x, y);
					if ( event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (aux != -1)
						{
							pulsado = aux;
							botonPulsado.pulsado(pulsado,false);
							return true;
						}
					}
					else if ( event.getAction() == MotionEvent.ACTION_UP )
					{
						if (pulsado != -1 || aux!= -1)
						{
							botones [0].pulsado = false;
						}
						
						if (pulsado != -1)
						{
							if ( aux == -1)
							{
								pulsado = -1;
								botonPulsado.pulsado(pulsado,true);
							}
							else if (aux == pulsado)
							{	
								pulsado = -1;
								botonPulsado.pulsado(aux, true);
							}
							return true;
						}
					}
				}
			}
			else
			{
				// After the game ends, the press checks "another" before "exit" and remembers
				// whichever matched.
				if ( event.getAction() == MotionEvent.ACTION_DOWN)
				{
					pulsado = botones [1].esPulsado(x, y);
					if ( pulsado > -1)
					{
						botonPulsado.pulsado(pulsado,false);
						return true;
					}
					
					pulsado = botones [2].esPulsado(x, y);
					if ( pulsado > -1)
					{
						botonPulsado.pulsado(pulsado,false);
						return true;
					}
				}
				else if ( event.getAction() == MotionEvent.ACTION_UP)
				{
					// The release fires only on the button that was pressed. Any other release
					// clears pulsado and reports -1 as not released.
					aux = botones [1].esPulsado(x, y);
					if (pulsado > -1 && aux == pulsado)
					{
						botonPulsado.pulsado(pulsado,true);
						pulsado = -1;
						return true;
					}
					
					aux = botones [2].esPulsado(x, y);
					if (pulsado > -1 && aux == pulsado)
					{
						botonPulsado.pulsado(pulsado,true);
						pulsado = -1;
						return true;
					}
					pulsado = -1;
					botonPulsado.pulsado(pulsado,false);
					return true;
				}
			}
		}
		else if (estado == 3)
		{
			
			// The exit menu gets the press as 0 and the release as 1.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				controlMenuSalir(x, y, (byte)0);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				controlMenuSalir(x, y, (byte)1);
			}
			return true;
		}
		// Events not handled above, such as moves over the panel, go to the superclass.
		return super.onTouchEvent (event);
		
	}
	
	/**
	 * Selecciona la casilla a la que corresponde las coordenadas adimensionadas
	 */
	public byte seleccionaCasilla (int x, int y)
	{
		// Integer division by 239 gives column and row. For example, (500, 250) gives column 2 and
		// row 1, so cell 5. x from 717 to 720 gives column 3, which is clamped to 2. Any row of 2
		// or more adds 6, so it lands in the bottom row.
		int casilla = x / 239;
		int fila = y / 239;
		
		//el borde derecho del tablero sigue en la ultima columna
		if (casilla > 2)
			casilla = 2;
		if (fila != 0)
		{
			if (fila == 1)
				casilla += 3;
			else
				casilla += 6;
		}

		return (byte) casilla;
	}
	
	/**
	 * Calcula las coordenadas de la casilla para dibujar el dedo
	 */
	@Override
	public void coordenadasCasilla(int casilla)
	{
		// This is the inverse of seleccionaCasilla on a 239 grid. For example, casilla 5 gives
		// (478, 239).
		posXMove = (casilla%3) * 239;
		posYMove = (casilla/3) * 239;
		//  0 1 2
		//  3 4 5
		//  6 7 8
	} 
	
	/**
	 * Este metodo recibe un tablero para dibujar los datos en el posicionamiento de las casillas
	 */
	public void aDibujar (byte[] tRecibido, Jugador j1, Jugador j2, int tablarecibido, Jugador jActual, boolean finParti, byte estado,byte hasta)
	{
		// Every call replaces the whole view state. The estado parameter shadows the field, so
		// this is needed.
		jugador1 = j1;
		jugador2 = j2;
		tablas = tablarecibido;
		jugadorActual = jActual;
		finPartida = finParti;
		this.estado = estado;
		
		// tRecibido needs at least nine entries. Only the values are copied into the cells, so
		// later changes to the array do not show until the next call.
		for (byte i=0;i<9; i++)
		{
			celdas [i].ficha = tRecibido [i];
		}
		
		hastaTablas = hasta;
		// invalidate only schedules onDraw, so several calls before a frame show just the last
		// state.
		invalidate ();
	}
	

	/**
	 * Este metodo borra nuestro tablero para que no tengan ninguna ficha
	 */
	public void borraTablero ()
	{
		// Only the values are cleared; nothing asks for a redraw, so the screen changes on the
		// next draw.
		for (byte i=0;i<9;i++)
			celdas [i ].ficha =0;
	}

	/**
	 * Borra los objetos del escenario y sus referencias
	 */
	@Override
	public void borrar ()
	{
		// Frees the board bitmap and every element and drops the references. No drawing or touch
		// handling may follow, since those paths would read null fields.
		tablero.recycle();
		tablero = null;
		turnoJuego.borrar();
		turnoJuego = null;
		
		for (byte i=0;i <textos.length; i++)
		{
			textos [i].borrar();
			textos [i] = null;
		}			
		textos = null;
		
		for (byte i=0; i<finales.length; i++)
		{
			finales [i].borrar();
			finales [i] = null;
		}
		finales = null;
		
		for (byte i=0;i<fichas.length; i++)
		{
			fichas [i].borrar ();
			fichas [i] = null;
		}
		fichas = null;
		
		for (byte i=0; i<botonesSalir.length; i++)
		{
			botonesSalir [i].borrar();
			botonesSalir [i] = null;
		}
		botonesSalir = null;
		
		for (byte i=0;i<botones.length; i++)
		{
			botones [i].borrar();
			botones [i] = null;
		}
		botones = null;

		// The superclass is freed last, after this class has released everything it created.
		super.borrar();
	}
}
