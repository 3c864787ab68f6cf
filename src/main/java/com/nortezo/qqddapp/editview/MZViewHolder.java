/*
 * Holder contract: createView builds an item view, then onBind fills it with one position's data.
 */
package com.nortezo.qqddapp.editview;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    /**
    * 创建并返回条目视图
     *
    */
    public abstract View createView(Context context);
    /**
    * 绑定数据时调用
    */
    public abstract void onBind(Context context, int position, T data);

}
