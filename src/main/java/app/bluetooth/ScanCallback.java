/*
 * Callback contract for a Bluetooth scan: reports each found device, then the scan's end.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {
    void onScanResult(BluetoothDevice device, final int rssi, final byte[] scanRecord, final long deviceTimestamp);
    void onScanFinished();
}
