/*
 * Shows a static service screen: it sets only the activity_qd_add layout and the title, with no
 * data or listeners.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class QD_Add_Activity extends TActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qd_add);
		setTitle("服务");
	}

}
