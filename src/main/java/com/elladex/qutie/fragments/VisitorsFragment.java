/*
 * Loads the members who viewed the profile once per view creation. onCreateView shows the spinner
 * and calls fetchVisitors, which makes the request on a background task and posts the response to
 * onVisitors on the main thread. onVisitors hides the spinner, gives the rows to the adapter and
 * chooses between the list and a message. Name filtering is done by the adapter's Filter on the
 * rows already loaded, without a new request.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.adapters.VisitorListAdapter;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.rest.response.VisitorsResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.HomeScreen;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * The members who viewed my profile, as the server lists them; the search field filters them by
 * name and a row opens the visitor's profile.
 */
public class VisitorsFragment extends Fragment implements VisitorListAdapter.OnItemClickListener {

    PreferenceHelper_ mPref;
    RestUtil mRestUtil;
    private VisitorListAdapter mAdapter;
    /**
     * Null outside the view's lifetime; onVisitors checks it before touching views.
     */
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = QutieApplication_.getInstance().getPrefHelper();
        mRestUtil = new RestUtil_(getActivity());
        mAdapter = new VisitorListAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        QutieApplication_.getInstance().updateEventTracker("Screen_Visitors");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_qlick_list, container, false);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.menu_visitors);
        }
        RecyclerView list = mView.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(mAdapter);
        ((SearchView) mView.findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's own handling, since
                // filtering already follows every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change re-filters the loaded rows locally; the server is not asked again.
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
        // Only onVisitors hides the spinner, and it runs for every outcome because an exception is
        // turned into a null response.
        mView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        fetchVisitors();
        return mView;
    }

    private void fetchVisitors() {
        // The token is read on the main thread before the task is queued.
        final String accessToken = "Bearer " + mPref.accessToken().get();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                VisitorsResponse response;
                try {
                    mRestUtil.setHeader("Authorization", accessToken);
                    mRestUtil.setHeader("Content-Type", "application/json;charset=UTF-8");
                    response = mRestUtil.fetchVisitors();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                final VisitorsResponse result = response;
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        onVisitors(result);
                    }
                }, 0L);
            }
        });
    }

    private void onVisitors(VisitorsResponse response) {
        // An answer arriving after the view is destroyed is dropped.
        if (getActivity() == null || mView == null) {
            return;
        }
        mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        // A null response gives failed and empty, and the message is no_fetch_result; an empty
        // list gives visitors_empty; a non-empty list shows the container and hides the message.
        boolean failed = response == null || response.getVisitors() == null;
        // When failed is true the check stops there, so getVisitors is not called on a null
        // response.
        boolean empty = failed || response.getVisitors().isEmpty();
        // On failure the adapter keeps any earlier rows, but the container is hidden anyway.
        if (!failed) {
            mAdapter.setVisitors(response.getVisitors());
        }
        mView.findViewById(R.id.container).setVisibility(empty ? View.GONE : View.VISIBLE);
        TextView errorText = mView.findViewById(R.id.tvError);
        errorText.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so it is ready whichever case applies.
        errorText.setText(failed ? R.string.no_fetch_result : R.string.visitors_empty);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    @Override
    public void onItemClick(UserCard user) {
        ((HomeScreen) getActivity()).loadProfileFragment(user, true, "visitors");
    }
}
