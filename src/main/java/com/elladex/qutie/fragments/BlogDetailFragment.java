/*
 * Shows one blog post or news article, chosen by the "is_news" argument, from the Blog passed as
 * the "blog" argument. If that Blog already has a description it is rendered straight away;
 * otherwise its detail is fetched on a background thread, its activities and description are
 * copied into the held Blog, and the view is rendered. A like tap changes the flag, count and icon
 * first, then calls the server in the background and undoes the change if the response is missing
 * or unsuccessful. Every screen refresh goes through setUpBlogDetail on the UI thread, and fetch
 * failures go through onCallbackFailure.
 */
package com.elladex.qutie.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Activities;
import com.elladex.qutie.modals.Blog;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.BlogDetailResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.IndeterminateProgressView;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Fragment class for showing blog details.
 */
public class BlogDetailFragment extends Fragment {

    private static final String TAG = "Blog_Detail";

    /**
     * The one Blog this screen renders. onLike changes it on the UI thread, the background like
     * and fetch methods change it too, and it is handed on to the comment list as is.
     */
    Blog mCurrentBlog;

    @ViewById(R.id.tv_date)
    TextView mTvDate;

    @ViewById(R.id.tv_event_title)
    TextView mTvEventTitle;

    @ViewById(R.id.tv_like)
    TextView mTvLike;

    @ViewById(R.id.tv_comment)
    TextView mTvComment;

    @ViewById(R.id.webView)
    WebView mWebView;

    @ViewById(R.id.tv_liked)
    TextView mTvLiked;

    @ViewById(R.id.progressBar)
    IndeterminateProgressView mProgressBar;

    @ViewById(R.id.tv_error)
    TextView mTvError;

    @ViewById(R.id.content)
    RelativeLayout mContent;

    @Bean
    RestUtil mRestUtil;

    @Pref
    PreferenceHelper_ mPref;

    /**
     * Chooses the news or blog endpoints, tracker event names and action bar title; false when the
     * argument is absent.
     */
    private boolean mIsQutieNews;

    @ViewById(R.id.im_like)
    ImageView imLike;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while no Blog is held, so a Blog this instance already has is
        // not replaced.
        if (getArguments() != null && mCurrentBlog == null) {
            Bundle bundle = getArguments();
            mIsQutieNews = bundle.getBoolean("is_news", false);
            mCurrentBlog = (Blog) bundle.getSerializable("blog");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from crash registration is swallowed so that resuming the fragment goes
        // on.
        try {
            checkForCrashes();
        } catch (Exception e) {
        }
    }

    /**
     * Registers crash reporting with the application context; the listener supplies the contact
     * string sent with reports.
     */
    private void checkForCrashes() {
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }

        });
    }

    @AfterViews
    public void onViewsCreated() {

        // The action bar is set first, so the title shows even while the detail is still loading.
        setupActionBar();

        // An empty description means the passed Blog is only a summary, so the full detail is
        // fetched by its id while the progress view shows.
        if (mCurrentBlog != null && !TextUtils.isEmpty(mCurrentBlog.getDesc())) {
            setUpBlogDetail();
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.GONE);
            fetchBlogDetail(mCurrentBlog.getId());
        }
    }

    /**
     * For example, an unliked post with 4 likes becomes liked with 5, and the screen shows 5 and
     * the filled icon before the server answers.
     */
    @Click(R.id.im_like)
    protected void onLike() {
        mCurrentBlog.setLike(!mCurrentBlog.isLiked());
        // Before the detail fetch has filled the activities, the count starts from the 0 shown.
        if (mCurrentBlog.getActivities() == null) {
            mCurrentBlog.setActivities(new Activities(null, null, 0, 0));
        }
        int likeCount = mCurrentBlog.getActivities().getLikeCount();
        if (mCurrentBlog.isLiked()) {
            likeCount++;
        } else {
            likeCount--;
        }
        mCurrentBlog.getActivities().setLikeCount(likeCount);
        if (mCurrentBlog.isLiked()) {
            if (mIsQutieNews) {
                QutieApplication_.getInstance().updateEventTracker("Event_NewsLike");
            } else {
                QutieApplication_.getInstance().updateEventTracker("Event_BlogLike");
            }
        } else {

            if (mIsQutieNews) {
                QutieApplication_.getInstance().updateEventTracker("Event_NewsUnLike");
            } else {
                QutieApplication_.getInstance().updateEventTracker("Event_BlogUnLike");
            }
        }
        setUpBlogDetail();
        doApiForLike(mCurrentBlog.isLiked());
    }

    /**
     * Runs off the UI thread. isLiked is the state chosen at tap time, so a later revert undoes
     * exactly that tap.
     */
    @Background
    protected void doApiForLike(boolean isLiked) {
        try {
            // The header is set again on each call because the shared RestUtil carries it for
            // every request.
            String token = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", token);
            BaseResponse baseResponse;
            if (isLiked) {
                if (mIsQutieNews) {
                    baseResponse = mRestUtil.likeNews(mCurrentBlog.getId());
                } else {
                    baseResponse = mRestUtil.likeBlog(mCurrentBlog.getId());
                }
            } else {
                if (mIsQutieNews) {
                    baseResponse = mRestUtil.dislikeNews(mCurrentBlog.getId());
                } else {
                    baseResponse = mRestUtil.dislikeBlog(mCurrentBlog.getId());
                }
            }
            if (baseResponse == null || !baseResponse.isSuccess()) {
                // On a failed response the like flag and the count adjusted in onLike are reverted.
                mCurrentBlog.setLike(!isLiked);
                // For example, a failed like with the count at 5 sets liked back to false and the
                // count to 4.
                mCurrentBlog.getActivities().setLikeCount(mCurrentBlog.getActivities().getLikeCount() + (isLiked ? -1 : 1));
                setUpBlogDetail();
                QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
            }
        } catch (Exception e) {
            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
        }
    }

    /**
     * this method will fetch the blog detail.
     *
     * @param blogId blog id.
     */
    @Background
    protected void fetchBlogDetail(String blogId) {
        // Each outcome ends in exactly one of setUpBlogDetail or onCallbackFailure, and both post
        // to the UI thread.
        try {
            String token = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", token);
            BlogDetailResponse blogDetailResponse;
            if (mIsQutieNews) {
                blogDetailResponse = mRestUtil.getNewsDetail(blogId);
            } else {
                blogDetailResponse = mRestUtil.getBlogDetail(blogId);
            }
            if (blogDetailResponse == null) {
                // An empty message leaves the error view's existing text in place.
                onCallbackFailure("");
            } else if (blogDetailResponse.getBlog() == null) {
                onCallbackFailure(blogDetailResponse.getError());
            } else {
                Blog blog = blogDetailResponse.getBlog();
                // Only activities and description are taken from the response; the title and date
                // from the arguments are kept.
                mCurrentBlog.setActivities(blog.getActivities());
                mCurrentBlog.setDesc(blog.getDesc());
                setUpBlogDetail();
            }

        } catch (Exception e) {
            if (e instanceof HttpClientErrorException) {
                try {
                    String responseBodyAsString = ((HttpClientErrorException) e).getResponseBodyAsString();
                    if (TextUtils.isEmpty(responseBodyAsString)) {
                        responseBodyAsString = "An unknown error has occurred. please try again later";
                    }
                    // The error body is read as JSON with a string "err" field; if the body is
                    // empty or that field is missing, the parse or lookup throws and the inner
                    // catch shows the general message.
                    JsonElement jsonObject = new JsonParser().parse(responseBodyAsString);
                    String err = jsonObject.getAsJsonObject().get("err").getAsString();
                    onCallbackFailure(err);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    onCallbackFailure("An unknown error has occurred. please try again later");
                }
            } else {
                e.printStackTrace();
                onCallbackFailure("An unknown error has occurred. please try again later");
            }
        }

    }

    /**
     * @param error message.
     */
    @UiThread
    protected void onCallbackFailure(String error) {

        // A detached fragment has no activity or screen to update, so the result is dropped.
        if (getActivity() == null)
            return;
        mTvError.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        // An empty message or "unauthorized" in any letter case keeps the default error text.
        if (!TextUtils.isEmpty(error) && !error.equalsIgnoreCase("unauthorized")) {
            mTvError.setText(error);
        }
    }

    /**
     * set up the blog view.
     */
    @UiThread
    protected void setUpBlogDetail() {

        // The whole Blog is logged at error level before the detach check.
        Log.e(TAG, "Data : " + mCurrentBlog.toString());
        if (getActivity() == null)
            return;
        // The progress view is checked for null, unlike the other views used here.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
        mTvError.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        mTvDate.setText(mCurrentBlog.getDate());
        mTvEventTitle.setText(mCurrentBlog.getTitle());
        // Before any detail or like has set activities, both counts show as 0.
        int likeCount = mCurrentBlog.getActivities() != null ? mCurrentBlog.getActivities().getLikeCount() : 0;
        int commentCount = mCurrentBlog.getActivities() != null ? mCurrentBlog.getActivities().getCommentCount() : 0;
        mTvLike.setText(likeCount + "");
        mTvComment.setText(commentCount + "");

        // The WebView settings are applied again on every render, including after each like tap.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf8");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        // The description is loaded as base64 of its UTF-8 bytes, so '#' and '%' in the HTML are
        // not read as URL syntax; the charset in the MIME type names those bytes.
        mWebView.loadData(Base64.encodeToString(String.valueOf(mCurrentBlog.getDesc()).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
        // The icon follows the like flag, so an undone like also switches it back.
        if (mCurrentBlog.isLiked()) {
            imLike.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_comment_like));
        } else {
            imLike.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_comment_unlike));
        }
    }

    /**
     * set up the action bar title.
     */
    private void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The title is set only when the host is an AppCompatActivity with a support action bar;
        // it follows mIsQutieNews, read in onCreate.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
            if (mIsQutieNews) {
                activity.getSupportActionBar().setTitle(R.string.title_news_article);
            } else {
                activity.getSupportActionBar().setTitle(R.string.title_post);
            }
        }
    }

    /**
     * Opens the comment list for the same Blog and adds it to the back stack under "blogDetail";
     * "is_comment" is set to true only here.
     */
    @Click(R.id.tv_comment)
    protected void onComment() {
        if (mIsQutieNews) {
            QutieApplication_.getInstance().updateEventTracker("Event_NewsComment");
        } else {
            QutieApplication_.getInstance().updateEventTracker("Event_BlogComment");
        }
        CommentListFragment_ commentListFragment = new CommentListFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("blog", mCurrentBlog);
        bundle.putBoolean("is_comment", true);
        bundle.putBoolean("is_news", mIsQutieNews);
        commentListFragment.setArguments(bundle);
        ((BaseActivity) getActivity()).loadFragment(commentListFragment, true, "blogDetail");
    }

    /**
     * A tap on the error text opens the same comment list with the same event name, but without
     * the "is_comment" flag.
     */
    @Click(R.id.tv_error)
    protected void onCommentClick() {
        if (mIsQutieNews) {
            QutieApplication_.getInstance().updateEventTracker("Event_NewsComment");
        } else {
            QutieApplication_.getInstance().updateEventTracker("Event_BlogComment");
        }
        CommentListFragment_ commentListFragment = new CommentListFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("blog", mCurrentBlog);
        bundle.putBoolean("is_news", mIsQutieNews);
        commentListFragment.setArguments(bundle);
        ((BaseActivity) getActivity()).loadFragment(commentListFragment, true, "blogDetail");
    }

}
