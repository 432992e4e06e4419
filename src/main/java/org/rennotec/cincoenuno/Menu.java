package org.rennotec.cincoenuno;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.RelativeLayout;

/**
 * Listener for menu button presses that also owns the menu state, the button sound pool and the
 * Bluetooth flag. Its pulsado method has an empty body, so presses reported to this class cause
 * nothing.
 */
public class Menu implements BotonPulsado  
{
	private static final String CLASS_LOG = "Menu.";
	
	// constantes de los posibles estados del menú
	/** Indica que el estado del menú es el menú principal
	 * 
	 */
	public static final byte ESTADO_MENU = 0;
	/**
	 * Only one of these codes is held in estado at a time, so every value must stay distinct.
	 */
	public static final byte ESTADO_IDIOMA = 1;
	public static final byte ESTADO_ACERCA_DE = 2;
	public static final byte ESTADO_SALIR = 3;
	public static final byte ESTADO_JUGAR = 4;
	public static final byte ESTADO_FUERA = 5;
	public static final byte EMPAREJANDO = 11;
	public static final byte ESTADO_ESPERANDO = 12;
	public static final byte MODOS_DISTINTOS = 13;
	public static final byte JUEGOS_DISTINTOS = 14;
	public static final byte ERROR_CONEXION = 15;
	
	public static final byte PEDIR_TABLAS = 9;
	public static final byte ESTABLECER_CONEXION = 10;
	public boolean hasBluetooth;
	
	
	public Preferencias preferencias;	
	
	/** Indica el estado del menú. Es una de las constantes 
	 * 
	 */
	public byte estado;

	/** Indica se se desea el sonido o no
	 * 
	 */
	public boolean sonido;

	public int jugarApretado, jugarSoltado;
	/** RelativeLayout del juego que será el padre del resto de DisplaySurfaces de los juegos
	* Este RelativeLayout difiere del anterior en que estos tamaños pueden modificarse para adaptar al móvil
	 */
	//TODO ¿la usamos?. Da un poco igual para las superficies del menu o los opciones
	public RelativeLayout.LayoutParams escenarioParams;
	public RelativeLayout escenario;
	
	// Activity a que pertenece el Menú
	public Activity principal;
	
	public SoundPool efectoSonido;
	public boolean apretado;
	/** number of games played
	 * 
	 */
	public int partidasJugadas;

	public CambioPantalla cambioPantalla;
	
	public Cerrar cerrar;
	
	/**Constructor del Menú
	  * 
	  * 
	  * @param principalAux Actividad a que pertenece el menú
	  * @param escenarioAux RelativeLayout que contendrá al resto de RelativeLayout de los juegos disponibles
	  * @param cambioPantallaAux interfaz para hacer los cambios de RelativeLayout. Como el cambio de juegos, a las instrucciones en cada juego, etc
	  * @param escenarioParamsAux parámetros del escenario. Sobre todo las coordenadas de x,y, y el ancho y alto. Si el tamaño no coincide con el de la pantalla del móvil, ponemos los valores necesarios aqui para que se ajuste al móvil
	  * @param preferenciasAux referencia a la clase Preferencias, que guarda datos sobre el juego. Por ejemplo el idioma, para ponerlo adecuadamente en el menú
	 * 
	 */
	public Menu(Activity principalAux, RelativeLayout escenarioAux, CambioPantalla cambioPantallaAux,
			 RelativeLayout.LayoutParams escenarioParamsAux, Preferencias preferenciasAux, Cerrar cerrarAux)
	{
		
		principal = principalAux;
		cambioPantalla = cambioPantallaAux;
		escenario = escenarioAux;
		preferencias = preferenciasAux;
		
		// getPrefBool returns true for SONIDO when it was never stored, so sound starts on by
		// default.
		sonido = preferencias.getPrefBool(Preferencias.SONIDO);
		// At most 5 sounds play at once, all on the music stream.
		efectoSonido = new SoundPool( 5, AudioManager.STREAM_MUSIC, 0 );
		// Volume keys then change the music stream, which is the stream the SoundPool plays on.
		principalAux.setVolumeControlStream(AudioManager.STREAM_MUSIC);//para que el volumen se ajuste con las teclas del móvil
		//sonido boton jugar
		jugarApretado = efectoSonido.load(principalAux, R.raw.jugars1, 1);
		jugarSoltado = efectoSonido.load(principalAux, R.raw.jugars2, 1);
		
		apretado = false;
		cerrar = cerrarAux;

		// principal must be a Principal, or this cast throws ClassCastException. crearBluetooth's
		// result becomes hasBluetooth.
		if ( ((Principal)principal).crearBluetooth() )
			hasBluetooth = true;// crea el adaptador de bluetooth
		else
			hasBluetooth = false;
		
		return;
	}

	@Override
	public void pulsado(byte id, boolean activo) {
		
	}

	
	
}
