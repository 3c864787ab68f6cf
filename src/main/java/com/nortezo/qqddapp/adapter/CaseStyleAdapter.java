/*
 * Grid adapter over StyleBean.DatasBean items, where each item's label is its style name from
 * getStyle_name.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;

import com.nortezo.qqddapp.model.StyleBean;

import java.util.List;

/**
 * 案例风格的格子
 */
public class CaseStyleAdapter extends FilterGridAdapter<StyleBean.DatasBean> {

    public CaseStyleAdapter(Context context, List<StyleBean.DatasBean> styles) {
        super(context, styles);
    }

    @Override
    String nameOf(StyleBean.DatasBean style) {
        return style.getStyle_name();
    }
}
