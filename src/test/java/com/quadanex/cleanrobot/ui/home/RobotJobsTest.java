/*
 * Drives the profile tab's robot screens end to end under Robolectric. Each test starts from
 * userWithRobot, binds an extra robot through cloud when it needs one, logs in and then taps
 * through the list, settings, firmware, consumables and removal pages with phone, checking the
 * views, AppCache and the robot object afterwards. The private helpers chain together: robots()
 * logs in and opens the list, rows() waits for its rows to be drawn, settings() opens a row's
 * settings and loaded() waits for the robot's answer, so a page from settings() already has its
 * values filled in. Results that depend on an answer are checked through phone.await, which polls
 * until its condition holds.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceAdd;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceNone;
import com.quadanex.cleanrobot.ui.home.fragment.consumables.MaterialBuyFragment;
import com.quadanex.cleanrobot.ui.home.fragment.consumables.MaterialFragment;
import com.quadanex.cleanrobot.ui.home.fragment.device.DeviceListFragment;
import com.quadanex.cleanrobot.ui.home.fragment.device.DeviceSettingFragment;
import com.quadanex.cleanrobot.ui.home.fragment.device.FirmwareUpgradeFragment;
import com.quadanex.cleanrobot.ui.home.fragment.device.RobotNameFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The robot jobs behind the profile tab (list, settings, firmware, consumables, removal), from a
 * logged-in start against the stand-in cloud and robot.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotJobsTest extends JobSteps {
    /**
     * Serial number of the extra robot that the list and removal tests bind; the first robot's
     * number, shown on its settings page, is 05429000001.
     */
    private static final String SECOND_SN = "05429000002";

    /**
     * Runs before every test, so each one starts with the account and its first robot in place;
     * tests that need two robots bind the second themselves.
     */
    @Before
    public void createUser() {
        userWithRobot();
    }

    @Test
    public void robotListShowsRowsMovesTheDefaultOpensSettingsAndAddsARobot() {
        // The second robot is bound before robots() opens the list, so the list loads both rows;
        // the returned id is what AppCache.devId must hold once this robot becomes the default.
        int second = cloud.bindRobot(USER, SECOND_SN, "AA:BB:CC:DD:EE:02");
        DeviceListFragment list = robots();
        AbsListView rows = rows(list);
        assertEquals(2, rows.getCount());
        // The first-bound robot starts as the default, and its row shows the battery as full.
        assertTrue(isDefault(rows, 0));
        assertEquals("100%", text(rows.getChildAt(0), R.id.devices_battery_text));

        // Tapping row 1's select area moves the default; the wait needs both the new tick and the
        // cleared old one, so a list marking two defaults would fail.
        phone.tap(rows.getChildAt(1).findViewById(R.id.devices_select_layout));
        phone.await("the second robot is the default", () -> isDefault(rows, 1) && !isDefault(rows, 0));
        assertEquals(second, AppCache.devId);

        // Opening row 0's settings makes the first robot current in AppCache.devId again, and the
        // page shows that robot's serial number.
        DeviceSettingFragment settings = open(rows.getChildAt(0), R.id.devices_item_layout, DeviceSettingFragment.class);
        assertEquals(robot.id, AppCache.devId);
        assertEquals("05429000001", text(settings, R.id.settings_device_id_text));
        // Back returns to the list, whose add button must start the add-device activity.
        phone.back();
        tap(list, R.id.devices_add_image);
        phone.await(ActivityDeviceAdd.class);
    }

    @Test
    public void robotSettingsRenameAndEachSwitchShowsWhatTheRobotKeeps() {
        DeviceSettingFragment settings = settings(0);
        // Each switch lines up with its starting state in before: quiet off, voice on, carpet
        // turbo off, memory map on.
        int[] switches = {R.id.setting_quiet_switch, R.id.setting_voice_switch,
                R.id.setting_carpet_turbo_switch, R.id.setting_memory_map_switch};
        boolean[] before = {false, true, false, true};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(before[i], checked(settings, switches[i]));
            tap(settings, switches[i]);
            // Only the quiet switch (index 0) asks for confirmation before it changes; the other
            // switches go straight to the success toast.
            if (i == 0) {
                confirm(R.string.setting_quiet_tip);
            }
            awaitToast(string(R.string.set_success));
        }
        // Renaming has its own page; the two backs leave the name page and then the settings page,
        // returning to the robot list.
        RobotNameFragment name = open(settings, R.id.setting_device_name_layout, RobotNameFragment.class);
        type(name, R.id.setting_edit_device_name, "Kitchen");
        tap(name, R.id.robot_name_save_text);
        awaitToast(string(R.string.set_success));
        phone.back();
        phone.back();

        // The list and a fresh settings page show what the robot and the cloud kept.
        AbsListView rows = rows(page(DeviceListFragment.class));
        phone.await("the new name in the list", () -> "Kitchen".equals(name(rows, 0)));
        // The settings page is opened anew and waited on with loaded, so the switches come from
        // the robot's fresh answer; each must now be the opposite of its starting state.
        settings = loaded(open(rows.getChildAt(0), R.id.devices_item_layout, DeviceSettingFragment.class));
        for (int i = 0; i < switches.length; i++) {
            assertEquals(!before[i], checked(settings, switches[i]));
        }
    }

    @Test
    public void firmwareIsCheckedUpgradedWhenTheRobotOffersOneAndInstallsAutomaticallyWhenSwitchedOn() {
        DeviceSettingFragment settings = settings(0);
        FirmwareUpgradeFragment firmware = open(settings, R.id.setting_firmware_upgrade_layout, FirmwareUpgradeFragment.class);
        // The robot reports 5.1.0 and offers nothing newer, so the button reads as a check and
        // tapping it only toasts that 5.1.0 is the latest.
        assertEquals(string(R.string.setting_firmware_upgrade_version, "5.1.0"), text(firmware, R.id.firmware_upgrade_tv_version));
        assertEquals(string(R.string.setting_firmware_upgrade_check), text(firmware, R.id.firmware_upgrade_tv_text));
        tap(firmware, R.id.firmware_upgrade_tv_text);
        awaitToast(string(R.string.setting_firmware_is_latest_version, "5.1.0"));

        // Once the robot offers 5.2.0, the same button changes to the upgrade label; offered
        // exists because firmware is reassigned below and a lambda can capture only an effectively
        // final variable.
        robot.offerFirmware("5.2.0");
        tap(firmware, R.id.firmware_upgrade_tv_text);
        FirmwareUpgradeFragment offered = firmware;
        phone.await("the upgrade is offered", () -> string(R.string.setting_firmware_upgrade_text).equals(text(offered, R.id.firmware_upgrade_tv_text)));
        assertFalse(checked(firmware, R.id.firmware_auto_install_switch));
        tap(firmware, R.id.firmware_auto_install_switch);
        awaitToast(string(R.string.set_success));
        phone.back();

        // Reopening the page shows that the auto-install choice was kept and that the offer is
        // still there.
        firmware = open(settings, R.id.setting_firmware_upgrade_layout, FirmwareUpgradeFragment.class);
        assertTrue(checked(firmware, R.id.firmware_auto_install_switch));
        assertEquals(string(R.string.setting_firmware_upgrade_text), text(firmware, R.id.firmware_upgrade_tv_text));
        // The upgrade asks for confirmation; after going back, the settings page must show 5.2.0
        // as the installed version.
        tap(firmware, R.id.firmware_upgrade_tv_text);
        confirm(R.string.setting_firmware_upgrade_notice);
        phone.back();
        phone.await("the settings show the new version", () -> "5.2.0".equals(text(settings, R.id.setting_firmware_upgrade_text)));
    }

    @Test
    public void zeroCalibrationFactoryResetAndResetMapAreConfirmedAndAnsweredByTheRobot() {
        DeviceSettingFragment settings = settings(0);
        // Carpet turbo is turned on first, so the later steps show which actions keep the robot's
        // settings and which restore them.
        tap(settings, R.id.setting_carpet_turbo_switch);
        awaitToast(string(R.string.set_success));

        // Zero calibration and map reset each need a confirmation, and neither may turn the carpet
        // turbo switch off.
        tap(settings, R.id.setting_zero_calibration_layout);
        confirm(R.string.setting_zero_calibration_notice);
        awaitToast(string(R.string.set_success));
        tap(settings, R.id.setting_reset_map_layout);
        confirm(R.string.home_reset_map);
        awaitToast(string(R.string.set_success));
        assertTrue(checked(settings, R.id.setting_carpet_turbo_switch));

        // Factory reset restores the robot's own settings, so the switch turned on above must end
        // up off.
        tap(settings, R.id.settings_device_reset);
        confirm(R.string.setting_warn_device_reset);
        awaitToast(string(R.string.set_success));
        phone.await("the robot's own settings are back", () -> !checked(settings, R.id.setting_carpet_turbo_switch));
    }

    @Test
    public void consumablesShowWhatIsLeftOneIsResetAndTheBuyButtonOpensTheStore() {
        // Every consumable is worn by 55 hours before the page opens.
        robot.useConsumables(55);
        MaterialFragment consumables = open(settings(0), R.id.setting_material_layout, MaterialFragment.class);
        ListView rows = view(consumables, R.id.material_list_view);
        // Side brush 220 h, mop 100 h, filter 160 h, main brush 320 h, each used 55 h.
        String[] left = {"75%", "45%", "66%", "83%"};
        // Percentages round to the nearest whole number: the filter's (160-55)/160 = 65.6% shows
        // as 66% and the main brush's 265/320 = 82.8% as 83%. Waiting on row 0 first lets the list
        // load before all four are checked.
        phone.await("what is left", () -> left[0].equals(percent(rows, 0)));
        for (int i = 0; i < left.length; i++) {
            assertEquals(left[i], percent(rows, i));
        }

        // Row 0 is the side brush, and its buy page repeats the 75% left.
        tapRow(rows, 0);
        MaterialBuyFragment brush = page(MaterialBuyFragment.class);
        assertEquals(string(R.string.consumables_side_brush), text(brush, R.id.title_name));
        assertEquals("75%", text(brush, R.id.material_tv_percent));
        // Reset asks for a confirmation that names the part, then the page shows the brush as new.
        tap(brush, R.id.material_buy_reset_image);
        confirm(R.string.consumables_reset_message, string(R.string.consumables_side_brush));
        phone.await("the side brush is new", () -> "100%".equals(text(brush, R.id.material_tv_percent)));

        // The buy button leaves the app, so the test reads the first intent phone recorded going
        // outside rather than a new page; it must be a view intent for the store's spare-parts
        // page.
        tap(brush, R.id.material_buy_rl_compras);
        Intent store = phone.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/es/repuestos/599-kit-de-repuestos.html", store.getDataString());
        // Back on the list, only the side brush changed: row 0 reads 100% while the mop in row 1
        // keeps its 45%.
        phone.back();
        phone.await("the list shows the new side brush", () -> percent(rows, 0).startsWith("100%"));
        assertEquals("45%", percent(rows, 1));
    }

    @Test
    public void removedRobotsAreUnboundTheListReloadsAndTheLastLeavesTheNoDeviceScreen() {
        // A second robot is bound so that removing the first leaves one row rather than the
        // no-device screen.
        cloud.bindRobot(USER, SECOND_SN, "AA:BB:CC:DD:EE:02");
        DeviceSettingFragment settings = settings(0);
        // Removal goes through a confirmation and lands on the reloaded robot list.
        tap(settings, R.id.setting_delete_layout);
        confirm(R.string.setting_delete_dev_msg);
        AbsListView rows = rows(page(DeviceListFragment.class));
        phone.await("one robot left", () -> rows.getCount() == 1);

        // The remaining row must be the second robot; removing it too leaves no robot, so the app
        // opens the no-device activity.
        settings = open(rows.getChildAt(0), R.id.devices_item_layout, DeviceSettingFragment.class);
        assertEquals(SECOND_SN, text(settings, R.id.settings_device_id_text));
        tap(settings, R.id.setting_delete_layout);
        confirm(R.string.setting_delete_dev_msg);
        phone.await(ActivityDeviceNone.class);
    }

    /** Logs in and opens the robot list from the profile tab. */
    private DeviceListFragment robots() {
        logInToTheRobot();
        // The robot list is reached through the profile tab's robots row once the session has
        // started.
        return open(tab(ProfileTabFragment.class), R.id.profile_robots_layout, DeviceListFragment.class);
    }

    /** Logs in and opens the settings of the robot in this row of the robot list. */
    private DeviceSettingFragment settings(int row) {
        // rows() waits until rows are drawn before getChildAt is used, since getChildAt returns
        // null for a position that is not laid out.
        return loaded(open(rows(robots()).getChildAt(row), R.id.devices_item_layout, DeviceSettingFragment.class));
    }

    /** Waits until the settings page shows what the robot answered (its firmware version comes last). */
    private DeviceSettingFragment loaded(DeviceSettingFragment settings) {
        // An empty firmware text means the robot has not answered yet.
        phone.await("the robot's settings", () -> !text(settings, R.id.setting_firmware_upgrade_text).isEmpty());
        return settings;
    }

    private AbsListView rows(Fragment list) {
        AbsListView rows = view(list, R.id.devices_list_view);
        // Child views exist only once the adapter's rows are laid out, so callers can use
        // getChildAt as soon as this returns.
        phone.await("robot rows", () -> rows.getChildCount() > 0);
        return rows;
    }

    private static boolean isDefault(AbsListView rows, int row) {
        ImageView mark = rows.getChildAt(row).findViewById(R.id.devices_select_image);
        // A row is the default when its mark was created from the tick drawable; Robolectric's
        // drawable shadow records which resource a drawable came from.
        return Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_tick_radioactive;
    }

    private static String name(AbsListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.devices_name_text)).getText().toString();
    }

    /** The row as the list shows it (rows below the fold are drawn when scrolled to). */
    private static String percent(ListView rows, int row) {
        // Asks the adapter for a new view instead of using getChildAt, so rows not yet on screen
        // can be read too; the first space-separated word of the text is the percentage.
        View item = rows.getAdapter().getView(row, null, rows);
        return ((TextView) item.findViewById(R.id.material_percent_text)).getText().toString().split(" ")[0];
    }
}
