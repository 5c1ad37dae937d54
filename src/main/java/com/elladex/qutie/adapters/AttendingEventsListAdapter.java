/*
 * Turns a list of Event objects into RecyclerView rows from attending_event_list_item, filling the
 * text fields, a poster loaded through Glide and a sponsored badge. The caller supplies data with
 * setEvents and a click listener with setOnEventClickListener. Each row's holder reports taps
 * through that listener and reads the tapped event from the same list the adapter binds from, so
 * removeItem and clear change both the rows and what later clicks deliver.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * AttendingEventsListAdapter class.
 */
public class AttendingEventsListAdapter extends RecyclerView.Adapter<AttendingEventsListAdapter.EventViewHolder> {

    /**
     * Holds the list passed to setEvents itself, not a copy, so removeItem and clear also change
     * the caller's list. It starts empty, so getItemCount returns 0 before any data arrives.
     */
    private List<Event> mEventsList = new ArrayList<>();
    private LayoutInflater mInflater;
    private onAttendingEventItemClickListener mOnEventClickListener;
    private Context mContext;

    public AttendingEventsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Until a listener is set, the holder's null checks make taps on rows do nothing.
     */
    public void setOnEventClickListener(onAttendingEventItemClickListener onEventClickListener) {
        mOnEventClickListener = onEventClickListener;
    }

    /**
     * The list must not be null, since getItemCount and binding call into it. notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setEvents(List<Event> eventsList) {
        mEventsList = eventsList;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions outside 0 to size-1 are ignored. For example, removeItem(3) on a three-item
        // list does nothing.
        if (position < 0 || position >= mEventsList.size()) {
            return;
        }
        mEventsList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Empties the list in place with no notify call, so the rows on screen refresh only after a
     * later notify.
     */
    public void clear() {
        mEventsList.clear();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.attending_event_list_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, int position) {
        Event event = mEventsList.get(position);
        holder.location.setText(event.getLocation());
        try {
            // Shows from, to and the first three characters of the timezone: 10:00, 12:00 and
            // GMT+1 give "10:00 - 12:00 GMT". A null or shorter timezone makes this line throw,
            // and the catch then shows only the start time.
            holder.time.setText(event.getFrom() + " - " + event.getTo() + " " + event.getTimezone().substring(0, 3));
        }catch (Exception e)
        {
            holder.time.setText(event.getFrom());

        }
        holder.mTitle.setText(event.getTitle());
        holder.mDesc.setText(event.getDesc());

        try {

            // The 60 by 100 override sets the decoded bitmap size. The request is tied to the
            // view, so rebinding a recycled holder cancels the earlier row's load.
            Glide.with(mContext).asBitmap().load(event.getEventPoster()).override(60, 100).into(new CustomViewTarget<ImageView, Bitmap>(holder.attendImage) {

                // The poster becomes the view's background rather than its image content, and it
                // is applied only on API 16 or later, where setBackground exists.
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    BitmapDrawable image = new BitmapDrawable(bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.attendImage.setBackground(image);
                    }
                }

                // Clearing the background on failure, and when the request is cleared, keeps a
                // recycled row from showing the previous event's poster.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    holder.attendImage.setBackground(null);
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    holder.attendImage.setBackground(null);
                }
            });

        }catch (Exception e)
        {

                // If building the request throws, the row gets an empty drawable as its background
                // instead of a poster.
                BitmapDrawable image = new BitmapDrawable();
                holder.attendImage.setBackground(image);

        }
        holder.date.setText(event.getDateNew());
        // The sponsored layout is shown for a sponsored event and hidden otherwise, so a recycled
        // holder does not keep it; a null summary counts as not sponsored.
        if ("Sponsored Event".equalsIgnoreCase(event.getSummary()))
        {
            holder.sponsoredLayout.setVisibility(View.VISIBLE);

        } else {
            holder.sponsoredLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mEventsList.size();
    }

    public List<Event> getEvents() {
        return mEventsList;
    }

    /**
     * Looks up the row's views once and routes taps: the unattend label calls onAttend, and any
     * other tap on the row calls onAboutEvent.
     */
    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView mTitle;
        public TextView mDesc;
        public ImageView attendImage;

        public TextView time;
        public TextView date;
        public TextView location;
        public LinearLayout sponsoredLayout;

        public TextView unattend;


        public EventViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDesc = itemView.findViewById(R.id.desc);
            time = itemView.findViewById(R.id.time);
            date = itemView.findViewById(R.id.date);
            attendImage = itemView.findViewById(R.id.attend_image);
            unattend = itemView.findViewById(R.id.unattend);
            location = itemView.findViewById(R.id.location);
            sponsoredLayout=itemView.findViewById(R.id.sponsored_layout_id);
            unattend.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The event is read from the adapter's list at the holder's position at tap time, not
            // captured at bind time.
            switch (v.getId()) {
                case R.id.unattend:
                    if (mOnEventClickListener != null) {
                        mOnEventClickListener.onAttend(mEventsList.get(getPosition()));
                    }
                    break;
                default:
                    if (mOnEventClickListener != null) {
                        mOnEventClickListener.onAboutEvent(mEventsList.get(getPosition()));
                    }
                    break;
            }
        }
    }

    public interface onAttendingEventItemClickListener {
        void onAttend(Event event);
        void onAboutEvent(Event event);
        void onAttendingEventItemClick(Event event);
    }
}
