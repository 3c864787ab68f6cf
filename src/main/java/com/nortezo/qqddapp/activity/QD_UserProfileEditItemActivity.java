/*
 * Edits one profile field chosen by an integer key, and only key 9, the address, has a layout, a
 * title and a save path. startActivity packs the key and current value into the intent; onCreate
 * reads them back through parseIntent and, for key 9, builds the address form through
 * findAddressViews. Tapping the action-bar save button checks the network, then update passes the
 * typed text to get_usr_post, which posts it with the province, city and area IDs stored in
 * Preferences. A true result hides the keyboard, shows a toast and finishes the screen.
 */
package com.nortezo.qqddapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.sys.ActionBarUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.CityLocationActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_UserProfileEditItemActivity extends TActionBarActivity {
    /**
     * Intent extra names shared by startActivity, which writes them, and parseIntent, which reads
     * them.
     */
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Assigned only in findAddressViews, so it is set only when key is 9.
     */
    private ClearableEditTextWithIcon editText;

    /**
     * Field selector taken from the intent, -1 when absent; 9 means address.
     */
    private int key;
    /**
     * Current value handed in by the caller, used to prefill the address field.
     */
    private String data;
    private TextView user_cityName, reset_citNname;
    private static final String TAG = "qqddapp";

    /**
     * Request code startActivity uses when launching this screen for a result.
     */
    public static final int REQUEST_CODE = 9999;

    private String account, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the key checks below, since key is still 0 until the intent is parsed.
        parseIntent();
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        // Any other key skips the layout and the address views; the action bar and setTitles still
        // run.
        if (key == 9) {
            setContentView(R.layout.user_profile_address_layout);
            findAddressViews();
        }

        initActionbar();
        setTitles();
    }

    private void initActionbar() {
        // Adds a save text button to the action bar; the click posts nothing without a network
        // connection and, even online, only key 9 triggers a request.
        ActionBarUtil.addRightClickableTextViewOnActionBar(this, R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetAvailable(QD_UserProfileEditItemActivity.this)) {
                    Toast.makeText(QD_UserProfileEditItemActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (key == 9) {
                    // The typed text is sent as-is, so an empty field is posted as an empty
                    // address.
                    update(editText.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // key and data are not reread here because parseIntent is not called, so they keep the
        // values of the first intent; for key 9 the layout is inflated again, which drops any
        // typed text, refills the field from data and rereads the city names from Preferences.
        super.onNewIntent(intent);

        if (key == 9) {
            setContentView(R.layout.user_profile_address_layout);
            findAddressViews();
        }
    }

    private void setTitles() {
        // Only key 9 sets a title; other keys keep the default one.
        switch (key) {
            case 9:
                setTitle("地址");
                break;
        }
    }

    private void update(Serializable content) {
        final RequestCallback callback = new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        };

        // Logs the submitted value before dispatching on key.
        Log.e("提交的个人信息", content.toString());
        switch (key) {
            case 9:
                // The same content is passed both as the Serializable and as its string;
                // get_usr_post builds the address field from content.toString().
                get_usr_post(content, content.toString());
                break;

        }
    }

    private void get_usr_post(Serializable content, String contentString) {
        // The three area IDs come from Preferences rather than from this form, so they reflect
        // whatever location was last stored there.
        final String firstAreaid = Preferences.getFirstAreaId();
        final String secondAreaid = Preferences.getSecondAreaId();
        final String thirdAreaid = Preferences.getThirdAreaId();

        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("member_provinceid", firstAreaid);
        params.put("member_cityid", secondAreaid);
        params.put("member_areaid", thirdAreaid);
        // member_areainfo carries the detailed address text typed in the field.
        params.put("member_areainfo", content.toString());
        params.put("qqddapp", "app");

        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_application&op=setAddress", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "修改城市请求返回" + response);
                // The reply is expected to hold a boolean result and an info string; a missing key
                // throws and ends in the catch without finishing the screen.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result) {
                        Log.e(TAG, "成功:" + info);
                        // Only a true result closes the screen; a false one is just logged and the
                        // form stays open for another try.
                        onUpdateCompleted();

                    } else {
                        Log.e(TAG, "失败:" + info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors leave the form open and are only logged.
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "修改城市请求失败");
            }
        });

    }

    /**
     * context must be an Activity, because it is cast for startActivityForResult; the intent
     * carries the field key and its current value.
     */
    public static final void startActivity(Context context, int key, String data) {
        Intent intent = new Intent();
        intent.setClass(context, QD_UserProfileEditItemActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Runs only after the server reports success: hides the keyboard, confirms with a toast and
     * closes this screen.
     */
    private void onUpdateCompleted() {
        // update success
        showKeyboard(false);
        Toast.makeText(QD_UserProfileEditItemActivity.this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Binds the address layout, wires the reset link to the city picker and prefills the detail
     * field from data; it must run after setContentView with user_profile_address_layout.
     */
    private void findAddressViews() {
        user_cityName = (TextView) findViewById(R.id.tv_user_cityName);
        reset_citNname = (TextView) findViewById(R.id.tv_reset_citNname);
        editText = findView(R.id.edittext);

        reset_citNname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QD_UserProfileEditItemActivity.this, CityLocationActivity.class);
                // The city picker gets ToUser set to true and is started without expecting a
                // result.
                intent.putExtra("ToUser", true);
                startActivity(intent);
            }
        });

        String firstCityName = Preferences.getFirstCityName();
        String secondCityName = Preferences.getSecondCityName();
        String thirdCityName = Preferences.getThirdCityName();
        // The three stored names are joined with commas, so names A, B and C show as "A,B,C"; a
        // null name appears as the text null.
        user_cityName.setText(firstCityName + "," + secondCityName + "," + thirdCityName);

        // Caps the detailed address at 40 characters.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(40)
        });

        Log.e("详细地址", "data==" + data);
        // Prefill rules: null data shows the hint, the text "null" in any case leaves the field
        // empty, the placeholder 请输入详细地址 also shows the hint, and any other value is placed in the
        // field for editing.
        if (data != null) {
            if (data.equalsIgnoreCase("null")) {
                editText.setText("");
            } else {
                if (data.equals("请输入详细地址")) {
                    editText.setHint("请输入详细地址...");
                } else {
                    editText.setText(data);
                }
            }
        } else {
            editText.setHint("请输入详细地址...");
        }

        editText.setDeleteImage(R.drawable.nim_grey_delete_icon);
    }

    private void parseIntent() {
        // A missing key gives -1, which matches no branch in this class.
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        data = getIntent().getStringExtra(EXTRA_DATA);
    }


}
