package org.rennotec.cincoenuno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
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

/**
 * El teléfono: arranca Principal en una pantalla de 1280x720 y sigue un guion de órdenes
 * (-Dguion=fichero): toca X Y, pulsa X Y, mueve X Y, suelta X Y, atras, espera MS, foto F.png,
 * responde si|no. Las actividades propias que abre el programa pasan a ser la pantalla hasta que
 * terminan, y su resultado vuelve a la que las abrió.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Dispositivo {

	/** Un teléfono con su pila de actividades: la última es la que se ve. */
	public static class Telefono {
		final java.util.ArrayDeque<Activity> pila = new java.util.ArrayDeque<>();
		// Petición del sistema que espera respuesta (p. ej. hacerse visible por Bluetooth)
		Intent pendiente;
		Activity pendienteDe;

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

		public Activity pantalla() {
			return pila.peek();
		}

		public Principal principal() {
			return (Principal) pila.peekLast();
		}

		public void toque(int accion, int x, int y) {
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, accion, x, y, 0);
			pantalla().getWindow().getDecorView().dispatchTouchEvent(e);
			e.recycle();
			avanza();
		}

		public void toca(int x, int y) {
			toque(MotionEvent.ACTION_DOWN, x, y);
			toque(MotionEvent.ACTION_UP, x, y);
		}

		public void atras() {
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
			shadowOf(pendienteDe).receiveResult(pendiente, si ? 300 : Activity.RESULT_CANCELED, null);
			pendiente = null;
			avanza();
		}

		/** Lo que muestra la pantalla. */
		public Bitmap pantallazo() {
			View v = pantalla().getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			return b;
		}

		public void foto(String fichero) throws Exception {
			try (FileOutputStream f = new FileOutputStream(fichero)) {
				pantallazo().compress(Bitmap.CompressFormat.PNG, 100, f);
			}
		}

		/**
		 * Deja correr el hilo principal, atiende las actividades que se abren o se cierran y dibuja
		 * la pantalla.
		 */
		void avanza() {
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
			// Como en el teléfono, la pantalla se dibuja antes del siguiente toque
			pantallazo();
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

	@Test
	public void guion() throws Exception {
		String guion = System.getProperty("guion");
		if (guion == null || guion.isEmpty())
			throw new IllegalArgumentException("falta -Dguion=fichero");
		Telefono telefono = new Telefono();
		for (String linea : Files.readAllLines(Paths.get(guion))) {
			if (linea.isBlank() || linea.startsWith("#"))
				continue;
			System.out.println("> " + linea);
			telefono.orden(linea);
		}
	}
}
