/*
 * Shows one event's date, month, like and comment counts and like state, and lets the user like
 * it, attend it, open its comments, view its poster or delete it. The event and an own-event flag
 * come from the fragment arguments; when the description is empty a background call fetches it
 * first, otherwise the fields are filled at once. Each network method runs off the UI thread, sets
 * a Bearer token from preferences as the Authorization header, and hands its result to a UI-thread
 * method that returns early once the fragment has no activity. Like and attend change the shared
 * event before the request and change it back if the server refuses.
 */
package com.elladex.qutie.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonParser;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.Event;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.rest.RestUtil;
import com.elladex.qutie.rest.response.BaseResponse;
import com.elladex.qutie.rest.response.EventDetailResponse;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.ui.ProfileImagesScreen_;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.IndeterminateProgressView;

import java.util.ArrayList;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.HttpClientErrorException;

@EFragment(R.layout.fragment_event_detail)
public class EventDetailFragment extends Fragment {

	private static final String TAG = "Event_Detail";

	@ViewById(R.id.event_detail_tv_error)
	TextView mTvError;
	
	@ViewById(R.id.event_detail_progress_bar)
	IndeterminateProgressView mProgressBar;

	@ViewById(R.id.event_detail_tv_month)
	TextView mTvMonth;

	@ViewById(R.id.event_detail_tv_date)
	TextView mTvDate;

	/**
	 * Shows the comment count; a click opens the comment list through onCommentClick.
	 */
	@ViewById(R.id.event_detail_tv_first)
	TextView mTvComment;
	
	/**
	 * Shows the word Liked or Like and is the click target for onLike.
	 */
	@ViewById(R.id.event_detail_tv_second)
	TextView mTvLiked;
	
	/**
	 * Shows the like count.
	 */
	@ViewById(R.id.event_detail_tv_description)
	TextView mTvLike;
	
	/**
	 * Stays null until onCreateOptionsMenu runs; setUpEventDetail and onPrepareOptionsMenu both
	 * set its visibility.
	 */
	MenuItem mActionDelete;
	@RestService
	RestUtil mRestUtil;

	/**
	 * Shared by every method here: background calls write its description, like and attending
	 * fields, and setUpEventDetail reads them on the UI thread.
	 */
	Event mCurrentEvent;

	/**
	 * True only when the arguments mark the event as the user's own, which is the one case where
	 * delete is shown.
	 */
	private boolean mIsMyEvent;

	@Pref
	PreferenceHelper_ mPref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read only when there are some and no event is set yet.
		if (getArguments() != null && mCurrentEvent == null) {
			Bundle bundle = getArguments();
			mCurrentEvent = (Event) bundle.getSerializable("event");
			mIsMyEvent = bundle.getBoolean("is_my_event", false);
		}
	}
	
	@AfterViews
	public void onViewsCreated() {
		setupActionBar();
		if (mCurrentEvent == null || TextUtils
				.isEmpty(mCurrentEvent.getDesc())) {
			mProgressBar.setVisibility(View.VISIBLE);
			mTvError.setVisibility(View.GONE);
			// The progress bar is shown before the fetch; fetchEventDetail ends in
			// setUpEventDetail or onCallbackFailure, and both hide it again.
			fetchEventDetail(mCurrentEvent.getId());
		} else {
			setUpEventDetail();
		}
		
	}


	/**
	 * Only the description is copied from the fetched event into mCurrentEvent, so all other
	 * fields keep their values from the arguments. A null response passes an empty error, which
	 * leaves the error view's existing text in place.
	 */
	@Background
	protected void fetchEventDetail(String id) {
		try {
			String token = "Bearer "+mPref.accessToken().get();
			mRestUtil.setHeader("Authorization", token);
			EventDetailResponse response = mRestUtil.getEventDetail(id);
			if (response == null) {
				onCallbackFailure("");

			} else if(response.getEvent()!= null) {
				Event event = response.getEvent();
				mCurrentEvent.setDesc(event.getDesc());
				setUpEventDetail();

			} else {
				onCallbackFailure(response.getError());
			}
		} catch (Exception e) {
			if (e instanceof HttpClientErrorException) {
				try {
					
					// The body of an HTTP client error is read as a JSON object and its "err"
					// string is shown. The fallback text put in for an empty body cannot yield a
					// JSON object, so that case lands in the inner catch and shows the same
					// message.
					String body = ((HttpClientErrorException) e).getResponseBodyAsString();
					if (TextUtils.isEmpty(body)) {
						body = "An unknown error has occurred. please try again later";
					}
					onCallbackFailure(new JsonParser().parse(body).getAsJsonObject().get("err").getAsString());
				} catch (Exception e1) {
					e1.printStackTrace();
					onCallbackFailure("An unknown error has occurred. please try again later");
				}
			} else{
				e.printStackTrace();
				onCallbackFailure("An unknown error has occurred. please try again later");
			}
		}
	}
	
	@UiThread
	protected void onCallbackFailure(String error) {
		// A @UiThread call can run after the fragment has left its activity, so it returns before
		// touching views.
		if (getActivity() == null) {
			return;
		}
		mTvError.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		
		// The text changes only for a non-empty error other than "unauthorized" in any letter
		// case; otherwise the error view keeps its current text.
		if (!TextUtils.isEmpty(error)&&!error.equalsIgnoreCase("unauthorized")) {
			mTvError.setText(error);
		}
		
	}

	@UiThread
	protected void setUpEventDetail() {
		if (getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		mTvError.setVisibility(View.GONE);
		// The counts are joined to "" so setText gets a String; passing a bare int would make
		// TextView look it up as a resource id.
		mTvDate.setText(mCurrentEvent.getDayAsNumber());
		mTvMonth.setText(mCurrentEvent.getDetailedMonth());
		mTvLike.setText("" + mCurrentEvent.getActivities().getLikeCount());
		mTvComment.setText("" + mCurrentEvent.getActivities().getCommentCount());
		if (mIsMyEvent) {
			mActionDelete.setVisible(true);
		} else {
			mActionDelete.setVisible(false);
		}
		
		if (mCurrentEvent.isLiked()) {
			mTvLiked.setText("Liked");
			
		} else {
			mTvLiked.setText("Like");
			
		}
	}

	protected void setupActionBar() {
		BaseActivity activity = ((BaseActivity)getActivity());
		if (activity != null
				&& activity.getSupportActionBar() != null) {
			activity.mActionBar.show();
			activity.mActionBar.setTitle(R.string.title_events);
			// The options menu is requested only when the activity has a support action bar;
			// otherwise the menu callbacks below are not called for this fragment.
			setHasOptionsMenu(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Items placed by the activity or other fragments are cleared first, so only the delete
		// menu shows.
		menu.clear();
		inflater.inflate(R.menu.delete_event, menu);
		mActionDelete = menu.findItem(R.id.action_delete);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Every menu preparation shows the delete item only for the user's own event.
		mActionDelete.setVisible(mIsMyEvent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so the selection counts as handled whatever its id.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_delete:
			if (getActivity() != null) {
				showConfirmDialog();
			}	
			break;
		}
		return true;
	}

	/**
	 * OK dismisses the dialog, shows the activity's progress dialog and starts the background
	 * delete; Cancel only dismisses.
	 */
	private void showConfirmDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.sure))
				.setMessage(getActivity().getResources().getString(R.string.delete_event))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								((BaseActivity)getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.please_wait));
								deleteEvent();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Background
	protected void deleteEvent() {
		try {
			String token = "Bearer "+mPref.accessToken().get();
			mRestUtil.setHeader("Authorization", token);
			// Success requires a non-null response whose isSuccess is true; anything else goes to
			// onDeleteResponse(false).
			BaseResponse response = mRestUtil.deleteEvent(mCurrentEvent.getId());
			if (response != null && response.isSuccess()) {
				onDeleteResponse(true);
			} else {
				onDeleteResponse(false);
			}
		}  catch (Exception e) {
			// A thrown error is reported like a refused delete, which also closes the progress
			// dialog opened by the confirm button.
			onDeleteResponse(false);
		}
	}

	@UiThread
	protected void onDeleteResponse(boolean success) {
		// The progress dialog opened by the confirm button is dismissed in both cases; success
		// pops the back stack to leave this screen, and failure shows a toast.
		if (getActivity() == null) {
			return;
		}
		((BaseActivity)getActivity()).dismissProgressDialog();
		if (success) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			QutieApplication_.getInstance().showToast(Constants.UNABLE_TO_SYNC_MESSAGE);
		}
	}

	@Click(R.id.event_detail_tv_comment)
	protected void onComment() {
		// Passes is_comment as true, while onCommentClick passes only the event; both record
		// Event_EventsComment.
		if (mCurrentEvent != null) {
			QutieApplication_.getInstance().updateEventTracker("Event_EventsComment");
			CommentListFragment_ fragment = new CommentListFragment_();
			Bundle bundle = new Bundle();
			bundle.putSerializable("event", mCurrentEvent);
			bundle.putBoolean("is_comment", true);
			fragment.setArguments(bundle);
			((BaseActivity)getActivity()).loadFragment(fragment, true, "eventsDetail");
		}
	}

	@Click(R.id.event_detail_iv_image)
	protected void onImageClick() {
		// Opens the image screen at position 0 with a one-item list holding the poster, only when
		// a poster is set.
		if (!TextUtils.isEmpty(mCurrentEvent.getEventPoster())) {
			Intent intent = new Intent(getActivity(), ProfileImagesScreen_.class);
			intent.putExtra("position", 0);
			ArrayList<String> images = new ArrayList<String>();
			images.add(mCurrentEvent.getEventPoster());
			intent.putExtra("images", images);
			startActivity(intent);
		}
	}

	@Click(R.id.event_detail_tv_second)
	protected void onLike() {
		// The like state and count change locally before the request, so the screen updates at
		// once; doApiForLike reverts both if the server refuses.
		mCurrentEvent.setLike(!mCurrentEvent.isLiked());
		// Example: an unliked event with 4 likes becomes liked with 5; if the request then fails,
		// doApiForLike sets it back to unliked with 4.
		int count = mCurrentEvent.getActivities().getLikeCount();
		if (mCurrentEvent.isLiked()) {
			count++;
		} else {
			count--;
		}
		mCurrentEvent.getActivities().setLikeCount(count);
		if(mCurrentEvent.isLiked()){
			QutieApplication_.getInstance().updateEventTracker("Event_EventsLike");
		}else{
			QutieApplication_.getInstance().updateEventTracker("Event_EventsUnLike");
		}
		setUpEventDetail();
		doApiForLike(mCurrentEvent.isLiked());
	}

	@Background
	protected void doApiForLike(boolean like) {
		try {
			String token = "Bearer "+mPref.accessToken().get();
			mRestUtil.setHeader("Authorization", token);
			BaseResponse response = null;
			if (like) {
				response = mRestUtil.likeEvent(mCurrentEvent.getId());
			} else {
				response = mRestUtil.dislikeEvent(mCurrentEvent.getId());
			}
			if (response == null || !response.isSuccess()) {
				// The liked flag and the count changed in onLike are both rolled back.
				mCurrentEvent.setLike(!like);
				// Example: like was true and the count is 5, so it goes down by 1 to 4; for an
				// unlike it goes up by 1 instead.
				mCurrentEvent.getActivities().setLikeCount(mCurrentEvent.getActivities().getLikeCount() + (like ? -1 : 1));
				setUpEventDetail();
				QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
			}
		} catch (Exception e) {
			
			QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
		}
	}

	@Click(R.id.event_detail_tv_attend)
	protected void onAttend() {
		// Attending is flipped before the request, and doApiCallForAttend flips it back and
		// redraws if the server refuses.
		mCurrentEvent.setAttending(!mCurrentEvent.isAttending());
		doApiCallForAttend(mCurrentEvent.isAttending());
	}

	@Background
	protected void doApiCallForAttend(boolean isAttending) {
		try {
			String token = "Bearer "+mPref.accessToken().get();
			mRestUtil.setHeader("Authorization", token);
			BaseResponse response = null;
			if (isAttending) {
				response = mRestUtil.attendEvent(mCurrentEvent.getId());
			} else {
				response = mRestUtil.cancelEvent(mCurrentEvent.getId());
			}
			if (response == null || !response.isSuccess()) {
				// Restores the attending value from before onAttend toggled it.
				mCurrentEvent.setAttending(!isAttending);
				setUpEventDetail();
				QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
			} 
		} catch (Exception e) {
			
			QutieApplication_.getInstance().showToast(R.string.unable_to_sync);
		}
	}

	@Click(R.id.event_detail_tv_first)
	protected void onCommentClick() {
		QutieApplication_.getInstance().updateEventTracker("Event_EventsComment");
		CommentListFragment_ fragment = new CommentListFragment_();
		Bundle bundle = new Bundle();
		bundle.putSerializable("event", mCurrentEvent);
		fragment.setArguments(bundle);
		((BaseActivity)getActivity()).loadFragment(fragment, true, "eventsDetail");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume registers the crash manager again with the application context.
		checkForCrashes();
	
	}

	@Override
	public void onDestroy() {
		// Clears Glide's in-memory image cache when this fragment is destroyed.
		Glide.get(getActivity().getApplication().getApplicationContext()).clearMemory();
		super.onDestroy();
	}

	private void checkForCrashes() {
	    // Registers with the app id from Constants, and getContact supplies the contact from
	    // Constants that goes with crash reports.
	    CrashManager.register( getActivity().getApplication().getApplicationContext(), Constants.HOCKEYAPP_APP_ID, new CrashManagerListener() {
	        @Override
	        public String getContact() {
	            return Constants.USER_EMAIL;
	        }

	    });
	}
}
