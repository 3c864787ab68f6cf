/*
 * Lets the user pick a city from a list fetched from the server, and returns the choice to the
 * caller as the "city_name" extra with RESULT_OK. The current city arrives in the same extra, is
 * shown at the top, and is highlighted once the list loads. initView runs before initData, so
 * cityName is set before the response is compared against it.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.adapter.CityPickerAdapter;
import com.nortezo.qqddapp.model.AreaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 城市列表
 */

public class CityListActivity extends TActionBarActivity {
    private ListView listView;
    private TextView city_name;
    private CityPickerAdapter adapter;
    private List<String> strings = new ArrayList<>();
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
        initData();
    }

    private void initView() {
        setTitle("选择城市");
        cityName = getIntent().getStringExtra("city_name");
        city_name = (TextView) findViewById(R.id.tv_location_city);
        listView = (ListView) findViewById(R.id.lv_city);
        city_name.setText(cityName);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks can only occur after a successful load, because the ListView has no
                // adapter until then. The selected index is then i, and that entry is returned.
                adapter.setSelected(i);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("city_name",strings.get(adapter.getSelected()));
                setResult(RESULT_OK,intent);
                finish();

            }
        });
    }

    private void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("qqddapp", "app");
        HTTPUtils.post("http://app.decor-site.example/shop/index.php?act=qqdd_company&op=company_area", param, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    AreaBean areaBean = GsonUtils.parseJSON(response, AreaBean.class);
                    if (areaBean.getResult() == 200) {
                        // strings is replaced by the server list, and the click handler later
                        // reads the chosen name from this same list.
                        strings = areaBean.getDatas();
                        adapter = new CityPickerAdapter(CityListActivity.this, strings);
                        // The loop has no break, so if the current city appears more than once the
                        // last match stays selected. With no match, the adapter keeps its default
                        // selection.
                        for (int i = 0; i < strings.size(); i++) {
                            if (cityName.equals(strings.get(i))) {
                                adapter.setSelected(i);
                            }
                        }
                        listView.setAdapter(adapter);
                    } else {
                        // Any result other than 200 leaves the list empty and shows the server's
                        // "info" text.
                        Toast.makeText(CityListActivity.this, areaBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
