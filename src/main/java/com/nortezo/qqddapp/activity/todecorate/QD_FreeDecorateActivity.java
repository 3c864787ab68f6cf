/*
 * Shows four image buttons and opens a different screen for each tap. initData parses the stored
 * user info JSON and, when its "result" flag is true, keeps "datas.role" in the role field and
 * picks the bid button's image from it. onClick reads the same field to choose which bid screen
 * opens. The other three buttons pass a fixed "data" extra ("3", "2" or "1"), which the opened
 * screen keeps as its id. onCreate runs initUI before initData because initData writes to
 * img_free_bid, which initUI looks up.
 */
package com.nortezo.qqddapp.activity.todecorate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidYiActivity;
import com.nortezo.qqddapp.util.AnimationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要装修
 */

public class QD_FreeDecorateActivity extends TActionBarActivity implements View.OnClickListener {

    private ImageView img_free_mount_room, img_free_design, img_free_quote, img_free_bid;
    /**
     * Null until initData sets it, and it stays null when the stored JSON fails to parse, lacks a
     * key, or has result false.
     */
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_decorate);
        setTitle("要装修");
        initUI();
        initData();
    }

    private void initData() {
        String qdUserInfo = Preferences.getQdUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(qdUserInfo);
            // A missing "result" or "datas.role" key throws JSONException, so role is never
            // assigned and the bid image stays as the layout set it.
            boolean result = jsonObject.getBoolean("result");
            if (result) {
                role = jsonObject.getJSONObject("datas").getString("role");
                if (role != null) {
                    // Only "0" and "1" change the image; any other role string leaves it unchanged
                    // and, in onClick, makes a tap on the bid button do nothing.
                    if (role.equals("0"))
                        img_free_bid.setImageResource(R.drawable.free_fabiao);
                    else if (role.equals("1"))
                        img_free_bid.setImageResource(R.drawable.free_duobiao);
                } else {
                    img_free_bid.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        img_free_mount_room = (ImageView) findViewById(R.id.img_free_mount_room);
        img_free_design = (ImageView) findViewById(R.id.img_free_design);
        img_free_quote = (ImageView) findViewById(R.id.img_free_quote);
        img_free_bid = (ImageView) findViewById(R.id.img_free_bid);

        img_free_mount_room.setOnClickListener(this);
        img_free_design.setOnClickListener(this);
        img_free_quote.setOnClickListener(this);
        img_free_bid.setOnClickListener(this);

        AnimationUtils.addTouchDrak(img_free_mount_room, true);
        AnimationUtils.addTouchDrak(img_free_design, true);
        AnimationUtils.addTouchDrak(img_free_quote, true);
        AnimationUtils.addTouchDrak(img_free_bid, true);
    }

    @Override
    public void onClick(View v) {
        // Example: a tap on img_free_design opens QD_FreeDesignActivity with data "2", which that
        // screen sends as its id parameter in both of its server requests.
        switch (v.getId()) {
            case R.id.img_free_mount_room:
                Intent decorateIntent = new Intent(NimApplication.getContext(), QD_IWantDecorateActivity.class);
                decorateIntent.putExtra("data", "3");
                startActivity(decorateIntent);
                break;
            case R.id.img_free_design:
                Intent designIntent = new Intent(NimApplication.getContext(), QD_FreeDesignActivity.class);
                designIntent.putExtra("data", "2");
                startActivity(designIntent);
                break;
            case R.id.img_free_quote:
                Intent quoteIntent = new Intent(NimApplication.getContext(), QD_FreeQuoteActivity.class);
                quoteIntent.putExtra("data", "1");
                startActivity(quoteIntent);
                break;
            case R.id.img_free_bid:
                // role stays null when the stored user info could not be read
                if ("0".equals(role)) {
                    Intent intent = new Intent(NimApplication.getContext(), QD_MyBidJiaActivity.class);
                    startActivity(intent);
                }
                // These are two separate checks, but role holds a single value, so at most one bid
                // screen opens per tap.
                if ("1".equals(role)) {
                    Intent intent = new Intent(NimApplication.getContext(), QD_MyBidYiActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
