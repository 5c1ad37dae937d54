/*
 * Holds the server addresses and relative request paths the REST client uses, and decides at call
 * time whether production hosts or another server are hit. address() and chatAddress() read a JVM
 * system property on every call. When it is set, they keep only the path of the production URL and
 * put the property value in front of it. Nothing is cached, so a property set later takes effect
 * on the next call. The remaining constants are paths whose {name} placeholders are filled by
 * same-named @Path parameters in RestUtil, and several paths repeat, told apart only by HTTP verb.
 */
package com.elladex.qutie.rest;

public class EndPoint {
    /**
     * Production REST base; getBaseURL() routes it through address(), so an override replaces only
     * the scheme and host, leaving the "/api" suffix.
     */
    public static final String BASE_URL_PROD = "https://www.appbackend.example/api";
    public static final String BASE_API_PROD = "https://www.appbackend.example/";
    /**
     * The system property that points the app at another server, e.g. "http://127.0.0.1:8080";
     * without it every caller hits the production addresses.
     */
    public static final String SERVER_PROPERTY = "qutie.server";

    /**
     * The given production address, or the same path on the server the property names.
     */
    public static String address(String productionUrl) {
        // Read on every call rather than once, so tests or debug builds can switch servers at
        // runtime without restarting the class.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return productionUrl;
        }
        return server + productionUrl.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * The system property that points the chat socket at another server, which has its own port,
     * e.g. "http://127.0.0.1:9090"; without it the socket goes to the production chat address.
     */
    public static final String CHAT_PROPERTY = "qutie.chat";

    /**
     * The given production chat address, or the same path on the chat server the property names.
     */
    public static String chatAddress(String productionUrl) {
        String server = System.getProperty(CHAT_PROPERTY);
        // Same stripping rule as address(), but keyed on the chat property, so the chat socket can
        // point at a different host and port from the REST server.
        return server == null ? productionUrl : server + productionUrl.replaceFirst("^https?://[^/]+", "");
    }

    public static String getBaseURL() {
        // Evaluated per call, so callers must not cache the result if they expect the server
        // property to change.
        return address(BASE_URL_PROD);
    }

    public static String getBaseAPI() {
        return address(BASE_API_PROD);
    }

    /**
     * Paths from here down are relative and carry no host; they are combined with a base
     * elsewhere, not through address().
     */
    public static final String LOGIN = "/auth/local";
    public static final String LOGIN_FB = "/auth/facebook";
    /**
     * PRIVACY and TERMS are absolute URLs on a separate site and do not pass through address(), so
     * the server property never redirects them.
     */
    public static final String PRIVACY = "https://www.appsite.example/view/privacy";
    public static final String TERMS = "https://www.appsite.example/view/terms";

    public static final String SIGNUP = "/users/signup";
    public static final String CONFIRM_ACTIVATION = "/users/activate";
    public static final String REQUEST_RESET_PASSWORD = "/password/requestReset";
    public static final String RESET_PASSWORD = "/password/reset";
    public static final String ATTEND_EVENT = "/events/{eventId}/attend";
    public static final String CANCEL_ATTEND_EVENT = "/events/{eventId}/cancel";
    public static final String COMMENT_EVENT = "/events/{eventId}/comment";
    public static final String GET_VISITORS = "/visitors";
    public static final String GET_FRIENDS_LIST = "/friends";
    public static final String GET_BLOCK_USER = "/block/all";
    public static final String ACCEPT_FRIEND_REQUEST = "/friends/requests/{id}/accept";
    public static final String DELETE_FRIEND_REQUEST = "/friends/requests/{id}/delete";
    public static final String SEND_FRIEND_REQUEST = "/friends/requests/{id}";
    public static final String REMOVE_FRIEND = "/friends/{id}";
    public static final String GET_REQUEST_LIST = "/friends/requests";
    public static final String GET_EVENT_LIST = "/events";
    public static final String GET_MY_EVENT_LIST = "/events/myevents";
    public static final String GET_ATTENDING_EVENT_LIST = "/events/attending";
    /**
     * The query string lives in the template itself; {perPage} is substituted like a path segment.
     * This path also has "/events/" with a slash, unlike GET_EVENT_LIST.
     */
    public static final String GET_EVENT_LIST_PERPAGE = "/events/?perPage={perPage}";
    public static final String GET_QLICKED_ME = "/fasttrack/qlickdme";
    public static final String GET_QLICKS = "/fasttrack/qlicks";

    /**
     * The trailing slash is part of the requested path; removing it changes the URL sent to the
     * server.
     */
    public static final String PAYMENT_STATUS_CHECK = "/payments/paymentStatusCheck/";
    public static final String PAYMENT_LOG = "/paymentlog/";
    /**
     * The names say GORAINBOW but the paths differ: UCHECK points under "/users" and UPDATE under
     * "/gorainbow".
     */
    public static final String GORAINBOW_COUNT_UCHECK = "/users/count_update";
    public static final String GORAINBOW_COUNT_UPDATE = "/gorainbow/count_update";
    public static final String INVITE_COUNT = "/users/invite_count";

    public static final String GET_EVENT_DETAIL = "/events/{eventId}";
    /**
     * Identical to GET_EVENT_DETAIL; RestUtil reads the event with GET and deletes it with POST on
     * this same path.
     */
    public static final String DELETE_EVENT = "/events/{eventId}";
    public static final String GET_EVENT_ACTIVITIES = "/events/{eventId}/activities";
    public static final String DISABLE_ACCOUNT = "/settings/account/disable";
    public static final String LIKE_EVENT = "/events/{eventId}/like";
    public static final String DISLIKE_EVENT = "/events/{eventId}/dislike";
    /**
     * FETCH_CARDS, FETCH_GENERIC_CARDS and FETCH_GENERIC_CARDS_APPLIFY all hold "/fastTrack";
     * RestUtil uses it for GET, PUT and POST with different meanings.
     */
    public static final String FETCH_CARDS = "/fastTrack";
    public static final String UPDATE_SETTINGS_SKIP_ADS = "/settings/killAds";
    public static final String USER_PROFILE_ABOUT = "/users/{id}/about";
    public static final String USER_PROFILE_DETAILS = "/users/{id}/details";
    public static final String MY_PROFILE_ABOUT = "/users/me/about";
    public static final String MY_PROFILE_DETAILS = "/users/me/details";
    public static final String SETTINGS_GETSUBSCRIPTIONDETAILS="/settings/getSubcriptionDetails";
    public static final String GET_MEMBERSHIP_PLANS="/settings/MembershipPlans";
    public static final String IMAGE_DELETE = "/users/me/images/delete";
    public static final String IMAGE_UPLOAD_FACEBOOK = "/users/me/images/upload/facebook";
    public static final String IMAGE_UPLOAD_INSTAGRAM = "/users/me/images/upload/instagram";
    public static final String IMAGE_UPLOAD_LOCAL = "/users/me/images/upload/local";
    public static final String IMAGE_UPLOAD_CROP_LOCAL = "/users/me/images/upload/croplocalnew";
    public static final String IMAGE_UPLOAD_AVATAR = "/users/me/images/default";
    public static final String ENABLE_ACCOUNT = "/settings/account/enable";
    public static final String SET_COMMENT_LIKE = "/blogs/comment/likedislike";
    public static final String GET_COMMENTS_REPLY = "/blogs/comment/replies";
    public static final String ADD_COMMENTS_REPLY = "/blogs/comment/reply/create";
    public static final String GET_COMMENTS_LIKES_USER = "/blogs/comment/like/user";

    public static final String UPDATE_SETTINGS_REPORT = "/settings/report";
    public static final String UPDATE_SETTINGS_GHOST_MODE = "/settings/ghost";
    public static final String USER_REVIEW = "/users/review";
    public static final String UPDATE_SETTINGS_NOTIFICATIONS = "/settings/Notifications";
    public static final String CANCEL_SUBSCRIPTION = "/settings/payment/cancelSubscription";
    public static final String GET_SETTINGS = "/settings";
    public static final String GET_SEARCH = "/users/search";
    public static final String NOTIFICATION_COUNTER = "/users/me/badges";
    public static final String UPDATE_DEVICE_TOKEN = "/users/me/device";
    public static final String FETCH_GENERIC_CARDS = "/fastTrack";
    public static final String FETCH_GENERIC_CARDS_APPLIFY = "/fastTrack";
    public static final String CREATE_EVENT = "/events";
    public static final String EVENT_EDIT = "/events/editevent";
    public static final String GET_PAYMENT_CLIENT_TOKEN = "/settings/payment/token";
    public static final String PAYMENT_CHECKOUT = "/settings/payment/checkout";
    public static final String GET_BLOG_LIST = "/blogs";
    public static final String GET_NEWS_LIST = "/news";
    public static final String GET_BLOG_DETAIL = "/blogs/{articleId}";
    public static final String GET_BLOG_ACTIVITIES = "/blogs/{articleId}/activities";
    public static final String LIKE_BLOG = "/blogs/{articleId}/like";
    public static final String DISLIKE_BLOG = "/blogs/{articleId}/dislike";
    public static final String COMMENT_BLOG = "/blogs/{articleId}/comment";
    public static final String GET_NEWS_DETAIL = "/news/{articleId}";
    public static final String GET_NEWS_ACTIVITIES = "/news/{articleId}/activities";
    public static final String LIKE_NEWS = "/news/{articleId}/like";
    public static final String DISLIKE_NEWS = "/news/{articleId}/dislike";
    public static final String COMMENT_NEWS = "/news/{articleId}/comment";
    public static final String DELETE_CONVERSATION = "/conversations/deleteconversation";
    /**
     * The placeholder is spelled "{Id}" with a capital I, matching the parameter name Id in
     * RestUtil.blockUser and isUserBlocked.
     */
    public static final String BLOCK_USER = "/block/{Id}";

    public static final String GET_CONVERSATION_LIST = "/conversations";
    /**
     * Two placeholders, one of them in the query; for conversation "abc" and offset 20 the path
     * becomes "/conversations/abc?offset=20".
     */
    public static final String GET_MESSAGES = "/conversations/{conversationId}?offset={offset}";
    public static final String DELETE_MESSAGES = "/conversations/{conversationId}";
    public static final String UPLOAD_VIDEO = "/conversations/upload";
    public static final String FETCH_READINESS_QUIZ = "/users/me/quiz";
    public static final String FETCH_OTHERS_READINESS_QUIZ = "/users/{id}/quiz";
    /**
     * Same path as FETCH_READINESS_QUIZ; RestUtil reads with GET and submits answers with POST.
     */
    public static final String UPDATE_READINESS_QUIZ = "/users/me/quiz";


    public static final String GET_COMPATIBILITY_QUESTIONS = "/questionnaire/categories/{categoryId}";
    public static final String GET_COMPATIBILITY_QUESTIONS_RESPONSES = "/questionnaire/categories/{categoryId}/answers";
    public static final String GET_COMPATIBILITY_OTHERS_QUESTIONS_RESPONSES = "/questionnaire/categories/{categoryId}/answers/profile/{userId}";
    public static final String GET_COMPATIBILITY_CATEGORIES = "/questionnaire/categories";
    public static final String UPDATE_ANSWER = "/questionnaire/questions/{questionId}";
    public static final String GET_MUTUAL_QLICKS = "/fasttrack/mutualqlicks";
    public static final String GET_SEARCH_NEW = "/users/search/new";
    public static final String UPDATE_DELAY_COUNT = "/fasttrack/Updatedelaycount";
    public static final String INAPP_PAYMENT_CONFIRMATION = "/settings/payment/iap/confirm";
    public static final String CHECK_INAPP_CONFIRM_UPDATE_EXPIRY = "/settings/payment/iap/confirm/new";
    public static final String UPDATE_TRACKED = "/fasttrack/tracked";
    /**
     * Ends with a slash like PAYMENT_LOG and APPVERSION; each is sent exactly as written.
     */
    public static final String UPDATE_TRACKED_UNQLIK = "/fasttrack/unqlik/";
    public static final String APPVERSION = "/versioncheck/";
    public static final String REMOVE_DEVICETOKEN = "/users/removedevicetoken";
    public static final String UPDATE_BASIC_INFO = "/users/me/basic_info";
    public static final String PROFILE_COMPLETENESS = "/password/profilecompleteness";
    public static final String CHECK_MEMBERSHIP_STATUS = "/settings/payment/iap/renew";
    public static final String UPDATE_USER_TIME = "/users/updateActiveTime";
    public static final String USER_LAST_LOGIN_UPDATE = "/users/lastLoginUpdate";
}
