/*
 * Draws an instructions screen with two buttons, a text "exit" button and a two-state "show at
 * start" check, and turns touches on them into button events. agregaElements builds the button
 * images from the inherited layout arrays, and setTextos then writes the labels onto those same
 * images, so it needs agregaElements first. onTouchEvent hit-tests both buttons and reports a
 * press on touch down and a release on touch up to the BotonPulsado listener. The inherited
 * pulsado field carries the pressed id from the down event to the up event.
 */
package org.rennotec.cincoenuno.instrucciones;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.DobleBoton;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

public class InstruccionesVista extends Vista {
	private static final String CLASS_LOG="InstruccionesVista.";
	// Botones de acción.
	public static final byte SALIR = 0;
	public static final byte CHECK_INICIO = 1;
	public static final byte BLOQUE_AYUDA_IZQUIERDA  = 2;
	public static final byte BLOQUE_AYUDA_DERECHA    = 3;
	public static final byte AYUDA_IZQUIERDA  = 4;
	public static final byte AYUDA_DERECHA    = 5;
	
	/**
	 * Stored by setConfig and never read in this class.
	 */
	public byte volverA;
	
	BotonTexto salir;
	DobleBoton mostrarInicio;
	
	public InstruccionesVista(Context context, Preferencias preferencias, BotonPulsado botonPulsado) {
		super(context, preferencias, botonPulsado);
	}

	/**
	 * Each creaImagen call is followed by setup of noPulsada and then pulsada, so each image is
	 * configured right after the creaImagen that precedes it; reordering the calls would mix up
	 * the pressed and unpressed looks.
	 */
	public void agregaElements() {
		int x1, y1, x2, y2;

		// The exit button takes its rectangle from entries 0..3 of destinoElementos, and the check
		// takes its rectangle from entries 4..7.
		x1=destinoElementos[0]; y1=destinoElementos[1]; x2=destinoElementos[2]; y2=destinoElementos[3];
		salir=new BotonTexto(lienzoEscenario, null, null, SALIR);
		salir.setPos(x1, y1, x2, y2);		
		salir.creaImagen(null,0x9996C376,0,0, 0);
		setMidas(salir.noPulsada, new int[] {x1, y1, x2, y2}, new int[] {x1, y1, x2, y2});
		// The pressed look differs from the unpressed one only by these darker translucent colour
		// arguments.
		salir.creaImagen(null,0x55CCCCCC,0x33000000,0, 0);
		setMidas(salir.pulsada, new int[] {x1, y1, x2, y2}, new int[] {x1, y1, x2, y2});

		x1=destinoElementos[4]; y1=destinoElementos[5]; x2=destinoElementos[6]; y2=destinoElementos[7];
		mostrarInicio.setPos(x1,y1,x2,y2);
		
		mostrarInicio.noActivado.creaImagen(elementos, 0, 0, 0, 0);
		// The unpressed state uses entry block 0 of the element arrays and the activated state
		// uses block 4, so the two states show different sprites.
		limites(mostrarInicio.noActivado.noPulsada, 0, 4, origenElementos, destinoElementos);
		mostrarInicio.noActivado.creaImagen(elementos, 0x33000000, 0x33000000, 0, 0);
		limites(mostrarInicio.noActivado.pulsada, 0, 4, origenElementos, destinoElementos);
		setMidas(mostrarInicio.noActivado.pulsada, new int[] {x1, y1, x2, y2}, new int[] {x1, y1, x2, y2});
		mostrarInicio.activado.creaImagen(elementos, 0, 0, 0, 0);
		limites(mostrarInicio.activado.noPulsada, 4, 4, origenElementos, destinoElementos);
		mostrarInicio.activado.creaImagen(elementos, 0x33000000, 0x33000000, 0,0);
		limites(mostrarInicio.activado.pulsada, 4, 4, origenElementos, destinoElementos);
		setMidas(mostrarInicio.activado.pulsada, new int[] {x1, y1, x2, y2}, new int[] {x1, y1, x2, y2});

	}

	public void setTextos() {
		// The check's label is drawn right-aligned at 1190,690 on all four images; only its colour
		// changes, yellow when unpressed and green when pressed.
		mostrarInicio.noActivado.noPulsada.textosAInsertar(new String[] {(String) getResources().getString(R.string.ayudaMostrarInicio)},
                new int[] {1190, 690},new int[] {0xFFF0F813, 0},new int[] {35, 35},Paint.Align.RIGHT);
		mostrarInicio.noActivado.pulsada.textosAInsertar(new String[] {(String) getResources().getString(R.string.ayudaMostrarInicio)},
                new int[] {1190, 690}, new int[] {0xFF00FF00, 0}, new int[] {35, 35}, Paint.Align.RIGHT);
		mostrarInicio.activado.noPulsada.textosAInsertar(new String[] {(String) getResources().getString(R.string.ayudaMostrarInicio)},
                new int[] {1190, 690}, new int[] {0xFFF0F813, 0}, new int[] {35, 35}, Paint.Align.RIGHT);
		mostrarInicio.activado.pulsada.textosAInsertar(new String[] {(String) getResources().getString(R.string.ayudaMostrarInicio)},
                new int[] {1190,690}, new int[] {0xFF00FF00, 0}, new int[] {35, 35}, Paint.Align.RIGHT);
		// The exit label looks the same pressed or not; the button's pressed look comes from the
		// image colours set in agregaElements.
		salir.noPulsada.textosAInsertar(new String[] {(String) getResources().getString(R.string.Salir)},
                new int[] {75, 690}, new int[] {0xFFCCCCCC, 0}, new int[] {27, 60}, Paint.Align.CENTER);
		salir.pulsada.textosAInsertar(new String[] {(String) getResources().getString(R.string.Salir)},
                new int[] {75, 690}, new int[] {0xFFCCCCCC, 0}, new int[] {27, 60}, Paint.Align.CENTER);
	}
	
	
	public void setConfig(byte volverA) {
		this.volverA=volverA;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Screen coordinates are scaled into the layout's coordinate space before hit-testing.
		int x=(int)(event.getX()*this.scaleX);
		int y=(int)(event.getY()*this.scaleY);

		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			// The exit button is tested first, and the check is tested only on a miss. A touch
			// down always returns true so the later up event is still delivered.
			pulsado=salir.esPulsado(x, y);
			if (pulsado==-1) pulsado=mostrarInicio.esPulsado(x, y);
			if (pulsado!=-1) botonPulsado.pulsado(pulsado, false);
			return true;			
		} 
		// An up event is handled only when the down event landed on one of the two buttons. Any
		// other event, such as a move, returns false.
		if (event.getAction()==MotionEvent.ACTION_UP &&
				pulsado!=-1 && (pulsado==SALIR || pulsado==CHECK_INICIO)) {
			byte b=salir.esPulsado(x, y);
			if (b==-1) b=mostrarInicio.esPulsado(x, y);
			// For example, pressing exit (0) and releasing over the check gives b=1, which differs
			// from 0, so both pressed flags are cleared and the listener gets -1.
			if (b!=pulsado)  { // Suelta fuera del área donde apretó
				mostrarInicio.pulsadoAFalse();
				salir.pulsado=false;
				b=-1;
			} else if (b==CHECK_INICIO) {
				mostrarInicio.pulsadoAFalse();
				// The check toggles its state only on a matching release, not on the press.
				mostrarInicio.estado=!mostrarInicio.estado;
			}
			botonPulsado.pulsado(b, true);
			return true;
		}
		return false;
	}

	@Override
	public void borrar() {
		// Children are released and cleared before the base view cleans up.
		salir.borrar();
		salir=null;
		mostrarInicio.borrar();
		mostrarInicio=null;
		super.borrar();
	}

}
