/*
 * Static checks for user input and server responses: non-emptiness of common values, matching
 * passwords, and failure statuses that end the session.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ValidationUtils {

    public static boolean validateObject(Object object) {
        // object.equals(null) also catches org.json's JSONObject.NULL, which reports itself equal
        // to null; types other than String, List and Set always pass.
        if (object == null || object.equals(null)) {
            return false;
        } else if (object instanceof String && ((String) object).trim().length() <= 0) {
            return false;
        } else if (object instanceof List && ((List) object).size() <= 0) {
            return false;
        } else if (object instanceof Set && ((Set) object).size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Both must be non-blank and match exactly, so "abc" and "abc " fail.
     */
    public static boolean validatePasswordConfirmation(String password, String confirmPassword) {
        return validateObject(password) && validateObject(confirmPassword) && password.equals
                (confirmPassword);
    }

    /**
     * Any exception, including a null response or a context that is not a FragmentActivity, is
     * printed and the method returns true.
     */
    public static boolean validateVolleyResponse(JSONObject response, Context context) {
        try {
            if (response.has("status") && response.getString("status")
                    .equalsIgnoreCase("failure")) {
                AlertDialogHelper.showSessionExpireDialog((FragmentActivity) context);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
