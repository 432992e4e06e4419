/*
 * Builds and runs the game's options menu on top of MenuVistaBase. agregaElements lays out nine
 * text buttons and a two-state sound toggle, and setTextos labels them. onDraw paints into
 * lienzoEscenario and copies escenario to the screen, while onTouchEvent sends scaled touches to
 * tocaMenu or tocaSalir according to estado. The selections set through opciones decide both what
 * dibujaMenu shows and what tocaMenu hit-tests. A press and its release are paired through the
 * inherited pulsado field, and the result goes to the BotonPulsado listener.
 */
package org.rennotec.cincoenuno.tresenraya;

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

public class MenuVista extends MenuVistaBase {
	private static final String CLASS_LOG="TresEnRaya.MenuVista.";

	final static byte MOVIL_ID = 20;
	final static byte BLUETOOTH_ID = 21;
	final static byte ONLINE_ID = 22;
	
	BotonTexto[] botones;
	DobleBoton sonidoOnOff;
	
	byte numerojugadoresActual;
	byte multijugadorActual;
	byte modoActual;
	
	public MenuVista(Activity p, BotonPulsado menusSup, Preferencias settings, boolean bluetooth) {
		super(p, menusSup, settings, bluetooth);
		
		agregaElements();
	}
	
	public void agregaElements() {
		super.agregaElements();

		// Nine buttons, with ids 0, 1, 10, 11, 12, 2, 3, 14, 13 in array order. Buttons 2 and 7
		// share the rectangle x 640–1200, y 165–225, and buttons 3 and 8 share y 265–325, so only
		// one of the two groups may be shown or hit-tested at a time. botones[8] must stay last,
		// because tocaMenu drops the final entry when there is no Bluetooth.
		botones = new BotonTexto[9];
		
		botones[0] = new BotonTexto(lienzoEscenario, null,null, (byte)0);
		// The cast binds to 420 alone, so the second value is the int sum 630; likewise
		// 420+120+100 gives 640 for the right-hand column.
		botones[0].setPos((short) 80, (short) 420+80+130, (short) 165, (short) 225);
		// Each button gets two creaImagen calls that differ only in the third colour, 0 and then
		// 0x77FFFFFF. Each call is followed by setMidas on noPulsada and then on pulsada, with the
		// same two arrays both times.
		botones[0].creaImagen(null, 0x1100FF00, 0, 0, 0);
		// The first array moves the left edge out by 10 and fixes its second value, here giving
		// {70, 315, 165, 225}; the second array is the button's own {80, 630, 165, 225}.
		setMidas(botones[0].noPulsada, 
				new int[]{botones[0].iniX-10, 210+105, botones[0].iniY, botones[0].finY},
				new int[]{botones[0].iniX, botones[0].finX, botones[0].iniY, botones[0].finY});
		botones[0].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[0].pulsada, 
				new int[]{botones[0].iniX-10, 210+105, botones[0].iniY, botones[0].finY},
				new int[]{botones[0].iniX, botones[0].finX, botones[0].iniY, botones[0].finY});
				
		botones[1] = new BotonTexto(lienzoEscenario, null,null, (byte)1);
		botones[1].setPos((short) 80, (short) 420+80+130, (short) 265, (short) 325);
		botones[1].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[1].noPulsada, 
				new int[]{botones[1].iniX-10, 250+125, botones[1].iniY, botones[1].finY},
				new int[]{botones[1].iniX, botones[1].finX, botones[1].iniY, botones[1].finY});
		botones[1].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[1].pulsada, 
				new int[]{botones[1].iniX-10, 250+125, botones[1].iniY, botones[1].finY},
				new int[]{botones[1].iniX, botones[1].finX, botones[1].iniY, botones[1].finY});
		
		botones[2] = new BotonTexto(lienzoEscenario, null,null, (byte)10);
		botones[2].setPos((short) 420+120+100, (short) 1200, (short) 165, (short) 225);
		botones[2].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[2].noPulsada, 
				new int[]{botones[2].iniX-10, 640+160, botones[2].iniY, botones[2].finY},
				new int[]{botones[2].iniX, botones[2].finX, botones[2].iniY, botones[2].finY});
		botones[2].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[2].pulsada, 
				new int[]{botones[2].iniX-10, 640+160, botones[2].iniY, botones[2].finY},
				new int[]{botones[2].iniX, botones[2].finX, botones[2].iniY, botones[2].finY});
		
		botones[3] = new BotonTexto(lienzoEscenario, null,null, (byte)11);
		botones[3].setPos((short) 420+120+100, (short) 1200, (short) 265, (short) 325);
		botones[3].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[3].noPulsada, 
				new int[]{botones[3].iniX-10, 640+160, botones[3].iniY, botones[3].finY},
				new int[]{botones[3].iniX, botones[3].finX, botones[3].iniY, botones[3].finY});
		botones[3].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[3].pulsada, 
				new int[]{botones[3].iniX-10, 640+160, botones[3].iniY, botones[3].finY},
				new int[]{botones[3].iniX, botones[3].finX, botones[3].iniY, botones[3].finY});
		
		botones[4] = new BotonTexto(lienzoEscenario, null,null, (byte)12);
		botones[4].setPos((short) 420+120+100, (short) 1200, (short) 365, (short) 425);
		botones[4].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[4].noPulsada, 
				new int[]{botones[4].iniX-10, 640+160, botones[4].iniY, botones[4].finY},
				new int[]{botones[4].iniX, botones[4].finX, botones[4].iniY, botones[4].finY});
		botones[4].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[4].pulsada, 
				new int[]{botones[4].iniX-10, 640+160, botones[4].iniY, botones[4].finY},
				new int[]{botones[4].iniX, botones[4].finX, botones[4].iniY, botones[4].finY});
		
		botones[5] = new BotonTexto(lienzoEscenario, null,null, (byte)2);
		// The two mode buttons sit side by side. Their first setMidas array keeps the x span,
		// moves the top down 15 and fixes the bottom at 610, giving {350, 555, 555, 610}.
		botones[5].setPos((short) 350, (short) 555, (short) 540, (short) 710);
		botones[5].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[5].noPulsada, 
				new int[]{botones[5].iniX, botones[5].finX, (int) (botones[5].iniY+15), 270+315+25},
				new int[]{botones[5].iniX, botones[5].finX, botones[5].iniY, botones[5].finY});
		botones[5].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[5].pulsada, 
				new int[]{botones[5].iniX, botones[5].finX, (int) (botones[5].iniY+15), 270+315+25},
				new int[]{botones[5].iniX, botones[5].finX, botones[5].iniY, botones[5].finY});
		
		botones[6] = new BotonTexto(lienzoEscenario, null,null, (byte)3);
		botones[6].setPos((short) 765, (short) 970, (short) 540, (short) 710);
		botones[6].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[6].noPulsada, 
				new int[]{botones[6].iniX, botones[6].finX, (int) (botones[6].iniY+15), 270+315+25},
				new int[]{botones[6].iniX, botones[6].finX, botones[6].iniY, botones[6].finY});
		botones[6].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[6].pulsada, 
				new int[]{botones[6].iniX, botones[6].finX, (int) (botones[6].iniY+15), 270+315+25},
				new int[]{botones[6].iniX, botones[6].finX, botones[6].iniY, botones[6].finY});
		
		botones[7] = new BotonTexto(lienzoEscenario, null,null, (byte)14);
		// This button uses the same rectangle as the first level button, but with id 14, and the
		// second value of its first array is 875 instead of 800.
		botones[7].setPos((short) 420+120+100,(short) 1200, (short) 165, (short) 225);
		botones[7].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[7].noPulsada, 
				new int[]{botones[7].iniX-10, 640+235, botones[7].iniY, botones[7].finY},
				new int[]{botones[7].iniX, botones[7].finX, botones[7].iniY, botones[7].finY});
		botones[7].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[7].pulsada, 
				new int[]{botones[7].iniX-10, 640+235, botones[7].iniY, botones[7].finY},
				new int[]{botones[7].iniX, botones[7].finX, botones[7].iniY, botones[7].finY});
		
		botones[8] = new BotonTexto(lienzoEscenario, null,null, (byte)13);
		botones[8].setPos((short) 420+120+100, (short) 1200, (short) 265, (short) 325);
		botones[8].creaImagen(null, 0x1100FF00, 0, 0, 0);
		setMidas(botones[8].noPulsada, 
				new int[]{botones[8].iniX-10, 640+235, botones[8].iniY, botones[8].finY},
				new int[]{botones[8].iniX, botones[8].finX, botones[8].iniY, botones[8].finY});
		botones[8].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[8].pulsada, 
				new int[]{botones[8].iniX-10, 640+235, botones[8].iniY, botones[8].finY},
				new int[]{botones[8].iniX, botones[8].finX, botones[8].iniY, botones[8].finY});
		

		// The toggle takes id 8 and starts from the inherited sonido. Its rectangle is entries
		// 12–15 of destinoElementos, which also give the 8 px margins below.
		sonidoOnOff = new DobleBoton(lienzoEscenario, fuenteElemento, destinoElemento, (byte)8, sonido);
		sonidoOnOff.setPos(destinoElementos[12], destinoElementos[13], destinoElementos[14], destinoElementos[15]);

		sonidoOnOff.activado.creaImagen(elementos, 0, 0, 0, 0);
		// Active images pass 16 and 12 to limites, and inactive ones pass 20 and 16. Idle images
		// get all-zero setMidas arrays, and pressed ones get the margin arrays.
		limites(sonidoOnOff.activado.noPulsada, 16, 12, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.activado.noPulsada, 
				new int[]{0,0,0,0},
				new int[]{0,0,0,0});
		sonidoOnOff.activado.creaImagen(elementos, 0x6600FF00, 0, 0, 15);
		limites(sonidoOnOff.activado.pulsada, 16, 12, origenElementos, destinoElementos);
//			8px más de margen en cada dirección
		setMidas(sonidoOnOff.activado.pulsada, 
				new int[]{destinoElementos[12]-8,destinoElementos[13]+8,destinoElementos[14]-8,destinoElementos[15]+8},
				new int[]{destinoElementos[12]+8,destinoElementos[13]-8,destinoElementos[14]+8,destinoElementos[15]-8});
		
		sonidoOnOff.noActivado.creaImagen(elementos, 0, 0, 0, 0);
		limites(sonidoOnOff.noActivado.noPulsada, 20, 16, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.noActivado.noPulsada, 
				new int[]{0,0,0,0},
				new int[]{0,0,0,0});
		sonidoOnOff.noActivado.creaImagen(elementos, 0x6600FF00, 0, 0, 15);
		limites(sonidoOnOff.noActivado.pulsada, 20, 16, origenElementos, destinoElementos);
//			8px más de margen en cada dirección
		setMidas(sonidoOnOff.noActivado.pulsada, 
				new int[]{destinoElementos[12]-8,destinoElementos[13]+8,destinoElementos[14]-8,destinoElementos[15]+8},
				new int[]{destinoElementos[12]+8,destinoElementos[13]-8,destinoElementos[14]+8,destinoElementos[15]-8});

		// tocaMenu flips estado and sonido together, so the two must start equal.
		sonidoOnOff.estado = sonido;
		
		// This runs last because setTextos writes into the noPulsada and pulsada images built
		// above; its argument is ignored.
		setTextos(0);
	}
	
	
	public void setTextos(int nombreDEsteJuego) {
//		No se usa nombreDEsteJuego; el título es siempre el de este juego
		
		super.setTextos(R.string.TresEnRaya);
		// Only the title reads these resource arrays: its position is entries 0 and 1, and entry 0
		// is used for both size values. Button labels use fixed coordinates, size 40 and left
		// alignment, and each label goes on both images of its button.
		int[] posTextos = getResources().getIntArray(R.array.posTextosMenuTresEnRaya);
		int[] midesMenu = getResources().getIntArray(R.array.midesMenuTresEnRaya);

		titulo.textosAInsertar(new String[]{getResources().getString(R.string.TresEnRaya)}, new int[]{posTextos[0], posTextos[1]}, 
				new int[] {0x00000000,0xFF3D3523}, new int[]{midesMenu[0],midesMenu[0]}, Paint.Align.CENTER);

		botones[0].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.unjugador)}, new int[]{80, 210}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[0].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.unjugador)}, new int[]{80, 210}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[1].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.dosjugadores)}, new int[]{80, 310}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[1].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.dosjugadores)}, new int[]{80, 310}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		
		botones[2].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel0)}, new int[]{640, 210}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[2].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel0)}, new int[]{640, 210}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[3].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel1)}, new int[]{640, 310}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[3].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel1)}, new int[]{640, 310}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[4].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel2)}, new int[]{640, 410}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[4].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel2)}, new int[]{640, 410}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		
		
		botones[5].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.modo1)}, new int[]{380, 600}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[5].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.modo1)}, new int[]{380, 600}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[6].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.modo2)}, new int[]{800, 600}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[6].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.modo2)}, new int[]{800, 600}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		
		// These labels reuse the level labels' coordinates because the buttons occupy the same
		// rows.
		botones[7].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.local)}, new int[]{640, 210}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[7].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.local)}, new int[]{640, 210}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[8].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.bluetooth)}, new int[]{640, 310}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
		botones[8].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.bluetooth)}, new int[]{640, 310}, 
				new int[] {0xFF006600,0x00000000}, new int[]{40,40},
				Paint.Align.LEFT);
	}

	protected void onDraw(Canvas canvas) {
		// The offscreen canvas is cleared to opaque black before each frame. For an estado other
		// than 0 or 3, only that black fill reaches the screen.
		lienzoEscenario.drawColor(0xFF000000);
		switch(estado) {
		case 0:
			dibujaMenu();
			break;
		case 3:
			dibujaSalir();
			break;
		}
		
		canvas.drawBitmap(escenario, src, dst, null);
	}
	
	/**
	 * elegido is one shared image: its dstImg rectangle (x from, x to, y from, y to) is rewritten
	 * before each dibuja call. Each marker must therefore be drawn before the next rectangle is
	 * set.
	 */
	public void dibujaMenu() {
		if(numerojugadoresActual == 0) {
			super.dibujaMenuUnJugador();
		} else {
			super.dibujaMenu();
		}

		
		botones[0].dibuja(letras, marco);	
		botones[1].dibuja(letras, marco);	
		
		botones[5].dibuja(letras, marco);	
		botones[6].dibuja(letras, marco);	
		
		sonidoOnOff.dibuja(letras, marco);

//		Rectangulitos de selección...
		marco.setColor(0x1100FF00);	
		marco.setStyle(Paint.Style.FILL);

		if (numerojugadoresActual == 0) {
			botones[2].dibuja(letras, marco);	
			botones[3].dibuja(letras, marco);	
			botones[4].dibuja(letras, marco);	
			
			// The player marker sits at x 400–460 on button 0's row. The level marker then moves
			// to x 880–940 on the row matching nivelActual, so nivelActual 1 gives y 265–325.
			elegido.dstImg[0] = 400;
			elegido.dstImg[1] = 460;
			elegido.dstImg[2] = botones[0].iniY;
			elegido.dstImg[3] = botones[0].finY;
			elegido.dibuja(letras, marco);	
			
			switch (nivelActual) {
			case 0:
				elegido.dstImg[0] = 880;
				elegido.dstImg[1] = 940;
				elegido.dstImg[2] = botones[2].iniY;
				elegido.dstImg[3] = botones[2].finY;
				break;
			case 1:
				elegido.dstImg[0] = 880;
				elegido.dstImg[1] = 940;
				elegido.dstImg[2] = botones[3].iniY;
				elegido.dstImg[3] = botones[3].finY;
				break;
			case 2:
				elegido.dstImg[0] = 880;
				elegido.dstImg[1] = 940;
				elegido.dstImg[2] = botones[4].iniY;
				elegido.dstImg[3] = botones[4].finY;
				break;
			}
			elegido.dibuja(letras, marco);	
		} else 	{
			// Values other than 0 and 1 draw neither column nor its markers.
			if (numerojugadoresActual == 1) {
				botones[7].dibuja(letras, marco);	
				// The Bluetooth button is drawn only with hasBluetooth, matching tocaMenu, which
				// otherwise leaves it out of hit-testing.
				if(hasBluetooth) {
					botones[8].dibuja(letras, marco);	
				}
			
				elegido.dstImg[0] = 450;
				elegido.dstImg[1] = 510;
				elegido.dstImg[2] = botones[1].iniY;
				elegido.dstImg[3] = botones[1].finY;
				elegido.dibuja(letras, marco);	
				if(multijugadorActual == 1) {
					elegido.dstImg[0] = 880;
					elegido.dstImg[1] = 940;
					elegido.dstImg[2] = botones[8].iniY;
					elegido.dstImg[3] = botones[8].finY;
				} else {
					elegido.dstImg[0] = 880;
					elegido.dstImg[1] = 940;
					elegido.dstImg[2] = botones[7].iniY;
					elegido.dstImg[3] = botones[7].finY;
				}
				elegido.dibuja(letras, marco);	
			
			} 
		}

		// The mode marker is always drawn. modoActual 0 places it inside the left mode button (x
		// 350–555), and any other value inside the right one (x 765–970).
		if (modoActual == 0x00) {		
			elegido.dstImg[0] = 400;
			elegido.dstImg[1] = 460;
			elegido.dstImg[2] = 610;
			elegido.dstImg[3] = 710;
		} else {
			elegido.dstImg[0] = 840;
			elegido.dstImg[1] = 900;
			elegido.dstImg[2] = 610;
			elegido.dstImg[3] = 710;
		}
		elegido.dibuja(letras, marco);	
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are scaled into the same coordinate space as the button rectangles.
		int event_x = (int) (scaleX*event.getX());	
		int event_y = (int) (scaleY*event.getY());
		
		byte action = -1;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			action = 0;
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			action = 1;
		}
		// Only down and up are consumed, and they return true even when estado matches neither
		// case; other actions go to the superclass.
		if(action > -1) {
			switch(estado) {
			case 0:
				tocaMenu(event_x, event_y, action);
				break;
			case 3:
				tocaSalir(event_x, event_y, action);
				break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Checks jugar, salir, ayuda, the toggle and then the text buttons, and the first hit wins. A
	 * down stores the hit in pulsado and reports it with false. An up reports with true: pulsado
	 * if the release lands on the same element, otherwise -1. For example, a press and release on
	 * id 11 reports 11 both times, but releasing on id 10 reports -1.
	 */
	public void tocaMenu(int event_x, int event_y, byte action) {
		byte j = jugar.esPulsado(event_x, event_y); // BOTONES
		
		if(j == -1) {
			j = salir.esPulsado(event_x, event_y);
		}
		if(j == -1) {
			j = ayuda.esPulsado(event_x, event_y);
		}
		if(j == -1) {
			j = sonidoOnOff.esPulsado(event_x, event_y);
			// A down on the toggle returns at once, before the text buttons and the release
			// handling.
			if ((action == 0) && (j != (byte) -1)) {
				pulsado = j;
				botonPulsado.pulsado(pulsado, false);
				return;
			} else if(action == 1) {
				// Releasing on the sound button, or after pressing it, ends the press. The state
				// flips only when press and release both land on it. A press that began elsewhere
				// and is released here goes on to the release handling below, which cancels it.
				if ((j == sonidoOnOff.id) || (pulsado == sonidoOnOff.id)) {
					sonidoOnOff.pulsado = false;
					sonidoOnOff.pulsadoAFalse();
					if (pulsado == sonidoOnOff.id) {
						if (j == pulsado) {
							sonidoOnOff.estado = !sonidoOnOff.estado;
							sonido = !sonido;
							botonPulsado.pulsado(j, true);
						} else {
							botonPulsado.pulsado(j, false);
						}
						return;
					} 
					else invalidate();
				}
			}
		}
// Condición para reconocer y no solapar... Se dejan en FALSE B2,B3,B4 o B7,B8
// según el número de jugadores
		if(j == -1) {
			// Without Bluetooth the loop stops one short, skipping botones[8].
			int profundidad = botones.length;
			if(!hasBluetooth) {
				profundidad--;
			}
			for (byte i = 0; i < profundidad; i++) {
				// Ids below 10 are always tested. Ids 10–12 are tested only when
				// numerojugadoresActual is 0, and ids 13 and 14 only when it is not, so
				// overlapping buttons are never both candidates.
				if(botones[i].id < 10) {
					j = botones[i].esPulsado(event_x, event_y);
				} else {
					if(numerojugadoresActual == 0) {
						if(botones[i].id > 3 && botones[i].id < 13){
							j = botones[i].esPulsado(event_x, event_y);
						} 
					} else {
						if(botones[i].id > 12){
							j = botones[i].esPulsado(event_x, event_y);
						} 
					}
				}
				// A level hit with two players, or a multiplayer hit with one player, clears that
				// group's flags and becomes -1, as if nothing was hit.
				if(j != -1) {
					if(i == 2 || i == 3 || i == 4) {
						if(numerojugadoresActual == 1) {
							botones[2].pulsado = false;
							botones[3].pulsado = false;
							botones[4].pulsado = false;
							j = -1;
						}
						break;
					} else if (i == 7 || i == 8) {
						if(numerojugadoresActual == 0) {
							botones[7].pulsado = false;
							botones[8].pulsado = false;
							j = -1;
						}
						break;
					}
					break;
				}
			}
		}
		
		// A down on empty space changes nothing, so pulsado keeps its value until the next up.
		if (action == 0 && j != -1) { 
			pulsado = j;
			botonPulsado.pulsado(pulsado, false);
		} else if(action == 1) { 
			// A release on another element, or on nothing, cancels the press by clearing every
			// flag and setting pulsado to -1.
			if(pulsado != j) {
				salir.pulsado = false;
				jugar.pulsado = false;
				ayuda.pulsado = false;
				sonidoOnOff.pulsadoAFalse();
			
				for(int i = 0; i < botones.length; i++) {
					botones[i].pulsado = false;
				}
				pulsado = -1;
			}
			botonPulsado.pulsado(pulsado, true);
		}
	}
	
	/**
	 * nivelActual and estado are inherited fields. The new values take effect through dibujaMenu
	 * and tocaMenu once invalidate has scheduled the redraw.
	 */
	public void opciones(byte numJugadores, byte nivel, byte multijugador, byte modo, byte estadoPrecedente) {
		numerojugadoresActual = numJugadores;
		nivelActual = nivel;
		multijugadorActual = multijugador;
		modoActual = modo;
		
		
		estado = estadoPrecedente;
		invalidate();
	}
	

	/**
	 * botones is null afterwards, so the view must not be drawn or touched after this call.
	 */
	public void borrar() {
		super.borrar();
		for(int i = 0; i < botones.length; i++) {
			botones[i].borrar();
			botones[i] = null;
		}
		botones = null;
	}
}
