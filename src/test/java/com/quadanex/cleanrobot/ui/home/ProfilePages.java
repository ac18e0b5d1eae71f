package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootMainFragment;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.Phone;

/**
 * The start of the profile jobs: a user with one bound robot logs in, reaches the home screen and
 * opens the profile tab through the bottom bar; then pages open over the tabs as the user taps.
 */
abstract class ProfilePages {
    static final String USER = "ann@example.com";
    static final String PASSWORD = "secret1";

    Cloud cloud;
    Phone phone;
    ActivityMainHome home;
    int robotId;

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        cloud.createAccount(USER, PASSWORD);
        robotId = cloud.bindRobot(USER, "05429000001", "AA:BB:CC:DD:EE:01");
        phone = new Phone();
    }

    @After
    public void tearDown() throws Exception {
        phone.close();
        cloud.stop();
    }

    /** Starts the app, logs in and opens the profile tab through the bottom bar. */
    ProfileTabFragment profileTab() {
        phone.start();
        logIn(USER, PASSWORD);
        ViewGroup bar = phone.view(R.id.bottomBar);
        bar.getChildAt(3).performClick();
        ProfileTabFragment tab = home.findFragment(RootMainFragment.class).findChildFragment(ProfileTabFragment.class);
        phone.await("the profile tab shows", tab::isVisible);
        phone.run(500);
        return tab;
    }

    /** On the login screen, logs in as a user would and waits for the home screen. */
    void logIn(String user, String password) {
        phone.await(ActivityLogin.class);
        phone.type(R.id.login_account_edit, user);
        phone.type(R.id.login_password_edit, password);
        // A request made while the app's socket is still connecting is dropped: the user waits.
        phone.await("the app's connection", () -> cloud.connections() > 0);
        phone.click(R.id.login_button);
        home = phone.await(ActivityMainHome.class);
    }

    /** Taps a view of the page and waits until a page of the given class is in front. */
    <T extends Fragment> T open(Fragment page, int id, Class<T> type) {
        return open(page.getView(), id, type);
    }

    <T extends Fragment> T open(View parent, int id, Class<T> type) {
        parent.findViewById(id).performClick();
        phone.await(type.getSimpleName() + " in front", () -> type.isInstance(top()) && top().isVisible());
        phone.run(1000);
        return type.cast(top());
    }

    /** The page last opened over the tabs. */
    Fragment top() {
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof SupportFragment) {
                return pages.get(i);
            }
        }
        return null;
    }

    void tap(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        phone.run(100);
    }

    void type(Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
        phone.run(20);
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static boolean checked(Fragment page, int id) {
        return ((CompoundButton) page.getView().findViewById(id)).isChecked();
    }

    /** Checks the message of the dialog in front and taps its OK. */
    void confirm(int message, Object... args) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(message, args), ((TextView) dialog.findViewById(R.id.dialog_text_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        phone.run(100);
    }

    /** Runs the app until it shows this toast, and while the user reads it (the app drops a repeat within 0.5 s). */
    void awaitToast(String text) {
        phone.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        phone.run(600);
    }

    String string(int id, Object... args) {
        return home.getString(id, args);
    }
}
