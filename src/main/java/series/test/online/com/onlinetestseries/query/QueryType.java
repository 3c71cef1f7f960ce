/*
 * Holds one query option: its key, its display text, a validity flag set at construction and a
 * selection flag that starts false. toString returns the display text, which
 * QueryTypeSpinnerAdapter shows in each row.
 */
package series.test.online.com.onlinetestseries.query;

import androidx.annotation.NonNull;

public class QueryType {
    private String queryType;
    private String queryKey;
    private boolean isSelected;
    private boolean isValidType;

    /**
     * The arguments come as key then text, the reverse of the field order above.
     */
    public QueryType(String queryKey, String queryType, boolean isValidType) {
        this.queryKey = queryKey;
        this.queryType = queryType;
        this.isValidType = isValidType;
    }

    public String getQueryType() {
        return this.queryType;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isValidType() {
        return isValidType;
    }

    public void setValidType(boolean validType) {
        isValidType = validType;
    }

    @NonNull
    @Override
    public String toString() {
        return this.queryType;
    }

}
