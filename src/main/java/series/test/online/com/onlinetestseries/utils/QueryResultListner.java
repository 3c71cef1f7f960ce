package series.test.online.com.onlinetestseries.utils;

/**
 * This interface is used to return data to integration of Query process
 */

public interface QueryResultListner {
    /**
     * This method is used to return data to integration of Query process
     * @param queryResult query response in string format
     */
    void queryResponse(String queryResult);
}
