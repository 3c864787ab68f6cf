/*
 * Shows a list of nearby users for one work category, fetched from the shop server by latitude and
 * longitude and paged through a pull-to-refresh layout. The coordinates come from one of two
 * places: a one-shot location fix, taken only by the first instance created while the shared
 * Qd_First flag is set, or the JSON location saved in Preferences. Pull-down and load-more both
 * set isPullDown and then go through initLocationData and post_nearby; the response handler
 * replaces or extends mData and closes the matching spinner. A local broadcast registered in
 * onStart, or a return from the location screen, starts an automatic refresh. Tapping a row
 * fetches that member's details before opening the detail screen.
 */
package com.nortezo.qqddapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileActivity;
import com.netease.nim.demo.location.helper.NimLocationManager;
import com.netease.nim.demo.location.model.NimLocation;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_DetailActivity;
import com.nortezo.qqddapp.model.Qd_First;
import com.nortezo.qqddapp.model.User;
import com.nortezo.qqddapp.model.UserData;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.UILUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 附近的人
 */

public class QD_Nearby_Fragment extends Fragment {
    private ListView mListView;
    private MyAdapter listAdpapter;
    private LayoutInflater mInflater;
    private View view;

    /**
     * Rows shown by MyAdapter: replaced on a successful pull-down, appended to on load-more, and
     * cleared when the server reports a false result.
     */
    private ArrayList<User> mData = new ArrayList<User>();
    /**
     * Created and registered at most once per instance in onStart; onDestroy unregisters it.
     */
    private MyBroadcastReceiver receiver;

    private static final String TAG = "qqddapp";

    /**
     * Static so another screen can set it; the next onStart of this fragment clears it and asks
     * the refresh layout to refresh once.
     */
    public static boolean isLocationBack = false;
    /**
     * Work categories sent as the work parameter; position selects the entry, so it must be
     * between 0 and 6.
     */
    private String[] workString = new String[]{"设计", "泥水", "木工", "油漆", "水电", "项目经理", "综合"};

    //定位
    private double latitude; //纬度
    private double longitude;//经度
    // 位置
    private String addressInfo;
    private String userAccount;
    private String token;
    private String qdLocation;
    /**
     * Created only on the first-location path and null otherwise, hence the null checks before
     * activate and deactive.
     */
    private NimLocationManager locationManager = null;
    /**
     * The layout passed to the latest MyListener callback; it stays null until one arrives, so a
     * request driven by the location fix closes no spinner.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Found in initUI; it gets the MyListener and is the target of every autoRefresh call.
     */
    private PullToRefreshLayout ptrl;
    /**
     * True means the next response replaces the list and requests page 0; false means it appends
     * and requests the following page.
     */
    private boolean isPullDown = true;
    /**
     * Number of the last page appended; reset to 0 on each successful refresh.
     */
    private int mPage = 0;
    //位置
    private int position;

    public QD_Nearby_Fragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so position
     * falls back to 0, the first work category.
     */
    @SuppressLint("ValidFragment")
    public QD_Nearby_Fragment(int position) {
        this.position = position;
    }

    /**
     * initUI runs first because it sets the token, account, list and adapter that post_nearby's
     * response handler uses. The first instance created while Qd_First.qd_First_Location is true
     * clears the flag and activates a live location fix. Every later instance reads the saved
     * location instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        if (Qd_First.qd_First_Location) {
            Qd_First.qd_First_Location = false;
            initLocation();
            if (locationManager != null) {
                locationManager.activate();
            }
        } else {
            initLocationData();
        }

    }

    /**
     * Loads coordinates from the saved location JSON and posts the nearby query. If the JSON fails
     * to parse, latitude and longitude keep their previous values (0.0 if never set) and the
     * request is still sent. With nothing saved, no request is made and only the pending spinner
     * is closed, with code 1 rather than SUCCEED.
     */
    private void initLocationData() {
        String qdLocation = Preferences.getQdLocation();
        if (qdLocation != null) {
            try {
                JSONObject jsonObject = new JSONObject(qdLocation);
                latitude = jsonObject.getDouble("latitude");
                longitude = jsonObject.getDouble("longitude");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            post_nearby();
        } else if (mPullToRefreshLayout != null) {
            if (isPullDown) mPullToRefreshLayout.refreshFinish(1);
            else mPullToRefreshLayout.loadmoreFinish(1);
        }
    }

    /**
     * Builds the query from the current coordinates, the account, the token and the work category
     * chosen by position, with a fixed distance of 100, then posts it to one of two endpoints.
     */
    private void post_nearby() {
        if (!TextUtils.isEmpty(latitude + "") && !TextUtils.isEmpty(longitude + "")) {

            Map<String, String> params = new HashMap<>();
            params.put("latitude", latitude + "");
            params.put("longitude", longitude + "");
            params.put("member_name", userAccount);
            params.put("token", token);
            params.put("work", workString[position]);
            params.put("qqddapp", "app");
            params.put("distance", "100");
            // A pull-down sends page 0. A load-more sends mPage + 1, and mPage only advances when
            // that page arrives, so a failed load-more asks for the same number again. Example:
            // after a refresh mPage is 0; the next load-more sends 1 and on success sets mPage to
            // 1; the one after sends 2.
            params.put("page", String.valueOf(isPullDown ? 0 : mPage + 1));
            Log.e("页数", "mPage=" + mPage);
            // Area IDs are added only when the first-level ID is saved; the second and third are
            // put as they are, even if null.
            String firstAreaId = Preferences.getFirstAreaId();
            String secondAreaId = Preferences.getSecondAreaId();
            String thirdAreaId = Preferences.getThirdAreaId();
            if (firstAreaId != null) {
                params.put("member_provinceid", firstAreaId);
                params.put("member_cityid", secondAreaId);
                params.put("member_areaid", thirdAreaId);
            }
            Log.e("firstAreaId==" + firstAreaId + "secondAreaId==" + secondAreaId, "thirdAreaId==" + thirdAreaId);
            String url = "";
            // A null or empty stored account selects the logged-out endpoint; any other account
            // selects the member endpoint.
            if (userAccount == null || userAccount.equals("")) {
                url = "https://app.shop.example/shop/index.php?act=qqdd_appfujin";
            } else {
                url = "https://app.shop.example/shop/index.php?act=qqdd_application&op=nearby_people";
            }

            Log.e("附近的人返回", "url=" + url);
            HTTPUtils.post(url, params, new VolleyListener() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "附近的人返回:" + (position + 1) + response);
                    // The spinner is closed as succeeded as soon as any response arrives, before
                    // its body is checked.
                    if (isPullDown) {
                        if (mPullToRefreshLayout != null)
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        if (mPullToRefreshLayout != null)
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing result, info or datas key throws JSONException, which is
                        // caught below with the spinner already closed.
                        boolean result = jsonObject.getBoolean("result");
                        String info = jsonObject.getString("info");
                        String datas = jsonObject.getString("datas");
                        if (result) {
                            Log.e(TAG, "成功:" + info);
                            // The anonymous TypeToken subclass keeps the generic ArrayList<User>
                            // type available at runtime for Gson.
                            Type type = new TypeToken<ArrayList<User>>() {
                            }.getType();
                            List<User> data = GsonUtils.parseJSONArray(datas, type);
                            if (data != null) {
                                // Pull-down resets the page count and replaces the contents;
                                // load-more advances the page and appends.
                                if (isPullDown) {
                                    mPage = 0;
                                    mData.clear();
                                    mData.addAll(data);
                                } else {
                                    mPage++;
                                    mData.addAll(data);
                                }
                                listAdpapter.notifyDataSetChanged();
                            } else {
                                // A successful result whose datas does not parse into a list
                                // leaves mData unchanged and shows the server's info text.
                                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A false result empties the list whether this was a refresh or a
                            // load-more.
                            mData.clear();
                            listAdpapter.notifyDataSetChanged();
                            Log.e(TAG, "失败:" + info);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the list and page count stay unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "附近的人请求失败:" + (position + 1));
                    // Network errors close the pending spinner with code 1 and also dismiss any
                    // progress dialog left open.
                    if (mPullToRefreshLayout != null) {
                        if (isPullDown) mPullToRefreshLayout.refreshFinish(1);
                        else mPullToRefreshLayout.loadmoreFinish(1);
                    }
                    DialogMaker.dismissProgressDialog();
                }


            });
        }
    }

    /**
     * Creates a temporary MapView only to configure its UI settings; failures there are logged and
     * ignored. The listener then stores the coordinates and address from the fix, posts the nearby
     * query and deactivates the manager.
     */
    private void initLocation() {
        try {
            MapView mapView = new MapView(NimApplication.getContext());
            AMap amap = mapView.getMap();
            UiSettings uiSettings = amap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationManager = new NimLocationManager(NimApplication.getContext(), new NimLocationManager.NimLocationListener() {
            @Override
            public void onLocationChanged(NimLocation location) {
                Log.e(TAG, "定位" + location.getLatitude() + "+" + location.getLongitude() + location.getAddrStr());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                addressInfo = location.getAddrStr();
                post_nearby();
                if (locationManager != null) {
                    locationManager.deactive();
                }
            }
        });
    }

    /**
     * Rereads userAccount on every start, so a login made elsewhere changes the endpoint of the
     * next request; the token is read only in initUI. The isLocationBack check can use ptrl
     * because onActivityCreated, which runs initUI, comes before onStart.
     */
    @Override
    public void onStart() {
        Log.e("附近的人", "onStart()");
        super.onStart();
        userAccount = Preferences.getUserAccount();
        //定位界面返回时
        if (isLocationBack) {
            isLocationBack = false;
            ptrl.autoRefresh();
        }
        //注册广播接收者（只注册一次，onDestroy 注销）
        if (receiver != null) return;
        // The early return above keeps repeated onStart calls from registering a second receiver.
        // The action matches the broadcast QD_SearchFragment sends when its tab becomes visible.
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qqddapp.broadcast.nearby");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * Unregisters through LocalBroadcastManager, the same manager used for registration in
     * onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("附近的人", "onDestroy()");
        //注销广播接收者
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The inflater is kept for the adapter's row views, and view is searched later by initUI.
        view = inflater.inflate(R.layout.fragment_qd_nearby, container, false);
        Log.e("附近的人", "onCreateView()");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("附近的人", "onResume()");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("附近的人", "onPause()");
    }

    /**
     * Reads the account, token and saved location from Preferences, resets to pull-down mode, and
     * wires up the refresh listener, adapter and row clicks. It must run after onCreateView
     * because it searches view.
     */
    private void initUI() {
        userAccount = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        qdLocation = Preferences.getQdLocation();
        isPullDown = true;
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.nearby_refresh_view));
        ptrl.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listView_qd_nearby);
        listAdpapter = new MyAdapter();
        mListView.setAdapter(listAdpapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores taps while the list is empty; the tapped row's member
                // name is sent to the member detail endpoint.
                if (mData.size() > 0) {
                    final User user = mData.get(position);
                    String name = user.getMember_name();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("member_name", userAccount);
                    params.put("name", name);
                    params.put("token", token);
                    params.put("qqddapp", "app");
                    HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_application&op=member_exhibition", params, new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "获取附近的人详细信息返回:" + response);
                            // The response may arrive after the fragment is detached, and without
                            // an activity nothing can be started.
                            if (getActivity() == null) return;
                            // Logged-out users are sent to login instead of seeing details, even
                            // though the request has already been made.
                            if (userAccount != null && !userAccount.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean result = jsonObject.getBoolean("result");
                                    String info = jsonObject.getString("info");
                                    String datas = jsonObject.getString("datas");
                                    if (result) {
                                        Log.e(TAG, "成功:" + info);
                                        // datas is parsed into UserData and passed whole to
                                        // QD_DetailActivity; a null parse opens nothing.
                                        UserData userData = GsonUtils.parseJSON(datas, UserData.class);
                                        if (userData != null) {
                                            String member_name = userData.getMember_name();
                                            boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(member_name);
                                            if (isFriend) {
                                                startActivity(new Intent(getActivity(), QD_DetailActivity.class).putExtra("UserData", userData));
                                            } else {
                                                startActivity(new Intent(getActivity(), QD_DetailActivity.class).putExtra("UserData", userData));
                                            }
                                        }
                                    } else {
                                        Log.e(TAG, "失败:" + info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LoginActivity.start(getContext());
                                getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "获取附近的人详细信息请求失败");
                        }

                    });
                }
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView img_icon;
        TextView member_name;
        TextView add_friend;
        TextView graded;
        TextView member_about;
        TextView member_examine;
    }

    /**
     * Both callbacks record the layout so the response handler can close its spinner, then set the
     * mode and reload the location. A refresh also asks the IM SDK to refetch profiles for all
     * friend accounts and ignores the outcome.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            mPullToRefreshLayout = pullToRefreshLayout;
            isPullDown = true;
            initLocationData();
            /*刷新通讯录*/
            List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            mPullToRefreshLayout = pullToRefreshLayout;
            isPullDown = false;
            initLocationData();
        }

    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates and caches child views only for new rows; recycled rows reuse the holder stored
         * in their tag. Each field is set on every call so recycled rows carry no stale values.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_listview_user, null);
                viewHolder.img_icon = ((ImageView) convertView.findViewById(R.id.img_nearby_user));
                viewHolder.member_name = ((TextView) convertView.findViewById(R.id.tv_nearby_name));
                viewHolder.add_friend = ((TextView) convertView.findViewById(R.id.tv_nearby_add));
                viewHolder.graded = ((TextView) convertView.findViewById(R.id.tv_listview_user_graded));
                viewHolder.member_about = ((TextView) convertView.findViewById(R.id.tv_nearby_tv_intro));
                viewHolder.member_examine = ((TextView) convertView.findViewById(R.id.tv_nearby_examine));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final User user = mData.get(position);
            String nickName = user.getNickName();
            String member_avatar = user.getMember_avatar();
            // Icon priority: the URL GetIconUrl builds from the member name, then member_avatar,
            // then the UI kit's default icon.
            String iconUrl = GetIconUrl.getIconUrl(user.getMember_name());
            if (!org.apache.http.util.TextUtils.isEmpty(iconUrl)) {
                UILUtils.displayImageNoAnim(iconUrl, viewHolder.img_icon);
            } else {
                if (member_avatar != null) {
                    UILUtils.displayImageNoAnim(member_avatar, viewHolder.img_icon);
                } else {
                    viewHolder.img_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
                }
            }
            final String member_name = user.getMember_name();
            // nickName is shown when present; otherwise the IM cache display name for the member
            // account is used.
            String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(member_name);
            if (nickName != null) {
                viewHolder.member_name.setText(nickName);
            } else {
                viewHolder.member_name.setText(user_member_name);
            }
            // Three codes get a status label; any other value clears the text.
            String examine = user.getExamine();
            if (examine.equals("10")) {
                viewHolder.member_examine.setText("审核中");
            } else if (examine.equals("20")) {
                viewHolder.member_examine.setText("已审核");
            } else if (examine.equals("40")) {
                viewHolder.member_examine.setText("已认证");
            } else {
                viewHolder.member_examine.setText("");
            }
            //评分设定
            float avgGrade = 3;
            // The shown score is the grade rounded to one decimal plus 3, capped at 5, or 3 when
            // no grade is given. Example: "1.26" gives round(12.6) = 13, then 1.3, then 4.3; "2.5"
            // gives 5.5, which is capped to 5. A non-numeric grade makes parseFloat throw
            // NumberFormatException.
            if (user.getGrade() != null) {
                float grade = Float.parseFloat(user.getGrade());
                float rounded = ((float) Math.round(grade * 10)) / 10;
                avgGrade = (rounded + 3);
                if (avgGrade >= 5) {
                    avgGrade = 5;
                }
            }
            viewHolder.graded.setText("评分：" + avgGrade);

            if (user.getMember_about() != null) {
                viewHolder.member_about.setText(user.getMember_about());
            } else {
                viewHolder.member_about.setText("当前暂无简介");
            }
            boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(member_name);
            if (isFriend) {
                viewHolder.add_friend.setText("聊天");
                viewHolder.add_friend.setVisibility(View.GONE);

            } else {
                //判断是否为currentUser自己：
                if (userAccount != null && userAccount.equals(member_name)) {
                    viewHolder.add_friend.setVisibility(View.GONE);
                } else {
                    viewHolder.add_friend.setText("添加");
                    viewHolder.add_friend.setVisibility(View.GONE);
                }
            }
            // Friendship is checked again at click time, so a friend added since the row was bound
            // opens a chat rather than the profile.
            viewHolder.add_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果已经是好友，直接开始聊天界面，否则跳转到用户信息界面
                    if (NIMClient.getService(FriendService.class).isMyFriend(member_name)) {
                        SessionHelper.startP2PSession(getActivity(), member_name);
                    } else {
                        UserProfileActivity.start(getActivity(), member_name);
                    }
                }
            });
            return convertView;
        }
    }

    //定义内部广播接收类：
    class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * On the nearby action, switches to pull-down mode and asks ptrl to refresh; other actions
         * are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.qqddapp.broadcast.nearby":
                    isPullDown = true;
                    ptrl.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}
