/*
 * Builds one education record from a JSON object. It reads the label, value and is_editable
 * strings, then turns each element of the "values" array into an EducationValue. Each value can
 * carry an optional exam_list, which becomes an ExamList holding two Exam lists. Entries from the
 * "exam" object are flagged as main exams, entries from "relevant_exam" are not, and every Exam
 * starts unselected. Within each list, the order of exams is the order in which JSONObject.keys()
 * returns the keys.
 */
package series.test.online.com.onlinetestseries.model.education;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Education {
    private String label;
    private String value;
    private String isEditable;
    private ArrayList<EducationValue> values;

    /**
     * Scalar keys that are missing come back as empty strings through optString. The values field
     * stays null, not an empty list, when "values" is missing or is an empty array.
     */
    public Education(JSONObject jsonObject) {
        this.label = jsonObject.optString("label");
        this.value = jsonObject.optString("value");
        this.isEditable = jsonObject.optString("is_editable");
        JSONArray array = jsonObject.optJSONArray("values");
        if (array != null) {
            if (array.length() > 0) {
                values = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObj = array.optJSONObject(i);
                    EducationValue educationValue = new EducationValue();
                    educationValue.setKey(jObj.optString("key"));
                    educationValue.setValue(jObj.optString("value"));

                    // exam_list is optional; without it the EducationValue is stored with no
                    // ExamList at all.
                    JSONObject examListJsonObject = jObj.optJSONObject("exam_list");
                    if (examListJsonObject != null) {
                        ExamList examList = new ExamList();
                        JSONObject examObj = examListJsonObject.optJSONObject("exam");
                        JSONObject relevantExamObj = examListJsonObject.optJSONObject("relevant_exam");
                        // Each key/value pair of "exam" becomes one Exam with mainExam true. An
                        // empty "exam" object leaves that list unset rather than empty. For
                        // example, {"a":"X"} gives one Exam with key "a", value "X", unselected.
                        if (examObj != null) {
                            if (examObj.length() > 0) {
                                ArrayList<Exam> exams = new ArrayList<>();
                                Iterator<String> iterator = examObj.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    Exam exam = new Exam();
                                    exam.setKey(key);
                                    exam.setValue(examObj.optString(key));
                                    exam.setSelected(false);
                                    exam.setMainExam(true);
                                    exams.add(exam);
                                }
                                examList.setExam(exams);
                            }
                        }
                        // Same conversion for "relevant_exam", but with mainExam false, so the two
                        // kinds stay distinguishable by the flag alone. For example, {"r":"Y"}
                        // gives one Exam with key "r", value "Y", mainExam false.
                        if (relevantExamObj != null) {
                            if (relevantExamObj.length() > 0) {
                                ArrayList<Exam> relevantExams = new ArrayList<>();
                                Iterator<String> iterator = relevantExamObj.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    Exam exam = new Exam();
                                    exam.setKey(key);
                                    exam.setValue(relevantExamObj.optString(key));
                                    exam.setSelected(false);
                                    exam.setMainExam(false);
                                    relevantExams.add(exam);
                                }
                                examList.setRelevantExam(relevantExams);
                            }
                        }
                        educationValue.setExamList(examList);
                    }
                    values.add(educationValue);
                }
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Returns null when the source JSON had no non-empty "values" array, so callers must check
     * before iterating.
     */
    public ArrayList<EducationValue> getValues() {
        return values;
    }

    public void setValues(ArrayList<EducationValue> values) {
        this.values = values;
    }
}
