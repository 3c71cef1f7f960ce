/*
 * Turns a test-paper JSON response into a TestData model. parseTestData reads the "test" object
 * for settings and instruction translations. If "resume_data" is present, it parses that first
 * into a ResumeData held in instance fields. It then walks "paper", "sections", "subsections",
 * "gdata", "qdata" and "subquestion" to build SectionData and QuestionData objects, using one of
 * two section walkers chosen by the isAnalysisTest flag. Both walkers split questions into main
 * and extra section maps and restore saved status, answers and time from the resume fields, so
 * resume parsing must run before them. The parse methods catch and print their own exceptions, so
 * bad input yields partly filled or empty models rather than a thrown error.
 */
package series.test.online.com.onlinetestseries.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.OtherLang;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.model.ResumeData;
import series.test.online.com.onlinetestseries.model.SectionData;
import series.test.online.com.onlinetestseries.model.TestData;
import series.test.online.com.onlinetestseries.utils.CommonUtils;

public class TestDataParser {
    /**
     * The whole response given to the constructor; parseTestData reads its "test", "resume_data"
     * and "paper" children.
     */
    JSONObject jsonObject;
    /**
     * Set to true only when parseTestData finds "resume_data"; nothing in this class resets it, so
     * it stays true for later calls on the same instance.
     */
    private boolean isResume = false;
    /**
     * Resume state parsed from "resume_data"; the section walkers use it to restore per-question
     * status, answers and time, and per-section time looked up by section name.
     */
    ResumeData resumeData = null;

    /**
     * Only stores the response; nothing is parsed until parseTestData is called.
     */
    public TestDataParser(JSONObject jsonObject) {
        this.jsonObject = jsonObject;

    }

    /**
     * Builds the TestData in a fixed order: test settings, instruction translations, resume data,
     * then sections. Any exception discards the partly filled object and returns a fresh TestData
     * instead. So a null "test" object, a non-numeric countDownTimer or autoSaveFrequency, or a
     * "paper" without "info" or "time_duration" all give an empty model. isAnalysisTest picks the
     * sequence-ordered walker over the render-id one.
     */
    public TestData parseTestData(boolean isAnalysisTest) {
        try {
            JSONObject testObject = jsonObject.optJSONObject("test");
            TestData testData = new TestData();

            testData.setIsAioot(testObject.optBoolean("is_aioot"));
            testData.setDisable_auto_start(testObject.optBoolean("disable_auto_start"));
            // The default "0" applies only when the key is absent; a present but non-numeric value
            // throws here, and the whole result becomes an empty TestData.
            testData.setAiootCountDownTimer(Long.parseLong(testObject.optString("countDownTimer", "0")));
            testData.setAutoSaveFrequency(Integer.parseInt(testObject.optString("autoSaveFrequency", "0")));
            testData.setEnableNetworkCheck(testObject.optBoolean("enable_network_check", false));
            testData.setNetworkCheckSpeed(testObject.optInt("network_check_speed", 0));
            testData.setTestId(testObject.optString("test_id"));
            testData.setShowSuspendText(testObject.optString("show_suspend_text"));
            testData.setShowSuspendMsg(testObject.optString("show_suspend_message"));
            // optInt gives 0 for a missing or non-numeric value, so this stores "0" in that case
            // rather than an empty string.
            testData.setShowSuspendDetermine(testObject.optInt("show_suspend_datetime") + "");
            if (testObject.has("paper_details")) {
                testData.setSecondAttemptTitle(testObject.optString("paper_details"));
            }
            if (testObject.has("test_type")) {
                testData.setType(testObject.optString("test_type"));
            }
            testData.setPackageId(testObject.optString("package_id"));
            testData.setPackageName(testObject.optString("package_name"));
            testData.setTestInstruction(testObject.optString("test_instructions"));
            testData.setTestName(testObject.optString("test_name"));
            testData.setResumeId(testObject.optString("resume_id"));
            testData.setStartNCurrentTimeDifferenceInSec(testObject.optLong("startNCurrentTimeDifferenceInSec"));
            testData.setSpecialMessage(testObject.optString("specialMessage"));
            testData.setEnableSave(testObject.optString("enable_save"));
            testData.setCalculatorAllowed(testObject.optBoolean("calculator_allowed"));
            testData.setPaperPrimaryLanguage(testObject.optString("primary_paper_language"));
            testData.setReasonCapturing(testObject.optString("reason_capturing"));
            // reason_capturing_options is stored only when present.
            if (testObject.optJSONObject("reason_capturing_options") != null) {
                testData.setReasonCapturingOpttion(testObject.optJSONObject("reason_capturing_options").toString());
            }
            if (testObject.has("survey_title")) {
                testData.setSurveyTitle(testObject.optString("survey_title"));
            }
            if (testObject.has("survey_error")) {
                testData.setSurveyError(testObject.optString("survey_error"));
            }
            if (testObject.has("survey_thanks_message")) {
                testData.setSurveyThanksMsg(testObject.optString("survey_thanks_message"));
            }
            // optDouble yields NaN for a missing or non-numeric zoom_level, and the float cast
            // keeps it as NaN.
            testData.setZoomLevel(((float)testObject.optDouble("zoom_level")));
            if (testObject.has("survey_data")) {
                testData.setSurveydata(testObject.optJSONArray("survey_data").toString());
            }
            // Instruction translations keyed by language code. The primary language maps to
            // test_instructions, and another language is added only when it is listed in
            // "language" and also found in test_instructions_other_language. Example: language
            // ["hi","en"] with an instructions object holding only "hi" adds a "hi" entry and
            // nothing for "en".
            Map<String, String> translations = new HashMap<>();
            //add primary language
            translations.put(testData.getPaperPrimaryLanguage(), testData.getTestInstruction());

            List<String> langs = new ArrayList<>();
            // optJSONArray and optJSONObject return null when the key is absent or holds another
            // type; the loop condition and the lookup below allow for both.
            JSONArray languagesArray = testObject.optJSONArray("language");
            JSONObject instructionsOtherLang = testObject.optJSONObject("test_instructions_other_language");
            // A missing language array leaves the language list empty.
            for (int i = 0; languagesArray != null && i < languagesArray.length(); i++) {
                String strlang = languagesArray.getString(i);
                langs.add(strlang);
                if (instructionsOtherLang != null && instructionsOtherLang.has(strlang)) {
                    translations.put(strlang, instructionsOtherLang.getString(strlang));
                }
            }
            testData.setLanguages(langs);
            testData.setInstructionsLangMap(translations);
            // Resume data is parsed before the paper so that isResume and resumeData are already
            // set when the section walkers run below. Moved after the paper block, it would leave
            // every question and section without its restored answers and times.
            if (jsonObject.has("resume_data")) {
                JSONObject resumeJsonObject = jsonObject.getJSONObject("resume_data");
                resumeData = getParsedResumeData(resumeJsonObject);
                // Both the resume duration and the time taken start from meta_data's time_taken,
                // which getParsedResumeData sets to 0 when that value is not an integer.
                testData.setCurrentQuestion(resumeData.getCurrentQuestion());
                testData.setResumeTest(true);
                testData.setResumeTimeDuration(resumeData.getTimeTaken());
                testData.setTimeTaken(resumeData.getTimeTaken());
                String lang = resumeJsonObject.optString("default_language", null);  // null when the key is missing
                testData.setSelectedLang(lang);
                isResume = true;
            }
            // Only a case-insensitive "yes" sets the flag; a missing key or any other value leaves
            // it unset.
            if (testObject.optString("is_extra_attempted", "").equalsIgnoreCase("yes")) {
                testData.setExtraQueAttempted(true);
            }

            // Without a "paper" object, the test is returned with no sections and no time duration
            // set.
            JSONObject paperObject = jsonObject.optJSONObject("paper");
            if (paperObject != null) {
                JSONObject sectionsObject = paperObject.optJSONObject("sections");
                JSONObject paperInfoObject = paperObject.optJSONObject("info");
                // get throws when time_duration is absent, which ends the whole parse with an
                // empty TestData. A JSON integer is read directly; any other form goes through its
                // text, so "90" gives 90, while a text such as "90.5" throws.
                if (paperInfoObject.get("time_duration") instanceof Integer) {
                    testData.setTimeDuration(paperInfoObject.optLong("time_duration"));
                } else {
                    testData.setTimeDuration(Long.parseLong(paperInfoObject.optString("time_duration")));
                }
                testData.setCategory(paperInfoObject.optString("category"));
                testData.setDisableAutoSubmit(paperObject.optString("disable_auto_submit"));

                if (isAnalysisTest) {
                    // Each walker stores the extra sections on testData itself; only the returned
                    // main sections pass through CommonUtils.sortBySection before being set.
                    testData.setSections(CommonUtils.sortBySection(getSectionAndQuestionDataSecondAttempt(sectionsObject, testData)));
                } else {
                    testData.setSections(CommonUtils.sortBySection(getSectionAndQuestionData(sectionsObject, testData)));
                }
            }
            return testData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TestData();
    }


    /**
     * Builds one SectionData per key of the sections object, keyed by that key, with its questions
     * keyed by render_qid and reordered by CommonUtils.sortByRenderQIdComparator. Extra questions
     * go into parallel SectionData objects, which are stored on testData only when the whole walk
     * succeeds. On an exception, the sections finished so far are returned and the extras are not
     * stored. testData must already hold its languages and primary language, since the section
     * translations read them.
     */
    private LinkedHashMap<String, SectionData> getSectionAndQuestionData(JSONObject sectionsObject, TestData testData) {
        LinkedHashMap<String, SectionData> orderedSectionMap = new LinkedHashMap<>();
        LinkedHashMap<String, SectionData> extraOrderedSectionMap = new LinkedHashMap<>();

        try {
            // Keys are copied into a list first and then read back by index, so sections are
            // visited in the order keys() yields them.
            Iterator sectionSequenceIDsIterator = sectionsObject.keys();
            ArrayList<String> sectionsList = new ArrayList<>();
            while (sectionSequenceIDsIterator.hasNext()) {
                Object key = sectionSequenceIDsIterator.next();
                sectionsList.add(String.valueOf(key));
            }

            for (int secCounter = 0; secCounter < sectionsList.size(); secCounter++) {
                String sqncId = sectionsList.get(secCounter);
                JSONObject sectionDataObject = sectionsObject.optJSONObject(sqncId);
                // A section that is not an object, or that has no "subsections" array, throws in
                // the loop below and stops the walk.
                JSONArray subSectionArray = sectionDataObject.optJSONArray("subsections");
                LinkedHashMap<String, QuestionData> questionDataMap = new LinkedHashMap<>();
                LinkedHashMap<String, QuestionData> extraQuestionDataMap = new LinkedHashMap<>();
                // One SectionData serves every subsection of a section. Name, marks and modified
                // name are overwritten by each subsection, so the last one wins, while the
                // sequence id comes only from the first.
                SectionData sectionData = new SectionData();
                SectionData extraSectionData = new SectionData();
                for (int subSecCounter = 0; subSecCounter < subSectionArray.length(); subSecCounter++) {

                    JSONObject subSectionObject = subSectionArray.optJSONObject(subSecCounter);
                    sectionData.setSectionName(subSectionObject.optString("section"));
                    // isNull is true for a missing key or a JSON null, so in both cases the header
                    // keeps whatever an earlier subsection set.
                    if (!subSectionObject.isNull("header"))
                        sectionData.setHeader(subSectionObject.optString("header"));
                    if (subSectionObject.has("section_modified_name"))
                        sectionData.setModifiedSectionName(subSectionObject.optString("section_modified_name"));

                    // Section time is looked up by section name, so sections sharing a name share
                    // one saved time; a non-numeric saved time throws and stops the walk.
                    if (isResume && resumeData != null) {
                        String timeTaken = resumeData.getSectionTimeMap().get(sectionData.getSectionName());
                        if (timeTaken != null) {
                            sectionData.setTimeDuration(Long.parseLong(timeTaken));
                        }
                    }
                    if (subSecCounter == 0) {
                        // A sequence_id whose text is "null", which is also what optString yields
                        // for a JSON null, is skipped.
                        if (!subSectionObject.optString("sequence_id").equalsIgnoreCase("null")) {
                            sectionData.setSequenceId(subSectionObject.optString("sequence_id"));
                        }
                    }

                    sectionData.setMarks(subSectionObject.optString("marks"));
                    JSONArray groupDataJSONArray = subSectionObject.optJSONArray("gdata");

                    // Section instructions keyed by language: the primary language gets the
                    // current header, and each test language found in
                    // section_content_other_language gets its own text from there.
                    Map<String, String> transalatedInstructions = new HashMap<>();
                    //add primary language
                    transalatedInstructions.put(testData.getPaperPrimaryLanguage(), sectionData.getHeader());
                    JSONObject groupContentOtherLangugObject = subSectionObject.optJSONObject("section_content_other_language");
                    for (int k = 0; k < testData.getLanguages().size(); k++) {
                        String strlang = testData.getLanguages().get(k);
                        if (groupContentOtherLangugObject != null && groupContentOtherLangugObject.has(strlang)) {
                            transalatedInstructions.put(strlang, groupContentOtherLangugObject.getString(strlang));
                        }
                    }
                    sectionData.setSectionInstructionsLangMap(transalatedInstructions);

                    // gdata and qdata are used without null checks, so a subsection without
                    // "gdata" or a group without "qdata" throws and ends the walk with the
                    // sections completed so far.
                    for (int gCounter = 0; gCounter < groupDataJSONArray.length(); gCounter++) {
                        JSONObject groupDataObject = groupDataJSONArray.optJSONObject(gCounter);
                        JSONObject questionDataObject = groupDataObject.optJSONObject("qdata");
                        // parsed only to reject a group with a malformed question count
                        Integer.parseInt(groupDataObject.optString("num_ques"));

                        // Questions are visited in qdata key order. Each entry holds a
                        // "subquestion" array, and every subquestion becomes its own QuestionData.
                        Iterator questionsRenderIdIterator = questionDataObject.keys();
                        while (questionsRenderIdIterator.hasNext()) {
                            Object questionRenderIdKey = questionsRenderIdIterator.next();
                            JSONObject questionObject = questionDataObject.optJSONObject(String.valueOf(questionRenderIdKey));
                            JSONArray subQuesArray = questionObject.optJSONArray("subquestion");

                            for (int quesCounter = 0; quesCounter < subQuesArray.length(); quesCounter++) {
                                QuestionData data = new QuestionData();
                                // Every QuestionData copies its group's id and, below, its header,
                                // content and autoHeader. get throws if any of those three keys is
                                // absent, which stops the walk.
                                data.setGroupId(groupDataObject.optString("id"));
                                // group fields are taken only when they are plain strings
                                if (groupDataObject.get("header") instanceof String) {
                                    data.setGroupHeader(groupDataObject.optString("header"));
                                }

                                if (groupDataObject.get("content") instanceof String) {
                                    data.setGroupContent(groupDataObject.optString("content"));
                                }

                                if (groupDataObject.get("autoHeader") instanceof String) {
                                    data.setGroupAutoHeader(groupDataObject.optString("autoHeader"));
                                }
                                // Starts with an empty answer set, so a question without saved
                                // answers still has a non-null set.
                                data.setAnswerSet(new HashSet<String>());
                                JSONObject subQuestionObject = subQuesArray.optJSONObject(quesCounter);
                                String sequenceId = subQuestionObject.optString("sequence_id");
                                String render_qid = subQuestionObject.optString("render_qid");
                                data.setSffle_key(subQuestionObject.optString("sffle_key"));
                                data.setSffle_lnth(subQuestionObject.optString("sffle_lnth"));
                                data.setQuestionId(subQuestionObject.optString("id"));
                                data.setSequenceId(sequenceId);
                                data.setRenderQid(render_qid);
                                data.setIsMcq(subQuestionObject.optString("is_mco"));
                                data.setmQuestionType(subQuestionObject.optString("question_type"));
                                data.setMarks(subQuestionObject.optString("marks"));
                                data.setNegMarks(subQuestionObject.optString("neg_marks"));
                                JSONArray mOptionsArray = subQuestionObject.optJSONArray("options");
                                data.setSubType(subQuestionObject.optString("sub_type"));
                                data.setIntegerLength(subQuestionObject.optInt("integer_length"));
                                // Options are kept as the raw JSON array text; a question without
                                // an options array leaves them unset.
                                if (mOptionsArray != null) {
                                    data.setOptions(mOptionsArray.toString());
                                }

                                // Opening and closing blockquote tags are stripped from the
                                // content; other markup is kept.
                                data.setContent(subQuestionObject.optString("content")
                                    .replaceAll("\\<blockquote\\>", "")
                                    .replaceAll("\\</blockquote\\>", ""));
                                data.setQuestionStatus(0);  // not visited
                                // Parsing other language data
                                if (subQuestionObject.has("question_content_other_language")) {
                                    HashMap<String, OtherLang> otherLangs = getOtherLanguageQuestionContent(groupDataObject, subQuestionObject);
                                    data.setOtherLangHashMap(otherLangs);
                                }

                                // Restoring needs a ResumeData entry whose id equals this
                                // question's id. The saved flag becomes the status, the comma list
                                // becomes the answer set, and time_taken becomes the question
                                // time.
                                if (isResume && resumeData != null) {
                                    // To Check Resume Case
                                    if (resumeData.getResumeQueDataMap().containsKey(data.getQuestionId())) {
                                        ResumeData.QueData quesData = resumeData.getResumeQueDataMap().get(data.getQuestionId());
                                        // getParsedResumeData always stores a numeric flag, but it
                                        // copies time_taken as given, so a non-numeric saved time
                                        // makes Long.parseLong below throw and stops the walk.
                                        data.setQuestionStatus(Integer.parseInt(quesData.getFlag()));// question state is restored from quesData
                                        if (!TextUtils.isEmpty(quesData.getAnswer())) {
                                            data.setAnswerSet(commaStringToSet(quesData.getAnswer()));
                                        }
                                        data.setTimeTaken(Long.parseLong(quesData.getTimeTaken()));
                                        // curr_ques is compared with the subquestion's sequence
                                        // id, not its question id; on a match, this section
                                        // becomes the resumed one.
                                        if (sequenceId.equals(resumeData.getCurrentQuestion())) {
                                            testData.setResumedSection(sectionData.getSectionName());
                                            testData.setResumedModifiedSection(sectionData.getModifiedSectionName());
                                        }
                                    }
                                }

                                // is_extra_question picks the target map: "no" puts the question
                                // in the section, "yes" puts it in the extra section, and any
                                // other value, including a missing key, drops it. A repeated
                                // render_qid replaces the earlier question in the same map.
                                if (subQuestionObject.optString("is_extra_question").equalsIgnoreCase("no")) {
                                    questionDataMap.put(render_qid, data);
                                } else if (subQuestionObject.optString("is_extra_question").equalsIgnoreCase("yes")) {
                                    // While the extra section's sequence id still reads "1", it
                                    // takes this question's sequence id. Example: extra questions
                                    // with sequence ids "1" then "2" leave it at "2".
                                    if (extraSectionData.getSequenceId().equalsIgnoreCase("1")) {
                                        extraSectionData.setSequenceId(subQuestionObject.optString("sequence_id"));
                                    }
                                    extraQuestionDataMap.put(render_qid, data);
                                }

                            }

                        }
                    }
                    // The extra section copies the main section's name, marks and time and is
                    // stored under the same sqncId key as the main section.
                    if (extraQuestionDataMap.size() > 0) {
                        extraSectionData.setSectionName(sectionData.getSectionName());
                        extraSectionData.setMarks(sectionData.getMarks());
                        extraSectionData.setTimeDuration(sectionData.getTimeDuration());
                        extraQuestionDataMap = CommonUtils.sortByRenderQIdComparator(extraQuestionDataMap);
                        extraSectionData.setQuestions(extraQuestionDataMap);
                        extraOrderedSectionMap.put(sqncId, extraSectionData);
                    }

                    // Sorting and storing happen after every subsection under the same sqncId key.
                    // Questions from later subsections are added to the sorted map and sorted
                    // again, so the last pass decides what is stored.
                    questionDataMap = CommonUtils.sortByRenderQIdComparator(questionDataMap);
                    sectionData.setQuestions(questionDataMap);
                    orderedSectionMap.put(sqncId, sectionData);
                }
            }
            // Reached only when the walk finishes without an exception.
            testData.setSectionsExtra(extraOrderedSectionMap);
            return orderedSectionMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderedSectionMap;
    }

    /**
     * Same walk as getSectionAndQuestionData, with three differences. Questions are read from
     * qdata by numeric keys running from each group's sequence_id over num_ques entries. Both maps
     * are keyed by the subquestion's sequence_id and are not re-sorted. No section header or
     * section translations are read. Exceptions end the walk the same way, returning the finished
     * sections and leaving the extras unset on testData.
     */
    private LinkedHashMap<String, SectionData> getSectionAndQuestionDataSecondAttempt(JSONObject sectionsObject, TestData testData) {
        LinkedHashMap<String, SectionData> orderedSectionMap = new LinkedHashMap<>();
        LinkedHashMap<String, SectionData> extraOrderedSectionMap = new LinkedHashMap<>();

        try {
            Iterator sectionSequenceIDsIterator = sectionsObject.keys();
            ArrayList<String> sectionsList = new ArrayList<>();
            while (sectionSequenceIDsIterator.hasNext()) {
                Object key = sectionSequenceIDsIterator.next();
                sectionsList.add(String.valueOf(key));
            }

            for (int secCounter = 0; secCounter < sectionsList.size(); secCounter++) {
                String sqncId = sectionsList.get(secCounter);
                JSONObject sectionDataObject = sectionsObject.optJSONObject(sqncId);
                JSONArray subSectionArray = sectionDataObject.optJSONArray("subsections");
                LinkedHashMap<String, QuestionData> questionDataMap = new LinkedHashMap<>();

                LinkedHashMap<String, QuestionData> extraQuestionDataMap = new LinkedHashMap<>();
                SectionData sectionData = new SectionData();

                SectionData extraSectionData = new SectionData();

                for (int subSecCounter = 0; subSecCounter < subSectionArray.length(); subSecCounter++) {

                    JSONObject subSectionObject = subSectionArray.optJSONObject(subSecCounter);
                    sectionData.setSectionName(subSectionObject.optString("section"));
                    if (subSectionObject.has("section_modified_name"))
                        sectionData.setModifiedSectionName(subSectionObject.optString("section_modified_name"));
                    if (isResume && resumeData != null) {
                        String timeTaken = resumeData.getSectionTimeMap().get(sectionData.getSectionName());
                        if (timeTaken != null) {
                            sectionData.setTimeDuration(Long.parseLong(timeTaken));
                        }
                    }
                    if (subSecCounter == 0) {
                        if (!subSectionObject.optString("sequence_id").equalsIgnoreCase("null")) {
                            sectionData.setSequenceId(subSectionObject.optString("sequence_id"));
                        }
                    }

                    sectionData.setMarks(subSectionObject.optString("marks"));
                    JSONArray groupDataJSONArray = subSectionObject.optJSONArray("gdata");

                    for (int gCounter = 0; gCounter < groupDataJSONArray.length(); gCounter++) {
                        JSONObject groupDataObject = groupDataJSONArray.optJSONObject(gCounter);
                        JSONObject questionDataObject = groupDataObject.optJSONObject("qdata");
                        // Both num_ques and the group's sequence_id must be integers, or parseInt
                        // throws and the walk stops.
                        int numQuestion = Integer.parseInt(groupDataObject.optString("num_ques"));
                        int startingQuestion = Integer.parseInt(groupDataObject.optString("sequence_id"));
                        // The first group of each subsection overwrites the section's sequence id.
                        // For a section with several subsections, the value from the last
                        // subsection that has groups remains, replacing the subsection sequence_id
                        // set above.
                        if (gCounter == 0) {
                            sectionData.setSequenceId(groupDataObject.optString("sequence_id"));
                        }
                        // Example: sequence_id "11" with num_ques "5" gives keys 11 through 15,
                        // while num_ques "1", "0" or a negative count gives only key 11.
                        int lastQuestion = startingQuestion;
                        if (numQuestion > 1) {
                            lastQuestion = startingQuestion + numQuestion - 1;
                        }
                        // questions are walked in sequence order
                        for (int qCounter = startingQuestion; qCounter <= lastQuestion; qCounter++) {
                            // Keys missing from qdata are skipped, so gaps in numbering are
                            // allowed; qdata entries outside the range are never read.
                            if (!questionDataObject.has("" + qCounter)) {
                                continue;
                            }
                            JSONArray subQuesArray = questionDataObject.optJSONObject("" + qCounter).optJSONArray("subquestion");

                            for (int quesCounter = 0; quesCounter < subQuesArray.length(); quesCounter++) {
                                QuestionData data = new QuestionData();
                                data.setGroupId(groupDataObject.optString("id"));
                                // group fields are taken only when they are plain strings
                                if (groupDataObject.get("header") instanceof String) {
                                    data.setGroupHeader(groupDataObject.optString("header"));
                                }

                                if (groupDataObject.get("content") instanceof String) {
                                    data.setGroupContent(groupDataObject.optString("content"));
                                }

                                if (groupDataObject.get("autoHeader") instanceof String) {
                                    data.setGroupAutoHeader(groupDataObject.optString("autoHeader"));
                                }
                                data.setAnswerSet(new HashSet<String>());
                                JSONObject subQuestionObject = subQuesArray.optJSONObject(quesCounter);
                                String sequenceId = subQuestionObject.optString("sequence_id");
                                String render_qid = subQuestionObject.optString("render_qid");
                                data.setSffle_key(subQuestionObject.optString("sffle_key"));
                                data.setSffle_lnth(subQuestionObject.optString("sffle_lnth"));
                                data.setQuestionId(subQuestionObject.optString("id"));
                                data.setSequenceId(sequenceId);
                                data.setRenderQid(render_qid);
                                data.setIsMcq(subQuestionObject.optString("is_mco"));
                                data.setmQuestionType(subQuestionObject.optString("question_type"));
                                data.setMarks(subQuestionObject.optString("marks"));
                                data.setNegMarks(subQuestionObject.optString("neg_marks"));
                                JSONArray mOptionsArray = subQuestionObject.optJSONArray("options");
                                data.setSubType(subQuestionObject.optString("sub_type"));
                                data.setIntegerLength(subQuestionObject.optInt("integer_length"));
                                if (mOptionsArray != null) {
                                    data.setOptions(mOptionsArray.toString());
                                }

                                data.setContent(subQuestionObject.optString("content")
                                    .replaceAll("\\<blockquote\\>", "")
                                    .replaceAll("\\</blockquote\\>", ""));
                                data.setQuestionStatus(0);  // not visited
                                // Parsing other language data
                                if (subQuestionObject.has("question_content_other_language")) {
                                    HashMap<String, OtherLang> otherLangs = getOtherLanguageQuestionContent(groupDataObject, subQuestionObject);
                                    data.setOtherLangHashMap(otherLangs);
                                }

                                if (isResume && resumeData != null) {
                                    // To Check Resume Case
                                    if (resumeData.getResumeQueDataMap().containsKey(data.getQuestionId())) {
                                        ResumeData.QueData quesData = resumeData.getResumeQueDataMap().get(data.getQuestionId());
                                        data.setQuestionStatus(Integer.parseInt(quesData.getFlag()));// question state is restored from quesData
                                        if (!TextUtils.isEmpty(quesData.getAnswer())) {
                                            data.setAnswerSet(commaStringToSet(quesData.getAnswer()));
                                        }
                                        data.setTimeTaken(Long.parseLong(quesData.getTimeTaken()));
                                        if (sequenceId.equals(resumeData.getCurrentQuestion())) {
                                            testData.setResumedSection(sectionData.getSectionName());
                                            testData.setResumedModifiedSection(sectionData.getModifiedSectionName());
                                        }
                                    }
                                }

                                // Keyed by sequence_id here, so two subquestions sharing a
                                // sequence id keep only the later one; insertion order follows the
                                // numeric walk.
                                if (subQuestionObject.optString("is_extra_question").equalsIgnoreCase("no")) {
                                    questionDataMap.put(sequenceId, data);
                                } else if (subQuestionObject.optString("is_extra_question").equalsIgnoreCase("yes")) {
                                    if (extraSectionData.getSequenceId().equalsIgnoreCase("1")) {
                                        extraSectionData.setSequenceId(subQuestionObject.optString("sequence_id"));
                                    }
                                    extraQuestionDataMap.put(sequenceId, data);
                                }

                            }

                        }
                    }
                    if (extraQuestionDataMap.size() > 0) {
                        extraSectionData.setSectionName(sectionData.getSectionName());
                        extraSectionData.setMarks(sectionData.getMarks());
                        extraSectionData.setTimeDuration(sectionData.getTimeDuration());
                        // Stored without re-sorting, unlike in the render-id walker.
                        extraSectionData.setQuestions(extraQuestionDataMap);
                        extraOrderedSectionMap.put(sqncId, extraSectionData);
                    }

                    sectionData.setQuestions(questionDataMap);
                    orderedSectionMap.put(sqncId, sectionData);
                }
            }
            testData.setSectionsExtra(extraOrderedSectionMap);
            return orderedSectionMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderedSectionMap;
    }

    /**
     * Returns one entry per language in the question's translations; the group's translation for
     * that language is used when present.
     */
    private HashMap<String, OtherLang> getOtherLanguageQuestionContent(JSONObject group, JSONObject question) {
        // Group fields fall back to empty strings when the group has no translation object, or
        // none for this language. An exception, such as a language entry that is not an object,
        // ends the loop and returns the languages collected so far.
        HashMap<String, OtherLang> otherLangData = new HashMap<String, OtherLang>();
        try {
            if (question.has("question_content_other_language")) {
                JSONObject groupObj = group.optJSONObject("group_content_other_language");
                JSONObject questionObj = question.optJSONObject("question_content_other_language");
                Iterator quesLangIterator = questionObj.keys();
                while (quesLangIterator.hasNext()) {
                    OtherLang langData = new OtherLang();
                    String langName = String.valueOf(quesLangIterator.next());
                    JSONObject grpContentLangObj = groupObj != null ? groupObj.optJSONObject(langName) : null;
                    langData.setGroupHeader(grpContentLangObj != null ? grpContentLangObj.optString("header") : "");
                    langData.setGroupContent(grpContentLangObj != null ? grpContentLangObj.optString("content") : "");
                    langData.setGroupAutoHeader(grpContentLangObj != null ? grpContentLangObj.optString("autoHeader") : "");
                    JSONObject langObjdata = questionObj.optJSONObject(langName);
                    JSONArray mOptionsArray = langObjdata.optJSONArray("options");
                    if (mOptionsArray != null) {
                        langData.setOptions(mOptionsArray.toString());
                    }
                    langData.setContent(langObjdata.optString("content"));
                    langData.setLangName(langName);
                    otherLangData.put(langName, langData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherLangData;
    }

    /**
     * Reads resume_data into a ResumeData: per-question state keyed by question id, per-section
     * time keyed by section name, and the total time and current question from meta_data. The
     * parameter shadows the jsonObject field, so only the resume_data object is read here. On an
     * exception, the partly filled object is returned. The two maps are attached only after both
     * arrays parse, so a failure in ques_data or sec_data leaves them unset, and a failure in
     * meta_data leaves time and current question unset.
     */
    private ResumeData getParsedResumeData(JSONObject jsonObject) {
        ResumeData resumeData = new ResumeData();
        try {
            JSONArray quesDataArray = jsonObject.getJSONArray("ques_data");
            LinkedHashMap<String, ResumeData.QueData> queDataMap = new LinkedHashMap<>();
            for (int i = 0; i < quesDataArray.length(); i++) {
                ResumeData.QueData queData = new ResumeData.QueData();
                JSONObject queObj = quesDataArray.getJSONObject(i);
                queData.setAnswer(queObj.optString("answer"));
                queData.setId(queObj.optString("id"));
                queData.setMarks(queObj.optString("marks"));
                queData.setTimeTaken(queObj.optString("time_taken"));
                // Status is derived in priority order: a saved flag of "1" becomes 3; otherwise a
                // non-empty answer other than "0" becomes 1; otherwise a time_taken other than "0"
                // becomes 4; otherwise 0. Example: flag "0", answer "" and time_taken "12" give 4,
                // and a missing time_taken reads as "" and also gives 4.
                if (queObj.optString("flag").equals("1")) {
                    queData.setFlag("3");
                } else if (!TextUtils.isEmpty(queData.getAnswer()) && !queData.getAnswer().equalsIgnoreCase("0")) {
                    queData.setFlag("1");
                } else if (!queData.getTimeTaken().equalsIgnoreCase("0")) {
                    queData.setFlag("4");
                } else {
                    queData.setFlag("0");
                }
                // A repeated id replaces the earlier entry.
                queDataMap.put(queData.getId(), queData);
            }
            JSONArray secDataArrey = jsonObject.getJSONArray("sec_data");
            LinkedHashMap<String, String> secMap = new LinkedHashMap<>();
            for (int i = 0; i < secDataArrey.length(); i++) {
                JSONObject secObj = secDataArrey.getJSONObject(i);
                // Each section name maps to its time_taken text, and a repeated name keeps the
                // later time. The walkers parse these values with Long.parseLong, so a non-numeric
                // time stops their walk there.
                secMap.put("" + secObj.optString("name"), secObj.optString("time_taken") + "");
            }
            resumeData.setResumeQueDataMap(queDataMap);
            resumeData.setSectionTimeMap(secMap);
            JSONObject metaDataObject = jsonObject.getJSONObject("meta_data");
            // time_taken is used only when it is an integer; otherwise it falls back to 0
            if (metaDataObject.get("time_taken") instanceof Integer) {
                resumeData.setTimeTaken(metaDataObject.optLong("time_taken"));
            } else {
                resumeData.setTimeTaken(0);
            }
            // curr_ques is later matched against subquestion sequence ids to find the resumed
            // section.
            resumeData.setCurrentQuestion(metaDataObject.optString("curr_ques"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resumeData;
    }

    /**
     * Splits a saved answer list on commas, drops every "0" item and collapses repeats. Example:
     * "2,0,3" gives {"2","3"}, "0" gives an empty set, and "2,,3" keeps an empty item, because
     * split removes only trailing empty strings. Callers pass only non-empty strings; a null would
     * throw.
     */
    private Set<String> commaStringToSet(String str) {
        Set<String> set = new HashSet<>();
        if (str.contains(",")) {
            String[] strArray = str.split(",");
            for (int i = 0; i < strArray.length; i++) {
                if (!strArray[i].equalsIgnoreCase("0"))
                    set.add(strArray[i]);
            }
        } else {
            if (!str.equalsIgnoreCase("0"))
                set.add(str);
        }
        return set;
    }
}
