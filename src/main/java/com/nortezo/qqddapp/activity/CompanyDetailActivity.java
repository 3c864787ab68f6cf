/*
 * Shows one company's profile, loaded from the server by the id in the launching intent's
 * "company_id" extra. onCreate only sets the layout and calls initData, which posts the id. Only a
 * response whose result is 200 stores datasBean and calls initViews, which binds and fills the
 * views and then calls initEvent to attach click handling. Until that response arrives, every view
 * field is null and nothing is clickable. Clicks then open the map, the design list or a case
 * detail, show a consult popup that opens the dialer, or submit an appointment for the logged-in
 * user.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.CompanyDetailBean;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 公司详情页
 **/
public class CompanyDetailActivity extends TActionBarActivity implements View.OnClickListener {
    /**
     * Wrapper around the featured-design section; it is hidden when the response has no
     * design_data.
     */
    private LinearLayout ll_company_case;
    private LinearLayout ll_case;
    private RelativeLayout rl_company;
    private RelativeLayout rl_case;
    private ImageView iv_company_logo;
    private TextView tv_company_name;
    private TextView tv_recommend_count;
    private TextView tv_attention_count;
    private TextView tv_company_call;
    private RelativeLayout rl_address;
    private TextView tv_address;
    private TextView tv_count;
    private TextView tv_case_name;
    private ImageView iv_design_case;
    private TextView tv_desc;
    private TextView tv_company_info;
    private LinearLayout consult;
    private LinearLayout make_appointment;

    /**
     * Id from the launching intent, sent with the data request. Later requests and intents use
     * datasBean.getCompany_id() instead.
     */
    private String company_id;
    /**
     * Company payload from the last successful response. Every view fill and click handler reads
     * it, so it must be set before initViews runs.
     */
    private CompanyDetailBean.DatasBean datasBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Views are not bound here: binding waits for the asynchronous response so that datasBean
        // is ready when initViews reads it.
        initData();
    }

    /**
     * Called only from the success branch of initData's response, after datasBean is assigned.
     * Binding, filling and listener setup all happen in this one pass.
     */
    private void initViews() {
        setTitle("公司详情");
        ll_company_case = (LinearLayout) findViewById(R.id.ll_company_case);
        ll_case = (LinearLayout) findViewById(R.id.ll_case);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        rl_case = (RelativeLayout) findViewById(R.id.rl_case);
        iv_company_logo = (ImageView) findViewById(R.id.iv_company_logo);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_recommend_count = (TextView) findViewById(R.id.tv_recommend_count);
        tv_attention_count = (TextView) findViewById(R.id.tv_attention_count);
        tv_company_call = (TextView) findViewById(R.id.tv_company_call);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_case_name = (TextView) findViewById(R.id.tv_case_name);
        iv_design_case = (ImageView) findViewById(R.id.iv_design_case);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_company_info = (TextView) findViewById(R.id.tv_company_info);
        consult = (LinearLayout) findViewById(R.id.consult);
        make_appointment = (LinearLayout) findViewById(R.id.make_appointment);

        UILUtils.displayImageNoAnim(datasBean.getImage(), iv_company_logo);
        tv_company_name.setText(datasBean.getName());
        tv_recommend_count.setText(datasBean.getRecommend_number());
        tv_attention_count.setText(datasBean.getFollow_number());
        tv_company_call.setText(datasBean.getTel());
        tv_address.setText(datasBean.getAddress());
        tv_count.setText(datasBean.getCount());
        tv_company_info.setText(datasBean.getCompany_data());
        // design_data is optional. When present, its image, name and a formatted line fill the
        // case card; when absent, the whole case section is hidden.
        if (datasBean.getDesign_data() != null) {
            UILUtils.displayImageNoAnim(datasBean.getDesign_data().getImage(), iv_design_case);
            // Arguments go into the company_detail_desc format in the order style, area, prices.
            tv_desc.setText(String.format(getString(R.string.company_detail_desc), datasBean.getDesign_data().getStyle(), datasBean.getDesign_data().getArea(), datasBean.getDesign_data().getPrices()));
            tv_case_name.setText(datasBean.getDesign_data().getDesign_name());
        } else {
            ll_company_case.setVisibility(View.GONE);
        }

        // Listeners are attached last, after every view field is assigned, so onClick never sees a
        // null view.
        initEvent();
    }

    private void initData() {
        // A missing extra yields null, which is still put into the request map.
        company_id = getIntent().getStringExtra("company_id");

        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("company_id", company_id);

        HTTPUtils.post("https://api.homeservice.example/shop/index.php?act=qqdd_company&op=get_company_data",
                map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        // A null body is ignored; otherwise Gson maps the JSON onto
                        // CompanyDetailBean.
                        if (response != null) {
                            CompanyDetailBean companyDetailBean = GsonUtils.parseJSON(response, CompanyDetailBean.class);
                            // Result 200 means success. For any other code the server's info text
                            // is toasted and the page stays unfilled.
                            if (companyDetailBean.getResult() == 200) {
                                datasBean = companyDetailBean.getDatas();
                                initViews();
                            } else {
                                Toast.makeText(CompanyDetailActivity.this, companyDetailBean.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    private void initEvent() {
        rl_address.setOnClickListener(this);
        ll_case.setOnClickListener(this);
        rl_case.setOnClickListener(this);
        consult.setOnClickListener(this);
        make_appointment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch forwards company data from datasBean as
        // extras.
        switch (v.getId()) {
            case R.id.rl_address:
                Intent mapIntent = new Intent(this, MapActivity.class);
                mapIntent.putExtra("company_id", datasBean.getCompany_id());
                mapIntent.putExtra("company_address", datasBean.getAddress());
                mapIntent.putExtra("company_name", datasBean.getName());
                startActivity(mapIntent);
                break;
            // The case header row opens the full design list for this company, while ll_case opens
            // only the featured design.
            case R.id.rl_case:
                Intent designsIntent = new Intent(this, DesignListActivity.class);
                designsIntent.putExtra("company_id", datasBean.getCompany_id());
                designsIntent.putExtra("company_name", datasBean.getName());
                startActivity(designsIntent);
                break;
            case R.id.ll_case:
                Intent intent = new Intent(this, CaseDetailActivity.class);
                // Reads the featured design's id, so this branch relies on design_data from the
                // response.
                intent.putExtra("design_id", datasBean.getDesign_data().getDesign_id());
                intent.putExtra("company_id", datasBean.getCompany_id());
                intent.putExtra("company_name", datasBean.getName());
                startActivity(intent);
                break;
            case R.id.consult:
                showConsultPopup();
                break;
            case R.id.make_appointment:
                make_appointment();
                break;
        }
    }

    /**
     * 点击预约
     */
    private void make_appointment() {
        // Account and token are read from stored preferences at click time, not when the screen
        // opens.
        final String member_name = Preferences.getUserAccount();
        final String token = Preferences.getUserToken();
        // A null or empty account means no one is logged in, so the login screen opens and no
        // request is sent.
        if (member_name == null || member_name.equals("")) {
            LoginActivity.start(this);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("qqddapp", "app");
        map.put("member_name", member_name);
        map.put("token", token);
        map.put("company_id", datasBean.getCompany_id());

        HTTPUtils.post("https://api.homeservice.example/shop/index.php?act=qqdd_company&op=submit_ment",
                map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int result = jsonObject.getInt("result");
                                // 200 shows the confirmation popup, 400 opens the login screen,
                                // and any other code toasts the server's info text.
                                if (result == 200) {
                                    showPointPopup();
                                } else if (result == 400) {
                                    LoginActivity.start(CompanyDetailActivity.this);
                                } else {
                                    Toast.makeText(CompanyDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * 预约结果弹窗
     */
    private void showPointPopup() {
        // The window's own attributes object is captured so the dismiss handler restores the same
        // instance it dimmed.
        final Window window = this.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();

        View view = getLayoutInflater().inflate(R.layout.popup_point, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the focusable popup can be dismissed by outside touches
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView textView = (TextView) view.findViewById(R.id.tv_submit);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });

        // rl_company only supplies the window to attach to; the popup is centred on screen.
        popupWindow.showAtLocation(rl_company, Gravity.CENTER, 0, 0);
        // Dims the activity to 70% opacity behind the popup. The popup's button sets it back to 1.
        wl.alpha = 0.7f;
        window.setAttributes(wl);
    }

    /**
     * 点击咨询提示
     */
    private void showConsultPopup() {
        // Uses the same dim-and-restore pattern as showPointPopup, with a cancel choice and a dial
        // choice.
        final Window window = this.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();

        View view = getLayoutInflater().inflate(R.layout.popup_consult, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(String.format(getString(R.string.message_hint), datasBean.getName()));
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing and restoring opacity first means the activity is back to normal
                // before the dialer opens.
                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);

                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The dialled number is this fixed constant, not the company's tel field shown on
                // the page.
                final String number = "0100-5550000";
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                wl.alpha = 1f;
                window.setAttributes(wl);
            }
        });

        popupWindow.showAtLocation(rl_company, Gravity.CENTER, 0, 0);
        wl.alpha = 0.7f;
        window.setAttributes(wl);
    }

}
