/*
 * Feeds category titles from a list into an AdapterView, one text row per category, reusing a
 * recycled row when the framework passes one in.
 */
package com.elladex.qutie.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.CompatibilityCategory;

import java.util.ArrayList;

public class CompatibilityListAdapter extends BaseAdapter {

    private ArrayList<CompatibilityCategory> mCategories;
    private LayoutInflater mInflater;

    public CompatibilityListAdapter(LayoutInflater inflater, ArrayList<CompatibilityCategory> categories) {
        this.mInflater = inflater;
        this.mCategories = categories;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView read the list without that check, so
        // they are only reached for rows that exist.
        return mCategories != null ? mCategories.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mCategories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is cast straight to TextView, so compatibility_item's root view must
        // be a TextView.
        TextView text = view != null
                ? (TextView)view
                : (TextView)mInflater.inflate(R.layout.compatibility_item, viewGroup, false);
        text.setText(mCategories.get(i).getTitle());
        return text;
    }
}
