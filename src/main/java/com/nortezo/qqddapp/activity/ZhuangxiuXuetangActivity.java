/*
 * Shows a paged list of articles filtered by category, under a three-tab drop-down menu. onCreate
 * binds the menu, then fetches the category tree. That response fills the tab headers and three
 * child lists, and only then are the three grid panels and the list view built. Picking a grid
 * item stores its cat_id, resets mPage to 0 and refetches the first page, which installs a fresh
 * adapter. Pull-to-refresh reloads page 0, while reaching the list end fetches the next page and
 * appends it. mPage and catId are shared by every request, so they must be set before each fetch.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.adapter.XuetangCategoryAdapter;
import com.nortezo.qqddapp.editview.DropDownMenu;
import com.nortezo.qqddapp.model.XueTangTypeBean;
import com.nortezo.qqddapp.model.XuetangBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 装修学堂
 */
public class ZhuangxiuXuetangActivity extends TActionBarActivity implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {

    private DropDownMenu mDropDownMenu;
    private View mView;
    private GridView before;
    private GridView middle;
    private GridView after;
    /**
     * Filled in the order before, middle, after, which must match the order of the first three
     * parent categories whose names go into headers.
     */
    private List<View> popupViews = new ArrayList<>();
    private XuetangCategoryAdapter beforeAdapter;
    private XuetangCategoryAdapter middleAdapter;
    private XuetangCategoryAdapter afterAdapter;
    private XueTangTypeBean xueTangTypeBean;
    /**
     * Starts empty and is replaced by a child list from the category response before initDropMenu
     * builds the adapter on it.
     */
    private List<XueTangTypeBean.DatasBean.ParentBean.ChildBean> beforeList = new ArrayList<>();
    private List<XueTangTypeBean.DatasBean.ParentBean.ChildBean> middleList = new ArrayList<>();
    private List<XueTangTypeBean.DatasBean.ParentBean.ChildBean> afterList = new ArrayList<>();
    private List<String> headers = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView lv_zhuangxiu_xuetang;
    /**
     * Zero-based page sent with each list request; refresh and category clicks reset it to 0, and
     * load-more moves it up by one.
     */
    private int mPage = 0;
    /**
     * Sent as cat_id on every list request; a grid click replaces it with the chosen child
     * category's id.
     */
    private String catId = "";
    /**
     * Reassigned on each first-page response and handed to the adapter constructor; row clicks
     * read ids from it by position.
     */
    private List<XuetangBean.DatasBean> beanList = new ArrayList<>();
    /**
     * Stays null until the first successful list response, which is why the click handlers check
     * it.
     */
    private CaseAllAdapter xuetangAllAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuangxiu_case);

        // Must run before getTypeData, because initDropMenu later calls setDropDownMenu on the
        // menu found here.
        initViews();
        getTypeData();
    }

    private void getTypeData() {
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        // On a network error only a toast is shown and nothing retries, so the menu and list are
        // never built for this screen.
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_xt_type", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ZhuangxiuXuetangActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                xueTangTypeBean = GsonUtils.parseJSON(s, XueTangTypeBean.class);
                // Any result other than 200 is ignored silently, leaving the screen empty.
                if (xueTangTypeBean.getResult() == 200) {
                    // One header per parent category, so the header count follows the response
                    // while the panel count is fixed at three.
                    for (XueTangTypeBean.DatasBean.ParentBean bean : xueTangTypeBean.getDatas().getParent()) {
                        headers.add(bean.getCat_name());
                    }
                    // Reads parents 0, 1 and 2 directly, so the response must contain at least
                    // three parent categories.
                    beforeList = xueTangTypeBean.getDatas().getParent().get(0).getChild();
                    middleList = xueTangTypeBean.getDatas().getParent().get(1).getChild();
                    afterList = xueTangTypeBean.getDatas().getParent().get(2).getChild();
                    initDropMenu();
                }
            }
        });
    }

    /**
     * Builds three identically styled three-column grids, one per tab. Each is bound to its own
     * child list, so the list fields must be filled before this runs.
     */
    private void initDropMenu() {
        before = new GridView(this);
        before.setBackgroundColor(Color.WHITE);
        before.setNumColumns(3);
        before.setVerticalSpacing(40);
        before.setGravity(Gravity.CENTER);
        before.setPadding(0, 40, 0, 40);
        beforeAdapter = new XuetangCategoryAdapter(this, beforeList);
        before.setAdapter(beforeAdapter);
        middle = new GridView(this);
        middle.setBackgroundColor(Color.WHITE);
        middle.setNumColumns(3);
        middle.setVerticalSpacing(40);
        middle.setGravity(Gravity.CENTER);
        middle.setPadding(0, 40, 0, 40);
        middleAdapter = new XuetangCategoryAdapter(this, middleList);
        middle.setAdapter(middleAdapter);
        after = new GridView(this);
        after.setBackgroundColor(Color.WHITE);
        after.setNumColumns(3);
        after.setVerticalSpacing(40);
        after.setGravity(Gravity.CENTER);
        after.setPadding(0, 40, 0, 40);
        afterAdapter = new XuetangCategoryAdapter(this, afterList);
        after.setAdapter(afterAdapter);

        // The three click handlers differ only in which list and adapter they treat as selected.
        before.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.closeMenu();
                // The position indexes beforeList, the same list the grid's adapter displays.
                catId = beforeList.get(position).getCat_id();
                beforeAdapter.setCheckItemPosition(position);
                // Passing -1 clears the mark in the other two grids, so only one category shows as
                // checked across all tabs.
                middleAdapter.setCheckItemPosition(-1);
                afterAdapter.setCheckItemPosition(-1);
                // A new category always starts from its first page. Without this reset, a category
                // change after scrolling would request a later page of the new category.
                mPage = 0;
                getXuetangData();
                // This refreshes the old adapter at once; the new adapter only replaces it when
                // the list response arrives.
                if (xuetangAllAdapter != null) {
                    xuetangAllAdapter.notifyDataSetChanged();
                }
            }
        });
        middle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.closeMenu();
                catId = middleList.get(position).getCat_id();
                middleAdapter.setCheckItemPosition(position);
                beforeAdapter.setCheckItemPosition(-1);
                afterAdapter.setCheckItemPosition(-1);
                mPage = 0;
                getXuetangData();
                if (xuetangAllAdapter != null) {
                    xuetangAllAdapter.notifyDataSetChanged();
                }
            }
        });
        after.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.closeMenu();
                catId = afterList.get(position).getCat_id();
                afterAdapter.setCheckItemPosition(position);
                middleAdapter.setCheckItemPosition(-1);
                beforeAdapter.setCheckItemPosition(-1);
                mPage = 0;
                getXuetangData();
                if (xuetangAllAdapter != null) {
                    xuetangAllAdapter.notifyDataSetChanged();
                }
            }
        });

        // Inflated with no parent because DropDownMenu places it as the content under the tabs.
        mView = LayoutInflater.from(this).inflate(R.layout.view_content, null);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl_refresh);
        // Assigned before the fetch below, because the response callback sets the adapter on this
        // RecyclerView.
        lv_zhuangxiu_xuetang = (RecyclerView) mView.findViewById(R.id.lv_zhuangxiu_case);
        lv_zhuangxiu_xuetang.setLayoutManager(new LinearLayoutManager(this));
        getXuetangData();
        mSwipeRefreshLayout.setOnRefreshListener(this);


        popupViews.add(before);
        popupViews.add(middle);
        popupViews.add(after);
        // headers and popupViews are paired by index, so tab i opens grid i.
        mDropDownMenu.setDropDownMenu(headers, popupViews, mView);
    }

    /**
     * Loads the page in mPage for catId and, on success, builds a new adapter, which also resets
     * the load-more state. Errors are ignored with no message.
     */
    private void getXuetangData() {
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("page", String.valueOf(mPage));
        map.put("cat_id", catId);
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_xt_list", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    XuetangBean xuetangBean = GsonUtils.parseJSON(s, XuetangBean.class);
                    if (xuetangBean.getResult() == 200) {
                        // Must be assigned before constructing the adapter, because the
                        // CaseAllAdapter constructor reads this field.
                        beanList = xuetangBean.getDatas();
                        xuetangAllAdapter = new CaseAllAdapter();
                        // Registers this activity as the load-more listener, so reaching the list
                        // end calls onLoadMoreRequested.
                        xuetangAllAdapter.setOnLoadMoreListener(ZhuangxiuXuetangActivity.this, lv_zhuangxiu_xuetang);
                        lv_zhuangxiu_xuetang.setAdapter(xuetangAllAdapter);
                        xuetangAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(ZhuangxiuXuetangActivity.this, XuetangDetailActivity.class);
                                // The id is passed under the key "id" for the detail screen to
                                // read.
                                intent.putExtra("id", beanList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Shows the server's info text for a non-200 result; the previous adapter
                        // and list stay in place.
                        Toast.makeText(ZhuangxiuXuetangActivity.this, xuetangBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initViews() {
        setTitle("装修学堂");
        mDropDownMenu = (DropDownMenu) findViewById(R.id.mDropDownMenu);
    }

    @Override
    public void onRefresh() {
        mPage = 0;
        // The fetch starts after a 300 ms delay on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getXuetangData();
                // The spinner is stopped as soon as the request is sent, not when its response
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 300);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before sending. For example, from page 0 this requests page 1, and a network
        // error steps it back to 0 so a retry asks for page 1 again.
        mPage++;
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("page", String.valueOf(mPage));
        map.put("cat_id", catId);
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_xt_list", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPage--;
                xuetangAllAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    XuetangBean xuetangBean = GsonUtils.parseJSON(s, XuetangBean.class);
                    // Any result other than 200 is treated as the end of the list. A network error
                    // calls loadMoreFail, which shows a retry for the same page.
                    if (xuetangBean.getResult() == 200) {
                        // Appends the new rows to the current adapter rather than replacing it,
                        // unlike getXuetangData.
                        xuetangAllAdapter.addData(xuetangBean.getDatas());
                        xuetangAllAdapter.notifyDataSetChanged();
                        xuetangAllAdapter.loadMoreComplete();
                    } else {
                        xuetangAllAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    /**
     * Declared as an inner class so its constructor can read the activity's beanList field at the
     * moment of creation.
     */
    public class CaseAllAdapter extends BaseQuickAdapter<XuetangBean.DatasBean, BaseViewHolder> {

        public CaseAllAdapter() {
            super(R.layout.item_xuetang_all, beanList);
        }

        @Override
        protected void convert(BaseViewHolder helper, XuetangBean.DatasBean item) {
            // Fills one row: the image through UILUtils, then the title, introduction and count
            // text into their views in item_xuetang_all.
            UILUtils.displayImageNoAnim(item.getImage(), (ImageView) helper.getView(R.id.iv_xuetang_all));
            helper.setText(R.id.tv_xuetang_title, item.getTitle());
            helper.setText(R.id.tv_xuetang_detail, item.getIntroduction());
            helper.setText(R.id.tv_author, item.getCount());
        }
    }
}
