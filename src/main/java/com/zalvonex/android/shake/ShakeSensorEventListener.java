/*
 * Detects vertical shakes from sensor events and calls the subclass's onVerticalShake. The first
 * event only seeds both timestamps. Later events divide the z reading minus gravity by the
 * nanoseconds since the previous event, skipping non-advancing timestamps.
 */
package com.zalvonex.android.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.concurrent.TimeUnit;

public abstract class ShakeSensorEventListener implements SensorEventListener {

    private long lastUpdate;
    private long lastShake;

    private static final float G = 9.81f; // gravity
    private static final float THRESHOLD = 0.07f; // g
    private static final long SHAKE_INTERVAL = TimeUnit.SECONDS.toNanos(1);

    /**
     * Called when a vertical shake has been detected.
     */
    protected abstract void onVerticalShake();

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing to do
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final long now = event.timestamp; // ns
        final float z = event.values[2]; // m/s2

        if (lastUpdate == 0) {
            lastUpdate = now;
            lastShake = now;
            return;
        }

        final long diff = now - lastUpdate;

        if (diff <= 0) {
            return;
        }

        // Example: z = 10.81 and diff = 10,000,000 ns give 1.0 * 1e6 / 1e7 = 0.1, above 0.07, so
        // it counts.
        final float gf = (z - G) * 1000000.0f / diff; // m/s2/ms => g

        if (gf > THRESHOLD) {

            // At most one callback per second of event time.
            if (now - lastShake > SHAKE_INTERVAL) {
                onVerticalShake();
                lastShake = now;
            }

        }
        
        lastUpdate = now;
    }

}
