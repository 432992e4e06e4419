/*
 * Runs the minefield menu screen. The constructor reads the level, the mode and the menu state
 * from Preferencias, writing a default for any that is missing. It then loads the played, won and
 * lost counters for that mode and level, hands them to a MenuVista and adds the view to the stage.
 * pulsado handles a press, which sounds and redraws, and a release, which acts on the button code
 * according to estado 0 (menu) or 3 (exit window). atras saves the state and leaves vista and
 * efectoSonido null, so it must be the last call on the object.
 */
package org.rennotec.cincoenuno.campodeminas;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Menu;
import org.rennotec.cincoenuno.Preferencias;

/**
 * estado, partidasJugadas, preferencias, efectoSonido, sonido, apretado, escenario,
 * cambioPantalla, cerrar and hasBluetooth are used here but not declared, so they are inherited
 * from Menu.
 */
public class MenuCampoDeMinas extends Menu {
	private static final String CLASS_LOG = "MenuCampoDeMinas.";
	
	/**
	 * Created in the constructor and set to null by atras; the redraw at the end of pulsado checks
	 * for null.
	 */
	MenuVista vista;
	/* Guarda el nivel actual reconocido. */
	byte nivel;
	/* Guarda el modo actual reconocido. */
	byte modo;

    /**
     * Preference key for the level. NIVEL1..NIVEL6 are the stored values 1 to 6, while the _ID
     * constants 0 to 5 are the button codes that pulsado receives.
     */
    public static final String NIVEL = "nivelCDM";
    public static final byte NIVEL1 = 1;
    public static final byte NIVEL1_ID = 0;
    public static final byte NIVEL2 = 2;
    public static final byte NIVEL2_ID = 1;
    public static final byte NIVEL3 = 3;
    public static final byte NIVEL3_ID = 2;
    public static final byte NIVEL4 = 4;
    public static final byte NIVEL4_ID = 3;
    public static final byte NIVEL5 = 5;
    public static final byte NIVEL5_ID = 4;
    public static final byte NIVEL6 = 6;
    public static final byte NIVEL6_ID = 5;

    /**
     * Preference key for the mode. MODO1 and MODO2 (0 and 1) are the stored values, and MODO1_ID
     * and MODO2_ID (6 and 7) are button codes that follow the level codes.
     */
    public static final String MODO = "modoCDM";
    public static final byte MODO1 = 0;
    public static final byte MODO1_ID = 6;
    public static final byte MODO2 = 1;
    public static final byte MODO2_ID = 7;

    /**
     * Counter keys come as one per mode across all levels and one per mode and level;
     * getPartidasJugadas picks three of each to match modo and nivel.
     */
    public static final String PARTIDAS_JUGADAS_MODO1 = "pjugadasCDMModo1";
    public static final String PARTIDAS_JUGADAS_MODO1_NIVEL1 = "pjugadasCDMModo1Nivel1";
    public static final String PARTIDAS_JUGADAS_MODO1_NIVEL2 = "pjugadasCDMModo1Nivel2";
    public static final String PARTIDAS_JUGADAS_MODO1_NIVEL3 = "pjugadasCDMModo1Nivel3";
    public static final String PARTIDAS_JUGADAS_MODO1_NIVEL4 = "pjugadasCDMModo1Nivel4";
    public static final String PARTIDAS_JUGADAS_MODO1_NIVEL5 = "pjugadasCDMModo1Nivel5";
    public static final String PARTIDAS_JUGADAS_MODO1_NIVEL6 = "pjugadasCDMModo1Nivel6";
    public static final String PARTIDAS_JUGADAS_MODO2 = "pjugadasCDMModo2";
    public static final String PARTIDAS_JUGADAS_MODO2_NIVEL1 = "pjugadasCDMModo2Nivel1";
    public static final String PARTIDAS_JUGADAS_MODO2_NIVEL2 = "pjugadasCDMModo2Nivel2";
    public static final String PARTIDAS_JUGADAS_MODO2_NIVEL3 = "pjugadasCDMModo2Nivel3";
    public static final String PARTIDAS_JUGADAS_MODO2_NIVEL4 = "pjugadasCDMModo2Nivel4";
    public static final String PARTIDAS_JUGADAS_MODO2_NIVEL5 = "pjugadasCDMModo2Nivel5";
    public static final String PARTIDAS_JUGADAS_MODO2_NIVEL6 = "pjugadasCDMModo2Nivel6";
	

    public static final String PARTIDAS_GANADAS_MODO1 = "pganadasCDMModo1";
    public static final String PARTIDAS_GANADAS_MODO1_NIVEL1 = "pganadasCDMModo1Nivel1";
    public static final String PARTIDAS_GANADAS_MODO1_NIVEL2 = "pganadasCDMModo1Nivel2";
    public static final String PARTIDAS_GANADAS_MODO1_NIVEL3 = "pganadasCDMModo1Nivel3";
    public static final String PARTIDAS_GANADAS_MODO1_NIVEL4 = "pganadasCDMModo1Nivel4";
    public static final String PARTIDAS_GANADAS_MODO1_NIVEL5 = "pganadasCDMModo1Nivel5";
    public static final String PARTIDAS_GANADAS_MODO1_NIVEL6 = "pganadasCDMModo1Nivel6";
    public static final String PARTIDAS_GANADAS_MODO2 = "pganadasCDMModo2";
    public static final String PARTIDAS_GANADAS_MODO2_NIVEL1 = "pganadasCDMModo2Nivel1";
    public static final String PARTIDAS_GANADAS_MODO2_NIVEL2 = "pganadasCDMModo2Nivel2";
    public static final String PARTIDAS_GANADAS_MODO2_NIVEL3 = "pganadasCDMModo2Nivel3";
    public static final String PARTIDAS_GANADAS_MODO2_NIVEL4 = "pganadasCDMModo2Nivel4";
    public static final String PARTIDAS_GANADAS_MODO2_NIVEL5 = "pganadasCDMModo2Nivel5";
    public static final String PARTIDAS_GANADAS_MODO2_NIVEL6 = "pganadasCDMModo2Nivel6";

    public static final String PARTIDAS_PERDIDAS_MODO1 = "pperdidasCDMModo1";
    public static final String PARTIDAS_PERDIDAS_MODO1_NIVEL1 = "pperdidasCDMModo1Nivel1";
    public static final String PARTIDAS_PERDIDAS_MODO1_NIVEL2 = "pperdidasCDMModo1Nivel2";
    public static final String PARTIDAS_PERDIDAS_MODO1_NIVEL3 = "pperdidasCDMModo1Nivel3";
    public static final String PARTIDAS_PERDIDAS_MODO1_NIVEL4 = "pperdidasCDMModo1Nivel4";
    public static final String PARTIDAS_PERDIDAS_MODO1_NIVEL5 = "pperdidasCDMModo1Nivel5";
    public static final String PARTIDAS_PERDIDAS_MODO1_NIVEL6 = "pperdidasCDMModo1Nivel6";
    public static final String PARTIDAS_PERDIDAS_MODO2 = "pperdidasCDMModo2";
    public static final String PARTIDAS_PERDIDAS_MODO2_NIVEL1 = "pperdidasCDMModo2Nivel1";
    public static final String PARTIDAS_PERDIDAS_MODO2_NIVEL2 = "pperdidasCDMModo2Nivel2";
    public static final String PARTIDAS_PERDIDAS_MODO2_NIVEL3 = "pperdidasCDMModo2Nivel3";
    public static final String PARTIDAS_PERDIDAS_MODO2_NIVEL4 = "pperdidasCDMModo2Nivel4";
    public static final String PARTIDAS_PERDIDAS_MODO2_NIVEL5 = "pperdidasCDMModo2Nivel5";
    public static final String PARTIDAS_PERDIDAS_MODO2_NIVEL6 = "pperdidasCDMMod2Nivel6";

    /**
     * Counters last loaded by getPartidasJugadas; the mode-wide played count goes into the
     * inherited partidasJugadas.
     */
    int partidasGanadas;
    int partidasPerdidas;
    int partidasJugadasNivel;
    int partidasGanadasNivel;
    int partidasPerdidasNivel;
    
    public MenuCampoDeMinas(Activity principal, RelativeLayout escenario, CambioPantalla cambioPantalla, RelativeLayout.LayoutParams escenarioParams,
                            Preferencias preferencias, Cerrar cerrar) {
		super(principal, escenario, cambioPantalla, escenarioParams, preferencias, cerrar);
		
		// The view is built before any counter is loaded, because getPartidasJugadas writes
		// straight into the view's fields.
		vista = new MenuVista(principal, this, preferencias, hasBluetooth);
		
		// Nivel de Campo de Minas. Por defecto, será 1.
		nivel = preferencias.getPref(NIVEL);
		// A missing level falls back to NIVEL1 and is committed at once, so the next start reads a
		// stored value.
		if (nivel==-100) { // si no existe
			nivel = NIVEL1;
			preferencias.setPref2(NIVEL, NIVEL1);
			preferencias.commit();
		}

		// Modo de Campo de Minas. Por defecto, será 1-Jugadores.
		modo = preferencias.getPref(MODO);
		// A stored value other than MODO1 is later treated as two-player by getPartidasJugadas,
		// because it only tests for MODO1.
		if (modo==-100) { // si no existe
			modo = MODO1;
			preferencias.setPref2(MODO, MODO1);
			preferencias.commit();
		}

		// ¿Qué estado tiene el menu de campo de minas?
		estado = preferencias.getPref("mcdmestado");
		// "mcdmestado" is the key guardaPreferencias writes, so the menu reopens in the state it
		// was left in, for example the exit window if estado was 3.
		if (estado==-100) {	// si no existe preferencia -> ponemos a 0 como estado
			estado = 0;
			preferencias.setPref2("mcdmestado", estado);
			preferencias.commit();
		}

		// Fills all six counters and the view's copies of them.
		getPartidasJugadas(preferencias);
		
		vista.partidasJugadas = partidasJugadas;
        // Must come after the counters are loaded, so the first drawing shows them.
        vista.opciones(nivel, modo, estado);  //con esto dibuja el menú
        escenario.addView(vista, escenarioParams);
	}
	
	// cargamos desde preferencias los datos de partidas jugadas del nivel y modo seleccionados
	private void getPartidasJugadas(Preferencias preferencias){
		// Starts from the two-player totals, which only MODO1 replaces. The three level keys stay
		// null if nivel is outside 1 to 6.
		String key = PARTIDAS_JUGADAS_MODO2;
		String keyg = PARTIDAS_GANADAS_MODO2;
		String keyp = PARTIDAS_PERDIDAS_MODO2;
		String keynivel = null;
		String keygnivel = null;
		String keypnivel = null;
		
		// Example: modo 0 and nivel 3 select pjugadasCDMModo1 and pjugadasCDMModo1Nivel3, plus the
		// matching won and lost keys.
		if(modo==MODO1){ // si es de 1 jugador
			key = PARTIDAS_JUGADAS_MODO1; // el nombre de la variable del modo
			keyg = PARTIDAS_GANADAS_MODO1;
			keyp = PARTIDAS_PERDIDAS_MODO1;
			switch (nivel){ // seleccionamos cuál será el nombre del id del nivel para la preferencia
			case NIVEL1:
		    	keynivel = PARTIDAS_JUGADAS_MODO1_NIVEL1;
		    	keygnivel = PARTIDAS_GANADAS_MODO1_NIVEL1;
				keypnivel = PARTIDAS_PERDIDAS_MODO1_NIVEL1;
		    	break;
			case NIVEL2:
		    	keynivel = PARTIDAS_JUGADAS_MODO1_NIVEL2;
		    	keygnivel = PARTIDAS_GANADAS_MODO1_NIVEL2;
				keypnivel = PARTIDAS_PERDIDAS_MODO1_NIVEL2;
		    	break;
			case NIVEL3:
		    	keynivel = PARTIDAS_JUGADAS_MODO1_NIVEL3;
		    	keygnivel = PARTIDAS_GANADAS_MODO1_NIVEL3;
				keypnivel = PARTIDAS_PERDIDAS_MODO1_NIVEL3;
		    	break;
			case NIVEL4:
		    	keynivel = PARTIDAS_JUGADAS_MODO1_NIVEL4;
		    	keygnivel = PARTIDAS_GANADAS_MODO1_NIVEL4;
				keypnivel = PARTIDAS_PERDIDAS_MODO1_NIVEL4;
		    	break;
			case NIVEL5:
		    	keynivel = PARTIDAS_JUGADAS_MODO1_NIVEL5;
		    	keygnivel = PARTIDAS_GANADAS_MODO1_NIVEL5;
				keypnivel = PARTIDAS_PERDIDAS_MODO1_NIVEL5;
		    	break;
			case NIVEL6:
		    	keynivel = PARTIDAS_JUGADAS_MODO1_NIVEL6;
		    	keygnivel = PARTIDAS_GANADAS_MODO1_NIVEL6;
				keypnivel = PARTIDAS_PERDIDAS_MODO1_NIVEL6;
		    	break;
			}
		}else{ // si es para dos jugadores
			switch (nivel){ // seleccionamos cuál será el nombre del id del nivel para la preferencia
			case NIVEL1:
		    	keynivel = PARTIDAS_JUGADAS_MODO2_NIVEL1;
		    	keygnivel = PARTIDAS_GANADAS_MODO2_NIVEL1;
				keypnivel = PARTIDAS_PERDIDAS_MODO2_NIVEL1;
		    	break;
			case NIVEL2:
		    	keynivel = PARTIDAS_JUGADAS_MODO2_NIVEL2;
		    	keygnivel = PARTIDAS_GANADAS_MODO2_NIVEL2;
				keypnivel = PARTIDAS_PERDIDAS_MODO2_NIVEL2;
		    	break;
			case NIVEL3:
		    	keynivel = PARTIDAS_JUGADAS_MODO2_NIVEL3;
		    	keygnivel = PARTIDAS_GANADAS_MODO2_NIVEL3;
				keypnivel = PARTIDAS_PERDIDAS_MODO2_NIVEL3;
		    	break;
			case NIVEL4:
		    	keynivel = PARTIDAS_JUGADAS_MODO2_NIVEL4;
		    	keygnivel = PARTIDAS_GANADAS_MODO2_NIVEL4;
				keypnivel = PARTIDAS_PERDIDAS_MODO2_NIVEL4;
		    	break;
			case NIVEL5:
		    	keynivel = PARTIDAS_JUGADAS_MODO2_NIVEL5;
		    	keygnivel = PARTIDAS_GANADAS_MODO2_NIVEL5;
				keypnivel = PARTIDAS_PERDIDAS_MODO2_NIVEL5;
		    	break;
			case NIVEL6:
		    	keynivel = PARTIDAS_JUGADAS_MODO2_NIVEL6;
		    	keygnivel = PARTIDAS_GANADAS_MODO2_NIVEL6;
				keypnivel = PARTIDAS_PERDIDAS_MODO2_NIVEL6;
		    	break;
			}
		}
		
		// obtenemos valores
    	// Asignaciones
		partidasJugadas = preferencias.getPrefInt(key);
    	partidasGanadas = preferencias.getPrefInt(keyg);
		partidasPerdidas = preferencias.getPrefInt(keyp);
    	partidasJugadasNivel = preferencias.getPrefInt(keynivel);
    	partidasGanadasNivel = preferencias.getPrefInt(keygnivel);
		partidasPerdidasNivel = preferencias.getPrefInt(keypnivel);
		
		// En caso de no existir, crear preferencia
		partidasJugadas = compruebaPreferencia(key, partidasJugadas);
		partidasGanadas = compruebaPreferencia(keyg, partidasGanadas);
		partidasPerdidas = compruebaPreferencia(keyp, partidasPerdidas);
		partidasJugadasNivel = compruebaPreferencia(keynivel, partidasJugadasNivel);
		partidasGanadasNivel = compruebaPreferencia(keygnivel, partidasGanadasNivel);
		partidasPerdidasNivel = compruebaPreferencia(keypnivel, partidasPerdidasNivel);
		
		// asignaciones para la vista y mostrar datos
		vista.partidasJugadas = partidasJugadas;
		vista.partidasGanadas = partidasGanadas;
		vista.partidasPerdidas = partidasPerdidas;
		vista.partidasJugadasNivel = partidasJugadasNivel;
		vista.partidasGanadasNivel= partidasGanadasNivel;
		vista.partidasPerdidasNivel = partidasPerdidasNivel;
	}
	
	 /**
	  * Returns valor unchanged when it is 0 or more; otherwise it stores 0 under key, commits and
	  * returns 0. For example, -1 gives 0 and writes the key.
	  */
	 private int compruebaPreferencia(String key, int valor){
	    	if(valor<0){ // si no es nada hay que ponerlo a 0
	    		valor = 0;
	    		preferencias.setPref2(key, 0);
	    		preferencias.commit(); // se guarda en disco
	    	}
	    	
	    	return valor;
	    }
	 
	/**
	 * Returns null once atras has run.
	 */
	public View getVista() {
		return vista;
	}

	/**
	 * With lanzar false (press), it plays jugarApretado if sound is on and a button was hit (-1
	 * means none), then redraws so the press shows. With lanzar true (release), it plays
	 * jugarSoltado only after a press sound, then acts on the code.
	 */
	@Override
	public void pulsado(byte pulsado, boolean lanzar) {
		// Eventos del Menú de Campo de Minas para todos los estados.
		if (!lanzar) {
			if (preferencias.sonido && pulsado!=-1) {
				efectoSonido.play(jugarApretado, 1f, 0f, 0, 0, 1);
				// apretado pairs this press sound with the release sound, so a release with no
				// matching press stays silent.
				apretado = true;
			}
			this.vista.opciones(nivel, modo, estado);
		} else {
			if (preferencias.sonido && apretado) {
				efectoSonido.play(jugarSoltado, 1f, 0f, 0, 0, 1);
				apretado = false;
			}
			// A release over no button (-1) changes nothing and does not redraw.
			if (pulsado!=-1) {
				// In estado 0, codes 0 to 5 pick a level, 6 and 7 a mode and 8 toggles sound; 24
				// opens the exit window, and 25 and 26 switch to screens 8 and 15.
				if (estado == 0) {
					switch (pulsado) {
					// Level buttons reload the counters even when the same level is pressed again.
					case NIVEL1_ID:
						nivel = NIVEL1;
						getPartidasJugadas(preferencias);
						break;
					case NIVEL2_ID: 
						nivel = NIVEL2;
						getPartidasJugadas(preferencias);
						break;
					case NIVEL3_ID: 
						nivel = NIVEL3;
						getPartidasJugadas(preferencias);
						break;
					case NIVEL4_ID: 
						nivel = NIVEL4;
						getPartidasJugadas(preferencias);
						break;
					case NIVEL5_ID:
						nivel = NIVEL5;
						getPartidasJugadas(preferencias);
						break;
					case NIVEL6_ID:
						nivel = NIVEL6;
						getPartidasJugadas(preferencias);
						break;
					case MODO1_ID:
						// The reload is skipped when the mode is already selected.
						if (modo != MODO1) {
							modo = MODO1;
							getPartidasJugadas(preferencias);
							vista.partidasJugadas = partidasJugadas;
						}
						break;
					case MODO2_ID:
						if (modo != MODO2) {
							modo = MODO2;
							getPartidasJugadas(preferencias);
							vista.partidasJugadas = partidasJugadas;
						}
						break;					
					// Flips the field and the sound the clicks follow; guardaPreferencias persists it under "sonido".
					case 8:
						// activa o desactiva el sonido
						sonido = !sonido;
						// No commit follows here; the value reaches disk with the next commit
						// call, such as the one in guardaPreferencias.
						preferencias.setPref2(Preferencias.SONIDO, sonido);
						break;
					case 24:
						// Sets estado 3, which the redraw at the end of pulsado then shows.
						ventanaSalir();
						break;
					case 25:
						// The final redraw is skipped for code 25, since the screen is changing.
						cambioPantalla.cambiarPantalla((byte) 8);
						break;
					case 26:
						cambioPantalla.cambiarPantalla((byte) 15);
						break;
					} // fin switch
				} else if (estado == 3) { //ventana salir
					// In the exit window, 10 and 24 return early and skip the final redraw,
					// because the screen changes.
					if (pulsado==10) {
						// Ventana Salir - Volver
						estado = 0;
						cambioPantalla.cambiarPantalla((byte) 1);
						return;
					} else if (pulsado==24) {
						// Ventana Salir - Salir del juego
						cerrar.cambiarCerrar();
						estado=0;
						cambioPantalla.cambiarPantalla((byte) 0);
						return;
					}else if (pulsado==25) {
						// vuelve al menu de campo de minas
						vuelveAMenu();
					}
				}
				
				// Skipped for code 25 and once atras has set vista to null.
				if (pulsado!=25 && vista != null) {
					this.vista.opciones(nivel, modo, estado);
				}
			}
		}
	}
	
	/**
	 * Returns to estado 0 and redraws; the exit window's code 25 uses it.
	 */
	public void vuelveAMenu(){
		estado = 0; //  estado de inicio (menu)
		vista.opciones(nivel, modo, estado);
	}

	/**
	 * estado 3 sends later releases to the exit-window branch of pulsado.
	 */
	public void ventanaSalir() {
		estado = 3;
		vista.opciones(nivel, modo, estado);
	}

	/**
	 * Saves first, while the fields still hold the live state, then detaches the view and releases
	 * the sounds. Both references become null, so no method that uses them may run afterwards.
	 */
	public void atras() {
		guardaPreferencias();
		vista.borrar();
		escenario.removeView(vista); //eliminamos la vista
		vista = null;
		efectoSonido.release();
		efectoSonido = null;
	}

	/**
	 * Writes the state, sound, level and mode and commits once. The state, level and mode keys are
	 * the ones the constructor reads, so the next menu opens as this one was left.
	 */
	private void guardaPreferencias() {
		preferencias.setPref2("mcdmestado", estado);
		preferencias.setPref2("sonido",sonido);
		preferencias.setPref2(NIVEL, nivel);
		preferencias.setPref2(MODO, modo);

		preferencias.commit();
	}
}
