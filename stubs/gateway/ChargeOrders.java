/*
 * Stand-in for the gateway server's charging (part of stubs/gateway): the guns of the data's
 * stations and the charging orders ("chargeOrders"). A gun is a device: its stand-in only records
 * start and stop ("gunEvents") and keeps the gun's state ("0" free, "1" charging). A charging
 * order's energy grows with the time charged at the gun's power, its amount by the station's
 * price per kWh; stopping ends it and pays it from the balance (PayOrders) or leaves it to pay.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class ChargeOrders {

    /** Waiting time of a gun's start or stop, in seconds. */
    static final String WAIT_SECONDS = "60";
    /** Service fee per order, yuan (the fee standards' "元/次"). */
    static final String SERVICE_AMOUNT = "1.00";
    /** Service fee per kWh, yuan: none, the service is billed per order. */
    static final String SERVICE_PER_KWH = "0.00";
    /** Occupying fee in the prepay, yuan. */
    static final String OCCUPY_AMOUNT = "2.00";
    /** Below this rest of the prepay a new start needs another prepay. */
    static final String THRESHOLD_AMOUNT = "5.00";
    /** Free minutes to leave the carport after charging, in seconds. */
    static final String FREE_LEAVE_SECONDS = "900";
    /** Time to start charging after the order is made, in seconds; an order not started by then is cancelled. */
    static final long START_SECONDS = 900;

    private ChargeOrders() {
    }

    /** {gun, station} of the gun with that code, or null. */
    static JsonObject[] gun(GatewayData data, String code) {
        for (JsonElement s : data.list("stations")) {
            JsonObject station = s.getAsJsonObject();
            for (String list : new String[] {"quickGunList", "slowGunList"}) {
                JsonArray guns = station.getAsJsonArray(list);
                for (int i = 0; guns != null && i < guns.size(); i++) {
                    JsonObject gun = guns.get(i).getAsJsonObject();
                    if (code != null && code.equals(GatewayData.str(gun, "gunCode"))) {
                        return new JsonObject[] {gun, station};
                    }
                }
            }
        }
        return null;
    }

    /** kW of the gun, from its "直流60kW" text. */
    static String kw(JsonObject gun) {
        String digits = String.valueOf(GatewayData.str(gun, "chargeKwType")).replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? "0" : digits;
    }

    static String typeName(JsonObject gun) {
        return String.valueOf(GatewayData.str(gun, "chargeKwType")).replaceAll("[0-9.]+kW", "");
    }

    /** chargeGunVo of the app's ChargeGunVo. */
    static JsonObject gunVo(JsonObject[] gun) {
        JsonObject vo = new JsonObject();
        vo.addProperty("chargeGunCode", GatewayData.str(gun[0], "gunCode"));
        vo.addProperty("chargeKw", kw(gun[0]));
        vo.addProperty("chargeTypeName", typeName(gun[0]));
        vo.addProperty("carportCode", GatewayData.str(gun[0], "carPortCode"));
        vo.addProperty("carportName", GatewayData.str(gun[0], "carportName"));
        vo.addProperty("chargeStationName", GatewayData.str(gun[1], "stationName"));
        vo.addProperty("lowestPowerAmount", GatewayData.str(gun[1], "lowestPowerAmount"));
        vo.addProperty("pmParkId", GatewayData.str(gun[1], "pmParkId"));
        return vo;
    }

    /**
     * The station's all-day row of the fee standards (PowerFeeTollVo): power fee and service fee per
     * kWh, which the fee-standards screen adds up into its "元/度" price, as an order's price does.
     */
    static JsonObject powerFee(JsonObject[] gun) {
        JsonObject power = new JsonObject();
        power.addProperty("chargeGunCode", GatewayData.str(gun[0], "gunCode"));
        power.addProperty("feeStartdt", "000000");
        power.addProperty("feeEnddt", "235959");
        power.addProperty("feeAmount", GatewayData.str(gun[1], "lowestPowerAmount"));
        power.addProperty("serviceAmount", SERVICE_PER_KWH);
        return power;
    }

    /** The device stand-in: records a start or stop of the gun and sets its state. */
    static void device(GatewayData data, JsonObject gun, boolean start, String omChargeId) {
        gun.addProperty("state", start ? "1" : "0");
        JsonObject event = new JsonObject();
        event.addProperty("gunCode", GatewayData.str(gun, "gunCode"));
        event.addProperty("action", start ? "start" : "stop");
        event.addProperty("omChargeId", omChargeId);
        event.addProperty("time", String.valueOf(System.currentTimeMillis()));
        data.list("gunEvents").add(event);
    }

    /** A new order of the user on the gun, waiting to start ("1"). */
    static JsonObject open(GatewayData data, JsonObject user, JsonObject[] gun, String carNum) {
        JsonObject order = new JsonObject();
        String now = String.valueOf(System.currentTimeMillis());
        order.addProperty("omChargeId", data.newId());
        order.addProperty("userid", GatewayData.str(user, "userid"));
        order.addProperty("cmUserId", GatewayData.str(user, "userid"));
        order.addProperty("cmPhone", GatewayData.str(user, "phone"));
        order.addProperty("carNum", carNum);
        order.addProperty("chargeGunCode", GatewayData.str(gun[0], "gunCode"));
        order.addProperty("chargeKw", kw(gun[0]));
        order.addProperty("chargeTypeName", typeName(gun[0]));
        order.addProperty("carPortCode", GatewayData.str(gun[0], "carPortCode"));
        order.addProperty("chargeStationName", GatewayData.str(gun[1], "stationName"));
        JsonObject fee = powerFee(gun);
        order.addProperty("price", PayOrders.money(GatewayData.str(fee, "feeAmount"))
                .add(PayOrders.money(GatewayData.str(fee, "serviceAmount"))).toPlainString());
        order.addProperty("createDt", now);
        order.addProperty("startDT", now);
        order.addProperty("needChargeStartDt", String.valueOf(Long.parseLong(now) + START_SECONDS * 1000));
        order.addProperty("omChargeState", "1");
        order.addProperty("isPrepay", "false");
        order.addProperty("serviceAmount", SERVICE_AMOUNT);
        order.add("omChargePowerVos", new JsonArray());
        data.list("chargeOrders").add(order);
        return order;
    }

    /** The user's order of that id, or null. */
    static JsonObject find(GatewayData data, JsonObject user, String omChargeId) {
        JsonObject order = data.find("chargeOrders", "omChargeId", omChargeId);
        if (order == null || !GatewayData.str(user, "userid").equals(GatewayData.str(order, "userid"))) {
            return null;
        }
        return order;
    }

    /** Cancels every order not started by its needChargeStartDt; the server runs it before each request. */
    static void expire(GatewayData data) {
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if ("1".equals(GatewayData.str(order, "omChargeState")) && order.has("needChargeStartDt")
                    && System.currentTimeMillis() >= Long.parseLong(GatewayData.str(order, "needChargeStartDt"))) {
                cancel(data, data.find("users", "userid", GatewayData.str(order, "userid")), order);
            }
        }
    }

    /** The user's order not finished or not paid, or null. */
    static JsonObject unfinished(GatewayData data, JsonObject user) {
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (GatewayData.str(user, "userid").equals(GatewayData.str(order, "userid"))
                    && (!"true".equals(GatewayData.str(order, "finished")) || "true".equals(GatewayData.str(order, "canPay")))) {
                return order;
            }
        }
        return null;
    }

    /** Starts the gun: a new power segment, state charging ("2"). */
    static void start(GatewayData data, JsonObject order) {
        JsonObject[] gun = gun(data, GatewayData.str(order, "chargeGunCode"));
        device(data, gun[0], true, GatewayData.str(order, "omChargeId"));
        JsonObject power = new JsonObject();
        power.addProperty("omChargePowerId", data.newId());
        power.addProperty("chargeGunCode", GatewayData.str(order, "chargeGunCode"));
        power.addProperty("startDt", String.valueOf(System.currentTimeMillis()));
        power.addProperty("state", "1");
        power.addProperty("kw", kw(gun[0]));
        powers(order).add(power);
        order.addProperty("omChargeState", "2");
    }

    /** Stops the gun: the segment ends, the order is finished ("4") and paid from the balance or left to pay. */
    static void stop(GatewayData data, JsonObject user, JsonObject order) {
        JsonObject[] gun = gun(data, GatewayData.str(order, "chargeGunCode"));
        device(data, gun[0], false, GatewayData.str(order, "omChargeId"));
        long now = System.currentTimeMillis();
        for (JsonElement e : powers(order)) {
            JsonObject power = e.getAsJsonObject();
            if (!power.has("endDt")) {
                grow(order, power, now);
                power.addProperty("endDt", String.valueOf(now));
                power.addProperty("state", "2");
            }
        }
        total(order);
        order.addProperty("endDT", String.valueOf(now));
        order.addProperty("omChargeState", "4");
        order.addProperty("finished", "true");
        BigDecimal toPay = PayOrders.money(GatewayData.str(order, "restPayAmount"));
        BigDecimal refund = deposit(order).subtract(PayOrders.money(GatewayData.str(order, "actualTotalAmount")));
        // 预付费多余部分退回余额
        refund(data, user, refund);
        JsonObject pay = toPay.signum() > 0 ? PayOrders.open(data, user, toPay.toPlainString(), PayOrders.BALANCE, "充电缴费") : null;
        if (toPay.signum() > 0 && pay == null) {
            order.addProperty("canPay", "true");
        } else {
            paid(order);
        }
    }

    /** Cancels an order waiting to start: finished ("4"), costing nothing; a paid prepay goes back to the balance. */
    static void cancel(GatewayData data, JsonObject user, JsonObject order) {
        order.addProperty("omChargeState", "4");
        order.addProperty("finished", "true");
        order.addProperty("canPay", "false");
        order.addProperty("paidAmount", "0.00");
        order.addProperty("restPayAmount", "0.00");
        order.addProperty("serviceAmount", "0.00");
        total(order);
        refund(data, user, deposit(order));
    }

    private static void refund(GatewayData data, JsonObject user, BigDecimal amount) {
        if (amount.signum() > 0) {
            PayOrders.credit(data, user, amount, "充电退款", "余额");
        }
    }

    static void paid(JsonObject order) {
        order.addProperty("paidAmount", GatewayData.str(order, "actualTotalAmount"));
        order.addProperty("restPayAmount", "0.00");
        order.addProperty("canPay", "false");
    }

    /** Energy and amount of a segment up to now: kW x hours charged, x price. */
    private static void grow(JsonObject order, JsonObject power, long now) {
        long seconds = Math.max(0, (now - Long.parseLong(GatewayData.str(power, "startDt"))) / 1000);
        BigDecimal kwh = new BigDecimal(GatewayData.str(power, "kw")).multiply(BigDecimal.valueOf(seconds))
                .divide(BigDecimal.valueOf(3600), 2, RoundingMode.HALF_UP);
        power.addProperty("chargeTime", String.valueOf(seconds));
        power.addProperty("powerCount", kwh.toPlainString());
        power.addProperty("powerAmount", kwh.multiply(PayOrders.money(GatewayData.str(order, "price"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private static void total(JsonObject order) {
        BigDecimal power = BigDecimal.ZERO;
        for (JsonElement e : powers(order)) {
            power = power.add(PayOrders.money(GatewayData.str(e.getAsJsonObject(), "powerAmount")));
        }
        BigDecimal total = power.add(PayOrders.money(GatewayData.str(order, "serviceAmount")));
        order.addProperty("totalAmount", total.toPlainString());
        order.addProperty("actualTotalAmount", total.toPlainString());
        if (!"true".equals(GatewayData.str(order, "finished"))) {
            order.addProperty("restPayAmount", total.subtract(PayOrders.money(GatewayData.str(order, "paidAmount")))
                    .subtract(deposit(order)).max(BigDecimal.ZERO).toPlainString());
        }
    }

    /** The paid prepay of the order, zero when none. */
    private static BigDecimal deposit(JsonObject order) {
        return "true".equals(GatewayData.str(order, "depositPaid"))
                ? PayOrders.money(GatewayData.str(order, "depositAmount")) : BigDecimal.ZERO.setScale(2);
    }

    private static JsonArray powers(JsonObject order) {
        if (!order.has("omChargePowerVos")) {
            order.add("omChargePowerVos", new JsonArray());
        }
        return order.getAsJsonArray("omChargePowerVos");
    }

    /** The order as the app reads it (OmChargeBasicVo), its charging segments grown to now. */
    static JsonObject vo(JsonObject order) {
        long now = System.currentTimeMillis();
        for (JsonElement e : powers(order)) {
            JsonObject power = e.getAsJsonObject();
            if (!power.has("endDt")) {
                grow(order, power, now);
            }
        }
        total(order);
        JsonObject vo = order.deepCopy();
        vo.addProperty("currentSystemTs", String.valueOf(now));
        return vo;
    }
}
