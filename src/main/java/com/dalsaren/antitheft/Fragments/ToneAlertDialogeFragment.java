/*
 * Shows a non-cancellable dialog for choosing an alarm tone from seven radio options. Tapping an
 * option records its raw resource in runningTone and previews it through the single MediaPlayer,
 * which each new preview replaces. Select saves the checked radio button id and runningTone to the
 * "tone" preferences file, while Cancel only releases the player; both end any preview. On
 * creation setChecked restores the saved choice, so it must run after the layout and radio1 are
 * looked up.
 */
package com.dalsaren.antitheft.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalsaren.antitheft.R;

public class ToneAlertDialogeFragment extends DialogFragment {
    RadioGroup radioGroup;
    RadioButton radio1, radio2, radio3, radio4, radio5, radio6, radio7, radioButton;
    View view;
    MediaPlayer mediaPlayer;
    SharedPreferences editor;

    public static ToneAlertDialogeFragment newInstance(String title) {
        // The title passed here is read back under the "title" key when the dialog is built.
        Bundle frag_bundle = new Bundle();
        ToneAlertDialogeFragment frag = new ToneAlertDialogeFragment();
        frag.setArguments(frag_bundle);
        frag_bundle.putString("title", title);
        return frag;
    }

    /**
     * Raw resource of the last previewed tone, or of the saved tone until an option is tapped; 0
     * when neither exists.
     */
    int runningTone;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A blank player is made up front so the Select and Cancel handlers and the first preview
        // find a player to release even if no option was tapped.
        mediaPlayer = new MediaPlayer();
        String title = getArguments().getString("title");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.alarm_tunes_dialog, null);
        dialogBuilder.setView(view);
        // Back or an outside touch cannot close the dialog; it ends only through Select or Cancel,
        // which both release the player.
        dialogBuilder.setCancelable(false);

        radioGroup = view.findViewById(R.id.radioGroup);
        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);
        radio3 = view.findViewById(R.id.radio3);
        radio4 = view.findViewById(R.id.radio4);
        radio5 = view.findViewById(R.id.radio5);
        radio6 = view.findViewById(R.id.radio6);
        radio7 = view.findViewById(R.id.radio7);
        // Runs after every findViewById above, since setChecked reads view and radio1.
        setChecked();
        dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences("tone", Context.MODE_PRIVATE).edit();
                if (mediaPlayer != null)
                    mediaPlayer.release();
                // The saved value is the view id of the checked button, which setChecked later
                // looks up again in this layout; runningTone is stored beside it as "toneId", the
                // raw resource for that choice.
                editor.putInt("tone", radioGroup.getCheckedRadioButtonId());
                editor.putInt("toneId", runningTone);
                // commit writes synchronously, so the choice is on disk before the dialog closes.
                editor.commit();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // Closing dialog box
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The option-to-resource pairs do not follow the numbering: radio1 plays tune2 and radio2
        // plays alarm_sound1.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.tune2;
                playRingTone(runningTone);
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.alarm_sound1;
                playRingTone(runningTone);
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.alarm_sound3;
                playRingTone(runningTone);
            }
        });

        radio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.alarm_tune4;
                playRingTone(runningTone);
            }
        });

        radio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.alarm_tune7;
                playRingTone(runningTone);
            }
        });

        radio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.alarm_sound6;
                playRingTone(runningTone);
            }
        });
        radio7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runningTone = R.raw.alarm_sound2;
                playRingTone(runningTone);
            }
        });

        return dialogBuilder.create();
    }

    /**
     * Stops and releases any earlier player, then creates a new one, so only one preview plays at
     * a time.
     */
    public void playRingTone(int runningTone) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        mediaPlayer = MediaPlayer.create(getContext(), runningTone);
        mediaPlayer.start();
    }
    public void setChecked() {
       SharedPreferences preferences = getContext().getSharedPreferences("tone",Context.MODE_PRIVATE);
      // 0 means nothing saved yet, and then the first option is checked by default, as it is
      // when the saved id names no option here, as after an update.
      int id=preferences.getInt("tone",0);
      // findViewById gives null for an id not in this layout, and instanceof is false for null, so
      // this test covers both a stale id and a view that is not a radio button.
      if(id!=0 && view.findViewById(id) instanceof RadioButton)
      {
          RadioButton radioButton=view.findViewById(id);
          radioButton.setChecked(true);
          // Only in this branch is runningTone restored, so a saved choice is kept if Select is
          // pressed without tapping an option.
          runningTone=preferences.getInt("toneId",0);
      }
      else
          radio1.setChecked(true);
    }
}
