/*
 * Full-screen image viewer that pages through one or more image URLs. initData takes the URLs from
 * the launching Intent, builds one TouchImageView per URL in listViews, wraps the views in
 * MyPageAdapter and jumps to the starting index held in count. The page listener keeps count on
 * the visible page. Tapping an image closes the activity, and a long press offers a save item that
 * runs ImageAysnc in the background.
 */
package com.nortezo.qqddapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.Friends;
import com.nortezo.qqddapp.util.BitmapUtil;
import com.nortezo.qqddapp.util.TouchImageView;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.ArrayList;

public class QD_PhotoActivity extends TActionBarActivity {

    private ArrayList<String> imageUrl = new ArrayList<String>();
    private String[] url_text = new String[]{
            "http://ww4.sinaimg.cn/large/0066P23Wjw1erzondqu97j30hs07sta0.jpg",
            "http://ww1.sinaimg.cn/large/0066P23Wjw1erzo7s3qujj30hs07st9d.jpg",
            "http://ww1.sinaimg.cn/large/0066P23Wjw1erzpy7winej30hs07sgnk.jpg",
            "http://ww4.sinaimg.cn/large/0066P23Wjw1erzqdtegx8j30hs07s3yr.jpg"};

    private ViewPager pager;
    private MyPageAdapter adapter;
    private String[] images;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_photo);
        setTitle("查看");
        // initUI must run first, because initData sets the adapter on the pager that initUI finds.
        initUI();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // PHOTO_CODE 0 pages through a Friends object's images, starting at the Index extra.
        // PHOTO_CODE 1 shows a single PHOTO_URL, or a fixed fallback image when that extra is
        // empty or absent.
        int photocode = intent.getIntExtra("PHOTO_CODE", -1);
        switch (photocode) {
            case 0:
                // Index defaults to 0, the first image.
                count = intent.getIntExtra("Index", 0);
                Friends friends = (Friends) intent.getSerializableExtra("Friends");
                images = friends.getImages_1280();
                break;
            case 1:
                count = 1;
                String photo_url = intent.getStringExtra("PHOTO_URL");
                String[] imagesUrl;
                if (!TextUtils.isEmpty(photo_url)) {
                    imagesUrl = new String[]{photo_url};
                } else {
                    String defaultUrl = "http://shop.photos.example/data/upload/pengyouquan/2333.png";
                    imagesUrl = new String[]{defaultUrl};
                }
                images = imagesUrl;
                break;
        }
        // Views are built in URL order, so page i shows images[i].
        for (int i = 0; i < images.length; i++) {
            String url = images[i];
            initListViews(url);
        }
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        // With PHOTO_CODE 0, Index 2 and four images, the pager opens on the third image.
        pager.setCurrentItem(count);
    }

    private void initUI() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only onPageSelected does any work: it records the shown page in count.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            count = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * Serves the prebuilt views by position. size caches the list length when the adapter is built
     * and in setListViews, so items added to the list later are not counted.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;// content

        private int size;// 页数

        public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {// 用来设置数据
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {// 返回数量
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {// 销毁view对象
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * getCount returns size, so position stays below size and the modulo returns position
         * itself.
         */
        @Override
        public Object instantiateItem(View container, int position) {// 返回view对象
            try {
                ((ViewPager) container).addView(listViews.get(position % size), 0);
            } catch (Exception e) {
            }
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, matching what instantiateItem returns.
            return view == object;
        }

    }

    private ArrayList<View> listViews = null;

    @TargetApi(Build.VERSION_CODES.M)
    private void initListViews(final String url) {

        // The list is created on first use, so it stays null until initData adds the first view.
        if (listViews == null)
            listViews = new ArrayList<View>();

        TouchImageView img = new TouchImageView(this);// 构造图片视图对象
        img.setBackgroundColor(Color.BLACK);
        UILUtils.displayImageNoAnim(url, img);
        // A single tap anywhere on the image closes the viewer.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                CustomAlertDialog alertDialog = new CustomAlertDialog(QD_PhotoActivity.this);
                alertDialog.addItem("保存图片", new CustomAlertDialog.onSeparateItemClickListener() {

                    @Override
                    public void onClick() {
                        // Uses the url captured when this page's view was built, so the save acts
                        // on the image shown on this page.
                        new ImageAysnc().execute(url);

                    }
                });
                alertDialog.show();
                return false;
            }
        });
        listViews.add(img);// 添加view对象
    }

    class ImageAysnc extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs BitmapUtil.getBitmap with the image URL off the UI thread.
            return BitmapUtil.getBitmap(params[0], QD_PhotoActivity.this);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread after the background step returns, whatever bitmap it
            // produced.
            Toast.makeText(QD_PhotoActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
        }
    }
}
