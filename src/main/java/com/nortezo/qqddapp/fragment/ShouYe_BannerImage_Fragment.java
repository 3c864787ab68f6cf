/*
 * Shows one banner image and, when tapped, opens QD_ShouyeBannerActivity with the banner's link.
 * The two-argument constructor stores both strings in the arguments bundle, and onCreateView reads
 * them back from there before loading the image.
 */
package com.nortezo.qqddapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_ShouyeBannerActivity;
import com.nortezo.qqddapp.util.UILUtils;

public class ShouYe_BannerImage_Fragment extends Fragment {

	private View view;
	private String imageUrl;
	private String bannerurl;

	/**
	 * Empty constructor required for the system to recreate the fragment; imageUrl and bannerurl
	 * then come back from the arguments.
	 */
	public ShouYe_BannerImage_Fragment() {

	}

	/**
	 * The values go into the arguments bundle rather than fields, so they are still available when
	 * onCreateView runs after the fragment is recreated.
	 */
	@SuppressLint("ValidFragment")
	public ShouYe_BannerImage_Fragment(String imageUrl, String bannerurl) {
		super();
		Bundle args = new Bundle();
		args.putString("imageUrl", imageUrl);
		args.putString("bannerurl", bannerurl);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shou_ye__banner_image_,
				container, false);
		imageUrl = getArguments().getString("imageUrl");
		bannerurl = getArguments().getString("bannerurl");
		ImageView img_ad = (ImageView) view.findViewById(R.id.img_ad);
		UILUtils.displayImageNoAnim(imageUrl, img_ad);
		img_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("bannerurl", "bannerurl==" + bannerurl);
				// A null or empty link makes the tap do nothing. Only a non-empty link starts the
				// activity, passed under the "bannerurl" extra.
				if (bannerurl != null && !bannerurl.isEmpty()) {
					Intent intent = new Intent(getContext(),
							QD_ShouyeBannerActivity.class);
					intent.putExtra("bannerurl", bannerurl);
					startActivity(intent);
				}
			}
		});
		return view;
	}

}
