/*
 * Attaches the seeded device tokens to the existing members when register runs. After that, every
 * handler reads or changes the authenticated member's record in place, and each payment route
 * answers through refuse with a failure at status 200.
 */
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

/**
 * The REST stand-in's endpoints for membership plans, payments, deactivation and device tokens,
 * with the plans and device tokens of stubs/seed-membership.json. Neither Google Play nor
 * Braintree can be reached from here, so no payment is ever taken: card payments get no client
 * token, a checkout is declined and a store purchase cannot be verified.
 */
class Membership {

    static void register(QutieServer server) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-membership.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> device : seed.getAsJsonObject("device_tokens").entrySet()) {
            server.memberByEmail(device.getKey()).add("device_token", device.getValue());
        }
        JsonArray plans = seed.getAsJsonArray("plans");
        server.route("GET", "/settings/MembershipPlans", Account.authed(request -> {
            JsonObject body = new JsonObject();
            body.add("plans", plans);
            return QutieServer.ok(body);
        }));
        server.route("GET", "/users/count_update", Account.authed(request -> countVisit(request.member)));
        server.route("POST", "/paymentlog/", Account.authed(request -> logPayment(request)));
        server.route("GET", "/settings/payment/token", Account.authed(request ->
                refuse("Card payments are not available at the moment.")));
        server.route("POST", "/settings/payment/checkout", Account.authed(request ->
                refuse("The payment was declined; nothing was charged.")));
        server.route("POST", "/settings/payment/iap/confirm", Account.authed(request ->
                refuse("The purchase could not be verified with the store.")));
        server.route("POST", "/settings/payment/iap/confirm/new", Account.authed(request -> membership(request.member)));
        server.route("GET", "/settings/getSubcriptionDetails", Account.authed(request -> membership(request.member)));
        server.route("POST", "/settings/payment/cancelSubscription", Account.authed(request -> cancel(request.member)));
        server.route("POST", "/settings/account/disable", Account.authed(request -> disable(request)));
        server.route("PUT", "/users/me/device", Account.authed(request -> {
            request.member.addProperty("device_token", request.str("device_token"));
            return QutieServer.ok(new JsonObject());
        }));
        server.route("POST", "/users/removedevicetoken", Account.authed(request -> {
            request.member.remove("device_token");
            return QutieServer.ok(new JsonObject());
        }));
    }

    /** An answer that did not go through, with the reason for the member. */
    static QutieServer.Response refuse(String message) {
        return QutieServer.fail(200, message);
    }

    /** Counts the member's visits to the purchase screen. */
    static QutieServer.Response countVisit(JsonObject member) {
        int count = member.has("gorainbow_count") ? member.get("gorainbow_count").getAsInt() + 1 : 1;
        member.addProperty("gorainbow_count", count);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("count", count);
        return QutieServer.text(body);
    }

    static QutieServer.Response logPayment(QutieServer.Request request) {
        if (!request.member.has("payment_log")) {
            request.member.add("payment_log", new JsonArray());
        }
        request.member.getAsJsonArray("payment_log").add(request.json());
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return QutieServer.text(body);
    }

    static QutieServer.Response membership(JsonObject member) {
        JsonObject body = new JsonObject();
        body.add("membership", member.get("membership"));
        body.add("promotion", member.get("promotion"));
        return QutieServer.ok(body);
    }

    /** Only a rainbow membership that renews itself has a renewal to cancel. */
    static QutieServer.Response cancel(JsonObject member) {
        JsonObject membership = member.getAsJsonObject("membership");
        if (!"rainbow".equals(membership.get("type").getAsString()) || !membership.get("autoRenewing").getAsBoolean()) {
            return refuse("There is no auto-renewal to cancel.");
        }
        membership.addProperty("autoRenewing", false);
        JsonObject body = new JsonObject();
        body.addProperty("message", "Auto-renewal has been cancelled.");
        return QutieServer.ok(body);
    }

    /** The account's own e-mail and password disable it; the reason is kept. */
    static QutieServer.Response disable(QutieServer.Request request) {
        JsonObject member = request.member;
        if (!member.get("email").getAsString().equalsIgnoreCase(request.str("email"))
                || !member.get("password").getAsString().equals(request.str("password"))) {
            return refuse("The e-mail or password is incorrect.");
        }
        member.addProperty("disabled", true);
        member.addProperty("disable_reason", request.str("reason"));
        member.remove("device_token");
        JsonObject body = new JsonObject();
        body.addProperty("message", "Your account has been deactivated.");
        body.addProperty("isEnable", false);
        return QutieServer.ok(body);
    }
}
