/*
 * Carries the whole state of one test attempt as a serializable bean: identity, timing, language
 * choice, resume position, survey and suspension text, display flags, and two ordered maps of
 * SectionData. No method computes anything; each accessor only reads or writes its field. Values
 * such as the total question count or the resume position therefore stay consistent only if
 * callers set them together. Maps and lists are stored and handed out by reference, so a change
 * made through a returned map shows in this object. Serializing it also serializes its sections
 * and their questions.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestData implements Serializable {
    /**
     * Starts null, unlike enableSave and resumedModifiedSection, so code reading it must handle
     * the unset case.
     */
    private String selectedLang =null;
    /**
     * Stored by reference as given; null until setLanguages runs.
     */
    private List<String> languages;
    /**
     * Keyed by String and stored by reference; SectionData holds a separate map of the same shape
     * for each section.
     */
    private Map<String,String> instructionsLangMap;

    /**
     * Reads the boolean disable_auto_start, which defaults to false; in contrast,
     * disableAutoSubmit is a String that stays null until set.
     */
    public boolean isDisable_auto_start() {
        return disable_auto_start;
    }

    public void setDisable_auto_start(boolean disable_auto_start) {
        this.disable_auto_start = disable_auto_start;
    }

    private boolean disable_auto_start;
    private String testId;
    private String packageId;
    private String category;
    private String marks;
    /**
     * Defaults to an empty string rather than null; its setter sits further down, after
     * setSections.
     */
    private String enableSave ="";
    private String testName;
    private String testInstruction;
    /**
     * Set only through setTimeDuration; resumeTimeDuration and aiootCountDownTimer are separate
     * fields, so setting one does not change the others.
     */
    private long timeDuration = 0L;
    private long aiootCountDownTimer;
    private String resumeId;
    private String paperPrimaryLanguage;
    private String packageName;


    private String specialMessage;
    private String resumedSection;
    /**
     * Empty by default while resumedSection starts null, so an unset resume position reads
     * differently for these two fields.
     */
    private String resumedModifiedSection = "";
    private String currentQuestion;
    /**
     * Written by both setIsAioot and setAioot, which do the same thing.
     */
    private boolean isAioot;
    /**
     * Written by both setIsAttempted and setAttempted; either gives the same result.
     */
    private boolean isAttempted;
    private String disableAutoSubmit;
    private long timeTaken;
    /**
     * Held as given; nothing here derives it from timeTaken or any timestamp.
     */
    private long startNCurrentTimeDifferenceInSec;
    /**
     * False until setResumeTest(true) runs. It is independent of resumeId, resumedSection and
     * currentQuestion, so those must be set alongside it.
     */
    private boolean resumeTest = false;
    /**
     * Ordered by insertion, so sections come back in the order they were added; null until
     * setSections runs.
     */
    private LinkedHashMap<String, SectionData> sections;
    /**
     * Not kept in step with sections: adding questions to a SectionData leaves this count
     * unchanged until setTotalQueCount is called.
     */
    private int totalQueCount=0;
    private long resumeTimeDuration;
    private String reasonCapturing;
    private String reasonCapturingOpttion;
    private String surveyTitle;
    private String surveydata;
    private String surveyError;
    private String surveyThanksMsg;
    /**
     * Separate from isCalcAllow below. Each has its own setter (setCalculatorAllowed,
     * setCalcAllow), and updating one leaves the other as it was.
     */
    private boolean isCalculatorAllowed;
    private String originalTestId;
    private String secondAttemptTitle;
    private boolean isCalcAllow;
    private String showSuspendText;
    private String showSuspendMsg;
    private String showSuspendDetermine;
    private int autoSaveFrequency;
    /**
     * A second ordered section map kept apart from sections; isExtraQueAttempted is not updated
     * when this map changes.
     */
    private LinkedHashMap<String, SectionData> sectionsExtra;
    private boolean isExtraQueAttempted;
    private String type;
    private String quizId;
    /**
     * Explicitly false; networkCheckSpeed defaults to zero and is changed independently of this
     * flag.
     */
    private boolean enableNetworkCheck=false;
    private int networkCheckSpeed;
    /**
     * Has no access modifier, so classes in the same package can read or write it directly as well
     * as through getZoomLevel and setZoomLevel; it defaults to 0.0.
     */
    float zoomLevel;

    public boolean isCalcAllow() {
        return isCalcAllow;
    }

    public void setCalcAllow(boolean calcAllow) {
        isCalcAllow = calcAllow;
    }


    public String getShowSuspendText() {
        return showSuspendText;
    }

    public void setShowSuspendText(String showSuspendText) {
        this.showSuspendText = showSuspendText;
    }

    public String getShowSuspendMsg() {
        return showSuspendMsg;
    }

    public void setShowSuspendMsg(String showSuspendMsg) {
        this.showSuspendMsg = showSuspendMsg;
    }

    public String getShowSuspendDetermine() {
        return showSuspendDetermine;
    }

    public void setShowSuspendDetermine(String showSuspendDetermine) {
        this.showSuspendDetermine = showSuspendDetermine;
    }

    public String getResumedModifiedSection() {
        return resumedModifiedSection;
    }

    public void setResumedModifiedSection(String resumedModifiedSection) {
        this.resumedModifiedSection = resumedModifiedSection;
    }

    public String getSecondAttemptTitle() {
        return secondAttemptTitle;
    }

    public void setSecondAttemptTitle(String secondAttemptTitle) {
        this.secondAttemptTitle = secondAttemptTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getOriginalTestId() {
        return originalTestId;
    }

    public void setOriginalTestId(String originalTestId) {
        this.originalTestId = originalTestId;
    }

    public String getSurveyError() {
        return surveyError;
    }

    public void setSurveyError(String surveyError) {
        this.surveyError = surveyError;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    public String getSurveydata() {
        return surveydata;
    }

    public void setSurveydata(String surveydata) {
        this.surveydata = surveydata;
    }

    public String getReasonCapturing() {
        return reasonCapturing;
    }

    public void setReasonCapturing(String reasonCapturing) {
        this.reasonCapturing = reasonCapturing;
    }

    public String getReasonCapturingOpttion() {
        return reasonCapturingOpttion;
    }

    public void setReasonCapturingOpttion(String reasonCapturingOpttion) {
        this.reasonCapturingOpttion = reasonCapturingOpttion;
    }

    public boolean isAioot() {
        return isAioot;
    }

    /**
     * Same effect as setAioot further down; both assign isAioot.
     */
    public void setIsAioot(boolean isAioot) {
        this.isAioot = isAioot;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTestInstruction() {
        return testInstruction;
    }

    public void setTestInstruction(String testInstruction) {
        this.testInstruction = testInstruction;
    }

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }


    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    /**
     * Same effect as setAttempted; both assign isAttempted.
     */
    public void setIsAttempted(boolean isAttempted) {
        this.isAttempted = isAttempted;
    }

    public String getEnableSave() {
        return enableSave;
    }

    public String getSpecialMessage() {
        return specialMessage;
    }

    public void setSpecialMessage(String specialMessage) {
        this.specialMessage = specialMessage;
    }

    public long getStartNCurrentTimeDifferenceInSec() {
        return startNCurrentTimeDifferenceInSec;
    }

    public void setStartNCurrentTimeDifferenceInSec(long startNCurrentTimeDifferenceInSec) {
        this.startNCurrentTimeDifferenceInSec = startNCurrentTimeDifferenceInSec;
    }

    /**
     * Returns the stored map itself, not a copy, so callers that add or remove sections change
     * this object's state.
     */
    public LinkedHashMap<String, SectionData> getSections() {
        return sections;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show here
     * too.
     */
    public void setSections(LinkedHashMap<String, SectionData> sections) {
        this.sections = sections;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setEnableSave(String enableSave) {
        this.enableSave = enableSave;
    }

    public String getDisableAutoSubmit() {
        return disableAutoSubmit;
    }

    public void setDisableAutoSubmit(String disableAutoSubmit) {
        this.disableAutoSubmit = disableAutoSubmit;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    /**
     * Defaults to zero; nothing here updates it as time passes.
     */
    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(String currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    public String getResumedSection() {
        return resumedSection;
    }

    public void setResumedSection(String resumedSection) {
        this.resumedSection = resumedSection;
    }

    public boolean isResumeTest() {
        return resumeTest;
    }

    public void setResumeTest(boolean resumeTest) {
        this.resumeTest = resumeTest;
    }

    public void setAioot(boolean aioot) {
        isAioot = aioot;
    }

    public int getTotalQueCount() {
        return totalQueCount;
    }

    public void setTotalQueCount(int totalQueCount) {
        this.totalQueCount = totalQueCount;
    }

    public long getResumeTimeDuration() {
        return resumeTimeDuration;
    }

    public void setResumeTimeDuration(long resumeTimeDuration) {
        this.resumeTimeDuration = resumeTimeDuration;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAiootCountDownTimer() {
        return aiootCountDownTimer;
    }

    public void setAiootCountDownTimer(long aiootCountDownTimer) {
        this.aiootCountDownTimer = aiootCountDownTimer;
    }

    /**
     * Returns zero when never set, since the field has no initializer.
     */
    public int getAutoSaveFrequency() {
        return autoSaveFrequency;
    }

    public void setAutoSaveFrequency(int autoSaveFrequency) {
        this.autoSaveFrequency = autoSaveFrequency;
    }

    /**
     * Returns the live extra-sections map, or null if it was never set.
     */
    public LinkedHashMap<String, SectionData> getSectionsExtra() {
        return sectionsExtra;
    }

    public void setSectionsExtra(LinkedHashMap<String, SectionData> sectionsExtra) {
        this.sectionsExtra = sectionsExtra;
    }

    public boolean isExtraQueAttempted() {
        return isExtraQueAttempted;
    }

    public void setExtraQueAttempted(boolean extraQueAttempted) {
        isExtraQueAttempted = extraQueAttempted;
    }

    public String getPaperPrimaryLanguage() {
        return paperPrimaryLanguage;
    }

    public void setPaperPrimaryLanguage(String paperPrimaryLanguage) {
        this.paperPrimaryLanguage = paperPrimaryLanguage;
    }

    public boolean isCalculatorAllowed() {
        return isCalculatorAllowed;
    }

    public void setCalculatorAllowed(boolean calculatorAllowed) {
        isCalculatorAllowed = calculatorAllowed;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public Map<String, String> getInstructionsLangMap() {
        return instructionsLangMap;
    }

    public void setInstructionsLangMap(Map<String, String> instructionsLangMap) {
        this.instructionsLangMap = instructionsLangMap;
    }

    public String getSelectedLang() {
        return selectedLang;
    }

    /**
     * Stores any value; it is not checked against the languages list, so it may name a language
     * absent from it.
     */
    public void setSelectedLang(String selectedLang) {
        this.selectedLang = selectedLang;
    }

    public String getSurveyThanksMsg() {
        return surveyThanksMsg;
    }

    public void setSurveyThanksMsg(String surveyThanksMsg) {
        this.surveyThanksMsg = surveyThanksMsg;
    }

    public boolean isEnableNetworkCheck() {
        return enableNetworkCheck;
    }

    /**
     * Turning this off leaves networkCheckSpeed holding its previous value.
     */
    public void setEnableNetworkCheck(boolean enableNetworkCheck) {
        this.enableNetworkCheck = enableNetworkCheck;
    }

    public int getNetworkCheckSpeed() {
        return networkCheckSpeed;
    }

    /**
     * Stores the value without range checks; zero and negatives are kept as given.
     */
    public void setNetworkCheckSpeed(int networkCheckSpeed) {
        this.networkCheckSpeed = networkCheckSpeed;
    }
}
