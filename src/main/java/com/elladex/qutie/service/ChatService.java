/*
 * Keeps one Socket.IO connection to the chat server, authenticated by the stored access token, and
 * links it to bound screens and the local chat database. Screens bind, get a ChatBinder and
 * register a ChatCallback. They then ask it to send, mark seen or read, load history or download a
 * video; each of these requests except the download runs as its own AsyncTask. Incoming socket
 * messages are parsed into ChatModal objects off the main thread, offered to the callback, then
 * stored. The socket field is shared by the listeners, the tasks and the lifecycle methods:
 * onStartCommand creates it, a send made while it is null rebuilds it, and onDestroy tears it
 * down.
 */
package com.elladex.qutie.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.database.ChatDatabase;
import com.elladex.qutie.modals.ChatModal;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.rest.EndPoint;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

public class ChatService extends JobIntentService {

    /**
     * Passed with the service class to JobIntentService.enqueueWork, which needs the same id on
     * every enqueue for this class.
     */
    public static final int JOB_ID = 1;
    /**
     * EVENT_SEND_RECEIVE is listened for and carries incoming messages; the other three are only
     * emitted, for sending text, marking one message seen and marking a conversation read.
     */
    private static final String EVENT_SEND_RECEIVE = "message";
    private static final String EVENT_SEEN = "message:seen";
    private static final String EVENT_READ = "message:read";
    private static final String EVENT_SEND_TEXT = "chat:message";
    /**
     * Its access token becomes the socket's query parameter, and a null token stops onStartCommand
     * from connecting at all.
     */
    @Pref
    PreferenceHelper_ mPref;
    /**
     * Set through ChatBinder.setChatCallbacks and cleared in onUnbind, so every use checks for
     * null: results can arrive while no client is bound.
     */
    private ChatCallback mChatCallback;
    /**
     * Made in onCreate, so it exists before any start, job or bind reaches the service.
     */
    private ChatDatabase mChatDatabaseHelper;
    /**
     * Null before the first start, after onDestroy and after a server-side disconnect;
     * SendAsyncTask rebuilds it through connectSocketAgain when it finds it null.
     */
    private Socket mSocket;
    /**
     * Registered with once, so only a socket's first connect is logged; the error, timeout and
     * generic error listeners below use on and log every occurrence.
     */
    private Emitter.Listener mConnectionListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Connect success");
        }
    };

    private Emitter.Listener mConnectionErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Connect error");
        }
    };

    private Emitter.Listener mConnectionTimeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Connect timeout");
        }
    };

    private Emitter.Listener mErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Error");
        }
    };

    /**
     * Registered with on. A dropped connection is made again by the socket itself, listeners and
     * all, so it is kept; only a socket the server disconnected, which is not retried, is cleared,
     * which makes the next send go through connectSocketAgain and build a fresh socket.
     */
    private Emitter.Listener mDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0 && "io server disconnect".equals(args[0])) mSocket = null;
            System.out.println("Disconnect success");
        }
    };

    /**
     * Called on the socket's own thread, so parsing and storage go to a ReceiveAsyncTask, whose
     * onPostExecute reaches the callback on the main thread. A payload that is not a JSONObject
     * throws ClassCastException, which is caught and logged.
     */
    private Emitter.Listener mMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (args != null && args.length > 0) {
                    JSONObject data = (JSONObject) args[0];
                    if (data == null) {
                        return;
                    }
                    new ReceiveAsyncTask().execute(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener mMessageSeenListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (args != null && args.length > 0) {
                    String confirmation = (String) args[0];
                    // Only this exact confirmation text counts, compared ignoring case. Any other
                    // string, a null or a non-string payload (caught as a failed cast) is dropped.
                    if (confirmation == null || !confirmation.equalsIgnoreCase("message has been seen by receiver")) {
                        return;
                    }
                    new SeenReceiveAsyncTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mChatDatabaseHelper = new ChatDatabase(ChatService.this);
    }

    /**
     * Work enqueued through JobIntentService, which the job engine delivers here and not to
     * onStartCommand, sets up the socket as a start command does.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A live socket is kept: a second one would receive every message again.
        if (intent != null && mSocket == null) {

            try {

                // No token means no socket: mSocket stays null, so a later start tries again, and
                // the compatibility sticky mode is returned instead of START_STICKY.
                if (mPref.accessToken().get() == null)
                    return START_STICKY_COMPATIBILITY;


                IO.Options opts = new IO.Options();
                // The token travels in the handshake URL's query. forceNew makes IO.socket open a
                // separate manager instead of reusing a cached one for the same address.
                opts.query = "token=" + mPref.accessToken().get();
                opts.forceNew = true;

                mSocket = IO.socket(EndPoint.chatAddress("https://www.chatserver.example/"), opts);

                // Listeners are attached before connect so no early event is missed.
                // connectSocketAgain repeats this same set, so a change here has to be made there
                // too.
                mSocket.once(Socket.EVENT_CONNECT, mConnectionListener);
                mSocket.on(Socket.EVENT_CONNECT_ERROR, mConnectionErrorListener);
                mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, mConnectionTimeoutListener);
                mSocket.on(Socket.EVENT_ERROR, mErrorListener);
                mSocket.on(Socket.EVENT_DISCONNECT, mDisconnectListener);
                mSocket.on(EVENT_SEND_RECEIVE, mMessageListener);
                mSocket.on("seen_confirmation", mMessageSeenListener);
                mSocket.connect();
            } catch (URISyntaxException e) {

            }
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try{
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
            // Clearing the field lets tasks and listeners that are still running see that no
            // socket exists.
            mSocket = null;
        }}catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Static entry point for starting the service as background work. It names the ChatService_
     * class, and its onHandleWork then reaches onStartCommand.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ChatService_.class, JOB_ID, work);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind gets a new ChatBinder, but all of them act on this one service and share its
        // callback field.
        return new ChatBinder();
    }

    /**
     * Called once the last client has unbound; clears the callback so later results don't reach a
     * client that has left. It is set again through ChatBinder.setChatCallbacks.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        mChatCallback = null;
        return super.onUnbind(intent);
    }

    /**
     * Acts only on a media message with no thumbnail yet; the thumbnail field then holds the
     * downloaded file's local path. In every outcome the message is written back to the database
     * and the callback is asked to reload.
     */
    private void downloadVideo(final ChatModal message) {
        try {
            if (message.isMedia() && message.getThumbnail() == null) {
                AsyncHttpClient client = new AsyncHttpClient();

                File dir = new File(Environment.getExternalStorageDirectory() + "/Downloads/Qutie/");

                if (!dir.exists()) {
                    // If the folder can't be made, the message is marked RETRY_DOWNLOAD, saved and
                    // reloaded, the same end state as a failed request.
                    boolean result = dir.mkdirs();
                    if (!result) {
                        System.out.println("mkdirs failed");

                        message.setThumbnail(null);

                        message.setMediaStatus(ChatModal.ChatMediaStatus.RETRY_DOWNLOAD);

                        mChatDatabaseHelper.updateMessage(message);

                        if (mChatCallback != null) {
                            mChatCallback.reload();
                        }

                        return;
                    }
                }

                // The current time in milliseconds makes each download a new file, named like
                // Video_<millis>.mp4.
                File videoFile = new File(dir, "Video_" + System.currentTimeMillis() + ".mp4");
                // The message text holds the video URL here. The handlers run later, so this
                // method returns before the file exists.
                client.get(message.getString(), new FileAsyncHttpResponseHandler(videoFile) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        System.out.println("failure " + statusCode);

                        message.setThumbnail(null);

                        message.setMediaStatus(ChatModal.ChatMediaStatus.RETRY_DOWNLOAD);

                        mChatDatabaseHelper.updateMessage(message);

                        if (mChatCallback != null) {
                            mChatCallback.reload();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        System.out.println("success");

                        // Storing the path in the thumbnail field also stops a second download of
                        // this message, because downloadVideo acts only while the thumbnail is
                        // null.
                        message.setThumbnail(file.getAbsolutePath());

                        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                            QutieApplication_.getInstance().showToast("Video downloaded to " + file.getAbsolutePath());
                        }

                        mChatDatabaseHelper.updateMessage(message);

                        if (mChatCallback != null) {
                            mChatCallback.reload();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the socket with the same options and listeners as onStartCommand, then emits the
     * pending payload on it. Any failure is only logged; the calling task still stores the message
     * afterwards.
     */
    private void connectSocketAgain(final JSONObject object) {
        try {
            IO.Options opts = new IO.Options();
            opts.query = "token=" + mPref.accessToken().get();
            opts.forceNew = true;

            mSocket = IO.socket(EndPoint.chatAddress("https://www.chatserver.example/"), opts);
            mSocket.once(Socket.EVENT_CONNECT, mConnectionListener);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, mConnectionErrorListener);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, mConnectionTimeoutListener);
            mSocket.on(Socket.EVENT_ERROR, mErrorListener);
            mSocket.on(Socket.EVENT_DISCONNECT, mDisconnectListener);
            mSocket.on(EVENT_SEND_RECEIVE, mMessageListener);
            mSocket.on("seen_confirmation", mMessageSeenListener);
            mSocket.connect();
            System.out.println("Emitting message");
            mSocket.emit(EVENT_SEND_TEXT, object, new Ack() {
                @Override
                public void call(Object... objects) {
                    System.out.println("Message sent");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encodeEmoji(String message) {
        try {
            return URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message;
        }
    }

    /**
     * Reverses URL form encoding of incoming text, for example "a+b" becomes "a b". A malformed
     * percent sequence throws IllegalArgumentException, which is not caught here and so ends up in
     * ReceiveAsyncTask's catch.
     */
    public String decodeEmoji(String message) {
        try {
            return URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message;
        }
    }

    /**
     * onNewMessage's return value becomes the new message's read flag; the other three methods are
     * notifications only.
     */
    public interface ChatCallback {
        void getMessagesCallback(ArrayList<ChatModal> messages);

        boolean onNewMessage(ChatModal chat);

        void reload();

        void onReceiverSeen(ChatModal message);
    }

    /**
     * Local binder handed to clients. Its methods run on the caller's thread and only start work
     * or set the callback, so results come back through ChatCallback rather than as return values.
     */
    public class ChatBinder extends Binder {

        /**
         * The job engine binds with the same intent as the screens, so it is given this binder
         * too; its calls go on to the job engine's own binder.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder engine = ChatService.super.onBind(null);
            return engine != null ? engine.transact(code, data, reply, flags) : super.onTransact(code, data, reply, flags);
        }

        public void setChatCallbacks(ChatCallback callback) {
            mChatCallback = callback;
        }

        /**
         * Passing false sends the message without adding another database row for it.
         */
        public void sendMessage(ChatModal message, boolean isAddToDb) {
            SendAsyncTask sendAsyncTask = new SendAsyncTask();
            sendAsyncTask.setAddToDb(isAddToDb);
            sendAsyncTask.execute(message);
        }

        public void sendMessage(ChatModal message) {
            sendMessage(message, true);
        }

        public void seenMessage(ChatModal message) {
            new SeenAsyncTask(message).execute();
        }

        public void getMessages(String senderId) {
            new GetAsyncTask().execute(senderId);
        }

        /**
         * The given id is the whole payload of the read event.
         */
        public void sendRead(String myId) {
            new ReadAsyncTask().execute(myId);
        }

        /**
         * Runs downloadVideo on the caller's thread: the folder check and any failure update
         * happen there, and only the network transfer is asynchronous.
         */
        public void download(ChatModal message) {
            downloadVideo(message);
        }
    }

    /**
     * Skips the emit when the id is empty or no socket exists. Unlike sending, a missing socket is
     * not rebuilt here, so the read event is dropped.
     */
    private class ReadAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String senderId = strings[0];
            try {
                if (!TextUtils.isEmpty(senderId) && mSocket != null) {
                    mSocket.emit(EVENT_READ, senderId, new Ack() {
                        @Override
                        public void call(Object... objects) {
                            System.out.println("event sent");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * The message comes through the constructor because execute is called with no parameters. The
     * payload carries its id, conversation, text, type and sender.
     */
    private class SeenAsyncTask extends AsyncTask<String, Void, Void> {
        ChatModal chatModal;

        SeenAsyncTask(ChatModal message) {
            chatModal = message;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("messageId", chatModal.getId());
                object.put("conversationId", chatModal.getConversationId());
                object.put("message", chatModal.getString());
                object.put("type", chatModal.getMessageType());
                object.put("sender", chatModal.getUserId());


                System.out.println("Message object" + object.toString());

                if (chatModal != null && mSocket != null) {
                    mSocket.emit(EVENT_SEEN, object, new Ack() {
                        @Override
                        public void call(Object... objects) {
                            System.out.println("message seen");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Emits the outgoing payload on the live socket, or on a new one when none exists, then stores
     * the message if asked. The store follows the emit call whether or not the server ever
     * acknowledges it.
     */
    private class SendAsyncTask extends AsyncTask<ChatModal, Void, Void> {

        private boolean isAddToDb;

        public void setAddToDb(boolean addToDb) {
            isAddToDb = addToDb;
        }

        @Override
        protected Void doInBackground(ChatModal... chatModals) {
            ChatModal message = chatModals[0];
            if (message != null) {
                try {

                    JSONObject object = new JSONObject();
                    // For an outgoing message the user id is the receiver, while for a received
                    // one (see ReceiveAsyncTask) the same field holds the sender.
                    object.put("message", message.getString());
                    object.put("type", message.getMessageType());
                    object.put("receiver", message.getUserId());

                    System.out.println("Message object" + object.toString());

                    if (mSocket != null) {
                        System.out.println("Emitting message");
                        mSocket.emit(EVENT_SEND_TEXT, object, new Ack() {
                            @Override
                            public void call(Object... objects) {
                                System.out.println("Message sent");
                            }
                        });
                    } else {
                        connectSocketAgain(object);
                    }

                    if (isAddToDb) {
                        mChatDatabaseHelper.addMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Turns a server payload into a received ChatModal: the text is URL-decoded and the sender's
     * id and display name come from the nested "from" object. The time is the local receive time,
     * and the media status follows from the type.
     */
    private class ReceiveAsyncTask extends AsyncTask<JSONObject, Void, ChatModal> {

        @Override
        protected ChatModal doInBackground(JSONObject... objects) {
            ChatModal message = null;
            try {
                JSONObject jsonObject = objects[0];

                message = new ChatModal();

                // throws when the payload has no id, leaving the message unfilled
                jsonObject.getString("_id");

                message.setString(decodeEmoji(jsonObject.getString("message")));

                message.setConversationId(jsonObject.optString("conversation_id"));

                message.setTime(System.currentTimeMillis());

                // With no "from" object, optJSONObject returns null and this call throws, which
                // the catch below logs.
                message.setUserId(jsonObject.optJSONObject("from").optString("_id"));

                // The profile name is preferred, and an empty or missing one falls back to the
                // username; for example, profile_name "" with username "sam" gives "sam".
                String name = jsonObject.optJSONObject("from").optString("profile_name");

                if (TextUtils.isEmpty(name)) {
                    message.setName(jsonObject.optJSONObject("from").optString("username"));
                } else {
                    message.setName(name);
                }

                String messageType = jsonObject.getString("type");

                // setIsMedia derives the media flag from the type string; media messages start in
                // NEW_DOWNLOAD status.
                message.setIsMedia(messageType);

                if (message.isMedia()) {
                    message.setMediaStatus(ChatModal.ChatMediaStatus.NEW_DOWNLOAD);
                }

                message.setType(ChatModal.ChatType.RECEIVED);

                // The sender is marked online because a message from them has just arrived.
                message.setOnlineStatus(UserCard.STATUS.ONLINE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return message;
        }

        /**
         * Asks the callback whether the chat is on screen, stores that as read, then saves the
         * message and keeps its row id on it, which a later update (its download) needs.
         */
        @Override
        protected void onPostExecute(ChatModal message) {
            if (message != null) {
                if (mChatCallback != null) {
                    message.setRead(mChatCallback.onNewMessage(message));
                }

                message.setId(mChatDatabaseHelper.addMessage(message));
            }
        }
    }


    /**
     * Does no background work and hands null to onReceiverSeen, so the callback learns only that a
     * seen confirmation came in, not for which message.
     */
    private class SeenReceiveAsyncTask extends AsyncTask<JSONObject, Void, ChatModal> {

        @Override
        protected ChatModal doInBackground(JSONObject... objects) {

            return null;
        }

        @Override
        protected void onPostExecute(ChatModal message) {
            if (mChatCallback != null) {
                mChatCallback.onReceiverSeen(message);
            }

        }
    }

    /**
     * Loads one conversation's messages from the database off the main thread. The list goes to
     * the callback only if one is still set when loading ends.
     */
    private class GetAsyncTask extends AsyncTask<String, Void, ArrayList<ChatModal>> {
        @Override
        protected ArrayList<ChatModal> doInBackground(String... strings) {
            String senderId = strings[0];
            return mChatDatabaseHelper.getMessages(senderId);
        }

        @Override
        protected void onPostExecute(ArrayList<ChatModal> messages) {
            if (mChatCallback != null) {
                mChatCallback.getMessagesCallback(messages);
            }
        }
    }
}
