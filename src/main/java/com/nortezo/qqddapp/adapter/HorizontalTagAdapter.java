/*
 * Feeds a RecyclerView row of text tags, one per picture entry, with one position drawn as
 * selected. Tapping a tag only reports the view and position to the registered listener; the
 * highlight moves only when the caller then calls setSeclection, which rebinds every tag. The list
 * starts empty, so nothing shows until setShowItems supplies one.
 */
package com.nortezo.qqddapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.StyleDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 风格详情里的水平标签：每张效果图一个标签，clickTemp 所在的标签显示为选中
 */
public class HorizontalTagAdapter extends RecyclerView.Adapter<HorizontalTagAdapter.ViewHolder> {
    private Context context;
    private List<StyleDetailBean.DatasBean.PicBean> items = new ArrayList<>();
    /**
     * Starts at 0, so the first tag is highlighted as soon as items arrive.
     */
    private int clickTemp = 0;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public HorizontalTagAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public void setShowItems(List<StyleDetailBean.DatasBean.PicBean> items) {
        // The caller's list itself is kept, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    public int getClickTemp() {
        return clickTemp;
    }

    public void setSeclection(int position) {
        clickTemp = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_tag.setText(items.get(position).getPic_name());
        // Reset on every bind because holders are reused for other positions.
        holder.tv_tag.setSelected(clickTemp == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getLayoutPosition is read at click time instead of capturing the bound
                    // position, so the reported index follows later inserts or removals.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tag;

        ViewHolder(View itemView) {
            super(itemView);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
