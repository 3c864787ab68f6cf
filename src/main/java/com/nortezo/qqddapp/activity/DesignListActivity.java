/*
 * Lists a company's design schemes, fetched by the company_id passed in the intent, and offers two
 * bottom actions: a consult popup that opens the dialer and an appointment request. Both popups
 * dim the whole window to alpha 0.7 while shown and restore it to 1 when they close. company_name
 * from the intent fills the consult message and is forwarded to CaseDetailActivity when a scheme
 * is tapped. An appointment needs a stored account: without one, or when the server answers 400,
 * the login screen opens instead.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.adapter.DesignListAdapter;
import com.nortezo.qqddapp.model.DesignBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class DesignListActivity extends TActionBarActivity {

    private LinearLayout consult,make_appointment;
    private RelativeLayout rl_company;
    private ListView design_list;
    /**
     * Both are read from the launching intent in initData, which runs before initEvent, so the
     * click handlers that use them always see the intent values.
     */
    private String company_id,company_name;
    /**
     * Created only after a successful list response; it stays null while loading and after any
     * failure.
     */
    private DesignListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_list);
        initViews();
        initData();
        initEvent();
    }

    private void initViews(){
        setTitle("全部设计方案");
        rl_company=(RelativeLayout) findViewById(R.id.rl_company);
        design_list=(ListView) findViewById(R.id.design_list);
        consult =(LinearLayout) findViewById(R.id.consult);
        make_appointment =(LinearLayout) findViewById(R.id.make_appointment);
    }

    private void initData(){
        company_id=getIntent().getStringExtra("company_id");
        company_name=getIntent().getStringExtra("company_name");
        Map<String,String> map=new HashMap<>();
        map.put("qqddapp","app");
        map.put("company_id",company_id);
        HTTPUtils.post("https://app.mall.example/shop/index.php?act=qqdd_company&op=get_company_design_list", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // Only a result of 200 fills the list. Other results, and network errors
                // (onErrorResponse does nothing), leave the list empty without any message.
                if (response!=null){
                    // Kept final so the item click handler can read the same list the adapter was
                    // built from.
                    final DesignBean designBean = GsonUtils.parseJSON(response, DesignBean.class);
                    if (designBean.getResult() == 200){
                        mAdapter=new DesignListAdapter(DesignListActivity.this,designBean.getDatas());
                        design_list.setAdapter(mAdapter);
                        design_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(DesignListActivity.this,CaseDetailActivity.class);
                                // position indexes straight into getDatas() because the adapter
                                // shows that exact list in order.
                                intent.putExtra("design_id",designBean.getDatas().get(position).getDesign_id());
                                intent.putExtra("company_id",designBean.getDatas().get(position).getCompany_id());
                                // The scheme data carries no company name, so this screen's intent
                                // value is passed through.
                                intent.putExtra("company_name",company_name);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        } );
    }

    private void initEvent(){
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsultPopup();
            }
        });

        make_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                make_appointment();
            }
        });
    }

    private void showConsultPopup(){
        // wl is the window's live attribute object; changing its alpha and reapplying it with
        // setAttributes dims or restores the whole activity.
        final Window window=getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        View view =getLayoutInflater().inflate(R.layout.popup_consult, null,false);
        // Passing true makes the popup focusable, so the back key goes to it first.
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // A background drawable lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The dismiss listener restores full opacity on every close path, including an outside
        // touch or the back key, not only the two buttons.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wl.alpha=1f;
                window.setAttributes(wl);
            }
        });
        TextView tv_message=(TextView) view.findViewById(R.id.tv_message);
        // company_name is substituted into the message_hint format string.
        tv_message.setText(String.format(getString(R.string.message_hint), company_name));
        TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_submit=(TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow. dismiss();
                // Setting alpha here as well as in onDismiss is harmless, because both set it to
                // 1.
                wl.alpha=1f;
                window.setAttributes(wl);
                Intent intent=new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String tel="010-5550100";
                intent.setData(Uri.parse("tel:"+tel));
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow. dismiss();
                wl.alpha=1f;
                window.setAttributes(wl);
            }
        });

        // rl_company serves only as the anchor for the window token; Gravity.CENTER with zero
        // offsets centres the popup in the window, and the dimming is applied right after it
        // shows.
        popupWindow. showAtLocation(rl_company, Gravity.CENTER,0,0);
        wl.alpha=0.7f;
        window.setAttributes(wl);
    }

    private void make_appointment(){
        final String member_name = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // A null or empty stored account sends the user to login without making any request.
        if (member_name==null||member_name.equals("")) {
            LoginActivity.start(this);
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("qqddapp","app");
        map.put("member_name",member_name);
        map.put("token",token);
        map.put("company_id",company_id);
        HTTPUtils.post("https://app.mall.example/shop/index.php?act=qqdd_company&op=submit_ment", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        int result=jsonObject.getInt("result");
                        // 200 confirms the booking with a popup and 400 is treated as a lost
                        // login. For any other result the server's "info" is shown; getString
                        // throws when "info" is absent, and that case is only logged.
                        if (result==200){
                            showPointPopup();
                        }else if (result==400){
                            LoginActivity.start(DesignListActivity.this);
                        }else {
                            Toast.makeText(DesignListActivity.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DesignListActivity.this,"预约失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        } );
    }

    /**
     * Uses the same dim-and-restore pattern as the consult popup, but with a single button that
     * just closes it.
     */
    private void showPointPopup(){
        final Window window=getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        View view =getLayoutInflater().inflate(R.layout.popup_point, null,false);
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wl.alpha=1f;
                window.setAttributes(wl);
            }
        });
        TextView tv_submit=(TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow. dismiss();
                wl.alpha=1f;
                window.setAttributes(wl);
            }
        });

        popupWindow. showAtLocation(rl_company, Gravity.CENTER,0,0);
        wl.alpha=0.7f;
        window.setAttributes(wl);
    }
}
