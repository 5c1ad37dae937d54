package com.elladex.qutie.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The REST stand-in's endpoints for events, comments, blog and news, seeded from
 * stubs/seed-events.json: events (created and edited by a form upload that may carry a poster),
 * who attends and who likes them, and the comments, replies and comment likes of events, blog
 * posts and news items. Members are named by their id; answers show them as user cards.
 */
class Events {

    final QutieServer server;
    final List<JsonObject> events = new ArrayList<>();
    final Map<String, List<JsonObject>> articles = new HashMap<>();
    /** Events and articles by the id of their activities, which hold their likes and comments. */
    final Map<String, JsonObject> owners = new HashMap<>();
    final Map<String, JsonObject> comments = new HashMap<>();
    int next = 1;

    Events(QutieServer server) throws IOException {
        this.server = server;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-events.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("events")) {
            events.add(owner(e.getAsJsonObject()));
        }
        for (String kind : new String[] {"blogs", "news"}) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                list.add(owner(e.getAsJsonObject()));
            }
            articles.put(kind, list);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonObject owner : owners.values()) {
                if (owner.get("_id").equals(c.get("on"))) {
                    addComment(owner, c.get("user").getAsString(), c.get("comment").getAsString(), c.get("date").getAsString());
                }
            }
        }
    }

    static void register(QutieServer server) throws IOException {
        Events state = new Events(server);
        route(server, "GET", "/events/", r -> state.eventList(r, "upcoming"));
        route(server, "GET", "/events", r -> state.eventList(r, "upcoming"));
        route(server, "GET", "/events/attending", r -> state.eventList(r, "attending"));
        route(server, "GET", "/events/myevents", r -> state.eventList(r, "mine"));
        route(server, "POST", "/events", r -> state.save(r, false));
        route(server, "POST", "/events/editevent", r -> state.save(r, true));
        route(server, "GET", "/events/{id}", r -> state.withEvent(r, e -> state.answer("event", state.event(e, r.member))));
        route(server, "DELETE", "/events/{id}", r -> state.withEvent(r, e -> state.delete(e, r.member)));
        route(server, "POST", "/events/{id}/attend", r -> state.withEvent(r, e -> state.mark(e, "attendees", r.member, true)));
        route(server, "POST", "/events/{id}/cancel", r -> state.withEvent(r, e -> state.mark(e, "attendees", r.member, false)));
        route(server, "POST", "/events/{id}/like", r -> state.withEvent(r, e -> state.mark(e, "likers", r.member, true)));
        route(server, "POST", "/events/{id}/dislike", r -> state.withEvent(r, e -> state.mark(e, "likers", r.member, false)));
        route(server, "GET", "/events/{id}/activities", r -> state.withEvent(r, e -> state.answer("activities", state.activities(e, r.member))));
        route(server, "POST", "/events/{id}/comment", r -> state.withEvent(r, e -> state.comment(e, r)));
        route(server, "POST", "/blogs/comment/likedislike", r -> state.withComment(r, c -> state.likeComment(c, r)));
        route(server, "POST", "/blogs/comment/replies", r -> state.withComment(r, c -> state.replies(c)));
        route(server, "POST", "/blogs/comment/reply/create", r -> state.withComment(r, c -> state.reply(c, r)));
        route(server, "POST", "/blogs/comment/like/user", r -> state.withComment(r, c -> state.likers(c)));
        for (String kind : new String[] {"blogs", "news"}) {
            route(server, "GET", "/" + kind, r -> state.articleList(kind, r.member));
            route(server, "GET", "/" + kind + "/{id}", r -> state.withArticle(kind, r, a -> state.answer("article", state.article(a, r.member, true))));
            route(server, "GET", "/" + kind + "/{id}/activities", r -> state.withArticle(kind, r, a -> state.answer("activities", state.activities(a, r.member))));
            route(server, "POST", "/" + kind + "/{id}/like", r -> state.withArticle(kind, r, a -> state.mark(a, "likers", r.member, true)));
            route(server, "POST", "/" + kind + "/{id}/dislike", r -> state.withArticle(kind, r, a -> state.mark(a, "likers", r.member, false)));
            route(server, "POST", "/" + kind + "/{id}/comment", r -> state.withArticle(kind, r, a -> state.comment(a, r)));
        }
    }

    interface Action {
        QutieServer.Response on(JsonObject record);
    }

    static void route(QutieServer server, String method, String path, QutieServer.Handler handler) {
        server.route(method, path, Account.authed(handler));
    }

    /** A stored event or article with room for its attendees, likes and comments. */
    JsonObject owner(JsonObject record) {
        record.add("attendees", new JsonArray());
        record.add("likers", new JsonArray());
        record.add("comments", new JsonArray());
        record.addProperty("activity_id", "a" + next++);
        owners.put(record.get("activity_id").getAsString(), record);
        return record;
    }

    QutieServer.Response answer(String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        return QutieServer.ok(body);
    }

    JsonObject card(String memberId) {
        JsonObject member = server.memberById(memberId);
        JsonObject about = new JsonObject();
        about.add("default_image", member.get("default_image"));
        JsonObject card = new JsonObject();
        card.addProperty("_id", memberId);
        card.add("username", member.get("username"));
        card.add("about", about);
        return card;
    }

    static boolean has(JsonObject record, String list, JsonObject member) {
        return record.getAsJsonArray(list).contains(member.get("id"));
    }

    QutieServer.Response mark(JsonObject record, String list, JsonObject member, boolean on) {
        JsonArray ids = record.getAsJsonArray(list);
        ids.remove(member.get("id"));
        if (on) {
            ids.add(member.get("id"));
        }
        return QutieServer.ok(new JsonObject());
    }

    JsonObject activities(JsonObject record, JsonObject member) {
        JsonArray list = new JsonArray();
        for (JsonElement id : record.getAsJsonArray("comments")) {
            JsonObject c = comments.get(id.getAsString());
            JsonObject shown = new JsonObject();
            shown.add("_id", c.get("_id"));
            shown.add("user_id", card(c.get("user").getAsString()));
            shown.add("comment", c.get("comment"));
            shown.add("date", c.get("date"));
            shown.addProperty("reply_count", String.valueOf(c.getAsJsonArray("replies").size()));
            shown.addProperty("likes_count", String.valueOf(c.getAsJsonArray("likers").size()));
            shown.addProperty("isCommentLike", has(c, "likers", member) ? "1" : "0");
            list.add(shown);
        }
        JsonObject activities = new JsonObject();
        activities.add("_id", record.get("activity_id"));
        activities.addProperty("likes_count", record.getAsJsonArray("likers").size());
        activities.addProperty("comments_count", list.size());
        activities.add("comments", list);
        return activities;
    }

    QutieServer.Response comment(JsonObject record, QutieServer.Request request) {
        String text = request.str("comment").trim();
        if (text.isEmpty()) {
            return QutieServer.fail(400, "A comment needs some text.");
        }
        addComment(record, request.member.get("id").getAsString(), text, Account.now());
        return answer("activities", activities(record, request.member));
    }

    void addComment(JsonObject record, String memberId, String text, String date) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", "c" + next++);
        c.add("owner", record.get("activity_id"));
        c.addProperty("user", memberId);
        c.addProperty("comment", text);
        c.addProperty("date", date);
        c.add("likers", new JsonArray());
        c.add("replies", new JsonArray());
        comments.put(c.get("_id").getAsString(), c);
        record.getAsJsonArray("comments").add(c.get("_id"));
    }

    // events

    JsonObject event(JsonObject e, JsonObject member) {
        JsonObject shown = new JsonObject();
        for (String key : new String[] {"_id", "title", "summary", "content", "location", "timezone", "event_poster"}) {
            shown.add(key, e.get(key));
        }
        JsonObject time = new JsonObject();
        time.add("from", e.get("from"));
        time.add("to", e.get("to"));
        shown.add("time", time);
        shown.add("held_at", e.get("from"));
        shown.add("created_by", card(e.get("creator").getAsString()));
        shown.addProperty("is_to_attend", has(e, "attendees", member));
        shown.addProperty("is_liked", has(e, "likers", member));
        JsonObject activities = activities(e, member);
        activities.remove("comments");
        shown.add("activities", activities);
        return shown;
    }

    /** Upcoming events end after now, earliest first; the others are the member's own or attended. */
    QutieServer.Response eventList(QutieServer.Request request, String which) {
        String now = Account.now();
        JsonArray list = new JsonArray();
        events.stream()
                .filter(e -> which.equals("upcoming") ? e.get("to").getAsString().compareTo(now) > 0
                        : which.equals("attending") ? has(e, "attendees", request.member)
                        : e.get("creator").equals(request.member.get("id")))
                .sorted((a, b) -> a.get("from").getAsString().compareTo(b.get("from").getAsString()))
                .forEach(e -> list.add(event(e, request.member)));
        return answer("events", list);
    }

    QutieServer.Response withEvent(QutieServer.Request request, Action action) {
        for (JsonObject e : events) {
            if (e.get("_id").getAsString().equals(request.params.get("id"))) {
                return action.on(e);
            }
        }
        return QutieServer.fail(404, "No such event.");
    }

    QutieServer.Response delete(JsonObject e, JsonObject member) {
        if (!e.get("creator").equals(member.get("id"))) {
            return QutieServer.fail(403, "Only its host may delete an event.");
        }
        events.remove(e);
        return QutieServer.ok(new JsonObject());
    }

    /**
     * Creates an event, or edits one of the member's own (field event_id): a title, summary and
     * description are needed, and a new event its start and end; it must end after it starts.
     */
    QutieServer.Response save(QutieServer.Request request, boolean edit) {
        Map<String, String> form = form(request.body);
        JsonObject e;
        if (edit) {
            e = events.stream().filter(x -> x.get("_id").getAsString().equals(form.get("event_id"))).findFirst().orElse(null);
            if (e == null || !e.get("creator").equals(request.member.get("id"))) {
                return QutieServer.fail(403, "Only its host may edit an event.");
            }
        } else {
            e = new JsonObject();
            e.addProperty("_id", "e" + next++);
            e.add("creator", request.member.get("id"));
            e.addProperty("event_poster", "");
        }
        for (String key : new String[] {"title", "summary", "content", "location", "timezone", "from", "to"}) {
            if (form.containsKey(key)) {
                e.addProperty(key, form.get(key).trim());
            }
        }
        for (String key : new String[] {"title", "summary", "content", "from", "to"}) {
            if (!e.has(key) || e.get(key).getAsString().isEmpty()) {
                return QutieServer.fail(400, "The event needs its " + key + ".");
            }
        }
        if (e.get("to").getAsString().compareTo(e.get("from").getAsString()) <= 0) {
            return QutieServer.fail(400, "The event must end after it starts.");
        }
        String poster = form.get("event_poster");
        if (poster != null && poster.length() > 0) {
            e.addProperty("event_poster", server.url() + "/uploads/" + e.get("_id").getAsString() + ".jpg");
            e.addProperty("poster_size", poster.length());
        }
        if (!edit) {
            events.add(owner(e));
        }
        return answer("event", event(e, request.member));
    }

    /** The fields of a multipart or url-encoded form; a file field holds the file's content. */
    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        if (body.startsWith("--")) {
            String boundary = body.substring(0, body.indexOf("\r\n"));
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
                if (split > 0 && name.find() && name.start() < split) {
                    String value = part.substring(split + 4);
                    fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    // blog and news

    JsonObject article(JsonObject a, JsonObject member, boolean withContent) {
        JsonObject shown = new JsonObject();
        for (String key : new String[] {"_id", "created_at", "title", "summary"}) {
            shown.add(key, a.get(key));
        }
        if (withContent) {
            shown.add("content", a.get("content"));
        }
        shown.addProperty("is_liked", has(a, "likers", member));
        JsonObject activities = activities(a, member);
        activities.remove("comments");
        shown.add("activities", activities);
        return shown;
    }

    /** Newest first. */
    QutieServer.Response articleList(String kind, JsonObject member) {
        JsonArray list = new JsonArray();
        articles.get(kind).stream()
                .sorted((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()))
                .forEach(a -> list.add(article(a, member, false)));
        return answer("articles", list);
    }

    QutieServer.Response withArticle(String kind, QutieServer.Request request, Action action) {
        for (JsonObject a : articles.get(kind)) {
            if (a.get("_id").getAsString().equals(request.params.get("id"))) {
                return action.on(a);
            }
        }
        return QutieServer.fail(404, "No such article.");
    }

    // comment replies and likes

    QutieServer.Response withComment(QutieServer.Request request, Action action) {
        JsonObject c = comments.get(request.str("comment_id"));
        return c == null ? QutieServer.fail(404, "No such comment.") : action.on(c);
    }

    QutieServer.Response likeComment(JsonObject c, QutieServer.Request request) {
        mark(c, "likers", request.member, "1".equals(request.str("isCommentLike")));
        return answer("activities", activities(owners.get(c.get("owner").getAsString()), request.member));
    }

    QutieServer.Response replies(JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonElement r : c.getAsJsonArray("replies")) {
            JsonObject shown = r.getAsJsonObject().deepCopy();
            shown.add("user_id", card(shown.remove("user").getAsString()));
            list.add(shown);
        }
        return QutieServer.json(200, list);
    }

    QutieServer.Response reply(JsonObject c, QutieServer.Request request) {
        String text = request.str("text").trim();
        if (text.isEmpty()) {
            return QutieServer.fail(400, "A reply needs some text.");
        }
        JsonObject r = new JsonObject();
        r.add("user", request.member.get("id"));
        r.addProperty("text", text);
        r.addProperty("date", Account.now());
        c.getAsJsonArray("replies").add(r);
        return QutieServer.ok(new JsonObject());
    }

    QutieServer.Response likers(JsonObject c) {
        JsonArray users = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("likers")) {
            users.add(card(id.getAsString()));
        }
        JsonObject body = new JsonObject();
        body.addProperty("likes_count", String.valueOf(users.size()));
        body.add("users", users);
        return QutieServer.ok(body);
    }
}
