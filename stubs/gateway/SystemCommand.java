package gateway;

import com.google.gson.JsonObject;

/** Gateway command "system" (stand-in): app versions and resources from the data file. */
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
}
