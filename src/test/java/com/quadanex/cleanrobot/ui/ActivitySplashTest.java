/*
 * Starts the app from its launcher entry against the Cloud that JobSteps starts for each test, and
 * follows where the splash leads according to what is stored under user_info. With nothing stored,
 * the login screen stays after the socket connects. With the account's uid and current token, the
 * app reaches ActivityMainHome and fills AppCache. With an outdated token, it ends on the login
 * screen and the stored token reads back empty.
 */
package com.quadanex.cleanrobot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Account;

/**
 * The app's start from its launcher against the stand-in cloud: the splash opens the socket and
 * goes on by the stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest extends JobSteps {

    @Test
    public void launcherWithoutSessionOpensLoginAndTheSocket() {
        // The launch intent must resolve to ActivitySplash, so these tests start where a user
        // would.
        assertEquals(ActivitySplash.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        // Discovery, then the socket, whose token login finds no session: login stays.
        openLogin();
        phone.await("the socket at the cloud", () -> cloud.connections() > 0);
        // Runs the app another 500 ms after the connection, so that a late move off the login
        // screen would be caught by the check below.
        phone.run(500);
        assertTrue(phone.top() instanceof ActivityLogin);
    }

    @Test
    public void launcherWithStoredSessionGoesOnToTheRobot() {
        userWithRobot();
        Account account = cloud.account(USER);
        store(account.uid, account.token);
        // The user name is saved as its own key, and the test expects it to reach
        // AppCache.userName.
        SharedPreferenceCache.saveToCache(app, "user_info", "user", USER);

        phone.start();

        phone.await(ActivityMainHome.class);
        assertEquals(account.uid, AppCache.uid);
        assertEquals(USER, AppCache.userName);
    }

    @Test
    public void launcherWithAStaleSessionEndsItAndOpensLogin() {
        userWithRobot();
        store(cloud.account(USER).uid, "token-of-an-old-session");

        phone.start();

        phone.await(ActivityLogin.class);
        // An empty stored token shows that the rejected one is no longer kept.
        assertEquals("", storedText("token"));
    }

    private void store(int uid, String token) {
        SharedPreferenceCache.saveToCache(app, "user_info", "uid", uid);
        SharedPreferenceCache.saveToCache(app, "user_info", "token", token);
    }
}
