/*
 * Shows a list of decoration packages that can be filtered by city, price band and search keyword,
 * and pages through results as the user scrolls. The filter fields (cityName, prices, title, page)
 * are shared state: the city and price pop-ups, the search result and the load-more callback each
 * change some of them and then post the same form to the package-list endpoint. initData and
 * getResult rebuild the adapter from page 0, while onLoadMoreRequested appends to it. Tapping a
 * package opens StyleListActivity with its package_id.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.adapter.CityAdapter;
import com.nortezo.qqddapp.adapter.CompanyFilterAdapter;
import com.nortezo.qqddapp.adapter.TaocanListAdapter;
import com.nortezo.qqddapp.editview.DividerItemDecoration;
import com.nortezo.qqddapp.model.AreaBean;
import com.nortezo.qqddapp.model.TaocanListBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class TaocanListActivity extends TActionBarActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Price choices, in the order shown in the pop-up; orderPosition indexes this array, and the
     * click handler matches these exact strings to pick the prices value.
     */
    private String[] orderList = {"所有价格", "1000-2000元", "2000-3000元", "超过3000元"};
    private TextView tv_locationCity;//地点选择
    private TextView tv_order;//排序选择
    private RecyclerView rv_taocan;
    private LinearLayout ll_company_filter;//排序选择条
    private PopupWindow locateWindow;//地区
    private PopupWindow orderWindow;//排序
    private CompanyFilterAdapter orderAdapter;//排序适配器
    private TaocanListAdapter taocanListAdapter;//套餐适配器
    private TaocanListBean listBean;//套餐列表数据

    /**
     * Index into the city grid, used only to pre-check the current city when the grid reopens; it
     * starts from the launching intent's "position" extra.
     */
    private int cityPosition = 0;//地点选择位置
    private int orderPosition = 0;//排序选择位置
    private String cityName = "";//地点选择名字
    /**
     * Zero-based page number sent with every list request; each new filter or search sets it back
     * to 0, and load-more increments it before asking.
     */
    private int page = 0;//页码
    /**
     * Lower price bound sent as "prices"; an empty string sends no bound.
     */
    private String prices = "";
    /**
     * Search keyword sent as "title"; it is set only from the search result and is cleared
     * whenever the city or price filter changes.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan_list);
        initViews();
        initData();
        initEvent();
    }

    private void initViews() {
        setTitle("装修套餐");
        // The launching screen supplies the starting city; this value is also the fallback that
        // getResult restores when a search finds nothing.
        cityName = getIntent().getStringExtra("city_name");
        cityPosition = getIntent().getIntExtra("position", 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);//ActionBar显示自定义的布局
        actionBar.setDisplayShowTitleEnabled(true);//显示ActionBar的Title
        View view = LayoutInflater.from(this).inflate(R.layout.titlebar_right_search, null);
        ImageView searchIcon = (ImageView) view.findViewById(R.id.iv_search);//搜索按钮
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        tv_locationCity = (TextView) findViewById(R.id.tv_locationCity);//地点选择
        tv_order = (TextView) findViewById(R.id.tv_order);//排序选择
        rv_taocan = (RecyclerView) findViewById(R.id.rv_taocan);//套餐列表
        ll_company_filter = (LinearLayout) findViewById(R.id.ll_company_filter);//排序选择栏

        rv_taocan.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_taocan.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv_taocan.setHasFixedSize(true);

        tv_locationCity.setText(cityName);
        // Both filter pop-ups are closed first so neither is left open over the search screen; the
        // keyword comes back through onActivityResult.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locateWindow != null && locateWindow.isShowing()) {
                    tv_locationCity.setSelected(false);
                    locateWindow.dismiss();
                }

                if (orderWindow != null && orderWindow.isShowing()) {
                    tv_order.setSelected(false);
                    orderWindow.dismiss();
                }
                Intent intent = new Intent(TaocanListActivity.this, SearchActivity.class);
                intent.putExtra("isTaocan", true);
                startActivityForResult(intent, 0x02);
            }
        });
    }

    private void initEvent() {
        tv_locationCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state of the label mirrors whether its pop-up is open, so a second
                // tap closes the pop-up instead of opening a new one.
                if (locateWindow != null && locateWindow.isShowing()) {
                    tv_locationCity.setSelected(false);
                    locateWindow.dismiss();
                } else {
                    tv_locationCity.setSelected(true);
                    // The city list is fetched again each time, and the pop-up is built only after
                    // the response arrives.
                    getArea();
                }
            }
        });

        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderWindow != null && orderWindow.isShowing()) {
                    tv_order.setSelected(false);
                    orderWindow.dismiss();
                } else {
                    tv_order.setSelected(true);
                    getPrices();
                }
            }
        });
    }

    /**
     * Loads the city list and, on result 200, builds a fresh grid pop-up below the filter bar with
     * the current cityPosition checked. A null body does nothing, and any other result shows the
     * server's info text.
     */
    private void getArea(){
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_company&op=company_area", map, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                if(s != null){
                    final AreaBean areaBean = GsonUtils.parseJSON(s, AreaBean.class);
                    if(areaBean.getResult() == 200) {
                        // Only one filter pop-up is open at a time: the price pop-up is closed
                        // before the city pop-up appears.
                        if (orderWindow != null && orderWindow.isShowing()) {
                            tv_order.setSelected(false);
                            orderWindow.dismiss();
                        }
                        View view = getLayoutInflater().inflate(R.layout.popupwindow_case, null, false);
                        locateWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        locateWindow.setBackgroundDrawable(new BitmapDrawable());
                        locateWindow.setTouchable(true);
                        View maskView = view.findViewById(R.id.ll_mask);
                        maskView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (locateWindow != null && locateWindow.isShowing()) {
                                    tv_locationCity.setSelected(false);
                                    locateWindow.dismiss();
                                }
                            }
                        });

                        GridView rv_locate = (GridView) view.findViewById(R.id.type_or_style);
                        final CityAdapter locateAdapter = new CityAdapter(TaocanListActivity.this, areaBean.getDatas());//地点适配器
                        locateAdapter.setCheckItem(cityPosition);
                        rv_locate.setAdapter(locateAdapter);

                        rv_locate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Choosing a city drops the keyword and restarts at page 0 but
                                // keeps the price filter, then reloads through initData.
                                page = 0;
                                title = "";
                                cityPosition = position;
                                locateWindow.dismiss();
                                tv_locationCity.setSelected(false);
                                cityName = areaBean.getDatas().get(position);
                                tv_locationCity.setText(cityName);
                                initData();
                            }
                        });

                        locateWindow.showAsDropDown(ll_company_filter);
                    }else{
                        Toast.makeText(TaocanListActivity.this, areaBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * 获取排序
     */
    private void getPrices() {
        // Builds the price pop-up without a request, since its choices come from orderList, and
        // closes the city pop-up first.
        if (locateWindow != null && locateWindow.isShowing()) {
            locateWindow.dismiss();
            tv_locationCity.setSelected(false);
        }
        View view = getLayoutInflater().inflate(R.layout.popup_company, null, false);
        orderWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderWindow.setBackgroundDrawable(new BitmapDrawable());
        orderWindow.setTouchable(true);
        View maskView = view.findViewById(R.id.ll_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderWindow != null && orderWindow.isShowing()) {
                    tv_order.setSelected(false);
                    orderWindow.dismiss();
                }
            }
        });

        ListView rv_order = (ListView) view.findViewById(R.id.rv_companies_filter);
        orderAdapter = new CompanyFilterAdapter(this, Arrays.asList(orderList));
        orderAdapter.setCheckItemPosition(orderPosition);
        rv_order.setAdapter(orderAdapter);

        rv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                title = "";
                page = 0;
                orderPosition = position;
                tv_order.setText(orderList[position]);
                orderWindow.dismiss();
                tv_order.setSelected(false);
                // Maps the chosen label to a lower bound: for example "2000-3000元" sets prices to
                // "2000", and the first entry sets it to empty. The keyword is cleared and page is
                // set to 0 before the reload.
                if("所有价格".equals(orderList[position])){
                    prices = "";
                }else if ("1000-2000元".equals(orderList[position])){
                    prices = "1000";
                }else if ("2000-3000元".equals(orderList[position])){
                    prices = "2000";
                }else if ("超过3000元".equals(orderList[position])){
                    prices = "3000";
                }
                initData();
            }
        });
        orderWindow.showAsDropDown(ll_company_filter);
    }

    /**
     * Posts the current filters and, on result 200, replaces the list with a new adapter holding
     * that response's items, so any earlier pages are discarded. The activity registers as the
     * load-more listener on each new adapter.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("page", String.valueOf(page));
        map.put("city", cityName);
        map.put("prices", prices);
        map.put("title", title);
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_package&op=get_package_list", map, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    listBean = GsonUtils.parseJSON(s, TaocanListBean.class);
                    if(listBean.getResult() == 200) {
                        taocanListAdapter = new TaocanListAdapter(listBean.getDatas());
                        taocanListAdapter.setOnLoadMoreListener(TaocanListActivity.this);
                        rv_taocan.setAdapter(taocanListAdapter);
                        taocanListAdapter.notifyDataSetChanged();
                        taocanListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(TaocanListActivity.this, StyleListActivity.class);
                                // The package id is read from the listBean field, which holds this
                                // first-page response; load-more parses into its own local
                                // variable and leaves the field unchanged.
                                intent.putExtra("package_id", listBean.getDatas().get(position).getPackage_id());
                                startActivity(intent);
                            }
                        });
                    }else{
                        Toast.makeText(TaocanListActivity.this, listBean.getInfo(), Toast.LENGTH_SHORT).show();
                        // the adapter does not exist yet if the very first load fails
                        if (taocanListAdapter != null) {
                            taocanListAdapter.setNewData(null);
                            taocanListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Same request as initData, used after a search. On failure it drops keyword and price,
     * restores the launch city and asks again when that changes the request.
     */
    private void getResult(){
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("page", String.valueOf(page));
        map.put("city", cityName);
        map.put("prices", prices);
        map.put("title", title);

        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_package&op=get_package_list", map, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    listBean = GsonUtils.parseJSON(s, TaocanListBean.class);
                    if(listBean.getResult() == 200) {
                        taocanListAdapter = new TaocanListAdapter(listBean.getDatas());
                        taocanListAdapter.setOnLoadMoreListener(TaocanListActivity.this);
                        rv_taocan.setAdapter(taocanListAdapter);
                        taocanListAdapter.notifyDataSetChanged();
                        taocanListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(TaocanListActivity.this, StyleListActivity.class);
                                intent.putExtra("package_id", listBean.getDatas().get(position).getPackage_id());
                                startActivity(intent);
                            }
                        });
                    }else{
                        Toast.makeText(TaocanListActivity.this, "没有找到与"+title+"相关的套餐", Toast.LENGTH_SHORT).show();
                        // Worked case: a search sets title to "x" and cityName to "" while the
                        // launch city is "A". A failure here makes changed true, so the request
                        // repeats with no keyword or price in city "A". If that also fails,
                        // nothing differs from the launch state, changed is false, and the chain
                        // stops.
                        boolean changed = !"".equals(title) || !"".equals(prices) || !TextUtils.equals(cityName, getIntent().getStringExtra("city_name"));
                        title = "";
                        prices = "";
                        // Resets to the launch city and calls getResult again, only when that
                        // changes the request, so a failing launch city is not asked again.
                        cityName = getIntent().getStringExtra("city_name");
                        tv_locationCity.setText(cityName);
                        cityPosition = getIntent().getIntExtra("position", 0);
                        if (changed) {
                            getResult();
                        }
                    }
                }
            }
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so the form asks for the next page after the
        // one already shown.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("page", String.valueOf(page));
        map.put("city", cityName);
        map.put("prices", prices);
        map.put("title", title);
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_package&op=get_package_list", map, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    TaocanListBean listBean = GsonUtils.parseJSON(s, TaocanListBean.class);
                    if(listBean.getResult() == 200){
                        // A 200 result appends items and lets the adapter ask again; any other
                        // result marks the end, so no further load-more requests follow for this
                        // adapter.
                        taocanListAdapter.addData(listBean.getDatas());
                        taocanListAdapter.loadMoreComplete();
                    }else{
                        taocanListAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result that carries data is taken as a search, whatever the request code, and its
        // "company_name" extra becomes the keyword.
        if (resultCode == RESULT_OK && data != null) {
            title = data.getStringExtra("company_name");
            // A search runs nationwide: the city is emptied, the label reads "全国", and the price
            // filter goes back to its first entry before getResult asks from page 0.
            cityName = "";
            prices = "";
            orderPosition = 0;
            tv_order.setText("所有价格");
            page = 0;
            cityPosition = 0;
            tv_locationCity.setText("全国");
            getResult();
        }
    }
}
