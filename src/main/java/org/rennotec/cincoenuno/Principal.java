package org.rennotec.cincoenuno;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.rennotec.cincoenuno.batallanaval.ControlJuegoBatallaNaval;
import org.rennotec.cincoenuno.batallanaval.MenuBatallaNaval;
import org.rennotec.cincoenuno.campodeminas.ControlJuegoCampoDeMinas;
import org.rennotec.cincoenuno.campodeminas.MenuCampoDeMinas;
import org.rennotec.cincoenuno.creditos.CreditosControl;
import org.rennotec.cincoenuno.cuatroenlinea.ControlJuegoCuatroEnLinea;
import org.rennotec.cincoenuno.cuatroenlinea.MenuCuatroEnLinea;
import org.rennotec.cincoenuno.damas.ControlJuegoDamas;
import org.rennotec.cincoenuno.damas.MenuDamas;
import org.rennotec.cincoenuno.instrucciones.InstruccionesControl;
import org.rennotec.cincoenuno.menuprincipal.MenuPrincipal;
import org.rennotec.cincoenuno.tresenraya.ControlJuegoTresEnRaya;
import org.rennotec.cincoenuno.tresenraya.MenuTresEnRaya;

/**
 * Actividad principal. Todas las pantallas comparten un único escenario (RelativeLayout): cada
 * controlador añade su vista y la quita en su atras(). Los códigos de pantalla:
 * 0 salir, 1 menú principal, 2-6 menús de juego, 7-11 juegos, 12 créditos, 14-18 instrucciones.
 */
public class Principal extends Activity implements CambioPantalla, Cerrar {
	private static final String CLASS_LOG = "Principal.";

	// Claves de "mostrar las instrucciones al empezar" de los juegos 7 a 11, en ese orden
	private static final String[] INSTRUCCIONES_INICIO = { Preferencias.INST_TRESENRAYA_INICIO,
			Preferencias.INST_CAMPODEMINAS_INICIO, Preferencias.INST_CUATROENLINEA_INICIO,
			Preferencias.INST_BATALLANAVAL_INICIO, Preferencias.INST_DAMAS_INICIO };

	RelativeLayout escenario;
	RelativeLayout.LayoutParams escenarioParams;
	public Preferencias preferencias;
	HelpBluetooth helpBluetooth;
	// Controlador de la pantalla que se ve y su código
	public Object actual;
	public byte pantalla;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencias = new Preferencias(this);
		aplicaIdioma(preferencias.getPref(Preferencias.IDIOMA));
		escenario = new RelativeLayout(this);
		escenarioParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(escenario);
		cambiarPantalla((byte) 1);
		// La primera vez se pregunta por el consentimiento de los anuncios
		if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN)
			startActivityForResult(new Intent(this, ConsentActivity.class), ConsentActivity.CONSENT_ACTIVITY_ID);
	}

	/**
	 * Pone el idioma guardado (1 castellano, 2 catalán, 3 inglés) como lo hace
	 * MenuPrincipal.cambiaIdioma; sin idioma guardado se queda el del dispositivo.
	 */
	private void aplicaIdioma(byte idioma) {
		if (idioma < Preferencias.CASTELLANO || idioma > Preferencias.INGLES)
			return;
		Locale locale = new Locale(new String[] { "es", "ca", "en" }[idioma - 1]);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void cambiarPantalla(byte nueva) {
		// Las instrucciones vuelven a la pantalla que las abrió; entre instrucciones se conserva.
		byte volverA = pantalla;
		if (actual instanceof InstruccionesControl)
			volverA = ((InstruccionesControl) actual).volverA;
		// Antes de la partida se muestran las instrucciones del juego mientras su casilla lo diga
		if (nueva >= 7 && nueva <= 11 && !(actual instanceof InstruccionesControl)
				&& preferencias.getInstruccionesInicio(INSTRUCCIONES_INICIO[nueva - 7])) {
			volverA = nueva;
			nueva += 7;
		}
		// Se desmonta la pantalla actual antes de crear la siguiente: guarda su estado en atras()
		if (actual != null)
			llama("atras", new Class<?>[0]);
		actual = null;
		pantalla = nueva;
		switch (nueva) {
		case 0:
			finish();
			break;
		case 1:
			actual = new MenuPrincipal(this, escenario, this, escenarioParams, preferencias,
					preferencias.getPrefBool(Preferencias.SONIDO), this);
			break;
		case 2:
			actual = new MenuTresEnRaya(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 3:
			actual = new MenuCampoDeMinas(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 4:
			actual = new MenuCuatroEnLinea(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 5:
			actual = new MenuBatallaNaval(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 6:
			actual = new MenuDamas(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 7:
			actual = new ControlJuegoTresEnRaya(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 8:
			actual = new ControlJuegoCampoDeMinas(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 9:
			actual = new ControlJuegoCuatroEnLinea(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 10:
			actual = new ControlJuegoBatallaNaval(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 11:
			actual = new ControlJuegoDamas(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 12:
			actual = new CreditosControl(this, escenario, this, escenarioParams, preferencias, this);
			break;
		case 14: case 15: case 16: case 17: case 18:
			InstruccionesControl instrucciones = new InstruccionesControl(this, escenario, this, escenarioParams, preferencias, this);
			instrucciones.setConfig(nueva, volverA);
			actual = instrucciones;
			break;
		default:
			Log.d("5en1:", CLASS_LOG + "cambiarPantalla(): pantalla desconocida " + nueva);
		}
	}

	/**
	 * Los controladores no comparten interfaz para atras(), ventanaSalir() ni creaDialog(): se
	 * llama al método del controlador actual por su nombre.
	 */
	private void llama(String metodo, Class<?>[] tipos, Object... argumentos) {
		try {
			actual.getClass().getMethod(metodo, tipos).invoke(actual, argumentos);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Se sale del programa: la pantalla se desmonta a continuación con cambiarPantalla(0).
	 */
	@Override
	public void cambiarCerrar() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (pantalla == 1) {
			MenuPrincipal menu = (MenuPrincipal) actual;
			if (menu.estado == 0)
				menu.ventanaSalir();
			else
				menu.vuelveAMenu();
		} else if (pantalla == 12)
			cambiarPantalla((byte) 1);
		else if (pantalla >= 14 && pantalla <= 18)
			((InstruccionesControl) actual).pulsado((byte) 0, true);
		else if (pantalla >= 2 && pantalla <= 11)
			llama("ventanaSalir", new Class<?>[0]);
	}

	@Override
	protected void onActivityResult(int peticion, int resultado, Intent datos) {
		super.onActivityResult(peticion, resultado, datos);
		if (peticion == ConsentActivity.CONSENT_ACTIVITY_ID) {
			// Sin respuesta (tecla atrás) el consentimiento se queda como estaba
			if (resultado == RESULT_OK && datos != null)
				ConsentInformation.getInstance(this).setConsentStatus(
						datos.getIntExtra(ConsentActivity.CONSENT_RESULTADO, ConsentActivity.CONSENT_DENIEGA) == ConsentActivity.CONSENT_ACEPTA
								? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
		} else if (peticion == HelpBluetooth.REQUEST_DISCOVER_BT && actual instanceof JugadorOnline) {
			// Visible: se buscan dispositivos; rechazado: se vuelve al menú del juego
			if (resultado == RESULT_CANCELED)
				((JugadorOnline) actual).volverSinConectar();
			else
				llama("creaDialog", new Class<?>[] { Activity.class }, this);
		}
	}

	/**
	 * Crea, una sola vez, el ayudante de Bluetooth. Devuelve si el dispositivo tiene Bluetooth.
	 */
	public boolean crearBluetooth() {
		if (helpBluetooth == null)
			helpBluetooth = new HelpBluetooth(this);
		return helpBluetooth.hasBluetoothAdapter;
	}

	public HelpBluetooth getHelpBluetooth() {
		crearBluetooth();
		return helpBluetooth;
	}

	/**
	 * Sustituto: este programa no incluye ningún servicio de anuncios, así que no se muestra
	 * nada y la partida sigue.
	 */
	public void pedirPublicidad() {
		Log.d("5en1:", CLASS_LOG + "pedirPublicidad(): sin servicio de anuncios");
	}

	/**
	 * Olvida el consentimiento dado y vuelve a preguntarlo.
	 */
	public void revocarConsent() {
		ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.UNKNOWN);
		startActivityForResult(new Intent(this, ConsentActivity.class), ConsentActivity.CONSENT_ACTIVITY_ID);
	}
}
