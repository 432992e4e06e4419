/*
 * Draws the Batalla naval start menu and handles its touches, on top of the shared menu base. The
 * constructor builds seven text buttons and a two-state speaker button, then attaches their
 * labels. opciones passes in the chosen player count, level, multiplayer mode and screen state
 * from outside. onDraw paints the current screen into an off-screen canvas and scales it onto the
 * view, and onTouchEvent maps touch points back into that canvas's coordinates before tocaMenu or
 * tocaSalir test them. Presses and releases are reported through botonPulsado, and pulsado holds
 * the pressed id between the down and up events.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.DobleBoton;
import org.rennotec.cincoenuno.MenuVistaBase;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

//Vista de la ventana de inicio de juego de Batalla naval
public class MenuVista extends MenuVistaBase {

	/**
	 * Consecutive ids from 20: BLUETOOTH_ID is 21 and ONLINE_ID is 22.
	 */
	static final byte MOVIL_ID = 20;
	
	static final byte BLUETOOTH_ID = MOVIL_ID + 1;
	static final byte ONLINE_ID = MOVIL_ID + 2;

	/**
	 * Indices 0 and 1 choose the player count, 2 to 4 the level, and 5 and 6 the local or
	 * bluetooth mode. Index 5 carries id 6 and index 6 carries id 5, so code that matches by id
	 * must read the id field, not the index.
	 */
	BotonTexto[] botones;
	
	/**
	 * Speaker toggle with id 8; its estado follows the base's sonido flag.
	 */
	DobleBoton sonidoOnOff;
	
	/**
	 * 0 shows the level column and the one-player background, 1 shows the mode column; it is set
	 * only through opciones.
	 */
	byte numeroJugadoresActual;
	/**
	 * 1 puts the mode marker on the bluetooth row; any other value puts it on the local row.
	 */
	byte multijugadorActual;

	public MenuVista(Activity context, BotonPulsado boton ,Preferencias pref, boolean hasBluetooth) {
		
		super(context, boton, pref, hasBluetooth);
		
		// Called after super, so agregaElements, which starts by running the base version, builds
		// on the state the base constructor leaves.
		agregaElements();

	}

	@Override
	public void agregaElements(){
		// The base version runs first. The buttons below draw into lienzoEscenario and read
		// destinoElementos, which this class uses but never sets.
		super.agregaElements();
		
		botones = new BotonTexto[7];
		
		botones[0] = new BotonTexto(lienzoEscenario, null, null, (byte) 0);
		// Left column, x 80 to 630, one 60-unit row per button. creaImagen is called twice per
		// button: first before setMidas on noPulsada, then with 0x77FFFFFF before setMidas on
		// pulsada. Each setMidas call gets a rectangle that starts 10 units left of the button and
		// ends at a fixed x, plus the button's own bounds.
		botones[0].setPos(80, 630, 155, 215);
		botones[0].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[0].noPulsada, new int[]{botones[0].iniX-10,315,botones[0].iniY, botones[0].finY}, new int[]{botones[0].iniX,botones[0].finX,botones[0].iniY, botones[0].finY});
		botones[0].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[0].pulsada, new int[]{botones[0].iniX-10,315,botones[0].iniY, botones[0].finY}, new int[]{botones[0].iniX,botones[0].finX,botones[0].iniY, botones[0].finY});
		
		botones[1] = new BotonTexto(lienzoEscenario, null, null, (byte) 1);
		botones[1].setPos(80, 630, 255, 315);
		botones[1].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[1].noPulsada, new int[]{botones[1].iniX-10,375,botones[1].iniY, botones[1].finY}, new int[]{botones[1].iniX,botones[1].finX,botones[1].iniY, botones[1].finY});
		botones[1].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[1].pulsada, new int[]{botones[1].iniX-10,375,botones[1].iniY, botones[1].finY}, new int[]{botones[1].iniX,botones[1].finX,botones[1].iniY, botones[1].finY});
		
		
		botones[2] = new BotonTexto(lienzoEscenario, null, null, (byte) 2);
		// Right column, x 640 to 1200. The level rows at 155, 255 and 355 share space with buttons
		// 5 and 6, which sit 10 units lower. Which group is drawn and tested depends on
		// numeroJugadoresActual.
		botones[2].setPos(640, 1200, 155, 215);
		botones[2].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[2].noPulsada, new int[]{botones[2].iniX-10,800,botones[2].iniY, botones[2].finY}, new int[]{botones[2].iniX,botones[2].finX,botones[2].iniY, botones[2].finY});
		botones[2].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[2].pulsada, new int[]{botones[2].iniX-10,800,botones[2].iniY, botones[2].finY}, new int[]{botones[2].iniX,botones[2].finX,botones[2].iniY, botones[2].finY});
		
		botones[3] = new BotonTexto(lienzoEscenario, null, null, (byte) 3);
		botones[3].setPos(640, 1200, 255, 315);
		botones[3].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[3].noPulsada, new int[]{botones[3].iniX-10,800,botones[3].iniY, botones[3].finY}, new int[]{botones[3].iniX,botones[3].finX,botones[3].iniY, botones[3].finY});
		botones[3].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[3].pulsada, new int[]{botones[3].iniX-10,800,botones[3].iniY, botones[3].finY}, new int[]{botones[3].iniX,botones[3].finX,botones[3].iniY, botones[3].finY});
		
		botones[4] = new BotonTexto(lienzoEscenario, null, null, (byte) 4);
		botones[4].setPos(640, 1200, 355, 415);
		botones[4].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[4].noPulsada, new int[]{botones[4].iniX-10,800,botones[4].iniY, botones[4].finY}, new int[]{botones[4].iniX,botones[4].finX,botones[4].iniY, botones[4].finY});
		botones[4].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[4].pulsada, new int[]{botones[4].iniX-10,800,botones[4].iniY, botones[4].finY}, new int[]{botones[4].iniX,botones[4].finX,botones[4].iniY, botones[4].finY});
		
		// Id 6 sits on index 5, which setTextos labels with the local text.
		botones[5] = new BotonTexto(lienzoEscenario, null, null, (byte) 6);
		botones[5].setPos(640, 1200, 165, 225);
		botones[5].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[5].noPulsada, new int[]{botones[5].iniX-10,875,botones[5].iniY, botones[5].finY}, new int[]{botones[5].iniX,botones[5].finX,botones[5].iniY, botones[5].finY});
		botones[5].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[5].pulsada, new int[]{botones[5].iniX-10,875,botones[5].iniY, botones[5].finY}, new int[]{botones[5].iniX,botones[5].finX,botones[5].iniY, botones[5].finY});
		
		// Id 5 sits on index 6, labelled bluetooth; it is skipped in drawing and in the touch loop
		// when hasBluetooth is false.
		botones[6] = new BotonTexto(lienzoEscenario, null, null, (byte) 5);
		botones[6].setPos(640, 1200, 265, 325);
		botones[6].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[6].noPulsada, new int[]{botones[6].iniX-10,875,botones[6].iniY, botones[6].finY}, new int[]{botones[6].iniX,botones[6].finX,botones[6].iniY, botones[6].finY});
		botones[6].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[6].pulsada, new int[]{botones[6].iniX-10,875,botones[6].iniY, botones[6].finY}, new int[]{botones[6].iniX,botones[6].finX,botones[6].iniY, botones[6].finY});
	
		// The last argument is the starting state, which is applied again to estado once the
		// images exist.
		sonidoOnOff = new DobleBoton(lienzoEscenario,fuenteElemento, destinoElemento, (byte) 8, sonido);
		
		// The speaker's bounds come from entries 12 to 15 of destinoElementos, the same values the
		// pressed rectangles below are built from.
		sonidoOnOff.setPos(destinoElementos[12], destinoElementos[13], destinoElementos[14], destinoElementos[15]);
		
		//Dibuja la imagen activada
		sonidoOnOff.activado.creaImagen(elementos, 0, 0, 0, 0);
		// limites gets indices 16 and 12 for the on image and 20 and 16 for the off image,
		// together with the element coordinate arrays.
		limites(sonidoOnOff.activado.noPulsada, 16, 12, origenElementos, destinoElementos);
		// The unpressed images get all-zero rectangles. The pressed ones get the speaker bounds
		// grown by 8 and shrunk by 8 on every side.
		setMidas(sonidoOnOff.activado.noPulsada, new int[]{0,0,0,0},new int[]{0,0,0,0});
		
		sonidoOnOff.activado.creaImagen(elementos, 0x6600FF00, 0, 0, 15f);
		limites(sonidoOnOff.activado.pulsada, 16, 12, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.activado.pulsada, new int[]{destinoElementos[12]-8,destinoElementos[13]+8,destinoElementos[14]-8, destinoElementos[15]+8},new int[]{destinoElementos[12]+8,destinoElementos[13]-8,destinoElementos[14]+8, destinoElementos[15]-8});
		//Dibuja la imagen desactivada
		sonidoOnOff.noActivado.creaImagen(elementos, 0, 0, 0, 0);
		limites(sonidoOnOff.noActivado.noPulsada, 20, 16, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.noActivado.noPulsada, new int[]{0,0,0,0},new int[]{0,0,0,0});
		
		sonidoOnOff.noActivado.creaImagen(elementos, 0x6600FF00, 0, 0, 15f);
		limites(sonidoOnOff.noActivado.pulsada, 20, 16, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.noActivado.pulsada, new int[]{destinoElementos[12]-8,destinoElementos[13]+8,destinoElementos[14]-8, destinoElementos[15]+8},new int[]{destinoElementos[12]+8,destinoElementos[13]-8,destinoElementos[14]+8, destinoElementos[15]-8});
		
		// Set after the images are built, so the toggle starts in the same state as the sound
		// flag.
		sonidoOnOff.estado = sonido;
		
		// Labels go in last because setTextos writes into the images created above; the override
		// ignores its argument.
		setTextos(0);
	}
	
	
	@Override
	public void setTextos(int juego) {

		// The base gets the game-name resource whatever juego is.
		super.setTextos(R.string.BatallaNaval);
		
		// Title position comes from posTextos (x, then y); the single size in desTextos fills both
		// entries of the size pair.
		int[] posTextos = getResources().getIntArray(R.array.posTextosMenuTresEnRaya);
		int[] desTextos = getResources().getIntArray(R.array.midesMenuTresEnRaya);
		//titulo
		titulo.textosAInsertar(new String[]{""+getResources().getString(R.string.BatallaNaval)}, new int[]{posTextos[0],posTextos[1]}, new int[]{0, 0xFF3D3523},
								new int[]{desTextos[0], desTextos[0]}, Paint.Align.CENTER);
		
		//botón un jugador
		botones[0].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.unjugador)}, new int[]{80,200}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		// Both images get the same label, so the text stays visible while the button is pressed.
		// The label x matches the button's iniX and the baseline sits 45 below iniY: 200 for the
		// row that starts at 155.
		botones[0].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.unjugador)}, new int[]{80,200}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
		//botón dos jugadores
		botones[1].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.dosjugadores)}, new int[]{80,300}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		botones[1].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.dosjugadores)}, new int[]{80,300}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
		
		//botón nivel 0
		botones[2].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.nivel0)}, new int[]{640,200}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		botones[2].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.nivel0)}, new int[]{640,200}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
		//botón nivel 1
		botones[3].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.nivel1)}, new int[]{640,300}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		botones[3].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.nivel1)}, new int[]{640,300}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
		//botón nivel 2
		botones[4].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.nivel2)}, new int[]{640,400}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		botones[4].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.nivel2)}, new int[]{640,400}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
		
		//botón local
		botones[5].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.local)}, new int[]{640,210}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		// Local label on botones[5]: baseline 210 for its row starting at 165.
		botones[5].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.local)}, new int[]{640,210}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
		//botón bluetooth
		botones[6].noPulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.bluetooth)}, new int[]{640,310}, new int[]{0xFF006600, 0},
		 new int[]{40, 40}, Paint.Align.LEFT);
		botones[6].pulsada.textosAInsertar(new String[]{""+getResources().getString(R.string.bluetooth)}, new int[]{640,310}, new int[]{0xFF006600, 0},
				 new int[]{40, 40}, Paint.Align.LEFT);
	}
	
	
	/**
	 * jugadorGana goes to partidasGanadas, empata to partidasEmpatadas, mpcGana to
	 * partidasPerdidas and mpcPierde to partidasJugadas.
	 */
	public void setPartidas(int jugadorGana, int empata, int mpcGana, int mpcPierde){

		partidasGanadas = jugadorGana;
		partidasEmpatadas = empata;
		partidasPerdidas = mpcGana;
		partidasJugadas = mpcPierde;
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		//usamos el lienzo para poder hacer el escalado
		lienzoEscenario.drawColor(0xFF000000);
		
		// Only states 0 and 3 draw anything; any other state leaves the scene cleared to black.
		switch(estado){
			case 0: //menú
				dibujaMenu();
				break;
			case 3: //Salir
				dibujaSalir();
				break;
		}
		
		// The finished scene is copied onto the view, scaled from src to dst; onTouchEvent scales
		// touches back with scaleX and scaleY.
		canvas.drawBitmap(escenario, src, dst, null);
		
		// This runs after the copy, so anything the base paints lands on top of the scene.
		super.onDraw(canvas);

	}
	
	@Override
	public void dibujaMenu() {
		//Dibuja la imagen del fondo
		if(numeroJugadoresActual==0){//Ha elegido jugar uno
			// One-player mode has its own background; 1 and any other value use the base menu
			// background.
			super.dibujaMenuUnJugador2();
		}else{
			super.dibujaMenu();
		}
		botones[0].dibuja(letras, marco);
		botones[1].dibuja(letras, marco);
		
		sonidoOnOff.dibuja(letras, marco);
			
			// Buttons 0 and 1 and the speaker are drawn in every mode. The right column and the
			// two markers depend on the mode, and a value other than 0 or 1 draws no marker.
			if(numeroJugadoresActual==0){
				botones[2].dibuja(letras, marco);
				botones[3].dibuja(letras, marco);
				botones[4].dibuja(letras, marco);
				// elegido is one shared image whose dstImg is rewritten before each draw. Here it
				// sits beside the one-player button at x 400 to 460.
				elegido.dstImg[0]=400;
				elegido.dstImg[1]=460;
				elegido.dstImg[2]=botones[0].iniY;
				elegido.dstImg[3]=botones[0].finY;
				elegido.dibuja(letras, marco);
				// The second marker goes at x 880 to 940 on the current level's row. A level
				// outside 0 to 2 leaves dstImg as set above, so the marker is drawn again beside
				// the one-player button.
				switch (nivelActual) {
				case 0:
					elegido.dstImg[0]=880;
					elegido.dstImg[1]=940;
					elegido.dstImg[2]=botones[2].iniY;
					elegido.dstImg[3]=botones[2].finY;
					break;
				case 1:
					elegido.dstImg[0]=880;
					elegido.dstImg[1]=940;
					elegido.dstImg[2]=botones[3].iniY;
					elegido.dstImg[3]=botones[3].finY;
					break;
				case 2:
					elegido.dstImg[0]=880;
					elegido.dstImg[1]=940;
					elegido.dstImg[2]=botones[4].iniY;
					elegido.dstImg[3]=botones[4].finY;
					break;
				}
				elegido.dibuja(letras, marco);
			}else if(numeroJugadoresActual==1){
				botones[5].dibuja(letras, marco);
				if(hasBluetooth)
					botones[6].dibuja(letras, marco);
				
				// Player marker beside the two-players button, 50 units further right than in
				// one-player mode.
				elegido.dstImg[0]=450;
				elegido.dstImg[1]=510;
				elegido.dstImg[2]=botones[1].iniY;
				elegido.dstImg[3]=botones[1].finY;
				elegido.dibuja(letras, marco);
				
				elegido.dstImg[0]=880;
				elegido.dstImg[1]=940;
				// The row is chosen from multijugadorActual alone, without checking hasBluetooth.
				if(multijugadorActual==1){
					elegido.dstImg[2]=botones[6].iniY;
					elegido.dstImg[3]=botones[6].finY;
				}else{
					elegido.dstImg[2]=botones[5].iniY;
					elegido.dstImg[3]=botones[5].finY;
				}
				elegido.dibuja(letras, marco);
			}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evento) {

		// Touches are scaled into scene coordinates, the space that all button bounds use.
		int x = (int) (scaleX * evento.getX());
		int y = (int) (scaleY * evento.getY());
		// 0 means finger down and 1 finger up. Other actions, such as moves, keep -1 and go to the
		// base handler.
		byte movimiento = -1;
		if (evento.getAction() == MotionEvent.ACTION_DOWN)
			movimiento = 0;
		else if (evento.getAction() == MotionEvent.ACTION_UP)
			movimiento = 1;
		
		if(movimiento>-1){

			switch(estado){
				case 0: //menú
					tocaMenu(x, y, movimiento);
					break;
				case 3: //Salir
					tocaSalir(x, y, movimiento);
					break;
			}
			
			// Down and up count as handled in every state, even when neither state 0 nor 3 uses
			// them.
			return true;
		}

		return super.onTouchEvent(evento);

	}
	
	public void tocaMenu(int x, int y, byte movimiento){

		// The base buttons are tested in the order jugar, salir, ayuda. Each later check runs only
		// while boton is still -1, so the first hit wins.
		byte boton = jugar.esPulsado(x, y);

		if(boton==-1)
			boton = salir.esPulsado(x, y);

		if(boton==-1)
			boton = ayuda.esPulsado(x, y);
		
		
		if(boton==-1){
			// On a press, or a release that involves the speaker, this block returns early. The
			// one exception is a release on the speaker after pressing somewhere else.
			boton = sonidoOnOff.esPulsado(x, y);
			if(movimiento==0&&boton!=-1){
				pulsado=boton;
				botonPulsado.pulsado(boton, false);
				return;
			}else if(movimiento==1){//levantamos el dedo de la pantalla
				if(boton==sonidoOnOff.id||pulsado == sonidoOnOff.id){//Comprobando que si se ha apretado sobre el altavoz, molestar.
					sonidoOnOff.pulsado=false;
					sonidoOnOff.pulsadoAFalse();
					if(pulsado == sonidoOnOff.id){//si se apretó sobre el altavoz...
						if(boton == pulsado){//y se ha desapretado sobre el altavoz
							// Press and release both on the speaker: the toggle and the sound flag
							// flip together and the id is reported as released.
							sonidoOnOff.estado^=true;
							sonido^=true;
							botonPulsado.pulsado(boton, true);
						}else{
							// A press that began on the speaker but ended elsewhere is reported
							// with false, using the boton found at release, which may be -1.
							botonPulsado.pulsado(boton, false);
						}
						return;
					}else{
						// A release on the speaker after pressing something else goes on to the
						// generic release code below, which cancels that press.
						System.out.println("MenuVista.tocaMenu():No se había apretado en el altavoz. sonidoOnOff.pulsado = "+sonidoOnOff.pulsado);
						invalidate();//Por si la acaso
					}
				}
			}
		}

		//en la pantalla optamos por 1 o 2 jugadores
		if(boton==-1)
			for(byte i = 0; i < (hasBluetooth?botones.length:botones.length-1); i++){

				// The loop covers all seven buttons with bluetooth and the first six without.
				// Indices 0 and 1 are tested in every mode, 2 to 4 only when numeroJugadoresActual
				// is 0, and 5 and 6 only when it is 1. Skipped indices leave boton at -1.
				if(i < 2)
					boton = botones[i].esPulsado(x, y);
				else{
					if(numeroJugadoresActual == 0 && i < 5)
						boton = botones[i].esPulsado(x, y);
					else if(numeroJugadoresActual == 1 && i > 4)
						boton = botones[i].esPulsado(x, y);
				}
	
				//si se ha pulsado algún boton
				if(boton != -1){
	
					// A hit on a row that does not belong to the current mode is dropped and that
					// row's pressed flags are cleared. Either way, the loop stops at the first
					// hit.
					if(i==2 || i == 3 || i == 4){
						if(numeroJugadoresActual==1){
							botones[2].pulsado = false;
							botones[3].pulsado = false;
							botones[4].pulsado = false;
							
							boton = -1;
						}
					}else if(i==5 || i == 6){
						if(numeroJugadoresActual==0){
							botones[5].pulsado = false;
							botones[6].pulsado = false;
							
							boton = -1;
						}
					}
	
					break;
	
				}
	
			}
		//ver si el dedo está bajando o levantándose
		if(movimiento == 0 && boton != -1){//Al pulsar sobre la pantalla
	
			// The id stays in pulsado until the finger lifts, so the release can be matched
			// against it.
			pulsado = boton;
			botonPulsado.pulsado(pulsado, false);
	
		}else if(movimiento == 1){//al levantar el dedo de la pantalla
	
			// Example: press the level 1 button (id 3) and lift outside it. boton is -1,
			// botones[3].pulsado is cleared, pulsado becomes -1, and the release is reported as
			// -1. Lifting inside the button reports 3 instead.
			if(pulsado!=boton){//Si al apretar sobre un sitio, se levanta sobre otro distinto.
				// Ids 24 and 25 are compared against salir and jugar; their pressed flags are
				// cleared if either end of the gesture was on them.
				if(pulsado==24||boton==24){
					salir.pulsado = false;
	
				}
				if(pulsado==25||boton==25){
					jugar.pulsado = false;
	
				}
				if(pulsado==sonidoOnOff.id)
					sonidoOnOff.pulsadoAFalse();
	
				// Buttons are matched by id rather than index, because indices 5 and 6 hold ids 6
				// and 5.
				for (byte i = 0; i < botones.length; i++) {
					if(botones[i].id==pulsado)
						botones[i].pulsado = false;
					else if(botones[i].id==boton)
						botones[i].pulsado = false;
				}
				pulsado = -1;
			}
			// Reported with true whether matched or cancelled; a cancelled gesture arrives as -1.
			botonPulsado.pulsado(pulsado, true);
		}
	
	}
	
	/**
	 * Stores the state chosen elsewhere and asks for a redraw; dibujaMenu and tocaMenu read these
	 * fields on the next draw and touch.
	 */
	public void opciones(byte numerojugadores, byte nivel, byte multijugador, byte estad){
		
		numeroJugadoresActual = numerojugadores;
		nivelActual = nivel;
		multijugadorActual = multijugador;
		
		// estado selects the screen in onDraw and onTouchEvent: 0 for the menu, 3 for exit.
		estado = estad;
		
		invalidate();
	}
	
	@Override
	public void borrar(){

		super.borrar();
		// Each button releases its own resources before it is dropped. Afterwards botones is null,
		// so no draw or touch may reach dibujaMenu or tocaMenu again.
		for (byte i = 0; i < botones.length; i++) {
			botones[i].borrar();
			botones[i] = null;
		}
		botones = null;
	}

	
}
