/*
 * Runs a full-screen alarm lock screen that stays until the typed PIN matches "password" in
 * "prefrences". onCreate holds a partial wake lock, shows the window over the keyguard and plays a
 * looping tone at the saved "prefrence" volume. When "flash" is set, it blinks the torch and the
 * background, and when "vib" is set, it vibrates in a repeating pattern. Digits come from
 * on-screen buttons. A correct PIN stops the tone and torch loop, resets "attempts_no" and closes
 * the task. onPause, onKeyDown and onDestroy keep the screen in front and release every held
 * resource.
 */
package com.dalsaren.antitheft.Activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.antitheft.R;

import java.io.IOException;

public class EnterPin_Activity extends AppCompatActivity {
    String password;
    Vibrator vibrator;
    MediaPlayer mPlayer;
    TextView etEnterPin;
    SharedPreferences volumePrefrence;
    private CameraManager mCameraManager;
    private String mCameraId;
    Button one, two, three, four, five, six, seven, eight, nine, zero, send, del;
    boolean torchOn = false;
    int index = 0, defTimeOut = 0;
    Handler handler;
    Runnable runnable;
    /**
     * The delay in milliseconds before backgroundBlinking starts its frame animation.
     */
    long delay = 100;
    Camera camera = null;
    Camera.Parameters params;
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_enter_pin);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // A partial wake lock keeps the CPU running until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        wakeLock.acquire();

        // These flags let the window appear over the lock screen, turn the display on and keep it
        // lit while the alarm runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        etEnterPin = findViewById(R.id.etEnterPin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This stops focus on the field from opening the system keyboard, since the keypad
            // buttons supply the input.
            etEnterPin.setShowSoftInputOnFocus(false);
        }
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);
        four = findViewById(R.id.four);
        five = findViewById(R.id.five);
        six = findViewById(R.id.six);
        seven = findViewById(R.id.seven);
        eight = findViewById(R.id.eight);
        nine = findViewById(R.id.nine);
        zero = findViewById(R.id.zero);
        send = findViewById(R.id.send);
        del = findViewById(R.id.del);
        handler = new Handler();

        try {
            SharedPreferences preferences = getSharedPreferences("tone", MODE_PRIVATE);
            int toneId = preferences.getInt("toneId", 0);
            // A toneId of 0 means no tone was saved, because 0 is never a valid resource id. The
            // built-in tune2 is used instead.
            if (toneId == 0) {
                toneId = R.raw.tune2;
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // MediaPlayer.create returns null when the resource cannot be prepared. The next calls
            // then throw, the catch shows the exception in a toast, and mPlayer stays null.
            mPlayer = MediaPlayer.create(getApplicationContext(), toneId);
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumePrefrence = getSharedPreferences("prefrence", Context.MODE_PRIVATE);
            int volume = volumePrefrence.getInt("volume", 10);
            // This sets the system music stream to the index saved by the seek bar in
            // AntiPickPocket_Quality.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            mPlayer.setVolume(volume, volume);
            mPlayer.start();
            // With looping on, the tone repeats until the correct PIN stops it or onDestroy
            // releases the player.
            mPlayer.setLooping(true);

        } catch (Exception e) {
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                mCameraId = mCameraManager.getCameraIdList()[0];
            }
        } catch (Exception e) {
            // A failure such as no camera is only logged. startTorch and stopTorch look up the
            // camera id again themselves.
            e.printStackTrace();
        }
        SharedPreferences preferences = getSharedPreferences("prefrences", Context.MODE_PRIVATE);

        // One "flash" preference enables both the red and white background and the torch loop.
        if (preferences.getBoolean("flash", false)) {
            backgroundBlinking();

            // Each run flips the torch and reposts itself 500 ms later, giving 500 ms on and 500
            // ms off. The loop stops only through removeCallbacks.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (!torchOn) {
                        startTorch();
                    } else {
                        stopTorch();
                    }
                    handler.postDelayed(this, 500);
                }
            };
            handler.post(runnable);
        }

        boolean vibrations = getSharedPreferences("prefrences", Context.MODE_PRIVATE).getBoolean("vib", false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrations) {
            // The values alternate wait and vibrate durations in ms: wait 0, buzz 800, pause 200,
            // buzz 1200, and so on.
            long[] pattern = {0, 800, 200, 1200, 300, 2000, 400, 4000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, repeat index 1 restarts at the 800 ms buzz. The older call
                // repeats from index 0, whose wait is 0 ms, so both loop the same way.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 1));
            } else {
                vibrator.vibrate(pattern, 0);
            }
        }

        one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each digit button appends one character, and the entry has no length limit.
                etEnterPin.append("1");
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("2");
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("3");
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("4");
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("5");
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("6");
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("7");
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("8");
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("9");
            }
        });
        zero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etEnterPin.append("0");
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the whole entry, not just the last digit.
                etEnterPin.setText("");
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The saved PIN is read on every press, so a change made in ChangePinCode_Quality
                // applies on the next attempt. The "5555" default matches that screen's default.
                String savedPassword = preferences.getString("password", "5555");
                password = etEnterPin.getText().toString();
                if (savedPassword.equals(password)) {
                    // mPlayer is null when the tone failed to load.
                    if (mPlayer != null)
                        mPlayer.stop();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(EnterPin_Activity.this);
                    // The counter lives in the default shared preferences file, which is not the
                    // "prefrences" file.
                    sp.edit().putInt("attempts_no", 0).apply();
                    // The loop is removed before stopTorch so a pending toggle cannot switch the
                    // torch back on afterwards.
                    handler.removeCallbacks(runnable);
                    stopTorch();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // finishAndRemoveTask also drops the task from recents. Older versions
                        // open MainActivity and finish instead.
                        finishAndRemoveTask();
                    } else {
                        startActivity(new Intent(EnterPin_Activity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    // A wrong PIN clears the entry and shows an error. This screen sets no limit
                    // on retries.
                    etEnterPin.setText("");

                    etEnterPin.setError("Wrong Pin!");
                    etEnterPin.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Bring this screen back to the front until the correct PIN is entered
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // moveTaskToFront requires the REORDER_TASKS permission.
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Lights the torch only on devices that report a camera flash. Because of the torchOn guard, a
     * call while the torch is already on changes nothing.
     */
    public void startTorch() {
        try {
            if (getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                        if (mCameraManager != null) {
                            String cameraId = mCameraManager.getCameraIdList()[0];
                            // torchOn stays in step with the torch so repeated calls do not toggle it
                            // twice.
                            if (torchOn == false) {
                                // On API 23 and later, setTorchMode drives the flash of the first
                                // camera id without opening the camera.
                                mCameraManager.setTorchMode(cameraId, true);
                                torchOn = true;
                            }
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!torchOn) {
                        // The older API must open and hold the camera. It stays in this field
                        // until stopTorch releases it.
                        camera = Camera.open();
                        params = camera.getParameters();
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(params);
                        try {
                            // The preview runs on an unused SurfaceTexture, so no visible view is
                            // needed to keep the torch mode active.
                            camera.setPreviewTexture(new SurfaceTexture(0));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        camera.startPreview();
                        torchOn = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When torchOn is false, this does nothing. All exceptions, including those from a null
     * camera, are swallowed.
     */
    public void stopTorch() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    if (mCameraManager != null) {
                        String cameraId = mCameraManager.getCameraIdList()[0];
                        if (torchOn) {
                            mCameraManager.setTorchMode(cameraId, false);
                            torchOn = false;
                        }
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            } else {
                if (torchOn) {
                    camera.stopPreview();
                    // Releasing frees the camera for other apps. Nulling it makes the next
                    // startTorch open it again.
                    camera.release();
                    camera = null;
                    torchOn = false;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loops a two-frame animation of red and white, 300 ms per frame. The local handler shadows
     * the field, so removing the torch runnable does not stop this animation.
     */
    public void backgroundBlinking() {
        LinearLayout screenLayout = findViewById(R.id.layout);
        final AnimationDrawable frameAnimation = new AnimationDrawable();
        Handler handler = new Handler();
        frameAnimation.addFrame(new ColorDrawable(Color.RED), 300);
        frameAnimation.addFrame(new ColorDrawable(Color.WHITE), 300);
        frameAnimation.setOneShot(false);
        screenLayout.setBackgroundDrawable(frameAnimation);
        // The start is posted after delay so the drawable is attached to the layout before the
        // animation begins.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        }, delay);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The vibration pattern repeats until cancelled, so it must be stopped here or it would
        // outlive the activity.
        vibrator.cancel();
        // The torch loop is removed before stopTorch so no pending toggle can relight the torch.
        handler.removeCallbacks(runnable);
        stopTorch();
        if (mPlayer != null)
            mPlayer.release();
        // This matches the untimed acquire in onCreate. Without it, the CPU would stay awake
        // indefinitely.
        wakeLock.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Swallow the volume, back and home keys
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, msg);
    }


}
