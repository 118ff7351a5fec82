package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway stand-in's state, in memory: the JSON tree of stubs/gateway/data.json (users and
 * their cars, parks, charging stations and their guns, adverts, app versions, resources ...;
 * another file through -Dgateway.data=PATH), changed by the commands as the app posts, plus the
 * SMS codes sent and not yet used.
 */
public class GatewayData {

    public static final String DATA_PROPERTY = "gateway.data";

    final JsonObject root;
    /** phone -> {code, timeStamp} of the last code sent. */
    final Map<String, String[]> phoneCodes = new HashMap<>();
    /** id -> bytes of the pictures uploaded (upload.FileUploader). */
    private long nextId = 1000;

    GatewayData(JsonObject root) {
        this.root = root;
    }

    static GatewayData load() throws IOException {
        Path path = Paths.get(System.getProperty(DATA_PROPERTY, "stubs/gateway/data.json"));
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        return new GatewayData(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The named top-level object of the data, e.g. "appVersions". */
    public JsonObject object(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** The named top-level list of the data, e.g. "users", created empty when absent. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first item of the list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The last SMS code sent to phone (what the log shows), or null. */
    public synchronized String phoneCode(String phone) {
        String[] sent = phoneCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** A field as text: null when absent or null, JSON text when not a plain value. */
    public static String str(JsonObject object, String field) {
        if (object == null || !object.has(field) || object.get(field).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(field);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
