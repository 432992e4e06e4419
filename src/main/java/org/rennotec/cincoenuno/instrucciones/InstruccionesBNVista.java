/*
 * Paints three instruction screens, each made of image elements with attached text and blue
 * callout arrows. agregaElements loads this screen set's origin and destination tables, builds
 * seventeen ImagenTexto elements from elementos and places each through limites, then setTextos
 * anchors strings to the boxes those elements end up with. onDraw picks one of three painters by
 * pantallaActual; each painter draws onto lienzoEscenario, and the escenario bitmap is then copied
 * to the view's canvas. The paints letras and marco are shared and changed in place, so any later
 * drawing sees the colour, size, style and alignment an earlier step left on them.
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
 * elementos, origenElementos, destinoElementos, lienzoEscenario, letras, marco, escenario, src,
 * dst and pantallaActual are inherited from InstruccionesGENVista rather than declared here.
 */
public class InstruccionesBNVista extends InstruccionesGENVista{

	private static final String CLASS_LOG = "InstruccionesCDMVista.";

	/**
	 * All of these are null until agregaElements runs. The drawing code reads each dstImg as left,
	 * right, top and bottom, as drawRect in dibujaAyuda2 shows, so every offset below is relative
	 * to those four edges.
	 */
	ImagenTexto menuCDM, aMenuInicio, aMenuJuego, tableroVacio1, panelColocarFlota, tableroVacio2,
	panelInicio, panelColocarFlota2, panelFlotaColocada, posicionesTocadasAbiertas,
	tirosIA, tableroVictoria, tableroDerrota, colocarBarco, colocarBarcoInvalido,
	tableroFlotaColocada, arrastrarBarco;
	
	/**
	 * elementos is assigned only after the base constructor returns; agregaElements later hands
	 * this same map to every ImagenTexto it builds.
	 */
	public InstruccionesBNVista(Context contex, Preferencias preferencias, BotonPulsado boton) {
		super(contex, preferencias, boton);
		elementos = cargaMapa(R.raw.origen_ayuda_bn);
	}

	@Override
	public void agregaElements(){
		// Both tables are assigned before the base call, so anything that call reads from these
		// fields already holds this screen set's data.
		origenElementos = getResources().getIntArray(R.array.origen_ayuda_bn);
		destinoElementos = getResources().getIntArray(R.array.destino_ayuda_bn);
		
		super.agregaElements();
		
		// Every element is built the same way and differs only in the two constants given to
		// limites together with the two tables; all of these constants are multiples of four.
		menuCDM = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(menuCDM, 24, 56, origenElementos, destinoElementos);
		
		aMenuInicio = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(aMenuInicio, 76, 60, origenElementos, destinoElementos);
		
		aMenuJuego = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(aMenuJuego, 80, 64, origenElementos, destinoElementos);
		
		tableroVacio1 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tableroVacio1, 40, 40, origenElementos, destinoElementos);
		
		panelColocarFlota = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(panelColocarFlota, 28, 48, origenElementos, destinoElementos);
		
		tableroVacio2 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tableroVacio2, 40, 44, origenElementos, destinoElementos);
		
		panelInicio = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(panelInicio, 32, 52, origenElementos, destinoElementos);
		
		panelColocarFlota2 = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(panelColocarFlota2, 28, 68, origenElementos, destinoElementos);
		
		panelFlotaColocada = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(panelFlotaColocada, 36, 88, origenElementos, destinoElementos);

		posicionesTocadasAbiertas = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(posicionesTocadasAbiertas, 60, 92, origenElementos, destinoElementos);
		
		tirosIA = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tirosIA, 68, 96, origenElementos, destinoElementos);
		
		tableroVictoria = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tableroVictoria, 64, 100, origenElementos, destinoElementos);
		
		tableroDerrota = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tableroDerrota, 72, 104, origenElementos, destinoElementos);
		
		colocarBarco = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(colocarBarco, 52, 76, origenElementos, destinoElementos);
		
		colocarBarcoInvalido = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(colocarBarcoInvalido, 56, 80, origenElementos, destinoElementos);
		
		tableroFlotaColocada = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(tableroFlotaColocada, 44, 84, origenElementos, destinoElementos);
		
		arrastrarBarco = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento, destinoElemento);
		limites(arrastrarBarco, 48, 72, origenElementos, destinoElementos);
		
		// Must run last, because setTextos reads dstImg from the elements created above and would
		// fail on a null element if it ran earlier.
		setTextos();
	}
	
	@Override
	public void setTextos(){
		super.setTextos();
		
		// The heading is centred over menuCDM and set 20 px above its top. For example, left 100,
		// right 500 and top 300 give x = 100 + 400/2 = 300 and y = 280.
		int textoXIni = menuCDM.dstImg[0] + (menuCDM.dstImg[1]-menuCDM.dstImg[0])/2,
			textoYIni = menuCDM.dstImg[2] - 20;
		
		// The last two arrays hold one pair per string, so a call with n strings needs 2n
		// positions and 2n entries in each of these arrays.
		menuCDM.textosAInsertar(new String[]{getResources().getString(R.string.menuJuegoAyuda)}, new int[]{textoXIni, textoYIni},
				new int[]{-1, 0}, new int[]{27, 35}
		, Paint.Align.CENTER);
		
		// Here the centre spans two elements, from the board's left edge to the panel's right
		// edge. Board left 100 and panel right 700 give x = 100 + 600/2 = 400.
		textoXIni = tableroVacio1.dstImg[0] + (panelColocarFlota.dstImg[1]-tableroVacio1.dstImg[0])/2;
		textoYIni = tableroVacio1.dstImg[2] - 20;
		
		tableroVacio1.textosAInsertar(new String[]{getResources().getString(R.string.faseColocarFlotaAyudaBN)},
				new int[]{textoXIni, textoYIni},
				new int[]{-1, 0}, new int[]{27, 35}
		, Paint.Align.CENTER);
		
		textoXIni = tableroVacio2.dstImg[0] + (panelInicio.dstImg[1]-tableroVacio2.dstImg[0])/2;
		textoYIni = tableroVacio2.dstImg[2] - 20;
		
		tableroVacio2.textosAInsertar(new String[]{getResources().getString(R.string.faseHundirFlotaAyudaBN)},
				new int[]{textoXIni, textoYIni},
				new int[]{-1, 0}, new int[]{27, 35}
		, Paint.Align.CENTER);
		
		//MUELLE, GIRAR BARCO INICIO (2 partes) AUTO MAGICAMENTE FIN (2 partes)
		
		textoXIni = panelColocarFlota2.dstImg[1]+5;
		// The text column starts 5 px right of the panel and 70 px below its top. Rows sit at
		// offsets 0, 60, 85, 115 and 140, so the first string stands apart, and the two-part
		// strings that follow sit 25 to 30 px apart.
		textoYIni = panelColocarFlota2.dstImg[2]+70;
		
		panelColocarFlota2.textosAInsertar(new String[]{getResources().getString(R.string.muelleAyudaBN),
				getResources().getString(R.string.girarBarcoAyudaBN),
				getResources().getString(R.string.girarBarco2AyudaBN),
				getResources().getString(R.string.automagicamenteAyudaBN),
				getResources().getString(R.string.automagicamente2AyudaBN)},
		new int[]{textoXIni, textoYIni,
				  textoXIni, textoYIni+60,
				  textoXIni, textoYIni+85,
				  textoXIni, textoYIni+115,
				  textoXIni, textoYIni+140
				 }
		,new int[]{-1, 0, -1, 0, -1, 0, -1, 0, -1, 0}, new int[]{22, 35, 22, 35, 22, 35, 22, 35, 22, 35}
		, Paint.Align.LEFT);
		
		// FLOTA A MODO DE EJEMPLO AL FINAL
		// arrastrarBarco
		textoXIni = arrastrarBarco.dstImg[0]-50;
		// This column starts 50 px left of the element's left edge and 25 px below its bottom. Its
		// seven rows are 25 px apart, so the last one lands at bottom + 175.
		textoYIni = arrastrarBarco.dstImg[3]+25;
		
		arrastrarBarco.textosAInsertar(new String[]{getResources().getString(R.string.colocarBarcoAyudaBN),
													getResources().getString(R.string.colocarBarco2AyudaBN),
													getResources().getString(R.string.colocarBarco3AyudaBN),
													getResources().getString(R.string.colocarBarco4AyudaBN),
													getResources().getString(R.string.colocarBarco5AyudaBN),
													getResources().getString(R.string.colocarBarco6AyudaBN),
													getResources().getString(R.string.colocarBarco7AyudaBN),
		}, new int[]{textoXIni, textoYIni,
					 textoXIni, textoYIni+25,
					 textoXIni, textoYIni+50,
					 textoXIni, textoYIni+75,
					 textoXIni, textoYIni+100,
					 textoXIni, textoYIni+125,
					 textoXIni, textoYIni+150
					 
		},
		new int[]{-1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0}, 
		new int[]{24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35}
		, Paint.Align.LEFT);
		
		// The first string sits alone. The two following strings begin 75 px lower and are 25 px
		// apart.
		textoXIni = panelFlotaColocada.dstImg[1] + 5;
		textoYIni = panelFlotaColocada.dstImg[2] + 90;
		
		panelFlotaColocada.textosAInsertar(new String[]{getResources().getString(R.string.continuarAyudaBN),
														getResources().getString(R.string.repetirAyudaBN),
														getResources().getString(R.string.repetir2AyudaBN)
		}, new int[]{textoXIni, textoYIni,
				     textoXIni, textoYIni+75,
				     textoXIni, textoYIni+100}
		, 
		new int[]{-1, 0, -1, 0, -1, 0}, 
		new int[]{24, 35, 24, 35, 24, 35}
		, Paint.Align.LEFT);
		
		// POSICIONES TOCADAS ABIERTAS
		
		textoXIni = posicionesTocadasAbiertas.dstImg[1]+10;
		// Ten rows, 25 px apart, to the right of the element: with top 100, the first row is at
		// 125 and the last at 350.
		textoYIni = posicionesTocadasAbiertas.dstImg[2]+25;
		
		
		posicionesTocadasAbiertas.textosAInsertar(new String[]{getResources().getString(R.string.dispararAyudaBN),
															   getResources().getString(R.string.disparar2AyudaBN),
															   getResources().getString(R.string.disparar3AyudaBN),
															   getResources().getString(R.string.disparar4AyudaBN),
															   getResources().getString(R.string.disparar5AyudaBN),
															   getResources().getString(R.string.disparar6AyudaBN),
															   getResources().getString(R.string.disparar7AyudaBN),
															   getResources().getString(R.string.disparar8AyudaBN),
															   getResources().getString(R.string.disparar9AyudaBN),
															   getResources().getString(R.string.disparar10AyudaBN)
		}, new int[]{textoXIni, textoYIni,
					 textoXIni, textoYIni+25,
					 textoXIni, textoYIni+50,
					 textoXIni, textoYIni+75,
					 textoXIni, textoYIni+100,
					 textoXIni, textoYIni+125,
					 textoXIni, textoYIni+150,
					 textoXIni, textoYIni+175,
					 textoXIni, textoYIni+200,
					 textoXIni, textoYIni+225					 
		},
		new int[]{-1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0}, 
		new int[]{24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35, 24, 35}
		, Paint.Align.LEFT);
		
		// TABLERO VICTORIA
		
		textoXIni = tableroVictoria.dstImg[1] + 5;
		// Only tableroVictoria gets text; tableroDerrota is drawn on screen 3 without any.
		textoYIni = tableroVictoria.dstImg[2] + 90;
		
		tableroVictoria.textosAInsertar(new String[]{getResources().getString(R.string.ganarPerder2AyudaBN),
													 getResources().getString(R.string.ganarPerder3AyudaBN),
		}
		, new int[]{textoXIni, textoYIni,
					textoXIni, textoYIni+25
					
		}, new int[]{-1, 0, -1, 0}, new int[]{24, 35, 24, 35}
		, Paint.Align.LEFT);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		// The base drawing runs first, so each painter's output goes on top of whatever the base
		// class has already put on the stage.
		super.onDraw(canvas);
		
		// Values 1 to 3 choose a screen; any other value takes the default branch.
		switch(pantallaActual){
		case 1 :
			dibujaAyuda1();
			break;
		case 2 :
			dibujaAyuda2();
			break;
		case 3 :
			dibujaAyuda3();
			break;
		default : 
			// pantalla desconocida: se vuelve a la primera sin volcar el escenario
			dibujaAyuda1();
			pantallaActual=1;
			return;
		}
		// Scales the src area of the stage bitmap into dst on the view; everything the painter
		// drew reaches the screen through this copy.
		canvas.drawBitmap(escenario, src, dst, null);
	}
	
	// MENU CDM
	
	private void dibujaAyuda1(){
		
		// The elements are drawn before marco is reconfigured below, so the arrows' blue fill
		// settings do not apply to these frames during this call.
		menuCDM.dibuja(letras, marco);
		aMenuInicio.dibuja(letras, marco);
		aMenuJuego.dibuja(letras, marco);
		panelColocarFlota.dibuja(letras, marco);
		panelInicio.dibuja(letras, marco);
		tableroVacio1.dibuja(letras, marco);
		tableroVacio2.dibuja(letras, marco);
		
		
		// These settings stay on the shared marco after this method returns, so whatever draws
		// with it next starts blue, filled and 2 px wide.
		marco.setStyle(Paint.Style.FILL);
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);
		
		// The arrow starts at a 4 px dot, 40 px in from menuCDM's left edge and 7 px above its
		// bottom, then drops 40 px.
		int puntaX = menuCDM.dstImg[0]+40,
			puntaY = menuCDM.dstImg[3]-7;
		
		lienzoEscenario.drawCircle(puntaX, puntaY, 4, marco);
		lienzoEscenario.drawLine(puntaX, puntaY, puntaX, puntaY+40, marco);
		
		// vertexCount is 6 because it counts floats, giving three x,y points and so one triangle.
		// With its tip at the lower point and its base 15 px higher, the head points down, and
		// because all its colours are blue it is flat blue.
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX, puntaY+40, puntaX-10, puntaY+40-15, puntaX+10, puntaY+40-15}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		int puntaX2 = aMenuInicio.dstImg[0] + (aMenuInicio.dstImg[1] - aMenuInicio.dstImg[0])/2,
			puntaY2 = aMenuInicio.dstImg[3] - 7;
		
		// The path turns to run across at the same depth until it reaches the horizontal centre of
		// aMenuInicio, then climbs to 7 px above that element's bottom.
		lienzoEscenario.drawLine(puntaX, puntaY+40, puntaX2, puntaY+40, marco);
		lienzoEscenario.drawLine(puntaX2, puntaY+40, puntaX2, puntaY2, marco);
		
		// Here the tip is at puntaY2 and the base is 15 px below it, so this head points up into
		// aMenuInicio.
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX2, puntaY2, puntaX2-10, puntaY2+15, puntaX2+10, puntaY2+15}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		
		puntaX = panelColocarFlota.dstImg[0]+28;
		puntaY = panelColocarFlota.dstImg[3]-3;
		
		// The turning depth lies halfway between panelColocarFlota's bottom and menuCDM's top.
		// Bottom 200 and top 300 put it at 250.
		puntaY2 = panelColocarFlota.dstImg[3]+(menuCDM.dstImg[2]-panelColocarFlota.dstImg[3])/2;
		
		puntaX2 = panelInicio.dstImg[0]+28;
		// Although named like an x value, puntaX3 holds aMenuJuego's top plus 3 and serves as the
		// y coordinate where the third arrow stops.
		int puntaX3 = aMenuJuego.dstImg[2]+3;
		
		
		lienzoEscenario.drawCircle(puntaX, puntaY, 4, marco);
		lienzoEscenario.drawLine(puntaX, puntaY, puntaX, puntaY2, marco);
		
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX, puntaY2, puntaX-10, puntaY2-15, puntaX+10, puntaY2-15}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		lienzoEscenario.drawLine(puntaX, puntaY2, puntaX2, puntaY2, marco);
		
		// The base lies 15 px to the left of the tip, so this head points right, toward
		// panelInicio.
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX2, puntaY2, puntaX2-15, puntaY2-10, puntaX2-15, puntaY2+10}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		puntaX = panelInicio.dstImg[0]+28;
		puntaY = panelInicio.dstImg[3]-3;
		
		
		lienzoEscenario.drawCircle(puntaX, puntaY, 4, marco);
		// This arrow runs straight down from panelInicio, 28 px in from its left edge, and ends at
		// puntaX3 with a downward head.
		lienzoEscenario.drawLine(puntaX, puntaY, puntaX, puntaX3, marco);
		
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX, puntaX3, puntaX-10, puntaX3-15, puntaX+10, puntaX3-15}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
	}

	// PANTALLA COLOCAR FLOTA
	
	private void dibujaAyuda2(){

		// The title uses the shared letras, which keeps this blue, size 40 and left alignment for
		// any element drawn after it that does not set its own.
		letras.setColor(Color.BLUE);
		letras.setTextSize(40);
		letras.setTextAlign(Align.LEFT);
		lienzoEscenario.drawText(getResources().getString(R.string.colocarFlotaAyudaBN), 50, 50, letras);
		
		colocarBarco.dibuja(letras, marco);
		colocarBarcoInvalido.dibuja(letras, marco);
		tableroFlotaColocada.dibuja(letras, marco);
		arrastrarBarco.dibuja(letras, marco);
		
		panelColocarFlota2.dibuja(letras, marco);
		panelFlotaColocada.dibuja(letras, marco);
		
		// BOTON MUELLE
		marco.setColor(Color.BLUE);
		marco.setStrokeWidth(2);
		marco.setStyle(Style.STROKE);
		// The outline spans the panel's full width, from 42 px below its top to 92 px above its
		// bottom.
		lienzoEscenario.drawRect(panelColocarFlota2.dstImg[0], panelColocarFlota2.dstImg[2]+42, panelColocarFlota2.dstImg[1], 
							panelColocarFlota2.dstImg[3]-92, marco);
		
		marco.setStyle(Style.FILL);
		// An 80 px leader runs out from the panel's right edge, 76 px (42 + 34) below its top,
		// toward the text column placed there by setTextos.
		lienzoEscenario.drawLine(panelColocarFlota2.dstImg[1],
								panelColocarFlota2.dstImg[2]+42 + 34, 
								panelColocarFlota2.dstImg[1]+80,
								panelColocarFlota2.dstImg[2]+42 + 34, marco);
		
		// The dot sits 45 px in from the left and 70 px above the bottom. The path rises 10 px,
		// then runs right to 5 px inside the right edge, where a right-pointing head ends it.
		int puntaX = panelColocarFlota2.dstImg[0]+45,
			puntaX2 = panelColocarFlota2.dstImg[1]-5,
			puntaY = panelColocarFlota2.dstImg[3]-70;
		
		lienzoEscenario.drawCircle(puntaX, puntaY, 4, marco);
		lienzoEscenario.drawLine(puntaX, puntaY, puntaX, puntaY-10, marco);
		lienzoEscenario.drawLine(puntaX, puntaY-10, puntaX2, puntaY-10, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX2, puntaY-10, puntaX2-10, puntaY-20, puntaX2-10, puntaY}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		
		// ROTAR BARCO
		
		puntaX2 = panelColocarFlota2.dstImg[1]-45;
		// Same shape as the arrow above, but it starts 45 px in from the right edge and 45 px
		// above the bottom, then drops 25 px before turning right.
		puntaX = panelColocarFlota2.dstImg[1]-5;
		puntaY = panelColocarFlota2.dstImg[3]-45;
		int puntaY2 = panelColocarFlota2.dstImg[3]-20;
		
		lienzoEscenario.drawCircle(puntaX2, puntaY, 4, marco);
		lienzoEscenario.drawLine(puntaX2, puntaY, puntaX2, puntaY2, marco);
		lienzoEscenario.drawLine(puntaX2, puntaY2, puntaX, puntaY2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX, puntaY2, puntaX-10, puntaY2-10, puntaX-10, puntaY2+10}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		// BOTON CONTINUAR
		puntaX = panelFlotaColocada.dstImg[0]+50;
		// Rises 32 px from a dot 95 px above the panel's bottom, then runs right to the panel's
		// right edge minus 5.
		puntaX2 = panelFlotaColocada.dstImg[1]-5;
		puntaY = panelFlotaColocada.dstImg[3]-95;
		puntaY2 = puntaY-32;
		
		lienzoEscenario.drawCircle(puntaX, puntaY, 4, marco);
		lienzoEscenario.drawLine(puntaX, puntaY, puntaX, puntaY2, marco);
		lienzoEscenario.drawLine(puntaX, puntaY2, puntaX2, puntaY2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX2, puntaY2, puntaX2-10, puntaY2-10, puntaX2-10, puntaY2+10}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
		// BOTON REPETIR
		
		puntaX2 = panelFlotaColocada.dstImg[1]-40;
		puntaX = panelFlotaColocada.dstImg[1]-5;
		// Starts 40 px in from the right edge and 70 px above the bottom, drops 25 px, then points
		// right to the edge minus 5.
		puntaY = panelFlotaColocada.dstImg[3]-70;
		puntaY2 = puntaY+25;
		
		lienzoEscenario.drawCircle(puntaX2, puntaY, 4, marco);
		lienzoEscenario.drawLine(puntaX2, puntaY, puntaX2, puntaY2, marco);
		lienzoEscenario.drawLine(puntaX2, puntaY2, puntaX, puntaY2, marco);
		lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, 
				new float[]{puntaX, puntaY2, puntaX-10, puntaY2-10, puntaX-10, puntaY2+10}, 
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 
				0, null, 0, 0, marco);
		
	}
	
	// PANTALLA DISPARAR
	
	private void dibujaAyuda3(){
		// The title is drawn at size 45. letras is then switched to centred, size 35, and keeps
		// those settings for the elements drawn below.
		letras.setColor(Color.BLUE);
		letras.setTextSize(45);
		letras.setTextAlign(Align.LEFT);
		lienzoEscenario.drawText(getResources().getString(R.string.dispararGanarPerderAyudaBN), 50, 50, letras);
		letras.setTextAlign(Align.CENTER);
		letras.setTextSize(35);
		// Both lines are centred on x = 640, one at y 90 and one at y 420.
		lienzoEscenario.drawText(getResources().getString(R.string.dispararAcertarFallarAyudaBN), 640, 90, letras);
		lienzoEscenario.drawText(getResources().getString(R.string.ganarPerderAyudaBN), 640, 420, letras);
	
		// The elements are drawn after the headings, so where they overlap the elements cover the
		// text.
		posicionesTocadasAbiertas.dibuja(letras, marco);
		tirosIA.dibuja(letras, marco);
		tableroVictoria.dibuja(letras, marco);
		tableroDerrota.dibuja(letras, marco);
		
	}

}
