/*
 * Shows the about screen with the "关于" title and a version line built from the build
 * configuration.
 */
package com.netease.nim.demo.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.BuildConfig;
import com.nortezo.qqddapp.R;

/**
 * 关于：应用名和版本
 */
public class AboutActivity extends TActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle("关于");

        TextView versionText = findView(R.id.version_detail);
        // The shown version follows the build's VERSION_NAME; for a name of 1.2 the text reads
        // 版本：V1.2.
        versionText.setText("版本：V" + BuildConfig.VERSION_NAME);
    }
}
