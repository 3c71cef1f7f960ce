/*
 * Drives the app's login, sign-up, password recovery, contact verification, password change,
 * activation-code and logout flows end to end under Robolectric, against the test server held in
 * the inherited server field. Each test works the UI as a user would: it types into views of the
 * fragment that shown() returns, clicks, runs the main looper, and then polls with waitUntil until
 * the expected screen, toast, snackbar or dialog appears. Assertions check both what the UI shows
 * and what the server recorded, such as its users, OTPs, tokens and requests, and also the auth
 * token and user id kept in OnlineTestPreferences. The helpers build on one another: loginScreen
 * launches the app, continueAs goes on from there to the password screen, and
 * forgotPasswordOtpScreen and signUp start their own flows on top of these. Tests that need
 * different seed data edit server.users or server state before launching, so the app sees the
 * change on its first request.
 */
package series.test.online.com.onlinetestseries.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import examserver.LoginEndpoints;
import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.Fetched;
import series.test.online.com.onlinetestseries.MyPackagePagerFragment;
import series.test.online.com.onlinetestseries.SettingFragment;
import series.test.online.com.onlinetestseries.TermsAndConditionFragment;
import series.test.online.com.onlinetestseries.StudentProfileFragment;
import series.test.online.com.onlinetestseries.ThirdPartyActivationFragment;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.loginsignup.BasicInfoFragment;
import series.test.online.com.onlinetestseries.loginsignup.EmailIdGetVerificationFragment;
import series.test.online.com.onlinetestseries.loginsignup.OtpVerifyEmailCaptureFragment;
import series.test.online.com.onlinetestseries.loginsignup.MobileVerificationFragment;
import series.test.online.com.onlinetestseries.loginsignup.OtpSendForgotPasswordFragment;
import series.test.online.com.onlinetestseries.loginsignup.OtpVerifyForgotPasswordFragment;
import series.test.online.com.onlinetestseries.loginsignup.SignUpFragment;
import series.test.online.com.onlinetestseries.signup.ChangePasswordFragment;
import series.test.online.com.onlinetestseries.signup.EmailConfirmationFragment;
import series.test.online.com.onlinetestseries.signup.MobileConfirmationFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.loginsignup.LoginFragment;
import series.test.online.com.onlinetestseries.loginsignup.LoginWithPasswordFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/** Login, sign-up, recovery and verification, logout and session expiry, from the launcher. */
public class LoginTest extends AppTest {

    // ---- helpers ----

    private View view(int id) {
        // Looks the id up only inside the currently shown fragment's view tree. If the view is
        // missing, the test fails with the id in the message instead of a NullPointerException
        // later, and every helper below depends on this lookup.
        View v = shown().getView().findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    /**
     * Sets the text directly, with no key events, and does not run the looper. Anything the text
     * change posts waits until the next click, idle or wait.
     */
    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * idle() runs every task already due on the main looper but does not advance the clock.
     * Delayed tasks and network replies can still be pending afterwards, which is why the steps
     * after a click are usually a waitUntil.
     */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with ClassCastException if the id belongs to a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The text of the Snackbar the app's error handler shows, or null. */
    private String snackbar() {
        // The clock moves on while waiting: a Snackbar queued behind another shows once that one times out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // Searches the whole decor view, because the snackbar is attached outside the fragment's
        // own view, so view() would not find it.
        TextView t = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView carrying the id, or null when
     * there is none. A non-TextView with the same id is skipped, but its children are still
     * searched.
     */
    private static TextView find(View v, int id) {
        if (v.getId() == id && v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Launches the app and waits on the login entry screen until its countries are loaded. */
    private void loginScreen() {
        // After launch, the clock is advanced three seconds so that startup work posted with
        // delays up to that length runs before polling starts.
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An adapter on the country spinner is the sign that the entry screen has received its
        // country list. Typing before then could be undone when the list arrives.
        waitUntil("countries", () -> shown() instanceof LoginFragment
                && ((Spinner) view(R.id.spn_country_login)).getAdapter() != null);
    }

    /** From the entry screen, types the id and continues to the password/OTP screen. */
    private void continueAs(String userId) {
        // Builds on loginScreen, so every test that calls this launches the app itself.
        loginScreen();
        type(R.id.et_user_id, userId);
        click(R.id.tv_continue);
        waitUntil("password screen", () -> shown() instanceof LoginWithPasswordFragment);
    }

    /**
     * Each poll calls snackbar(), which moves the clock 50 ms, so waiting also lets queued
     * snackbars time out and the next one appear. A null snackbar never equals the expected text.
     */
    private void waitForSnackbar(String text) {
        waitUntil("snackbar " + text, () -> text.equals(snackbar()));
    }

    private void waitForToast(String text) {
        // Only the latest toast is checked, so an earlier toast with the same text would already
        // satisfy this wait.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitForShown(Class<?> screen) {
        // Also requires the fragment's view to exist, so a view() call straight after the wait
        // does not fail on a fragment that is added but not yet created.
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()) && shown().getView() != null);
    }

    /** The phone receives the OTP SMS the server sent and the SMS Retriever hands it to the app. */
    private void receiveSms(String mobile) {
        // Builds the broadcast the SMS Retriever API sends, with a SUCCESS status and the message
        // text LoginEndpoints.smsText gives for this mobile. It is sent through
        // LocalBroadcastManager, so only receivers registered with the local manager see it, and
        // one second of looper time lets them fill the OTP field.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, LoginEndpoints.smsText(server, mobile));
        sms.putExtras(extras);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks an entry of the toolbar's overflow menu, as the user does. */
    private void menu(int itemId) {
        ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar().getMenu().performIdentifierAction(itemId, 0);
        // performIdentifierAction runs the item's selection handling without opening the menu, and
        // idle() applies the fragment transactions this posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSettings(String userId) {
        // Starts already logged in as the given user, so it skips the login screens.
        launchLoggedIn(userId);
        waitForShown(DashboardFragment.class);
        menu(R.id.menu_item_setting);
        waitForShown(SettingFragment.class);
    }

    private void open(BaseMaterialFragment fragment) {
        // Pushes the fragment through the app's own back-stack helper, then waits until it is
        // shown with its view built. The fragment's arguments have to be set before this call.
        BaseMaterialFragment.addToBackStack(activity, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        waitForShown(fragment.getClass());
    }

    private String alertMessage() {
        // Returns null both when no alert was ever created and when the latest one was dismissed.
        // Callers therefore compare with the expected constant on the left of equals.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private String fieldError(int layoutId) {
        // Reads the error set on the TextInputLayout itself, not on its EditText, and returns null
        // when no error is set.
        CharSequence error = ((TextInputLayout) view(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    private String str(int id) {
        // Resolves app string resources, so these assertions follow the app's own texts instead of
        // copies of them.
        return context().getString(id);
    }

    // ---- password login ----

    @Test
    public void logsInWithPasswordAndLandsOnDashboard() {
        continueAs("9876543210");
        // To the OTP view and back, the password is masked again.
        click(R.id.tv_login_with_otp_or_pwd);
        // The timer row turning visible marks the server's OTP reply. Only after that does the
        // second click switch back to password entry.
        waitUntil("OTP sent", () -> view(R.id.ll_timer).getVisibility() == View.VISIBLE);
        click(R.id.tv_login_with_otp_or_pwd);
        // Masking must come back after the round trip, otherwise a password typed later would be
        // shown in clear text.
        assertTrue(((TextView) view(R.id.et_password_or_otp)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(R.id.et_password_or_otp, "secret12");
        click(R.id.tv_login);
        waitForShown(DashboardFragment.class);
        assertEquals("Logged in successfully", ShadowToast.getTextOfLatestToast());
        // 1001 is the seeded user this mobile belongs to, and its id is what gets stored as the
        // username.
        assertEquals("1001", OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME));
        // server.tokens maps each issued token to its user id, so the token the app stored must be
        // one the server issued for user 1001.
        assertEquals("1001", server.tokens.get(OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_AUTHTOKEN)));
    }

    @Test
    public void emptyOrUnknownIdAndEmptyOrWrongPasswordAreRefused() {
        loginScreen();
        // The empty-id check runs before any request, so its toast can be asserted at once without
        // a wait.
        click(R.id.tv_continue);
        assertEquals("Please enter mobile number or email id", ShadowToast.getTextOfLatestToast());
        type(R.id.et_user_id, "nobody@example.com");
        click(R.id.tv_continue);
        // An id the server does not know sends the user to sign-up instead of to the password
        // screen.
        waitForShown(SignUpFragment.class);

        // Going back must return to the entry screen with its views still usable for a second
        // attempt.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitForShown(LoginFragment.class);
        type(R.id.et_user_id, "asha@example.com");
        click(R.id.tv_continue);
        waitForShown(LoginWithPasswordFragment.class);
        // An empty password is refused locally with a toast, before any request is made.
        click(R.id.tv_login);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        type(R.id.et_password_or_otp, "wrong-one");
        click(R.id.tv_login);
        // A wrong password is refused by the server, and its error comes back as a snackbar.
        waitForSnackbar("The password is incorrect");
        assertTrue(shown() instanceof LoginWithPasswordFragment);
        // A refused login must leave no auth token behind in preferences.
        assertNull(OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_AUTHTOKEN));
    }

    @Test
    public void idSharedByTwoAccountsAsksWhichAccount() {
        // The deep copy gives a second account with the same mobile as 1001 but its own id, e-mail
        // and password. Without the copy, these edits would change 1001 itself.
        JsonObject work = server.users.get("1001").deepCopy();
        work.addProperty("user_id", "1003");
        work.addProperty("email", "asha.work@example.com");
        work.addProperty("password", "work1234");
        server.users.put("1003", work);
        loginScreen();
        type(R.id.et_user_id, "9876543210");
        click(R.id.tv_continue);
        // The loading dialog shows first; the picker follows the reply.
        waitUntil("account picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rg_reasons) != null);
        // The picker dialog holds one radio child per account that matches the id.
        RadioGroup accounts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rg_reasons);
        assertEquals(2, accounts.getChildCount());
        // Each choice is tagged with its user id and shows the account's e-mail in masked form.
        View second = accounts.findViewWithTag("1003");
        assertEquals("as****k@example.com", ((TextView) second).getText().toString());
        second.performClick();
        waitForShown(LoginWithPasswordFragment.class);
        // The masked id of the chosen account is carried over to the password screen.
        assertEquals("as****k@example.com", text(R.id.et_mob));
        type(R.id.et_password_or_otp, "work1234");
        click(R.id.tv_login);
        waitForShown(DashboardFragment.class);
        // The session belongs to the chosen account, not to the first account that matches the
        // mobile.
        assertEquals("1003", OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME));
    }

    // ---- OTP login ----

    @Test
    public void logsInWithOtpReadFromTheSms() {
        continueAs("9876543210");
        click(R.id.tv_login_with_otp_or_pwd);
        // The heading text that includes the number is what marks the OTP reply on this path.
        waitUntil("OTP sent", () -> text(R.id.tv_mob_num_heading).equals("Login OTP sent to +91 9876543210"));
        // the SMS retriever answers (this device has no Play services) instead of killing its thread
        waitUntil("the retriever's answer", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("SMS retriever not started")));
        // The code is read before the SMS arrives, so the check below proves the SMS itself filled
        // the field.
        String otp = server.otps.get("9876543210");
        receiveSms("9876543210");
        assertEquals(otp, text(R.id.et_password_or_otp));
        click(R.id.tv_login);
        waitForShown(DashboardFragment.class);
        assertEquals("1001", OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME));
    }

    @Test
    public void resendAndOtpOnCallReplaceTheCodeAndOnlyTheNewOneLogsIn() {
        continueAs("9876543210");
        click(R.id.tv_login_with_otp_or_pwd);
        waitUntil("OTP sent", () -> view(R.id.ll_timer).getVisibility() == View.VISIBLE);
        // The first code is kept so the test can show later that resending replaces it.
        String first = server.otps.get("9876543210");
        click(R.id.tv_login);
        assertEquals("Please enter otp", ShadowToast.getTextOfLatestToast());

        // The clock is moved one second past COUNTDOWN_TIMER seconds, so the countdown's finish
        // has already run. For a timer of N seconds the looper idles N+1 seconds, and only then is
        // the resend link visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.COUNTDOWN_TIMER + 1));
        assertEquals(View.VISIBLE, view(R.id.tv_forgot_pwd_or_resend).getVisibility());
        click(R.id.tv_forgot_pwd_or_resend);
        waitUntil("second OTP", () -> view(R.id.ll_timer).getVisibility() == View.VISIBLE);
        // A resend must store a new code on the server, not send the old one again.
        assertTrue(!first.equals(server.otps.get("9876543210")));
        String second = server.otps.get("9876543210");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.COUNTDOWN_TIMER + 1));
        // After the second countdown runs out, the option to get the code by call appears.
        assertEquals(View.VISIBLE, view(R.id.cv_get_otp_on_call_enable).getVisibility());
        click(R.id.cv_get_otp_on_call_enable);
        waitUntil("OTP by call", () -> !second.equals(server.otps.get("9876543210")) && view(R.id.ll_timer).getVisibility() == View.VISIBLE);

        // The code from before the call is now stale, so entering it must be refused.
        type(R.id.et_password_or_otp, second);
        click(R.id.tv_login);
        waitForSnackbar("The OTP is incorrect");
        // Only the latest code the server holds logs the user in.
        type(R.id.et_password_or_otp, server.otps.get("9876543210"));
        click(R.id.tv_login);
        waitForShown(DashboardFragment.class);
    }

    // ---- forgot password ----

    private void forgotPasswordOtpScreen() {
        continueAs("asha@example.com");
        // On the password screen this same link is the forgot-password action. In OTP mode it
        // resends the code instead.
        click(R.id.tv_forgot_pwd_or_resend);
        waitForShown(OtpSendForgotPasswordFragment.class);
        // Sends the OTP to the account's e-mail and moves on to the screen where the code is
        // entered.
        click(R.id.tv_otp_verify_btn);
        waitForShown(OtpVerifyForgotPasswordFragment.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtpAndTheNewOneLogsIn() {
        forgotPasswordOtpScreen();
        type(R.id.et_otp, server.otps.get("asha@example.com"));
        click(R.id.tv_verify);
        // The new-password form stays hidden until the server accepts the code.
        waitUntil("new password form", () -> view(R.id.ll_new_password).getVisibility() == View.VISIBLE);
        type(R.id.et_password, "newpass99");
        type(R.id.et_confirm_password, "newpass99");
        click(R.id.tv_set_password);
        // After a successful reset the app returns to the entry screen instead of logging the user
        // in.
        waitForShown(LoginFragment.class);
        assertEquals("Your password has been changed. Please log in", ShadowToast.getTextOfLatestToast());

        // The new password must work for a fresh login.
        logInAgain("asha@example.com", "newpass99");
    }

    @Test
    public void forgotPasswordRefusesEmptyOrWrongOtpAndUnmatchedPasswords() {
        forgotPasswordOtpScreen();
        // An empty code is refused locally, before any request is made.
        click(R.id.tv_verify);
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        // Chooses a code that is sure to differ from the real one: if the server's OTP is "000000"
        // the test types "111111", and otherwise it types "000000".
        type(R.id.et_otp, "000000".equals(server.otps.get("asha@example.com")) ? "111111" : "000000");
        click(R.id.tv_verify);
        waitForSnackbar("The OTP is incorrect");
        assertEquals(View.GONE, view(R.id.ll_new_password).getVisibility());
        // ten minutes later the code has expired; a new one is asked for
        server.stateOf("login", "otp-sent-at").addProperty("asha@example.com", System.currentTimeMillis() - 11 * 60 * 1000L);
        type(R.id.et_otp, server.otps.get("asha@example.com"));
        click(R.id.tv_verify);
        waitForSnackbar("The OTP has expired; please ask for a new one");
        click(R.id.tv_forgot_pwd_or_resend);
        // The code sent to this id is already present before the resend, so it is the loading
        // dialog closing that marks the resend reply.
        waitUntil("new OTP", () -> server.otps.containsKey("asha@example.com") && !ShadowDialog.getLatestDialog().isShowing());

        type(R.id.et_otp, server.otps.get("asha@example.com"));
        click(R.id.tv_verify);
        waitUntil("new password form", () -> view(R.id.ll_new_password).getVisibility() == View.VISIBLE);
        // Empty new passwords are refused locally, with the app's password message.
        click(R.id.tv_set_password);
        assertEquals(str(R.string.err_msg_password), ShadowToast.getTextOfLatestToast());
        type(R.id.et_password, "newpass99");
        type(R.id.et_confirm_password, "newpass98");
        click(R.id.tv_set_password);
        assertEquals(str(R.string.err_msg_confirm_no_match), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may change the password stored on the server.
        assertEquals("secret12", server.users.get("1001").get("password").getAsString());
    }

    // ---- sign-up with mobile verification ----

    private void signUp(String mobile, String email, String password) {
        // Does not wait after the final click. Each caller waits for its own expected result: the
        // verification screen or an inline error.
        loginScreen();
        click(R.id.tv_sign_up);
        waitForShown(SignUpFragment.class);
        type(R.id.et_mob_no, mobile);
        type(R.id.et_email_id, email);
        type(R.id.et_password, password);
        click(R.id.tv_continue);
    }

    private void finishBasicInfo() {
        waitForShown(BasicInfoFragment.class);
        // With the name empty, the first continue is refused with a toast. This step is part of
        // every successful sign-up here.
        click(R.id.tv_continue);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(R.id.et_name, "Neha Singh");
        click(R.id.tv_continue);
        waitForShown(DashboardFragment.class);
    }

    @Test
    public void signUpsTermsLinkOpensTheServersTermsPage() throws Exception {
        loginScreen();
        click(R.id.tv_sign_up);
        waitForShown(SignUpFragment.class);
        click(R.id.tv_tc2);
        waitForShown(TermsAndConditionFragment.class);
        // Reads the last URL the WebView loaded, which must be the terms page under the server's
        // base URL.
        String url = shadowOf((android.webkit.WebView) view(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/terms-and-conditions", url);
        // Fetches the same URL outside the app to check that the server serves it as an HTML page
        // with the expected heading.
        Fetched page = Fetched.get(url);
        assertEquals("text/html; charset=utf-8", page.type);
        assertTrue(page.text().contains("<h1>Terms and Conditions</h1>"));
    }

    @Test
    public void signsUpVerifiesMobileFromTheSmsAndGivesName() {
        signUp("9000011111", "neha@example.com", "neha1234");
        waitForShown(MobileVerificationFragment.class);
        // The SMS fills the OTP field, so verify is clicked without typing.
        receiveSms("9000011111");
        click(R.id.tv_verify);
        finishBasicInfo();
        JsonObject user = server.findUser("9000011111");
        // The server stores only the first word of the full name given on the basic-info screen as
        // real_fname.
        assertEquals("Neha", user.get("real_fname").getAsString());
        // An m_verify value of "1" marks the mobile as verified on the server.
        assertEquals("1", user.get("m_verify").getAsString());
        assertEquals(user.get("user_id").getAsString(), OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME));
    }

    @Test
    public void signsUpVerifyingMobileByMissedCall() {
        signUp("9000022222", "neha@example.com", "neha1234");
        waitForShown(MobileVerificationFragment.class);
        click(R.id.tv_verify_missed_call);
        waitUntil("number to call", () -> view(R.id.ll_missed_call).getVisibility() == View.VISIBLE);
        // The number shown to call is fixed, and the same number appears in the profile's
        // missed-call flow.
        assertEquals("18002700100", text(R.id.tv_missed_call_number));
        click(R.id.tv_missed_call_verify);
        // Before the call is recorded, verification is refused with a snackbar.
        waitForSnackbar("We have not received your missed call yet");

        // Once LoginEndpoints.missedCall is applied for this mobile, the same button succeeds.
        LoginEndpoints.missedCall(server, "9000022222");
        click(R.id.tv_missed_call_verify);
        finishBasicInfo();
        assertEquals("1", server.findUser("9000022222").get("m_verify").getAsString());
    }

    @Test
    public void signUpRefusesEmptyOrTakenMobileAndWrongOtp() {
        signUp("", "neha@example.com", "neha1234");
        // An empty mobile is reported inline on the form, not as a toast or snackbar.
        assertEquals("Please enter mobile number", text(R.id.tv_err_msg_mob));
        type(R.id.et_mob_no, "9876543210");
        click(R.id.tv_continue);
        // This is the seeded mobile of user 1001, so the server reports it as taken in the inline
        // error.
        waitUntil("taken mobile", () -> text(R.id.tv_err_msg_mob).equals("This mobile number is already registered"));
        type(R.id.et_mob_no, "9000033333");
        type(R.id.et_email_id, "ravi@example.com");
        click(R.id.tv_continue);
        // A free mobile together with a taken e-mail puts the error on the e-mail field instead.
        waitUntil("taken e-mail", () -> text(R.id.tv_err_msg_email).equals("This e-mail id is already registered"));

        // Changes the e-mail back to the free address typed in signUp, so that both fields pass.
        type(R.id.et_email_id, "neha@example.com");
        click(R.id.tv_continue);
        waitForShown(MobileVerificationFragment.class);
        click(R.id.tv_verify);
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        type(R.id.et_otp, "000000".equals(server.otps.get("9000033333")) ? "111111" : "000000");
        click(R.id.tv_verify);
        waitForSnackbar("The OTP is incorrect");
        // A failed OTP creates no account, which shows the user is only stored after the mobile is
        // verified.
        assertNull(server.findUser("9000033333"));
    }

    @Test
    public void loginOfAnAccountWithUnverifiedMobileVerifiesItFirst() {
        // The flag is cleared on the seeded user before launch, so the server reports the mobile
        // as unverified at login.
        server.users.get("1002").addProperty("m_verify", "0");
        continueAs("ravi@example.com");
        type(R.id.et_password_or_otp, "ravi1234");
        click(R.id.tv_login);
        waitForShown(MobileVerificationFragment.class);
        assertEquals("9123456780", text(R.id.et_mob));
        // On this screen the shared link reads Send OTP, and no code has been sent yet.
        assertEquals("Send OTP", text(R.id.tv_forgot_pwd_or_resend));
        click(R.id.tv_forgot_pwd_or_resend);
        waitUntil("OTP sent", () -> text(R.id.tv_mob_num_heading).equals("An OTP has been sent to +91 9123456780"));
        receiveSms("9123456780");
        click(R.id.tv_verify);
        waitForShown(DashboardFragment.class);
        // Verifying the mobile during login sets the flag back to "1".
        assertEquals("1", server.users.get("1002").get("m_verify").getAsString());
    }

    // ---- the older sign-up form is reached through classroom and Tallentex linking (LinkingTest) ----

    // ---- e-mail capture from the dashboard's "verify e-mail" banner ----

    @Test
    public void capturesAndVerifiesTheEmailWithItsOtp() {
        launchLoggedIn("1002");
        waitForShown(DashboardFragment.class);
        EmailIdGetVerificationFragment capture = new EmailIdGetVerificationFragment();
        Bundle bundle = new Bundle();
        // The argument holds an e-mail with no domain suffix, so the first click below is refused
        // as invalid.
        bundle.putString("email", "ravi@example");
        capture.setArguments(bundle);
        open(capture);
        click(R.id.tv_otp_verify_btn);
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        type(R.id.et_email_id, "ravi@example.com");
        click(R.id.tv_otp_verify_btn);
        // A valid address sends an OTP and moves on to the screen where the code is entered.
        waitForShown(OtpVerifyEmailCaptureFragment.class);
        click(R.id.tv_verify);
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        type(R.id.et_otp, "000000".equals(server.otps.get("ravi@example.com")) ? "111111" : "000000");
        click(R.id.tv_verify);
        waitForSnackbar("The OTP is incorrect");
        type(R.id.et_otp, server.otps.get("ravi@example.com"));
        click(R.id.tv_verify);
        waitForShown(DashboardFragment.class);
        // The code verifies the e-mail on the server by setting e_verify to "1".
        assertEquals("1", server.users.get("1002").get("e_verify").getAsString());
    }

    // ---- verify / change mobile (profile) ----

    /** The mobile screen as the profile's mobile field opens it (with the profile's countries), India chosen. */
    private void openMobileConfirmation() {
        launchLoggedIn("1002");
        waitForShown(DashboardFragment.class);
        menu(R.id.menu_item_profile);
        // Waits until the profile has populated its rows. Row 1 is the one whose edit button opens
        // the mobile screen.
        waitUntil("the profile", () -> shown() instanceof StudentProfileFragment && ((ViewGroup) view(R.id.basicBottomValueLL)).getChildCount() > 1);
        ((ViewGroup) view(R.id.basicBottomValueLL)).getChildAt(1).findViewById(R.id.edit_btn).performClick();
        // Runs the transaction that the edit button's click posted.
        shadowOf(Looper.getMainLooper()).idle();
        waitForShown(MobileConfirmationFragment.class);
        ((Spinner) view(R.id.spn_country)).setSelection(1);
        // Runs the spinner's selection handling, which fills in the country code field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesMobileWithTheCodeSentToIt() {
        openMobileConfirmation();
        // The chosen country shows +91 as its code.
        assertEquals("+91", text(R.id.et_mobile_code));
        type(R.id.mobileNoEditText, "9000044444");
        click(R.id.btn_verify_via_otp);
        waitUntil("code sent", () -> view(R.id.otpLayout).getVisibility() == View.VISIBLE);
        assertEquals("A verification code has been sent to +91 9000044444", text(R.id.verify_msg));
        type(R.id.otpEditText, server.otps.get("9000044444"));
        click(R.id.otp_confirmation_btn);
        // On success the app returns to the profile, and the server already holds the new number.
        waitForShown(StudentProfileFragment.class);
        assertEquals("9000044444", server.users.get("1002").get("mobile_number").getAsString());

        // Logged out, Ravi logs in by his new mobile.
        activity.onBackPressed();
        // Back from the profile returns to the dashboard, where Settings can be reached.
        shadowOf(Looper.getMainLooper()).idle();
        waitForShown(DashboardFragment.class);
        menu(R.id.menu_item_setting);
        waitForShown(SettingFragment.class);
        click(R.id.cv_logout);
        // The old password must now work together with the new mobile as the login id.
        logInAgain("9000044444", "ravi1234");
        assertEquals("1002", OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME));
    }

    @Test
    public void changesMobileByAMissedCall() {
        openMobileConfirmation();
        type(R.id.mobileNoEditText, "9000077777");
        click(R.id.btn_verify_via_call);
        waitUntil("number to call", () -> view(R.id.misscallLayout).getVisibility() == View.VISIBLE);
        // The missed-call layout shows the same fixed number as the sign-up flow.
        assertEquals("18002700100", text(R.id.oneRingNumberTv));
        click(R.id.missed_call_confirmation_btn);
        waitForSnackbar("We have not received your missed call yet");
        LoginEndpoints.missedCall(server, "9000077777");
        click(R.id.missed_call_confirmation_btn);
        waitForShown(StudentProfileFragment.class);
        // The number only changes once the missed call is recorded.
        assertEquals("9000077777", server.users.get("1002").get("mobile_number").getAsString());
    }

    @Test
    public void mobileChangeRefusesEmptyShortOrTakenNumberAndWrongCode() {
        openMobileConfirmation();
        click(R.id.btn_verify_via_otp);
        // Local checks report their errors on the TextInputLayout, not as toasts.
        assertEquals("Please enter mobile number", fieldError(R.id.input_layout_mobile_no));
        // Five digits is too short and is refused with the app's phone message.
        type(R.id.mobileNoEditText, "98765");
        click(R.id.btn_verify_via_otp);
        assertEquals(str(R.string.err_msg_phone), fieldError(R.id.input_layout_mobile_no));
        type(R.id.mobileNoEditText, "9876543210");
        // This mobile belongs to user 1001, so the server refuses it with a snackbar.
        click(R.id.btn_verify_via_otp);
        waitForSnackbar("This mobile number is already registered with another account");

        type(R.id.mobileNoEditText, "9000055555");
        click(R.id.btn_verify_via_otp);
        waitUntil("code sent", () -> view(R.id.otpLayout).getVisibility() == View.VISIBLE);
        click(R.id.otp_confirmation_btn);
        // An empty code is refused locally, on the OTP layout.
        assertEquals(str(R.string.err_msg_code), fieldError(R.id.input_layout_otp));
        type(R.id.otpEditText, "000000".equals(server.otps.get("9000055555")) ? "111111" : "000000");
        click(R.id.otp_confirmation_btn);
        waitForSnackbar("The OTP is incorrect");
        // None of the failures may change the number stored on the server.
        assertEquals("9123456780", server.users.get("1002").get("mobile_number").getAsString());
    }

    // ---- verify / change e-mail (profile) ----

    @Test
    public void verifiesANewEmailWithTheCodeSentToIt() {
        launchLoggedIn("1002");
        waitForShown(DashboardFragment.class);
        open(new EmailConfirmationFragment());
        click(R.id.btn_send);
        // This screen sets its error on the EditText itself, not on a TextInputLayout.
        assertEquals("Please enter valid email id", ((TextView) view(R.id.emailEditText)).getError().toString());
        type(R.id.emailEditText, "asha@example.com");
        click(R.id.btn_send);
        // A taken e-mail is reported in an alert dialog on this screen, not in a snackbar.
        waitUntil("taken e-mail", () -> "This e-mail id is already registered with another account".equals(alertMessage()));
        // The dialog is dismissed so that later alertMessage calls do not see it.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(R.id.emailEditText, "ravi.k@example.com");
        click(R.id.btn_send);
        // Both conditions must hold: the server must have issued the code, and the code layout
        // must be shown.
        waitUntil("code sent", () -> server.otps.containsKey("ravi.k@example.com") && view(R.id.otpAndMissedCallLayout).getVisibility() == View.VISIBLE);
        type(R.id.otpEditText, "000000".equals(server.otps.get("ravi.k@example.com")) ? "111111" : "000000");
        click(R.id.otp_confirmation_btn);
        waitForSnackbar("The OTP is incorrect");
        type(R.id.otpEditText, server.otps.get("ravi.k@example.com"));
        click(R.id.otp_confirmation_btn);
        waitForShown(DashboardFragment.class);
        assertEquals(str(R.string.verify_success_msg), ShadowToast.getTextOfLatestToast());
        // Both the address and the e_verify flag change only after the right code is entered.
        assertEquals("ravi.k@example.com", server.users.get("1002").get("email").getAsString());
        assertEquals("1", server.users.get("1002").get("e_verify").getAsString());
    }

    // ---- change password (Settings) ----

    @Test
    public void changesPasswordFromSettings() {
        openSettings("1001");
        click(R.id.cv_change_pwd);
        waitForShown(ChangePasswordFragment.class);
        type(R.id.oldPasswordEditText, "secret12");
        type(R.id.newPasswordEditText, "better99");
        type(R.id.changeConfirmEditText, "better99");
        click(R.id.btn_change_password);
        // The success toast follows the server's reply, so this step waits instead of asserting at
        // once.
        waitForToast("Your password has been changed");
        assertEquals("better99", server.users.get("1001").get("password").getAsString());
    }

    @Test
    public void changePasswordRefusesEmptyShortSameUnmatchedAndWrongOldPassword() {
        openSettings("1001");
        click(R.id.cv_change_pwd);
        waitForShown(ChangePasswordFragment.class);
        click(R.id.btn_change_password);
        // The checks below run in order (empty, too short, same as old, unmatched confirmation),
        // each refused locally with its own resource message.
        assertEquals(str(R.string.err_msg_password), ShadowToast.getTextOfLatestToast());
        type(R.id.oldPasswordEditText, "secret12");
        type(R.id.newPasswordEditText, "abc");
        click(R.id.btn_change_password);
        assertEquals(str(R.string.err_msg_password_length), ShadowToast.getTextOfLatestToast());
        type(R.id.newPasswordEditText, "secret12");
        click(R.id.btn_change_password);
        assertEquals(str(R.string.err_msg_old_match_new), ShadowToast.getTextOfLatestToast());
        type(R.id.newPasswordEditText, "better99");
        // A confirmation that differs only in letter case is refused, so the comparison is
        // case-sensitive.
        type(R.id.changeConfirmEditText, "BETTER99");
        click(R.id.btn_change_password);
        assertEquals(str(R.string.err_msg_confirm_no_match), ShadowToast.getTextOfLatestToast());
        type(R.id.changeConfirmEditText, "better98");
        click(R.id.btn_change_password);
        assertEquals(str(R.string.err_msg_confirm_no_match), ShadowToast.getTextOfLatestToast());
        // With every local check passing, the request reaches the server, which rejects the wrong
        // old password.
        type(R.id.oldPasswordEditText, "secret13");
        type(R.id.changeConfirmEditText, "better99");
        click(R.id.btn_change_password);
        waitForSnackbar("The old password is incorrect");
        // The stored password is unchanged after every refusal.
        assertEquals("secret12", server.users.get("1001").get("password").getAsString());
    }

    // ---- activation code ----

    @Test
    public void activationCodeUnlocksItsPackageOnce() {
        // a user who has logged in but not activated starts on the activation-code screen
        launchLoggedIn("1002", false);
        waitForShown(ThirdPartyActivationFragment.class);
        // Waits until the app's last-login request has reached the server before it interacts with
        // the screen.
        waitUntil("last login update", () -> server.requests.stream().anyMatch(r -> r.path.endsWith("update-user-last-login")));
        click(R.id.btn_activate);
        // An empty code is refused locally, on the TextInputLayout.
        assertEquals("Please enter code", fieldError(R.id.il_activation_code));
        type(R.id.etActivationCode, "NOPE-0000");
        click(R.id.btn_activate);
        waitUntil("bad code", () -> "This activation code is not valid".equals(alertMessage()));
        // Dismissed so that the next alertMessage poll does not read this stale dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(R.id.etActivationCode, "NEET-7Q2K9");
        click(R.id.btn_activate);
        waitForShown(MyPackagePagerFragment.class);
        assertEquals("NEET Test Series has been activated", ShadowToast.getTextOfLatestToast());
        // The server records the package the code unlocked in user 1002's login state.
        assertEquals("P12", server.stateOf("login", "1002").getAsJsonArray("activated_packages").get(0).getAsString());
        // My Package(s) lists the package gained by the code, with its tests.
        assertEquals(java.util.List.of("NEET Test Series"), packageTabs());
        // The unlocked package lists its tests under its own tab.
        assertEquals(java.util.List.of("NEET Practice Test 1"), testsOfPackage("NEET Test Series"));

        // Opens the activation screen again to enter the same code a second time.
        open(new ThirdPartyActivationFragment());
        type(R.id.etActivationCode, "NEET-7Q2K9");
        click(R.id.btn_activate);
        // A code that has been used once is refused when it is entered again.
        waitUntil("used code", () -> "This activation code has already been used".equals(alertMessage()));
    }

    // ---- logout and session expiry ----

    @Test
    public void logoutFromSettingsEndsTheSessionOnTheLoginScreen() {
        openSettings("1001");
        click(R.id.cv_logout);
        waitForShown(LoginFragment.class);
        assertNull(OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_AUTHTOKEN));
        // Logout clears the back stack, so back cannot return to logged-in screens.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void staleTokenShowsSessionExpiredThenTheLoginScreen() {
        launchLoggedIn("1001");
        waitForShown(DashboardFragment.class);
        // Clearing the server's token map makes the app's stored token unknown, so its next
        // request fails.
        server.tokens.clear();
        // Moving to the dashboard makes a request, and that request meets the now-unknown token.
        menu(R.id.menu_item_dashboard);
        waitUntil("session expired dialog", () -> str(R.string.failure_logged_out_msg).equals(alertMessage()));
        // Confirming the dialog is what leads on to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForShown(LoginFragment.class);
        // The stale token is removed from preferences as well.
        assertNull(OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_AUTHTOKEN));
    }
}
