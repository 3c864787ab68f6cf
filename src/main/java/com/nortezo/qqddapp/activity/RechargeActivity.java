/*
 * Screen for topping up or withdrawing from the account balance, chosen by the integer extra
 * "flag" (1 top-up, 2 withdrawal). On creation it reads the stored account and token, then sends
 * two POST requests. One request fetches bound bank cards into the shared list; in top-up mode it
 * also appends "微信支付" and "支付宝" entries after them. The other request sets havepay from whether a
 * payment password exists. The first list entry is shown on the card row, and in top-up mode a
 * bottom popup backed by PaymentMethodListAdapter, which holds the same list, lets the user pick
 * another. "Next" checks the amount and forwards it with the chosen entry to WXPayEntryActivity,
 * then finishes.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.BankCard;
import com.nortezo.qqddapp.util.UILUtils;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 充值提现界面
 */

public class RechargeActivity extends TActionBarActivity implements View.OnClickListener {
    public static final String TAG = RechargeActivity.class.getSimpleName();
    private TextView tv_card_name, tv_card_number, tv_balance, tv_all_recharge;//卡的名字，卡的尾数，卡的余额，全部余额
    private ImageView iv_bank_logo;//银行图标
    private RelativeLayout rl_choose_bank;// 选择银行布局
    private Button button_next;// 下一步
    private EditText et_money;//充值金额
    private LinearLayout ll_card_information, ll_balance;//银行卡信息布局
    /**
     * Bound cards from the server in response order, followed in top-up mode by the two
     * third-party entries; the popup adapter holds this same list object, so selected indexes into
     * both.
     */
    private List<BankCard> list = new ArrayList<>();
    private PaymentMethodListAdapter adapter;
    /**
     * Index into list of the entry shown on the card row; it changes only when the popup's confirm
     * is tapped, and the popup reopens with it preselected.
     */
    private int selected = 0;
    private String token;
    private int flag;//1代表是充值,2代表是提现
    private String account;
    /**
     * Kept as the raw string from the intent; it is parsed as a float only when withdrawing and
     * shown verbatim by the "all" link.
     */
    private String balance;//余额
    /**
     * Starts false and is set only when the password check answers, so tapping next before that
     * reply shows the set-password dialog.
     */
    private boolean havepay = false;//是否存在支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initViews must run first: it loads the account and token that both requests send and
        // binds the views their callbacks update. The two requests run asynchronously, so their
        // replies may arrive in either order.
        initViews();
        checkPassword();
        initData();
        initEvents();
    }

    private void initViews() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, in which case neither branch of the switch below
        // runs.
        flag = intent.getIntExtra("flag", 0);
        balance = intent.getStringExtra("available_predeposit");
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_all_recharge = (TextView) findViewById(R.id.tv_all_recharge);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        ImageView iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
        switch (flag) {
            case 1:
                setTitle("充值");
                ll_balance.setVisibility(View.GONE);
                et_money.setHint("请输入充值金额");
                break;
            case 2:
                setTitle("提现");
                ll_balance.setVisibility(View.VISIBLE);
                et_money.setHint("请输入提现金额");
                // Withdrawal hides the arrow because the card row opens no popup in that mode (see
                // onClick).
                iv_right_arrow.setVisibility(View.GONE);
                // balance is substituted verbatim into the R.string.balance format.
                tv_balance.setText(String.format(getString(R.string.balance), balance));
                break;
        }
        rl_choose_bank = (RelativeLayout) findViewById(R.id.rl_choose_bank);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        button_next = (Button) findViewById(R.id.button_next);
        ll_card_information = (LinearLayout) findViewById(R.id.ll_card_information);
        // Stays disabled until the amount text matches the number pattern in the watcher below.
        button_next.setEnabled(false);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accepts digits with an optional point and fraction, or a point followed by
                // digits: "12", "12.", "12.5" and ".5" enable the button, while "", "." and
                // "1.2.3" disable it. This keeps Float.parseFloat in onClick to text it can parse.
                button_next.setEnabled(s.toString().matches("\\d+\\.?\\d*|\\.\\d+"));
            }
        });
    }

    /**
     * Posts the member name, token and a fixed client marker, then rebuilds list from the reply;
     * onActivityResult also reruns it.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=getBindBankCardList", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    // info is read and discarded; getString still throws JSONException if the key
                    // is absent, and the catch below takes it.
                    jsonObject.getString("info");
                    // datas is expected to hold a JSON array string of card objects.
                    String datas = jsonObject.getString("datas");
                    Log.e(TAG, datas);
                    // Only result 200 changes state; any other code leaves list and the card row
                    // as they were.
                    switch (result) {
                        case 200:
                            // Cleared first so a reload after returning from the new-card screen
                            // does not duplicate entries.
                            list.clear();
                            JSONArray jsonArray = new JSONArray(datas);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each element is re-serialised and mapped to BankCard through
                                // Gson.
                                BankCard bankCard = GsonUtils.parseJSON(object.toString(), BankCard.class);
                                list.add(bankCard);
                            }
                            // Third-party entries go after the cards, so with two bound cards they
                            // sit at indexes 2 and 3. They carry only a bank name, which
                            // nextStep_recharge, initBank and the adapter match on.
                            if (flag == 1) {//假如是充值的状态
                                BankCard wxcard = new BankCard();
                                wxcard.setBank_name("微信支付");
                                BankCard alipay = new BankCard();
                                alipay.setBank_name("支付宝");
                                list.add(wxcard);
                                list.add(alipay);
                            }
                            // With no cards in withdrawal mode the list stays empty and the card
                            // row keeps its layout defaults.
                            if (!list.isEmpty()) {
                                BankCard bankCard = list.get(0);
                                initBank(bankCard);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The popup's own views are wired to this same onClick inside showPopup.
     */
    private void initEvents() {
        rl_choose_bank.setOnClickListener(this);
        button_next.setOnClickListener(this);
        tv_all_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles both screen views and popup views; popup ids arrive only after showPopup has set
        // their listeners and created popupWindow.
        switch (v.getId()) {
            case R.id.button_next:
                // No amount check runs without a payment password; the user is offered the
                // set-password screen instead.
                if (havepay) {
                    switch (flag) {
                        case 1:
                            // The limit is compared as a float: 50000.01 shows the limit dialog,
                            // while 50000 proceeds.
                            if (Float.parseFloat(et_money.getText().toString()) > 50000) {
                                showHintDialog("当前充值金额最高限额5万\n请重新输入金额");
                            } else {
                                nextStep_recharge();
                            }
                            break;
                        case 2:
                            if (Float.parseFloat(et_money.getText().toString()) > 50000) {
                                showHintDialog("当前提现金额最高限额5万\n请重新输入金额");
                            } else if (Float.parseFloat(et_money.getText().toString()) > Float.parseFloat(balance)) {//提现金额大于余额
                                showHintDialog("余额不足,剩余" + balance + "元");
                            } else {
                                next_step_whitedraw();
                            }
                            break;
                    }
                } else {
                    showDialog();
                }
                break;
            case R.id.rl_choose_bank:
                // Only top-up offers a choice of payment method; in withdrawal mode the first
                // bound card stays fixed.
                if (flag == 1) {
                    showPopup();
                }
                break;
            case R.id.tv_all_recharge:
                // Filling the field fires the text watcher, which enables next if balance is
                // numeric.
                et_money.setText(balance);
                break;
            case R.id.iv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_confirm:
                popupWindow.dismiss();
                // Row taps move only the adapter's selection, which is copied into selected here,
                // so cancelling keeps the previous choice.
                selected = adapter.getSelcted();
                initBank(list.get(selected));
                break;
            case R.id.tv_choose_new:
                popupWindow.dismiss();
                // Opens the new-card flow with flag 1 and request code 2; onActivityResult then
                // refetches the list whatever the outcome.
                Intent intent = new Intent(this, WXPayEntryActivity.class);
                intent.putExtra("flag", 1);//使用新银行卡充值
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Builds a fresh popup each time, with a new adapter over the shared list that preselects the
     * current choice.
     */
    private void showPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_bankcard, null);
        // The final true makes the popup focusable, so it takes touches and the back key.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        ListView lv_payment_method = (ListView) view.findViewById(R.id.lv_payment_method);
        TextView tv_choose_new = (TextView) view.findViewById(R.id.tv_choose_new);
        switch (flag) {
            case 1:
                tv_choose_new.setText("使用新卡充值");
                break;
            case 2:
                tv_choose_new.setText("使用新卡提现");
                break;
        }
        // In top-up mode the list already holds the two third-party entries, so a size of 3 or
        // more means at least one bound card. One card gives size 3 and hides the new-card option;
        // no cards gives size 2 and shows it.
        if (list.size() >= 3) {
            tv_choose_new.setVisibility(View.GONE);
        }
        iv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_choose_new.setOnClickListener(this);
        adapter = new PaymentMethodListAdapter(this, list);
        adapter.setSelcted(selected);
        lv_payment_method.setAdapter(adapter);
        lv_payment_method.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraw so the check mark moves to the tapped row.
                adapter.setSelcted(position);
                adapter.notifyDataSetChanged();
            }
        });
        View parent = getWindow().getDecorView();
        // Anchored to the decor view at the bottom of the window, with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns without action when nothing was loaded, since selected would have no entry.
     */
    private void nextStep_recharge() {
        if (list.isEmpty()) {
            return;
        }
        // The amount is passed on as trimmed text, not as a parsed number.
        String pdr_amount = et_money.getText().toString().trim();
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        Bundle bundle = new Bundle();
        // flag 3 tells the target screen this is a top-up.
        bundle.putInt("flag", 3);
        bundle.putString("pdr_amount", pdr_amount);
        BankCard bankCard = list.get(selected);
        // The entry type is detected by bank name: the two third-party names map to their rmb
        // codes, and anything else is treated as a bound card paid through "lianpay" with its bind
        // id.
        if (bankCard.getBank_name().equals("微信支付")) {
            bundle.putString("rmb", "wxpay_app");
        } else if (bankCard.getBank_name().equals("支付宝")) {
            bundle.putString("rmb", "alipay_app");
        } else {
            bundle.putString("rmb", "lianpay");
            bundle.putString("bind_id", bankCard.getBind_id());
            String cardType;
            // Card type "2" is labelled 储蓄卡 and every other value 信用卡.
            if (bankCard.getBank_card_type().equals("2")) {
                cardType = "储蓄卡";
            } else {
                cardType = "信用卡";
            }
            String bank_information = String.format(getString(R.string.card_information), bankCard.getBank_name(), cardType, bankCard.getBank_card_number_short());
            bundle.putString("bank_information", bank_information);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Finished so going back from the payment screen skips this form.
        finish();
    }

    /**
     * Withdrawal forward with flag 4; in this mode the list holds only bound cards and selected
     * stays 0, so the first card is used.
     */
    private void next_step_whitedraw() {
        if (list.isEmpty()) {
            return;
        }
        BankCard bankCard = list.get(selected);
        String pdc_amount = et_money.getText().toString().trim();
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 4);
        // The key spelling differs from top-up: bindId and pdc_amount here, against bind_id and
        // pdr_amount there.
        bundle.putString("bindId", bankCard.getBind_id());
        bundle.putString("pdc_amount", pdc_amount);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * One-button alert whose button only dismisses it.
     */
    private void showHintDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确认", null)
                .show();
    }

    /**
     * Asks the server whether the user has a payment password and stores the answer in havepay; it
     * runs only from onCreate.
     */
    private void checkPassword() {
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_psd&op=is_havepay", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "验证当前用户是否存在支付密码失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "验证当前用户是否存在支付密码返回结果" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    int code = jsonObject.getInt("code");
                    // code 1 sets true and code 2 sets false; any other code or a non-200 result
                    // leaves the current value, and a network error only logs.
                    if (result == 200) {
                        switch (code) {
                            case 1:
                                havepay = true;
                                break;
                            case 2:
                                havepay = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the card row: third-party entries get a bundled logo and a fixed label, and bound
     * cards get their remote logo and the last four digits of the full number.
     */
    private void initBank(BankCard bankCard) {
        if (bankCard.getBank_name().equals("微信支付")) {
            iv_bank_logo.setImageResource(R.drawable.wx);
            tv_card_number.setText("第三方金融平台");
        } else if (bankCard.getBank_name().equals("支付宝")) {
            iv_bank_logo.setImageResource(R.drawable.ali);
            tv_card_number.setText("第三方金融平台");
        } else {
            UILUtils.displayImage(bankCard.getLogo_path(), iv_bank_logo);
            // getCardTailNum on "6222021234567890" gives "7890", which fills the
            // R.string.bank_number_short format.
            tv_card_number.setText(String.format(getString(R.string.bank_number_short), RechargeActivity.getCardTailNum(bankCard.getBank_card_number())));
        }
        tv_card_name.setText(bankCard.getBank_name());
    }

    /**
     * Offers to open SiteTradeActivity to set the password; this screen stays open underneath, and
     * havepay is refreshed only in onCreate.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请先设置交易密码")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(RechargeActivity.this, SiteTradeActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     * Rows for the popup list; it holds the activity's list by reference and its own pending
     * selection, which is marked with a check icon.
     */
    private class PaymentMethodListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Replaced by the constructor argument, so the adapter and the activity share one list.
         */
        private List<BankCard> list = new ArrayList<>();
        private int selcted;

        private PaymentMethodListAdapter(Context context, List<BankCard> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // Starts at 0; showPopup overrides it with the current selection right after
            // construction.
            selcted = 0;
        }

        private int getSelcted() {
            return selcted;
        }

        private void setSelcted(int selcted) {
            this.selcted = selcted;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates once per new row and caches its three views in the tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pay_method, null);
                viewHolder.iv_card_logo = (ImageView) convertView.findViewById(R.id.iv_card_logo);
                viewHolder.tv_card_information = (TextView) convertView.findViewById(R.id.tv_card_information);
                viewHolder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BankCard bankCard = list.get(position);
            if (bankCard.getBank_name().equals("微信支付")) {
                viewHolder.iv_card_logo.setImageResource(R.drawable.wx);
                viewHolder.tv_card_information.setText("微信支付");
            } else if (bankCard.getBank_name().equals("支付宝")) {
                viewHolder.iv_card_logo.setImageResource(R.drawable.ali);
                viewHolder.tv_card_information.setText("支付宝");
            } else {
                UILUtils.displayImage(bankCard.getLogo_path(), viewHolder.iv_card_logo);
                // Bound cards show name, type label and short number; type "2" is 储蓄卡 and "3" is
                // 信用卡, and other type values set no text here.
                if (bankCard.getBank_card_type().equals("2")) {
                    viewHolder.tv_card_information.setText(String.format(getString(R.string.card_information), bankCard.getBank_name(), "储蓄卡", bankCard.getBank_card_number_short()));
                } else if (bankCard.getBank_card_type().equals("3")) {
                    viewHolder.tv_card_information.setText(String.format(getString(R.string.card_information), bankCard.getBank_name(), "信用卡", bankCard.getBank_card_number_short()));
                }
            }
            // Hidden first, then shown for the selected row, so a recycled row never keeps an old
            // check mark.
            viewHolder.iv_selected.setVisibility(View.GONE);
            if (position == selcted) {
                viewHolder.iv_selected.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        private ImageView iv_card_logo, iv_selected;
        private TextView tv_card_information;
    }

    /**
     * Runs for any request code and result, including a cancelled new-card flow, and reloads the
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        initData();
    }

    /**
     * Takes the last four characters by walking backward from the end, then reverses the buffer to
     * restore their order; null gives an empty string. The lowest index read is length minus four,
     * so the input needs at least four characters.
     */
    public static String getCardTailNum(String cardNum) {
        StringBuffer tailNum = new StringBuffer();
        if (cardNum != null) {
            int len = cardNum.length();
            for (int i = len - 1; i >= len - 4; i--) {
                tailNum.append(cardNum.charAt(i));
            }
            tailNum.reverse();
        }
        return tailNum.toString();
    }

    /**
     * Created in showPopup; the popup click cases in onClick rely on it being set.
     */
    private PopupWindow popupWindow;
}
