/*
 * Displays one decoration style fetched from the server: an image pager, a horizontal tag strip
 * kept in step with it, a pop-up with the offer image for the selected tag, and an appointment
 * button. onCreate wires the views, starts the asynchronous fetch and attaches the click handlers.
 * The tag adapter, the page views and styleBean are filled only when the response arrives, so the
 * handlers must cope with their absence until then. Tag clicks move the pager, page changes move
 * the tag strip, and the pop-up reads its index from the adapter.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.adapter.HorizontalTagAdapter;
import com.nortezo.qqddapp.editview.SpaceItemDecoration;
import com.nortezo.qqddapp.model.StyleDetailBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class StyleDetailActivity extends TActionBarActivity {

    private FrameLayout tag_recyclerView_container;
    /**
     * Holds one inflated page per picture, in the same order as the pictures list. The pager
     * adapter reuses these instances instead of inflating pages on demand.
     */
    private List<View> views = new ArrayList<>();
    private StyleDetailBean styleBean;
    private HorizontalTagAdapter TLAdapter;
    private RecyclerView horizontalTagRecyclerView;
    private LinearLayout make_appointment;
    private LinearLayout bottom_view;
    private ImageView iv_rotate;
    private RelativeLayout parentLayout;
    private PopupWindow popupWindow;
    private LinearLayout inventory;
    private ViewPager viewPager;
    /**
     * These are read in initViews and read again on each appointment click, so a login completed
     * after this screen opened is picked up.
     */
    private String account ;
    private String token ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_detail);
        initViews();
        getStyleDetail();
        initEvent();
    }

    private void initViews() {

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        inventory = (LinearLayout) findViewById(R.id.inventory);
        make_appointment = (LinearLayout) findViewById(R.id.make_appointment);
        tag_recyclerView_container = (FrameLayout) findViewById(R.id.tag_recyclerView_container);
        bottom_view = (LinearLayout) findViewById(R.id.bottom_view);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        //设置显示ActionBar的标题
        actionBar.setDisplayShowTitleEnabled(true);
        // The inflated call icon is set as a custom view aligned to the end and centred
        // vertically, so it appears at the right of the bar beside the standard title.
        View view = LayoutInflater.from(this).inflate(R.layout.view_right_title, null);
        ImageView call = (ImageView) view.findViewById(R.id.call_serve);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        //拨打电话
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });

    }

    //拨打客服电话
    private void callService() {
        new AlertDialog.Builder(this).setMessage("0000-1234567")
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent();
                        // ACTION_CALL starts the call directly without the dialer's confirmation
                        // screen, which on Android requires the CALL_PHONE permission. This dialog
                        // is the only confirmation step the user sees.
                        intent.setAction(Intent.ACTION_CALL);
                        String number="00001234567";
                        intent.setData(Uri.parse("tel:"+number));//拨打指定电话
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    private void initEvent() {
        make_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = Preferences.getUserAccount();
                token = Preferences.getUserToken();
                // Login is checked before loaded data, so a logged-out user is sent to the login
                // screen even when the style data never arrived.
                if(null!=account && !account.equals("")){
                    // styleBean stays null until a valid response arrives, and is set back to null
                    // after a malformed one, so the click is ignored in either case.
                    if (null == styleBean) {
                        return;
                    }
                    //提交预约订单
                    Map<String, String> params = new HashMap<>();
                    params.put("qqddapp","app");
                    params.put("member_name",account);
                    params.put("token",token);
                    params.put("package_id",styleBean.getDatas().getPackage_id());
                    params.put("style_id",styleBean.getDatas().getStyle_id());

                    HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_package&op=submit_ment", params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(String response) {
                            // Only the "info" field of the reply is shown, as a toast. A reply
                            // that is not JSON or lacks that field is only printed to the log, so
                            // the user sees nothing.
                            if (null != response) {
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    String info=jsonObject.getString("info");
                                    Toast.makeText(StyleDetailActivity.this,info,Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }else {
                    LoginActivity.start(StyleDetailActivity.this);
                    overridePendingTransition(R.anim.tween_translate,R.anim.tween_set);
                }
            }
        });
        inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the pop-up: an open one is closed and the arrow icon is reset, otherwise
                // a new one is built from the offer image of the selected picture. TLAdapter is
                // created only after data loads, so before that the click does nothing.
                if (null != popupWindow && popupWindow.isShowing()) {
                    iv_rotate.setImageResource(R.drawable.ic_rotate_in);
                    popupWindow.dismiss();
                } else if (null != TLAdapter) {
                    // The adapter's getClickTemp value is used as an index into the pictures list,
                    // so it must stay within that list's size.
                    int clickTemp = TLAdapter.getClickTemp();
                    initPopuWindowView(styleBean.getDatas().getPic().get(clickTemp).getOffer());
                    iv_rotate.setImageResource(R.drawable.ic_rotate_out);
                }
            }
        });

    }

    private void getStyleDetail() {

        // The style id extra from the launching Intent decides which style the server returns.
        String style_id = getIntent().getStringExtra("style_id");

        Map<String, String> params = new HashMap<>();
        params.put("qqddapp","app");
        params.put("style_id",style_id);

        HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_package&op=get_style_data", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                if (null != response) {
                    styleBean = GsonUtils.parseJSON(response, StyleDetailBean.class);
                    // A response that fails to parse or lacks datas or pictures leaves styleBean
                    // null, which keeps the appointment and pop-up handlers inert.
                    if (null == styleBean || null == styleBean.getDatas() || null == styleBean.getDatas().getPic()) {
                        styleBean = null;
                        return;
                    }

                    setTitle(styleBean.getDatas().getStyle_name());

                    // This must run before initViewpager, because the page-change listener
                    // installed there calls horizontalTagRecyclerView and TLAdapter.
                    initHorizontalTagRecycler();

                    // Builds one page per picture and starts its image load at once. For example,
                    // four pictures give four pages with indexes 0 to 3, matching the tag
                    // positions.
                    for (StyleDetailBean.DatasBean.PicBean picBean : styleBean.getDatas().getPic()) {
                        View inflate = LayoutInflater.from(StyleDetailActivity.this).inflate(R.layout.item_style_viewpager, null);
                        ImageView iv_all = (ImageView) inflate.findViewById(R.id.iv_all);
                        //加载图片
                        UILUtils.displayImage(picBean.getImage(), iv_all);
                        views.add(inflate);
                    }

                    initViewpager();

                    // The tag items are handed over last, from the same list the pages were built
                    // from, so the strip and the pager describe the same pictures.
                    TLAdapter.setShowItems(styleBean.getDatas().getPic());
                }
            }
        });

    }

    private void initPopuWindowView(String imgUrl) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_style_viewpager, null, false);
        ImageView iv_all = (ImageView) contentView.findViewById(R.id.iv_all);
        //无动画加载图片
        UILUtils.displayImageNoAnim(imgUrl, iv_all);
        // The pop-up takes the full width and the pager's current height. It is shown at the
        // bottom, offset by bottom_view's height, so the offer image covers the pager area and
        // sits just above the bottom bar rather than over it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, viewPager.getHeight());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Popupstyle);//设置动画
        int[] locatioin = new int[2];
        bottom_view.getLocationOnScreen(locatioin);
        // Tapping the image makes the same state change as tapping inventory again: the pop-up
        // closes and the arrow resets.
        iv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                iv_rotate.setImageResource(R.drawable.ic_rotate_in);
            }
        });
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, bottom_view.getHeight());
    }

    //图片轮播
    private void initViewpager() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the pictures list. It equals the size of views because
                // views was filled from that same list just before the adapter was created.
                return styleBean.getDatas().getPic().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the cached view for this position and returns that view itself as the page
                // key, which isViewFromObject then compares by identity.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a page scrolls the tag strip and marks the matching tag, so landing
                // on page 2 selects tag 2.
                horizontalTagRecyclerView.smoothScrollToPosition(position);
                TLAdapter.setSeclection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //水平标签列表
    private void initHorizontalTagRecycler() {
        horizontalTagRecyclerView = new RecyclerView(StyleDetailActivity.this);

        // The padding is in raw pixels, not dp, so the side inset changes with screen density.
        horizontalTagRecyclerView.setPadding(50, 0, 50, 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(StyleDetailActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalTagRecyclerView.setLayoutManager(layoutManager);

        // The tag spacing comes from a dimension resource, so unlike the padding above it is
        // already converted to pixels for the device.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.tabel_dimen);
        //水平间距
        horizontalTagRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        horizontalTagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The strip is built in code and added to the container here, so it exists only after a
        // successful fetch.
        tag_recyclerView_container.addView(horizontalTagRecyclerView);

        TLAdapter = new HorizontalTagAdapter(StyleDetailActivity.this);
        horizontalTagRecyclerView.setAdapter(TLAdapter);

        TLAdapter.setOnItemClickLitener(new HorizontalTagAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // A tag tap sets the selection and then moves the pager. The pager's
                // onPageSelected then selects the same position again and scrolls the strip to it,
                // which keeps both views in step.
                TLAdapter.setSeclection(position);
                viewPager.setCurrentItem(position);
            }
        });
    }
}
