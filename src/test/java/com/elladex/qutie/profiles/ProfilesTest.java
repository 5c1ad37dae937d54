/*
 * Robolectric tests view profiles as Alex: another member's (m2) details, compatibility answers,
 * qlicks, friend requests, reports and blocking, plus Alex's own readiness quiz and compatibility
 * answers. The two open methods set the shared home field, which shown, text, report and page all
 * read, so one of them must run first. Outcomes are checked on screen, in toasts and in the
 * server's stored JSON.
 */
package com.elladex.qutie.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.AppTest;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.ui.HomeScreen_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfilesTest extends AppTest {

    /**
     * Set by openSam or openMyCompatibility and null until one of them runs.
     */
    HomeScreen_ home;

    /** Alex opens Sam's full profile, as a friends or chat row does. */
    void openSam() {
        loggedInAs("alex@qutie.test", "rainbow1");
        home = launch(HomeScreen_.class, new Intent());
        UserCard sam = new UserCard();
        // Only the id is set on the card; the profile fragment is expected to load the rest.
        sam.setId("m2");
        home.loadProfileFragment(sam, true, "friends");
        // The bottom button bar being shown marks the profile as loaded.
        waitFor(() -> shown(R.id.bottom_layout));
    }

    /** Alex opens his own profile from the menu and its Compatibility tab. */
    void openMyCompatibility() {
        loggedInAs("alex@qutie.test", "rainbow1");
        home = launch(HomeScreen_.class, new Intent());
        home.onSlideMenuItemClick(R.drawable.menu_profile, home.getString(R.string.title_my_profile));
        waitFor(() -> home.findViewById(R.id.categories) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
    }

    boolean shown(int id) {
        View view = home.findViewById(id);
        // isShown also checks every ancestor, so a view inside a hidden container counts as not
        // shown.
        return view != null && view.isShown();
    }

    String text(int id) {
        // Assumes the view exists.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static void clickItem(ListView list, int position) {
        // Waits for the adapter to hold at least position + 1 rows, so the click never targets a
        // missing row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // A freshly inflated row is passed as the clicked view, and the position doubles as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    JsonObject alex() {
        return server.memberById("m1");
    }

    void report() {
        shadowOf(home).clickMenuItem(R.id.action_report);
        // The first item of the report menu's dialog opens the report form, whose block button
        // shows once it is ready.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shown(R.id.block_button));
    }

    @Test
    public void aProfileShowsTheMembersAboutDetailsAndCompatibility() {
        openSam();
        assertEquals("Sam", text(R.id.value_name));
        assertEquals("About Me: Surfing and old films.", text(R.id.value_summary));
        ViewGroup details = home.findViewById(R.id.details_list);
        // Sixteen detail rows are expected, with the value Buddhist at index 1.
        waitFor(() -> details.getChildCount() == 16);
        assertEquals("Buddhist", ((TextView) details.getChildAt(1).findViewById(R.id.detail_value)).getText().toString());
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        clickItem(home.findViewById(R.id.categories), 0);
        ListView questions = home.findViewById(R.id.questions);
        waitFor(() -> questions.isShown() && questions.getAdapter().getCount() == 2);
        // Row 0 shows Sam's answer under answer_them and Alex's under answer_you.
        View row = questions.getAdapter().getView(0, null, questions);
        assertEquals("Often", ((TextView) row.findViewById(R.id.answer_them)).getText().toString());
        assertEquals("Sometimes", ((TextView) row.findViewById(R.id.answer_you)).getText().toString());
        // Sam has not answered the second question: the row shows no answers, none of the first's
        questions.getAdapter().getView(1, row, questions);
        // Passing the first row back as convertView is what could carry stale values over, so both
        // response blocks must be GONE after the rebind.
        assertEquals(View.GONE, row.findViewById(R.id.response_them).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.response_you).getVisibility());
    }

    @Test
    public void aQlickAndAFriendRequestAreStored() {
        openSam();
        home.findViewById(R.id.friend_req).performClick();
        // The friend request is stored on the recipient, Sam, while the qlick below is stored on
        // the sender, Alex.
        waitFor(() -> server.memberById("m2").getAsJsonArray("friend_requests").toString().contains("m1"));
        home.findViewById(R.id.qlick).performClick();
        waitFor(() -> ShadowToast.showedToast("Qlicked!"));
        assertTrue(alex().getAsJsonArray("qlicks").toString().contains("m2"));
    }

    @Test
    public void aReportIsStoredAndAnEmptyOneRefused() {
        openSam();
        report();
        // Sending with no reason checked must show a toast and store nothing.
        home.findViewById(R.id.send_button).performClick();
        waitFor(() -> ShadowToast.showedToast("Please tell us what is wrong."));
        RadioGroup reasons = home.findViewById(R.id.report_reasons);
        // Checking the second radio button selects the reason stored as the title Fake profile.
        reasons.check(reasons.getChildAt(1).getId());
        ((EditText) home.findViewById(R.id.report_message)).setText("Photos of someone else.");
        home.findViewById(R.id.send_button).performClick();
        waitFor(() -> server.seed.getAsJsonArray("reports").size() == 1);
        JsonObject stored = server.seed.getAsJsonArray("reports").get(0).getAsJsonObject();
        // Joining the four stored fields with | lets one assertion show all of them on failure.
        assertEquals("Fake profile|Photos of someone else.|m2|Other Profile", stored.get("title").getAsString() + "|"
                + stored.get("message").getAsString() + "|" + stored.get("reported_user_id").getAsString() + "|"
                + stored.get("context").getAsString());
    }

    @Test
    public void aBlockedMemberIsShownAsBlocked() {
        openSam();
        report();
        home.findViewById(R.id.block_button).performClick();
        waitFor(() -> alex().getAsJsonArray("blocked").toString().contains("m2"));
        // The report form is left and opened again, so Blocked must be read back after the form is
        // built anew rather than kept on it.
        home.getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(R.id.bottom_layout));
        report();
        waitFor(() -> text(R.id.block_button).equals("Blocked"));
    }

    /** The quiz page of this question, once the pager shows it. */
    View page(String question) {
        // A one-slot array lets the lambda hand the page out, since a lambda cannot assign a local
        // variable.
        View[] found = new View[1];
        waitFor(() -> {
            ViewGroup pager = home.findViewById(R.id.pager);
            // Scanning stops while the pager holds no tvQuestion yet; when several pages match,
            // the last one wins.
            for (int i = 0; pager != null && pager.findViewById(R.id.tvQuestion) != null && i < pager.getChildCount(); i++) {
                if (question.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tvQuestion)).getText().toString())) {
                    found[0] = pager.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void quizAnswersAreSavedAndReadBack() {
        openMyCompatibility();
        home.findViewById(R.id.readiness_quiz).performClick();
        page("Are you ready to meet someone new?").findViewById(R.id.iv_no).performClick();
        page("Would you move for the right person?").findViewById(R.id.iv_yes).performClick();
        page("Are you open to a long-distance relationship?").findViewById(R.id.iv_no).performClick();
        // Answers are stored as the strings true and false keyed q1 to q3, and the whole object
        // must match as text, key order included.
        waitFor(() -> alex().get("quiz").toString().equals("{\"q1\":\"false\",\"q2\":\"true\",\"q3\":\"false\"}"));
        waitFor(() -> shown(R.id.readiness_quiz));
        home.findViewById(R.id.readiness_quiz).performClick();
        View no = page("Are you ready to meet someone new?").findViewById(R.id.iv_no);
        // Equal constant states mean the same drawable, showing the saved No answer highlighted
        // when the quiz opens again.
        assertEquals(home.getDrawable(R.drawable.drawable_rounded_sqaure_purple).getConstantState(),
                no.getBackground().getConstantState());
        // the first question is withdrawn meanwhile: the server refuses the answers, and the quiz says so
        server.seed.getAsJsonArray("quiz").remove(0);
        page("Are you ready to meet someone new?").findViewById(R.id.iv_yes).performClick();
        page("Would you move for the right person?").findViewById(R.id.iv_no).performClick();
        page("Are you open to a long-distance relationship?").findViewById(R.id.iv_yes).performClick();
        waitFor(() -> ShadowToast.showedToast("No such question: q1"));
        // After the refusal no dialog may be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.getSupportFragmentManager().popBackStackImmediate();
        // The static flag outlives each test, so it is cleared before pressing home, and the wait
        // shows that pressing home sets it again.
        Constants.profileCompletenessFlag = false;
        shadowOf(home).clickMenuItem(android.R.id.home);
        waitFor(() -> Constants.profileCompletenessFlag);
    }

    @Test
    public void aCompatibilityAnswerNeedsAnAcceptedAnswer() {
        openMyCompatibility();
        clickItem(home.findViewById(R.id.categories), 0);
        clickItem(home.findViewById(R.id.questions), 1);
        waitFor(() -> shown(R.id.save_button));
        ViewGroup table = home.findViewById(R.id.answers);
        // Row 1's own-answer button and row 5's expected-answer button end up as Yes for Alex and
        // Not sure as expected in the stored responses.
        table.getChildAt(1).findViewById(R.id.answer_you).performClick();
        home.findViewById(R.id.save_button).performClick();
        // An own answer alone is refused until an expected answer is also picked.
        waitFor(() -> ShadowToast.showedToast("Select at least one expected answer"));
        table.getChildAt(5).findViewById(R.id.answer_them).performClick();
        home.findViewById(R.id.save_button).performClick();
        waitFor(() -> alex().getAsJsonObject("answers").has("cq2"));
        assertEquals("[{\"title\":\"Yes\",\"userResponse\":true,\"expectedResponse\":false},"
                + "{\"title\":\"No\",\"userResponse\":false,\"expectedResponse\":false},"
                + "{\"title\":\"Not sure\",\"userResponse\":false,\"expectedResponse\":true}]",
                alex().getAsJsonObject("answers").getAsJsonObject("cq2").get("responses").toString());
    }
}
