/*
 * Drives the main menu: it receives button events from MPVista, plays feedback sounds, moves
 * between the menu's sub-states and asks CambioPantalla to switch screens. The estado field
 * chooses how each release is handled and which state the view redraws. Each press is first passed
 * through pulsado with suelta=false, which plays a sound and redraws; the release, with
 * suelta=true, carries out the action. Sound, language and menu state are saved through
 * Preferencias, and atras stores estado so that the next constructor call restores it.
 */
package org.rennotec.cincoenuno.menuprincipal;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

public class MenuPrincipal implements BotonPulsado {
	private static final String CLASS_LOG="MenuPrincipal.";
	// Botones de acción.
	public static final byte TITULO_ID=0;
	public static final byte TER_ID=1;
	public static final byte CDM_ID=2;
	public static final byte CEL_ID=3;
	public static final byte BN_ID=4;
	public static final byte DAMAS_ID=5;
	public static final byte SALIR_ID=6;   // Salir
	public static final byte CAMBIAR_IDIOMA_ID=7; // Selección de idioma
	public static final byte SONIDO_ID=8;  // Activa o desactiva el sonido
	public static final byte SI_ID=9;      // Aceptación en cuadro Salir
	public static final byte NO_ID=10;     // Negación en cuadro Salir

	Activity principal;
	Preferencias preferencias;
	public MPVista vista;
	RelativeLayout escenario;
	CambioPantalla cambioPantalla;
	SoundPool efectoSonido;
	int tocaTablon,aprietaBoton,sueltaBoton;
	/**
	 * Besides the values in the block comment below, case 2 in pulsado also handles an estado of
	 * 2.
	 */
	public byte estado;
	/* Codificación del estado:
	  0 -Menu principal.
	  1 -Selección de idioma.
	  3 -Se le pregunta si quiere salir.
	*/
	boolean sonido, apretado;
	byte idioma;
	Cerrar cerrar; 
	
	//Inicialización del menú de juego.
	public MenuPrincipal(Activity activity,RelativeLayout escenario,CambioPantalla cv,
			RelativeLayout.LayoutParams escenarioParams, Preferencias prefs, boolean sonido, Cerrar cerrar) {
		principal=activity;
		preferencias=prefs;
		cambioPantalla=cv;
		vista = new MPVista(principal, this, prefs, sonido);
		this.escenario=escenario;
		escenario.addView(vista,escenarioParams);
		// The pool plays up to 5 sounds at once on the music stream, and the hardware volume keys
		// are bound to that stream.
		efectoSonido = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		tocaTablon = efectoSonido.load(activity, R.raw.tocatablon, 1);
		aprietaBoton=efectoSonido.load(activity, R.raw.jugars1, 1);		
		sueltaBoton=efectoSonido.load(activity, R.raw.jugars2, 1);		
		estado=(byte) preferencias.getPref("mpestado");
		// A stored value of -100 means nothing has been saved yet, so the menu starts in state 0.
		if (estado==-100) estado=0;
		this.sonido=sonido;
		vista.estado=estado;
		apretado=false;
		idioma=(byte) preferencias.getPref("idioma");
		this.cerrar=cerrar;
		vista.setIdioma(idioma);
	}

	public View getVista() {
		return (View) vista;
	}
	
	@Override
	public void pulsado(byte n, boolean suelta) {
		if (suelta==false) {
			// With sound off, pressing the sound button still plays the board tap, but on the left
			// channel only.
			if (n==SONIDO_ID) {
				if (sonido==false) efectoSonido.play(tocaTablon, 1.0f, 0.0f, 0, 0, 1.0f);
			} else if (sonido==true) {
				if (estado==0) {
					efectoSonido.play(tocaTablon, 1.0f, 1.0f, 0, 0, 1.0f);
				} else {
					efectoSonido.play(aprietaBoton, 1.0f, 1.0f, 0, 0, 1.0f);
					apretado=true;
				}
			}
			vista.dibuja(estado);
			return;
		}
		// The release sound plays only if a matching press sound set apretado.
		if (estado!=0 && sonido==true && apretado==true) {
			efectoSonido.play(sueltaBoton, 1.0f, 1.0f, 0, 0, 1.0f);
			apretado=false;
		}
		// Procesar la selección de botón en cada pantalla dada:
		switch (estado) {
		/*Menú principal*/
		case (0):
			if (n==SONIDO_ID) {
				sonido=!sonido;
				preferencias.setPref2("sonido",sonido);
				preferencias.commit();
			} else 
				if (n==SALIR_ID) {
					estado=3;
				} else if (n==TITULO_ID) {
					// These branches return so the redraw below is skipped after the screen has
					// been handed off.
					cambioPantalla.cambiarPantalla((byte) 12);
					return;
				} else if (n==CAMBIAR_IDIOMA_ID) {
					estado=1;
				} else if (n>=TER_ID && n<=DAMAS_ID) {
					// Game buttons map to screen ids by adding one: TER_ID 1 opens screen 2 and
					// DAMAS_ID 5 opens screen 6.
					cambioPantalla.cambiarPantalla((byte) (n+1));	
					return;
				}
			break;
		case (1):
			/* Seleccion del idioma de la presentación*/
			if (n==1) {
				idioma=1; vista.idioma=1; cambiaIdioma();
			} else if (n==2) {
				idioma=2; vista.idioma=2; cambiaIdioma();
			} else if (n==3) {
				idioma=3; vista.idioma=3; cambiaIdioma();
			} else if (n==SALIR_ID) {
				vuelveAMenu(); return;
			} else { // el idioma no ha cambiado
				// Any other id, such as -1 from a release outside the pressed button, restores the
				// saved language on the view.
				idioma=(byte) preferencias.getPref("idioma");
				vista.idioma=idioma;
			}
			break;
		case (2):
			if (n==SALIR_ID) {
				vuelveAMenu(); return;
			}
			break;
		case (3): // Respuesta al cuadro Salir.
			if (n==SI_ID) {
				cerrar.cambiarCerrar();
				estado=0;
				cambioPantalla.cambiarPantalla((byte) 0);
			} else {
				vuelveAMenu();
			}
			return;
		default:
			return;
		}
		vista.dibuja(estado);
	}	
	
	public void vuelveAMenu() {
		estado=0;
		vista.dibuja(estado);
	}

	public void ventanaSalir() {
		estado=3;
		vista.dibuja(estado);
	}
	
	/**
	 * The code is saved even when it is not 1..3. Only 1→es, 2→ca and 3→en change the default
	 * locale and the resources' configuration, so later getString calls return text in the new
	 * language.
	 */
	public void cambiaIdioma() {
		String lang=null;
		preferencias.setPref2("idioma", idioma);
		preferencias.commit();
		switch (idioma) {
		case (1): lang="es"; break;
		case (2): lang="ca"; break;
		case (3): lang="en"; break;
		}
		if (lang!=null) {
		   Configuration config=new Configuration();
           Locale locale=new Locale(lang);
           Locale.setDefault(locale);
           config.locale=locale;

           principal.getBaseContext().getResources().updateConfiguration(config, principal.getBaseContext().getResources().getDisplayMetrics());
		   vista.setIdioma(idioma);
		}
	}

	/**
	 * Afterwards vista and efectoSonido are null, so no other method can run on this instance.
	 */
	public void atras() {
		preferencias.setPref2("mpestado", estado);
		preferencias.commit();
		vista.borrar();
		escenario.removeView(vista);
		vista=null;
		efectoSonido.release();
		efectoSonido=null;
	}
	
}
