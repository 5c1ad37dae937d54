/*
 * Backs a RecyclerView of conversations: each ChatModal becomes a chat_list_item row with avatar,
 * name, a one-line preview, a relative time and an online dot, drawn in bold while unread. Taps go
 * to the listener set by the caller. The avatar sends the row's name and user id to
 * onProfileImageClick, and the rest of the row sends the ChatModal to onItemClick. A long press
 * stores the row position in mSelectedItem and lets the context menu open, so the menu handler can
 * call getSelectedItem to learn which row its two items refer to.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.modals.UserCard;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChatModal> mChats;
    /**
     * Position of the last long-pressed row. It is -1 until any long press happens and is not
     * reset when rows are removed.
     */
    private int mSelectedItem = -1;
    private OnItemClickListener mOnItemClickListener;

    public ChatListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Starts as an empty immutable list. setChats then keeps the caller's list itself, and
        // removeItem and clear change that list.
        mChats = Collections.emptyList();
    }

    /**
     * Callback type shared with ChatAdapter and CommentsAdapter; each of them calls only the
     * overload that fits its own data.
     */
    public interface OnItemClickListener {
        void onItemClick(UserCard userCard);

        void onItemClick(ChatModal chatModal);

        void onProfileImageClick(String name, String userId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<ChatModal> getChats() {
        return mChats;
    }

    public void setChats(List<ChatModal> chats) {
        mChats = chats;
        notifyDataSetChanged();
    }

    public ChatModal getMessage(int position) {
        // Returns null instead of throwing for any position outside 0 to size minus 1.
        return ((position < 0) || (position >= mChats.size() )) ? null : mChats.get(position);
    }

    public void removeItem(int position) {
        if ((position < 0) || (position >= mChats.size() )) {
            return;
        }
        // notifyItemRemoved updates only the rows from this position on, instead of rebinding the
        // whole list.
        mChats.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // Empties the list without a notify call, so the rows already on screen stay until the
        // next refresh.
        mChats.clear();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            View.OnCreateContextMenuListener {
        public ImageView mImageView;
        public TextView mTextView;
        public TextView mMessageView;
        public TextView mTimeView;
        public ImageView mStatus;

        public ChatViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.chat_image);
            mTextView = (TextView) itemView.findViewById(R.id.chat_text);
            mMessageView = (TextView) itemView.findViewById(R.id.chat_message);
            mTimeView = (TextView) itemView.findViewById(R.id.chat_time);
            mStatus = (ImageView) itemView.findViewById(R.id.online_status);
            mImageView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {

            // getPosition can return -1 while a row is being removed, and get would then throw.
            // The catch turns such a tap into no action.
            try {
                if (v.getId() == R.id.chat_image) {
                    if (mOnItemClickListener != null) {

                        mOnItemClickListener.onProfileImageClick(
                                mChats.get(getPosition()).getName(), mChats.get(getPosition()).getUserId());
                    }
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mChats.get(getPosition()));
                    }
                }

            } catch (Exception e) {
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long click unconsumed, so Android goes on to open the
            // context menu built below.
            mSelectedItem = getPosition();
            return false;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Menu item ids 1 and 2 are what the menu handler receives; the row they refer to
            // comes from getSelectedItem.
            menu.add(0, 1, 0, mContext.getResources().getString(R.string.view_profile));
            menu.add(0, 2, 0, mContext.getResources().getString(R.string.delete));
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_list_item, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatModal chatModal = mChats.get(position);
        holder.mTextView.setText(chatModal.getName());

        holder.mTimeView.setText(getTime(chatModal.getTime()));
        Glide.with(mContext).load(chatModal.getImageUrl())
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.avatar)
                .into(holder.mImageView);

        // An ONLINE chat ends up showing status_online, and every other status shows
        // status_offline; the dot is visible in both cases.
        switch (chatModal.getOnlineStatus()) {
            case ONLINE:
                holder.mStatus.setImageResource(R.drawable.status_offline);
                holder.mStatus.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.status_online)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.mStatus);
                break;
            default:
                holder.mStatus.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.status_offline)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.mStatus);
                break;
        }

        // Any media message is previewed with the video label, whatever the media is.
        if (chatModal.isMedia()) {
            holder.mMessageView.setText(R.string.label_video);
        } else {
            // When the message text is empty, the headline is shown instead. If both are missing,
            // the row shows no text.
            if(TextUtils.isEmpty(chatModal.getString())) {
                if(chatModal.getHeadline() != null ) {
                    if(chatModal.getHeadline().contains("\\")) {
                        holder.mMessageView.setText("  " + decodeEmojiHavingUnicodeChar(chatModal.getHeadline()));
                    } else {
                        holder.mMessageView.setText("  " +decodeEmoji(chatModal.getHeadline()));
                    }
                } else {
                    holder.mMessageView.setText(null);
                }
            } else {
                // As in the thread view, a backslash selects Java-escape decoding and anything
                // else is URL-decoded, with two leading spaces added.
                if (chatModal.getString().contains("\\")) {
                    holder.mMessageView.setText("  " + decodeEmojiHavingUnicodeChar(chatModal.getString()));
                } else {
                    holder.mMessageView.setText("  " + decodeEmoji(chatModal.getString()));
                }
            }
        }

        // Both branches set the typeface, so a recycled row never keeps the previous chat's bold
        // state.
        if(chatModal.isRead()) {
            holder.mTextView.setTypeface(null, Typeface.NORMAL);
            holder.mMessageView.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.mTextView.setTypeface(null, Typeface.BOLD);
            holder.mMessageView.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public int getItemCount() {
        return mChats.size();
    }

    /**
     * Reads the same stored form but gives relative labels: diff 0 gives the clock time, 1 the
     * yesterday string, 2 to 6 the days_ago string filled with diff (day 10 read on day 14 gives
     * 4), and 7 or more, or a negative diff, gives dd/MM/yyyy. A different month or year always
     * gives dd/MM/yyyy, and a parse failure returns the input unchanged.
     */
    private String getTime(String time) {
        String date = time;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm, dd/MM/yyyy");
            Date chatDate = format.parse(time);
            Date currentDate = new Date(System.currentTimeMillis());
            if (chatDate.getMonth() == currentDate.getMonth() && chatDate.getYear() == currentDate.getYear()) {
                int diff = currentDate.getDate() - chatDate.getDate();
                if (diff == 1) {
                    date = mContext.getResources().getString(R.string.yesterday);
                } else if (diff == 0) {
                    format = new SimpleDateFormat("hh:mm a");
                    date = format.format(chatDate);
                } else if (diff > 0 && diff < 7)
                    {
                    date = mContext.getResources().getString(R.string.days_ago, diff);
                } else {
                    format = new SimpleDateFormat("dd/MM/yyyy");
                    date = format.format(chatDate);
                }
            } else {
                format = new SimpleDateFormat("dd/MM/yyyy");
                date = format.format(chatDate);
            }
        } catch (Exception e) {
        }
        return date;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * URL-decodes preview text as UTF-8, turning plus signs into spaces. A bad percent sequence
     * leaves the text as it is.
     */
    public String decodeEmoji(String message) {
        try {
            return URLDecoder.decode(message, "UTF-8");
        } catch (Exception ex) {
            return message;
        }
    }
    /**
     * Expands Java escapes in preview text; if that throws, the text is kept unchanged.
     */
    public String decodeEmojiHavingUnicodeChar(String textToDecode) {
        try {
            return  StringEscapeUtils.unescapeJava(textToDecode);
        } catch (Exception ex) {
            return textToDecode;
        }
    }
}
