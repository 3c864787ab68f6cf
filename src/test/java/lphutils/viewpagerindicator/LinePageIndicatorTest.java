/*
 * Renders a LinePageIndicator tied to a ViewPager whose adapter repeats two banners over 200
 * pages. It checks by the drawn pixels that the highlighted segment follows the current page
 * modulo the real count set on the indicator. Native graphics mode makes draw() paint real pixels,
 * which segmentColours reads back.
 */
package lphutils.viewpagerindicator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import brirovo.com.lib_duoma.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinePageIndicatorTest {

    /** The colour drawn at the middle of each line segment, left to right. */
    private static int[] segmentColours(LinePageIndicator indicator, int count) {
        // The bitmap takes the indicator's laid-out size, so the view must have been laid out
        // first. The sample x for segment i is width*(2i+1)/(2*count): with width 200 and count 2
        // that is 50 and 150, the centres of the two halves, at the vertical middle.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int[] colours = new int[count];
        for (int i = 0; i < count; i++) {
            colours[i] = bitmap.getPixel(indicator.getWidth() * (2 * i + 1) / (2 * count), indicator.getHeight() / 2);
        }
        return colours;
    }

    @Test
    public void followsALoopingPagerByItsRealCount() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a banner like the home page's: 2 pictures repeated over many pages
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2 * 100;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView view = new TextView(activity);
                view.setText("banner " + position % 2);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // No attribute set is given, so the colours drawn are the default resources that the
        // assertions compare against.
        LinePageIndicator indicator = new LinePageIndicator(activity, null);
        indicator.setViewPager(pager);
        // Two segments, although the adapter reports 200 pages.
        indicator.setRealCount(2);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Idling runs the layout pass that gives the indicator a non-zero size for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();

        int selected = activity.getResources().getColor(R.color.default_line_indicator_selected_color);
        int unselected = activity.getResources().getColor(R.color.default_line_indicator_unselected_color);
        int[] colours = segmentColours(indicator, 2);
        assertEquals(selected, colours[0]);
        assertEquals(unselected, colours[1]);

        // Page 5 is 5 mod 2 = 1, so the second segment lights, and page 6 gives 0, so the first
        // lights again. There is no smooth scroll, so the change is drawn without idling.
        pager.setCurrentItem(5, false);
        colours = segmentColours(indicator, 2);
        assertEquals(unselected, colours[0]);
        assertEquals(selected, colours[1]);

        pager.setCurrentItem(6, false);
        colours = segmentColours(indicator, 2);
        assertEquals(selected, colours[0]);
        assertEquals(unselected, colours[1]);
    }
}
