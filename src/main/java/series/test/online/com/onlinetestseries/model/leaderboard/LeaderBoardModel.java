/*
 * Turns a leaderboard JSON response into a model. The constructor reads the header fields
 * (username, id, type, package id, exam name, the P1P2 values and msg). When data_available is 1,
 * it walks the data array, wraps each element in a Datum and appends it to data in array order.
 * Metadata, status, the analysis settings and the other remaining fields are left null by the
 * constructor and are set only through setters. Callers read the ranked rows through getData,
 * which returns the live list.
 */
package series.test.online.com.onlinetestseries.model.leaderboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardModel {
    private String username;
    private Metadata metadata;
    /**
     * Not read by the constructor, so it is null until setIsAioot runs; the same holds for every
     * field that has no matching opt call in the constructor.
     */
    private Integer isAioot;
    private String id;
    private String showAnalysis;
    /**
     * Typed Object, but the constructor stores the String from optString, so it holds an empty
     * string when exam_name is missing.
     */
    private Object examName;
    private String packageId;
    private String pckgName;
    private String type;
    private String analysisType;
    private String analysisLevel;
    private String paperContentName;
    private String subpartnerType;
    private String partnerType;
    private Integer dataAvailable;
    private String paperDetails;
    private String status;
    private String msg;
    private String enableView;
    /**
     * Starts empty, so getData returns a list even when no rows were parsed; setData can replace
     * it with any list, including null.
     */
    private List<Datum> data = new ArrayList<Datum>();
    private Map<String, Object> additionalProperties = new HashMap<>();
    private String isP1P2Test;
    private String P1P2Message;
    public LeaderBoardModel(JSONObject jsonObject) {
        this.username = jsonObject.optString("username");
        this.id = jsonObject.optString("id");
        this.type = jsonObject.optString("type");
        this.packageId = jsonObject.optString("package_id");
        this.examName = jsonObject.optString("exam_name");
        this.isP1P2Test = jsonObject.optString("isP1P2Test");

        // Falls back to an empty string when the key is missing, so getIsP1P2Test does not return
        // null after construction; P1P2Message below follows the same rule.
        if (jsonObject.has("isP1P2Test") && jsonObject.optString("isP1P2Test")!=null)
            this.isP1P2Test = jsonObject.optString("isP1P2Test");
        else
            this.isP1P2Test = "";

        if (jsonObject.has("P1P2Message") && jsonObject.optString("P1P2Message")!=null)
            this.P1P2Message = jsonObject.optString("P1P2Message");
        else
            this.P1P2Message = "";
        this.msg = jsonObject.optString("msg");
        // optInt returns 0 for a missing or non-numeric data_available, and the result is
        // autoboxed, so the field is never null after construction. Only exactly 1 enables row
        // parsing; for example, 0 or 2 leaves data empty.
        dataAvailable =  jsonObject.optInt("data_available");
        if (dataAvailable!=null && dataAvailable == 1){

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // Each element becomes one Datum in array order, so a row's list index matches its
            // position in the server's array.
            for (int i = 0 ; i<jsonArray.length();i++) {

                JSONObject object = null;
                try {
                    // get throws JSONException when the slot holds no value; the catch skips that
                    // element and the loop goes on with the next one. A Datum's own all_marks
                    // failure is handled inside its constructor and does not reach this catch.
                    object = (JSONObject)jsonArray.get(i);
                    Datum datum = new Datum(object);
                    data.add(datum);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }      public void setData(List<Datum> data) {
        this.data = data;
    }





    public String getSubpartnerType() {
        return subpartnerType;
    }

    public void setSubpartnerType(String subpartnerType) {
        this.subpartnerType = subpartnerType;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnalysisLevel() {
        return analysisLevel;
    }

    public void setAnalysisLevel(String analysisLevel) {
        this.analysisLevel = analysisLevel;
    }

    public Object getExamName() {
        return examName;
    }

    public void setExamName(Object examName) {
        this.examName = examName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public Integer getIsAioot() {
        return isAioot;
    }

    public void setIsAioot(Integer isAioot) {
        this.isAioot = isAioot;
    }

    public String getPaperDetails() {
        return paperDetails;
    }

    public void setPaperDetails(String paperDetails) {
        this.paperDetails = paperDetails;
    }

    public String getShowAnalysis() {
        return showAnalysis;
    }

    public void setShowAnalysis(String showAnalysis) {
        this.showAnalysis = showAnalysis;
    }

    public String getEnableView() {
        return enableView;
    }

    public void setEnableView(String enableView) {
        this.enableView = enableView;
    }

    public String getPckgName() {
        return pckgName;
    }

    public void setPckgName(String pckgName) {
        this.pckgName = pckgName;
    }

    public String getPaperContentName() {
        return paperContentName;
    }

    public void setPaperContentName(String paperContentName) {
        this.paperContentName = paperContentName;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getDataAvailable() {
        return dataAvailable;
    }

    public void setDataAvailable(Integer dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public String getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(String analysisType) {
        this.analysisType = analysisType;
    }

    /**
     * Returns the backing list itself, so adding or removing entries through it changes the model.
     */
    public List<Datum> getData() {
        return data;
    }
    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }




    /**
     * Returns the same map that setAdditionalProperty writes to, not a copy.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getP1P2Message() {
        return P1P2Message;
    }

    /**
     * Assigns the capitalised field directly; the parameter's lower-case name keeps the two apart
     * without this.
     */
    public void setP1P2Message(String p1P2Message) {
        P1P2Message = p1P2Message;
    }

    public String getIsP1P2Test() {
        return isP1P2Test;
    }

    public void setIsP1P2Test(String isP1P2Test) {
        this.isP1P2Test = isP1P2Test;
    }
}
