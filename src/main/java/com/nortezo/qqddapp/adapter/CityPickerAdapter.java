/*
 * List adapter over city names that marks one position as selected. The caller sets the index and
 * must refresh the list itself, because setSelected does not notify it.
 */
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
 * 城市列表，选中的城市高亮
 */
public class CityPickerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mCities;
    /**
     * -1 means no city is selected, since no row index equals it.
     */
    private int selected = -1;

    public CityPickerAdapter(Context context, List<String> cities) {
        mInflater = LayoutInflater.from(context);
        mCities = cities;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int i) {
        return mCities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Rows are recycled when a view is passed in, so the text and selection are set again
            // on every call.
            view = mInflater.inflate(R.layout.item_city_picker, null);
        }
        TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setText(mCities.get(i));
        // The row's selected state lets its drawable or color state lists show the highlight.
        tv_city.setSelected(i == selected);
        return view;
    }
}
