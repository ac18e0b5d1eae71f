/*
 * Checks the home screen through user-level steps inherited from JobSteps. The tests assert both
 * what the screen shows and what the robot records: the lock owner, state keys read through
 * awaitRobot and robotState, direction and beeps. The phone, robot, cloud and app fields come from
 * JobSteps, and phone.await polls a labelled condition until it holds, so asynchronous updates do
 * not need fixed delays. Only the last test replaces phone, to act as a restart and check which
 * answered prompts persist.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dorrorix.v2.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.error.ErrorDevice;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.home.fragment.device.ManualControlFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ControlTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ScheduleTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.UserInfoFragment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.MapFrames;
import standin.Phone;

/**
 * The home screen's jobs as a new user does them, from a logged-in start with one robot, through
 * ControlTabFragment, MainHomePresenter, MainHomeModel and DeviceNetManager to the stand-in robot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends JobSteps {

    /**
     * JUnit runs this before every test, so each test begins from whatever logInToTheRobot leaves;
     * the dashboard test relies on the robot starting out charging.
     */
    @Before
    public void start() {
        logInToTheRobot();
    }

    @Test
    public void bottomBarSwitchesTabsAndClosesThePageOpenedOverThem() {
        // With the user page open over the tabs, the fl_container holding the tab pages is hidden.
        userPage();
        assertEquals(View.GONE, phone.view(R.id.fl_container).getVisibility());

        // Choosing a tab has to close the page above and show the container again.
        tab(ControlTabFragment.class);
        phone.await("the user page closed", () -> gone(UserInfoFragment.class));
        assertEquals(View.VISIBLE, phone.view(R.id.fl_container).getVisibility());
        assertFalse(control().isHidden());
        assertTrue(tabs().findChildFragment(ProfileTabFragment.class).isHidden());
        // The tab shown hears the robot.
        tap(R.id.dialog_first_clean_text);
        phone.await("cleaning", () -> text(R.id.home_status_text).equals(string(R.string.home_status_working)));

        // tab returns the fragment it switched to, so its hidden flag can be checked at once,
        // while the control tab is now hidden.
        assertFalse(tab(ScheduleTabFragment.class).isHidden());
        assertTrue(control().isHidden());
    }

    @Test
    public void dashboardShowsWhatTheRobotReportsAndTheRobotIsLockedWhileHomeShows() {
        // The robot records the uid of the account holding its lock; later steps treat 0 as nobody
        // holding it.
        int uid = cloud.account(USER).uid;
        assertEquals(uid, robot.lockedBy());
        assertEquals(string(R.string.home_status_charging), text(R.id.home_status_text));
        assertEquals(View.VISIBLE, view(R.id.home_battery_layout).getVisibility());

        tap(R.id.dialog_first_clean_text);
        // The time text reads "03" after three minutes of cleaning; the area text is checked at
        // that same moment.
        phone.await("3 minutes of cleaning", () -> text(R.id.home_time_text).equals("03"));
        assertEquals("3.0", text(R.id.home_area_text));
        assertEquals(string(R.string.home_mode_auto), text(R.id.home_tv_title));

        // A non-zero report raises the banner with that fault's string, and reportFault(0, 0)
        // clears it.
        robot.reportFault(1, ErrorDevice.FAULT_WHEEL_UP);
        phone.await("the fault banner", () -> text(R.id.home_tv_warn_tip).equals(string(R.string.fault_wheel_up)));
        assertEquals(View.VISIBLE, view(R.id.home_rl_warn).getVisibility());
        robot.reportFault(0, 0);
        phone.await("the banner gone", () -> view(R.id.home_rl_warn).getVisibility() == View.GONE);

        // Another screen (the photo album behind the profile's avatar) lets go of the robot; home takes it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The permission is granted beforehand, so the album choice leads straight to the album
        // screen.
        tap(userPage(), R.id.profile_avatar_layout);
        tapDialog(R.id.dialog_album);
        // Leaving ActivityMainHome releases the lock; coming back takes it again under the same
        // uid.
        phone.await("the album", () -> !(phone.top() instanceof ActivityMainHome));
        phone.await("the robot let go", () -> robot.lockedBy() == 0);
        phone.back();
        phone.await(ActivityMainHome.class);
        phone.await("the robot locked again", () -> robot.lockedBy() == uid);
        // The user page left another tab chosen, so control is chosen again before tapping its
        // buttons.
        tab(ControlTabFragment.class);

        // With the robot offline, the find tap is what makes home show the offline status.
        robot.setOnline(false);
        tap(R.id.home_find_image);
        phone.await("offline", () -> text(R.id.home_status_text).equals(string(R.string.home_status_offline)));
    }

    @Test
    public void homeRenewsTheLockAlsoAfterTheControlTabWasLeft() {
        tab(ScheduleTabFragment.class);
        tab(ControlTabFragment.class);
        robot.unlockFromAnotherPhone();
        // Advances the main looper's clock by 61 seconds so tasks posted with delays in that span
        // run; the lock must come back even though the control tab was left and reopened first.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        phone.await("the robot locked again", () -> robot.lockedBy() == cloud.account(USER).uid);
    }

    @Test
    public void cleaningStartsPausesRunsInTheChosenModeAndStops() {
        // The first-clean button toggles: one tap sends autoArrayWorkMode[0] and relabels it Stop,
        // the next sends autoArrayWorkMode[1] and relabels it Clean.
        tap(R.id.dialog_first_clean_text);
        awaitRobot("workMode", DeviceModes.autoArrayWorkMode[0]);
        phone.await("Stop on the button", () -> text(R.id.dialog_first_clean_text).equals(string(R.string.home_stop)));
        assertEquals(string(R.string.home_status_working), text(R.id.home_status_text));
        tap(R.id.dialog_first_clean_text);
        awaitRobot("workMode", DeviceModes.autoArrayWorkMode[1]);
        phone.await("Clean on the button", () -> text(R.id.dialog_first_clean_text).equals(string(R.string.home_clean)));

        // Each row is a grid position, the work mode it must send and the title it must show; for
        // example position 2 sends edgeArrayWorkMode[0] and shows home_mode_edge. Spiral comes
        // last so the checks after the loop run in spiral mode.
        int[][] modes = {{1, DeviceModes.randomArrayWorkMode[0], R.string.home_mode_random},
                {2, DeviceModes.edgeArrayWorkMode[0], R.string.home_mode_edge},
                {4, DeviceModes.twiceArrayWorkMode[0], R.string.home_mode_twice},
                {5, DeviceModes.moppingArrayWorkMode[0], R.string.home_mode_scrubbing},
                {0, DeviceModes.autoArrayWorkMode[0], R.string.home_mode_auto},
                {3, DeviceModes.spiralArrayWorkMode[0], R.string.home_mode_spiral}};
        for (int[] mode : modes) {
            tap(R.id.home_clean_mode_image);
            pick(R.id.dialog_clean_mode_grid_view, mode[0]);
            awaitRobot("workMode", mode[1]);
            phone.await("the mode's title", () -> text(R.id.home_tv_title).equals(string(mode[2])));
        }
        // Random and spiral have no map to show; spiral cannot pause, so its button stops it.
        assertEquals(View.VISIBLE, view(R.id.home_layout_no_map).getVisibility());
        // In spiral mode the same button sends spiralArrayWorkMode[3].
        tap(R.id.dialog_first_clean_text);
        awaitRobot("workMode", DeviceModes.spiralArrayWorkMode[3]);
    }

    @Test
    public void robotGoesToTheDockWhenTheUserConfirmsAndBeepsWhenLocated() {
        tap(R.id.dialog_first_clean_text);
        // chargeStatus reads 0 while cleaning and 1 once the robot is back on the dock.
        awaitRobot("chargeStatus", 0);
        phone.await("the robot is cleaning", () -> text(R.id.home_status_text).equals(string(R.string.home_status_working)));

        // The charge icon asks first; prompt() returns the message of the open dialog and the
        // positive button confirms it.
        tap(R.id.home_charge_image);
        assertEquals(string(R.string.home_dialog_charge_ok), prompt());
        tapDialog(R.id.dialog_positive_button);
        phone.await("returning", () -> text(R.id.home_tv_warn_tip).equals(string(R.string.home_status_recharge)));
        awaitRobot("chargeStatus", 1);
        phone.await("charging", () -> text(R.id.home_status_text).equals(string(R.string.home_status_charging))
                && view(R.id.home_rl_warn).getVisibility() == View.GONE);
        // The icon is identified by the resource it was created from, which is ic_home_blue once
        // charging.
        assertEquals(R.drawable.ic_home_blue, shadowOf(this.<ImageView>view(R.id.home_charge_image).getDrawable()).getCreatedFromResId());

        tap(R.id.home_find_image);
        phone.await("a beep", () -> robot.beeps() == 1);
    }

    @Test
    public void suctionAndWaterLevelAreSetAndTheMopIsAskedForWhenMissing() {
        // The water label starts from the level the robot reports.
        phone.await("the robot's water level", () -> text(R.id.home_text_water).equals(string(R.string.home_mode_water_medium)));

        tap(R.id.home_power_mode_image);
        // Position 3 in the power grid sends cleanPerference 3 under that key name.
        pick(R.id.dialog_power_mode_grid_view, 3);
        awaitRobot("cleanPerference", 3);
        phone.await("Turbo", () -> text(R.id.home_text_power).equals(string(R.string.home_mode_turbo)));

        tap(R.id.home_water_image);
        // The water choice reuses the power dialog's grid id; position 3 there sends waterlevel
        // 13.
        pick(R.id.dialog_power_mode_grid_view, 3);
        awaitRobot("waterlevel", 13);
        phone.await("High", () -> text(R.id.home_text_water).equals(string(R.string.home_mode_water_high)));

        // Without the mop, the water label falls back to the plain water text. Both the water icon
        // and the scrubbing mode (position 5 in the table above) then ask for the tank and mop.
        robot.fitMop(false);
        phone.await("no water label", () -> text(R.id.home_text_water).equals(string(R.string.home_water)));
        tap(R.id.home_water_image);
        confirm(R.string.home_install_water_tank_mop);
        tap(R.id.home_clean_mode_image);
        pick(R.id.dialog_clean_mode_grid_view, 5);
        assertEquals(string(R.string.home_install_water_tank_mop), prompt());
    }

    @Test
    public void remoteControlPageDrivesTheRobotAndStopsItOnLeave() {
        tap(R.id.home_clean_mode_image);
        // Position 8 sends otherArrayMode[1] and opens ManualControlFragment over home.
        pick(R.id.dialog_clean_mode_grid_view, 8);
        awaitRobot("workMode", DeviceModes.otherArrayMode[1]);
        phone.await("the remote control page", () -> home().findFragment(ManualControlFragment.class) != null);
        View pad = phone.view(R.id.control_view);

        // A press at the pad's top centre (y = 1) sets direction 1, and the release sets the value
        // the test awaits as standing.
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, 1);
        phone.await("driving forward", () -> robot.direction() == 1);
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() / 2f, 1);
        phone.await("standing", () -> robot.direction() == 5);

        // Back closes the page, and the robot is left in autoArrayWorkMode[4].
        phone.back();
        phone.await("the page closed", () -> home().findFragment(ManualControlFragment.class) == null);
        assertEquals(DeviceModes.autoArrayWorkMode[4], robotState("workMode"));
        assertEquals(View.VISIBLE, phone.view(R.id.fl_container).getVisibility());
    }

    @Test
    public void liveMapShowsTheHomeTheRobotItsDockAndItsPath() {
        // The map view is the first child of the home_map container.
        GlobalView map = (GlobalView) this.<ViewGroup>view(R.id.home_map).getChildAt(0);
        tap(R.id.dialog_first_clean_text);
        // Waiting for the map width first ensures a frame has arrived before the path and pose are
        // compared.
        phone.await("the map", () -> map.getSizeX() == MapFrames.SIZE_X);
        phone.await("the robot at the end of its path", () -> {
            List<float[]> path = map.getPath();
            float[] robot = map.getRobotPose();
            // Only the first two values (x, y) of the last path point and of the pose are
            // compared, so the heading is ignored; at least two points are required so there is a
            // drawn segment.
            return path.size() >= 2 && robot != null
                    && Arrays.equals(Arrays.copyOf(path.get(path.size() - 1), 2), Arrays.copyOf(robot, 2));
        });

        assertEquals(MapFrames.SIZE_Y, map.getSizeY());
        assertEquals(MapFrames.RESOLUTION, map.getResolution(), 0f);
        // The dock pose must match exactly, since the delta is 0.
        assertArrayEquals(new float[]{MapFrames.DOCK_X, MapFrames.DOCK_Y, MapFrames.DOCK_THETA}, map.getChargePose(), 0f);
        assertEquals(View.VISIBLE, view(R.id.home_map).getVisibility());
    }

    @Test
    public void promptsShowForFirmwareTheFirstCleanTheVoiceAssistantAndALostNetwork() throws Exception {
        // dialog(id) finds a shown dialog containing that view; after login both the first-clean
        // tip and the assistant prompt are up.
        Dialog tip = dialog(R.id.dialog_first_clean_skip);
        Dialog assistant = dialog(R.id.dialog_cluttered_room_remind_checkbox);
        tip.findViewById(R.id.dialog_first_clean_skip).performClick();
        ((CheckBox) assistant.findViewById(R.id.dialog_cluttered_room_remind_checkbox)).setChecked(true);
        assistant.findViewById(R.id.dialog_positive_button).performClick();
        // Lets the main looper process the clicks so both dialogs finish closing before they are
        // checked.
        phone.run(20);
        assertFalse(tip.isShowing());
        assertFalse(assistant.isShowing());

        robot.offerFirmware("5.2.0");
        // The firmware offer only reaches the screen after leaving the control tab and coming
        // back.
        tab(ScheduleTabFragment.class);
        tab(ControlTabFragment.class);
        phone.await("the firmware prompt", () -> string(R.string.setting_firmware_upgrade_notice).equals(prompt()));

        // The phone loses its network: nothing from the robot reaches it any more.
        robot.setOnline(false);
        // The current NetworkInfo is kept so the network can be restored after the broadcast with
        // none.
        ConnectivityManager connectivity = home().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // CONNECTIVITY_ACTION is sent by hand, since changing the shadow's network alone notifies
        // no receiver.
        home().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.await("the network warning", () -> string(R.string.fault_check_net_available).equals(text(R.id.home_tv_warn_tip)));
        assertEquals(View.VISIBLE, view(R.id.home_rl_warn).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.await("the warning gone", () -> view(R.id.home_rl_warn).getVisibility() == View.GONE);
        robot.setOnline(true);
        // However often the home page came back, each network change reaches it once.
        assertEquals(1, shadowOf(home().getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof NetChangeBroadcast).count());

        // The tip and the prompt the user answered do not come again.
        phone.close();
        // Clears Robolectric's record of shown dialogs, so the null checks below see only dialogs
        // from the new Phone.
        ShadowDialog.reset();
        phone = new Phone();
        phone.start();
        phone.await(ActivityMainHome.class);
        // Gives the restarted home time to show any prompts before the checks that none came back.
        phone.run(500);
        assertNull(dialog(R.id.dialog_first_clean_skip));
        assertNull(dialog(R.id.dialog_cluttered_room_remind_checkbox));
    }

    /**
     * Builds a touch event at (x, y) with down and event times of 0 and no meta state, then runs
     * the main looper for 20 so the pad can react before the next step.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        phone.run(20);
    }
}
