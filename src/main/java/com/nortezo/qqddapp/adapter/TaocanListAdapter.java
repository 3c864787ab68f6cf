/*
 * Binds package list entries to the item_zhuangxiu_case layout through BaseQuickAdapter, which
 * calls convert for each bound row. The image loads without animation, and title, type, price text
 * and count go into the same views HomeTaocanAdapter fills, so both lists render one row design.
 */
package com.nortezo.qqddapp.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.TaocanListBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.List;

public class TaocanListAdapter extends BaseQuickAdapter<TaocanListBean.DatasBean, BaseViewHolder> {

    public TaocanListAdapter(@Nullable List<TaocanListBean.DatasBean> data) {
        super(R.layout.item_zhuangxiu_case,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaocanListBean.DatasBean item) {
        UILUtils.displayImageNoAnim(item.getImage(), (ImageView) helper.getView(R.id.iv_zhuangxiu_case));
        helper.setText(R.id.tv_zhuangxiu_name, item.getTitle())
                .setText(R.id.tv_taocan_type, item.getType())
                .setText(R.id.tv_zhuangxiu_style, item.getPrices())
                .setText(R.id.tv_huafei, item.getCount());
    }
}
