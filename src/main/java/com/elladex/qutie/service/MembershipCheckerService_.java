/*
 * Gives MembershipCheckerService its preferences and REST client the moment the service is
 * created, and exposes intent(...) builders aimed at this subclass so that every start goes
 * through the injected version. The context, framework fragment and support fragment overloads
 * differ only in where the context comes from.
 */
package com.elladex.qutie.service;

import android.content.Context;

import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Service subclass that injects the preferences and the REST client into MembershipCheckerService
 * before it handles its intent.
 */
public final class MembershipCheckerService_
    extends MembershipCheckerService
{

    @Override
    public void onCreate() {
        // The fields are filled first, so that MembershipCheckerService's onCreate and each intent
        // it later handles find mPref and mRestUtil already set.
        init_();
        super.onCreate();
    }

    private void init_() {
        mPref = new PreferenceHelper_(this);
        // A new RestUtil_ is built for each service instance, with the service itself as its
        // context.
        mRestUtil = new RestUtil_(this);
    }

    public static MembershipCheckerService_.IntentBuilder_ intent(Context context) {
        return new MembershipCheckerService_.IntentBuilder_(context);
    }

    /**
     * Uses the fragment's host activity, so the fragment must be attached when this is called.
     */
    public static MembershipCheckerService_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MembershipCheckerService_.IntentBuilder_(fragment.getActivity());
    }

    public static MembershipCheckerService_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MembershipCheckerService_.IntentBuilder_(supportFragment.getActivity());
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<MembershipCheckerService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MembershipCheckerService_.class);
        }

    }

}
