/*
 * Shows a date picker whose initial date and min/max bounds come from the fragment arguments, and
 * reports the choice to the listener given to setDateSetListener, which must be set before the
 * dialog is created.
 */
package com.elladex.qutie.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.elladex.qutie.rest.Constants;

import java.util.Calendar;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class DatePickerDialogFragment extends DialogFragment {

	private DatePickerDialog	 dialog;
	private DatePickerDialog.OnDateSetListener	 mDateSetListener;

	boolean mIsMaxDate = false;

	public void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
		this.mDateSetListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the current date as the default dates in the picker
		final Calendar c = Calendar.getInstance();
		// The dialog is first built with today's date, so it exists even when the arguments have
		// no "year"; if "year" is present it is replaced, and a missing "month" or "day" reads as
		// 0 from getInt.
		dialog = new DatePickerDialog(getActivity(), mDateSetListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		if (getArguments() != null) {

			try {
				if (getArguments().containsKey("year")) {
					dialog = new DatePickerDialog(getActivity(),
							mDateSetListener, getArguments().getInt("year"),
							getArguments().getInt("month"), getArguments()
									.getInt("day"));
				}

				// maxDate and minDate are epoch milliseconds; an exception from any of these steps
				// is printed and the dialog is returned as built so far.
				if (getArguments().containsKey("maxDate")) {
					dialog.getDatePicker().setMaxDate(
							getArguments().getLong("maxDate"));
				}

				if (getArguments().containsKey("minDate")) {
					dialog.getDatePicker().setMinDate(
							getArguments().getLong("minDate"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Crash reporting is registered again on every resume.
		checkForCrashes();
	}

	private void checkForCrashes() {
		CrashManager.register(getActivity().getApplication()
				.getApplicationContext(), Constants.HOCKEYAPP_APP_ID,
				new CrashManagerListener() {
					@Override
					public String getContact() {
						return Constants.USER_EMAIL;
					}
				});
	}
}
