package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Gateway command "chargeOrder" (stand-in): the charging orders kept in the data ("chargeOrders"). */
public class ChargeOrderCommand extends Command {

    /** {userId, topic} -> omChargeVo of the user's latest order not yet finished, none when there is none. */
    public JsonObject getRecentlyUnfinishOrderByUserId(JsonObject post) {
        JsonObject user = user(post);
        JsonObject latest = null;
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(user, "userid").equals(str(order, "userid")) && !"true".equals(str(order, "finished"))) {
                latest = order;
            }
        }
        JsonObject answer = ok();
        if (latest != null) {
            answer.add("omChargeVo", ChargeOrders.vo(latest));
        }
        return answer;
    }

    /**
     * {userId, chargeGunCode, carNum, powerAmount, occupyAmount, serviceAmount, payChannel}: a
     * prepaid order on a free gun, waiting to start, and the deposit's pay order on the channel
     * (PayOrders: the pay SDKs' channels stay unpaid) -> omChargeDepositId, secuParam.
     */
    public JsonObject createChargeDepositOrder(JsonObject post) {
        JsonObject user = data.find("users", "userid", str(post, "userId"));
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject[] gun = ChargeOrders.gun(data, str(post, "chargeGunCode"));
        if (gun == null || !"0".equals(str(gun[0], "state"))) {
            return subCode(fail(gun == null ? "充电枪不存在，请核对枪号" : "该充电枪正在使用中"), "1");
        }
        if (ChargeOrders.unfinished(data, user) != null) {
            return subCode(fail("您有未完成的充电订单"), "2");
        }
        String channel = str(post, "payChannel");
        if (channel == null || channel.isEmpty()) {
            return subCode(fail("请选择支付方式"), "1");
        }
        BigDecimal deposit = PayOrders.money(str(post, "powerAmount")).add(PayOrders.money(str(post, "occupyAmount")))
                .add(PayOrders.money(str(post, "serviceAmount")));
        JsonObject pay = PayOrders.open(data, user, deposit.toPlainString(), channel, "充电缴费");
        if (pay == null) {
            return subCode(fail("余额不足"), "1");
        }
        JsonObject order = ChargeOrders.open(data, user, gun, str(post, "carNum"));
        String depositId = data.newId();
        order.addProperty("isPrepay", "true");
        order.addProperty("omChargeDepositId", depositId);
        order.addProperty("depositAmount", deposit.toPlainString());
        order.addProperty("depositPowerAmount", PayOrders.money(str(post, "powerAmount")).toPlainString());
        order.addProperty("depositPayOrderId", str(pay, "payOrderId"));
        order.addProperty("depositPaid", String.valueOf("0".equals(str(pay, "payState"))));
        JsonObject answer = ok();
        answer.addProperty("omChargeDepositId", depositId);
        answer.addProperty("secuParam", str(pay, "secuParam"));
        return answer;
    }

    /**
     * {omParkOrderId} -> omChargeVos, newest first: the user's charging orders of the parking
     * order's car on the guns of its park (the station's pmParkId) while the car was in the park.
     */
    public JsonObject getAllChargeOrderByParkOrderId(JsonObject post) {
        JsonObject user = user(post);
        JsonObject parkOrder = data.find("parkOrders", "orderId", str(post, "omParkOrderId"));
        if (parkOrder == null || !str(user, "userid").equals(str(parkOrder, "userid"))) {
            return fail("订单不存在");
        }
        long start = parkOrder.get("startMillis").getAsLong();
        long end = parkOrder.has("endMillis") ? parkOrder.get("endMillis").getAsLong() : Long.MAX_VALUE;
        JsonArray orders = data.list("chargeOrders");
        JsonArray vos = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            JsonObject[] gun = ChargeOrders.gun(data, str(order, "chargeGunCode"));
            long created = Long.parseLong(str(order, "createDt"));
            if (str(user, "userid").equals(str(order, "userid")) && gun != null
                    && str(parkOrder, "parkId").equals(str(gun[1], "pmParkId"))
                    && str(parkOrder, "carNum").equals(str(order, "carNum")) && created >= start && created <= end) {
                vos.add(ChargeOrders.vo(order));
            }
        }
        JsonObject answer = ok();
        answer.add("omChargeVos", vos);
        return answer;
    }

    /** {omChargeDepositId} -> omChargeVo of the prepaid order once its deposit is paid */
    public JsonObject getChargePowerByDepositID(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = data.find("chargeOrders", "omChargeDepositId", str(post, "omChargeDepositId"));
        JsonObject answer = ok();
        if (order != null && order == ChargeOrders.find(data, user, str(order, "omChargeId")) && "true".equals(str(order, "depositPaid"))) {
            answer.add("omChargeVo", ChargeOrders.vo(order));
        }
        return answer;
    }

    /** {omChargeId} -> omChargeVo */
    public JsonObject getOrderByChargeId(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = found(ChargeOrders.find(data, user, str(post, "omChargeId")), "充电订单不存在");
        JsonObject answer = ok();
        answer.add("omChargeVo", ChargeOrders.vo(order));
        return answer;
    }

    /** -> omChargeId of the user's order not finished or not paid ("" when none) */
    public JsonObject getUnfinishOrUnPaidChargeIdByUserId(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = ChargeOrders.unfinished(data, user);
        JsonObject answer = ok();
        answer.addProperty("omChargeId", order == null ? "" : str(order, "omChargeId"));
        return answer;
    }

    /** {omChargeId} -> isPrepay of the order ("false" when there is none) */
    public JsonObject isDepositVoById(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = ChargeOrders.find(data, user, str(post, "omChargeId"));
        JsonObject answer = ok();
        answer.addProperty("isPrepay", order == null ? "false" : str(order, "isPrepay"));
        return answer;
    }

    /** {chargeOrderId} -> data {canCharge "0" while the prepay left covers the threshold, else "1"; thresholdAmount, restPrePayAmount} */
    public JsonObject checkPrePayEnoughOrNot(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = found(ChargeOrders.find(data, user, str(post, "chargeOrderId")), "充电订单不存在");
        // 未付的预付费没有剩余
        BigDecimal rest = "true".equals(str(order, "depositPaid"))
                ? PayOrders.money(str(order, "depositPowerAmount")) : BigDecimal.ZERO.setScale(2);
        for (JsonElement e : ChargeOrders.vo(order).getAsJsonArray("omChargePowerVos")) {
            rest = rest.subtract(PayOrders.money(str(e.getAsJsonObject(), "powerAmount")));
        }
        BigDecimal threshold = PayOrders.money(ChargeOrders.THRESHOLD_AMOUNT);
        JsonObject result = new JsonObject();
        result.addProperty("omChargeId", str(order, "omChargeId"));
        result.addProperty("canCharge", rest.compareTo(threshold) >= 0 ? "0" : "1");
        result.addProperty("thresholdAmount", threshold.toPlainString());
        result.addProperty("restPrePayAmount", rest.max(BigDecimal.ZERO).toPlainString());
        JsonObject answer = ok();
        answer.add("data", result);
        return answer;
    }

    /** -> omChargeVos of the user's orders not finished or not paid */
    public JsonObject queryUnfinishOrderByUserId(JsonObject post) {
        JsonObject user = user(post);
        JsonObject unfinished = ChargeOrders.unfinished(data, user);
        JsonArray vos = new JsonArray();
        if (unfinished != null) {
            vos.add(ChargeOrders.vo(unfinished));
        }
        JsonObject answer = ok();
        answer.add("omChargeVos", vos);
        return answer;
    }

    /** {pageStartDate (createDt of the last one shown, "" first), pageLimit} -> omChargeVos finished and paid, newest first */
    public JsonObject queryFinishOrderByUserId(JsonObject post) {
        JsonObject user = user(post);
        String start = str(post, "pageStartDate");
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(user, "userid").equals(str(order, "userid")) && "true".equals(str(order, "finished"))
                    && !"true".equals(str(order, "canPay"))
                    && (start == null || start.isEmpty() || Long.parseLong(str(order, "createDt")) < Long.parseLong(start))) {
                done.add(order);
            }
        }
        done.sort((a, b) -> Long.compare(Long.parseLong(str(b, "createDt")), Long.parseLong(str(a, "createDt"))));
        int limit = Integer.parseInt(str(post, "pageLimit"));
        JsonArray vos = new JsonArray();
        for (JsonObject order : done.subList(0, Math.min(limit, done.size()))) {
            vos.add(ChargeOrders.vo(order));
        }
        JsonObject answer = ok();
        answer.add("omChargeVos", vos);
        return answer;
    }

    /** {omChargeIds, payAmount, payChannel}: pays what is left of the orders (the pay SDKs' channels stay unpaid) -> secuParam */
    public JsonObject payOmChargeOrder(JsonObject post) {
        JsonObject user = user(post);
        BigDecimal rest = BigDecimal.ZERO;
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement id : post.getAsJsonArray("omChargeIds")) {
            JsonObject order = ChargeOrders.find(data, user, id.getAsString());
            if (order == null || !"true".equals(str(order, "canPay"))) {
                return fail("订单无需支付");
            }
            orders.add(order);
            rest = rest.add(PayOrders.money(str(order, "restPayAmount")));
        }
        JsonObject pay = found(PayOrders.open(data, user, rest.toPlainString(), str(post, "payChannel"), "充电缴费"), "余额不足");
        if ("0".equals(str(pay, "payState"))) {
            for (JsonObject order : orders) {
                ChargeOrders.paid(order);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("secuParam", str(pay, "secuParam"));
        return answer;
    }

    /** {omChargeId} -> omChargeAdvancedVo: the order with its power segments and its prepay (omDepositVos) */
    public JsonObject getChargeOrderDetail(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = found(ChargeOrders.find(data, user, str(post, "omChargeId")), "充电订单不存在");
        JsonObject detail = ChargeOrders.vo(order);
        JsonArray deposits = new JsonArray();
        if ("true".equals(str(order, "depositPaid"))) {
            JsonObject deposit = pick(order, "omChargeDepositId", "cmUserId", "cmPhone", "serviceAmount");
            deposit.addProperty("payAmount", str(order, "depositAmount"));
            deposit.addProperty("powerAmount", str(order, "depositPowerAmount"));
            deposits.add(deposit);
        }
        detail.add("omDepositVos", deposits);
        JsonObject answer = ok();
        answer.add("omChargeAdvancedVo", detail);
        return answer;
    }

    private static JsonObject subCode(JsonObject answer, String subCode) {
        answer.addProperty("subCode", subCode);
        return answer;
    }
}
