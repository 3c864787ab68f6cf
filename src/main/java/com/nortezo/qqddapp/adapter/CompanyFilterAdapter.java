/*
 * Supplies a ListView of plain strings, one text row each. The row at checkItemPosition gets the
 * selected color and every other row the normal color. getView reuses a recycled row through the
 * ViewHolder stored in its tag, and fillValue then sets that position's text and color.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortezo.qqddapp.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyFilterAdapter extends BaseAdapter {
    private List<String> strings = new ArrayList<>();
    /**
     * Starts at 0, so the first string shows as selected until another index is set.
     */
    private int checkItemPosition = 0;
    private Context context;

    public CompanyFilterAdapter(Context context, List<String> strings) {
        // Keeps the caller's list itself rather than a copy, so later edits to it change getCount
        // and the rows.
        this.strings = strings;
        this.context = context;
    }

    public int getCheckItemPosition() {
        return checkItemPosition;
    }

    /**
     * Only stores the index; rows change color when the list next calls getView, for example after
     * notifyDataSetChanged.
     */
    public void setCheckItemPosition(int checkItemPosition) {
        this.checkItemPosition = checkItemPosition;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int i) {
        return strings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompanyFilterAdapter.ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (CompanyFilterAdapter.ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            viewHolder = new CompanyFilterAdapter.ViewHolder();
            viewHolder.mText = (TextView) view.findViewById(R.id.tv_area);
            view.setTag(viewHolder);
        }

        fillValue(i, viewHolder);
        return view;
    }

    private void fillValue(int position, CompanyFilterAdapter.ViewHolder viewHolder) {
        viewHolder.mText.setText(strings.get(position));
        if (checkItemPosition == position) {
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
        } else {
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.tabel_normal_color));
        }
    }

    static final class ViewHolder {
        private TextView mText;
    }
}
