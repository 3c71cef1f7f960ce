/*
 * Mutable, Serializable record for one test question. It holds the question text and marking, the
 * user's answers, status and elapsed time, and review values such as correct answer, marks
 * obtained and analysis strings. State is shared only through getters and setters, and collections
 * are handed out and taken in by reference, so callers edit them in place. The no-argument
 * constructor is the only one. It puts defaults into the question, group, answer-set and language
 * fields and leaves the review, bookmark and error-report fields null until set.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>
 * This class is used for storing a question's details
 * </p>
 *
 */
public class QuestionData implements Serializable {

    /**
     * The constructor sets this to "1", so two new instances share the same id until setQuestionId
     * runs.
     */
    private String questionId;
    /**
     * Stored as a string; the constructor sets "no", and isExtraQuestion follows the same pattern,
     * so checks compare text rather than booleans.
     */
    private String isMcq;
    /**
     * Marks and negative marks are numeric text defaulting to "0"; callers parse them before any
     * arithmetic.
     */
    private String marks;
    private String negMarks;
    private String content;
    private String questionType;
    private String subType;
    /**
     * Plain int starting at 0; the codes it takes come from callers and are not checked here.
     */
    private int questionStatus;
    /**
     * Starts at 0; the unit is whatever callers store, because nothing here measures time.
     */
    private long timeTaken;
    /**
     * A HashSet from the constructor, so iteration order is unspecified and repeated answers
     * collapse to one entry.
     */
    private Set<String> answerSet;
    /**
     * Not created by the constructor: stays null until setMultipleAnswerList runs, and the same
     * holds for userAnswerList.
     */
    private ArrayList<String> multipleAnswerList;
    private ArrayList<String> userAnswerList;
    /**
     * LinkedHashSet keeps insertion order and drops entries that MarkedAnswersData's equals and
     * hashCode judge the same; the constructor starts it empty.
     */
    private LinkedHashSet<MarkedAnswersData> markedAnswerList;

    /**
     * sequenceId, renderQid and the two sffle fields get no default and stay null until their
     * setters run.
     */
    private String sequenceId;
    private String renderQid;
    private String sffle_key;
    private String sffle_lnth;

    /**
     * Group fields default to empty strings and groupId to "0", so a question outside any group
     * reads as group "0" rather than null.
     */
    private String groupAutoHeader = "";
    private String groupHeader = "";
    private String groupContent = "";
    private String groupId = "0";
    private int answerIndex = 0;
    private String options = "";

    /**
     * Review fields from here down start null; each getter returns null until the matching setter
     * runs.
     */
    private String userAnswer;
    private String answer;
    private String answerType;
    private String correctAnswer;
    private String marksObtained;
    /**
     * Analysis values are kept as opaque strings; nothing here parses or checks them.
     */
    private String sectionAnalysis;
    private String topicAnalysis;
    private String questionAnalysisStatus;
    private String dificultyLevelAnalysis;
    private String solution;
    private boolean onlyshowRightAnswer;

    private String metaID;
    private String fromPage;
    private String bookmarkMsg;
    /**
     * Boxed Integer starting null, as is showErrorReport; unboxing either before it is set throws
     * NullPointerException.
     */
    private Integer bookmarkAdded;
    private String enableQuestionQuery;

    private Integer showErrorReport;
    private String msgErrorReport;
    private String pageType;
    private String imageErrorReport;
    private String titleDialogErrorReport;
    private String mistakeReason;
    private String mistakeType;

    /**
     * The field initializer and the constructor both set "no", so a fresh question starts with
     * that value.
     */
    private String isExtraQuestion = "no";
    /**
     * String-keyed map of OtherLang, created empty so callers can put entries without a null
     * check; setOtherLangHashMap may still replace it with null.
     */
    private HashMap<String, OtherLang> otherLangHashMap = new HashMap<>();

    private int integerLength;
    private String mQuestionType;

    /**
     * Sets the question, group, answer-set and language defaults. The answer lists, sequence,
     * render and sffle fields are left null.
     */
    public QuestionData() {
        questionId = "1";
        isMcq = "no";
        marks = "0";
        negMarks = "0";
        content = "";
        questionType = "";
        subType = "";
        questionStatus = 0;
        timeTaken = 0;
        answerSet = new HashSet<>();
        groupAutoHeader = "";
        groupHeader = "";
        groupContent = "";
        groupId = "0";
        answerIndex = 0;
        options = "";
        isExtraQuestion = "no";
        otherLangHashMap = new HashMap<>();
        markedAnswerList = new LinkedHashSet<>();
    }

    public String getMistakeType() {
        return mistakeType;
    }

    public void setMistakeType(String mistakeType) {
        this.mistakeType = mistakeType;
    }

    public String getMistakeReason() {
        return mistakeReason;
    }

    public void setMistakeReason(String mistakeReason) {
        this.mistakeReason = mistakeReason;
    }

    public String getTitleDialogErrorReport() {
        return titleDialogErrorReport;
    }

    public void setTitleDialogErrorReport(String titleDialogErrorReport) {
        this.titleDialogErrorReport = titleDialogErrorReport;
    }

    public String getImageErrorReport() {
        return imageErrorReport;
    }

    public void setImageErrorReport(String imageErrorReport) {
        this.imageErrorReport = imageErrorReport;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getMsgErrorReport() {
        return msgErrorReport;
    }

    public void setMsgErrorReport(String msgErrorReport) {
        this.msgErrorReport = msgErrorReport;
    }

    public Integer getShowErrorReport() {
        return showErrorReport;
    }

    public void setShowErrorReport(Integer showErrorReport) {
        this.showErrorReport = showErrorReport;
    }

    public String getEnableQuestionQuery() {
        return enableQuestionQuery;
    }

    public void setEnableQuestionQuery(String enableQuestionQuery) {
        this.enableQuestionQuery = enableQuestionQuery;
    }

    public Integer getBookmarkAdded() {
        return bookmarkAdded;
    }

    public void setBookmarkAdded(Integer bookmarkAdded) {
        this.bookmarkAdded = bookmarkAdded;
    }

    public String getBookmarkMsg() {
        return bookmarkMsg;
    }

    public void setBookmarkMsg(String bookmarkMsg) {
        this.bookmarkMsg = bookmarkMsg;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getMetaID() {
        return metaID;
    }

    public void setMetaID(String metaID) {
        this.metaID = metaID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(String marksObtained) {
        this.marksObtained = marksObtained;
    }

    public String getSectionAnalysis() {
        return sectionAnalysis;
    }

    public void setSectionAnalysis(String sectionAnalysis) {
        this.sectionAnalysis = sectionAnalysis;
    }

    public String getTopicAnalysis() {
        return topicAnalysis;
    }

    public void setTopicAnalysis(String topicAnalysis) {
        this.topicAnalysis = topicAnalysis;
    }

    public String getQuestionAnalysisStatus() {
        return questionAnalysisStatus;
    }

    public void setQuestionAnalysisStatus(String questionAnalysisStatus) {
        this.questionAnalysisStatus = questionAnalysisStatus;
    }

    public String getDificultyLevelAnalysis() {
        return dificultyLevelAnalysis;
    }

    public void setDificultyLevelAnalysis(String dificultyLevelAnalysis) {
        this.dificultyLevelAnalysis = dificultyLevelAnalysis;
    }

    public ArrayList<String> getMultipleAnswerList() {
        return multipleAnswerList;
    }

    /**
     * The fresh ArrayList is overwritten at once, so the field ends up as the caller's list
     * itself. Later edits by the caller show here, and a null argument stores null;
     * setUserAnswerList behaves the same.
     */
    public void setMultipleAnswerList(ArrayList<String> multipleAnswerList) {
        this.multipleAnswerList = new ArrayList<>();
        this.multipleAnswerList = multipleAnswerList;
    }

    public ArrayList<String> getUserAnswerList() {
        return userAnswerList;
    }

    public void setUserAnswerList(ArrayList<String> userAnswerList) {
        this.userAnswerList = new ArrayList<>();
        this.userAnswerList = userAnswerList;
    }

    public boolean isOnlyshowRightAnswer() {
        return onlyshowRightAnswer;
    }

    public void setOnlyshowRightAnswer(boolean onlyshowRightAnswer) {
        this.onlyshowRightAnswer = onlyshowRightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    /**
     * Starts at 0 and is not range-checked against options.
     */
    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    /**
     * options is one string, not a list; any splitting into choices is left to callers.
     */
    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }


    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getRenderQid() {
        return renderQid;
    }

    public void setRenderQid(String renderQid) {
        this.renderQid = renderQid;
    }

    public String getSffle_key() {
        return sffle_key;
    }

    public void setSffle_key(String sffle_key) {
        this.sffle_key = sffle_key;
    }

    public String getSffle_lnth() {
        return sffle_lnth;
    }

    public void setSffle_lnth(String sffle_lnth) {
        this.sffle_lnth = sffle_lnth;
    }

    public String getGroupAutoHeader() {
        return groupAutoHeader;
    }

    public void setGroupAutoHeader(String groupAutoHeader) {
        this.groupAutoHeader = groupAutoHeader;
    }

    public String getGroupHeader() {
        return groupHeader;
    }

    public void setGroupHeader(String groupHeader) {
        this.groupHeader = groupHeader;
    }

    public String getGroupContent() {
        return groupContent;
    }

    public void setGroupContent(String groupContent) {
        this.groupContent = groupContent;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getIsMcq() {
        return isMcq;
    }

    public void setIsMcq(String isMcq) {
        this.isMcq = isMcq;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getNegMarks() {
        return negMarks;
    }

    public void setNegMarks(String negMarks) {
        this.negMarks = negMarks;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    /**
     * Returns the live set, so adding to it changes this question's answers directly.
     */
    public Set<String> getAnswerSet() {
        return answerSet;
    }

    /**
     * Replaces the set by reference; passing null makes getAnswerSet return null.
     */
    public void setAnswerSet(Set<String> answerSet) {
        this.answerSet = answerSet;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public LinkedHashSet<MarkedAnswersData> getMarkedAnswerList() {
        return markedAnswerList;
    }

    /**
     * Replaces the constructor's set by reference; a null here makes getMarkedAnswerList return
     * null.
     */
    public void setMarkedAnswerList(LinkedHashSet<MarkedAnswersData> markedAnswerList) {
        this.markedAnswerList = markedAnswerList;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getIsExtraQuestion() {
        return isExtraQuestion;
    }

    /**
     * Any string is accepted; nothing checks the value.
     */
    public void setIsExtraQuestion(String isExtraQuestion) {
        this.isExtraQuestion = isExtraQuestion;
    }

    public HashMap<String, OtherLang> getOtherLangHashMap() {
        return otherLangHashMap;
    }

    /**
     * Stores the given map by reference, replacing the one made in the constructor.
     */
    public void setOtherLangHashMap(HashMap<String, OtherLang> otherLangHashMap) {
        this.otherLangHashMap = otherLangHashMap;
    }

    public int getIntegerLength() {
        return integerLength;
    }

    public void setIntegerLength(int integerLength) {
        this.integerLength = integerLength;
    }

    /**
     * Separate from questionType; the two are stored and read independently.
     */
    public String getmQuestionType() {
        return mQuestionType;
    }

    public void setmQuestionType(String mQuestionType) {
        this.mQuestionType = mQuestionType;
    }
}
