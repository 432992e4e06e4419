/*
 * Runs one tic-tac-toe session on Android in two modes: modo 0, where the two players share nine
 * placements, and modo 1, where each player places three pieces and then slides them. Touches
 * arrive through pulsado, remote moves through the two recibeJugada methods, and the phone's moves
 * through EnSegundoPlano, which searches off the UI thread and hands its result to mueveFichaIA;
 * that method then feeds the move back through pulsado as cell -1. Each path edits the shared
 * tablero and turn fields, calls cambioJugador to detect the end or pass the turn, and redraws
 * through vista.aDibujar. The byte field estado picks which screen the touches drive. On leaving,
 * atras calls guardarEstado, which either stores the game in preferences for recobrarEstado or
 * adds the session counts to the saved statistics.
 */
package org.rennotec.cincoenuno.tresenraya;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;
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
import org.rennotec.cincoenuno.SirveDialog;

public class ControlJuegoTresEnRaya implements BotonPulsado, JugadorOnline {
  
  /**
   * Values overlap: PRIMERO and MENU_JUEGO are both 1, and SEGUNDO and MENU_PRINCIPAL are both 2.
   * SALIR (25) is the button number pulsado receives for the exit button, while SALIR_5EN1 (3) is
   * the estado of the exit window, the same value ventanaSalir sets.
   */
  static final byte CONTINUAR = 0, MENU_JUEGO = 1, PRIMERO = 1, SEGUNDO = 2, MENU_PRINCIPAL = 2, SALIR = 25, SALIR_5EN1 = 3;  
  private static final String CLASS_TAG = "ControlJuegoTresEnRaya.";
  /**
   * Preference keys of a saved game: guardarEstado writes them, and recobrarEstado reads them and
   * then deletes them.
   */
  private static final String PARTIDAS_JUGADAS = "pjSesionTER", TABLAS_JUGADAS = "tablasTER", JUGADOR1_GANADAS = "jugador1GanadasTER", JUGADOR2_GANADAS = "jugador2GanadasTER";
  private static final String CONTINUAR_SESION = "continuarSesionTER", NUMERO_FICHAS_RESTANTES = "fichasRestantesTER", TURNO_SIGUIENTE = "turnoSiguienteTER";
  public static final String ESTADO = "estadoTER";
  private static final String FIN_PARTIDA = "finPartidaTER", CASILLA_ = "TERCasilla_", PRIMER_MOVIMIENTO = "primerMovimientoTER", HASTA_TABLAS = "hastaTablasTER";
  private static final String JUGADOR1_INDICE_ = "jugador1IndiceTER_", JUGADOR2_INDICE_ = "jugador2IndiceTER_", JUGADOR1_INDEX = "jugador1IndexTER", JUGADOR2_INDEX = "jugador2IndexTER";
  private static final String TIPO_FIN = "tipoFinTER", MOVIENDO_IA = "moviendoIATER", POS_ACT_GUARDAR = "posActGuardarTER", POS_VIEJA_GUARDAR = "posViejaGuardarTER", POS_NUEVA_GUARDAR = "posNuevaGuardarTER";
  private static final String NUMERO_JUGADORES_PARTIDA = "numeroJugadoresPartidaTER", NIVEL_PARTIDA = "nivelPartidaTER", MODO_PARTIDA = "modoPartidaTER";
  /**
   * Last cell the user touched, or the phone's posAct after its move; moverModo2 puts the red mark
   * back on it when a release comes with no piece chosen.
   */
  byte ultimacasilla;
  /**
   * True between a press and its release on a menu button; releases play their sound only when it
   * is set, and the exit button also acts only then.
   */
  boolean apretado = false;

  byte casillaActual, jugador = 0;
  public Jugador jugadorActual;
  CambioPantalla cambioPantalla; 
  RelativeLayout escenario;
  Preferencias preferencias;
  Cerrar cerrar;
  /**
   * Values used here: 4 playing, 3 exit window, 5 leaving to a menu (guardarEstado then records
   * statistics), 10 Bluetooth setup, 13 remote device in another modo, 14 remote device running
   * another game, 15 connection lost.
   */
  public byte estado;
  /**
   * After the constructor multijugador is only 1 (Bluetooth) or 3; numerojugadores 0 means a game
   * against the phone, with jugador2 as an IA.
   */
  byte nivel, multijugador, modo, numerojugadores;  
  /**
   * numFichas counts the placements left in the whole game, 9 in modo 0 and 6 in modo 1, and keeps
   * falling below 0 during the phone's moves in the moving phase; hastaTablas counts down from 21
   * in modo 1, and the game is a draw when it reaches 0.
   */
  byte numFichas, hastaTablas;
  Timer timer;
  TimerTask timerTask;
  String tipo;
  /**
   * Nine cells. 0 is empty and 1 or 2 is the ficha on the cell; 10 is added for a green mark
   * (chosen piece or legal target) and 100 for a red mark (invalid touch). For example, 102 is
   * player 2's piece marked red and 10 is an empty green target.
   */
  byte[] tablero;
  int tablas, partidasJugadas;
  Jugador jugador1, jugador2;
  /**
   * Who opened the current game, PRIMERO or SEGUNDO, or -1 before the first game; inicializar
   * flips it for each new game.
   */
  byte tipoFin, primero;
  EscenarioJuegoTresEnRaya vista;
  SoundPool efectoSonido;
  int jugarApretado, jugarSoltado, sonidoX, sonidoCirculo, sonidoPonerFicha;
  HelpBluetooth helpBluetooth;
  /**
   * turnoTelefono is true while the phone is to move. moviendo is true from iniciarJugadaIA until
   * the phone's piece lands. moviendoIA is true for the whole of mueveFichaIA and tells
   * guardarEstado to store the snapshot below.
   */
  boolean turnoTelefono, finPartida, moviendo, moviendoIA;
  long tiempo, tiempoTranscurrido;
  EnSegundoPlano enSegundoPlano;
  /**
   * Snapshot taken by mueveFichaIA before the phone's move is shown, so that a save in the middle
   * of that move can replay it.
   */
  byte[] tableroGuardar;
  byte posViejaGuardar, posActGuardar, posNuevaGuardar;
  SirveDialog sirveDialog;

  /**
   * Reads the menu choices from preferences, where -100 marks a value never stored and is replaced
   * by a default. It then builds the players, the view and the sounds, and starts in one of three
   * ways: Bluetooth setup when estado is 10, a restored game when one was saved, or a fresh game.
   */
  public ControlJuegoTresEnRaya(Activity context, RelativeLayout escenario, CambioPantalla cambioPantalla, RelativeLayout.LayoutParams escenarioParams, final Preferencias preferencias, Cerrar cerrar) {
    this.context = context;
    this.cambioPantalla = cambioPantalla;
    this.escenario = escenario;
    this.preferencias = preferencias;
    this.cerrar = cerrar;    
    // An absent estado gives 4, a local game.
    estado = preferencias.getPref("jterestado");
    if (estado == -100) estado = 4;
    nivel = preferencias.getPref("nivelTER");
    if (nivel == -100) nivel = 0;
    multijugador = preferencias.getPref("multijugadorTER");
    // The menu shows every value but 1 (Bluetooth) as Local.
    if (multijugador != 1) multijugador = 3;    
    modo = preferencias.getPref("modoTER");
    if (modo == -100) modo = 0;    
    numerojugadores = preferencias.getPref("numerojugadoresTER");
    if (numerojugadores == -100) numerojugadores = 0;
    // Una partida guardada sigue con los jugadores, el nivel y el modo con que se jugaba, diga lo
    // que diga el menú.
    if (estado != 10 && preferencias.getPrefBool(CONTINUAR_SESION) && preferencias.getPref(MODO_PARTIDA) != -100) {
      numerojugadores = preferencias.getPref(NUMERO_JUGADORES_PARTIDA);
      nivel = preferencias.getPref(NIVEL_PARTIDA);
      modo = preferencias.getPref(MODO_PARTIDA);
    }
    comprobaciones = new Comprobaciones();
    tablero = new byte[9];
    tablas = 0;    
    jugador1 = new Jugador();
    // jugador1 always starts with ficha 1 here; iniciarOnline swaps the fichas on the Bluetooth
    // client.
    jugador1.nombre = context.getString(R.string.jugador1);    
    jugador1.ficha = 1;
    for (byte i = 0; i < 3; i++) {
      if (numerojugadores == 0) {
        jugador2 = new IA(nivel, modo);
        jugador2.nombre = context.getString(R.string.telefono);
        jugador2.ficha = 2;
      }
      else {
        jugador2 = new Jugador();
        jugador2.nombre = context.getString(R.string.jugador2);
        jugador2.ficha = 2;
      }
    }
    // With -1, the first inicializar gives jugador1 the first move.
    primero = -1;        
    vista = new EscenarioJuegoTresEnRaya(context, this, preferencias, modo, nivel);
    vista.jugador1 = jugador1;
    vista.jugador2 = jugador2;
    vista.numeroJugadoresActual = numerojugadores;
    vista.agregaElements();
    // Pool of up to 5 simultaneous streams. The sounds loaded depend on modo: X and circle in modo
    // 0, a single piece sound otherwise, and the play calls elsewhere choose by modo the same way.
    efectoSonido = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    jugarApretado = efectoSonido.load(context, R.raw.jugars1, 1);
    jugarSoltado = efectoSonido.load(context, R.raw.jugars2, 1);
    if (modo == 0) {
      sonidoX = efectoSonido.load(context, R.raw.equis_s, 1);
      sonidoCirculo = efectoSonido.load(context, R.raw.circulo_s, 1);
    }
    else {
      sonidoPonerFicha = efectoSonido.load(context, R.raw.ponerficha, 1);
    }
    escenario.addView(vista, escenarioParams);
    // In Bluetooth setup no game starts here; it starts later, from iniciarOnline.
    if (estado == 10) {
      if (helpBluetooth == null) {
        helpBluetooth = (((Principal) context).getHelpBluetooth());
        helpBluetooth.setJugadorOnline(this);
        helpBluetooth.hacerVisible();
      }
      cambiarEstado(estado);
    }    
    else if (preferencias.getPrefBool(CONTINUAR_SESION)) {
      recobrarEstado();
    }
    else {
      inicializar();
    }    
  }
  
  /**
   * Needs helpBluetooth, which only the estado 10 branch of the constructor sets; the dialog is
   * registered with it before it is shown.
   */
  public void creaDialog(Activity context) {
    BluetoothDialog dialog = new BluetoothDialog(context, helpBluetooth, this);
    helpBluetooth.setDialog(dialog);
    dialog.show();
  }
  
  @Override
  public void cambiarEstado(byte estado) {
    // vista is null after atras, so a late callback changes nothing.
    if (vista == null) return;
    this.estado = estado;
    vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);    
  }
  
  @Override
  public void iniciarOnline(String tipo, String nombreDispositivo) {    
    cambiarEstado((byte) 4);
    this.tipo = tipo;
    if (preferencias.getPrefBool(CONTINUAR_SESION)) {
      Log.d("5en1:", CLASS_TAG + "iniciarOnline(): ");
      recobrarEstado();
      // When continuing a saved game the name message is still sent, so the other side learns this
      // device's name, modo and game.
      helpBluetooth.mandarJugada("mandarnombre"+":"+nombreDispositivo+":"+modo+":"+CLASS_TAG);
    }
    else {
      // The server keeps primero at -1, so inicializar gives the first move to its jugador1. The
      // client swaps the fichas and sets primero to PRIMERO, which inicializar flips to SEGUNDO.
      // Its jugador2, the server, then moves first and holds ficha 1 on both devices.
      if (tipo.equals("server")) {
        primero = -1;
      }
      else if (tipo.equals("client")) {
        jugador2.ficha = 1;
        jugador1.ficha = 2;
        primero = PRIMERO;        
      }
      jugador1.nombre = nombreDispositivo;
      // Message format is mandarnombre:name:modo:tag; the receiving recibeJugada compares modo and
      // tag with its own.
      helpBluetooth.mandarJugada("mandarnombre"+":"+nombreDispositivo+":"+modo+":"+CLASS_TAG);
      inicializar();
    }    
  }
  
  @Override
  public void recibeJugada(int numero) {
    // Places a piece the remote player put on cell numero during the placement phase. Cursors are
    // cleared first so no mark from the last local touch stays on the board.
    borraCursores(tablero.length);
    if (!casillaValida(numero)) return;
    if (modo == 1) {
      // Matches the local rule that the last placement also counts toward hastaTablas. Locally
      // numFichas is decremented first and then tested below 1; here it is tested at 1 before the
      // decrement. With 1 placement left, hastaTablas drops from 21 to 20.
      if (numFichas == 1) hastaTablas--;
    }
    vista.coordenadasCasilla(numero);
    // On this device the remote side is jugador2, so its ficha is the one placed.
    tablero[numero] = jugador2.ficha;
    numFichas--;
    cambioJugador();  
    vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);      
  }
  
  @Override
  public void recibeJugada(String[] msg) {
    borraCursores(tablero.length);
    if (msg.length == 0) return;
    // Handshake message. A different tag means the other device runs another game (estado 14); the
    // same tag with a different modo gives estado 13. In either case the next touch leaves the
    // game.
    if (msg[0].equals("mandarnombre")) {
      jugador2.nombre = msg[1];
      vista.jugador2.nombre = jugador2.nombre;
      vista.inicializar(tablas);
      if (!msg[3].equals(CLASS_TAG)) estado = 14;
      else if (Byte.parseByte(msg[2]) != modo) estado = 13; 
      vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);      
      return;
    }
    // numero de casilla que acompaña al mensaje
    int num;
    if (msg.length>1) {
      try {
        num=Integer.parseInt(msg[1]);
      }
      catch (NumberFormatException e) {
        num=-1;
      }
    }
    else num=-1;
    // mal and bien only mirror the marks the remote player sees; each is answered with a ':'
    // message.
    if ("mal".equals((msg[0])) && casillaValida(num))// casilla no valida: cursor rojo
    {
        tablero[num]+= 100;
        helpBluetooth.mandarJugada(":");
    }
    else if ("bien".equals((msg[0])) && casillaValida(num))// ficha seleccionada: cursor verde
    {
      tablero[num] += 10;
      if (modo == 1) {
      	// For remote moves indice holds the chosen cell itself, which a later poner then empties.
      	jugadorActual.indice = (byte) num;
      }
      helpBluetooth.mandarJugada(":");
    }
    else if ("poner".equals(msg[0]) && casillaValida(num) && casillaValida(jugadorActual.indice))
    {
        tablero[jugadorActual.indice] = 0;
        tablero[num] = jugadorActual.ficha;
        hastaTablas--;
        cambioJugador();        
    }
    else if("menujuego".equals(msg[0]))
    {
    	volverMenu();
    	return;
    }
    else if ("iniciar".equals(msg[0]))
    {
    	// An iniciar message from the checkers game gives estado 14.
    	if (msg[3].equals("ControlJuegoDamas.")) estado = 14;
    }
    vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
    
  }

  /**
   * Bounds check for 0 to 8, the indices of tablero.
   */
  private boolean casillaValida(int num) {
    return num >= 0 && num < tablero.length;
  }

  @Override
  public void errorConexion() {
    // The next touch sees estado 15 and goes back to the menu.
    estado = 15;
    vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, (byte) 15, hastaTablas);  
  }
  
  /**
   * Rebuilds a saved game from the keys guardarEstado wrote, replacing -100 (absent) with zero
   * counts and with 21 for hastaTablas. It deletes every key it read and commits once at the end
   * of whichever branch runs, after restarting the phone's move if that is due.
   */
  public void recobrarEstado() {    
    // Clearing the flag first means a stored game is restored only once.
    preferencias.setPref2(CONTINUAR_SESION, false);
    partidasJugadas = preferencias.getPrefInt(PARTIDAS_JUGADAS);
    moviendoIA = preferencias.getPrefBool(MOVIENDO_IA);
    if (partidasJugadas == -100) partidasJugadas = 0;
    jugador1.ganadas = preferencias.getPrefInt(JUGADOR1_GANADAS);
    if (jugador1.ganadas == -100) jugador1.ganadas = 0;
    jugador2.ganadas = preferencias.getPrefInt(JUGADOR2_GANADAS);
    if (jugador2.ganadas == -100) jugador2.ganadas = 0;
    tablas = preferencias.getPrefInt(TABLAS_JUGADAS);
    if (tablas == -100) tablas = 0;
    numFichas = preferencias.getPref(NUMERO_FICHAS_RESTANTES);
    
    // PRIMERO selects jugador1; any other stored value gives jugador2.
    jugadorActual = (preferencias.getPref(TURNO_SIGUIENTE) == 1) ? jugador1 : jugador2;
    finPartida = preferencias.getPrefBool(FIN_PARTIDA);
   
    primero = preferencias.getPref(PRIMER_MOVIMIENTO);
    vista.partidasJugadas = partidasJugadas;
    
    for (byte i = 0; i < 9; i++) {
      tablero[i] = preferencias.getPref(CASILLA_ + i);      
    }  
    for (byte i = 0; i < 3; i++) {
      jugador1.posFichas[i] = preferencias.getPref(JUGADOR1_INDICE_ + i);   
      jugador2.posFichas[i] = preferencias.getPref(JUGADOR2_INDICE_ + i);
    }   
    
    jugador1.indice = preferencias.getPref(JUGADOR1_INDEX);
    jugador2.indice = preferencias.getPref(JUGADOR2_INDEX);
    hastaTablas = preferencias.getPref(HASTA_TABLAS);
    if (hastaTablas == -100) hastaTablas = 21;
    // The saved estado is restored too, so a game saved with the exit window open reopens with it.
    estado = preferencias.getPref(ESTADO);    
    vista.inicializar(tablas);
    // Only a finished game has a stored tipoFin to show.
    if (finPartida) {
      tipoFin = preferencias.getPref(TIPO_FIN);
      vista.setTipoFin(tipoFin, jugadorActual.nombre, multijugador);
    }   
    preferencias.borraPreferencia(PARTIDAS_JUGADAS);
    preferencias.borraPreferencia(JUGADOR1_GANADAS);
    preferencias.borraPreferencia(JUGADOR2_GANADAS);
    preferencias.borraPreferencia(TABLAS_JUGADAS);
    preferencias.borraPreferencia(NUMERO_FICHAS_RESTANTES);
    preferencias.borraPreferencia(TURNO_SIGUIENTE);
    preferencias.borraPreferencia(FIN_PARTIDA);
    preferencias.borraPreferencia(PRIMER_MOVIMIENTO);    
    for (byte i = 0; i < 9; i++) {
      preferencias.borraPreferencia(CASILLA_ + i);      
    } 
    for (byte i = 0; i < 3; i++) {
      preferencias.borraPreferencia(JUGADOR1_INDICE_ + i);
      preferencias.borraPreferencia(JUGADOR2_INDICE_ + i);
    }
    preferencias.borraPreferencia(JUGADOR1_INDEX);
    preferencias.borraPreferencia(JUGADOR2_INDEX);
    preferencias.borraPreferencia(HASTA_TABLAS);
    preferencias.borraPreferencia(ESTADO);
    preferencias.borraPreferencia(TIPO_FIN);
    preferencias.borraPreferencia(MOVIENDO_IA);
    vista.aDibujar(tablero, jugador1, jugador2, tablas, jugadorActual, finPartida, estado, hastaTablas);    
    // If it was the phone's turn in an unfinished game, its move resumes. A move that was
    // mid-animation is replayed from the saved positions; otherwise a new search is run.
    if (numerojugadores == 0 && jugadorActual == jugador2 && !finPartida) {
      turnoTelefono = true;
      // The task object is created even when no search runs, because mueveFichaIA's delayed steps
      // return early while enSegundoPlano is null.
      enSegundoPlano = new EnSegundoPlano(context);
      if (moviendoIA) {
        jugadorActual.posAct = preferencias.getPref(POS_ACT_GUARDAR);
        jugadorActual.posNueva = preferencias.getPref(POS_NUEVA_GUARDAR);
        jugadorActual.posVieja = preferencias.getPref(POS_VIEJA_GUARDAR);
        preferencias.borraPreferencia(POS_ACT_GUARDAR);
        preferencias.borraPreferencia(POS_NUEVA_GUARDAR);
        preferencias.borraPreferencia(POS_VIEJA_GUARDAR);
        preferencias.commit();
        // iniciarJugadaIA must run first: it sets moviendo and starts the redraw timer that
        // mueveFichaIA stops.
        iniciarJugadaIA();
        mueveFichaIA();        
      }
      else {
        enSegundoPlano.execute(0);
        preferencias.commit();
      }      
    }
    else {
      preferencias.commit();
    }
  }

  @Override
  public void inicializar() {
    finPartida = false;
    ultimacasilla = 0;
    moviendoIA = false;
    // se alterna quien empieza cada partida
    if (primero != SEGUNDO && primero != -1) {
      primero = SEGUNDO;
      jugadorActual = jugador2;
      if (numerojugadores == 0) turnoTelefono = true;
    }
    else {
      primero = PRIMERO;
      jugadorActual = jugador1;
    }
    if (modo == 0) {
      numFichas = 9;
    }
    else {
      numFichas = 6;
      // posFichas are reset to -1 only for games against the phone; the three slots are then
      // filled through indice, which is reset to 0 below.
      if (numerojugadores == 0) {
        for (byte i = 0; i < 3; i++) {
          jugador2.posFichas[i] = -1;
          jugador1.posFichas[i] = -1;
        }
      }
    }
    jugador1.indice = 0;
    jugador2.indice = 0;
    Arrays.fill(tablero, (byte) 0);
    vista.fase1 = true;
    vista.partidasJugadas = partidasJugadas;
    vista.inicializar(tablas);
    hastaTablas = 21;
    vista.aDibujar(tablero, jugador1, jugador2, tablas, jugadorActual, finPartida, estado, (byte) 21);
    // turnoTelefono is set above only when jugador2 opens against the phone, and then the search
    // starts at once.
    if (turnoTelefono) {
      enSegundoPlano = new EnSegundoPlano(context);
      enSegundoPlano.execute(0);
    }
  }  

  public View getVista() {
    return vista;
  }

  /**
   * Single entry point for touches. numeroCasilla is a board cell 0 to 8, a button number (25
   * exit, 9 new game, 6 menu, 0 to 3 and 8 in the exit window) or -1 for none; arriba is false on
   * press and true on release. It also receives the phone's landed move from mueveFichaIA as (-1,
   * false).
   */
  @Override
  public void pulsado(byte numeroCasilla, boolean arriba) {
	  
    // Marks are rebuilt on every call, so each branch below puts back the marks it still needs.
    borraCursores(tablero.length); // limpia los cursores
    
    // In estado 14 any touch leaves for screen 1.
    if (estado == 14) {
    	    	
      estado = 5;      
      cambioPantalla.cambiarPantalla((byte) 1);
      return;
    }
    if (estado == 13 || estado == 15) {
    	
      volverMenu();
      return;
    }      
    
   
    if (estado == 4) {
    	
      if (numeroCasilla == SALIR) {
    	 
        if (!arriba) {
        
          if (preferencias.sonido) efectoSonido.play(jugarApretado, 1, 1, 0, 0, 1);
          apretado = true;
          vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
        }
        else {
          if (apretado) {
            if (preferencias.sonido) efectoSonido.play(jugarSoltado, 1, 1, 0, 0, 1);
            apretado = false;
            estado = SALIR_5EN1;
            if (helpBluetooth != null) helpBluetooth.mandarJugada("estadosalir");
          }
          vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
        }
      }
      else {
    	  
        if (!finPartida) {
        	
          if (turnoTelefono) {//si es el turno del telefono entramos en esta linea
            // While moviendo is set the phone's piece has not landed, so user touches during its
            // turn are ignored. Once mueveFichaIA clears it and calls this method, the phone's
            // placement or move is counted here.
            if (moviendo) return;
      
            numFichas--;
        
            // In the moving phase numFichas is already 0 or below, so it goes negative and every
            // phone move counts. For example, after placement it is 0; the next phone move makes
            // it -1 and lowers hastaTablas.
            if (modo == 1 && numFichas < 1) hastaTablas--;
        
            cambioJugador();
            vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
            return;
          }
          // During the remote player's turn in a Bluetooth game, local touches do nothing.
          if (jugadorActual == jugador2 && multijugador == 1 && !finPartida) return;    
          
          if (numeroCasilla != -1) ultimacasilla = numeroCasilla;
          // While placements remain the touch places a piece; after that, modo 1 moves pieces
          // through moverModo2.
          if (numFichas > 0) {//cuantas piedras me quedan    
            // A release off every button or cell (-1) places nothing.
            if (numeroCasilla == -1) {
              vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
              return;
            }
            casillaActual = numeroCasilla; //seleccionada casilla
            
            // Occupied cell: it gets a red mark and the remote side is told with mal.
            if (tablero[numeroCasilla] != 0) {
              tablero[numeroCasilla] += 100;
              if (helpBluetooth != null) helpBluetooth.mandarJugada("mal:"+numeroCasilla);
        	  
            }
            else {
              // In modo 1 the cell goes into the next posFichas slot; indice runs 0, 1, 2 over the
              // three placements.
              if (modo == 1) jugadorActual.posFichas[jugadorActual.indice++] = numeroCasilla;
              jugadorActual.posAct = numeroCasilla;
              tablero[numeroCasilla] = jugadorActual.ficha;
              numFichas--;
              if (modo == 1 && numFichas < 1) hastaTablas--;
              // The remote side receives the bare cell number.
              if (helpBluetooth != null) helpBluetooth.mandarJugada(numeroCasilla+"");
              cambioJugador();
            }
          }
          else {                                  
            moverModo2(numeroCasilla, arriba);
          }                
          vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
        }
        else {
          // After the game ends only buttons 9 and 6 highlight on press; on release they act even
          // without a recorded press.
          if (!arriba) {
            if (!apretado) {
              if (numeroCasilla == 9 || numeroCasilla == 6) {
                if (preferencias.sonido) efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1);
                apretado = true;
                vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
              }
            }
            else {
              if (preferencias.sonido) efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1);
              apretado = false;
              vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
            }            
          }
          else {
            if (apretado) {
              if (preferencias.sonido) efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1);
              apretado = false;
            }
            if (numeroCasilla == 9) {// nueva partida
              ((Principal) context).pedirPublicidad();
              if (helpBluetooth != null) helpBluetooth.mandarJugada("nuevapartida");
              inicializar();
            }
            else if (numeroCasilla == 6) {
              if (helpBluetooth != null) helpBluetooth.mandarJugada("menujuego");
              volverMenu();              
            }
          }
        }
      }
    }
    
    else if (estado == SALIR_5EN1) {
      // Exit window: a press highlights, and the release picks an option by number.
      if (!arriba) {
        if (preferencias.sonido) efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1);
        apretado = true;
        vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
      }
      else {
        if (apretado) {
          if (preferencias.sonido) efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1);
          apretado = false;
        }        
        switch (numeroCasilla) {
          case 0: //opcion de "continuar"
            if (helpBluetooth != null) helpBluetooth.mandarJugada("continuar");
            vuelveAJugar();            
            break;
          case 1: //opcion de "menujuego"
            if (helpBluetooth != null) helpBluetooth.mandarJugada("menujuego");
            volverMenu();
            break;            
          case 2: //opcion de "menuprincipal"
            if (helpBluetooth != null) helpBluetooth.mandarJugada("menujuego");
            if (helpBluetooth != null) helpBluetooth.apagaBluetooth();
            estado = 5;
            cambioPantalla.cambiarPantalla((byte) 1);
            break;
          case 3: //opcion de "salir"
            if (helpBluetooth != null) helpBluetooth.mandarJugada("menujuego");
            cerrar.cambiarCerrar();
            estado = 4;
            cambioPantalla.cambiarPantalla((byte) 0);
            break;
          // Toggles sound and stores the setting at once, then stays in the window.
          case 8:
            preferencias.sonido = !preferencias.sonido;
            preferencias.setPref2("sonido", preferencias.sonido);
            preferencias.commit();
            vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
            break;
          default:
            vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
            break;
        }
      }      
    }
  }
  
  /**
   * Removes one mark per cell from the first tam cells: 100 if the value is at least 100,
   * otherwise 10 if it is at least 10. For example, 101 becomes 1, 12 becomes 2, and 2 stays 2.
   */
  public void borraCursores(int tam) {
    for (byte i = 0; i < tam; i++) {
      if (tablero[i] >= 100) tablero[i] -= 100;
      else if (tablero[i] >= 10) tablero[i] -= 10;
    }   
  }
  
  @Override
  public void aEstadoSalir()
  {
	// Only sets estado, or changes screen; it does not call aDibujar.
	if (estado == 14) {
      if (helpBluetooth != null) helpBluetooth.mandarJugada("menuprincipal");
      estado = 5;      
      cambioPantalla.cambiarPantalla((byte) 1);
    }
	else
	{
    	estado=SALIR_5EN1;// muestra la ventana de salir
        if (helpBluetooth != null) helpBluetooth.mandarJugada("menujuego");
	    }
  }
  
  @Override
  public void aMenuPrincipal() {
	 // Needs helpBluetooth to be set, which happens only on the Bluetooth path.
	 helpBluetooth.apagaBluetooth();
	 estado = 5;
	 cambioPantalla.cambiarPantalla((byte) 1);
    
  }
	  
  @Override
  public void volverMenu() {
	  // estado 5 makes a later guardarEstado add the session's counts to the totals instead of
	  // storing the game.
	  estado = 5;
    if (helpBluetooth != null) helpBluetooth.onStop();
    cambioPantalla.cambiarPantalla((byte) 2);
  }  
  
  @Override
  public void volverSinConectar() {
	  estado = 5;
	  if (helpBluetooth != null) helpBluetooth.onStop();
	  cambioPantalla.cambiarPantalla((byte) 2);
	  
  }
 
  /**
   * Moving phase of modo 1, driven by a press then a release; pulsado has already cleared all
   * marks. A press with no piece chosen either selects an own piece (green mark, poner set, indice
   * found) or marks the cell red. A press with a piece already chosen reselects another own piece,
   * or marks the target green if it is empty and reachable and red otherwise. A release with a
   * piece chosen moves it to a legal empty target and passes the turn.
   */
  public void moverModo2(byte numeroCasilla, boolean pulsado) {
    if (!pulsado) {
      if (!jugadorActual.poner) {
        if (tablero[numeroCasilla] == jugadorActual.ficha) {
          tablero[numeroCasilla] += 10;
          jugadorActual.posFicha = numeroCasilla;
          // indice becomes the posFichas slot holding this cell; the release step updates that
          // slot.
          for (byte i = 0; i < 3; i++) {
            if (jugadorActual.posFichas[i] == numeroCasilla) {
              jugadorActual.indice = i;
              break;
            }
          }
          if (helpBluetooth != null) helpBluetooth.mandarJugada("bien:"+numeroCasilla);
          jugadorActual.poner = true;
        }
        else {
          tablero[numeroCasilla] += 100;
          
          ultimacasilla = numeroCasilla;
          
          if (helpBluetooth != null) helpBluetooth.mandarJugada("mal:"+numeroCasilla);
        }
      }
      else {
        // Touching another own piece restarts the selection: poner is reset and pulsado runs
        // again, which clears the marks and ends in the selecting branch above.
        if (tablero[numeroCasilla] == jugadorActual.ficha) {
          jugadorActual.posFicha = numeroCasilla;
          for (byte i = 0; i < 3; i++) {
            if (jugadorActual.posFichas[i] == numeroCasilla) {
              jugadorActual.indice = i;
              break;
            }
          }
          jugadorActual.segundaPulsacion = false;
          jugadorActual.poner = false;
          pulsado(numeroCasilla, false);
          return;
        }        
        if (tablero[numeroCasilla] == 0 && comprobaciones.movLegal(jugadorActual.posFicha, numeroCasilla, jugadorActual.ficha)) {
          tablero[numeroCasilla] += 10;
          ultimacasilla = numeroCasilla;
        }
        else {
          tablero[numeroCasilla] += 100;
          ultimacasilla = numeroCasilla;
          jugadorActual.segundaPulsacion = false;
        }
        // Puts back the chosen piece's green mark that borraCursores erased.
        tablero[jugadorActual.posFicha] += 10;
      }
    }
    else {
      if (jugadorActual.poner) {
        if (preferencias.sonido) efectoSonido.play(sonidoPonerFicha, 1, 1, 0, 0, 1);
        // Legality is tested from posFichas[indice], the slot found at the press.
        if (numeroCasilla != -1 && tablero[numeroCasilla] == 0 && numeroCasilla != -1 && comprobaciones.movLegal(jugadorActual.posFichas[jugadorActual.indice], numeroCasilla, tablero[numeroCasilla])) {
          if (!jugadorActual.segundaPulsacion) {
            tablero[numeroCasilla] = jugadorActual.ficha;
            tablero[jugadorActual.posFichas[jugadorActual.indice]] = 0;
            jugadorActual.posFichas[jugadorActual.indice] = numeroCasilla;
            jugadorActual.poner = false;
            // moverModo2 is reached only when numFichas is not above 0, so every move here counts
            // toward hastaTablas.
            if (modo == 1 && numFichas < 1) hastaTablas--;
            jugadorActual.poner = false;
            jugadorActual.posFicha = -1;
            jugadorActual.elegir = false;
            if (helpBluetooth != null) helpBluetooth.mandarJugada("poner"+":"+numeroCasilla);
            cambioJugador();
          }
        }        
        // Keeps the chosen piece green after a release that did not move it.
        if (jugadorActual.posFicha != -1) tablero[jugadorActual.posFicha] += 10;    
      }
      else {
        // No piece chosen: the red mark of the press, erased at the start of pulsado, is put back.
        if (ultimacasilla != -1) tablero[ultimacasilla] += 100;
      }
    }
  }
  
  @Override
  public void vuelveAJugar() {
    estado = 4;
    vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
  }
  
  /**
   * Sets estado 3, the same value as SALIR_5EN1, so touches then drive the exit window.
   */
  public void ventanaSalir() {
    estado = 3;
    vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
  }
  
  /**
   * Called after the current player's piece is on the board, while jugadorActual is still the
   * mover.
   */
  public void cambioJugador() {
    // The phone's sound is played in mueveFichaIA, so it is skipped here. In modo 0 jugador1 gets
    // the circle sound and jugador2 the X sound, the same X the phone plays.
    if (!(numerojugadores == 0 && jugadorActual == jugador2)) {
      if (modo == 0) {
        if (jugadorActual == jugador1) {
          if (preferencias.sonido) efectoSonido.play(sonidoCirculo, 1, 1, 0, 0, 1);
        }
        else {
          if (preferencias.sonido) efectoSonido.play(sonidoX, 1, 1, 0, 0, 1);
        }
      }
      else {
        if (preferencias.sonido) efectoSonido.play(sonidoPonerFicha, 1, 1, 0, 0, 1);
      }
    }
      
    // Only the mover's ficha can have just made a line, so only that ficha is checked.
    if (comprobaciones.compruebaGanador(tablero, jugadorActual.ficha)) {
      borraCursores(9);
      jugadorActual.ganadas++;
      partidasJugadas++;
      finPartida = true;
      // && binds tighter than ||. Since the constructor leaves multijugador at 1 or 3, a win by
      // jugador2 with numerojugadores 0 or 1 gives tipoFin 1 and passes multijugador. A win by
      // jugador1 gives tipoFin 2 with its name.
      if (!((numerojugadores == 0 || numerojugadores == 1 && multijugador != 0) && jugadorActual == jugador2)) {
        tipoFin = 2;
        vista.setTipoFin((byte) 2, jugadorActual.nombre, (byte) 0);
        if (turnoTelefono) turnoTelefono = false;
      }
      else {
        tipoFin = 1;
        vista.setTipoFin((byte) 1, jugadorActual.nombre, multijugador);
        if (turnoTelefono) turnoTelefono = false;
      }      
    }
    else if (numFichas == 0 && modo == 0) {
      borraCursores(9);
      tablas++;
      finPartida = true;
      partidasJugadas++;
      if (turnoTelefono) turnoTelefono = false;
      tipoFin = 0;
      vista.setTipoFin((byte) 0, null, (byte) 0);
    }
    else {      
      // The last placement in modo 1 switches the view out of the placement phase.
      if (numFichas == 0 && modo == 1) vista.fase1 = false;
      // Reaches 0 after 21 counted steps, which are the last placement and 20 moves.
      if (hastaTablas <= 0) {
        finPartida = true;
        tablas++;
        partidasJugadas++;
        if (turnoTelefono) turnoTelefono = false;
        tipoFin = 0;
        vista.setTipoFin((byte) 0, null, (byte) 0);
      }
      else {
        if (jugadorActual == jugador1) {
          jugadorActual = jugador2;
          // The phone's search starts here, right after the user's move.
          if (numerojugadores == 0) {
            turnoTelefono = true;
            enSegundoPlano = new EnSegundoPlano(context);
            enSegundoPlano.execute(0);
          }
        }
        else {
          if (numerojugadores == 0) turnoTelefono = false;
          jugadorActual = jugador1;
        }
      }
    }
    
  }
  
  /**
   * Starts the waiting display for a phone move; it runs on the UI thread before the search.
   */
  private void iniciarJugadaIA() {
    // moviendo stays true until mueveFichaIA places the piece. Meanwhile pulsado ignores the
    // phone's turn. It is set here, on the UI thread, before the search starts.
    moviendo = true;
    // Start time of the search; mueveFichaIA uses it to stretch the wait to 750 ms.
    tiempo = System.currentTimeMillis();
    vista.setBuscandoJugada();
    // The Timer thread asks for a redraw every 10 ms. postInvalidate is used because that thread
    // is not the UI thread. The timer is stopped in mueveFichaIA's second step or in atras.
    timer = new Timer();
    timerTask = new TimerTask() {
      
      @Override
      public void run() {     
        if (vista == null) return;
        vista.postInvalidate();
      }
    };
    timer.schedule(timerTask, 0, 10);
  }
  
  private void mueveFichaIA() {
    moviendoIA = true;
    // The board is copied before the delay and the highlight, so if the game is saved before the
    // piece lands it stores the position without the phone's pending move. Restoring then replays
    // the move exactly once.
    tableroGuardar = new byte[9];
    for (byte i = 0; i < 9; i++) {
      tableroGuardar[i] = tablero[i];          
    }
    posActGuardar = jugadorActual.posAct;
    posViejaGuardar = jugadorActual.posVieja;
    posNuevaGuardar = jugadorActual.posNueva;
    // vista is null after atras, and then nothing more runs.
    if (vista == null) return;
    // Pads the wait so the target appears 750 ms after the search began. A 200 ms search waits 550
    // ms more; a 900 ms search waits 0.
    tiempoTranscurrido = System.currentTimeMillis() - tiempo;
    if (tiempoTranscurrido < 750) tiempoTranscurrido = (750 - tiempoTranscurrido);    
    else tiempoTranscurrido = 0;
    new Handler().postDelayed(new Runnable() {
      
      @Override
      public void run() {
        // atras sets enSegundoPlano to null, which stops the steps of a game that has been left.
        if (enSegundoPlano == null) return;
        // First step: green mark on the target, and in modo 3 with no placements left a red mark
        // on the origin.
        tablero[jugadorActual.posNueva] += 10;
        if (modo == 3 && numFichas <= 0) tablero[jugadorActual.posVieja] += 100;
        vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
        // 275 ms later the piece lands.
        new Handler().postDelayed(new Runnable() {
          
          @Override
          public void run() {
            if (enSegundoPlano == null) return;
            vista.setBuscandoJugada();
            if (timerTask != null) {
              timerTask.cancel();
              timer.cancel();
            }         
            if (modo == 0) {
              if (preferencias.sonido) efectoSonido.play(sonidoX, 1, 1, 0, 0, 1);                      
            }
            else {
              // With no placements left the phone moves a piece, so the origin is emptied.
              if (numFichas <= 0) tablero[jugadorActual.posVieja] = 0;
              if (preferencias.sonido) efectoSonido.play(sonidoPonerFicha, 1, 1, 0, 0, 1);
            }
            // Overwrites the target's green mark with the ficha.
            tablero[jugadorActual.posNueva] = jugadorActual.ficha;
            ultimacasilla = jugadorActual.posAct;
            // moviendo must be false before the pulsado call below, or its turnoTelefono branch
            // would return without counting the move.
            moviendo = false;
            // The phone's piece is already on the board. Passing -1 through pulsado goes into the
            // turnoTelefono branch, which counts the piece and changes turn.
            // Se pasa en estado 4 aunque esté abierta la ventana de salir, que luego se redibuja.
            byte estadoVentana = estado;
            estado = 4;
            pulsado((byte) -1, false);     
            estado = estadoVentana;
            if (estado != 4) vista.aDibujar(tablero, jugador1, jugador2, 0, jugadorActual, finPartida, estado, hastaTablas);
            // Cleared last, after the move is counted, so a save from here on stores the real
            // board instead of the snapshot.
            moviendoIA = false;            
          }
        }, 275);
      }
    }, tiempoTranscurrido);   
  }
  
  /**
   * Does one of two jobs depending on estado. With 5, the player left for a menu: the session's
   * counts are added to the stored totals, the continue flag is cleared and estado goes back to 4.
   * With any other estado the whole game is stored for recobrarEstado.
   */
  private void guardarEstado() {    
    if (estado == 5) {
      preferencias.setPref2(CONTINUAR_SESION, false);
      if (numerojugadores == 0) {
        if (modo == 0) {
          // Against the phone, jugador1's wins are the stored wins and jugador2's wins the stored
          // losses.
          preferencias.setPref2("pjugadasTERModo1UnJugador", preferencias.getPrefInt("pjugadasTERModo1UnJugador")+partidasJugadas);
          preferencias.setPref2("pganadasTERModo1", preferencias.getPrefInt("pganadasTERModo1")+jugador1.ganadas);
          preferencias.setPref2("pperdidasTERModo1", preferencias.getPrefInt("pperdidasTERModo1")+jugador2.ganadas);
          preferencias.setPref2("pempatadasTERModo1", preferencias.getPrefInt("pempatadasTERModo1")+tablas);
        }
        else {
          preferencias.setPref2("pjugadasTERModo2UnJugador", preferencias.getPrefInt("pjugadasTERModo2UnJugador")+partidasJugadas);
          preferencias.setPref2("pganadasTERModo2", preferencias.getPrefInt("pganadasTERModo2")+jugador1.ganadas);
          preferencias.setPref2("pperdidasTERModo2", preferencias.getPrefInt("pperdidasTERModo2")+jugador2.ganadas);
          preferencias.setPref2("pempatadasTERModo2", preferencias.getPrefInt("pempatadasTERModo2")+tablas);
        }        
      }
      else {
        // Two-player games keep only the count of games played.
        if (modo == 0) {
          preferencias.setPref2("pjugadasTERModo1DosJugadores", preferencias.getPrefInt("pjugadasTERModo1DosJugadores")+partidasJugadas);
        }
        else if (modo == 1) {
          preferencias.setPref2("pjugadasTERModo2DosJugadores", preferencias.getPrefInt("pjugadasTERModo2DosJugadores")+partidasJugadas);
        }
      }
      
      // These local names shadow the int field partidasJugadas, which is why the field is read as
      // this.partidasJugadas below.
      String partidasJugadas = null, partidasGanadas = null, partidasPerdidas = null, partidasEmpatadas = null;  
      
      // Picks the statistic keys for levels 0, 1 and 2, each split by modo.
      switch (nivel) {
        case 0:
          if (modo == 0) {
            partidasJugadas = "pjugadasTERModo1Nivel0";
            partidasGanadas = "pganadasTERModo1Nivel0";
            partidasPerdidas = "pperdidasTERModo1Nivel0";
            partidasEmpatadas = "pempatadasTERModo1Nivel0";
          }
          else {
            partidasJugadas = "pjugadasTERModo2Nivel0";
            partidasGanadas = "pganadasTERModo2Nivel0";
            partidasPerdidas = "pperdidasTERModo2Nivel0";
            partidasEmpatadas = "pempatadasTERModo2Nivel0";
          }
          break;
        case 1:
          if (modo == 0) {
            partidasJugadas = "pjugadasTERModo1Nivel1";
            partidasGanadas = "pganadasTERModo1Nivel1";
            partidasPerdidas = "pperdidasTERModo1Nivel1";
            partidasEmpatadas = "pempatadasTERModo1Nivel1";
          }
          else {
            partidasJugadas = "pjugadasTERModo2Nivel1";
            partidasGanadas = "pganadasTERModo2Nivel1";
            partidasPerdidas = "pperdidasTERModo2Nivel1";
            partidasEmpatadas = "pempatadasTERModo2Nivel1";
          }
          break;
        case 2:
          if (modo == 0) {
            partidasJugadas = "pjugadasTERModo1Nivel2";
            partidasGanadas = "pganadasTERModo1Nivel2";
            partidasPerdidas = "pperdidasTERModo1Nivel2";
            partidasEmpatadas = "pempatadasTERModo1Nivel2";
          }
          else {
            partidasJugadas = "pjugadasTERModo2Nivel2";
            partidasGanadas = "pganadasTERModo2Nivel2";
            partidasPerdidas = "pperdidasTERModo2Nivel2";
            partidasEmpatadas = "pempatadasTERModo2Nivel2";
          }
          break;
      }
      
      // The per-level statistics are those of the games against the phone.
      if (numerojugadores == 0) {
      preferencias.setPref2(partidasJugadas, preferencias.getPrefInt(partidasJugadas)+this.partidasJugadas);
      preferencias.setPref2(partidasGanadas, preferencias.getPrefInt(partidasGanadas)+jugador1.ganadas);
      preferencias.setPref2(partidasPerdidas, preferencias.getPrefInt(partidasPerdidas)+jugador2.ganadas);
      preferencias.setPref2(partidasEmpatadas, preferencias.getPrefInt(partidasEmpatadas)+tablas);
      }
      
      // Setting estado back to 4 keeps a later call from adding the same counts again.
      estado = 4;        
      preferencias.commit();
      return;
    }
    // In the middle of a phone move the snapshot is stored, so recobrarEstado replays the move
    // from the saved positions.
    if (moviendoIA) {
      preferencias.setPref2(MOVIENDO_IA, true);
      for (byte i = 0; i < 9; i++) {
        preferencias.setPref2(CASILLA_ + i, tableroGuardar[i]);      
      }
      preferencias.setPref2(POS_VIEJA_GUARDAR, posViejaGuardar);
      preferencias.setPref2(POS_ACT_GUARDAR, posActGuardar);
      preferencias.setPref2(POS_NUEVA_GUARDAR, posNuevaGuardar);
    }
    else {
      preferencias.setPref2(MOVIENDO_IA, false);
      for (byte i = 0; i < 9; i++) {
        preferencias.setPref2(CASILLA_ + i, tablero[i]);      
      }
    }
    preferencias.setPref2(CONTINUAR_SESION, true);
    // The game's own settings are stored, so the constructor can override whatever the menu holds.
    preferencias.setPref2(NUMERO_JUGADORES_PARTIDA, numerojugadores);
    preferencias.setPref2(NIVEL_PARTIDA, nivel);
    preferencias.setPref2(MODO_PARTIDA, modo);
    preferencias.setPref2(PARTIDAS_JUGADAS, partidasJugadas);
    preferencias.setPref2(JUGADOR1_GANADAS, jugador1.ganadas);
    preferencias.setPref2(JUGADOR2_GANADAS, jugador2.ganadas);
    preferencias.setPref2(TABLAS_JUGADAS, tablas);
    preferencias.setPref2(NUMERO_FICHAS_RESTANTES, numFichas);
    preferencias.setPref2(TURNO_SIGUIENTE, (jugadorActual == jugador1) ? PRIMERO : SEGUNDO);
    preferencias.setPref2(FIN_PARTIDA, finPartida);
    preferencias.setPref2(TIPO_FIN, tipoFin);
    preferencias.setPref2(PRIMER_MOVIMIENTO, primero);
    preferencias.setPref2(HASTA_TABLAS, hastaTablas);
    for (byte i = 0; i < 3; i++) {
      preferencias.setPref2(JUGADOR1_INDICE_ + i, jugador1.posFichas[i]);
      preferencias.setPref2(JUGADOR2_INDICE_ + i, jugador2.posFichas[i]);
    }
    preferencias.setPref2(JUGADOR1_INDEX, jugador1.indice);
    preferencias.setPref2(JUGADOR2_INDEX, jugador2.indice);
    preferencias.setPref2(ESTADO, estado);    
    preferencias.commit();
  }

  Comprobaciones comprobaciones;
  Activity context;  

  /**
   * Cancels the background search and the timer first, so no phone move lands after the view is
   * gone. It then saves, removes the view and releases the sound pool.
   */
  public void atras() {
    if (enSegundoPlano != null) {
      enSegundoPlano.cancel(true);
      enSegundoPlano = null;
    }
    if (timerTask != null) {
      timerTask.cancel();
      timer.cancel();
    }
    // jugadorActual is still null when no game began, for example when the Bluetooth setup never
    // reached iniciarOnline.
    if (jugadorActual != null) guardarEstado();
    escenario.removeView(vista);
    vista.borrar();
    vista = null;   
    efectoSonido.release();
    efectoSonido = null;    
  }
  
  /**
   * One phone move. onPreExecute and onPostExecute run on the UI thread around the search in
   * doInBackground. A cancelled AsyncTask skips onPostExecute, so atras keeps the move from
   * landing.
   */
  public class EnSegundoPlano extends AsyncTask<Integer, String, Void>{

    WeakReference<Activity> context;
    boolean muestraProgreso = false;
            
    public EnSegundoPlano(Activity context) 
    {
        this.context = new WeakReference<Activity>(context);
    }
    
    @Override
    protected void onPreExecute() {
      // After atras vista is null and no waiting display starts.
      if (vista == null) return;
      iniciarJugadaIA();
    }
    
    @Override
    protected Void doInBackground(Integer... params) 
    {      
      // The search works on a copy, so drawing and touches keep reading tablero unchanged
      // meanwhile. mueveFichaIA then reads the result from jugadorActual's posNueva, posVieja and
      // posAct.
      byte[] tableroCopia = new byte[9];
      System.arraycopy(tablero, 0, tableroCopia, 0, 9);
      jugador2.movimiento(tableroCopia, jugador1, numFichas, comprobaciones);           
      return null;
    }
    
    
    @Override
    protected void onCancelled() {
      super.onCancelled();
    }
    
    @Override
    protected void onPostExecute(Void result) {
      // Back on the UI thread, the found move is shown and placed.
      mueveFichaIA();
    }
    
  }
    
}
