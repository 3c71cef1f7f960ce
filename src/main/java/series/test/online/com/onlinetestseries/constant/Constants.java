/*
 * Holds shared string keys and integer codes in one class of static fields, so that code passing
 * values between screens or checking question states uses the same literals. Nearly all fields are
 * final compile-time constants, but HTTPS, KEY_UPDATE_MOBILE and COUNTDOWN_TIMER are plain static
 * fields that any code can reassign at runtime.
 */
package series.test.online.com.onlinetestseries.constant;

public class Constants {


    public static final String SELCTED_RESUME_ID = "resume_id";
    public static final String MOVE_FORWARD = "moveforward";
    public static final String DEFAULT_SECTION = "default";
    public static final String TEST_MODEL = "testmodel";
    public static final String INSTRUCTIONS = "instructions";

    /**
     * The question state codes are distinct: -1, 0, 1, 3 and 4, with no code 2 among them.
     */
    public static final int UNATTEMPTED_STATUS = 0;
    public static final int UNSELETED_STATUS = -1;
    public static final int ANSWER_STATUS = 1;
    public static final int REVIEW_LATER_STATUS = 3;
    public static final int SKIPPED_STATUS = 4;
    /**
     * 100 lies outside the -1 to 4 range of the state codes above, so it cannot equal any of them.
     */
    public static final int ALL_STATUS = 100;
    public static final int ANSWER_TOTAL_PADDING = 75;
    /**
     * IS_SAVED and SAVED_ID both hold "0", so a comparison of a string against them cannot tell
     * one from the other.
     */
    public static final String IS_SAVED = "0";
    public static final String IS_SUBMIT = "1";
    public static final String ANALYSIS_FLOW = "analysis_flow";
    public static final String SCORED_MARKS_FLOW = "scored_marks_flow";
    public static final String SAVED_ID = "0";
    public static final String SELECTED_TEST_ID = "test_id";
    public static final String CANCEL = "cancel";
    public static final String ERROR = "error";
    public static final String TEST_TYPE = "type";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String IS_TEST_MODEL = "istestmodel";


    /**
     * Not final, so this value can be changed at runtime by any code that writes to it.
     */
    public static String HTTPS = "https://";
    public static String KEY_UPDATE_MOBILE = "update_mobile" ;



    public static final String MIXED = "mixed";
    public static final String FULL_TEST = "Full Test";
    public static final String SELECTED_TEST_NAME = "selected_test_name";
    public static final String ORIGINAL_TEST_ID = "original_test_id";
    public static final String IMAGE_BASE_URL = "mImageBaseUrl";



    public static final String FROM = "from";
    public static final String QUIZ_ID = "quiz_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String SELECTED_PACKAGE_ID = "package_id";

    public static final String MAX_MARKS = "max_marks";
    public static final String QUES_MARKS = "ques_marks";
    public static final String MARKS = "marks";
    public static final String QUES_INDEX = "index";


    public static final String POSITION = "mPosition";
    public static final String QUESTIONS_LIST = "mQuestionsList";
    public static final String USER_DEFAULT_LANGUAGE = "mUserDefaultLanguage";
    public static final String SELECTED_LANGUAGE = "mSelectedLanguage";
    public static final String PAGE_NAME = "mPageName";
    public static final String LANGUAGE_LIST = "mLanguageList";
    public static final String PRIMARY_PAPER_LANGUAGE = "mPrimaryPaperLanguage";
    public static final String ZOOM_LEVEL = "mZoomLevel";


    public static final String MAIN = "main";
    public static final String INCREMENTAL_SAVE_TEST_MODEL = "incremental_save_test_model";
    public static final String INCREMENTAL_MARKS = "incremental_marks";

    public static final String SECTION_INDEX_EXTRA = "SECTION_INDEX_EXTRA";



    /**
     * Not final, so it can be reassigned; the product 1 * 60 * 2 evaluates to 120.
     */
    public static int COUNTDOWN_TIMER = 1 * 60 * 2;




    public static final int GPS_REQUEST = 108;

}
