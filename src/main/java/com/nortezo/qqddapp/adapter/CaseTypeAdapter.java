/*
 * Grid adapter over TypeBean.DatasBean items, where each item's label is its type name from
 * getType_name.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;

import com.nortezo.qqddapp.model.TypeBean;

import java.util.List;

/**
 * 案例类型的格子
 */
public class CaseTypeAdapter extends FilterGridAdapter<TypeBean.DatasBean> {

    public CaseTypeAdapter(Context context, List<TypeBean.DatasBean> types) {
        super(context, types);
    }

    @Override
    String nameOf(TypeBean.DatasBean type) {
        return type.getType_name();
    }
}
