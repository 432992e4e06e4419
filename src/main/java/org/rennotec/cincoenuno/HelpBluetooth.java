/*
 * Runs a two-device game link over Bluetooth RFCOMM. It switches the radio on or makes it
 * discoverable, scans nearby devices into a RecyclerDeviceAdapter and pairs when needed, then
 * accepts on a ServerThread or connects on a ClientThread. Either side hands its socket to
 * manageMyConnectedSocket, whose ConnectedThread splits incoming bytes into newline-ended messages
 * and posts them to a Handler that turns each into a JugadorOnline call. setDialog, which builds
 * that Handler, and setJugadorOnline must run before any connection; onStop tears everything down.
 */
package org.rennotec.cincoenuno;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class HelpBluetooth{
    /**
     * REQUEST_DISCOVER_BT is also reused as the code of the location permission request in
     * buscarDispositivos, so a result handler keyed on it can receive both.
     */
    static final int REQUEST_ENABLE_BT = 1000;
    static final int REQUEST_DISCOVER_BT = 1001;
    /**
     * The listening socket and the client socket are both built from this UUID, so two devices
     * only find each other's service when both use the same value.
     */
    static final String UUID_STRING = "6315c6ae-73e9-45bd-9930-a1d1eaf27c9e";
    /**
     * Ends every message written, so the reader can split what a read brings into the messages
     * that were sent.
     */
    static final byte FIN_MENSAJE = '\n';
    /**
     * Passed to JugadorOnline.iniciarOnline to tell the game whether this device accepted the link
     * or opened it.
     */
    public static final String TIPO_SERVER = "server";
    public static final String TIPO_CLIENT = "client";
    /**
     * Command tokens, each sent as a whole message; the Handler compares them with equals before
     * any other parsing, so a move must never be spelled like one of them.
     */
    public static final String A_MENU_PRINCIPAL = "menuprincipal";
    public static final String NUEVA_PARTIDA = "nuevapartida";
    public static final String A_MENU_JUEGO = "menujuego";
    public static final String A_ESTADO_SALIR = "estadosalir";
    public static final String CONTINUAR_PARTIDA = "continuar";
    public static final String PEDIR_TABLAS = "pedirtablas";
    public static final String ACEPTAR_TABLAS = "aceptartablas";
    public static final String DENEGAR_TABLAS = "denegartablas";

    private static final String CLASS_TAG = "HelpBluetooth.";
    BluetoothAdapter bluetoothAdapter;
    Context context;
    /**
     * False when the device has no adapter; the other methods use bluetoothAdapter without a null
     * check, so they require this to be true.
     */
    boolean hasBluetoothAdapter;
    public String nombreDispositivo;
    /**
     * Set by hacerVisible to whether Bluetooth was already on; apagaBluetooth only switches the
     * radio off when this is false, and since it defaults to false the radio is switched off
     * whenever hacerVisible never ran.
     */
    public boolean encendidoAlInicio;
    BluetoothDialog dialog;
    JugadorOnline jugadorOnline;
    RecyclerDeviceAdapter deviceAdapter;
    /**
     * True after hacerVisible, false after conectarDispositivo; when a bond completes, only the
     * client side goes on to connect.
     */
    boolean isServer;
    private Handler handler;
    ServerThread serverThread;
    MyBluetoothService.ConnectedThread connectedThread;
    /**
     * Stored by createBond so the receiver can resume connecting to this device once bonding
     * finishes.
     */
    BluetoothDevice otroDevice;
    byte accion;
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        final String METODO_TAG = "receiver.onReceive(): ";
        int cont=0, cont2=0;
        @Override
        public void onReceive(Context context, Intent intent) {
            cont++;
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)){
                cont2++;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report a device more than once, at first without a name; an
                // existing entry is only rewritten when it has no name and the new report has one,
                // so each device is listed once.
                if (deviceAdapter.contains(device)) {
                    if(deviceAdapter.getDevice(device).getName()==null && device.getName()!=null) {
                        int reescrito = deviceAdapter.reescribeDispositivo(device);
                        deviceAdapter.notifyItemChanged(reescrito);
                    }
                } else {
                    int insertado = deviceAdapter.addItem(device);
                    deviceAdapter.notifyItemInserted(insertado);
                }

            }else if(action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)){
                int modo = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);

            }else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state 		= intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                final int prevState	= intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                // Once bonded, conectarDispositivo no longer sees BOND_NONE and starts a
                // ClientThread instead of pairing again.
                if (state == BluetoothDevice.BOND_BONDED) {
                    dialog.dismiss();
                    if(!isServer){
                        conectarDispositivo(otroDevice);
                    }
                }
            }else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                } catch (Exception e) {
                    Log.e("HelpBluetooth.","Error occurs when trying to auto pair");
                    e.printStackTrace();
                }
            }
        }
    };

    public HelpBluetooth(Context context){
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            hasBluetoothAdapter = false;
        }else{
            nombreDispositivo = bluetoothAdapter.getName();
            hasBluetoothAdapter = true;
        }
    }

    private void setHandler(Activity activity){
        // Built once and bound to the looper of the calling thread, so calling setDialog on the UI
        // thread makes every JugadorOnline call below run there.
        if(handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only MESSAGE_READ is acted on; other codes, such as the MESSAGE_ERROR posted
                    // by ConnectedThread.write, match no case.
                    switch(msg.what){
                        case MyBluetoothService.MESSAGE_READ:
                            byte[] readBuff = (byte[]) msg.obj;
                            // Each message arrives whole, in its own array of arg1 bytes, and is
                            // matched as one token.
                            String leido = new String(readBuff, 0, msg.arg1);
                            // Parsing order is exact command tokens, then any text containing ':'
                            // split into fields, then a plain integer. For example "2:5" reaches
                            // recibeJugada(new String[]{"2","5"}), "14" reaches recibeJugada(14),
                            // and anything else is only logged.
                            if(leido.equals(NUEVA_PARTIDA))
                                jugadorOnline.inicializar();
                            else if(leido.equals(A_MENU_JUEGO))
                                jugadorOnline.volverMenu();
                            else if(leido.equals(A_ESTADO_SALIR))
                                jugadorOnline.cambiarEstado((byte) 3);
                            else if(leido.equals(CONTINUAR_PARTIDA))
                                jugadorOnline.vuelveAJugar();
                            else if(leido.equals(PEDIR_TABLAS))
                                jugadorOnline.cambiarEstado((byte) 9);
                            else if(leido.equals(A_MENU_PRINCIPAL)) {
                                jugadorOnline.aMenuPrincipal();
                                apagaBluetooth();
                            }else if(leido.contains(":")){
                                String[] datos = leido.split(":");
                                jugadorOnline.recibeJugada(datos);
                            }else{
                                try {
                                    jugadorOnline.recibeJugada(Integer.parseInt(leido));
                                } catch (NumberFormatException e) {
                                    Log.e("5en1:", CLASS_TAG + "handleMessage(): mensaje no reconocido", e);
                                }
                            }
                    }
                }
            };
        }
    }

    public void setDialog(BluetoothDialog dialog){
        this.dialog = dialog;
        // This Handler is the one later given to the ConnectedThread, so a connection made before
        // setDialog would post its reads to a null Handler.
        setHandler((Activity)context);
    }

    public void setJugadorOnline(JugadorOnline jugadorOnline){
        this.jugadorOnline = jugadorOnline;
    }

    public void startBluetooth(){
        Intent enablebluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ((Activity)context).startActivityForResult(enablebluetoothIntent, REQUEST_ENABLE_BT);
    }

    public boolean isEnabled(){
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Tears down in order: listener, open connection, running scan, radio, then the receiver.
     */
    public void onStop(){
        if(serverThread!=null){
            serverThread.cancel();
            serverThread = null;
        }
        if(connectedThread!= null){
            connectedThread.cancel();
            connectedThread = null;
        }
        if(bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        apagaBluetooth();

        try {
            // unregisterReceiver throws when the receiver was never registered, as when
            // buscarDispositivos was not called; the catch reduces that to a log entry.
            if(bluetoothReceiver != null)
                ((Activity)context).unregisterReceiver(bluetoothReceiver);
        }catch(Exception e){
            Log.e("5en1:","HelpBluetooth.onStop(): ",e);
        }
    }

    public void apagaBluetooth(){
        if(!encendidoAlInicio) {
            bluetoothAdapter.disable();
            encendidoAlInicio = false;
        }
    }

    public Set<BluetoothDevice> getDispositivos(){
        return bluetoothAdapter.getBondedDevices();
    }

    public void hacerVisible(){
        isServer = true;
        // Recorded before the request because the discoverable request also switches Bluetooth on
        // when it is off, and apagaBluetooth needs to know whether to undo that.
        encendidoAlInicio = bluetoothAdapter.isEnabled();
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        ((Activity)context).startActivityForResult(discoverableIntent, REQUEST_DISCOVER_BT);
    }

    /**
     * Closes any existing connection and listener first, so at most one ServerThread holds the
     * service record.
     */
    public void startServer(){
        if(connectedThread!= null){
            connectedThread.cancel();
            connectedThread = null;
        }
        if(serverThread!=null){
            serverThread.cancel();
            serverThread = null;
        }
        serverThread = new ServerThread();
        serverThread.start();
    }

    public void buscarDispositivos(RecyclerDeviceAdapter deviceAdapter){
        // The permission request is asynchronous, so the scan below starts without waiting for the
        // user's answer.
        ActivityCompat.requestPermissions((Activity)context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_DISCOVER_BT);
        this.deviceAdapter = deviceAdapter;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(bluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(bluetoothReceiver,filter);
        // Cancelling first restarts a scan already in progress instead of leaving the old one
        // running.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
        // The listener runs alongside the scan, so this device can also be the one that accepts if
        // the other player connects first.
        startServer();
    }

    /**
     * An unpaired device is paired first, with the game put in state 11 meanwhile, and the
     * receiver calls back here once bonded. A paired device stops the local listener, since this
     * side becomes the client, and connects on a ClientThread.
     */
    public void conectarDispositivo(BluetoothDevice bluetoothDevice){
        isServer = false;
        dialog.dismiss();
        if(bluetoothDevice.getBondState()==BluetoothDevice.BOND_NONE){
            jugadorOnline.cambiarEstado((byte) 11);
            createBond(bluetoothDevice);
        }else {
            if (serverThread != null) {
                serverThread.cancel();
            }
            serverThread = null;
            ClientThread clientThread = new ClientThread(bluetoothDevice);
            clientThread.start();
        }
    }

    /**
     * createBond is reached by reflection; any failure, including a missing method, is logged and
     * yields false, and otroDevice is stored either way.
     */
    public boolean createBond(BluetoothDevice btDevice){
        boolean result = false;
        try {
            Method method = btDevice.getClass().getMethod("createBond", (Class[]) null);
            result = (boolean) method.invoke(btDevice, (Object[]) null);
        }catch(Exception e){
            Log.e("5en1:","HelpBluetooth.createBond(): ",e);
        }
        otroDevice = btDevice;
        return result;
    }

    /**
     * Runs on the ServerThread or ClientThread that made the link. With conectado true it replaces
     * any earlier ConnectedThread, starts reading, tells the game on the UI thread which side it
     * is, and closes the listener now that a link exists. Both shown callers pass true.
     */
    public void manageMyConnectedSocket(BluetoothSocket bluetoothSocket,final String tipo, boolean conectado) {
        if(conectado) {
            MyBluetoothService mbs = new MyBluetoothService();
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }
            connectedThread = mbs.getConnectedThread(bluetoothSocket, handler);
            connectedThread.start();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jugadorOnline.iniciarOnline(tipo, nombreDispositivo);
                }
            });
            if(serverThread!=null){
                serverThread.cancel();
                serverThread=null;
            }
        }else{
            jugadorOnline.volverMenu();
        }
    }

    public void setAccion(byte accion) {
        this.accion = accion;
    }

    public byte getAccion() {
        return accion;
    }

    /**
     * getBytes uses the platform default charset and write appends FIN_MENSAJE, so jugada must not
     * contain a newline or the receiver would split it in two; connectedThread is null until a
     * link exists.
     */
    public void mandarJugada(String jugada){
        byte[] bytes = jugada.getBytes();
        connectedThread.write(bytes);
    }

    private class ServerThread extends Thread{
        private final String CLASS_TAG = "HelpBluetooth.ServerThread.";
        private final BluetoothServerSocket mmServerSocket;
        public ServerThread() {
            // Use a temporary object that is later assigned to mmServerSocket
            // because mmServerSocket is final.
            BluetoothServerSocket tmp = null;
            try {
                // UUID_STRING is the app's UUID string, also used by the client code.
                tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord("5en1", UUID.fromString(UUID_STRING));
            } catch (IOException e) {
                Log.e("5en1:",CLASS_TAG+"ServerThread(): Socket's listen() method failed", e);
            }
            // If listening failed, mmServerSocket stays null and run returns at once.
            mmServerSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;
            if (mmServerSocket == null) return;
            // Keep listening until exception occurs or a socket is returned.
            while (true) {
                try {
                    // accept blocks until a device connects or the server socket is closed; cancel
                    // closes it, which makes accept throw and the thread return.
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    Log.e("5en1:",CLASS_TAG + "run()Socket's accept() method failed", e);
                    return;
                }

                if (socket != null) {
                    dialog.dismiss();
                    manageMyConnectedSocket(socket,TIPO_SERVER,true);
                    // Only one connection is taken; closing the listener after the handover keeps
                    // a second device out.
                    cancel();
                    break;
                }
            }
        }

        // Closes the connect socket and causes the thread to finish.
        public void cancel() {
            bluetoothAdapter.cancelDiscovery();
            if (mmServerSocket == null) return;
            try {
                mmServerSocket.close();
            } catch (IOException e) {
                Log.e("5en1:",CLASS_TAG+"cancel(): Could not close the connect socket", e);
            }
        }
    }

    private class ClientThread extends Thread {
        private static final String CLASS_TAG = "HelpBluetooth.ClientThread.";
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        public ClientThread(BluetoothDevice device) {
            // Use a temporary object that is later assigned to mmSocket
            // because mmSocket is final.
            BluetoothSocket tmp = null;
            mmDevice = device;

            try {
                // Get a BluetoothSocket to connect with the given BluetoothDevice.
                // UUID_STRING is the app's UUID string, also used in the server code.
                tmp = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(UUID_STRING));
            } catch (IOException e) {
                Log.e("5en1:", CLASS_TAG + "ClientThread(): Socket's create() method failed", e);
            }
            mmSocket = tmp;
        }

        public void run() {
            bluetoothAdapter.cancelDiscovery();
            try {
                // Connect to the remote device through the socket. This call blocks
                // until it succeeds or throws an exception.
                mmSocket.connect();
            } catch (IOException connectException) {
                // Unable to connect; close the socket and return.
                Log.e("5en1:", CLASS_TAG + "run(): fallo al establecer la conexión.", connectException);
                // errorConexion is posted to the UI thread because this code runs on the worker
                // thread.
                cancel();
                ((Activity)context).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        jugadorOnline.errorConexion();
                    }
                });
                return;
            }
            // Ownership of mmSocket passes to the ConnectedThread, whose cancel closes it.
            manageMyConnectedSocket(mmSocket,TIPO_CLIENT,true);
        }

        // Closes the client socket and causes the thread to finish.
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e("5en1:",CLASS_TAG+"cancel(): Could not close the client socket", e);
            }
        }
    }

    public class MyBluetoothService {
        private static final String CLASS_TAG = "HelpBluetooth.MyBluetoothService.";
        public static final int MESSAGE_READ 	=0;
        public static final int MESSAGE_WRITE 	=1;
        public static final int MESSAGE_ERROR 	=2;
        private Handler handler;

        public ConnectedThread getConnectedThread(BluetoothSocket bluetoothSocket, Handler handler){
            return new ConnectedThread(bluetoothSocket, handler);
        }

        private class ConnectedThread extends Thread{
            private static final String CLASS_TAG = "HelpBluetooth.MyBluetoothService.ConnectedThread.";
            private final BluetoothSocket mmSocket;
            private final InputStream mmInStream;
            private final OutputStream mmOutStream;
            private byte[] mmBuffer; // mmBuffer store for the stream
            private Handler handler;

            public ConnectedThread(BluetoothSocket bluetoothSocket, Handler handler){
                mmSocket = bluetoothSocket;
                this.handler = handler;
                InputStream tmpIn = null;
                OutputStream tmpOut = null;

                // Get the input and output streams; using temp objects because
                // member streams are final.
                try {
                    tmpIn = bluetoothSocket.getInputStream();
                } catch (IOException e) {
                    Log.e("5en1:",CLASS_TAG+"ConnectedThread(): Error occurred when creating input stream", e);
                }
                try {
                    tmpOut = bluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    Log.e("5en1:",CLASS_TAG+"ConnectedThread(): Error occurred when creating output stream", e);
                }

                mmInStream 	= tmpIn;
                mmOutStream = tmpOut;

            }

            public void run(){
                int numBytes; // bytes returned from read()
                // A read may bring several messages or part of one. The bytes are gathered until
                // FIN_MENSAJE, and each whole message goes to the UI thread in its own array, with
                // its length in arg1.
                mmBuffer = new byte[1024];
                ByteArrayOutputStream mensaje = new ByteArrayOutputStream();

                // Keep listening to the InputStream until an exception occurs.
                while (true) {
                    try {
                        // Read from the InputStream.
                        numBytes = mmInStream.read(mmBuffer);
                        // read returns -1 at end of stream, ending the loop; bytes of a message
                        // still lacking its FIN_MENSAJE are dropped then.
                        if (numBytes < 0) break;
                        // Example: a read of "14\n2:5\nnue" posts "14" and "2:5" as two messages
                        // and keeps "nue" in mensaje until a later read brings the rest and its
                        // newline.
                        for (int i = 0; i < numBytes; i++) {
                            if (mmBuffer[i] != FIN_MENSAJE) {
                                mensaje.write(mmBuffer[i]);
                                continue;
                            }
                            // Send the obtained bytes to the UI activity.
                            byte[] leido = mensaje.toByteArray();
                            mensaje.reset();
                            handler.obtainMessage(MESSAGE_READ, leido.length, -1, leido).sendToTarget();
                        }
                    } catch (IOException e) {
                        Log.e("5en1:",CLASS_TAG+"run(): Input stream was disconnected", e);
                        break;
                    }
                }
            }

            public void write(byte[] bytes){
                try {
                    mmOutStream.write(bytes);
                    mmOutStream.write(FIN_MENSAJE);
                } catch (IOException e) {
                    Log.e("5en1:" , CLASS_TAG+"write(): Error occurred when creating output stream", e);
                    // Send a failure message back to the activity.
                    Message writeErrorMsg = handler.obtainMessage(MESSAGE_ERROR);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "Couldn't send data to the other device.");
                    writeErrorMsg.setData(bundle);
                    handler.sendMessage(writeErrorMsg);
                }
            }

            // Call this from the main activity to shut down the connection.
            public void cancel() {
                try {
                    mmSocket.close();
                } catch (IOException e) {
                    Log.e("5en1:" ,CLASS_TAG+"cancel(): Could not close the connect socket.", e);
                }
            }
        }
    }

}
