/*
 * Shows a paged feed of friends' posts in a pull-to-refresh list. The signed-in user can reply to
 * posts, copy and delete posts and replies, and replace the feed's header image. The refresh
 * listener sets the page and direction, then initData posts to the server and fills mData, which
 * the row adapter renders; each row builds an image grid adapter and a reply adapter bound to the
 * same mData index. A shared bottom panel collects reply text: whichever row or reply opens it
 * stores information_id, position_id, isHuifu and comment_membername_to, which post_reply reads
 * when send is tapped. Delete and reply callbacks edit mData in place and redraw the list, and a
 * guest (empty account) is sent to the login screen instead.
 */
package com.nortezo.qqddapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_MyFriendActivity;
import com.nortezo.qqddapp.activity.QD_PhotoActivity;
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
 * Call order matters: onCreateView builds the UI and triggers the first load once per fragment
 * instance. onResume turns a null account and token into empty strings and reloads when
 * SendFriends.isSend was raised.
 */
public class Btn_Friend_Fragment extends Fragment {
    private static final String TAG = "qqddapp";
    /**
     * Request code passed to the image picker for the header picture; onActivityResult acts only
     * on results that carry this code together with RESULT_OK.
     */
    private static final int PICK_AVATAR_REQUEST = 14;
    /**
     * Static, so it is shared by all instances of this fragment; initUI reassigns it each time a
     * view is created, and autoRefresh on it is the entry point that leads through MyListener to
     * initData.
     */
    private static PullToRefreshLayout ptrl;
    private View view;
    /**
     * Posts currently shown, in the order the server sent them; an index into this list is what
     * the row, grid and reply adapters and the delete and reply callbacks use.
     */
    private ArrayList<Friends> mData = new ArrayList<>();
    private ListView mListView;
    private LayoutInflater inflater;
    private FriendsAdpapter listAdpapter;
    private String account;
    private String token;
    private View headerView;
    private ImageView img_friends_icon;
    private String userDisplayName;
    protected static final int MOVETOPOSITION = -1;
    private ImageView img_friends;
    private String headerUrl;
    /**
     * Layout handed to the most recent onRefresh or onLoadMore call; initData's callbacks use it
     * to end the spinner or footer, and check it for null first.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Instance field, so the automatic first load runs once per fragment instance rather than each
     * time onCreateView rebuilds the view.
     */
    private boolean isFirstIn = true;
    /**
     * Page number sent as curpage, starting at 1; reset to 1 on pull-down, incremented on
     * load-more and decremented again when that load fails.
     */
    private int mPage = 1;
    /**
     * True for a pull-down refresh, which replaces mData and ends the refresh spinner; false for
     * load-more, which appends and ends the load-more footer.
     */
    private boolean isPullDown = true;
    private ReplyAdpapter replyAdpapter;
    /**
     * Index in mData of the post the reply panel was opened for; post_reply appends the server's
     * new reply to the post at this index.
     */
    private int position_id;
    /**
     * Id of the post being replied to, sent as comment_pengyouquanid by post_reply.
     */
    private String information_id;
    private RelativeLayout rl_huifu_talk;
    private EditText et_wenti_woshuo;
    private String talk_text;
    /**
     * Account of the reply author the user tapped; post_reply sends it as member_name_to only when
     * isHuifu is false.
     */
    private String comment_membername_to;
    /**
     * True when the panel was opened from a post's reply button (a top-level comment); false when
     * it was opened from an existing reply (an answer to that reply's author).
     */
    private boolean isHuifu;
    private RelativeLayout ll_pinglun_root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because the adapters later inflate rows with this inflater.
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_btn__friend_, container, false);
        initUI();
        // Must run after initUI, which assigns view and rl_huifu_talk; the touch listeners
        // installed here use both.
        setSoftAdjustScreen();
        Log.e("Btn_Friend_Fragment", "onCreateView");
        if (isFirstIn) {
            // autoRefresh reaches MyListener.onRefresh, which resets mPage to 1 and calls
            // initData.
            ptrl.autoRefresh();
            isFirstIn = false;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that a login or logout done elsewhere is picked up; null
        // becomes an empty string, which the rest of the class treats as a guest.
        account = Preferences.getUserAccount();
        if (account == null) {
            account = "";
        }
        // token is read from preferences only in initUI; here it is just kept non-null before it
        // is put into request maps.
        if (token == null) {
            token = "";
        }
        // Clearing the flag before refreshing keeps a later resume from triggering another reload
        // for the same new post.
        if (SendFriends.isSend) {
            SendFriends.isSend = false;
            ptrl.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Requests page mPage of the feed and merges it into mData according to isPullDown; MyListener
     * sets both fields before calling this.
     */
    private void initData() {
        String uri;
        // A guest calls a different server operation; both URLs carry the page number as curpage.
        if (account == null || account.equals("")) {
            uri = String.format("https://app.moments.example/index.php?act=qqdd_appfujin&op=circle_friends_news&curpage=%d", mPage);
        } else {
            uri = String.format("https://app.moments.example/index.php?act=qqdd_application&op=circle_friends_news&curpage=%d", mPage);
        }
        Log.e("uri", uri);
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        Log.e(TAG, "member_name=" + account);
        HTTPUtils.post(uri, params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "获取全部朋友圈返回:" + response);
                // The spinner or footer is ended before parsing, so a JSON error still leaves the
                // list usable.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    // 加载完后调用该方法
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
                try {
                    JSONObject jsonObject  = new JSONObject(response);
                    // getBoolean and getString throw JSONException when result, info or datas is
                    // missing; the catch below only prints the trace, and mData stays as it was.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    if (result) {
                        JSONObject datasObject = jsonObject.getJSONObject("datas");
                        // The header image block is read only for signed-in users, and an empty
                        // header string leaves the current image in place.
                        if (account != null && !account.equals("")) {
                            JSONObject headerObject = datasObject.getJSONObject("pengyouquan_header");
                            headerUrl = headerObject.getString("header");
                            Log.e("头部",headerUrl);
                            if(!TextUtils.isEmpty(headerUrl)){
                                UILUtils.displayImageNoAnim(headerUrl,img_friends);
                            }
                        }
                        Log.e(TAG, "成功:" + info);
                        // datas is parsed a second time with Gson into FriendsData, which yields
                        // the post list.
                        FriendsData friendsData = GsonUtils.parseJSON(datas, FriendsData.class);
                        List<Friends> pengyouquan_data = friendsData.getPengyouquan_data();
                        if (pengyouquan_data != null) {
                            // Pull-down replaces the whole list, while load-more appends, so page
                            // 2's posts follow page 1's. A null list shows the server's info text
                            // as a toast instead.
                            if (isPullDown) {
                                mData.clear();
                                mData.addAll(pengyouquan_data);
                            } else {
                                mData.addAll(pengyouquan_data);
                            }
                            listAdpapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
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
                // On failure both branches end the layout with status 1 instead of SUCCEED.
                if (isPullDown) {
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(1);
                    }
                } else {
                    // Stepping mPage back makes the next load-more ask for the same page again: if
                    // page 2 fails, mPage returns to 1 and the next load-more requests 2.
                    mPage--;
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });
        // These SendFriends resets run right after the request is queued, not in its callback, so
        // they happen whether or not the load succeeds.
        SendFriends.friends.clear();
        SendFriends.headerImgUrl=null;
        SendFriends.isSend=false;
    }

    /**
     * Binds every view and listener once per created view. account and token come from preferences
     * here, so the header name and icon show the user who was signed in when the view was created.
     */
    private void initUI() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(account);
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listview_friends);
        listAdpapter = new FriendsAdpapter();
        headerView = inflater.inflate(R.layout.item_friens_listview_header, null);
        TextView tv_friends_name = (TextView) headerView.findViewById(R.id.tv_friends_name);
        img_friends_icon = (ImageView) headerView.findViewById(R.id.img_friends_icon);
        img_friends = (ImageView) headerView.findViewById(R.id.img_friends);
        tv_friends_name.setText(userDisplayName);
        // Tapping one's own avatar opens one's own profile screen; a guest goes to login.
        img_friends_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account != null && !account.equals("")) {
                    Intent intent = new Intent(getContext(), QD_MyFriendActivity.class);
                    intent.putExtra("Account", account);
                    intent.putExtra("UserDisplayName", userDisplayName);
                    startActivity(intent);
                } else {
                    LoginActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }
                
            }
        });
        TextView tv_add_push = (TextView) view.findViewById(R.id.tv_add_push);
        tv_add_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null and an empty account both lead to login; only the null path also applies
                // the transition animation.
                if (account == null) {
                    LoginActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                } else {
                    if (account.equals("")) {
                        LoginActivity.start(getContext());
                    } else {
                        startActivity(new Intent(getContext(),TestPicActivity.class));
                        getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                    }
                }
            }
        });
        // The header is added before setAdapter and then occupies list position 0, which the item
        // click listener below treats as the header.
        mListView.addHeaderView(headerView);

        mListView.setAdapter(listAdpapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0, the header, is handled here; data rows set their own click
                // listeners inside the adapter.
                if (position == 0) {
                    if (account == null || account.equals("")) {
                        LoginActivity.start(getContext());
                        getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                    } else {
                        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                        option.titleResId = R.string.set_friends_head_image;
                        option.crop = true;
                        option.multiSelect = false;
                        // The crop output is fixed at 840 by 720 pixels for the header background.
                        option.cropOutputImageWidth = 840;
                        option.cropOutputImageHeight = 720;
                        PickImageHelper.pickImage(getContext(), PICK_AVATAR_REQUEST, option);
                    }
                }
            }
        });
        // The reply panel starts hidden; reply actions in rows make it visible.
        rl_huifu_talk = (RelativeLayout) view.findViewById(R.id.rl_huifu_talk);
        rl_huifu_talk.setVisibility(View.GONE);
        et_wenti_woshuo = (EditText) view.findViewById(R.id.et_wenti_woshuo);
        Button bt_wenti_huifu = (Button) view.findViewById(R.id.bt_wenti_huifu);
        bt_wenti_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account == null || account.equals("")) {
                    LoginActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                } else {
                    // Text that is empty or only whitespace is ignored, and the panel stays open.
                    talk_text = et_wenti_woshuo.getText().toString().trim();
                    if (!TextUtils.isEmpty(talk_text)) {
                        rl_huifu_talk.setVisibility(View.GONE);
                        hideSoftKeyboard(getActivity());
                        et_wenti_woshuo.clearFocus();
                        // Sends using information_id and comment_membername_to as set by whichever
                        // row or reply opened the panel; the field is cleared after the send is
                        // queued.
                        post_reply(information_id,comment_membername_to,talk_text);
                        et_wenti_woshuo.setText("");
                    }
                }
            }
        });
        // A non-empty URL from GetIconUrl is used; otherwise the default avatar resource from the
        // UI kit's user info provider is shown.
        String iconUrl = GetIconUrl.getIconUrl(account);
        if (!TextUtils.isEmpty(iconUrl)) {
            UILUtils.displayImageNoAnim(iconUrl,img_friends_icon);
        } else {
            img_friends_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("fragment", "头部头像");
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_AVATAR_REQUEST) {
            // file_path is read from the returned intent; an empty path stops here, before any
            // dialog is shown.
            String path = data.getStringExtra("file_path");
            Log.e(TAG, "返回来的头像地址为:" + path);
            if (!TextUtils.isEmpty(path)) {
                // The progress dialog is dismissed in both the success listener and the error
                // listener.
                DialogMaker.showProgressDialog(getContext(),null,false);
                File file = new File(path);
                RequestQueue queue = MyVolley.getRequestQueue();
                Map<String, String> params = new HashMap<>();
                params.put("member_name", account);
                params.put("token", token);
                params.put("qqddapp", "app");
                MultipartRequest request = new MultipartRequest("https://app.moments.example/index.php?act=qqdd_application&op=circle_friends_head",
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
                                        // The refresh goes through MyListener, so the list is
                                        // reset to page 1 as well.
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
                // The shared Volley queue from MyVolley sends the request asynchronously; both
                // listeners run later.
                queue.add(request);
            }
        }
    }

    /**
     * Applies the hide-panel touch handling to the whole comment layout tree.
     */
    private void setSoftAdjustScreen() {
        ll_pinglun_root = (RelativeLayout) view.findViewById(R.id.ll_pinglun_root);
        setupUI(ll_pinglun_root);
    }

    /**
     * Walks the view tree depth-first. Every view that is not a TextView gets a touch listener
     * that hides the reply panel and calls hideSoftKeyboard. EditText and Button both extend
     * TextView, so typing in the field or tapping send does not close the panel.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof TextView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    rl_huifu_talk.setVisibility(View.GONE);
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so scrolling and clicks on that
                    // view still work.
                    return false;
                }

            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
    }

    /**
     * The row, grid and reply adapters share this holder type, and each fills only the fields its
     * own layout has.
     */
    private class ViewHolder {
        TextView tv_text;
        TextView tv_text_reply;
        TextView tv_text_reply_to;
        RelativeLayout relative_reply;
        RelativeLayout relative_reply_to;
        TextView tv_time;
        TextView tv_name;
        TextView tv_content;
        ImageView img_icon;
        TextView tv_delete;
        TextView tv_reply;
        TextView tv_reply_text;
        TextView tv_item2_reply_text;
        ListView list_huifu;
        GridView gridView;
        ImageView img_gridView;
        ImageView img_content;
    }

    /**
     * Pull-down and load-more both record the layout and set mPage and isPullDown before calling
     * initData, which reads those fields.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            mPage = 1;
            isPullDown = true;
            initData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            mPage++;
            isPullDown = false;
            initData();
        }
    }

    /**
     * Row adapter over mData, with a count of mData.size(). The ListView wraps it so the header is
     * handled apart, so getView's position is an mData index.
     */
    class FriendsAdpapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated and looked up only for a new row; a recycled row reuses the
            // holder stored in its tag, so every field below is set again on each bind.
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
            // friends and the strings below are final so that this row's listeners act on the post
            // that was bound here.
            final Friends friends = mData.get(position);
            final String nickName = friends.getNickName();
            String member_avatar = friends.getMember_avatar();

            // The avatar is chosen in this order: the URL from GetIconUrl if it is non-empty, then
            // the post's member_avatar if it is non-null, then the default icon.
            final String iconUrl = GetIconUrl.getIconUrl(friends.getMember_name());
            if (!TextUtils.isEmpty(iconUrl)) {
                UILUtils.displayImageNoAnim(iconUrl, viewHolder.img_icon);
            } else if (member_avatar != null) {
                UILUtils.displayImageNoAnim(member_avatar, viewHolder.img_icon);
            } else {
                viewHolder.img_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
            }
            final String member_name = friends.getMember_name();
            final String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(member_name);
            // The post's own nickname is used when present; otherwise the display name from the
            // user info cache.
            if (nickName != null) {
                viewHolder.tv_name.setText(nickName);
            } else {
                viewHolder.tv_name.setText(user_member_name);
            }
            viewHolder.tv_content.setText(friends.getContent_text());
            // A long press offers a copy item that puts the post text on the clipboard.
            viewHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
                    alertDialog.addItem("复制", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            String content_text = friends.getContent_text();
                            cmb.setText(content_text);
                        }
                    });
                    alertDialog.show();
                    return false;
                }
            });
            viewHolder.img_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (account != null && !account.equals("")) {
                        Intent intent = new Intent(getContext(), QD_MyFriendActivity.class);
                        intent.putExtra("Account", member_name);
                        intent.putExtra("UserDisplayName", user_member_name);
                        startActivity(intent);
                    } else {
                        LoginActivity.start(getContext());
                        getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                    }
                }
            });
            // Opens the reply panel for a top-level comment. isHuifu true makes post_reply leave
            // out member_name_to, and the post id and row index are saved for when send is tapped.
            viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (account == null || account.equals("")) {
                        LoginActivity.start(getContext());
                        getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                    } else {
                        isHuifu = true;
                        rl_huifu_talk.setVisibility(View.VISIBLE);
                        et_wenti_woshuo.setText("");
                        et_wenti_woshuo.setHint("我来说几句");
                        et_wenti_woshuo.requestFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        information_id = friends.getInformation_id();
                        position_id = position;
                    }
                }
            });

            String time = friends.getTime();
            if (!TextUtils.isEmpty(time)) {
                // time holds a count of seconds as a decimal string, and Long.parseLong throws
                // NumberFormatException for other text. An empty time leaves whatever a recycled
                // row showed before.
                long seconds = Long.parseLong(time);
                viewHolder.tv_time.setText(TimeUtils.fromToday(seconds));
            }
            // The delete link is shown only on the signed-in user's own posts; account is
            // dereferenced here, so it must be non-null.
            if (account.equals(member_name)) {
                viewHolder.tv_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_delete.setVisibility(View.GONE);
            }
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext()).setMessage("确定删除该信息?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // post_deleteFriends removes the entry at this row's position
                                    // only after the server reports success.
                                    post_deleteFriends(friends, position);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
            if (TextUtils.isEmpty(friends.getContent_text())) {
                viewHolder.tv_content.setVisibility(View.GONE);
            } else {
                viewHolder.tv_content.setVisibility(View.VISIBLE);
            }
            // With one image the single ImageView shows its large URL and the grid is hidden; with
            // several, the grid is shown instead. With no image array only the single view is
            // hidden.
            if (friends.getImages_360() != null) {
                if (friends.getImages_360().length == 1) {
                    viewHolder.gridView.setVisibility(View.GONE);
                    viewHolder.img_gridView.setVisibility(View.VISIBLE);
                    String url = friends.getImages_1280()[0];
                    UILUtils.displayImageNoAnim(url,viewHolder.img_gridView);
                    viewHolder.img_gridView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the post from mData at click time and opens the photo screen
                            // at index 0.
                            Friends friends = mData.get(position);
                            Intent intent = new Intent(getContext(), QD_PhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Friends", friends);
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
            // A new grid adapter is created on every bind and tied to this row's mData index.
            FriendsGridAdapter adapter = new FriendsGridAdapter(position);
            viewHolder.gridView.setAdapter(adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Friends friends = mData.get(position);
                    Intent intent = new Intent(getContext(), QD_PhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Friends", friends);
                    intent.putExtras(bundle);
                    intent.putExtra("Index", index);
                    intent.putExtra("PHOTO_CODE", 0);
                    startActivity(intent);
                }
            });
            // The nested reply list is rebound to this post's replies on every bind, so
            // notifyDataSetChanged on the outer adapter also refreshes the replies.
            replyAdpapter = new ReplyAdpapter(position);
            viewHolder.list_huifu.setAdapter(replyAdpapter);
            viewHolder.list_huifu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Tapping one's own reply opens copy and delete; tapping someone else's opens
                    // the panel in answer mode, with their account stored as
                    // comment_membername_to.
                    isHuifu = false;
                    // The reply is taken from the post captured at bind time, while the long-press
                    // path below reads it again from mData.
                    final Reply reply = friends.getReply().get(pos);
                    comment_membername_to = reply.getComment_membername();
                    if (account.equals(comment_membername_to)) {
                        CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
                        alertDialog.addItem("复制", new CustomAlertDialog.onSeparateItemClickListener() {
                            @Override
                            public void onClick() {
                                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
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
                        // The hint names the display name of the reply author being answered,
                        // looked up from the user info cache.
                        et_wenti_woshuo.setHint("回复" + NimUserInfoCache.getInstance().getUserDisplayName(comment_membername) + ":");
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        information_id = friends.getInformation_id();
                        position_id = position;
                    }
                }
            });
            // A long press always offers copy and adds delete only for one's own reply; returning
            // true consumes the event, so the item click above does not also run.
            viewHolder.list_huifu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    final Reply reply = mData.get(position).getReply().get(pos);
                    String name = reply.getComment_membername();
                    CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
                    alertDialog.addItem("复制", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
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
                    return true;
                }
            });
            return convertView;
        }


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
    }

    /**
     * Image grid for one post. getCount reads the length of images_360 while getView reads
     * images_1280 at the same index, so the 1280 array must be at least as long as the 360 array.
     */
    class FriendsGridAdapter extends BaseAdapter {
        private int index;

        public FriendsGridAdapter(int position) {
            index = position;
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
            String url = images[position];
            // Each cell shows the large image with a corner radius of 10.
            UILUtils.displayImageWithRounder(url,viewHolder.img_content,10);
            return convertView;
        }

        @Override
        public int getCount() {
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
    }

    /**
     * Reply list for one post, reading mData at the row index given to the constructor; getCount
     * needs getReply() to be non-null.
     */
    class ReplyAdpapter extends BaseAdapter {
        private int index;

        public ReplyAdpapter(int position) {
            index = position;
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
            String userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(name);
            String reply_text = reply.getComment_content();
            final String comment_membername_to = reply.getComment_membername_to();
            String userDisplayName_to = NimUserInfoCache.getInstance().getUserDisplayName(comment_membername_to);

            // ClickableSpan text needs a movement method set on the TextView before it receives
            // taps.
            viewHolder.tv_text.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance()); //设置可点击

            // A null target account renders a plain reply, while a non-null one renders an answer
            // to that account.
            if (comment_membername_to != null) {
                setReply(viewHolder.tv_text, name, comment_membername_to, userDisplayName, userDisplayName_to, reply_text);
            } else {
                setReply(viewHolder.tv_text, name, null, userDisplayName, null, reply_text);
            }
            return convertView;
        }

        @Override
        public int getCount() {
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
    }

    /**
     * Deletes a reply on the server, then removes reply pos from post position in mData and
     * redraws. A false result or a network error only writes a log line.
     */
    private void post_delete_reply(final Reply reply, final int position, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("reply_id", reply.getComment_id());
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        Log.e(TAG, "reply_id=" + reply.getComment_id() + ", member_name=" + account);
        HTTPUtils.post("https://app.moments.example/index.php?act=qqdd_application&op=del_friends_comment", params,
                new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "删除朋友圈评论返回" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean result = jsonObject.getBoolean("result");
                            String info = jsonObject.getString("info");
                            if (result) {
                                Log.e(TAG, "成功:" + info);
                                // The position and pos used here were captured when the row and
                                // reply were bound.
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
     * Deletes a post; on success the entry at position, captured when the row was bound, is
     * removed and the list redrawn.
     */
    private void post_deleteFriends(Friends friends, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", friends.getInformation_id());
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.moments.example/index.php?act=qqdd_application&op=del_circle_friends", params,
                new VolleyListener() {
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
     * Adds a comment. member_name_to is added only in answer mode (isHuifu false), and on success
     * the server's datas is parsed as a Reply and appended to the post at position_id.
     */
    private void post_reply(String pengyouquanId, String memberNameTo, String talk) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_pengyouquanid", pengyouquanId);
        params.put("member_name", account);
        params.put("comment_content", talk);
        params.put("token", token);
        params.put("qqddapp", "app");
        if (isHuifu == false) {
            params.put("member_name_to", comment_membername_to);
        }
        HTTPUtils.post("https://app.moments.example/index.php?act=qqdd_application&op=insert_friends_comment", params,
                new VolleyListener() {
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
                                // position_id is read when the response arrives, not when the
                                // request was sent.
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
     * Clickable span drawn in the paint's link color with no underline; subclasses supply onClick.
     */
    public abstract class NoLineColorSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);       //修改文字颜色
            ds.setUnderlineText(false);      //去掉下划线
        }

        @Override
        public abstract void onClick(View widget);
    }

    /**
     * Builds the reply line as name plus ": " plus text, or, for an answer, replier name, a
     * two-character connector, replied name, then ": " and the text. Each name becomes a blue
     * clickable span that opens that person's profile.
     */
    public void setReply(TextView tv_text, final String replierAccount, final String repliedAccount, final String replierName, final String repliedName, String comment) {

        String content = replierName + ": " + comment;

        if (repliedAccount != null) {
            content = replierName + "回复" + repliedName + ": " + comment;
        }
        // Example: replierName Ann, repliedName Bob and comment hi give the Ann span over [0,3)
        // and the Bob span over [5,8), because the connector adds 2.
        SpannableString spannableString = new SpannableString(content);

        spannableString.setSpan(new NoLineColorSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), QD_MyFriendActivity.class);
                intent.putExtra("Account", replierAccount);
                intent.putExtra("UserDisplayName", replierName);
                startActivity(intent);
            }
        }, 0, replierName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Applies the blue color resource over the same range as the click span.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlue)), 0, replierName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The +2 skips the two-character connector written into content above, so the two must
        // stay in step.
        if (repliedAccount != null) {
            spannableString.setSpan(new NoLineColorSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), QD_MyFriendActivity.class);
                    intent.putExtra("Account", repliedAccount);
                    intent.putExtra("UserDisplayName", repliedName);
                    startActivity(intent);
                }
            }, replierName.length() + 2, replierName.length() + 2 + repliedName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlue)), replierName.length() + 2, replierName.length() + 2 + repliedName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_text.setText(spannableString);
    }

    /**
     * Makes the given text view open QD_MyFriendActivity with the given account and display name
     * when it is tapped.
     */
    private void tiaozhuangFriend(TextView user, final String account, final String user_member_name) {
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QD_MyFriendActivity.class);
                intent.putExtra("Account", account);
                intent.putExtra("UserDisplayName", user_member_name);
                startActivity(intent);
            }
        });
    }
}
