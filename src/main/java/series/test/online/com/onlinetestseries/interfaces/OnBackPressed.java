/*
 * A single callback carrying the child's current changed-or-not state as a boolean.
 */
package series.test.online.com.onlinetestseries.interfaces;

/**
 * Told by a child screen whether it holds changes, so the parent can act on them when the user
 * goes back.
 */
public interface OnBackPressed {

    void updateMyFlag(boolean flag);
}
