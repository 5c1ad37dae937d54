/*
 * Shows an invite-friends screen as two ViewPager pages: one lists device contacts with their
 * phone numbers, the other lists contacts with e-mail addresses, and an error or share panel
 * appears when a page has nothing to show. Selecting a tab, resuming on the first page, or a
 * "request" notification while the second page is shown calls fetchListFromAPI. That call queries
 * the contacts provider into the shared phones cursor and starts LoadContact, which groups the
 * rows by display name off the main thread. LoadContact then reorders the contacts and passes them
 * to showDataView, which puts a ContactsAdapter with sticky headers on the page whose tag equals
 * the selected position. mCurrentView, selectedPosition and selectUsers are shared by the
 * activity, the pager adapter and the task, and mPager must be assigned before initResources runs.
 */
package com.elladex.qutie.ui.invitefriends;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.HandleNotificationListener;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.QutieNotificationFactory;
import com.elladex.qutie.views.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class InviteFrienddDetailActivity extends BaseActivity implements HandleNotificationListener, TabLayout.BaseOnTabSelectedListener,
        ContactsAdapter.ClickOnContact {



    /**
     * Request code for the contact picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int CONTACT_PICKER_REQUEST = 101;
    private static final String TAG = "Friends_List";
    TabLayout mTabs;
    ViewPager mPager;
    FriendsPagerAdapter mAdapter;
    ContactsAdapter mContactsAdapter;
    RestUtil mRestUtil;
    String contactName = "";
    /**
     * Reassigned for every contact that LoadContact builds or merges, so it holds only the number
     * list of the last contact touched.
     */
    ArrayList<String> phoneNumbers;
    /**
     * The contact list that adapters are built over; onPostExecute replaces it with a reordered
     * list, and instantiateItem uses it to fill a page at once when it is not empty.
     */
    ArrayList<Contacts> selectUsers;
    /**
     * The page view being worked on; other methods compare its tag with a position before using
     * it, because instantiateItem overwrites it with whichever page was built last.
     */
    View mCurrentView;
    LayoutInflater inflater;
    /**
     * Position of the last tab selected; initResources uses it to pick the page to fill.
     */
    private int mPrevItem = 0;
    /**
     * Kept so showDataView can remove the previous sticky-header decoration before adding a new
     * one.
     */
    StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Cursor from the latest showContact query; a LoadContact created right afterwards copies it
     * into its own field and closes it.
     */
    Cursor phones;
    private String mUserId = "";
    private RecyclerView recyclerView;
    /**
     * Page position of the latest contacts query; onPostExecute and instantiateItem use it to
     * decide which page shows the result.
     */
    private int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new FriendsPagerAdapter();

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectUsers = new ArrayList<>();
        // prefHelper comes from BaseActivity; the id read here becomes the last part of the shared
        // referral link.
        mUserId = prefHelper.userId().get();
        QutieApplication_.getInstance().updateEventTracker("Screen_InviteFriends");
    }

    public void initResources() {

        mTabs = (TabLayout) findViewById(R.id.slidingTabLayout);
        mPager.setAdapter(mAdapter);

        mTabs.addTab(mTabs.newTab().setText(getString(R.string.invite_contacts)));

        mTabs.addTab(mTabs.newTab().setText(getString(R.string.invite_mail)));

        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));

        mTabs.addOnTabSelectedListener(this);

        // With no tab chosen yet getSelectedTabPosition normally returns 0, so the pager starts on
        // the contacts page.
        mPager.setCurrentItem(mTabs.getSelectedTabPosition());
        mTabs.setVisibility(View.VISIBLE);

        // A limit of 1 means the page next to the shown one is also built, which is why
        // mCurrentView can point to a neighbouring page.
        mPager.setOffscreenPageLimit(1);
        mTabs.setupWithViewPager(mPager);

        setupTabIcons(0);

        // Looks up the page whose tag equals the last selected position; the result is null if
        // that page has not been built yet.
        mCurrentView = mPager.findViewWithTag(mPrevItem);

        if (mCurrentView != null) {
            mCurrentView.setTag(mPrevItem);
        }

        // A fetch starts only when an adapter already exists and is empty; while mContactsAdapter
        // is still null the else branch draws the data view instead, and that view creates the
        // adapter.
        if (mContactsAdapter != null && mContactsAdapter.getItemCount() <= 0) {
            prepareForFetching();
            fetchListFromAPI(mPrevItem);
        } else {
            showDataView(mPrevItem, false);
        }
    }

    private void prepareForFetching() {
        // Nothing is shown until the pager has built a page.
        if (mCurrentView == null)
            return;
        mCurrentView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        mCurrentView.findViewById(R.id.tvError).setVisibility(View.GONE);
        mCurrentView.findViewById(R.id.container).setVisibility(View.GONE);
    }


    protected void fetchListFromAPI(int position) {
        try {

            // The cast of the tag fails if a view has no Integer tag; the catch below swallows
            // that and any other exception, so no contacts query runs in that case.
            if (mCurrentView != null && (int) mCurrentView.getTag() == position)
                dismissProgressDialog();


            showContact(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows the error panel for the given page.
     */
    protected void onCallbackFailure(int position) {
        showErrorView(position);
    }


    protected void onCallbackSuccess(ArrayList<Contacts> userList, int position) {

        // A result that arrives for a page other than the one in mCurrentView is dropped. For
        // example, a result for position 1 while the contacts page (tag 0) is shown changes
        // nothing.
        if (mCurrentView != null && (int) mCurrentView.getTag() == position) {
            dismissProgressDialog();
            // A null or empty list shows the error panel instead of an empty list.
            if (userList != null && userList.size() != 0) {

                mContactsAdapter.setContactList(userList);
                showDataView(position, false);

            } else {
                showErrorView(position);
            }
        }
    }

    /**
     * Builds a new ContactsAdapter over selectUsers on every call, on the page of that position,
     * and adds another divider decoration to the same RecyclerView each time, so repeated calls
     * stack dividers. The sticky headers replace the previous ones, only when isContactPage is true.
     */
    protected void showDataView(int position, Boolean isContactPage) {
        // Looks the page up again when the cached view belongs to another position.
        if (mCurrentView == null || (int) mCurrentView.getTag() != position) {
            mCurrentView = mPager.findViewWithTag(position);
        }

        if (mCurrentView == null) {
            return;
        }
        mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);

        TextView tvError = (TextView) mCurrentView.findViewById(R.id.tvError);

        recyclerView = (RecyclerView) mCurrentView.findViewById(R.id.rvContacts);

        RelativeLayout container = (RelativeLayout) mCurrentView.findViewById(R.id.container);


        // The adapter wraps the activity's current selectUsers list; callers then pass that same
        // list to setContactList.
        mContactsAdapter = new ContactsAdapter(this, inflater, selectUsers, this);

        container.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(mContactsAdapter);

        if (isContactPage) {
            if (headersDecor != null) recyclerView.removeItemDecoration(headersDecor);
            headersDecor = new StickyRecyclerHeadersDecoration(mContactsAdapter);
            recyclerView.addItemDecoration(headersDecor);
        }

    }

    protected void showErrorView(int position) {
        // Unlike showDataView, this keeps whatever page mCurrentView already holds and falls back
        // to page 0 only when it is null.
        if (mCurrentView == null) {
            mCurrentView = mPager.findViewWithTag(0);
        }

        if (mCurrentView == null) {
            return;
        }
        mCurrentView.findViewById(R.id.progressBar).setVisibility(View.GONE);

        TextView tvError = (TextView) mCurrentView.findViewById(R.id.tvError);

        recyclerView = (RecyclerView) mCurrentView.findViewById(R.id.recyclerview);


        tvError.setVisibility(View.VISIBLE);
        RelativeLayout container = (RelativeLayout) mCurrentView.findViewById(R.id.container);
        container.setVisibility(View.GONE);
        RelativeLayout rlInviteMain = (RelativeLayout) mCurrentView.findViewById(R.id.rlInviteMain);

        Button send_button = (Button) mCurrentView.findViewById(R.id.send_button);

        mCurrentView.findViewById(R.id.ivCloseDialog).setVisibility(View.GONE);
        // Position 0 and 1 show an empty-list message with the invite panel hidden. Position 2
        // shows the invite panel with a prompt, and any other position leaves the text and panel
        // as they were.
        if(position==0) {
            rlInviteMain.setVisibility(View.GONE);
            tvError.setText(getResources().getString(R.string.friend_list_empty));
        }else if(position==1) {
            rlInviteMain.setVisibility(View.GONE);
            tvError.setText(getResources().getString(R.string.friend_list_empty_new));
        }else if(position==2) {
            rlInviteMain.setVisibility(View.VISIBLE);
            tvError.setText(getResources().getString(R.string.label_settings_invite_friend));
        }

        // The shared text is the base URL followed by "/ref/" and mUserId, the logged-in member's
        // id.
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a chooser so the user picks the app that sends the referral link.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_TEXT,EndPoint.getBaseURL()+"/ref/"+mUserId);

                startActivity(Intent.createChooser(share, "Share via"));

            }
        });

    }


    @Override
    public boolean shouldHandleNotification(JsonObject jsonObject) {
        if (jsonObject != null && jsonObject.has("type")) {
            // The type check ignores case, so "Request" and "REQUEST" also match.
            return jsonObject.get("type").getAsString().equalsIgnoreCase("request");
        }

        return false;
    }

    @Override
    public void handleNotification(JsonObject jsonObject, String str) {
        // Repeats the same type test as shouldHandleNotification before acting.
        if (jsonObject != null && jsonObject.has("type") && jsonObject.get("type").getAsString().equalsIgnoreCase("request")) {

            QutieApplication_.getInstance().showToast(str);
            // Only the e-mail page is reloaded; on the contacts page the notification shows only a
            // toast.
            if (mPager.getCurrentItem() == 1) {
                fetchListFromAPI(1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
        // Reloads the phone contacts each time the activity comes back to the front while the
        // first page is shown.
        if (mPager.getCurrentItem() == 0)
            fetchListFromAPI(0);
        QutieApplication_.getInstance().updateEventTracker("Screen_Friends");
        // Registered here and removed in onPause, so notifications reach this screen only while it
        // is in the foreground.
        QutieNotificationFactory.getInstance().registerCallBack(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        QutieNotificationFactory.getInstance().unregisterCallBack();
    }


    private void checkForCrashes() {
        // Registers the HockeyApp crash manager on each resume; getContact supplies the contact
        // string that goes with crash reports.
        CrashManager.register(getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
            @Override
            public String getContact() {
                return Constants.USER_EMAIL;
            }
        });

    }

    private void setupTabIcons(int selectedPos) {
        // Every tab first gets the grey, unselected view; the selected tab is then given the view
        // tinted with the primary colour.
        for (int i = 0; i < mTabs.getTabCount(); i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(mAdapter.getTabView(i));

        }
        TabLayout.Tab selectedTab = mTabs.getTabAt(selectedPos);
        selectedTab.setCustomView(null);
        selectedTab.setCustomView(mAdapter.getSelectedTabView(selectedPos));
    }

    @Override
    public void onClickInvite(int position, Contacts contact, Boolean status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CONTACT_PICKER_REQUEST) {

            if (resultCode == RESULT_OK) {
                // handle contact results
                List<ContactResult> results = MultiContactPicker.obtainResult(data);

                Log.d("MyTag", results.get(0).getDisplayName());

            } else if (resultCode == RESULT_CANCELED) {
                System.out.println("User closed the picker without selecting items.");
            }
        }
    }

    private class FriendsPagerAdapter extends PagerAdapter {
        /**
         * Icons are looked up by tab position, so positions outside 0 and 1 have no icon.
         */
        private int[] imageResId = {R.drawable.ic_contact, R.drawable.ic_email};
        String[] mTabTitles;


        public FriendsPagerAdapter() {
            // The page count follows the length of this string array.
            mTabTitles = getResources().getStringArray(R.array.invite_friends_tabs);
        }

        @Override
        public int getCount() {
            //Numbers of pages in View Pager
            return mTabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the page is attached by container.addView below.
            View view = inflater.inflate(R.layout.layout_contacts_list, null);
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvContacts);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // The tag equal to the position is how findViewWithTag finds this page later.
            view.setTag(position);
            container.addView(view);
            mCurrentView = view;
            mCurrentView.setTag(position);
            // A page made after the contacts were read shows them at once.
            if (position == selectedPosition && !selectUsers.isEmpty()) {
                showDataView(position, true);
                mContactsAdapter.setContactList(selectUsers);
            }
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

        public View getTabView(int position) {
            // Given you have a custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.tvTabText);
            tv.setText(mTabTitles[position]);
            tv.setTextColor(getResources().getColor(R.color.bt_light_gray));
            ImageView img = (ImageView) v.findViewById(R.id.ivTabImage);
            img.setImageResource(imageResId[position]);
            return v;
        }

        public View getSelectedTabView(int position) {
            // Given you have a custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.tvTabText);
            tv.setText(mTabTitles[position]);
            tv.setTextColor(getResources().getColor(R.color.color_primary));
            ImageView img = (ImageView) v.findViewById(R.id.ivTabImage);
            img.setImageResource(imageResId[position]);
            // SRC_ATOP tints the icon's visible pixels with the primary colour and leaves its
            // shape unchanged.
            img.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
            return v;
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.e("TAG", "onPageSelected");
        // Finds the newly selected page by its position tag; it stays null when the pager has not
        // built that page yet.
        mCurrentView = mPager.findViewWithTag(tab.getPosition());

        if (mCurrentView != null) {
            mCurrentView.setTag(tab.getPosition());
        }
        // Saved so initResources fills this page the next time it runs.
        mPrevItem = tab.getPosition();
        // Shows the progress bar and hides the list and error panel until LoadContact finishes.
        prepareForFetching();
        fetchListFromAPI(tab.getPosition());
        // Redraws the tab views so the new tab is highlighted.
        setupTabIcons(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The phone (on the mail tab, e-mail) cursor is stored in a field so the background task can
     * read it. The task closes the cursor when it finishes. The email list is built on the calling
     * thread and its result is dropped.
     */
    private void showContact(int position) {

        // Set before the query so LoadContact's onPostExecute fills the page that was asked for.
        selectedPosition = position;

        // the mail tab (1) lists the addresses, whose rows have the same name and data1 columns
        phones = getApplicationContext().getContentResolver().query(position == 1 ? Email.CONTENT_URI : ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        // The task must be created right after the query, because its field copies the phones
        // cursor when it is constructed.
        new LoadContact().execute();
        getNameEmailDetails();
    }


    public ArrayList<String> getNameEmailDetails() {
        ArrayList<String> emails = new ArrayList<String>();
        Set<String> seenEmails = new HashSet<String>();
        ContentResolver cr = getContentResolver();
        String[] PROJECTION = new String[]{Email._ID,
                Email.DISPLAY_NAME,
                Email.PHOTO_ID,
                Email.DATA,
                Email.CONTACT_ID,};

        // The selection drops rows whose address is empty. The sort lists names that contain no
        // "@" first, then sorts by name, then by address ignoring case.
        Cursor cur = cr.query(Email.CONTENT_URI, PROJECTION, "data1 NOT LIKE ''", null, "CASE WHEN display_name NOT LIKE '%@%' THEN 1 ELSE 2 END, display_name, data1 COLLATE NOCASE");
        boolean hasRecord = cur.moveToFirst();

        while (hasRecord) {
            String name = cur.getString(1);
            String email = cur.getString(3);
            // keep only the first occurrence of each address, ignoring case
            if (seenEmails.add(email.toLowerCase())) {
                emails.add(email);
            }
            hasRecord = cur.moveToNext();
        }

        cur.close();
        return emails;

    }

    class LoadContact extends AsyncTask<Void, Void, Void> implements ContactsAdapter.ClickOnContact {

        // Each run reads the cursor it was started with into a list of its own.
        Cursor phones = InviteFrienddDetailActivity.this.phones;
        /**
         * A list of the task's own, filled in the background; onPostExecute puts it into the
         * activity's field.
         */
        ArrayList<Contacts> selectUsers = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (phones != null) {

                String contact_id, name, phoneNumber;
                // Rows are grouped by display name, not by contact id, so two different contacts
                // with the same name become one entry.
                int count = phones.getCount();

                Log.e("count", "" + count);
                int indexOfDisplayName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int indexOfDisplayNumber = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                Set uniqueContacts = new HashSet();

                if (phones.moveToFirst()) {

                    do {
                        String phoneName = phones.getString(indexOfDisplayName);

                        // HashSet.add returns false for a name already seen. For example, the rows
                        // "Ann 111", "Ann 222" and "Bob 333" give Ann with [111, 222] and Bob with
                        // [333].
                        if (uniqueContacts.add(phoneName)) {
                            contact_id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            name = phones.getString(indexOfDisplayName);
                            phoneNumber = phones.getString(indexOfDisplayNumber);
                            Contacts contacts = new Contacts();

                            phoneNumbers = new ArrayList<>();

                            phoneNumbers.add(phoneNumber);
                            contacts.setName(name);
                            contacts.setPhone(phoneNumbers);

                            selectUsers.add(contacts);
                        } else {
                            // name already seen: append this number to the existing contact's numbers
                            for (int i = 0; i < selectUsers.size(); i++) {

                                if (selectUsers.get(i).name.equals(phoneName)) {
                                    // Copies the existing numbers into a new list and stores a new
                                    // Contacts object, instead of changing the stored object.
                                    phoneNumbers = new ArrayList<>();
                                    for (int j = 0; j < selectUsers.get(i).phone.size(); j++) {
                                        phoneNumbers.add(selectUsers.get(i).phone.get(j));
                                    }
                                    phoneNumber = phones.getString(indexOfDisplayNumber);


                                    phoneNumbers.add(phoneNumber);
                                    Contacts contacts = new Contacts();
                                    contacts.setName(phoneName);
                                    contacts.setPhone(phoneNumbers);

                                    selectUsers.set(i, contacts);
                                }
                            }

                        }

                    } while (phones.moveToNext());
                }
                // Closed here after the last row is read; it is not closed if a read throws first.
                phones.close();

            } else {
                // With a null cursor the task finishes with an empty list.
                Log.e("Cursor close 1", "----------------");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so it can hide the dialog and change views.
            dismissProgressDialog();


            ArrayList<Contacts> contactSetWithAlphabets = new ArrayList<>();
            ArrayList<Contacts> contactSetWithoutAlphabets = new ArrayList<>();

            int currentSize = selectUsers.size();

            // move contacts whose name is blank or purely numeric to the end of the list
            for (int i = 0; i < currentSize; i++) {
                Contacts contact = selectUsers.get(i);
                // The pattern matches whole names such as "123" or "1.5", but not "12a", and trim
                // catches names made only of spaces. For example, ["Zed", "123", "Amy"] becomes
                // ["Zed", "Amy", "123"], and each group keeps its order.
                if (contact.getName().matches("\\d+(?:\\.\\d+)?") || contact.getName().trim().length() == 0) {
                    contactSetWithoutAlphabets.add(contact);
                    Gson gson = new Gson();
                    String json = gson.toJson(contact);
                    Log.d("Removed Contact", json);
                } else
                    contactSetWithAlphabets.add(contact);
            }

            // Contacts with letters in their names come first, and the blank or numeric names
            // follow.
            contactSetWithAlphabets.addAll(contactSetWithoutAlphabets);

            InviteFrienddDetailActivity.this.selectUsers = contactSetWithAlphabets;

            // showDataView builds the adapter over the reordered list, which then fills it.
            showDataView(selectedPosition, true);
            if (mContactsAdapter != null) mContactsAdapter.setContactList(selectUsers);
        }

        @Override
        public void onClickInvite(int position, Contacts contact, Boolean status) {

            // Records the name of the contact whose invite was clicked in the activity's
            // contactName field.
            contactName = contact.name;
        }

    }


}
