/*
 * Shows the current PIN, stored under "password" in "prefrences", and lets the user overwrite it.
 * EnterPin_Activity compares typed input against that same key. The field is prefilled with the
 * saved value, or "5555" when none exists. Save stores the text exactly as typed, and an empty
 * field stores an empty PIN. Tapping the right-hand eye icon toggles between masked and plain
 * text.
 */
package com.dalsaren.antitheft.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaren.antitheft.R;
import com.dalsaren.antitheft.fb_ads;

public class ChangePinCode_Quality extends AppCompatActivity {

    EditText editText;
    Button btn_save;
    SharedPreferences preferences;
    String password;
    /**
     * True while the PIN is shown in plain text. It starts false and flips on each tap of the
     * icon.
     */
    boolean visible = false;
    ImageView btnBack;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin_code);
        btn_save = findViewById(R.id.btn_save);
        editText = findViewById(R.id.editText);
        btnBack = findViewById(R.id.btnBack);
        textView = findViewById(R.id.textView);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "lato_light.ttf");

        textView.setTypeface(typeface);
        fb_ads ads = new fb_ads(this);
        ads.showBannerFB(this);

        preferences = getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        // The save listener captures this editor. Each press applies the current text.
        SharedPreferences.Editor editor = getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit();

        // The default matches the one in EnterPin_Activity, so both agree before the first save.
        password = preferences.getString("password", "5555");
        editText.setText(password);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = editText.getText().toString();
                editor.putString("password", password);
                editor.apply();
                Toast.makeText(ChangePinCode_Quality.this, R.string.pin_change_toast, Toast.LENGTH_SHORT).show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right drawable.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Taps whose X in the field falls inside the right drawable's width toggle
                    // visibility.
                    if(event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (visible==true)
                        {
                            // Switching back to masked mode restores the black eye and the
                            // password transformation.
                            editText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_eye_black_24dp, 0);
                            editText.setTransformationMethod(new PasswordTransformationMethod());
                            visible = false;
                        }
                        else {
                            editText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_eye_green_24dp, 0);
                            // A null transformation method shows the characters as typed.
                            editText.setTransformationMethod(null);
                            visible = true;
                        }

                        // Consuming the event keeps the field's own touch handling from running
                        // for an icon tap.
                        return true;
                    }
                }
                // Any other touch passes to the EditText as usual.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
