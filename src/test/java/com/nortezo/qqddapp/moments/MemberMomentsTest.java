/*
 * Checks the screens reached from moments as one signed-in member: another member's moments page
 * opened from an avatar, the picture viewer, a page whose rows reuse views and whose failed load
 * is asked again, the cover picked and cropped from an album, and the enlarged avatar. Each test
 * builds its activities with Robolectric from the intents the earlier screen started, so the
 * extras those intents carry are checked along the way. Picture loads are async, so waits pump the
 * main looper until the images or rows arrive.
 */
package com.nortezo.qqddapp.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_BigPhotoActivity;
import com.nortezo.qqddapp.activity.QD_FriendsActivity;
import com.nortezo.qqddapp.activity.QD_MyFriendActivity;
import com.nortezo.qqddapp.activity.QD_PhotoActivity;
import com.nortezo.qqddapp.fragment.Btn_Friend_Fragment;
import com.nortezo.qqddapp.testutil.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pullableview.PullToRefreshLayout;
import stubserver.Store;

/** A member's own moments from an avatar, the photo viewer, the cover picture, the enlarged avatar. */
@RunWith(RobolectricTestRunner.class)
public class MemberMomentsTest {
    /**
     * A fresh backend store for each test; the cover test reads its moments_headers section after
     * the upload.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Backend.start();
        // Every test here runs as this member, whose cover the cover test replaces.
        Net.signIn(store, "13800000000");
    }

    @Test
    public void anAvatarOpensThatMembersMomentsAndAPictureOpensTheViewer() throws Exception {
        MainActivity main = App.main();
        App.tab(main, "装修圈");
        Btn_Friend_Fragment feed = App.fragment(main.getSupportFragmentManager(), Btn_Friend_Fragment.class);
        final ListView list = (ListView) feed.getView().findViewById(R.id.listview_friends);
        Net.waitUntil(() -> App.rows(list) > 0);
        int post = -1;
        // Scans every row and keeps the index of the last row whose text matches.
        for (int i = 0; i < App.rows(list); i++) {
            if ("新完工的现代简约客厅，欢迎参观。".equals(App.text(App.row(list, i), R.id.tv_item_friends_content))) {
                post = i;
            }
        }

        // The avatar click must put the post author's account in the Account extra, and the
        // moments page is built from that same intent.
        App.row(list, post).findViewById(R.id.img_item_friends_icon).performClick();
        Intent member = shadowOf(main).getNextStartedActivity();
        assertEquals("13610000001", member.getStringExtra("Account"));
        QD_MyFriendActivity moments = Robolectric.buildActivity(QD_MyFriendActivity.class, member).setup().get();
        final ListView own = (ListView) moments.findViewById(R.id.listview_friends);
        Net.waitUntil(() -> App.rows(own) > 0);
        // The author has exactly one post in the store, so the member page lists just that row.
        assertEquals(1, App.rows(own));
        assertEquals("新完工的现代简约客厅，欢迎参观。", App.text(App.row(own, 0), R.id.tv_item_friends_content));

        // The post's picture grid has three cells; tapping the third, at position 2, must open the
        // viewer on that same picture.
        GridView pictures = (GridView) App.row(list, post).findViewById(R.id.item_friends_gridView);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 2, 0);
        QD_PhotoActivity viewer = Robolectric.buildActivity(QD_PhotoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPictureHasItsCellATextShowsOnAReusedRowAndAFailedPageIsAskedAgain() throws Exception {
        // Eleven posts by one member with times 1000000000 to 1000000010: the newest (i = 10) has
        // a null text and two kitchen images, the next (i = 9) has three study images, and the
        // rest are text only.
        for (int i = 0; i < 11; i++) {
            store.section("moments_posts").add(JsonParser.parseString("{\"information_id\":\"" + (910 + i) + "\",\"member_name\":"
                    + "\"13610000003\",\"content_text\":" + (i == 10 ? null : "\"书房" + i + "\"") + ",\"time\":\"" + (1000000000 + i)
                    + "\",\"images\":" + (i == 10 ? "[\"kitchen_1\",\"kitchen_2\"]" : i == 9 ? "[\"study_1\",\"study_2\",\"study_3\"]" : "[]")
                    + ",\"reply\":[]}"));
        }
        QD_MyFriendActivity moments = Robolectric.buildActivity(QD_MyFriendActivity.class,
                new Intent().putExtra("Account", "13610000003").putExtra("UserDisplayName", "赵设计")).setup().get();
        final ListView own = (ListView) moments.findViewById(R.id.listview_friends);
        // The first page holds 10 rows here, so the oldest post arrives only with the later load
        // more.
        Net.waitUntil(() -> App.rows(own) == 10);
        // Row 0 is the newest post, the one with no text, so its content view must be hidden.
        View textless = App.row(own, 0);
        assertEquals(View.GONE, textless.findViewById(R.id.tv_item_friends_content).getVisibility());
        // Passing row 0's view as convertView makes the adapter reuse it for the three-picture
        // post, which must show its text view again; the header count is added because the list's
        // adapter positions count its headers.
        View reused = own.getAdapter().getView(own.getHeaderViewsCount() + 1, textless, own);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_item_friends_content).getVisibility());
        // A three-picture row and a two-picture row use different image ids in their cells.
        List<ImageView> three = cells(reused, R.id.item_friends_item_image);
        List<ImageView> two = cells(App.row(own, 0), R.id.item_friends_item_two_image);
        // Each picture must load into its own cell: three different colours in one row and two in
        // the other.
        Net.waitUntil(() -> distinct(three) == 3 && distinct(two) == 2);

        PullToRefreshLayout ptrl = (PullToRefreshLayout) moments.findViewById(R.id.refresh_view);
        System.setProperty("https.proxyPort", "1"); // the backend cannot be reached
        ptrl.autoRefresh();
        // The refresh header's state text changing to 刷新失败 marks the end of the failed refresh.
        Net.waitUntil(() -> "刷新失败".equals(App.text(ptrl, R.id.state_tv)));
        // A load more while offline fails too; after Backend.start restores the connection, the
        // next load more must ask for the same page again and bring the eleventh post.
        App.loadMore(ptrl);
        Backend.start();
        App.loadMore(ptrl);
        Net.waitUntil(() -> App.rows(own) == 11);
    }

    /**
     * Builds every cell of a row's picture grid new from the grid's adapter and returns the image
     * view with the given id from each one.
     */
    private static List<ImageView> cells(View row, int id) {
        GridView grid = (GridView) row.findViewById(R.id.item_friends_gridView);
        List<ImageView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.add((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(id));
        }
        return cells;
    }

    /** How many different pictures the shown cells hold (a picture told by its colour). */
    private static int distinct(List<ImageView> cells) {
        Set<Integer> colours = new HashSet<>();
        for (ImageView cell : cells) {
            // Hidden cells and cells that do not hold a bitmap are not counted.
            if (cell.getVisibility() == View.VISIBLE && cell.getDrawable() instanceof BitmapDrawable) {
                // The top-left pixel stands for the picture, so two cells holding the same picture
                // count once.
                colours.add(((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
            }
        }
        return colours.size();
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheCover() throws Exception {
        // Tapping the first item of the friends list starts the image picker for the cover.
        QD_FriendsActivity friends = Robolectric.buildActivity(QD_FriendsActivity.class).setup().get();
        ((ListView) friends.findViewById(R.id.listview_friends)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(friends).getNextStartedActivity();
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pick).setup().get();
        // The picker in turn asks the system album with ACTION_PICK; the test fakes the album's
        // answer below.
        Intent album = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1200x800 source picture, from which the picker must return a crop of 840x720.
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The crop comes back as a file path in the file_path extra, and the file is decoded to
        // check its size.
        String path = shadowOf(picker).getResultIntent().getStringExtra("file_path");
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(path);
        assertEquals(840, cropped.getWidth());
        assertEquals(720, cropped.getHeight());

        // Passing the picker's result to the friends screen uploads the crop; the store's
        // moments_headers entry for this member then holds a header name starting
        // header_13800000000_.
        shadowOf(friends).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Net.waitUntil(() -> cover().contains("header_13800000000_"));
        ListView list = (ListView) friends.findViewById(R.id.listview_friends);
        // The cover image view is built new from the adapter's first item, then waited on until
        // its picture loads.
        ImageView shown = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_friends);
        // the uploaded 840x720 picture, not a square placeholder
        Net.waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() * 720 == ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() * 840);
    }

    @Test
    public void theEnlargedAvatarClosesOnATap() {
        QD_BigPhotoActivity big = Robolectric.buildActivity(QD_BigPhotoActivity.class,
                new Intent().putExtra("PHOTO_Big", "13610000001")).setup().get();
        // Tapping the enlarged avatar must finish the activity.
        big.findViewById(R.id.user_head_image).performClick();
        assertTrue(big.isFinishing());
    }

    /**
     * Returns the header of the last moments_headers entry whose member_name is this member, or an
     * empty string if there is none.
     */
    private String cover() {
        String url = "";
        for (JsonElement e : store.section("moments_headers")) {
            if ("13800000000".equals(e.getAsJsonObject().get("member_name").getAsString())) {
                url = e.getAsJsonObject().get("header").getAsString();
            }
        }
        return url;
    }
}
