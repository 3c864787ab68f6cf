/*
 * Shows home-page package entries in a ListView using the item_zhuangxiu_case row layout. getView
 * inflates a row only when none is recycled and caches its five child views in a ViewHolder kept
 * as the row tag. It then binds the entry at that position: the image through UILUtils, then
 * title, price text, type and count.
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

public class HomeTaocanAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<HomeBean.DatasBean.PackageListBean> mZxListBeen = new ArrayList<>();

    public HomeTaocanAdapter(Context context, List<HomeBean.DatasBean.PackageListBean> zxListBeen) {
        mInflater = LayoutInflater.from(context);
        // Holds the caller's list rather than a copy, so getCount and getView follow later changes
        // to it.
        this.mZxListBeen = zxListBeen;
    }

    @Override
    public int getCount() {
        return mZxListBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return mZxListBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row rather than on every scroll.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_zhuangxiu_case, null);
            viewHolder.iv_zhuangxiu_case = (ImageView) view.findViewById(R.id.iv_zhuangxiu_case);
            viewHolder.tv_zhuangxiu_name = (TextView) view.findViewById(R.id.tv_zhuangxiu_name);
            viewHolder.tv_taocan_type = (TextView) view.findViewById(R.id.tv_taocan_type);
            viewHolder.tv_zhuangxiu_style = (TextView) view.findViewById(R.id.tv_zhuangxiu_style);
            viewHolder.tv_huafei = (TextView) view.findViewById(R.id.tv_huafei);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        HomeBean.DatasBean.PackageListBean zxListBean =mZxListBeen.get(i);
        UILUtils.displayImage(zxListBean.getImage(), viewHolder.iv_zhuangxiu_case);
        viewHolder.tv_zhuangxiu_name.setText(zxListBean.getTitle());
        // Prices go into the view named for style and the count into tv_huafei; TaocanListAdapter
        // binds the same layout the same way.
        viewHolder.tv_zhuangxiu_style.setText(zxListBean.getPrices());
        viewHolder.tv_taocan_type.setText(zxListBean.getType());
        viewHolder.tv_huafei.setText(zxListBean.getCount());
        return view;
    }
    public final class ViewHolder{
        public ImageView iv_zhuangxiu_case;
        public TextView tv_zhuangxiu_name;
        public TextView tv_zhuangxiu_style;
        public TextView tv_taocan_type;
        public TextView tv_huafei;
    }
}
