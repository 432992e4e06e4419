/*
 * Draws a white 8-by-8 grid outline. onMeasure stores the sizes given by the measure specs in
 * anchoM and altoM, and onDraw reads them, so drawing relies on a measure pass having run first.
 */
package org.rennotec.cincoenuno.damas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Tablero extends View {
	
	int altoM;
	int anchoM;
	
	/**Crea el objeto Tablero.
	 * @param context Contexto.
	 * @param attrs Atributos del tablero.
	 */
	public Tablero(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		System.out.println("Tablero.Tablero() en Damas.");
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		altoM = MeasureSpec.getSize(heightMeasureSpec);
		int modoAlto = MeasureSpec.getMode(heightMeasureSpec);
		int modoAncho = MeasureSpec.getMode(widthMeasureSpec);
		
		anchoM = MeasureSpec.getSize(widthMeasureSpec);
		
		System.out.println("Tablero.onMeasure():anchoM = " + anchoM + ", altoM = " + altoM);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("Tablero.onDraw()");
		
		// Cell side comes from the width alone but also spaces the horizontal lines, so rows match
		// columns only on a square view; width 800 gives lines at 100 through 700.
		int longitudCasilla = (anchoM / 8);
		
		Paint pincel = new Paint();
		pincel.setStyle(Paint.Style.STROKE);
		pincel.setStrokeWidth(2);
		pincel.setColor(Color.WHITE);
		
		canvas.drawRect(0, 0, anchoM, altoM, pincel);
		// Seven interior lines each way, since the outer rectangle already draws the borders.
		for(byte i = 1; i < 8; i++) {
			int pthChg = longitudCasilla * i;
			canvas.drawLine(pthChg, 0, pthChg, altoM, pincel);
			canvas.drawLine(0, pthChg, anchoM, pthChg, pincel);
		}
		
		super.onDraw(canvas);
	}
	
}
