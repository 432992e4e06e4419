package org.rennotec.cincoenuno.batallanaval;

/**
 * A loose proxy class than manages enemy map and self map at once
 */
public class Jugador {
	
	/** Matrix of ALL the objects, physically placed. 
	 * Seen from the the enemy side -> this is the enemy map  
	 */
	public byte[][] marPropio;

	/**
	 * enemy seen from player side. It is actually the PLAYER map of enemy parts detected  
	 */
	public byte[][] marEnemigo;
	
	public int ganadas;
	/**
	 * holds valid values for Jugador id, and also for the matrix
	 */
	public byte id;
	
	/**
	 * For AI purposes. Indicates if next shoot is "tricky" or not
	 */
	boolean trampa;
	
	/**
	 * Ship ids run 10..16, so a ship's index in barcos is id - 10.
	 */
	Barco[] barcos;
	Barco barco;
	public String nombre;
	
	byte colocados, aciertos;
	
	/** coordinates of most recent shot */
	public byte disparoX,disparoY; // coordenadas del disparo

	public Jugador(String nombre){
		marPropio = new byte[10][10];
		marEnemigo = new byte[10][10];
		barcos = new Barco[7];
		// The -1 id keeps this scratch ship, filled by barcoAColocar, out of the 10..16 range.
		barco = new Barco((byte)-1);
		ganadas = 0;
		this.nombre = nombre;
		// inicializamos los barcos
		for(byte h=0;h<7;h++){
			barcos[h]=new Barco((byte)(h+10));
		}
	}
	
	/**
	 * initializes both maps for data setting process in new game
	 */
	public void inicializar(){
		// -1 means no shot yet.
		disparoX=disparoY=-1;
		colocados=aciertos=0;
		for(byte i=0;i<10;i++) 
			for(byte j=0;j<10;j++) {
				marPropio[i][j]=0;
				marEnemigo[i][j]=0;
			}
		
		for(byte i=0;i<7;i++){
			barcos[i].casillas=barcos[i].size;
			barcos[i].colocado=false;
			barcos[i].horizontal=true;
		}
	}

	/**
	 * establishes the next ship to be placed into own final map, and where
	 * @param barco
	 * @param posX
	 * @param posY
	 */
	public void barcoAColocar(Barco barco, int posX, int posY){
		// Only position and orientation are copied; the argument itself is not kept.
		this.barco.x=posX;
		this.barco.y=posY;
		this.barco.horizontal=barco.horizontal;
	}

	/**
	 * Returns a fixed {0,0}; IA overrides this.
	 */
	public byte[] movimiento(Jugador e){
		return new byte[]{0,0};
	}
	
	/**
	 * No-op here; IA overrides it to reset its hunting state.
	 */
	public void barcoNuevo(){
		
	}
}
