/*
 * Models one question record as Gson maps it from JSON. Each field is tied to a snake_case key by
 * @SerializedName, so the Java names can change but the annotation strings must keep matching the
 * incoming keys. Most values, even marks, counts and times, are kept as strings, keys whose shape
 * varies are typed Object, and topic_id is the one primitive. Text in another language sits in a
 * nested QuestionContentOtherLanguage. The getters and setters only store and return values with
 * no checks, and toString prints every field.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Subquestion implements Serializable{

	/**
	 * Object-typed fields such as this one accept any JSON value. Gson turns a JSON object into a
	 * map, an array into a list, a number into a Double and a string into a String, so a caller
	 * must check the runtime type before casting.
	 */
	@SerializedName("prefix")
	private Object prefix;

	/**
	 * sequence_sid is a String while sequence_oid is an Object, so these related keys can come
	 * back as different Java types.
	 */
	@SerializedName("sequence_sid")
	private String sequenceSid;

	@SerializedName("hint")
	private Object hint;

	/**
	 * A String field takes JSON strings, numbers and booleans as text. If the key holds an object
	 * or an array, Gson throws JsonSyntaxException and the whole parse fails.
	 */
	@SerializedName("content")
	private String content;

	@SerializedName("level")
	private String level;

	/**
	 * Average-time values such as incorrect_avg_time arrive as text. Any arithmetic needs parsing
	 * first, and a blank or non-numeric value makes Integer.parseInt or Double.parseDouble throw
	 * NumberFormatException.
	 */
	@SerializedName("incorrect_avg_time")
	private String incorrectAvgTime;

	@SerializedName("sequence_oid")
	private Object sequenceOid;

	/**
	 * Flag-like keys such as is_extra_question are held as strings, not booleans. A JSON true is
	 * stored as the text "true", and a JSON 1 as "1", so tests must compare the exact text the
	 * server sends.
	 */
	@SerializedName("is_extra_question")
	private String isExtraQuestion;

	@SerializedName("history")
	private String history;

	@SerializedName("source_q_id")
	private Object sourceQId;

	/**
	 * marks and neg_marks are strings as well. Totals built from them must parse each value and
	 * decide what a null or empty value counts as.
	 */
	@SerializedName("marks")
	private String marks;

	@SerializedName("id")
	private String id;

	@SerializedName("unattempt")
	private String unattempt;

	/**
	 * This is null when question_content_other_language is absent or null in the JSON, so callers
	 * must null-check before reading the nested value.
	 */
	@SerializedName("question_content_other_language")
	private QuestionContentOtherLanguage questionContentOtherLanguage;

	@SerializedName("neg_marks")
	private String negMarks;

	@SerializedName("solution")
	private Object solution;

	/**
	 * Gson builds an ArrayList here when the key is present. When the key is absent the field is
	 * null, not an empty list.
	 */
	@SerializedName("options")
	private List<String> options;

	@SerializedName("header")
	private Object header;

	@SerializedName("comment")
	private Object comment;

	@SerializedName("correct")
	private String correct;

	@SerializedName("group_id")
	private String groupId;

	@SerializedName("type")
	private String type;

	@SerializedName("is_mco")
	private String isMco;

	@SerializedName("correct_avg_time")
	private String correctAvgTime;

	@SerializedName("sequence_id")
	private String sequenceId;

	@SerializedName("sp_answer")
	private String spAnswer;

	@SerializedName("insert_time")
	private String insertTime;

	/**
	 * Each element of testcases follows the Object mapping rules: a JSON object element becomes a
	 * map and a number becomes a Double.
	 */
	@SerializedName("testcases")
	private List<Object> testcases;

	@SerializedName("is_bonus")
	private String isBonus;

	@SerializedName("render_qid")
	private String renderQid;

	@SerializedName("qmock_list")
	private Object qmockList;

	@SerializedName("time")
	private String time;

	@SerializedName("exam_info")
	private Object examInfo;

	@SerializedName("suffix")
	private Object suffix;

	@SerializedName("unattempt_avg_time")
	private String unattemptAvgTime;

	@SerializedName("unevaluate")
	private String unevaluate;

	/**
	 * As a primitive int, an absent key or a JSON null leaves 0, so a stored 0 cannot be told
	 * apart from a missing value. A quoted number such as "12" still parses to 12, while a
	 * non-numeric string makes Gson throw JsonSyntaxException.
	 */
	@SerializedName("topic_id")
	private int topicId;

	@SerializedName("mco_marks")
	private String mcoMarks;

	@SerializedName("category")
	private String category;

	@SerializedName("exam_ques")
	private String examQues;

	@SerializedName("dirty")
	private Object dirty;

	@SerializedName("login_id")
	private String loginId;

	@SerializedName("unevaluate_avg_time")
	private String unevaluateAvgTime;

	@SerializedName("render_sqid")
	private String renderSqid;

	@SerializedName("sub_type")
	private Object subType;

	@SerializedName("answer_type")
	private Object answerType;

	@SerializedName("integer_length")
	private Object integerLength;

	@SerializedName("error_status")
	private String errorStatus;

	@SerializedName("answer")
	private String answer;

	@SerializedName("incorrect")
	private String incorrect;

	@SerializedName("meta_id")
	private String metaId;

	/**
	 * The setters store and the getters return the given references as they are, with no copying
	 * or validation. A list passed to setOptions or setTestcases stays shared with the caller.
	 */
	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setGroupId(String groupId){
		this.groupId = groupId;
	}

	public String getGroupId(){
		return groupId;
	}

	public void setSequenceId(String sequenceId){
		this.sequenceId = sequenceId;
	}

	public String getSequenceId(){
		return sequenceId;
	}

	public void setSequenceOid(Object sequenceOid){
		this.sequenceOid = sequenceOid;
	}

	public Object getSequenceOid(){
		return sequenceOid;
	}

	public void setSequenceSid(String sequenceSid){
		this.sequenceSid = sequenceSid;
	}

	public String getSequenceSid(){
		return sequenceSid;
	}

	public void setRenderQid(String renderQid){
		this.renderQid = renderQid;
	}

	public String getRenderQid(){
		return renderQid;
	}

	public void setRenderSqid(String renderSqid){
		this.renderSqid = renderSqid;
	}

	public String getRenderSqid(){
		return renderSqid;
	}

	public void setHeader(Object header){
		this.header = header;
	}

	public Object getHeader(){
		return header;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public String getCategory(){
		return category;
	}

	public void setIsMco(String isMco){
		this.isMco = isMco;
	}

	public String getIsMco(){
		return isMco;
	}

	public void setLevel(String level){
		this.level = level;
	}

	public String getLevel(){
		return level;
	}

	public void setTime(String time){
		this.time = time;
	}

	public String getTime(){
		return time;
	}

	public void setMarks(String marks){
		this.marks = marks;
	}

	public String getMarks(){
		return marks;
	}

	public void setNegMarks(String negMarks){
		this.negMarks = negMarks;
	}

	public String getNegMarks(){
		return negMarks;
	}

	public void setMetaId(String metaId){
		this.metaId = metaId;
	}

	public String getMetaId(){
		return metaId;
	}

	public void setDirty(Object dirty){
		this.dirty = dirty;
	}

	public Object getDirty(){
		return dirty;
	}

	public void setComment(Object comment){
		this.comment = comment;
	}

	public Object getComment(){
		return comment;
	}

	public void setHistory(String history){
		this.history = history;
	}

	public String getHistory(){
		return history;
	}

	public void setAnswer(String answer){
		this.answer = answer;
	}

	public String getAnswer(){
		return answer;
	}

	public void setPrefix(Object prefix){
		this.prefix = prefix;
	}

	public Object getPrefix(){
		return prefix;
	}

	public void setContent(String content){
		this.content = content;
	}

	public String getContent(){
		return content;
	}

	public void setSuffix(Object suffix){
		this.suffix = suffix;
	}

	public Object getSuffix(){
		return suffix;
	}

	public void setTestcases(List<Object> testcases){
		this.testcases = testcases;
	}

	public List<Object> getTestcases(){
		return testcases;
	}

	public void setSolution(Object solution){
		this.solution = solution;
	}

	public Object getSolution(){
		return solution;
	}

	public void setInsertTime(String insertTime){
		this.insertTime = insertTime;
	}

	public String getInsertTime(){
		return insertTime;
	}

	public void setLoginId(String loginId){
		this.loginId = loginId;
	}

	public String getLoginId(){
		return loginId;
	}

	/**
	 * Unlike the other setters this takes a primitive, so null cannot be stored and the default
	 * stays 0.
	 */
	public void setTopicId(int topicId){
		this.topicId = topicId;
	}

	public int getTopicId(){
		return topicId;
	}

	public void setHint(Object hint){
		this.hint = hint;
	}

	public Object getHint(){
		return hint;
	}

	public void setQmockList(Object qmockList){
		this.qmockList = qmockList;
	}

	public Object getQmockList(){
		return qmockList;
	}

	public void setUnattempt(String unattempt){
		this.unattempt = unattempt;
	}

	public String getUnattempt(){
		return unattempt;
	}

	public void setUnattemptAvgTime(String unattemptAvgTime){
		this.unattemptAvgTime = unattemptAvgTime;
	}

	public String getUnattemptAvgTime(){
		return unattemptAvgTime;
	}

	public void setUnevaluate(String unevaluate){
		this.unevaluate = unevaluate;
	}

	public String getUnevaluate(){
		return unevaluate;
	}

	public void setUnevaluateAvgTime(String unevaluateAvgTime){
		this.unevaluateAvgTime = unevaluateAvgTime;
	}

	public String getUnevaluateAvgTime(){
		return unevaluateAvgTime;
	}

	public void setCorrect(String correct){
		this.correct = correct;
	}

	public String getCorrect(){
		return correct;
	}

	public void setCorrectAvgTime(String correctAvgTime){
		this.correctAvgTime = correctAvgTime;
	}

	public String getCorrectAvgTime(){
		return correctAvgTime;
	}

	public void setIncorrect(String incorrect){
		this.incorrect = incorrect;
	}

	public String getIncorrect(){
		return incorrect;
	}

	public void setIncorrectAvgTime(String incorrectAvgTime){
		this.incorrectAvgTime = incorrectAvgTime;
	}

	public String getIncorrectAvgTime(){
		return incorrectAvgTime;
	}

	public void setSpAnswer(String spAnswer){
		this.spAnswer = spAnswer;
	}

	public String getSpAnswer(){
		return spAnswer;
	}

	public void setMcoMarks(String mcoMarks){
		this.mcoMarks = mcoMarks;
	}

	public String getMcoMarks(){
		return mcoMarks;
	}

	public void setExamQues(String examQues){
		this.examQues = examQues;
	}

	public String getExamQues(){
		return examQues;
	}

	public void setExamInfo(Object examInfo){
		this.examInfo = examInfo;
	}

	public Object getExamInfo(){
		return examInfo;
	}

	public void setSubType(Object subType){
		this.subType = subType;
	}

	public Object getSubType(){
		return subType;
	}

	public void setIsBonus(String isBonus){
		this.isBonus = isBonus;
	}

	public String getIsBonus(){
		return isBonus;
	}

	public void setIsExtraQuestion(String isExtraQuestion){
		this.isExtraQuestion = isExtraQuestion;
	}

	public String getIsExtraQuestion(){
		return isExtraQuestion;
	}

	public void setAnswerType(Object answerType){
		this.answerType = answerType;
	}

	public Object getAnswerType(){
		return answerType;
	}

	public void setIntegerLength(Object integerLength){
		this.integerLength = integerLength;
	}

	public Object getIntegerLength(){
		return integerLength;
	}

	public void setErrorStatus(String errorStatus){
		this.errorStatus = errorStatus;
	}

	public String getErrorStatus(){
		return errorStatus;
	}

	public void setSourceQId(Object sourceQId){
		this.sourceQId = sourceQId;
	}

	public Object getSourceQId(){
		return sourceQId;
	}

	/**
	 * Only the reference is stored, so later changes to the passed object are seen through this
	 * Subquestion.
	 */
	public void setQuestionContentOtherLanguage(QuestionContentOtherLanguage questionContentOtherLanguage){
		this.questionContentOtherLanguage = questionContentOtherLanguage;
	}

	public QuestionContentOtherLanguage getQuestionContentOtherLanguage(){
		return questionContentOtherLanguage;
	}

	public void setOptions(List<String> options){
		this.options = options;
	}

	/**
	 * Returns the live list, so adding to or removing from it changes this object's options.
	 */
	public List<String> getOptions(){
		return options;
	}

	@Override
 	public String toString(){
		// Prints every field as key = 'value' under its JSON key name, in an order that differs
		// from the field declarations. Null prints as 'null', topic_id prints 0 when it was
		// absent, and nested objects and lists print through their own toString. For example, an
		// id of 5 with no options gives text starting Subquestion{id = '5' and containing ,options
		// = 'null'.
		return 
			"Subquestion{" + 
			"id = '" + id + '\'' + 
			",group_id = '" + groupId + '\'' + 
			",sequence_id = '" + sequenceId + '\'' + 
			",sequence_oid = '" + sequenceOid + '\'' + 
			",sequence_sid = '" + sequenceSid + '\'' + 
			",render_qid = '" + renderQid + '\'' + 
			",render_sqid = '" + renderSqid + '\'' + 
			",header = '" + header + '\'' + 
			",type = '" + type + '\'' + 
			",category = '" + category + '\'' + 
			",is_mco = '" + isMco + '\'' + 
			",level = '" + level + '\'' + 
			",time = '" + time + '\'' + 
			",marks = '" + marks + '\'' + 
			",neg_marks = '" + negMarks + '\'' + 
			",meta_id = '" + metaId + '\'' + 
			",dirty = '" + dirty + '\'' + 
			",comment = '" + comment + '\'' + 
			",history = '" + history + '\'' + 
			",answer = '" + answer + '\'' + 
			",prefix = '" + prefix + '\'' + 
			",content = '" + content + '\'' + 
			",suffix = '" + suffix + '\'' + 
			",testcases = '" + testcases + '\'' + 
			",solution = '" + solution + '\'' + 
			",insert_time = '" + insertTime + '\'' + 
			",login_id = '" + loginId + '\'' + 
			",topic_id = '" + topicId + '\'' + 
			",hint = '" + hint + '\'' + 
			",qmock_list = '" + qmockList + '\'' + 
			",unattempt = '" + unattempt + '\'' + 
			",unattempt_avg_time = '" + unattemptAvgTime + '\'' + 
			",unevaluate = '" + unevaluate + '\'' + 
			",unevaluate_avg_time = '" + unevaluateAvgTime + '\'' + 
			",correct = '" + correct + '\'' + 
			",correct_avg_time = '" + correctAvgTime + '\'' + 
			",incorrect = '" + incorrect + '\'' + 
			",incorrect_avg_time = '" + incorrectAvgTime + '\'' + 
			",sp_answer = '" + spAnswer + '\'' + 
			",mco_marks = '" + mcoMarks + '\'' + 
			",exam_ques = '" + examQues + '\'' + 
			",exam_info = '" + examInfo + '\'' + 
			",sub_type = '" + subType + '\'' + 
			",is_bonus = '" + isBonus + '\'' + 
			",is_extra_question = '" + isExtraQuestion + '\'' + 
			",answer_type = '" + answerType + '\'' + 
			",integer_length = '" + integerLength + '\'' + 
			",error_status = '" + errorStatus + '\'' + 
			",source_q_id = '" + sourceQId + '\'' + 
			",question_content_other_language = '" + questionContentOtherLanguage + '\'' + 
			",options = '" + options + '\'' + 
			"}";
		}
}
