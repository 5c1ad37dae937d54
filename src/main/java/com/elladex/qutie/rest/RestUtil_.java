/*
 * Implements the RestUtil interface as a blocking HTTP client for a JSON backend, with one method
 * per endpoint, all sharing a single Spring RestTemplate. Callers store header values through
 * setHeader; the request methods read back only "Authorization" and "Content-Type". Callers may
 * also install a RestErrorHandler. Each request method builds fresh HttpHeaders from that shared
 * map, wraps an optional body (a Gson JsonObject, an empty form or another object), fills any
 * {placeholder} in its path from its arguments, and calls exchange on rootUrl plus a fixed path.
 * It returns the decoded body; a NestedRuntimeException goes to the handler, after which the
 * method returns null, or is rethrown when no handler is set.
 */
package com.elladex.qutie.rest;

import android.content.Context;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Each instance owns its own template, header map and error handler, so headers and the handler
 * set on one instance are not seen by another. Apart from getRestTemplate, setHeader and
 * setRestErrorHandler, every public method makes one endpoint call in the same shape, and none of
 * them keeps any state between calls beyond these fields.
 */
public final class RestUtil_
        implements RestUtil
{

    /**
     * Created once in the constructor and never replaced. getRestTemplate hands out this same
     * instance, so any converter or interceptor change a caller makes through it applies to every
     * later request from this object.
     */
    private RestTemplate restTemplate;

    /**
     * Header values keyed by header name, filled only through setHeader; storing a name a second
     * time replaces the earlier value. The request methods look up only "Authorization" and
     * "Content-Type", so a value stored under any other name is never sent by them, and a key that
     * was never stored reads back as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();

    /**
     * Every path below starts with "/", so this base must not end with one. For example,
     * "/users/me/quiz" gives ".../api/users/me/quiz". EndPoint may point it at another server.
     */
    private String rootUrl = EndPoint.address("https://www.app-backend.example/api");

    /**
     * Stays null until setRestErrorHandler is called. While it is null, every request method
     * rethrows the NestedRuntimeException to its caller instead of returning null, so the choice
     * of handler decides whether callers see exceptions or null results.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * Builds the template with its converter list replaced rather than extended, so only the four
     * converters added below are consulted, in the order they are added, whenever a request body
     * is written or a response body is read.
     */
    public RestUtil_(Context context) {
        restTemplate = new RestTemplate();
        // Clearing first drops the template's default converters; without it the defaults would
        // stay at the front of the list and could be picked before the four added here.
        restTemplate.getMessageConverters().clear();
        // Added first so that the MultiValueMap bodies, which many POST and PUT methods send as
        // empty forms, can be written by a converter made for form data.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // The Gson converter writes JsonObject request bodies and reads JSON replies into the
        // response model classes, and also into raw JsonObject and JsonArray for the methods that
        // ask for those types.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        // Lets the methods that request String.class receive a reply body as text when no earlier
        // converter claims it.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // The interceptor list starts empty and receives exactly one entry, so
        // AuthHeaderRequestInterceptor is the only interceptor run around each exchange made
        // through this template.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new AuthHeaderRequestInterceptor());
    }

    /**
     * Returns the live template field itself, so whatever a caller changes on it also changes the
     * behaviour of all request methods here.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Stores a value for later requests; nothing is sent at this point. For example,
     * setHeader("Authorization", token) followed by getFriends() sends that token, and calling it
     * again with a new token affects only requests started afterwards.
     */
    @Override
    public void setHeader(String name, String value) {
        availableHeaders.put(name, value);
    }

    /**
     * Switches all request methods from throwing to reporting: with a non-null handler, a
     * NestedRuntimeException is passed to it and the method returns null. Setting null again
     * restores rethrowing.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * GET rootUrl + "/users/me/quiz" carrying only the Authorization value; no Content-Type is
     * taken from the map because no body is sent. The steps below are the pattern every request
     * method repeats with its own path, method, body and reply type.
     */
    @Override
    public ReadinessResponse fetchReadinessQuiz() {
        try {
            // A new HttpHeaders per call keeps one request's headers from carrying into the next,
            // and the map is read at call time, so a token replaced through setHeader is used from
            // the next request on.
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            // An entity holding headers but no body; exchange takes an HttpEntity to carry headers
            // even for a GET.
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            // exchange is synchronous: the calling thread waits for the whole round trip and the
            // body conversion before this line returns.
            ResponseEntity<ReadinessResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/quiz", HttpMethod.GET, httpEntity, ReadinessResponse.class);
            // getBody can be null when the server answers without a body, so callers may see null
            // even when no exception occurred.
            ReadinessResponse response = (ReadinessResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                // With a handler installed, the exception is reported and control falls through to
                // the return null below; callers cannot tell this apart from an empty reply body.
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                // Without a handler the same exception propagates to the caller unchanged.
                throw (NestedRuntimeException) e;
            }
        }
        // Reached only after the handler was notified; the success path always returns inside the
        // try block.
        return null;
    }

    /**
     * Same request as the no-argument overload but for another user: the id fills the {id}
     * placeholder, so id "42" gives GET rootUrl + "/users/42/quiz". The reply is decoded into the
     * same ReadinessResponse type.
     */
    @Override
    public ReadinessResponse fetchReadinessQuiz(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            // Template variables are matched by name, so each key must equal its placeholder text
            // exactly. A placeholder with no map entry makes URI expansion throw
            // IllegalArgumentException, which is not a NestedRuntimeException and so escapes the
            // catch below. Values are URI-encoded on expansion, so an id containing a space is
            // sent as %20.
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<ReadinessResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/{id}/quiz", HttpMethod.GET, httpEntity, ReadinessResponse.class, urlVariables);
            ReadinessResponse response = (ReadinessResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /users/me/about with only Authorization. The reply is decoded into AboutResponse, the
     * same type returned by updateMyProfileAbout, updateBasicInfo and the image upload and delete
     * calls, so a change to that class affects all of them.
     */
    @Override
    public AboutResponse fetchMyProfileAbout() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/about", HttpMethod.GET, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Reads another user's about data through GET /users/{id}/about; id "42" gives
     * /users/42/about. Unlike fetchMyProfileAbout, which decodes into AboutResponse, this one
     * decodes into UserResponse, so the two replies are read as different shapes.
     */
    @Override
    public UserResponse fetchUserProfileAbout(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<UserResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/{id}/about", HttpMethod.GET, httpEntity, UserResponse.class, urlVariables);
            UserResponse response = (UserResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /users/me/details with Authorization only. DetailsResponse is shared with
     * fetchUserProfileDetails and updateMyProfileDetails, so all three read the same reply shape.
     */
    @Override
    public DetailsResponse fetchMyProfileDetails() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<DetailsResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/details", HttpMethod.GET, httpEntity, DetailsResponse.class);
            DetailsResponse response = (DetailsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Another user's details; id "abc" expands to GET /users/abc/details with the Authorization
     * header only.
     */
    @Override
    public DetailsResponse fetchUserProfileDetails(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<DetailsResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/{id}/details", HttpMethod.GET, httpEntity, DetailsResponse.class, urlVariables);
            DetailsResponse response = (DetailsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /fasttrack/qlicks. From this method on, most requests send both stored values,
     * Content-Type and Authorization, even on GETs without a body. The three list calls under
     * /fasttrack differ only in their path and all decode into QlickResponse.
     */
    @Override
    public QlickResponse fetchQlickList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<QlickResponse> responseEntity = restTemplate.exchange(rootUrl + "/fasttrack/qlicks", HttpMethod.GET, httpEntity, QlickResponse.class);
            QlickResponse response = (QlickResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /fasttrack/mutualqlicks with the same headers and reply type as fetchQlickList; only the
     * final path segment differs.
     */
    @Override
    public QlickResponse fetchMutualQlickList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<QlickResponse> responseEntity = restTemplate.exchange(rootUrl + "/fasttrack/mutualqlicks", HttpMethod.GET, httpEntity, QlickResponse.class);
            QlickResponse response = (QlickResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /fasttrack/qlickdme. Path text is sent exactly as written, so altering its spelling
     * changes which server route is requested.
     */
    @Override
    public QlickResponse fetchQlickedList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<QlickResponse> responseEntity = restTemplate.exchange(rootUrl + "/fasttrack/qlickdme", HttpMethod.GET, httpEntity, QlickResponse.class);
            QlickResponse response = (QlickResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /questionnaire/categories with no variables. The three methods below address one
     * category by its categoryId under this same path prefix.
     */
    @Override
    public CompatibilityCategoryResponse getCompatibilityCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<CompatibilityCategoryResponse> responseEntity = restTemplate.exchange(rootUrl + "/questionnaire/categories", HttpMethod.GET, httpEntity, CompatibilityCategoryResponse.class);
            CompatibilityCategoryResponse response = (CompatibilityCategoryResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Fills {categoryId} from the argument, so categoryId "7" gives GET
     * /questionnaire/categories/7, decoded into CompatibilityQuestionsResponse.
     */
    @Override
    public CompatibilityQuestionsResponse getCompatibilityQuestions(String categoryId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("categoryId", categoryId);
            ResponseEntity<CompatibilityQuestionsResponse> responseEntity = restTemplate.exchange(rootUrl + "/questionnaire/categories/{categoryId}", HttpMethod.GET, httpEntity, CompatibilityQuestionsResponse.class, urlVariables);
            CompatibilityQuestionsResponse response = (CompatibilityQuestionsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Appends /answers after the category, so categoryId "7" gives GET
     * /questionnaire/categories/7/answers. The reply type is shared with
     * getCompatibilityOthersQuestionsAndAnswers below.
     */
    @Override
    public CompatibilityQuestionsAnswersResponse getCompatibilityQuestionsAndAnswers(String categoryId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("categoryId", categoryId);
            ResponseEntity<CompatibilityQuestionsAnswersResponse> responseEntity = restTemplate.exchange(rootUrl + "/questionnaire/categories/{categoryId}/answers", HttpMethod.GET, httpEntity, CompatibilityQuestionsAnswersResponse.class, urlVariables);
            CompatibilityQuestionsAnswersResponse response = (CompatibilityQuestionsAnswersResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Two placeholders filled from one map. Insertion order does not matter because expansion
     * matches by name, so categoryId "7" and userId "u1" give
     * /questionnaire/categories/7/answers/profile/u1; swapping the keys would swap the segments.
     */
    @Override
    public CompatibilityQuestionsAnswersResponse getCompatibilityOthersQuestionsAndAnswers(String categoryId, String userId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("userId", userId);
            urlVariables.put("categoryId", categoryId);
            ResponseEntity<CompatibilityQuestionsAnswersResponse> responseEntity = restTemplate.exchange(rootUrl + "/questionnaire/categories/{categoryId}/answers/profile/{userId}", HttpMethod.GET, httpEntity, CompatibilityQuestionsAnswersResponse.class, urlVariables);
            CompatibilityQuestionsAnswersResponse response = (CompatibilityQuestionsAnswersResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /blogs. BlogResponse is also the type read by getNewsList, so blog and news lists are
     * decoded by the same class.
     */
    @Override
    public BlogResponse getBlogList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<BlogResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs", HttpMethod.GET, httpEntity, BlogResponse.class);
            BlogResponse response = (BlogResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Fills {articleId}, so articleId "12" gives GET /blogs/12, decoded into BlogDetailResponse,
     * the type getNewsDetail also returns.
     */
    @Override
    public BlogDetailResponse getBlogDetail(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<BlogDetailResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/{articleId}", HttpMethod.GET, httpEntity, BlogDetailResponse.class, urlVariables);
            BlogDetailResponse response = (BlogDetailResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /blogs/{articleId}/activities into CommentResponse. The blog, event and news comment
     * lists and the comment-posting methods commentBlog, commentEvent, commentNews and
     * setCommentLike all use that type.
     */
    @Override
    public CommentResponse getBlogComments(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/{articleId}/activities", HttpMethod.GET, httpEntity, CommentResponse.class, urlVariables);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /events with both stored headers. The same path with POST is used by createEvent and
     * editEvent, so the HTTP method together with the path selects the server action.
     */
    @Override
    public EventResponse getEventList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<EventResponse> responseEntity = restTemplate.exchange(rootUrl + "/events", HttpMethod.GET, httpEntity, EventResponse.class);
            EventResponse response = (EventResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }


    /**
     * GET /events/myevents; decoded into EventResponse like the other event lists.
     */
    @Override
    public EventResponse getMyEventList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<EventResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/myevents", HttpMethod.GET, httpEntity, EventResponse.class);
            EventResponse response = (EventResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /events/attending, again decoded into the shared EventResponse type with both stored
     * headers.
     */
    @Override
    public EventResponse getAttendingEventList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<EventResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/attending", HttpMethod.GET, httpEntity, EventResponse.class);
            EventResponse response = (EventResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * eventId "5" gives GET /events/5 decoded into EventDetailResponse. DELETE on that same path
     * is deleteEvent.
     */
    @Override
    public EventDetailResponse getEventDetail(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<EventDetailResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}", HttpMethod.GET, httpEntity, EventDetailResponse.class, urlVariables);
            EventDetailResponse response = (EventDetailResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /events/{eventId}/activities, the event counterpart of getBlogComments and
     * getNewsComments, read into CommentResponse.
     */
    @Override
    public CommentResponse getEventComments(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}/activities", HttpMethod.GET, httpEntity, CommentResponse.class, urlVariables);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /friends with both stored headers. removeFriend sends DELETE to /friends/{id} under this
     * prefix.
     */
    @Override
    public FriendsResponse getFriends() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<FriendsResponse> responseEntity = restTemplate.exchange(rootUrl + "/friends", HttpMethod.GET, httpEntity, FriendsResponse.class);
            FriendsResponse response = (FriendsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /friends/requests. FriendsResponse is read here and by getFriends, acceptFriendRequest
     * and declineFriendRequest.
     */
    @Override
    public FriendsResponse getFriendRequests() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<FriendsResponse> responseEntity = restTemplate.exchange(rootUrl + "/friends/requests", HttpMethod.GET, httpEntity, FriendsResponse.class);
            FriendsResponse response = (FriendsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /news mirrors getBlogList with a different first path segment and the same BlogResponse
     * reply type.
     */
    @Override
    public BlogResponse getNewsList() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<BlogResponse> responseEntity = restTemplate.exchange(rootUrl + "/news", HttpMethod.GET, httpEntity, BlogResponse.class);
            BlogResponse response = (BlogResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * articleId "12" gives GET /news/12 decoded into BlogDetailResponse, the same type as a blog
     * article.
     */
    @Override
    public BlogDetailResponse getNewsDetail(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<BlogDetailResponse> responseEntity = restTemplate.exchange(rootUrl + "/news/{articleId}", HttpMethod.GET, httpEntity, BlogDetailResponse.class, urlVariables);
            BlogDetailResponse response = (BlogDetailResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /news/{articleId}/activities into CommentResponse, parallel to the blog and event
     * comment lists.
     */
    @Override
    public CommentResponse getNewsComments(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/news/{articleId}/activities", HttpMethod.GET, httpEntity, CommentResponse.class, urlVariables);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /conversations. Single threads are read by getMessages and removed by
     * deleteConversation, both addressed by conversationId.
     */
    @Override
    public ConversationsResponse getConversations() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<ConversationsResponse> responseEntity = restTemplate.exchange(rootUrl + "/conversations", HttpMethod.GET, httpEntity, ConversationsResponse.class);
            ConversationsResponse response = (ConversationsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Fills a path placeholder and a query placeholder from the same map: conversationId "c9" with
     * offset 40 gives /conversations/c9?offset=40. The int is boxed into the map and turned into
     * text during expansion.
     */
    @Override
    public ConversationResponse getMessages(String conversationId, int offset) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("offset", offset);
            urlVariables.put("conversationId", conversationId);
            ResponseEntity<ConversationResponse> responseEntity = restTemplate.exchange(rootUrl + "/conversations/{conversationId}?offset={offset}", HttpMethod.GET, httpEntity, ConversationResponse.class, urlVariables);
            ConversationResponse response = (ConversationResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /settings. The other settings calls use subpaths such as /settings/ghost,
     * /settings/report and /settings/Notifications.
     */
    @Override
    public SettingsResponse getSettings() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<SettingsResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings", HttpMethod.GET, httpEntity, SettingsResponse.class);
            SettingsResponse response = (SettingsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /visitors with both stored headers, decoded into VisitorsResponse.
     */
    @Override
    public VisitorsResponse fetchVisitors() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<VisitorsResponse> responseEntity = restTemplate.exchange(rootUrl + "/visitors", HttpMethod.GET, httpEntity, VisitorsResponse.class);
            VisitorsResponse response = (VisitorsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /settings/MembershipPlans; the capitalised segment is sent as written and the reply is
     * decoded into MembershipPlanResponse.
     */
    @Override
    public MembershipPlanResponse fetchMembershipPlans() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<MembershipPlanResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/MembershipPlans", HttpMethod.GET, httpEntity, MembershipPlanResponse.class);
            MembershipPlanResponse response = (MembershipPlanResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /settings/payment/token into BrainTreeTokenResponse. makeTransaction later posts to
     * /settings/payment/checkout under the same prefix.
     */
    @Override
    public BrainTreeTokenResponse getBrainTreeClientToken() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<BrainTreeTokenResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/payment/token", HttpMethod.GET, httpEntity, BrainTreeTokenResponse.class);
            BrainTreeTokenResponse response = (BrainTreeTokenResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /settings/getSubcriptionDetails, decoded into BraintreeSubscriptionModel from the modals
     * package rather than a rest.response class.
     */
    @Override
    public BraintreeSubscriptionModel getBraintreeSubscriptionsDetails() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<BraintreeSubscriptionModel> responseEntity = restTemplate.exchange(rootUrl + "/settings/getSubcriptionDetails", HttpMethod.GET, httpEntity, BraintreeSubscriptionModel.class);
            BraintreeSubscriptionModel response = (BraintreeSubscriptionModel) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * The placeholder is "Id" with a capital I, matched by the key "Id" below; id "u1" gives GET
     * /block/u1. blockUser uses PUT on the same path with the same key.
     */
    @Override
    public IsBlockUserResponse isUserBlocked(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // Key case must match the placeholder: a lower-case "id" here would leave {Id}
            // unfilled and expansion would throw.
            urlVariables.put("Id", id);
            ResponseEntity<IsBlockUserResponse> responseEntity = restTemplate.exchange(rootUrl + "/block/{Id}", HttpMethod.GET, httpEntity, IsBlockUserResponse.class, urlVariables);
            IsBlockUserResponse response = (IsBlockUserResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * The argument is text, placed into the query placeholder, so "20" gives /events/?perPage=20.
     * This path keeps a slash before the query string, so it is /events/ rather than the /events
     * used by getEventList.
     */
    @Override
    public EventResponse getEventsPerpage(String perPage) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("perPage", perPage);
            ResponseEntity<EventResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/?perPage={perPage}", HttpMethod.GET, httpEntity, EventResponse.class, urlVariables);
            EventResponse response = (EventResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /users/count_update requesting String.class, so the caller receives the reply body as
     * text and must parse it itself.
     */
    @Override
    public String gorainbowCountCheck() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<String> responseEntity = restTemplate.exchange(rootUrl + "/users/count_update", HttpMethod.GET, httpEntity, String.class);
            String response = (String) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * GET /users/me/badges, returned as text rather than a model, so any count in it is read by
     * the caller.
     */
    @Override
    public String notificationCounter() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            ResponseEntity<String> responseEntity = restTemplate.exchange(rootUrl + "/users/me/badges", HttpMethod.GET, httpEntity, String.class);
            String response = (String) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /auth/local with the JsonObject as body and only the Content-Type value; no
     * Authorization is sent. The body is written by the first registered converter that accepts a
     * JsonObject under that content type, and the reply becomes LoginResponse.
     */
    @Override
    public LoginResponse loginWithEmail(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            // Body and headers travel in one entity; the JsonObject is sent as given, not turned
            // into form fields.
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<LoginResponse> responseEntity = restTemplate.exchange(rootUrl + "/auth/local", HttpMethod.POST, httpEntity, LoginResponse.class);
            LoginResponse response = (LoginResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /auth/facebook, same shape as loginWithEmail: Content-Type only, JsonObject body,
     * LoginResponse reply.
     */
    @Override
    public LoginResponse loginWithFb(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<LoginResponse> responseEntity = restTemplate.exchange(rootUrl + "/auth/facebook", HttpMethod.POST, httpEntity, LoginResponse.class);
            LoginResponse response = (LoginResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/signup without Authorization; the reply is decoded into BaseResponse.
     */
    @Override
    public BaseResponse signUp(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/signup", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /password/requestReset with Content-Type only. resetPassword later sends PUT
     * /password/reset with the same header set.
     */
    @Override
    public ForgotPasswordResponse requestResetPassword(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<ForgotPasswordResponse> responseEntity = restTemplate.exchange(rootUrl + "/password/requestReset", HttpMethod.POST, httpEntity, ForgotPasswordResponse.class);
            ForgotPasswordResponse response = (ForgotPasswordResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/activate without Authorization, returning LoginResponse like the two login
     * calls.
     */
    @Override
    public LoginResponse confirmCode(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<LoginResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/activate", HttpMethod.POST, httpEntity, LoginResponse.class);
            LoginResponse response = (LoginResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/updateActiveTime with Authorization only and an empty form as body. Because no
     * Content-Type is set, the template picks the first converter that can write a MultiValueMap,
     * which is the form converter added first in the constructor.
     */
    @Override
    public BaseResponse updateUserTime() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            // An empty form still gives the POST a body object while carrying no fields, unlike
            // the GET entities that hold headers only.
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/updateActiveTime", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /fastTrack with a JsonObject body and both stored values. The no-argument overload
     * below posts to the same path with an empty form instead, so which overload is called decides
     * the body sent.
     */
    @Override
    public CardsResponse fetchCards(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<CardsResponse> responseEntity = restTemplate.exchange(rootUrl + "/fastTrack", HttpMethod.POST, httpEntity, CardsResponse.class);
            CardsResponse response = (CardsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Same /fastTrack path as the JsonObject overload but with an empty form and Authorization
     * only, so no stored Content-Type is sent with it.
     */
    @Override
    public CardsResponse fetchCards() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<CardsResponse> responseEntity = restTemplate.exchange(rootUrl + "/fastTrack", HttpMethod.POST, httpEntity, CardsResponse.class);
            CardsResponse response = (CardsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /fasttrack/tracked with a JsonObject body. The segment is lower-case "fasttrack" here
     * but "/fastTrack" in fetchCards; each is sent exactly as written.
     */
    @Override
    public BaseResponse updateCards(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/fasttrack/tracked", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/search with the JsonObject as the whole body, reply decoded into SearchResponse.
     */
    @Override
    public SearchResponse getSearchResults(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<SearchResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/search", HttpMethod.POST, httpEntity, SearchResponse.class);
            SearchResponse response = (SearchResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/search/new; identical to getSearchResults apart from the path, and decoded into
     * the same SearchResponse.
     */
    @Override
    public SearchResponse getSearchResultsNew(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<SearchResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/search/new", HttpMethod.POST, httpEntity, SearchResponse.class);
            SearchResponse response = (SearchResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/invite_count with a JsonObject body, reply decoded into InviteCountResponse.
     */
    @Override
    public InviteCountResponse inviteCount(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<InviteCountResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/invite_count", HttpMethod.POST, httpEntity, InviteCountResponse.class);
            InviteCountResponse response = (InviteCountResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /blogs/comment/replies decoded straight into a Gson JsonArray, so the reply must be an
     * array at top level; otherwise reading fails and the failure takes the handler or rethrow
     * path.
     */
    @Override
    public JsonArray getCommentsReply(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<JsonArray> responseEntity = restTemplate.exchange(rootUrl + "/blogs/comment/replies", HttpMethod.POST, httpEntity, JsonArray.class);
            JsonArray response = (JsonArray) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /blogs/comment/like/user returning an untyped JsonObject, so the caller reads fields by
     * name.
     */
    @Override
    public JsonObject getCommentsLikes(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<JsonObject> responseEntity = restTemplate.exchange(rootUrl + "/blogs/comment/like/user", HttpMethod.POST, httpEntity, JsonObject.class);
            JsonObject response = (JsonObject) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /blogs/comment/reply/create with the JsonObject sent as given, reply decoded into
     * CommentsReplyAddResponse.
     */
    @Override
    public CommentsReplyAddResponse addCommentsReply(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<CommentsReplyAddResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/comment/reply/create", HttpMethod.POST, httpEntity, CommentsReplyAddResponse.class);
            CommentsReplyAddResponse response = (CommentsReplyAddResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /blogs/{articleId}/like with an empty form and both stored values; articleId "12" gives
     * /blogs/12/like. The like, dislike, attend and cancel calls below share this shape, differing
     * only in path.
     */
    @Override
    public BaseResponse likeBlog(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            // Here a Content-Type value is also sent, and the template uses the first registered
            // converter that can write a LinkedMultiValueMap with that media type to serialize the
            // empty form.
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/{articleId}/like", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Same as likeBlog but to /blogs/{articleId}/dislike, so articleId "12" gives
     * /blogs/12/dislike.
     */
    @Override
    public BaseResponse dislikeBlog(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/{articleId}/dislike", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Combines a path variable with a JsonObject body: articleId "12" posts the comment JSON to
     * /blogs/12/comment and reads CommentResponse.
     */
    @Override
    public CommentResponse commentBlog(String articleId, JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/{articleId}/comment", HttpMethod.POST, httpEntity, CommentResponse.class, urlVariables);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * eventId "5" gives POST /events/5/like with an empty form and both stored values.
     */
    @Override
    public BaseResponse likeEvent(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}/like", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /events/{eventId}/dislike with an empty form, the counterpart of likeEvent.
     */
    @Override
    public BaseResponse dislikeEvent(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}/dislike", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /events/{eventId}/attend; the event id is the only input, since the body is an empty
     * form.
     */
    @Override
    public BaseResponse attendEvent(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}/attend", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /events/{eventId}/cancel in the same shape as attendEvent. Deleting an event is the
     * separate DELETE call in deleteEvent.
     */
    @Override
    public BaseResponse cancelEvent(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}/cancel", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * eventId "5" sends the comment JSON to /events/5/comment, decoded into CommentResponse like
     * commentBlog.
     */
    @Override
    public CommentResponse commentEvent(String eventId, JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}/comment", HttpMethod.POST, httpEntity, CommentResponse.class, urlVariables);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/me/images/default with the JsonObject body. Like the three upload calls and
     * deletePhotos, it returns AboutResponse.
     */
    @Override
    public AboutResponse uploadAvatarImage(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/images/default", HttpMethod.POST, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/me/images/upload/facebook; only the final path segment differs from the
     * instagram and local uploads.
     */
    @Override
    public AboutResponse uploadFacebookImages(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/images/upload/facebook", HttpMethod.POST, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/me/images/upload/instagram, reply decoded into AboutResponse.
     */
    @Override
    public AboutResponse uploadInstagramImages(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/images/upload/instagram", HttpMethod.POST, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/me/images/upload/local. Whatever the caller puts in the JsonObject is the whole
     * request body; no multipart form is built here.
     */
    @Override
    public AboutResponse uploadLocalImages(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/images/upload/local", HttpMethod.POST, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Deletion goes through POST /users/me/images/delete with a JsonObject body, not an HTTP
     * DELETE, and returns AboutResponse.
     */
    @Override
    public AboutResponse deletePhotos(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/images/delete", HttpMethod.POST, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * id "u1" gives POST /friends/requests/u1 with an empty form, reply BaseResponse.
     */
    @Override
    public BaseResponse sendFriendRequest(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/friends/requests/{id}", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /friends/requests/{id}/accept, returning FriendsResponse rather than BaseResponse.
     */
    @Override
    public FriendsResponse acceptFriendRequest(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<FriendsResponse> responseEntity = restTemplate.exchange(rootUrl + "/friends/requests/{id}/accept", HttpMethod.POST, httpEntity, FriendsResponse.class, urlVariables);
            FriendsResponse response = (FriendsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Declining posts to /friends/requests/{id}/delete. Removing an existing friend is the
     * separate DELETE /friends/{id} in removeFriend.
     */
    @Override
    public FriendsResponse declineFriendRequest(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<FriendsResponse> responseEntity = restTemplate.exchange(rootUrl + "/friends/requests/{id}/delete", HttpMethod.POST, httpEntity, FriendsResponse.class, urlVariables);
            FriendsResponse response = (FriendsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /blogs/comment/likedislike with a JsonObject body. One path covers both like and
     * dislike of comments, while blogs, events and news use separate like and dislike paths.
     */
    @Override
    public CommentResponse setCommentLike(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/blogs/comment/likedislike", HttpMethod.POST, httpEntity, CommentResponse.class);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * articleId "12" gives POST /news/12/like with an empty form.
     */
    @Override
    public BaseResponse likeNews(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/news/{articleId}/like", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /news/{articleId}/dislike with an empty form, mirroring dislikeBlog.
     */
    @Override
    public BaseResponse dislikeNews(String articleId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/news/{articleId}/dislike", HttpMethod.POST, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /news/{articleId}/comment with the comment JSON, mirroring commentBlog and reading
     * CommentResponse.
     */
    @Override
    public CommentResponse commentNews(String articleId, JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("articleId", articleId);
            ResponseEntity<CommentResponse> responseEntity = restTemplate.exchange(rootUrl + "/news/{articleId}/comment", HttpMethod.POST, httpEntity, CommentResponse.class, urlVariables);
            CommentResponse response = (CommentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/account/disable with a JsonObject body into DisableResponse.
     */
    @Override
    public DisableResponse disableAccount(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<DisableResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/account/disable", HttpMethod.POST, httpEntity, DisableResponse.class);
            DisableResponse response = (DisableResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/ghost with a JsonObject body; reply BaseResponse.
     */
    @Override
    public BaseResponse updateGhost(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/ghost", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/killAds. The method name and path use different words, so search by path text
     * when matching this call to a server route.
     */
    @Override
    public BaseResponse updateSkipAds(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/killAds", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/report with a JsonObject body, reply BaseResponse.
     */
    @Override
    public BaseResponse report(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/report", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /conversations/upload with a JsonObject body, returning an untyped JsonObject.
     */
    @Override
    public JsonObject uploadVideo(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<JsonObject> responseEntity = restTemplate.exchange(rootUrl + "/conversations/upload", HttpMethod.POST, httpEntity, JsonObject.class);
            JsonObject response = (JsonObject) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/payment/checkout with a JsonObject body into PaymentResponse, the type shared
     * by the in-app confirm and renew calls.
     */
    @Override
    public PaymentResponse makeTransaction(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<PaymentResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/payment/checkout", HttpMethod.POST, httpEntity, PaymentResponse.class);
            PaymentResponse response = (PaymentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /events with a JsonObject body. editEvent posts to the same path with a different body
     * type.
     */
    @Override
    public CreateEventResponse createEvent(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<CreateEventResponse> responseEntity = restTemplate.exchange(rootUrl + "/events", HttpMethod.POST, httpEntity, CreateEventResponse.class);
            CreateEventResponse response = (CreateEventResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/payment/iap/confirm with a JsonObject body into PaymentResponse.
     */
    @Override
    public PaymentResponse confirmInappPayment(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<PaymentResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/payment/iap/confirm", HttpMethod.POST, httpEntity, PaymentResponse.class);
            PaymentResponse response = (PaymentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/payment/iap/confirm/new, a subpath of confirmInappPayment's route, decoded
     * into the same PaymentResponse.
     */
    @Override
    public PaymentResponse getInappUpdatedExpiryData(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<PaymentResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/payment/iap/confirm/new", HttpMethod.POST, httpEntity, PaymentResponse.class);
            PaymentResponse response = (PaymentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/review, decoded into RemoveTokenModel, the same class removeDeviceToken returns.
     */
    @Override
    public RemoveTokenModel sendUserReview(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<RemoveTokenModel> responseEntity = restTemplate.exchange(rootUrl + "/users/review", HttpMethod.POST, httpEntity, RemoveTokenModel.class);
            RemoveTokenModel response = (RemoveTokenModel) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/removedevicetoken with an empty form. updatePushwooshToken sends a token with
     * PUT /users/me/device.
     */
    @Override
    public RemoveTokenModel removeDeviceToken() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<RemoveTokenModel> responseEntity = restTemplate.exchange(rootUrl + "/users/removedevicetoken", HttpMethod.POST, httpEntity, RemoveTokenModel.class);
            RemoveTokenModel response = (RemoveTokenModel) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Despite the name, this is a POST with an empty form to /settings/payment/iap/renew,
     * returning PaymentResponse.
     */
    @Override
    public PaymentResponse checkMembershipStatus() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<PaymentResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/payment/iap/renew", HttpMethod.POST, httpEntity, PaymentResponse.class);
            PaymentResponse response = (PaymentResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /settings/payment/cancelSubscription with an empty form; reply BaseResponse.
     */
    @Override
    public BaseResponse cancelSubscription() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/payment/cancelSubscription", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * Reads the list through POST /block/all with an empty form rather than a GET, so the request
     * carries a body.
     */
    @Override
    public BlockUserResponse getBlockedUser() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<BlockUserResponse> responseEntity = restTemplate.exchange(rootUrl + "/block/all", HttpMethod.POST, httpEntity, BlockUserResponse.class);
            BlockUserResponse response = (BlockUserResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /versioncheck/ with its trailing slash sent as written; JsonObject body, reply
     * AppVersionModel.
     */
    @Override
    public AppVersionModel getAppVersion(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AppVersionModel> responseEntity = restTemplate.exchange(rootUrl + "/versioncheck/", HttpMethod.POST, httpEntity, AppVersionModel.class);
            AppVersionModel response = (AppVersionModel) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /payments/paymentStatusCheck/ with an empty form. The prefix is /payments, not
     * /settings/payment like the other payment calls.
     */
    @Override
    public PaymentStatusResModel getPaymentStatus() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<PaymentStatusResModel> responseEntity = restTemplate.exchange(rootUrl + "/payments/paymentStatusCheck/", HttpMethod.POST, httpEntity, PaymentStatusResModel.class);
            PaymentStatusResModel response = (PaymentStatusResModel) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /password/profilecompleteness with a JsonObject body into ProfileCompleteness.
     */
    @Override
    public ProfileCompleteness getProfileCompletenessInfo(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<ProfileCompleteness> responseEntity = restTemplate.exchange(rootUrl + "/password/profilecompleteness", HttpMethod.POST, httpEntity, ProfileCompleteness.class);
            ProfileCompleteness response = (ProfileCompleteness) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /users/lastLoginUpdate sending only Content-Type, so no stored Authorization value goes
     * with this request; the reply is an untyped JsonObject.
     */
    @Override
    public JsonObject lastLoginUpdate(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<JsonObject> responseEntity = restTemplate.exchange(rootUrl + "/users/lastLoginUpdate", HttpMethod.POST, httpEntity, JsonObject.class);
            JsonObject response = (JsonObject) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /conversations/deleteconversation with a JsonObject body, reply returned as text.
     * deleteConversation removes by id with DELETE instead.
     */
    @Override
    public String deleteConversationFromList(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<String> responseEntity = restTemplate.exchange(rootUrl + "/conversations/deleteconversation", HttpMethod.POST, httpEntity, String.class);
            String response = (String) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /paymentlog/ with a JsonObject body, reply returned as text.
     */
    @Override
    public String trackPaymentInfo(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<String> responseEntity = restTemplate.exchange(rootUrl + "/paymentlog/", HttpMethod.POST, httpEntity, String.class);
            String response = (String) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /events like createEvent, but the body is a RequestParams object and only Authorization
     * is set. The body is written only if one of the four converters accepts that type; if none
     * does, exchange throws a RestClientException and the usual handler path applies.
     */
    @Override
    public CreateEventResponse editEvent(RequestParams forms) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(forms, httpHeaders);
            ResponseEntity<CreateEventResponse> responseEntity = restTemplate.exchange(rootUrl + "/events", HttpMethod.POST, httpEntity, CreateEventResponse.class);
            CreateEventResponse response = (CreateEventResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /fasttrack/unqlik/ with a JsonObject body; spelling and trailing slash are sent as
     * written.
     */
    @Override
    public BaseResponse unqlick(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/fasttrack/unqlik/", HttpMethod.POST, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * POST /fasttrack/Updatedelaycount with an empty form, reply returned as text.
     */
    @Override
    public String updateDelayCount() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            ResponseEntity<String> responseEntity = restTemplate.exchange(rootUrl + "/fasttrack/Updatedelaycount", HttpMethod.POST, httpEntity, String.class);
            String response = (String) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /password/reset with Content-Type only and no Authorization, reading LoginResponse.
     */
    @Override
    public LoginResponse resetPassword(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<LoginResponse> responseEntity = restTemplate.exchange(rootUrl + "/password/reset", HttpMethod.PUT, httpEntity, LoginResponse.class);
            LoginResponse response = (LoginResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /users/me/device with a JsonObject body and both stored values, reply BaseResponse.
     */
    @Override
    public BaseResponse updatePushwooshToken(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/device", HttpMethod.PUT, httpEntity, BaseResponse.class);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT to /users/me/quiz, the same path fetchReadinessQuiz reads with GET, decoded into
     * ReadinessQuizAnswerResponse.
     */
    @Override
    public ReadinessQuizAnswerResponse updateReadinessQuiz(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<ReadinessQuizAnswerResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/quiz", HttpMethod.PUT, httpEntity, ReadinessQuizAnswerResponse.class);
            ReadinessQuizAnswerResponse response = (ReadinessQuizAnswerResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /users/me/details with the JsonObject and only Authorization. With no Content-Type set,
     * the template uses the first converter that can write a JsonObject and lets it choose the
     * type.
     */
    @Override
    public DetailsResponse updateMyProfileDetails(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<DetailsResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/details", HttpMethod.PUT, httpEntity, DetailsResponse.class);
            DetailsResponse response = (DetailsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /users/me/about, the write side of fetchMyProfileAbout, again sending no stored
     * Content-Type.
     */
    @Override
    public AboutResponse updateMyProfileAbout(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/about", HttpMethod.PUT, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /users/me/basic_info with both stored values, reply AboutResponse.
     */
    @Override
    public AboutResponse updateBasicInfo(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<AboutResponse> responseEntity = restTemplate.exchange(rootUrl + "/users/me/basic_info", HttpMethod.PUT, httpEntity, AboutResponse.class);
            AboutResponse response = (AboutResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * questionId "q3" gives PUT /questionnaire/questions/q3 with the answer JSON; the reply is an
     * untyped JsonObject.
     */
    @Override
    public JsonObject updateAnswer(String questionId, JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("questionId", questionId);
            ResponseEntity<JsonObject> responseEntity = restTemplate.exchange(rootUrl + "/questionnaire/questions/{questionId}", HttpMethod.PUT, httpEntity, JsonObject.class, urlVariables);
            JsonObject response = (JsonObject) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /settings/Notifications with a JsonObject body into NotificationsResponse.
     */
    @Override
    public NotificationsResponse updateNotifications(JsonObject jsonObject) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(jsonObject, httpHeaders);
            ResponseEntity<NotificationsResponse> responseEntity = restTemplate.exchange(rootUrl + "/settings/Notifications", HttpMethod.PUT, httpEntity, NotificationsResponse.class);
            NotificationsResponse response = (NotificationsResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * PUT /block/{Id} with an empty form. It shares its path and the capital-I key with
     * isUserBlocked, which uses GET.
     */
    @Override
    public BlockUserModel blockUser(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
            HttpEntity<?> httpEntity = new HttpEntity<Object>(form, httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("Id", id);
            ResponseEntity<BlockUserModel> responseEntity = restTemplate.exchange(rootUrl + "/block/{Id}", HttpMethod.PUT, httpEntity, BlockUserModel.class, urlVariables);
            BlockUserModel response = (BlockUserModel) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * DELETE /events/{eventId} with headers only and no body; eventId "5" targets /events/5.
     */
    @Override
    public BaseResponse deleteEvent(String eventId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("eventId", eventId);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/events/{eventId}", HttpMethod.DELETE, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * DELETE /conversations/{conversationId} with no body; the reply is read as an untyped
     * JsonObject.
     */
    @Override
    public JsonObject deleteConversation(String conversationId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("conversationId", conversationId);
            ResponseEntity<JsonObject> responseEntity = restTemplate.exchange(rootUrl + "/conversations/{conversationId}", HttpMethod.DELETE, httpEntity, JsonObject.class, urlVariables);
            JsonObject response = (JsonObject) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }

    /**
     * DELETE /friends/{id} with no body, decoded into BaseResponse.
     */
    @Override
    public BaseResponse removeFriend(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
            httpHeaders.set("Authorization", availableHeaders.get("Authorization"));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            ResponseEntity<BaseResponse> responseEntity = restTemplate.exchange(rootUrl + "/friends/{id}", HttpMethod.DELETE, httpEntity, BaseResponse.class, urlVariables);
            BaseResponse response = (BaseResponse) responseEntity.getBody();
            return response;
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(((NestedRuntimeException) e));
            } else {
                throw (NestedRuntimeException) e;
            }
        }
        return null;
    }
}
