/*
 * Holds the data for one test row, read from a server JSONObject and then used by
 * TestPackageItemCustomAdapter to choose labels, buttons and highlighting. The constructor copies
 * every field once, mostly with optString, so a missing key becomes "" rather than null, except
 * where a has check or a condition leaves the field null. Some fields are final. Others have
 * setters so callers can override them after parsing, for example the display type, the name, the
 * quiz details and the SAT/MAT name. The original JSONObject is kept and returned by getJsonObj.
 */
package series.test.online.com.onlinetestseries;

import org.json.JSONObject;

public class TestPackageObjectItem {
	private final JSONObject jsonObj;
	String displayType;
	private final String type;
	private final String description;
	private String name;
	private final String testStatus;
	private final String testStatusText;
	private final String showExtraAttempt;
	private final String extraAttemptText;
	private final String testSequenceId;
	private final String testId;
	private final String packageId;
    private final String resumeId;
    private String packageName, testPattern, isAioot;
	private JSONObject syllabus;
	private boolean isMultiLingual;
	/**
	 * -1 unless the JSON carries "clickedPos"; the adapter only highlights in actionMode 1 when
	 * this is above -1.
	 */
	private int selectedPos = -1;
	/**
	 * Starts as an empty object, but the constructor replaces it with the result of optJSONObject,
	 * which is null when "is_multi_lingual" exists and "multi_lingual_test" is missing or is not
	 * an object.
	 */
	private JSONObject multiLingualArray = new JSONObject();
	private String quizId, quizStatus, quizNumQues, quizMarks, quizTime, testPatternHeading;
	private String testPdf;
	private String pdfPath;
	private String downloadId;
	private Integer isShowDownload;
	/**
	 * optInt in the constructor always overwrites this default, and yields 0 when "sat_mat_flg" is
	 * absent.
	 */
	private Integer satMatFlag=0;
	private String secondAttempt;
	private String kvypFreeTest;
	private String satMatTestName;//for sat / mat

	public String getKvypFreeTest() {
		return kvypFreeTest;
	}

	public void setKvypFreeTest(String kvypFreeTest) {
		this.kvypFreeTest = kvypFreeTest;
	}

	public String getSecondAttempt() {
		return secondAttempt;
	}

	public void setSecondAttempt(String secondAttempt) {
		this.secondAttempt = secondAttempt;
	}

	public Integer getIsShowDownload() {
		return isShowDownload;
	}

	public void setIsShowDownload(Integer isShowDownload) {
		this.isShowDownload = isShowDownload;
	}

	public Integer getSatMatFlag() {
		return satMatFlag;
	}

	public void setSatMatFlag(Integer satMatFlag) {
		this.satMatFlag = satMatFlag;
	}

	public String getSatMatTestName() {
		return satMatTestName;
	}

	public void setSatMatTestName(String satMatTestName) {
		this.satMatTestName = satMatTestName;
	}

	public TestPackageObjectItem(JSONObject jsonObj, int forpackageOrDate) {
		super();

		this.jsonObj = jsonObj;
		// Only mode 0 reads "paper_type"; with any other value displayType stays null unless
		// setDisplayType is called, and the adapter then shows no description text.
		if (forpackageOrDate == 0) {
			displayType = jsonObj.optString("paper_type");
        }

		type = jsonObj.optString("type");
		description = jsonObj.optString("type");
		name = jsonObj.optString("test_name");
		kvypFreeTest = jsonObj.optString("show_free_package_strip");
		testStatus = jsonObj.optString("test_status");
		testStatusText = jsonObj.optString("test_status_text");

		// Kept null, not "", when the key is absent, so the adapter can tell the extra-attempt
		// flag was never sent.
		if (jsonObj.has("show_extra_attempt"))
			showExtraAttempt = jsonObj.optString("show_extra_attempt");
		else
			showExtraAttempt = null;

		// Null when absent: the adapter then leaves the status text on the button. An empty value
		// that is present would blank the button instead.
		if (jsonObj.has("extra_attempt_text"))
			extraAttemptText = jsonObj.optString("extra_attempt_text");
		else
			extraAttemptText = null;

		testSequenceId = jsonObj.optString("sequence_id");
		testId = jsonObj.optString("test_id");
		packageId = jsonObj.optString("package_id");
		// Without this check selectedPos keeps -1, because optInt would return 0 and wrongly mark
		// the first row as selected.
		if (jsonObj.has("clickedPos"))
			selectedPos = jsonObj.optInt("clickedPos");
        resumeId = jsonObj.optString("resume_id");
		downloadId = jsonObj.optString("download_id");
		// optInt returns 0 when the key is missing or not numeric, so the download path is read
		// only for an explicit value of 1.
		isShowDownload = jsonObj.optInt("show_download_button");
		if (isShowDownload == 1) {
			pdfPath = jsonObj.optString("pdf_path");
		}
		// optString never returns null, and it returns the text "null" for a JSON null value, so
		// testPdf is set only for a real string. It stays null when the key is absent or null, and
		// the adapter's isEmpty check then hides the download button unless show_download_button
		// is 1.
		if (jsonObj.has("test_pdf") && jsonObj.optString("test_pdf") != null && !jsonObj.optString("test_pdf").equalsIgnoreCase("null")) {
			testPdf = jsonObj.optString("test_pdf");
		}

		isAioot = jsonObj.optString("is_aioot");
		packageName = jsonObj.optString("package_name");
		testPattern = jsonObj.optString("test_pattern");
		quizId = jsonObj.optString("quiz_id");
		quizMarks = jsonObj.optString("quiz_marks");
		quizNumQues = jsonObj.optString("quiz_num_ques");
		quizStatus = jsonObj.optString("quiz_status");
		quizTime = jsonObj.optString("quiz_time");
		secondAttempt = jsonObj.optString("second_attempt");
		satMatFlag = jsonObj.optInt("sat_mat_flg");

		testPatternHeading = jsonObj.optString("test_pattern_heading");
		// optJSONObject returns null when the key is missing or holds a non-object, which hides
		// the syllabus button in the adapter.
		syllabus = jsonObj.optJSONObject("paper_syllabus");

		if (jsonObj.has("is_multi_lingual")) {
			isMultiLingual = jsonObj.optBoolean("is_multi_lingual");
			multiLingualArray = jsonObj.optJSONObject("multi_lingual_test");
		}
	}

	public String getTestStatus() {
		return testStatus;
	}

	public String getShowExtraAttempt() {
		return showExtraAttempt;
	}

	public String getExtraAttemptText() {
		return extraAttemptText;
	}

	public String getTestSequenceId() {
		return testSequenceId;
	}

	public String getTestId() {
		return testId;
	}

	public String getPackageId() {
		return packageId;
	}

    public String getResumeId() {
        return resumeId;
    }

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JSONObject getSyllabus() {
		return syllabus;
	}

	public void setSyllabus(JSONObject syllabus) {
		this.syllabus = syllabus;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public JSONObject getMultiLingualArray() {
		return multiLingualArray;
	}

	public String getTestStatusText() {
		return testStatusText;
	}

	public boolean isMultiLingual() {
		return isMultiLingual;
	}

	public String getQuizId() {
		return quizId;
	}

	public void setQuizId(String quizId) {
		this.quizId = quizId;
	}

	public String getQuizStatus() {
		return quizStatus;
	}

	public void setQuizStatus(String quizStatus) {
		this.quizStatus = quizStatus;
	}

	public String getQuizNumQues() {
		return quizNumQues;
	}

	public void setQuizNumQues(String quizNumQues) {
		this.quizNumQues = quizNumQues;
	}

	public String getQuizMarks() {
		return quizMarks;
	}

	public void setQuizMarks(String quizMarks) {
		this.quizMarks = quizMarks;
	}

	public String getQuizTime() {
		return quizTime;
	}

	public void setQuizTime(String quizTime) {
		this.quizTime = quizTime;
	}

	public String getTestPatternHeading() {
		return testPatternHeading;
	}

	public void setTestPatternHeading(String testPatternHeading) {
		this.testPatternHeading = testPatternHeading;
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public String getIsAioot() {
		return isAioot;
	}

	public void setIsAioot(String isAioot) {
		this.isAioot = isAioot;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTestPattern() {
		return testPattern;
	}

	public void setTestPattern(String testPattern) {
		this.testPattern = testPattern;
	}

	public String getPdfPath() {
		return pdfPath;
	}

	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	public String getTestPdf() {
		return testPdf;
	}

	public void setTestPdf(String testPdf) {
		this.testPdf = testPdf;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getType() {
		return type;
	}
}
