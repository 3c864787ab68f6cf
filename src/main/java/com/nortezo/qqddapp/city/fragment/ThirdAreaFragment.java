/*
 * Shows the last level of the area picker and ends the selection. initData posts the first and
 * second area ids saved by the earlier fragments to the same nearby_pca endpoint. The parsed rows
 * replace mData, and a "全市" row with id "0" is put first unless isUser or isBid is set. A tap
 * saves the third area id and resolves the name, taking it from tab 1's label for "全市". It then
 * hands the name back in a way that depends on the static flags of CityLocationActivity, and
 * finishes that activity in every case.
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
import com.nortezo.qqddapp.activity.QD_UserProfileEditItemActivity;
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

public class ThirdAreaFragment extends Fragment {
    private static final String TAG = "qqddapp";

    private LayoutInflater inflater;
    private ThirdAreaAdapter thirdAreaAdapter;

    /**
     * Overwritten in initData with the first area id from Preferences.
     */
    private String province = "0";
    /**
     * Overwritten in initData with the second area id from Preferences.
     */
    private String secondAreaId = "0";

    private View view;
    private ListView mListView;
    private List<LocationCity> mData = new ArrayList<>();//定位城市数据


    public ThirdAreaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        view = inflater.inflate(R.layout.fragment_third_area, container, false);

        // Creates the adapter before the request, because the response callback calls
        // notifyDataSetChanged on it.
        initListView();

        initData();

        return view;
    }

    private void initData() {

        String userAccount = Preferences.getUserAccount();
        String userToken = Preferences.getUserToken();
        province = Preferences.getFirstAreaId();
        // Both ids come from earlier taps. If the second level was "全省", it finished the activity
        // without opening this list.
        secondAreaId = Preferences.getSecondAreaId();

        Log.e(TAG, "province=" + province + "secondAreaId=" + secondAreaId);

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
                Log.e("ThirdFragment获取三级列表", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "result", "info" or "datas" key throws JSONException; the catch
                    // only prints it, so the list stays as it was.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");

                    String datas = jsonObject.getString("datas");

                    if (result) {//成功
                        Log.e(TAG, "成功:" + info);

                        Type type=new TypeToken<ArrayList<LocationCity>>(){}.getType();

                        // A null parse result leaves mData untouched.
                        List<LocationCity> data = GsonUtils.parseJSONArray(datas,type);

                        if (data != null) {
                            Log.e("data", "data不为空");

                            // The "全市" row with id "0" stands for the whole chosen city. In the
                            // user or bid flow it is left out, so positions map straight to server
                            // rows.
                            if (!CityLocationActivity.isUser && !CityLocationActivity.isBid) {
                            LocationCity locationCity=new LocationCity();
                            locationCity.setAreaName("全市");
                            locationCity.setAreaId("0");
                            data.add(0,locationCity);

                            }
                            // Cleared then refilled, so each response replaces the shown list.
                            mData.clear();
                            mData.addAll(data);
                            thirdAreaAdapter.notifyDataSetChanged();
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
                Log.e("ThirdFragment获取三级列表", "获取失败");
            }
        });

    }

    private void initListView() {
        // Emptied when the view is built again, so rows from an earlier city do not show while the
        // new request is pending.
        mData.clear();
        mListView = (ListView) view.findViewById(R.id.listview_third_area);
        thirdAreaAdapter = new ThirdAreaAdapter();
        mListView.setAdapter(thirdAreaAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationCity locationCity = mData.get(position);
                String areaId = locationCity.getAreaId();

                // Saved before the name is resolved, so a "全市" tap stores "0" as the third id.
                Preferences.saveThirdAreaId(areaId);
                String areaName = locationCity.getAreaName();
                CityLocationActivity activity = (CityLocationActivity) getActivity();

                if (areaName.equals("全市")) {
                    // The "全市" row has no place name of its own, so the city name is taken from
                    // tab 1's label, which SecondAreaFragment set.
                    areaName=activity.mTabs[1].getText().toString();
                }

                // The user flow saves the third-level name and opens the profile edit item screen
                // with a prompt to enter a detailed address. The activity still finishes below.
                if (CityLocationActivity.isUser) {
                    Preferences.saveThirdCityName(areaName);

                    QD_UserProfileEditItemActivity.startActivity(getContext(), 9, "请输入详细地址");
                } else {

                    // isBid is checked before isBiding. If both are set, only result code 1 with
                    // "bid_return" is returned. Plain selection stores the name as the city name
                    // instead.
                    if (CityLocationActivity.isBid){
                        Intent intent=new Intent();
                        intent.putExtra("bid_return", areaName);
                        getActivity().setResult(1, intent);
                    }else if (CityLocationActivity.isBiding){
                        Intent intent=new Intent();
                        intent.putExtra("biding_return", areaName);
                        getActivity().setResult(2, intent);
                    }else {
                        Preferences.saveCityName(areaName);
                    }
                }

                // Runs on every path, so a tap here always closes the picker.
                activity.finish();

            }
        });

    }

    /**
     * Rows are read from mData by position; getItem and getItemId return fixed values and are not
     * used by the click listener.
     */
    class ThirdAreaAdapter extends BaseAdapter {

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

            // Reuses a recycled row's holder from its tag, so findViewById runs only for newly
            // inflated rows.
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
