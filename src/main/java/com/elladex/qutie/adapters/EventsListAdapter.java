/*
 * Lists events as rows showing the date parts, host, title, summary, and comment and like counts.
 * The host passes the list through setEvents, which the adapter then uses directly, and registers
 * an onEventItemClickListener to learn about taps. Each EventViewHolder listens on its like and
 * comment views and on the whole row. It maps the tapped view id to onLike, onComment or
 * onItemClick for the event at the holder's current position.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.Event;

import java.util.ArrayList;
import java.util.List;

public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.EventViewHolder> {
    private LayoutInflater mInflater;
    private List<Event> mEventsList = new ArrayList<>();
    private onEventItemClickListener mOnEventClickListener;
    private Context mContext;

    public EventsListAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
    }

    public void setOnEventClickListener(onEventItemClickListener onEventItemClickListener) {
        this.mOnEventClickListener = onEventItemClickListener;
    }

    /**
     * Keeps the caller's list object, so removeItem and clear change that same list.
     */
    public void setEvents(List<Event> eventsList) {
        mEventsList = eventsList;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. A valid removal animates only that row, so removing
     * position 2 moves the later rows up by one.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mEventsList.size()) {
            mEventsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows stay visible until the next
     * refresh.
     */
    public void clear() {
        mEventsList.clear();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.event_list_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        Event event = mEventsList.get(position);
        holder.mMonth.setText(event.getMonth());
        holder.mDay.setText(event.getDay());
        holder.mDate.setText(event.getDayAsNumber());
        holder.mHost.setText(event.getHost());
        holder.mTitle.setText(event.getTitle());
        holder.mDesc.setText(event.getSummary());
        // The counts are turned into text by string concatenation; getActivities must not return
        // null here.
        holder.mComments.setText("" + event.getActivities().getCommentCount());
        holder.mLike.setText("" + event.getActivities().getLikeCount());
    }

    @Override
    public int getItemCount() {
        return mEventsList.size();
    }

    public List<Event> getEvents() {
        return mEventsList;
    }

    /**
     * Callbacks for the three tap targets of a row; each one receives the Event at the tapped
     * position.
     */
    public interface onEventItemClickListener {
        void onItemClick(Event event);

        void onLike(Event event);

        void onComment(Event event);
    }

    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTitle, mDesc, mHost, mComments, mLike, mDate, mMonth, mDay;

        public EventViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDesc = itemView.findViewById(R.id.desc);
            mHost = itemView.findViewById(R.id.host);
            mLike = itemView.findViewById(R.id.like);
            mComments = itemView.findViewById(R.id.comments);
            mDate = itemView.findViewById(R.id.date);
            mDay = itemView.findViewById(R.id.day);
            mMonth = itemView.findViewById(R.id.month);

            mComments.setOnClickListener(this);
            mLike.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        /**
         * Taps on the like and comment views go to their own callbacks, and any other tap,
         * including one on the row itself, goes to onItemClick. Nothing is reported while no
         * listener is set.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.like:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onLike(mEventsList.get(getPosition()));
                    break;
                case R.id.comments:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onComment(mEventsList.get(getPosition()));
                    break;
                default:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onItemClick(mEventsList.get(getPosition()));
                    break;
            }
        }
    }
}
