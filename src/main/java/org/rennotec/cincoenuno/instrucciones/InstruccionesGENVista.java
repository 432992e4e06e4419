package org.rennotec.cincoenuno.instrucciones;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.DobleBoton;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

/**
 * 
 * Implementación de las instrucciones genéricas de la aplicación.
 */
public class InstruccionesGENVista extends InstruccionesVista 
{
	// para debug, localizar errores...
	@SuppressWarnings("unused")
	private static final String CLASS_LOG = "InstruccionesGENVista.";

	BotonTexto bloqueIzquierda, bloqueDerecha, ayudaIzquierda, ayudaDerecha;
	/**
	 * Pages are 1-based. numPantallas stays 0 until setConfig is called, so setConfig must run
	 * before the first touch or draw.
	 */
	byte pantallaActual = 1;
	byte numPantallas;
	private byte volverA, pantallaInstrucciones;
	int[] posCajones;

    /**
     * Implementación de las instrucciones genéricas.
     * @param context Contexto de la Aplicación.
     * @param preferencias Preferencias del usuario.
     * @param botonPulsado Receptor al que se avisa al pulsar cada botón.
     */
	public InstruccionesGENVista(Context context, Preferencias preferencias, BotonPulsado botonPulsado) 
	{
		super(context, preferencias, botonPulsado);
	}
	
	@Override
	public void agregaElements()
	{
		int posX, posY, posAncho, posAlto;
		
		// destinoElementos holds rectangles as x, y, width, height. Salir uses 0-3 and
		// mostrarInicio uses 4-7; the four side buttons start at 8, 16, 24 and 32.
		posX = destinoElementos[0]; posY = destinoElementos[1]; posAncho = destinoElementos[2]; posAlto = destinoElementos[3];
		salir = new BotonTexto(lienzoEscenario, null, null, (byte) 0);
		salir.setPos(posX,posY,posAncho,posAlto);
		salir.creaImagen(null, 0x9996C376, 0,0,0);
		setMidas(salir.noPulsada, new int[] {posX,posY,posAncho,posAlto}, new int[] {posX,posY,posAncho,posAlto});

		salir.creaImagen(null, 0x55CCCCCC, 0x33000000,0,0);
		setMidas(salir.pulsada, new int[] {posX,posY,posAncho,posAlto}, new int[] {posX,posY,posAncho,posAlto});

		
		posX = destinoElementos[4]; posY = destinoElementos[5]; posAncho = destinoElementos[6]; posAlto = destinoElementos[7];
		// Provisional state: setConfig sets the saved choice of the game these instructions belong to.
		mostrarInicio = new DobleBoton(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 1, 
				preferencias.getInstruccionesInicio("insTER") );
		mostrarInicio.setPos(posX,posY,posAncho,posAlto);
		
		mostrarInicio.noActivado.creaImagen(elementos, 0,0,0,0);
		limites(mostrarInicio.noActivado.noPulsada, 0, 4, origenElementos, destinoElementos);
		mostrarInicio.noActivado.creaImagen(elementos, 0x33000000,0x33000000,0,0);
		limites(mostrarInicio.noActivado.pulsada, 0, 4, origenElementos, destinoElementos);
		setMidas(mostrarInicio.noActivado.pulsada, new int[] {posX,posY,posAncho,posAlto}, new int[] {posX,posY,posAncho,posAlto});
		
		mostrarInicio.activado.creaImagen(elementos, 0x00000000,0,0,0);
		limites(mostrarInicio.activado.noPulsada, 4, 4, origenElementos, destinoElementos);
		mostrarInicio.activado.creaImagen(elementos, 0x33000000,0x33000000,0,0);
		limites(mostrarInicio.activado.pulsada, 4, 4, origenElementos, destinoElementos);
		setMidas(mostrarInicio.activado.pulsada, new int[] {posX,posY,posAncho,posAlto}, new int[] {posX,posY,posAncho,posAlto});


		posX = destinoElementos[8]; posY = destinoElementos[9]; posAncho = destinoElementos[10]; posAlto = destinoElementos[11];
		bloqueIzquierda = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 2);
		bloqueIzquierda.setPos(posX,posY,posAncho,posAlto);
		bloqueIzquierda.creaImagen(elementos, 0x00000000,0,0,0);
		limites(bloqueIzquierda.noPulsada, 16, 8, origenElementos, destinoElementos);
		bloqueIzquierda.creaImagen(elementos, 0x00000000,0,0,0);
		limites(bloqueIzquierda.pulsada, 16, 12, origenElementos, destinoElementos);
		
		posX = destinoElementos[16]; posY = destinoElementos[17]; posAncho = destinoElementos[18]; posAlto = destinoElementos[19];
		bloqueDerecha = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 3);
		bloqueDerecha.setPos(posX,posY,posAncho,posAlto);
		bloqueDerecha.creaImagen(elementos, 0x00000000,0,0,0);
		limites(bloqueDerecha.noPulsada, 20, 16, origenElementos, destinoElementos);
		bloqueDerecha.creaImagen(elementos, 0x00000000,0,0,0);
		limites(bloqueDerecha.pulsada, 20, 20, origenElementos, destinoElementos);
			
		
		
		posX = destinoElementos[24]; posY = destinoElementos[25]; posAncho = destinoElementos[26]; posAlto = destinoElementos[27];
		ayudaIzquierda = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 4);
		ayudaIzquierda.setPos(posX,posY,posAncho,posAlto);
		ayudaIzquierda.creaImagen(elementos, 0x00000000,0,0,0);
		limites(ayudaIzquierda.noPulsada, 8, 24, origenElementos, destinoElementos);
		ayudaIzquierda.creaImagen(elementos, 0x00000000,0,0,0);
		limites(ayudaIzquierda.pulsada, 8, 28, origenElementos, destinoElementos);
		
		posX = destinoElementos[32]; posY = destinoElementos[33]; posAncho = destinoElementos[34]; posAlto = destinoElementos[35];
		ayudaDerecha = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 5);
		ayudaDerecha.setPos(posX,posY,posAncho,posAlto);
		ayudaDerecha.creaImagen(elementos, 0x00000000,0,0,0);
		limites(ayudaDerecha.noPulsada, 12, 32, origenElementos, destinoElementos);
		ayudaDerecha.creaImagen(elementos, 0x00000000,0,0,0);
		limites(ayudaDerecha.pulsada, 12, 36, origenElementos, destinoElementos);
	}

	@Override
	public void setTextos() 
	{
		// The text is right-aligned at x 1190, y 690. It is yellow when the button is idle and
		// green when it is pressed, in both activation states.
		this.mostrarInicio.noActivado.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.ayudaMostrarInicio)}, 
				new int[] {1190,690}, new int[] {0xFFF0F813,0}, new int[] {35,35}, Paint.Align.RIGHT);
		this.mostrarInicio.noActivado.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.ayudaMostrarInicio)}, 
				new int[] {1190,690}, new int[] {Color.GREEN,0}, new int[] {35,35}, Paint.Align.RIGHT);
		this.mostrarInicio.activado.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.ayudaMostrarInicio)}, 
				new int[] {1190,690}, new int[] {0xFFF0F813,0}, new int[] {35,35}, Paint.Align.RIGHT);
		this.mostrarInicio.activado.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.ayudaMostrarInicio)}, 
				new int[] {1190,690}, new int[] {Color.GREEN,0}, new int[] {35,35}, Paint.Align.RIGHT);
		// The Salir label is centred at x 75 so it sits inside the exit button.
		this.salir.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.Salir)}, new int[] {75,690}, new int[] {Color.LTGRAY,0}, new int[] {27,60}, Paint.Align.CENTER);
		this.salir.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.Salir)}, new int[] {75,690}, new int[] {Color.LTGRAY,0}, new int[] {27,60}, Paint.Align.CENTER);
	}

	/**
     * Realiza la configuración inicial de la vista de instrucciones.
	 * @param numPantallas N\u00famero de pantallas de instrucciones a mostrar.
	 * @param pantallaInstrucciones Pantalla de instrucciones que se está mostrando.
	 * @param volverA Identifica el elemento al que se regresa al finalizar con las instrucciones.
	 */
	public void setConfig(byte numPantallas, byte pantallaInstrucciones, byte volverA)
	{
		this.numPantallas = numPantallas;
		this.volverA = volverA;
		this.pantallaInstrucciones = pantallaInstrucciones;
		mostrarInicio.estado = preferencias.getInstruccionesInicio(new String[] {Preferencias.INST_TRESENRAYA_INICIO,
				Preferencias.INST_CAMPODEMINAS_INICIO, Preferencias.INST_CUATROENLINEA_INICIO,
				Preferencias.INST_BATALLANAVAL_INICIO, Preferencias.INST_DAMAS_INICIO}[pantallaInstrucciones - 14]);
	}

	/**
     * Cambia la pantalla de instrucciones actual.
	 * @param pantallaActual Número de la página actual en las instrucciones.
	 */
	public void setPantallaActual(byte pantallaActual)
	{
		this.pantallaActual = pantallaActual;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evento) 
	{
		int x, y;
		byte idBoton;
		
		switch(evento.getAction())
		  {
		  case MotionEvent.ACTION_DOWN:
		  case MotionEvent.ACTION_UP:
			//Se obtienen las posiciones en las que se ha pulsado
			x = (int)(evento.getX() * scaleX);
		    y = (int)(evento.getY() * scaleY);
		    
		    idBoton=salir.esPulsado(x,y);
		    if (idBoton==-1) idBoton=mostrarInicio.esPulsado(x,y);
		    
		    // Salir is tested first and wins any overlap. The side buttons are only tested when
		    // their hit area is live, and these conditions must stay in step with onDraw so that
		    // hidden buttons never respond.
		    if (idBoton==-1)	// no se ha pulsado el botón de salir
		    {
		    	// INSTRUCCIONES IZQUIERDA
		    	if (pantallaActual>1)
		    		idBoton=ayudaIzquierda.esPulsado(x,y);
		    	else if ((volverA==12) && (pantallaInstrucciones!=14))
		    		idBoton=bloqueIzquierda.esPulsado(x, y);
		    }

		    if (idBoton==-1)	// no se ha pulsado ni salir ni la izquierda...
		    {
		    	// INSTRUCCIONES DERECHA
		    	if (pantallaActual<numPantallas)
		    		idBoton=ayudaDerecha.esPulsado(x,y);
		    	else if ((volverA==12) && (pantallaInstrucciones!=18))
		    		idBoton=bloqueDerecha.esPulsado(x, y);
		    }
		    
		    // A press only records the button and reports it with false; the action is reported on
		    // release with true. A press outside every button, or a release with nothing pressed,
		    // clears pulsado.
		    if ((evento.getAction()==MotionEvent.ACTION_DOWN) && (idBoton!=-1))
		    {
		    	pulsado=idBoton;
		    	botonPulsado.pulsado(pulsado, false);
		    }
		    else if ((evento.getAction()==MotionEvent.ACTION_UP) && (pulsado!=-1))
	    	{
		    	// Sliding off a button before lifting cancels it: every pressed flag is cleared
		    	// and -1 is reported instead of the button that was pressed.
		    	if (idBoton!=pulsado)	// se le ha quitado el dedo a un botón diferente al pulsado...
		    	{
			    	//se han soltado los botones, se recolocan todos
			    	salir.pulsado=false;
			    	mostrarInicio.pulsadoAFalse();
			    	bloqueDerecha.pulsado=false;
					bloqueIzquierda.pulsado=false;
					ayudaDerecha.pulsado=false;
					ayudaIzquierda.pulsado=false;
					idBoton=-1;
		    	}
		    	else	// se le ha dejado de pulsar en el mismo botón
		    	{
		    		// mostrarInicio toggles its state only on a release over the same button, so a
		    		// cancelled press leaves the preference display unchanged.
		    		if (idBoton==mostrarInicio.id)
			    	{
		    			mostrarInicio.pulsadoAFalse();
			    		//se cambia el estado de activado para visualizar el botón
			    		mostrarInicio.estado=!mostrarInicio.estado;
			    	}
		    	}
		    	botonPulsado.pulsado(idBoton, true);
	    	}
		    else
		    	pulsado=-1;
		    break;
		  default:
			  // Moves and other actions are not consumed, so a drag across buttons changes nothing
			  // until the finger is lifted.
			  return false;
		  }
		return true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{

		lienzoEscenario.drawColor(0xff777777);
		salir.dibuja(letras, marco);
		mostrarInicio.dibuja(letras, marco);
		
		// por si el estado del botón ha cambiado...
		if ((pantallaActual==1) && (pantallaInstrucciones!=14) && (volverA==12))
			bloqueIzquierda.dibuja(letras, marco);
		else if (pantallaActual>1)
			ayudaIzquierda.dibuja(letras, marco);
		
		if ((pantallaActual==numPantallas) && (pantallaInstrucciones!=18) && (volverA==12))
			bloqueDerecha.dibuja(letras, marco);
		else if (pantallaActual!=numPantallas)
			ayudaDerecha.dibuja(letras, marco);
		
		super.onDraw(canvas);	// se dibuja después del resto de elementos

	}

	@Override
	public void borrar()
	{
		// The side buttons are released and nulled before the parent cleans up. Drawing or
		// touching this view after borrar is not supported.
		bloqueDerecha.borrar(); bloqueDerecha=null;
		bloqueIzquierda.borrar(); bloqueIzquierda=null;
		ayudaDerecha.borrar(); ayudaDerecha=null;
		ayudaIzquierda.borrar(); ayudaIzquierda=null;
		super.borrar();
	}

}
