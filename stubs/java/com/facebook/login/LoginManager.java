/* Stand-in for the Facebook SDK's LoginManager: the Facebook sign-in. Nothing signs in through this stand-in, so there is never a Facebook session to end. */
package com.facebook.login;

public class LoginManager {
    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** Ends the Facebook session; with no Facebook sign-in here there is none to end. */
    public void logOut() {
    }
}
