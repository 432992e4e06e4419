/*
 * Builds and paints three pages of captioned pictures. The first links its pictures with blue
 * lines, dots and arrow heads, and the second and third each add a title and a message above their
 * pictures. agregaElements loads this page set's origin and destination tables, creates each
 * ImagenTexto and positions it with limites, then calls setTextos, which places every caption from
 * the dstImg bounds of the already positioned pictures. onDraw picks the page from pantallaActual,
 * paints it onto lienzoEscenario and then copies escenario to the view canvas. The paints letras
 * and marco are shared by all pictures, and the settings each page gives them stay in effect
 * afterwards.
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

public class InstruccionesTERVista extends InstruccionesGENVista {
	private static final String CLASS_LOG = "InstruccionesTERVista.";
	// Datos de control de imagenes
	ImagenTexto menuAyuda1;
	ImagenTexto salirMenuAyuda1;
	ImagenTexto salirJuegoAyuda1;
	ImagenTexto modo1TableroVacioAyuda1;
	ImagenTexto modo2TableroVacioAyuda1;
	ImagenTexto modo1PanelInfAyuda1;
	ImagenTexto modo2PanelInfAyuda1;

	/**
	 * Pictures of the second page, drawn by dibujaAyuda2.
	 */
	ImagenTexto modo1TableroVacio;
	ImagenTexto modo1VictoriaHorizontal;
	ImagenTexto modo1VictoriaVertical;
	ImagenTexto modo1VictoriaDiagonal;
	ImagenTexto modo1Tablas;
	/**
	 * Pictures of the third page, drawn by dibujaAyuda3. The remaining fields above belong to the
	 * first page.
	 */
	ImagenTexto modo2TableroVacio;
	ImagenTexto modo2VictoriaHorizontal;
	ImagenTexto modo2VictoriaVertical;
	ImagenTexto modo2VictoriaDiagonal;
	ImagenTexto modo2FichasColocadasT;
	ImagenTexto modo2FichasColocadasI;
	ImagenTexto modo2FichaPulsada;

	/** Constructor */
	public InstruccionesTERVista(Context context, Preferencias preferencias, BotonPulsado botonPulsado) {
		super(context, preferencias, botonPulsado);
		// Every ImagenTexto built in agregaElements is created from this.elementos, so the map
		// must be loaded before those objects are created.
		this.elementos = cargaMapa(R.raw.origen_ayuda_ter);
	}

	@Override
	public void agregaElements() {
		// The limites calls below read origenElementos and destinoElementos, so both tables are
		// loaded before any picture is created.
		origenElementos = getResources().getIntArray(R.array.origen_ayuda_ter);
		destinoElementos = getResources().getIntArray(R.array.destino_ayuda_ter);
		posCajones = getResources().getIntArray(R.array.posDestinosTer);

		super.agregaElements();

		// Ayuda1
		menuAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // - MenuAyuda1
		// Each picture gets one number paired with origenElementos and one paired with
		// destinoElementos, all multiples of 4. The first number can repeat: 84 is used by both
		// mode-1 boards and 88 by both mode-2 boards, and only their destination numbers differ.
		limites(menuAyuda1, 24, 40, origenElementos, destinoElementos);
		salirMenuAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // SalirMenuAyuda1
		limites(salirMenuAyuda1, 44, 44, origenElementos, destinoElementos);
		salirJuegoAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // SalirJuegoAyuda1
		limites(salirJuegoAyuda1, 40, 48, origenElementos, destinoElementos);
		modo1TableroVacioAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1TableroVacioAyuda1
		limites(modo1TableroVacioAyuda1, 84, 52, origenElementos, destinoElementos);
		modo2TableroVacioAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2TableroVacioAyuda1
		limites(modo2TableroVacioAyuda1, 88, 60, origenElementos, destinoElementos);
		modo1PanelInfAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1PanelInfAyuda1
		limites(modo1PanelInfAyuda1, 28, 56, origenElementos, destinoElementos);
		modo2PanelInfAyuda1 = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2PanelInfAyuda1
		limites(modo2PanelInfAyuda1, 32, 64, origenElementos, destinoElementos);

		// Ayuda2
		modo1TableroVacio = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1TableroVacio
		limites(modo1TableroVacio, 84, 68, origenElementos, destinoElementos);
		modo1VictoriaHorizontal = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1VictoriaHorizontal
		limites(modo1VictoriaHorizontal, 48, 72, origenElementos, destinoElementos);
		modo1VictoriaVertical = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1VictoriaVertical
		limites(modo1VictoriaVertical, 52, 76, origenElementos, destinoElementos);
		modo1VictoriaDiagonal = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1VictoriaDiagonal
		limites(modo1VictoriaDiagonal, 56, 80, origenElementos, destinoElementos);
		modo1Tablas = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo1Tablas
		limites(modo1Tablas, 60, 84, origenElementos, destinoElementos);

		// Ayuda3
		modo2TableroVacio = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2TableroVacio
		limites(modo2TableroVacio, 88, 88, origenElementos, destinoElementos);
		modo2VictoriaHorizontal = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2VictoriaHorizontal
		limites(modo2VictoriaHorizontal, 64, 104, origenElementos, destinoElementos);
		modo2VictoriaVertical = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2VictoriaVertical
		limites(modo2VictoriaVertical, 68, 108, origenElementos, destinoElementos);
		modo2VictoriaDiagonal = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2VictoriaDiagonal
		limites(modo2VictoriaDiagonal, 72, 112, origenElementos, destinoElementos);
		modo2FichasColocadasT = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2FichasColocadasT
		limites(modo2FichasColocadasT, 76, 96, origenElementos, destinoElementos);
		modo2FichasColocadasI = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2FichasColocadasI
		limites(modo2FichasColocadasI, 36, 100, origenElementos, destinoElementos);
		modo2FichaPulsada = new ImagenTexto(this.elementos, lienzoEscenario, fuenteElemento, destinoElemento); // Modo2FichaPulsada
		limites(modo2FichaPulsada, 80, 92, origenElementos, destinoElementos);

		// Runs last because every caption position in setTextos is computed from the dstImg of
		// pictures positioned above.
		setTextos();
	}

	@Override
	public void setTextos() {
		super.setTextos();

		int ix;
		int iy;
		// menuAyuda1
		ix = menuAyuda1.dstImg[0] + ((menuAyuda1.dstImg[1] - menuAyuda1.dstImg[0])/2);
		iy = menuAyuda1.dstImg[2] - 20;
		// Each caption array holds one x,y pair per string, and the two following arrays likewise
		// hold one pair per string.
		menuAyuda1.textosAInsertar(new String[]{getResources().getString(R.string.menuJuegoAyuda)},
				new int[] {ix, iy}, new int[] {-1, 0}, new int[]{27, 35}, Paint.Align.CENTER);
		// modo1TableroVacioAyuda1
		ix = modo1TableroVacioAyuda1.dstImg[0] + ((modo1PanelInfAyuda1.dstImg[1] - modo1TableroVacioAyuda1.dstImg[0])/2);
		iy = modo1TableroVacioAyuda1.dstImg[3] + 30;
		modo1TableroVacioAyuda1.textosAInsertar(new String[]{getResources().getString(R.string.modo1)},
				new int[] {ix, iy}, new int[] {-1, 0}, new int[]{27, 35}, Paint.Align.CENTER);
		// modo2TableroVacioAyuda1
		ix = modo2TableroVacioAyuda1.dstImg[0] + ((modo2PanelInfAyuda1.dstImg[1] - modo2TableroVacioAyuda1.dstImg[0])/2);
		iy = modo2TableroVacioAyuda1.dstImg[3] + 30;
		modo2TableroVacioAyuda1.textosAInsertar(new String[]{getResources().getString(R.string.modo2)},
				new int[] {ix, iy}, new int[] {-1, 0}, new int[]{27, 35}, Paint.Align.CENTER);
		// modo1TableroVacio
		ix = modo1TableroVacio.dstImg[1] + 5;
		iy = modo1TableroVacio.dstImg[2] + 100;
		modo1TableroVacio.textosAInsertar(new String[]{
					getResources().getString(R.string.colocarAyudaTer),
					getResources().getString(R.string.fichaAyudaTer),
					getResources().getString(R.string.casillaAyudaTer)},
				new int[] {ix, iy, ix, iy+30, ix, iy+60},
				new int[] {-1, 0, -1, 0, -1, 0},
				new int[]{20, 35, 20, 35, 20, 35}, Paint.Align.LEFT);
		// modo1VictoriaHorizontal
		ix = modo1VictoriaHorizontal.dstImg[0];
		iy = modo1VictoriaHorizontal.dstImg[2] - 20;
		modo1VictoriaHorizontal.textosAInsertar(new String[]{		
				getResources().getString(R.string.filaAyudaTer)},
			new int[] {ix, iy},
			new int[] {-1, 0},
			new int[]{20, 35}, Paint.Align.LEFT);
		// modo1VictoriaVertical
		ix = modo1VictoriaVertical.dstImg[0];
		iy = modo1VictoriaVertical.dstImg[2] - 20;
		modo1VictoriaVertical.textosAInsertar(new String[]{		
				getResources().getString(R.string.columnaAyudaTer)},
			new int[] {ix, iy},
			new int[] {-1, 0},
			new int[]{20, 35}, Paint.Align.LEFT);
		// modo1VictoriaDiagonal
		ix = modo1VictoriaDiagonal.dstImg[0];
		iy = modo1VictoriaDiagonal.dstImg[2] - 20;
		modo1VictoriaDiagonal.textosAInsertar(new String[]{		
				getResources().getString(R.string.diagonalAyudaTer)},
			new int[] {ix, iy},
			new int[] {-1, 0},
			new int[]{20, 35}, Paint.Align.LEFT);
		// modo1Tablas
		ix = modo1Tablas.dstImg[1] + 5;
		iy = modo1Tablas.dstImg[2] + 60;
		modo1Tablas.textosAInsertar(new String[]{
					getResources().getString(R.string.tablasModo1AyudaTer),
					getResources().getString(R.string.tablasModo1AyudaTer2),
					getResources().getString(R.string.tablasModo1AyudaTer3),
					getResources().getString(R.string.tablasModo1AyudaTer4) },
				new int[] {ix, iy, ix, iy+30, ix, iy+60, ix, iy+90},
				new int[] {-1, 0, -1, 0, -1, 0, -1, 0},
				new int[]{20, 35, 20, 35, 20, 35, 20, 35}, Paint.Align.LEFT);
		// modo2TableroVacio
		ix = modo2TableroVacio.dstImg[0];
		// Two lines under the board start 20 below its bottom edge and are spaced 20 apart.
		iy = modo2TableroVacio.dstImg[3] + 20;
		// The ix and iy set above are reused for modo2FichaPulsada's three lines at iy+40, iy+60
		// and iy+80. Those lines continue this column below these two, so this block has to stay
		// ahead of that one.
		modo2TableroVacio.textosAInsertar(new String[]{
					getResources().getString(R.string.ponerFichasModo2AyudaTer1),
					getResources().getString(R.string.ponerFichasModo2AyudaTer2) },
				new int[] {ix, iy, ix, iy+20},
				new int[] {-1, 0, -1, 0},
				new int[]{20, 35, 20, 35}, Paint.Align.LEFT);
		// modo2FichaPulsada
		modo2FichaPulsada.textosAInsertar(new String[]{
					getResources().getString(R.string.ponerFichasModo2AyudaTer3),
					getResources().getString(R.string.ponerFichasModo2AyudaTer4),
					getResources().getString(R.string.ponerFichasModo2AyudaTer5) },
				new int[] {ix, iy+40, ix, iy+60, ix, iy+80},
				new int[] {-1, 0, -1, 0, -1, 0},
				new int[]{20, 35, 20, 35, 20, 35}, Paint.Align.LEFT);
		// modo2VictoriaHorizontal
		ix = modo2VictoriaHorizontal.dstImg[0];
		iy = modo2VictoriaHorizontal.dstImg[2] - 12;
		modo2VictoriaHorizontal.textosAInsertar(new String[]{
					getResources().getString(R.string.filaAyudaTer)},
				new int[] {ix, iy},
				new int[] {-1, 0},
				new int[]{20, 35}, Paint.Align.LEFT);
		// modo2VictoriaVertical
		ix = modo2VictoriaVertical.dstImg[0];
		// No new iy is set here, so the caption shares the horizontal picture's line.
		modo2VictoriaVertical.textosAInsertar(new String[]{
					getResources().getString(R.string.columnaAyudaTer)},
				new int[] {ix, iy},
				new int[] {-1, 0},
				new int[]{20, 35}, Paint.Align.LEFT);
		// modo2VictoriaDiagonal
		ix = modo2VictoriaDiagonal.dstImg[0];
		modo2VictoriaDiagonal.textosAInsertar(new String[]{
					getResources().getString(R.string.diagonalAyudaTer)},
				new int[] {ix, iy},
				new int[] {-1, 0},
				new int[]{20, 35}, Paint.Align.LEFT);
		// modo2FichasColocadasT
		ix = modo2FichasColocadasT.dstImg[0];
		// This ix and iy are reused for modo2FichasColocadasI, whose two lines follow at iy+40 and
		// iy+60 beneath the two lines placed here.
		iy = modo2FichasColocadasT.dstImg[3] + 20;
		modo2FichasColocadasT.textosAInsertar(new String[]{
					getResources().getString(R.string.limiteJugadasAyudaTer),
					getResources().getString(R.string.limiteJugadasAyudaTer2) },
				new int[] {ix, iy, ix, iy+20},
				new int[] {-1, 0, -1, 0},
				new int[]{20, 35, 20, 35}, Paint.Align.LEFT);
		// modo2FichasColocadasI
		modo2FichasColocadasI.textosAInsertar(new String[]{
					getResources().getString(R.string.limiteJugadasAyudaTer3),
					getResources().getString(R.string.limiteJugadasAyudaTer4) },
				new int[] {ix, iy+40, ix, iy+60},
				new int[] {-1, 0, -1, 0},
				new int[]{20, 35, 20, 35}, Paint.Align.LEFT);
	}

	/** Manejo del evento Redibuja */
	protected void onDraw(Canvas canvas) {
		// The parent draws first, and the page chosen below paints over it on lienzoEscenario.
		super.onDraw(canvas);

		// Values 1 to 3 select a page. Any other value is reset to 1.
		switch (pantallaActual) {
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

        // Copies the src area of escenario into the dst area of the view canvas, scaling as
        // needed. This only happens for a valid page.
        canvas.drawBitmap(escenario, src, dst, null);
	}


	/** Método para Dibujar Ayuda1 */
	private void dibujaAyuda1() {
		menuAyuda1.dibuja(letras, marco);
		salirMenuAyuda1.dibuja(letras, marco);
		salirJuegoAyuda1.dibuja(letras, marco);
		modo1TableroVacioAyuda1.dibuja(letras, marco);
		modo2TableroVacioAyuda1.dibuja(letras, marco);
		modo1PanelInfAyuda1.dibuja(letras, marco);
		modo2PanelInfAyuda1.dibuja(letras, marco);

		// Dibujo líneas y punteros
		marco.setStyle(Paint.Style.FILL);
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);
		
		int x1 = menuAyuda1.dstImg[0] + 40;
		int y1 = menuAyuda1.dstImg[3] - 7;
		lienzoEscenario.drawCircle(x1, y1, 4, marco);
		int y2 = y1 + 40;
		lienzoEscenario.drawLine(x1, y1, x1, y2, marco);
		// Dibujo flecha abajo
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, 
				new float[]{x1,y2, x1-10,y2-15, x1+10,y2-15}, 0, null, 0, 
	        		new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
	        		0, null, 0, 0, marco);
		
		// x3 is the horizontal centre of salirMenuAyuda1. The connector runs across at y2 and then
		// vertically to 7 above that picture's bottom.
		int x3 = salirMenuAyuda1.dstImg[0] + (salirMenuAyuda1.dstImg[1]-salirMenuAyuda1.dstImg[0])/2;
		int y3 = salirMenuAyuda1.dstImg[3] - 7;
		lienzoEscenario.drawLine(x1, y2, x3, y2, marco);
		lienzoEscenario.drawLine(x3, y2, x3, y3, marco);
		// Dibujo flecha arriba
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, 
				new float[]{x3,y3, x3-10,y3+15, x3+10,y3+15}, 0, null, 0, 
	        		new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
	        		0, null, 0, 0, marco);
		
		// Dibujo otras líneas
		int x4 = modo1PanelInfAyuda1.dstImg[0] + 28;
		// Second connector: a dot just above the bottom of modo1PanelInfAyuda1. y5 is halfway
		// between that bottom and the menu picture's top, so a bottom of 500 and a top of 600 give
		// 550.
		int y4 = modo1PanelInfAyuda1.dstImg[3] - 3;
		int y5 = modo1PanelInfAyuda1.dstImg[3] + (menuAyuda1.dstImg[2] - modo1PanelInfAyuda1.dstImg[3])/2;
		int x5 = modo2PanelInfAyuda1.dstImg[0] + 28;
		lienzoEscenario.drawCircle(x4, y4, 4, marco);
		lienzoEscenario.drawLine(x4, y4, x4, y5, marco);
		lienzoEscenario.drawLine(x4, y5, x5, y5, marco);
		// Dibujo flecha
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, 
				new float[]{x4,y5, x4-10,y5-15, x4+10,y5-15}, 0, null, 0, 
	        		new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
	        		0, null, 0, 0, marco);
		// Dibujo flecha
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, 
				new float[]{x5,y5, x5-15,y5-10, x5-15,y5+10}, 0, null, 0, 
	        		new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
	        		0, null, 0, 0, marco);
		
		// Third connector: x6 equals x5, and it runs from a dot at the bottom of
		// modo2PanelInfAyuda1 to 3 below the top of salirJuegoAyuda1, ending in a down arrow.
		int x6 = modo2PanelInfAyuda1.dstImg[0] + 28;
		int y6 = modo2PanelInfAyuda1.dstImg[3] - 3;
		int y7 = salirJuegoAyuda1.dstImg[2] + 3;
		lienzoEscenario.drawCircle(x6, y6, 4, marco);
		lienzoEscenario.drawLine(x6, y6, x6, y7, marco);
		// Dibujo flecha
		lienzoEscenario.drawVertices(Canvas.VertexMode.TRIANGLES, 6, 
				new float[]{x6,y7, x6-10,y7-15, x6+10,y7-15}, 0, null, 0, 
	        		new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
	        		0, null, 0, 0, marco);
	}

	/** Método para Dibujar Ayuda2 */
	private void dibujaAyuda2() {
		// Título de esta pantalla imagen
		int y = 50;

    	// Title at (50,50) in blue at size 45. The size then drops to 27 for the message, and
    	// letras keeps blue, 27 and left alignment when the pictures below draw.
    	letras.setColor(Color.BLUE);
    	letras.setTextSize(45);
		letras.setTextAlign(Paint.Align.LEFT);
    	lienzoEscenario.drawText(getResources().getString(R.string.modo1), 50, y, letras);

    	letras.setTextSize(27);
    	// Mensaje sobre como ganar
    	y = 350;
    	// The message is placed at a fixed (110,350), not derived from any picture's bounds.
    	int x = 110;
		lienzoEscenario.drawText(getResources().getString(R.string.jugadaGanarAyudaTer), x, y, letras);
		
    	modo1TableroVacio.dibuja(letras, marco);
    	modo1VictoriaHorizontal.dibuja(letras, marco);
    	modo1VictoriaVertical.dibuja(letras, marco);
    	modo1VictoriaDiagonal.dibuja(letras, marco);
    	modo1Tablas.dibuja(letras, marco);
	}

	/** Método para Dibujar Ayuda3 */
	private void dibujaAyuda3() {
		// The message goes 40 above the horizontal victory picture, whose captions sit 12 above
		// it. A top of 400 puts the message at 360 and those captions at 388.
		int y = modo2VictoriaHorizontal.dstImg[2] - 40;

		// Título de esta pantalla imagen
    	letras.setColor(Color.BLUE);
    	letras.setTextSize(45);
		letras.setTextAlign(Paint.Align.LEFT);
    	lienzoEscenario.drawText(getResources().getString(R.string.modo2), 50, 50, letras);

    	letras.setTextSize(27);
		lienzoEscenario.drawText(getResources().getString(
				R.string.jugadaGanarAyudaTer),
				110, y, letras);

    	// letras is left blue, at size 27 and left-aligned from the lines above when these
    	// pictures draw their captions.
    	modo2TableroVacio.dibuja(letras, marco);
        
    	modo2FichasColocadasT.dibuja(letras, marco);
    	modo2FichasColocadasI.dibuja(letras, marco);
    	modo2FichaPulsada.dibuja(letras, marco);
    	modo2VictoriaHorizontal.dibuja(letras, marco);
    	modo2VictoriaVertical.dibuja(letras, marco);
    	modo2VictoriaDiagonal.dibuja(letras, marco);
	}
}
