package org.rennotec.cincoenuno.campodeminas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.ImagenTexto;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;
import org.rennotec.cincoenuno.Vista;

/**
 * Escenario para representar el campo de minas y su interacción
 * con el usuario.
 */

public class EscenarioJuegoCampoDeMinas extends Vista {

    /**
     * All drawing goes to the off-screen lienzoEscenario in one fixed logical layout. The left
     * part is a 10 x 10 board of 80 x 72 cells covering x 0-799 and y 0-719, and the text and
     * button panel starts at x 800. Touch coordinates are scaled into the same layout before any
     * hit test.
     */
    private static final String CLASS_LOG = "EscenarioJuegoCampoDeMinas.";

    /**
     * Array de imagenes
     */
    ImagenTexto[] imagenes;

    /**
     * ID del botón para colocar un aviso
     */
    public static final byte COLOCAR_AVISO_ID  = 0;
    public static final byte OTRA_ID = 1;
    public static final byte SALIR_ID = 2;
    public static final byte SALIR_JUEGO = 3;

    /**
     * Array de BotonTexto
     */
    BotonTexto [] botones;

    /**
     * Avisos disponibles para uso.
     * 10 para nivel 1
     * 15 para nivel 2
     * 20 para nivel 3
     * 25 para nivel 4
     * 30 para nivel 5
     * 35 para nivel 6
     */
    byte avisos;
    int partidasJugadas;
    private int partidasGanadas;
    private int partidasPerdidas;
    /**
     * Modo de juego:
     * 0 - modo normal
     * 1 - modo Midas
     */
    byte modoActual;
    /**
     * Nivel de dificultad, de 1 a 6.
     */
    byte nivelActual;

    /**
     * Objeto CasillaPulsada al que se comunicará cualquier pulsación
     * en las casillas del campo de minas.
     *
     * @see CasillaPulsada
     */
    CasillaPulsada casillaPulsada;
    /**
     * Comprueba si ha terminado la partida.
     * true: ha finalizado la partida.
     */
    public boolean finPartida;
    /**
     * Comprueba si se ha ganado o perdido la partida.
     * true: se ha ganado.
     * false: se ha perdido.
     */
    public boolean ganado;

    ImagenTexto []textos;
    private Celda[][] parcelas;
    Bitmap bordeTablero;
    Rect tableroIni;
    Rect tableroFin;
    public byte inicioX;
    public byte inicioY;

    /**
     * Constructor de objetos {@link EscenarioJuegoCampoDeMinas}.
     *
     * @param c El contexto de la actividad que controla este objeto.
     * @param botonPuls El objeto que implementa la interfaz BotonPulsado
     *                  para el manejo de las pulsaciones de botones.
     * @param pref objeto con datos de configuración.
     * @param modo el modo de juego escogido.
     * @param nivel el nivel de dificultad escogido.
     */
    public EscenarioJuegoCampoDeMinas(Activity c, BotonPulsado botonPuls, Preferencias pref, byte modo, byte nivel) {
        super(c, pref, botonPuls);
        modoActual = modo;
        nivelActual = nivel;
        // The bitmaps must be loaded before agregaElements, which builds images and buttons from
        // elementos.
        elementos = cargaMapa(R.raw.elementosjuego);
        fondoTablero = cargaMapa(R.raw.fondotablero_cdm);
        bordeTablero = cargaMapa(R.raw.bordetablero_cdm);
        fondoTextos = cargaMapa(R.raw.fondotextostresenraya);
        //Define los rectángulos de origen y destino del bitmap del tablero.
        tableroIni = new Rect(0, 0, 719, 719);
        // The 720-wide source square is stretched to the 800-wide board, so the background lines
        // up with the 80 x 72 cells.
        tableroFin = new Rect(0, 0, 799, 719);

        agregaElements();
    }

    /**
     * Coloca los elementos de esta clase en sus posiciones.
     */
    public void agregaElements() {

        super.agregaMenuSalir(R.string.CampoDeMinas);

        textos = new ImagenTexto[6];
        imagenes = new ImagenTexto[6];
        botones = new BotonTexto[4];
        origenElementos = getResources().getIntArray(R.array.origenElementos);
        destinoElementos = getResources().getIntArray(R.array.destinoElementos);

        //Título juego
        textos[0] = new ImagenTexto(null, lienzoEscenario, null, null);
        textos[0].setColores(0x55FFFFFF, 0, 0, 50);
        setMidas(textos[0], new int[]{815, 1265, 10, 80}, new int[]{850, 1150, 4, 104});

        //Título del modo y nivel
        textos[1] = new ImagenTexto(null, lienzoEscenario, null, null);
        textos[1].setColores(0x55FFFFFF, 0, 0, 40);
        setMidas(textos[1], new int[]{837, 1237, 90, 140}, new int[]{937, 1037, 100, 150});

        textos[2] = new ImagenTexto(null, lienzoEscenario, null, null);
        textos[2].setColores(0, 0, 0, 40);

        //Texto mensaje abriendo parcela
        textos[3] = new ImagenTexto(null, lienzoEscenario, null, null);
        textos[3].setColores(0, 0, 0, 40);

        //Texto mensaje colocando aviso
        textos[4] = new ImagenTexto(null, lienzoEscenario, null, null);
        textos[4].setColores(0, 0, 0, 40);

        //Texto de avisos disponibles
        textos[5] = new ImagenTexto(null, lienzoEscenario, null, null);
        textos[5].setColores(0x11000000, 0, 0, 0);

        //Minas. Éstos son elementos del bitmap,
        //no de la jerarquía de la pantalla.
        imagenes[0] = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
                                        destinoElemento);
        // The mine, other-mines and warning images get no fixed destination. dibujaParcelas writes
        // dstImg for each cell before drawing them.
        limites(imagenes[0], 24, 0, origenElementos, null);
        //Caminante
        imagenes[1] = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
                                        destinoElemento);
        limites(imagenes[1], 0, 0, origenElementos, destinoElementos);
        //Otras minas
        imagenes[2] = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
                destinoElemento);
        limites(imagenes[2], 28, 0, origenElementos, null);
        //Aviso
        imagenes[3] = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
                destinoElemento);
        limites(imagenes[3], 20, 0, origenElementos, null);
        imagenes[4] = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
                destinoElemento);
        limites(imagenes[4], 32, 16, origenElementos, destinoElementos);
        imagenes[5] = new ImagenTexto(elementos, lienzoEscenario, fuenteElemento,
                destinoElemento);
        limites(imagenes[5], 32, 16, origenElementos, destinoElementos);

        //BOTONES COLOCAR AVISO
        botones[0] = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento,
                COLOCAR_AVISO_ID);
        //Posiciones para manejar la pulsación
        botones[0].setPos(destinoElementos[4], destinoElementos[5], destinoElementos[6], destinoElementos[7]);
        //noPulsada
        botones[0].creaImagen(elementos, 0, 0, 0, 0.0F);
        //pulsada
        botones[0].creaImagen(elementos, 0, 0, 0, 0.0F);
        limites(botones[0].noPulsada, 4, 4, origenElementos, destinoElementos);
        limites(botones[0].pulsada, 12, 4, origenElementos, destinoElementos);

        //BOTON SALIR DURANTE EL JUEGO
        botones[1] = new BotonTexto(lienzoEscenario, null, null, SALIR_JUEGO);
        //Posiciones para manejar la pulsación
        botones[1].setPos(810, 970, 640, 700);
        //Botón no pulsado
        botones[1].creaImagen(null, 0x55CCCCCC, 0, 0, 0);
        setMidas(botones[1].noPulsada, new int[]{810, 970, 640, 700},
                new int[]{810, 970, 640, 700});
        //Botón pulsado
        botones[1].creaImagen(null, 0x55CCCCCC, 0x33000000, 0, 0);
        setMidas(botones[1].pulsada, new int[]{810, 970, 640, 700},
                new int[]{810, 970, 640, 700});

        //BOTONES OTRA PARTIDA Y SALIR CUANDO HA TERMINADO LA PARTIDA
        //Otra partida
        botones[2] = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento,
                OTRA_ID);
        //Posiciones para manejar la pulsación
        botones[2].setPos(destinoElementos[8], destinoElementos[9], destinoElementos[10], destinoElementos[11]);
        //noPulsada
        botones[2].creaImagen(elementos, 0, 0, 0, 0);
        //pulsada
        botones[2].creaImagen(elementos, 0, 0, 0, 0);
        limites(botones[2].noPulsada, 4, 8, origenElementos, destinoElementos);
        limites(botones[2].pulsada, 8, 8, origenElementos, destinoElementos);

        //Salir
        botones[3] = new BotonTexto(lienzoEscenario, fuenteElemento, destinoElemento,
                SALIR_ID);
        //Posiciones para manejar la pulsación
        botones[3].setPos(destinoElementos[12], destinoElementos[13], destinoElementos[14], destinoElementos[15]);
        //noPulsada
        botones[3].creaImagen(elementos, 0, 0, 0, 0);
        //pulsada
        botones[3].creaImagen(elementos, 0, 0, 0, 0);
        limites(botones[3].noPulsada, 4, 12, origenElementos, destinoElementos);
        limites(botones[3].pulsada, 8, 12, origenElementos, destinoElementos);

        // setTextos runs last because it writes into textos, imagenes and botones, which must all
        // exist by then.
        setTextos();
    }

    /**
     * Establece los textos que se mostraran durante toda la ejecución.
     */
    public void setTextos() {

        String modo, nivel;
        modo = (modoActual == 0) ? getResources().getString(R.string.modo1) :
                getResources().getString(R.string.modo2);
        // Each level from 1 to 6 gives 5 + 5 x level warnings, so level 3 gives 20. aDibujar later
        // replaces this count with the one it receives.
        switch (nivelActual) {
            case 1: nivel = "(" + getResources().getString(R.string.nivel1) + ")";
                avisos = 10;
                break;
            case 2: nivel = "(" + getResources().getString(R.string.nivel2) + ")";
                avisos = 15;
                break;
            case 3: nivel = "(" + getResources().getString(R.string.nivel3) + ")";
                avisos = 20;
                break;
            case 4: nivel = "(" + getResources().getString(R.string.nivel4) + ")";
                avisos = 25;
                break;
            case 5: nivel = "(" + getResources().getString(R.string.nivel5) + ")";
                avisos = 30;
                break;
            case 6: nivel = "(" + getResources().getString(R.string.nivel6) + ")";
                avisos = 35;
                break;
            default: nivel = null;
        }

        textos[0].textosAInsertar(new String[]{getResources().getString(R.string.CampoDeMinas)},
                new int[]{1040, 60}, new int[]{Color.BLACK, 0}, new int[]{50, 50},
                Paint.Align.CENTER);

        textos[1].textosAInsertar(new String[]{modo + nivel},
                new int[]{1040, 130}, new int[]{Color.BLACK, 0}, new int[]{40, 40},
                Paint.Align.CENTER);

        textos[2].textosAInsertar(new String[]{"(" +
                getResources().getString(R.string.partidasSesion) + partidasJugadas + ")"},
                new int[]{830, 200}, new int[]{Color.BLACK, 0}, new int[]{32, 32},
                Paint.Align.LEFT);

        //Texto mostrar durante el juego
        textos[3].textosAInsertar(new String[]{getResources().
                getString(R.string.abriendoParcela)}, new int[]{1040, 300},
                new int[]{0xFF006600, 0}, new int[]{50, 50},
                Paint.Align.CENTER);

        textos[4].textosAInsertar(new String[]{getResources().getString(R.string.colocandoAviso)},
                new int[]{1040, 300}, new int[]{0xFF0000AA, 0}, new int[]{50, 50},
                Paint.Align.CENTER);

        textos[5].textosAInsertar(new String[]{String.valueOf(avisos)},
                new int[]{1121, 425}, new int[]{0xFF006600, 0}, new int[]{70, 70},
                Paint.Align.CENTER);

        //Texto mensaje ganador
        imagenes[4].textosAInsertar(new String[]{getResources().getString(R.string.encontradas),
                        getResources().getString(R.string.todas)},
                new int[]{1080, 475, 1000, 520}, new int[]{0xFF006600, 0, 0xFF006600, 0},
                new int []{45, 45, 45, 45}, Paint.Align.CENTER);
        //Texto mensaje perdedor
        imagenes[5].textosAInsertar(new String[]{getResources().getString(R.string.pisado)},
                new int[]{1050, 495}, new int[]{0xFF003C01, 0},
                new int[]{40, 40}, Paint.Align.CENTER);
        //TEXTO DEL BOTÓN COLOCAR AVISO
        botones[0].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.colocar),
                        getResources().getString(R.string.aviso)},
                new int[]{1030, 500, 1050, 535},
                new int[]{Color.BLACK, 0, Color.BLACK, 0},
                new int[]{40, 40, 40, 40},
                Paint.Align.LEFT);
        botones[0].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.colocar),
                        getResources().getString(R.string.aviso)},
                new int[]{1030, 500, 1050, 535},
                new int[]{Color.BLACK, 0, Color.BLACK, 0},
                new int[]{40, 40, 40, 40},
                Paint.Align.LEFT);

        //TEXTO DEL BOTON SALIR DURANTE EL JUEGO
        botones[1].noPulsada.textosAInsertar(new String[]{getResources().getString(
                R.string.Salir)}, new int[]{890, 690}, new int[]{Color.LTGRAY, 0},
                new int[]{50, 60}, Paint.Align.CENTER);
        botones[1].pulsada.textosAInsertar(new String[]{getResources().getString(
                R.string.Salir)}, new int[]{890, 690}, new int[]{Color.LTGRAY, 0},
                new int[]{50, 60}, Paint.Align.CENTER);

        //TEXTO DEL BOTÓN OTRA PARTIDA
        botones[2].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.otra)},
                new int[]{926, 650}, new int[]{Color.BLACK, 0},
                new int[]{45, 45},
                Paint.Align.CENTER);
        botones[2].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.otra)},
                new int[]{926, 650}, new int[]{Color.BLACK, 0},
                new int[]{45, 45},
                Paint.Align.CENTER);

        //TEXTO DEL BOTÓN SALIR
        botones[3].noPulsada.textosAInsertar(new String[]{getResources().getString(R.string.Salir)},
                new int[]{1169, 650}, new int[]{Color.BLACK, 0},
                new int[]{60, 60},
                Paint.Align.CENTER);
        botones[3].pulsada.textosAInsertar(new String[]{getResources().getString(R.string.Salir)},
                new int[]{1169, 650}, new int[]{Color.BLACK, 0},
                new int[]{60, 60},
                Paint.Align.CENTER);
    }

    /**
     * Asigna el objeto tipo CasillaPulsada.
     */
    public void setCasillaPulsada(CasillaPulsada casillaPulsada) {
        this.casillaPulsada = casillaPulsada;
    }

    /**
     * Dibuja el escenario completo cuando Android lo pide.
     *
     * @param c el lienzo físico sobre el que se pinta el escenario lógico.
     */
    @Override
    protected void onDraw(Canvas c) {
        //Pinta el fondo primero para borrar lo anterior.
        lienzoEscenario.drawColor(0xFF000000);

        //Sea durante el juego o después de terminarlo:
        if (estado == 4) {

            // The layers go in this order: board background, cells, grid lines, border bitmap,
            // then the panel. Each later layer paints over the earlier ones.
            lienzoEscenario.drawBitmap(fondoTablero, tableroIni, tableroFin, null);
            lienzoEscenario.drawBitmap(fondoTextos, 800, 0, null);
            dibujaParcelas();

            // dibujaParcelas leaves marco in whatever style and color the last cell used, so the
            // grid stroke must be set again here.
            marco.setStyle(Paint.Style.STROKE);
            marco.setColor(0xFF959303);
            marco.setStrokeWidth(6);

            // This loop draws horizontal lines at y = 0, 72, ..., 648 and vertical lines at x = 0,
            // 80, ..., 720. Lines at the far edges 720 and 800 are not drawn here.
            for (byte i = 0; i < 10; i++) {
                //Cada casilla mide 80 x 72
                lienzoEscenario.drawLine(0, i * 72, 799, i * 72, marco);
                lienzoEscenario.drawLine(i * 80, 0, i * 80, 719, marco);
            }
            lienzoEscenario.drawBitmap(bordeTablero, tableroIni, tableroFin, null);
            textos[0].dibuja(letras, marco);
            textos[1].dibuja(letras, marco);
            // This text is rebuilt every frame so that a change in partidasJugadas shows without
            // calling setTextos again.
            textos[2].textos[0] = "(" + getResources().getString(R.string.partidasSesion) +
                    partidasJugadas + ")";
            textos[2].dibuja(letras, marco);
            letras.setColor(Color.BLACK);
            letras.setTextSize(25);
            letras.setTextAlign(Paint.Align.LEFT);
            lienzoEscenario.drawText("(" + getResources().getString(R.string.ganadas) +
                    partidasGanadas + ", " +
                    getResources().getString(R.string.perdidas) + partidasPerdidas +
                    ")",
                    830, 230, letras);

            if (!finPartida) {

                // The panel message follows the warning button: textos[4] while it is pressed,
                // textos[3] otherwise.
                if (botones[0].pulsado)
                    textos[4].dibuja(letras, marco);
                else
                    textos[3].dibuja(letras, marco);

                imagenes[1].dibuja(letras, marco); //caminante
                // The remaining warnings count comes from the last aDibujar call.
                textos[5].textos[0] = String.valueOf(avisos);
                textos[5].dibuja(letras, marco);
                botones[0].dibuja(letras, marco);
                botones[1].dibuja(letras, marco);
            }
            else {//partida terminada:
                botones[2].dibuja(letras, marco);
                botones[3].dibuja(letras, marco);

                if (ganado)
                    imagenes[4].dibuja(letras, marco);
                else imagenes[5].dibuja(letras, marco);
            }
        }
        //Durante el menú Salir:
        else if (estado == 3) {
            dibujarMenuSalir(false);
        }
        // The logical scene is copied to the real canvas, scaled from src to dst. This must stay
        // after all drawing into lienzoEscenario.
        c.drawBitmap(escenario, src, dst, null);
        super.onDraw(c);

    }

    /**
     * Pinta las parcelas del campo de minas.
     */
    public void dibujaParcelas() {

        // parcelas is indexed [column][row]: i gives x = i * 80 and j gives y = j * 72, so
        // parcelas[3][2] covers x 240 to 320 and y 144 to 216. Only aDibujar sets parcelas, so it
        // must run before the first draw with estado 4.
        int tope, topeSup;
        for (byte i = 0; i < 10; i++) {
            tope = i * 80;
            topeSup = tope + 80;

            for (byte j = 0; j < 10; j++) {
                byte nada;
                int limInf = j*72;
                int limSup = limInf + 72;
                if (!finPartida) {
                    // During play a value is a base plus an offset: +50 marks a mine and +20 draws
                    // a green outline. After the offset is removed, base 0 paints black, 13 shows
                    // the warning image, 12 the mine image, and other bases their number. For
                    // example, 53 shows "3" with the other-mines image on top, and 23 shows "3"
                    // framed in green.
                    if (parcelas[i][j].valor == 0 || parcelas[i][j].valor - 50 == 0 || parcelas[i][j].valor - 20 == 0) {
                        marco.setStyle(Paint.Style.FILL);
                        marco.setColor(Color.BLACK);
                        lienzoEscenario.drawRect(tope, limInf, topeSup, limSup, marco);
                    }
                    else if (parcelas[i][j].valor == 13 || parcelas[i][j].valor - 50 == 13
                            || parcelas[i][j].valor - 20 == 13) {
                        imagenes[3].dstImg[0] = tope;
                        imagenes[3].dstImg[1] = topeSup;
                        imagenes[3].dstImg[2] = limInf;
                        imagenes[3].dstImg[3] = limSup;
                        imagenes[3].dibuja(letras, marco);
                    }
                    else if (parcelas[i][j].valor == 12 || parcelas[i][j].valor - 50 == 12
                            || parcelas[i][j].valor - 20 == 12) {
                        imagenes[0].dstImg[0] = tope;
                        imagenes[0].dstImg[1] = topeSup;
                        imagenes[0].dstImg[2] = limInf;
                        imagenes[0].dstImg[3] = limSup;
                        imagenes[0].dibuja(letras, marco);
                    }
                    else {
                        // Every dibuja call receives the same letras, so color, alignment and size
                        // are set again right before each drawText.
                        letras.setColor(Color.BLACK);
                        letras.setTextAlign(Paint.Align.LEFT);
                        letras.setTextSize(60);
                        nada = parcelas[i][j].valor;
                        nada = (nada >= 50) ? (byte) (nada - 50) : (nada >= 20) ? (byte) (nada - 20) : nada ;
                        // A base of 11 is left without a number.
                        if (nada != 11) {
                            lienzoEscenario.drawText(String.valueOf(nada),
                                    tope + 17, limInf + 65, letras);
                        }//fin del valor numérico
                    }
                    //Una mina tiene un valor >= 50
                    if (parcelas[i][j].valor >= 50) {
                        imagenes[2].dstImg[0] = tope;
                        imagenes[2].dstImg[1] = topeSup;
                        imagenes[2].dstImg[2] = limInf;
                        // This overlay stops 3 px above the bottom of the cell.
                        imagenes[2].dstImg[3] = limSup - 3;
                        imagenes[2].dibuja(letras, marco);
                    }
                    else if (parcelas[i][j].valor >= 20) {
                        // The outline is inset by 3 px so the 6 px stroke stays inside the cell.
                        marco.setStyle(Paint.Style.STROKE);
                        marco.setColor(Color.GREEN);
                        marco.setStrokeWidth(6);
                        lienzoEscenario.drawRect(tope + 3, limInf + 3, topeSup - 3, limSup - 3, marco);
                    }
                }//fin detalle parcela durante el juego
                else {
                    //CASILLAS DESCUBIERTAS DESPUES DE HABER TERMINADO EL JUEGO:

                    //MODO NORMAL
                    if (modoActual == 0) {
                        // After the game ends, pressed cells carry +100 on top of their value. In
                        // normal mode only 12 and 112 show the mine image, inset by 10 px on each
                        // side.
                        if (parcelas[i][j].valor == 12 || parcelas[i][j].valor - 100 == 12) {
                            imagenes[0].dstImg[0] = tope + 10;
                            imagenes[0].dstImg[1] = topeSup - 10;
                            imagenes[0].dstImg[2] = limInf + 10;
                            imagenes[0].dstImg[3] = limSup - 10;
                            imagenes[0].dibuja(letras, marco);
                        }
                        else {
                            nada = parcelas[i][j].valor;
                            nada = (nada >= 100) ? (byte) (nada - 100) : nada;
                            if (nada != 11) {
                                letras.setColor(Color.BLACK);
                                letras.setTextAlign(Paint.Align.LEFT);
                                letras.setTextSize(60);
                                lienzoEscenario.drawText(String.valueOf(nada),
                                        tope + 17, limInf + 65, letras);
                            }
                            //Casillas sin minas.
                            else {
                                marco.setStyle(Paint.Style.FILL);
                                marco.setColor(0x00000000);
                                lienzoEscenario.drawRect(tope, limInf, topeSup, limSup, marco);
                            }
                        }
                    }
                    //MODO MIDAS
                    else {
                        // In Midas mode the +100 is removed first, and the +50 and +20 offsets are
                        // then read as during play. For example, 123 becomes 23 and shows "3".
                        nada = parcelas[i][j].valor;
                        nada = (nada >= 100) ? (byte) (nada - 100) : nada;
                        if (nada == 0 || nada - 50 == 0 || nada - 20 == 0) {
                            marco.setStyle(Paint.Style.FILL);
                            marco.setColor(Color.BLACK);
                            lienzoEscenario.drawRect(tope, limInf, topeSup, limSup, marco);
                        }
                        else if (nada > 0 && nada < 11 || (nada - 50 > 0 && nada - 50 < 11)
                                || (nada - 20 > 0 && nada - 20 < 11)) {
                            letras.setColor(Color.BLACK);
                            letras.setTextAlign(Paint.Align.LEFT);
                            letras.setTextSize(60);
                            if (nada > 50)
                                nada -= 50;
                            else if (nada > 20)
                                nada -= 20;
                            lienzoEscenario.drawText("" + nada,
                                    tope + 17, limInf + 65, letras);
                        }
                        else if (nada == 13 || (nada - 50 == 13) ||  (nada - 20 == 13)) {
                            imagenes[3].dstImg[0] = tope;
                            imagenes[3].dstImg[1] = topeSup;
                            imagenes[3].dstImg[2] = limInf;
                            imagenes[3].dstImg[3] = limSup;
                            imagenes[3].dibuja(letras, marco);
                        }
                        else if (nada == 12 || (nada - 50 == 12) || (nada - 20 == 12)) {
                            imagenes[0].dstImg[0] = tope;
                            imagenes[0].dstImg[1] = topeSup;
                            imagenes[0].dstImg[2] = limInf;
                            imagenes[0].dstImg[3] = limSup;
                            imagenes[0].dibuja(letras, marco);
                        }
                    }
                    //Casillas pulsadas
                    if (parcelas[i][j].valor >= 100) {
                        // Pressed cells get a translucent tint inset by 3 px, green when the game
                        // was won and red when it was lost.
                        marco.setStyle(Paint.Style.FILL);
                        if (ganado)
                            marco.setColor(0x3300FF00);
                        else marco.setColor(0x33FF0000);
                        lienzoEscenario.drawRect(tope + 3, limInf + 3, topeSup - 3, limSup - 3,
                                marco);
                    }
                }//fin de dibujar todas las parcelas despues del juego
            }//fin del 2n for
        }//fin del 1r for
        //Caminante en el modo Midas.
        if (modoActual == 1) {
            letras.setColor(Color.BLACK);
            letras.setTextSize(55);
            letras.setTextAlign(Paint.Align.LEFT);
            lienzoEscenario.drawText(">", inicioX*80, inicioY*72+55, letras);
        }
    }

    /**
     * Función que se activa al pulsar la pantalla táctil del dispositivo.
     *
     * @param event el evento táctil recibido.
     * @return true: evento tratado,
     * false: evento no tratado.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y;
        byte boton;

        // Screen coordinates are scaled into the logical layout, so hit tests and cell division
        // use the same numbers as drawing.
        x = (int) (event.getX() * scaleX);
        y = (int) (event.getY() * scaleY);

        if (estado == 4) {

            //Seleccionada una casilla del tablero:
            if (!finPartida) {
                // Every action on the board reaches seleccionaCasilla, not only ACTION_DOWN.
                if (x < 800) {
                    seleccionaCasilla(x, y);
                }
                //Seleccionando un botón del panel derecho de la pantalla.
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //ACCIONES DEL BOTON COLOCAR AVISO
                    if (botones[0].pulsado) {
                        // Touching the warning button while it is already on turns it off. The
                        // listener then gets the button state as it stands after this touch.
                        boton = botones[0].esPulsado(x, y);
                        if (boton != -1)
                            botones[0].pulsado = false;
                    }
                    else boton = botones[0].esPulsado(x, y);
                    if (boton != -1) {
                        botonPulsado.pulsado(boton, botones[0].pulsado);
                        return true;
                    }
                    else {
                        //ACCIONES DEL BOTON SALIR DURANTE EL JUEGO
                        boton = botones[1].esPulsado(x, y);
                        if (boton != -1) {
                            // The exit button acts only on release. Its id is remembered here, and
                            // the listener is told of the press with false.
                            pulsado = boton;
                            botonPulsado.pulsado(pulsado, false);
                            return true;
                        }
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    boton = botones[1].esPulsado(x, y);
                    // The pressed look of the exit button is cleared when a press was pending or
                    // the release lands on the button.
                    if (pulsado != -1 || boton != -1) {
                        botones[1].pulsado = false;
                    }
                    if (pulsado != -1) {
                        // Releasing outside the button cancels, and the listener gets -1 with
                        // true. Releasing on the remembered button confirms it with its id.
                        if (boton == -1) {
                            pulsado = -1;
                            botonPulsado.pulsado((byte) -1, true);
                        }
                        else if (boton == pulsado) {
                            pulsado = -1;
                            botonPulsado.pulsado(boton, true);
                        }
                        return true;
                    }
                }
            }
            //else partida terminada
            else {
                // After the game only buttons 2 and 3 respond. The id pressed on ACTION_DOWN stays
                // in pulsado until the next ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //Botón Otra partida
                    pulsado = botones[2].esPulsado(x, y);
                    if (pulsado > -1) {
                        botonPulsado.pulsado(pulsado, false);
                        return true;
                    }
                    else {
                        //Botón Salir
                        pulsado = botones[3].esPulsado(x, y);
                        if (pulsado > -1) {
                            botonPulsado.pulsado(pulsado, false);
                            return true;
                        }
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    boton = botones[2].esPulsado(x, y);
                    // A release counts only on the same button that was pressed. Any other release
                    // resets pulsado to -1, reports -1 with false, and is still consumed.
                    if (pulsado > -1 && boton == pulsado) {
                        //Se acaba de soltar un botón que estaba pulsado.
                        botonPulsado.pulsado(pulsado, true);
                        pulsado = -1;
                        return true;
                    }
                    else {
                        boton = botones[3].esPulsado(x, y);
                        if (pulsado > -1 && boton == pulsado) {
                            botonPulsado.pulsado(pulsado, true);
                            pulsado = -1;
                            return true;
                        }
                        else {
                            pulsado = -1;
                            botonPulsado.pulsado(pulsado, false);
                            return true;
                        }
                    }
                }
            }//fin a else de si la partida ha terminado.
        }
        else if (estado == 3) {
            // In the exit menu, ACTION_DOWN passes 0 and ACTION_UP passes 1 to controlMenuSalir,
            // and every event is consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                controlMenuSalir(x, y, (byte) 0);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                controlMenuSalir(x, y, (byte) 1);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Función que determina a través de las coordenadas (x, y)
     * la casilla seleccionada y la prepara para destaparla
     *
     * @param x Coordenada x de la casilla que se pretende destapar
     * @param y Coordenada y de la casilla que se pretende destapar
     */
    private void seleccionaCasilla(int x, int y) {

        // Integer division maps the logical point to a cell: x 250 and y 150 give column 3, row 2.
        // x is below 800 when this is called, so the column stays within 0-9.
        x /= 80;
        y /= 72;
        casillaPulsada.pulsada((byte) x, (byte) y);

    }

    /**
     * Informa del estado del botón aviso.
     *
     * @return true: aviso activo,
     * false: el aviso no está activo
     */
    public boolean getEstadoAviso() {
        return botones[0].pulsado;
    }

    /**
     * Establece el estado del botón aviso.
     */
    public void setEstadoAviso(boolean estado) {
        botones[0].pulsado = estado;
    }

    /**
     * Función que prepara los datos para ser pintados en pantalla.
     * El contenido del array de parcelas puede variar según el estado
     * del juego.
     *
     * @param aDibujar contenido actualizado de las parcelas
     * @param avisosLibres avisos que quedan por poner
     */
    public void aDibujar(Celda[][] aDibujar, byte avisosLibres, byte estado) {
        // The caller's array is stored as is, so its later changes appear on the next draw.
        // invalidate asks for that redraw.
        parcelas = aDibujar;
        avisos = avisosLibres;
        this.estado = estado;
        invalidate();
    }

    /**
     * Función que recibe los datos de partidas ganadas y perdidas
     * en el modo, nivel y contexto aplicados.
     *
     * @param pGanadas partidas ganadas en el modo, nivel y contexto actuales.
     * @param pPerdidas partidas perdidas en el modo, nivel y contexto actuales.
     */
    public void setGanadasPerdidas(int pGanadas, int pPerdidas) {
        partidasGanadas = pGanadas;
        partidasPerdidas = pPerdidas;
    }

    /**
     *  Libera memoria de los objetos creados en esta clase.
     */
    @Override
    public void borrar() {
        // After this the scene can no longer draw. A second call throws NullPointerException on
        // bordeTablero.
        bordeTablero.recycle();
        bordeTablero = null;
        for (int i = 0; i < textos.length; i++) {
            i = (byte) i;
            textos[i].borrar();
            textos[i] = null;
        }
        textos = null;
        for (int i = 0; i < imagenes.length; i++) {
            i = (byte) i;
            imagenes[i].borrar();
            imagenes[i] = null;
        }
        imagenes = null;
        for (int i = 0; i < botonesSalir.length; i++) {
            i = (byte) i;
            botonesSalir[i].borrar();
            botonesSalir[i] = null;
        }
        botonesSalir = null;
        for (int i = 0; i < botones.length; i++) {
            i = (byte) i;
            botones[i].borrar();
            botones[i] = null;
        }
        botones = null;
        // super.borrar runs last, after this class's own objects are released.
        super.borrar();
    }



}
