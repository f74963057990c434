/*
 * Shows and stores the intruder-alert settings: checkboxes for vibration, flash, sending a selfie
 * and sending location, a volume slider and a master switch, all kept in shared preferences.
 * Enabling selfie or location needs a Google sign-in: when the stored "signin" flag is false, the
 * listener records which box asked, launches sign-in, and onActivityResult passes the outcome to
 * handleSignInResult, which either stores the flags or unticks the box. Turning the switch on
 * shows a dialog whose OK button starts PhoneUnlockService on fingerprint devices, registers and
 * broadcasts to a PasswordReceiver_Quality, then asks for device-admin rights. Turning it off
 * removes the admin and stops the service.
 */
package com.dalsaren.antitheft.Activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.dalsaren.antitheft.R;
import com.dalsaren.antitheft.Recivers.PasswordReceiver_Quality;
import com.dalsaren.antitheft.Services.PhoneUnlockService;
import com.dalsaren.antitheft.fb_ads;

import java.util.List;

/**
 * Views and services are looked up in onCreate. The selfie and location flags survive the sign-in
 * round trip, so handleSignInResult knows which checkbox started it.
 */
public class IntruderAlert_Activity extends AppCompatActivity {

    AlertDialog alertDialog;
    public Dialog unAlertDialogue;
    CheckBox  chk_vib, chk_flash_light, chk_noti_charg_conn;
    AudioManager audioManager;
    /**
     * Of these, selfie and location act as request markers: they are set to true just before
     * signIn() and read back in handleSignInResult.
     */
    boolean vib, notification, selfie, flash, location, autoCharger;
    PasswordReceiver_Quality receiver;
    ImageView btnBack;
    Switch intruderSwitch;
    ComponentName compName;
    DevicePolicyManager devicePolicyManager;
    ActivityManager activityManager;
    SeekBar volumeSeekbar;
    TextView tvVolumeValue, textView;
    SharedPreferences.Editor editor;
    SharedPreferences pref, prefs;
    public CheckBox sendLocation, sendSelfie;
    boolean senLocation, senSelfie;
    /**
     * Request code used by signIn and matched in onActivityResult. It differs from
     * REQUEST_LOCATION (199), so the two results can be told apart.
     */
    int RC_SIGN_IN = 0;
    boolean okPressed = false;
    GoogleSignInClient mgoogleSignInClient;
    GoogleSignInAccount account;

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Runs on each return to the screen, including after the sign-in screen and the device-admin
     * prompt, so the stored email and the switch state are reread. The switch listener is already
     * attached, so setChecked fires it when the stored "intruder" value differs from the switch's
     * current state.
     */
    @Override
    protected void onResume() {


        // Returns the cached Google account, or null when nobody is signed in. A non-null
        // account's email is copied to MainActivity's shared field and into preferences under
        // "email".
        account = GoogleSignIn.getLastSignedInAccount(this);

        if (account != null) {
            MainActivity.personEmail = account.getEmail();
            SharedPreferences prefs = getSharedPreferences("prefrences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("email", MainActivity.personEmail);

            editor.apply();
        }

        pref = getSharedPreferences("prefrences", Context.MODE_PRIVATE);



        intruderSwitch.setChecked(intruder_status());
        super.onResume();
    }

    /**
     * Key under which onSaveInstanceState stores a bundle. The OK button reads it back from the
     * creation bundle and forwards it in the broadcast.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    public Bundle mapViewBundle;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The empty bundle is added only when no bundle is already stored under this key, so an
        // existing entry is kept.
        if (outState.getBundle(MAP_VIEW_BUNDLE_KEY) == null) {
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, new Bundle());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_intruder_alert);
        sendLocation = findViewById(R.id.chk_loction);
        sendSelfie = findViewById(R.id.chk_selfie);


        mgoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        // This editor field is shared by the selfie and location listeners and by
        // handleSignInResult. Each apply() commits whatever has been put on it since the last
        // apply, including values put by an earlier callback.
        editor = getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit();

        prefs = getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        // Each missing key defaults to unchecked. The boxes are restored before their listeners
        // are attached, so restoring does not trigger any listener.
        boolean selfieValue = prefs.getBoolean("sendSelfie", false);
        boolean locationValue = prefs.getBoolean("sendLocation", false);
        boolean vibValue = prefs.getBoolean("vib", false);
        boolean signinValue = prefs.getBoolean("signin", false);


        sendSelfie.setChecked(selfieValue);
        sendLocation.setChecked(locationValue);
        chk_vib = findViewById(R.id.chk_vib);
        chk_flash_light = findViewById(R.id.chk_flash_light);
        chk_vib.setChecked(vibValue);
        chk_flash_light.setChecked(prefs.getBoolean("flash", false));
        CompoundButton.OnCheckedChangeListener alarmBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // One listener serves both boxes and picks the key by identity: the vibration box
                // writes "vib", and the other sender, the flash box, writes "flash".
                editor.putBoolean(compoundButton == chk_vib ? "vib" : "flash", b);
                editor.apply();
            }
        };
        chk_vib.setOnCheckedChangeListener(alarmBoxListener);
        chk_flash_light.setOnCheckedChangeListener(alarmBoxListener);

        sendSelfie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // The sign-in flag is reread on each change, because handleSignInResult may have
                // set it after onCreate read its own copy.
                boolean signinValue = prefs.getBoolean("signin", false);

                // Both request markers are cleared first, so a later handleSignInResult acts only
                // for a sign-in started by this tick.
                selfie = false;
                location = false;
                if (b) {

                    boolean chkInternet = checkInternet();
                    // If already signed in, sendSelfie is stored as true at once. If not signed in
                    // but online, selfie is marked and sign-in starts, and the flag is written
                    // when the result arrives. If offline, the box is unticked, which re-enters
                    // this listener with false and stores sendSelfie as false.
                    if (!signinValue) {
                        if (chkInternet) {
                            selfie = true;

                            signIn();

                        } else {
                            editor.putBoolean("signin", false);
                            sendSelfie.setChecked(false);

                            Toast.makeText(IntruderAlert_Activity.this, "Check Internet Connection to enable", Toast.LENGTH_SHORT).show();

                        }
                        editor.apply();
                    } else {
                        editor.putBoolean("sendSelfie", true);
                        editor.apply();
                    }
                } else {
                    editor.putBoolean("sendSelfie", false);
                }
                editor.apply();


            }
        });

        sendLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // Unlike the selfie listener, this one does not clear the request markers first,
                // so a marker left true by an earlier attempt stays set.
                boolean signinValue = prefs.getBoolean("signin", false);
                if (b) {

                    // Only when a GPS provider exists but is switched off does enableLoc run to
                    // ask for a settings change. The toasts are informational only and never stop
                    // the sign-in handling below.
                    final LocationManager manager = (LocationManager) IntruderAlert_Activity.this.getSystemService(Context.LOCATION_SERVICE);

                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(IntruderAlert_Activity.this)) {
                        Toast.makeText(IntruderAlert_Activity.this, "Gps already enabled", Toast.LENGTH_SHORT).show();
                    }

                    if (!hasGPSDevice(IntruderAlert_Activity.this)) {
                        Toast.makeText(IntruderAlert_Activity.this, "Gps not Supported", Toast.LENGTH_SHORT).show();
                    }

                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(IntruderAlert_Activity.this)) {
                        Log.e("jordan", "Gps already enabled");
                        Toast.makeText(IntruderAlert_Activity.this, "Gps not enabled", Toast.LENGTH_SHORT).show();
                        enableLoc();
                    } else {
                        Log.e("jordan", "Gps already enabled");
                        Toast.makeText(IntruderAlert_Activity.this, "Gps already enabled", Toast.LENGTH_SHORT).show();


                    }

                    // Same sign-in handling as the selfie box. The offline branch also writes
                    // sendLocation as false directly, besides unticking the box.
                    boolean chkInternet = checkInternet();
                    if (!signinValue) {
                        if (chkInternet) {
                            location = true;

                            signIn();

                        } else {
                            editor.putBoolean("signin", false);
                            sendLocation.setChecked(false);

                            editor.putBoolean("sendLocation", false);
                            Toast.makeText(IntruderAlert_Activity.this, "Check Internet Connection to enable", Toast.LENGTH_SHORT).show();

                        }
                        editor.apply();
                    } else {
                        editor.putBoolean("sendLocation", true);
                        editor.apply();
                    }
                } else {
                    editor.putBoolean("sendLocation", false);
                }
                editor.apply();

            }
        });

        fb_ads fbAds = new fb_ads(IntruderAlert_Activity.this);
        fbAds.loadNativeAd(IntruderAlert_Activity.this);

        fbAds.showBannerFB(IntruderAlert_Activity.this);


        // compName names PasswordReceiver_Quality as the admin component. The same value goes to
        // removeActiveAdmin and to the add-admin request, so both act on one component.
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        compName = new ComponentName(this, PasswordReceiver_Quality.class);

        //define objects and views
        btnBack = findViewById(R.id.btnBack);
        intruderSwitch = findViewById(R.id.intruder_switch);
        volumeSeekbar = findViewById(R.id.sb_volume);
        tvVolumeValue = findViewById(R.id.tvVolumeValue);
        textView = findViewById(R.id.textView);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "lato_light.ttf"));

        pref = getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        // This local editor shadows the field of the same name, and the switch listener below
        // captures this one, not the field.
        final SharedPreferences.Editor editor = getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit();


        // Set before the listener is attached, so the initial state neither opens the dialog nor
        // removes the admin.
        intruderSwitch.setChecked(intruder_status());
        initControls();


        //dialogue box
        alertDialog = new AlertDialog.Builder(IntruderAlert_Activity.this).create();
        //check whether currently activated or not
        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // A fresh intent is built on each toggle and kept in the field, because the
                // dialog's OK handler starts the service from that same field.
                phoneUnlockService = new Intent(getApplicationContext(), PhoneUnlockService.class);
                if (b) {


                    // Turning on only shows the dialog; the OK button does the work. The creation
                    // bundle is passed along so OK can read the saved key from it.
                    unAlertDialogue(savedInstanceState);


                } else {
                    // Turning off revokes admin rights for compName and stops the unlock service
                    // started from the same intent class.
                    devicePolicyManager.removeActiveAdmin(compName);
                    if (phoneUnlockService != null) {
                        stopService(phoneUnlockService);
                    }
                }
                editor.apply();
            }
        });

        //set event listener for back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }

    /**
     * Builds a new dialog on each call and keeps it in the public field so the OK handler can
     * dismiss it. Because setCancelable(false) is set, back presses and outside taps leave it
     * open.
     */
    public void unAlertDialogue(final Bundle savedInstanceState) {

        unAlertDialogue = new Dialog(IntruderAlert_Activity.this);

        unAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unAlertDialogue.setContentView(R.layout.un_alert_dialogue);
        unAlertDialogue.setCancelable(false);
        // Copies the current window attributes and sets a vertical offset of -150. The attributes
        // are applied before show().
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(unAlertDialogue.getWindow().getAttributes());
        params.y = -150;

        TextView alertText = unAlertDialogue.findViewById(R.id.alertText);
        alertText.setTypeface(Typeface.createFromAsset(getAssets(), "lato_light.ttf"));

        unAlertDialogue.getWindow().setAttributes(params);
        unAlertDialogue.show();
        Button btn_ok = unAlertDialogue.findViewById(R.id.ok_btn);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mapViewBundle stays null unless the activity was recreated with saved state. In
                // that case it holds the bundle stored by onSaveInstanceState, and it travels as
                // the "mybundle" extra.
                mapViewBundle = null;
                if (savedInstanceState != null) {
                    mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
                }
                // FingerprintManager exists from API 23 (M), hence the version gate.
                // SecurityException and a null manager are swallowed, so either one simply skips
                // starting PhoneUnlockService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                        if (fingerprintManager.isHardwareDetected()) {
                            startService(phoneUnlockService);
                        }
                    } catch (SecurityException | NullPointerException ignored) {
                    }
                }

                // At most one receiver is kept: any instance from an earlier OK press is removed
                // before the new one replaces the field.
                if (receiver != null)
                    unregisterReceiver(receiver);
                receiver = new PasswordReceiver_Quality();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("my_action");
                // The receiver is registered before the broadcast is sent, so this instance
                // receives "my_action". It is unregistered on the next OK or in onDestroy.
                registerReceiver(receiver, intentFilter);
                Intent intent = new Intent();
                intent.setAction("my_action");
                intent.putExtra("mybundle", mapViewBundle);
                sendBroadcast(intent);


                // Opens the system prompt to activate compName as device admin. The result is not
                // awaited; the dialog is dismissed right after the prompt is launched.
                Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
                adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        "Additional text explaining why this needs to be added.");
                startActivity(adminIntent);
                unAlertDialogue.dismiss();
            }
        });


    }

    //setup controls
    private void initControls() {
        // The slider's range is the music stream's maximum index, and its position comes from
        // "volume" in the "prefrence" file, a different file from "prefrences", defaulting to 10.
        // With a maximum of 15, the label reads 10*100/15 = 66% because integer division
        // truncates. The whole setup sits in a catch-all, so a failure only prints a stack trace.
        try {
            //define AudioManager
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            //get max volume
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //get prefrence
            SharedPreferences settings = getSharedPreferences("prefrence", Context.MODE_PRIVATE);
            int curVolume = settings.getInt("volume", 10);
            int percent = (curVolume * 100) / maxVolume;
            //set max volume
            volumeSeekbar.setMax(maxVolume);
            //set default volume
            volumeSeekbar.setProgress(curVolume);
            tvVolumeValue.setText(String.valueOf(percent) + "%");
            //seekbar listener
            volumeSeekbar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        // Runs on every change, from the user or from code, after the listener is
                        // attached. It recomputes the label and saves the raw index, not the
                        // percentage.
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {

                            //percentage
                            int percent = (progress * 100) / maxVolume;
                            tvVolumeValue.setText(String.valueOf(percent) + "%");
                            //save
                            SharedPreferences settings =
                                    getSharedPreferences("prefrence", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("volume", progress);
                            editor.apply();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //check Intruder Alert Status.
    public boolean intruder_status() {
        // Returns the stored "intruder" flag, or false when the key is absent.
        SharedPreferences settings = getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        boolean intruder = settings.getBoolean("intruder", false);
        if (intruder)
            return true;
        else
            return false;
    }

    /**
     * Request code for the location-settings resolution dialog. onActivityResult handles only
     * RC_SIGN_IN, so this result goes only to the superclass.
     */
    static final int REQUEST_LOCATION = 199;
    private GoogleApiClient googleApiClient;
    Intent phoneUnlockService;

    @Override
    protected void onDestroy() {
        // Releases the receiver from the last OK press and the Play services client from
        // enableLoc, when they exist.
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
        if (googleApiClient != null)
            googleApiClient.disconnect();
    }


    public void signIn() {


        // Launches the Google sign-in screen configured in onCreate to request the email. The
        // result returns through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mgoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {

            // Turns the returned data, including a cancelled flow, into a task. A failure surfaces
            // as ApiException in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }


    }

    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            // getResult rethrows a failed sign-in as ApiException. On success, "signin" and the
            // marked box's flag are stored, so later ticks skip sign-in. On failure, the marked
            // box is unticked, which re-enters its listener and stores that flag as false.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                if (selfie) {
                    editor.putBoolean("signin", true);
                    editor.putBoolean("sendSelfie", true);

                    editor.apply();
                }
                if (location) {
                    editor.putBoolean("signin", true);
                    editor.putBoolean("sendLocation", true);

                    editor.apply();
                }

            } else {
                Toast.makeText(this, "sign in failed", Toast.LENGTH_SHORT).show();
            }

        } catch (ApiException e) {
            if (selfie)
                sendSelfie.setChecked(false);
            if (location)
                sendLocation.setChecked(false);

        }

    }

    /**
     * Counts as online only when the mobile or Wi-Fi network reports CONNECTED. A null info object
     * counts as not connected.
     */
    public boolean checkInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Checks that a GPS provider exists, whether or not it is switched on. A null manager or a
     * null provider list gives false.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }


    /**
     * The body runs only while googleApiClient is null. Later calls do nothing, so the settings
     * check happens at most once per activity instance.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(IntruderAlert_Activity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects after a suspension so the client stays usable.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d("Location error", "Location error " + result.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            // A high-accuracy request with a 30 s interval and a 5 s fastest interval. It is used
            // here only to ask whether the current settings satisfy it; no updates are requested.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            // The check is issued right after connect(), and the callback receives the answer once
            // Play services replies.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(final LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // SUCCESS needs no action. RESOLUTION_REQUIRED launches the system dialog with
                    // REQUEST_LOCATION and ignores a send failure. Any other code leaves the
                    // settings as they are.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(IntruderAlert_Activity.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and cannot be fixed from here, so no dialog is shown.
                            break;
                    }
                }
            });


        }
    }


}
