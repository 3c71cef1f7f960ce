/*
 * Serializable string bean whose fields match the group header, group content, content and options
 * fields of QuestionData, plus langName; QuestionData keeps instances in its string-keyed
 * otherLangHashMap.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;

/**
 * Must stay Serializable because QuestionData is Serializable and holds these in a HashMap; a
 * non-serializable value would make Java serialization of a QuestionData fail.
 */
public class OtherLang implements Serializable {

    private String langName;
    private String groupAutoHeader;
    private String groupHeader;
    private String groupContent;
    private String content;
    private String options;

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public String getGroupAutoHeader() {
        return groupAutoHeader;
    }

    public void setGroupAutoHeader(String groupAutoHeader) {
        this.groupAutoHeader = groupAutoHeader;
    }

    public String getGroupHeader() {
        return groupHeader;
    }

    public void setGroupHeader(String groupHeader) {
        this.groupHeader = groupHeader;
    }

    public String getGroupContent() {
        return groupContent;
    }

    public void setGroupContent(String groupContent) {
        this.groupContent = groupContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
