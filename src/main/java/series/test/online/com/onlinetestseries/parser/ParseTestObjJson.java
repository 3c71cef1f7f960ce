/*
 * Turns a TestData attempt into a JSON request string with test-level fields, per-section question
 * data, and reason and reschedule text. The constructor runs first and folds attempted
 * extra-question sections into the matching main sections, so both builders see one merged set.
 * getParsedString builds everything with JSONObject. getParsedStringApi19 writes the outer levels
 * by string concatenation and still builds each section with JSONObject. Both builders produce
 * answers through setToCommaString. The constructor changes the section maps of the TestData it is
 * given, so the caller's object is changed as well.
 */
package series.test.online.com.onlinetestseries.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.model.SectionData;
import series.test.online.com.onlinetestseries.model.TestData;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/**
 * Handles creation of JSON object for saving user attempt models
 */
public class ParseTestObjJson {

    private Context context;
    private TestData testData;

    /**
     * Needs a non-null testData, and a non-null extra-section map whenever isExtraQueAttempted is
     * true, because size() is called on it.
     */
    public ParseTestObjJson(TestData testData, Context context) {
        // merge the extra-question sections into the matching main sections
        if (testData.isExtraQueAttempted() && testData.getSectionsExtra().size() > 0) {
            LinkedHashMap<String, SectionData> sectionsExtra = testData.getSectionsExtra();
            LinkedHashMap<String, SectionData> sectionsMain = testData.getSections();

            for (Map.Entry<String, SectionData> subEntry : sectionsExtra.entrySet()) {
                String keyPaper = subEntry.getKey();

                SectionData sectionDataExtra = subEntry.getValue();

                // An extra section whose key has no main section is silently dropped.
                if (sectionsMain != null && sectionsMain.containsKey(keyPaper)) {
                    SectionData sectionDataMain = sectionsMain.get(keyPaper);
                    // The duration is replaced by the extra section's value, not added to it.
                    sectionDataMain.setTimeDuration(sectionDataExtra.getTimeDuration());
                    LinkedHashMap<String, QuestionData> questionMapMain = sectionDataMain.getQuestions();
                    // A question id present in both maps keeps its main position but takes the
                    // extra question's data. New ids are appended after the main questions in
                    // LinkedHashMap order.
                    questionMapMain.putAll(sectionDataExtra.getQuestions());
                    sectionDataMain.setQuestions(questionMapMain);
                    sectionsMain.put(keyPaper, sectionDataMain);
                }
            }

            testData.setSections(sectionsMain);
        }
        this.testData = testData;
        this.context = context;
    }

    /**
     * Produces
     * {"test_data":{...,"section":{key:{name,sec_neg_marks,time_taken,group_data:[{"ques_data":{...}}]}}},"reason_data":...,"reschedule_data":...}.
     * If an exception escapes to the outer catch, whatever parentObj holds so far is returned, for
     * example "{}" when it fails before test_data is put.
     */
    public String getParsedString(String isSavedValue, String currQuesId, String reasonDataString, String rescheduleString) {

        JSONObject sectionsObj;
        JSONObject parentObj = new JSONObject();

        try {
            JSONObject testDataObj = new JSONObject();

            // Concatenating with "" turns a missing preference into the text "null" instead of
            // dropping the key.
            testDataObj.put("user", "" + OnlineTestPreferences.getString(context, "username"));
            testDataObj.put("package_id", testData.getPackageId());
            testDataObj.put("is_special_exam", testData.isAioot());

            // The paper_id/exam form is used only when the original test id is non-empty and
            // equals the test id ignoring case. For example, original "T1" and test "t1" choose
            // paper_id, while an empty original id picks quiz_id with the test's own type.
            if (!TextUtils.isEmpty(testData.getOriginalTestId()) && testData.getOriginalTestId().equalsIgnoreCase(testData.getTestId())) {
                testDataObj.put("paper_id", testData.getTestId());
                testDataObj.put("test_type", "exam");
            } else {
                testDataObj.put("quiz_id", testData.getTestId());
                testDataObj.put("test_type", testData.getType());
            }

            testDataObj.put("is_saved", isSavedValue);

            // The language is omitted when it is empty or the literal text "null", in any case.
            if (!TextUtils.isEmpty(testData.getSelectedLang()) && !testData.getSelectedLang().equalsIgnoreCase("null"))
                testDataObj.put("default_language", testData.getSelectedLang());

            testDataObj.put("time_taken", "" + testData.getTimeTaken());
            testDataObj.put("analyse_time", "1");

            testDataObj.put("curr_ques", currQuesId);

            if (testData.isExtraQueAttempted()) {
                testDataObj.put("is_extra_attempted", "yes");
            }

            sectionsObj = new JSONObject();

            LinkedHashMap<String, SectionData> sections = testData.getSections();

            // With null sections, "section" is sent as an empty object.
            if (sections != null) {
                for (String key : sections.keySet()) {
                    JSONObject sectionParamObj = new JSONObject();
                    SectionData sectionData = sections.get(key);

                    sectionParamObj.put("name", sectionData.getSectionName());
                    sectionParamObj.put("sec_neg_marks", "0");
                    sectionParamObj.put("time_taken", "" + sectionData.getTimeDuration());
                    JSONArray groupDataArr = new JSONArray();
                    sectionParamObj.put("group_data", groupDataArr);

                    LinkedHashMap<String, QuestionData> questions = sectionData.getQuestions();

                    for (String questionId : questions.keySet()) {
                        QuestionData questionData = questions.get(questionId);
                        JSONObject queMainDataObj = new JSONObject();
                        JSONObject queDataObj = new JSONObject();
                        // Each field has its own try block, so a failing put is logged and the
                        // remaining fields of the question are still written.
                        try {
                            queDataObj.put("id", questionData.getQuestionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("answer", setToCommaString(questionData.getAnswerSet(), questionData.getSubType()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Status 3 is sent as flag "1"; every other status is sent as "0".
                            if (questionData.getQuestionStatus() == 3)
                                queDataObj.put("flag", "1");
                            else
                                queDataObj.put("flag", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("marks", questionData.getMarks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("neg_marks", questionData.getNegMarks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("time_taken", "" + questionData.getTimeTaken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("sequence_id", questionData.getSequenceId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // max_marks repeats the same getMarks value sent as marks.
                            queDataObj.put("max_marks", questionData.getMarks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("hint_taken", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These two keys are only sent when non-empty, so the server may receive
                        // questions with or without them.
                        if (!TextUtils.isEmpty(questionData.getSffle_key())) {
                            try {
                                queDataObj.put("sffle_key", questionData.getSffle_key());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(questionData.getSffle_lnth())) {
                            try {
                                queDataObj.put("sffle_lnth", questionData.getSffle_lnth());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            queMainDataObj.put("ques_data", queDataObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Questions go into group_data in the section map's iteration order.
                        groupDataArr.put(queMainDataObj);
                    }
                    sectionsObj.put(key, sectionParamObj);
                }
            }

            testDataObj.put("section", sectionsObj);
            parentObj.put("test_data", testDataObj);
            // Both values are stored as JSON strings, so JSON text passed in arrives escaped
            // inside a string. JSONObject.put with a null value removes the key instead of writing
            // it.
            parentObj.put("reason_data", reasonDataString);
            parentObj.put("reschedule_data", rescheduleString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentObj.toString();
    }

    /**
     * Sends the same fields as getParsedString but writes the outer levels as text. Values are
     * placed verbatim between quotes, and null values appear as the text null inside quotes.
     * Unlike package_id and the other quoted fields, is_special_exam is written unquoted. An
     * exception escaping to the outer catch returns the text built so far, or "" if parentObj was
     * never assigned.
     */
    public String getParsedStringApi19(String isSavedValue, String currQuesId, String reasonDataString, String rescheduleString) {

        String sectionsObj = "";
        // Counts sections written so far, so only the first one adds the opening brace.
        int i = 0;
        String parentObj = "";

        try {
            String testDataObjStr = "";

            testDataObjStr += "\"user\":\"" + OnlineTestPreferences.getString(context, "username") + "\"";

            testDataObjStr += ",\"package_id\":\"" + testData.getPackageId() + "\"";

            testDataObjStr += ",\"is_special_exam\":" + testData.isAioot();

            if (!TextUtils.isEmpty(testData.getOriginalTestId()) && testData.getOriginalTestId().equalsIgnoreCase(testData.getTestId())) {
                testDataObjStr += ",\"paper_id\":\"" + testData.getTestId() + "\"";

                testDataObjStr += ",\"test_type\":\"exam\"";

            } else {
                testDataObjStr += ",\"quiz_id\":\"" + testData.getTestId() + "\"";

                testDataObjStr += ",\"test_type\":\"" + testData.getType() + "\"";
            }

            testDataObjStr += ",\"is_saved\":\"" + isSavedValue + "\"";

            if (!TextUtils.isEmpty(testData.getSelectedLang()) && !testData.getSelectedLang().equalsIgnoreCase("null")) {
                testDataObjStr += ",\"default_language\":\"" + testData.getSelectedLang() + "\"";
            }

            testDataObjStr += ",\"time_taken\":\"" + testData.getTimeTaken() + "\"";

            testDataObjStr += ",\"analyse_time\":\"1\"";

            testDataObjStr += ",\"curr_ques\":\"" + currQuesId + "\"";

            if (testData.isExtraQueAttempted()) {
                testDataObjStr += ",\"is_extra_attempted\":\"yes\"";
            }

            JSONObject sectionsJsonObj = new JSONObject();

            LinkedHashMap<String, SectionData> sections = testData.getSections();

            if (sections != null) {
                for (String key : sections.keySet()) {
                    JSONObject sectionParamObj = new JSONObject();
                    SectionData sectionData = sections.get(key);

                    sectionParamObj.put("name", sectionData.getSectionName());
                    sectionParamObj.put("sec_neg_marks", "0");
                    sectionParamObj.put("time_taken", "" + sectionData.getTimeDuration());
                    JSONArray groupDataArr = new JSONArray();
                    sectionParamObj.put("group_data", groupDataArr);

                    LinkedHashMap<String, QuestionData> questions = sectionData.getQuestions();

                    for (String questionId : questions.keySet()) {
                        QuestionData questionData = questions.get(questionId);
                        JSONObject queMainDataObj = new JSONObject();
                        JSONObject queDataObj = new JSONObject();
                        try {
                            queDataObj.put("id", questionData.getQuestionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("answer", setToCommaString(questionData.getAnswerSet(), questionData.getSubType()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (questionData.getQuestionStatus() == 3)
                                queDataObj.put("flag", "1");
                            else
                                queDataObj.put("flag", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("marks", questionData.getMarks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("neg_marks", questionData.getNegMarks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("time_taken", "" + questionData.getTimeTaken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("sequence_id", questionData.getSequenceId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("max_marks", questionData.getMarks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queDataObj.put("hint_taken", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(questionData.getSffle_key())) {
                            try {
                                queDataObj.put("sffle_key", questionData.getSffle_key());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(questionData.getSffle_lnth())) {
                            try {
                                queDataObj.put("sffle_lnth", questionData.getSffle_lnth());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            queMainDataObj.put("ques_data", queDataObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        groupDataArr.put(queMainDataObj);
                    }

                    sectionsJsonObj.put(key, sectionParamObj);

                    // the first section opens the sections object
                    if (i == 0) {
                        // With keys "A" then "B", this yields {"A":{...},"B":{...} once the
                        // closing brace below is added; each section object is serialised by its
                        // own toString.
                        sectionsObj = "{" + "\"" + key + "\":" + sectionParamObj;
                    } else {
                        sectionsObj += "," + "\"" + key + "\":" + sectionParamObj;
                    }
                    i++;
                }
            }

            // Closes the brace opened by the first section.
            sectionsObj += "}";
            // Wraps the test fields and sections into one object; the test fields are joined with
            // leading commas, so the first field must not begin with one.
            testDataObjStr = "{" + testDataObjStr + "," + "\"section\":" + sectionsObj + "}";
            parentObj = "{\"test_data\":" + testDataObjStr;

            // Reason and reschedule text are written inside quotes as JSON string values, with no
            // escaping.
            parentObj += "," + "\"reason_data\":\"" + reasonDataString + "\"";
            parentObj += "," + "\"reschedule_data\":\"" + rescheduleString + "\"";
            parentObj += "}";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentObj;
    }

    /**
     * Joins the answers with commas in the set's iteration order, so {"a","c"} gives "a,c". An
     * empty set gives "" for numerical or integer subtypes and "0" for any other subtype. A null
     * set or subType throws, and the caller's try block then leaves out the answer key.
     */
    private String setToCommaString(Set<String> set, String subType) {

        StringBuilder builder = new StringBuilder();

        for (Object obj : set) {
            builder.append(obj).append(",");
        }

        // Removes the trailing comma; skipped for an empty set, which would otherwise fail at
        // index -1.
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);

        String s = builder.toString();

        // unanswered numerical and integer questions are sent blank, other types as "0"
        if ((subType.equalsIgnoreCase("numerical") || (subType.equalsIgnoreCase("integer"))) && s.isEmpty()) {
            s = "";
        } else if (s.isEmpty()) {
            s = "0";
        }

        return s;
    }
}
