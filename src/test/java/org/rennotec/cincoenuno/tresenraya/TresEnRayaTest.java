/*
 * Plays tic-tac-toe through a simulated phone and also calls the rule and AI classes directly.
 * `partida` chooses players and mode in the menu and presses Jugar. `casilla` and `arrastra` turn
 * a cell index 0 to 8 into touches on a 3x3 grid of 240-pixel cells. Tests then read
 * `ControlJuegoTresEnRaya` fields; a cell value modulo 10 gives its owner, 1 or 2. Some tests
 * leave and restart the app with `saleYVuelve` or a new `Telefono` to check that the saved game
 * resumes in the right state.
 */
package org.rennotec.cincoenuno.tresenraya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.Dispositivo;
import org.rennotec.cincoenuno.Preferencias;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Tres en raya desde el arranque: su menú, las partidas de los dos modos y sus reglas.
 */
@RunWith(RobolectricTestRunner.class)
public class TresEnRayaTest {

	/** Abre el menú del juego, elige jugadores y modo (sin tocar "Local") y pulsa Jugar. */
	static Dispositivo.Telefono partida(boolean dosJugadores, int modo) {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(230, 250);
		telefono.toca(200, dosJugadores ? 295 : 195);
		// The button at x 450 chooses mode 0 and the one at 870 chooses mode 1.
		telefono.toca(modo == 0 ? 450 : 870, 625);
		jugar(telefono);
		return telefono;
	}

	/** Jugar en el menú; si salen las instrucciones del principio, su Salir lleva a la partida. */
	static void jugar(Dispositivo.Telefono telefono) {
		telefono.jugar();
		assertEquals(7, telefono.principal().pantalla);
	}

	static ControlJuegoTresEnRaya juego(Dispositivo.Telefono telefono) {
		return (ControlJuegoTresEnRaya) telefono.principal().actual;
	}

	static void casilla(Dispositivo.Telefono telefono, int i) {
		// Touches the centre of cell i: column i%3, row i/3. For example, cell 5 is touched at
		// (600,360).
		telefono.toca(120 + 240 * (i % 3), 120 + 240 * (i / 3));
	}

	static void arrastra(Dispositivo.Telefono telefono, int desde, int hasta) {
		// Press, move and release on cell centres. Only the release point decides the destination.
		telefono.toque(android.view.MotionEvent.ACTION_DOWN, 120 + 240 * (desde % 3), 120 + 240 * (desde / 3));
		telefono.toque(android.view.MotionEvent.ACTION_MOVE, 120 + 240 * (hasta % 3), 120 + 240 * (hasta / 3));
		telefono.toque(android.view.MotionEvent.ACTION_UP, 120 + 240 * (hasta % 3), 120 + 240 * (hasta / 3));
	}

	@Test
	public void elMenuGuardaLasOpcionesElegidas() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(230, 250);
		telefono.toca(200, 295);
		telefono.toca(870, 625);
		telefono.toca(140, 650);
		telefono.toca(640, 300);
		// Leaves the menu for screen 1 and opens it again, so the values come from what was saved.
		assertEquals(1, telefono.principal().pantalla);
		telefono.toca(230, 250);
		MenuTresEnRaya menu = (MenuTresEnRaya) telefono.principal().actual;
		// The two-player option sets `numerojugadores` to 1 and the right-hand mode button sets
		// `modo` to 1.
		assertEquals(1, menu.numerojugadores);
		assertEquals(1, menu.modo);
	}

	@Test
	public void contraElTelefonoElTelefonoContesta() {
		Dispositivo.Telefono telefono = partida(false, 0);
		casilla(telefono, 4);
		ControlJuegoTresEnRaya juego = juego(telefono);
		assertEquals(1, juego.tablero[4]);
		telefono.espera(3000);
		int fichasTelefono = 0;
		for (byte c : juego.tablero)
			if (c % 10 == 2) fichasTelefono++;
		assertEquals(1, fichasTelefono);
		assertSame(juego.jugador1, juego.jugadorActual);
	}

	@Test
	public void dosJugadoresTresEnFilaGanaYOtraEmpiezaDeNuevo() {
		Dispositivo.Telefono telefono = partida(true, 0);
		// Player 1 takes 0, 1 and 2, the top row, while player 2 plays 3 and 4.
		for (int c : new int[] { 0, 3, 1, 4, 2 })
			casilla(telefono, c);
		ControlJuegoTresEnRaya juego = juego(telefono);
		assertTrue(juego.finPartida);
		assertEquals(1, juego.jugador1.ganadas);
		assertEquals(1, juego.partidasJugadas);
		ShadowLog.clear();
		// Starts another game; it must log an ad request under the tag "5en1:".
		telefono.toca(870, 660);
		assertFalse(juego.finPartida);
		assertTrue(ShadowLog.getLogsForTag("5en1:").stream().anyMatch(l -> l.msg.contains("pedirPublicidad")));
		// Ahora empieza el jugador 2
		for (int c : new int[] { 0, 3, 1, 4, 2 })
			casilla(telefono, c);
		assertEquals(1, juego.jugador2.ganadas);
		telefono.toca(1110, 660);
		assertEquals(2, telefono.principal().pantalla);
	}

	@Test
	public void modoDosSeColocanTresYLuegoSeArrastraAUnaVecina() {
		Dispositivo.Telefono telefono = partida(true, 1);
		// Player 1 places on 0, 5 and 7 and player 2 on 1, 3 and 8. After six pieces `numFichas`
		// is 0 and only moves remain.
		for (int c : new int[] { 0, 1, 5, 3, 7, 8 })
			casilla(telefono, c);
		ControlJuegoTresEnRaya juego = juego(telefono);
		assertEquals(0, juego.numFichas);
		arrastra(telefono, 0, 4);
		assertEquals(0, juego.tablero[0] % 10);
		assertEquals(1, juego.tablero[4] % 10);
		assertSame(juego.jugador2, juego.jugadorActual);
		// 1 no toca a 6: no se mueve y sigue el mismo turno
		arrastra(telefono, 1, 6);
		assertEquals(2, juego.tablero[1] % 10);
		assertEquals(0, juego.tablero[6] % 10);
		assertSame(juego.jugador2, juego.jugadorActual);
	}

	@Test
	public void modoDosLaCuentaAtrasTerminaEnTablas() {
		Dispositivo.Telefono telefono = partida(true, 1);
		for (int c : new int[] { 0, 1, 5, 3, 7, 8 })
			casilla(telefono, c);
		ControlJuegoTresEnRaya juego = juego(telefono);
		// Las dos primeras fichas van y vuelven por el centro hasta agotar la cuenta
		int[][] idas = { { 0, 4 }, { 1, 2 }, { 4, 0 }, { 2, 1 } };
		for (int i = 0; !juego.finPartida && i < 40; i++)
			arrastra(telefono, idas[i % 4][0], idas[i % 4][1]);
		assertTrue(juego.finPartida);
		assertEquals(1, juego.tablas);
		// `tipoFin` 0 with `tablas` 1 is the draw ending.
		assertEquals(0, juego.tipoFin);
	}

	@Test
	public void elSalirDeLaPartidaAbreLaVentanaYContinuarVuelve() {
		Dispositivo.Telefono telefono = partida(true, 0);
		telefono.toca(810, 670);
		assertEquals(3, juego(telefono).estado);
		telefono.toca(640, 220);
		assertEquals(4, juego(telefono).estado);
		telefono.atras();
		// Back while playing opens the exit window again.
		assertEquals(3, juego(telefono).estado);
	}

	@Test
	public void unaPartidaDejadaAlSalirDelProgramaSeRetoma() {
		Dispositivo.Telefono telefono = partida(true, 0);
		casilla(telefono, 4);
		casilla(telefono, 0);
		byte[] esperado = { 2, 0, 0, 0, 1, 0, 0, 0, 0 };
		telefono.toca(810, 670);
		// This exit-window button finishes the activity. The new `Telefono` then starts the app
		// again and the saved board must come back.
		telefono.toca(1015, 565);
		assertTrue(telefono.principal().isFinishing());
		telefono = new Dispositivo.Telefono();
		telefono.toca(230, 250);
		jugar(telefono);
		assertArrayEquals(esperado, juego(telefono).tablero);
		assertSame(juego(telefono).jugador1, juego(telefono).jugadorActual);
	}

	@Test
	public void unaPartidaDejadaPorElMenuTerminaLaSesionYLaSiguienteEmpiezaDeNuevo() {
		Dispositivo.Telefono telefono = partida(true, 0);
		for (int c : new int[] { 0, 3, 1, 4, 2 })
			casilla(telefono, c);
		telefono.toca(870, 660);
		casilla(telefono, 4);
		casilla(telefono, 0);
		// Salir y "Menú del juego": sus estadísticas cuentan la partida terminada
		telefono.toca(810, 670);
		telefono.toca(429, 365);
		assertEquals(2, telefono.principal().pantalla);
		// Leaving through the game's menu ends the session and counts the finished game.
		assertEquals(1, ((MenuTresEnRaya) telefono.principal().actual).partidasJugadas);
		jugar(telefono);
		// The next game starts on an empty board instead of the game that was left.
		assertArrayEquals(new byte[9], juego(telefono).tablero);
	}

	@Test
	public void laJugadaDelTelefonoTerminaAunqueEsteAbiertaLaVentanaDeSalir() {
		Dispositivo.Telefono telefono = partida(false, 0);
		casilla(telefono, 4);
		telefono.atras();
		// The phone's move runs while the exit window is open, so on continue it is player 1's
		// turn.
		telefono.espera(3000);
		telefono.toca(640, 220);
		ControlJuegoTresEnRaya juego = juego(telefono);
		assertSame(juego.jugador1, juego.jugadorActual);
		// The phone made one move, so if it took 0 then 2 is free.
		int libre = juego.tablero[0] == 0 ? 0 : 2;
		casilla(telefono, libre);
		assertEquals(1, juego.tablero[libre]);
	}

	@Test
	public void unaJugadaDelTelefonoDejadaAMediasSeRepiteAlRetomarYNoSeLePuedeQuitarElTurno() {
		Dispositivo.Telefono telefono = partida(false, 0);
		casilla(telefono, 4);
		// Leaves before the phone's move is done, so the resumed game replays it.
		telefono.espera(400);
		telefono = telefono.saleYVuelve();
		telefono.toca(230, 250);
		jugar(telefono);
		ControlJuegoTresEnRaya juego = juego(telefono);
		// This touch comes while the phone's turn is replayed and must not place a piece; that is
		// why player 1 still has exactly one piece.
		casilla(telefono, 0);
		telefono.espera(3000);
		int[] fichas = new int[3];
		for (byte c : juego.tablero)
			fichas[c % 10]++;
		assertEquals(1, fichas[1]);
		assertEquals(1, fichas[2]);
		assertSame(juego.jugador1, juego.jugadorActual);
		int libre = juego.tablero[0] == 0 ? 0 : 2;
		casilla(telefono, libre);
		assertEquals(1, juego.tablero[libre]);
	}

	@Test
	public void mientrasBuscaPorBluetoothNoSeVeLaVentanaDeSalir() {
		Dispositivo.Telefono telefono = new Dispositivo.Radio().enciende(true);
		telefono.toca(230, 250);
		telefono.toca(200, 295);
		telefono.toca(900, 295);
		telefono.jugar();
		// While searching over Bluetooth, the view reports `estado` 10 instead of the exit window.
		assertEquals(10, juego(telefono).vista.estado);
	}

	@Test
	public void unaPartidaRetomadaSigueEnSuModoYConSusJugadores() {
		Dispositivo.Telefono telefono = partida(true, 1);
		casilla(telefono, 0);
		telefono = telefono.saleYVuelve();
		// En el menú: 1 jugador y el otro modo
		telefono.toca(230, 250);
		// The menu now says one player and mode 0, but the resumed game keeps the saved values.
		telefono.toca(200, 195);
		telefono.toca(450, 625);
		jugar(telefono);
		ControlJuegoTresEnRaya juego = juego(telefono);
		assertEquals(1, juego.modo);
		assertEquals(1, juego.numerojugadores);
		assertEquals(1, juego.tablero[0]);
	}

	@Test
	public void lasReglasDeTresEnRaya() {
		Comprobaciones c = new Comprobaciones();
		assertTrue(c.compruebaGanador(new byte[] { 0, 0, 0, 1, 1, 1, 0, 0, 0 }, (byte) 1));
		assertTrue(c.compruebaGanador(new byte[] { 0, 2, 0, 0, 2, 0, 0, 2, 0 }, (byte) 2));
		assertTrue(c.compruebaGanador(new byte[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 }, (byte) 1));
		assertTrue(c.compruebaGanador(new byte[] { 0, 0, 1, 0, 1, 0, 1, 0, 0 }, (byte) 1));
		// A full board with no line is not a win for either piece.
		assertFalse(c.compruebaGanador(new byte[] { 1, 1, 2, 2, 2, 1, 1, 2, 1 }, (byte) 1));
		assertFalse(c.compruebaGanador(new byte[] { 1, 1, 2, 2, 2, 1, 1, 2, 1 }, (byte) 2));
		// Se mueve a una vecina en línea o pasando por el centro, nunca en diagonal por fuera
		assertTrue(c.movLegal((byte) 0, (byte) 1, (byte) 1));
		// From 8 to 4 is a diagonal move through the centre. From 1 to 3 is a diagonal that misses
		// the centre, so it is refused.
		assertTrue(c.movLegal((byte) 8, (byte) 4, (byte) 1));
		assertFalse(c.movLegal((byte) 0, (byte) 2, (byte) 1));
		assertFalse(c.movLegal((byte) 1, (byte) 3, (byte) 1));
	}

	@Test
	public void elTelefonoEnElNivelMasAltoGanaSiPuedeYSiNoTapona() {
		Jugador contrario = new Jugador();
		contrario.ficha = 1;
		IA ia = new IA((byte) 2, (byte) 0);
		ia.ficha = 2;
		// The phone with piece 2 can finish the top row on cell 2, so it takes it.
		ia.movimiento(new byte[] { 2, 2, 0, 1, 1, 0, 0, 0, 0 }, contrario, (byte) 5, new Comprobaciones());
		assertEquals(2, ia.posNueva);
		// Now it cannot win, and the opponent threatens the top row, so it blocks on cell 2.
		ia.movimiento(new byte[] { 1, 1, 0, 0, 2, 0, 0, 0, 0 }, contrario, (byte) 6, new Comprobaciones());
		assertEquals(2, ia.posNueva);
	}

	@Test
	public void soltarFueraDeTodoNoRompeLaPartida() {
		Dispositivo.Telefono telefono = partida(true, 0);
		// Apretar una casilla o Salir y soltar sobre el panel de la derecha
		telefono.toque(android.view.MotionEvent.ACTION_DOWN, 120, 120);
		// A press on cell 0 released over the right panel still places player 1 there.
		telefono.toque(android.view.MotionEvent.ACTION_UP, 1000, 400);
		telefono.toque(android.view.MotionEvent.ACTION_DOWN, 810, 670);
		// A press on Exit released elsewhere must not open the window, so `estado` stays 4.
		telefono.toque(android.view.MotionEvent.ACTION_UP, 1000, 400);
		ControlJuegoTresEnRaya juego = juego(telefono);
		assertEquals(4, juego.estado);
		assertEquals(1, juego.tablero[0] % 10);
	}

	@Test
	public void dosJugadoresSinTocarLocalJueganEnLocalYNoCuentanEnLosNiveles() {
		Dispositivo.Telefono telefono = partida(true, 0);
		// Two players without touching Local gives `multijugador` 3.
		assertEquals(3, juego(telefono).multijugador);
		for (int c : new int[] { 0, 3, 1, 4, 2 })
			casilla(telefono, c);
		telefono.toca(1110, 660);
		Preferencias preferencias = telefono.principal().preferencias;
		// The game counts under the two-player key and not under the level-0 key. Mode 0 in the
		// menu corresponds to the keys with "Modo1".
		assertEquals(1, preferencias.getPrefInt("pjugadasTERModo1DosJugadores"));
		assertEquals(0, preferencias.getPrefInt("pjugadasTERModo1Nivel0"));
	}

	@Test
	public void unaPartidaGanadaPorElTelefonoSeRetomaEnSuFinal() {
		Dispositivo.Telefono telefono = partida(false, 0);
		ControlJuegoTresEnRaya juego = juego(telefono);
		// El teléfono acaba de ganar con el tablero lleno
		juego.tablero = new byte[] { 2, 2, 2, 1, 1, 2, 1, 2, 1 };
		juego.numFichas = 0;
		juego.jugadorActual = juego.jugador2;
		juego.finPartida = true;
		juego.tipoFin = 1;
		telefono = telefono.saleYVuelve();
		telefono.toca(230, 250);
		jugar(telefono);
		telefono.espera(3000);
		juego = juego(telefono);
		assertTrue(juego.finPartida);
		assertEquals(1, juego.tipoFin);
		assertFalse(juego.turnoTelefono);
		// The new-game button must still work from the resumed final state.
		telefono.toca(870, 660);
		assertFalse(juego.finPartida);
	}
}
