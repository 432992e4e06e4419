/*
 * Shows three help screens for a game board made of image pieces with captions and blue arrows.
 * The constructor loads the piece map. agregaElements reads two integer arrays, builds the pieces,
 * places them, then calls setTextos, which attaches localized captions at coordinates taken from
 * the pieces' dstImg values. onDraw uses pantallaActual to choose a screen. That screen paints its
 * pieces and arrows on lienzoEscenario, and then the escenario bitmap is copied to the view's
 * canvas. The paints letras and marco are shared and reconfigured by each screen, so no screen can
 * rely on settings left by another.
 */
package org.rennotec.cincoenuno.instrucciones;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Canvas.VertexMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

/**
 * Esta clase recorre las vistas de ayuda del CampoDeMinas.
 */
public class InstruccionesCDMVista extends InstruccionesGENVista
{
	// LOG
	private static final String CLASS_LOG = "InstruccionesCDMVista.";
	// fin LOG

	// puntero al primer elemento de ayuda de CDM para informacion en el
	// tablero de CDM.
	ImagenTexto menuCDM;
	/**
	 * Each of these pieces is built in agregaElements and drawn on exactly one help screen: screen
	 * 1 draws the menu and mode pieces, screen 2 the position and flag pieces, and screen 3 the
	 * win, lose and modo2Vacio2 pieces.
	 */
	ImagenTexto aMenuInicio;
	ImagenTexto aMenuJuego;
	ImagenTexto modo1Vacio;
	ImagenTexto panelModo1;
	ImagenTexto modo2Vacio;
	ImagenTexto panelModo2;
	ImagenTexto panelAvisoPulsado;
	ImagenTexto posicionNormal;
	ImagenTexto posicionAbierta;
	ImagenTexto posicionPreBandera;
	ImagenTexto posicionBandera;
	ImagenTexto banderaPreBandera;
	ImagenTexto banderaNormal;
	ImagenTexto modo1Victoria;
	ImagenTexto modo1Derrota;
	ImagenTexto modo2Victoria;
	ImagenTexto modo2Derrota;
	ImagenTexto modo2Vacio2;

	/**
	 * The superclass is built first, so getResources and the inherited fields are ready before the
	 * piece map is loaded.
	 */
	public InstruccionesCDMVista(Context context, Preferencias p,
			BotonPulsado pulsado)
	{
		super(context, p, pulsado);
		// elementos is handed to every ImagenTexto built in agregaElements, so it must be set
		// before that method runs.
		elementos = cargaMapa(R.raw.origen_ayuda_cdm);
	}

	@Override
	public void agregaElements()
	{
		// Both arrays are read before super.agregaElements(), so they are already set when the
		// superclass step runs and when each limites call below receives them.
		origenElementos = getResources().getIntArray(R.array.origen_ayuda_cdm);
		destinoElementos = getResources().getIntArray(
				R.array.destino_ayuda_cdm);

		super.agregaElements();
		// Every piece shares elementos, lienzoEscenario, fuenteElemento and destinoElemento, and
		// differs only in the two numbers later passed to limites.
		menuCDM = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
				destinoElemento);
		// In each limites call, the first number goes with origenElementos and the second with
		// destinoElementos. Both step by four between pieces; modo2Vacio2 repeats modo2Vacio's
		// first value, 52, with a different second value.
		limites(menuCDM, 24, 40, origenElementos, destinoElementos);
		aMenuInicio = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(aMenuInicio, 28, 44, origenElementos, destinoElementos);
		aMenuJuego = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(aMenuJuego, 32, 48, origenElementos, destinoElementos);
		modo1Vacio = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo1Vacio, 48, 52, origenElementos, destinoElementos);
		panelModo1 = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(panelModo1, 36, 56, origenElementos, destinoElementos);
		modo2Vacio = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo2Vacio, 52, 60, origenElementos, destinoElementos);
		panelModo2 = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(panelModo2, 40, 64, origenElementos, destinoElementos);
		panelAvisoPulsado = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(panelAvisoPulsado, 44, 76, origenElementos, destinoElementos);
		posicionNormal = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(posicionNormal, 72, 68, origenElementos, destinoElementos);
		posicionAbierta = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(posicionAbierta, 76, 72, origenElementos, destinoElementos);
		posicionPreBandera = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(posicionPreBandera, 80, 80, origenElementos, destinoElementos);
		posicionBandera = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(posicionBandera, 84, 84, origenElementos, destinoElementos);
		banderaPreBandera = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(banderaPreBandera, 88, 88, origenElementos, destinoElementos);
		banderaNormal = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(banderaNormal, 92, 92, origenElementos, destinoElementos);
		modo1Victoria = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo1Victoria, 56, 96, origenElementos, destinoElementos);
		modo1Derrota = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo1Derrota, 60, 100, origenElementos, destinoElementos);
		modo2Victoria = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo2Victoria, 64, 104, origenElementos, destinoElementos);
		modo2Derrota = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo2Derrota, 68, 108, origenElementos, destinoElementos);
		modo2Vacio2 = new ImagenTexto(elementos, lienzoEscenario,
				fuenteElemento, destinoElemento);
		limites(modo2Vacio2, 52, 112, origenElementos, destinoElementos);

		// setTextos reads dstImg from the pieces built above, so it must come after the last
		// limites call.
		setTextos();
	}

	@Override
	public void setTextos()
	{
		// dstImg indexes 0 and 1 are used as horizontal values and indexes 2 and 3 as vertical
		// ones. Each textosAInsertar call passes one (x, y) pair per string, plus two more int
		// pairs per string and an alignment.
		super.setTextos();

		int xHor;

		// Horizontal middle of menuCDM. For example, if its left is 100 and its right is 300, xHor
		// is 100 + 200 / 2 = 200, and the caption is centered there 20 above the piece's top.
		xHor = menuCDM.dstImg[0] + (menuCDM.dstImg[1] - menuCDM.dstImg[0]) / 2;
		menuCDM.textosAInsertar(
				new String[] { getResources().getString(
						R.string.menuJuegoAyuda) }, new int[] { xHor,
						menuCDM.dstImg[2] - 20 }, new int[] { -1, 0 },
				new int[] { 27, 35 }, Paint.Align.CENTER);
		// The center spans from modo1Vacio's left edge to panelModo1's right edge. For example, if
		// those are 100 and 500, xHor is 300 and the caption sits 30 below modo1Vacio's bottom.
		xHor = modo1Vacio.dstImg[0]
				+ (panelModo1.dstImg[1] - modo1Vacio.dstImg[0]) / 2;
		modo1Vacio.textosAInsertar(
				new String[] { getResources().getString(R.string.modo1) },
				new int[] { xHor, modo1Vacio.dstImg[3] + 30 }, new int[] {
						-1, 0 }, new int[] { 27, 35 }, Paint.Align.CENTER);
		xHor = modo2Vacio.dstImg[0]
				+ (panelModo2.dstImg[1] - modo2Vacio.dstImg[0]) / 2;
		modo2Vacio.textosAInsertar(
				new String[] { getResources().getString(R.string.modo2) },
				new int[] { xHor, modo2Vacio.dstImg[3] + 30 }, new int[] {
						-1, 0 }, new int[] { 27, 35 }, Paint.Align.CENTER);
		// Caption lines below are stacked 25 apart: ajuste4 through ajusteD are 25, 50, ..., 250.
		int ajuste1 = 15;
		int ajuste2 = 10;
		int ajuste3 = 80;
		int ajuste4 = 25;
		int ajuste5 = 50;
		int ajuste6 = 75;
		int ajuste7 = 100;
		int ajuste8 = 125;
		int ajuste9 = 150;
		int ajusteA = 175;
		int ajusteB = 200;
		int ajusteC = 225;
		int ajusteD = 250;
		int xPantalla2Hor1 = posicionNormal.dstImg[0] - ajuste1;
		int yPantalla2Ver = posicionNormal.dstImg[3] + 40;
		int xPantalla2Hor2 = posicionNormal.dstImg[1] + ajuste2;
		// Despite its name, xPantalla2Hor4 is used as a y value (top + 80). The third to
		// thirteenth strings share x = right + 10 and step down 25 from there; for a top of 100
		// they sit at y = 180, 205, ..., 430.
		int xPantalla2Hor4 = posicionNormal.dstImg[2] + ajuste3;
		// The first two strings sit 15 left of the piece, at bottom + 40 and bottom + 70. Unlike
		// the other lines, their third and fourth int pairs start with 23 instead of 22.
		posicionNormal.textosAInsertar(new String[] {
				getResources().getString(R.string.posCerradaAyudaCdm),
				getResources().getString(R.string.posAbiertaAyudaCdm),
				getResources().getString(R.string.abrirPosicionAyudaCdm),
				getResources().getString(R.string.abrirPosicion2AyudaCdm),
				getResources().getString(R.string.abrirPosicion3AyudaCdm),
				getResources().getString(R.string.abrirPosicion4AyudaCdm),
				getResources().getString(R.string.abrirPosicion5AyudaCdm),
				getResources().getString(R.string.abrirPosicion6AyudaCdm),
				getResources().getString(R.string.abrirPosicion7AyudaCdm),
				getResources().getString(R.string.abrirPosicion8AyudaCdm),
				getResources().getString(R.string.abrirPosicion9AyudaCdm),
				getResources().getString(R.string.abrirPosicion10AyudaCdm),
				getResources().getString(R.string.abrirPosicion11AyudaCdm) },
				new int[] { xPantalla2Hor1, yPantalla2Ver, xPantalla2Hor1,
						yPantalla2Ver + 30, xPantalla2Hor2, xPantalla2Hor4,
						xPantalla2Hor2, xPantalla2Hor4 + ajuste4,
						xPantalla2Hor2, xPantalla2Hor4 + ajuste5,
						xPantalla2Hor2, xPantalla2Hor4 + ajuste6,
						xPantalla2Hor2, xPantalla2Hor4 + ajuste7,
						xPantalla2Hor2, xPantalla2Hor4 + ajuste8,
						xPantalla2Hor2, xPantalla2Hor4 + ajuste9,
						xPantalla2Hor2, xPantalla2Hor4 + ajusteA,
						xPantalla2Hor2, xPantalla2Hor4 + ajusteB,
						xPantalla2Hor2, xPantalla2Hor4 + ajusteC,
						xPantalla2Hor2, xPantalla2Hor4 + ajusteD }, new int[] {
						-1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0,
						-1, 0, -1, 0, -1, 0, -1, 0, -1, 0 }, new int[] { 23,
						35, 23, 35, 22, 35, 22, 35, 22, 35, 22, 35, 22, 35, 22,
						35, 22, 35, 22, 35, 22, 35, 22, 35, 22, 35 },
				Paint.Align.LEFT);
		// Center of posicionAbierta shifted 10 right; the caption goes 60 below its bottom.
		int xPantalla2Hor5 = posicionAbierta.dstImg[0]
				+ (posicionAbierta.dstImg[1] - posicionAbierta.dstImg[0]) / 2
				+ 10;
		posicionAbierta.textosAInsertar(new String[] { getResources()
				.getString(R.string.minasAlrededorAyudaCdm) }, new int[] {
				xPantalla2Hor5, posicionAbierta.dstImg[3] + 60 }, new int[] {
				-1, 0 }, new int[] { 24, 35 }, Paint.Align.CENTER);
		// The x comes from panelAvisoPulsado, but the y comes from posicionBandera's bottom, so
		// these six lines are stacked under that other piece.
		int xPantalla2Hor6 = panelAvisoPulsado.dstImg[0];
		int yPantalla2Ver4 = posicionBandera.dstImg[3] + 25;
		panelAvisoPulsado.textosAInsertar(new String[] {
				getResources().getString(R.string.ponerBanderaAyudaCdm),
				getResources().getString(R.string.ponerBandera2AyudaCdm),
				getResources().getString(R.string.ponerBandera3AyudaCdm),
				getResources().getString(R.string.ponerBandera4AyudaCdm),
				getResources().getString(R.string.ponerBandera5AyudaCdm),
				getResources().getString(R.string.ponerBandera6AyudaCdm) },
				new int[] { xPantalla2Hor6, yPantalla2Ver4, xPantalla2Hor6,
						yPantalla2Ver4 + 25, xPantalla2Hor6,
						yPantalla2Ver4 + ajuste5, xPantalla2Hor6,
						yPantalla2Ver4 + ajuste6, xPantalla2Hor6,
						yPantalla2Ver4 + ajuste7, xPantalla2Hor6,
						yPantalla2Ver4 + ajuste8 }, new int[] { -1, 0, -1, 0,
						-1, 0, -1, 0, -1, 0, -1, 0 }, new int[] { 22, 35, 22,
						35, 22, 35, 22, 35, 22, 35, 22, 35 }, Paint.Align.LEFT);
		int xPantalla2Hor7 = banderaNormal.dstImg[0];
		int yPantalla2Ver5 = banderaPreBandera.dstImg[3] + 25;
		banderaPreBandera.textosAInsertar(new String[] {
				getResources().getString(R.string.quitarBanderaAyudaCdm),
				getResources().getString(R.string.quitarBandera2AyudaCdm),
				getResources().getString(R.string.quitarBandera3AyudaCdm),
				getResources().getString(R.string.quitarBandera4AyudaCdm) },
				new int[] { xPantalla2Hor7, yPantalla2Ver5, xPantalla2Hor7,
						yPantalla2Ver5 + 25, xPantalla2Hor7,
						yPantalla2Ver5 + ajuste5, xPantalla2Hor7,
						yPantalla2Ver5 + ajuste6 }, new int[] { -1, 0, -1, 0,
						-1, 0, -1, 0 }, new int[] { 22, 35, 22, 35, 22, 35,
						22, 35 }, Paint.Align.LEFT);
		// The first string is placed at left + 121, bottom + 25. The other five are at left − 15,
		// starting at top + 40 and stepping 25.
		int xPantalla3Hor1 = modo1Victoria.dstImg[0] + 121;
		int yPantalla3Ver = modo1Victoria.dstImg[3] + 25;
		int xPantalla3Hor2 = modo1Victoria.dstImg[0] - ajuste1;
		int yPantalla3Ver2 = modo1Victoria.dstImg[2] + 40;
		// With RIGHT alignment, each x is where its line ends, so lines two to six end 15 left of
		// the piece.
		modo1Victoria.textosAInsertar(
				new String[] {
						getResources()
								.getString(R.string.ultimaAbiertaAyudaCdm),
						getResources().getString(R.string.modo1JugarAyudaCdm),
						getResources().getString(
								R.string.modo1Jugar2AyudaCdm),
						getResources().getString(
								R.string.modo1Jugar3AyudaCdm),
						getResources().getString(R.string.modo1GanarAyudaCdm),
						getResources().getString(R.string.modo1Ganar2AyudaCdm) },
				new int[] { xPantalla3Hor1, yPantalla3Ver, xPantalla3Hor2,
						yPantalla3Ver2, xPantalla3Hor2, yPantalla3Ver2 + 25,
						xPantalla3Hor2, yPantalla3Ver2 + ajuste5,
						xPantalla3Hor2, yPantalla3Ver2 + ajuste6,
						xPantalla3Hor2, yPantalla3Ver2 + ajuste7 }, new int[] {
						-1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0 }, new int[] {
						22, 35, 22, 35, 22, 35, 22, 35, 22, 35, 22, 35 },
				Paint.Align.RIGHT);
		int xPantalla3Hor3 = modo1Derrota.dstImg[0];
		int yPantalla3Ver3 = modo1Derrota.dstImg[3] + 25;
		int xPantalla3Hor4 = modo1Derrota.dstImg[1] + ajuste2 + ajuste2;
		int yPantalla3Ver4 = modo1Derrota.dstImg[2] + 40;
		modo1Derrota.textosAInsertar(
				new String[] {
						getResources().getString(R.string.minaPisadaAyudaCdm),
						getResources().getString(R.string.perder2AyudaCdm),
						getResources().getString(R.string.perder3AyudaCdm) },
				new int[] { xPantalla3Hor3, yPantalla3Ver3, xPantalla3Hor4,
						yPantalla3Ver4, xPantalla3Hor4, yPantalla3Ver4 + 25 },
				new int[] { -1, 0, -1, 0, -1, 0 }, new int[] { 22, 35, 22, 35,
						22, 35 }, Paint.Align.LEFT);
		// The names do not match the positions array: the first string goes to (left − 10, top +
		// 55) and the second to (right − 10, bottom + 25).
		int xPantalla4Hor1 = modo2Vacio2.dstImg[0] - ajuste2;
		int xPantalla4Hor2 = modo2Vacio2.dstImg[2] + 55;
		int yPantalla4Ver = modo2Vacio2.dstImg[1] - ajuste2;
		int yPantalla4Ver2 = modo2Vacio2.dstImg[3] + 25;
		modo2Vacio2.textosAInsertar(
				new String[] {
						getResources().getString(
								R.string.casillaSalidaAyudaCdm),
						getResources().getString(
								R.string.casillaLlegadaAyudaCdm) }, new int[] {
						xPantalla4Hor1, xPantalla4Hor2, yPantalla4Ver,
						yPantalla4Ver2 }, new int[] { -1, 0, -1, 0 }, new int[] {
						22, 35, 22, 35 }, Paint.Align.RIGHT);
		// The x comes from modo2Victoria's left + 20, while the y starts at modo2Derrota's bottom
		// + 25; four lines are stacked 25 apart.
		int xPantalla4Hor3 = modo2Victoria.dstImg[0] + 20;
		int yPantalla4Ver3 = modo2Derrota.dstImg[3] + 25;
		modo2Derrota.textosAInsertar(
				new String[] {
						getResources().getString(R.string.modo2JugarAyudaCdm),
						getResources().getString(
								R.string.modo2Jugar2AyudaCdm),
						getResources().getString(R.string.modo2GanarAyudaCdm),
						getResources().getString(R.string.perderAyudaCdm) },
				new int[] { xPantalla4Hor3, yPantalla4Ver3, xPantalla4Hor3,
						yPantalla4Ver3 + 25, xPantalla4Hor3,
						yPantalla4Ver3 + ajuste5, xPantalla4Hor3,
						yPantalla4Ver3 + ajuste6 }, new int[] { -1, 0, -1, 0,
						-1, 0, -1, 0 }, new int[] { 22, 35, 22, 35, 22, 35,
						22, 35 }, Paint.Align.LEFT);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The superclass draws first, then the selected screen paints over lienzoEscenario.
		super.onDraw(canvas);

		switch (pantallaActual)
		{
		case 1:
			dibujaAyuda1();
			break;
		case 2:
			dibujaAyuda2();
			break;
		case 3:
			dibujaAyuda3();
			break;
		default:
			// Pantalla desconocida: se vuelve a la primera sin volcar el escenario
			dibujaAyuda1();
			pantallaActual = 1;
			return;
		}

		// Runs only for screens 1 to 3. It copies the src region of escenario into dst on the
		// view's canvas after the screen has been painted.
		canvas.drawBitmap(escenario, src, dst, null);
	}

	/**
	 * Dibuja cuadros de texto explicativo sobre para que me sirve o que es el
	 * modo de "Menu", "Modo1" y "Modo2".
	 */
	private void dibujaAyuda1()
	{
		// Of the seven pieces for this screen, only menuCDM, modo1Vacio and modo2Vacio received
		// captions in setTextos.
		menuCDM.dibuja(letras, marco);
		aMenuInicio.dibuja(letras, marco);
		aMenuJuego.dibuja(letras, marco);
		panelModo1.dibuja(letras, marco);
		panelModo2.dibuja(letras, marco);
		modo1Vacio.dibuja(letras, marco);
		modo2Vacio.dibuja(letras, marco);

		// marco is reconfigured only after every dibuja call that received it, so the dots, lines
		// and arrowheads below are solid blue with a 2-wide stroke.
		marco.setStyle(Style.FILL);
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);
		int xFlecha = menuCDM.dstImg[0] + 40;
		int xFlechaTextoMenu = aMenuInicio.dstImg[0] + (aMenuInicio.dstImg[1] - aMenuInicio.dstImg[0]) / 2;
		int xFlechaTextoModo1 = panelModo1.dstImg[0] + 28;
		int xFlechaTextoModo2 = panelModo2.dstImg[0] + 28;
		int yFlecha = menuCDM.dstImg[3] - 7;
		int yFlecha2 = yFlecha + 40;
		// yFlecha3b is halfway between panelModo1's bottom and menuCDM's top. For example, with
		// 200 and 300 it is 250.
		int yFlecha3 = panelModo1.dstImg[3] - 3;
		int yFlecha3b = panelModo1.dstImg[3]
				+ (menuCDM.dstImg[2] - panelModo1.dstImg[3]) / 2;
		int yFlecha4 = panelModo2.dstImg[3] - 3;
		int yFlecha4b = aMenuJuego.dstImg[2] + 3;
		// A 4-radius dot at menuCDM's left + 40 starts a 40-long line downward. Each drawVertices
		// call passes 6 floats, which is three vertices forming one triangle. Here the tip is at
		// (x, yFlecha2) and the base corners are at (x ± 10, yFlecha2 − 15), giving an arrowhead
		// that points down.
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha, yFlecha2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[] {
				xFlecha, yFlecha2, xFlecha - 10, yFlecha2 - 15,
				xFlecha + 10, yFlecha2 - 15 }, 0, null, 0, new int[] {
				Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE,
				Color.BLUE }, 0, null, 0, 0, marco);
		// yFlecha is reused for aMenuInicio's bottom − 7. The path runs across at yFlecha2 to
		// aMenuInicio's middle, then up to an arrowhead whose base lies 15 below its tip, so it
		// points up.
		yFlecha = aMenuInicio.dstImg[3] - 7;
		lienzoEscenario.drawLine(xFlecha, yFlecha2, xFlechaTextoMenu, yFlecha2,
				marco);
		lienzoEscenario.drawLine(xFlechaTextoMenu, yFlecha2, xFlechaTextoMenu,
				yFlecha, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[] {
				xFlechaTextoMenu, yFlecha, xFlechaTextoMenu - 10, yFlecha + 15,
				xFlechaTextoMenu + 10, yFlecha + 15 }, 0, null, 0, new int[] {
				Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE,
				Color.BLUE }, 0, null, 0, 0, marco);
		// From panelModo1 (left + 28), a line drops to yFlecha3b and then runs across to
		// panelModo2's x.
		lienzoEscenario.drawCircle(xFlechaTextoModo1, yFlecha3, 4, marco);
		lienzoEscenario.drawLine(xFlechaTextoModo1, yFlecha3, xFlechaTextoModo1,
				yFlecha3b, marco);
		lienzoEscenario.drawLine(xFlechaTextoModo1, yFlecha3b,
				xFlechaTextoModo2, yFlecha3b, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[] {
				xFlechaTextoModo1, yFlecha3b, xFlechaTextoModo1 - 10,
				yFlecha3b - 15, xFlechaTextoModo1 + 10, yFlecha3b - 15 }, 0,
				null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);
		// This head has its base 15 to the left of the tip, so it points right at the end of the
		// horizontal run.
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[] {
				xFlechaTextoModo2, yFlecha3b, xFlechaTextoModo2 - 15,
				yFlecha3b - 10, xFlechaTextoModo2 - 15, yFlecha3b + 10 }, 0,
				null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);
		// From panelModo2, a line runs to 3 below aMenuJuego's top and ends in a head with its
		// base above the tip.
		lienzoEscenario.drawCircle(xFlechaTextoModo2, yFlecha4, 4, marco);
		lienzoEscenario.drawLine(xFlechaTextoModo2, yFlecha4, xFlechaTextoModo2,
				yFlecha4b, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[] {
				xFlechaTextoModo2, yFlecha4b, xFlechaTextoModo2 - 10,
				yFlecha4b - 15, xFlechaTextoModo2 + 10, yFlecha4b - 15 }, 0,
				null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);
	}

	/**
	 * Screen 2: a title at (50, 50), the seven position and flag pieces, and seven blue arrows
	 * measured from posicionNormal and posicionAbierta.
	 */
	private void dibujaAyuda2()
	{
		// letras is reset here because the other screens leave different size and alignment
		// settings in the shared paint.
		letras.setColor(Color.BLUE);
		letras.setTextSize(40);
		letras.setTextAlign(Align.LEFT);

		lienzoEscenario.drawText(
				getResources().getString(R.string.comoJugarAyudaCdm), 50, 50,
				letras);

		panelAvisoPulsado.dibuja(letras, marco);
		posicionNormal.dibuja(letras, marco);
		posicionAbierta.dibuja(letras, marco);
		posicionPreBandera.dibuja(letras, marco);
		posicionBandera.dibuja(letras, marco);
		banderaPreBandera.dibuja(letras, marco);

		banderaNormal.dibuja(letras, marco);

		marco.setStyle(Style.FILL);
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);

		// Arrow 1 runs down from 13 above to 20 below posicionNormal's bottom.
		int xFlecha = posicionNormal.dstImg[0] + 15;
		int yFlecha = posicionNormal.dstImg[3] - 13;
		int yFlecha2 = posicionNormal.dstImg[3] + 20;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha, yFlecha2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2, xFlecha - 10,
						yFlecha2 - 15, xFlecha + 10, yFlecha2 - 15 }, 0, null,
				0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE }, 0, null, 0, 0, marco);

		// Arrow 2 keeps posicionNormal's x but uses posicionAbierta's top. It runs from top + 13
		// up to top − 20, and its base is at +15, so it points up.
		yFlecha = posicionAbierta.dstImg[2] + 13;
		yFlecha2 = posicionAbierta.dstImg[2] - 20;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha, yFlecha2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2, xFlecha - 10,
						yFlecha2 + 15, xFlecha + 10, yFlecha2 + 15 }, 0, null,
				0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE }, 0, null, 0, 0, marco);

		// Arrow 3 runs down from posicionAbierta's top + 56 to its bottom + 30.
		yFlecha = posicionAbierta.dstImg[2] + 56;
		yFlecha2 = posicionAbierta.dstImg[3] + 30;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha, yFlecha2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2, xFlecha - 10,
						yFlecha2 - 15, xFlecha + 10, yFlecha2 - 15 },
				0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);

		// Arrow 4 repeats arrow 3, 30 further right (left + 45).
		xFlecha += 30;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha, yFlecha2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2, xFlecha - 10,
						yFlecha2 - 15, xFlecha + 10, yFlecha2 - 15 },
				0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);

		xFlecha += 65;
		// Arrows 5 to 7 start at bottom − 26 and are 56 long, so they end at bottom + 30, level
		// with arrows 3 and 4. Their x values are posicionNormal's left + 110, + 140 and + 170.
		yFlecha2 = posicionAbierta.dstImg[3] - 26;
		lienzoEscenario.drawCircle(xFlecha, yFlecha2, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha2, xFlecha, yFlecha2 + 56, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2 + 56, xFlecha - 10,
						yFlecha2 + 56 - 15, xFlecha + 10, yFlecha2 + 56 - 15 },
				0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);

		xFlecha += 30;
		lienzoEscenario.drawCircle(xFlecha, yFlecha2, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha2, xFlecha, yFlecha2 + 56, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2 + 56, xFlecha - 10,
						yFlecha2 + 56 - 15, xFlecha + 10, yFlecha2 + 56 - 15 },
				0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);

		xFlecha += 30;
		lienzoEscenario.drawCircle(xFlecha, yFlecha2, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha2, xFlecha, yFlecha2 + 56, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6,
				new float[] { xFlecha, yFlecha2 + 56, xFlecha - 10,
						yFlecha2 + 56 - 15, xFlecha + 10, yFlecha2 + 56 - 15 },
				0, null, 0, new int[] { Color.BLUE, Color.BLUE, Color.BLUE,
						Color.BLUE, Color.BLUE, Color.BLUE }, 0, null, 0, 0,
				marco);
	}

	/**
	 * Screen 3: a title, two centered headings, the five win, lose and path pieces, and connector
	 * lines with dots but no arrowheads.
	 */
	private void dibujaAyuda3()
	{
		letras.setColor(Color.BLUE);
		letras.setTextSize(45);
		letras.setTextAlign(Align.LEFT);

		lienzoEscenario.drawText(
				getResources().getString(R.string.ganarPerderAyudaCdm), 50, 50,
				letras);

		letras.setTextAlign(Align.CENTER);
		letras.setTextSize(35);

		// With CENTER alignment, x = 640 is the middle of a 1280 width. The headings are at y = 80
		// and y = 380.
		lienzoEscenario.drawText(
				getResources().getString(R.string.limpiarElCampoAyudaCdm),
				1280 / 2, 80, letras);
		lienzoEscenario.drawText(
				getResources().getString(R.string.abrirElCaminoAyudaCdm),
				1280 / 2, 380, letras);

		modo1Victoria.dibuja(letras, marco);
		modo1Derrota.dibuja(letras, marco);
		modo2Victoria.dibuja(letras, marco);
		modo2Derrota.dibuja(letras, marco);
		modo2Vacio2.dibuja(letras, marco);

		marco.setStyle(Style.FILL);
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);

		// A dot at modo1Victoria's left + 143 on its bottom; the line runs 40 down, then 200 left.
		int xFlecha = modo1Victoria.dstImg[0] + 143;
		int yFlecha = modo1Victoria.dstImg[3];
		int yFlecha2 = yFlecha + 40;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha, yFlecha2, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha2, xFlecha - 200, yFlecha2,
				marco);

		xFlecha = modo1Derrota.dstImg[0];
		// The connector steps 15 left, then runs vertically to yFlecha2, which still holds
		// modo1Victoria's bottom + 40. It then goes 200 right, so both modo1 connectors meet the
		// same horizontal level.
		yFlecha = modo1Derrota.dstImg[2] + 11;
		int xFlecha2 = xFlecha - 15;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha2, yFlecha, marco);
		lienzoEscenario.drawLine(xFlecha2, yFlecha, xFlecha2, yFlecha2, marco);
		lienzoEscenario.drawLine(xFlecha2, yFlecha2, xFlecha2 + 200, yFlecha2,
				marco);

		// From modo2Vacio2's left edge at top + 66, a line runs 200 to the left.
		xFlecha = modo2Vacio2.dstImg[0];
		yFlecha = modo2Vacio2.dstImg[2] + 66;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha - 200, yFlecha,
				marco);

		// From the right edge at the same height, the line goes 10 right, down to bottom + 40,
		// then 100 left.
		xFlecha = modo2Vacio2.dstImg[1];
		yFlecha = modo2Vacio2.dstImg[2] + 66;
		xFlecha2 = xFlecha + 10;
		yFlecha2 = modo2Vacio2.dstImg[3] + 40;
		lienzoEscenario.drawCircle(xFlecha, yFlecha, 4, marco);
		lienzoEscenario.drawLine(xFlecha, yFlecha, xFlecha2, yFlecha, marco);
		lienzoEscenario.drawLine(xFlecha2, yFlecha, xFlecha2, yFlecha2, marco);
		lienzoEscenario.drawLine(xFlecha2, yFlecha2, xFlecha2 - 100, yFlecha2,
				marco);
	}
}
