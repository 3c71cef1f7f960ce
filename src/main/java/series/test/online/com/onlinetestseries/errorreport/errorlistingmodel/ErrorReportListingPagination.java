/*
 * Serializable with no fields, so it only records that the key exists; toString always returns the
 * same fixed text.
 */
package series.test.online.com.onlinetestseries.errorreport.errorlistingmodel;

import java.io.Serializable;

/**
 * The "pagination" object of the query listing response. No screen reads its details, so Gson
 * fills no fields here.
 */
public class ErrorReportListingPagination implements Serializable{

    @Override
    public String toString() {
        return "ErrorReportListingPagination{}";
    }
}
