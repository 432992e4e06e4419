/*
 * Shows a five-screen illustrated help on an off-screen canvas and then copies that canvas onto
 * the view. The constructor loads the shared element map from a raw resource. agregaElements reads
 * the origin and destination integer tables, builds one ImagenTexto per picture and places each
 * with limites, then calls setTextos, which anchors caption lines to the resulting dstImg boxes.
 * onDraw picks a screen from pantallaActual. The matching dibujaAyuda method draws that screen's
 * titles, pictures and blue arrows into lienzoEscenario, and onDraw then blits escenario to the
 * view.
 */
package org.rennotec.cincoenuno.instrucciones;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Canvas.VertexMode;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

/**
 * Each picture field is built from the same elementos, lienzoEscenario, fuenteElemento and
 * destinoElemento inherited from the superclass, so every picture is drawn into the one shared
 * off-screen scene.
 */
public class InstruccionesDamasVista extends InstruccionesGENVista {
	private static final String CLASS_LOG = "InstruccionesCDMVista.";

	//Las imagenes de este modo de juego seran todas las siguientes:
	//origen_ayuda_damas
	ImagenTexto menuDamas;

	//origen_ayuda_damas
	ImagenTexto aMenuInicio;

	//origen_ayuda_damas
	ImagenTexto aMenuJuego;

	//origen_ayuda_damas
	ImagenTexto tableroInicio;

	//origen_ayuda_damas
	ImagenTexto panelInicio;

	//origen_ayuda_damas
	ImagenTexto tableroVacio1;

	//origen_ayuda_damas
	ImagenTexto tableroVacio2;

	//origen_ayuda_damas
	ImagenTexto tableroVacio3;

	//origen_ayuda_damas
	ImagenTexto tableroVacio4;

	//origen_ayuda_damas
	ImagenTexto fichaBlanca1;

	//origen_ayuda_damas
	ImagenTexto fichaBlanca2;

	//origen_ayuda_damas
	ImagenTexto fichanegra;
	
	//origen_ayuda_damas
	ImagenTexto reina1;
	
	//origen_ayuda_damas
	ImagenTexto reina2;
	
	//origen_ayuda_damas
	ImagenTexto reina3;
	
	//origen_ayuda_damas
	ImagenTexto tableroDamaCome;
	
	//origen_ayuda_damas
	ImagenTexto tableroDamaCombo;
	
	//origen_ayuda_damas
	ImagenTexto tableroReinaCome;
	
	//origen_ayuda_damas
	ImagenTexto tableroReinaCombo;
	
	//origen_ayuda_damas
	ImagenTexto tableroMarcada;
	
	//origen_ayuda_damas
	ImagenTexto panelBufar;
	
	//origen_ayuda_damas
	ImagenTexto tableroBufada;
	
	//origen_ayuda_damas
	ImagenTexto panelBufada;
	
	//origen_ayuda_damas
	ImagenTexto tableroAniquilacion;
	
	//origen_ayuda_damas
	ImagenTexto tableroPrision;
	
	//origen_ayuda_damas
	ImagenTexto panelTablas;
	
	public InstruccionesDamasVista(Context context, Preferencias preferencia,
			BotonPulsado botonPulsado) {
		super(context, preferencia, botonPulsado);
		// elementos is set only after the superclass constructor returns. Every ImagenTexto built
		// in agregaElements receives this map, so agregaElements relies on this assignment having
		// already happened.
		this.elementos = this.cargaMapa(R.raw.origen_ayuda_damas);
	}

	@Override
	public void agregaElements() {
		// Both tables are read before super.agregaElements and before any limites call. Every
		// limites call below receives both arrays, with one offset for each.
		this.origenElementos = this.getResources().getIntArray(R.array.origen_ayuda_damas);
		this.destinoElementos = this.getResources().getIntArray(R.array.destino_ayuda_damas);
		super.agregaElements();
		// Each picture is created and then positioned at once by limites, with the first offset
		// going with origenElementos and the second with destinoElementos. Every offset is a
		// multiple of four. The destination offsets run from 40 to 140 with no repeats, one per
		// picture, while some origin offsets repeat.
		this.menuDamas=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.menuDamas, 24, 40, this.origenElementos, this.destinoElementos);
		this.aMenuInicio=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.aMenuInicio, 28, 44, this.origenElementos, this.destinoElementos);
		this.aMenuJuego=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.aMenuJuego, 32, 48, this.origenElementos, this.destinoElementos);
		this.tableroInicio=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroInicio, 48, 52, this.origenElementos, this.destinoElementos);
		this.panelInicio=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.panelInicio, 36, 56, this.origenElementos, this.destinoElementos);
		// The four tableroVacio pictures share origin offset 68 and differ only in destination
		// offset (60, 64, 68, 72). fichaBlanca1 and fichaBlanca2 likewise share 72, and reina1 to
		// reina3 share 76, so one origin entry is used for several placements.
		this.tableroVacio1=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroVacio1, 68, 60, this.origenElementos, this.destinoElementos);
		this.tableroVacio2=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroVacio2, 68, 64, this.origenElementos, this.destinoElementos);
		this.tableroVacio3=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroVacio3, 68, 68, this.origenElementos, this.destinoElementos);
		this.tableroVacio4=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroVacio4, 68, 72, this.origenElementos, this.destinoElementos);
		this.fichaBlanca1=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.fichaBlanca1, 72, 76, this.origenElementos, this.destinoElementos);
		this.fichaBlanca2=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.fichaBlanca2, 72, 80, this.origenElementos, this.destinoElementos);
		// fichanegra takes destination offset 96, out of step with its neighbours. Its slot in the
		// destination table is fixed by that number, not by the order of these calls.
		this.fichanegra=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.fichanegra, 80, 96, this.origenElementos, this.destinoElementos);
		this.reina1=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.reina1, 76, 84, this.origenElementos, this.destinoElementos);
		this.reina2=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.reina2, 76, 88, this.origenElementos, this.destinoElementos);
		this.reina3=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.reina3, 76, 92, this.origenElementos, this.destinoElementos);
		this.tableroDamaCome=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroDamaCome, 84, 100, this.origenElementos, this.destinoElementos);
		this.tableroDamaCombo=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroDamaCombo, 88, 104, this.origenElementos, this.destinoElementos);
		this.tableroReinaCome=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroReinaCome, 92, 108, this.origenElementos, this.destinoElementos);
		this.tableroReinaCombo=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroReinaCombo, 96, 112, this.origenElementos, this.destinoElementos);
		this.tableroMarcada=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroMarcada, 52, 116, this.origenElementos, this.destinoElementos);
		this.panelBufar=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.panelBufar, 40, 120, this.origenElementos, this.destinoElementos);
		this.tableroBufada=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroBufada, 56, 124, this.origenElementos, this.destinoElementos);
		this.panelBufada=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.panelBufada, 44, 128, this.origenElementos, this.destinoElementos);
		this.tableroAniquilacion=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroAniquilacion, 60, 132, this.origenElementos, this.destinoElementos);
		this.tableroPrision=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.tableroPrision, 64, 136, this.origenElementos, this.destinoElementos);
		this.panelTablas=new ImagenTexto(this.elementos, this.lienzoEscenario, this.fuenteElemento,this.destinoElemento);
		this.limites(this.panelTablas, 36, 140, this.origenElementos, this.destinoElementos);
		// setTextos must come last because it reads the dstImg boxes that the limites calls above
		// have just filled in.
		this.setTextos();
	}
	/**
	 * Each textosAInsertar call takes the strings, one x,y pair per string, two more int pairs per
	 * string and an alignment, so every int array holds twice as many values as there are strings.
	 * In dstImg, [0] and [1] are the left and right x and [2] and [3] the top and bottom y, which
	 * is how the draw calls in this class use them.
	 */
	@Override
	public void setTextos(){
		super.setTextos();
		// font is the second value of most pairs in the last int array. A few pairs further down
		// use 25 instead.
		int font=35;
		// This is the horizontal centre of the menu picture: left 100 and right 300 give 100 +
		// 200/2 = 200. The centred caption sits 20 px above the picture's top edge.
		int colMenu=this.menuDamas.dstImg[0]+((this.menuDamas.dstImg[1]-this.menuDamas.dstImg[0])/2);
		int linM=this.menuDamas.dstImg[2]-20;
		this.menuDamas.textosAInsertar(new String[]{getResources().getString(R.string.menuJuegoAyuda)}, new int[]{colMenu,linM}, new int[]{-1,0}, new int[]{27,font}, Align.CENTER);
		// The title is centred across the span from tableroInicio's left edge to panelInicio's
		// right edge: left 50 and right 650 give 50 + 600/2 = 350. It is attached to
		// tableroInicio, with its y 20 px above that picture's top.
		int linInicio=this.tableroInicio.dstImg[0]+((this.panelInicio.dstImg[1]-this.tableroInicio.dstImg[0])/2);
		int linI=this.tableroInicio.dstImg[2]-20;
		this.tableroInicio.textosAInsertar(new String[]{getResources().getString(R.string.Damas)}, new int[]{linInicio,linI}, new int[]{-1,0}, new int[]{27,font}, Align.CENTER);
		// The fichaBlanca1 and reina1 captions are each centred on their own picture, 25 px below
		// its bottom edge.
		int linea=this.fichaBlanca1.dstImg[0]+((this.fichaBlanca1.dstImg[1]-this.fichaBlanca1.dstImg[0])/2);
		int linHM1=this.fichaBlanca1.dstImg[3]+25;
		this.fichaBlanca1.textosAInsertar(new String[]{getResources().getString(R.string.damaAyudaDamas)}, new int[]{linea,linHM1}, new int[]{-1,0}, new int[]{27,font}, Align.CENTER);
		int linHM2=this.reina1.dstImg[3]+25;
		int linea2=this.reina1.dstImg[0]+((this.reina1.dstImg[1]-this.reina1.dstImg[0])/2);
		this.reina1.textosAInsertar(new String[]{getResources().getString(R.string.reinaAyudaDamas)}, new int[]{linea2,linHM2}, new int[]{-1,0}, new int[]{27,font}, Align.CENTER);
		// padding is the line step for the multi-line captions below. Line k of a block sits at
		// the block's first y plus padding*k, so a six-line block starting at 400 ends at 525.
		int padding=25;
		// This block starts 250 px left of tableroVacio1's left edge and 25 px below its bottom,
		// and is left aligned.
		int col5=this.tableroVacio1.dstImg[0]-250;
		int lin1=this.tableroVacio1.dstImg[3]+padding;
		this.tableroVacio1.textosAInsertar(new String[]{getResources().getString(R.string.comoMoverAyudaDamas),getResources().getString(R.string.comoMover2AyudaDamas),
				getResources().getString(R.string.comoMover3AyudaDamas),getResources().getString(R.string.comoMover4AyudaDamas),
				getResources().getString(R.string.comoMover5AyudaDamas),getResources().getString(R.string.comoMover6AyudaDamas)}, new int[]{col5,lin1,col5,lin1+padding,col5,lin1+padding*2,col5,lin1+padding*3,col5,lin1+padding*4,col5,lin1+padding*5}, 
				new int[]{-1,0,-1,0,-1,0,-1,0,-1,0,-1,0}, new int[]{22,font,22,font,22,font,22,font,22,font,22,font}, Align.LEFT);
		// This block sits 40 px right of tableroVacio3 and starts 25 px below its top. The fourth
		// and later lines get an extra 10 px, which splits the first three lines from the last
		// four: with lm1 = 200 the y values are 200, 225, 250, 285, 310, 335, 360.
		int col6=this.tableroVacio3.dstImg[1]+40;
		int lm1=this.tableroVacio3.dstImg[2]+padding;
		this.tableroVacio3.textosAInsertar(new String[]{getResources().getString(R.string.coronarAyudaDamas),getResources().getString(R.string.coronar2AyudaDamas),
				getResources().getString(R.string.coronar3AyudaDamas),getResources().getString(R.string.movimientoAyudaDamas),
				getResources().getString(R.string.movimiento2AyudaDamas),getResources().getString(R.string.movimiento3AyudaDamas),
				getResources().getString(R.string.movimiento4AyudaDamas)}, 
				new int[]{col6,lm1,col6,lm1+padding,col6,lm1+padding*2,col6,lm1+padding*3+10,col6,lm1+padding*4+10,col6,lm1+padding*5+10,col6,lm1+padding*6+10}, 
				new int[]{-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0}, new int[]{22,font,22,font,22,font,22,font,22,font,22,font,22,font}, Align.LEFT);
		// Seven lines sit 10 px right of tableroDamaCome, starting 25 px below its top edge.
		int col7=this.tableroDamaCome.dstImg[1]+10;
		int lc1=this.tableroDamaCome.dstImg[2]+25;
		this.tableroDamaCome.textosAInsertar(new String[]{getResources().getString(R.string.comerAyudaDamas),getResources().getString(R.string.comer2AyudaDamas),
				getResources().getString(R.string.comer3AyudaDamas),getResources().getString(R.string.comer4AyudaDamas),
				getResources().getString(R.string.comer5AyudaDamas),getResources().getString(R.string.comer6AyudaDamas),getResources().getString(R.string.comer7AyudaDamas)}, 
				new int[]{col7,lc1,col7,lc1+padding,col7,lc1+padding*2,col7,lc1+padding*3,col7,lc1+padding*4,col7,lc1+padding*5,col7,lc1+padding*6}, 
				new int[]{-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0}, new int[]{22,font,22,font,22,font,22,font,22,font,22,font,22,font}, Align.LEFT);
		int col8=this.tableroDamaCombo.dstImg[1]+10;
		int lc3=this.tableroDamaCombo.dstImg[2]+10;
		this.tableroDamaCombo.textosAInsertar(new String[]{getResources().getString(R.string.comboAyudaDamas),getResources().getString(R.string.combo2AyudaDamas),
				getResources().getString(R.string.combo3AyudaDamas),getResources().getString(R.string.combo4AyudaDamas),
				getResources().getString(R.string.combo5AyudaDamas),getResources().getString(R.string.combo6AyudaDamas),
				getResources().getString(R.string.combo7AyudaDamas),getResources().getString(R.string.combo8AyudaDamas),getResources().getString(R.string.combo9AyudaDamas),
				getResources().getString(R.string.combo10AyudaDamas),getResources().getString(R.string.combo11AyudaDamas)}, 
				new int[]{col8,lc3,col8,lc3+padding,col8,lc3+padding*2,col8,lc3+padding*3,col8,lc3+padding*4,col8,lc3+padding*5,col8,lc3+padding*6,col8,lc3+padding*7,col8,lc3+padding*8,col8,lc3+padding*9,col8,lc3+padding*10}, 
				new int[]{-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0,-1,0}, new int[]{22,font,22,font,22,font,22,font,22,font,22,font,22,font,22,font,22,font,22,font,22,font}, Align.LEFT);
		// The block starts 20 px left of tableroMarcada and 100 px above its top. Its four lines
		// are 25 px apart, so the last one lands 25 px above the picture.
		int col9=this.tableroMarcada.dstImg[0]-20;
		int lm2=this.tableroMarcada.dstImg[2]-100;
		this.tableroMarcada.textosAInsertar(new String[]{getResources().getString(R.string.obligatorioComerAyudaDamas),getResources().getString(R.string.obligatorioComer2AyudaDamas),
				getResources().getString(R.string.obligatorioComer3AyudaDamas),getResources().getString(R.string.obligatorioComer4AyudaDamas)}, 
				new int[]{col9,lm2,col9,lm2+padding,col9,lm2+padding*2,col9,lm2+padding*3}, 
				new int[]{-1,0,-1,0,-1,0,-1,0}, new int[]{22,25,22,25,22,25,22,25}, Align.LEFT);
		// This caption is attached to tableroBufada, but its x and y come from tableroMarcada's
		// box: 20 px left of it and padding*3 + padding2 = 90 px below its bottom. Moving
		// tableroBufada alone therefore leaves this text where it is.
		int padding2=15;
		int colb1=this.tableroMarcada.dstImg[0]-20;
		int lineb1=this.tableroMarcada.dstImg[3]+padding*3+padding2;
		this.tableroBufada.textosAInsertar(new String[]{getResources().getString(R.string.soplarAyudaDamas),getResources().getString(R.string.soplar2AyudaDamas),
				getResources().getString(R.string.soplar3AyudaDamas)},
				new int[]{colb1,lineb1,colb1,lineb1+padding,colb1,lineb1+padding*2}, 
				new int[]{-1,0,-1,0,-1,0}, new int[]{22,font,22,25,22,25}, Align.LEFT);
		// This y, 35 px below tableroMarcada's bottom, is shared with the panelBufada caption
		// below. Here the x is 40 px left of tableroMarcada.
		int colp1=this.tableroMarcada.dstImg[0]-40;
		int linep1=this.tableroMarcada.dstImg[3]+35;
		this.panelBufar.textosAInsertar(new String[]{getResources().getString(R.string.soplandoFichaAyudaDamas)},
				new int[]{colp1,linep1}, 
				new int[]{-1,0}, new int[]{22,font}, Align.LEFT);
		// Only the x is taken from tableroBufada's box (60 px left of it); the y reuses linep1
		// from tableroMarcada.
		int colp2=this.tableroBufada.dstImg[0]-60;
		this.panelBufada.textosAInsertar(new String[]{getResources().getString(R.string.fichaSopladaAyudaDamas)},
				new int[]{colp2,linep1}, 
				new int[]{-1,0}, new int[]{22,font}, Align.LEFT);
		// Two lines sit 10 px right of tableroAniquilacion, starting 75 px below its top.
		int colg1=this.tableroAniquilacion.dstImg[1]+10;
		int mlg1=this.tableroAniquilacion.dstImg[2]+75;
		this.tableroAniquilacion.textosAInsertar(new String[]{getResources().getString(R.string.exterminioAyudaDamas),getResources().getString(R.string.exterminio2AyudaDamas)},
				new int[]{colg1,mlg1,colg1,mlg1+padding}, 
				new int[]{-1,0,-1,0}, new int[]{22,font,22,25}, Align.LEFT);
		// Three lines sit 10 px right of tableroPrision, starting 110 px below its top.
		int colg2=this.tableroPrision.dstImg[1]+10;
		int ling2=this.tableroPrision.dstImg[2]+110;
		this.tableroPrision.textosAInsertar(new String[]{getResources().getString(R.string.prisionAydaDamas),getResources().getString(R.string.prision2AydaDamas),
				getResources().getString(R.string.prision3AydaDamas)},
				new int[]{colg2,ling2,colg2,ling2+padding,colg2,ling2+padding*2}, 
				new int[]{-1,0,-1,0,-1,0}, new int[]{22,font,22,25,22,25}, Align.LEFT);
		// The caption is centred 30 px under panelTablas, around the same centre that dibujaAyuda5
		// shifts by 5 px for its arrow.
		int coll=this.panelTablas.dstImg[0]+((this.panelTablas.dstImg[1]-this.panelTablas.dstImg[0])/2);
		int lineFin=this.panelTablas.dstImg[3]+30;
		this.panelTablas.textosAInsertar(new String[]{getResources().getString(R.string.pedirTablasAyudaDamas)}, new int[]{coll,lineFin}, new int[]{-1,0}, new int[]{22,font}, Align.CENTER);
	}
	/**
	 * super.onDraw runs first. The chosen dibujaAyuda method then draws into lienzoEscenario, and
	 * only after that is escenario copied to the view, so the copy shows the screen just drawn.
	 * Only values 1 to 5 select a screen directly.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (this.pantallaActual) {
		case 1:
			this.dibujaAyuda1();
			break;
		case 2:
			this.dibujaAyuda2();
			break;
		case 3:
			this.dibujaAyuda3();
			break;
		case 4:
			this.dibujaAyuda4();
			break;
		case 5:
			this.dibujaAyuda5();
			break;
		default:
			//pantalla desconocida: se vuelve a la primera sin volcar el escenario
			this.dibujaAyuda1();
			// With pantallaActual reset, the next onDraw takes case 1 and does copy the scene to
			// the view.
			this.pantallaActual=1;
			return;
		}
		// The whole scene bitmap is copied through the src and dst rectangles; passing a null
		// Paint draws it with default settings.
		canvas.drawBitmap(this.escenario, this.src, this.dst, null);
	}
	/**
	 * Screen 1 draws the menu, panel and board pictures, then two blue pointers. Each pointer is a
	 * radius 4 dot, a vertical line and a downward arrowhead, running from menuDamas and
	 * panelInicio to the top edges of aMenuInicio and aMenuJuego.
	 */
	private void dibujaAyuda1(){
		this.menuDamas.dibuja(this.letras, this.marco);
		this.aMenuInicio.dibuja(this.letras, this.marco);
		this.aMenuJuego.dibuja(this.letras, this.marco);
		this.panelInicio.dibuja(this.letras, this.marco);
		this.tableroInicio.dibuja(this.letras, this.marco);
		// marco is set to filled blue with width 2 only after the pictures are drawn, because
		// dibuja also receives marco. The dots, lines and triangles below depend on these
		// settings.
		this.marco.setStyle(Style.FILL);
		this.marco.setColor(Color.BLUE);
		this.marco.setStrokeWidth(2);
		// The first pointer starts 40 px right of menuDamas's left edge and 7 px above its bottom:
		// left 100 and bottom 200 give (140, 193).
		int colAux=this.menuDamas.dstImg[0]+40;
		int filaAux=this.menuDamas.dstImg[3]-7;
		this.lienzoEscenario.drawCircle(colAux, filaAux, 4, this.marco);
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux, this.aMenuInicio.dstImg[2], this.marco);
		// With vertexCount 6 the float array holds three x,y vertices, one triangle. Its tip is on
		// the target's top edge and its base is 15 px higher and 10 px to each side, so it points
		// down.
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux,this.aMenuInicio.dstImg[2],colAux-10,this.aMenuInicio.dstImg[2]-15,colAux+10,this.aMenuInicio.dstImg[2]-15}, 0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		// The second pointer starts 28 px right of panelInicio's left edge and 3 px above its
		// bottom, and ends at aMenuJuego's top.
		filaAux=this.panelInicio.dstImg[3]-3;
		colAux=this.panelInicio.dstImg[0]+28;
		this.lienzoEscenario.drawCircle(colAux, filaAux, 4, this.marco);
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux, this.aMenuJuego.dstImg[2], this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux,this.aMenuJuego.dstImg[2],colAux-10,this.aMenuJuego.dstImg[2]-15,colAux+10,this.aMenuJuego.dstImg[2]-15}, 0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
	}
	/**
	 * <p>Pantalla de cómo se mueven damas y reinas.</p>
	 */
	private void dibujaAyuda2(){
		// The title goes at (50, 50) in 40 px blue left-aligned text. letras keeps these settings
		// for the dibuja calls that follow, until they are changed again below.
		this.letras.setColor(Color.BLUE);
		this.letras.setTextSize(40);
		this.letras.setTextAlign(Align.LEFT);
		this.lienzoEscenario.drawText(this.getResources().getString(R.string.caminarAyudaDamas), 50, 50, this.letras);
		this.tableroVacio1.dibuja(this.letras, this.marco);
		this.tableroVacio2.dibuja(this.letras, this.marco);
		this.tableroVacio3.dibuja(this.letras, this.marco);
		this.tableroVacio4.dibuja(this.letras, this.marco);
		this.fichaBlanca1.dibuja(this.letras, this.marco);
		this.fichaBlanca2.dibuja(this.letras, this.marco);
		this.fichanegra.dibuja(this.letras, this.marco);
		this.reina1.dibuja(this.letras, this.marco);
		this.reina2.dibuja(this.letras, this.marco);
		this.reina3.dibuja(this.letras, this.marco);
		// The labels 1 and 8, in 24 px white text, go just right of tableroVacio3 and 15 px left
		// of tableroVacio4. All four use tableroVacio3's y values: its top plus 20 and its bottom
		// minus 4.
		this.letras.setColor(Color.WHITE);
		this.letras.setTextSize(24);
		this.letras.setTextAlign(Align.LEFT);
		this.lienzoEscenario.drawText("1", this.tableroVacio3.dstImg[1]+5, this.tableroVacio3.dstImg[2]+20, this.letras);
		this.lienzoEscenario.drawText("1", this.tableroVacio4.dstImg[0]-15, this.tableroVacio3.dstImg[2]+20, this.letras);
		this.lienzoEscenario.drawText("8", this.tableroVacio3.dstImg[1]+5, this.tableroVacio3.dstImg[3]-4, this.letras);
		this.lienzoEscenario.drawText("8", this.tableroVacio4.dstImg[0]-15, this.tableroVacio3.dstImg[3]-4, this.letras);
		//FICHA BLANCA 2
		this.marco.setStyle(Style.FILL);
		this.marco.setColor(Color.BLUE);
		this.marco.setStrokeWidth(2);
		// colAux2 is half of fichaBlanca2's width, used as both dx and dy so the arrow runs at 45
		// degrees. Width 60 gives 30, so an arrow starting at the inset corner (x+5, y+5) ends at
		// (x-25, y-25).
		int colAux=this.fichaBlanca2.dstImg[0]+5;
		int filaAux=this.fichaBlanca2.dstImg[2]+5;
		int colAux2=((this.fichaBlanca2.dstImg[1]-this.fichaBlanca2.dstImg[0])/2);
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux-(colAux2), filaAux-(colAux2), this.marco);
		// The arrowhead's tip is at the line end, with one point 5 px further out and 10 px lower
		// and the other 15 px inward on the same row.
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux-colAux2,filaAux-(colAux2),colAux-colAux2-5,filaAux-(colAux2)+10,colAux-colAux2+15,filaAux-(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		// This is the mirror arrow, starting inside the top-right corner and going up and to the
		// right.
		colAux=this.fichaBlanca2.dstImg[1]-5;
		filaAux=this.fichaBlanca2.dstImg[2]+5;
		colAux2=((this.fichaBlanca2.dstImg[1]-this.fichaBlanca2.dstImg[0])/2);
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux+(colAux2), filaAux-(colAux2), this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux+colAux2,filaAux-(colAux2),colAux+colAux2+5,filaAux-(colAux2)+10,colAux+colAux2-15,filaAux-(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		//REINA 2
		colAux=this.reina2.dstImg[0]+5;
		filaAux=this.reina2.dstImg[2]+5;
		// reina2's arrows reach half a width plus two widths, measured on fichaBlanca2 rather than
		// reina2: width 60 gives 30 + 120 = 150 px on each axis. The four arrows below each start
		// 5 px inside one corner of reina2 and point diagonally outward.
		colAux2=((this.fichaBlanca2.dstImg[1]-this.fichaBlanca2.dstImg[0])/2)+(2*((this.fichaBlanca2.dstImg[1]-this.fichaBlanca2.dstImg[0]))) ;
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux-(colAux2), filaAux-(colAux2), this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux-(colAux2),filaAux-(colAux2),colAux-(colAux2)-5,filaAux-(colAux2)+10,colAux-(colAux2)+15,filaAux-(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		colAux=this.reina2.dstImg[1]-5;
		filaAux=this.reina2.dstImg[2]+5;
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux+(colAux2), filaAux-(colAux2), this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux+(colAux2),filaAux-(colAux2),colAux+(colAux2)+5,filaAux-(colAux2)+10,colAux+(colAux2)-15,filaAux-(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		// For the lower corners the y offset is added, so these arrows point down, and their
		// arrowheads flip the 10 px offset to match.
		colAux=this.reina2.dstImg[0]+5;
		filaAux=this.reina2.dstImg[3]-5;
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux-(colAux2), filaAux+(colAux2), this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux-(colAux2),filaAux+(colAux2),colAux-(colAux2)-5,filaAux+(colAux2)-10,colAux-(colAux2)+15,filaAux+(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		colAux=this.reina2.dstImg[1]-5;
		filaAux=this.reina2.dstImg[3]-5;
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux+(colAux2), filaAux+(colAux2), this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux+(colAux2),filaAux+(colAux2),colAux+(colAux2)+5,filaAux+(colAux2)-10,colAux+(colAux2)-15,filaAux+(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		//ficha negra 1
		colAux=this.fichanegra.dstImg[0]+5;
		// This is one diagonal step down-left from fichanegra's bottom-left corner, half its width
		// on each axis.
		filaAux=this.fichanegra.dstImg[3]-5;
		colAux2=((this.fichanegra.dstImg[1]-this.fichanegra.dstImg[0])/2);
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux-(colAux2), filaAux+(colAux2), this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colAux-(colAux2),filaAux+(colAux2),colAux-(colAux2)-5,filaAux+(colAux2)-10,colAux-(colAux2)+15,filaAux+(colAux2)},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		// The elbow path starts half a width left of fichanegra and one width below its bottom. It
		// drops one more width plus 15 px to altoReina, runs across to reina3's horizontal centre,
		// then rises to reina3's bottom edge. Width 60, left 400 and bottom 300 give a first
		// segment from (370, 360) down to (370, 435).
		colAux=this.fichanegra.dstImg[0]-colAux2;
		int anchoReina=this.reina3.dstImg[0]+((this.reina3.dstImg[1]-this.reina3.dstImg[0])/2);
		filaAux=this.fichanegra.dstImg[3]+(this.fichanegra.dstImg[1]-this.fichanegra.dstImg[0]);
		int altoReina=(filaAux+(this.fichanegra.dstImg[1]-this.fichanegra.dstImg[0])+15);
		this.lienzoEscenario.drawLine(colAux, filaAux, colAux, altoReina, this.marco);
		this.lienzoEscenario.drawLine(colAux, altoReina, anchoReina, altoReina, this.marco);
		this.lienzoEscenario.drawLine(anchoReina, altoReina, anchoReina, this.reina3.dstImg[3], this.marco);
		// This arrowhead points up: its tip is on reina3's bottom edge and its base is 10 px
		// lower, 15 px to each side.
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{anchoReina,this.reina3.dstImg[3],anchoReina-15,this.reina3.dstImg[3]+10,anchoReina+15,this.reina3.dstImg[3]+10}, 0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
	}
	
	/**
	 * Screen 3 draws two titles in 45 px blue, then the four capture boards with text centred at
	 * 35 px, then four blue paths. The paths use fixed pixel offsets from a corner of each board,
	 * and these offsets do not scale with the boxes.
	 */
	private void dibujaAyuda3(){
		this.letras.setColor(Color.BLUE);
		this.letras.setTextSize(45);
		this.letras.setTextAlign(Align.LEFT);
		this.lienzoEscenario.drawText(this.getResources().getString(R.string.saltarAyudaDamas), 50, 50, this.letras);
		this.lienzoEscenario.drawText(this.getResources().getString(R.string.saltarYSaltarAyudaDamas), 125, 370, this.letras);
		this.letras.setTextAlign(Align.CENTER);
		this.letras.setTextSize(35);
		this.tableroDamaCome.dibuja(this.letras, this.marco);
		this.tableroDamaCombo.dibuja(this.letras, this.marco);
		this.tableroReinaCome.dibuja(this.letras, this.marco);
		this.tableroReinaCombo.dibuja(this.letras, this.marco);
		//trayectoria Dama comiendo
		this.marco.setStyle(Style.FILL);
		this.marco.setColor(Color.BLUE);
		this.marco.setStrokeWidth(2);
		// The start dot is 121 px right of and 94 px below tableroDamaCome's top-left corner. The
		// line runs 55 px right and down, so relative to that corner it goes from (121, 94) to
		// (176, 149).
		int colaux=this.tableroDamaCome.dstImg[0]+121;
		int lineaux=this.tableroDamaCome.dstImg[2]+94;
		this.lienzoEscenario.drawCircle(colaux, lineaux, 4, this.marco);
		int colaux2=colaux+55;
		int filaux2=lineaux+55;
		this.lienzoEscenario.drawLine(colaux, lineaux, colaux2, filaux2, this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colaux2,filaux2,colaux2+5,filaux2-10,colaux2-15,filaux2}, 0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		//trayectoria De la reina al comer
		colaux=this.tableroReinaCome.dstImg[0]+121;
		// The start point is 121 px right of tableroReinaCome's left edge and 11 px above its
		// bottom. Two arrows leave it: one 109 px up-left, then one 77 px up-right.
		lineaux=this.tableroReinaCome.dstImg[3]-11;
		colaux2=colaux-109;
		filaux2=lineaux-109;
		this.lienzoEscenario.drawCircle(colaux, lineaux, 4, this.marco);
		this.lienzoEscenario.drawLine(colaux, lineaux, colaux2, filaux2, this.marco);
		this.lienzoEscenario.drawLine(colaux, lineaux, colaux2, filaux2, this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colaux2,filaux2,colaux2-5,filaux2+10,colaux2+15,filaux2},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		// The second branch reuses the same start point; only its end point is recomputed.
		colaux2=colaux+77;
		filaux2=lineaux-77;
		this.lienzoEscenario.drawLine(colaux, lineaux, colaux2, filaux2, this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colaux2,filaux2,colaux2+5,filaux2+10,colaux2-15,filaux2},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		//trayectoria de la dama cuando come un combo
		colaux=this.tableroDamaCombo.dstImg[0]+95;
		// This is a two-segment path: 52 px down-left from (left+95, top+66), then 50 px
		// down-right, with an arrowhead only at the final end.
		lineaux=this.tableroDamaCombo.dstImg[2]+66;
		this.lienzoEscenario.drawCircle(colaux, lineaux, 4, this.marco);
		colaux2=colaux-52;
		filaux2=lineaux+52;
		this.lienzoEscenario.drawLine(colaux, lineaux, colaux2, filaux2, this.marco);
		// colaux and lineaux are overwritten with the second segment's end, so the arrowhead below
		// is drawn at that point.
		colaux=colaux2+50;
		lineaux=filaux2+50;
		this.lienzoEscenario.drawLine(colaux2, filaux2, colaux, lineaux, this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colaux, lineaux, colaux+5, lineaux-10, colaux-15, lineaux},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
		//trayectoria de la reina cuando come un combo
		colaux=this.tableroReinaCombo.dstImg[1]-11;
		// The same shape is used for the queen combo. It starts 11 px inside tableroReinaCombo's
		// top-right corner, goes 81 px down-left, then 50 px down-right.
		lineaux=this.tableroReinaCombo.dstImg[2]+11;
		this.lienzoEscenario.drawCircle(colaux, lineaux, 4, this.marco);
		colaux2=colaux-81;
		filaux2=lineaux+81;
		this.lienzoEscenario.drawLine(colaux, lineaux, colaux2, filaux2, this.marco);
		colaux=colaux2+50;
		lineaux=filaux2+50;
		this.lienzoEscenario.drawLine(colaux2, filaux2, colaux, lineaux, this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{colaux, lineaux, colaux+5, lineaux-10, colaux-15, lineaux},
				0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
	}
	/**
	 * Screen 4 draws a title and four pictures, with no extra arrows. letras is left at centre
	 * alignment and 35 px when dibuja runs.
	 */
	private void dibujaAyuda4(){
		this.letras.setColor(Color.BLUE);
		this.letras.setTextSize(45);
		this.letras.setTextAlign(Align.LEFT);
		this.lienzoEscenario.drawText(this.getResources().getString(R.string.soplarTituloAyudaDamas), 50, 50, this.letras);
		this.letras.setTextAlign(Align.CENTER);
		this.letras.setTextSize(35);
		this.tableroMarcada.dibuja(this.letras, this.marco);
		this.panelBufar.dibuja(this.letras, this.marco);
		this.tableroBufada.dibuja(this.letras, this.marco);
		this.panelBufada.dibuja(this.letras, this.marco);
	}
	/**
	 * Screen 5 draws a title, the three ending pictures and one short downward arrow under
	 * panelTablas.
	 */
	private void dibujaAyuda5(){
		this.letras.setColor(Color.BLUE);
		this.letras.setTextSize(45);
		this.letras.setTextAlign(Align.LEFT);
		this.lienzoEscenario.drawText(this.getResources().getString(R.string.ganarAyudaDamas), 50, 50, this.letras);
		this.letras.setTextAlign(Align.CENTER);
		this.letras.setTextSize(35);
		this.tableroAniquilacion.dibuja(this.letras, this.marco);
		this.tableroPrision.dibuja(this.letras, this.marco);
		this.panelTablas.dibuja(this.letras, this.marco);
		this.marco.setStyle(Style.FILL);
		this.marco.setColor(Color.BLUE);
		this.marco.setStrokeWidth(2);
		//PEDIR TABLAS MEDIANTE SU CHECKBOX
		int col10=this.panelTablas.dstImg[0]+((this.panelTablas.dstImg[1]-this.panelTablas.dstImg[0])/2)+5;
		int lin5=this.panelTablas.dstImg[3];
		this.lienzoEscenario.drawCircle(col10, lin5, 4, this.marco);
		this.lienzoEscenario.drawLine(col10, lin5, col10, lin5+15, this.marco);
		this.lienzoEscenario.drawVertices(VertexMode.TRIANGLES, 6, new float[]{col10,lin5+15,col10-10,lin5+5,col10+10,lin5+5}, 0, null, 0, new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE,Color.BLUE}, 0, null, 0, 0, this.marco);
	}
}
