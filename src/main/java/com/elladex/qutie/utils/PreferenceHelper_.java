/*
 * Gives typed reads and writes over one private SharedPreferences file named "PreferenceHelper".
 * Each getter returns a field object bound to a key and a default value, and get on that field
 * reads the stored value, or the default when the key is absent. Writes go through edit(), which
 * returns a PreferenceHelperEditor_ whose same-named methods return editor fields, chained as
 * edit().name().put(value).apply(), as NotificationServiceSample does for the counters. Each key
 * string equals its method name, and the getter and editor for a name use the same key and value
 * type.
 */
package com.elladex.qutie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed access to the "PreferenceHelper" SharedPreferences.
 */
@SuppressWarnings("UnnecessaryInterfaceModifier")
public final class PreferenceHelper_ extends SharedPreferencesHelper {
  

  /**
   * Every instance opens the same named file in private mode, so values written through one
   * instance are read by any other in the app.
   */
  public PreferenceHelper_(Context context) {
    super(context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE));
  }

  /**
   * Each call makes a fresh editor over the same preferences, and puts made through it are stored
   * only once apply is called on that editor.
   */
  public PreferenceHelperEditor_ edit() {
    return new PreferenceHelperEditor_(getSharedPreferences());
  }

  public StringPrefField emailId() {
    // Text settings default to the empty string, so a missing key and a stored "" read alike.
    return stringField("emailId", "");
  }

  /**
   * This setting is stored as text, not as a boolean, and its editor field is a string field too;
   * a key must keep one type, since SharedPreferences throws when a key is read through a getter
   * of another type.
   */
  public StringPrefField isInviteDialogDisplayed() {
    return stringField("isInviteDialogDisplayed", "");
  }

  public StringPrefField searchFilters() {
    return stringField("searchFilters", "");
  }

  public StringPrefField interestedIn() {
    return stringField("interestedIn", "");
  }

  public StringPrefField fullName() {
    return stringField("fullName", "");
  }

  public StringPrefField avatarUrl() {
    return stringField("avatarUrl", "");
  }

  /**
   * Flags read false until they are written.
   */
  public BooleanPrefField isLoggedIn() {
    return booleanField("isLoggedIn", false);
  }

  public BooleanPrefField isQuizTaken() {
    return booleanField("isQuizTaken", false);
  }

  public StringPrefField facebookAccessToken() {
    return stringField("facebookAccessToken", "");
  }

  public StringPrefField facebookUserId() {
    return stringField("facebookUserId", "");
  }

  public StringPrefField accessToken() {
    return stringField("accessToken", "");
  }

  public StringPrefField username() {
    return stringField("username", "");
  }

  public StringPrefField userId() {
    return stringField("userId", "");
  }

  public StringPrefField cancelSubscription() {
    return stringField("cancelSubscription", "");
  }

  public StringPrefField pushwooshToken() {
    return stringField("pushwooshToken", "");
  }

  public StringPrefField expiry() {
    return stringField("expiry", "");
  }

  public StringPrefField membershipType() {
    return stringField("membershipType", "");
  }

  public StringPrefField paymentMethod() {
    return stringField("paymentMethod", "");
  }

  public BooleanPrefField isRatingGiven() {
    return booleanField("isRatingGiven", false);
  }

  public StringPrefField adContent() {
    return stringField("adContent", "");
  }

  public StringPrefField adURL() {
    return stringField("adURL", "");
  }

  public BooleanPrefField autoRenewal() {
    return booleanField("autoRenewal", false);
  }

  public BooleanPrefField skipAds() {
    return booleanField("skipAds", false);
  }

  /**
   * This is the only float setting, and it reads 0 until written.
   */
  public FloatPrefField profileCompleteness() {
    return floatField("profileCompleteness", 0f);
  }

  public BooleanPrefField signUpFlowComplete() {
    // Unlike the other flags, this one defaults to true, so it reads as complete until false is
    // written.
    return booleanField("signUpFlowComplete", true);
  }

  public BooleanPrefField promotion() {
    return booleanField("promotion", false);
  }

  /**
   * Int settings, including every counter below, read 0 until first written.
   */
  public IntPrefField resolvedWidth() {
    return intField("resolvedWidth", 0);
  }

  public IntPrefField resolvedHeight() {
    return intField("resolvedHeight", 0);
  }

  public IntPrefField seenCount() {
    return intField("seenCount", 0);
  }

  /**
   * A counter that was never written reads 0, so the first increment in NotificationServiceSample
   * stores 1.
   */
  public IntPrefField qlickdCount() {
    return intField("qlickdCount", 0);
  }

  public IntPrefField mutualCount() {
    return intField("mutualCount", 0);
  }

  public IntPrefField visitorCount() {
    return intField("visitorCount", 0);
  }

  public IntPrefField messageCount() {
    return intField("messageCount", 0);
  }

  public IntPrefField requestCount() {
    return intField("requestCount", 0);
  }

  public IntPrefField eventCount() {
    return intField("eventCount", 0);
  }

  public IntPrefField blogCount() {
    return intField("blogCount", 0);
  }

  public IntPrefField newsCount() {
    return intField("newsCount", 0);
  }

  /**
   * These read with a default of 0 like the counters above, but they are kept apart from the
   * push-type counters.
   */
  public IntPrefField displayHomeScreenFromSplashCount() {
    return intField("displayHomeScreenFromSplashCount", 0);
  }

  public IntPrefField displayHomeScreenFromSplashCountForInviteFrnds() {
    return intField("displayHomeScreenFromSplashCountForInviteFrnds", 0);
  }

  public IntPrefField remindMeLaterClickCount() {
    return intField("remindMeLaterClickCount", 0);
  }

  /**
   * The generic self type makes each editor field's put return this editor, so puts on several
   * keys can be chained before a single apply.
   */
  public static final class PreferenceHelperEditor_ extends EditorHelper<PreferenceHelperEditor_> {

    /**
     * The constructor is package-private, so editors come only from edit() or from code in this
     * package.
     */
    PreferenceHelperEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    /**
     * Editor fields take only a key, since defaults matter only when reading; each key must match
     * the getter's key exactly, or writes land in an entry the getter never reads.
     */
    public StringPrefEditorField<PreferenceHelperEditor_> emailId() {
      return stringField("emailId");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> isInviteDialogDisplayed() {
      return stringField("isInviteDialogDisplayed");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> searchFilters() {
      return stringField("searchFilters");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> interestedIn() {
      return stringField("interestedIn");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> fullName() {
      return stringField("fullName");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> avatarUrl() {
      return stringField("avatarUrl");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> isLoggedIn() {
      return booleanField("isLoggedIn");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> isQuizTaken() {
      return booleanField("isQuizTaken");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> facebookAccessToken() {
      return stringField("facebookAccessToken");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> facebookUserId() {
      return stringField("facebookUserId");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> accessToken() {
      return stringField("accessToken");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> username() {
      return stringField("username");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> userId() {
      return stringField("userId");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> cancelSubscription() {
      return stringField("cancelSubscription");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> pushwooshToken() {
      return stringField("pushwooshToken");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> expiry() {
      return stringField("expiry");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> membershipType() {
      return stringField("membershipType");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> paymentMethod() {
      return stringField("paymentMethod");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> isRatingGiven() {
      return booleanField("isRatingGiven");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> adContent() {
      return stringField("adContent");
    }

    public StringPrefEditorField<PreferenceHelperEditor_> adURL() {
      return stringField("adURL");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> autoRenewal() {
      return booleanField("autoRenewal");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> skipAds() {
      return booleanField("skipAds");
    }

    /**
     * This must stay a float editor field to match floatField in the getter, since reading a key
     * through the wrong type fails.
     */
    public FloatPrefEditorField<PreferenceHelperEditor_> profileCompleteness() {
      return floatField("profileCompleteness");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> signUpFlowComplete() {
      return booleanField("signUpFlowComplete");
    }

    public BooleanPrefEditorField<PreferenceHelperEditor_> promotion() {
      return booleanField("promotion");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> resolvedWidth() {
      return intField("resolvedWidth");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> resolvedHeight() {
      return intField("resolvedHeight");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> seenCount() {
      return intField("seenCount");
    }

    /**
     * NotificationServiceSample writes the incremented count here, and after apply the in-memory
     * preferences return the new value at once while the file is written in the background.
     */
    public IntPrefEditorField<PreferenceHelperEditor_> qlickdCount() {
      return intField("qlickdCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> mutualCount() {
      return intField("mutualCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> visitorCount() {
      return intField("visitorCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> messageCount() {
      return intField("messageCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> requestCount() {
      return intField("requestCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> eventCount() {
      return intField("eventCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> blogCount() {
      return intField("blogCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> newsCount() {
      return intField("newsCount");
    }

    /**
     * Adding a setting means adding a getter here and an editor field below with the same key and
     * type, plus its name in PreferenceHelper.
     */
    public IntPrefEditorField<PreferenceHelperEditor_> displayHomeScreenFromSplashCount() {
      return intField("displayHomeScreenFromSplashCount");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> displayHomeScreenFromSplashCountForInviteFrnds() {
      return intField("displayHomeScreenFromSplashCountForInviteFrnds");
    }

    public IntPrefEditorField<PreferenceHelperEditor_> remindMeLaterClickCount() {
      return intField("remindMeLaterClickCount");
    }
  }
}
