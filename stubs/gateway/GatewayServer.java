package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stands in for the app's gateway server (".../tcserver/gateway", about twenty host names in the
 * code, all one server), which can't be had here. A JDK HttpServer on 127.0.0.1 that takes the JSON
 * array of InfoPost the app's http.ApiClient posts and answers each post by command and method.
 * <p>
 * One post is answered with that post's own answer. A batch is answered with one entry per post
 * keyed "command_method" (InfoPost.getJsonKey()), after a top level that is isSuccess "0" when all
 * posts succeeded, else the fields of the first failed answer. A string field "$.key.path" in a post
 * is replaced by that path in the earlier answers of the same batch ("[*]" maps over an array).
 * <p>
 * Each command is a class gateway.&lt;Command&gt;Command (UserCommand, SystemCommand ...) with one
 * public method per gateway method taking the post and returning its answer; adding a method needs
 * nothing else. State lives in memory in {@link GatewayData}, seeded from stubs/gateway/data.json.
 * <p>
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=gateway.GatewayServer [-Dgateway.port=PORT]},
 * then run the app with -Dgateway.url=&lt;the printed url&gt;.
 */
public class GatewayServer {

    public static final int DEFAULT_PORT = 8480;

    private final HttpServer http;
    private final GatewayData data;
    private final Map<String, Command> commands = new HashMap<>();

    private GatewayServer(HttpServer http, GatewayData data) {
        this.http = http;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free port. */
    public static GatewayServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final GatewayServer server = new GatewayServer(http, GatewayData.load());
        http.createContext("/", server::serve);
        new FileStore().attach(http);
        http.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/tcserver/gateway";
    }

    public GatewayData data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        int status = 200;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonElement posts = JsonParser.parseString(body);
            out = answer(posts.getAsJsonArray()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Answers one request: a single post flat, a batch keyed by command_method. */
    public synchronized JsonObject answer(JsonArray posts) {
        JsonObject answers = new JsonObject();
        JsonObject single = null;
        JsonObject failed = null;
        ChargeOrders.expire(data);
        for (JsonElement element : posts) {
            JsonObject post = resolve(element, answers).getAsJsonObject();
            String key = GatewayData.str(post, "command") + "_" + GatewayData.str(post, "method");
            JsonObject result = handle(post);
            log(key + " " + post + " -> " + result);
            answers.add(key, result);
            single = result;
            if (failed == null && !"0".equals(GatewayData.str(result, "isSuccess"))) {
                failed = result;
            }
        }
        if (posts.size() == 1) {
            single.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            return single;
        }
        JsonObject batch = new JsonObject();
        if (failed != null) {
            for (Entry<String, JsonElement> e : failed.entrySet()) {
                batch.add(e.getKey(), e.getValue());
            }
        } else {
            batch.addProperty("isSuccess", "0");
        }
        batch.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        for (Entry<String, JsonElement> e : answers.entrySet()) {
            batch.add(e.getKey(), e.getValue());
        }
        return batch;
    }

    private JsonObject handle(JsonObject post) {
        String command = GatewayData.str(post, "command");
        String method = GatewayData.str(post, "method");
        try {
            Command handler = command(command);
            Method m = handler == null ? null : findMethod(handler.getClass(), method);
            if (m == null) {
                return Command.fail("未知接口 " + command + "/" + method);
            }
            return (JsonObject) m.invoke(handler, post);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Command.Refused) {
                return ((Command.Refused) cause).answer;
            }
            log(command + "_" + method + " failed: " + cause);
            return Command.fail(String.valueOf(cause));
        } catch (ReflectiveOperationException e) {
            return Command.fail(String.valueOf(e));
        }
    }

    private Command command(String command) throws ReflectiveOperationException {
        if (command == null || command.isEmpty()) {
            return null;
        }
        Command handler = commands.get(command);
        if (handler == null) {
            String name = "gateway." + Character.toUpperCase(command.charAt(0)) + command.substring(1) + "Command";
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                return null;
            }
            handler = (Command) type.getDeclaredConstructor().newInstance();
            handler.data = data;
            commands.put(command, handler);
        }
        return handler;
    }

    private static Method findMethod(Class<?> type, String method) {
        try {
            Method m = type.getMethod(method, JsonObject.class);
            return m.getReturnType() == JsonObject.class ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Replaces every "$.key.path" string in the post by that path in the earlier answers. */
    static JsonElement resolve(JsonElement value, JsonObject answers) {
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), resolve(e.getValue(), answers));
            }
            return copy;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                copy.add(resolve(e, answers));
            }
            return copy;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("$.")) {
            return path(answers, value.getAsString().substring(2).split("\\."), 0);
        }
        return value;
    }

    private static JsonElement path(JsonElement node, String[] parts, int i) {
        if (i == parts.length) {
            return node;
        }
        String part = parts[i];
        boolean each = part.endsWith("[*]");
        int index = -1;
        if (each) {
            part = part.substring(0, part.length() - 3);
        } else if (part.endsWith("]") && part.contains("[")) {
            index = Integer.parseInt(part.substring(part.indexOf('[') + 1, part.length() - 1));
            part = part.substring(0, part.indexOf('['));
        }
        if (node == null || !node.isJsonObject() || !node.getAsJsonObject().has(part)) {
            return JsonNull.INSTANCE;
        }
        JsonElement child = node.getAsJsonObject().get(part);
        if (each || index >= 0) {
            if (!child.isJsonArray()) {
                return JsonNull.INSTANCE;
            }
            JsonArray array = child.getAsJsonArray();
            if (index >= 0) {
                return index < array.size() ? path(array.get(index), parts, i + 1) : JsonNull.INSTANCE;
            }
            JsonArray mapped = new JsonArray();
            for (JsonElement e : array) {
                mapped.add(path(e, parts, i + 1));
            }
            return mapped;
        }
        return path(child, parts, i + 1);
    }

    static void log(String message) {
        System.out.println("[gateway] " + message);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gateway.port", DEFAULT_PORT);
        GatewayServer server = start(port);
        log("listening; start the app with -D" + "gateway.url=" + server.getUrl());
    }
}
