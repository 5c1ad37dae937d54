/*
 * Intents built here name ChatService_, not ChatService, so starting or binding through them runs
 * this subclass with its injection; ChatScreen starts and binds with two builders from the same
 * intent(this) call.
 */
package com.elladex.qutie.service;

import android.content.Context;

import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Service subclass that injects the preferences into ChatService before it connects; started,
 * bound and stopped through intent(...).
 */
public final class ChatService_
    extends ChatService
{

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so any use of mPref in ChatService's onCreate already finds
        // it set instead of null.
        init_();
        super.onCreate();
    }

    private void init_() {
        mPref = new PreferenceHelper_(this);
    }

    public static ChatService_.IntentBuilder_ intent(Context context) {
        return new ChatService_.IntentBuilder_(context);
    }

    /**
     * The fragment overloads only take the fragment's host activity as context, so call them while
     * the fragment is attached; getActivity() returns null otherwise.
     */
    public static ChatService_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChatService_.IntentBuilder_(fragment.getActivity());
    }

    public static ChatService_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChatService_.IntentBuilder_(supportFragment.getActivity());
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ChatService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ChatService_.class);
        }

    }

}
