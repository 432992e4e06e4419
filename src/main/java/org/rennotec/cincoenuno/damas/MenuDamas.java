/*
 * Runs a game's pre-match settings menu: it restores the player count, level, multiplayer mode and
 * menu state from Preferencias, shows them in a MenuVista, and updates them as buttons are pressed
 * and released. The constructor reads the saved options, loads the play statistics that match them
 * and adds the view to the stage layout. pulsado handles button input: in state 0 it changes
 * options, reloads statistics when the player count or level changes, or switches screens; in
 * state 3 it handles the exit dialog. atras saves the options and releases the view and sound
 * effects, which ends the object's use.
 */
package org.rennotec.cincoenuno.damas;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Menu;
import org.rennotec.cincoenuno.Preferencias;

public class MenuDamas extends Menu {

    private static final String CLASS_LOG = "MenuDamas.";
    /**
     * Elementos
     * 
     */
    MenuVista vista;


    /**
     * Opciones del menú
     */
    public static final byte UN_JUGADOR = 0x00;
    public static final byte DOS_JUGADORES = (byte) 0x01;

    /**
     * Level values stored under NIVEL; getPartidasJugadas compares against them to pick the
     * per-level statistic keys, and any other stored level leaves those keys null.
     */
    public static final byte NIVEL0 = 0x00;
    public static final byte NIVEL1 = (byte) 0x01;
    public static final byte NIVEL2 = (byte) 0x02;

    /**
     * Multiplayer modes stored under MULTIJUGADOR; only BLUETOOTH, checked together with
     * DOS_JUGADORES, changes what starting a game writes.
     */
    public static final byte MOVIL = 0x00;
    public static final byte BLUETOOTH = (byte) 0x01;
    public static final byte ONLINE = (byte) 0x02;
    public static final byte LOCAL = (byte) 0x03;

    /**
     * Current selections, held as the option values above rather than as button ids; read in the
     * constructor and written back by guardarPreferencias.
     */
    byte numerojugadores;
    byte nivel;
    byte multijugador;
    

    /**
     * Identificadores botones
     */
    public static final byte UN_JUGADOR_ID = 0x00;
    /**
     * Button ids use a numbering separate from the option values they select: pulsado maps
     * NIVEL0_ID (2) to NIVEL0 (0) and LOCAL_ID (6) to LOCAL (3), for example.
     */
    public static final byte DOS_JUGADORES_ID = (byte) 0x01;
    public static final byte NIVEL0_ID = (byte) 0x02;
    public static final byte NIVEL1_ID = (byte) 0x03;
    public static final byte NIVEL2_ID = (byte) 0x04;
    public static final byte BLUETOOTH_ID = (byte) 0x05;
    public static final byte LOCAL_ID = (byte) 0x06;

    /**
     * Opciones guardadas
     */
    public static final String NUMEROJUGADORES = "numerojugadoresDamas";
    /**
     * Preference keys for the three selections; the menu state uses the literal key "mdamasestado"
     * instead of a constant.
     */
    public static final String NIVEL = "nivelDamas";
    public static final String MULTIJUGADOR = "multijugadorDamas";

    /**
     * Clave Partidas jugadas
     */
    public static final String PARTIDAS_JUGADAS_UN_JUGADOR = "pjugadasDAMASUnJugador";
    /**
     * Games-played counters kept separately by player count; getPartidasJugadas reads one of them
     * into partidasJugadas.
     */
    public static final String PARTIDAS_JUGADAS_DOS_JUGADORES = "pjugadasDAMASDosJugadores";

    /**
     * One-player totals across all levels, read whatever level is selected.
     */
    public static final String PARTIDAS_GANADAS = "pganadasDamas";
    public static final String PARTIDAS_PERDIDAS = "pperdidasDamas";
    public static final String PARTIDAS_EMPATADAS = "pempatadasDamas";    

    /**
     * Per-level counters; getPartidasJugadas reads only the four whose suffix matches the selected
     * level.
     */
    public static final String PARTIDAS_JUGADAS_NIVEL0 = "pjugadasNivel0DAMAS";
    public static final String PARTIDAS_JUGADAS_NIVEL1 = "pjugadasNivel1DAMAS";
    public static final String PARTIDAS_JUGADAS_NIVEL2 = "pjugadasNivel2DAMAS";
    
    public static final String PARTIDAS_GANADAS_NIVEL0 = "pganadasNivel0DAMAS";
    public static final String PARTIDAS_GANADAS_NIVEL1 = "pganadasNivel1DAMAS";
    public static final String PARTIDAS_GANADAS_NIVEL2 = "pganadasNivel2DAMAS";
    
    public static final String PARTIDAS_PERDIDAS_NIVEL0 = "pperdidasNivel0DAMAS";
    public static final String PARTIDAS_PERDIDAS_NIVEL1 = "pperdidasNivel1DAMAS";
    public static final String PARTIDAS_PERDIDAS_NIVEL2 = "pperdidasNivel2DAMAS";
    
    public static final String PARTIDAS_EMPATADAS_NIVEL0 = "pempatadasNivel0DAMAS";
    public static final String PARTIDAS_EMPATADAS_NIVEL1 = "pempatadasNivel1DAMAS";
    public static final String PARTIDAS_EMPATADAS_NIVEL2 = "pempatadasNivel2DAMAS";

    /**
     * Partidas jugadas
     */
    
    int partidasGanadas;
    /**
     * Filled by getPartidasJugadas and pushed to the view; the two-player branch leaves them as
     * they were.
     */
    int partidasEmpatadas;
    int partidasPerdidas;
    int partidasJugadasNivel;
    int partidasGanadasNivel;
    int partidasPerdidasNivel;
    int partidasEmpatadasNivel;
    /**
     * Constructor
     * 
     * @param activity
     * @param escenario
     * @param cambioPantalla
     * @param escenarioParams
     * @param preferencias
     * @param cerrar
     */
    public MenuDamas(Activity activity, RelativeLayout escenario,
            CambioPantalla cambioPantalla, RelativeLayout.LayoutParams escenarioParams,
            Preferencias preferencias, Cerrar cerrar) {
        super(activity, escenario, cambioPantalla, escenarioParams, preferencias, cerrar);

        // The view must exist before getPartidasJugadas runs below, because that method writes its
        // counts straight into vista.
        vista = new MenuVista(principal, this, preferencias, hasBluetooth);

        // Leemos las opciones guardadas
        this.nivel = preferencias.getPref(NIVEL);
        // A stored value of -100 is replaced with 0 for each of the four settings, so an unset key
        // falls back to one player, level 0, mode 0 and the main menu state.
        if (this.nivel == -100)
            this.nivel = 0;
        this.multijugador = preferencias.getPref(MULTIJUGADOR);
        if (this.multijugador == -100)
            this.multijugador = 0;
        this.numerojugadores = preferencias.getPref(NUMEROJUGADORES);
        if (this.numerojugadores == -100)
            this.numerojugadores = 0;
        // The saved state is restored as well, so a menu saved while the exit dialog was open
        // (state 3) reopens on that dialog.
        this.estado = preferencias.getPref("mdamasestado");
        if (this.estado == -100)
            this.estado = 0;
        
        getPartidasJugadas();

        // The view is drawn with the loaded options before it is attached to the stage.
        vista.opciones(this.numerojugadores, this.nivel, this.multijugador,
                this.estado);
        escenario.addView(vista, escenarioParams);
    }
    
    /**
     * Obtiene las partidas jugadas
     * 
     */
    private void getPartidasJugadas() {
        String numeroJugadores;
        String jugadasPartidas;
        String ganadasPartidas;
        String perdidasPartidas;
        String empatadasPartidas;
        
        // Only the one-player branch picks level keys and reloads the win, loss, draw and
        // per-level fields; with two players those fields keep their last values and are still
        // sent to the view.
        if (this.numerojugadores==UN_JUGADOR) {
            if (this.nivel==NIVEL0) {
                jugadasPartidas=PARTIDAS_JUGADAS_NIVEL0;
                ganadasPartidas=PARTIDAS_GANADAS_NIVEL0;
                perdidasPartidas=PARTIDAS_PERDIDAS_NIVEL0;
                empatadasPartidas=PARTIDAS_EMPATADAS_NIVEL0;
            } else {
                if (this.nivel==NIVEL1) {
                    jugadasPartidas=PARTIDAS_JUGADAS_NIVEL1;
                    ganadasPartidas=PARTIDAS_GANADAS_NIVEL1;
                    perdidasPartidas=PARTIDAS_PERDIDAS_NIVEL1;
                    empatadasPartidas=PARTIDAS_EMPATADAS_NIVEL1;
                } else {
                    if (this.nivel==NIVEL2) {
                        jugadasPartidas=PARTIDAS_JUGADAS_NIVEL2;
                        ganadasPartidas=PARTIDAS_GANADAS_NIVEL2;
                        perdidasPartidas=PARTIDAS_PERDIDAS_NIVEL2;
                        empatadasPartidas=PARTIDAS_EMPATADAS_NIVEL2;
                    } else {
                        // A level outside 0 to 2 leaves every per-level key null, and those nulls
                        // are passed on to getPrefInt and compruebaPreferencia.
                        jugadasPartidas=null;
                        ganadasPartidas=null;
                        perdidasPartidas=null;
                        empatadasPartidas=null;
                    }
                }
            }

            // Each read goes through compruebaPreferencia, so a negative stored count comes back
            // as 0 and is also overwritten with 0 in storage.
            partidasGanadas = compruebaPreferencia(PARTIDAS_GANADAS,preferencias.getPrefInt(PARTIDAS_GANADAS));
            partidasPerdidas = compruebaPreferencia(PARTIDAS_PERDIDAS,preferencias.getPrefInt(PARTIDAS_PERDIDAS));
            partidasEmpatadas = compruebaPreferencia(PARTIDAS_EMPATADAS,preferencias.getPrefInt(PARTIDAS_EMPATADAS));
            partidasJugadasNivel = compruebaPreferencia(jugadasPartidas,preferencias.getPrefInt(jugadasPartidas));
            partidasGanadasNivel = compruebaPreferencia(ganadasPartidas,preferencias.getPrefInt(ganadasPartidas));
            partidasPerdidasNivel = compruebaPreferencia(perdidasPartidas,preferencias.getPrefInt(perdidasPartidas));
            partidasEmpatadasNivel = compruebaPreferencia(empatadasPartidas,preferencias.getPrefInt(empatadasPartidas));
            numeroJugadores=PARTIDAS_JUGADAS_UN_JUGADOR;
        } else
            numeroJugadores=PARTIDAS_JUGADAS_DOS_JUGADORES;

        // The games-played total follows the player count, for example
        // PARTIDAS_JUGADAS_DOS_JUGADORES once DOS_JUGADORES is selected.
        partidasJugadas = compruebaPreferencia(numeroJugadores,preferencias.getPrefInt(numeroJugadores));
        vista.setPartidas(partidasGanadas, partidasEmpatadas, partidasPerdidas, partidasJugadas);
        // The per-level counts are set as view fields directly, unlike the four totals, which go
        // through setPartidas.
        vista.partidasJugadasNivel=partidasJugadasNivel;
        vista.partidasGanadasNivel=partidasGanadasNivel;
        vista.partidasPerdidasNivel=partidasPerdidasNivel;
        vista.partidasEmpatadasNivel=partidasEmpatadasNivel;
    }
    
    /**
     * Funcion para comprobar si las preferencias son negativas y ponerlas a 0.
     */
    private int compruebaPreferencia(String preferencia, int resultado) {
        // Zero and positive values pass through unchanged; a stored -3 returns 0, and 0 is written
        // under the same key and committed at once.
        if (resultado<0) {
            resultado=0;
            preferencias.setPref2(preferencia,0);
            preferencias.commit();
        }

        return resultado;
    }

    /**
     * 
     * @return Devuelve la vista de este elemento
     */
    public View getVista() {
        return vista;
    }

    /**
     * @param id
     *            identificador del boton
     * @param arriba
     *            indica si ha sido pulsado o ha sido levantado
     */
    @Override
    public void pulsado(byte id, boolean arriba) {

        // A press with id -1 plays no sound and leaves apretado false, so the matching release is
        // silent too.
        if (!arriba) { // Si se ha pulsado
            if (preferencias.sonido && id != -1) {
                efectoSonido.play(jugarApretado, 1, 0, 0, 0, 1);
                apretado = true;
            }
            vista.opciones(this.numerojugadores, this.nivel, this.multijugador,
                    this.estado);
        } else { // Si se ha soltado
            // The release sound depends on apretado rather than id, so it plays only when the
            // press played its own sound.
            if (preferencias.sonido && apretado) {
                efectoSonido.play(jugarSoltado, 1, 0, 0, 0, 1);
                apretado = false;
            }
            if (id != -1) { // Si se ha realizado alguna acción

                // In state 0 every option button reloads statistics except the two multiplayer
                // buttons, since the counts depend only on player count and level.
                if (this.estado == 0) { // Si estamos en
                    // el menu principal
                    switch (id) {
                        case UN_JUGADOR_ID:
                            this.numerojugadores = UN_JUGADOR;
                            getPartidasJugadas();
                            break;
                        case DOS_JUGADORES_ID:
                            this.numerojugadores = DOS_JUGADORES;
                            getPartidasJugadas();
                            break;
                        case NIVEL0_ID:
                            this.nivel = NIVEL0;
                            getPartidasJugadas();
                            break;
                        case NIVEL1_ID:
                            this.nivel = NIVEL1;
                            getPartidasJugadas();
                            break;
                        case NIVEL2_ID:
                            this.nivel = NIVEL2;
                            getPartidasJugadas();
                            break;
                        case BLUETOOTH_ID:
                            this.multijugador = BLUETOOTH;
                            break;
                        case LOCAL_ID:
                            this.multijugador = LOCAL;
                            break;
                        case 24: // Atras: ventana de salida
                            ventanaSalir();
                            break;
                        case 25: // Empezar partida
                            // The value stored under "jdamasestado" is 10 only for a two-player
                            // Bluetooth game and 4 in every other case, including two players with
                            // LOCAL.
                            if(this.numerojugadores==DOS_JUGADORES && this.multijugador==BLUETOOTH) {
                            	preferencias.setPref2("jdamasestado", (byte) 10);
                            	preferencias.commit();
                            } else {
                            	preferencias.setPref2("jdamasestado", (byte) 4);
                            	preferencias.commit();
                            }
                            // Returning here skips the final vista.opciones, because the screen is
                            // being replaced.
                            this.cambioPantalla.cambiarPantalla((byte) 11);
                            return;
                        case 26: // Preferencias
                            this.cambioPantalla
                                    .cambiarPantalla((byte) 18);
                            return;
                        case 8: // Sonido
                            // This toggles the sound flag, and the one the clicks follow. It is
                            // saved only when guardarPreferencias runs.
                            this.sonido = sonido ? false : true;
                            preferencias.setPref2(Preferencias.SONIDO, this.sonido);
                            break;
                        default:
                            break;
                    }
                } else { // Si estamos en cualquier otro menu
                    // Any state other than 0 or 3 ignores every button and only redraws.
                    if (this.estado == 3) {
                        // estado is reset to 0 before each screen change, so guardarPreferencias
                        // will not store the exit dialog as the state to reopen.
                        if (id == 10) {
                            this.estado = 0;
                            this.cambioPantalla.cambiarPantalla((byte) 1);
                            return;
                        }
                        if (id == 24) {
                            cerrar.cambiarCerrar();
                            this.estado = 0;
                            this.cambioPantalla.cambiarPantalla((byte) 0);
                            return;
                        } else {
                            // Id 25 closes the dialog and returns to the main options without
                            // leaving the screen.
                            if (id == 25) {
                                this.vuelveAMenu();
                            }
                        }

                    }
                }
            }
            // Redraws after each release that doesn't switch screens, including releases with id
            // -1.
            vista.opciones(this.numerojugadores, this.nivel, this.multijugador,
                    this.estado);
        }
    }

    /**
     * Nos situa en el menu principal de ajustes
     */
    public void vuelveAMenu() {
        // Only the state changes; the selections and statistics are kept as they were.
        this.estado = 0;
        vista.opciones(this.numerojugadores, this.nivel, this.multijugador,
                this.estado);
    }

    /**
     * Nos situamos en la venta emergente que pide al usuario que decida por
     * salir
     */
    public void ventanaSalir() {
        // State 3 is what routes the next release in pulsado to the exit-dialog handling.
        this.estado = 3;
        vista.opciones(this.numerojugadores, this.nivel, this.multijugador,
                this.estado);

    }

    /**
     * Accion a realizar cuando se pulsa el boton atras del telefono
     */
    public void atras() {
        // Options are saved before teardown, so the next constructor restores the same selections
        // and state.
        guardarPreferencias();
        vista.borrar();
        escenario.removeView(vista);
        // After this runs, vista and efectoSonido are null, so a later pulsado, vuelveAMenu or
        // ventanaSalir call would throw a NullPointerException.
        vista = null;
        this.efectoSonido.release();
        this.efectoSonido = null;
    }

    /**
     * Indica que se tienen que guardar los valores nivel, multijugador,
     * numerojugadores y estado. Y los guarda
     */
    private void guardarPreferencias() {
        preferencias.setPref2("mdamasestado", this.estado);
        preferencias.setPref2("sonido", this.sonido);
        preferencias.setPref2(NUMEROJUGADORES, this.numerojugadores);
        preferencias.setPref2(MULTIJUGADOR, this.multijugador);
        preferencias.setPref2(NIVEL, this.nivel);
        // One commit writes all five values together; the sound value set by button 8 in pulsado
        // is not committed there and reaches storage only through a later commit such as this one.
        preferencias.commit();
    }
}
