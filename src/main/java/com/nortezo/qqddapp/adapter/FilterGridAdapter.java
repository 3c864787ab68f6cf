/*
 * Base adapter for a grid of text filter cells in which at most one position shows as selected,
 * through the TextView selected state. Subclasses in this package supply each label through
 * nameOf; callers move the highlight with setCheckItem, which redraws every cell.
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
 * 筛选用的文字格子，checkItem 所在的格子显示为选中；-1 为都不选中
 */
public abstract class FilterGridAdapter<T> extends BaseAdapter {
    private List<T> items;
    /**
     * Holds a position, not an item: if the list changes, the highlight stays on the same index.
     */
    private int checkItem = -1;
    private Context context;

    FilterGridAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** 格子上显示的文字 */
    abstract String nameOf(T item);

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_filter_grid, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_filter);
        textView.setText(nameOf(items.get(i)));
        // Set on every bind, because a recycled cell may still carry the selected state of its
        // previous position.
        textView.setSelected(checkItem == i);
        return view;
    }
}
