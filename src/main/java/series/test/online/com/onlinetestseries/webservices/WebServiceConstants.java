/*
 * Collects the server endpoint URLs and one timeout value used for web-service calls, all as
 * public static fields that callers read through the class name. The host comes from the
 * onlinetest.base_url system property, with a default used when the property is absent. Every
 * endpoint string except the newsletter one is that host followed by a fixed path. Each of those
 * strings is joined once, when the class is initialized, so the property has to be set before any
 * code first touches this class. The class has no instance members and keeps no state beyond these
 * fields.
 */
package series.test.online.com.onlinetestseries.webservices;

public class WebServiceConstants {

    /**
     * Read once from the system property during class initialization. The default has no trailing
     * slash, so each path below starts with '/'. The endpoint fields below copy its value as they
     * are initialized, so assigning this non-final field later changes only this field and no URL
     * built from it. It must stay declared above every field that uses it, because Java rejects a
     * static initializer that reads a static field declared further down by its simple name.
     */
    public static String BASE_URL_ONLINETEST = System.getProperty("onlinetest.base_url", "https://www.exam-portal.example");
    /**
     * This is a compile-time constant, so the compiler copies 90000 into each class that reads it.
     * A new value reaches those callers only after they are recompiled as well. Its unit is fixed
     * by whatever code consumes it, not here.
     */
    public static final int TIME_OUT = 90000;
    /**
     * BASE_URL_ONLINETEST is not final, so this and the similar concatenations are not
     * compile-time constants. Each is an ordinary static field, evaluated in source order during
     * class initialization. With the default host, this field holds that host followed directly by
     * /common/ajax-app-v2/login.
     */
    public static final String GET_LOGIN_TOKEN = BASE_URL_ONLINETEST + "/common/ajax-app-v2/login";
    /**
     * Begins the two-step sequence in the ajax-app-login-signup group. The step-two endpoints that
     * follow split into a password route and an OTP route, and separate endpoints send the email
     * and login codes.
     */
    public static final String NEW_LOGIN = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/login-step-one";
    public static final String LOGIN_VIA_PASSWORD = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/login-step-two-via-password";
    public static final String SEND_EMAIL_OTP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/send-email-verification-code";
    public static final String SEND_OTP_FORGOT_PWD = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/send-otp-for-forgot-password";
    public static final String VERIFY_EMAIL_OTP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/verify-email-verification-code";
    public static final String VERIFY_FORGOT_PWD_OTP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/verify-otp-for-forgot-password";
    public static final String LOGIN_VIA_OTP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/login-step-two-via-otp";
    public static final String SEND_OTP_FOR_LOGIN = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/send-otp-for-login";
    /**
     * The -v2 suffix is part of the path the server matches, so editing it sends the call to a
     * different server route, not to a different version of the same request.
     */
    public static final String GET_GOOGLE_LOGIN_TOKEN = BASE_URL_ONLINETEST + "/common/ajax-app-v2/google-login-v2";
    public static final String GET_FACEBOOK_LOGIN_TOKEN = BASE_URL_ONLINETEST + "/common/ajax-app-v2/facebook-login-v2";
    public static final String GET_DASHBOARD_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-dashboard-v2/index-v2";
    public static final String GET_FREE_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-free-tests/index-v4";
    public static final String GET_RING_NUMBER = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/get-one-ring-number-image-v2";
    public static final String GET_MY_PACKAGE_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-packages-v2/index-v4";
    public static final String GET_AIOOT_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-all-india-online-open-test";
    public static final String GET_MY_REVISION_LIST_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-revision-list/index";
    /**
     * This is not the same endpoint as LEADER_BOARD_API, whose name differs only by an underscore.
     * This one is in the dashboard group and the other is in the test-center group, so choosing
     * the wrong constant calls a different route.
     */
    public static final String LEADERBOARD_API = BASE_URL_ONLINETEST + "/common/ajax-app-dashboard-v2/get-packagewise-toppers";
    public static final String GET_MY_BOOKMARK_LIST_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-bookmark-list/index";
    public static final String GET_MY_SYLLABUS_INDEX_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-syllabus-meter/index";
    /**
     * This is the only string here not built from BASE_URL_ONLINETEST, so the system property
     * never moves it. It also begins with a bare host name and carries no scheme.
     */
    public static final String NEWS_SUBSCRIPTION_API = "newsletter.example/subscribe/post";
    public static final String GET_NEWS_ANNOUCEMENT_API = BASE_URL_ONLINETEST + "/common/ajax-app-news-and-announcement";
    public static final String GET_TOPPERS_API = BASE_URL_ONLINETEST + "/common/ajax-app-toppers-gallery";
    public static final String USER_FEEDBACK_API = BASE_URL_ONLINETEST + "/common/ajax-app-user-feedback";
    public static final String UPDATE_MY_SYLLABUS_INDEX_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-syllabus-meter/update-syllabus";
    public static final String GET_MY_LEARNING_INDEX_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-learning-index/index";
    public static final String GET_PROFILE_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/index-v3";
    public static final String MAKE_PROFILE_UPDATE_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/update-profile";
    public static final String START_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-center/start-test-v3";
    public static final String TEST_OVERVIEW_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/overview-v3";
    public static final String REVISION_LIST_QNS_ANS_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-revision-list/get-complete-question-content";
    public static final String BOOKMARK_LIST_QNS_ANS_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-bookmark-list/get-complete-question-content";
    /**
     * The name mentions the bookmark list, but the path is in ajax-app-my-revision-list, the same
     * group as the remove endpoint below. The bookmark note update and the bookmark question
     * content use ajax-app-my-bookmark-list instead.
     */
    public static final String ADD_TO_BOOKMARK_LIST_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-revision-list/add-user-question";
    public static final String UPDATE_TO_BOOKMARK_LIST_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-bookmark-list/update-user-question-note";
    public static final String REMOVE_FROM_REVISION_OR_BOOKMARK_LIST_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-revision-list/remove-user-question";
    /**
     * This has the same path as ERROR_REPORT_API further down, which only adds a trailing '?'.
     * They are separate fields, so changing one path leaves the other on the old route.
     */
    public static final String TEST_ERROR_REPORT_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/insert-user-error-report";
    public static final String LEADER_BOARD_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-center/complete-analysis-paper-toppers";
    public static final String TEST_PERFORMANCE_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/performance";
    public static final String TEST_SCORECARD_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/score-card";
    public static final String GET_INCREMENTAL_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/get-incremental-analysis";
    public static final String CREATE_NEW_QUIZ_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/create-new-quiz";
    public static final String SAVE_INCREMENTAL_TEST_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/save-incremental-score";
    public static final String TEST_SUBMIT_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-center/save-submit-test-v2";
    public static final String SURVEY_SUBMIT_API = BASE_URL_ONLINETEST + "/common/ajax-app-test-center/submit-survey-response";
    public static final String GET_SIGNUP_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/register-now";
    /**
     * The newer signup endpoints are named for step one, step three, and mobile verification by
     * code or by missed call, all in ajax-app-login-signup. GET_SIGNUP_API above uses the
     * ajax-app-v2 group instead.
     */
    public static final String GET_NEW_SIGNUP_API = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/step-one-of-signup";
    public static final String BASIC_INFO_SIGNUP_API = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/complete-step-three-of-signup";
    public static final String NEW_OTP_VERIFY_API = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/verify-mobile-verification-code-for-signup";
    public static final String GET_MISSED_CALL_PHONE_NUMBER_API = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/get-signup-miss-call-image";
    public static final String MISSED_CALL_VERIFY_API = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/verify-miss-call-for-signup";
    /**
     * This URL ends in '/', as do SCHOLARSHIP and several profile and internal-user URLs. Text a
     * caller appends lands after the slash: appending x gives .../forgot-password/x, while without
     * the slash it would give .../forgot-passwordx.
     */
    public static final String GET_FORGOT_PASSWORD_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/forgot-password/";
    public static final String GET_THIRD_PARTY_ACTIVATE_API = BASE_URL_ONLINETEST + "/common/ajax-app-package-activation/activate-third-party-package";
    public static final String GET_ENQUIRY_DETAILS_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/get-data-for-enquiry-support";
    public static final String UPDATE_ENQUIRY_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/submit-enquiry-support-data";
    public static final String UPDATE_USER_LAST_LOGIN = BASE_URL_ONLINETEST + "/common/ajax-app-v2/update-user-last-login";
    public static final String GET_PRODUCT_LIST = BASE_URL_ONLINETEST + "/common/ajax-app-dashboard-v2/enabled-package-list";
    /**
     * This shares the change-password action name with SET_PAASWORD_API, but the two are in
     * different groups, my-profile and login-signup. Only this one ends in a slash.
     */
    public static final String GET_CHANGE_PAASWORD_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/change-password/";
    public static final String SET_PAASWORD_API = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/change-password";
    /**
     * The mobile code send and verify, one-ring verify and verification-details URLs in the
     * my-profile group all end in '/', like the email confirmation pair further down. Appended
     * text therefore follows the slash.
     */
    public static final String GET_MOBILE_CONFIRMATION_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/send-mobile-verification-code-v2/";
    public static final String CONFIRMATION_MOBILE_CODE_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/verify-mobile-verification-code/";
    public static final String CONFIRMATION_MISSED_CALL_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/verify-one-ring/";
    public static final String GET_UPDATE_VERIFICATION_DETAILS_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/update-verification-details/";
    public static final String GET_USER_EDU_STORE_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-edu-store/index-v3";
    /**
     * This resolves to exactly the same URL as CLEAR_CART. Anything that tells adding, removing or
     * clearing apart is therefore not in the URL, and editing one field's path leaves the other
     * unchanged.
     */
    public static final String ADD_OR_REMOVE_CART_API = BASE_URL_ONLINETEST + "/common/ajax-app-cart";
    /**
     * This is a separate action in the cart group. Unlike the bare cart URL above, its path names
     * the add-after-remove operation.
     */
    public static final String ADD_AND_REMOVE_CART_API = BASE_URL_ONLINETEST + "/common/ajax-app-cart/add-product-after-remove";
    public static final String GET_SCHEDULE_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-edu-store/get-package-test-data";
    public static final String GET_USER_ORDER_STORE_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-my-orders";
    public static final String GET_DOCUMENT_INFO_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-my-orders/get-status-for-upload-documents";
    public static final String APPLY_DISCOUNT_CODE = BASE_URL_ONLINETEST + "/common/ajax-app-edu-store/apply-discount-code-v2";
    public static final String CLEAR_CART = BASE_URL_ONLINETEST + "/common/ajax-app-cart";
    /**
     * The checkout group's entry path carries its own -v2 suffix. The partial-payment,
     * package-info, payment-success and order-update endpoints further down are in the same
     * ajax-app-checkout group.
     */
    public static final String CHECKOUT = BASE_URL_ONLINETEST + "/common/ajax-app-checkout/index-v2";
    public static final String SCHOLARSHIP = BASE_URL_ONLINETEST + "/common/ajax-app-scholarship/";
    public static final String UPLOAD_DOCUMENTS_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-orders/upload";
    public static final String REGISTER_DEVICE_TOKEN = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/update-device-token-notification";
    /**
     * This one lives in the ajax-app-v2 group, not in the ajax-app-tallentex group used by the
     * enrollment and verification endpoints further down.
     */
    public static final String TALLENTEX_SUBSCRIPTION_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/update-user-as-tallentex";
    public static final String WHATSAPP_SUBSCRIPTION_API = BASE_URL_ONLINETEST + "/common/ajax-app-dashboard-v2/whatsapp-subcription";
    public static final String SMS_SUBSCRIPTION_API = BASE_URL_ONLINETEST + "/common/ajax-app-dashboard-v2/sms-subscription";
    public static final String GET_EMAIL_CONFIRMATION_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/send-email-verification-code/";
    public static final String CONFIRMATION_EMAIL_CODE_API = BASE_URL_ONLINETEST + "/common/ajax-app-my-profile/verify-email-verification-code/";
    /**
     * The internal-user group mixes trailing slashes. The existence check, code send, code verify,
     * missed-call verify and resend URLs end in '/', but CLASSROOM_GET_RING_NUMBER_API does not,
     * so appending text to it joins directly onto its last path word.
     */
    public static final String CLASSROOM_STUDENT_EXIST_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/check-internal-student-exists/";
    public static final String CLASSROOM_MOBILE_VERIFICATION_GET_CODE_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/send-mobile-verification-code-to-internal-users-v2/";
    public static final String CLASSROOM_MOBILE_VERIFY_CODE_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/verify-verification-code-for-internal-users/";
    public static final String CLASSROOM_GET_RING_NUMBER_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/get-one-ring-number-image-for-internal-users-v2";
    public static final String CLASSROOM_MOBILE_VERIFY_MISSED_CALL_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/verify-miss-call-for-internal-users/";
    public static final String CLASSROOM_RESEND_EMAIL_API = BASE_URL_ONLINETEST + "/common/ajax-app-v2/resend-activation-link-for-internal-users/";
    public static final String RESUBMIT_PREVIOUS_DOCUMENT = BASE_URL_ONLINETEST + "/common/ajax-app-my-orders/re-submit-previous-documents";
    public static final String GET_CHECKOUT_INFO = BASE_URL_ONLINETEST + "/common/ajax-app-checkout/get-Package-Info-At-Checkout";
    public static final String GET_PACKAGE_INFO = BASE_URL_ONLINETEST + "/common/ajax-app-checkout/partial-payment";
    /**
     * Both this and the download-count endpoint are in the my-packages-v2 group. Only this one
     * carries a -v2 suffix on the action itself.
     */
    public static final String ADD_EXAM_ROLL_NUMBER = BASE_URL_ONLINETEST + "/common/ajax-app-my-packages-v2/store-exam-roll-number-v2";
    public static final String TEST_DOWNLOAD_COUNT = BASE_URL_ONLINETEST + "/common/ajax-app-my-packages-v2/insert-or-update-file-download-record";
    public static final String CHECK_APP_UPDATE = BASE_URL_ONLINETEST + "/common/ajax-app-v2/does-user-has-latest-app";
    /**
     * The ajax-app-tallentex group covers an existence check, code send and verify, a ring-number
     * image, missed-call verify and resend. It adds enrollment and single or multiple OTP
     * verification, and no URL in it ends in a slash.
     */
    public static final String ACTIVATE_TALLENETEX_FOC_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/activate-tallentex-foc-data";
    public static final String TALLENTEX_STUDENT_EXIST_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/check-tallentex-student-exists-v2";
    public static final String TALLENTEX_MOBILE_VERIFICATION_GET_CODE_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/send-mobile-verification-code-to-tallentex-users-v2";
    public static final String TALLENTEX_MOBILE_VERIFY_CODE_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/verify-verification-code-for-tallentex-users";
    public static final String TALLENTEX_MOBILE_VERIFY_MISSED_CALL_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/verify-miss-call-for-tallentex-users";
    public static final String TALLENTEX_GET_RING_NUMBER_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/get-one-ring-image-for-tallentex-users-v2";
    public static final String TALLENTEX_RESEND_EMAIL_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/resend-tallentex-activation-link";
    public static final String TALLENTEX_STUDENT_ENROLLMENT_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/register-tallentex-student";
    /**
     * The single-user verify path and the -multiple path below differ only by that suffix. Each
     * pairs with a different send step: the multiple one goes with send-mobile-otp-all.
     */
    public static final String TALLENTEX_SINGLE_OTP_VERIFY_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/verify-and-login-manual-tallentex-users";
    public static final String TALLENTEX_MULTI_OTP_VERIFY_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/verify-and-login-manual-tallentex-users-multiple";
    public static final String TALLENTEX_MULTIPLE_OTP_SEND_API = BASE_URL_ONLINETEST + "/common/ajax-app-tallentex/send-mobile-otp-all";
    public static final String SAVE_RATE_STATUS = BASE_URL_ONLINETEST + "/common/ajax-app-my-packages-v2/save-review";
    public static final String GET_TEST_SCHEDULE = BASE_URL_ONLINETEST + "/common/ajax-app-my-test-scheduler";
    public static final String UPDATE_TEST_SCHEDULE = BASE_URL_ONLINETEST + "/common/ajax-app-my-test-scheduler/user-test-schedule-v2";
    public static final String UPDATE_STATE_NTSE = BASE_URL_ONLINETEST + "/common/ajax-app-my-packages-v2/update-state-ntse";
    public static final String GET_TEST_REPORT = BASE_URL_ONLINETEST + "/common/ajax-app-test-report/index";
    public static final String SAVE_QUERY = BASE_URL_ONLINETEST + "/common/ajax-app-question-query/save";
    public static final String GET_QUERY_TYPE = BASE_URL_ONLINETEST + "/common/ajax-app-question-query/get-query-type";
    public static final String GET_PAYMENT_SUCCESS = BASE_URL_ONLINETEST + "/common/ajax-app-checkout/payment-success";
    /**
     * Despite the name, the path is check-and-get-order-id-v2 in the checkout group. The fields
     * are matched to server routes by their strings, not by what the names suggest.
     */
    public static final String UPDATE_ORDER_FAILURE = BASE_URL_ONLINETEST + "/common/ajax-app-checkout/check-and-get-order-id-v2";
    public static final String UPDATE_ORDER_AFTER_PAYMENT = BASE_URL_ONLINETEST + "/common/ajax-app-checkout/update-order-after-payment-v2";
    public static final String GET_SUGGESTED_PACKAGE = BASE_URL_ONLINETEST + "/common/ajax-app-suggested-package";
    public static final String GET_ACCURACY = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/complete-analysis-paper-accuracy";
    public static final String SOCIAL_MEDIA = BASE_URL_ONLINETEST + "/common/ajax-app-social-media-link";
    public static final String DRILL_TEST = BASE_URL_ONLINETEST + "/common/ajax-app-activate-free-package/get-content-data-v2";
    public static final String PEER_COMPARISON = BASE_URL_ONLINETEST + "/common/ajax-app-test-analysis/complete-analysis-paper-peer-comparison";
    /**
     * This path is in the test-report group, while the digital-class login and verification paths
     * below use ajax-app-digital-class. GET_DIGITAL_CLASS_DATA uses yet another group,
     * ajax-app-digital-classes-content.
     */
    public static final String ENTHUS_RANK = BASE_URL_ONLINETEST + "/common/ajax-app-test-report/digital-classes-rank-v2";
    /**
     * These existing-user digital-class endpoints cover a form-number check, choosing a mobile to
     * send an OTP, resending the code, and verifying by code or missed call. Each verify path also
     * logs the user in.
     */
    public static final String CHECK_FORM_NO_EXIST_DIGITAL_CLASS = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/check-form-number-exists";
    public static final String CHOOSE_MOBILE_EXISTING_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/choose-mobile-send-otp-for-login";
    public static final String RESEND_VERIFICATION_CODE_DIGITAL_CLASS = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/re-send-mobile-verification-code";
    public static final String VERIFY_DIGITAL_CLASS_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/verify-and-login-digital-class-users";
    public static final String MISSED_CALL_VERIFICATION_CODE_DIGITAL_CLASS_EXISTING_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/get-one-ring-image-for-digital-class-users";
    public static final String VERIFY_MISSED_CALL_DIGITAL_CLASS_EXISTING_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/missed-call-verify-and-login-digital-class-users";
    public static final String GET_DIGITAL_CLASS_DATA = BASE_URL_ONLINETEST + "/common/ajax-app-digital-classes-content";

    /**
     * These are the new-user counterparts of the digital-class endpoints above. Five of the six
     * reuse the existing-user path with a -new suffix. The existence check instead names dob in
     * its path and has no suffix.
     */
    public static final String CHECK_DOB_EXIST_NEW_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/check-form-number-dob-exists";
    public static final String CHOOSE_MOBILE_NEW_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/choose-mobile-new";
    public static final String RESEND_VERIFICATION_CODE_DIGITAL_CLASS_NEW_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/re-send-mobile-verification-code-new";
    public static final String MISSED_CALL_VERIFICATION_CODE_DIGITAL_CLASS_NEW_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/get-one-ring-image-for-digital-class-users-new";
    public static final String VERIFY_DIGITAL_CLASS_NEW_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/verify-and-login-digital-class-users-new";
    public static final String VERIFY_MISSED_CALL_DIGITAL_CLASS_NEW_USER = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/missed-call-verify-and-login-digital-class-users-new";
    /**
     * This ends with '?', so text a caller appends becomes the query string rather than part of
     * the path. VOIEC_OTP_FOR_CCP below has the same path without the '?'.
     */
    public static final String GET_OTP_ON_CALL = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/voice-call-mobile-verification-code?";
    /**
     * The action name matches GET_OTP_ON_CALL, but this path is in the digital-class group and has
     * no trailing '?'. The two therefore reach different server routes.
     */
    public static final String VOICE_CALL_MOBILE_VERIFICATION = BASE_URL_ONLINETEST + "/common/ajax-app-digital-class/voice-call-mobile-verification-code";

    /**
     * This group stays in ajax-app-login-signup. It covers a status change, recording a not-a-ccp
     * student, an existence check, and resending, verifying or voice-calling a code, each with ccp
     * or ccp-mts in its path.
     */
    public static final String CHANGE_STATUS_CCP_MTS = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/change-status-for-ccp-mts";
    public static final String NOT_A_CCP_STUDENTS = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/insert-not-a-ccp-student-details";
    public static final String CHECK_CCP_STUDENT_EXIST = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/check-ccp-student-exists-in-main-db";
    public static final String RESEND_OTP_FOR_CCP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/re-send-mobile-verification-code-for-ccp-mts";
    public static final String VERIFY_OTP_FOR_CCP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/verify-verification-code-for-ccp-mts-users";
    /**
     * This has the same path as GET_OTP_ON_CALL but without its trailing '?'. A caller appending
     * parameters here has to supply the '?' itself, or the text joins the path.
     */
    public static final String VOIEC_OTP_FOR_CCP = BASE_URL_ONLINETEST + "/common/ajax-app-login-signup/voice-call-mobile-verification-code";

    /**
     * Each URL in this group ends in '?'. Appending a=1&b=2 gives ...?a=1&b=2, while an extra
     * leading '?' in the appended text would end up as a literal character inside the query.
     */
    public static final String ERROR_REPORT_CONTENT=BASE_URL_ONLINETEST+"/common/ajax-app-test-analysis/get-error-reporting-sub-type?";
    public static final String ERROR_REPORT_API=BASE_URL_ONLINETEST+"/common/ajax-app-test-analysis/insert-user-error-report?";
    public static final String GET_ERROR_REPORTING_LISTING=BASE_URL_ONLINETEST+"/common/ajax-app-test-analysis/get-error-reporting?";
    /**
     * The test-analysis group is shared with the overview, performance, score-card and incremental
     * endpoints above. Only these five URLs in it end with '?'.
     */
    public static final String UPDATE_UNREAD_COUNT=BASE_URL_ONLINETEST+"/common/ajax-app-test-analysis/change-query-view-status?";
    public static final String GET_QUESTION_DETAIL=BASE_URL_ONLINETEST+"/common/ajax-app-test-analysis/get-full-question?";
}
