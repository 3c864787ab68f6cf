/*
 * Shows a case-recommendation screen with a list of a fixed number of rows and three first-level
 * headers: city, type and style. Below them is a dropdown grid listing the second-level options of
 * whichever header was last tapped. A header tap points allString and keyString at that header's
 * array and key, refreshes the grid and toggles the dropdown. dataMap holds one chosen option per
 * key, seeded with each array's first entry. The grid adapter highlights the entry equal to the
 * current choice and stores a new choice when a different entry is tapped.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.User;

import java.util.ArrayList;
import java.util.HashMap;

public class QD_CommendedActivity extends TActionBarActivity implements View.OnClickListener {
	private GridCommendedAdapter adapter;
	private ArrayList<User> mData = new ArrayList<User>();
	/*
     * 二级菜单表格分类
     */
	// 城市
    private String[] cityString = new String[]{"泉州", "厦门", "上海"};
	// 类型
    private String[] typeString = new String[]{"套餐案例", "施工案例", "设计案例"};
	// 风格
    private String[] styleString = new String[]{"全部", "新古典", "古典中式", "简中", "中式", "简欧", "古典欧式", "美式", "美式乡村", "现代", "现代简约", "混搭", "田园", "日式", "东南亚", "地中海"};
	// 记录点击的是哪个二级菜单选项
	private String[] allString;
	/**
	 * dataMap key for the header last tapped. It stays null until a header is clicked, so nothing
	 * can be selected before then.
	 */
	private String keyString;
	// 记录点击的哪个二级菜单选项
	private HashMap<String, String> dataMap = new HashMap<String, String>();


	/**
	 * True means the next header tap shows the dropdown. Every tap flips it, whichever header is
	 * tapped.
	 */
	private boolean isDown = true;
	private RelativeLayout relative_commended_down;

	/**
	 * Keys into dataMap, one per first-level menu. keyString is always set to one of these.
	 */
	private String STR_CITY = "city"; 		//  点击城市
	private String STR_TYPE = "type"; 		//  点击类型
	private String STR_STYLE = "style"; 		//  点击风格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qd_commended);

		setTitle("案例推荐");

		initUI();

	}

	private void initUI() {
		// 案例条目
		ListView listView = (ListView) findViewById(R.id.listview_commended);
		// 测试案例主体数据
		CommendedAdapter commendedAdapter = new CommendedAdapter();
		listView.setAdapter(commendedAdapter);
		// 一级菜单点击事件
		findViewById(R.id.relative_commend_city).setOnClickListener(this);
		findViewById(R.id.relative_commend_type).setOnClickListener(this);
		findViewById(R.id.relative_commend_style).setOnClickListener(this);
		// 下拉菜单
		relative_commended_down = (RelativeLayout) findViewById(R.id.relative_commended_down);

		// 给二级定义初始值
		dataMap.put(STR_CITY, cityString[0]);
		// With these seeds the grid first highlights 泉州, 套餐案例 or 全部, depending on the header
		// opened. The highlight and click logic need a non-null value for every key.
		dataMap.put(STR_TYPE, typeString[0]);
		dataMap.put(STR_STYLE, styleString[0]);

		GridView gridview = (GridView) findViewById(R.id.gridview_commended_content);
		adapter = new GridCommendedAdapter();
		gridview.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Each branch swaps the grid's data source, then toggles the dropdown. Tapping city and
		// then type therefore switches the grid to types and hides it on the second tap.
		switch (v.getId()) {
			case R.id.relative_commend_city:
				allString = cityString;
				keyString = STR_CITY;
				// Must come after allString and keyString change, because the grid adapter reads
				// both fields when it rebuilds its cells.
				adapter.notifyDataSetChanged();
				open_Commended();
				break;
			case R.id.relative_commend_type:
				allString = typeString;
				keyString = STR_TYPE;
				adapter.notifyDataSetChanged();
				open_Commended();
				break;
			case R.id.relative_commend_style:
				allString = styleString;
				keyString = STR_STYLE;
				adapter.notifyDataSetChanged();
				open_Commended();
				break;
		}
	}

	private void open_Commended() {
		if (isDown) {
			// Flips the flag before showing, so the next call takes the hide branch.
			isDown = isDown ? false : true;
			// 下拉菜单显示
			relative_commended_down.setVisibility(View.VISIBLE);
		} else {
			isDown = isDown ? false : true;
			// 下拉菜单隐藏
			relative_commended_down.setVisibility(View.GONE);
		}
	}

	/**
	 * 案例主体适配器
	 */
	class CommendedAdapter extends BaseAdapter {

		/**
		 * The list always shows this many rows, whatever mData holds.
		 */
		@Override
		public int getCount() {
            // ItemView产生的数量
			return 20;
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
		    // Inflates item_commended only when no recycled view is given. The looked-up child
		    // views are cached in a ViewHolder tag, so reused rows skip findViewById.
		    ViewHolder viewHolder = null;
			if (convertView == null) {
                viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_commended, null);
				viewHolder.img_commended = (ImageView) convertView.findViewById(R.id.img_commended);
				viewHolder.tv_commended_theme = (TextView) convertView.findViewById(R.id.tv_commended_theme);
				viewHolder.tv_commended_boby = (TextView) convertView.findViewById(R.id.tv_commended_boby);
				viewHolder.tv_commended_name = (TextView) convertView.findViewById(R.id.tv_commended_name);

                convertView.setTag(viewHolder);
			} else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

			return convertView;
		}
	}

	private  class ViewHolder{
        // 案情图
        ImageView img_commended;
        // 标签
        TextView btn_item_commended_grid;
        // 正标题
        TextView tv_commended_theme;
        // 副标题
        TextView tv_commended_boby;
        // 名称
        TextView tv_commended_name;
    }

	/**
	 * 二级菜单选项
	 */
	class GridCommendedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until a header is tapped, because allString starts null. The grid is empty
			// before the first click.
			return allString != null ? allString.length : 0;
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
		public boolean isEnabled(int position) {
			// Grid cells are not clickable as adapter items. Selection is handled by each cell's
			// TextView listener instead.
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell on every call and ignores convertView. Each refresh therefore
			// rebuilds all cells with the current listeners.
			View v = getLayoutInflater().inflate(R.layout.item_commended_grid_text, null);
			// 标签
			final TextView tv_commended = (TextView) v.findViewById(R.id.tv_item_commended_grid);
			// 给二级item赋值
			tv_commended.setText(allString[position]);
			// 当前选中的值
			final String selected = dataMap.get(keyString);
			// The selected state drives the highlighted look for the entry equal to the stored
			// choice for the active key.
			if (selected != null && allString[position].equals(selected)) {
				tv_commended.setSelected(true);
			}
			tv_commended.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only a different entry is stored. For example, tapping 厦门 while 泉州 is chosen
					// puts 厦门 under "city" and refreshes, so the highlight moves. Tapping the
					// chosen entry changes nothing.
					if (selected != null && !allString[position].equals(selected)) {
						dataMap.put(keyString, allString[position]);
						adapter.notifyDataSetChanged();
					}
					// Logs the whole map, showing the current choice for all three menus after
					// every tap.
					Log.e("打印选中的类型", "" + dataMap.toString());
				}
			});
			return v;
		}
	}

}
