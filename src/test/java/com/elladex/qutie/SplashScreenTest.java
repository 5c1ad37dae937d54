/*
 * Drives the splash screen under Robolectric and checks where it sends the user. Without a session
 * it goes to login, with one it goes to home, and when the server's seeded version fields call for
 * it, it shows an update dialog first. Each test launches the screen with helpers inherited from
 * AppTest. It then reads the next started activity or service, the preferences, or the static
 * Constants that the splash fills in. Background work is awaited by polling with waitFor rather
 * than by fixed sleeps.
 */
package com.elladex.qutie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.service.MembershipCheckerService_;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LoginScreen_;
import com.elladex.qutie.ui.SplashScreen_;

import java.text.SimpleDateFormat;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenTest extends AppTest {

    @Test
    public void launchWithoutSessionRegistersCrashReportingAndOpensLogin() {
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent());
        // The crash handler is installed as the default uncaught-exception handler during launch,
        // so this check only holds after launch returns.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        assertEquals(LoginScreen_.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckStillRoutes() {
        // With the server stopped, the version request fails; the splash must still move on to
        // login rather than wait on the check.
        server.stop();
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent());
        assertEquals(LoginScreen_.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loggedInLaunchStoresBadgesAndExpiryStartsRenewalCheckAndOpensHome() throws Exception {
        loggedInAs("alex@qutie.test", "rainbow1");
        // requestCount starts at 7, so the later assertion that it is 1 shows that the launch
        // overwrote it rather than leaving the old value.
        pref.edit().paymentMethod().put("iap").requestCount().put(7).apply();
        // The "u" extra marks the launch as coming from outside the app; the home intent is then
        // expected to carry deeplink set to true.
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent().putExtra("u", "x"));
        Intent home = nextStarted(splash);
        assertEquals(HomeScreen_.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("deeplink", false));
        // The counts and the expiry are stored after home has already been started, so the test
        // polls until the last of them has landed before asserting.
        waitFor(() -> pref.qlickdCount().get() == 3 && !Constants.MEMBERSHIP_EXPIRY_DATE.isEmpty());
        assertEquals(5, (int) pref.messageCount().get());
        assertEquals(1, (int) pref.requestCount().get());
        // Constants holds the expiry as Date.toString() text, so the expected value is built by
        // parsing the timestamp; because the pattern quotes 'Z' as a literal, the parse uses the
        // default time zone, not UTC.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse("2030-06-30T00:00:00.000Z").toString(),
                Constants.MEMBERSHIP_EXPIRY_DATE);
        // The renewal check is a started service, so it is read from the application's shadow
        // rather than from the activity's.
        assertEquals(MembershipCheckerService_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deepLinkWithKnownScreenSizeOpensHomeOnce() {
        loggedInAs("alex@qutie.test", "rainbow1");
        pref.edit().resolvedHeight().put(1752).resolvedWidth().put(1080).apply();
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent().putExtra("u", "x"));
        assertEquals(HomeScreen_.class.getName(), nextStarted(splash).getComponent().getClassName());
        // long after the splash's one second, with no version check under way
        long end = System.currentTimeMillis() + 3000;
        // Poll until three seconds have passed and the progress dialog is gone, so that any
        // delayed second navigation has had time to be scheduled.
        waitFor(() -> System.currentTimeMillis() > end && !splash.objProgDialog.isShowing());
        // Draining the main looper runs anything still posted before the check that no further
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unsupportedVersionOffersOnlyTheUpdate() {
        // Raising "must" to 300 in the seed makes the running build count as unsupported, so the
        // dialog hides its Later button.
        server.seed.getAsJsonObject("app_version").addProperty("must", "300");
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent());
        AlertDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.customDialogUdateLater).getVisibility());
        // Update Now is the only way out here; it must open a VIEW intent and finish the splash so
        // the old build cannot be used.
        dialog.findViewById(R.id.customDialogUdateNow).performClick();
        Intent browse = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void olderSupportedVersionMayUpdateLater() {
        // Raising only "current" keeps the build supported but outdated, so Later is offered and
        // leads on to login.
        server.seed.getAsJsonObject("app_version").addProperty("current", "300");
        SplashScreen_ splash = launch(SplashScreen_.class, new Intent());
        updateDialog().findViewById(R.id.customDialogUdateLater).performClick();
        assertEquals(LoginScreen_.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Polls until the latest AlertDialog is the update dialog, recognised by its Update Now view,
     * because a different dialog may be the latest one at first.
     */
    static AlertDialog updateDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.customDialogUdateNow) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
