/*
 * Builds the user's personal referral QR code. On creation it reads the stored account and token,
 * fills in the name, phone line and avatar, then posts account and token to the server. The
 * response body is used as a referral id, put into a registration URL and encoded into a QR bitmap
 * with a rounded logo in the middle. That bitmap is kept in qrCode, which the long-press save
 * dialog hands to BitmapUtil, so it stays null until the server has answered.
 */
package com.nortezo.qqddapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.xys.libzxing.zxing.encoding.EncodingUtils;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.util.BitmapUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 生成我的邀请二维码
 */

public class QD_MyExtensionCodeActivity extends TActionBarActivity {

    private String account;
    private String token;

    private HeadImageView extension_icon;
    private ImageView img_extension_code;
    private TextView extension_username;
    private Button btnExtensionForm;
    private TextView extension_phone;
    private NimUserInfo userInfo;
    private String userDisplayName;

    /**
     * Set only in btnGenerateCode and read by the save item of the long-press dialog.
     */
    private Bitmap qrCode;

    String path = "http://ww4.sinaimg.cn/mw690/a716fd45jw1f7xd3x47kzj20dw0dw40z.jpg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_extension_code);
        setTitle("我的推广码");
        initUI();

    }

    private void initUI() {
        findViewById(R.id.linearLayout_mingPian);

        // Account and token both come from Preferences and are reused for the display, the avatar
        // lookup and the request parameters.
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(account);

        btnExtensionForm = (Button) findViewById(R.id.btn_extension_form);
        btnExtensionForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QD_MyExtensionCodeActivity.this, QD_ExtensionFormActivity.class);
                startActivity(intent);

            }
        });

        extension_icon = (HeadImageView) findViewById(R.id.extension_icon);
        img_extension_code = (ImageView) findViewById(R.id.img_extension_code);
        extension_username = (TextView) findViewById(R.id.extension_username);
        extension_phone = (TextView) findViewById(R.id.extension_phone);
        // The layout's text for this view acts as a format string, and String.format fills its
        // placeholder with the account.
        String text = extension_phone.getText().toString();
        extension_phone.setText(String.format(text, account));
        // 用户名
        Log.e("userDisplayName=" + userDisplayName, "account=" + account);
        // Falls back to the raw account when the user info cache has no display name for it.
        if (userDisplayName != null) {
            extension_username.setText(userDisplayName);
        } else {
            extension_username.setText(account);
        }
        extension_icon.loadBuddyAvatar(account);

        //调用网络接口
        String url = "https://app.decoration-portal.example/?act=qqdd_spread&op=get_id";
        // member_name and token identify the caller, and the qqddapp flag is sent with the same
        // value as on the other screens' requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post(url, params, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //调用失败回调

                Log.e("接收失败", "00");

            }

            // The whole response string is passed on unparsed as the id. On failure only a log
            // line is written, so no QR code appears.
            @Override
            public void onResponse(String id) {
                //调用成功回调
                Log.e("成功接收", id);

                btnGenerateCode(id);
            }
        });

        img_extension_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CustomAlertDialog alertDialog = new CustomAlertDialog(QD_MyExtensionCodeActivity.this);
                alertDialog.addItem("保存图片", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        // Saves whatever bitmap qrCode holds at the moment the item is tapped.
                        BitmapUtil.getLocalBitmap(qrCode, QD_MyExtensionCodeActivity.this);
                        Toast.makeText(QD_MyExtensionCodeActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
                    }
                });
                alertDialog.addItem("取消", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                alertDialog.show();
                return false;
            }
        });
    }

    /**
     * Fetches a bitmap in the background from the first argument via BitmapUtil.getBitmap, and
     * shows a toast naming the save folder once done.
     */
    class ImageAsync extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            return BitmapUtil.getBitmap(params[0], QD_MyExtensionCodeActivity.this);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Toast.makeText(QD_MyExtensionCodeActivity.this, "图片已保存至/sdcard/HuiJing/images/文件夹", Toast.LENGTH_LONG).show();
            super.onPostExecute(bitmap);
        }
    }

    /**
     * 判断是否存在sdcard，并设置图片保存地址文件夹，如果没有该文件夹，新建一个
     * @param context
     * @return
     */
    private static String getPath(Context context) {

        // Chooses a folder under the sdcard path when external storage is mounted, otherwise one
        // under the app data root, and creates it with mkdirs if it is missing. File normalizes
        // the path, so "/sdcard/HuiJing//images/" comes back as "/sdcard/HuiJing/images".
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            path = "/sdcard/HuiJing/" + "/images/";
        } else {

            path = "/data/data/" + "/images/";
        }
        File file = new File(path);

        boolean isExist = file.exists();
        if (!isExist) {

            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Called from the request callback with the server id: for an id of 42 the encoded text is the
     * register URL ending in tj_id=42. The logo is turned into a bitmap and its corners are
     * rounded with radius 60. EncodingUtils then places it inside a 300 by 300 QR image, which is
     * both stored and shown.
     */
    public void btnGenerateCode(String id) {

        String url = String.format("https://app.decoration-portal.example/?act=qqdd_spread&qqddapp=app&op=register&tj_id=%s", id);
        Log.e("btnGenerateCode", url);
        Drawable drawable = this.getResources().getDrawable(R.drawable.logo_ewm);
        Bitmap codeBitmap = drawableToBitamp(drawable);
        Bitmap roundBitmap = EncodingUtils.toRoundCorner(codeBitmap, 60);
        qrCode = EncodingUtils.createQRCode(url, 300, 300, roundBitmap);

        img_extension_code.setImageBitmap(qrCode);

    }

    private Bitmap drawableToBitamp(Drawable drawable) {

        // The cast requires the logo resource to be a bitmap image; a shape or vector drawable
        // would throw ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) drawable;

        return bd.getBitmap();
    }
}
