/*
 * Drives the student profile screen from the overflow menu and checks what it loads, refuses,
 * saves and fills in from a picked place. Each test launches a logged-in session and calls
 * openProfile. It then reaches single inputs with field(), which indexes the child views of a
 * section container by the position constants above; if the screen adds or reorders rows, those
 * constants must change. Every action is followed by settle(), so toasts, fragment swaps and
 * server replies land before the next assertion. Saved values are checked both on the screen and
 * in the fake server's stored profile.
 */
package series.test.online.com.onlinetestseries.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.StudentProfileFragment;
import series.test.online.com.onlinetestseries.signup.EmailConfirmationFragment;
import series.test.online.com.onlinetestseries.signup.MobileConfirmationFragment;
import com.google.android.libraries.places.compat.ui.PlacePickerActivity;

/** The profile, opened from the overflow menu. */
public class ProfileTest extends AppTest {
    // Children of the "Communication Details" section (label, value pairs in the order the screen adds them).
    private static final int MOBILE_EDIT = 1, ADDRESS1 = 9, PLACE_SEARCH = 12, CITY = 14, DISTRICT = 16, PINCODE = 18, COUNTRY = 20, STATE = 22;
    // Children of the "Personal Information" section.
    private static final int FIRST_NAME = 1;
    // Children of the "Education Information" section.
    private static final int EDUCATION = 5, SESSION = 9;

    /**
     * Advances the main looper clock by 500 ms rather than only draining it, so work the screen
     * posts with a delay inside that window also runs; anything slower needs waitUntil.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Acts as a tap on the toolbar menu item of whatever fragment is showing, so the cast needs
     * the current screen to be a BaseMaterialFragment.
     */
    private void menu(int itemId) {
        ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar().getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    private void openProfile() {
        menu(R.id.menu_item_profile);
        // The fragment type alone is not enough: the personal section gains its rows later, and
        // field() would index an empty container without the child-count check.
        waitUntil("the profile", () -> shown() instanceof StudentProfileFragment && section(R.id.personalValueLL).getChildCount() > 0);
    }

    private ViewGroup section(int id) {
        // Looks the container up in the currently shown fragment on every call, so after
        // navigation it finds the new screen's view.
        return shown().requireView().findViewById(id);
    }

    private View field(int sectionId, int index) {
        // An index past the last child returns null, which surfaces as a NullPointerException at
        // the caller's cast.
        return section(sectionId).getChildAt(index);
    }

    private void save() {
        // The bottom button bar is the save control; when a local check fails, nothing is sent,
        // which the second test counts on.
        shown().requireView().findViewById(R.id.bottomBtnLL).performClick();
        settle();
    }

    @Test
    public void editedNameIsSavedAndShownAfterReload() {
        launchLoggedIn("1001");
        openProfile();
        assertEquals("Asha", ((EditText) field(R.id.personalValueLL, FIRST_NAME)).getText().toString());
        // Her saved class and session show as saved.
        assertEquals("Class XII", ((Spinner) field(R.id.educationValueLL, EDUCATION)).getSelectedItem().toString());
        assertEquals("2026-27", ((Spinner) field(R.id.educationValueLL, SESSION)).getSelectedItem().toString());

        // A save the server refuses leaves the profile savable once corrected.
        ((EditText) field(R.id.basicBottomValueLL, ADDRESS1)).setText("   ");
        // Whitespace is sent on to the server, while an empty field is refused locally with a
        // different message in the next test.
        save();
        // The refusal arrives as a toast after the server replies, so this polls rather than
        // asserting straight after save().
        waitUntil("the refusal", () -> "Address Line 1 is required".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) field(R.id.basicBottomValueLL, ADDRESS1)).setText("12 Station Road");
        ((EditText) field(R.id.personalValueLL, FIRST_NAME)).setText("Anjali");
        save();
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Anjali", server.stateOf("profile", "1001").getAsJsonObject("fields").get("real_fname").getAsString());
        // Saving the profile keeps the session she had.
        assertEquals("2026-27", server.stateOf("profile", "1001").getAsJsonObject("fields").get("attempting_session").getAsString());
        // The spinner showed one label but the stored education value is a different string, so
        // this checks the stored form.
        assertEquals("XII Undergoing", server.stateOf("profile", "1001").getAsJsonObject("fields").get("education").getAsString());

        // Opening the screen a second time and seeing the new name shows the save is read back,
        // not just that the edited field kept its text.
        openProfile();
        assertEquals("Anjali", ((EditText) field(R.id.personalValueLL, FIRST_NAME)).getText().toString());
    }

    @Test
    public void emptyOrWrongFieldsAreRefusedWithTheirMessage() {
        launchLoggedIn("1001");
        openProfile();
        // Taking the request count before any edits lets the last assertion prove that none of the
        // three refusals reached the server.
        int before = server.requests.size();

        ((EditText) field(R.id.personalValueLL, FIRST_NAME)).setText("");
        save();
        assertEquals("Please fill your first name", ShadowToast.getTextOfLatestToast());
        // After a refusal the personal section stays visible, leaving the user on the form.
        assertEquals(View.VISIBLE, section(R.id.personalValueLL).getVisibility());

        ((EditText) field(R.id.personalValueLL, FIRST_NAME)).setText("Asha");
        ((EditText) field(R.id.basicBottomValueLL, ADDRESS1)).setText("");
        save();
        assertEquals("Please fill address line 1", ShadowToast.getTextOfLatestToast());

        ((EditText) field(R.id.basicBottomValueLL, ADDRESS1)).setText("12 Station Road");
        ((EditText) field(R.id.basicBottomValueLL, PINCODE)).setText("3240");
        save();
        assertEquals("Please fill valid 6 -digit Pincode", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing is sent", before, server.requests.size());
    }

    @Test
    public void pickedPlaceFillsTheAddressFields() {
        // The coordinates here match the latitude,longitude text typed into the picker below.
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(18.52);
        address.setLongitude(73.85);
        address.setLocality("Pune");
        address.setSubAdminArea("Pune District");
        address.setPostalCode("411001");
        address.setAdminArea("Maharashtra");
        address.setCountryName("India");

        launchLoggedIn("1001");
        openProfile();
        // The screen's own geocoder answers with this address.
        Geocoder geocoder = ReflectionHelpers.getField(shown(), "mGeocoder");
        ((ShadowGeocoder) Shadow.extract(geocoder)).setFromLocation(Collections.singletonList(address));
        shown().requireView().findViewById(R.id.basicBottomInfoRL).performClick();
        settle();
        field(R.id.basicBottomValueLL, PLACE_SEARCH).performClick();
        // Captures the intent the screen started for a result, so the same intent can launch a
        // real picker and then carry its result back.
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;

        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pickerIntent).setup().get();
        // The picker's form is the first child of its content view: the text box at 0 and the
        // confirm button at 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("18.52,73.85");
        ((Button) form.getChildAt(1)).performClick();
        // Hands the picker's result code and data to the test activity as if the picker had
        // finished; the screen then resolves the point through the stubbed geocoder.
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        // Each part of the address goes to its own row: locality to city, sub-admin area to
        // district, postal code to pincode, while country and admin area select spinner entries.
        assertEquals("Pune", ((TextView) field(R.id.basicBottomValueLL, CITY)).getText().toString());
        assertEquals("Pune District", ((TextView) field(R.id.basicBottomValueLL, DISTRICT)).getText().toString());
        assertEquals("411001", ((TextView) field(R.id.basicBottomValueLL, PINCODE)).getText().toString());
        assertEquals("India", ((Spinner) field(R.id.basicBottomValueLL, COUNTRY)).getSelectedItem().toString());
        assertEquals("Maharashtra", ((Spinner) field(R.id.basicBottomValueLL, STATE)).getSelectedItem().toString());
    }

    @Test
    public void emailAndMobileEditLinksOpenTheirScreens() {
        launchLoggedIn("1001");
        openProfile();
        ((ViewGroup) field(R.id.basicValueLL, 3)).findViewById(R.id.edit_btn).performClick();
        settle();
        assertTrue(shown() instanceof EmailConfirmationFragment);

        activity.onBackPressed();
        settle();
        // The same readiness check as openProfile, since coming back fills the personal section
        // again before fields can be used.
        waitUntil("the profile again", () -> shown() instanceof StudentProfileFragment && section(R.id.personalValueLL).getChildCount() > 0);
        ((ViewGroup) field(R.id.basicBottomValueLL, MOBILE_EDIT)).findViewById(R.id.edit_btn).performClick();
        settle();
        assertTrue(shown() instanceof MobileConfirmationFragment);

        // a device whose country is not in the list leaves the country on "Select"
        View mobile = shown().requireView();
        ((Spinner) mobile.findViewById(R.id.spn_country)).setSelection(0);
        settle();
        ((EditText) mobile.findViewById(R.id.mobileNoEditText)).setText("9876543210");
        mobile.findViewById(R.id.btn_verify_via_otp).performClick();
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
    }
}
