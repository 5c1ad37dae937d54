/*
 * Loads the seeded places once, in register, and both place routes share that array; invite counts
 * add up on the authenticated member's record.
 */
package com.elladex.qutie.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The REST stand-in's endpoints for invitations and place search. The place search stands in for
 * Google Places, which cannot be had here: autocomplete and details answer from the small list of
 * places in stubs/seed-invites.json, and a request without an API key is refused.
 */
class Invites {

    static void register(QutieServer server) {
        JsonArray places;
        try {
            places = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-invites.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("places");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.routeAt("GET", "/maps/api/place/autocomplete/json", request -> autocomplete(places, query(request)));
        server.routeAt("GET", "/maps/api/place/details/json", request -> details(places, query(request)));
        server.route("POST", "/users/invite_count", Account.authed(request -> inviteCount(request)));
    }

    static Map<String, String> query(QutieServer.Request request) {
        Map<String, String> params = new HashMap<>();
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static JsonObject status(String status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return body;
    }

    /** Places whose name contains the typed text, as predictions; none typed is an invalid request. */
    static QutieServer.Response autocomplete(JsonArray places, Map<String, String> params) {
        // Any non-empty key passes here, unlike Google Places, which also denies a key that is not
        // valid.
        if (params.getOrDefault("key", "").isEmpty()) {
            return QutieServer.json(200, status("REQUEST_DENIED"));
        }
        String input = params.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            // Matching is only a case-insensitive substring test over the seeded list; Google
            // Places searches its own place data.
            if (!input.isEmpty() && place.get("description").getAsString().toLowerCase(Locale.ROOT).contains(input)) {
                JsonObject prediction = new JsonObject();
                prediction.add("description", place.get("description"));
                prediction.add("place_id", place.get("place_id"));
                predictions.add(prediction);
            }
        }
        JsonObject body = status(input.isEmpty() ? "INVALID_REQUEST" : predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        body.add("predictions", predictions);
        return QutieServer.json(200, body);
    }

    /** The named place with its coordinates. */
    static QutieServer.Response details(JsonArray places, Map<String, String> params) {
        if (params.getOrDefault("key", "").isEmpty()) {
            return QutieServer.json(200, status("REQUEST_DENIED"));
        }
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("place_id").getAsString().equals(params.get("placeid"))) {
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                // Google Places details also return further fields, such as name and
                // address_components; this result carries only these three.
                JsonObject result = new JsonObject();
                result.add("place_id", place.get("place_id"));
                result.add("formatted_address", place.get("description"));
                result.add("geometry", geometry);
                JsonObject body = status("OK");
                body.add("result", result);
                return QutieServer.json(200, body);
            }
        }
        return QutieServer.json(200, status("NOT_FOUND"));
    }

    /** Adds the friends the member invited ("count", at least one) to the member's total. */
    static QutieServer.Response inviteCount(QutieServer.Request request) {
        JsonElement count = request.json().get("count");
        int invited = count == null || count.isJsonNull() ? 0 : count.getAsInt();
        if (invited < 1) {
            return QutieServer.fail(400, "Nobody was invited.");
        }
        JsonObject member = request.member;
        int total = (member.has("invites") ? member.get("invites").getAsInt() : 0) + invited;
        member.addProperty("invites", total);
        JsonObject body = new JsonObject();
        body.addProperty("message", "You have invited " + total + " friends.");
        return QutieServer.ok(body);
    }
}
