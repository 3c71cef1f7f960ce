/*
 * Declares the result hooks every social sign-in form must provide: success and failure for
 * Facebook and for Google, plus the Facebook dialog closing.
 */
package series.test.online.com.onlinetestseries;

/**
 * Base of the sign-in forms that offer Facebook and Google sign-in. A social sign-in reports its
 * outcome to the form through these hooks; each form decides what to do with the profile it gets.
 */
public abstract class BaseLoginFragment extends BaseMaterialFragment {

    public BaseLoginFragment() {
        super();
    }

    /**
     * Profile values arrive as strings in this order: id, first name, email, birthday, gender.
     */
    protected abstract void onFacebookConnectionSuccess(String user_id, String user_f_name,
                                                        String user_email, String user_birthday, String user_gender);

    protected abstract void onFacebookConnectionFail(boolean isLoggedOut, String emailMessage);

    /**
     * Called when the Facebook sign-in dialog closes, whatever its outcome.
     */
    protected abstract void fbDialogDismiss();

    /**
     * Google sign-in delivers only id, first name and email.
     */
    protected abstract void onGooglePlusConnectionSuccess(String user_id, String user_f_name, String user_email);

    protected abstract void onGooglePlusConnectionFail(boolean isLoggedOut, String emailMessage);
}
