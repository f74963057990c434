/*
 * Gives the user ten seconds before arming. onTick broadcasts the time left to any receiver of
 * "countdown_br". onFinish closes whichever static countdown dialog exists. It then reads the
 * screen flags in "prefrences" and, for each one set, turns on that feature's switch flag and
 * starts its watching service. If both flags are set, both services start.
 */
package com.dalsaren.antitheft.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.dalsaren.antitheft.Activities.AntiPickPocket_Quality;
import com.dalsaren.antitheft.Activities.MotionDetection_Quality;

/**
 * Counts down 10 seconds, broadcasting "countdown_br" with the milliseconds left every second,
 * then closes the countdown dialog and arms the alarm of the screen that is open.
 */
public class BackgroundTimer extends Service {
    CountDownTimer cdt;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs 10000 ms in 1000 ms steps. The first tick arrives right after start with about
        // 10000 ms left, then roughly 9000, 8000 and so on.
        cdt = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Intent intent = new Intent("countdown_br");
                intent.putExtra("countdown", millisUntilFinished);
                // Receivers read the time left from the long extra "countdown".
                sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                // Each dialog field is static and may be null when that screen never showed its
                // dialog, so both are checked before dismissing.
                if (AntiPickPocket_Quality.pickPocketDialog != null)
                    AntiPickPocket_Quality.pickPocketDialog.dismiss();
                if (MotionDetection_Quality.motionDialog != null)
                    MotionDetection_Quality.motionDialog.dismiss();

                SharedPreferences prefs = getSharedPreferences("prefrences", MODE_PRIVATE);
                // The switch flag is set before the service starts, so the screen shows the
                // feature as on.
                if (prefs.getBoolean("antiPickPocketActivity", false)) {
                    prefs.edit().putBoolean("antiPickPocketSwitch", true).apply();
                    startService(new Intent(BackgroundTimer.this, AntiPickPocketService.class));
                }
                if (prefs.getBoolean("motionActivity", false)) {
                    prefs.edit().putBoolean("motionSwitch", true).apply();
                    startService(new Intent(BackgroundTimer.this, SensorService.class));
                }
                // The timer has ended, so the service stops. onDestroy's cancel then finds nothing
                // pending.
                stopSelf();
            }
        };
        cdt.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the service is stopped early, this cancels the remaining ticks and onFinish, so
        // nothing gets armed late.
        cdt.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
