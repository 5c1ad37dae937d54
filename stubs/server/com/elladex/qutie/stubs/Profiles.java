/*
 * Loads the seed once, in register. Its per-member fields are merged into records the server
 * already holds without overwriting any value that is present, and the quiz, the questionnaire and
 * an empty reports list go into the server's shared seed object, which later handlers read. Every
 * route is wrapped in Account.authed, and withMember or withCategory first resolve the {id} or
 * {categoryId} path value, answering 404 when nothing matches. Saving quiz or questionnaire
 * answers replaces the member's stored answers and then recomputes profile_completeness on the
 * member, which completenessInfo later reads back.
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
 * The REST stand-in's endpoints for member profiles, report and block, readiness quiz and
 * compatibility. A member's quiz answers ("quiz": question id to "true"/"false") and compatibility
 * answers ("answers": question id to answer) are kept on the member record, seeded from
 * stubs/seed-profiles.json, which also adds what the other areas' seeds leave out of about and
 * details; about and details are read as OwnProfile keeps them (it answers for "me"), qlicks as
 * Discovery keeps them, friends, friend requests and blocks as Social keeps them; reports go under
 * "reports" in the server's state. The quiz questions and the questionnaire come from the seed
 * file. "me" in a path is the logged-in member.
 */
class Profiles {

    static final String ALREADY_REQUESTED = "you have already sent a friend request to this user";

    static void register(QutieServer server) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-profiles.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("members").entrySet()) {
            for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
                merge(server.memberById(entry.getKey()), field.getKey(), field.getValue());
            }
        }
        server.seed.add("quiz", seed.getAsJsonArray("quiz"));
        server.seed.add("questionnaire", seed.getAsJsonArray("questionnaire"));
        server.seed.add("reports", new JsonArray());

        server.route("GET", "/users/me/quiz", Account.authed(request -> quiz(server, request.member)));
        server.route("PUT", "/users/me/quiz", Account.authed(request -> updateQuiz(server, request)));
        server.route("GET", "/users/{id}/quiz", withMember(server, (request, member) -> quiz(server, member)));
        server.route("GET", "/users/{id}/about", withMember(server, (request, member) ->
                member == request.member ? OwnProfile.about(member) : visit(server, request.member, member)));
        server.route("GET", "/users/{id}/details", withMember(server, (request, member) -> OwnProfile.details(member)));
        server.route("GET", "/questionnaire/categories", Account.authed(request -> categories(server)));
        server.route("GET", "/questionnaire/categories/{categoryId}", withCategory(server, (request, category) -> {
            JsonObject body = new JsonObject();
            body.add("category", category);
            return QutieServer.ok(body);
        }));
        server.route("GET", "/questionnaire/categories/{categoryId}/answers",
                withCategory(server, (request, category) -> answers(category, request.member, null)));
        server.route("GET", "/questionnaire/categories/{categoryId}/answers/profile/{userId}",
                withCategory(server, (request, category) -> {
                    JsonObject other = server.memberById(request.params.get("userId"));
                    return other == null ? QutieServer.fail(404, "No such member.") : answers(category, request.member, other);
                }));
        server.route("PUT", "/questionnaire/questions/{questionId}", Account.authed(request -> updateAnswer(server, request)));
        server.route("POST", "/settings/report", Account.authed(request -> report(server, request)));
        server.route("PUT", "/block/{id}", withMember(server, (request, member) -> block(request.member, member)));
        server.route("GET", "/block/{id}", withMember(server, (request, member) -> isBlocked(request.member, member)));
        server.route("POST", "/friends/requests/{id}", withMember(server, (request, member) -> requestFriend(request.member, member)));
        server.route("DELETE", "/friends/{id}", withMember(server, (request, member) -> unfriend(request.member, member)));
        server.route("POST", "/password/profilecompleteness", Account.authed(request -> completenessInfo(request.member)));
    }

    /** Opening another member's profile records the visit. */
    static QutieServer.Response visit(QutieServer server, JsonObject visitor, JsonObject member) {
        Discovery.recordVisit(server, visitor.get("id").getAsString(), member.get("id").getAsString());
        return about(visitor, member);
    }

    /** Adds a seeded field the member lacks; of an object, the keys it lacks. */
    static void merge(JsonObject member, String key, JsonElement value) {
        if (!member.has(key)) {
            member.add(key, value);
        } else if (value.isJsonObject() && member.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                merge(member.getAsJsonObject(key), field.getKey(), field.getValue());
            }
        }
    }

    interface Found {
        QutieServer.Response handle(QutieServer.Request request, JsonObject found);
    }

    /** A handler for the member named by {id} ("me" is the logged-in one). */
    static QutieServer.Handler withMember(QutieServer server, Found handler) {
        return Account.authed(request -> {
            String id = request.params.get("id");
            JsonObject member = "me".equals(id) ? request.member : server.memberById(id);
            return member == null ? QutieServer.fail(404, "No such member.") : handler.handle(request, member);
        });
    }

    /** A handler for the questionnaire category named by {categoryId}. */
    static QutieServer.Handler withCategory(QutieServer server, Found handler) {
        return Account.authed(request -> {
            for (JsonElement category : server.seed.getAsJsonArray("questionnaire")) {
                if (category.getAsJsonObject().get("_id").getAsString().equals(request.params.get("categoryId"))) {
                    return handler.handle(request, category.getAsJsonObject());
                }
            }
            return QutieServer.fail(404, "No such category.");
        });
    }

    static String id(JsonObject member) {
        return member.get("id").getAsString();
    }

    /** The member's list under the key, made empty if the member has none yet. */
    static JsonArray list(JsonObject member, String key) {
        if (!member.has(key)) {
            member.add(key, new JsonArray());
        }
        return member.getAsJsonArray(key);
    }

    /** The member's answers under the key ("quiz" or "answers"), none yet for a new member. */
    static JsonObject answersOf(JsonObject member, String key) {
        if (!member.has(key)) {
            member.add(key, new JsonObject());
        }
        return member.getAsJsonObject(key);
    }

    static boolean isFriend(JsonObject member, JsonObject other) {
        for (JsonElement friend : list(member, "friends")) {
            if (friend.getAsJsonObject().get("id").getAsString().equals(id(other))) {
                return true;
            }
        }
        return false;
    }

    /** A member as the app's UserCard reads it, with how the viewer stands to them. */
    static JsonObject card(JsonObject viewer, JsonObject member) {
        JsonObject card = new JsonObject();
        card.add("_id", member.get("id"));
        card.add("username", member.get("username"));
        card.addProperty("status", member.has("status") ? member.get("status").getAsString() : "offline");
        card.add("about", OwnProfile.aboutOf(member));
        card.addProperty("are_friends", isFriend(viewer, member));
        card.addProperty("friendship_is_requested", Social.contains(list(member, "friend_requests"), id(viewer)));
        card.addProperty("qlickd", Social.contains(list(viewer, "qlicks"), id(member)));
        return card;
    }

    /** Another member's about, as a card with how I stand to them. */
    static QutieServer.Response about(JsonObject viewer, JsonObject member) {
        JsonObject body = new JsonObject();
        body.add("user", card(viewer, member));
        return QutieServer.ok(body);
    }

    /** The quiz questions with the member's answers; an unanswered question has no answer. */
    static QutieServer.Response quiz(QutieServer server, JsonObject member) {
        JsonObject answers = answersOf(member, "quiz");
        JsonArray quiz = new JsonArray();
        for (JsonElement element : server.seed.getAsJsonArray("quiz")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            if (answers.has(question.get("_id").getAsString())) {
                question.add("answer", answers.get(question.get("_id").getAsString()));
            }
            quiz.add(question);
        }
        JsonObject body = new JsonObject();
        body.add("quiz", quiz);
        return QutieServer.ok(body);
    }

    /** The answers sent replace the member's: a question left out is unanswered again. */
    static QutieServer.Response updateQuiz(QutieServer server, QutieServer.Request request) {
        JsonElement sent = request.json().get("quiz");
        if (sent == null || !sent.isJsonArray()) {
            return QutieServer.fail(400, "No answers sent.");
        }
        JsonObject answers = new JsonObject();
        for (JsonElement element : sent.getAsJsonArray()) {
            JsonObject answer = element.getAsJsonObject();
            String questionId = answer.has("_id") ? answer.get("_id").getAsString() : "";
            String value = answer.has("answer") ? answer.get("answer").getAsString() : "";
            if (quizQuestion(server, questionId) == null) {
                // a question withdrawn since the quiz was fetched: refused in the body, not by the status
                JsonObject body = new JsonObject();
                body.addProperty("success", false);
                body.addProperty("error", "No such question: " + questionId);
                return QutieServer.json(200, body);
            }
            if (!value.equals("true") && !value.equals("false")) {
                return QutieServer.fail(400, "An answer is yes or no.");
            }
            answers.addProperty(questionId, value);
        }
        request.member.add("quiz", answers);
        return QutieServer.ok(completeness(server, request.member));
    }

    static JsonObject quizQuestion(QutieServer server, String questionId) {
        for (JsonElement question : server.seed.getAsJsonArray("quiz")) {
            if (question.getAsJsonObject().get("_id").getAsString().equals(questionId)) {
                return question.getAsJsonObject();
            }
        }
        return null;
    }

    static QutieServer.Response categories(QutieServer server) {
        JsonObject body = new JsonObject();
        body.add("categories", server.seed.getAsJsonArray("questionnaire"));
        return QutieServer.ok(body);
    }

    static JsonObject question(QutieServer server, String questionId) {
        for (JsonElement category : server.seed.getAsJsonArray("questionnaire")) {
            for (JsonElement question : category.getAsJsonObject().getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("_id").getAsString().equals(questionId)) {
                    return question.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * A category's questions with my answers; with another member, theirs beside mine, each side's
     * answer shown only if that side made it public.
     */
    static QutieServer.Response answers(JsonObject category, JsonObject me, JsonObject other) {
        JsonArray questions = new JsonArray();
        for (JsonElement element : category.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            String questionId = question.get("_id").getAsString();
            JsonObject mine = answersOf(me, "answers").getAsJsonObject(questionId);
            JsonObject entry = new JsonObject();
            entry.addProperty("_id", questionId);
            entry.add("question", question);
            if (other == null) {
                entry.add("responses", mine != null ? mine.get("responses") : new JsonArray());
                entry.add("comment", mine != null ? mine.get("comment") : null);
                entry.addProperty("isVisible", mine != null && mine.get("isVisible").getAsBoolean());
            } else {
                JsonObject theirs = answersOf(other, "answers").getAsJsonObject(questionId);
                entry.add("my_responses", mine != null ? mine.get("responses") : new JsonArray());
                entry.add("my_comment", mine != null ? mine.get("comment") : null);
                entry.addProperty("my_responses_visibility", mine != null && mine.get("isVisible").getAsBoolean());
                boolean theirsPublic = theirs != null && theirs.get("isVisible").getAsBoolean();
                entry.add("their_responses", theirsPublic ? theirs.get("responses") : new JsonArray());
                entry.add("their_comment", theirsPublic ? theirs.get("comment") : null);
                entry.addProperty("their_responses_visibility", theirsPublic);
            }
            questions.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add("questions", questions);
        body.add("me", Social.card(me));
        if (other != null) {
            body.add("they", Social.card(other));
        }
        return QutieServer.ok(body);
    }

    /**
     * Stores my answer to a question: exactly one choice as my own and at least one accepted for
     * them. It is kept with one response a choice, in the question's order.
     */
    static QutieServer.Response updateAnswer(QutieServer server, QutieServer.Request request) {
        JsonObject question = question(server, request.params.get("questionId"));
        if (question == null) {
            return QutieServer.fail(404, "No such question.");
        }
        JsonElement sent = request.json().get("answer");
        if (sent == null || !sent.isJsonObject() || !sent.getAsJsonObject().has("responses")) {
            return QutieServer.fail(400, "No answer sent.");
        }
        JsonObject answer = sent.getAsJsonObject();
        JsonArray responses = new JsonArray();
        int mine = 0;
        int accepted = 0;
        for (JsonElement choice : question.getAsJsonArray("choices")) {
            JsonObject response = new JsonObject();
            response.add("title", choice);
            response.addProperty("userResponse", false);
            response.addProperty("expectedResponse", false);
            for (JsonElement element : answer.getAsJsonArray("responses")) {
                JsonObject given = element.getAsJsonObject();
                if (given.get("title").getAsString().equalsIgnoreCase(choice.getAsString())) {
                    response.add("userResponse", given.get("userResponse"));
                    response.add("expectedResponse", given.get("expectedResponse"));
                }
            }
            mine += response.get("userResponse").getAsBoolean() ? 1 : 0;
            accepted += response.get("expectedResponse").getAsBoolean() ? 1 : 0;
            responses.add(response);
        }
        if (mine != 1) {
            return QutieServer.fail(400, "Select your answer");
        }
        if (accepted == 0) {
            return QutieServer.fail(400, "Select at least one expected answer");
        }
        JsonObject stored = new JsonObject();
        stored.add("comment", answer.has("comment") ? answer.get("comment") : null);
        stored.addProperty("isVisible", answer.has("isVisible") && answer.get("isVisible").getAsBoolean());
        stored.add("responses", responses);
        answersOf(request.member, "answers").add(question.get("_id").getAsString(), stored);
        return QutieServer.ok(completeness(server, request.member));
    }

    /**
     * Half for the basics, a quarter for the quiz and a quarter for the questionnaire, each part in
     * proportion to the questions answered; stored on the member.
     */
    static JsonObject completeness(QutieServer server, JsonObject member) {
        int compatibility = 0;
        for (JsonElement category : server.seed.getAsJsonArray("questionnaire")) {
            compatibility += category.getAsJsonObject().getAsJsonArray("questions").size();
        }
        float value = 50f + 25f * answersOf(member, "quiz").size() / server.seed.getAsJsonArray("quiz").size()
                + 25f * answersOf(member, "answers").size() / compatibility;
        member.addProperty("profile_completeness", Math.round(value));
        JsonObject body = new JsonObject();
        body.addProperty("profile_completeness", Math.round(value));
        return body;
    }

    static QutieServer.Response completenessInfo(JsonObject member) {
        JsonObject user = new JsonObject();
        user.add("_id", member.get("id"));
        user.add("profile_name", OwnProfile.aboutOf(member).get("profile_name"));
        user.add("profile_completeness", member.get("profile_completeness"));
        user.add("promotion", member.get("promotion"));
        JsonObject body = new JsonObject();
        body.addProperty("success", "true");
        body.add("user", user);
        return QutieServer.json(200, body);
    }

    /** A report needs a reason or a message; one about a member must name an existing one. */
    static QutieServer.Response report(QutieServer server, QutieServer.Request request) {
        String title = request.str("title").trim();
        String message = request.str("message").trim();
        String reported = request.str("reported_user_id");
        JsonObject body = new JsonObject();
        if (title.isEmpty() && message.isEmpty()) {
            body.addProperty("success", false);
            body.addProperty("message", "Please tell us what is wrong.");
            return QutieServer.json(200, body);
        }
        if (!reported.isEmpty() && server.memberById(reported) == null) {
            return QutieServer.fail(404, "No such member.");
        }
        JsonObject stored = new JsonObject();
        stored.add("from", request.member.get("id"));
        stored.addProperty("title", title);
        stored.addProperty("message", message);
        stored.addProperty("reported_user_id", reported);
        stored.addProperty("context", request.str("context"));
        stored.addProperty("date", Account.now());
        server.seed.getAsJsonArray("reports").add(stored);
        return QutieServer.ok(body);
    }

    static QutieServer.Response block(JsonObject me, JsonObject member) {
        if (id(me).equals(id(member))) {
            return QutieServer.fail(400, "You can't block yourself.");
        }
        if (!Social.contains(list(me, "blocked"), id(member))) {
            list(me, "blocked").add(id(member));
        }
        JsonObject body = new JsonObject();
        body.addProperty("message", member.get("username").getAsString() + " is blocked.");
        return QutieServer.ok(body);
    }

    /** Success means that I have blocked the member. */
    static QutieServer.Response isBlocked(JsonObject me, JsonObject member) {
        boolean blocked = Social.contains(list(me, "blocked"), id(member));
        JsonObject body = new JsonObject();
        body.addProperty("success", blocked);
        body.addProperty("message", member.get("username").getAsString() + (blocked ? " is blocked." : " is not blocked."));
        return QutieServer.json(200, body);
    }

    /** Asks the member to be my friend; the request waits in their received requests. */
    static QutieServer.Response requestFriend(JsonObject me, JsonObject member) {
        JsonObject body = new JsonObject();
        if (id(me).equals(id(member)) || isFriend(me, member)) {
            return QutieServer.fail(400, "You can't send this member a friend request.");
        }
        if (Social.contains(list(member, "friend_requests"), id(me))) {
            body.addProperty("success", false);
            body.addProperty("error", ALREADY_REQUESTED);
            return QutieServer.json(200, body);
        }
        list(member, "friend_requests").add(id(me));
        return QutieServer.ok(body);
    }

    /** Ends a friendship on both sides. */
    static QutieServer.Response unfriend(JsonObject me, JsonObject member) {
        if (!isFriend(me, member)) {
            return QutieServer.fail(404, "You are not friends.");
        }
        for (JsonObject[] pair : new JsonObject[][] {{me, member}, {member, me}}) {
            JsonArray friends = list(pair[0], "friends");
            for (int i = friends.size() - 1; i >= 0; i--) {
                if (friends.get(i).getAsJsonObject().get("id").getAsString().equals(id(pair[1]))) {
                    friends.remove(i);
                }
            }
        }
        return QutieServer.ok(new JsonObject());
    }
}
