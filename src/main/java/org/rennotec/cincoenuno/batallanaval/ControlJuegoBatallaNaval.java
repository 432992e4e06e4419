/*
 * Runs a Battleship match on an Android screen. It takes board taps and button presses from the
 * view, moves each game through fleet placement, confirmation, handover and shooting, and redraws
 * the view after the changes. Two Jugador objects share the work through jugadorActual and
 * jugadorContrario, which cambioJugador swaps. Against the phone, the second player is an IA whose
 * placement and shots run in an AsyncTask and then resolve after Handler pauses. In Bluetooth
 * play, HelpBluetooth messages drive the same paths: local taps are sent to the peer, and the
 * peer's taps are replayed on the local boards. guardarEstado writes a running game to
 * Preferencias and recobrarEstado reads it back and deletes it, so both must keep the same keys
 * and branches.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import org.rennotec.cincoenuno.BluetoothDialog;
import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.CasillaPulsada;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.HelpBluetooth;
import org.rennotec.cincoenuno.JugadorOnline;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.Principal;
import org.rennotec.cincoenuno.R;

/**
 * Serves as three callback targets: pulsada for board cells, pulsado for buttons, and the
 * JugadorOnline methods for Bluetooth events. All of them change the shared fields below and show
 * the result through vista.aDibujar with both players, the current player, estadoFlujo and estado.
 */
public class ControlJuegoBatallaNaval implements BotonPulsado, CasillaPulsada, JugadorOnline{
	/**
	 * Sent as the fourth field of the mandarnombre message and compared when one arrives. A peer
	 * whose value differs runs another game, and estado becomes 14.
	 */
	private static final String CLASS_LOG="ControlJuegoBatallaNaval.";
	boolean log;
	
	/**
	 * The view holds the same Jugador objects, so it draws whatever this controller changes. atras
	 * sets it to null, and the pending delayed steps check that to stop.
	 */
	EscenarioJuegoBatallaNaval vista;
	
	Activity activity;
	//Para centrar el escenario y volver al menú principal
	CambioPantalla cambioPantalla;
	/**
	 * Parent layout: the constructor adds the view to it and atras removes it.
	 */
	RelativeLayout escenario;
	RelativeLayout.LayoutParams escenarioParams;  
	
	Cerrar cerrar;
	
	boolean ajugar;
	
	Preferencias preferencias;
	/**
	 * Source of the random orientation and start cell in colocaFlotaAutoMagicamente.
	 */
	Random azar;
	/**
	 * jugadorActual and jugadorContrario always point at jugador1 and jugador2 in some order.
	 * Shots read the opponent's own board and write the shooter's enemy board.
	 */
	public Jugador jugador1,jugador2,jugadorActual,jugadorContrario;
	
	//Estados de juego		
	public Jugador provisional;
	/**
	 * While playing, true after a first tap has armed a shot at oldX,oldY, so the next tap on that
	 * cell fires. colocarFlota reuses it to hold whether the finger was lifted.
	 */
	boolean definitivo;
	/**
	 * Game flow: COLOCAR_FLOTA while ships are placed, CAMBIO_JUGADOR_1 once all seven are down
	 * and confirmation is awaited, CAMBIO_JUGADOR_2 for a handover or while waiting for the peer,
	 * JUGANDO, EN_ESPERA for the pause after a miss, and FIN_PARTIDA.
	 */
	public byte estadoFlujo;
	/**
	 * True until both fleets are confirmed. It decides whether a handover and the phone's task go
	 * back to placing or on to shooting.
	 */
	boolean colocandoFlota;
	/**
	 * Index 0..6 of the ship being handled, or -1 for none. pulsada in COLOCAR_FLOTA indexes
	 * barcos with it, so a ship button press must set it first.
	 */
	byte indice;
	/**
	 * Cell of the armed shot; a tap on any other cell disarms it.
	 */
	byte oldX,oldY;
	
	/**
	 * This field and the ones down to trampeandoGuardar form a snapshot that mueveFichaIA fills
	 * before the phone's shot is applied. guardarEstado writes them while moviendoIA is true.
	 */
	int aciertosJugadorActual;
	
	//MULTIJUGADOR
	boolean turnoTelefono;
	/**
	 * True from the start of mueveFichaIA until the phone's turn ends. While it is true, a save
	 * stores the snapshot taken before the shot instead of the live boards, so a resumed game
	 * replays that shot.
	 */
	boolean moviendoIA;
	byte[][] marPropioJugCont;
	byte disparoXJugadorActual;
	byte disparoYJugadorActual;
	int ganadasJugadorActualGuardar;
	byte[][] marEnemigojugAct;
	byte numDireccionesGuardar;
	boolean direccionEscogidaGuardar;
	byte direccionGuardar,dirAlterGuardar;
	byte oldPosXGuardar,oldPosYGuardar;
	byte prPosXGuardar,prPosYGuardar;
	byte idGuardar;
	ArrayList<Byte> direccionesGuardar;
	boolean trampaGuardar,trampeandoGuardar;
	
	/**
	 * Screen state, separate from estadoFlujo: MENUSALIR during play, SALIR_5E1 for the exit
	 * dialog, 5 once a menu is chosen, 10 for a Bluetooth start, 14 when the peer runs another
	 * game and 15 after a connection error.
	 */
	public byte estado;
	/**
	 * Values of primero, which records who opened the last game so that inicializar can alternate;
	 * 0 means no game yet.
	 */
	final static byte PRIMERO=1;
	final static byte SEGUNDO=2;
	
	static final byte CONTINUAR = 0; 
	final static byte MENU_JUEGO = 1;
	final static byte MENU_PRINCIPAL = 2;
	final static byte SALIR_5E1 = 3;
	final static byte MENUSALIR = 4;
	
	public final static byte COLOCAR_FLOTA = 6;
	public final static byte CONFIRMAR_FLOTA = 7;
	public final static byte CAMBIO_JUGADOR_1 = 8;
	public final static byte JUGANDO = 9;
	public final static byte CAMBIO_JUGADOR_2 = 10;
	public static final byte FIN_PARTIDA = 11;
	public static final byte EN_ESPERA = 12;
	
	/**
	 * Milliseconds between a miss and the next step.
	 */
	final static long PAUSA=450L;
	
	Comprobaciones comprobaciones;
	
	/**
	 * Set by a press and needed by the matching release, so a release without a press does
	 * nothing.
	 */
	boolean apretado;
	
	byte primero;
	/**
	 * 0 plays against the phone, with jugador2 as an IA; 1 is two human players.
	 */
	byte numeroJugadores;
	byte nivel;
	/**
	 * 1 is Bluetooth and 3 is passing one phone between the players; the constructor turns any
	 * other value into 3.
	 */
	byte multijugador;
	
	int partidasJugadas;
	EfectosSonido efectosSonido;
	HelpBluetooth helpBluetooth;
	/**
	 * 0 until the first game's turn order is settled in recibeJugada; it then becomes 2.
	 */
	byte primerMovimientoBluetooth;
	
	/**
	 * Bluetooth role; "client" makes this side move second in the first game.
	 */
	String tipo;
	
	/**
	 * Per-ship keys; each gets the ship index 0..6 appended.
	 */
	private static final String JUGADOR1_BARCOS="jugador1BarcosBN_";
	private static final String JUGADOR1_BARCOS_HV="jugador1BarcosHVBN_";
	private static final String JUGADOR1_BARCOSX="jugador1BarcosXBN_";
	private static final String JUGADOR1_BARCOSY="jugador1BarcosYBN_";
	private static final String JUGADOR1_BARCOSXMAR="jugador1BarcosXMarBN_";
	private static final String JUGADOR1_BARCOSYMAR="jugador1BarcosYMarBN_";
	private static final String JUGADOR2_BARCOS="jugador2BarcosBN_";
	private static final String JUGADOR2_BARCOS_HV="jugador2BarcosHVBN_";
	private static final String JUGADOR2_BARCOSX="jugador2BarcosXBN_";
	private static final String JUGADOR2_BARCOSY="jugador2BarcosYBN_";
	private static final String JUGADOR2_BARCOSXMAR="jugador2BarcosXMarBN_";
	private static final String JUGADOR2_BARCOSYMAR="jugador2BarcosYMarBN_";
	
	/**
	 * Board keys; each gets the flat cell index 0..99 appended, row j times 10 plus column k.
	 */
	private static final String JUGADOR1_MAR_ENEMIGO="jugador1MEBN_";
	private static final String JUGADOR1_MAR_PROPIO="jugador1MPBN_";
	private static final String JUGADOR2_MAR_ENEMIGO="jugador2MEBN_";
	private static final String JUGADOR2_MAR_PROPIO="jugador2MPBN_";
	
	private static final String JUGADOR1_ACIERTOS="jugador1AciertosBN_";
	private static final String JUGADOR2_ACIERTOS="jugador2AciertosBN_";
	/**
	 * Keys for the boards snapshotted before a phone shot; only written while moviendoIA is true.
	 */
	private static final String MAR_ENEMIGO_JUGACT = "marEnemigoJugActBN_";
	private static final String MAR_PROPIO_JUGCONT = "marPropioJugContBN_";
	
	private static final String PARTIDAS_JUGADAS="pjSesionBN";
	
	/**
	 * True while a game is saved to resume; recobrarEstado sets it false first, so one save
	 * resumes only once.
	 */
	private static final String CONTINUAR_SESION="continuarSesionBN";
	private static final String ESTADO = "estadoBN";
	private static final String FIN_PARTIDA_GUARDAR = "finPartidaBN";
	private static final String PRIMER_MOVIMIENTO = "primeroBN";
	
	private static final String JUGADOR1_GANADAS = "jugador1GanadasBN";
	private static final String JUGADOR2_GANADAS = "jugador2GanadasBN";
	private static final String MOVIENDO_IA = "moviendoIABN";
	private static final String DISPARO_X_JUGADOR_ACTUAL = "disparoXJugActBN";
	private static final String DISPARO_Y_JUGADOR_ACTUAL = "disparoYJugActBN";
	private static final String ACIERTOS_JUGADOR_ACTUAL = "aciertosJugActBN";
	private static final String GANADAS_JUGADOR_ACTUAL = "ganadasJugadorActualBN";
	private static final String TRAMPEANDO_GUARDAR = "trampeandoGuardarBN";
	private static final String TRAMPA_GUARDAR = "trampaGuardarBN";
	private static final String NUM_DIRECCIONES_GUARDAR = "numDireccionesGuardarBN";
	private static final String DIRECCIONES_GUARDAR = "direccionesGuardarBN_";
	private static final String DIRECCION_ESCOGIDA_GUARDAR = "direccionEscogidaGuardarBN";
	private static final String DIRECCION_GUARDAR = "direccionGuardarBN";
	private static final String DIR_ALTER_GUARDAR = "dirAlterGuardarBN";
	private static final String OLD_POSX_GUARDAR = "oldPosXGuardarBN";
	private static final String OLD_POSY_GUARDAR = "oldPosYGuardarBN";
	private static final String PR_POSX_GUARDAR = "prPosXGuardarBN";
	private static final String PR_POSY_GUARDAR = "prPosYGuardarBN";
	private static final String ID_GUARDAR = "idGuardarBN";
	private static final String TIPO_FIN = "tipoFinBN";
	private static final String JUGADORACTUAL = "jugadorActualBN";
	private static final String JUGADORACTUAL_BARCOS_DSTIMG0 = "jugadorActualBarcosDstImg0BN_";
	private static final String JUGADORACTUAL_BARCOS_DSTIMG1 = "jugadorActualBarcosDstImg1BN_";
	private static final String JUGADORACTUAL_BARCOS_DSTIMG2 = "jugadorActualBarcosDstImg2BN_";
	private static final String JUGADORACTUAL_BARCOS_DSTIMG3 = "jugadorActualBarcosDstImg3BN_";
	private static final String JUGADORACTUAL_BARCOS_COLOCADOS = "jugadorActualBarcosColocadosBN";
	private static final String JUGADORACTUAL_BARCO_COLOCADO = "jugadorActualBarcoColocadoBN_";
	private static final String TURNO_SIGUIENTE = "turnoSiguienteBN";
	private static final String NUMERO_JUGADORES_PARTIDA = "numeroJugadoresPartidaBN";
	private static final String NIVEL_PARTIDA = "nivelPartidaBN";
	
 	/**
 	 * Builds the view and both players, then starts in one of three ways: it waits for Bluetooth
 	 * when estado is 10, resumes a saved game, or starts a fresh one. A preference read of -100 is
 	 * taken as unset and replaced by a default.
 	 */
 	public ControlJuegoBatallaNaval(Activity activity, RelativeLayout escenario, CambioPantalla cambioPantalla,
 			RelativeLayout.LayoutParams escenarioParams,Preferencias preferencias, Cerrar cerrar){
 		this.activity=activity;
 		this.escenario=escenario;
 		this.cambioPantalla=cambioPantalla;
 		this.escenarioParams=escenarioParams;
 		this.preferencias=preferencias;
 		this.cerrar=cerrar;

 		azar=new Random();
 		estado = preferencias.getPref("jbnestado");
 		if(estado==-100)
 			estado = MENUSALIR;
 		numeroJugadores = preferencias.getPref("numerojugadoresBN");
 		if(numeroJugadores==-100)
 			numeroJugadores=0;
 		nivel = preferencias.getPref("nivelBN");
 		if(nivel==-100)
 			nivel=0;
 		// Una partida guardada sigue con los jugadores y el nivel con que se jugaba, diga lo que
 		// diga el menú.
 		if(estado!=10&&preferencias.getPrefBool(CONTINUAR_SESION)&&preferencias.getPref(NIVEL_PARTIDA)!=-100){
 			numeroJugadores = preferencias.getPref(NUMERO_JUGADORES_PARTIDA);
 			nivel = preferencias.getPref(NIVEL_PARTIDA);
 		}
 		multijugador = preferencias.getPref("multijugadorBN");
 		// The menu shows every value but 1 (Bluetooth) as Local.
 		if(multijugador!=1)
 			multijugador=3;
 		
 		// The sound and the rule checks are created before the view, which receives both.
 		comprobaciones=new Comprobaciones();
 		efectosSonido = new EfectosSonido(activity,preferencias.sonido);
 		
 		jugador1 = new Jugador(activity.getString(R.string.jugador1));
 		jugador1.ganadas=0;
 		// Only against the phone is jugador2 an IA, built with the level; the casts of
 		// jugadorActual to IA elsewhere rely on this.
 		if(numeroJugadores==0)
 			jugador2 = new IA("Teléfono",nivel);
 		else
 			jugador2 = new Jugador(activity.getString(R.string.jugador2));
 		jugador2.ganadas=0;
 		
		primero = 0;

		// The view must get its players, level and count before agregaElements and before it is
		// added to the layout.
		vista = new EscenarioJuegoBatallaNaval(activity,comprobaciones,preferencias,this);
		vista.numeroJugadoresActual = numeroJugadores;
		vista.nivel=nivel;
		vista.jugador1=jugador1;
		vista.jugador2=jugador2;
		vista.agregaElements();
		vista.setCasillaPulsada(this);
		vista.setEfectosSonido(efectosSonido);
		escenario.addView(vista,escenarioParams);
	
		apretado=false;
		partidasJugadas=0;
		// The snapshot arrays must exist before mueveFichaIA copies boards into them.
		marEnemigojugAct = new byte[10][10];
		marPropioJugCont = new byte[10][10];
		direccionesGuardar = new ArrayList<Byte>();
		vista.setTipoMultijugador(multijugador);
		//juego en línea
		if(estado == 10)
		{
			// On the first pass it registers this controller for Bluetooth callbacks and makes the
			// device visible; the game itself starts later in iniciarOnline.
			if(helpBluetooth==null)
			{
				helpBluetooth = ((Principal)activity).getHelpBluetooth(); 
				helpBluetooth.setJugadorOnline(this);
				helpBluetooth.hacerVisible();
			}
		}
		else
		{
			if(preferencias.getPrefBool(CONTINUAR_SESION))
				recobrarEstado();
			else
				inicializar();
		}
		// Sound is switched on or off from the preference after setup.
		efectosSonido.activarSonido(preferencias.sonido);
	}
 	
 	public View getVista(){
 		return vista;
 	}
 	
 	
 	/**
 	 * Reads a game saved by guardarEstado and follows the same branches. Placement states also
 	 * restore the ship sprites and placed flags of the player who was placing; other states
 	 * restore ship data and whose turn it is. Each key is deleted after reading and committed, so
 	 * stale values cannot feed a later resume.
 	 */
 	public void recobrarEstado(){
 		
 		preferencias.setPref2(CONTINUAR_SESION,false);
 		// A resumed game has no ship selected.
 		indice=-1;
 		vista.indice=-1;
 		
 		moviendoIA = preferencias.getPrefBool(MOVIENDO_IA);
 		estado = preferencias.getPref(ESTADO);
 		estadoFlujo = preferencias.getPref(FIN_PARTIDA_GUARDAR);
 		primero = preferencias.getPref(PRIMER_MOVIMIENTO);
 		partidasJugadas = preferencias.getPrefInt(PARTIDAS_JUGADAS);
 		jugador1.ganadas = preferencias.getPrefInt(JUGADOR1_GANADAS);
 		jugador1.aciertos = preferencias.getPref(JUGADOR1_ACIERTOS);
 		jugador2.ganadas = preferencias.getPrefInt(JUGADOR2_GANADAS);
 		jugador2.aciertos = preferencias.getPref(JUGADOR2_ACIERTOS);
 		
 		if(estadoFlujo==ControlJuegoBatallaNaval.COLOCAR_FLOTA || estadoFlujo==ControlJuegoBatallaNaval.CAMBIO_JUGADOR_1)
 		{
 			colocandoFlota=true;
 			
 			if(preferencias.getPrefInt(JUGADORACTUAL)==1)
 			{
 				jugadorActual=jugador1;
 				jugadorContrario=jugador2;
 			}
 			else
 			{
 				jugadorActual=jugador2;
 				jugadorContrario=jugador1;
 			}
 		
 			// Sprite rectangles were saved only for the player who was placing, so they go
 			// straight into vista.barcos.
 			for(byte i=0;i<7;i++)
 			{
 				jugador1.barcos[i].casillas = preferencias.getPref(JUGADOR1_BARCOS+i);
 				jugador1.barcos[i].horizontal = preferencias.getPrefBool(JUGADOR1_BARCOS_HV+i);

 				vista.barcos[i].noPulsada.dstImg[0] = preferencias.getPrefInt(JUGADORACTUAL_BARCOS_DSTIMG0+i);
 				vista.barcos[i].noPulsada.dstImg[1] = preferencias.getPrefInt(JUGADORACTUAL_BARCOS_DSTIMG1+i);
 				vista.barcos[i].noPulsada.dstImg[2] = preferencias.getPrefInt(JUGADORACTUAL_BARCOS_DSTIMG2+i);
 				vista.barcos[i].noPulsada.dstImg[3] = preferencias.getPrefInt(JUGADORACTUAL_BARCOS_DSTIMG3+i);
 				// The ship is grabbed where it is drawn.
 				vista.barcos[i].setPos(vista.barcos[i].noPulsada.dstImg[0], vista.barcos[i].noPulsada.dstImg[1],
 						vista.barcos[i].noPulsada.dstImg[2], vista.barcos[i].noPulsada.dstImg[3]);
 				
 				jugador1.barcos[i].x = preferencias.getPrefInt(JUGADOR1_BARCOSX+i);
 				jugador1.barcos[i].y = preferencias.getPrefInt(JUGADOR1_BARCOSY+i);
 				jugador1.barcos[i].xMar = preferencias.getPref(JUGADOR1_BARCOSXMAR+i);
 				jugador1.barcos[i].yMar = preferencias.getPref(JUGADOR1_BARCOSYMAR+i);
 	
 				jugador2.barcos[i].casillas = preferencias.getPref(JUGADOR2_BARCOS+i);
 				jugador2.barcos[i].horizontal = preferencias.getPrefBool(JUGADOR2_BARCOS_HV+i);
 				jugador2.barcos[i].x = preferencias.getPrefInt(JUGADOR2_BARCOSX+i);
 				jugador2.barcos[i].y = preferencias.getPrefInt(JUGADOR2_BARCOSY+i);
 				jugador2.barcos[i].xMar = preferencias.getPref(JUGADOR2_BARCOSXMAR+i);
 				jugador2.barcos[i].yMar = preferencias.getPref(JUGADOR2_BARCOSYMAR+i);
 				
 				// Placed flags and the placed count belong to the current player only; the other
 				// player's come from whatever Jugador already holds.
 				jugadorActual.barcos[i].colocado = preferencias.getPrefBool(JUGADORACTUAL_BARCO_COLOCADO+i);
 			}
 			jugadorActual.colocados=(byte) preferencias.getPrefInt(JUGADORACTUAL_BARCOS_COLOCADOS);
 		}
 		else
 		{
 			for(byte i=0;i<7;i++)
 			{
 				jugador1.barcos[i].casillas = preferencias.getPref(JUGADOR1_BARCOS+i);
 				jugador1.barcos[i].horizontal = preferencias.getPrefBool(JUGADOR1_BARCOS_HV+i);
 				jugador1.barcos[i].x = preferencias.getPrefInt(JUGADOR1_BARCOSX+i);
 				jugador1.barcos[i].y = preferencias.getPrefInt(JUGADOR1_BARCOSY+i);
 				jugador1.barcos[i].xMar = preferencias.getPref(JUGADOR1_BARCOSXMAR+i);
 				jugador1.barcos[i].yMar = preferencias.getPref(JUGADOR1_BARCOSYMAR+i);
 				
 				jugador2.barcos[i].casillas = preferencias.getPref(JUGADOR2_BARCOS+i);
 				jugador2.barcos[i].horizontal = preferencias.getPrefBool(JUGADOR2_BARCOS_HV+i);
 				jugador2.barcos[i].x = preferencias.getPrefInt(JUGADOR2_BARCOSX+i);
 				jugador2.barcos[i].y = preferencias.getPrefInt(JUGADOR2_BARCOSY+i);
 				jugador2.barcos[i].xMar = preferencias.getPref(JUGADOR2_BARCOSXMAR+i);
 				jugador2.barcos[i].yMar = preferencias.getPref(JUGADOR2_BARCOSYMAR+i);
 				
 			}
 			
 			if(preferencias.getPref(TURNO_SIGUIENTE)==1)
 			{
 				jugadorActual=jugador1;
 				jugadorContrario=jugador2;
 			}
 			else
 			{
 				jugadorActual=jugador2;
 				jugadorContrario=jugador1;
 			}
 		}
 		
 		// The phone was mid-shot. Its boards come from the snapshot keys, so jugador1's own board
 		// and jugador2's enemy board are read from them. The IA state fields are then restored so
 		// the same shot can be played again.
 		if(moviendoIA){
 			byte indiceMar=0;
 			// indiceMar runs 0..99 in row order, j outer and k inner; cell [2][5] uses suffix 25.
 			for(byte j=0;j<10;j++)
 				for(byte k=0;k<10;k++){
 					jugador1.marEnemigo[j][k] = preferencias.getPref(JUGADOR1_MAR_ENEMIGO+indiceMar);
 					jugador1.marPropio[j][k] = preferencias.getPref(MAR_PROPIO_JUGCONT+indiceMar);
 					jugador2.marEnemigo[j][k] = preferencias.getPref(MAR_ENEMIGO_JUGACT+indiceMar);
 					jugador2.marPropio[j][k] = preferencias.getPref(JUGADOR2_MAR_PROPIO+indiceMar);
 					preferencias.borraPreferencia(MAR_ENEMIGO_JUGACT+indiceMar);
 					preferencias.borraPreferencia(MAR_PROPIO_JUGCONT+indiceMar);
 					indiceMar++;
 				}
 
 			jugadorActual.disparoX = preferencias.getPref(DISPARO_X_JUGADOR_ACTUAL);
 			jugadorActual.disparoY = preferencias.getPref(DISPARO_Y_JUGADOR_ACTUAL);
 			jugadorActual.aciertos = preferencias.getPref(ACIERTOS_JUGADOR_ACTUAL);
 			jugadorActual.ganadas = preferencias.getPref(GANADAS_JUGADOR_ACTUAL);
 			((IA)jugadorActual).trampeando = preferencias.getPrefBool(TRAMPEANDO_GUARDAR);
 			jugadorActual.trampa = preferencias.getPrefBool(TRAMPA_GUARDAR);
 			// The direction list is rebuilt by appending, one key per saved entry.
 			byte numDirecciones = preferencias.getPref(NUM_DIRECCIONES_GUARDAR);
 			for(byte i=0;i<numDirecciones;i++){
 				((IA)jugadorActual).direcciones.add(preferencias.getPref(DIRECCIONES_GUARDAR+i));
 				preferencias.borraPreferencia(DIRECCIONES_GUARDAR+i);
 			}
 			((IA)jugadorActual).direccionEscogida = preferencias.getPrefBool(DIRECCION_ESCOGIDA_GUARDAR);
 			((IA)jugadorActual).direccion = preferencias.getPref(DIRECCION_GUARDAR);
 			((IA)jugadorActual).dirAlter = preferencias.getPref(DIR_ALTER_GUARDAR);
 			((IA)jugadorActual).oldPosX = preferencias.getPref(OLD_POSX_GUARDAR);
 			((IA)jugadorActual).oldPosY = preferencias.getPref(OLD_POSY_GUARDAR);
 			((IA)jugadorActual).prPosX = preferencias.getPref(PR_POSX_GUARDAR);
 			((IA)jugadorActual).prPosY = preferencias.getPref(PR_POSY_GUARDAR);
 			jugadorActual.id = preferencias.getPref(ID_GUARDAR);
 			
 			preferencias.borraPreferencia(DISPARO_X_JUGADOR_ACTUAL);
 			preferencias.borraPreferencia(DISPARO_Y_JUGADOR_ACTUAL);
 			preferencias.borraPreferencia(ACIERTOS_JUGADOR_ACTUAL);
 			preferencias.borraPreferencia(GANADAS_JUGADOR_ACTUAL);
 			preferencias.borraPreferencia(TRAMPEANDO_GUARDAR);
 			preferencias.borraPreferencia(TRAMPA_GUARDAR);
 			preferencias.borraPreferencia(DIRECCION_ESCOGIDA_GUARDAR);
 			preferencias.borraPreferencia(DIRECCION_GUARDAR);
 			preferencias.borraPreferencia(DIR_ALTER_GUARDAR);
 			preferencias.borraPreferencia(OLD_POSX_GUARDAR);
 			preferencias.borraPreferencia(OLD_POSY_GUARDAR);
 			preferencias.borraPreferencia(PR_POSX_GUARDAR);
 			preferencias.borraPreferencia(PR_POSY_GUARDAR);
 			preferencias.borraPreferencia(ID_GUARDAR);
 	
 			
 		}
 		else{
 			byte indiceMar=0;
 			for(byte j=0;j<10;j++)
 				for(byte k=0;k<10;k++){
 					jugador1.marEnemigo[j][k] = preferencias.getPref(JUGADOR1_MAR_ENEMIGO+indiceMar);
 					jugador1.marPropio[j][k] = preferencias.getPref(JUGADOR1_MAR_PROPIO+indiceMar);
 					jugador2.marEnemigo[j][k] = preferencias.getPref(JUGADOR2_MAR_ENEMIGO+indiceMar);
 					jugador2.marPropio[j][k] = preferencias.getPref(JUGADOR2_MAR_PROPIO+indiceMar);	
 					indiceMar++;
 				}
 			
 		}
 		
 		// Keys saved in every state are deleted here; the branch keys follow.
 		preferencias.borraPreferencia(ESTADO);
 		preferencias.borraPreferencia(FIN_PARTIDA_GUARDAR);
 		preferencias.borraPreferencia(PRIMER_MOVIMIENTO);
 		preferencias.borraPreferencia(PARTIDAS_JUGADAS);
 		preferencias.borraPreferencia(JUGADOR1_GANADAS);
 		preferencias.borraPreferencia(JUGADOR1_ACIERTOS);
 		preferencias.borraPreferencia(JUGADOR2_GANADAS);
 		preferencias.borraPreferencia(JUGADOR2_ACIERTOS);
 		
 		if(estadoFlujo==ControlJuegoBatallaNaval.COLOCAR_FLOTA || estadoFlujo==ControlJuegoBatallaNaval.CAMBIO_JUGADOR_1)
 		{
 			preferencias.borraPreferencia(JUGADORACTUAL);
 			for(byte i=0;i<7;i++){
 				preferencias.borraPreferencia(JUGADOR1_BARCOS+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOS_HV+i);
 				preferencias.borraPreferencia(JUGADORACTUAL_BARCOS_DSTIMG0+i);
 				preferencias.borraPreferencia(JUGADORACTUAL_BARCOS_DSTIMG1+i);
 				preferencias.borraPreferencia(JUGADORACTUAL_BARCOS_DSTIMG2+i);
 				preferencias.borraPreferencia(JUGADORACTUAL_BARCOS_DSTIMG3+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSX+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSY+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSXMAR+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSYMAR+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOS+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOS_HV+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSX+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSY+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSXMAR+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSYMAR+i);
 				preferencias.borraPreferencia(JUGADORACTUAL_BARCO_COLOCADO+i);
 			}
 			preferencias.borraPreferencia(JUGADORACTUAL_BARCOS_COLOCADOS);
 		}
 		else
 		{
 			for(byte i=0;i<7;i++){
 				preferencias.borraPreferencia(JUGADOR1_BARCOS+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOS_HV+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSX+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSY+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSXMAR+i);
 				preferencias.borraPreferencia(JUGADOR1_BARCOSYMAR+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOS+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOS_HV+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSX+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSY+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSXMAR+i);
 				preferencias.borraPreferencia(JUGADOR2_BARCOSYMAR+i);
 			}
 			preferencias.borraPreferencia(TURNO_SIGUIENTE);
 		}

 		
 		// All four normal board key sets are deleted in both branches; the snapshot keys were
 		// already removed while reading.
 		byte indiceMark=0;
 		for(byte j=0;j<10;j++)
 			for(byte k=0;k<10;k++){
 				preferencias.borraPreferencia(JUGADOR1_MAR_ENEMIGO+indiceMark);
 				preferencias.borraPreferencia(JUGADOR1_MAR_PROPIO+indiceMark);
 				preferencias.borraPreferencia(JUGADOR2_MAR_ENEMIGO+indiceMark);
		 		preferencias.borraPreferencia(JUGADOR2_MAR_PROPIO+indiceMark);
 				indiceMark++;
 	 		}
 		
 		// Commits the deletions and the cleared resume flag together.
 		preferencias.commit();
 		
 		vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
 		
 		// If the phone has the turn, its turn restarts. Placing runs the task with COLOCAR_FLOTA,
 		// a pending shot runs it with JUGANDO, and a shot caught midway is replayed by
 		// mueveFichaIA. The field is set first because mueveFichaIA's delayed steps return when it
 		// is null.
 		if(numeroJugadores==0&jugadorActual==jugador2){
 			turnoTelefono = true;
 			enSegundoPlano = new EnSegundoPlano();
 			if(colocandoFlota)
 				enSegundoPlano.execute(COLOCAR_FLOTA);
 			else if(!moviendoIA)
 				enSegundoPlano.execute(JUGANDO);
 			else
 				mueveFichaIA();
 		}
 		
 	}
 	
	//**************************************************************************
	//************** ONLINE MULTIJUGADOR *************************************** 
 	
 	public void creaDialog(Activity activity){
 		// Needs helpBluetooth, which the constructor sets only when estado is 10.
 		BluetoothDialog alertDialog = new BluetoothDialog(activity,helpBluetooth,this);
 		helpBluetooth.setDialog(alertDialog);
        alertDialog.show();
 	}
 	
 	/**
 	 * Stores the screen state and redraws with it.
 	 */
 	@Override
	public void cambiarEstado(byte estado) {
		this.estado = estado;
		vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
	}
 	
	/**
	 * Called once a connection exists. It names the local player, sends that name with CLASS_LOG
	 * as the fourth field, resets the first-move marker and starts placement.
	 */
	@Override
	public void iniciarOnline(String tipo,String nombreDispositivo){
		cambiarEstado(MENUSALIR);
		this.tipo=tipo;	
		jugador1.nombre=nombreDispositivo;
		helpBluetooth.mandarJugada("mandarnombre:"+nombreDispositivo+":0"+":"+CLASS_LOG);
		primerMovimientoBluetooth = 0; 
		inicializar();
	}

	
	/**
	 * Handles a peer message already split into fields, with field 0 as the command.
	 */
	@Override
	public void recibeJugada(String[] split) {
		// The peer's name goes to jugador2. A different fourth field means the peer runs another
		// game, and state 14 is shown.
		if(split[0].equals("mandarnombre")){
			jugador2.nombre=split[1];
			if(!split[3].equals(CLASS_LOG)){
				//los menú no son la misma clase
				estado = 14;
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,(byte)14);
			}
		}
		else if(split[0].equals("jugar")){
			// A fleet message needs at least 2 + 100 + 7*6 = 144 fields: command, name, the board
			// row by row, then six values per ship. A shorter list is dropped.
			if(split.length>2){
				if(split.length<2+100+7*6)
					return;
				int indiceMark=2;
				byte i;
				byte[][] mar = new byte[10][10];
				for(byte j=0;j<10;j++)
					for(i=0;i<10;i++, indiceMark++){
						mar[j][i] = Byte.parseByte(split[indiceMark]);
					}
	
				byte[] casillas = new byte[7];
				boolean[] horizontal = new boolean[7];
				int[] bx = new int[7];
				int[] by = new int[7];
				byte[] xMar = new byte[7];
				byte[] yMar = new byte[7];
				// Every value is parsed into local arrays first, and one bad coordinate returns
				// before jugador2 changes. The end check uses the local ship's size: horizontal at
				// xMar 7 with size 3 ends at 9 and passes, while size 4 ends at 10 and drops the
				// message.
				for(i=0;i<7;i++,indiceMark+=6){
					casillas[i] = Byte.parseByte(split[indiceMark]);
					horizontal[i] = Boolean.parseBoolean(split[indiceMark+1]);
					bx[i] = Integer.parseInt(split[indiceMark+2]) ;
					by[i] = Integer.parseInt(split[indiceMark+3]);
			 		xMar[i] = Byte.parseByte(split[indiceMark+4]);
			 		yMar[i] = Byte.parseByte(split[indiceMark+5]);
			 		if(!enTablero(xMar[i])||!enTablero(yMar[i]))
			 			return;
			 		int fin = (horizontal[i] ? xMar[i] : yMar[i]) + jugador2.barcos[i].size - 1;
			 		if(fin>9)
			 			return;
				}
				
				for(byte j=0;j<10;j++)
					for(i=0;i<10;i++)
						jugador2.marPropio[j][i] = mar[j][i];
				
				for(i=0;i<7;i++){
					jugador2.barcos[i].casillas = casillas[i];
					jugador2.barcos[i].horizontal = horizontal[i];
					jugador2.barcos[i].x = bx[i];
					jugador2.barcos[i].y = by[i];
			 		jugador2.barcos[i].xMar = xMar[i];
			 		jugador2.barcos[i].yMar = yMar[i];
				}
			}
			// The side that confirmed first waits in CAMBIO_JUGADOR_2. When the peer's fleet
			// arrives it replies with a bare "jugar:", which carries no fleet, and starts play; a
			// side already in JUGANDO ignores that reply.
			if(estadoFlujo == CAMBIO_JUGADOR_2){
				helpBluetooth.mandarJugada("jugar:");
				estadoFlujo = JUGANDO;
				colocandoFlota = false;
				// In the first game the client moves second; primero is set so later games
				// alternate.
				if(tipo.equals("client")&&primerMovimientoBluetooth==0){
					primero=SEGUNDO;
					primerMovimientoBluetooth = 2;
					jugadorActual=jugador2;
					jugadorContrario=jugador1;
				}
				vista.inicializarBarcos();
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
			}
		
		}
		else if(split[0].equals("pulsada")){
			// Three fields replay one tap through pulsada2. Five or more replay two taps, taking
			// only the first character of field 2 as y1. Any coordinate outside the board cancels
			// the replay.
			if(split.length>3){
				if(split.length>4){
					byte x1 = Byte.parseByte(split[1]);
					byte y1 = Byte.parseByte(split[2].substring(0,1));
					byte x2 = Byte.parseByte(split[3]);
					byte y2 = Byte.parseByte(split[4]);
					if(enTablero(x1)&&enTablero(y1)&&enTablero(x2)&&enTablero(y2)){
						pulsada2(x1,y1);
						pulsada2(x2,y2);
					}
				}
			}
			else if(split.length>2){
				byte x = Byte.parseByte(split[1]);
				byte y = Byte.parseByte(split[2]);
				if(enTablero(x)&&enTablero(y))
					pulsada2(x,y);
			}
		}
		else if(split[0].equals("iniciar")){
			// Same check as for mandarnombre: a different fourth field shows state 14.
			if(!split[3].equals(CLASS_LOG)){
				//los menú no son la misma clase
				estado = 14;
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,(byte)14);
			}
		}

	}
	

	/**
	 * A coordinate is on the board when it lies in 0..9.
	 */
	private static boolean enTablero(int v){
		return v>=0&&v<10;
	}

	/**
	 * estado 5 tells guardarEstado that the session is over, so a later save adds to the
	 * statistics instead of keeping the game.
	 */
	@Override
	public void volverMenu() {
		estado = 5;
		if(helpBluetooth!=null)
			helpBluetooth.onStop();
		cambioPantalla.cambiarPantalla((byte)5);
	}


	/**
	 * Takes the same steps as volverMenu.
	 */
	@Override
	public void volverSinConectar(){
		estado = 5;
		if(helpBluetooth!=null)
			helpBluetooth.onStop();
		cambioPantalla.cambiarPantalla((byte)5);
	}

	
	/**
	 * The peer left. If it was running another game, this side tells it and goes to screen 1;
	 * otherwise it opens the exit dialog and sends "menujuego".
	 */
	@Override
	public void aEstadoSalir(){
		if(estado == 14){
			if(helpBluetooth!=null)
				helpBluetooth.mandarJugada("menuprincipal");
			estado = 5;
			cambioPantalla.cambiarPantalla((byte)1);
		}
		else{
			estado = SALIR_5E1;
			if(helpBluetooth!=null)
				helpBluetooth.mandarJugada("menujuego");
		}
	}
	
	
	/**
	 * Shows state 15; the next button press leaves through volverMenu.
	 */
	@Override
	public void errorConexion(){
		estado = 15;
		vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,(byte)15);
	}
	
	/**
	 * Turns Bluetooth off before switching to screen 1.
	 */
	@Override
	public void aMenuPrincipal(){
		helpBluetooth.apagaBluetooth();
		estado = 5;
		cambioPantalla.cambiarPantalla((byte)1);
	}
	
	/** Inicializa la partida */
	@Override
	public void inicializar(){
		
		// Starts a game: both players and the ship sprites are reset, placement begins, and the
		// opening player alternates from the last game.
		oldX = -1;
		oldY = -1;
		ajugar = false;
		definitivo = false;
		log=false;
			
		estadoFlujo = COLOCAR_FLOTA;
		colocandoFlota=true;
		indice=-1;
		vista.indice=-1;
	
		jugador1.inicializar();
		jugador2.inicializar();
		vista.inicializarBarcos();
		
		turnoTelefono = false;
		jugador2.barcoNuevo();
		jugador1.barcoNuevo();
			
		//se alterna quién empieza en cada partida
		if(primero==SEGUNDO||primero==0){
    		jugadorActual=jugador1;
    		jugadorContrario=jugador2;
    		primero=PRIMERO;
    	}
		else{
			jugadorActual=jugador2;
    		jugadorContrario=jugador1;
    		primero=SEGUNDO;
        	// When the phone starts, its placement runs in the background and onPostExecute draws,
        	// so this returns before the draw below.
        	if(numeroJugadores==0){
        		new EnSegundoPlano().execute(COLOCAR_FLOTA);
        		return;
        	}
		}
		
	
		// In Bluetooth play the local fleet is always placed as jugador1. The real starter waits
		// in provisional until the fleet is confirmed.
		if(numeroJugadores==1&multijugador==1){
			provisional=jugadorActual;
			jugadorActual = jugador1;
			jugadorContrario=jugador2;
		}
		
		// The view shows the session count of finished games.
		vista.partidasJugadas = partidasJugadas;
		
		vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
	}
	
	
	//**************************************************************************
	//************** MULTIJUGADOR*************************************** 
	
	
	public void cambioJugador(){

		// Swaps the players. Against the phone, giving the turn to jugador2 starts a background
		// task for its placement or its shot. Between two humans during placement, the sprites are
		// reset for the next player.
		if(jugadorActual==jugador1){
			jugadorActual = jugador2;
			jugadorContrario=jugador1;
		}
		else{
			jugadorActual = jugador1;
			jugadorContrario=jugador2;
		}
	
		if(numeroJugadores==0){

			if(jugadorActual==jugador2){
				if(numeroJugadores==0)
					enSegundoPlano = new EnSegundoPlano();
				if(colocandoFlota)
					new EnSegundoPlano().execute(COLOCAR_FLOTA);
				else
					new EnSegundoPlano().execute(JUGANDO);
			}
		}
		else if(colocandoFlota){
			vista.inicializarBarcos();
		}
		
	}
	
	/**
	 * Leaves the game. The task is cancelled and the field cleared, then the game is saved if one
	 * started, then the view is removed and cleared, which makes pending delayed steps return. The
	 * save must come before vista is nulled because it reads vista.barcos in placement states.
	 */
	public void atras(){
		if(enSegundoPlano!=null){
			enSegundoPlano.cancel(true);
			enSegundoPlano = null;
		}
		
		if(jugadorActual!=null)
			guardarEstado();
		
		escenario.removeView(vista);
		vista.borrar();

		vista=null;
		efectosSonido.efectoSonido.release();
		efectosSonido = null;
	}
	
	/**
	 * Handles a tap or drag on board cell x,y. During play two taps make a shot: the first marks
	 * the aim, and a second on the same cell fires. During placement the selected ship follows the
	 * finger and a highlight shows whether it fits.
	 */
	@Override
	public void pulsada(byte x, byte y){
		// Taps are ignored while the phone places or shoots.
		if(turnoTelefono){
			return;
		}
		if(estadoFlujo == JUGANDO){
			
			//marca todos los demás como no ataque normal
			borrarMarcado(jugadorActual.marEnemigo);
			
			// A tap on another cell while armed disarms the shot and is handled again as a first
			// tap. The recursion goes one level deep, since definitivo is then false.
			if(definitivo){
				//disparo definitivo
				if(x!=oldX||y!=oldY){
					//se tiró a otro sitio
					definitivo = false;
					pulsada(x,y);
					return;
				}
				// In Bluetooth play each local tap, arming or firing, is sent so the peer can
				// replay it in pulsada2.
				if(helpBluetooth!=null&&jugadorActual==jugador1){
					helpBluetooth.mandarJugada("pulsada:"+x+":"+y);
				}
				
				// Values 10..16 are ship ids, and val-10 is the ship index 0..6. Any other value
				// takes the miss branch.
				byte val=jugadorContrario.marPropio[x][y];
				if(val>9&&val<17){
					efectosSonido.ejecutaSonido((byte)3);
					//tocado
					jugadorActual.marEnemigo[x][y] = 3;
					jugadorContrario.marPropio[x][y] = 3;
					
					// The shooter's counter for entry val-10 drops by one. At zero the ship is
					// sunk, and water is framed around the opponent's ship of that index on both
					// boards.
					jugadorActual.barcos[val-10].casillas--;//le resta uno al número que indica el barco
					if(jugadorActual.barcos[val-10].casillas == 0){
						//hundido
						efectosSonido.ejecutaSonido(EfectosSonido.SONIDO_HUNDIDO);
						marcarAgua(jugadorActual.marEnemigo,jugadorContrario.barcos[val-10]);
						marcarAgua(jugadorContrario.marPropio,jugadorContrario.barcos[val-10]);	
					}
					
					jugadorActual.aciertos++;
					
					// The 21st hit ends the game and adds a win to the shooter; after a hit the
					// same player keeps shooting.
					if(jugadorActual.aciertos==21){
						jugadorActual.ganadas++;
						vista.jugadorGana=true;
						estadoFlujo = FIN_PARTIDA;
						partidasJugadas++;
						vista.partidasJugadas = partidasJugadas;
					}
					
				}
				else{
					efectosSonido.ejecutaSonido((byte)2);
					//agua
					jugadorActual.marEnemigo[x][y] = 1;
					jugadorContrario.marPropio[x][y] = 1;
					// Against the phone the flow waits in EN_ESPERA for PAUSA ms, then
					// cambioJugador starts the phone's shot. The delayed step does nothing if
					// atras has cleared vista.
					if(numeroJugadores==0){
						estadoFlujo = EN_ESPERA;
						new Handler().postDelayed(new Runnable(){
							public void run(){
								if(vista==null)
									return;
								
								estadoFlujo = JUGANDO;
								vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
								definitivo = false;
								cambioJugador();
							}
						}, PAUSA);
						vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
						return;
					}
				
					if(vista==null){
						return;
					}
					
					// When the phone is passed between players, the pause leads to the
					// CAMBIO_JUGADOR_2 handover screen and pulsado switches players on the next
					// button. In Bluetooth play the turn switches at once.
					if(multijugador==3){//Con cambio de móvil
						estadoFlujo = EN_ESPERA;
						new Handler().postDelayed(new Runnable(){
							public void run(){
								if(vista==null)
									return;
								estadoFlujo = CAMBIO_JUGADOR_2;
								vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
							}
						}, PAUSA);
					}
					else{
						cambioJugador();
						vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
					}
				}
				definitivo = false;	
			}
			else{
				
				if(helpBluetooth!=null&&jugadorActual==jugador1){
					helpBluetooth.mandarJugada("pulsada:"+x+":"+y);
				}
				
				// A cell already shot, 1 for water or 3 for a hit, only gets the +50 marker and
				// does not arm. A new cell gets +30 and arms: an empty cell becomes 30, and
				// borrarMarcado turns it back to 0 on the next tap.
				if(jugadorActual.marEnemigo[x][y] == 3||jugadorActual.marEnemigo[x][y] == 1){
					jugadorActual.marEnemigo[x][y]+=50;
				}
				else{				
					definitivo = true;
					jugadorActual.marEnemigo[x][y]+=30;
					oldX=x;
					oldY=y;
				}
				
			}
			vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
		}
		else if(estadoFlujo == COLOCAR_FLOTA){
			// The own board is rebuilt from placed ships so the highlight below starts from a
			// clean board.
			borrarMarcas();
			llenarTablero();
			
			// While the finger is off the board, x or y lies outside 0..9 and the stored cell is
			// kept.
			if(x>=0&&x<=9&&y>=0&&y<=9){
				jugadorActual.barcos[indice].xMar = x;
				jugadorActual.barcos[indice].yMar = y;
			}
			
			byte i,ii;
			// Paints the footprint and a one-cell border on three rows: +30 when the ship fits on
			// free cells, +50 when it overlaps or leaves the board.
			if(jugadorActual.barcos[indice].horizontal){
				//si el dedo se salió del tablero no me interesa añadirlo
				if(y>=0&&y+1<=10){
					// Finger left of the board: with x -1 and size 3, ii is 3, so columns 0..2 are
					// marked +50.
					if(x<0){//El dedo se ha quedado en negativo
						//desde el 0 hasta x+tamaño+1
						ii=(byte) (x+(jugadorActual.barcos[indice].size+1));
						for(i=0;i<ii;i++){
							if(y-1>=0)
								jugadorActual.marPropio[i][y-1]+=50;
							jugadorActual.marPropio[i][y]+=50;
							if(y+1<=9)
								jugadorActual.marPropio[i][y+1]+=50;
		
						}
					}
					else if(x<=10-jugadorActual.barcos[indice].size)
					{//el barco cabe dentro del tablero
						// The ship fits, so the border runs from x-1 to x+size. With x 2, size 3
						// and y 4, columns 1..5 of rows 3..5 are marked; the right border column
						// is dropped when the ship ends on column 9.
						i=(byte)(x-1);
						if(i<0)
							i=x;
						//el tamaño más uno. x sube como mucho a 9 no a 10 por lo que peta si es más uno
						if((byte)(x+jugadorActual.barcos[indice].size+1)<=10)
							ii=(byte)(x+jugadorActual.barcos[indice].size+1);
						else
							ii=(byte)(x+jugadorActual.barcos[indice].size);

						//marca distinta si el barco pisa una casilla ocupada
						int aux=30;
						// llenarTablero also wrote the border cells of placed ships as 1, so a
						// ship touching another counts as overlapping here and gets +50.
						for(int k=jugadorActual.barcos[indice].xMar;k<jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size;k++)
							if(jugadorActual.marPropio[k][jugadorActual.barcos[indice].yMar]!=0){
								aux=50;
								break;
							}

						for(;i<ii;i++){
							if(y-1>=0)
								jugadorActual.marPropio[i][y-1]+=aux;
							jugadorActual.marPropio[i][y]+=aux;
							if(y+1<=9)
								jugadorActual.marPropio[i][y+1]+=aux;
		
						}
					}
					else{//el barco se sale por el lado derecho
						// The ship runs past the right edge: from column x-1 to column 9 is marked
						// +50. For example, x 8 with size 3 marks columns 7..9.
						i=(byte)(x-1);
						if(i<0)
							i=x;
						for(ii=i;ii<10;ii++){
							if(y-1>=0)
								jugadorActual.marPropio[ii][y-1]+=50;
							jugadorActual.marPropio[ii][y]+=50;
							if(y+1<=9)
								jugadorActual.marPropio[ii][y+1]+=50;
							
						}
					}
				}
			}
			else{
				//si el dedo se salió del tablero no me interesa añadirlo
				if(x>=0&&x+1<=10){
					// The same three cases for a vertical ship, with rows and columns swapped.
					if(y<0){//El dedo se ha quedado en negativo
						//desde el 0 hasta y+tamaño+1
						ii=(byte) (y+(jugadorActual.barcos[indice].size+1));
						for(i=0;i<ii;i++){
							if(x-1>=0)
								jugadorActual.marPropio[x-1][i]+=50;
							jugadorActual.marPropio[x][i]+=50;
							if(x+1<=9)
								jugadorActual.marPropio[x+1][i]+=50;
		
						}
					}
					else if(y<=10-jugadorActual.barcos[indice].size)
					{//el barco cabe dentro del tablero
						i=(byte)(y-1);
						if(i<0)
							i=y;
						//el tamaño más uno. y sube como mucho a 9 no a 10 por lo que peta si es más uno
						if((byte)(y+jugadorActual.barcos[indice].size+1)<=10)
							ii=(byte)(y+jugadorActual.barcos[indice].size+1);
						else
							ii=(byte)(y+jugadorActual.barcos[indice].size);

						//marca distinta si el barco pisa una casilla ocupada
						int aux=30;
						for(int k=jugadorActual.barcos[indice].yMar;k<jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size;k++)
							if(jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][k]!=0){
								aux=50;
								break;
							}
						for(;i<ii;i++){
							if(x-1>=0)
								jugadorActual.marPropio[x-1][i]+=aux;
							jugadorActual.marPropio[x][i]+=aux;
							if(x+1<=9)
								jugadorActual.marPropio[x+1][i]+=aux;
		
						}
					}
					else{//el barco se sale por abajo
						i=(byte)(y-1);
						if(i<0)
							i=y;
						for(ii=i;ii<10;ii++){
							if(x-1>=0)
								jugadorActual.marPropio[x-1][ii]+=50;
							jugadorActual.marPropio[x][ii]+=50;
							if(x+1<=9)
								jugadorActual.marPropio[x+1][ii]+=50;
							
						}
					}
				}
			}
			
			vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
		}
	
	}
	
	/**
	 * Replays a peer's tap against the local fleet with the same two-tap arm and fire steps as
	 * pulsada. The aim markers go on jugador1's own board, and the result is written to
	 * jugador1.marPropio and jugador2.marEnemigo.
	 */
	public void pulsada2(byte x, byte y){//JUGADOR EN LÍNEA
		//marca todos los demás como no ataque normal
		borrarMarcado(jugador1.marPropio);
		
		// A tap on another cell while armed disarms the shot and is replayed as a first tap.
		if(definitivo){
			//disparo definitivo
			if(x!=oldX||y!=oldY){
				//se tiró a otro sitio
				definitivo=false;
				pulsada2(x,y);
				return;
			}
			else{
				byte val=jugador1.marPropio[x][y];
				if(val>9&&val<17){
					efectosSonido.ejecutaSonido((byte)3);
					//tocado
					jugador2.marEnemigo[x][y] = 3;
					jugador1.marPropio[x][y] = 3;

					jugadorActual.barcos[val-10].casillas--;
					if(jugadorActual.barcos[val-10].casillas == 0){
						//hundido
						efectosSonido.ejecutaSonido(EfectosSonido.SONIDO_HUNDIDO);
						marcarAgua(jugador1.marPropio,jugadorContrario.barcos[val-10]);
						marcarAgua(jugador2.marEnemigo,jugadorContrario.barcos[val-10]);	
					}
					
					jugadorActual.aciertos++;
					
					if(jugadorActual.aciertos==21){
						jugadorActual.ganadas++;
						// The win flag follows who shot, so a peer's 21st hit shows as a loss
						// here.
						vista.jugadorGana=(jugadorActual==jugador1);
						estadoFlujo = FIN_PARTIDA;
						partidasJugadas++;
						vista.partidasJugadas = partidasJugadas;
					}
					
				}
				else{
					efectosSonido.ejecutaSonido((byte)2);
					//agua
					jugador1.marPropio[x][y] = 1;
					jugador2.marEnemigo[x][y] = 1;
					definitivo = false;
					vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
					cambioJugador();
					vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
					return;
				}
				definitivo = false;	
			}
		}
		else{
			// As in pulsada, an already shot cell only gets the +50 marker, and a new cell gets
			// +30 and arms.
			if(jugador1.marPropio[x][y] == 3||jugador1.marPropio[x][y] == 1)
				jugador1.marPropio[x][y]+=50;
			else{
				definitivo = true;
				jugador1.marPropio[x][y]+=30;//ataque no definitivo
				oldX=x;
				oldY=y;
			}
		}
		vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
	}

	
	/**
	 * Clears aim markers: values of 50 and more lose 50, values 30..49 lose 30. So 53, a re-aimed
	 * hit, goes back to 3; 41, an aimed ship cell with id 11, goes back to 11; 30 goes back to 0.
	 */
	private void borrarMarcado(byte[][] m){
	    for(byte i=0;i<10;i++)
	   		for(byte j=0;j<10;j++)
	    		if(m[i][j]>=50)//este es el cartel del disparo
	    			m[i][j]-=50;
	    		else if(m[i][j]>=30) //no definitivo
	    			m[i][j]-=30;
	}
	
	

	/**
	 * Task for the phone's placement or shot. atras cancels it and sets null, and mueveFichaIA's
	 * delayed steps stop on null.
	 */
	EnSegundoPlano enSegundoPlano;
	
	/**
	 * Handles buttons; liberado is false on press and true on release. estado picks the handler
	 * first (state 14, state 15, MENUSALIR during play, SALIR_5E1 for the exit dialog), and within
	 * play estadoFlujo picks handover, placement or end-of-game actions.
	 */
	@Override
	public void pulsado(byte val, boolean liberado) {
		
		// The other-game screen and the connection-error screen leave on any button.
		if(estado==14){
			estado = 5;
			cambioPantalla.cambiarPantalla((byte)1);	
			return;
		}
		else if(estado==15){
			volverMenu();
			return;
		}
		else if(estado == MENUSALIR){
			//botón salir
			if(val==4){
				if(!liberado){
					efectosSonido.ejecutaSonido((byte)0);
					apretado=true;
					vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
				}
				else{
					if(apretado){
						efectosSonido.ejecutaSonido((byte)1);
						apretado = false;
						estado=SALIR_5E1;
						if(helpBluetooth!=null)
							helpBluetooth.mandarJugada("estadosalir");
					}
					vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
				}
				return;
			}
			
			// During the phone's turn only a button value equal to CONFIRMAR_FLOTA (7) passes, and
			// colocarFlota treats 7 as auto-placement.
			if(turnoTelefono&& val != CONFIRMAR_FLOTA)
				return;
			// On the handover screen any button returns to placing, with fresh sprites, or to
			// shooting, and then the players switch.
			if(estadoFlujo == CAMBIO_JUGADOR_2&&multijugador==3){//Con cambio de móvil
				if(colocandoFlota){
					vista.inicializarBarcos();
					estadoFlujo = COLOCAR_FLOTA;
				}
				else{
					definitivo=false;
					estadoFlujo = JUGANDO;
				}
				cambioJugador();
			}
			else if(estadoFlujo == COLOCAR_FLOTA || estadoFlujo == CAMBIO_JUGADOR_1){
				colocarFlota(val,liberado);
			}
			else if(estadoFlujo == FIN_PARTIDA){
				// At game end, release 0 starts a new game after asking for an ad and telling the
				// peer; release 1 goes to screen 5.
				if(!liberado)
					efectosSonido.ejecutaSonido((byte)0);
				else{
					efectosSonido.ejecutaSonido((byte)1);
					if(val==0){ //nueva partida
						((Principal)activity).pedirPublicidad();
						if(helpBluetooth!=null)
							helpBluetooth.mandarJugada("nuevapartida");
						inicializar();
						return;
					}
					else if(val == 1){//menu juego
						if(helpBluetooth!=null)
							helpBluetooth.mandarJugada("menujuego");
						estado = 5;
						cambioPantalla.cambiarPantalla((byte)5);
						return;
					}
	
				}
			}
			vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
		}
		
		else if(estado == SALIR_5E1){
			if(!liberado){
				efectosSonido.ejecutaSonido((byte)0);
				apretado = true;
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);	
			}
			else{
				if(apretado){
					efectosSonido.ejecutaSonido((byte)1);
					apretado = false;
				}
				
				if(val==1)
				{//menu principal
					if(helpBluetooth!=null)	
						helpBluetooth.mandarJugada("menujuego");
					volverMenu();
				}
				else if(val==0)//continuar
				{
					if(helpBluetooth!=null)	
						helpBluetooth.mandarJugada("continuar");
					vuelveAJugar();
				}
				else if(val==2){
					if(helpBluetooth!=null)	
						helpBluetooth.mandarJugada("menujuego");
					
					if(helpBluetooth!=null)
						helpBluetooth.apagaBluetooth();
					estado = 5;
					cambioPantalla.cambiarPantalla((byte)1);
				}
				else if(val==3){
					if(helpBluetooth!=null)	
						helpBluetooth.mandarJugada("menujuego");
					cerrar.cambiarCerrar();
					estado = MENUSALIR;
					cambioPantalla.cambiarPantalla((byte)0);
				}
				else{
					if(val==8){
						preferencias.sonido=!preferencias.sonido;
						efectosSonido.activarSonido(preferencias.sonido);
						preferencias.setPref2("sonido",preferencias.sonido);
						preferencias.commit();
					}
					vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);	
				}
			}
		}
	}

	/** */
	private void colocarFlota(byte val,boolean liberado){

		//borra marcaPropia de la máquina actual
		borrarMarcas();

		//pone marcas de los otros barcos colocados
		llenarTablero();
		//indica que está siendo pulsado por el dedo
		definitivo = liberado;
		
		// Placement buttons, called after the own board is rebuilt. Ship button 10+i lifts ship i
		// off the board on press and drops it at its stored cell on release, so colocados follows
		// the placed flags. At 7 placed the flow reaches CAMBIO_JUGADOR_1, and lifting a ship from
		// there returns to COLOCAR_FLOTA.
		if(val>=10){
			indice = (byte) (val-10);
			//en el barco actual se pulsó
			if(liberado){
				//liberar el boton coloca el barco
				if(!jugadorActual.barcos[indice].colocado){
					jugadorActual.colocados++;
					jugadorActual.barcos[indice].colocado = true;
					llenarPosicion(jugadorActual.barcos[indice].horizontal,indice);
				}
			}
			else//quita al pulsar para que el dedo no estorbe
				if(jugadorActual.barcos[indice].colocado){
					jugadorActual.colocados--;
					jugadorActual.barcos[indice].colocado = false;
					limpiarPosicion(jugadorActual.barcos[indice].horizontal,indice);
				}
	
			// Example: the seventh release makes colocados 7 and opens confirmation; a later press
			// drops it to 6 and placement resumes.
			if(jugadorActual.colocados>=7)
				estadoFlujo = CAMBIO_JUGADOR_1;
			else if(estadoFlujo == CAMBIO_JUGADOR_1)
				estadoFlujo = COLOCAR_FLOTA;

		}
		else if(jugadorActual.colocados>=7&&liberado&&val==-1)
			estadoFlujo = CAMBIO_JUGADOR_1;
		else if(val == 6){//boton rotar (girar)
			// Rotation acts on release, and only after a press set apretado.
			if(liberado){
				if(apretado){
					apretado = false;
					efectosSonido.ejecutaSonido((byte)1);
					
					// No ship is selected after auto-placement or a reset, so rotating does
					// nothing.
					if(indice<0||indice>=7)
						return;
					
					//ninguno estaba seleccionado
					if(jugadorActual.barcos[indice].xMar<0){
						// xMar below 0 means the ship has no board cell yet, so only its
						// orientation and sprite change.
						jugadorActual.barcos[indice].horizontal = !jugadorActual.barcos[indice].horizontal;
	
						vista.giraBarco(jugadorActual.barcos[indice].horizontal,jugadorActual);
					}	
					else if(!jugadorActual.barcos[indice].horizontal||jugadorActual.barcos[indice].x<=720)
						if(jugadorActual.barcos[indice].horizontal){
							// Rotating a placed ship clears its old footprint, unmarks it and
							// redraws the others, then tests whether the new orientation fits in
							// 10 cells and passes movimientoLegal. If not, girarBarco puts the
							// ship back. colocado is flipped directly, so colocados stays the
							// same, and a horizontal ship whose x is above 720 is not rotated.
							jugadorActual.barcos[indice].horizontal = false;
						
							//se vuelven a limpiar las demás manchas
							limpiarPosicion(true,indice);
							jugadorActual.barcos[indice].colocado = false;
	
							llenarTablero();
	
							//sin provocar mancha. define cuanto puede ocupar
							if(jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size<=10&&comprobaciones.movimientoLegal(jugadorActual.marPropio,jugadorActual.barcos[indice])){
								jugadorActual.barcos[indice].colocado = true;
								llenarPosicion(false,indice);
								vista.giraBarco(jugadorActual.barcos[indice].horizontal,jugadorActual);
	
							}
							else{
								//el giro no fue válido
								girarBarco(jugadorActual.barcos[indice]);
							}
						}
						else{
							// Same steps from vertical to horizontal, checked against xMar.
							jugadorActual.barcos[indice].horizontal = true;
							limpiarPosicion(false,indice);
							jugadorActual.barcos[indice].colocado = false;
	
							llenarTablero();
	
							//sin provocar mancha. define cuanto puede ocupar
							if(jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size<=10&&comprobaciones.movimientoLegal(jugadorActual.marPropio,jugadorActual.barcos[indice])){
								jugadorActual.barcos[indice].colocado = true;
								llenarPosicion(true,indice);
								vista.giraBarco(jugadorActual.barcos[indice].horizontal,jugadorActual);
	
							}
							else{
								//el giro no fue válido
								girarBarco(jugadorActual.barcos[indice]);
							}
	
						}
				}
			}
			else{
				efectosSonido.ejecutaSonido((byte)0);
				apretado=true;
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
			}
		}
		else if(val == 7){//boton auto
			// Auto-placement acts on release after a press.
			if(liberado){
				if(apretado){

					apretado = false;
					efectosSonido.ejecutaSonido((byte)1);
					
					// Only ships not yet placed move. When the phone places its own fleet,
					// onPostExecute moves the flow on instead of the confirm state.
					colocaFlotaAutoMagicamente();
					
					if(numeroJugadores==0&&jugadorActual==jugador2)
						return;
					
					estadoFlujo = CAMBIO_JUGADOR_1;
				}
			}
			else{
				efectosSonido.ejecutaSonido((byte)0);
				apretado=true;
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
			}
		}
		else if(val == 0){//boton confirmar
			if(liberado){
				// Confirm on release. The border cells of 1 are removed first, leaving only ship
				// ids and 0, so during play a 1 can only mean a miss.
				efectosSonido.ejecutaSonido((byte)1);
		
				//se eliminan las celdas con agua
				for(byte j=0;j<10;j++)
					for(byte k=0;k<10;k++)
						if(jugadorActual.marPropio[j][k] == 1)
							jugadorActual.marPropio[j][k] = 0;
				
				// Fleet message: "jugar", the local name, 100 board values row by row, then
				// casillas, horizontal, x, y, xMar and yMar per ship. These are the 144 fields
				// recibeJugada checks.
				if(helpBluetooth!=null){
					StringBuilder buff = new StringBuilder();
					buff.append("jugar:");
					buff.append(jugador1.nombre);
					byte i;
					for(byte j=0;j<10;j++)
						for(i=0;i<10;i++){
			 				buff.append(":"+jugadorActual.marPropio[j][i]);
						}
						
					for(i=0;i<7;i++){
						buff.append(":"+jugadorActual.barcos[i].casillas);
			 			buff.append(":"+jugadorActual.barcos[i].horizontal);
			 			buff.append(":"+jugadorActual.barcos[i].x);
			 			buff.append(":"+jugadorActual.barcos[i].y);
			 			buff.append(":"+jugadorActual.barcos[i].xMar);
			 			buff.append(":"+jugadorActual.barcos[i].yMar);
					}
					helpBluetooth.mandarJugada(buff.toString());		
				}
				
				// In Bluetooth play the starter held in provisional becomes current again.
				if(numeroJugadores==1 && multijugador == 1){
					jugadorActual = provisional;
					jugadorContrario = jugadorActual==jugador1 ? jugador2 : jugador1;  				
				}
				
				// The player who does not start confirms last, so both fleets are ready. With
				// primero PRIMERO, jugador1 placed first, and jugador2 confirming now starts play.
				if(primero==PRIMERO&&jugadorActual==jugador2 || primero==SEGUNDO&&jugadorActual==jugador1){
					estadoFlujo = JUGANDO;
					colocandoFlota = false;
				}

				// Against the phone, cambioJugador passes the turn and starts the phone's task
				// when it is jugador2's. With numeroJugadores 1, on one phone and over Bluetooth
				// alike, the flow waits in CAMBIO_JUGADOR_2 for the handover button or the peer's
				// "jugar".
				if(numeroJugadores!=1){
					cambioJugador();	
				}
				else{//2 jugadores en misma maquina.
					estadoFlujo = CAMBIO_JUGADOR_2;
				}
			}
			else{
				efectosSonido.ejecutaSonido((byte)0);
			}
		}
		else if(val == 1){//boton reset
			// Reset on release puts the current player back into placement with no ship selected
			// and fresh sprites.
			if(liberado){
				efectosSonido.ejecutaSonido((byte)1);

				//resetea el barrero y el tablero de juego
				estadoFlujo = COLOCAR_FLOTA;
				colocandoFlota=true;
				indice=-1;
				
				vista.inicializarBarcos();
				jugadorActual.inicializar();
				
			}
			else{
				efectosSonido.ejecutaSonido((byte)0);
			}
		}
	}
	
	/**
	 * Runs the phone's placement or shot, with COLOCAR_FLOTA or JUGANDO as argument. onPreExecute
	 * blocks human input, doInBackground computes only a shot, and onPostExecute places the fleet
	 * or passes the shot to mueveFichaIA on the UI thread.
	 */
	class EnSegundoPlano extends AsyncTask<Byte , String , Byte[]>{

		private static final String CLASS_LOG = "CJB.EnSegundoPlano.";

		@Override
	    protected void onProgressUpdate(String... progress) {  	        
	    }
	    
		@Override
		protected void onPreExecute(){
			// Set on the UI thread before the work starts, so taps and most buttons are refused at
			// once.
			turnoTelefono = true;
		}

		@Override
		protected Byte [] doInBackground(Byte... val){
			Byte[] lonely = new Byte[2];
			
			// Placement returns two nulls. mueveFichaIA reads jugadorActual.disparoX and disparoY
			// rather than this array.
			if(val[0]==JUGANDO){
				byte[] dis=jugadorActual.movimiento(jugadorContrario);//necesita el marPropio del otro
				lonely[0] = dis[0];	
				lonely[1] = dis[1];
			}
	
			return lonely;
		}
		
		@Override
		protected void onPostExecute(Byte[] result){
			// After atras the result is dropped.
			if(vista==null)
				return;

			if(colocandoFlota)
			{
				if(numeroJugadores==0){
					colocaFlotaAutoMagicamente();
					
					// primero PRIMERO means the human placed first, so the phone finishing now
					// completes both fleets and play begins. Otherwise the human places next with
					// fresh sprites.
					if(primero==PRIMERO){
						colocandoFlota = false;//Ha terminado de colocar su flota el telefono
						definitivo = false;
						estadoFlujo = JUGANDO;//Tras colocar la flota prepararse para jugar
					}	
					else
						vista.inicializarBarcos();
					
					// As on confirm, border cells of 1 are cleared so only misses show as 1 in
					// play.
					byte j,k;
					for(j=0;j<10;j++)
						for(k=0;k<10;k++)
							if(jugadorActual.marPropio[j][k] == 1)
								jugadorActual.marPropio[j][k] = 0;
					
					turnoTelefono = false;
					cambioJugador();
					vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
				}
			}
			else
				mueveFichaIA();
			
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Undoes a refused rotation by replaying the inputs: a drag to the ship's cell and a press,
	 * then after 250 ms the orientation is flipped back, the ship re-placed and released there. The
	 * delayed step does nothing once vista is cleared.
	 */
	private void girarBarco(final Barco barco){
		
		// pulsada in a placing state moves the ship's highlight to its stored cell with the tried
		// orientation still set. The press then finds colocado false and changes nothing but the
		// selection.
		pulsada(barco.xMar,barco.yMar);
		// Ship buttons are 10 + index.
		pulsado((byte)(indice+10),false);
		
		new Handler().postDelayed(new Runnable(){
			public void run(){
				if(vista==null)
					return;
				
				// The flip restores the orientation from before the attempt. Setting colocado here
				// keeps the release below from counting the ship twice.
				barco.horizontal=!barco.horizontal;
				barco.colocado = true;
				llenarPosicion(barco.horizontal,indice);
				pulsado((byte)(indice+10),true);
			}
		}, 250);

	}
	
	/******************* CASILLAS AGUA ***********************************/
	
	private void marcarAgua(byte[][] mar,Barco barco){

		// Marks water around a sunk ship. It finds the rectangle of the ship plus a one-cell
		// border, clipped to 0..9, and turns only its empty cells to 1, so hits stay 3.
		byte i,ii,j,jj;
		
		if(barco.horizontal){
			
			//selección del rectángulo que enmarca al barco y a sus lados.
			if(barco.xMar>0)
				i=(byte)(barco.xMar-1);
			else{
				i=barco.xMar;
			}
			// Horizontal example: xMar 2 with size 3 gives columns 1..5. xMar 7 with size 3 gives
			// 7+4 = 11, over 10, so the border is dropped and the columns are 6..9.
			if((byte)(barco.xMar+barco.size+1)<=10)
				ii=(byte)(barco.xMar+barco.size);
			else{
				ii=(byte) (barco.xMar+barco.size-1);		
			}
			
			if(barco.yMar>0)
				j=(byte)(barco.yMar-1);
			else
				j=barco.yMar;
			
			// Rows span the ship's row and its neighbours, clipped at 0 and 9.
			if(barco.yMar+1>9)
				jj=barco.yMar;
			else
				jj=(byte)(barco.yMar+1);

		}
		else{
			
			//selección del rectángulo que enmarca al barco y a sus lados.
			if(barco.yMar>0)
				j=(byte)(barco.yMar-1);
			else{
				j=barco.yMar;
			}
			if((byte)(barco.yMar+barco.size+1)<=10)
				jj=(byte)(barco.yMar+barco.size);
			else{
				jj=(byte) (barco.yMar+barco.size-1);		
			}
			
			if(barco.xMar>0)
				i=(byte)(barco.xMar-1);
			else
				i=barco.xMar;
			
			if(barco.xMar+1>9)
				ii=barco.xMar;
			else
				ii=(byte)(barco.xMar+1);
				
		}
		
		//colocación de las casillas agua según características del barco.
		byte x,y;
		for(x=i;x<=ii;x++)
			for(y=j;y<=jj;y++)
				if(mar[x][y]==0)
					mar[x][y] = 1;
			
	}
	//************* FIN CASILLAS AGUA**************
	
	/****************** POSICION  BARCO************************/
	
	private void llenarPosicion(boolean horizontal,byte indice){
		// Writes ship indice onto the current player's own board: its id along the footprint, 1 on
		// the two neighbouring rows or columns, and 1 across both ends. The position comes from
		// the ship; orientation and index are passed in.
		byte i,ii;
		
		if(horizontal){	
			for(i=jugadorActual.barcos[indice].xMar;i<jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size;i++)
				if(i<=9)			
					if(jugadorActual.barcos[indice].yMar>=0){	
						if(jugadorActual.barcos[indice].yMar-1>=0)
							jugadorActual.marPropio[i][jugadorActual.barcos[indice].yMar-1] = 1;
						jugadorActual.marPropio[i][jugadorActual.barcos[indice].yMar] = jugadorActual.barcos[indice].id;
						if(jugadorActual.barcos[indice].yMar+1<=9)
							jugadorActual.marPropio[i][jugadorActual.barcos[indice].yMar+1] = 1;
					}
			
			if(jugadorActual.barcos[indice].xMar>0){
				if(jugadorActual.barcos[indice].yMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar-1] = 1;
				jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar] = 1;
				if(jugadorActual.barcos[indice].yMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar+1] = 1;
			}
			
			// Example: xMar 7 with size 3 gives 7+3 = 10, over 9, so ii is 9, the ship's own last
			// column. The middle cell there is written only when 0, so the id stays.
			if(jugadorActual.barcos[indice].xMar<9){
				if(jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size>9)
					ii=9;
				else
					ii=(byte) (jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size);
				
				if(jugadorActual.barcos[indice].yMar-1>=0)
					jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar-1] = 1;
				
				if(jugadorActual.barcos[indice].yMar>=0&&jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar] == 0)
					if(jugadorActual.barcos[indice].yMar>=0)
						jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar] = 1;
				
				if(jugadorActual.barcos[indice].yMar+1<=9)
					jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar+1] = 1;

			}
		}
		else{

			// A ship with a negative yMar writes no body cells.
			if(jugadorActual.barcos[indice].yMar>=0)	
				for(i=jugadorActual.barcos[indice].yMar;i<jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size;i++)
					if(i<=9){
						if(jugadorActual.barcos[indice].xMar>=0){
							if(jugadorActual.barcos[indice].xMar-1>=0)
								jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][i] = 1;
							jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][i] = jugadorActual.barcos[indice].id;
							if(jugadorActual.barcos[indice].xMar+1<=9)
								jugadorActual.marPropio[jugadorActual.barcos[indice].xMar+1][i] = 1;
						}
					}

			
			if(jugadorActual.barcos[indice].yMar>0){
				if(jugadorActual.barcos[indice].xMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar-1] = 1;
				jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][jugadorActual.barcos[indice].yMar-1] = 1;
				if(jugadorActual.barcos[indice].xMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar+1][jugadorActual.barcos[indice].yMar-1] = 1;
			}
			
			if(jugadorActual.barcos[indice].yMar<9){
				if(jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size>9)
					ii=9;
				else
					ii=(byte) (jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size);
				
				if(jugadorActual.barcos[indice].xMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][ii] = 1;
				
				if(jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][ii] == 0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][ii] = 1;
				
				if(jugadorActual.barcos[indice].xMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar+1][ii] = 1;

			}
		}

	}

	private void limpiarPosicion(boolean horizontal,byte indice){
		// Sets the same footprint and border cells as llenarPosicion back to 0. Border cells
		// shared with a neighbouring ship are cleared too, so callers redraw with llenarTablero or
		// rely on the next pulsada doing it.
		byte i,ii;

		if(horizontal){
			for(i=jugadorActual.barcos[indice].xMar;i<jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size;i++)
				if(i<=9){
					if(jugadorActual.barcos[indice].yMar-1>=0)
						jugadorActual.marPropio[i][jugadorActual.barcos[indice].yMar-1] = 0;
					jugadorActual.marPropio[i][jugadorActual.barcos[indice].yMar] = 0;
					if(jugadorActual.barcos[indice].yMar+1<=9)
						jugadorActual.marPropio[i][jugadorActual.barcos[indice].yMar+1] = 0;
				}

			if(jugadorActual.barcos[indice].xMar>0){
				if(jugadorActual.barcos[indice].yMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar-1] = 0;
				jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar] = 0;
				if(jugadorActual.barcos[indice].yMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar+1] = 0;
			}
			if(jugadorActual.barcos[indice].xMar<9){
				if(jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size>9)
					ii=9;
				else
					ii=(byte) (jugadorActual.barcos[indice].xMar+jugadorActual.barcos[indice].size);
				
				if(jugadorActual.barcos[indice].yMar-1>=0)
					jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar-1] = 0;
				jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar] = 0;
				if(jugadorActual.barcos[indice].yMar+1<=9)
					jugadorActual.marPropio[ii][jugadorActual.barcos[indice].yMar+1] = 0;

			}
		}
		else{
			for(i=jugadorActual.barcos[indice].yMar;i<jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size;i++){

				if(jugadorActual.barcos[indice].xMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][i] = 0;
				jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][i] = 0;
				if(jugadorActual.barcos[indice].xMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar+1][i] = 0;

			}
			
			if(jugadorActual.barcos[indice].yMar>0){
				if(jugadorActual.barcos[indice].xMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][jugadorActual.barcos[indice].yMar-1] = 0;
				jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][jugadorActual.barcos[indice].yMar-1] = 0;
				if(jugadorActual.barcos[indice].xMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar+1][jugadorActual.barcos[indice].yMar-1] = 0;
			}
			
			if(jugadorActual.barcos[indice].yMar<9){
				if(jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size>9)
					ii=9;
				else
					ii=(byte) (jugadorActual.barcos[indice].yMar+jugadorActual.barcos[indice].size);
				
				if(jugadorActual.barcos[indice].xMar-1>=0)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar-1][ii] = 0;
				jugadorActual.marPropio[jugadorActual.barcos[indice].xMar][ii] = 0;
				if(jugadorActual.barcos[indice].xMar+1<=9)
					jugadorActual.marPropio[jugadorActual.barcos[indice].xMar+1][ii] = 0;

			}
		}
	}
	
	private void borrarMarcas(){
		// Zeroes the current player's own board. During placement llenarTablero rebuilds it from
		// the placed flags, so the board is always derived from them.
		byte i,j;
		for(i=0;i<10;i++)
	   		for(j=0;j<10;j++)
			   	jugadorActual.marPropio[i][j] = 0;
	 }
	
	/************* POSICION BARCO FIN *********************/
	
	public void colocaFlotaAutoMagicamente(){
		//coordenadas de las casillas libres
		ArrayList<Byte> desocupadosX = new ArrayList<Byte>();
		// Places each unplaced ship at random. It lists every cell still 0, draws one cell and an
		// orientation, tries that orientation and then the other with movLegal2, and drops the
		// cell from both lists when neither fits. Borders of placed ships are 1, so their cells
		// are never drawn as a start.
		ArrayList<Byte> desocupadosY = new ArrayList<Byte>();

		// No ship stays selected, so rotation afterwards does nothing.
		indice=-1;
		
		byte i,k,l;
		//coloca al azar
		for(i=0;i<7;i++){
			if(jugadorActual.barcos[i].colocado)
				continue;
			else{
	    		for(k=0;k<10;k++)
	    			for(l=0;l<10;l++){
	    		    	if(jugadorActual.marPropio[k][l] == 0){
	    			    	desocupadosX.add(k);
	    			    	desocupadosY.add(l);
	    		    	}
	    			}
	    		
	    		// nextInt(2) gives 0 or 1, a coin flip for which orientation is tried first.
	    		boolean horizontal = Math.abs(azar.nextInt(2))==0;
	    		boolean legal=false;

	    		do{
					// One free cell is drawn: its x and y come from the same entry of both lists.
					byte rango=(byte) azar.nextInt(desocupadosX.size());
					byte columna=rango;
	    			
	    			jugadorActual.barcos[i].xMar=desocupadosX.get(rango);
	    			jugadorActual.barcos[i].yMar=desocupadosY.get(columna);
	    				
	    			if(horizontal){
	    				//compruebo primero en horizontal
	    				jugadorActual.barcos[i].horizontal =true;
	    				if(comprobaciones.movLegal2(jugadorActual.barcos[i],jugadorActual.marPropio,desocupadosX.get(rango)))
	    					legal=true;
	    				else{
	    					jugadorActual.barcos[i].horizontal =false;
	        				if(comprobaciones.movLegal2(jugadorActual.barcos[i],jugadorActual.marPropio,desocupadosY.get(columna)))
	        					legal=true;
	    				}
	    			}
	    			else{
	    				jugadorActual.barcos[i].horizontal =false;
	        			if(comprobaciones.movLegal2(jugadorActual.barcos[i],jugadorActual.marPropio,desocupadosY.get(columna)))
	    					legal=true;
	    				else{
	   	     				jugadorActual.barcos[i].horizontal =true;
	    					if(comprobaciones.movLegal2(jugadorActual.barcos[i],jugadorActual.marPropio,desocupadosX.get(rango)))
	    						legal=true;	
	    				}
	    			}
	    			
	    			if(!legal){
	    				//si ninguno de los dos es válido se descartan
	    				desocupadosX.remove((int)rango);
	    				desocupadosY.remove((int)columna);
	    			}
	    		}while(!legal);
	    		
				// The ship is written to the board at once so the next ship's free list leaves it
				// and its border out.
				jugadorActual.barcos[i].colocado = true;
				jugadorActual.colocados++;
				llenarPosicion(jugadorActual.barcos[i].horizontal,i);
				
				desocupadosX.clear();
				desocupadosY.clear();
			}
		}
	}
	
	
	//************************FIN COLOCACIÓN ALEATORIA*************************************************** 
	
	private void mueveFichaIA(){//moviente por IA

		// Plays the phone's computed shot at disparoX,disparoY. It snapshots the boards and IA
		// state for guardarEstado, shows the aim for 550 ms, then resolves a hit or miss. A hit
		// below 21 starts another task so the phone shoots again, a miss returns the turn after
		// 250 ms more, and the 21st hit ends the game.
		moviendoIA = true;
		
		// The snapshot holds the boards as they were before the shot, so a save made during the
		// pauses can resume and replay it.
		for(byte i=0;i<10;i++)
   	  		for(byte j=0;j<10;j++){
   	  			marPropioJugCont[i][j] = jugadorContrario.marPropio[i][j];
   	   			marEnemigojugAct[i][j] = jugadorActual.marEnemigo[i][j];
   	   		}
		
		disparoXJugadorActual = jugadorActual.disparoX;
		disparoYJugadorActual = jugadorActual.disparoY;
		aciertosJugadorActual = jugadorActual.aciertos;
		ganadasJugadorActualGuardar = jugadorActual.ganadas;
		trampeandoGuardar = ((IA) jugadorActual).trampeando;
		trampaGuardar = jugadorActual.trampa;
		numDireccionesGuardar = (byte)((IA) jugadorActual).direcciones.size();
		direccionesGuardar.clear();
		direccionesGuardar.addAll(((IA) jugadorActual).direcciones);

		direccionEscogidaGuardar = ((IA) jugadorActual).direccionEscogida;
		direccionGuardar = ((IA) jugadorActual).direccion;
		dirAlterGuardar = ((IA) jugadorActual).dirAlter;
		oldPosXGuardar = ((IA) jugadorActual).oldPosX;
		oldPosYGuardar = ((IA) jugadorActual).oldPosY;
		prPosXGuardar = ((IA) jugadorActual).prPosX;
		prPosYGuardar = ((IA) jugadorActual).prPosY;
		idGuardar = jugadorActual.id;
			
		
		//marca definitivo
		jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY]+=30;
		vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);

		new Handler().postDelayed(new Runnable(){
			public void run(){
				if(enSegundoPlano==null)//atras() si ha salido
					return;
				
				//desmarca definitivo
				jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY]-=30;
				
				// val is used only when the cell holds 10..16, giving ship index 0..6.
				byte val=(byte) (jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY]-10);
				if(jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY]>9&&jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY]<17){
					//tocado
					jugadorActual.marEnemigo[jugadorActual.disparoX][jugadorActual.disparoY] = 3;
					jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY] = 3;
					efectosSonido.ejecutaSonido((byte)3);
					jugadorActual.barcos[val].casillas--;//le resta uno al número que indica el barco
					if(jugadorActual.barcos[val].casillas == 0){
						//hundido
						efectosSonido.ejecutaSonido(EfectosSonido.SONIDO_HUNDIDO);
						marcarAgua(jugadorActual.marEnemigo,jugadorContrario.barcos[val]);
						marcarAgua(jugadorContrario.marPropio,jugadorContrario.barcos[val]);
						jugadorActual.barcoNuevo();
					}
					
					jugadorActual.aciertos++;

					// moviendoIA stays true while the phone keeps shooting.
					if(jugadorActual.aciertos<21){
						//vuelve a disparar
						enSegundoPlano = new EnSegundoPlano();
						enSegundoPlano.execute(JUGANDO);
						return;
					}
					else{
						// The phone wins, and cambioJugador returns the turn to jugador1 without
						// starting a task.
						jugadorActual.ganadas++;
						vista.jugadorGana=false;
						cambioJugador();
						turnoTelefono = false;
						estadoFlujo = FIN_PARTIDA;
						partidasJugadas++;
						vista.partidasJugadas = partidasJugadas;
						//terminar partida
					}
					
				}
				else{
					//agua
					jugadorActual.marEnemigo[jugadorActual.disparoX][jugadorActual.disparoY] = 1;
					jugadorContrario.marPropio[jugadorActual.disparoX][jugadorActual.disparoY] = 1;
	
					efectosSonido.ejecutaSonido((byte)2);
				}
				
				vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
				
				// After a miss the turn passes later, and only then is moviendoIA cleared.
				if(estadoFlujo!=FIN_PARTIDA){
					new Handler().postDelayed(new Runnable(){
						public void run(){
							if(enSegundoPlano==null)
								return;
							turnoTelefono = false;
							cambioJugador();
							vista.aDibujar(jugador1,jugador2,jugadorActual,estadoFlujo,estado);
							
							moviendoIA = false;
						}
					}, 250);
				}
				else
					moviendoIA = false;
	
			}
		}, 550);
	}
	
	private void llenarTablero(){
		// Redraws every placed ship of the current player onto its own board.
		byte i;
		for(i=0;i<7;i++)
			if(jugadorActual.barcos[i].colocado)
				llenarPosicion(jugadorActual.barcos[i].horizontal,i);
	}

	/**
	 * Back to the in-game state from the exit dialog.
	 */
	@Override
	public void vuelveAJugar(){
		estado = MENUSALIR;
		vista.aDibujar(jugador1,jugador2,jugadorActual, estadoFlujo, MENUSALIR);
	}

	/**
	 * Opens the exit dialog.
	 */
	public void ventanaSalir() {
		estado = SALIR_5E1;
		vista.aDibujar(jugador1,jugador2,jugadorActual, estadoFlujo, (byte)SALIR_5E1);	
	}
	
	
//DIBUJAR MAR
	public void dibujarMar(String nombre,byte[][] mar){
		// Prints a board to standard output, one line per y with two-digit values: 3 prints as
		// "03" and 13 as "13".
		System.out.println("ControlJuegoBatallaNaval.dibujarMar()");
		System.out.println(nombre);
		for(byte y=0;y<10;y++){
			for(byte x=0;x<10;x++)
				if(mar[x][y]<10)
					System.out.print("0"+mar[x][y]+" ");
				else
					System.out.print(mar[x][y]+" ");
			System.out.print('\n');
		}			
	}
//FIN DIBUJAR MAR	
	
	public void guardarEstado(){
		// With estado 5 the session is over. Nothing is kept to resume, and the session's games
		// and wins are added to lifetime counters, per level 0..2 as well against the phone. In
		// any other state every value recobrarEstado reads is written and CONTINUAR_SESION is set.
		if(estado==5)
		{
			preferencias.setPref2(CONTINUAR_SESION,false);
			if(numeroJugadores==0){
				preferencias.setPref2("pjugadasBNUnJugador",preferencias.getPrefInt("pjugadasBNUnJugador")+partidasJugadas);
				preferencias.setPref2("pganadasBN",preferencias.getPrefInt("pganadasBN")+jugador1.ganadas);
				preferencias.setPref2("pperdidasBN",preferencias.getPrefInt("pperdidasBN")+jugador2.ganadas);
				
				String papp=" ";
				String pg=" ";
				String pp=" ";
				// Per-level counters, picked by the level of this session.
				switch(nivel){
				case 0:
					papp="pjugadasNivel0BN";
					pg="pganadasNivel0BN";
					pp="pperdidasNivel0BN";
				break;
				case 1:
					papp="pjugadasNivel1BN";
					pg="pganadasNivel1BN";
					pp="pperdidasNivel1BN";
				break;
				case 2:
					papp="pjugadasNivel2BN";
					pg="pganadasNivel2BN";
					pp="pperdidasNivel2BN";
				break;
				}

				preferencias.setPref2(papp,preferencias.getPrefInt(papp)+partidasJugadas);
				preferencias.setPref2(pg,preferencias.getPrefInt(pg)+jugador1.ganadas);
				preferencias.setPref2(pp,preferencias.getPrefInt(pp)+jugador2.ganadas);

			}
			else
				preferencias.setPref2("pjugadasBNDosJugadores",preferencias.getPrefInt("pjugadasBNDosJugadores")+partidasJugadas);
			preferencias.commit();
			return;
		}
		
		preferencias.setPref2(CONTINUAR_SESION,true);
		preferencias.setPref2(NUMERO_JUGADORES_PARTIDA,numeroJugadores);
		preferencias.setPref2(NIVEL_PARTIDA,nivel);
		preferencias.setPref2(ESTADO,estado);
		preferencias.setPref2(PARTIDAS_JUGADAS,partidasJugadas);
		preferencias.setPref2(PRIMER_MOVIMIENTO,primero);
		preferencias.setPref2(JUGADOR1_GANADAS,jugador1.ganadas);
		preferencias.setPref2(JUGADOR2_GANADAS,jugador2.ganadas);
		preferencias.setPref2(JUGADOR1_ACIERTOS,jugador1.aciertos);
		preferencias.setPref2(JUGADOR2_ACIERTOS,jugador2.aciertos);
		
		// The same states that recobrarEstado restores as placing: placing and the confirm screen.
		if(estadoFlujo == COLOCAR_FLOTA || estadoFlujo == CAMBIO_JUGADOR_1){
			// Records which player was placing, so a resume restores that player's placed flags
			// and sprites.
			preferencias.setPref2(JUGADORACTUAL,(jugadorActual.equals(jugador1))?(byte)1:(byte)2);
			
			for(byte i=0;i<7;i++)
			{

	 			preferencias.setPref2(JUGADOR1_BARCOS+i,jugador1.barcos[i].casillas);
	 			preferencias.setPref2(JUGADOR1_BARCOS_HV+i,jugador1.barcos[i].horizontal);
	 			preferencias.setPref2(JUGADOR1_BARCOSXMAR+i,jugador1.barcos[i].xMar);
	 			preferencias.setPref2(JUGADOR1_BARCOSYMAR+i,jugador1.barcos[i].yMar);
	  	 			
	 			preferencias.setPref2(JUGADORACTUAL_BARCOS_DSTIMG0+i,vista.barcos[i].noPulsada.dstImg[0]);
	 			preferencias.setPref2(JUGADORACTUAL_BARCOS_DSTIMG1+i,vista.barcos[i].noPulsada.dstImg[1]);
	 			preferencias.setPref2(JUGADORACTUAL_BARCOS_DSTIMG2+i,vista.barcos[i].noPulsada.dstImg[2]);
	 			preferencias.setPref2(JUGADORACTUAL_BARCOS_DSTIMG3+i,vista.barcos[i].noPulsada.dstImg[3]);
	 			
	 			preferencias.setPref2(JUGADOR1_BARCOSX+i,jugador1.barcos[i].x);
	 			preferencias.setPref2(JUGADOR1_BARCOSY+i,jugador1.barcos[i].y);
	 			preferencias.setPref2(JUGADOR2_BARCOS+i,jugador2.barcos[i].casillas);
	 			preferencias.setPref2(JUGADOR2_BARCOS_HV+i,jugador2.barcos[i].horizontal);
	 			preferencias.setPref2(JUGADOR2_BARCOSX+i,jugador2.barcos[i].x);
	 			preferencias.setPref2(JUGADOR2_BARCOSY+i,jugador2.barcos[i].y);
	 			preferencias.setPref2(JUGADOR2_BARCOSXMAR+i,jugador2.barcos[i].xMar);
	 			preferencias.setPref2(JUGADOR2_BARCOSYMAR+i,jugador2.barcos[i].yMar);
	 			
	 			preferencias.setPref2(JUGADORACTUAL_BARCOS_COLOCADOS,jugadorActual.colocados);
	 			preferencias.setPref2(JUGADORACTUAL_BARCO_COLOCADO+i,jugadorActual.barcos[i].colocado);
	 			
	 			
	 		}
			
		}
		else
		{
			for(byte i=0;i<7;i++)
			{
	 			preferencias.setPref2(JUGADOR1_BARCOS+i,jugador1.barcos[i].casillas);
	 			preferencias.setPref2(JUGADOR1_BARCOS_HV+i,jugador1.barcos[i].horizontal);
	 			preferencias.setPref2(JUGADOR1_BARCOSXMAR+i,jugador1.barcos[i].xMar);
	 			preferencias.setPref2(JUGADOR1_BARCOSYMAR+i,jugador1.barcos[i].yMar);
	 			
	 			preferencias.setPref2(JUGADOR1_BARCOSX+i,jugador1.barcos[i].x);
	 			preferencias.setPref2(JUGADOR1_BARCOSY+i,jugador1.barcos[i].y);
	 			preferencias.setPref2(JUGADOR2_BARCOS+i,jugador2.barcos[i].casillas);
	 			preferencias.setPref2(JUGADOR2_BARCOS_HV+i,jugador2.barcos[i].horizontal);
	 			preferencias.setPref2(JUGADOR2_BARCOSX+i,jugador2.barcos[i].x);
	 			preferencias.setPref2(JUGADOR2_BARCOSY+i,jugador2.barcos[i].y);
	 			preferencias.setPref2(JUGADOR2_BARCOSXMAR+i,jugador2.barcos[i].xMar);
	 			preferencias.setPref2(JUGADOR2_BARCOSYMAR+i,jugador2.barcos[i].yMar);
	 			
	 		}
		}

		// While the phone is mid-shot, the snapshot boards and IA state are written to their own
		// keys, so a resume replays the shot from before it took effect.
		if(!moviendoIA){
			preferencias.setPref2(MOVIENDO_IA,false);
			byte indiceMarcas=0;
			for(byte j=0;j<10;j++)
				for(byte k=0;k<10;k++){
			 		preferencias.setPref2(JUGADOR1_MAR_ENEMIGO+indiceMarcas,jugador1.marEnemigo[j][k]);
			 		preferencias.setPref2(JUGADOR1_MAR_PROPIO+indiceMarcas,jugador1.marPropio[j][k]);
			 		preferencias.setPref2(JUGADOR2_MAR_ENEMIGO+indiceMarcas,jugador2.marEnemigo[j][k]);
			 		preferencias.setPref2(JUGADOR2_MAR_PROPIO+indiceMarcas,jugador2.marPropio[j][k]);	
			 		indiceMarcas++;
					
				}
		}
		else{
			byte indiceMarcas=0;
			for(byte j=0;j<10;j++)
				for(byte k=0;k<10;k++){
			 		preferencias.setPref2(JUGADOR1_MAR_ENEMIGO+indiceMarcas,jugador1.marEnemigo[j][k]);
			 		preferencias.setPref2(MAR_PROPIO_JUGCONT+indiceMarcas,marPropioJugCont[j][k]);
			 		preferencias.setPref2(MAR_ENEMIGO_JUGACT+indiceMarcas,marEnemigojugAct[j][k]);
			 		preferencias.setPref2(JUGADOR2_MAR_PROPIO+indiceMarcas,jugador2.marPropio[j][k]);	
			 		indiceMarcas++;
				}
			preferencias.setPref2(MOVIENDO_IA,true);
			preferencias.setPref2(DISPARO_X_JUGADOR_ACTUAL,disparoXJugadorActual);
			preferencias.setPref2(DISPARO_Y_JUGADOR_ACTUAL,disparoYJugadorActual);
			preferencias.setPref2(ACIERTOS_JUGADOR_ACTUAL,aciertosJugadorActual);
			preferencias.setPref2(GANADAS_JUGADOR_ACTUAL,ganadasJugadorActualGuardar);
			preferencias.setPref2(TRAMPEANDO_GUARDAR,trampeandoGuardar);
			preferencias.setPref2(TRAMPA_GUARDAR,trampaGuardar);
			preferencias.setPref2(NUM_DIRECCIONES_GUARDAR,(int)numDireccionesGuardar);
			for(byte i=0;i<numDireccionesGuardar;i++)
				preferencias.setPref2(DIRECCIONES_GUARDAR+i,direccionesGuardar.get(i).byteValue());
			preferencias.setPref2(DIRECCION_ESCOGIDA_GUARDAR,direccionEscogidaGuardar);
			preferencias.setPref2(DIRECCION_GUARDAR,direccionGuardar);
			preferencias.setPref2(DIR_ALTER_GUARDAR,dirAlterGuardar);
			preferencias.setPref2(OLD_POSX_GUARDAR,oldPosXGuardar);
			preferencias.setPref2(OLD_POSY_GUARDAR,oldPosYGuardar);
			preferencias.setPref2(PR_POSX_GUARDAR,prPosXGuardar);
			preferencias.setPref2(PR_POSY_GUARDAR,prPosYGuardar);
			preferencias.setPref2(ID_GUARDAR,idGuardar);
		}
		
		// A miss against the phone still in its pause is saved as the phone's turn to play.
		boolean esperaTelefono = estadoFlujo==EN_ESPERA&&numeroJugadores==0;
		preferencias.setPref2(TURNO_SIGUIENTE,(jugadorActual==jugador1&&!esperaTelefono)?(byte)1:(byte)2);
		
		// Against the phone EN_ESPERA is stored as JUGANDO with the phone to move, which
		// recobrarEstado turns into a new phone task.
		preferencias.setPref2(FIN_PARTIDA_GUARDAR,esperaTelefono?JUGANDO:estadoFlujo);
		// Marks a game that ended with the current player at 21 hits.
		if(estadoFlujo==FIN_PARTIDA)
			if(jugadorActual.aciertos>=21)
				preferencias.setPref2(TIPO_FIN,true);
		
		preferencias.commit();
	}


	
	/**
	 * Integer moves have no effect here; peer messages are handled by the String[] overload.
	 */
	@Override
	public void recibeJugada(int jugada) {

	}




}
