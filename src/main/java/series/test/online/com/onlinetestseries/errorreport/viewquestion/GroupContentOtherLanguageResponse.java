/*
 * Wraps one nested object that Gson reads from the JSON key "Hindi", which must match in case, and
 * exposes it through a getter, a setter and toString.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupContentOtherLanguageResponse implements Serializable{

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
			"GroupContentOtherLanguageResponse{" + 
			"hindi = '" + hindi + '\'' + 
			"}";
		}
}
