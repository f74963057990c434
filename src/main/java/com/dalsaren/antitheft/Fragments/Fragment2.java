/*
 * Collects the pin on the start-up pager's second page and ends onboarding. A tap on the save
 * button checks the typed text and stores it as "password" in the same "prefrences" file Fragment1
 * reads. It then marks first launch as done through PrefManager, opens MainActivity and closes the
 * hosting activity.
 */
package com.dalsaren.antitheft.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalsaren.antitheft.Activities.MainActivity;
import com.dalsaren.antitheft.PrefManager;
import com.dalsaren.antitheft.R;

public class Fragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fragment2, container, false);
        Button buttonNext = view.findViewById(R.id.btn_save);
        EditText password = view.findViewById(R.id.etFragSecond);
        // One editor is taken when the view is built and reused by each tap of the button.
        final SharedPreferences.Editor editor = getActivity().getSharedPreferences("prefrences", Context.MODE_PRIVATE).edit();
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String pas=password.getText().toString();
            // Empty text asks for a pin, one to three characters gets the length message, and four
            // or more, say "12345", is saved.
            if (!pas.isEmpty()) {
                if(pas.length()<4)
                    Toast.makeText(getActivity(),"Password length must be 4 digit.",Toast.LENGTH_SHORT).show();
                else
                {
                editor.putString("password",pas);
                editor.apply();
                launchHomeScreen();
                }
            } else {
                Toast.makeText(getActivity(), "Please enter pin code first.", Toast.LENGTH_SHORT).show();
            }

            }
        });
        return view;
    }

    private void launchHomeScreen() {
        PrefManager prefManager = new PrefManager(getContext());
        // The first-launch flag is cleared before MainActivity starts, and finish() drops the
        // onboarding activity from the back stack so Back does not return to it.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }

    public static Fragment2 newInstance() {
        return new Fragment2();
    }
}
