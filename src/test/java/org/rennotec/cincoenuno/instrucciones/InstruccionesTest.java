/*
 * Walks the instruction screens on a simulated phone: opening them from a game menu or from the
 * credits, paging back and forth, jumping between games, and the start-up checkbox. Page and game
 * changes are read from `pantalla` and the view's `pantallaActual`. The checkbox is read from a
 * rendered pixel, which needs Robolectric's native graphics mode set on the class. The shared
 * button positions are the same on every instruction screen.
 */
package org.rennotec.cincoenuno.instrucciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.Dispositivo;
import org.rennotec.cincoenuno.Preferencias;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Las pantallas de instrucciones, abiertas desde los menús de juego y desde los créditos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstruccionesTest {
	// Botones comunes: salir, casilla "mostrar al empezar", página o juego anterior y siguiente
	private static final int[] SALIR = { 80, 675 }, CASILLA = { 1235, 675 }, ANTERIOR = { 215, 675 }, SIGUIENTE = { 610, 675 };

	private static void toca(Dispositivo.Telefono telefono, int[] boton) {
		telefono.toca(boton[0], boton[1]);
	}

	/**
	 * Casts `actual`; this only holds while an instruction screen is showing.
	 */
	private static InstruccionesControl instrucciones(Dispositivo.Telefono telefono) {
		return (InstruccionesControl) telefono.principal().actual;
	}

	private static byte pagina(Dispositivo.Telefono telefono) {
		return ((InstruccionesGENVista) instrucciones(telefono).vista).pantallaActual;
	}

	@Test
	public void lasPaginasAvanzanYRetrocedenSinPasarDeLosExtremos() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(230, 250);
		telefono.toca(85, 500);
		assertEquals(14, telefono.principal().pantalla);
		// Back on page 1 stays on page 1.
		toca(telefono, ANTERIOR);
		assertEquals(1, pagina(telefono));
		toca(telefono, SIGUIENTE);
		toca(telefono, SIGUIENTE);
		assertEquals(3, pagina(telefono));
		// En la última página no hay flecha siguiente ni, abiertas desde un menú, salto de juego
		toca(telefono, SIGUIENTE);
		assertEquals(14, telefono.principal().pantalla);
		assertEquals(3, pagina(telefono));
		toca(telefono, ANTERIOR);
		assertEquals(2, pagina(telefono));
	}

	@Test
	public void salirYAtrasVuelvenADondeSeAbrieron() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(640, 250);
		telefono.toca(85, 500);
		assertEquals(15, telefono.principal().pantalla);
		toca(telefono, SALIR);
		assertEquals(3, telefono.principal().pantalla);
		telefono.toca(85, 500);
		telefono.atras();
		assertEquals(3, telefono.principal().pantalla);
	}

	@Test
	public void desdeLosCreditosSePasaDeUnJuegoAOtroHastaLosExtremos() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(640, 80);
		// Opens instructions from the credits. From there, next and back past a game's last or
		// first page move to the neighbouring game's screen.
		telefono.toca(295, 335);
		// Primera página del primer juego: no hay juego anterior
		toca(telefono, ANTERIOR);
		assertEquals(14, telefono.principal().pantalla);
		toca(telefono, SIGUIENTE);
		toca(telefono, SIGUIENTE);
		// The third next passes the last page of screen 14 and lands on screen 15. `volverA` keeps
		// 12 as the screen to return to.
		toca(telefono, SIGUIENTE);
		assertEquals(15, telefono.principal().pantalla);
		assertEquals(12, instrucciones(telefono).volverA);
		toca(telefono, ANTERIOR);
		assertEquals(14, telefono.principal().pantalla);
		telefono.toca(640, 80);
		telefono.atras();
		telefono.toca(640, 80);
		telefono.toca(640, 585);
		assertEquals(18, telefono.principal().pantalla);
		// Screen 18 has five pages. After five nexts it is still on page 5, so it is the last game
		// and next does nothing there.
		for (int i = 0; i < 5; i++)
			toca(telefono, SIGUIENTE);
		assertEquals(18, telefono.principal().pantalla);
		assertEquals(5, pagina(telefono));
		toca(telefono, SALIR);
		assertEquals(12, telefono.principal().pantalla);
	}

	@Test
	public void laCasillaMostrarAlEmpezarCambiaLaDeSuJuegoYLoMuestra() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(640, 250);
		telefono.toca(85, 500);
		// Opened from this menu for the first time, the box starts checked.
		assertTrue(casillaMarcada(telefono));
		toca(telefono, CASILLA);
		assertFalse(telefono.principal().preferencias.getInstruccionesInicio(Preferencias.INST_CAMPODEMINAS_INICIO));
		// Unchecking changes only the `INST_CAMPODEMINAS_INICIO` setting; the
		// `INST_TRESENRAYA_INICIO` one stays set.
		assertTrue(telefono.principal().preferencias.getInstruccionesInicio(Preferencias.INST_TRESENRAYA_INICIO));
		assertFalse(casillaMarcada(telefono));
		toca(telefono, SALIR);
		telefono.toca(85, 500);
		assertFalse(casillaMarcada(telefono));
	}

	/** La casilla marcada es verde; sin marcar, blanca. */
	private static boolean casillaMarcada(Dispositivo.Telefono telefono) {
		int color = telefono.pantallazo().getPixel(1204, 644);
		// Fails on any colour that is neither pure white nor clearly green, so a misplaced sample
		// point cannot pass as unchecked.
		assertTrue(color == 0xFFFFFFFF || android.graphics.Color.green(color) > 2 * android.graphics.Color.red(color));
		return color != 0xFFFFFFFF;
	}

	@Test
	public void laPrimeraPartidaEmpiezaPorLasInstruccionesMientrasLaCasillaLoDiga() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(230, 250);
		// Jugar opens the instructions first while the box is checked, and `volverA` sends Exit on
		// to the game screen 7.
		telefono.toca(1140, 650);
		assertEquals(14, telefono.principal().pantalla);
		assertEquals(7, instrucciones(telefono).volverA);
		toca(telefono, CASILLA);
		toca(telefono, SALIR);
		assertEquals(7, telefono.principal().pantalla);
		telefono.atras();
		telefono.toca(429, 365);
		assertEquals(2, telefono.principal().pantalla);
		// With the box now unchecked, the same Jugar goes straight to screen 7.
		telefono.toca(1140, 650);
		assertEquals(7, telefono.principal().pantalla);
	}
}
