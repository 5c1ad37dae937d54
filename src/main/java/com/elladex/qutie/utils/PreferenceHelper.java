/*
 * Names every stored setting with its value type: text values, flags, one float and ints.
 * PreferenceHelper_ provides a getter and an editor field of the same name and type for each one.
 */
package com.elladex.qutie.utils;

public interface PreferenceHelper {

    String emailId();

    String isInviteDialogDisplayed();

    String searchFilters();

    String interestedIn();

    String fullName();

    String avatarUrl();

    boolean isLoggedIn();

    boolean isQuizTaken();

    String facebookAccessToken();

    String facebookUserId();

    String accessToken();

    String username();

    String userId();

    String cancelSubscription();

    String pushwooshToken();

    String expiry();

    String membershipType();

    String paymentMethod();

    boolean isRatingGiven();

    String adContent();

    String adURL();

    boolean autoRenewal();

    boolean skipAds();

    float profileCompleteness();

    boolean signUpFlowComplete();

    boolean promotion();

    int resolvedWidth();

    int resolvedHeight();

    //NotificationCount
    int seenCount();

    /**
     * These eight counters match the push types counted in NotificationServiceSample, where the
     * counter named after a type gains one for each background push of that type.
     */
    int qlickdCount();

    int mutualCount();

    int visitorCount();

    int messageCount();

    int requestCount();

    int eventCount();

    int blogCount();

    int newsCount();

    //Promote QuTIE functionality
    int displayHomeScreenFromSplashCount();

    int displayHomeScreenFromSplashCountForInviteFrnds();

    int remindMeLaterClickCount();
}
