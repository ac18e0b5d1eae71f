/*
 * Tests the history tab for a user whose robot is bound, with cleans recorded on the robot before
 * the tab loads or before a pull refresh. clean() stamps each record an hour after the previous
 * one, starting from NOON, so all cleans fall on one day. The list then shows one date header row
 * followed by one row per clean, newest first. openTab logs in and keeps the tab view and its
 * list, so it must run before anything reads tab or list. Deletions are checked both in the list's
 * rows and in robot.recordCount().
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.home.fragment.main.RecordTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.history.RecordDetailFragment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The history tab, from a logged-in start with a robot bound in the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordJobsTest extends JobSteps {
    /** Noon of a fixed day on the phone's clock: the records' date does not hang on when the test runs. */
    private static final ZonedDateTime NOON = LocalDateTime.of(2024, 5, 14, 12, 0).atZone(ZoneId.systemDefault());
    private View tab;
    private ListView list;
    /**
     * Cleans made so far; it gives each next clean its hour offset from NOON.
     */
    private int cleans;

    @Before
    public void createUser() {
        // Only the user and the robot are made here; tests log in through openTab, some after
        // making cleans first.
        userWithRobot();
    }

    @Test
    public void historyShowsTheEmptyViewThenAPullListsTheRobotsCleansUnderTheirDate() {
        openTab();
        // With no cleans yet, the tab shows its empty view.
        phone.await("the empty view", () -> tab.findViewById(R.id.record_none_layout).getVisibility() == View.VISIBLE);
        clean(3);
        clean(12);

        // Cleans made after the tab loaded appear only after a pull; this drags the SpringView 600
        // px down.
        phone.drag(tab.findViewById(R.id.SpringView), 0, 600);
        // Three children: the date header and two cleans.
        phone.await("a date and two cleans", () -> list.getChildCount() == 3);
        assertEquals("2024-05-14", text(list.getChildAt(0), R.id.record_item_title_text));
        // The header row hides its clean-item layout.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.record_item_layout).getVisibility());
        // Row 1 is the 12-minute clean, made later, so newer cleans come first; the area shows one
        // decimal, 12 giving "12.0".
        assertEquals("12", text(list.getChildAt(1), R.id.record_item_time_text));
        assertEquals("12.0", text(list.getChildAt(1), R.id.record_item_area_text));
        assertEquals("3", text(list.getChildAt(2), R.id.record_item_time_text));
        assertEquals("3.0", text(list.getChildAt(2), R.id.record_item_area_text));
        assertEquals(View.GONE, tab.findViewById(R.id.record_none_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.record_clear_text).getVisibility());
    }

    @Test
    public void recordDetailShowsTheCleanAndTheMapImageTheCloudServes() {
        clean(7);
        openTab();
        // Two children: the header and the 7-minute clean.
        phone.await("the clean", () -> list.getChildCount() == 2);

        RecordDetailFragment detail = open(list.getChildAt(1), R.id.record_item_layout, RecordDetailFragment.class);
        assertEquals("7", text(detail, R.id.record_detail_time_text));
        assertEquals("7.0", text(detail, R.id.record_detail_area_text));
        assertEquals(string(R.string.home_mode_auto), text(detail, R.id.record_detail_clean_mode_text));
        assertEquals(string(R.string.home_mode_normal), text(detail, R.id.record_detail_clean_power_text));
        assertEquals(string(R.string.home_mode_water_medium), text(detail, R.id.record_detail_water_text));
        ImageView map = view(detail, R.id.record_detail_map_image);
        phone.await("the map image", () -> map.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) map.getDrawable()).getBitmap();
        assertEquals(120, image.getWidth());
        // The stand-in draws the part the clean covered (7 of 30 m2) in blue from the floor's left edge.
        assertEquals(0xFF3070C0, image.getPixel(12, 40));
        // 7 of 30 m2 on a 120 px wide image covers 28 px, so x=12 falls in the blue part and x=100
        // in the grey.
        assertEquals(0xFFC0C0C0, image.getPixel(100, 40));
    }

    @Test
    public void recordsAreDeletedOneFromTheDetailOneBySwipeAndThenAllByClear() {
        clean(2);
        clean(4);
        clean(6);
        openTab();
        // Four children: the header plus three cleans.
        phone.await("three cleans", () -> list.getChildCount() == 4);

        // Row 1 is the newest, the 6-minute clean.
        RecordDetailFragment detail = open(list.getChildAt(1), R.id.record_item_layout, RecordDetailFragment.class);
        tap(detail, R.id.record_detail_delete_image);
        confirm(R.string.clean_record_sure_delete_clean_record);
        phone.await("the detail closes", () -> gone(RecordDetailFragment.class));
        phone.await("two cleans", () -> list.getChildCount() == 3);
        assertEquals(2, robot.recordCount());
        // With the 6-minute clean gone, the 4-minute one is now first.
        assertEquals("4", text(list.getChildAt(1), R.id.record_item_time_text));

        // swipe reveals the row's delete button and returns it for the tap.
        phone.tap(swipe(list.getChildAt(1), R.id.tv_delete_record));
        confirm(R.string.clean_record_sure_delete_clean_record);
        phone.await("one clean", () -> list.getChildCount() == 2);
        assertEquals(1, robot.recordCount());
        assertEquals("2", text(list.getChildAt(1), R.id.record_item_time_text));

        phone.tap(tab.findViewById(R.id.record_clear_text));
        confirm(R.string.clean_record_delete_all);
        phone.await("the empty view", () -> tab.findViewById(R.id.record_none_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, robot.recordCount());
        // The list's item count is zero as well, not just its laid-out children.
        assertEquals(0, list.getCount());
        assertTrue(tab.findViewById(R.id.record_clear_text).getVisibility() != View.VISIBLE);
    }

    private void openTab() {
        logInToTheRobot();
        // requireView throws if the fragment has no view yet.
        tab = tab(RecordTabFragment.class).requireView();
        list = tab.findViewById(R.id.record_list_view);
    }

    /** The robot cleans for the given minutes; its cleans end an hour apart from the day's noon on. */
    private void clean(int minutes) {
        // cleans++ uses the current count, then raises it: the first clean ends at noon, the
        // second at 13:00.
        robot.cleanFor(minutes, NOON.plusHours(cleans++).toInstant().toEpochMilli());
    }
}
