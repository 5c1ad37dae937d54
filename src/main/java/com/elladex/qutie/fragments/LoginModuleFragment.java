/*
 * Signs a user in with e-mail and password or with a Facebook token, and handles account
 * activation and password reset through small dialogs. Every server reply goes through
 * onLoginResponse or onSignInFailure. A null reply or an error shows a toast, an inactive account
 * opens the activation dialog, and a reply with a token goes to onSuccessfulLogin.
 * onSuccessfulLogin stores the session in preferences and in Constants, then runs the badge,
 * payment-status and last-login calls in turn before navigating. mEmail is shared state: onLogin
 * and the forgot-password dialog set it, a Facebook login clears it, and activation, reset and the
 * stored session read it.
 */
package com.elladex.qutie.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Membership;
import com.elladex.qutie.modals.PaymentStatusResModel;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.ForgotPasswordResponse;
import com.elladex.qutie.rest.response.LoginResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.util.Base64;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;
import org.springframework.web.client.HttpClientErrorException;

/**
 * E-mail or Facebook login: checks the fields, signs in, asks inactive accounts for their
 * activation code, resets a forgotten password, and on success stores the session and opens the
 * home screen, or the sign-up steps when the server's record says sign-up is not finished.
 */
public class LoginModuleFragment extends Fragment {

    /**
     * E-mail field: prefilled with the last login's address, and read by onLogin and by the
     * forgot-password dialog.
     */
    EditText mEtEmail;

    EditText mEtPwd;

    PreferenceHelper_ mPref;

    /**
     * Second REST client, used for activation, password reset, payment status and the last-login
     * update; mRestUtil serves the logins and badge counts.
     */
    RestUtil mRestClient;

    RestUtil mRestUtil;

    /**
     * Address of the sign-in in progress; null during a Facebook sign-in, so the stored e-mail and
     * Constants become null then.
     */
    String mEmail;

    /**
     * Created in onCreate before setupFacebookLogin registers on it; onActivityResult feeds it the
     * Facebook login result.
     */
    CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised with the application context before the CallbackManager and the
        // LoginButton are used.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    void onViewsCreated() {
        // Both clients post JSON bodies, so each gets the content type. Authorization is added
        // only once a token is known.
        mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
        mRestClient.setHeader("Content-Type", "application/json;charset=UTF-8");
        // Prefills only when the field is bound and Constants holds a previous login's address.
        if (mEtEmail != null && !TextUtils.isEmpty(Constants.LAST_LOGIN_USER_EMAIL_ID)) {
            mEtEmail.setText(Constants.LAST_LOGIN_USER_EMAIL_ID);
        }
        // Needs getView to be non-null, so this must run after the view is created.
        setupFacebookLogin((LoginButton) getView().findViewById(R.id.fb_login));
    }

    /**
     * The Facebook button signs in with Facebook; the token it hands back logs in here.
     */
    private void setupFacebookLogin(LoginButton loginButton) {
        // Attaching the fragment sends the Facebook login's activity result back to this
        // fragment's onActivityResult.
        loginButton.setFragment(this);
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.please_wait));
                // The progress dialog opened here is closed by onSignInFailure or
                // onSuccessfulLogin.
                loginWithFacebook(result.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                QutieApplication_.getInstance().showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback registered above never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    void loginWithFacebook(final AccessToken token) {
        // A Facebook sign-in has no typed address; clearing mEmail keeps an earlier e-mail login's
        // address from being saved with this session.
        mEmail = null;
        // The Facebook token and user id are saved before the server call, so they remain even if
        // the sign-in then fails.
        mPref.edit().facebookAccessToken().put(token.getToken()).facebookUserId().put(token.getUserId()).apply();
        final JsonObject body = new JsonObject();
        body.addProperty("access_token", token.getToken());
        BackgroundExecutor.execute(() -> {
            try {
                onLoginResponse(mRestUtil.loginWithFb(body));
            } catch (HttpClientErrorException e) {
                // A 4xx reply carries a JSON body that errorOf reads; any other failure, such as
                // network or parsing, gets the generic message.
                onSignInFailure(errorOf(e.getResponseBodyAsString()));
            } catch (Exception e) {
                onSignInFailure(Constants.UNKNOWN_ERROR_MSG);
            }
        });
    }

    void onLogin() {
        // The e-mail is trimmed but the password is kept exactly as typed.
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPwd.getText().toString();
        // An empty field gets an inline error and nothing is sent; the e-mail is checked first, so
        // only one error shows at a time.
        if (TextUtils.isEmpty(email)) {
            mEtEmail.setError(getString(R.string.error_enter_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mEtPwd.setError(getString(R.string.error_password));
            return;
        }
        mEmail = email;
        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.please_wait));
        // doLogin makes the request on the calling thread, unlike the Facebook path, which uses
        // BackgroundExecutor.
        doLogin(email, password);
    }

    protected void doLogin(String email, String password) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("email", email);
            body.addProperty("password", password);
            onLoginResponse(mRestUtil.loginWithEmail(body));
        } catch (HttpClientErrorException e) {
            onSignInFailure(errorOf(e.getResponseBodyAsString()));
        } catch (Exception e) {
            onSignInFailure(Constants.UNKNOWN_ERROR_MSG);
        }
    }

    /**
     * An inactive account is asked for its activation code; a token means the user is in.
     */
    private void onLoginResponse(LoginResponse response) {
        // Inactivity is tested before success, so an inactive account never logs in even if a
        // token is present. The failure text is the message, or the error field when the message
        // is empty.
        if (response == null) {
            onSignInFailure(Constants.UNKNOWN_ERROR_MSG);
        } else if (response.isNotActive()) {
            startActivationProcess();
        } else if (response.isSuccess() && !TextUtils.isEmpty(response.getToken())) {
            onSuccessfulLogin(response);
        } else {
            onSignInFailure(TextUtils.isEmpty(response.getMessage()) ? response.getError() : response.getMessage());
        }
    }

    /**
     * Prefers "message", then "error", then the generic text. For example, {"error":"bad"} gives
     * "bad", {"message":"m","error":"e"} gives "m", and a non-JSON body gives the generic message.
     */
    private static String errorOf(String body) {
        try {
            JSONObject object = new JSONObject(body);
            return object.optString("message", object.optString("error", Constants.UNKNOWN_ERROR_MSG));
        } catch (Exception e) {
            return Constants.UNKNOWN_ERROR_MSG;
        }
    }

    protected void onSignInFailure(String message) {
        // Replies can arrive after the fragment has left its activity; without an activity there
        // is no dialog or toast to show.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        QutieApplication_.getInstance().showToast(message);
    }

    protected void startActivationProcess() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        // The code is sent together with mEmail, the address of the sign-in that reported the
        // inactive account.
        final EditText code = newField(getString(R.string.hint_activation_code), InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_activate_account)
                .setView(code)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    final JsonObject body = new JsonObject();
                    body.addProperty("email", mEmail);
                    body.addProperty("code", code.getText().toString().trim());
                    ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.please_wait));
                    // The request runs off the UI thread. Its reply goes through onLoginResponse,
                    // so a valid code logs in directly and a still-inactive account reopens this
                    // dialog.
                    BackgroundExecutor.execute(() -> {
                        try {
                            onLoginResponse(mRestClient.confirmCode(body));
                        } catch (HttpClientErrorException e) {
                            onSignInFailure(errorOf(e.getResponseBodyAsString()));
                        } catch (Exception e) {
                            onSignInFailure(Constants.UNKNOWN_ERROR_MSG);
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for the e-mail, has the server send a reset code, then asks for the code and the new
     * password.
     */
    void onForgotPassword() {
        final EditText email = newField(getString(R.string.hint_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Starts from whatever is typed in the login field, so the user usually only confirms.
        email.setText(mEtEmail.getText());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_forgot_password)
                .setView(email)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Stored in mEmail so the reset dialog and a login that follows the reset use
                    // this address.
                    mEmail = email.getText().toString().trim();
                    final JsonObject body = new JsonObject();
                    body.addProperty("email", mEmail);
                    BackgroundExecutor.execute(() -> {
                        try {
                            ForgotPasswordResponse response = mRestClient.requestResetPassword(body);
                            // The server's message is toasted on success and failure alike; only
                            // success opens the second dialog, and only while an activity is
                            // attached.
                            QutieApplication_.getInstance().showToast(response.getMsg());
                            if (response.isSuccess() && getActivity() != null) {
                                // This code runs on a background thread, so the dialog is posted
                                // to the UI thread.
                                getActivity().runOnUiThread(this::showResetPassword);
                            }
                        } catch (HttpClientErrorException e) {
                            QutieApplication_.getInstance().showToast(errorOf(e.getResponseBodyAsString()));
                        } catch (Exception e) {
                            QutieApplication_.getInstance().showToast(Constants.UNKNOWN_ERROR_MSG);
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void showResetPassword() {
        final EditText code = newField(getString(R.string.hint_reset_code), InputType.TYPE_CLASS_TEXT);
        // The text class combined with the password variation masks the typed characters.
        final EditText password = newField(getString(R.string.hint_new_password),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(code);
        fields.addView(password);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_reset_password)
                .setView(fields)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    final JsonObject body = new JsonObject();
                    body.addProperty("email", mEmail);
                    body.addProperty("code", code.getText().toString().trim());
                    body.addProperty("password", password.getText().toString());
                    // Set before the request, so the flag stays set even if the reset fails.
                    Constants.isCameFromFrgtPwdScreen = true;
                    BackgroundExecutor.execute(() -> {
                        try {
                            // The reset reply is handled as a login reply: a returned token signs
                            // the user in at once.
                            onLoginResponse(mRestClient.resetPassword(body));
                        } catch (HttpClientErrorException e) {
                            onSignInFailure(errorOf(e.getResponseBodyAsString()));
                        } catch (Exception e) {
                            onSignInFailure(Constants.UNKNOWN_ERROR_MSG);
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A bare EditText on the activity context with a hint and input type, used as dialog content.
     */
    private EditText newField(String hint, int inputType) {
        EditText field = new EditText(getActivity());
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }

    /**
     * Stores the session, starts the badge, payment and expiry syncs, and opens the home screen;
     * an account whose sign-up is not finished goes on to the profile basics first.
     */
    protected void onSuccessfulLogin(LoginResponse loginResponse) {
        // The reply may arrive after the fragment is detached; then nothing is stored or opened.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgressDialog();
        String token = loginResponse.getToken();
        Membership membership = loginResponse.getMembership();
        // All session fields are chained onto one editor and written together by apply below.
        PreferenceHelper_.PreferenceHelperEditor_ editor = mPref.edit()
                .accessToken().put(token)
                .userId().put(loginResponse.getUserId())
                .username().put(loginResponse.getUserName())
                .emailId().put(mEmail)
                .avatarUrl().put(loginResponse.getDefaultImage())
                .interestedIn().put(loginResponse.getInterestedIn())
                .profileCompleteness().put(loginResponse.getProfileCompleteness())
                .paymentMethod().put(loginResponse.getPaymentMethod())
                .promotion().put(loginResponse.getPromotion())
                .skipAds().put(loginResponse.isSkipAdsEnabled())
                .isLoggedIn().put(true)
                .signUpFlowComplete().put(loginResponse.isSignUpComplete());
        // Membership fields are written only when the reply has a membership; otherwise earlier
        // values are left in place.
        if (membership != null) {
            editor.membershipType().put(membership.getType())
                    .expiry().put(membership.getExpiryDate())
                    .autoRenewal().put(membership.isIsAutoRenewed());
        }
        editor.apply();
        // Kept in Constants as well, where onViewsCreated reads the last address to prefill the
        // field.
        Constants.USER_EMAIL = mEmail;
        Constants.LAST_LOGIN_USER_EMAIL_ID = mEmail;

        // The three calls run in turn on the current thread before navigation. Each catches its
        // own exceptions, so a failing sync does not stop the login.
        notificationCounter(token);
        checkPaymentStatus(token);
        CheckAndUpdateExpiryDateInDB(token, loginResponse.getLastLogin());

        // If sign-up is not finished, the profile basics fragment is loaded with tag "signup"
        // instead of opening the home screen.
        if (!loginResponse.isSignUpComplete()) {
            ((BaseActivity) getActivity()).loadFragment(new ProfileBasicsEditFragment_(), false, "signup");
            return;
        }
        Constants.isHomeScreenAfterLogin = true;
        // FastTrack asks once, after a login, for missing interests or a missing photo
        Constants.INTERESTEDIN_POPUP_COUNT = 1;
        Intent intent = new Intent(getActivity(), HomeScreen_.class);
        // NEW_TASK with CLEAR_TASK drops the login screen from the task, so Back does not return
        // to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Fetches the badge counts and stores them, as the launch screen does.
     */
    public void notificationCounter(String token) {
        try {
            // The bearer header stays on mRestUtil for its later calls.
            mRestUtil.setHeader("Authorization", "Bearer " + token);
            String counts = mRestUtil.notificationCounter();
            if (counts != null) {
                // Expects {"badges":{...}} with seven integer keys. A missing key throws and skips
                // the preference write, but counts assigned to Constants before that key stay
                // changed.
                JSONObject badge = new JSONObject(counts).getJSONObject("badges");
                Constants.QLICKS_COUNT = badge.getInt("qlicks");
                Constants.VISITOR_COUNT = badge.getInt("visitors");
                Constants.NEWS_COUNT = badge.getInt("news");
                Constants.EVENTS_COUNT = badge.getInt("events");
                Constants.BLOG_COUNT = badge.getInt("blog");
                Constants.FRIENDS_COUNT = badge.getInt("friends");
                Constants.MESSAGES_COUNT = badge.getInt("messages");
                // The friends count is saved under requestCount; the other counts map by name.
                mPref.edit().qlickdCount().put(Constants.QLICKS_COUNT)
                        .visitorCount().put(Constants.VISITOR_COUNT)
                        .blogCount().put(Constants.BLOG_COUNT)
                        .eventCount().put(Constants.EVENTS_COUNT)
                        .newsCount().put(Constants.NEWS_COUNT)
                        .requestCount().put(Constants.FRIENDS_COUNT)
                        .messageCount().put(Constants.MESSAGES_COUNT).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the current membership payment: product, expiry (Base64-encoded) and amount.
     */
    protected void checkPaymentStatus(String token) {
        try {
            mRestClient.setHeader("Authorization", "Bearer " + token);
            PaymentStatusResModel resModel = mRestClient.getPaymentStatus();
            // The product id is kept even when no expiry is returned.
            Constants.MEMBERSHIP_PRODUCT_ID = resModel.getProductId();
            String strB64Expiry = resModel.getExpiryDate();
            if (!TextUtils.isEmpty(strB64Expiry)) {
                // The expiry arrives Base64-encoded; it is decoded to text, parsed with the
                // pattern below, and stored as Date.toString(). A parse failure jumps to the
                // catch, leaving the expiry and amount unchanged.
                String expiry = new String(Base64.decode(strB64Expiry.getBytes()));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Constants.MEMBERSHIP_EXPIRY_DATE = format.parse(expiry).toString();
                // The amount is set only together with an expiry.
                Constants.MEMBERSHIP_AMOUNT = resModel.getAmount();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Tells the server of this login and takes the membership it then holds: a "rainbow" one
     * renews the stored paid settings.
     */
    public void CheckAndUpdateExpiryDateInDB(String token, String lastLogin) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("email", mEmail);
            body.addProperty("last_login", lastLogin);
            JsonObject response = mRestClient.lastLoginUpdate(body);
            // Only a reply with a membership object is used. Its type is compared with RAINBOW
            // ignoring case, and a missing type, expiry_date or autoRenewing key throws into the
            // catch.
            if (response != null && response.has("membership") && response.get("membership").isJsonObject()) {
                JsonObject membership = response.getAsJsonObject("membership");
                if (QutieApplication_.RAINBOW.equalsIgnoreCase(membership.get("type").getAsString())) {
                    QutieApplication_.getInstance().updatePaidUserSettings(
                            membership.get("expiry_date").getAsString(),
                            membership.get("autoRenewing").getAsBoolean());
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
