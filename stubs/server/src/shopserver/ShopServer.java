// Stand-in for the shop's server (index.php?route=mobile_api/...), which cannot be had here: a
// small in-memory server on this machine, seeded from stubs/server/shop-data.json. Tests start it
// in-process on a free port; `main` starts it for the README's start command.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopServer {
    /** A route's reply to one request. */
    public interface Route {
        JSONObject handle(Call call) throws Exception;
    }

    /** One session, made by the `token` route and named by the token in every later URL. */
    public static class Session {
        public final String token;
        public final String deviceId;
        public String language = "en-gb";
        public String customerId = "";
        public final JSONArray cart = new JSONArray();

        Session(String token, String deviceId) {
            this.token = token;
            this.deviceId = deviceId;
        }
    }

    /** One request: its query and form params, and the session its token names (or null). */
    public static class Call {
        public final Map<String, String> params;
        public final Session session;

        Call(Map<String, String> params, Session session) {
            this.params = params;
            this.session = session;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public final JSONObject data;
    /** Product ids each customer keeps in the wishlist. */
    public final Map<String, JSONArray> wishlists = new HashMap<>();
    /** The data file's arrays that hold products; a product id is unique across them. */
    public static final String[] PRODUCT_LISTS = {"parts", "accessories", "tools", "tires"};
    private int nextId = 1000;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> sessionRoutes = new HashMap<>();
    private final Map<String, Route> pathRoutes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    public ShopServer(int port) throws IOException, JSONException {
        String file = System.getProperty("shop.data", "stubs/server/shop-data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/image/", this::serveImage);
        http.setExecutor(Executors.newFixedThreadPool(4));
        routes.put("token", call -> {
            Session session = new Session(UUID.randomUUID().toString().replace("-", ""), call.param("device_id"));
            sessions.put(session.token, session);
            return ok("Token issued").put("token", session.token);
        });
        onSession("language/language", call -> {
            String code = call.param("code");
            if (!code.equals("en-gb") && !code.equals("ar")) {
                return fail("Unknown language");
            }
            call.session.language = code;
            return ok("Language changed");
        });
        ShopRoutes.register(this);
        CoreRoutes.register(this);
        CheckoutRoutes.register(this);
        GatewayRoutes.register(this);
        ProfileRoutes.register(this);
        CatalogRoutes.register(this);
    }

    public static ShopServer start(int port) throws IOException, JSONException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's setting `syviren.server` takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** An image field's value: the address of a placeholder this server draws. */
    public String image(String name) {
        return url() + "/image/" + name;
    }

    /** A fresh id for something the server makes (cart lines, customers, orders...). */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The product with this id from any product list, or null. */
    public JSONObject product(String productId) throws JSONException {
        for (String list : PRODUCT_LISTS) {
            JSONArray products = data.optJSONArray(list);
            for (int i = 0; products != null && i < products.length(); i++) {
                if (products.getJSONObject(i).getString("product_id").equals(productId)) {
                    return products.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The customer with this id, or null. */
    public JSONObject customer(String customerId) throws JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("customer_id").equals(customerId)) {
                return customers.getJSONObject(i);
            }
        }
        return null;
    }

    /** The items in a session's cart, counting quantities. */
    public static int cartCount(Session session) throws JSONException {
        int count = 0;
        for (int i = 0; i < session.cart.length(); i++) {
            count += session.cart.getJSONObject(i).getInt("quantity");
        }
        return count;
    }

    public synchronized Session session(String token) {
        return sessions.get(token);
    }

    /** A route that needs a valid token; an unknown one gets `session:false`. */
    public void onSession(String route, Route handler) {
        sessionRoutes.put(route, handler);
    }

    /** A handler for a whole path outside index.php (the payment gateway's API, the IP look-up). */
    public void onPath(String path, Route handler) {
        pathRoutes.put(path, handler);
    }

    public void on(String route, Route handler) {
        routes.put(route, handler);
    }

    public static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("session", true).put("message", message);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("session", true).put("message", message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String route = params.getOrDefault("route", "").replaceFirst("^mobile_api/", "");
            JSONObject reply;
            synchronized (this) {
                Session session = sessions.get(params.getOrDefault("token", ""));
                Call call = new Call(params, session);
                if (pathRoutes.containsKey(exchange.getRequestURI().getPath())) {
                    params.put("remote_addr", exchange.getRemoteAddress().getAddress().getHostAddress());
                    reply = pathRoutes.get(exchange.getRequestURI().getPath()).handle(call);
                } else if (routes.containsKey(route)) {
                    reply = routes.get(route).handle(call);
                } else if (sessionRoutes.containsKey(route)) {
                    reply = session == null
                            ? new JSONObject().put("status", false).put("session", false).put("message", "Session expired")
                            : sessionRoutes.get(route).handle(call);
                } else {
                    code = 404;
                    reply = new JSONObject().put("status", false).put("message", "No route " + route);
                }
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain placeholder: a PNG of one solid colour taken from the name, or an SVG diagram. */
    private void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/image/".length());
        int rgb = name.hashCode() & 0x7f7f7f;
        byte[] body;
        if (name.endsWith(".svg")) {
            body = String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"120\">"
                    + "<rect width=\"200\" height=\"120\" fill=\"#ffffff\"/><rect x=\"40\" y=\"30\" width=\"120\" height=\"60\" fill=\"#%06x\"/>"
                    + "<text x=\"100\" y=\"65\" font-size=\"16\" text-anchor=\"middle\" fill=\"#ffffff\">1</text></svg>", rgb)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "image/svg+xml");
        } else {
            body = Placeholder.png(64, 64, rgb);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop stand-in server on " + server.url());
    }
}
