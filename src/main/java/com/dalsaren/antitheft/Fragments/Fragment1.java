/*
 * Handles the agreement page of the start-up pager. Tapping the agree button stores an "agree"
 * flag in the "prefrences" file, then moves the pager held by StartingActivity one page on. Past
 * the page limit the pager stays put; the same file is then checked for a saved "password", and a
 * toast asks for a pin if none exists.
 */
package com.dalsaren.antitheft.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalsaren.antitheft.Activities.StartingActivity;
import com.dalsaren.antitheft.R;

public class Fragment1 extends Fragment {
    private int image;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment1, container, false);
        Button btn = view.findViewById(R.id.agree);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("prefrences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is written before any paging, so it is kept even when the pager does
                // not move.
                editor.putBoolean("agree",true);
                editor.apply();

                int nextPage = getItem(+1);
                // From page 0, nextPage is 1 and the pager moves; from page 1, nextPage is 2, so
                // the else branch runs instead.
                if (nextPage < 2)
                    StartingActivity.viewPager.setCurrentItem(nextPage);
                else {

                    SharedPreferences pref = getActivity().getSharedPreferences("prefrences", Context.MODE_PRIVATE);
                    String value = pref.getString("password", null);
                    if (value == null) {
                        Toast.makeText(getActivity(), "Please enter pin code first.", Toast.LENGTH_SHORT).show();
                    }

                }

            }


        });
        return view;
    }
    private int getItem(int i) {
        // Returns the shared pager's current index plus the offset; the caller checks the range.
        return StartingActivity.viewPager.getCurrentItem() + i;
    }

    public static Fragment1 newInstance() {
        return new Fragment1();
    }
}
