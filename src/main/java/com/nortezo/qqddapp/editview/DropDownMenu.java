/*
 * Vertical layout with a row of equal-width tabs, a one-pixel line and a content area.
 * setDropDownMenu fills the tabs and stacks three layers in the content frame: the content view, a
 * grey click-to-close mask, and a frame holding one filter view per tab. Tapping a tab shows its
 * filter view over the mask and highlights the tab; tapping it again, tapping the mask or calling
 * closeMenu hides both layers. Tab i opens child i of the filter frame, so the two lists must be
 * in the same order.
 */
package com.nortezo.qqddapp.editview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortezo.qqddapp.R;

import java.util.List;

/**
 * 下拉筛选菜单：上面一排标签，下面是内容；点一个标签，它的筛选视图就盖在内容上（带半透明遮罩），
 * 再点同一个标签或点遮罩收起
 */
public class DropDownMenu extends LinearLayout {
    private LinearLayout tabMenuView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    //当前打开的标签，-1 为都没打开
    private int current_tab_position = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        // 44 dp converted to pixels, e.g. 88 px at density 2.
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(getResources().getColor(R.color.tabel_normal_color));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化：标签文字、每个标签的筛选视图、内容视图
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }
        // Indexes 0, 1 and 2 set the drawing order: content at the bottom, mask above it, filters
        // on top.
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Semi-transparent grey, so the content stays visible under an open menu.
        maskView.setBackgroundColor(0x88888888);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, 1);
        maskView.setVisibility(GONE);

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2);
        for (int i = 0; i < popupViews.size(); i++) {
            // Filters match the parent's width but keep their own height, so the mask stays
            // visible and clickable below them.
            popupViews.get(i).setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(popupViews.get(i), i);
        }
    }

    private void addTab(List<String> tabTexts, int i) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(getResources().getColor(R.color.tabel_normal_color));
        tab.setText(tabTexts.get(i));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        // Zero width with weight 1 shares the row equally among all tabs.
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * 收起菜单
     */
    public void closeMenu() {
        // Does nothing while no tab is open. The open filter view stays visible inside its hidden
        // frame; switchMenu hides it when a different tab opens.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(getResources().getColor(R.color.tabel_normal_color));
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    /**
     * Walks every tab: the tapped one toggles, and all others lose the highlight and have their
     * filter views hidden, so at most one filter view is visible.
     */
    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            if (target == tab) {
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    popupMenuViews.setVisibility(VISIBLE);
                    maskView.setVisibility(VISIBLE);
                    popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
                    tab.setTextColor(getResources().getColor(R.color.drop_down_selected));
                    current_tab_position = i;
                }
            } else {
                tab.setTextColor(getResources().getColor(R.color.tabel_normal_color));
                // Guards against there being more tabs than filter views.
                if (i < popupMenuViews.getChildCount()) {
                    popupMenuViews.getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    private int dpTpPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
