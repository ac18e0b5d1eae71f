package com.quadanex.cleanrobot.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.ui.home.fragment.main.ControlTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.RecordTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ScheduleTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.UserInfoFragment;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.Phone;
import standin.Robot;

/**
 * The start and the steps of a user that the job tests share: the stand-in cloud and the phone,
 * an account with a robot, logging in from the app's start, the bottom bar's tabs, the pages
 * opened over them, and the app's dialogs and toasts.
 */
public abstract class JobSteps {
    protected static final String USER = "ann@example.com";
    protected static final String PASSWORD = "secret1";
    protected static final String SN = "05429000001";
    protected static final String MAC = "AA:BB:CC:DD:EE:01";
    /** The bottom bar's tabs, left to right. */
    private static final List<Class<? extends SupportFragment>> TABS = List.of(
            ControlTabFragment.class, ScheduleTabFragment.class, RecordTabFragment.class, ProfileTabFragment.class);

    protected final Application app = RuntimeEnvironment.getApplication();
    protected Cloud cloud;
    protected Phone phone;
    /** The robot of {@link #userWithRobot()}. */
    protected Robot robot;
    /**
     * volatile because the event may be posted on another thread than the one that polls this
     * flag.
     */
    private volatile boolean socketOpen;

    @Before
    public void startCloud() throws Exception {
        cloud = Cloud.start();
        phone = new Phone();
        // Registered so onEvent sees the socket's USER_KICK_OUT.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopCloud() throws Exception {
        // EventBus's default instance outlives the test, so this one is unregistered before the
        // phone and cloud close.
        EventBus.getDefault().unregister(this);
        phone.close();
        cloud.stop();
    }

    /** The app's socket opened without a session and asks for a log-in: from now on a log-in is sent. */
    @Subscribe
    public void onEvent(MessageEvent event) {
        // |= keeps the flag set once seen; later events never clear it.
        socketOpen |= event.getEvent() == MessageEvent.Event.USER_KICK_OUT;
    }

    //region log-in

    /** An account with one robot bound, as the cloud holds them before the app starts. */
    protected Robot userWithRobot() {
        cloud.createAccount(USER, PASSWORD);
        // Kept so that logInToTheRobot does not create the account and bind a robot a second time.
        return robot = cloud.robot(cloud.bindRobot(USER, SN, MAC));
    }

    /**
     * Starts the app from its launcher and waits on the login screen until the app's socket is
     * open: a log-in tapped while it still connects is dropped, so the user waits for it.
     */
    protected void openLogin() {
        phone.start();
        phone.await(ActivityLogin.class);
        phone.await("the app's socket", () -> socketOpen);
    }

    /** On the login screen, types the account and the password and taps log-in. */
    protected void logIn(String user, String password) {
        phone.type(R.id.login_account_edit, user);
        phone.type(R.id.login_password_edit, password);
        phone.click(R.id.login_button);
    }

    /**
     * Starts the app and logs in as the user with a robot (made here unless the test made it
     * first); returns the home screen once it shows the robot's status.
     */
    protected ActivityMainHome logInToTheRobot() {
        // A test that already called userWithRobot must not create the same account again.
        if (robot == null) {
            userWithRobot();
        }
        openLogin();
        logIn(USER, PASSWORD);
        ActivityMainHome home = phone.await(ActivityMainHome.class);
        String connecting = string(R.string.home_status_connecting);
        // The home screen first shows the connecting text; any other text means the robot's status
        // arrived.
        phone.await("the robot's status", () -> !connecting.equals(text(R.id.home_status_text)));
        return home;
    }

    protected int stored(String key) {
        // -1 when the key was never stored.
        return SharedPreferenceCache.getFromCache(app, "user_info", key, -1);
    }

    protected String storedText(String key) {
        return SharedPreferenceCache.getFromCache(app, "user_info", key);
    }

    //endregion

    //region tabs and pages

    protected ActivityMainHome home() {
        // The cast fails if another activity is in front.
        return (ActivityMainHome) phone.top();
    }

    protected RootMainFragment tabs() {
        return home().findFragment(RootMainFragment.class);
    }

    /** Taps the bottom bar's tab that holds this page and waits until the page shows. */
    protected <T extends SupportFragment> T tab(Class<T> type) {
        ((ViewGroup) phone.view(R.id.bottomBar)).getChildAt(TABS.indexOf(type)).performClick();
        // The bar's child index is the page's place in TABS, so TABS must keep the bar's order; a
        // class not in TABS gives -1.
        T tab = tabs().findChildFragment(type);
        // The tab counts as shown only while the tabs root is visible too, not while a page covers
        // it.
        phone.await(type.getSimpleName() + " shown", () -> tab.isVisible() && tabs().isVisible());
        return tab;
    }

    /** Waits until a page of this type shows in front in the activity in front, and returns it. */
    protected <T extends Fragment> T page(Class<T> type) {
        phone.await(type.getSimpleName() + " shown", () -> shown(type) != null);
        return shown(type);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // null while an activity without fragments is in front, so page keeps waiting.
        if (!(phone.top() instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> pages = ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments();
        // From the newest fragment back, so the one added last wins among several of the type.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (type.isInstance(pages.get(i)) && pages.get(i).isVisible()) {
                return type.cast(pages.get(i));
            }
        }
        return null;
    }

    protected boolean gone(Class<? extends SupportFragment> type) {
        return home().findFragment(type) == null;
    }

    /** Taps a view of the page (or row) and waits until a page of the given type shows. */
    protected <T extends Fragment> T open(Fragment from, int id, Class<T> type) {
        return open(from.requireView(), id, type);
    }

    protected <T extends Fragment> T open(View from, int id, Class<T> type) {
        phone.tap(from.findViewById(id));
        return page(type);
    }

    /** The user's information page, opened from the profile tab. */
    protected UserInfoFragment userPage() {
        return open(tab(ProfileTabFragment.class), R.id.profile_user_information_layout, UserInfoFragment.class);
    }

    protected ControlTabFragment control() {
        return tabs().findChildFragment(ControlTabFragment.class);
    }

    //endregion

    //region views

    protected static <T extends View> T view(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    /** A view of the control tab. */
    protected <T extends View> T view(int id) {
        return view(control(), id);
    }

    protected static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    protected static String text(Fragment page, int id) {
        return text(page.requireView(), id);
    }

    /** A text of the control tab. */
    protected String text(int id) {
        return text(control(), id);
    }

    protected static boolean checked(Fragment page, int id) {
        return ((CompoundButton) view(page, id)).isChecked();
    }

    protected void tap(Fragment page, int id) {
        phone.tap(view(page, id));
    }

    /** Taps a view of the control tab. */
    protected void tap(int id) {
        phone.tap(view(id));
    }

    protected void type(Fragment page, int id, String text) {
        ((TextView) view(page, id)).setText(text);
        // Setting the text runs nothing of the app; the short run lets it react before the next
        // step.
        phone.run(20);
    }

    protected void tapRow(AbsListView list, int position) {
        // The row's id is passed as its position.
        list.performItemClick(list.getChildAt(position), position, position);
        phone.run(20);
    }

    /** Swipes the row to the left until its delete button shows; returns the button. */
    protected View swipe(View row, int deleteId) {
        View delete = row.findViewById(deleteId);
        // Half the row's width to the left; e.g. a 1080 px row is dragged 540 px.
        phone.drag(row, -row.getWidth() / 2f, 0);
        // The button shows fully once its left edge sits one button width inside the row's right
        // edge, e.g. 1080 - 200 = 880.
        phone.await("the delete button", () -> delete.getLeft() == row.getWidth() - delete.getWidth());
        return delete;
    }

    protected String string(int id, Object... args) {
        return app.getString(id, args);
    }

    //endregion

    //region the robot

    protected int robotState(String key) {
        // Gson's get gives null for a key the robot has not reported, so getAsInt throws.
        return robot.status().get(key).getAsInt();
    }

    protected void awaitRobot(String key, int value) {
        phone.await("robot " + key + " " + value, () -> robotState(key) == value);
    }

    //endregion

    //region dialogs and toasts

    /** The newest dialog showing that holds this view, or null. */
    protected Dialog dialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first; dismissed dialogs stay in Robolectric's shown list, so isShowing is
        // checked too.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view in the newest dialog showing that holds it, or null. */
    protected <T extends View> T dialogView(int id) {
        Dialog dialog = dialog(id);
        return dialog == null ? null : dialog.findViewById(id);
    }

    /** The message of the newest prompt showing, or null. */
    protected String prompt() {
        TextView message = dialogView(R.id.dialog_text_message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a view of the dialog showing it. */
    protected void tapDialog(int id) {
        View view = dialogView(id);
        if (view == null) {
            // A clear failure naming the view instead of a NullPointerException inside tap.
            throw new AssertionError("no dialog shows " + app.getResources().getResourceEntryName(id));
        }
        phone.tap(view);
    }

    /** Taps OK on the prompt showing. */
    protected void ok() {
        tapDialog(R.id.dialog_positive_button);
    }

    /** Checks the message of the prompt showing and taps its OK. */
    protected void confirm(int message, Object... args) {
        // The expected text is formatted with these args, so they must be the ones the app uses.
        assertEquals(string(message, args), prompt());
        ok();
    }

    /** Taps the entry at the position in the grid or list of the dialog showing it. */
    protected void pick(int listId, int position) {
        // With no dialog holding the list, tapRow gets null and throws.
        tapRow(dialogView(listId), position);
    }

    /** Runs the app until it shows this toast, and while the user reads it (the app drops a repeat within 0.5 s). */
    protected void awaitToast(String text) {
        phone.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that a later wait for the same text needs a new toast.
        ShadowToast.reset();
        // 600 ms is past the 0.5 s in which the app drops a repeat.
        phone.run(600);
    }

    //endregion
}
