package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootMainFragment;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.ISupportFragment;
import standin.Phone;

/**
 * The steps of a user on the home screen that the schedule and history tests share: log in, pick a
 * tab on the bottom bar, find the page in front, tap list rows and answer the app's dialogs.
 */
final class HomeSteps {
    private static final int LOGIN_TRIES = 3;
    private static final long LOGIN_WAIT_MS = 5000;
    private final Phone phone;
    ActivityMainHome home;

    HomeSteps(Phone phone) {
        this.phone = phone;
    }

    /** Logs in from the launcher and opens the bottom bar's tab at this position; returns its page's view. */
    View tab(String user, String password, int position, Class<? extends ISupportFragment> type) {
        phone.start();
        phone.await(ActivityLogin.class);
        phone.type(R.id.login_account_edit, user);
        phone.type(R.id.login_password_edit, password);
        // A tap while the app's socket still connects is dropped (the app does not resend it);
        // then nothing happens, and a person taps again.
        for (int tries = 0; tries < LOGIN_TRIES && phone.top() instanceof ActivityLogin; tries++) {
            phone.click(R.id.login_button);
            long end = System.currentTimeMillis() + LOGIN_WAIT_MS;
            while (phone.top() instanceof ActivityLogin && System.currentTimeMillis() < end) {
                phone.run(100);
            }
        }
        home = phone.await(ActivityMainHome.class);
        ViewGroup bar = phone.view(R.id.bottomBar);
        bar.getChildAt(position).performClick();
        phone.run(100);
        return ((Fragment) home.findFragment(RootMainFragment.class).findChildFragment(type)).getView();
    }

    /** The view of the page of this type once it is open over the tabs. */
    View page(Class<? extends ISupportFragment> type) {
        phone.await(type.getSimpleName(), () -> home.findFragment(type) != null && ((Fragment) home.findFragment(type)).isResumed());
        phone.run(100);
        return ((Fragment) home.findFragment(type)).getView();
    }

    boolean gone(Class<? extends ISupportFragment> type) {
        return home.findFragment(type) == null;
    }

    void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        phone.run(20);
    }

    static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** The message of the app's prompt in front, or null. */
    String dialog() {
        Dialog dialog = prompt();
        return dialog == null ? null : text(dialog.getWindow().getDecorView(), R.id.dialog_text_message);
    }

    /** Taps OK on the app's prompt in front. */
    void ok() {
        prompt().findViewById(R.id.dialog_positive_button).performClick();
        phone.run(100);
    }

    private static Dialog prompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_text_message) != null) {
                return dialog;
            }
        }
        return null;
    }
}
