/*
 * Lists interest choices as checkable rows whose checked state comes from a list of selected
 * strings, with section headers above the first and eighth rows. updateSelection adds or removes a
 * choice's text in that list and getView reads it back. The list passed to the constructor is the
 * one changed and returned by getValues.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.elladex.qutie.R;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends ArrayAdapter<CharSequence> {

    ArrayList<String> values;

    private Context mContext;

    public InterestAdapter(Context context, ArrayList<CharSequence> interests, ArrayList<String> selected) {

        super(context, R.layout.layout_choice_interest, R.id.text, interests);
        mContext = context;
        values = selected;
    }


    public List<String> getValues() {
        return values;
    }

    /**
     * Keeps each value at most once: selecting a chosen item or deselecting an unchosen one
     * changes nothing. Rows are not redrawn here.
     */
    public void updateSelection(int position, boolean isSelected) {
        String value = getItem(position).toString();

        if (isSelected) {

            if (!values.contains(value)) {
                values.add(value);
            }

        } else {
            if (values.contains(value)) {
                values.remove(value);
            }
        }

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent binds the item text into R.id.text; the check mark is then set from the
        // selection on every call, so recycled rows show the right state.
        View view = super.getView(position, convertView, parent);
        TextView headerView = view.findViewById(R.id.header);
        CheckedTextView textView = view.findViewById(R.id.text);
        String interest = getItem(position).toString();
        textView.setChecked(values.contains(interest));

        // Fixed positions: the orientation header sits above row 0 and the gender header above row
        // 7, and every other row hides the header so a recycled row loses it.
        if (position == 0) {
            headerView.setText(mContext.getResources().getString(R.string.profile_about_orientation));
            headerView.setVisibility(View.VISIBLE);
        } else if (position == 7) {
            headerView.setText(highlightQutie(mContext.getString(R.string.gender_header)));
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Bolds from the first occurrence of the word through the end of the text; for "Ask Qutie now"
     * that is characters 4 to 13.
     */
    private CharSequence highlightQutie(String text) {

        int start = text.indexOf("Qutie");
        SpannableString spannableString = new SpannableString(text);

        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

        spannableString.setSpan(boldSpan, start, text.length(), 0);

        return spannableString;

    }

}
