/*
 * Shows a paged feed of posts with images and comment threads, and lets the user comment on a
 * post, reply to a commenter, copy text, delete their own posts and comments, and replace the
 * feed's header background image. A pull-to-refresh layout drives initData, which posts the
 * account and token to the feed endpoint and either replaces or appends to mData. FriendsAdpapter
 * renders each post and creates a FriendsGridAdapter and a ReplyAdpapter for every row; both read
 * back into mData by row index. All comment input goes through one shared reply bar: click
 * handlers store the target post id, row index and mode in fields, and the send button passes them
 * to post_reply. Deleting or adding comments and posts patches mData in place on success and calls
 * notifyDataSetChanged instead of reloading the feed.
 */
package com.nortezo.qqddapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.friends.TestPicActivity;
import com.nortezo.qqddapp.model.Friends;
import com.nortezo.qqddapp.model.FriendsData;
import com.nortezo.qqddapp.model.Reply;
import com.nortezo.qqddapp.model.SendFriends;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.MultipartRequest;
import com.nortezo.qqddapp.util.MyGridView;
import com.nortezo.qqddapp.util.MyListView;
import com.nortezo.qqddapp.util.TextViewFixTouchConsume;
import com.nortezo.qqddapp.util.TimeUtils;
import com.nortezo.qqddapp.util.UILUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pullableview.PullToRefreshLayout;

import brirovo.com.lib_duoma.app.MyVolley;
import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 装修圈
 */

public class QD_FriendsActivity extends TActionBarActivity {
    private static final String TAG = "qqddapp";
    private ListView mListView;
    /**
     * Single source of post data for the outer list and for every per-row grid and reply adapter,
     * which index into it by row position; it is replaced on pull-down and appended to on
     * load-more.
     */
    private ArrayList<Friends> mData = new ArrayList<>();
    private FriendsAdpapter listAdpapter;
    private String token;
    private String account;
    /**
     * Layout passed to the most recent refresh or load-more callback, kept so initData's response
     * can end that same animation; it is null until the first callback fires.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    private String headerUrl;
    private View headerView;
    /**
     * Reassigned on every row bind, so it only holds the adapter of the last row rendered.
     */
    private ReplyAdpapter replyAdpapter;
    private RelativeLayout rl_huifu_talk;
    private EditText et_wenti_woshuo;
    private String talk_text;
    private RelativeLayout ll_pinglun_root;
    /**
     * Makes onWindowFocusChanged start the automatic first load only once.
     */
    private boolean isFirstIn = true;
    /**
     * Reset to 1 by a pull-down and incremented before each load-more, then sent as curpage; e.g.
     * a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private int mPage = 1;      //  第几页的列表
    /**
     * Same layout as mPullToRefreshLayout, but looked up in initUI so autoRefresh can be called
     * before any refresh callback has fired.
     */
    private PullToRefreshLayout ptrl;
    private ImageView img_friends_icon;
    private ImageView img_friends;
    /**
     * Inflater taken in initUI and used by all three adapters to build their rows.
     */
    private LayoutInflater inflater;
    /**
     * Id of the post being commented on; it is set by the comment button or by a tap on another
     * user's comment, and read when the send button fires.
     */
    private String information_id;
    /**
     * Row index in mData of that post; post_reply's success handler appends the new comment to
     * this row, so it must still point at the same post when the response arrives.
     */
    private int position_id;
    private boolean isHuifu; //true 时直接评论动态，false 时回复某条评论

    /**
     * Set from the tapped comment's author, and sent as member_name_to only when isHuifu is false.
     */
    private String comment_membername_to;//回复评论人的名字
    private String userDisplayName;
    /**
     * Chooses whether initData's response replaces mData and ends a refresh (true) or appends to
     * mData and ends a load-more (false).
     */
    private boolean isPullDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        setTitle("装修圈");
        // No data is loaded here; the first load starts from onWindowFocusChanged once the window
        // has focus.
        initUI();
        setSoftAdjustScreen();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A set SendFriends.isSend flag on returning to this screen triggers one reload; the flag
        // is cleared first so later restarts do not reload again.
        if (SendFriends.isSend) {
            SendFriends.isSend = false;
            ptrl.autoRefresh();
        }
    }

    /**
     * Requests one page of the feed and merges it into mData. The request is asynchronous, and
     * isPullDown and mPullToRefreshLayout are read inside the callback, so they hold whatever the
     * latest refresh or load-more set.
     */
    private void initData() {
        // mPage goes into the query string; the account, the token and an app marker go in the
        // POST body.
        String uri = String.format("https://app.decor.example/index.php?act=qqdd_application&op=circle_friends_news&curpage=%d", mPage);
        Log.e("uri", uri);
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        Log.e("member_name", "member_name=" + account);
        HTTPUtils.post(uri, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "获取全部朋友圈返回:" + response);
                Log.e(TAG, "获取全部朋友圈请求URl:" + uri);
                // The pull animation is ended before parsing, so it stops even when the body
                // cannot be parsed.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    // datas is read as a string here and then used twice: as JSON for the header
                    // image and by Gson for FriendsData. A missing key throws JSONException, which
                    // is caught below and leaves mData unchanged.
                    String datas = jsonObject.getString("datas");
                    if (result) {
                        JSONObject headerObject = jsonObject.getJSONObject("datas").getJSONObject("pengyouquan_header");
                        headerUrl = headerObject.getString("header");
                        Log.e("头部", headerUrl);
                        // An empty header URL keeps whatever image img_friends already shows.
                        if (!TextUtils.isEmpty(headerUrl)) {
                            UILUtils.displayImageNoAnim(headerUrl, img_friends);
                        }
                        Log.e(TAG, "成功:" + info);
                        FriendsData friendsData = GsonUtils.parseJSON(datas, FriendsData.class);
                        List<Friends> pengyouquan_data = friendsData.getPengyouquan_data();
                        if (pengyouquan_data != null) {
                            // Pull-down replaces the list so page 1 starts clean; load-more
                            // appends, so page N follows page N-1 in display order.
                            if (isPullDown) {
                                mData.clear();
                                mData.addAll(pengyouquan_data);
                            } else {
                                mData.addAll(pengyouquan_data);
                            }
                            listAdpapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(QD_FriendsActivity.this, info, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "获取全部朋友圈请求失败");
                Log.e(TAG, error.toString());
                if (isPullDown) {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(1);
                    }
                } else {
                    mPage--;
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
        // These resets run right after the request is queued, not when it completes, so the shared
        // SendFriends state is cleared on every load, whatever its outcome.
        SendFriends.friends.clear();
        SendFriends.headerImgUrl = null;
        SendFriends.isSend = false;
    }

    /**
     * Reads the stored account and token, builds the list header with the user's name and avatar,
     * wires the pull-to-refresh listener and sets up the shared reply bar. It must run before any
     * load, since initData and every adapter read account, token and inflater.
     */
    private void initUI() {
        inflater = getLayoutInflater();
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(account);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener());

        mListView = (ListView) findViewById(R.id.listview_friends);
        listAdpapter = new FriendsAdpapter();
        // The header becomes row 0 of mListView, so in item-click callbacks the post rows start at
        // position 1.
        headerView = getLayoutInflater().inflate(R.layout.item_friens_listview_header, null);
        TextView tv_friends_name = (TextView) headerView.findViewById(R.id.tv_friends_name);
        img_friends_icon = (ImageView) headerView.findViewById(R.id.img_friends_icon);
        img_friends = (ImageView) headerView.findViewById(R.id.img_friends);
        tv_friends_name.setText(userDisplayName);
        img_friends_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QD_FriendsActivity.this, QD_MyFriendActivity.class);
                intent.putExtra("Account", account);
                intent.putExtra("UserDisplayName", userDisplayName);
                startActivity(intent);
            }
        });
        mListView.addHeaderView(headerView);
        mListView.setAdapter(listAdpapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the header row reacts to this listener; taps inside post rows are handled
                // by the views in each row.
                if (position == 0) {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.titleResId = R.string.set_friends_head_image;
                    option.crop = true;
                    option.multiSelect = false;
                    // The crop fixes the output at 840 by 720 pixels, and the chosen file comes
                    // back through onActivityResult under PICK_AVATAR_REQUEST.
                    option.cropOutputImageWidth = 840;
                    option.cropOutputImageHeight = 720;
                    PickImageHelper.pickImage(QD_FriendsActivity.this, PICK_AVATAR_REQUEST, option);
                }
            }
        });

        rl_huifu_talk = (RelativeLayout) findViewById(R.id.rl_huifu_talk);
        // The reply bar starts hidden and is shown only by the comment button or by a tap on
        // another user's comment.
        rl_huifu_talk.setVisibility(View.GONE);
        et_wenti_woshuo = (EditText) findViewById(R.id.et_wenti_woshuo);
        Button bt_wenti_huifu = (Button) findViewById(R.id.bt_wenti_huifu);
        bt_wenti_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace trims to empty and is ignored, which leaves the
                // bar open.
                talk_text = et_wenti_woshuo.getText().toString().trim();
                if (!TextUtils.isEmpty(talk_text)) {
                    rl_huifu_talk.setVisibility(View.GONE);
                    hideSoftKeyboard(QD_FriendsActivity.this);
                    et_wenti_woshuo.clearFocus();
                    // The target post, reply target and mode come from fields set when the bar was
                    // opened; isHuifu decides whether comment_membername_to is sent.
                    post_reply(information_id, comment_membername_to, talk_text);
                    et_wenti_woshuo.setText("");

                }
            }
        });
        // Falls back to the UIKit default avatar resource when no icon URL is known for the
        // account.
        String iconUrl = GetIconUrl.getIconUrl(account);
        if (!TextUtils.isEmpty(iconUrl)) {
            UILUtils.displayImageNoAnim(iconUrl,img_friends_icon);
        }else {
            img_friends_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag limits the automatic refresh to the first focus change, whatever hasFocus is,
        // so regaining focus later does not reload.
        if (isFirstIn) {
            ptrl.autoRefresh();
            isFirstIn = false;
        }
    }

    protected static final int MOVETOPOSITION = -1;

    /**
     * Request code shared by the header tap that starts the picker and by onActivityResult, which
     * handles the picker's result.
     */
    private static final int PICK_AVATAR_REQUEST = 14;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code or request code is ignored.
        if (resultCode == RESULT_OK && requestCode == PICK_AVATAR_REQUEST) {
            // The picker returns the local file path in the file_path extra; an empty path skips
            // the upload.
            String path = data.getStringExtra("file_path");
            Log.e(TAG, "返回来的头像地址为:" + path);
            if (!TextUtils.isEmpty(path)) {
                // The progress dialog cannot be cancelled and is dismissed in both the success and
                // the error listener.
                DialogMaker.showProgressDialog(this, null, false);
                File file = new File(path);
                RequestQueue queue = MyVolley.getRequestQueue();
                Map<String, String> params = new HashMap<>();
                params.put("member_name", account);
                params.put("token", token);
                params.put("qqddapp", "app");
                // Sends the image as the f_file part together with the usual account, token and
                // app fields.
                MultipartRequest request = new MultipartRequest("https://app.decor.example/index.php?act=qqdd_application&op=circle_friends_head",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e(TAG, "替换朋友圈头部背景返回" + response);
                                DialogMaker.dismissProgressDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    boolean result = jsonObject.getBoolean("result");
                                    String info = jsonObject.getString("info");
                                    if (result) {
                                        Log.e(TAG, "成功:" + info);
                                        // On success the feed reloads, and initData then fetches
                                        // the new header URL.
                                        ptrl.autoRefresh();

                                    } else {
                                        Log.e(TAG, "失败:" + info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogMaker.dismissProgressDialog();
                        Log.e(TAG, "替换朋友圈头部背景请求失败");
                    }
                }, "f_file", file, params);
                queue.add(request);

            }
        }

    }

    /**
     * Installs keyboard-hiding touch listeners over the whole comment layout tree.
     */
    private void setSoftAdjustScreen() {
        ll_pinglun_root = (RelativeLayout) findViewById(R.id.ll_pinglun_root);
        setupUI(ll_pinglun_root);

    }

    /**
     * Walks the view tree depth-first: every non-text view gets a listener that hides the reply
     * bar and the keyboard, and every ViewGroup recurses into its children. Text views are
     * skipped, so touching the input or the post text leaves the bar alone. The listener returns
     * false, so the touch still goes on to the view's own handling, such as scrolling or clicks.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof TextView)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rl_huifu_talk.setVisibility(View.GONE);
                    hideSoftKeyboard(QD_FriendsActivity.this);
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view it
     * returns without doing anything.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocus.getWindowToken(), 0);
    }

    /**
     * Deletes one comment on the server and, on success, removes it locally from the post at
     * position, index pos, then redraws. Both indices are captured when the dialog is built, so
     * they assume mData has not been reloaded or reordered since.
     */
    private void post_delete_reply(final Reply reply, final int position, final int pos) {
        Map<String, String> params = new HashMap<>();
        // The comment's Comment_id is sent under the reply_id key.
        params.put("reply_id", reply.getComment_id());
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        Log.e(TAG, "reply_id=" + reply.getComment_id());
        HTTPUtils.post("https://app.decor.example/index.php?act=qqdd_application&op=del_friends_comment", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "删除朋友圈评论返回" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result) {
                        Log.e(TAG, "成功:" + info);
                        // Removing by index shifts later comments up, so the reply list and its
                        // adapter's count stay in step once the rows rebind.
                        mData.get(position).getReply().remove(pos);
                        listAdpapter.notifyDataSetChanged();
                    } else {
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "删除朋友圈评论请求失败");
            }
        });

    }

    /**
     * Deletes a post by its Information_id and, on success, drops the row at position from mData,
     * which shifts the later rows up by one.
     */
    private void post_deleteFriends(final Friends friends, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", friends.getInformation_id());
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.decor.example/index.php?act=qqdd_application&op=del_circle_friends", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "删除朋友圈返回" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result) {
                        Log.e(TAG, "成功:" + info);
                        mData.remove(position);
                        listAdpapter.notifyDataSetChanged();
                    } else {
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "删除朋友圈请求失败");
            }
        });

    }

    /**
     * Posts a new comment on post pengyouquanId. When isHuifu is false it adds member_name_to, so
     * the comment is addressed to comment_membername_to. On success the server's datas object is
     * parsed into a Reply and appended to the post at position_id, so it shows at the end of that
     * thread.
     */
    private void post_reply(String pengyouquanId, String comment_id, String talk) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_pengyouquanid", pengyouquanId);
        params.put("member_name", account);
        params.put("comment_content", talk);
        params.put("token", token);
        params.put("qqddapp", "app");
        if (!isHuifu) {
            params.put("member_name_to", comment_membername_to);
        }
        HTTPUtils.post("https://app.decor.example/index.php?act=qqdd_application&op=insert_friends_comment", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "回复朋友圈返回" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    if (result) {
                        Log.e(TAG, "成功:" + info);
                        Reply reply = GsonUtils.parseJSON(datas, Reply.class);
                        Log.e("position_id", "position_id==" + position_id);
                        // position_id is read when the response arrives, not when the request is
                        // sent.
                        mData.get(position_id).getReply().add(reply);
                        listAdpapter.notifyDataSetChanged();

                    } else {
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "回复朋友圈请求失败");
            }
        });

    }

    /**
     * Lists the comments of one post, found by its row index in mData; each row is a single styled
     * line built by setReply.
     */
    class ReplyAdpapter extends BaseAdapter {
        private int index;

        public ReplyAdpapter(int position) {
            index = position;
        }

        @Override
        public int getCount() {
            // The count is read live from mData, so added and removed comments show up once the
            // outer list rebinds its rows.
            return mData.get(index).getReply().size();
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_reply, null);
                viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_item_reply);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Reply reply = mData.get(index).getReply().get(position);
            final String name = reply.getComment_membername();
            // Both the author account and the target account are turned into display names through
            // NimUserInfoCache before styling.
            String userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(name);
            String reply_text = reply.getComment_content();
            String comment_membername_to = reply.getComment_membername_to();
            String userDisplayName_to = NimUserInfoCache.getInstance().getUserDisplayName(comment_membername_to);
            viewHolder.tv_text.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            // A comment with no target account renders as a plain name-and-text line; otherwise
            // the line names both users.
            if (comment_membername_to != null) {
                setReply(viewHolder.tv_text, name, comment_membername_to, userDisplayName, userDisplayName_to, reply_text);

            } else {
                setReply(viewHolder.tv_text, name, null, userDisplayName, null, reply_text);

            }
            return convertView;
        }


    }

    /**
     * Builds the comment line and makes each user name a link to QD_MyFriendActivity for that
     * account. For a reply the text is name1, a two-character connector, name2, then ': ' and the
     * text, so the second name starts at name1.length() + 2. For example, name1 Ann and name2 Bo
     * give spans from 0 to 3 and from 5 to 7. The offsets hold only while the connector stays
     * exactly two characters.
     */
    public void setReply(TextView tv_text, final String account1, final String account2, final String name1, final String name2, String reply_text) {
        String content = name1 + ": " + reply_text;
        if (account2 != null) {
            content = name1 + "回复" + name2 + ": " + reply_text;
        }
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new NoLineColorSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QD_FriendsActivity.this, QD_MyFriendActivity.class);
                intent.putExtra("Account", account1);
                intent.putExtra("UserDisplayName", name1);
                startActivity(intent);
            }
        }, 0, name1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span covers the same range as the click span on the first name.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlue)), 0, name1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (account2 != null) {
            ss.setSpan(new NoLineColorSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QD_FriendsActivity.this, QD_MyFriendActivity.class);
                    intent.putExtra("Account", account2);
                    intent.putExtra("UserDisplayName", name2);
                    startActivity(intent);
                }
            }, name1.length() + 2, name1.length() + 2 + name2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlue)), name1.length() + 2, name1.length() + 2 + name2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        tv_text.setText(ss);
    }

    /**
     * Makes a whole TextView open QD_MyFriendActivity for the given account and display name.
     */
    private void tiaozhuangFriend(TextView textView, final String account, final String user_member_name) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QD_FriendsActivity.this, QD_MyFriendActivity.class);
                intent.putExtra("Account", account);
                intent.putExtra("UserDisplayName", user_member_name);
                startActivity(intent);
            }
        });

    }

    /**
     * Renders one post per row from mData, together with its images and its comment thread.
     */
    class FriendsAdpapter extends BaseAdapter {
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

        /**
         * Rebinds every listener and visibility on each call because rows are recycled. Handlers
         * capture position and friends from this bind, and a fresh grid adapter and reply adapter
         * are created for the row each time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_friends_listview, null);
                viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_item_friends_icon);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_friends_name);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_friends_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_friends_time);
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_item_friends_delete);
                viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_item_friends_reply);
                viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.item_friends_gridView);
                viewHolder.img_gridView = (ImageView) convertView.findViewById(R.id.item_friends_img);
                viewHolder.list_huifu = (MyListView) convertView.findViewById(R.id.friends_huifu_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Friends friends = mData.get(position);
            String iconUrl = GetIconUrl.getIconUrl(friends.getMember_name());
            if (!TextUtils.isEmpty(iconUrl)) {
                UILUtils.displayImageNoAnim(iconUrl,viewHolder.img_icon);
            }else {
                viewHolder.img_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));

            }
            final String member_name = friends.getMember_name();
            final String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(member_name);
            viewHolder.tv_name.setText(user_member_name);
            viewHolder.tv_content.setText(friends.getContent_text());
            // Long-pressing the post text offers a copy option that puts the full content on the
            // clipboard; returning false leaves the long press unconsumed.
            viewHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CustomAlertDialog alertDialog = new CustomAlertDialog(QD_FriendsActivity.this);
                    alertDialog.addItem("复制", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            // 将文本内容放到系统剪贴板里。  
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            String content_text = friends.getContent_text();
                            cmb.setText(content_text);
                        }
                    });
                    alertDialog.show();
                    return false;
                }
            });
            // Tapping the avatar opens the poster's profile screen with their account and display
            // name.
            viewHolder.img_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QD_FriendsActivity.this, QD_MyFriendActivity.class);
                    intent.putExtra("Account", member_name);
                    intent.putExtra("UserDisplayName", user_member_name);
                    startActivity(intent);
                }
            });
            viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prepares a direct comment on this post: isHuifu is true, the input is
                    // emptied, the hint is generic, and the post id and row index are stored for
                    // the send button.
                    isHuifu = true;
                    rl_huifu_talk.setVisibility(View.VISIBLE);
                    et_wenti_woshuo.setText("");
                    et_wenti_woshuo.setHint("我来说几句");
                    et_wenti_woshuo.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    information_id = friends.getInformation_id();
                    position_id = position;
                }
            });
            String time = friends.getTime();
            // The time is parsed as a long and formatted relative to today by TimeUtils.fromToday,
            // so a non-empty value must be a decimal number.
            if (!TextUtils.isEmpty(time)) {
                long timeSeconds = Long.parseLong(time);
                viewHolder.tv_time.setText(TimeUtils.fromToday(timeSeconds));
            }
            // Only the user's own posts show the delete link.
            if (account.equals(member_name)) {
                viewHolder.tv_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_delete.setVisibility(View.GONE);
            }
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation; only the positive button calls
                    // post_deleteFriends.
                    new AlertDialog.Builder(QD_FriendsActivity.this)
                            .setMessage("确定删除该信息?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    post_deleteFriends(friends, position);
                                }
                            })
                            .setNegativeButton("取消", null).show();
                }
            });
            String text = friends.getContent_text();

            // Empty post text hides the content view so no blank line is left.
            if (TextUtils.isEmpty(text)) {
                viewHolder.tv_content.setVisibility(View.GONE);
            } else {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
            }
            // A single image shows in one large ImageView using the first images_1280 URL; two or
            // more images use the grid. A null images_360 array gives the grid adapter a count of
            // zero.
            if (friends.getImages_360() != null) {
                if (friends.getImages_360().length == 1) {
                    viewHolder.gridView.setVisibility(View.GONE);
                    viewHolder.img_gridView.setVisibility(View.VISIBLE);
                    String url = friends.getImages_1280()[0];
                    UILUtils.displayImageNoAnim(url, viewHolder.img_gridView);
                    viewHolder.img_gridView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The photo viewer receives the whole post as a Serializable extra
                            // plus the tapped index, which is 0 here.
                            Friends tappedFriends = mData.get(position);
                            Intent intent = new Intent(QD_FriendsActivity.this, QD_PhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Friends", tappedFriends);
                            intent.putExtras(bundle);
                            intent.putExtra("Index", 0);
                            intent.putExtra("PHOTO_CODE", 0);
                            startActivity(intent);
                        }
                    });

                } else {
                    viewHolder.gridView.setVisibility(View.VISIBLE);
                    viewHolder.img_gridView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.img_gridView.setVisibility(View.GONE);
            }
            // The image count comes from images_360 but the URLs come from images_1280, so
            // images_1280 must have at least as many entries.
            FriendsGridAdapter adapter = new FriendsGridAdapter(position);
            viewHolder.gridView.setAdapter(adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Friends tappedFriends = mData.get(position);
                    Intent intent = new Intent(QD_FriendsActivity.this, QD_PhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Friends", tappedFriends);
                    intent.putExtras(bundle);
                    // index is the tapped cell, so the viewer opens on that image.
                    intent.putExtra("Index", index);
                    intent.putExtra("PHOTO_CODE", 0);
                    startActivity(intent);
                }
            });
            replyAdpapter = new ReplyAdpapter(position);
            viewHolder.list_huifu.setAdapter(replyAdpapter);
            viewHolder.list_huifu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                    // Tapping a comment prepares a reply to its author. For the user's own comment
                    // it shows copy and delete instead of opening the input bar; isHuifu and
                    // comment_membername_to are set in both cases.
                    isHuifu = false;
                    final Reply reply = friends.getReply().get(pos);
                    comment_membername_to = reply.getComment_membername();
                    if (account.equals(comment_membername_to)) {
                        CustomAlertDialog alertDialog = new CustomAlertDialog(QD_FriendsActivity.this);
                        alertDialog.addItem("复制", new CustomAlertDialog.onSeparateItemClickListener() {
                            @Override
                            public void onClick() {
                                // 将文本内容放到系统剪贴板里。  
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                String reply_text = reply.getComment_content();
                                cmb.setText(reply_text);
                            }
                        });
                        if (account.equals(comment_membername_to)) {
                            alertDialog.addItem("删除", new CustomAlertDialog.onSeparateItemClickListener() {
                                @Override
                                public void onClick() {
                                    post_delete_reply(reply, position, pos);
                                }
                            });
                        }

                        alertDialog.show();
                    } else {
                        rl_huifu_talk.setVisibility(View.VISIBLE);
                        et_wenti_woshuo.requestFocus();
                        et_wenti_woshuo.setText("");
                        String comment_membername = reply.getComment_membername();
                        // The hint names the comment's author. The post id and row are stored as
                        // for a direct comment, but isHuifu being false makes post_reply send
                        // member_name_to.
                        et_wenti_woshuo.setHint("回复" + NimUserInfoCache.getInstance().getUserDisplayName(comment_membername) + ":");
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        information_id = friends.getInformation_id();
                        position_id = position;
                    }

                }
            });
            viewHolder.list_huifu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    // A long press reads the comment from mData by row and index, offers copy to
                    // everyone and offers delete only to the comment's author.
                    final Reply reply = mData.get(position).getReply().get(pos);
                    final String name = reply.getComment_membername();
                    CustomAlertDialog alertDialog = new CustomAlertDialog(QD_FriendsActivity.this);
                    alertDialog.addItem("复制", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            // 将文本内容放到系统剪贴板里。  
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            String reply_text = reply.getComment_content();
                            cmb.setText(reply_text);
                        }
                    });
                    if (account.equals(name)) {
                        alertDialog.addItem("删除", new CustomAlertDialog.onSeparateItemClickListener() {
                            @Override
                            public void onClick() {
                                post_delete_reply(reply, position, pos);
                            }
                        });
                    }

                    alertDialog.show();
                    // Returning true consumes the long press, so the tap handler above does not
                    // run as well.
                    return true;
                }
            });

            return convertView;
        }
    }

    /**
     * Shows the images of one post, found by row index in mData, as a grid of cells.
     */
    class FriendsGridAdapter extends BaseAdapter {
        private int index;

        public FriendsGridAdapter(int position) {
            index = position;
        }

        @Override
        public int getCount() {
            // A null images_360 array counts as zero images, so a post without pictures renders an
            // empty grid.
            return mData.get(index).getImages_360() != null ? mData.get(index).getImages_360().length : 0;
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_friends_grid_image, null);
                viewHolder.img_content = (ImageView) convertView.findViewById(R.id.item_friends_item_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String[] images = mData.get(index).getImages_1280();
            // position runs from 0 to the images_360 length minus 1 and indexes images_1280
            // directly.
            String url = images[position];
            UILUtils.displayImageNoAnim(url, viewHolder.img_content);
            return convertView;
        }


    }

    /**
     * One holder class is shared by the three adapters; each adapter fills only the views in its
     * own layout and stores the holder as the row's tag.
     */
    private class ViewHolder {
        RelativeLayout relative_reply_to;
        TextView tv_text_reply_to;
        RelativeLayout relative_reply;
        TextView tv_text_reply;
        ImageView img_icon;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_delete;
        TextView tv_reply;
        TextView tv_reply_text;
        TextView tv_item2_reply_text;
        ListView list_huifu;
        TextView tv_text;
        GridView gridView;
        ImageView img_content;
        ImageView img_gridView;

    }

    /**
     * Connects the pull gestures to initData; both paths save the layout so the response can end
     * the matching animation.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // A pull-down always goes back to page 1 and replaces the list.
            mPage = 1;
            isPullDown = true;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // The page number is advanced before the request, so curpage names the next page; e.g.
            // after page 1 has loaded, a load-more requests page 2.
            mPage++;
            isPullDown = false;
            initData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friends, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        // The friends_photo item opens TestPicActivity; other items go to the superclass, and its
        // return value is passed through.
        switch (item.getItemId()) {
            case R.id.friends_photo:
                Intent intent = new Intent(this, TestPicActivity.class);
                startActivity(intent);
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);

        }
        return isConsumed;
    }

    /**
     * Clickable span that keeps the paint's link colour but drops the underline; onClick is
     * declared abstract again, so each user-name span must supply its own target.
     */
    public abstract class NoLineColorSpan extends ClickableSpan {

        @Override
        public abstract void onClick(View widget);

        @Override
        public void updateDrawState(TextPaint ds) {
            // ds.linkColor is the TextView's link colour; setReply also adds a ForegroundColorSpan
            // over the same range.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }


}
