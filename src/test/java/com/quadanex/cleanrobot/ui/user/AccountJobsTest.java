/*
 * Walks the account screens from the login activity under Robolectric, using cloud to create
 * accounts, hand out reset codes and kick sessions out, and phone to click, type and wait for
 * activities. The first region follows each job to its end screen, and the second checks the
 * refusals and edge cases those jobs depend on. After a job the stored session is read back
 * through stored and storedText, where a uid of -1 is what every logout here leaves, and AppCache
 * is checked alongside. The private helpers read an error tip at once or after a wait, and the URL
 * the terms web view last loaded.
 */
package com.quadanex.cleanrobot.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.about.FAQDetailFragment;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceNone;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.ui.home.ActivityProtocol;
import com.quadanex.cleanrobot.ui.home.fragment.about.SoftwareFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.ModifyPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Account;

/**
 * The account jobs from the app's start against the stand-in cloud: log in, register, reset a
 * forgotten password, log out, be kicked out, delete the account, read the terms and the help.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobSteps {

    //region the jobs

    @Test
    public void logInWithEmailAndPasswordStoresTheSessionAndOpensTheRobot() {
        // A bound robot makes login land on the main home rather than the no-device screen.
        userWithRobot();
        openLogin();

        logIn(USER, PASSWORD);

        phone.await(ActivityMainHome.class);
        // The stored uid, a non-empty token and the user name must match the cloud's account, and
        // the mobile key in the appConfigue preferences also holds the email.
        Account account = cloud.account(USER);
        assertEquals(account.uid, stored("uid"));
        assertFalse(storedText("token").isEmpty());
        assertEquals(USER, storedText("user"));
        assertEquals(USER, SharedPreferenceCache.getFromCache(app, "appConfigue", "mobile"));
        assertEquals(account.uid, AppCache.uid);
        assertEquals(USER, AppCache.userName);
    }

    @Test
    public void registerMakesTheAccountAndReturnsToLogin() {
        openLogin();
        phone.click(R.id.login_register_text);
        phone.await(ActivityRegister.class);

        phone.type(R.id.register_account_edit, USER);
        phone.type(R.id.register_password_edit, PASSWORD);
        phone.type(R.id.register_password_confirmation_edit, PASSWORD);
        phone.click(R.id.register_psw_btn);

        // Registration returns to login with a success toast instead of logging in; logging in
        // then reaches the no-device screen because no robot is bound.
        phone.await(ActivityLogin.class);
        assertEquals(app.getString(R.string.login_register_success), ShadowToast.getTextOfLatestToast());
        logIn(USER, PASSWORD);
        phone.await(ActivityDeviceNone.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndTheNewOneLogsIn() {
        cloud.createAccount(USER, PASSWORD);
        openLogin();
        // The email typed on the login page carries over to the forgot page, so the code request
        // needs no more typing.
        phone.type(R.id.login_account_edit, USER);
        phone.click(R.id.login_forget_text);
        phone.await(ActivityForgetPsw.class);

        phone.click(R.id.forget_password_get_code);
        phone.await("the mailed code", () -> cloud.authCode(USER) != null);
        TextView getCode = phone.view(R.id.forget_password_get_code);
        // While the code is fresh, the button shows a countdown ending in " s)" and is not
        // clickable.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith(" s)"));
        assertFalse(getCode.isClickable());
        phone.type(R.id.forget_password_code_edit, cloud.authCode(USER));
        phone.click(R.id.forget_psw_button);
        phone.await(ActivityReset.class);
        phone.type(R.id.reset_password_edit, "newpass1");
        phone.type(R.id.reset_password_confirmation_edit, "newpass1");
        phone.click(R.id.reset_password_completed_button);

        // Reset returns to login with its own toast, and the new password then logs in.
        phone.await(ActivityLogin.class);
        assertEquals(app.getString(R.string.login_reset_psw_success), ShadowToast.getTextOfLatestToast());
        logIn(USER, "newpass1");
        phone.await(ActivityDeviceNone.class);
    }

    @Test
    public void logOutFromTheNoDeviceScreenEndsTheSessionButKeepsTheServerAddresses() {
        cloud.createAccount(USER, PASSWORD);
        openLogin();
        logIn(USER, PASSWORD);
        phone.await(ActivityDeviceNone.class);

        phone.click(R.id.device_none_logout_text);
        // ok confirms the logout prompt.
        ok();

        phone.await(ActivityLogin.class);
        // Logout sets the stored uid to -1 and the token to empty, and resets the uid in AppCache
        // too.
        assertEquals(-1, stored("uid"));
        assertEquals("", storedText("token"));
        assertEquals(-1, AppCache.uid);
        // Read back by RobotApplication at the next start.
        assertEquals(AppConfig.WS_SERVER_URL, storedText("wsUrl"));
        assertEquals(AppConfig.HTTP_SERVER_URL, storedText("httpsUrl"));
    }

    @Test
    public void logOutFromTheProfileTabEndsTheSession() {
        logInToTheRobot();

        tap(tab(ProfileTabFragment.class), R.id.profile_logout_text);
        ok();

        phone.await(ActivityLogin.class);
        assertEquals(-1, stored("uid"));
    }

    @Test
    public void notLoggedInKickOutEndsTheSession() {
        logInToTheRobot();

        // Reason code 2 ends the session; the test below uses code 1, which must keep it.
        cloud.kickOut(USER, 2);

        phone.await(ActivityLogin.class);
        assertEquals(-1, stored("uid"));
    }

    @Test
    public void deletedAccountLandsOnLoginAndNoLongerLogsIn() {
        logInToTheRobot();

        // Deleting from the user page removes the account from the cloud, so the same credentials
        // then bring the user-not-exists tip.
        tap(userPage(), R.id.user_info_delete_account_layout);
        ok();

        phone.await(ActivityLogin.class);
        assertNull(cloud.account(USER));
        assertEquals(-1, stored("uid"));
        logIn(USER, PASSWORD);
        awaitTip(R.id.login_error_tip, R.string.login_user_not_exists);
    }

    @Test
    @Config(qualifiers = "de")
    public void termsFromLoginOpenInThePhonesLanguage() {
        // The de qualifier sets German as the phone's language, so the protocol page loads the
        // German asset.
        openLogin();

        phone.click(R.id.login_protocol_text);

        phone.await(ActivityProtocol.class);
        assertEquals("file:///android_asset/protocol/de.html", loadedUrl());
    }

    @Test
    public void helpFromRegisterShowsTheAnswersAndItsBackArrowCloses() {
        openLogin();
        phone.click(R.id.login_register_text);
        phone.await(ActivityRegister.class);

        phone.click(R.id.register_help_image);

        phone.await(ActivityHelp.class);
        FAQDetailFragment answers = page(FAQDetailFragment.class);
        String text = text(answers, R.id.faq_detail_text);
        String[] questions = app.getResources().getStringArray(R.array.faq_questions);
        // The answers page shows all the FAQ questions in one text, which must start with the
        // first and contain the last.
        assertTrue(text, text.startsWith(questions[0]) && text.contains(questions[questions.length - 1]));
        // The title's back arrow returns to register, not to login.
        tap(answers, R.id.title_back);
        phone.await(ActivityRegister.class);
    }

    //endregion

    //region rules the jobs rest on

    @Test
    public void logInRefusesEmptyFieldsBeforeAnyRequestAndShowsWhenThePasswordIsWrong() {
        cloud.createAccount(USER, PASSWORD);
        openLogin();

        // An empty account is reported first; with the account filled, an empty password brings
        // the length tip.
        logIn("", PASSWORD);
        awaitTip(R.id.login_error_tip, R.string.login_account_not_null);
        logIn(USER, "");
        awaitTip(R.id.login_error_tip, R.string.login_psw_length);

        // A wrong password comes back as the combined account-or-password error, leaves the login
        // page open and stores no session.
        logIn(USER, "wrong-password");
        awaitTip(R.id.login_error_tip, R.string.login_user_or_password_error);
        assertSame(ActivityLogin.class, phone.top().getClass());
        assertEquals(-1, stored("uid"));
    }

    @Test
    public void registerChecksTheFieldsAndShowsTheCloudsRefusal() {
        cloud.createAccount(USER, PASSWORD);
        openLogin();
        phone.click(R.id.login_register_text);
        phone.await(ActivityRegister.class);

        // An address missing its domain keeps the button disabled. A valid email with a mismatched
        // confirmation passes that but fails the form's own check, which assertTip reads without
        // waiting.
        phone.type(R.id.register_account_edit, "ann@");
        phone.type(R.id.register_password_edit, PASSWORD);
        assertFalse(phone.view(R.id.register_psw_btn).isEnabled());
        phone.type(R.id.register_account_edit, USER);
        phone.type(R.id.register_password_confirmation_edit, "other12");
        phone.click(R.id.register_psw_btn);
        assertTip(R.id.register_error_tip, R.string.login_password_inconsistency);

        phone.type(R.id.register_password_confirmation_edit, PASSWORD);
        phone.click(R.id.register_psw_btn);
        // Matching fields get as far as the cloud, which refuses because the account was created
        // above.
        awaitTip(R.id.register_error_tip, R.string.login_user_already_exists);
        assertSame(ActivityRegister.class, phone.top().getClass());
    }

    @Test
    public void passwordResetRefusesAWrongCode() {
        cloud.createAccount(USER, PASSWORD);
        openLogin();
        phone.click(R.id.login_forget_text);
        phone.await(ActivityForgetPsw.class);
        phone.click(R.id.forget_password_get_code);
        // With the account field empty, the code request is refused at once.
        assertTip(R.id.forget_psw_error_tip, R.string.login_account_not_null);

        phone.type(R.id.forget_password_account_edit, USER);
        phone.click(R.id.forget_password_get_code);
        phone.await("the mailed code", () -> cloud.authCode(USER) != null);
        // The typed code is picked to differ from the mailed one. The reset page still opens, and
        // the wrong code is reported only when the new password is submitted.
        phone.type(R.id.forget_password_code_edit, cloud.authCode(USER).equals("000000") ? "111111" : "000000");
        phone.click(R.id.forget_psw_button);
        phone.await(ActivityReset.class);
        phone.type(R.id.reset_password_edit, "newpass1");
        phone.type(R.id.reset_password_confirmation_edit, "newpass1");
        phone.click(R.id.reset_password_completed_button);

        awaitTip(R.id.reset_psw_error, R.string.login_error_code_not_exist);
        assertSame(ActivityReset.class, phone.top().getClass());
    }

    @Test
    public void forgottenPasswordFromTheAccountPageStartsWithTheAccountsEmail() {
        logInToTheRobot();
        // The forgot link on the change-password page fills the forgot form with the logged-in
        // account's email.
        ModifyPasswordFragment password = open(userPage(), R.id.user_info_rl_change_password, ModifyPasswordFragment.class);

        tap(password, R.id.modify_password_forget);

        phone.await(ActivityForgetPsw.class);
        assertEquals(USER, phone.<TextView>view(R.id.forget_password_account_edit).getText().toString());
    }

    @Test
    public void kickOutForAMissedHeartBeatKeepsTheSession() {
        logInToTheRobot();

        cloud.kickOut(USER, 1);
        // After a kick-out with code 1 the clock runs on by 1000; the app must still be on the
        // main home with the uid kept.
        phone.run(1000);

        assertSame(ActivityMainHome.class, phone.top().getClass());
        assertEquals(cloud.account(USER).uid, stored("uid"));
    }

    @Test
    @Config(qualifiers = "nl")
    public void termsFromAboutSoftwareOpenInEnglishForOtherLanguages() {
        logInToTheRobot();
        // Under the nl qualifier the about page's terms load the English asset.
        SoftwareFragment about = open(tab(ProfileTabFragment.class), R.id.profile_about_software_layout, SoftwareFragment.class);

        tap(about, R.id.software_rl_protocol);

        phone.await(ActivityProtocol.class);
        assertEquals("file:///android_asset/protocol/en.html", loadedUrl());
    }

    //endregion

    private void assertTip(int view, int text) {
        // Reads the tip at once, for checks the page makes without waiting on a reply.
        assertEquals(app.getString(text), phone.<TextView>view(view).getText().toString());
    }

    private void awaitTip(int view, int text) {
        // Polls until the tip shows the expected text, for refusals that come back from the cloud;
        // that text also names the wait.
        phone.await(app.getString(text), () -> app.getString(text).equals(phone.<TextView>view(view).getText().toString()));
    }

    private String loadedUrl() {
        // Robolectric's WebView shadow records the last URL given to load, which shows which
        // language asset opened.
        return Shadows.shadowOf(phone.<WebView>view(R.id.protocol_web_view)).getLastLoadedUrl();
    }
}
