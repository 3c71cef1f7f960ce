/*
 * Holds string constants in two nested interfaces: KEY has mostly lower-case, underscore-separated
 * identifiers, and VALUE has mostly title-case labels for the same actions. An entry in one
 * interface is paired with the other only by the shared suffix after KEY_ or VALUE_. The groups
 * run in the same order in both: login, signup, student, test, analysis and purchase. No code here
 * links the pairs, so callers pick both strings themselves. Several keys have no label, and a few
 * labels repeat their key text instead of a title-case phrase.
 */
package series.test.online.com.onlinetestseries.utils;

/**
 * The outer class has no members of its own, so constants are reached as
 * FirebaseEventConstant.KEY.NAME or FirebaseEventConstant.VALUE.NAME.
 */
public class FirebaseEventConstant {
    /**
     * Fields declared in an interface are implicitly public, static and final, so each entry is a
     * compile-time constant inlined into the code that uses it. Changing a string here therefore
     * needs the callers to be recompiled too.
     */
    public interface KEY {
        /**
         * In the login group most keys are the constant name minus KEY_, lower-cased, but
         * KEY_LOGIN_USER_ID_CHANGE is an exception: its text is login_userid_change.
         */
        String KEY_LOGIN_START = "login_start";
        String KEY_LOGIN_USER_ID_CHANGE = "login_userid_change";
        String KEY_LOGIN_FACEBOOK_LOGIN = "login_facebook_login";
        String KEY_LOGIN_GOOGLE_LOGIN = "login_google_login";
        String KEY_LOGIN_RESEND_OTP = "login_resend_otp";
        String KEY_LOGIN_COMPLETE_OTP = "login_complete_otp";
        String KEY_LOGIN_COMPLETE_PASSWORD = "login_complete_password";
        String KEY_LOGIN_FORGOT_PASSWORD_LINK = "login_forgot_password_link";
        String KEY_LOGIN_FORGOT_PASSWORD_OTP = "login_forgot_password_otp";
        String KEY_LOGIN_FORGOT_PASSWORD_RESEND_OTP = "login_forgot_password_resend_otp";
        String KEY_LOGIN_FORGOT_PASSWORD_OTP_VERIFIED = "login_forgot_password_otp_verified";

        String KEY_SIGNUP_CONTINUE_OTP = "signup_continue_otp";
        String KEY_SIGNUP_COMPLETE_OTP = "signup_complete_otp";
        String KEY_SIGNUP_COMPLETE_PASSWORD = "signup_complete_password";
        /**
         * This name does not share its suffix with the matching label
         * VALUE_SIGNUP_COMPLETE_MISCALL, so this pair cannot be matched by name suffix.
         */
        String KEY_SIGNUP_COMPLETE_MISED_CALL = "signup_complete_misedcall";
        String KEY_SIGNUP_MISCALL = "signup_miscall";
        String KEY_SIGNUP_START = "signup_start";
        String KEY_SIGNUP_RESEND_OTP = "signup_resend_otp";


        String KEY_STUDENT_EDUSTORE_SYLLABUS_SCHEDULE = "student_edustore_syllabus_schedule";
        String KEY_STUDENT_EDUSTORE_SYLLABUS_DOWNLOAD = "student_edustore_syllabus_download";
        String KEY_STUDENT_EDUSTORE_SCHEDULE_DOWNLOAD = "student_edustore_schedule_download";
        String KEY_STUDENT_MY_PROFILE_UPDATED = "student_my_profile_updated";
        String KEY_STUDENT_CHANGE_PASSWORD = "student_change_password";
        String KEY_STUDENT_MY_PACKAGES = "student_my_packages";
        String KEY_STUDENT_MY_ORDERS = "student_my_orders";
        /**
         * The constant names contain APLLI and FREE, while the strings read appli_form and
         * fee_receipt, so search by the string when tracing an event.
         */
        String KEY_STUDENT_MY_ORDERS_APLLI_FORM_DOWNLOAD = "student_my_orders_appli_form_download";
        String KEY_STUDENT_MY_ORDERS_FREE_RECEIPT_DOWNLOAD = "student_my_orders_fee_receipt_download";
        String KEY_STUDENT_MY_TEST_SCHEDULER = "student_my_test_scheduler";
        String KEY_STUDENT_MY_SYLLABUS_METER = "student_my_syllabus_meter";
        String KEY_STUDENT_MY_TEST_REPORT = "student_my_test_reports";
        String KEY_STUDENT_MY_LEARNING_INDEX = "student_my_learning_index";
        String KEY_STUDENT_MY_BOOKMARK_LIST = "student_my_bookmark_list";
        String KEY_STUDENT_MY_REVISION_LIST = "student_my_revision_list";
        /**
         * Comparisons on these strings are case-sensitive. This key holds an ampersand and the
         * upper-case PYP, and KEY_TEST_START_SAVE_AND_NEXT ends in a capital N.
         */
        String KEY_STUDENT_SAMPLE_MOCK_PYP = "student_sample_mocks_&_PYP";
        String KEY_STUDENT_EDUSTORE = "student_edustore";
        String KEY_STUDENT_MY_DOCUMENTS_SUBMIT = "student_my_documents_submit";
        String KEY_STUDENT_SHARE_APP = "student_share_app";
        String KEY_STUDENT_LOGOUT = "student_logout";
        String KEY_SUPPORT_PRESSED = "support_button_pressed";

        String KEY_TEST_ATTEMPT_START = "test_attempt_start";
        String KEY_TEST_START_TEST = "test_start_test";
        String KEY_TEST_START_VIEW_INSTRUCTIONS = "test_start_view_instructions";
        String KEY_TEST_START_SAVE_AND_NEXT = "test_start_save_and_Next";
        String KEY_TEST_START_SUSPEND = "test_start_suspend";
        String KEY_TEST_START_SUBMIT = "test_start_submit";
        String KEY_TEST_START_RESUME = "test_start_resume";
        /**
         * These two texts, test_suspended and test_submitted, drop the start segment that
         * KEY_TEST_START_SUSPEND and KEY_TEST_START_SUBMIT above keep.
         */
        String KEY_TEST_START_SUSPENDED = "test_suspended";
        String KEY_TEST_START_SUBMITTED = "test_submitted";
        String KEY_TEST_QUES_STATUS = "test_start_ques_status";
        String KEY_TEST_START_CHOOSE_LANGUAGE = "test_start_choose_language";
        String KEY_TEST_START_MARK_FOR_REVIEW_LATER = "test_start_mark_for_review_later";
        String KEY_TEST_2ND_ATTEMPT = "test_2nd_attempt";

        String KEY_TEST_ANALYSIS_START = "test_analysis_start";
        String KEY_TEST_ANALYSIS_OVERVIEW = "test_analysis_overview";
        String KEY_TEST_ANALYSIS_PERFORMANCE = "test_analysis_performance";
        String KEY_TEST_ANALYSIS_SCOREBOARD = "test_analysis_scoreboard";
        /**
         * The text carries an ex segment that the constant name lacks.
         */
        String KEY_TEST_ANALYSIS_INCREMENTAL_MARK_START = "test_analysis_incremental_mark_ex_start";
        String KEY_TEST_ANALYSIS_LEADERBOARD = "test_analysis_leaderboard";


        /**
         * Of the eight purchase keys, four texts start with eec_, three start with purchase_ and
         * one is ecommerce_purchase. Only MORE_DETAIL_CLICK, BUY_NOW_CLICK and CART_ICON_CLICK
         * have a VALUE label.
         */
        String KEY_ECC_PURCHASE_PRODUCT_IMPRESSIONS = "eec_purchase_product_impressions";
        String KEY_ECC_PURCHASE_PRODUCT_MORE_DETAIL_CLICK = "purchase_product_more_detail_click";
        String KEY_ECC_PURCHASE_PRODUCT_CHECKOUT = "eec_purchase_product_checkout";
        String KEY_ECOMMERECE_PURCHASE_PURCHASE = "ecommerce_purchase";
        String KEY_ECC_PURCHASE_PRODUCT_BUY_NOW_CLICK = "purchase_product_buy_now_click";
        String KEY_ECC_PURCHASE_PRODUCT_ADD_TO_CART = "eec_purchase_product_add_to_cart";
        String KEY_ECC_PURCHASE_PRODUCT_REMOVE_FROM_CART = "eec_purchase_product_remove_from_cart";
        String KEY_ECC_PURCHASE_CART_ICON_CLICK = "purchase_cart_icon_click";
        /**
         * Unlike the entries above it, this names no action and has no VALUE counterpart.
         */
        String KEY_USER_ID = "user_id";

    }

    /**
     * Labels are tied to KEY entries only by name suffix, and nothing checks that every key has
     * one or that the wording matches.
     */
    public interface VALUE {
        String VALUE_LOGIN_START = "Login Start";
        String VALUE_LOGIN_USER_ID_CHANGE = "Login User Id Change";
        String VALUE_LOGIN_FACEBOOK_LOGIN = "Login Facebook Login";
        String VALUE_LOGIN_GOOGLE_LOGIN = "Login Google Login";
        String VALUE_LOGIN_RESEND_OTP = "Resend Otp For Login";
        String VALUE_LOGIN_COMPLETE_OTP = "Login Complete With Otp";
        String VALUE_LOGIN_COMPLETE_PASSWORD = "Login Complete With Password";
        String VALUE_LOGIN_FORGOT_PASSWORD_LINK = "Login Forgot Password Link";
        String VALUE_LOGIN_FORGOT_PASSWORD_OTP = "Login Forgot Password Otp";

        String VALUE_LOGIN_FORGOT_PASSWORD_RESEND_OTP = "Login Forgot Password Resend Otp";
        String VALUE_LOGIN_FORGOT_PASSWORD_OTP_VERIFIED = "Login Forgot Password Otp Verified";
        String VALUE_SIGNUP_CONTINUE_OTP = "Signup Continue With Otp";
        String VALUE_SIGNUP_COMPLETE_OTP = "Signup Complete With Otp";
        String VALUE_SIGNUP_COMPLETE_PASSWORD = "Signup Complete With Password";
        String VALUE_SIGNUP_COMPLETE_MISCALL = "Signup Complete with Mised Call";
        String VALUE_SIGNUP_MISCALL = "Signup With Miscall";
        String VALUE_SIGNUP_START = "Signup Start";
        /**
         * This label repeats the key text instead of a title-case phrase.
         */
        String VALUE_SIGNUP_RESEND_OTP = "signup_resend_otp";

        String VALUE_STUDENT_EDUSTORE_SYLLABUS_SCHEDULE = "Student Edustore Syllabus Schedule";
        /**
         * Spelling varies between labels: this one and VALUE_STUDENT_EDUSTORE write Edu Store,
         * while the two schedule labels write Edustore.
         */
        String VALUE_STUDENT_EDUSTORE_SYLLABUS_DOWNLOAD = "Student Edu Store Syllabus Download";
        String VALUE_STUDENT_EDUSTORE_SCHEDULE_DOWNLOAD = "Student Edustore Schedule Download";
        String VALUE_STUDENT_MY_PROFILE_UPDATED = "Student My Profile Updated";
        String VALUE_STUDENT_CHANGE_PASSWORD = "Student Change Password";
        String VALUE_STUDENT_MY_PACKAGES = "Student My Packages";
        String VALUE_STUDENT_MY_ORDERS = "Student My Orders";
        String VALUE_STUDENT_MY_ORDERS_APLLI_FORM_DOWNLOAD = "Student My Orders Application Form Download";
        String VALUE_STUDENT_MY_ORDERS_FREE_RECEIPT_DOWNLOAD = "Student My Orders Fee Receipt Download";
        String VALUE_STUDENT_MY_TEST_SCHEDULER = "Student My Test Scheduler";
        String VALUE_STUDENT_MY_SYLLABUS_METER = "Student My Syllabus Meter";
        String VALUE_STUDENT_MY_TEST_REPORT = "Student My Test Reports";
        String VALUE_STUDENT_MY_LEARNING_INDEX = "Student My Learning Index";
        String VALUE_STUDENT_MY_BOOKMARK_LIST = "Student My Bookmark List";
        String VALUE_STUDENT_MY_REVISION_LIST = "Student My Revision List";
        String VALUE_STUDENT_SAMPLE_MOCK_PYP = "Student Sample Mocks & PYP";
        /**
         * The text has two spaces after Student, so code comparing against it must use this
         * constant; a retyped single-space string will not be equal.
         */
        String VALUE_STUDENT_EDUSTORE = "Student  Edu Store";
        String VALUE_STUDENT_MY_DOCUMENTS_SUBMIT = "Student My Documents Submit";
        String VALUE_STUDENT_SHARE_APP = "Student Share App";
        String VALUE_STUDENT_LOGOUT = "Student Logout";
        String VALUE_SUPPORT_PRESSED = "Support Button Pressed";

        String VALUE_TEST_ATTEMPT_START = "Test Attempt Start";
        String VALUE_TEST_START_TEST = "Test Start";
        String VALUE_TEST_START_VIEW_INSTRUCTIONS = "Test Start View Instructions";
        String VALUE_TEST_START_SAVE_AND_NEXT = "Test Start Save And Next";
        String VALUE_TEST_START_SUSPEND = "Test Start Suspend";
        String VALUE_TEST_START_SUBMIT = "Test Start Submit";
        String VALUE_TEST_START_RESUME = "Test Start Resume";
        String VALUE_TEST_START_SUSPENDED = "Test Suspended";
        String VALUE_TEST_START_SUBMITTED = "Test Submitted";
        String VALUE_TEST_QUES_STATUS = "Test Start Ques Status";
        /**
         * Labels do not always echo the constant name: this one omits Start, and
         * VALUE_TEST_2ND_ATTEMPT below adds Button Pressed.
         */
        String VALUE_TEST_START_CHOOSE_LANGUAGE = "Test Choose Language";
        String VALUE_TEST_START_MARK_FOR_REVIEW_LATER = "Test Start Mark For Review Later";
        String VALUE_TEST_2ND_ATTEMPT = "Test 2nd Attempt Button Pressed";

        String VALUE_TEST_ANALYSIS_START = "Test Analysis Start";
        /**
         * From here to the end of the group the labels are identical to their KEY strings; only
         * VALUE_TEST_ANALYSIS_START is title case.
         */
        String VALUE_TEST_ANALYSIS_OVERVIEW = "test_analysis_overview";
        String VALUE_TEST_ANALYSIS_PERFORMANCE = "test_analysis_performance";
        String VALUE_TEST_ANALYSIS_SCOREBOARD = "test_analysis_scoreboard";
        String VALUE_TEST_ANALYSIS_INCREMENTAL_MARK_START = "test_analysis_incremental_mark_ex_start";
        String VALUE_TEST_ANALYSIS_LEADERBOARD = "test_analysis_leaderboard";

        String VALUE_ECC_PURCHASE_PRODUCT_MORE_DETAIL_CLICK = "Purchase Product More Detail Click";
        String VALUE_ECC_PURCHASE_PRODUCT_BUY_NOW_CLICK = "Purchase Product Buy Now Click";
        String VALUE_ECC_PURCHASE_CART_ICON_CLICK = "Purchase Cart Icon Click";
    }
}
