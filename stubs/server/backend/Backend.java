// Backend replacement: the app's JSON-over-HTTP server, in memory on 127.0.0.1, started in-process by the tests and the start.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: routes each request path ("User/Action/login", ...) to its handler, reads the query
 * and body params, checks the userToken where a logged-in user is needed, and answers with the
 * {"error":0,"errorMsg":"",...payload} envelope that the app's Data classes parse.
 *
 * <pre>
 * Backend server = Backend.start();
 * com.config.AppConfig.serverUrl = server.url();
 * ...
 * server.stop();
 * </pre>
 */
public final class Backend {

    /** Status the app reads as "token no longer valid, log in again". */
    public static final int TOKEN_INVALID = 1000;

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    final Store store;
    private final String url;

    private Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(url);
        AccountApi.register(this);
        MineApi.register(this);
        RecommendApi.register(this);
        CircleApi.register(this);
        PayApi.register(this);
        BlogApi.register(this);
        TopicApi.register(this);
        http.createContext("/", this::exchange);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Loads the seed data and starts listening on 127.0.0.1 at a free port. */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.http.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL for com.config.AppConfig.serverUrl, ending with "/". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS verify code made for this phone (register or find password), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** The next request carrying this token gets status 1000. */
    public void expireToken(String token) {
        synchronized (store) {
            store.tokens.remove(token);
        }
    }

    /** Logs a user in as 10001 would and returns the new token (for tests that start logged in). */
    public String login(String phone) {
        synchronized (store) {
            User user = store.userByPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no user with phone " + phone);
            }
            return store.newToken(user);
        }
    }

    /** Starts a new day for every user: the next request refills the daily chances. */
    public void newDay() {
        synchronized (store) {
            for (User user : store.users.values()) {
                user.chanceDay = null;
            }
        }
    }

    /**
     * The live record of an order as 14006/14007 answer it ("payResult", "orderId", ...), or null.
     * The server never marks an order paid; only a test may change "payResult" here.
     */
    public JSONObject order(String orderId) {
        synchronized (store) {
            return store.orders.get(orderId);
        }
    }

    /** The newest order of the user with this phone (live record, as {@link #order}), or null. */
    public JSONObject lastOrder(String phone) {
        synchronized (store) {
            User user = store.userByPhone(phone);
            JSONObject last = null;
            for (JSONObject order : store.orders.values()) {
                if (user != null && order.getString("userId").equals(user.id)) {
                    last = order;
                }
            }
            return last;
        }
    }

    /** The push tokens 15002 stored for the user with this phone (channel -> device token), a copy. */
    public Map<String, String> deviceTokens(String phone) {
        synchronized (store) {
            return new HashMap<>(store.userByPhone(phone).deviceTokens);
        }
    }

    void route(String path, boolean login, Handler handler) {
        routes.put(path, new Route(login, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                Store.Blob blob;
                synchronized (store) {
                    blob = store.files.get(path.substring("files/".length()));
                }
                if (blob == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, blob.contentType, blob.bytes);
                }
                return;
            }
            if (path.startsWith("pages/")) {
                String html;
                synchronized (store) {
                    html = Pages.render(store, path.substring("pages/".length()), query(ex.getRequestURI().getRawQuery()));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            String json;
            if (route == null) {
                json = JSON.toJSONString(error(404, "unknown path " + path));
            } else {
                Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (store) {
                    // Written under the lock: the reply holds live parts of the state.
                    json = JSON.toJSONString(dispatch(route, r), SerializerFeature.DisableCircularReferenceDetect);
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject dispatch(Route route, Req r) {
        try {
            r.user = store.userByToken(r.tokens());
            if (route.login && r.user == null) {
                throw new ApiError(TOKEN_INVALID, "账号已失效，请重新登录");
            }
            JSONObject payload = route.handler.handle(r);
            JSONObject reply = new JSONObject(true);
            reply.put("error", 0);
            reply.put("errorMsg", "");
            if (payload != null) {
                reply.putAll(payload);
            }
            return reply;
        } catch (ApiError e) {
            JSONObject reply = error(e.code, e.getMessage());
            if (e.payload != null) {
                reply.putAll(e.payload);
            }
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
            return error(500, "服务器错误：" + e);
        }
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("error", code);
        reply.put("errorMsg", message);
        return reply;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.putIfAbsent(pair.substring(0, eq), Req.decode(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
