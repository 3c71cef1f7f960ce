/*
 * Reports a picked question key with its position, or a return.
 */
package series.test.online.com.onlinetestseries.fragmentinterface;

public interface AllQuestionCallback {

    void returnQuestionKey(String questionKey, int position);
    void backFromQuestionList();

}
