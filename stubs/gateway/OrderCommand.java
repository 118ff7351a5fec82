package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Gateway command "order" (stand-in): the parking orders kept in the data ("parkOrders"). */
public class OrderCommand extends Command {

    /**
     * {userId, topic} -> orderInfo of the user's current order, else of an unpaid debt order
     * (orderType "current" / "debtOrder"); no orderInfo when there is neither.
     */
    public JsonObject getHomePageOrder(JsonObject post) {
        JsonObject user = loggedIn(post);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject answer = ok();
        JsonObject order = userOrder(user, "current");
        String orderType = "current";
        if (order == null) {
            order = userOrder(user, "debt");
            orderType = "debtOrder";
        }
        if (order != null) {
            JsonObject info = pick(order, "orderId", "carNum", "parkId", "parkName", "parkTime",
                    "unPayAmount", "parkAmount", "isAccurate", "canPay", "checkMotorNum", "isTcRentsetCar");
            info.addProperty("orderType", orderType);
            answer.add("orderInfo", info);
        }
        return answer;
    }

    JsonObject userOrder(JsonObject user, String state) {
        for (JsonElement e : data.list("parkOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(user, "userid").equals(str(order, "userid")) && state.equals(str(order, "state"))) {
                return order;
            }
        }
        return null;
    }
}
