/*
 * Home screen fragment. On creation it binds its views, shows the swipe-refresh spinner and starts
 * location updates. After a 2000 ms delay it loads the banner images and two server lists
 * (packages and school articles) over HTTP POST. Taps on the banner, the lists and the shortcuts
 * open other activities, passing the shown city name and its index in the server's area list. The
 * location callback fetches that area list, selects the matching city and stops updates. The city
 * picker result updates the same text and index. The user role, parsed from stored user info JSON,
 * sets the bid button label and decides which bid screen it opens after a profile check.
 */
package com.nortezo.qqddapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.CityListActivity;
import com.nortezo.qqddapp.activity.CompaniesActivity;
import com.nortezo.qqddapp.activity.H5Activity;
import com.nortezo.qqddapp.activity.QD_ShouyeBannerActivity;
import com.nortezo.qqddapp.activity.StyleListActivity;
import com.nortezo.qqddapp.activity.TaocanListActivity;
import com.nortezo.qqddapp.activity.XuetangDetailActivity;
import com.nortezo.qqddapp.activity.ZhuangxiuCaseActivity;
import com.nortezo.qqddapp.activity.ZhuangxiuXuetangActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidYiActivity;
import com.nortezo.qqddapp.adapter.HomeTaocanAdapter;
import com.nortezo.qqddapp.adapter.HomeXuetangAdapter;
import com.nortezo.qqddapp.editview.UILImageLoader;
import com.nortezo.qqddapp.model.AreaBean;
import com.nortezo.qqddapp.model.HomeBean;
import com.nortezo.qqddapp.model.Qd_First;
import com.nortezo.qqddapp.model.ShouyeBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class HomeFragment extends Fragment implements View.OnClickListener, NimLocationManager.NimLocationListener {

    //控件
    private View mView;
    private Banner banner;
    private TextView tv_find_gongren;
    private TextView tv_free_xueyuan;
    private TextView tv_free_fabiao;
    private TextView tv_free_duobao;
    private TextView tv_xuetang_more;

    private LinearLayout ll_baojia;
    private LinearLayout ll_sheji;


    private ListView lv_zhuangxiu_case;
    private LinearLayout ll_zhuangxiu_taocan;
    private TextView tv_taocan_more;
    private TextView tv_main_city;
    private LinearLayout ll_home;
    private SwipeRefreshLayout srl_refresh;
    private ListView lv_zhuangxiu_xuetang;
    private RelativeLayout rl_taocan_more;
    private RelativeLayout rl_xuetang_more;
    private ImageView iv_service;


    //Bean实体类
    private List<ShouyeBanner> mDataBanner = new ArrayList<>();
    /**
     * Replaced wholesale by each successful design response; the item click listeners read from
     * these fields, and the adapters are rebuilt from the same lists at the same moment, so a
     * tapped row index matches the list shown.
     */
    private List<HomeBean.DatasBean.PackageListBean> mZxListBeen = new ArrayList<>();
    private List<HomeBean.DatasBean.XtListBean> mXtListBean = new ArrayList<>();
    /**
     * Area names from the company_area response. onActivityResult looks up the picked city here,
     * so before a location fix has been handled this list is empty and indexOf returns -1.
     */
    private List<String> cityNames = new ArrayList<>();
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * initData stores an empty string here when nothing is stored, so the banner request always
     * carries both credential parameters; initUserInfo overwrites them without that substitution.
     */
    private String token;
    private String account;

    /**
     * Created in initLocation. onLocationChanged deactivates it after the first 200 area response,
     * and onDestroy deactivates it again in case no such response arrived.
     */
    private NimLocationManager locationManager = null;
    /**
     * Index of the shown city in cityNames, sent as the "position" extra to the company and
     * package lists. It stays 0 until a location match or a picker result sets it, and a picked
     * city missing from cityNames makes it -1.
     */
    private int position = 0;
    /**
     * Role code from stored user info. "0" and "1" choose the bid label and screen; null means the
     * user info was absent, unparsable or had a false result, and the bid button then opens login.
     */
    private String role;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: initViews must run first, because autoRefresh and
        // initEvents use the views it looks up and it also parses role before the label is chosen.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        autoRefresh();
        initEvents();
        initLocation();

        return mView;
    }

    private void initLocation() {
        // When no location has been stored yet, sets the shared first-location flag on Qd_First
        // before updates start.
        if (Preferences.getQdLocation() == null) {
            Qd_First.qd_First_Location = true;
        }
        // This fragment is the listener, so each location fix arrives in onLocationChanged.
        locationManager = new NimLocationManager(getActivity(), this);
        locationManager.activate();
    }

    private void initViews() {
        // Role is parsed before the views are bound. A JSON error or a false "result" leaves role
        // null, so the bid label keeps its layout text.
        String qdUserInfo = Preferences.getQdUserInfo();
        if (qdUserInfo != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(qdUserInfo);
                boolean result = jsonObject.getBoolean("result");
                String info = jsonObject.getString("info");
                if (result) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    role = datas.getString("role");
                }
            } catch (JSONException e) {
            }

        }

        rl_taocan_more = (RelativeLayout) mView.findViewById(R.id.rl_taocan_more);
        rl_xuetang_more = (RelativeLayout) mView.findViewById(R.id.rl_xuetang_more);
        ll_home = (LinearLayout) mView.findViewById(R.id.ll_home);
        iv_service = (ImageView) mView.findViewById(R.id.iv_service);
        srl_refresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_refresh);
        banner = (Banner) mView.findViewById(R.id.banner);
        tv_find_gongren = (TextView) mView.findViewById(R.id.tv_find_gongren);
        tv_free_fabiao = (TextView) mView.findViewById(R.id.tv_free_fabiao);
        tv_free_xueyuan = (TextView) mView.findViewById(R.id.tv_free_xueyuan);
        tv_free_duobao = (TextView) mView.findViewById(R.id.tv_free_duobao);
        tv_xuetang_more = (TextView) mView.findViewById(R.id.tv_xuetang_more);
        lv_zhuangxiu_case = (ListView) mView.findViewById(R.id.lv_zhuangxiu_case);
        lv_zhuangxiu_xuetang = (ListView) mView.findViewById(R.id.lv_zhuangxiu_xuetang);
        ll_baojia = (LinearLayout) mView.findViewById(R.id.ll_baojia);
        ll_sheji = (LinearLayout) mView.findViewById(R.id.ll_sheji);
        ll_zhuangxiu_taocan = (LinearLayout) mView.findViewById(R.id.ll_zhuangxiu_taocan);
        tv_taocan_more = (TextView) mView.findViewById(R.id.tv_taocan_more);
        tv_main_city = (TextView) mView.findViewById(R.id.tv_main_city);
        // Role "0" shows one bid label and "1" the other; any other value leaves the label from
        // the layout.
        if (role != null) {
            if (role.equals("0")) {
                tv_free_fabiao.setText("发标");
            } else if (role.equals("1")) {
                tv_free_fabiao.setText("竟标");
            }
        }
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        //通知其在测量其自身,这里的测量主要是在实际MeasureSpec
        srl_refresh.measure(0, 0);
        // 调用SwipeRefreshLayout的setRefreshing(boolean isRefreshing)
        // 此方法一旦被调用, 刷新视图将会被展示,
        // 如果传递参数true, 则它将在刷新过程中保持可见;
        // 如果传递参数false, 则隐藏刷新视图
        srl_refresh.setRefreshing(true);
        // Loading is deferred 2000 ms after the spinner appears; the getActivity check skips it if
        // the fragment has been detached in the meantime. The spinner is hidden as soon as the
        // requests are sent, not when their responses arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                initData();
                srl_refresh.setRefreshing(false);
            }
        }, 2000);

    }

    //给方法添加监听事件
    private void initEvents() {

        //tv_city
        tv_main_city.setOnClickListener(this);
        // Every view registered here routes to onClick, which dispatches on the view id.
        rl_taocan_more.setOnClickListener(this);
        iv_service.setOnClickListener(this);
        //免费学员
        tv_free_xueyuan.setOnClickListener(this);
        //找好工人
        tv_find_gongren.setOnClickListener(this);
        //免费发标
        tv_free_fabiao.setOnClickListener(this);
        //免费夺宝
        tv_free_duobao.setOnClickListener(this);
        //学堂栏目更多
        rl_xuetang_more.setOnClickListener(this);
        ll_baojia.setOnClickListener(this);
        ll_sheji.setOnClickListener(this);
        ll_zhuangxiu_taocan.setOnClickListener(this);
        // Pull-to-refresh repeats the same delayed load as autoRefresh, so both paths fetch the
        // banner and both lists again.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        initData();
                        srl_refresh.setRefreshing(false);

                    }
                }, 2000);
            }
        });
    }

    private void initData() {
        // Credentials are reread from Preferences on every refresh. Then the banner and design
        // requests are fired; they run independently and may complete in either order.
        account = Preferences.getUserAccount();
        if (account == null) {
            account = "";
        }
        token = Preferences.getUserToken();
        if (token == null) {
            token = "";
        }
        initBannerData();
        initZhuangxiuData();
    }

    /**
     * 装修案例
     */
    private void initZhuangxiuData() {
        Map<String, String> map = new HashMap<>();
        // The design request sends only the app marker, with no account or token.
        map.put("qqddapp", "app");

        HTTPUtils.post("https://app.decor.example/shop/index.php?act=qqdd_design&op=index", map, new VolleyListener() {
            // Network errors are ignored here, so the previously loaded lists stay on screen.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String response) {
                // Responses arriving after the fragment has detached are dropped, because building
                // the adapters needs the activity.
                if (response == null || getActivity() == null)
                    return;
                HomeBean homeBean = GsonUtils.parseJSON(response, HomeBean.class);
                // A result of 200 replaces both lists and rebuilds the adapters; any other code
                // shows the server's info text as a short toast.
                if (homeBean.getResult() == 200) {
                    mZxListBeen = homeBean.getDatas().getPackage_list();
                    mXtListBean = homeBean.getDatas().getXt_list();
                    initZhuangxiu();
                } else {
                    Toast.makeText(getContext(), homeBean.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initZhuangxiu() {

        // New adapters are built on each successful load. Item clicks are bound to the current
        // lists, and each ListView is then sized to its full content.
        HomeTaocanAdapter homeTaocanAdapter = new HomeTaocanAdapter(getActivity(), mZxListBeen);
        HomeXuetangAdapter homeXuetangAdapter = new HomeXuetangAdapter(getActivity(), mXtListBean);
        lv_zhuangxiu_case.setAdapter(homeTaocanAdapter);
        lv_zhuangxiu_xuetang.setAdapter(homeXuetangAdapter);
        lv_zhuangxiu_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), StyleListActivity.class);
                // Opens the style list for the tapped package, identified by its package_id.
                intent.putExtra("package_id", mZxListBeen.get(i).getPackage_id());
                startActivity(intent);
            }
        });

        lv_zhuangxiu_xuetang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), XuetangDetailActivity.class);
                // Opens the article detail for the tapped school item by its id.
                intent.putExtra("id", mXtListBean.get(i).getId());
                startActivity(intent);
            }
        });

        // The heights are set after the adapters are attached, so the measurement sees the new
        // rows. Each ListView then shows all its rows at once instead of scrolling inside the
        // page.
        setListViewHeightBasedOnChildren(lv_zhuangxiu_case);
        setListViewHeightBasedOnChildren(lv_zhuangxiu_xuetang);
    }


    /**
     * 请求广告页数据
     */
    private void initBannerData() {
        Map<String, String> params = new HashMap<>();
        // Sends the account and token, possibly empty strings, together with the app marker.
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");

        HTTPUtils.post("https://app.decor.example/shop/index.php?act=qqdd_banner", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("广告页数据请求失败", "返回数据=");
            }

            @Override
            public void onResponse(String response) {
                Log.e("广告页数据请求成功", "返回数据=" + response);
                if (getActivity() == null) return;
                JSONArray jsonArray = null;
                try {
                    // The response must be a JSON array whose first element is itself the array of
                    // banner objects, for example [[{...},{...}]]. Each object is turned back into
                    // text and parsed by Gson into a ShouyeBanner.
                    jsonArray = new JSONArray(response);
                    JSONArray banners = jsonArray.getJSONArray(0);
                    // Cleared before refilling, so repeated refreshes replace the banners instead
                    // of appending to them.
                    mDataBanner.clear();
                    for (int i = 0; i < banners.length(); i++) {
                        JSONObject jsonObject = banners.getJSONObject(i);
                        ShouyeBanner shouyeBanner = GsonUtils.parseJSON(jsonObject.toString(), ShouyeBanner.class);
                        mDataBanner.add(shouyeBanner);
                        initBanner();
                    }
                } catch (JSONException e) {
                    // Malformed JSON stops parsing; mDataBanner keeps whatever items were added
                    // before the error.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化Banner数据
     */
    private void initBanner() {
        //Banner图片点击事件,携带url跳转web页面
        //Banner图片集合
        List<String> imges = new ArrayList<>();
        // Image addresses are collected in the same order as mDataBanner, so a click position
        // indexes the matching banner.
        for (ShouyeBanner shouyeBanner : mDataBanner) {
            imges.add(shouyeBanner.getImage());
        }

        banner.setImages(imges)
                .setImageLoader(new UILImageLoader())
                .start();

        // The click position maps back into mDataBanner to get the web address passed as
        // "bannerurl".
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), QD_ShouyeBannerActivity.class);
                intent.putExtra("bannerurl", mDataBanner.get(position).getBannerurl());
                startActivity(intent);
            }
        });

    }


    /**
     * Home点击事件进行处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; ids not listed reach default and do nothing.
        switch (view.getId()) {

            case R.id.iv_service:
                showConsultPopup();
                break;
            /**
             * 选择城市
             */
            case R.id.tv_main_city:
                // Request code 1; the picked city comes back in onActivityResult under the
                // "city_name" extra.
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                intent.putExtra("city_name", tv_main_city.getText());
                startActivityForResult(intent, 1);
                break;
            /**
             * 免费学员
             */
            case R.id.tv_free_xueyuan:
                startActivity(new Intent(getActivity(), ZhuangxiuXuetangActivity.class));
                break;
            /**
             * 找好工人
             */
            case R.id.tv_find_gongren:
                // Passes the shown city and its index in cityNames so the company list can open on
                // that area.
                Intent companiesIntent = new Intent(getActivity(), CompaniesActivity.class);
                companiesIntent.putExtra("city_name", tv_main_city.getText());
                companiesIntent.putExtra("position", position);
                startActivity(companiesIntent);
                break;

            /**
             * 免费发标
             */
            case R.id.tv_free_fabiao:
                // Without a role the user is sent to login with a custom transition. With role "0"
                // or "1", the matching bid screen opens only after initUserInfo confirms a real
                // name; any other role does nothing.
                if (role == null) {
                    LoginActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                } else {
                    if (role.equals("0")) {
                        initUserInfo(QD_MyBidJiaActivity.class);
                    } else if (role.equals("1")) {
                        initUserInfo(QD_MyBidYiActivity.class);
                    }
                }
                break;
            /**
             * 免费夺宝
             */
            case R.id.tv_free_duobao:
                // Reuses the banner web activity, but with a fixed page address instead of one
                // taken from a banner.
                Intent duobaoIntent = new Intent(getActivity(), QD_ShouyeBannerActivity.class);
                duobaoIntent.putExtra("bannerurl", "https://app.decor.example/shop/templates/default/anxin/index.php");
                startActivity(duobaoIntent);
                break;
            /**
             * 选择免费量房
             */
            case R.id.ll_baojia:
                // The H5 screen picks its page from the EXTRA_KEY text; this button and the design
                // button differ only in that text.
                Intent quoteIntent = new Intent(NimApplication.getContext(), H5Activity.class);
                quoteIntent.putExtra("EXTRA_KEY", "免费量房");
                startActivity(quoteIntent);
                break;
            /**
             * 设计效果图
             */
            case R.id.ll_sheji:

                Intent designIntent = new Intent(NimApplication.getContext(), H5Activity.class);
                designIntent.putExtra("EXTRA_KEY", "免费设计");
                startActivity(designIntent);
                break;
            /**
             * 看案例效果
             */
            case R.id.ll_zhuangxiu_taocan:
                startActivity(new Intent(getActivity(), ZhuangxiuCaseActivity.class));
                break;

            /**
             * 套餐更多
             */
            case R.id.rl_taocan_more:
                // Like the company list, the package list receives the shown city and its index.
                Intent taocanIntent = new Intent(getActivity(), TaocanListActivity.class);
                taocanIntent.putExtra("city_name", tv_main_city.getText());
                taocanIntent.putExtra("position", position);
                startActivity(taocanIntent);
                break;
            /**
             * 学堂更多
             */
            case R.id.rl_xuetang_more:
                startActivity(new Intent(getActivity(), ZhuangxiuXuetangActivity.class));
                break;

            default:
                break;

        }
    }

    /**
     * 获取用户信息
     */
    private void initUserInfo(final Class activityClass) {
        // Checks the member profile before opening activityClass. The server's datas object must
        // carry member_truename; the text "null" marks a missing name and shows a blocking dialog
        // that leads to profile settings instead.
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");

        HTTPUtils.post("https://app.decor.example/index.php?act=qqdd_application&op=member_information", params, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "获取用户信息返回" + response);
                // The progress dialog is dismissed on both the success and the error path, before
                // the detached check, so it closes whatever the outcome.
                DialogMaker.dismissProgressDialog();
                if (getActivity() == null) return;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    // datas is read as a string and parsed again, so when result is true it must
                    // hold a JSON object text.
                    String datas = jsonObject.getString("datas");
                    Log.e(TAG, "成功:" + info);
                    if (result) {
                        JSONObject datasObject = new JSONObject(datas);
                        String member_truename = datasObject.getString("member_truename");
                        if (member_truename != null) {
                            // A JSON null read through getString comes back as the text "null", so
                            // this comparison, which ignores case, catches a missing real name.
                            if (member_truename.equalsIgnoreCase("null")) {
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                View title = inflater.inflate(R.layout.layout_title, null);
                                TextView txtPatient = (TextView) title.findViewById(R.id.txtPatient);
                                txtPatient.setText("请先去完善个人资料");
                                // The dialog cannot be cancelled, so its confirm button is the
                                // only way out; it opens the profile editor for the current
                                // account.
                                new AlertDialog.Builder(getActivity())
                                        .setCustomTitle(title)
                                        .setCancelable(false)
                                        .setMessage("填写真实姓名")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UserProfileSettingActivity.start(getActivity(), DemoCache.getAccount());
                                            }
                                        }).show();
                            } else {
                                startActivity(new Intent(NimApplication.getContext(), activityClass));
                            }
                        }
                    } else {
                        //信息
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
     * 显示 客服
     */
    private void showConsultPopup() {
        // Shows a centred confirmation popup over ll_home and dims the activity window to alpha
        // 0.7. Both buttons dismiss the popup and set alpha back to 1; the confirm button then
        // opens the dialer.
        final Window window = getActivity().getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_consult, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvMessage = (TextView) popupView.findViewById(R.id.tv_message);
        tvMessage.setText("电话将会呼叫到示例家装客服中心");
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) popupView.findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);
                //打电话
                Intent intent = new Intent();
                // ACTION_DIAL only fills the number into the dialer and the user places the call,
                // so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String number = "000-0000000";
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });
        // The same attributes object wl is shared with both button listeners, which restore alpha
        // on it before reapplying it to the window.
        popupWindow.showAtLocation(ll_home, Gravity.CENTER, 0, 0);
        wl.alpha = 0.7f;
        window.setAttributes(wl);
    }

    /**
     * 重新计算Listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        // Sums each row's height, measured with unspecified specs, then adds one divider per gap
        // between rows. Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onLocationChanged(final NimLocation location) {
        // Each location fix triggers a fetch of the area list. If the fix's city name equals an
        // entry, that city is shown and its index recorded.
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.decor.example/shop/index.php?act=qqdd_company&op=company_area", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String response) {
                // Null responses are skipped; the location and views are used only once the area
                // list arrives.
                if (response == null) return;
                AreaBean areaBean = GsonUtils.parseJSON(response, AreaBean.class);
                if (areaBean.getResult() == 200) {
                    cityNames = areaBean.getDatas();
                    // The loop does not stop at a match, so if the name appears more than once the
                    // last index wins.
                    for (int i = 0; i < cityNames.size(); i++) {
                        if (location.getCityName().equals(cityNames.get(i))) {
                            tv_main_city.setText(location.getCityName());
                            position = i;
                            Log.e(TAG, "onResponse: " + location.getCityName(), null);
                        }
                    }
                    // Updates stop after the first 200 response, whether or not a city matched.
                    locationManager.deactive();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates that are still running, for example when no area response arrived
        // before the fragment was destroyed.
        locationManager.deactive();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data changes the city. position is looked up in cityNames and is -1
        // when the name is not there, as happens before any area list has loaded.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String cityName = data.getStringExtra("city_name");
                tv_main_city.setText(cityName);
                position = cityNames.indexOf(cityName);
            }
        }
    }
}
