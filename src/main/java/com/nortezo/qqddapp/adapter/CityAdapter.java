package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortezo.qqddapp.R;

import java.util.List;

/**
 * 地区筛选的城市格子，checkItem 所在的城市显示为选中
 */
public class CityAdapter extends BaseAdapter {
    private List<String> cities;
    private int checkItem = -1;
    private Context context;

    public CityAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_filter_grid, viewGroup, false);
        }
        textView = (TextView) view.findViewById(R.id.tv_filter);
        textView.setText(cities.get(i));
        textView.setSelected(checkItem == i);
        return view;
    }
}
