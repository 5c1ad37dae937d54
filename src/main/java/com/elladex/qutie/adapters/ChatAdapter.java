/*
 * Backs an AdapterView (through BaseAdapter) that shows one chat thread: each ChatModal becomes a
 * chat_layout row, drawn as a sent or received bubble that holds either text or a media thumbnail
 * with its transfer status. Callers fill the list with setMessages or one of the two add methods,
 * and each of these triggers a redraw. getView then binds a row, reusing a ViewHolder kept in the
 * view's tag. The paid-user flag copied into isSeen decides whether seen markers can appear on
 * sent messages; updateSeenMessage rereads that flag and marks every sent message seen. Stored
 * "HH:mm, dd/MM/yyyy" times are turned into a clock time and a day header.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.modals.ChatModal.ChatType;
import com.elladex.qutie.utils.CropCircleTransformation;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so add works before any setMessages call. After setMessages it is the caller's
     * list itself, so the add methods and updateSeenMessage change that same list.
     */
    private ArrayList<ChatModal> mMessages;

    /**
     * Copy of the paid-user flag. While it is false, no seen marker is shown for any message,
     * whatever that message's own seen state.
     */
    private Boolean isSeen = false;
    /**
     * Receives onItemClick with the bound message when a received message's avatar is tapped. It
     * may stay null, and then taps do nothing.
     */
    private ChatListAdapter.OnItemClickListener mListener;
    /**
     * One avatar image used for every received message. If the load fails, the error option shows
     * the avatar drawable.
     */
    private String mImageUrl;
    /**
     * Caches a row's child views so a recycled row skips findViewById. chatModal is rewritten on
     * each bind, so the avatar listener reports the message the row shows now.
     */
    public class ViewHolder {
        public View mChatMediaLayout;
        public TextView mChatMediaStatus;
        public View mProgress;
        public ImageView mChatMedia;
        public TextView mChatText;
        public TextView mChatTime;
        public TextView mChatDate;
        public ImageView mAvatar;
        public ChatModal chatModal;
        public LinearLayout messageLayout;
        public LinearLayout mSeenLayout;
        public TextView mReadId;

        public TextView mReadIdMedia;
        public LinearLayout mSeenLayoutMedia;


        public LinearLayout llChatRightSideLayout;

    }

    /**
     * The paid flag is read once here and changes again only when updateSeenMessage is called.
     */
    public ChatAdapter(Context context) {
        mContext = context;
        mMessages = new ArrayList<>();
        isSeen = QutieApplication_.getInstance().isPaidUser();

    }

    public void setListener(ChatListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Keeps the given list by reference, without copying it, and redraws every row.
     */
    public void setMessages(ArrayList<ChatModal> messages) {
        mMessages = messages;
        notifyDataSetChanged();
    }

    public void add(ChatModal message) {
        mMessages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch at index 0 in its own order, ahead of all current messages. For example,
     * existing [C, D] plus [A, B] gives [A, B, C, D].
     */
    public void add(ArrayList<ChatModal> item) {
        mMessages.addAll(0, item);
        notifyDataSetChanged();
    }
    /**
     * Marks every SENT message as seen, whatever its earlier state, and refreshes the paid flag.
     */
    public void updateSeenMessage(){
        isSeen = QutieApplication_.getInstance().isPaidUser();
        //when paid it should show all sent messages as seen
        for (int i=mMessages.size()-1;i>=0;i--){
            ChatModal chatModal=mMessages.get(i);
            if (mMessages.get(i).getType() == ChatModal.ChatType.SENT) {
                chatModal.setSeen(true);
                mMessages.set(i,chatModal);
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    /**
     * Uses the position as the id, so ids shift whenever messages are inserted at the front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh row builds a ViewHolder, because a recycled convertView already carries one
        // in its tag. For that reason every branch below must reset each visibility that an
        // earlier message may have changed.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.chat_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.mChatMediaLayout = view.findViewById(R.id.chat_media_layout);
            holder.mChatMediaStatus = (TextView) view.findViewById(R.id.chat_media_status);
            holder.mProgress = view.findViewById(R.id.progress);
            holder.mChatMedia = (ImageView) view.findViewById(R.id.chat_media);
            holder.mChatText = (TextView) view.findViewById(R.id.chat_text);
            holder.mChatTime = (TextView) view.findViewById(R.id.chat_time);
            holder.mChatDate = (TextView) view.findViewById(R.id.chat_date);
            holder.mAvatar = (ImageView) view.findViewById(R.id.profile_avatar);
            holder.messageLayout = view.findViewById(R.id.message_layout);
            holder.mSeenLayout = view.findViewById(R.id.seen_id);
            holder.mReadId = view.findViewById(R.id.read_id);


            holder.mReadIdMedia = view.findViewById(R.id.read_id_);
            holder.mSeenLayoutMedia = view.findViewById(R.id.seen_id_);
            holder.llChatRightSideLayout = view.findViewById(R.id.llChatRightSideLayout);
            view.setTag(holder);
        }

        final ChatModal chatModal = mMessages.get(position);
        // The root of chat_layout must be a LinearLayout or this cast fails. Its gravity pushes
        // sent rows to the end and received rows to the start.
        LinearLayout llChat = (LinearLayout) view;
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.chatModal = chatModal;
        llChat.setGravity(chatModal.getType() == ChatType.SENT ? Gravity.END : Gravity.START);
        // Only received messages show the avatar. Sent rows make it INVISIBLE rather than GONE, so
        // it still takes up its space.
        if (chatModal.getType() == ChatType.RECEIVED) {
            Glide.with(mContext).load(mImageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .error(R.drawable.avatar)
                    .transform(new CropCircleTransformation(mContext))
                    .into(holder.mAvatar);
            holder.mAvatar.setVisibility(View.VISIBLE);
            holder.mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(holder.chatModal);
                    }
                }
            });
        } else {
            holder.mAvatar.setVisibility(View.INVISIBLE);
        }
        // Media rows hide the text bubble and the text-row seen markers, and use the media set of
        // markers instead.
        if (chatModal.isMedia()) {
            holder.mSeenLayout.setVisibility(View.GONE);
            holder.mReadId.setVisibility(View.GONE);
            holder.mChatMediaLayout.setVisibility(View.VISIBLE);
            holder.mChatText.setVisibility(View.GONE);
            holder.mChatMediaLayout.setBackgroundResource(chatModal.getType() == ChatType.SENT ? R.drawable.bubble_sent : R.drawable.bubble_received);
            // A media seen marker needs all three conditions: a paid user, the SENT type and the
            // message's own seen flag.
            if(isSeen){
                if(chatModal.getType() == ChatType.SENT && chatModal.isSeen()){
                    holder.llChatRightSideLayout.setGravity(Gravity.END);
                    holder.mReadIdMedia.setVisibility(View.VISIBLE);
                    holder.mSeenLayoutMedia.setVisibility(View.VISIBLE);
                } else {
                    holder.llChatRightSideLayout.setGravity(Gravity.START);
                    holder.mReadIdMedia.setVisibility(View.GONE);
                    holder.mSeenLayoutMedia.setVisibility(View.GONE);
                }
            } else {
                holder.llChatRightSideLayout.setGravity(Gravity.START);
                holder.mReadIdMedia.setVisibility(View.GONE);
                holder.mSeenLayoutMedia.setVisibility(View.GONE);
            }
            // When a thumbnail is present, the status reads done whatever getMediaStatus says, and
            // the progress view is hidden.
            if (chatModal.getThumbnail() != null) {
                holder.mChatMedia.setVisibility(View.VISIBLE);
                holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                holder.mChatMediaStatus.setText(R.string.chat_done);
                holder.mProgress.setVisibility(View.GONE);
                Glide.with(mContext).load(chatModal.getThumbnail())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .placeholder(R.drawable.avatar)
                        .into(holder.mChatMedia);
            } else {
                holder.mChatMedia.setVisibility(View.GONE);
                holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                // Without a thumbnail, the status follows getMediaStatus. Received rows react only
                // to download states and sent rows only to upload states, so for example a SENT
                // message in DOWNLOADING falls to the default case and shows neither progress nor
                // text.
                if (chatModal.getType() == ChatType.RECEIVED) {
                    holder.mChatMediaStatus.setTextColor(mContext.getResources().getColor(R.color.text_primary));
                    switch (chatModal.getMediaStatus()) {
                        case RETRY_DOWNLOAD:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setText(R.string.chat_failed);
                            break;
                        case DOWNLOADING:
                            holder.mProgress.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setText(null);
                            break;
                        case DOWNLOAD_DONE:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setText(R.string.chat_done);
                            break;
                        case NEW_DOWNLOAD:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setText(R.string.chat_download);
                            break;
                        default:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setText(null);
                            break;
                    }
                } else {
                    holder.mChatMediaStatus.setTextColor(mContext.getResources().getColor(android.R.color.primary_text_dark));
                    switch (chatModal.getMediaStatus()) {
                        case NEW_UPLOAD:
                            holder.mProgress.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setText(null);
                            break;
                        case RETRY_UPLOAD:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setText(R.string.chat_failed);
                            break;
                        case UPLOAD_DONE:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.VISIBLE);
                            holder.mChatMediaStatus.setText(R.string.chat_done);
                            break;
                        default:
                            holder.mProgress.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setVisibility(View.GONE);
                            holder.mChatMediaStatus.setText(null);
                            break;
                    }
                }
            }

            // This runs after the seen block and sets the right-side layout's gravity by type
            // alone, so it is the gravity that remains.
            if (chatModal.getType() == ChatType.SENT) {
                holder.llChatRightSideLayout.setGravity(Gravity.RIGHT);
            } else {
                holder.llChatRightSideLayout.setGravity(Gravity.START);
            }
        } else {
            holder.mReadIdMedia.setVisibility(View.GONE);
            holder.mSeenLayoutMedia.setVisibility(View.GONE);
            holder.mChatMediaLayout.setVisibility(View.GONE);
            holder.mChatText.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.VISIBLE);

            // Same three-part test as for media rows, but it toggles the text-row markers.
            if(isSeen){
                if(chatModal.getType() == ChatType.SENT && chatModal.isSeen()){
                    holder.llChatRightSideLayout.setGravity(Gravity.RIGHT);
                    holder.mSeenLayout.setVisibility(View.VISIBLE);
                    holder.mReadId.setVisibility(View.VISIBLE);
                } else {
                    holder.llChatRightSideLayout.setGravity(Gravity.START);
                    holder.mSeenLayout.setVisibility(View.GONE);
                    holder.mReadId.setVisibility(View.GONE);
                }
            } else {
                holder.llChatRightSideLayout.setGravity(Gravity.START);
                holder.mSeenLayout.setVisibility(View.GONE);
                holder.mReadId.setVisibility(View.GONE);
            }
            if (chatModal.getType() == ChatType.SENT) {
                holder.llChatRightSideLayout.setGravity(Gravity.RIGHT);
            } else {
                holder.llChatRightSideLayout.setGravity(Gravity.START);
            }
            holder.mChatText.setBackgroundResource(chatModal.getType() == ChatType.SENT ? R.drawable.bubble_sent : R.drawable.bubble_received);
            // These padding values are raw pixels, not dp.
            holder.mChatText.setPadding(30, 20, 30, 20);
            holder.mChatText.setTextColor(mContext.getResources().getColor((chatModal.getType() == ChatType.SENT ) ? android.R.color.primary_text_dark : R.color.event_title_color));

            holder.mChatText.setGravity(Gravity.CENTER_VERTICAL);

            // Text containing a backslash is read as Java-style escapes; any other text is
            // URL-decoded. Both paths add two leading spaces.
            if(chatModal.getString().contains("\\")) {
                holder.mChatText.setText("  " + decodeEmojiHavingUnicodeChar(chatModal.getString()));
            } else {
                holder.mChatText.setText("  " + decodeEmoji(chatModal.getString()));
            }
        }

        holder.mChatTime.setText(getTime(chatModal.getTime()));
        // A day header appears above the first row, and above any row whose day label differs
        // (ignoring case) from the previous message's label. For example, labels Yesterday then
        // Today put a header on the Today row, while two Today rows show it only on the first.
        String dateLabel = getDate(chatModal.getTime());
        boolean showDate = false;
        if (position == 0) {
            showDate = true;
        } else  if (!getDate(mMessages.get(position - 1).getTime())
                .equalsIgnoreCase(dateLabel)) {
            showDate = true;
        }
        if (showDate) {
            holder.mChatDate.setVisibility(View.VISIBLE);
            holder.mChatDate.setText(dateLabel);
        } else {
            holder.mChatDate.setVisibility(View.GONE);
            holder.mChatDate.setText(null);
        }
        return view;
    }

    /**
     * Turns a stored "HH:mm, dd/MM/yyyy" time into Today, Yesterday or dd/MM/yyyy. For example, a
     * message from day 12 read on day 14 of the same month gives diff 2 and prints the date. If
     * parsing fails, including on null, the input is returned unchanged.
     */
    private String getDate(String time) {
        String date = time;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm, dd/MM/yyyy");
            Date chatDate = format.parse(time);
            Date currentDate = new Date(System.currentTimeMillis());
            // The day difference is counted only within the same month and year; the day before
            // the 1st, in the month before, is checked apart and gives "Yesterday" too.
            if (chatDate.getMonth() == currentDate.getMonth() && chatDate.getYear() == currentDate.getYear()) {
                int diff = currentDate.getDate() - chatDate.getDate();
                if (diff == 1) {
                    date = "Yesterday";
                } else if (diff == 0) {
                    date = "Today";
                } else {
                    format = new SimpleDateFormat("dd/MM/yyyy");
                    date = format.format(chatDate);
                }
            } else {
                format = new SimpleDateFormat("dd/MM/yyyy");
                date = format.format(chatDate);
                // Yesterday is built by subtracting one from today's day number. The Date
                // constructor rolls day 0 back to the last day of the previous month, so a message
                // sent on that day matches.
                if (date.equals(format.format(new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate() - 1)))) {
                    date = "Yesterday";
                }
            }
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Reformats the same stored form into a 12-hour clock; for example 14:05 becomes 02:05
     * followed by the locale's PM marker. If parsing fails, the stored string is shown as it is.
     */
    private String getTime(String time) {
        String date = time;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm, dd/MM/yyyy");
            Date chatDate = format.parse(time);
            format = new SimpleDateFormat("hh:mm a");
            date = format.format(chatDate);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * URL-decodes as UTF-8, which also turns each plus sign into a space. A malformed percent
     * sequence throws, and the raw text is returned instead.
     */
    public String decodeEmoji(String message) {
        try {
            return URLDecoder.decode(message, "UTF-8");
        } catch (Exception ex) {
            return message;
        }
    }

    public String decodeEmojiHavingUnicodeChar(String textToDecode) {
        try {
            return   StringEscapeUtils.unescapeJava(textToDecode);
        } catch (Exception ex) {
            return textToDecode;
        }
    }

}
