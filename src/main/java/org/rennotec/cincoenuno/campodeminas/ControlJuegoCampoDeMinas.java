/*
 * Runs a 10x10 minesweeper game on an Android view: the constructor reads level and mode from
 * Preferencias, builds the view, then either restores a saved snapshot or deals a new board. Mines
 * live in minas while celdas holds what the player sees. Cell taps arrive through pulsada and
 * button events through pulsado, and both redraw through vista.aDibujar. In mode 1 the cells of
 * one fixed path are kept free of mines, and play may only step next to cells already stepped on,
 * as recorded in pisadas. atras saves either a resumable snapshot or, with estado 5, the session
 * totals, then tears down the view and sound pool.
 */
package org.rennotec.cincoenuno.campodeminas;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.CambioPantalla;
import org.rennotec.cincoenuno.Cerrar;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.Principal;
import org.rennotec.cincoenuno.R;

/**
 * Serves both as the button listener and as the cell-tap listener that the constructor registers
 * on the view.
 */
public class ControlJuegoCampoDeMinas implements BotonPulsado, CasillaPulsada {
	static final byte CONTINUAR = 0;
	static final byte MENU_JUEGO = 1;
	static final byte MENU_PRINCIPAL = 2;
	static final byte SALIR_CDM = 3;
	Activity context;
	/**
	 * The level and mode switches handle nivel 1 to 6; modo 0 is the plain board and modo 1 the
	 * path game.
	 */
	byte nivel, modo;
	/**
	 * Hidden layout: 12 marks a mine, and any other value is the number of mines among the eight
	 * neighbours, built up by actualizaVecindario.
	 */
	private byte[][] minas;
	/**
	 * Visible value per cell: 0 covered, 11 uncovered and empty, 1 to 8 a revealed count, 12 a
	 * shown mine, 13 a flag; +20 or +50 marks the highlighted cell and +100 the cell that ended
	 * the game.
	 */
	private Celda[][] celdas;
	/**
	 * Counts for this session only; guardarEstado adds them to the stored totals when estado is 5.
	 */
	int partidasJugadas, partidasGanadas, partidasPerdidas;
	/**
	 * Safe cells still covered; it starts at 100 minus the mine count, and reaching 0 wins.
	 */
	byte casillas;
	/**
	 * Flags the player may still place; it starts equal to the number of mines.
	 */
	byte avisos;
	/**
	 * Allocated only in mode 1, like pisadas; every use of either is guarded by modo == 1.
	 */
	public int[][] caminos;
	/**
	 * Mode 1 only: 11 on each cell stepped on, which consultaCasilla checks before allowing the
	 * next step.
	 */
	private byte[][] pisadas;
	/**
	 * Row of caminos chosen for the current mode-1 game.
	 */
	int indice;
	/**
	 * Cell of the previous accepted tap; pulsada removes its highlight first, and a second tap
	 * must match it to act.
	 */
	private int oldX, oldY;
	byte inicioX, inicioY, finalX, finalY;
	boolean finPartida, tipoFin, bandera, abrir;					// finPartida: indica si la partida ha terminado; tipoFin: true = ganado, false = perdido; bandera: si colocamos banderas o descubrimos
	/**
	 * 4 while playing, 3 while the exit dialog is shown, 5 once leaving for another screen.
	 */
	public byte estado;
	CambioPantalla cambioPantalla;
	boolean apretado;															// boton "salir" apretado
	Preferencias preferencias;
	RelativeLayout escenario;
	EscenarioJuegoCampoDeMinas vista;
	Random azar;
	SoundPool efectoSonido;
	/**
	 * Sound ids returned by SoundPool.load and passed to play.
	 */
	int jugarApretado, jugarSoltado, sonidoExplosion, sonidoParcela, sonidoAviso, aplauso, quitarAviso;
	Cerrar cerrar;
	
	private static final String CLASS_LOG = "ControlJuegoCampoDeMinas.";
	/**
	 * Keys of the snapshot that guardarEstado writes and recobrarEstado reads and deletes; keys
	 * ending in _ get the cell index f*10 + c appended, 0 to 99.
	 */
	private static final String NUMERO_CASILLAS_RESTANTES = "casillasRestantesCDM";
	private static final String PARTIDAS_GANADAS = "pgSesionCDM";
	private static final String PARTIDAS_PERDIDAS = "ppSesionCDM";
	private static final String PARTIDAS_JUGADAS = "pjSesionCDM";
	private static final String FIN_PARTIDA = "finPartidaCDM";
	private static final String CASILLA_ = "CDMCasilla_";
	private static final String ESCOGIDA_ = "CDMEscogida_";
	private static final String ABRIR_CASILLA = "abrirCDM";
	private static final String AVISOS_RESTANTES = "CDMAvisosRestantes";
	private static final String MINA_ = "CDMMina_";
	private static final String TIPO_FIN = "tipoFinCDM";
	private static final String FINAL_X = "finalXCDM";
	private static final String FINAL_Y = "finalYCDM";
	private static final String INDICE = "CDMIndice";
	private static final String INICIO_X = "inicioXCDM";
	private static final String INICIO_Y = "inicioYCDM";
	private static final String PISADAS_ = "CDMPisadas_";
	private static final String OLD_POS_X = "oldPosXCDM";
	private static final String OLD_POS_Y = "oldPosYCDM";
	private static final String ESTADO = "estadoCDM";
	private static final String ESTADO_AVISO = "estadoAvisoCDM";
	private static final String CONTINUAR_SESION = "continuarSesionCDM";
	private static final String MODO_PARTIDA = "modoPartidaCDM";
	private static final String NIVEL_PARTIDA = "nivelPartidaCDM";

	public ControlJuegoCampoDeMinas(Activity actividad, RelativeLayout escenario, CambioPantalla cambioPantalla, RelativeLayout.LayoutParams parametros, Preferencias preferencias, Cerrar cerrar) {
		int c, f;
		
		this.context = actividad;
		this.cambioPantalla = cambioPantalla;
		this.escenario = escenario;
		this.preferencias = preferencias;
		this.cerrar = cerrar;
		
		// -100 is taken to mean no stored value, so a first run stores level 1.
		this.nivel = preferencias.getPref("nivelCDM");
		if (this.nivel == -100) {
			this.nivel = 1;
			preferencias.setPref2("nivelCDM", (byte) 1);
			preferencias.commit();
		}
		
		this.modo = preferencias.getPref("modoCDM");
		// A saved game goes on in the mode and level it was played in, whatever the menu now says.
		if (preferencias.getPrefBool(CONTINUAR_SESION) && preferencias.getPref(MODO_PARTIDA) != -100)
			this.modo = preferencias.getPref(MODO_PARTIDA);
		if (preferencias.getPrefBool(CONTINUAR_SESION) && preferencias.getPref(NIVEL_PARTIDA) != -100)
			this.nivel = preferencias.getPref(NIVEL_PARTIDA);
		
		this.estado = preferencias.getPref("jcdmestado");
		if (this.estado == -100) {
			this.estado = 4;
		}
		
		// The board is fixed at 10x10; every loop and the 100-cell count in inicializar depend on
		// it.
		this.minas = new byte[10][10];
		this.celdas = new Celda[10][10];
		
		for (f = 0; f < 10; f++) {
			for (c = 0; c < 10; c++) {
				this.celdas[f][c] = new Celda();
				this.celdas[f][c].valor = 0;
				this.celdas[f][c].escogida = false;
			}
		}
		
		this.azar = new Random();
		
		this.efectoSonido = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		actividad.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.jugarApretado = this.efectoSonido.load(actividad, R.raw.jugars1, 1);
		this.jugarSoltado = this.efectoSonido.load(actividad, R.raw.jugars2, 1);
		this.sonidoExplosion = this.efectoSonido.load(actividad, R.raw.explosion, 1);
		this.sonidoParcela = this.efectoSonido.load(actividad, R.raw.limpiarparcela, 1);
		this.sonidoAviso = this.efectoSonido.load(actividad, R.raw.poneraviso, 1);
		this.aplauso = this.efectoSonido.load(actividad, R.raw.aplauso, 1);
		this.quitarAviso = this.efectoSonido.load(actividad, R.raw.quitaraviso, 1);
		
		// The view must exist before recobrarEstado or inicializar runs, as both write fields on
		// it and draw.
		this.vista = new EscenarioJuegoCampoDeMinas(actividad, this, preferencias, this.modo, this.nivel);
		this.vista.setCasillaPulsada(this);
		
		// modo 1: camino
		if (this.modo == 1) {
			// caminos and pisadas must be set before the board is restored or dealt, since both
			// paths read them in mode 1.
			this.caminos = getCaminos();
			this.pisadas = new byte[10][10];
		}
		
		escenario.addView(vista, parametros);
		
		// A snapshot left by guardarEstado is resumed; otherwise a new board is dealt.
		if  (preferencias.getPrefBool(CONTINUAR_SESION)) {
			recobrarEstado();
		} else {
			inicializar();
		}
	}
	
	// cada camino es una lista de pares fila, columna; el primero es el inicio y el ultimo el final
	public int[][]getCaminos() {
		return new int[][] {{0, 2, 0, 1, 1, 1, 1, 2, 1, 3, 0, 3, 2, 3, 3, 3, 4, 3, 5, 3, 5, 4, 5, 5, 5, 6, 5, 7, 4, 7, 3, 7, 2, 7, 2, 8, 2, 9, 3, 9, 4, 9, 5, 9, 6, 9, 7, 9, 7, 8, 7, 7, 8, 7, 9, 7},
				{0, 2, 0, 1, 1, 1, 1, 2, 1, 3, 0, 3, 2, 2, 2, 3, 2, 4, 2, 5, 3, 5, 4, 5, 5, 5, 6, 5, 6, 4, 6, 3, 6, 3, 5, 2, 5, 1, 5, 0, 6, 0, 7, 0, 8, 0, 8, 1, 8, 2, 8, 3, 9, 3},
				{0, 2, 0, 1, 1, 1, 1, 2, 1, 3, 0, 3, 2, 1, 3, 1, 4, 1, 5, 1, 5, 2, 5, 3, 5, 4, 4, 4, 3, 4, 3, 5, 3, 6, 3, 7, 4, 7, 5, 7, 6, 7, 7, 7, 7, 6, 7, 5, 8, 5, 8, 4, 8, 3, 8, 2, 9, 2},
				{0, 3, 0, 4, 0, 5, 1, 3, 1, 4, 1, 5, 2, 2, 3, 2, 3, 3, 3, 4, 4, 5, 5, 6, 6, 1, 6, 2, 6, 7, 7, 0, 7, 3, 7, 4, 7, 8, 8, 0, 8, 5, 8, 6, 8, 7, 9, 1},
				{0, 4, 0, 3, 0, 5, 1, 3, 1, 4, 1, 5, 2, 5, 3, 6, 3, 7, 4, 8, 5, 8, 6, 7, 6, 6, 5, 5, 5, 4, 6, 3, 7, 3, 7, 4, 7, 5, 7, 6, 7, 7, 8, 7, 9, 6, 9, 5},
				{0, 4, 0, 3, 0, 5, 1, 3, 1, 4, 1, 5, 2, 4, 3, 3, 3, 2, 4, 2, 5, 2, 5, 3, 5, 4, 4, 5, 3, 6, 2, 7, 3, 8, 4, 8, 5, 7, 6, 6, 7, 6, 8, 7, 8, 8, 9, 9},
				{0, 5, 0, 4, 1, 4, 1, 5, 1, 6, 0, 6, 0, 3, 1, 3, 2, 3, 3, 3, 4, 3, 4, 4, 5, 4, 6, 4, 7, 4, 7, 3, 7, 2, 7, 1, 7, 0, 8, 0, 9, 0},
				{0, 5, 0, 4, 1, 4, 1, 5, 1, 6, 0, 6, 0, 7, 0, 8, 1, 8, 2, 8, 3, 8, 3, 7, 3, 6, 3, 5, 4, 5, 5, 5, 6, 5, 7, 5, 8, 5, 8, 4, 8, 3, 8, 2, 8, 1, 8, 0, 9, 0, 9, 1},
				{0, 5, 0, 4, 1, 4, 1, 5, 1, 6, 0, 6, 2, 6, 3, 6, 3, 7, 4, 7, 5, 7, 5, 8, 6, 8, 7, 8, 7, 7, 7, 6, 7, 5, 7, 4, 7, 3, 8, 3, 9, 3, 9, 4, 9, 5},
				{0, 5, 0, 4, 1, 4, 1, 5, 1, 6, 0, 6, 2, 5, 3, 5, 4, 5, 5, 5, 5, 4, 6, 4, 7, 4, 7, 5, 7, 6, 7, 7, 7, 8, 7, 9, 8, 9, 9, 9},
				{0, 8, 0, 7, 1, 7, 1, 8, 1, 9, 0, 9, 2, 7, 3, 7, 3, 8, 3, 9, 4, 9, 5, 9, 5, 8, 5, 7, 5, 6, 5, 5, 5, 4, 6, 4, 7, 4, 8, 4, 8, 5, 8, 6, 8, 7, 8, 8, 9, 8},
				{0, 8, 0, 7, 1, 7, 1, 8, 1, 9, 0, 9, 1, 6, 1, 5, 1, 4, 1, 3, 2, 3, 3, 3, 3, 4, 3, 5, 3, 6, 4, 6, 4, 7, 4, 8, 5, 8, 6, 8, 6, 7, 6, 6, 6, 5, 6, 4, 6, 3, 6, 2, 7, 2, 8, 2, 8, 3, 8, 4, 9, 4},
				{0, 8, 0, 7, 1, 7, 1, 8, 1, 9, 0, 9, 0, 6, 0, 5, 1, 5, 2, 5, 3, 5, 4, 5, 4, 4, 4, 3, 4, 2, 3, 2, 2, 2, 2, 1, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 6, 1, 6, 2, 7, 2, 8, 2, 9, 2, 9, 3, 9, 4, 9, 5, 9, 6}};
	}
	
	public View getVista() {
		return vista;
	}
	
	/**
	 * Reads back every key guardarEstado wrote, in the same row-major order so that index f*10 + c
	 * maps to the same cell, then deletes the keys and commits.
	 */
	public void recobrarEstado() {
		// Cleared first, so the next construction deals a new board unless guardarEstado stores a
		// fresh snapshot.
		preferencias.setPref2(CONTINUAR_SESION, false);
		
		if (this.modo == 1) {
			inicioX = preferencias.getPref(INICIO_X);
			vista.inicioX = inicioX;
			inicioY = preferencias.getPref(INICIO_Y);
			vista.inicioY = inicioY;
			int indicePisadas = 0;
			for (byte f = 0; f < 10; f++) {
				for (byte c = 0; c < 10; c++, indicePisadas++) {
					pisadas[f][c] = preferencias.getPref(PISADAS_ + indicePisadas);
				}
			}
			indice = preferencias.getPref(INDICE);
		}
		
		partidasJugadas = preferencias.getPrefInt(PARTIDAS_JUGADAS);
		partidasGanadas = preferencias.getPrefInt(PARTIDAS_GANADAS);
		partidasPerdidas = preferencias.getPrefInt(PARTIDAS_PERDIDAS);
		// A missing count reads as -100, so the games-played count is reset to 0.
		if (partidasJugadas == -100) {
			partidasJugadas = 0;
		}
		
		casillas = preferencias.getPref(NUMERO_CASILLAS_RESTANTES);
		finPartida = preferencias.getPrefBool(FIN_PARTIDA);
		
		vista.finPartida = finPartida;
		vista.partidasJugadas = partidasJugadas;
		
		int indiceCeldas = 0;
		
		for (byte f = 0; f < 10; f++) {
			for (byte c = 0; c < 10; c++, indiceCeldas++) {
				celdas[f][c].valor = preferencias.getPref(CASILLA_ + indiceCeldas);
				celdas[f][c].escogida = preferencias.getPrefBool(ESCOGIDA_ + indiceCeldas);
				minas[f][c] = preferencias.getPref(MINA_ + indiceCeldas);
			}
		}
		
		avisos = preferencias.getPref(AVISOS_RESTANTES);
		bandera = preferencias.getPrefBool(ESTADO_AVISO);
		abrir = preferencias.getPrefBool(ABRIR_CASILLA);
		oldX = preferencias.getPref(OLD_POS_X);
		oldY = preferencias.getPref(OLD_POS_Y);
		
		vista.setEstadoAviso(bandera);
		
		// Outcome and final cell are stored only for a finished game, so they are read only then.
		if (finPartida) {
			tipoFin = preferencias.getPrefBool(TIPO_FIN);
			vista.ganado = tipoFin;
			finalX = preferencias.getPref(FINAL_X);
			finalY = preferencias.getPref(FINAL_Y);
		}
		
		this.estado = preferencias.getPref(ESTADO);
		
		// Mode-1 keys are deleted whatever the mode.
		preferencias.borraPreferencia(INICIO_X);
		preferencias.borraPreferencia(INICIO_Y);
		int indicePisadas = 0;
		for (byte f = 0; f < 10; f++) {
			for (byte c = 0; c < 10; c++, indicePisadas++) {
				preferencias.borraPreferencia(PISADAS_ + indicePisadas);
			}
		}
		
		preferencias.borraPreferencia(PARTIDAS_JUGADAS);
		preferencias.borraPreferencia(PARTIDAS_GANADAS);
		preferencias.borraPreferencia(PARTIDAS_PERDIDAS);
		preferencias.borraPreferencia(NUMERO_CASILLAS_RESTANTES);
		preferencias.borraPreferencia(FIN_PARTIDA);
		int indiceCasillas = 0;
		for (byte f = 0; f < 10; f++) {
			for (byte c = 0; c < 10; c++, indiceCasillas++) {
				preferencias.borraPreferencia(CASILLA_ + indiceCasillas);
				preferencias.borraPreferencia(ESCOGIDA_ + indiceCasillas);
				preferencias.borraPreferencia(MINA_ + indiceCasillas);
			}
		}
		
		preferencias.borraPreferencia(AVISOS_RESTANTES);
		preferencias.borraPreferencia(ESTADO_AVISO);
		preferencias.borraPreferencia(ABRIR_CASILLA);
		preferencias.borraPreferencia(OLD_POS_X);
		preferencias.borraPreferencia(OLD_POS_Y);
		preferencias.borraPreferencia(TIPO_FIN);
		preferencias.borraPreferencia(FINAL_X);
		preferencias.borraPreferencia(FINAL_Y);
		preferencias.borraPreferencia(ESTADO);
		
		preferencias.commit();
		
		// Drawing waits until every field is restored, since aDibujar reads the restored cells,
		// flag count and estado.
		vista.setGanadasPerdidas(partidasGanadas, partidasPerdidas);
		vista.aDibujar(celdas, avisos, this.estado);
	}
	
	/**
	 * Deals a new board: resets per-game state, takes the mine count from nivel, places the mines
	 * at random and, in mode 1, opens the path's start and shows its end. Session counters are
	 * kept, so repeated games add up.
	 */
	public void inicializar() {
		int f, c;
		bandera = false;
		finPartida = false;
		vista.finPartida = false;
		vista.partidasJugadas = partidasJugadas;
		abrir = false;
		oldX = 0;
		oldY = 0;

		// Each level adds 5 mines: level 1 gives 10 and level 6 gives 35.
		switch (nivel) {
		case 1:
			avisos = 10;
			break;
		case 2:
			avisos = 15;
			break;
		case 3:
			avisos = 20;
			break;
		case 4:
			avisos = 25;
			break;
		case 5:
			avisos = 30;
			break;
		case 6:
			avisos = 35;
			break;
		}
		
		// Every non-mine cell must be uncovered to win; level 3 gives 20 mines and 80 cells to
		// uncover.
		casillas = (byte) (10 * 10 - avisos);
		
		for (f = 0; f < 10; f++) {
			for (c = 0; c < 10; c++) {
				celdas[f][c].valor = 0;
				celdas[f][c].escogida = false;
				minas[f][c] = 0;
			}
		}
		
		// Path cells are marked 13 only during placement, so the mine loop skips them; the marks
		// are wiped afterwards.
		if (modo == 1) {
			indice = Math.abs(azar.nextInt(caminos.length));
			// marca el camino para que no se coloquen minas en el
			for (byte i = 0; i < caminos[indice].length;) {
				celdas[caminos[indice][i]][caminos[indice][i + 1]].valor = 13;
				i = (byte) (i + 2);
			}
			for (f = 0; f < 10; f++) {
				for (c = 0; c < 10; c++) {
					pisadas[f][c] = 0;
				}
			}
		}
		// Draws random cells until avisos distinct mines are placed; a repeat, or in mode 1 a path
		// cell, is simply redrawn, so the loop needs at least avisos free cells to end.
		byte colocadas = 0;
		
		// 12: mina
		do {
			f = (byte) Math.abs(azar.nextInt(10));
			c = (byte) Math.abs(azar.nextInt(10));
			if (minas[f][c] != 12) {
				if ((modo == 0) || (modo == 1 && celdas[f][c].valor == 0)) {
					minas[f][c] = 12;
					// Each neighbour inside the grid that is not a mine gains 1, so a mine placed
					// later beside an earlier one leaves that mine at 12.
					actualizaVecindario(f - 1, c - 1);
					actualizaVecindario(f - 1, c);
					actualizaVecindario(f - 1, c + 1);
					actualizaVecindario(f, c - 1);
					actualizaVecindario(f, c + 1);
					actualizaVecindario(f + 1, c - 1);
					actualizaVecindario(f + 1, c);
					actualizaVecindario(f + 1, c + 1);
					colocadas++;
				}
			}
		} while (colocadas < avisos);
		
		// 11: celda pisada
		if (modo == 1) {
			// Clears the temporary path marks, then opens only the start cell, which also counts
			// as stepped on, and shows the end cell.
			for (f = 0; f < 10; f++) {
				for (c = 0; c < 10; c++) {
					celdas[f][c].valor = 0;
					pisadas[f][c] = 0;
				}
			}
			inicioX = (byte) caminos[indice][0];
			inicioY = (byte) caminos[indice][1];
			vista.inicioX = inicioX;
			vista.inicioY = inicioY;
			int finalX = caminos[indice][caminos[indice].length - 2],
				finalY = caminos[indice][caminos[indice].length - 1];
			// The start shows as empty (11) even when it has mine neighbours, and it is not
			// subtracted from casillas.
			celdas[caminos[indice][0]][caminos[indice][1]].valor = 11;
			pisadas[caminos[indice][0]][caminos[indice][1]] = 11;
			// No mine can sit on the path, so the end cell shows 11 or its neighbour count.
			if (minas[finalX][finalY] == 0) {
				celdas[finalX][finalY].valor = 11;
			} else {
				celdas[caminos[indice][caminos[indice].length - 2]][caminos[indice][caminos[indice].length - 1]].valor = minas[caminos[indice][caminos[indice].length - 2]][caminos[indice][caminos[indice].length - 1]];
			}
		}
		vista.aDibujar(celdas, avisos, estado);
	}
	
	/**
	 * Off-grid coordinates and mine cells are ignored, which lets the eight calls in inicializar
	 * skip their own edge checks.
	 */
	public void actualizaVecindario(int f, int c) {
		if (f >= 0 && f < 10 && c >= 0 && c < 10 && minas[f][c] != 12) {
			minas[f][c]++;
		}
	}
	
	/**
	 * True when any of the eight neighbours has been stepped on; the cell itself is not checked,
	 * so at the start only cells touching the start cell qualify.
	 */
	public boolean consultaVecindario(byte f, byte c) {
		if (consultaCasilla(f - 1, c - 1)) {
			return true;
		}
		if (consultaCasilla(f - 1, c)) {
			return true;
		}
		if (consultaCasilla(f - 1, c + 1)) {
			return true;
		}
		if (consultaCasilla(f, c - 1)) {
			return true;
		}
		if (consultaCasilla(f, c + 1)) {
			return true;
		}
		if (consultaCasilla(f + 1, c - 1)) {
			return true;
		}
		if (consultaCasilla(f + 1, c)) {
			return true;
		}
		if (consultaCasilla(f + 1, c + 1)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The bounds check comes first so that edge cells never index outside pisadas.
	 */
	public boolean consultaCasilla(int f, int c) {
		if (f >= 0 && f < 10 && c >= 0 && c < 10 && pisadas[f][c] == 11) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void pulsado(byte codigo, boolean estado) {
		// Playing: code 3 is the exit button; the other codes are the flag switch (0) during play
		// and, once the game has ended, new game (1) or leave (2).
		if (this.estado == 4) {
			if (codigo == 3) {
				if (!estado) {
					if (preferencias.sonido)
						efectoSonido.play(jugarApretado, 1, 1, 0, 0, 1);
					apretado = true;
					vista.aDibujar(celdas, avisos, this.estado);
				} else {
					// The dialog opens only if the preceding false event set apretado; otherwise
					// the event just redraws.
					if (apretado) {
						if (preferencias.sonido)
							efectoSonido.play(jugarSoltado, 1, 1, 0, 0, 1);
						apretado = false;
						this.estado = 3;
					}
					vista.aDibujar(celdas, avisos, this.estado);
				}
				
			} else {
				if (!finPartida) {
					if (codigo == 0) {
						// bandera follows the boolean directly, so both values act here.
						if (estado) {
							bandera = true;
						} else {
							bandera = false;
						}
						vista.aDibujar(celdas, avisos, this.estado);
					}
				} else {
					if (!estado) {
						vista.aDibujar(celdas, avisos, this.estado);
					} else if (codigo == 1) {
						((Principal) context).pedirPublicidad();
						// Session counters carry over to the new board.
						inicializar();
					} else if (codigo == 2) {
						// estado 5 makes guardarEstado, run from atras, add the session totals
						// instead of storing a snapshot.
						this.estado = 5;
						cambioPantalla.cambiarPantalla((byte) 3);
					}
				}
			}

		} else if (this.estado == 3) {
			// Exit dialog: unlike the play branch, a true event acts even if no press was seen.
			if (!estado) {
				if (preferencias.sonido)
					efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1);
				apretado = true;
				vista.aDibujar(celdas, avisos, this.estado);
			} else {
				if (apretado) {
					if (preferencias.sonido)
						efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1);
					apretado = false;
				}
				switch (codigo) {
				case 0:
					vuelveAJugar();
					break;
				case 1:
					this.estado = 5;
					cambioPantalla.cambiarPantalla((byte) 3);
					break;
				case 2:
					this.estado = 5;
					cambioPantalla.cambiarPantalla((byte) 1);
					break;
				case 3:
					// estado goes back to 4 before the switch, so the later save stores a
					// resumable snapshot rather than totals.
					cerrar.cambiarCerrar();
					this.estado = 4;
					cambioPantalla.cambiarPantalla((byte) 0);
					break;
				case 8:
					// The sound setting is stored at once.
					preferencias.sonido = !preferencias.sonido;
					preferencias.setPref2("sonido", preferencias.sonido);
					preferencias.commit();
					vista.aDibujar(celdas, avisos, this.estado);
					break;
				default:
					vista.aDibujar(celdas, avisos, this.estado);
					break;
				}
			}
		}
	}

	/**
	 * Each cell needs two taps. The first tap highlights it (+20 to uncover, +50 to flag) and sets
	 * abrir; a second tap on the same cell acts on it. A tap elsewhere while abrir is set drops
	 * the pending action and reruns as a first tap on the new cell, so the recursion goes only one
	 * level. Every tap while the game is on first removes the highlight from the previous
	 * cell. Counts and markers stay below 20, so only a highlighted cell is reduced.
	 */
	@Override
	public void pulsada(byte f, byte c) {
		
		// 50: casilla resaltada con bandera; 20: casilla resaltada para descubrir
		if (!finPartida && celdas[oldX][oldY].valor >= 50) {
			// Example: a flag highlighted by a flag-mode tap holds 13 + 50 = 63 and returns to 13;
			// a revealed 3 highlighted to open holds 23 and returns to 3.
			celdas[oldX][oldY].valor -= 50;
		} else if (!finPartida && celdas[oldX][oldY].valor >= 20) {
			celdas[oldX][oldY].valor -= 20;
		}
		
		if (!finPartida) {
			// en modo camino solo se puede pisar junto a una casilla ya pisada
			if (this.modo == 1 && !consultaVecindario(f, c)) {
				// A rejected step returns before the redraw and leaves abrir and the previous
				// position as they were.
				return;
			}
			if (!abrir) {
				if (bandera) {	
					celdas[f][c].valor += 50;
				} else {
					celdas[f][c].valor += 20;
				}
				abrir = true;
			} else if (oldX == f && oldY == c) {
				// 13: aviso colocado
				if (celdas[f][c].valor == 13) {
					// A second tap on a flag removes it whichever mode bandera is in, and the flag
					// goes back to the pool.
					if (preferencias.sonido) 
						efectoSonido.play(quitarAviso, 1, 1, 0, 0, 1);
					celdas[f][c].valor = 0;
					avisos++;
				} else {
					if (bandera) {
						// A flag needs one left and a covered cell; otherwise the second tap only
						// clears abrir.
						if (avisos > 0 && celdas[f][c].valor == 0) {
							celdas[f][c].valor = 13;
							if (preferencias.sonido)
								efectoSonido.play(sonidoAviso, 1, 1, 0, 0, 1);
							avisos--;
						}
					} else if ((celdas[f][c].valor != 11 && minas[f][c] != 12)
							|| (modo == 1 && f == caminos[indice][caminos[indice].length - 2] && c == caminos[indice][caminos[indice].length - 1])) {
						// Reached for any cell that is neither empty-uncovered nor a mine, and in
						// mode 1 always for the path end; only a covered cell (0) is opened and
						// counted, and no neighbouring cells open with it.
						if (celdas[f][c].valor == 0) {
							// sonido
							if (preferencias.sonido)
								efectoSonido.play(sonidoParcela, 1, 1, 0, 0, 1);
							if (minas[f][c] == 0) {
								celdas[f][c].valor = 11;
								// In mode 1 each opened cell becomes a stepping stone, whether it
								// is empty or numbered.
								if (modo == 1) {
									pisadas[f][c] = 11;
								}
							} else {
								celdas[f][c].valor = minas[f][c];
								if (modo == 1) {
									pisadas[f][c] = 11;
								}
							}
							casillas--;
						}
						// Opening the last safe cell wins; in mode 1 tapping the path end also
						// wins, although it was already shown and does not lower casillas.
						if (casillas == 0 || (modo == 1 && f == caminos[indice][caminos[indice].length - 2] && c == caminos[indice][caminos[indice].length - 1])) {
							if (preferencias.sonido)
								efectoSonido.play(aplauso, 1, 1, 0, 0, 1);
							tipoFin = true;
							vista.ganado = true;
							finalX = f;
							finalY = c;
							// Counted here, before finalizar updates the won and lost totals.
							partidasJugadas++;
							finalizar();
						}
					} else if (minas[f][c] == 12) {
						// sonido
						if (preferencias.sonido) 
							efectoSonido.play(sonidoExplosion, 1, 1, 0, 0, 1);
						// finalX and finalY record the losing cell so that finalizar can mark it.
						tipoFin = false;
						vista.ganado = false;
						finalX = f;
						finalY = c;
						partidasJugadas++;
						finalizar();
					}
				}
				// Cleared after acting, so the next tap starts a new highlight.
				abrir = false;
			} else {
				abrir = false;
				// The inner call runs as a first tap on the new cell and also redraws, so
				// switching cells draws twice.
				this.pulsada(f, c);
			}
			// The next tap compares against this cell and removes its highlight.
			oldX = f;
			oldY = c;
		}
		// Taps after the game has ended only redraw.
		vista.aDibujar(celdas, avisos, estado);
	}
	
	/**
	 * Closes the exit dialog and returns to play without touching the board.
	 */
	public void vuelveAJugar() {
		estado = 4;
		vista.aDibujar(celdas, avisos, (byte) 4);
	}
	
	public void ventanaSalir() {
		estado = 3;
		vista.aDibujar(celdas, avisos, (byte) 3);
	}
	
	private void finalizar() {
		// Mode 0 reveals the whole board: mines as 12, counts as they are, and empty cells as 11;
		// mode 1 only marks a losing cell as 12.
		if (modo == 0) {
			for (byte f = 0; f < 10; f++) {
				for (byte c = 0; c < 10; c++) {
					if (minas[f][c] != 0) {
						celdas[f][c].valor = minas[f][c];
					} else {
						celdas[f][c].valor = 11;
					}
				}
			}
		} else {
			if (!tipoFin) {
				celdas[finalX][finalY].valor = 12;
			}
		}
		if (tipoFin) {
			partidasGanadas++;
		} else {
			partidasPerdidas++;
		}
		// +100 tags the cell that ended the game, so a losing mine becomes 112; pulsada stops
		// removing highlights once finPartida is set, so the tag stays.
		celdas[finalX][finalY].valor += 100;
		finPartida = true;
		vista.finPartida = true;
		vista.aDibujar(celdas, avisos, estado);
		vista.setGanadasPerdidas(partidasGanadas, partidasPerdidas);
		vista.partidasJugadas = partidasJugadas;
	}
	
	private void guardarEstado() {
		// With estado 5 the session counts are added to the stored totals per mode and per mode
		// and level, and no snapshot is kept; otherwise the whole game is stored for
		// recobrarEstado.
		if (estado == 5) {
			preferencias.setPref2(CONTINUAR_SESION, false);
			String jugadas = " ", ganadas = " ", perdidas = " ";
			String jugadasNivel = " ", ganadasNivel = " ", perdidasNivel = " ";
			// Mode 0 totals go under the Modo1 keys and mode 1 totals under the Modo2 keys.
			if (this.modo == 0) {
				jugadas = "pjugadasCDMModo1";
				ganadas = "pganadasCDMModo1";
				perdidas = "pperdidasCDMModo1";
				switch (nivel) {
				case 1:
					jugadasNivel = "pjugadasCDMModo1Nivel1";
					ganadasNivel = "pganadasCDMModo1Nivel1";
					perdidasNivel = "pperdidasCDMModo1Nivel1";
					break;
				case 2:
					jugadasNivel = "pjugadasCDMModo1Nivel2";
					ganadasNivel = "pganadasCDMModo1Nivel2";
					perdidasNivel = "pperdidasCDMModo1Nivel2";
					break;
				case 3:
					jugadasNivel = "pjugadasCDMModo1Nivel3";
					ganadasNivel = "pganadasCDMModo1Nivel3";
					perdidasNivel = "pperdidasCDMModo1Nivel3";
					break;
				case 4:
					jugadasNivel = "pjugadasCDMModo1Nivel4";
					ganadasNivel = "pganadasCDMModo1Nivel4";
					perdidasNivel = "pperdidasCDMModo1Nivel4";
					break;
				case 5:
					jugadasNivel = "pjugadasCDMModo1Nivel5";
					ganadasNivel = "pganadasCDMModo1Nivel5";
					perdidasNivel = "pperdidasCDMModo1Nivel5";
					break;
				case 6:
					jugadasNivel = "pjugadasCDMModo1Nivel6";
					ganadasNivel = "pganadasCDMModo1Nivel6";
					perdidasNivel = "pperdidasCDMModo1Nivel6";
					break;
				}
			} else {
				jugadas = "pjugadasCDMModo2";
				ganadas = "pganadasCDMModo2";
				perdidas = "pperdidasCDMModo2";
				switch (nivel) {
				case 1:
					jugadasNivel = "pjugadasCDMModo2Nivel1";
					ganadasNivel = "pganadasCDMModo2Nivel1";
					perdidasNivel = "pperdidasCDMModo2Nivel1";
					break;
				case 2:
					jugadasNivel = "pjugadasCDMModo2Nivel2";
					ganadasNivel = "pganadasCDMModo2Nivel2";
					perdidasNivel = "pperdidasCDMModo2Nivel2";
					break;
				case 3:
					jugadasNivel = "pjugadasCDMModo2Nivel3";
					ganadasNivel = "pganadasCDMModo2Nivel3";
					perdidasNivel = "pperdidasCDMModo2Nivel3";
					break;
				case 4:
					jugadasNivel = "pjugadasCDMModo2Nivel4";
					ganadasNivel = "pganadasCDMModo2Nivel4";
					perdidasNivel = "pperdidasCDMModo2Nivel4";
					break;
				case 5:
					jugadasNivel = "pjugadasCDMModo2Nivel5";
					ganadasNivel = "pganadasCDMModo2Nivel5";
					perdidasNivel = "pperdidasCDMModo2Nivel5";
					break;
				case 6:
					jugadasNivel = "pjugadasCDMModo2Nivel6";
					ganadasNivel = "pganadasCDMModo2Nivel6";
					perdidasNivel = "pperdidasCDMMod2Nivel6";
					break;
				}
			}
			// Each total grows by the session count: 4 stored plus 3 played this session stores 7.
			preferencias.setPref2(jugadas, preferencias.getPrefInt(jugadas) + partidasJugadas);
			preferencias.setPref2(ganadas, preferencias.getPrefInt(ganadas) + partidasGanadas);
			preferencias.setPref2(perdidas, preferencias.getPrefInt(perdidas) + partidasPerdidas);
			preferencias.setPref2(jugadasNivel, preferencias.getPrefInt(jugadasNivel) + partidasJugadas);
			preferencias.setPref2(ganadasNivel, preferencias.getPrefInt(ganadasNivel) + partidasGanadas);
			preferencias.setPref2(perdidasNivel, preferencias.getPrefInt(perdidasNivel) + partidasPerdidas);
			// Back to 4, so a later save on this controller would store a snapshot again.
			estado = 4;
			preferencias.commit();
		} else {
			// The constructor reads these back before building the view.
			preferencias.setPref2(MODO_PARTIDA, modo);
			preferencias.setPref2(NIVEL_PARTIDA, nivel);
			if (modo == 1) {
				preferencias.setPref2(INICIO_X, inicioX);
				preferencias.setPref2(INICIO_Y, inicioY);
				// Index f*10 + c, the same order that recobrarEstado reads with.
				int indicePreferencia = 0;
				for (byte f = 0; f < 10; f++) {
					for (byte c = 0; c < 10; c++, indicePreferencia++) {
						preferencias.setPref2(PISADAS_ + indicePreferencia, pisadas[f][c]);
					}
				}
				preferencias.setPref2(INDICE, indice);
			}
			
			preferencias.setPref2(CONTINUAR_SESION, true);
			
			preferencias.setPref2(PARTIDAS_JUGADAS, partidasJugadas);
			preferencias.setPref2(PARTIDAS_GANADAS, partidasGanadas);
			preferencias.setPref2(PARTIDAS_PERDIDAS, partidasPerdidas);
			preferencias.setPref2(NUMERO_CASILLAS_RESTANTES, casillas);
			preferencias.setPref2(FIN_PARTIDA, finPartida);
			int indiceCeldas = 0;
			for (byte f = 0; f < 10; f++) {
				for (byte c = 0; c < 10; c++, indiceCeldas++){
					preferencias.setPref2(CASILLA_ + indiceCeldas, celdas[f][c].valor);
					preferencias.setPref2(ESCOGIDA_ + indiceCeldas, celdas[f][c].escogida);
					preferencias.setPref2(MINA_ + indiceCeldas, minas[f][c]);
				}
			}
			
			preferencias.setPref2(AVISOS_RESTANTES, avisos);
			preferencias.setPref2(ESTADO_AVISO, bandera);
			preferencias.setPref2(ABRIR_CASILLA, abrir);
			preferencias.setPref2(OLD_POS_X, oldX);
			preferencias.setPref2(OLD_POS_Y, oldY);
			
			if (finPartida) {
				preferencias.setPref2(TIPO_FIN, tipoFin);
				preferencias.setPref2(FINAL_X, finalX);
				preferencias.setPref2(FINAL_Y, finalY);
			}
			
			// A game saved with the exit dialog open resumes with it open, since recobrarEstado
			// draws with the stored estado.
			preferencias.setPref2(ESTADO, estado);
			
			preferencias.commit();
		}
	}
	
	/**
	 * This must be the last call on this controller, because vista and efectoSonido are null
	 * afterwards.
	 */
	public void atras() {
		guardarEstado();
		escenario.removeView(vista);
		vista.borrar();
		vista = null;
		efectoSonido.release();
		efectoSonido = null;
	}
	
	/**
	 * Logs a byte grid, one line per column because it indexes campo[c][f], so it expects a square
	 * grid; values under 10 get a leading space so the columns line up.
	 */
	private void dibujaCampo(byte[][] campo, String nombreCampo) {
		Log.d("5en1:", CLASS_LOG + "dibujaCampo(): campo: " + nombreCampo);
		StringBuilder linea = new StringBuilder();
		for (byte f = 0; f < campo.length; f++) {
			for (byte c = 0; c < campo[0].length; c++) {
				if (campo[c][f] < 10) {
					linea.append(" ");
				}
				linea.append(campo[c][f]);
				linea.append(" ");
			}
			Log.d("5en1:", CLASS_LOG + "dibujaCampo(): " + linea);
			// delete clamps its end to the current length, so this empties the builder for the
			// next line.
			linea.delete(0, linea.capacity());
		}
	}
	
	/**
	 * Works like the byte version, printing each Celda's valor.
	 */
	private void dibujaCampo(Celda[][] campo, String nombreCampo) {
		Log.d("5en1:", CLASS_LOG + "dibujaCampo(): campo: " + nombreCampo);
		StringBuilder linea = new StringBuilder();
		for (byte f = 0; f < campo.length; f++) {
			for (byte c = 0; c < campo[0].length; c++) {
				if (campo[c][f].valor < 10) {
					linea.append(" ");
				}
				linea.append(campo[c][f].valor);
				linea.append(" ");
			}
			Log.d("5en1:", CLASS_LOG + "dibujaCampo(): " + linea);
			linea.delete(0, linea.capacity());
		}
	}
}
