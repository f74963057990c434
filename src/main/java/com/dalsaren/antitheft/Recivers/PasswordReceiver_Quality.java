package com.dalsaren.antitheft.Recivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalsaren.antitheft.Activities.EnterPin_Activity;

/**
 * Device admin of the intruder alert: keeps "intruder" in step with the admin being enabled,
 * counts wrong unlock attempts in "attempts_no" and raises the alarm from the third one.
 */
public class PasswordReceiver_Quality extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        context.getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit().putBoolean("intruder", true).apply();
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        context.getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit().putBoolean("intruder", false).apply();
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int attempts = sp.getInt("attempts_no", 0) + 1;
        sp.edit().putInt("attempts_no", attempts).apply();
        if (attempts >= 3) {
            context.startActivity(new Intent(context, EnterPin_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
