package org.rennotec.cincoenuno.cuatroenlinea;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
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

public class ControlJuegoCuatroEnLinea implements BotonPulsado,CasillaPulsada,JugadorOnline{

	private static final String CLASS_LOG = "ControlJuegoCuatroEnLinea.";
	
	static final byte MENUSALIR= 4;
	static final byte SALIR_5E1 = 3;
	static final byte MENU_JUEGO = 1;
	static final byte MENU_PRINCIPAL = 2;
	static final byte CONTINUAR= 0;

	private static final String CONTINUAR_SESION = "continuarSesionCEL";
	private static final String PARTIDAS_JUGADAS = "pjSesionCEL";
	private static final String FIN_PARTIDA = "finPartidaCEL";
	private static final String PRIMER_MOVIMIENTO = "primeroCEL";
	private static final String TABLAS_JUGADAS = "tablasCEL";
	private static final String JUGADOR1_GANADAS = "jugador1GanadasCEL";
	private static final String JUGADOR2_GANADAS = "jugador2GanadasCEL";
	private static final String TIPO_FIN = "tipoFinCEL";
	private static final String NUMERO_FICHAS_RESTANTES = "fichasRestantesCEL";
	private static final String TURNO_SIGUIENTE = "turnoSiguienteCEL";
	private static final String ESTADO = "estadoCEL";
	private static final String MOVIENDO_IA = "moviendoIACEL";
	private static final String MOVIENDO_HU = "moviendoHUCEL";
	private static final String X_NUEVA_GUARDAR = "xNuevaGuardarCEL";
	private static final String Y_NUEVA_GUARDAR = "yNuevaGuardarCEL";
	private static final String NUM_FICHAS_GUARDAR = "numFichasGuardarCEL";
	private static final String CASILLA_ = "CELCasilla_";
	private static final String LLENAS_ = "CDMLlenas_";
	private static final String NUMERO_JUGADORES_PARTIDA = "numeroJugadoresPartidaCEL";
	private static final String NIVEL_PARTIDA = "nivelPartidaCEL";
	private static final byte SEGUNDO = 2;
	private static final byte PRIMERO = 1;
	
	boolean moviendoHU;
	boolean moviendoIA;
	public byte estado;
	boolean finPartida;
	public Jugador jugadorActual;
	public Jugador jugador1, jugador2;
	boolean apretado;
	byte posX,posY,primero,tipoFin;
	byte[][] tablero;
	byte[] llenas;
	String tipo;
	byte numFichas;
	Preferencias preferencias;
	int tablas;
	EscenarioJuegoCuatroEnLinea vista;
	Comprobaciones comprobaciones;
	TimerTask timerTask;
	Timer timer;
	boolean moviendo;
	boolean selecciona;
	Cerrar cerrar;
	
	int sonidoFicha;
	int jugarApretado,jugarSoltado;
	SoundPool efectoSonido;
	boolean turnoTelefono, recibida=true;
	long tiempo, tiempoTranscurrido;
	EnSegundoPlano enSegundoPlano;
	byte xNuevaGuardar, yNuevaGuardar,numFichasGuardar;
	byte[][] tableroGuardar;
	byte[] llenasGuardar;
	Activity context;
	RelativeLayout escenario;
	CambioPantalla cambioPantalla;
	int partidasJugadas;
	byte numeroJugadores;
    byte multijugador;
    byte nivel;
    
    HelpBluetooth helpBluetooth;
    String accionAnterior,accionRecibida;
    ArrayDeque<String> colaJugadas;
    
	/**
	 * El constructor mete el escenario en el activity e inicializa todas las clases necesarias.
	 * Si se ha salido del juego cuando ha empezado la partida se leen las preferencias para retomar el estado de la partida anterior.
	 */
	public ControlJuegoCuatroEnLinea(Activity principal,RelativeLayout escenario,CambioPantalla cambioPantalla,RelativeLayout.LayoutParams escenarioParams,Preferencias preferencias,Cerrar cerrar)
	{
		context=principal;
		this.escenario=escenario;
		this.cambioPantalla=cambioPantalla;
		comprobaciones=new Comprobaciones();
		this.preferencias=preferencias;
		this.cerrar = cerrar;
		
		estado = preferencias.getPref("jcelestado");
		// -100 is the value read back when the preference is missing, so a default is used
		// instead.
		if(estado==-100)estado = MENUSALIR;
		
        nivel = preferencias.getPref("nivelCEL");
		if(nivel==-100)nivel = 0;
		numeroJugadores = preferencias.getPref("numerojugadoresCEL");
		if(numeroJugadores==-100)numeroJugadores = 0;
		// Una partida guardada sigue con los jugadores y el nivel con que se jugaba, diga lo que
		// diga el menú.
		if(estado != 10 && preferencias.getPrefBool(CONTINUAR_SESION) && preferencias.getPref(NIVEL_PARTIDA) != -100){
			numeroJugadores = preferencias.getPref(NUMERO_JUGADORES_PARTIDA);
			nivel = preferencias.getPref(NIVEL_PARTIDA);
		}
       
        multijugador = preferencias.getPref("multijugadorCEL");
		// The menu shows every value but 1 (Bluetooth) as Local.
		if(multijugador != 1) multijugador = 3;
		
		efectoSonido = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		principal.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		jugarApretado = efectoSonido.load(principal, R.raw.jugars1, 1);
		jugarSoltado = efectoSonido.load(principal, R.raw.jugars2, 1);
		sonidoFicha = efectoSonido.load(principal, R.raw.ponerficha, 1);
		
		// The board is indexed [column][row] with 7 columns and 6 rows, and row 0 is the top. A
		// cell holds 0 when empty or the owner's ficha (1 or 2), plus 10 while it is the
		// highlighted selection. llenas[c] counts the empty cells left in column c, so a piece
		// dropped there lands on row llenas[c]-1.
		tablero = new byte[7][6];
		llenas = new byte[7];
		vista = new EscenarioJuegoCuatroEnLinea(context,preferencias,this);
		vista.setCasillaPulsada(this);
		vista.numeroJugadoresActual = numeroJugadores;
		if(numeroJugadores==0){
			jugador2 = new IA(nivel);
			jugador2.setCasillaPulsada(this);
			jugador2.nombre = principal.getString(R.string.telefono);
		}else{
			jugador2 = new Jugador();
			jugador2.nombre = context.getString(R.string.jugador2);
		}
		jugador1 = new Jugador();
	    
		jugador1.ficha=1;
		jugador1.color=Color.BLUE;
		jugador1.ganadas=0;
		jugador1.nombre = context.getString(R.string.jugador1);
		jugador2.ficha=2;
		jugador2.color=Color.YELLOW;
		jugador2.ganadas=0;
		
		vista.jugador1 = jugador1;
		vista.jugador2 = jugador2;
		vista.agregaElements();
		
		primero=PRIMERO;
		apretado = false;
		partidasJugadas=0;
		escenario.addView(vista,escenarioParams);
		tableroGuardar = new byte[7][6];
		llenasGuardar = new byte[7];
		
		// Estado 10 is the Bluetooth mode. The send queue exists only there, and a game is neither
		// restored nor started until a connection calls iniciarOnline.
		if(estado == 10){
			if(helpBluetooth == null){
				helpBluetooth = ((Principal) principal).getHelpBluetooth();
				helpBluetooth.setJugadorOnline(this);
				helpBluetooth.hacerVisible();
				
			}
			
			colaJugadas = new ArrayDeque<String>(30);
		}else if (preferencias.getPrefBool(CONTINUAR_SESION)) 
			recobrarEstado();
		else inicializar();
	}
	
	/**
	 * Con esta función obtenemos los datos de la partida anterior, iniciando las variables necesarias.
	 * Si estamos jugando contra el ordenador y este estaba buscando un movimiento, se lo vuelve a buscar.
	 */
	private void recobrarEstado() {
		// The flag is cleared first and every saved key is deleted after reading, so the same
		// saved game is not restored a second time.
		preferencias.setPref2(CONTINUAR_SESION, false);
		moviendoIA = preferencias.getPrefBool(MOVIENDO_IA);
		moviendoHU = preferencias.getPrefBool(MOVIENDO_HU);
		partidasJugadas = preferencias.getPrefInt(PARTIDAS_JUGADAS);
		if(partidasJugadas == -100)partidasJugadas=0;
		primero = preferencias.getPref(PRIMER_MOVIMIENTO);
		jugador1.ganadas = preferencias.getPrefInt(JUGADOR1_GANADAS);
		
		jugador2.ganadas = preferencias.getPrefInt(JUGADOR2_GANADAS);
		tablas = preferencias.getPrefInt(TABLAS_JUGADAS);
		numFichas = preferencias.getPref(NUMERO_FICHAS_RESTANTES);
		vista.inicializar(tablas, partidasJugadas);
		
        jugadorActual = (preferencias.getPref(TURNO_SIGUIENTE)==1)?jugador1:jugador2;
		
		finPartida = preferencias.getPrefBool(FIN_PARTIDA);
		vista.finPartida=finPartida;
		if(finPartida){
			tipoFin = preferencias.getPref(TIPO_FIN);
			vista.setTipoFin(tipoFin,null,multijugador);
		}
		
		// Cells are stored under a flat index column*6+row. For example, column 2 row 3 is key
		// CASILLA_ + 15. A saved selection mark (+10) is dropped: the next tap selects again.
		byte pos = 0;
		for(byte i=0;i<tablero.length;i++){
			for(byte j=0;j<tablero[i].length;j++,pos++)
				tablero[i][j] = (byte)(preferencias.getPref(CASILLA_+pos) % 10);
		}
		selecciona = true;
		pos=0;
		for(byte i=0;i<llenas.length;i++,pos++)
			llenas[i] = preferencias.getPref(LLENAS_+pos);
		estado = preferencias.getPref(ESTADO);
		
		preferencias.borraPreferencia(PARTIDAS_JUGADAS);
		preferencias.borraPreferencia(PRIMER_MOVIMIENTO);
		preferencias.borraPreferencia(JUGADOR1_GANADAS);
		preferencias.borraPreferencia(JUGADOR2_GANADAS);
		preferencias.borraPreferencia(TABLAS_JUGADAS);
		preferencias.borraPreferencia(NUMERO_FICHAS_RESTANTES);
		preferencias.borraPreferencia(TURNO_SIGUIENTE);
		preferencias.borraPreferencia(FIN_PARTIDA);
		if(finPartida)
			preferencias.borraPreferencia(TIPO_FIN);
		pos=0;
		for(byte i=0;i<tablero.length;i++){
			for(byte j=0;j<tablero[i].length;j++,pos++)
				preferencias.borraPreferencia(CASILLA_+pos);
		}
		pos=0;
		for(byte i=0;i<llenas.length;i++,pos++)
			preferencias.borraPreferencia(LLENAS_+pos);
		preferencias.borraPreferencia(ESTADO);
		// When it was the phone's turn, an interrupted drop is replayed from the saved copy of the
		// board. Otherwise the search for the phone's move is started again.
		if(numeroJugadores==0 && jugadorActual==jugador2 && !finPartida){
			turnoTelefono = true;
			enSegundoPlano = new EnSegundoPlano(context);
			if (moviendoIA || moviendoHU)  {
				jugadorActual.XNueva = preferencias.getPref(X_NUEVA_GUARDAR);
				jugadorActual.YNueva = preferencias.getPref(Y_NUEVA_GUARDAR);
				numFichas = preferencias.getPref(NUM_FICHAS_GUARDAR);
				
				preferencias.borraPreferencia(X_NUEVA_GUARDAR);
				preferencias.borraPreferencia(Y_NUEVA_GUARDAR);
				preferencias.borraPreferencia(NUM_FICHAS_GUARDAR);
				preferencias.commit();
				if(moviendoIA){
					// The saved XNueva and YNueva are replayed without recalculating. mueveFichaIA
					// needs enSegundoPlano set above, or it returns at once.
					iniciarMovimientoIA();
					mueveFichaIA();					
				}else 
					actualizaPosicion((byte)0, (byte)(llenas[jugadorActual.XNueva]-1));
			}else{
				preferencias.commit();
				enSegundoPlano.execute(0);
			}
		}else{
			vista.aDibujar(jugador1, jugador2, jugadorActual,tablero, llenas, estado);	
			preferencias.commit();
		}
	}
	/**
	 * Esta función se llama desde el activity al pulsar sobre el icono de bluetooth. La función creará el dialog para
	 * mostrar los dispositivos bluetooth cercanos.
	 * @param activity
	 */
	public void creaDialog(Activity activity){
		BluetoothDialog dialog = new BluetoothDialog(activity,helpBluetooth,this);
		helpBluetooth.setDialog(dialog);
		dialog.show();
	}
	
	@Override
	public void cambiarEstado(byte estado){
		this.estado = estado;
		vista.aDibujar(jugador1, jugador2, jugadorActual,tablero, llenas, estado);	
			
	}
	/**
	 * Esta funcion se ejecuta cuando acepta dando a conectar en el servidor o cuando conectas con un dispositivo
	 * que está en modo servidor
	 * @param s -- si se trata del servidor o cliente
	 * @param name -- el nombre del dispositivo con el que se conecta
	 */
	@Override
	public void iniciarOnline(String s, String name) {
		cambiarEstado((byte)4);
		tipo = s;
		if (preferencias.getPrefBool(CONTINUAR_SESION)) 
			recobrarEstado();
		if(!s.equals("server")){
			// The client swaps pieces and colours so both devices show the server's player as
			// ficha 1 in blue. primero=2 makes inicializar give the first turn to jugador2, the
			// server's player. A recovered session keeps only its scores, since inicializar
			// below starts a new board, so the swap holds for it too.
			jugador1.ficha=2;
			jugador1.color=Color.YELLOW;
			jugador2.ficha=1;
			jugador2.nombre = context.getString(R.string.jugador1);
			jugador2.color=Color.BLUE;
			primero=2;
			jugadorActual=jugador2;
		}
		jugador1.nombre = name;
		// The message is "mandarnombre:name:0:class". The peer compares field 3 with its own
		// CLASS_LOG to detect a different game.
		helpBluetooth.mandarJugada("mandarnombre:"+name+":0:"+CLASS_LOG);
		inicializar();
	}
	/**
	 * Only "poner" and "seleccionar" made by the local jugador1 are sent. A "poner" that repeats
	 * the previous sent action is dropped.
	 */
	private void mandarJugada(String mensaje, byte x, byte y) {

		if(mensaje.equals("poner")||mensaje.equals("seleccionar"))
		{
			if(mensaje.equals("poner") && mensaje.equals(accionAnterior))
				return;
			if (helpBluetooth != null  && jugadorActual==jugador1)
			{
				colaJugadas.add(mensaje+":"+x+":"+y+":");
				accionAnterior = mensaje;
				// Sending starts only when the queue was empty. Otherwise the "recibida"
				// acknowledgement of the pending message drains the queue, so only one message is
				// in flight at a time.
				if(colaJugadas.size()==1)
					mandarJugada();
			}
		}
		
	}
	/**
	 * Sends the head of the queue only after the previous message was acknowledged. recibida
	 * starts true so the first message goes out at once.
	 */
	private void mandarJugada() {

		if(!colaJugadas.isEmpty() && recibida)
		{
			recibida = false;
			helpBluetooth.mandarJugada(colaJugadas.remove());
		}
		
	}
	@Override
	public void recibeJugada(int i){}
	@Override
	public void recibeJugada(String[] l) {
		
		int x=0,y=0;
		if(l.length==0)
			return;
		else if(l[0].equals("recibida"))
		{
			recibida = true;
			mandarJugada();
			return;
		}
//Se ha seleccionado una casilla
		else if("seleccionar".equals(l[0]))
		{
			if(l.length==3)
			{
				try {
					x = Integer.parseInt(l[1]);
					y = Integer.parseInt(l[2]);
				} catch (NumberFormatException e) {
					return;
				}
				if(x<0 || x>=tablero.length || y<0 || y>=tablero[x].length)
					return;
				// The highlight is removed from the previously selected cell before the new one is
				// marked, so at most one cell carries the +10.
				if(tablero[posX][posY]>=10)
				{
					tablero[posX][posY]-=10;
				}
				jugadorActual.posVieja = (byte)x;
				jugadorActual.posAct = (byte)x;
				posX = (byte)x;
				posY = (byte)y;
				tablero[x][y]+=10;
				accionRecibida = l[0];
			}
			else if(l.length>=6)
			{
				// Two messages that arrive joined in one read are split back into two three-field
				// "seleccionar" messages and handled in order.
				recibeJugada(new String[]{l[0],l[1],l[2]});
				recibeJugada(new String[]{l[3],l[4],l[5]});
				return;
			}
		}
//Se ha puesto una ficha
		else if("poner".equals(l[0]))	
		{
			// A second "poner" in a row is ignored, and so is a drop into a full column (llenas[x]
			// <= 0). Both checks run before the board is touched.
			if("poner".equals(accionRecibida) || l.length<2)
				return;
			try {
				x = Integer.parseInt(l[1]);
			} catch (NumberFormatException e) {
				return;
			}
			if(x<0 || x>=llenas.length || llenas[x]<=0)
				return;
			accionRecibida = l[0];
			if(tablero[posX][posY]>=10)
			{
				tablero[posX][posY]-=10;
			}
			jugadorActual.XNueva = (byte)x;
			guardaDatos();
			actualizaPosicion((byte)0, (byte)(llenas[x]-1));
		}
/*Se han conectado ambos dispositivos y se comprueban los nombres
 * En este caso se espera:
 * l[0] "mandarnombre"
 * l[1] nombre del jugador2
 * l[3] clase del juego del otro dispositivo
 */
		else if(l[0].equals("mandarnombre"))
		{
			if(l.length<4)
				return;
			// A peer whose game class name differs is running another game. State 14 makes any
			// button press return to the main menu.
			if(!l[3].equals(CLASS_LOG))
				estado=14;
			jugador2.nombre = l[1];
			vista.jugador2.nombre = l[1];
			
			vista.inicializar(tablas, partidasJugadas);
			vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
			return;
		}
		else if(l[0].equals("iniciar"))
		{
			if(l.length>=4 && l[3].equals("ControlJuegoDamas."))
			{
				estado=14;
				vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, (byte)14);
				
			}
			return;
		}
		
		// The acknowledgement is sent only for "seleccionar" and "poner" messages; the other
		// branches return before reaching it.
		helpBluetooth.mandarJugada("recibida:");
		vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
	}
	/**
	 * Esta función detiene el bluetooth y sale del modo multijugador
	 */
	@Override
	public void volverMenu() {
		estado = 5;
		if(helpBluetooth != null)
			helpBluetooth.onStop();
		cambioPantalla.cambiarPantalla((byte)4);
	}
	@Override
	public void volverSinConectar() {
		estado = 5;
		if(helpBluetooth != null)
			helpBluetooth.onStop();
		cambioPantalla.cambiarPantalla((byte)4);
	}

	@Override
	public void aEstadoSalir() {
		if(estado==14){
			if(helpBluetooth != null)
				helpBluetooth.mandarJugada("menuprincipal");
			estado = 5;
			cambioPantalla.cambiarPantalla((byte)1);
		}else{
			estado = 3;
			if(helpBluetooth != null)
				helpBluetooth.mandarJugada("menujuego");
		}
	}

	@Override
	public void aMenuPrincipal() {
		estado = 5;
		cambioPantalla.cambiarPantalla((byte)1);
	}
	@Override
	public void errorConexion() {
		estado = 15;
		vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, (byte)15);
	}
	
	
	/**
	 * Se inicia la vista y el tablero vacío.
	 * Empieza la partida alternativamente cada jugador.
	 * Si se está jugando contra el ordenador y le toca empezar, se comienza a calcular
	 * su movimiento en otro hilo.
	 */
	@Override
	public void inicializar() {
		
		// primero alternates who starts. When it holds PRIMERO, jugador1 starts now and it becomes
		// SEGUNDO for the next game.
		vista.inicializar(tablas, partidasJugadas);
		for(byte i=0;i<7;i++){
			for(byte j=0;j<6;j++)
				tablero[i][j]=0;
			llenas[i]=6;
		}
		moviendoIA = false;
		numFichas=42;
		selecciona=true;
		moviendo=false;
		finPartida=false;
		vista.finPartida = false;
		turnoTelefono = false;
		
		if(numeroJugadores==0){
			if(primero==SEGUNDO)
			{
				turnoTelefono = true;
				primero=PRIMERO;
				jugadorActual=jugador2;
				vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
				enSegundoPlano = new EnSegundoPlano(context);
				enSegundoPlano.execute(0);
			}else{
				primero=SEGUNDO;
				jugadorActual=jugador1;
				vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
			}
		}
		else if(numeroJugadores==1) 
		{
			if(primero==SEGUNDO)
			{
				primero=PRIMERO;
				jugadorActual=jugador2;
			}else{
				primero=SEGUNDO;
				jugadorActual=jugador1;
			}
			if(numeroJugadores == 1 && multijugador == 1)
				moviendo = (jugadorActual==jugador2)?true:false;
			vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
		}
	}
	
	/**
	 * Gestiona los botones según el estado del juego.
	 * Durante la partida el botón de salir lleva al menú de salida; al terminar la partida
	 * se puede jugar otra (pidiendo publicidad) o volver al menú.
	 * En el menú de salida se continúa, se vuelve a los menús, se cierra o se cambia el sonido.
	 * En los estados de selección de modo y de error de conexión cualquier botón sale.
	 */
	@Override
	public void pulsado(byte b,boolean soltado) {
		
		// Estados 14 (other game on the peer) and 15 (connection error) leave on any button.
		if(estado==14)
		{
			estado = 5;
			cambioPantalla.cambiarPantalla((byte)1);
			return;
		}
		if(estado==15)
		{
			volverMenu();
			return;
		}
		
		// Estado 4 is the game in play, and estado 3 is the exit menu. An action runs on release
		// only if the press was also seen, so a release without a press does nothing.
		if(estado==4){
			if(!finPartida){
				if(b==4){
					if(!soltado)
					{
						if(preferencias.sonido)efectoSonido.play(jugarApretado, 1.0f, 1.0f, 0, 0, 1.0f);
						apretado=true;
					}
					else if(apretado){
						if(preferencias.sonido)efectoSonido.play(jugarSoltado, 1.0f, 1.0f, 0, 0, 1.0f);
						apretado=false;
						estado = 3;
						if(helpBluetooth != null)
							helpBluetooth.mandarJugada("estadosalir");
					}
					vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
				}
			}
			else{
				// gestionar la vista al apretar el boton "Jugar"
				if(!soltado){

					// b of -1 is a press outside any button; it plays no sound and arms nothing.
					if(b!=-1)
					{
						if(preferencias.sonido)efectoSonido.play(jugarApretado, 1.0f, 1.0f, 0, 0, 1.0f);
						apretado=true;
					}
					vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
				}
				else if(apretado){
					if(preferencias.sonido)efectoSonido.play(jugarSoltado, 1.0f, 1.0f, 0, 0, 1.0f);
					apretado=false;
					if(b==9){
						((Principal) context).pedirPublicidad();
						if(helpBluetooth != null)
							helpBluetooth.mandarJugada("nuevapartida");
						inicializar();
					}
					else if(b==6)
					{
						if(helpBluetooth != null)
							helpBluetooth.mandarJugada("menujuego");
						estado=5;
						cambioPantalla.cambiarPantalla((byte)4);
					}
				}
			}
		}
		else if(estado==3){
			if(!soltado){
				if(preferencias.sonido)efectoSonido.play(jugarApretado, 2.0f, 2.0f, 0, 0, 1.0f);
				apretado=true;
				vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
			}else{
				if(apretado){
					if(preferencias.sonido)efectoSonido.play(jugarSoltado, 2.0f, 2.0f, 0, 0, 1.0f);
					apretado=false;
				}
				switch(b){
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
				case 2:
					// cerrar el bluetooth y volver al menu principal
					if(helpBluetooth != null)
						helpBluetooth.mandarJugada("menujuego");
					if(helpBluetooth != null){
						helpBluetooth.apagaBluetooth();
					}
					estado = 5;
					cambioPantalla.cambiarPantalla((byte)1);
					break;
				case 3:
					if(helpBluetooth != null)
						helpBluetooth.mandarJugada("menujuego");
					cerrar.cambiarCerrar();
					estado=4;
					// The state is set back to 4 before closing so the saved game resumes in play.
					cambioPantalla.cambiarPantalla((byte)CONTINUAR);
				break;
				case 8:
					preferencias.sonido=!preferencias.sonido;
					preferencias.setPref2("sonido", preferencias.sonido);
					preferencias.commit();
					vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
					break;
				default:
					vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
					break;
				}
			}
		}
	}
	
	/**
	 * En este método se gestiona la partida en si, detectándose las posiciones donde se ha pulsado en la pantalla del móvil.
	 * La primera pulsación selecciona la columna; si se vuelve a pulsar en la misma columna y no está llena,
	 * se deja caer la ficha. Si se pulsa en otra columna se selecciona esa.
	 */
	@Override
	public void pulsada(byte x , byte y) {
	
		// Taps are ignored while a piece is falling or while moviendo blocks the opponent's turn.
		if(!moviendo){
			if(!finPartida){
				if(tablero[posX][posY]>=10)
					tablero[posX][posY]-=10;
				// The first tap selects a cell, and a second tap on the same column drops a piece
				// there. A tap on a full column or on another column falls through to the
				// recursive call. With selecciona already reset to true, that call just selects
				// the tapped cell, so the recursion is one level deep.
				if(selecciona){
					jugadorActual.posVieja=x;
					jugadorActual.posAct=x;
					posX=x;
					posY=y;
					tablero[x][y]+=10;
					selecciona=false;
					if(helpBluetooth != null)
					{
						mandarJugada("seleccionar", x, y);
					}
				}
				else {
					selecciona=true;
					if(x==jugadorActual.posVieja)
					{	
						if(llenas[x]==0)
							pulsada(x,y);
						else{
							// In local two-player mode with multijugador 1, input stays blocked
							// from this drop until the turn comes back to jugador1 in
							// cambioJugador.
							if(numeroJugadores == 1 && multijugador == 1)
								moviendo=true;

							jugadorActual.XNueva = x;
							if(helpBluetooth != null)					
							{
								mandarJugada("poner", x, y);
							}
							// The board is copied before the drop so that saving mid-animation
							// stores the pre-move position, and the move can be replayed on
							// restore.
							guardaDatos();
							actualizaPosicion((byte)0, (byte)(llenas[x]-1));					
						}
							
					}
					else pulsada(x,y);

				}
				vista.aDibujar(jugador1, jugador2,jugadorActual, tablero, llenas, estado);
			}
		}
	}	
	/**
	 * Este método comprueba si el jugador actual ha hecho cuatro en línea, y en el caso de que sea así se actualiza la información de los jugadores.
	 * Si no es así y no quedan fichas, se dan las tablas.
	 * Si nada de lo anterior ha ocurrido se continua con la partida cambiando de jugador.
	 */
	public void cambioJugador(){
			
		// A win is checked before the piece count, so a winning last piece counts as a win and not
		// a draw. tipoFin is 1 when jugador2 wins against the phone or in multijugador mode, 100
		// for any other win, and 0 for a draw.
		if(comprobaciones.comprobarGanador(jugadorActual,tablero)){
			vista.finPartida=true;
			jugadorActual.ganadas++;
			partidasJugadas++;
			finPartida=true;
			if((numeroJugadores==0||(numeroJugadores==1&& multijugador!=0))&&jugadorActual==jugador2)
			{
				vista.setTipoFin((byte)1,jugadorActual.nombre,multijugador);
				tipoFin = 1;
				if(turnoTelefono)
					turnoTelefono = false;
			}
			else {
				vista.setTipoFin((byte)100,jugadorActual.nombre,(byte)0);
				tipoFin = 100;
				if(turnoTelefono)
					turnoTelefono = false;
			}
		}else if(numFichas==0){
			partidasJugadas++;
			vista.finPartida=true;
			tablas++;
			finPartida=true;
			if(turnoTelefono)
				turnoTelefono = false;
			tipoFin=0;
			vista.setTipoFin((byte)0,null,(byte)0);
		}
		else{
			if(jugadorActual==jugador1)
			{		
				jugadorActual=jugador2;
				if(numeroJugadores==0){
					turnoTelefono=true;
					// Each phone turn gets a new AsyncTask, because an AsyncTask can be executed
					// only once.
					enSegundoPlano = new EnSegundoPlano(context);
					enSegundoPlano.execute(0);
				}
			}
			else {
				if(numeroJugadores==0) turnoTelefono=false;
				jugadorActual=jugador1;
				if(numeroJugadores == 1 && multijugador == 1)
					moviendo = false;
			}
		}
		
		vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);	
	}
	/**
	 * Función para sacar un tablero por línea de comandos.
	 * @param t el tablero
	 */
	public void dibujaTablero(byte[][] t){
		System.out.println("Juego.dibujaTablero()");
		StringBuffer linea = new StringBuffer();
		for(byte j=0;j<6;j++)
		{	
			
			for(byte i=0;i<7;i++){
				linea.append(t[i][j]);
				linea.append(" ");
				
			}
			System.out.println(linea);
			// capacity() is never less than the length, so this empties the buffer for the next
			// row.
			linea.delete(0, linea.capacity());
			
		}
	}
	/**
	 * Este método se llama desde cualquier otra clase para volver al estado continuar y poder 
	 * seguir jugando la partida.
	 */
	@Override
	public void vuelveAJugar(){
		
		estado=4;
		vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);	
	}
	public void ventanaSalir() {
		estado = 3;
		vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);	
	}
	
	/**
	 * Se actualiza la posición mirando la variable Y nueva de cada jugador. Se utiliza un delay para que se vea
	 * bien la caída de ficha. Al final de la actialización de posición se cambia de turno con cambiojugador.
	 * @param y posición donde comienza la caída de ficha
	 * @param finY posición donde termina la caída de ficha
	 */
	public void actualizaPosicion(final byte y,final byte finY){		
		// Animates the drop by writing the piece at row y, drawing it, clearing it, and moving one
		// row down every 15 ms. A drop to row 5 takes six steps, about 75 ms. The final write uses
		// llenas-1, and llenas and numFichas change only at the last step.
		jugadorActual.YNueva = y;
		tablero[jugadorActual.XNueva][jugadorActual.YNueva] = jugadorActual.ficha;
		
		if (y==finY) {			
			if(preferencias.sonido)efectoSonido.play(sonidoFicha, 1.0f, 1.0f, 0, 0, 1.0f);
			moviendoIA = false;
			moviendoHU = false;
			if (turnoTelefono) {
				tablero[jugadorActual.XNueva][llenas[jugadorActual.XNueva]-1] = jugadorActual.ficha;
				numFichas--;
				posX = jugadorActual.XNueva;
				posY = jugadorActual.YNueva;
				llenas[jugadorActual.XNueva]--;
				moviendo=false;
				cambioJugador();
			} else {
				tablero[jugadorActual.XNueva][llenas[jugadorActual.XNueva]-1] = jugadorActual.ficha;
				llenas[jugadorActual.XNueva]--;
				numFichas--;
				cambioJugador();
			}
		} else { 
			// la caída de la ficha se dibuja paso a paso
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						// vista is null after atras(), which stops frames still posted after
						// leaving the screen.
						if (vista == null) return;
					    vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);	
						tablero[jugadorActual.XNueva][jugadorActual.YNueva] = 0;
						actualizaPosicion((byte)(y+1),finY);
					}
				}, 15);				
		}	
	}
	/**
	 * Se destruye toda la memoria que pueda se pueda y se guardan las preferencias con el estado del juego.
	 */
	public void atras() {
			
		// The background search is cancelled before saving so that no move lands after the state
		// is stored.
		if(enSegundoPlano != null){
			enSegundoPlano.cancel(true);
			enSegundoPlano = null;
		}
		if(timer != null)
			timer.cancel();
		
		// jugadorActual is unset in the Bluetooth mode before a game starts, and then there is
		// nothing to save.
		if(jugadorActual != null)
			guardarEstado();
		
		escenario.removeView(vista);
		
		vista.borrar();
		vista = null;
		efectoSonido.release();
		efectoSonido=null;
		if(colaJugadas!=null)
		{
			colaJugadas.clear();
			colaJugadas=null;
		}
	}
	/**
	 * En este método se guarda el estado del juego.
	 * Si se ha salido al menú se desactiva continuarSesion y se actualiza la información de cada modo de juego (un jugador, dos jugadores).
	 * Si no es así se activa continuarSesion y, si se está moviendo una ficha, se guarda la copia tomada antes del movimiento
	 * para poder repetirlo; si no se salva el tablero y el resto de datos relevantes.
	 */
	public void guardarEstado() {
		
		if(estado == 5)
		{
			preferencias.setPref2(CONTINUAR_SESION, false);
			if(numeroJugadores==0){
				preferencias.setPref2("pjugadasCELUnJugador", 
						preferencias.getPrefInt("pjugadasCELUnJugador")+partidasJugadas);
					String jugadasNivel=" ",
							ganadasNivel=" ",
							perdidasNivel=" ",
							empatadasNivel=" ";
					switch(nivel)
					{
					case 0:
						jugadasNivel="pjugadasNivel0CEL";
						ganadasNivel="pganadasNivel0CEL";
						perdidasNivel="pperdidasNivel0CEL";
						empatadasNivel="pempatadasNivel0CEL";
						break;
					case 1:
						jugadasNivel="pjugadasNivel1CEL";
						ganadasNivel="pganadasNivel1CEL";
						perdidasNivel="pperdidasNivel1CEL";
						empatadasNivel="pempatadasNivel1CEL";
						break;
					case 2:
						jugadasNivel="pjugadasNivel2CEL";
						ganadasNivel="pganadasNivel2CEL";
						perdidasNivel="pperdidasNivel2CEL";
						empatadasNivel="pempatadasNivel2CEL";
						break;
					}
					// Against the phone, jugador1's wins are stored as wins and jugador2's wins as
					// losses.
					preferencias.setPref2("pganadasCEL", 
						preferencias.getPrefInt("pganadasCEL")+jugador1.ganadas);
		
					preferencias.setPref2("pempatadasCEL", 
						preferencias.getPrefInt("pempatadasCEL")+tablas);

					preferencias.setPref2("pperdidasCEL", 
						preferencias.getPrefInt("pperdidasCEL")+jugador2.ganadas);
					
					//estadisticas del nivel actual
					preferencias.setPref2(jugadasNivel, 
							preferencias.getPrefInt(jugadasNivel)+partidasJugadas);
					preferencias.setPref2(ganadasNivel, 
							preferencias.getPrefInt(ganadasNivel)+jugador1.ganadas);
					preferencias.setPref2(perdidasNivel, 
							preferencias.getPrefInt(perdidasNivel)+jugador2.ganadas);
					preferencias.setPref2(empatadasNivel, 
							preferencias.getPrefInt(empatadasNivel)+tablas);	
			}
			else preferencias.setPref2("pjugadasCELDosJugadores", 
					preferencias.getPrefInt("pjugadasCELDosJugadores")+partidasJugadas);
			preferencias.commit();
		}else{
			preferencias.setPref2(CONTINUAR_SESION, true);
			preferencias.setPref2(NUMERO_JUGADORES_PARTIDA, numeroJugadores);
			preferencias.setPref2(NIVEL_PARTIDA, nivel);
			
			preferencias.setPref2(PARTIDAS_JUGADAS, partidasJugadas);
			preferencias.setPref2(PRIMER_MOVIMIENTO, primero);
			preferencias.setPref2(JUGADOR1_GANADAS, jugador1.ganadas);
			preferencias.setPref2(JUGADOR2_GANADAS, jugador2.ganadas);
			preferencias.setPref2(TABLAS_JUGADAS, tablas);
			preferencias.setPref2(NUMERO_FICHAS_RESTANTES, numFichas);
			preferencias.setPref2(TURNO_SIGUIENTE, (jugadorActual==jugador1)?(byte)1:(byte)2);
			preferencias.setPref2(FIN_PARTIDA, finPartida);
			if(finPartida)
				preferencias.setPref2(TIPO_FIN, tipoFin);
			preferencias.setPref2(MOVIENDO_IA, moviendoIA);
			preferencias.setPref2(MOVIENDO_HU, moviendoHU);
			
			
			byte pos=0;
			// While a piece is moving, the copy taken before the move is saved together with the
			// move itself, so recobrarEstado can replay it.
			if(!moviendoIA && !moviendoHU){
				for(byte i=0;i<tablero.length;i++){
					for(byte j=0;j<tablero[i].length;j++,pos++)
						preferencias.setPref2(CASILLA_+pos, tablero[i][j]);
				}
				pos=0;
				for(byte i=0;i<llenas.length;i++,pos++)
					preferencias.setPref2(LLENAS_+pos, llenas[i]);
			}else{
				for(byte i=0;i<tableroGuardar.length;i++){
					for(byte j=0;j<tableroGuardar[i].length;j++,pos++)
						preferencias.setPref2(CASILLA_+pos, tableroGuardar[i][j]);
				}
				pos=0;
				for(byte i=0;i<llenasGuardar.length;i++,pos++)
					preferencias.setPref2(LLENAS_+pos, llenasGuardar[i]);
				
				preferencias.setPref2(X_NUEVA_GUARDAR, jugadorActual.XNueva);
				preferencias.setPref2(Y_NUEVA_GUARDAR, yNuevaGuardar);
				preferencias.setPref2(NUM_FICHAS_GUARDAR, numFichasGuardar);
			}
			preferencias.setPref2(ESTADO, estado);
			preferencias.commit();
		}
	}
	public View getVista() {
		return vista;
	}
	/**
	 * Se mueve la ficha elegida por el ordenador.
	 * Se calcula el tiempo transcurrido, y si es menor a 750 mili segundos se establece un delay para
	 * que la jugada del ordenador no sea instantánea.
	 * Después se marca la casilla elegida y se deja caer la ficha hasta su posición final.
	 */
	private void mueveFichaIA(){
		// atras() sets enSegundoPlano to null, so a search finishing after leaving the screen
		// moves nothing.
		if (enSegundoPlano == null) return;
		moviendoIA = true;
		guardaDatos();
		// The phone's move takes at least 750 ms from the start of the search. A search that took
		// 200 ms waits 550 ms more; one that took 900 ms waits 0.
		tiempoTranscurrido = System.currentTimeMillis()-tiempo;
		if(tiempoTranscurrido<750)tiempoTranscurrido = 750 - tiempoTranscurrido;
		else tiempoTranscurrido = 0;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {	
			@Override
			public void run() {
				if (enSegundoPlano == null) return;
				vista.setBuscandoJugada();
				timerTask.cancel();
				timer.cancel();
				
				posX = jugadorActual.XNueva;
				posY = jugadorActual.YNueva;
				// The chosen cell is highlighted for one frame only; the +10 is removed right
				// after drawing so it never reaches the board logic.
				tablero[posX][posY] += 10;
				vista.aDibujar(jugador1, jugador2, jugadorActual, tablero, llenas, estado);
				tablero[posX][posY] -= 10;
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {	
					@Override
					public void run() {
						actualizaPosicion((byte)0, jugadorActual.YNueva);
					}
				}, 275);							
			}
		}, tiempoTranscurrido);
		
	}
	/**
	 * Establece un TimerTask que redibuja la vista cada 10 milisegundos mientras el ordenador busca su jugada.
	 * La tarea dura hasta que se cancela desde la función mueveFichaIA.
	 */
	private void iniciarMovimientoIA(){
		// Set on the UI thread so taps are ignored while the phone searches for and drops its
		// move.
		moviendo=true;
		tiempo = System.currentTimeMillis();
		vista.setBuscandoJugada();
		
		// The timer runs off the UI thread, so the view is refreshed with postInvalidate. It keeps
		// running until mueveFichaIA cancels it.
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				if (vista == null) return;
				vista.postInvalidate();				
			}
		};
		timer.schedule(timerTask, 0L, 10L);
	}
	
	/**
	 * Se guarda una copia de la posición nueva, del número de fichas, de las llenas y del tablero
	 * antes de mover la ficha.
	 */
	private void guardaDatos()
	{
		xNuevaGuardar = jugadorActual.XNueva;
		yNuevaGuardar = jugadorActual.YNueva;
		numFichasGuardar = numFichas;
		for(int a = 0 ; a < llenas.length;a++)
			llenasGuardar[a] =  llenas[a];
		for(int a = 0 ; a < tablero.length;a++)
		{
			for(int b = 0 ; b < tablero[0].length;b++)
			{
				tableroGuardar[a][b] =  tablero[a][b];
			}
		}
	}
	/**
	 * La siguiente clase sirve para calcular el movimiento del ordenador en otro thread.
	 * Cuando finaliza se mueve la ficha elegida.
	 */
	public class EnSegundoPlano extends AsyncTask<Integer, String, Void> {
		
		boolean muestraProgreso = false;
		
		byte mov = -1;
		WeakReference<Activity> context;

		public EnSegundoPlano(Activity manejadorVista) {
			context = new WeakReference<Activity>(manejadorVista);
		}

		@Override
		protected void onPreExecute() {
			iniciarMovimientoIA();
		}

		@Override
		protected Void doInBackground(Integer... n) {

			jugador2.movimiento(tablero, llenas, jugador1,numFichas,comprobaciones);
			return null;
				
		}

		@Override
		protected void onPostExecute(Void result) {
			mueveFichaIA();
		}
	}

}
