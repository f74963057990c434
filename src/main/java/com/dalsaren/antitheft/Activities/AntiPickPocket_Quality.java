/*
 * Lets the user arm anti-pickpocket protection with a switch and set the alarm volume with a seek
 * bar. Turning the switch on registers a receiver for "countdown_br" broadcasts, shows a
 * non-cancelable timer dialog and starts BackgroundTimer. Each broadcast's "countdown" extra
 * becomes whole seconds in that dialog. Turning it off clears "antiPickPocketSwitch" and stops
 * AntiPickPocketService. Switch state lives in the "prefrences" file, while the volume lives under
 * "volume" in a separate "prefrence" file. "antiPickPocketActivity" is true from onCreate until
 * onDestroy.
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

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dalsaren.antitheft.R;
import com.dalsaren.antitheft.Services.AntiPickPocketService;
import com.dalsaren.antitheft.Services.BackgroundTimer;
import com.dalsaren.antitheft.fb_ads;

public class AntiPickPocket_Quality extends AppCompatActivity {

    Switch proximitySwitch;
    TextView seconds;
    SharedPreferences prefs;
    TextView tvSensitivity, tvVolume;
    /**
     * Static, so it outlives this instance, and onDestroy both dismisses it and clears it.
     */
    public static Dialog pickPocketDialog;
    CountDownTimer cdt;
    TextView textView, textActivate;
    ImageView btnBack;
    AudioManager audioManager;
    SeekBar volumeSeekBar;

private TextView videoStatus;
    private Button refresh;
    private CheckBox startVideoAdsMuted;

    /**
     * The native ad to show.
     */
    private UnifiedNativeAd nativeAd;



    @Override
    public void onResume() {
        // AntiPickPocketService writes "proximity" true when it raises the alarm; then the switch
        // is turned off, and that fires the listener's else branch, which clears
        // "antiPickPocketSwitch" and stops the service.
        super.onResume();
        prefs = getSharedPreferences("prefrences",MODE_PRIVATE);
        if (prefs.getBoolean("proximity",false) == true){
            // setChecked only fires the listener when the state actually changes, so a switch that
            // is already off is left alone.
            proximitySwitch.setChecked(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anti_pick_pocket);
        AudienceNetworkAds.initialize(this);

        refresh = findViewById(R.id.btn_refresh);

        startVideoAdsMuted = findViewById(R.id.cb_start_muted);
        videoStatus = findViewById(R.id.tv_video_status);

        fb_ads ads = new fb_ads(this);
        ads.loadNativeAd(this);
        ads.showBannerFB(this);

        textActivate = findViewById(R.id.txt_activate);
        proximitySwitch = findViewById(R.id.proximity_switch);

        volumeSeekBar = findViewById(R.id.sb_volume);
        tvSensitivity = findViewById(R.id.tvSensitivityValue);
        tvVolume = findViewById(R.id.tvVolumeValue);
        btnBack = findViewById(R.id.btnBack);
        textView = findViewById(R.id.textView);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "lato_light.ttf");

        textView.setTypeface(typeface);
        // The anonymous listener below captures this editor, and it is reused for every later
        // toggle.
        SharedPreferences.Editor editor = getSharedPreferences("prefrences",MODE_PRIVATE).edit();

        editor.putBoolean("antiPickPocketActivity",true);
        editor.apply();

        initControls();

        // The saved state is applied before the listener is attached, so restoring "on" does not
        // start the timer or show the dialog again.
        proximitySwitch.setChecked(proximity_status());
        proximitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    registerReceiver(br, new IntentFilter("countdown_br"));
                    // A fresh dialog is built on each switch-on, and setCancelable(false) keeps
                    // Back from closing it.
                    pickPocketDialog = new Dialog(AntiPickPocket_Quality.this);
                    pickPocketDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    pickPocketDialog.setContentView(R.layout.timer_dialoge);
                    pickPocketDialog.setCancelable(false);
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                    wmlp.copyFrom(pickPocketDialog.getWindow().getAttributes());
                    // With the default centered gravity, a y of -100 moves the dialog 100 pixels
                    // up from the middle.
                    wmlp.y = -100;
                    pickPocketDialog.getWindow().setAttributes(wmlp);
                    // Looked up before the dialog is shown and before any broadcast can arrive,
                    // because updateGUI writes to this view.
                    seconds = pickPocketDialog.findViewById(R.id.seconds);
                    pickPocketDialog.show();
                    startService(new Intent(getApplicationContext(), BackgroundTimer.class));
                } else {
                    // proximity_status reads this key on the next onCreate, so the switch comes
                    // back off.
                    editor.putBoolean("antiPickPocketSwitch",false);
                    editor.apply();
                    stopService(new Intent(AntiPickPocket_Quality.this, AntiPickPocketService.class));
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initControls() {

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // "prefrence" is a different file from "prefrences". EnterPin_Activity reads "volume"
            // from this same file and applies it to STREAM_MUSIC.
            SharedPreferences volumePrefs = getSharedPreferences("prefrence", Context.MODE_PRIVATE);

            int volume = volumePrefs.getInt("volume", 10);
            // Integer division truncates: with a maximum of 15 and the default of 10, 10*100/15
            // gives 66%.
            int volumeInPercent = (volume * 100) / maxVolume;

            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(volume);
            tvVolume.setText(""+volumeInPercent+"%");

                // The listener is attached after setProgress, so the initial value is not written
                // back to preferences.
                volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // progress runs from 0 to maxVolume, so a progress of 15 out of 15 shows
                        // 100%.
                        int volumein = (progress * 100) / maxVolume;

                        tvVolume.setText(""+volumein+"%");
                        // The value is saved on every change during a drag, so the last position
                        // is kept even without a stop-tracking event.
                        SharedPreferences volumePrefs = getSharedPreferences("prefrence", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefEditor = volumePrefs.edit();
                        prefEditor.putInt("volume",progress);
                        prefEditor.apply();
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
     * Returns false when the key was never written. It also replaces the shared prefs field.
     */
    public boolean proximity_status(){
        prefs =getSharedPreferences("prefrences", MODE_PRIVATE);
        if (prefs.getBoolean("antiPickPocketSwitch",false) == true){
            return true;
        }else return false;
    }
    private BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            updateGUI(intent);

        }
    };

    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            // A missing "countdown" extra yields 0. Dividing by 1000 truncates, so 4999 ms shows
            // as "4".
            long millisUntilFinished = intent.getLongExtra("countdown", 0);

            seconds.setText("" + millisUntilFinished / 1000);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing avoids leaking the dialog's window. Clearing the static field drops its
        // reference to this destroyed activity.
        if (pickPocketDialog != null){
            pickPocketDialog.dismiss();
            pickPocketDialog = null;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example when the switch was never turned on. That exception is
            // ignored here.
            unregisterReceiver(br);
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = getSharedPreferences("prefrences",MODE_PRIVATE).edit();
        editor.putBoolean("antiPickPocketActivity",false);
        editor.apply();
    }
}
