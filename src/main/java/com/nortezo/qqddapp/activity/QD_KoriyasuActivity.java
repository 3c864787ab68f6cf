/*
 * Shows the maintenance screen as one image loaded from a fixed server URL; tapping the image
 * opens QD_OpenKoriyasuActivity.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.util.UILUtils;

/**
 * 维保
 */
public class QD_KoriyasuActivity extends TActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qd_koriyasu);
		setTitle("维保");
        ImageView img_koriyasu= (ImageView) findViewById(R.id.img_koriyasu);
		// The image loads without animation through UILUtils; the click listener below is attached
		// to the view whether or not the image has arrived.
		UILUtils.displayImageNoAnim("http://app.homedecor.example/shop/vvdsv.jpg",img_koriyasu);
		img_koriyasu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QD_KoriyasuActivity.this,QD_OpenKoriyasuActivity.class);
				startActivity(intent);
			}
		});
	}

}
