/*
 * Turns a JSON object of questions, keyed by question ID, into QuestionData models for a test
 * overview or analysis screen. getParsedQuestionsData goes through each question once. It copies
 * the scalar fields, splits the correct answer and the user's answer into lists of 1-based option
 * positions, and marks each option as the user's, right or wrong. It also joins any shared group
 * passage onto the question text. When a question has content in other languages,
 * getOtherLanguageQuestionContent builds one entry per language, and that entry is attached to the
 * same model.
 */
package series.test.online.com.onlinetestseries.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.MarkedAnswersData;
import series.test.online.com.onlinetestseries.model.OtherLang;
import series.test.online.com.onlinetestseries.model.QuestionData;

public class TestOverviewParser {

    /**
     * Returns one QuestionData per key, in the order that questionsOb.keys() yields the keys. The
     * value at each key must be a JSON object; otherwise question is null and the first optString
     * call throws.
     */
    public static LinkedHashMap<String, QuestionData> getParsedQuestionsData(JSONObject questionsOb) {
        LinkedHashMap<String, QuestionData> questionDataLinkedHashMap = new LinkedHashMap<String, QuestionData>();
        Iterator<?> questionIterator = questionsOb.keys();
        while (questionIterator.hasNext()) {
            String questionID = (String) questionIterator.next();
            QuestionData questionData = new QuestionData();
            JSONObject question = questionsOb.optJSONObject(questionID);

            // optString returns an empty string for an absent key. A JSON null arrives as the text
            // "null", which is why the code below compares against "null".
            questionData.setQuestionId(question.optString("id"));
            questionData.setGroupId(question.optString("group_id"));

            //report error
            questionData.setMistakeType(question.optString("mistake_type"));
            questionData.setMistakeReason(question.optString("mistake_reason"));
            questionData.setSequenceId(question.optString("sequence_id"));
            questionData.setMarks(question.optString("marks"));
            questionData.setNegMarks(question.optString("neg_marks"));
            questionData.setSolution(question.optString("solution"));
            questionData.setImageErrorReport(question.optString("image_url"));
            questionData.setMsgErrorReport(question.optString("ER_message"));
            questionData.setShowErrorReport(question.optInt("show_QError_reporting"));
            questionData.setEnableQuestionQuery(question.optString("enable_question_query"));
            questionData.setBookmarkAdded(question.optInt("bookmark_added"));
            questionData.setBookmarkMsg(question.optString("bookmark_msg"));
            questionData.setPageType(question.optString("pageType"));
            questionData.setFromPage(question.optString("query_from_page"));
            questionData.setTitleDialogErrorReport(question.optString("ER_heading"));//title

            // Defaults to an empty array, so the marking loop runs zero times when "options" is
            // absent or is not an array.
            JSONArray options = new JSONArray();
            if (question.optJSONArray("options") != null) {
                options = question.optJSONArray("options");
            }
            ArrayList<String> userAnswerList = new ArrayList<>();//user answer list
            ArrayList<String> multipleAnswerList = new ArrayList<>();

            String answer = question.optString("answer");
            String userAnswer = question.optString("user_answer");
            // marks_obtained is kept as text, and it may be negative.
            questionData.setMarksObtained(question.optString("marks_obtained")); //get marks obtained(-ve also)
            questionData.setQuestionAnalysisStatus(question.optString("status")); //analysis status
            questionData.setSubType(question.optString("sub_type"));
            questionData.setAnswer(answer);
            if (question.has("answer_type"))
                questionData.setAnswerType(question.optString("answer_type"));
            //Question meta data
            questionData.setMetaID(question.optString("meta_id"));
            if (question.has("correct_answer"))
                questionData.setCorrectAnswer(question.optString("correct_answer"));

            //here we can check if we have to show right answer on active test or not

            if (userAnswer.equalsIgnoreCase(answer))
                questionData.setOnlyshowRightAnswer(true);
            else {
                questionData.setOnlyshowRightAnswer(false);
                questionData.setOnlyshowRightAnswer(false);
            }

            //populate multipleanswerList(right answers)
            multipleAnswerList = new ArrayList<>();
            // Splits the correct answer on commas and ignores surrounding spaces, so "1, 3"
            // becomes ["1","3"]. A single "2" becomes ["2"], and an empty answer becomes [""].
            if (answer.contains(",")) {
                String[] values = answer.split("\\s*,\\s*");
                multipleAnswerList = new ArrayList<String>(Arrays.asList(values));
            } else {
                multipleAnswerList = new ArrayList<String>();
                multipleAnswerList.add(0, answer);
            }
            questionData.setMultipleAnswerList(multipleAnswerList);
            //populate userAnswerList
            if (!userAnswer.equalsIgnoreCase("null") && !userAnswer.contains(",")) {
                userAnswerList = new ArrayList<>();
                userAnswerList.add(0, userAnswer);
            } else if (userAnswer != null && !userAnswer.equalsIgnoreCase("null")) {
                userAnswerList = new ArrayList<String>();
                String[] values = userAnswer.split("\\s*,\\s*");
                userAnswerList = new ArrayList<String>(Arrays.asList(values));
            } else {
                userAnswerList = new ArrayList<String>();
            }
            questionData.setUserAnswer(userAnswer);
            questionData.setUserAnswerList(userAnswerList);

            LinkedHashSet<MarkedAnswersData> markedAnswersDataLinkedHashSet = new LinkedHashSet<MarkedAnswersData>();
            // Option positions are compared as 1-based strings ("1", "2", ...), so they must match
            // the form used in answer and user_answer.
            for (int i = 0; i < options.length(); i++) {

                String optPosition = String.valueOf((i + 1));
                MarkedAnswersData markedAnswersData = new MarkedAnswersData();
                markedAnswersData.setAnswerText(options.optString(i));

                if (userAnswerList.size() > 0) {
                    // Example with answer "2" and status "correct": if the user picked "2", option
                    // 2 is both a user answer and a right answer. If the status is anything else,
                    // for example on a partly right multi-answer question, a picked right option
                    // is flagged wrong and also right.
                    if (userAnswerList.contains(optPosition)
                            && multipleAnswerList.contains(optPosition)
                            && questionData.getQuestionAnalysisStatus().equalsIgnoreCase("correct"))
                        markedAnswersData.setIsUserAnswer(true);
                    else if (userAnswerList.contains(optPosition)
                            && multipleAnswerList.contains(optPosition)
                            && !questionData.getQuestionAnalysisStatus().equalsIgnoreCase("correct"))
                        markedAnswersData.setIsWrongAnswer(true);
                    else if (userAnswerList.contains(optPosition))
                        markedAnswersData.setIsWrongAnswer(true);
                    // Runs whether or not the user picked this option, so every correct option
                    // always shows as right.
                    if (multipleAnswerList.contains(optPosition))
                        markedAnswersData.setIsRightAnswer(true);
                } else if (multipleAnswerList.contains(optPosition)) {
                    markedAnswersData.setIsRightAnswer(true);
                }
                markedAnswersDataLinkedHashSet.add(markedAnswersData);
            }

            questionData.setMarkedAnswerList(markedAnswersDataLinkedHashSet);
            // The options are stored as JSON text, not as a list.
            questionData.setOptions(options.toString());

            String groupContent = "";
            String content = question.optString("content");
            String groupContent1 = question.optString("group_content");
            // Only a JSON null ("null") skips the prefix. An absent group_content gives "", which
            // passes this check, so the content gains a leading "<br>".
            if (groupContent1 != null && !groupContent1.equalsIgnoreCase("null")) {
                groupContent = groupContent1;
                content = groupContent + "<br>" + content;
            }
            questionData.setContent(content);
            questionData.setQuestionType(question.optString("question_type"));
            // Other-language content is parsed only when the question carries that key; otherwise
            // the model's map is left as it is.
            if (question.has("question_content_other_language")) {
                questionData.setOtherLangHashMap(getOtherLanguageQuestionContent(question));
            }
            questionData.setDificultyLevelAnalysis(question.optString("level"));
            // The value must be numeric text, for example "45" becomes 45L. An empty or
            // non-numeric value throws NumberFormatException out of the whole parse.
            if (question.has("time_taken"))
                questionData.setTimeTaken(Long.valueOf(question.optString("time_taken")));
            questionData.setTopicAnalysis(question.optString("topic"));
            questionData.setSectionAnalysis(question.optString("section"));
            // Keys in a JSONObject are unique, so each question ID is put once.
            questionDataLinkedHashMap.put(questionID, questionData);
        }
        return questionDataLinkedHashMap;
    }

    /**
     * Builds a map from language key to OtherLang. Any exception, for example when a language
     * entry is not an object, is printed and the entries built so far are returned.
     */
    private static HashMap<String, OtherLang> getOtherLanguageQuestionContent(JSONObject questionsOb) {
        HashMap<String, OtherLang> otherLangHashMap = new HashMap<String, OtherLang>();
        try {
            JSONObject groupContentOb = questionsOb.optJSONObject("group_content_other_language");
            JSONObject questionContentOb = questionsOb.optJSONObject("question_content_other_language");
            // If group_content_other_language is missing, groupContentOb is null and each
            // language is kept without a group passage.
            Iterator<?> langIterator = questionContentOb.keys();
            while (langIterator.hasNext()) {
                OtherLang otherLang = new OtherLang();
                String lang = String.valueOf(langIterator.next());
                // A missing group object or a missing language key both give "", so no passage is
                // prefixed.
                String groupContent = groupContentOb != null ? groupContentOb.optString(lang) : "";
                JSONObject langOb = questionContentOb.optJSONObject(lang);
                String content = langOb.optString("content");
                // The options are set only when present as an array, so otherwise OtherLang keeps
                // its own default.
                JSONArray options = langOb.optJSONArray("options");
                if (options != null) {
                    otherLang.setOptions(options.toString());
                }
                // Unlike the main question, an empty check is used here. The group passage is
                // joined with "<br>" ahead of the question text, in the same way as the main
                // content.
                if (groupContent != null && !groupContent.isEmpty()) {
                    content = groupContent + "<br>" + content;
                }
                otherLang.setContent(content);
                otherLang.setLangName(lang);
                otherLangHashMap.put(lang, otherLang);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherLangHashMap;
    }
}
