/*
 * Tests the profile tab's account pages through the UI, each from the logged-in start of start().
 * Changes are checked twice: in the views the user sees and in the cloud's account record. The
 * email and password changes end by logging in again with the new value. Screens that leave the
 * app, such as the camera, dialer and browser, are seen as intents in phone.outside, with
 * phone.install registering an action and phone.allow answering each permission prompt in turn.
 * The avatar test makes a red JPEG with java.awt and serves it at the camera's output Uri, then
 * checks the tab's avatar through centre and isRed.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.ClipPictureActivity;
import com.quadanex.cleanrobot.ui.JobSteps;
import com.quadanex.cleanrobot.ui.home.assistants.AssistantsConfigureFragment;
import com.quadanex.cleanrobot.ui.home.assistants.AssistantsControlFragment;
import com.quadanex.cleanrobot.ui.home.assistants.AssistantsFragment;
import com.quadanex.cleanrobot.ui.home.fragment.about.SoftwareFragment;
import com.quadanex.cleanrobot.ui.home.fragment.device.RobotNameFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.support.MSupportFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.ModifyEmailFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.ModifyPasswordFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.UserInfoFragment;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs behind the profile tab, from a logged-in start against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends JobSteps {

    @Before
    public void start() {
        logInToTheRobot();
    }

    @Test
    public void profileTabAndUserInformationShowTheAccount() {
        ProfileTabFragment tab = tab(ProfileTabFragment.class);
        // USER is the account logInToTheRobot used, and the tab shows it as the user name.
        assertEquals(USER, text(tab, R.id.profile_user_name_text));

        UserInfoFragment info = userPage();
        assertEquals(USER, text(info, R.id.user_info_account_text));
        // The account has no nickname yet, so the name field is empty.
        assertEquals("", text(info, R.id.user_info_name_text));
    }

    @Test
    public void avatarTakenWithTheCameraIsClippedUploadedAndShown() throws Exception {
        // Registers the capture action so the picker's camera intent has somewhere to go.
        phone.install(MediaStore.ACTION_IMAGE_CAPTURE);
        ProfileTabFragment tab = tab(ProfileTabFragment.class);
        UserInfoFragment info = userPage();
        // The first tap only asks for the camera; with it allowed, the next opens the picker's
        // camera screen, which asks for storage and the camera in turn, then starts the camera app.
        takePhoto(info);
        phone.allow();
        takePhoto(info);
        phone.allow();
        phone.allow();
        // Waits for the first intent sent outside the app.
        phone.await("the camera app", () -> !phone.outside.isEmpty());
        Intent camera = phone.outside.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app saves the photo where the picker asked.
        byte[] photo = jpeg(300, 200);
        // The picker reads the photo from the Uri it put in EXTRA_OUTPUT, so the JPEG bytes are
        // served there; the supplier gives a fresh stream on each read.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Shadows.shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(photo));
        // No data intent comes back: the photo is found only through the output Uri.
        phone.answer(Activity.RESULT_OK, null);

        phone.await(ClipPictureActivity.class);
        // Accepting the clip is followed by the return to the home activity and a success toast.
        phone.click(R.id.clip_picture_ok);
        phone.await(ActivityMainHome.class);
        awaitToast(string(R.string.set_success));
        // The cloud record now holds an avatar path with the upload prefix.
        assertTrue(cloud.account(USER).avatarUrl().startsWith("/files/uploadImg-"));

        // Back on the tab, the avatar comes from the cloud.
        phone.back();
        // centre gives 0 until a bitmap is shown, and isRed is false for 0, so the wait lasts
        // until the red photo comes back.
        phone.await("the tab shows the new avatar", () -> isRed(centre(tab)));
    }

    @Test
    public void nicknameChangeRefusesEmptyAndUnsupportedNamesAndIsShownOnReturn() {
        UserInfoFragment info = userPage();
        RobotNameFragment name = open(info, R.id.user_info_rl_change_name, RobotNameFragment.class);

        // Spaces alone count as an empty name.
        type(name, R.id.setting_edit_device_name, "  ");
        tap(name, R.id.robot_name_save_text);
        awaitToast(string(R.string.setting_name_null));
        type(name, R.id.setting_edit_device_name, "Ann \uD83D\uDE00");
        tap(name, R.id.robot_name_save_text);
        awaitToast(string(R.string.setting_name_not_support));

        type(name, R.id.setting_edit_device_name, "Ann");
        tap(name, R.id.robot_name_save_text);
        // isAdded turns false once the name page has been removed.
        phone.await("the name page closes", () -> !name.isAdded());
        assertEquals("Ann", cloud.account(USER).nickname());
        phone.await("the new nickname shows", () -> "Ann".equals(text(info, R.id.user_info_name_text)));
        // The reply ended the wait: no network warning follows it.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(string(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailChangeWithACodeThenLogInWithTheNewAddress() {
        UserInfoFragment info = userPage();
        ModifyEmailFragment email = open(info, R.id.user_info_rl_change_email, ModifyEmailFragment.class);
        assertEquals(USER, text(email, R.id.modify_email_current_edit));
        // The request makes the cloud hold an auth code for USER, which the test reads back and
        // types as the user would.
        tap(email, R.id.modify_email_get_code);
        phone.await("a code is sent", () -> cloud.authCode(USER) != null);

        type(email, R.id.modify_email_current_code_edit, cloud.authCode(USER));
        type(email, R.id.modify_email_edit_new, "ann@example.org");
        type(email, R.id.modify_email_edit_new_confirm, "ann@example.org");
        tap(email, R.id.modify_email_save_text);
        // Saving the new email sends the user to login, and the cloud finds the account under the
        // new username.
        phone.await(ActivityLogin.class);
        assertEquals("ann@example.org", cloud.account("ann@example.org").username());

        // The password is unchanged; only the username moved.
        logIn("ann@example.org", PASSWORD);
        phone.await(ActivityMainHome.class);
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordThenLogInWithTheNewOne() {
        UserInfoFragment info = userPage();
        ModifyPasswordFragment password = open(info, R.id.user_info_rl_change_password, ModifyPasswordFragment.class);
        // New and confirm fields are typed once; after the refusal only the current field is
        // retyped, and the others keep their text.
        type(password, R.id.modify_password_edit_current, "wrong12");
        type(password, R.id.modify_password_edit_new, "secret2");
        type(password, R.id.modify_password_edit_new_confirm, "secret2");
        tap(password, R.id.modify_password_save_text);
        String refused = string(R.string.login_original_psw_error);
        // The refusal text is read from resources before the wait, so the check compares against
        // one fixed string.
        phone.await("the old password is refused", () -> refused.equals(text(password, R.id.modify_password_error_tip)));

        type(password, R.id.modify_password_edit_current, PASSWORD);
        tap(password, R.id.modify_password_save_text);
        phone.await(ActivityLogin.class);
        logIn(USER, "secret2");
        phone.await(ActivityMainHome.class);
    }

    @Test
    public void supportDialsAndOpensTheContactPageAboutShowsVersionTermsAndWebsite() {
        // Registers the dial action so the tap on the number has a dialer to open.
        phone.install(Intent.ACTION_DIAL);
        ProfileTabFragment tab = tab(ProfileTabFragment.class);
        MSupportFragment support = open(tab, R.id.profile_technical_support_layout, MSupportFragment.class);
        // The first tap asks to make calls; once allowed, a tap opens the dialer.
        tap(support, R.id.support_tv_phone);
        phone.allow();
        tap(support, R.id.support_tv_phone);
        // remove(0) takes the dial intent off the list, so the next outside intent is again at
        // index 0.
        Intent dial = phone.outside.remove(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is a tel: Uri built from the support number string.
        assertEquals("tel:" + string(R.string.setting_phone_number), dial.getDataString());
        tap(support, R.id.support_tv_email);
        assertEquals(Intent.ACTION_VIEW, phone.outside.get(0).getAction());
        assertEquals("https://www.support.example/p/contact/", phone.outside.remove(0).getDataString());
        // Back to the tab, so the about page opens from there.
        phone.back();

        SoftwareFragment about = open(tab, R.id.profile_about_software_layout, SoftwareFragment.class);
        assertEquals("1.2.6", text(about, R.id.support_version));
        tap(about, R.id.software_rl_webstite);
        assertEquals(string(R.string.setting_website), phone.outside.remove(0).getDataString());
        tap(about, R.id.software_rl_protocol);
        // The terms row opens ActivityProtocol inside the app instead of an outside intent.
        phone.await(ActivityProtocol.class);
    }

    @Test
    public void voiceAssistantPagesListTheCommandsAndTheSetupSteps() {
        AssistantsFragment assistants = open(tab(ProfileTabFragment.class), R.id.profile_assistants_layout, AssistantsFragment.class);
        // Each row: the row id to tap, the command array and the expected first setup line.
        int[][] pages = {
                {R.id.assistants_rl_alexa, R.array.setting_alexa_command, R.string.setting_va_configuration_alexa_1},
                {R.id.assistants_rl_google_home, R.array.setting_google_home_command, R.string.setting_va_configuration_google_home_1}};
        for (int[] page : pages) {
            AssistantsControlFragment commands = open(assistants, page[0], AssistantsControlFragment.class);
            ListView list = commands.getView().findViewById(R.id.assistants_tv_listview);
            // The command list shows one row per two strings of the array, so its count is half
            // the array length; for example, 10 strings give 5 rows.
            assertEquals(app.getResources().getStringArray(page[1]).length / 2, list.getAdapter().getCount());
            AssistantsConfigureFragment setup = open(commands, R.id.assistants_rl_control, AssistantsConfigureFragment.class);
            assertEquals(string(page[2]), text(setup, R.id.assistants_configure_tv_1));
            // Two backs leave the setup and command pages, returning to the assistants page for
            // the next row.
            phone.back();
            phone.back();
        }
    }

    /**
     * Opens the avatar dialog and picks take photo; the camera test calls it twice because the
     * first tap only brings the permission prompt.
     */
    private void takePhoto(UserInfoFragment info) {
        tap(info, R.id.profile_avatar_layout);
        tapDialog(R.id.dialog_take_photo);
    }

    /** The colour in the middle of the tab's avatar. */
    private static int centre(ProfileTabFragment tab) {
        ImageView avatar = tab.getView().findViewById(R.id.profile_avatar_image);
        // Returns 0 until the image is a bitmap; 0 has no red, so isRed is false and the wait goes
        // on.
        if (!(avatar.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Red above 240 with green and blue below 16 leaves room for the small shifts that JPEG
     * compression and scaling cause.
     */
    private static boolean isRed(int colour) {
        return android.graphics.Color.red(colour) > 0xf0 && android.graphics.Color.green(colour) < 0x10
                && android.graphics.Color.blue(colour) < 0x10;
    }

    /** A red photo as the phone's camera would save it. */
    private static byte[] jpeg(int width, int height) throws Exception {
        // Plain RGB with no alpha, since ImageIO's JPEG writer does not take images with alpha.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width, height);
        // Frees the graphics context before the image is written.
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
