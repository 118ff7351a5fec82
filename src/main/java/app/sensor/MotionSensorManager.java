/*
 * Registers for accelerometer, gyroscope and rotation-vector events between start() and stop(),
 * skipping any sensor the device lacks. Accelerometer events only update a stored copy. Each
 * gyroscope event is paired with that latest copy and sent on, and each rotation-vector event
 * becomes an azimuth in degrees. Events that arrive while no listener is set are dropped,
 * accelerometer updates included.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 陀螺仪、加速度计与旋转矢量传感器：每次陀螺仪读数连同最近的加速度读数交给监听，
 * 旋转矢量换算为方位角（度）。
 */
public class MotionSensorManager implements SensorEventListener {

    public interface MotionListener {
        void onGyroAndAcceData(GyroAndAcceData data);

        void onRotation(double azimuthDegree);
    }

    private final SensorManager sensorManager;
    private MotionListener listener;
    /**
     * Latest accelerometer reading; all zeros until the first accelerometer event.
     */
    private final float[] acce = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public MotionSensorManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public void start() {
        register(Sensor.TYPE_ACCELEROMETER);
        register(Sensor.TYPE_GYROSCOPE);
        register(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void stop() {
        // Unregisters all three sensors in one call.
        sensorManager.unregisterListener(this);
    }

    private void register(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            // SENSOR_DELAY_GAME asks for a fast update rate.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, acce, 0, 3);
                break;
            case Sensor.TYPE_GYROSCOPE:
                // GyroAndAcceData clones both arrays, so later reuse of event.values and acce
                // doesn't change this reading.
                listener.onGyroAndAcceData(new GyroAndAcceData(event.values, acce, event.timestamp));
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                SensorManager.getOrientation(rotation, orientation);
                // getOrientation gives the azimuth in radians from -π to π. Adding 360 and taking
                // the remainder maps it into [0, 360), so -90° becomes 270°.
                listener.onRotation((Math.toDegrees(orientation[0]) + 360) % 360);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
