package com.elladex.qutie.application;

import com.elladex.qutie.utils.PreferenceHelper_;

/**
 * Subclass that injects the preferences into QutieApplication and keeps the running instance for
 * getInstance(); the manifest names this class.
 */
public final class QutieApplication_ extends QutieApplication {

    private static QutieApplication_ INSTANCE_;

    /**
     * The running application; null until onCreate has run.
     */
    public static QutieApplication_ getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // INSTANCE_ is set first, so anything that runs during init_ or super.onCreate can already
        // call getInstance().
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        // The preferences exist before QutieApplication's own onCreate runs.
        prefHelper = new PreferenceHelper_(this);
    }
}
