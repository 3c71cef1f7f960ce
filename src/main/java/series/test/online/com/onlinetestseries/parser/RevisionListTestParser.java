/*
 * Turns a revision-question JSON response into a QuestionModel. getParsedQuestionAns scans the
 * qdata entries from sequence_id across num_ques ids and maps the first subquestion of each entry
 * found with Gson. It then fills bookmark, comment, error-reporting, query-flag, other-language,
 * answer-set and group fields from the top-level response. The model lives in a field that is
 * replaced at the start of each call. Two helpers build the per-language map and split the answer
 * string into a set.
 */
package series.test.online.com.onlinetestseries.parser;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.OtherLang;
import series.test.online.com.onlinetestseries.revisionlist.QuestionModel;

/**
 * this class is responsible to take a JSONObject response for a revision question
 * and convert it into a model class QuestionModel.
 */
public class RevisionListTestParser {

    private QuestionModel questionData;

    public QuestionModel getParsedQuestionAns(JSONObject response) {
        questionData = new QuestionModel();
        JSONObject qdata = response.optJSONObject("qdata");
        JSONObject responseSubJsonObject = null;
        // A missing sequence_id or num_ques makes optString return an empty string, so parseInt
        // throws NumberFormatException and nothing here catches it.
        int sequenceId = Integer.parseInt(response.optString("sequence_id"));
        int numberOfQuestion = Integer.parseInt(response.optString("num_ques"));
        int lastSequenceId = 0;

        // For example, sequence_id 5 and num_ques 3 give 7, so ids 5, 6 and 7 are scanned. A
        // num_ques of 0 or 1 scans only the starting id.
        lastSequenceId = (numberOfQuestion > 1) ? numberOfQuestion + sequenceId - 1 : sequenceId;

        // Each entry found replaces questionData, so the last present id wins. If no id is
        // present, the empty model from the start of the method is returned with only the later
        // fields set. qdata must be present, or the has call throws.
        for (int i = sequenceId; i <= lastSequenceId; i++) {
            if (qdata.has("" + i)) {
                JSONObject questionJson = qdata.optJSONObject("" + i);
                try {
                    // This is assigned before the Gson mapping, and the other-language step later
                    // reads it. A missing subquestion array throws JSONException, is caught below,
                    // and leaves the previous model in place.
                    responseSubJsonObject = questionJson.getJSONArray("subquestion").getJSONObject(0);
                    // map the first subquestion onto the model
                    Gson gson =new Gson();
                    questionData=gson.fromJson(responseSubJsonObject.toString(),QuestionModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        questionData.setIsBookmarkAdded(response.optInt("bookmark_added"));
        questionData.setBookmarkMsg(response.optString("bookmark_msg"));
        if(response.has("comment")){
            questionData.setComment(response.optString("comment"));
        }else {
            questionData.setComment("");
        }

        // Get Error Reporting Data
        JSONObject arrayErJSON = response.optJSONObject("array_ER");
        // array_ER is optional. When it is absent, the error-reporting fields keep whatever the
        // model holds by default.
        if (arrayErJSON != null) {
            questionData.setPageType(arrayErJSON.optString("pageType"));
            questionData.setErHeading(arrayErJSON.optString("ER_heading"));
            questionData.setFromPage(arrayErJSON.optString("query_from_page"));
            questionData.setImageUrl(arrayErJSON.optString("image_url"));
            questionData.setErMsg(arrayErJSON.optString("ER_message"));
            questionData.setShowERReporting(arrayErJSON.optInt("show_QError_reporting"));
        }
        //get enable query flag
        String enableQuestionQuery = response.optString("enable_question_query");
        questionData.setEnableQuestionQuery(enableQuestionQuery);
        //end error reporting

        if (responseSubJsonObject != null && responseSubJsonObject.has("question_content_other_language")) {
            //collect the question content of the other languages into a hash map
            HashMap<String, OtherLang> otherLangHashMap = getOtherLanguageQuestionContent(response, responseSubJsonObject);
            // The map is keyed by language name and is only set when the last parsed subquestion
            // carries other-language content.
            questionData.setOtherLangHashMap(otherLangHashMap);
        }

        // The answer comes from the Gson mapping and must be non-null, since commaStringToSet
        // calls contains on it.
        questionData.setAnswerSet(commaStringToSet(questionData.getAnswer()));

        try {
            // get throws JSONException when header is missing. The catch then also skips the
            // content and auto-header assignments, so those keep their model defaults.
            if (response.get("header") instanceof String) {
                String header = response.optString("header");
                questionData.setGroupHeader(header);
            } else {
                questionData.setGroupHeader("");
            }

            if (response.get("content") instanceof String) {
                String content = response.optString("content");
                questionData.setGroupContent(content);
            } else {
                questionData.setGroupContent("");
            }
            questionData.setGroupAutoHeader("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionData;
    }

    /**
     * For each language key under question_content_other_language, pairs the question content and
     * options with the same language's group header and content from group_content_other_language,
     * falling back to empty strings.
     */
    private HashMap<String, OtherLang> getOtherLanguageQuestionContent(JSONObject response,
                                                                       JSONObject responseSubJsonObject) {
        HashMap<String, OtherLang> otherLangHashMap = new HashMap<>();
        OtherLang otherLangModel;
        JSONArray jsonArray;
        String contentStr, langName;
        try {
            if (responseSubJsonObject.has("question_content_other_language")) {
                JSONObject jsonGroup = response.optJSONObject("group_content_other_language");
                JSONObject jsonQues1 = responseSubJsonObject.optJSONObject("question_content_other_language");
                Iterator<String> langIterator = jsonQues1.keys();
                while (langIterator.hasNext()) {
                    otherLangModel = new OtherLang();
                    langName = String.valueOf(langIterator.next());
                    JSONObject subJsonGroup = null;
                    if (jsonGroup != null) {
                        subJsonGroup = jsonGroup.optJSONObject(langName);
                    }
                    if (subJsonGroup != null) {
                        otherLangModel.setGroupHeader(subJsonGroup.optString("header"));
                        otherLangModel.setGroupContent(subJsonGroup.optString("content"));
                        otherLangModel.setGroupAutoHeader("");

                    } else {
                        otherLangModel.setGroupHeader("");
                        otherLangModel.setGroupContent("");
                        otherLangModel.setGroupAutoHeader("");
                    }
                    JSONObject subJsonLang = jsonQues1.optJSONObject(langName);
                    // A language entry that is not an object gives null here. The resulting
                    // exception is caught below, and the map is returned holding only the
                    // languages added so far.
                    jsonArray = subJsonLang.optJSONArray("options");
                    if (jsonArray != null) {
                        // Options are kept as the raw JSON array text.
                        otherLangModel.setOptions(jsonArray.toString());
                    }
                    contentStr = subJsonLang.optString("content");
                    otherLangModel.setContent(contentStr);
                    otherLangModel.setLangName(langName);
                    otherLangHashMap.put(langName, otherLangModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherLangHashMap;
    }


    /**
     * Splits a comma list into a sorted set and drops "0" entries. For example, "2,0,3" gives
     * {"2","3"} and "0" gives an empty set. Sorting is by string, so "10" precedes "2", and
     * duplicates collapse to one entry.
     */
    private Set<String> commaStringToSet(String inputString) {
        Set<String> subArray = new TreeSet<>();
        if (inputString.contains(",")) {
            String[] array = inputString.split(",");
            for (int index = 0; index < array.length; index++) {
                if (!array[index].equalsIgnoreCase("0"))
                    subArray.add(array[index]);
            }
        } else {
            if (!inputString.equalsIgnoreCase("0"))
                subArray.add(inputString);
        }
        return subArray;
    }
}
