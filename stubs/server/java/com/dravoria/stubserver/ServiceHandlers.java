package com.dravoria.stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.dravoria.stubserver.Json.obj;
import static com.dravoria.stubserver.Json.str;
import static com.dravoria.stubserver.RegistrationHandlers.parseLong;
import static com.dravoria.stubserver.StubServer.Req;
import static com.dravoria.stubserver.StubServer.Res;

/**
 * Stand-in for the app's REST backend: Bearer-token exchange, chat token, support e-mail and event
 * log, the health checks, the speed-test upload target,
 * and the /stub/ endpoints the other stand-ins and a tester use (chat users, S3 objects, uploaded
 * files, approving devices and users).
 */
final class ServiceHandlers {

    private ServiceHandlers() {
    }

    static void register(StubServer s) {
        State st = s.state;

        s.oauth("POST", "/api/exchange", (r, u) -> {
            JsonObject b = r.body.length == 0 ? new JsonObject() : r.json().getAsJsonObject();
            return Res.ok(obj("token", st.issueBearer(u, str(b, "deviceId"))));
        });

        s.bearer("POST", "/api/chats/token/(\\d+)/(\\d+)", (r, u) -> {
            State.User user = st.user(Long.parseLong(r.p(2)));
            if (user == null || user.dealerId != Integer.parseInt(r.p(1))) return Res.notFound("Chat user");
            return Res.ok(obj("token", chatToken(String.valueOf(user.dealerId), String.valueOf(user.id))));
        });

        // Accepted whatever the Bearer token: the app's listener throws on anything but 2xx
        // status, and the event log is sent before any exchange.
        s.on("POST", "/api/v2/(\\d+)/support/email", r -> {
            JsonObject mail = r.json().getAsJsonObject();
            mail.addProperty("stubDealerId", r.p(1));
            State.User u = st.bearerUser(r.header("Authorization"));
            if (u != null) mail.addProperty("stubUserId", u.id);
            st.supportEmails.add(mail);
            return Res.ok(obj("isSuccessful", true, "id", st.supportEmails.size()));
        });

        s.on("POST", "/api/v2/event-log", r -> {
            st.eventLog.add(r.json().getAsJsonObject());
            return Res.ok(obj("isSuccessful", true));
        });

        // Health checks: GET {base} and GET {base}/crud/repair-order, without credentials.
        s.on("GET", "/?", r -> Res.ok(obj("status", "UP", "dealers", st.dealers.size())));
        s.on("GET", "/crud/repair-order", r -> Res.ok(obj("status", "UP", "repairOrders", st.repairOrders.size())));

        // Speed-test upload target: takes a body of any size.
        s.on("POST|PUT", "/stub/speedtest", r -> Res.ok(obj("received", r.body.length)));

        s.on("GET", "/stub/chat/users/([^/]+)", r -> {
            Long dealerId = parseLong(r.p(1));
            List<Object> list = new ArrayList<>();
            for (State.User u : st.users) {
                if (dealerId != null && u.dealerId == dealerId) {
                    list.add(obj("uid", String.valueOf(u.id), "displayName", u.completeName(), "email", u.email,
                            "status", u.active ? "ACTIVE" : "INACTIVE"));
                }
            }
            return Res.ok(list);
        });

        s.on("GET", "/stub/files/([^/]+)", r -> {
            State.UploadedFile f = st.file(r.p(1));
            return f == null ? Res.notFound("File") : Res.bytes(f.data, f.contentType);
        });

        s.on("GET", "/stub/s3/(.+)", ServiceHandlers::s3Object);

        s.on("POST", "/stub/devices/([^/]+)/approve", r ->
                st.approveDevice(r.p(1)) ? Res.ok(obj("id", r.p(1), "status", "OK")) : Res.notFound("Device"));
        s.on("POST", "/stub/devices/([^/]+)/status/([A-Z_]+)", r ->
                st.setDeviceStatus(r.p(1), r.p(2)) ? Res.ok(obj("id", r.p(1), "status", r.p(2))) : Res.notFound("Device"));
        s.on("POST", "/stub/users/(\\d+)/approve", r ->
                st.approveUser(Long.parseLong(r.p(1))) ? Res.ok(obj("id", Long.parseLong(r.p(1)), "active", true)) : Res.notFound("User"));
    }

    /** "<header>.<payload>.<signature>", base64url; the payload carries claims.accountUID and userUID. */
    static String chatToken(String accountUID, String userUID) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(Json.write(obj(
                "claims", obj("accountUID", accountUID, "userUID", userUID))).getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + b64.encodeToString(State.randomHex(16).getBytes(StandardCharsets.UTF_8));
    }

    /** An object the S3 stand-in wrote, <stubserver.s3dir>/<bucket>/<key> (default target/stub-s3), found by its key. */
    private static Res s3Object(Req r) throws Exception {
        Path root = Paths.get(System.getProperty("stubserver.s3dir", "target/stub-s3")).toAbsolutePath().normalize();
        File[] buckets = root.toFile().listFiles(File::isDirectory);
        for (File bucket : buckets != null ? buckets : new File[0]) {
            Path file = bucket.toPath().resolve(r.p(1)).normalize();
            if (file.startsWith(bucket.toPath()) && Files.isRegularFile(file)) {
                String type = Files.probeContentType(file);
                return Res.bytes(Files.readAllBytes(file), type != null ? type : "application/octet-stream");
            }
        }
        return Res.notFound("Object");
    }
}
