package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Gateway command "rentV2" (stand-in): long-rent products of the parks ("rents") and the users' cards ("rentCards"). */
public class RentV2Command extends Command {

    /** {parkId} -> rentVOS: the products on sale at that park */
    public JsonObject getOnsaleList(JsonObject post) {
        JsonArray rentVOS = new JsonArray();
        for (JsonElement e : data.list("rents")) {
            if (String.valueOf(str(e.getAsJsonObject(), "parkId")).equals(str(post, "parkId"))) {
                rentVOS.add(e.deepCopy());
            }
        }
        JsonObject answer = ok();
        answer.add("rentVOS", rentVOS);
        return answer;
    }

    /** {userId, topic} -> isHave "true" when the user holds a long-rent card, else "false" */
    public JsonObject haveCardOrNot(JsonObject post) {
        JsonObject user = loggedIn(post);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject answer = ok();
        answer.addProperty("isHave", String.valueOf(data.find("rentCards", "userid", str(user, "userid")) != null));
        return answer;
    }
}
