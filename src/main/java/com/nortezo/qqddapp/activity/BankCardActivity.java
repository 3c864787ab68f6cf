/*
 * Shows the signed-in user's bound bank cards and lets them bind or unbind one. On creation it
 * reads the account and token from preferences, posts them to the card-list endpoint, and fills a
 * ListView through an adapter that shares the activity's list. The haveCard flag, set once the
 * server returns at least one card, decides what the list footer does: open WXPayEntryActivity to
 * add a card, or confirm and post an unbind request. A successful unbind removes the card locally
 * and switches the footer back. Returning from the add screen reloads the whole list.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class BankCardActivity extends TActionBarActivity {
    public static final String TAG = BankCardActivity.class.getSimpleName();

    private ListView list_bank_card;
    private View add_bank_layout;
    private TextView tv_add_bank;

    /**
     * Session credentials read from preferences in initViews and sent with every request in this
     * activity.
     */
    private String account, token;
    /**
     * Cards from the last successful load. The adapter holds this same list object, so changes
     * here show up after notifyDataSetChanged.
     */
    private ArrayList<BankCard> list = new ArrayList<>();
    /**
     * Created anew on each successful load in initDatas, so it stays null until the first response
     * arrives.
     */
    private BankCardListAdapter adapter;

    /**
     * 是否已绑卡
     */
    private boolean haveCard = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        // initViews runs before initDatas because it sets account and token, which the list
        // request sends.
        initViews();
        initDatas();
    }

    private void initViews() {
        setTitle("银行卡");

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        list_bank_card = (ListView) findViewById(R.id.list_bank_card);
        // The footer is inflated without a parent and kept in a field so initFooterView can
        // relabel it and swap its click handler.
        add_bank_layout = LayoutInflater.from(this).inflate(R.layout.view_add_bank, null);
        tv_add_bank = (TextView) add_bank_layout.findViewById(R.id.tv_add_bank);
        // Labels the footer for the no-card state, since haveCard is still false at this point.
        initFooterView();
        // The footer is attached now, before initDatas sets the adapter; on Android versions
        // before KitKat, addFooterView must be called before setAdapter.
        list_bank_card.addFooterView(add_bank_layout);

        // A tap on a card row asks for confirmation and then posts the bind_id of the first card
        // in list, as the footer's unbind action does.
        list_bank_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //解绑银行卡
                new AlertDialog.Builder(BankCardActivity.this)
                        .setTitle("提示")
                        .setMessage("确定解绑银行卡")
                        .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The card is captured as final so the response callback can
                                // remove that exact object.
                                final BankCard bankCard = list.get(0);
                                Map<String, String> map = new HashMap<>();
                                map.put("member_name", account);
                                map.put("token", token);
                                map.put("qqddapp", "app");
                                map.put("bind_id", bankCard.getBind_id());
                                // Only result 200 changes anything; other results and network
                                // errors leave the list and the footer as they were.
                                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=unbind_bank_card", map, new VolleyListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int result = jsonObject.getInt("result");
                                            String info = jsonObject.getString("info");
                                            switch (result) {
                                                case 200:
                                                    // The adapter shares this list, so the removal shows
                                                    // once notified, and the footer goes back to its
                                                    // add-card state.
                                                    list.remove(bankCard);
                                                    haveCard = false;
                                                    initFooterView();
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                default:
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

    }

    /**
     * Relabels the footer and replaces its click listener according to haveCard. It must be called
     * again whenever haveCard changes, because the listener is chosen when this method runs, not
     * when the footer is clicked.
     */
    private void initFooterView() {
        if (haveCard) {
            tv_add_bank.setText("解除绑定的银行卡");
            add_bank_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //解绑银行卡
                    new AlertDialog.Builder(BankCardActivity.this)
                            .setTitle("提示")
                            .setMessage("确定解绑银行卡")
                            .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same unbind flow as the row click: the first card's bind_id
                                    // is posted together with the session credentials.
                                    final BankCard bankCard = list.get(0);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("member_name", account);
                                    map.put("token", token);
                                    map.put("qqddapp", "app");
                                    map.put("bind_id", bankCard.getBind_id());
                                    HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=unbind_bank_card", map, new VolleyListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                int result = jsonObject.getInt("result");
                                                String info = jsonObject.getString("info");
                                                switch (result) {
                                                    case 200:
                                                        // On success the card is dropped locally and the
                                                        // footer switches back, with no reload from the
                                                        // server.
                                                        list.remove(bankCard);
                                                        haveCard = false;
                                                        initFooterView();
                                                        adapter.notifyDataSetChanged();
                                                        break;
                                                    default:
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        } else {
            tv_add_bank.setText("+添加银行卡");
            add_bank_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WXPayEntryActivity with flag 1 and request code 1; when it returns,
                    // onActivityResult reloads the card list.
                    Intent intent = new Intent(BankCardActivity.this, WXPayEntryActivity.class);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Loads the bound cards. The response must carry result, info and datas, and datas holds a
     * JSON array string of card objects.
     */
    private void initDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=getBindBankCardList", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    // datas is read before the result is checked, so a response without it throws
                    // JSONException. That exception is only printed, and the current list is left
                    // unchanged.
                    String datas = jsonObject.getString("datas");
                    switch (result) {
                        case 200:
                            JSONArray jsonArray = new JSONArray(datas);
                            // The list is cleared and rebuilt only on result 200, so a failed
                            // reload keeps the cards already shown.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject cardJson = jsonArray.getJSONObject(i);
                                // Each array element is serialised back to a string and mapped
                                // onto BankCard by GsonUtils.
                                BankCard card = GsonUtils.parseJSON(cardJson.toString(), BankCard.class);
                                list.add(card);
                            }
                            // A fresh adapter replaces the old one on every load, so the adapter
                            // field always refers to the list now on screen.
                            adapter = new BankCardListAdapter(BankCardActivity.this, list);
                            list_bank_card.setAdapter(adapter);
                            // haveCard is only ever set true here. An empty result leaves haveCard
                            // and the footer as they were, so after an unbind the footer stays in
                            // add mode.
                            if (!list.isEmpty()) {
                                haveCard = true;
                                initFooterView();
                            }
                            break;
                        default:
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return from another activity reloads the list, whatever the request or result
        // codes are.
        initDatas();
    }

    /**
     * Masks an 18-digit run and keeps its last three digits: "123456789012345678" becomes "****
     * **** **** **** 678". A 16-digit number does not match and comes back unchanged. With 19
     * digits, "1234567890123456789" matches on its first 18 and gives "**** **** **** **** 6789".
     * A null cardId throws NullPointerException.
     */
    public static String cardIdHide(String cardId) {
        String strPattern = "\\d{15}(\\d{3})";
        String strReplace = "**** **** **** **** $1";
        return cardId.replaceAll(strPattern, strReplace);
    }

    /**
     * Renders each BankCard in a recycled row view, reading straight from the list it is given.
     */
    private class BankCardListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * The empty list created here is replaced by the constructor's argument.
         */
        private List<BankCard> datas = new ArrayList<>();

        private BankCardListAdapter(Context context, List<BankCard> datas) {
            this.datas = datas;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankCard card = datas.get(position);
            ViewHolder viewHolder;
            // A new row is inflated only when ListView has no view to recycle. Its child views are
            // looked up once and cached in a ViewHolder stored as the row's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bank_card, null);
                viewHolder.ll_bank_card = (LinearLayout) convertView.findViewById(R.id.ll_bank_card);
                viewHolder.iv_bank_logo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
                viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
                viewHolder.tv_bank_card_type = (TextView) convertView.findViewById(R.id.tv_bank_card_type);
                viewHolder.tv_card_number = (TextView) convertView.findViewById(R.id.tv_card_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            UILUtils.displayBackground(card.getLogo_path_bg(), viewHolder.ll_bank_card);   //背景
            viewHolder.tv_bank_name.setText(card.getBank_name());
            // Card type codes: "2" shows the savings label and "3" the credit label, the same
            // mapping CardInformationActivity uses. Any other value leaves the label with the text
            // the view already had.
            switch (card.getBank_card_type()) {
                case "2":
                    viewHolder.tv_bank_card_type.setText("储蓄卡");
                    break;
                case "3":
                    viewHolder.tv_bank_card_type.setText("信用卡");
                    break;
                default:
            }
            // The number is masked by cardIdHide before it is shown.
            viewHolder.tv_card_number.setText(cardIdHide(card.getBank_card_number()));
            UILUtils.displayImage(card.getLogo_path(), viewHolder.iv_bank_logo);   //银行logo
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById calls on recycled rows.
     */
    static class ViewHolder {
        private LinearLayout ll_bank_card;
        private ImageView iv_bank_logo;
        private TextView tv_bank_name, tv_bank_card_type, tv_card_number;
    }

}
