package com.elladex.qutie.listeners;

/**
 * Told whether the user confirmed or declined a confirmation dialog.
 */
public interface OnDialogResponseListener {
    /**
     * Called on confirm; onDeclineResponse is called on decline.
     */
    void onConfirmResponse();

    void onDeclineResponse();
}
