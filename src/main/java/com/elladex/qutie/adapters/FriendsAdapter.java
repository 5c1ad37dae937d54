/*
 * Shows friends in a RecyclerView, each row with a name, photo, online status and message or
 * invite controls, and lets the list be narrowed by a name search. setUserList copies the given
 * friends into a full list and rebuilds a shown list from its non-null entries. Binding,
 * getItemCount and getItem read the shown list, while getCount reports the full list. FriendFilter
 * searches the full list and replaces the shown list with its result. Row, message, accept and
 * decline taps go to one ActionListener set by the caller, and are dropped while none is set.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Friend;
import com.elladex.qutie.modals.UserCard;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> implements Filterable {

    private Context mContext;
    /**
     * Full list from the last setUserList call; the filter always searches this list, so one
     * search never builds on the result of an earlier one.
     */
    private List<Friend> mFriendsList = new ArrayList<>();
    /**
     * Rows currently displayed: the non-null friends of the full list, or the last filter result.
     */
    private ArrayList<Friend> mFilteredList;
    private LayoutInflater mInflater;
    private ActionListener actionListener;


    public FriendsAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFilteredList = new ArrayList<>();
    }

    /**
     * Counts the full list, null entries included, so it can differ from getItemCount while a
     * search is active.
     */
    public int getCount() {
        return mFriendsList.size();
    }

    public void setUserList(List<Friend> users) {

        // A null list is ignored and leaves the current rows in place; an empty list clears them.
        if (users == null) return;

        mFriendsList.clear();
        mFriendsList.addAll(users);
        setFilteredList();

    }

    /**
     * Resets the shown list to every non-null friend, dropping any active search result, and
     * redraws all rows. Example: [A, null, B] gives two rows, A and B.
     */
    private void setFilteredList() {
        mFilteredList.clear();
        for (int i = 0; i < mFriendsList.size(); i++) {
            Friend user = mFriendsList.get(i);
            if (user != null) {
                mFilteredList.add(user);
            }
        }
        notifyDataSetChanged();
    }

    public Friend getItem(int position) {
        return mFilteredList.get(position);
    }

    /**
     * The position is the id, so ids follow a row's place in the shown list rather than the friend
     * in it.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Empties the shown list without notifying the adapter; the filter calls notifyDataSetChanged
     * right after, and other callers need to do the same for the rows to update.
     */
    public void clear() {
        mFilteredList.clear();
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.friend_list_item, parent, false);
        return new FriendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {

        if (mFilteredList.get(position) == null) return;
        final UserCard user = mFilteredList.get(position).getUser();

        if (user == null) return;

        // When more details exist, the profile name and image come from them; otherwise the plain
        // name is set and the photo view shows the default avatar.
        if (user.getMoreDetails() != null) {
            holder.mTvName.setText(user.getMoreDetails().getProfileName());
            Glide.with(mContext)
                    .load(user.getMoreDetails().getDefaultImage())
                    .placeholder(R.drawable.avatar)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(holder.mIvPhoto);

        } else {
            holder.mTvName.setText(user.getName());
            Glide.with(mContext).clear(holder.mIvPhoto);
            holder.mIvPhoto.setImageResource(R.drawable.avatar);
        }

        // The online image is set first, so any status the switch does not name keeps it and a
        // recycled row never shows the previous friend's status.
        holder.mIvStatus.setImageResource(R.drawable.status_online);

        switch (user.getOnlineStatus()) {
            case ONLINE:
                holder.mIvStatus.setImageResource(R.drawable.status_online);
                break;
            case GHOST:
            case OFFLINE:
                holder.mIvStatus.setImageResource(R.drawable.status_offline);
                break;
        }

        // With no add date the invite controls show and the status dot is hidden; otherwise the
        // status dot shows and the invite container keeps its space but is invisible. Both
        // branches set all three views, so recycled rows carry nothing over.
        if (TextUtils.isEmpty(mFilteredList.get(position).getAddDate())) {
            holder.mIvMessage.setVisibility(View.VISIBLE);
            holder.mInviteCtr.setVisibility(View.VISIBLE);
            holder.mIvStatus.setVisibility(View.GONE);
        } else {
            holder.mIvStatus.setVisibility(View.VISIBLE);
            holder.mIvMessage.setVisibility(View.VISIBLE);
            holder.mInviteCtr.setVisibility(View.INVISIBLE);
        }


        // Listeners are replaced on each bind and capture this bind's user, so a recycled row
        // reports the friend it now shows.
        holder.mRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(user);
                }
            }
        });


        holder.mIvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onMessage(user);
                }
            }
        });

        // Accept and decline pass the position as it was when the row was bound, not the friend;
        // the receiver maps it back, for example with getItem.
        holder.mIvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onInviteAccept(position);
                }
            }
        });

        holder.mIvDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onInviteDecline(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; Filter runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new FriendFilter();
    }


    class FriendViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvPhoto;
        TextView mTvName;
        ImageView mIvStatus;
        ImageView mIvMessage;
        ImageView mIvAccept;
        ImageView mIvDecline;
        View mRow;
        LinearLayout mInviteCtr;

        public FriendViewHolder(View v) {
            super(v);
            mRow = v;
            mIvPhoto = v.findViewById(R.id.chat_image);
            mTvName = v.findViewById(R.id.tvName);
            mIvStatus = v.findViewById(R.id.online_status);
            mIvMessage = v.findViewById(R.id.message);
            mIvDecline = v.findViewById(R.id.decline);
            mIvAccept = v.findViewById(R.id.accept);
            mInviteCtr = v.findViewById(R.id.inviteCtr);
        }
    }


    public interface ActionListener {
        void onItemClick(UserCard user);

        void onMessage(UserCard user);

        void onInviteAccept(int position);

        void onInviteDecline(int position);
    }


    class FriendFilter extends Filter {

        /**
         * Matches the query case-insensitively as a substring of the user's plain name, not the
         * profile name a row may display, skipping null friends and friends without a user.
         * Example: "an" matches "Ann" and "DANIEL". An empty query returns the full list itself,
         * null entries included.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Friend> tempList = new ArrayList<>();

            //constraint is the result from text you want to filter against.
            if (TextUtils.isEmpty(constraint)) {
                filterResults.count = mFriendsList.size();
                filterResults.values = mFriendsList;

            } else {

                for (Friend item : mFriendsList) {
                    if (item != null && item.getUser() != null) {
                        if (item.getUser().getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(item);
                        }
                    }
                }

                // When nothing matches, count stays 0, and publishResults then empties the shown
                // list.
                if (tempList.size() > 0) {
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A zero count empties the shown list, so a search with no matches shows no rows.
            if (results.count != 0) {
                clear();
                // The result is copied into the shown list, so later changes to the full list
                // leave the displayed rows alone until the next filter or setUserList.
                mFilteredList.addAll((ArrayList<Friend>) results.values);
                notifyDataSetChanged();
            } else {
                clear();
                notifyDataSetChanged();
            }

        }
    }

}
