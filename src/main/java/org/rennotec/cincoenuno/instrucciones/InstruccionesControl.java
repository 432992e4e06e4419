/*
 * Drives one instructions screen. `setConfig` builds the view for a screen number and adds it to
 * `escenario`. `pulsado` plays sounds and, on release, turns pages, changes screen or flips the
 * show-at-start preference. `atras` saves and tears down. The page, screen and return target live
 * here and, through `guardarEstado` and `recobrarEstado`, in `Preferencias` under the keys below.
 * To resume a session, `recobrarEstado` has to run before `setConfig`, which passes a restored
 * page to the new view.
 */
package org.rennotec.cincoenuno.instrucciones;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

public class InstruccionesControl implements BotonPulsado {
	private static final String CLASS_LOG = "InstruccionesControl.";

	/**
	 * Public so other code can read it; written true on save and false as soon as the state is
	 * restored.
	 */
	public static final String CONTINUAR_SESION = "continuarSesionAyuda";
	private static final String PANTALLA_INSTRUCCIONES = "pantallaInstruccionesAyuda";
	private static final String PANTALLA_ACTUAL = "pantallaActualAyuda";
	private static final String VOLVER_A = "volverAAyuda";


	Activity principal;
	Preferencias preferencias;
	RelativeLayout.LayoutParams escenarioParams;
	RelativeLayout escenario;
	public InstruccionesVista vista;
	/**
	 * Page inside the current view, counted here apart from the view; saved by `guardarEstado`.
	 */
	byte pantallaActual;
	/**
	 * Instructions screen number, 14 to 18 for the views built in `setConfig`; buttons 2 and 3
	 * step it by one.
	 */
	public byte pantallaInstrucciones;
	public byte volverA;

	public boolean continuarSesion;

	CambioPantalla cambioPantalla;
	Cerrar cerrar;

	SoundPool efectoSonido;
	int aprietaBoton;
	int sueltaBoton;

	public InstruccionesControl(Activity principal, RelativeLayout escenario, CambioPantalla cambioPantalla, RelativeLayout.LayoutParams escenarioParams, Preferencias preferencias, Cerrar cerrar) {
		this.principal = principal;
		this.cambioPantalla = cambioPantalla;
		this.escenario = escenario;
		this.preferencias = preferencias;
		this.cerrar = cerrar;
		this.escenarioParams = escenarioParams;
		pantallaActual = 0;

		// Up to five streams at once on the music stream; volume keys are tied to that same
		// stream.
		efectoSonido = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
		this.principal.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		aprietaBoton = efectoSonido.load(this.principal, R.raw.jugars1, 1);
		sueltaBoton = efectoSonido.load(this.principal, R.raw.jugars2, 1);
		// Starts on page 1; `setConfig` only overrides the view's page when this is not 1.
		pantallaActual = 1;
		continuarSesion = true;
	}

	/**
	 * Recupera el estado de las instrucciones.
	 */
	public void recobrarEstado(){
		// The flag is cleared and committed before reading, so the stored state counts as used
		// until `guardarEstado` saves again.
		preferencias.setPref2(CONTINUAR_SESION, false);
		preferencias.commit();
		pantallaActual = (byte) preferencias.getPrefInt(PANTALLA_ACTUAL);
		pantallaInstrucciones = (byte) preferencias.getPrefInt(PANTALLA_INSTRUCCIONES);
		volverA = (byte) preferencias.getPrefInt(VOLVER_A);
		continuarSesion = true;
	}

	/**
	 * Crea la vista de instrucciones que corresponde a la pantalla indicada y la añade al escenario.
	 */
	public void setConfig(byte pantallaInstrucciones, byte volverA) {
		byte tipoVista = 0;
		this.pantallaInstrucciones = pantallaInstrucciones;
		this.volverA = volverA;
		// Each known screen picks a view class and a `tipoVista` code: 18 gives 5, 16 gives 2, and
		// 14, 15 and 17 give 3.
		switch(pantallaInstrucciones){
			case 18:
				vista = new InstruccionesDamasVista(principal, preferencias, this);
				tipoVista = 5;
				break;
			case 17:
				vista = new InstruccionesBNVista(principal, preferencias, this);
				tipoVista = 3;
				break;
			case 16:
				vista = new InstruccionesCELVista(principal, preferencias, this);
				tipoVista = 2;
				break;
			case 14:
				vista = new InstruccionesTERVista(principal, preferencias, this);
				tipoVista = 3;
				break;
			case 15:
				vista = new InstruccionesCDMVista(principal, preferencias, this);
				tipoVista = 3;
				break;
			default:
				Log.d("5en1:", CLASS_LOG+"setConfig(): default");
		}
		vista.agregaElements();
		((InstruccionesGENVista)vista).setConfig(tipoVista,pantallaInstrucciones,volverA);
		// A restored page such as 2 is pushed to the view; the default 1 leaves the page the view
		// set itself.
		if (pantallaActual!=1) ((InstruccionesGENVista)vista).pantallaActual = pantallaActual;
		escenario.addView(vista,escenarioParams);
	}

	public View getVista(){
		return vista;
	}

	@Override
	public void pulsado(byte numBoton, boolean suelto) {
		// Sounds play only when `preferencias.sonido` is on; buttons act only on release, once per
		// press.
		if(!suelto){
			if(preferencias.sonido) efectoSonido.play(aprietaBoton, 2, 2, 0, 0, 1);
		}else{
			if(preferencias.sonido) {
				efectoSonido.play(sueltaBoton, 1, 1, 0, 0, 1);
			}
			// Buttons 0, 2 and 3 leave through `cambioPantalla` and return without redrawing; on
			// screen 16, button 3 makes the field 17 and requests screen 17.
			if(numBoton==0){
				continuarSesion = false; // como salimos de este juego no es necesario guardar la partida.
				cambioPantalla.cambiarPantalla(volverA);
				return;
			}else if(numBoton==1){
				modificaMostrarInicio();
			}else if(numBoton==3){
				cambioPantalla.cambiarPantalla(++pantallaInstrucciones);
				return;
			}else if(numBoton==2){
				cambioPantalla.cambiarPantalla(--pantallaInstrucciones);
				return;
			}else if(numBoton==5){
				((InstruccionesGENVista)vista).setPantallaActual(++pantallaActual);
			}else if(numBoton==4){
				((InstruccionesGENVista)vista).setPantallaActual(--pantallaActual);
			}
		}
		// Reached on presses and for buttons 1, 4, 5 or any other number; 5 and 4 move
		// `pantallaActual` by one and pass it to the view before this redraw.
		vista.invalidate();
	}

	public void modificaMostrarInicio(){
		// Flips the stored show-at-start flag for the current game's key; any other screen number
		// changes nothing.
		switch (pantallaInstrucciones) {
			case 18:
				preferencias.setInstruccionesInicio("insDamas", !preferencias.getInstruccionesInicio("insDamas"));
				break;
			case 17:
				preferencias.setInstruccionesInicio("insBN", !preferencias.getInstruccionesInicio("insBN"));
				break;
			case 16:
				preferencias.setInstruccionesInicio("insCEL", !preferencias.getInstruccionesInicio("insCEL"));
				break;
			case 14:
				preferencias.setInstruccionesInicio("insTER", !preferencias.getInstruccionesInicio("insTER"));
				break;
			case 15:
				preferencias.setInstruccionesInicio("insCDM", !preferencias.getInstruccionesInicio("insCDM"));
				break;
			default:
				break;
		}
	}

	/**
	 * Guarda el estado actual si se continúa la sesión y borra la vista.
	 */
	public void atras(){
		// Saves before the view is removed; after button 0, `continuarSesion` is false and nothing
		// is written.
		if(continuarSesion) guardarEstado();
		escenario.removeView(vista);
		if(vista!=null) {
			vista.borrar();
			vista = null;
		}
		// The sound pool is released and dropped, so `atras` ends this controller's use.
		if(efectoSonido!=null) efectoSonido.release();
		efectoSonido = null;
	}


	/**
	 * Guarda el estado de las instrucciones.
	 */
	private void guardarEstado(){
		// The flag and the three bytes go out in one commit, which `recobrarEstado` reads back.
		preferencias.setPref2(CONTINUAR_SESION, true);
		preferencias.setPref2(PANTALLA_ACTUAL, pantallaActual);
		preferencias.setPref2(PANTALLA_INSTRUCCIONES, pantallaInstrucciones);
		preferencias.setPref2(VOLVER_A, volverA);
		preferencias.commit();
	}
}
