/*
 * Screen for publishing a new bid request: the user fills in area, city, address, building type,
 * trade and budget, then submits them to the server. Tapping a row opens its editor. Area and
 * address use a text dialog, building type a PickerView popup, and trade and budget a generated
 * list popup. City uses a separate activity whose answer comes back through onActivityResult. The
 * three popups share the single popup field, so each dismiss or selection handler closes whichever
 * popup that field last holds. Submit checks that every field is non-empty, turns the budget label
 * into min and max strings, shows a progress dialog and posts the form. On success it raises the
 * fragment's isAuto flag and finishes.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.fragment.Bid_ZhaoBiaoZhongFragment;
import com.nortezo.qqddapp.util.DensityUtil;
import com.nortezo.qqddapp.util.Money;
import com.nortezo.qqddapp.util.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 *
 * 类描述：发起招标界面
 */
public class QD_LaunchBidActivity extends TActionBarActivity implements View.OnClickListener {
    private ImageView img_budget_more;
    private ImageView img_workString_more;
    //当前用户的token和名称
    private String token;
    /**
     * Both are read once in initData and then sent by putCommit, token as token and account as
     * member_name; account also keys the nickname lookup.
     */
    private String account;

    //编辑的文本框
    private TextView text_launchBid_nick;
    /**
     * These TextViews are the form's only state: submit validates and posts their current text
     * rather than any separate fields.
     */
    private TextView text_launchBid_area;
    private TextView text_launchBid_address;
    private TextView text_launchBid_workString;
    private TextView text_launchBid_budget;
    private TextView text_launchBid_residence;
    private TextView text_launchBid_city;
    /**
     * Set anew by setResidence, setBudget and setWorkString; the click handlers read this field
     * when clicked, not when created.
     */
    private PopupWindow popup;
    private Button btn_bid_commit;
    /**
     * Request code for the city picker; onActivityResult acts only on this code.
     */
    private static final int TO_BID=100;

    //工种、房屋类型和预算字符数组
    private String[] workString=new String[]{"全标","泥水","木工","油漆","水电","设计","项目经理","综合"};
    /**
     * Building types fed to the PickerView; the chosen label is posted as the residence parameter.
     */
    private String[] typeString=new String[]{"医疗机构","售楼中心","金融机构","运动场所","教育机构","其他","住宅空间","餐饮空间","办公空间","酒店空间","商业展示","娱乐空间","休闲场所","文化空间"};
    /**
     * Budget labels that submit parses back into bounds: the first and last are matched by exact
     * equality, and the middle four must keep the "min-max" form followed by exactly one suffix
     * character.
     */
    private String[] budgetString=new String[]{"3000元以下","3000-6000元","6000-10000元","10000-50000元","50000-100000元","100000元以上"};

    //动态添加的控件
    private TextView mTab[];


    /**
     * initUI must run before initData, because initData writes into text_launchBid_nick, which
     * initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__launch_bid);
        setTitle("发起招标");
        //初始化控件
        initUI();
        //得到数据
        initData();
    }

    private void initData() {
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();
        //设置昵称
        String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(account);
        text_launchBid_nick.setText(user_member_name);

    }

    /**
     * Looks up the six clickable rows and their value TextViews. The rows, not the TextViews, get
     * the listener, so the whole row is the tap target and onClick switches on row ids plus the
     * submit button.
     */
    private void initUI() {
        LinearLayout layout_launchBid_area = (LinearLayout) findViewById(R.id.layout_launchBid_area);
        LinearLayout layout_launchBid_address = (LinearLayout) findViewById(R.id.layout_launchBid_address);
        LinearLayout layout_launchBid_workString = (LinearLayout) findViewById(R.id.layout_launchBid_workString);
        LinearLayout layout_launchBid_budget = (LinearLayout) findViewById(R.id.layout_launchBid_budget);
        LinearLayout layout_launchBid_residence= (LinearLayout) findViewById(R.id.layout_launchBid_residence);
        LinearLayout layout_launchBid_city= (LinearLayout) findViewById(R.id.layout_launchBid_city);


        text_launchBid_nick= (TextView) findViewById(R.id.text_launchBid_nick);
        text_launchBid_area= (TextView) findViewById(R.id.text_launchBid_area);
        text_launchBid_address= (TextView) findViewById(R.id.text_launchBid_address);
        text_launchBid_workString= (TextView) findViewById(R.id.text_launchBid_workString);
        text_launchBid_budget= (TextView) findViewById(R.id.text_launchBid_budget);
        text_launchBid_residence= (TextView) findViewById(R.id.text_launchBid_residence);
        text_launchBid_city= (TextView) findViewById(R.id.text_launchBid_city);

        img_workString_more= (ImageView) findViewById(R.id.img_launchBid_workString_more);
        btn_bid_commit= (Button) findViewById(R.id.btn_bid_submit);


        //设置点击事件
        layout_launchBid_area.setOnClickListener(this);
        layout_launchBid_address.setOnClickListener(this);
        layout_launchBid_workString.setOnClickListener(this);
        layout_launchBid_budget.setOnClickListener(this);
        layout_launchBid_residence.setOnClickListener(this);
        layout_launchBid_city.setOnClickListener(this);

        btn_bid_commit.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_launchBid_area://设置面积
                setArea();
                break;
            case R.id.layout_launchBid_city://设置城市
                setCity();
                break;
            case R.id.layout_launchBid_address://设置地址
                setAddress();
                break;

            case R.id.layout_launchBid_residence://设置房屋类型
            setResidence();
                break;

            case R.id.layout_launchBid_workString://设置工种
                setWorkString();
                break;
            case R.id.layout_launchBid_budget://设置预算
                setBudget();
                break;
            // Fields are checked in the order area, city, address, building type, trade, budget.
            // The first blank one shows a toast and returns before the progress dialog opens.
            // Trimmed text is tested, so whitespace-only input counts as blank.
            case R.id.btn_bid_submit://提交招标
                //判断面积是否未填写
                if(TextUtils.isEmpty(text_launchBid_area.getText().toString().trim())){
                    Toast.makeText(this,"面积未填写",Toast.LENGTH_LONG).show();
                    return;
                }
                if(TextUtils.isEmpty(text_launchBid_city.getText().toString().trim())){
                    Toast.makeText(this,"城市未填写",Toast.LENGTH_LONG).show();
                    return;

                }
                //判断地址是否未填写
                if(TextUtils.isEmpty(text_launchBid_address.getText().toString().trim())){
                    Toast.makeText(this,"项目地址未填写",Toast.LENGTH_LONG).show();
                    return;
                }
                //判断房屋类型
                if(TextUtils.isEmpty(text_launchBid_residence.getText().toString().trim())){
                    Toast.makeText(this,"房屋类型未填写",Toast.LENGTH_LONG).show();
                    return;
                }
                //判断工种是否未填写
                if(TextUtils.isEmpty(text_launchBid_workString.getText().toString().trim())){
                    Toast.makeText(this,"工种未填写",Toast.LENGTH_LONG).show();
                    return;
                }
                //判断预算是否未填写
                if(TextUtils.isEmpty(text_launchBid_budget.getText().toString().trim())){
                    Toast.makeText(this,"预算未填写",Toast.LENGTH_LONG).show();
                    return;
                }
                //得到预算的最大值和最小值
                String budget=text_launchBid_budget.getText().toString();
                String minmoney;
                String maxmoney;
                // "3000元以下" gives min "" and max "3000", and "100000元以上" gives min "100000" and
                // max ""; the open side is sent as an empty string.
                if(budget.equals(budgetString[0])){
                    minmoney="";
                    maxmoney="3000";

                }
                else if(budget.equals(budgetString[5])){
                    minmoney="100000";
                    maxmoney="";
                }
                else{
                    // A middle label such as "6000-10000元" splits into "6000" and "10000元"; the
                    // substring then drops the last character, so max becomes "10000".
                    String[] split = budget.split("-");
                    Log.e(split[0],split[1]);
                    minmoney=split[0];
                    maxmoney=split[1];
                    maxmoney=maxmoney.substring(0,maxmoney.length()-1);

                }

                // The progress dialog opened next is closed by both response callbacks in
                // putCommit, whether the request succeeds or fails.
                Log.e("最小值="+minmoney,"最大值="+maxmoney);
                //开启圆形进度条
                DialogMaker.showProgressDialog(this,null,false);
                //提交招标
                putCommit(minmoney,maxmoney);
                break;

        }

    }

    /**
     * Starts the city picker with the ToBid extra and waits for a TO_BID result; the chosen text
     * is written by onActivityResult, not here.
     */
    private void setCity() {
        Intent intent=new Intent(this,CityLocationActivity.class);
        intent.putExtra("ToBid",true);
        startActivityForResult(intent,TO_BID);
    }

    /**
     * Builds a full-screen popup whose PickerView is filled from typeString; confirming copies the
     * picker's current item into the building-type field.
     */
    private void setResidence() {
        View view = getLayoutInflater().inflate(R.layout.popup_bid_residence, null);
        Button btnSure=(Button) view.findViewById(R.id.btn_popup_sure);
        Button btnDismiss = (Button) view.findViewById(R.id.btn_dissmiss);
        final PickerView pv_residence = (PickerView) view.findViewById(R.id.pv_residence);

        final List<String> data = new ArrayList<String>();
        for (int i = 0; i < typeString.length; i++) {
            data.add(typeString[i]);
        }
        pv_residence.setData(data);

        // popup is assigned only a few lines below, which works because this handler reads the
        // field only when the button is clicked.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String residence = pv_residence.getData();
                text_launchBid_residence.setText(residence);
                popup.dismiss();
            }
        });
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();


            }
        });
    }

    /**
     * Posts the form. The budget bounds arrive as arguments, the region is sent as three ids read
     * from Preferences, and the rest comes from the field texts. The "type" key carries the trade
     * choice and "residence" the building type. The city text is validated on submit but not
     * itself posted.
     */
    private void putCommit(String minmoney,String maxmoney) {
        String firstAreaId = Preferences.getFirstAreaId();
        String secondAreaId = Preferences.getSecondAreaId();
        String thirdAreaId = Preferences.getThirdAreaId();


        final Map<String,String> params=new HashMap<>();
        params.put("member_name",account);
        params.put("token",token);
        params.put("qqddapp","app");
        params.put("address",text_launchBid_address.getText().toString().trim());
        params.put("area",text_launchBid_area.getText().toString().trim());
        params.put("type",text_launchBid_workString.getText().toString().trim());
        params.put("minmoney",minmoney);
        params.put("maxmoney",maxmoney);
        params.put("residence",text_launchBid_residence.getText().toString().trim());
        params.put("member_provinceid",firstAreaId);
        params.put("member_cityid",secondAreaId);
        params.put("member_areaid",thirdAreaId);

        //请求接口
        HTTPUtils.post("https://app.example/shop/index.php?act=zhaobiao&op=fabiao", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {

                //关闭圆形进度条
                DialogMaker.dismissProgressDialog();
                Log.e("提交招标成功","返回招标="+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Expects a JSON body with a boolean result and an info string. A body without
                    // these keys, or one that is not JSON, throws JSONException, which is only
                    // printed; the screen then stays open with no message.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");

                    // Both outcomes toast the server's info text; only success sets the static
                    // isAuto flag on Bid_ZhaoBiaoZhongFragment and closes this screen.
                    if(result){
                        Toast.makeText(QD_LaunchBidActivity.this,info,Toast.LENGTH_LONG).show();
                        //把是自动跳转到招标中变为true
                        Bid_ZhaoBiaoZhongFragment.isAuto=true;
                        finish();


                    }
                    else {
                        Toast.makeText(QD_LaunchBidActivity.this,info,Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }





            }

            // A network failure only closes the progress dialog; no message appears and the filled
            // form stays, so submit can be pressed again.
            @Override
            public void onErrorResponse(VolleyError error) {
                //关闭圆形进度条
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    //预算
    private void setBudget() {
        //初始化控件
        mTab=new TextView[budgetString.length];
        // Inflates a fresh list popup on each call and adds, for every budget label, one clickable
        // TextView with 8dp vertical padding followed by a 1-pixel divider. mTab is recreated with
        // budgetString's length to hold those rows.
        View view = getLayoutInflater().inflate(R.layout.popup_bid_budget, null);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_popup_title);
        LinearLayout linear_budgetString = (LinearLayout) view.findViewById(R.id.linear_workString_item);
        tv_title.setText("预算");
        Button btnDismiss = (Button) view.findViewById(R.id.btn_dissmiss);
        for (int i = 0; i < budgetString.length; i++) {
            TextView line=new TextView(this);
            line.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            line.setHeight(1);
            line.setBackgroundColor(getResources().getColor(R.color.layoutback_cdcdcd));

            final TextView textView = new TextView(this);
            mTab[i]=textView;
            mTab[i].setText(budgetString[i]);
            mTab[i].setPadding(0,DensityUtil.dip2px(this,8),0,DensityUtil.dip2px(this,8));
            mTab[i].setClickable(true);
            mTab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // textView is this row's own final view, so each row copies its own label into
                    // the budget field before closing the popup.
                    text_launchBid_budget.setText(textView.getText());
                    popup.dismiss();
                }
            });

            //设置文本居中
            textView.setGravity(Gravity.CENTER);
            //添加文本
            linear_budgetString.addView(textView);


            //添加线
            linear_budgetString.addView(line);


        }

        // An empty 24dp-high row follows the last divider, leaving space at the bottom of the
        // list.
        LinearLayout linearLayout=new LinearLayout(this);
        LinearLayout.LayoutParams ltp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this,24));
        linear_budgetString.addView(linearLayout,ltp);


        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setAnimationStyle(R.style.Popupstyle);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();


            }
        });
    }

    //设置工种
    private void setWorkString() {
        // Builds the same list popup as setBudget, reusing its layout, but lists workString, keeps
        // no array of rows and leaves the title as the layout defines it.
        View view = getLayoutInflater().inflate(R.layout.popup_bid_budget, null);
        Button btnDismiss = (Button) view.findViewById(R.id.btn_dissmiss);
        LinearLayout linear_workString = (LinearLayout) view.findViewById(R.id.linear_workString_item);
        for (int i = 0; i < workString.length; i++) {
            TextView line=new TextView(this);
            line.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            line.setHeight(1);
            line.setBackgroundColor(getResources().getColor(R.color.layoutback_cdcdcd));

            final TextView textView = new TextView(this);
            textView.setText(workString[i]);
            textView.setPadding(0,DensityUtil.dip2px(this,8),0,DensityUtil.dip2px(this,8));
            textView.setClickable(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked trade label is copied as shown; submit posts it under the "type"
                    // key.
                    text_launchBid_workString.setText(textView.getText());
                    popup.dismiss();
                }
            });

           //设置文本居中
            textView.setGravity(Gravity.CENTER);
            //添加文本
            linear_workString.addView(textView);


            //添加线
            linear_workString.addView(line);


        }

        //添加空的布局
        LinearLayout linearLayout=new LinearLayout(this);
        LinearLayout.LayoutParams ltp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this,24));
        linear_workString.addView(linearLayout,ltp);


        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setAnimationStyle(R.style.Popupstyle);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();


            }
        });
    }

    /**
     * Asks for the address in an AlertDialog with Money.setPricePoint applied to the EditText;
     * confirming copies the trimmed text, and cancelling leaves the field unchanged.
     */
    private void setAddress() {
        final EditText editText=new EditText(this);
        Money.setPricePoint(editText);
        editText.setHint("请输入地址");
        new AlertDialog.Builder(this).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text_launchBid_address.setText(editText.getText().toString().trim());
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * The area input takes at most 11 characters, and DigitsKeyListener(false, true) accepts
     * unsigned digits with a decimal point. The text is copied untrimmed, but submit trims it
     * before checking.
     */
    private void setArea() {
        final EditText editText=new EditText(this);
        Money.setPricePoint(editText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setHint("请输入面积");
        editText.setKeyListener(new DigitsKeyListener(false, true));
        new AlertDialog.Builder(this).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text_launchBid_area.setText(editText.getText().toString());
            }
        }).setNegativeButton("取消", null).show();

    }

    /**
     * Only TO_BID with result code 1 updates the city. Any other code, including RESULT_OK (-1) or
     * cancel (0), leaves the field as it was. The label is read from the bid_return extra of the
     * returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "发起招标返回");
        switch (requestCode) {
            case TO_BID://选择城市返回结果   data代表返回时带的intent
                if (resultCode == 1) {
                    String bid_return = data.getStringExtra("bid_return");
                    text_launchBid_city.setText(bid_return);
                }
                break;

        }
    }
}
