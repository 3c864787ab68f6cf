/*
 * Shows the bidders for one bid in a pull-to-refresh list that the server returns page by page.
 * The launching screen passes a mode key and a serialized Bid. onCreate reads them, wires the list
 * and the refresh listener, then fetches page 0. Pull-down and pull-up both call initData again
 * after setting mPage and isPullDown, and the response callback uses that flag to replace or
 * append to mData, which backs MyAdapter. In mode 3 each row gets a choose button that hands the
 * bidder's member id and display name back to the caller through setResult and closes the screen.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.bid.Bid;
import com.nortezo.qqddapp.model.bid.Bidperson;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.UILUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_BidUser_Activity extends TActionBarActivity {

    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Mode from the caller: 3 shows the per-row choose button and every other value hides it. It
     * is -1 when the extra is absent.
     */
    private int key;
    private Bid bidingData;
    private String account;
    private String token;
    private ListView mListView;
    /**
     * Zero-based page sent to the server. It is reset to 0 on pull-down, incremented on pull-up,
     * and decremented again if that load fails.
     */
    private int mPage = 0;
    private MyAdapter myAdapter;
    /**
     * Rows shown by MyAdapter. A successful refresh replaces them and a load-more appends to them.
     */
    private List<Bidperson> mData = new ArrayList<>();
    private PullToRefreshLayout ptrl;
    /**
     * Set by MyListener before each request and read in the response callbacks to tell a refresh
     * from a load-more. It starts true so the first load replaces the list.
     */
    private boolean isPullDown = true;
    /**
     * Only assigned inside MyListener, so it is still null during the first load from onCreate,
     * and the null checks in the callbacks skip the finish calls then.
     */
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__bid_user_);

        // parseIntent must run first and initUI before initData, because initData reads bidingData
        // from the intent and the account and token that initUI loads from preferences.
        parseIntent();
        setTitle("竞标人");
        initUI();
        initData();
    }

    private void initData() {
        final String id = bidingData.getId();
        //请求竞标人列表数据
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("page", String.valueOf(mPage));
        params.put("id", id);
        Log.e("请求参数", "分页=" + mPage + "id=" + id);
        // Posts the account, token, page and bid id. Both callbacks first close whichever refresh
        // indicator started the request.
        HTTPUtils.post("https://api.bidservice.example/shop/index.php?act=zhaobiao&op=showlist", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                Log.e("竞标人列表请求成功", "返回信息=" + s);
                if(isPullDown){
                    if (null != mPullToRefreshLayout) {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }else{
                    if (null != mPullToRefreshLayout) {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result) {
                        String datas = jsonObject.getString("datas");
                        // The "datas" field is parsed as a JSON array of Bidperson. A null parse
                        // result leaves the list untouched.
                        Type type = new TypeToken<ArrayList<Bidperson>>() {
                        }.getType();
                        List<Bidperson> data = GsonUtils.parseJSONArray(datas, type);
                        if (data != null) {
                            //下拉刷新时先清空数据
                            if(isPullDown){
                                mData.clear();
                                mData.addAll(data);
                            }else{
                                mData.addAll(data);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // When the result is false, a refresh empties the list but a load-more
                        // keeps what is shown. The server's info text is shown in both cases.
                        if (isPullDown) {
                            mData.clear();
                        }
                        myAdapter.notifyDataSetChanged();
                        Toast.makeText(QD_BidUser_Activity.this, info, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed. The indicator was already closed above, so
                    // the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("竞标人列表请求失败", "error");
                if (mPullToRefreshLayout != null) {
                    if (isPullDown) {
                        mPullToRefreshLayout.refreshFinish(1);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(1);
                        // Undoes the increment from onLoadMore so the next pull-up asks for the
                        // same page again. A failed refresh needs no rollback because it always
                        // uses page 0.
                        mPage--;
                    }
                }
                Toast.makeText(QD_BidUser_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void parseIntent() {
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        bidingData = (Bid) getIntent().getSerializableExtra(EXTRA_DATA);
    }

    public static final int REQUEST_CODE = 9999;

    /**
     * Starts this screen for a result under REQUEST_CODE, so context must be an Activity. On
     * choose, the caller receives RESULT_OK with the RESULT_DATA_MEMBER_ID and
     * RESULT_DATA_MEMBER_NAME extras.
     */
    public static final void startActivity(Context context, int key, Bid data) {
        Intent intent = new Intent();
        intent.setClass(context, QD_BidUser_Activity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    private void initUI() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener());
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        mListView = (ListView) findViewById(R.id.listview_friends);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the member name of the tapped row from mData by list position and opens
                // that user's profile.
                final String account = mData.get(position).getMemberName();
                if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
                    UserProfileActivity.start(QD_BidUser_Activity.this, account);
                } else {
                    UserProfileActivity.start(QD_BidUser_Activity.this, account);
                }
            }
        });
    }

    /**
     * Each callback stores the layout it was given so the response callbacks can close that
     * layout's indicator.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            //下拉加载数据
            mPullToRefreshLayout = pullToRefreshLayout;
            mPage = 0;
            isPullDown = true;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            //上拉加载更多
            mPullToRefreshLayout = pullToRefreshLayout;
            mPage++;
            isPullDown = false;
            initData();

        }
    }

    /**
     * Row views are looked up once per inflated row and kept as that row's tag.
     */
    private class ViewHolder {
        ImageView img_icon;
        TextView member_name;
        TextView member_about;
        TextView graded;
        TextView member_examine;
        TextView choice_people;
        TextView work;
        TextView experience;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_listview_bid_user, null);
                viewHolder. img_icon = (ImageView) convertView.findViewById(R.id.img_bid_user);
                viewHolder.member_name = (TextView) convertView.findViewById(R.id.tv_bid_user_name);
                viewHolder.choice_people = (TextView) convertView.findViewById(R.id.tv_bid_user_choice);
                viewHolder.graded = (TextView) convertView.findViewById(R.id.tv_listview_user_graded);
                viewHolder.member_examine = (TextView) convertView.findViewById(R.id.tv_nearby_examine);
                viewHolder.work = (TextView) convertView.findViewById(R.id.tv_bid_user_work);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (key == 3) {
                viewHolder.choice_people.setVisibility(View.VISIBLE);
            } else if (key == 4) {
                viewHolder.choice_people.setVisibility(View.GONE);
            } else {
                viewHolder.choice_people.setVisibility(View.GONE);
            }
            Bidperson bidperson = mData.get(position);
            final String memberName = bidperson.getMemberName();
            // Uses the avatar URL for the member name when one exists. Otherwise it shows the
            // default icon from the NIM user info provider.
            String iconUrl = GetIconUrl.getIconUrl(memberName);
            if (!TextUtils.isEmpty(iconUrl)) {
                UILUtils.displayImageNoAnim(iconUrl, viewHolder.img_icon);
            } else {
                viewHolder.img_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
            }

            // Shows the NIM display name for the member name. The same text is handed back to the
            // caller on choose.
            final String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(memberName);
            viewHolder.member_name.setText(user_member_name);
            String grade = bidperson.getGrade();
            // The grade is shown to one decimal, capped at 5.0, and shows 3.0 when the server
            // sends none. For example "4.26" becomes 42.6, rounds to 43 and shows 4.3, while
            // "5.74" becomes 5.7 and is capped to 5.0.
            float gradeForServer = 3.0f;
            if (grade != null) {
                gradeForServer = Float.parseFloat(grade);
                gradeForServer = (float) (Math.round(gradeForServer * 10)) / 10;
                if (gradeForServer >= 5.0f) {
                    gradeForServer = 5.0f;
                }
            }
            viewHolder.graded.setText("评分:" + gradeForServer);
            String examine = bidperson.getExamine();
            // Review status codes 10, 20 and 40 map to labels. Any other code clears the text so a
            // recycled row shows no stale label.
            if (examine.equals("10")) {
                viewHolder.member_examine.setText("审核中");
            } else if (examine.equals("20")) {
                viewHolder.member_examine.setText("已审核");

            } else if (examine.equals("40")) {
                viewHolder.member_examine.setText("已认证");
            } else {
                viewHolder.member_examine.setText("");
            }
            String memberAbout = bidperson.getMemberAbout();
            if (memberAbout != null) {
               viewHolder.work.setText(memberAbout+".");
            } else {
                viewHolder.work.setText("当前暂无简介");
            }
            final String memberId = bidperson.getMemberId();
            // A new listener is set on each bind so that the captured memberId and display name
            // match the row currently shown.
            viewHolder.choice_people.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_DATA_MEMBER_ID,memberId);
                    intent.putExtra(RESULT_DATA_MEMBER_NAME,user_member_name);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            return convertView;
        }

    }

    public final static String RESULT_DATA_MEMBER_ID = "RESULT_DATA_MEMBER_ID";
    public final static String RESULT_DATA_MEMBER_NAME = "RESULT_DATA_MEMBER_NAME";
}
