/*
 * Holds the builders for the form fields of each request. Every public builder starts from
 * commonParams, adds its own keys through put and returns a new map that the caller owns. Several
 * builders share small helpers (countryParams, accountParams, testParams) or call another builder
 * and add keys to its result. Because keys are added after the common ones, a builder that puts a
 * key again, such as user_id or app_version, replaces the common value. A null argument leaves the
 * common value in place.
 */
package series.test.online.com.onlinetestseries.webservices;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.query.QueryRequestParam;
import series.test.online.com.onlinetestseries.testscheduler.ScheduleData;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/**
 * Builds the POST form body of every request (Volley's getParams).
 * <p>
 * Every map carries the common keys:
 * <ul>
 * <li>{@code authtoken}: the saved "authToken" (left out before login),</li>
 * <li>{@code user_id}: the saved "username", the logged-in user's id (left out before login),</li>
 * <li>{@code app_version}: the app's version name,</li>
 * <li>{@code device_type}: "android".</li>
 * </ul>
 * Each builder adds the values its caller passes. A null value is left out, because Volley refuses
 * a map holding a null. Booleans are sent as "true" or "false". Builders without a Context read the
 * preferences through the application.
 */
public class PostParameters {

    /**
     * Sent unchanged in every map as device_type.
     */
    private static final String DEVICE_TYPE = "android";

    /**
     * Only static members, so instances are never needed.
     */
    private PostParameters() {
    }

    private static HashMap<String, String> commonParams(Context context) {
        // A new map is made on every call, so one request's map never leaks keys into another.
        HashMap<String, String> params = new HashMap<>();
        put(params, "authtoken", OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_AUTHTOKEN));
        put(params, "user_id", OnlineTestPreferences.getString(context, OnlineTestPreferences.KEY_USERNAME));
        put(params, "app_version", CommonUtils.getVersionName(context));
        // A constant can never be null, so it is put directly rather than through put.
        params.put("device_type", DEVICE_TYPE);
        return params;
    }

    /**
     * This is the one place that drops null values. Every optional key should go through it rather
     * than through params.put.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    // ---------------------------------------------------------------- common only

    public static HashMap<String, String> setDashboardParams(Context context) {
        // Sends only the four common keys, or three when no one is logged in.
        return commonParams(context);
    }

    public static HashMap<String, String> setDashboardParams(Context context, String versionName) {
        HashMap<String, String> params = commonParams(context);
        // The passed version replaces the app_version that commonParams read. If versionName is
        // null, the common value stays.
        put(params, "app_version", versionName);
        return params;
    }

    public static HashMap<String, String> lastLoginUpdateParams(Context context) {
        // Sends only the common keys. The user and device are identified by authtoken and user_id
        // alone.
        return commonParams(context);
    }

    public static HashMap<String, String> setLeaderboardParams(Context context) {
        // Common keys only. Any filter for the board is not sent in the body.
        return commonParams(context);
    }

    public static HashMap<String, String> setTestReportParams(Context context) {
        // Common keys only, the same as the other list requests of this group.
        return commonParams(context);
    }

    public static HashMap<String, String> setTestScheduleParams(Context context) {
        // Common keys only. The scheduler's update, revert and reset requests use the builders at
        // the end of this class.
        return commonParams(context);
    }

    public static HashMap<String, String> getQueryTypeParams(Context context) {
        // Common keys only.
        return commonParams(context);
    }

    public static HashMap<String, String> errorContentItem(Context context) {
        // Common keys only.
        return commonParams(context);
    }

    public static HashMap<String, String> tallentexSubscriptionParams(Context context) {
        // Common keys only.
        return commonParams(context);
    }

    public static HashMap<String, String> getDocumentUploadStatusParams(Context context) {
        // Common keys only.
        return commonParams(context);
    }

    // ---------------------------------------------------------------- device, app

    public static HashMap<String, String> registerDeviceTokenParams(Context context, String token) {
        // The new device token is added as device_token. A null token yields only the common keys.
        HashMap<String, String> params = commonParams(context);
        put(params, "device_token", token);
        return params;
    }

    public static HashMap<String, String> setCheckAppUpdateParams(Context context, String versionName) {
        HashMap<String, String> params = commonParams(context);
        // Builds the same map as setDashboardParams(context, versionName): the given version
        // overrides app_version.
        put(params, "app_version", versionName);
        return params;
    }

    public static HashMap<String, String> rateStatusParams(Context context, String reviewed) {
        HashMap<String, String> params = commonParams(context);
        // reviewed is passed through as given, so the caller chooses its text.
        put(params, "reviewed", reviewed);
        return params;
    }

    // ---------------------------------------------------------------- login and sign-up

    private static HashMap<String, String> countryParams(HashMap<String, String> params, String mobileCode,
                                                         String countryCode, String country, String timeZone) {
        // Adds the four location keys to the map it receives and returns that same map, so a
        // caller can finish with return countryParams(...).
        put(params, "mobile_code", mobileCode);
        put(params, "country_code", countryCode);
        put(params, "country", country);
        put(params, "time_zone", timeZone);
        return params;
    }

    public static HashMap<String, String> preLoginParams(Context context) {
        // Common keys only. Before login, that is just app_version and device_type.
        return commonParams(context);
    }

    public static HashMap<String, String> newLoginParams(String userId, String mobileCode, String countryCode,
                                                         String country, String timeZone) {
        // user_id is replaced by the id the user typed. If userId is null, the saved username from
        // commonParams is sent instead.
        HashMap<String, String> params = commonParams(AppController.getInstance());
        put(params, "user_id", userId);
        return countryParams(params, mobileCode, countryCode, country, timeZone);
    }

    public static HashMap<String, String> loginPwdParams(String userId, String password, String mobileCode,
                                                         String countryCode, String country, String timeZone) {
        HashMap<String, String> params = commonParams(AppController.getInstance());
        put(params, "user_id", userId);
        // The password and the location keys are added after the typed user_id.
        put(params, "password", password);
        return countryParams(params, mobileCode, countryCode, country, timeZone);
    }

    public static HashMap<String, String> loginOtpParams(String userId, String otp, String mobileCode,
                                                         String countryCode, String country, String timeZone) {
        HashMap<String, String> params = commonParams(AppController.getInstance());
        put(params, "user_id", userId);
        // Same as loginPwdParams, but the otp key replaces password.
        put(params, "otp", otp);
        return countryParams(params, mobileCode, countryCode, country, timeZone);
    }

    public static HashMap<String, String> sendOtpForLoginParams(String userId, String mobileCode, String countryCode,
                                                                String country, String timeZone) {
        HashMap<String, String> params = commonParams(AppController.getInstance());
        // Builds the same keys as newLoginParams: the typed user_id plus the location keys.
        put(params, "user_id", userId);
        return countryParams(params, mobileCode, countryCode, country, timeZone);
    }

    public static HashMap<String, String> sendOtpForgotPwdParams(String userId, String mobileCode, String countryCode,
                                                                 String country, String timeZone) {
        HashMap<String, String> params = commonParams(AppController.getInstance());
        // Same keys as sendOtpForLoginParams. Only the request it is sent with differs.
        put(params, "user_id", userId);
        return countryParams(params, mobileCode, countryCode, country, timeZone);
    }

    public static HashMap<String, String> verifyForgotPwdOtpParams(String userId, String otp, String mobileCode,
                                                                   String countryCode, String country, String timeZone) {
        HashMap<String, String> params = commonParams(AppController.getInstance());
        put(params, "user_id", userId);
        // The OTP is added beside the typed user_id and the location keys.
        put(params, "otp", otp);
        return countryParams(params, mobileCode, countryCode, country, timeZone);
    }

    public static HashMap<String, String> setPasswordParams(String userId, String otp, String password) {
        // There are no location keys here. The typed user_id, the otp and the new password go with
        // the common keys.
        HashMap<String, String> params = commonParams(AppController.getInstance());
        put(params, "user_id", userId);
        put(params, "otp", otp);
        put(params, "password", password);
        return params;
    }

    public static HashMap<String, String> getOtpOnCall(String userType, String userId, String mobile) {
        HashMap<String, String> params = commonParams(AppController.getInstance());
        // The typed userId replaces the saved user_id, and user_type and mobile are sent next to
        // it.
        put(params, "user_type", userType);
        put(params, "user_id", userId);
        put(params, "mobile", mobile);
        return params;
    }

    private static HashMap<String, String> accountParams(Context context, String email, String password, String mobile,
                                                         String mobileCode, String countryCode, boolean isFromSignUp) {
        // This is the shared base of the four sign-up builders below. Each of them adds its own
        // keys to this map.
        HashMap<String, String> params = commonParams(context);
        put(params, "email", email);
        put(params, "password", password);
        put(params, "mobile", mobile);
        put(params, "mobile_code", mobileCode);
        put(params, "country_code", countryCode);
        // String.valueOf on a boolean is never null, so the flag is put directly.
        params.put("is_from_signup", String.valueOf(isFromSignUp));
        return params;
    }

    public static HashMap<String, String> userSignup(Context context, String email, String password, String mobile,
                                                     String mobileCode, String countryCode, boolean isOtpResend,
                                                     boolean isFromSignUp) {
        HashMap<String, String> params = accountParams(context, email, password, mobile, mobileCode, countryCode, isFromSignUp);
        // The resend flag is always sent, as "true" or "false".
        params.put("is_otp_resend", String.valueOf(isOtpResend));
        return params;
    }

    public static HashMap<String, String> otpVerifyParams(Context context, String email, String password, String mobile,
                                                          String mobileCode, String countryCode, String otp,
                                                          String country, String timeZone, boolean isFromSignUp) {
        HashMap<String, String> params = accountParams(context, email, password, mobile, mobileCode, countryCode, isFromSignUp);
        // The code the user entered, and the location keys, are added to the account keys.
        put(params, "otp", otp);
        put(params, "country", country);
        put(params, "time_zone", timeZone);
        return params;
    }

    public static HashMap<String, String> getMissedCallNumberParams(Context context, String email, String password,
                                                                    String mobile, String mobileCode, String countryCode,
                                                                    boolean isFromSignUp) {
        // Sends the account keys alone. These are the details the server needs before it gives a
        // number to call.
        return accountParams(context, email, password, mobile, mobileCode, countryCode, isFromSignUp);
    }

    public static HashMap<String, String> missedCallVerifyParams(Context context, String email, String password,
                                                                 String mobile, String mobileCode, String countryCode,
                                                                 String sessionId, String country, String timeZone,
                                                                 boolean isFromSignUp) {
        HashMap<String, String> params = accountParams(context, email, password, mobile, mobileCode, countryCode, isFromSignUp);
        // session_id takes the place that otp has in otpVerifyParams. The other keys are the same.
        put(params, "session_id", sessionId);
        put(params, "country", country);
        put(params, "time_zone", timeZone);
        return params;
    }

    public static HashMap<String, String> userNewSignup(String email, String password, String lastName,
                                                        String firstName, String returnData) {
        // It has no Context argument, so the preferences are read through the application.
        HashMap<String, String> params = commonParams(AppController.getInstance());
        put(params, "email", email);
        put(params, "password", password);
        put(params, "last_name", lastName);
        put(params, "first_name", firstName);
        put(params, "return_data", returnData);
        return params;
    }

    public static HashMap<String, String> basicInfoParams(Context context, String name, String email) {
        // The name goes as a single name key, unlike userNewSignup, which splits first_name and
        // last_name.
        HashMap<String, String> params = commonParams(context);
        put(params, "name", name);
        put(params, "email", email);
        return params;
    }

    public static HashMap<String, String> sendEmailOtp(Context context, String email) {
        // Common keys plus email.
        HashMap<String, String> params = commonParams(context);
        put(params, "email", email);
        return params;
    }

    public static HashMap<String, String> verifyEmailOtpParams(Context context, String email, String otp) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus email and otp.
        put(params, "email", email);
        put(params, "otp", otp);
        return params;
    }

    // ---------------------------------------------------------------- e-mail, mobile, password

    public static HashMap<String, String> getEmailConfirmationParams(Context context, String email) {
        // Builds the same keys as sendEmailOtp.
        HashMap<String, String> params = commonParams(context);
        put(params, "email", email);
        return params;
    }

    public static HashMap<String, String> getEmailOTPConfirmationParams(Context context, String otp, String email) {
        HashMap<String, String> params = commonParams(context);
        // Builds the same keys as verifyEmailOtpParams. Only the order of the arguments differs.
        put(params, "otp", otp);
        put(params, "email", email);
        return params;
    }

    public static HashMap<String, String> getMobileConfirmationParams(Context context, String mobile, String mobileCode,
                                                                      String sessionId, String returnData, String timeZone,
                                                                      String countryCode, boolean resend) {
        HashMap<String, String> params = commonParams(context);
        put(params, "mobile", mobile);
        put(params, "mobile_code", mobileCode);
        put(params, "session_id", sessionId);
        put(params, "return_data", returnData);
        put(params, "time_zone", timeZone);
        put(params, "country_code", countryCode);
        // The resend flag is always present, as "true" or "false".
        params.put("resend", String.valueOf(resend));
        return params;
    }

    public static HashMap<String, String> getOTPConfirmationParams(Context context, String mobile, String mobileCode,
                                                                   String otp, String sessionId, String returnData,
                                                                   String timeZone, String countryCode) {
        // Same keys as getMobileConfirmationParams, with otp added and the resend flag left out.
        HashMap<String, String> params = commonParams(context);
        put(params, "mobile", mobile);
        put(params, "mobile_code", mobileCode);
        put(params, "otp", otp);
        put(params, "session_id", sessionId);
        put(params, "return_data", returnData);
        put(params, "time_zone", timeZone);
        put(params, "country_code", countryCode);
        return params;
    }

    public static HashMap<String, String> getChangePasswordParams(Context context, String oldPassword, String newPassword) {
        HashMap<String, String> params = commonParams(context);
        // Both the old and the new password are sent, under old_password and new_password.
        put(params, "old_password", oldPassword);
        put(params, "new_password", newPassword);
        return params;
    }

    public static HashMap<String, String> makeUpdateProfileParams(Context context, JSONObject profile) {
        HashMap<String, String> params = commonParams(context);
        // Each profile field goes under its own key; nested values go as their JSON text.
        Iterator<String> keys = profile.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(params, key, profile.optString(key));
        }
        return params;
    }

    // ---------------------------------------------------------------- classroom, Tallentex, CCP

    public static HashMap<String, String> classroomCheckExistStudent(Context context, String formNo, String dob) {
        HashMap<String, String> params = commonParams(context);
        // dob goes as the caller's string, unlike checkCCPStudentExist, which builds it from
        // numbers.
        put(params, "form_no", formNo);
        put(params, "dob", dob);
        return params;
    }

    public static HashMap<String, String> classroomResendEmail(Context context, String returnData) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus return_data.
        put(params, "return_data", returnData);
        return params;
    }

    public static HashMap<String, String> thirdPartyActivateParams(Context context, String activationCode) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus activation_code.
        put(params, "activation_code", activationCode);
        return params;
    }

    public static HashMap<String, String> activateTallentex(Context context, Set<String> packageIds) {
        HashMap<String, String> params = commonParams(context);
        // The ids are joined with commas, so {"4","9"} gives "4,9" or "9,4", in the order the set
        // iterates. An empty set sends an empty string.
        put(params, "package_ids", TextUtils.join(",", packageIds));
        return params;
    }

    public static HashMap<String, String> addExamRollNumber(Context context, String rollNumber, String formNo,
                                                            String packageId) {
        HashMap<String, String> params = commonParams(context);
        // The roll number is sent with the form number and the package it belongs to.
        put(params, "roll_number", rollNumber);
        put(params, "form_no", formNo);
        put(params, "package_id", packageId);
        return params;
    }

    public static HashMap<String, String> changeCCPStatus(Context context, String formNo) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus form_no.
        put(params, "form_no", formNo);
        return params;
    }

    public static HashMap<String, String> setNotCCPStudent(Context context, String ccpStatus) {
        HashMap<String, String> params = commonParams(context);
        // ccp_status is sent as given.
        put(params, "ccp_status", ccpStatus);
        return params;
    }

    /**
     * The date of birth goes as one "dd/MM/yyyy" value, the form the classroom check sends.
     */
    public static HashMap<String, String> checkCCPStudentExist(Context context, String formNo, int day, int month,
                                                               int year) {
        HashMap<String, String> params = commonParams(context);
        put(params, "form_no", formNo);
        // %02d pads the day and the month to two digits and %04d pads the year to four. Locale.US
        // keeps the digits as ASCII whatever the device locale is.
        params.put("dob", String.format(Locale.US, "%02d/%02d/%04d", day, month, year));
        return params;
    }

    public static HashMap<String, String> resendOtpCCP(Context context, String name, String mobile,
                                                       String prevOtpSendTime) {
        HashMap<String, String> params = commonParams(context);
        put(params, "name", name);
        put(params, "mobile", mobile);
        // prev_otp_send_time is sent back as the caller got it.
        put(params, "prev_otp_send_time", prevOtpSendTime);
        return params;
    }

    public static HashMap<String, String> voiceOtpCCP(Context context, String name, String mobile,
                                                      String prevOtpSendTime) {
        // Builds exactly the same keys as resendOtpCCP. Only the request it is sent with differs.
        return resendOtpCCP(context, name, mobile, prevOtpSendTime);
    }

    public static HashMap<String, String> verifyOtpCCP(Context context, String mobile, String otp, String ccpData) {
        HashMap<String, String> params = commonParams(context);
        put(params, "mobile", mobile);
        put(params, "otp", otp);
        // ccp_data is passed through as one string.
        put(params, "ccp_data", ccpData);
        return params;
    }

    public static HashMap<String, String> checkFormNoExistDigitalClass(Context context, String formNo) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus form_no.
        put(params, "form_no", formNo);
        return params;
    }

    /**
     * The date of birth goes as one "dd/MM/yyyy" value, as in checkCCPStudentExist.
     */
    public static HashMap<String, String> checkDobExistDigitalClass(Context context, String formNo, int day, int month,
                                                                    int year) {
        // It delegates, so any change to checkCCPStudentExist's keys or format applies here too.
        return checkCCPStudentExist(context, formNo, day, month, year);
    }

    public static HashMap<String, String> chooseMobileDigitalClass(Context context, String formNo, String name,
                                                                   String mobile) {
        HashMap<String, String> params = commonParams(context);
        // The chosen mobile is sent with the name and the form number.
        put(params, "form_no", formNo);
        put(params, "name", name);
        put(params, "mobile", mobile);
        return params;
    }

    public static HashMap<String, String> resendOtpDigitalClass(Context context, String formNo, String mobile,
                                                                String prevOtpSendTime) {
        HashMap<String, String> params = commonParams(context);
        // Like resendOtpCCP, but identified by form_no instead of name.
        put(params, "form_no", formNo);
        put(params, "mobile", mobile);
        put(params, "prev_otp_send_time", prevOtpSendTime);
        return params;
    }

    public static HashMap<String, String> verifyDigitalClassUser(Context context, String formNo, String mobile,
                                                                 String otp) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus form_no, mobile and otp.
        put(params, "form_no", formNo);
        put(params, "mobile", mobile);
        put(params, "otp", otp);
        return params;
    }

    public static HashMap<String, String> setTallentexSendOtpMultipleMobile(Context context, String mobileNumbers) {
        HashMap<String, String> params = commonParams(context);
        // mobileNumbers is sent as one string exactly as the caller joined it.
        put(params, "mobile_numbers", mobileNumbers);
        return params;
    }

    public static HashMap<String, String> setTallentexSingleMobVerify(Context context, String otp, String mobile,
                                                                      String dob, String rollNumber) {
        HashMap<String, String> params = commonParams(context);
        put(params, "otp", otp);
        // Common keys plus otp, mobile, dob and roll_number.
        put(params, "mobile", mobile);
        put(params, "dob", dob);
        put(params, "roll_number", rollNumber);
        return params;
    }

    public static HashMap<String, String> setTallentexMultiMobVerify(Context context, String otp, String mobile,
                                                                     String otp2, String mobile2, String dob,
                                                                     String rollNumber) {
        // Starts from the single-mobile map and adds the second pair, so both OTPs and both
        // numbers go in one request.
        HashMap<String, String> params = setTallentexSingleMobVerify(context, otp, mobile, dob, rollNumber);
        put(params, "otp2", otp2);
        put(params, "mobile2", mobile2);
        return params;
    }

    // ---------------------------------------------------------------- settings

    public static HashMap<String, String> setWhatsappSubscriptionParams(Context context, String optInOut) {
        HashMap<String, String> params = commonParams(context);
        // opt_in_out is sent as given.
        put(params, "opt_in_out", optInOut);
        return params;
    }

    public static HashMap<String, String> setSmsSubscriptionParams(Context context, String isSubscribe) {
        HashMap<String, String> params = commonParams(context);
        // is_subscribe is passed as a string, not as a boolean, so the caller picks its text.
        put(params, "is_subscribe", isSubscribe);
        return params;
    }

    public static HashMap<String, String> setFeedbackParams(Context context, String rating, String feedback) {
        HashMap<String, String> params = commonParams(context);
        // Both rating and feedback are strings. A null feedback sends the rating alone.
        put(params, "rating", rating);
        put(params, "feedback", feedback);
        return params;
    }

    // ---------------------------------------------------------------- packages, store, orders

    public static HashMap<String, String> hitDrillTestApi(Context context, String packageId) {
        // Common keys plus package_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "package_id", packageId);
        return params;
    }

    public static HashMap<String, String> setActivateDrillParams(Context context, String device, String packageId) {
        HashMap<String, String> params = commonParams(context);
        // device is passed as given, next to package_id.
        put(params, "device", device);
        put(params, "package_id", packageId);
        return params;
    }

    public static HashMap<String, String> setUpdateStateNtseParams(Context context, String leafPackageId,
                                                                   String wrapperPackageId, String orderId) {
        HashMap<String, String> params = commonParams(context);
        // The three ids are sent side by side. Any of them may be null and is then left out.
        put(params, "leaf_package_id", leafPackageId);
        put(params, "wrapper_package_id", wrapperPackageId);
        put(params, "order_id", orderId);
        return params;
    }

    public static HashMap<String, String> setAddRemoveCartApiParams(Context context, String packageId, String cartStatus,
                                                                    String cartPackageIds, String wrapperPackageId,
                                                                    String leafPackageId) {
        HashMap<String, String> params = commonParams(context);
        // The whole cart state travels in one request: the package being changed, its status and
        // the ids already in the cart.
        put(params, "package_id", packageId);
        put(params, "cart_status", cartStatus);
        put(params, "cart_package_ids", cartPackageIds);
        put(params, "wrapper_package_id", wrapperPackageId);
        put(params, "leaf_package_id", leafPackageId);
        return params;
    }

    public static HashMap<String, String> setAddAndRemoveCartApiParams(Context context, String removePackageId,
                                                                       String addPackageId) {
        HashMap<String, String> params = commonParams(context);
        // Swaps one package for another in a single request.
        put(params, "remove_package_id", removePackageId);
        put(params, "add_package_id", addPackageId);
        return params;
    }

    public static HashMap<String, String> getCheckoutInfoParams(Context context, String packageIds) {
        HashMap<String, String> params = commonParams(context);
        // packageIds is sent as one string exactly as the caller joined it.
        put(params, "package_ids", packageIds);
        return params;
    }

    public static HashMap<String, String> applyDiscountCodeParams(Context context, String packageIds,
                                                                  String discountCode) {
        HashMap<String, String> params = commonParams(context);
        // The code is applied to the same package_ids string as in getCheckoutInfoParams.
        put(params, "package_ids", packageIds);
        put(params, "discount_code", discountCode);
        return params;
    }

    public static HashMap<String, String> checkoutParams(Context context, String packageIds, String discountCode,
                                                         String paymentMode) {
        // A null discountCode leaves discount_code out, so an order with no code sends only
        // package_ids and payment_mode.
        HashMap<String, String> params = commonParams(context);
        put(params, "package_ids", packageIds);
        put(params, "discount_code", discountCode);
        put(params, "payment_mode", paymentMode);
        return params;
    }

    public static HashMap<String, String> getPackageInfo(Context context, String orderId) {
        // Common keys plus order_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "order_id", orderId);
        return params;
    }

    public static HashMap<String, String> setScheduleAndSyllabusParams(Context context, String productId) {
        HashMap<String, String> params = commonParams(context);
        // The key is product_id, not package_id.
        put(params, "product_id", productId);
        return params;
    }

    public static HashMap<String, String> setScholarCodeListParams(Context context, String packageIds) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus package_ids.
        put(params, "package_ids", packageIds);
        return params;
    }

    public static HashMap<String, String> resubmitPreviousDocument(Context context, String studentImage,
                                                                   String studentSignature, String guardianSignature) {
        HashMap<String, String> params = commonParams(context);
        // Same field names as the document upload form, each "yes" or "no".
        put(params, "studentImage-input", studentImage);
        put(params, "studentSignature-input", studentSignature);
        put(params, "guardianSignature-input", guardianSignature);
        return params;
    }

    // ---------------------------------------------------------------- tests

    private static HashMap<String, String> testParams(Context context, String testId, String packageId) {
        // This is the shared base for the test requests: common keys plus test_id and package_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "test_id", testId);
        put(params, "package_id", packageId);
        return params;
    }

    public static HashMap<String, String> makeDounloadCountParams(Context context, String testId) {
        // Only test_id is sent. Unlike testParams, there is no package_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "test_id", testId);
        return params;
    }

    public static HashMap<String, String> makeStartTestParams(Context context, String testId, String packageId,
                                                              String resumeId) {
        HashMap<String, String> params = testParams(context, testId, packageId);
        // A null resumeId leaves resume_id out, so the map then holds only test_id and package_id
        // besides the common keys.
        put(params, "resume_id", resumeId);
        return params;
    }

    public static HashMap<String, String> makeSecondAttemptTestParams(Context context, String packageId, String quizId) {
        // The test is named by quiz_id here, not by test_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "package_id", packageId);
        put(params, "quiz_id", quizId);
        return params;
    }

    public static HashMap<String, String> makeSubmitTestParams(Context context, String submitData, String submitAction,
                                                               String saveId, String originalTestId, String sittingInfo) {
        // There is no test_id or package_id. The attempt is named by save_id and original_test_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "submit_data", submitData);
        put(params, "submit_action", submitAction);
        put(params, "save_id", saveId);
        put(params, "original_test_id", originalTestId);
        put(params, "sitting_info", sittingInfo);
        return params;
    }

    public static HashMap<String, String> makeSurveySubmitParams(Context context, String testId, String packageId,
                                                                 String surveyData) {
        HashMap<String, String> params = testParams(context, testId, packageId);
        // The survey answers are added as one survey_data string.
        put(params, "survey_data", surveyData);
        return params;
    }

    public static HashMap<String, String> makeTestOverviewParams(Context context, String testId, String packageId,
                                                                 String testType) {
        // test_type is added to the test keys. The next three builders send exactly this map.
        HashMap<String, String> params = testParams(context, testId, packageId);
        put(params, "test_type", testType);
        return params;
    }

    public static HashMap<String, String> makeLeaderBoardParams(Context context, String testId, String packageId,
                                                                String testType) {
        // This is the same map as makeTestOverviewParams.
        return makeTestOverviewParams(context, testId, packageId, testType);
    }

    public static HashMap<String, String> makeGetIncrementalTestParams(Context context, String testId, String packageId,
                                                                       String testType) {
        // This is the same map as makeTestOverviewParams.
        return makeTestOverviewParams(context, testId, packageId, testType);
    }

    public static HashMap<String, String> hitPeerComparisonApi(Context context, String testId, String packageId,
                                                               String testType) {
        // This is the same map as makeTestOverviewParams.
        return makeTestOverviewParams(context, testId, packageId, testType);
    }

    public static HashMap<String, String> makeSaveIncrementalTestParams(Context context, String testId, String packageId,
                                                                        String mistakeData, String incrementalData,
                                                                        String revisionListData, String incrementalScore,
                                                                        String status) {
        // The test keys are followed by the five incremental-test strings, each left out when
        // null.
        HashMap<String, String> params = testParams(context, testId, packageId);
        put(params, "mistake_data", mistakeData);
        put(params, "incremental_data", incrementalData);
        put(params, "revision_list_data", revisionListData);
        put(params, "incremental_score", incrementalScore);
        put(params, "status", status);
        return params;
    }

    // ---------------------------------------------------------------- questions, error reports, queries

    public static HashMap<String, String> makeTestOverviewErrorReportParams(Context context, String testId,
                                                                            String packageId, String metaId,
                                                                            String questionId, String fromPage,
                                                                            String pageType) {
        // The question is named by meta_id and question_id, together with the test keys.
        HashMap<String, String> params = testParams(context, testId, packageId);
        put(params, "meta_id", metaId);
        put(params, "question_id", questionId);
        put(params, "from_page", fromPage);
        put(params, "page_type", pageType);
        return params;
    }

    public static HashMap<String, String> hitErrorReportApi(Context context, String testId, String packageId,
                                                            String metaId, String questionId, String pageType,
                                                            String fromPage, String reportSubType, String message) {
        // hitErrorReportApi takes pageType before fromPage, but the helper takes fromPage first.
        // The call passes them in the helper's order, so each value lands under its own key.
        HashMap<String, String> params = makeTestOverviewErrorReportParams(context, testId, packageId, metaId,
                questionId, fromPage, pageType);
        put(params, "report_sub_type", reportSubType);
        put(params, "message", message);
        return params;
    }

    public static HashMap<String, String> getErrorReportingListingParams(Context context) {
        // Common keys only.
        return commonParams(context);
    }

    public static HashMap<String, String> updateUnreadCountParams(Context context, String reportingTicketId) {
        HashMap<String, String> params = commonParams(context);
        // Common keys plus reporting_ticket_id.
        put(params, "reporting_ticket_id", reportingTicketId);
        return params;
    }

    public static HashMap<String, String> hitGetQuestionDetailApi(Context context, String questionId) {
        // Common keys plus question_id.
        HashMap<String, String> params = commonParams(context);
        put(params, "question_id", questionId);
        return params;
    }

    /**
     * Same field names as the multipart form QueryFragment sends to the same endpoint.
     */
    public static HashMap<String, String> setSaveQueryParams(Context context, QueryRequestParam param) {
        HashMap<String, String> params = commonParams(context);
        // param is read directly, so it must not be null. Each of its fields may be null and is
        // then left out.
        put(params, "paper_id", param.getPaperId());
        put(params, "package_id", param.getPackageId());
        put(params, "meta_id", param.getMetaId());
        put(params, "question_id", param.getQuestionId());
        put(params, "reporting_type", param.getReportingType());
        put(params, "status", param.getStatus());
        put(params, "level", param.getLevel());
        put(params, "subject", param.getSubject());
        put(params, "question_query_type", param.getQuestionQueryType());
        put(params, "message", param.getMessage());
        put(params, "user_answer", param.getUserAnswer());
        put(params, "query_from_page", param.getQueryFromPage());
        put(params, "group_id", param.getGroupId());
        return params;
    }

    // ---------------------------------------------------------------- revision and bookmark lists

    public static HashMap<String, String> makeRevisionListParams(Context context, String groupId, String questionId,
                                                                 String enableErrorReport) {
        HashMap<String, String> params = commonParams(context);
        // enable_error_report is passed as the caller's string.
        put(params, "group_id", groupId);
        put(params, "question_id", questionId);
        put(params, "enable_error_report", enableErrorReport);
        return params;
    }

    public static HashMap<String, String> makeAddToBookmarkListParams(Context context, String packageId, String testId,
                                                                      String questionId, String note, String listType) {
        // The arguments arrive as packageId then testId, while testParams takes testId then
        // packageId. The call swaps them to match.
        HashMap<String, String> params = testParams(context, testId, packageId);
        put(params, "question_id", questionId);
        put(params, "note", note);
        put(params, "list_type", listType);
        return params;
    }

    public static HashMap<String, String> makeUpdateNoteBookmarkListParams(Context context, String id, String note,
                                                                           String listType) {
        HashMap<String, String> params = commonParams(context);
        // The entry is named by its id alone, with no test or question keys.
        put(params, "id", id);
        put(params, "note", note);
        put(params, "list_type", listType);
        return params;
    }

    public static HashMap<String, String> removeQnsRevisionOrBookmarkListParams(Context context, String id,
                                                                                String listType) {
        HashMap<String, String> params = commonParams(context);
        // Same as the note update but without the note, and list_type says which list to remove
        // from.
        put(params, "id", id);
        put(params, "list_type", listType);
        return params;
    }

    public static HashMap<String, String> setUpdateMySyllabusParams(Context context, String syllabusId,
                                                                    String topicsCompleted, String syllabusCompletion) {
        HashMap<String, String> params = commonParams(context);
        // All three values are passed as strings exactly as given.
        put(params, "syllabus_id", syllabusId);
        put(params, "topics_completed", topicsCompleted);
        put(params, "syllabus_completion", syllabusCompletion);
        return params;
    }

    // ---------------------------------------------------------------- test scheduler (one endpoint, "action" tells the three apart)

    public static HashMap<String, String> updateTestScheduleParams(Context context, ScheduleData scheduleData,
                                                                   String scheduleDate, boolean isReminder,
                                                                   boolean isResume) {
        // scheduleData is read directly, so it must not be null. The test and package ids both
        // come from it.
        HashMap<String, String> params = testParams(context, scheduleData.getContent_id(), scheduleData.getPackage_id());
        // action is put directly because it is a constant.
        params.put("action", "update");
        put(params, "resume_id", scheduleData.getResume_id());
        // scheduleDate is sent as the caller formatted it.
        put(params, "schedule_date", scheduleDate);
        params.put("need_reminder", String.valueOf(isReminder));
        params.put("is_resume", String.valueOf(isResume));
        return params;
    }

    public static HashMap<String, String> revertSingleTestScheduleParams(Context context, ScheduleData scheduleData,
                                                                         String packageId) {
        // The package id comes from the argument rather than from scheduleData.
        HashMap<String, String> params = testParams(context, scheduleData.getContent_id(), packageId);
        params.put("action", "revert");
        return params;
    }

    public static HashMap<String, String> resetReminderTestScheduleParams(Context context, List<ScheduleData> scheduleList,
                                                                          String packageId) {
        HashMap<String, String> params = commonParams(context);
        params.put("action", "reset");
        put(params, "package_id", packageId);
        // scheduleList must not be null. Its content ids are joined with commas, so ids 11 and 12
        // give "11,12", and an empty list sends an empty test_ids.
        List<String> testIds = new ArrayList<>();
        for (ScheduleData scheduleData : scheduleList) {
            testIds.add(scheduleData.getContent_id());
        }
        params.put("test_ids", TextUtils.join(",", testIds));
        return params;
    }
}
