/*
 * Robolectric tests of the alarm screen EnterPin_Activity, the pin change screen, the tone picker,
 * the volume bars of three settings screens, and the ads. The @Before method sets up MediaPlayer
 * shadows: every data source reports a 1000 ms duration, and each new player is recorded so a test
 * can inspect it. The app reads four preference files: "prefrences" for flags and the password,
 * "tone" for the tone choice, "prefrence" for the volume, and the default preferences for the
 * count of wrong unlocks.
 */
package com.dalsaren.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalsaren.antitheft.Activities.AntiPickPocket_Quality;
import com.dalsaren.antitheft.Activities.ChangePinCode_Quality;
import com.dalsaren.antitheft.Activities.EnterPin_Activity;
import com.dalsaren.antitheft.Activities.IntruderAlert_Activity;
import com.dalsaren.antitheft.Activities.MainActivity;
import com.dalsaren.antitheft.Activities.MotionDetection_Quality;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** The alarm screen, change pin, tone picker, volume bars and ads. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
    /**
     * Replaced on every MediaPlayer creation, so it always refers to the player made most
     * recently.
     */
    private MediaPlayer player;

    @Before
    public void host() {
        // the host's part: media info for the raw tones
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    private DataSource tone(int raw) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
    }

    /**
     * Runs every task queued on the main looper.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets up a flash-capable camera "0", vibration and flash on, tone alarm_sound3, volume 7 and
     * three wrong unlocks. The alarm must then play that tone at volume 7, vibrate, animate the
     * background, light the torch and swallow back and volume-down. A wrong pin clears the field,
     * shows an error and keeps playing. The right pin stops the tone and torch, resets the count
     * and finishes the screen.
     */
    @Test
    public void alarmPlaysVibratesFlashesUntilTheRightPin() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        prefs.edit().putBoolean("vib", true).putBoolean("flash", true).apply();
        app.getSharedPreferences("tone", Context.MODE_PRIVATE).edit().putInt("toneId", R.raw.alarm_sound3).apply();
        app.getSharedPreferences("prefrence", Context.MODE_PRIVATE).edit().putInt("volume", 7).apply();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("attempts_no", 3).apply();

        EnterPin_Activity alarm = Robolectric.buildActivity(EnterPin_Activity.class).setup().get();
        // Lets work the alarm posted during setup run before the checks.
        idle();
        assertEquals(tone(R.raw.alarm_sound3), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(7, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(alarm.findViewById(R.id.layout).getBackground() instanceof AnimationDrawable);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // A true return means the key was consumed, so back and volume-down neither close nor
        // quiet the alarm.
        assertTrue(alarm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(alarm.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        EditText pin = alarm.findViewById(R.id.etEnterPin);
        // Keypad buttons append digits, so five then one gives "51". The del press then leaves the
        // field empty, not "5".
        alarm.findViewById(R.id.five).performClick();
        alarm.findViewById(R.id.one).performClick();
        assertEquals("51", pin.getText().toString());
        alarm.findViewById(R.id.del).performClick();
        assertEquals("", pin.getText().toString());
        // "1" is wrong. The field clears, the error text is set, and the tone keeps playing.
        alarm.findViewById(R.id.one).performClick();
        alarm.findViewById(R.id.send).performClick();
        assertEquals("", pin.getText().toString());
        assertEquals("Wrong Pin!", pin.getError().toString());
        assertTrue(player.isPlaying());

        enterRightPin(alarm);
        assertFalse(player.isPlaying());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // The default -1 shows the right pin wrote 0, not merely removed the key.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("attempts_no", -1));
        assertTrue(alarm.isFinishing());
    }

    /**
     * With nothing saved, the alarm plays tune2 and does not vibrate. Destroying the screen brings
     * its player to END and releases the most recent wake lock.
     */
    @Test
    public void alarmWithoutChoicesPlaysTheDefaultToneStaysStillAndLetsGoWhenClosed() {
        ActivityController<EnterPin_Activity> alarm = Robolectric.buildActivity(EnterPin_Activity.class).setup();
        assertEquals(tone(R.raw.tune2), shadowOf(player).getDataSource());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        alarm.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Enters "5555", which is the pin in force when no password is stored, as the pin change test
     * also shows.
     */
    private void enterRightPin(EnterPin_Activity alarm) {
        for (int i = 0; i < 4; i++)
            alarm.findViewById(R.id.five).performClick();
        alarm.findViewById(R.id.send).performClick();
    }

    /**
     * addException makes loading tune2 throw an IOException. The right pin must still finish the
     * screen.
     */
    @Test
    public void alarmStopsOnTheRightPinWhenItsToneFailsToLoad() {
        ShadowMediaPlayer.addException(tone(R.raw.tune2), new IOException());
        EnterPin_Activity alarm = Robolectric.buildActivity(EnterPin_Activity.class).setup().get();
        enterRightPin(alarm);
        assertTrue(alarm.isFinishing());
    }

    /**
     * SDK_INT is forced to 19 only while the pin is entered. finally restores it so later tests
     * see the real level. At this level the right pin also starts MainActivity.
     */
    @Test
    public void alarmClosesOnTheRightPinBelowApi21() {
        EnterPin_Activity alarm = Robolectric.buildActivity(EnterPin_Activity.class).setup().get();
        int api = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            enterRightPin(alarm);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", api);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alarm.isFinishing());
    }

    /**
     * Sends a single up event at (x, 1). x = 0 lands away from the end drawable, while the field's
     * right edge lands on it and toggles the pin's visibility.
     */
    private void tapEye(EditText field, float x) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /**
     * With no password stored, the field shows "5555". Save stores the typed pin and shows the
     * toast. A tap on the left keeps the pin masked. Taps on the eye at the right alternate
     * between plain text with the green icon and masked with the black icon.
     */
    @Test
    public void changePinShowsSavesAndRevealsThePin() {
        ChangePinCode_Quality screen = Robolectric.buildActivity(ChangePinCode_Quality.class).setup().get();
        EditText field = screen.findViewById(R.id.editText);
        assertEquals("5555", field.getText().toString());
        field.setText("2468");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("2468", prefs.getString("password", null));
        assertEquals(app.getString(R.string.pin_change_toast), ShadowToast.getTextOfLatestToast());

        tapEye(field, 0);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        tapEye(field, field.getRight());
        // A null transformation shows the digits as typed.
        assertEquals(null, field.getTransformationMethod());
        assertEquals(R.drawable.ic_eye_green_24dp, shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId());
        tapEye(field, field.getRight());
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_eye_black_24dp, shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    /**
     * Clicks the home tone button, runs the pending fragment transaction, and returns the picker
     * dialog created for this opening.
     */
    private AlertDialog openTonePicker(MainActivity main) {
        main.findViewById(R.id.btn_alarm_tone).performClick();
        idle();
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tone")).getDialog();
    }

    /**
     * radio1 is checked by default. Tapping radio3 previews alarm_sound3, and OK saves the radio
     * id under "tone" and the raw id under "toneId". On reopening radio3 is checked. Choosing
     * radio5 and then cancelling leaves alarm_sound3 saved. A saved id that matches no option
     * makes the picker fall back to radio1.
     */
    @Test
    public void tonePickerPreviewsSelectSavesCancelDoesNot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog picker = openTonePicker(main);
        assertTrue(((RadioButton) picker.findViewById(R.id.radio1)).isChecked());
        picker.findViewById(R.id.radio3).performClick();
        assertEquals(tone(R.raw.alarm_sound3), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences saved = app.getSharedPreferences("tone", Context.MODE_PRIVATE);
        assertEquals(R.id.radio3, saved.getInt("tone", 0));
        assertEquals(R.raw.alarm_sound3, saved.getInt("toneId", 0));

        picker = openTonePicker(main);
        assertTrue(((RadioButton) picker.findViewById(R.id.radio3)).isChecked());
        picker.findViewById(R.id.radio5).performClick();
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(R.raw.alarm_sound3, saved.getInt("toneId", 0));
        // The reopened picker starts again on the saved radio3, so OK keeps alarm_sound3. The
        // cancelled radio5 choice was not carried over.
        openTonePicker(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.raw.alarm_sound3, saved.getInt("toneId", 0));

        // a saved id that names no option any more, as after an update
        saved.edit().putInt("tone", R.id.btn_alarm_tone).apply();
        assertTrue(((RadioButton) openTonePicker(main).findViewById(R.id.radio1)).isChecked());
    }

    @Test
    public void volumeBarsSaveTheVolumeAndShowItsPercent() {
        Class<?>[] screens = {AntiPickPocket_Quality.class, MotionDetection_Quality.class, IntruderAlert_Activity.class};
        int max = app.getSystemService(AudioManager.class).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starts at 3 and is incremented before each use, so the three screens set 4, 5 and 6.
        int volume = 3;
        for (Class<?> screen : screens) {
            AppCompatActivity activity = Robolectric.buildActivity(screen.asSubclass(AppCompatActivity.class)).setup().get();
            ((SeekBar) activity.findViewById(R.id.sb_volume)).setProgress(++volume);
            assertEquals(volume, app.getSharedPreferences("prefrence", Context.MODE_PRIVATE).getInt("volume", 0));
            // Integer percent of the music stream's maximum. If the maximum were 15, volume 4
            // would give 400 / 15 = 26, shown as "26%".
            assertEquals(volume * 100 / max + "%", ((TextView) activity.findViewById(R.id.tvVolumeValue)).getText().toString());
        }
    }

    @Test
    public void settingsScreenShowsTheBannerAndSurvivesTheFailedNativeAd() {
        ActivityController<AntiPickPocket_Quality> screen = Robolectric.buildActivity(AntiPickPocket_Quality.class).setup();
        // Runs the ad callbacks that were posted during setup.
        idle();
        ViewGroup banner = screen.get().findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The native ad's failed load added nothing, and the screen was still set up with its
        // banner.
        assertEquals(0, ((ViewGroup) screen.get().findViewById(R.id.native_ad_container)).getChildCount());
    }
}
