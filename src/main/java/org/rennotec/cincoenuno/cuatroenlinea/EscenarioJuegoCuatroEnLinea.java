package org.rennotec.cincoenuno.cuatroenlinea;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

/** 
 * <p>Titulo: EscenarioJuegoCuatroEnLinea.java</p>
 * <p>Descripción: Clase encargada de hacer que se muestre en pantalla el juego Cuatro en Linea</p>
 */ 
public class EscenarioJuegoCuatroEnLinea extends Vista {
	
	/** String utilizado por el Logcat para cualquier mensaje que se envie desde esta clase */
	private static final String CLASE = "EscenarioJuegoCuatroEnLinea.";
	
	/** Nivel que ha escogido el usuario para la IA */
	byte nivel;
	
	/*
	 * 102 pixeles de ancho
	 * 96 pixeles de alto
	 */
	ImagenTexto fichaAmarilla;
	ImagenTexto fichaRoja;
	
	/** Constante que determina el fin de la partida por medio de tablas */
	public static final byte TABLAS = 0;
	
	/** Constante que determina el fin de la partida por medio de la derrota del jugador */
	public static final byte HASPERDIDO = 1;
	
	ImagenTexto titulo;
	ImagenTexto nivelIA;
	int partidasJugadas;
	ImagenTexto partidasSesion;
	ImagenTexto jugador1Ganadas;
	ImagenTexto jugador2Ganadas;
	ImagenTexto empatadas;
	ImagenTexto turno;
	ImagenTexto hasGanado;
	ImagenTexto hasPerdido;
	ImagenTexto hasEmpatado;
	ImagenTexto fondoFicha;
	BotonTexto menuSalir;
	/** Botón que le permite al usuario jugar otra partida */
	BotonTexto otra;
	/** Botón que le permite al usuario salir del juego */
	BotonTexto salir;
	Jugador jugador1;
	Jugador jugador2;
	
	/** Jugador que está jugando en ese turno, ya sea IA o el humano */
	Jugador jugadorActual;
	
	/** nombre del jugador que ha ganado la partida */
	private String nombreGanador;
	CasillaPulsada casillaPulsada;
	
	/**
	 * Esta variable me indica si se ha pulsado un botón de esta clase o no. Es diferente -1 si se esta pulsando un botón.
	 */
	byte pulsado;
	/**
	 * Contador de las partidas terminadas en tablas.
	 */
	int tablas;
	public byte numeroJugadoresActual;
	
	/**
	 * variable para controlar si se ha llegado al final de la partida o si no se ha acabado.
	 * true si se ha terminado.
	 * false si aún no se ha llegado al final
	 */
	boolean finPartida;
	private byte tipoFin; 
	private byte tipoMultijugador;

	/**
	 * Contenido de las celdas del tablero: 7 columnas por 6 filas.
	 */
	private byte[][] celdas;
	/**
	 * Rectángulo que resalta la columna donde se ha colocado la última ficha.
	 */
	RectF columnaAOcupar;
	
	/*
	 * constantes para identificar los elementos
	 */
	public static final byte SALIR_ID = 1;
	
	/**
	 * Constructor de ésta clase para preparar todo lo necesario para poder ser utilizado
	 * @param contexto
	 * @param auxEstado
	 * @param pulsacion
	 */
	public EscenarioJuegoCuatroEnLinea(final Activity contexto, final Preferencias auxEstado, final BotonPulsado pulsacion) {
		super(contexto, auxEstado, pulsacion);
		
		// nivel is read from the "nivelCEL" preference; setTextos only has text for values 0 to 2.
		nivel = auxEstado.getPref("nivelCEL");
		// -100 indica que la preferencia no existe
		if (nivel == -100) {
			nivel = 0;
		}
		
		// The rectangle is reused every frame for the column highlight.
		columnaAOcupar = new RectF();
		marco = new Paint();
		marco.setStrokeWidth(6);
		marco.setStyle(Paint.Style.STROKE);
		
		letras = new Paint();
		letras.setColor(Color.BLACK);
		letras.setTextSize(50);
		letras.setAntiAlias(true);
		letras.setTextAlign(Paint.Align.LEFT);
		
		finPartida = false;
		tablas = 0;
		pulsado = -1;
		
		elementos = cargaMapa(R.raw.elementoscel);
		fondoTextos = cargaMapa(R.raw.fondotextostresenraya);
		fondoTablero = cargaMapa(R.raw.tablero);
		
		// Cells are indexed [column][row]: 0 is empty, 1 red, 2 yellow, and 10 or more marks the
		// newest piece.
		celdas = new byte[7][6];
	}
	
	/**
	 * Crea los elementos que se muestran en el escenario.
	 */
	public void agregaElements() {
		/*
		 * Agregar el botón Salir
		 */
		super.agregaMenuSalir(R.string.CuatroEnLinea);
		
		/*
		 * Con los arreglos que coloqué en los valores de la aplicación creo unos arreglos que utilizaré de forma constante
		 * para colocar el origen y destino de las imágenes.
		 */
		origenElementos = getResources().getIntArray(R.array.celOrigenElementos);
		destinoElementos = getResources().getIntArray(R.array.celDestinoElementos);
		
		titulo = new ImagenTexto(null,lienzoEscenario,null,null);
		titulo.setColores(0x55FFFFFF, 0, 0 , 50);
		int [] dst = new int[]{850,1150,4,104};
		int [] src = new int[]{775,1225,10,80};
		setMidas(titulo, src, dst);
		
		nivelIA = new ImagenTexto(null, lienzoEscenario, null, null);
		int [] src2 = new int[]{797,1197,90,140};
		int [] dst2 = new int[]{797,1197,90,140};
		setMidas(nivelIA, src2, dst2); 
		// Only with numeroJugadoresActual 0 does the level label get the translucent white
		// background.
		if(numeroJugadoresActual == 0)
			nivelIA.setColores(0x55FFFFFF, 0, 0, 50);
		else
			nivelIA.setColores(0, 0, 0, 50);
		
		partidasSesion = new ImagenTexto(null, lienzoEscenario, null, null);
		partidasSesion.setColores(0, 0, 0, 40);
		
		jugador1Ganadas = new ImagenTexto(null, lienzoEscenario, null, null);
		jugador1Ganadas.setColores(0x22FFFFFF, 0, 0, 0);
		int [] srcJ = new int[]{740,1240,240,290};
		int [] dstJ = new int[]{937,1037,100,150};
		setMidas(jugador1Ganadas, srcJ, dstJ);
		
		jugador2Ganadas = new ImagenTexto(null, lienzoEscenario, null, null);
		jugador2Ganadas.setColores(0x22FFFFFF, 0, 0, 0);
		int [] srcJ2 = new int[]{740,1240,320,370};
		int [] dstJ2 = new int[]{937,1037,100,150};
		setMidas(jugador2Ganadas, srcJ2, dstJ2);
		
		empatadas = new ImagenTexto(null, lienzoEscenario, null, null);
		empatadas.setColores(0x22FFFFFF, 0, 0, 0);
		int [] srcJ3 = new int[]{740,1240,400,450};
		int [] dstJ3 = new int[]{937,1037,100,150};
		setMidas(empatadas, srcJ3, dstJ3);
		
		fondoFicha = new ImagenTexto(null, lienzoEscenario, null, null);
		fondoFicha.setColores(0x22FFFFFF, 0, 0, 0);
		int [] srcJ4 = new int[]{1080,1200,580,700};
		int [] dstJ4 = new int[]{937,1037,100,150};
		setMidas(fondoFicha, srcJ4, dstJ4);
		
		turno = new ImagenTexto(null, lienzoEscenario, null, null);
		turno.setColores(0x22FFFFFF, 0, 0, 0);
		int [] srcJ5 = new int[]{740,1240,500,550};
		int [] dstJ5 = new int[]{937,1037,100,150};
		setMidas(turno, srcJ5, dstJ5);
		
		// The exit menu button is built in two steps: first the normal image, then the pressed one
		// with an extra dark overlay, each given the same source and destination.
		menuSalir = new BotonTexto(lienzoEscenario,null,null,(byte) 4);
		menuSalir.setPos(730, 890, 640, 700);
		menuSalir.creaImagen(null, 0x55CCCCCC, 0, 0, 0);
		int [] srcJ6 = new int[]{730,890,640,700};
		int [] dstJ6 = new int[]{730,890,640,700};
		setMidas(menuSalir.noPulsada, srcJ6, dstJ6);
		menuSalir.creaImagen(null, 0x55CCCCCC, 0x33000000, 0, 0);
		int [] srcJ7 = new int[]{730,890,640,700};
		int [] dstJ7 = new int[]{730,890,640,700};
		setMidas(menuSalir.pulsada, srcJ7, dstJ7);
		
		fichaAmarilla = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(fichaAmarilla,16,0,origenElementos,null);

		fichaRoja = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(fichaRoja,12,0,origenElementos,null);
		
		hasGanado = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(hasGanado,0,0,origenElementos,destinoElementos);
		
		hasPerdido = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(hasPerdido,0,0,origenElementos,destinoElementos);
		
		hasEmpatado = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(hasEmpatado,0,0,origenElementos,destinoElementos);
		
		otra = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 9);
		otra.setPos(destinoElementos[4], destinoElementos[5], destinoElementos[6], destinoElementos[7]);
		// creaImagen is called twice so that both noPulsada and pulsada exist before limites sets
		// them up below.
		otra.creaImagen(elementos, 0, 0,0,0);
		otra.creaImagen(elementos, 0, 0,0,0);
		limites(otra.noPulsada,8,4,origenElementos,destinoElementos);
		limites(otra.pulsada,4,4,origenElementos,destinoElementos);
		
		salir = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 6);
		salir.setPos(destinoElementos[8], destinoElementos[9], destinoElementos[10], destinoElementos[11]);
		salir.creaImagen(elementos, 0, 0, 0, 0);
		salir.creaImagen(elementos, 0, 0, 0, 0);
		limites(salir.noPulsada,8,8,origenElementos,destinoElementos);
		limites(salir.pulsada,4,8,origenElementos,destinoElementos);
		
		setTextos();
	}
	
	/**
	 * Asigna los textos de cada elemento del escenario.
	 */
	public void setTextos() {
		titulo.textosAInsertar(new String[]{getResources().getString(R.string.CuatroEnLinea)},
				new int []{1000,60},new int []{Color.BLACK, Color.TRANSPARENT}, 
				new int []{50,50} , Paint.Align.CENTER);
		
		// The level text is filled in only when numeroJugadoresActual is 0. Otherwise it stays
		// empty, and a nivel outside 0 to 2 gives null.
		String texto = "";
		if(numeroJugadoresActual == 0){
			switch(nivel){
			case 0:
				texto = "("+getResources().getString(R.string.nivel0)+")";
				break;
			case 1:
				texto = "("+getResources().getString(R.string.nivel1)+")";
				break;
			case 2:
				texto = "("+getResources().getString(R.string.nivel2)+")";
				break;
			default:
				texto = null;
			}
		}
		nivelIA.textosAInsertar(new String[]{texto},new int []{1000,130},new int []{Color.BLACK, Color.TRANSPARENT},
				new int []{40,40} , Paint.Align.CENTER);
		
		partidasSesion.textosAInsertar(new String []
				{"("+getResources().getString(R.string.partidasSesion)+partidasJugadas+")"},
				new int []{750,200},new int []{Color.BLACK, Color.TRANSPARENT}, new int [] {32,32},Paint.Align.LEFT);
		
		jugador1Ganadas.textosAInsertar(new String []{jugador1.nombre+" : "+jugador1.ganadas},
				new int []{750,275},new int []{Color.BLACK, Color.TRANSPARENT}, new int [] {35,40},Paint.Align.LEFT);
		
		jugador2Ganadas.textosAInsertar(new String []{jugador2.nombre+" : "+jugador2.ganadas},
				new int []{750,355},new int []{Color.BLACK, Color.TRANSPARENT}, new int [] {35,40},Paint.Align.LEFT);
		
		empatadas.textosAInsertar(new String []{getResources().getString(R.string.tablas)+" : "+tablas},
				new int []{750,435},new int []{Color.BLACK, Color.TRANSPARENT}, new int [] {35,40},Paint.Align.LEFT);
		
		turno.textosAInsertar(new String []{getResources().getString(R.string.turno)},
				new int []{750,535},new int []{Color.BLACK, Color.TRANSPARENT}, new int [] {35,40},Paint.Align.LEFT);
		
		menuSalir.noPulsada.textosAInsertar(new String []{getResources().getString(R.string.Salir)},
				new int []{810,690},new int []{0xFFCCCCCC, Color.TRANSPARENT}, new int [] {50,60},Paint.Align.CENTER);
		
		menuSalir.pulsada.textosAInsertar(new String []{getResources().getString(R.string.Salir)},
				new int []{810,690},new int []{0xFFCCCCCC, Color.TRANSPARENT}, new int [] {50,60},Paint.Align.CENTER);
		
		hasGanado.textosAInsertar(new String []{getResources().getString(R.string.ganado)},
				new int []{1000,550},new int []{0xFF006600, Color.TRANSPARENT}, new int [] {50,50},Paint.Align.CENTER);
		
		hasPerdido.textosAInsertar(new String []{getResources().getString(R.string.perdido)},
				new int []{1000,550},new int []{0xFF003C01, Color.TRANSPARENT}, new int [] {50,50},Paint.Align.CENTER);
		
		hasEmpatado.textosAInsertar(new String []{getResources().getString(R.string.tablas)},
				new int []{1000,550},new int []{0xFF908B89, Color.TRANSPARENT}, new int [] {50,50},Paint.Align.CENTER);
		
		otra.noPulsada.textosAInsertar(new String []{getResources().getString(R.string.otra)},
				new int []{864,665},new int []{0xFFFDF7F6, Color.TRANSPARENT}, new int [] {42,60},Paint.Align.CENTER);
		
		otra.pulsada.textosAInsertar(new String []{getResources().getString(R.string.otra)},
				new int []{864,665},new int []{0xFFB7B6AE, Color.TRANSPARENT}, new int [] {42,60},Paint.Align.CENTER);
		
		salir.noPulsada.textosAInsertar(new String []{getResources().getString(R.string.Salir)},
				new int []{1110,665},new int []{0xFFFDF7F6, Color.TRANSPARENT}, new int [] {55,60},Paint.Align.CENTER);
		
		salir.pulsada.textosAInsertar(new String []{getResources().getString(R.string.Salir)},
				new int []{1110,665},new int []{0xFFB7B6AE, Color.TRANSPARENT}, new int [] {55,60},Paint.Align.CENTER);
	}

	/**
	 * Actualiza los textos con las partidas ganadas por cada jugador, las tablas y las partidas jugadas.
	 * @param tablas
	 * @param partidasJugadas
	 */
	public void inicializar (final int tablas, final int partidasJugadas) {
		// Only textos[0] is rewritten in place, so setTextos must have run first. The parameters
		// shadow the fields tablas and partidasJugadas, which keep their values.
		jugador1Ganadas.textos[0] = jugador1.nombre+" : "+jugador1.ganadas;
		jugador2Ganadas.textos[0] = jugador2.nombre+" : "+jugador2.ganadas;
		empatadas.textos[0] = getResources().getString(R.string.tablas)+" : "+tablas;
		// Unlike setTextos, this text has no parentheses around it.
		partidasSesion.textos[0] = getResources().getString(R.string.partidasSesion)+""+partidasJugadas;
	}

	/**
	 *Administra al GESTOR para que pueda controlar al tablero 
	 * @param cP administrador del tablero
	 */
	public void setCasillaPulsada(CasillaPulsada cP) {this.casillaPulsada = cP;}
	
	/**
	 * Dibuja el escenario según el estado actual.
	 */
	protected void onDraw(final Canvas canvas) {
		// The whole scene is redrawn every frame, so the off-screen bitmap is cleared first.
		lienzoEscenario.drawColor(Color.BLACK);

		// En los estados 10 y 11 solo se pinta el fondo negro
		if(estado != 10 && estado != 11){
			if(estado == 15){
				dibujaErrorDeConexion();
			}else if(estado == 14){
				dibujaJuegosDistintos();
			}else if(estado == 4){
				/*
				 * dibuja el fondo, puntajes y datos del juego
				 */
				lienzoEscenario.drawBitmap(fondoTextos, 714, 0, null);
				titulo.dibuja(letras,marco);
				nivelIA.dibuja(letras,marco);
				partidasSesion.dibuja(letras,marco);
				jugador1Ganadas.dibuja(letras,marco);
				jugador2Ganadas.dibuja(letras,marco);
				empatadas.dibuja(letras,marco);
				
				if(buscandoJugada){
					letras.setColor(colorBuscandoJugada);
					letras.setTextSize(30);
					lienzoEscenario.drawText(getResources().getString(R.string.buscandoJugada),750,600,letras);
					colorBuscandoJugada = (colorBuscandoJugada <= 0? colorBuscandoJugada-0x02000000 : 0xFF000000);
					letras.setColor(Color.BLACK);
				}else{
					colorBuscandoJugada = 0xFF000000;
				}
				
				/*
				 * Muestra en pantalla de quien es el turno.
				 * 
				 * el estado no es fin de juego
				 */
				if(!finPartida){
					// jugadorActual must already be set by aDibujar when state 4 is drawn with the
					// game unfinished.
					turno.textos[0] = getResources().getString(R.string.turno) + jugadorActual.nombre;
					turno.dibuja(letras, marco);
					fondoFicha.dibuja(letras, marco);
					menuSalir.dibuja(letras, marco);
					
					// The side-panel preview shows the current player's piece: ficha 1 is red, any
					// other value is yellow.
					if(jugadorActual.ficha == 1){
						fichaRoja.dstImg[0] = 1090;
						fichaRoja.dstImg[1] = 1190;
						fichaRoja.dstImg[2] = 590;
						fichaRoja.dstImg[3] = 690;

						fichaRoja.dibuja(letras,marco);
					}else{
						fichaAmarilla.dstImg[0] = 1090;
						fichaAmarilla.dstImg[1] = 1190;
						fichaAmarilla.dstImg[2] = 590;
						fichaAmarilla.dstImg[3] = 690;
						
						fichaAmarilla.dibuja(letras,marco);
					}
				}else{
					// TABLAS shows the draw message and HASPERDIDO the loss message; any other
					// tipoFin value shows the win message.
					switch(tipoFin){
					case TABLAS:
						hasEmpatado.dibuja(letras, marco);
						break;
						/*
						 * EL JUGADOR ACTUAL HA PERDIDO
						 */
					case HASPERDIDO:
						hasPerdido.dibuja(letras, marco);
						break;
						//EL JUGADOR ACTUAL HA GANADO
					default:
						hasGanado.dibuja(letras,marco);
					}
					
					otra.dibuja(letras, marco);
					salir.dibuja(letras, marco);
				}
				
				/*
				 * ultimaColumna vale -1 si no hay ficha nueva; si la hay, guarda la columna
				 * donde se ha colocado. Las celdas con valor >= 10 marcan la ficha nueva.
				 */
				byte ultimaColumna = -1;
				for(byte x=0; x < 7; x++){
				    for(byte y=0; y < 6; y++){
					    // Each cell is 102x102, shifted down one cell for the preview band. For
					    // example, x=3, y=5 gives left 306, right 408, top 612, bottom 714.
					    int left = x*102;
					    int top  = (y*102)+102;
					    int right = left+102;
					    int bottom = top+102;
					    if(celdas[x][y] != 0){

							if(celdas[x][y] >= 10){
								if(jugadorActual == jugador1){
									fichaRoja.dstImg[0] = left;
									// The preview is drawn in the top band at 96x96, above the
									// column the piece fell into.
									fichaRoja.dstImg[1] = right-6;
									fichaRoja.dstImg[2] = 0;
									fichaRoja.dstImg[3] = 96;
									fichaRoja.dibuja(letras, marco);
								}else{
									fichaAmarilla.dstImg[0] = left;
									fichaAmarilla.dstImg[1] = right-6;
									fichaAmarilla.dstImg[2] = 0;
									fichaAmarilla.dstImg[3] = 96;
									fichaAmarilla.dibuja(letras, marco);
								}
								if(jugadorActual.ficha == 1){
									fichaRoja.dstImg[0] = left;
									fichaRoja.dstImg[1] = right-6;
									fichaRoja.dstImg[2] = 0;
									fichaRoja.dstImg[3] = 96;
									fichaRoja.dibuja(letras, marco);
								}else{
									fichaAmarilla.dstImg[0] = left;
									fichaAmarilla.dstImg[1] = right-6;
									fichaAmarilla.dstImg[2] = 0;
									fichaAmarilla.dstImg[3] = 96;
									fichaAmarilla.dibuja(letras, marco);
								}
								// Taking 10 off clears the new-piece marker, so the top-band drop
								// preview and the green column highlight appear only on the first
								// frame after aDibujar. The cell then falls through to the normal
								// draw below with 1 or 2; for example, 12 becomes 2 and is drawn
								// yellow in its slot in the same pass.
								celdas[x][y] -= 10;
	
								ultimaColumna = x;
							}

					    	if(celdas[x][y] == 1){
								fichaRoja.dstImg[0] = left;
								fichaRoja.dstImg[1] = right;
								fichaRoja.dstImg[2] = top;
								fichaRoja.dstImg[3] = bottom;
								fichaRoja.dibuja(letras, marco);
					    	}else if(celdas[x][y] == 2){
								fichaAmarilla.dstImg[0] = left;
								fichaAmarilla.dstImg[1] = right;
								fichaAmarilla.dstImg[2] = top;
								fichaAmarilla.dstImg[3] = bottom;
								fichaAmarilla.dibuja(letras, marco);
					    	}
					    }
				    }
				}
				
				/*
				 * Dibuja el tablero, debido a que las fichas se dibujan debajo del tablero
				 */
				lienzoEscenario.drawBitmap(fondoTablero, 0, 102, null);

				if(ultimaColumna != -1){
					marco.setStyle(Paint.Style.STROKE);
					marco.setColor(Color.GREEN);
					// The highlight spans the column's 102 pixels plus a 1-pixel margin on the
					// left, from the board top (102) down to 718. For column 2 that is x from 203
					// to 305.
					columnaAOcupar.set((ultimaColumna*102)-1,102,(ultimaColumna*102)+101,718);
					lienzoEscenario.drawRoundRect(columnaAOcupar, 30, 30, marco);
				}
			}else if(estado == 3){
				dibujarMenuSalir(false);
			}
		}
		
		// All drawing goes to lienzoEscenario; the composed bitmap is then scaled from src to dst
		// onto the real canvas.
		canvas.drawBitmap(escenario, src, dst, null);
		super.onDraw(canvas);
	}
	
	/**
	 * Controla los eventos de pulsación esta clase para controlar la casilla seleccionada por el jugador del 
	 * cual el evento fue accionado
	 */
	public boolean onTouchEvent(MotionEvent me) {
		// On the error screens any touch reports button 0 as not released, and the touch is not
		// consumed.
		if(estado == 14 || estado == 15){
			botonPulsado.pulsado((byte) 0, false);
			return false;
		}else{
			if(jugadorActual != null){
				// While the game is running and it is the turn of jugador2 named "Teléfono",
				// touches skip board handling and go straight to the parent class.
				if(jugadorActual.equals(jugador2) && jugador2.nombre.equals("Teléfono") && !finPartida){
					return super.onTouchEvent(me);
				}else{
					int tX = (int)(scaleX*me.getX());
					int tY = (int)(scaleY*me.getY());
					
					if(estado == 4){
						//MANDO TOQUES AL ESCENARIO SOLO SI EL JUEGO NO HA TERMINADO
						if(!finPartida){
							/*
							 * NO SE HA TOCADO EN LA PARTE DEL JUEGO DONDE SE PUEDE COLOCAR UNA FICHA
							 */
							if(tX >= 714 || tY <= 101 || tY >= 714){
								if(me.getAction() == MotionEvent.ACTION_DOWN){
									byte auxPulsado = menuSalir.esPulsado(tX,tY);
									if(auxPulsado != -1){
										pulsado = auxPulsado;
										botonPulsado.pulsado(pulsado, false);
										return true;
									}
								}else if(me.getAction() == MotionEvent.ACTION_UP){
									byte auxPulsado = menuSalir.esPulsado(tX, tY);
									// A release clears the button highlight if either the press or
									// the release landed on it.
									if(pulsado != -1 || auxPulsado != -1){
										menuSalir.pulsado = false;
									}
									if(pulsado != -1){
										if(auxPulsado == -1){
											// se ha soltado fuera del botón
											pulsado = -1;
											// A release outside the button cancels the press; -1
											// is reported as a release.
											botonPulsado.pulsado((byte)-1, true);
										}else if(auxPulsado == pulsado){
											pulsado = -1;
											botonPulsado.pulsado(auxPulsado,true);
										}
										return true;
									}
								}
							}else if(me.getAction() == MotionEvent.ACTION_DOWN){
								// en multijugador solo se acepta la jugada en el turno del jugador 1
								if(numeroJugadoresActual == 1 && tipoMultijugador == 1 && jugadorActual != jugador1){
									return true;
								}
								// Board cells are 102 pixels square and the board starts at y=102,
								// so one row is taken off. For example, tX=350, tY=420 selects
								// column 3, row 3. Here tY is above 101, so the row is never
								// negative.
								casillaPulsada.pulsada((byte)(tX / 102), (byte)((tY / 102)-1));
								return true;
							}
						}else{
							if(me.getAction() == MotionEvent.ACTION_DOWN){
								pulsado = otra.esPulsado(tX, tY);
								if(pulsado > -1){
									botonPulsado.pulsado(pulsado, false);
									return true;
								}else{
									pulsado = salir.esPulsado(tX, tY);
									if(pulsado > -1)
										botonPulsado.pulsado(pulsado, false);
									// A press at game end is consumed even when it hits neither
									// button.
									return true;
								}
							}else if(me.getAction() == MotionEvent.ACTION_UP){
								byte auxPulsado = otra.esPulsado(tX, tY);
								if(pulsado > -1 && auxPulsado == pulsado){
									botonPulsado.pulsado(pulsado, true);
									pulsado = -1;
									return true;
								}else{
									auxPulsado = salir.esPulsado(tX, tY);
									if(pulsado > -1 && auxPulsado == pulsado){
										botonPulsado.pulsado(pulsado, true);
										pulsado = -1;
									}else{
										// A release that does not match the pressed button resets
										// pulsado and reports -1 as not released.
										pulsado = -1;
										botonPulsado.pulsado(pulsado, false);
									}
									return true;
								}
							}
						}
					}else if(estado == 3){
						if(me.getAction() == MotionEvent.ACTION_DOWN){
							controlMenuSalir(tX,tY,(byte) 0);
						}else if(me.getAction() == MotionEvent.ACTION_UP){
							controlMenuSalir(tX,tY,(byte) 1);
						}
						return true;
					}
				}
				//todos los demás estados se evaluan con el método de la clase padre
				return super.onTouchEvent(me);
			}
			// Until aDibujar has set a current player, touches are ignored and not consumed.
			return false;
		}
		
	}
	
	/** 
	 * Recibe el estado de cada elemento y vuelve a dibujar el escenario
	 * @param jugador1
	 * @param jugador2
	 * @param jugadorA
	 * @param llenos
	 * @param nLlenos
	 * @param fin
	 */
	public void aDibujar(Jugador jugador1, Jugador jugador2, Jugador jugadorA, byte [][] llenos, byte [] nLlenos, byte fin){
		this.jugador1 = jugador1;
		this.jugador2 = jugador2;
		this.jugadorActual = jugadorA;
		// The fin value becomes the drawing state: 4 is the game, 3 the exit menu, 14 and 15 the
		// error screens, and 10 and 11 show only black.
		estado = fin;
		for(byte x=0; x < 7; x++){
			for(byte y=0; y < 6; y++){
				// The values are copied rather than keeping the caller's array, so the marker
				// subtraction in onDraw changes only this copy.
				celdas[x][y] = llenos[x][y];
			}
		}
		// Only schedules a redraw; onDraw reads the copied cells later.
		invalidate();
	}
	
	/**
	 * El tipo de finalización del juego
	 * @param tipoDeFin
	 */
	public void setTipoFin(final byte tipoDeFin, final String nombreGanador, final byte tipoMultijugador) {
		this.tipoFin = tipoDeFin;
		this.nombreGanador = nombreGanador;
		this.tipoMultijugador = tipoMultijugador;
	}
	
	public void borrar() {
		lienzoEscenario = null;
		// After this, onDraw must not run again, since it draws through lienzoEscenario.
		escenario.recycle();
		super.borrar();
	}
	
	/**
	 * Este método es para mostrar por consola como está el tablero actualmente.
	 * @param tablero
	 */
	public void dibujaTablero (final byte [][]tablero) {
		/*
		 * Imprime el tablero en la consola del programa.
		 */
		System.out.println("Juego.dibujaTablero()");
		StringBuffer buffer = new StringBuffer();
		for(byte i=0; i < 6; i++){
			for(byte j=0; j < 7; j++){
				// The board is indexed [column][row] and printed one row per line.
				buffer.append(tablero[j][i]);
				buffer.append(" ");
			}
			System.out.println(buffer);
			// StringBuffer clamps an end index past its length, so this empties the buffer for the
			// next row.
			buffer.delete(0, buffer.capacity());
		}
	}
}// FIN DE LA CLASE
