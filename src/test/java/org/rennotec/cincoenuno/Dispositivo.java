package org.rennotec.cincoenuno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * El teléfono: arranca Principal en una pantalla de 1280x720 y sigue un guion de órdenes
 * (-Dguion=fichero): toca X Y, pulsa X Y, mueve X Y, suelta X Y, atras, espera MS, foto F.png,
 * responde si|no. Las actividades propias que abre el programa pasan a ser la pantalla hasta que
 * terminan, y su resultado vuelve a la que las abrió. Delante de una orden puede ir el número del
 * teléfono (2 toca X Y): el segundo se enciende con su primera orden, y la radio entre los dos
 * (Radio) les hace llegar lo que emiten por Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Dispositivo {

	/** Un teléfono con su pila de actividades: la última es la que se ve. */
	public static class Telefono {
		final java.util.ArrayDeque<Activity> pila = new java.util.ArrayDeque<>();
		// La radio que comparte con los demás teléfonos, si la hay
		Radio radio;
		// Petición del sistema que espera respuesta (p. ej. hacerse visible por Bluetooth)
		Intent pendiente;
		Activity pendienteDe;
		// Lo último que se ha dibujado, y de qué ventanas: la pantalla lo conserva hasta que algo
		// se invalida o cambia lo que se ve
		Bitmap imagen;
		List<View> dibujadas = List.of();

		public Telefono() {
			ActivityController<Principal> c = Robolectric.buildActivity(Principal.class).setup();
			pila.push(c.get());
			avanza();
		}

		/** Un teléfono ya arrancado que ha aceptado el consentimiento del primer arranque. */
		public static Telefono arrancado() {
			Telefono telefono = new Telefono();
			if (telefono.pantalla() instanceof ConsentActivity)
				telefono.toca(640, 360);
			return telefono;
		}

		/** Jugar en el menú de un juego: si antes salen sus instrucciones, su Salir lleva a la partida. */
		public void jugar() {
			int menu = principal().pantalla;
			toca(1140, 650);
			if (principal().pantalla == menu + 12)
				toca(80, 675);
		}

		/** Sale del programa por la ventana de salir de la partida y vuelve a encender el teléfono. */
		public Telefono saleYVuelve() {
			atras();
			toca(1015, 565);
			if (!principal().isFinishing())
				throw new AssertionError("el programa no ha terminado");
			return new Telefono();
		}

		public Activity pantalla() {
			return pila.peek();
		}

		public Principal principal() {
			return (Principal) pila.peekLast();
		}

		public void toque(int accion, int x, int y) {
			long t = SystemClock.uptimeMillis();
			View destino = pantalla().getWindow().getDecorView();
			// Un diálogo abierto está encima, centrado en vertical
			Dialog dialogo = dialogo();
			if (dialogo != null) {
				destino = dialogo.getWindow().getDecorView();
				y -= (Radio.ALTO - destino.getHeight()) / 2;
			}
			MotionEvent e = MotionEvent.obtain(t, t, accion, x, y, 0);
			destino.dispatchTouchEvent(e);
			e.recycle();
			avanza();
		}

		/** El diálogo de dispositivos Bluetooth de este teléfono, si se ve. */
		Dialog dialogo() {
			if (!(pantalla() instanceof Principal) || principal().helpBluetooth == null)
				return null;
			Dialog dialogo = principal().helpBluetooth.dialog;
			return dialogo != null && dialogo.isShowing() ? dialogo : null;
		}

		public void toca(int x, int y) {
			toque(MotionEvent.ACTION_DOWN, x, y);
			toque(MotionEvent.ACTION_UP, x, y);
		}

		public void atras() {
			Dialog dialogo = dialogo();
			if (dialogo != null)
				dialogo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else
				pantalla().onBackPressed();
			avanza();
		}

		public void espera(long ms) {
			for (long t = 0; t < ms; t += 20) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			avanza();
		}

		public void responde(boolean si) {
			if (pendiente == null)
				throw new IllegalStateException("no hay ninguna petición del sistema que responder");
			shadowOf(pendienteDe).receiveResult(pendiente, si ? 300 : Activity.RESULT_CANCELED, null);
			pendiente = null;
			avanza();
		}

		/** Lo que muestra la pantalla. */
		public Bitmap pantallazo() {
			View v = pantalla().getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas lienzo = new Canvas(b);
			v.draw(lienzo);
			Dialog dialogo = dialogo();
			if (dialogo != null) {
				View d = dialogo.getWindow().getDecorView();
				lienzo.translate(0, (Radio.ALTO - d.getHeight()) / 2);
				d.draw(lienzo);
			}
			return b;
		}

		public void foto(String fichero) throws Exception {
			try (FileOutputStream f = new FileOutputStream(fichero)) {
				imagen.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
		}

		/**
		 * Deja correr el hilo principal, atiende las actividades que se abren o se cierran y dibuja
		 * la pantalla.
		 */
		void avanza() {
			if (radio != null)
				radio.atiende();
			shadowOf(Looper.getMainLooper()).idle();
			boolean cambio = true;
			while (cambio) {
				cambio = false;
				Activity arriba = pantalla();
				ShadowActivity sombra = shadowOf(arriba);
				if (arriba.isFinishing() && pila.size() > 1) {
					pila.pop();
					Activity abajo = pantalla();
					shadowOf(abajo).receiveResult(arriba.getIntent(), sombra.getResultCode(), sombra.getResultIntent());
					cambio = true;
					continue;
				}
				ShadowActivity.IntentForResult abierta = sombra.getNextStartedActivityForResult();
				if (abierta != null) {
					if (abierta.intent.getComponent() != null
							&& abierta.intent.getComponent().getPackageName().equals(arriba.getPackageName())) {
						Class<? extends Activity> clase;
						try {
							clase = Class.forName(abierta.intent.getComponent().getClassName()).asSubclass(Activity.class);
						} catch (ClassNotFoundException e) {
							throw new IllegalStateException(e);
						}
						pila.push(Robolectric.buildActivity(clase, abierta.intent).setup().get());
					} else {
						pendiente = abierta.intent;
						pendienteDe = arriba;
					}
					cambio = true;
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Como en el teléfono, lo invalidado se dibuja antes del siguiente toque
			List<View> ventanas = new ArrayList<>(List.of(pantalla().getWindow().getDecorView()));
			if (dialogo() != null)
				ventanas.add(dialogo().getWindow().getDecorView());
			if (!ventanas.equals(dibujadas) || ventanas.stream().anyMatch(View::isDirty)) {
				imagen = pantallazo();
				dibujadas = ventanas;
			}
		}

		/** Ejecuta una orden del guion. */
		public void orden(String linea) throws Exception {
			String[] p = linea.trim().split("\\s+");
			switch (p[0]) {
			case "toca": toca(Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
			case "pulsa": toque(MotionEvent.ACTION_DOWN, Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
			case "mueve": toque(MotionEvent.ACTION_MOVE, Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
			case "suelta": toque(MotionEvent.ACTION_UP, Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
			case "atras": atras(); break;
			case "espera": espera(Long.parseLong(p[1])); break;
			case "foto": foto(p[1]); break;
			case "responde": responde(p[1].equals("si")); break;
			default: throw new IllegalArgumentException("orden desconocida: " + linea);
			}
		}
	}

	/**
	 * Lo que hay entre las radios de los teléfonos. Cada teléfono tiene su dirección y su nombre; un
	 * teléfono que busca encuentra a los demás; quien pide emparejarse queda emparejado; la
	 * conexión de un cliente llega al servidor que escucha en el otro teléfono, y lo que uno escribe
	 * en su socket se lee en el del otro. El adaptador de Robolectric es el de los dos.
	 */
	public static class Radio {
		static final int ALTO = 720;
		final List<Telefono> telefonos = new ArrayList<>();
		final List<BluetoothDevice> dispositivos = new ArrayList<>();
		// Listas ya avisadas, emparejamientos y conexiones ya atendidos
		final Set<Object> atendidos = new HashSet<>();

		public Radio() {
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		}

		/** Enciende un teléfono más y lo pone en el aire; si se pide, ya ha dado su consentimiento. */
		public Telefono enciende(boolean consentido) {
			int n = telefonos.size() + 1;
			dispositivos.add(dispositivo("00:00:00:00:00:0" + n, "Teléfono " + n));
			Telefono telefono = consentido ? Telefono.arrancado() : new Telefono();
			telefono.radio = this;
			telefonos.add(telefono);
			return telefono;
		}

		/** Un teléfono tal como lo ve otro que busca: dirección, nombre (o ninguno) y clase. */
		public static BluetoothDevice dispositivo(String direccion, String nombre) {
			BluetoothDevice dispositivo = ShadowBluetoothDevice.newInstance(direccion);
			shadowOf(dispositivo).setName(nombre);
			try {
				java.lang.reflect.Constructor<BluetoothClass> clase = BluetoothClass.class.getDeclaredConstructor(int.class);
				clase.setAccessible(true);
				shadowOf(dispositivo).setBluetoothClass(clase.newInstance(BluetoothClass.Device.Major.PHONE));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			return dispositivo;
		}

		void atiende() {
			for (int i = 0; i < telefonos.size(); i++) {
				Telefono telefono = telefonos.get(i);
				if (!(telefono.pila.peekLast() instanceof Principal))
					continue;
				HelpBluetooth ayuda = telefono.principal().helpBluetooth;
				if (ayuda == null)
					continue;
				// Cada teléfono tiene su nombre, aunque el adaptador de Robolectric sea uno
				ayuda.nombreDispositivo = dispositivos.get(i).getName();
				// Quien busca encuentra a los demás teléfonos
				for (int j = 0; j < dispositivos.size(); j++)
					if (j != i && ayuda.deviceAdapter != null && atendidos.add(java.util.Arrays.asList(ayuda.deviceAdapter, j)))
						ayuda.bluetoothReceiver.onReceive(telefono.principal(),
									new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dispositivos.get(j)));
				// Quien pide emparejarse queda emparejado
				if (ayuda.otroDevice != null && atendidos.add(ayuda.otroDevice)) {
					shadowOf(ayuda.otroDevice).setBondState(BluetoothDevice.BOND_BONDED);
					ayuda.bluetoothReceiver.onReceive(telefono.principal(), new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
							.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
							.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
				}
				// La conexión de un cliente llega al teléfono que escucha
				Object hilo = ayuda.connectedThread;
				if (hilo != null && !ayuda.isServer && atendidos.add(hilo))
					for (Telefono otro : telefonos)
						if (otro != telefono && otro.principal().helpBluetooth != null && otro.principal().helpBluetooth.serverThread != null) {
							HelpBluetooth servidor = otro.principal().helpBluetooth;
							BluetoothServerSocket escucha = campo(servidor.serverThread, "mmServerSocket");
							shadowOf(escucha).deviceConnected(dispositivos.get(i));
							// El servidor acepta en su hilo y atiende la conexión con su propio socket
							for (int espera = 0; servidor.connectedThread == null && espera < 200; espera++)
								duerme(5);
							une(campo(hilo, "mmSocket"), campo(servidor.connectedThread, "mmSocket"));
							break;
						}
			}
		}

		static void duerme(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Lo que se escribe en cada socket se lee en el otro. */
		static void une(BluetoothSocket a, BluetoothSocket b) {
			transmite(shadowOf(a).getOutputStreamSink(), shadowOf(b).getInputStreamFeeder());
			transmite(shadowOf(b).getOutputStreamSink(), shadowOf(a).getInputStreamFeeder());
		}

		/**
		 * Lleva los bytes de un socket al otro en cuanto llegan (sin esperar a que el que escribe
		 * avise, como haría la radio).
		 */
		static void transmite(InputStream desde, OutputStream hacia) {
			Thread hilo = new Thread(() -> {
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						if (desde.available() == 0) {
							duerme(2);
							continue;
						}
						int n = desde.read(buffer);
						hacia.write(buffer, 0, n);
						hacia.flush();
					}
				} catch (java.io.IOException e) {
					// El socket se ha cerrado
				}
			});
			hilo.setDaemon(true);
			hilo.start();
		}

		@SuppressWarnings("unchecked")
		public static <T> T campo(Object objeto, String nombre) {
			try {
				Field f = objeto.getClass().getDeclaredField(nombre);
				f.setAccessible(true);
				return (T) f.get(objeto);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void guion() throws Exception {
		String guion = System.getProperty("guion");
		if (guion == null || guion.isEmpty())
			throw new IllegalArgumentException("falta -Dguion=fichero");
		Radio radio = new Radio();
		List<Telefono> telefonos = radio.telefonos;
		Telefono primero = radio.enciende(false);
		for (String linea : Files.readAllLines(Paths.get(guion))) {
			if (linea.isBlank() || linea.startsWith("#"))
				continue;
			System.out.println("> " + linea);
			String[] partes = linea.trim().split("\\s+", 2);
			if (partes[0].matches("\\d+")) {
				int n = Integer.parseInt(partes[0]);
				while (telefonos.size() < n)
					radio.enciende(true);
				telefonos.get(n - 1).orden(partes[1]);
			} else
				primero.orden(linea);
		}
	}
}
