/*
 * Builds and runs the main-menu screen of the game collection as a custom view: eight menu buttons
 * plus a sound toggle, and three overlays for choosing a language, an About box and an exit
 * confirmation. agregaElements lays out every button from the sprite map and coordinate arrays
 * that the constructor loads, and setIdioma then writes the localized labels into both the normal
 * and the pressed image of each one. The inherited estado field picks the screen (0 menu, 1
 * language, 2 About, 3 exit). onDraw renders that screen, and onTouchEvent routes each press and
 * release to the matching handler. The handlers remember in pulsado the id pressed on touch-down
 * and report to the BotonPulsado callback, with false on press and true on release; they never
 * change estado themselves, which is left to dibuja.
 */
package org.rennotec.cincoenuno.menuprincipal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.DobleBoton;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

public class MPVista extends Vista {
	/**
	 * Main-menu buttons; each is built with an id equal to its index, which menuPrincipal relies
	 * on when it indexes boton with an id returned by esPulsado.
	 */
	BotonTexto[] boton;

	ImagenTexto[] textos;

	/**
	 * Sound toggle with id 8; it holds an activado and a noActivado button built at the same
	 * destination offset, and menuPrincipal flips its estado.
	 */
	DobleBoton sonidoOnOff;

	/**
	 * Background drawn under every screen; decoded in agregaElements and recycled in borrar.
	 */
	Bitmap fondoMenuPrincipal;

	// Botones del menú de sí y no a salir
	BotonTexto si, no;
	
	// Botones dele CambioIdioma
	ImagenTexto fondoCambioIdioma;
	/**
	 * Language dialog buttons with ids 1, 2 and 3 for castellano, catalan and ingles and 6 for
	 * cerrar; these overlap main-menu ids, and only cambiarIdioma tests them, so an id's meaning
	 * depends on estado.
	 */
	BotonTexto castellano, catalan, ingles, cerrar;
	/**
	 * Marker drawn beside the chosen language; dibujaCambioIdioma overwrites its destination
	 * rectangle from idioma on every draw.
	 */
	ImagenTexto elegido;
	BotonPulsado botonPulsado;
	/**
	 * Current language code; dibujaCambioIdioma places the marker for 1, 2 or 3, the same ids the
	 * language buttons report.
	 */
	public byte idioma;
	
	/**
	 * Button that closes the About box, with id 6; dibujaAcercaDe outlines its 540..740 by
	 * 400..450 rectangle.
	 */
	BotonTexto continuar;

	/**
	 * elementos, origenElementos, destinoElementos and sonido must all be set before
	 * agregaElements, which reads the arrays for every button and builds the sound toggle from
	 * sonido.
	 */
	public MPVista(Activity context, BotonPulsado botonPulsado, Preferencias pref, boolean sonido) {
		super(context, pref, botonPulsado);
		this.botonPulsado=botonPulsado;
		elementos=cargaMapa(R.raw.menuprincipal);
		origenElementos=getResources().getIntArray(R.array.mpOrigenElementos);
		destinoElementos=getResources().getIntArray(R.array.mpDestinoElementos);
		this.sonido=sonido;
		agregaElements();
	}
	
	/**
	 * Each menu button follows one pattern: setPos takes four consecutive destinoElementos values,
	 * then two creaImagen calls, one with zero colours and 0.0f and one with 0xfffdf680,
	 * 0x33000000 and 30.0f, each followed by limites and setMidas on noPulsada and then on
	 * pulsada. For the pressed image the first setMidas rectangle is widened by 4 on every side
	 * and the second narrowed by 4: if destinoElementos[4..7] were 100, 300, 50, 150, they would
	 * be {96, 304, 46, 154} and {104, 296, 54, 146}.
	 */
	public void agregaElements(){
		boton = new BotonTexto[8];
		textos = new ImagenTexto[5];

		boton[0] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)0);
		boton[0].setPos(destinoElementos[4],destinoElementos[5],destinoElementos[6],destinoElementos[7]);
		// Normal
		boton[0].creaImagen(elementos, 0, 0, 0, 0.0f);
		// The second index given to limites is the same destinoElementos offset used by setPos;
		// the first is an origenElementos offset.
		limites(boton[0].noPulsada, 4, 4,origenElementos,destinoElementos);
		setMidas(boton[0].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[0].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[0].pulsada, 4, 4,origenElementos,destinoElementos);
		setMidas(boton[0].pulsada,new int[]{destinoElementos[4]-4, destinoElementos[5]+4, destinoElementos[6]-4, destinoElementos[7]+4},
				new int[]{destinoElementos[4]+4, destinoElementos[5]-4, destinoElementos[6]+4, destinoElementos[7]-4});

		boton[1] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)1);
		boton[1].setPos(destinoElementos[8],destinoElementos[9],destinoElementos[10],destinoElementos[11]);
		// Normal
		boton[1].creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(boton[1].noPulsada, 8, 8,origenElementos,destinoElementos);
		setMidas(boton[1].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[1].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[1].pulsada, 8, 8,origenElementos,destinoElementos);
		setMidas(boton[1].pulsada,new int[]{destinoElementos[8]-4, destinoElementos[9]+4, destinoElementos[10]-4, destinoElementos[11]+4},
				new int[]{destinoElementos[8]+4, destinoElementos[9]-4, destinoElementos[10]+4, destinoElementos[11]-4});

		boton[2] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)2);
		boton[2].setPos(destinoElementos[12],destinoElementos[13],destinoElementos[14],destinoElementos[15]);
		// Normal
		boton[2].creaImagen(elementos, 0, 0, 0, 0.0f);
		// Buttons 1 to 5 all pass source offset 8 while their destination offsets step by 4 (8,
		// 12, 16, 20, 24), so they share one source entry at different places.
		limites(boton[2].noPulsada, 8, 12,origenElementos,destinoElementos);
		setMidas(boton[2].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[2].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[2].pulsada, 8, 12,origenElementos,destinoElementos);
		setMidas(boton[2].pulsada,new int[]{destinoElementos[12]-4, destinoElementos[13]+4, destinoElementos[14]-4, destinoElementos[15]+4},
				new int[]{destinoElementos[12]+4, destinoElementos[13]-4, destinoElementos[14]+4, destinoElementos[15]-4});

		boton[3] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)3);
		boton[3].setPos(destinoElementos[16],destinoElementos[17],destinoElementos[18],destinoElementos[19]);
		// Normal
		boton[3].creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(boton[3].noPulsada, 8, 16,origenElementos,destinoElementos);
		setMidas(boton[3].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[3].creaImagen(elementos,  0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[3].pulsada, 8, 16,origenElementos,destinoElementos);
		setMidas(boton[3].pulsada,new int[]{destinoElementos[16]-4, destinoElementos[17]+4, destinoElementos[18]-4, destinoElementos[19]+4},
				new int[]{destinoElementos[16]+4, destinoElementos[17]-4, destinoElementos[18]+4, destinoElementos[19]-4});

		boton[4] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)4);
		boton[4].setPos(destinoElementos[20],destinoElementos[21],destinoElementos[22],destinoElementos[23]);
		// Normal
		boton[4].creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(boton[4].noPulsada, 8, 20,origenElementos,destinoElementos);
		setMidas(boton[4].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[4].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[4].pulsada, 8, 20,origenElementos,destinoElementos);
		setMidas(boton[4].pulsada,new int[]{destinoElementos[20]-4, destinoElementos[21]+4, destinoElementos[22]-4, destinoElementos[23]+4},
				new int[]{destinoElementos[20]+4, destinoElementos[21]-4, destinoElementos[22]+4, destinoElementos[23]-4});

		boton[5] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)5);
		boton[5].setPos(destinoElementos[24],destinoElementos[25],destinoElementos[26],destinoElementos[27]);
		// Normal
		boton[5].creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(boton[5].noPulsada, 8, 24,origenElementos,destinoElementos);
		setMidas(boton[5].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[5].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[5].pulsada, 8, 24,origenElementos,destinoElementos);
		setMidas(boton[5].pulsada,new int[]{destinoElementos[24]-4, destinoElementos[25]+4, destinoElementos[26]-4, destinoElementos[27]+4},
				new int[]{destinoElementos[24]+4, destinoElementos[25]-4, destinoElementos[26]+4, destinoElementos[27]-4});

		boton[6] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)6);
		// Button 6 takes offsets 36..39 and button 7 takes 32..35, so array order and button order
		// differ here; the byte ids still equal the array index.
		boton[6].setPos(destinoElementos[36],destinoElementos[37],destinoElementos[38],destinoElementos[39]);
		// Normal
		boton[6].creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(boton[6].noPulsada, 16, 36,origenElementos,destinoElementos);
		setMidas(boton[6].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[6].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[6].pulsada, 16, 36,origenElementos,destinoElementos);
		setMidas(boton[6].pulsada,new int[]{destinoElementos[36]-4, destinoElementos[37]+4, destinoElementos[38]-4, destinoElementos[39]+4},
				new int[]{destinoElementos[36]+4, destinoElementos[37]-4, destinoElementos[38]+4, destinoElementos[39]-4});

		boton[7] = new BotonTexto(lienzoEscenario,fuenteElemento,destinoElemento, (byte)7);
		boton[7].setPos(destinoElementos[32],destinoElementos[33],destinoElementos[34],destinoElementos[35]);
		// Normal
		boton[7].creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(boton[7].noPulsada, 12, 32,origenElementos,destinoElementos);
		setMidas(boton[7].noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		boton[7].creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(boton[7].pulsada, 12, 32,origenElementos,destinoElementos);
		setMidas(boton[7].pulsada,new int[]{destinoElementos[32]-4, destinoElementos[33]+4, destinoElementos[34]-4, destinoElementos[35]+4},
				new int[]{destinoElementos[32]+4, destinoElementos[33]-4, destinoElementos[34]+4, destinoElementos[35]-4});

		// Botón doble del sonido (activado / no activado)
		sonidoOnOff = new DobleBoton(lienzoEscenario,fuenteElemento,destinoElemento, (byte)8, sonido);
		sonidoOnOff.setPos(destinoElementos[28],destinoElementos[29],destinoElementos[30],destinoElementos[31]);

		// Both faces of the toggle use destination offset 28 with source offsets 20 and 24, so
		// they occupy the same spot with different source images.
		sonidoOnOff.activado.creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(sonidoOnOff.activado.noPulsada, 20, 28,origenElementos,destinoElementos);
		setMidas(sonidoOnOff.activado.noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		sonidoOnOff.activado.creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(sonidoOnOff.activado.pulsada, 20, 28,origenElementos,destinoElementos);
		setMidas(sonidoOnOff.activado.pulsada,new int[]{destinoElementos[28]-4, destinoElementos[29]+4, destinoElementos[30]-4, destinoElementos[31]+4},
				new int[]{destinoElementos[28]+4, destinoElementos[29]-4, destinoElementos[30]+4, destinoElementos[31]-4});

		sonidoOnOff.noActivado.creaImagen(elementos, 0, 0, 0, 0.0f);
		limites(sonidoOnOff.noActivado.noPulsada, 24, 28,origenElementos,destinoElementos);
		setMidas(sonidoOnOff.noActivado.noPulsada,new int[]{0,0,0,0},new int[]{0,0,0,0});
		// Pulsado
		sonidoOnOff.noActivado.creaImagen(elementos, 0xfffdf680, 0x33000000, 0, 30.0f);
		limites(sonidoOnOff.noActivado.pulsada, 24, 28,origenElementos,destinoElementos);
		setMidas(sonidoOnOff.noActivado.pulsada,new int[]{destinoElementos[28]-4, destinoElementos[29]+4, destinoElementos[30]-4, destinoElementos[31]+4},
				new int[]{destinoElementos[28]+4, destinoElementos[29]-4, destinoElementos[30]+4, destinoElementos[31]-4});

		// Botón de sí para el menú de salida
		si = new BotonTexto(lienzoEscenario, null, null, (byte)9);
		// The dialog buttons use fixed scene coordinates instead of the resource arrays and pass
		// null for the sprite map; si's 403..497 by 403..447 sits 3 px inside the 400..500 by
		// 400..450 outline drawn in dibujaSalir.
		si.setPos(403, 497, 403, 447);
		si.creaImagen(null, 0x7700aa88, 0, 0, 0.0f);
		setMidas(si.noPulsada, new int[]{403, 497, 403, 447}, new int[]{403, 497, 403, 447});
		si.creaImagen(null, 0x7700aa88, 0x33000000, 0, 0.0f);
		setMidas(si.pulsada, new int[]{403, 497, 403, 447}, new int[]{403, 497, 403, 447});

		// Botón de no para el menú de salida
		no = new BotonTexto(lienzoEscenario, null, null, (byte)10);
		no.setPos(783, 877, 403, 447);
		no.creaImagen(null, 0x7700aa88, 0, 0, 0.0f);
		setMidas(no.noPulsada, new int[]{783, 877, 403, 447}, new int[]{783, 877, 403, 447});
		no.creaImagen(null, 0x7700aa88, 0x33000000, 0, 0.0f);
		setMidas(no.pulsada, new int[]{783, 877, 403, 447}, new int[]{783, 877, 403, 447});

		// Para la ventana "Acerca de"
		continuar = new BotonTexto(lienzoEscenario, null, null, (byte)6);
		continuar.setPos(540, 740, 400, 450);
		continuar.creaImagen(null, 0x7700aa88, 0, 0, 0.0f);
		// setPos spans 540..740 by 400..450, while both setMidas rectangles are inset 3 px to
		// 543..737 by 403..447.
		setMidas(continuar.noPulsada, new int[]{543, 737, 403, 447}, new int[]{543, 737, 403, 447});
		continuar.creaImagen(null, 0x7700aa88, 0x33000000, 0, 0.0f);
		setMidas(continuar.pulsada, new int[]{543, 737, 403, 447}, new int[]{543, 737, 403, 447});

		// Botones para el cambio de idioma
		fondoCambioIdioma=new ImagenTexto(elementos,lienzoEscenario, fuenteElemento, destinoElemento);
		limites(fondoCambioIdioma, 0, 0, origenElementos, destinoElementos);

		castellano=new BotonTexto(lienzoEscenario, null, null, (byte)1);
		castellano.setPos(347, 950, 200, 248);
		castellano.creaImagen(null,0x55cccccc,0,0,0.0f);
		// For language rows, setPos covers the full width 347..950, and the two setMidas
		// rectangles differ only in their right edge, here 675 against 950.
		setMidas(castellano.noPulsada, new int[]{347, 675, 190, 258}, new int[]{347, 950, 190, 258});
		castellano.creaImagen(null, 0x55cccccc, 0x33000000, 0, 0.0f);
		setMidas(castellano.pulsada, new int[]{347, 675, 190, 258}, new int[]{347, 950, 190, 258});
		
		catalan=new BotonTexto(lienzoEscenario, null, null, (byte)2);
		catalan.setPos(347, 950, 248, 343);
		catalan.creaImagen(null,0x55cccccc,0,0,0.0f);
		setMidas(catalan.noPulsada, new int[]{347, 552, 290, 353}, new int[]{347, 950, 290, 353});
		catalan.creaImagen(null, 0x55cccccc, 0x33000000, 0, 0.0f);
		setMidas(catalan.pulsada, new int[]{347, 552, 290, 353}, new int[]{347, 950, 290, 353});
		
		ingles=new BotonTexto(lienzoEscenario, null, null, (byte)3);
		ingles.setPos(347, 950, 343, 428);
		ingles.creaImagen(null,0x55cccccc,0,0,0.0f);
		setMidas(ingles.noPulsada, new int[]{347, 580, 372, 448}, new int[]{347, 950, 372, 448});
		ingles.creaImagen(null, 0x55cccccc, 0x33000000, 0, 0.0f);
		setMidas(ingles.pulsada, new int[]{347, 580, 372, 448}, new int[]{347, 950, 372, 448});
				
		cerrar=new BotonTexto(lienzoEscenario, null, null, (byte)6);
		cerrar.setPos(708, 930, 470, 530);
		cerrar.creaImagen(null,0x55cccccc,0,0,0.0f);
		setMidas(cerrar.noPulsada, new int[]{708, 930, 470, 530}, new int[]{708, 930, 470, 530});
		cerrar.creaImagen(null, 0x55cccccc, 0x33000000, 0, 0.0f);
		setMidas(cerrar.pulsada, new int[]{708, 930, 470, 530}, new int[]{708, 930, 470, 530});
		
		elegido=new ImagenTexto(elementos,lienzoEscenario, fuenteElemento, destinoElemento);
		// Only the source offset 28 is given; the destination is null because dibujaCambioIdioma
		// writes dstImg before each draw.
		limites(elegido, 28, 0, origenElementos, null);
		
		// Recycling any earlier bitmap means a second call to agregaElements releases the old
		// background's pixels before decoding a new one.
		if (fondoMenuPrincipal!=null) fondoMenuPrincipal.recycle();
		fondoMenuPrincipal=BitmapFactory.decodeResource(getResources(), R.raw.fondomenuprincipal);
	}// Fin void agregaElements

	/**
	 * Writes the current locale's strings into every button; it only changes images and does not
	 * call invalidate, so the new text appears on the next draw. Per label call, positions hold
	 * one x,y pair per string, while colours and sizes hold two entries per string.
	 */
	public void setIdioma(byte idioma){

		this.idioma=idioma;
		// posTextos holds x,y pairs in label order: button 0 uses 0..3 for its two lines, button 1
		// uses 4..5, and so on up to button 7 with 22..25. midas holds one size per menu button,
		// indexed by button number.
		int[] posTextos=getResources().getIntArray(R.array.mpPosTextosMP);
		int[] midas=getResources().getIntArray(R.array.mpMidesMP);

		// 5 en Raya
		boton[0].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cincoen1),
				getResources().getString(R.string.PrimeraOpcion)
		}, new int[]{
				posTextos[0], posTextos[1],
				posTextos[2], posTextos[3]
		}, new int[]{
				0x77fdf680, 0xbb000000,
				0x77fdf680, 0xbb000000
		}, new int[]{
				midas[0], midas[0],
				midas[0], midas[0]
		}, Align.CENTER);

		// The pressed image gets the same arguments as the normal one, so the label keeps its
		// place and size while the button is held.
		boton[0].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cincoen1),
				getResources().getString(R.string.PrimeraOpcion)
		}, new int[]{
				posTextos[0], posTextos[1],
				posTextos[2], posTextos[3]
		}, new int[]{
				0x77fdf680, 0xbb000000,
				0x77fdf680, 0xbb000000
		}, new int[]{
				midas[0], midas[0],
				midas[0], midas[0]
		}, Align.CENTER);

		// Tres en Raya
		boton[1].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.TresEnRaya)
		}, new int[]{
				posTextos[4], posTextos[5]
		}, new int[]{
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[1], midas[1]
		}, Align.CENTER);

		boton[1].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.TresEnRaya)
		}, new int[]{
				posTextos[4], posTextos[5]
		}, new int[]{
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[1], midas[1]
		}, Align.CENTER);

		// Campo de Minas
		boton[2].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Campo),
				getResources().getString(R.string.DeMinas)
		}, new int[]{
				posTextos[6], posTextos[7],
				posTextos[8], posTextos[9]
		}, new int[]{
				0x77fdf680, 0xdc000000,
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[2], midas[2],
				midas[2], midas[2]
		}, Align.CENTER);

		boton[2].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Campo),
				getResources().getString(R.string.DeMinas)
		}, new int[]{
				posTextos[6], posTextos[7],
				posTextos[8], posTextos[9]
		}, new int[]{
				0x77fdf680, 0xdc000000,
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[2], midas[2],
				midas[2], midas[2]
		}, Align.CENTER);

		// Cuatro en Linea
		boton[3].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cuatro),
				getResources().getString(R.string.enLinea)
		}, new int[]{
				posTextos[10], posTextos[11],
				posTextos[12], posTextos[13]
		}, new int[]{
				0x77fdf680, 0xdc000000,
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[3], midas[3],
				midas[3], midas[3]
		}, Align.CENTER);

		boton[3].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cuatro),
				getResources().getString(R.string.enLinea)
		}, new int[]{
				posTextos[10], posTextos[11],
				posTextos[12], posTextos[13]
		}, new int[]{
				0x77fdf680, 0xdc000000,
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[3], midas[3],
				midas[3], midas[3]
		}, Align.CENTER);

		// Batalla Naval
		boton[4].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Batalla),
				getResources().getString(R.string.Naval)
		}, new int[]{
				posTextos[14], posTextos[15],
				posTextos[16], posTextos[17]
		}, new int[]{
				0x77fdf680, 0xdc000000,
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[4], midas[4],
				midas[4], midas[4]
		}, Align.CENTER);

		boton[4].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Batalla),
				getResources().getString(R.string.Naval)
		}, new int[]{
				posTextos[14], posTextos[15],
				posTextos[16], posTextos[17]
		}, new int[]{
				0x77fdf680, 0xdc000000,
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[4], midas[4],
				midas[4], midas[4]
		}, Align.CENTER);

		// Damas
		boton[5].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Damas)
		}, new int[]{
				posTextos[18], posTextos[19]
		}, new int[]{
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[5], midas[5]
		}, Align.CENTER);

		boton[5].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Damas)
		}, new int[]{
				posTextos[18], posTextos[19]
		}, new int[]{
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[5], midas[5]
		}, Align.CENTER);

		// Salir
		boton[6].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Salir)
		}, new int[]{
				posTextos[20], posTextos[21]
		}, new int[]{
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[6], midas[6]
		}, Align.CENTER);

		boton[6].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Salir)
		}, new int[]{
				posTextos[20], posTextos[21]
		}, new int[]{
				0x77fdf680, 0xdc000000
		}, new int[]{
				midas[6], midas[6]
		}, Align.CENTER);

		// Cambiar Idioma
		boton[7].noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cambiar),
				getResources().getString(R.string.idioma)
		}, new int[]{
				posTextos[22], posTextos[23],
				posTextos[24], posTextos[25]
		}, new int[]{
				0x77fdf680, 0xbf000000,
				0x77fdf680, 0xbf000000
		}, new int[]{
				midas[7], midas[7],
				midas[7], midas[7]
		}, Align.CENTER);

		boton[7].pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cambiar),
				getResources().getString(R.string.idioma)
		}, new int[]{
				posTextos[22], posTextos[23],
				posTextos[24], posTextos[25]
		}, new int[]{
				0x77fdf680, 0xbf000000,
				0x77fdf680, 0xbf000000
		}, new int[]{
				midas[7], midas[7],
				midas[7], midas[7]
		}, Align.CENTER);
		
		// Dialog labels use fixed coordinates and sizes; 640 is the centre of the About box drawn
		// from 340 to 940.
		continuar.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Continuar)
		}, new int[]{
				640, 440
		}, new int[]{
				0xff88ff00,0
		}, new int[]{
				38,38
		}, Align.CENTER);
		continuar.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Continuar)
		}, new int[]{
				640, 440
		}, new int[]{
				0xff88ff00,0
		}, new int[]{
				38,38
		}, Align.CENTER);

		// Botones de sí y no para el menú de salida
		si.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Si)
		}, new int[]{
				450, 440
		}, new int[]{
				0xff88ff00,0
		}, new int[]{
				40, 40
		}, Align.CENTER);
		// 450 and 830 are the centres of the exit buttons: (403 + 497) / 2 = 450 and (783 + 877) /
		// 2 = 830.
		si.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Si)
		}, new int[]{
				450, 440
		}, new int[]{
				0xff88ff00,0
		}, new int[]{
				40, 40
		}, Align.CENTER);
		no.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.No)
		}, new int[]{
				830, 440
		}, new int[]{
				0xff88ff00,0
		}, new int[]{
				40, 40
		}, Align.CENTER);
		no.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.No)
		}, new int[]{
				830, 440
		}, new int[]{
				0xff88ff00,0
		}, new int[]{
				40, 40
		}, Align.CENTER);
		
		// Language labels are left-aligned at x 352, 5 px inside the rows' left edge 347, with the
		// baseline on each row's bottom edge from setPos: 248, 343 and 428.
		castellano.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Castellano)
		}, new int[]{
				352, 248
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		castellano.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Castellano)
		}, new int[]{
				352, 248
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		catalan.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Catala)
		}, new int[]{
				352, 343
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		catalan.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Catala)
		}, new int[]{
				352, 343
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		ingles.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.English)
		}, new int[]{
				352, 428
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		ingles.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.English)
		}, new int[]{
				352, 428
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		// x 718 is 10 px inside cerrar's left edge of 708, and the baseline 520 lies within its
		// 470..530 span.
		cerrar.noPulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cerrar)
		}, new int[]{
				718, 520
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);
		cerrar.pulsada.textosAInsertar(new String[]{
				getResources().getString(R.string.Cerrar)
		}, new int[]{
				718,520
		}, new int[]{
				0xffffffff,0
		}, new int[]{
				60, 60
		}, Align.LEFT);

	}// Fin void setIdioma

	/**
	 * Scales raw view coordinates by scaleX and scaleY into the scene space that every button
	 * rectangle uses, and maps the action to 0 for down, 1 for up and -1 otherwise.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) (scaleX * event.getX());
		int y = (int) (scaleY * event.getY());
		int motionEvent;
		if (event.getAction()==MotionEvent.ACTION_DOWN) motionEvent=0;
		else if (event.getAction()==MotionEvent.ACTION_UP) motionEvent=1;
		else motionEvent=-1;
		
		// Moves and other actions are not handled here, so sliding off a button is noticed only on
		// release; they, and any estado outside 0..3, fall through to the superclass.
		if (motionEvent>-1){
			// estado: 0 menú principal, 1 cambio de idioma, 2 acerca de, 3 salir
			if (estado==0){
				menuPrincipal(x, y, (byte)motionEvent);
				return true;
			}
			else if (estado==1){
				cambiarIdioma(x, y, (byte)motionEvent);
				return true;
			}
			else if (estado==2){
				tocaAcercaDe((byte)motionEvent, x, y);
				return true;
			}
			else if (estado==3){
				tocaSalir(x, y, (byte)motionEvent);
				return true;
			}
			
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Press on continuar stores 6 in pulsado and reports it with false; presses elsewhere are
	 * ignored.
	 */
	public void tocaAcercaDe(byte motionEvent, int x, int y){
		byte t=continuar.esPulsado(x, y);
		if (motionEvent == 0) {
			if (t==6){
				pulsado = t;
				botonPulsado.pulsado(pulsado, false);
			}
		}
		else if (motionEvent==1){
			// Three release cases: pressed and released on continuar reports 6 with true; pressed
			// on it and released elsewhere reports t, the miss value, with true; pressed elsewhere
			// and released on it only clears its pressed flag. pulsado is reset in all three.
			if ((pulsado==6)||(t==6)){
				continuar.pulsado = false;
				if (t==pulsado)
					botonPulsado.pulsado(pulsado, true);
				else if (pulsado==6){
					botonPulsado.pulsado(t, true);
				}
				pulsado = -1;
			}
		}
	}

	/**
	 * The sound toggle has priority: when the touch is on it, or it was pressed on touch-down, the
	 * else branch handles the event; otherwise the menu buttons are scanned.
	 */
	private void menuPrincipal(int x, int y, byte motionEvent){
		byte t;

		t = sonidoOnOff.esPulsado(x, y);
		if ((t != 8)&&(pulsado != 8)){
			int i = 0;
			// Stops at the first button whose esPulsado is not -1, so t ends as that id or -1; the
			// do-while runs once before testing, so boton must not be empty.
			do {
				t = boton[i].esPulsado(x, y);
				if (t == -1) i++;
			}
			while (i < boton.length && t == -1);

			if (t != -1) {
				if (motionEvent == 0) {
					pulsado = t;
					botonPulsado.pulsado(pulsado, false);
				} else if (motionEvent == 1) {
					// Release on the same button confirms it; release on a different button clears
					// both pressed flags and redraws without reporting anything.
					if (t == pulsado) {
						if (pulsado != -1)
							boton[pulsado].pulsado = false;
						botonPulsado.pulsado(pulsado, true);

					} else {
						boton[t].pulsado = false;
						if (pulsado != -1)
							boton[pulsado].pulsado = false;
						invalidate();
					}
					pulsado = -1;
				}
			} else {
				// No button under the finger, from a down on empty space or a release away from
				// every button: any pending press is cancelled without a report.
				if (pulsado != -1) {
					boton[pulsado].pulsado = false;
					pulsado = -1;
					invalidate();
				}
			}
		}
		else{
			if (motionEvent == 0) {
				// Once pulsado is 8, every later down or up takes this branch even off the toggle,
				// until a release resets pulsado.
				pulsado=8;
				botonPulsado.pulsado(pulsado, false);
			} else if (motionEvent == 1) {
				sonidoOnOff.pulsadoAFalse();
				// Covers a press on a menu button followed by a release on the toggle; pulsado 8
				// lies outside 0..7 and is skipped.
				if (pulsado >= 0 && pulsado < boton.length)
					boton[pulsado].pulsado = false;
				// Only a press and release both on the toggle flip its estado and the view's
				// sonido together, keeping them in step: down on it sets pulsado 8, up on it gives
				// t 8 and toggles, while up elsewhere gives t -1 and only redraws.
				if (pulsado == t) {
					sonidoOnOff.estado = !sonidoOnOff.estado;
					sonido=!sonido;
					botonPulsado.pulsado((byte) 8, true);
				} else {
					invalidate();
				}
				pulsado=-1;
			}
		}
	}//Fin private void menu Principal
	
	/**
	 * Hit-tests si (id 9) first and then no (id 10), so t is 9, 10 or -1.
	 */
	private void tocaSalir(int x, int y, byte motionEvent){
		byte t = si.esPulsado(x, y);
		if (t == -1) t = no.esPulsado(x, y);
		if (motionEvent == 0) {
			pulsado = t;
			if (t!=-1) botonPulsado.pulsado((byte) t, false);
		} else if (motionEvent == 1) {
			// A confirm needs the same button under the finger at down and at up; either way both
			// pressed flags are cleared before reporting or redrawing.
			boolean cambio=t != -1 && pulsado == t;
			pulsado = -1;
			si.pulsado = false;
			no.pulsado = false;
			if (cambio)
				botonPulsado.pulsado((byte) t, true);
			else
				invalidate();
		}
	}
	
	/**
	 * Same press-then-release rule as tocaSalir, over cerrar (6) and the three language buttons
	 * (1, 2, 3), tested in that order.
	 */
	private void cambiarIdioma(int x, int y, byte motionEvent){
		byte t = cerrar.esPulsado(x, y);
		if (t == -1) t = castellano.esPulsado(x, y);
		if (t == -1) t = catalan.esPulsado(x, y);
		if (t == -1) t = ingles.esPulsado(x, y);

		if (motionEvent == 0) {
			pulsado = t;
			if (t!=-1) botonPulsado.pulsado((byte) t, false);
		} else if (motionEvent == 1) {
			boolean cambio=t != -1 && pulsado == t;
			pulsado = -1;
			cerrar.pulsado = false;
			castellano.pulsado = false;
			catalan.pulsado = false;
			ingles.pulsado = false;
			// Unlike tocaSalir, a failed release is still reported, as id -1 with true, instead of
			// only redrawing.
			if (cambio)
				botonPulsado.pulsado((byte) t, true);
			else
				botonPulsado.pulsado((byte) -1, true);
		}
		
	}

	/**
	 * Composes the frame on lienzoEscenario: black fill, background, then the layer for estado,
	 * where the dialogs for 1, 2 and 3 replace the menu buttons. Only then is escenario copied to
	 * the view's canvas from the src region into dst; nothing is drawn while lienzoEscenario is
	 * null.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (lienzoEscenario!=null){
			lienzoEscenario.drawColor(Color.BLACK);
	
			lienzoEscenario.drawBitmap(fondoMenuPrincipal, 0, 0, null);
			
			switch (estado){
				case 0:{
					dibujaMenuPrincipal();
					break;
				}
	
				case 2:{
					dibujaAcercaDe();
					break;
				}
	
				case 3:{
					dibujaSalir();
					break;
				}
	
				case 1:{
					dibujaCambioIdioma();
					break;
				}
			}
	
			canvas.drawBitmap(escenario, src, dst, null);
		}
	}//Fin protected void onDraw

	public void dibujaCambioIdioma(){
		fondoCambioIdioma.dibuja(letras, marco);
		castellano.dibuja(letras, marco);
		catalan.dibuja(letras, marco);
		ingles.dibuja(letras, marco);
		cerrar.dibuja(letras, marco);
		// idioma 1, 2 and 3 put the marker on the castellano, catalan and ingles rows, just right
		// of each label's first setMidas edge: 715 after 675, 585 after 552, 613 after 580. Any
		// other value leaves dstImg as it was.
		switch(idioma){
		case 1:
		{
			elegido.dstImg[0]=715;
			elegido.dstImg[1]=780;
			elegido.dstImg[2]=190;
			elegido.dstImg[3]=258;
			break;
		}
		case 2:
		{
			elegido.dstImg[0]=585;
			elegido.dstImg[1]=660;
			elegido.dstImg[2]=290;
			elegido.dstImg[3]=353;
			break;
		}
		case 3:
		{
			elegido.dstImg[0]=613;
			elegido.dstImg[1]=688;
			elegido.dstImg[2]=372;
			elegido.dstImg[3]=443;
			break;
		}
		}
		elegido.dibuja(letras, marco);
	}

	public void dibujaAcercaDe() {
		// marco and letras are shared Paints, so each block sets colour, style and width before
		// drawing; the 6 px outline at 340..940 by 260..460 is followed by a fill inset 6 px on
		// every side.
		marco.setColor(0xffd27f1e);
		marco.setStyle(Style.STROKE);
		marco.setStrokeWidth(6.0f);
		lienzoEscenario.drawRect(340, 260, 940, 460, marco);

		marco.setColor(0x88ffffff);
		marco.setStyle(Style.FILL);
		lienzoEscenario.drawRect(346, 266, 934, 454, marco);

		marco.setColor(0xff00ff00);
		marco.setStyle(Style.STROKE);
		marco.setStrokeWidth(3.0f);
		// Outline around continuar, whose setPos is 540..740 by 400..450.
		lienzoEscenario.drawRect(540,400, 740, 450, marco);

		letras.setColor(0xff0000e2);
		letras.setTextAlign(Align.CENTER);
		letras.setTextSize(36);
		lienzoEscenario.drawText(getResources().getString(R.string.AcercaDe), 640, 300, letras);

		letras.setTextSize(32);
		lienzoEscenario.drawText(getResources().getString(R.string.Coleccion), 640, 340, letras);
		// Alignment changes between lines, so the last setting, RIGHT at size 32, is what letras
		// carries into continuar.dibuja.
		letras.setTextAlign(Align.LEFT);
		lienzoEscenario.drawText(getResources().getString(R.string.porjmtu), 480, 380, letras);
		letras.setTextAlign(Align.RIGHT);
		lienzoEscenario.drawText(getResources().getString(R.string.fecha), 800, 390, letras);

		continuar.dibuja(letras, marco);
	}

	public void dibujaSalir() {
		marco.setColor(0xff00ff00);
		marco.setStyle(Style.STROKE);
		marco.setStrokeWidth(6.0f);
		lienzoEscenario.drawRect(340, 260, 940, 460, marco);

		marco.setColor(0x7700ff00);
		marco.setStyle(Style.FILL);
		lienzoEscenario.drawRect(346, 266, 934, 454, marco);

		marco.setColor(0xff00ff00);
		marco.setStyle(Style.STROKE);
		marco.setStrokeWidth(3.0f);
		// Each outline is 3 px larger than its button's setPos rectangle: 400..500 around si's
		// 403..497 and 780..880 around no's 783..877.
		lienzoEscenario.drawRect(400,400, 500, 450, marco);
		lienzoEscenario.drawRect(780, 400, 880, 450, marco);

		letras.setColor(0xff000000);
		letras.setTextAlign(Align.CENTER);
		letras.setTextSize(36);
		lienzoEscenario.drawText(getResources().getString(R.string.abandonarJuego), 640, 300, letras );

		si.dibuja(letras, marco);
		no.dibuja(letras, marco);
	}

	/**
	 * Draws all eight menu buttons and then the sound toggle, which holds id 8 outside boton.
	 */
	public void dibujaMenuPrincipal (){
		for (int i = 0; i < boton.length; i++) {
			boton[i].dibuja(letras, marco);
		}
		sonidoOnOff.dibuja(letras, marco);
	}// public void dibujaMenuPrincipal

	/**
	 * Switches screens by storing the requested estado, 0 to 3, and requesting a redraw.
	 */
	public void dibuja(byte estado) {
		this.estado=estado;
		invalidate();
	}

	/**
	 * Releases every button and the background bitmap and nulls most fields, so onDraw and the
	 * touch handlers must not run afterwards; the recycled background cannot be drawn again.
	 */
	@Override
	public void borrar() {
		for (int i=0; i<boton.length; i++){
			boton[i].borrar();
			boton[i]=null;
		}
		boton=null;
		textos=null;
		sonidoOnOff.borrar();
		si.borrar();
		si=null;
		no.borrar();
		no=null;
		continuar.borrar();
		continuar=null;
		castellano.borrar();
		castellano=null;
		catalan.borrar();
		catalan=null;
		ingles.borrar();
		ingles=null;
		cerrar.borrar();
		cerrar=null;
		fondoCambioIdioma.borrar();
		fondoCambioIdioma=null;
		elegido.borrar();
		elegido=null;
		fondoMenuPrincipal.recycle();
		fondoMenuPrincipal=null;
	}

}// Fin public class MPVista extends Vista
