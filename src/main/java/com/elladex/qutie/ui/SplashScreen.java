/*
 * Shows a launch screen, restores or measures the usable screen size, refreshes account data for a
 * signed-in user, then asks the server whether this app version may run and opens the home or
 * login screen. onCreate loads badge counts, takes the deep-link shortcut and starts billing
 * setup. onStart checks payment status, measures the screen and, after a one-second thread, calls
 * closeProgress, which runs continueWithApp on the UI thread. continueWithApp starts VersionCheck:
 * its background step fills the version fields of this activity, and its post step shows an update
 * dialog or navigates. mContinuedFromDeepLink makes the first onStart skip its delayed continue
 * when onCreate has already continued.
 */
package com.elladex.qutie.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.internal.ServerProtocol;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.PaymentStatusResModel;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.AppVersionModel;
import com.elladex.qutie.service.MembershipCheckerService_;
import com.elladex.qutie.util.Base64;
import com.elladex.qutie.util.RenewIabHelper;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.Util;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
	/**
	 * Shown by VersionCheck.onPreExecute while the version request runs. It is dismissed in
	 * onPostExecute, onResume and onDestroy, so a dialog left open by an interrupted check does
	 * not remain.
	 */
	public ProgressDialog objProgDialog;

	/**
	 * Read from onCreate onward and never assigned in this class, so it must be non-null before
	 * onCreate runs.
	 */
	PreferenceHelper_ mPref;

	/**
	 * Like mPref, never assigned here. Its headers are set again before each request because the
	 * three request paths share this one instance.
	 */
	RestUtil mRestUtil;

	/**
	 * Passed to RenewIabHelper in onCreate.
	 */
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Written only by the billing setup callback and not read elsewhere in this class.
	 */
	boolean mIsInAppBillingSupported = false;
	// set when a deep link continues straight from onCreate, so that onStart does not continue again
	boolean mContinuedFromDeepLink = false;
	/**
	 * Server's current version parsed as a float in doInBackground. onPostExecute compares it with
	 * AppVer: APPVERSION "210" against a server value "205" gives 210.0 >= 205.0.
	 */
	float CurrVersion;
	float AppVer;

	/**
	 * These strings and the two floats are written by VersionCheck.doInBackground and read by its
	 * post step, which runs after the background step finishes.
	 */
	String CurrentVersion = "";
	String MustVersion = "";
	String Allowed = "";
	String Message = "";
	String URL = "";
	String DeviceType = "";
	/**
	 * "true" only if the request and both float parses succeeded, otherwise "false". Set on every
	 * background run before onPostExecute reads it.
	 */
	String version_status = "";
	private static final String TAG = "HomeScreen";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app version sent to the server for the update check, set before a deep link starts it
		Constants.APPVERSION = "210";
		objProgDialog = new ProgressDialog(this);
		// Logs the Graph API version reported by the Facebook SDK.
		String graphApiVersion = ServerProtocol.getDefaultAPIVersion();
		Log.v("graphApiVersion = ", graphApiVersion);
		// SplashScreen_ runs this on a background thread. Its failures are swallowed inside the
		// method.
		if(mPref.isLoggedIn().get() && mPref.signUpFlowComplete().get()) {
			notificationCounter();
		}
		// if started from deep link
		if (getIntent() != null && getIntent().hasExtra("u") && isSizeMeasured()) {
			Util.setResolvedHeight(mPref.resolvedHeight().get());
			Util.setResolvedWidth(mPref.resolvedWidth().get());
			continueWithApp();
			mContinuedFromDeepLink = true;
		} else {
			setContentView(R.layout.activity_splash_screen);
		}

		// The helper is kept in Constants so other screens can use it. Setup finishes
		// asynchronously, and the callback records only whether it succeeded.
		Constants.mHelper = new RenewIabHelper(this, base64EncodedPublicKey);
        Constants.mHelper.enableDebugLogging(true);
		Constants.mHelper.startSetup(result -> {
            Log.d(TAG, "Setup finished.");
            mIsInAppBillingSupported = result.isSuccess();
        });
	}
	/**
	 * Dismisses any progress dialog still showing when the activity returns to the foreground,
	 * then registers crash reporting.
	 */
	public void onResume() {
		super.onResume();
		if (objProgDialog != null && objProgDialog.isShowing()) {
			objProgDialog.dismiss();
		}

		checkForCrashes();
	}
	private void checkForCrashes() {
		// getContact supplies the user's email as the contact detail sent with crash reports.
		CrashManager.register(this, Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
			@Override
			public String getContact() {
				return Constants.USER_EMAIL;
			}
		});
	}
	/**
	 * True only when both dimensions are positive: a stored height of 0 with a width of 720 counts
	 * as unmeasured.
	 */
	private boolean isSizeMeasured() {
		return mPref.resolvedHeight().get() > 0 && mPref.resolvedWidth().get() > 0;
	}

	@Override
	protected void onStart() {
		super.onStart();

		printkeyHash();

		if (null != getSupportActionBar()) {
			getSupportActionBar().hide();
		}

		if (mPref.isLoggedIn().get()) {
			// check pro-membership expiry status
			checkPaymentStatus();

			// start membership checker service for inapp purchase cases
			startMembershipChecker();
		}

		// Measures only when both stored values are below 1. If only one is, for example height 0
		// and width 720, the else branch passes the stored values, including the 0, to Util.
		if (mPref.resolvedWidth().get() < 1 && mPref.resolvedHeight().get() < 1) {
			// Posting to the root view defers the work until after layout, when the content view's
			// getHeight and getWidth report real sizes instead of 0.
			findViewById(R.id.root).post(() -> {
                Window window = SplashScreen.this.getWindow();

                int height = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight();

                // Stays -1 if the theme has no actionBarSize, which makes resolvedHeight one pixel
                // more than the content height.
                int actionBarSize = -1;
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                {
                    actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }

                // A content height of 1800 px with a 168 px action bar stores 1632. The same value
                // goes both to preferences and to Util, so later launches skip this measurement.
                int resolvedHeight = height - actionBarSize;
                mPref.edit().resolvedHeight().put(resolvedHeight).apply();
                mPref.edit().resolvedWidth().put(window.findViewById(Window.ID_ANDROID_CONTENT).getWidth()).apply();

                Util.setResolvedHeight(resolvedHeight);
                Util.setResolvedWidth(window.findViewById(Window.ID_ANDROID_CONTENT).getWidth());
            });
		} else {
			Util.setResolvedHeight(mPref.resolvedHeight().get());
			Util.setResolvedWidth(mPref.resolvedWidth().get());
		}

		// The flag is consumed once. A later onStart, such as when returning to this activity,
		// runs the delayed continue again.
		if (mContinuedFromDeepLink) {
			mContinuedFromDeepLink = false;
			return;
		}

		// Sleeps on a plain thread so the UI thread stays free. An interrupted sleep is only
		// printed, and closeProgress still runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);  // how long the splash screen is shown
				} catch (Exception e) {
					e.printStackTrace();
				}
				closeProgress();
			}
		}).start();
	}

	/**
	 * fetches the notification badge counts and stores them
	 */
	public void notificationCounter() {
		try {
			// token
			String authToken = "Bearer " + mPref.accessToken().get();
			// set authorization header
			mRestUtil.setHeader("Authorization", authToken);
			// Returns the raw JSON body. A null response leaves both Constants and preferences
			// unchanged.
			String response = mRestUtil.notificationCounter();
			if (response != null) {
				JSONObject object = new JSONObject(response);
				Boolean success = (Boolean) object.get("success");
				JSONObject badge = object.getJSONObject("badges");
				// Each cast expects an integer JSON value. A missing key or another type throws
				// into the empty catch, so counts set before it stay in Constants and none are
				// saved to preferences.
				Constants.QLICKS_COUNT = (Integer) badge.get("qlicks");
				Constants.VISITOR_COUNT = (Integer) badge.get("visitors");
				Constants.NEWS_COUNT =  (Integer) badge.get("news");
				Constants.EVENTS_COUNT =  (Integer) badge.get("events");
				Constants.BLOG_COUNT =  (Integer) badge.get("blog");
				Constants.FRIENDS_COUNT =  (Integer) badge.get("friends");
				Constants.MESSAGES_COUNT = (Integer) badge.get("messages");

				// Runs only after all seven reads succeed. The friends count is stored under
				// requestCount and the qlicks count under qlickdCount.
				mPref.edit().qlickdCount().put(Constants.QLICKS_COUNT).apply();
				mPref.edit().visitorCount().put(Constants.VISITOR_COUNT).apply();
				mPref.edit().blogCount().put(Constants.BLOG_COUNT).apply();
				mPref.edit().eventCount().put(Constants.EVENTS_COUNT).apply();
				mPref.edit().newsCount().put(Constants.NEWS_COUNT).apply();
				mPref.edit().messageCount().put(Constants.MESSAGES_COUNT).apply();
				mPref.edit().requestCount().put(Constants.FRIENDS_COUNT).apply();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * check last membership status is still valid or not
	 */
	protected void checkPaymentStatus() {
		try {
			// token
			String authToken = "Bearer " + mPref.accessToken().get();

			// set authorization header
			mRestUtil.setHeader("Authorization", authToken);
			mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

			// call api
			PaymentStatusResModel resModel = mRestUtil.getPaymentStatus();

			// The product id is stored even when the expiry is empty. Expiry and amount are set
			// only when the encoded expiry has text.
			Constants.MEMBERSHIP_PRODUCT_ID = resModel.getProductId();
			// expity time is in base 64 encode
			String strB64Expiry = resModel.getExpiryDate();

			if (!TextUtils.isEmpty(strB64Expiry)) {
				// Decodes the Base64 text and parses it with the pattern below. The quoted 'Z' is
				// matched as literal text, so the parser uses the device's default time zone.
				String base64String = new String(Base64.decode(strB64Expiry.getBytes()));
				SimpleDateFormat dateFormatWithZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				Date date = dateFormatWithZone.parse(base64String);  // convert to Date object
				Constants.MEMBERSHIP_EXPIRY_DATE = date.toString();
				Constants.MEMBERSHIP_AMOUNT = resModel.getAmount();
			}
		} catch(Exception e) {
			// A null response or a decode or parse failure ends here and leaves the Constants
			// values unchanged.
			e.getMessage();
		}
	}

	/**
	 * logs the hash of the app's signing certificates
	 */
	private void printkeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.elladex.qutie",
					PackageManager.GET_SIGNATURES);
			// Logs one line per signing certificate: the SHA-1 digest of the certificate bytes,
			// encoded in Base64.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", "Key hash value is: " + android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	protected void closeProgress() {
		// Hops to the UI thread because AsyncTask.execute must be called from the main thread, and
		// this is called from the splash delay thread.
		runOnUiThread(this::continueWithApp);
	}

    private void startMembershipChecker() {
        // Compares without regard to case, so "IAP" also starts the service. Any other payment
        // method starts nothing.
        if (mPref.paymentMethod().get().equalsIgnoreCase("iap")) {
			MembershipCheckerService_.intent(this).start();
		}
	}

	protected void continueWithApp() {
		new VersionCheck(this).execute();
	}

	/**
	 * Checks the activity through the weak reference before touching UI, but it also reads and
	 * writes the enclosing activity's fields and preferences directly.
	 */
	class VersionCheck extends AsyncTask<String, Void, Boolean> {
		Boolean blockBoolResult = false;
		private final WeakReference<SplashScreen> mainActivityWeakRef;

		public VersionCheck(SplashScreen activity) {
			this.mainActivityWeakRef = new WeakReference<SplashScreen>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the dialog only while the activity is not finishing, to avoid showing a window
			// for an activity that is going away.
			if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing() && !SplashScreen.this.isFinishing()) {
				if (objProgDialog != null && !objProgDialog.isShowing()) {
					objProgDialog.show();
				}
			}
		}

		/**
		 * Always returns true. The outcome travels in version_status and the activity fields
		 * instead.
		 */
		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				// token
				String authToken = "Bearer " + mPref.accessToken().get();

				// set authorization header
				mRestUtil.setHeader("Authorization", authToken);
				mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");

				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("DeviceType", "Android");
				jsonObject.addProperty("CurrentVersion", Constants.APPVERSION);

				AppVersionModel resModel = mRestUtil.getAppVersion(jsonObject);

				CurrentVersion = resModel.getObject().getCurrVersion();
				MustVersion = resModel.getObject().getMustVersion();
				// A non-numeric value such as "2.1.0" throws NumberFormatException and sets
				// version_status to "false". Both sides must use the same format, since "2.10"
				// parses to 2.1.
				CurrVersion =  Float.parseFloat(CurrentVersion);
				AppVer = Float.parseFloat(Constants.APPVERSION);
				Allowed = resModel.getObject().getAllowed();
				Message = resModel.getObject().getMessage();
				URL = resModel.getObject().getUrl();
				version_status = "true";

			} catch(Exception e) {
				version_status = "false";
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {
					if (objProgDialog != null && objProgDialog.isShowing()) {
						objProgDialog.dismiss();
					}
				}

				// When the check failed, the else branch navigates directly, so a network error
				// never blocks the user.
				if (version_status.equalsIgnoreCase("true")) {
					// Defers the decision to a later main-thread message; onPostExecute itself
					// already runs on the main thread.
					new Handler(Looper.getMainLooper()).post(() -> {
                        // Only AppVer, CurrVersion and Allowed decide the outcome. Version up to
                        // date and Allowed "true" continues; Allowed "false" shows a dialog with
                        // only Update; Allowed "true" with an older app shows Update and Later;
                        // anything else continues. Example: app 210, server 215, Allowed "true"
                        // gives the optional dialog.
                        if(AppVer >= CurrVersion && Allowed.equalsIgnoreCase("true")){
                            // allow
                            if(mPref.isLoggedIn().get() && mPref.signUpFlowComplete().get()) {
                                // open home screen
                                Constants.isHomeScreenAfterLogin = false;

                                Intent mainIntent = new Intent(SplashScreen.this,HomeScreen_.class);
                                // CLEAR_TOP with SINGLE_TOP reuses an existing home screen on the
                                // stack instead of stacking a new one.
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Passes only a flag saying the launch came from the "u" extra;
								// the extra's value itself is not forwarded.
								if (getIntent() != null && getIntent().hasExtra("u")) {
									mainIntent.putExtra("deeplink",true);
								}
                                SplashScreen.this.startActivity(mainIntent);
                            } else {
                                // open login screen
                                Intent intent = new Intent(SplashScreen.this,LoginScreen_.class);
                                SplashScreen.this.startActivity(intent);
                            }
                        }else if(Allowed.equalsIgnoreCase("false")){
							if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {
								// Builder.show creates and shows the dialog, and setContentView
								// then replaces its content with the custom layout.
								AlertDialog dialog = new AlertDialog.Builder(mainActivityWeakRef.get()).show();
								dialog.setContentView(R.layout.appversion_dialog);
								TextView textView = dialog.findViewById(R.id.custom_message);
								textView.setText(Message);
								textView.setGravity(Gravity.CENTER);
								textView.setTextSize(16f);
								dialog.show();
								Button laterButton = dialog.findViewById(R.id.customDialogUdateLater);
								// Hiding Later leaves Update as the only button, making the update
								// required.
								laterButton.setVisibility(View.GONE);
								Button updateButton = dialog.findViewById(R.id.customDialogUdateNow);
								updateButton.setTextSize(15f);

								updateButton.setOnClickListener(view -> {
                                    dialog.dismiss();
                                    try {
                                        // Opens the server-provided URL and closes the splash. If
                                        // no activity can handle the intent, a toast is shown and
                                        // the splash stays open.
                                        Intent browse = new Intent( Intent.ACTION_VIEW, Uri.parse( URL));
                                        startActivity(browse);
                                        finish();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                });
							}
						}else if(Allowed.equalsIgnoreCase("true")){
							if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {
								AlertDialog dialog = new AlertDialog.Builder(mainActivityWeakRef.get()).show();
								dialog.setContentView(R.layout.appversion_dialog);
								TextView textView = dialog.findViewById(R.id.custom_message);
								textView.setText(Message);
								textView.setGravity(Gravity.CENTER);
								textView.setTextSize(16f);
								dialog.show();
								Button laterButton = dialog.findViewById(R.id.customDialogUdateLater);
								laterButton.setVisibility(View.VISIBLE);
								laterButton.setTextSize(15f);
								View line_view = dialog.findViewById(R.id.line_view);
								line_view.setVisibility(View.VISIBLE);
								// Later continues with the same navigation as the allowed path, so
								// the optional update can be skipped.
								laterButton.setOnClickListener(view -> {
									dialog.dismiss();
									if(mPref.isLoggedIn().get() && mPref.signUpFlowComplete().get()) {
										// open home screen
										Constants.isHomeScreenAfterLogin = false;

										Intent mainIntent = new Intent(SplashScreen.this,HomeScreen_.class);
										mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										if (getIntent() != null && getIntent().hasExtra("u")) {
											mainIntent.putExtra("deeplink",true);
										}
										SplashScreen.this.startActivity(mainIntent);
									} else {
										// open login screen
										Intent intent = new Intent(SplashScreen.this,LoginScreen_.class);
										SplashScreen.this.startActivity(intent);
									}
								});
								Button updateButton = dialog.findViewById(R.id.customDialogUdateNow);
								updateButton.setTextSize(15f);
								updateButton.setOnClickListener(view -> {
                                    dialog.dismiss();
                                    try {
                                        Intent browse = new Intent( Intent.ACTION_VIEW, Uri.parse( URL));
                                        startActivity(browse);
                                        finish();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                });
							}
						}else{
                            // Reached when Allowed is neither "true" nor "false", for example an
                            // empty string.
                            if(mPref.isLoggedIn().get() && mPref.signUpFlowComplete().get()) {
                                // open home screen
                                Constants.isHomeScreenAfterLogin = false;

                                Intent mainIntent = new Intent(SplashScreen.this,HomeScreen_.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								if (getIntent() != null && getIntent().hasExtra("u")) {
									mainIntent.putExtra("deeplink",true);
								}
                                SplashScreen.this.startActivity(mainIntent);
                            } else {
                                // open login screen
                                Intent intent = new Intent(SplashScreen.this,LoginScreen_.class);
                                SplashScreen.this.startActivity(intent);
                            }
                        }
                    });
				} else {
					if(mPref.isLoggedIn().get() && mPref.signUpFlowComplete().get()) {
						// open home screen
						Constants.isHomeScreenAfterLogin = false;

						Intent mainIntent = new Intent(SplashScreen.this,HomeScreen_.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						if (getIntent() != null && getIntent().hasExtra("u")) {
							mainIntent.putExtra("deeplink",true);
						}
						SplashScreen.this.startActivity(mainIntent);
					} else {
						// open login screen
						Intent intent = new Intent(SplashScreen.this,LoginScreen_.class);
						SplashScreen.this.startActivity(intent);
					}
				}

			} catch(Exception e) {
				// Any exception in the post step, such as a missing dialog view, falls back to the
				// same plain navigation.
				if(mPref.isLoggedIn().get() && mPref.signUpFlowComplete().get()) {
					// open home screen
					Constants.isHomeScreenAfterLogin = false;

					Intent mainIntent = new Intent(SplashScreen.this,HomeScreen_.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (getIntent() != null && getIntent().hasExtra("u")) {
						mainIntent.putExtra("deeplink",true);
					}
					SplashScreen.this.startActivity(mainIntent);
				} else {
					// open login screen
					Intent intent = new Intent(SplashScreen.this,LoginScreen_.class);
					SplashScreen.this.startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog's window from outliving the destroyed activity.
		if (objProgDialog != null && objProgDialog.isShowing()) {
			objProgDialog.dismiss();
		}
	}
}
