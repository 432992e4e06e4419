/*
 * Runs the credits screen. The constructor loads two click sounds, builds a CreditosVista and adds
 * it to the stage layout. The view then reports each press and release of its buttons back through
 * pulsado. A press only plays a sound and redraws. A release plays a second sound and then,
 * depending on the button code, switches screen, revokes consent or just redraws. atras undoes
 * this setup and has to be the last call, because it nulls the view and the sound pool that
 * pulsado uses.
 */
package org.rennotec.cincoenuno.creditos;

import android.app.Activity;
import android.media.SoundPool;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.Principal;
import org.rennotec.cincoenuno.R;

public class CreditosControl implements BotonPulsado
{
	private final static String	   CLASS_LOG					= "CreditosControl.";

	Activity						principal;
	CambioPantalla					cambioPantalla;
	RelativeLayout					escenario;
	Preferencias					preferencias;
	Cerrar							cerrar;

	SoundPool						efectoSonido;
	int								aprietaBoton;
    int								sueltaBoton;

	boolean							isConsent;

	public  CreditosVista			  vista;

	public CreditosControl(Activity          _principal,
						   RelativeLayout    _escenario,
						   CambioPantalla _cambioPantalla,
						   RelativeLayout.LayoutParams _escenarioParams,
						   Preferencias _preferencias,
						   Cerrar _cerrar)
	{
		principal      = _principal;
		cambioPantalla = _cambioPantalla;
		escenario      = _escenario;
		preferencias   = _preferencias;
		cerrar         = _cerrar;

		// 5 streams, music stream (3), default quality
		efectoSonido = new SoundPool(5, 3, 0);

		// This makes the hardware volume keys control the same stream the sound pool plays on.
		principal.setVolumeControlStream(3);

		aprietaBoton = efectoSonido.load(principal, R.raw.jugars1, 1);
    	sueltaBoton = efectoSonido.load(principal, R.raw.jugars2, 1);

        vista = new CreditosVista(_principal, _preferencias, this);

        // This has to run before the view is ever drawn, because onDraw dereferences the buttons
        // it creates.
        vista.agregaElements();
        escenario.addView(vista, _escenarioParams);
    }

    public View    getVista() { return vista; }

	@Override
	public void pulsado(byte pulsado, boolean lanzar)
	{
		// lanzar false means a finger went down on a button. true means it was lifted, and in that
		// case pulsado is -1 when the lift landed off the pressed button.
		if (!lanzar)
		{
			if (preferencias.sonido)
				efectoSonido.play(aprietaBoton, 2, 2, 0, 0, 1);
		}
		else
		{
			if (preferencias.sonido)
				efectoSonido.play(sueltaBoton,  1, 1, 0, 0, 1);

			if (pulsado == CreditosVista.SALIR)
			{
				cambioPantalla.cambiarPantalla((byte) 1);
				return;
			}

			// Game buttons (14..18) open their own screen
			if (pulsado >= 14 && pulsado <= 18 )
			{
				// The button code doubles as the screen number, so the damas button (code 18)
				// calls cambiarPantalla(18).
				cambioPantalla.cambiarPantalla(pulsado);
				return;
			}

			if (pulsado == 19 )
			{
				( (Principal) principal).revocarConsent();
				return;
			}
		}

		// Reached on every press, and on any release whose code is -1 or falls outside 7, 14..18
		// and 19.
		vista.invalidate();
	}

	public void atras()
	{
		escenario.removeView(vista);

		vista          = null;

		efectoSonido.release();
		efectoSonido   = null;
	}
}
