/*
 * Runs the membership checker service once for a logged-in member with a stored, auto-renewing
 * in-app membership, and checks what it writes to preferences. A renewal reported by the server
 * replaces the stored expiry and type and makes the app treat the member as paid. An expired
 * membership clears the expiry, turns off auto-renewal and shows a toast.
 */
package com.elladex.qutie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.service.MembershipCheckerService_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MembershipCheckerServiceTest extends AppTest {

    @Before
    public void storeRenewingMembership() {
        loggedInAs("alex@qutie.test", "rainbow1");
        // In-app payment with auto-renewal on is the stored state both tests start from.
        pref.edit().paymentMethod().put("iap").autoRenewal().put(true).expiry().put("2026-01-01T00:00:00.000Z").apply();
    }

    void runService() {
        Intent intent = MembershipCheckerService_.intent(RuntimeEnvironment.getApplication()).get();
        // Creates the service and delivers one start command built from the service's own intent.
        Robolectric.buildService(MembershipCheckerService_.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void renewedMembershipIsStored() {
        runService();
        waitFor(() -> pref.expiry().get().startsWith("2030"));
        assertEquals("rainbow", pref.membershipType().get());
        assertTrue(QutieApplication_.getInstance().isPaidUser());
    }

    @Test
    public void expiredMembershipIsDropped() {
        // The server now reports the same expiry as the stored one, so there is no renewal to
        // take.
        server.memberByEmail("alex@qutie.test").getAsJsonObject("membership")
                .addProperty("expiry_date", "2026-01-01T00:00:00.000Z");
        runService();
        waitFor(() -> pref.expiry().get().isEmpty());
        assertFalse(pref.autoRenewal().get());
        assertTrue(ShadowToast.showedToast("Your membership has expired."));
    }
}
