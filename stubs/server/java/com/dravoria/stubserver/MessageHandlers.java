package com.dravoria.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dravoria.stubserver.Json.obj;
import static com.dravoria.stubserver.OrderHandlers.lower;
import static com.dravoria.stubserver.OrderHandlers.word;
import static com.dravoria.stubserver.RegistrationHandlers.parseLong;
import static com.dravoria.stubserver.StubServer.Res;

/**
 * Stand-in for the app's REST backend: customer text conversations, signed with
 * OAuth 1. A conversation belongs to one customer mobile and type (SERVICE or SALES).
 */
final class MessageHandlers {

    private static final Set<String> STATUSES = Set.of("Open", "Responded", "Closed");

    private MessageHandlers() {
    }

    static void register(StubServer s) {
        State st = s.state;

        s.oauth("GET", "/crud/messages", (r, u) -> {
            String type = r.q("filterType") == null ? null : type(r.q("filterType"));
            String filterBy = r.q("filterBy");
            String status = r.q("status");
            String word = word(r.q("keyword"));
            Long me = parseLong(r.q("USER_ID"));
            long owner = me != null && me > 0 ? me : u.id;
            List<State.Conversation> list = new ArrayList<>();
            for (State.Conversation c : st.conversations) {
                if (c.dealerId != u.dealerId) continue;
                if (type != null && !type.equals(c.type)) continue;
                if ("My Messages".equals(filterBy) && c.ownerId != owner) continue;
                if ("All Open".equals(filterBy) && "Closed".equals(c.status)) continue;
                if (status != null && !status.isEmpty() && !status.equalsIgnoreCase(c.status)) continue;
                if (word != null && !matches(c, word)) continue;
                list.add(c);
            }
            list.sort(Comparator.comparing((State.Conversation c) -> c.lastUpdate).reversed());
            return OrderHandlers.page(list, r.q("p"), c -> conversationJson(st, c));
        });

        s.oauth("POST", "/crud/messages/sendMessage", (r, u) -> {
            String text = r.f("messageToBeSent");
            String receiver = r.f("receiver");
            String type = type(r.f("type"));
            Long conversationId = parseLong(r.f("conversationId"));
            if (text == null || text.trim().isEmpty()) return Res.ok(obj("CONNECTED", "No", "errorMessage", "Empty message"));
            State.Conversation c;
            if (conversationId != null && conversationId > 0) {
                c = st.conversation(conversationId);
                if (c == null || c.dealerId != u.dealerId) return Res.ok(obj("CONNECTED", "No", "errorMessage", "Conversation not found"));
            } else {
                String digits = State.digits(receiver);
                if (st.optedOutNumbers.contains(digits)) return Res.ok(obj("CONNECTED", "No", "errorMessage", "The customer opted out"));
                if (digits.length() < 10) return Res.ok(obj("CONNECTED", "No", "errorMessage", "Invalid mobile number"));
                c = st.conversationWith(u.dealerId, type, receiver);
                if (c == null) {
                    c = new State.Conversation();
                    c.id = st.nextId();
                    c.dealerId = u.dealerId;
                    c.type = type;
                    c.status = "Open";
                    c.ownerId = u.id;
                    c.customer.mobileNumber = receiver;
                    st.conversations.add(c);
                }
                if (r.f("firstName") != null) c.customer.firstName = r.f("firstName");
                if (r.f("lastName") != null) c.customer.lastName = r.f("lastName");
            }
            st.addMessage(c, "outbound", text, parseLong(r.f("id")), u.completeName());
            return Res.ok(obj("CONNECTED", "Yes", "conversation", conversationJson(st, c)));
        });

        s.oauth("POST", "/crud/messages/statusChange", (r, u) -> {
            Long id = parseLong(r.f("conversationId"));
            State.Conversation c = id == null ? null : st.conversation(id);
            if (c == null || c.dealerId != u.dealerId) return Res.notFound("Conversation");
            String status = r.f("convoStatus");
            if (status == null || !STATUSES.contains(status)) return Res.json(400, obj("error", "Unknown status " + status));
            c.status = status;
            c.lastUpdate = new java.util.Date();
            return Res.ok(obj("changedStatusConvo", c.status));
        });

        s.oauth("GET", "/crud/messages/(?:allMessages/)?(\\d+)", (r, u) -> {
            State.Conversation c = st.conversation(Long.parseLong(r.p(1)));
            if (c == null || c.dealerId != u.dealerId) return Res.notFound("Conversation");
            return Res.ok(conversationJson(st, c));
        });

        s.oauth("POST", "/crud/messages/getMyActiveCount(ByType)?", (r, u) -> {
            Long id = parseLong(r.f("userId"));
            long owner = id != null && id > 0 ? id : u.id;
            String type = r.p(1) != null && r.f("convoType") != null ? type(r.f("convoType")) : null;
            int count = 0;
            for (State.Conversation c : st.conversations) {
                if (c.ownerId == owner && "Open".equals(c.status) && (type == null || type.equals(c.type))) count++;
            }
            return Res.ok(obj("count", String.valueOf(count)));
        });
    }

    /** CONVERSATION_SALES, SALES... give SALES; anything else SERVICE. */
    static String type(String value) {
        return value != null && value.toUpperCase().contains("SALES") ? "SALES" : "SERVICE";
    }

    private static boolean matches(State.Conversation c, String word) {
        if (lower(c.customer.firstName + " " + c.customer.lastName).contains(word)) return true;
        if (State.digits(c.customer.mobileNumber).contains(word)) return true;
        for (State.Message m : c.messages) if (lower(m.message).contains(word)) return true;
        return false;
    }

    static Map<String, Object> conversationJson(State st, State.Conversation c) {
        State.User owner = st.user(c.ownerId);
        List<Object> messages = new ArrayList<>();
        // Newest first: the conversation screen walks the list from its end, so the oldest shows on top.
        for (int i = c.messages.size() - 1; i >= 0; i--) messages.add(messageJson(c, c.messages.get(i)));
        return obj("id", c.id, "serverId", c.id, "dateTimeLastUpdate", Json.us(c.lastUpdate),
                "createDate", Json.db(c.created), "status", c.status,
                "owner", owner == null ? null : obj("id", owner.id, "completeName", owner.completeName()),
                "mostRecentMessage", c.messages.isEmpty() ? null : messageJson(c, c.messages.get(c.messages.size() - 1)),
                "messages", messages);
    }

    private static Map<String, Object> messageJson(State.Conversation c, State.Message m) {
        return obj("id", m.id, "createDate", Json.db(m.created), "serverId", m.id, "direction", m.direction,
                "message", m.message, "displayDateSent", Json.fmt(m.created, "MM/dd/yyyy"),
                "displayTimeSent", Json.fmt(m.created, "hh:mm a"), "smsMessageSid", "SM" + m.id,
                "serviceAdvisorName", m.senderName, "customer", OrderHandlers.customerJson(c.customer),
                "orderId", m.orderId);
    }
}
