/*
 * Builds, draws and handles touches for a game's main menu on top of MenuVistaBase: seven text
 * buttons (two player-count choices, three levels, two multiplayer modes) plus a two-state sound
 * toggle. The constructor builds every element at once, so the buttons exist before any drawing or
 * touch. opciones sets the player count, level, multiplayer mode and screen state, which
 * dibujaMenu and tocaMenu both read to decide which buttons are visible and which can be hit.
 * Touches are scaled, then tocaMenu records the pressed id on ACTION_DOWN and reports the outcome
 * through botonPulsado on ACTION_UP. borrar releases the buttons and must be the last call on the
 * view.
 */
package org.rennotec.cincoenuno.cuatroenlinea;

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

public class MenuVista extends MenuVistaBase
{
	static final byte MOVIL_ID = 20;
	static final byte BLUETOOTH_ID = 21;
	static final byte ONLINE_ID = 22;
	/**
	 * Positions 0-1 are the player-count buttons, 2-4 the levels and 5-6 the multiplayer modes;
	 * positions 5 and 6 carry ids 6 and 5, so an array index must not be taken as a button id.
	 */
	BotonTexto[] botones;
	/**
	 * numeroJugadoresActual 0 shows the level buttons and 1 the multiplayer buttons;
	 * multijugadorActual 1 marks botones[6], any other value botones[5].
	 */
	byte numeroJugadoresActual,multijugadorActual;
	DobleBoton sonidoOnOff;
	private static final String CLASS_LOG = "MenuVista. ";
    
	public MenuVista (Activity context, BotonPulsado botonPulsado, Preferencias preferencias, boolean hasBluetooth)
	{
		super(context, botonPulsado, preferencias, hasBluetooth);
		// Runs right after the base constructor, so botones and sonidoOnOff are never null while
		// the view is shown.
		agregaElements();
	}
	
	@Override
	public void agregaElements()
	{
		// Runs first because the code below draws into lienzoEscenario and reads elementos,
		// origenElementos and destinoElementos.
		super.agregaElements();
		
		int o0[];
		int o1[];
		int d0[];
		int d1[];
		
		// Each button image's first rectangle starts this many pixels left of the button: button 0
		// spans x 80..630, so its first rectangle runs from 70 to 315.
		float desborde = 10.0f;
		
		// ARGB colour with alpha 0x11 and full green, used as the faint fill of every text button.
		int gris = 0x1100FF00;
		
		botones = new BotonTexto[7];
		
		//Botones de Opciones
		botones[0] = new BotonTexto(lienzoEscenario, null, null, (byte) 0);
		// Arguments go in the same order as the rectangle arrays below, {iniX, finX, iniY, finY},
		// so this button covers x 80..630 and y 155..215.
		botones[0].setPos(80, 630, 155, 215);
		
		// Each button gets two images built the same way: noPulsada uses a fully transparent
		// second colour, pulsada a half-transparent white (0x77FFFFFF), so only the pressed image
		// looks highlighted.
		botones[0].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[0].iniX - (int) desborde, 315, botones[0].iniY, botones[0].finY};
		d0 = new int[]{botones[0].iniX, botones[0].finX, botones[0].iniY, botones[0].finY};
		setMidas(botones[0].noPulsada, o0, d0);
		
		botones[0].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[0].iniX - (int) desborde, 315, botones[0].iniY, botones[0].finY};
		d1 = new int[]{botones[0].iniX, botones[0].finX, botones[0].iniY, botones[0].finY};
		setMidas(botones[0].pulsada, o1, d1);
		
		botones[1] = new BotonTexto(lienzoEscenario, null, null, (byte) 1);
		botones[1].setPos(80, 630, 255, 315);
		
		botones[1].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[1].iniX - (int) desborde, 375, botones[1].iniY, botones[1].finY};
		d0 = new int[]{botones[1].iniX, botones[1].finX, botones[1].iniY, botones[1].finY};
		setMidas(botones[1].noPulsada, o0, d0);
		
		botones[1].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[1].iniX - (int) desborde, 375, botones[1].iniY, botones[1].finY};
		d1 = new int[]{botones[1].iniX, botones[1].finX, botones[1].iniY, botones[1].finY};
		setMidas(botones[1].pulsada, o1, d1);
		
		botones[2] = new BotonTexto(lienzoEscenario, null, null, (byte) 2);
		botones[2].setPos(640, 1200, 155, 215);
		
		botones[2].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[2].iniX - (int) desborde, 800, botones[2].iniY, botones[2].finY};
		d0 = new int[]{botones[2].iniX, botones[2].finX, botones[2].iniY, botones[2].finY};
		setMidas(botones[2].noPulsada, o0, d0);
		
		botones[2].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[2].iniX - (int) desborde, 800, botones[2].iniY, botones[2].finY};
		d1 = new int[]{botones[2].iniX, botones[2].finX, botones[2].iniY, botones[2].finY};
		setMidas(botones[2].pulsada, o1, d1);
		
		botones[3] = new BotonTexto(lienzoEscenario, null, null, (byte) 3);
		botones[3].setPos(640, 1200, 255, 315);
		
		botones[3].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[3].iniX - (int) desborde, 800, botones[3].iniY, botones[3].finY};
		d0 = new int[]{botones[3].iniX, botones[3].finX, botones[3].iniY, botones[3].finY};
		setMidas(botones[3].noPulsada, o0, d0);
		
		botones[3].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[3].iniX - (int) desborde, 800, botones[3].iniY, botones[3].finY};
		d1 = new int[]{botones[3].iniX, botones[3].finX, botones[3].iniY, botones[3].finY};
		setMidas(botones[3].pulsada, o1, d1);
		
		botones[4] = new BotonTexto(lienzoEscenario, null, null, (byte) 4);
		botones[4].setPos(640, 1200, 355, 415);
		
		botones[4].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[4].iniX - (int) desborde, 800, botones[4].iniY, botones[4].finY};
		d0 = new int[]{botones[4].iniX, botones[4].finX, botones[4].iniY, botones[4].finY};
		setMidas(botones[4].noPulsada, o0, d0);
		
		botones[4].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[4].iniX - (int) desborde, 800, botones[4].iniY, botones[4].finY};
		d1 = new int[]{botones[4].iniX, botones[4].finX, botones[4].iniY, botones[4].finY};
		setMidas(botones[4].pulsada, o1, d1);
		
		// This button at position 5 is given id 6, and the one at position 6 is given id 5.
		botones[5] = new BotonTexto(lienzoEscenario, null, null, (byte) 6);
		botones[5].setPos(640, 1200, 165, 225);
		
		botones[5].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[5].iniX - (int) desborde, 875, botones[5].iniY, botones[5].finY};
		d0 = new int[]{botones[5].iniX, botones[5].finX, botones[5].iniY, botones[5].finY};
		setMidas(botones[5].noPulsada, o0, d0);
		
		botones[5].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[5].iniX - (int) desborde, 875, botones[5].iniY, botones[5].finY};
		d1 = new int[]{botones[5].iniX, botones[5].finX, botones[5].iniY, botones[5].finY};
		setMidas(botones[5].pulsada, o1, d1);
		
		botones[6] = new BotonTexto(lienzoEscenario, null, null, (byte) 5);
		botones[6].setPos(640, 1200, 265, 325);
		
		botones[6].creaImagen(null, gris, 0x00000000, 0, 0);
		o0 = new int[]{botones[6].iniX - (int) desborde, 875, botones[6].iniY, botones[6].finY};
		d0 = new int[]{botones[6].iniX, botones[6].finX, botones[6].iniY, botones[6].finY};
		setMidas(botones[6].noPulsada, o0, d0);
		
		botones[6].creaImagen(null, gris, 0x77FFFFFF, 0, 0.0f);
		o1 = new int[]{botones[6].iniX - (int) desborde, 875, botones[6].iniY, botones[6].finY};
		d1 = new int[]{botones[6].iniX, botones[6].finX, botones[6].iniY, botones[6].finY};
		setMidas(botones[6].pulsada, o1, d1);
		
		// Two-state toggle with id 8 that starts in the state held in sonido; each state has its
		// own pressed and not-pressed image.
		sonidoOnOff = new DobleBoton(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 8, sonido);
		sonidoOnOff.setPos(destinoElementos[12], destinoElementos[13], destinoElementos[14], destinoElementos[15]);
		
		sonidoOnOff.activado.creaImagen(elementos, 0, 0, 0, 0);
		// The activado images pass 16 and 12 and the noActivado images pass 20 and 16, so the two
		// states use different entries of origenElementos and destinoElementos.
		limites(sonidoOnOff.activado.noPulsada, 16, 12, origenElementos, destinoElementos);
		// The not-pressed images get all-zero rectangles.
		o1 = new int[]{0, 0, 0, 0};
		o0 = new int[]{0, 0, 0, 0};
		setMidas(sonidoOnOff.activado.noPulsada, o0,o1);
	
		sonidoOnOff.activado.creaImagen(elementos, 0x6600FF00, 0, 0, 15.0f);
		limites(sonidoOnOff.activado.pulsada, 16, 12, origenElementos, destinoElementos);
		// For the pressed image the first rectangle is the toggle grown by 8 px on every side and
		// the second is it shrunk by 8 px: if destinoElementos[12] is 100, they start at 92 and
		// 108.
		o0 = new int[]{destinoElementos[12] - 8, destinoElementos[13] + 8, destinoElementos[14] - 8, destinoElementos[15] + 8};
		o1 = new int[]{destinoElementos[12] + 8, destinoElementos[13] - 8, destinoElementos[14] + 8, destinoElementos[15] - 8};
		setMidas(sonidoOnOff.activado.pulsada, o0, o1);
		
		sonidoOnOff.noActivado.creaImagen(elementos, 0, 0, 0, 0);
		limites(sonidoOnOff.noActivado.noPulsada, 20, 16, origenElementos, destinoElementos);
		o1 = new int[]{0, 0, 0, 0};
		o0 = new int[]{0, 0, 0, 0};
		setMidas(sonidoOnOff.noActivado.noPulsada, o0,o1);
	
		sonidoOnOff.noActivado.creaImagen(elementos, 0x6600FF00, 0, 0, 15.0f);
		limites(sonidoOnOff.noActivado.pulsada, 20, 16, origenElementos, destinoElementos);
		o0 = new int[]{destinoElementos[12] - 8, destinoElementos[13] + 8, destinoElementos[14] - 8, destinoElementos[15] + 8};
		o1 = new int[]{destinoElementos[12] + 8, destinoElementos[13] - 8, destinoElementos[14] + 8, destinoElementos[15] - 8};
		setMidas(sonidoOnOff.noActivado.pulsada, o0, o1);
		
		// Set again after the images are built so the toggle shows the current sound setting.
		sonidoOnOff.estado = sonido;

		// The argument is ignored; setTextos always passes the same title string to the base.
		setTextos(0);
	}

	@Override
	public void setTextos(int juego)
	{
		super.setTextos(R.string.CuatroEnLinea);
		// The title's x and y come from pos[0] and pos[1], and mides[0] is used for both of its
		// size entries.
		int[] pos = getResources().getIntArray(R.array.posTextosMenuTresEnRaya);
		int[] mides = getResources().getIntArray(R.array.midesMenuTresEnRaya);
		
		int color = 0xFF3D3523;
    	
		titulo.textosAInsertar(new String[]{getResources().getString(R.string.CuatroEnLinea)}, new int[]{(int)pos[0], (int)pos[1]}, new int[]{0, color}, new int[]{(int)mides[0],(int)mides[0]}, Paint.Align.CENTER);
		
		color = 0xFF006600;
		
		// Both images of a button get the same label, so pressing changes only the highlight. Each
		// label starts at its button's iniX with its baseline 45 px below the top: 200 against a
		// top of 155 here.
		botones[0].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.unjugador)}, new int[]{80, 200}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[0].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.unjugador)}, new int[]{80, 200}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		
		botones[1].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.dosjugadores)}, new int[]{80, 300}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[1].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.dosjugadores)}, new int[]{80, 300}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		
		botones[2].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel0)}, new int[]{640, 200}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[2].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel0)}, new int[]{640, 200}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		
		botones[3].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel1)}, new int[]{640, 300}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[3].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel1)}, new int[]{640, 300}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		
		botones[4].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel2)}, new int[]{640, 400}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[4].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel2)}, new int[]{640, 400}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		
		botones[5].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.local)}, new int[]{640, 210}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[5].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.local)}, new int[]{640, 210}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		
		botones[6].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.bluetooth)}, new int[]{640, 310}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
		botones[6].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.bluetooth)}, new int[]{640, 310}, new int[]{color, 0x00000000}, new int[]{40,40}, Paint.Align.LEFT);
	}

	/**
	 * Only stores the counts in the base fields; nothing is redrawn until the next invalidate.
	 */
	public  void setPartidas(int ganadas, int empatadas, int perdidas, int total)
	{
		partidasGanadas = ganadas;
		partidasEmpatadas = empatadas;
		partidasPerdidas = perdidas;
		partidasJugadas = total;
	}

	@Override
	protected void onDraw(Canvas c)
	{
    	// Each frame is drawn off-screen into escenario after clearing it to opaque black; state 0
    	// draws the menu, state 3 the exit screen, and any other state leaves it black.
    	lienzoEscenario.drawColor(0xFF000000);
    	
    	switch(estado)
		{
			case 0:
				dibujaMenu();
				break;
			case 3:
				dibujaSalir();
				break;
		}
		
		// Copies the finished frame to the real canvas, mapping src onto dst.
		c.drawBitmap(escenario, src, dst, null);
		
		super.onDraw(c);
	}
	
	@Override
	public void dibujaMenu()
	{
		// The base background differs between one and two players.
		if(numeroJugadoresActual == 0)
		{
			super.dibujaMenuUnJugador();
		}
		else
		{
			super.dibujaMenu();
		}
		botones[0].dibuja(letras, marco);
		botones[1].dibuja(letras, marco);
		sonidoOnOff.dibuja(letras, marco);
		if(numeroJugadoresActual == 0)
		{
			// The elegido marker is reused: it is moved onto the selected player-count row and
			// drawn there, then moved again for the second choice.
			elegido.dstImg[0] = 400;
			elegido.dstImg[1] = 460;
			elegido.dstImg[2] = botones[0].iniY;
			elegido.dstImg[3] = botones[0].finY;
			
			elegido.dibuja(letras, marco);
			
			botones[2].dibuja(letras, marco);
			botones[3].dibuja(letras, marco);
			botones[4].dibuja(letras, marco);
			
			// Levels 0, 1 and 2 map to botones[2], [3] and [4]; any other value leaves the marker
			// on botones[0]'s row, where it is drawn a second time.
			switch(nivelActual)
			{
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
		}
		else if(numeroJugadoresActual == 1)
		{
			botones[5].dibuja(letras, marco);
			// The bluetooth mode button is only shown when the device has bluetooth.
			if(hasBluetooth)botones[6].dibuja(letras, marco);
			
			elegido.dstImg[0] = 450;
			elegido.dstImg[1] = 510;
			elegido.dstImg[2] = botones[1].iniY;
			elegido.dstImg[3] = botones[1].finY;
			
			elegido.dibuja(letras, marco);
				
			elegido.dstImg[0] = 880;
			elegido.dstImg[1] = 940;
			
			// Only multijugadorActual 1 marks botones[6]; every other value marks botones[5].
			if(multijugadorActual==1)
			{
				elegido.dstImg[2] = botones[6].iniY;
				elegido.dstImg[3] = botones[6].finY;
			}
			else
			{
				elegido.dstImg[2] = botones[5].iniY;
				elegido.dstImg[3] = botones[5].finY;
			}
			
			elegido.dibuja(letras, marco);
				
		}
		
		// Leaves the shared letras paint in this colour, size and alignment for whatever draws
		// with it next.
		letras.setColor(0xFF006600);
		letras.setTextSize(35.0f);
		letras.setTextAlign(Paint.Align.CENTER);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

    	// Scales the touch into the same coordinate space the buttons were positioned in.
    	int x = (int) (event.getX() * scaleX);//Ajuste pantalla
		int y = (int) (event.getY() * scaleY);
		
		int tipo = -1;
		
		// Only presses (0) and releases (1) are handled here; every other action goes to the base
		// class.
		if(event.getAction() == MotionEvent.ACTION_DOWN)tipo = 0;
		else if(event.getAction() == MotionEvent.ACTION_UP)tipo = 1;
		
		if(tipo > -1)
		{
			switch(estado)
			{
				case 0:
					tocaMenu(x, y, (byte) tipo);
					break;
				case 3:
					tocaSalir(x, y, (byte) tipo);
					break;	
				default:
					break;
			}
			return true;
		}
		else
		{
			return super.onTouchEvent(event);
		}
    }
	
	public void tocaMenu(int x, int y, byte tipo)
	{
		// Hit-testing stops at the first control found, in this order: jugar, salir, ayuda, the
		// sound toggle, then the text buttons.
		byte numero = -1;
		
		numero = jugar.esPulsado(x, y);
		if(numero == -1) numero = salir.esPulsado(x, y);
		if(numero == -1) numero = ayuda.esPulsado(x, y);
		if(numero == -1)
		{
			// On press the toggle's id is recorded and reported as not final. On a release that
			// starts and ends on it, the toggle and sonido are flipped and the id is reported as
			// final. A release elsewhere after pressing it reports false and returns.
			numero = sonidoOnOff.esPulsado(x, y);
			if((tipo == 0) && (numero != -1))
			{
				pulsado = numero;
				botonPulsado.pulsado(pulsado, false);
				return;
			}
			else if((tipo == 1) && ((numero == sonidoOnOff.id) || (pulsado == sonidoOnOff.id)))
			{
				sonidoOnOff.pulsado = false;//esto no debiera de ser necesario
				sonidoOnOff.pulsadoAFalse();//esto no debiera de ser necesario
				if(pulsado == sonidoOnOff.id)
				{
					if(numero == pulsado)
					{
						sonidoOnOff.estado = !sonidoOnOff.estado;
						sonido = !sonido;
						botonPulsado.pulsado(numero, true);
					}
					else
					{
						botonPulsado.pulsado(numero, false);
					}
					return;
				}
				else
				{
					// Reached when the release lands on the toggle but the press did not;
					// processing continues with numero still holding the toggle's id.
					invalidate();
				}
			}
		}
		if(numero == -1)
		{
			byte i, j;
			// Without bluetooth the last position is left out, so botones[6] can never be hit.
			j = (byte) botones.length;
			if(!this.hasBluetooth)
			{
				j--;
				
			}
			for(i = 0; i < j; i++)
			{
				// Positions 0-1 are always tested, 2-4 only with one player and 5-6 only with two,
				// matching what dibujaMenu draws.
				if(i < 2) numero = botones[i].esPulsado(x, y);
				else if((numeroJugadoresActual == 0) && (i < 5)) numero = botones[i].esPulsado(x, y);
				else if((numeroJugadoresActual == 1) && (i > 4)) numero = botones[i].esPulsado(x, y);
				if(numero != -1)
				{
					if((i == 2) || (i == 3) || (i == 4))
					{
						if(numeroJugadoresActual == 1)
						{
							botones[2].pulsado = false;
							botones[3].pulsado = false;
							botones[4].pulsado = false;
							numero = -1;
							break;
						}
					}
					else if((i == 5) || (i == 6))
					{
						if(numeroJugadoresActual == 0)
						{
							botones[5].pulsado = false;
							botones[6].pulsado = false;
							numero = -1;
							break;
						}
					}
					// Stops at the first button hit.
					break;
				}
			}
		}
		
		// A press that hits nothing leaves pulsado unchanged.
		if((tipo == 0) && (numero != -1))
		{
			pulsado = numero;
			botonPulsado.pulsado(pulsado, false);
		}
		else if(tipo == 1)
		{
			// A release that ends on a different id than the press, including no id, cancels it.
			// The pressed flags of both controls are cleared (ids 24 and 25 being salir and
			// jugar), and -1 is reported. Example: press botones[2] (id 2), release off every
			// button: botones[2] is cleared and pulsado(-1, true) is called.
			if(pulsado != numero)
			{
				if((pulsado == 24) || (numero == 24))
				{
					salir.pulsado = false;//esto no debiera de ser necesario
				}
				if((pulsado == 25) || (numero == 25))
				{
					jugar.pulsado = false;//esto no debiera de ser necesario
				}
				if(pulsado == sonidoOnOff.id)
				{
					sonidoOnOff.pulsadoAFalse();
				}
				// Buttons are matched by id here, not by position.
				for(byte i = 0, j = (byte) botones.length; i < j; i++)
				{
					if(botones[i].id == pulsado)
					{
						botones[i].pulsado = false;//esto no debiera de ser necesario
					}
					else if(botones[i].id == numero)
					{
						botones[i].pulsado = false;//esto no debiera de ser necesario
					}
				}
				pulsado = -1;
			}
			botonPulsado.pulsado(pulsado, true);
		}
	}
	
	/**
	 * Sets the values that dibujaMenu and tocaMenu branch on and forces a redraw so the screen
	 * shows them at once.
	 */
	public void opciones(byte numerojugadores, byte nivel, byte multijugador, byte estado)
	{
		numeroJugadoresActual = numerojugadores;
		nivelActual = nivel;
		multijugadorActual = multijugador;
		this.estado = estado;
		invalidate();
	}
	
	@Override
	public void borrar()
	{
		super.borrar();
		// After this, botones is null and dibujaMenu or tocaMenu would fail, so the view must not
		// be drawn or touched again.
		for(byte i = 0; i < botones.length; i++)
		{
			botones[i].borrar();
			botones[i] = null;
		}
		botones = null;
	}
}
