/*
 * Shows a larger avatar: the PHOTO_Big extra is passed to loadBuddyOriginalAvatar, and tapping the
 * image closes the screen.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.nortezo.qqddapp.R;

// 头像点击后将头像放大
public class QD_BigPhotoActivity extends TActionBarActivity {
    private HeadImageView headImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__big_photo);
        setTitle("查看");
        // The extra is passed on without a null check.
        String photo_big=getIntent().getStringExtra("PHOTO_Big");
        headImageView = (HeadImageView) findView(R.id.user_head_image);
        headImageView.loadBuddyOriginalAvatar(photo_big);
        headImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping anywhere on the image closes the viewer and returns to the previous
                // screen.
                QD_BigPhotoActivity.this.finish();
            }
        });
    }
}
