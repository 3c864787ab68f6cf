/*
 * Reads each listed id by reflection from both R classes and compares the two numbers. It then
 * asks the app's resource table for that id's type and entry name, and finally compares the
 * LinePageIndicator styleable array and its index constants the same way.
 */
package brirovo.com.lib_duoma;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * lib_duoma's R holds its ids as constants, compiled into the code that reads them; the resources live in the
 * app's table. Each entry the code uses must be the same number in both R classes and name that resource.
 */
@RunWith(RobolectricTestRunner.class)
public class RIdJoinTest {

    /**
     * Each row starts with the resource type, which is also the nested R class name, followed by
     * the field names. A name missing from either R class makes field throw, which fails the test.
     */
    private static final String[][] USED = {
            {"anim", "reverse_anim", "rotating"},
            {"attr", "centered", "selectedColor", "strokeWidth", "unselectedColor", "lineWidth", "gapWidth",
                    "vpiLinePageIndicatorStyle"},
            {"layout", "refresh_head", "load_more"},
            {"id", "head_view", "pull_icon", "refreshing_icon", "state_tv", "state_iv",
                    "loadmore_view", "pullup_icon", "loading_icon", "loadstate_tv", "loadstate_iv"},
            {"string", "pull_to_refresh", "release_to_refresh", "refreshing", "refresh_succeed", "refresh_fail",
                    "pullup_to_load", "release_to_load", "loading", "load_succeed", "load_fail"},
            {"drawable", "pull_icon_big", "refreshing", "refresh_succeed", "refresh_failed", "pullup_icon_big",
                    "loading", "load_succeed", "load_failed", "ic_stub", "ic_empty", "ic_error"},
            {"color", "default_line_indicator_selected_color", "default_line_indicator_unselected_color"},
            {"dimen", "default_line_indicator_line_width", "default_line_indicator_gap_width",
                    "default_line_indicator_stroke_width"},
            {"bool", "default_line_indicator_centered"},
            // pinned only so that their types keep lib_duoma's numbers
            {"integer", "default_circle_indicator_orientation"},
            {"style", "Theme_PageIndicatorDefaults"},
    };

    private static int field(String rClass, String type, String name) throws Exception {
        // Looks up a nested class such as brirovo.com.lib_duoma.R$anim. The fields are static
        // ints, so getInt takes null for the instance.
        return Class.forName(rClass + "$" + type).getField(name).getInt(null);
    }

    @Test
    public void usedEntriesHaveTheSameIdInBothRClassesAndTheTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String[] row : USED) {
            String type = row[0];
            // subList(1, …) skips the type held at index 0.
            for (String name : Arrays.asList(row).subList(1, row.length)) {
                int lib = field("brirovo.com.lib_duoma.R", type, name);
                assertEquals(type + "/" + name, field("com.nortezo.qqddapp.R", type, name), lib);
                assertEquals(type + "/" + name, type, res.getResourceTypeName(lib));
                // R field names turn dots into underscores, and only style names are expected to
                // hold dots, so Theme_PageIndicatorDefaults must resolve to
                // Theme.PageIndicatorDefaults. For other types the replace leaves the name
                // unchanged.
                assertEquals(type + "/" + name, name.replace('_', type.equals("style") ? '.' : '_'),
                        res.getResourceEntryName(lib));
            }
        }
        // The array lists attr ids in index order. Equal arrays plus equal index constants mean a
        // TypedArray read with lib_duoma's indexes yields the same attributes.
        assertArrayEquals(R.styleable.LinePageIndicator, com.nortezo.qqddapp.R.styleable.LinePageIndicator);
        // android_background is checked only as an index; following the styleable naming rule, its
        // attr belongs to the platform, not to either R class.
        String[] indices = {"android_background", "centered", "selectedColor", "strokeWidth", "unselectedColor",
                "lineWidth", "gapWidth"};
        for (String index : indices) {
            assertEquals(index, field("com.nortezo.qqddapp.R", "styleable", "LinePageIndicator_" + index),
                    field("brirovo.com.lib_duoma.R", "styleable", "LinePageIndicator_" + index));
        }
    }
}
