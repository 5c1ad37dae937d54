/*
 * A yes/no dialog titled R.string.sure that reports the choice to a listener: yes calls
 * onConfirmResponse and no calls onDeclineResponse.
 */
package com.elladex.qutie.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elladex.qutie.R;
import com.elladex.qutie.listeners.OnDialogResponseListener;

/**
 * Asks the user to confirm an action; the listener hears the answer and dismisses the dialog.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Must be set through setListener before a button is pressed; pressing one with no listener
     * throws NullPointerException.
     */
    OnDialogResponseListener mListener;

    public void setListener(OnDialogResponseListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Closing the dialog with back or a touch outside calls neither listener method.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.sure)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> mListener.onConfirmResponse())
                .setNegativeButton(android.R.string.no, (dialog, which) -> mListener.onDeclineResponse())
                .create();
    }
}
