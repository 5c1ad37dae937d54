/*
 * Shows a three-tab ViewPager of event lists and handles the actions users take on their items.
 * Tab 0 loads events through getEventsPerpage, tab 1 the attending list and tab 2 the user's own
 * events. Selecting a tab shows a spinner on that page and calls fetchListFromAPI in the
 * background. That method routes the result to one callback per tab, and each callback updates
 * mCurrentView only if its tag still equals the tab that asked. Item callbacks open detail or
 * create screens, send attend, cancel or delete requests and then reload a tab, or share the event
 * through the Facebook ShareDialog. Event notifications refresh tab 0 while the fragment is
 * resumed.
 */
package com.elladex.qutie.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.AttendingEventsListAdapter;
import com.elladex.qutie.adapters.EventsListAdapter;
import com.elladex.qutie.adapters.MyEventsListAdapter;
import com.elladex.qutie.adapters.UpcomingEventsListAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.HandleNotificationListener;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.EventResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.QutieNotificationFactory;
import com.elladex.qutie.views.SlidingTabLayout;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;

@EFragment
public class EventsFragment extends Fragment implements EventsListAdapter.onEventItemClickListener,UpcomingEventsListAdapter.onUpcomingEventItemClickListener,
        AttendingEventsListAdapter.onAttendingEventItemClickListener,MyEventsListAdapter.onMyEventItemClickListener,HandleNotificationListener {
    private static final String TAG = "Events_List";

    /**
     * Generated SharedPreferences wrapper; every request builds its Bearer header from
     * accessToken().
     */
    @Pref
    PreferenceHelper_ mPref;

    /**
     * Shared REST client; each request path sets Authorization just before its call, so a header
     * left by an earlier request is overwritten.
     */
    @Bean
    RestUtil mRestUtil;

    /**
     * Bound by AndroidAnnotations to the view whose id matches the field name.
     */
    @ViewById
    SlidingTabLayout mTabs;

    @ViewById
    ViewPager mPager;

    /**
     * Created once in onCreate. initResources uses its item count to choose between redisplaying
     * tab 0 and refetching it, and onCallbackFailure clears it.
     */
    EventsListAdapter mEventsAdapter;
    /**
     * Replaced by a new adapter each time tab 2 results arrive.
     */
    MyEventsListAdapter myEventsListAdapterObj;

    /**
     * Event waiting to be shared, kept so the Facebook login callback can retry sharing it after
     * login succeeds.
     */
    Event mCurrentEvent;

    /**
     * Tab 0 adapter, created in onCreate, so its items outlive a recreation of the view and
     * onCallbackSuccess(null, ...) can show them again without a request.
     */
    UpcomingEventsListAdapter upcomingEventsListAdapterObj;

    AttendingEventsListAdapter mAttendEventListAdapter;

    EventsPagerAdapter mAdapter;

    /**
     * Page view of the selected tab; its tag holds the tab position, and the success callbacks
     * compare that tag with the position they were fetched for.
     */
    View mCurrentView;

    MenuItem mActionAdd;

    /**
     * True when the last selected tab is not 0; initResources then always refetches instead of
     * reusing tab 0's adapter.
     */
    boolean mToBeRefreshed = false;

    /**
     * Index reported by the tab 0 attend click; after the next tab 0 load the list scrolls once to
     * this index minus one, so a click on item 5 scrolls to 4.
     */
    int scrollingPosition = 0;

    /**
     * Runs each time the fragment's views are bound, including when the view is rebuilt, so it
     * rewires the pager and then either redisplays or reloads the tab recorded in mPrevItem.
     */
    @AfterViews
    public void initResources() {
        try {
            // Login results go back to this fragment, and the button asks for publish permission
            // so that sharing can proceed.
            loginButton.setFragment(EventsFragment.this);
            List<String> permissions = Arrays.asList("publish_actions");
            loginButton.setPublishPermissions(permissions);

            // Results arrive through callbackManager, which receives them from onActivityResult.
            loginButton.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The token becomes the SDK's current token and is also stored with
                            // the user id in preferences. Then the share that needed login is
                            // retried with mCurrentEvent.
                            fbAccessToken = loginResult.getAccessToken();
                            AccessToken.setCurrentAccessToken(fbAccessToken);
                            pref.edit().facebookAccessToken().put(fbAccessToken.getToken()).apply();
                            pref.edit().facebookUserId().put(fbAccessToken.getUserId()).apply();
                            sharePhotoToFacebook(mCurrentEvent);
                        }

                        @Override
                        public void onCancel() {
                            Log.e("login", "onCancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {

                            exception.printStackTrace();
                            Log.e("LoginActivity", "Exception because : " + exception);
                        }
                    });

            setupActionBar();
            mPager.setAdapter(mAdapter);
            mTabs.setDistributeEvenly(true);
            mTabs.setBackgroundColor(getResources().getColor(R.color.bt_white));
            mTabs.setCustomTabView(R.layout.event_tab_layout, R.id.tab_text);
            mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(R.color.color_primary);
                }
            });

            // Each selection reloads the chosen tab. Selecting tab 2, for example, sets
            // mToBeRefreshed to true and mPrevItem to 2, shows the spinner, and fetches through
            // getMyEventList into onCallbackSuccessForMyEvents.
            mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Log.e("TAG", "onPageSelected");
                    // findViewWithTag compares with equals, so the boxed position matches the
                    // Integer tag set in instantiateItem.
                    mCurrentView = mPager.findViewWithTag(position);
                    if(mCurrentView!=null)
                    mCurrentView.setTag(position);
                    if (position != 0)
                        mToBeRefreshed = true;
                    else
                        mToBeRefreshed = false;
                    mPrevItem = position;
                    prepareForFetching();
                    fetchListFromAPI(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // With three pages, a limit of 2 keeps all of them instantiated, so findViewWithTag
            // can find any tab's page.
            mPager.setOffscreenPageLimit(2);

            // Attaching the pager lets the tab strip build one tab per page from getPageTitle.
            mTabs.setViewPager(mPager);

            // Recovers the page of the last selected tab. If that page has not been instantiated
            // yet the lookup gives null, prepareForFetching does nothing, and the success
            // callbacks return early.
            mCurrentView = mPager.findViewWithTag(mPrevItem);
            if(mCurrentView!=null)
            mCurrentView.setTag(mPrevItem);

            // When tab 0 was last shown and mEventsAdapter is null or non-empty, the cached tab 0
            // list is redisplayed with no request. In every other case the spinner is shown and
            // the tab is fetched, so a return with tab 1 last selected calls fetchListFromAPI(1).
            if (mToBeRefreshed != true) {

                if (mEventsAdapter == null || mEventsAdapter.getItemCount() > 0) {
                    onCallbackSuccess(null, mPrevItem);
                } else {
                    prepareForFetching();
                    fetchListFromAPI(mPrevItem);
                }
            } else {
                prepareForFetching();
                fetchListFromAPI(mPrevItem);
            }
        }catch (Exception ex){}
    }

    /**
     * Claims a notification only while attached to an activity and only when its "type" field
     * equals "event", ignoring case.
     */
    @Override
    public boolean shouldHandleNotification(JsonObject data) {
        if(getActivity()==null)
            return false;

        return (data!=null && data.has("type") && data.get("type").getAsString().equalsIgnoreCase("event"));
    }

    /**
     * Shows the message as a toast and reloads tab 0 only if that tab is on screen; the other tabs
     * are not reloaded. No spinner is shown for this reload.
     */
    @Override
    public void handleNotification(JsonObject data, String msg) {
        try {
            if(getActivity()==null)
                return;
            if(data!=null && data.has("type") && data.get("type").getAsString().equalsIgnoreCase("event")){
                QutieApplication_.getInstance().showToast(msg);
                if(mPager.getCurrentItem()==0) {
                    fetchListFromAPI(0);
                }

            }
        }catch (Exception ex){}
    }

    /**
     * Notifications are registered in onResume and removed in onPause, so they are handled only
     * while this fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
        QutieNotificationFactory.getInstance().registerCallBack(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        QutieNotificationFactory.getInstance().unregisterCallBack();
    }
    /**
     * Dispatches by tab: 0, 1 and 2 each call their own endpoint and success callback, and any
     * other position sends nothing. A response counts as success only when its event list is
     * non-null and its error is empty. A null response, or a set error or null list, goes to
     * onCallbackFailure.
     */
    @Background
    protected void fetchListFromAPI(int pos) {
        try {
            EventResponse response;
            String token = "Bearer " + mPref.accessToken().get();
            if (pos == 0) {
                mRestUtil.setHeader("Authorization", token);
                // The paged request sends no Content-Type, while the two list requests below send
                // JSON.
                mRestUtil.setHeader("Content-Type", null);
                response = mRestUtil.getEventsPerpage("500");
                // Global flag, set to "true" only when tab 2 is fetched and to "false" for tabs 0
                // and 1.
                Constants.MY_EVENTS_FLAG = "false";
                if (response == null) {
                    // An empty message makes onCallbackFailure show the no_events text without a
                    // toast.
                    onCallbackFailure("");
                } else {
                    if (response.getEvents() != null && TextUtils.isEmpty(response.getError()))
                        onCallbackSuccess(response.getEvents(), pos);
                    else
                        onCallbackFailure(response.getError());
                }
            } else if (pos == 1) {
                mRestUtil.setHeader("Authorization", token);
                mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
                response = mRestUtil.getAttendingEventList();
                Constants.MY_EVENTS_FLAG = "false";
                if (response == null) {
                    onCallbackFailure("");
                } else {
                    if (response.getEvents() != null && TextUtils.isEmpty(response.getError()))
                        onCallbackSuccessForAttendingEvent(response.getEvents(), pos);
                    else
                        onCallbackFailure(response.getError());
                }
            } else if (pos == 2) {
                mRestUtil.setHeader("Authorization", token);
                mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
                response = mRestUtil.getMyEventList();
                Constants.MY_EVENTS_FLAG = "true";
                if (response == null) {
                    onCallbackFailure("");
                } else {
                    if (response.getEvents() != null && TextUtils.isEmpty(response.getError()))
                        onCallbackSuccessForMyEvents(response.getEvents(), pos);
                    else
                        onCallbackFailure(response.getError());
                }
            }
        }catch (Exception ex) {
            // For an HTTP client error the body is parsed as JSON and its "err" field is shown. An
            // empty body becomes the generic sentence, which is not a JSON object, so it lands in
            // the inner catch and shows that same generic text. A missing "err" field also ends
            // there.
            if (ex instanceof  HttpClientErrorException) {
                try {
                    // Error has occurred
                    String errorMsg = ((HttpClientErrorException) ex).getResponseBodyAsString();
                    if(TextUtils.isEmpty(errorMsg)) errorMsg = "An unknown error has occurred. please try again later";
                    JsonObject jsonObject = new JsonParser().parse(errorMsg).getAsJsonObject();

                    errorMsg = jsonObject.get("err").getAsString();
                    onCallbackFailure(errorMsg);
                }catch (Exception e1){
                    e1.printStackTrace();
                    onCallbackFailure("An unknown error has occurred. please try again later");
                }
            }
            else{
                // Any other failure, such as a network error or an exception thrown by a callback,
                // reports the generic message.
                ex.printStackTrace();
                onCallbackFailure("An unknown error has occurred. please try again later");
            }

        }
    }

    /**
     * Puts the current page into its loading state; the success and failure callbacks later hide
     * the spinner again. A null page is left alone.
     */
    private void prepareForFetching() {
        if (mCurrentView != null) {
            mCurrentView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            mCurrentView.findViewById(R.id.tvError).setVisibility(View.GONE);
            mCurrentView.findViewById(R.id.recyclerview).setVisibility(View.GONE);
        }
    }

    /**
     * Last selected tab, kept on the fragment instance so that initResources knows which tab to
     * reload after the view is rebuilt.
     */
    private int mPrevItem = 0;

    /**
     * Clearing the menu first leaves only this fragment's items; each menu creation also records a
     * screen-view event.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.event, menu);
        mActionAdd = menu.findItem(R.id.action_add);
        QutieApplication_.getInstance().updateEventTracker("Screen_Events");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mActionAdd.setVisible(true);
    }

    /**
     * The add action opens the create-event screen with no arguments. The method returns true for
     * every item, so each selection counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_add && getActivity() != null) {

            CreateEventFragment_ fragment = new CreateEventFragment_();
            ((BaseActivity) getActivity()).loadFragment(fragment, true, "create");
        }
        return true;
    }

    /**
     * Runs on the UI thread and writes into whatever page is current. Non-empty text is both
     * toasted and shown in the page's error view. An empty or null text is replaced by the
     * no_events string and shown without a toast.
     */
    @UiThread
    protected void onCallbackFailure(String text) {
        if (!TextUtils.isEmpty(text))
            QutieApplication_.getInstance().showToast(text);
        else if (getActivity() != null) text = getActivity().getResources().getString(R.string.no_events);

        if (getActivity() != null) {
            mEventsAdapter.clear();
            if (mCurrentView != null) {
                mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                mCurrentView.findViewById(R.id.tvError).setVisibility(View.VISIBLE);
                mCurrentView.findViewById(R.id.recyclerview).setVisibility(View.GONE);
                TextView errorTv = (TextView) mCurrentView.findViewById(R.id.tvError);
                errorTv.setText(text);
            }

        }
    }

    /**
     * If a tab 0 fetch finishes after the user has moved to tab 1, mCurrentView's tag is 1, not 0,
     * so the result is dropped. A null result keeps the adapter's current items, which
     * initResources relies on. A missing tag makes the int cast throw, and the catch swallows
     * that.
     */
    protected void onCallbackSuccess(ArrayList<Event> result, int pos) {
        try {
            if (getActivity() == null)
                return;
            if (mCurrentView == null)
                return;
            if ((int) (mCurrentView.getTag()) != pos)
                return;
            if (result != null) {
                upcomingEventsListAdapterObj.clear();
                upcomingEventsListAdapterObj.setEvents(result);
            }

            mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            TextView errorTextView = (TextView) mCurrentView.findViewById(R.id.tvError);

            RecyclerView recyclerView = (RecyclerView) mCurrentView.findViewById(R.id.recyclerview);

            // The empty-list message is chosen by the pager's current tab, not by pos.
            if (upcomingEventsListAdapterObj.getItemCount() == 0) {
                errorTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (mPager.getCurrentItem() == 0) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_now));
                } else if (mPager.getCurrentItem() == 1) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_accept));
                } else if (mPager.getCurrentItem() == 2) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_create));
                }
            } else {
                errorTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                upcomingEventsListAdapterObj.setOnEventClickListener(this);
                recyclerView.setAdapter(upcomingEventsListAdapterObj);
                // Global one-shot flag set by onAttendingUpcomingEventItemClick; it is reset here
                // so that only the first load after an attend click scrolls.
                if (Constants.SCROLL_TAG.equalsIgnoreCase("true")) {
                    Constants.SCROLL_TAG = "false";
                    recyclerView.scrollToPosition(scrollingPosition - 1);
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * A new adapter is built before the guards, so each tab 2 result starts from an empty adapter.
     * This adapter also routes edit, delete, about and share actions back to this fragment.
     */
    protected void onCallbackSuccessForMyEvents(ArrayList<Event> result, int pos) {
        try {
            myEventsListAdapterObj = new MyEventsListAdapter(getActivity());

            if (getActivity() == null)
                return;
            if (mCurrentView == null)
                return;
            if ((int) (mCurrentView.getTag()) != pos)
                return;

            if (result != null) {
                myEventsListAdapterObj.clear();
                myEventsListAdapterObj.setEvents(result);
            }

            mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);

            TextView errorTextView = (TextView) mCurrentView.findViewById(R.id.tvError);

            RecyclerView recyclerView = (RecyclerView) mCurrentView.findViewById(R.id.recyclerview);

            if (myEventsListAdapterObj.getItemCount() == 0) {
                errorTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (mPager.getCurrentItem() == 0) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_now));
                } else if (mPager.getCurrentItem() == 1) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_accept));
                } else if (mPager.getCurrentItem() == 2) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_create));
                }
            } else {
                errorTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                myEventsListAdapterObj.setOnEventClickListener(this);
                recyclerView.setAdapter(myEventsListAdapterObj);

            }

        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as onCallbackSuccess, but for tab 1 and its adapter, with no scroll restore.
     */
    protected void onCallbackSuccessForAttendingEvent(ArrayList<Event> result, int pos) {
        try {
            if (getActivity() == null)
                return;
            if (mCurrentView == null)
                return;
            if ((int) (mCurrentView.getTag()) != pos)
                return;

            if (result != null) {
                mAttendEventListAdapter.clear();
                mAttendEventListAdapter.setEvents(result);
            }

            mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);

            TextView errorTextView = (TextView) mCurrentView.findViewById(R.id.tvError);

            RecyclerView recyclerView = (RecyclerView) mCurrentView.findViewById(R.id.recyclerview);

            if (mAttendEventListAdapter.getItemCount() == 0) {
                errorTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (mPager.getCurrentItem() == 0) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_now));
                } else if (mPager.getCurrentItem() == 1) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_accept));
                } else if (mPager.getCurrentItem() == 2) {
                    errorTextView.setText(getActivity().getResources().getString(R.string.no_events_create));
                }
            } else {
                errorTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mAttendEventListAdapter.setOnEventClickListener(this);
                recyclerView.setAdapter(mAttendEventListAdapter);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Adapters are built here, once per fragment instance, so they outlive view recreation. The
     * Facebook SDK and callbackManager must exist before initResources registers the login
     * callback with them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventsAdapter = new EventsListAdapter(getActivity());
        mAttendEventListAdapter = new AttendingEventsListAdapter(getActivity());
        upcomingEventsListAdapterObj = new UpcomingEventsListAdapter(getActivity());
        mAdapter = new EventsPagerAdapter();

        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
    }
    Bitmap resizedBitmap;

    /**
     * Three pages that each inflate the same list layout and are tagged with their position; data
     * adapters are attached later by the success callbacks.
     */
    private class EventsPagerAdapter extends PagerAdapter {
        /**
         * Read when the adapter is constructed, so it needs an attached fragment, as in onCreate.
         * getPageTitle indexes it by position, so the array needs at least three entries.
         */
        String[] mTabTitles = EventsFragment.this.getResources().getStringArray(R.array.events_tabs);

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // Fixed at three to match the three branches in fetchListFromAPI.
            return 3;
        }

        public EventsPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and then added to the container by hand; the position tag
            // lets onPageSelected and initResources find the page.
            View view = inflater.inflate(R.layout.layout_event_list, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }
    }

///Share Event

    private CallbackManager callbackManager;
    /**
     * Created anew for each share, bound to this fragment.
     */
    ShareDialog shareDialog;

    protected AccessToken fbAccessToken;
    PreferenceHelper_ pref;
    private LoginManager loginManager;

    /**
     * Opens the detail screen with the event as a Serializable argument; on tab 2 it also marks
     * the event as the user's own with is_my_event.
     */
    @Override
    public void onItemClick(Event event) {
        if (getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            EventDetailFragmentNew_ fragmentAbout = new EventDetailFragmentNew_();
            if (mPager.getCurrentItem() == 2) {
                Bundle b = new Bundle();
                b.putBoolean("is_my_event", true);
                b.putSerializable("event", event);
                fragmentAbout.setArguments(b);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("event", event);
                fragmentAbout.setArguments(b);
            }
            activity.loadFragment(fragmentAbout, true, "eventDetail");

        }
    }

    /**
     * Remembers the clicked position and raises the global scroll flag, so the tab 0 reload after
     * the attend or cancel call scrolls back near this item.
     */
    @Override
    public void onAttendingUpcomingEventItemClick(Event event, int scrolling_pos) {
        if (getActivity() != null) {
            scrollingPosition = scrolling_pos;
            Constants.SCROLL_TAG = "true";
            doApiCallForAttendOrCancel(event);
        }
    }

    @Override
    public void onAttendingEventItemClick(Event event) {
        if (getActivity() != null) {
            doApiCallForAttendOrCancel(event);
        }
    }

    /**
     * Opens the create screen prefilled with the event and marked as the user's own, so it serves
     * as an editor.
     */
    @Override
    public void onEditEvent(Event event) {
        if (getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            CreateEventFragment_ fragment = new CreateEventFragment_();
            Bundle b = new Bundle();
            b.putBoolean("is_my_event", true);
            b.putSerializable("event", event);
            fragment.setArguments(b);
            activity.loadFragment(fragment, true, "create");

        }
    }

    @Override
    public void onAboutEvent(Event event) {
        if (getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            EventDetailFragmentNew_ fragmentAbout = new EventDetailFragmentNew_();
            if (mPager.getCurrentItem() == 2) {
                Bundle b = new Bundle();
                b.putBoolean("is_my_event", true);
                b.putSerializable("event", event);
                fragmentAbout.setArguments(b);
            } else {
                Bundle b = new Bundle();
                b.putSerializable("event", event);
                fragmentAbout.setArguments(b);
            }
            activity.loadFragment(fragmentAbout, true, "eventDetail");

        }
    }

    @Override
    public void onComment(Event event) {

    }

    /**
     * Goes to the same share path as a share that has to wait for login.
     */
    @Override
    public void onShareEvent(Event event) {

        showFacebookChooser(event);
    }

    @Override
    public void onLike(Event event) {

    }

    @Override
    public void onAttend(Event event) {
        doApiCallForAttend(event);
    }

    /**
     * Forwarding results to callbackManager is what delivers Facebook login outcomes to the
     * callback registered in initResources.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Stores the event first, so that a login completed during sharing can retry with it.
     */
    protected void showFacebookChooser(Event event) {
        mCurrentEvent = event;
        shareDialog = new ShareDialog(EventsFragment.this);
        sharePhotoToFacebook(event);

    }

    /**
     * Builds link content from the title, or "" if it is null, the description plus a download
     * line, and the app's store page. The poster is added as the image URL only when it is
     * non-empty, so an empty poster shares without an image. Native mode is used when the dialog
     * reports it can show photo content, feed mode otherwise. Exceptions are swallowed, so no
     * dialog appears if they occur.
     */
    private void sharePhotoToFacebook(Event event) {
        try {
            String poster = event.getEventPoster();

            if (poster == null || poster.isEmpty()) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(event.getTitle() == null ? "" : event.getTitle())
                        .setContentDescription((event.getDesc() != null ? event.getDesc() : "") + "\n Download the Qutie app here")
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.elladex.qutie"))
                        .build();
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(content, ShareDialog.Mode.NATIVE);
                } else {
                    shareDialog.show(content, ShareDialog.Mode.FEED);
                }
            } else {

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(event.getTitle() == null ? "" : event.getTitle())
                        .setContentDescription((event.getDesc() != null ? event.getDesc() : "") + " \nDownload the Qutie app here")
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.elladex.qutie"))
                        .setImageUrl(Uri.parse(event.getEventPoster()))
                        .build();
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(content, ShareDialog.Mode.NATIVE);
                } else {
                    shareDialog.show(content, ShareDialog.Mode.FEED);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a progress dialog that cannot be dismissed while an image is downloaded and decoded in
     * the background; the dialog is dismissed when the download finishes.
     */
    private class Download extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;
        Bitmap resizedBitmap;
        Uri uri;
        String imagepath = "";

        public Download(String imagepath) {
            this.imagepath = imagepath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getActivity().getResources().getString(R.string.loading_three_dot));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            URL url;
            try {
                url = new URL(imagepath);
                resizedBitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so a 1000×800 image decodes as
                // 500×400, a quarter of the pixels.
                options.inSampleSize = 2;
                resizedBitmap = BitmapFactory
                        .decodeStream(url.openConnection().getInputStream(), null, options);

            } catch (Exception ex) {
            }
            // The returned text is ignored; onPostExecute only dismisses the dialog.
            return "Executed!";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
        }
    }

    /**
     * Toggles attendance: sends attendEvent when the event is not attended and cancelEvent when it
     * is. On success it reloads tab 0 from whichever list made the call; a failed response or an
     * exception shows unable_to_sync.
     */
    protected void doApiCallForAttendOrCancel(Event event) {
        try {

            String token = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", token);
            BaseResponse response = null;
            if (!event.isAttending()) {
                response = mRestUtil.attendEvent(event.getId());

            } else {
                response = mRestUtil.cancelEvent(event.getId());
            }
            if (response != null && response.isSuccess()) {
                fetchListFromAPI(0);
            } else {
                QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
            }
        } catch (Exception ex) {

            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);

        }

    }

    /**
     * Asks for confirmation first; OK shows the activity's progress dialog and starts the delete,
     * and Cancel only closes the dialog.
     */
    @Override
    public void onDeleteEvent(final Event event) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.sure))
                .setMessage(getActivity().getResources().getString(R.string.delete_event))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity) getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.please_wait));
                        deleteEvent(event);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .create()
                .show();

    }

    /**
     * Dismisses the activity's progress dialog and then sends the delete request in the
     * background. On success it reloads tab 2. An unsuccessful response shows nothing, and an
     * exception toasts unable_to_sync.
     */
    @Background
    protected void deleteEvent(Event event) {

        try {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).dismissProgressDialog();

            String token = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", token);

            BaseResponse response = mRestUtil.deleteEvent(event.getId());

            if (response != null && response.isSuccess()) {
                fetchListFromAPI(2);
            }

        } catch (Exception ex) {

            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
        }
    }

    /**
     * Reached from onAttend; it sends cancelEvent for the event and reloads tab 1 on success, and
     * shows unable_to_sync otherwise.
     */
    protected void doApiCallForAttend(Event event) {
        try {

            String token = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", token);

            BaseResponse response = mRestUtil.cancelEvent(event.getId());

            if (response != null && response.isSuccess()) {
                fetchListFromAPI(1);
            } else {
                QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
            }
        } catch (Exception ex) {

            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);

        }

    }

    /**
     * The cast requires the host to be a BaseActivity. The title, the action bar and the options
     * menu are set up only when a support action bar exists.
     */
    protected void setupActionBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.mActionBar.show();
            activity.mActionBar.setTitle(R.string.title_events);
            setHasOptionsMenu(true);
        }
    }

    /**
     * Registers crash reporting on each resume, using the app id and contact address from
     * Constants; it dereferences getActivity, so the fragment must be attached.
     */
    private void checkForCrashes() {
        CrashManager.register(EventsFragment.this.getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }


    /**
     * Facebook login button that initResources configures; its success callback retries the
     * pending share.
     */
    LoginButton loginButton;

}
