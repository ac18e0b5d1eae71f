package com.quadanex.cleanrobot.ui.home;

import static com.quadanex.cleanrobot.ui.home.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.fragment.main.RecordTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.history.RecordDetailFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Cloud;
import standin.Phone;
import standin.Robot;

/**
 * The history tab, from a logged-in start with a robot bound in the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordJobsTest {
    private Cloud cloud;
    private Robot robot;
    private Phone phone;
    private HomeSteps steps;
    private View tab;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        cloud.createAccount("ann@example.com", "secret12");
        robot = cloud.robot(cloud.bindRobot("ann@example.com", "05429000001", "AA:BB:CC:DD:EE:01"));
        phone = new Phone();
        steps = new HomeSteps(phone);
    }

    @After
    public void tearDown() throws Exception {
        phone.close();
        cloud.stop();
    }

    @Test
    public void historyShowsTheEmptyViewThenAPullListsTheRobotsCleansUnderTheirDate() {
        openTab();
        phone.await("the empty view", () -> tab.findViewById(R.id.record_none_layout).getVisibility() == View.VISIBLE);
        robot.cleanFor(3);
        robot.cleanFor(12);

        phone.drag(tab.findViewById(R.id.SpringView), 0, 600);
        phone.await("a date and two cleans", () -> list.getChildCount() == 3);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, text(list.getChildAt(0), R.id.record_item_title_text));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.record_item_layout).getVisibility());
        assertEquals("12", text(list.getChildAt(1), R.id.record_item_time_text));
        assertEquals("12.0", text(list.getChildAt(1), R.id.record_item_area_text));
        assertEquals("3", text(list.getChildAt(2), R.id.record_item_time_text));
        assertEquals("3.0", text(list.getChildAt(2), R.id.record_item_area_text));
        assertEquals(View.GONE, tab.findViewById(R.id.record_none_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.record_clear_text).getVisibility());
    }

    @Test
    public void recordDetailShowsTheCleanAndTheMapImageTheCloudServes() {
        robot.cleanFor(7);
        openTab();
        phone.await("the clean", () -> list.getChildCount() == 2);

        list.getChildAt(1).findViewById(R.id.record_item_layout).performClick();
        View detail = steps.page(RecordDetailFragment.class);
        assertEquals("7", text(detail, R.id.record_detail_time_text));
        assertEquals("7.0", text(detail, R.id.record_detail_area_text));
        assertEquals(phone.top().getString(R.string.home_mode_auto), text(detail, R.id.record_detail_clean_mode_text));
        assertEquals(phone.top().getString(R.string.home_mode_normal), text(detail, R.id.record_detail_clean_power_text));
        assertEquals(phone.top().getString(R.string.home_mode_water_medium), text(detail, R.id.record_detail_water_text));
        ImageView map = detail.findViewById(R.id.record_detail_map_image);
        phone.await("the map image", () -> map.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) map.getDrawable()).getBitmap();
        assertEquals(120, image.getWidth());
        // The stand-in draws the part the clean covered (7 of 30 m2) in blue from the floor's left edge.
        assertEquals(0xFF3070C0, image.getPixel(12, 40));
        assertEquals(0xFFC0C0C0, image.getPixel(100, 40));
    }

    @Test
    public void recordsAreDeletedOneFromTheDetailOneBySwipeAndThenAllByClear() {
        robot.cleanFor(2);
        robot.cleanFor(4);
        robot.cleanFor(6);
        openTab();
        phone.await("three cleans", () -> list.getChildCount() == 4);

        list.getChildAt(1).findViewById(R.id.record_item_layout).performClick();
        steps.page(RecordDetailFragment.class).findViewById(R.id.record_detail_delete_image).performClick();
        String sure = phone.top().getString(R.string.clean_record_sure_delete_clean_record);
        assertEquals(sure, steps.dialog());
        steps.ok();
        phone.await("the detail closes", () -> steps.gone(RecordDetailFragment.class));
        phone.await("two cleans", () -> list.getChildCount() == 3);
        assertEquals(2, robot.recordCount());
        assertEquals("4", text(list.getChildAt(1), R.id.record_item_time_text));

        View row = list.getChildAt(1);
        View delete = row.findViewById(R.id.tv_delete_record);
        phone.drag(row, -row.getWidth() / 2f, 0);
        phone.run(500);
        assertEquals(row.getWidth() - delete.getWidth(), delete.getLeft());
        delete.performClick();
        assertEquals(sure, steps.dialog());
        steps.ok();
        phone.await("one clean", () -> list.getChildCount() == 2);
        assertEquals(1, robot.recordCount());
        assertEquals("2", text(list.getChildAt(1), R.id.record_item_time_text));

        tab.findViewById(R.id.record_clear_text).performClick();
        assertEquals(phone.top().getString(R.string.clean_record_delete_all), steps.dialog());
        steps.ok();
        phone.await("the empty view", () -> tab.findViewById(R.id.record_none_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, robot.recordCount());
        assertEquals(0, list.getCount());
        assertTrue(tab.findViewById(R.id.record_clear_text).getVisibility() != View.VISIBLE);
    }

    private void openTab() {
        tab = steps.tab("ann@example.com", "secret12", 2, RecordTabFragment.class);
        list = tab.findViewById(R.id.record_list_view);
    }
}
