package org.rennotec.cincoenuno;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

/**
 * Draws the main menu and the exit dialog on lienzoEscenario and reports touches to the
 * BotonPulsado passed in.
 */
public class MenuVistaBase extends Vista 
{
	private static final String CLASS_LOG = "MenuVistaBase.";

	/**
	 * Ids that esPulsado returns and the listener receives. continuar reuses JUGAR_ID and
	 * abandonar reuses SALIR_ID, so the listener tells them apart only by which screen is showing.
	 */
	public static final byte JUGAR_ID=25,SALIR_ID=24,AYUDA_ID=26;
	public byte estado;
	
    /** número de partidas jugadas en total
	 * 
	 */
	public int partidasJugadas;

	/** número de partidas ganadas
	 * 
	 */
	public int partidasGanadas;	
	/** número de partidas perdidas
	 * 
	 */
	public int partidasPerdidas;
	
	/** número de partidas empatadas
	 * 
	 */
	public int partidasEmpatadas;

	/** indica el nivel al que se empieza a jugar por defecto
	 * 
	 */
	public byte nivelActual;

	/** número de partidas ganadas con la nivelActual
	 * 
	 */
	public int partidasGanadasNivel;
	
	/** número de partidas perdidas con la nivelActual
	 * 
	 */
	public int partidasPerdidasNivel;
	
	/** número de partidas empatadas con la nivelActual
	 * 
	 */
	public int partidasEmpatadasNivel;
	
	/** número de partidas jugadas con la nivelActual
	 * 
	 */
	public int partidasJugadasNivel;
    
	public boolean hasBluetooth;
	
	// Menú principal
	public ImagenTexto titulo;
	public ImagenTexto elegido;
	public BotonTexto jugar;
	public BotonTexto salir;
	public BotonTexto ayuda;
	
	/**Constructor del Menú
	  * 
	  * 
	  * @param context actividad del menú principal, que llama a esta clase principalmente para el recurso que contiene los elementos a mostrar
	  * @param botonPulsado actividad de la clase Menú, que implementa la interface que contiene el método al que se llamará
	  * @param preferencias permite conocer que idioma se tiene seleccionado
	  * @param hasBluetoothAux indica la existencia de bluetooth (usado si se quiere jugar manualmente a dos jugadores)
	 * 
	 */
	public MenuVistaBase(Activity context, BotonPulsado botonPulsado, Preferencias preferencias, 
      boolean hasBluetoothAux)
	{
		super(context, preferencias, botonPulsado);

		// cargamos los datos de los objetos, tipos, etc a mostrar en el display
		// del recurso elementosmenu
		elementos=cargaMapa(R.raw.elementosmenu);
		// Read in groups of four per element. destinoElementos needs at least 24 entries, because
		// ayuda reads indices 20 to 23.
		origenElementos=getResources().getIntArray(R.array.menuOrigenElementos);
		destinoElementos=getResources().getIntArray(R.array.menuDestinoElementos);
		
		hasBluetooth = hasBluetoothAux;

		return;
	}

	/**
	 * Every button gets two creaImagen calls. noPulsada is set up after the first call and pulsada
	 * after the second, so keep that order.
	 */
	public void agregaElements()
	{	
		titulo=new ImagenTexto(elementos,lienzoEscenario,fuenteElemento, destinoElemento);

		limites(titulo,0,0,origenElementos,
				destinoElementos);
		elegido=new ImagenTexto(elementos,lienzoEscenario,fuenteElemento, destinoElemento);
		// creamos el puntero para mostrar que aquí se pondrá el elemento, si se juega contra el ordenador o contra otro jugador, las instrucciones,
		// o el tamaño del tablero, etc
		limites(elegido,12,0,origenElementos,null);
		
		jugar = new BotonTexto(lienzoEscenario,fuenteElemento, destinoElemento, JUGAR_ID);
		jugar.setPos(destinoElementos[4],destinoElementos[5],destinoElementos[6],destinoElementos[7]);
		// calculamos el botón para cuando se pulsa y cuando no, para ello
		// calculamos el ancho y alto del cuadro donde está la imagen en el recurso
		// y en el nuevo heap
		jugar.creaImagen(elementos,0,0,0,0);
		limites(jugar.noPulsada,4,4,origenElementos,
				destinoElementos);
		setMidas(jugar.noPulsada,new int[] {0,0,0,0},new int[] {0,0,0,0});

		// calculamos el botón para cuando está pulsado
		jugar.creaImagen(elementos,0,0,0,0);
		// calculamos el botón para cuando se pulsa y cuando no, para ello
		// calculamos el ancho y alto del cuadro donde está la imagen en el recurso
		// y en el nuevo heap
		limites(jugar.pulsada,8,4,origenElementos,
				destinoElementos);
		// calculamos cuantos pixeles sobran por los lados
		setMidas(jugar.pulsada,new int[] {0,0,0,0},new int[] {0,0,0,0});
		salir = new BotonTexto(lienzoEscenario,fuenteElemento, destinoElemento, SALIR_ID);
		salir.creaImagen(elementos,0,0,0,0);
		// calculamos el botón para cuando ESTA pulsado y cuando no, para ello
		// calculamos el ancho y alto del cuadro donde está la imagen en el recurso
		// y en el nuevo heap
		limites(salir.noPulsada,4,8,origenElementos,
				destinoElementos);
		// calculamos cuantos pixeles sobran por los lados
		setMidas(salir.noPulsada,new int[] {0,0,0,0},new int[] {0,0,0,0});

		// calculamos el botón para cuando está pulsado
		salir.creaImagen(elementos,0,0,0,0);
		// calculamos el botón para cuando se pulsa y cuando no, para ello
		// calculamos el ancho y alto del cuadro donde está la imagen en el recurso
		// y en el nuevo heap
		limites(salir.pulsada,8,8,origenElementos,
				destinoElementos);

		salir.setPos(destinoElementos[8],destinoElementos[9],destinoElementos[10],destinoElementos[11]);
		// calculamos cuantos pixeles sobran por los lados
		setMidas(salir.pulsada,new int[] {0,0,0,0},new int[] {0,0,0,0});

		// Fixed coordinates for the exit dialog. Read as x 248–547 and y 433–532, this box sits
		// about 3 px inside the frame that dibujaSalir draws at 245,430–550,535. Move both
		// together.
		continuar=new BotonTexto(lienzoEscenario,null, null, JUGAR_ID);
		continuar.setPos(248,547,433,532);
		// Alpha 0x77 makes the fill translucent. The pressed image adds the 0x33000000 argument.
		continuar.creaImagen(null, 0x7700aa88, 0, 0, 0);
		setMidas(continuar.noPulsada,new int[] {248,547,433,532},new int[] {248,547,433,532});

		// calculamos el botón para cuando se pulsa y cuando no, para ello
		// calculamos el ancho y alto del cuadro donde está la imagen en el recurso
		// y en el nuevo heap
		continuar.creaImagen(null, 0x7700aa88, 0x33000000, 0, 0);
		setMidas(continuar.pulsada,new int[] {248,547,433,532},new int[] {248,547,433,532});

		abandonar = new BotonTexto(lienzoEscenario,null, null, SALIR_ID);
		// Sits inside the frame at 880,430–1036,535 drawn in dibujaSalir.
		abandonar.setPos(883,1033,427,532);
		abandonar.creaImagen(null, 0x7700aa88, 0, 0, 0);
		setMidas(abandonar.noPulsada,new int[] {883,1033,427,532},new int[] {883,1033,427,532});

		// calculamos el botón para cuando está pulsado
		abandonar.creaImagen(null, 0x7700aa88, 0x33000000, 0, 0);
		setMidas(abandonar.pulsada,new int[] {883,1033,427,532},new int[] {883,1033,427,532});

		// Id 10 is neither JUGAR_ID nor SALIR_ID, and the listener sees it as "back to main menu".
		// Its box sits inside the frame at 480,245–800,350.
		aMenuPrincipal = new BotonTexto(lienzoEscenario,null, null, (byte)10); 
		aMenuPrincipal.setPos(483,797,247,348);
		aMenuPrincipal.creaImagen(null, 0x7700aa88, 0, 0, 0);
		setMidas(aMenuPrincipal.noPulsada,new int[] {483,797,247,348},new int[] {483,797,247,348});
		
		// calculamos el botón para cuando está pulsado
		aMenuPrincipal.creaImagen(null, 0x7700aa88, 0x33000000, 0, 0);
		setMidas(aMenuPrincipal.pulsada,new int[] {483,797,247,348},new int[] {483,797,247,348});
		
		// Position comes from destinoElementos[20..23].
		int xo=destinoElementos[20], yo=destinoElementos[21], xd=destinoElementos[22], yd=destinoElementos[23];
		ayuda = new BotonTexto(lienzoEscenario,fuenteElemento, destinoElemento, AYUDA_ID);
		ayuda.setPos(xo, yo, xd, yd);
		ayuda.creaImagen(elementos,0xff00aa88,0,0,0);
		// calculamos el botón para cuando se pulsa y cuando no, para ello
		// calculamos el ancho y alto del cuadro donde está la imagen en el recurso
		// y en el nuevo heap
		limites(ayuda.noPulsada,24,20,origenElementos, destinoElementos);

		// calculamos el botón para cuando está pulsado
		ayuda.creaImagen(elementos,0x5500aa88,0x33000000,0,0);

		limites(ayuda.pulsada,24,20,origenElementos, destinoElementos);

		return;
	}
	
	public void setTextos(int idJuego)
	{
		// posTextos needs at least 4 entries and midesTextos at least 2.
		int posTextos[]=getResources().getIntArray(R.array.posTextosMenuG);
		int midesTextos[]=getResources().getIntArray(R.array.midesTextosMenuG);
		//MENU
		jugar.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.jugar) }, 
				new int[] {posTextos[0],posTextos[1]}, new int[] {0xff3d3523,0x00000000}, 
				new int[] {midesTextos[0],midesTextos[0]},Align.CENTER);
		// Each string takes two entries in each array (positions, colours, sizes). For example,
		// two strings need 4 ints in each array.
		jugar.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.jugar) }, 
				new int[] {posTextos[0],posTextos[1]}, new int[] {0xff00ff00,0xff00ff00},
				new int[]{midesTextos[0],midesTextos[0]},Align.CENTER);
		
		salir.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.Salir) }, 
				new int[] {posTextos[2],posTextos[3]}, new int[] {0xff3d3523,0x00000000}, 
				new int[] {midesTextos[0],midesTextos[0]},Align.CENTER);
		salir.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.Salir) }, 
				new int[] {posTextos[2],posTextos[3]}, new int[] {0xff00ff00,0xff00ff00},
				new int[] {midesTextos[1],midesTextos[1]},Align.CENTER);
		//MENU JUEGO
		continuar.noPulsada.textosAInsertar(new String[] {
				getResources().getString(R.string.MenuJuego),getResources().getString(idJuego) }, 
				new int[] {401,472,401,518}, new int[] {0xff88ff00,0x00000000,0xff88ff00,0x00000000},
				new int[] {30,36,36,36},Align.CENTER);
		continuar.pulsada.textosAInsertar(new String[] {
				getResources().getString(R.string.MenuJuego),getResources().getString(idJuego) }, 
				new int[] {401,472,401,518}, new int[] {0xff88ff00,0x00000000,0xff88ff00,0x00000000},
				new int[]{30,36,36,36},Align.CENTER);
		
		abandonar.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.Salir),
				getResources().getString(R.string.de5en1) }, new int[] {960,478,960,518}, new int[] {0xff88ff00,0x00000000,0xff88ff00,0x00000000},
				new int[] {36,36,36,36},Align.CENTER);
				
		abandonar.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.Salir),
				getResources().getString(R.string.de5en1) }, new int[] {960,478,960,518}, new int[] {0xff88ff00,0x00000000,0xff88ff00,0x00000000},
				new int[] {36,36,36,36},Align.CENTER);
		//MENU JUEGO 2 
		aMenuPrincipal.noPulsada.textosAInsertar(new String[] {getResources().getString(R.string.VolverA),
				getResources().getString(R.string.MenuPrincipal) }, new int[] {640,290,640,330}, new int[] {0xff88ff00,0x00000000,0xff88ff00,0x00000000},
				new int[] {36,36,36,36},Align.CENTER);
		
		aMenuPrincipal.pulsada.textosAInsertar(new String[] {getResources().getString(R.string.VolverA),
				getResources().getString(R.string.MenuPrincipal) }, new int[] {640,290,640,330}, new int[] {0xff88ff00,0x00000000,0xff88ff00,0x00000000},
				new int[] {36,36,36,36},Align.CENTER);

		return;
	}
	
	public void dibujaMenu()
	{
		// Must run first, because it sets the paint's colour, size 35 and centre alignment that
		// the text below uses.
		menuElementosComunes();
		
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+" "+partidasJugadas+")",
				 640, 130, letras);

		return;
	}
	/**
	 * Draws the shared widgets, then leaves letras green (0xff006600), at size 35 and centred. The
	 * callers draw their text right after and rely on this.
	 */
	private void menuElementosComunes()
	{
		titulo.dibuja(letras,marco);
		// dibujamos el cuadro donde se debe dibujar el botón
		jugar.dibuja(letras,marco);
		salir.dibuja(letras,marco);
		
		ayuda.dibuja(letras,marco);
		letras.setColor(0xff006600);
		letras.setTextSize(35);
		letras.setTextAlign(Align.CENTER);
		return;
	}
	//FIXME No queremos partidas ganadas perdidas y empatadas en los menús de 2 jugadores
	public void dibujaMenuUnJugador()
	{
		//TODO MENSAJE CON LAS PARTIDAS GANADAS, PERDIDAS, EMPATADAS POR NIVEL Y EL TOTAL
		menuElementosComunes();
		letras.setTextSize(30);
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+": "+
				 partidasJugadas+"("+getResources().getString(R.string.ganadas)+
				 partidasGanadas+"/"+getResources().getString(R.string.empatadas)+
				 partidasEmpatadas+"/"+getResources().getString(R.string.perdidas)+
				 partidasPerdidas+"))", 640, 108, letras);			

		// Only levels 0, 1 and 2 are handled. Any other nivelActual leaves nivelAux at 0, which is
		// not a string resource id.
		int nivelAux=0;
		if(nivelActual==0)
		{
			nivelAux=R.string.nivel0;
		}
		else if(nivelActual==1)
		{
			nivelAux=R.string.nivel1;
		}
		else if(nivelActual==2)
		{
			nivelAux=R.string.nivel2;
		}

		letras.setColor(0xff00aa00);
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+" "+getResources().getString(nivelAux)+": "+
				 partidasJugadasNivel+"("+getResources().getString(R.string.ganadas)+partidasGanadasNivel+"/"+getResources().getString(R.string.empatadas)+
				 partidasEmpatadasNivel+"/"+getResources().getString(R.string.perdidas)+
				 partidasPerdidasNivel+"))", 640, 140, letras);

		letras.setColor(0xff006600);
		letras.setTextSize(35);

		return;
	}
	public void dibujaMenuUnJugador2()
	{
		//TODO MENSAJE CON LAS PARTIDAS GANADAS, PERDIDAS,POR NIVEL Y EL TOTAL
		menuElementosComunes();
		// No size change here, so this line draws at the size 35 left by menuElementosComunes.
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+" "+
				 partidasJugadas+"("+getResources().getString(R.string.ganadas)+
				 partidasGanadas+"/"+getResources().getString(R.string.perdidas)+
				 partidasPerdidas+"))", 640, 108, letras);			

		int nivelAux=0;
		if(nivelActual==0)
		{
			nivelAux=R.string.nivel0;
		}
		else if(nivelActual==1)
		{
			nivelAux=R.string.nivel1;
		}
		else if(nivelActual==2)
		{
			nivelAux=R.string.nivel2;
		}

		letras.setColor(0xff00aa00);
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+" "+getResources().getString(nivelAux)+": "+
				 partidasJugadasNivel+"("+getResources().getString(R.string.ganadas)+partidasGanadasNivel+"/"+getResources().getString(R.string.perdidas)+
				 partidasPerdidasNivel+"))", 640, 140, letras);

		letras.setColor(0xff006600);
		letras.setTextSize(35);

		return;
	}

	public void dibujaMenuUnJugador3()
	{
		//TODO MENSAJE CON LAS PARTIDAS GANADAS, PERDIDAS,POR NIVEL Y EL TOTAL
		menuElementosComunes();
		letras.setTextSize(30);
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+": "+
				partidasJugadas+"("+getResources().getString(R.string.ganadas)+
				partidasGanadas+"/"+getResources().getString(R.string.perdidas)+
				partidasPerdidas+"))", 640, 108, letras);			

		// This variant maps levels 1 to 6. Level 0 or any other value leaves nivelAux at 0.
		int nivelAux=0;
		switch(nivelActual)
		{
		case 1:
			nivelAux=R.string.nivel1;
			break;
		case 2:
			nivelAux=R.string.nivel2;
			break;
		case 3:
			nivelAux=R.string.nivel3;
			break;
		case 4:
			nivelAux=R.string.nivel4;
			break;
		case 5:
			nivelAux=R.string.nivel5;
			break;
		case 6:
			nivelAux=R.string.nivel6;
			break;
		}

		letras.setColor(0xff00aa00);
		lienzoEscenario.drawText("("+getResources().getString(R.string.partidasJugadas)+" "+getResources().getString(nivelAux)+": "+
				 partidasJugadasNivel+"("+getResources().getString(R.string.ganadas)+partidasGanadasNivel+"/"+getResources().getString(R.string.perdidas)+
				 partidasPerdidasNivel+"))", 640, 140, letras);

		letras.setColor(0xff006600);
		letras.setTextSize(35);

		return;
	}

	public BotonTexto continuar, abandonar, aMenuPrincipal;
	
	public void dibujaSalir()
	{
		marco.setColor(Color.GREEN);
		marco.setStyle(Style.STROKE);
		marco.setStrokeWidth(6);
		// Outer frame spans x 200–1080, centred on x 640 like the title. The fill below is inset
		// by 6 px on every side to match the stroke width.
		lienzoEscenario.drawRect(200, 140, 1080, 580, marco);

		marco.setColor(0x7700ff00);
		marco.setStyle(Style.FILL);		
		lienzoEscenario.drawRect(206, 146, 1074, 574, marco);

		marco.setColor(Color.GREEN);
		marco.setStyle(Style.STROKE);
		marco.setStrokeWidth(3);
		// These three frames outline the continuar, abandonar and aMenuPrincipal boxes.
		lienzoEscenario.drawRect(245, 430, 550, 535, marco);
		lienzoEscenario.drawRect(880, 430, 1036, 535, marco);
		lienzoEscenario.drawRect(480, 245, 800, 350, marco);
		letras.setColor(Color.BLACK);
		letras.setTextAlign(Align.CENTER);
		letras.setTextSize(46);
		lienzoEscenario.drawText(getResources().getString(R.string.QuererHacer), 640, 200, letras);

		continuar.dibuja(letras,marco);
		abandonar.dibuja(letras,marco);
		aMenuPrincipal.dibuja(letras,marco);

		return;
	}

	/**
	 * evento 0 is finger down and evento 1 is finger up. The button is confirmed only when the
	 * same one is hit on both events.
	 */
	public void tocaSalir(int x, int y, byte evento)
	{
		// Checked in this order, so where boxes overlap the hit goes to continuar first. A result
		// of -1 means no button was hit.
		byte esPulsadoAux=continuar.esPulsado(x,y);
		
		if(esPulsadoAux==-1)
		{
			esPulsadoAux=abandonar.esPulsado(x,y);
		}
		if(esPulsadoAux==-1)
		{
			esPulsadoAux=aMenuPrincipal.esPulsado(x, y);
		}
		if (evento == 0 )// cuando se pulsa comprobamos si uno de los botones está pulsado
		{
			// guardamos cuál ha sido el pulsado en la variable de instancia
			pulsado=esPulsadoAux;
			// notificamos a la interfaz qué botón se está pulsando, todavía sin soltar
			botonPulsado.pulsado(esPulsadoAux,false);
		}
		else if (evento == 1) // aquí se llega cuando se levanta el dedo en la pantalla
		{
			// hay que borrar el pulsado apretado en todos los casos que se pueda salir de esta pantalla
			continuar.pulsado=false;
			abandonar.pulsado=false;
			aMenuPrincipal.pulsado=false;
			if(pulsado==esPulsadoAux)
			{
				botonPulsado.pulsado(esPulsadoAux,true);
			}
			else
			{
				// The finger moved to a different button or off all buttons, so -1 reports a
				// release on nothing.
				botonPulsado.pulsado((byte)-1,true);
			}
		}
		return;
	}
	@Override
	public void borrar()
	{
		// Calls super.borrar() first, then frees the main-menu widgets.
		super.borrar();
		titulo.borrar();
		elegido.borrar();
		jugar.borrar();
		salir.borrar();
		ayuda.borrar();
		continuar.borrar();
		abandonar.borrar();
		aMenuPrincipal.borrar();
		
	}	
}
