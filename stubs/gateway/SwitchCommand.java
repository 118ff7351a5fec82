package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Gateway command "switch" (stand-in): the user's pay settings (control keys CreditPay, balancePay,
 * AutoUseCoupon; enableStatus "0" on, "1" off), kept on the user, seeded from the data file's
 * "switchs".
 */
public class SwitchCommand extends Command {

    /** -> switchs [controlKey, enableStatus] */
    public JsonObject getRemindSwitchs(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.add("switchs", switchs(user).deepCopy());
        return answer;
    }

    /** {contrl {controlKey, status "0"/"1"}}: sets that switch. */
    public JsonObject setSwitch(JsonObject post) {
        JsonObject user = user(post);
        JsonObject contrl = post.has("contrl") && post.get("contrl").isJsonObject() ? post.getAsJsonObject("contrl") : null;
        String status = str(contrl, "status");
        JsonObject row = WalletCommand.findIn(switchs(user), "controlKey", str(contrl, "controlKey"));
        if (row == null || !("0".equals(status) || "1".equals(status))) {
            return fail("开关不存在");
        }
        row.addProperty("enableStatus", status);
        return ok();
    }

    private JsonArray switchs(JsonObject user) {
        if (!user.has("switchs")) {
            user.add("switchs", data.list("switchs").deepCopy());
        }
        return user.getAsJsonArray("switchs");
    }
}
