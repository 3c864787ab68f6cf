/*
 * Shows a paged feed of posts for the account passed in the intent, under a header with that
 * user's name, avatar and a cover image. Pull-down and pull-up gestures go through MyListener,
 * which sets isPullDown and mPage before initData posts the request. The response callback
 * finishes the gesture indicator, replaces or extends mData and notifies the list adapter.
 * MyFriendAdapter draws one row per entry in mData and gives each row's grid its own
 * FriendGridAdapter bound to that row index; both adapters share the ViewHolder type.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.Friends;
import com.nortezo.qqddapp.model.FriendsData;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.MyGridView;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 我的装修圈
 */

public class QD_MyFriendActivity extends TActionBarActivity {

    private ListView mListView;

    private View headerView;
    private MyFriendAdapter myFriendAdapter;

    private LayoutInflater inflater;

    List data = new ArrayList<>();
    private ImageView image_friend;
    private ImageView image_friend_icon;

    private String token;
    private String account;
    private String userDisplayName;
    private String userAccount;
    private PullToRefreshLayout ptrl;
    /**
     * isPullDown and mPage describe the request in flight: true with page 1 for a refresh, false
     * with the incremented page for a load-more.
     */
    private boolean isPullDown = true;
    private int mPage = 1;
    /**
     * Backing list for both adapters; only the response callback changes it.
     */
    private List<Friends> mData = new ArrayList<>();
    /**
     * Unlike ptrl, which is found in the layout, this holds the layout handed to the most recent
     * refresh callback. It stays null until the first callback, so the response handlers check it
     * before finishing the gesture.
     */
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_friend);

        initUI();
    }

    private void initUI() {
        inflater = getLayoutInflater();

        Intent intent = getIntent();
        // Account and UserDisplayName name the feed owner, who may differ from the logged-in user
        // read from Preferences; both accounts are sent with the request.
        account = intent.getStringExtra("Account");
        userDisplayName = intent.getStringExtra("UserDisplayName");
        userAccount = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        // Only an exact match with the stored account gets the first-person title. A null stored
        // account or any other owner gets the owner's display name as a prefix.
        if (userAccount != null && userAccount.equals(account)) {
            setTitle("我的装修圈");
        } else {
            setTitle(userDisplayName + "的装修圈");
        }
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new MyListener());

        mListView = (ListView) findViewById(R.id.listview_friends);
        mListView.setDividerHeight(0);
        myFriendAdapter = new MyFriendAdapter();

        //添加头布局
        headerView = getLayoutInflater().inflate(R.layout.item_friens_listview_header, null);
        // The header is added before setAdapter, which older ListView versions require. The list
        // wraps the adapter, so adapter position 0 is the first feed entry, not the header.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(myFriendAdapter);
        image_friend = (ImageView) headerView.findViewById(R.id.img_friends);
        image_friend_icon = (ImageView) headerView.findViewById(R.id.img_friends_icon);
        TextView tv_friends_name = (TextView) headerView.findViewById(R.id.tv_friends_name);
        tv_friends_name.setText(userDisplayName);

        // Without an icon URL for the owner, the default avatar resource from the NimUIKit user
        // info provider is shown instead.
        String iconUrl = GetIconUrl.getIconUrl(account);
        if (!TextUtils.isEmpty(iconUrl)) {
            UILUtils.displayImageNoAnim(iconUrl, image_friend_icon);
        } else {
            image_friend_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
        }
        ptrl.autoRefresh();
    }

    private void initData() {
        // The current page number goes into the query string, so the first load-more after page 1
        // asks for curpage=2.
        String url = String.format("https://app.decoration-portal.example/index.php?act=qqdd_application&op=my_circle_friends&curpage=%d", mPage);
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_name", userAccount);
        params.put("name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post(url, params, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load-more undoes the increment made in onLoadMore. After a failed
                // request for page 3, mPage is back at 2 and the next pull-up asks for page 3
                // again.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null)
                        mPullToRefreshLayout.refreshFinish(1);
                } else {
                    mPage--;
                    if (mPullToRefreshLayout != null)
                        mPullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("成功返回", "接受的数据" + response);

                // The gesture indicator is marked as succeeded before parsing, so it stops even
                // when the body later fails to parse.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null)
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    if (mPullToRefreshLayout != null)
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing. That
                    // skips the rest of the handler and leaves mData as it was.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");

                    // The cover image is read only when result is true. An empty header URL keeps
                    // whatever the header image already shows.
                    if (result) {
                        JSONObject datasJSON = jsonObject.getJSONObject("datas");
                        JSONObject pengyouquan_header = datasJSON.getJSONObject("pengyouquan_header");
                        String header = pengyouquan_header.getString("header");
                        if (!TextUtils.isEmpty(header)){
                            UILUtils.displayImageNoAnim(header, image_friend);
                        }

                    }
                    // The same datas value is parsed a second time, with Gson into FriendsData, to
                    // get the post list.
                    final FriendsData friendsData = GsonUtils.parseJSON(datas, FriendsData.class);

                    List<Friends> pengyouquan_data = friendsData.getPengyouquan_data();
                    // A null post list shows the server's info text as a toast and leaves the list
                    // untouched.
                    if (pengyouquan_data != null) {
                        // 下拉刷新替换列表，上拉加载追加到列表末尾
                        if (isPullDown) {
                            // With 10 posts loaded, a refresh returning 10 leaves 10, while a
                            // load-more returning 5 leaves 15.
                            mData.clear();
                            mData.addAll(pengyouquan_data);
                        } else {
                            mData.addAll(pengyouquan_data);
                        }
                        myFriendAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(QD_MyFriendActivity.this, info, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Both callbacks store the layout and set isPullDown and mPage before calling initData.
     * initData reads mPage for the URL, and the response handler reads isPullDown and the stored
     * layout.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {


            mPullToRefreshLayout = pullToRefreshLayout;
            isPullDown = true;
            mPage = 1;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            mPullToRefreshLayout = pullToRefreshLayout;
            isPullDown = false;
            mPage++;
            initData();
        }
    }

    /**
     * One row per entry in mData. getItem and getItemId return fixed values, so row data has to be
     * read from mData directly.
     */
    class MyFriendAdapter extends BaseAdapter {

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
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Rows are inflated once and then recycled, with their child views cached in the
            // ViewHolder kept as the tag.
            if (view == null) {

                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_friend_listview, null);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_item_friends_content);
                viewHolder.tv_data = (TextView) view.findViewById(R.id.tv_data_time);
                viewHolder.gridView = (MyGridView) view.findViewById(R.id.item_friends_gridView);
                viewHolder.img_gridView = (ImageView) view.findViewById(R.id.item_friends_img);
                view.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) view.getTag();
            }


            Friends friends = mData.get(i);
            String content_text = friends.getContent_text();
            if (content_text != null) {

                viewHolder.tv_content.setText(content_text);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
            } else {

                viewHolder.tv_content.setVisibility(View.GONE);
            }
            // Exactly one 360 image switches to the single large ImageView, which shows the first
            // 1280 URL; more than one shows the grid instead. When there is no 360 array, only the
            // single image view is hidden.
            if (friends.getImages_360() != null) {
                if (friends.getImages_360().length == 1) {
                    viewHolder.gridView.setVisibility(View.GONE);
                    viewHolder.img_gridView.setVisibility(View.VISIBLE);
                    String[] images = friends.getImages_1280();
                    String url = images[0];
                    UILUtils.displayImageNoAnim(url, viewHolder.img_gridView);
                } else {
                    viewHolder.gridView.setVisibility(View.VISIBLE);
                    viewHolder.img_gridView.setVisibility(View.GONE);

                }


            } else {
                viewHolder.img_gridView.setVisibility(View.GONE);
            }


            // A new grid adapter is created on every bind, so the grid always reads the images of
            // row i even when the row view was recycled from another position.
            FriendGridAdapter adapter = new FriendGridAdapter(i);
            viewHolder.gridView.setAdapter(adapter);

            return view;
        }
    }

    /**
     * Cells for the images of one post, found through the row index fixed in the constructor.
     */
    class FriendGridAdapter extends BaseAdapter {
        private int index;

        public FriendGridAdapter(int position) {
            index = position;
        }

        @Override
        public int getCount() {
            // The count is the length of the 360 array, guarded by a null check on the 1280 array.
            // With no 1280 array the grid is empty.
            return mData.get(index).getImages_1280() != null ? mData.get(index).getImages_360().length : 0;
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

            ViewHolder viewHolder;
            // Grid cells reuse the ViewHolder type but fill only its three image fields.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_friend_grid_image, null);
                viewHolder.img_content = (ImageView) convertView.findViewById(R.id.item_friends_item_image);
                viewHolder.img_two_content = (ImageView) convertView.findViewById(R.id.item_friends_item_two_image);
                viewHolder.img__four_content = (ImageView) convertView.findViewById(R.id.item_friends_item_four_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Friends friends = mData.get(index);

            String[] images_1280 = friends.getImages_1280();
            // The image at this cell's position is drawn into one of three image views chosen by
            // array size: img_content for one image, img_two_content for two, and img_content
            // again for three or more. In each case the other two views are hidden.
            if (images_1280 != null) {
                if (images_1280.length == 1) {

                    UILUtils.displayImageNoAnim(images_1280[0], viewHolder.img_content);
                    viewHolder.img_two_content.setVisibility(View.GONE);
                    viewHolder.img__four_content.setVisibility(View.GONE);

                } else if (images_1280.length == 2) {

                    for (int i = 0; i < images_1280.length; i++) {

                        UILUtils.displayImageNoAnim(images_1280[position], viewHolder.img_two_content);
                        viewHolder.img_content.setVisibility(View.GONE);
                        viewHolder.img__four_content.setVisibility(View.GONE);
                    }
                } else {
                    for (int i = 0; i < images_1280.length; i++) {

                        UILUtils.displayImageNoAnim(images_1280[position], viewHolder.img_content);
                        viewHolder.img_two_content.setVisibility(View.GONE);
                        viewHolder.img__four_content.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Shared by both adapters: the first four fields belong to feed rows and the last three to
     * grid cells, and each adapter fills only its own set.
     */
    class ViewHolder {
        public TextView tv_content;
        public TextView tv_data;
        public MyGridView gridView;
        public ImageView img_gridView;
        public ImageView img_content;
        public ImageView img_two_content;
        public ImageView img__four_content;
    }
}
