package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Gateway command "payWay" (stand-in): the pay ways kept in the data ("payWays": dispayLimit and
 * ways, each with the scenes, "a|b", it is offered in).
 */
public class PayWayCommand extends Command {

    /**
     * {userId, topic, sceneType, parkId} -> dispayLimit, payWaylist (the ways of that scene) and
     * payWaylistDef (every way, what the app shows disabled when the scene has none).
     */
    public JsonObject getSupportPayWayListByMap(JsonObject post) {
        user(post);
        JsonObject payWays = data.object("payWays");
        String scene = str(post, "sceneType");
        JsonArray list = new JsonArray();
        JsonArray all = new JsonArray();
        JsonArray ways = payWays.has("ways") ? payWays.getAsJsonArray("ways") : new JsonArray();
        for (JsonElement e : ways) {
            JsonObject way = e.getAsJsonObject();
            JsonObject row = pick(way, "payChannel", "ddPayName", "descriptors");
            all.add(row);
            String scenes = str(way, "scenes");
            if (scene != null && scenes != null && Arrays.asList(scenes.split("\\|")).contains(scene)) {
                list.add(row.deepCopy());
            }
        }
        JsonObject answer = ok();
        answer.addProperty("dispayLimit", str(payWays, "dispayLimit"));
        answer.add("payWaylist", list);
        answer.add("payWaylistDef", all);
        return answer;
    }
}
