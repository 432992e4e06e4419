/*
 * Draws a two-page help screen for one game. The constructor loads `elementos` with `cargaMapa`.
 * `agregaElements` builds one `ImagenTexto` per picture from two resource tables and then calls
 * `setTextos`, which places captions relative to each picture's `dstImg` box. `onDraw` picks the
 * page from `pantallaActual` and lets a page helper paint onto `lienzoEscenario`. It then copies
 * the `escenario` bitmap onto the view's canvas. Page 1 draws five pictures joined by two blue
 * arrows; page 2 draws a title, two text lines and six pictures.
 */
package org.rennotec.cincoenuno.instrucciones;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

public class InstruccionesCELVista extends InstruccionesGENVista {
	private static final String CLASS_LOG = "InstruccionesCELVista.";

	/**
	 * Each picture below shares `elementos` and `lienzoEscenario` and is placed by `limites` in
	 * `agregaElements`; the first five are drawn on page 1, the rest on page 2.
	 */
	ImagenTexto menuAyuda1;

	ImagenTexto aMenuPrincipalAyuda1;
	ImagenTexto aMenuJuegoAyuda1;
	ImagenTexto tableroVacioAyuda1;
	ImagenTexto panelInfAyuda1;

	ImagenTexto victoriaHorizontal;
	ImagenTexto victoriaVertical;
	ImagenTexto victoriaDiagonal;
	ImagenTexto tablas;
	ImagenTexto columnaSeleccionada;
	ImagenTexto fichaColocada;

	public InstruccionesCELVista(Context context, Preferencias preferencias,BotonPulsado botonPulsado) {
		super(context,preferencias,botonPulsado);
		// Assigned once the base constructor has run; `agregaElements` later hands it to every
		// `ImagenTexto`.
		elementos =  cargaMapa(R.raw.origen_ayuda_cel);
	}

	@Override
	public void agregaElements(){
		// Both tables are kept in fields before `super.agregaElements()`, and every `limites` call
		// below receives the same two arrays.
		origenElementos = getResources().getIntArray(R.array.origen_ayuda_cel);
		destinoElementos =  getResources().getIntArray(R.array.destino_ayuda_cel);
		super.agregaElements();

		menuAyuda1 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		// Each picture gets its own pair of offsets, the first used with `origenElementos` and the
		// second with `destinoElementos`; every offset here is a multiple of four.
		limites(menuAyuda1, 24, 40, origenElementos, destinoElementos);

		aMenuPrincipalAyuda1 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(aMenuPrincipalAyuda1, 60, 52, origenElementos, destinoElementos);
		aMenuJuegoAyuda1 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(aMenuJuegoAyuda1, 64, 56, origenElementos, destinoElementos);
		tableroVacioAyuda1 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tableroVacioAyuda1, 32, 44, origenElementos, destinoElementos);
		panelInfAyuda1 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(panelInfAyuda1, 28, 48, origenElementos, destinoElementos);
		victoriaHorizontal  = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(victoriaHorizontal, 44, 68, origenElementos, destinoElementos);
		victoriaVertical  = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(victoriaVertical, 48, 72, origenElementos, destinoElementos);
		victoriaDiagonal  = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(victoriaDiagonal, 52, 76, origenElementos, destinoElementos);
		tablas  = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tablas, 56, 80, origenElementos, destinoElementos);
		columnaSeleccionada  = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(columnaSeleccionada, 36, 60, origenElementos, destinoElementos);
		fichaColocada  = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(fichaColocada, 40, 64, origenElementos, destinoElementos);
		// Must come last, because `setTextos` reads `dstImg` of every picture built above and
		// would throw on a still-null field.
		setTextos();
	}

	@Override
	public void setTextos(){
		super.setTextos();
		// Midpoint between `dstImg[0]` and `dstImg[1]`: for 100 and 300 the caption is centred at
		// x = 200, 20 pixels above `dstImg[2]`.
		int textX = menuAyuda1.dstImg[0] + (menuAyuda1.dstImg[1]-menuAyuda1.dstImg[0])/2;
		int textY = menuAyuda1.dstImg[2] - 20;
		// Every int array holds one pair per string: the x,y position, then the fixed pairs {-1,0}
		// and {27,35}.
		menuAyuda1.textosAInsertar(new String[] { getResources().getString(R.string.menuJuegoAyuda),},new int[] { textX, textY},new int[] {-1,0},new int[] {27,35},Paint.Align.CENTER);

		// Runs from the empty board's left value to the lower panel's right value, so one title is
		// centred over both pictures together.
		textX = tableroVacioAyuda1.dstImg[0] + (panelInfAyuda1.dstImg[1]-tableroVacioAyuda1.dstImg[0])/2;
		textY = tableroVacioAyuda1.dstImg[2] - 20;
		tableroVacioAyuda1.textosAInsertar(new String[] { getResources().getString(R.string.CuatroEnLinea),},new int[] { textX, textY},new int[] {-1,0},new int[] {27,35},Paint.Align.CENTER);

		// Nine lines start 10 pixels past `dstImg[1]` and 20 below `dstImg[2]`, stepping 25
		// pixels, so the last sits at `textY` + 200.
		textX = columnaSeleccionada.dstImg[1] + 10;
		textY = columnaSeleccionada.dstImg[2] + 20;
		columnaSeleccionada.textosAInsertar(new String[] {
				getResources().getString(R.string.comoJugarAyudaCel), getResources().getString(R.string.comoJugar2AyudaCel), getResources().getString(R.string.comoJugar3AyudaCel), getResources().getString(R.string.comoJugar4AyudaCel),
				getResources().getString(R.string.comoJugar5AyudaCel), getResources().getString(R.string.comoJugar6AyudaCel), getResources().getString(R.string.comoJugar7AyudaCel), getResources().getString(R.string.comoJugar8AyudaCel),
				getResources().getString(R.string.comoJugar9AyudaCel)
			},
			new int[] {
				textX, textY, textX, textY+25, textX, textY+50, textX, textY+75, textX, textY+100, textX, textY+125, textX, textY+150, textX, textY+175, textX, textY+200
			},
			new int[] {-1,0, -1,0, -1,0, -1,0, -1,0, -1,0, -1,0, -1,0, -1,0},
			new int[] {20,35, 20,35, 20,35, 20,35, 20,35, 20,35, 20,35, 20,35, 20,35},
			Paint.Align.LEFT);
		
		// Each of the three captions starts at its picture's `dstImg[0]`, 20 pixels above its
		// `dstImg[2]`.
		textX = victoriaHorizontal.dstImg[0];
		textY = victoriaHorizontal.dstImg[2]-20;
		victoriaHorizontal.textosAInsertar(new String[] { getResources().getString(R.string.filaAyudaTer),},new int[] { textX, textY},new int[] {-1,0},new int[] {20,35},Paint.Align.LEFT);
		textX = victoriaVertical.dstImg[0];
		textY = victoriaVertical.dstImg[2]-20;
		victoriaVertical.textosAInsertar(new String[] { getResources().getString(R.string.columnaAyudaTer),},new int[] { textX, textY},new int[] {-1,0},new int[] {20,35},Paint.Align.LEFT);
		textX = victoriaDiagonal.dstImg[0];
		textY = victoriaDiagonal.dstImg[2]-20;
		victoriaDiagonal.textosAInsertar(new String[] { getResources().getString(R.string.diagonalAyudaTer),},new int[] { textX, textY},new int[] {-1,0},new int[] {20,35},Paint.Align.LEFT);
		
		textX = tablas.dstImg[0]+5;
		textY = tablas.dstImg[2]-150;
		tablas.textosAInsertar(new String[] {
				getResources().getString(R.string.tablasAyudaCel), getResources().getString(R.string.tablas2AyudaCel), getResources().getString(R.string.tablas3AyudaCel),
				getResources().getString(R.string.tablas4AyudaCel), getResources().getString(R.string.tablas5AyudaCel)
			},
			new int[] {
				textX, textY, textX, textY+30, textX, textY+60, textX, textY+90, textX, textY+120
			},
			new int[] {-1,0, -1,0, -1,0, -1,0, -1,0},
			new int[] {20,35, 20,35, 20,35, 20,35, 20,35},
			Paint.Align.LEFT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The page helpers below paint onto `lienzoEscenario`, not onto this canvas.
		super.onDraw(canvas);

		switch(pantallaActual){
			case 1:
				dibujaAyuda1();
				break;
			case 2:
				dibujaAyuda2();
				break;
			default:
				// pantalla fuera de rango: se vuelve a la primera sin volcar el escenario
				dibujaAyuda1();
				pantallaActual = 1;
				return;
		}
		// Copies the `escenario` bitmap, region `src` scaled into `dst`, onto the view; only pages
		// 1 and 2 reach here.
		canvas.drawBitmap(escenario, src, dst, null);
	}

	private void dibujaAyuda1(){
		menuAyuda1.dibuja(letras, marco);

		aMenuPrincipalAyuda1.dibuja(letras, marco);
		aMenuJuegoAyuda1.dibuja(letras, marco);
		tableroVacioAyuda1.dibuja(letras, marco);
		panelInfAyuda1.dibuja(letras, marco);

		// Fill for the dot and the arrow head, width 2 for the shaft; these settings stay on
		// `marco` after the method returns.
		marco.setStyle(Paint.Style.FILL);
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);
		int textX = menuAyuda1.dstImg[0]+40;
		int textY = menuAyuda1.dstImg[3]-7;
		// Dot 40 pixels right of `menuAyuda1`'s `dstImg[0]` and 7 above its `dstImg[3]`; the shaft
		// runs straight to `aMenuPrincipalAyuda1`'s `dstImg[2]`.
		lienzoEscenario.drawCircle(textX, textY, 4, marco);
		int simbImagen = aMenuPrincipalAyuda1.dstImg[2];
		lienzoEscenario.drawLine(textX, textY, textX, simbImagen, marco);
		// A `vertexCount` of 6 counts floats, so this is one triangle: tip at the shaft's end and
		// a 20-pixel base 15 pixels before it, every vertex blue.
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, new float[] { textX, simbImagen, textX-10, simbImagen-15, textX+10, simbImagen-15}, 0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 0, null, 0, 0, marco);
		
		// Second arrow with the same shape, from 28 pixels right of the lower panel's `dstImg[0]`
		// and 3 above its `dstImg[3]` to `aMenuJuegoAyuda1`'s `dstImg[2]`.
		textX = panelInfAyuda1.dstImg[0]+28;
		textY = panelInfAyuda1.dstImg[3]-3;
		simbImagen = aMenuJuegoAyuda1.dstImg[2];
		lienzoEscenario.drawCircle(textX, textY, 4, marco);
		lienzoEscenario.drawLine(textX, textY, textX, simbImagen, marco);
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, new float[] { textX, simbImagen, textX-10, simbImagen-15, textX+10, simbImagen-15}, 0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 0, null, 0, 0, marco);
	}
	
	private void dibujaAyuda2(){
		letras.setColor(Color.BLUE);
		letras.setTextSize(45);
		letras.setTextAlign(Paint.Align.LEFT);
		lienzoEscenario.drawText(getResources().getString(R.string.jugarGanarPerderAyudaCel), 50, 50, letras);
		letras.setTextSize(27);
		lienzoEscenario.drawText(getResources().getString(R.string.jugadaGanarAyudaCel), 110, 350, letras);
		lienzoEscenario.drawText(getResources().getString(R.string.jugadaGanar2AyudaCel), 110, 380, letras);

		// The pictures are drawn after the text, so where they overlap the pictures cover it.
		victoriaHorizontal.dibuja(letras, marco);
		victoriaVertical.dibuja(letras, marco);
		victoriaDiagonal.dibuja(letras, marco);
		columnaSeleccionada.dibuja(letras, marco);
		fichaColocada.dibuja(letras, marco);
		tablas.dibuja(letras, marco);
	}
}
