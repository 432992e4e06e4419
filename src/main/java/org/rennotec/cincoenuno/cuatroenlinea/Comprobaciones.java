/*
 * Detects four equal cells in a line on a board indexed as tablero[x][y], with 7 columns (x 0..6)
 * and 6 rows (y 0..5), and can print that board to standard output. The Jugador overloads walk
 * only the row, the column and the two diagonals through the cell (XNueva, YNueva), comparing each
 * cell with jugador.ficha. The byte overload instead scans every line on the board for the given
 * value. The class keeps no state, and the cell codes are public constants for other code to
 * share.
 */
package org.rennotec.cincoenuno.cuatroenlinea;

public class Comprobaciones {
    public static final byte VACIA = 0;
    public static final byte JUGADOR_1 = 1;
    public static final byte JUGADOR_2 = 2;
    /**
     * Evaluates to 1 + 2 = 3, a code that matches neither player's value.
     */
    public static final byte FICHA_VERDE = JUGADOR_1+JUGADOR_2;
    public static final byte CURSOR_VERDE = 10;
    public static final byte CURSOR_ROJO = 100;

    /**
     * Returns true on the first run of four cells equal to jugador.ficha on any line through
     * (XNueva, YNueva). XNueva must be in 0..6 and YNueva in 0..5, otherwise the indexing throws
     * ArrayIndexOutOfBoundsException. Each match increments buenas and any other value resets it,
     * so only consecutive cells count.
     */
    public boolean comprobarGanador(Jugador jugador, byte[][] tablero) {
        byte buenas = 0;

        //horizontales
        for (byte x = 0; x < 7; x++) {
            if (tablero[x][jugador.YNueva] == jugador.ficha) {
                buenas++;
                if (buenas == 4) {
                    return true;
                }
            } else {
                buenas = 0;
            }
        }

        // The reset stops a run that ends at the right edge of the row from carrying over into the
        // top of the column.
        buenas = 0;

        //verticales
        for (byte y = 0; y < 6; y++) {
            if (tablero[jugador.XNueva][y] == jugador.ficha) {
                buenas++;
                if (buenas == 4) {
                    return true;
                }
            } else {
                buenas = 0;
            }
        }

        //comprobar diagonales en vertical de izq. a dcha.
        byte x, y;
        buenas = 0;
        // On the main diagonal the walk starts at (0,0), and y<6 stops it at (5,5) before x can
        // reach 7.
        if (jugador.XNueva == jugador.YNueva) {
            x = y = 0;
            for (; y < 6; x++, y++) {
                if (tablero[x][y] == jugador.ficha) {
                    buenas++;
                    if (buenas == 4) {
                        return true;
                    }
                } else {
                    buenas = 0;
                }
            }
        } else {
            // Otherwise the smaller coordinate is subtracted to step back to the diagonal's edge.
            // For example, (4,1) starts at (3,0) and visits (4,1), (5,2) and (6,3) before x
            // reaches 7.
            if (jugador.XNueva > jugador.YNueva) {
                x = (byte) (jugador.XNueva - jugador.YNueva);
                y = 0;
            } else {
                y = (byte) (jugador.YNueva - jugador.XNueva);
                x = 0;
            }
            while (x < 7 && y < 6) {
                if (tablero[x][y] == jugador.ficha) {
                    buenas++;
                    if (buenas == 4) {
                        return true;
                    }
                } else {
                    buenas = 0;
                }
                x++;
                y++;
            }
        }//diag. de izq. a dcha. 

        //comprobar diagonales en vertical de dcha. a izq.
        buenas = 0;
        //obtenemos origen (x,y) yterminamos cuando nos salgamos de los rangos (-1,6) ó (0,6)
        if( (jugador.XNueva + jugador.YNueva) > 6 ) {
            // Along this diagonal x+y stays constant. A sum above 6 would put x off the board at
            // y=0, so the start moves to column 6. For example, (2,5) has sum 7, starts at (6,1)
            // and walks down to (2,5), stopping when y reaches 6.
            y = (byte)(jugador.XNueva + jugador.YNueva - 6);
            x = 6;
        } else {
            // Sums up to 6 start on row 0. For example, (1,2) starts at (3,0) and stops after
            // (0,3), when x drops to -1.
            x = (byte)(jugador.XNueva + jugador.YNueva);
            y = 0;
        }

        while(x > -1 && y < 6) {
            if (tablero[x][y] == jugador.ficha) {
                    buenas++;
                    if (buenas == 4) {
                        return true;
                    }
            } else {
                buenas = 0;
            }
            x--;
            y++;
        }
        //diag. de dcha a izq.
        return false;
    }

    /**
     * Scans the whole board and returns true on the first run of four cells equal to jugador.
     * Every row, column and diagonal restarts its counter at zero, so runs never join across
     * lines.
     */
    public boolean comprobarGanador(byte jugador, byte[][] tablero) {

        //horizontales
        byte consecutivas = 0;
        for (byte y = 0; y < 6; y++) {
            consecutivas = 0;
            for (byte x = 0; x < 7; x++) {
                if (tablero[x][y] == jugador) {
                    consecutivas++;
                    if (consecutivas == 4) {
                        return true;
                    }
                } else {
                    consecutivas = 0;
                }
            }

        }

        //verticales
        for (byte x = 0; x < 7; x++) {
            consecutivas = 0;
            for (byte y = 0; y < 6; y++) {
                if (tablero[x][y] == jugador) {
                    consecutivas++;
                    if (consecutivas == 4) {
                        return true;
                    }
                } else {
                    consecutivas = 0;
                }
            }
        }

        //comprobar diagonales en vertical de izq. a dcha.
        //comprobamos todas las diagonales possibles
        byte x = 0;

        //las de 3 en adelante
        for (byte y = 0; y < 3; y++)
        //para mientras no nos salgamos de los límites (x,y)
        {
            // These diagonals go down-right from column 0 at rows 0..2, since rows 3..5 leave
            // fewer than four cells. For y=2 the walk covers (0,2) to (3,5).
            x = 0;
            consecutivas = 0;
            for (byte _y = y; _y < 6; _y++) {
                if (tablero[x][_y] == jugador) {
                    consecutivas++;
                    if (consecutivas == 4) {
                        return true;
                    }
                } else {
                    consecutivas = 0;
                }
                x++;
            }//FOR COMPROBAR CONSECUTIVAS A PARTIR DE Y
        }//FOR BUCLE hacia delante


        //las de 2 en adelante
        for (byte y = 1; y < 4; y++)
        //para mientras no nos salgamos de los límites (x,y)
        {
            // These diagonals start on row 0 at columns 1..3. Column 1 covers (1,0) to (6,5) and
            // column 3 covers (3,0) to (6,3). Columns 4..6 are too short to hold four.
            x = y;
            consecutivas = 0;
            byte _y = 0;
            while (x < 7) {
                if (tablero[x][_y] == jugador) {
                    consecutivas++;
                    if (consecutivas == 4) {
                        return true;
                    }
                } else {
                    consecutivas = 0;
                }
                x++;
                _y++;
            }//then while 
        }//for

        //comprobar diagonales en vertical de dcha. a izq.
        //comprobamos todas las diagonales possibles
        //las de 3 en adelante
        for (byte y = 0; y < 3; y++)
        //para mientras no nos salgamos de los límites (x,y)
        {
            // These anti-diagonals start on column 6 at rows 0..2, with x falling as _y rises. For
            // y=0 the walk covers (6,0) to (1,5).
            x = 6;
            consecutivas = 0;
            for (byte _y = y; _y < 6; _y++) {
                if (tablero[x][_y] == jugador) {
                    consecutivas++;
                    if (consecutivas == 4) {
                        return true;
                    }
                } else {
                    consecutivas = 0;
                }
                x--;
            }//FOR COMPROBAR CONSECUTIVAS A PARTIR DE Y
        }//FOR BUCLE hacia delante

        //las de 3 en adelante
        for (byte y = 5; y > 2; y--)
        //para mientras no nos salgamos de los límites (x,y)
        {
            // These anti-diagonals start on row 0 at columns 5, 4 and 3, because the (6,0) start
            // was handled above. Column 3 gives (3,0) to (0,3), the shortest line that can hold
            // four.
            x = y;
            consecutivas = 0;
            byte _y = 0;
            while (x >= 0) {
                if (tablero[x][_y] == jugador) {
                    consecutivas++;
                    if (consecutivas == 4) {
                        return true;
                    }
                } else {
                    consecutivas = 0;
                }
                x--;
                _y++;
            }//then while 
        }//for        
        return false;
    }

    /**
     * 
     * @return Un valor de 0 a 3 con las consecutivas o 1080 si gana el jugador
     */
    public int comprobarGanador2(Jugador jugador, byte[][] tablero) {
        // mejor is a single running maximum shared by all four lines, so horizontal, vertical,
        // diagonal1 and diagonal2 are cumulative maxima. The result is the longest run on any line
        // through (XNueva, YNueva). A fourth consecutive match returns 1080 at once.
        byte mejor = 0, buenas=0;

        //horizontales
        for (byte x = 0; x < 7; x++) {
            if (tablero[x][jugador.YNueva] == jugador.ficha) {
                buenas++;
                if (buenas == 4) {
                    return 1080;
                }
            } else {
                if(buenas > mejor) {
                    mejor = buenas;
                }
                buenas = 0;
            }
        }
        // mejor is only updated on a mismatch, so this check is what records a run reaching the
        // board edge. For example, if columns 4..6 match, buenas ends at 3 and is taken into mejor
        // only here.
        if (buenas > mejor) {
            mejor = buenas;
        }
        if(mejor <= 0) {
            mejor = 0;
        }

        buenas = 0;
        byte horizontal = mejor;

        //verticales
        for (byte y = 0; y < 6; y++) {
            if (tablero[jugador.XNueva][y] == jugador.ficha) {
                buenas++;
                if (buenas == 4) {
                    return 1080;
                }
            } else {
                if(buenas > mejor) {
                    mejor = buenas;
                }
                buenas = 0;
            }
        }
        if (buenas > mejor) {
            mejor = buenas;
        }

        buenas = 0;
        // mejor already includes the horizontal best and never decreases, so this equals mejor.
        byte vertical = (byte)(mejor > horizontal ? mejor : horizontal);


        //comprobar diagonales en vertical de izq. a dcha.
        byte x, y;
        // The diagonal starts here are chosen exactly as in comprobarGanador, and buenas was reset
        // just before.
        if (jugador.XNueva == jugador.YNueva) {
            x = y = 0;
            for (; y < 6; x++, y++) {
                if (tablero[x][y] == jugador.ficha) {
                    buenas++;
                    if (buenas == 4) {
                        return 1080;
                    }
                } else {
                    if(buenas > mejor) {
                        mejor = buenas;
                    }
                    buenas = 0;
                }
            }
        } else {
            if (jugador.XNueva > jugador.YNueva) {
                x = (byte) (jugador.XNueva - jugador.YNueva);
                y = 0;
            } else {
                y = (byte) (jugador.YNueva - jugador.XNueva);
                x = 0;
            }
            while (x < 7 && y < 6) {
                if (tablero[x][y] == jugador.ficha) {
                    buenas++;
                    if (buenas == 4) {
                        return 1080;
                    }
                } else {
                    if(buenas > mejor) {
                        mejor = buenas;
                    }
                    buenas = 0;
                }
                x++;
                y++;
            }
        }//diag. de izq. a dcha. 
        if (buenas > mejor) {
            mejor = buenas;
        }
        byte diagonal1 = (byte)(mejor > vertical ? mejor : vertical);
        
        //comprobar diagonales en vertical de dcha. a izq.
        buenas = 0;
        //obtenemos origen (x,y) yterminamos cuando nos salgamos de los rangos (-1,6) ó (0,6)
        if( (jugador.XNueva + jugador.YNueva) > 6 ) {
            // The anti-diagonal start is chosen as in comprobarGanador: sums above 6 start on
            // column 6, and the rest start on row 0.
            y = (byte)(jugador.XNueva + jugador.YNueva - 6);
            x = 6;
        } else {
            x = (byte)(jugador.XNueva + jugador.YNueva);
            y = 0;
        }

        while(x > -1 && y < 6) {
            if (tablero[x][y] == jugador.ficha) {
                    buenas++;
                    if (buenas == 4) {
                        return 1080;
                    }
            } else {
                if(buenas > mejor) {
                    mejor = buenas;
                }
                buenas = 0;
            }
            x--;
            y++;
        }
        if (buenas > mejor) {
            mejor = buenas;
        }
        // For example, runs of 2 in the row, 3 in the column and 1 on each diagonal give 3. The
        // result is 0 only when no cell on the four lines holds ficha.
        byte diagonal2 = (byte)(mejor > diagonal1 ? mejor : diagonal1);
        return diagonal2;
    }

    /**
     * Prints a header, then one line per row y from 0 to 5, each listing the seven column values
     * separated by spaces.
     */
    public void dibujaTablero(byte[][] tablero) {
        System.out.println("Juego.dibujaTablero()");
        StringBuffer linea = new StringBuffer();
        for (byte y = 0; y < 6; y++) {
            for (byte x = 0; x < 7; x++) {
                linea.append(tablero[x][y]);
                linea.append(" ");
            }
            System.out.println(linea);
            // Using the capacity as the end works because StringBuffer.delete clamps an end past
            // the length, which empties the buffer. Without this, each printed line would also
            // repeat all earlier rows.
            linea.delete(0, linea.capacity());
        }
    }


}
