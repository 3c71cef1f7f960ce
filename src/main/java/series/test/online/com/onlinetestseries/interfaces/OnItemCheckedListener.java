/*
 * One callback carrying both row indexes, so a nested list can report a check through a single
 * method.
 */
package series.test.online.com.onlinetestseries.interfaces;

/**
 * Told when the check box of a child row, inside the parent row at parentPosition, changes.
 */
public interface OnItemCheckedListener {

    void onItemChecked(int parentPosition, int childPosition, boolean isChecked);
}
