/*
 * Shows a list of decoration cases that can be filtered by type and style and sorted by count, all
 * loaded by POST requests. Tapping the type or style label fetches its options, then builds a
 * popup grid under the filter bar; picking an option updates the shared filter fields and reloads
 * the list. initCaseData always fetches page 0 and puts in a new adapter, while
 * onLoadMoreRequested sends the same filters with the next page and appends the results. A new
 * type clears the chosen style and order, because the style options are requested with the current
 * type id.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.adapter.CaseStyleAdapter;
import com.nortezo.qqddapp.adapter.CaseTypeAdapter;
import com.nortezo.qqddapp.editview.DividerItemDecoration;
import com.nortezo.qqddapp.model.CaseAllBean;
import com.nortezo.qqddapp.model.StyleBean;
import com.nortezo.qqddapp.model.TypeBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 装修案例
 */
public class ZhuangxiuCaseActivity extends TActionBarActivity implements  BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Filter bar holding the three labels; both popups are shown as drop-downs anchored beneath
     * it.
     */
    private LinearLayout rl_filter;
    private TextView typeText;
    private TextView styleText;
    private TextView orderText;
    private RecyclerView recyclerView;
    //案例类型
    private CaseTypeAdapter mCaseTypeAdapter;
    /**
     * Replaced by each successful type response; the grid adapter and its item clicks read entries
     * from it by position.
     */
    private List<TypeBean.DatasBean> mTypeList = new ArrayList<>();
    //装修风格
    private CaseStyleAdapter mCaseStyleAdapter;
    private List<StyleBean.DatasBean> mStyleList = new ArrayList<>();
    //案例
    private CaseAllAdapter caseAdapter;
    /**
     * Holds the first page of cases; the adapter is built on this list, and item clicks look up a
     * case id in it by position.
     */
    private List<CaseAllBean.DatasBean> mCaseBeanList = new ArrayList<>();
    //popupWindow
    private PopupWindow typeWindow;
    private PopupWindow styleWindow;
    //筛选条件
    private String mTypeId = "";
    private String mStyleId = "";
    /**
     * Zero-based page index: initCaseData resets it to 0 and onLoadMoreRequested moves it forward
     * one page at a time.
     */
    private int mPage = 0;
    /**
     * Empty by default and after a new type or style is chosen; the order label sets it to
     * "countdesc" or "countasc".
     */
    private String mOrder = "";
    /**
     * Grid position of the chosen option, -1 for none; it is passed to setCheckItem so a reopened
     * popup highlights the earlier pick.
     */
    private int typePosition=-1;
    private int stylePosition=-1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case);
        // Views are bound first because the case response handler puts its adapter on
        // recyclerView.
        initViews();
        initCaseData();
        initEvent();
    }

    private void initViews() {
        setTitle("装修案例");
        rl_filter = (LinearLayout) findViewById(R.id.rl_filter);
        typeText = (TextView) findViewById(R.id.type_text);
        styleText = (TextView) findViewById(R.id.style_text);
        orderText = (TextView) findViewById(R.id.order_text);
        recyclerView = (RecyclerView) findViewById(R.id.case_recycler);
        // The case list is a plain vertical list, with a divider between rows added on the next
        // line.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
    }

    private void initEvent() {
        //顶部筛选条件事件
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: an open type popup is closed and its label unselected,
                // otherwise the label is selected and the types are fetched, and the popup only
                // appears when that response arrives. The style popup is then closed in either
                // case, so at most one popup stays open.
                if (typeWindow != null && typeWindow.isShowing()){
                    typeText.setSelected(false);
                    typeWindow.dismiss();
                }else{
                    typeText.setSelected(true);
                    initTypeData();
                }
                if (styleWindow != null && styleWindow.isShowing()){
                    styleText.setSelected(false);
                    styleWindow.dismiss();
                }
            }
        });
        styleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the type label, with the two popups swapped.
                if (styleWindow != null && styleWindow.isShowing()){
                    styleText.setSelected(false);
                    styleWindow.dismiss();
                }else{
                    styleText.setSelected(true);
                    initStyleData();
                }
                if (typeWindow != null && typeWindow.isShowing()){
                    typeText.setSelected(false);
                    typeWindow.dismiss();
                }
            }
        });
        orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the order each tap and reloads from page 0: from the unselected state the
                // first tap sends "countdesc" and the next sends "countasc".
                if (orderText.isSelected()){
                    orderText.setSelected(false);
                    mOrder = "countasc";
                    initCaseData();
                }else{
                    orderText.setSelected(true);
                    mOrder = "countdesc";
                    initCaseData();
                }
            }
        });

    }

    /*
    *  获取装修案例类型
    * */
    private void initTypeData() {
        // The options are fetched again on every opening, so the popup always shows what the
        // server returns at that moment.
        Map<String,String> map = new HashMap<>();
        map.put("qqddapp","app");
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_design_type", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                // A null response is ignored; a result other than 200 only shows the server's info
                // text as a toast.
                if (s != null){
                    TypeBean typeBean = GsonUtils.parseJSON(s, TypeBean.class);
                    if (typeBean.getResult() == 200){
                        mTypeList = typeBean.getDatas();
                        // If the style popup is still showing when this response arrives, it is
                        // only dismissed and no type popup is shown.
                        if (styleWindow != null && styleWindow.isShowing()){
                            styleWindow.dismiss();
                        }else {
                            // A new view and window are built for each opening and replace the
                            // previous window in typeWindow.
                            View view = getLayoutInflater().inflate(R.layout.popupwindow_case, null, false);
                            typeWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            typeWindow.setBackgroundDrawable(new BitmapDrawable());
                            typeWindow.setTouchable(true);
                            // Tapping the mask area of the popup layout closes the popup and
                            // clears the label's selected state.
                            View maskView = view.findViewById(R.id.ll_mask);
                            maskView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (typeWindow != null && typeWindow.isShowing()) {
                                        typeText.setSelected(false);
                                        typeWindow.dismiss();
                                    }
                                }
                            });
                            GridView gridView = (GridView) view.findViewById(R.id.type_or_style);
                            mCaseTypeAdapter = new CaseTypeAdapter(ZhuangxiuCaseActivity.this, mTypeList);
                            // Restores the highlight of the last chosen type, or none while
                            // typePosition is -1.
                            mCaseTypeAdapter.setCheckItem(typePosition);
                            gridView.setAdapter(mCaseTypeAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A new type makes the chosen style meaningless, since the
                                    // style options depend on type_id, so the style position, id
                                    // and label and the order are all reset before the reload.
                                    typePosition = position;
                                    stylePosition = -1;
                                    typeWindow.dismiss();
                                    typeText.setSelected(false);
                                    //点击类型后会重新获取排序方式，所以点击前设置排序方式为未选中状态
                                    orderText.setSelected(false);
                                    // For example, tapping the third cell (position 2) makes the
                                    // third fetched entry's id the type filter and its name the
                                    // label text.
                                    mTypeId = mTypeList.get(position).getId();
                                    typeText.setText(mTypeList.get(position).getType_name());
                                    mCaseTypeAdapter.setCheckItem(position);
                                    //点击后设置style，order为默认值
                                    mStyleId = "";
                                    mOrder = "";
                                    styleText.setText("风格");
                                    initCaseData();
                                }
                            });
                            typeWindow.showAsDropDown(rl_filter);
                        }
                    }else{
                        Toast.makeText(ZhuangxiuCaseActivity.this, typeBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*
    * 获取装修案例风格
    * */
    private void initStyleData() {
        Map<String,String> map = new HashMap<>();
        map.put("qqddapp","app");
        // Styles are requested for the current type; before any type is picked this is the empty
        // string.
        map.put("type_id",mTypeId);
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_design_style", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                if (s != null){
                    StyleBean styleBean = GsonUtils.parseJSON(s, StyleBean.class);
                    if (styleBean.getResult() == 200){
                        mStyleList = styleBean.getDatas();
                        // Mirrors the type response: a type popup still showing is only dismissed
                        // and no style popup is shown.
                        if (typeWindow != null && typeWindow.isShowing()){
                            typeWindow.dismiss();
                        }else{
                            View view = getLayoutInflater().inflate(R.layout.popupwindow_case, null, false);
                            styleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            styleWindow.setBackgroundDrawable(new BitmapDrawable());
                            styleWindow.setTouchable(true);
                            View maskView = view.findViewById(R.id.ll_mask);
                            maskView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (styleWindow != null && styleWindow.isShowing()) {
                                        styleText.setSelected(false);
                                        styleWindow.dismiss();
                                    }
                                }
                            });
                            GridView gridView = (GridView) view.findViewById(R.id.type_or_style);
                            mCaseStyleAdapter = new CaseStyleAdapter(ZhuangxiuCaseActivity.this, mStyleList);
                            // Restores the highlight of the last chosen style; it is -1 again
                            // after each new type choice.
                            mCaseStyleAdapter.setCheckItem(stylePosition);
                            gridView.setAdapter(mCaseStyleAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A style choice keeps the type filter but clears the order,
                                    // so the reload uses the new style in the default order.
                                    stylePosition = position;
                                    styleWindow.dismiss();
                                    styleText.setSelected(false);
                                    //点击风格后排序方式设置为未选中状态
                                    orderText.setSelected(false);
                                    mStyleId = mStyleList.get(position).getId();
                                    styleText.setText(mStyleList.get(position).getStyle_name());
                                    mCaseStyleAdapter.setCheckItem(position);
                                    mOrder = "";
                                    initCaseData();
                                }
                            });
                            styleWindow.showAsDropDown(rl_filter);
                        }
                    }else{
                        Toast.makeText(ZhuangxiuCaseActivity.this, styleBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /*
    * 案例
    * */
    private void initCaseData() {
        //重新加载列表时从第一页开始
        mPage = 0;
        // The page is reset above before the params are built, so this request always asks for
        // page "0".
        Map<String,String> params = new HashMap<>();
        params.put("qqddapp","app");
        params.put("type_id",mTypeId);
        params.put("style_id",mStyleId);
        params.put("order_by",mOrder);
        params.put("page",String.valueOf(mPage));
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_example_list", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    CaseAllBean caseAllBean = GsonUtils.parseJSON(s, CaseAllBean.class);
                    if (caseAllBean.getResult() == 200) {
                        // Each reload replaces the list and builds a new adapter instead of
                        // updating the old one, so the list starts over with fresh load-more
                        // state.
                        mCaseBeanList = caseAllBean.getDatas();
                        caseAdapter = new CaseAllAdapter();
                        // Registers this activity as the load-more callback, so scrolling to the
                        // end of recyclerView calls onLoadMoreRequested.
                        caseAdapter.setOnLoadMoreListener(ZhuangxiuCaseActivity.this, recyclerView);
                        recyclerView.setAdapter(caseAdapter);
                        caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(ZhuangxiuCaseActivity.this, QD_JianShanActivity.class);
                                // The tapped position indexes into mCaseBeanList, and that case's
                                // id is passed to the detail screen under the "id" extra.
                                intent.putExtra("id",mCaseBeanList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        Toast.makeText(ZhuangxiuCaseActivity.this, caseAllBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //案例适配器
    public class CaseAllAdapter extends BaseQuickAdapter<CaseAllBean.DatasBean,BaseViewHolder> {

        public CaseAllAdapter() {
            // The list passed here becomes the adapter's data, and pages added later with addData
            // are appended to it.
            super(R.layout.item_case_all,mCaseBeanList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CaseAllBean.DatasBean item) {
            // Loads the case image without an animation, then fills the title, introduction and
            // count text views.
            UILUtils.displayImageNoAnim(item.getImage(), (ImageView) helper.getView(R.id.iv_case_all));
            helper.setText(R.id.tv_case_title_all,item.getTitle());
            helper.setText(R.id.tv_case_desc_all,item.getIntroduction());
            helper.setText(R.id.tv_case_count_all,item.getCount());
        }
    }

    /**
     * Called by the adapter at the end of the list; it sends the current filters with the next
     * page number.
     */
    @Override
    public void onLoadMoreRequested() {
        // The page counter is advanced before the request is sent and rolled back when the
        // request fails, so a retry asks for the same page.
        mPage++;
        Map<String,String> params = new HashMap<>();
        params.put("qqddapp","app");
        params.put("type_id",mTypeId);
        params.put("style_id",mStyleId);
        params.put("order_by",mOrder);
        params.put("page",String.valueOf(mPage));
        HTTPUtils.post("http://app.shop.example/shop/index.php?act=qqdd_design&op=get_example_list", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPage--;
                // Tells the adapter the load failed, so it can offer another try, which asks for
                // the same page after the rollback above.
                caseAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(String s) {
                if (s != null) {
                    CaseAllBean caseAllBean = GsonUtils.parseJSON(s, CaseAllBean.class);
                    if (caseAllBean.getResult() == 200) {
                        // Appends the new page, and loadMoreComplete lets the adapter request the
                        // following page when the end is reached again.
                        caseAdapter.addData(caseAllBean.getDatas());
                        caseAdapter.loadMoreComplete();
                    } else {
                        // Any result other than 200 is treated as the end of the data: after page
                        // 0, scrolling asks for pages 1 and then 2, and if page 2 comes back with
                        // another code, loading stops and the server's info is shown.
                        caseAdapter.loadMoreEnd();
                        Toast.makeText(ZhuangxiuCaseActivity.this, caseAllBean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }
}
