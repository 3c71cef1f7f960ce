/*
 * Holds one record that Gson reads from JSON: identifiers, a count, header and content values, a
 * nested other-language block and a Qdata payload, each tied to its key by @SerializedName. Values
 * pass through unchanged, and the class only stores, returns and prints them. Some keys shared
 * with Subquestion, such as topic_id and content, are declared with different Java types here, so
 * values read from the two classes cannot be compared directly.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewQuestionDataResponse implements Serializable{

	@SerializedName("section_id")
	private String sectionId;

	@SerializedName("sequence_id")
	private String sequenceId;

	/**
	 * As an Object field this may hold a String, a Double, a map or a list, depending on the JSON
	 * value, so check its type before casting.
	 */
	@SerializedName("sequence_oid")
	private Object sequenceOid;

	/**
	 * This is null when group_content_other_language is absent, and set to the nested wrapper when
	 * present.
	 */
	@SerializedName("group_content_other_language")
	private GroupContentOtherLanguageResponse groupContentOtherLanguage;

	@SerializedName("exam_id")
	private String examId;

	@SerializedName("id")
	private String id;

	@SerializedName("render_gid")
	private String renderGid;

	/**
	 * qdata stays null when the key is missing, so read it only after a null check.
	 */
	@SerializedName("qdata")
	private Qdata qdata;

	/**
	 * num_ques is held as text. Counting with it needs Integer.parseInt, which throws on an empty
	 * or non-numeric value.
	 */
	@SerializedName("num_ques")
	private String numQues;

	@SerializedName("header")
	private Object header;

	/**
	 * Here topic_id is a String, while Subquestion maps the same key to an int. A value of "7"
	 * here equals 7 there only after parsing.
	 */
	@SerializedName("topic_id")
	private String topicId;

	/**
	 * content is an Object here but a String in Subquestion. A JSON object under this key becomes
	 * a map rather than causing a parse failure.
	 */
	@SerializedName("content")
	private Object content;

	/**
	 * A JSON boolean under is_linked becomes a Boolean and a number becomes a Double, so a check
	 * must handle both types.
	 */
	@SerializedName("is_linked")
	private Object isLinked;

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setSectionId(String sectionId){
		this.sectionId = sectionId;
	}

	public String getSectionId(){
		return sectionId;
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

	public void setRenderGid(String renderGid){
		this.renderGid = renderGid;
	}

	public String getRenderGid(){
		return renderGid;
	}

	public void setNumQues(String numQues){
		this.numQues = numQues;
	}

	public String getNumQues(){
		return numQues;
	}

	public void setHeader(Object header){
		this.header = header;
	}

	public Object getHeader(){
		return header;
	}

	public void setContent(Object content){
		this.content = content;
	}

	public Object getContent(){
		return content;
	}

	public void setExamId(String examId){
		this.examId = examId;
	}

	public String getExamId(){
		return examId;
	}

	public void setTopicId(String topicId){
		this.topicId = topicId;
	}

	public String getTopicId(){
		return topicId;
	}

	public void setIsLinked(Object isLinked){
		this.isLinked = isLinked;
	}

	public Object getIsLinked(){
		return isLinked;
	}

	public void setGroupContentOtherLanguage(GroupContentOtherLanguageResponse groupContentOtherLanguage){
		this.groupContentOtherLanguage = groupContentOtherLanguage;
	}

	public GroupContentOtherLanguageResponse getGroupContentOtherLanguage(){
		return groupContentOtherLanguage;
	}

	public void setQdata(Qdata qdata){
		this.qdata = qdata;
	}

	public Qdata getQdata(){
		return qdata;
	}

	@Override
 	public String toString(){
		// Prints id first and then the remaining fields under their JSON key names. Null values
		// appear as 'null', and the nested wrapper and qdata print through their own toString.
		return 
			"ViewQuestionDataResponse{" + 
			"id = '" + id + '\'' + 
			",section_id = '" + sectionId + '\'' + 
			",sequence_id = '" + sequenceId + '\'' + 
			",sequence_oid = '" + sequenceOid + '\'' + 
			",render_gid = '" + renderGid + '\'' + 
			",num_ques = '" + numQues + '\'' + 
			",header = '" + header + '\'' + 
			",content = '" + content + '\'' + 
			",exam_id = '" + examId + '\'' + 
			",topic_id = '" + topicId + '\'' + 
			",is_linked = '" + isLinked + '\'' + 
			",group_content_other_language = '" + groupContentOtherLanguage + '\'' + 
			",qdata = '" + qdata + '\'' + 
			"}";
		}
}
