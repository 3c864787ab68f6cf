/*
 * Shows the first level of a three-level area picker hosted by CityLocationActivity. It builds the
 * list and adapter first, then posts to the nearby_pca endpoint with a province id of "0". The
 * "datas" array in the reply is parsed into LocationCity rows that replace mData, and a "全国" row
 * with id "0" is put first unless the static isUser or isBid flag is set. Tapping a row saves its
 * id as the first area id in Preferences, which SecondAreaFragment later sends as
 * member_provinceid. Choosing "全国" resets the lower ids and finishes the activity; any other row
 * moves the activity to tab 1.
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

public class FirstAreaFragment extends Fragment {

    private static final String TAG = "qqddapp";
    /**
     * Kept from onCreateView so the adapter's getView can inflate rows with it.
     */
    private LayoutInflater inflater;
    private FirstAreaAdapter firstAreaAdapter;


    /**
     * Never reassigned here, so this fragment always asks the server for the list under id "0".
     */
    private String province = "0";
    private View view;
    private ListView mListView;
    /**
     * Shared by the adapter and the click listener, so a list position is also an index into this
     * list.
     */
    private List<LocationCity> mData = new ArrayList<>();//定位城市数据

    public FirstAreaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_first, container, false);

        // initListView runs first so that firstAreaAdapter exists before the response callback
        // calls notifyDataSetChanged on it.
        initListView();
        initData();


        return view;
    }

    private void initData() {

        String userAccount = Preferences.getUserAccount();
        String userToken = Preferences.getUserToken();

        Map<String, String> params = new HashMap<>();
        params.put("member_name", userAccount);
        params.put("token", userToken);
        params.put("qqddapp", "app");
        params.put("member_provinceid", province);

        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_appfujin&op=nearby_pca", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {

                //请求成功走onResponse,获得的数据将包含在response参数中
                Log.e("FirstAreaFragment获取一级列表", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing; the
                    // catch below only prints it and leaves the list as it was.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");

                    String datas = jsonObject.getString("datas");

                    if (result) {//成功
                        Log.e(TAG, "成功:" + info);

                        Type type=new TypeToken<ArrayList<LocationCity>>(){}.getType();

                        List<LocationCity> data = GsonUtils.parseJSONArray(datas, type);
                        // On a null parse result the list keeps its old rows and nothing is
                        // redrawn.
                        if (data != null) {
                            Log.e("data", "data不为空");

                            // Cleared before adding so a repeated response replaces the rows
                            // instead of appending to them.
                            mData.clear();
                            //-------------------添加全国
                            if (!CityLocationActivity.isUser && !CityLocationActivity.isBid) {
                                LocationCity locationCity=new LocationCity();
                                locationCity.setAreaName("全国");
                                locationCity.setAreaId("0");
                                data.add(0,locationCity);

                            }
                            mData.addAll(data);
                            firstAreaAdapter.notifyDataSetChanged();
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
                Log.e("FirstAreaFragment获取一级列表", "获取失败");
            }
        });

    }


    private void initListView() {
        mListView = (ListView) view.findViewById(R.id.listview_first_area);
        firstAreaAdapter = new FirstAreaAdapter();
        mListView.setAdapter(firstAreaAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because getView draws mData in this same order.
                LocationCity locationCity = mData.get(position);
                String areaId = locationCity.getAreaId();
                Log.e("first", "areaId==" + areaId);
                String areaName = locationCity.getAreaName();

                // Saved before any branch, so every tap, including "全国", updates the id the second
                // fragment reads.
                Preferences.saveFirstAreaId(areaId);


                CityLocationActivity activity = (CityLocationActivity) getActivity();

                // The "全国" row is found by its display name, not by its id.
                if (areaName.equals("全国")) {
                    // Both lower ids are reset to "0" because this path finishes the activity
                    // without visiting the second and third lists.
                    Preferences.saveSecondAreaId("0");
                    Preferences.saveThirdAreaId("0");
                    if (CityLocationActivity.isBiding){
                        Intent intent=new Intent();
                        intent.putExtra("biding_return", areaName);
                        // Result code 2 with "biding_return" is what the bidding caller reads; the
                        // other path writes the name to Preferences instead.
                        getActivity().setResult(2, intent);
                        activity.finish();
                    }else {
                        Preferences.saveCityName(areaName);
                        activity.finish();
                    }
                } else {
                    // The user flow keeps the name as the first-level name. The plain flow, with
                    // both bid flags false, stores it as the city name. Bid flows store no name at
                    // this level.
                    if (CityLocationActivity.isUser) {
                        Preferences.saveFirstCityName(areaName);
                    } else {
                        if (!CityLocationActivity.isBid && !CityLocationActivity.isBiding) {/**正常流程   参数均为false*/
                            Preferences.saveCityName(areaName);
                        }
                    }

                    // Tab 0's label is set to the chosen name. SecondAreaFragment later reads that
                    // label back as the name for its "全省" row.
                    activity.onTabClicked(1);
                    activity.mTabs[0].setText(areaName);

                }


            }
        });

    }

    /**
     * Rows come from mData by position. getItem and getItemId return fixed values, and the click
     * listener reads mData itself instead.
     */
    class FirstAreaAdapter extends BaseAdapter {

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

            // A recycled row already holds its TextView in its tag, so findViewById runs only when
            // a new row is inflated.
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


    }

    private class ViewHolder {
        TextView city;
    }


}
