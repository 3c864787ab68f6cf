/*
 * Binds each design entry of a list to one row of a list widget: an image, a name and a one-line
 * summary. getView inflates a row only when no recycled view is offered, caches its three child
 * views in a ViewHolder stored as the view tag, then fills them from the entry at that position.
 * The list is held by reference, so callers that change it must call notifyDataSetChanged.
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
import com.nortezo.qqddapp.model.DesignBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.List;

/**
 * 公司的设计方案列表：效果图、方案名、风格/面积/价格
 */
public class DesignListAdapter extends BaseAdapter {
    private Context context;
    private List<DesignBean.DatasBean> designs;

    public DesignListAdapter(Context context, List<DesignBean.DatasBean> designs) {
        this.context = context;
        this.designs = designs;
    }

    @Override
    public int getCount() {
        return designs.size();
    }

    @Override
    public Object getItem(int i) {
        return designs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they do not stay tied to an entry when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_design_list, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_design = (ImageView) view.findViewById(R.id.iv_design);
            viewHolder.tv_design_name = (TextView) view.findViewById(R.id.tv_design_name);
            viewHolder.tv_design_desc = (TextView) view.findViewById(R.id.tv_design_desc);
            view.setTag(viewHolder);
        }
        DesignBean.DatasBean design = designs.get(i);
        UILUtils.displayImageNoAnim(design.getImage(), viewHolder.iv_design);
        viewHolder.tv_design_name.setText(design.getDesign_name());
        // The format string gets style, area and price in that order, so its placeholders must
        // match those three arguments.
        viewHolder.tv_design_desc.setText(String.format(context.getString(R.string.company_detail_desc),
                design.getStyle(), design.getArea(), design.getPrices()));
        return view;
    }

    static final class ViewHolder {
        private ImageView iv_design;
        private TextView tv_design_name;
        private TextView tv_design_desc;
    }
}
