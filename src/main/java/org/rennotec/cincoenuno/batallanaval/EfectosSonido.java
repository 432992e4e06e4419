/*
 * Loads seven sound clips into one SoundPool when built and plays them by code through
 * ejecutaSonido, but only while the sound flag is on. The flag starts from the constructor
 * argument and can be changed later with activarSonido.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import org.rennotec.cincoenuno.R;

public class EfectosSonido {

    private static final String CLASS_LOG = "EfectosSonido:";
    public static final byte JUGAR_APRETADO = 0;
    public static final byte JUGAR_SOLTADO = 1;
    public static final byte SONIDO_AGUA = 2;
    public static final byte SONIDO_EXPLOSION = 3;
    public static final byte SONIDO_HUNDIDO = 4;
    public static final byte BARCO_AL_AGUA = 5;
    public static final byte COGER_BARCO = 6;

    int jugarApretado;
    int jugarSoltado;
    int sonidoagua;
    int sonidoExplosion;
    int sonidoHundido;
    int cogerBarco;
    int barcoAlAgua;

    /**
     * Up to five clips can play at once on the music stream; the last argument is the sample-rate
     * quality.
     */
    SoundPool efectoSonido = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    boolean sonidoActivado;

    public EfectosSonido(Activity context, boolean sonido) {

        // Lets the hardware volume keys adjust the music stream the clips play on while this
        // activity is in front.
        context.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // cargo efectos de sonido

        jugarApretado = efectoSonido.load(context, R.raw.jugars1, 1);
        // Each load returns the pool's sound ID for later play calls; loading is asynchronous, so
        // a clip played before it has loaded may stay silent.
        jugarSoltado = efectoSonido.load(context, R.raw.jugars2, 1);
        sonidoagua = efectoSonido.load(context, R.raw.agua, 1);
        sonidoExplosion = efectoSonido.load(context, R.raw.explosion, 1);
        sonidoHundido = efectoSonido.load(context, R.raw.hundido, 1);
        cogerBarco = efectoSonido.load(context, R.raw.tocatablon, 1);
        barcoAlAgua = efectoSonido.load(context, R.raw.botealagua, 1);

        activarSonido(sonido);

    }

    public void activarSonido(boolean on) {
        // Only gates later play requests; sounds already playing keep going.
        sonidoActivado = on;
    }

    public void ejecutaSonido(byte sonido) {
        if (sonidoActivado) {
            // Codes without a case here play nothing.
            switch (sonido) {
                case JUGAR_APRETADO:
                    // Arguments are left and right volume, priority 0, no loop and normal playback
                    // rate 1.
                    efectoSonido.play(jugarApretado, 2, 2, 0, 0, 1);
                    break;
                case JUGAR_SOLTADO:
                    efectoSonido.play(jugarSoltado, 2, 2, 0, 0, 1);
                    break;
                case SONIDO_AGUA:
                    efectoSonido.play(sonidoagua, 1, 1, 0, 0, 1);
                    break;
                case SONIDO_EXPLOSION:
                    efectoSonido.play(sonidoExplosion, 1, 1, 0, 0, 1);
                    break;
                case SONIDO_HUNDIDO:
                    efectoSonido.play(sonidoHundido, 1, 1, 0, 0, 1);
                    break;
                case BARCO_AL_AGUA:
                    efectoSonido.play(barcoAlAgua, 1, 1, 0, 0, 1);
                    break;
                case COGER_BARCO:
                    efectoSonido.play(cogerBarco, 1, 1, 0, 0, 1);
                    break;
            }
        }
    }




}
