/*
 * Drives the schedule tab under Robolectric. Each test starts from userWithRobot, puts orders on
 * the robot either directly with takeOrder or through the add form, and checks both the tab's list
 * and the JSON orders the robot holds. openTab logs in and keeps the tab's view in a field the
 * tests read; choose opens a picker from a form row, taps rows and waits for it to close; order
 * builds a robot order with fixed mode, suction and water values. Steps that depend on the robot's
 * answer are waited on, while form state is asserted at once.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.home.fragment.main.ScheduleTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.schedule.ScheduleAddFragment;
import com.quadanex.cleanrobot.ui.home.fragment.schedule.ScheduleSelectFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The schedule tab, from a logged-in start with a robot bound in the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest extends JobSteps {
    /**
     * Set by openTab and null until then, so every test opens the tab before reading views through
     * it.
     */
    private View tab;

    /**
     * Each test starts with the account and one bound robot.
     */
    @Before
    public void createUser() {
        userWithRobot();
    }

    @Test
    public void scheduleListShowsTheEmptyViewThenAPullListsTheRobotsSchedulesByTime() {
        openTab();
        phone.await("the empty view", () -> tab.findViewById(R.id.schedule_no_plans_layout).getVisibility() == View.VISIBLE);
        // Two schedules set on the robot from another phone; the list shows them after a pull.
        robot.takeOrder(order(1, 9 * 60 + 30, 0b0111110));
        // day_time counts minutes after midnight (9*60+30 = 570 is 09:30, 7*60 = 420 is 07:00) and
        // weekday is a bit mask. The list is empty before the pull, so the rows can only come from
        // the refresh.
        robot.takeOrder(order(2, 7 * 60, 0b1000001));
        ListView list = tab.findViewById(R.id.schedule_plans_list_view);
        assertEquals(0, list.getCount());

        // Dragging the SpringView down by 600 triggers the pull; rows come back sorted by time, so
        // the 07:00 order, added second, comes first.
        phone.drag(tab.findViewById(R.id.SpringView), 0, 600);
        phone.await("two rows", () -> list.getChildCount() == 2);
        assertEquals("07:00", text(list.getChildAt(0), R.id.plan_item_time_text));
        assertEquals("09:30", text(list.getChildAt(1), R.id.plan_item_time_text));
        assertEquals(View.GONE, tab.findViewById(R.id.schedule_no_plans_layout).getVisibility());
    }

    @Test
    public void addedScheduleIsKeptByTheRobotAndListedAndAnEditChangesIt() {
        openTab();
        // The picker is set directly rather than by taps: 7:45 is 7*60+45 = 465 minutes.
        View add = open(tab, R.id.schedule_add_image, ScheduleAddFragment.class).requireView();
        TimePicker picker = add.findViewById(R.id.schedule_add_picker);
        picker.setHour(7);
        picker.setMinute(45);
        // Repeat on Monday and Wednesday (rows 0 and 2); the form starts with today (the day it names) ticked.
        int today = Arrays.asList(app.getResources().getStringArray(R.array.weeks)).indexOf(text(add, R.id.schedule_add_weeks_text));
        // A tap on a weekday row toggles it. If today is Monday (0) or Wednesday (2), tapping row
        // 2 - today adds the other one; otherwise today is tapped again to clear it, then 0 and 2.
        // Either way the robot gets 0b0001010: bit 1 for Monday and bit 3 for Wednesday.
        choose(add, R.id.schedule_add_weeks_layout, today == 0 || today == 2 ? new int[]{2 - today}
                : new int[]{today, 0, 2});
        choose(add, R.id.schedule_add_mode_layout, 1);       // Deep scrub
        choose(add, R.id.schedule_add_power_layout, 1);      // Eco
        choose(add, R.id.schedule_add_water_layout, 3);      // High
        // Twice-clean is accepted here because the mode is Deep scrub and the suction Eco, neither
        // Auto nor Turbo.
        phone.tap(add.findViewById(R.id.schedule_add_twice_layout));
        phone.tap(add.findViewById(R.id.schedule_add_save_text));

        // Saving sends the order to the robot, which then holds exactly one.
        phone.await("the robot keeps it", () -> robot.orders().size() == 1);
        JsonObject saved = robot.orders().get(0).getAsJsonObject();
        // Picker rows do not map to the same stored numbers: mode row 1 is stored as cleanmode 2,
        // suction row 1 as windpower 1 and water row 3 as waterlevel 13.
        assertEquals(7 * 60 + 45, saved.get("day_time").getAsInt());
        assertEquals(0b0001010, saved.get("weekday").getAsInt());
        assertEquals(2, saved.get("cleanmode").getAsInt());
        assertEquals(1, saved.get("windpower").getAsInt());
        assertEquals(13, saved.get("waterlevel").getAsInt());
        assertEquals(1, saved.get("twiceclean").getAsInt());
        // The row's mode text combines the three choices as Scrubbing Eco High.
        phone.await("the add page closes", () -> gone(ScheduleAddFragment.class));
        ListView list = tab.findViewById(R.id.schedule_plans_list_view);
        phone.await("the row", () -> list.getChildCount() == 1);
        assertEquals("07:45", text(list.getChildAt(0), R.id.plan_item_time_text));
        assertEquals("Scrubbing Eco High", text(list.getChildAt(0), R.id.plan_clean_mode_text));

        // Editing opens the form with the schedule's values; a new time replaces the old one.
        View edit = open(list.getChildAt(0), R.id.plan_item_layout, ScheduleAddFragment.class).requireView();
        // The edit form opens with the saved values: hour 7, mode Scrubbing and twice on.
        assertEquals(7, ((TimePicker) edit.findViewById(R.id.schedule_add_picker)).getHour());
        assertEquals("Scrubbing", text(edit, R.id.schedule_add_mode_text));
        assertTrue(((Switch) edit.findViewById(R.id.schedule_add_twice_switch)).isChecked());
        ((TimePicker) edit.findViewById(R.id.schedule_add_picker)).setHour(8);
        // Only the hour changes, and the robot updates the same order: still one order with the
        // same orderid and water level, and a time of 8*60+45 = 525.
        phone.tap(edit.findViewById(R.id.schedule_add_save_text));
        phone.await("the new time on the robot", () -> robot.orders().get(0).getAsJsonObject().get("day_time").getAsInt() == 8 * 60 + 45);
        assertEquals(1, robot.orders().size());
        assertEquals(13, robot.orders().get(0).getAsJsonObject().get("waterlevel").getAsInt());
        assertEquals(saved.get("orderid"), robot.orders().get(0).getAsJsonObject().get("orderid"));
        phone.await("the row's new time", () -> list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.plan_item_time_text).equals("08:45"));
    }

    @Test
    public void scheduleFormRefusesTwiceCleanWithAutoOrTurboAndSuctionChangesWhileTwiceIsOn() {
        openTab();
        View add = open(tab, R.id.schedule_add_image, ScheduleAddFragment.class).requireView();
        Switch twice = add.findViewById(R.id.schedule_add_twice_switch);
        // The form's suction starts at Normal.
        assertEquals(string(R.string.home_mode_normal), text(add, R.id.schedule_add_power_text));

        // The refusal brings a prompt and leaves the switch off.
        phone.tap(add.findViewById(R.id.schedule_add_twice_layout));         // the mode is Auto
        confirm(R.string.home_mode_not_compatible);
        assertFalse(twice.isChecked());

        // Edge is allowed, but Turbo suction blocks twice-clean as well.
        choose(add, R.id.schedule_add_mode_layout, 2);                       // Edge
        choose(add, R.id.schedule_add_power_layout, 3);                      // Turbo
        phone.tap(add.findViewById(R.id.schedule_add_twice_layout));
        confirm(R.string.home_mode_not_compatible);
        assertFalse(twice.isChecked());

        // With Edge and Normal neither blocker is left, so no prompt appears and twice turns on.
        choose(add, R.id.schedule_add_power_layout, 2);                      // Normal
        phone.tap(add.findViewById(R.id.schedule_add_twice_layout));
        assertNull(prompt());
        assertTrue(twice.isChecked());

        // With twice on, the suction picker keeps its choice from the schedule.
        ScheduleSelectFragment select = open(add, R.id.schedule_add_power_layout, ScheduleSelectFragment.class);
        // Saving Eco (row 1) while twice is on brings the incompatibility prompt; the picker still
        // closes and the form keeps Normal.
        tapRow(view(select, R.id.schedule_select_list_view), 1);
        tap(select, R.id.schedule_select_save_text);
        confirm(R.string.home_mode_not_compatible);
        phone.await("the picker closes", () -> gone(ScheduleSelectFragment.class));
        assertEquals(string(R.string.home_mode_normal), text(add, R.id.schedule_add_power_text));

        choose(add, R.id.schedule_add_mode_layout, 0);                       // Auto turns twice off
        assertFalse(twice.isChecked());
    }

    @Test
    public void scheduleSwitchDisablesItOnTheRobotAndASwipedDeleteRemovesIt() {
        // One enabled order is on the robot before the tab opens, so the first load lists it
        // without a pull.
        robot.takeOrder(order(1, 9 * 60 + 30, 0b0111110));
        openTab();
        ListView list = tab.findViewById(R.id.schedule_plans_list_view);
        phone.await("the row", () -> list.getChildCount() == 1);
        assertTrue(((Switch) list.getChildAt(0).findViewById(R.id.plan_item_switch)).isChecked());

        // The switch area must set the robot's order to enable 0 and turn the row's switch off.
        phone.tap(list.getChildAt(0).findViewById(R.id.plan_item_switch_layout));
        phone.await("disabled on the robot", () -> robot.orders().get(0).getAsJsonObject().get("enable").getAsInt() == 0);
        phone.await("the switch off", () -> !((Switch) list.getChildAt(0).findViewById(R.id.plan_item_switch)).isChecked());

        // swipe reveals the row's delete button, which asks for confirmation; afterwards the robot
        // holds no orders, the list is empty and the empty view is back.
        phone.tap(swipe(list.getChildAt(0), R.id.tv_delete));
        confirm(R.string.schedule_delete_plan);
        phone.await("gone from the robot", () -> robot.orders().size() == 0);
        phone.await("the empty view", () -> tab.findViewById(R.id.schedule_no_plans_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    private void openTab() {
        logInToTheRobot();
        // Keeps the tab's root view in the field the tests read.
        tab = tab(ScheduleTabFragment.class).requireView();
    }

    /** Opens the picker behind a row of the form, taps the given rows and saves. */
    private void choose(View form, int row, int... positions) {
        ScheduleSelectFragment select = open(form, row, ScheduleSelectFragment.class);
        for (int position : positions) {
            tapRow(view(select, R.id.schedule_select_list_view), position);
        }
        tap(select, R.id.schedule_select_save_text);
        phone.await("the picker closes", () -> gone(ScheduleSelectFragment.class));
    }

    /**
     * Builds an enabled, repeating order with cleanmode 0, windpower 2 and waterlevel 12, leaving
     * the id, the minutes after midnight and the weekday bit mask to the caller; it sets no
     * twiceclean field.
     */
    private static JsonObject order(int orderId, int dayTime, int weekday) {
        JsonObject order = new JsonObject();
        order.addProperty("enable", 1);
        order.addProperty("repeat", 1);
        order.addProperty("orderid", orderId);
        order.addProperty("weekday", weekday);
        order.addProperty("day_time", dayTime);
        order.addProperty("cleanmode", 0);
        order.addProperty("windpower", 2);
        order.addProperty("waterlevel", 12);
        return order;
    }
}
