/*
 * Builds a screen with a strip of seven trade tabs plus an expandable grid of the same trades,
 * where picking one shows a QD_Nearby_Fragment built with that position inside
 * R.id.relative_nearby_tab. onCreateView inflates the layout and calls initView, which creates
 * mTabs, before it fills the fragment array, because that loop is bounded by mTabs.length. Tab
 * taps reach onClick and grid taps reach the grid's item listener. Both swap fragments the same
 * way, sharing index, currentTabIndex, fragments and mTabs. isWork records whether the grid panel
 * is open.
 */
package com.nortezo.qqddapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.demo.NimApplication;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;
import com.nortezo.qqddapp.util.AnimationUtils;
import com.nortezo.qqddapp.util.ApiClient;

public class QD_Search_Nearby_Fragment extends TFragment implements View.OnClickListener {
	private View view;
	private LayoutInflater mInflater;
	private boolean isWork;
	/**
	 * The length of this array (seven) sets how many tabs, fragments and grid cells exist, so all
	 * of them are indexed by the same position.
	 */
	private String[] workString=new String[]{"设计","泥水","木工","油漆","水电","项目经理","综合"};
	/**
	 * Read by the grid adapter at the same position as workString, so it needs at least as many
	 * entries as workString.
	 */
	private int[] workImage=new int[]{R.drawable.find_designer,R.drawable.find_painter,R.drawable.find_wood,
			R.drawable.find_mud,R.drawable.find_ew,R.drawable.find_manager,R.drawable.find_manager};
	
	private Fragment[] fragments;
	/**
	 * index is the tab being switched to, and currentTabIndex is the tab currently shown.
	 * currentTabIndex starts at 0, which matches the fragment added in onCreateView.
	 */
	private int index;
	private int currentTabIndex;
	private TextView[] mTabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		view = inflater.inflate(R.layout.fragment_qd_search_nearby, container, false);
		initView();
		fragments=new Fragment[workString.length];
		for (int i = 0; i < mTabs.length; i++) {
			// Each fragment gets its own position, so fragments[i] belongs to the tab labelled
			// workString[i].
			fragments[i]=new QD_Nearby_Fragment(i);
		}
		// Only fragments[0] is put in the container at start. The others are added lazily the
		// first time their tab is chosen.
		getActivity().getSupportFragmentManager().beginTransaction()
			.add(R.id.relative_nearby_tab, fragments[0])
			.hide(fragments[0]).show(fragments[0]).commit();
		return view;
	}
	private void initView(){
		
		ImageView img_todecotare=(ImageView) view.findViewById(R.id.img_todecotare);
		img_todecotare.setOnClickListener(this);
		AnimationUtils.addTouchDrak(img_todecotare, true);
		// This listener replaces the one set two lines above. A tap shows a non-cancelable
		// progress dialog, then hands the context and QD_FreeDecorateActivity to
		// ApiClient.initUserInfo.
		img_todecotare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogMaker.showProgressDialog(getActivity(), null, false);
				ApiClient.initUserInfo(getContext(), QD_FreeDecorateActivity.class);
			}
		});
		
		//切换装修界面
		LinearLayout linear_works=(LinearLayout) view.findViewById(R.id.linear_search_nearby_works);
		mTabs=new TextView[workString.length];
		
		// This converts 30 dp to pixels for the current density, e.g.
		// 30 dp becomes 90 px at density 3.0.
		int tabHeight=dipToPixels(NimApplication.getContext(), 30);
		// The same conversion gives 15 dp of horizontal padding on each side of a tab label.
		int tabPadding=dipToPixels(NimApplication.getContext(), 15);
		for (int i = 0; i < workString.length; i++) {
			RelativeLayout relativeLayout=new RelativeLayout(NimApplication.getContext());
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, tabHeight);
			mTabs[i]=new TextView(NimApplication.getContext());
			// The id equals the array position (0 to 6), which lets onClick map a tapped view back
			// to its tab index.
			mTabs[i].setId(i);
			mTabs[i].setText(workString[i]);
			mTabs[i].setTextSize(15.0f);
			mTabs[i].setPadding(tabPadding, 0, tabPadding, 0);
			mTabs[i].setGravity(Gravity.CENTER);
			mTabs[i].setTextColor(getResources().getColorStateList(R.color.em_main_botton_text_color));
			mTabs[i].setBackgroundResource(R.drawable.search_nearch_selector);
			mTabs[i].setOnClickListener(this);
			relativeLayout.addView(mTabs[i], layoutParams);
			linear_works.addView(relativeLayout);
		}
		// The first tab starts selected, matching the fragment shown at startup.
		mTabs[0].setSelected(true);
		
		
		final RelativeLayout relative_qd_nearby_all=(RelativeLayout) view.findViewById(R.id.relative_qd_nearby_all);
		final HorizontalScrollView horizontalScrollView=(HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
		final RelativeLayout relative_nearby_works=(RelativeLayout) view.findViewById(R.id.relative_nearby_works);
		final ImageView img_search_nearby_other=(ImageView) view.findViewById(R.id.img_search_nearby_other);
		//点击打开查看全部工种
		img_search_nearby_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the panel is closed, the grid panel and its overlay open and the tab strip
				// hides. Otherwise the reverse happens, and in both branches isWork is flipped.
				if (!isWork) {
					isWork=isWork?false:true;
					img_search_nearby_other.setImageResource(R.drawable.find_more_pre);
					relative_qd_nearby_all.setVisibility(View.VISIBLE);
					horizontalScrollView.setVisibility(View.GONE);
					relative_nearby_works.setVisibility(View.VISIBLE);
				}else{
					isWork=isWork?false:true;
					img_search_nearby_other.setImageResource(R.drawable.find_more);
					relative_qd_nearby_all.setVisibility(View.GONE);
					horizontalScrollView.setVisibility(View.VISIBLE);
					relative_nearby_works.setVisibility(View.GONE);
				}
			}
		});
		// Tapping the overlay around the grid closes the panel and brings back the tab strip.
		relative_nearby_works.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWork=isWork?false:true;
				img_search_nearby_other.setImageResource(R.drawable.find_more);
				relative_qd_nearby_all.setVisibility(View.GONE);
				horizontalScrollView.setVisibility(View.VISIBLE);
				relative_nearby_works.setVisibility(View.GONE);
			}
		});
		
		
		//查看全部工种
		GridView gridview=(GridView) view.findViewById(R.id.gridview_search_nearby);
		GridNearbyAdapter adapter=new GridNearbyAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//滚动条滚动
				if (position>3) {
					horizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
				}else{
					horizontalScrollView.fullScroll(ScrollView.FOCUS_LEFT);
				}
				//更新fragment
				index=position;
				// The old fragment is removed rather than hidden, so a fragment visited earlier is
				// no longer added and gets added again. For example, going from tab 0 to tab 2
				// removes fragments[0], adds fragments[2] and shows it.
				if (currentTabIndex != index) {
					FragmentTransaction trx = getActivity().getSupportFragmentManager().beginTransaction();
					trx.remove(fragments[currentTabIndex]);
					if (!fragments[index].isAdded()) {
						trx.add(R.id.relative_nearby_tab, fragments[index]);
					}
					trx.show(fragments[index]).commit();
				}
				// This runs even when the same tab is picked, which deselects and then reselects
				// it, leaving the state unchanged.
				mTabs[currentTabIndex].setSelected(false);
		        //把当前tab设为选中状态
				mTabs[index].setSelected(true);
				currentTabIndex = index;
				
				// Choosing a trade also closes the grid panel and restores the tab strip.
				isWork=isWork?false:true;
				img_search_nearby_other.setImageResource(R.drawable.find_more);
				relative_qd_nearby_all.setVisibility(View.GONE);
				horizontalScrollView.setVisibility(View.VISIBLE);
				relative_nearby_works.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Converts dp to whole pixels for the device density. The cast truncates, so 15 dp at density
	 * 1.5 gives 22 px.
	 */
	private int dipToPixels(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	@Override
	public void onClick(View v) {
		// The view id is matched against each tab's id. If nothing matches, index keeps its
		// previous value and the tab does not change.
		for (int i = 0; i < workString.length; i++) {
	        if (v.getId() == mTabs[i].getId()) {
	            index = i;
	            break;
	        }
	    }
	    if (currentTabIndex != index) {
	        FragmentTransaction trx = getActivity().getSupportFragmentManager().beginTransaction();
	        trx.remove(fragments[currentTabIndex]);
	        if (!fragments[index].isAdded()) {
	            trx.add(R.id.relative_nearby_tab, fragments[index]);
	        }
	        trx.show(fragments[index]).commit();
	    }
	    mTabs[currentTabIndex].setSelected(false);
	        //把当前tab设为选中状态
	    mTabs[index].setSelected(true);
	    currentTabIndex = index;
	}
	
	//查看全部工种适配器
	class GridNearbyAdapter extends BaseAdapter{

		/**
		 * Views are recycled through a ViewHolder stored as the tag, so findViewById runs only
		 * when a new cell is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.item_friends_gridview, null);
				viewHolder.img_icon=(ImageView) convertView.findViewById(R.id.img_grid_pop);
				viewHolder.tv_work_name=(TextView) convertView.findViewById(R.id.tv_grid_pop);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.img_icon.setImageResource(workImage[position]);
			viewHolder.tv_work_name.setText(workString[position]);
			return convertView;
		}
		@Override
		public int getCount() {
			// The grid shows one cell per workString entry. getItem and getItemId are not used,
			// because the click listener works only from the position.
			return workString.length;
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
	private class ViewHolder{
		ImageView img_icon;
		TextView tv_work_name;
	}

}
