package gateway;

import com.google.gson.JsonObject;

/** Gateway command "orderSwitch" (stand-in): per-order switches (auto pay), kept on the order. */
public class OrderSwitchCommand extends Command {

    /** {switchKeys ["autoPay"], parkOrderId} -> switchs.autoPay "true"/"false". */
    public JsonObject getOrderSwitch(JsonObject post) {
        JsonObject order = found(data.find("parkOrders", "orderId", str(post, "parkOrderId")), "订单不存在");
        JsonObject switchs = new JsonObject();
        switchs.addProperty("autoPay", order.has("autoPay") ? str(order, "autoPay") : "false");
        JsonObject answer = ok();
        answer.add("switchs", switchs);
        return answer;
    }

    /** {switchKey "autoPay", parkOrderId, state} -> sets the order's switch. */
    public JsonObject setUpOrderSwitch(JsonObject post) {
        JsonObject order = found(data.find("parkOrders", "orderId", str(post, "parkOrderId")), "订单不存在");
        order.addProperty(str(post, "switchKey"), str(post, "state"));
        return ok();
    }
}
