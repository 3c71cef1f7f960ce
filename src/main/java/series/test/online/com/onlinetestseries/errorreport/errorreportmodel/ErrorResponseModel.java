/*
 * Holds a JSON reply made of a status string and a list of data entries, which Gson fills through
 * the key names on each field and toString turns into text.
 */
package series.test.online.com.onlinetestseries.errorreport.errorreportmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ErrorResponseModel implements Serializable{

	@SerializedName("data")
	private ArrayList<ErrorResponseData> data;

	@SerializedName("status")
	private String status;

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public void setData(ArrayList<ErrorResponseData> data){
		this.data = data;
	}

	public ArrayList<ErrorResponseData> getData(){
		return data;
	}

	@Override
 	public String toString(){
		// Null fields print as 'null' inside the quotes, and the list prints through
		// ArrayList.toString as bracketed, comma-separated entries.
		return 
			"ErrorResponseModel{" + 
			"status = '" + status + '\'' + 
			",data = '" + data + '\'' +
			"}";
		}
}
