/*
 * Gson fills id and value by their serialized names, and the screen toggles checked through its
 * setter. Serializable writes the whole object out, checked included.
 */
package series.test.online.com.onlinetestseries.errorreport.errorreportmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One error-report category read by Gson: its id and the text shown. checked is screen state only,
 * never in the JSON, and starts false.
 */
public class ErrorResponseData implements Serializable {

	/**
	 * An int, so a missing key leaves 0.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("value")
	private String value;

	private boolean checked;

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setValue(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}

	public void setChecked(boolean checked){
		this.checked = checked;
	}

	public boolean isChecked(){
		return checked;
	}

	/**
	 * Example: id 3 and value null give ErrorResponseData{id = '3',value = 'null'}; checked is not
	 * printed.
	 */
	@Override
 	public String toString(){
		return 
			"ErrorResponseData{" + 
			"id = '" + id + '\'' + 
			",value = '" + value + '\'' +
			"}";
		}
}
