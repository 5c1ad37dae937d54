/*
 * Supplies FragmentPromotions with its preference helper and its views. onCreate sets the helper
 * before the base onCreate and registers this fragment with its own view notifier. After the view
 * is created, onViewChanged binds the promotion text and the continue button and then calls
 * onViewsCreated. onDestroyView drops the view references.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires views and injected helpers around FragmentPromotions.
 */
public final class FragmentPromotions_ extends FragmentPromotions
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public FragmentPromotions_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the registration in init_ reaches this fragment's notifier; the previous
        // notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Called before super.onCreate, so mPref is set before any base lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base's own view is kept if it is non-null; otherwise fragment_promotions is
        // inflated, not attached, for the fragment manager to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_promotions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Released with the view so a fragment kept on the back stack holds nothing of the old
        // hierarchy.
        mPromotion = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentPromotions> {

        @Override
        public FragmentPromotions build() {
            FragmentPromotions_ fragment_ = new FragmentPromotions_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Bean store keyed by class: a second put for a class replaces the first, and a missing class
     * gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPromotion = (TextView) hasViews.internalFindViewById(R.id.promotion_text);
        View view_continue = hasViews.internalFindViewById(R.id.btnContinue);
        if (view_continue != null) {
            view_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPromotions_.this.onContinue();
                }
            });
        }
        // Called after the text field and the continue listener are set, since onViewsCreated
        // writes to mPromotion.
        onViewsCreated();
    }
}
