/*
 * Menu screen for the naval battle game: it restores the saved choices (player count, level,
 * multiplayer mode and menu state) from Preferencias, loads the matching game counters and hands
 * all of it to a MenuVista that draws the options. Touches arrive through pulsado: a press plays a
 * sound and redraws, and a release applies the option by its index and may switch screens through
 * CambioPantalla. estado 0 is the main option list and estado 3 is the exit dialog. atras saves
 * the choices and tears down the view and sound player, so the object must not be used after it.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Menu;
import org.rennotec.cincoenuno.Preferencias;

public class MenuBatallaNaval extends Menu{
	//---------------------------------- Variables ------------------------------------------
	private static final String CLASS_LOG="MenuBatallaNaval.";
	
	//-------	Preferencias (Clave, valor)	--------
	//Cuantos jugadores.
	public static final String NUMEROJUGADORES="numerojugadoresBN";
	/**
	 * Each *_ID equals the literal touch index pulsado checks for that choice, while the plain
	 * constant is the value stored under the key; for example, touching index 3 sets nivel to
	 * NIVEL1, which is 1.
	 */
	public static final byte UN_JUGADOR=0; //Posible valor
	public static final byte UN_JUGADOR_ID=0; 
	public static final byte DOS_JUGADORES=1;//Posible valor
	public static final byte DOS_JUGADORES_ID=1;
	
	//Nivel para un jugador.
	public static final String NIVEL="nivelBN";
	public static final byte NIVEL0=0; //Posible valores
	public static final byte NIVEL0_ID=2;
	public static final byte NIVEL1=1; //Posible valores
	public static final byte NIVEL1_ID=3;
	public static final byte NIVEL2=2; //Posible valores
	public static final byte NIVEL2_ID=4;

	//Modo multijugador.
	public static final String MULTIJUGADOR="multijugadorBN";
	/**
	 * Only BLUETOOTH and LOCAL can be chosen from this menu, but a missing MULTIJUGADOR preference
	 * defaults to 2, the ONLINE value.
	 */
	public static final byte MOVIL=0;
	public static final byte BLUETOOTH=1;
	public static final byte BLUETOOTH_ID=5;
	public static final byte ONLINE=2;
	public static final byte LOCAL=3;
	public static final byte LOCAL_ID=6;
	
	//Partidas jugadas.
	public static final String PARTIDAS_JUGADAS_UN_JUGADOR="pjugadasBNUnJugador";
	public static final String PARTIDAS_JUGADAS_DOS_JUGADORES="pjugadasBNDosJugadores";
	
	//Partidas jugadas por nivel. Solo 1 jugador.
	public static final String PARTIDAS_JUGADAS_NIVEL0="pjugadasNivel0BN";
	public static final String PARTIDAS_GANADAS_NIVEL0="pganadasNivel0BN";
	public static final String PARTIDAS_PERDIDAS_NIVEL0="pperdidasNivel0BN";
	public static final String PARTIDAS_JUGADAS_NIVEL1="pjugadasNivel1BN";
	public static final String PARTIDAS_GANADAS_NIVEL1="pganadasNivel1BN";
	public static final String PARTIDAS_PERDIDAS_NIVEL1="pperdidasNivel1BN";
	public static final String PARTIDAS_JUGADAS_NIVEL2="pjugadasNivel2BN";
	public static final String PARTIDAS_GANADAS_NIVEL2="pganadasNivel2BN";
	public static final String PARTIDAS_PERDIDAS_NIVEL2="pperdidasNivel2BN";
			
	//Partidas globales. 1 y 2 jugadores.
	public static final String PARTIDAS_GANADAS="pganadasBN";
	public static final String PARTIDAS_PERDIDAS="pperdidasBN";	
	//--------------------------------------
		
	//Partidas ganadas/perdidas/empatadas.
	int partidasGanadas, partidasEmpatadas, partidasPerdidas;

	//Partidas jugadas/ganadas/perdidas por nivel.
	int partidasJugadasNivel, partidasGanadasNivel, partidasPerdidasNivel;
	
	//Vista de las opciones.
	MenuVista vista;

	//Estado inicial.
	byte numerojugadores,nivel,multijugador;
	
	//Constructor
	public MenuBatallaNaval(Activity p, RelativeLayout e, CambioPantalla cp,
			RelativeLayout.LayoutParams lp, Preferencias pre, Cerrar c) {
		super(p, e, cp, lp, pre, c);
		//Se inicializa la vista
		vista=new MenuVista(principal, this, preferencias, hasBluetooth);
		
		//-100 indica que la preferencia no existe
		numerojugadores=preferencias.getPref(NUMEROJUGADORES);
		if(numerojugadores==-100){
			numerojugadores=0;
		}
		nivel=preferencias.getPref(NIVEL);
		if(nivel==-100){
			nivel=0;
		}
		multijugador=preferencias.getPref(MULTIJUGADOR);
		if(multijugador==-100){
			multijugador=2;
		}
		// This is the same key guardarPreferencias writes, so a menu closed while the exit dialog
		// was open (estado 3) reopens with it.
		estado=preferencias.getPref("mbnestado");
		if(estado==-100){
			estado=0;
		}
				
		// This must run after numerojugadores and nivel are resolved, because they choose which
		// counter keys are read.
		getPartidasJugadas();
		vista.opciones(numerojugadores, nivel, multijugador, estado);
		e.addView(vista,lp);
	}

	/**
	 * Picks the preference keys from the current player count and level, reads and clamps the
	 * counters, then copies them into the view. With two players, only the played count is reread
	 * and the other fields keep their last values.
	 */
	private void getPartidasJugadas() {
		String numJugadores=null;
		String partidasGanadasNivelu1=null;
		String partidasPerdidasNivelu1=null;
		String partidasJugadasNivelu1=null;
		
		if(numerojugadores==UN_JUGADOR){
			numJugadores=PARTIDAS_JUGADAS_UN_JUGADOR;
			if(numerojugadores==UN_JUGADOR){
				if(nivel==NIVEL0){
					partidasJugadasNivelu1=PARTIDAS_JUGADAS_NIVEL0;
					partidasGanadasNivelu1=PARTIDAS_GANADAS_NIVEL0;
					partidasPerdidasNivelu1=PARTIDAS_PERDIDAS_NIVEL0;
				}
				else if(nivel==NIVEL1){
					partidasJugadasNivelu1=PARTIDAS_JUGADAS_NIVEL1;
					partidasGanadasNivelu1=PARTIDAS_GANADAS_NIVEL1;
					partidasPerdidasNivelu1=PARTIDAS_PERDIDAS_NIVEL1;
				}
				else if(nivel==NIVEL2){
					partidasJugadasNivelu1=PARTIDAS_JUGADAS_NIVEL2;
					partidasGanadasNivelu1=PARTIDAS_GANADAS_NIVEL2;
					partidasPerdidasNivelu1=PARTIDAS_PERDIDAS_NIVEL2;
				}
			}
			partidasGanadas=preferencias.getPrefInt(PARTIDAS_GANADAS);
			partidasGanadas=compruebaPreferencia(PARTIDAS_GANADAS,partidasGanadas);
			partidasPerdidas=preferencias.getPrefInt(PARTIDAS_PERDIDAS);
			partidasPerdidas=compruebaPreferencia(PARTIDAS_PERDIDAS,partidasPerdidas);
			partidasJugadasNivel=preferencias.getPrefInt(partidasJugadasNivelu1);
			partidasJugadasNivel=compruebaPreferencia(partidasJugadasNivelu1,partidasJugadasNivel);
			partidasGanadasNivel=preferencias.getPrefInt(partidasGanadasNivelu1);
			partidasGanadasNivel=compruebaPreferencia(partidasGanadasNivelu1,partidasGanadasNivel);
			partidasPerdidasNivel=preferencias.getPrefInt(partidasPerdidasNivelu1);
			partidasPerdidasNivel=compruebaPreferencia(partidasPerdidasNivelu1,partidasPerdidasNivel);
		}
		else{
			numJugadores=PARTIDAS_JUGADAS_DOS_JUGADORES;
		}
		// Example: one player at level 1 reads pjugadasBNUnJugador here, and pjugadasNivel1BN,
		// pganadasNivel1BN and pperdidasNivel1BN above.
		partidasJugadas=preferencias.getPrefInt(numJugadores);
		partidasJugadas=compruebaPreferencia(numJugadores,partidasJugadas);

		vista.setPartidas(partidasGanadas, partidasEmpatadas, partidasPerdidas, partidasJugadas);
		vista.partidasJugadasNivel=partidasJugadasNivel;
		vista.partidasGanadasNivel=partidasGanadasNivel;
		vista.partidasPerdidasNivel=partidasPerdidasNivel;
	}
	
	/**
	 * A negative stored value, such as -100, becomes 0 and is written and committed back, so later
	 * reads of that key return a non-negative count.
	 */
	private int compruebaPreferencia(String clave, int valor){
		if(valor<0){
			valor=0;
			preferencias.setPref2(clave, 0);
			preferencias.commit();
		}
		return valor;
	}
	
	public View getVista(){
		return vista;
	}

	@Override
	public void pulsado(byte x, boolean click) {
		// x of -1 is a touch outside any option: it plays no press sound, and on release it only
		// redraws.
		if(!click){//Tocar
			if(preferencias.sonido&&x!=-1){
				efectoSonido.play(jugarApretado, 1, 0, 0, 0, 1);
				apretado=true;
			}
			vista.opciones(numerojugadores, nivel, multijugador, estado);
		}
		else{//Soltado
			// apretado makes the release sound play only after a press sound played.
			if(preferencias.sonido&&apretado){
				efectoSonido.play(jugarSoltado, 1, 0, 0, 0, 1);		
				apretado=false;
			}
			if(x!=-1){//Si toca pantalla
				if(estado==0){//No esta seleccionado ninguna opcion
					if(x==0){//Jugar solo
						numerojugadores=UN_JUGADOR;
						getPartidasJugadas();
					}
					else if(x==1){//Jugar en pareja
						numerojugadores=DOS_JUGADORES;
						getPartidasJugadas();
					}
					else if(x==2){//Nivel 1
						nivel=NIVEL0;
						getPartidasJugadas();
					}
					else if(x==3){//Nivel 2
						nivel=NIVEL1;
						getPartidasJugadas();
					}
					else if(x==4){//Nivel 3
						nivel=NIVEL2;
						getPartidasJugadas();
					}
					else if(x==5){//Bluetooth
						multijugador=BLUETOOTH;
					}
					else if(x==6){//Local
						multijugador=LOCAL;
					}
					else if(x==8){ // Mutear.
						// This is written without a commit here; guardarPreferencias commits it
						// when the menu closes.
						sonido=!sonido;
						preferencias.setPref2(Preferencias.SONIDO, sonido);
					}	
					else if(x==24){//Salir.
						ventanaSalir();
					}
					else if(x==25){//Jugar.
						// jbnestado is set to 10 for two-player Bluetooth and 4 otherwise before
						// switching to screen 10, and only the Bluetooth value is committed at
						// once; returning skips the redraw because the screen is leaving.
						if(numerojugadores==DOS_JUGADORES&&multijugador==BLUETOOTH){
							preferencias.setPref2("jbnestado", (byte)10);
							preferencias.commit();
						}
						else{
							preferencias.setPref2("jbnestado", (byte)4);
						}						
						cambioPantalla.cambiarPantalla((byte)10);
						return;
					}
					else if(x==26){//Ayuda
						cambioPantalla.cambiarPantalla((byte)17);
						return;
					}
				}
				else if(estado==3){//Esta seleccionado la ventana de Salir.
					if(x==10){//Cancelar
						estado=0;
						cambioPantalla.cambiarPantalla((byte)1);
						return;
					}
					else if(x==24){//Aceptar
						cerrar.cambiarCerrar();
						estado=0;
						cambioPantalla.cambiarPantalla((byte)0);
						return;
					}
					else if(x==25){//Menu
						vuelveAMenu();
					}
				}
			}
			vista.opciones(numerojugadores, nivel, multijugador, estado);
		}
	}
	
	public void vuelveAMenu(){
		estado=0;
		vista.opciones(numerojugadores, nivel, multijugador, estado);
	}

	public void ventanaSalir(){
		estado=3;
		vista.opciones(numerojugadores, nivel, multijugador, estado);
	}

	/**
	 * Preferences are saved before the view and sound player are released and nulled; calling
	 * pulsado afterwards would use the null fields.
	 */
	public void atras() {
		guardarPreferencias();
		vista.borrar();
		escenario.removeView(vista);
		vista=null;
		efectoSonido.release();
		efectoSonido=null;
	}
	
	/**
	 * All five values are staged, then persisted by one commit.
	 */
	private void guardarPreferencias(){
		preferencias.setPref2("mbnestado", estado);
		preferencias.setPref2("sonido", sonido);
		preferencias.setPref2(NUMEROJUGADORES, numerojugadores);
		preferencias.setPref2(MULTIJUGADOR, multijugador);
		preferencias.setPref2(NIVEL, nivel);
		preferencias.commit();
	}
}
