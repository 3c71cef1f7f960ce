/*
 * One callback; position identifies the row whose detail changed state.
 */
package series.test.online.com.onlinetestseries.interfaces;

/**
 * Told when the detail of a list row is expanded (flag true) or collapsed (flag false).
 */
public interface OnDetailOpened {

    void updateIsOpened(boolean flag, int position);
}
