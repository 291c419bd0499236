package com.dravoria.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.dravoria.stubserver.Json.obj;
import static com.dravoria.stubserver.Json.str;
import static com.dravoria.stubserver.StubServer.Req;
import static com.dravoria.stubserver.StubServer.Res;

/**
 * Stand-in for the app's REST backend: checklist templates and replies, and the checklist token
 * exchange (Retrofit). The account UID is the dealer id. Every checklist call must
 * carry an X-Authorization-DravoRia token this server issued for that account, else 401 (which makes
 * the app's TokenAuthenticator refresh it). The exchange takes "Authorization: Basic" of the app's
 * consumer key and the OAuth token its user got at login.
 */
final class ChecklistHandlers {

    /**
     * The one capture group is the account UID, so every route built on it has the account as
     * group 1 and its own groups from 2 on.
     */
    private static final String ACCOUNT = "/api/v1/([^/]+)";
    /**
     * Statuses a reply may take; any other sent value falls back to the route's default (see
     * status).
     */
    private static final Set<String> STATUSES = Set.of("NOT_STARTED", "IN_PROGRESS", "SUBMITTED", "RETURNED", "PUBLISHED");

    private ChecklistHandlers() {
    }

    /** One checklist call of an account. */
    private interface Call {
        Res handle(Req r, String account) throws Exception;
    }

    /**
     * Example: a token issued for account 42 that calls /api/v1/43/templates gets 401. An unknown
     * token finds nothing in formTokens, and equals of null is false, so it also gets 401.
     */
    private static void on(StubServer s, String method, String regex, Call c) {
        s.on(method, regex, r -> {
            String token = r.header("X-Authorization-DravoRia");
            if (token == null || !r.p(1).equals(s.state.formTokens.get(token))) {
                return Res.json(401, obj("error", "Unknown checklist token"));
            }
            return c.handle(r, r.p(1));
        });
    }

    static void register(StubServer s) {
        State st = s.state;

        // The path account must equal the dealer id of the user found from the Basic header. Each
        // success adds a new random token, and this handler removes none that were issued before.
        s.on("POST", "/api/v3/([^/]+)/authentication/exchange/mobile", r -> {
            State.User u = basicUser(st, r.header("Authorization"));
            if (u == null || !r.p(1).equals(String.valueOf(u.dealerId))) return Res.json(401, obj("error", "Unknown account"));
            String token = State.randomHex(20);
            st.formTokens.put(token, r.p(1));
            return Res.ok(obj("token", token));
        });

        // Only the calling account's templates are listed. Each query filter applies only when it
        // is given, and each entry carries summary fields, not the whole template.
        on(s, "GET", ACCOUNT + "/templates", (r, acct) -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject t : st.templates) {
                if (!acct.equals(str(t, "accountUID"))) continue;
                if (!matches(r.q("category"), t, "category") || !matches(r.q("subCategory"), t, "subCategory")
                        || !matches(r.q("templateStatus"), t, "templateStatus")) {
                    continue;
                }
                list.add(obj("uid", str(t, "uid"), "templateName", str(t, "templateName"), "version", str(t, "version"),
                        "category", str(t, "category"), "subCategory", str(t, "subCategory"),
                        "templateStatus", str(t, "templateStatus")));
            }
            return Res.ok(obj("templates", list));
        });

        // A template of another account gives the same 404 as a missing one.
        on(s, "GET", ACCOUNT + "/templates/([^/]+)", (r, acct) -> {
            JsonObject t = st.template(r.p(2));
            return t == null || !acct.equals(str(t, "accountUID")) ? Res.notFound("Template") : Res.ok(t);
        });

        // The loop keeps the last match, so when several replies share an entity the one added
        // most recently wins.
        on(s, "GET", ACCOUNT + "/replies/entities/([^/]+)/([^/]+)", (r, acct) -> {
            State.Reply found = null;
            for (State.Reply rep : st.replies) {
                if (acct.equals(rep.accountUid) && r.p(2).equals(rep.entityType) && r.p(3).equals(rep.entityUid)) found = rep;
            }
            return found == null ? Res.notFound("Reply") : Res.ok(replyJson(found));
        });

        // With byTemplate false, only a reply's own uid matches here; a template uid gives 404.
        on(s, "GET", ACCOUNT + "/replies/([^/]+)", (r, acct) -> {
            State.Reply rep = reply(st, acct, r.p(2), false);
            return rep == null ? Res.notFound("Reply") : Res.ok(replyJson(rep));
        });

        // A sent templateUID must name a known template, checked without regard to account.
        // Defaults: entityType REPAIR_ORDER, entityUID falls back to jobServiceNumber, status
        // IN_PROGRESS, and createdAt is the current time.
        on(s, "POST", ACCOUNT + "/replies", (r, acct) -> {
            JsonObject b = r.json().getAsJsonObject();
            String templateUid = str(b, "templateUID");
            if (templateUid != null && st.template(templateUid) == null) return Res.notFound("Template");
            State.Reply rep = new State.Reply();
            rep.uid = UUID.randomUUID().toString();
            rep.accountUid = acct;
            rep.templateUid = templateUid;
            rep.entityType = str(b, "entityType") != null ? str(b, "entityType") : "REPAIR_ORDER";
            rep.entityUid = str(b, "entityUID") != null ? str(b, "entityUID") : str(b, "jobServiceNumber");
            rep.status = status(str(b, "replyStatus"), "IN_PROGRESS");
            rep.visibleFor = str(b, "visibleFor");
            rep.createdAt = str(b, "createdAt") != null ? str(b, "createdAt") : Json.db(new Date());
            // A "replies" value that is not an array is ignored, and the reply keeps whatever the
            // new Reply holds.
            if (b.has("replies") && b.get("replies").isJsonArray()) rep.replies = b.getAsJsonArray("replies");
            rep.body = b;
            st.replies.add(rep);
            return Res.ok(obj("replyUID", rep.uid, "createdAt", rep.createdAt, "replyStatus", rep.status));
        });

        // Here the path may also be a template uid, which picks that template's latest reply. A
        // missing or unknown replyStatus becomes SUBMITTED.
        on(s, "PUT", ACCOUNT + "/replies/([^/]+)", (r, acct) -> {
            State.Reply rep = reply(st, acct, r.p(2), true);
            if (rep == null) return Res.notFound("Reply");
            JsonObject b = r.json().getAsJsonObject();
            if (b.has("replies") && b.get("replies").isJsonArray()) rep.replies = b.getAsJsonArray("replies");
            rep.status = status(str(b, "replyStatus"), "SUBMITTED");
            rep.body = b;
            return Res.ok(obj("replyUID", rep.uid, "replyStatus", rep.status));
        });
    }

    /** The user whose login OAuth token is the password of an "Authorization: Basic" header, or null. */
    private static State.User basicUser(State st, String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        // Example: "Basic " plus the base64 of "key:tok" decodes to "key:tok", and the text after
        // the first colon, "tok", is looked up. With no colon, indexOf gives -1, so the whole
        // decoded pair is looked up.
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        State.Session session = st.oauthTokens.get(pair.substring(pair.indexOf(':') + 1));
        return session == null ? null : st.user(session.userId);
    }

    /** A reply by its uid; with byTemplate, else the latest reply of the template with that uid. */
    private static State.Reply reply(State st, String acct, String uid, boolean byTemplate) {
        State.Reply latest = null;
        // Replies of other accounts are skipped first. An exact uid match returns at once, and
        // template matches keep overwriting latest, so the last one in list order is returned.
        for (State.Reply rep : st.replies) {
            if (!acct.equals(rep.accountUid)) continue;
            if (uid.equals(rep.uid)) return rep;
            if (byTemplate && uid.equals(rep.templateUid)) latest = rep;
        }
        return latest;
    }

    /** The status sent if it is a known one, else the default. */
    private static String status(String sent, String otherwise) {
        return sent != null && STATUSES.contains(sent) ? sent : otherwise;
    }

    private static boolean matches(String wanted, JsonObject t, String key) {
        // A null wanted value means the filter was not given, so every template passes it.
        return wanted == null || wanted.equals(str(t, key));
    }

    private static Map<String, Object> replyJson(State.Reply rep) {
        return obj("uid", rep.uid, "templateUID", rep.templateUid, "entityType", rep.entityType,
                "entityUID", rep.entityUid, "createdAt", rep.createdAt, "replyStatus", rep.status,
                "visibleFor", rep.visibleFor, "replies", rep.replies);
    }
}
