package com.quadanex.cleanrobot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quadanex.cleanrobot.RobotApplication;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.Cloud;

/**
 * The app's start from its launcher, against the stand-in cloud, with no stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private final Events events = new Events();
    private Cloud cloud;
    private ActivityController<ActivityLogin> login;

    public static class Events {
        final List<MessageEvent.Event> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            seen.add(event.getEvent());
        }
    }

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        WebSocketManager.getInstance().setSocketAutoReConnect(true);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        if (login != null) {
            login.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(events);
        WebSocketManager.getInstance().setSocketAutoReConnect(false);
        WebSocketManager.getInstance().setSendCallBack(null);
        cloud.stop();
    }

    @Test
    public void launcherWithoutSessionLandsOnLoginWhichStaysWhenTheSocketReportsNoSession() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RobotApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());

        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class, launch).create();
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        login = Robolectric.buildActivity(ActivityLogin.class, next).setup();

        // Discovery, then the socket, whose token login finds no session and reports a kick-out.
        for (int i = 0; i < 1000 && !events.seen.contains(MessageEvent.Event.USER_KICK_OUT); i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        if (!events.seen.contains(MessageEvent.Event.USER_KICK_OUT)) {
            fail("the socket never reported the missing session");
        }
        ShadowLooper.idleMainLooper();
        assertTrue(events.seen.contains(MessageEvent.Event.WEB_SOCKET_INIT));
        assertFalse(login.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
