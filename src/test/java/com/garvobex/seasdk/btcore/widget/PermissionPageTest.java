/*
 * Robolectric tests of the permission page. PermissionView is built from maps with "name" and
 * "description" keys, and its list, found by view id 2, gets either WRAP_CONTENT or a fixed height
 * that depends on orientation, screen size and item count. PermissionDialog.show adds the page as
 * a fragment tagged "PermissionDialog", whose OK button runs the confirm callback and removes both
 * the page and the fragment. setUp clears the UbScreen singleton and creates a fresh activity
 * before each test.
 */
package com.garvobex.seasdk.btcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.core.ActivityTracker;
import app.core.UbScreen;

/** The permission page: how tall its list is, and what OK does. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPageTest {
    private Activity activity;

    /** UbScreen keeps the first application it sees for the process: start from this test's. */
    @Before
    public void setUp() {
        // Cleared before the activity is built, so UbScreen takes this test's application and
        // screen qualifiers instead of an earlier test's.
        ReflectionHelpers.setStaticField(UbScreen.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.init(activity.getApplication());
    }

    /**
     * Builds count maps: item 0 holds "Permission 0" and "Used for 0", item 1 holds "Permission
     * 1", and so on.
     */
    private static List<Map<String, String>> items(int count) {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name", "Permission " + i);
            item.put("description", "Used for " + i);
            items.add(item);
        }
        return items;
    }

    /**
     * Reads the height the constructor put on the list's LayoutParams, so no measure or layout
     * pass is needed.
     */
    private int listHeight(int itemCount) {
        PermissionView page = new PermissionView(activity, items(itemCount), null);
        return page.findViewById(2).getLayoutParams().height;
    }

    /**
     * Depth-first search in child order that returns the view itself if it matches, otherwise the
     * first match among its descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land-mdpi")
    public void landscapeListHasAFixedHeightFromThreeItems() {
        // Landscape at mdpi with a 360 px height: two items wrap, and three fix the height at
        // (int) (360 * 0.46) = 165.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, listHeight(2));
        assertEquals((int) (360 * 0.46), listHeight(3));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-port-mdpi")
    public void portraitListHasAFixedHeightPastTheRowsItsScreenRatioHolds() {
        // 800 / 360 is over 1.9: six rows fit
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, listHeight(6));
        // The fixed height is (int) (800 * 0.66) = 528 px.
        assertEquals((int) (800 * 0.66), listHeight(7));
    }

    @Test
    public void showListsTheItemsAndOkClosesThePageAndConfirms() {
        final int[] confirmed = {0};
        // The confirm callback counts its calls, so the test can check it ran exactly once.
        PermissionDialog.show(activity, items(2), () -> confirmed[0]++);
        // Runs the pending fragment transaction now, so the fragment and its view exist for the
        // lookup below.
        activity.getFragmentManager().executePendingTransactions();
        PermissionDialog dialog = (PermissionDialog) activity.getFragmentManager().findFragmentByTag("PermissionDialog");
        PermissionView page = (PermissionView) dialog.getView();
        RecyclerView list = page.findViewById(2);
        // An explicit 800 x 800 measure and layout makes the RecyclerView bind its rows; row 1's
        // first TextView holds the name "Permission 1".
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        assertEquals("Permission 1", find(list.getChildAt(1), TextView.class).getText().toString());

        Button ok = find(page, Button.class);
        ok.performClick();
        // Runs the work OK posted, after which the confirm has run and the page is detached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed[0]);
        assertNull(page.getParent());
        assertNull(activity.getFragmentManager().findFragmentByTag("PermissionDialog"));
    }
}
