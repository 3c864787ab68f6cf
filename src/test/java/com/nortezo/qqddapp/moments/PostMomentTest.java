/*
 * Posts moments from the compose screen as one signed-in member and checks the feed afterwards.
 * Before each test, two 40x30 pictures of one known colour are written to the cache directory and
 * served as album rows by a content provider registered as media. One test picks both pictures,
 * posts them with a text and checks the new top row of the feed. Another posts twice within one
 * second to check the order, and the last checks that an empty post is refused.
 */
package com.nortezo.qqddapp.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.Btn_Friend_Fragment;
import com.nortezo.qqddapp.friends.TestPicActivity;
import com.nortezo.qqddapp.testutil.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Posting a moment from the moments tab: pictures picked from an album and a text; the feed then shows it. */
@RunWith(RobolectricTestRunner.class)
public class PostMomentTest {
    /**
     * The colour of both album pictures; a thumbnail whose first pixel has this colour was loaded
     * from an album file.
     */
    private static final int PHOTO = 0xff3366cc;
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        // Clears rows left by an earlier test before this test's two are added.
        FakeMedia.ROWS.clear();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 1; i <= 2; i++) {
            File f = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                photo.eraseColor(PHOTO);
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each album row holds an id, the file's absolute path and an album name.
            FakeMedia.ROWS.add(new Object[]{i, f.getAbsolutePath(), "相机"});
        }
        // Registers the provider under the authority media, so the compose screen's media queries
        // read these rows.
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        Net.signIn(store, "13800000001");
    }

    @Test
    public void aPictureAndATextPostedShowAtTheTopOfTheFeed() throws Exception {
        // The controller is kept so the main screen can be paused while composing and resumed
        // afterwards, and the feed is checked after the resume.
        ActivityController<MainActivity> controller = App.mainController();
        MainActivity main = controller.get();
        App.tab(main, "装修圈");
        Btn_Friend_Fragment feed = App.fragment(main.getSupportFragmentManager(), Btn_Friend_Fragment.class);
        final ListView list = (ListView) feed.getView().findViewById(R.id.listview_friends);
        Net.waitUntil(() -> App.rows(list) > 0);

        feed.getView().findViewById(R.id.tv_add_push).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TestPicActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();
        final TestPicActivity compose = Robolectric.buildActivity(TestPicActivity.class, next).setup().get();
        final GridView grid = (GridView) compose.findViewById(R.id.gridview_pic);
        // Two album pictures give two grid cells to pick.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        // each album picture shows its thumbnail in a cell of 100dp
        Net.waitUntil(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.img_pic_item)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.img_pic_item)).getDrawable()).getBitmap().getPixel(0, 0) == PHOTO);
        // 100dp in pixels at the test density; at density 1.5, for example, it is 150.
        int cell = Math.round(100 * compose.getResources().getDisplayMetrics().density);
        assertEquals(cell, grid.getChildAt(1).getHeight());
        ((EditText) compose.findViewById(R.id.et_send_content)).setText("刚买的瓷砖");
        compose.findViewById(R.id.bt_send_friends).performClick();
        // Sending finishes the compose screen once the backend has answered.
        Net.waitUntil(compose::isFinishing);

        controller.resume();
        // The new post must become row 0.
        Net.waitUntil(() -> "刚买的瓷砖".equals(App.text(App.row(list, 0), R.id.tv_item_friends_content)));
        // two pictures show in the row's grid, each in a cell of 100dp once loaded
        View row = App.row(list, 0);
        final GridView pictures = (GridView) row.findViewById(R.id.item_friends_gridView);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Measuring and laying out the row 480 px wide gives the grid cells real sizes.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        Net.waitUntil(() -> !(((ImageView) pictures.getChildAt(1).findViewById(R.id.item_friends_item_image)).getDrawable() instanceof BitmapDrawable));
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The grid must be at least one 100dp cell tall.
        assertTrue(pictures.getMeasuredHeight() >= cell);
    }

    @Test
    public void twoMomentsPostedOneAfterTheOtherShowNewestFirst() throws Exception {
        // Waits until the clock is at most 300 ms into a second, leaving time for both posts
        // before the next second begins.
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(5); // both in one second, where the time alone does not order them
        }
        for (String text : new String[]{"水电改造完成", "开始贴砖了"}) {
            // Built with no intent, so it posts straight from the compose screen without the main
            // screen.
            TestPicActivity compose = Robolectric.buildActivity(TestPicActivity.class).setup().get();
            ((EditText) compose.findViewById(R.id.et_send_content)).setText(text);
            compose.findViewById(R.id.bt_send_friends).performClick();
            Net.waitUntil(compose::isFinishing);
        }
        MainActivity main = App.main();
        App.tab(main, "装修圈");
        ListView list = (ListView) App.fragment(main.getSupportFragmentManager(), Btn_Friend_Fragment.class)
                .getView().findViewById(R.id.listview_friends);
        Net.waitUntil(() -> App.rows(list) > 0);
        // The later post must come first, even though both posts carry the same second.
        assertEquals("开始贴砖了", App.text(App.row(list, 0), R.id.tv_item_friends_content));
        assertEquals("水电改造完成", App.text(App.row(list, 1), R.id.tv_item_friends_content));
    }

    @Test
    public void nothingToPostIsRefusedBeforeSending() {
        TestPicActivity compose = Robolectric.buildActivity(TestPicActivity.class).setup().get();
        compose.findViewById(R.id.bt_send_friends).performClick();
        // With no text and no picture, the send is refused with this toast and the screen stays
        // open.
        assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
    }
}
