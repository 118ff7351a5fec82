package gateway;

import com.google.gson.JsonObject;

/** Gateway command "payment" (stand-in): the state of the pay orders that the commands opened. */
public class PaymentCommand extends Command {

    /** {userId, topic, orderId (the pay order), payChannel} -> payState: "0" paid, "1" unpaid. */
    public JsonObject queryPayOrderState(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = found(PayOrders.find(data, user, str(post, "orderId")), "支付订单不存在");
        JsonObject answer = ok();
        answer.addProperty("payState", str(order, "payState"));
        return answer;
    }
}
