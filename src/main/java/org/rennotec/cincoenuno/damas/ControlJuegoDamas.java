/*
 * Runs a game of checkers on an 8x8 byte board, played against a second local player, the phone's
 * IA or a Bluetooth peer, and passes every change to EscenarioJuegoDamas through aDibujar. A board
 * cell holds 0 when empty or a piece id plus its colour (20 or 40). The cell is raised by 60 while
 * marked green, and a cell on the IA's route is set to 121 while that route is shown. A touch runs
 * fichaPulsada, then fichaArrastrada or casillaPulsada to narrow the selected piece's candidate
 * moves, then casillaSoltada, which commits the single remaining one and calls cambioJugador; that
 * swaps players, and iniciarFichas recomputes legal moves and ends the game when none remain. The
 * IA searches in an AsyncTask and mueveFichaIA animates its answer in three delayed steps, while
 * Bluetooth moves go one at a time through a queue that waits for each acknowledgement.
 * guardarEstado and recobrarEstado write and read the whole game through Preferencias so a session
 * can be resumed.
 */
package org.rennotec.cincoenuno.damas;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.rennotec.cincoenuno.BluetoothDialog;
import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.HelpBluetooth;
import org.rennotec.cincoenuno.JugadorOnline;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.Principal;
import org.rennotec.cincoenuno.R;

/**
 * Takes view button presses through pulsado, the Bluetooth callbacks through its JugadorOnline
 * methods, and bufando, inicializar and vuelveAJugar among its other overridden methods; it owns
 * the board, both players and the view, and nearly every handler ends by passing the current state
 * to vista.aDibujar.
 */
public class ControlJuegoDamas implements BotonPulsado, JugadorOnline, Actualizando {
    /**
     * Besides tagging log lines, this string is the last field of the Bluetooth handshake
     * messages; a peer whose last field differs is treated as running another game and moves this
     * side to estado 14.
     */
    public static final String CLASS_LOG = "ControlJuegoDamas.";

	Activity activity;
	RelativeLayout escenario;
	CambioPantalla cambioPantalla;
    RelativeLayout.LayoutParams escenarioParams;
	Preferencias preferencias;
	Cerrar cerrar;

    /**
     * Preference keys for a saved game. Keys ending in an underscore get a number appended:
     * CASILLA_ takes a square counter from 0 to 63, the FICHAS_ keys take a piece index from 0 to
     * 11, and the two list keys take an element index. recobrarEstado deletes most of them after
     * reading.
     */
    private static final String CASILLA_ = "tableroDAMAS", INDICE = "indiceDamas", CONTINUAR_SESION = "continuarSesionDAMAS", PARTIDAS_JUGADAS = "pjSesionDAMAS", EMPATADAS = "empatadasDamas", SIGUIENTE_TURNO = "turnoDamas", JUGADOR1_GANADAS = "jugador1GanadasDamas", JUGADOR2_GANADAS = "jugador2GanadasDamas", FICHAS_ENJUEGO1_ = "fichasenjuego1Damas", FICHAS_ENJUEGO2_ = "fichasenjuego2Damas", FICHAS_REINA1_ = "fichasReina1Damas", FICHAS_REINA2_ = "fichasReina2Damas", FICHAS_COME1_ = "fichasCome1Damas", FICHAS_COME2_ = "fichasCome2Damas", FICHAS_RESTANTES_1 = "fichasRestantes1Damas", FICHAS_RESTANTES_2 = "fichasRestantes2Damas", ESTADO = "estadoDAMAS", ESTADO_FLUJO = "estadoFlujoDamas", PRIMER_MOVIMIENTO = "primeroDAMAS", TIPO_FIN = "tipofinDamas", BUFADA = "bufadaDamas", MOVIMIENTO_IA = "movimientoIA", INDICE_JUGADOR_ACTUAL = "indiceJugadorActual", FICHAS_RESTANTES_CONTRARIO_GUARDAR = "fichasRestantesContrarioGuardar", REINA_GUARDAR = "reinaGuardar", ACTUAL_POS_X = "actualPosX", ACTUAL_POS_Y = "actualPosY", NMOV_POS_X = "nmovPosX", NMOV_POS_Y = "nmovPosY", CANTIDAD_FICHAS_COMIDAS = "cantidadFichasComidas", FICHAS_CONTRARIAS_COMIDAS = "fichasContrariasComidas_", CANTIDAD_POSICIONES_NMOV = "cantidadPosicionesNmov", POSICIONES_NMOV_GUARDAR = "posicionesNmovGuardar_";
    /**
     * Written only on the game-saving branch of guardarEstado, and read by the constructor when
     * CONTINUAR_SESION is set.
     */
    private static final String NUMERO_JUGADORES_PARTIDA = "numeroJugadoresPartidaDamas", NIVEL_PARTIDA = "nivelPartidaDamas";

	EscenarioJuegoDamas vista;
    /**
     * PRIMERO and SEGUNDO are the two values of primero; SALIR_5E1 is the estado of the exit
     * window handled at the end of pulsado.
     */
    static final byte PRIMERO = 0, SEGUNDO = 1, SALIR_5E1 = 3, MENU_JUEGO = 1, MENU_PRINCIPAL = 2;
    /**
     * Screen state that pulsado dispatches on: 3 is the exit window, 4 the board in play, 9 the
     * draw dialog, 14 a peer running another game, and 15 a lost connection. 5 marks leaving,
     * which makes guardarEstado store statistics instead of the game, and 10 makes the constructor
     * wait for a Bluetooth connection.
     */
    public byte estado;
    // 0 -> contra el teléfono, otro valor -> dos jugadores
    byte numeroJugadores;
    /**
     * Passed to the IA, and used by guardarEstado to pick the per-level statistics keys for levels
     * 0 to 2.
     */
    byte nivel;
    /**
     * jugadorActual and jugadorContrario are aliases of jugador1 and jugador2 that cambioJugador
     * swaps each turn. jugador1 is this device's player and moves toward row 0 (parriba); in
     * Bluetooth games only its moves are queued for the peer.
     */
    public Jugador jugadorActual,
    jugadorContrario,
    jugador1,
    jugador2;
    byte actualPosX, actualPosY, // posición guardada de la ficha que mueve la IA
    nmovPosX, nmovPosY;

    byte oldX, oldY;    // antigua posición de la ficha seleccionada

    // Tarea que calcula la jugada de la IA
    EnSegundoPlano enSegundoPlano;
    /**
     * Timer and task that repaint the view every 10 ms while the IA searches;
     * EnSegundoPlano.onPreExecute starts them, and mueveFichaIA or atras cancels them.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * True from the start of mueveFichaIA until its last delayed step; while it is set,
     * guardarEstado saves the snapshot taken before the IA's move so that recobrarEstado can
     * replay it.
     */
    boolean moviendoIA;

    /**
     * How the last game ended, given to the view as ganadorPerdedor: 0 for a draw, or 1 or 2 as
     * chosen in cambioJugador.
     */
    byte tipoFin;
    int partidasJugadas,
    empatadas;

    SoundPool efectoSonido;
    int sonidoFicha,
    jugarApretado,
    jugarSoltado;
    /**
     * Set on a press and cleared on release; the exit button, the draw dialog and the huff dialog
     * act on a release only when it is set.
     */
    boolean apretado;
    /**
     * turno gates the touch handlers, which leave the board untouched while it is false, as during
     * the IA's turn. bufarTelefono is set when the IA reports a huff through bufando, and it makes
     * mueveFichaIA show the huff instead of moving.
     */
    boolean turno,
    bufarTelefono,
    turnoTelefono;

    // Tablero lógico y su copia guardada
    byte[][] tablero,
    tableroGuardar;
    /**
     * Holds both colours' pieces; inicializar and recobrarEstado give one array to each player, so
     * neither array is tied to one player. A piece's board code is its id plus the colour value,
     * 20 for fichasNegras and 40 for fichasBlancas.
     */
    BotonFicha[] fichasNegras,
    fichasBlancas;
    /**
     * PRIMERO or SEGUNDO. Each inicializar reads it to decide which player gets black and the
     * first move, then flips it, so the opening move alternates from game to game.
     */
    byte primero;
    boolean[] comeFichas;
    byte[] posicionMovimiento;
    /**
     * Indexes into the selected piece's movimientosPosibles that still fit the drag or taps so
     * far; casillaSoltada commits a move only when exactly one is left. iniciarFichas and each new
     * selection clear it.
     */
    ArrayList<Integer> indiceMovimiento;
    /**
     * Copies of the captured piece indexes and the route of the IA's move, taken in mueveFichaIA
     * and written by guardarEstado together with the two counts below.
     */
    ArrayList<Byte> fichasContrariasComidasGuardar, posicionesNmovGuardar;
    byte cantidadFichasComidas, cantidadPosicionesNmovGuardar;

    /**
     * multijugador is 1 for Bluetooth and 3 for local play. indice is 0 to 11 for an own piece,
     * the id plus the opponent's colour for an opponent piece picked to huff, and -1 when nothing
     * is selected.
     */
    byte multijugador,
    	 indice, // Indice de la última ficha pulsada
    	 idBufada, // Indice de la última ficha que debe ser bufada
    	 estadoFlujo, // Estado del juego: bufar, mover, jugando, fin partida...
    	 fichasRestantesContrarioGuardar;
    /**
     * reinaGuardar and fichasRestantesContrarioGuardar belong to the pre-move snapshot taken in
     * mueveFichaIA.
     */
    boolean reinaGuardar;
    // Pantalla que puede dibujar la vista
    public static final byte BUFAR = 8, FIN_PARTIDA = 7, JUGANDO = 6, PREGUNTAR_TABLAS = 9, ACEPTAR_TABLAS = 10;

    /**
     * Set only when the constructor starts in estado 10; it stays null in local and IA games, and
     * most send calls test it to skip Bluetooth.
     */
    HelpBluetooth helpBluetooth;
    /**
     * True when no sent message is waiting for the peer's "recibida" reply.
     */
    boolean recibida;
    /**
     * Local moves waiting to be sent, oldest first; it is created only for a Bluetooth start.
     */
    ArrayDeque<String> colaJugadas;
    String tipo;

    private static final byte DATOS_NO_GUARDADOS = -100;
    Random azar;
    Comprobaciones comprobaciones;

    /**
     * Reads the menu settings and builds both players, with an IA as jugador2 when numeroJugadores
     * is 0. It then loads the sounds and adds the view, and finally waits for Bluetooth (estado
     * 10), resumes a saved game or starts a new one. The view must exist before recobrarEstado or
     * inicializar runs, because both create the pieces through vista.setFichas.
     */
    public ControlJuegoDamas(Activity activity, RelativeLayout escenario, CambioPantalla cambioPantalla, RelativeLayout.LayoutParams escenarioParams, Preferencias preferencias, Cerrar cerrar) {
    	recibida = true;
    	this.activity = activity;
    	turno = true;
    	this.escenario = escenario;
    	this.cambioPantalla = cambioPantalla;
        this.escenarioParams = escenarioParams;
    	this.preferencias = preferencias;
    	this.cerrar = cerrar;
    	azar = new Random();
        comprobaciones = new Comprobaciones();

    	// A setting read back as DATOS_NO_GUARDADOS is treated as never stored and replaced by a
    	// default. multijugador is 1 (Bluetooth) or else 3 (Local), as the menu shows it.
    	if((estado = preferencias.getPref("jdamasestado")) == DATOS_NO_GUARDADOS) estado = 4;
    	if((numeroJugadores = preferencias.getPref("numerojugadoresDamas")) == DATOS_NO_GUARDADOS) numeroJugadores = 0;
    	if((nivel = preferencias.getPref("nivelDamas")) == DATOS_NO_GUARDADOS) nivel = 0;
        if((multijugador = preferencias.getPref("multijugadorDamas")) != 1) multijugador = 3;
        // Una partida guardada sigue con los jugadores y el nivel con que se jugaba, diga lo que
        // diga el menú.
        if(estado != 10 && preferencias.getPrefBool(CONTINUAR_SESION) && preferencias.getPref(NIVEL_PARTIDA) != DATOS_NO_GUARDADOS){
            numeroJugadores = preferencias.getPref(NUMERO_JUGADORES_PARTIDA);
            nivel = preferencias.getPref(NIVEL_PARTIDA);
        }

    	jugador1 = new Jugador(activity.getResources().getString(R.string.jugador1), (byte)20);
    	jugador1.parriba = true;
    	if(numeroJugadores == 0){
    		jugador2 = new IA("Teléfono", (byte)40, nivel);
            ((IA)jugador2).setActualizando(this);
        }
    	else jugador2 = new Jugador(activity.getResources().getString(R.string.jugador2), (byte)40);
		jugador2.parriba = false;

    	// Up to five sounds play at once on stream type 3, which is AudioManager.STREAM_MUSIC, the
    	// same stream the volume keys are set to control on the next line.
    	efectoSonido = new SoundPool(5, 3, 0);
    	activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	jugarApretado = efectoSonido.load(activity, R.raw.jugars1, 1);
    	jugarSoltado = efectoSonido.load(activity, R.raw.jugars2, 1);
    	sonidoFicha = efectoSonido.load(activity, R.raw.ponerficha, 1);

    	tablero = new byte[8][8];
    	tableroGuardar = new byte[8][8];
        vista = new EscenarioJuegoDamas(activity, preferencias, this);
        vista.jugador1 = jugador1;
    	vista.jugador2 = jugador2;
    	vista.numeroJugadoresActual = numeroJugadores;
    	vista.nivelActual = nivel;
    	// Determina al azar quién empieza la partida
    	primero = (byte)Math.abs(azar.nextInt(2));
    	vista.partidasJugadas = 0;
    	vista.agregaElements();
    	vista.setControlJuegoDamas(this);
		escenario.addView(vista, escenarioParams);

		// Inicializar todas las variables
		apretado = false;
		comeFichas = new boolean[12];
		posicionMovimiento = new byte[2];
		indiceMovimiento = new ArrayList<Integer>();
		fichasContrariasComidasGuardar = new ArrayList<>();
		posicionesNmovGuardar = new ArrayList<>();
		// A Bluetooth start creates no pieces here; the board is set up by inicializar once
		// iniciarOnline runs after the connection. Until then jugadorActual stays null, so atras
		// skips saving.
		if(estado == 10){
			if(helpBluetooth == null){
				helpBluetooth = ((Principal)activity).getHelpBluetooth();
				helpBluetooth.setJugadorOnline(this);
				helpBluetooth.hacerVisible();
			}
			colaJugadas = new ArrayDeque<>(30);
		}
		else{
			// A saved game is resumed only when guardarEstado set CONTINUAR_SESION; recobrarEstado
			// clears the flag straight away.
			if(preferencias.getPrefBool(CONTINUAR_SESION))
				recobrarEstado();
			else
				inicializar();
		}
	}

    public View getVista(){
    	return vista;
    }

    /**
     * Rebuilds a game saved by guardarEstado: pieces, states, board, per-piece flags and scores.
     * It then deletes the keys it read and commits. It ends by redrawing, by restarting the IA's
     * search, or by replaying an IA move that was being animated when the game was saved.
     */
    public void recobrarEstado(){
        byte i, j;
        byte casilla;

        preferencias.setPref2(CONTINUAR_SESION, false);

        fichasNegras = new BotonFicha[12];
        fichasBlancas = new BotonFicha[12];
        for(i = 0; i < 12; i++){
            fichasNegras[i] = vista.setFichas((byte) 20, i);
            fichasBlancas[i] = vista.setFichas((byte) 40, i);
        }

        //actualizar variables
        estado = preferencias.getPref(ESTADO);
        estadoFlujo = preferencias.getPref(ESTADO_FLUJO);
        // A game saved with the draw dialog open (flow 9, 10 or 12) comes back with estado 9, so
        // pulsado sends touches to estadoPedirTablas again.
        if(estado == 4 && estadoFlujo >= PREGUNTAR_TABLAS) estado = PREGUNTAR_TABLAS;
        primero = preferencias.getPref(PRIMER_MOVIMIENTO);
        partidasJugadas = preferencias.getPrefInt(PARTIDAS_JUGADAS);
        if(estadoFlujo == BUFAR){
            idBufada = preferencias.getPref(BUFADA);
        }

        // Jugadores
        if(primero == PRIMERO){
            // Colours follow the saved primero, which inicializar had already flipped, so SEGUNDO
            // means jugador1 held white. The saved board read below overwrites the codes these
            // calls place and sets each piece's current square.
            inicializarFichas(fichasBlancas, (byte)40, (byte)7, (byte)5);
            inicializarFichas(fichasNegras, (byte)20, (byte)2, (byte)0);
            jugador1.fichas = fichasNegras;
            jugador1.colorFicha = 20;
            jugador2.fichas = fichasBlancas;
            jugador2.colorFicha = 40;
        } else {
            inicializarFichas(fichasBlancas, (byte)40, (byte)7, (byte)5);
            inicializarFichas(fichasNegras, (byte)20, (byte)2, (byte)0);
            jugador2.fichas = fichasNegras;
            jugador2.colorFicha = 20;
            jugador1.fichas = fichasBlancas;
            jugador1.colorFicha = 40;
        }
        // SIGUIENTE_TURNO is 0 when jugador1 was to move.
        if(preferencias.getPref(SIGUIENTE_TURNO) == 0){
            jugadorActual = jugador1;
            jugadorContrario = jugador2;
        } else {
            jugadorActual = jugador2;
            jugadorContrario = jugador1;
        }
        // The view's huff panel takes the opponent piece encoded with its colour, as fichaSoltada
        // gives it.
        if(estadoFlujo == BUFAR)
            vista.setBufada((byte)(idBufada + jugadorContrario.colorFicha));

        moviendoIA = preferencias.getPrefBool(MOVIMIENTO_IA);

        casilla = 0;
        for(i = 0; i < 8; i++){
            for(j = 0; j < 8; j++){
                // Squares are read in the order guardarEstado wrote them, x outer and y inner, so
                // the key number is x*8+y; tablero[2][3] is CASILLA_ followed by 19. Marks are
                // stripped: a saved 83 (60 plus black piece 3) becomes 23, and a bare 121 becomes
                // 0. The piece with the remaining code then gets this square as its current
                // position.
                tablero[i][j] = preferencias.getPref(CASILLA_+casilla++);
                if(tablero[i][j] >= 121){
                    tablero[i][j] -= 121;
                } else if(tablero[i][j] >= 60){
                    tablero[i][j] -= 60;
                }

                if(tablero[i][j] >= 40){
                    fichasBlancas[tablero[i][j]-40].actualPosX = i;
                    fichasBlancas[tablero[i][j]-40].actualPosY = j;
                    fichasBlancas[tablero[i][j]-40].destinoFicha();
                } else if(tablero[i][j] >= 20){
                    fichasNegras[tablero[i][j]-20].actualPosX = i;
                    fichasNegras[tablero[i][j]-20].actualPosY = j;
                    fichasNegras[tablero[i][j]-20].destinoFicha();
                }
            }
        }

        // jugador1.fichas and jugador2.fichas point at the arrays assigned above, so these flags
        // land on the right colour whichever player had black.
        for(i = 0; i < 12; i++){
            jugador1.fichas[i].enJuego = preferencias.getPrefBool(FICHAS_ENJUEGO1_+i);
            jugador1.fichas[i].reina = preferencias.getPrefBool(FICHAS_REINA1_+i);
            jugador1.fichas[i].come = preferencias.getPrefBool(FICHAS_COME1_+i);
            jugador2.fichas[i].enJuego = preferencias.getPrefBool(FICHAS_ENJUEGO2_+i);
            jugador2.fichas[i].reina = preferencias.getPrefBool(FICHAS_REINA2_+i);
            jugador2.fichas[i].come = preferencias.getPrefBool(FICHAS_COME2_+i);
        }
        // iniciarFichas clears and recomputes jugadorActual's come flags, so only the opponent's
        // restored come flags, which mark pieces that may be huffed, survive as they were saved.
        iniciarFichas();

        jugador1.fichasRestantes = preferencias.getPref(FICHAS_RESTANTES_1);
        jugador1.ganadas = preferencias.getPrefInt(JUGADOR1_GANADAS);
        jugador2.fichasRestantes = preferencias.getPref(FICHAS_RESTANTES_2);
        jugador2.ganadas = preferencias.getPrefInt(JUGADOR2_GANADAS);
        empatadas = preferencias.getPrefInt(EMPATADAS);
        vista.inicializar(empatadas, partidasJugadas);

        if(estadoFlujo == FIN_PARTIDA){
            tipoFin = preferencias.getPref(TIPO_FIN);
            vista.ganadorPerdedor = tipoFin;
        }
        indice = preferencias.getPref(INDICE);

        //Borrar los datos guardados ya recuperados
        preferencias.borraPreferencia(ESTADO);
        // Deletes what was just read; BUFADA and TIPO_FIN exist only for the flows that wrote
        // them. EMPATADAS and the two match settings are left in place.
        preferencias.borraPreferencia(ESTADO_FLUJO);
        preferencias.borraPreferencia(PRIMER_MOVIMIENTO);
        preferencias.borraPreferencia(PARTIDAS_JUGADAS);
        if(estadoFlujo == BUFAR)
            preferencias.borraPreferencia(BUFADA);
        preferencias.borraPreferencia(SIGUIENTE_TURNO);

        casilla = 0;
        for(i = 0; i < 8; i++){
            for(j = 0; j < 8; j++){
                preferencias.borraPreferencia(CASILLA_+casilla++);
            }
        }

        for(i = 0; i < 12; i++){
            preferencias.borraPreferencia(FICHAS_ENJUEGO1_+i);
            preferencias.borraPreferencia(FICHAS_REINA1_+i);
            preferencias.borraPreferencia(FICHAS_COME1_+i);
            preferencias.borraPreferencia(FICHAS_ENJUEGO2_+i);
            preferencias.borraPreferencia(FICHAS_REINA2_+i);
            preferencias.borraPreferencia(FICHAS_COME2_+i);
        }

        preferencias.borraPreferencia(FICHAS_RESTANTES_1);
        preferencias.borraPreferencia(JUGADOR1_GANADAS);
        preferencias.borraPreferencia(FICHAS_RESTANTES_2);
        preferencias.borraPreferencia(JUGADOR2_GANADAS);
        if(estadoFlujo == FIN_PARTIDA)
            preferencias.borraPreferencia(TIPO_FIN);
        preferencias.borraPreferencia(INDICE);
        preferencias.borraPreferencia(MOVIMIENTO_IA);

        // The IA was to move and no huff was pending, so turno is closed. enSegundoPlano is
        // created first because mueveFichaIA and its delayed steps return while it is null. Then
        // either the interrupted animation is replayed from the snapshot or a fresh search starts.
        if(jugadorActual == jugador2 && numeroJugadores == 0 && estadoFlujo != BUFAR){
            enSegundoPlano = new EnSegundoPlano();
            turno = false;
            if(moviendoIA){
                // Puts the IA's chosen piece and move back as they were before mueveFichaIA ran:
                // the piece returns to its pre-move square and the opponent's count to its
                // pre-move value.
                jugadorActual.indice = preferencias.getPref(INDICE_JUGADOR_ACTUAL);
                jugadorContrario.fichasRestantes = preferencias.getPref(FICHAS_RESTANTES_CONTRARIO_GUARDAR);
                jugadorActual.fichas[jugadorActual.indice].reina = preferencias.getPrefBool(REINA_GUARDAR);
                jugadorActual.fichas[jugadorActual.indice].actualPosX = preferencias.getPref(ACTUAL_POS_X);
                jugadorActual.fichas[jugadorActual.indice].actualPosY = preferencias.getPref(ACTUAL_POS_Y);
                jugadorActual.fichas[jugadorActual.indice].destinoFicha();
                jugadorActual.fichas[jugadorActual.indice].movimiento.posX = preferencias.getPref(NMOV_POS_X);
                jugadorActual.fichas[jugadorActual.indice].movimiento.posY = preferencias.getPref(NMOV_POS_Y);

                cantidadFichasComidas = preferencias.getPref(CANTIDAD_FICHAS_COMIDAS);
                for(i = 0; i < cantidadFichasComidas; i++){
                    jugadorActual.fichas[jugadorActual.indice].movimiento.fichasContrarias.add
                            (preferencias.getPref(FICHAS_CONTRARIAS_COMIDAS+i));
                    // Pieces captured by the saved move go back into play because mueveFichaIA
                    // removes them again and lowers fichasRestantes once for each; the count
                    // restored above is the value before those decrements.
                    jugadorContrario.fichas[preferencias.getPref(FICHAS_CONTRARIAS_COMIDAS+i)].enJuego = true;
                    preferencias.borraPreferencia(FICHAS_CONTRARIAS_COMIDAS+i);
                }

                cantidadPosicionesNmovGuardar = preferencias.getPref(CANTIDAD_POSICIONES_NMOV);
                // The route is rebuilt with its saved length; its entries come in pairs, an x
                // followed by a y.
                jugadorActual.fichas[jugadorActual.indice].movimiento.posiciones = new byte[cantidadPosicionesNmovGuardar];
                for(i = 0; i < cantidadPosicionesNmovGuardar; i++) {
                    jugadorActual.fichas[jugadorActual.indice].movimiento.posiciones[i] = preferencias.getPref
                            (POSICIONES_NMOV_GUARDAR+i);
                    preferencias.borraPreferencia(POSICIONES_NMOV_GUARDAR + i);
                }

                preferencias.borraPreferencia(INDICE_JUGADOR_ACTUAL);
                preferencias.borraPreferencia(FICHAS_RESTANTES_CONTRARIO_GUARDAR);
                preferencias.borraPreferencia(REINA_GUARDAR);
                preferencias.borraPreferencia(ACTUAL_POS_X);
                preferencias.borraPreferencia(ACTUAL_POS_Y);
                preferencias.borraPreferencia(NMOV_POS_X);
                preferencias.borraPreferencia(NMOV_POS_Y);
                preferencias.borraPreferencia(CANTIDAD_FICHAS_COMIDAS);
                preferencias.borraPreferencia(CANTIDAD_POSICIONES_NMOV);

                preferencias.commit();
                mueveFichaIA();
            }
            else{
                preferencias.commit();
                enSegundoPlano.execute((byte)1);
            }
        }
        else{
            preferencias.commit();
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
        }
    }

    // Pantalla para dos jugadores por bluetooth
    public void creaDialog(Activity activity){
        // Shows the Bluetooth connection dialog and registers it with helpBluetooth, which must
        // already be set, as in a start with estado 10.
        BluetoothDialog bluetoothDialog = new BluetoothDialog(activity, helpBluetooth, this);
        helpBluetooth.setDialog(bluetoothDialog);
        bluetoothDialog.show();
    }

    @Override
    public void cambiarEstado(byte estado){
        // Sets estado from outside and redraws. A change to PREGUNTAR_TABLAS sets the flow to
        // ACEPTAR_TABLAS, so estadoPedirTablas treats the next release as accepting or refusing a
        // draw rather than asking for one.
        this.estado = estado;
        if(estado == PREGUNTAR_TABLAS)
            estadoFlujo = ACEPTAR_TABLAS;
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, this.estado);
    }

    @Override
    public void iniciarOnline(String tipo, String nombreDispositivo) {
        // Called with tipo "client", "server" or "iniciar". A client only records its name, sends
        // it with the game tag and waits for the server's "iniciar". The server shows the board,
        // sends primero, its name and the tag, and starts a game. "iniciar" comes from
        // recibeJugada on the client, which then starts its own game as "client".
        if(tipo.equals("client")){
            jugador1.name = nombreDispositivo;
            helpBluetooth.mandarJugada("mandarnombre:"+nombreDispositivo+":0:"+CLASS_LOG);
            return;
        }
        cambiarEstado((byte) 4);
        this.tipo = tipo;
        if(tipo.equals("server")) {
            jugador1.name = nombreDispositivo;
            helpBluetooth.mandarJugada("iniciar:"+primero+":"+nombreDispositivo+":"+CLASS_LOG);
        }
        if(tipo.equals("iniciar"))
            this.tipo = "client";
        inicializar();
    }

    @Override
    public void recibeJugada(int jugada) {

    }

    @Override
    public void recibeJugada(String[] datos) {
        // Dispatches a colon-split message from the peer by its first field. Handshake, name and
        // "recibida" messages return early; "turno", the draw answers and move messages fall
        // through to the acknowledgement at the end.
        if(datos.length > 0){
            if(datos[0].equals("iniciar")){
                // datos[3] is the sender's CLASS_LOG. A different tag means the peer is in another
                // game, so estado 14 is drawn and the next press in pulsado returns to the main
                // menu.
                if(!datos[3].equals(CLASS_LOG)){
                    estado = 14;
                    vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, (byte) 14);
                    return;
                }
                jugador2.name = datos[2];
                vista.inicializar(empatadas, partidasJugadas);
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                // The server sends its primero before its own inicializar flips it, and the client
                // takes the opposite value. Example: the server sends 0 (PRIMERO) and the client
                // gets SEGUNDO. The server's inicializar then makes jugador2, the peer, move
                // first, and the client's makes jugador1, itself, move first, so both agree that
                // the client opens.
                primero = Byte.parseByte(datos[1]) != 0? PRIMERO : SEGUNDO;
                iniciarOnline(datos[0], null);
                return;
            }
            if(datos[0].equals("mandarnombre")){
                Log.d("5en1:", CLASS_LOG+"recibeJugada(): "+datos[3]);
                if(!datos[3].equals(CLASS_LOG)){
                    estado = 14;
                    vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, (byte) 14);
                    return;
                }
                jugador2.name = datos[1];
                vista.inicializar(empatadas, partidasJugadas);
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                return;
            }
            if(datos[0].equals("turno")){
                turno = true;
            }
            else if(datos[0].equals("recibida")){
                // The peer confirmed the last sent message; enviarJugada sends the next queued
                // one, if any. No acknowledgement is sent back for a reply.
                recibida = true;
                enviarJugada();
                return;
            }
            else if(datos[0].equals("aceptartablas")){
                // The peer accepted this side's draw request; the game ends as a counted draw, the
                // same way estadoPedirTablas ends it locally.
                estado = 4;
                estadoFlujo = FIN_PARTIDA;
                partidasJugadas++;
                ++empatadas;
                tipoFin = 0;
                vista.ganadorPerdedor = tipoFin;
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            }
            else if(datos[0].equals("denegartablas")){
                estado = 4;
                estadoFlujo = JUGANDO;
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            }
            else{
                // datos[1] to datos[3] carry the peer's piece index and square, turned 180 degrees
                // for this board: the peer's piece 2 at (1,6) becomes piece 9 at (6,1). All three
                // are parsed for every message that gets here, so each such message carries three
                // numbers after its name.
                byte id = (byte)(11-Byte.parseByte(datos[1]));
                byte x = (byte)(7-Byte.parseByte(datos[2]));
                byte y = (byte)(7-Byte.parseByte(datos[3]));

                if(datos[0].equals("fichapulsada"))
                    fichaPulsada(id);
                else if(datos[0].equals("casillapulsada"))
                    casillaPulsada(x, y);
                else if(datos[0].equals("casillasoltada")){
                    casillaSoltada(x, y);
                    vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                }
                else if(datos[0].equals("fichaabufar")){
                    // The mirrored id plus the opponent's colour is the code fichaPulsada expects
                    // for an opponent piece; for example, id 4 with colour 40 gives 44.
                    fichaPulsada((byte)(jugadorContrario.colorFicha+id));
                    indice = (byte)(id+jugadorContrario.colorFicha);
                }
                else if(datos[0].equals("pabufar")) {
                    // The peer's huff-dialog button, sent by its estadoBufando: 3 resumes play, 2
                    // replays the huff through fichaSoltada, and 4 gives this side the turn.
                    byte pulsado = Byte.parseByte(datos[1]);
                    if(pulsado == 3){   // Siguiente turno
                        borraCasillasVerdes();
                        estadoFlujo = JUGANDO;
                        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                    }
                    else if(pulsado == 2)
                        fichaSoltada(idBufada);
                    else if(pulsado == 4)
                        turno = true;
                }
                else if(datos[0].equals("fichaSoltada"))
                    fichaSoltada(id);
                else if(datos[0].equals("fichaarrastrada"))
                    fichaArrastrada(x, y);
            }
        }
        // Acknowledges each message that reaches this point; the peer's enviarJugada waits for
        // this reply before it sends its next queued move.
        helpBluetooth.mandarJugada("recibida:");
    }

    @Override
    public void volverMenu() {
        // estado 5 makes a later guardarEstado add this session's results to the statistics
        // instead of saving the game.
        estado = 5;
        if(helpBluetooth != null)
            helpBluetooth.onStop();
        cambioPantalla.cambiarPantalla((byte) 6);
    }

    @Override
    public void volverSinConectar() {
        // Same as volverMenu, for leaving before a connection was made.
        estado = 5;
        if(helpBluetooth != null)
            helpBluetooth.onStop();
        cambioPantalla.cambiarPantalla((byte) 6);
    }

    @Override
    public void aEstadoSalir() {
        Log.d("5en1:", CLASS_LOG+"aEstadoSalir(): ");
        // With the peer in another game (estado 14) it leaves for the main menu; otherwise it
        // opens the exit window and sends "menujuego" to a Bluetooth peer.
        if(estado == 14){
            if(helpBluetooth != null)
                helpBluetooth.mandarJugada("menuprincipal");
            estado = 5;
            cambioPantalla.cambiarPantalla((byte) 1);
        } else {
            estado = 3;
            if(helpBluetooth != null)
                helpBluetooth.mandarJugada("menujuego");
        }
    }

    @Override
    public void aMenuPrincipal() {
        helpBluetooth.apagaBluetooth();
        estado = 5;
        cambioPantalla.cambiarPantalla((byte) 1);
    }

    @Override
    public void errorConexion() {
        // estado 15 draws the connection-error screen; the next press in pulsado calls volverMenu.
        estado = 15;
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, (byte) 15);
    }

    private void enviarJugada(String s, byte id, byte posX, byte posY){
        // Queues a local move as "name:id:x:y" only in Bluetooth games and only while jugador1,
        // this device's player, is moving, so moves replayed from the peer are not echoed back. A
        // message that is alone in the queue is sent at once, unless an earlier one is still
        // waiting for its acknowledgement.
        if(helpBluetooth != null && jugadorActual == jugador1) {
            colaJugadas.add(s + ":" + id + ":" + posX + ":" + posY);
            if(colaJugadas.size() == 1)
                enviarJugada();
        }
    }

    private void enviarJugada(){
        // Sends at most one message and closes recibida until the peer's "recibida" arrives, so
        // moves reach the peer one at a time and in order.
        if(!colaJugadas.isEmpty() && recibida){
            recibida = false;
            helpBluetooth.mandarJugada(colaJugadas.remove());
        }
    }

    // Inicializar juego
    @Override
    public void inicializar(){
        // Starts a new game: new pieces from the view, an empty board, both sides placed, turn and
        // IA set up, then a redraw. The player who moves first always takes black (20), and
        // jugador1 always starts on rows 7 to 5, moving toward row 0.
        byte i, j;
        indice = -1;

        fichasNegras = new BotonFicha[12];
        fichasBlancas = new BotonFicha[12];
        moviendoIA = false;
        for(i = 0; i < 12; i++){
            fichasNegras[i] = vista.setFichas((byte) 20, i);
            fichasBlancas[i] = vista.setFichas((byte) 40, i);
        }
        estadoFlujo = JUGANDO;
        bufarTelefono = false;
        idBufada = -1;

        // Vaciar el tablero
        for(i = 0; i < 8; i++){
            for(j = 0; j < 8; j++){
                tablero[i][j] = 0;
            }
        }

        // Dibujar jugadores en su posición inicial
        if(primero == PRIMERO){
            // Example: with primero at PRIMERO, jugador2 opens with black on rows 2 to 0, jugador1
            // gets white on rows 7 to 5, and primero becomes SEGUNDO for the next game. Against
            // the IA the local turn is closed, and the search starts at the end of this method.
            jugadorActual = jugador2;
            jugadorActual.fichas = fichasNegras;
            jugadorActual.colorFicha = 20;

            jugadorContrario = jugador1;
            jugadorContrario.fichas = fichasBlancas;
            jugadorContrario.colorFicha = 40;

            inicializarFichas(fichasBlancas, (byte)40, (byte)7, (byte)5);
            inicializarFichas(fichasNegras, (byte)20, (byte)2, (byte)0);
            primero = SEGUNDO;
            if(numeroJugadores == 0) {
                turno = false;
                jugador2.indice = 0;
                turnoTelefono = true;
            }
            else if(numeroJugadores == 1 && multijugador == 3) turno = true;
        } else {
            jugadorActual = jugador1;
            jugadorActual.fichas = fichasNegras;
            jugadorActual.colorFicha = 20;

            jugadorContrario = jugador2;
            jugadorContrario.fichas = fichasBlancas;
            jugadorContrario.colorFicha = 40;

            inicializarFichas(fichasNegras, (byte) 20, (byte) 7, (byte) 5);
            inicializarFichas(fichasBlancas, (byte) 40, (byte) 2, (byte) 0);
            primero = PRIMERO;
            if(numeroJugadores == 0) {
                turno = true;
                jugador2.indice = 0;
                turnoTelefono = false;
            }
            else if(numeroJugadores == 1 && multijugador == 3) turno = true;
        }
        // Both sides start with 12 pieces; iniciarFichas then fills the possible moves of the
        // player who moves first.
        jugadorActual.fichasRestantes = 12;
        jugadorContrario.fichasRestantes = 12;
        iniciarFichas();
        Arrays.fill(comeFichas, false);

        vista.inicializar(empatadas, partidasJugadas);
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
        // Only an IA opening needs more work: the search runs in the background and mueveFichaIA
        // plays its result.
        if(jugadorActual != jugador2) return;
        if(numeroJugadores == 0){
            enSegundoPlano = new EnSegundoPlano();
            enSegundoPlano.execute((byte)1);
        }
    }

    // primera es la fila donde empezar a poner fichas   -> límite superior
    // ultima es la fila donde dejar de poner fichas     -> límite inferior
    private void inicializarFichas(BotonFicha[] fichas, byte color, byte primera, byte ultima){
        // Places 12 pieces from row primera down to row ultima, on the squares where row and
        // column have opposite parity, four per row, and writes id plus colour on the board.
        // Example: primera 7 and ultima 5 fill columns 0,2,4,6 on row 7, 1,3,5,7 on row 6 and
        // 0,2,4,6 on row 5. The column goes to originalPosX and the row to originalPosY, matching
        // tablero[x][y].
        byte cont, i, j;
        for(cont = 0, i = primera, j = 0; i >= ultima && cont < 12; i--){
            for(; j < 8 && cont < 12; j++){
                if((i%2) != 0 && (j%2) == 0 && cont < 12){
                    fichas[cont].originalPosX = j;
                    fichas[cont].originalPosY = i;
                    tablero[fichas[cont].originalPosX][fichas[cont].originalPosY] = (byte)(fichas[cont].id+color);
                    cont++;
                    fichas[cont-1].iniciandoFicha();
                } else if((i%2) == 0 && (j%2) != 0 && cont < 12){
                    fichas[cont].originalPosX = j;
                    fichas[cont].originalPosY = i;
                    tablero[fichas[cont].originalPosX][fichas[cont].originalPosY] = (byte)(fichas[cont].id+color);
                    cont++;
                    fichas[cont-1].iniciandoFicha();
                }
            }
            j = 0;
        }
    }

    // Se realiza la acción al pulsar algún botón o algo
    @Override
    public void pulsado(byte pulsado, boolean salir){
        // Handles a press (salir false) or a release (salir true) of view button pulsado,
        // dispatching on estado and, during play, on estadoFlujo. Screens 14 and 15 leave on any
        // press, and estado 9 goes to estadoPedirTablas.
        if(estado == 14){
            estado = 5;
            cambioPantalla.cambiarPantalla((byte) 1);
        }
        else if(estado == 15) volverMenu();
        else if(estado == PREGUNTAR_TABLAS){
            estadoPedirTablas(pulsado, salir);
        }
        // Juego normal
        else if(estado == 4){
            // During a game, button 90 opens the exit window when it is released after a press,
            // and tells a Bluetooth peer. It is checked before the flow switch, so it also works
            // during a huff.
            if(estadoFlujo != FIN_PARTIDA && pulsado == 90){
                if(!salir){
                    if(preferencias.sonido)
                        efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1f);
                    apretado = true;
                    vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                } else {
                    if(apretado){
                        if(preferencias.sonido)
                            efectoSonido.play(jugarSoltado, 1, 1, 0, 0, 1f);
                        apretado = false;
                        estado = 3;
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("estadosalir");
                    }
                    vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                }
                return;
            }
            switch(estadoFlujo){
                case BUFAR:
                    estadoBufando(pulsado, salir);
                    break;
                case JUGANDO:
                    if(!salir){
                        if(preferencias.sonido)
                            efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1f);
                        apretado = true;
                    } else {
                        if(preferencias.sonido)
                            efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1f);
                        apretado = false;
                        // While playing, a release of any other button opens the draw dialog by
                        // setting both estado and estadoFlujo to 9.
                        estadoFlujo = PREGUNTAR_TABLAS;
                        estado = PREGUNTAR_TABLAS;
                    }
                    vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                    break;
                case FIN_PARTIDA:
                    if(!salir){
                        if(preferencias.sonido)
                            efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1f);
                        apretado = true;
                        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                    } else {
                        if(apretado){
                            if(preferencias.sonido)
                                efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1f);
                            apretado = false;
                        }
                        // On a finished game, button 0 starts a new game on both sides
                        // (inicializar flips primero), and button 1 leaves for screen 6 with
                        // estado 5 so the statistics are saved.
                        if(pulsado == 0){
                            ((Principal)activity).pedirPublicidad();
                            if(helpBluetooth != null)
                                helpBluetooth.mandarJugada("nuevapartida");
                            inicializar();
                        }
                        else if(pulsado == 1){
                            if(helpBluetooth != null)
                                helpBluetooth.mandarJugada("menujuego");
                            estado = 5;
                            cambioPantalla.cambiarPantalla((byte) 6);
                        }
                    }
                    break;
            }
        }
        // Ventana salir;
        else if(estado == SALIR_5E1){
            // Exit window: 0 resumes, 1 goes to the game menu, 2 to the main menu with Bluetooth
            // off, 3 closes through cerrar, and 8 toggles sound and stores the setting; other
            // buttons only redraw. The action runs on release whether or not a press was seen.
            if(!salir){
                if(preferencias.sonido)
                    efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1f);
                apretado = true;
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            } else {
                if(apretado){
                    if(preferencias.sonido)
                        efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1f);
                    apretado = false;
                }
                switch(pulsado){
                    case 0:
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("continuar");
                        vuelveAJugar();
                        break;
                    case 1:
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("menujuego");
                        volverMenu();
                        break;
                    case 3:
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("menujuego");
                        cerrar.cambiarCerrar();
                        // estado 4 here, unlike cases 1 and 2, makes guardarEstado save the game
                        // for resuming rather than the statistics.
                        estado = 4;
                        cambioPantalla.cambiarPantalla((byte) 0);
                        break;
                    case 2:
                        estado = 5;
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("menujuego");
                        if(helpBluetooth != null)
                            helpBluetooth.apagaBluetooth();
                        cambioPantalla.cambiarPantalla((byte) 1);
                        break;
                    case 8:
                        preferencias.sonido = !preferencias.sonido;
                        preferencias.setPref2("sonido", preferencias.sonido);
                        preferencias.commit();
                        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                        break;
                    default:
                        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                        break;
                }
            }
        }
    }

    /**
     * Draw dialog. A press toggles apretado, and a release acts only while it is set. While asking
     * (flow 9), button 2 sends the request: to the IA in the background, to the Bluetooth peer
     * (flow 12 while waiting), or to the other local player (flow 10); button 3 cancels. In the
     * other flows, 2 accepts the draw and 3 refuses it, telling the peer either way. Returns true
     * when the touch was handled.
     */
    private boolean estadoPedirTablas(byte pulsado, boolean salir){
        if(!salir){
            if(preferencias.sonido)
                efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1f);
            apretado = !apretado;
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            return true;
        } else {
            if(apretado){
                if(preferencias.sonido)
                    efectoSonido.play(jugarSoltado, 1, 1, 0, 0, 1f);
                apretado = false;
                if(estadoFlujo == PREGUNTAR_TABLAS){
                    if(pulsado == 2){
                        if(numeroJugadores == 0)
                            new PedirTablas().execute();
                        else if(multijugador == 1){ // Online
                            if(helpBluetooth != null)
                                helpBluetooth.mandarJugada("pedirtablas");
                            estadoFlujo = 12;
                        }
                        else            // Multijugador
                            estadoFlujo = ACEPTAR_TABLAS;
                    }
                    else if(pulsado == 3){
                        estado = 4;
                        estadoFlujo = JUGANDO;
                    }
                }
                else {
                    // Accepting counts the game as played and drawn, and tipoFin 0 makes the view
                    // show a draw.
                    if(pulsado == 2){
                        estado = 4;
                        estadoFlujo = FIN_PARTIDA;
                        partidasJugadas++;
                        ++empatadas;
                        tipoFin = 0;
                        vista.ganadorPerdedor = tipoFin;
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("aceptartablas:");
                    }
                    else if(pulsado == 3){
                        estado = 4;
                        estadoFlujo = JUGANDO;
                        if(helpBluetooth != null)
                            helpBluetooth.mandarJugada("denegartablas:");
                    }
                }
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                return true;
            }
        }
        return false;
    }

    // Botones mientras se decide una bufada
    private void estadoBufando(byte pulsado, boolean salir){
        // Huff dialog, opened after an opponent piece that could have captured was picked. Each
        // press and release is sent to the peer, with 0 or 1 as its second number. On a release
        // after a press, 2 removes that opponent piece and lets the current player go on, 3
        // cancels and puts the piece back, and 4 confirms a huff reported by the IA and, against
        // the IA, restarts its search.
        if(!salir){ // No ha sido soltado
            if(helpBluetooth != null)
                enviarJugada("pabufar", pulsado, (byte)0, (byte)0);

            if(preferencias.sonido)
                efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1f);
            apretado = !apretado;
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
        } else { // Soltado
            if(helpBluetooth != null)
                enviarJugada("pabufar", pulsado, (byte)1, (byte)0);

            if(apretado){
                turno = false;
                if(preferencias.sonido)
                    efectoSonido.play(jugarSoltado, 1, 1, 0, 0, 1f);
                apretado = false;
                estadoFlujo = JUGANDO;

                if(pulsado == 2){
                    // Eliminar la ficha bufada
                    jugadorContrario.fichas[idBufada].enJuego = false;
                    jugadorContrario.fichasRestantes--;
                    tablero[jugadorContrario.fichas[idBufada].actualPosX][jugadorContrario.fichas[idBufada].actualPosY] = 0;

                    // Huffing the last piece ends the game: cambioJugador makes the emptied side
                    // current, its zero count ends the game, and the side that huffed gets the
                    // win.
                    if(jugadorContrario.fichasRestantes <= 0){   // No hay más fichas, se acabó
                        cambioJugador();
                        return;
                    }
                    // Seguimos jugando

                    // Quitar las marcas de comer del contrario
                    int i, j;
                    // Clears every come flag of the opponent, so no other piece can be huffed
                    // until the flags are computed again; the loop walks indexes 0 to 11.
                    for(i = j = 0; j < 12; j++, i = (byte)j)
                        jugadorContrario.fichas[i].come = false;

                    indice = -1;
                    idBufada = -1;
                    vista.setBufada(idBufada);
                    // iniciarFichas recomputes the current player's moves against the board
                    // without the removed piece.
                    iniciarFichas();
                    estadoFlujo = JUGANDO;
                    if(numeroJugadores == 0) turno = true;
                    if(numeroJugadores == 1 && multijugador == 3) turno = true;
                } else if(pulsado == 3){
                    // Devuelve la ficha a la misma posición
                    tablero[jugadorContrario.fichas[idBufada].actualPosX][jugadorContrario.fichas[idBufada].actualPosY]
                            = (byte)(idBufada+jugadorContrario.colorFicha);
                    // Cancel: the opponent piece's square, left as a bare 60 by fichaPulsada, got
                    // its code back above, and the selection is dropped.
                    indice = -1;
                    idBufada = -1;
                    vista.setBufada(idBufada);
                    estadoFlujo = JUGANDO;
                    turno = true;
                } else if(pulsado == 4){
                    // Confirms the IA's huff: jugadorContrario's piece idBufada is removed, the
                    // current player's moves are recomputed, a Bluetooth peer is told "turno", and
                    // against the IA its search starts again.
                    jugadorContrario.fichas[idBufada].enJuego = false;
                    jugadorContrario.fichasRestantes--;
                    tablero[jugadorContrario.fichas[idBufada].actualPosX][jugadorContrario.fichas[idBufada].actualPosY] = 0;

                    if(jugadorContrario.fichasRestantes <= 0){
                        cambioJugador();
                        return;
                    }
                    bufarTelefono = false;

                    // Quitar las marcas de comer del contrario
                    int i, j;
                    for(i = j = 0; j < 12; j++, i = (byte)j)
                        jugadorContrario.fichas[i].come = false;

                    iniciarFichas();
                    indice = -1;
                    idBufada = -1;
                    turno = true;
                    vista.setBufada(idBufada);
                    estadoFlujo = JUGANDO;
                    if(helpBluetooth != null)
                        helpBluetooth.mandarJugada("turno:");
                    if(numeroJugadores == 0){
                        enSegundoPlano = new EnSegundoPlano();
                        enSegundoPlano.execute((byte)1);
                    }
                }
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            }
        }
    }

    /**
     * Selects a piece: 0 to 11 is one of the current player's pieces, and a larger value is an
     * opponent piece coded as id plus colour, picked to huff. A previous own selection gets its
     * code back, but a previous opponent selection does so only when another opponent piece is
     * picked. A movable own piece shows as a bare 60, and oldX and oldY keep its square for
     * casillaSoltada.
     */
    public void fichaPulsada(byte indice){
        if(!turno) return;
        borraCasillasVerdes();
        // A new selection starts without the routes chosen for the previous one.
        indiceMovimiento.clear();
        // La ficha propia elegida antes vuelve a su casilla, se toque otra propia o una contraria.
        if(this.indice != -1 && this.indice <= 11 && this.indice != indice)
            tablero[jugadorActual.fichas[this.indice].actualPosX][jugadorActual.fichas[this.indice].actualPosY]
                    = (byte)(this.indice+jugadorActual.colorFicha);
        if(indice <= 11){
            if(jugadorActual.fichas[indice].mover)
                tablero[jugadorActual.fichas[indice].actualPosX][jugadorActual.fichas[indice].actualPosY] = 60;

            oldX = jugadorActual.fichas[indice].actualPosX;
            oldY = jugadorActual.fichas[indice].actualPosY;

            this.indice = indice;
            enviarJugada("fichapulsada", indice, jugadorActual.fichas[indice].actualPosX, jugadorActual.fichas[indice].actualPosY);
        } else {
            if(this.indice != -1 && this.indice > 11 && this.indice != indice){
                this.indice = (byte)(this.indice - jugadorContrario.colorFicha);
                tablero[jugadorContrario.fichas[this.indice].actualPosX][jugadorContrario.fichas[this.indice].actualPosY]
                        = (byte)(this.indice+jugadorContrario.colorFicha);
            }
            this.indice = indice;
            indice = (byte)(this.indice - jugadorContrario.colorFicha);
            // Only an opponent piece flagged come is marked; other opponent pieces stay selected
            // but unmarked, and fichaSoltada opens no huff for them.
            if(jugadorContrario.fichas[indice].come){
                tablero[jugadorContrario.fichas[indice].actualPosX][jugadorContrario.fichas[indice].actualPosY] = 60;
            }
            enviarJugada("fichaabufar", indice, jugadorContrario.fichas[indice].actualPosX, jugadorContrario.fichas[indice].actualPosY);
        }
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
    }

    /**
     * Release of a piece. For an own piece, a drag that fichaArrastrada matched (movida) is
     * committed through casillaSoltada, which uses the single remaining candidate; oldX and oldY
     * are passed only as the square in the sent message. For an opponent piece flagged come, the
     * huff dialog opens with idBufada set to its index from 0 to 11.
     */
    public void fichaSoltada(byte id){
        if(!turno) return;
        if(indice <= 11){
            jugadorActual.fichas[indice].destinoFicha();
            if(jugadorActual.fichas[indice].movida){
                jugadorActual.fichas[indice].movida = false;
                casillaSoltada(oldX, oldY);
            }
        }
        else {
            byte idContrario = (byte)(indice-jugadorContrario.colorFicha);
            jugadorContrario.fichas[idContrario].destinoFicha();

            if(jugadorContrario.fichas[idContrario].come){
                idBufada = idContrario;
                // The view gets the plain index while the Bluetooth peer is moving, and the
                // colour-coded one otherwise.
                if(multijugador == 1 && jugadorActual != jugador1)
                    vista.setBufada(idContrario);
                else
                    vista.setBufada(indice);
                estadoFlujo = BUFAR;
            }
        }
        enviarJugada("fichaSoltada", id, (byte) 0, (byte) 0);
        if(preferencias.sonido)
            efectoSonido.play(sonidoFicha, 2, 2, 0, 0, 1f);

        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
    }

    /**
     * Drag of the selected own piece to square posX, posY. The first match narrows the candidates
     * to the moves that end there, keeping the longest route when several do. Later drags may
     * switch to a longer move that ends at the new square and starts with the current route. A
     * match marks the route green, moves the piece code to the destination and sets movida so that
     * fichaSoltada commits it.
     */
    public void fichaArrastrada(byte posX, byte posY){
        enviarJugada("fichaarrastrada", indice, posX, posY);

        if(!turno) return;
        if(indice < 0 || indice > 11){
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            return;
        }

        BotonFicha ficha = jugadorActual.fichas[indice];

        int i, j, k;
        int f;
        Movimiento movimiento2;
        boolean esIgualA;
        ArrayList<Integer> nuevosIndicesMovimiento;
        int tamanioMovimientosPosibles = ficha.movimientosPosibles.size();

        // Solo se comprueba con los movimientos posibles de la ficha
        if(indiceMovimiento.isEmpty()){
            for(i = 0; i < tamanioMovimientosPosibles; i++){
                Movimiento movimiento = ficha.movimientosPosibles.get(i);
                if(movimiento.posX == posX && movimiento.posY == posY)
                    indiceMovimiento.add(i);
            }
            // Example: two moves end at the drag square, with posiciones lengths 2 and 6; i ends
            // on the second, so only that one is kept. On a tie the earlier one stays.
            if(indiceMovimiento.size() > 1){
                // Solo dejaremos el que tenga más posiciones
                i = 0;
                for(j = 1; j < indiceMovimiento.size(); j++){
                    if(ficha.movimientosPosibles.get(indiceMovimiento.get(i)).posiciones.length <
                            ficha.movimientosPosibles.get(indiceMovimiento.get(j)).posiciones.length)
                        i = j;
                }
                int mejorMovimiento = indiceMovimiento.get(i);
                indiceMovimiento.clear();
                indiceMovimiento.add(mejorMovimiento);
            }
        }
        else{
            Movimiento movimiento = ficha.movimientosPosibles.get(indiceMovimiento.get(0));
            if(movimiento.posX != posX || movimiento.posY != posY){
                nuevosIndicesMovimiento = new ArrayList<>();

                // Comprobar si hay algun movimiento del mismo tamaño o mayor que movimiento
                for(i = 0; i < tamanioMovimientosPosibles; i++){
                    movimiento2 = ficha.movimientosPosibles.get(i);
                    // Example: the current move has posiciones {2,5} and a candidate ending at the
                    // new square has {2,5,4,3}; elements 0 and 1 match below, so the candidate is
                    // kept.
                    if(movimiento2.posX != posX || movimiento2.posY != posY    // Las posiciones finales tienen que ser iguales
                            || movimiento2.posiciones.length < movimiento.posiciones.length)  // El tamaño tiene que ser igual o mayor
                        continue;

                    // Comprobar que movimiento2 es igual a movimiento en todas las posiciones hasta el tamaño menor
                    esIgualA = true;
                    j = 0;
                    k = 1;
                    // f only counts; j and k both step by one, so together they compare every
                    // index from 0 to length-1 of the current move with the same index of the
                    // candidate. A current move with no posiciones matches any candidate.
                    for(f = 1; f < movimiento.posiciones.length; f++, j++, k++){
                        if(movimiento.posiciones[j] != movimiento2.posiciones[j] || movimiento.posiciones[k] !=
                                movimiento2.posiciones[k])
                            esIgualA = false;
                    }
                    if(esIgualA)
                        nuevosIndicesMovimiento.add(i);
                }
                if(!nuevosIndicesMovimiento.isEmpty()){
                    if(nuevosIndicesMovimiento.size() > 1){
                        // Solo dejaremos el que tenga más posiciones
                        i = 0;
                        for(j = 1; j < nuevosIndicesMovimiento.size(); j++){
                            if(ficha.movimientosPosibles.get(nuevosIndicesMovimiento.get(i)).posiciones.length <
                                    ficha.movimientosPosibles.get(nuevosIndicesMovimiento.get(j)).posiciones.length)
                                i = j;
                        }
                        int mejorMovimiento = nuevosIndicesMovimiento.get(i);
                        nuevosIndicesMovimiento.clear();
                        nuevosIndicesMovimiento.add(mejorMovimiento);
                    }
                    // Dejaremos solo los índices de los movimientos que valen
                    indiceMovimiento.clear();
                    indiceMovimiento.addAll(nuevosIndicesMovimiento);
                }
            }
        }

        // With a candidate left, the piece's old square is cleared, the route is marked 60 and the
        // code is added to the destination. A destination on the route therefore reads 60 plus the
        // code, for example 82 for black piece 2.
        if(!indiceMovimiento.isEmpty()){
            ficha.movida = true;
            movimiento2 = ficha.movimientosPosibles.get(indiceMovimiento.get(0));

            // Borrar la posición anterior
            tablero[ficha.actualPosX][ficha.actualPosY] = 0;

            // Dibujar marca verde en movimiento de ficha
            for(i = 0, j = 1; i < movimiento2.posiciones.length; i += 2, j += 2)
                tablero[movimiento2.posiciones[i]][movimiento2.posiciones[j]] = 60;

            // Nueva posición
            ficha.actualPosX = movimiento2.posX;
            ficha.actualPosY = movimiento2.posY;
            // Dibujar imagen de ficha
            tablero[ficha.actualPosX][ficha.actualPosY] += (byte)(indice+jugadorActual.colorFicha);
        }
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
    }

    /**
     * Tap on a square, as an alternative to dragging. The first tap keeps the moves ending there,
     * and later taps keep only the moves whose route passes through the tapped square. With one
     * candidate, the route is marked and the piece's position (not its board code) moves to the
     * destination for casillaSoltada. With several, the piece's square and the tapped square are
     * marked; with none, the selection is dropped.
     */
    public void casillaPulsada(byte posX, byte posY){
        if(!turno) return;
        enviarJugada("casillapulsada", (byte)0, posX, posY);

        if(indice < 0 || indice > 11) return;

        int i, j, k, f;
        BotonFicha fichaJugadaActual = jugadorActual.fichas[indice];

        // Si ha hecho un movimiento anteriormente, realizar sobre él, sino para hacer un movimiento.
        ArrayList<Integer> nuevosIndicesMovimiento;
        int tamanioMovimientosPosibles = fichaJugadaActual.movimientosPosibles.size();

        // Example: candidates with routes {2,3,4,5} and {2,3,4,5,6,7}. Tapping (4,5) keeps just
        // the shorter one, because it is the shortest and passes there; tapping (6,7) keeps only
        // the longer one.
        if(!indiceMovimiento.isEmpty()){

            // 1. Saber cuál es el más corto
            i = 0;
            for(j = 1; j < indiceMovimiento.size(); j++) {
                if(fichaJugadaActual.movimientosPosibles.get(indiceMovimiento.get(j)).posiciones.length <
                        fichaJugadaActual.movimientosPosibles.get(indiceMovimiento.get(i)).posiciones.length)
                    i = j;
            }

            // 2. Quedarse con los movimientos que pasan por la casilla pulsada; si el más corto pasa por ella,
            //    solo se queda ese
            boolean encontrado = false;
            nuevosIndicesMovimiento = new ArrayList<>();
            // Longer candidates found before the shortest one are dropped again if the shortest
            // also passes through the square, and the search stops there.
            for(j = 0; j < indiceMovimiento.size() && !encontrado; j++){
                Movimiento movimiento = fichaJugadaActual.movimientosPosibles.get(indiceMovimiento.get(j));

                for(k = 0, f = 1; k < movimiento.posiciones.length; k += 2, f += 2){
                    if(movimiento.posiciones[k] == posX && movimiento.posiciones[f] == posY){
                        if(j != i){   // i es siempre el más corto
                            nuevosIndicesMovimiento.add(indiceMovimiento.get(j));
                        }
                        else{
                            // Borrar todos los demás, movimiento avalado
                            nuevosIndicesMovimiento.clear();
                            nuevosIndicesMovimiento.add(indiceMovimiento.get(j));
                            encontrado = true;
                            break;
                        }
                    }
                }
            }
            indiceMovimiento.clear();
            indiceMovimiento.addAll(nuevosIndicesMovimiento);
        }
        else { // Comprobar si se puede mover a esa posición
            for(i = 0; i < tamanioMovimientosPosibles; i++){
                Movimiento movimiento = fichaJugadaActual.movimientosPosibles.get(i);
                if(movimiento.posX == posX && movimiento.posY == posY)
                    indiceMovimiento.add(i);
            }
        }

        // Several candidates remain: the piece's square becomes a bare 60 and the tapped square is
        // marked while waiting for another tap.
        if(indiceMovimiento.size() > 1){
            tablero[fichaJugadaActual.actualPosX][fichaJugadaActual.actualPosY] = 60;
            tablero[posX][posY] = 60;
        }
        else if(!indiceMovimiento.isEmpty()){
            Movimiento movimiento = fichaJugadaActual.movimientosPosibles.get(indiceMovimiento.get(0));
            for(i = 0, j = 1; i < movimiento.posiciones.length; i += 2, j += 2)
                tablero[movimiento.posiciones[i]][movimiento.posiciones[j]] = 60;

            // Dejamos el último lugar guardado para después de arrastrada posicionar la ficha
            oldX = fichaJugadaActual.actualPosX;
            oldY = fichaJugadaActual.actualPosY;

            fichaJugadaActual.actualPosX = movimiento.posX;
            fichaJugadaActual.actualPosY = movimiento.posY;
        }
        else {
            // The selected piece's square holds a bare 60: its code goes back before the marks go.
            tablero[fichaJugadaActual.actualPosX][fichaJugadaActual.actualPosY] = (byte)(indice + jugadorActual.colorFicha);
            borraCasillasVerdes();
            indice = -1;
        }

        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
    }

    /**
     * Commits the selected own piece's move only when exactly one candidate is left; otherwise it
     * does nothing. It writes the piece at the destination and crowns it on the far row. It then
     * records the captures and the chosen move, removes the captured pieces and hands the turn
     * over through cambioJugador.
     */
    public void casillaSoltada(byte posX, byte posY){
        if(!turno) return;

        if(indice < 0 || indice >11 || indiceMovimiento.size() != 1)
            return;

        enviarJugada("casillasoltada", indice, posX, posY);
        Movimiento movimiento = jugadorActual.fichas[indice].movimientosPosibles.get(indiceMovimiento.get(0));
        // fichasContrarias collects the indexes of the opponent pieces this move captures;
        // cambioJugador clears it.
        jugadorActual.fichasContrarias.addAll(movimiento.fichasContrarias);

        jugadorActual.fichas[indice].destinoFicha();

        // oldX and oldY hold the pre-move square saved by fichaPulsada or casillaPulsada, while
        // the piece's actualPos already points at the destination.
        tablero[oldX][oldY] = 0;
        tablero[movimiento.posX][movimiento.posY] = (byte)(indice+jugadorActual.colorFicha);
        if(preferencias.sonido)
            efectoSonido.play(sonidoFicha, 2, 2, 0, 0, 1f);

        // Conseguir ficha reina si se llega al final del tablero
        if(!jugadorActual.fichas[indice].reina){
            // jugador1 (parriba) crowns on row 0 and jugador2 on row 7; an existing queen is left
            // as it is.
            if(jugadorActual.parriba){
                if(jugadorActual.fichas[indice].actualPosY == 0) // Parte más arriba del tablero
                    jugadorActual.fichas[indice].reina = true;
            }
            else if(!jugadorActual.parriba){
                if(jugadorActual.fichas[indice].actualPosY == 7) // Parte más abajo del tablero
                    jugadorActual.fichas[indice].reina = true;
            }
        }

        // Valor de la jugada del jugador actual
        jugadorActual.valorJugada = jugadorActual.fichas[indice].valor;
        // establecerBufar runs while the captured pieces are still in play; they are removed just
        // below.
        comprobaciones.establecerBufar(jugadorActual, jugadorContrario, indice);

        // Elimina las posibles fichas comidas en la jugada.
        byte i, j;
        // Each captured piece leaves play, lowers the opponent's count by one and has its square
        // emptied; a move that takes three pieces lowers fichasRestantes by three.
        for(i = j = 0; i < jugadorActual.fichasContrarias.size(); i++, j = (byte)i){
            jugadorContrario.fichas[jugadorActual.fichasContrarias.get(j)].enJuego = false;
            jugadorContrario.fichasRestantes--;
            tablero[jugadorContrario.fichas[jugadorActual.fichasContrarias.get(j)].actualPosX]
                    [jugadorContrario.fichas[jugadorActual.fichasContrarias.get(j)].actualPosY] = 0;
        }

        // Últimos preparativos siguiente turno
        jugadorActual.fichas[indice].movimiento = jugadorActual.fichas[indice].movimientosPosibles.get(indiceMovimiento.get(0));
        // The committed move is kept as the piece's movimiento before the selection is reset and
        // the turn passes.
        indice = -1;
        cambioJugador();
    }

    // Cambio de turno
    public void cambioJugador(){
        // Clears the marks and capture flags, swaps jugadorActual and jugadorContrario, and
        // recomputes the new mover's moves. If the new mover has no legal move or no pieces, the
        // game ends and the player who just moved gets the win. Otherwise the turn goes to a
        // human, or the IA's search starts.
        borraCasillasVerdes();

        jugadorActual.come = false;
        jugadorContrario.come = false;
        jugadorActual.fichasContrarias.clear();

        if(jugadorActual == jugador1){
            jugadorActual = jugador2;
            jugadorContrario = jugador1;
        } else {
            indice = -1;
            jugadorActual = jugador1;
            jugadorContrario = jugador2;
        }
        // iniciarFichas runs first in the test below, so the new mover's moves are recomputed even
        // when it has no pieces left.
        vista.indice = -1;

        // Comprobar si se acabó el juego para uno de los jugadores y si hay alguna ficha se puede mover
        if(iniciarFichas() || jugadorActual.fichasRestantes <= 0){   // El juego ha terminado
            // tipoFin for the view. Over Bluetooth it is 2 when this device's jugador1 is stuck
            // and 1 otherwise. In local two-player games it is always 1. Against the IA it is 1
            // when the IA is stuck and 2 when the human is.
            estadoFlujo = FIN_PARTIDA;
            partidasJugadas++;
            jugadorContrario.ganadas++;

            if(helpBluetooth != null && multijugador == 1){
                if(jugadorActual == jugador1){
                    tipoFin = 2;
                    vista.ganadorPerdedor = 2;
                }
                else{
                    tipoFin = 1;
                    vista.ganadorPerdedor = 1;
                }
            }
            else if(numeroJugadores == 1 || (numeroJugadores == 0 && jugadorActual == jugador2)) {
                tipoFin = 1;
                vista.ganadorPerdedor = 1;
            }
            else {
                tipoFin = 2;
                vista.ganadorPerdedor = 2;
            }
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
        } else { // Turno normal
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            // Against the IA, its turn closes the touch handlers and starts the background search.
            // In a local game the next player may touch at once, and over Bluetooth turno is left
            // as it is.
            if(numeroJugadores == 0){
                if(jugadorActual == jugador2){
                    turno = false;
                    enSegundoPlano = new EnSegundoPlano();
                    enSegundoPlano.execute((byte)1);
                }
                else
                    turno = true;
            }
            else if(numeroJugadores == 1 && multijugador == 3) turno = true;
        }
    }

    // Borrar todas las casillas verdes del tablero lógico
    private void borraCasillasVerdes(){
        // Removes the green 60 from every marked square: a bare 60 becomes 0, and 83 becomes 23,
        // the code of black piece 3.
        byte i, j;
        for(i = 0; i < 8; i++){
            for(j = 0; j < 8; j++){
                if(tablero[i][j] >= 60)
                    tablero[i][j] -= 60;
            }
        }
    }

    // Devuelve true si ninguna ficha del jugador actual puede moverse
    private boolean iniciarFichas(){
        // Resets the current player's per-piece move data and fills movimientosPosibles through
        // comprobaciones for each piece in play. mover marks the pieces with at least one move,
        // and jugadorActual.come is set if a movable piece has come set. Returns true when no
        // piece can move, which cambioJugador takes as the end of the game.
        byte i;

        jugadorActual.valorJugada = -1;
        jugadorActual.come = false;
        indiceMovimiento.clear();
        boolean noMansMovimiento = true;
        for(i = 0; i < 12; i++){
            jugadorActual.fichas[i].valor = -1;
            jugadorActual.fichas[i].come = false;
            jugadorActual.fichas[i].movimiento.valor = -1;
            jugadorActual.fichas[i].movida = false;
            jugadorActual.fichas[i].movimiento.posX = jugadorActual.fichas[i].actualPosX;
            jugadorActual.fichas[i].movimiento.posY = jugadorActual.fichas[i].actualPosY;
            jugadorActual.fichas[i].nuevaPosX = jugadorActual.fichas[i].actualPosX;
            jugadorActual.fichas[i].nuevaPosY = jugadorActual.fichas[i].actualPosY;
            // vamos a borrar todos los movimientos posibles de la ficha
            jugadorActual.fichas[i].movimientosPosibles.clear();
            jugadorActual.fichas[i].mover = false;
            // También se borran todas las opciones de las jugadas
            jugadorActual.fichas[i].movimientosJugada.clear();

            // Comprobar los movimientos posibles
            if(jugadorActual.fichas[i].enJuego){
                comprobaciones.movimientoFichaIA(tablero, jugadorActual.fichas[i], jugadorActual.colorFicha,
                        jugadorContrario, jugadorActual.parriba);
                if(!jugadorActual.fichas[i].movimientosPosibles.isEmpty()){
                    jugadorActual.fichas[i].mover = true;
                    if(jugadorActual.fichas[i].come)
                        jugadorActual.come = true;
                    noMansMovimiento = false;
                }
            }
        }
        return noMansMovimiento;
    }

    @Override
    public void bufando(byte id){
        // Called by the IA, which the constructor gave this controller through setActualizando,
        // with the index of a piece to huff; mueveFichaIA then shows the huff instead of moving.
        idBufada = id;
        bufarTelefono = true;
    }

    @Override
    public void vuelveAJugar() {
        // Si estaba abierta la pregunta de las tablas (estadoFlujo 9, 10 o 12), se vuelve a ella.
        estado = (estadoFlujo >= PREGUNTAR_TABLAS) ? PREGUNTAR_TABLAS : 4;
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
    }

    public void ventanaSalir() {
        // Opens the exit window, keeping estadoFlujo so that vuelveAJugar can return to the same
        // screen.
        estado = SALIR_5E1;
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, SALIR_5E1);
    }

    public void quitarPedirTablas(){
        // Identical to ventanaSalir.
        estado = SALIR_5E1;
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, SALIR_5E1);
    }

    /**
     * Plays the IA's chosen move. It ends early if the game is over, or shows the IA's huff when
     * bufando was called. Otherwise it snapshots the move for guardarEstado and animates it in
     * three steps 350 ms apart: mark the route with 121, move the piece and remove the captures,
     * then pass the turn. Each step returns if atras has cleared enSegundoPlano.
     */
    private void mueveFichaIA(){
        moviendoIA = true;

        // A finished game stops the repaint timer and only redraws.
        if(estadoFlujo == FIN_PARTIDA){
            if(timerTask != null){
                timerTask.cancel();
                timer.cancel();
            }
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            return;
        }

        // The IA huffs instead of moving: its turn ends and the huff dialog opens for
        // jugadorContrario's piece idBufada, which estadoBufando button 4 confirms.
        if(bufarTelefono){
            vista.setBuscandoJugada();
            timerTask.cancel();
            timer.cancel();

            turnoTelefono = false;
            estadoFlujo = BUFAR;
            vista.setBufada(idBufada);
            vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
            return;
        }

        if(enSegundoPlano == null) return;
        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);

        // tableroGuardar gets a copy of the board, and the fields below keep the move's pre-move
        // values; guardarEstado writes them if the game is saved mid-animation, and recobrarEstado
        // uses them to replay the move.
        byte i;
        // Guardar estado
        for(i = 0; i < 8; i++){
            for(byte j = 0; j < 8; j++){
                tableroGuardar[i][j] = tablero[i][j];
            }
        }

        fichasRestantesContrarioGuardar = jugadorContrario.fichasRestantes;
        reinaGuardar = jugadorActual.fichas[jugadorActual.indice].reina;
        actualPosX = jugadorActual.fichas[jugadorActual.indice].actualPosX;
        actualPosY = jugadorActual.fichas[jugadorActual.indice].actualPosY;
        nmovPosX = jugadorActual.fichas[jugadorActual.indice].movimiento.posX;
        nmovPosY = jugadorActual.fichas[jugadorActual.indice].movimiento.posY;

        cantidadFichasComidas = (byte)jugadorActual.fichas[jugadorActual.indice].movimiento.fichasContrarias.size();
        fichasContrariasComidasGuardar.clear();
        for(byte j = i = 0; i < cantidadFichasComidas; i++, j = i){
            fichasContrariasComidasGuardar.add(jugadorActual.fichas[jugadorActual.indice].movimiento.fichasContrarias
                    .get(j));
        }

        cantidadPosicionesNmovGuardar = (byte)jugadorActual.fichas[jugadorActual.indice].movimiento.posiciones.length;
        posicionesNmovGuardar.clear();
        for(byte j = i = 0; i < cantidadPosicionesNmovGuardar; i++, j = i){
            posicionesNmovGuardar.add(jugadorActual.fichas[jugadorActual.indice].movimiento.posiciones[j]);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {    //enviamos los datos a pintar
                if(enSegundoPlano == null) return;
                Movimiento nMov = jugadorActual.fichas[jugadorActual.indice].movimiento;
                byte j;
                BotonFicha[] fichasDelContrario = jugadorContrario.fichas;
                // Marcar el recorrido de la ficha
                for(j = 0; j < nMov.posiciones.length; j += 2){
                    // Route squares are overwritten with 121; for example, {3,4,5,6} marks (3,4)
                    // and (5,6).
                    tablero[nMov.posiciones[j]][nMov.posiciones[j+1]] = 121;
                }
                vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(enSegundoPlano == null) return;
                        // The repaint timer started in EnSegundoPlano.onPreExecute is stopped
                        // here, when the piece moves.
                        vista.setBuscandoJugada();
                        if(timerTask != null){
                            timerTask.cancel();
                            timer.cancel();
                        }
                        if(preferencias.sonido)
                            efectoSonido.play(sonidoFicha, 2, 2, 0, 0, 1f);
                        jugadorActual.fichas[jugadorActual.indice].actualPosX = nMov.posX;
                        jugadorActual.fichas[jugadorActual.indice].actualPosY = nMov.posY;
                        jugadorActual.fichas[jugadorActual.indice].destinoFicha();

                        // Each captured piece leaves play and has its square emptied, with one
                        // fichasRestantes decrement for each.
                        for(byte k = 0; k < nMov.fichasContrarias.size(); k++){
                            fichasDelContrario[nMov.fichasContrarias.get(k)].enJuego = false;
                            jugadorContrario.fichasRestantes--;
                            tablero[fichasDelContrario[nMov.fichasContrarias.get(k)].actualPosX]
                                    [fichasDelContrario[nMov.fichasContrarias.get(k)].actualPosY] = 0;
                        }

                        // Route squares go back to 0 before the code is added, so a destination on
                        // the route ends up with just the piece code; for example, colour 40 plus
                        // id 7 gives 47.
                        for(byte k = 0; k < nMov.posiciones.length; k += 2){
                            tablero[nMov.posiciones[k]][nMov.posiciones[k+1]] = 0;
                        }
                        tablero[jugadorActual.fichas[jugadorActual.indice].actualPosX]
                                [jugadorActual.fichas[jugadorActual.indice].actualPosY] += (byte)(jugadorActual
                                .colorFicha+jugadorActual.fichas[jugadorActual.indice].id);

                        if(!jugadorActual.fichas[jugadorActual.indice].reina){
                            if(jugadorActual.parriba){
                                if(jugadorActual.fichas[jugadorActual.indice].actualPosY == 0) // Parte más arriba del tablero
                                    jugadorActual.fichas[jugadorActual.indice].reina = true;
                            }
                            else if(!jugadorActual.parriba){
                                if(jugadorActual.fichas[jugadorActual.indice].actualPosY == 7) // Parte más abajo del tablero
                                    jugadorActual.fichas[jugadorActual.indice].reina = true;
                            }
                        }

                        vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(enSegundoPlano == null) return;
                                turnoTelefono = false;
                                // The last step runs establecerBufar for the IA's piece and passes
                                // the turn. moviendoIA falls only after cambioJugador, so a save
                                // before this point still replays the move.
                                comprobaciones.establecerBufar(jugadorActual, jugadorContrario, jugadorActual.indice);
                                cambioJugador();
                                moviendoIA = false;
                            }
                        }, 350);
                    }
                }, 350);
            }
        }, 350);
    }

    // Guardar estado cuando salgamos del juego
    public void guardarEstado(){
        // With estado 5 it adds the session's results to the stored totals and marks that nothing
        // is to be resumed. Otherwise it saves the whole game under the keys recobrarEstado reads,
        // and sets CONTINUAR_SESION.
        byte i, j;

        if(estado == 5){    //Guardaremos las puntuaciones y jugadas
            preferencias.setPref2(CONTINUAR_SESION, false);

            // Against the IA, jugador1's wins count as won games and jugador2's as lost ones, both
            // overall and per level; two-player sessions only add to the games played.
            if(numeroJugadores == 0){
                preferencias.setPref2("pjugadasDAMASUnJugador", preferencias.getPrefInt("pjugadasDAMASUnJugador")
                        + partidasJugadas);
                preferencias.setPref2("pganadasDamas", preferencias.getPrefInt("pganadasDamas") + jugador1.ganadas);
                preferencias.setPref2("pperdidasDamas", preferencias.getPrefInt("pperdidasDamas") + jugador2.ganadas);
                preferencias.setPref2("pempatadasDamas", preferencias.getPrefInt("pempatadasDamas") + empatadas);

                String pjugadas = " ", pganadas = " ", pperdidas = " ", pempatadas = " ";
                switch (nivel){
                    case 0:
                        pjugadas = "pjugadasNivel0DAMAS";
                        pganadas = "pganadasNivel0DAMAS";
                        pperdidas = "pperdidasNivel0DAMAS";
                        pempatadas = "pempatadasNivel0DAMAS";
                        break;
                    case 1:
                        pjugadas = "pjugadasNivel1DAMAS";
                        pganadas = "pganadasNivel1DAMAS";
                        pperdidas = "pperdidasNivel1DAMAS";
                        pempatadas = "pempatadasNivel1DAMAS";
                        break;
                    case 2:
                        pjugadas = "pjugadasNivel2DAMAS";
                        pganadas = "pganadasNivel2DAMAS";
                        pperdidas = "pperdidasNivel2DAMAS";
                        pempatadas = "pempatadasNivel2DAMAS";
                        break;
                }
                preferencias.setPref2(pjugadas, preferencias.getPrefInt(pjugadas) + partidasJugadas);
                preferencias.setPref2(pganadas, preferencias.getPrefInt(pganadas) + jugador1.ganadas);
                preferencias.setPref2(pperdidas, preferencias.getPrefInt(pperdidas) + jugador2.ganadas);
                preferencias.setPref2(pempatadas, preferencias.getPrefInt(pempatadas) + empatadas);
            }
            else preferencias.setPref2("pjugadasDAMASDosJugadores", preferencias.getPrefInt(
                    "pjugadasDAMASDosJugadores") + partidasJugadas);
            // After this, estado 4 means that a further call takes the game-saving branch instead
            // of adding the same totals again.
            estado = 4;
            preferencias.commit();
        }
        else{   // Guardar el estado del juego
            preferencias.setPref2(CONTINUAR_SESION, true);
            preferencias.setPref2(NUMERO_JUGADORES_PARTIDA, numeroJugadores);
            preferencias.setPref2(NIVEL_PARTIDA, nivel);
            // During an IA animation the board is saved as it stands, with the route marks that
            // recobrarEstado strips, together with the pre-move snapshot so that the move can be
            // replayed.
            if(moviendoIA){
                // Key number h runs from 0 to 63 as x*8+y, the order in which recobrarEstado reads
                // them; tablero[1][5] is stored under CASILLA_ followed by 13.
                for(byte h = i = 0; i < 8; i++){
                    for(j = 0; j < 8; j++){
                        preferencias.setPref2(CASILLA_+h++, tablero[i][j]);
                    }
                }

                preferencias.setPref2(MOVIMIENTO_IA, true);
                preferencias.setPref2(INDICE_JUGADOR_ACTUAL, jugadorActual.indice);
                preferencias.setPref2(FICHAS_RESTANTES_CONTRARIO_GUARDAR, fichasRestantesContrarioGuardar);
                preferencias.setPref2(REINA_GUARDAR, reinaGuardar);
                preferencias.setPref2(ACTUAL_POS_X, actualPosX);
                preferencias.setPref2(ACTUAL_POS_Y, actualPosY);
                preferencias.setPref2(NMOV_POS_X, nmovPosX);
                preferencias.setPref2(NMOV_POS_Y, nmovPosY);
                preferencias.setPref2(CANTIDAD_FICHAS_COMIDAS, cantidadFichasComidas);
                for(i = 0 ; i < cantidadFichasComidas; i++){
                    preferencias.setPref2(FICHAS_CONTRARIAS_COMIDAS+i, fichasContrariasComidasGuardar.get(i).byteValue());
                }
                preferencias.setPref2(CANTIDAD_POSICIONES_NMOV, cantidadPosicionesNmovGuardar);
                for(i = 0; i < cantidadPosicionesNmovGuardar; i++){
                    preferencias.setPref2(POSICIONES_NMOV_GUARDAR+i, posicionesNmovGuardar.get(i).byteValue());
                }
            }
            else {
                // La casilla de la ficha elegida (propia, o contraria para soplarla) guarda el
                // código de la ficha, no el 60 de la selección.
                BotonFicha elegida = (indice < 0)? null : (indice <= 11)? jugadorActual.fichas[indice] : jugadorContrario.fichas[indice-jugadorContrario.colorFicha];
                // Example: own black piece 4, selected, shows a bare 60 and is stored as 24; an
                // opponent piece coded 45 is stored as 45.
                if(elegida != null && tablero[elegida.actualPosX][elegida.actualPosY] == 60)
                    tablero[elegida.actualPosX][elegida.actualPosY] = (byte)((indice <= 11)? indice+jugadorActual.colorFicha : indice);
                for(byte h = i = 0; i < 8; i++){
                    for(j = 0; j < 8; j++){
                        preferencias.setPref2(CASILLA_+h++, tablero[i][j]);
                    }
                }
                preferencias.setPref2(MOVIMIENTO_IA, false);
            }
            preferencias.setPref2(ESTADO, estado);
            preferencias.setPref2(ESTADO_FLUJO, estadoFlujo);
            if(estadoFlujo == FIN_PARTIDA)
                preferencias.setPref2(TIPO_FIN, tipoFin);
            if(estadoFlujo == BUFAR)
                preferencias.setPref2(BUFADA, idBufada);

            preferencias.setPref2(PRIMER_MOVIMIENTO, primero);
            preferencias.setPref2(SIGUIENTE_TURNO, (jugadorActual == jugador1)? (byte) 0 : (byte) 1);

            preferencias.setPref2(PARTIDAS_JUGADAS, partidasJugadas);
            preferencias.setPref2(EMPATADAS, empatadas);
            preferencias.setPref2(JUGADOR1_GANADAS, jugador1.ganadas);
            preferencias.setPref2(JUGADOR2_GANADAS, jugador2.ganadas);
            preferencias.setPref2(FICHAS_RESTANTES_1, jugador1.fichasRestantes);
            preferencias.setPref2(FICHAS_RESTANTES_2, jugador2.fichasRestantes);
            for(i = 0; i < 12; i++){
                preferencias.setPref2(FICHAS_ENJUEGO1_+i, jugador1.fichas[i].enJuego);
                preferencias.setPref2(FICHAS_REINA1_+i, jugador1.fichas[i].reina);
                preferencias.setPref2(FICHAS_COME1_+i, jugador1.fichas[i].come);

                preferencias.setPref2(FICHAS_ENJUEGO2_+i, jugador2.fichas[i].enJuego);
                preferencias.setPref2(FICHAS_REINA2_+i, jugador2.fichas[i].reina);
                preferencias.setPref2(FICHAS_COME2_+i, jugador2.fichas[i].come);
            }

            // The selection is saved too, so a restored game keeps the piece or huff target that
            // was picked.
            preferencias.setPref2(INDICE, indice);
            preferencias.commit();
        }
    }

    // Antes de empezar a destruir el resto
    public void atras(){
        // Tear-down before the screen goes. The IA task is cancelled and cleared, which also stops
        // the pending steps of mueveFichaIA, and the repaint timer is stopped. The game or the
        // statistics are saved if a game was set up, and then the view and the sounds are
        // released; vista and efectoSonido are null afterwards.
        if(enSegundoPlano != null){
            enSegundoPlano.cancel(true);
            enSegundoPlano = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timer.cancel();
        }
        if(jugadorActual != null) guardarEstado();

        // Quitar vista
        escenario.removeView(vista);
        vista.borrar();
        vista = null;

        // Quitar efectoSonido
        efectoSonido.release();
        efectoSonido = null;
    }

    // Dibuja el tablero en consola
    private void dibujarTablero(String texto){
	    // Prints the board to standard output, one row y per line. A 0 prints as "00" so that
	    // empty squares line up with two-digit codes; for example, an empty square followed by
	    // black piece 3 prints "00 23".
	    System.out.println("ControlJuegoDamas.dibujarTablero()");
	    System.out.printf("%s\n", texto);
	    byte i, j;
	    for(i = 0; i < 8; i++){
	        for(j = 0; j < 8; j++){
	            System.out.print(tablero[j][i] + ((tablero[j][i] == 0)? "0 " : " "));
	        }
	        System.out.println("");
	    }
    }

    // IA siguiente movimiento de fichas
    class EnSegundoPlano extends AsyncTask<Byte, String, Void> {
        /**
         * Runs the IA's search off the UI thread. onPreExecute starts a 10 ms repaint timer, and
         * doInBackground lets jugadorActual, the IA, choose a piece and a move on the shared
         * board. onPostExecute, back on the UI thread, plays the choice through mueveFichaIA.
         */
        private static final String CLASS_LOG = ControlJuegoDamas.CLASS_LOG + "EnSegundoPlano.";

        @Override
        protected void onPreExecute() {
            // A null view means atras has already run, so no timer is started.
            if(vista == null) return;
            vista.setBuscandoJugada();
            // Redibuja la vista mientras la IA busca la jugada
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(vista != null)
                        vista.postInvalidate();
                }
            };
            timer.schedule(timerTask, 0, 10);
        }

        @Override
        protected Void doInBackground(Byte... params) {
            // The IA's choice is read back by mueveFichaIA from jugadorActual.indice and that
            // piece's movimiento.
            jugadorActual.movimiento(tablero, jugadorContrario, comprobaciones);
	        return null;
        }

        @Override
        protected void onProgressUpdate(String... valores) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
	        mueveFichaIA();
        }
    }
	// Pregunta a la IA si acepta tablas
	class PedirTablas extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Asks the IA (jugador2) in the background whether it accepts a draw, with its own repaint
		 * timer. Accepting ends the game as a counted draw; refusing returns to play and releases
		 * the view's draw button.
		 */
		private static final String CLASS_LOG = ControlJuegoDamas.CLASS_LOG+"PedirTablas.";

        Timer timer;
        TimerTask timerTask;
		@Override
		protected void onPreExecute(){
			vista.setBuscandoJugada();
			// Redibuja la vista mientras la IA decide
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if(vista != null)
						vista.postInvalidate();
				}
			};
			timer.schedule(timerTask, 0, 10);
		}
		
		@Override
		protected Boolean doInBackground(Void... v) {
            // This task is started only when numeroJugadores is 0, so jugador2 was built as an IA.
            return ((IA)ControlJuegoDamas.this.jugador2).pideTablas(tablero,
                    ControlJuegoDamas.this.jugador1, comprobaciones);
		}
		
		@Override
		protected void onPostExecute(Boolean resultado){
			if(vista != null) vista.setBuscandoJugada();
			// The timer is stopped even when the view is gone; after that nothing else happens.
			timerTask.cancel();
			timer.cancel();
			if(vista == null) return;

			if(resultado){
				estado = 4;
				estadoFlujo = FIN_PARTIDA;
				partidasJugadas++;
				++empatadas;
				tipoFin = 0;
				vista.ganadorPerdedor = tipoFin;
			} else {
				estado = 4;
				estadoFlujo = JUGANDO;
				vista.pedirTablas.pulsado = false;
			}
			if(vista != null) vista.aDibujar(jugadorActual, jugadorContrario, estadoFlujo, tablero, estado);
		}
		
	}
}
