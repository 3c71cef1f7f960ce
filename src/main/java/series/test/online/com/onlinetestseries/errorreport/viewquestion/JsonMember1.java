/*
 * Carries a list of Subquestion objects that Gson reads from the JSON key "subquestion". The field
 * stays null when the key is absent, and toString prints each element through its own toString.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JsonMember1 implements Serializable{

	@SerializedName("subquestion")
	private List<Subquestion> subquestion;

	public void setSubquestion(List<Subquestion> subquestion){
		this.subquestion = subquestion;
	}

	public List<Subquestion> getSubquestion(){
		return subquestion;
	}

	@Override
 	public String toString(){
		return 
			"JsonMember1{" + 
			"subquestion = '" + subquestion + '\'' + 
			"}";
		}
}
