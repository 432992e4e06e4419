/*
 * Plays four in a row end to end on a simulated phone, and also calls Comprobaciones and IA
 * directly on hand-built boards. The board is tablero[column][row], 7 by 6, with row 5 at the
 * bottom. llenas[c] counts the free cells left in column c, and numFichas counts the free cells on
 * the whole board, starting at 42. Columns are 102 pixels wide and are touched at x = 51 + 102c,
 * once to choose a column and once to drop. Several tests write the controller's fields to set up
 * a position, then drive the screen and read the results.
 */
package org.rennotec.cincoenuno.cuatroenlinea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.Dispositivo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Cuatro en línea desde el arranque: su menú, las partidas y sus reglas.
 */
@RunWith(RobolectricTestRunner.class)
public class CuatroEnLineaTest {

	/** Abre el menú del juego, elige jugadores (sin tocar "Local") y pulsa Jugar. */
	static Dispositivo.Telefono partida(boolean dosJugadores) {
		// The tap at (1050, 250) opens this game's menu, and y 195 or 295 picks one or two
		// players.
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(1050, 250);
		telefono.toca(200, dosJugadores ? 295 : 195);
		jugar(telefono);
		return telefono;
	}

	static void jugar(Dispositivo.Telefono telefono) {
		telefono.jugar();
		// Requires pantalla 9 before any cast in juego.
		assertEquals(9, telefono.principal().pantalla);
	}

	/** Sale del programa por la ventana de salir y lo vuelve a arrancar en la partida. */
	static Dispositivo.Telefono reanuda(Dispositivo.Telefono telefono) {
		// The phone reference changes here, so callers must call juego again afterwards.
		telefono = telefono.saleYVuelve();
		telefono.toca(1050, 250);
		jugar(telefono);
		return telefono;
	}

	static ControlJuegoCuatroEnLinea juego(Dispositivo.Telefono telefono) {
		return (ControlJuegoCuatroEnLinea) telefono.principal().actual;
	}

	/** Un toque elige la columna y otro deja caer la ficha. */
	static void echa(Dispositivo.Telefono telefono, int... columnas) {
		// Each column is tapped twice, then 1500 ms pass so the drop finishes before the next
		// column. For column 3 both taps go to (357, 400).
		for (int c : columnas) {
			telefono.toca(51 + 102 * c, 400);
			telefono.toca(51 + 102 * c, 400);
			telefono.espera(1500);
		}
	}

	@Test
	public void elMenuGuardaLasOpcionesElegidas() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(1050, 250);
		// (200, 295) picks two players. After leaving and reopening the menu, numerojugadores
		// reads back as 1.
		telefono.toca(200, 295);
		telefono.toca(140, 650);
		telefono.toca(640, 300);
		telefono.toca(1050, 250);
		assertEquals(1, ((MenuCuatroEnLinea) telefono.principal().actual).numerojugadores);
	}

	@Test
	public void unaPartidaContraElTelefonoSeRetomaContraElAunqueElMenuDigaDosJugadores() {
		// The menu is switched to two players after leaving, yet the resumed match keeps an IA as
		// jugador2.
		Dispositivo.Telefono telefono = partida(false).saleYVuelve();
		telefono.toca(1050, 250);
		telefono.toca(200, 295);
		jugar(telefono);
		assertTrue(juego(telefono).jugador2 instanceof IA);
	}

	@Test
	public void contraElTelefonoLaFichaCaeAbajoYElTelefonoContesta() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		// x 357 is column 3. The first tap leaves the bottom cell tablero[3][5] at 0 modulo 10,
		// and the second drops a 1 there.
		telefono.toca(357, 400);
		// El primer toque solo elige la columna
		assertEquals(0, juego.tablero[3][5] % 10);
		telefono.toca(357, 400);
		telefono.espera(4000);
		assertEquals(1, juego.tablero[3][5]);
		// Exactly one cell holds 2 modulo 10, the phone's single reply, and the turn is back with
		// jugador1.
		int delTelefono = 0;
		for (byte[] columna : juego.tablero)
			for (byte c : columna)
				if (c % 10 == 2) delTelefono++;
		assertEquals(1, delTelefono);
		assertSame(juego.jugador1, juego.jugadorActual);
	}

	@Test
	public void dosJugadoresCuatroSeguidasGananYOtraVuelveAEmpezar() {
		Dispositivo.Telefono telefono = partida(true);
		// Player 1 drops in column 0 and player 2 in column 1, so the seventh drop gives player 1
		// four in a vertical line.
		echa(telefono, 0, 1, 0, 1, 0, 1, 0);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		assertTrue(juego.finPartida);
		assertEquals(1, juego.jugador1.ganadas);
		// The log is cleared so that the pedirPublicidad entry can only come from the new game
		// started by the tap at (864, 660).
		ShadowLog.clear();
		telefono.toca(864, 660);
		assertFalse(juego.finPartida);
		assertTrue(ShadowLog.getLogsForTag("5en1:").stream().anyMatch(l -> l.msg.contains("pedirPublicidad")));
		// Ahora empieza el jugador 2 y gana en horizontal
		echa(telefono, 0, 0, 1, 1, 2, 2, 3);
		assertEquals(1, juego.jugador2.ganadas);
		// The tap at (1110, 660) ends on pantalla 4.
		telefono.toca(1110, 660);
		assertEquals(4, telefono.principal().pantalla);
	}

	@Test
	public void unaColumnaLlenaNoAdmiteMasFichas() {
		Dispositivo.Telefono telefono = partida(true);
		// Six drops fill column 0, bringing llenas[0] to 0 and numFichas to 36. The seventh drop
		// is refused, so numFichas stays 36 and jugador1 keeps the turn after the even count.
		echa(telefono, 0, 0, 0, 0, 0, 0);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		assertEquals(0, juego.llenas[0]);
		echa(telefono, 0);
		assertEquals(36, juego.numFichas);
		assertSame(juego.jugador1, juego.jugadorActual);
	}

	@Test
	public void conLas42CasillasLlenasSinCuatroSonTablas() {
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		// Parejas de filas que alternan de color, y que cambian de columna a columna
		for (int c = 0; c < 7; c++) {
			for (int f = 0; f < 6; f++)
				juego.tablero[c][f] = (byte) ((f / 2 + c) % 2 + 1);
			juego.llenas[c] = 0;
		}
		// The top cell of column 6 is emptied, leaving one free cell and numFichas 1, so
		// jugador1's drop fills the board.
		juego.tablero[6][0] = 0;
		juego.llenas[6] = 1;
		juego.numFichas = 1;
		juego.jugadorActual = juego.jugador1;
		echa(telefono, 6);
		assertTrue(juego.finPartida);
		assertEquals(1, juego.tablas);
		// The draw is recorded with tipoFin 0.
		assertEquals(0, juego.tipoFin);
	}

	@Test
	public void cuatroEnLineaEnCadaDireccion() {
		Comprobaciones comprobaciones = new Comprobaciones();
		Jugador jugador = new Jugador();
		jugador.ficha = 1;
		// Each line lists four (column, row) cells: a row, a column and the two diagonals. The
		// last cell is passed as the new piece, and giving the second cell to the other player
		// must break the win.
		int[][][] lineas = { { { 0, 5 }, { 1, 5 }, { 2, 5 }, { 3, 5 } }, { { 4, 2 }, { 4, 3 }, { 4, 4 }, { 4, 5 } },
				{ { 0, 5 }, { 1, 4 }, { 2, 3 }, { 3, 2 } }, { { 6, 5 }, { 5, 4 }, { 4, 3 }, { 3, 2 } } };
		for (int[][] linea : lineas) {
			byte[][] tablero = new byte[7][6];
			for (int[] c : linea)
				tablero[c[0]][c[1]] = 1;
			jugador.XNueva = (byte) linea[3][0];
			jugador.YNueva = (byte) linea[3][1];
			assertTrue(comprobaciones.comprobarGanador(jugador, tablero));
			tablero[linea[1][0]][linea[1][1]] = 2;
			assertFalse(comprobaciones.comprobarGanador(jugador, tablero));
		}
	}

	@Test
	public void elTelefonoEnElNivelMasAltoGanaSiPuedeYSiNoTapona() {
		Jugador contrario = new Jugador();
		contrario.ficha = 1;
		// On the first board the phone's pieces (2) hold row 5 in columns 0 to 2 and column 3 is
		// empty, so it must win in column 3. On the second board those cells are the opponent's,
		// so it must block in column 3.
		IA ia = new IA((byte) 2);
		ia.ficha = 2;
		byte[][] tablero = new byte[7][6];
		byte[] llenas = { 4, 4, 5, 6, 5, 6, 6 };
		tablero[0][5] = tablero[1][5] = tablero[2][5] = 2;
		tablero[0][4] = tablero[1][4] = tablero[4][5] = 1;
		ia.movimiento(tablero, llenas, contrario, (byte) 36, new Comprobaciones());
		assertEquals(3, ia.XNueva);
		tablero = new byte[7][6];
		tablero[0][5] = tablero[1][5] = tablero[2][5] = 1;
		tablero[0][4] = tablero[1][4] = 2;
		llenas = new byte[] { 4, 4, 5, 6, 6, 6, 6 };
		ia.movimiento(tablero, llenas, contrario, (byte) 37, new Comprobaciones());
		assertEquals(3, ia.XNueva);
	}

	@Test
	public void elSalirDeLaPartidaAbreLaVentanaYContinuarVuelve() {
		Dispositivo.Telefono telefono = partida(true);
		telefono.toca(810, 670);
		assertEquals(3, juego(telefono).estado);
		telefono.toca(640, 220);
		assertEquals(4, juego(telefono).estado);
	}

	@Test
	public void unaPartidaSeRetomaConSuTableroTurnoYMarcador() {
		Dispositivo.Telefono telefono = partida(true);
		// After a vertical win and a new game, player 2 drops in column 5. Player 1 then chooses
		// column 2 without dropping before the resume.
		echa(telefono, 0, 1, 0, 1, 0, 1, 0);
		telefono.toca(864, 660);
		echa(telefono, 5);
		// Una columna elegida pero sin soltar la ficha
		telefono.toca(51 + 102 * 2, 400);
		telefono = reanuda(telefono);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		assertEquals(2, juego.tablero[5][5]);
		assertSame(juego.jugador1, juego.jugadorActual);
		assertEquals(1, juego.jugador1.ganadas);
		// The first line of the score text must end in ": 1", the restored win count of jugador1.
		assertTrue(juego.vista.jugador1Ganadas.textos[0].endsWith(": 1"));
		// El primer toque vuelve a elegir columna y el segundo suelta
		telefono.toca(51 + 102 * 2, 400);
		assertEquals(0, juego.tablero[2][5] % 10);
		telefono.toca(51 + 102 * 2, 400);
		telefono.espera(1500);
		assertEquals(1, juego.tablero[2][5]);
	}

	@Test
	public void unaPartidaTerminadaSeRetomaEnSuFinalYLaSiguienteSigueAdmitiendoAlJugador2() {
		Dispositivo.Telefono telefono = partida(true);
		echa(telefono, 0, 1, 0, 1, 0, 1, 0);
		telefono = reanuda(telefono);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		assertTrue(juego.finPartida);
		// The finished state, with tipoFin 100, comes back after the resume.
		assertEquals(100, juego.tipoFin & 0xff);
		// The next game is started by jugador2, whose 2 lands at the bottom of column 3.
		telefono.toca(864, 660);
		assertSame(juego.jugador2, juego.jugadorActual);
		echa(telefono, 3);
		assertEquals(2, juego.tablero[3][5]);
	}

	@Test
	public void unaPartidaGanadaPorElTelefonoNoVuelveABuscarJugada() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		// Fakes a full board, with every llenas entry at 0 and numFichas at 0, in a finished game
		// with jugador2 to move. After the resume and 2000 ms, turnoTelefono must be false.
		for (int c = 0; c < 7; c++)
			juego.llenas[c] = 0;
		juego.numFichas = 0;
		juego.jugadorActual = juego.jugador2;
		juego.finPartida = juego.vista.finPartida = true;
		juego.tipoFin = 1;
		telefono = reanuda(telefono);
		telefono.espera(2000);
		juego = juego(telefono);
		assertTrue(juego.finPartida);
		assertFalse(juego.turnoTelefono);
	}

	@Test
	public void tocarElBordeDelTableroNoRompeLaPartida() {
		Dispositivo.Telefono telefono = partida(true);
		// The taps at (357, 716) and (714, 400) hit the board's edges and drop nothing, so
		// numFichas stays 42 and a normal drop in column 3 still works.
		telefono.toca(357, 716);
		telefono.toca(714, 400);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		assertEquals(42, juego.numFichas);
		echa(telefono, 3);
		assertEquals(1, juego.tablero[3][5]);
	}

	@Test
	public void unaPartidaDeCampoDeMinasNoPisaElTableroGuardado() {
		Dispositivo.Telefono telefono = partida(true);
		// One piece goes to column 4. A minesweeper match is then opened, tapped at (400, 360) and
		// left, and the four-in-a-row board must come back holding only that piece.
		echa(telefono, 4);
		// Una partida de campo de minas dejada a medias
		telefono = telefono.saleYVuelve();
		telefono.toca(640, 250);
		telefono.jugar();
		telefono.toca(400, 360);
		telefono = telefono.saleYVuelve();
		telefono.toca(1050, 250);
		jugar(telefono);
		ControlJuegoCuatroEnLinea juego = juego(telefono);
		int piezas = 0;
		for (byte[] columna : juego.tablero)
			for (byte c : columna)
				if (c != 0) piezas++;
		assertEquals(1, piezas);
		assertEquals(1, juego.tablero[4][5]);
	}

	@Test
	public void dosJugadoresSinTocarLocalJueganEnLocal() {
		// Choosing two players without touching Local gives multijugador 3.
		assertEquals(3, juego(partida(true)).multijugador);
	}
}
