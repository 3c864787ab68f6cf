package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.XueTangTypeBean;

import java.util.List;

/**
 * 装修学堂二级分类的格子，checkItemPosition 所在的分类显示为选中；-1 为都不选中
 */
public class XuetangCategoryAdapter extends BaseAdapter {
    private List<XueTangTypeBean.DatasBean.ParentBean.ChildBean> categories;
    private int checkItemPosition = -1;
    private Context context;

    public XuetangCategoryAdapter(Context context, List<XueTangTypeBean.DatasBean.ParentBean.ChildBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setCheckItemPosition(int checkItemPosition) {
        this.checkItemPosition = checkItemPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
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
        textView.setText(categories.get(i).getCat_name());
        textView.setSelected(checkItemPosition == i);
        return view;
    }
}
