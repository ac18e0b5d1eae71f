package com.quadanex.cleanrobot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Account;
import standin.Cloud;
import standin.Phone;

/**
 * The app's start from its launcher against the stand-in cloud: the splash opens the socket and
 * goes on by the stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private static final String USER = "ann@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private Cloud cloud;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        phone = new Phone();
    }

    @After
    public void tearDown() throws Exception {
        phone.close();
        cloud.stop();
    }

    @Test
    public void launcherWithoutSessionOpensLoginAndTheSocket() {
        assertEquals(ActivitySplash.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        phone.start();

        phone.await(ActivityLogin.class);
        // Discovery, then the socket, whose token login finds no session: login stays.
        phone.await("the socket", () -> cloud.connections() > 0);
        phone.run(500);
        assertTrue(phone.top() instanceof ActivityLogin);
    }

    @Test
    public void launcherWithStoredSessionGoesOnToTheRobot() {
        Account account = cloud.createAccount(USER, "secret1");
        cloud.bindRobot(USER, "05429000001", "AA:BB:CC:DD:EE:01");
        SharedPreferenceCache.saveToCache(app, "user_info", "uid", account.uid);
        SharedPreferenceCache.saveToCache(app, "user_info", "token", account.token);
        SharedPreferenceCache.saveToCache(app, "user_info", "user", USER);

        phone.start();

        phone.await(ActivityMainHome.class);
        assertEquals(account.uid, AppCache.uid);
        assertEquals(USER, AppCache.userName);
    }

    @Test
    public void launcherWithAStaleSessionEndsItAndOpensLogin() {
        Account account = cloud.createAccount(USER, "secret1");
        cloud.bindRobot(USER, "05429000001", "AA:BB:CC:DD:EE:01");
        SharedPreferenceCache.saveToCache(app, "user_info", "uid", account.uid);
        SharedPreferenceCache.saveToCache(app, "user_info", "token", "token-of-an-old-session");

        phone.start();

        phone.await(ActivityLogin.class);
        assertEquals("", SharedPreferenceCache.getFromCache(app, "user_info", "token"));
    }
}
