/*
 * Holds the test listing part of a drill test response: a title and two lists of
 * ListDrillTestResponseDTO entries read from the "list" and "list_hide" keys. The getters return
 * the stored lists themselves, so callers that modify them change this object.
 */
package series.test.online.com.onlinetestseries.model.drilltestmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class TestListingDrillTestResponseDTO implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("list")
    private List<ListDrillTestResponseDTO> list;

    /**
     * Null when "list_hide" is missing, so it must be checked separately from list.
     */
    @SerializedName("list_hide")
    private List<ListDrillTestResponseDTO> listHide;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<ListDrillTestResponseDTO> list) {
        this.list = list;
    }

    public List<ListDrillTestResponseDTO> getList() {
        return list;
    }

    public void setListHide(List<ListDrillTestResponseDTO> listHide) {
        this.listHide = listHide;
    }

    public List<ListDrillTestResponseDTO> getListHide() {
        return listHide;
    }

    /**
     * Lists print through List.toString; for example, two entries give "list =
     * '[ListDrillTestResponseDTO{...}, ListDrillTestResponseDTO{...}]'".
     */
    @Override
    public String toString() {
        return
                "TestListingDrillTestResponseDTO{" +
                        "title = '" + title + '\'' +
                        ",list = '" + list + '\'' +
                        ",list_hide = '" + listHide + '\'' +
                        "}";
    }
}
