/*
 * An empty Serializable holder that lets the "Hindi" key parse; toString reports no fields because
 * none are declared.
 */
package series.test.online.com.onlinetestseries.errorreport.viewquestion;

import java.io.Serializable;

/**
 * The Hindi variant of a group's or a subquestion's content, under the "Hindi" key. No screen reads
 * its contents, so Gson fills no fields here.
 */
public class HindiResponse implements Serializable{

	@Override
 	public String toString(){
		return "HindiResponse{}";
		}
}
