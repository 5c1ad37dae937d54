/*
 * Each route's handler reads and edits the member JsonObjects the QutieServer holds, so changes
 * such as activation, a new password or a last-login time are seen by later requests. authed wraps
 * a handler so that a request without a member gets 401. Some failures still answer with status
 * 200 and a message. Dates are UTC strings from now, and renew compares them as text.
 */
package com.elladex.qutie.stubs;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The REST stand-in's start and account endpoints: version check, login, activation, password
 * reset, last login, badges and the membership state of the logged-in member.
 */
public class Account {

    static void register(QutieServer server) {
        server.route("POST", "/versioncheck/", request -> versionCheck(server, request));
        server.route("POST", "/auth/local", request -> login(server, request));
        server.route("POST", "/users/activate", request -> activate(server, request));
        server.route("POST", "/password/requestReset", request -> requestReset(server, request));
        server.route("PUT", "/password/reset", request -> reset(server, request));
        server.route("POST", "/users/lastLoginUpdate", request -> lastLogin(server, request));
        server.route("GET", "/users/me/badges", authed(request -> badges(request.member)));
        server.route("POST", "/payments/paymentStatusCheck/", authed(request -> paymentStatus(request.member)));
        server.route("POST", "/settings/payment/iap/renew", authed(request -> renew(request.member)));
    }

    static QutieServer.Handler authed(QutieServer.Handler handler) {
        return request -> request.member == null ? QutieServer.fail(401, "Unauthorized") : handler.handle(request);
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A client at or above the lowest version still served may go on; older ones must update. */
    static QutieServer.Response versionCheck(QutieServer server, QutieServer.Request request) {
        JsonObject version = server.seed.getAsJsonObject("app_version");
        float client = Float.parseFloat(request.str("CurrentVersion"));
        boolean allowed = client >= version.get("must").getAsFloat();
        boolean current = client >= version.get("current").getAsFloat();
        JsonObject object = new JsonObject();
        object.addProperty("DeviceType", request.str("DeviceType"));
        object.addProperty("CurrentVersion", version.get("current").getAsString());
        object.addProperty("MustVersion", version.get("must").getAsString());
        object.addProperty("Allowed", String.valueOf(allowed));
        object.addProperty("Message", !allowed ? "This version is no longer supported. Please update."
                : current ? "" : "A new version is available.");
        object.addProperty("URL", version.get("url").getAsString());
        JsonObject body = new JsonObject();
        body.add("object", object);
        return QutieServer.json(200, body);
    }

    static QutieServer.Response login(QutieServer server, QutieServer.Request request) {
        JsonObject member = server.memberByEmail(request.str("email"));
        if (member == null || !member.get("password").getAsString().equals(request.str("password"))) {
            return QutieServer.fail(200, "Invalid e-mail or password.");
        }
        if (member.has("disabled") && member.get("disabled").getAsBoolean()) {
            return QutieServer.fail(200, "This account has been deactivated.");
        }
        if (!member.get("active").getAsBoolean()) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("isNotActive", true);
            body.addProperty("message", "Please activate your account.");
            return QutieServer.json(200, body);
        }
        return session(server, member);
    }

    /** The login answer: a new token and the member's record. */
    static QutieServer.Response session(QutieServer server, JsonObject member) {
        JsonObject user = new JsonObject();
        user.add("_id", member.get("id"));
        for (String key : new String[] {"username", "interestedIn", "default_image", "profile_completeness",
                "payment_method", "promotion", "killAds", "last_login"}) {
            user.add(key, member.get(key));
        }
        user.add("membership", member.get("membership"));
        user.addProperty("signup_complete", OwnProfile.signUpComplete(member));
        JsonObject body = new JsonObject();
        body.addProperty("token", server.issueToken(member));
        body.add("user", user);
        return QutieServer.ok(body);
    }

    static QutieServer.Response activate(QutieServer server, QutieServer.Request request) {
        JsonObject member = server.memberByEmail(request.str("email"));
        if (member == null || !member.has("activation_code")
                || !member.get("activation_code").getAsString().equals(request.str("code"))) {
            return QutieServer.fail(400, "Invalid activation code.");
        }
        member.addProperty("active", true);
        member.remove("activation_code");
        return session(server, member);
    }

    static QutieServer.Response requestReset(QutieServer server, QutieServer.Request request) {
        JsonObject member = server.memberByEmail(request.str("email"));
        if (member == null) {
            return QutieServer.fail(404, "No account uses this e-mail.");
        }
        server.resetCodes.put(member.get("id").getAsString(), QutieServer.code());
        JsonObject body = new JsonObject();
        body.addProperty("msg", "A reset code has been sent to your e-mail.");
        return QutieServer.ok(body);
    }

    /** The code the server sent to this e-mail, as the member would read it in the mail. */
    public static String resetCodeOf(QutieServer server, String email) {
        return server.resetCodes.get(server.memberByEmail(email).get("id").getAsString());
    }

    static QutieServer.Response reset(QutieServer server, QutieServer.Request request) {
        JsonObject member = server.memberByEmail(request.str("email"));
        String code = member == null ? null : server.resetCodes.get(member.get("id").getAsString());
        if (code == null || !code.equals(request.str("code"))) {
            return QutieServer.fail(400, "Invalid reset code.");
        }
        if (request.str("password").length() < 6) {
            return QutieServer.fail(400, "The password needs at least 6 characters.");
        }
        member.addProperty("password", request.str("password"));
        server.resetCodes.remove(member.get("id").getAsString());
        return session(server, member);
    }

    static QutieServer.Response lastLogin(QutieServer server, QutieServer.Request request) {
        JsonObject member = server.memberByEmail(request.str("email"));
        if (member == null) {
            return QutieServer.fail(404, "No account uses this e-mail.");
        }
        member.addProperty("last_login", now());
        JsonObject body = new JsonObject();
        body.add("membership", member.get("membership"));
        return QutieServer.ok(body);
    }

    static QutieServer.Response badges(JsonObject member) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("badges", member.get("badges"));
        return QutieServer.text(body);
    }

    static QutieServer.Response paymentStatus(JsonObject member) {
        JsonObject membership = member.getAsJsonObject("membership");
        JsonObject body = new JsonObject();
        body.add("product_id", membership.get("product_id"));
        String expiry = membership.get("expiry_date").getAsString();
        body.addProperty("expiry_date", expiry.isEmpty() ? "" : QutieServer.base64(expiry));
        body.add("amount", membership.get("amount"));
        return QutieServer.json(200, body);
    }

    /** A store renewal keeps a membership whose expiry is ahead; an expired one turns free. */
    static QutieServer.Response renew(JsonObject member) {
        JsonObject membership = member.getAsJsonObject("membership");
        String expiry = membership.get("expiry_date").getAsString();
        JsonObject body = new JsonObject();
        if ("rainbow".equals(membership.get("type").getAsString()) && expiry.compareTo(now()) < 0) {
            membership.addProperty("type", "free");
            membership.addProperty("autoRenewing", false);
            body.addProperty("message", "Your membership has expired.");
        }
        body.add("membership", membership);
        body.add("promotion", member.get("promotion"));
        return QutieServer.ok(body);
    }
}
