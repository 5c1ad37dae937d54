/*
 * Shows interest choices as checkable rows and tracks the selected ones in a list of strings
 * shared with the caller. updateSelection changes that list, and getView checks each row whose
 * text is in it.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elladex.qutie.R;

import java.util.ArrayList;
import java.util.List;

public class FastTrackInterestAdapter extends ArrayAdapter<CharSequence> {
    ArrayList<String> values;
    private Context mContext;

    public FastTrackInterestAdapter(Context context, ArrayList<CharSequence> interests, ArrayList<String> values) {
        super(context, R.layout.layout_fasttrack_choice_interest, R.id.text, interests);
        mContext = context;

        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * The item's text is the key: selecting adds it once and deselecting removes it, so repeated
     * calls leave no duplicates. The views are not refreshed here.
     */
    public void updateSelection(int pos, boolean isSelected) {
        String key = getItem(pos).toString();

        if (isSelected) {
            if (!values.contains(key)) {
                values.add(key);
            }
        } else {
            if (values.contains(key)) {
                values.remove(key);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        CheckedTextView text = view.findViewById(R.id.text);
        text.setTypeface(Typeface.DEFAULT);
        String key = getItem(position).toString();
        // Checked state comes only from values, so a recycled row never keeps the previous item's
        // check.
        text.setChecked(values.contains(key));

        return view;
    }
}
