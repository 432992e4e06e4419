package org.rennotec.cincoenuno.batallanaval;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Mar {
	/** X-coordinate for top left, screen-wise */
	int x;
	/** Y-coordinate for top left, screen-wise */
	int y;
	/** width of map, screen-wise*/
	int ancho;
	/** height of map, screen-wise*/
	int alto;
	/** right and bottom edges of map, screen-wise */
	int xAncho;
	int yAlto;
	/** Width for a small square */
	int celdaAncho;
	/** Height for a small square */
	int celdaAlto;
	
	/** De momento 10x10 */
	byte[][] celdas;
	
	public void tamanyo(int x, int y, int ancho, int alto, int celdaAncho, int celdaAlto){
		this.x=x;
		this.y=y;
		this.ancho=ancho;
		this.alto=alto;
		// Right and bottom edges are cached for drawing and for onTouch.
		xAncho=x+ancho;
		yAlto=y+alto;
		
		this.celdaAncho=celdaAncho;
		this.celdaAlto=celdaAlto;
		
		// A new array on every call, so resizing also clears the cells.
		celdas = new byte[10][10];
		for(byte i=0;i<10;i++)
			for(byte j=0;j<10;j++) celdas[i][j]=0;
	}
	
	public void dibuja(Canvas c, Paint p,byte[][] frontier, Barco[] siB){
		p.setStrokeWidth(2);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLUE);
		c.drawRect(x, y, xAncho, yAlto, p);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		c.drawRect(x, y, xAncho, yAlto, p);
		
		for(byte i=1;i<10;i++){
			c.drawLine(x+i*celdaAncho,y,x+i*celdaAncho,yAlto,p);
			c.drawLine(x, y+i*celdaAlto, xAncho, y+i*celdaAlto, p);
		}
		if(frontier!=null){
			p.setStyle(Paint.Style.FILL);
			for(byte i=0;i<10;i++) 
				for(byte j=0;j<10;j++) {
					// frontier is indexed [x][y], matching i as column and j as row.
					if(frontier[i][j]!=0){
						// Values above 9 are ship ids, and id - 10 indexes siB. Yellow ships stay
						// yellow, every other ship is gray.
						if(frontier[i][j]>9){
							if(siB[(byte)(frontier[i][j]-10)].color==Color.YELLOW)
								p.setColor(Color.YELLOW); else p.setColor(Color.GRAY);
						}
						
						// The +1 inset keeps the grid lines visible around each filled cell.
						c.drawRect(x+celdaAncho*i+1,y+celdaAlto*j+1,x+celdaAncho*i+celdaAncho,y+celdaAlto*j+celdaAlto,p);
						p.setColor(Color.TRANSPARENT);
					}
				}
		}
	}

	public boolean onTouch(int x2, int y2) {
		// Strict comparisons: a touch exactly on the border counts as outside.
		if(x2>x && x2<xAncho && y2>y && y2<yAlto) return true;
		return false;
	}
}
