package com.norrovel.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's game platform server (sign-in and billing), not the real server. It
 * listens on this machine's loopback, port 80, and keeps real state: the login tokens it issued,
 * one player account, access tokens, the balance and the orders. Billing answers unpaid: the
 * balance starts at 0 and only {@link #giveCoins} (a test's own call) adds coins. The game and its
 * products come from stubs/server/game.json.
 */
public class SdkServerStandIn {
    public static final int PORT = 80;
    private static final String SHOW_ID = "100001";

    private final HttpServer server;
    private final String gameId;
    private final JsonObject game;
    private final Map<String, JsonObject> products = new HashMap<>();
    private final Map<String, String> loginTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();

    private SdkServerStandIn(JsonObject data) throws IOException {
        gameId = data.get("gameId").getAsString();
        game = new JsonObject();
        game.addProperty("gameName", data.get("gameName").getAsString());
        for (JsonElement product : data.getAsJsonArray("products")) {
            JsonObject item = product.getAsJsonObject();
            item.addProperty("gameId", gameId);
            products.put(item.get("productId").getAsString(), item);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, error(e.toString()));
            }
        });
    }

    public static SdkServerStandIn start() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/game.json"), StandardCharsets.UTF_8)) {
            SdkServerStandIn standIn = new SdkServerStandIn(new Gson().fromJson(reader, JsonObject.class));
            standIn.server.start();
            return standIn;
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds paid coins to an account; nothing the app can reach calls this.
     */
    public synchronized void giveCoins(String showId, int coins) {
        balances.merge(showId, coins, Integer::sum);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        System.out.println("SdkServerStandIn: " + method + " " + exchange.getRequestURI());
        String[] parts = path.split("/");

        if ("GET".equals(method) && parts.length == 4 && "game".equals(parts[1]) && "login".equals(parts[3])) {
            if (!gameId.equals(parts[2])) {
                send(exchange, 404, error("unknown game"));
                return;
            }
            String token = issueLoginToken();
            exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/game/" + gameId + "/launch?token=" + token);
            send(exchange, 302, null);
            return;
        }
        if (!path.startsWith("/collab/sdk/")) {
            send(exchange, 404, error("not found"));
            return;
        }
        String endpoint = path.substring("/collab/sdk/".length());
        if ("POST".equals(method) && "token/exchange".equals(endpoint)) {
            exchangeToken(exchange, body(exchange));
            return;
        }

        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String showId = authorization != null && authorization.startsWith("Bearer ")
                ? accessTokens.get(authorization.substring("Bearer ".length())) : null;
        if (showId == null) {
            send(exchange, 401, error("invalid access token"));
            return;
        }
        if ("GET".equals(method) && "balance".equals(endpoint)) {
            int coins = balances.getOrDefault(showId, 0);
            JsonObject balance = new JsonObject();
            balance.addProperty("totalCoin", String.valueOf(coins));
            balance.addProperty("totalPaidCoin", String.valueOf(coins));
            balance.addProperty("totalFreeCoin", "0");
            send(exchange, 200, balance);
        } else if ("GET".equals(method) && endpoint.startsWith("product/")) {
            JsonObject product = products.get(endpoint.substring("product/".length()));
            send(exchange, product != null ? 200 : 404, product != null ? product : error("unknown product"));
        } else if ("GET".equals(method) && "game".equals(endpoint)) {
            send(exchange, 200, game);
        } else if ("POST".equals(method) && "order".equals(endpoint)) {
            placeOrder(exchange, showId, body(exchange));
        } else if ("POST".equals(method) && "paycenter/launchtoken".equals(endpoint)) {
            JsonObject launch = new JsonObject();
            launch.addProperty("launchToken", UUID.randomUUID().toString());
            send(exchange, 200, launch);
        } else {
            send(exchange, 404, error("not found"));
        }
    }

    private String issueLoginToken() {
        String token = UUID.randomUUID().toString();
        loginTokens.put(token, gameId);
        return token;
    }

    private void exchangeToken(HttpExchange exchange, JsonObject body) throws IOException {
        String token = body.has("loginToken") ? body.get("loginToken").getAsString() : "";
        String game = body.has("gameId") ? body.get("gameId").getAsString() : "";
        if (!game.equals(loginTokens.remove(token))) {
            send(exchange, 400, error("invalid login token"));
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, SHOW_ID);
        JsonObject response = new JsonObject();
        response.addProperty("showId", SHOW_ID);
        response.addProperty("sdkAccessToken", accessToken);
        response.addProperty("newLoginToken", issueLoginToken());
        send(exchange, 200, response);
    }

    private void placeOrder(HttpExchange exchange, String showId, JsonObject body) throws IOException {
        JsonObject product = products.get(body.has("productId") ? body.get("productId").getAsString() : "");
        if (product == null) {
            send(exchange, 404, error("unknown product"));
            return;
        }
        int price = product.get("price").getAsInt();
        int coins = balances.getOrDefault(showId, 0);
        if (coins < price) {
            send(exchange, 402, error("balance is short"));
            return;
        }
        balances.put(showId, coins - price);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", UUID.randomUUID().toString());
        order.addProperty("createTimeInMilliseconds", System.currentTimeMillis());
        orders.put(order.get("orderId").getAsString(), order);
        send(exchange, 200, order);
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = new Gson().fromJson(reader, JsonObject.class);
            return body != null ? body : new JsonObject();
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body != null ? body.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
