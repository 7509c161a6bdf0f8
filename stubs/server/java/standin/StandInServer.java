// Stand-in for the app's server, which can't be had here. It answers the app's five calls from
// an in-memory store seeded from stubs/server/bottles.json, and serves the image and audio files
// that the data names from stubs/server/files/, on a loopback port.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    private interface Call {
        JsonObject answer(JsonObject request, String token);
    }

    private static final Path ROOT = Paths.get("stubs", "server");
    private final List<JsonElement> bottles = new ArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Each message sent, as printed. */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on the given loopback port; 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        JsonParser.parseString(Files.readString(ROOT.resolve("bottles.json"))).getAsJsonArray().forEach(bottles::add);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bottle/openList", exchange -> handle(exchange, this::openList));
        server.createContext("/bottle/open", exchange -> handle(exchange, this::open));
        server.createContext("/bottle/close", exchange -> handle(exchange, this::close));
        server.createContext("/user/signIn", exchange -> handle(exchange, this::signIn));
        server.createContext("/im/sendBatchMsg", exchange -> handle(exchange, this::sendBatchMsg));
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** The address to give MyApp.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject openList(JsonObject request, String token) {
        int pageSize = request.get("pageSize").getAsInt();
        int from = (request.get("pageNum").getAsInt() - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + pageSize, bottles.size()); i++) {
            page.add(bottles.get(i));
        }
        return answer(0, "ok", page);
    }

    private synchronized JsonObject open(JsonObject request, String token) {
        JsonElement bottle = find(request);
        return bottle == null ? noSuchBottle(request) : answer(0, "ok", bottle);
    }

    private synchronized JsonObject close(JsonObject request, String token) {
        JsonElement bottle = find(request);
        if (bottle == null) {
            return noSuchBottle(request);
        }
        bottles.remove(bottle);
        return answer(0, "ok", null);
    }

    private JsonObject signIn(JsonObject request, String token) {
        if (isEmpty(request, "email") || isEmpty(request, "password")) {
            return answer(1, "Email and password are required", null);
        }
        String issued = UUID.randomUUID().toString();
        tokens.add(issued);
        JsonObject tokenDto = new JsonObject();
        tokenDto.addProperty("token", issued);
        JsonObject data = new JsonObject();
        data.add("tokenDto", tokenDto);
        return answer(0, "ok", data);
    }

    private JsonObject sendBatchMsg(JsonObject request, String token) {
        if (token == null || !tokens.contains(token)) {
            return answer(2, "Please sign in again", null);
        }
        String message = "Message from " + request.get("fromAccount").getAsString() + " to "
                + request.get("toAccount") + ": " + request.get("msg").getAsString();
        System.out.println(message);
        sent.add(message);
        return answer(0, "ok", null);
    }

    private JsonElement find(JsonObject request) {
        String id = request.get("bottleId").getAsString();
        for (JsonElement bottle : bottles) {
            if (bottle.getAsJsonObject().get("id").getAsString().equals(id)) {
                return bottle;
            }
        }
        return null;
    }

    private static JsonObject noSuchBottle(JsonObject request) {
        return answer(3, "No bottle " + request.get("bottleId").getAsString(), null);
    }

    private static boolean isEmpty(JsonObject request, String name) {
        return !request.has(name) || request.get(name).getAsString().isEmpty();
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private void handle(HttpExchange exchange, Call call) throws IOException {
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] body = new Gson().toJson(call.answer(request, exchange.getRequestHeaders().getFirst("token")))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path files = ROOT.resolve("files").toAbsolutePath().normalize();
        Path file = files.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
