package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.StyleBean;

import java.util.List;

/**
 * 案例风格的格子，checkItem 所在的风格显示为选中；-1 为都不选中
 */
public class CaseStyleAdapter extends BaseAdapter {
    private List<StyleBean.DatasBean> styles;
    private int checkItem = -1;
    private Context context;

    public CaseStyleAdapter(Context context, List<StyleBean.DatasBean> styles) {
        this.context = context;
        this.styles = styles;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int i) {
        return styles.get(i);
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
        textView.setText(styles.get(i).getStyle_name());
        textView.setSelected(checkItem == i);
        return view;
    }
}
