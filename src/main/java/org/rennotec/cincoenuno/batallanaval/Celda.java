/*
 * Per-cell data: colour, coordinates, water and empty flags, and the ship in the cell.
 */
package org.rennotec.cincoenuno.batallanaval;

import android.graphics.Color;

public class Celda {
    int color = Color.TRANSPARENT;

    int x;
    int y;

    boolean agua;
    boolean vacia;

    Barco barco;
}
