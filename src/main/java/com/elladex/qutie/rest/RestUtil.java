/*
 * Declares the app's whole REST API as an AndroidAnnotations @Rest interface, from which an
 * implementation class is generated. Each method becomes one HTTP call: the annotation picks the
 * verb and the EndPoint constant the path, @Path arguments fill placeholders by parameter name,
 * and @Body arguments become the request body. Every request passes through
 * QutieApiRequestInterceptor, and only FormHttpMessageConverter is listed as a converter. Several
 * methods share a path and differ only by verb or by the response type they map to.
 */
package com.elladex.qutie.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elladex.qutie.modals.BlockUserModel;
import com.elladex.qutie.modals.BraintreeSubscriptionModel;
import com.elladex.qutie.modals.PaymentStatusResModel;
import com.elladex.qutie.modals.RemoveTokenModel;
import com.elladex.qutie.rest.response.AboutResponse;
import com.elladex.qutie.rest.response.AppVersionModel;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.BlockUserResponse;
import com.elladex.qutie.rest.response.BlogDetailResponse;
import com.elladex.qutie.rest.response.BlogResponse;
import com.elladex.qutie.rest.response.BrainTreeTokenResponse;
import com.elladex.qutie.rest.response.CardsResponse;
import com.elladex.qutie.rest.response.CommentResponse;
import com.elladex.qutie.rest.response.CommentsReplyAddResponse;
import com.elladex.qutie.rest.response.CompatibilityCategoryResponse;
import com.elladex.qutie.rest.response.CompatibilityQuestionsAnswersResponse;
import com.elladex.qutie.rest.response.CompatibilityQuestionsResponse;
import com.elladex.qutie.rest.response.ConversationResponse;
import com.elladex.qutie.rest.response.ConversationsResponse;
import com.elladex.qutie.rest.response.CreateEventResponse;
import com.elladex.qutie.rest.response.DetailsResponse;
import com.elladex.qutie.rest.response.DisableResponse;
import com.elladex.qutie.rest.response.EventDetailResponse;
import com.elladex.qutie.rest.response.EventResponse;
import com.elladex.qutie.rest.response.ForgotPasswordResponse;
import com.elladex.qutie.rest.response.FriendsResponse;
import com.elladex.qutie.rest.response.InviteCountResponse;
import com.elladex.qutie.rest.response.IsBlockUserResponse;
import com.elladex.qutie.rest.response.LoginResponse;
import com.elladex.qutie.rest.response.MembershipPlanResponse;
import com.elladex.qutie.rest.response.NotificationsResponse;
import com.elladex.qutie.rest.response.PaymentResponse;
import com.elladex.qutie.rest.response.ProfileCompleteness;
import com.elladex.qutie.rest.response.QlickResponse;
import com.elladex.qutie.rest.response.ReadinessQuizAnswerResponse;
import com.elladex.qutie.rest.response.ReadinessResponse;
import com.elladex.qutie.rest.response.SearchResponse;
import com.elladex.qutie.rest.response.SettingsResponse;
import com.elladex.qutie.rest.response.UserResponse;
import com.elladex.qutie.rest.response.VisitorsResponse;
import com.loopj.android.http.RequestParams;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The annotation sets no rootUrl, so the paths below are the only URL parts this interface
 * supplies.
 */
@Rest(converters = {FormHttpMessageConverter.class}, interceptors = {QutieApiRequestInterceptor.class})
public interface RestUtil extends RestClientErrorHandling {
    // Exposes the generated client's RestTemplate, so callers can adjust its request factory or
    // converters after creation.
    RestTemplate getRestTemplate();
    // Stores a named header value on the generated client instance.
    void setHeader(String headerName, String headerValue);
    //<editor-fold desc="Sign Up">
    @Post(EndPoint.LOGIN)
    LoginResponse loginWithEmail(@Body JsonObject jsonObject);

    @Post(EndPoint.LOGIN_FB)
    LoginResponse loginWithFb(@Body JsonObject jsonObject);

    @Post(EndPoint.SIGNUP)
    BaseResponse signUp(@Body JsonObject jsonObject);

    @Post(EndPoint.CONFIRM_ACTIVATION)
    LoginResponse confirmCode(@Body JsonObject jsonObject);

    @Post(EndPoint.REQUEST_RESET_PASSWORD)
    ForgotPasswordResponse requestResetPassword(@Body JsonObject jsonObject);

    @Post(EndPoint.RESET_PASSWORD)
    LoginResponse resetPassword(@Body JsonObject jsonObject);

    //</editor-fold>

    //<editor-fold desc="Event">
    @Get(EndPoint.GET_EVENT_LIST)
    EventResponse getEventList();


    @Get(EndPoint.GET_MY_EVENT_LIST)
    EventResponse getMyEventList();


    @Get(EndPoint.GET_ATTENDING_EVENT_LIST)
    EventResponse getAttendingEventList();

    // perPage is a String substituted into the query text as given, e.g. "20" gives
    // "/events/?perPage=20".
    @Get(EndPoint.GET_EVENT_LIST_PERPAGE)
    EventResponse getEventsPerpage( @Path String perPage);

    @Get(EndPoint.GET_EVENT_DETAIL)
    EventDetailResponse getEventDetail(@Path String eventId);

    // Passes its JsonObject as the body of a GET and returns the reply as a raw JsonObject, with
    // no typed model.
    @Get(EndPoint.GET_COMMENTS_LIKES_USER)
    JsonObject getCommentsLikes(@Body JsonObject object);


    // Issues a GET with a body to the delete-conversation path and hands back the reply as an
    // unparsed String.
    @Get(EndPoint.DELETE_CONVERSATION)
    String deleteConversationFromList(@Body JsonObject object);

    // Returns a bare JsonArray, so callers parse each reply entry themselves.
    @Get(EndPoint.GET_COMMENTS_REPLY)
    JsonArray getCommentsReply(@Body JsonObject object);

    @Post(EndPoint.ADD_COMMENTS_REPLY)
    CommentsReplyAddResponse addCommentsReply(@Body JsonObject object);


    @Get(EndPoint.GET_VISITORS)
    VisitorsResponse fetchVisitors();

    @Get(EndPoint.GET_FRIENDS_LIST)
    FriendsResponse getFriends();

    @Get(EndPoint.GET_BLOCK_USER)
    BlockUserResponse getBlockedUser();
    // blockUser and isUserBlocked issue the same GET on the same path and differ only in how the
    // reply is mapped.
    @Get(EndPoint.BLOCK_USER)
    BlockUserModel blockUser( @Path String Id);
    @Get(EndPoint.BLOCK_USER)
    IsBlockUserResponse isUserBlocked( @Path String Id);

    @Get(EndPoint.GET_REQUEST_LIST)
    FriendsResponse getFriendRequests();



    @Get(EndPoint.GET_QLICKED_ME)
    QlickResponse fetchQlickedList();


    @Get(EndPoint.GET_QLICKS)
    QlickResponse fetchQlickList();


    // Badge counts come back as a raw String; the caller does the parsing.
    @Get(EndPoint.NOTIFICATION_COUNTER)
    String notificationCounter();


    // Uses the "/users/count_update" path, not the "/gorainbow" one, and sends no body.
    @Get(EndPoint.GORAINBOW_COUNT_UCHECK)
    String gorainbowCountCheck();

    @Get(EndPoint.UPDATE_DELAY_COUNT)
    String updateDelayCount();

    @Post(EndPoint.UPDATE_SETTINGS_REPORT)
    BaseResponse report(@Body JsonObject jsonObject);


    @Post(EndPoint.USER_LAST_LOGIN_UPDATE)
    JsonObject lastLoginUpdate(@Body JsonObject jsonObject);

    // Posts with no body; the server must identify the user from the request alone, such as
    // headers the interceptor adds.
    @Post(EndPoint.UPDATE_USER_TIME)
    BaseResponse updateUserTime();


    @Post(EndPoint.INVITE_COUNT)
    InviteCountResponse inviteCount(@Body JsonObject jsonObject);

    @Post(EndPoint.PAYMENT_LOG)
    String trackPaymentInfo(@Body JsonObject jsonObject);


    @Post(EndPoint.UPDATE_DEVICE_TOKEN)
    BaseResponse updatePushwooshToken(@Body JsonObject jsonObject);
    // Uses GET, not POST, to remove the device token.
    @Get(EndPoint.REMOVE_DEVICETOKEN)
    RemoveTokenModel removeDeviceToken();
    // A GET that carries a settings body and maps the reply to NotificationsResponse.
    @Get(EndPoint.UPDATE_SETTINGS_NOTIFICATIONS)
    NotificationsResponse updateNotifications(@Body JsonObject jsonObject);

    @Post(EndPoint.UPDATE_SETTINGS_GHOST_MODE)
    BaseResponse updateGhost(@Body JsonObject jsonObject);

    @Post(EndPoint.UPDATE_SETTINGS_SKIP_ADS)
    BaseResponse updateSkipAds(@Body JsonObject jsonObject);

    @Post(EndPoint.INAPP_PAYMENT_CONFIRMATION)
    PaymentResponse confirmInappPayment(@Body JsonObject jsonObject);
    // Posts to "/settings/payment/iap/confirm/new", an extension of confirmInappPayment's path,
    // and maps to the same PaymentResponse.
    @Post(EndPoint.CHECK_INAPP_CONFIRM_UPDATE_EXPIRY)
    PaymentResponse getInappUpdatedExpiryData(@Body JsonObject jsonObject);

    @Post(EndPoint.APPVERSION)
    AppVersionModel getAppVersion(@Body JsonObject jsonObject);

    // The path keeps its trailing slash, "/fasttrack/unqlik/".
    @Post(EndPoint.UPDATE_TRACKED_UNQLIK)
    BaseResponse unqlick(@Body JsonObject jsonObject);

    @Get(EndPoint.PAYMENT_STATUS_CHECK)
    PaymentStatusResModel getPaymentStatus();

    // Cancels the subscription with a body-less GET.
    @Get(EndPoint.CANCEL_SUBSCRIPTION)
    BaseResponse cancelSubscription();

    // Maps the review reply to RemoveTokenModel, the same type removeDeviceToken uses.
    @Post(EndPoint.USER_REVIEW)
    RemoveTokenModel sendUserReview(@Body JsonObject jsonObject);


    // Sends loopj RequestParams as the body of a GET to the edit path.
    @Get(EndPoint.EVENT_EDIT)
    CreateEventResponse editEvent(@Body RequestParams requestParams);

    @Post(EndPoint.CREATE_EVENT)
    CreateEventResponse createEvent(@Body JsonObject jsonObject);

    @Get(EndPoint.SETTINGS_GETSUBSCRIPTIONDETAILS)
    BraintreeSubscriptionModel getBraintreeSubscriptionsDetails();


    //</editor-fold>

    //<editor-fold desc="Fast Track">
    @Get(EndPoint.FETCH_CARDS)
    CardsResponse fetchCards();

    @Put(EndPoint.FETCH_CARDS)
    CardsResponse fetchCards(@Body JsonObject jsonObject);

    @Post(EndPoint.FETCH_CARDS)
    BaseResponse updateCards(@Body JsonObject jsonObject);

    @Get(EndPoint.GET_MEMBERSHIP_PLANS)
    MembershipPlanResponse fetchMembershipPlans();
    // Search uses PUT with the filter JSON as body; getSearchResultsNew does the same on
    // "/users/search/new".
    @Put(EndPoint.GET_SEARCH)
    SearchResponse getSearchResults(@Body JsonObject jsonObject);
    @Put(EndPoint.GET_SEARCH_NEW)
    SearchResponse getSearchResultsNew(@Body JsonObject jsonObject);

    // Posts to "/friends/{id}" with no body; sendFriendRequest posts to "/friends/requests/{id}",
    // so the two paths must not be swapped.
    @Post(EndPoint.REMOVE_FRIEND)
    BaseResponse removeFriend(@Path String id);

    @Post(EndPoint.ACCEPT_FRIEND_REQUEST)
    FriendsResponse acceptFriendRequest(@Path String id);

    @Post(EndPoint.DELETE_FRIEND_REQUEST)
    FriendsResponse declineFriendRequest(@Path String id);




    @Post(EndPoint.SEND_FRIEND_REQUEST)
    BaseResponse sendFriendRequest(@Path String id);
    //</editor-fold>

    //<editor-fold desc="Event Activities">
    @Post(EndPoint.ATTEND_EVENT)
    BaseResponse attendEvent(@Path String eventId);

    @Post(EndPoint.CANCEL_ATTEND_EVENT)
    BaseResponse cancelEvent(@Path String eventId);

    // POST on the same path getEventDetail reads with GET; only the verb separates deleting from
    // fetching.
    @Post(EndPoint.DELETE_EVENT)
    BaseResponse deleteEvent(@Path String eventId);

    // Combines a path variable for the event with a JSON body for the comment content.
    @Post(EndPoint.COMMENT_EVENT)
    CommentResponse commentEvent(@Path String eventId, @Body JsonObject jsonObject);

    @Post(EndPoint.LIKE_EVENT)
    BaseResponse likeEvent(@Path String eventId);
    // Has no path variable, so any identification of the comment travels only in the JSON body.
    @Post(EndPoint.SET_COMMENT_LIKE)
    CommentResponse setCommentLike(@Body JsonObject jsonObject);

    @Get(EndPoint.GET_EVENT_ACTIVITIES)
    CommentResponse getEventComments(@Path String eventId);

    @Post(EndPoint.DISLIKE_EVENT)
    BaseResponse dislikeEvent(@Path String eventId);
    //</editor-fold>

    //<editor-fold desc="Profile Activities">
    @Get(EndPoint.USER_PROFILE_ABOUT)
    UserResponse fetchUserProfileAbout(@Path String id);

    @Get(EndPoint.USER_PROFILE_DETAILS)
    DetailsResponse fetchUserProfileDetails(@Path String id);

    @Get(EndPoint.MY_PROFILE_ABOUT)
    AboutResponse fetchMyProfileAbout();

    @Post(EndPoint.IMAGE_DELETE)
    AboutResponse deletePhotos(@Body JsonObject jsonObject);

    @Post(EndPoint.IMAGE_UPLOAD_FACEBOOK)
    AboutResponse uploadFacebookImages(@Body JsonObject jsonObject);

    @Post(EndPoint.IMAGE_UPLOAD_INSTAGRAM)
    AboutResponse uploadInstagramImages(@Body JsonObject jsonObject);

    @Post(EndPoint.IMAGE_UPLOAD_LOCAL)
    AboutResponse uploadLocalImages(@Body JsonObject jsonObject);

    // Posts to the crop-local upload path "/users/me/images/upload/croplocalnew".
    @Post(EndPoint.IMAGE_UPLOAD_CROP_LOCAL)
    AboutResponse uploadAvatarImage(@Body JsonObject jsonObject);

    // PUT on the same path fetchMyProfileAbout reads with GET.
    @Put(EndPoint.MY_PROFILE_ABOUT)
    AboutResponse updateMyProfileAbout(@Body JsonObject jsonObject);

    @Get(EndPoint.MY_PROFILE_DETAILS)
    DetailsResponse fetchMyProfileDetails();

    @Put(EndPoint.MY_PROFILE_DETAILS)
    DetailsResponse updateMyProfileDetails(@Body JsonObject jsonObject);


    //</editor-fold>



    //<editor-fold desc="Account">
    @Post(EndPoint.DISABLE_ACCOUNT)
    DisableResponse disableAccount(@Body JsonObject jsonObject);
    //</editor-fold>

    //<editor-fold desc="News">
    @Get(EndPoint.GET_NEWS_LIST)
    BlogResponse getNewsList();

    @Get(EndPoint.GET_NEWS_DETAIL)
    BlogDetailResponse getNewsDetail(@Path String articleId);

    @Get(EndPoint.GET_NEWS_ACTIVITIES)
    CommentResponse getNewsComments(@Path String articleId);

    @Post(EndPoint.LIKE_NEWS)
    BaseResponse likeNews(@Path String articleId);

    @Post(EndPoint.DISLIKE_NEWS)
    BaseResponse dislikeNews(@Path String articleId);

    @Post(EndPoint.COMMENT_NEWS)
    CommentResponse commentNews(@Path String articleId, @Body JsonObject jsonObject);
    //</editor-fold>

    //<editor-fold desc="Settings">
    @Get(EndPoint.GET_SETTINGS)
    SettingsResponse getSettings();

    @Get(EndPoint.GET_MUTUAL_QLICKS)
    QlickResponse fetchMutualQlickList();


    //</editor-fold>

    //<editor-fold desc="Payment">
    @Get(EndPoint.GET_PAYMENT_CLIENT_TOKEN)
    BrainTreeTokenResponse getBrainTreeClientToken();

    @Post(EndPoint.PAYMENT_CHECKOUT)
    PaymentResponse makeTransaction(@Body JsonObject jsonObject);

    // Posts under "/password" although it returns profile completeness data.
    @Post(EndPoint.PROFILE_COMPLETENESS)
    ProfileCompleteness getProfileCompletenessInfo(@Body JsonObject jsonObject);

    @Get(EndPoint.CHECK_MEMBERSHIP_STATUS)
    PaymentResponse checkMembershipStatus();
    //</editor-fold>

    //<editor-fold desc="Blog">
    @Get(EndPoint.GET_BLOG_LIST)
    BlogResponse getBlogList();

    @Get(EndPoint.GET_BLOG_DETAIL)
    BlogDetailResponse getBlogDetail(@Path String articleId);

    @Get(EndPoint.GET_BLOG_ACTIVITIES)
    CommentResponse getBlogComments(@Path String articleId);

    @Post(EndPoint.LIKE_BLOG)
    BaseResponse likeBlog(@Path String articleId);

    @Post(EndPoint.DISLIKE_BLOG)
    BaseResponse dislikeBlog(@Path String articleId);

    @Post(EndPoint.COMMENT_BLOG)
    CommentResponse commentBlog(@Path String articleId, @Body JsonObject jsonObject);
    //</editor-fold>

    //<editor-fold desc="Chat">
    @Get(EndPoint.GET_CONVERSATION_LIST)
    ConversationsResponse getConversations();

    // offset is an int turned into text in the query. For example, conversationId "abc" with
    // offset 20 requests "/conversations/abc?offset=20".
    @Get(EndPoint.GET_MESSAGES)
    ConversationResponse getMessages(@Path String conversationId,@Path int offset);

    // A GET on "/conversations/{conversationId}" without the offset query; the reply is returned
    // as a raw JsonObject.
    @Get(EndPoint.DELETE_MESSAGES)
    JsonObject deleteConversation(@Path String conversationId);
    //</editor-fold>

    //<editor-fold desc="Quiz and Compatibility">
    @Get(EndPoint.FETCH_READINESS_QUIZ)
    ReadinessResponse fetchReadinessQuiz();

    // An overload of the no-argument fetch: with an id it reads that user's quiz, and without one
    // it reads the caller's own.
    @Get(EndPoint.FETCH_OTHERS_READINESS_QUIZ)
    ReadinessResponse fetchReadinessQuiz(@Path String id);

    // POST on the same path the no-argument fetchReadinessQuiz reads with GET.
    @Post(EndPoint.UPDATE_READINESS_QUIZ)
    ReadinessQuizAnswerResponse updateReadinessQuiz(@Body JsonObject jsonObject);


    @Post(EndPoint.UPDATE_BASIC_INFO)
    AboutResponse updateBasicInfo(@Body JsonObject jsonObject);

    @Post(EndPoint.UPLOAD_VIDEO)
    JsonObject uploadVideo(@Body JsonObject jsonObject);
    @Get(EndPoint.GET_COMPATIBILITY_QUESTIONS)
    CompatibilityQuestionsResponse getCompatibilityQuestions(@Path String categoryId);

    @Get(EndPoint.GET_COMPATIBILITY_QUESTIONS_RESPONSES)
    CompatibilityQuestionsAnswersResponse getCompatibilityQuestionsAndAnswers(@Path String categoryId);

    // Two path variables filled by name, so categoryId and userId must keep names that match the
    // template's placeholders.
    @Get(EndPoint.GET_COMPATIBILITY_OTHERS_QUESTIONS_RESPONSES)
    CompatibilityQuestionsAnswersResponse getCompatibilityOthersQuestionsAndAnswers(@Path String categoryId,@Path String userId);

    @Get(EndPoint.GET_COMPATIBILITY_CATEGORIES)
    CompatibilityCategoryResponse getCompatibilityCategories();

    // Puts the question id in the path and the answer in the body, returning the reply as a raw
    // JsonObject.
    @Post(EndPoint.UPDATE_ANSWER)
    JsonObject updateAnswer(@Path String questionId,@Body JsonObject jsonObject );
    //</editor-fold>

}
