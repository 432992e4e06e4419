/*
 * Runs an options menu screen. It keeps the chosen player count, mode, difficulty level and
 * multiplayer kind, loads the matching played, won, lost and drawn counters from Preferencias, and
 * pushes both into a MenuVista for display. The constructor reads each setting, treating -100 as
 * no saved value, then builds the view and loads counters through cambiarModo, which in
 * single-player also calls cargarPreferenciasNivel. Touches arrive in pulsado as option codes that
 * change settings, reload counters, open the exit window (estado 3) or ask CambioPantalla for
 * another screen. atras saves the settings and estado and tears the view down.
 */
package org.rennotec.cincoenuno.tresenraya;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Menu;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.Principal;

/**
 * Relies on fields not declared here, such as preferencias, estado, sonido, apretado, efectoSonido
 * and cambioPantalla, which come from Menu; pulsado overrides Menu's touch handler.
 */
public class MenuTresEnRaya extends Menu {

	private final static String CLASS_LOG = "MenuTresEnRaya.";

	/**
	 * Values stored under MULTIJUGADOR; pulsado only ever sets BLUETOOTH or LOCAL, and MOVIL is
	 * the default the constructor writes when the key has no value.
	 */
	public final static byte MOVIL = 0;
	public final static byte BLUETOOTH = 1;
	public final static byte ONLINE = 2;
	public final static byte LOCAL = 3;

	public final static byte UN_JUGADOR = 0; // modo jugador uno contra el movil
	public final static byte DOS_JUGADORES = 1; // modo jugador uno contra jugador 2

	/**
	 * Keys for the four menu settings; each holds a byte read with getPref, and atras writes all
	 * four back on leaving.
	 */
	public final static String MULTIJUGADOR = "multijugadorTER";
	public final static String NIVEL = "nivelTER";
	public final static byte NIVEL_0 = 0; // nivel facil
	public final static byte NIVEL_1 = 1; // nivel medio
	public final static byte NIVEL_2 = 2; // nivel dificil
	public final static String MODO = "modoTER";
	/**
	 * These select which counter keys cambiarModo and cargarPreferenciasNivel read; any modo other
	 * than MODO_1 takes the MODO2 keys.
	 */
	public final static byte MODO_1 = 0;
	public final static byte MODO_2 = 1;

	public final static String NUMEROJUGADORES = "numerojugadoresTER";

	/**
	 * Played counts are kept per mode and per player count, while the won, lost and drawn totals
	 * below are kept only per mode and are loaded only in single-player.
	 */
	public final static String PARTIDAS_JUGADAS_MODO1_UN_JUGADOR = "pjugadasTERModo1UnJugador";
	public final static String PARTIDAS_JUGADAS_MODO1_DOS_JUGADORES = "pjugadasTERModo1DosJugadores";
	public final static String PARTIDAS_JUGADAS_MODO2_UN_JUGADOR = "pjugadasTERModo2UnJugador";
	public final static String PARTIDAS_JUGADAS_MODO2_DOS_JUGADORES = "pjugadasTERModo2DosJugadores";

	public final static String PARTIDAS_GANADAS_MODO1 = "pganadasTERModo1";
	public final static String PARTIDAS_GANADAS_MODO2 = "pganadasTERModo2";

	public final static String PARTIDAS_PERDIDAS_MODO1 = "pperdidasTERModo1";
	public final static String PARTIDAS_PERDIDAS_MODO2 = "pperdidasTERModo2";

	public final static String PARTIDAS_EMPATADAS_MODO1 = "pempatadasTERModo1";
	public final static String PARTIDAS_EMPATADAS_MODO2 = "pempatadasTERModo2";

    /**
     * Per-level counters chosen by cargarPreferenciasNivel from nivel and modo; they do not depend
     * on player count.
     */
    public final static String PARTIDAS_JUGADAS_MODO1_NIVEL0 = "pjugadasTERModo1Nivel0";
    public final static String PARTIDAS_JUGADAS_MODO1_NIVEL1 = "pjugadasTERModo1Nivel1";
    public final static String PARTIDAS_JUGADAS_MODO1_NIVEL2 = "pjugadasTERModo1Nivel2";
    public final static String PARTIDAS_JUGADAS_MODO2_NIVEL0 = "pjugadasTERModo2Nivel0";
    public final static String PARTIDAS_JUGADAS_MODO2_NIVEL1 = "pjugadasTERModo2Nivel1";
    public final static String PARTIDAS_JUGADAS_MODO2_NIVEL2 = "pjugadasTERModo2Nivel2";

	public final static String PARTIDAS_GANADAS_MODO1_NIVEL0 = "pganadasTERModo1Nivel0";
	public final static String PARTIDAS_GANADAS_MODO1_NIVEL1 = "pganadasTERModo1Nivel1";
	public final static String PARTIDAS_GANADAS_MODO1_NIVEL2 = "pganadasTERModo1Nivel2";
	public final static String PARTIDAS_GANADAS_MODO2_NIVEL0 = "pganadasTERModo2Nivel0";
	public final static String PARTIDAS_GANADAS_MODO2_NIVEL1 = "pganadasTERModo2Nivel1";
	public final static String PARTIDAS_GANADAS_MODO2_NIVEL2 = "pganadasTERModo2Nivel2";

	public final static String PARTIDAS_PERDIDAS_MODO1_NIVEL0 = "pperdidasTERModo1Nivel0";
	public final static String PARTIDAS_PERDIDAS_MODO1_NIVEL1 = "pperdidasTERModo1Nivel1";
	public final static String PARTIDAS_PERDIDAS_MODO1_NIVEL2 = "pperdidasTERModo1Nivel2";
	public final static String PARTIDAS_PERDIDAS_MODO2_NIVEL0 = "pperdidasTERModo2Nivel0";
	public final static String PARTIDAS_PERDIDAS_MODO2_NIVEL1 = "pperdidasTERModo2Nivel1";
	public final static String PARTIDAS_PERDIDAS_MODO2_NIVEL2 = "pperdidasTERModo2Nivel2";

	public final static String PARTIDAS_EMPATADAS_MODO1_NIVEL0 = "pempatadasTERModo1Nivel0";
	public final static String PARTIDAS_EMPATADAS_MODO1_NIVEL1 = "pempatadasTERModo1Nivel1";
	public final static String PARTIDAS_EMPATADAS_MODO1_NIVEL2 = "pempatadasTERModo1Nivel2";
	public final static String PARTIDAS_EMPATADAS_MODO2_NIVEL0 = "pempatadasTERModo2Nivel0";
	public final static String PARTIDAS_EMPATADAS_MODO2_NIVEL1 = "pempatadasTERModo2Nivel1";
	public final static String PARTIDAS_EMPATADAS_MODO2_NIVEL2 = "pempatadasTERModo2Nivel2";

	/**
	 * Option codes delivered to pulsado. The values of UN_JUGADOR_ID, DOS_JUGADORES_ID, MODO1_ID
	 * and MODO2_ID match the literal cases 0 to 3 there, and NIVEL0_ID shares its value 10 with
	 * the estado 3 option that changes to screen 1.
	 */
	public final static byte UN_JUGADOR_ID = 0;
	public final static byte DOS_JUGADORES_ID = 1;

	public final static byte BLUETOOTH_ID = 13;
	public final static byte LOCAL_ID = 14;
	public final static byte MODO1_ID = 2;
	public final static byte MODO2_ID = 3;
	public final static byte NIVEL0_ID = 10;
	public final static byte NIVEL1_ID = 11;
	public final static byte NIVEL2_ID = 12;

    /**
     * Current settings, loaded in the constructor, changed by pulsado and saved back by atras.
     */
    byte multijugador;
    byte nivel;
	byte modo;
	byte numerojugadores;

	/**
	 * Totals for the current mode. In two-player mode cambiarModo does not reload them, so they
	 * keep the last single-player values, or 0 if none were loaded.
	 */
	int partidasGanadas;
	int partidasPerdidas;
	int partidasEmpatadas;

	/**
	 * Counters for the current level and mode, filled by cargarPreferenciasNivel.
	 */
	int partidasGanadasNivel;
	int partidasPerdidasNivel;
	int partidasJugadasNivel;
	int partidasEmpatadasNivel;

    /**
     * View that shows the settings and counters; set to null by atras.
     */
    MenuVista vista;

	/**
	 * Restores the four settings and estado from preferencias, builds the view, loads the counters
	 * into it and attaches it to esc with params.
	 */
	public MenuTresEnRaya(Activity princ, RelativeLayout esc,
                          CambioPantalla camb, RelativeLayout.LayoutParams params,
                          Preferencias pref, Cerrar cerr) {
        super(princ, esc, camb, params, pref, cerr);

		// A missing setting gets its default written and committed at once, so later reads of the
		// same key find a real value.
		if ((nivel = preferencias.getPref(NIVEL)) == -100) {
			nivel = NIVEL_0;
			preferencias.setPref2(NIVEL, nivel);
			preferencias.commit();
		}

		if ((multijugador = preferencias.getPref(MULTIJUGADOR)) == -100) {
			multijugador = MOVIL;
			preferencias.setPref2(MULTIJUGADOR, multijugador);
            preferencias.commit();
		}

		if ((modo = preferencias.getPref(MODO)) == -100) {
			modo = MODO_1;
			preferencias.setPref2(MODO, modo);
			preferencias.commit();
		}

		if ((numerojugadores = preferencias.getPref(NUMEROJUGADORES)) == -100) {
			numerojugadores = UN_JUGADOR;
			preferencias.setPref2(NUMEROJUGADORES, numerojugadores);
			preferencias.commit();
		}

		// Unlike the settings above, a missing estado falls back to 0 without being written; atras
		// stores it under this same key.
		estado = preferencias.getPref("mterestado");
		if (estado == -100)
			estado = 0;

		// The view must exist before cambiarModo runs, because cambiarModo and
		// cargarPreferenciasNivel copy the counters into vista's fields.
		vista = new MenuVista(principal, this, preferencias, hasBluetooth);
        vista.opciones(numerojugadores, nivel, multijugador, modo, estado);

        cambiarModo(preferencias);

        esc.addView(vista, params);
	}

	/**
	 * Método que carga los datos guardados en las preferencias
	 */
	private void cambiarModo(Preferencias preferencias) {
		// Single-player reads all four totals from keys for the current mode and then the level
		// counters; two-player reads only the played count. Any value of -100 is replaced by 0 and
		// committed. For example, with UN_JUGADOR and MODO_2 the played count comes from
		// PARTIDAS_JUGADAS_MODO2_UN_JUGADOR and the wins from PARTIDAS_GANADAS_MODO2.
		if (numerojugadores == UN_JUGADOR) {
			if (modo == MODO_1){
				if ((partidasJugadas = preferencias
						.getPrefInt(PARTIDAS_JUGADAS_MODO1_UN_JUGADOR)) == -100) {
					partidasJugadas = 0;
					preferencias.setPref2(PARTIDAS_JUGADAS_MODO1_UN_JUGADOR,
							partidasJugadas);
					preferencias.commit();
				}
				if ((partidasGanadas = preferencias
						.getPrefInt(PARTIDAS_GANADAS_MODO1)) == -100) {
					partidasGanadas = 0;
					preferencias.setPref2(PARTIDAS_GANADAS_MODO1,
							partidasGanadas);
					preferencias.commit();
				}
				if ((partidasEmpatadas = preferencias
						.getPrefInt(PARTIDAS_EMPATADAS_MODO1)) == -100) {
					partidasEmpatadas = 0;
					preferencias.setPref2(PARTIDAS_EMPATADAS_MODO1,
							partidasEmpatadas);
					preferencias.commit();
				}
				if ((partidasPerdidas = preferencias
						.getPrefInt(PARTIDAS_PERDIDAS_MODO1)) == -100) {
					partidasPerdidas = 0;
					preferencias.setPref2(PARTIDAS_PERDIDAS_MODO1,
							partidasPerdidas);
					preferencias.commit();
				}
			} else {
				if ((partidasJugadas = preferencias
						.getPrefInt(PARTIDAS_JUGADAS_MODO2_UN_JUGADOR)) == -100) {
					partidasJugadas = 0;
					preferencias.setPref2(PARTIDAS_JUGADAS_MODO2_UN_JUGADOR,
							partidasJugadas);
					preferencias.commit();
				}
				if ((partidasGanadas = preferencias
						.getPrefInt(PARTIDAS_GANADAS_MODO2)) == -100) {
					partidasGanadas = 0;
					preferencias.setPref2(PARTIDAS_GANADAS_MODO2,
							partidasGanadas);
					preferencias.commit();
				}
				if ((partidasEmpatadas = preferencias
						.getPrefInt(PARTIDAS_EMPATADAS_MODO2)) == -100) {
					partidasEmpatadas = 0;
					preferencias.setPref2(PARTIDAS_EMPATADAS_MODO2,
							partidasEmpatadas);
					preferencias.commit();
				}
				if ((partidasPerdidas = preferencias
						.getPrefInt(PARTIDAS_PERDIDAS_MODO2)) == -100) {
					partidasPerdidas = 0;
					preferencias.setPref2(PARTIDAS_PERDIDAS_MODO2,
							partidasPerdidas);
					preferencias.commit();
				}
			}
            // At load time the level counters are read only for single-player, but pulsado's level
            // options call cargarPreferenciasNivel whatever the player count.
            cargarPreferenciasNivel();
		} else if (numerojugadores == DOS_JUGADORES) {
			if (modo == MODO_1) {
				if ((partidasJugadas = preferencias
						.getPrefInt(PARTIDAS_JUGADAS_MODO1_DOS_JUGADORES)) == -100) {
					partidasJugadas = 0;
					preferencias.setPref2(
							PARTIDAS_JUGADAS_MODO1_DOS_JUGADORES,
							partidasJugadas);
					preferencias.commit();
				}
			} else {
				if ((partidasJugadas = preferencias
						.getPrefInt(PARTIDAS_JUGADAS_MODO2_DOS_JUGADORES)) == -100) {
					partidasJugadas = 0;
					preferencias.setPref2(
							PARTIDAS_JUGADAS_MODO2_DOS_JUGADORES,
							partidasJugadas);
					preferencias.commit();
				}
			}
		}
        // Copied in every case, so in two-player mode the view receives the won, drawn and lost
        // values left from the last single-player load.
        vista.partidasJugadas = partidasJugadas;
        vista.partidasGanadas = partidasGanadas;
        vista.partidasEmpatadas = partidasEmpatadas;
        vista.partidasPerdidas = partidasPerdidas;
	}

	/**
	 * Picks the four keys from nivel and modo, reads them, resets any negative value to 0 (not
	 * only -100), and copies all four into vista. For example, NIVEL_1 with MODO_1 reads the four
	 * MODO1_NIVEL1 keys.
	 */
	private void cargarPreferenciasNivel() {
		String partidasJugadasNivel = null;
		String partidasGanadasNivel = null;
		String partidasPerdidasNivel = null;
		String partidasEmpatadasNivel = null;
		switch (nivel) {
		case NIVEL_0:
			if (modo == MODO_1) {
				partidasJugadasNivel = PARTIDAS_JUGADAS_MODO1_NIVEL0;
				partidasGanadasNivel = PARTIDAS_GANADAS_MODO1_NIVEL0;
				partidasPerdidasNivel = PARTIDAS_PERDIDAS_MODO1_NIVEL0;
				partidasEmpatadasNivel = PARTIDAS_EMPATADAS_MODO1_NIVEL0;
			} else {
				partidasJugadasNivel = PARTIDAS_JUGADAS_MODO2_NIVEL0;
				partidasGanadasNivel = PARTIDAS_GANADAS_MODO2_NIVEL0;
				partidasPerdidasNivel = PARTIDAS_PERDIDAS_MODO2_NIVEL0;
				partidasEmpatadasNivel = PARTIDAS_EMPATADAS_MODO2_NIVEL0;
			}
			break;
		case NIVEL_1:
			if (modo == MODO_1) {
				partidasJugadasNivel = PARTIDAS_JUGADAS_MODO1_NIVEL1;
				partidasGanadasNivel = PARTIDAS_GANADAS_MODO1_NIVEL1;
				partidasPerdidasNivel = PARTIDAS_PERDIDAS_MODO1_NIVEL1;
				partidasEmpatadasNivel = PARTIDAS_EMPATADAS_MODO1_NIVEL1;
			} else {
				partidasJugadasNivel = PARTIDAS_JUGADAS_MODO2_NIVEL1;
				partidasGanadasNivel = PARTIDAS_GANADAS_MODO2_NIVEL1;
				partidasPerdidasNivel = PARTIDAS_PERDIDAS_MODO2_NIVEL1;
				partidasEmpatadasNivel = PARTIDAS_EMPATADAS_MODO2_NIVEL1;
			}
			break;
		case NIVEL_2:
			if (modo == MODO_1) {
				partidasJugadasNivel = PARTIDAS_JUGADAS_MODO1_NIVEL2;
				partidasGanadasNivel = PARTIDAS_GANADAS_MODO1_NIVEL2;
				partidasPerdidasNivel = PARTIDAS_PERDIDAS_MODO1_NIVEL2;
				partidasEmpatadasNivel = PARTIDAS_EMPATADAS_MODO1_NIVEL2;
			} else {
				partidasJugadasNivel = PARTIDAS_JUGADAS_MODO2_NIVEL2;
				partidasGanadasNivel = PARTIDAS_GANADAS_MODO2_NIVEL2;
				partidasPerdidasNivel = PARTIDAS_PERDIDAS_MODO2_NIVEL2;
				partidasEmpatadasNivel = PARTIDAS_EMPATADAS_MODO2_NIVEL2;
			}
			break;
		}
		// All four are read first, so each field is set even when none needs resetting.
		this.partidasJugadasNivel = preferencias.getPrefInt(partidasJugadasNivel);
		this.partidasGanadasNivel = preferencias.getPrefInt(partidasGanadasNivel);
		this.partidasPerdidasNivel = preferencias.getPrefInt(partidasPerdidasNivel);
		this.partidasEmpatadasNivel = preferencias.getPrefInt(partidasEmpatadasNivel);
		// A negative stored count is replaced by 0, so the view never receives a negative value
		// for these four counters.
		if (this.partidasJugadasNivel < 0) {
			this.partidasJugadasNivel = 0;
			preferencias.setPref2(partidasJugadasNivel, this.partidasJugadasNivel);
			preferencias.commit();
		}
		if (this.partidasGanadasNivel < 0) {
			this.partidasGanadasNivel = 0;
			preferencias.setPref2(partidasGanadasNivel, this.partidasGanadasNivel);
			preferencias.commit();
		}
		if (this.partidasPerdidasNivel < 0) {
			this.partidasPerdidasNivel = 0;
			preferencias.setPref2(partidasPerdidasNivel, this.partidasPerdidasNivel);
			preferencias.commit();
		}
		if (this.partidasEmpatadasNivel < 0) {
			this.partidasEmpatadasNivel = 0;
			preferencias.setPref2(partidasEmpatadasNivel,  this.partidasEmpatadasNivel);
		}
		vista.partidasJugadasNivel = this.partidasJugadasNivel;
		vista.partidasGanadasNivel = this.partidasGanadasNivel;
		vista.partidasPerdidasNivel = this.partidasPerdidasNivel;
		vista.partidasEmpatadasNivel = this.partidasEmpatadasNivel;
	}

	/**
	 * Returns the menu's view; null once atras has run.
	 */
	public View getVista() {
		return vista;
	}

	/**
	 * Handles a touch in two calls. The press (soltado false) may play the press sound and then
	 * redraws. The release plays the release sound only after such a press and then acts on
	 * opcion. An opcion of -1 gets no press sound and no action. What an option does depends on
	 * estado: 0 is the main menu and 3 the exit window.
	 */
	@Override
	public void pulsado(byte opcion, boolean soltado) {
		if (!soltado) {
			// apretado links the two calls: the release sound plays only if this press played its
			// sound, so a press on -1 leaves no release sound.
			if (preferencias.sonido && opcion != -1) {
				efectoSonido.play(jugarApretado, 1, 0, 0, 0, 1);
				apretado = true;
			}
            // Redraws with unchanged settings; nothing changes until the release.
            vista.opciones(numerojugadores, nivel, multijugador, modo, estado);
		} else {
			if (preferencias.sonido && apretado) {
				efectoSonido.play(jugarSoltado, 1, 0, 0, 0, 1);
				apretado = false;
			}
            if (opcion != -1) {
                if (estado == 0) {
                    // Main-menu options: 0 and 1 set the player count, 2 and 3 the mode, 10 to 12
                    // the level, and 13 and 14 the multiplayer kind. 24 opens the exit window, and
                    // 25 and 26 change screen.
                    switch (opcion) {
                        case 0:
                            // Choosing a player count always reloads the totals, even when the
                            // count is unchanged.
                            numerojugadores = UN_JUGADOR;
                            cambiarModo(preferencias);
                            break;
                        case 1:
                            numerojugadores = DOS_JUGADORES;
                            cambiarModo(preferencias);
                            break;
                        case 2:
                            // The mode reloads only when it actually changes; pressing the current
                            // mode leaves everything as it is.
                            if (modo != MODO_1) {
                                modo = MODO_1;
                                cambiarModo(preferencias);
                                vista.partidasJugadas = partidasJugadas;
                            }
                            break;
                        case 3:
                            if (modo != MODO_2) {
                                modo = MODO_2;
                                cambiarModo(preferencias);
                                vista.partidasJugadas = partidasJugadas;
                            }
                            break;
                        case 8:
                            // Toggles the menu's sonido flag, which atras persists, and the
                            // preferencias.sonido that playback in this method checks.
                            sonido = !sonido;
                            preferencias.setPref2(Preferencias.SONIDO, sonido);
                            break;
                        // A level change reloads only the per-level counters; the mode totals stay
                        // as they are.
                        case NIVEL0_ID:
                            nivel = NIVEL_0;
                            cargarPreferenciasNivel();
                            break;
                        case NIVEL1_ID:
                            nivel = NIVEL_1;
                            cargarPreferenciasNivel();
                            break;
                        case NIVEL2_ID:
                            nivel = NIVEL_2;
                            cargarPreferenciasNivel();
                            break;
                        case BLUETOOTH_ID:
                            // 1 and 3 are the values of BLUETOOTH and LOCAL; the choice is saved
                            // only by atras.
                            multijugador = 1;
                            break;
                        case LOCAL_ID:
                            multijugador = 3;
                            break;
                        case 24:
                            // Sets estado to 3 and redraws; the break then leads to one more
                            // redraw at the end.
                            ventanaSalir();
                            break;
                        case 25:
                            // Stores a start state under jterestado before changing to screen 7:
                            // 10 for two players over BLUETOOTH, 4 in every other case.
                            if (numerojugadores == DOS_JUGADORES
                                    && multijugador == BLUETOOTH) {
                                Principal p = (Principal) principal;
                                preferencias.setPref2("jterestado", (byte) 10);
                                preferencias.commit();
                            } else
                                preferencias.setPref2("jterestado", (byte) 4);
                            cambioPantalla.cambiarPantalla((byte) 7);
                            // Returns so that no redraw follows the screen change.
                            return;
                        case 26: // pulsar a atrás
                            cambioPantalla.cambiarPantalla((byte) 14);
                            return;
                        default:
                            break;
                    }
                } else if (estado == 3) { // cambiando a otro juego
                    // In estado 3, option 10 resets estado and changes to screen 1. Option 24 also
                    // calls cerrar.cambiarCerrar and then changes to screen 0. Option 25 goes back
                    // to the main menu and stays on this screen.
                    if (opcion == 10) {
                        estado = 0;
                        cambioPantalla.cambiarPantalla((byte) 1);
                        return;
                    } else if (opcion == 24) { // salir
                        cerrar.cambiarCerrar();
                        estado = 0;
                        cambioPantalla.cambiarPantalla((byte) 0);
                        return;
                    } else if (opcion == 25) { // ir a menu
                        // vuelveAMenu already redraws; the redraw after this block then runs again
                        // with the same state.
                        vuelveAMenu();
                    }
                }
            }
            // Final redraw on release. It is reached for -1, for any option that stays on this
            // screen, and for any estado other than 0 and 3.
            vista.opciones(numerojugadores, nivel, multijugador, modo, estado);
		}
	}

	/**
	 * vuelve a menu, de cambiarEtapa juego
	 */
	public void vuelveAMenu() {
		// Called for option 25 in the exit window; returning estado to 0 makes pulsado treat the
		// next options as main-menu choices again.
		estado = 0;
        vista.opciones(numerojugadores, nivel, multijugador, modo, estado);
	}

	/**
	 * metodo para volver a menu juegos
	 */
	public void ventanaSalir() {
		// While estado is 3, pulsado reads options as exit-window choices until option 10, 24 or
		// 25 sets estado back to 0.
		estado = 3;
        vista.opciones(numerojugadores, nivel, multijugador, modo, estado);
	}

	/**
	 * metodo para pulsar el boton atras
	 */
	public void atras() {
		// Saves estado, sound and the four settings in one commit, so the next constructor
		// restores the same settings and, if it was open, the exit window.
		preferencias.setPref2("mterestado", estado);
		preferencias.setPref2("sonido", sonido);
		preferencias.setPref2(NIVEL, nivel);
		preferencias.setPref2(MODO, modo);
		preferencias.setPref2(NUMEROJUGADORES, numerojugadores);
		preferencias.setPref2(MULTIJUGADOR, multijugador);
		preferencias.commit();
		// The view is cleared and detached before the field is nulled, and the sound player is
		// released. After this, pulsado, vuelveAMenu and ventanaSalir must not be called, because
		// they use vista.
		vista.borrar();
		escenario.removeView(vista);
		vista = null;
		efectoSonido.release();
		efectoSonido = null;
	}
}
