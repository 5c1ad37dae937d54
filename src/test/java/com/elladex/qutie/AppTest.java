package com.elladex.qutie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.stubs.QutieServer;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Runs each test against a fresh REST stand-in, with the app's own preferences.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected QutieServer server;
    protected PreferenceHelper_ pref;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server, so state changed on the server never carries over to the
        // next test.
        server = new QutieServer().start();
        pref = QutieApplication_.getInstance().getPrefHelper();
        // app classes and their static state outlive a test: a login's one-time FastTrack prompt too
        Constants.INTERESTEDIN_POPUP_COUNT = 0;
        // an installed app is signed; the launch screen logs its key hash
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.elladex.qutie").signatures = new Signature[] {new Signature("0a0b")};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // the clock runs as in real time, so that layouts, frames and delayed posts happen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives background threads, such as the app's requests to the
                // server, time to run between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array at the moment it
        // is read.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs a member in through the stand-in and stores the session as the login screen does. */
    protected void loggedInAs(String email, String password) {
        // The token comes from a real login on the server, so the app's later requests are
        // accepted.
        pref.edit().accessToken().put(server.login(email, password)).emailId().put(email)
                .userId().put(server.memberByEmail(email).get("id").getAsString()).isLoggedIn().put(true).signUpFlowComplete().put(true).apply();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
