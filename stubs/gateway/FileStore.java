package gateway;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the app's file store (where upload.FileUploader puts avatars and photos; the real
 * one can't be had here). Beside the gateway: POST .../tcserver/upload?userId=ID with the file's
 * bytes keeps the file and answers {isSuccess "0", url}; GET on that url gives the bytes back.
 */
class FileStore {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong next = new AtomicLong(1);

    void attach(HttpServer http) {
        http.createContext("/tcserver/upload", this::upload);
        http.createContext("/tcserver/files/", this::download);
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer;
        if (!"POST".equals(exchange.getRequestMethod()) || body.length == 0) {
            answer = Command.fail("文件为空");
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            String owner = query != null && query.startsWith("userId=") ? query.substring(7).replaceAll("[^0-9A-Za-z]", "") : "";
            String name = (owner.isEmpty() ? "file" : owner) + "-" + next.getAndIncrement() + ".jpg";
            files.put(name, body);
            answer = Command.ok();
            answer.addProperty("url", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/tcserver/files/" + name);
        }
        GatewayServer.log("upload " + body.length + " bytes -> " + answer);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/jpeg", file);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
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
}
