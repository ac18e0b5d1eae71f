/*
 * Drives the add-robot flow through the app's screens. Robolectric shadows play the phone's Wi-Fi,
 * connectivity and permissions, and ShadowNativeCaller.robotInApMode registers a robot that serves
 * an access point and records the home network it is given. Helpers take the user from login to
 * ActivityDeviceNone, past the ready checkbox to ActivityDeviceWifiConfig, and with the home
 * password to ActivityDeviceConnect. From there the test acts as the system: joinRequestedNetwork
 * answers the app's network request, timeOut lets two minutes pass until ActivityConnectError, and
 * phone.comeBack returns from the settings. onHomeWifi must run before the screens read the
 * phone's Wi-Fi.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.BuildConfig;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ShadowNativeCaller;
import standin.ShadowNativeCaller.ApRobot;

/**
 * Adding a robot, from the program's start: a user without a robot logs in, lands on the no-device
 * screen and adds one over the robot's own Wi-Fi access point. The phone's Wi-Fi and connectivity are
 * Robolectric's; the test plays the phone's system where it joins networks and answers permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRobotTest extends JobSteps {
    private static final String HOME = "HomeNet";
    private static final String HOME_PASSWORD = "home-pass1";
    /**
     * Built from BuildConfig.WIFI_SSID_SUFFIX so that it follows the build's setting. The second
     * robot in the list test uses the same prefix with another ending.
     */
    private static final String AP = BuildConfig.WIFI_SSID_SUFFIX + "-5A3F";
    /**
     * These fields hide the JobSteps constants of the same names, so this class binds robots with
     * its own serial and MAC.
     */
    private static final String SN = "SN0001";
    private static final String MAC = "AA:BB:CC:00:00:01";

    /**
     * Both managers come from the application when the instance is built. The helpers below
     * configure these managers through their shadows.
     */
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void createAccount() {
        // Only the account is made here. Unlike userWithRobot, this binds no robot, so logging in
        // lands on the no-device screen.
        cloud.createAccount(USER, PASSWORD);
    }

    // Log-out from the no-device screen: AccountJobsTest.logOutFromTheNoDeviceScreenEndsTheSessionButKeepsTheServerAddresses.
    @Test
    public void noDeviceScreenEntersHomeOnceASupportedRobotIsBound() {
        logIn();
        // Lets 3.5 s of app time pass to show that the no-device screen stays while nothing is
        // bound.
        phone.run(3500);
        assertTrue(phone.top() instanceof ActivityDeviceNone);
        // The robot is bound only in the cloud, with no tap in the app. The screen is expected to
        // move on to home with devId equal to the returned id.
        int robotId = cloud.bindRobot(USER, SN, MAC);
        phone.await(ActivityMainHome.class);
        assertEquals(robotId, AppCache.devId);
    }

    @Test
    public void wifiSetupShowsThePhonesNetworkChecksThePasswordAndKeepsIt() {
        ShadowNativeCaller.robotInApMode(cloud, AP, SN, MAC);
        onHomeWifi(AP);
        logIn();
        phone.click(R.id.device_none_button);
        phone.await(ActivityDeviceAdd.class);
        // The next button stays disabled until the ready checkbox is ticked.
        assertFalse(phone.view(R.id.device_add_next_button).isEnabled());
        phone.view(R.id.device_add_checkbox).performClick();
        phone.click(R.id.device_add_next_button);
        phone.await(ActivityDeviceWifiConfig.class);
        // Opening the Wi-Fi setup first asks for fine location. Once that is granted, the phone's
        // current SSID, HOME, is shown.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(phone.top()).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(true);
        assertEquals(HOME, phone.<TextView>view(R.id.device_wifi_ssid).getText().toString());

        // A 33-character password draws the too-long toast.
        phone.type(R.id.device_add_wifi_psw, "p".repeat(33));
        phone.click(R.id.device_add_next_step);
        assertEquals(app.getString(R.string.device_not_support_characters_than_32), ShadowToast.getTextOfLatestToast());
        // This password is 11 chars long, so it passes the length check and the special-characters
        // message comes from its content alone.
        phone.type(R.id.device_add_wifi_psw, "home-pass\uD83D\uDE00");
        phone.click(R.id.device_add_next_step);
        assertEquals(app.getString(R.string.device_not_support_special_characters), ShadowToast.getTextOfLatestToast());
        phone.type(R.id.device_add_wifi_psw, HOME_PASSWORD);
        phone.click(R.id.device_add_next_step);
        // The connect screen receives the SSID and password as the extras ssid and password.
        Activity connect = phone.await(ActivityDeviceConnect.class);
        assertEquals(HOME, connect.getIntent().getStringExtra("ssid"));
        assertEquals(HOME_PASSWORD, connect.getIntent().getStringExtra("password"));

        // Back out to the add screen and in again: the password of this network is filled in.
        phone.back();
        // Leaving the connect screen asks for confirmation, and ok accepts it.
        ok();
        phone.await(ActivityDeviceWifiConfig.class);
        phone.back();
        phone.await(ActivityDeviceAdd.class);
        // The connect screen's scan turns the phone's Wi-Fi off for a while; closing the screen turns it on.
        phone.await("the phone's Wi-Fi on", wifi::isWifiEnabled);
        phone.click(R.id.device_add_next_button);
        phone.await(ActivityDeviceWifiConfig.class);
        // On the second visit, the password typed for HomeNet is filled in again.
        assertEquals(HOME_PASSWORD, phone.<TextView>view(R.id.device_add_wifi_psw).getText().toString());
    }

    @Test
    public void deniedLocationOffersTheAppSettingsAndAsksAgainOnReturn() {
        onHomeWifi();
        logIn();
        phone.click(R.id.device_none_button);
        toWifiSetup();
        // This request is kept so the test can later prove that returning from the settings makes
        // a new request.
        ShadowActivity.PermissionsRequest asked = shadowOf(phone.top()).getLastRequestedPermission();
        answerPermissions(false);
        // After the denial, a prompt offers the app settings. Its OK launches
        // ACTION_APPLICATION_DETAILS_SETTINGS, which phone.outside records.
        ok();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, phone.outside.get(phone.outside.size() - 1).getAction());
        // When the user comes back cancelled from the settings, the screen asks again, so the last
        // request is a different object.
        phone.answer(Activity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(phone.top()).getLastRequestedPermission());
    }

    @Test
    public void automaticProvisioningJoinsTheRobotsNetworkBindsItAndEntersHome() {
        ApRobot apRobot = ShadowNativeCaller.robotInApMode(cloud, AP, SN, MAC);
        // Scans show HOME, the robot's access point and one unrelated network. With only one robot
        // network in reach, the test expects the join request without a choice list.
        onHomeWifi(AP, "Neighbour");
        // Granting location up front leaves no permission request to answer on the Wi-Fi setup.
        grantLocation();
        logIn();
        toConnectScreen();

        joinRequestedNetwork(AP);
        phone.await(ActivityMainHome.class);
        assertEquals(app.getString(R.string.device_connect_success), ShadowToast.getTextOfLatestToast());
        // The robot records the network it was given, so this shows the home SSID and password
        // reached it.
        assertEquals(HOME, apRobot.homeSsid());
        assertEquals(HOME_PASSWORD, apRobot.homePassword());
        assertEquals(SN, AppCache.devSN);
    }

    @Test
    public void severalRobotNetworksInReachAreChosenFromTheList() {
        // A second robot network with the same prefix. With two in reach, a list dialog with both
        // is expected.
        String other = BuildConfig.WIFI_SSID_SUFFIX + "-7C21";
        ShadowNativeCaller.robotInApMode(cloud, AP, SN, MAC);
        ApRobot chosen = ShadowNativeCaller.robotInApMode(cloud, other, "SN0002", "AA:BB:CC:00:00:02");
        onHomeWifi(AP, other);
        grantLocation();
        logIn();
        toConnectScreen();

        phone.await("the list of robot networks", () -> dialog(R.id.dialog_wifi_list_view) != null);
        ListView list = dialogView(R.id.dialog_wifi_list_view);
        assertEquals(Arrays.asList(AP, other), Arrays.asList(itemText(list, 0), itemText(list, 1)));
        // Picks position 1, the second network, with null as the row view.
        list.performItemClick(null, 1, 1);
        joinRequestedNetwork(other);
        // Only the chosen robot is awaited to receive the home network.
        phone.await("the chosen robot has the home Wi-Fi", () -> HOME.equals(chosen.homeSsid()));
    }

    @Test
    public void manualProvisioningGoesOnWhenTheUserComesBackOnTheRobotsNetwork() {
        ApRobot apRobot = ShadowNativeCaller.robotInApMode(cloud, AP, SN, MAC);
        onHomeWifi(AP);
        grantLocation();
        logIn();
        toConnectScreen();
        // The user does not let the phone join; two minutes later the error screen offers the manual way.
        timeOut();
        phone.click(R.id.device_connect_manually_text);
        toWifiSetup();
        phone.click(R.id.device_add_next_step);
        phone.await(ActivityDeviceConnect.class);
        // Reached by the manual way, the connect screen shows its manual layout.
        assertEquals(View.VISIBLE, phone.view(R.id.device_connect_manually_layout).getVisibility());

        // Back from the settings still on the home network: the attempt fails.
        phone.click(R.id.device_connect_button);
        // The connect button opens the system Wi-Fi settings. Coming back while still on HOME
        // fails the attempt, and the prompt's OK leads back to the Wi-Fi setup.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, phone.outside.get(phone.outside.size() - 1).getAction());
        phone.comeBack();
        ok();
        phone.await(ActivityDeviceWifiConfig.class);

        phone.click(R.id.device_add_next_step);
        phone.await(ActivityDeviceConnect.class);
        phone.click(R.id.device_connect_button);
        // This time the phone is set to the access point's SSID before coming back, which lets
        // provisioning finish.
        shadowOf(wifi).setConnectionInfo(wifiInfo(AP));
        phone.comeBack();
        phone.await(ActivityMainHome.class);
        assertEquals(app.getString(R.string.device_connect_success), ShadowToast.getTextOfLatestToast());
        assertEquals(HOME_PASSWORD, apRobot.homePassword());
    }

    @Test
    public void backAbortsOnConfirmAndTheTimeoutOpensTheErrorScreenWhoseButtonsStartAgain() throws Exception {
        ShadowNativeCaller.robotInApMode(cloud, AP, SN, MAC);
        onHomeWifi(AP);
        grantLocation();
        logIn();
        toConnectScreen();
        phone.back();
        // The negative answer keeps the connect screen open. A second back with OK leaves it.
        tapDialog(R.id.dialog_negative_button);
        assertTrue(phone.top() instanceof ActivityDeviceConnect);
        phone.back();
        ok();
        phone.await(ActivityDeviceWifiConfig.class);
        // The app turns the phone's Wi-Fi off and on while it scans for the robot; once it is on,
        // the phone reports its network again (Robolectric's Wi-Fi sends no broadcast itself), and
        // the Wi-Fi setup shows the home network's name.
        phone.await("the phone's Wi-Fi on", wifi::isWifiEnabled);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.await("the home network's name", () -> HOME.equals(phone.<TextView>view(R.id.device_wifi_ssid).getText().toString()));

        phone.click(R.id.device_add_next_step);
        phone.await(ActivityDeviceConnect.class);
        timeOut();
        // The log goes to sdcard/Robot under the working directory (the file system's root on a phone).
        phone.click(R.id.device_catch_log);
        phone.await("the log is written", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("path : "));
        // The log path is whatever follows "path : " in the toast text.
        File log = new File(ShadowToast.getTextOfLatestToast().split("path : ")[1]);
        try {
            // The file must begin with four asterisks. The finally block deletes it and its two
            // parent folders whether or not the check passes.
            assertTrue(Files.readString(log.toPath()).startsWith("****"));
        } finally {
            log.delete();
            log.getParentFile().delete();
            log.getParentFile().getParentFile().delete();
        }
        phone.click(R.id.device_config_wifi_try_button);
        // Try again reopens the add screen with connect_mode 0, and the manual link on the error
        // screen opens it with 1. The default of -1 shows that the extra is really set.
        assertEquals(0, phone.await(ActivityDeviceAdd.class).getIntent().getIntExtra("connect_mode", -1));
        phone.back();
        phone.await(ActivityConnectError.class);
        phone.click(R.id.device_connect_manually_text);
        assertEquals(1, phone.await(ActivityDeviceAdd.class).getIntent().getIntExtra("connect_mode", -1));
    }

    @Test
    public void tutorialVideoOpensOnThePlayerStandInAndCloses() {
        logIn();
        phone.click(R.id.device_none_button);
        phone.await(ActivityDeviceAdd.class);
        phone.click(R.id.device_add_watch_tutorial_layout);
        ActivityYouTobe video = phone.await(ActivityYouTobe.class);
        // Only a non-empty video id is checked. The test then waits for the please-check-net toast
        // from the player screen.
        assertFalse(video.getIntent().getStringExtra(ActivityYouTobe.VIDEO_ID).isEmpty());
        phone.await("the no-network toast", () -> string(R.string.please_check_net).equals(ShadowToast.getTextOfLatestToast()));
        phone.click(R.id.youtube_exit_image);
        phone.await(ActivityDeviceAdd.class);
    }

    /** A user without a robot logs in and lands on the no-device screen. */
    private void logIn() {
        openLogin();
        logIn(USER, PASSWORD);
        phone.await(ActivityDeviceNone.class);
    }

    /** From the no-device screen through the reset confirmation and the Wi-Fi setup. */
    private void toConnectScreen() {
        phone.click(R.id.device_none_button);
        toWifiSetup();
        phone.type(R.id.device_add_wifi_psw, HOME_PASSWORD);
        phone.click(R.id.device_add_next_step);
        phone.await(ActivityDeviceConnect.class);
    }

    /** On the add screen the user ticks that the robot is ready and goes on to the Wi-Fi setup. */
    private void toWifiSetup() {
        phone.await(ActivityDeviceAdd.class);
        phone.view(R.id.device_add_checkbox).performClick();
        phone.click(R.id.device_add_next_button);
        phone.await(ActivityDeviceWifiConfig.class);
    }

    /** The app asks to join the robot's network, the join never comes, and two minutes pass. */
    private void timeOut() {
        // The app's network request shows as a registered network callback. Only then are 120 s
        // run on the main looper, after which the error screen is awaited.
        phone.await("the app asks to join a network", () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        phone.await(ActivityConnectError.class);
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The user answers the permission request of the screen in front. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(phone.top()).getLastRequestedPermission();
        // One result per requested permission, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also updates the application's permission state, so later permission checks
            // see it and not only the callback.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Delivers the answer directly to the activity in front, then runs 20 ms so it can act on
        // it.
        phone.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        phone.run(20);
    }

    /** The phone is on its home Wi-Fi; the other networks are in reach of its scans. */
    private void onHomeWifi(String... inReach) {
        // Wi-Fi is on and connected to HOME, and the matching NetworkInfo is set as both the Wi-Fi
        // network and the active network.
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(wifiInfo(HOME));
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        List<ScanResult> results = new ArrayList<>();
        // HOME is always first in the scan results, ahead of the networks passed in.
        results.add(scanResult(HOME));
        for (String ssid : inReach) {
            results.add(scanResult(ssid));
        }
        shadowOf(wifi).setScanResults(results);
    }

    /** The phone's system joins the network the app asked for, as after the user allows it. */
    private void joinRequestedNetwork(String ssid) {
        phone.await("the app asks to join a network", () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // The first registered callback is taken as the app's request. The SSID is switched before
        // onAvailable, so the app reads the joined network when called back.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        shadowOf(wifi).setConnectionInfo(wifiInfo(ssid));
        Network network = ShadowNetwork.newInstance(7);
        // onAvailable runs on a new thread named ConnectivityThread rather than the test thread.
        new Thread(() -> callback.onAvailable(network), "ConnectivityThread").start();
    }

    private static String itemText(ListView list, int position) {
        // Builds the row straight from the adapter, so its text can be read without the list
        // laying it out.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.item_wifi)).getText().toString();
    }

    private static WifiInfo wifiInfo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Only the SSID is set, and the other WifiInfo values keep the shadow's defaults.
        shadowOf(info).setSSID(ssid);
        return info;
    }

    private static ScanResult scanResult(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }
}
