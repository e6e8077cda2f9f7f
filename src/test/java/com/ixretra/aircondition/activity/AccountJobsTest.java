/*
 * Drives the account screens end to end with ScreenDriver: a test starts a screen, types, taps and
 * then waits on the main looper until the app starts the next screen, shows a toast or hint, or
 * opens an alert. Results that really travel back by Activity results (country pick, album, crop)
 * are handed back by hand through Robolectric shadows. Outcomes are checked twice: on screen, and
 * by calling BLLet.Account directly to see what the account service stored. setUp must run
 * ScreenDriver.reset() before each test, since the app's static caches and the account records
 * would otherwise carry over between tests.
 */
package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.ScreenDriver;
import com.ixretra.aircondition.cloud.CloudStandIn;
import com.ixretra.aircondition.view.InputTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.account.BLGetUserInfoResult;

/**
 * The account jobs from the app's start through its screens and the sign-in stand-in: register, sign in, forgotten
 * password, profile and sign out, then the checks those screens make of what the user types.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Used as both the phone account and its country-less number in every job; the register and
     * forgot screens accept this form.
     */
    private static final String PHONE = "0412345678";
    /**
     * Eight characters; the tests show five-character passwords such as "12345" and "short" draw
     * the str_empty_password toast, so this one must stay long enough to pass.
     */
    private static final String PASSWORD = "secret12";

    /**
     * Set only by launch(), so it stays null in the check tests that start screens directly, and
     * tearDown then has nothing to stop.
     */
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        // Clears the signed-in user along with the other static state, so launch() opens the
        // account screen unless a test signs in first.
        ScreenDriver.reset();
    }

    @After
    public void tearDown() {
        // Without stopping it, the cloud from one test would still be running when the next test's
        // launch() starts another.
        if (cloud != null) {
            cloud.stop();
        }
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void registerWithCountryPrivacyAndTermsThenSignInReachesDeviceList() throws Exception {
        // No one is signed in after reset, so the app's start routes to AccountActivity, as the
        // next line checks.
        Activity account = launch();
        assertEquals(AccountActivity.class, account.getClass());
        ScreenDriver.click(account, R.id.btn_register);
        Activity register = ScreenDriver.next();

        // The country picker is started for a result, so its intent is taken from the queue and
        // kept to hand the result back under the same request.
        ScreenDriver.click(register, R.id.countrycode_layout);
        Intent pick = ScreenDriver.nextIntent(3000);
        final Activity select = ScreenDriver.start(pick);
        assertTrue(ScreenDriver.until(() -> select.findViewById(R.id.clCountry) != null, 5000));
        ScreenDriver.type(select, R.id.et_put_identify, "zeal");
        ((ListView) ((ViewGroup) select.findViewById(R.id.clCountry)).getChildAt(0)).performItemClick(null, 1, 1);
        // Position 1 of the list filtered by "zeal" is the row the following assertion expects to
        // read NZ(+64); its "64" later reaches the password screen as INTENT_COUNTRYCODE.
        returnResult(register, pick, select);
        assertEquals("NZ(+64)", ScreenDriver.text(register, R.id.countrycode_textView));

        ScreenDriver.type(register, R.id.account_view, PHONE);
        ScreenDriver.click(register, R.id.btn_register);
        Activity privacy = ScreenDriver.next();
        assertEquals(PrivacyActivity.class, privacy.getClass());
        ScreenDriver.click(privacy, R.id.btn_agree);
        Activity terms = ScreenDriver.next();
        assertEquals(AccountTermActivity.class, terms.getClass());
        ScreenDriver.click(terms, R.id.btn_agree);
        Activity password = ScreenDriver.next();
        assertEquals("64", password.getIntent().getStringExtra("INTENT_COUNTRYCODE"));

        // The password screen asks for the code as it opens; the stand-in holds what the SMS says.
        awaitCodeSent(password);
        // The code is read from the account service by phone number, the same value a user would
        // get by text message.
        ScreenDriver.type(password, R.id.verification_tv, BLLet.Account.lastVerificationCode(PHONE));
        ScreenDriver.type(password, R.id.password_tv, PASSWORD);
        ScreenDriver.click(password, R.id.btn_register);
        // Registration succeeds behind an alert; only after its positive button is tapped does the
        // login screen open, prefilled with the new account.
        confirmAlert();
        Activity login = ScreenDriver.next();
        assertEquals(PHONE, ScreenDriver.text(login, R.id.account_view));

        ScreenDriver.type(login, R.id.password_view, PASSWORD);
        ScreenDriver.click(login, R.id.btn_login);
        // Sign-in goes over the network to the cloud, hence the longer eight-second wait than
        // next()'s five.
        Activity list = ScreenDriver.next(8000);
        assertEquals(DeviceListActivity.class, list.getClass());
        // A new account has no unit: the list says how to add one.
        assertEquals(list.getString(R.string.str_no_device), ScreenDriver.text(list, R.id.noequipment_tv));
    }

    @Test
    public void signInWithStoredAccountShowsWrongPasswordThenOpensDeviceList() throws Exception {
        // Signing in then out leaves the account stored without a session, which is why the login
        // screen below opens with PHONE already filled in.
        ScreenDriver.signedIn(PHONE, PASSWORD);
        AirApplication.mBlUserInfoUnits.loginOut();
        Activity account = launch();
        assertEquals(AccountActivity.class, account.getClass());
        ScreenDriver.click(account, R.id.btn_signin);
        Activity login = ScreenDriver.next();
        assertEquals(PHONE, ScreenDriver.text(login, R.id.account_view));

        ScreenDriver.type(login, R.id.password_view, "not-the-one");
        ScreenDriver.click(login, R.id.btn_login);
        awaitToast(login.getString(R.string.str_http_err_password));
        // A timeout of zero checks the queue almost at once; null means the failed sign-in started
        // no screen.
        assertNull(ScreenDriver.nextIntent(0));

        ScreenDriver.type(login, R.id.password_view, PASSWORD);
        ((CheckBox) login.findViewById(R.id.signin_checkbox)).setChecked(true);
        // The same button was tapped before, so tapAgain waits past the single-click guard; a
        // plain click could be swallowed.
        tapAgain(login, R.id.btn_login);
        assertEquals(DeviceListActivity.class, ScreenDriver.next(8000).getClass());
        assertNotNull(AirApplication.mBlUserInfoUnits.getLoginsession());
    }

    @Test
    public void forgottenPasswordSetsNewOneThatSignsIn() throws Exception {
        ScreenDriver.signedIn(PHONE, PASSWORD);
        AirApplication.mBlUserInfoUnits.loginOut();
        Activity account = launch();
        ScreenDriver.click(account, R.id.btn_signin);
        Activity login = ScreenDriver.next();
        ScreenDriver.click(login, R.id.password_forgot_tv);
        Activity forgot = ScreenDriver.next();

        ScreenDriver.type(forgot, R.id.account_view, PHONE);
        // The send-code control is a clickable span inside a text view, not a button, so
        // performClick would not reach it.
        tapLink(forgot, R.id.obtain_tv);
        awaitCodeSent(forgot);
        ScreenDriver.type(forgot, R.id.verification_tv, BLLet.Account.lastVerificationCode(PHONE));
        ScreenDriver.type(forgot, R.id.password_tv, "fresh-pass9");
        ScreenDriver.click(forgot, R.id.btn_resetpwd);
        confirmAlert();
        Activity again = ScreenDriver.next();
        assertEquals(LoginActivity.class, again.getClass());

        ScreenDriver.type(again, R.id.password_view, "fresh-pass9");
        ScreenDriver.click(again, R.id.btn_login);
        assertEquals(DeviceListActivity.class, ScreenDriver.next(8000).getClass());
        // The old password must now be refused; the exact error code is what the account service
        // returns for that case.
        assertEquals(-1004, BLLet.Account.login(PHONE, PASSWORD).getError());
    }

    @Test
    public void profileChangesNicknamePasswordAndIcon() throws Exception {
        // Signing in before launch() makes the app's start open the device list instead of the
        // account screen.
        String userid = ScreenDriver.signedIn(PHONE, PASSWORD).getUserid();
        Activity devices = launch();
        ScreenDriver.click(devices, R.id.avatar_iv);
        ScreenDriver.click(devices, R.id.basic_setting_layout);
        // Built directly instead of through ScreenDriver.start so the test keeps the controller
        // and can pause, stop and restart this screen by hand, as Android would while the name
        // editor covers it.
        ActivityController<BasicSettingActivity> settings =
                Robolectric.buildActivity(BasicSettingActivity.class, ScreenDriver.nextIntent(3000)).setup();
        Activity basic = settings.get();
        assertEquals(PHONE, ScreenDriver.text(basic, R.id.account_name_tv));

        // Nickname
        ScreenDriver.click(basic, R.id.account_name_layout);
        settings.pause().stop();
        Activity edit = ScreenDriver.next();
        ((InputTextView) edit.findViewById(R.id.nick_name_text)).setText("Cook");
        ScreenDriver.click(edit, R.id.btn_next);
        assertTrue(ScreenDriver.until(edit::isFinishing, 3000));
        // The nickname check below runs only after this resume, so it relies on the settings
        // screen reading the name again when it comes back.
        settings.restart().resume();
        assertEquals("Cook", ScreenDriver.text(basic, R.id.account_name_tv));

        // Password
        ScreenDriver.click(basic, R.id.reset_pwd_layout);
        Activity reset = ScreenDriver.next();
        ScreenDriver.type(reset, R.id.original_pwd_tv, PASSWORD);
        ScreenDriver.type(reset, R.id.new_pwd_tv, "better77");
        ScreenDriver.type(reset, R.id.confirm_pwd_tv, "better77");
        ScreenDriver.click(reset, R.id.btn_next);
        assertTrue(ScreenDriver.until(reset::isFinishing, 5000));

        // Icon: from the album, cropped, resized and uploaded
        ScreenDriver.click(basic, R.id.account_icon_layout);
        // Tapping the icon row opens a choice sheet; row 1 is the album, as the ACTION_PICK check
        // confirms.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.content_list)).performItemClick(null, 1, 1);
        ScreenDriver.idle();
        Intent album = ScreenDriver.nextIntent(1000);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A 320×240 red PNG in the app's cache stands as the photo the user picks, so the app can
        // decode a real file from the returned Uri.
        File photo = new File(basic.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album is never run; its result is faked as RESULT_OK with the file's Uri, the same
        // shape a gallery picker returns.
        shadowOf(basic).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ScreenDriver.idle();
        Intent cropping = ScreenDriver.nextIntent(1000);
        Activity crop = ScreenDriver.start(cropping);
        ScreenDriver.click(crop, R.id.btn_save);
        // The crop screen finishes with its result, which is passed back to the settings screen
        // under the crop request.
        returnResult(basic, cropping, crop);
        final String[] icon = new String[1];
        assertTrue(ScreenDriver.until(() -> (icon[0] = AirApplication.mBlUserInfoUnits.getIconpath()) != null, 3000));
        Bitmap uploaded = BitmapFactory.decodeFile(Uri.parse(icon[0]).getPath());
        // The 320×240 source comes back as a 160×160 upload, so cropping and resizing both took
        // place before upload.
        assertEquals(160, uploaded.getWidth());
        assertEquals(160, uploaded.getHeight());

        // The nickname and icon are read back from the account service for this user id, not from
        // the app's cache, to prove they were saved remotely.
        BLGetUserInfoResult.UserInfo stored =
                BLLet.Account.getUserInfo(Collections.singletonList(userid)).getInfo().get(0);
        assertEquals("Cook", stored.getNickname());
        assertEquals(icon[0], stored.getIcon());
        // An error of 0 shows the new password from the reset step now signs in.
        assertEquals(0, BLLet.Account.login(PHONE, "better77").getError());
    }

    @Test
    public void signOutReturnsToAccountScreenAndNextStartRoutesThere() throws Exception {
        ScreenDriver.signedIn(PHONE, PASSWORD);
        Activity devices = launch();
        ScreenDriver.click(devices, R.id.avatar_iv);
        ScreenDriver.click(devices, R.id.basic_setting_layout);
        Activity basic = ScreenDriver.next();
        ScreenDriver.click(basic, R.id.btn_logout);
        confirmAlert();

        // Sign-out, once the alert is confirmed, starts the account screen; the queued intent is
        // inspected but not started.
        Intent next = ScreenDriver.nextIntent(1000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // One account screen, not two.
        assertNull(ScreenDriver.nextIntent(500));
        assertTrue(basic.isFinishing());
        assertNull(AirApplication.mBlUserInfoUnits.getLoginsession());
        // The session is dropped but the account name is kept, which is what lets the login screen
        // prefill it later.
        assertEquals(PHONE, AirApplication.mBlUserInfoUnits.getAccount());

        // A fresh start of the app now routes to the account screen, since no session remains.
        assertEquals(AccountActivity.class, launch().getClass());
    }

    // ---------------------------------------------------------------- the checks

    @Test
    public void registerChecksAccountPasswordAndCode() throws Exception {
        // An empty account gives str_empty_email; then "04-1234" gives str_illegal_email, and
        // neither starts a screen.
        Activity register = start(RegisterActivity.class);
        ScreenDriver.click(register, R.id.btn_register);
        assertEquals(register.getString(R.string.str_empty_email), ScreenDriver.lastToast());
        ScreenDriver.type(register, R.id.account_view, "04-1234");
        tapAgain(register, R.id.btn_register);
        assertEquals(register.getString(R.string.str_illegal_email), ScreenDriver.lastToast());
        assertNull(ScreenDriver.nextIntent(0));

        // Opened directly with the extras the register flow would pass; the screen asks for a code
        // as it opens, which awaitCodeSent waits for.
        Activity password = start(new Intent(RuntimeEnvironment.getApplication(), RegisterPwdActivity.class)
                .putExtra("INTENT_ACCOUT", PHONE).putExtra("INTENT_COUNTRYCODE", "61"));
        awaitCodeSent(password);
        String code = BLLet.Account.lastVerificationCode(PHONE);
        ScreenDriver.type(password, R.id.verification_tv, code);
        ScreenDriver.type(password, R.id.password_tv, "12345");
        tapAgain(password, R.id.btn_register);
        assertEquals(password.getString(R.string.str_empty_password), ScreenDriver.lastToast());
        ScreenDriver.type(password, R.id.password_tv, PASSWORD);
        // A three-character code draws str_empty_code before any network call is made.
        ScreenDriver.type(password, R.id.verification_tv, "123");
        tapAgain(password, R.id.btn_register);
        assertEquals(password.getString(R.string.str_empty_code), ScreenDriver.lastToast());
        // otherCode guarantees a wrong code, so the service rejects it and no account is created,
        // as the login check then shows.
        ScreenDriver.type(password, R.id.verification_tv, otherCode(code));
        tapAgain(password, R.id.btn_register);
        awaitToast(password.getString(R.string.str_http_err_vcode));
        assertEquals(-1003, BLLet.Account.login(PHONE, PASSWORD).getError());

        // An account already registered gets no code: the screen says why.
        ScreenDriver.signedIn("0498765432", PASSWORD);
        Activity taken = start(new Intent(RuntimeEnvironment.getApplication(), RegisterPwdActivity.class)
                .putExtra("INTENT_ACCOUT", "0498765432").putExtra("INTENT_COUNTRYCODE", "61"));
        awaitHint(taken, R.string.str_http_err_account_exists);
    }

    @Test
    public void forgottenPasswordChecksAccountPasswordAndCode() throws Exception {
        ScreenDriver.signedIn(PHONE, PASSWORD);
        Activity forgot = start(ForgotPasswordActivity.class);
        tapLink(forgot, R.id.obtain_tv);
        assertEquals(forgot.getString(R.string.str_empty_email), ScreenDriver.lastToast());
        ScreenDriver.type(forgot, R.id.account_view, "phone");
        tapLink(forgot, R.id.obtain_tv);
        assertEquals(forgot.getString(R.string.str_illegal_email), ScreenDriver.lastToast());
        // A well-formed number with no account gets no code; the service's answer appears in the
        // error hint.
        ScreenDriver.type(forgot, R.id.account_view, "0400000000");
        tapLink(forgot, R.id.obtain_tv);
        awaitHint(forgot, R.string.str_http_err_account_unknown);

        ScreenDriver.type(forgot, R.id.account_view, PHONE);
        tapLink(forgot, R.id.obtain_tv);
        awaitCodeSent(forgot);
        String code = BLLet.Account.lastVerificationCode(PHONE);
        ScreenDriver.type(forgot, R.id.verification_tv, code);
        ScreenDriver.type(forgot, R.id.password_tv, "short");
        tapAgain(forgot, R.id.btn_resetpwd);
        assertEquals(forgot.getString(R.string.str_empty_password), ScreenDriver.lastToast());
        ScreenDriver.type(forgot, R.id.password_tv, "fresh-pass9");
        ScreenDriver.type(forgot, R.id.verification_tv, otherCode(code));
        tapAgain(forgot, R.id.btn_resetpwd);
        awaitToast(forgot.getString(R.string.str_http_err_vcode));
        // The rejected reset must leave the old password working.
        assertEquals(0, BLLet.Account.login(PHONE, PASSWORD).getError());
    }

    @Test
    public void signInNeedsAccountAndPassword() throws Exception {
        Activity login = start(LoginActivity.class);
        ScreenDriver.type(login, R.id.account_view, PHONE);
        // Only the account is filled in, and the toast shown is str_empty_account; the tap must
        // not sign in.
        ScreenDriver.click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.str_empty_account), ScreenDriver.lastToast());
        // Gives any background work from the tap 300 ms to start a screen before checking that
        // none was started.
        ScreenDriver.idle(300);
        assertNull(ScreenDriver.nextIntent(0));
    }

    @Test
    public void profileChecksNicknameAndPasswords() throws Exception {
        ScreenDriver.signedIn(PHONE, PASSWORD);
        Activity edit = start(EditNameActivity.class);
        ((InputTextView) edit.findViewById(R.id.nick_name_text)).setText("");
        ScreenDriver.click(edit, R.id.btn_next);
        assertEquals(edit.getString(R.string.str_empty_name), ScreenDriver.lastToast());
        // A rejected name keeps the editor open instead of finishing it.
        assertFalse(edit.isFinishing());

        Activity reset = start(ResetPwdActivity.class);
        ScreenDriver.click(reset, R.id.btn_next);
        assertEquals(reset.getString(R.string.str_input_old_password), ScreenDriver.lastToast());
        ScreenDriver.type(reset, R.id.original_pwd_tv, PASSWORD);
        ScreenDriver.type(reset, R.id.new_pwd_tv, "12345");
        ScreenDriver.type(reset, R.id.confirm_pwd_tv, "12345");
        ScreenDriver.click(reset, R.id.btn_next);
        assertEquals(reset.getString(R.string.str_empty_password), ScreenDriver.lastToast());
        ScreenDriver.type(reset, R.id.new_pwd_tv, "better77");
        ScreenDriver.type(reset, R.id.confirm_pwd_tv, "better78");
        ScreenDriver.click(reset, R.id.btn_next);
        assertEquals(reset.getString(R.string.str_input_same_password), ScreenDriver.lastToast());
        // Only the original password is wrong here; the confirm field is set back to match, so the
        // service's password error is the one left to show.
        ScreenDriver.type(reset, R.id.original_pwd_tv, "not-the-one");
        ScreenDriver.type(reset, R.id.confirm_pwd_tv, "better77");
        ScreenDriver.click(reset, R.id.btn_next);
        awaitToast(reset.getString(R.string.str_http_err_password));
        assertFalse(reset.isFinishing());
        assertEquals(0, BLLet.Account.login(PHONE, PASSWORD).getError());
    }

    // ---------------------------------------------------------------- helpers

    /** The app's start, with the cloud stand-in running (the checks need no cloud). */
    private Activity launch() throws Exception {
        // The cloud is started at most once per test and reused if a test launches the app twice.
        if (cloud == null) {
            cloud = AppStart.startCloud();
        }
        return AppStart.launch();
    }

    private static Activity start(Class<? extends Activity> screen) throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static Activity start(Intent intent) throws Exception {
        return ScreenDriver.start(intent);
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        // The finished screen must have called finish; its result code and intent are then
        // delivered to the caller's onActivityResult.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Runs whatever the caller posted while handling the result, such as filling in a field or
        // starting the crop screen.
        ScreenDriver.idle();
    }

    /** Taps the link (clickable text) in the text view. */
    private static void tapLink(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // Fires the first clickable span in the text; a text that is not Spanned, or has no span,
        // makes this throw.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        ScreenDriver.idle();
    }

    /** A tap on a single-click button that was tapped before. */
    private static void tapAgain(Activity screen, int id) throws InterruptedException {
        // 600 ms is longer than the 500 ms ScreenDriver.click says a repeat tap needs, so the
        // second tap is not dropped.
        ScreenDriver.idle(600);
        ScreenDriver.click(screen, id);
    }

    /** Taps the first button of the alert that comes up. */
    private static void confirmAlert() throws Exception {
        // Waits up to five seconds for the newest dialog to be a showing AlertDialog, then taps
        // its positive button.
        assertTrue(ScreenDriver.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenDriver.idle();
    }

    /** Waits until the screen shows that the code was sent: the send link gives way to the countdown. */
    private static void awaitCodeSent(Activity screen) throws Exception {
        assertTrue(ScreenDriver.until(() -> screen.findViewById(R.id.obtain_tv).getVisibility() == View.INVISIBLE, 5000));
    }

    private static void awaitToast(String expected) throws Exception {
        // The wait's own result is ignored; the assertion that follows fails with the expected and
        // the last toast text side by side.
        ScreenDriver.until(() -> expected.equals(ScreenDriver.lastToast()), 5000);
        assertEquals(expected, ScreenDriver.lastToast());
    }

    private static void awaitHint(Activity screen, int text) throws Exception {
        String expected = screen.getString(text);
        // Polls the screen's error hint text for up to five seconds, then asserts so a failure
        // shows what the hint says.
        ScreenDriver.until(() -> expected.equals(ScreenDriver.text(screen, R.id.err_hint_tv)), 5000);
        assertEquals(expected, ScreenDriver.text(screen, R.id.err_hint_tv));
    }

    private static String otherCode(String code) {
        // Always differs from the real code: "0000" turns into "1111", anything else, such as
        // "4821", gives "0000".
        return code.equals("0000") ? "1111" : "0000";
    }
}
