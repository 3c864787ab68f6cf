/*
 * Page carousel on a ViewPager with a row of dots at the bottom. setPages builds every page up
 * front: for each datum it asks the creator for a holder, lets the holder create and bind its
 * view, wires the click callback and adds a dot; the pager adapter then only attaches and detaches
 * these cached views. Page changes dim every dot but the current one.
 */
package com.nortezo.qqddapp.editview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊式轮播：每页由 MZHolderCreator 创建的 MZViewHolder 生成并绑定数据，底部一排圆点指示当前页
 */
public class MZBannerView extends FrameLayout {
    private ViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    /**
     * Holds every page built by the last setPages call; the adapter indexes into it.
     */
    private List<View> mPageViews = new ArrayList<>();
    private BannerPageClickListener mBannerPageClickListener;

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        addView(mIndicatorContainer, lp);
        // Registered once here, so it keeps working across later setPages calls that replace the
        // adapter.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        mBannerPageClickListener = bannerPageClickListener;
    }

    public <T> void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        // Clearing both first lets setPages be called again with new data without leftover pages
        // or dots.
        mPageViews.clear();
        mIndicatorContainer.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // Captured per page so each click reports its own index.
            final int position = i;
            MZViewHolder holder = mzHolderCreator.createViewHolder();
            final View view = holder.createView(getContext());
            holder.onBind(getContext(), i, datas.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerPageClickListener != null) {
                        mBannerPageClickListener.onPageClick(view, position);
                    }
                }
            });
            mPageViews.add(view);
            View dot = new View(getContext());
            // 6 dp, e.g. 12 px at density 2, with half that as side margin and the full size above
            // and below.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
            dotLp.setMargins(size / 2, size, size / 2, size);
            dot.setBackgroundColor(0xFFFFFFFF);
            mIndicatorContainer.addView(dot, dotLp);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the view itself as the key, which isViewFromObject compares by identity.
                container.addView(mPageViews.get(position));
                return mPageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in mPageViews and is reattached when the page
                // comes back.
                container.removeView((View) object);
            }
        });
        // The new adapter starts on page 0; this sets the dots for it directly instead of waiting
        // for a page-selected event.
        updateIndicator(0);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            // E.g. on the third of four pages the dots read 0.4, 0.4, 1, 0.4.
            mIndicatorContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
