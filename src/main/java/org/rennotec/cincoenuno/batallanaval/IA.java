package org.rennotec.cincoenuno.batallanaval;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implementa el jugador de tipo IA
 */
public class IA extends Jugador {
	
	private static final String CLASS_LOG = "IA.";
	private byte nivel;
	Random azar;
	
	// de momento lo necesito public
	public ArrayList<Byte> direcciones;
	private ArrayList<Coordenadas> casillasVacias;
	// sirve para la direccion escogida ahora mismo
	byte direccion;
	
	// Sirve para guardar la posicion original que devolvio el CPU
	byte originalPosX;
	byte originalPosY;

	// guarda la posicion actual
	byte actualPosX;
	byte actualPosY;

	// guarda la direccion alternativa cuando no se encuentra el barco en una direccion
	byte dirAlter;
	
	// sirve para guardar la position previa donde se produjo el "tocado"
	byte prPosX;
	byte prPosY;
	
	// sirve para guardar la posicion antigua, para poder asi volver un paso atras
	byte oldPosX;
	byte oldPosY;
	
	public boolean direccionEscogida;
	public boolean disparoColocado;		// flag de si se coloco el primer disparo
	public boolean trampeando;		
	
	public IA(String nombre, byte nivel){
		super(nombre);
		this.nivel = nivel;
		azar = new Random();
		// direcciones must exist before barcoNuevo() runs, because barcoNuevo() clears it.
		direcciones = new ArrayList<Byte>();
		casillasVacias = new ArrayList<IA.Coordenadas>();
		// inicializamos variables
		barcoNuevo();
	}
	
	/**
	 * Invoca al movimiento para IA
	 * 
	 * @param 		Jugador contrario 
	 * 
	 * @return 		Devuelve un array con las coordenadas donde queremos disparar
	 */
	public byte[] movimiento(Jugador contrario)
	{
		// Only levels 0, 1 and 2 pick a new shot; any other nivel returns the previous
		// disparoX/disparoY unchanged.
		switch(nivel){
		case 0:
			nivel0();
			break;
		case 1:
			nivel1(contrario);
			break;
		case 2:
			nivel2(contrario);
			break;
		}
		
		return new byte[]{disparoX,disparoY};
	}
	
	public void dibujarMar(byte[][] mar) {
		System.out.println("IA.dibujarMar()");
		
		// The first index is x, so each printed line is one y row.
		for (byte j = 0; j < 10; j++) {
			for (byte k = 0; k < 10; k++) {
				System.out.print(mar[k][j] + "  ");
			}
			System.out.print('\n');
		}
	}
	
	/**
	 * nivel 0, tipo TOTALMENTE ALEATORIO
	 */
	private void nivel0() {
		int azarint;
		
		casillasVacias.clear();
		casillasVacias.addAll(buscaCasillasVacias());
		
		// Needs at least one unshot cell: Random.nextInt(0) throws.
		azarint = azar.nextInt(casillasVacias.size());
		azarint = Math.abs(azarint);
		this.disparoX = casillasVacias.get(azarint).x;
		this.disparoY = casillasVacias.get(azarint).y;
	}
	
	/**
	 * Indica si se ha tocado o no el barco
	 * 
	 * @param contrario
	 * @return true si la casilla disparada contiene un barco
	 */
	private boolean barcoTocado(Jugador contrario) {
		// Ship ids are 10 to 16 (seven ships, created as h+10), so only those cell values count as
		// a hit.
		if (contrario.marPropio[disparoX][disparoY] > 9 &&
			contrario.marPropio[disparoX][disparoY] < 17)
			return true;
		else
			return false;
	}

	/**
	 * nivel1, tipo NORMAL
	 * 
	 * @param contrario
	 */
	private void nivel1(Jugador contrario) {
		
		// id == -1 means no ship is being followed, so pick a random unshot cell.
		if (id == -1) {

			casillasVacias.clear();
			casillasVacias.addAll(buscaCasillasVacias());
			int azarint = azar.nextInt(casillasVacias.size());
			azarint = Math.abs(azarint);
			disparoX = casillasVacias.get(azarint).x;
			disparoY = casillasVacias.get(azarint).y;
			preparaDireccionesDeTiro(contrario);
		}
		else{
			
			buscaDireccionDisparo(contrario);
			
		} // else q corresponde a if (id == -1)
	}

	/**
	 * Busca una direccion de disparo valida. Funciona a partir del supuesto de
	 * que un tiro ha sido disparado 
	 * 
	 * @param e: contiene los datos del contrario
	 * 
	 * @return true si ha encontrado una direccion valida
	 */
	private boolean buscaDireccionDisparo(Jugador e) {
		int res = -1;
		
		if (direccion == -1)	{
			// nextInt(size-1) gives 0 to size-2, so with four directions the start is 0, 1 or 2.
			direccion = (byte) Math.abs(azar.nextInt(direcciones.size()-1));

		}
		// Each turn restarts from the last hit, not from the last shot.
		disparoX = oldPosX;
		disparoY = oldPosY; // vuelve al ultimo ¨tocado¨
		
		// Only a miss (1) or a hit (2) ends the loop. 0 turns to the next direction (3 wraps to
		// 0). 4 retries with the direction tiroEnLosLimites already switched.
		while (true) {
			switch (direcciones.get(direccion)) {
			case 0: // izquierda
				// Each step passes its opposite (left 0 and right 2, down 1 and up 3). After a hit
				// that opposite becomes dirAlter, so the ship can be followed back the other way
				// from the first hit.
				res = tiroEnLosLimites((byte) (disparoX - 1), disparoY, e, (byte) 2, true);

				break;
				
			case 1: // abajo
				res = tiroEnLosLimites(disparoX, (byte) (disparoY + 1), e, (byte) 3, false);
				break;
			case 2: // derecha
				res = tiroEnLosLimites((byte) (disparoX + 1), disparoY, e,
						(byte) 0, true);
				break;
			case 3: // arriba
				res = tiroEnLosLimites(disparoX, (byte) (disparoY - 1), e,
						(byte) 1, false);
				break;
			}

			// After a miss, the next turn tries the opposite direction. If there is none (-1), a
			// new random direction is drawn.
			if (res == 1) { //negativo
				direccion = dirAlter;
				return false;
			}

			if (res == 2) {
				return true; // positivo
			}

			if (res == 0) {  // Limite
				if (direccion == 3)
					direccion = 0;
				else
					direccion++;
			}

			if (res == 4) {
				// tiro no valido: se descarta la direccion alternativa
				dirAlter = -1;
			}
		}
	}
	
	/**
	 * Escoge la siguiente casilla donde disparar.
	 * 
	 * @return 1 si es agua, 2 si es tocado, 4 si no es valida pero se vuelve a
	 *         la direccion alternativa, 0 si no es valida
	 */
	private int tiroEnLosLimites(byte posX, byte posY, Jugador e, byte dirContraria, boolean coorX) {
			// Off the board: if an opposite direction is known, jump back to the first hit (prPos)
			// and try that way.
			if (posX < 0 || posX > 9 || posY < 0 || posY > 9 ) {
				if (dirAlter != -1) {
					direccion = dirAlter;
					disparoX = oldPosX = prPosX; // vuelve al ultimo ¨tocado¨
					disparoY = oldPosY = prPosY; // vuelve al ultimo ¨tocado¨
					return 4;
				}
				return 0;
			}
			// 0 in marEnemigo means the cell was never shot. The shot is set even when it turns
			// out to be water.
			if (marEnemigo[posX][posY] == 0) {
				disparoX = posX;
				disparoY = posY;
				// Water. If an opposite direction is known, the next turn restarts from the first
				// hit.
				if (e.marPropio[posX][posY] == 0)  {
					if (dirAlter != -1) {
						oldPosX = prPosX;
						oldPosY = prPosY;
					}
					return 1;
				}
				// Hit: advance oldPos to this cell and keep the way back as the alternative.
				dirAlter = dirContraria;
				oldPosX = posX;
				oldPosY = posY;
				return 2;
			} else if (dirAlter != -1) {
				direccion = dirAlter;
				disparoX = oldPosX = prPosX; // vuelve al ultimo ¨tocado¨
				disparoY = oldPosY = prPosY; // vuelve al ultimo ¨tocado¨

				// se devuelve 4 para indicar que el tiro no es valido, pero se
				// debe intentar con la otra direccion
				return 4;
			} else {
				return 0;
			}
	}

	/**
	 * Prepara una serie de direcciones cardinales en las que hay posibilidad de
	 * que haya una ficha de ese id
	 * 
	 * @param e
	 */
	private boolean preparaDireccionesDeTiro(Jugador e) {
		// id takes the cell's value before checking for a hit.
		id = e.marPropio[disparoX][disparoY];
		if (barcoTocado(e)) {
			oldPosX = disparoX;
			oldPosY = disparoY;
			prPosX = disparoX;
			prPosY = disparoY;
			
			// Decided once per ship at level 2: nextInt(100) > 70 holds for 71..99, 29 of 100
			// draws.
			if(nivel==2 && !trampeando){
				trampeando=true; 
				trampa=(azar.nextInt(100)>70);
			}
			
			for (byte j = 0; j < 4; j++) {
				direcciones.add(j);
			}
			return true;
		} else {
			if (direcciones.isEmpty()) {
				id = -1;
			}
		}
		return false;
	}
	
	@Override
	public void barcoNuevo(){
		id = -1;
		direccion = -1;
		dirAlter = -1;
		direcciones.clear();
		trampeando = false;
		trampa = false;
		direccionEscogida = false;
		disparoColocado = false;

		// -1 marks "no position".
		originalPosX  = originalPosY=actualPosX=actualPosY=prPosX=prPosY=oldPosX=oldPosY=disparoX=disparoY=-1;
	}

	/**
	 * Busca las casillas vacias en el enemigo donde disparar
	 */
	private ArrayList<Coordenadas> buscaCasillasVacias(){
		ArrayList<Coordenadas> cas = new ArrayList<Coordenadas>();
		for(byte i=0;i<10;i++) 
			for(byte j=0;j<10;j++)
				if(marEnemigo[i][j]==0) cas.add(new Coordenadas(i, j));
		
		return cas;
	}
	
	/**
	 * Calcula las filas y columnas vacias en el marEnemigo, y intenta adivinar
	 * la posicion de un barco para poder disparar alli
	 * @param e
	 */
	private void nivel2(Jugador e)
	{
		if (id == -1) {
			ArrayList<Coordenadas> vacias=buscaCasillasVacias();
			// Largest casillas among this player's own seven ships.
			byte mayor=0;
			for(byte i=0;i<7;i++)
				if(barcos[i].casillas>mayor) mayor=barcos[i].casillas;
			
			// Keep drawing cells until one lies in a free run at least as long as that ship, in
			// its row or its column.
			while(true){
				boolean libre=false;
				// primero compara con el barco grande para saber si 'caben barcos'
				Coordenadas c;
				
				// A single remaining cell is taken directly. An empty list makes get(0) throw.
				if(vacias.size()>1){
					c = vacias.get(azar.nextInt(vacias.size()));
					// cuenta casillas libres
					byte cont=0;
					// busca en la misma fila
					for(byte i=c.x;i>=0;i--){
						if(marEnemigo[i][c.y]==0) cont++;
						else break;
					}
					for(byte i=(byte)(c.x+1);i<10;i++){
						if(marEnemigo[i][c.y]==0) cont++;
						else break;
					}
					// cont>0 keeps a zero mayor from accepting a run of no free cells.
					if(cont>0 && cont>=mayor) libre=true;
					else{
						cont=0;
						// busca en la misma columna
						for(byte i=c.y;i>=0;i--){
							if(marEnemigo[c.x][i]==0) cont++;
							else break;
						}
						for(byte i=(byte)(c.y+1);i<10;i++){
							if(marEnemigo[c.x][i]==0) cont++;
							else break;
						}
						if(cont>0 && cont>=mayor)  libre=true;
					}
				} else { c=vacias.get(0); libre=true; }
				if(libre){
					disparoX=c.x;
					disparoY=c.y;
					break;
				}
				vacias.remove(c);
			}
			preparaDireccionesDeTiro(e);
			// When cheating and this was a hit, id is already set, so the nested call takes the
			// else branch and replaces the shot in the same turn.
			if(e.marPropio[disparoX][disparoY]>9 && e.marPropio[disparoX][disparoY]<17){
				if(trampa) nivel2(e);
			}
		} else {  
			if(!trampa)	buscaDireccionDisparo(e);
			else { // busca disparar en linea el barco ¨id¨
				// Ship ids 10..16 map to indices 0..6. The opponent's real orientation is read.
				byte idBarco=(byte)(id-10);
				boolean horizontal=e.barcos[idBarco].horizontal;
				
				byte n= 0;
				byte move=0;
				if(!direccionEscogida){
					if(horizontal) n=disparoX; else n=disparoY;
					
					// At coordinate 9 the walk must go downward and at 0 upward; otherwise it is a
					// coin flip.
					if (n!=0 && (n==9 || (byte)Math.abs(azar.nextInt(2))==0)) { move=-1; direccion = -1; }
					else { move = 1; direccion = 1; }
					direccionEscogida=true;
				}
				// Dispara en el primer acierto a ver que se mueve!
				if(!disparoColocado){
					// Walk against move along cells of the same id to reach one end of the ship.
					// Example: a horizontal ship at x 2..4, hit at 3, move=1: the walk stops at 2,
					// then later shots go to 3 and 4.
					if(horizontal){
						while(true){
							if(n-move>=0 && n-move<=9 && e.marPropio[n-move][disparoY]==id) n=(byte)(n-move);
							else{
								disparoX=n;
								oldPosX=disparoX;
								break;
							}
						}
					} else {
						while(true){
							if(n-move>=0 && n-move<=9 && e.marPropio[disparoX][n-move]==id) n=(byte)(n-move);
							else{
								disparoY=n;
								oldPosY=disparoY;
								break;
							}
						}
					}
					disparoColocado=true;
				} else {
					// Later shots step one cell by direccion from the previous shot.
					if(horizontal)	{disparoX=(byte)(oldPosX+direccion);oldPosX=disparoX;}
					else {disparoY=(byte)(oldPosY+direccion);oldPosY=disparoY;}
				}
			}
		}
		return;
	}
	
	class Coordenadas{
		byte x,y;
		public Coordenadas(byte xx,byte yy){
			x=xx;
			y=yy;
		}
		
		public void imprimeJugada(String _class, String metodo){
			  String textoLog = metodo + this.x + "/" + this.y;	
			  Log.d(_class,textoLog);
		}
		
		public String toString(){
			return "tiro en "+x+"/"+y;
		}
	}
}
