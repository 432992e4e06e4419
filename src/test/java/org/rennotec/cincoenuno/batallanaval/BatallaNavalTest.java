/*
 * Plays battleship end to end on a simulated phone. Static helpers open the game menu, start or
 * resume a match, turn sea cells into pixels and drag ships from the dock, and the tests then read
 * the fields of ControlJuegoBatallaNaval, Jugador and Barco directly. Sea cells are 72 pixels
 * square, and cell (x, y) is touched at its centre, (72x + 36, 72y + 36). Resuming goes through
 * saleYVuelve, which hands back a new phone, so the tests reassign their phone and fetch the
 * controller again afterwards. The tests cover placement, random fleets, shots against the phone,
 * sinking, two-player hand-over, the exit window and resumed matches.
 */
package org.rennotec.cincoenuno.batallanaval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.Dispositivo;
import org.rennotec.cincoenuno.R;
import org.robolectric.RobolectricTestRunner;

/**
 * Batalla naval desde el arranque: su menú, la colocación de la flota, la batalla y sus reglas.
 */
@RunWith(RobolectricTestRunner.class)
public class BatallaNavalTest {
	// Primera casilla de cada barco en el muelle
	private static final int[][] MUELLE = { { 761, 186 }, { 761, 268 }, { 761, 350 }, { 996, 350 }, { 1066, 268 }, { 761, 432 }, { 936, 432 } };
	/**
	 * Pixel points of the placement buttons as {x, y}, passed to the toca helper.
	 */
	private static final int[] ALEATORIO = { 1140, 520 }, GIRAR = { 860, 520 }, CONTINUAR = { 870, 445 }, REPETIR = { 1137, 445 };

	/**
	 * Opens the battleship menu on a started phone, taps y 195 for one player or y 295 for two,
	 * and starts the match.
	 */
	static Dispositivo.Telefono partida(boolean dosJugadores) {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(230, 430);
		telefono.toca(200, dosJugadores ? 295 : 195);
		jugar(telefono);
		return telefono;
	}

	static void jugar(Dispositivo.Telefono telefono) {
		telefono.jugar();
		// Stops the test at once unless jugar lands on pantalla 10, so the juego cast that follows
		// holds.
		assertEquals(10, telefono.principal().pantalla);
	}

	static Dispositivo.Telefono reanuda(Dispositivo.Telefono telefono) {
		// saleYVuelve returns a new phone and the old one is dropped. Reopening the menu and
		// playing loads the match that was left.
		telefono = telefono.saleYVuelve();
		telefono.toca(230, 430);
		jugar(telefono);
		return telefono;
	}

	static ControlJuegoBatallaNaval juego(Dispositivo.Telefono telefono) {
		// Valid only after jugar has reached pantalla 10.
		return (ControlJuegoBatallaNaval) telefono.principal().actual;
	}

	static void toca(Dispositivo.Telefono telefono, int[] boton) {
		telefono.toca(boton[0], boton[1]);
	}

	/** Arrastra el barco del muelle hasta la casilla (x, y) del mar. */
	static void arrastra(Dispositivo.Telefono telefono, int barco, int x, int y) {
		// The press must fall on the ship's first dock cell, while the move and release use the
		// centre of the target cell: ship 0 dropped on (2, 3) goes to (180, 252).
		telefono.toque(MotionEvent.ACTION_DOWN, MUELLE[barco][0], MUELLE[barco][1]);
		telefono.toque(MotionEvent.ACTION_MOVE, 72 * x + 36, 72 * y + 36);
		telefono.toque(MotionEvent.ACTION_UP, 72 * x + 36, 72 * y + 36);
	}

	/** Dos toques en una casilla del mar: apuntar y disparar. */
	static void dispara(Dispositivo.Telefono telefono, int x, int y) {
		// For cell (0, 0) both taps go to (36, 36). They are sent back to back with no espera, so
		// callers wait afterwards for any reply.
		telefono.toca(72 * x + 36, 72 * y + 36);
		telefono.toca(72 * x + 36, 72 * y + 36);
	}

	/** Cada barco dentro del mar, sin salirse ni tocar a otro. */
	static void flotaValida(Jugador jugador) {
		// dueño holds, for each cell, one plus the index of the ship that took it, and 0 for free
		// water. The + 1 keeps ship 0 apart from empty cells.
		int[][] dueño = new int[10][10];
		for (int i = 0; i < 7; i++) {
			Barco b = jugador.barcos[i];
			assertTrue(b.colocado);
			for (int k = 0; k < b.size; k++) {
				// A horizontal ship grows along x and a vertical one along y: a vertical ship of
				// size 3 at (4, 7) covers (4, 7), (4, 8) and (4, 9).
				int x = b.xMar + (b.horizontal ? k : 0), y = b.yMar + (b.horizontal ? 0 : k);
				assertTrue("barco " + i + " fuera", x < 10 && y < 10);
				// Every cell in the 3x3 block around (x, y), diagonals included, must be free or
				// already belong to this ship, so two ships may not even touch at a corner.
				// Neighbours off the board are skipped.
				for (int dx = -1; dx <= 1; dx++)
					for (int dy = -1; dy <= 1; dy++)
						if (x + dx >= 0 && x + dx < 10 && y + dy >= 0 && y + dy < 10)
							assertTrue("barco " + i + " toca", dueño[x + dx][y + dy] == 0 || dueño[x + dx][y + dy] == i + 1);
				// A cell is claimed only after its neighbours are checked, so the ship's own
				// earlier cells pass through the i + 1 case.
				dueño[x][y] = i + 1;
			}
		}
	}

	@Test
	public void elMenuGuardaLasOpcionesElegidas() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(230, 430);
		// The tap at (700, 395) picks an option, the next two taps leave to the main menu, and
		// reopening the menu must show nivel 2.
		telefono.toca(700, 395);
		telefono.toca(140, 650);
		telefono.toca(640, 300);
		telefono.toca(230, 430);
		assertEquals(2, ((MenuBatallaNaval) telefono.principal().actual).nivel);
	}

	@Test
	public void laFlotaSeColocaArrastrandoGirandoYAlAzarYSeRepite() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoBatallaNaval juego = juego(telefono);
		// Dropping ship 0 on (2, 3) records its first cell as xMar 2 and yMar 3.
		arrastra(telefono, 0, 2, 3);
		Barco portaaviones = juego.jugadorActual.barcos[0];
		assertTrue(portaaviones.colocado);
		assertEquals(2, portaaviones.xMar);
		assertEquals(3, portaaviones.yMar);
		boolean horizontal = portaaviones.horizontal;
		// The portaaviones is the only ship on the sea, and GIRAR flips its orientation.
		toca(telefono, GIRAR);
		assertEquals(!horizontal, portaaviones.horizontal);
		// ALEATORIO completes the fleet to all 7 ships, and REPETIR brings colocados back to 0.
		toca(telefono, ALEATORIO);
		assertEquals(7, juego.jugadorActual.colocados);
		flotaValida(juego.jugadorActual);
		toca(telefono, REPETIR);
		assertEquals(0, juego.jugadorActual.colocados);
		toca(telefono, ALEATORIO);
		toca(telefono, CONTINUAR);
		// El teléfono coloca su flota y empieza la batalla
		telefono.espera(3000);
		assertEquals(ControlJuegoBatallaNaval.JUGANDO, juego.estadoFlujo);
	}

	@Test
	public void laColocacionAlAzarSiempreEsValidaYLlegaALosBordes() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoBatallaNaval juego = juego(telefono);
		boolean borde = false;
		// Tries 25 random fleets. Each must pass flotaValida, and at least one ship across all
		// rounds must end on index 9: a horizontal ship of size 4 at xMar 6 gives 6 + 4 == 10.
		for (int vez = 0; vez < 25; vez++) {
			toca(telefono, ALEATORIO);
			flotaValida(juego.jugadorActual);
			for (Barco b : juego.jugadorActual.barcos)
				borde |= (b.horizontal ? b.xMar : b.yMar) + b.size == 10;
			toca(telefono, REPETIR);
		}
		assertTrue(borde);
	}

	@Test
	public void contraElTelefonoSeDisparaYElContestaEnElMarPequeño() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoBatallaNaval juego = juego(telefono);
		toca(telefono, ALEATORIO);
		toca(telefono, CONTINUAR);
		telefono.espera(3000);
		// Counts the phone's shots so far, as marks on the player's own sea.
		int disparosTelefono = marcas(juego.jugador1.marPropio);
		// Quien acierta vuelve a tirar: se tira hasta dar en el agua (no a la ya marcada junto a un
		// barco hundido)
		for (int c = 0; c < 100 && juego.jugadorActual == juego.jugador1; c++) {
			if (juego.jugador1.marEnemigo[c % 10][c / 10] != 0) continue;
			int antes = marcas(juego.jugador1.marEnemigo);
			dispara(telefono, c % 10, c / 10);
			// Each shot must add at least one mark, and a sinking can add more around the ship.
			assertTrue(marcas(juego.jugador1.marEnemigo) > antes);
			telefono.espera(600);
		}
		// After the phone's reply, the player's own sea has more marks and the turn is back with
		// jugador1.
		telefono.espera(4000);
		assertTrue(marcas(juego.jugador1.marPropio) > disparosTelefono);
		assertTrue(juego.jugadorActual == juego.jugador1);
	}

	/**
	 * Counts cells holding 1 or 3 and ignores any other value, so a row {0, 1, 3, 2} adds 2.
	 */
	static int marcas(byte[][] mar) {
		int n = 0;
		for (byte[] fila : mar)
			for (byte c : fila)
				if (c == 1 || c == 3) n++;
		return n;
	}

	@Test
	public void hundirUnBarcoMarcaElAguaSuenaYLos21TocadosGanan() {
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoBatallaNaval juego = juego(telefono);
		// Each player places a random fleet and confirms, and each tap at the centre (640, 360)
		// hands over to the other player.
		toca(telefono, ALEATORIO);
		toca(telefono, CONTINUAR);
		telefono.toca(640, 360);
		toca(telefono, ALEATORIO);
		toca(telefono, CONTINUAR);
		telefono.toca(640, 360);
		// The roles are read after both hand-overs, so tirador is whoever holds the turn now.
		Jugador tirador = juego.jugadorActual, blanco = juego.jugadorContrario;
		Barco submarino = blanco.barcos[4];
		SoundPool sonidos = juego.efectosSonido.efectoSonido;
		// Presetting aciertos to 19 lets the hits on the submarino alone end the match, as the
		// FIN_PARTIDA check requires.
		tirador.aciertos = 19;
		for (int k = 0; k < submarino.size; k++)
			dispara(telefono, submarino.xMar + (submarino.horizontal ? k : 0), submarino.yMar + (submarino.horizontal ? 0 : k));
		assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.hundido));
		// El agua alrededor del barco hundido queda marcada
		int antesX = submarino.horizontal ? submarino.xMar - 1 : submarino.xMar, antesY = submarino.horizontal ? submarino.yMar : submarino.yMar - 1;
		if (antesX >= 0 && antesY >= 0)
			assertEquals(1, tirador.marEnemigo[antesX][antesY]);
		assertEquals(ControlJuegoBatallaNaval.FIN_PARTIDA, juego.estadoFlujo);
		assertEquals(1, tirador.ganadas);
	}

	@Test
	public void dosJugadoresSinTocarLocalSePasanElTelefono() {
		// With two players, confirming and tapping the centre passes the turn to the other player,
		// who is then in COLOCAR_FLOTA.
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoBatallaNaval juego = juego(telefono);
		Jugador primero = juego.jugadorActual;
		toca(telefono, ALEATORIO);
		toca(telefono, CONTINUAR);
		telefono.toca(640, 360);
		assertTrue(juego.jugadorActual != primero);
		assertEquals(ControlJuegoBatallaNaval.COLOCAR_FLOTA, juego.estadoFlujo);
	}

	@Test
	public void elSalirDeLaPartidaAbreLaVentanaYContinuarVuelve() {
		Dispositivo.Telefono telefono = partida(false);
		// The tap at (810, 670) sets estado 3, and the tap at (640, 220) then sets estado 4.
		telefono.toca(810, 670);
		assertEquals(3, juego(telefono).estado);
		telefono.toca(640, 220);
		assertEquals(4, juego(telefono).estado);
	}

	@Test
	public void unaPartidaSeRetomaColocandoEnLaConfirmacionYDisparando() {
		Dispositivo.Telefono telefono = partida(false);
		arrastra(telefono, 0, 2, 3);
		telefono = reanuda(telefono);
		ControlJuegoBatallaNaval juego = juego(telefono);
		// The ship dropped before leaving is still placed after the resume.
		assertTrue(juego.jugadorActual.barcos[0].colocado);
		// Se puede volver a coger donde se ve
		Barco portaaviones = juego.jugadorActual.barcos[0];
		// The press falls on the ship's first sea cell, (2, 3), not on the dock, and moving to row
		// 5 sets yMar 5.
		telefono.toque(MotionEvent.ACTION_DOWN, 72 * 2 + 36, 72 * 3 + 36);
		telefono.toque(MotionEvent.ACTION_MOVE, 72 * 2 + 36, 72 * 5 + 36);
		telefono.toque(MotionEvent.ACTION_UP, 72 * 2 + 36, 72 * 5 + 36);
		assertEquals(5, portaaviones.yMar);

		toca(telefono, ALEATORIO);
		// Each position is packed as xMar * 10 + yMar, so (2, 5) becomes 25. The packed values
		// must match after a second resume.
		int[] x = new int[7];
		for (int i = 0; i < 7; i++)
			x[i] = juego.jugadorActual.barcos[i].xMar * 10 + juego.jugadorActual.barcos[i].yMar;
		telefono = reanuda(telefono);
		juego = juego(telefono);
		assertEquals(7, juego.jugadorActual.colocados);
		for (int i = 0; i < 7; i++)
			assertEquals(x[i], juego.jugadorActual.barcos[i].xMar * 10 + juego.jugadorActual.barcos[i].yMar);

		// The match is started, one shot goes to (0, 0), and the phone gets time to answer.
		toca(telefono, CONTINUAR);
		telefono.espera(3000);
		dispara(telefono, 0, 0);
		telefono.espera(4000);
		// Una salida anterior, a media jugada del teléfono, dejó guardado que este movía
		telefono.principal().preferencias.setPref2("moviendoIABN", true);
		telefono.principal().preferencias.commit();
		telefono = reanuda(telefono);
		telefono = reanuda(telefono);
		juego = juego(telefono);
		// The match comes back in JUGANDO with jugador1 to move and the shot at (0, 0) still
		// marked.
		assertEquals(ControlJuegoBatallaNaval.JUGANDO, juego.estadoFlujo);
		assertTrue(juego.jugadorActual == juego.jugador1);
		assertTrue(juego.jugador1.marEnemigo[0][0] == 1 || juego.jugador1.marEnemigo[0][0] == 3);
	}

	@Test
	public void alRetomarLaColocacionTocarElAguaNoDevuelveUnBarcoAlMuelle() {
		Dispositivo.Telefono telefono = reanuda(partidaConUnBarco());
		// A tap on empty water at (7, 7) during resumed placement leaves ship 0 placed and
		// colocados at 1.
		telefono.toca(72 * 7 + 36, 72 * 7 + 36);
		assertTrue(juego(telefono).jugadorActual.barcos[0].colocado);
		assertEquals(1, juego(telefono).jugadorActual.colocados);
	}

	@Test
	public void unaPartidaContraElTelefonoSeRetomaContraElAunqueElMenuDigaDosJugadores() {
		// The menu is switched to two players after leaving, yet the resumed match still has an IA
		// as jugador2.
		Dispositivo.Telefono telefono = partidaConUnBarco().saleYVuelve();
		telefono.toca(230, 430);
		telefono.toca(200, 295);
		jugar(telefono);
		assertTrue(juego(telefono).jugador2 instanceof IA);
	}

	static Dispositivo.Telefono partidaConUnBarco() {
		Dispositivo.Telefono telefono = partida(false);
		arrastra(telefono, 0, 2, 3);
		return telefono;
	}

	@Test
	public void unGiroRechazadoDejaElBarcoComoEstaba() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoBatallaNaval juego = juego(telefono);
		// Un submarino tumbado en la última fila no cabe de pie
		arrastra(telefono, 4, 3, 9);
		Barco submarino = juego.jugadorActual.barcos[4];
		assertTrue(submarino.colocado);
		boolean horizontal = submarino.horizontal;
		// The turn is refused: after 500 ms estado is 4, the orientation is unchanged and the ship
		// stays placed with colocados at 1.
		toca(telefono, GIRAR);
		telefono.espera(500);
		assertEquals(4, juego.estado);
		assertEquals(horizontal, submarino.horizontal);
		assertTrue(submarino.colocado);
		assertEquals(1, juego.jugadorActual.colocados);
		// La flota se completa y se confirma como siempre
		toca(telefono, ALEATORIO);
		toca(telefono, CONTINUAR);
		telefono.espera(3000);
		assertEquals(ControlJuegoBatallaNaval.JUGANDO, juego.estadoFlujo);
	}

	@Test
	public void alConfirmarLaFlotaArrastrarDesdeDebajoDeUnBarcoDePieNoLoMueve() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoBatallaNaval juego = juego(telefono);
		// Retries random fleets, up to 50, until one holds a vertical ship longer than one cell
		// that has a board cell just below its end. The test fails if none appears.
		for (int vez = 0; vez < 50; vez++) {
			toca(telefono, ALEATORIO);
			for (Barco b : juego.jugadorActual.barcos)
				if (!b.horizontal && b.size > 1 && b.yMar + b.size < 10) {
					int x = b.xMar, y = b.yMar;
					// The press lands one cell past the ship's end, at (x, y + 3) for a ship of
					// size 3 at (x, y). Dragging from there must leave the ship where it was. The
					// test ends after the first such ship.
					telefono.toque(MotionEvent.ACTION_DOWN, 72 * x + 36, 72 * (y + b.size) + 36);
					telefono.toque(MotionEvent.ACTION_MOVE, 72 * 5 + 36, 72 * 5 + 36);
					telefono.toque(MotionEvent.ACTION_UP, 72 * 5 + 36, 72 * 5 + 36);
					assertTrue(b.colocado);
					assertEquals(x * 10 + y, b.xMar * 10 + b.yMar);
					return;
				}
			toca(telefono, REPETIR);
		}
		throw new AssertionError("ningún barco de pie");
	}

	@Test
	public void apretarGirarYSoltarEnAleatorioColocaLaFlota() {
		Dispositivo.Telefono telefono = partida(false);
		// The press starts on GIRAR and the release lands on ALEATORIO, and the whole fleet of 7
		// is still placed.
		telefono.toque(MotionEvent.ACTION_DOWN, GIRAR[0], GIRAR[1]);
		telefono.toque(MotionEvent.ACTION_UP, ALEATORIO[0], ALEATORIO[1]);
		assertEquals(7, juego(telefono).jugadorActual.colocados);
	}
}
