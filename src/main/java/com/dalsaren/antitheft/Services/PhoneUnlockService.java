package com.dalsaren.antitheft.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * While it runs, an unlock by any means (a fingerprint included) resets the count of wrong
 * unlock attempts that PasswordReceiver_Quality keeps.
 */
public class PhoneUnlockService extends Service {

    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("attempts_no", 0).apply();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
