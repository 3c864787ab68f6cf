/*
 * Shows a profile for the user passed in the launching Intent's "UserData" extra: avatar, display
 * name, a rating, case count, intro, gender, up to three 360 photos and up to two reviews.
 * onCreate calls inintUI first, which reads the extra into userData and resolves the account, icon
 * URL and display name. It then calls initData, which uses those fields to fill the avatar, name
 * and review blocks. FriendsGridAdapter reads the shared userData and the inflater set in inintUI.
 * Click handlers open the photo viewer, the 360-photo page, the full review list (passing userData
 * on) or a chat or profile screen for the account.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileActivity;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.UserData;
import com.nortezo.qqddapp.model.UserReview;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.MyGridView;
import com.nortezo.qqddapp.util.StarView;
import com.nortezo.qqddapp.util.TimeUtils;
import com.nortezo.qqddapp.util.UILUtils;

import org.apache.http.util.TextUtils;

public class QD_DetailActivity extends TActionBarActivity {

    private ImageView img_detail_icon;
    private TextView tv_datail_name;
    private TextView tv_detail_add;

    private LayoutInflater inflater;
    /**
     * Deserialized from the "UserData" Intent extra in inintUI and read by every other part of the
     * screen, so a launch without that extra fails at the first getter call.
     */
    private UserData userData;
    /**
     * Member name of the displayed user; it is the key for the icon URL, the display name, the
     * friendship check and the extras passed to QD_MyFriendActivity.
     */
    private String account;
    private String user_member_name;
    private String iconUrl;
    /**
     * The logged-in user's own account from Preferences, compared with account to hide the
     * add/chat button on one's own profile.
     */
    private String userAccount;
    //用户的评价
    private RelativeLayout relative_review1;
    private RelativeLayout relative_review2;
    private RelativeLayout relative_no_review;//无评价
    private RelativeLayout relative_pinjia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_detail);
        setTitle("详细资料");

        // Order matters: initData uses userData, iconUrl, user_member_name and img_detail_icon,
        // all of which inintUI sets.
        inintUI();
        initData();
    }

    /**
     * 对评论进行赋值
     */
    private void initData() {
        //头像
        if (!TextUtils.isEmpty(iconUrl)) {
            UILUtils.displayImageNoAnim(iconUrl, img_detail_icon);
        } else {
            // When iconUrl is empty, the avatar falls back to the default icon resource from
            // NimUIKit's user info provider.
            img_detail_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
        }
        //姓名
        tv_datail_name.setText(user_member_name);

        /**
         * 评价
         */
        relative_pinjia = (RelativeLayout) findViewById(R.id.relative_pinjia);
        relative_review1 = (RelativeLayout) findViewById(R.id.relative_review1);
        relative_review2 = (RelativeLayout) findViewById(R.id.relative_review2);
        relative_no_review = (RelativeLayout) findViewById(R.id.relative_no_review);
        //评价1
        TextView tv_detail_appuser = (TextView) findViewById(R.id.tv_detail_appuser);//评论人
        ImageView img_detail_appraise = (ImageView) findViewById(R.id.img_detail_appraise);//评论图像
        TextView tv_detail_app_graded = (TextView) findViewById(R.id.tv_detail_app_graded);//评论等级
        StarView img_advice = (StarView) findViewById(R.id.img_advice);//评分星级
        TextView tv_detail_neirong = (TextView) findViewById(R.id.tv_detail_neirong);//评论内容
        TextView tv_detail_day = (TextView) findViewById(R.id.tv_detail_day);//时间
        //评价2
        TextView tv_detail_appuser2 = (TextView) findViewById(R.id.tv_detail_appuser2);//评论人
        ImageView img_detail_appraise2 = (ImageView) findViewById(R.id.img_detail_appraise2);//评论图像
        TextView tv_detail_app_graded2 = (TextView) findViewById(R.id.tv_detail_app_graded2);//评论等级
        StarView img_advice2 = (StarView) findViewById(R.id.img_advice2);//评分星级
        TextView tv_detail_neirong2 = (TextView) findViewById(R.id.tv_detail_neirong2);//评论内容
        TextView tv_detail_day2 = (TextView) findViewById(R.id.tv_detail_day2);//时间

        // A null review list shows only the no-review block, and exactly one review fills the
        // first block. Two or more fill both blocks with the first two entries. A non-null empty
        // list matches neither size branch, so the three blocks keep the visibility set in the
        // layout.
        if (userData.getOrder_review() != null) {
            if (userData.getOrder_review().size() == 1) {
                //只有一个评价
                relative_review1.setVisibility(View.VISIBLE);
                relative_no_review.setVisibility(View.GONE);
                setReview(0, tv_detail_appuser, img_detail_appraise, img_advice, tv_detail_neirong, tv_detail_day);
            } else if (userData.getOrder_review().size() > 1) {
                //有两个或以上评价
                relative_review1.setVisibility(View.VISIBLE);
                relative_review2.setVisibility(View.VISIBLE);
                relative_no_review.setVisibility(View.GONE);
                setReview(0, tv_detail_appuser, img_detail_appraise, img_advice, tv_detail_neirong, tv_detail_day);
                setReview(1, tv_detail_appuser2, img_detail_appraise2, img_advice2, tv_detail_neirong2, tv_detail_day2);
            }
        } else {
            //没有评论
            relative_review1.setVisibility(View.GONE);
            relative_review2.setVisibility(View.GONE);
            relative_no_review.setVisibility(View.VISIBLE);
        }

        //点击更多评价跳转
        relative_pinjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full review list is opened from this header only when there is at least one
                // review.
                if (userData.getOrder_review() != null && userData.getOrder_review().size() != 0) {
                    startAllReview();
                }
            }
        });
        //评论1
        relative_review1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAllReview();
            }
        });
        //评论2
        relative_review2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAllReview();
            }
        });
    }

    /**
     * 跳转到所有的评论界面
     */
    private void startAllReview() {
        //查看所有评价跳转
        Intent intent = new Intent(QD_DetailActivity.this, QD_AllReview.class);
        // The whole UserData, reviews included, is passed under the same "UserData" key this
        // screen was started with.
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserData", userData);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 将第 i 条评价填入对应的控件
     */
    private void setReview(int i, TextView tv_detail_appuser, ImageView img_detail_appraise, StarView img_advice, TextView tv_detail_neirong, TextView tv_detail_day) {
        // Index i must be within getOrder_review(); initData calls this with 0, and also with 1
        // when the list has more than one entry. The reviewer's display name and avatar are both
        // looked up by the review's a_store_id.
        UserReview userReview = userData.getOrder_review().get(i);
        tv_detail_appuser.setText(NimUserInfoCache.getInstance().getUserDisplayName(userReview.getA_store_id()));
        // grade arrives as a string; a non-numeric value throws NumberFormatException, which
        // propagates out of initData.
        float grade = Float.parseFloat(userReview.getGrade());
        img_advice.setStar(grade);
        tv_detail_neirong.setText(userReview.getComment());
        String time = userReview.getCreate_time();
        // create_time is also a string, parsed to a long and handed to TimeUtils.getDateThis for
        // the date text; it must be numeric as well.
        long timeSeconds = Long.parseLong(time);
        tv_detail_day.setText(TimeUtils.getDateThis(timeSeconds));
        //头像
        String iconUrl = GetIconUrl.getIconUrl(userReview.getA_store_id());
         if (!TextUtils.isEmpty(iconUrl)) {
            UILUtils.displayImageNoAnim(iconUrl, img_detail_appraise);
            } else {
             img_detail_appraise.setImageDrawable(getResources().getDrawable(
                    NimUIKit.getUserInfoProvider().getDefaultIconResId()));
        }
    }

    private void inintUI() {
        inflater = getLayoutInflater();
        userData = (UserData) getIntent().getSerializableExtra("UserData");
        // account drives the icon URL and display name computed next, which initData then shows.
        account = userData.getMember_name();
        userAccount = Preferences.getUserAccount();
        iconUrl = GetIconUrl.getIconUrl(account);
        user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(account);
        tv_datail_name = (TextView) findViewById(R.id.tv_datail_name);
        img_detail_icon = (ImageView) findViewById(R.id.img_detail_icon);
        tv_detail_add = (TextView) findViewById(R.id.tv_detail_add);
        TextView tv_datail_work_age = (TextView) findViewById(R.id.tv_datail_work_age);
        tv_datail_work_age.setVisibility(View.GONE);
        /**评分，等级*/
        TextView tv_datail_graded = (TextView) findViewById(R.id.tv_datail_graded);
        //保留1位小数四舍五入
        float graded; //评级
        // Worked example: avgGrade "1.26" gives Math.round(12.6) = 13, and the float cast binds
        // before the division, so 13 / 10 = 1.3. Adding 3 gives 4.3. Any average of 2.0 or more
        // ends at the 5.0 cap, and a missing average shows 3.0.
        if (userData.getAvgGrade() != null) {
            float avgGrade = Float.parseFloat(userData.getAvgGrade());
            // 保留一位小数，并四舍五入
            graded = (float) Math.round(avgGrade * 10) / 10;
            graded = graded + 3;
            if (graded >= 5.0f) graded = 5.0f;
        } else {
            graded = 3.0f;
        }
        tv_datail_graded.setText("评分：" + graded);
        //案例数
        TextView tv_datail_case_number = (TextView) findViewById(R.id.tv_datail_case_number);
        tv_datail_case_number.setText("案例数：" + userData.getCount());
        //简介
        TextView tv_detail_intro = (TextView) findViewById(R.id.tv_detail_intro);
        if (userData.getMember_about() != null) {
            tv_detail_intro.setText(userData.getMember_about());
        } else {
            tv_detail_intro.setText("当前暂无简介");
        }
        //性别
        ImageView gender_img = (ImageView) findViewById(R.id.gender_img);
        // member_sex "1" selects the male icon and "2" the female icon; any other value, null
        // included, hides the icon.
        if ("1".equals(userData.getMember_sex())) {
            gender_img.setVisibility(View.VISIBLE);
            gender_img.setBackgroundResource(R.drawable.nim_male);
        } else if ("2".equals(userData.getMember_sex())) {
            gender_img.setVisibility(View.VISIBLE);
            gender_img.setBackgroundResource(R.drawable.nim_female);
        } else {
            gender_img.setVisibility(View.GONE);
        }
        RelativeLayout friendsLayout = (RelativeLayout) findViewById(R.id.relative_detail3);
        // gridView is declared lower in the class. inflater must already be set above, because
        // FriendsGridAdapter inflates its cells with it.
        gridView = (MyGridView) findViewById(R.id.item_friends_gridView);
        FriendsGridAdapter adapter = new FriendsGridAdapter();
        gridView.setAdapter(adapter);
        /**
         * 设置点击事件
         */
        img_detail_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QD_DetailActivity.this, QD_PhotoActivity.class);
                intent.putExtra("PHOTO_CODE", 1);
                // PHOTO_URL is added only when there is an icon URL, while PHOTO_CODE 1 is sent in
                // both cases.
                if (!TextUtils.isEmpty(iconUrl)) {
                    intent.putExtra("PHOTO_URL", iconUrl);
                }
                startActivity(intent);
            }
        });

        /**
         * 360照片
         */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到360照片的页面
                Intent intent = new Intent(QD_DetailActivity.this, QD_MyFriendActivity.class);
                // Every cell opens the same 360-photo page regardless of position, and the whole
                // friendsLayout row below does the same.
                intent.putExtra("Account", account);
                intent.putExtra("UserDisplayName", user_member_name);
                startActivity(intent);
            }
        });
        /**
         * 360照片
         */
        friendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到360照片的页面
                Intent intent = new Intent(QD_DetailActivity.this, QD_MyFriendActivity.class);
                intent.putExtra("Account", account);
                intent.putExtra("UserDisplayName", user_member_name);
                startActivity(intent);

            }
        });
        /**
         * 添加好友
         */
        if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
            tv_detail_add.setText("聊天");
            tv_detail_add.setVisibility(View.VISIBLE);
        } else if (userAccount.equals(account)) {
            tv_detail_add.setVisibility(View.GONE);
        } else {
            tv_detail_add.setText("添加");
            tv_detail_add.setVisibility(View.VISIBLE);
        }
        tv_detail_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userData != null) {
                    // Friendship is checked again at click time: a friend opens a P2P chat
                    // session, and anyone else opens UserProfileActivity for the account.
                    if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
                        SessionHelper.startP2PSession(QD_DetailActivity.this, account);
                    } else {
                        UserProfileActivity.start(QD_DetailActivity.this, account);
                    }
                }
            }
        });
    }

    /**
     * 360照片的
     */
    private MyGridView gridView;

    /**
     * Feeds the 360-photo grid directly from userData.getImages_360(). getCount caps it at three
     * cells and getView indexes the same array, so every position stays within it.
     */
    class FriendsGridAdapter extends BaseAdapter {
        public FriendsGridAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated and tagged with its holder only when no recycled view is
            // supplied; otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_detail_grid_image, null);
                holder.img_content = (ImageView) convertView.findViewById(R.id.item_friends_item_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String[] images = userData.getImages_360();
            String url = images[position];
            UILUtils.displayImageNoAnim(url, holder.img_content);
            return convertView;
        }

        @Override
        public int getCount() {
            int count;
            // Example: five 360 images give 3 cells and two give 2; the array must be non-null
            // here.
            if (userData.getImages_360().length > 3) {
                count = 3;
            } else {
                count = userData.getImages_360().length;
            }
            return count;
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

    private class ViewHolder {
        ImageView img_content;
    }
}
