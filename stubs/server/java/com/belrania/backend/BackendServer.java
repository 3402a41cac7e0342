/*
 * Stand-in for the app's backend, which can't be had: a small working replacement server on the
 * JDK's com.sun.net.httpserver. It answers the endpoints the app calls (the last part of the
 * request path, e.g. "login.jsp" or "getClientStatusAdd.php", under whichever base URL the app
 * uses) in the JSON shapes the app's code parses, computed from the request and its own state.
 * The state starts from the seed data files that ship beside it (resources/seed/<area>.json, one
 * per area of the app); uploaded files are kept and served under /upload/<name>.
 *
 * Alone:  java -cp <class path> com.belrania.backend.BackendServer 8080
 * Tests:  BackendServer.start(0) binds a free port on 127.0.0.1.
 */
package com.belrania.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: computes the answer from the request and the state. */
    public interface Endpoint {
        JsonElement handle(Request request);
    }

    /** What a call sent: query and form fields together, and any uploaded files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        /** The field's value, or "" when it wasn't sent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> calls = new ArrayList<>();
    /** The state of each area, from its seed file; endpoints read and change it under this lock. */
    private final Map<String, JsonObject> areas = new HashMap<>();

    private BackendServer(InetSocketAddress address) throws IOException {
        http = HttpServer.create(address, 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        AccountEndpoints.register(this);
        MemberEndpoints.register(this);
        NewsEndpoints.register(this);
        NoticeEndpoints.register(this);
        BloodEndpoints.register(this);
        PaymentEndpoints.register(this);
        ProfileEndpoints.register(this);
        DoctorEndpoints.register(this);
        LegacyEndpoints.register(this);
        LegacyEndpoints.register(this);
        ApprovalEndpoints.register(this);
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend replacement listening on " + server.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's root, e.g. http://127.0.0.1:4567/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Keeps an uploaded file; it is served at url() + "upload/" + name. */
    public String keepUpload(String name, byte[] bytes) {
        uploads.put(name, bytes);
        return name;
    }

    /** The endpoint names called so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The state of an area, loaded from seed/<area>.json on first use. */
    public synchronized JsonObject data(String area) {
        return areas.computeIfAbsent(area, name -> {
            try (InputStream in = BackendServer.class.getResourceAsStream("/seed/" + name + ".json")) {
                if (in == null) {
                    throw new IllegalStateException("seed/" + name + ".json is not on the class path");
                }
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            int upload = path.indexOf("/upload/");
            if (upload >= 0 && uploads.containsKey(name)) {
                send(exchange, 200, "application/octet-stream", uploads.get(name));
                return;
            }
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(path);
            readQuery(exchange.getRequestURI().getRawQuery(), request.params);
            readBody(exchange, request);
            JsonElement answer;
            synchronized (this) {
                calls.add(name);
                answer = endpoint.handle(request);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        byte[] body = buffer.toByteArray();
        if (body.length == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(type, body, request.params, request.files);
        } else {
            readQuery(new String(body, StandardCharsets.ISO_8859_1), request.params);
        }
    }
}
