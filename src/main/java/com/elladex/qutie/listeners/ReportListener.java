package com.elladex.qutie.listeners;

/**
 * Told that the user chose to report the member shown.
 */
public interface ReportListener {
    /**
     * Carries no member; the screen knows which one is shown.
     */
    void onReportToUs();
}
