/*
 * Lifecycle: onCreate clears "motion" and registers for accelerometer readings. Each reading's
 * magnitude is compared with the previous one against a threshold read from "pref", which is a
 * different file from the "prefrences" file that holds the flag. A jump above the threshold
 * records the flag, opens EnterPin_Activity in a new task and stops the service, and onDestroy
 * unregisters the listener.
 */
package com.dalsaren.antitheft.Services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.dalsaren.antitheft.Activities.EnterPin_Activity;

/**
 * Watches the accelerometer: when the magnitude of the acceleration changes between two readings
 * by more than (11 - sensitivity) m/s², it sets "motion" and raises the alarm. The sensitivity is
 * "motionSens" in "pref", 0..10, default 8.
 */
public class SensorService extends Service implements SensorEventListener {
    SensorManager sensorManager;
    /**
     * A magnitude is never negative, so -1 means no reading yet. The first event only sets the
     * baseline.
     */
    float lastAcceleration = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        getSharedPreferences("prefrences", MODE_PRIVATE).edit().putBoolean("motion", false).apply();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null)
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are in m/s² along the x, y and z axes. The magnitude does not depend on how the
        // phone is turned.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float acceleration = (float) Math.sqrt(x * x + y * y + z * z);
        // Read on every event, so a change to the setting reaches a running service.
        int sensitivity = getSharedPreferences("pref", MODE_PRIVATE).getInt("motionSens", 8);
        // With the default sensitivity 8 the threshold is 3. A phone at rest reads about 9.8; a
        // next reading of 13.0 differs by 3.2, which is above 3, and raises the alarm. Sensitivity
        // 10 lowers the threshold to 1, and 0 raises it to 11.
        if (lastAcceleration >= 0 && Math.abs(acceleration - lastAcceleration) > 11 - sensitivity) {
            getSharedPreferences("prefrences", MODE_PRIVATE).edit().putBoolean("motion", true).apply();
            startActivity(new Intent(this, EnterPin_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
        }
        // The baseline moves on every event, so only a change between consecutive readings counts.
        // A slow drift never triggers.
        lastAcceleration = acceleration;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
