/*
 * Wraps one object under the JSON key "Hindi", like the group-level wrapper, set by Gson or the
 * setter and shown by toString. It stays null when the key is missing.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionContentOtherLanguage implements Serializable{

	@SerializedName("Hindi")
	private HindiResponse hindi;

	public void setHindi(HindiResponse hindi){
		this.hindi = hindi;
	}

	public HindiResponse getHindi(){
		return hindi;
	}

	@Override
 	public String toString(){
		return 
			"QuestionContentOtherLanguage{" + 
			"hindi = '" + hindi + '\'' + 
			"}";
		}
}
