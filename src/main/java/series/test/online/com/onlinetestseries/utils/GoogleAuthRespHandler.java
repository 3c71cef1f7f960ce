package series.test.online.com.onlinetestseries.utils;

/**
 * Callbacks GoogleAuthTask calls around fetching a Google OAuth token, including its error paths.
 */
public interface GoogleAuthRespHandler {
    void preExecuteGoogleAuth();
    void onRecoverableError(Exception e);
    void onFatalError(Exception e);
    void postExecuteGoogleAuth();
    void onSocialMediaResponse(String s);
}
