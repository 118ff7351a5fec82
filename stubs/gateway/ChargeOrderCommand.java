package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Gateway command "chargeOrder" (stand-in): the charging orders kept in the data ("chargeOrders"). */
public class ChargeOrderCommand extends Command {

    /** {userId, topic} -> omChargeVo of the user's latest order not yet finished, none when there is none. */
    public JsonObject getRecentlyUnfinishOrderByUserId(JsonObject post) {
        JsonObject user = loggedIn(post);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject latest = null;
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(user, "userid").equals(str(order, "userid")) && !"true".equals(str(order, "finished"))) {
                latest = order;
            }
        }
        JsonObject answer = ok();
        if (latest != null) {
            answer.add("omChargeVo", latest.deepCopy());
        }
        return answer;
    }
}
