/*
 * Lists contacts in a RecyclerView with sticky headers by first letter, a fast-scroll section
 * index and a name filter, and records taps as selections. mFilteredList starts empty. It is
 * filled either by setContactList, which copies the non-null entries of contacts, or by
 * ContactFilter, which replaces its contents on the UI thread. A row tap flips the contact's
 * selected flag, reports it through ClickOnContact and redraws the whole list. Header ids and
 * labels read the first character of each filtered name, while section positions are computed over
 * contacts.
 */
package com.elladex.qutie.ui.invitefriends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elladex.qutie.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from mFilteredList, while sections and filtering read contacts; arraylist is a copy of
 * contacts taken at construction.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, SectionIndexer, Filterable {


    /**
     * Held by reference, not copied, so later changes the caller makes to it show up in filtering,
     * sections and setContactList.
     */
    public List<Contacts> contacts;
    LayoutInflater layoutInflater;
    private Context mContext;
    ClickOnContact clickOnContact;
    private ArrayList<Contacts> arraylist;

    /**
     * Public and mutated in place; getItemCount is zero until setContactList or a filter run fills
     * it.
     */
    public ArrayList<Contacts> mFilteredList;
    /**
     * Null until getSections runs; each call rebuilds it.
     */
    private ArrayList<Integer> mSectionPositions;

    public ContactsAdapter(Context mContext,LayoutInflater layoutInflater, List<Contacts> contacts,ClickOnContact clickOnContact) {
        this.layoutInflater=layoutInflater;
        this.mContext=mContext;
        this.contacts = contacts;
        this.arraylist = new ArrayList<Contacts>();
        arraylist.addAll(this.contacts);
        this.clickOnContact=clickOnContact;
        mFilteredList=new ArrayList<>();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.contactlist_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // position indexes mFilteredList, so the same contact sits at different positions under
        // different filters.
        final Contacts contact = mFilteredList.get(position);
        holder.title.setText(contact.getName());
        Glide.with( mContext ).load( contact.getProfilePic() )
                .placeholder(R.drawable.ic_placeholder)
                .into( holder.ivContactProfile );
        if(contact.isContactSelected()){
            holder.ivSelectContact.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space in the row, so the layout does not
            // shift when selection changes.
            holder.ivSelectContact.setVisibility(View.INVISIBLE);
        }
        holder.llContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the selection on the shared Contacts object, so it persists across
                // filtering and also shows in contacts.
                contact.setContactSelected(!contact.isContactSelected());
                // Reports the position captured at bind time, the contact at that position in
                // mFilteredList, and the flag value after the toggle.
                clickOnContact.onClickInvite(position,mFilteredList.get(position),contact.isContactSelected());
                // Rebinds every row so that the tapped row's selection icon updates.
                notifyDataSetChanged();
            }
        });



    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only matched to the position it was
        // created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }



    /**
     * Used by both header methods; the name must be non-empty for their charAt(0).
     */
    public String getItem(int position) {
        return mFilteredList.get(position).name;
    }



    @Override
    public long getHeaderId(int position) {
        // The id is the first character's numeric code, taken without changing case, so "amy" (97)
        // and "Ann" (65) get separate headers, unlike the upper-cased sections.
        return getItem(position).charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ((TextView) holder.itemView).setText(String.valueOf(getItem(pos).charAt(0)));
    }


    /**
     * The argument is only null-checked; the list is rebuilt from contacts, not from contactList.
     */
    public void setContactList(ArrayList<Contacts> contactList) {
        if (contactList == null) {
            return;
        }
        // Copies the non-null entries of contacts into mFilteredList before the redraw.
        setFilteredList();
        notifyDataSetChanged();
    }
    @Override
     public Object[] getSections() {
        // Keeps the first index in contacts for each upper-cased initial, for example names "amy",
        // "Ann", "bo" give sections A and B at positions 0 and 2.
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = contacts.size(); i < size; i++) {
             // Each name needs at least one character; the initial is upper-cased with the default
             // locale.
             String section = String.valueOf( contacts.get(i).name.charAt(0)).toUpperCase();
            // A linear contains check, so the cost grows with the number of contacts times the
            // number of distinct initials.
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Valid only after getSections has filled mSectionPositions; the positions refer to contacts,
        // not to the filtered list.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position maps to section 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // A fresh filter object is returned on each call.
        return new ContactFilter();
    }
    class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence cons) {
            FilterResults results = new FilterResults();
            // An empty query returns contacts itself, so publishResults adds all its entries,
            // including any null ones that setFilteredList would skip.
            if(TextUtils.isEmpty(cons)){
                results.count=contacts.size();
                results.values=contacts;
            }else {
                ArrayList<Contacts> filter=new ArrayList<>();
                // Null entries are skipped and matching is a case-insensitive substring test: the
                // query "an" keeps "Ann" and "Diana" but not "Bo".
                for (Contacts s : contacts)
                {
                    if(s!=null){

                        if(s.getName().toLowerCase().contains(cons.toString().toLowerCase())){
                            filter.add(s);
                        }
                    }

                }
                // No match gives an empty list, so the screen shows no rows.
                results.count=filter.size();
                results.values=filter;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence cons, FilterResults results) {

            // performFiltering always sets values, so each published result replaces the rows.
            if(results.values!=null){

                // Clearing first stops repeated filter runs from stacking rows. The list object is
                // kept, so outside references to mFilteredList see the new rows.
                clear();
                mFilteredList.addAll((ArrayList<Contacts>) results.values);
                notifyDataSetChanged();
            }


        }
    }

    /**
     * Uses the same index space as onBindViewHolder and the click callback.
     */
    public Contacts getItemFriend(int position) {
        return mFilteredList.get(position);
    }

    public void clear() {
        mFilteredList.clear();
    }
    /**
     * Rebuilds the rows in order and drops nulls; for example, contacts [Amy, null, Bo] gives two
     * rows.
     */
    private void setFilteredList() {
        mFilteredList.clear();
        for (int i = 0; i < contacts.size(); i++) {
            final Contacts data = contacts.get(i);
            if (data != null) {
                mFilteredList.add(data);
            }
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, phone, invite;
        public LinearLayout llContactItem,contact_select_layout;
        public ImageView ivContactProfile,ivSelectContact;

        public ViewHolder(View v) {
            super(v);
            // Holders are not recycled, so each bound row keeps its own views.
            this.setIsRecyclable(false);
            title = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.no);
            llContactItem=(LinearLayout)v.findViewById(R.id.llContactItem);
            ivContactProfile=(ImageView)v.findViewById(R.id.ivContactProfile);
            ivSelectContact=(ImageView)v.findViewById(R.id.ivSelectContact);
            contact_select_layout=v.findViewById(R.id.contact_select_layout);
        }
    }

    /**
     * isContactSelected carries the state after the toggle, not before it.
     */
    interface ClickOnContact {
        void onClickInvite(int position, Contacts contacts, Boolean isContactSelected);
    }
}
