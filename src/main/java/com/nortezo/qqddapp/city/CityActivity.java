/*
 * Lets the user pick a city from a list with two header rows: a button for the located city read
 * from preferences, and a grid of hot cities. Both lists read cityList and hotCityList, which are
 * filled once by an HTTP request whose callback parses a Cities object and notifies both adapters.
 * A letter bar scrolls the list to the first city whose pinyin starts with the touched letter. Any
 * pick, whether from the header button, the hot grid or a list row, saves the name through
 * Preferences.saveCityName and closes the activity.
 */
package com.nortezo.qqddapp.city;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.modelcity.Allcity;
import com.nortezo.qqddapp.modelcity.Cities;
import com.nortezo.qqddapp.modelcity.Hotcity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class CityActivity extends TActionBarActivity {

    private TextView mTextView;
    private ListView mListView;
    private LayoutInflater mInflater;
    private LetterBar mLetterBar;

    private ListViewAdapter mListViewAdapter;
    private GridViewAdapter mGridViewAdapter;
    private GridView4HeaderView mGridView;

    private View headerViewHot;
    private View headerViewRecent;
    private TextView mTv_title;
    private String cityname;
    private LinearLayout mLinear_recent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city);
        setTitle("城市");
        mInflater = getLayoutInflater();

        // Order matters: cityname must be read before initUI builds the recent-city button, and
        // the adapters made in initUI must exist before the request callback from initData
        // notifies them.
        initLocationData();
        initUI();
        initData();
    }

    /**
     * Reads the saved location JSON, whose nimaddress field is itself a JSON string, and parses
     * that string again for cityname. For example {"nimaddress":"{\"cityname\":\"A\"}"} yields A.
     * If nothing is saved or parsing fails, cityname stays null.
     */
    private void initLocationData() {
        //默认第一次进去显示当前城市
        String locationContent = Preferences.getQdLocation();
        // 还没有定位结果时定位城市留空
        if (locationContent == null) {
            return;
        }
        Log.e("保存到本地的地理位置",locationContent);
        try {
            //获取当前定位的城市 保存在本地
            String nimaddress = new JSONObject(locationContent).getString("nimaddress");
            cityname = new JSONObject(nimaddress).getString("cityname");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backing lists shared by the city ListView and the hot-city grid; they start empty and are
     * filled only by the response in initData.
     */
    ArrayList<Allcity> cityList = new ArrayList<>();
    ArrayList<Hotcity> hotCityList = new ArrayList<>();

    private void initData() {
        HTTPUtils.get("http://app.citylist.example/new_app/cities.txt", new VolleyListener() {
            @Override
            public void onResponse(String response) {

                Cities cities = GsonUtils.parseJSON(response, Cities.class);
                List<Allcity> allcity = cities.getAllcity();
                List<Hotcity> hotcity = cities.getHotcity();
                // Appends to the shared lists, then tells both adapters to redraw, since they read
                // these lists directly rather than holding copies.
                cityList.addAll(allcity);
                hotCityList.addAll(hotcity);

                mListViewAdapter.notifyDataSetChanged();
                mGridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void initUI() {

        mListView = (ListView) findViewById(R.id.listView);
        // Headers are added before setAdapter, which older platform versions require for
        // addHeaderView.
        initHeaderView();
        mListViewAdapter = new ListViewAdapter();
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two headers take positions 0 and 1, so row positions are shifted: position 2
                // is cityList index 0. Taps on headers fall below the header count and are ignored
                // here.
                int headerViewsCount = mListView.getHeaderViewsCount();

                if (position >= headerViewsCount)
                {
                    Preferences.saveCityName(cityList.get(position-headerViewsCount).getName());
                    finish();
                }

            }
        });
        //标题
        mTv_title = (TextView) findViewById(R.id.tv_title);
        initLetterBar();
    }

    private void initLetterBar() {
        //中间字母指示
        mLetterBar = (LetterBar) findViewById(R.id.letterBar1);
        mTextView = (TextView) findViewById(R.id.tv_letter_indicator);
        mLetterBar.setOnLetterChangeListener(new LetterBar.OnLetterChangeListener() {

            // Keeps the most recent letter so onTouchAction can show it in the indicator.
            private String letter;

            @Override
            public void onLetterChange(String letter) {

                this.letter = letter;

                // Linear scan for the first city whose upper-cased pinyin initial matches; the
                // list position adds the header count. If no city matches, the list does not move.
                for (int i = 0; i < cityList.size(); i++) {
                    Allcity allcity = cityList.get(i);
                    String firstLetter = allcity.getPinyin().toUpperCase().substring(0, 1);
                    if (letter.equals(firstLetter)) {
                        mListView.setSelection(i + mListView.getHeaderViewsCount());
                        break;
                    }
                }

            }

            @Override
            public void onTouchAction(int action) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText(letter);
                        break;

                    // On release the indicator stays visible for 500 ms before hiding; down and
                    // move events show it with the last letter.
                    case MotionEvent.ACTION_UP:
                        mTextView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                mTextView.setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText(letter);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    private void initHeaderView() {
        initHeaderViewRecent();
        initHeaderViewHot();
    }

    private void initHeaderViewRecent() {
        headerViewRecent = mInflater.inflate(R.layout.headerview_recent, null);

        //定位
        mLinear_recent = (LinearLayout)headerViewRecent.findViewById(R.id.linear_recent);
        // Builds the single located-city button; its text is whatever initLocationData left in
        // cityname.
        Button button = new Button(this);
        button.setText(cityname);
        button.setGravity(Gravity.CENTER);

        button.setBackgroundResource(R.drawable.home_text_add_selector);
        mLinear_recent.addView(button);
        // Layout params exist only after addView, and they are LinearLayout params because the
        // parent is mLinear_recent. The button gets weight 1, 50 px side margins and 10 px
        // vertical margins.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.setMargins(50,10,50,10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.saveCityName(cityname);
                finish();
            }
        });
        mListView.addHeaderView(headerViewRecent);
    }

    private void initHeaderViewHot() {

        headerViewHot = mInflater.inflate(R.layout.headerview_gridview_hot, null);

        mGridView = (GridView4HeaderView) headerViewHot.findViewById(R.id.gridView1);
        mGridViewAdapter = new GridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
        mListView.addHeaderView(headerViewHot);
    }

    /**
     * Grid of hot cities. Each call inflates a fresh cell instead of reusing convertView, and the
     * click listener captures that cell's position so it saves that city's name.
     */
    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotCityList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = mInflater.inflate(R.layout.item_gridview, null);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_item_city_grid);

            String name = hotCityList.get(position).getName();
            tv_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.saveCityName(hotCityList.get(position).getName());
                    finish();

                }
            });
            tv_city.setText(name);
            return view;
        }
    }

    /**
     * City rows with a letter heading that appears only on the first city of each initial.
     */
    private final class ListViewAdapter extends BaseAdapter
    {

        public int getCount()
        {
            return cityList.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = mInflater.inflate(R.layout.item_listview, null);

            TextView tv_alphabet = (TextView)view.findViewById(R.id.alphabet);
            TextView tv_city = (TextView)view.findViewById(R.id.city);

            //当前的城市
            Allcity allcity = cityList.get(position);
            char firstChar = allcity.getPinyin().toUpperCase().charAt(0);
            // Hides the heading when the previous city has the same initial, which groups
            // correctly only if cityList is ordered by pinyin. For example, Baoding after Beijing
            // shows no B heading. A fresh row is inflated each time, so a hidden heading never
            // carries over to another row.
            if (position > 0) {

                Allcity preAllcity = cityList.get(position - 1);
                char preFirstChar = preAllcity.getPinyin().toUpperCase().charAt(0);

                //首字母相同 隐藏textView
                if (preFirstChar == firstChar) {
                    tv_alphabet.setVisibility(View.GONE);
                }
            }
            tv_alphabet.setText(""+firstChar);
            tv_city.setText(allcity.getName());
            return view;
        }

    }

}
