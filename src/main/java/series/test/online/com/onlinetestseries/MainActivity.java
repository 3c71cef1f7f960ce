/*
 * Two pieces of state follow the lifecycle. The FragmentTransactionCapture save-state flag is set
 * on pause and on state save, and cleared after resume. splashPending survives re-creation through
 * the bundle. The delayed splashDone runnable is posted on each resume while the splash is pending
 * and removed on pause, so any interruption restarts the full delay. Back and up both offer the
 * top BaseMaterialFragment the first say, then pop the back stack or finish, and passData reaches
 * every QueryResultListner fragment, nested ones included.
 */
package series.test.online.com.onlinetestseries;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import series.test.online.com.onlinetestseries.loginsignup.LoginFragment;
import series.test.online.com.onlinetestseries.query.QueryFragment;
import series.test.online.com.onlinetestseries.utils.FragmentTransactionCapture;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.QueryResultListner;

/**
 * The one activity: every screen is a fragment in R.id.fragment_container. It starts on the splash,
 * then opens the login entry screen, or the dashboard when a user is logged in (the activation-code
 * screen while that user is not activated), with the tour over
 * it on the first launch. It releases the fragment transactions FragmentTransactionCapture holds
 * while the activity's state may be saved.
 */
public class MainActivity extends AppCompatActivity implements QueryFragment.DataPassListener {

    /**
     * Milliseconds from a resume with the splash pending to the first screen opening.
     */
    private static final long SPLASH_DELAY = 2000;
    /**
     * Key in the activity's own preferences; it holds true once the tour has been shown.
     */
    private static final String KEY_TOUR_SHOWN = "tour_shown";
    /**
     * Bundle key that carries splashPending across re-creation.
     */
    private static final String KEY_SPLASH_PENDING = "splash_pending";

    private DrawerLayout drawerLayout;
    /**
     * Bound to the main looper, so splashDone runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True while the splash is showing; kept across re-creation so that the splash still moves on.
     */
    private boolean splashPending;
    private final Runnable splashDone = new Runnable() {
        @Override
        public void run() {
            // Cleared before the screen opens, so a later resume does not post the runnable again.
            splashPending = false;
            openFirstScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Only a fresh start adds the splash, because after re-creation the fragment manager
        // restores the current screen itself.
        if (savedInstanceState == null) {
            BaseMaterialFragment.replace(getSupportFragmentManager(), R.id.fragment_container, new SplashFragment());
            splashPending = true;
        } else {
            splashPending = savedInstanceState.getBoolean(KEY_SPLASH_PENDING);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Transactions asked for while the state could be saved run now, in order.
        FragmentTransactionCapture.setSaveState(false);
        FragmentTransactionCapture.executePendingEvents();
        if (splashPending) {
            // Posted from onPostResume, after the capture has been released, so openFirstScreen
            // can commit directly. Example: pausing one second into the splash removes the
            // runnable, and the next resume waits the full 2000 ms again.
            mHandler.postDelayed(splashDone, SPLASH_DELAY);
        }
    }

    @Override
    protected void onPause() {
        // Until the next resume, transactions are queued rather than committed.
        FragmentTransactionCapture.setSaveState(true);
        // Removing the runnable here keeps openFirstScreen from ever running while the activity is
        // paused.
        mHandler.removeCallbacks(splashDone);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set here as well as in onPause, so transactions asked for once the state is saved are
        // queued whichever of the two callbacks runs first.
        FragmentTransactionCapture.setSaveState(true);
        outState.putBoolean(KEY_SPLASH_PENDING, splashPending);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs only while resumed, so the tour dialog can be committed.
     */
    private void openFirstScreen() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseMaterialFragment fragment;
        // A null auth token means no one is logged in. Only the logged-in screens get the
        // first_time argument, and LoginFragment gets no arguments at all.
        if (OnlineTestPreferences.getString(this, OnlineTestPreferences.KEY_AUTHTOKEN) == null) {
            fragment = new LoginFragment();
        } else {
            // A logged-in user who has not activated yet starts on the activation-code screen.
            fragment = OnlineTestPreferences.getBoolean(this, OnlineTestPreferences.KEY_IS_USER_ACTIVATED)
                    ? new DashboardFragment() : new ThirdPartyActivationFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("first_time", true);
            fragment.setArguments(bundle);
        }
        // The replace goes into the same container the splash used, so the splash is gone once
        // this commits.
        BaseMaterialFragment.replace(fragmentManager, R.id.fragment_container, fragment);
        // Kept in the activity's own preferences, which logout does not clear.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (!preferences.getBoolean(KEY_TOUR_SHOWN, false)) {
            // Written before the dialog is shown, so the tour is offered only once even if the
            // user leaves before closing it.
            preferences.edit().putBoolean(KEY_TOUR_SHOWN, true).apply();
            TakeATourFragment.newInstance().show(fragmentManager, TakeATourFragment.class.getName());
        }
    }

    /**
     * The drawer has no entries, so it stays closed on every screen.
     */
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Up goes back one screen; on the first screen it leaves the app.
     */
    public void onNavigationIconClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Example: with two entries on the back stack, up pops one; with none, the activity
        // finishes.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            BaseMaterialFragment.popBackStack(fragmentManager);
        } else {
            finish();
        }
    }

    /**
     * Back is first offered to the screen on top, as its up button is (a running test asks before
     * it suspends).
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A true return means the fragment handled back itself, so nothing is popped.
        if (current instanceof BaseMaterialFragment && ((BaseMaterialFragment) current).onPopBackStack()) {
            return;
        }
        onNavigationIconClick();
    }

    /**
     * Hands the query screen's result to the screens that wait for it (QueryResultListner).
     */
    @Override
    public void passData(String data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The query screen pops itself just before passing the data; finishing that pop brings
        // back the screen it was opened from.
        fragmentManager.executePendingTransactions();
        List<QueryResultListner> listeners = new ArrayList<>();
        // The whole tree is walked before any listener runs, so each listener is called once, on
        // the fragments as they stood when the result arrived.
        collectQueryResultListeners(fragmentManager, listeners);
        for (QueryResultListner listener : listeners) {
            listener.queryResponse(data);
        }
    }

    /**
     * Walks depth first: each fragment is checked, then its child fragment manager, so a listener
     * nested inside another fragment is found too.
     */
    private static void collectQueryResultListeners(FragmentManager fragmentManager, List<QueryResultListner> listeners) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof QueryResultListner) {
                listeners.add((QueryResultListner) fragment);
            }
            collectQueryResultListeners(fragment.getChildFragmentManager(), listeners);
        }
    }
}
