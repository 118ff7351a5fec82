package gateway;

import com.google.gson.JsonObject;

/** Gateway command "system" (stand-in): app versions, resources and phrases from the data file. */
public class SystemCommand extends Command {

    /** {appName} -> versionInfo {version, newforceversion, address ...} */
    public JsonObject getAppVersion(JsonObject post) {
        JsonObject versions = data.object("appVersions");
        String appName = str(post, "appName");
        if (appName == null || !versions.has(appName)) {
            return fail("没有该应用的版本信息");
        }
        JsonObject answer = ok();
        answer.add("versionInfo", versions.get(appName).deepCopy());
        return answer;
    }

    /** {key} -> value */
    public JsonObject getResource(JsonObject post) {
        String value = str(data.object("resources"), str(post, "key"));
        if (value == null) {
            return fail("资源不存在");
        }
        JsonObject answer = ok();
        answer.addProperty("value", value);
        return answer;
    }

    /** {phraseCodes [..]} -> each code asked that the data file's "phrases" holds, with its text */
    public JsonObject getPhrases(JsonObject post) {
        JsonObject phrases = data.object("phrases");
        JsonObject answer = ok();
        if (post.has("phraseCodes") && post.get("phraseCodes").isJsonArray()) {
            for (com.google.gson.JsonElement code : post.getAsJsonArray("phraseCodes")) {
                String text = str(phrases, code.getAsString());
                if (text != null) {
                    answer.addProperty(code.getAsString(), text);
                }
            }
        }
        return answer;
    }
}
