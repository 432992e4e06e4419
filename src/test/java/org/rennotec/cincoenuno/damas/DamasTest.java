/*
 * Drives the checkers game on a simulated phone from `Dispositivo.Telefono`. Helpers arrive at a
 * game in one of two ways: through the menu with `partida`, or by writing a saved position into
 * the preferences with `posicion` and then resuming it. After that, the tests touch board cells
 * and read `ControlJuegoDamas` fields such as `tablero`, `estadoFlujo` and the players' counters.
 * Boards are indexed `tablero[x][y]`, with each cell 90 pixels on screen. A piece code divided by
 * 20 and multiplied by 20 gives its colour; for example, code 29 gives 20, the value the tests
 * match against `jugador1.colorFicha`. `posicion` commits its preferences before pressing Jugar,
 * so the game finds them when it starts.
 */
package org.rennotec.cincoenuno.damas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.Dispositivo;
import org.rennotec.cincoenuno.Preferencias;
import org.robolectric.RobolectricTestRunner;

/**
 * Damas desde el arranque: su menú, las partidas, comer, soplar, coronar, tablas y sus reglas.
 * Las negras (20..31) son el jugador 1 y suben; las blancas (40..51) bajan.
 */
@RunWith(RobolectricTestRunner.class)
public class DamasTest {
	/**
	 * Screen positions of the draw button, the yes button of the propose-draw and accept-draw
	 * dialogs, and the yes button of the blow question.
	 */
	private static final int[] TABLAS = { 1000, 670 }, SI_PROPONER = { 530, 380 }, SI_ACEPTAR = { 530, 415 }, SI_SOPLAR = { 890, 265 };

	/**
	 * Opens the checkers menu from the main screen and picks one or two players; it does not touch
	 * Jugar.
	 */
	static Dispositivo.Telefono menu(Dispositivo.Telefono telefono, boolean dosJugadores) {
		telefono.toca(640, 430);
		// The option at y 295 is the one that sets the menu's `numerojugadores` to 1, as the menu
		// test shows.
		telefono.toca(200, dosJugadores ? 295 : 195);
		return telefono;
	}

	static Dispositivo.Telefono jugar(Dispositivo.Telefono telefono) {
		telefono.jugar();
		// Fails here unless Jugar left the app on the screen numbered 11, the one whose `actual`
		// the `juego` helper casts to `ControlJuegoDamas`.
		assertEquals(11, telefono.principal().pantalla);
		return telefono;
	}

	/**
	 * Una partida nueva con el turno del jugador 1, que juega abajo. Quién empieza se sortea: el
	 * teléfono juega su primera jugada; entre dos jugadores se vuelve a empezar hasta que empiezan
	 * las negras de abajo.
	 */
	static Dispositivo.Telefono partida(boolean dosJugadores) {
		Dispositivo.Telefono telefono = jugar(menu(Dispositivo.Telefono.arrancado(), dosJugadores));
		if (!dosJugadores)
			telefono.espera(4000);
		// Each loop leaves the game, touches the position that returns to the game's menu, and
		// plays again until the draw gives the first turn to `jugador1`.
		while (dosJugadores && juego(telefono).jugadorActual != juego(telefono).jugador1) {
			telefono.atras();
			telefono.toca(429, 365);
			jugar(telefono);
		}
		return telefono;
	}

	static ControlJuegoDamas juego(Dispositivo.Telefono telefono) {
		return (ControlJuegoDamas) telefono.principal().actual;
	}

	static void toca(Dispositivo.Telefono telefono, int x, int y) {
		// Maps a board cell to the pixel at its centre; for example, cell (2,5) becomes (225,495).
		telefono.toca(90 * x + 45, 90 * y + 45);
	}

	/** Toca la ficha y después su destino. */
	static void mueve(Dispositivo.Telefono telefono, int x, int y, int x2, int y2) {
		toca(telefono, x, y);
		toca(telefono, x2, y2);
		// Waits for the move animation to end before the next touch or assertion.
		telefono.espera(1500);
	}

	/**
	 * Deja guardada una partida con esta posición (b/B negra y dama negra, w/W blanca y dama blanca;
	 * fila 0 arriba) y con el turno dado, y la abre: el juego la retoma como cualquier otra.
	 */
	static Dispositivo.Telefono posicion(boolean dosJugadores, boolean turnoNegras, String... filas) {
		Dispositivo.Telefono telefono = menu(Dispositivo.Telefono.arrancado(), dosJugadores);
		Preferencias p = telefono.principal().preferencias;
		int negras = 0, blancas = 0;
		// Scans row by row, so pieces are numbered in reading order. With the two-paths board, the
		// black on (2,6) gets code 20 and the one on (7,7) gets 21.
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				char c = filas[y].charAt(x);
				int codigo = 0;
				if (c == 'b' || c == 'B') {
					p.setPref2("fichasenjuego1Damas" + negras, true);
					p.setPref2("fichasReina1Damas" + negras, c == 'B');
					codigo = 20 + negras++;
				} else if (c == 'w' || c == 'W') {
					p.setPref2("fichasenjuego2Damas" + blancas, true);
					p.setPref2("fichasReina2Damas" + blancas, c == 'W');
					codigo = 40 + blancas++;
				}
				// The saved board is flat, with index x*8+y, so each column of eight cells is
				// stored together. Empty cells are written as 0 so no value from an earlier game
				// remains.
				p.setPref2("tableroDAMAS" + (x * 8 + y), codigo);
			}
		p.setPref2("fichasRestantes1Damas", negras);
		p.setPref2("fichasRestantes2Damas", blancas);
		// These keys put the game in its playing flow, with zeroed session counters and the given
		// turn (0 for blacks). `continuarSesionDAMAS` makes Jugar resume this game instead of
		// starting a new one.
		p.setPref2("estadoDAMAS", 4);
		p.setPref2("estadoFlujoDamas", ControlJuegoDamas.JUGANDO);
		p.setPref2("primeroDAMAS", ControlJuegoDamas.PRIMERO);
		p.setPref2("turnoDamas", turnoNegras ? 0 : 1);
		p.setPref2("pjSesionDAMAS", 0);
		p.setPref2("jugador1GanadasDamas", 0);
		p.setPref2("jugador2GanadasDamas", 0);
		p.setPref2("empatadasDamas", 0);
		p.setPref2("indiceDamas", -1);
		p.setPref2("continuarSesionDAMAS", true);
		p.commit();
		return jugar(telefono);
	}

	static Dispositivo.Telefono reanuda(Dispositivo.Telefono telefono) {
		// The menu is set to two players on return, so tests can check that the saved game
		// overrides the menu.
		return jugar(menu(telefono.saleYVuelve(), true));
	}

	@Test
	public void elMenuGuardaLasOpcionesElegidas() {
		Dispositivo.Telefono telefono = menu(Dispositivo.Telefono.arrancado(), true);
		// Changes options and goes back to the menu; the final assertion reads what the menu
		// restored, not what was just tapped.
		telefono.toca(140, 650);
		telefono.toca(640, 300);
		telefono.toca(640, 430);
		assertEquals(1, ((MenuDamas) telefono.principal().actual).numerojugadores);
	}

	@Test
	public void contraElTelefonoSeMueveTocandoYElTelefonoContesta() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoDamas juego = juego(telefono);
		// Taken before any move, so the assertion after the move compares the same piece code.
		byte ficha = juego.tablero[2][5];
		int movidasTelefono = juego.jugador2.fichasRestantes;
		// Se mira antes de que conteste: si el teléfono empezó, puede comerla
		toca(telefono, 2, 5);
		toca(telefono, 3, 4);
		assertEquals(ficha, juego.tablero[3][4]);
		telefono.espera(4000);
		assertTrue(juego.jugadorActual == juego.jugador1);
		// El teléfono ha movido una de sus fichas fuera de sus tres filas de salida
		int fuera = 0;
		for (int x = 0; x < 8; x++)
			for (int y = 3; y < 8; y++)
				if (juego.tablero[x][y] != 0 && juego.tablero[x][y] / 20 * 20 == juego.jugador2.colorFicha) fuera++;
		assertTrue(fuera >= 1);
		// Stays equal if the phone only moved and did not lose a piece.
		assertEquals(movidasTelefono, juego.jugador2.fichasRestantes);
	}

	@Test
	public void seMueveArrastrandoYSeComeSaltando() {
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoDamas juego = juego(telefono);
		// A drag from cell (2,5) to cell (3,4): the pixels 225,495 and 315,405 are those cells'
		// centres under the `toca` mapping.
		telefono.toque(MotionEvent.ACTION_DOWN, 225, 495);
		telefono.toque(MotionEvent.ACTION_MOVE, 280, 440);
		telefono.toque(MotionEvent.ACTION_UP, 315, 405);
		telefono.espera(1500);
		assertEquals(29, juego.tablero[3][4]);
		mueve(telefono, 5, 2, 4, 3);
		// The black on (3,4) jumps the white that has just come to (4,3) and lands on (5,2), so
		// white drops from 12 to 11 pieces.
		mueve(telefono, 3, 4, 5, 2);
		assertEquals(29, juego.tablero[5][2]);
		assertEquals(0, juego.tablero[4][3]);
		assertEquals(11, juego.jugador2.fichasRestantes);
	}

	@Test
	public void conDosCaminosAlMismoSitioUnSegundoToqueEligeYSeComenDos() {
		Dispositivo.Telefono telefono = posicion(true, true,
				"w.......", "........", "........", ".w.w....", "........", ".w.w....", "..b.....", ".......b");
		ControlJuegoDamas juego = juego(telefono);
		// Both two-jump paths from (2,6) end on (2,2): the left one captures (1,5) and (1,3), the
		// right one (3,5) and (3,3).
		toca(telefono, 2, 6);
		toca(telefono, 2, 2);
		// Dos caminos acaban en (2,2): el toque en (4,4) elige el de la derecha
		toca(telefono, 4, 4);
		telefono.espera(2500);
		assertEquals(20, juego.tablero[2][2]);
		assertEquals(0, juego.tablero[3][5]);
		assertEquals(0, juego.tablero[3][3]);
		// The left path's whites stay on the board, which shows the right path was taken.
		assertTrue(juego.tablero[1][5] >= 40 && juego.tablero[1][3] >= 40);
	}

	@Test
	public void cambiarDeFichaTrasElegirEntreDosCaminosNoRompeLaPartida() {
		Dispositivo.Telefono telefono = posicion(true, true,
				"w.......", "........", "........", ".w.w....", "........", ".w.w....", "..b.....", ".......b");
		ControlJuegoDamas juego = juego(telefono);
		toca(telefono, 2, 6);
		toca(telefono, 2, 2);
		// Comer no se impone: la otra ficha se mueve (y se expone a que la soplen)
		toca(telefono, 7, 7);
		toca(telefono, 6, 6);
		telefono.espera(1000);
		assertEquals(21, juego.tablero[6][6]);
		assertEquals(20, juego.tablero[2][6]);
	}

	@Test
	public void laFichaQueLlegaAlFinalSeCoronaYLaDamaCorreLaDiagonal() {
		Dispositivo.Telefono telefono = posicion(true, true,
				".......w", "b.......", "........", "........", "........", "........", "........", "B.......");
		ControlJuegoDamas juego = juego(telefono);
		// The black on (0,1) reaches row 0. It was the first black found by the scan, so it is
		// `fichas[0]`.
		mueve(telefono, 0, 1, 1, 0);
		assertTrue(juego.jugador1.fichas[0].reina);
		mueve(telefono, 7, 0, 6, 1);
		// The queen coded 21 crosses four cells along the diagonal from (0,7) to (4,3) in one
		// move.
		mueve(telefono, 0, 7, 4, 3);
		assertEquals(21, juego.tablero[4][3]);
	}

	@Test
	public void quienNoPuedeMoverPierde() {
		Dispositivo.Telefono telefono = posicion(true, true,
				"........", "........", "........", "........", "........", "........", "w.......", ".b...b..");
		ControlJuegoDamas juego = juego(telefono);
		// After this move the white on (0,6) can only go down to (1,7), which black holds. The
		// jump over (1,7) would land off the board, so white has no move and loses.
		mueve(telefono, 5, 7, 4, 6);
		telefono.espera(1000);
		assertEquals(ControlJuegoDamas.FIN_PARTIDA, juego.estadoFlujo);
		assertEquals(1, juego.jugador1.ganadas);
		// A nonzero `ganadorPerdedor` shows the view is displaying the result.
		assertFalse(juego.vista.ganadorPerdedor == 0);
	}

	@Test
	public void quienNoComeSeLaPuedenSoplarYSinTocarLocalElTurnoSigue() {
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoDamas juego = juego(telefono);
		// `multijugador` is 3 when two players start without touching Local.
		assertEquals(3, juego.multijugador);
		mueve(telefono, 2, 5, 3, 4);
		mueve(telefono, 5, 2, 4, 3);
		// Las negras podían comer y mueven otra ficha
		mueve(telefono, 0, 5, 1, 4);
		toca(telefono, 3, 4);
		telefono.espera(500);
		assertEquals(ControlJuegoDamas.BUFAR, juego.estadoFlujo);
		telefono.toca(SI_SOPLAR[0], SI_SOPLAR[1]);
		telefono.espera(1000);
		assertEquals(0, juego.tablero[3][4]);
		// Blowing removes the black that did not capture, so black goes from 12 to 11. White still
		// has the turn.
		assertEquals(11, juego.jugador1.fichasRestantes);
		// Las blancas siguen con su jugada
		mueve(telefono, 6, 1, 5, 2);
		assertTrue(juego.tablero[5][2] >= 40);
	}

	@Test
	public void unaPartidaGuardadaConLaPreguntaDeSoplarSeRetomaEnElla() {
		Dispositivo.Telefono telefono = partida(true);
		mueve(telefono, 2, 5, 3, 4);
		mueve(telefono, 5, 2, 4, 3);
		mueve(telefono, 0, 5, 1, 4);
		toca(telefono, 3, 4);
		telefono.espera(500);
		// The game is left while the blow question is open. The resumed game must show the
		// question again, with the `bufada` index still set and the piece still on the board.
		telefono = reanuda(telefono);
		ControlJuegoDamas juego = juego(telefono);
		assertEquals(ControlJuegoDamas.BUFAR, juego.estadoFlujo);
		assertTrue(juego.vista.bufada > 11);
		// La ficha que se va a soplar sigue en su casilla
		assertEquals(juego.jugador1.colorFicha, juego.tablero[3][4] / 20 * 20);
		telefono.toca(SI_SOPLAR[0], SI_SOPLAR[1]);
		telefono.espera(1000);
		assertEquals(0, juego.tablero[3][4]);
	}

	@Test
	public void tocarUnaCasillaQueNoEsDestinoOUnaFichaContrariaDejaLaFichaElegida() {
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoDamas juego = juego(telefono);
		toca(telefono, 2, 5);
		toca(telefono, 7, 4);
		assertEquals(29, juego.tablero[2][5]);
		toca(telefono, 2, 5);
		toca(telefono, 1, 2);
		assertEquals(29, juego.tablero[2][5]);
		// Otra ficha no puede ir a esa casilla
		mueve(telefono, 1, 6, 2, 5);
		assertEquals(24, juego.tablero[1][6]);
	}

	@Test
	public void entreDosJugadoresLasTablasPropuestasSeAceptanYSeConservanAlVolver() {
		Dispositivo.Telefono telefono = partida(true);
		ControlJuegoDamas juego = juego(telefono);
		telefono.toca(TABLAS[0], TABLAS[1]);
		assertEquals(ControlJuegoDamas.PREGUNTAR_TABLAS, juego.estadoFlujo);
		telefono.toca(SI_PROPONER[0], SI_PROPONER[1]);
		assertEquals(ControlJuegoDamas.ACEPTAR_TABLAS, juego.estadoFlujo);
		telefono.toca(SI_ACEPTAR[0], SI_ACEPTAR[1]);
		assertEquals(ControlJuegoDamas.FIN_PARTIDA, juego.estadoFlujo);
		assertEquals(1, juego.empatadas);
		// Touches the position shown after the end of the game. The move made after it must also
		// survive the save and resume.
		telefono.toca(864, 585);
		mueve(telefono, 5, 2, 4, 3);
		telefono = reanuda(telefono);
		assertEquals(1, juego(telefono).empatadas);
		assertTrue(juego(telefono).tablero[4][3] != 0);
	}

	@Test
	public void unaPartidaDejadaConUnaFichaElegidaLaRetomaEnSuCasilla() {
		Dispositivo.Telefono telefono = partida(true);
		toca(telefono, 2, 5);
		telefono = reanuda(telefono);
		assertEquals(29, juego(telefono).tablero[2][5]);
		mueve(telefono, 2, 5, 3, 4);
		assertEquals(29, juego(telefono).tablero[3][4]);
	}

	@Test
	public void laPreguntaDeTablasVuelveAlContinuarYAlRetomarLaPartida() {
		Dispositivo.Telefono telefono = partida(true);
		telefono.toca(TABLAS[0], TABLAS[1]);
		telefono.atras();
		// Continue from the exit window must bring back the draw question that was open.
		telefono.toca(640, 220);
		assertEquals(ControlJuegoDamas.PREGUNTAR_TABLAS, juego(telefono).estado);
		telefono = reanuda(telefono);
		assertEquals(ControlJuegoDamas.PREGUNTAR_TABLAS, juego(telefono).estado);
		telefono.toca(SI_PROPONER[0], SI_PROPONER[1]);
		assertEquals(ControlJuegoDamas.ACEPTAR_TABLAS, juego(telefono).estadoFlujo);
	}

	@Test
	public void unaPartidaContraElTelefonoSeRetomaContraElAunqueElMenuDigaDosJugadores() {
		Dispositivo.Telefono telefono = reanuda(partida(false));
		// The resumed opponent is still the `IA`, even though `reanuda` picks two players in the
		// menu.
		assertTrue(juego(telefono).jugador2 instanceof IA);
	}

	@Test
	public void contraElTelefonoLasTablasLasDecideElTelefono() {
		Dispositivo.Telefono telefono = partida(false);
		ControlJuegoDamas juego = juego(telefono);
		telefono.toca(TABLAS[0], TABLAS[1]);
		telefono.toca(SI_PROPONER[0], SI_PROPONER[1]);
		telefono.espera(3000);
		// The phone may accept or refuse the draw, so either ending state passes.
		assertTrue(juego.estadoFlujo == ControlJuegoDamas.JUGANDO || juego.estadoFlujo == ControlJuegoDamas.FIN_PARTIDA);
	}

	@Test
	public void elSalirDeLaPartidaAbreLaVentanaYContinuarVuelve() {
		Dispositivo.Telefono telefono = partida(true);
		// The exit button opens the window (`estado` 3); continue returns to `estado` 4.
		telefono.toca(810, 670);
		assertEquals(3, juego(telefono).estado);
		telefono.toca(640, 220);
		assertEquals(4, juego(telefono).estado);
	}
}
