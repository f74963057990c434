/*
 * Stores one boolean in its own private preferences file. A missing key reads as true, so a fresh
 * install or cleared data counts as a first launch until setFirstTimeLaunch(false) is called.
 */
package com.dalsaren.antitheft;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch flag in its own preferences file: true until onboarding clears it.
 */
public class PrefManager {
    private static final String PREF_NAME = "first_launch";
    private static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply writes to disk in the background. Later reads through this file see the new value
        // at once.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
