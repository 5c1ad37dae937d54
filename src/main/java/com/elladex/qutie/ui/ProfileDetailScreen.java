package com.elladex.qutie.ui;

import android.app.AlertDialog;

import com.elladex.qutie.R;
import com.elladex.qutie.listeners.ReportListener;

import org.androidannotations.annotations.EActivity;

/**
 * A profile screen from which the member shown can be reported, as from the home screen.
 */
@EActivity
public class ProfileDetailScreen extends ProfileScreen {

    ReportListener mReportListener;

    public void setReportListener(ReportListener listener) {
        mReportListener = listener;
    }

    /**
     * Offers to report the member whose profile is shown.
     */
    public void showPopupDialog(boolean show) {
        // Nothing shows when show is false or no listener has been set, so the report dialog can
        // only appear after setReportListener has been called.
        if (!show || mReportListener == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[] {getString(R.string.report_to_us)}, (dialog, which) -> mReportListener.onReportToUs())
                .show();
    }
}
