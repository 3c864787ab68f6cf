/*
 * Fills the shared filter grid with second-level category entries, labelling each cell by its
 * category name.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;

import com.nortezo.qqddapp.model.XueTangTypeBean;

import java.util.List;

/**
 * 装修学堂二级分类的格子
 */
public class XuetangCategoryAdapter extends FilterGridAdapter<XueTangTypeBean.DatasBean.ParentBean.ChildBean> {

    public XuetangCategoryAdapter(Context context, List<XueTangTypeBean.DatasBean.ParentBean.ChildBean> categories) {
        super(context, categories);
    }

    /**
     * Only forwards to setCheckItem; pass -1 to clear the highlight.
     */
    public void setCheckItemPosition(int checkItemPosition) {
        setCheckItem(checkItemPosition);
    }

    @Override
    String nameOf(XueTangTypeBean.DatasBean.ParentBean.ChildBean category) {
        return category.getCat_name();
    }
}
