/*
 * Binds company entries to rows of the item_companies layout through BaseQuickAdapter, which calls
 * convert once per bound row with that row's holder and item. convert loads the logo without
 * animation, then fills the name, recommend count and follow count with chained setText calls.
 */
package com.nortezo.qqddapp.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.CompanyBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.List;

public class CompanyAdapter extends BaseQuickAdapter<CompanyBean.DatasBean, BaseViewHolder> {

    public CompanyAdapter(@Nullable List<CompanyBean.DatasBean> data) {
        super(R.layout.item_companies,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyBean.DatasBean item) {
        //设置公司的logo
        UILUtils.displayImageNoAnim(item.getImage(), (ImageView) helper.getView(R.id.iv_company_logo));
        helper.setText(R.id.tv_company_name, item.getName())
                .setText(R.id.tv_recommend_count, item.getRecommend_number())
                .setText(R.id.tv_attention_count, item.getFollow_number());
    }
}
