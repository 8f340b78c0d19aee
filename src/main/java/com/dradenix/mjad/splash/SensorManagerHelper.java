/*
 * Listens to the accelerometer at game rate from construction on, and calls the listener set
 * through setOnShakeListener on each reading that counts as a shake; stop() unregisters and
 * start() registers again.
 */
package com.dradenix.mjad.splash;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the phone is shaken: the accelerometer's change between two readings, per second,
 * passes a threshold.
 */
public class SensorManagerHelper implements SensorEventListener {

    private static final float SHAKE_SPEED = 3000f;
    private static final long INTERVAL = 70;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastTime;

    public SensorManagerHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // mLastTime starts at 0, so the first reading has a huge elapsed time and a near-zero
        // speed: it only seeds the last values and never fires.
        long elapsed = now - mLastTime;
        // Readings under 70 ms apart are dropped without updating the last values.
        if (elapsed < INTERVAL) {
            return;
        }
        mLastTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ);
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Speed is the summed axis change per ms times 10000: a change of 25 over 70 ms gives
        // about 3571 and fires, while 20 over 70 ms gives about 2857 and does not.
        if (delta / elapsed * 10000 >= SHAKE_SPEED && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
