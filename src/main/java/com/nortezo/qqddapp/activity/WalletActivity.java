/*
 * Shows the signed-in member's wallet: a balance from getMemberInfo and a paged list of trade
 * records from getPdLogList, which can be narrowed by type or by a picked date. A pull-down resets
 * page to 0 and reloads, and a pull-up raises page and appends. Both gestures route through the
 * category field set by the filter popup, so the popup and the gestures share page, category, time
 * and listBeen. Each response replaces or extends listBeen, which the list adapter holds by
 * reference, so row clicks index the same objects the adapter draws. Buttons lead to recharge,
 * withdraw (after a bank card check) and bank card screens, and returning from any child screen
 * reloads the balance and list.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.TradeDetail;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * One onClick serves the action bar bank card label, the three labels on the screen and the
 * popup's cancel label.
 */
public class WalletActivity extends TActionBarActivity implements View.OnClickListener {
    public static final String TAG = WalletActivity.class.getSimpleName();
    private TextView tv_come_money, tv_filter;
    private TextView tv_to_money;
    private ListView listView;
    private PopupWindow popupWindow;
    private TextView tv_balance;
    private TextView tv_date_time;
    /**
     * Zero-based page index sent with each list request. A refresh, a filter choice or a return
     * from a child screen resets it to 0, and each load-more raises it by one.
     */
    private int page = 0;
    /**
     * Rows shown in the list. The adapter receives this same list object, so clearing or adding
     * here changes what it draws after notifyDataSetChanged.
     */
    private List<TradeDetail.ListBean> listBeen = new ArrayList<>();
    private TradeDetailListAdapter adapter;
    /**
     * Position last chosen in the filter grid. It is kept here because showFilterPopup builds a
     * new adapter each time and needs it to highlight the current choice.
     */
    private int selected = 0;
    /**
     * Taken once at creation. The month header for every category except a picked date is built
     * from it, so it shows the month in which the screen opened.
     */
    private Date date = new Date();
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * The layout handed to the last pull callback. It is null until the first pull, so
     * getPdLogList skips closing the indicator on the initial load and on filter choices made
     * before any pull.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Chooses which indicator getPdLogList closes: true after a pull-down refresh, false after a
     * load-more.
     */
    private boolean isPullDown = true;
    /**
     * Date sent for the date category, rewritten by the picker as year-month-day. It stays empty
     * until a date is picked, so a refresh in that category before picking sends an empty time.
     */
    private final StringBuffer time = new StringBuffer();
    /**
     * Filter category 0 to 5, matching the filter grid positions (all, recharge, withdraw, date,
     * pay, refund), so both pull callbacks repeat the last chosen query.
     */
    private int category = 0;
    private TextView tv_trade_collect;
    /**
     * Balance text from the last successful getMemberInfo. It is null until then, and to_money
     * passes it on to the withdraw flow.
     */
    private String balance;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Views are looked up first because initData's responses write into tv_balance and the
        // list adapter, and initEvents attaches listeners to those views.
        initViews();
        initData();
        initEvents();
    }

    private void initData() {
        // Account and token come from Preferences and go with every request in this class; they
        // are read again on each initData call, including after a child screen returns.
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        getMemberInfo();
        // The first load uses type "" with today's date, so the list starts unfiltered and scoped
        // to the current month.
        getPdLogList("", TimeUtil.getBeijingNowTime("yyyy-MM-dd"), 1);
    }

    private void initViews() {
        setTitle("我的钱包");
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The bank card label lives in this separately inflated layout, so it is found in that
        // view rather than in the activity's content.
        View inflate = LayoutInflater.from(this).inflate(R.layout.titlebar_right_text, null);
        TextView tv_bank_card = (TextView) inflate.findViewById(R.id.tv_bank_card);
        tv_bank_card.setOnClickListener(this);
        // The custom view is wrap-sized and sits at the right end of the action bar, vertically
        // centred.
        ActionBar.LayoutParams deLayoutParams = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_VERTICAL | Gravity.END);
        actionBar.setCustomView(inflate, deLayoutParams);

        tv_come_money = (TextView) findViewById(R.id.tv_come_money);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_to_money = (TextView) findViewById(R.id.tv_to_money);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        listView = (ListView) findViewById(R.id.lv_trade_detail);

        tv_trade_collect = (TextView) findViewById(R.id.tv_trade_collect);
        // Date.getYear counts from 1900 and getMonth from 0, so both are adjusted, e.g. month
        // index 0 shows as 1. The two ints are added before the string is reached, so the year
        // prints as one number.
        tv_date_time.setText(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月");
        adapter = new TradeDetailListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initEvents() {
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mPullToRefreshLayout = pullToRefreshLayout;
                // Page goes back to 0 so the response clears listBeen before adding the first
                // page.
                page = 0;
                isPullDown = true;
                switch (category) {
                    case 0:
                        initAll();
                        break;
                    case 1:
                        initRechanrge();
                        break;
                    case 2:
                        initWithdraw();
                        break;
                    case 3:
                        // The date category repeats the last picked time rather than using today's
                        // date.
                        getPdLogList("", time.toString(), 1);
                        break;
                    case 4:
                        initPay();
                        break;
                    case 5:
                        initRefund();
                        break;
                }

            }

            @Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                mPullToRefreshLayout = pullToRefreshLayout;
                // Load-more asks for the next page; because page is no longer 0, the response
                // appends rather than clears.
                page++;
                isPullDown = false;
                switch (category) {
                    case 0:
                        initAll();
                        break;
                    case 1:
                        initRechanrge();
                        break;
                    case 2:
                        initWithdraw();
                        break;
                    case 3:
                        // Load-more in the date category passes flag 1 too; page above 0 appends
                        // the next page to the list.
                        getPdLogList("", time.toString(), 1);
                        break;
                    case 4:
                        initPay();
                        break;
                    case 5:
                        initRefund();
                        break;
                }

            }
        });
        tv_come_money.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_to_money.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes listBeen directly because the adapter draws that same list.
                // The chosen record goes to TradeDetailActivity under the extra "TradeDetail".
                TradeDetail.ListBean listBean = listBeen.get(i);
                Intent intent = new Intent(WalletActivity.this, TradeDetailActivity.class);
                intent.putExtra("TradeDetail", listBean);
                startActivity(intent);
            }
        });
    }

    private String account;
    private String token;

    /**
     * Posts account and token, and on result 200 reads available_predeposit from the nested datas
     * JSON into balance and the balance label. Any other result, a network error or a
     * JSONException, including one from a missing result, info or datas key, leaves both
     * unchanged.
     */
    private void getMemberInfo() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("member_name", account);
        paramMap.put("token", token);
        paramMap.put("qqddapp", "app");
        HTTPUtils.post("https://app.wallet-shop.example/shop/index.php?act=qqddpay&op=getMemberInfo", paramMap, new VolleyListener() {

            public void onErrorResponse(VolleyError error) {

            }

            @Override public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    switch (result) {
                        case 200:
                            JSONObject jsonObject1 = new JSONObject(datas);
                            balance = jsonObject1.getString("available_predeposit");
                            tv_balance.setText(balance);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page of 15 records for the given type and time, and fills listBeen when result
     * is 200. Type "" sends no type filter and time "" no date. Flag picks which rows are kept: 1
     * keeps all, 2 only rows with lg_pay_status 1, and 3 all other rows. The pull indicator is
     * closed before the request goes out, not when it returns.
     */
    private void getPdLogList(String type, String time, final int flag) {
        if (isPullDown) {
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        } else {
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("member_name", account);
        paramMap.put("token", token);
        paramMap.put("qqddapp", "app");
        paramMap.put("page", String.valueOf(page));
        paramMap.put("limit", "15");
        paramMap.put("type", type);//可选择的类型有 充值'recharge',提现'cash_pay' 支出'pay',退款'refund'
        paramMap.put("time", time);//查询时间
        HTTPUtils.post("https://app.wallet-shop.example/shop/index.php?act=qqddpay&op=getPdLogList", paramMap, new VolleyListener() {

            public void onErrorResponse(VolleyError error) {

            }

            @Override public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    Log.e(TAG, datas);
                    switch (result) {
                        case 200:
                            // The list is cleared for the first page only, so a later page is
                            // added to the rows shown.
                            if (page == 0) {
                                listBeen.clear();
                            }
                            // The summary line takes come_to_money's to_money and come_money, in
                            // that order, whatever the flag is.
                            TradeDetail data = GsonUtils.parseJSON(datas, TradeDetail.class);
                            tv_trade_collect.setText(String.format(getString(R.string.come_to_money), data.getCome_to_money().getTo_money(), data.getCome_to_money().getCome_money()));
                            switch (flag) {
                                case 1:
                                    listBeen.addAll(data.getList());
                                    break;
                                case 2:
                                    for (TradeDetail.ListBean lb : data.getList()) {
                                        if (lb.getLg_pay_status() == 1) {
                                            listBeen.add(lb);
                                        }
                                    }
                                    break;
                                case 3:
                                    for (TradeDetail.ListBean lb : data.getList()) {
                                        if (lb.getLg_pay_status() != 1) {
                                            listBeen.add(lb);
                                        }
                                    }
                                    break;
                            }

                            // Passing listBeen to the adapter again keeps both on the same object;
                            // notifyDataSetChanged makes the ListView redraw its rows.
                            adapter.setmDatas(listBeen);
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // tv_cancel exists only inside the popup, so showFilterPopup has already set
            // popupWindow before this runs.
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_to_money:
                to_money();
                break;
            case R.id.tv_come_money:
                // Flag 1 and request code 1 mark the recharge route; the withdraw route in
                // to_money uses flag 2 and code 2. onActivityResult ignores both codes.
                Intent intent1 = new Intent(this, RechargeActivity.class);
                intent1.putExtra("flag", 1);
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_filter:
                showFilterPopup();
                break;
            case R.id.tv_bank_card:
                startActivity(new Intent(this, BankCardActivity.class));
                break;
        }
    }

    /**
     * Builds a fresh popup with a six-item grid each time it opens, with the highlight starting
     * from selected. Picking an item records it, resets page, closes the popup and runs the
     * matching query. The date item is the exception: it first opens the date picker and queries
     * only once a date is set.
     */
    private void showFilterPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_filter, null);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);

        GridView gridView = (GridView) view.findViewById(R.id.gv_filter);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        final TradeFilterAdapter adapter = new TradeFilterAdapter(this);
        adapter.setSelected(selected);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelected(i);
                page = 0;
                selected = adapter.getSelected();
                popupWindow.dismiss();
                switch (i) {
                    case 0://全部
                        category = 0;
                        initAll();
                        break;
                    case 1://充值
                        category = 1;
                        initRechanrge();
                        break;
                    case 2://提现
                        category = 2;
                        initWithdraw();
                        break;
                    case 3://日期
                        category = 3;
                        showDialogPick();
                        break;
                    case 4://支出
                        category = 4;
                        initPay();
                        break;
                    case 5://退款
                        category = 5;
                        initRefund();
                        break;
                }
                // Redraws the grid so the newly chosen cell gets the red highlight.
                adapter.notifyDataSetChanged();
            }
        });

        // The window's decor view anchors showAtLocation; the popup is placed at the bottom of the
        // window.
        View rootview = getWindow().getDecorView();
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The all category queries today's date with no type, while the four methods below send a type
     * with an empty time. Each resets the header to the month held in date.
     */
    private void initAll() {
        getPdLogList("", TimeUtil.getBeijingNowTime("yyyy-MM-dd"), 1);
        tv_date_time.setText(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月");
    }

    private void initRechanrge() {
        getPdLogList("recharge", "", 1);
        tv_date_time.setText(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月");
    }

    private void initWithdraw() {
        getPdLogList("cash_pay", "", 1);
        tv_date_time.setText(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月");
    }

    private void initPay() {
        getPdLogList("pay", "", 1);
        tv_date_time.setText(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月");
    }

    private void initRefund() {
        getPdLogList("refund", "", 1);
        tv_date_time.setText(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月");
    }

    /**
     * Opens a date picker on today, capped at the current time so later dates can't be chosen. On
     * set, the chosen date is stored in time without zero padding: month index 2 and day 5 give
     * the year followed by "-3-5". The list is then reloaded for that date, and the header shows
     * its year and month.
     */
    private void showDialogPick() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialogPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                time.setLength(0);
                time.append(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getPdLogList("", time.toString(), 1);
                tv_date_time.setText(year + "年" + (monthOfYear + 1) + "月");
            }
        }, year, monthOfYear, dayOfMonth);


        DatePicker datePicker = dialogPicker.getDatePicker();
        if (datePicker != null) {
            // hide the day spinner column (there is none in the calendar layout)
            View view = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // A fresh Date supplies the current time in milliseconds for setMaxDate; it is local here
        // and separate from the date field.
        Date date = new Date();
        long currentTimeMillis = date.getTime();
        datePicker.setMaxDate(currentTimeMillis);
        dialogPicker.show();
    }

    /**
     * Asks the server whether the member has a bank card bound before withdrawing. Result 200
     * opens RechargeActivity with flag 2, the cached balance and request code 2. Result 201 asks
     * the user to bind a card, and its positive button opens WXPayEntryActivity with flag 1. Other
     * results and network errors do nothing, and a JSONException is only printed.
     */
    private void to_money() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("member_name", account);
        paramMap.put("token", token);
        paramMap.put("qqddapp", "app");
        HTTPUtils.post("https://app.wallet-shop.example/shop/index.php?act=qqddpay&op=checkBindBankCard", paramMap, new VolleyListener() {

            public void onErrorResponse(VolleyError error) {

            }

            @Override public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    Log.e(TAG, info + String.valueOf(result));
                    Intent intent;
                    switch (result) {
                        case 200:
                            intent = new Intent(WalletActivity.this, RechargeActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("available_predeposit", balance);
                            startActivityForResult(intent, 2);
                            break;
                        case 201:
                            new AlertDialog.Builder(WalletActivity.this)
                                .setTitle("提示")
                                .setMessage("请先绑定银行卡")
                                .setPositiveButton("绑卡", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(WalletActivity.this, WXPayEntryActivity.class);
                                        intent.putExtra("flag", 1);
                                        startActivity(intent);
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ignores requestCode and resultCode and refetches both the balance and the first page of
     * today's list after any child screen returns.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Page is cleared first so the reloaded list replaces the rows instead of being appended.
        page = 0;
        initData();
    }

    /**
     * Caches the single label of a filter grid cell in the view's tag, so recycled cells skip
     * findViewById.
     */
    private static class Holder {
        private TextView tv_trade_type;
    }

    /**
     * Feeds the six filter labels to the popup grid. The order of strings must match the position
     * switch in showFilterPopup and the category numbers, and selected is the highlighted
     * position.
     */
    private class TradeFilterAdapter extends BaseAdapter {
        private Context context;
        private int selected;

        TradeFilterAdapter(Context context) {
            selected = 0;
            this.context = context;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        private String[] strings = new String[]{"全部", "充值", "提现", "日期", "支出", "退款"};

        @Override public int getCount() {
            return this.strings.length;
        }

        @Override public long getItemId(int i) {
            return i;
        }

        /**
         * getItem returns the position itself; the click handler uses the position rather than the
         * item.
         */
        @Override public Object getItem(int i) {
            return i;
        }

        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.item_trade_filter, null);
                holder.tv_trade_type = (TextView) view.findViewById(R.id.tv_trade_type);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_trade_type.setText(strings[i]);
            // The selected cell is white on red and every other cell black on white. Both branches
            // set colours because cells are reused.
            if (selected == i) {
                holder.tv_trade_type.setTextColor(Color.WHITE);
                holder.tv_trade_type.setBackgroundColor(Color.RED);
            } else {
                holder.tv_trade_type.setTextColor(Color.BLACK);
                holder.tv_trade_type.setBackgroundColor(Color.WHITE);
            }
            return view;
        }
    }

    /**
     * Draws trade records from mDatas, which is an empty list until the first successful list
     * response and the activity's listBeen after it.
     */
    private class TradeDetailListAdapter extends BaseAdapter {


        private List<TradeDetail.ListBean> mDatas = new ArrayList<>();

        public List<TradeDetail.ListBean> getmDatas() {
            return mDatas;
        }

        private void setmDatas(List<TradeDetail.ListBean> mDatas) {
            this.mDatas = mDatas;
        }

        private LayoutInflater inflater;

        @Override public long getItemId(int i) {
            return i;
        }

        @Override public Object getItem(int i) {
            return mDatas.get(i);
        }

        private TradeDetailListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override public int getCount() {
            return mDatas.size();
        }

        @Override public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            TradeDetail.ListBean listBean = mDatas.get(i);
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_trade_detail, null);
                holder.tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                holder.iv_trade_flag = (ImageView) view.findViewById(R.id.iv_trade_flag);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                holder.tv_success_or_fail = (TextView) view.findViewById(R.id.tv_success_or_fail);
                holder.tv_data_time = (TextView) view.findViewById(R.id.tv_data_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // lg_pay_status 1 shows the success icon and any other value the fail icon. The icon
            // is set on every bind because rows are reused.
            switch (listBean.getLg_pay_status()) {
                case 1:
                    holder.iv_trade_flag.setImageResource(R.drawable.ic_trade_success);
                    break;
                default:
                    holder.iv_trade_flag.setImageResource(R.drawable.ic_trade_fail);
                    break;
            }
            holder.tv_order_number.setText(listBean.getLg_order_sn());
            holder.tv_money.setText(listBean.getLg_amount());
            // lg_time is in seconds and is multiplied by 1000 to get milliseconds for DateFormat,
            // e.g. "60" becomes 60000 ms. A non-numeric value makes parseLong throw
            // NumberFormatException.
            holder.tv_data_time.setText(DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(listBean.getLg_time()) * 1000));
            holder.tv_success_or_fail.setText(listBean.getLg_desc());
            return view;
        }

    }

    /**
     * Caches the five views of a trade row in its tag.
     */
    static class ViewHolder {
        private TextView tv_order_number;
        private ImageView iv_trade_flag;
        private TextView tv_money, tv_success_or_fail;
        public TextView tv_data_time;
    }

}
