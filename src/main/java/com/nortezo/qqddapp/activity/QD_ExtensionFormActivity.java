/*
 * Lists the users the logged-in account has promoted. initUI binds the list to MyAdapter, which
 * renders the shared mData list. initData then posts the account to the server. Its response
 * callback replaces mData with the parsed ExtensionForm entries, shows their count and refreshes
 * the adapter. initUI must run first because that callback writes to extension_number and
 * myAdapter.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.ExtensionForm;
import com.nortezo.qqddapp.util.PhoneSecret;
import com.nortezo.qqddapp.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_ExtensionFormActivity extends TActionBarActivity {

    private ListView listView;
    private TextView extension_number;
    private String account;
    private MyAdapter myAdapter;
    /**
     * Shared by the network callback, which fills it, and MyAdapter, which renders it; it starts
     * empty, so the list shows nothing until a response arrives.
     */
    private ArrayList<ExtensionForm> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__extension_form_);
        setTitle("推广成果表");

        initUI();
        initData();
    }

    private void initData() {
        account = Preferences.getUserAccount();
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("qqddapp", "app");
        // Sends member_name and the fixed qqddapp=app flag; a failed request is only logged, and
        // the list stays as it was.
        HTTPUtils.post("http://app.shop.example/?act=qqdd_spread&op=tj_list", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("接收失败", "");
            }

            @Override
            public void onResponse(String s) {
                Log.e("接收推广信息成功", "返回的值=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean and getString throw JSONException when a key is missing. The
                    // catch below handles it, so a reply lacking result, data or info changes
                    // nothing on screen.
                    boolean result = jsonObject.getBoolean("result");
                    String data = jsonObject.getString("data");
                    String info = jsonObject.getString("info");
                    if (result) {
                        Log.e("extension", "成功:" + info);
                        Type type = new TypeToken<ArrayList<ExtensionForm>>() {
                        }.getType();
                        List<ExtensionForm> datas = GsonUtils.parseJSONArray(data, type);
                        // The parsed array replaces mData rather than being appended, so a
                        // repeated response does not duplicate rows; a null parse result keeps the
                        // old contents.
                        if (datas != null) {
                            mData.clear();
                            mData.addAll(datas);
                            extension_number.setText(mData.size() + "");
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUI() {
        extension_number = (TextView) findViewById(R.id.extension_number);
        listView = (ListView) findViewById(R.id.listview_extension);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    /**
     * The public (View) signature is the form Android requires for a method named in a layout's
     * android:onClick attribute.
     */
    public void btnFinish(View view) {
        finish();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_extension_listview, null);
                viewHolder.extension_account = (TextView) convertView.findViewById(R.id.tv_extension_account);
                viewHolder.extension_nick = (TextView) convertView.findViewById(R.id.tv_extension_nick);
                viewHolder.extension_data = (TextView) convertView.findViewById(R.id.tv_extension_data);
                viewHolder.extension_firstlogin = (TextView) convertView.findViewById(R.id.tv_extension_firstlogin);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the member name through PhoneSecret.getSecretNumber, the registration
            // and last-login times as date-times, and a nickname.
            ExtensionForm extensionForm = mData.get(position);
            String member_name = extensionForm.getMember_name();
            String userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(member_name);
            long member_time = extensionForm.getMember_time();
            long member_login_time = extensionForm.getMember_login_time();
            String time_date = TimeUtils.getDateTimeThis(member_time);
            String login_time_date = TimeUtils.getDateTimeThis(member_login_time);
            Log.e("注册时间", time_date);
            viewHolder.extension_account.setText(PhoneSecret.getSecretNumber(member_name));
            Log.e("userDisplayName", userDisplayName + "");
            // When the display name equals the member name, the nickname column shows the
            // PhoneSecret-formatted account as well, so the raw member name appears in neither
            // column.
            if (userDisplayName.equals(member_name)) {
                viewHolder.extension_nick.setText(PhoneSecret.getSecretNumber(member_name));
            } else {
                viewHolder.extension_nick.setText(userDisplayName);
            }
            viewHolder.extension_data.setText(time_date);
            viewHolder.extension_firstlogin.setText(login_time_date);
            return convertView;
        }

    }

    class ViewHolder {
        TextView extension_account;
        TextView extension_nick;
        TextView extension_data;
        TextView extension_firstlogin;
    }
}
