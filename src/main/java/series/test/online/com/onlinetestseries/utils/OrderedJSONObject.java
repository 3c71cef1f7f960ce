/*
 * Extends JSONObject so that each put is also copied into a LinkedHashMap that keeps names in
 * insertion order. A null value removes the name from both the map and the parent.
 */
package series.test.online.com.onlinetestseries.utils;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderedJSONObject extends JSONObject {
    /**
     * Only the put override below changes this map; inherited methods such as remove change only
     * the parent's data.
     */
    private final LinkedHashMap<String, Object> nameValuePairs;

    public OrderedJSONObject() {
        super();
        this.nameValuePairs = new LinkedHashMap<>();
    }

    @Override
    @NonNull
    public JSONObject put(@NonNull String name, @Nullable Object value) throws JSONException {
        if (value == null) {
            this.nameValuePairs.remove(name);
            super.remove(name);
            return this;
        }
        if (value instanceof Number) {
            // rejects NaN and infinite values
            checkDouble(((Number) value).doubleValue());
        }
        // The number check and checkName both run before either store changes, so a rejected value
        // or name leaves both unchanged.
        this.nameValuePairs.put(checkName(name), value);
        super.put(name, value);
        return this;
    }

    String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        return name;
    }

    static double checkDouble(double d) throws JSONException {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            throw new JSONException("Forbidden numeric value: " + d);
        }
        return d;
    }
}
