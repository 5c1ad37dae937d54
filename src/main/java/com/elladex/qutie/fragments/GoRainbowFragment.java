/*
 * Runs the membership purchase screen. initViews fills the pager with ten benefit pages, makes
 * sure the shared billing helper exists and starts fetching plans. Each fetched plan becomes a
 * tappable row; a tap shows a progress dialog and starts payment, through Play billing when its
 * setup is done and otherwise through a card transaction on the server. Both paths end in
 * finishPayment, which decides paid or not from the server's membership, saves the payment
 * settings and logs the outcome. It then calls onPurchaseFinished to dismiss the dialog, show a
 * toast and notify the listener.
 */
package com.elladex.qutie.fragments;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.MembershipPagerAdapter;
import com.elladex.qutie.application.QutieApplication;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.OnMembershipChangeListener;
import com.elladex.qutie.modals.Membership;
import com.elladex.qutie.modals.MembershipItem;
import com.elladex.qutie.modals.MembershipPlan;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BrainTreeTokenResponse;
import com.elladex.qutie.rest.response.MembershipPlanResponse;
import com.elladex.qutie.rest.response.PaymentResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.util.Purchase;
import com.elladex.qutie.util.RenewIabHelper;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.MembershipPlanView;

import java.util.ArrayList;

/**
 * The membership purchase ("Go Rainbow"): pages of what a rainbow membership unlocks, the plans
 * with their prices, and buying one through Play billing or, where Play billing is not set up,
 * by card through the server's Braintree gateway. The listener hears whether the member is now
 * paid.
 */
public class GoRainbowFragment extends Fragment {

    private static final String TAG = "GoRainbowFragment";
    /**
     * Request code passed to launchPurchaseFlow to tag this screen's purchase.
     */
    static final int RC_REQUEST = 10001;

    ViewPager pager;
    ProgressBar progressBar;
    LinearLayout planList;

    PreferenceHelper_ mPref;
    RestUtil mRestUtil;

    /**
     * May stay null; onPurchaseFinished checks it before calling it.
     */
    OnMembershipChangeListener mListener;

    public void setOnMembershipChangeListener(OnMembershipChangeListener listener) {
        mListener = listener;
    }

    void initViews() {
        // The pager shows these pages in the order they are added, each a message with its icon.
        ArrayList<MembershipItem> items = new ArrayList<>();
        items.add(new MembershipItem(Constants.PAYMENT_SWIPE_MESSAGE1, R.drawable.menu_membership));
        items.add(new MembershipItem(Constants.SWIPE_TOO_FAST_MSG, R.drawable.menu_fasttrack));
        items.add(new MembershipItem(Constants.SKIP_ADS_MSG, R.drawable.adv_banner));
        items.add(new MembershipItem(Constants.SEE_WHO_QLICK_MSG, R.drawable.qlicked));
        items.add(new MembershipItem(Constants.SEE_UNLIMITED_MUTUAL_QLICK_MSG, R.drawable.qlick));
        items.add(new MembershipItem(Constants.ACTIVE_GHOST_MODE_MSG, R.drawable.menu_visitors));
        items.add(new MembershipItem(Constants.TAILOR_SEARCH_MSG, R.drawable.menu_profile));
        items.add(new MembershipItem(Constants.SEEING_VIDEO, R.drawable.menu_messages));
        items.add(new MembershipItem(Constants.SEEING_MESSAGE_READ, R.drawable.bubble_sent));
        items.add(new MembershipItem(Constants.SEARCH_MEMBERS_LAST_LOGIN_MSG, R.drawable.status_online));
        MembershipPagerAdapter adapter = new MembershipPagerAdapter(getActivity());
        adapter.setMembershipItems(items);
        pager.setAdapter(adapter);

        // The launch screen sets billing up; when it has not, this screen does.
        if (Constants.mHelper == null) {
            // Constants.mHelper is static and shared, so a helper built here is reused by later
            // screens. startPayment uses it only once isSetupDone reports true, so a setup that is
            // still running or has failed sends the purchase down the card path.
            Constants.mHelper = new RenewIabHelper(getActivity(), Constants.PUBLIC_KEY);
            Constants.mHelper.startSetup(result -> Log.d(TAG, "Billing setup: " + result.getMessage()));
        }
        QutieApplication_.getInstance().updateEventTracker("Screen_GoRainbow");
        fetchPlans();
    }

    private void setHeaders() {
        // Headers are set on the REST helper before each batch of calls so every request carries
        // the current access token.
        mRestUtil.setHeader("Authorization", Constants.TOKEN_PREFIX + mPref.accessToken().get());
        mRestUtil.setHeader("Content-Type", Constants.TYPE_JSON);
    }

    /**
     * Runs on a background thread through the generated subclass; also counts the visit.
     */
    void fetchPlans() {
        try {
            setHeaders();
            // Its answer is not used, but a throw here skips the plan fetch and lands in the
            // catch, which reports no plans.
            mRestUtil.gorainbowCountCheck();
            MembershipPlanResponse response = mRestUtil.fetchMembershipPlans();
            // A null response and a failed one both become null, which onPlansFetched shows as a
            // sync error.
            onPlansFetched(response != null && response.isSuccess() ? response.getPlans() : null);
        } catch (Exception e) {
            Log.e(TAG, "plans: " + e.getMessage());
            onPlansFetched(null);
        }
    }

    /**
     * Runs on the UI thread: one row a plan with its price; a tap buys it.
     */
    void onPlansFetched(ArrayList<MembershipPlan> plans) {
        // A detached fragment has no activity to draw into, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (plans == null) {
            QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
            return;
        }
        // The static product id list is rebuilt for this fetch, one id per plan in the server's
        // order.
        Constants.PRODUCT_ID_ARRAY.clear();
        for (final MembershipPlan plan : plans) {
            Constants.PRODUCT_ID_ARRAY.add(plan.getProductId());
            MembershipPlanView view = new MembershipPlanView(getActivity(), null);
            view.setMembershipPlan(plan);
            view.showPromotion(mPref.promotion().get());
            // Each lambda captures its own loop plan, so a tap buys the plan of that row.
            view.setOnClickListener(v -> purchase(plan));
            planList.addView(view);
        }
    }

    void purchase(MembershipPlan plan) {
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.please_wait));
        startPayment(plan);
    }

    /**
     * Runs on a background thread through the generated subclass. Play billing buys the plan's
     * store product; otherwise a card payment needs the gateway's client token, and the checkout
     * subscribes the member to the plan's Braintree plan.
     */
    void startPayment(MembershipPlan plan) {
        try {
            setHeaders();
            logPayment(Constants.OPERATION_CODE_BEFOR_PAYMENT, Constants.LOG_LEVEL_BEFORE_PAYMENT,
                    Constants.BEFORE_GOING_PAYMENT_MSG, plan);
            // Play billing is chosen whenever its setup has finished; the card path is used only
            // otherwise.
            if (Constants.mHelper != null && Constants.mHelper.isSetupDone()) {
                launchInAppPurchase(plan);
                return;
            }
            BrainTreeTokenResponse token = mRestUtil.getBrainTreeClientToken();
            // Without a usable client token no transaction is tried, and the token's own message,
            // if any, becomes the failure text.
            if (token == null || !token.isSuccess() || TextUtils.isEmpty(token.getToken())) {
                finishPayment(plan, null, token != null ? token.getMessage() : null, Constants.BRAIN_TREE);
                return;
            }
            JsonObject data = new JsonObject();
            // Only the plan's Braintree id goes in the transaction body; the token above is only
            // checked for presence.
            data.addProperty("plan_id", plan.getBrainTreeProductId());
            finishPayment(plan, mRestUtil.makeTransaction(data), null, Constants.BRAIN_TREE);
        } catch (Exception e) {
            Log.e(TAG, "payment: " + e.getMessage());
            // logPayment catches its own errors, so this catch handles failures from the token or
            // transaction calls; they end as unpaid with no message, which shows the generic
            // failure text.
            finishPayment(plan, null, null, Constants.BRAIN_TREE);
        }
    }

    /**
     * Runs on the UI thread: the store's purchase screen.
     */
    void launchInAppPurchase(final MembershipPlan plan) {
        // The store callback passes the purchase only on success. On failure or cancel it passes
        // null with the store's message, so confirmPayment skips the server and reports unpaid.
        // The member's email id goes in as the last argument.
        Constants.mHelper.launchPurchaseFlow(getActivity(), plan.getProductId(), RC_REQUEST,
                (result, purchase) -> confirmPayment(plan, result.isSuccess() ? purchase : null, result.getMessage()),
                mPref.emailId().get());
    }

    /**
     * Runs on a background thread through the generated subclass: the server checks a store
     * purchase with the store before it makes the member paid.
     */
    void confirmPayment(MembershipPlan plan, Purchase purchase, String message) {
        PaymentResponse response = null;
        try {
            // Without a purchase no server call is made and response stays null.
            if (purchase != null) {
                setHeaders();
                JsonObject data = new JsonObject();
                data.addProperty("product_id", purchase.getSku());
                data.addProperty("order_id", purchase.getOrderId());
                data.addProperty("purchase_token", purchase.getToken());
                data.addProperty("platform", Constants.ANDROID);
                response = mRestUtil.confirmInappPayment(data);
            }
        } catch (Exception e) {
            Log.e(TAG, "confirm: " + e.getMessage());
        }
        // Reached even after an exception, so the outcome is still reported, with the store's
        // message as the fallback text.
        finishPayment(plan, response, message, Constants.IAP);
    }

    /**
     * Only a rainbow membership in the server's answer makes the member paid.
     */
    private void finishPayment(MembershipPlan plan, PaymentResponse response, String message, String paymentMethod) {
        Membership membership = response != null && response.isSuccess() ? response.getMembership() : null;
        // The type match ignores case; a successful response with any other membership type still
        // counts as unpaid.
        boolean paid = membership != null && QutieApplication.RAINBOW.equalsIgnoreCase(membership.getType());
        if (paid) {
            QutieApplication_.getInstance().updatePaidUserSettings(membership.getExpiryDate(), membership.isIsAutoRenewed());
            // The payment method saved is the one passed in, IAP or BRAIN_TREE, together with the
            // promotion flag from the response.
            mPref.edit().paymentMethod().put(paymentMethod).promotion().put(response.isPromotion()).apply();
        }
        logPayment(Constants.OPERATION_CODE_AFTER_PAYMENT,
                paid ? Constants.LOG_LEVEL_BEFORE_PAYMENT : Constants.LOG_LEVEL_AFTER_PAYMENT_FAIL,
                paid ? Constants.AFTER_PAYMENT_SUCCESSFULL_MSG : Constants.AFTER_PAYMENT_ERROR_MSG, plan);
        // The server's message wins when it is non-empty; otherwise the passed message is used.
        // For example, a cancelled store purchase gives a null response, so the store's result
        // message is shown, and if that is empty too, onPurchaseFinished falls back to
        // purchase_failed.
        onPurchaseFinished(paid, response != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : message);
    }

    private void logPayment(String operation, String level, String text, MembershipPlan plan) {
        // Logging errors are swallowed so a failed log never stops a payment; plan must not be
        // null, since its product id is read.
        try {
            JsonObject data = new JsonObject();
            data.addProperty(Constants.OPERATIONCODE, operation);
            data.addProperty("level", level);
            data.addProperty("message", text);
            data.addProperty("product_id", plan.getProductId());
            mRestUtil.trackPaymentInfo(data);
        } catch (Exception e) {
            Log.e(TAG, "payment log: " + e.getMessage());
        }
    }

    /**
     * Runs on the UI thread: tells the member and the listener; a paid member leaves this screen.
     */
    void onPurchaseFinished(boolean paid, String message) {
        BaseActivity activity = (BaseActivity) getActivity();
        // A detached fragment gets no dialog dismissal, toast or listener call.
        if (activity == null) {
            return;
        }
        activity.dismissProgressDialog();
        if (paid) {
            QutieApplication_.getInstance().showToast(R.string.purchase_success);
        } else {
            QutieApplication_.getInstance().showToast(TextUtils.isEmpty(message) ? getString(R.string.purchase_failed) : message);
        }
        if (mListener != null) {
            mListener.membershipUpdated(paid);
        }
        if (paid) {
            // Pops the back stack so a paid member returns to the previous screen.
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
