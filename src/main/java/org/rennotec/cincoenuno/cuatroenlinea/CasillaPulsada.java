package org.rennotec.cincoenuno.cuatroenlinea;

/**
 * Interface a implementar por cualquier clase a llamar cuando se pulsa la casilla
 *
 */
public interface CasillaPulsada {
    /**
     * Metodo a llamar cuando se pulse la casilla en cuestion
     */
    public void pulsada(byte x, byte y);
}
