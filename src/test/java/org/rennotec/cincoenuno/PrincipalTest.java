package org.rennotec.cincoenuno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennotec.cincoenuno.menuprincipal.MenuPrincipal;
import org.rennotec.cincoenuno.tresenraya.MenuTresEnRaya;
import org.robolectric.RobolectricTestRunner;

/**
 * El arranque: Principal abre el menú principal y un botón de juego abre el menú de ese juego.
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@Test
	public void arrancaEnElMenuPrincipalYAbreElMenuDeUnJuego() {
		Dispositivo.Telefono telefono = new Dispositivo.Telefono();
		// Primer arranque: se pide el consentimiento y se acepta
		assertTrue(telefono.pantalla() instanceof ConsentActivity);
		telefono.pantalla().findViewById(R.id.btn_consent_aceptar).performClick();
		telefono.avanza();
		Principal principal = (Principal) telefono.pantalla();
		assertEquals(1, principal.pantalla);
		assertTrue(principal.actual instanceof MenuPrincipal);

		telefono.toca(230, 250);
		assertEquals(2, principal.pantalla);
		assertTrue(principal.actual instanceof MenuTresEnRaya);
	}
}
