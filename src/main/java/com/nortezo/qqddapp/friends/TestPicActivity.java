/*
 * Screen for posting text with pictures: it reads all device images from the media store into
 * per-album buckets, shows one album at a time in a grid, lets the user toggle up to nine images
 * across all albums, then uploads the text and chosen files in one multipart request. The selected
 * list and each image's isSelected flag are kept in step by the grid click handler, and the grid
 * always reads from currentBucket. A successful post sets a shared static flag and closes the
 * screen.
 */
package com.nortezo.qqddapp.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.SendFriends;
import com.nortezo.qqddapp.util.MultipartRequest;
import com.nortezo.qqddapp.util.UILUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import brirovo.com.lib_duoma.app.MyVolley;

/**
 * 发表装修圈：按相册选图（最多 9 张），写上文字后发表；发表成功后装修圈重新加载
 */
public class TestPicActivity extends TActionBarActivity {
    private static final String TAG = "qqddapp";
    private static final int MAX_COUNT = 9;
    /**
     * Albums in the order their first, newest, image appears.
     */
    private List<ImageBucket> buckets = new ArrayList<>();
    private ImageBucket currentBucket;
    /**
     * Spans albums, so the nine-image limit counts picks from every album.
     */
    private ArrayList<ImageItem> selected = new ArrayList<>();
    private EditText et_send_content;
    private TextView tv_pic_bucket;
    private PicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pic);
        setTitle("发表装修圈");
        // Buckets must be loaded before initUI, which shows the first one or the empty message.
        initBuckets();
        initUI();
    }

    /**
     * 从媒体库读出所有图片，按所在相册分组
     */
    private void initBuckets() {
        // LinkedHashMap keeps albums in first-seen order; with the query sorted newest first, the
        // album holding the newest image comes first.
        Map<String, ImageBucket> map = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves buckets empty, which initUI reports as an empty album.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(1);
            // The full image path doubles as the thumbnail path.
            item.thumbnailPath = item.imagePath;
            String name = cursor.getString(2);
            ImageBucket bucket = map.get(name);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = name;
                bucket.imageList = new ArrayList<>();
                map.put(name, bucket);
            }
            bucket.imageList.add(item);
            // count always equals the size of imageList; it feeds the album picker labels.
            bucket.count++;
        }
        cursor.close();
        buckets.addAll(map.values());
    }

    private void initUI() {
        et_send_content = (EditText) findViewById(R.id.et_send_content);
        tv_pic_bucket = (TextView) findViewById(R.id.tv_pic_bucket);
        GridView gridView = (GridView) findViewById(R.id.gridview_pic);
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        if (buckets.isEmpty()) {
            tv_pic_bucket.setText("相册里没有图片");
        } else {
            showBucket(buckets.get(0));
        }
        tv_pic_bucket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buckets.isEmpty()) {
                    return;
                }
                // Each label is the album name plus its count, e.g. an album of 12 images shows
                // its name followed by （12）.
                String[] names = new String[buckets.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = buckets.get(i).bucketName + "（" + buckets.get(i).count + "）";
                }
                new AlertDialog.Builder(TestPicActivity.this).setTitle("选择相册")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showBucket(buckets.get(which));
                            }
                        }).show();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes currentBucket directly; the grid only has cells once a
                // bucket is shown, so currentBucket is set here.
                ImageItem item = currentBucket.imageList.get(position);
                // Deselecting is always allowed, while a tenth pick is refused with a toast and
                // changes nothing.
                if (item.isSelected) {
                    item.isSelected = false;
                    selected.remove(item);
                } else if (selected.size() >= MAX_COUNT) {
                    Toast.makeText(TestPicActivity.this, "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    item.isSelected = true;
                    selected.add(item);
                }
                // Redraws the check marks, which getView takes from each item's flag.
                adapter.notifyDataSetChanged();
            }
        });
        Button bt_send_friends = (Button) findViewById(R.id.bt_send_friends);
        bt_send_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriends();
            }
        });
    }

    private void showBucket(ImageBucket bucket) {
        // Only swaps the album the grid reads; the selection list and each image's flag are left
        // as they are, so picks survive album changes.
        currentBucket = bucket;
        tv_pic_bucket.setText("相册：" + bucket.bucketName + "（点此换相册）");
        adapter.notifyDataSetChanged();
    }

    private void sendFriends() {
        String content = et_send_content.getText().toString().trim();
        // A post needs text or at least one image; text is trimmed first, so whitespace alone
        // counts as empty.
        if (content.length() == 0 && selected.isEmpty()) {
            Toast.makeText(this, "请输入内容或选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        List<File> files = new ArrayList<>();
        for (ImageItem item : selected) {
            // Uploads the original image files, not thumbnails.
            files.add(new File(item.imagePath));
        }
        Map<String, String> params = new HashMap<>();
        params.put("member_name", Preferences.getUserAccount());
        params.put("token", Preferences.getUserToken());
        params.put("qqddapp", "app");
        params.put("content_text", content);
        // Not cancelable; both the response and the error callback dismiss it.
        DialogMaker.showProgressDialog(this, null, false);
        MultipartRequest request = new MultipartRequest("https://app.moments.example/index.php?act=qqdd_application&op=insert_circle_friends",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "发表朋友圈返回" + response);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // info is read before result, so a reply missing either key, or a body
                            // that is not JSON, ends in the catch, which only logs and leaves the
                            // screen open.
                            String info = jsonObject.getString("info");
                            if (jsonObject.getBoolean("result")) {
                                // Static flag that outlives this screen; it is set only on
                                // success.
                                SendFriends.isSend = true;
                                Toast.makeText(TestPicActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // On failure the server's info text is shown and the form stays
                                // filled for another try.
                                Toast.makeText(TestPicActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(TestPicActivity.this, "发表失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }, "f_file[]", files, params);
        MyVolley.getRequestQueue().add(request);
    }

    class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero until a bucket is shown, which keeps getView and the click handler from reading
            // a null bucket.
            return currentBucket == null ? 0 : currentBucket.imageList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is provided; the click handler indexes currentBucket by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_test_pic_grid, parent, false);
                viewHolder.img_pic_item = (ImageView) convertView.findViewById(R.id.img_pic_item);
                viewHolder.img_pic_check = (ImageView) convertView.findViewById(R.id.img_pic_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageItem item = currentBucket.imageList.get(position);
            UILUtils.displayImageNoAnim("file://" + item.thumbnailPath, viewHolder.img_pic_item);
            // Set on every bind so a recycled cell does not keep another image's check mark.
            viewHolder.img_pic_check.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView img_pic_item;
        ImageView img_pic_check;
    }
}
