package com.dravoria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own REST backend (registration, login, repair and sales orders, text
 * conversations, chat token, support e-mail, event log, checklists, health checks, speed-test
 * target). Listens on 127.0.0.1 only; all state is in {@link #state}.
 * <p>
 * Run: {@code java -cp <test class path> com.dravoria.stubserver.StubServer [port]} (default 8080).
 * In tests: {@code StubServer s = StubServer.start(0); ... s.baseUrl() ... s.state ... s.stop();}
 */
public class StubServer {

    /** Handles one request. */
    interface Handler {
        Res handle(Req r) throws Exception;
    }

    /** Handles one request of a known user. */
    interface UserHandler {
        Res handle(Req r, State.User u) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public final State state;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    public StubServer(State state) {
        this.state = state;
        RegistrationHandlers.register(this);
        OrderHandlers.register(this);
        MessageHandlers.register(this);
        ServiceHandlers.register(this);
        ChecklistHandlers.register(this);
    }

    /** Starts a server with a fresh state from the seed; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(State.load());
        s.listen(port);
        return s;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server running at " + s.baseUrl());
    }

    // ---- routing

    /** method: "GET", "POST", ... or several joined by "|". */
    void on(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    /** A stack B call: the OAuth 1 token from login must be known, else 401. */
    void oauth(String method, String regex, UserHandler h) {
        on(method, regex, r -> {
            State.User u = state.oauthUser(r.header("Authorization"));
            return u == null ? Res.json(401, Json.obj("error", "Unknown OAuth token")) : h.handle(r, u);
        });
    }

    /** A stack C call: the Bearer token from /api/exchange must be known, else 401. */
    void bearer(String method, String regex, UserHandler h) {
        on(method, regex, r -> {
            State.User u = state.bearerUser(r.header("Authorization"));
            return u == null ? Res.json(401, Json.obj("error", "Unknown Bearer token")) : h.handle(r, u);
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex, this);
            res = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(req.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!req.method.matches(route.method)) continue;
                req.match = m;
                synchronized (state) {
                    res = route.handler.handle(req);
                }
                break;
            }
            if (res == null) {
                res = pathKnown ? Res.json(405, Json.obj("error", "Method not allowed"))
                        : Res.json(404, Json.obj("error", "No such endpoint: " + req.method + " " + req.path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, Json.obj("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
        ex.close();
    }

    // ---- request and response

    /** One request: path groups, query, headers, body (form, JSON or multipart). */
    static final class Req {
        final String method;
        final String path;
        final byte[] body;
        final Map<String, String> query;
        private final HttpExchange ex;
        private final StubServer server;
        private Map<String, String> form;
        Matcher match;

        Req(HttpExchange ex, StubServer server) throws IOException {
            this.ex = ex;
            this.server = server;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.query = parsePairs(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            try (InputStream in = ex.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String p(int group) {
            return match.group(group);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        /** A field of a form-encoded body. */
        String f(String name) {
            if (form == null) {
                String ct = header("Content-Type");
                Charset cs = StandardCharsets.UTF_8;
                Matcher m = ct == null ? null : Pattern.compile("charset=([\\w-]+)").matcher(ct);
                if (m != null && m.find()) cs = Charset.forName(m.group(1));
                form = parsePairs(new String(body, cs), cs);
            }
            return form.get(name);
        }

        /** A query or form value, the query first. */
        String v(String name) {
            String q = q(name);
            return q != null ? q : f(name);
        }

        JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The server's own base URL as the client reached it. */
        String baseUrl() {
            String host = header("Host");
            return host != null ? "http://" + host : server.baseUrl();
        }

        /** The parts of a multipart body: name -> {filename, contentType, data}. */
        Map<String, Object[]> multipart() {
            Map<String, Object[]> parts = new LinkedHashMap<>();
            String ct = header("Content-Type");
            Matcher bm = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (bm == null || !bm.find()) return parts;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // the CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (name.find()) {
                    parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null,
                            type.find() ? type.group(1).trim() : "application/octet-stream", data});
                }
                pos = next;
            }
            return parts;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static Map<String, String> parsePairs(String s, Charset cs) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs);
                m.putIfAbsent(k, v);
            }
            return m;
        }
    }

    /** One response. */
    static final class Res {
        final int status;
        final byte[] body;
        final String contentType;

        Res(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Res json(int status, Object o) {
            return new Res(status, Json.write(o).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }

        static Res ok(Object o) {
            return json(200, o);
        }

        static Res notFound(String what) {
            return json(404, Json.obj("error", what + " not found"));
        }

        static Res bytes(byte[] data, String contentType) {
            return new Res(200, data, contentType);
        }
    }
}
