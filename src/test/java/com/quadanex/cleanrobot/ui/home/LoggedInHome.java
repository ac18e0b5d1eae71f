package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.ui.home.fragment.main.ControlTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootMainFragment;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.Cloud;
import standin.Phone;
import standin.Robot;

/**
 * Start of the home and control job tests: a new user with one robot bound in the stand-in cloud
 * logs in on the login screen and lands on the home screen; helpers read and tap the control tab.
 */
public abstract class LoggedInHome {
    protected static final String USER = "ann@example.com";
    protected Cloud cloud;
    protected Phone phone;
    protected Robot robot;
    protected int uid;

    @Before
    public void logIn() throws Exception {
        cloud = Cloud.start();
        uid = cloud.createAccount(USER, "secret1").uid;
        robot = cloud.robot(cloud.bindRobot(USER, "05429000001", "AA:BB:CC:DD:EE:01"));
        setUpRobot();
        phone = new Phone();
        // A login tapped before the app's connection is open is not sent; the open connection
        // without a session reports a kick-out.
        KickOut kickOut = new KickOut();
        EventBus.getDefault().register(kickOut);
        phone.start();
        phone.await(ActivityLogin.class);
        phone.await("the app's connection", () -> kickOut.seen);
        EventBus.getDefault().unregister(kickOut);
        phone.type(R.id.login_account_edit, USER);
        phone.type(R.id.login_password_edit, "secret1");
        phone.click(R.id.login_button);
        phone.await(ActivityMainHome.class);
        phone.await("the robot's status", () -> !text(R.id.home_status_text).equals(string(R.string.home_status_connecting)));
    }

    /** What the robot has done before the user logs in. */
    protected void setUpRobot() {
    }

    public static class KickOut {
        volatile boolean seen;

        @Subscribe
        public void onEvent(MessageEvent event) {
            seen |= event.getEvent() == MessageEvent.Event.USER_KICK_OUT;
        }
    }

    @After
    public void close() throws Exception {
        phone.close();
        cloud.stop();
    }

    protected ActivityMainHome home() {
        return (ActivityMainHome) phone.top();
    }

    protected RootMainFragment tabs() {
        return home().findFragment(RootMainFragment.class);
    }

    protected ControlTabFragment control() {
        return tabs().findChildFragment(ControlTabFragment.class);
    }

    protected <T extends View> T controlView(int id) {
        return control().getView().findViewById(id);
    }

    protected String text(int id) {
        return this.<TextView>controlView(id).getText().toString();
    }

    protected String string(int id) {
        return home().getString(id);
    }

    /** Taps a view of the control tab. */
    protected void tap(int id) {
        controlView(id).performClick();
        phone.run(20);
    }

    protected int robotState(String key) {
        return robot.status().get(key).getAsInt();
    }

    protected void awaitRobot(String key, int value) {
        phone.await("robot " + key + " " + value, () -> robotState(key) == value);
    }

    /** The newest dialog showing that holds this view, or null. */
    protected Dialog dialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The message of the newest prompt showing, or null. */
    protected String prompt() {
        Dialog dialog = dialog(R.id.dialog_text_message);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_text_message)).getText().toString();
    }

    /** Taps the entry at the position in the grid or list of the dialog showing it. */
    protected void pick(int listId, int position) {
        AdapterView<?> list = dialog(listId).findViewById(listId);
        list.performItemClick(null, position, position);
        phone.run(20);
    }

    /** Taps a view of the dialog showing it. */
    protected void tapDialog(int id) {
        dialog(id).findViewById(id).performClick();
        phone.run(20);
    }
}
