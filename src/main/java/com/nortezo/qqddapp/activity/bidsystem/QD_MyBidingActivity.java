/*
 * Shows a paged list of open bids fetched from a server, filtered by work type, space type and a
 * chosen region, and opens a detail screen when a row is tapped. initData posts the current page
 * and filter fields, and its callback either replaces or appends to mData depending on isPullDown.
 * MyListener sets the page, the isPullDown flag and the refresh layout before each fetch, so the
 * callback knows which gesture to finish. The filter bar opens a grid of options backed by mTab,
 * and each tap there or a city result changes a filter field and triggers autoRefresh, which
 * starts a fresh page-0 load.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.CityLocationActivity;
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

public class QD_MyBidingActivity extends TActionBarActivity implements View.OnClickListener {
    private String token, account;
    private GridBidingAdapter gridBidingAdapter;
    private PullToRefreshLayout ptrl;
    private RelativeLayout relative_biding_down;
    private TextView tv_biding_city;
    private TextView tv_biding_workString;
    private TextView tv_biding_style;
    /**
     * Index 0 is the work-type tab and index 1 the space-type tab; openWindows and setcolor rely
     * on this order.
     */
    private ImageView[] imageTabs;
    private TextView[] textTabs;
    private String[] workString = {"全部","全标","设计","泥水","木工","油漆","水电","项目经理","综合"};
    private String[] typeString = {"住宅空间","餐饮空间","办公空间","酒店空间","商业展示","娱乐空间","休闲场所","文化空间","医疗机构","售楼中心","金融机构","运动场所","教育机构","其他"};
    /**
     * The option array the grid is currently showing, either workString or typeString; it is null
     * until a tab is first opened, so the grid shows no items.
     */
    private String[] mTab;
    private boolean img_Down = true;
    /**
     * True while the option grid is hidden; openWindows flips it on each call, so the same tab
     * click alternately opens and closes the grid.
     */
    private boolean isDown = true;
    private List<Bid> mData = new ArrayList<>();
    private ListView mListView;
    private MyAdapter myAdapter;
    /**
     * Used both as the request code for the city picker and as the result code it must return.
     */
    private static final int TO_BIDING =2;
    /**
     * Chooses whether a successful response replaces the list (refresh) or appends to it (load
     * more).
     */
    private boolean isPullDown = true;
    /**
     * Zero-based page sent to the server; it is reset to 0 on refresh and advanced by one on each
     * load more.
     */
    private int mPage = 0;
    /**
     * An empty string in any filter field is sent as is, and setInit restores all of them to
     * empty.
     */
    private String mResidence = "";
    private String mWork = "";
    private String member_provinceid ="";
    private String member_cityid ="";
    private String member_areaid ="";
    /**
     * Holds the layout passed to the last refresh or load-more callback; it stays null for the
     * first load from onCreate, so the response handlers skip finishing a gesture.
     */
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_biding);
        setTitle("我要竞标");
        initUI();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Builds the request from the stored account, token, page and filter fields, so callers must
     * set mPage and isPullDown before calling. Any response first finishes the pending refresh or
     * load-more gesture and only then parses the body.
     */
    private void initData() {
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();
        Map<String, String> params = new HashMap<>();
        params.put("member_name",account);
        params.put("token",token);
        params.put("qqddapp","app");
        params.put("page",String.valueOf(mPage));
        params.put("type",mWork);
        params.put("residence",mResidence);
        params.put("member_provinceid",member_provinceid);
        params.put("member_cityid",member_cityid);
        params.put("member_areaid",member_areaid);
        Log.e("用户规则","分页=" +mPage+"工种="+mWork+"类型=="+mResidence+"省="+member_provinceid+"市"
                +member_cityid+"县="+member_areaid);
        HTTPUtils.post("https://api.example/shop/index.php?act=zhaobiao&op=jingbiao", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e("我要竞标请求成功","竞标列表="+response);
                if (isPullDown){
                    if (mPullToRefreshLayout != null){
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }else {
                    if (mPullToRefreshLayout != null){
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The body must carry a boolean result and a string info; a missing key throws
                    // JSONException, which is only logged, leaving the list unchanged.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result){
                        String datas = jsonObject.getString("datas");
                        Type type = new TypeToken<ArrayList<Bid>>(){}.getType();
                        List<Bid> data = GsonUtils.parseJSONArray(datas,type);
                        // On refresh the parsed page replaces mData, for example a page-0 reply of
                        // 10 bids leaves exactly 10 rows; on load more the rows are appended after
                        // the existing ones.
                        if (data != null){
                            if (isPullDown){
                                mData.clear();
                                mData.addAll(data);
                            }else {
                                mData.addAll(data);
                            }
                                myAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(QD_MyBidingActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // A failed result empties the list only on refresh, so a load more that
                        // finds no further page keeps the rows already shown.
                        if (isPullDown) {
                            mData.clear();
                        }
                        myAdapter.notifyDataSetChanged();
                        Toast.makeText(QD_MyBidingActivity.this, info, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("竞标捕获异常", "竞标");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("我要竞标请求失败", "请求失败");
                // The null check keeps the first load from onCreate, which has no gesture to
                // finish, from dereferencing the layout.
                if (mPullToRefreshLayout != null) {
                    if (isPullDown) {
                        mPullToRefreshLayout.refreshFinish(1);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(1);
                        // Undoes the increment made in onLoadMore, so the next load more asks for
                        // the same page again rather than skipping it.
                        mPage--;
                    }
                }
                Toast.makeText(QD_MyBidingActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the views and listeners; it must run before initData because the response handler
     * calls myAdapter.
     */
    private void initUI() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener());
        RelativeLayout relative_bidding_all = (RelativeLayout) findViewById(R.id.relative_bidding_all);
        RelativeLayout relative_bidding_city = (RelativeLayout) findViewById(R.id.relative_bidding_city);
        RelativeLayout relative_bidding_workString = (RelativeLayout) findViewById(R.id.relative_bidding_workString);
        RelativeLayout relative_bidding_style = (RelativeLayout) findViewById(R.id.relative_bidding_style);
        tv_biding_city = (TextView) findViewById(R.id.tv_biding_city);
        tv_biding_workString = (TextView) findViewById(R.id.tv_biding_workString);
        tv_biding_style = (TextView) findViewById(R.id.tv_biding_style);
        textTabs = new TextView[2];
        textTabs[0] = tv_biding_workString;
        textTabs[1] = tv_biding_style;
        imageTabs = new ImageView[2];
        imageTabs[0] = (ImageView) findViewById(R.id.img_biding_workString);
        imageTabs[1] = (ImageView) findViewById(R.id.img_biding_style);
        GridView gridview = (GridView) findViewById(R.id.gridview_biding_content);
        gridBidingAdapter = new GridBidingAdapter();
        gridview.setAdapter(gridBidingAdapter);
        mListView = (ListView) findViewById(R.id.listview_friends);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        // Opens the detail screen with the bid at the tapped row, so mData must match what the
        // adapter shows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QD_BidingDetailActivity.startActivity(QD_MyBidingActivity.this,5, mData.get(position));
            }
        });
        relative_biding_down = (RelativeLayout) findViewById(R.id.relative_biding_down);
        relative_bidding_city.setOnClickListener(this);
        relative_bidding_workString.setOnClickListener(this);
        relative_bidding_style.setOnClickListener(this);
        relative_bidding_all.setOnClickListener(this);
        // Tapping the open option panel itself toggles it closed again.
        relative_biding_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWindows(3);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Choosing a tab sets mTab before opening the panel and then notifies the grid, so the
        // grid redraws with that tab's options.
        switch (v.getId()) {
            case R.id.relative_bidding_city:
                setCity();
                break;
            case R.id.relative_bidding_workString:
                mTab = workString;
                openWindows(0);
                gridBidingAdapter.notifyDataSetChanged();
                break;
            case R.id.relative_bidding_style:
                mTab = typeString;
                openWindows(1);
                gridBidingAdapter.notifyDataSetChanged();
                break;
            case R.id.relative_bidding_all:
                setInit();
                break;
        }
    }

    /**
     * Resets the labels and every filter field to empty, then reloads from page 0 through the
     * refresh listener.
     */
    private void setInit() {
        tv_biding_city.setText("距离");
        tv_biding_workString.setText("工种");
        tv_biding_style.setText("类型");
        mResidence = "";
        mWork = "";
        member_provinceid = "";
        member_cityid ="";
        member_areaid ="";
        ptrl.autoRefresh();
    }

    /**
     * Highlights the tab at index and clears the other, but only on the first call, since img_Down
     * is never set back to true.
     */
    private void setcolor(int index) {
        if (img_Down) {
            img_Down = false;
            for (int i = 0; i < 2; i++) {
                textTabs[i].setSelected(false);
                imageTabs[i].setSelected(false);
            }
            textTabs[index].setSelected(true);
            imageTabs[index].setSelected(true);
        }

    }

    /**
     * 城市
     */
    private void setCity() {
        // The extra tells the city picker it was opened from this screen; the chosen place comes
        // back in onActivityResult.
        Intent intent = new Intent(this, CityLocationActivity.class);
        intent.putExtra("ToBiding", true);
        startActivityForResult(intent, TO_BIDING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult","查询竞标返回");
        switch (requestCode) {
            case TO_BIDING:
                // Only a result code equal to TO_BIDING is accepted. The returned label is shown,
                // while the region ids are read from Preferences rather than from the intent.
                if (resultCode == TO_BIDING) {
                    String bid_return = data.getStringExtra("biding_return");
                    tv_biding_city.setText(bid_return);
                    member_provinceid =Preferences.getFirstAreaId();
                    member_cityid =Preferences.getSecondAreaId();
                    member_areaid =Preferences.getThirdAreaId();
                    ptrl.autoRefresh();
                }
                break;
        }
    }

    /**
     * When the panel is hidden this shows it and selects only the tab at index; when it is shown
     * this hides it and clears both tabs, ignoring index.
     */
    private void openWindows(int index) {
        if (isDown) {
            isDown = !isDown;
            relative_biding_down.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                textTabs[i].setSelected(false);
                imageTabs[i].setSelected(false);
            }
            textTabs[index].setSelected(true);
            imageTabs[index].setSelected(true);
        } else {
            isDown = isDown ? false : true;
            relative_biding_down.setVisibility(View.INVISIBLE);
            for (int i = 0; i < 2; i++) {
                textTabs[i].setSelected(false);
                imageTabs[i].setSelected(false);
            }
        }
    }

    /**
     * Renders the options in mTab as a grid, and each cell's click applies that option as a
     * filter.
     */
    class GridBidingAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_bidding_gridview, null);
                viewHolder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_item_biding_grid);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A new click listener is attached on every bind, so a recycled cell always acts on
            // its current position.
            viewHolder.tv_work_name.setText(mTab[position]);
            viewHolder.tv_work_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        String str = mTab[position];
                        // The option is matched by comparing it with the word at the same index in
                        // each array. typeString is longer than workString, so the length check
                        // keeps a space-type position such as 12 from indexing past workString;
                        // typeString[position] is always in range for work-type positions 0 to 8.
                        if ((workString.length > position) && str.equals(workString[position])){
                            mWork = str;
                            tv_biding_workString.setText(mWork);
                        }
                        if (str.equals(typeString[position])){
                            mResidence = str;
                            tv_biding_style.setText(mResidence);
                        }
                        // The reload starts before the panel closes, and it runs even when neither
                        // filter matched.
                        ptrl.autoRefresh();
                    openWindows(3);
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            // Reports zero items until a tab has set mTab.
            return mTab != null ? mTab.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Shared by both adapters; the grid fills only tv_work_name, and the bid list fills the other
     * fields.
     */
    private class ViewHolder {
        TextView tv_work_name;
        TextView tv_city;
        TextView tv_address;
        TextView tv_squaremeter;
        TextView tvg_residence;
        TextView tv_workstring;
        TextView tv_price;
    }

    /**
     * Shows one row per entry in mData; getItem and getItemId are not used by this screen, which
     * reads mData directly.
     */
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_biding_zhaobiao,null);
                viewHolder.tv_address = ((TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_address));
                viewHolder.tv_price = ((TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_price));
                viewHolder.tv_city = ((TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_city));
                viewHolder.tvg_residence = ((TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_residence));
                viewHolder.tv_squaremeter = ((TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_squaremeter));
                viewHolder.tv_workstring = ((TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_workstring));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Bid bid = mData.get(position);
            String minmoney = bid.getMinmoney();
            String maxmoney = bid.getMaxmoney();
            // An empty minimum shows the below-3000 label and an empty maximum shows the
            // above-100000 label. Otherwise both are joined, so a minimum of 5000 and a maximum of
            // 8000 show as 5000-8000元; when both are empty the minimum check wins.
            if (TextUtils.isEmpty(minmoney)){
                viewHolder.tv_price.setText("3000元以下");
            }else if (TextUtils.isEmpty(maxmoney)){
                viewHolder.tv_price.setText("100000元以上");
            }else {
                viewHolder.tv_price.setText(minmoney+"-"+maxmoney+"元");
            }
            viewHolder.tv_address.setText(bid.getAddress());
            viewHolder.tv_city.setText(bid.getArea_name());
            // The area value is shown with a square-metre suffix, so 120 appears as 120㎡.
            viewHolder.tv_squaremeter.setText(bid.getArea() + "㎡");
            viewHolder.tv_workstring.setText(bid.getType());
            viewHolder.tvg_residence.setText(bid.getResidence());
            return convertView;
        }
    }
    /**
     * Each gesture records its layout and sets the page and mode before initData, so the response
     * finishes the matching gesture.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            mPage = 0;
            isPullDown = true;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // The page advances before the request; onErrorResponse steps it back if the request
            // fails.
            mPage++;
            isPullDown = false;
            initData();
        }
    }
}
