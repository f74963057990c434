/*
 * Robolectric tests of the first run and the home screen. The first test accepts the terms on page
 * 0, then tries pins on page 1. Empty and two-digit pins are rejected with toasts and leave the
 * first-launch flag true. A four-digit pin is saved, clears the flag, opens MainActivity and
 * finishes the launcher. A second launcher then goes straight to MainActivity. The second test
 * clicks every home button and checks what opens.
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
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dalsaren.antitheft.Activities.AntiPickPocket_Quality;
import com.dalsaren.antitheft.Activities.ChangePinCode_Quality;
import com.dalsaren.antitheft.Activities.IntruderAlert_Activity;
import com.dalsaren.antitheft.Activities.MainActivity;
import com.dalsaren.antitheft.Activities.MotionDetection_Quality;
import com.dalsaren.antitheft.Activities.StartingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Onboarding from the launcher, then the home screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefrences", Context.MODE_PRIVATE);

    @Test
    public void agreeThenPinOpensHomeAndLaterStartsSkipOnboarding() {
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.agree).performClick();
        // The static pager is the one this launcher set in onCreate. Agreeing moves it to page 1.
        assertEquals(1, StartingActivity.viewPager.getCurrentItem());
        assertTrue(prefs.getBoolean("agree", false));

        // ViewPager keeps the neighbouring page built, so page 1's views can be found from the
        // activity.
        EditText pin = start.findViewById(R.id.etFragSecond);
        pin.setText("");
        start.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter pin code first.", ShadowToast.getTextOfLatestToast());
        pin.setText("12");
        start.findViewById(R.id.btn_save).performClick();
        assertEquals("Password length must be 4 digit.", ShadowToast.getTextOfLatestToast());
        // With no password stored and the flag still true, the two rejected pins are shown to have
        // written nothing.
        assertNull(prefs.getString("password", null));
        assertTrue(new PrefManager(app).isFirstTimeLaunch());

        pin.setText("1234");
        start.findViewById(R.id.btn_save).performClick();
        assertEquals("1234", prefs.getString("password", null));
        assertFalse(new PrefManager(app).isFirstTimeLaunch());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The new instance reads the cleared flag and redirects before setting its own layout.
        StartingActivity again = Robolectric.buildActivity(StartingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeControlsOpenTheirScreensAndTheTonePicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_anti_pick_pocket, R.id.btn_motion_detection, R.id.btn_intruder_alert, R.id.btn_change_pin};
        Class<?>[] screens = {AntiPickPocket_Quality.class, MotionDetection_Quality.class,
                IntruderAlert_Activity.class, ChangePinCode_Quality.class};
        // Buttons and screens are paired by index. Each click's intent is taken off the queue by
        // getNextStartedActivity.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        main.findViewById(R.id.btn_alarm_tone).performClick();
        // show() commits the fragment transaction later. Idling runs it, so the tag lookup finds
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tone = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tone");
        assertTrue(tone.getDialog().isShowing());
    }
}
