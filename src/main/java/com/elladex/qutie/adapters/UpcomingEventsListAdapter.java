/*
 * Lists events in a RecyclerView, one row per Event, filling the row's text views from the event
 * and loading its poster with Glide as the background of a LinearLayout. setEvents replaces the
 * whole list and redraws every row, and removeItem drops one row with a removal animation. Clicks
 * on a row's attend and about views go through the view holder to the one listener the host
 * registers, which receives the Event at the tapped position. The attend label is chosen from
 * Event.isAttending each time a row is bound.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Event;

import java.util.ArrayList;
import java.util.List;

public class UpcomingEventsListAdapter extends RecyclerView.Adapter<UpcomingEventsListAdapter.EventViewHolder> {

    /**
     * Callbacks for the two clickable views in a row. pos is the row's index in the adapter's list
     * at click time, the same index removeItem takes.
     */
    public interface onUpcomingEventItemClickListener {
        void onAttendingUpcomingEventItemClick (Event event, int pos);

        void onAboutEvent(Event event);
    }

    /**
     * setEvents stores the caller's list object itself, so changes the caller makes to that list
     * later are read here on the next bind.
     */
    private List<Event> mEventsList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Used for Glide requests and for reading the attend and attending strings while binding.
     */
    private Context mContext;
    private onUpcomingEventItemClickListener mOnEventClickListener;

  public UpcomingEventsListAdapter(Context context){
      mInflater = LayoutInflater.from(context);
      mContext = context;
  }

   public void setOnEventClickListener (onUpcomingEventItemClickListener listener) {
        mOnEventClickListener = listener;
   }

    /**
     * Positions outside 0..size-1 are ignored, so an index of -1 from a row that is no longer
     * bound does nothing instead of throwing. Example: with 3 events, removeItem(3) is a no-op,
     * while removeItem(1) drops the middle event and animates only that row.
     */
    public void removeItem(int pos) {

        if (pos >= 0 && pos < mEventsList.size()) {
            mEventsList.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void clear() {
        mEventsList.clear();
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // item layout's layout params are applied.
        View itemView = mInflater.inflate(R.layout.upcoming_event_list_item,parent,false);
        return new EventViewHolder(itemView);
    }

    /**
     * Holds the event of the row bound most recently; each bind overwrites it.
     */
    Event event=null;
    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        event = mEventsList.get(position);
        holder.location.setText(event.getLocation());
        try {
            // The poster is decoded as a Bitmap sized to 60 by 100 pixels and used as the
            // background of the icon LinearLayout, which has no image source of its own.
            Glide.with(mContext)
                    .asBitmap()
                    .load(event.getEventPoster())
                    .override(60,100)
                    .into(new CustomViewTarget<LinearLayout, Bitmap>(holder.upcoming_image_icon_layout) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            Drawable d = new BitmapDrawable
                                    (bitmap);
                            // setBackground exists from API 16 (JELLY_BEAN), so below that level
                            // the poster is decoded but not shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                holder.upcoming_image_icon_layout.setBackground(d);
                            }
                        }

                        // The request is tied to the view, so rebinding the holder cancels the
                        // earlier row's load and clears its poster; a failed load shows none.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            holder.upcoming_image_icon_layout.setBackground(null);
                        }

                        @Override
                        protected void onResourceCleared(Drawable placeholder) {
                            holder.upcoming_image_icon_layout.setBackground(null);
                        }
                    });
        } catch (Exception e){
            // If starting the request throws, the row gets an empty BitmapDrawable so a recycled
            // row does not keep an earlier poster.
            Drawable d = new BitmapDrawable();
            holder.upcoming_image_icon_layout.setBackground(d);
        }
        // The layout is hidden again for other events, so a recycled holder does not keep it
        // visible from an earlier sponsored event.
        if("Sponsored Event".equalsIgnoreCase(event.getSummary())){
            holder.sponsoredLayout.setVisibility(View.VISIBLE);
        } else {
            holder.sponsoredLayout.setVisibility(View.GONE);
        }
        // Example: from "10:00", to "12:00" and timezone "GMT+1" give "10:00 - 12:00 GMT". A null
        // timezone or one shorter than three characters throws, and the catch shows the start time
        // alone.
        try{
            holder.time.setText(event.getFrom()+" - "+event.getTo()+" "+event.getTimezone().substring(0,3));}catch (Exception e){
            holder.time.setText(event.getFrom());
        }

        holder.mTitle.setText(event.getTitle());
        holder.mDesc.setText(event.getDesc());

        holder.date.setText(event.getDateNew());
        holder.title_template.setText(event.getTitle());
        // Prefixing "" makes these setText(CharSequence) calls; passing the int on its own would
        // be read as a string resource id.
        holder.comments.setText(""+event.getActivities().getCommentCount());
        holder.like.setText(""+event.getActivities().getLikeCount());

        // Both branches set the text because a recycled row still carries the previous event's
        // label.
        if (event.isAttending()) {
            holder.attend_event.setText(mContext.getResources().getString(R.string.attending_upper));
        } else {
            holder.attend_event.setText(mContext.getResources().getString(R.string.attend_upper));
         }
    }

    @Override
    public int getItemCount() {
        return mEventsList.size();
    }

    /**
     * Finds each child view once per inflated row and routes clicks on the attend and about views
     * to the adapter's listener.
     */
    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView mTitle;
        public TextView mDesc;
        public TextView comments;
        public TextView date;
        public TextView title_template;
        public TextView like;
        public TextView time;
        public TextView location;
        public LinearLayout sponsoredLayout;
        public TextView  about;
        public LinearLayout upcoming_image_icon_layout;
        public TextView  attend_event;
        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            upcoming_image_icon_layout = (LinearLayout)itemView.findViewById(R.id.upcoming_image_icon);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            like=(TextView)itemView.findViewById(R.id.like);
            comments=(TextView)itemView.findViewById(R.id.comments);
            title_template=(TextView)itemView.findViewById(R.id.title_template);
            mDesc = (TextView) itemView.findViewById(R.id.desc);
            time=(TextView)itemView.findViewById(R.id.time);
            date=(TextView)itemView.findViewById(R.id.date);
            sponsoredLayout=(LinearLayout)itemView.findViewById(R.id.sponsored_layout_id);
            location=(TextView)itemView.findViewById(R.id.location);
            // The whole row is a click target too, but onClick acts only on the attend and about
            // ids, so taps elsewhere in the row do nothing.
            itemView.setOnClickListener(this);
            about=(TextView) itemView.findViewById(R.id.aboutevent);
            attend_event=(TextView)itemView.findViewById(R.id.attend_event);
            attend_event.setOnClickListener(this);
            about.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the row's current index in mEventsList. Taps before
            // setOnEventClickListener has been called are dropped by the null checks.
            switch (v.getId()){
                case R.id.attend_event:
                    if(mOnEventClickListener != null){
                        mOnEventClickListener.onAttendingUpcomingEventItemClick(mEventsList.get(getPosition()),getPosition());
                    }
                    break;

                case R.id.aboutevent:
                    if(mOnEventClickListener != null){
                        mOnEventClickListener.onAboutEvent(mEventsList.get(getPosition()));
                    }
                    break;


            }

        }
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<Event> getEvents(){
        return mEventsList;
    }

    /**
     * The caller's list becomes the backing list, and every row is redrawn because no per-item
     * change is computed.
     */
    public void setEvents(List<Event> eventsList){
        mEventsList = eventsList;
        notifyDataSetChanged();
    }
}
