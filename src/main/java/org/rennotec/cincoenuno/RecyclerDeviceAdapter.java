/*
 * Lists Bluetooth devices in a RecyclerView and passes the tapped one to HelpBluetooth to connect.
 * Devices are added or replaced through addItem and reescribeDispositivo. These only change the
 * list, call no notify method and return the affected position. Each row shows the device name, or
 * its address when the name is null, adds " (*)" for bonded devices, and shows an icon chosen by
 * major device class. A shared pulsado flag lets only the first row tap start a connection.
 */
package org.rennotec.cincoenuno;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerDeviceAdapter extends RecyclerView.Adapter<RecyclerDeviceAdapter.DeviceViewHolder> {

        private static final String CLASS_TAG = "RecyclerDeviceAdapter.";
        /**
         * Set by the first row tap and checked before connecting; nothing in this class clears it,
         * so later taps are ignored.
         */
        boolean pulsado = false;

        ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView imageView;

            public DeviceViewHolder(View v) {
                super(v);
                v.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pulsado) return;
                                pulsado = true;
                                // Uses the holder's current adapter position, so the tap maps to
                                // whichever device is bound to this row now.
                                conectarDispositivo(devices.get(DeviceViewHolder.this.getAdapterPosition()));
                            }
                        }
                );
                imageView = (ImageView)v.findViewById(R.id.dispositivo_tipo);
                textView = (TextView)v.findViewById(R.id.dispositivo_nombre);
            }

            public void bind(BluetoothDevice dispositivo) {
                String nombre;
                if (dispositivo.getName() != null)
                    nombre = dispositivo.getName();
                else
                    nombre = dispositivo.getAddress();
                if (dispositivo.getBondState() == BluetoothDevice.BOND_BONDED)
                    nombre += " (*)";
                textView.setText(nombre);
                // Uncategorized devices get the unknown icon before the switch; other major
                // classes not matched below fall to the generic icon.
                if (dispositivo.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED)
                    imageView.setImageResource(R.drawable.ic_device_unknown);
                else {
                    switch (dispositivo.getBluetoothClass().getMajorDeviceClass()) {
                        case BluetoothClass.Device.Major.PHONE:
                        // Besides the named major classes, two raw class values also select the
                        // phone and TV icons.
                        case 524:
                            imageView.setImageResource(R.drawable.ic_device_phone);
                            break;
                        case BluetoothClass.Device.Major.AUDIO_VIDEO:
                        case 1084:
                            imageView.setImageResource(R.drawable.ic_device_tv);
                            break;
                        default:
                            imageView.setImageResource(R.drawable.ic_device_other);
                            break;
                    }
                }
            }
        }

    public void conectarDispositivo(BluetoothDevice cliente) {
        helpBluetooth.conectarDispositivo(cliente);
    }

    HelpBluetooth helpBluetooth;
    public RecyclerDeviceAdapter(HelpBluetooth helpBluetooth) {
        this.helpBluetooth = helpBluetooth;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerDeviceAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_layout, parent, false);
        DeviceViewHolder vh = new DeviceViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(devices.get(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return devices.size();
    }

    public boolean isEmpty() {
        return devices.size() == 0;
    }

    public boolean contains(BluetoothDevice device) {
        return devices.contains(device);
    }

    /**
     * Returns the stored instance equal to the argument; the device must be present, since indexOf
     * gives -1 otherwise and get(-1) throws.
     */
    public BluetoothDevice getDevice(BluetoothDevice device) {
        return devices.get(devices.indexOf(device));
    }

    /**
     * Appends only devices not already present by equals; either way it returns size-1, e.g. a
     * duplicate in a list of three still yields 2.
     */
    public int addItem(BluetoothDevice device) {
        int pos;
        if (!devices.contains(device)) {
            devices.add(device);
        }
        pos = devices.size()-1;
        return pos;
    }

    /**
     * Puts the new object at the index of the equal stored entry, so the row keeps its position;
     * the device must already be in the list.
     */
    public int reescribeDispositivo(BluetoothDevice device) {
        int pos;
        pos = devices.indexOf(device);
        devices.remove(pos);
        devices.add(pos, device);
        return pos;
    }
}
