/*
 * Shows a dialog that lists Bluetooth devices in a RecyclerView, through a RecyclerDeviceAdapter
 * built around the given HelpBluetooth. On creation the adapter is first filled with the devices
 * returned by helpBluetooth.getDispositivos(), and then handed to
 * helpBluetooth.buscarDispositivos(). The exit button and the back key take the same path:
 * jOnline.volverMenu() runs first, then the dialog is dismissed.
 */
package org.rennotec.cincoenuno;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

public class BluetoothDialog extends Dialog implements DialogInterface.OnKeyListener {

    static final String CLASS_LOG = "BluetoothDialog.";

    Activity activity;
    RecyclerView recyclerView;
    RecyclerDeviceAdapter deviceAdapter;
    Button salir;

    HelpBluetooth helpBluetooth;
    JugadorOnline jOnline;

    public BluetoothDialog(Activity activity, HelpBluetooth helpBluetooth, JugadorOnline jOnline) {
        super(activity);
        this.activity = activity;
        this.helpBluetooth = helpBluetooth;
        this.jOnline = jOnline;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android only accepts window features before content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
        setContentView(R.layout.bluetooth_dialog);

        // The layout is applied after the content is set: full width, and only as tall as the list
        // and button need.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = findViewById(R.id.lista_dispositivos);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        deviceAdapter = new RecyclerDeviceAdapter(helpBluetooth);
        recyclerView.setAdapter(deviceAdapter);
        // Add devices to the new adapter.
        Set<BluetoothDevice> deviceSet = helpBluetooth.getDispositivos();
        // addItem returns the position where the device landed, and that position is passed to
        // notifyItemInserted so the list shows each new row.
        int insertedItemPosition;
        for(BluetoothDevice device: deviceSet){
            insertedItemPosition = deviceAdapter.addItem(device);
            deviceAdapter.notifyItemInserted(insertedItemPosition);
        }

        // The adapter given here already holds the devices from getDispositivos.
        helpBluetooth.buscarDispositivos(deviceAdapter);

        salir = findViewById(R.id.button_exit);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jOnline.volverMenu();
                dismiss();
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so only this path closes the dialog. Any other key
        // returns false and is handled normally.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            jOnline.volverMenu();
            dismiss();
            return true;
        }

        return false;
    }

    /**
     * Only delegates to Dialog.dismiss, so the exit button and the back key close the dialog the
     * same way.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
