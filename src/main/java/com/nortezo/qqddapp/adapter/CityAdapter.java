/*
 * Grid adapter over city names, where each string is its own label.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;

import java.util.List;

/**
 * 地区筛选的城市格子
 */
public class CityAdapter extends FilterGridAdapter<String> {

    public CityAdapter(Context context, List<String> cities) {
        super(context, cities);
    }

    @Override
    String nameOf(String city) {
        return city;
    }
}
