/*
 * Shows a paged, pull-to-refresh list of Bid records fetched by POST, and opens a detail screen
 * when a row is tapped. onCreateView inflates the layout, and initUI wires up the refresh layout,
 * the list and the adapter; onResume then starts one automatic refresh. MyListener sets the page
 * and the pull direction before initData posts the request. Its asynchronous callbacks finish the
 * refresh or load-more animation, replace or extend mData, and notify MyAdapter, which renders the
 * rows from mData. mPage, isPullDown and mPullToRefreshLayout are shared between the listener and
 * those callbacks.
 */
package com.nortezo.qqddapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.bidsystem.QD_ZhaoBiaoDetail_Activity;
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

public class Bid_YiJieShuFragment extends Fragment {


    /**
     * Kept from onCreateView so that MyAdapter.getView can inflate rows later.
     */
    private LayoutInflater inflater;
    private View view;
    private String token;
    private String account;

    /**
     * Rows backing the adapter: cleared and refilled on pull-down, appended to on load-more, and
     * indexed directly by the item click listener.
     */
    private List<Bid> mData = new ArrayList<>();

    private String TAG = "YiJieShuFragment";

    /** 是否下拉的判断 */
    private boolean isPullDown = true;

    /**
     * ptrl is the layout found in initUI. mPullToRefreshLayout is the one handed to the latest
     * refresh callback; it stays null until a pull or the auto refresh first fires, which is why
     * the response handlers check it.
     */
    private PullToRefreshLayout ptrl, mPullToRefreshLayout;
    private ListView mListView;
    private MyAdapter myAdapter;
    /** 项目分页页码 */
    private int mPage = 0;
    /**
     * Starts true, so the first onResume after creation runs one automatic refresh; onResume then
     * sets it false, so later resumes of this instance do not reload.
     */
    public boolean isAuto = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_bid__yi_jie_shu, container, false);
        initUI();
        Log.e(TAG,"onCreateView");
        return view;
    }

    /**
     * ListView数据初始化
     */
    private void initData() {
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("buff", "30");
        // mPage is 0 after a pull-down and grows by one per load-more; its value is taken when the
        // request is built.
        params.put("page", String.valueOf(mPage));
        // The reply arrives asynchronously, and isPullDown is read when a callback runs, so it
        // reflects the latest pull rather than necessarily the one that sent this request.
        HTTPUtils.post("https://api.biddingapp.example/shop/index.php?act=zhaobiao&op=list", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("招标结束请求失败", "error");
                // The animation is finished only if a pull has registered the layout. A failed
                // load-more also steps mPage back so the next load-more asks for the same page:
                // for example, page 2 becomes 3, the request fails, mPage returns to 2, and the
                // retry asks for 3 again.
                if (mPullToRefreshLayout != null) {
                    if (isPullDown) {
                        mPullToRefreshLayout.refreshFinish(1);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(1);
                        mPage--;
                    }
                }
                // Skipped when the fragment is detached, because there is then no Context to show
                // a Toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String s) {
                Log.e("招标结束请求成功", "招标结束请求列表=" + s);
                // A reply that arrives after detaching is ignored entirely, before any view or
                // list is touched.
                if (getContext() == null) {
                    return;
                }
                // The animation is marked as succeeded before parsing, so it also ends when the
                // body turns out to be unusable.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }


                // getBoolean and getString throw JSONException when a key is missing or has the
                // wrong type; control then reaches the catch and mData is left unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    final String info = jsonObject.getString("info");
                    if (result) {
                        String datas = jsonObject.getString("datas");
                        Type type = new TypeToken<ArrayList<Bid>>() {
                        }.getType();
                        List<Bid> data = GsonUtils.parseJSONArray(datas, type);
                        if (data!=null){
                            // Pull-down replaces the list with page 0; load-more appends the new
                            // page after the rows already shown.
                            if (isPullDown) {
                                mData.clear();
                                mData.addAll(data);
                            } else {
                                mData.addAll(data);
                            }
                            myAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getContext(),info,Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // When result is false, the list keeps its current rows.
                        Log.e("当前没有招标结束项目", "info==" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("捕获招标结束失败", "招标结束列表=");

                }
            }
        });
    }

    /**当onCreatView()执行完后会执行onResume()方法*/
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView, and therefore initUI, has run before onResume, so ptrl is already set
        // here.
        if(isAuto){
            ptrl.autoRefresh();
            isAuto= false;
        }

        Log.e(TAG,"onResume");

    }

    /** 初始化控件 */
    private void initUI() {
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listview_friends);
        mListView.setDividerHeight(8);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly, which lines up because getCount returns
                // mData.size(); the constant 2 and the tapped Bid are passed to the detail screen.
                QD_ZhaoBiaoDetail_Activity.startActivity(getContext(),2,mData.get(position));
            }
        });

    }

    /**
     * PullToRefreshLayout上下拉刷新数据回调
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {


        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull-down always restarts at page 0 and marks the reply as a replacement.
            mPullToRefreshLayout = pullToRefreshLayout;
            mPage = 0;
            isPullDown = true;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Load-more advances the page before the request is sent; the error callback undoes
            // this step.
            mPage++;
            isPullDown = false;
            initData();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row inflates the layout and caches its child views in a
            // ViewHolder tag, and a recycled row reuses that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bid_zhaobiaozhong, null);
                viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_address);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_price);
                viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_city);
                viewHolder.tvg_residence = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_residence);
                viewHolder.tv_squaremeter = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_squaremeter);
                viewHolder.tv_workstring = (TextView) convertView.findViewById(R.id.tv_zhaobiaozhong_workstring);
                viewHolder.linearLayout_look_detail = (LinearLayout) convertView.findViewById(R.id.linearLayout_look_detail);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The detail link inside the row layout is hidden on every bind, recycled rows
            // included.
            viewHolder.linearLayout_look_detail.setVisibility(View.GONE);

            Bid bid = mData.get(position);

            String minmoney = bid.getMinmoney();
            String maxmoney = bid.getMaxmoney();
            // The price label has three cases, checked in order. An empty minimum gives the fixed
            // lower label even if a maximum exists; otherwise an empty maximum gives the upper
            // label; otherwise a range is shown, so 5000 and 8000 become 5000-8000元.
            if (TextUtils.isEmpty(minmoney)){
                viewHolder.tv_price.setText("3000元以下");
            }else if (TextUtils.isEmpty(maxmoney)){
                viewHolder.tv_price.setText("100000元以上");
            }else {
                viewHolder.tv_price.setText(minmoney + "-" + maxmoney + "元");
            }
            viewHolder.tv_address.setText(bid.getAddress());
            viewHolder.tv_city.setText(bid.getArea_name());
            // The area value is shown with a square-meter suffix appended.
            viewHolder.tv_squaremeter.setText(bid.getArea() + "㎡");
            viewHolder.tv_workstring.setText(bid.getType());
            viewHolder.tvg_residence.setText(bid.getResidence());

            return convertView;
        }


    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_address,tv_price,tv_city,tvg_residence,tv_squaremeter,tv_workstring;
        LinearLayout linearLayout_look_detail;

    }
}
