/*
 * Plays minesweeper end to end on a simulated phone, reading private fields of
 * ControlJuegoCampoDeMinas through Dispositivo.Radio.campo. Cells are 80 pixels wide and 72 high,
 * so cell (f, c) is touched at (80f + 40, 72c + 36), and two taps open it. In minas a mine is 12
 * and any other cell holds its count of neighbouring mines, while celdas holds what the player
 * sees, with 0 for a hidden cell in these checks. The tests cover the menu, mine counts, losing,
 * winning, flags, path mode, the exit window and resumed matches.
 */
package org.rennotec.cincoenuno.campodeminas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.Dispositivo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Campo de minas desde el arranque: su menú, los dos modos, los avisos y sus reglas.
 */
@RunWith(RobolectricTestRunner.class)
public class CampoDeMinasTest {
	/**
	 * Level buttons indexed 1 to 6. Index 0 is left empty so that NIVELES[nivel] lines up with the
	 * level number.
	 */
	private static final int[][] NIVELES = { {}, { 130, 185 }, { 540, 185 }, { 930, 185 }, { 130, 335 }, { 540, 335 }, { 930, 335 } };

	/** Menú del juego: nivel y modo (0 normal, 1 camino), y Jugar. */
	static Dispositivo.Telefono partida(Dispositivo.Telefono telefono, int nivel, int modo) {
		// The tap at (640, 250) opens this game's menu, and the two mode buttons sit on y 625 at x
		// 450 and x 870.
		telefono.toca(640, 250);
		telefono.toca(NIVELES[nivel][0], NIVELES[nivel][1]);
		telefono.toca(modo == 0 ? 450 : 870, 625);
		telefono.jugar();
		assertEquals(8, telefono.principal().pantalla);
		return telefono;
	}

	static ControlJuegoCampoDeMinas juego(Dispositivo.Telefono telefono) {
		return (ControlJuegoCampoDeMinas) telefono.principal().actual;
	}

	/**
	 * The return type is inferred at each call site, so a field of another type fails there with
	 * ClassCastException.
	 */
	static <T> T campo(Object objeto, String nombre) {
		return Dispositivo.Radio.campo(objeto, nombre);
	}

	static byte[][] minas(ControlJuegoCampoDeMinas juego) {
		return campo(juego, "minas");
	}

	static int valor(ControlJuegoCampoDeMinas juego, int f, int c) {
		// Reads the value the player sees, not the mine layout.
		return ((Celda[][]) campo(juego, "celdas"))[f][c].valor;
	}

	/** Dos toques: el primero marca la casilla y el segundo la abre (o pone/quita el aviso). */
	static void abre(Dispositivo.Telefono telefono, int f, int c) {
		telefono.toca(80 * f + 40, 72 * c + 36);
		telefono.toca(80 * f + 40, 72 * c + 36);
	}

	/**
	 * Returns the first cell in row-major order whose mine state matches, a mine when mina is true
	 * and a safe cell when it is false. It fails if no cell matches.
	 */
	static int[] casillaSin(ControlJuegoCampoDeMinas juego, boolean mina) {
		for (int f = 0; f < 10; f++)
			for (int c = 0; c < 10; c++)
				if ((minas(juego)[f][c] == 12) == mina) return new int[] { f, c };
		throw new AssertionError();
	}

	/** Una casilla oculta junto a (f, c) o, si no, lejos de ella. */
	static int[] oculta(ControlJuegoCampoDeMinas juego, int f, int c, boolean junto) {
		// The distance is the larger of the two index gaps. With junto true it must be 1, and with
		// junto false it must exceed 2, so (5, 5) counts as far from (1, 1) at distance 4.
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				if (valor(juego, i, j) == 0 && (Math.max(Math.abs(i - f), Math.abs(j - c)) == 1) == junto
						&& (junto || Math.max(Math.abs(i - f), Math.abs(j - c)) > 2)) return new int[] { i, j };
		throw new AssertionError();
	}

	/**
	 * No level or mode is chosen here, so the match that was left decides what loads.
	 */
	static Dispositivo.Telefono reanuda(Dispositivo.Telefono telefono) {
		telefono = telefono.saleYVuelve();
		telefono.toca(640, 250);
		telefono.jugar();
		return telefono;
	}

	@Test
	public void elMenuGuardaNivelYModo() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		// Level button (130, 335) is NIVELES[4] and (870, 625) is mode 1. After leaving and coming
		// back, both are still selected.
		telefono.toca(640, 250);
		telefono.toca(130, 335);
		telefono.toca(870, 625);
		telefono.toca(140, 650);
		telefono.toca(640, 300);
		telefono.toca(640, 250);
		MenuCampoDeMinas menu = (MenuCampoDeMinas) telefono.principal().actual;
		assertEquals(4, menu.nivel);
		assertEquals(1, menu.modo);
	}

	@Test
	public void cadaNivelPoneSusMinasYLosNumerosCuentanLasVecinas() {
		// Only levels 1 and 6 are tried, each on a new phone.
		for (int nivel : new int[] { 1, 6 }) {
			ControlJuegoCampoDeMinas juego = juego(partida(Dispositivo.Telefono.arrancado(), nivel, 0));
			byte[][] minas = minas(juego);
			int total = 0;
			for (int f = 0; f < 10; f++)
				for (int c = 0; c < 10; c++) {
					if (minas[f][c] == 12) {
						total++;
						continue;
					}
					int vecinas = 0;
					for (int df = -1; df <= 1; df++)
						for (int dc = -1; dc <= 1; dc++)
							if (f + df >= 0 && f + df < 10 && c + dc >= 0 && c + dc < 10 && minas[f + df][c + dc] == 12) vecinas++;
					assertEquals(vecinas, minas[f][c]);
				}
			// Each level adds five mines to a base of five, so level 1 has 10 mines and level 6
			// has 35.
			assertEquals(5 + 5 * nivel, total);
		}
	}

	@Test
	public void abrirUnaMinaPierdeYDescubreElTablero() {
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 1, 0);
		ControlJuegoCampoDeMinas juego = juego(telefono);
		int[] segura = casillaSin(juego, false);
		abre(telefono, segura[0], segura[1]);
		int esperado = minas(juego)[segura[0]][segura[1]];
		// An opened safe cell with no neighbouring mines shows 11; otherwise it shows its count,
		// so a 2 stays 2.
		assertEquals(esperado == 0 ? 11 : esperado, valor(juego, segura[0], segura[1]));
		int[] mina = casillaSin(juego, true);
		abre(telefono, mina[0], mina[1]);
		assertTrue(juego.finPartida);
		assertFalse(juego.tipoFin);
		assertEquals(1, juego.partidasPerdidas);
		for (int f = 0; f < 10; f++)
			for (int c = 0; c < 10; c++)
				if (minas(juego)[f][c] == 12) assertTrue(valor(juego, f, c) >= 12);
		// El final cuenta la partida jugada
		assertEquals(1, juego.vista.partidasJugadas);
		// The log is cleared so that the pedirPublicidad entry under tag 5en1: can only come from
		// the new game started by the tap at (926, 650).
		ShadowLog.clear();
		telefono.toca(926, 650);
		assertFalse(juego.finPartida);
		assertTrue(ShadowLog.getLogsForTag("5en1:").stream().anyMatch(l -> l.msg.contains("pedirPublicidad")));
	}

	@Test
	public void abrirTodasLasCasillasSegurasGanaYSalirVuelveAlMenu() {
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 1, 0);
		ControlJuegoCampoDeMinas juego = juego(telefono);
		// Opens every safe cell in row-major order, stopping once finPartida is set.
		for (int f = 0; f < 10; f++)
			for (int c = 0; c < 10; c++)
				if (minas(juego)[f][c] != 12 && !juego.finPartida) abre(telefono, f, c);
		assertTrue(juego.finPartida);
		assertTrue(juego.tipoFin);
		assertEquals(1, juego.partidasGanadas);
		// The tap at (1169, 650) leaves to pantalla 3.
		telefono.toca(1169, 650);
		assertEquals(3, telefono.principal().pantalla);
	}

	@Test
	public void losAvisosSePonenYSeQuitanYLosQuedanSeCuentan() {
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 1, 0);
		ControlJuegoCampoDeMinas juego = juego(telefono);
		// Turns on flag mode, so the following taps set or clear flags instead of opening cells.
		telefono.toca(1130, 505);
		assertTrue(juego.bandera);
		int[] c = casillaSin(juego, true);
		// Un dedo que se mueve un poco dentro de la casilla cuenta como un solo toque
		for (int i = 0; i < 2; i++) {
			assertEquals(10, juego.avisos);
			telefono.toque(MotionEvent.ACTION_DOWN, 80 * c[0] + 40, 72 * c[1] + 36);
			telefono.toque(MotionEvent.ACTION_MOVE, 80 * c[0] + 45, 72 * c[1] + 40);
			telefono.toque(MotionEvent.ACTION_UP, 80 * c[0] + 45, 72 * c[1] + 40);
		}
		// The two press, move and release sequences act as two taps and set a flag: the cell shows
		// 13 and avisos drops from 10 to 9.
		assertEquals(13, valor(juego, c[0], c[1]));
		assertEquals(9, juego.avisos);
		abre(telefono, c[0], c[1]);
		// In flag mode, two more taps remove the flag, so the reduced value is 0 again and avisos
		// is back to 10.
		assertEquals(0, valor(juego, c[0], c[1]) % 50 % 20);
		assertEquals(10, juego.avisos);
	}

	@Test
	public void enModoCaminoSoloSeAbreJuntoAlCaminoYAlFinalSeGana() {
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 1, 1);
		ControlJuegoCampoDeMinas juego = juego(telefono);
		// Each entry of caminos is a flat list of coordinate pairs. The first pair is the start,
		// and the pairs from index 2 on are the steps.
		int[] camino = juego.caminos[juego.indice];
		// Una casilla oculta lejos del inicio no se abre
		int[] lejos = oculta(juego, camino[0], camino[1], false);
		abre(telefono, lejos[0], lejos[1]);
		assertEquals(0, valor(juego, lejos[0], lejos[1]) % 50 % 20);
		// Algunos caminos dan sus casillas en otro orden que el del paso: se repasan hasta el final
		for (int pasada = 0; pasada < camino.length && !juego.finPartida; pasada++)
			for (int i = 2; i < camino.length && !juego.finPartida; i += 2)
				abre(telefono, camino[i], camino[i + 1]);
		assertTrue(juego.finPartida);
		assertTrue(juego.tipoFin);
	}

	@Test
	public void elSalirDeLaPartidaAbreLaVentanaYContinuarVuelve() {
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 1, 0);
		telefono.toca(890, 670);
		assertEquals(3, juego(telefono).estado);
		telefono.toca(640, 220);
		assertEquals(4, juego(telefono).estado);
	}

	@Test
	public void unaPartidaDejadaSeRetomaConSuTableroAvisosYCamino() {
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 2, 1);
		ControlJuegoCampoDeMinas juego = juego(telefono);
		int[] camino = juego.caminos[juego.indice];
		// Opens one path step, turns on flag mode and flags a hidden cell next to the start, then
		// resumes. The 14 remaining flags, the flag's value 13, the opened step and its pisadas
		// entry of 11 all come back.
		abre(telefono, camino[2], camino[3]);
		telefono.toca(1130, 505);
		int[] aviso = oculta(juego, camino[0], camino[1], true);
		abre(telefono, aviso[0], aviso[1]);
		telefono = reanuda(telefono);
		juego = juego(telefono);
		assertEquals(14, juego.avisos);
		assertEquals(13, valor(juego, aviso[0], aviso[1]));
		assertTrue(valor(juego, camino[2], camino[3]) > 0);
		assertEquals(11, ((byte[][]) campo(juego, "pisadas"))[camino[2]][camino[3]]);
	}

	@Test
	public void unaPartidaNormalSeRetomaNormalYEnSuNivelAunqueElMenuPaseACaminoYAlNivel6() {
		// After leaving, level 6 and mode 1 are chosen before Jugar, yet the normal level 1 match
		// that was left is what loads, and its safe cell opens as usual.
		Dispositivo.Telefono telefono = partida(Dispositivo.Telefono.arrancado(), 1, 0);
		telefono = telefono.saleYVuelve();
		telefono.toca(640, 250);
		telefono.toca(NIVELES[6][0], NIVELES[6][1]);
		telefono.toca(870, 625);
		telefono.jugar();
		ControlJuegoCampoDeMinas juego = juego(telefono);
		assertEquals(0, juego.modo);
		assertEquals(1, juego.nivel);
		int[] segura = casillaSin(juego, false);
		abre(telefono, segura[0], segura[1]);
		assertTrue(valor(juego, segura[0], segura[1]) > 0);
	}
}
