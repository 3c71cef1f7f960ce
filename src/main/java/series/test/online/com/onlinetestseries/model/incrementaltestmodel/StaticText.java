/*
 * Groups two Gson-mapped parts under the JSON keys silly_mistake and conceptual_mistake, read and
 * replaced through plain getters and setters.
 */
package series.test.online.com.onlinetestseries.model.incrementaltestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class StaticText {

    /**
     * Gson fills these fields by key and leaves each one null when its key is missing from the
     * JSON, so callers must check for null before use.
     */
    @SerializedName("silly_mistake")
    @Expose
    private SillyMistake sillyMistake;
    @SerializedName("conceptual_mistake")
    @Expose
    private ConceptualMistake conceptualMistake;

    StaticText(JSONObject jObj){

    }

    /**
     *
     * @return
     * The sillyMistake
     */
    public SillyMistake getSillyMistake() {
        return sillyMistake;
    }

    /**
     *
     * @param sillyMistake
     * The silly_mistake
     */
    public void setSillyMistake(SillyMistake sillyMistake) {
        this.sillyMistake = sillyMistake;
    }

    /**
     *
     * @return
     * The conceptualMistake
     */
    public ConceptualMistake getConceptualMistake() {
        return conceptualMistake;
    }

    /**
     *
     * @param conceptualMistake
     * The conceptual_mistake
     */
    public void setConceptualMistake(ConceptualMistake conceptualMistake) {
        this.conceptualMistake = conceptualMistake;
    }

}
