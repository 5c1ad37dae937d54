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
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The REST stand-in's endpoints for own profile editing, photos, sign-up and Facebook login. The
 * member's "about" (with "birthday" as dd/MM/yyyy, "age" from it, and the photos under
 * "profile_images": instagram, facebook, local and crop lists) and "details" live on the member
 * record, "default_image" on both. Uploaded files are kept in memory and served under /uploads/.
 * Facebook's service is not here: the Facebook users it would know, each with the access token the
 * Facebook app hands out for them, come from stubs/seed-ownprofile.json (with the record a new
 * account starts from); a token of none of them is refused. An account's sign-up counts as
 * finished once its basics are all given, the same ones the app's sign-up asks for.
 */
class OwnProfile {

    static final int MAX_PHOTOS = 8;
    static final String[] SOURCES = {"instagram", "facebook", "local", "crop"};
    static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register(QutieServer server) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-ownprofile.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> uploads = new HashMap<>();

        server.route("POST", "/auth/facebook", request -> facebookLogin(server, seed, request.str("access_token")));
        server.route("GET", "/users/me/about", Account.authed(request -> about(request.member)));
        server.route("PUT", "/users/me/about", Account.authed(request -> update(request.member, request.json())));
        server.route("PUT", "/users/me/basic_info", Account.authed(request -> update(request.member, request.json())));
        server.route("GET", "/users/me/details", Account.authed(request -> details(request.member)));
        server.route("PUT", "/users/me/details", Account.authed(request -> {
            for (Map.Entry<String, JsonElement> field : request.json().entrySet()) {
                detailsOf(request.member).add(field.getKey(), field.getValue());
            }
            return details(request.member);
        }));
        server.route("POST", "/users/me/images/upload/local",
                Account.authed(request -> upload(server, uploads, request, "local")));
        server.route("POST", "/users/me/images/upload/croplocalnew",
                Account.authed(request -> upload(server, uploads, request, "crop")));
        server.route("POST", "/users/me/images/upload/facebook",
                Account.authed(request -> add(request.member, "facebook", request.json())));
        server.route("POST", "/users/me/images/upload/instagram",
                Account.authed(request -> add(request.member, "instagram", request.json())));
        server.route("POST", "/users/me/images/default",
                Account.authed(request -> setDefault(request.member, request.str("default_image"))));
        server.route("POST", "/users/me/images/delete", Account.authed(request -> delete(request.member, request.json())));
        server.routeAt("GET", "/uploads/{name}", request -> uploads.containsKey(request.params.get("name"))
                ? new QutieServer.Response(200, "image/jpeg", "", uploads.get(request.params.get("name")).getBytes(StandardCharsets.ISO_8859_1))
                : QutieServer.fail(404, "No such file."));
    }

    static JsonObject aboutOf(JsonObject member) {
        if (!member.has("about")) {
            member.add("about", new JsonObject());
        }
        JsonObject about = member.getAsJsonObject("about");
        if (!about.has("profile_images")) {
            about.add("profile_images", new JsonObject());
        }
        for (String source : SOURCES) {
            if (!about.getAsJsonObject("profile_images").has(source)) {
                about.getAsJsonObject("profile_images").add(source, new JsonArray());
            }
        }
        about.add("default_image", member.get("default_image"));
        return about;
    }

    static QutieServer.Response about(JsonObject member) {
        JsonObject about = aboutOf(member).deepCopy();
        if (about.has("interestIn")) {
            // the interests are sent as a list and read back as one text
            about.addProperty("interestIn", Discovery.text(about, "interestIn"));
        }
        JsonObject body = new JsonObject();
        body.add("about", about);
        return QutieServer.ok(body);
    }

    static JsonObject detailsOf(JsonObject member) {
        if (!member.has("details")) {
            member.add("details", new JsonObject());
        }
        return member.getAsJsonObject("details");
    }

    static QutieServer.Response details(JsonObject member) {
        JsonObject body = new JsonObject();
        body.add("details", detailsOf(member));
        return QutieServer.ok(body);
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    /**
     * Takes the fields given. A birthday must be a date of someone at least 18; "lookingFor" is
     * kept as the list "lookingForMultiple"; an address, or a zip with lat/lng, is the location.
     */
    static QutieServer.Response update(JsonObject member, JsonObject fields) {
        JsonObject about = aboutOf(member);
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            String key = field.getKey();
            JsonElement value = field.getValue();
            if (key.equals("birthday")) {
                LocalDate birthday;
                try {
                    birthday = LocalDate.parse(value.getAsString(), BIRTHDAY);
                } catch (DateTimeParseException e) {
                    return QutieServer.fail(400, "The birthday must be a date as dd/MM/yyyy.");
                }
                int age = Period.between(birthday, LocalDate.now()).getYears();
                if (age < 18) {
                    return QutieServer.fail(400, "You must be at least 18 years old.");
                }
                about.add("birthday", value);
                about.addProperty("age", age);
            } else if (key.equals("lookingFor")) {
                JsonArray list = value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
                if (!value.isJsonArray()) {
                    list.add(value);
                }
                about.add("lookingForMultiple", list);
            } else if (key.equals("address") || key.equals("zip")) {
                about.add("location", value);
            } else if (key.equals("lat") || key.equals("lng")) {
                about.addProperty(key.equals("lat") ? "latitude" : "longitude", value.getAsDouble());
            } else if (!key.equals("default_image") && !key.equals("profile_images") && !key.equals("age")) {
                about.add(key, value);
            }
        }
        return about(member);
    }

    /** The basics the app's sign-up asks for are all there. */
    static boolean signUpComplete(JsonObject member) {
        JsonObject about = aboutOf(member);
        return !text(about, "profile_name").isEmpty() && !text(about, "sex").isEmpty()
                && !text(about, "orientation").isEmpty() && !text(about, "location").isEmpty()
                && about.has("age") && about.get("age").getAsInt() > 0
                && about.has("lookingForMultiple") && about.getAsJsonArray("lookingForMultiple").size() > 0;
    }

    static int photoCount(JsonObject about) {
        int count = 0;
        for (String source : new String[] {"instagram", "facebook", "local"}) {
            count += about.getAsJsonObject("profile_images").getAsJsonArray(source).size();
        }
        return count;
    }

    static JsonArray photos(JsonObject member, String source) {
        return aboutOf(member).getAsJsonObject("profile_images").getAsJsonArray(source);
    }

    /**
     * A multipart upload of "profile_images": the file is kept and its address added to the list
     * of the source. A crop is the new profile picture, replacing the crop named by "crop_image".
     */
    static QutieServer.Response upload(QutieServer server, Map<String, String> uploads, QutieServer.Request request,
            String source) {
        // read byte for byte, so the file's bytes come through as sent
        Map<String, String[]> parts = multipart(new String(request.raw, StandardCharsets.ISO_8859_1));
        String[] file = parts.get("profile_images");
        if (file == null || file[1].isEmpty()) {
            return QutieServer.fail(400, "No image was sent.");
        }
        if (!source.equals("crop") && photoCount(aboutOf(request.member)) >= MAX_PHOTOS) {
            return QutieServer.fail(400, "Sorry. You are not allowed to  have more than 8 photos in your profile.");
        }
        String name = UUID.randomUUID() + "-" + file[0];
        uploads.put(name, file[1]);
        String address = server.url() + "/uploads/" + name;
        if (source.equals("crop")) {
            String[] previous = parts.get("crop_image");
            if (previous != null) {
                Social.remove(photos(request.member, "crop"), previous[1]);
            }
            request.member.addProperty("default_image", address);
        }
        photos(request.member, source).add(address);
        return about(request.member);
    }

    /** The parts of a multipart body by name: each its file name (or "") and its content. */
    static Map<String, String[]> multipart(String body) {
        Map<String, String[]> parts = new HashMap<>();
        int lineEnd = body.indexOf("\r\n");
        if (lineEnd < 0) {
            return parts;
        }
        String boundary = body.substring(0, lineEnd);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher m = disposition.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (m.find()) {
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                parts.put(m.group(1), new String[] {m.group(2) == null ? "" : m.group(2), content});
            }
        }
        return parts;
    }

    /** Imported addresses join the list of their source, up to the limit of photos. */
    static QutieServer.Response add(JsonObject member, String source, JsonObject body) {
        JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
        if (images.size() == 0) {
            return QutieServer.fail(400, "No images were given.");
        }
        if (photoCount(aboutOf(member)) + images.size() > MAX_PHOTOS) {
            return QutieServer.fail(400, "Sorry. You are not allowed to  have more than 8 photos in your profile.");
        }
        photos(member, source).addAll(images);
        return about(member);
    }

    static boolean owns(JsonObject member, String address) {
        for (String source : SOURCES) {
            if (Social.contains(photos(member, source), address)) {
                return true;
            }
        }
        return false;
    }

    static QutieServer.Response setDefault(JsonObject member, String address) {
        if (!owns(member, address)) {
            return QutieServer.fail(400, "That photo is not in your profile.");
        }
        member.addProperty("default_image", address);
        return about(member);
    }

    /** Deleted photos leave every list; deleting the profile picture leaves none. */
    static QutieServer.Response delete(JsonObject member, JsonObject body) {
        JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
        for (JsonElement image : images) {
            if (!owns(member, image.getAsString())) {
                return QutieServer.fail(400, "That photo is not in your profile.");
            }
        }
        for (JsonElement image : images) {
            for (String source : SOURCES) {
                Social.remove(photos(member, source), image.getAsString());
            }
            if (image.getAsString().equals(text(member, "default_image"))) {
                member.addProperty("default_image", "");
            }
        }
        return about(member);
    }

    /**
     * Signs in the Facebook user the token belongs to: the member with their e-mail, or a new
     * account made from what Facebook tells of them, whose sign-up is still to be done.
     */
    static QutieServer.Response facebookLogin(QutieServer server, JsonObject seed, String token) {
        JsonObject user = null;
        // Only the seeded tokens are known, and they are compared exactly. Facebook would check
        // the token with its own service, where tokens expire and can be revoked.
        for (JsonElement candidate : seed.getAsJsonArray("facebook_users")) {
            if (candidate.getAsJsonObject().get("token").getAsString().equals(token)) {
                user = candidate.getAsJsonObject();
            }
        }
        if (user == null) {
            return QutieServer.fail(401, "Facebook did not accept this sign-in.");
        }
        JsonObject member = server.memberByEmail(user.get("email").getAsString());
        if (member == null) {
            member = newMember(server, seed.getAsJsonObject("new_member"), user);
            server.members.add(member);
        }
        return Account.session(server, member);
    }

    static JsonObject newMember(QutieServer server, JsonObject template, JsonObject user) {
        JsonObject member = template.deepCopy();
        member.addProperty("id", "fb" + user.get("id").getAsString());
        member.add("email", user.get("email"));
        member.addProperty("password", UUID.randomUUID().toString());
        member.add("username", user.get("name"));
        member.addProperty("default_image", user.get("picture").getAsString().replaceFirst("^/", server.url() + "/"));
        JsonObject fields = new JsonObject();
        fields.add("profile_name", user.get("name"));
        fields.add("sex", user.get("gender"));
        fields.add("birthday", user.get("birthday"));
        fields.add("address", user.get("location"));
        update(member, fields);
        photos(member, "facebook").add(member.get("default_image"));
        return member;
    }
}
