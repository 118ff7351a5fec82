package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Base of the gateway stand-in's commands: gateway.&lt;Command&gt;Command has one public method per
 * gateway method, taking the post (its InfoPost fields as JSON) and returning the answer.
 */
public abstract class Command {

    GatewayData data;

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", "0");
        return answer;
    }

    static JsonObject fail(String errorMSG) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", "1");
        answer.addProperty("errorMSG", errorMSG);
        return answer;
    }

    static JsonObject notLoggedIn() {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", "9");
        answer.addProperty("errorMSG", "登录已失效，请重新登录");
        return answer;
    }

    static String str(JsonObject post, String field) {
        return GatewayData.str(post, field);
    }

    static String orElse(String value, String other) {
        return isEmpty(value) ? other : value;
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The user the post's userId and topic name, or null when they don't match a logged-in user. */
    JsonObject loggedIn(JsonObject post) {
        JsonObject user = data.find("users", "userid", str(post, "userId"));
        String topic = str(post, "topic");
        if (user == null || topic == null || !topic.equals(str(user, "topic"))) {
            return null;
        }
        return user;
    }

    /** The logged-in user of the post; else the method is answered notLoggedIn (see Refused). */
    JsonObject user(JsonObject post) {
        JsonObject user = loggedIn(post);
        if (user == null) {
            throw new Refused(notLoggedIn());
        }
        return user;
    }

    /** The object found; when null the method is answered fail(errorMSG) (see Refused). */
    static JsonObject found(JsonObject found, String errorMSG) {
        if (found == null) {
            throw new Refused(fail(errorMSG));
        }
        return found;
    }

    /** Ends a command's method early: GatewayServer answers with its answer. */
    static final class Refused extends RuntimeException {

        final JsonObject answer;

        Refused(JsonObject answer) {
            super(null, null, false, false);
            this.answer = answer;
        }
    }

    /** The user's own car limit, else the data file's. */
    String carLimit(JsonObject user) {
        return user.has("carLimit") ? str(user, "carLimit") : str(data.root, "carLimit");
    }

    /** A copy of the object with only the named fields that it has. */
    static JsonObject pick(JsonObject from, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            JsonElement value = from.get(field);
            if (value != null) {
                copy.add(field, value.deepCopy());
            }
        }
        return copy;
    }
}
