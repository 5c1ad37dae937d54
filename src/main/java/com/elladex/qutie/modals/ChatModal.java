/*
 * One chat message held for display, with its text, sender details, direction, media flag,
 * transfer status and timestamps. Each time setter fills two fields: mFullTime keeps the GMT ISO
 * form and mTime a short local "HH:mm, dd/MM/yyyy" string for the UI. Media status and online
 * status start at ERROR and GHOST. The string and int overloads of the setters turn raw values
 * into enums and fall back quietly on bad input.
 */
package com.elladex.qutie.modals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ChatModal {

    // Chat Database values
    public static final String TAG_CONVERSATION_ID = "conversation_id";
    public static final String TAG_SENDER = "receiver";
    public static final String TAG_RECEIVER = "receiver";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_TYPE = "type";
    public static final String TAG_CREATED_AT = "created_at";

    private static final String TYPE_TEXT = "text";
    private static final String TYPE_MEDIA = "video_";


    // Name to be used for user
    public static final String NAME_SELF = "Me";

    /*
         Separate ID for distinct conversation
     */
    private String mConversationID;
    private int id;
    private String mString;
    private String mImageUrl;
    private String mThumbnail;
    private String mName;
    private String mUserID;
    // Sent time
    private String mTime;
    // Used when full details needs to be fetched with timezone
    // This should be in GMT
    private String mFullTime;
    // Headline
    private String mHeadline;
    private boolean seen;
    private ChatMediaStatus mMediaStatus = ChatMediaStatus.ERROR;
    // Online status
    private UserCard.STATUS mOnlineStatus = UserCard.STATUS.GHOST;
    private ChatType mType;
    // To indicate strings used in Chat are Media
    private boolean mIsMedia;
    private boolean read;
    /**
     * No time zone is set, so formatted times use the device's default zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm, dd/MM/yyyy");

    public ChatModal() {
        this.mMediaStatus = ChatMediaStatus.ERROR;
        this.mOnlineStatus = UserCard.STATUS.GHOST;
    }

    public ChatModal(String mString,  ChatType type) {
        this.mString = mString;
        this.mMediaStatus = ChatMediaStatus.ERROR;
        this.mOnlineStatus = UserCard.STATUS.GHOST;
        this.mType = type;
    }

    /**
     * Status is taken as an enum ordinal, e.g. 2 gives DOWNLOADING; an out-of-range value such as
     * 8 or -1 throws inside the try and sets ERROR.
     */
    public void setMediaStatus(int status) {
        try {
            this.mMediaStatus = ChatMediaStatus.values()[status];
        } catch (Exception e) {
            this.mMediaStatus = ChatMediaStatus.ERROR;
        }
    }

    public void setOnlineStatus(UserCard.STATUS status) {
        mOnlineStatus = status;
    }

    public UserCard.STATUS getOnlineStatus() {
        return mOnlineStatus;
    }

    public void setMediaStatus(ChatMediaStatus status) {
        this.mMediaStatus = status;
    }

    public ChatMediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setConversationId(String mConversationID) {
        this.mConversationID = mConversationID;
    }

    public String getConversationId() {
        return mConversationID;
    }

    public String getTime() {
        return mTime;
    }

    /**
     * The raw string is stored as the full time unchanged, then read as GMT and shown in local
     * time, e.g. "2018-04-20T10:15:30.000Z" on a GMT+2 device gives "12:15, 20/04/2018"; if
     * parsing fails mTime keeps the raw text.
     */
    public void setTime(String mTime) {
        this.mFullTime = mTime;
        try {
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdfs.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dt = sdfs.parse(mTime);

            this.mTime = mDateFormat.format(dt);
        } catch (Exception e) {
            this.mTime = mTime;

        }
    }

    /**
     * Epoch milliseconds fill both forms: mFullTime as a GMT ISO string and mTime in the local
     * display format.
     */
    public void setTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdfs.setTimeZone(TimeZone.getTimeZone("GMT"));
        mFullTime = sdfs.format(date);
        this.mTime = mDateFormat.format(date);
    }

    public String getFullTime() {
        return mFullTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getUserId() {
        return mUserID;
    }

    public void setUserId(String mUserID) {
        this.mUserID = mUserID;
    }

    public ChatType getType() {
        return mType;
    }

    public void setType(ChatType mType) {
        this.mType = mType;
    }

    /**
     * valueOf needs the exact names "SENT" or "RECEIVED"; any other text or null is caught and
     * leaves mType as it was.
     */
    public void setType(String type) {
        try {
            mType = ChatType.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString() {
        return mString;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String url) {
        mThumbnail = url;
    }

    public void setString(String mString) {
        this.mString = mString;
    }

    public void setHeadline(String mHeadline) {
        this.mHeadline = mHeadline;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public boolean isMedia() {
        return mIsMedia;
    }

    public void setIsMedia(boolean mIsMedia) {
        this.mIsMedia = mIsMedia;
    }

    public String getMessageType() {
        return isMedia() ? TYPE_MEDIA : TYPE_TEXT;
    }

    /**
     * "video" in any case marks media, as does "video_" in any case; every other value clears the
     * flag, and null throws NullPointerException.
     */
    public void setIsMedia(String mIsMediaType) {
        if (mIsMediaType.equalsIgnoreCase("video")) {
            this.mIsMedia = true;
        } else {
            this.mIsMedia = TYPE_MEDIA.equalsIgnoreCase(mIsMediaType);
        }
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isSeen() {
        return seen;
    }

    public enum ChatType {
        SENT, RECEIVED
    }

    public enum ChatMediaStatus {
        NEW_DOWNLOAD,
        NEW_UPLOAD,
        DOWNLOADING,
        RETRY_DOWNLOAD,
        RETRY_UPLOAD,
        UPLOAD_DONE,
        DOWNLOAD_DONE,
        ERROR
    }

}
