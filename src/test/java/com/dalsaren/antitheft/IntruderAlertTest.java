/*
 * Robolectric tests of the intruder alert feature. They drive IntruderAlert_Activity,
 * PasswordReceiver_Quality and PhoneUnlockService through shadowed system services (fingerprint,
 * device policy, connectivity, location) and through broadcasts. They then check preference files,
 * started and stopped services, started activities and toasts. "prefrences" holds the switch and
 * option flags, and the default preferences hold the count of wrong unlocks. Robolectric resets
 * the application between tests, so each one starts with empty preferences.
 */
package com.dalsaren.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Switch;

import com.dalsaren.antitheft.Activities.EnterPin_Activity;
import com.dalsaren.antitheft.Activities.IntruderAlert_Activity;
import com.dalsaren.antitheft.Recivers.PasswordReceiver_Quality;
import com.dalsaren.antitheft.Services.PhoneUnlockService;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The intruder alert switch, device admin, wrong-unlock counting and the option boxes. */
@RunWith(RobolectricTestRunner.class)
public class IntruderAlertTest {
    /**
     * JUnit builds a new instance for each test, so these refer to that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The component the screen asks to enable, and the one the admin broadcasts below are
     * addressed to. Setting the component delivers them to the manifest-declared receiver.
     */
    private final ComponentName admin = new ComponentName(app, PasswordReceiver_Quality.class);

    /**
     * sendBroadcast only queues delivery on the main looper. Idling runs it, so the receiver's
     * writes are visible when this returns.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the full switch cycle. Checking shows the dialog. OK closes it, starts
     * PhoneUnlockService and asks to add PasswordReceiver_Quality as device admin. The enabled
     * broadcast sets "intruder". Unchecking removes the admin and stops the service.
     */
    @Test
    public void switchOnRequestsAdminAndStartsUnlockServiceSwitchOffUndoesBoth() {
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        IntruderAlert_Activity screen = Robolectric.buildActivity(IntruderAlert_Activity.class).setup().get();
        Switch toggle = screen.findViewById(R.id.intruder_switch);
        toggle.setChecked(true);
        assertTrue(screen.unAlertDialogue.isShowing());
        screen.unAlertDialogue.findViewById(R.id.ok_btn).performClick();
        assertFalse(screen.unAlertDialogue.isShowing());
        // getNextStartedService removes the entry it returns, so each later call checks the next
        // start.
        assertEquals(PhoneUnlockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // The add-admin request alone activates nothing here. The test marks the admin active and
        // sends the enabled broadcast that the system would send.
        shadowOf(dpm).setActiveAdmin(admin);
        broadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        assertTrue(prefs.getBoolean("intruder", false));

        // Unchecking must both remove the admin and stop the unlock service.
        toggle.setChecked(false);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(PhoneUnlockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Three failed-password broadcasts. After two the count is 2 and nothing has started. The
     * third opens EnterPin_Activity. Then an unlock broadcast, received by a running
     * PhoneUnlockService, sets the count back to 0.
     */
    @Test
    public void thirdWrongUnlockRingsAndAnUnlockResetsTheCount() {
        Intent failed = new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED).setComponent(admin);
        broadcast(failed);
        broadcast(failed);
        assertEquals(2, defaults.getInt("attempts_no", 0));
        // The receiver starts activities through the application context, so the application's
        // shadow records them. null proves the first two failures started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(failed);
        assertEquals(EnterPin_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // create() runs only onCreate, which is enough to register the unlock receiver.
        Robolectric.buildService(PhoneUnlockService.class).create();
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The default of -1 tells a written 0 apart from a missing key.
        assertEquals(0, defaults.getInt("attempts_no", -1));
    }

    /**
     * The box listeners write "vib" and "flash" as soon as a box changes. A second instance of the
     * screen shows the saved states: vibration off, flash on.
     */
    @Test
    public void vibrateAndFlashBoxesAreSavedAndRestored() {
        IntruderAlert_Activity screen = Robolectric.buildActivity(IntruderAlert_Activity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.chk_vib)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chk_flash_light)).setChecked(true);
        assertTrue(prefs.getBoolean("vib", false));
        assertTrue(prefs.getBoolean("flash", false));
        ((CheckBox) screen.findViewById(R.id.chk_vib)).setChecked(false);
        assertFalse(prefs.getBoolean("vib", true));

        // A new instance in the same application reads the same preferences file.
        IntruderAlert_Activity again = Robolectric.buildActivity(IntruderAlert_Activity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.chk_vib)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.chk_flash_light)).isChecked());
    }

    /**
     * Offline, checking the selfie box is refused with a toast, the box unchecks, and no sign-in
     * starts. Online, checking starts sign-in for a result. A cancelled result unchecks the box
     * and stores sendSelfie false. A successful sign-in handed straight to handleSignInResult
     * stores both signin and sendSelfie true.
     */
    @Test
    public void selfieBoxNeedsTheNetworkAndAGoodSignIn() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Clearing both the mobile and the wifi network info leaves no connection at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        IntruderAlert_Activity screen = Robolectric.buildActivity(IntruderAlert_Activity.class).setup().get();
        CheckBox selfie = screen.findViewById(R.id.chk_selfie);
        selfie.setChecked(true);
        assertFalse(selfie.isChecked());
        assertEquals("Check Internet Connection to enable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // back online: the mobile network connected
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        selfie.setChecked(true);
        // Only the package is checked: the sign-in intent must target a component in this app's
        // package.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(app.getPackageName(), signIn.getComponent().getPackageName());
        // RESULT_CANCELED with no data stands for an aborted sign-in.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(selfie.isChecked());
        assertFalse(prefs.getBoolean("sendSelfie", true));

        selfie.setChecked(true);
        // Skips the sign-in screen by passing a finished task. createDefault gives an account with
        // no details filled in.
        screen.handleSignInResult(Tasks.forResult(GoogleSignInAccount.createDefault()));
        assertTrue(prefs.getBoolean("signin", false));
        assertTrue(prefs.getBoolean("sendSelfie", false));
    }

    /**
     * With GPS enabled, checking the location box keeps the screen open and starts sign-in for a
     * result.
     */
    @Test
    public void locationBoxWithGpsOnKeepsTheScreenOpenForTheSignIn() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        IntruderAlert_Activity screen = Robolectric.buildActivity(IntruderAlert_Activity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.chk_loction)).setChecked(true);
        assertFalse(screen.isFinishing());
        assertEquals(app.getPackageName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getPackageName());
    }
}
