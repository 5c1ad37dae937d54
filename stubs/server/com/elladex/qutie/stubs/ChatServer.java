package com.elladex.qutie.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's chat server, which cannot be had here: a socket.io server (netty-socketio)
 * on 127.0.0.1 that admits members by the REST stand-in's session tokens, relays "chat:message" to
 * the receiver as "message" and stores it in the conversation the REST stand-in serves, and answers
 * "message:seen" with "seen_confirmation" to the member whose message was seen.
 */
public class ChatServer {

    static final String SEEN = "message has been seen by receiver";

    private final QutieServer rest;
    private final SocketIOServer server;
    private final int port;

    public ChatServer(QutieServer rest) {
        this.rest = rest;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> memberOf(data.getSingleUrlParam("token")) != null);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.joinRoom(memberOf(client.getHandshakeData().getSingleUrlParam("token"))));
        server.addEventListener("chat:message", Map.class, (client, data, ack) -> {
            String from = memberOf(client.getHandshakeData().getSingleUrlParam("token"));
            String to = String.valueOf(data.get("receiver"));
            Map<String, Object> relayed = new LinkedHashMap<>();
            synchronized (rest) {
                JsonObject sender = rest.memberById(from);
                if (rest.memberById(to) == null) {
                    return;
                }
                JsonObject message = Social.addMessage(rest, from, to, String.valueOf(data.get("message")),
                        String.valueOf(data.get("type")));
                Map<String, Object> fromCard = new LinkedHashMap<>();
                fromCard.put("_id", from);
                fromCard.put("username", sender.get("username").getAsString());
                relayed.put("_id", message.get("_id").getAsString());
                relayed.put("message", message.get("text").getAsString());
                relayed.put("conversation_id", message.get("conversation_id").getAsString());
                relayed.put("type", message.get("type").getAsString());
                relayed.put("from", fromCard);
            }
            server.getRoomOperations(to).sendEvent("message", relayed);
            if (ack.isAckRequested()) {
                ack.sendAckData();
            }
        });
        server.addEventListener("message:seen", Map.class, (client, data, ack) -> {
            String seer = memberOf(client.getHandshakeData().getSingleUrlParam("token"));
            synchronized (rest) {
                Social.markRead(rest, String.valueOf(data.get("conversationId")), seer);
            }
            server.getRoomOperations(String.valueOf(data.get("sender"))).sendEvent("seen_confirmation", SEEN);
            if (ack.isAckRequested()) {
                ack.sendAckData();
            }
        });
    }

    /** The id of the member a session token belongs to, or null. */
    private String memberOf(String token) {
        synchronized (rest) {
            return token == null ? null : rest.tokens.get(token);
        }
    }

    /** Whether a member's chat socket is connected. */
    public boolean isOnline(String memberId) {
        return !server.getRoomOperations(memberId).getClients().isEmpty();
    }

    /** Starts serving and points the app's chat socket at this server. */
    public ChatServer start() {
        server.start();
        System.setProperty("qutie.chat", url());
        return this;
    }

    public void stop() {
        server.stop();
        System.clearProperty("qutie.chat");
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }
}
