package com.nortezo.qqddapp.editview;

public interface MZHolderCreator<VH extends MZViewHolder> {

    /**
     * create you viewHolder
     *
     * @return the instance of you viewHolder
     */
    VH createViewHolder();

}
