/*
 * Lists the user's own events in a RecyclerView; each row shows title, description, date, time
 * range, location, a poster drawn as the row image's background and a banner for sponsored events.
 * setEvents keeps the given list, which removeItem and clear then change in place. Edit, delete,
 * share and row taps go to one listener with the event at the row's position at tap time; with no
 * listener set, taps do nothing.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Event;

import java.util.ArrayList;
import java.util.List;

public class MyEventsListAdapter extends RecyclerView.Adapter<MyEventsListAdapter.EventViewHolder> {

    private Context mContext;
    private List<Event> mEventsList;
    private LayoutInflater mInflater;
    private onMyEventItemClickListener mOnEventClickListener;

    public MyEventsListAdapter(Context context) {

        mEventsList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnEventClickListener(onMyEventItemClickListener listener) {
        mOnEventClickListener = listener;
    }

    /**
     * Keeps the caller's list rather than a copy, so both sides see each other's changes; the list
     * must not be null, since counts and binds read it directly.
     */
    public void setEvents(List<Event> eventsList) {
        mEventsList = eventsList;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored; a valid removal animates only that row.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mEventsList.size()) {
            mEventsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list, which after setEvents is the caller's list, without notifying the adapter,
     * so rows change only once the caller notifies.
     */
    public void clear() {

        mEventsList.clear();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.myevents_list_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EventViewHolder holder, int position) {
        final Event event = mEventsList.get(position);
        holder.location.setText(event.getLocation());
        // Shows start and end plus the first three characters of the timezone: "10:00", "12:00"
        // and "EST-05" give "10:00 - 12:00 EST". If building this throws, as with a null or
        // shorter timezone, only the start time is shown.
        try {
            holder.time.setText(event.getFrom() + " - " + event.getTo() + " " + event.getTimezone().substring(0, 3));
        } catch (Exception e) {
            holder.time.setText(event.getFrom());
        }
        holder.mTitle.setText(event.getTitle());
        holder.mDesc.setText(event.getDesc());

        // The poster is loaded at 60x100 and set as the background. The request is tied to the
        // view, so rebinding a recycled holder cancels the earlier row's load and clears its image.
        try {
            Glide.with(mContext)
                    .asBitmap()
                    .load(event.getEventPoster())
                    .override(60,100)
                    .into(new CustomViewTarget<ImageView, Bitmap>(holder.attendImage){
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap becomes the background rather than the image content; the
                            // call is guarded for Jelly Bean and above, where setBackground
                            // exists.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                holder.attendImage.setBackground(bitmapDrawable);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Failure and clearing both remove the background, so a recycled row
                            // never keeps the poster of the event it showed before.
                            holder.attendImage.setBackground(null);
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            holder.attendImage.setBackground(null);
                        }
                    });
        } catch (Exception e){
            BitmapDrawable bitmapDrawable = new BitmapDrawable();
            holder.attendImage.setBackground(bitmapDrawable);
        }
        holder.date.setText(event.getDateNew());
        // The sponsored banner is hidden again for other events, so a recycled row does not keep
        // it showing.
        if ("Sponsored Event".equalsIgnoreCase(event.getSummary())) {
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
     * Looks its views up once per inflated row and handles every click in onClick, telling the
     * buttons apart by view id.
     */
    class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTitle;
        public TextView mDesc;
        public TextView time;
        public TextView date;
        public ImageView attendImage;
        public TextView location;
        public TextView delete;
        public TextView shareFb;
        public TextView editBtn;
        public LinearLayout sponsoredLayout;

        public EventViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDesc = itemView.findViewById(R.id.desc);
            time = itemView.findViewById(R.id.time);
            date = itemView.findViewById(R.id.date);
            attendImage = itemView.findViewById(R.id.attend_image);
            delete = itemView.findViewById(R.id.delete);
            location = itemView.findViewById(R.id.location);
            shareFb = itemView.findViewById(R.id.share);
            editBtn = itemView.findViewById(R.id.edit_btn);
            sponsoredLayout = itemView.findViewById(R.id.attend_sponsored_layout);

            editBtn.setOnClickListener(this);
            delete.setOnClickListener(this);
            shareFb.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each case reads the event at the holder's position at click time, not at bind time;
            // any click that is not on one of the three buttons came from the row itself.
            switch (v.getId()) {
                case R.id.edit_btn:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onEditEvent(mEventsList.get(getPosition()));
                    break;

                case R.id.delete:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onDeleteEvent(mEventsList.get(getPosition()));
                    break;

                case R.id.share:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onShareEvent(mEventsList.get(getPosition()));
                    break;

                default:
                    if (mOnEventClickListener != null)
                        mOnEventClickListener.onAboutEvent(mEventsList.get(getPosition()));
                    break;
            }
        }
    }

    public interface onMyEventItemClickListener {

        void onAboutEvent(Event event);

        void onEditEvent(Event event);

        void onShareEvent(Event event);

        void onDeleteEvent(Event event);
    }
}
