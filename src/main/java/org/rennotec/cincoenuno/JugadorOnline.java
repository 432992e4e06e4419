/*
 * Callbacks through which the Bluetooth link hands received moves, commands, connection results
 * and state changes to the game.
 */
package org.rennotec.cincoenuno;

public interface JugadorOnline{
	void recibeJugada(final String[] jugada);

	void recibeJugada(int i);

	void inicializar();

	void cambiarEstado(byte estado);

	void vuelveAJugar();

	void volverMenu();

	void aMenuPrincipal();

	void iniciarOnline(String tipo, String nombreDispositivo);

	void errorConexion();

	void volverSinConectar();

	void aEstadoSalir();
}
