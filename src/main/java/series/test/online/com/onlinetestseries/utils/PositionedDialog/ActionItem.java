package series.test.online.com.onlinetestseries.utils.PositionedDialog;

/**
 * One entry of a {@link QuickAction}: the id reported when it is tapped and its title.
 */
public class ActionItem {

    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
