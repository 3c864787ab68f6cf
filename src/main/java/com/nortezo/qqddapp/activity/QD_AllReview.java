/*
 * Lists every review of a store, taken from the serializable UserData passed in the intent. The
 * inner adapter reads the review list directly from that object on each call. Each row shows the
 * display name and avatar looked up by getA_store_id, a star grade, the comment and the formatted
 * creation time. Rows reuse their views through a ViewHolder stored in the row tag.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.UserData;
import com.nortezo.qqddapp.model.UserReview;
import com.nortezo.qqddapp.util.GetIconUrl;
import com.nortezo.qqddapp.util.StarView;
import com.nortezo.qqddapp.util.TimeUtils;
import com.nortezo.qqddapp.util.UILUtils;

// 全部评价界面(店铺详情)
public class QD_AllReview extends TActionBarActivity {
    /**
     * Set once in initUI before the adapter is attached; every adapter call reads from it.
     */
    private UserData userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_all_review);
        setTitle("全部评价");
        initUI();
    }

    private void initUI(){
        userData= (UserData) getIntent().getSerializableExtra("UserData");
        ListView listView= (ListView) findViewById(R.id.listview_all_review);
        AllReviewAdapter reviewAdapter=new AllReviewAdapter();
        listView.setAdapter(reviewAdapter);
    }
    class AllReviewAdapter extends BaseAdapter{

        public int getCount() {
            // A null review list gives zero rows instead of failing.
            return userData.getOrder_review() != null ? userData.getOrder_review().size() : 0;
        }

        public Object getItem(int i) {
            // The list uses only positions, so item and id are not needed.
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater= getLayoutInflater();
            ViewHolder viewHolder;
            if (convertView==null){
                viewHolder=new ViewHolder();
                // Inflated with no parent and stored with its holder in the tag, so recycled rows
                // skip the findViewById calls.
                convertView=inflater.inflate(R.layout.item_all_review,null);
                viewHolder.img_icon= (ImageView) convertView.findViewById(R.id.img_detail_appraise);
                viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_detail_appuser);
                viewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_detail_neirong);
                viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_detail_day);
                viewHolder.starview_advice= (StarView) convertView.findViewById(R.id.img_starview_advice);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // Position i is always below the size returned by getCount.
            UserReview userReview=userData.getOrder_review().get(i);
                viewHolder.tv_name.setText(NimUserInfoCache.getInstance().getUserDisplayName(userReview.getA_store_id()));
                // The grade string is parsed to a float before being passed to setStar; a
                // non-numeric value throws NumberFormatException.
                float grade=Float.parseFloat(userReview.getGrade());
                viewHolder.starview_advice.setStar(grade);
                viewHolder.tv_content.setText(userReview.getComment());
                String time=userReview.getCreate_time();
                // The creation time is parsed as a long and formatted by TimeUtils; a non-numeric
                // value throws NumberFormatException.
                long timeSeconds=Long.parseLong(time);
                viewHolder.tv_time.setText(TimeUtils.getDateThis(timeSeconds));
            String imgUrl=GetIconUrl.getIconUrl(userReview.getA_store_id());
            // A null or empty URL falls back to the default icon, which also stops a recycled row
            // from keeping the previous reviewer's avatar.
            if (!TextUtils.isEmpty(imgUrl)){
                    UILUtils.displayImageNoAnim(imgUrl,viewHolder.img_icon);
                }else {
                    viewHolder.img_icon.setImageDrawable(getResources().getDrawable(NimUIKit.getUserInfoProvider().getDefaultIconResId()));
                }
            return convertView;
        }
    }
    private class ViewHolder{
        ImageView img_icon;
        TextView tv_name,tv_content,tv_time,tv_grade;
        StarView starview_advice;
    }
}
