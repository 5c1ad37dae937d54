/*
 * Lists visitors in a RecyclerView and lets the host narrow them by name through Android's Filter.
 * setVisitors copies the incoming visitors into a master list and rebuilds a displayed list
 * without null entries; row count, binding and clicks all read the displayed list. A search runs
 * performFiltering against the master list, and publishResults puts the matches into the displayed
 * list and redraws. Tapping a row or its image hands that visitor's UserCard to the registered
 * listener.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.modals.Visitor;

import java.util.ArrayList;
import java.util.List;

public class VisitorListAdapter extends RecyclerView.Adapter<VisitorListAdapter.VisitorViewHolder> implements Filterable{

    public interface OnItemClickListener {
        void onItemClick(UserCard user);
    }

    /**
     * Master copy of the last visitors set, nulls included; every search starts from here, so an
     * empty search brings back everyone.
     */
    private List<Visitor> mVisitorsList = new ArrayList<>();
    /**
     * The rows actually shown; getItemCount, onBindViewHolder and clicks index this list, not
     * mVisitorsList.
     */
    private ArrayList<Visitor> mFilteredList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;


    public VisitorListAdapter(Context context) {
         mInflater = LayoutInflater.from(context);
         mContext = context;
         mFilteredList = new ArrayList<>();

   }

   public void setOnItemClickListener (OnItemClickListener onItemClickListener){
         mOnItemClickListener = onItemClickListener;
   }

   /**
    * A null argument leaves the current rows as they are. Otherwise the master list is refilled
    * with the argument's elements, so later changes to the caller's list are not seen.
    */
   public void setVisitors(List<Visitor> visitors){
         if (visitors == null){
             return;
         }
         mVisitorsList.clear();
         mVisitorsList.addAll(visitors);
         setFilteredList();
    }

    /**
     * Keeps only non-null visitors, e.g. [A, null, B] gives two rows, A and B, then redraws all
     * rows.
     */
    private void setFilteredList(){
        mFilteredList.clear();
        for (int i = 0 ; i < mVisitorsList.size() ; i++){
             Visitor visitor = mVisitorsList.get(i);
             if (visitor != null){
                 mFilteredList.add(visitor);
             }
        }
        notifyDataSetChanged();
    }

   /**
    * Empties only the displayed list and leaves the master list intact; publishResults follows
    * each call with notifyDataSetChanged.
    */
   public void clear() {
    mFilteredList.clear();
   }

    @NonNull
    @Override
    public VisitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.qlick_list_item,parent,false);
        return new VisitorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorViewHolder holder, int position) {
        Visitor visitor = mFilteredList.get(position);

        // A row whose visitor or user is null gets no updates here, so it keeps whatever the
        // recycled holder showed before.
        if (visitor != null) {
            UserCard user = visitor.getUser();
            if(user != null){
                // Shows the avatar drawable until the default image loads, then crops it to fill
                // the ImageView.
                Glide.with(mContext).load(user.getMoreDetails().getDefaultImage()).placeholder(R.drawable.avatar).centerCrop().into(holder.mImage);
                holder.goRainbow.setVisibility(View.GONE);
                holder.mItemCtr.setVisibility(View.VISIBLE);
                holder.mName.setText(user.getMoreDetails().getProfileName());
                holder.mLocation.setText(user.getMoreDetails().getLocation());
                holder.mDetails.setText(getDetails(user));

                // Puts a status dot after the name; GHOST gets the same offline dot as OFFLINE.
                switch (user.getOnlineStatus()){
                    case ONLINE:
                        holder.mName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.status_online, 0);
                        break;
                    case OFFLINE:
                    case GHOST:
                        holder.mName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.status_offline, 0);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public class VisitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mImage;
        public TextView mName;
        public TextView mDetails;
        public TextView mLocation;
        public LinearLayout mItemCtr;
        public LinearLayout goRainbow;

        public VisitorViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.user_image);
            mImage.setOnClickListener(this);
            mName = (TextView) itemView.findViewById(R.id.user_name);
            mDetails = (TextView) itemView.findViewById(R.id.user_details);
            mLocation = (TextView) itemView.findViewById(R.id.user_location);
            mItemCtr = (LinearLayout) itemView.findViewById(R.id.item_ctr);
            goRainbow = (LinearLayout) itemView.findViewById(R.id.layout_go_rainbow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the row is being removed or before the next
            // layout, so such taps are dropped, as are taps on null entries.
            int position = getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && mFilteredList.get(position) != null){
                mOnItemClickListener.onItemClick(mFilteredList.get(position).getUser());
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter, but every one reads and writes this adapter's lists.
        return new VisitorFilter();
    }

    class VisitorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (TextUtils.isEmpty(constraint)) {
                results.count = mVisitorsList.size();
                results.values = mVisitorsList;

            } else {
                ArrayList<Visitor> filterList = new ArrayList<>();
                for (Visitor contact : mVisitorsList){
                    if(contact != null && contact.getUser() != null) {
                        if (contact.getUser().getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(contact);
                        }
                    }
                }
                // If nothing matches, results stay empty with count 0. publishResults then empties
                // the shown rows.
                if (filterList.size() > 0){
                    results.count = filterList.size();
                    results.values = filterList;

                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if(results.count == 0){
                clear();
                notifyDataSetChanged();
                return;
            }
            clear();
            mFilteredList.addAll((ArrayList<Visitor>) results.values);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds text such as "27, F, straight, ": age always comes first, then sex and orientation
     * only when non-empty, each followed by ", ". With both empty the result is "27, ", trailing
     * separator included.
     */
    private String getDetails(UserCard user){
        StringBuilder builder = new StringBuilder();
        if (user != null) {
            builder.append(user.getMoreDetails().getAge());
            builder.append(", ");
            if (!TextUtils.isEmpty(user.getMoreDetails().getSex())) {
                builder.append(user.getMoreDetails().getSex());
                builder.append(", ");
            }
            if (!TextUtils.isEmpty(user.getMoreDetails().getOrientation())) {
                builder.append(user.getMoreDetails().getOrientation());
                builder.append(", ");
            }
        }
        return builder.toString();
    }
}
