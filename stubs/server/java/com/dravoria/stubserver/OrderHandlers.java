package com.dravoria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dravoria.stubserver.Json.obj;
import static com.dravoria.stubserver.Json.str;
import static com.dravoria.stubserver.RegistrationHandlers.parseLong;
import static com.dravoria.stubserver.StubServer.Req;
import static com.dravoria.stubserver.StubServer.Res;

/**
 * Stand-in for the app's REST backend: repair orders, sales orders, photo files and RO-number
 * checks, the calls the app signs with OAuth 1.
 */
final class OrderHandlers {

    static final int PAGE_SIZE = 10;

    private OrderHandlers() {
    }

    static void register(StubServer s) {
        State st = s.state;

        // ---- repair orders

        s.oauth("GET", "/rest/repair-order", (r, u) -> {
            String filterBy = r.q("filterBy");
            String statusKey = r.q("orderStatusKey");
            String word = word(r.q("searchWord"));
            String searchFilter = r.q("searchFilter");
            long me = userParam(r.q("USER_ID"), u);
            List<State.RepairOrder> list = new ArrayList<>();
            for (State.RepairOrder o : st.repairOrders) {
                if (o.dealerId != u.dealerId) continue;
                if ("ALL_OPEN".equals(filterBy) && !State.isOpen(o.status)) continue;
                if ("MY_RO".equals(filterBy) && o.technicianId != me && o.serviceAdvisorId != me) continue;
                if (statusKey != null && !statusKey.equals(o.status)) continue;
                if (word != null) {
                    boolean byNumber = lower(o.jobServiceNumber).contains(word);
                    boolean byName = lower(o.customer.firstName + " " + o.customer.lastName).contains(word);
                    if ("NUMBER".equals(searchFilter) ? !byNumber : "NAME".equals(searchFilter) ? !byName : !(byNumber || byName)) {
                        continue;
                    }
                }
                list.add(o);
            }
            list.sort(Comparator.comparing((State.RepairOrder o) -> o.created).reversed());
            return page(list, r.q("p"), o -> repairOrderJson(st, o));
        });

        s.oauth("GET", "/rest/repair-order/uploadVideo/(\\d+)", (r, u) -> {
            State.RepairOrder o = st.repairOrder(Long.parseLong(r.p(1)));
            if (o == null || o.dealerId != u.dealerId) return Res.ok(obj("RESULT", "FAILED", "errorMessage", "Repair order not found"));
            State.Video v = uploadedVideo(r);
            v.condition = r.q("condition");
            o.videos.add(v);
            if (r.q("condition") != null && !r.q("condition").isEmpty() && !"null".equals(r.q("condition"))) {
                o.repairCondition = r.q("condition");
            }
            Double oa = parseDouble(r.q("oa"));
            if (oa != null && oa > 0) o.originalAmount = oa;
            o.forReview = "true".equals(r.q("fr"));
            o.status = o.forReview ? "STATUS_COMPLETE" : "STATUS_SENT";
            return Res.ok(obj("RESULT", "OK", "newStatus", o.status));
        });

        s.oauth("POST", "/crud/repair-order", (r, u) -> {
            String number = r.f("jobServiceNumber");
            if (number == null || number.trim().isEmpty()) return Res.ok(error("The RO number is required"));
            if (findByNumber(st, u.dealerId, number) != null) return Res.ok(error("RO number " + number + " already exists"));
            State.RepairOrder o = new State.RepairOrder();
            o.id = st.nextId();
            o.dealerId = u.dealerId;
            o.status = "STATUS_NEW";
            o.technicianId = u.id;
            readRepairOrder(r, o);
            o.forReview = "true".equals(r.f("isForReview"));
            if (r.f("video.videoLink") != null) {
                o.videos.add(video(r));
                o.status = o.forReview ? "STATUS_COMPLETE" : "STATUS_SENT";
            }
            st.repairOrders.add(o);
            return Res.ok(obj("command", obj("id", o.id, "jobServiceNumber", o.jobServiceNumber,
                    "orderStatusKey", o.status, "orderStatus", status(o.status))));
        });

        s.oauth("POST", "/crud/repair-order/(\\d+)", (r, u) -> {
            State.RepairOrder o = st.repairOrder(Long.parseLong(r.p(1)));
            if (o == null || o.dealerId != u.dealerId) return Res.ok(error("Repair order not found"));
            State.RepairOrder same = findByNumber(st, u.dealerId, r.f("jobServiceNumber"));
            if (same != null && same != o) return Res.ok(error("RO number " + same.jobServiceNumber + " already exists"));
            readRepairOrder(r, o);
            return Res.ok(obj("messages", List.of(obj("type", "success", "message", "Repair order updated")),
                    "command", obj("id", o.id, "orderStatusKey", o.status, "orderStatus", status(o.status))));
        });

        s.oauth("POST", "/rest/repair-order/validateNumber", (r, u) -> {
            String digits = State.digits(r.f("number"));
            String result = st.optedOutNumbers.contains(digits) ? "OPTED_OUT"
                    : digits.length() < 10 || digits.length() > 15 ? "INVALID" : "VALID";
            return Res.ok(obj("status", result, "number", r.f("number")));
        });

        s.oauth("GET", "/rest/repair-order/isRepairConditionEnabled", (r, u) -> {
            Long id = parseLong(r.q("dealerId"));
            State.Dealer d = st.dealer(id != null ? id : u.dealerId);
            if (d == null) return Res.notFound("Dealer");
            return Res.ok(obj("ENABLED", String.valueOf(d.repairConditionEnabled)));
        });

        s.oauth("GET", "/rest/repair-order/getServiceAdvisorId", (r, u) -> {
            Long id = parseLong(r.q("orderId"));
            State.RepairOrder o = id == null ? null : st.repairOrder(id);
            if (o == null || o.dealerId != u.dealerId) return Res.notFound("Repair order");
            return Res.ok(obj("orderId", String.valueOf(o.id),
                    "ownerId", o.serviceAdvisorId > 0 ? String.valueOf(o.serviceAdvisorId) : null));
        });

        s.oauth("GET", "/api/v1/dealer/(\\d+)/order/(.+)", (r, u) -> {
            State.RepairOrder o = findByNumber(st, Integer.parseInt(r.p(1)), r.p(2));
            return o == null ? Res.notFound("Repair order") : Res.ok(obj("id", o.id, "jobServiceNumber", o.jobServiceNumber));
        });

        s.oauth("POST", "/api/v1/file", (r, u) -> {
            Object[] part = r.multipart().get("file");
            if (part == null) return Res.json(400, obj("error", "No file part"));
            State.UploadedFile f = new State.UploadedFile();
            f.uuid = UUID.randomUUID().toString();
            f.name = part[0] != null ? (String) part[0] : f.uuid;
            f.contentType = (String) part[1];
            f.data = (byte[]) part[2];
            f.userId = u.id;
            st.files.add(f);
            return Res.ok(obj("uuid", f.uuid, "url", r.baseUrl() + "/stub/files/" + f.uuid, "name", f.name,
                    "size", f.data.length, "contentType", f.contentType));
        });

        s.oauth("POST", "/api/v1/file/entity/REPAIR_ORDER/(\\d+)", (r, u) -> {
            State.RepairOrder o = st.repairOrder(Long.parseLong(r.p(1)));
            if (o == null || o.dealerId != u.dealerId) return Res.notFound("Repair order");
            int n = 0;
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject j = e.getAsJsonObject();
                String uuid = str(j, "uuid");
                if (uuid == null || st.file(uuid) == null) return Res.notFound("File " + uuid);
                o.photos.removeIf(p -> uuid.equals(p.uuid));
                State.Photo p = new State.Photo();
                p.uuid = uuid;
                p.position = j.has("position") ? j.get("position").getAsInt() : 0;
                p.properties = j.get("properties");
                o.photos.add(p);
                n++;
            }
            return Res.ok(obj("isSuccessful", true, "count", n));
        });

        // ---- sales orders

        s.oauth("GET", "/crud/sales", (r, u) -> {
            String filterBy = r.q("filterBy");
            String statusKey = r.q("orderStatusKey");
            String word = word(r.q("keyword"));
            long me = userParam(r.q("USER_ID"), u);
            List<State.SalesOrder> list = new ArrayList<>();
            for (State.SalesOrder o : st.salesOrders) {
                if (o.dealerId != u.dealerId) continue;
                if ("ALL_OPEN".equals(filterBy) && !State.isOpen(o.status)) continue;
                if ("MY_RO".equals(filterBy) && o.salesAgentId != me) continue;
                if (statusKey != null && !statusKey.equals(o.status)) continue;
                if (word != null && !lower(o.customer.firstName + " " + o.customer.lastName + " " + o.vehicle.stockNo
                        + " " + o.vehicle.make + " " + o.vehicle.model).contains(word)) {
                    continue;
                }
                list.add(o);
            }
            list.sort(Comparator.comparing((State.SalesOrder o) -> o.ordered).reversed());
            return page(list, r.q("p"), o -> salesOrderJson(st, o));
        });

        s.oauth("POST", "/crud/sales", (r, u) -> {
            State.SalesOrder o = new State.SalesOrder();
            o.id = st.nextId();
            o.dealerId = u.dealerId;
            o.salesAgentId = u.id;
            o.status = "STATUS_NEW";
            readSalesOrder(r, o);
            if (r.f("video.videoLink") != null) {
                o.videos.add(video(r));
                o.status = "STATUS_SENT";
            }
            st.salesOrders.add(o);
            return Res.ok(obj("command", obj("id", o.id, "dateTimeOrdered", Json.us(o.ordered),
                    "orderStatusKey", o.status, "orderStatus", status(o.status))));
        });

        s.oauth("POST", "/crud/sales/(\\d+)", (r, u) -> {
            State.SalesOrder o = st.salesOrder(Long.parseLong(r.p(1)));
            if (o == null || o.dealerId != u.dealerId) return Res.ok(error("Sales order not found"));
            readSalesOrder(r, o);
            return Res.ok(obj("command", obj("id", o.id, "dateTimeOrdered", Json.us(o.ordered),
                    "orderStatusKey", o.status, "orderStatus", status(o.status))));
        });

        s.oauth("GET", "/rest/sales-order/uploadVideo/(\\d+)", (r, u) -> {
            State.SalesOrder o = st.salesOrder(Long.parseLong(r.p(1)));
            if (o == null || o.dealerId != u.dealerId) return Res.ok(obj("RESULT", "FAILED", "errorMessage", "Sales order not found"));
            State.Video v = uploadedVideo(r);
            v.videoType = r.q("videoType");
            v.bypassFb = r.q("bypassFb") == null ? null : Boolean.valueOf(r.q("bypassFb"));
            v.bypassYt = r.q("bypassYt") == null ? null : Boolean.valueOf(r.q("bypassYt"));
            o.videos.add(v);
            o.status = "STATUS_SENT";
            return Res.ok(obj("RESULT", "OK", "newStatus", o.status));
        });
    }

    // ---- JSON views

    static Map<String, Object> repairOrderJson(State st, State.RepairOrder o) {
        State.Conversation c = st.conversationWith(o.dealerId, "SERVICE", o.customer.mobileNumber);
        return obj("id", o.id, "jobServiceNumber", o.jobServiceNumber, "customer", customerJson(o.customer),
                "orderStatusKey", o.status, "orderStatus", status(o.status), "createDateTime", Json.us(o.created),
                "vin", o.vin, "originalAmount", o.originalAmount, "serviceAdvisorId", o.serviceAdvisorId,
                "conversation", c == null ? null : MessageHandlers.conversationJson(st, c),
                "firebaseSync", o.firebaseSync, "firebaseUid", o.firebaseUid);
    }

    static Map<String, Object> salesOrderJson(State st, State.SalesOrder o) {
        State.Conversation c = st.conversationWith(o.dealerId, "SALES", o.customer.mobileNumber);
        return obj("id", o.id, "customer", customerJson(o.customer), "dateTimeOrdered", Json.us(o.ordered),
                "orderStatusKey", o.status, "orderStatus", status(o.status),
                "vehicle", obj("stockNo", o.vehicle.stockNo, "make", o.vehicle.make, "model", o.vehicle.model,
                        "year", o.vehicle.year),
                "salesAgentId", o.salesAgentId,
                "conversation", c == null ? null : MessageHandlers.conversationJson(st, c));
    }

    static Map<String, Object> customerJson(State.Customer c) {
        return obj("firstName", c.firstName, "lastName", c.lastName, "mobileNumber", c.mobileNumber, "email", c.email);
    }

    static Map<String, Object> status(String key) {
        return obj("key", key, "value", State.STATUS_LABELS.get(key));
    }

    /** One page (p is 1-based) of a sorted list. */
    static <T> Res page(List<T> all, String p, java.util.function.Function<T, Object> view) {
        Long page = parseLong(p);
        int current = page == null || page < 1 ? 1 : page.intValue();
        List<Object> results = new ArrayList<>();
        for (int i = (current - 1) * PAGE_SIZE; i < Math.min(all.size(), current * PAGE_SIZE); i++) {
            results.add(view.apply(all.get(i)));
        }
        return Res.ok(obj("totalResults", all.size(), "currPage", current, "pageSize", PAGE_SIZE, "results", results));
    }

    // ---- helpers

    private static void readRepairOrder(Req r, State.RepairOrder o) {
        if (r.f("jobServiceNumber") != null) o.jobServiceNumber = r.f("jobServiceNumber").trim();
        readCustomer(r, o.customer);
        String condition = r.f("repairCondition");
        if (condition != null) o.repairCondition = "null".equals(condition) || condition.isEmpty() ? null : condition;
        Double amount = parseDouble(r.f("originalAmount"));
        if (amount != null) o.originalAmount = amount;
        Long advisor = parseLong(r.f("serviceAdvisor"));
        if (advisor != null) o.serviceAdvisorId = advisor;
        Long technician = parseLong(r.f("technician"));
        if (technician != null && technician > 0) o.technicianId = technician;
    }

    private static void readSalesOrder(Req r, State.SalesOrder o) {
        readCustomer(r, o.customer);
        if (r.f("vehicle.stockNo") != null) o.vehicle.stockNo = r.f("vehicle.stockNo");
        if (r.f("vehicle.make") != null) o.vehicle.make = r.f("vehicle.make");
        if (r.f("vehicle.model") != null) o.vehicle.model = r.f("vehicle.model");
        if (r.f("vehicle.year") != null) o.vehicle.year = r.f("vehicle.year");
    }

    private static void readCustomer(Req r, State.Customer c) {
        if (r.f("customer.firstName") != null) c.firstName = r.f("customer.firstName");
        if (r.f("customer.lastName") != null) c.lastName = r.f("customer.lastName");
        if (r.f("customer.mobileNumber") != null) c.mobileNumber = r.f("customer.mobileNumber");
        if (r.f("customer.email") != null) c.email = r.f("customer.email");
        c.viaMobile = "true".equals(r.f("customer.viaMobile"));
        c.viaEmail = "true".equals(r.f("customer.viaEmail"));
    }

    /** The video an uploadVideo call reports in its query string. */
    private static State.Video uploadedVideo(Req r) {
        State.Video v = new State.Video();
        v.videoLink = r.q("v");
        v.thumbnail = r.q("th");
        v.videoLength = r.q("l");
        v.description = r.q("notes");
        v.uploadElapsedTime = r.q("uploadElapsedTime");
        return v;
    }

    private static State.Video video(Req r) {
        State.Video v = new State.Video();
        v.videoLink = r.f("video.videoLink");
        v.thumbnail = r.f("video.thumbnail");
        v.videoLength = r.f("video.videoLength");
        v.description = r.f("video.description");
        v.videoType = r.f("video.videoType");
        v.uploadElapsedTime = r.f("video.uploadElapsedTime");
        v.bypassFb = r.f("bypassFb") == null ? null : Boolean.valueOf(r.f("bypassFb"));
        v.bypassYt = r.f("bypassYt") == null ? null : Boolean.valueOf(r.f("bypassYt"));
        return v;
    }

    private static State.RepairOrder findByNumber(State st, int dealerId, String number) {
        if (number == null) return null;
        for (State.RepairOrder o : st.repairOrders) {
            if (o.dealerId == dealerId && number.trim().equalsIgnoreCase(o.jobServiceNumber)) return o;
        }
        return null;
    }

    private static Map<String, Object> error(String message) {
        return obj("messages", List.of(obj("type", "error", "message", message)));
    }

    private static long userParam(String value, State.User u) {
        Long id = parseLong(value);
        return id != null && id > 0 ? id : u.id;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    /** A search word from the query, or null when none was sent. */
    static String word(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim().toLowerCase();
    }

    private static Double parseDouble(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
