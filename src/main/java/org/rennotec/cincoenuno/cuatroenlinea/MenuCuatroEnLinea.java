/*
 * Runs the game's options menu. On construction it loads the stored player count, level,
 * multiplayer mode and menu state, reads the matching played, won, lost and drawn counters, and
 * shows them in MenuVista. pulsado handles presses and releases, which can change a choice and
 * reload the counters, toggle sound, enter estado 3 or switch screens. atras saves the choices and
 * drops the view and the sound player, so nothing else may be called afterwards.
 */
package org.rennotec.cincoenuno.cuatroenlinea;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Menu;
import org.rennotec.cincoenuno.Preferencias;

public class MenuCuatroEnLinea extends Menu{

	/**
	 * The _ID values match resp codes from the view; the unsuffixed values are what the fields and
	 * preferences hold.
	 */
	public static final byte UN_JUGADOR_ID = 0;
	public static final byte DOS_JUGADORES_ID = 1;
	public static final byte NIVEL0_ID = 2;
	public static final byte NIVEL1_ID = 3;
	public static final byte NIVEL2_ID = 4;
	public static final byte BLUETOOTH_ID = 5;
	public static final byte LOCAL_ID = 6;
	public static final byte MOVIL = 0;
	public static final byte UN_JUGADOR = 0;
	public static final byte DOS_JUGADORES = 1;
	public static final byte NIVEL0 = 0;
	public static final byte NIVEL1 = 1;
	public static final byte NIVEL2 = 2;
	public static final byte BLUETOOTH = 1;
	public static final byte LOCAL = 3;
	public static final byte ONLINE = 2;
	
	public static final String NUMEROJUGADORES = "numerojugadoresCEL";
	public static final String NIVEL = "nivelCEL";
	public static final String MULTIJUGADOR = "multijugadorCEL";
	public static final String PARTIDAS_JUGADAS_DOS_JUGADORES = "pjugadasCELDosJugadores";
	public static final String PARTIDAS_JUGADAS_UN_JUGADOR = "pjugadasCELUnJugador";
	public static final String PARTIDAS_JUGADAS_NIVEL0 = "pjugadasNivel0CEL";
	public static final String PARTIDAS_JUGADAS_NIVEL1 = "pjugadasNivel1CEL";
	public static final String PARTIDAS_JUGADAS_NIVEL2 = "pjugadasNivel2CEL";
	public static final String PARTIDAS_GANADAS = "pganadasCEL";
	public static final String PARTIDAS_GANADAS_NIVEL0 = "pganadasNivel0CEL";
	public static final String PARTIDAS_GANADAS_NIVEL1 = "pganadasNivel1CEL";
	public static final String PARTIDAS_GANADAS_NIVEL2 = "pganadasNivel2CEL";
	public static final String PARTIDAS_PERDIDAS = "pperdidasCEL";
	public static final String PARTIDAS_PERDIDAS_NIVEL0 = "pperdidasNivel0CEL";
	public static final String PARTIDAS_PERDIDAS_NIVEL1 = "pperdidasNivel1CEL";
	public static final String PARTIDAS_PERDIDAS_NIVEL2 = "pperdidasNivel2CEL";
	public static final String PARTIDAS_EMPATADAS = "pempatadasCEL";
	public static final String PARTIDAS_EMPATADAS_NIVEL0 = "pempatadasNivel0CEL";
	public static final String PARTIDAS_EMPATADAS_NIVEL1 = "pempatadasNivel1CEL";
	public static final String PARTIDAS_EMPATADAS_NIVEL2 = "pempatadasNivel2CEL";
	
	byte numerojugadores,nivel,multijugador;
	int partidasGanadas,partidasPerdidas,partidasEmpatadas,
	partidasGanadasNivel,partidasPerdidasNivel,partidasEmpatadasNivel,partidasJugadasNivel;
	MenuVista vista;

	private static final String CLASS_LOG = "MenuCuatroEnLinea.";

	public MenuCuatroEnLinea(Activity ctx, RelativeLayout l, CambioPantalla c2,
			RelativeLayout.LayoutParams p, Preferencias pref, Cerrar c3) {
		super(ctx, l, c2, p, pref, c3);
		
		vista = new MenuVista(principal,this,pref,hasBluetooth);

		// getPref returning -100 is treated as no stored value and replaced by 0.
		if ((nivel=pref.getPref(NIVEL))==-100) nivel = 0;
		if ((numerojugadores=pref.getPref(NUMEROJUGADORES))==-100) numerojugadores = 0;
		if ((multijugador=pref.getPref(MULTIJUGADOR))==-100) multijugador = 0;
		if ((estado = pref.getPref("mcelestado"))==-100) estado = 0;
		
		// Must run after nivel and numerojugadores are loaded, since the keys it reads depend on
		// them.
		getPartidasJugadas();

		vista.opciones(numerojugadores,nivel,multijugador,estado);
		l.addView(vista,p);
		
	}

	/**
	 * In one-player mode it picks per-level keys and reads the general and level counters. In
	 * two-player mode it reads only the two-player games count, and the other counters keep their
	 * last values when handed to the view.
	 */
	private void getPartidasJugadas() {
		
		String temp1,temp2,temp3,temp4,temp5;
		
		temp1 = temp2 = temp3 = temp4 = temp5 = null;
		if (numerojugadores==UN_JUGADOR) {
			if (numerojugadores==UN_JUGADOR) {
				if (nivel==NIVEL0) {
					temp1 = PARTIDAS_JUGADAS_NIVEL0;
					temp2 = PARTIDAS_GANADAS_NIVEL0;
					temp3 = PARTIDAS_PERDIDAS_NIVEL0;
					temp4 = PARTIDAS_EMPATADAS_NIVEL0;
				} else if (nivel==NIVEL1) {
					temp1 = PARTIDAS_JUGADAS_NIVEL1;
					temp2 = PARTIDAS_GANADAS_NIVEL1;
					temp3 = PARTIDAS_PERDIDAS_NIVEL1;
					temp4 = PARTIDAS_EMPATADAS_NIVEL1;
				} else if (nivel==NIVEL2) {
					temp1 = PARTIDAS_JUGADAS_NIVEL2;
					temp2 = PARTIDAS_GANADAS_NIVEL2;
					temp3 = PARTIDAS_PERDIDAS_NIVEL2;
					temp4 = PARTIDAS_EMPATADAS_NIVEL2;
				}
			}
			
			partidasGanadas = compruebaPreferencia(PARTIDAS_GANADAS, preferencias.getPrefInt(PARTIDAS_GANADAS));
			partidasPerdidas = compruebaPreferencia(PARTIDAS_PERDIDAS, preferencias.getPrefInt(PARTIDAS_PERDIDAS));
			partidasEmpatadas = compruebaPreferencia(PARTIDAS_EMPATADAS, preferencias.getPrefInt(PARTIDAS_EMPATADAS));
		
			partidasJugadasNivel = compruebaPreferencia(temp1, preferencias.getPrefInt(temp1));
			partidasGanadasNivel = compruebaPreferencia(temp2,preferencias.getPrefInt(temp2));
			partidasPerdidasNivel = compruebaPreferencia(temp3, preferencias.getPrefInt(temp3));
			partidasEmpatadasNivel = compruebaPreferencia(temp4, preferencias.getPrefInt(temp4));
			
			temp5 = PARTIDAS_JUGADAS_UN_JUGADOR;
			
		} else {
			temp5 = PARTIDAS_JUGADAS_DOS_JUGADORES;
		}
		
		partidasJugadas = compruebaPreferencia(temp5,preferencias.getPrefInt(temp5));
		
		vista.setPartidas(partidasGanadas,partidasEmpatadas,partidasPerdidas,partidasJugadas);
		vista.partidasJugadasNivel = partidasJugadasNivel;
		vista.partidasGanadasNivel = partidasGanadasNivel;
		vista.partidasPerdidasNivel = partidasPerdidasNivel;
		vista.partidasEmpatadasNivel = partidasEmpatadasNivel;
	}
	
	/**
	 * A negative stored count is reset to 0 and committed at once; other values are returned
	 * unchanged.
	 */
	private int compruebaPreferencia(String pref,int nuevoPref) {
		if (nuevoPref < 0) {
			preferencias.setPref2(pref, 0);
			preferencias.commit();
			return 0;
		}
		
		return nuevoPref;
	}
	
	public View getVista() {
		return vista;
	}

	@Override
	public void pulsado(byte resp, boolean val) {
		
		if (!val) {
			if(preferencias.sonido && resp!=-1) {
				efectoSonido.play(jugarApretado, 1f, 0, 0, 0, 1f);
				apretado = true;
			}
			vista.opciones(numerojugadores,nivel,multijugador,estado);
		} else {
			if(preferencias.sonido && apretado) {
				efectoSonido.play(jugarSoltado, 1f, 0, 0, 0, 1f);
				apretado = false;
			}
			
			if (resp!=-1) {
				// estado 0 takes the main menu responses; estado 3, set by ventanaSalir, accepts
				// only 10, 24 and 25.
				if (estado==0) {
					switch(resp) {
						case UN_JUGADOR_ID:
							numerojugadores = UN_JUGADOR;
							getPartidasJugadas();
							break;
						case DOS_JUGADORES_ID:
							numerojugadores = DOS_JUGADORES;
							getPartidasJugadas();
							break;
						case NIVEL0_ID:
							nivel = NIVEL0;
							
							getPartidasJugadas();
							break;
						case NIVEL1_ID:
							nivel = NIVEL1;
							
							getPartidasJugadas();
							break;
						case NIVEL2_ID:
							nivel = NIVEL2;
							
							getPartidasJugadas();
							break;
						case BLUETOOTH_ID:
							multijugador = BLUETOOTH;
							break;
						case LOCAL_ID:
							multijugador = LOCAL;
							break;
						case 8:
							sonido = !sonido;
							preferencias.setPref2(Preferencias.SONIDO, sonido);
							break;
						case 24:
							ventanaSalir();
							break;
						case 25:
							// Bluetooth two-player games store game state 10 and commit at once;
							// other games store 4 without committing here.
							if (numerojugadores==DOS_JUGADORES && multijugador == BLUETOOTH) {
								preferencias.setPref2("jcelestado", (byte)10);
								preferencias.commit();
							} else {
								preferencias.setPref2("jcelestado", (byte) 4);
							}
							cambioPantalla.cambiarPantalla((byte) 9);
							// Returns without redrawing because the screen is being replaced.
							return;
						case 26:
							cambioPantalla.cambiarPantalla((byte) 16);
							return;
					}
				} else if (estado==3) {
					if (resp==10) {
						estado = 0;
						cambioPantalla.cambiarPantalla((byte) 1);
						return;
					}else if (resp==24) {
						cerrar.cambiarCerrar();
						estado = 0;
						cambioPantalla.cambiarPantalla((byte) 0);
						return;
					} else if (resp==25) {
						vuelveAMenu();
					}
				}
			}
			vista.opciones(numerojugadores,nivel,multijugador,estado);
		}
	}
	
	public void vuelveAMenu() {
		estado = 0;
		vista.opciones(numerojugadores,nivel,multijugador,estado);
	}
	
	public void ventanaSalir() {
		estado = 3;
		vista.opciones(numerojugadores,nivel,multijugador,estado);
	}

	/**
	 * Both vista and efectoSonido are null after this, so pulsado and the other view calls must
	 * not run again on this menu.
	 */
	public void atras() {
		guardarPreferencias();
		vista.borrar();
		escenario.removeView(vista);
		
		vista = null;
		efectoSonido.release();
		efectoSonido = null;
	}
	
	private void guardarPreferencias() {
		// estado is saved too, so the constructor reopens the menu in estado 3 if it was left
		// there.
		preferencias.setPref2("mcelestado",estado);
		preferencias.setPref2("sonido", sonido);
		preferencias.setPref2(NUMEROJUGADORES, numerojugadores);
		preferencias.setPref2(MULTIJUGADOR, multijugador);
		preferencias.setPref2(NIVEL, nivel);
		preferencias.commit();
	}


}
