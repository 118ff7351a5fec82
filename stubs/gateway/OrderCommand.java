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

    /**
     * {userId, topic, parkInfoId (the order), payAmount, payChannel} -> pays the user's order: from
     * the balance at once (prePayState "0", the order leaves "current"), else through an unpaid pay
     * order (prePayState "1", prePayId and the secuParam for the channel's pay SDK).
     */
    public JsonObject cPay(JsonObject post) {
        JsonObject user = loggedIn(post);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject order = data.find("parkOrders", "orderId", str(post, "parkInfoId"));
        if (order == null || !str(user, "userid").equals(str(order, "userid"))) {
            return fail("订单不存在");
        }
        JsonObject pay = PayOrders.open(data, user, str(post, "payAmount"), str(post, "payChannel"));
        if (pay == null) {
            return fail("余额不足");
        }
        boolean paid = "0".equals(str(pay, "payState"));
        if (paid) {
            order.addProperty("state", "history");
            order.addProperty("unPayAmount", "0.00");
        }
        JsonObject answer = ok();
        answer.addProperty("prePayState", paid ? "0" : "1");
        answer.addProperty("prePayId", str(pay, "payOrderId"));
        answer.addProperty("unPayAmount", str(order, "unPayAmount"));
        answer.addProperty("accountId", str(user, "userid"));
        if (!paid) {
            answer.addProperty("secuParam", str(pay, "secuParam"));
        }
        return answer;
    }
}
