/*
 * Wraps one shared Gson instance for direct conversion to and from JSON, and starts JsonTask runs
 * that report to a listener.
 */
package json;

import com.google.gson.Gson;

import task.JsonTask;

public class JsonUtils {
    static Gson gson = new Gson();

    public static JsonTask runTask(String json, Class type, JsonTask.Listener taskListener) {
        JsonTask task = new JsonTask(type, json, taskListener);
        // The started task is returned so the caller can keep a handle to it.
        task.execute(new String[0]);
        return task;
    }

    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
