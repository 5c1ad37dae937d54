package com.elladex.qutie.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

/**
 * The REST stand-in's endpoints for friends and conversations. A member's friends, received friend
 * requests and blocked members are kept on the member record; conversations, which the chat
 * stand-in (ChatServer) adds to, under "conversations" in the server's state. Seeded from
 * stubs/seed-social.json.
 */
class Social {

    static void register(QutieServer server) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-social.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("members").entrySet()) {
            for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
                server.memberById(entry.getKey()).add(field.getKey(), field.getValue());
            }
        }
        server.seed.add("conversations", seed.getAsJsonArray("conversations"));
        server.route("GET", "/friends", Account.authed(request -> friends(server, request.member, "friends")));
        server.route("GET", "/friends/requests", Account.authed(request -> friends(server, request.member, "friend_requests")));
        server.route("POST", "/friends/requests/{id}/accept", Account.authed(request -> answer(server, request, true)));
        server.route("POST", "/friends/requests/{id}/delete", Account.authed(request -> answer(server, request, false)));
        server.route("POST", "/block/all", Account.authed(request -> blocked(server, request.member)));
        server.route("GET", "/conversations", Account.authed(request -> conversations(server, request.member)));
        server.route("GET", "/conversations/{conversationId}", Account.authed(request -> messages(server, request)));
        server.route("DELETE", "/conversations/{conversationId}", Account.authed(request ->
                hide(server, request.member, request.params.get("conversationId"))
                        ? QutieServer.ok(new JsonObject()) : QutieServer.fail(404, "No such conversation.")));
        server.route("POST", "/conversations/deleteconversation", Account.authed(request -> {
            JsonObject body = new JsonObject();
            body.addProperty("success", hide(server, request.member, request.str("conversationid")));
            return QutieServer.text(body);
        }));
    }

    static String id(JsonObject member) {
        return member.get("id").getAsString();
    }

    /** A member as the app's UserCard reads it, with the profile details the member has. */
    static JsonObject card(JsonObject member) {
        JsonObject about = member.has("about") ? member.getAsJsonObject("about").deepCopy() : new JsonObject();
        if (!about.has("profile_name")) {
            about.add("profile_name", member.get("username"));
        }
        if (!about.has("default_image")) {
            about.add("default_image", member.get("default_image"));
        }
        JsonObject card = new JsonObject();
        card.add("_id", member.get("id"));
        card.add("username", member.get("username"));
        card.addProperty("status", member.has("status") ? member.get("status").getAsString() : "offline");
        card.add("about", about);
        return card;
    }

    /** The member's list under the key, made empty if the member has none yet. */
    static JsonArray list(JsonObject member, String key) {
        if (!member.has(key)) {
            member.add(key, new JsonArray());
        }
        return member.getAsJsonArray(key);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
            }
        }
    }

    /** The friends (with the date they became friends) or the received requests of a member. */
    static QutieServer.Response friends(QutieServer server, JsonObject member, String list) {
        JsonArray entries = new JsonArray();
        for (JsonElement element : list(member, list)) {
            JsonObject entry = new JsonObject();
            boolean friend = element.isJsonObject();
            entry.add("user", card(server.memberById(friend ? element.getAsJsonObject().get("id").getAsString()
                    : element.getAsString())));
            if (friend) {
                entry.add("add_date", element.getAsJsonObject().get("add_date"));
            }
            entries.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add(list, entries);
        return QutieServer.ok(body);
    }

    /** Accepting a request makes both members friends; either way the request is gone. */
    static QutieServer.Response answer(QutieServer server, QutieServer.Request request, boolean accept) {
        String from = request.params.get("id");
        JsonObject requester = server.memberById(from);
        if (requester == null || !contains(list(request.member, "friend_requests"), from)) {
            return QutieServer.fail(404, "No such friend request.");
        }
        remove(list(request.member, "friend_requests"), from);
        if (accept) {
            String now = Account.now();
            for (JsonObject[] pair : new JsonObject[][] {{request.member, requester}, {requester, request.member}}) {
                JsonObject friend = new JsonObject();
                friend.add("id", pair[1].get("id"));
                friend.addProperty("add_date", now);
                list(pair[0], "friends").add(friend);
            }
        }
        return friends(server, request.member, "friend_requests");
    }

    /** The members this one blocked or is blocked by. */
    static JsonArray blockedRelations(QutieServer server, JsonObject member) {
        JsonArray relations = list(member, "blocked").deepCopy();
        for (JsonElement other : server.members) {
            JsonArray theirs = other.getAsJsonObject().getAsJsonArray("blocked");
            if (theirs != null && contains(theirs, id(member))) {
                relations.add(other.getAsJsonObject().get("id"));
            }
        }
        return relations;
    }

    static QutieServer.Response blocked(QutieServer server, JsonObject member) {
        JsonObject body = new JsonObject();
        body.add("blockedRelations", blockedRelations(server, member));
        return QutieServer.ok(body);
    }

    static JsonObject conversation(QutieServer server, String conversationId) {
        for (JsonElement element : server.seed.getAsJsonArray("conversations")) {
            if (element.getAsJsonObject().get("_id").getAsString().equals(conversationId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isMember(JsonObject conversation, String memberId) {
        return conversation.get("user_1").getAsString().equals(memberId)
                || conversation.get("user_2").getAsString().equals(memberId);
    }

    /** A conversation as the app's Conversation reads it, with the given messages. */
    static JsonObject view(QutieServer server, JsonObject conversation, String memberId, JsonArray messages) {
        JsonObject view = new JsonObject();
        view.add("_id", conversation.get("_id"));
        view.add("user_1", card(server.memberById(conversation.get("user_1").getAsString())));
        view.add("user_2", card(server.memberById(conversation.get("user_2").getAsString())));
        view.addProperty("read", !memberId.equals(conversation.get("unread_by").getAsString()));
        view.add("messages", messages);
        return view;
    }

    /**
     * The member's conversations that they have not deleted and that are not with a blocked member,
     * each with its last message.
     */
    static QutieServer.Response conversations(QutieServer server, JsonObject member) {
        JsonArray list = new JsonArray();
        JsonArray blocked = blockedRelations(server, member);
        for (JsonElement element : server.seed.getAsJsonArray("conversations")) {
            JsonObject conversation = element.getAsJsonObject();
            JsonArray messages = conversation.getAsJsonArray("messages");
            String other = conversation.get(id(member).equals(conversation.get("user_1").getAsString()) ? "user_2" : "user_1").getAsString();
            if (isMember(conversation, id(member)) && !contains(conversation.getAsJsonArray("hidden"), id(member))
                    && !contains(blocked, other) && messages.size() > 0) {
                JsonArray last = new JsonArray();
                last.add(messages.get(messages.size() - 1));
                list.add(view(server, conversation, id(member), last));
            }
        }
        JsonObject body = new JsonObject();
        body.add("conversations", list);
        return QutieServer.ok(body);
    }

    /** Up to 20 messages older than the newest {@code offset}, oldest first. */
    static QutieServer.Response messages(QutieServer server, QutieServer.Request request) {
        JsonObject conversation = conversation(server, request.params.get("conversationId"));
        if (conversation == null || !isMember(conversation, id(request.member))) {
            return QutieServer.fail(404, "No such conversation.");
        }
        int offset = 0;
        if (request.query != null && request.query.startsWith("offset=")) {
            offset = Integer.parseInt(request.query.substring(7));
        }
        JsonArray all = conversation.getAsJsonArray("messages");
        JsonArray page = new JsonArray();
        int end = Math.max(0, all.size() - offset);
        for (int i = Math.max(0, end - 20); i < end; i++) {
            page.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("Conversation", view(server, conversation, id(request.member), page));
        return QutieServer.ok(body);
    }

    /** Deletes a conversation for this member only; a new message brings it back. */
    static boolean hide(QutieServer server, JsonObject member, String conversationId) {
        JsonObject conversation = conversation(server, conversationId);
        if (conversation == null || !isMember(conversation, id(member))) {
            return false;
        }
        if (!contains(conversation.getAsJsonArray("hidden"), id(member))) {
            conversation.getAsJsonArray("hidden").add(id(member));
        }
        return true;
    }

    /**
     * Stores a message from one member to another in their conversation, started if need be; returns
     * it with the conversation's id.
     */
    static JsonObject addMessage(QutieServer server, String from, String to, String text, String type) {
        JsonObject conversation = null;
        for (JsonElement element : server.seed.getAsJsonArray("conversations")) {
            if (isMember(element.getAsJsonObject(), from) && isMember(element.getAsJsonObject(), to)) {
                conversation = element.getAsJsonObject();
            }
        }
        if (conversation == null) {
            conversation = new JsonObject();
            conversation.addProperty("_id", UUID.randomUUID().toString());
            conversation.addProperty("user_1", from);
            conversation.addProperty("user_2", to);
            conversation.add("messages", new JsonArray());
            server.seed.getAsJsonArray("conversations").add(conversation);
        }
        conversation.add("hidden", new JsonArray());
        conversation.addProperty("unread_by", to);
        JsonObject message = new JsonObject();
        message.addProperty("_id", UUID.randomUUID().toString());
        message.addProperty("sender", from);
        message.addProperty("text", text);
        message.addProperty("time", Account.now());
        message.addProperty("type", type);
        conversation.getAsJsonArray("messages").add(message);
        JsonObject stored = message.deepCopy();
        stored.add("conversation_id", conversation.get("_id"));
        return stored;
    }

    /** The member has seen the conversation. */
    static void markRead(QutieServer server, String conversationId, String memberId) {
        JsonObject conversation = conversation(server, conversationId);
        if (conversation != null && memberId.equals(conversation.get("unread_by").getAsString())) {
            conversation.addProperty("unread_by", "");
        }
    }
}
