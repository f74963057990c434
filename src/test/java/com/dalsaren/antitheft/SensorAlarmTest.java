/*
 * Drives the two alarm screens under Robolectric. Each test turns a screen's switch on, runs the
 * BackgroundTimer countdown on the main looper, creates the sensor service that follows, and feeds
 * fake proximity or accelerometer readings through the shadow SensorManager. Results are read from
 * the "prefrences" file, from the intents the shadow Application records for started and stopped
 * services and activities, and from the switch after a pause and resume. A service must be created
 * before send, because send reaches only listeners already registered.
 */
package com.dalsaren.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.dalsaren.antitheft.Activities.AntiPickPocket_Quality;
import com.dalsaren.antitheft.Activities.EnterPin_Activity;
import com.dalsaren.antitheft.Activities.MotionDetection_Quality;
import com.dalsaren.antitheft.Services.AntiPickPocketService;
import com.dalsaren.antitheft.Services.BackgroundTimer;
import com.dalsaren.antitheft.Services.SensorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Switch on, countdown through BackgroundTimer, then the sensor services raise the alarm. */
@RunWith(RobolectricTestRunner.class)
public class SensorAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every switch and alarm flag asserted below is read from this file, so it has to be the file
     * the screens and services write to.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /**
     * The maximum range is set to 5, so in the pick-pocket test a reading of 6 lies above it and 0
     * below it.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setMaximumRange(5f);
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    /**
     * Only listeners registered at the moment of the call receive the reading; a listener
     * registered later never sees it.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * Each call removes one entry from the shadow's queue of started services, so calls must
     * follow the order in which the app started them.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the countdown that the switch started; returns the service started when it ends. */
    private Intent countDown(TextView seconds) {
        // The switch has to have started BackgroundTimer; creating the timer by hand then runs its
        // countdown on the main looper.
        assertEquals(BackgroundTimer.class.getName(), nextService().getComponent().getClassName());
        ServiceController<BackgroundTimer> timer = Robolectric.buildService(BackgroundTimer.class).create();
        // After 3.1 s of looper time the dialog must show 6, and 8 more seconds take the countdown
        // past its end, so the next queued service is the one the timer starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("6", seconds.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return nextService();
    }

    @Test
    public void pickPocketArmsThenRingsWhenThePhoneLeavesThePocket() {
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        ActivityController<AntiPickPocket_Quality> screen = Robolectric.buildActivity(AntiPickPocket_Quality.class).setup();
        Switch toggle = screen.get().findViewById(R.id.proximity_switch);
        toggle.setChecked(true);
        // The dialog is a static field of the screen class and is read straight from it.
        assertTrue(AntiPickPocket_Quality.pickPocketDialog.isShowing());
        TextView seconds = AntiPickPocket_Quality.pickPocketDialog.findViewById(R.id.seconds);
        assertEquals(AntiPickPocketService.class.getName(), countDown(seconds).getComponent().getClassName());
        assertFalse(AntiPickPocket_Quality.pickPocketDialog.isShowing());
        assertTrue(prefs.getBoolean("antiPickPocketSwitch", false));

        ServiceController<AntiPickPocketService> service = Robolectric.buildService(AntiPickPocketService.class).create();
        // 6 lies above the range of 5, and on its own it starts no activity.
        send(proximity, 6f);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A covered reading of 0 followed by 5 sets the "proximity" flag and starts
        // EnterPin_Activity.
        send(proximity, 0f);
        send(proximity, 5f);
        assertTrue(prefs.getBoolean("proximity", false));
        assertEquals(EnterPin_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        screen.pause().resume();
        assertFalse(toggle.isChecked());
        assertFalse(prefs.getBoolean("antiPickPocketSwitch", true));
        assertEquals(AntiPickPocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service has to remove its listener from the SensorManager.
        service.destroy();
        assertFalse(shadowOf(sensorManager).hasListener(service.get()));
    }

    @Test
    public void motionArmsThenRingsOnAChangeAboveTheSensitivityRule() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        ActivityController<MotionDetection_Quality> screen = Robolectric.buildActivity(MotionDetection_Quality.class).setup();
        Switch toggle = screen.get().findViewById(R.id.motion_switch);
        toggle.setChecked(true);
        TextView seconds = MotionDetection_Quality.motionDialog.findViewById(R.id.seconds);
        assertEquals(SensorService.class.getName(), countDown(seconds).getComponent().getClassName());
        assertFalse(MotionDetection_Quality.motionDialog.isShowing());
        assertTrue(prefs.getBoolean("motionSwitch", false));

        // default sensitivity 8: a change of more than 3 m/s² rings
        Robolectric.buildService(SensorService.class).create();
        // From 9.8 to 12.6 the change is 2.8, under 3, so the "motion" flag stays false. Its
        // default is true, so the key must actually be stored as false, and no activity starts.
        send(accelerometer, 0f, 0f, 9.8f);
        send(accelerometer, 0f, 0f, 12.6f);
        assertFalse(prefs.getBoolean("motion", true));
        assertNull(shadowOf(app).getNextStartedActivity());
        // From 12.6 to 15.9 the change is 3.3, over 3, so the alarm rings.
        send(accelerometer, 0f, 0f, 15.9f);
        assertTrue(prefs.getBoolean("motion", false));
        assertEquals(EnterPin_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After the screen resumes, the switch reads off and a stop of SensorService is recorded.
        screen.pause().resume();
        assertFalse(toggle.isChecked());
        assertEquals(SensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void motionSwitchStaysOnWhenTheScreenIsReopenedDuringTheCountdown() {
        ActivityController<MotionDetection_Quality> screen = Robolectric.buildActivity(MotionDetection_Quality.class).setup();
        ((Switch) screen.get().findViewById(R.id.motion_switch)).setChecked(true);
        // The screen is destroyed mid-countdown, and a new instance must still show the switch on,
        // so that state has to outlive the activity.
        screen.pause().stop().destroy();
        MotionDetection_Quality again = Robolectric.buildActivity(MotionDetection_Quality.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.motion_switch)).isChecked());
    }

    @Test
    public void higherSensitivityRingsOnASmallerChange() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        MotionDetection_Quality screen = Robolectric.buildActivity(MotionDetection_Quality.class).setup().get();
        ((android.widget.SeekBar) screen.findViewById(R.id.sb_sensitivity)).setProgress(10);
        assertEquals("10", ((TextView) screen.findViewById(R.id.tvSensitivityValue)).getText().toString());
        Robolectric.buildService(SensorService.class).create();
        send(accelerometer, 0f, 0f, 9.8f);
        // A change of only 1.4 now rings, far below the 3 that the default sensitivity of 8 needs.
        send(accelerometer, 0f, 0f, 11.2f);
        assertTrue(prefs.getBoolean("motion", false));
    }
}
