/*
 * Shows one user's profile, either the signed-in user's or another user's, in a ViewPager with up
 * to three tab pages (about, details, compatibility). For another user's full profile it also
 * drives a bottom bar with friend request, qlick and chat actions. onCreate builds the tab
 * adapter, then initResources reads the arguments, sets up the action bar and attaches the
 * adapter; it must run after the view exists. The about page reports the loaded user back through
 * the adapter's updateBottomLayout, which stores it in mUser and sets the bar icons. Each action
 * sets a bearer token on the shared RestUtil, uses the returned response directly, then updates
 * mUser flags and icons, forwarding qlick and decline events to fastrackCallback.
 */
package com.elladex.qutie.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.OnProfileBottomUpdateListener;
import com.elladex.qutie.listeners.ReportListener;
import com.elladex.qutie.modals.About;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.ProfileCompleteness;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.ChatScreen_;
import com.elladex.qutie.ui.HomeScreen_;
import com.elladex.qutie.ui.ProfileDetailScreen_;
import com.elladex.qutie.ui.permission_utils.PermissionHelper;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.SlidingTabLayout;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * Responsible for managing Profile View and Profile Edit screens.
 *
 */
public class ProfileFragment extends Fragment implements
        ProfileAboutFragment.FastrackCallback, ReportListener,
        ProfileBasicsEditFragment.OnEditListener {

    /**
     * Back stack name used when the edit fragment is pushed in handleEditMenuClick.
     */
    public static final String BACKSTACK_NAME = "Profile";

    /**
     * Argument keys read in initResources; KEY_USER is also used to hand the user to the about
     * page in getItem.
     */
    public static final String KEY_IS_MY_PROFILE = "is_my_profile";

    public static final String KEY_USER = "user";

    public static final String KEY_DETAILS = "details";

    public static final String KEY_ABOUT = "about";

    public static final String KEY_LOCATION_UPDATE = "location_update";

    public static final String KEY_IS_FULL_PROFILE = "is_full_profile";

    public static final int RESULT_CODE = 1003;

    public static final String HTML_FONT_TAG_START = "<font color='blue'><b>";

    public static final String HTML_FONT_TAG_END = "</b></font>";

    public static final int EDIT_RESULT_CODE = 1001;

    /**
     * Static, so it is shared by every instance; set to the profile's user id only when Report is
     * chosen while hosted in HomeScreen_.
     */
    public static String USER_ID_BLOCK = "";

    /**
     * Set together with USER_ID_BLOCK to "token=" followed by the current access token.
     */
    public static String TOKEN_STRING = "";

    /**
     * Created lazily by the adapter's getItem and kept, so the edit flow can read its About data
     * and write edits back through onEditDone.
     */
    private ProfileAboutFragment mAboutFragment;

    /**
     * Also reused across getItem calls once it has been created.
     */
    private ProfileDetailsFragment mDetailsFragment;

    /**
     * Source of the signed-in user's id and of the access token added to every backend call.
     */
    PreferenceHelper_ mPref;

    SlidingTabLayout mTabs;

    View mBottomLayout;

    ImageView mIvFriendReq;

    ImageView mQlick;

    ImageView mChat;

    ViewPager mPager;

    /**
     * Shared client for every backend call; each call sets its own Authorization header first,
     * because the header is held on this object.
     */
    RestUtil mRestUtil;

    /**
     * Built in onCreate and attached to the pager in initResources, so onCreate must run first.
     */
    ProfileTabsAdapter mAdapter;

    /**
     * Read from the arguments, and also set to true in setupActionBar when the shown user's id
     * matches the signed-in id; it controls the menu items, the tracking names and what the pages
     * are told.
     */
    private boolean mIsMyProfile;

    private boolean locationUpdate;

    /**
     * Chooses three pages with tabs (true) or the about page alone (false), and whether Report
     * appears for other users.
     */
    boolean mIsFullProfile;

    /**
     * Set in onCreateOptionsMenu; onPrepareOptionsMenu needs both items to be set already.
     */
    private MenuItem mActionEdit;

    private MenuItem mActionReport;

    /**
     * Created only when edit is chosen without all three storage and camera permissions.
     */
    private PermissionHelper locationHelper;

    /**
     * The shown user: taken from the arguments, replaced by updateBottomLayout, and changed
     * locally by the qlick and friend actions.
     */
    UserCard mUser;

    /**
     * Outside listener given qlick and decline events, both from this fragment's own actions and
     * forwarded from the about page; may be null, and every use checks for that.
     */
    private ProfileAboutFragment.FastrackCallback fastrackCallback;

    private String userId;

    /**
     * Title worked out in setupActionBar and sent as the chat name; it is set only on the branch
     * that has a user.
     */
    private String userName;

    /**
     * Initializes the resources like tabs, view pager, adapter, and bottom nav bar
     */
    public void initResources() {
        // getView() must be non-null here, so this runs only after the fragment's view has been
        // created.
        mTabs = (SlidingTabLayout) getView().findViewById(R.id.sliding_tabs);
        mPager = (ViewPager) getView().findViewById(R.id.pager);
        mBottomLayout = getView().findViewById(R.id.bottom_layout);
        mIvFriendReq = (ImageView) getView().findViewById(R.id.friend_req);
        mQlick = (ImageView) getView().findViewById(R.id.qlick);
        mChat = (ImageView) getView().findViewById(R.id.start_chat);
        // Global flag set to "true" here; handleEditMenuClick sets it back to "false".
        Constants.MYPROFILE_RETURN_FLAG = "true";

        // Arguments are read before setupActionBar because the title and the up icon depend on
        // mIsMyProfile and mUser.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsMyProfile = bundle.getBoolean(KEY_IS_MY_PROFILE, false);
            locationUpdate = bundle.getBoolean(KEY_LOCATION_UPDATE, false);
            mIsFullProfile = bundle.getBoolean(KEY_IS_FULL_PROFILE, false);
            if (bundle.containsKey(KEY_USER)) {
                mUser = (UserCard) bundle.getSerializable(KEY_USER);
            }
        }
        setupActionBar();
        mPager.setAdapter(mAdapter);
        // A limit of 2 keeps all three pages alive once created, so switching tabs does not drop
        // the details or compatibility page.
        mPager.setOffscreenPageLimit(2);

        // The bottom bar is hidden in both branches; updateBottomLayout shows it later, once the
        // about page has loaded the user.
        if (mIsFullProfile) {
            mTabs.setDistributeEvenly(true);
            mTabs.setCustomTabView(R.layout.tab_layout, R.id.tab_text);
            mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    // Every tab uses the same accent colour for its indicator.
                    return getResources().getColor(R.color.color_accent);
                }
            });
            mTabs.setViewPager(mPager);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mTabs.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }
        // The screen name sent to the tracker depends only on whether this is the user's own
        // profile.
        if (mIsMyProfile) {
            QutieApplication_.getInstance().updateEventTracker("Screen_MyProfile");
        } else {
            QutieApplication_.getInstance().updateEventTracker("Screen_OtherProfile");
        }
    }


    /**
     * Initializes Action Bar (Title, Back Button)
     */
    private void setupActionBar() {
        // Any exception in the block is caught silently, and in that case setHasOptionsMenu below
        // is not reached.
        try {
            AppCompatActivity activity = ((AppCompatActivity) getActivity());

            if (activity != null && activity.getSupportActionBar() != null) {
                ActionBar actionBar = activity.getSupportActionBar();
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The back arrow is the default; only the first branch below replaces it with the
                // hamburger.
                actionBar.setHomeAsUpIndicator(R.drawable.back);

                if (mIsMyProfile) {
                    actionBar.setTitle(R.string.title_my_profile);
                    actionBar.setHomeAsUpIndicator(R.drawable.hamburger);
                } else {
                    if (mUser != null) {
                        String title = "";
                        // A case-insensitive match with the signed-in id counts as the user's own
                        // profile: the title becomes My Profile and mIsMyProfile turns true, so
                        // the menu will show Edit, while the up icon stays the back arrow.
                        if (mPref.userId().get().equalsIgnoreCase(mUser.getId())) {
                            mIsMyProfile = true;
                            title = getString(R.string.title_my_profile);
                        } else if (mUser.getMoreDetails() != null
                                && !TextUtils.isEmpty(mUser.getMoreDetails().profileName)) {
                            // A non-empty profile name from the extra details wins; otherwise the
                            // username is used.
                            title = mUser.getMoreDetails().getProfileName();
                        } else {
                            title = mUser.getUsername();
                        }
                        userName = title;
                        actionBar.setTitle(title);
                    } else {
                        // With no user passed in, a fixed title is shown.
                        actionBar.setTitle("Profile");
                    }
                }
            }
            setHasOptionsMenu(true);

        } catch (Exception e) {
        }
    }

    /**
     * Starts chat with the user of the opened profile.
     */
    protected void startChat() {
        // Does nothing when no user is loaded.
        if (mUser != null) {
            QutieApplication_.getInstance().updateEventTracker("Event", "OtherProfileChat");
            // Global flag set before the chat screen opens.
            Constants.CHAT_SCREEN_FLAG = Constants.TRUE;
            Intent intent = new Intent(getActivity(), ChatScreen_.class);
            intent.putExtra("chat_name", userName);
            intent.putExtra("chat_user_id", mUser.getId());
            intent.putExtra("image_url", mUser.getDefaultImageUrl());
            intent.putExtra("conversation_id",mUser.getConversation_id());
            // The extras carry the chat title, the other user's id, their image and any
            // conversation id; request code 1001 is used.
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * On click of Qlick TOGGLE btn (check if already liked, then unliked, Otherwise qlicked through api call)
     */
    protected void onQlick() {
        // Toggles on the local flag, so mUser must be non-null, and its flag must match the server
        // state for the right call to be made.
        if (!mUser.isQlicked()) {
            qlickUser();
        } else {
            unqlickUser();
        }
    }

    /**
     * On click of Friend Request btn (check if already sent request, then show the status, otherwise send request through api call)
     */
    protected void onFriendReq() {
        // Three states: neither friend nor requested sends a request; already a friend asks to
        // unfriend; otherwise a request is pending and only a toast is shown.
        if (!mUser.isFriend()
                && !mUser.isFriendReqSent()) {
            QutieApplication_.getInstance().updateEventTracker("Event", "OtherProfileFriend");
            // The flag and icon change before the request is sent; sendFriendReq undoes both
            // through revertUserIcon if it fails.
            mUser.setInvited(true);
            mIvFriendReq.setImageResource(R.drawable.prof_friend);
            sendFriendReq();
        } else if (mUser.isFriend()) {
            // Both of the other branches read the profile name from the extra details, so those
            // details must be loaded.
            unfriendDialog(getActivity(), "Do you want to un-friend " + mUser.getMoreDetails().getProfileName() + "?");
        } else {
            QutieApplication_.getInstance().showToast("You have already sent a friend request to " + mUser.getMoreDetails().getProfileName());
        }
    }


    /**
     * Shows the Alert Dialog for unfriend
     *
     * @param context - Context of the activity
     * @param message - Message to be displayed in the Alert Dialog Box
     */
    void unfriendDialog(final Context context, String message) {
        AlertDialog.Builder alertDialogBuilder;
        // From API 21 the material alert theme is used; older versions use the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }

        alertDialogBuilder.setTitle(context.getResources().getString(R.string.alert_upper));
        alertDialogBuilder.setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // unfriendApi returns only after its response has been handled, so the
                        // dialog is dismissed after the icon or the toast is updated.
                        unfriendApi();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)

                .show();
    }

    /**
     * Make a call to backend to un-friend the user
     */
    protected void unfriendApi() {

        try {
            // Null, unsuccessful and thrown results all end in the same sync-failure toast; only a
            // success changes state.
            String bearerToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", bearerToken);
            BaseResponse response = mRestUtil.removeFriend(mUser.getId());
            if (response != null && response.isSuccess()) {
                revertFriendIcon();
            } else {
                QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
            }
        } catch (Exception e) {
            QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
        }
    }


    /**
     * Reverts back the Friend icon in the bottom nav bar
     */
    protected void revertFriendIcon() {

        // Both the invited and the friend flags are cleared, so the icon goes back to the invite
        // image.
        mUser.setInvited(false);
        mUser.setFriend(false);
        mIvFriendReq.setImageResource(R.drawable.prof_invite_friend);
    }

    /**
     * Marks the user as qlicked when the request succeeded
     *
     * @param response - JSON Response
     */
    protected void updateQlick(BaseResponse response) {
        // qlickUser passes null when its call throws, so a null response is treated as a failure
        // and shows the fail toast.
        try {
            if (response != null && response.isSuccess()) {
                QutieApplication_.getInstance().showToast(R.string.quick_d);
                // Local state and the icon change only after the server confirms, and then the
                // outside callback is told.
                mUser.setQlicked(true);
                mQlick.setImageResource(R.drawable.qlicked);
                if (fastrackCallback != null) {
                    fastrackCallback.onQlick(mUser);
                }
            } else {
                QutieApplication_.getInstance().showToast(R.string.quick_fail);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Un-Qlicks the user
     *
     * @param response - JSON Response
     */
    protected void updateUnqlick(BaseResponse response) {
        try {
            if (response != null && response.isSuccess()) {
                QutieApplication_.getInstance().showToast(R.string.un_quick_d);
                mUser.setQlicked(false);
                mQlick.setImageResource(R.drawable.qlick);
                // Global flag set to "true" only after a successful unqlick.
                Constants.PROFILE_BACK_QLICK_FLAG = "true";
                if (fastrackCallback != null) {
                    fastrackCallback.onDecline(mUser);
                }
            } else {
                QutieApplication_.getInstance().showToast(R.string.un_quick_fail);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Sends Backend request to remove the qlick on the user
     */
    protected void unqlickUser() {
        try {
            String bearerToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", bearerToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject obj = new JsonObject();
            // Request body is a single object holding the user's id, e.g. {"_id":"<id>"}.
            obj.addProperty("_id", mUser.getId());
            updateUnqlick(mRestUtil.unqlick(obj));

        } catch (Exception e) {
            // Exceptions go through updateUnqlick(null), so the user still sees the fail toast.
            updateUnqlick(null);
        }
    }

    /**
     * Sends Backend request to like the search profile
     */
    protected void qlickUser() {
        try {
            String bearerToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", bearerToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonArray array = new JsonArray();
            JsonObject obj = new JsonObject();
            obj.addProperty("_id", mUser.getId());
            // onQlick calls this only when isQlicked() is false, so the value sent is true, e.g.
            // {"users":[{"_id":"<id>","qlick":true}]}.
            obj.addProperty("qlick", !mUser.isQlicked());
            array.add(obj);

            JsonObject object = new JsonObject();
            object.add("users", array);
            updateQlick(mRestUtil.updateCards(object));
        } catch (Exception e) {
            // Exceptions go through updateQlick(null), so they show the fail toast.
            updateQlick(null);
        }
    }

    /**
     * Sends request to send a friend request in the backend
     */
    protected void sendFriendReq() {

        try {
            String bearerToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", bearerToken);
            BaseResponse response = mRestUtil.sendFriendRequest(mUser.getId());

            // On success nothing more is done and the optimistic icon set in onFriendReq stays.
            if (response == null || !response.isSuccess()) {
                // For a failed response the server's error text decides: unless it is the
                // already-sent message (compared case-insensitively), the icon is reverted and a
                // sync toast is shown.
                if (!response.getError().equalsIgnoreCase("you have already sent a friend request to this user")) {
                    revertUserIcon();
                    QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
                } else {
                    if (response == null && response.isSuccess()) {
                        Log.e("Profile_Fragment","you have already sent a friend request to this user");
                    } else {
                        // For the already-sent message the icon stays as sent and the server's own
                        // error text is shown as a toast.
                        QutieApplication_.getInstance().showToast(response.getError());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception reverts the optimistic icon and shows the sync toast.
            revertUserIcon();
            QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
        }
    }

    /**
     * Stores the outside listener for qlick and decline events; passing null turns forwarding off.
     */
    public void setFastrackCallback(ProfileAboutFragment.FastrackCallback callback) {
        fastrackCallback = callback;
    }

    /**
     * Reverts back the icons when request unable to sync with backend
     */
    protected void revertUserIcon() {
        // Undoes only what onFriendReq set before the request; the friend flag is left unchanged.
        mUser.setInvited(false);
        mIvFriendReq.setImageResource(R.drawable.prof_invite_friend);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are not restored from a saved state (a rotation or a process restore): the
        // pager then gets them from getItem, which gives them their user, flags and callbacks and
        // keeps mAboutFragment.
        super.onCreate(null);
        try {
            // The child fragment manager keeps the pages nested in this fragment; the adapter is
            // made here so that initResources can attach it.
            mAdapter = new ProfileTabsAdapter(getChildFragmentManager());

            // When mIsMyProfile is already true at this point, the full three-page profile is
            // forced.
            if (mIsMyProfile) {
                mIsFullProfile = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or by other fragments, so only the
        // my_profile menu shows.
        menu.clear();
        inflater.inflate(R.menu.my_profile, menu);
        // Both items are kept so onPrepareOptionsMenu can toggle them without searching the menu
        // again.
        mActionEdit = menu.findItem(R.id.action_edit);
        mActionReport = menu.findItem(R.id.action_report);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Own profile shows only Edit; another user's profile shows only Report, and only when it
        // is a full profile.
        if (mIsMyProfile) {
            mActionEdit.setVisible(true);
            mActionReport.setVisible(false);
        } else {
            mActionEdit.setVisible(false);
            mActionReport.setVisible(mIsFullProfile);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();

            // The up or hamburger button fetches profile completeness; the super call at the end
            // still lets the host handle the navigation.
            if (id == android.R.id.home) {
                getProfileCompletenessInfo();
            } else if (id == R.id.action_edit) {
                handleEditMenuClick();
            } else if (id == R.id.action_report) {
                if (getActivity() != null) {
                    if (getActivity() instanceof HomeScreen_) {
                        // These static values are filled only on the HomeScreen_ path, before its
                        // report popup is shown.
                        USER_ID_BLOCK = mUser.getId();
                        TOKEN_STRING = "token=" + mPref.accessToken().get();
                        ((HomeScreen_) getActivity()).setReportListener(this);
                        ((HomeScreen_) getActivity()).showPopupDialog(true);
                    } else if (getActivity() instanceof ProfileDetailScreen_) {
                        ((ProfileDetailScreen_) getActivity()).setReportListener(
                                this);
                        ((ProfileDetailScreen_) getActivity()).showPopupDialog(true);
                    }
                }
            }

        } catch (Exception e) {
        }
        // The super result is returned even for handled items, and any exception in the block is
        // caught silently.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets Profile Completeness Information
     */
    protected void getProfileCompletenessInfo() {
        // Stays empty when the server returns no data.
        String info = "";
        try {
            String bearerToken = "Bearer " + mPref.accessToken().get();
            mRestUtil.setHeader("Authorization", bearerToken);
            mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
            JsonObject jsonObj = new JsonObject();
            // Request body holds a platform field and a version field.
            jsonObj.addProperty("platform", "Android");
            jsonObj.addProperty("version", "210");
            ProfileCompleteness profileCompleteness = mRestUtil.getProfileCompletenessInfo(jsonObj);
            if (profileCompleteness != null) {
                // The value is turned into a string and parsed back to a Float for the
                // preferences, e.g. 80 becomes "80" and is stored as 80.0f.
                info = String.valueOf(profileCompleteness.getProfileCompleteness());
                mPref.edit().profileCompleteness().put(Float.valueOf(info)).apply();
            }
            // The value and the flag are published through Constants; without a response the empty
            // string is published with the flag set to true.
            if (info != null) {
                Constants.profileCompletenessInfo = info;
                Constants.profileCompletenessFlag = true;
            }
        } catch (Exception e) {
            // Any failure, including a value that cannot be parsed, clears the flag.
            Constants.profileCompletenessFlag = false;
        }
    }

    /**
     * Handles menu click
     */
    private void handleEditMenuClick() {
        try {
            Constants.MYPROFILE_RETURN_FLAG = "false";
            About about = null;
            // About data exists only once the about page has been created and has loaded;
            // otherwise a not-loaded toast is shown.
            if (mAboutFragment != null) {
                about = mAboutFragment.getAboutUser();
            }
            if (about != null) {
                // Storage read, storage write and camera must all be granted; otherwise the helper
                // asks for them and the edit screen is not opened on this tap.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    ProfileBasicsEditFragment_ fragment = new ProfileBasicsEditFragment_();
                    fragment.setAbout(about);
                    // Passing this fragment as the listener lets onEditDone write the edited data
                    // back into the about page.
                    fragment.setEditListener(this);

                    QutieApplication_.getInstance().updateEventTracker("Event", "MyProfileBasicInformation");

                    BaseActivity activity = ((BaseActivity) getActivity());
                    if (activity != null) {
                        // Pushed with the Profile back stack name, so Back returns to this screen.
                        activity.loadFragment(fragment, true, BACKSTACK_NAME);
                    }
                } else {
                    locationHelper = new PermissionHelper(getActivity(), null);
                    locationHelper.checkPermission();
                }

            } else {
                QutieApplication_.getInstance().showToast(R.string.data_not_loaded);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards a decline from the about page to the outside listener, if one is set.
     */
    @Override
    public void onDecline(UserCard user) {

        if (fastrackCallback != null) {
            fastrackCallback.onDecline(user);
        }
    }

    /**
     * Forwards a qlick from the about page to the outside listener, if one is set.
     */
    @Override
    public void onQlick(UserCard user) {

        if (fastrackCallback != null) {
            fastrackCallback.onQlick(user);
        }
    }

    @Override
    public void onEditDone(About about) {
        // Edits are applied only when both the result and the about page exist.
        if (about != null && mAboutFragment != null) {
            mAboutFragment.setAboutUser(about, true);
        }
    }

    @Override
    public void onReportToUs() {
        // Opens the report screen for the shown user, passing the user's id in the arguments,
        // under the settings back stack name.
        BaseActivity activity = ((BaseActivity) getActivity());
        if (activity != null && mUser != null) {
            ReportFragment_ fragment = new ReportFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", mUser.getId());
            fragment.setArguments(bundle);
            activity.loadFragment(fragment, true, "settings");
        }
    }

    /**
     * Creates the tab pages and also receives the about page's user updates, being registered with
     * it through setCallback.
     */
    private class ProfileTabsAdapter extends FragmentPagerAdapter implements OnProfileBottomUpdateListener {

        String[] mTabTitles;

        public ProfileTabsAdapter(FragmentManager fm) {
            super(fm);
            // Titles are indexed by page position, so the array needs at least as many entries as
            // getCount returns.
            mTabTitles = getResources().getStringArray(R.array.profile_tabs);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // The about page is created once and reused, so mAboutFragment always points
                    // at the page the pager shows.
                    if (mAboutFragment == null) {
                        mAboutFragment = new ProfileAboutFragment_();
                        mAboutFragment.setFastrackCallback(ProfileFragment.this);
                        mAboutFragment.setCallback(this);
                    }
                    fragment = mAboutFragment;
                    if (mIsMyProfile) {
                        QutieApplication_.getInstance().updateEventTracker("Screen_MyProfile");
                    } else {
                        QutieApplication_.getInstance().updateEventTracker("Screen_OtherProfile");
                    }

                    // The user and the flags are set again on every call, so the page gets the
                    // current values.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_USER, mUser);
                    fragment.setArguments(bundle);
                    ((ProfileAboutFragment) fragment).setIsFullProfile(mIsFullProfile);
                    ((ProfileAboutFragment) fragment).setIsMyProfile(mIsMyProfile);
                    ((ProfileAboutFragment) fragment).setLocationUpdate(locationUpdate);


                    break;

                case 1:
                    if (mDetailsFragment == null) {
                        mDetailsFragment = new ProfileDetailsFragment_();
                    }
                    fragment = mDetailsFragment;
                    // The details page is given a profile id only for other users; for the user's
                    // own profile it only gets mIsMyProfile.
                    if (!mIsMyProfile && mUser != null) {
                        ((ProfileDetailsFragment) fragment).setProfileId(mUser.getId());
                    }
                    if (mIsMyProfile) {
                        QutieApplication_.getInstance().updateEventTracker("Event", "MyProfileDetails");
                    } else {
                        QutieApplication_.getInstance().updateEventTracker("Event", "OtherProfileDetails");
                    }

                    ((ProfileDetailsFragment) fragment).setIsMyProfile(mIsMyProfile);


                    break;
                case 2:
                    // The compatibility page is not cached, so each getItem call for position 2
                    // creates a new instance.
                    fragment = new ProfileCompatibilityFragment_();
                    if (!mIsMyProfile && mUser != null) {
                        ((ProfileCompatibilityFragment) fragment).setProfileId(mUser.getId());
                    }
                    if (mIsMyProfile) {
                        QutieApplication_.getInstance().updateEventTracker("Event", "MyProfileCompatibility");
                    } else {
                        QutieApplication_.getInstance().updateEventTracker("Event", "OtherProfileCompatibility");
                    }
                    ((ProfileCompatibilityFragment) fragment).setIsMyProfile(mIsMyProfile);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A full profile gives three pages with tabs; any other profile gives only the about
            // page at position 0.
            return mIsFullProfile ? 3 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }


        @Override
        public void updateBottomLayout(UserCard user) {
            // The loaded user replaces mUser, so the bar actions that follow work on the fresh
            // data.
            ProfileFragment.this.mUser = user;

            // The bar appears only for another user's full profile whose extra details are loaded;
            // in every other case it is hidden and the invite icon is reset.
            if (mIsFullProfile && !mIsMyProfile && (ProfileFragment.this.mUser != null && ProfileFragment.this.mUser.getMoreDetails() != null)) {
                // Invite icon when neither friends nor a request is pending, the friend icon
                // otherwise.
                if (!ProfileFragment.this.mUser.isFriend() && !ProfileFragment.this.mUser.isFriendReqSent()) {
                    mIvFriendReq.setImageResource(R.drawable.prof_invite_friend);
                } else {
                    mIvFriendReq.setImageResource(R.drawable.prof_friend);
                }

                mBottomLayout.setVisibility(View.VISIBLE);
                // The qlick icon mirrors the loaded qlick flag.
                if (ProfileFragment.this.mUser.isQlicked()) {
                    mQlick.setImageResource(R.drawable.qlicked);
                } else {
                    mQlick.setImageResource(R.drawable.qlick);
                }
            } else {
                mIvFriendReq.setImageResource(R.drawable.prof_invite_friend);
                mBottomLayout.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered again on every resume.
        checkForCrashes();

    }

    private void checkForCrashes() {
        // Registers with the HockeyApp crash manager using the app id from Constants; the listener
        // supplies the stored user email as the contact for reports.
        CrashManager.register(getActivity().getApplication()
                .getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });
    }


}
