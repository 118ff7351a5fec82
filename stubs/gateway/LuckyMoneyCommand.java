package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gateway command "luckyMoney" (stand-in): the user's parking coupons (kept on the user in the data
 * file, added by wallet/exchange): the valid ones, the ones an order can use, read marks.
 */
public class LuckyMoneyCommand extends Command {

    /** {platform} -> couponInfo: the user's unused coupons that have not ended */
    public JsonObject getValidLuckyMoney(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.add("couponInfo", valid(user).deepCopy());
        return answer;
    }

    /** {parkId, payAmount, sceneType, platform} -> luckyMoneys: the valid coupons this order can use */
    public JsonObject getOrderLuckyMoney(JsonObject post) {
        JsonObject user = user(post);
        JsonArray usable = new JsonArray();
        for (JsonObject coupon : usable(user, str(post, "parkId"), str(post, "payAmount"))) {
            usable.add(coupon.deepCopy());
        }
        JsonObject answer = ok();
        answer.add("luckyMoneys", usable);
        return answer;
    }

    /** The user's valid coupons for the park (or any park) whose minPayAmount the amount reaches. */
    static java.util.List<JsonObject> usable(JsonObject user, String parkId, String amount) {
        BigDecimal payAmount = WalletCommand.amount(amount);
        java.util.List<JsonObject> usable = new java.util.ArrayList<>();
        for (JsonElement e : valid(user)) {
            JsonObject coupon = e.getAsJsonObject();
            String park = str(coupon, "pmParkId");
            BigDecimal min = WalletCommand.amount(str(coupon, "minPayAmount"));
            boolean parkFits = park == null || park.isEmpty() || park.equals(parkId);
            boolean amountFits = min == null || (payAmount != null && payAmount.compareTo(min) >= 0);
            if (parkFits && amountFits) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    /** Marks all the user's coupons read. */
    public JsonObject readByUserId(JsonObject post) {
        JsonObject user = user(post);
        for (JsonElement e : WalletCommand.list(user, "coupons")) {
            e.getAsJsonObject().addProperty("readState", "0");
        }
        return ok();
    }

    /** The user's coupons not used (state "0" or none) whose endDate (yyyyMMdd) is today or later. */
    static JsonArray valid(JsonObject user) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonArray valid = new JsonArray();
        for (JsonElement e : WalletCommand.list(user, "coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            String state = str(coupon, "state");
            String end = str(coupon, "endDate");
            if ((state == null || "0".equals(state)) && (end == null || end.compareTo(today) >= 0)) {
                valid.add(coupon);
            }
        }
        return valid;
    }
}
