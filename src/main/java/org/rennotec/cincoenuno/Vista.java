/*
 * Draws menus and notices into a fixed 1280 by 720 off-screen bitmap and handles touches on the
 * exit menu. The constructor creates the bitmap and the Canvas lienzoEscenario that every drawing
 * method writes to. onMeasure records the real view size in dst and the stage-to-view ratios in
 * scaleX and scaleY. One of agregaMenuSalir or agregaMenuSalirTablas must run before
 * dibujarMenuSalir or controlMenuSalir, because those read botonesSalir and sonidoOnOff, which
 * start as null. controlMenuSalir keeps the pressed button's id in pulsado between a press and a
 * release and reports both to the BotonPulsado callback, while borrar releases the bitmaps and
 * drops the shared objects, after which nothing can be drawn.
 */
package org.rennotec.cincoenuno;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * A View that owns the stage bitmap. Each drawing method reconfigures the shared Paint objects
 * marco and letras before use, so after a call their colour, style and size are whatever that
 * method last set.
 */
public class Vista extends View{
	
	private static final String CLASS_TAG = "Vista.";

	// Dimensiones del Escenario virtual
	public static final int ANCHO_ESCENARIO = 1280;
	/**
	 * Size of the virtual stage in pixels. Every coordinate in the menu and notice code below is
	 * in this space; for example x = 640 is the horizontal centre used for centred titles and
	 * labels.
	 */
	public static final int ALTO_ESCENARIO = 720;
	// Tipos de pulsación en los botones
	public static final byte APRETAR = 0;
	/**
	 * Touch action codes passed to controlMenuSalir as accion. There only APRETAR and SOLTAR lead
	 * to any action; MOVER runs the hit test and nothing else.
	 */
	public static final byte SOLTAR = APRETAR + 1;
	public static final byte MOVER = SOLTAR + 1;
	
	/**
	 * Ids of the exit-menu buttons, each also used as that button's index in botonesSalir.
	 * CONTINUAR to SALIR_5EN1 fill a 4-slot array, and TABLAS needs the 5-slot array built by
	 * agregaMenuSalirTablas.
	 */
	public static final byte CONTINUAR = 0;
	public static final byte MENU_JUEGO = 1;
	public static final byte MENU_PRINCIPAL = 2;
	public static final byte SALIR_5EN1 = 3;
	public static final byte TABLAS = 4;
	/**
	 * Id of the standalone menuSalir button. Like the sound button's id 8, it lies outside the
	 * index range of botonesSalir.
	 */
	public static final byte MENU_SALIR_ID = 90;

	// Botones del menú de Salida
	public BotonTexto[] botonesSalir;
	/**
	 * Created only by agregaMenuSalirTablas. It is not stored in botonesSalir, so neither
	 * dibujarMenuSalir nor controlMenuSalir draws or hit-tests it.
	 */
	public BotonTexto menuSalir;
	// Botón de activar/desactivar el sonido en el menú Salir
	public DobleBoton sonidoOnOff;
	// Pulsado (-1=No; 0=Continuar; 1=MenuJuego; 2=MenuPrinci; 3=Salir 5en1
	public byte pulsado = -1;
	// Modo actual de Vista
	// 0 = Normal, 1 = Interactivo (Seleccionando menú de Salir)
	public byte estado;
	// Referencia a variables de preferencias del usuario
	public Preferencias preferencias;
	/**
	 * Read from the preferences in the constructor and used to set the starting state and On/Off
	 * text of sonidoOnOff. Toggling in controlMenuSalir changes sonidoOnOff.estado but leaves this
	 * field unchanged.
	 */
	public boolean sonido;
	// Referencia al display para asignar el botón que se pulsó
	public BotonPulsado botonPulsado;

	public Bitmap.Config confEscenario;
	/**
	 * Off-screen stage that every drawing call paints into through lienzoEscenario. The two are
	 * created together in the constructor and released together in borrar.
	 */
	public Bitmap escenario;
	public Canvas lienzoEscenario;
	// Area y escala reescalada desde Escenario al Display
    public Rect src, dst;
	// Area y escala reescalada desde la hoja de sprites al elemento del Escenario
	public Rect fuenteElemento, destinoElemento;
	/**
	 * Ratio of stage size to view size, set in onMeasure. Multiplying a view pixel coordinate by
	 * it gives the matching stage coordinate.
	 */
	public float scaleX, scaleY;
	// Varibles y Constantes para indicar como se dibuja el marco el doble marco de textos 
	public Bitmap fondoTablero, fondoTextos, elementos;
	// Ori y Destino de Elementos dentro de la HOJA DE SPRITES
	public int[] origenElementos, destinoElementos;
	// Coordenadas de destino (x1,y1,x2,y2) dentro del propio tablero
	// y de la hoja fondoTextos en la 2ª columna (Saltar y Pasar) (x3...)
	int[] destinoTextos;
	// Marco y Letras
	public Paint marco, letras;

	// Control de si ha sido pulsado la esquina de buscar jugada
	public boolean buscandoJugada;
	// Color actual de la ficha que estamos seleccionando
	public int colorBuscandoJugada;
	// El usuario ha pulsado alguna pantalla
	public boolean apretado;

	
	/**
	 * preferencias must be non-null, because the sound flag is read from it at the end of
	 * construction.
	 */
	public Vista(Context context, Preferencias preferencias, BotonPulsado botonPulsado) {
		super(context);
		this.preferencias = preferencias;
		this.botonPulsado = botonPulsado;
		
		// The stage has a fixed size whatever the screen. RGB_565 has no alpha and uses 2 bytes
		// per pixel, so 1280 x 720 x 2 = 1,843,200 bytes.
		escenario = Bitmap.createBitmap( ANCHO_ESCENARIO, ALTO_ESCENARIO, confEscenario = Bitmap.Config.RGB_565 );
		lienzoEscenario = new Canvas(escenario);
		
		// src spans the stage from 0,0 to 1279,719. dst is a 1 by 1 placeholder until onMeasure
		// sets it to the view size.
		src = new Rect(0, 0, ANCHO_ESCENARIO-1, ALTO_ESCENARIO-1);
		dst = new Rect(0, 0, 1, 1);
		// Area y escala reescalada desde la hoja de sprites al elemento del Escenario
		fuenteElemento = new Rect();
		destinoElemento = new Rect();		
		marco = new Paint();
		marco.setStyle(Paint.Style.FILL);
		letras = new Paint();
		letras.setAntiAlias(true);
		sonido = preferencias.getPrefBool("sonido");
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int height = MeasureSpec.getSize(heightMeasureSpec);  
    	int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only the size part of each spec is read, whatever its mode, so dst always spans the full
		// offered area.
		dst.set(0, 0, width, height);
		// Example: a 1920 by 1080 view gives scaleX = 1280/1920 ≈ 0.667 and scaleY = 720/1080 ≈
		// 0.667, and a 640 by 360 view gives 2.0 for both. The cast makes this float division, so
		// a size of 0 yields Infinity instead of throwing.
		scaleX = (float) ANCHO_ESCENARIO/width;
		scaleY = (float) ALTO_ESCENARIO/height;
        // super.onMeasure still decides the measured size reported to the parent; the lines above
        // only read the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	/**
	 * Decodes a raw resource, given by id, into a Bitmap. Any exception while opening or decoding
	 * is logged and null is returned, and BitmapFactory also returns null for data it cannot
	 * decode, so callers must check the result. The finally block closes the stream on both paths.
	 */
	public Bitmap cargaMapa( int imagen ){
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = getResources().openRawResource( imagen );
			bm =  BitmapFactory.decodeStream( is );
		} catch (Exception e) {
			Log.e( "MyActivity", "error...",e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	
	/**
	 * Definico los límites en la hoja y en el mapa de bits
	 * @param imagen	La imagen en la que añadir los límites
	 * @param indOrigen	Index desde el que comenzar en los or
	 * @param indDestino	Index desde el que comenzar en los de
	 * @param origen	coordenadas en la hoja de sprites (x1,y1,x2,y2)
	 * @param destino	coordenadas en el escenario de forma absoluta
	 */
	public void limites(ImagenTexto imagen, int indOrigen, int indDestino, int[] origen, int[] destino) {
		// Copies four consecutive values from origen, starting at indOrigen, into orgImg, and four
		// from destino, starting at indDestino, into dstImg; a null array leaves its target
		// untouched. The indices are local copies, so the caller's values do not advance. With
		// indOrigen = 8, origen[8] to origen[11] are read, so origen needs at least 12 elements.
		if ( origen != null ) {
			imagen.orgImg[0] = origen[indOrigen++];	// X1 Izquierda
			imagen.orgImg[1] = origen[indOrigen++];	// Y1 Arriba
			imagen.orgImg[2] = origen[indOrigen++];	// X2 Derecha
			imagen.orgImg[3] = origen[indOrigen++];	// Y2 Abajo;
		}
		if ( destino != null ) {
			imagen.dstImg[0] = destino[indDestino++];	// X1 Izquierda
			imagen.dstImg[1] = destino[indDestino++];	// Y1 Arriba
			imagen.dstImg[2] = destino[indDestino++];	// X2 Derecha
			imagen.dstImg[3] = destino[indDestino++];	// Y2 Abajo
		}
	}

	/**
	 * Calcula y define las mida de referencia del fondo y la transparencia de la imagen
	 * @param imagen			La imagen en la que añadir las midas
	 * @param midaFondo		mida del fondo en (x1,y1,x2,y2)
	 * @param mTranspar		mida de la transparencia para el tablero en (x1,y1,x2,y2)
	 */
	public void setMidas(ImagenTexto imagen, int[] midaFondo, int[] mTranspar) {
		// Copies each array element by element into the image's own arrays, which must be at least
		// as long as the sources. Every caller in this class passes four values.
		if (midaFondo != null) {
			for ( byte n=0; n < midaFondo.length; n++ )
				imagen.midaFondo[n] = midaFondo[n];
		}
		if (mTranspar != null) {
			for ( byte n=0; n < mTranspar.length; n++ )
				imagen.midaTransparencia[n] = mTranspar[n];
		}
	}
	
	/**
	 * Builds the sound toggle with id 8. setPos takes left, right, top, bottom, here 170, 350,
	 * 510, 620, which matches the outline drawRect(170, 510, 350, 620) in dibujarMenuSalir. Each
	 * of the two states gets an unpressed and a pressed image, and those differ only in the second
	 * colour, 0x33000000.
	 */
	private void agregaOpcionSonido() {
		// 8 = identificador del botón de sonido
		sonidoOnOff = new DobleBoton(lienzoEscenario, null, null, (byte) 8, sonido );		
		sonidoOnOff.setPos( 170, 350, 510, 620 );
		// The creaImagen calls come in pairs: the setMidas after the first targets noPulsada, and
		// the one after the second targets pulsada. The bounds 173..347 by 513..617 are inset 3
		// pixels from setPos, which keeps them inside the 3-pixel outline.
		sonidoOnOff.activado.creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( sonidoOnOff.activado.noPulsada, new int[] { 173,347,513,617 }, new int[] { 173,347,513,617 });
		sonidoOnOff.activado.creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( sonidoOnOff.activado.pulsada, new int[] { 173,347,513,617 }, new int[] { 173,347,513,617 });
		sonidoOnOff.noActivado.creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( sonidoOnOff.noActivado.noPulsada, new int[] { 173,347,513,617 }, new int[] { 173,347,513,617 });
		sonidoOnOff.noActivado.creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( sonidoOnOff.noActivado.pulsada, new int[] { 173,347,513,617 }, new int[] { 173,347,513,617 });
		// Definir los textos para estas imagenes
		sonidoOnOff.estado = sonido;
		
		// All four images start with the same On or Off text, chosen from sonido. controlMenuSalir
		// later replaces that second text when the state flips.
		String opcionSonido = ( sonido ? "On" : "Off" );
		
		// Texts come as x,y pairs, with matching pairs of colour and size values. x = 260 is the
		// middle of 170..350, so Paint.Align.CENTER centres both lines on the button.
		sonidoOnOff.noActivado.noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.sonido ),	opcionSonido },
				new int[] { 260,558, 260,600 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
		sonidoOnOff.noActivado.pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.sonido ),	opcionSonido },
				new int[] { 260,558, 260,600 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
		sonidoOnOff.activado.noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.sonido ),	opcionSonido },
				new int[] { 260,558, 260,600 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
		sonidoOnOff.activado.pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.sonido ),	opcionSonido },
				new int[] { 260,558, 260,600 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
	}

/*****************************
 * Pantalla de opciones a Salir
*****************************/
	public void agregaMenuSalir( int idMenu2 ) {
		// The sound toggle is rebuilt on every call from the sonido field, not from an earlier
		// toggle's estado.
		agregaOpcionSonido();
		// Replaces any earlier array. Its 4 slots cover CONTINUAR to SALIR_5EN1, and
		// dibujarMenuSalir and controlMenuSalir loop over its full length.
		botonesSalir = new BotonTexto[4];
		botonesSalir[CONTINUAR] = new BotonTexto(lienzoEscenario, null, null, CONTINUAR );		
		// Each button repeats the sound toggle's pattern: setPos bounds, two creaImagen calls, and
		// setMidas bounds inset by 3 pixels, e.g. 520..760 becomes 523..757.
		botonesSalir[CONTINUAR].setPos( 520,760,165,275 );
		botonesSalir[CONTINUAR].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[CONTINUAR].noPulsada, new int[] { 523,757,168,272 }, new int[] { 523,757,168,272 });
		botonesSalir[CONTINUAR].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[CONTINUAR].pulsada, new int[] { 523,757,168,272 }, new int[] { 523,757,168,272 });

		botonesSalir[MENU_JUEGO] = new BotonTexto(lienzoEscenario, null, null, MENU_JUEGO );		
		botonesSalir[MENU_JUEGO].setPos( 260,596,305,425 );
		botonesSalir[MENU_JUEGO].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[MENU_JUEGO].noPulsada, new int[] { 263,593,308,422 }, new int[] { 263,593,308,422 });
		botonesSalir[MENU_JUEGO].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[MENU_JUEGO].pulsada, new int[] { 263,593,308,422 }, new int[] { 263,593,308,422 });

		botonesSalir[MENU_PRINCIPAL] = new BotonTexto(lienzoEscenario, null, null, MENU_PRINCIPAL );		
		botonesSalir[MENU_PRINCIPAL].setPos( 680,1015,305,425 );
		botonesSalir[MENU_PRINCIPAL].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[MENU_PRINCIPAL].noPulsada, new int[] { 683,1012,308,422 }, new int[] { 683,1012,308,422 });
		botonesSalir[MENU_PRINCIPAL].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[MENU_PRINCIPAL].pulsada, new int[] { 683,1012,308,422 }, new int[] { 683,1012,308,422 });

		botonesSalir[SALIR_5EN1] = new BotonTexto(lienzoEscenario, null, null, SALIR_5EN1 );		
		botonesSalir[SALIR_5EN1].setPos( 925,1100,510,620 );
		botonesSalir[SALIR_5EN1].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[SALIR_5EN1].noPulsada, new int[] { 928,1097,513,617 }, new int[] { 928,1097,513,617 });
		botonesSalir[SALIR_5EN1].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[SALIR_5EN1].pulsada, new int[] { 928,1097,513,617 }, new int[] { 928,1097,513,617 });
		
		// Each text x sits at the middle of its button: 640 for 520..760, 429 for 260..596, 850
		// for 680..1015 and 1015 for 925..1100.
		botonesSalir[CONTINUAR].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Continuar ),
				getResources().getString( R.string.partida) },
				new int[] { 640,210, 640,250 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50,40,50}, Paint.Align.CENTER);
		botonesSalir[CONTINUAR].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Continuar ),
				getResources().getString( R.string.partida) },
				new int[] { 640,210, 640,250 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50,40,50}, Paint.Align.CENTER);

		// The second line here comes from the idMenu2 string resource, and the first line uses
		// size 32, while the other buttons use 40.
		botonesSalir[MENU_JUEGO].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.MenuJuego ),
					getResources().getString( idMenu2) },
				new int[] { 429,355, 429,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {32,50, 40,50}, Paint.Align.CENTER);
		botonesSalir[MENU_JUEGO].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.MenuJuego ),
					getResources().getString( idMenu2) },
				new int[] { 429,355, 429,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {32,50, 40,50}, Paint.Align.CENTER);

		botonesSalir[MENU_PRINCIPAL].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.VolverA ),
					getResources().getString( R.string.MenuPrincipal ) },
				new int[] { 850,365, 850,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);		
		botonesSalir[MENU_PRINCIPAL].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.VolverA ),
					getResources().getString( R.string.MenuPrincipal ) },
				new int[] { 850,365, 850,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);

		botonesSalir[SALIR_5EN1].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Salir ),
						getResources().getString( R.string.de5en1 ) },
				new int[] { 1015,558, 1015,600 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
		botonesSalir[SALIR_5EN1].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Salir ),
						getResources().getString( R.string.de5en1 ) },
				new int[] { 1015,558, 1015,600 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
	}

	/** 
	 * Pantalla de opciones a Salir
	 */
	public void agregaMenuSalirTablas() {
		// Builds the same layout as agregaMenuSalir, adding a fifth TABLAS button, a fixed
		// two-line label on MENU_JUEGO and the standalone menuSalir button.
		agregaOpcionSonido();
		menuSalir = new BotonTexto(lienzoEscenario, null, null, MENU_SALIR_ID );		
		menuSalir.setPos( 730,890,640,700 );
		// Unlike the menu buttons, menuSalir's midas arrays equal its setPos bounds, with no
		// 3-pixel inset.
		menuSalir.creaImagen( null, 0x55CCCCCC, 0x00000000, 0,0 );
		setMidas( menuSalir.noPulsada, new int[] { 730,890,640,700 }, new int[] { 730,890,640,700 });
		menuSalir.creaImagen( null, 0x55CCCCCC, 0x33000000, 0,0 );
		setMidas( menuSalir.pulsada, new int[] { 730,890,640,700 }, new int[] { 730,890,640,700 });
		menuSalir.noPulsada.textosAInsertar(
					new String[] { getResources().getString( R.string.Salir ) },
					new int[] { 810,690 },	new int[] {-3355444,0},	new int[] {50,60}, Paint.Align.CENTER);
		menuSalir.pulsada.textosAInsertar(
					new String[] { getResources().getString( R.string.Salir ) },
					new int[] { 810,690 },	new int[] {-3355444,0},	new int[] {50,60}, Paint.Align.CENTER);
		// Five slots so that TABLAS (index 4) fits; the loops in dibujarMenuSalir and
		// controlMenuSalir pick it up through botonesSalir.length.
		botonesSalir = new BotonTexto[5];
		botonesSalir[CONTINUAR] = new BotonTexto(lienzoEscenario, null, null, CONTINUAR );		
		botonesSalir[CONTINUAR].setPos( 520,760,165,275 );
		botonesSalir[CONTINUAR].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[CONTINUAR].noPulsada, new int[] { 523,757,168,272 }, new int[] { 523,757,168,272 });
		botonesSalir[CONTINUAR].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[CONTINUAR].pulsada, new int[] { 523,757,168,272 }, new int[] { 523,757,168,272 });
	
		botonesSalir[MENU_JUEGO] = new BotonTexto(lienzoEscenario, null, null, MENU_JUEGO );		
		botonesSalir[MENU_JUEGO].setPos( 260,596,305,425 );
		botonesSalir[MENU_JUEGO].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[MENU_JUEGO].noPulsada, new int[] { 263,593,308,422 }, new int[] { 263,593,308,422 });
		botonesSalir[MENU_JUEGO].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[MENU_JUEGO].pulsada, new int[] { 263,593,308,422 }, new int[] { 263,593,308,422 });
	
		botonesSalir[MENU_PRINCIPAL] = new BotonTexto(lienzoEscenario, null, null, MENU_PRINCIPAL );		
		botonesSalir[MENU_PRINCIPAL].setPos( 680,1015,305,425 );
		botonesSalir[MENU_PRINCIPAL].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[MENU_PRINCIPAL].noPulsada, new int[] { 683,1012,308,422 }, new int[] { 683,1012,308,422 });
		botonesSalir[MENU_PRINCIPAL].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[MENU_PRINCIPAL].pulsada, new int[] { 683,1012,308,422 }, new int[] { 683,1012,308,422 });
	
		botonesSalir[SALIR_5EN1] = new BotonTexto(lienzoEscenario, null, null, SALIR_5EN1 );		
		botonesSalir[SALIR_5EN1].setPos( 925,1100,510,620 );
		botonesSalir[SALIR_5EN1].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[SALIR_5EN1].noPulsada, new int[] { 928,1097,513,617 }, new int[] { 928,1097,513,617 });
		botonesSalir[SALIR_5EN1].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[SALIR_5EN1].pulsada, new int[] { 928,1097,513,617 }, new int[] { 928,1097,513,617 });
	
		botonesSalir[TABLAS] = new BotonTexto(lienzoEscenario, null, null, TABLAS );		
		// TABLAS spans 465..815 by 485..570, so its single text line at x = 640 sits at the middle
		// of 465 and 815.
		botonesSalir[TABLAS].setPos( 465,815,485,570 );
		botonesSalir[TABLAS].creaImagen( null, 0x7700AA88, 0x00000000, 0,0 );
		setMidas( botonesSalir[TABLAS].noPulsada, new int[] { 468,812,488,567 }, new int[] { 468,812,488,567 });
		botonesSalir[TABLAS].creaImagen( null, 0x7700AA88, 0x33000000, 0,0 );
		setMidas( botonesSalir[TABLAS].pulsada, new int[] { 468,812,488,567 }, new int[] { 468,812,488,567 });
	
		botonesSalir[CONTINUAR].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Continuar ),
				getResources().getString( R.string.partida) },
				new int[] { 640,210, 640,250 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50,40,50}, Paint.Align.CENTER);
		botonesSalir[CONTINUAR].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Continuar ),
				getResources().getString( R.string.partida) },
				new int[] { 640,210, 640,250 },	new int[] {-7799040,0, -7799040,0},	new int[] {40,50,40,50}, Paint.Align.CENTER);
	
		botonesSalir[MENU_JUEGO].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.VolverA ),
				getResources().getString( R.string.MenuJuego) },
				new int[] { 429,365, 429,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
		botonesSalir[MENU_JUEGO].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.VolverA ),
				getResources().getString( R.string.MenuJuego) },
				new int[] { 429,365, 429,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
	
		botonesSalir[MENU_PRINCIPAL].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.VolverA ),
					getResources().getString( R.string.MenuPrincipal ) },
				new int[] { 850,365, 850,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);		
		botonesSalir[MENU_PRINCIPAL].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.VolverA ),
					getResources().getString( R.string.MenuPrincipal ) },
				new int[] { 850,365, 850,405 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
	
		botonesSalir[SALIR_5EN1].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Salir ),
						getResources().getString( R.string.de5en1 ) },
				new int[] { 1015,558, 1015,600 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
		botonesSalir[SALIR_5EN1].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.Salir ),
						getResources().getString( R.string.de5en1 ) },
				new int[] { 1015,558, 1015,600 }, new int[] {-7799040,0, -7799040,0},	new int[] {40,50, 40,50}, Paint.Align.CENTER);
	
		botonesSalir[TABLAS].noPulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.proponeTablas ) },
				new int[] { 640,541 },	new int[] {-7799040,0},	new int[] {40,50}, Paint.Align.CENTER);
		botonesSalir[TABLAS].pulsada.textosAInsertar(
				new String[] { getResources().getString( R.string.proponeTablas ) },
				new int[] { 640,541 },	new int[] {-7799040,0},	new int[] {40,50}, Paint.Align.CENTER);
	}

	/************************    Resto imagenes/Pantallas	************************/
    public void dibujarMenuSalir( boolean multiTablero ) {
		// Draws the panel as a 6-pixel opaque green outline, then a green fill with alpha 0x77.
		// Both use the shared marco paint, which ends in STROKE mode at width 3 for the button
		// outlines and the buttons' own dibuja calls.
		marco.setColor( 0xFF00FF00 );
		marco.setStyle( Paint.Style.STROKE );
		marco.setStrokeWidth( 6 );
		lienzoEscenario.drawRect( 150, 80, 1130, 640, marco );
		marco.setColor( 0x7700FF00 );
		marco.setStyle( Paint.Style.FILL );
		lienzoEscenario.drawRect(146, 86, 1124, 634, marco );
		marco.setColor( 0xFF00FF00 );
		marco.setStyle( Paint.Style.STROKE );
		marco.setStrokeWidth( 3 );

		if ( multiTablero ) {
			// These outlines repeat the buttons' setPos bounds in left, top, right, bottom order,
			// so moving a button means changing both places.
			lienzoEscenario.drawRect(520, 165, 760,  275, marco );		// opcion 1
			lienzoEscenario.drawRect(260, 305, 596,  425, marco );		// opcion 2 MenuJuegoActivo
			lienzoEscenario.drawRect(680, 305, 1015, 425, marco );		// opcion 3
			lienzoEscenario.drawRect(925, 510, 1100, 620, marco );		// opcion 4
		} else {
			lienzoEscenario.drawRect(520, 165, 760,  275, marco );		// opcion 1
			lienzoEscenario.drawRect(260, 305, 596,  425, marco );		// opcion 2 MenuJuegoActivo
			lienzoEscenario.drawRect(680, 305, 1015, 425, marco );		// opcion 3
			lienzoEscenario.drawRect(925, 510, 1100, 620, marco );		// opcion 4
		}
		// The sound toggle's outline, matching the bounds set in agregaOpcionSonido.
		lienzoEscenario.drawRect(170, 510, 350, 620, marco );		// opcion 5 (los sonidos)
		
		letras.setColor( 0xFF000000 );
		letras.setTextAlign( Paint.Align.CENTER );
		letras.setTextSize( 46 );
		// The title's baseline at y = 140 lies between the panel top (80) and the first button
		// (165).
		lienzoEscenario.drawText( getResources().getString( R.string.QuererHacer ), 640, 140, letras );
		// Draws every button in botonesSalir and then the sound toggle, so both must already have
		// been built.
		for ( byte a=0; a<botonesSalir.length; a++ )
			botonesSalir[a].dibuja( letras, marco );
		sonidoOnOff.dibuja( letras, marco );		
	}	

	/**
	 * Draws the same panel as dibujarMenuSalir and a centred prompt at y = 400. letras is left
	 * black, centred and at size 46, so the notice methods below can add their lines with it
	 * unchanged.
	 */
	public void dibujaCuadroAvisos() {
		marco.setColor( 0xFF00FF00 );
		marco.setStyle( Paint.Style.STROKE );
		marco.setStrokeWidth( 6 );
		lienzoEscenario.drawRect( 150, 80, 1130, 640, marco );
		marco.setColor( 0x7700FF00 );
		marco.setStyle( Paint.Style.FILL );
		lienzoEscenario.drawRect(146, 86, 1124, 634, marco );
		
		letras.setColor( 0xFF000000 );
		letras.setTextAlign( Paint.Align.CENTER );
		letras.setTextSize( 46 );
		lienzoEscenario.drawText( getResources().getString( R.string.pulsaContinuar ), 640, 400, letras );
	}
	
	/**
	 * Dibuja un aviso de que ambos jugadores no han escogido el mismo número de modos de juegos distintos
	 */
	public void dibujaModosDistintos() {
		// The panel is drawn first so the notice lines land on top of its translucent fill. The
		// lines at y = 230 and 290 stay above the prompt at 400.
		dibujaCuadroAvisos();
		lienzoEscenario.drawText( getResources().getString( R.string.avisoModosDistintos ), 640, 230, letras );					
		lienzoEscenario.drawText( getResources().getString( R.string.avisoModosDistintos2 ), 640, 290, letras );
	}

	/**
	 * Dibuja un aviso de que ambos jugadores no han escogido el mismo número de juegos
	 */
	public void dibujaJuegosDistintos() {
		dibujaCuadroAvisos();
		lienzoEscenario.drawText( getResources().getString( R.string.avisoJuegosDistintos ), 640, 240, letras );
	}
	
	/**
	 * Dibuja el error de conexion en boton Buscar Partida
	 */
	public void dibujaErrorDeConexion() {
		dibujaCuadroAvisos();
		lienzoEscenario.drawText( getResources().getString( R.string.errorConexion ), 640, 240, letras );
	}

/*************************  Accion botones ********************************/
    public void controlMenuSalir(int x, int y, byte accion) {
    	// APRETAR, SOLTAR o MOVER
    	byte esPulsado = sonidoOnOff.esPulsado(x, y);
    	// The sound toggle is tested first, and the buttons only if it misses. The first button
    	// whose esPulsado is not -1 wins, and that value is treated as the button id (8 for
    	// sound).
    	if ( esPulsado == -1 )
	    	for ( byte n=0; n<botonesSalir.length; n++ ) {
	    		esPulsado = botonesSalir[n].esPulsado(x, y);
	    		if ( esPulsado != -1 )
	    			break ;	    			
	    	}    		
    	// A press on a button stores its id and reports it with false. A press outside every
    	// button changes nothing, and MOVER falls through both branches.
    	if ( accion == APRETAR && esPulsado != -1 ) {
    		pulsado = esPulsado;
    		botonPulsado.pulsado( pulsado, false );
    	} else if ( accion == SOLTAR ) {
			// On release the pressed flags of every image are cleared first, whether or not a
			// press was recorded.
			sonidoOnOff.activado.pulsado = false;
			sonidoOnOff.noActivado.pulsado = false;
			for ( byte n=0; n<botonesSalir.length; n++ )
				botonesSalir[n].pulsado = false;
    		// A release reports only after a recorded press. If it lands on the same button, the
    		// id is reported with true; otherwise -1 is reported with true. Example: press on
    		// MENU_JUEGO (1), release on MENU_PRINCIPAL (2), and -1 is reported.
    		if ( pulsado != -1 )
    			if ( pulsado == esPulsado ) {
    				// 8 = botón de sonido
    				if ( pulsado == 8 ) {
    					// For the sound button the state flips, and the second text of the new
    					// state's two images becomes the on or off string before the callback
    					// runs.
    					sonidoOnOff.estado = !sonidoOnOff.estado;
    					if ( sonidoOnOff.estado ) {
    						sonidoOnOff.activado.noPulsada.textos[1] = getResources().getString( R.string.on );
    						sonidoOnOff.activado.pulsada.textos[1]   = getResources().getString( R.string.on );
    					} else {
    						sonidoOnOff.noActivado.noPulsada.textos[1] = getResources().getString( R.string.off );
    						sonidoOnOff.noActivado.pulsada.textos[1]   = getResources().getString( R.string.off );
    					}
    				}
    	    		botonPulsado.pulsado( pulsado, true );    				
    			} else
    	    		botonPulsado.pulsado( (byte)-1, true );
    		// Resetting to -1 means a later release with no new press reports nothing.
    		pulsado = -1;
    	}
    }	

    /**
     * Each call flips buscandoJugada and resets colorBuscandoJugada to opaque black, whichever way
     * the flag goes.
     */
    public void setBuscandoJugada() {
    	buscandoJugada = !buscandoJugada;
    	colorBuscandoJugada = 0xFF000000;
    }
    
    /**
     * Recycles whichever bitmaps exist and drops the references so their memory can be reclaimed.
     * escenario is recycled with no null check, so this must run only once. Afterwards
     * lienzoEscenario is null, so none of the drawing methods can run.
     */
    public void borrar() {
    	src = null;
    	dst = null;
    	fuenteElemento = null;
    	destinoElemento = null;
    	if ( fondoTablero != null )
    		fondoTablero.recycle();
    	fondoTablero = null;

    	if ( fondoTextos != null )
    		fondoTextos.recycle();
    	fondoTextos = null;
    	
    	if ( elementos != null )
    		elementos.recycle();
    	elementos = null;
    	origenElementos = null;
    	destinoElementos = null;
    	marco = null;
    	letras = null;
    	lienzoEscenario = null;
    	escenario.recycle();
    	escenario = null;
    	confEscenario = null;
    }
}
