/*
 * Drives two simulated phones, each running Principal, through the on-screen taps needed to start
 * a Bluetooth game and then checks that moves, dialogs and errors show on both. Every test goes
 * through conecta, which powers both phones on a shared Radio, makes both discoverable and has the
 * second phone pick the first from its list; the first therefore acts as server and the second as
 * client. After each action, esperan gives both phones time to run their main loopers, so bytes
 * written on one socket reach the other and get processed. Private game state is read through c.
 */
package org.rennotec.cincoenuno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.batallanaval.ControlJuegoBatallaNaval;
import org.rennotec.cincoenuno.cuatroenlinea.ControlJuegoCuatroEnLinea;
import org.rennotec.cincoenuno.damas.ControlJuegoDamas;
import org.rennotec.cincoenuno.tresenraya.ControlJuegoTresEnRaya;
import org.robolectric.RobolectricTestRunner;

/**
 * Dos teléfonos por Bluetooth, con la radio de Dispositivo entre ellos: cada uno desde su arranque.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	/**
	 * Each array holds the x and y of the game's button on the main menu and the instructions
	 * screen that can appear before that game starts. That screen's code is the game's code plus
	 * 7, for example 7 + 7 = 14 for the first one.
	 */
	static final int[] TRES_EN_RAYA = { 230, 250, 14 }, CUATRO_EN_LINEA = { 1050, 250, 16 }, BATALLA_NAVAL = { 230, 430, 17 }, DAMAS = { 640, 430, 18 };

	/**
	 * Reads a private field of exactly the object's class by reflection. It fails with
	 * IllegalStateException if the field is declared only in a superclass.
	 */
	static <T> T c(Object objeto, String campo) {
		return Dispositivo.Radio.campo(objeto, campo);
	}

	/** Menú del juego, 2 jugadores, Bluetooth y Jugar; la petición de hacerse visible queda esperando. */
	static void aJugar(Dispositivo.Telefono telefono, int[] juego, int modo) {
		// The taps that follow pick the game on the main menu, two players, Bluetooth and, when
		// modo is 0 or 1, one of two modes. A modo of -1 skips the mode tap, for games that have
		// no mode choice.
		telefono.toca(juego[0], juego[1]);
		telefono.toca(200, 295);
		telefono.toca(900, 295);
		if (modo >= 0)
			telefono.toca(modo == 0 ? 450 : 870, 625);
		telefono.toca(1140, 650);
		// The instructions screen comes up only while its "show at start" setting is on, so its
		// exit is tapped only when that screen is showing.
		if (telefono.principal().pantalla == juego[2])
			telefono.toca(80, 675);
	}

	/** Los dos teléfonos se hacen visibles y el segundo se conecta al primero desde su lista. */
	static Dispositivo.Telefono[] conecta(int[] juegoA, int modoA, int[] juegoB, int modoB) {
		Dispositivo.Radio radio = new Dispositivo.Radio();
		Dispositivo.Telefono a = radio.enciende(true), b = radio.enciende(true);
		aJugar(a, juegoA, modoA);
		// Answering yes lets Principal.onActivityResult open the device dialog, where Radio then
		// reports the other phone as found.
		a.responde(true);
		aJugar(b, juegoB, modoB);
		b.responde(true);
		// Only the other phone is listed, because Radio never reports a phone to itself.
		assertEquals(1, b.principal().helpBluetooth.deviceAdapter.getItemCount());
		b.toca(200, 244);
		// Pairing and connecting take several rounds of avanza, and each round runs Radio.atiende.
		// The rounds alternate between phones so the server can accept while the client waits.
		for (int i = 0; i < 4; i++) {
			b.espera(500);
			a.espera(500);
		}
		return new Dispositivo.Telefono[] { a, b };
	}

	static void esperan(Dispositivo.Telefono... telefonos) {
		for (int i = 0; i < 3; i++)
			for (Dispositivo.Telefono t : telefonos)
				t.espera(500);
	}

	@Test
	public void tresEnRayaLasJugadasDeUnTelefonoSeVenEnElOtro() {
		Dispositivo.Telefono[] t = conecta(TRES_EN_RAYA, 0, TRES_EN_RAYA, 0);
		ControlJuegoTresEnRaya a = (ControlJuegoTresEnRaya) t[0].principal().actual, b = (ControlJuegoTresEnRaya) t[1].principal().actual;
		assertEquals(4, a.estado);
		// Pone primero el teléfono al que le toca; su ficha se ve en el otro, y después al revés
		int empieza = 0;
		// The loop stops as soon as cell 0 is filled, so empieza is whichever phone managed to
		// play. Tapping on the phone without the turn leaves the board unchanged.
		for (int i = 0; i < 2 && ((byte[]) c(a, "tablero"))[0] == 0; i++) {
			t[i].toca(120, 120);
			esperan(t);
			empieza = i;
		}
		// Only the last decimal digit is compared, so both boards must agree on whose piece it is.
		assertNotEquals(0, ((byte[]) c(a, "tablero"))[0] % 10);
		assertEquals(((byte[]) c(a, "tablero"))[0] % 10, ((byte[]) c(b, "tablero"))[0] % 10);
		t[1 - empieza].toca(360, 360);
		esperan(t);
		assertNotEquals(0, ((byte[]) c(a, "tablero"))[4] % 10);
		assertEquals(((byte[]) c(a, "tablero"))[4] % 10, ((byte[]) c(b, "tablero"))[4] % 10);
	}

	@Test
	public void laVentanaDeSalirDeUnTelefonoLlegaAlOtro() {
		Dispositivo.Telefono[] t = conecta(TRES_EN_RAYA, 0, TRES_EN_RAYA, 0);
		ControlJuegoTresEnRaya b = (ControlJuegoTresEnRaya) t[1].principal().actual;
		// The exit window is opened on one phone; the assert expects the other to reach estado 3,
		// and closing it should bring the other back to 4.
		t[0].toca(810, 670);
		esperan(t);
		assertEquals(3, b.estado);
		t[0].toca(640, 220);
		esperan(t);
		assertEquals(4, b.estado);
		// Uno vuelve al menú del juego: el otro también
		t[0].toca(810, 670);
		t[0].toca(429, 365);
		esperan(t);
		assertEquals(2, t[0].principal().pantalla);
		assertEquals(2, t[1].principal().pantalla);
	}

	@Test
	public void tresEnRayaConModosDistintosAvisaEnLosDos() {
		Dispositivo.Telefono[] t = conecta(TRES_EN_RAYA, 0, TRES_EN_RAYA, 1);
		assertEquals(Menu.MODOS_DISTINTOS, ((ControlJuegoTresEnRaya) t[0].principal().actual).estado);
		assertEquals(Menu.MODOS_DISTINTOS, ((ControlJuegoTresEnRaya) t[1].principal().actual).estado);
	}

	@Test
	public void conJuegosDistintosAvisaYVuelveAlMenuPrincipal() {
		// A mode of -1 is passed for the second phone because the four-in-a-row menu has no mode
		// choice.
		Dispositivo.Telefono[] t = conecta(TRES_EN_RAYA, 0, CUATRO_EN_LINEA, -1);
		assertEquals(Menu.JUEGOS_DISTINTOS, ((ControlJuegoTresEnRaya) t[0].principal().actual).estado);
		assertEquals(Menu.JUEGOS_DISTINTOS, ((ControlJuegoCuatroEnLinea) t[1].principal().actual).estado);
		t[0].toca(640, 400);
		assertEquals(1, t[0].principal().pantalla);
	}

	@Test
	public void cuatroEnLineaLasFichasDeUnTelefonoCaenEnElOtro() {
		Dispositivo.Telefono[] t = conecta(CUATRO_EN_LINEA, -1, CUATRO_EN_LINEA, -1);
		ControlJuegoCuatroEnLinea a = (ControlJuegoCuatroEnLinea) t[0].principal().actual, b = (ControlJuegoCuatroEnLinea) t[1].principal().actual;
		// Empieza quien tenga el turno: su ficha cae en los dos tableros, y después la del otro
		Dispositivo.Telefono primero = a.jugadorActual == a.jugador1 ? t[0] : t[1], segundo = primero == t[0] ? t[1] : t[0];
		for (Dispositivo.Telefono quien : new Dispositivo.Telefono[] { primero, segundo }) {
			int columna = quien == primero ? 3 : 4;
			// Column 3 is tapped at x = 51 + 102 * 3 = 357, and column 4 at 459. The asserts
			// expect the first piece in an empty column at row index 5.
			quien.toca(51 + 102 * columna, 400);
			quien.toca(51 + 102 * columna, 400);
			esperan(t);
			assertNotEquals(0, ((byte[][]) c(a, "tablero"))[columna][5]);
			assertNotEquals(0, ((byte[][]) c(b, "tablero"))[columna][5]);
		}
	}

	@Test
	public void damasLosMovimientosDeUnTelefonoSeVenEnElOtro() {
		Dispositivo.Telefono[] t = conecta(DAMAS, -1, DAMAS, -1);
		ControlJuegoDamas a = (ControlJuegoDamas) t[0].principal().actual, b = (ControlJuegoDamas) t[1].principal().actual;
		// Cada uno juega abajo: mueve de (2,5) a (3,4) el teléfono al que le toca, y el otro lo ve
		// girado, de (5,2) a (4,3)
		Dispositivo.Telefono primero = null;
		for (int i = 0; i < 2 && primero == null; i++) {
			// The pixel centre of square (2,5) is (2 * 90 + 45, 5 * 90 + 45) = (225, 495). The
			// board is seen rotated on the other phone, so (x,y) maps to (7-x, 7-y), and (3,4)
			// shows there as (4,3).
			t[i].toca(225, 495);
			t[i].toca(315, 405);
			esperan(t);
			if (((byte[][]) c(t[i].principal().actual, "tablero"))[3][4] != 0)
				primero = t[i];
		}
		Dispositivo.Telefono segundo = primero == t[0] ? t[1] : t[0];
		ControlJuegoDamas otro = (ControlJuegoDamas) segundo.principal().actual;
		assertEquals(0, ((byte[][]) c(otro, "tablero"))[5][2]);
		assertNotEquals(0, ((byte[][]) c(otro, "tablero"))[4][3]);
		// The second phone moves from (0,5) to (1,4), which the first phone sees as (7-1, 7-4) =
		// (6,3).
		segundo.toca(45, 495);
		segundo.toca(135, 405);
		esperan(t);
		ControlJuegoDamas delPrimero = otro == a ? b : a;
		assertNotEquals(0, ((byte[][]) c(delPrimero, "tablero"))[6][3]);
	}

	@Test
	public void damasQuienEsperaLaRespuestaASusTablasNoPuedeAceptarlasYLasAceptadasSeVen() {
		Dispositivo.Telefono[] t = conecta(DAMAS, -1, DAMAS, -1);
		// Propone tablas el teléfono al que le toca: el suyo es el que pasa a preguntar (9)
		Dispositivo.Telefono propone = null;
		for (Dispositivo.Telefono telefono : t) {
			telefono.toca(1000, 670);
			// If both phones reach the asking state, the first one found is kept as the proposer.
			if (((ControlJuegoDamas) telefono.principal().actual).estado == ControlJuegoDamas.PREGUNTAR_TABLAS && propone == null)
				propone = telefono;
		}
		Dispositivo.Telefono responde = propone == t[0] ? t[1] : t[0];
		ControlJuegoDamas quien = (ControlJuegoDamas) propone.principal().actual;
		((org.rennotec.cincoenuno.damas.EscenarioJuegoDamas) c(quien, "vista")).ganadorPerdedor = 1;
		propone.toca(530, 380);
		esperan(t);
		// The proposer's Yes tap leaves it in flow state 12, where the test then expects its own
		// Yes and No to do nothing.
		assertEquals(12, (byte) c(quien, "estadoFlujo"));
		// Sus propios Sí/No no se ven ni responden
		propone.toca(530, 380);
		propone.toca(530, 415);
		assertEquals(12, (byte) c(quien, "estadoFlujo"));
		responde.toca(530, 415);
		esperan(t);
		assertEquals(ControlJuegoDamas.FIN_PARTIDA, (byte) c(quien, "estadoFlujo"));
		assertEquals(0, ((org.rennotec.cincoenuno.damas.EscenarioJuegoDamas) c(quien, "vista")).ganadorPerdedor);
	}

	@Test
	public void batallaNavalCadaFlotaLlegaAlOtroYLosTirosTambien() {
		Dispositivo.Telefono[] t = conecta(BATALLA_NAVAL, -1, BATALLA_NAVAL, -1);
		for (Dispositivo.Telefono telefono : t) {
			// These two taps are made on each phone in turn, and the fleets are checked only once
			// both phones have done so.
			telefono.toca(1140, 520);
			telefono.toca(870, 445);
			esperan(t);
		}
		ControlJuegoBatallaNaval a = (ControlJuegoBatallaNaval) t[0].principal().actual, b = (ControlJuegoBatallaNaval) t[1].principal().actual;
		assertEquals(ControlJuegoBatallaNaval.JUGANDO, a.estadoFlujo);
		assertEquals(ControlJuegoBatallaNaval.JUGANDO, b.estadoFlujo);
		// The shooter is whichever phone holds the turn. Its double tap at (36,36) must mark cell
		// [0][0] of the receiver's own sea with either accepted value.
		Dispositivo.Telefono tira = a.jugadorActual == a.jugador1 ? t[0] : t[1];
		ControlJuegoBatallaNaval recibe = tira == t[0] ? b : a;
		tira.toca(36, 36);
		tira.toca(36, 36);
		esperan(t);
		int marca = recibe.jugador1.marPropio[0][0];
		assertTrue(marca == 1 || marca == 3);
	}

	@Test
	public void rechazarHacerseVisibleVuelveAlMenuDeSuJuego() {
		Dispositivo.Radio radio = new Dispositivo.Radio();
		Dispositivo.Telefono telefono = radio.enciende(true);
		aJugar(telefono, DAMAS, -1);
		// Refusing returns RESULT_CANCELED, so Principal calls volverSinConectar and lands on that
		// game's menu (6 here, then 5 for the second game).
		telefono.responde(false);
		assertEquals(6, telefono.principal().pantalla);
		telefono.atras();
		telefono.toca(640, 300);
		aJugar(telefono, BATALLA_NAVAL, -1);
		telefono.responde(false);
		assertEquals(5, telefono.principal().pantalla);
	}

	@Test
	public void cadaMensajeLlegaEnteroAunqueLleguenVariosJuntos() {
		Dispositivo.Telefono[] t = conecta(TRES_EN_RAYA, 0, TRES_EN_RAYA, 0);
		List<String> recibidos = new ArrayList<>();
		JugadorOnline anterior = t[1].principal().helpBluetooth.jugadorOnline;
		// A proxy in place of the client's JugadorOnline records each recibeJugada payload; the
		// real one is put back at the end.
		t[1].principal().helpBluetooth.setJugadorOnline((JugadorOnline) java.lang.reflect.Proxy.newProxyInstance(
				JugadorOnline.class.getClassLoader(), new Class<?>[] { JugadorOnline.class }, (p, metodo, argumentos) -> {
					if (metodo.getName().equals("recibeJugada") && argumentos[0] instanceof String[])
						recibido(recibidos, (String[]) argumentos[0]);
					return null;
				}));
		t[0].principal().helpBluetooth.mandarJugada("mandarnombre:Teléfono 1:0:ControlJuegoTresEnRaya.");
		t[0].principal().helpBluetooth.mandarJugada("andar:4");
		// The pause lets the transmit thread copy both messages before either is read, so they
		// arrive together. Each must still come out as its own array, split on ':'.
		Dispositivo.Radio.duerme(50);
		esperan(t);
		assertEquals(List.of("mandarnombre|Teléfono 1|0|ControlJuegoTresEnRaya.", "andar|4"), recibidos);
		t[1].principal().helpBluetooth.setJugadorOnline(anterior);
	}

	static void recibido(List<String> recibidos, String[] datos) {
		recibidos.add(String.join("|", datos));
	}

	@Test
	public void unDispositivoQueReapareceConNombreSeCambiaEnLaLista() {
		Dispositivo.Radio radio = new Dispositivo.Radio();
		Dispositivo.Telefono telefono = radio.enciende(true);
		aJugar(telefono, TRES_EN_RAYA, 0);
		telefono.responde(true);
		HelpBluetooth ayuda = telefono.principal().helpBluetooth;
		BluetoothDevice sinNombre = Dispositivo.Radio.dispositivo("00:00:00:00:00:09", null);
		// The same address is reported first with no name and then with one, calling avanza after
		// each so the list updates.
		ayuda.bluetoothReceiver.onReceive(telefono.principal(), new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, sinNombre));
		telefono.avanza();
		BluetoothDevice conNombre = Dispositivo.Radio.dispositivo("00:00:00:00:00:09", "Otro");
		ayuda.bluetoothReceiver.onReceive(telefono.principal(), new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, conNombre));
		telefono.avanza();
		assertEquals(1, ayuda.deviceAdapter.getItemCount());
		androidx.recyclerview.widget.RecyclerView lista = ayuda.dialog.findViewById(R.id.lista_dispositivos);
		assertEquals(1, lista.getChildCount());
	}

	@Test
	public void cuatroEnLineaElClienteQueSalioDelProgramaVuelveAConectarConSusFichasYSinTurnoDoble() {
		Dispositivo.Telefono[] t = conecta(CUATRO_EN_LINEA, -1, CUATRO_EN_LINEA, -1);
		// El cliente sale del programa desde la ventana de salir y guarda la sesión; las
		// preferencias de los dos teléfonos aquí son las mismas, así que el otro no atiende su aviso
		t[0].principal().helpBluetooth.setJugadorOnline((JugadorOnline) java.lang.reflect.Proxy.newProxyInstance(
				JugadorOnline.class.getClassLoader(), new Class<?>[] { JugadorOnline.class }, (p, metodo, argumentos) -> null));
		t[1].atras();
		// This tap confirms leaving the whole program from the exit window, which the next line
		// checks.
		t[1].toca(1015, 565);
		assertTrue(t[1].principal().isFinishing());
		t = conecta(CUATRO_EN_LINEA, -1, CUATRO_EN_LINEA, -1);
		ControlJuegoCuatroEnLinea a = (ControlJuegoCuatroEnLinea) t[0].principal().actual, b = (ControlJuegoCuatroEnLinea) t[1].principal().actual;
		// After reconnecting, the client keeps piece 2. Exactly one of the two phones must hold
		// the turn.
		assertEquals(2, b.jugador1.ficha);
		assertNotEquals(a.jugadorActual == a.jugador1, b.jugadorActual == b.jugador1);
	}
}
