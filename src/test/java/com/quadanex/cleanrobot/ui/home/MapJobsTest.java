/*
 * Drives the home screen's map jobs through the UI in Robolectric, from a robot that has two saved
 * maps, Ground and Upstairs, whose ids start() keeps. chooseMap picks a clean mode in the mode
 * grid and ticks a map row in the map list page. The tests then check what the robot reports, its
 * workMode and map_head_id, so a pick counts only once it reaches the robot. row finds rows by
 * their shown name, so renames and deletions are seen through the list itself. mapNewFloor and
 * nameNewMap run in that order: the first ends a clean on an unmapped floor and answers the save
 * dialog, and the second fills in the name step.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.v2.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.home.fragment.map.MapNameEditFragment;
import com.quadanex.cleanrobot.ui.home.fragment.map.MemoryMapListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map jobs of the control tab as a new user does them: zone and spot cleaning on a saved map
 * the user picks, and the saved maps themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends JobSteps {
    /**
     * Saved-map ids from addSavedMap, compared later with the robot's map_head_id and with the
     * keys of savedMaps().
     */
    private long ground;
    private long upstairs;

    @Before
    public void start() {
        // Both maps are added before logInToTheRobot, so they are already saved when the app
        // opens.
        ground = userWithRobot().addSavedMap("Ground");
        upstairs = robot.addSavedMap("Upstairs");
        logInToTheRobot();
    }

    /**
     * Null while the list page is not shown; callers check for null before reading its view.
     */
    private MemoryMapListFragment mapList() {
        return home().findFragment(MemoryMapListFragment.class);
    }

    /** The row of the map list that shows this name. */
    private View row(String name) {
        // Only rows the ListView has laid out as children are searched, so a name scrolled out of
        // view gives null.
        ListView list = view(mapList(), R.id.map_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_select_name_text)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Null means no row shows that name; tests wait for a row to appear, or after a delete for
        // it to be gone.
        return null;
    }

    /** Picks the mode (6 zone, 7 spot) and in the list the map with this name. */
    private void chooseMap(int mode, String name) {
        tap(R.id.home_clean_mode_image);
        pick(R.id.dialog_clean_mode_grid_view, mode);
        // The first wait needs the fragment and its view because row() reads the list from that
        // view; the second waits until the named row is laid out.
        phone.await("the map list", () -> mapList() != null && mapList().getView() != null);
        phone.await(name + " in the list", () -> row(name) != null);
        row(name).findViewById(R.id.item_select_check_image).performClick();
        // Closes the list page after the pick; the tests then wait for the robot to report the
        // editor mode together with the chosen map's id.
        tap(mapList(), R.id.cancel_text);
    }

    @Test
    public void zoneAndSpotCleaningRunOnTheChosenSavedMap() {
        chooseMap(6, "Upstairs");
        // The robot's map id must equal the Upstairs id from start(), which shows the pick reached
        // the robot and not just the list.
        phone.await("the zone editor", () -> robotState("workMode") == DeviceModes.areaArrayWorkMode[4]
                && robotState("map_head_id") == upstairs);
        phone.await("the add-zone button", () -> view(R.id.home_add_area_layout).getVisibility() == View.VISIBLE);
        // The user looks at the chosen map (it comes just after the editor opens) before adding a zone.
        phone.run(1000);
        tap(R.id.home_add_area_layout);
        tap(R.id.dialog_first_clean_text);
        awaitRobot("workMode", DeviceModes.areaArrayWorkMode[0]);

        chooseMap(7, "Ground");
        phone.await("the spot editor", () -> robotState("workMode") == DeviceModes.pointArrayWorkMode[4]
                && robotState("map_head_id") == ground);
        // The map widget is the first child of the home_map container; the spot touch below is
        // sent straight to it.
        GlobalView map = (GlobalView) this.<ViewGroup>view(R.id.home_map).getChildAt(0);
        phone.await("the map in spot editing", () -> map.getmCleanMode() == 6 && map.getIsEdit());
        phone.run(1000);
        // Clean before a point is set: the app asks for one, and the map still takes it.
        tap(R.id.dialog_first_clean_text);
        awaitToast(string(R.string.home_toast_set_point));
        // Both events share a down time taken from the uptime clock, and the up comes 50 ms later
        // at the same point, the centre of the map view (width/2, height/2), so it is a press and
        // release in place.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        // That single press and release is enough to set the navigation pose before the second
        // clean request.
        assertNotNull(map.getSettingNavigationPose());
        tap(R.id.dialog_first_clean_text);
        awaitRobot("workMode", DeviceModes.pointArrayWorkMode[0]);
        // Upstairs was picked for the zone job, yet the spot job runs on Ground, so the map
        // follows the latest pick.
        assertEquals(ground, robotState("map_head_id"));
    }

    @Test
    public void savedMapsAreListedRenamedAndDeleted() {
        // Mode 6 opens the same map list as chooseMap, but no row is ticked, so the list stays
        // open for editing.
        tap(R.id.home_clean_mode_image);
        pick(R.id.dialog_clean_mode_grid_view, 6);
        phone.await("both maps in the list", () -> mapList() != null && mapList().getView() != null
                && row("Ground") != null && row("Upstairs") != null);
        // Only the Upstairs row's picture is awaited before editing starts.
        phone.await("the maps' pictures", () -> ((ImageView) row("Upstairs").findViewById(R.id.item_select_map_image)).getDrawable() != null);

        // open taps the Ground row's edit control and returns the name page it leads to.
        MapNameEditFragment namePage = open(row("Ground"), R.id.item_select_edit, MapNameEditFragment.class);
        type(namePage, R.id.setting_edit_device_name, "Kitchen");
        tap(namePage, R.id.robot_name_save_text);
        // Rows are found by shown name, so a Kitchen row proves the list reloaded after the name
        // page closed.
        phone.await("the renamed map in the list", () -> gone(MapNameEditFragment.class) && row("Kitchen") != null);
        // Looked up by Ground's id: the id stays the same while the name changes.
        assertEquals("Kitchen", robot.savedMaps().get(ground));

        row("Upstairs").findViewById(R.id.item_select_delete).performClick();
        tapDialog(R.id.dialog_positive_button);
        phone.await("the deleted map gone", () -> row("Upstairs") == null);
        // After the delete, only Ground's id is left among the robot's saved maps.
        assertEquals(Collections.singleton(ground), robot.savedMaps().keySet());
    }

    /** Cleans a floor the robot has no map of and sends it home; the app asks to keep the new map. */
    private long mapNewFloor() {
        // The clean that follows runs on a floor with no saved map.
        robot.carryToNewFloor();
        tap(R.id.dialog_first_clean_text);
        phone.await("cleaning", () -> text(R.id.home_status_text).equals(string(R.string.home_status_working)));
        // Read while the robot cleans; this is the id the new map is saved under, and callers
        // check it against savedMaps().
        long mapId = robotState("map_head_id");
        // Sending the robot home and confirming is what brings up the save-map dialog.
        tap(R.id.home_charge_image);
        tapDialog(R.id.dialog_positive_button);
        phone.await("the new map dialog", () -> dialog(R.id.button_save) != null);
        tapDialog(R.id.button_save);
        return mapId;
    }

    private void nameNewMap(String name) {
        // The field must be shown, not only present, because the same dialog also holds the
        // success layout checked below.
        phone.await("the name step", () -> dialog(R.id.edit_map_name) != null && dialogView(R.id.edit_map_name).isShown());
        this.<TextView>dialogView(R.id.edit_map_name).setText(name);
        tapDialog(R.id.button_single);
        phone.await("saved", () -> dialogView(R.id.successfully_added_layout).isShown());
    }

    @Test
    public void newlyMappedHomeIsSavedAndNamedFromItsDialog() {
        long attic = mapNewFloor();
        nameNewMap("Attic");
        assertEquals("Attic", robot.savedMaps().get(attic));
        // The two maps from start() plus the new one make 3.
        assertEquals(3, robot.savedMaps().size());
    }

    @Test
    public void withThreeMapsKeptTheNewMapReplacesTheOneTheUserPicks() {
        // A third saved map makes three kept, so saving leads to the list of maps to replace
        // instead of straight to naming.
        long cellar = robot.addSavedMap("Cellar");
        long attic = mapNewFloor();
        phone.await("the maps to replace", () -> mapList() != null && mapList().getView() != null && row("Upstairs") != null);
        // Ticks the delete control of the Upstairs row in the replace list.
        row("Upstairs").findViewById(R.id.text_delete).performClick();
        tapDialog(R.id.dialog_positive_button);
        nameNewMap("Attic");
        // The list comparison checks the key order of savedMaps() as well: Upstairs is gone and
        // the attic id comes last.
        assertEquals(Arrays.asList(ground, cellar, attic), new ArrayList<>(robot.savedMaps().keySet()));
        assertEquals("Attic", robot.savedMaps().get(attic));
    }
}
