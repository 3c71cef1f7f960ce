/*
 * Gathers static helpers used across the screens. Apart from the public clickePosHashmap they keep
 * no state, and many read values other screens saved in OnlineTestPreferences, such as the share
 * text, the support number and the user details. Navigation helpers either push a fragment on the
 * back stack or clear the stack and install a single screen. Permission helpers return false after
 * asking and leave the follow-up to the caller's onRequestPermissionsResult. Server dates pass
 * through one parser that tries several patterns. Every analytics method builds a JSON attribute
 * object, most starting with the user id, and hands it to trackEvent.
 */
package series.test.online.com.onlinetestseries.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.gson.Gson;
import com.moe.pushlibrary.MoEHelper;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.TestAnalysisPagerFragment;
import series.test.online.com.onlinetestseries.TestInstructionsFragment;
import series.test.online.com.onlinetestseries.TestPackageObjectItem;
import series.test.online.com.onlinetestseries.loginsignup.LoginFragment;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.model.SectionData;
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.smshandler.SmsListener;
import series.test.online.com.onlinetestseries.smshandler.SmsReceiver;
import series.test.online.com.onlinetestseries.store.EduStoreData;

/**
 * Static helpers shared by the screens: connection checks, navigation, dialogs, text and date
 * formatting, validation, permissions, intents, device details and the analytics events, which all
 * go through MoEngage.
 */
public class CommonUtils {

    /**
     * Request codes answered by the callers' onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 123;
    public static final int REQUEST_CODE_CALENDAR_PERMISSION = 124;
    public static final int REQUEST_CODE_CALL_PERMISSION = 1;

    /**
     * The market: scheme opens the store app directly. The web address below is the fallback when
     * no app handles that scheme, and it is also used in the default share text.
     */
    private static final String PLAY_STORE_MARKET_URL = "market://details?id=";
    private static final String PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Package name used to aim the mail intent at one app before falling back to a chooser.
     */
    private static final String GMAIL_PACKAGE = "com.google.android.gm";

    /**
     * Server dates come as "yyyy-MM-dd HH:mm:ss"; the shorter forms are tried when that fails.
     */
    private static final String[] SERVER_DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * The last clicked test row, keyed "testId_packageId", so a rebuilt test list can highlight it
     * again.
     */
    public static HashMap<String, Integer> clickePosHashmap = new HashMap<>();

    /**
     * Only static members, so instances are never needed.
     */
    private CommonUtils() {
    }

    // ---------------------------------------------------------------- connection

    public static boolean isConnectionAvailable(Context context) {
        // A null context counts as offline, so callers take their no-connection path instead of
        // failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // With no default network this is null, which also reads as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when connected and the downstream bandwidth the system reports is at least minSpeedKbps.
     * When no bandwidth figure is available, any connection counts as fast enough.
     */
    public static boolean isConnectionFast(Context context, int minSpeedKbps) {
        if (!isConnectionAvailable(context)) {
            return false;
        }
        // getActiveNetwork needs API 23, so older devices skip the speed check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities != null) {
                // The figure is the system's estimate for the link; e.g. with minSpeedKbps 1000, a
                // reported 500 gives false.
                return capabilities.getLinkDownstreamBandwidthKbps() >= minSpeedKbps;
            }
        }
        // Below API 23, or with no capabilities for the network, any connection passes.
        return true;
    }

    // ---------------------------------------------------------------- keypad

    /**
     * The view may be null (no focused view), in which case nothing is done.
     */
    public static void hideKeypad(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The window token of any view in the window is enough; flags 0 places no restriction
            // on how the keyboard was opened.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Opens the screen on top of the current one, on the back stack, like
     * BaseMaterialFragment.addToBackStack.
     */
    public static void addFragment(BaseMaterialFragment fragment, FragmentActivity activity) {
        BaseMaterialFragment.addToBackStack(activity, fragment);
    }

    /**
     * Clears the back stack and shows a fresh dashboard in its place; firstTime becomes the
     * dashboard's "first_time" argument.
     */
    public static void backToDashboard(FragmentActivity activity, boolean firstTime) {
        if (activity == null) {
            return;
        }
        DashboardFragment dashboardFragment = new DashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("first_time", firstTime);
        dashboardFragment.setArguments(bundle);
        showAsOnlyScreen(activity, dashboardFragment);
    }

    /**
     * Entry to the dashboard after login or verification. The user's name, email and mobile number
     * are kept until the dashboard reply refreshes them; the user may be null.
     */
    public static void moveToDashboard(FragmentActivity activity, boolean firstTime, User user) {
        if (activity == null) {
            return;
        }
        if (user != null) {
            // Missing first or last names become empty, and trim removes the leftover space, so a
            // user with only a first name is saved without a trailing blank.
            String name = (user.getRealFname() == null ? "" : user.getRealFname()) + " "
                    + (user.getRealLname() == null ? "" : user.getRealLname());
            OnlineTestPreferences.putString(activity, OnlineTestPreferences.KEY_NAME, name.trim());
            // Email and mobile number are saved as given, null included.
            OnlineTestPreferences.putString(activity, OnlineTestPreferences.KEY_EMAIL, user.getEmail());
            OnlineTestPreferences.putString(activity, OnlineTestPreferences.KEY_MOBILE_NUMBER, user.getMobileNumber());
        }
        backToDashboard(activity, firstTime);
    }

    /**
     * Ends the session: every saved preference (token, user, cart) is cleared and the login entry
     * screen replaces the whole back stack.
     */
    public static void TakeUserToLogin(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Preferences are cleared before the login screen is created, so it starts without the old
        // session.
        OnlineTestPreferences.logout(activity);
        showAsOnlyScreen(activity, new LoginFragment());
    }

    private static void showAsOnlyScreen(FragmentActivity activity, BaseMaterialFragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Both public callers check the activity for null before reaching here.
        FragmentTransactionCapture.removeAllFragments(fragmentManager, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, fragment);
    }

    /**
     * Opens the analysis of the test when its analysis button was pressed, or when the choice came
     * from a dialog (any other view id) and the test is complete with no extra attempt offered;
     * otherwise opens its instructions, from where it is taken. testId may differ from the row's
     * own id (a language or state variant).
     */
    public static void moveToNextScreen(TestPackageObjectItem item, String testId, FragmentActivity activity, int viewId) {
        if (item == null || activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("selected_test_name", item.getName());
        bundle.putString("test_id", testId);
        bundle.putString("package_id", item.getPackageId());
        bundle.putString("resume_id", item.getResumeId());
        bundle.putString("package_name", item.getPackageName());
        bundle.putString("type", item.getType());

        // E.g. a dialog button on a test whose status is "Complete" and whose extra attempt is
        // "no" opens the analysis. With extra attempt "yes", or when tv_take_test was pressed, it
        // opens the instructions. A null status never matches, so it also leads to the
        // instructions.
        boolean showAnalysis = viewId == R.id.tv_analysis
                || (viewId != R.id.tv_take_test
                && "complete".equalsIgnoreCase(item.getTestStatus())
                && !"yes".equalsIgnoreCase(item.getShowExtraAttempt()));
        BaseMaterialFragment fragment = showAnalysis ? new TestAnalysisPagerFragment() : new TestInstructionsFragment();
        fragment.setArguments(bundle);
        BaseMaterialFragment.addToBackStack(activity, fragment);
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * Shows the server's message for a non-success reply; with no message the status itself is
     * the text.
     */
    public static void showStatusMessageDialog(String status, String message, Context context, boolean cancelable) {
        // Nothing is shown for a null context or for an activity that is finishing, since the
        // dialog would have no live window to attach to.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        String text = message;
        // Text falls back from message to status to the generic error string; e.g. an empty
        // message with status "failed" shows "failed".
        if (TextUtils.isEmpty(text)) {
            text = status;
        }
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.error_msg);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setCancelable(cancelable);
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * The no-connection alert.
     */
    public static void createErrorMessageAlertDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        AlertDialogHelper.showAlertDialog(activity, activity.getString(R.string.internet_connection_error));
    }

    public static void createErrorMessageAlertDialog(FragmentActivity activity, String message) {
        AlertDialogHelper.showAlertDialog(activity, message);
    }

    /**
     * One radio button per language of the test. Each button carries the language as its tag and
     * the item under R.id.itemObj, and a tap goes to the given listener, which looks the language
     * up in languageMap. Returns the dialog, already shown.
     */
    public static Dialog showMultiLanguageAlert(LayoutInflater inflater, LinkedHashMap<String, String> languageMap,
                                                ArrayList<String> languages, TestPackageObjectItem item,
                                                FragmentActivity activity, View.OnClickListener listener) {
        if (inflater == null) {
            // A null inflater is replaced by one built from the activity.
            inflater = LayoutInflater.from(activity);
        }
        View dialogView = inflater.inflate(R.layout.layout_dialog_wrapper_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back and outside taps do not close it; only the close icon cancels it.
        dialog.setCancelable(false);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(activity.getString(R.string.choose_language));
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.tv_description);
        tvDescription.setText(activity.getString(R.string.languae_info));
        tvDescription.setVisibility(View.VISIBLE);
        // Picking a language starts the test, so there is no OK or Cancel.
        dialogView.findViewById(R.id.ll_cancel_ok).setVisibility(View.INVISIBLE);
        View ivClose = dialogView.findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        RadioGroup rgWrapper = (RadioGroup) dialogView.findViewById(R.id.rg_wrapper);
        // Buttons follow the order of languages, not of the map. A language missing from the map
        // gets no button, so the group can end up empty.
        for (String language : languages) {
            if (!languageMap.containsKey(language)) {
                continue;
            }
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_radio_button_reasons, null);
            radioButton.setText(language);
            radioButton.setTag(language);
            // The item is stored under its own id so it does not overwrite the language held in
            // the plain tag.
            radioButton.setTag(R.id.itemObj, item);
            // Nothing here dismisses the dialog after a pick; that is left to the listener or to
            // the caller holding the returned dialog.
            radioButton.setOnClickListener(listener);
            rgWrapper.addView(radioButton);
        }
        dialog.setView(dialogView);
        dialog.show();
        return dialog;
    }

    // ---------------------------------------------------------------- spans and text

    /**
     * first in firstColor, then second in secondColor.
     */
    public static void setDifferentColoredSizedSpan(Context context, String first, String second, int firstColor,
                                                    int secondColor, TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each part is coloured over its own full length, so the two colours meet exactly at the
        // join.
        builder.append(coloredText(first, firstColor));
        builder.append(coloredText(second, secondColor));
        textView.setText(builder);
    }

    private static SpannableString coloredText(String text, int color) {
        // A null part becomes empty text and drops out of the result.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * first at firstSizePx, then second at secondSizePx (pixel sizes).
     */
    public static void setDifferentSizedSpan(Context context, String first, String second, int firstSizePx,
                                             int secondSizePx, TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sizedText(first, firstSizePx));
        builder.append(sizedText(second, secondSizePx));
        textView.setText(builder);
    }

    private static SpannableString sizedText(String text, int sizePx) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // AbsoluteSizeSpan with one argument takes pixels, not dp, so sizes in dp need converting
        // first, e.g. with dpToPx.
        spannable.setSpan(new AbsoluteSizeSpan(sizePx), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Sets a mandatory field's label: the label followed by a red asterisk.
     */
    public static void setMandateFieldsTextProfilePreText(String label, Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        // A null label still gives " *".
        String text = (label == null ? "" : label) + " *";
        SpannableString spannable = new SpannableString(text);
        // The span covers only the last character: "Name" becomes "Name *", with index 5 to 6
        // coloured.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e62e6c")), text.length() - 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Upper-cases the first character; null and empty are returned as they are.
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Upper-casing follows the device locale, so the same letter can map differently under
        // some locales.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * Wraps an HTML fragment in a page with justified text, for loading into a WebView.
     */
    public static String getFormattedHtmlText(String html) {
        // A null fragment gives an empty page.
        return "<html><body style='text-align:justify'>" + (html == null ? "" : html) + "</body></html>";
    }

    /**
     * The user-facing text for a failed request, matching VolleyResponseErrorHandler's messages.
     */
    public static String getErrorMessage(Context context, VolleyError error) {
        // Timeouts, missing connection, authentication failures and other network errors all show
        // as a connection problem. A null error matches no branch and gets the generic text.
        if (error instanceof TimeoutError || error instanceof NoConnectionError
                || error instanceof AuthFailureError || error instanceof NetworkError) {
            return context.getString(R.string.internet_connection_error);
        } else if (error instanceof ParseError) {
            // A reply that could not be parsed gets its own message.
            return context.getString(R.string.unexpected_error);
        }
        // server errors and anything else
        return context.getString(R.string.error_msg);
    }

    // ---------------------------------------------------------------- validation

    public static boolean isValidEmail(String email) {
        // Emptiness is checked before trimming, so a value of only blanks passes that check but
        // then fails the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Alphabets, space and dot only.
     */
    public static boolean isValidName(String name) {
        // The whole string must match and + needs at least one character, so an empty name, digits
        // or hyphens fail, while initials with dots pass.
        return name != null && name.matches("[a-zA-Z. ]+");
    }

    /**
     * Alphabets, space and hyphen only.
     */
    public static boolean isValidCity(String city) {
        // Hyphenated names pass; digits and dots fail.
        return city != null && city.matches("[a-zA-Z -]+");
    }

    /**
     * Letters, digits, spaces and the usual address punctuation; other symbols are refused.
     */
    public static boolean isValidAddress(String address) {
        // The class also allows newlines, so multi-line addresses pass. The hyphen is escaped so
        // it is literal rather than a range.
        return address != null && address.matches("[a-zA-Z0-9 ,./#()&:;'\\-\\n]+");
    }

    /**
     * Digits only.
     */
    public static boolean isValidNumeric(String value) {
        // There is no sign, point or length limit: "007" passes, while "-7" and an empty string
        // fail.
        return value != null && value.matches("[0-9]+");
    }

    /**
     * Checks a value against the regular expression the server sent for the field; a field with
     * no pattern accepts anything.
     */
    public static boolean isValidData(String pattern, String value) {
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        // The pattern is compiled on every call, and matches needs the whole value to fit; e.g.
        // [0-9]{6} accepts six digits but not six digits with a trailing space. A malformed
        // pattern throws PatternSyntaxException.
        return value != null && Pattern.compile(pattern).matcher(value).matches();
    }

    /**
     * The options of a profile field: its "values" array of {key, value} pairs, in order, as
     * key to display value.
     */
    public static LinkedHashMap<String, String> getDynamicValueArrayList(JSONObject jsonObject) {
        LinkedHashMap<String, String> keysToValues = new LinkedHashMap<>();
        if (jsonObject == null) {
            return keysToValues;
        }
        JSONArray values = jsonObject.optJSONArray("values");
        if (values != null) {
            for (int i = 0; i < values.length(); i++) {
                JSONObject option = values.optJSONObject(i);
                if (option != null) {
                    // A repeated key keeps its first position but takes the later display value. A
                    // missing key or value becomes an empty string.
                    keysToValues.put(option.optString("key"), option.optString("value"));
                }
            }
        }
        return keysToValues;
    }

    // ---------------------------------------------------------------- dates and times

    private static Date parseServerDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        for (String format : SERVER_DATE_FORMATS) {
            try {
                // A new formatter per try keeps shared mutable state out, and the English locale
                // keeps parsing independent of the device language. parse reads from the start and
                // tolerates trailing text, so the longest pattern must come first. A value with
                // only the day part fails the first two patterns and parses with the third, as
                // midnight in the device time zone.
                return new SimpleDateFormat(format, Locale.ENGLISH).parse(date.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /**
     * A server date for display: "dd MMM yyyy" when dateOnly, else "dd MMM yyyy, hh:mm a". Text
     * that is not a date is returned unchanged.
     */
    public static CharSequence parseDate(String date, boolean dateOnly) {
        Date parsed = parseServerDate(date);
        if (parsed == null) {
            // Anything unparsable is shown as it came; null becomes empty.
            return date == null ? "" : date;
        }
        String format = dateOnly ? "dd MMM yyyy" : "dd MMM yyyy, hh:mm a";
        // Output uses the device locale, so month names and the AM/PM marker follow the device
        // language, unlike the English parsing.
        return new SimpleDateFormat(format, Locale.getDefault()).format(parsed);
    }

    /**
     * The day of a server date, e.g. "Mon, 05 Feb 2024"; text that is not a date is returned
     * unchanged.
     */
    public static String returnDayOfWeek(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(parsed);
    }

    /**
     * The time of a server date, e.g. "09:30 AM"; text that is not a date is returned unchanged.
     */
    public static String returnTimeFromDate(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(parsed);
    }

    /**
     * A duration in seconds as minutes and seconds, e.g. 150 gives "02:30 min".
     */
    public static String getCountDownStringInMinutes(int seconds) {
        // Minutes are not folded into hours: 3600 gives "60:00 min".
        return String.format(Locale.ENGLISH, "%02d:%02d min", seconds / 60, seconds % 60);
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss", the server's format.
     */
    public static String getStartTime(long timeInMillis) {
        // Formatted in the device time zone, the same zone parseServerDate reads server dates in.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(timeInMillis));
    }

    // ---------------------------------------------------------------- sorting

    /**
     * Numeric order of id strings; ids that are not numbers go last, in text order.
     */
    private static int compareIds(String first, String second) {
        // E.g. ids "10", "2" and "x" sort as 2, 10, x, where plain text order would put "10"
        // before "2".
        long firstNumber = idAsNumber(first);
        long secondNumber = idAsNumber(second);
        if (firstNumber != secondNumber) {
            return firstNumber < secondNumber ? -1 : 1;
        }
        // Equal numbers, or two non-numbers, fall back to text order; a null id compares as the
        // text "null".
        return String.valueOf(first).compareTo(String.valueOf(second));
    }

    private static long idAsNumber(String id) {
        try {
            // Spaces are trimmed first. A null or non-numeric id throws, and the catch turns it
            // into Long.MAX_VALUE so it sorts after every number.
            return Long.parseLong(id.trim());
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The input map is left untouched. Collections.sort is stable, so entries with equal ids keep
     * their original order.
     */
    private static <T> LinkedHashMap<String, T> sortedCopy(LinkedHashMap<String, T> map, Comparator<Map.Entry<String, T>> comparator) {
        List<Map.Entry<String, T>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, comparator);
        LinkedHashMap<String, T> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, T> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * Questions in sequence_id order.
     */
    public static LinkedHashMap<String, QuestionData> sortByComparator(LinkedHashMap<String, QuestionData> questions) {
        return sortedCopy(questions, new Comparator<Map.Entry<String, QuestionData>>() {
            @Override
            public int compare(Map.Entry<String, QuestionData> o1, Map.Entry<String, QuestionData> o2) {
                return compareIds(o1.getValue().getSequenceId(), o2.getValue().getSequenceId());
            }
        });
    }

    /**
     * Questions in render_qid order.
     */
    public static LinkedHashMap<String, QuestionData> sortByRenderQIdComparator(LinkedHashMap<String, QuestionData> questions) {
        return sortedCopy(questions, new Comparator<Map.Entry<String, QuestionData>>() {
            @Override
            public int compare(Map.Entry<String, QuestionData> o1, Map.Entry<String, QuestionData> o2) {
                return compareIds(o1.getValue().getRenderQid(), o2.getValue().getRenderQid());
            }
        });
    }

    /**
     * Sections in sequence_id order.
     */
    public static LinkedHashMap<String, SectionData> sortBySection(LinkedHashMap<String, SectionData> sections) {
        return sortedCopy(sections, new Comparator<Map.Entry<String, SectionData>>() {
            @Override
            public int compare(Map.Entry<String, SectionData> o1, Map.Entry<String, SectionData> o2) {
                return compareIds(o1.getValue().getSequenceId(), o2.getValue().getSequenceId());
            }
        });
    }

    // ---------------------------------------------------------------- permissions

    /**
     * True when the camera may be used; otherwise asks for it through the fragment (request code
     * 123) and returns false.
     */
    public static boolean checkPermission(Context context, Fragment fragment) {
        return checkOrRequest(context, fragment, new String[]{Manifest.permission.CAMERA},
                REQUEST_CODE_CAMERA_PERMISSION);
    }

    /**
     * True when the calendar may be read and written; otherwise asks through the fragment (request
     * code 124) and returns false.
     */
    public static boolean checkCalPermission(Context context, Fragment fragment) {
        return checkOrRequest(context, fragment,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                REQUEST_CODE_CALENDAR_PERMISSION);
    }

    private static boolean checkOrRequest(Context context, Fragment fragment, String[] permissions, int requestCode) {
        if (context == null) {
            // Without a context nothing is requested and the answer is false.
            return false;
        }
        for (String permission : permissions) {
            // The first missing permission triggers a request for the whole array; e.g. with
            // calendar read granted but write not, both are asked for.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later in the fragment's onRequestPermissionsResult with this
                // code. The fragment must be attached to make the request.
                fragment.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- intents

    /**
     * Shares the text the dashboard saved ("share_text"), or the app's store link.
     */
    public static void shareApp(Context context) {
        if (context == null) {
            return;
        }
        String shareText = OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_SHARE_TEXT);
        if (TextUtils.isEmpty(shareText)) {
            // Fallback text: the app name, a space, then the web store link for this package.
            shareText = context.getString(R.string.app_name) + " " + PLAY_STORE_WEB_URL + context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
        // Logged as soon as the chooser opens, so it counts share attempts, not completed shares.
        moEngageCustomEventWithItemName(context, MoEngageEventConstant.STUDENT_SHARE_APP,
                FirebaseEventConstant.VALUE.VALUE_STUDENT_SHARE_APP);
    }

    /**
     * A new mail to the given addresses with the subject, in Gmail when installed, else in the
     * mail app the user picks.
     */
    public static void shareToGMail(Context context, String[] emailIds, String subject) {
        if (context == null) {
            return;
        }
        // SENDTO with a bare mailto: URI limits the targets to mail apps; the addresses travel in
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emailIds);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setPackage(GMAIL_PACKAGE);
        // resolveActivity is null when that app is absent. The package restriction is then dropped
        // and a chooser offers every mail app.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
        }
    }

    /**
     * Calls the support number the dashboard saved ("gsd_contact_no"); without the call permission
     * it is asked for (request code 1) instead.
     */
    public static void intentToCall(Activity activity) {
        if (activity == null) {
            return;
        }
        String number = OnlineTestPreferences.getString(activity, OnlineTestPreferences.KEY_GSD_CONTACT_NO);
        if (TextUtils.isEmpty(number)) {
            // With no saved number nothing happens and nothing is shown.
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PERMISSION);
            // Returns after asking, without placing the call, so the call has to be started again
            // once the permission is granted.
            return;
        }
        // ACTION_CALL dials straight away, which is why CALL_PHONE is required.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /**
     * The app's page in the Play Store app, or on the web when the store app is missing.
     */
    public static void openPlayStore(Activity activity) {
        if (activity == null) {
            return;
        }
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            // Thrown when nothing handles the market: scheme; the https link then opens in a
            // browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_WEB_URL + packageName)));
        }
    }

    /**
     * Support chat with the contact details the dashboard saved.
     */
    public static void supportChatStart(Context context) {
        if (context == null) {
            return;
        }
        // Missing values are sent as empty strings rather than null.
        supportChatStart(context,
                OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_MOBILE_NUMBER, ""),
                OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_EMAIL, ""),
                OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_NAME, ""));
    }

    /**
     * Opens the support chat; the visitor's phone, email and name go along as extras.
     */
    public static void supportChatStart(Context context, String mobileNumber, String email, String name) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ZopimChatActivity.class);
        intent.putExtra("phone", mobileNumber);
        intent.putExtra("email", email);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- SMS

    /**
     * Routes SMS Retriever results to the listener, registers the receiver with
     * LocalBroadcastManager (callers unregister it there) and starts the SMS Retriever.
     */
    public static void startSMSListener(Context context, SmsListener listener, SmsReceiver smsReceiver) {
        if (context == null || smsReceiver == null) {
            return;
        }
        // The listener is attached before registration, so a result arriving early already has
        // somewhere to go.
        smsReceiver.setOTPListener(listener);
        LocalBroadcastManager.getInstance(context).registerReceiver(smsReceiver,
                new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        try {
            // A failure is only logged and the receiver stays registered. The outer catch covers
            // errors thrown while obtaining the client or starting it.
            SmsRetriever.getClient(context).startSmsRetriever().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    OnlineTestLog.e("SMS retriever not started: " + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops results reaching the listener.
     */
    public static void stopSMSListner(SmsListener listener, SmsReceiver smsReceiver) {
        if (smsReceiver != null) {
            // Only the listener is removed; the receiver registration is left as it is.
            smsReceiver.removeOTPListener();
        }
    }

    // ---------------------------------------------------------------- device information

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // "" is returned only when the package lookup fails; versionName itself can be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The first non-loopback address of the device, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, so
            // "first" depends on that order. Any exception ends the scan with "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    // Only IPv6 text forms contain a colon, which is how the two families are told
                    // apart.
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    } else if (!useIPv4 && !isIPv4) {
                        // drop the zone suffix, e.g. "%wlan0"
                        int zone = hostAddress.indexOf('%');
                        // The zone suffix is cut off and the hex digits are upper-cased.
                        return (zone < 0 ? hostAddress : hostAddress.substring(0, zone)).toUpperCase(Locale.ENGLISH);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getHardwareAndSoftwareInfo() {
        return "Manufacturer: " + Build.MANUFACTURER
                + ", Brand: " + Build.BRAND
                + ", Model: " + Build.MODEL
                + ", Device: " + Build.DEVICE
                + ", Android: " + Build.VERSION.RELEASE
                + ", SDK: " + Build.VERSION.SDK_INT;
    }

    /**
     * The ISO country code of the SIM, else of the network, else of the device locale.
     */
    public static String getCountryCode(Context context) {
        String countryCode = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            countryCode = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                // An empty SIM value, e.g. with no SIM, falls back to the network's country.
                countryCode = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        // Telephony reports lower-case codes such as "in", so results are upper-cased to "IN";
        // null becomes "".
        return countryCode == null ? "" : countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * The saved position with the address the Geocoder finds for it; null when no position was
     * saved.
     */
    public static JSONObject getAddressFromLocation(Context context, String latitude, String longitude) {
        if (context == null || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        JSONObject location = new JSONObject();
        try {
            // Latitude and longitude are stored as the given strings, so the returned object
            // always has them.
            location.put("latitude", latitude);
            location.put("longitude", longitude);
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // getFromLocation blocks until the lookup completes and asks for at most one result. A
            // non-numeric coordinate or a lookup failure is caught, which leaves only the
            // coordinates.
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Address parts the geocoder does not know are null, and putting null removes the
                // key, so absent parts are simply missing from the object.
                location.put("address", address.getAddressLine(0));
                location.put("city", address.getLocality());
                location.put("state", address.getAdminArea());
                location.put("country", address.getCountryName());
                location.put("postal_code", address.getPostalCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not a context's, and rounds: at density 1.5, 3 dp gives 4.5 and
        // so 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String objectToJsonString(Object object) {
        // A plain Gson ignores @Expose unless built to honour it, so every non-transient field is
        // written; null fields are left out.
        return new Gson().toJson(object);
    }

    /**
     * Appends a line to log.file in the app's external files directory.
     */
    public static void appendLog(String text) {
        File logFile = new File(AppController.getInstance().getExternalFilesDir(null), "log.file");
        try {
            // true opens the file in append mode, so earlier lines are kept.
            BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
            writer.append(text);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- analytics (MoEngage)

    private static void trackEvent(Context context, String eventName, JSONObject attributes) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            // Events without a context or a name are dropped silently.
            return;
        }
        MoEHelper.getInstance(context).trackEvent(eventName, attributes);
    }

    private static void putAttribute(JSONObject attributes, String name, Object value) {
        try {
            // A put that throws JSONException, e.g. with a NaN number, is only printed, so the
            // rest of the event still goes out.
            attributes.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attributes of a MoEngage event start with the logged-in user's id.
     */
    private static JSONObject userAttributes(Context context) {
        JSONObject attributes = new JSONObject();
        // KEY_USERNAME is what is sent as the user id; if it is null, putting null leaves the
        // attribute out.
        putAttribute(attributes, "user_id", OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_USERNAME));
        return attributes;
    }

    private static JSONObject productAttributes(EduStoreData product) {
        JSONObject attributes = new JSONObject();
        if (product != null) {
            putAttribute(attributes, "product_id", product.getTestId());
            putAttribute(attributes, "product_name", product.getTestName());
            putAttribute(attributes, "price", product.getTestPrice());
            putAttribute(attributes, "category", product.getCategory());
        }
        return attributes;
    }

    private static JSONArray productList(List<?> products) {
        JSONArray array = new JSONArray();
        if (products != null) {
            for (Object product : products) {
                // Nulls and rows of other types fail the instanceof test and are skipped, so the
                // array can be shorter than the list.
                if (product instanceof EduStoreData) {
                    array.put(productAttributes((EduStoreData) product));
                }
            }
        }
        return array;
    }

    /**
     * An analytics event with the bundle's entries as its attributes.
     */
    public static void pushCustomEvent(Context context, String eventName, Bundle bundle) {
        JSONObject attributes = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // wrap turns bundle values into JSON-ready values, e.g. a String array into a JSON
                // array.
                putAttribute(attributes, key, JSONObject.wrap(bundle.get(key)));
            }
        }
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageCustomEventWithItemName(Context context, String eventName, String itemName) {
        JSONObject attributes = userAttributes(context);
        // Each event built on userAttributes carries user_id plus its own fields.
        putAttribute(attributes, "item_name", itemName);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageCustomEventWithId(Context context, String eventName, String itemName, String itemId) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "item_name", itemName);
        putAttribute(attributes, "item_id", itemId);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageTestStart(Context context, String eventName, String testId, String testName,
                                         String packageName, String testType) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "test_id", testId);
        putAttribute(attributes, "test_name", testName);
        putAttribute(attributes, "package_name", packageName);
        putAttribute(attributes, "test_type", testType);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageSecondAttempt(Context context, String eventName, String testName, String packageName,
                                             String testType) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "test_name", testName);
        putAttribute(attributes, "package_name", packageName);
        putAttribute(attributes, "test_type", testType);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageTestAttemptStart(Context context, String eventName, String testId, String testName,
                                                String packageName) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "test_id", testId);
        putAttribute(attributes, "test_name", testName);
        putAttribute(attributes, "package_name", packageName);
        trackEvent(context, eventName, attributes);
    }

    /**
     * Test analysis tabs (performance, leaderboard).
     */
    public static void moEngageTestAlalysisP_l(Context context, String eventName, String testName, String packageName) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "test_name", testName);
        putAttribute(attributes, "package_name", packageName);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageTestStartChooseLanguage(Context context, String eventName, String testName, String language) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "test_name", testName);
        putAttribute(attributes, "language", language);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageProductClicked(Context context, String eventName, String productId, EduStoreData product) {
        JSONObject attributes = userAttributes(context);
        // The product goes in as a nested object. A null product gives an empty one, while
        // product_id is still sent.
        putAttribute(attributes, "product", productAttributes(product));
        putAttribute(attributes, "product_id", productId);
        trackEvent(context, eventName, attributes);
    }

    public static void moEngageAddToCartEvent(Context context, String packageId, EduStoreData product) {
        // The package id is what is sent as product_id.
        moEngageProductClicked(context, MoEngageEventConstant.ADD_TO_CART, packageId, product);
    }

    public static void moEngageBuyNowClicked(Context context, String productId, EduStoreData product) {
        moEngageProductClicked(context, MoEngageEventConstant.BUY_NOW_CLICKED, productId, product);
    }

    /**
     * The payment result ("Success" or "Failure") with the products paid for.
     */
    public static void moEngagePurchaseStatusEvent(Context context, List<EduStoreData> products, String status) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "status", status);
        // A null or empty list sends an empty products array.
        putAttribute(attributes, "products", productList(products));
        trackEvent(context, MoEngageEventConstant.PURCHASE_STATUS, attributes);
    }

    public static void pushPurchaseEvent(Context context, List<EduStoreData> products) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "items", productList(products));
        // The name comes from FirebaseEventConstant, yet the event goes through trackEvent like
        // every other event here.
        trackEvent(context, FirebaseEventConstant.KEY.KEY_ECOMMERECE_PURCHASE_PURCHASE, attributes);
    }

    /**
     * The store rows shown; entries that are not products are skipped.
     */
    public static void pushProductImpressionEvent(Context context, List<?> storeRows) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "items", productList(storeRows));
        trackEvent(context, FirebaseEventConstant.KEY.KEY_ECC_PURCHASE_PRODUCT_IMPRESSIONS, attributes);
    }

    public static void pushAddToCartEvent(Context context, String packageId, EduStoreData product) {
        JSONObject attributes = userAttributes(context);
        putAttribute(attributes, "product_id", packageId);
        // A null product leaves items empty, since productList skips nulls.
        putAttribute(attributes, "items", productList(Collections.singletonList(product)));
        trackEvent(context, FirebaseEventConstant.KEY.KEY_ECC_PURCHASE_PRODUCT_ADD_TO_CART, attributes);
    }
}
