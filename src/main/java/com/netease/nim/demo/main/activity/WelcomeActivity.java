/*
 * Launch screen that shows four guide pages on the first run and forwards straight to the main
 * screen on every later cold start. A private preference flag records that the guide was shown.
 */
package com.netease.nim.demo.main.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.GuidFragment;

/**
 * 启动页：第一次启动显示引导页，之后直接进入主界面
 */
public class WelcomeActivity extends AppCompatActivity {
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("welcome", MODE_PRIVATE);
        // The jump happens only on a fresh start. If the activity is recreated with saved state,
        // for example after a rotation while viewing the guide, it stays on the guide.
        if (savedInstanceState == null && sp.getBoolean(KEY_GUIDE_SHOWN, false)) {
            MainActivity.start(this);
            finish();
            return;
        }
        // The flag is set as soon as the guide appears, so the next launch skips it even if the
        // user never swipes through it.
        sp.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        setContentView(R.layout.activity_welcome);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is a new GuidFragment built from its position, from 0 through 3.
                return new GuidFragment(position);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }
}
