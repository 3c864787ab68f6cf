/*
 * Shows one package from the shop: it reads a package id from the starting intent, posts it to the
 * server, and fills the title, price, company name, a screen-wide logo and a banner of the
 * package's styles from the parsed TaocanBean. The parsed bean is the state every tap handler
 * shares. A banner page opens that style's details, and the company name opens the company's page.
 * Consult shows a dimming popup that can open the phone dialer. Make appointment sends the login
 * screen to signed-out users, and otherwise posts an appointment request and toasts the server's
 * reply.
 */
package com.nortezo.qqddapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.editview.MZBannerView;
import com.nortezo.qqddapp.editview.MZHolderCreator;
import com.nortezo.qqddapp.editview.MZViewHolder;
import com.nortezo.qqddapp.model.TaocanBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class StyleListActivity extends TActionBarActivity {

    private MZBannerView viewPager;
    /**
     * Set only from the style-list response. It stays null until a response parses with result
     * 200, and goes back to null on any other parsed result.
     */
    private TaocanBean taocanBean;
    private LinearLayout consult;
    private LinearLayout make_appointment;
    /**
     * Filled in getStyleList and read again on each appointment tap, so a login finished after
     * this screen opened is used.
     */
    private String account;
    private String token;
    private RelativeLayout rl_style_list;
    private TextView tv_company;
    private TextView tv_style_prices;
    private ImageView iv_style_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_list);
        // Views must be looked up before the request, because the response callback writes
        // straight into them.
        initViews();
        getStyleList();
        // Listeners are attached without waiting for data, so the company, consult and appointment
        // handlers first check taocanBean for null.
        initEvent();
    }

    private void initViews() {

        rl_style_list = (RelativeLayout) findViewById(R.id.rl_style_list);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_style_prices = (TextView) findViewById(R.id.tv_style_prices);
        viewPager = (MZBannerView) findViewById(R.id.viewpager);
        consult = (LinearLayout) findViewById(R.id.consult);
        make_appointment = (LinearLayout) findViewById(R.id.make_appointment);
        iv_style_logo = (ImageView) findViewById(R.id.iv_style_logo);
    }
    private void getStyleList(){

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        // Null if the starting intent carried no "package_id" extra; it is put into the request
        // map as is.
        String packageId = getIntent().getStringExtra("package_id");
        Map<String,String> map = new HashMap<>();
        map.put("qqddapp","app");
        map.put("package_id",packageId);
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_package&op=get_style_list",map,new VolleyListener() {
            // Request errors are dropped, so the screen keeps its layout defaults and taocanBean
            // keeps its current value.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {

                    taocanBean = GsonUtils.parseJSON(response, TaocanBean.class);
                    // A result of 200 is the only case treated as success; a failed parse also
                    // gives null here.
                    if (taocanBean != null && taocanBean.getResult() == 200) {

                        // These getter chains expect a successful reply to carry datas with both
                        // package_data and company_data.
                        setTitle(taocanBean.getDatas().getPackage_data().getTitle());
                        tv_style_prices.setText(taocanBean.getDatas().getPackage_data().getPrices());
                        tv_company.setText(taocanBean.getDatas().getCompany_data().getName());
                        // No target view is given, so the bitmap arrives in the callback and is
                        // sized by hand before it is shown.
                        ImageLoader.getInstance().loadImage(taocanBean.getDatas().getPackage_data().getP_image(), new SimpleImageLoadingListener(){

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                // scale the logo to screen width, keeping the bitmap's aspect ratio
                                int bwidth = loadedImage.getWidth();
                                int bHeight = loadedImage.getHeight();
                                WindowManager windowManager = getWindowManager();
                                int width = windowManager.getDefaultDisplay().getWidth();
                                Log.e("====",bwidth + " " +bHeight + " " + width);
                                // Multiplying before dividing keeps integer precision: a 750x300
                                // bitmap on a 1080-wide screen gives 1080 * 300 / 750 = 432 pixels
                                // high.
                                int height = width * bHeight / bwidth;
                                ViewGroup.LayoutParams para = iv_style_logo.getLayoutParams();
                                para.height = height;
                                iv_style_logo.setLayoutParams(para);
                                iv_style_logo.setImageBitmap(loadedImage);
                            }
                        });
                        // The page indicator is hidden and adjacent banner pages are kept 40
                        // pixels apart.
                        viewPager.setIndicatorVisible(false);
                        viewPager.getViewPager().setPageMargin(40);
                        // With an empty style list setPages is never called and the banner keeps
                        // no pages.
                        if (taocanBean.getDatas().getStyle_list().size() > 0) {
                            viewPager.setPages(taocanBean.getDatas().getStyle_list(), new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                        }
                    } else {
                        // only a loaded package is kept, so the taps below check for null alone
                        taocanBean = null;
                    }
                }
            }
        });

    }

    private void initEvent(){

        viewPager.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                Intent intent = new Intent(StyleListActivity.this,StyleDetailActivity.class);
                // The position indexes the same style list that was handed to setPages, so page
                // and style stay in step.
                intent.putExtra("style_id",taocanBean.getDatas().getStyle_list().get(position).getStyle_id());
                startActivity(intent);
            }
        });
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showConsultPopup();
            }
        });
        tv_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taocanBean == null) {
                    return;
                }
                Intent intent = new Intent(StyleListActivity.this,CompanyDetailActivity.class);
                // The company id comes from the same response as the displayed company name.
                intent.putExtra("company_id",taocanBean.getDatas().getCompany_data().getCompany_id());
                startActivity(intent);
            }
        });

        make_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = Preferences.getUserAccount();
                token = Preferences.getUserToken();

                // A null or empty account counts as signed out. The login screen opens with the
                // app's own enter and exit animations, and no request is sent.
                if (account == null || account.equals("")){
                    LoginActivity.start(StyleListActivity.this);
                    overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }else if (taocanBean != null){

                    Map<String,String> map = new HashMap<>();
                    map.put("qqddapp","app");
                    map.put("member_name",account);
                    map.put("token",token);
                    map.put("package_id",taocanBean.getDatas().getPackage_data().getPackage_id());
                    // As with the style list, request errors are dropped and the user sees
                    // nothing.
                    HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_package&op=submit_ment",map,new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(String response) {
                            if (response != null) {

                                try {

                                    // The reply must be JSON with an "info" string, which is shown
                                    // as the toast. If either is missing, the JSONException is
                                    // printed and no toast appears.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String info = jsonObject.getString("info");
                                    Toast.makeText(StyleListActivity.this, info, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Static, so it holds no reference to the activity. The banner calls createView once per page
     * and then onBind, and the fields keep the views found in createView for onBind to fill.
     */
    public static class BannerViewHolder implements MZViewHolder<TaocanBean.DatasBean.StyleListBean> {
        private ImageView mImageView;
        private TextView textView;
        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_style_list, null);
            mImageView = (ImageView) view.findViewById(R.id.iv_style);
            textView = (TextView) view.findViewById(R.id.tv_style);
            return view;
        }

        @Override
        public void onBind(Context context, int position, TaocanBean.DatasBean.StyleListBean styleListBean) {
            // 数据绑定
            Log.e("dev", "current position:" + position);
            // Each page shows its style image and name, taken from the StyleListBean at that
            // position.
            UILUtils.displayImage(styleListBean.getImage(), mImageView);
            textView.setText(styleListBean.getStyle_name());
        }
    }
    private void showConsultPopup() {
        // The popup text needs the company name and package title, so nothing opens before the
        // package has loaded.
        if (taocanBean == null) {
            return;
        }
        final Window window = getWindow();
        // The activity window's attributes are shared by every close path. Alpha is lowered to dim
        // the screen while the popup shows and set back to 1 when it closes.
        final WindowManager.LayoutParams wl = window.getAttributes();
        View view = getLayoutInflater().inflate(R.layout.popup_consult, null, false);
        // Passing true makes the popup focusable, so it takes Back and outside touches. The empty
        // background drawable lets outside touches close it on older platform versions.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, including Back and outside touches, so the dimming never
        // outlives the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);

        // The style_hint format takes the company name first and the package title second.
        tv_message.setText(String.format(getString(R.string.style_hint),taocanBean.getDatas().getCompany_data().getName(),taocanBean.getDatas().getPackage_data().getTitle()));

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);

                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String number = "000-0000000";
                intent.setData(Uri.parse("tel:"+number));
                startActivity(intent);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });

        // Centered over the screen's root layout; the dimming below is applied right after the
        // popup appears.
        popupWindow.showAtLocation(rl_style_list, Gravity.CENTER, 0, 0);
        // dim the background while the popup is shown
        wl.alpha = 0.7f;
        window.setAttributes(wl);
    }
}
