/*
 * Drives the app through its own screens in Robolectric tests, against an ExamServer in the same
 * JVM. Before every test, startServer starts that server once for the whole run and resets it.
 * launch or launchLoggedIn then store the controller and activity in fields that the screen
 * helpers and closeActivity read. The helpers look up the fragment in the container and poll with
 * waitUntil while the main looper delivers network replies, failing the test on a timeout.
 */
package series.test.online.com.onlinetestseries;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import examserver.ExamServer;
import series.test.online.com.onlinetestseries.loginsignup.LoginFragment;
import series.test.online.com.onlinetestseries.loginsignup.LoginWithPasswordFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/** Starts the stand-in exam server once per run and the app from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test and subclass in the run. JUnit creates a new
     * instance for each test.
     */
    protected static ExamServer server;
    /**
     * Stays null when a test never launches, and closeActivity then skips teardown.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ExamServer.start();
        }
        // The null check means the server starts only once, but reset still runs before every
        // test, including the first.
        server.reset();
        // Android starts the manifest's providers with the app's process; Robolectric leaves it to the
        // test. Picasso takes its context from its provider.
        Robolectric.setupContentProvider(PicassoProvider.class, context().getPackageName() + ".com.squareup.picasso");
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            // Reverses the create, start and resume that setup ran, so the activity does not
            // outlive its test.
            controller.pause().stop().destroy();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the manifest names as the launcher. */
    protected MainActivity launch() {
        // The package manager builds the intent the manifest declares for launching, so
        // MainActivity gets the same action and categories as a launch from the home screen.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Starts the app as a user who logged in before: the token the server gave is saved where the
     * app's login saves it, so the launcher opens the dashboard.
     */
    protected MainActivity launchLoggedIn(String userId) {
        return launchLoggedIn(userId, true);
    }

    /** As above, for a user whose login did (or did not yet) mark the account activated. */
    protected MainActivity launchLoggedIn(String userId, boolean activated) {
        // The token comes from server.login, so the app's requests carry one the server itself
        // issued for this userId.
        OnlineTestPreferences.putString(context(), OnlineTestPreferences.KEY_AUTHTOKEN, server.login(userId));
        OnlineTestPreferences.putString(context(), OnlineTestPreferences.KEY_USERNAME, userId);
        OnlineTestPreferences.putBoolean(context(), OnlineTestPreferences.KEY_IS_USER_ACTIVATED, activated);
        // A returning user has seen the tour (MainActivity keeps that in its own preferences).
        context().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean("tour_shown", true).commit();
        launch();
        // Advances the looper clock three seconds and runs tasks posted with delays up to then, so
        // delayed work from the launch has run before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return activity;
    }

    /** The fragment shown in the activity's container. */
    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** On My Package(s): its pager of package tabs (the tabs come with the server's reply). */
    protected ViewPager packagePager() {
        // Yields null while the fragment has no view, so waitUntil can poll this without throwing.
        // The pager is taken as the layout's second child, index 1.
        View layout = shown().getView() == null ? null : shown().getView().findViewById(R.id.viewPagerlayout);
        return layout == null ? null : (ViewPager) ((ViewGroup) layout).getChildAt(1);
    }

    /** On My Package(s): the titles of its package tabs, once the reply has made them. */
    protected List<String> packageTabs() {
        // A count of zero counts as not loaded yet, so a package list that stays empty ends in a
        // timeout failure.
        waitUntil("the package tabs", () -> shown() instanceof MyPackagePagerFragment && packagePager() != null
                && packagePager().getAdapter() != null && packagePager().getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < packagePager().getAdapter().getCount(); i++) {
            titles.add(String.valueOf(packagePager().getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** On My Package(s): opens the tab with this title and gives the names of the tests it lists. */
    protected List<String> testsOfPackage(String title) {
        int tab = packageTabs().indexOf(title);
        // indexOf returns -1 for a missing title, and fail throws, so a negative tab never reaches
        // the pager.
        if (tab < 0) {
            fail("no package tab " + title + " in " + packageTabs());
        }
        ViewPager pager = packagePager();
        // false skips the smooth scroll, and the idle call runs the page change that was posted.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem hands back the fragment for this tab, and finishUpdate commits any
        // transaction the adapter opened to add it.
        Object page = pager.getAdapter().instantiateItem(pager, tab);
        pager.getAdapter().finishUpdate(pager);
        waitUntil("the tests of " + title, () -> ((Fragment) page).getView() != null
                && ((RecyclerView) ((Fragment) page).getView().findViewById(R.id.testPackageRecycleView)).getAdapter() != null);
        RecyclerView list = ((Fragment) page).getView().findViewById(R.id.testPackageRecycleView);
        // Robolectric does not lay out this list by itself, and RecyclerView creates view holders
        // only for rows placed in a layout pass. Each row must fit in the fixed 1080 by 4000 area,
        // or findViewHolderForAdapterPosition returns null below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textViewName)).getText().toString());
        }
        return names;
    }

    /** Back on the entry screen (after a logout or a reset), logs in with the id and password. */
    protected void logInAgain(String userId, String password) {
        // The country spinner gaining an adapter marks the login screen as loaded, and the user id
        // is typed only after that.
        waitUntil("countries", () -> shown() instanceof LoginFragment && shown().getView() != null
                && ((Spinner) shown().getView().findViewById(R.id.spn_country_login)).getAdapter() != null);
        ((TextView) shown().getView().findViewById(R.id.et_user_id)).setText(userId);
        shown().getView().findViewById(R.id.tv_continue).performClick();
        waitUntil("the password screen", () -> shown() instanceof LoginWithPasswordFragment && shown().getView() != null);
        ((TextView) shown().getView().findViewById(R.id.et_password_or_otp)).setText(password);
        shown().getView().findViewById(R.id.tv_login).performClick();
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment && shown().getView() != null);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // A 15-second wall-clock deadline. Each pass drains the main looper, tests the condition,
        // then sleeps 20 ms so replies on other threads can post their work.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, and polling continues
                // until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
