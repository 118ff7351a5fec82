package gateway;

import com.google.gson.JsonObject;

/**
 * Gateway command "rechargeAmount" (stand-in): the top-up amounts offered, from the data file's
 * "rechargeAmounts" (the last one is the custom amount).
 */
public class RechargeAmountCommand extends Command {

    /** -> rechargeAmounts [amount] */
    public JsonObject getValidInfo(JsonObject post) {
        user(post);
        JsonObject answer = ok();
        answer.add("rechargeAmounts", data.list("rechargeAmounts").deepCopy());
        return answer;
    }
}
