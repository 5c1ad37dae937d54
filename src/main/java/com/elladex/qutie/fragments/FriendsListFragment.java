/*
 * Shows the user's friends in a paged list: a friends tab, a friend-requests tab and an invite
 * tab, or a single page without tabs in picker mode. The tab and pager views, the preference
 * helper and the REST client are never assigned here, so they must be set before initResources
 * runs. fetchListFromAPI and doApiForInviteOrDecline call the REST client and report through
 * onCallbackSuccess or onCallbackFailure. Those callbacks switch the current page between its
 * progress, data and error states. Every page shares one FriendsAdapter, and mCurrentView, tagged
 * with its page index, decides which page a result may update. Push notifications of type
 * "request" are handled only between onResume and onPause.
 */
package com.elladex.qutie.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.adapters.FriendsAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.HandleNotificationListener;
import com.elladex.qutie.modals.Friend;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.FriendsResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.ChatScreen_;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.utils.QutieNotificationFactory;
import com.elladex.qutie.views.DividerItemDecoration;
import com.elladex.qutie.views.SlidingTabLayout;

import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.springframework.web.client.HttpClientErrorException;

public class FriendsListFragment extends Fragment implements FriendsAdapter.ActionListener, HandleNotificationListener {

    private static final String TAG = "Friends_List";
    /**
     * Listener handed to the shared adapter; when null, this fragment handles the adapter's
     * actions itself. It is read only in onCreate, so setListener has to be called before the
     * fragment is created to have any effect.
     */
    FriendsAdapter.ActionListener actionListener = null;
    SlidingTabLayout mTabs;

    ViewPager mPager;
    FriendsPagerAdapter mAdapter;
    /**
     * One adapter serves all pages: it is attached to whichever page is shown, and each successful
     * load clears and refills it.
     */
    FriendsAdapter mFriendsAdapter;

    RestUtil mRestUtil;
    PreferenceHelper_ mPref;
    /**
     * Index of the page last selected; page roots carry their index as a tag, so this value is the
     * key passed to findViewWithTag.
     */
    private int mPrevItem = 0;
    /**
     * Root view of the page being loaded or shown; its Integer tag equals its page index and is
     * compared with the pos of every load result.
     */
    View mCurrentView;
    /**
     * Stays empty unless the arguments contain "user_id"; it is appended to the share link.
     */
    private String mUserId = "";
    /**
     * Picker mode means one page and no tabs; it must be set before the view is created, because
     * initResources and the pager adapter both read it.
     */
    boolean isPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager adapter loads its tab titles from resources in a field initializer, so it can
        // only be built once the fragment is attached, as it is here.
        mAdapter = new FriendsPagerAdapter();
        mFriendsAdapter = new FriendsAdapter(getActivity());
        QutieApplication_.getInstance().updateEventTracker("Screen_Friends");
        // The listener is chosen once, here; a later setListener call does not reach the adapter.
        mFriendsAdapter.setActionListener(actionListener == null ? this : actionListener);

    }

    public void setIsPicker(boolean isPicker) {
        this.isPicker = isPicker;

    }

    public void setListener(FriendsAdapter.ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Reads the arguments, wires the pager and tabs, then either shows rows the adapter already
     * holds or starts the first load. mPager and mTabs must be non-null when this runs.
     */
    public void initResources() {
        if (getArguments() != null && getArguments().containsKey("user_id")) {
            // A "user_id" argument also sets the shared static MYPROFILE_RETURN_FLAG to "false".
            Constants.MYPROFILE_RETURN_FLAG = "false";
            mUserId = getArguments().getString("user_id");
        }
        setupActionBar();
        mPager.setAdapter(mAdapter);
        // In picker mode the tabs are hidden and no page-change listener is set, so only the
        // initial load at the end of this method fills the single page.
        if (isPicker) {
            mTabs.setVisibility(View.GONE);
        } else {
            mTabs.setVisibility(View.VISIBLE);
            mTabs.setDistributeEvenly(true);
            mTabs.setCustomTabView(R.layout.tab_layout, R.id.tab_text);
            // Make the tab indicator color in accent color
            mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(R.color.color_accent);
                }
            });


            // Reload the list of the selected tab
            mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    Log.e("TAG", "onPageSelected");
                    // instantiateItem tags each page with its Integer position, so this finds the
                    // selected page if it has been built; if it has not, mCurrentView becomes null
                    // and prepareForFetching does nothing.
                    mCurrentView = mPager.findViewWithTag(i);
                    if (mCurrentView != null) {
                        mCurrentView.setTag(i);
                    }
                    mPrevItem = i;
                    prepareForFetching();
                    fetchListFromAPI(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Sets the number of pages that should be retained to either side of the current page in the view hierarchy in an idle state.
            mPager.setOffscreenPageLimit(isPicker ? 1 : 2);
            mTabs.setViewPager(mPager);
        }

        // mPrevItem is 0 on first creation and the last selected tab when the view is rebuilt on
        // the same fragment instance.
        mCurrentView = mPager.findViewWithTag(mPrevItem);
        if (mCurrentView != null) {
            mCurrentView.setTag(mPrevItem);
        }


        // The adapter is created in onCreate and so outlives the view; when the view is rebuilt
        // with rows already loaded, they are shown again without a new request.
        if (mFriendsAdapter == null || mFriendsAdapter.getItemCount() > 0) {
            showDataView(mPrevItem);
        } else {

            Bundle args = getArguments();
            // When "isFriendReq" is true, this branch only moves the pager to the requests tab
            // (index 1) and starts no fetch itself.
            if (args != null && args.containsKey("isFriendReq") && args.getBoolean("isFriendReq")) {
                mPager.setCurrentItem(1);

            } else {

                prepareForFetching();
                fetchListFromAPI(mPrevItem);
            }
        }
    }

    /**
     * Puts the current page into its loading state: spinner on, error text and list container off.
     * With no page view there is nothing to change.
     */
    private void prepareForFetching() {
        if (mCurrentView == null) {
            return;
        }
        mCurrentView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        mCurrentView.findViewById(R.id.tvError).setVisibility(View.GONE);
        mCurrentView.findViewById(R.id.container).setVisibility(View.GONE);

    }

    private void setupActionBar() {

        // The cast assumes the host is a BaseActivity; the title changes only when both the
        // activity and its support action bar exist.
        BaseActivity activity = ((BaseActivity) getActivity());
        if (null != activity && null != activity.getSupportActionBar()) {
            activity.getSupportActionBar().show();
            activity.getSupportActionBar().setTitle(R.string.title_friends);
        }

    }

    @Override
    public void onMessage(UserCard model) {
        if (model != null) {
            QutieApplication_.getInstance().updateEventTracker("Event", "OtherProfileChat");
            // Sets the shared static CHAT_SCREEN_FLAG, then opens the chat with the card's name,
            // id and default image URL as extras; a null card is ignored.
            Constants.CHAT_SCREEN_FLAG = Constants.TRUE;
            Intent intent = new Intent(getActivity(), ChatScreen_.class);
            intent.putExtra("chat_name", model.getName());
            intent.putExtra("chat_user_id", model.getId());
            intent.putExtra("image_url", model.getDefaultImageUrl());

            startActivity(intent);
        }
    }

    /**
     * Opens the card's profile through the host activity; the cast requires a HomeScreen host and
     * throws ClassCastException for any other.
     */
    @Override
    public void onItemClick(UserCard model) {

        ((HomeScreen)(getActivity())).loadProfileFragment(model, true, "friends");

    }

    /**
     * Shows a progress dialog and then sends the accept request. The dialog is closed by
     * onCallbackSuccess when the requests page is current, or by onInviteDeclineFailure.
     */
    @Override
    public void onInviteAccept(int pos) {

        QutieApplication_.getInstance().updateEventTracker("Event", "FriendsAccept");
        ((BaseActivity) getActivity()).showProgressDialog("Please wait");
        doApiForInviteOrDecline(pos, true);

    }

    /**
     * Takes the friend at pos from the shared adapter and sends accept or decline for that user's
     * id with the stored bearer token. On success it refreshes the requests tab from the list in
     * the response. A null or unsuccessful response, or an exception inside the try, ends in
     * onInviteDeclineFailure.
     */
    public void doApiForInviteOrDecline(int pos, boolean isAccepted) {
        Friend friend = mFriendsAdapter.getItem(pos);
        try {

            String authHeader = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", authHeader);

            FriendsResponse response;
            if (isAccepted) {

                response = mRestUtil.acceptFriendRequest(friend.getUser().getId());


            } else {
                response = mRestUtil.declineFriendRequest(friend.getUser().getId());

            }

            if (response != null && response.isSuccess()) {


                // The list for index 1 is passed on with pos 1, so it is applied only if the
                // requests page is the current view.
                onCallbackSuccess(response.getUserList(1), 1);

            } else {
                onInviteDeclineFailure();


            }

        } catch (Exception e) {
            e.printStackTrace();
            onInviteDeclineFailure();


        }


    }

    /**
     * Shows a retry toast and closes the progress dialog if the fragment is still attached.
     */
    protected void onInviteDeclineFailure() {
        QutieApplication_.getInstance().showToast("Unable to sync. Please try again later");
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }

    }

    @Override
    public void onInviteDecline(int pos) {
        QutieApplication_.getInstance().updateEventTracker("Event", "FriendsDecline");
        ((BaseActivity) getActivity()).showProgressDialog("Please wait");
        doApiForInviteOrDecline(pos, false);

    }

    /**
     * Index 0 loads friends and index 1 loads friend requests. Any other index, such as 2 for the
     * invite tab, leaves response null and goes straight to onCallbackFailure, which shows the
     * invite panel. Success needs a response, a non-null list for pos and an empty error field.
     */
    protected void fetchListFromAPI(int pos) {
        try {

            String authHeader = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", authHeader);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");


            FriendsResponse response = null;
            if (pos == 0) {
                response = mRestUtil.getFriends();
            } else if (pos == 1) {
                response = mRestUtil.getFriendRequests();
            }

            if (response != null && response.getUserList(pos) != null && TextUtils.isEmpty(response.getError())) {
                onCallbackSuccess(response.getUserList(pos), pos);
            } else {


                onCallbackFailure(pos);
            }

        } catch (Exception e) {
            // For HTTP client errors the body is parsed as JSON to read its "err" field, after an
            // empty body is replaced by plain text. Parse problems land in the inner catch, and
            // every branch ends in onCallbackFailure(pos).
            if (e instanceof HttpClientErrorException) {
                try {

                    HttpClientErrorException exception = (HttpClientErrorException) e;
                    String errorMsg = exception.getResponseBodyAsString();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "An unknown error has occurred. please try again later";

                    }
                    JsonElement parsedError = new JsonParser().parse(errorMsg).getAsJsonObject().get("err");
                    errorMsg = parsedError.getAsString();
                    onCallbackFailure(pos);


                } catch (Exception f) {
                    f.printStackTrace();
                    onCallbackFailure(pos);

                }

            } else {
                e.printStackTrace();
                onCallbackFailure(pos);

            }

        }
    }

    /**
     * Changes the view only while the fragment is attached to an activity.
     */
    protected void onCallbackFailure(int pos) {
        if (getActivity() != null) {
            showErrorView(pos);
        }

    }

    /**
     * Applies a list only to the page it was fetched for. For example, a friends result (pos 0)
     * that arrives after the user switched to requests (tag 1) is dropped. A null or empty list
     * shows the empty message instead.
     */
    protected void onCallbackSuccess(List<Friend> friends, int pos) {
        if (getActivity() != null) {
            // The page in view may have been built after initResources looked for it.
            if (mCurrentView == null && mPager != null) {
                mCurrentView = mPager.findViewWithTag(mPrevItem);
            }
            if (mCurrentView == null) {
                return;
            }
            if (((int) (mCurrentView.getTag())) != pos) {//check for different page
                return;
            }
            ((BaseActivity) getActivity()).dismissProgressDialog();
            if (friends == null || friends.size() == 0) {
                showErrorView(pos);
                return;
            }

            // The adapter is cleared first because the same instance serves every tab.
            mFriendsAdapter.clear();
            mFriendsAdapter.setUserList(friends);
            showDataView(pos);

        }

    }

    /**
     * Hides the spinner, attaches the shared adapter to this page's list and connects the search
     * box to the adapter's filter. If no current view is set it tries the page tagged pos, and it
     * stops if that page is not built.
     */
    protected void showDataView(int pos) {
        if (mCurrentView == null) {
            mCurrentView = mPager.findViewWithTag(pos);
        }

        if (mCurrentView == null) {
            return;
        }
        mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        TextView errorText = (TextView) mCurrentView.findViewById(R.id.tvError);
        RecyclerView recyclerView = (RecyclerView) mCurrentView.findViewById(R.id.recyclerview);
        RelativeLayout container = (RelativeLayout) mCurrentView.findViewById(R.id.container);

        SearchView searchView = (SearchView) mCurrentView.findViewById(R.id.searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Each change refilters the shared adapter; returning true marks the change as
                // handled.
                if (mFriendsAdapter != null) {
                    mFriendsAdapter.getFilter().filter(s);
                    return true;
                }
                return false;
            }
        });


        container.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(mFriendsAdapter);


    }

    /**
     * Empties the shared adapter and replaces the list with the page's message: pages 0 and 1 show
     * empty-list texts, and page 2 shows the invite panel and its share button.
     */
    protected void showErrorView(int pos) {
        if (mCurrentView == null) {
            mCurrentView = mPager.findViewWithTag(0); //position should be zero here
        }

        if (mCurrentView == null) {
            return;
        }
        mFriendsAdapter.clear();
        mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        TextView errorText = (TextView) mCurrentView.findViewById(R.id.tvError);
        RecyclerView mFriendsRecyclerView = (RecyclerView) mCurrentView.findViewById(R.id.recyclerview);

        errorText.setVisibility(View.VISIBLE);

        mCurrentView.findViewById(R.id.container).setVisibility(View.GONE);
        RelativeLayout rlInviteMain = (RelativeLayout) mCurrentView.findViewById(R.id.rlInviteMain);
        Button sendButton = (Button) mCurrentView.findViewById(R.id.send_button);

        ImageView closeDialog = (ImageView) mCurrentView.findViewById(R.id.ivCloseDialog);
        closeDialog.setVisibility(View.GONE);
        if (pos == 0) {
            rlInviteMain.setVisibility(View.GONE);
            errorText.setText("Your friends list is empty.");
        } else if (pos == 1) {
            rlInviteMain.setVisibility(View.GONE);
            errorText.setText("You do not have any new friend requests");
        } else if (pos == 2) {
            rlInviteMain.setVisibility(View.VISIBLE);
            errorText.setText("invite friend");
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared link is the base URL plus "/ref/" plus mUserId, the member's id that
                // the home screen passes as "user_id".
                String url = EndPoint.getBaseURL() + "/ref/" + mUserId;
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

    }

    /**
     * Builds one list page per position and tags each root with its Integer position, so the
     * fragment can find pages by tag. It has three pages normally and one in picker mode.
     */
    private class FriendsPagerAdapter extends PagerAdapter {

        /**
         * getPageTitle indexes this array by position, so it needs at least getCount entries.
         */
        String mTabTitles[] = getResources().getStringArray(R.array.friends_tabs);

        public FriendsPagerAdapter() {
            super();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent; the addView call below attaches it to the pager.
            View layout = inflater.inflate(R.layout.layout_qlick_list, null);
            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            layout.setTag(position);
            container.addView(layout);
            // In picker mode the single page becomes the current view as soon as it is built,
            // because no page-selected event will set it.
            if (isPicker) {
                mCurrentView = layout;
                mCurrentView.setTag(position);
            }


            return layout;
        }

        @Override
        public int getCount() {
            if (isPicker) {
                return 1;
            } else {
                return 3;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Each resume on the friends tab reloads friends, while other tabs keep what they show. The
     * notification callback registered here is removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
        if (mPager.getCurrentItem() == 0) {

            fetchListFromAPI(0);
        }
        QutieApplication_.getInstance().updateEventTracker("Screen_Friends");
        QutieNotificationFactory.getInstance().registerCallBack(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        QutieNotificationFactory.getInstance().unregisterCallBack();

    }

    /**
     * Claims only notifications whose "type" is "request", ignoring case, and none while detached.
     */
    @Override
    public boolean shouldHandleNotification(JsonObject dataObject) {
        if (getActivity() == null) {
            return false;
        }
        if (dataObject != null && dataObject.has("type")) {
            String type = dataObject.get("type").getAsString();

            return type.equalsIgnoreCase("request");
        }

        return false;
    }

    /**
     * Shows the message as a toast and reloads requests only when the requests tab is the current
     * page.
     */
    @Override
    public void handleNotification(JsonObject dataObject, String msg) {


        if (getActivity() == null) {
            return;
        }
        if (dataObject != null && dataObject.has("type")) {
            String type = dataObject.get("type").getAsString();

            if (type.equalsIgnoreCase("request")) {
                QutieApplication_.getInstance().showToast(msg);
                if (mPager.getCurrentItem() == 1) {

                    fetchListFromAPI(1);
                }
            }
        }
    }

    /**
     * Registers crash reporting with the app id and the user's email as contact. getActivity must
     * be non-null, which holds when this is called from onResume.
     */
    private void checkForCrashes() {
        CrashManager.register(getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });


    }
}
