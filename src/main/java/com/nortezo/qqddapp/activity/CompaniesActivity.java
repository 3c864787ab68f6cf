/*
 * Lists decoration companies from the server, filtered by three fields: companyName, cityName and
 * order. Any change to these fields reloads the list through initData, which rebuilds the adapter
 * from the response. Two dropdown popups sit under the filter bar. The city grid is fetched from
 * the server each time it opens, and the sort list uses the fixed orderList labels. Opening one
 * dropdown closes the other, and each label's selected state tracks whether its popup is open. The
 * search icon opens SearchActivity; a returned name resets the city and sort filters. If a query
 * returns nothing, the filters fall back to the values the activity started with.
 */
package com.nortezo.qqddapp.activity;

import android.app.Activity;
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
import com.nortezo.qqddapp.adapter.CompanyAdapter;
import com.nortezo.qqddapp.adapter.CompanyFilterAdapter;
import com.nortezo.qqddapp.editview.DividerItemDecoration;
import com.nortezo.qqddapp.model.AreaBean;
import com.nortezo.qqddapp.model.CompanyBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 装修公司列表页
 */

public class CompaniesActivity extends TActionBarActivity {
    private TextView tv_locationCity;
    private TextView tv_order;
    private RecyclerView rv_companies;
    private CompanyAdapter companyAdapter;
    private PopupWindow orderWindow;
    private PopupWindow locateWindow;
    private CityAdapter locateAdapter;
    private CompanyFilterAdapter orderAdapter;
    /**
     * An empty companyName means no name filter. Picking a city or a sort order clears it, so a
     * search result lasts only until the next filter choice.
     */
    private String companyName = "";
    private String cityName = "";
    /**
     * order holds the value sent to the server, "recommend" or "follow". orderPosition is the
     * matching index into orderList and is used to check the right row when the sort popup
     * reopens.
     */
    private String order = "recommend";
    private String[] orderList = {"推荐优先", "关注优先"};
    /**
     * cityPosition is the index of the chosen city in the server's area list, used to check that
     * cell when the grid reopens. It starts from the "position" extra, defaulting to 0.
     */
    private int cityPosition = 0;
    private int orderPosition = 0;
    private LinearLayout ll_company_filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies);
        initViews();
        initData();
        initEvent();
    }

    private void initViews() {
        setTitle("装修公司");
        ActionBar actionBar = getSupportActionBar();
        // Custom-view and title display are both enabled, so the search icon sits at the right end
        // of the bar beside the title rather than replacing it.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        View customBar = LayoutInflater.from(this).inflate(R.layout.titlebar_right_search, null);
        ImageView ivSearch = (ImageView) customBar.findViewById(R.id.iv_search);
        actionBar.setCustomView(customBar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER | Gravity.END));
        // The "city_name" extra is the starting city and is also the value restored when a query
        // finds no companies.
        cityName = getIntent().getStringExtra("city_name");
        cityPosition=getIntent().getIntExtra("position",0);
        tv_locationCity = (TextView) findViewById(R.id.tv_locationCity);
        tv_order = (TextView) findViewById(R.id.tv_order);
        rv_companies = (RecyclerView) findViewById(R.id.rv_companies);
        ll_company_filter = (LinearLayout) findViewById(R.id.ll_company_filter);
        rv_companies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_companies.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv_companies.setHasFixedSize(true);
        tv_locationCity.setText(cityName);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any open dropdown is closed and its label unselected before the search screen
                // starts.
                if (locateWindow != null && locateWindow.isShowing()) {
                    tv_locationCity.setSelected(false);
                    locateWindow.dismiss();
                }
                if (orderWindow != null && orderWindow.isShowing()) {
                    tv_order.setSelected(false);
                    orderWindow.dismiss();
                }
                Intent intent = new Intent(CompaniesActivity.this, SearchActivity.class);
                intent.putExtra("isTaocan", false);
                // Request code 1 is used here, but onActivityResult does not check it.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void initEvent() {
        tv_locationCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label toggles the popup. On open, the label is marked selected at
                // once, but the popup itself appears only after getArea's response arrives.
                if (locateWindow != null && locateWindow.isShowing()) {
                    tv_locationCity.setSelected(false);
                    locateWindow.dismiss();
                } else {
                    tv_locationCity.setSelected(true);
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
                    getOrder();
                }
            }
        });
    }

    private void getArea() {
        Map<String, String> param = new HashMap<>();
        param.put("qqddapp", "app");
        HTTPUtils.post("http://app.decor-site.example/shop/index.php?act=qqdd_company&op=company_area", param, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    final AreaBean areaBean = GsonUtils.parseJSON(response, AreaBean.class);
                    if (areaBean.getResult() == 200) {
                        // The sort popup is closed when the city data arrives, not at tap time, so
                        // the two popups are never shown together. A new PopupWindow is built each
                        // time.
                        if (orderWindow != null && orderWindow.isShowing()) {
                            tv_order.setSelected(false);
                            orderWindow.dismiss();
                        }
                        View view = getLayoutInflater().inflate(R.layout.popupwindow_case, null, false);
                        locateWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                        locateWindow.setBackgroundDrawable(new BitmapDrawable());
                        locateWindow.setTouchable(true);
                        GridView rv_locate = (GridView) view.findViewById(R.id.type_or_style);
                        // Tapping the ll_mask area of the popup layout dismisses the popup and
                        // unselects the label, just as tapping the label again would.
                        View ll_mask = view.findViewById(R.id.ll_mask);
                        ll_mask.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (locateWindow != null && locateWindow.isShowing()) {
                                    tv_locationCity.setSelected(false);
                                    locateWindow.dismiss();
                                }
                            }
                        });
                        locateAdapter = new CityAdapter(CompaniesActivity.this, areaBean.getDatas());
                        locateAdapter.setCheckItem(cityPosition);
                        rv_locate.setAdapter(locateAdapter);
                        rv_locate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Choosing a city stores its index and name, shows the name,
                                // clears any name search and reloads; the sort order is kept.
                                cityPosition = i;
                                locateWindow.dismiss();
                                tv_locationCity.setSelected(false);
                                cityName = areaBean.getDatas().get(i);
                                tv_locationCity.setText(cityName);
                                companyName = "";
                                initData();
                            }
                        });
                        locateWindow.showAsDropDown(ll_company_filter);
                    } else {
                        Toast.makeText(CompaniesActivity.this, areaBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }


    private void getOrder() {
        // Unlike the city popup, this one opens immediately, because its choices are the fixed
        // orderList labels rather than server data.
        if (locateWindow != null && locateWindow.isShowing()) {
            locateWindow.dismiss();
            tv_locationCity.setSelected(false);
        }
        View view = getLayoutInflater().inflate(R.layout.popup_company, null, false);
        orderWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        orderWindow.setBackgroundDrawable(new BitmapDrawable());
        orderWindow.setTouchable(true);
        ListView rv_order = (ListView) view.findViewById(R.id.rv_companies_filter);
        View ll_mask = view.findViewById(R.id.ll_mask);
        ll_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderWindow != null && orderWindow.isShowing()) {
                    tv_order.setSelected(false);
                    orderWindow.dismiss();
                }
            }
        });
        orderAdapter = new CompanyFilterAdapter(this, Arrays.asList(orderList));
        orderAdapter.setCheckItemPosition(orderPosition);
        rv_order.setAdapter(orderAdapter);
        rv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                orderPosition = i;
                orderWindow.dismiss();
                tv_order.setSelected(false);
                tv_order.setText(orderList[i]);
                companyName = "";
                // The chosen label is mapped to the server value. For example, tapping index 1
                // sets orderPosition to 1, the label to "关注优先" and order to "follow".
                if ("推荐优先".equals(orderList[i])) {
                    order = "recommend";
                } else if ("关注优先".equals(orderList[i])) {
                    order = "follow";
                }
                initData();
            }
        });
        orderWindow.showAsDropDown(ll_company_filter);
    }

    /**
     * The three filters are posted together; an empty companyName or cityName is sent as an empty
     * string.
     */
    private void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("qqddapp", "app");
        param.put("company_name", companyName);
        param.put("city", cityName);
        param.put("order", order);
        HTTPUtils.post("http://app.decor-site.example/shop/index.php?act=qqdd_company&op=get_company_list", param, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    final CompanyBean companyBean = GsonUtils.parseJSON(response, CompanyBean.class);
                    if (companyBean.getResult() == 200) {
                        // On an empty list a toast names the searched text, then the filters reset
                        // to the starting values from the intent. changed is computed before the
                        // reset, so a reload happens only if something differed. For example, a
                        // search for "abc" in the starting city gives changed true and one reload
                        // with an empty name. If the starting filters themselves return nothing,
                        // changed is false and no further request is made.
                        if (companyBean.getDatas().size() == 0) {
                            Toast.makeText(CompaniesActivity.this, "没有找到与" + companyName + "相关的公司", Toast.LENGTH_SHORT).show();
                            boolean changed = !"".equals(companyName) || !"recommend".equals(order) || !TextUtils.equals(cityName, getIntent().getStringExtra("city_name"));
                            companyName = "";
                            order = "recommend";
                            cityName = getIntent().getStringExtra("city_name");
                            tv_locationCity.setText(cityName);
                            cityPosition=getIntent().getIntExtra("position",0);
                            if (changed) {
                                initData();
                            }
                        }
                        // The adapter is replaced even when the list is empty, which clears the
                        // old rows while any reload is still running.
                        companyAdapter = new CompanyAdapter(companyBean.getDatas());
                        rv_companies.setAdapter(companyAdapter);
                        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The company_id comes from the companyBean captured for this
                                // response, so positions match the rows the adapter currently
                                // shows.
                                Intent intent = new Intent(CompaniesActivity.this, CompanyDetailActivity.class);
                                intent.putExtra("company_id", companyBean.getDatas().get(position).getCompany_id());
                                startActivity(intent);
                            }
                        });
                    } else {
                        Toast.makeText(CompaniesActivity.this, companyBean.getInfo(), Toast.LENGTH_SHORT).show();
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
        // Only a non-null result with RESULT_OK is applied. The returned name becomes the filter,
        // the city is cleared to empty with "全国" shown, and the sort resets to "recommend" before
        // reloading.
        if (data != null && resultCode == Activity.RESULT_OK) {
            companyName = data.getStringExtra("company_name");
            cityName = "";
            cityPosition = 0;
            orderPosition = 0;
            order = "recommend";
            tv_order.setText("推荐优先");
            tv_locationCity.setText("全国");
            initData();
        }
    }
}
