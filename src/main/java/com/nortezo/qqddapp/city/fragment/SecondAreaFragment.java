/*
 * Shows the second level of the area picker, the list under the province chosen in
 * FirstAreaFragment. initData reads that province id from Preferences and posts it to the same
 * nearby_pca endpoint, with member_cityid fixed at "0". The parsed rows replace mData, and a "全省"
 * row with id "0" is put first unless isUser or isBid is set. Tapping a row saves its id as the
 * second area id, which ThirdAreaFragment sends as member_cityid. It then either finishes the
 * activity on "全省" or stores the name and switches to tab 2.
 */
package com.nortezo.qqddapp.city.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.modelcity.LocationCity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class SecondAreaFragment extends Fragment {
    private static final String TAG = "qqddapp";
    private LayoutInflater inflater;
    private SecondAreaAdapter secondAreaAdapter;

    /**
     * Overwritten in initData with the first area id saved by FirstAreaFragment.
     */
    private String province = "0";
    /**
     * Never reassigned here, so each request sends "0" as the city id.
     */
    private String secondAreaId = "0";

    private View view;
    private ListView mListView;
    private List<LocationCity> mData = new ArrayList<>();//定位城市数据

    public SecondAreaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        view = inflater.inflate(R.layout.fragment_second_area, container, false);

        // The adapter is created here before the request, because the response callback calls
        // notifyDataSetChanged on it.
        initListView();

        initData();

        return view;
    }

    private void initData() {

        String userAccount = Preferences.getUserAccount();
        String userToken = Preferences.getUserToken();
        // If FirstAreaFragment saved "0" (its "全国" row), that value is sent as the province id
        // here.
        province = Preferences.getFirstAreaId();


        Log.e(TAG, "province=" + province);

        Map<String, String> params = new HashMap<>();
        params.put("member_name", userAccount);
        params.put("token", userToken);
        params.put("qqddapp", "app");
        params.put("member_provinceid", province);
        params.put("member_cityid", secondAreaId);


        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_appfujin&op=nearby_pca", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {

                //请求成功走onResponse,获得的数据将包含在response参数中
                Log.e("获取二级列表", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");

                    String datas = jsonObject.getString("datas");

                    if (result) {//成功
                        Log.e(TAG, "成功:" + info);

                        Type type=new TypeToken<ArrayList<LocationCity>>(){}.getType();

                        // A null result leaves mData and the list unchanged.
                        List<LocationCity> data = GsonUtils.parseJSONArray(datas, type);
                        if (data != null) {
                            Log.e("data", "data不为空");
                            // The "全省" row stands for the whole chosen province. It is omitted in
                            // the user and bid flows, where position 0 is the first server row.
                            if (!CityLocationActivity.isUser && !CityLocationActivity.isBid) {
                                LocationCity locationCity=new LocationCity();
                                locationCity.setAreaName("全省");
                                locationCity.setAreaId("0");
                                data.add(0,locationCity);

                            }
                            // Replaces rather than appends, so each response shows only the latest
                            // list.
                            mData.clear();
                            mData.addAll(data);
                            secondAreaAdapter.notifyDataSetChanged();
                        }else {
                          Log.e("data", "data为空");
                        }


                    } else {//失败
                        Log.e(TAG, "失败" + info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //请求失败走onErrorResponse,错误信息将包含在volleyError参数中
                Log.e("获取二级列表", "获取失败");
            }
        });

    }

    private void initListView() {
        // Emptied when the view is built again, so rows from an earlier province are not shown
        // while the new request is pending.
        mData.clear();

        mListView = (ListView) view.findViewById(R.id.listview_second_area);
        secondAreaAdapter = new SecondAreaAdapter();
        mListView.setAdapter(secondAreaAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly, matching the order getView draws.
                LocationCity locationCity = mData.get(position);

                String areaId = locationCity.getAreaId();
                String areaName = locationCity.getAreaName();

                // Saved on every tap, so ThirdAreaFragment always reads the id of the last row
                // tapped here.
                Preferences.saveSecondAreaId(areaId);
                CityLocationActivity activity = (CityLocationActivity) getActivity();

                if (areaName.equals("全省")) {
                    // The "全省" row carries no place name of its own, so the province name is taken
                    // from tab 0's label, which FirstAreaFragment set.
                    areaName=activity.mTabs[0].getText().toString();
                    // Only the third id is reset here, since this branch skips the third list.
                    Preferences.saveThirdAreaId("0");
                    // Bid flow gets result code 2 with "biding_return"; otherwise the province name
                    // becomes the saved city name.
                    if (CityLocationActivity.isBiding) {
                        Intent intent=new Intent();
                        intent.putExtra("biding_return", areaName);
                        getActivity().setResult(2, intent);
                        activity.finish();
                    }else {
                        Preferences.saveCityName(areaName);
                        activity.finish();
                    }
                }
                if (areaName.equals("")){

                }
                // The user flow keeps the name as the second-level name. The plain flow, with both
                // bid flags false, stores it as the city name. Bid flows store nothing here.
                if (CityLocationActivity.isUser) {
                    Preferences.saveSecondCityName(areaName);
                }else {
                    if (!CityLocationActivity.isBid && !CityLocationActivity.isBiding) {
                        Preferences.saveCityName(areaName);
                    }
                }
                activity.onTabClicked(2);
                // Tab 1's label is set here, and ThirdAreaFragment reads it back for its "全市" row.
                activity.mTabs[1].setText(areaName);
            }
        });

    }

    /**
     * Rows come from mData by position; getItem and getItemId return fixed values that the click
     * listener does not use.
     */
    class SecondAreaAdapter extends BaseAdapter {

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

            // A new row is inflated only when there is no recycled view. Otherwise the TextView is
            // taken from the row's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_firstarea_layout, null);
                viewHolder.city = (TextView) convertView.findViewById(R.id.tv_locationCity);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //------------------------------解析数据
            LocationCity locationCity = mData.get(position);
            viewHolder.city.setText(locationCity.getAreaName());

            return convertView;
        }


        private class ViewHolder {
            TextView city;
        }
    }
}
