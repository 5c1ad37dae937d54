package com.elladex.qutie.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.utils.DateComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Class to manage database.
 */
public class ChatDatabase extends SQLiteOpenHelper {

	/* Inner class that defines the table contents */
	public static abstract class ChatEntry implements BaseColumns {

		/**
		 * Every chat message is stored as one row of this table; the conversation list and the
		 * per-user message list are both derived from it by grouping.
		 */
		public static final String TABLE_NAME = "chats";

		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_TEXT = "text";
		public static final String COLUMN_IMAGE_URL = "image_url";
		public static final String COLUMN_HEADLINE = "headline";
		public static final String COLUMN_THUMBNAIL = "thumbnail";
		public static final String COLUMN_USER_ID = "user_id";
		public static final String COLUMN_CONVERSATION_ID = "conversation_id";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_MEDIA_STATUS = "media_status";
		public static final String COLUMN_IS_MEDIA = "is_media";
		public static final String COLUMN_IS_READ = "is_read";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_ID = "id";
	}

	private static final String TEXT_TYPE = " TEXT";
	private static final String INT_TYPE = " INTEGER";
	private static final String BOOL_TYPE = " BOOLEAN";
	private static final String COMMA_SEP = ",";
	/**
	 * Schema for version 3. Any change here must come with a bump of DATABASE_VERSION, since
	 * onCreate runs only on a fresh file and onUpgrade is the only other path that rebuilds the
	 * table.
	 */
	private static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + ChatEntry.TABLE_NAME + " (" +
					ChatEntry.COLUMN_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
					ChatEntry.COLUMN_TYPE + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_TEXT + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_IMAGE_URL + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_HEADLINE + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_THUMBNAIL + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_USER_ID + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_CONVERSATION_ID + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_TIME + TEXT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_MEDIA_STATUS + INT_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_IS_MEDIA + BOOL_TYPE + COMMA_SEP +
					ChatEntry.COLUMN_IS_READ + BOOL_TYPE +
					" )";

	private static final String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + ChatEntry.TABLE_NAME;

	/**
	 * Raising this makes onUpgrade drop and recreate the table, so every stored message is lost on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "chat.db";

	public ChatDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On upgrade the data is simply discarded and the table recreated
		if (newVersion > oldVersion) {
			// The table is dropped before it is recreated because CREATE TABLE fails if the table
			// already exists.
			db.execSQL(SQL_DELETE_ENTRIES);
			onCreate(db);
		}
	}

	/**
	 * Method to add message
	 * @param chatModal message
	 */
	public int addMessage(ChatModal chatModal) {
		// Stays -1 if opening or inserting throws, and insert also returns -1 on failure, so
		// callers see -1 for any failure.
		long result = -1;
		try {
			// Gets the data repository in write mode
			SQLiteDatabase db = getWritableDatabase();
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			values.put(ChatEntry.COLUMN_TEXT, chatModal.getString());
			values.put(ChatEntry.COLUMN_HEADLINE, chatModal.getHeadline());
			values.put(ChatEntry.COLUMN_NAME, chatModal.getName());
			values.put(ChatEntry.COLUMN_USER_ID, chatModal.getUserId());
			values.put(ChatEntry.COLUMN_IMAGE_URL, chatModal.getImageUrl());
			values.put(ChatEntry.COLUMN_CONVERSATION_ID, chatModal.getConversationId());
			values.put(ChatEntry.COLUMN_THUMBNAIL, chatModal.getThumbnail());
			// Media status is written only for media messages; text rows keep a NULL status, which
			// getInt later reads back as 0.
			if (chatModal.isMedia()) {
				values.put(ChatEntry.COLUMN_MEDIA_STATUS, chatModal.getMediaStatus().ordinal());
			}
			// A null type leaves the column NULL, and getMessages then skips the row entirely.
			if (chatModal.getType() != null) {
				values.put(ChatEntry.COLUMN_TYPE, chatModal.getType().name());
			}
			values.put(ChatEntry.COLUMN_TIME, chatModal.getFullTime());
			// The BOOLEAN column receives 1 or 0 here and is read back with getInt(...) > 0.
			values.put(ChatEntry.COLUMN_IS_MEDIA, chatModal.isMedia());
			values.put(ChatEntry.COLUMN_IS_READ, chatModal.isRead());

			// Insert the new row, returning the primary key value of the new row
			result = db.insert(ChatEntry.TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row id is narrowed to int; ids above Integer.MAX_VALUE would wrap.
		return (int) result;
	}

	/**
	 * Method to get list of all chats
	 */
	public ArrayList<ChatModal> getChats() {

		ArrayList<ChatModal> chatList = new ArrayList<>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// How you want the results sorted in the resulting Cursor
			String sortOrder =
					ChatEntry.COLUMN_ID + " DESC";

			// DISTINCT with GROUP BY user_id yields one row per other user, which serves as the
			// conversation list. The columns in a grouped row are not tied to any particular
			// member of the group by this query.
			Cursor cursor = db.query(
					true,
					ChatEntry.TABLE_NAME,  // The table to query
					new String[]{ChatEntry.COLUMN_NAME,
							ChatEntry.COLUMN_USER_ID,
							ChatEntry.COLUMN_CONVERSATION_ID,
							ChatEntry.COLUMN_IMAGE_URL,
							ChatEntry.COLUMN_TEXT,
							ChatEntry.COLUMN_HEADLINE,
							ChatEntry.COLUMN_IS_MEDIA,
							ChatEntry.COLUMN_IS_READ,
							ChatEntry.COLUMN_TIME},// The array of columns to return (pass null to get all)
					null,              // The columns for the WHERE clause
					new String[]{},          // The values for the WHERE clause
					ChatEntry.COLUMN_USER_ID, // group the rows by COLUMN_USER_ID
					null,               // don't filter by row groups
					sortOrder,               // The sort order
					null,
					null
			);
			// On an empty result this leaves the cursor after the last row, so the loop below does
			// not run and an empty list is returned.
			cursor.moveToFirst();

			int nameIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_NAME);
			int timeIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_TIME);
			int userIdIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_USER_ID);
			int sentIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_TEXT);
			int headlineIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_HEADLINE);
			int isMediaIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_IS_MEDIA);
			int isReadIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_IS_READ);
			int imageIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_IMAGE_URL);
			int conversationIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_CONVERSATION_ID);
			while (!cursor.isAfterLast()) {

				String name = cursor.getString(nameIndex);
				String time = cursor.getString(timeIndex);
				String userId = cursor.getString(userIdIndex);
				String conversationId = cursor.getString(conversationIndex);
				String sent = cursor.getString(sentIndex);
				String imageUrl = cursor.getString(imageIndex);
				String headLine = cursor.getString(headlineIndex);
				boolean isMedia = cursor.getInt(isMediaIndex) > 0;
				boolean isRead = cursor.getInt(isReadIndex) > 0;

				ChatModal chatModal = new ChatModal();
				chatModal.setName(name);
				chatModal.setTime(time);
				chatModal.setString(sent);
				chatModal.setHeadline(headLine);
				chatModal.setConversationId(conversationId);
				chatModal.setUserId(userId);
				chatModal.setImageUrl(imageUrl);
				chatModal.setIsMedia(isMedia);
				chatModal.setRead(isRead);
				chatList.add(chatModal);
				cursor.moveToNext();
			}
			cursor.close();
			// The final order comes from DateComparator; the DESC sort in the query only affects
			// which rows SQLite reads first.
			Collections.sort(chatList, new DateComparator());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chatList;
	}

	/**
	 * Method to get list of all messages
	 * @param userId userId of other person
	 */
	public ArrayList<ChatModal> getMessages(String userId) {

		ArrayList<ChatModal> chatList = new ArrayList<>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// How you want the results sorted in the resulting Cursor
			String sortOrder = ChatEntry.COLUMN_ID;

			// Not grouped, so messages that share the same time string each keep their row.
			Cursor cursor = db.query(
					ChatEntry.TABLE_NAME,  // The table to query
					new String[]{
							ChatEntry.COLUMN_ID,
							ChatEntry.COLUMN_TYPE,
							ChatEntry.COLUMN_TEXT,
							ChatEntry.COLUMN_NAME,
							ChatEntry.COLUMN_USER_ID,
							ChatEntry.COLUMN_IMAGE_URL,
							ChatEntry.COLUMN_CONVERSATION_ID,
							ChatEntry.COLUMN_MEDIA_STATUS,
							ChatEntry.COLUMN_THUMBNAIL,
							ChatEntry.COLUMN_TIME,
							ChatEntry.COLUMN_IS_MEDIA
					},// The array of columns to return (pass null to get all)
					ChatEntry.COLUMN_USER_ID + "=?",              // The columns for the WHERE clause
					new String[]{userId},          // The values for the WHERE clause
					null,               // don't group the rows
					null,               // don't filter by row groups
					sortOrder               // The sort order
			);
			cursor.moveToFirst();
			// looping through all rows and adding to list
			int sentIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_TEXT);
			int typeIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_TYPE);
			int isMediaIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_IS_MEDIA);
			int imageIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_IMAGE_URL);
			int statusIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_MEDIA_STATUS);
			int thumbnailIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_THUMBNAIL);
			int timeIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_TIME);
			int idIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_ID);
			while (!cursor.isAfterLast()) {
				String sent = cursor.getString(sentIndex);
				String imageUrl = cursor.getString(imageIndex);
				String type = cursor.getString(typeIndex);
				String thumbnail = cursor.getString(thumbnailIndex);
				String time = cursor.getString(timeIndex);
				int status = cursor.getInt(statusIndex);
				int id = cursor.getInt(idIndex);
				// Rows with no type or empty text are dropped, so a media row whose text is empty
				// never reaches the chat screen.
				if (type != null && !TextUtils.isEmpty(sent)) {
					boolean isMedia = cursor.getInt(isMediaIndex) > 0;
					ChatModal chatModal = new ChatModal();
					chatModal.setType(type);
					chatModal.setString(sent);
					chatModal.setImageUrl(imageUrl);
					chatModal.setThumbnail(thumbnail);
					chatModal.setMediaStatus(status);
					chatModal.setIsMedia(isMedia);
					chatModal.setTime(time);
					chatModal.setId(id);
					chatList.add(chatModal);
				}
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return chatList;
	}

	/**
	 * Method to delete messages of a chat from database
	 * @param userId userId of the person with whom user was chatting
	 */
	public void deleteChat(String userId) {
		try {
			// SQLiteDatabase.delete writes through this handle even though it was obtained as
			// readable.
			SQLiteDatabase db = this.getReadableDatabase();
			// Matches by user id, so another member of the same display name keeps their chat.
			db.delete(ChatEntry.TABLE_NAME, ChatEntry.COLUMN_USER_ID + "=?", new String[]{userId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to get the stored thumbnail and media status of a message
	 * @param path message text
	 */
	public ChatModal getLocalPath(String path) {

		ChatModal chatModal = null;

		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.query(
					ChatEntry.TABLE_NAME,  // The table to query
					new String[]{
							ChatEntry.COLUMN_MEDIA_STATUS,
							ChatEntry.COLUMN_THUMBNAIL
					},// The array of columns to return (pass null to get all)
					ChatEntry.COLUMN_TEXT + "=?",              // The columns for the WHERE clause
					new String[]{path},          // The values for the WHERE clause
					null,               // don't group the rows
					null,               // don't filter by row groups
					null               // The sort order
			);
			// With no matches, isAfterLast is true at once and the method returns null.
			cursor.moveToFirst();

			int thumbnailIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_THUMBNAIL);
			int statusIndex = cursor.getColumnIndexOrThrow(ChatEntry.COLUMN_MEDIA_STATUS);
			while (!cursor.isAfterLast()) {
				String thumbnail = cursor.getString(thumbnailIndex);
				int status = cursor.getInt(statusIndex);
				if (!TextUtils.isEmpty(thumbnail)) {
					chatModal = new ChatModal();
					chatModal.setThumbnail(thumbnail);
					chatModal.setMediaStatus(status);
					break;
				}
				cursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return chatModal;
	}

	/**
	 * Method to update message status
	 * @param message message to update
	 */
	public void updateMessage(ChatModal message) {

		try {
			// Ids of 0 or below mean the message was never stored (insert returns -1 on failure),
			// so there is no row to update.
			if (message.getId() > 0) {
				// Gets the data repository in write mode
				SQLiteDatabase db = this.getWritableDatabase();

				// New values for the updated columns
				ContentValues values = new ContentValues();
				values.put(ChatEntry.COLUMN_THUMBNAIL, message.getThumbnail());
				// The status is stored as the enum ordinal, so reordering the enum constants
				// changes the meaning of rows already saved.
				values.put(ChatEntry.COLUMN_MEDIA_STATUS, message.getMediaStatus().ordinal());
				values.put(ChatEntry.COLUMN_IS_READ, message.isRead());
				values.put(ChatEntry.COLUMN_CONVERSATION_ID, message.getConversationId());
				values.put(ChatEntry.COLUMN_TEXT, message.getString());

				db.update(ChatEntry.TABLE_NAME, values,
						ChatEntry.COLUMN_ID + "=" + message.getId(), null);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Method to delete database
	 */
	public static void deleteDB(Context context) {
		// Does nothing on a null context, so callers may invoke this during teardown without a
		// check.
		if (context == null) {
			return;
		}
		context.deleteDatabase(DATABASE_NAME);
	}
}
