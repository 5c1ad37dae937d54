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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The REST stand-in's endpoints for FastTrack cards, qlicks, search and visitors. Kept on each
 * member record, seeded from stubs/seed-discovery.json: "about" (profile details, with the place as
 * latitude/longitude), "tracked" (members swiped either way), "qlicks" (members qlicked),
 * "swipe_count" (swipes since the last wait) and "visitors" (who viewed the profile, with when);
 * the ad that ends each deck is the seed's "ads", its picture ("ad") on this server.
 */
class Discovery {

    /** Cards near a picked place lie within this many kilometres of it. */
    static final double NEAR_KM = 100;

    static final String[][] INTERESTS = {{"Men", "Male"}, {"Women", "Female"}, {"Trans-Men", "Trans-Man"},
            {"Trans-Women", "Trans-Woman"}, {"Non-Binary", "Non-Binary"}, {"Intersex", "Intersex"}};

    static void register(QutieServer server) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-discovery.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("members").entrySet()) {
            for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
                server.memberById(entry.getKey()).add(field.getKey(), field.getValue().deepCopy());
            }
        }
        JsonObject ads = seed.getAsJsonObject("ads");
        ads.addProperty("ad", server.url() + ads.get("ad").getAsString());
        server.seed.add("ads", ads);
        server.route("POST", "/fastTrack", Account.authed(request -> cards(server, request)));
        server.route("POST", "/fasttrack/tracked", Account.authed(request -> tracked(request)));
        server.route("POST", "/fasttrack/Updatedelaycount", Account.authed(request -> {
            request.member.addProperty("swipe_count", 0);
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            return QutieServer.text(body);
        }));
        server.route("GET", "/fasttrack/qlicks", Account.authed(request -> qlickList(server, request.member, "qlicks")));
        server.route("GET", "/fasttrack/mutualqlicks", Account.authed(request -> qlickList(server, request.member, "mutualqlicks")));
        server.route("GET", "/fasttrack/qlickdme", Account.authed(request -> qlickList(server, request.member, "qlickdme")));
        server.route("POST", "/fasttrack/unqlik/", Account.authed(request -> {
            Social.remove(request.member.getAsJsonArray("qlicks"), request.str("_id"));
            return QutieServer.ok(new JsonObject());
        }));
        server.route("POST", "/users/search", Account.authed(request -> search(server, request)));
        server.route("POST", "/users/search/new", Account.authed(request -> search(server, request)));
        server.route("GET", "/visitors", Account.authed(request -> visitors(server, request.member)));
    }

    /** Records that one member viewed another's profile; a later view replaces the earlier one. */
    static synchronized void recordVisit(QutieServer server, String visitorId, String visitedId) {
        JsonArray visitors = server.memberById(visitedId).getAsJsonArray("visitors");
        for (int i = visitors.size() - 1; i >= 0; i--) {
            if (visitors.get(i).getAsJsonObject().get("id").getAsString().equals(visitorId)) {
                visitors.remove(i);
            }
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("id", visitorId);
        visit.addProperty("date", Account.now());
        visitors.add(visit);
    }

    static String id(JsonObject member) {
        return member.get("id").getAsString();
    }

    static JsonObject about(JsonObject member) {
        return member.has("about") ? member.getAsJsonObject("about") : new JsonObject();
    }

    /** A value as text; a list as its items joined by ", ". */
    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (!value.isJsonArray()) {
            return value.getAsString();
        }
        List<String> items = new ArrayList<>();
        value.getAsJsonArray().forEach(item -> items.add(item.getAsString()));
        return String.join(", ", items);
    }

    /** A member as the app's UserCard reads it, as seen by the viewer. */
    static JsonObject card(JsonObject member, JsonObject viewer) {
        JsonObject about = about(member).deepCopy();
        if (!about.has("profile_name")) {
            about.add("profile_name", member.get("username"));
        }
        about.add("default_image", member.get("default_image"));
        if (about.has("interestIn")) {
            about.addProperty("interestIn", text(about, "interestIn"));
        }
        JsonObject card = new JsonObject();
        card.add("_id", member.get("id"));
        card.add("username", member.get("username"));
        card.addProperty("status", member.has("status") ? member.get("status").getAsString() : "offline");
        card.addProperty("qlickd", Social.contains(viewer.getAsJsonArray("qlicks"), id(member)));
        card.add("about", about);
        return card;
    }

    /**
     * Whether the member's gender is among those the viewer is interested in: the interests saved
     * with the profile, else those given at sign-up ("Everyone" takes all).
     */
    static boolean interested(JsonObject viewer, JsonObject member) {
        String interest = about(viewer).has("interestIn") ? text(about(viewer), "interestIn") : text(viewer, "interestedIn");
        if (interest.isEmpty() || interest.equalsIgnoreCase("Everyone")) {
            return true;
        }
        for (String[] pair : INTERESTS) {
            if (interest.contains(pair[0]) && pair[1].equalsIgnoreCase(text(about(member), "sex"))) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The deck: active members not yet swiped whose gender the viewer is interested in; with a
     * place (latitude/longitude) only those near it, nearest first, with their distance.
     */
    static QutieServer.Response cards(QutieServer server, QutieServer.Request request) {
        JsonObject me = request.member;
        JsonObject place = request.json();
        boolean located = !text(place, "latitude").isEmpty() && !text(place, "longitude").isEmpty();
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement element : server.members) {
            JsonObject member = element.getAsJsonObject();
            if (id(member).equals(id(me)) || !member.get("active").getAsBoolean()
                    || Social.contains(me.getAsJsonArray("tracked"), id(member)) || !interested(me, member)) {
                continue;
            }
            JsonObject card = card(member, me);
            if (located) {
                JsonObject about = about(member);
                if (!about.has("latitude")) {
                    continue;
                }
                double km = km(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble(),
                        about.get("latitude").getAsDouble(), about.get("longitude").getAsDouble());
                if (km > NEAR_KM) {
                    continue;
                }
                card.addProperty("distance", String.format(Locale.US, "%.0f km", km));
            }
            cards.add(card);
        }
        if (located) {
            cards.sort(Comparator.comparingDouble(card -> Double.parseDouble(text(card, "distance").split(" ")[0])));
        }
        JsonArray users = new JsonArray();
        cards.forEach(users::add);
        JsonObject body = new JsonObject();
        body.add("users", users);
        body.add("swipeCount", me.get("swipe_count"));
        body.add("ads", server.seed.get("ads"));
        return QutieServer.ok(body);
    }

    /** Stores swipes {users:[{_id, qlick}]}: each is tracked, and a qlick kept or a decline dropped. */
    static QutieServer.Response tracked(QutieServer.Request request) {
        JsonObject me = request.member;
        JsonElement users = request.json().get("users");
        if (users == null || !users.isJsonArray()) {
            return QutieServer.fail(400, "No users given.");
        }
        for (JsonElement element : users.getAsJsonArray()) {
            String other = element.getAsJsonObject().get("_id").getAsString();
            if (!Social.contains(me.getAsJsonArray("tracked"), other)) {
                me.getAsJsonArray("tracked").add(other);
            }
            Social.remove(me.getAsJsonArray("qlicks"), other);
            if (element.getAsJsonObject().get("qlick").getAsBoolean()) {
                me.getAsJsonArray("qlicks").add(other);
            }
            me.addProperty("swipe_count", me.get("swipe_count").getAsInt() + 1);
        }
        return QutieServer.ok(new JsonObject());
    }

    /** qlicks: whom I qlicked; qlickdme: who qlicked me; mutualqlicks: both. */
    static QutieServer.Response qlickList(QutieServer server, JsonObject me, String list) {
        JsonArray users = new JsonArray();
        for (JsonElement element : server.members) {
            JsonObject member = element.getAsJsonObject();
            boolean mine = Social.contains(me.getAsJsonArray("qlicks"), id(member));
            boolean theirs = member.has("qlicks") && Social.contains(member.getAsJsonArray("qlicks"), id(me));
            if (list.equals("qlicks") ? mine : list.equals("qlickdme") ? theirs : mine && theirs) {
                users.add(card(member, me));
            }
        }
        JsonObject body = new JsonObject();
        body.add(list, users);
        return QutieServer.ok(body);
    }

    /**
     * Active members other than me matching every filter given: "name" within the profile name,
     * any other key equal to that profile detail; a page of "limit" from "skip", by name.
     */
    static QutieServer.Response search(QutieServer server, QutieServer.Request request) {
        JsonObject filters = request.json();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.members) {
            JsonObject member = element.getAsJsonObject();
            if (id(member).equals(id(request.member)) || !member.get("active").getAsBoolean()) {
                continue;
            }
            JsonObject card = card(member, request.member);
            boolean match = true;
            for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
                String key = filter.getKey();
                String wanted = text(filters, key).toLowerCase(Locale.US);
                String value = text(card.getAsJsonObject("about"), key.equals("name") ? "profile_name" : key)
                        .toLowerCase(Locale.US);
                if (key.equals("name") ? !value.contains(wanted)
                        : !key.equals("limit") && !key.equals("skip") && !value.equals(wanted)) {
                    match = false;
                }
            }
            if (match) {
                found.add(card);
            }
        }
        found.sort(Comparator.comparing(card -> text(card.getAsJsonObject("about"), "profile_name")));
        int skip = filters.has("skip") ? filters.get("skip").getAsInt() : 0;
        int limit = filters.has("limit") ? filters.get("limit").getAsInt() : found.size();
        JsonArray profiles = new JsonArray();
        found.stream().skip(skip).limit(limit).forEach(profiles::add);
        JsonObject body = new JsonObject();
        body.add("profiles", profiles);
        return QutieServer.ok(body);
    }

    /** Who viewed my profile, the latest first. */
    static QutieServer.Response visitors(QutieServer server, JsonObject me) {
        List<JsonObject> visits = new ArrayList<>();
        me.getAsJsonArray("visitors").forEach(visit -> visits.add(visit.getAsJsonObject()));
        visits.sort(Comparator.comparing((JsonObject visit) -> visit.get("date").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject visit : visits) {
            JsonObject entry = new JsonObject();
            entry.add("user", card(server.memberById(visit.get("id").getAsString()), me));
            entry.add("date", visit.get("date"));
            list.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add("visitors", list);
        return QutieServer.ok(body);
    }
}
