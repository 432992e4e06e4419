package org.rennotec.cincoenuno.damas;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.DobleBoton;
import org.rennotec.cincoenuno.MenuVistaBase;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

/**
 * Main menu for Damas. It holds seven text buttons (player count, difficulty, local/Bluetooth)
 * plus a sound toggle, and draws them into the shared lienzoEscenario bitmap.
 */
public class MenuVista extends MenuVistaBase {
	private static final String CLASS_LOG = "MenuVista.";
	BotonTexto[] botones;
	DobleBoton sonidoOnOff;
	
	byte pulsado;
	byte multijugadorActual;
	byte numeroJugadoresActual;
	
	/**ID del botón si acaso se ha elegido jugar contra otra persona desde el mismo terminal.*/
	final static byte MOVIL_ID = 20;
	/**ID del botón si acaso se ha elegido jugar contra otra persona mediante Bluetooth.*/
	final static byte BLUETOOTH_ID = 21;
	/**ID del botón si acaso se ha elegido jugar contra otra persona mediante Internet.*/
	static final byte ONLINE_ID = 22;
	
	
	public MenuVista(Activity context, BotonPulsado botonPulsado, Preferencias preferencias, boolean hasBluetooth) {
		super(context, botonPulsado, preferencias, hasBluetooth);
		
		agregaElements();
	}
	
	
	@Override
	public void agregaElements() {
		super.agregaElements();
		
		// The index order is relied on by tocaMenu: 0–1 choose player count, 2–4 difficulty, 5–6
		// two-player mode. Bluetooth must stay last so it can be dropped from hit-testing by
		// shortening the loop.
		botones = new BotonTexto[7];
		
		// Each button gets two images: noPulsada after a transparent creaImagen, then pulsada
		// after one with the 0x77FFFFFF colour. The first setMidas array starts 10 px left of the
		// button's iniX.
		botones[0] = new BotonTexto(lienzoEscenario, null, null, (byte)0);
		botones[0].setPos(80, 630, 155, 215);
		botones[0].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[0].noPulsada, new int[]{botones[0].iniX-10, 315, botones[0].iniY, botones[0].finY}, new int[]{botones[0].iniX, botones[0].finX, botones[0].iniY, botones[0].finY});
		botones[0].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[0].pulsada, new int[]{botones[0].iniX-10, 315, botones[0].iniY, botones[0].finY}, new int[]{botones[0].iniX, botones[0].finX, botones[0].iniY, botones[0].finY});
		
		botones[1] = new BotonTexto(lienzoEscenario, null, null, (byte)1); 
		botones[1].setPos(80, 630, 255, 315);
		botones[1].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[1].noPulsada, new int[]{botones[1].iniX-10, 375, botones[1].iniY, botones[1].finY}, new int[]{botones[1].iniX, botones[1].finX, botones[1].iniY, botones[1].finY});
		botones[1].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[1].pulsada, new int[]{botones[1].iniX-10, 375, botones[1].iniY, botones[1].finY}, new int[]{botones[1].iniX, botones[1].finX, botones[1].iniY, botones[1].finY});

		
		botones[2] = new BotonTexto(lienzoEscenario, null, null, (byte)2);
		botones[2].setPos(640, 1200, 155, 215);
		botones[2].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[2].noPulsada, new int[]{botones[2].iniX-10, 800, botones[2].iniY, botones[2].finY}, new int[]{botones[2].iniX, botones[2].finX, botones[2].iniY, botones[2].finY});
		botones[2].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[2].pulsada, new int[]{botones[2].iniX-10, 800, botones[2].iniY, botones[2].finY}, new int[]{botones[2].iniX, botones[2].finX, botones[2].iniY, botones[2].finY});

		botones[3] = new BotonTexto(lienzoEscenario, null, null, (byte)3);
		botones[3].setPos(640, 1200, 255, 315);
		botones[3].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[3].noPulsada, new int[]{botones[3].iniX-10, 800, botones[3].iniY, botones[3].finY}, new int[]{botones[3].iniX, botones[3].finX, botones[3].iniY, botones[3].finY});
		botones[3].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[3].pulsada, new int[]{botones[3].iniX-10, 800, botones[3].iniY, botones[3].finY}, new int[]{botones[3].iniX, botones[3].finX, botones[3].iniY, botones[3].finY});
		
		botones[4] = new BotonTexto(lienzoEscenario, null, null, (byte)4);
		botones[4].setPos(640, 1200, 355, 415);
		botones[4].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[4].noPulsada, new int[]{botones[4].iniX-10, 800, botones[4].iniY, botones[4].finY}, new int[]{botones[4].iniX, botones[4].finX, botones[4].iniY, botones[4].finY});
		botones[4].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[4].pulsada, new int[]{botones[4].iniX-10, 800, botones[4].iniY, botones[4].finY}, new int[]{botones[4].iniX, botones[4].finX, botones[4].iniY, botones[4].finY});

		
		// Index and id differ here: botones[5] carries id 6 and botones[6] carries id 5. Any code
		// that maps a pressed id back to a button must search by id, as tocaMenu's cleanup loop
		// does.
		botones[5] = new BotonTexto(lienzoEscenario, null, null, (byte)6);
		botones[5].setPos(640, 1200, 165, 225);
		botones[5].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[5].noPulsada, new int[]{botones[5].iniX-10, 875, botones[5].iniY, botones[5].finY}, new int[]{botones[5].iniX, botones[5].finX, botones[5].iniY, botones[5].finY});
		botones[5].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[5].pulsada, new int[]{botones[5].iniX-10, 875, botones[5].iniY, botones[5].finY}, new int[]{botones[5].iniX, botones[5].finX, botones[5].iniY, botones[5].finY});
		
		botones[6] = new BotonTexto(lienzoEscenario, null, null, (byte)5);
		botones[6].setPos(640, 1200, 265, 325);
		botones[6].creaImagen(null, 0x1100FF00, Color.TRANSPARENT, 0, 0);
		setMidas(botones[6].noPulsada, new int[]{botones[6].iniX-10, 875, botones[6].iniY, botones[6].finY}, new int[]{botones[6].iniX, botones[6].finX, botones[6].iniY, botones[6].finY});
		botones[6].creaImagen(null, 0x1100FF00, 0x77FFFFFF, 0, 0);
		setMidas(botones[6].pulsada, new int[]{botones[6].iniX-10, 875, botones[6].iniY, botones[6].finY}, new int[]{botones[6].iniX, botones[6].finX, botones[6].iniY, botones[6].finY});
		
		//Altavoz con ondas. Señala los sonidos activados (o desactivados)
		sonidoOnOff = new DobleBoton(lienzoEscenario, fuenteElemento, destinoElemento, (byte)8, sonido);
		// The speaker uses entries 12–15 of destinoElementos as its screen rectangle.
		sonidoOnOff.setPos(destinoElementos[12], destinoElementos[13], destinoElementos[14], destinoElementos[15]);
		
		
		sonidoOnOff.activado.creaImagen(elementos, Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
		limites(sonidoOnOff.activado.noPulsada, 16, 12, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.activado.noPulsada, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
		sonidoOnOff.activado.creaImagen(elementos, 0x6600FF00, Color.TRANSPARENT, 0, 15);
		limites(sonidoOnOff.activado.pulsada, 16, 12, origenElementos, destinoElementos);
		// The pressed speaker image gets rectangles 8 px larger and 8 px smaller on each side than
		// the base rectangle.
		setMidas(sonidoOnOff.activado.pulsada, new int[]{destinoElementos[12]-8, destinoElementos[13]+8, destinoElementos[14]-8, destinoElementos[15]+8}, new int[]{destinoElementos[12]+8, destinoElementos[13]-8, destinoElementos[14]+8, destinoElementos[15]-8});
		
		sonidoOnOff.noActivado.creaImagen(elementos, Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
		limites(sonidoOnOff.noActivado.noPulsada, 20, 16, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.noActivado.noPulsada, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
		sonidoOnOff.noActivado.creaImagen(elementos, 0x6600FF00, Color.TRANSPARENT, 0, 15);
		limites(sonidoOnOff.noActivado.pulsada, 20, 16, origenElementos, destinoElementos);
		setMidas(sonidoOnOff.noActivado.pulsada, new int[]{destinoElementos[12]-8, destinoElementos[13]+8, destinoElementos[14]-8, destinoElementos[15]+8}, new int[]{destinoElementos[12]+8, destinoElementos[13]-8, destinoElementos[14]+8, destinoElementos[15]-8});
		
		
		// Keeps the drawn speaker state in step with the current sound setting.
		sonidoOnOff.estado = sonido;
		
		// The argument is not used; setTextos always passes R.string.Damas to the base class.
		setTextos(0);
	}
	
	/* (non-Javadoc)
	 * Además de crear el texto deseado, llama a super.setTextos() y le asigna el texto adecuado 
	 * al logotipo.
	 * @param juego Este parámetro es relevante sobretodo cuando varios juegos/aplicaciones usan el mismo recurso.
	 * @see org.rennotec.cincoenuno.MenuVistaBase#setTextos(int)
	 */
	@Override
	public void setTextos(int juego) {
		super.setTextos(R.string.Damas);
		
		//Cogemos los datos de la posición y tamaño del texto del logotipo
		int[] posiciones = getResources().getIntArray(R.array.posTextosMenuTresEnRaya);
		int[] medidas = getResources().getIntArray(R.array.midesMenuTresEnRaya);
		
		titulo.textosAInsertar(new String[]{getResources().getString(R.string.Damas)}, new int[]{posiciones[0], posiciones[1]}, new int[]{Color.TRANSPARENT, 0xFF3D3523}, new int[]{medidas[0], medidas[0]}, Align.CENTER);
		
		// Text positions sit inside the button rectangles from agregaElements. For example, y 200
		// falls within button 0's 155–215 band and y 300 within button 1's 255–315.
		botones[0].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.unjugador)}, new int[]{80, 200}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[0].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.unjugador)}, new int[]{80, 200}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		
		botones[1].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.dosjugadores)}, new int[]{80, 300}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[1].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.dosjugadores)}, new int[]{80, 300}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		
		botones[2].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel0)}, new int[]{640, 200}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[2].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel0)}, new int[]{640, 200}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		
		botones[3].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel1)}, new int[]{640, 300}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[3].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel1)}, new int[]{640, 300}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		
		botones[4].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel2)}, new int[]{640, 400}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[4].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.nivel2)}, new int[]{640, 400}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		
		botones[5].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.local)}, new int[]{640, 210}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[5].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.local)}, new int[]{640, 210}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		
		botones[6].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.bluetooth)}, new int[]{640, 310}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
		botones[6].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.bluetooth)}, new int[]{640, 310}, new int[]{0xFF006600, Color.TRANSPARENT}, new int[]{40, 40}, Align.LEFT);
	}
	
	
	/**Establece los datos que se pueden ver en la parte de Estadísticas del menú.
	 * @param partidasGanadas Este parámetro establece las partidas ganadas por el usuario.
	 * @param partidasEmpatadas Este parámetro establece las partidas empatadas.
	 * @param partidasPerdidas Este parámetro establece las partidas perdidas por el usuario.
	 * @param partidasJugadas Este parámetro establece el total de partidas jugadas.
	 */
	public void setPartidas(int partidasGanadas, int partidasEmpatadas, int partidasPerdidas, int partidasJugadas) {
		this.partidasGanadas = partidasGanadas;
		this.partidasEmpatadas = partidasEmpatadas;
		this.partidasPerdidas = partidasPerdidas;
		this.partidasJugadas = partidasJugadas;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		lienzoEscenario.drawColor(Color.BLACK);
		// Only states 0 (menu) and 3 (exit) draw anything; any other state leaves just the black
		// background.
		switch(estado) {
		case 0:
			dibujaMenu();
			break; 
		case 3:
			dibujaSalir();
			break;
		}
		
		// The whole scene is drawn into the off-screen escenario bitmap first, then scaled onto
		// the view in one call from src to dst.
		canvas.drawBitmap(escenario, src, dst, null);
		super.onDraw(canvas);
	}
	
	
	@Override
	public void dibujaMenu() {
		botones[0].dibuja(letras, marco);
		botones[1].dibuja(letras, marco);
		
		sonidoOnOff.dibuja(letras, marco);
		
		//Según con cuántos jugadores se juegue, se ve la cuadrícula correspondiente.
		switch(numeroJugadoresActual) {
		
		case 0: //1 jugador: hay que elegir el nivel de dificultad
			dibujaMenuUnJugador();
			
			// The same elegido image is repositioned and drawn twice: first beside the chosen
			// player-count row, then beside the chosen sub-option.
			elegido.dstImg[0] = 400;
			elegido.dstImg[1] = 460;
			elegido.dstImg[2] = botones[0].iniY;
			elegido.dstImg[3] = botones[0].finY;
			
			elegido.dibuja(letras, marco);
			
			botones[2].dibuja(letras, marco);
			botones[3].dibuja(letras, marco);
			botones[4].dibuja(letras, marco);
			
			// If nivelActual is outside 0–2, the second marker keeps the rows of button 0 and is
			// drawn at x 880.
			switch(nivelActual) {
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
		
			break;
			
		case 1: //2 jugadores: hay que elegir si se juega local o por Bluetooth.
			super.dibujaMenu();
			
			botones[5].dibuja(letras, marco);
			
			// Without Bluetooth, the Bluetooth button is neither drawn here nor hit-tested in
			// tocaMenu.
			if(hasBluetooth) {
				botones[6].dibuja(letras, marco);
			}
			
			
			//Pone el indicador de lo que ha elegido el usuario al lado.
			elegido.dstImg[0] = 450;
			elegido.dstImg[1] = 510;
			elegido.dstImg[2] = botones[1].iniY;
			elegido.dstImg[3] = botones[1].finY;
			
			elegido.dibuja(letras, marco);
			
		
			elegido.dstImg[0] = 880;
			elegido.dstImg[1] = 940;
			
			// Any multijugadorActual other than 1 marks the local-play row.
			if(multijugadorActual == 1) {
				elegido.dstImg[2] = botones[6].iniY;
				elegido.dstImg[3] = botones[6].finY;
			} else {
				elegido.dstImg[2] = botones[5].iniY;
				elegido.dstImg[3] = botones[5].finY;
			}
			
			elegido.dibuja(letras, marco);
			break;
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts view coordinates into bitmap coordinates so they match the button positions.
		int mBx = (int) (event.getX() * scaleX);
		int mBy = (int) (event.getY() * scaleY);
		
		byte movimiento = -1;
		
		// Only press (0) and release (1) are handled; moves and other actions go to the base view.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			movimiento = 0;
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			movimiento = 1;
		}
		
		
		if(movimiento > -1) {
			switch(estado) {
			case 0:
				tocaMenu(mBx, mBy, movimiento);
				break;
			case 3:
				tocaSalir(mBx, mBy, movimiento);
				break;
			}
			
			return true;
		}
		
		return super.onTouchEvent(event); //Si no se pudo procesar el evento.
	}

	
	/**
	 * Hit-tests in a fixed priority: jugar, salir, ayuda, the speaker, then the text buttons. A
	 * press records pulsado and reports it with false. A release reports true only as the end of
	 * that press.
	 */
	public void tocaMenu(int mBx, int mBy, byte evento) {
		byte nuevoPulsado = -1;
		
		nuevoPulsado = jugar.esPulsado(mBx, mBy);
		if(nuevoPulsado == -1) { nuevoPulsado = salir.esPulsado(mBx, mBy); }
		if(nuevoPulsado == -1) {
			nuevoPulsado = ayuda.esPulsado(mBx, mBy);
		}
		if(nuevoPulsado == -1) {
			nuevoPulsado = sonidoOnOff.esPulsado(mBx, mBy);
			// A press on the speaker ends here, so the text buttons are not tested on the same
			// touch.
			if(evento == 0 && nuevoPulsado != -1) { //Si está pulsado el sonido pero no se ha levantado el dedo
				pulsado = nuevoPulsado;
				botonPulsado.pulsado(pulsado, false);
				
				return;
			} else if(evento == 1 && (nuevoPulsado == sonidoOnOff.id || pulsado == sonidoOnOff.id)) {
				sonidoOnOff.pulsado = false; //Se desactiva el botón antes de actualizar el pulsado
				sonidoOnOff.pulsadoAFalse();
				if(pulsado == sonidoOnOff.id) { //Se comprueba que se estaba pulsando el botón desde antes
					if(nuevoPulsado == pulsado) {
						sonidoOnOff.estado = !sonidoOnOff.estado;
						sonido = !sonido;
						
						botonPulsado.pulsado(nuevoPulsado, true);
					} else { //button is actually not being pressed
						botonPulsado.pulsado(nuevoPulsado, false);
					}
					
					return;
				} else {
					System.out.println("MenuVista.tocaMenu():No se había apretado en el altavoz. sonidoOnOff.pulsado = " + sonidoOnOff.pulsado);
					
					
					invalidate(); //Con esto, espero que no desaparezca el altavoz cuando se haya pulsado encima y se haya desplazado el dedo hasta salir de él.
				}
			}
		}
		
		if(nuevoPulsado == -1) {
			int tamaArrBot = botones.length;
			// Leaves the last button (Bluetooth) out of the loop.
			if(!hasBluetooth) tamaArrBot--;
			
			// The loop stops at the first hit. Buttons belonging to the player-count option not
			// currently shown are skipped, so they cannot be pressed.
			for(byte i = 0; i < tamaArrBot; i++) {
				//Convenientemente, ponemos los botones dobles en este orden, o no funcionará esto.
				if(i < 2) { //Los 2 primeros botones siempre se pueden pulsar
					nuevoPulsado = botones[i].esPulsado(mBx, mBy);
				} else if(numeroJugadoresActual == 0 && i < 5) { //1 jugador: botones hasta dificultad difícil
					nuevoPulsado = botones[i].esPulsado(mBx, mBy);
				}else if(numeroJugadoresActual == 1 && i > 4) { //2 jugadores: botones de juego local y Bluetooth
					nuevoPulsado = botones[i].esPulsado(mBx, mBy);
				}
				
				if(nuevoPulsado != -1) {
					// If a hidden group's button still reported a hit, its pressed flags are
					// cleared and the hit is discarded.
					if(i == 2 || i == 3 || i == 4) {
						if(numeroJugadoresActual == 1) {
							botones[2].pulsado = false;
							botones[3].pulsado = false;
							botones[4].pulsado = false;
							
							nuevoPulsado = -1;
						}
					} else if(i == 5 || i == 6) {
						if(numeroJugadoresActual == 0) {
							botones[5].pulsado = false;
							botones[6].pulsado = false;
							
							nuevoPulsado = -1;
						}
					}
					break;
				}
			}
		}

		if(evento == 0 && nuevoPulsado != -1) { //Si está pulsado pero no se ha levantado el dedo
			pulsado = nuevoPulsado;
			
			botonPulsado.pulsado(pulsado, false);
		} else if(evento == 1) {
			// When the finger is lifted on something other than what was pressed, both buttons
			// lose their pressed look and pulsado becomes -1. In that case the listener receives
			// -1 instead of a click.
			if(pulsado != nuevoPulsado) {
				// In this view, id 24 is paired with salir and id 25 with jugar.
				if(pulsado == 24 || nuevoPulsado == 24) {
					salir.pulsado = false;
				}
				if(pulsado == 25 || nuevoPulsado == 25) {
					jugar.pulsado = false;
				}
				if(pulsado == sonidoOnOff.id) {
					sonidoOnOff.pulsadoAFalse();
				}
				
				for(int i = 0; i < botones.length; i++) {
					if(botones[i].id == pulsado) {
						botones[i].pulsado = false;
					} else if(botones[i].id == nuevoPulsado) {
						botones[i].pulsado = false;
					}
				}
				
				pulsado = -1;
			}
			
			botonPulsado.pulsado(pulsado, true);
		}
	}
	
	/**Muestra las elecciones del usuario en cuanto a jugadores y dificultad en el menú.
	 * @param numerojugadores Número de jugadores que desea que integre la partida.
	 * @param nivel Nivel de la IA.
	 * @param multijugador Cómo desea jugar contra otro.
	 * @param estadoMenu Qué opción del menú se está mostrando. */
	public void opciones(byte numerojugadores, byte nivel, byte multijugador, byte estadoMenu) {
		this.numeroJugadoresActual = numerojugadores;
		this.nivelActual = nivel;
		this.multijugadorActual = multijugador;
		this.estado = estadoMenu;
		
		invalidate();
	}
	
	
	@Override
	public void borrar() {
		super.borrar();
		
		for(byte i = 0; i < botones.length; i++) {
			botones[i].borrar();
			botones[i] = null;
		}
		botones = null;
	}
	
}
