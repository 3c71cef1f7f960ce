/*
 * Holds the event name strings used when reporting user actions such as login, signup, profile
 * changes, screen clicks, cart and purchase steps, and each stage of taking and reviewing a test.
 * Callers read the public static fields and pass the string values on. There is no logic or state
 * beyond these values.
 */
package series.test.online.com.onlinetestseries.moengage;

public class MoEngageEventConstant {
    /**
     * 1. LOGIN_START
     * 2. LOGIN_COMPLETE_PASSWORD
     * 3. LOGIN_COMPLETE_OTP
     * 4. SUPPORT_PRESSED
     * 5. SIGNUP_CONTINUE_OTP
     * 6. SIGNUP_COMPLETE_PASSWORD
     * 7. SIGNUP_COMPLETE_OTP
     * 8. STUDENT_LOGOUT
     * 9. STUDENT_MY_PROFILE_UPDATED
     * 10. STUDENT_MY_DOCUMENTS_UPLOADED
     * 11. STUDENT_CHANGE_PASSWORD
     * 12. STUDENT_SHARE_APP
     * 13. STUDENT_MY_DOCUMENTS_SUBMIT
     * 14. CLICKED_MY_TEST_REPORT
     * 15. CLICKED_MY_TEST_SCHEDULER
     * 16. CLICKED_EDUSTORE
     * 17. CLICKED_EDUSTORE_SCHEDULE_DOWNLOAD
     * 18. CLICKED_EDUSTORE_SYLLABUS_DOWNLOAD
     * 19. CLICKED_MY_PACKAGES
     * 20. CLICKED_MY_LEARNING_INDEX
     * 21. CLICKED_MY_BOOKMARK_LIST
     * 22. CLICKED_MY_REVISION_LIST
     * 23. CLICKED_MY_ORDERS
     * 24. BUY_NOW_CLICKED
     * 25. ADD_TO_CART
     * 26. REMOVE_FROM_CART
     * 27. CHECKOUT_REVIEW
     * 28. PURCHASE_STATUS
     */

    public static String LOGIN_START = "login_start";
    /**
     * The fields are not final, so an assignment anywhere changes the name that every later caller
     * reads. The string value, not the field name, is what leaves the class.
     */
    public static String LOGIN_COMPLETE_PASSWORD = "login_complete_password";
    public static String LOGIN_COMPLETE_OTP = "login_complete_otp";
    /**
     * The value is support_button_pressed, so anything matching on the sent string must use that
     * longer form rather than the field name.
     */
    public static String SUPPORT_PRESSED = "support_button_pressed";
    public static String SIGNUP_CONTINUE_OTP = "signup_continue_otp";
    public static String SIGNUP_COMPLETE_PASSWORD = "signup_complete_password";
    public static String SIGNUP_COMPLETE_OTP = "signup_complete_otp";
    public static String STUDENT_LOGOUT = "student_logout";
    public static String STUDENT_MY_PROFILE_UPDATED = "student_my_profile_updated";
    public static String STUDENT_MY_DOCUMENTS_UPLOADED = "student_my_documents_uploaded";
    public static String STUDENT_CHANGE_PASSWORD = "student_change_password";
    public static String STUDENT_SHARE_APP = "student_share_app";
    public static String STUDENT_MY_DOCUMENTS_SUBMIT = "student_my_documents_submit";
    /**
     * The value ends in plural reports while the field name is singular, so anything keyed on the
     * string sees clicked_my_test_reports.
     */
    public static String CLICKED_MY_TEST_REPORT = "clicked_my_test_reports";
    public static String CLICKED_MY_TEST_SCHEDULER = "clicked_my_test_scheduler";
    public static String CLICKED_EDUSTORE = "clicked_edustore";
    public static String CLICKED_EDUSTORE_SCHEDULE_DOWNLOAD = "clicked_edustore_schedule_download";
    public static String CLICKED_EDUSTORE_SYLLABUS_DOWNLOAD = "clicked_edustore_syllabus_download";
    public static String CLICKED_MY_PACKAGES = "clicked_my_packages";
    public static String CLICKED_MY_LEARNING_INDEX = "clicked_my_learning_index";
    public static String CLICKED_MY_BOOKMARK_LIST = "clicked_my_bookmark_list";
    public static String CLICKED_MY_REVISION_LIST = "clicked_my_revision_list";
    /**
     * The numbered list above runs to twenty-eight entries and does not include this name; code
     * never reads that list, so only these fields count.
     */
    public static String CLICKED_MY_SYLLABUS_METER = "clicked_my_syllabus_meter";
    public static String CLICKED_MY_ORDERS = "clicked_my_orders";
    public static String BUY_NOW_CLICKED = "buy_now_clicked";
    public static String ADD_TO_CART = "add_to_cart";
    public static String REMOVE_FROM_CART = "remove_from_cart";
    public static String CHECKOUT_REVIEW = "checkout_review";
    public static String PURCHASE_STATUS = "purchase_status";

    /**
     * From here each test-flow field carries a trailing note naming the screen or click it marks.
     * Entry events such as overview, performance, scoreboard and leaderboard sit beside click
     * events such as start, submit and language choice.
     */
    public static String TEST_ANALYSIS_START = "test_analysis_start"; //Test Analysis Entry
    public static String TEST_ANALYSIS_OVERVIEW = "test_analysis_overview"; //Test Analysis Overview Entry
    public static String TEST_START = "test_start"; //Test Start Click
    public static String TEST_ANALYSIS_PERFORMANCE = "test_analysis_performance"; //Test Analysis Performance Entry
    public static String TEST_ATTEMPT_START = "test_attempt_start"; //Test Attempt Entry
    public static String TEST_ANALYSIS_SCOREBOARD = "test_analysis_scoreboard"; //Test Analysis Score Entry
    public static String TEST_START_CHOOSE_LANGUAGE = "test_start_choose_language"; // Test Language Click
    public static String TEST_START_SUBMIT = "test_start_submit"; //Test Submit Click
    /**
     * Resume and suspend under the start prefix are separate strings from test_suspended below, so
     * the two suspend fields report two distinct event names.
     */
    public static String TEST_START_RESUME = "test_start_resume"; //Test Resumption
    public static String TEST_START_SUSPEND = "test_start_suspend"; //Test Suspension
    public static String TEST_START_VIEW_INSTRUCTIONS = "test_start_view_instructions"; //Test View Instructions Click
    public static String TEST_ANALYSIS_LEADERBOARD = "test_analysis_leaderboard"; //Test Analysis Leader board
    public static String TEST_SECOND_ATTEMPT = "test_second_attempt"; //Second Attempt Click
    public static String TEST_SUBMITTED = "test_submitted"; //Test Submitted
    public static String TEST_SUSPENDED = "test_suspended"; // Test Suspended
    /**
     * This field has no trailing note and belongs to neither group; its value is the field name in
     * lower case.
     */
    public static String PRODUCT_CLICK = "product_click";
}
