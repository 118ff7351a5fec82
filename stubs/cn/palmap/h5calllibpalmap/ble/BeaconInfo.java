/*
 * Stand-in for Palmap's indoor-map BeaconInfo (Palmap's H5 indoor SDK, not served): one iBeacon
 * seen in a scan. toString is the JavaScript object the web page receives.
 */
package cn.palmap.h5calllibpalmap.ble;

public class BeaconInfo {

    public final String uuid;
    public final int major;
    public final int minor;
    public final int rssi;

    public BeaconInfo(String uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "{\"uuid\":\"" + uuid + "\",\"major\":" + major + ",\"minor\":" + minor + ",\"rssi\":" + rssi + "}";
    }
}
