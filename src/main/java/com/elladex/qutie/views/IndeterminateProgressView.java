package com.elladex.qutie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinner shown while something loads: a progress bar that never tells how far it is.
 */
public class IndeterminateProgressView extends ProgressBar {

    public IndeterminateProgressView(Context context) {
        this(context, null);
    }

    public IndeterminateProgressView(Context context, AttributeSet attrs) {
        // Uses the platform's default spinner style, the same one a plain ProgressBar gets in XML.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public IndeterminateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the style is applied, so an XML indeterminate attribute cannot turn it off.
        setIndeterminate(true);
    }
}
