/*
 * Holds one gyroscope reading with the accelerometer reading paired to it. toString renders it as
 * a JavaScript object literal.
 */
package app.sensor;

import java.util.Locale;

/**
 * 一次陀螺仪与加速度读数；toString() 是交给室内地图页面 JavaScript 的对象字面量。
 */
public class GyroAndAcceData {

    public final float[] gyro;
    public final float[] acce;
    public final long timestamp;

    public GyroAndAcceData(float[] gyro, float[] acce, long timestamp) {
        // The arrays are copied, so later sensor updates to a shared buffer don't change this
        // reading.
        this.gyro = gyro.clone();
        this.acce = acce.clone();
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so 0.1
        // becomes 0.100000.
        return String.format(Locale.US, "{gyro:[%f,%f,%f],acce:[%f,%f,%f],timestamp:%d}",
                gyro[0], gyro[1], gyro[2], acce[0], acce[1], acce[2], timestamp);
    }
}
