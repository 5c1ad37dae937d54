/*
 * Drives the login screen against the test server with Robolectric. The tests cover an empty
 * password caught before any request, a refused password, a login that stores the session and
 * opens the home screen, activating an inactive account with its code, and resetting a forgotten
 * password. Each test types into the screen's fields, presses its buttons and answers its dialogs,
 * then waits on toasts, started intents, fragments or the member data held by the server.
 */
package com.elladex.qutie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elladex.qutie.fragments.ProfileBasicsEditFragment;
import com.elladex.qutie.stubs.Account;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LoginScreen_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Opens a fresh login screen, fills both fields and presses sign in. The returned screen shows
     * only what happened at once, so callers wait for anything that needs the server.
     */
    LoginScreen_ signIn(String email, String password) {
        LoginScreen_ login = launch(LoginScreen_.class, new Intent());
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btnSignin).performClick();
        return login;
    }

    /** Waits for a dialog with fields, fills them in order and confirms. */
    static void answerDialog(String... values) {
        // Progress dialogs are skipped, since one may be the latest dialog while a request runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            // Fields are taken by child index, or the view itself when the dialog holds a single
            // one; each must be an EditText.
            EditText field = (EditText) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(i) : view);
            field.setText(values[i]);
        }
        // Cleared before confirming, so the next answerDialog waits for a dialog shown after this
        // one instead of finding this one again.
        ShadowAlertDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void emptyPasswordIsCaughtBeforeAnyRequest() {
        LoginScreen_ login = signIn("alex@qutie.test", "");
        assertNotNull(((EditText) login.findViewById(R.id.et_pwd)).getError());
        // No screen is opened, because the empty field stops the attempt.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginScreen_ login = signIn("alex@qutie.test", "wrong");
        waitFor(() -> ShadowToast.showedToast("Invalid e-mail or password."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStoresSessionSyncsLastLoginAndOpensHome() {
        LoginScreen_ login = signIn("alex@qutie.test", "rainbow1");
        assertEquals(HomeScreen_.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(pref.isLoggedIn().get());
        assertEquals("m1", pref.userId().get());
        // Waits until the server's last_login for this member no longer starts with the checked
        // prefix, which shows the login sent an update.
        waitFor(() -> !server.memberByEmail("alex@qutie.test").get("last_login").getAsString().startsWith("2026-11-30"));
    }

    @Test
    public void inactiveAccountIsActivatedWithItsCodeAndGoesOnToSignUp() {
        LoginScreen_ login = signIn("kim@qutie.test", "meadow3");
        // A wrong code comes first. Its toast shows and the screen stays, so sign in is pressed
        // again to get a new activation prompt.
        answerDialog("000000");
        waitFor(() -> ShadowToast.showedToast("Invalid activation code."));
        login.findViewById(R.id.btnSignin).performClick();
        answerDialog("482913");
        // The right code leads into the sign-up step, with the sign-up flow not yet marked
        // complete.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileBasicsEditFragment);
        assertFalse(pref.signUpFlowComplete().get());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        LoginScreen_ login = launch(LoginScreen_.class, new Intent());
        login.findViewById(R.id.tvForgotPassword).performClick();
        answerDialog("sam@qutie.test");
        // The reset code is read from the server once the request reaches it, then given back
        // together with the new password.
        waitFor(() -> Account.resetCodeOf(server, "sam@qutie.test") != null);
        answerDialog(Account.resetCodeOf(server, "sam@qutie.test"), "newsecret");
        assertEquals(HomeScreen_.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("newsecret", server.memberByEmail("sam@qutie.test").get("password").getAsString());
    }
}
