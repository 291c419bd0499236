package com.dravoria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dravoria.stubserver.Json.obj;
import static com.dravoria.stubserver.Json.str;
import static com.dravoria.stubserver.StubServer.Res;

/**
 * Stand-in for the app's REST backend: app version, server URL, device registration and status,
 * dealer codes, user lists, login, PINs, sign-up and logout.
 */
final class RegistrationHandlers {

    private RegistrationHandlers() {
    }

    static void register(StubServer s) {
        State st = s.state;

        s.on("GET", "/mobile/authenticate/getAppVersion", r -> Res.ok(obj("APP_VERSION", st.appVersion)));

        s.on("GET", "/api/v1/get-url/([^/]+)", r -> Res.ok(obj("isSuccessful", true,
                "url", st.url != null ? st.url : r.baseUrl())));

        s.on("GET", "/api/v1/load-device/([^/]+)", r -> Res.ok(loadDevice(st, st.device(r.p(1)))));

        s.on("GET", "/api/v1/verifyDealerCode/([^/]+)", r -> {
            State.Dealer d = st.dealerByCode(r.p(1));
            if (d == null) return Res.ok(obj("isSuccessful", false, "errorMessage", "Invalid dealer code"));
            if (!d.active) return Res.ok(obj("isSuccessful", false, "errorMessage", "Dealer " + d.name + " is inactive"));
            return Res.ok(obj("isSuccessful", true, "dealerId", d.id, "dealerCodeType", d.appType,
                    "dealerName", d.name, "url", r.baseUrl()));
        });

        s.on("POST", "/api/v1/register-device", r -> {
            JsonObject b = r.json().getAsJsonObject();
            String id = str(b, "deviceId");
            State.Dealer d = b.has("dealerId") && b.get("dealerId").getAsInt() > 0
                    ? st.dealer(b.get("dealerId").getAsInt()) : null;
            if (d == null && str(b, "dealerCode") != null) d = st.dealerByCode(str(b, "dealerCode"));
            if (id == null || id.isEmpty() || d == null) {
                return Res.ok(obj("isSuccessful", false, "errorMessage", "Unknown device or dealer"));
            }
            State.Device dev = st.device(id);
            boolean isNew = dev == null;
            if (isNew) {
                dev = new State.Device();
                dev.id = id;
                st.devices.add(dev);
            }
            dev.dealerId = d.id;
            dev.appType = str(b, "appType") != null ? str(b, "appType") : d.appType;
            dev.shared = (b.has("isShared") && b.get("isShared").getAsBoolean()) || dev.appType.endsWith("_SHARED");
            if (str(b, "name") != null) dev.name = str(b, "name");
            dev.manufacturer = str(b, "manufacturer");
            dev.model = str(b, "model");
            if (str(b, "token") != null) dev.notificationToken = str(b, "token");
            if (b.has("latitude")) dev.latitude = b.get("latitude").getAsDouble();
            if (b.has("longitude")) dev.longitude = b.get("longitude").getAsDouble();
            long userId = b.has("userId") ? b.get("userId").getAsLong() : 0;
            if (!dev.shared && userId > 0) dev.userId = userId;
            // A shared device waits for the dealer's approval; a personal one is active at once.
            if (isNew || "REJECTED".equals(dev.status) || "FAILED".equals(dev.status)) {
                dev.status = dev.shared ? "PENDING" : "OK";
            }
            return Res.ok(obj("isSuccessful", true, "status", dev.status));
        });

        s.on("PUT", "/api/v1/updateNotificationToken", r -> {
            JsonObject b = r.json().getAsJsonObject();
            State.Device dev = st.device(String.valueOf(str(b, "deviceId")));
            if (dev == null) return Res.notFound("Device");
            dev.notificationToken = str(b, "notificationToken");
            return Res.ok(obj("isSuccessful", true));
        });

        s.on("GET", "/mobile/authenticate/v2/technician/([^/]+)", r -> users(st, r.p(1), Set.of("TECHNICIAN"), true));
        s.on("GET", "/mobile/authenticate/v2/salesagent/([^/]+)", r -> users(st, r.p(1), Set.of("SALES_AGENT"), true));
        s.on("GET", "/mobile/authenticate/v2/service-users/([^/]+)", r ->
                users(st, r.p(1), Set.of("TECHNICIAN", "SERVICE_ADVISOR"), true));
        s.on("GET", "/mobile/authenticate/v2/advisor/([^/]+)", r -> users(st, r.p(1), Set.of("SERVICE_ADVISOR"), false));

        s.on("POST", "/mobile/authenticate", r -> {
            State.User u = parseLong(r.f("technicianId")) == null ? null : st.user(parseLong(r.f("technicianId")));
            Long dealerId = parseLong(r.f("dealerId"));
            if (u == null || !u.active || dealerId == null || u.dealerId != dealerId) {
                return Res.json(401, obj("error", "Unknown user"));
            }
            State.Dealer d = st.dealer(u.dealerId);
            String app = r.f("app") == null ? d.appType : r.f("app");
            boolean pinRequired = app.startsWith("SALES") ? d.requireSalesPin : d.requireServicePin;
            String pin = r.f("pin");
            if (pin != null ? !pin.equals(u.pin) : pinRequired) {
                return Res.json(401, obj("error", "Wrong PIN"));
            }
            String deviceId = r.f("deviceId");
            String value = st.issueOAuthToken(u, deviceId, null);
            State.Device dev = deviceId == null ? null : st.device(deviceId);
            if (dev != null) {
                dev.userId = u.id;
                if (r.f("token") != null && !r.f("token").isEmpty()) dev.notificationToken = r.f("token");
            }
            return Res.ok(obj("value", value, "secret", st.oauthTokens.get(value).secret,
                    "auths", List.of("ROLE_" + u.role), "additionalProperties", d.additionalProperties));
        });

        s.on("POST", "/api/v1/update-user-pin", r -> {
            JsonObject b = r.json().getAsJsonObject();
            Long id = parseLong(str(b, "userId"));
            State.User u = id == null ? null : st.user(id);
            String pin = str(b, "pin");
            if (u == null) return Res.ok(obj("isSuccessful", false, "errorMessage", "Unknown user"));
            if (pin == null || !pin.matches("\\d{4}|\\d{6}")) {
                return Res.ok(obj("isSuccessful", false, "errorMessage", "The PIN must have 4 or 6 digits"));
            }
            u.pin = pin;
            return Res.ok(obj("isSuccessful", true));
        });

        s.on("GET", "/signup/checkUserName", r -> {
            State.Dealer d = r.q("dealerCode") == null ? null : st.dealerByCode(r.q("dealerCode"));
            if (d == null) return Res.ok(obj("result", "FAILED", "isUnique", false, "message", "Invalid dealer code"));
            boolean unique = findByLogin(st, r.q("username"), r.q("email")) == null;
            return Res.ok(obj("result", "SUCCESS", "isUnique", unique,
                    "message", unique ? "Available" : "Username or e-mail already in use"));
        });

        s.on("POST", "/api/v1/registerUser", r -> {
            JsonObject b = r.json().getAsJsonObject();
            State.Dealer d = b.has("dealerId") ? st.dealer(b.get("dealerId").getAsInt()) : null;
            if (d == null && str(b, "dealerCode") != null) d = st.dealerByCode(str(b, "dealerCode"));
            if (d == null) return Res.ok(obj("isSuccessful", false, "errorMessage", "Unknown dealer"));
            if (findByLogin(st, str(b, "username"), str(b, "email")) != null) {
                return Res.ok(obj("isSuccessful", false, "errorMessage", "Username or e-mail already in use"));
            }
            State.User u = new State.User();
            u.id = st.nextId();
            u.dealerId = d.id;
            u.firstName = str(b, "firstName");
            u.lastName = str(b, "lastName");
            u.title = str(b, "title");
            u.email = str(b, "email");
            u.username = str(b, "username");
            u.password = str(b, "password");
            u.mobileNumber = str(b, "mobileNumber");
            u.pin = str(b, "pin");
            u.role = str(b, "role") != null ? str(b, "role") : "TECHNICIAN";
            u.userRoles.add("SALES_AGENT".equals(u.role) ? "Sales Agent" : "Technician");
            // Sign-ups on a shared dealer wait for the dealer's approval.
            u.active = !d.appType.endsWith("_SHARED");
            st.users.add(u);
            return Res.ok(obj("isSuccessful", true, "userId", u.id));
        });

        s.on("GET", "/mobile/authenticate/logout/([^/]+)", r -> {
            boolean known = st.device(r.p(1)) != null;
            st.logoutDevice(r.p(1));
            return Res.ok(obj("RESULT", known));
        });
    }

    /** The load-device answer for a device (null = unknown). */
    static Map<String, Object> loadDevice(State st, State.Device dev) {
        if (dev == null) return obj("RESULT", "NEW");
        State.Dealer d = st.dealer(dev.dealerId);
        if (d == null || !d.active) {
            return obj("RESULT", "INACTIVE_DEALER", "errorMessage", "The dealer account is inactive.");
        }
        if (!"OK".equals(dev.status)) return obj("RESULT", dev.status);
        State.User u = dev.userId == null ? null : st.user(dev.userId);
        Map<String, Object> m = obj("RESULT", "OK", "appType", dev.appType, "deviceName", dev.name,
                "userId", u == null ? null : u.id, "userName", u == null ? null : u.completeName(),
                "userRoles", u == null ? null : u.userRoles,
                "dealerCode", d.code, "dealerId", d.id, "dealerName", d.name);
        for (Map.Entry<String, JsonElement> e : d.settings.entrySet()) m.put(e.getKey(), e.getValue());
        return m;
    }

    private static Res users(State st, String dealerId, Set<String> roles, boolean pinFlags) {
        Long id = parseLong(dealerId);
        State.Dealer d = id == null ? null : st.dealer(id);
        if (d == null) return Res.ok(obj("RESULT", "FAILED"));
        List<State.User> list = new ArrayList<>();
        for (State.User u : st.users) {
            if (u.dealerId == d.id && u.active && u.role != null && roles.contains(u.role)) list.add(u);
        }
        list.sort(Comparator.comparing(State.User::completeName));
        List<Object> data = new ArrayList<>();
        for (State.User u : list) {
            data.add(pinFlags
                    ? obj("id", u.id, "completeName", u.completeName(),
                    "isPinSixDigit", u.pin != null && u.pin.length() == 6,
                    "isPinFourDigit", u.pin != null && u.pin.length() == 4)
                    : obj("id", u.id, "completeName", u.completeName()));
        }
        return Res.ok(obj("RESULT", "OK", "REQUIRE_SERVICE_PIN", d.requireServicePin,
                "REQUIRE_SALES_PIN", d.requireSalesPin, "DATA", data));
    }

    private static State.User findByLogin(State st, String username, String email) {
        for (State.User u : st.users) {
            if (username != null && !username.isEmpty() && username.equalsIgnoreCase(u.username)) return u;
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    static Long parseLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
