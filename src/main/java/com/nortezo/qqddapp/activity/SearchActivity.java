/*
 * Search screen that keeps a local SQLite history of entered names and returns a chosen name to
 * the caller as the company_name result. The boolean extra isTaocan picks the table, records when
 * true and companies otherwise, and every read, insert and delete follows it. On start the full
 * history is listed newest first. Pressing enter stores the typed text if it is not already
 * present and returns it, tapping a history row returns that row's name, and the clear button
 * empties the current table.
 */
package com.nortezo.qqddapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;

public class SearchActivity extends Activity {

    /**
     * Both tables are reached through this helper, created with the activity as its context.
     */
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);//数据库帮助类

    private SQLiteDatabase db; // 数据库实例
    private EditText ev_search;//搜索框
    private TextView tv_cancel;//取消
    private ListView lv_history;//搜索结果
    private CursorAdapter mAdapter;
    private Button button_clear;//清空历史记录
    private boolean isTaocan = false;//是否从套餐页面进来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initEvent();
        // An empty filter makes the LIKE pattern "%%", which matches every row, so the whole
        // history shows.
        queryData("");
    }

    private void initView() {
        isTaocan = getIntent().getBooleanExtra("isTaocan", false);
        ev_search = (EditText) findViewById(R.id.ev_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_history = (ListView) findViewById(R.id.lv_history);
        button_clear = (Button) findViewById(R.id.button_clear);
    }

    // 删除数据
    private void deleteData() {
        // Deletes every row of the current mode's table only; the other table keeps its history.
        db = helper.getWritableDatabase();
        if (isTaocan) {
            db.execSQL("delete from records");
        } else {
            db.execSQL("delete from companies");
        }
        db.close();
    }

    // 查询数据，并将历史查询记录显示在ListView里
    private void queryData(String tempName) {
        Cursor cursor;
        if (isTaocan) {
            // The id is aliased to _id because CursorAdapter requires that column, and ordering by
            // id descending puts the latest entry first. A tempName of "ab" becomes the pattern
            // "%ab%".
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ",
                    new String[]{"%" + tempName + "%"});
        } else {
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from companies where name like ? order by id desc ",
                    new String[]{"%" + tempName + "%"});
        }
        // A new adapter is built for every query and set on the list, replacing the previous one.
        createCursorAdapter(cursor);
        lv_history.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 创建自定义的CursorAdapter，来绑定查询数据库后获得的cursor，将结果显示出来
     *
     * @param cursor 查询结果
     */
    public void createCursorAdapter(Cursor cursor) {
        // Rows are built from item_search and show the name column of the current cursor row.
        mAdapter = new CursorAdapter(SearchActivity.this, cursor) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                ViewHolder holder = new ViewHolder();
                // The TextView is looked up once per new row and kept in the tag for bindView.
                View inflate = getLayoutInflater().inflate(R.layout.item_search, null);
                holder.item_tv_name = (TextView) inflate.findViewById(R.id.tv_area);
                inflate.setTag(holder);
                return inflate;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ViewHolder holder = (ViewHolder) view.getTag();
                String name = cursor.getString(cursor.getColumnIndex("name"));
                holder.item_tv_name.setText(name);
            }
        };
    }

    public static class ViewHolder {
        private TextView item_tv_name;
    }

    //判断数据库是否存在该数据

    private boolean hasData(String tempName) {
        Cursor cursor;
        if (isTaocan) {
            // Exact match on name, unlike queryData's substring match.
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{tempName});
        } else {
            cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from companies where name =?", new String[]{tempName});
        }
        //判断是否有下一个
        return cursor.moveToNext();
    }

    // 插入数据
    private void insertData(String tempName) {
        db = helper.getWritableDatabase();
        if (isTaocan) {
            // The value is bound through a placeholder rather than concatenated into the SQL.
            db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        } else {
            db.execSQL("insert into companies(name) values(?)", new Object[]{tempName});
        }
        db.close();
    }

    private void initEvent() {
        button_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
                // Requery so the list shows the now empty table.
                queryData("");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.onBackPressed();
            }
        });

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name from the row's TextView rather than the cursor; the name is
                // already in history, so nothing is inserted.
                TextView textView = (TextView) view.findViewById(R.id.tv_area);
                String name = textView.getText().toString();
                ev_search.setText(name);
                Intent intent = new Intent();
                intent.putExtra("company_name", ev_search.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 监听回车键
        ev_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN handles each enter press once, instead of for both down and
                // up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /*隐藏软键盘*/
                    InputMethodManager inputMethodManager = (InputMethodManager) SearchActivity.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                    // Empty input is not filtered: it is looked up, stored if absent and returned
                    // like any other text.
                    boolean hasData = hasData(ev_search.getText().toString().trim());
                    if (!hasData) {// 如果表里面不存在该条数据,才进行插入操作,否则不作任何操作
                        insertData(ev_search.getText().toString().trim());
                        queryData("");
                    }
                    // 返回结果
                    Intent intent = new Intent();
                    intent.putExtra("company_name", ev_search.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // Returning false lets the key event continue to default handling, even after
                // enter is processed.
                return false;
            }
        });
    }
}
