/*
 * Drives the main menu through Robolectric on a simulated phone built by Dispositivo.Telefono.
 * Each test taps screen coordinates and then reads the public fields of Principal and of its
 * current screen object, such as estado, pantalla and actual. Each test builds its own phones, so
 * state carries over only inside a test, through stored preferences and the consent library. Saved
 * values are read back through a new Preferencias or a freshly built phone, so the checks cover
 * what was stored as well as what is held in memory.
 */
package org.rennotec.cincoenuno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.instrucciones.InstruccionesControl;
import org.rennotec.cincoenuno.menuprincipal.MenuPrincipal;
import org.robolectric.RobolectricTestRunner;

/**
 * Los trabajos del menú principal, desde el arranque y con toques en la pantalla.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

	/**
	 * Casts the screen object Principal currently holds, and throws ClassCastException unless the
	 * main menu is the active screen.
	 */
	private static MenuPrincipal menu(Dispositivo.Telefono telefono) {
		return (MenuPrincipal) telefono.principal().actual;
	}

	@Test
	public void elIdiomaElegidoCambiaLosTextosYSeConservaAlVolverAArrancar() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		// The first tap must put the menu in state 1 before the tap at (500, 400) can change the
		// language, after which R.string.Salir resolves to "Exit".
		telefono.toca(230, 625);
		assertEquals(1, menu(telefono).estado);
		telefono.toca(500, 400);
		assertEquals("Exit", telefono.principal().getString(R.string.Salir));
		// Apretar un idioma y soltar fuera no lo cambia: se recarga el guardado
		telefono.toque(android.view.MotionEvent.ACTION_DOWN, 500, 220);
		telefono.toque(android.view.MotionEvent.ACTION_UP, 1200, 650);
		// Index 3 is the language chosen by the tap at (500, 400). A press at (500, 220) with its
		// release far away at (1200, 650) leaves that index in place.
		assertEquals(3, menu(telefono).vista.idioma);
		telefono.toca(800, 500);
		assertEquals(0, menu(telefono).estado);

		// Un arranque nuevo empieza con el idioma del dispositivo
		org.robolectric.RuntimeEnvironment.setQualifiers("+es");
		// The running activity now resolves Salir in Spanish, while the phone built next still
		// resolves it as "Exit".
		assertEquals("Salir", telefono.principal().getString(R.string.Salir));
		Dispositivo.Telefono otraVez = new Dispositivo.Telefono();
		assertEquals("Exit", otraVez.principal().getString(R.string.Salir));
		assertEquals("Teléfono", otraVez.principal().getString(R.string.telefono));
	}

	@Test
	public void elAltavozApagaElSonidoAlMomentoYSeGuarda() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(1070, 430);
		// Reads through a new Preferencias instead of the activity's in-memory field, so the saved
		// value is what gets checked.
		assertFalse(new Preferencias(telefono.principal()).getPrefBool(Preferencias.SONIDO));
		// The speaker tap turns sound back on, and the next tap opens a game menu.
		telefono.toca(1070, 430);
		telefono.toca(230, 250);
		// En el menú de un juego los clics dejan de sonar en cuanto se apaga
		telefono.toca(1195, 500);
		// The activity's in-memory flag is already false, with no return to the main menu needed.
		assertFalse(telefono.principal().preferencias.sonido);
		// These are the same two taps the other menu tests use to leave a game menu. Afterwards
		// the saved flag must still be false.
		telefono.toca(140, 650);
		telefono.toca(640, 300);
		assertFalse(new Preferencias(telefono.principal()).getPrefBool(Preferencias.SONIDO));
	}

	@Test
	public void salirPreguntaYSoloSiCierraElPrograma() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(1050, 625);
		assertEquals(3, menu(telefono).estado);
		// From state 3, the tap at (830, 425) goes back to state 0, and Back from state 0 returns
		// to state 3 without finishing the activity.
		telefono.toca(830, 425);
		assertEquals(0, menu(telefono).estado);
		telefono.atras();
		assertEquals(3, menu(telefono).estado);
		assertFalse(telefono.principal().isFinishing());
		// Only this tap finishes the activity.
		telefono.toca(450, 425);
		assertTrue(telefono.principal().isFinishing());
	}

	@Test
	public void losCreditosAbrenLasInstruccionesYVuelvenAlMenu() {
		Dispositivo.Telefono telefono = Dispositivo.Telefono.arrancado();
		telefono.toca(640, 80);
		assertEquals(12, telefono.principal().pantalla);
		// The tap at (295, 335) moves from pantalla 12 to 14 and stores 12 in volverA, which Back
		// then uses to return to 12 rather than to 1.
		telefono.toca(295, 335);
		assertEquals(14, telefono.principal().pantalla);
		assertEquals(12, ((InstruccionesControl) telefono.principal().actual).volverA);
		telefono.atras();
		assertEquals(12, telefono.principal().pantalla);
		// From pantalla 12, both the tap at (150, 665) and Back end on pantalla 1.
		telefono.toca(150, 665);
		assertEquals(1, telefono.principal().pantalla);
		telefono.toca(640, 80);
		telefono.atras();
		assertEquals(1, telefono.principal().pantalla);
	}

	@Test
	public void elConsentimientoSePideUnaVezYSePuedeCambiarDesdeLosCreditos() {
		// A bare new Telefono opens on ConsentActivity while no consent answer is stored.
		Dispositivo.Telefono telefono = new Dispositivo.Telefono();
		assertTrue(telefono.pantalla() instanceof ConsentActivity);
		// Atrás no responde: el consentimiento sigue sin respuesta y se vuelve a pedir
		telefono.atras();
		// ConsentInformation.getInstance returns the SDK's shared instance, so this one object is
		// read again after the phone is rebuilt.
		ConsentInformation consentimiento = ConsentInformation.getInstance(telefono.principal());
		assertEquals(ConsentStatus.UNKNOWN, consentimiento.getConsentStatus());
		telefono = new Dispositivo.Telefono();
		assertTrue(telefono.pantalla() instanceof ConsentActivity);
		// Tapping the screen centre answers PERSONALIZED. With an answer stored, the next phone
		// opens straight on Principal.
		telefono.toca(640, 360);
		assertEquals(ConsentStatus.PERSONALIZED, consentimiento.getConsentStatus());

		telefono = new Dispositivo.Telefono();
		assertTrue(telefono.pantalla() instanceof Principal);
		telefono.toca(640, 80);
		// From the credits, the tap at (1035, 665) reopens the consent screen, and the tap at
		// (640, 410) replaces the earlier answer with NON_PERSONALIZED.
		telefono.toca(1035, 665);
		assertTrue(telefono.pantalla() instanceof ConsentActivity);
		telefono.toca(640, 410);
		assertEquals(ConsentStatus.NON_PERSONALIZED, consentimiento.getConsentStatus());
	}
}
