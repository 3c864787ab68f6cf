/*
 * Shows home-page article entries in a ListView with the item_zhuangxiu_xuetang row layout.
 * getView inflates a row only when the ListView passes none to recycle and stores its four child
 * views in a ViewHolder set as the row tag. It then binds the image, title, type name and
 * introduction of the entry at that position.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.HomeBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeXuetangAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<HomeBean.DatasBean.XtListBean> mXtListBeen = new ArrayList<>();

    public HomeXuetangAdapter(Context context, List<HomeBean.DatasBean.XtListBean> xtListBeen) {
        // Stores the caller's list itself; getCount reads its size on each call, so an empty list
        // gives no rows.
        this.mXtListBeen = xtListBeen;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mXtListBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return mXtListBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Reused rows skip inflation and lookups, getting their holder back from the tag set when
        // they were first built.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_zhuangxiu_xuetang, null);
            viewHolder.iv_zhuangxiu_xuetang = (ImageView) view.findViewById(R.id.iv_zhuangxiu_xuetang);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_zhuangxiu_status = (TextView) view.findViewById(R.id.tv_zhuangxiu_status);
            viewHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        HomeBean.DatasBean.XtListBean xtListBean =mXtListBeen.get(i);
        UILUtils.displayImage(xtListBean.getImage(), viewHolder.iv_zhuangxiu_xuetang);
        viewHolder.tv_title.setText(xtListBean.getTitle());
        // The status view shows the entry's type name, not a separate status field.
        viewHolder.tv_zhuangxiu_status.setText(xtListBean.getType_name());
        viewHolder.tv_detail.setText(xtListBean.getIntroduction());
        return view;
    }
    public final class ViewHolder{
        public ImageView iv_zhuangxiu_xuetang;
        public TextView tv_title;
        public TextView tv_zhuangxiu_status;
        public TextView tv_detail;
    }
}
