/*
 * Drives the dashboard's linking flows under Robolectric. Each test opens the dashboard logged in,
 * taps a tile or entry, fills fields and clicks through to the OTP screens, then checks both what
 * is on screen (toasts, dialogs, snackbars, field errors) and what the inherited server state
 * recorded. The helpers at the bottom share one pattern: view looks ids up in whichever fragment
 * is shown at that moment, and every click is followed by settle so posted work runs before the
 * next lookup. Screens that load from the server are awaited with waitUntil rather than asserted
 * at once. A wrong OTP is always tried before the real one from server.otps.
 */
package series.test.online.com.onlinetestseries.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.ClassroomActivationFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.MyPackagePagerFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.SettingFragment;
import series.test.online.com.onlinetestseries.TallentexActivationFragment;
import series.test.online.com.onlinetestseries.ccpflow.CCPChooseMobileFragment;
import series.test.online.com.onlinetestseries.ccpflow.CCPFormFragment;
import series.test.online.com.onlinetestseries.ccpflow.CCPOtpFragment;
import series.test.online.com.onlinetestseries.classroomtallentex.MobileVerificationTallentexClassroomFragment;
import series.test.online.com.onlinetestseries.classroomtallentex.OtpVerifyTallentexClassroomFragment;
import series.test.online.com.onlinetestseries.digitalclass.DigitalClassFragment;
import series.test.online.com.onlinetestseries.signup.MobileConfirmationFragment;
import series.test.online.com.onlinetestseries.signup.SignUpFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/** Linking classroom, Tallentex, CCP and digital-class accounts from the dashboard. */
public class LinkingTest extends AppTest {

    @Test
    public void classroomStudentIsLinkedWithTheRightCodeOnly() {
        // Position 13 of the dashboard list is the classroom tile here, and 14 is the Tallentex
        // tile below, as the fragment asserted next shows.
        openTile(13);
        assertTrue(shown() instanceof ClassroomActivationFragment);
        click(R.id.btn_update_details);
        // Submitting with nothing filled in shows that the date of birth is checked first: the
        // form-number toast only appears once a date is picked.
        assertEquals("Please select your date of birth", ShadowToast.getTextOfLatestToast());

        // Months count from 0, so this picks 15 August 2007.
        pickDate(R.id.dob_view, 2007, 7, 15);
        click(R.id.btn_update_details);
        assertEquals("Please enter application form no.", ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.application_form)).setText("CR1001");
        click(R.id.btn_update_details);
        waitUntil("mobile verification", () -> shown() instanceof MobileConfirmationFragment);

        // The server holds the registered mobile, so it is passed here and the helper reads that
        // number's OTP back from server.otps.
        verifyMobile("9811122233", "classroom:CR1001");
    }

    @Test
    public void tallentexStudentIsLinkedWithTheRightCodeOnly() {
        openTile(14);
        assertTrue(shown() instanceof TallentexActivationFragment);
        pickDate(R.id.dob_view, 2008, 1, 3);
        ((EditText) view(R.id.application_form)).setText("TX5001");
        click(R.id.btn_update_details);
        // The date picked is 3 February 2008, which the server refuses for this form number. Only
        // 2 February, picked below, is accepted, so a right form number with a wrong date links
        // nothing.
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().startsWith("No TALLENTEX student found"));
        // Dismissing the refusal lets the date picker open cleanly on the next attempt, and a
        // later getLatestAlertDialog check cannot match it as the link confirmation.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        pickDate(R.id.dob_view, 2008, 1, 2);
        click(R.id.btn_update_details);
        waitUntil("mobile verification", () -> shown() instanceof MobileConfirmationFragment);
        verifyMobile("9822233344", "tallentex:TX5001");
    }

    /** A second mobile is asked for, both get an OTP, and both OTPs log the student in. */
    @Test
    public void tallentexStudentVerifiesTwoMobilesAndIsLoggedIn() {
        openTile(14);
        pickDate(R.id.dob_view, 2008, 2, 3);
        ((EditText) view(R.id.application_form)).setText("TX5002");
        click(R.id.btn_update_details);
        waitUntil("second mobile", () -> shown() instanceof MobileVerificationTallentexClassroomFragment);
        assertEquals("XXXXXX3355", ((EditText) view(R.id.et_mobile_number1)).getText().toString());
        click(R.id.tv_send_sms);
        // With the second field empty, Send SMS stops at a toast and the fragment does not change.
        assertEquals("Please enter mobile", ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.et_mobile_number2)).setText("9822299999");
        click(R.id.tv_send_sms);
        // The getView check comes first, so the view lookups after the wait cannot run on a
        // fragment that has no view yet.
        waitUntil("the OTPs", () -> shown() instanceof OtpVerifyTallentexClassroomFragment && shown().getView() != null);

        ((EditText) view(R.id.et_otp1)).setText(server.otps.get("9822233355"));
        ((EditText) view(R.id.et_otp2)).setText("000000".equals(server.otps.get("9822299999")) ? "111111" : "000000");
        click(R.id.tv_otp_verify_login);
        // The refusal is shown against the second mobile's own error label, and the first OTP
        // stays accepted.
        waitUntil("the refusal", () -> "Invalid OTP".equals(((TextView) view(R.id.tv_mob2_error)).getText().toString()));
        ((EditText) view(R.id.et_otp2)).setText(server.otps.get("9822299999"));
        click(R.id.tv_otp_verify_login);
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment);
        // The logged-in username is the user id, and the account's mobile is the first, registered
        // number, not the added one.
        assertEquals("9822233355", server.users.get(OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME))
                .get("mobile_number").getAsString());
    }

    /** For a student with one mobile: the OTP goes to it at once, typed in by hand. */
    @Test
    public void tallentexStudentWithOneMobileGoesStraightToItsOtp() {
        openTile(14);
        pickDate(R.id.dob_view, 2008, 3, 4);
        ((EditText) view(R.id.application_form)).setText("TX5003");
        click(R.id.btn_update_details);
        waitUntil("the OTP", () -> shown() instanceof OtpVerifyTallentexClassroomFragment && shown().getView() != null);
        // With one mobile, the masked number appears in the heading straight away and no
        // second-number screen comes first.
        assertEquals("Enter the OTP sent to XXXXXX3366", ((TextView) view(R.id.tv_mob1_num_heading)).getText().toString());
        // A dialog over the OTP screen offers to enter the code by hand. Clicking that action is
        // what unlocks the typed OTP.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_enter_manaully).performClick();
        ((EditText) view(R.id.et_otp1)).setText(server.otps.get("9822233366"));
        click(R.id.tv_otp_verify_login);
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment);
    }

    /**
     * For a classroom student with no online account: the verified mobile leads to the
     * older sign-up form, which checks its fields, creates the account and links the student; the
     * new account then logs in.
     */
    @Test
    public void classroomStudentWithoutAnAccountSignsUpOnTheFormThenLogsIn() {
        openTile(13);
        pickDate(R.id.dob_view, 2007, 11, 12);
        ((EditText) view(R.id.application_form)).setText("CR1003");
        click(R.id.btn_update_details);
        waitUntil("mobile verification", () -> shown() instanceof MobileConfirmationFragment);
        // The names come prefilled from the student record on the server, and nothing is linked
        // until the form is submitted.
        verifyToTheForm("9811122255", "classroom:CR1003", "Priya", "Nair");

        ((EditText) view(R.id.emailEditText)).setText("priya.nair@example.com");
        click(R.id.btn_signup);
        // With an e-mail id but no password, the password layout gets the error text from
        // resources, not a toast.
        assertEquals(context().getString(R.string.err_msg_password), fieldError(R.id.input_layout_password));
        ((EditText) view(R.id.passwordEditText)).setText("fresh123");
        ((EditText) view(R.id.confirmpasswordEditText)).setText("fresh124");
        click(R.id.btn_signup);
        // Passwords that differ by one character are caught on the confirm field before any server
        // call.
        assertEquals(context().getString(R.string.err_msg_confirm_no_match), fieldError(R.id.input_layout_confirm_password));
        ((EditText) view(R.id.confirmpasswordEditText)).setText("fresh123");
        ((EditText) view(R.id.emailEditText)).setText("asha@example.com");
        click(R.id.btn_signup);
        // This e-mail id already belongs to an account, so the refusal comes from the server. The
        // check after it proves that a refused sign-up leaves the student unlinked.
        waitUntil("the refusal", () -> textShown("This e-mail id is already registered"));
        assertFalse(server.stateOf("profile-links", "classroom:CR1003").has("user_id"));

        // The returned id is kept so the login after logout can be matched to this new account.
        String userId = submitForm("priya.nair@example.com", "9811122255", "classroom:CR1003", "Priya Nair");
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment && shown().getView() != null);
        ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar().getMenu().performIdentifierAction(R.id.menu_item_setting, 0);
        settle();
        waitUntil("the settings", () -> shown() instanceof SettingFragment && shown().getView() != null);
        click(R.id.cv_logout);
        // Logging in with the new e-mail id and password must give back the same user id that the
        // sign-up created.
        logInAgain("priya.nair@example.com", "fresh123");
        assertEquals(userId, OnlineTestPreferences.getString(context(), OnlineTestPreferences.KEY_USERNAME));
    }

    /** For a Tallentex student with no online account: the same, through the Tallentex form. */
    @Test
    public void tallentexStudentWithoutAnAccountSignsUpOnTheForm() {
        openTile(14);
        pickDate(R.id.dob_view, 2008, 4, 5);
        ((EditText) view(R.id.application_form)).setText("TX5004");
        click(R.id.btn_update_details);
        waitUntil("mobile verification", () -> shown() instanceof MobileConfirmationFragment);
        verifyToTheForm("9822233377", "tallentex:TX5004", "Aman", "Gupta");
        ((EditText) view(R.id.passwordEditText)).setText("fresh123");
        ((EditText) view(R.id.confirmpasswordEditText)).setText("fresh123");
        submitForm("aman.gupta@example.com", "9822233377", "tallentex:TX5004", "Aman Gupta");
    }

    /** Verifies the registered mobile: the sign-up form opens with the student's name filled in, nothing linked yet. */
    private void verifyToTheForm(String registeredMobile, String link, String firstName, String lastName) {
        click(R.id.btn_verify_via_otp);
        // Both halves are needed: the server must have issued the code and the screen must have
        // revealed the OTP field, or setText would target a hidden view.
        waitUntil("the code", () -> server.otps.containsKey(registeredMobile) && view(R.id.otpLayout).getVisibility() == View.VISIBLE);
        ((EditText) view(R.id.otpEditText)).setText(server.otps.get(registeredMobile));
        click(R.id.otp_confirmation_btn);
        waitUntil("the sign-up form", () -> shown() instanceof SignUpFragment && shown().getView() != null);
        // The toast shows that a verified mobile with no account leads to sign-up rather than to
        // the link confirmation that verifyMobile expects.
        assertEquals("Your mobile number is verified. Fill in the form to create your account", ShadowToast.getTextOfLatestToast());
        assertEquals(firstName, ((EditText) view(R.id.firstNameEditText)).getText().toString());
        assertEquals(lastName, ((EditText) view(R.id.lastNameEditText)).getText().toString());
        // Verifying the mobile alone must not create the link; only submitForm does.
        assertFalse(server.stateOf("profile-links", link).has("user_id"));
    }

    /** Submits the form (password typed) with this e-mail id: the account has the registered mobile and the student is linked to it. Gives its id. */
    private String submitForm(String email, String registeredMobile, String link, String name) {
        ((EditText) view(R.id.emailEditText)).setText(email);
        click(R.id.btn_signup);
        // The dialog must be showing, not merely the latest one created, because earlier alerts in
        // the same test stay reachable through getLatestAlertDialog.
        waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && dialogMessage().startsWith("Your account has been created"));
        com.google.gson.JsonObject account = server.findUser(email);
        assertEquals(registeredMobile, account.get("mobile_number").getAsString());
        assertEquals(name, account.get("name").getAsString());
        // The link record on the server points at the user id of the account just created.
        assertEquals(account.get("user_id").getAsString(), server.stateOf("profile-links", link).get("user_id").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Pressing OK must leave the sign-up form; the test does not fix which screen comes next.
        assertFalse(shown() instanceof SignUpFragment);
        return account.get("user_id").getAsString();
    }

    /**
     * Gives null when the layout has no error set, so a test can tell no error from an empty one.
     */
    private String fieldError(int layoutId) {
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) view(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** Sends the code, is refused a wrong one, then links with the right one. */
    private void verifyMobile(String registeredMobile, String link) {
        // Wrong code first, then the right one. The link record is checked after each step, so a
        // refused OTP cannot leave a partial link.
        click(R.id.btn_verify_via_otp);
        waitUntil("the code", () -> server.otps.containsKey(registeredMobile) && view(R.id.otpLayout).getVisibility() == View.VISIBLE);
        ((EditText) view(R.id.otpEditText)).setText("000000");
        click(R.id.otp_confirmation_btn);
        waitUntil("the refusal", () -> textShown("Invalid verification code"));
        assertFalse(server.stateOf("profile-links", link).has("user_id"));

        ((EditText) view(R.id.otpEditText)).setText(server.otps.get(registeredMobile));
        click(R.id.otp_confirmation_btn);
        // Only the message ending is matched, so one check covers both the classroom and the
        // Tallentex wording.
        waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().endsWith("account is linked"));
        // 1001 is the user the dashboard was launched with in openDashboard, so the student is
        // linked to the account already logged in.
        assertEquals("1001", server.stateOf("profile-links", link).get("user_id").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Like submitForm, this only checks that the confirmation screen has gone.
        assertFalse(shown() instanceof MobileConfirmationFragment);
    }

    @Test
    public void classroomProgrammeIsEnrolledWithTheRightOtpOnly() {
        JsonArray pending = new JsonArray();
        pending.add(new JsonPrimitive("ccp"));
        // The pending list is set before openDashboard, so the dashboard loads with the CCP entry
        // awaiting enrolment.
        server.stateOf("dashboard", "1001").add("pending", pending);
        openDashboard();
        click(R.id.rl_ccp);
        // Tapping the CCP entry opens a yes/no prompt as a plain Dialog. Only the yes button leads
        // to the form.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.cv_yes).performClick();
        settle();
        assertTrue(shown() instanceof CCPFormFragment);

        pickDate(R.id.tv_dob, 2007, 9, 10);
        ((EditText) view(R.id.et_form_no)).setText("CCP7001");
        click(R.id.cv_next);
        waitUntil("the mobile numbers", () -> shown() instanceof CCPChooseMobileFragment);
        // Next with no number chosen stays on the list and shows a toast.
        click(R.id.cv_next);
        assertEquals("Please select phone number", ShadowToast.getTextOfLatestToast());
        firstItem(R.id.rec_mobile_numbers).findViewById(R.id.rb_item).performClick();
        click(R.id.cv_next);
        waitUntil("the OTP screen", () -> shown() instanceof CCPOtpFragment);

        // Once the resend wait is over, the code by a voice call goes to the chosen number, not to the account's own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The idle before this ran the resend countdown in virtual time, so the voice-call option
        // is active when clicked.
        click(R.id.cv_otp_call);
        waitUntil("the call", () -> server.stateOf("login", "otp-sent-at").has("9833344455"));
        // The server's otp-sent-at record has no entry for the account's own mobile, so only the
        // chosen number got a code.
        assertFalse(server.stateOf("login", "otp-sent-at").has(server.users.get("1001").get("mobile_number").getAsString()));

        ((EditText) view(R.id.et_otp)).setText("000000");
        click(R.id.cv_verify);
        waitUntil("the refusal", () -> textShown("Invalid OTP"));
        // A wrong code keeps the OTP screen showing, so a retry is possible.
        assertTrue(shown() instanceof CCPOtpFragment);
        ((EditText) view(R.id.et_otp)).setText(server.otps.get("9833344455"));
        click(R.id.cv_verify);
        waitUntil("the package", () -> shown() instanceof MyPackagePagerFragment);
        // The CCP package has an id of its own (501 is a drill package), listed with its tests.
        assertEquals("701", server.stateOf("profile-links", "ccp:CCP7001").get("package_id").getAsString());
        // The package's test list holds exactly this one test.
        assertEquals(java.util.List.of("Classroom Test 1"), testsOfPackage("Classroom Test Series"));
    }

    @Test
    public void digitalClassesLinkAFormNumberThenShowTheClasses() {
        openDashboard();
        View single = view(R.id.rl_digital_class_single);
        // The dashboard shows either a single digital-class tile or a button, and the test clicks
        // whichever one is visible.
        click(single.getVisibility() == View.VISIBLE ? R.id.rl_digital_class_single : R.id.rl_digital_btn);
        waitUntil("digital classes", () -> shown() instanceof DigitalClassFragment && view(R.id.ll_link).getVisibility() == View.VISIBLE);

        ((EditText) view(R.id.et_form_no)).setText("DC9999");
        click(R.id.btn_next);
        // An unknown form number is refused by the server before any mobile list appears.
        waitUntil("the refusal", () -> textShown("Form number not found"));
        // Snackbars queue: the next refusal shows once this one has timed out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) view(R.id.et_form_no)).setText("DC3001");
        // DC3001 is known, so its numbers are listed. Below, the first number is chosen and its
        // OTP is read from server.otps.
        click(R.id.btn_next);
        waitUntil("the mobile numbers", () -> view(R.id.rec_mobile_numbers).getVisibility() == View.VISIBLE);
        firstItem(R.id.rec_mobile_numbers).findViewById(R.id.rb_item).performClick();
        click(R.id.btn_next);
        waitUntil("the OTP step", () -> view(R.id.ll_otp).getVisibility() == View.VISIBLE);

        ((EditText) view(R.id.et_otp)).setText("000000");
        // The same Next button drives every step of the digital-class flow; which step runs
        // depends on which section is visible.
        click(R.id.btn_next);
        waitUntil("the refusal", () -> textShown("Invalid OTP"));
        ((EditText) view(R.id.et_otp)).setText(server.otps.get("9844455566"));
        click(R.id.btn_next);
        waitUntil("the classes", () -> view(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("Guidelines", ((TextView) view(R.id.tv_guideline_title)).getText().toString());
        // A good OTP stores the form number on user 1001's profile and reveals the classes.
        assertEquals("DC3001", server.stateOf("profile", "1001").get("digital_form_no").getAsString());
    }

    // ---- steps ----

    private void settle() {
        // Runs main-looper tasks due within 700 ms of virtual time, so animations, posted fragment
        // transactions and short delays finish before the next lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private View view(int id) {
        // requireView throws when the shown fragment has no view, which is why waits check
        // getView() before calling this.
        return shown().requireView().findViewById(id);
    }

    private void click(int id) {
        // Every click settles afterwards, so the result of the click is on screen before the
        // caller asserts.
        view(id).performClick();
        settle();
    }

    private void openDashboard() {
        // The fragment shown is checked before the adapter, so view is only called on the
        // dashboard and only once it has a view.
        launchLoggedIn("1001");
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment && shown().getView() != null
                && ((RecyclerView) view(R.id.rv_dashboard)).getAdapter() != null);
        settle();
    }

    private void openTile(int position) {
        openDashboard();
        // The row returned here is not used. The call is made for its layout pass, without which
        // findViewHolderForAdapterPosition below finds no bound row.
        firstItem(R.id.rv_dashboard);
        ((RecyclerView) view(R.id.rv_dashboard)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.cv_dashboard_item).performClick();
        settle();
    }

    /** Lays the list out and gives its first row. */
    private View firstItem(int listId) {
        RecyclerView list = (RecyclerView) view(listId);
        // Robolectric does no layout of its own here, so the list is measured and laid out by hand
        // at a fixed 1080 by 4000 pixels, which binds rows from the top of the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Gives the row at adapter position 0, which is bound once the layout above has run.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Opens the screen's date picker from the given view and picks the date (month from 0). */
    private void pickDate(int viewId, int year, int month, int day) {
        click(viewId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker directly. The positive button then passes that date to the
        // screen's listener, as a user's pick would.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into the text null, so startsWith and endsWith
        // checks fail instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** True when a view on screen (a snackbar, a label) shows the text. */
    private boolean textShown(String text) {
        // Searches from the window's decor view, so text in a snackbar counts as well as text
        // inside the shown fragment.
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static boolean findText(View v, String text) {
        // Only exact, whole-text matches count, so a label that merely contains the text is not
        // found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            // Depth-first over the children, returning on the first match. A view that is neither
            // a TextView nor a ViewGroup ends the branch.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
