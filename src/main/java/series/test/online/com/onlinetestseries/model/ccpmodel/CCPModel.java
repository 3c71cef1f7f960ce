/*
 * Top-level wrapper that Gson fills from a JSON object with "button_data" and "popup_data" keys,
 * each decoded into its own nested model; either stays null when its key is absent.
 */
package series.test.online.com.onlinetestseries.model.ccpmodel;

import com.google.gson.annotations.SerializedName;

public class CCPModel {

    @SerializedName("button_data")
    private ButtonData buttonData;

    @SerializedName("popup_data")
    private PopupData popupData;

    public ButtonData getButtonData() {
        return buttonData;
    }

    public void setButtonData(ButtonData buttonData) {
        this.buttonData = buttonData;
    }

    public PopupData getPopupData() {
        return popupData;
    }

    public void setPopupData(PopupData popupData) {
        this.popupData = popupData;
    }
}
