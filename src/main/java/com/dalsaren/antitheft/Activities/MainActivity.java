/*
 * Home screen wiring. onCreate points the shared interstitial helper at this activity, starts an
 * ad load, and sends all five buttons to onClick. In onClick, each of four ids opens one screen
 * after asking the helper to show its ad. Every other id, which is the tone button, opens the tone
 * picker dialog with no ad and no new activity.
 */
package com.dalsaren.antitheft.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.antitheft.Fragments.ToneAlertDialogeFragment;
import com.dalsaren.antitheft.Interstitial_Ad.Interstitial_Ads;
import com.dalsaren.antitheft.R;

/**
 * Home screen: opens the three alarm screens and the pin change screen, showing the interstitial
 * on the way, and shows the alarm tone picker.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Email of the signed-in Google account, written by IntruderAlert_Activity.
     */
    public static String personEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The singleton is re-pointed at this activity before the load, each time the home screen
        // is created.
        Interstitial_Ads.getInstance().SetContext(this);
        Interstitial_Ads.getInstance().loadAdmobInterstitialAds();

        findViewById(R.id.btn_anti_pick_pocket).setOnClickListener(this);
        findViewById(R.id.btn_motion_detection).setOnClickListener(this);
        findViewById(R.id.btn_intruder_alert).setOnClickListener(this);
        findViewById(R.id.btn_change_pin).setOnClickListener(this);
        findViewById(R.id.btn_alarm_tone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        // The default branch handles btn_alarm_tone. The "tone" tag is how the fragment manager,
        // and the tests, find the picker again.
        switch (v.getId()) {
            case R.id.btn_anti_pick_pocket:
                screen = AntiPickPocket_Quality.class;
                break;
            case R.id.btn_motion_detection:
                screen = MotionDetection_Quality.class;
                break;
            case R.id.btn_intruder_alert:
                screen = IntruderAlert_Activity.class;
                break;
            case R.id.btn_change_pin:
                screen = ChangePinCode_Quality.class;
                break;
            default:
                ToneAlertDialogeFragment.newInstance(getString(R.string.alarm_tone))
                        .show(getSupportFragmentManager(), "tone");
                // Returning here skips both the ad and startActivity for the picker.
                return;
        }
        // The ad is requested first, and the chosen screen is started right after it.
        Interstitial_Ads.getInstance().ShowAdmobInterstitialAds();
        startActivity(new Intent(this, screen));
    }
}
