package com.nortezo.qqddapp.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.friends.TestPicActivity;
import com.nortezo.qqddapp.model.SendFriends;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import com.nortezo.qqddapp.testutil.Backend;

/** Posting a moment: pictures picked from an album and a text go to the backend, and the feed is told to reload. */
@RunWith(RobolectricTestRunner.class)
public class PostMomentTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        FakeMedia.ROWS.clear();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 1; i <= 2; i++) {
            File f = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            FakeMedia.ROWS.add(new Object[]{i, f.getAbsolutePath(), "相机"});
        }
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        SendFriends.isSend = false;
    }

    @Test
    public void aPictureAndATextBecomeAPostOfTheMember() throws Exception {
        Net.signIn(store, "13800000001");
        final TestPicActivity compose = Robolectric.buildActivity(TestPicActivity.class).setup().get();
        GridView grid = (GridView) compose.findViewById(R.id.gridview_pic);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        ((EditText) compose.findViewById(R.id.et_send_content)).setText("刚买的瓷砖");
        compose.findViewById(R.id.bt_send_friends).performClick();
        Net.waitUntil(compose::isFinishing);

        assertTrue(SendFriends.isSend);
        JsonObject post = null;
        for (JsonElement e : store.section("moments_posts")) {
            if ("刚买的瓷砖".equals(e.getAsJsonObject().get("content_text").getAsString())) {
                post = e.getAsJsonObject();
            }
        }
        assertEquals("13800000001", post.get("member_name").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }

    @Test
    public void nothingToPostIsRefusedBeforeSending() {
        Net.signIn(store, "13800000001");
        TestPicActivity compose = Robolectric.buildActivity(TestPicActivity.class).setup().get();
        compose.findViewById(R.id.bt_send_friends).performClick();
        assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!compose.isFinishing());
    }
}
