/*
 * Gson fills this class from the listing response. "data" becomes the list of
 * ErrorReportListingData rows the queries adapter shows, with "pagination" and "status" beside it.
 */
package series.test.online.com.onlinetestseries.errorreport.errorlistingmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ErrorReportListingApiResponseModelDTO implements Serializable{

    /**
     * A key missing from the JSON leaves the matching field null, so getData can return null
     * instead of an empty list.
     */
    @SerializedName("data")
    private ArrayList<ErrorReportListingData> data;

    @SerializedName("pagination")
    private ErrorReportListingPagination pagination;

    @SerializedName("status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setData(ArrayList<ErrorReportListingData> data) {
        this.data = data;
    }

    public ArrayList<ErrorReportListingData> getData() {
        return data;
    }

    public void setPagination(ErrorReportListingPagination pagination){
        this.pagination = pagination;
    }

    public ErrorReportListingPagination getPagination(){
        return pagination;
    }

    /**
     * Nested values print through their own toString, so the rows and their threads appear in
     * full.
     */
    @Override
    public String toString() {
        return
                "ErrorReportListingApiResponseModelDTO{" +
                        "status = '" + status + '\'' +
                        ",data = '" + data + '\'' +
                        ",pagination = '" + pagination + '\'' +
                        "}";
    }
}
