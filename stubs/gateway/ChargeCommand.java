package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Gateway command "charge" (stand-in): checks before charging, the charging agreement, starting
 * and ending a charge on a gun (ChargeOrders), fee standards.
 */
public class ChargeCommand extends Command {

    /** {chargeGunCode, carNum}: subCode 1 for an unknown or busy gun, 2 when the user has an order not finished or not paid on another gun. */
    public JsonObject canCharge(JsonObject post) {
        JsonObject user = user(post);
        JsonObject[] gun = ChargeOrders.gun(data, str(post, "chargeGunCode"));
        if (gun == null) {
            return refuse("1", "充电枪不存在，请核对枪号");
        }
        JsonObject unfinished = ChargeOrders.unfinished(data, user);
        if (unfinished != null && !str(gun[0], "gunCode").equals(str(unfinished, "chargeGunCode"))) {
            return refuse("2", "您有未完成的充电订单");
        }
        if (unfinished == null && !"0".equals(str(gun[0], "state"))) {
            return refuse("1", "该充电枪正在使用中");
        }
        return ok();
    }

    /** {chargeGunCode, phone}: every phone may use the guns here. */
    public JsonObject allowOrNot(JsonObject post) {
        JsonObject user = user(post);
        return ChargeOrders.gun(data, str(post, "chargeGunCode")) == null ? fail("充电枪不存在，请核对枪号") : ok();
    }

    /** {chargeGunCode} -> carNum of the car parked at the gun's carport ("occupyCarNum" of the gun), if any. */
    public JsonObject getOccupyCarNum(JsonObject post) {
        JsonObject[] gun = ChargeOrders.gun(data, str(post, "chargeGunCode"));
        if (gun == null) {
            return fail("充电枪不存在，请核对枪号");
        }
        JsonObject answer = ok();
        answer.addProperty("carNum", str(gun[0], "occupyCarNum"));
        return answer;
    }

    /** -> depositFeeConfig {powerAmount [..], occupyAmount, serviceAmount} */
    public JsonObject getDepositFeeConfig(JsonObject post) {
        user(post);
        JsonObject config = new JsonObject();
        JsonArray amounts = new JsonArray();
        amounts.add("30");
        amounts.add("50");
        amounts.add("100");
        config.add("powerAmount", amounts);
        config.addProperty("occupyAmount", ChargeOrders.OCCUPY_AMOUNT);
        config.addProperty("serviceAmount", ChargeOrders.SERVICE_AMOUNT);
        JsonObject answer = ok();
        answer.add("depositFeeConfig", config);
        return answer;
    }

    /** -> isAgree "true" once the user agreed to the charging agreement */
    public JsonObject isAgreeAgreemen(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.addProperty("isAgree", String.valueOf("true".equals(str(user, "chargeAgreed"))));
        return answer;
    }

    public JsonObject agreeAgreemen(JsonObject post) {
        JsonObject user = user(post);
        user.addProperty("chargeAgreed", "true");
        return ok();
    }

    /** -> waitingTime (s) of a gun's start */
    public JsonObject getChargeWaitTime(JsonObject post) {
        return waitingTime();
    }

    /** -> waitingTime (s) of a gun's stop */
    public JsonObject getStopWaitTime(JsonObject post) {
        return waitingTime();
    }

    /** {omChargeId}: starts the order's gun; subCode 1 when the order can't start. */
    public JsonObject startCharge(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = ChargeOrders.find(data, user, str(post, "omChargeId"));
        if (order == null) {
            return refuse("1", "充电订单不存在");
        }
        String state = str(order, "omChargeState");
        if (!"1".equals(state) && !"3".equals(state)) {
            return refuse("1", "当前订单状态不能开始充电");
        }
        if ("true".equals(str(order, "isPrepay")) && !"true".equals(str(order, "depositPaid"))) {
            return refuse("1", "预付费未支付");
        }
        ChargeOrders.start(data, order);
        return ok();
    }

    /** {omChargeId}: stops the order's gun; the order is paid from the balance or left to pay. */
    public JsonObject endCharge(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = ChargeOrders.find(data, user, str(post, "omChargeId"));
        if (order == null || !"2".equals(str(order, "omChargeState"))) {
            return fail("当前订单未在充电");
        }
        ChargeOrders.stop(data, user, order);
        return ok();
    }

    /** {chargeOrderId} -> freeLeavecarportTime (s) */
    public JsonObject getFreeLeavecarportTime(JsonObject post) {
        JsonObject answer = ok();
        answer.addProperty("freeLeavecarportTime", ChargeOrders.FREE_LEAVE_SECONDS);
        return answer;
    }

    /** {omChargeId}: cancels an order still waiting to start; a paid deposit goes back to the balance. */
    public JsonObject cancelDepositChargeOrder(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = ChargeOrders.find(data, user, str(post, "omChargeId"));
        if (order == null || !"1".equals(str(order, "omChargeState"))) {
            return fail("订单不能取消");
        }
        ChargeOrders.cancel(data, user, order);
        return ok();
    }

    /** {chargeGunCode} -> feeTollVo of the gun's station */
    public JsonObject getFeeTollByCode(JsonObject post) {
        JsonObject[] gun = ChargeOrders.gun(data, str(post, "chargeGunCode"));
        if (gun == null) {
            return fail("充电枪不存在，请核对枪号");
        }
        JsonObject answer = ok();
        answer.add("feeTollVo", feeToll(gun));
        return answer;
    }

    /** {chargeOrderId} -> feeTollVo of the order's gun */
    public JsonObject getFeeTollByOrder(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = found(ChargeOrders.find(data, user, str(post, "chargeOrderId")), "充电订单不存在");
        JsonObject answer = ok();
        answer.add("feeTollVo", feeToll(ChargeOrders.gun(data, str(order, "chargeGunCode"))));
        return answer;
    }

    /** The station's all-day power fee (ChargeOrders.powerFee, which the bill follows), the service fee per order, no carport fee. */
    private static JsonObject feeToll(JsonObject[] gun) {
        JsonObject toll = new JsonObject();
        toll.addProperty("chargeGunCode", str(gun[0], "gunCode"));
        toll.addProperty("serviceAmount", ChargeOrders.SERVICE_AMOUNT);
        toll.addProperty("lowestPowerAmount", str(gun[1], "lowestPowerAmount"));
        JsonArray powers = new JsonArray();
        powers.add(ChargeOrders.powerFee(gun));
        toll.add("powerFeeTollVos", powers);
        toll.add("carPortTollVos", new JsonArray());
        return toll;
    }

    /** {chargeOrderId} -> feeToll: the order's service fee, no carport fee */
    public JsonObject getOccupyAndServiceFeeByOrder(JsonObject post) {
        JsonObject answer = getFeeTollByOrder(post);
        if (answer.has("feeTollVo")) {
            answer.add("feeToll", answer.remove("feeTollVo"));
        }
        return answer;
    }

    /** {chargePowerId} -> powerFeeTollVos of the segment's gun */
    public JsonObject getPowerFeeTollByPowerOrder(JsonObject post) {
        for (com.google.gson.JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            for (com.google.gson.JsonElement p : order.getAsJsonArray("omChargePowerVos")) {
                if (String.valueOf(str(post, "chargePowerId")).equals(str(p.getAsJsonObject(), "omChargePowerId"))) {
                    JsonObject answer = feeToll(ChargeOrders.gun(data, str(order, "chargeGunCode")));
                    answer.addProperty("isSuccess", "0");
                    return answer;
                }
            }
        }
        return fail("充电记录不存在");
    }

    private static JsonObject waitingTime() {
        JsonObject answer = ok();
        answer.addProperty("waitingTime", ChargeOrders.WAIT_SECONDS);
        return answer;
    }

    private static JsonObject refuse(String subCode, String errorMSG) {
        JsonObject answer = fail(errorMSG);
        answer.addProperty("subCode", subCode);
        return answer;
    }
}
