/*
 * Screen for tuning the sensitivity and volume settings and for arming a switch that starts a
 * countdown. Each seekbar saves its value to shared preferences on every change. Turning the
 * switch on does four things: it saves the flag, registers a receiver for "countdown_br", shows a
 * non-cancelable dialog and starts BackgroundTimer. Broadcasts carrying the remaining milliseconds
 * then update the dialog's seconds label. Turning the switch off saves the flag and stops
 * SensorService. The "motionActivity" flag is true from onCreate until onDestroy.
 */
package com.dalsaren.antitheft.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dalsaren.antitheft.R;
import com.dalsaren.antitheft.Services.BackgroundTimer;
import com.dalsaren.antitheft.Services.SensorService;
import com.dalsaren.antitheft.fb_ads;

public class MotionDetection_Quality extends AppCompatActivity {

    SeekBar sensitivitySeekbar;
    TextView  tvSensitivity;
    SeekBar volumeSeekbar;
    TextView tvVolume;
    CountDownTimer cdt;
    public static Dialog motionDialog;
    /**
     * seconds is assigned only when the countdown dialog is built, so it stays null until the
     * switch is first turned on.
     */
    TextView seconds, switchTxt, textView;
    AudioManager audioManager;
    SharedPreferences prefs;
    Switch motionSwitch;
    ImageView btnBack;
    private UnifiedNativeAd nativeAd;

    private CheckBox startVideoAdsMuted;
    private TextView videoStatus;
    private Button refresh;


    @Override
    public void onResume() {
        super.onResume();
        prefs = getSharedPreferences("prefrences", MODE_PRIVATE);
        if (prefs.getBoolean("motion", false)) {
            motionSwitch.setChecked(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_detection);


        fb_ads fb_ads = new fb_ads(this);
         fb_ads.loadNativeAd(this);
         fb_ads.showBannerFB(this);


        tvSensitivity = findViewById(R.id.tvSensitivityValue);
        tvVolume = findViewById(R.id.tvVolumeValue);
        volumeSeekbar = findViewById(R.id.sb_volume);
        switchTxt = findViewById(R.id.switch_txt);
        motionSwitch = findViewById(R.id.motion_switch);
        sensitivitySeekbar = findViewById(R.id.sb_sensitivity);
        btnBack = findViewById(R.id.btnBack);
        textView = findViewById(R.id.textView);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "lato_light.ttf");
        textView.setTypeface(typeface);

        setVolumeSeekbar();
        setSensitivitySeekbar();

        // This editor is captured by the switch listener and reused for every toggle.
        final SharedPreferences.Editor editor = getSharedPreferences("prefrences", MODE_PRIVATE).edit();
        editor.putBoolean("motionActivity", true);
        editor.apply();

        // The initial state is set before the listener is attached, so restoring it neither writes
        // preferences nor shows the dialog.
        motionSwitch.setChecked(motion_status());
        motionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("motionSwitch", true);
                    editor.apply();
                    // The receiver is registered before BackgroundTimer starts, so early
                    // broadcasts on "countdown_br" reach updateGUI.
                    registerReceiver(br, new IntentFilter("countdown_br"));

                    // Kept static so other components can dismiss it when the countdown ends; it
                    // holds a reference to this activity until onDestroy clears it.
                    motionDialog = new Dialog(MotionDetection_Quality.this);
                    motionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    motionDialog.setContentView(R.layout.timer_dialoge);
                    motionDialog.setCancelable(false);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Copying the current attributes means only the vertical offset differs from
                    // the dialog's defaults.
                    lp.copyFrom(motionDialog.getWindow().getAttributes());
                    lp.y = -100;
                    motionDialog.getWindow().setAttributes(lp);

                    seconds = motionDialog.findViewById(R.id.seconds);
                    motionDialog.show();
                    startService(new Intent(getApplicationContext(), BackgroundTimer.class));
                } else {
                    editor.putBoolean("motionSwitch", false);
                    editor.apply();
                    // Only SensorService is stopped here; BackgroundTimer and the receiver are
                    // left running until onDestroy.
                    stopService(new Intent(getApplicationContext(), SensorService.class));
                }
            }
        });
    }

    /**
     * Besides the sensitivity bar, this also wires the back button, which just finishes the
     * activity.
     */
    public void setSensitivitySeekbar(){


        sensitivitySeekbar.setMax(10);
        // Sensitivity lives in the "pref" file, separate from the "prefrences" file used for the
        // switch flags. Its range is 0 to 10, with 8 as the default when nothing is saved yet.
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        int sens = prefs.getInt("motionSens", 8);

        tvSensitivity.setText(sens + "");
        sensitivitySeekbar.setProgress(sens);

        sensitivitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Fires for every step during a drag, so each intermediate value is written with apply
            // rather than waiting for the touch to end.
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                tvSensitivity.setText(progressValue + "");
                sensitivitySeekbar.setProgress(progressValue);

                SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt("motionSens", progressValue);
                spe.apply();


            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setVolumeSeekbar() {

        try {

            // Volume is stored in a third file, "prefrence", as a raw stream step rather than a
            // percent.
            SharedPreferences sp = getSharedPreferences("prefrence", Context.MODE_PRIVATE);

            final SharedPreferences.Editor spe = getSharedPreferences("prefrence", Context.MODE_PRIVATE).edit();

             audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = sp.getInt("volume", 10);
            // Integer percent of the music stream's maximum. For example, with a maximum of 15 and
            // the default of 10, 1000 / 15 gives 66%. A maximum of 0 would throw
            // ArithmeticException, which the catch below absorbs.
            int volumeInPercent = (currentVolume * 100) / maxVolume;

            volumeSeekbar.setMax(maxVolume);
            volumeSeekbar.setProgress(currentVolume);
            tvVolume.setText(volumeInPercent + "%");

            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                    // The same rounding-down percent is applied as the bar moves. At progress 7 of
                    // 15, the label reads 46%.
                    int value = (progressValue * 100) / maxVolume;
                    tvVolume.setText(value + "%");
                    spe.putInt("volume", progressValue);
                    spe.apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "motionSwitch" from "prefrences" and returns false when it has never been saved.
     */
    public boolean motion_status() {
        prefs = getSharedPreferences("prefrences", MODE_PRIVATE);
        boolean status = prefs.getBoolean("motionSwitch", false);
        if (status == true)
            return true;
        else
            return false;
    }

    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGUI(intent);
        }
    };

    private void updateGUI(Intent intent) {
        // Broadcasts without extras are ignored. With extras but no "countdown" key, the label
        // shows 0.
        if (intent.getExtras() != null) {
            long millisUntilFinished = intent.getLongExtra("countdown", 0);
            // Whole seconds, rounded down: 4999 ms shows as 4.
            seconds.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids leaking the dialog's window and drops the static reference to
        // this activity.
        if (motionDialog != null) {
            motionDialog.dismiss();
            motionDialog = null;
        }

        // the receiver is only registered once the switch was turned on
        try {

            unregisterReceiver(br);
        } catch (Exception e) {
        }


        // Cleared last so the flag reads false only once the screen is torn down.
        SharedPreferences.Editor editor = getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("motionActivity", false);
        editor.apply();


    }

}
