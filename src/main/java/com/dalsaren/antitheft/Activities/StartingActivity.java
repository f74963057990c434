package com.dalsaren.antitheft.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalsaren.antitheft.Fragments.Fragment1;
import com.dalsaren.antitheft.Fragments.Fragment2;
import com.dalsaren.antitheft.PrefManager;
import com.dalsaren.antitheft.R;

/**
 * Launcher: shows the two onboarding pages on the first start, and goes straight to the home
 * screen once onboarding has cleared the first-launch flag.
 */
public class StartingActivity extends AppCompatActivity {

    /**
     * Fragment1 reads and moves this pager to reach the pin page.
     */
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new PrefManager(this).isFirstTimeLaunch()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_starting);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return Fragment1.newInstance();
                return Fragment2.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
