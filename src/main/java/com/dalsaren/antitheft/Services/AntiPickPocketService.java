/*
 * Lifecycle: onCreate clears the "proximity" flag in "prefrences" and registers for proximity
 * readings. onSensorChanged records the flag and starts EnterPin_Activity when the trigger is met,
 * then stops the service. onDestroy unregisters the listener, so each start raises at most one
 * alarm.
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
 * Watches the proximity sensor: a near reading followed by a far one means the phone left the
 * pocket, which sets "proximity" and raises the alarm.
 */
public class AntiPickPocketService extends Service implements SensorEventListener {
    SensorManager sensorManager;
    Sensor proximity;
    /**
     * Set by the first near reading and never cleared. A far reading that comes before any near
     * one does nothing.
     */
    boolean near = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset on each start so that a flag left from an earlier alarm does not carry over.
        getSharedPreferences("prefrences", MODE_PRIVATE).edit().putBoolean("proximity", false).apply();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // On a device without a proximity sensor nothing is registered, and this service never
        // fires.
        if (proximity != null)
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any reading below the sensor's maximum range counts as near. With a 5 cm range, 0 is
        // near and 5 is far.
        if (event.values[0] < proximity.getMaximumRange()) {
            near = true;
        } else if (near) {
            getSharedPreferences("prefrences", MODE_PRIVATE).edit().putBoolean("proximity", true).apply();
            // A service has no task of its own, so the activity must be started in a new task.
            startActivity(new Intent(this, EnterPin_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Stopping leads to onDestroy, which unregisters the listener so no further readings
            // arrive.
            stopSelf();
        }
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
