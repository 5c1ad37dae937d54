/*
 * Checks the membership screen, purchase, cancelling auto-renewal, deactivation and logout through
 * the home activity. The test sets membership state in preferences, opens screens through the menu
 * or loads fragments directly, and reads the view of the most recently shown fragment. The
 * server's member records confirm what was stored. Most steps idle the main looper so fragment
 * transactions have run before views are looked up.
 */
package com.elladex.qutie.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.fragments.DisableAccountFragment_;
import com.elladex.qutie.fragments.GoRainbowFragment_;
import com.elladex.qutie.fragments.MembershipInfoFragment_;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.LoginScreen_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership, purchase, cancelling auto-renewal, deactivation and logout, from the home screen.
 */
public class MembershipTest extends AppTest {

    HomeScreen_ home;

    /**
     * Logs in as the given member and launches home into the shared field.
     */
    void home(String email, String password) {
        loggedInAs(email, password);
        home = launch(HomeScreen_.class, new Intent());
    }

    /**
     * Clicks every row whose title matches, then idles so the resulting fragment transaction has
     * run.
     */
    void menu(int title) {
        ViewGroup items = home.findViewById(R.id.mMenuItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tvMenuTitle)).getText().toString().equals(home.getString(title))) {
                item.findViewById(R.id.menuitem).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Among the attached fragments that have a view containing the id, takes the last one, which
     * is the most recently added, and returns that view; get() throws if none matches.
     */
    View shown(int id) {
        return home.getSupportFragmentManager().getFragments().stream().map(Fragment::getView)
                .filter(v -> v != null && v.findViewById(id) != null).reduce((a, b) -> b).get().findViewById(id);
    }

    /**
     * Idles, then waits until the plan list holds its three rows.
     */
    ViewGroup plans() {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup plans = (ViewGroup) shown(R.id.planList);
        waitFor(() -> plans.getChildCount() == 3);
        return plans;
    }

    /** The deactivation form's place in this version: the membership screen with screenType 1, then its button. */
    void deactivationForm() {
        Bundle args = new Bundle();
        // screenType 1 makes the membership screen's main button lead to the deactivation form.
        args.putInt("screenType", 1);
        MembershipInfoFragment_ membership = new MembershipInfoFragment_();
        membership.setArguments(args);
        home.loadFragment(membership, true, home.getString(R.string.action_membership));
        shadowOf(Looper.getMainLooper()).idle();
        shown(R.id.save_button).performClick();
        // The form counts as shown once it is the fragment in the container.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DisableAccountFragment_);
    }

    JsonObject member(String email) {
        return server.memberByEmail(email);
    }

    @Test
    public void freeMemberSeesPlansWithPrices() {
        home("sam@qutie.test", "sunrise2");
        menu(R.string.action_membership);
        // For a free member the main button offers the upgrade.
        assertEquals("GO RAINBOW", ((TextView) shown(R.id.save_button)).getText().toString());
        shown(R.id.save_button).performClick();
        ViewGroup plans = plans();
        assertEquals("$9.99", ((TextView) plans.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());
        // Index 2 is the third and longest plan.
        assertEquals("6 Months", ((TextView) plans.getChildAt(2).findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("$29.99", ((TextView) plans.getChildAt(2).findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void purchaseAttemptLeavesMemberUnpaid() {
        home("sam@qutie.test", "sunrise2");
        Boolean[] paid = new Boolean[1];
        // The callback receives whether the purchase made the member paid.
        home.loadGoRainbowScreen(true, isPaid -> paid[0] = isPaid);
        plans().getChildAt(0).performClick();
        waitFor(() -> paid[0] != null);
        assertFalse(paid[0]);
        assertFalse(QutieApplication_.getInstance().isPaidUser());
        assertEquals("free", member("sam@qutie.test").getAsJsonObject("membership").get("type").getAsString());
        // The attempt is logged on the server even though the membership type stays free.
        assertEquals(2, member("sam@qutie.test").getAsJsonArray("payment_log").size());
    }

    @Test
    public void paidMemberCancelsAutoRenewal() {
        home("alex@qutie.test", "rainbow1");
        // Marks the member locally as paid with auto-renewal on, which decides what the screen
        // offers.
        pref.edit().membershipType().put("rainbow").expiry().put("2030-06-30T12:00:00.000Z").autoRenewal().put(true).apply();
        menu(R.string.action_membership);
        // Only the date part of the stored expiry is shown.
        assertEquals("2030-06-30", ((TextView) shown(R.id.membership_expiry_date)).getText().toString());
        shown(R.id.save_button).performClick();
        // Auto-renewal is turned off asynchronously, so the test polls the preference before
        // checking the rest.
        waitFor(() -> !pref.autoRenewal().get());
        assertEquals("cancelled", pref.cancelSubscription().get());
        assertEquals(home.getString(R.string.cancelled_auto_renewal), ((TextView) shown(R.id.save_button)).getText().toString());
        assertFalse(member("alex@qutie.test").getAsJsonObject("membership").get("autoRenewing").getAsBoolean());
    }

    @Test
    public void renewingMemberCancelsRenewalBeforeDeactivating() {
        home("alex@qutie.test", "rainbow1");
        pref.edit().membershipType().put("rainbow").expiry().put("2030-06-30T12:00:00.000Z").autoRenewal().put(true).apply();
        deactivationForm();
        // Merely opening the form for a renewing member must already turn renewal off on the
        // server.
        assertFalse(member("alex@qutie.test").getAsJsonObject("membership").get("autoRenewing").getAsBoolean());
    }

    @Test
    public void deactivationNeedsTheLoggedInEmail() {
        home("alex@qutie.test", "rainbow1");
        // The chat database is created so the test can check that deactivation deletes it.
        new ChatDatabase(home).getWritableDatabase().close();
        pref.edit().membershipType().put("rainbow").expiry().put("2030-06-30T12:00:00.000Z").autoRenewal().put(true).apply();
        deactivationForm();
        ((EditText) shown(R.id.email)).setText("sam@qutie.test");
        ((EditText) shown(R.id.password)).setText("rainbow1");
        shown(R.id.reason_2).performClick();
        shown(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.error_enter_logged_email)));
        // No confirm dialog is shown after the refusal.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("disable"));

        ((EditText) shown(R.id.email)).setText("alex@qutie.test");
        shown(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is a DialogFragment tagged "disable".
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("disable");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginScreen_.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", pref.accessToken().get());
        // Deactivation deletes the chat database along with the session.
        assertFalse(home.getDatabasePath(ChatDatabase.DATABASE_NAME).exists());
        assertTrue(member("alex@qutie.test").get("disabled").getAsBoolean());
        assertEquals(home.getString(R.string.reason_2), member("alex@qutie.test").get("disable_reason").getAsString());
    }

    /** Fills the form and confirms; the stand-in answers only once the user has left the form. */
    void confirmAndLeaveTheForm() {
        ((EditText) shown(R.id.email)).setText("alex@qutie.test");
        ((EditText) shown(R.id.password)).setText("rainbow1");
        shown(R.id.reason_2).performClick();
        shown(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("disable");
        // The server's monitor is held across the confirm click and the pop, so its reply cannot
        // come before the form is gone.
        synchronized (server) {
            ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            home.getSupportFragmentManager().popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deactivationAnsweredAfterLeavingTheFormShowsTheFailureOrEndsTheSession() {
        home("alex@qutie.test", "rainbow1");
        new ChatDatabase(home).getWritableDatabase().close();
        String token = pref.accessToken().get();
        // the session has run out: the request fails
        pref.edit().membershipType().put("rainbow").expiry().put("2030-06-30T12:00:00.000Z").autoRenewal().put(true)
                .accessToken().put("expired").apply();
        deactivationForm();
        confirmAndLeaveTheForm();
        // The failure toast must show even though the form has already been left.
        waitFor(() -> ShadowToast.showedToast(home.getString(R.string.failed_deactive)));

        // The real token is restored so that the second attempt succeeds.
        pref.edit().accessToken().put(token).apply();
        deactivationForm();
        confirmAndLeaveTheForm();
        assertEquals(LoginScreen_.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", pref.accessToken().get());
        assertFalse(home.getDatabasePath(ChatDatabase.DATABASE_NAME).exists());
        assertTrue(member("alex@qutie.test").get("disabled").getAsBoolean());
    }

    @Test
    public void homeRegistersTheDeviceForPushesAndLogoutRemovesItsToken() {
        home("sam@qutie.test", "sunrise2");
        // The device token reaches the server after home launches, so it is polled.
        waitFor(() -> member("sam@qutie.test").has("device_token"));
        assertEquals(pref.pushwooshToken().get(), member("sam@qutie.test").get("device_token").getAsString());
        menu(R.string.menu_logout);
        assertEquals(LoginScreen_.class.getName(), nextStarted(home).getComponent().getClassName());
        // Logout removes the token from the server asynchronously.
        waitFor(() -> !member("sam@qutie.test").has("device_token"));
        assertEquals("", pref.accessToken().get());
    }
}
