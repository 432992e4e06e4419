/*
 * Builds one BluetoothDialog on the first call and returns that same dialog afterwards, ignoring
 * later arguments.
 */
package org.rennotec.cincoenuno;

import android.app.Activity;

import org.rennotec.cincoenuno.tresenraya.ControlJuegoTresEnRaya;

public class SirveDialog {

    BluetoothDialog dialog = null;
    public BluetoothDialog getDialog(Activity actividad, HelpBluetooth helpBluetooth, ControlJuegoTresEnRaya cjter2) {
        if (dialog == null)
            dialog = new BluetoothDialog(actividad, helpBluetooth, cjter2);
        return dialog;
    }
}
