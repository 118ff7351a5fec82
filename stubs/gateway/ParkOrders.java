/*
 * Stand-in for the gateway server's parking orders (part of stubs/gateway): the orders of
 * "parkOrders" in the data. A car of a user entering a park starts a "current" order whose fee
 * runs up by the park's day rules (free minutes, the first period's amount, then an amount per
 * further period, capped by maxAmount); leaving ends it: paid in full it goes to the history,
 * else it becomes a debt of the unpaid fee. A car that a paid long-rent card of the park covers on
 * the day it enters (a "rentCards" card whose holder's plates hold it) runs up no fee and its
 * order carries isTcRentsetCar "true". An "arrears" order is a debt the park sends later.
 * The park's gate and the car are devices: tests and the start example drive them through
 * enter / leave here.
 */
package gateway;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ParkOrders {

    private ParkOrders() {
    }

    /** The user's car carNum enters the park at startMillis: a new current order, or null. */
    public static JsonObject enter(GatewayData data, String carNum, String parkId, long startMillis) {
        synchronized (data) {
            JsonObject user = null;
            JsonObject car = null;
            for (com.google.gson.JsonElement u : data.list("users")) {
                for (com.google.gson.JsonElement c : u.getAsJsonObject().getAsJsonArray("cars")) {
                    if (carNum.equals(GatewayData.str(c.getAsJsonObject(), "carNum"))) {
                        user = u.getAsJsonObject();
                        car = c.getAsJsonObject();
                    }
                }
            }
            JsonObject park = data.find("parks", "parkId", parkId);
            if (user == null || park == null) {
                return null;
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", data.newId());
            order.addProperty("userid", GatewayData.str(user, "userid"));
            order.addProperty("carId", GatewayData.str(car, "carId"));
            order.addProperty("carNum", carNum);
            order.addProperty("checkMotorNum", GatewayData.str(car, "checkMotorNum"));
            order.addProperty("parkId", parkId);
            order.addProperty("pmParkId", parkId);
            order.addProperty("parkName", GatewayData.str(park, "parkName"));
            order.addProperty("state", "current");
            order.addProperty("startMillis", startMillis);
            order.addProperty("paidAmount", "0.00");
            order.addProperty("isTcRentsetCar", String.valueOf(hasCard(data, carNum, parkId, dateTime(startMillis)[0])));
            data.list("parkOrders").add(order);
            return order;
        }
    }

    /** The car of the order leaves at endMillis: history when its fee is paid, else a debt. */
    public static JsonObject leave(GatewayData data, String orderId, long endMillis) {
        synchronized (data) {
            JsonObject order = data.find("parkOrders", "orderId", orderId);
            if (order == null || !"current".equals(GatewayData.str(order, "state"))) {
                return null;
            }
            refresh(data, order, endMillis);
            order.addProperty("endMillis", endMillis);
            boolean paid = money(GatewayData.str(order, "unPayAmount")).signum() == 0;
            order.addProperty("state", paid ? "history" : "debt");
            return order;
        }
    }

    /** Sets the order's park time, fee and unpaid amount as of now (a current order's run up). */
    static void refresh(GatewayData data, JsonObject order, long now) {
        if (!order.has("startMillis")) {
            return;
        }
        long end = order.has("endMillis") ? order.get("endMillis").getAsLong() : now;
        long seconds = Math.max(0, (end - order.get("startMillis").getAsLong()) / 1000);
        order.addProperty("parkTime", String.format(Locale.ROOT, "%02d%02d%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60));
        if (!"current".equals(GatewayData.str(order, "state"))) {
            return;
        }
        BigDecimal fee = "true".equals(GatewayData.str(order, "isTcRentsetCar")) ? money("0")
                : fee(data.find("parks", "parkId", GatewayData.str(order, "parkId")), seconds / 60);
        BigDecimal unpaid = fee.subtract(money(GatewayData.str(order, "paidAmount"))).max(BigDecimal.ZERO);
        order.addProperty("parkAmount", fee.toPlainString());
        order.addProperty("unPayAmount", unpaid.setScale(2).toPlainString());
    }

    /** Whether a paid long-rent card of the park covers the day (yyyyMMdd) and its holder's plates hold carNum. */
    static boolean hasCard(GatewayData data, String carNum, String parkId, String day) {
        for (com.google.gson.JsonElement e : data.list("rentCards")) {
            JsonObject card = e.getAsJsonObject();
            if (parkId.equals(GatewayData.str(card, "parkId")) && "0".equals(GatewayData.str(card, "cardState"))
                    && day.compareTo(String.valueOf(GatewayData.str(card, "startDt"))) >= 0
                    && day.compareTo(String.valueOf(GatewayData.str(card, "endDt"))) <= 0
                    && RentV2Command.holdsPlate(data.find("rentUsers", "rentUserId", GatewayData.str(card, "rentUserId")), carNum)) {
                return true;
            }
        }
        return false;
    }

    /** The park's day-rule fee for minutes parked. */
    static BigDecimal fee(JsonObject park, long minutes) {
        long free = number(park, "dayFreeTime", 15);
        if (minutes <= free) {
            return money("0");
        }
        long firstTime = number(park, "dayFirstTime", 60);
        BigDecimal first = money(GatewayData.str(park, park.has("dayFirstMinAmount") ? "dayFirstMinAmount" : "firstHour"));
        BigDecimal other = money(park.has("dayOtherMinAmount") ? GatewayData.str(park, "dayOtherMinAmount") : "2");
        long otherTime = Math.max(1, number(park, "dayOtherMinTime", 30));
        BigDecimal fee = first;
        if (minutes > firstTime) {
            long periods = (minutes - firstTime + otherTime - 1) / otherTime;
            fee = fee.add(other.multiply(BigDecimal.valueOf(periods)));
        }
        if (park.has("maxAmount")) {
            fee = fee.min(money(GatewayData.str(park, "maxAmount")));
        }
        return fee.setScale(2);
    }

    /** yyyyMMdd and HHmmss of a time, as the app's orders carry dates. */
    static String[] dateTime(long millis) {
        Date date = new Date(millis);
        return new String[] {new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(date),
                new SimpleDateFormat("HHmmss", Locale.ROOT).format(date)};
    }

    private static long number(JsonObject park, String field, long otherwise) {
        String text = GatewayData.str(park, field);
        try {
            return text == null ? otherwise : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static BigDecimal money(String text) {
        return PayOrders.money(text);
    }
}
