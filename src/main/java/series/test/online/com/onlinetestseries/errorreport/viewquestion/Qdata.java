/*
 * Holds one subquestion block and travels with its group through Serializable. toString prints
 * that block under its JSON key name.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The nested question data of a group: its subquestions sit under the key "1", read as
 * JsonMember1. Null when the key is absent.
 */
public class Qdata implements Serializable{

	/**
	 * Gson matches this field to the "1" key through the annotation, so renaming the field does
	 * not change parsing.
	 */
	@SerializedName("1")
	private JsonMember1 jsonMember1;

	public void setJsonMember1(JsonMember1 jsonMember1){
		this.jsonMember1 = jsonMember1;
	}

	public JsonMember1 getJsonMember1(){
		return jsonMember1;
	}

	@Override
 	public String toString(){
		return 
			"Qdata{" + 
			"1 = '" + jsonMember1 + '\'' + 
			"}";
		}
}
