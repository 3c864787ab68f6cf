package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.TypeBean;

import java.util.List;

/**
 * 案例类型的格子，checkItem 所在的类型显示为选中；-1 为都不选中
 */
public class CaseTypeAdapter extends BaseAdapter {
    private List<TypeBean.DatasBean> types;
    private int checkItem = -1;
    private Context context;

    public CaseTypeAdapter(Context context, List<TypeBean.DatasBean> types) {
        this.context = context;
        this.types = types;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int i) {
        return types.get(i);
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
        textView.setText(types.get(i).getType_name());
        textView.setSelected(checkItem == i);
        return view;
    }
}
