/*
 * Wires the form fragment to its layout, its helpers and its threads. During onCreate, init_ runs
 * with this fragment's own notifier installed, so that creating the preference and REST helpers
 * and registering for view callbacks attach to this instance. onCreateView inflates
 * fragment_compatibility_form unless the superclass returns a view, and onViewCreated fires
 * onViewChanged, which looks up every widget, wires the save button to saveResponse and then calls
 * initResources. updateAnswer runs the request as a background task and updateAnswerResult posts
 * its handling back to the UI thread, so the superclass's direct call chain becomes click,
 * background request, then result on the main thread.
 */
package com.elladex.qutie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.elladex.qutie.R;
import com.elladex.qutie.rest.RestUtil_;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances should come from this class or its builder, since only it binds the widget fields,
 * creates the helpers and moves network work off the main thread.
 */
public final class CompatibilityFormFragment_
    extends CompatibilityFormFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for BeanHolder; getBean returns null for a key that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so the registration inside init_ goes to this fragment's
        // notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged then leaves
        // every widget field null.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id) ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if it provides one; otherwise the form layout is
        // inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_compatibility_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references after the view is destroyed keeps the fields from holding an old
        // view; they are bound again on the next onViewCreated.
        contentView_ = null;
        question_view = null;
        answers_view = null;
        share_public_layout = null;
        share_public = null;
        label_comment = null;
        button_container = null;
        label_them = null;
        question_comment = null;
    }

    private void init_(Bundle savedInstanceState) {
        mPref = new PreferenceHelper_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mRestUtil = new RestUtil_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listener registered in init_, which is this fragment itself, so binding
        // happens once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        question_view = ((TextView) hasViews.internalFindViewById(R.id.question));
        answers_view = ((TableLayout) hasViews.internalFindViewById(R.id.answers));
        share_public_layout = (hasViews.internalFindViewById(R.id.share_public));
        share_public = ((Switch) hasViews.internalFindViewById(R.id.public_switch));
        label_comment = (hasViews.internalFindViewById(R.id.label_comment));
        button_container = (hasViews.internalFindViewById(R.id.buttonCtr));
        label_them = (hasViews.internalFindViewById(R.id.label_them));
        question_comment = ((EditText) hasViews.internalFindViewById(R.id.question_comment));
        {
            View view = hasViews.internalFindViewById(R.id.save_button);
            // If the layout has no save_button, no click handler is attached and the answer cannot
            // be saved.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CompatibilityFormFragment_.this.saveResponse();
                    }

                }
                );
            }
        }
        // Runs last, after every widget field is assigned, so the question data must already have
        // been set.
        initResources();
    }

    public static CompatibilityFormFragment_.FragmentBuilder_ builder() {
        return new CompatibilityFormFragment_.FragmentBuilder_();
    }

    @Override
    public void updateAnswerResult(final JsonObject result) {
        // Posts the superclass handling to the main thread with no delay, because it touches
        // dialogs, toasts, preferences and the fragment manager.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CompatibilityFormFragment_.super.updateAnswerResult(result);
            }

        }
        , 0L);
    }

    @Override
    public void updateAnswer(final JsonObject data) {
        // Runs the superclass request on the background executor with no delay, keeping the
        // blocking REST call off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CompatibilityFormFragment_.super.updateAnswer(data);
                } catch (Throwable e) {
                    // Anything thrown in the background is handed to the default uncaught
                    // exception handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CompatibilityFormFragment_.FragmentBuilder_, CompatibilityFormFragment>
    {


        @Override
        public CompatibilityFormFragment build() {
            // Builds this subclass rather than the base class so the bindings are active, and
            // passes along the builder's arguments.
            CompatibilityFormFragment_ fragment_ = new CompatibilityFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
