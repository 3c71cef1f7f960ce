/*
 * Holds an option's text and three flags that the setters store independently, so which flags
 * appear together is up to the code that fills it.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;

/**
 * One option of an analysed question with its marks: right answer, the user's correct answer, or
 * a wrong pick. Serializable because QuestionData holds a set of them.
 */
public class MarkedAnswersData implements Serializable {

    private String answerText;
    /**
     * All three flags start false, so a new instance means a plain option with no marking.
     */
    private boolean isRightAnswer;
    private boolean isUserAnswer;
    private boolean isWrongAnswer;

    /**
     * Null until setAnswerText is called.
     */
    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public boolean isRightAnswer() {
        return isRightAnswer;
    }

    public void setIsRightAnswer(boolean isRightAnswer) {
        this.isRightAnswer = isRightAnswer;
    }

    public boolean isUserAnswer() {
        return isUserAnswer;
    }

    public void setIsUserAnswer(boolean isUserAnswer) {
        this.isUserAnswer = isUserAnswer;
    }

    public boolean isWrongAnswer() {
        return isWrongAnswer;
    }

    public void setIsWrongAnswer(boolean isWrongAnswer) {
        this.isWrongAnswer = isWrongAnswer;
    }
}
