/*
 * Launching shows the splash fragment first. After three seconds of main-looper time the login
 * fragment is shown, with the tour fragment also added under its class name as tag.
 */
package series.test.online.com.onlinetestseries;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import series.test.online.com.onlinetestseries.loginsignup.LoginFragment;

public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsSplashThenTourOverTheLoginScreen() {
        launch();
        assertTrue(shown() instanceof SplashFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown() instanceof LoginFragment);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TakeATourFragment.class.getName()));
    }
}
