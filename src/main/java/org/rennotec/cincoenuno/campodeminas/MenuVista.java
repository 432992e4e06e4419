/*
 * Builds a menu screen on top of MenuVistaBase and handles drawing and touches for it: six level
 * buttons in two rows of three, two mode buttons and a two-state sound toggle, each with an
 * unpressed and a pressed image. The constructor calls agregaElements once. That method creates
 * every button and ends by calling setTextos to write each label into both images of its button.
 * onDraw paints the scene from the shared estado field, drawing the menu with marks beside the
 * chosen level and mode, then copies escenario onto the canvas. onTouchEvent scales touch
 * coordinates and uses the same estado to route presses and releases to tocaMenu or tocaSalir.
 * tocaMenu keeps the id under the finger in pulsado from a press to its release, opciones sets
 * level, mode and estado and asks for a redraw, and borrar frees the buttons.
 */
package org.rennotec.cincoenuno.campodeminas;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.rennotec.cincoenuno.BotonPulsado;
import org.rennotec.cincoenuno.BotonTexto;
import org.rennotec.cincoenuno.DobleBoton;
import org.rennotec.cincoenuno.MenuVistaBase;
import org.rennotec.cincoenuno.Preferencias;
import org.rennotec.cincoenuno.R;

public class MenuVista extends MenuVistaBase
{
  private static final String CLASS_LOG = "CDMMenuVista.";
  
  /**
   * Eight buttons filled by agregaElements: indices 0 to 5 are the level buttons, left to right in
   * two rows, and 6 and 7 are the mode buttons. dibujaMenu, tocaMenu and borrar all walk the whole
   * array.
   */
  BotonTexto [] botones;
  /**
   * Sound toggle built with id 8, one past the last index of botones. Its estado is set from
   * sonido and is flipped together with sonido in tocaMenu, so the two stay equal.
   */
  DobleBoton sonidoOnOff;
  
  /**
   * Mode chosen through opciones; dibujaMenu marks the first mode button when this is 0 and the
   * second for any other value.
   */
  byte modoActual;
  
  public MenuVista(Activity contexto, BotonPulsado botonPulsado, Preferencias preferencias, boolean hayBluetooth)
  {
    super(contexto, botonPulsado, preferencias, hayBluetooth);
    // Runs after the base constructor; agregaElements calls super.agregaElements first and then
    // builds this menu's own buttons.
    agregaElements();
  }
  
  @Override
  public void agregaElements()
  {
    // The base class's elements are set up before any of this menu's buttons.
    super.agregaElements();
         
    // Sized for exactly six level buttons and two mode buttons; i runs from 0 to 7 below and is
    // also passed as each button's last constructor argument.
    botones=new BotonTexto[8];
    
    byte i;
    
    //<niveles>
    
    i=0;
    
    // Each button gets two creaImagen calls. The setMidas after the first works on noPulsada and
    // the one after the second works on pulsada, so each call must stay paired with its setMidas
    // in this order.
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    //establece dónde va el botón
    botones[i].setPos(48, 450, 155, 215);
    //el botón con el fondo no pulsado
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
    // The first array runs from 10 left of iniX to 175 right of it over the button's height, e.g.
    // 38 to 223 by 155 to 215 for this button; the second array is the button's own bounds.
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    //el botón con el fondo pulsado
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    i++;
    
    // Same pattern for the other two level buttons of this row, which start at x 457 and 849.
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    botones[i].setPos(457, 842, 155, 215);
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
  
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    i++;
    
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    botones[i].setPos(849, 1240, 155, 215);
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
    
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    i++;
    
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    // Second row of level buttons: same x ranges as the first row, with y from 306 to 366.
    botones[i].setPos(48, 450, 306, 366);
    
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
         
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    i++;
    
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    botones[i].setPos(457, 842, 306, 366);
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
     
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    i++;
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    botones[i].setPos(849, 1240, 306, 366);                         
    
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX-10, botones[i].iniX+175, botones[i].iniY, botones[i].finY}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    //</niveles>
    
    //<opciones>
    
    i++;
    
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    // Mode buttons are taller than the level ones. Their first setMidas array starts 15 below iniY
    // and ends at a fixed 610 instead of finY (555 to 610 here), while the second array is still
    // the full bounds.
    botones[i].setPos(350, 555, 540, 710);
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
    
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY+15, 610}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY+15, 610}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    i++;
    
    botones[i]=new BotonTexto(lienzoEscenario, null, null, i);
    //pon sus coordenadas de principio y fin para que pueda ser pulsado
    botones[i].setPos(765, 970, 540, 710);
    botones[i].creaImagen(null,0x1100FF00, 0, 0, 0);
    
    setMidas(botones[i].noPulsada, new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY+15, 610}, 
                                   new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    botones[i].creaImagen(null,0x1100FF00, 0x77FFFFFF, 0, 0);
    setMidas(botones[i].pulsada, new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY+15, 610}, 
                                 new int[]{botones[i].iniX, botones[i].finX, botones[i].iniY, botones[i].finY});
    
    //</opciones>
        
    //<boton con altavoz activado y desactivado>
    
    sonidoOnOff = new DobleBoton(lienzoEscenario, fuenteElemento, destinoElemento, (byte) 8, sonido);
    // Bounds come from entries 12 to 15 of destinoElementos, the same entries the pressed images'
    // setMidas arrays below are built from.
    sonidoOnOff.setPos(destinoElementos[12], destinoElementos[13], destinoElementos[14], destinoElementos[15]);
  
    sonidoOnOff.activado.creaImagen(elementos, 0, 0, 0, 0);
    // The on state's images are set up with the index pair 16 and 12 and the off state's with 20
    // and 16, so the two states read different entries of origenElementos and destinoElementos.
    limites(sonidoOnOff.activado.noPulsada, 16, 12, origenElementos, destinoElementos);
    // Unpressed toggle images get all-zero setMidas arrays, while the pressed ones get arrays 8 px
    // outside and 8 px inside the toggle's bounds.
    setMidas(sonidoOnOff.activado.noPulsada, new int[]{0,0,0,0}, new int[]{0,0,0,0});
    
    sonidoOnOff.activado.creaImagen(elementos, 0x6600FF00, 0, 0, 15);
    limites(sonidoOnOff.activado.pulsada, 16, 12, origenElementos, destinoElementos);
    // Example: if entries 12 to 15 were 100, 180, 20 and 100, the first array would be 92, 188,
    // 12, 108 and the second 108, 172, 28, 92.
    setMidas(sonidoOnOff.activado.pulsada, new int[]{destinoElementos[12]-8, destinoElementos[13]+8, destinoElementos[14]-8, destinoElementos[15]+8}, 
                                           new int[]{destinoElementos[12]+8, destinoElementos[13]-8, destinoElementos[14]+8, destinoElementos[15]-8});
    
    sonidoOnOff.noActivado.creaImagen(elementos, 0, 0, 0, 0);
    limites(sonidoOnOff.noActivado.noPulsada, 20, 16, origenElementos, destinoElementos);
    setMidas(sonidoOnOff.noActivado.noPulsada, new int[]{0,0,0,0}, new int[]{0,0,0,0});
    
    sonidoOnOff.noActivado.creaImagen(elementos, 0x6600FF00, 0, 0, 15);
    limites(sonidoOnOff.noActivado.pulsada, 20, 16, origenElementos, destinoElementos);
    setMidas(sonidoOnOff.noActivado.pulsada, new int[]{destinoElementos[12]-8, destinoElementos[13]+8, destinoElementos[14]-8, destinoElementos[15]+8}, 
                                             new int[]{destinoElementos[12]+8, destinoElementos[13]-8, destinoElementos[14]+8, destinoElementos[15]-8});
    
    // Matches the toggle's estado to the current sonido flag before the first draw; after this,
    // tocaMenu flips both together.
    sonidoOnOff.estado=sonido;
    //</boton con altavoz activado y desactivado>
    
    setTextos(0);
  }
  
  @Override
  public void setTextos(int juego)
  {
    // Base texts are set first, then the title and button labels below are added.
    super.setTextos(R.string.CampoDeMinas);
    
    // posTextos[0] and posTextos[1] give the title's x and y, and midas[0] fills both entries of
    // its fourth argument.
    int [] posTextos=getResources().getIntArray(R.array.posTextosMenuCampoDeMinas);
    int [] midas=getResources().getIntArray(R.array.midesMenuCampoDeMinas);
    
    titulo.textosAInsertar(
          new String[]{getResources().getString(R.string.CampoDeMinas)},
           //x,y
           new int[]{posTextos[0], posTextos[1]},
           new int[]{0, 0xFF3D3523}, new int[]{midas[0], midas[0]}, Paint.Align.CENTER);
    
    byte j=0;
    
    // Each label is written into both images of its button with identical text, position and
    // style, so the text is the same pressed or not. The x equals the button's iniX and the y lies
    // inside its height, e.g. 198 between 155 and 215.
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel1)},
                       //x,y
                       new int[]{48, 198},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel1)},
                       //x,y
                       new int[]{48, 198},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    j++;
    
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel2)},
                       //x,y
                       new int[]{457, 198},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel2)},
                       //x,y
                       new int[]{457, 198},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    j++;
    
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel3)},
                       //x,y
                       new int[]{849, 198},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel3)},
                       //x,y
                       new int[]{849, 198},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    j++;
    
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel4)},
                       //x,y
                       new int[]{48, 349},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel4)},
                       //x,y
                       new int[]{48, 349},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    j++;
    
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel5)},
                       //x,y
                       new int[]{457, 349},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel5)},
                       //x,y
                       new int[]{457, 349},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    j++;
    
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel6)},
                       //x,y
                       new int[]{849, 349},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.nivel6)},
                       //x,y
                       new int[]{849, 349},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
        
    j++;
    
    // Mode labels sit at y 600, inside the 540 to 710 height of both mode buttons, and start 30
    // and 35 px right of those buttons' left edges (350 and 765).
    botones[j].noPulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.modo1)},
                       //x,y
                       new int[]{380, 600},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                      new String[]{getResources().getString(R.string.modo1)},
                       //x,y
                       new int[]{380, 600},
                       new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    j++;
    
    botones[j].noPulsada.textosAInsertar(
                       new String[]{getResources().getString(R.string.modo2)},
                        //x,y
                        new int[]{800, 600},
                        new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
    
    botones[j].pulsada.textosAInsertar(
                       new String[]{getResources().getString(R.string.modo2)},
                        //x,y
                        new int[]{800, 600},
                        new int[]{0xFF006600, 0}, new int[]{40, 40}, Paint.Align.LEFT);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // Fills lienzoEscenario with opaque black first, so for an estado other than 0 or 3 only black
    // is drawn.
    lienzoEscenario.drawColor(0xFF000000);
    
    // estado 0 draws the menu and 3 the exit screen; onTouchEvent dispatches on the same two
    // values.
    switch(estado)
    {
      case 0:
        dibujaMenu();
      break;
               
      case 3:
        dibujaSalir();
      break;
    }
    
    //vuelca el escenario sobre el canvas
    canvas.drawBitmap(escenario, src, dst, null);
    
    // Base drawing runs last, after escenario has already been copied to the canvas.
    super.onDraw(canvas);
  }
  
  @Override
  public void dibujaMenu()
  {
    dibujaMenuUnJugador3();
    
    sonidoOnOff.dibuja(letras, marco);
    
    byte i=0;
    
    // Draws all eight buttons in index order, after the sound toggle.
    for(i=0; i<botones.length; i++)
    {
      botones[i].dibuja(letras, marco);
    }
    
    //marca el nivel elegido junto a su botón
    switch(nivelActual)
    {
      // Level 0 sets no new position, so the level mark is drawn at whatever position elegido's
      // dstImg last held.
      case 0:
      break;
      
      case 1:
        // Levels 1 to 6 map to botones[nivelActual-1]. The mark spans 230 to 290 px right of that
        // button's iniX over its full height; e.g. level 2 gives x 687 to 747 and y 155 to 215,
        // beside the button starting at 457.
        elegido.dstImg[0]=botones[0].iniX+230;
        elegido.dstImg[1]=botones[0].iniX+290;
        elegido.dstImg[2]=botones[0].iniY;
        elegido.dstImg[3]=botones[0].finY;
      break;
      
      case 2:
        elegido.dstImg[0]=botones[1].iniX+230;
        elegido.dstImg[1]=botones[1].iniX+290;
        elegido.dstImg[2]=botones[1].iniY;
        elegido.dstImg[3]=botones[1].finY;
      break;
      
      case 3:
        elegido.dstImg[0]=botones[2].iniX+230;
        elegido.dstImg[1]=botones[2].iniX+290;
        elegido.dstImg[2]=botones[2].iniY;
        elegido.dstImg[3]=botones[2].finY;
      break;
      
      case 4:
        elegido.dstImg[0]=botones[3].iniX+230;
        elegido.dstImg[1]=botones[3].iniX+290;
        elegido.dstImg[2]=botones[3].iniY;
        elegido.dstImg[3]=botones[3].finY;
      break;
      
      case 5:
        elegido.dstImg[0]=botones[4].iniX+230;
        elegido.dstImg[1]=botones[4].iniX+290;
        elegido.dstImg[2]=botones[4].iniY;
        elegido.dstImg[3]=botones[4].finY;
      break;
      
      case 6:
        elegido.dstImg[0]=botones[5].iniX+230;
        elegido.dstImg[1]=botones[5].iniX+290;
        elegido.dstImg[2]=botones[5].iniY;
        elegido.dstImg[3]=botones[5].finY;
        
        //intencional
      default:
      break;
    }
  
    // The level mark has to be drawn here, before the switch below moves the same elegido object
    // to the mode position.
    elegido.dibuja(letras, marco);
    
    //marca el modo elegido
    switch(modoActual)
    {
      case 0:
        // Mode 0 marks x 400 to 460, within the first mode button's 350 to 555 span. The y range
        // 610 to 710 is the lower part of both mode buttons.
        elegido.dstImg[0]=400;
        elegido.dstImg[1]=460;
        elegido.dstImg[2]=610;
        elegido.dstImg[3]=710;
        
      break;
      
      default:
        // Any mode value other than 0, not only 1, marks the second mode button at x 840 to 900.
        elegido.dstImg[0]=840;
        elegido.dstImg[1]=900;
        elegido.dstImg[2]=610;
        elegido.dstImg[3]=710;
        
      break;
      
    }
    
    elegido.dibuja(letras, marco);    
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    //traduce las coordenadas de pantalla a coordenadas de sprite
    int x=(int)(scaleX * event.getX());
    // The int casts truncate toward zero; the hit tests in tocaMenu and tocaSalir receive these
    // scaled values.
    int y=(int)(scaleY * event.getY());
  
    byte accion;
    
    // Only ACTION_DOWN and ACTION_UP are handled here. Moves, cancels and other pointer actions
    // become -1.
    if(event.getAction()==MotionEvent.ACTION_DOWN)
      accion=0;
    else if (event.getAction()==MotionEvent.ACTION_UP) 
    {
      accion=1;      
    }
    else
    {
      accion=-1;      
    }
    
    // Press and release are consumed with true for any estado, even one with no handler; every
    // other action falls back to the base class.
    if (accion>-1)
    {
      switch (estado)
      {
        case 0:
          tocaMenu(x, y, accion);
        break;
        
        case 3:
          tocaSalir(x, y, accion);
        break;
      }
      return true;
    }
    
    return super.onTouchEvent(event);
  }

  /**
   * Hit-tests in a fixed order (jugar, salir, ayuda, the sound toggle, then the eight buttons) and
   * stops at the first result other than -1, so an earlier element wins where areas overlap. A
   * press stores the hit id in pulsado; a release compares the hit id with pulsado to decide
   * whether the press completes or is cancelled. Both cases are reported to botonPulsado, with
   * false for a press and true for a release.
   */
  public void tocaMenu(int x, int y, byte accion)
  {
    byte resultado;

    resultado=jugar.esPulsado(x, y);

    if(resultado==-1)
    {
      resultado=salir.esPulsado(x, y);
    }
    
    if(resultado==-1)
    {
      resultado=ayuda.esPulsado(x, y);
    }
    
    if(resultado==-1)
    {
      // The toggle is handled apart from the rest: a press on it returns at once, and a release
      // that ends on it or began on it is settled in this block.
      resultado=sonidoOnOff.esPulsado(x, y);
      
      if(accion==0 && resultado!=-1)
      {
        // Press on the toggle: its id is kept in pulsado so the release can be matched to it.
        pulsado=resultado;
        botonPulsado.pulsado(resultado, false);
        return;
      }
      
      else if(accion==1 && (resultado==sonidoOnOff.id || pulsado==sonidoOnOff.id))
      {                                                                           
        // The pulsado flag and pulsadoAFalse are both applied whatever the outcome, so the toggle
        // leaves its pressed state on every release that reaches here.
        sonidoOnOff.pulsado=false;
        sonidoOnOff.pulsadoAFalse();
        if(pulsado==sonidoOnOff.id)
        {
          if(resultado==pulsado)
          {
            //se pulsó y se soltó sobre el altavoz: cambia el sonido
            sonidoOnOff.estado^=true;
            // XOR with true inverts a boolean, so true becomes false and false becomes true;
            // flipping both flags here keeps them equal.
            sonido^=true;
            
            botonPulsado.pulsado(resultado, true);
          }
          else
          {
            //se soltó fuera del altavoz: no cambia nada
            botonPulsado.pulsado(resultado, false);
          }
          
        }
        else
        {
          // Release on the toggle after a press elsewhere: nothing flips. resultado still holds
          // the toggle's id, so the button loop is skipped and the generic release path cancels
          // the press, sets pulsado to -1 and reports -1.
          System.out.println("MenuVista.tocaMenu():No se hab\u00eda apretado en el altavoz. sonidoOnOff.pulsado = " +sonidoOnOff.pulsado);
          invalidate(); 
        }
        
        // Releases of a press that began on the toggle return here and skip the generic release
        // path below.
        if(pulsado==sonidoOnOff.id)
        {
          return;
        }
        
      }
    }
    
    // Runs only when no earlier element was hit; the first of the eight buttons whose esPulsado
    // isn't -1 supplies resultado, cast to byte.
    if(resultado==-1)
    {
      byte j=0;
      for(j=0; j<botones.length; j++)
      {
        resultado=(byte)botones[j].esPulsado(x, y);
        if(resultado!=-1)
        {
          break;
        }
      }
    }

    if(accion==0)
    {
      // A press on empty space stores -1 in pulsado and still reports -1 with false.
      pulsado=resultado;
      botonPulsado.pulsado(resultado, false);
    }
    
    else if(accion==1)
    {
      //se soltó sobre un botón distinto del pulsado: se cancela la pulsación
      if(pulsado!=resultado)
      {
        // Here 24 is paired with salir and 25 with jugar. For example, a press on one level button
        // and a release on another clears the pressed flag of both buttons in the loop below and
        // reports -1.
        if(pulsado==24 || resultado==24)
        {
          salir.pulsado=false;
        }
        
        if(pulsado==25 || resultado==25)
        {
          jugar.pulsado=false;
        }
        
        if(pulsado==sonidoOnOff.id)
        {
          sonidoOnOff.pulsado=false;
          sonidoOnOff.pulsadoAFalse();
        }
        
        byte i;
        
        for(i=0; i<botones.length; i++)
        {
          if(botones[i].id==pulsado)          
          {
            botones[i].pulsado=false;
          }
          else if(botones[i].id==resultado)
          {
            botones[i].pulsado=false;
          }
  
        }
        
        // Cancelled: pulsado becomes -1, so the report below carries -1. A matched release keeps
        // pulsado and reports the pressed element's id with true.
        pulsado=-1;
        
      }
      botonPulsado.pulsado(pulsado, true);         
    }
    
  }

  /**
   * Sets the chosen level, mode and screen state, then invalidate asks for a redraw so onDraw
   * shows the new marks or screen.
   */
  public void opciones(byte nivel, byte modo, byte estado)
  {
    nivelActual=nivel;
    modoActual=modo;
    // this. is needed because the parameter estado hides the field.
    this.estado=estado;
    
    invalidate();
  }
  
  @Override
  public void borrar()
  {
    // Base cleanup runs first, then each button is freed and its slot set to null.
    super.borrar();
    
    byte i=0;
    
    for(i=0; i<botones.length; i++)
    {
      botones[i].borrar();
      botones[i]=null;
    }
    // After this botones is null, so drawing the menu or handling its touches would throw a
    // NullPointerException.
    botones=null;
  }


}
