/*
 * Shows the signed-in user's bids for one status at a time, in a pull-to-refresh list with paging.
 * onCreate runs initUI, which reads the token and account and wires the tabs, list and refresh
 * listener. It then runs initData, which posts the status (bidStyle) and page (mPage) to the
 * server. The response callback either replaces or extends mData, depending on isPullDown, and
 * redraws through MyAdapter. MyListener and onTabClicked only change the shared fields mPage,
 * isPullDown and bidStyle before a new request, so those fields must be set before initData runs.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.bid.Bid;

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
 * 我的竞标
 */
public class QD_MyBidActivity extends TActionBarActivity {
    private ListView mListView;
    /**
     * Backing list for MyAdapter and the item-click handler; the response callback replaces it on
     * refresh and appends to it on load-more.
     */
    private List<Bid> mData = new ArrayList<Bid>();
    private MyAdapter myAdapter;
    private int index;
    // 当前竞标状态的position
    private int currentTabIndex;
    private Button[] mTabs;
    private Fragment[] fragments;
    private PullToRefreshLayout ptrl;
    /**
     * Zero-based page sent as "page"; it is reset to 0 on refresh, incremented on load-more, and
     * decremented again if that load-more request fails.
     */
    private int mPage = 0;
    /**
     * Status code sent as "bid"; "1" matches the first tab, which is selected by default.
     */
    private String bidStyle = "1";
    /**
     * Layout handed in by MyListener; it stays null for the first request from onCreate, so that
     * request has no refresh or load-more to finish.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * True for a refresh (replace the list) and false for load-more (append); it also picks which
     * finish call the callbacks make.
     */
    private boolean isPullDown = true;
   private String token;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_bid);
        setTitle("我的竞标");
        // initUI must come first, because it sets account, token and myAdapter, which initData and
        // its callback use.
        initUI();
        initData();
    }

    private void initData() {
        final Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("bid", bidStyle);
        params.put("page", String.valueOf(mPage));
        Log.e("我的竞标参数", "bid=" + bidStyle + "分页=" + mPage);
        HTTPUtils.post("https://api.bidding.example/shop/index.php?act=zhaobiao&op=showlistb", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e("我的竞标请求成功", "返回数据=" + response);
                // Finish the pending gesture before parsing, so the spinner stops even when the
                // body is not valid JSON.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException if "result" or "info" is
                    // missing, which ends in the catch below.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result) {
                        String datas = jsonObject.getString("datas");
                        Type type = new TypeToken<ArrayList<Bid>>() {
                        }.getType();
                        List<Bid> data = GsonUtils.parseJSONArray(datas, type);
                        if (data != null) {
                            // A refresh swaps in the new page, while load-more appends it; for
                            // example, after pages 0 and 1 the list holds both pages in that
                            // order.
                            if (isPullDown) {
                                mData.clear();
                                mData.addAll(data);
                            } else {
                                mData.addAll(data);
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // A false result clears the list only on refresh, so a status with no bids
                        // shows an empty list, while a failed load-more keeps the rows already
                        // shown.
                        if (isPullDown) {
                            mData.clear();
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parsing failure lands here and shows this same toast, whatever went
                    // wrong.
                    Toast.makeText(QD_MyBidActivity.this, "全部数据加载完成", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("我的竞标请求失败", "error");
                if (mPullToRefreshLayout != null) {
                    if (isPullDown) {
                        mPullToRefreshLayout.refreshFinish(1);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(1);
                        // Undo the increment from onLoadMore so the next load-more asks for the
                        // same page again; for example, if page 2 fails, mPage goes back to 1 and
                        // the next pull asks for page 2.
                        mPage--;
                    }
                }
                Toast.makeText(QD_MyBidActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initUI() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener());
        // Credentials are read once here, and initData sends them with every request.
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.btn_mybid_jingbiaozhong);
        mTabs[1] = (Button) findViewById(R.id.btn_mybid_yizhongbiao);
        mTabs[2] = (Button) findViewById(R.id.btn_mybid_yiJieShu);

        // 默认选中第一个按键
        mTabs[0].setSelected(true);
        mListView = (ListView) findViewById(R.id.listview_friends);
        mListView.setDividerHeight(4);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly, which holds while the list shows mData
                // unchanged.
                QD_BidingDetailActivity.startActivity(QD_MyBidActivity.this,6,mData.get(position));
            }
        });
    }

    /**
     * button点击事件
     *
     * @param view 被点击的按键
     */
    public void onTabClicked(View view) {
        // An id that is not listed leaves index and bidStyle as they were.
        switch (view.getId()) {
            case R.id.btn_mybid_jingbiaozhong:
                index = 0;
                bidStyle = "1";
                break;
            case R.id.btn_mybid_yizhongbiao:
                index = 1;
                bidStyle = "30";
                break;
            case R.id.btn_mybid_yiJieShu:
                index = 2;
                bidStyle = "20";
                break;
        }
        // Reload only when the tab actually changes, so tapping the selected tab does not refetch.
        // bidStyle is already updated, so the triggered request uses the new status.
        if (currentTabIndex != index) {
            ptrl.autoRefresh();
        }
        // Deselect the old tab before selecting the new one; when both are the same tab, the
        // button ends up selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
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
            ViewHolder viewHolder;
            // Inflate and look up the views only for a new row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_bid_zhaobiaozhong, null);
                viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_address);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_price);
                viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_city);
                viewHolder.tvg_residence = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_residence);
                viewHolder.tv_squaremeter = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_squaremeter);
                viewHolder.tv_workstring = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_workstring);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Bid bid = mData.get(position);
            String minmoney = bid.getMinmoney();
            String maxmoney = bid.getMaxmoney();
            // For the price label, an empty minimum shows the lowest band whatever the maximum is,
            // and a minimum with no maximum shows the highest band. Otherwise the label shows the
            // range; for example, "5000" and "8000" give "5000-8000元".
            if (TextUtils.isEmpty(minmoney)) {
                viewHolder.tv_price.setText("3000元以下");
            } else if (TextUtils.isEmpty(maxmoney)) {
                viewHolder.tv_price.setText("100000元以上");
            } else {
                viewHolder.tv_price.setText(minmoney + "-" + maxmoney + "元");
            }
            viewHolder.tv_address.setText(bid.getAddress());
            viewHolder.tv_city.setText(bid.getArea_name());
            viewHolder.tv_squaremeter.setText(bid.getArea() + "㎡");
            viewHolder.tv_workstring.setText(bid.getType());
            viewHolder.tvg_residence.setText(bid.getResidence());
            return convertView;
        }
    }

    /**
     * Caches a row's text views so getView skips repeated findViewById calls on recycled rows.
     */
    private class ViewHolder {
        TextView tv_address;
        TextView tv_price;
        TextView tv_city;
        TextView tv_workstring;
        TextView tv_squaremeter;
        TextView tvg_residence;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            mPullToRefreshLayout = pullToRefreshLayout;
            // A refresh restarts at page 0 and replaces the list.
            mPage = 0;
            isPullDown = true;
            initData();


        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            mPullToRefreshLayout = pullToRefreshLayout;
            // Load-more asks for the next page and appends it to the list.
            mPage++;
            isPullDown = false;
            initData();
        }

    }
}
