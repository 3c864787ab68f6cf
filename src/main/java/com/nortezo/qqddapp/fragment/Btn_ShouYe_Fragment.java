/*
 * Builds a home screen list whose header rows are an auto-rotating banner pager, a row of shortcut
 * icons and a filter bar for type, city and style, with a pull-to-refresh layout paging through
 * case items below. onCreateView inflates the layout, wires the pinned filter bar and the header
 * views, then calls initData, which fires the banner, filter-choice and list requests with the
 * stored account and token. Each response refills one of the shared lists in place and notifies
 * the adapter that reads it. The filter bar exists twice, once pinned at the top and once as a
 * list header; scroll position decides which one shows, and onClick keeps their highlight in step
 * through currentTabIndex. Picking a choice in the popup stores its id, resets to page 0 and
 * reloads the list with all three filters.
 */
package com.nortezo.qqddapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_JianShanActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidYiActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDesignActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeQuoteActivity;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.model.ShouyeBanner;
import com.nortezo.qqddapp.model.ShouyeType;
import com.nortezo.qqddapp.model.bid.ShouYeJianShan;
import com.nortezo.qqddapp.util.AnimationUtils;
import com.nortezo.qqddapp.util.UILUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lphutils.viewpagerindicator.LinePageIndicator;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class Btn_ShouYe_Fragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "shouYe_Fragment";
    /**
     * 数据
     */
    private String[] type = {"类型", "城市", "风格"};

    /**
     * 头部view
     */
    private View shouye_banner;
    /**
     * Filter bar inflated as the third list header; the scroll listener hides it whenever the
     * pinned copy is shown.
     */
    private View shouye_xuanfu;
    /**
     * Header row holding the four shortcut icons wired in initShouYeFreeUI.
     */
    private View hearderShouyeFree;
    private PullToRefreshLayout ptrl;
    private TextView tv_main_city;
    /**
     * banner的适配器
     */
    private BannerAdapter bannerAdapter;

    /**
     * textTabs and imageTabs come from the pinned bar in the fragment root, while textTopTabs and
     * imageTopTabs come from the header copy; in all four arrays index 0 is type, 1 is city and 2
     * is style.
     */
    private TextView[] textTabs;//选中文字
    private ImageView[] imageTabs;//选中箭头
    private TextView[] textTopTabs;//悬浮选中文字
    private ImageView[] imageTopTabs;//悬浮选中箭头
    /**
     * Tab index highlighted last, starting at 0; onClick clears it on both bars before
     * highlighting the newly tapped tab.
     */
    private int currentTabIndex;


    private ViewPager bannerPage;
    /**
     * Multiplies the real banner count so the pager seems endless: with 3 banners getCount returns
     * 300000 and each position maps back to a banner by modulo.
     */
    private static final  int MAX_BANNER_COUTER = 10000 * 10;
    /**
     * Delay in milliseconds between automatic banner advances.
     */
    private static final  int DURATION_SCROLL = 4000;

    /**
     * BannerData数据
     *
     */
    private List<ShouyeBanner> mDataBanner = new ArrayList<>();
    private List<ShouyeType> mDataType = new ArrayList<>();
    private List<ShouyeType> mDataCity = new ArrayList<>( );
    private List<ShouyeType> mDataStyle = new ArrayList<>( );
    /**
     * Rows of the case list; replaced on pull-down or filter change, appended to on load-more.
     */
    private List<ShouYeJianShan> mDataJianShan = new ArrayList<>( );

    /**
     * Set by initUser, with "" when nothing is stored, and sent as member_name with every request.
     */
    private String account;
    private String token;

    /**
     * Set in onDestroy and cleared in onResume; the autoScroll runnable checks it before advancing
     * the pager.
     */
    private boolean isDestroy;
    private LayoutInflater inflater;
    private MyAdapter myAdapter;
    private ListView mListView;
    private LinearLayout top_xuanfu;
    private PopupWindow popupWindow;
    /**
     * Selected filter ids; an empty string means that filter is off, and initLVData then leaves
     * its query parameter out.
     */
    private String typeId="";
    private String cityId="";
    private String styleId="";
    /**
     * Which filter the open popup edits (0 type, 1 city, 2 style); set in onClick and read by the
     * popup's item listener.
     */
    private int index;
    private TextView tv_shouye_type;
    private TextView tv_shouye_city;
    private TextView tv_shouye_style;
    private View view;
    /**
     * Flipped on every call to openWindows and read nowhere else.
     */
    private boolean isDown = true;

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because header views, the popup and both list adapters inflate layouts after
        // onCreateView returns.
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_shou_ye, container, false);
        // Order matters: initUI loads account and token and fills textTabs; initHeaderViewUI
        // creates myAdapter and bannerAdapter, which the response callbacks started by initData
        // notify.
        initUI();
        initHeaderViewUI();
        initData();
        return view;
    }

    /**
     * Page number sent with the list request: 0 on refresh or filter change, incremented on
     * load-more, and decremented again when a load-more request fails.
     */
    private int mPage = 0;
    /**
     * Decides whether a list response replaces or appends rows and whether the refresh layout gets
     * refreshFinish or loadmoreFinish.
     */
    private boolean isPullDown = true;//是否是下拉刷新否则是上拉加载
    /**
     * Null until the first pull or load-more gesture, so the callbacks check it before finishing
     * the gesture.
     */
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * 初始化数据
     */
    private void initData() {
        // Each call here starts an independent request, so responses may arrive in any order.
        initBannerData();
        initShouyeFreeData();
        initTypeData();
        initLVData(typeId,cityId,styleId);
    }



    /**
     * 初始化类型查询数据
     */
    private void initTypeData() {
        // Fetches the type, city and style choice lists in one request. The response must be a
        // JSON array whose element 1 is an object with keys "1", "2" and "3", each holding a JSON
        // array of choices.
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.homedecor.example/shop/index.php?act=qqdd_cat&op=catType", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("首页类型数据请求失败", "error");
                if (mPullToRefreshLayout != null) {
                    // Of the requests fired by initData, only this one ends the refresh or
                    // load-more gesture, reporting result 1 on failure.
                    if (isPullDown) mPullToRefreshLayout.refreshFinish(1);
                    else mPullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public void onResponse(String s) {
                // The gesture is finished before parsing, so the spinner stops even if the body
                // fails to parse.
                if (isPullDown) {
                    if (mPullToRefreshLayout!=null)
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    if(mPullToRefreshLayout!=null)
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                Log.e("首页类型数据请求成功", "返回数据=" + s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(1);
                    String typeJson = jsonObject.getString("1");
                    String cityJson = jsonObject.getString("2");
                    String styleJson = jsonObject.getString("3");

                    Log.e("mDataType", "mDataType==" + typeJson 
                            );
                    // One TypeToken type serves all three parses because each list holds the same
                    // element type.
                    Type type = new TypeToken<ArrayList<ShouyeType>>(){}.getType();
                    List<ShouyeType> types = GsonUtils.parseJSONArray(typeJson,type);
                    // The lists are refilled in place rather than replaced because showPopupWindow
                    // hands these same list objects to PopAdapter.
                    mDataType.clear();
                    mDataType.addAll(types);
                    List<ShouyeType> cities = GsonUtils.parseJSONArray(cityJson, type);
                    mDataCity.clear();
                    mDataCity.addAll(cities);
                    List<ShouyeType> styles = GsonUtils.parseJSONArray(styleJson, type);
                    mDataStyle.clear();
                    mDataStyle.addAll(styles);
                    Log.e("mDataType", "mDataType的长度=" + mDataType.size());
                    myAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * 获取用户信息
     */
    private void initUser() {
        // Reads stored account and token, replacing null with "" so request parameters never hold
        // null. When stored user info parses with result true, role is taken from datas.role; on
        // any other outcome, including a parse error, role keeps its previous value.
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        if (account == null) {
            account = "";
        }
        if (token == null) {
            token = "";
        }
        String qdUserInfo = Preferences.getQdUserInfo();
        if (qdUserInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(qdUserInfo);
                boolean result = jsonObject.getBoolean("result");
                String info = jsonObject.getString("info");
                if (result) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    role = datas.getString("role");
                }
            } catch (JSONException e) {



            }
        }
    }

    private ImageView img_ass;

    /**
     * 初始化listivew的头部view
     */
    private void initHeaderViewUI() {
        //1.初始化
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        Log.e("shuaixn上", "refresh_view");
        // MyListener turns pull-down and pull-up gestures into reloads with the matching paging
        // state.
        ptrl.setOnRefreshListener(new MyListener());
        Log.e("shuaixn下", "refresh_view");
        mListView = (ListView) view.findViewById(R.id.listview_friends);

        //2.添加头部view
        shouye_banner = inflater.inflate(R.layout.shouye_banner, null);
        hearderShouyeFree = inflater.inflate(R.layout.item_shouye_free, null);
        shouye_xuanfu = inflater.inflate(R.layout.shouye_xuanfu, null);
        initBannerUI();
        initShouYeFreeUI();
        initShouYeXuanfuUI();
        // Header order is banner, shortcuts, filter bar, which makes the filter bar adapter
        // position 2; the scroll listener's threshold relies on that.
        mListView.addHeaderView(shouye_banner);
        mListView.addHeaderView(hearderShouyeFree);
        mListView.addHeaderView(shouye_xuanfu);
        // The adapter is set after the headers are added, since older platforms require
        // addHeaderView before setAdapter.
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
    }

    /**
     * 初始化悬浮选项的view
     */
    private void initShouYeXuanfuUI() {
        RelativeLayout relative_shouye_type = (RelativeLayout) shouye_xuanfu.findViewById(R.id.relative_shouye_type);
        RelativeLayout relative_shouye_city = (RelativeLayout) shouye_xuanfu.findViewById(R.id.relative_shouye_city);
        RelativeLayout relative_shouye_style = (RelativeLayout) shouye_xuanfu.findViewById(R.id.relative_shouye_style);
        tv_shouye_type = (TextView) shouye_xuanfu.findViewById(R.id.tv_shouye_type);
        tv_shouye_city = (TextView) shouye_xuanfu.findViewById(R.id.tv_shouye_city);
        tv_shouye_style = (TextView) shouye_xuanfu.findViewById(R.id.tv_shouye_style);
        // These arrays point at the header copy of the bar, so highlight changes in onClick reach
        // both copies.
        textTopTabs = new TextView[3];
        textTopTabs[0] = tv_shouye_type;
        textTopTabs[1] = tv_shouye_city;
        textTopTabs[2] = tv_shouye_style;
        imageTopTabs = new ImageView[3];
        imageTopTabs[0] = ((ImageView) shouye_xuanfu.findViewById(R.id.img_shouye_type));
        imageTopTabs[1] = ((ImageView) shouye_xuanfu.findViewById(R.id.img_shouye_city));
        imageTopTabs[2] = ((ImageView) shouye_xuanfu.findViewById(R.id.img_shouye_style));
        relative_shouye_type.setOnClickListener(this);
        relative_shouye_city.setOnClickListener(this);
        relative_shouye_style.setOnClickListener(this);

        /**
         * 监听滑动
         */
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header rows: once the banner and shortcut rows scroll
                // off it reaches 2 and the pinned bar replaces the header copy.
                if (firstVisibleItem >= 2) {
                    top_xuanfu.setVisibility(View.VISIBLE);
                    shouye_xuanfu.setVisibility(View.GONE);
                } else {
                    top_xuanfu.setVisibility(View.GONE);
                    shouye_xuanfu.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 展示popupWindow
     * @param view
     * @param dataId
     */
    private void showPopupWindow(View view,final  List<ShouyeType> choices,final  String dataId) {
        // Shows a dropdown list of choices anchored under the tapped tab; popupWindow is
        // reassigned on every call and read by the item listener.
        View contentView = inflater.inflate(R.layout.pop_shouye_type, null);
        ListView lv_pop = (ListView) contentView.findViewById(R.id.lv_pop);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup list has no headers, so position indexes choices directly.
                ShouyeType shouyeType = choices.get(position);
                String cat_id = shouyeType.getCat_id();
                // Only the filter for the current tab is replaced; the other two ids are kept, so
                // filters combine across tabs.
                if (index==0){
                    typeId=cat_id;
                }else if(index==1){
                    cityId=cat_id;
                }else if (index==2){
                    styleId=cat_id;
                }
                // Resetting the page and pull direction makes the response replace the rows
                // instead of appending them.
                mPage = 0;
                isPullDown = true;
                initLVData(typeId, cityId, styleId);
                // After a choice is made the highlight is cleared on both bars, so no tab stays
                // selected once the popup closes.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    textTabs[currentTabIndex].setSelected(false);
                    imageTabs[currentTabIndex].setSelected(false);
                    textTopTabs[currentTabIndex].setSelected(false);
                    imageTopTabs[currentTabIndex].setSelected(false);
                }
            }
        });

        PopAdapter popAdapter = new PopAdapter(choices);
        lv_pop.setAdapter(popAdapter);
        popAdapter.notifyDataSetChanged();
        // Focusable is true so the popup takes touch input while open.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击外部消失
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectpop_bg_downward));
        popupWindow.showAsDropDown(view);

    }


    /**
     * 建设的初始化
     * @param type
     * @param city
     * @param style
     */
    private void initLVData(String type, String city, String style) {
        // Builds the query by appending only non-empty filters: with type "5", city "" and style
        // "9" the suffix is "&leixing=5&fengge=9".
        String url="https://app.homedecor.example/shop/index.php?act=qqdd_cat";
        String urlType=type.equals("")?"":"&leixing="+type;
        String urlCity=city.equals("")?"":"&chengshi="+city;
        String urlStyle=style.equals("")?"":"&fengge="+style;
         url=url+urlType+urlCity+urlStyle;
        Log.e(TAG,"网址="+url);
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        // The page travels as a form parameter, while the filters travel in the URL.
        params.put("page", String.valueOf(mPage));
        HTTPUtils.post(url, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("listview数据请求失败", "error");
                // Rolling back the page after a failed load-more makes the next attempt ask for
                // the same page.
                if (!isPullDown) {
                    mPage--;
                }
            }

            @Override
            public void onResponse(String s) {
                Log.e("listview数据请求成功", "返回数据=" + s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // Case items are read from element 0 of the response array.
                    JSONArray cases = jsonArray.getJSONArray(0);
                    // Pull-down or filter change clears the rows first; load-more keeps them and
                    // shows a toast when the new page comes back empty.
                    if (isPullDown) {
                        mDataJianShan.clear();
                    }else {
                            int length = cases.length();
                            if(length==0){
                                Toast.makeText(getContext(), "无更多内容", Toast.LENGTH_SHORT).show();
                            }
                        }

                    // Each item is converted back to JSON text and parsed into a ShouYeJianShan
                    // through GsonUtils.
                    for (int i = 0; i < cases.length(); i++) {
                        JSONObject jsonObject = cases.getJSONObject(i);
                        ShouYeJianShan shouYeJianShan = GsonUtils.parseJSON(jsonObject.toString(), ShouYeJianShan.class);
                        mDataJianShan.add(shouYeJianShan);
                    }
                    myAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Pages are fragments nested in this one, so the pager uses the child fragment manager. The
     * indicator is given a real count because the pager count is inflated by MAX_BANNER_COUTER;
     * initBannerData later sets the actual banner count.
     */
    private void initBannerUI() {
        bannerPage = (ViewPager) shouye_banner.findViewById(R.id.pager_banner);
        FragmentManager fm = getChildFragmentManager();
        bannerAdapter = new BannerAdapter(fm);
        bannerPage.setAdapter(bannerAdapter);
        autoScroll();
        LinePageIndicator linePageIndicator = (LinePageIndicator) shouye_banner.findViewById(R.id.indicator);
        linePageIndicator.setViewPager(bannerPage);
        linePageIndicator.setRealCount(2);
    }

    /**
     * Stored role string; "0" and "1" pick the bid shortcut variant, and null means no user info
     * was stored.
     */
    private  String role;

    private void initShouYeFreeUI() {
        ImageView img_free_design = (ImageView) hearderShouyeFree.findViewById(R.id.img_free_design);
        ImageView img_free_baojia = (ImageView) hearderShouyeFree.findViewById(R.id.img_free_baojia);
        ImageView img_find_worker = (ImageView) hearderShouyeFree.findViewById(R.id.img_find_worker);
        ImageView img_fabiao= (ImageView) hearderShouyeFree.findViewById(R.id.img_fabiao);
        TextView tv_fabiao= (TextView) hearderShouyeFree.findViewById(R.id.tv_fabiao);
        // Only roles "0" and "1" change the fourth shortcut's label and icon; any other value
        // leaves the layout's defaults.
        if (role!=null){
            if(role.equals("0")){
                tv_fabiao.setText("发标");
                img_fabiao.setImageResource(R.drawable.home_fabiao);
            }else if (role.equals("1")){
                tv_fabiao.setText("竟标");
                img_fabiao.setImageResource(R.drawable.home_jingbiao);

            }

        }
        AnimationUtils.addTouchDrak(img_free_design,true);
        AnimationUtils.addTouchDrak(img_free_baojia,true);
        AnimationUtils.addTouchDrak(img_find_worker,true);
        AnimationUtils.addTouchDrak(img_fabiao,true);
        img_free_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent designIntent = new Intent(NimApplication.getContext(), QD_FreeDesignActivity.class);
                designIntent.putExtra("data", "2");
                startActivity(designIntent);
            }
        });
        img_free_baojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent quoteIntent = new Intent(NimApplication.getContext(), QD_FreeQuoteActivity.class);
                quoteIntent.putExtra("data", "1");
                startActivity(quoteIntent);
            }
        });
        img_find_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be MainActivity; the handler moves it to
                // tab 0 and calls the static HomeFragment.setCurrentItem.
                MainActivity activity = (MainActivity) getActivity();
                activity.index = 0;
                activity.setTabShow();
                com.netease.nim.demo.main.fragment.HomeFragment.setCurrentItem();
            }
        });
        img_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no role the user is sent to login; roles "0" and "1" open different bid
                // screens after the profile check; any other role does nothing.
                if (role==null) {
                    LoginActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }else if (role.equals("0")){
                    initUserInfo(QD_MyBidJiaActivity.class);
                }else if(role.equals("1")){
                    initUserInfo(QD_MyBidYiActivity.class);
                }
            }
        });

    }

    /**
     * 获取用户信息,未填写真实姓名时提示完善资料,否则打开指定界面
     */
    private void initUserInfo(final Class activityClass) {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.homedecor.example/index.php?act=qqdd_application&op=member_information", params,
                new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "获取用户信息返回" + response);
                        // The progress dialog is dismissed on both success and error paths.
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean result = jsonObject.getBoolean("result");
                            String info = jsonObject.getString("info");
                            // datas is read as a string and parsed again as its own object further
                            // down.
                            String datas = jsonObject.getString("datas");
                            if (result) {
                                Log.e(TAG, "成功:" + info);
                                JSONObject datasObject = new JSONObject(datas);
                                String member_truename = datasObject.getString("member_truename");
                                if (member_truename != null) {
                                    if (member_truename.equalsIgnoreCase("null")) {
                                        View title = LayoutInflater.from(getActivity()).inflate(R.layout.layout_title, null);
                                        TextView txtPatient = (TextView) title.findViewById(R.id.txtPatient);
                                        txtPatient.setText("请先去完善个人资料");

                                        new AlertDialog.Builder(getActivity()).setCustomTitle(title).
                                                setCancelable(false).
                                                setMessage("填写真实姓名").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UserProfileSettingActivity.start(getActivity(),DemoCache.getAccount());
                                            }
                                        }).show();
                                    } else {
                                        // Started from the application context, not from the
                                        // fragment's activity.
                                        startActivity(new Intent(NimApplication.getContext(), activityClass));
                                    }
                                }
                            } else {
                                Log.e(TAG, "失败:" + info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogMaker.dismissProgressDialog();
                        Log.e(TAG, "获取用户信息请求失败");
                    }
                });
    }

    /**
     * 初始化广告页数据
     */
    private void initBannerData() {
        // Banners are read from element 0 of the response array. The list is cleared and refilled,
        // then the indicator gets the real count: with 4 banners the pager reports 400000 pages
        // while the indicator shows 4.
        Map<String,String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp","app");
        HTTPUtils.post("https://app.homedecor.example/shop/index.php?act=qqdd_banner", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("广告页数据请求失败", "返回数据=");
            }

            @Override
            public void onResponse(String s) {
                Log.e("广告页数据请求成功", "返回数据="+s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONArray banners = jsonArray.getJSONArray(0);
                    mDataBanner.clear();
                    for (int i = 0; i < banners.length(); i++) {
                        JSONObject jsonObject = banners.getJSONObject(i);
                        ShouyeBanner shouyeBanner = GsonUtils.parseJSON(jsonObject.toString(),ShouyeBanner.class);
                        mDataBanner.add(shouyeBanner);
                    }
                    bannerAdapter.notifyDataSetChanged();
                    ((LinePageIndicator) shouye_banner.findViewById(R.id.indicator)).setRealCount(mDataBanner.size());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 轮播
    private void autoScroll() {
        // The runnable advances the pager by one page every DURATION_SCROLL ms and reposts itself
        // each time; while isDestroy is true it skips only the advance.
        bannerPage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advancing past a page needs no wraparound here, since BannerAdapter maps every
                // position back onto a real banner by modulo.
                int item = bannerPage.getCurrentItem()+1;
                if (!isDestroy) {
                    bannerPage.setCurrentItem(item);
                }
                bannerPage.postDelayed(this, DURATION_SCROLL);
            }
        }, DURATION_SCROLL);
    }


    private void initShouyeFreeData() {
    }

    /**
     * initUser runs first so account and token are set before any request is sent.
     */
    private void initUI() {
        initUser();
        tv_main_city = (TextView)view.findViewById(R.id.tv_main_city);
        tv_main_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CityLocationActivity.class));
            }
        });
        ImageView relative_kefu = (ImageView) view.findViewById(R.id.img_kefu);
        relative_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping call uses ACTION_CALL, which dials directly and needs the CALL_PHONE
                // permission.
                new AlertDialog.Builder(getContext()).setMessage("0100-1234567").setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        String number="01001234567";
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        initTopXuanFu();
    }

    private void initTopXuanFu() {
        // These lookups run before the header bar is inflated, so the shared ids resolve to the
        // pinned bar. initShouYeXuanfuUI later reassigns the tv_shouye_* fields to the header
        // copy, while textTabs keeps the pinned views.
        top_xuanfu = (LinearLayout) view.findViewById(R.id.top_xuanfu);
        RelativeLayout relative_shouye_type = (RelativeLayout) view.findViewById(R.id.relative_shouye_type);
        RelativeLayout relative_shouye_city = (RelativeLayout) view.findViewById(R.id.relative_shouye_city);
        RelativeLayout relative_shouye_style = (RelativeLayout) view.findViewById(R.id.relative_shouye_style);
        tv_shouye_type = (TextView) view.findViewById(R.id.tv_shouye_type);
        tv_shouye_city = (TextView) view.findViewById(R.id.tv_shouye_city);
        tv_shouye_style = (TextView) view.findViewById(R.id.tv_shouye_style);
        textTabs = new TextView[3];
        textTabs[0] = tv_shouye_type;
        textTabs[1] = tv_shouye_city;
        textTabs[2] = tv_shouye_style;
        imageTabs = new ImageView[3];
        imageTabs[0] = ((ImageView) view.findViewById(R.id.img_shouye_type));
        imageTabs[1] = ((ImageView) view.findViewById(R.id.img_shouye_city));
        imageTabs[2] = ((ImageView) view.findViewById(R.id.img_shouye_style));
        relative_shouye_type.setOnClickListener(this);
        relative_shouye_city.setOnClickListener(this);
        relative_shouye_style.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Refreshes the city label on every resume, showing the "城市" placeholder when no city is
       // stored.
       String cityName = Preferences.getCityName();
        Log.e("HomeFragment","getCityName="+cityName);
        if(TextUtils.isEmpty(cityName)){
            tv_main_city.setText("城市");
        }else {
            tv_main_city.setText(cityName);
        }

        isDestroy = false;
        // Re-reading the user and rebuilding the shortcuts lets a login or role change made
        // elsewhere update the bid shortcut; the click listeners are replaced each time.
        initUser();
        initShouYeFreeUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * 类型、城市、风格选项的点击
     */
    @Override
    public void onClick(View v) {
        // Each tab refetches the choices, but the request is asynchronous, so the popup opens with
        // whatever its list holds at that moment.
        switch (v.getId()) {
            case R.id.relative_shouye_type:
                index = 0;
                initTypeData();
                showPopupWindow(v,mDataType,typeId);
                break;
            case R.id.relative_shouye_city:
                index = 1;
                initTypeData();
                showPopupWindow(v,mDataCity,cityId);
                break;
            case R.id.relative_shouye_style:
                index = 2;
                initTypeData();
                showPopupWindow(v,mDataStyle,styleId);
                break;
        }

        // Moves the highlight on both bars: with currentTabIndex 0 and a tap on city, the type
        // tabs are cleared, the city tabs selected and currentTabIndex becomes 1.
        textTabs[currentTabIndex].setSelected(false);
        imageTabs[currentTabIndex].setSelected(false);
        textTopTabs[currentTabIndex].setSelected(false);
        imageTopTabs[currentTabIndex].setSelected(false);
        textTabs[index].setSelected(true);
        imageTabs[index].setSelected(true);
        textTopTabs[index].setSelected(true);
        imageTopTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Toggles isDown; when isDown was true it clears tabs and highlights the given index,
     * otherwise it only clears tabs.
     */
    private void openWindows(int index) {
        if (isDown) {
            isDown = !isDown;
            for (int i = 0; i < 2; i++) {
                textTabs[i].setSelected(false);
                imageTabs[i].setSelected(false);
            }
            textTabs[index].setSelected(true);
            imageTabs[index].setSelected(true);
        } else {
            isDown = isDown ? false : true;
            for (int i = 0; i < 2; i++) {
                textTabs[i].setSelected(false);
                imageTabs[i].setSelected(false);
            }
        }
    }

    /**
     * listview上拉和下拉的回调
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The layout is kept so the async callbacks can finish this gesture.
            mPullToRefreshLayout = pullToRefreshLayout;
            Log.e("MyListener", "MyListener");
            // Pull-down reloads banners, filter choices and the list from page 0.
            mPage = 0;
            isPullDown = true;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            mPullToRefreshLayout = pullToRefreshLayout;
            // Load-more also goes through initData, so banners and filter choices are refetched
            // along with the next list page.
            mPage++;
            isPullDown = false;
            initData();
        }

    }

    /**
     * listview的适配器
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Row count covers only the case items; the three header rows are added by the ListView
         * itself.
         */
        @Override
        public int getCount() {
            return mDataJianShan.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = inflater.inflate(R.layout.item_shouye_jianshan, null);
           final ImageView img_shouye_jianshan= (ImageView) layout.findViewById(R.id.img_shouye_jianshan);
            // ListView wraps this adapter when headers exist and subtracts them, so position
            // indexes mDataJianShan directly.
            final ShouYeJianShan shouYeJianShan = mDataJianShan.get(position);
            String imageUrl = shouYeJianShan.getImage();
            UILUtils.displayImageNoAnim(imageUrl,img_shouye_jianshan);
            // Tapping a case image opens its detail screen with the item's id.
            img_shouye_jianshan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = shouYeJianShan.getId();
                    Intent intent = new Intent(getContext(),QD_JianShanActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            });
            return layout;
        }
    }

    /**
     * banner页的适配器
     */
    class BannerAdapter extends FragmentPagerAdapter {

        public BannerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps the virtual position onto a real banner: with 2 banners position 5 shows index
            // 1. The pager only asks for items when getCount is above 0, which requires at least
            // one banner.
            int i = position % mDataBanner.size();
            ShouyeBanner shouyeBanner = mDataBanner.get(i);
            String image = shouyeBanner.getImage();
            String bannerurl = shouyeBanner.getBannerurl();
            // Each page gets its own fragment built from the banner's image and link.
            return new ShouYe_BannerImage_Fragment(image, bannerurl);
        }

        @Override
        public int getCount() {
            return mDataBanner.size() * MAX_BANNER_COUTER;
        }
    }


    /**
     * Holds the list reference passed in, so it shows the current contents of that list; each row
     * shows the choice's cat_name.
     */
    class PopAdapter extends BaseAdapter{
        private List<ShouyeType> mDataPop;

        public PopAdapter(List<ShouyeType> choices) {
            this.mDataPop= choices;
        }

        @Override
        public int getCount() {
            return mDataPop.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = inflater.inflate(R.layout.item_shouye_text, null);
            TextView tv_shouye = (TextView) layout.findViewById(R.id.tv_shouye);
            ShouyeType shouyeType = mDataPop.get(position);
            String cat_name = shouyeType.getCat_name();
            tv_shouye.setText(cat_name);

            return layout;
        }
    }


}
