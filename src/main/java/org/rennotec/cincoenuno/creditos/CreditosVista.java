/*
 * Draws the credits screen into an off-screen bitmap and turns touches into button events for a
 * BotonPulsado. agregaElements must run before the first draw: it reads a rectangle per button
 * from a resource array, builds seven BotonTexto buttons with their pressed and unpressed images,
 * and then adds their labels. onTouchEvent scales touch coordinates and hit-tests the buttons. It
 * reports the pressed code on ACTION_DOWN, and on ACTION_UP it reports either that same code or
 * -1. onDraw repaints the whole bitmap on every frame and copies it to the real canvas. borrar
 * releases the buttons, after which the view can neither draw nor handle touches.
 */
package org.rennotec.cincoenuno.creditos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.google.ads.consent.ConsentInformation;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

public class CreditosVista extends Vista
{
	private static final String CLASS_LOG = "CreditosVista.";
	public static final byte	PANTALLA_CREDITOS			= 0;
	/**
	 * CreditosControl compares the released code against this value to leave the screen.
	 */
	public static final byte	SALIR     					= 7;

	BotonTexto					tresEnRaya;
	BotonTexto					campoDeMinas;
	BotonTexto					cuatroEnLinea;
	BotonTexto					batallaNaval;
	BotonTexto					damas;
	BotonTexto					salir;
	BotonTexto					revocarConsent;

	private byte				pantallaAMostrar;

	public CreditosVista(Context _contexto, Preferencias _preferencias, BotonPulsado _juego)
	{
		super(_contexto, _preferencias, _juego);

		pantallaAMostrar = pantallaAMostrar;
	}

	/**
	 * Each button uses slot 1..7 of the position array, so the array needs at least 32 values.
	 * Slot 0 is read but never used.
	 */
	public void agregaElements()
	{
		// Four values (left, top, right, bottom) per button
		int[] posiciones = getResources().getIntArray(R.array.posicionesBotonesCreditos);

		int indice;

		indice = 0;

		// For example, indice 3 gives aux 12, so the cuatroEnLinea rectangle comes from
		// posiciones[12] to posiciones[15].
		int aux = indice * 4;

		int izq0 = posiciones[aux++];
		int top0 = posiciones[aux++];
		int der0 = posiciones[aux++];
		int aba0 = posiciones[aux];

		indice = 1;

		aux = indice * 4;

		int izq1 = posiciones[aux++];
		int top1 = posiciones[aux++];
		int der1 = posiciones[aux++];
		int aba1 = posiciones[aux];

		// Codes 14..18 are the same ones CreditosControl passes straight on to cambiarPantalla as
		// screen numbers.
		tresEnRaya = new BotonTexto(lienzoEscenario, null, null, (byte) 14);

		tresEnRaya.setPos(izq1, top1, der1, aba1);

		// The first creaImagen/setMidas pair targets noPulsada and the second targets pulsada.
		// Both get the same rectangle as source and destination, and only the creaImagen colour
		// arguments differ between the two states.
		tresEnRaya.creaImagen(null, -1720271165,  0, 0, 0);

		setMidas(tresEnRaya.noPulsada,  new int[] {izq1, top1, der1, aba1},
				                        new int[] {izq1, top1, der1, aba1});

		tresEnRaya.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(tresEnRaya.pulsada,    new int[] {izq1, top1, der1, aba1},
										new int[] {izq1, top1, der1, aba1});

		indice = 2;

		aux = indice * 4;

		int izq2 = posiciones[aux++];
		int top2 = posiciones[aux++];
		int der2 = posiciones[aux++];
		int aba2 = posiciones[aux];

		campoDeMinas = new BotonTexto(lienzoEscenario, null, null, (byte) 15);

		campoDeMinas.setPos(izq2, top2, der2, aba2);

		campoDeMinas.creaImagen(null, -1720271165,  0, 0, 0);

		setMidas(campoDeMinas.noPulsada,  new int[] {izq2, top2, der2, aba2},
										  new int[] {izq2, top2, der2, aba2});

		campoDeMinas.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(campoDeMinas.pulsada,    new int[] {izq2, top2, der2, aba2},
				                          new int[] {izq2, top2, der2, aba2});

		indice = 3;

		aux = indice * 4;

		int izq3 = posiciones[aux++];
		int top3 = posiciones[aux++];
		int der3 = posiciones[aux++];
		int aba3 = posiciones[aux];

		cuatroEnLinea = new BotonTexto(lienzoEscenario, null, null, (byte) 16);

		cuatroEnLinea.setPos(izq3, top3, der3, aba3);

		cuatroEnLinea.creaImagen(null, -1720271165,  0, 0, 0);

		setMidas(cuatroEnLinea.noPulsada,  new int[] {izq3, top3, der3, aba3},
				                           new int[] {izq3, top3, der3, aba3});


		cuatroEnLinea.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(cuatroEnLinea.pulsada,    new int[] {izq3, top3, der3, aba3},
				                           new int[] {izq3, top3, der3, aba3});

		indice = 4;

		aux = indice * 4;

		int izq4 = posiciones[aux++];
		int top4 = posiciones[aux++];
		int der4 = posiciones[aux++];
		int aba4 = posiciones[aux];

		batallaNaval = new BotonTexto(lienzoEscenario, null, null, (byte) 17);

		batallaNaval.setPos(izq4, top4, der4, aba4);

		batallaNaval.creaImagen(null, -1720271165,  0,  0, 0);

		setMidas(batallaNaval.noPulsada,  new int[] {izq4, top4, der4, aba4},
				                          new int[] {izq4, top4, der4, aba4});


		batallaNaval.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(batallaNaval.pulsada,    new int[] {izq4, top4, der4, aba4},
				                          new int[] {izq4, top4, der4, aba4});

		indice = 5;

		aux = indice * 4;

		int izq5 = posiciones[aux++];
		int top5 = posiciones[aux++];
		int der5 = posiciones[aux++];
		int aba5 = posiciones[aux];

		damas = new BotonTexto(lienzoEscenario, null, null, (byte) 18);

		damas.setPos(izq5, top5, der5, aba5);

		damas.creaImagen(null, -1720271165,  0, 0, 0);

		setMidas(damas.noPulsada,  new int[] {izq5, top5, der5, aba5},
				                   new int[] {izq5, top5, der5, aba5});


		damas.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(damas.pulsada,    new int[] {izq5, top5, der5, aba5},
				                   new int[] {izq5, top5, der5, aba5});

		indice = 6;

		aux = indice * 4;

		int izq6 = posiciones[aux++];
		int top6 = posiciones[aux++];
		int der6 = posiciones[aux++];
		int aba6 = posiciones[aux];

		// The exit button is built with the same steps as the others but with a different first
		// colour for its unpressed image.
		salir = new BotonTexto(lienzoEscenario, null, null, SALIR);

		salir.setPos(izq6, top6, der6, aba6);

		salir.creaImagen(null, -1718172810,  0,0, 0);

		setMidas(salir.noPulsada,  new int[] {izq6, top6, der6, aba6},
				                   new int[] {izq6, top6, der6, aba6});


		salir.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(salir.pulsada,   new int[]        {izq6, top6, der6, aba6},
				                               new int[] {izq6, top6, der6, aba6});

		indice = 7;

		aux = indice * 4;

		int izq7 = posiciones[aux++];
		int top7 = posiciones[aux++];
		int der7 = posiciones[aux++];
		int aba7 = posiciones[aux];

		// Code 19 makes CreditosControl call revocarConsent on the Principal activity.
		revocarConsent = new BotonTexto(lienzoEscenario, null, null, (byte) 19);

		revocarConsent.setPos(izq7, top7, der7, aba7);

		revocarConsent.creaImagen(null, -1718172810,  0,0, 0);

		setMidas(revocarConsent.noPulsada,  new int[] {izq7, top7, der7, aba7},
						                    new int[] {izq7, top7, der7, aba7});

		revocarConsent.creaImagen(null, 1439485132,  855638016, 0, 0);

		setMidas(revocarConsent.pulsada,   new int[] {izq7, top7, der7, aba7},
				                           new int[] {izq7, top7, der7, aba7});

		// Labels are added last, once both state images of every button exist.
		setTextos();
	}

	/**
	 * Each button's pressed and unpressed states get exactly the same string, position, colours,
	 * sizes and alignment, so the label does not change when the button is pressed.
	 */
	public void setTextos()
	{
		tresEnRaya.noPulsada.textosAInsertar ( new String[] { getResources().getString(R.string.TresEnRaya)},
											   new int[]    {150, 350}, new int[] {-3355444, 0}, new int[] {35, 60}, Paint.Align.LEFT);
		tresEnRaya.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.TresEnRaya)},
												new int[]  {150, 350}, new int[] {-3355444, 0}, new int[] {35, 60},  Paint.Align.LEFT);

		campoDeMinas.noPulsada.textosAInsertar ( new String[] { getResources().getString(R.string.CampoDeMinas)},
											   new int[]    {1130, 350}, new int[] {-3355444, 0}, new int[] {35, 60}, Paint.Align.RIGHT);
		campoDeMinas.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.CampoDeMinas)},
												new int[]  {1130, 350}, new int[] {-3355444, 0}, new int[] {35, 60},  Paint.Align.RIGHT);

		cuatroEnLinea.noPulsada.textosAInsertar ( new String[] { getResources().getString(R.string.CuatroEnLinea)},
											   new int[]    {200, 500},
											   new int[] {-3355444, 0}, new int[] {35, 60}, Paint.Align.LEFT);
		cuatroEnLinea.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.CuatroEnLinea)},
												new int[]  {200, 500},
												new int[] {-3355444, 0}, new int[] {35, 60},  Paint.Align.LEFT);


		batallaNaval.noPulsada.textosAInsertar ( new String[] { getResources().getString(R.string.BatallaNaval)},
											   new int[]    {1030, 500},
											   new int[] {-3355444, 0},new int[] {35, 60}, Paint.Align.RIGHT);

		batallaNaval.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.BatallaNaval)},
				                                   new int[]  {1030, 500},
				                                   new int[] {-3355444, 0},new int[] {35, 60},  Paint.Align.RIGHT);

		damas.noPulsada.textosAInsertar ( new String[] { getResources().getString(R.string.Damas)},
											   new int[]    {640, 600},
											   new int[] {-3355444, 0},new int[] {35, 60}, Paint.Align.CENTER);
		damas.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.Damas)},
				                                   new int[]  {640, 600},
				                                   new int[] {-3355444, 0},new int[] {35, 60},  Paint.Align.CENTER);

		salir.noPulsada.textosAInsertar(new String[] { getResources().getString(R.string.Salir)},
				new int[] { 70, 670},
				new int[] { -3355444, 0}, new int[] {25, 60}, Paint.Align.LEFT);

		salir.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.Salir)},
				new int[]  { 70, 670},
				new int[] { -3355444, 0}, new int[] {25, 60}, Paint.Align.LEFT);

		revocarConsent.noPulsada.textosAInsertar(new String[] { getResources().getString(R.string.btn_revocarConsent)},
				new int[] { 1035, 670},
				new int[] { -3355444, 0}, new int[] {25, 60}, Paint.Align.CENTER);

		revocarConsent.pulsada.textosAInsertar(    new String[] { getResources().getString(R.string.btn_revocarConsent)},
				new int[]  { 1035, 670},
				new int[] { -3355444, 0}, new int[] {25, 60}, Paint.Align.CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evento)
	{
		// scaleX and scaleY map screen pixels into the bitmap's coordinate space, which is the
		// space the button rectangles and esPulsado work in.
		int x = (int) (scaleX * evento.getX());
		int y = (int) (scaleY * evento.getY());

		int action = evento.getAction();

		if (action == MotionEvent.ACTION_DOWN)
		{
			// The first button that does not return -1 wins, checked in this order. The result is
			// kept in the inherited field pulsado so that ACTION_UP can compare against it.
			// revocarConsent is hit-tested here whether or not onDraw drew it.
			if ((pulsado = salir.esPulsado(x, y)) == -1)
			if ((pulsado = tresEnRaya.esPulsado(x, y)) == -1)
				if ((pulsado = campoDeMinas.esPulsado(x, y)) == -1)
					if ((pulsado = cuatroEnLinea.esPulsado(x, y)) == -1)
						if ((pulsado = batallaNaval.esPulsado(x, y)) == -1)
							if ((pulsado = damas.esPulsado(x, y)) == -1)
                                pulsado = revocarConsent.esPulsado(x, y);

			// The press is reported with lanzar false, which only plays the press sound and
			// redraws.
			if (pulsado != -1)
				botonPulsado.pulsado(pulsado, false);

			// Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to
			// this view.
			return true;
		}

		if (evento.getAction() == MotionEvent.ACTION_UP)
		{
			// A lift after a press that hit no button is consumed and reported to no one.
			if (pulsado == -1)
			{
				return true;
			}

			byte soltado = -1;

			// The release only counts when it happens on the button that was pressed
			if ((soltado = salir.esPulsado(x, y)) == pulsado)
			; else
				if ((soltado = salir.esPulsado(x, y)) == pulsado)
				; else
					if ((soltado = tresEnRaya.esPulsado(x, y)) == pulsado)
					; else
						if ((soltado = campoDeMinas.esPulsado(x, y)) == pulsado)
						; else
							if ((soltado = cuatroEnLinea.esPulsado(x, y)) == pulsado)
							; else
								if ((soltado = batallaNaval.esPulsado(x, y)) == pulsado)
								; else
									if ((soltado = damas.esPulsado(x, y)) == pulsado)
									; else
										if ((soltado = revocarConsent.esPulsado(x, y)) == pulsado)
										; else
										{
											// Reached only when no button under the finger matches
											// the pressed code. For example, press damas (18) and
											// release on salir: salir answers 7, which differs
											// from 18, and every other test fails, so -1 is sent.
											// Every button's pressed flag is cleared so it draws
											// unpressed again.
											soltado = -1;

											salir.pulsado          = false;
											tresEnRaya.pulsado     = false;
											campoDeMinas.pulsado   = false;
											cuatroEnLinea.pulsado  = false;
											batallaNaval.pulsado   = false;
											damas.pulsado          = false;
											revocarConsent.pulsado = false;
										}

			// The release is always reported, and -1 lets the controller play the release sound
			// and redraw without changing screen.
			botonPulsado.pulsado(soltado, true);

			return true;
		}

		// Other actions, such as ACTION_MOVE, are left to the inherited handling.
		return super.onTouchEvent(evento);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The whole bitmap is filled first, so nothing from the previous frame survives.
		lienzoEscenario.drawColor(-8428673);

		dibujaAcercaDe();

		tresEnRaya.dibuja(letras, marco);

		campoDeMinas.dibuja(letras, marco);

		cuatroEnLinea.dibuja(letras, marco);

		batallaNaval.dibuja(letras, marco);

		damas.dibuja(letras, marco);

		salir.dibuja(letras, marco);

		Context ctx = getContext();

		// The revoke button is drawn only when the consent SDK reports the user's location as in
		// the EEA or unknown.
		if (ConsentInformation.getInstance(ctx).isRequestLocationInEeaOrUnknown())
		{
			revocarConsent.dibuja(letras, marco);
		}

		// The finished off-screen bitmap is copied from the src rectangle to the dst rectangle of
		// the real canvas.
		canvas.drawBitmap(escenario, src, dst, null);

		super.onDraw(canvas);
	}

	/**
	 * The credits panel is a stroked frame with a filled rectangle inside it. The 6-unit stroke is
	 * centred on the frame edges, so on the left it covers 337 to 343, and the fill then starts at
	 * 346. All titles are centred on x 640, the midpoint of 340 and 940. The method changes the
	 * shared marco and letras paints, and leaves marco in FILL style and letras right-aligned at
	 * size 25 for the button dibuja calls that follow in onDraw.
	 */
	public void dibujaAcercaDe()
	{
		marco.setColor(-2982114);

		marco.setStyle(Paint.Style.STROKE);
		marco.setStrokeWidth(6.0F);

		lienzoEscenario.drawRect( 340.0F, 20.0F, 940.0F, 200.0F, marco);
		marco.setColor(-1996488705);

		marco.setStyle(Paint.Style.FILL);

		lienzoEscenario.drawRect(346.0F, 26.0F,
								934.0F, 194.0F,
								marco);

		letras.setColor(-16776990);
		letras.setTextAlign(Paint.Align.CENTER);
		letras.setTextSize(36.0F);
		letras.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		lienzoEscenario.drawText(getResources().getString(R.string.AcercaDe), 640.0F, 60.0F, letras);
		letras.setTextSize(32.0F);
		lienzoEscenario.drawText(getResources().getString(R.string.Coleccion), 640.0F, 110.0F, letras);
		lienzoEscenario.drawText(getResources().getString(R.string.porjmtu), 640.0F, 160.0F, letras);
		letras.setTextSize(25.0F);
		// Right alignment at x 925 makes this last line end inside the fill, whose right edge is
		// at 934.
		letras.setTextAlign(Paint.Align.RIGHT);
		lienzoEscenario.drawText(getResources().getString(R.string.fecha), 925.0F, 180.0F,  letras);
	}

    @Override
    public void borrar()
    {
        // Each button releases its own resources before its reference is dropped. super.borrar
        // runs last, after every button.
        tresEnRaya.borrar();
        tresEnRaya     = null;

        campoDeMinas.borrar();
        campoDeMinas     = null;

        cuatroEnLinea.borrar();
        cuatroEnLinea     = null;

        batallaNaval.borrar();
        batallaNaval     = null;

        damas.borrar();
        damas     = null;

        salir.borrar();
        salir     = null;

        revocarConsent.borrar();
        revocarConsent     = null;

        super.borrar();
    }


}
