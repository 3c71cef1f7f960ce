/*
 * Two separate lists of the same Exam type. Because Exam compares by key alone, contains on the
 * main list tells whether a relevant exam is also a main one.
 */
package series.test.online.com.onlinetestseries.model.education;

import java.util.ArrayList;

/**
 * The main exams ("exam") and the relevant exams ("relevant_exam") of an education option; either
 * list stays null when its object is missing or empty.
 */
public class ExamList {
    private ArrayList<Exam> exam;
    private ArrayList<Exam> relevantExam;

    public ArrayList<Exam> getExam() {
        return exam;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show here
     * too.
     */
    public void setExam(ArrayList<Exam> exam) {
        this.exam = exam;
    }

    public ArrayList<Exam> getRelevantExam() {
        return relevantExam;
    }

    public void setRelevantExam(ArrayList<Exam> relevantExam) {
        this.relevantExam = relevantExam;
    }
}
