/*
 * Collects the fields of a new work order in a native form. On creation the current user is shown
 * from preferences and the NIM user cache, and the candidate party B (乙方) list is fetched over
 * HTTP into mdata. Form rows open a site-group picker, a popup list drawn from mdata, and numeric
 * dialogs for area and price, each writing its result into a TextView. A chosen party B account
 * arrives through onActivityResult, and the submit button reads the views back into
 * checksubmitWorkContentValid.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.User;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.Money;
import com.nortezo.qqddapp.util.UILUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_NewWorkActivity extends TActionBarActivity implements View.OnClickListener {
    /**
     * Extra key for the chooser result; onActivityResult expects a string list there and uses its
     * first entry as the party B account.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    private TextView tv_name;//用户名称
    private ImageView img_icon_jia;//用户图像
    private TextView tv_phone;//用户手机
    private TextView tv_site;//工地名称
    private RelativeLayout relative_site, relative_choose, relative_area, relative_price;
    private ArrayList<String> siteString = new ArrayList();
    private View popuLayout;
    private PopupWindow popupWindow;
    private TextView tv_chroose;//已选乙方
    private EditText edit_adress;//请输入施工地址
    private TextView tv_area;//面积
    private TextView tv_price;//价格
    private TextView tv_submit, tv_time;//提交、时间
    /**
     * Stays null until onActivityResult stores a choice; checksubmitWorkContentValid treats null
     * as no party B chosen.
     */
    private String account_yi = null;
    private String userDisplayName;
    private String account;
    private String token;
    private String userDisplayName_yi;
    private TextView tv_id;
    private ListView lv_popup_yifang;
    /**
     * Filled asynchronously by getYifangData and read directly by MyAdapter; if the popup opens
     * before the response arrives, its list starts empty.
     */
    private List<User> mdata = new ArrayList<>();
    /**
     * Assigned in initUI and used by MyAdapter.getView to inflate rows.
     */
    private LayoutInflater inflater;
    /**
     * Labels offered by the site-group dialog; the tapped label is copied into tv_site as is.
     */
    private String[] workString = {"1", "2", "3", "4", "5"};
    private static final int REQUEST_CODE_CHOOSE = 2000;
    private String TAG = "qqdd";
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_work);
        setTitle("创建工单");
        // initUI must come first, because getDateUser, run from initData, writes into the views
        // that initUI looks up.
        initUI();
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    // Only the first account in the returned list is kept, so the list must hold
                    // at least one entry; get(0) on an empty list throws.
                    ArrayList<String> list = data.getStringArrayListExtra(RESULT_DATA);
                    account_yi = list.get(0);
                    // The form shows the display name from the NIM cache, while account_yi keeps
                    // the raw account.
                    userDisplayName_yi = NimUserInfoCache.getInstance().getUserDisplayName(account_yi);
                    if (tv_chroose != null) {
                        tv_chroose.setText(userDisplayName_yi);
                    }
                }
                break;
        }
    }

    private void initData() {
        // Order matters: getDateUser sets account and token, which getYifangData then puts into
        // its request parameters.
        getDateUser();
        getYifangData();
    }

    private void getYifangData() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        // The response arrives after onCreate has returned, so the form shows first and mdata
        // fills later.
        HTTPUtils.post("https://app.workorder.example/shop/index.php?act=buy_dd&op=ceshiceshi", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                //请求成功
                Log.e(TAG, "乙方联系人获取成功" + response);
                Type type = new TypeToken<ArrayList<User>>() {
                }.getType();
                // The body is parsed as a JSON array of User and appended to mdata; a popup opened
                // later lists these users because chooseYiFang builds a fresh adapter over mdata
                // each time.
                List<User> users = GsonUtils.parseJSONArray(response, type);
                mdata.addAll(users);
                Log.e(TAG, "mdata的size" + mdata.size());
            }

            // On failure only a log line is written; mdata keeps what it had, so the popup may
            // show no rows.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //请求失败
                Log.e(TAG, "乙方联系人获取失败");

            }
        });
    }

    private void initUI() {
        inflater = getLayoutInflater();
        tv_name = (TextView) findViewById(R.id.tv_new_work_jia_name);
        img_icon_jia = (ImageView) findViewById(R.id.img_new_work_icon_jia);
        tv_phone = (TextView) findViewById(R.id.tv_new_work_jia_phone);
        tv_site = (TextView) findViewById(R.id.tv_new_work_site_name);
        tv_chroose = (TextView) findViewById(R.id.tv_my_work_chroose);
        edit_adress = (EditText) findViewById(R.id.edit_new_work_adress);
        tv_area = (TextView) findViewById(R.id.tv_new_work_jia_area);
        tv_price = (TextView) findViewById(R.id.tv_new_work_jia_price);
        tv_time = (TextView) findViewById(R.id.tv_new_work_jia_time);

        relative_site = (RelativeLayout) findViewById(R.id.relative_new_work_site);
        relative_choose = (RelativeLayout) findViewById(R.id.relative_new_work_choose);
        relative_area = (RelativeLayout) findViewById(R.id.relative_my_work_area);
        relative_price = (RelativeLayout) findViewById(R.id.relative_my_work_price);
        tv_submit = (TextView) findViewById(R.id.tv_new_work_submit);
        relative_site.setOnClickListener(this);
        relative_choose.setOnClickListener(this);
        relative_area.setOnClickListener(this);
        relative_price.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        //设置日期格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 24小时制
        // The time field is filled once, with the current time at creation in 24-hour yyyy-MM-dd
        // HH:mm form, and is not refreshed later.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        tv_time.setText(str);
    }

    private void getDateUser() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(account);
        String userIcon = GetIconUrl.getIconUrl(account);
        // An empty icon URL falls back to the default avatar supplied by the NIM UI kit's user
        // info provider.
        if (!TextUtils.isEmpty(userIcon)) {
            UILUtils.displayImageNoAnim(userIcon, img_icon_jia);
        } else {
            img_icon_jia.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
        }
        tv_name.setText(userDisplayName);
        // The phone field shows the account string itself.
        tv_phone.setText(account);
    }

    @Override
    public void onClick(View view) {
        // Each tappable row dispatches by view id; initUI registers this listener on all five.
        switch (view.getId()) {
            case R.id.relative_new_work_site:
                chooseSite();
                break;
            case R.id.relative_new_work_choose:
                chooseYiFang();
                break;
            case R.id.relative_my_work_area:
                setArea();
                break;
            case R.id.relative_my_work_price:
                setPrice();
                break;
            case R.id.tv_new_work_submit:
                // The address is trimmed before the check, so an address of only spaces counts as
                // empty; area and price are passed as the text their dialogs left.
                checksubmitWorkContentValid(edit_adress.getText().toString().trim(), tv_area.getText().toString(), tv_price.getText().toString());
                break;
        }
    }

    /**
     * 弹出选择乙方的PopupWindow
     */
    private void chooseYiFang() {
        // A new layout and PopupWindow are built on every tap; the window fills the screen and,
        // being focusable, takes touches and the back key until dismissed.
        popuLayout = getLayoutInflater().inflate(R.layout.popu_new_work_layout, null);
        //宽度和高度设置
        popupWindow = new PopupWindow(popuLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        lv_popup_yifang = (ListView) popuLayout.findViewById(R.id.listView_Popup_Yifang);
        MyAdapter myAdapter = new MyAdapter();
        lv_popup_yifang.setAdapter(myAdapter);
        popupWindow.showAtLocation(popuLayout, Gravity.TOP, 0, 0);
        myAdapter.notifyDataSetChanged();
        Button popu_close = (Button) popuLayout.findViewById(R.id.btn_popu_close);
        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Toast.makeText(QD_NewWorkActivity.this, "监听", Toast.LENGTH_SHORT).show();
            }
        });
        popu_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

    }

    /*
        乙方列表的Adapter类
         */
    class MyAdapter extends BaseAdapter {
        /**
         * getCount follows mdata; getItem and getItemId return fixed values, so rows are drawn
         * only from mdata through getView.
         */
        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Holder pattern: a new row view has its child views looked up once and stored as the
            // tag, and a recycled view reuses them.
            if (view == null) {
                viewHolder = new ViewHolder();
                //实例化要展示的View
                view = inflater.inflate(R.layout.item_popup_yifang, null);
                viewHolder.tv_yiFang_account = (TextView) view.findViewById(R.id.tv_yiFang_account);
                viewHolder.tv_yiFang_nick = (TextView) view.findViewById(R.id.tv_yiFang_nick);
                viewHolder.img_yiFang_icon = (ImageView) view.findViewById(R.id.img_yiFang_icon);

                view.setTag(viewHolder);
            } else {
                //缓存取
                viewHolder = (ViewHolder) view.getTag();
            }
            // Each row shows the member's display name from the NIM cache and the icon from
            // GetIconUrl, with the same default-avatar fallback as the current user.
            User user = mdata.get(i);
            String member_name = user.getMember_name();
            String userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(member_name);
            Log.e(TAG, "userDisplayName==" + userDisplayName);
            viewHolder.tv_yiFang_nick.setText(userDisplayName);
            String userIcon = GetIconUrl.getIconUrl(member_name);
            Log.e(TAG, "iconUrl==" + userIcon);

            if (!TextUtils.isEmpty(userIcon)) {
                UILUtils.displayImageNoAnim(userIcon, viewHolder.img_yiFang_icon);
            } else {
                viewHolder.img_yiFang_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
            }
            return view;
        }
    }

    /**
     * Child views of one popup row, kept in the row's tag so getView skips repeated lookups.
     */
    private class ViewHolder {
        ImageView img_yiFang_icon;//头像
        TextView tv_yiFang_account;//账号
        TextView tv_yiFang_nick;//昵称
    }

    private void chooseSite() {
        // A custom title view carries the prompt text in place of the dialog's own title.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View myTitle = layoutInflater.inflate(R.layout.layout_title, null);
        TextView title = (TextView) myTitle.findViewById(R.id.txtPatient);
        title.setText("请选择工地分组");
        new AlertDialog.Builder(this)
                .setCustomTitle(myTitle)
                .setCancelable(true)
                .setSingleChoiceItems(workString, 6, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index; the label is written at once, so a tap
                        // stays applied even if the dialog is later cancelled instead of
                        // confirmed.
                        String site = workString[which];
                        tv_site.setText(site);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 核实单子内容
     */
    private boolean checksubmitWorkContentValid(String address, String s_area, String s_price) {
        // Checks run in a fixed order (party B, address, area, price), and only the first failure
        // is toasted; true is returned only when all pass. For example, area "0.0" is rejected
        // while "0.5" passes.
        boolean flag_form = false;//先定为没有必选项，之后一步步改变
        if (account_yi == null) {//乙方非空判断
            Toast.makeText(QD_NewWorkActivity.this, "请选择乙方", Toast.LENGTH_SHORT).show();
        } else if (android.text.TextUtils.isEmpty(address)) {//地址非空判断
            Toast.makeText(QD_NewWorkActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
        } else if (s_area.equals("0") || s_area.equals("0.") || s_area.equals("0.0") || s_area.equals("0.00")
                || android.text.TextUtils.isEmpty(s_area)) {//面积非空判断
            Toast.makeText(QD_NewWorkActivity.this, "请输入正确的面积", Toast.LENGTH_SHORT).show();
        } else if (s_price.equals("0") || s_price.equals("0.") || s_price.equals("0.0") || s_price.equals("0.00")
                || android.text.TextUtils.isEmpty(s_price)) {//价格非空判断
            Toast.makeText(QD_NewWorkActivity.this, "请输入正确的价格", Toast.LENGTH_SHORT).show();
        } else {
            flag_form = true;
        }
        return flag_form;
    }

    /**
     * 设置面积
     */
    private void setArea() {
        // A throwaway EditText is the dialog's whole content; its text is copied into tv_area only
        // on OK, and Cancel leaves the old value.
        final EditText editText = new EditText(this);
        //设置只能输入高精度的数值
        Money.setPricePoint(editText);
        // Input is capped at 11 characters; the DigitsKeyListener set below admits digits and a
        // decimal point but no sign.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setHint("请输入面积,如:58");
        editText.setKeyListener(new DigitsKeyListener(false, true));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is copied as typed, so confirming an empty box sets an empty
                        // area, which the submit check then rejects.
                        tv_area.setText(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 设置价格
     */
    private void setPrice() {
        // This is the same dialog as setArea, but it writes into tv_price and shows a price hint.
        final EditText editText = new EditText(this);
        //设置只能输入高精度的价格
        Money.setPricePoint(editText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setHint("请输入价格,如:10000");
        editText.setKeyListener(new DigitsKeyListener(false, true));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming an empty box leaves an empty price, which the submit check
                        // rejects.
                        tv_price.setText(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The four lifecycle overrides only log their name under a fixed tag and then defer to the
     * superclass.
     */
    @Override
    protected void onPause() {
        Log.e("QD_NewWorkActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("QD_NewWorkActivity", "onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.e("QD_NewWorkActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.e("QD_NewWorkActivity", "onResume");
        super.onResume();
    }
}
