package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Gateway command "order" (stand-in): the parking orders kept in the data ("parkOrders"). */
public class OrderCommand extends Command {

    /**
     * {userId, topic} -> orderInfo of the user's current order, else of an unpaid debt order
     * (orderType "current" / "debtOrder"); no orderInfo when there is neither.
     */
    public JsonObject getHomePageOrder(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        JsonObject order = userOrder(user, "current");
        String orderType = "current";
        if (order == null) {
            order = userOrder(user, "debt");
            orderType = "debtOrder";
        }
        if (order != null) {
            ParkOrders.refresh(data, order, System.currentTimeMillis());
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
     * {userId, topic, parkInfoId (the order), payAmount, payChannel, luckyMoneyId} -> pays the user's
     * order, less the coupon luckyMoneyId when it is usable there: from the balance at once
     * (prePayState "0", the order leaves "current", the coupon is used), else through an unpaid pay
     * order (prePayState "1", prePayId and the secuParam for the channel's pay SDK).
     */
    public JsonObject cPay(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = data.find("parkOrders", "orderId", str(post, "parkInfoId"));
        if (order == null || !str(user, "userid").equals(str(order, "userid"))) {
            return fail("订单不存在");
        }
        ParkOrders.refresh(data, order, System.currentTimeMillis());
        JsonObject coupon = null;
        if (!isEmpty(str(post, "luckyMoneyId"))) {
            for (JsonObject usable : LuckyMoneyCommand.usable(user, str(order, "parkId"), str(order, "unPayAmount"))) {
                coupon = str(post, "luckyMoneyId").equals(str(usable, "amLuckymoneyId")) ? usable : coupon;
            }
            if (coupon == null) {
                return fail("停车券不可用");
            }
        }
        java.math.BigDecimal off = PayOrders.money(coupon == null ? "0" : str(coupon, "luckymoneyAmount"));
        java.math.BigDecimal payAmount = PayOrders.money(str(post, "payAmount")).subtract(off).max(java.math.BigDecimal.ZERO);
        JsonObject pay = found(PayOrders.open(data, user, payAmount.toPlainString(), str(post, "payChannel"), "停车缴费"), "余额不足");
        boolean paid = "0".equals(str(pay, "payState"));
        if (paid) {
            if (coupon != null) {
                coupon.addProperty("state", "1");
                off = off.min(PayOrders.money(str(order, "unPayAmount")));
                order.addProperty("couponAmount", off.toPlainString());
                order.addProperty("unPayAmount", PayOrders.money(str(order, "unPayAmount")).subtract(off).toPlainString());
            }
            settle(order);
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

    /** {sceneType, userId, topic} -> currentOrders: the user's orders of cars still in a park (17). */
    public JsonObject getCurrentOrderList(JsonObject post) {
        return list(post, "currentOrders", "current");
    }

    /** {userId, topic} -> debtOrders: unpaid orders of cars that left (18). */
    public JsonObject getDebtOrderList(JsonObject post) {
        return list(post, "debtOrders", "debt");
    }

    /** {type "0" first page / "2" older than date+time, date, time, limit} -> arrearsOrder (21). */
    public JsonObject getArrearsOrder(JsonObject post) {
        return list(post, "arrearsOrder", "arrears");
    }

    /**
     * {type, date, time, debtParkInfoIds (left out), limit} -> historyOrders (16), newest first;
     * type "2" pages on to the orders that ended before date+time.
     */
    public JsonObject getHistoryOrderList(JsonObject post) {
        return list(post, "historyOrders", "history");
    }

    /** {parkInfoId} -> orderInfo of the user's current order (its fee as of now). */
    public JsonObject getCurrentOrderInfomationV2(JsonObject post) {
        return detail(post, "parkInfoId", "orderInfo", "current");
    }

    /** {omParkInfoId} -> detailInfo of a finished order. */
    public JsonObject getHistoryOrderInfomationV2(JsonObject post) {
        return detail(post, "omParkInfoId", "detailInfo", "history");
    }

    /** {omParkInfoId} -> detailInfo of a debt order. */
    public JsonObject getDebtOrderInfomationV2(JsonObject post) {
        return detail(post, "omParkInfoId", "detailInfo", "debt");
    }

    /** {omParkInfoId} -> detailInfo of an arrears order. */
    public JsonObject getArrearsOrderInfomation(JsonObject post) {
        return detail(post, "omParkInfoId", "detailInfo", "arrears");
    }

    /** {orderId} -> orderType current / debtOrder / arreas / history, and debt (the unpaid amount). */
    public JsonObject getParkOrderTypeV2(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = found(own(user, str(post, "orderId")), "订单不存在");
        ParkOrders.refresh(data, order, System.currentTimeMillis());
        String state = str(order, "state");
        JsonObject answer = ok();
        answer.addProperty("orderType", "debt".equals(state) ? "debtOrder" : "arrears".equals(state) ? "arreas" : state);
        answer.addProperty("debt", str(order, "unPayAmount"));
        return answer;
    }

    /** {omParkInfoId} -> deletes a finished order from the user's history. */
    public JsonObject removeHistoryOrder(JsonObject post) {
        return remove(post, "history");
    }

    /** {omParkInfoId} -> ends a current order the user reports as wrong (car out, no car). */
    public JsonObject removeCurrentOrder(JsonObject post) {
        return remove(post, "current");
    }

    /**
     * {omParkInfoId, amount, payChannel} -> pays a debt: from the balance at once (the order goes to
     * the history), else an unpaid pay order with its secuParam and payOrderId.
     */
    public JsonObject repayment(JsonObject post) {
        return repay(post, "debt", false);
    }

    /** {omParkInfoId, amount, payChannel} -> pays an arrears order; the answer sits under result. */
    public JsonObject arrearsPay(JsonObject post) {
        return repay(post, "arrears", true);
    }

    private JsonObject repay(JsonObject post, String state, boolean nested) {
        JsonObject user = user(post);
        JsonObject order = own(user, str(post, "omParkInfoId"));
        if (order == null || !state.equals(str(order, "state"))) {
            return fail("订单不存在");
        }
        JsonObject pay = found(PayOrders.open(data, user, str(order, "unPayAmount"), str(post, "payChannel"), "停车缴费"), "余额不足");
        boolean paid = "0".equals(str(pay, "payState"));
        if (paid) {
            settle(order);
        }
        JsonObject result = new JsonObject();
        result.addProperty("payState", str(pay, "payState"));
        result.addProperty("payAmount", str(pay, "amount"));
        result.addProperty("parkOrderId", str(order, "orderId"));
        result.addProperty("repaymentPayId", str(pay, "payOrderId"));
        if (!paid) {
            result.addProperty("secuParam", str(pay, "secuParam"));
        }
        JsonObject answer = ok();
        if (nested) {
            answer.add("result", result);
        } else {
            answer.addProperty("payOrderId", str(pay, "payOrderId"));
            if (!paid) {
                answer.addProperty("secuParam", str(pay, "secuParam"));
            }
        }
        return answer;
    }

    /** The order's fee is paid in full: it moves to the history. */
    static void settle(JsonObject order) {
        String paid = PayOrders.money(str(order, "paidAmount")).add(PayOrders.money(str(order, "unPayAmount"))).toPlainString();
        order.addProperty("paidAmount", paid);
        order.addProperty("unPayAmount", "0.00");
        order.addProperty("state", "history");
        if (!order.has("endMillis")) {
            order.addProperty("endMillis", System.currentTimeMillis());
        }
    }

    private JsonObject remove(JsonObject post, String state) {
        JsonObject user = user(post);
        JsonObject order = own(user, str(post, "omParkInfoId"));
        if (order == null || !state.equals(str(order, "state"))) {
            return fail("订单不存在");
        }
        order.addProperty("state", "removed");
        return ok();
    }

    private JsonObject list(JsonObject post, String key, String state) {
        JsonObject user = user(post);
        long now = System.currentTimeMillis();
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        String skip = String.valueOf(post.get("debtParkInfoIds"));
        String before = "2".equals(str(post, "type")) ? str(post, "date") + str(post, "time") : null;
        for (JsonElement e : data.list("parkOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (!str(user, "userid").equals(str(order, "userid")) || !state.equals(str(order, "state"))
                    || skip.contains("\"" + str(order, "orderId") + "\"")) {
                continue;
            }
            ParkOrders.refresh(data, order, now);
            JsonObject item = item(order);
            if (before != null && (str(item, "endDate") + str(item, "endTime")).compareTo(before) >= 0) {
                continue;
            }
            found.add(item);
        }
        found.sort((a, b) -> (str(b, "endDate") + str(b, "endTime") + str(b, "startDate") + str(b, "startTime"))
                .compareTo(str(a, "endDate") + str(a, "endTime") + str(a, "startDate") + str(a, "startTime")));
        int limit = post.has("limit") ? Integer.parseInt(str(post, "limit")) : found.size();
        JsonArray items = new JsonArray();
        for (JsonObject item : found.subList(0, Math.min(limit, found.size()))) {
            items.add(item);
        }
        JsonObject answer = ok();
        answer.add(key, items);
        return answer;
    }

    private JsonObject detail(JsonObject post, String idField, String key, String state) {
        JsonObject user = user(post);
        JsonObject order = own(user, str(post, idField));
        if (order == null || !state.equals(str(order, "state"))) {
            return fail("订单不存在");
        }
        ParkOrders.refresh(data, order, System.currentTimeMillis());
        JsonObject info = item(order);
        info.addProperty("carId", str(order, "carId"));
        info.addProperty("checkMotorNum", str(order, "checkMotorNum"));
        info.addProperty("discountedAmount", "0.00");
        info.addProperty("couponAmount", orElse(str(order, "couponAmount"), "0.00"));
        // 当前订单：用户在该车场可用的最大停车券
        JsonObject coupon = null;
        for (JsonObject usable : "current".equals(state) ? LuckyMoneyCommand.usable(user, str(order, "parkId"), str(order, "unPayAmount"))
                : java.util.Collections.<JsonObject>emptyList()) {
            if (coupon == null || PayOrders.money(str(usable, "luckymoneyAmount")).compareTo(PayOrders.money(str(coupon, "luckymoneyAmount"))) > 0) {
                coupon = usable;
            }
        }
        info.addProperty("payChannelLimit", coupon == null ? "" : orElse(str(coupon, "payChannelLimit"), ""));
        info.addProperty("currentOrderTip", "");
        info.addProperty("currentSlogan", "");
        info.addProperty("luckyMoneyId", coupon == null ? "" : str(coupon, "amLuckymoneyId"));
        info.addProperty("luckyMoneyName", coupon == null ? "" : str(coupon, "luckymoneyName"));
        info.addProperty("luckyMoneyAmount", PayOrders.money(coupon == null ? "0" : str(coupon, "luckymoneyAmount")).toPlainString());
        JsonObject park = data.find("parks", "parkId", str(order, "parkId"));
        info.addProperty("parkType", str(park, "parkType"));
        if (park != null && park.has("searchUrl")) {
            info.addProperty("searchUrl", str(park, "searchUrl"));
        }
        info.addProperty("accountId", str(user, "userid"));
        JsonArray paidList = new JsonArray();
        if (PayOrders.money(str(order, "paidAmount")).signum() > 0) {
            JsonObject paid = new JsonObject();
            paid.addProperty("memo", "线上支付");
            paid.addProperty("value", str(order, "paidAmount"));
            paid.addProperty("payDt", String.valueOf(order.has("endMillis") ? order.get("endMillis").getAsLong() : System.currentTimeMillis()));
            paidList.add(paid);
        }
        info.add("paidList", paidList);
        JsonObject answer = ok();
        answer.add(key, info);
        return answer;
    }

    /** An order as the lists show it (OrderListInfo); orderType 17 current, 18 debt, 21 arrears, 16 history. */
    private static JsonObject item(JsonObject order) {
        JsonObject item = pick(order, "orderId", "carNum", "parkId", "pmParkId", "parkName", "parkTime",
                "parkAmount", "paidAmount", "unPayAmount", "isTcRentsetCar");
        String state = str(order, "state");
        item.addProperty("orderType", "current".equals(state) ? 17 : "debt".equals(state) ? 18 : "arrears".equals(state) ? 21 : 16);
        item.addProperty("omParkInfoId", str(order, "orderId"));
        item.addProperty("parkInfoId", str(order, "orderId"));
        item.addProperty("debt", str(order, "unPayAmount"));
        item.addProperty("canPay", "true");
        item.addProperty("isAccurate", "true");
        // OrderListAdapter shows the whole plate for a car not yet verified ("0")
        item.addProperty("checkMotorNum", orElse(str(order, "checkMotorNum"), "0"));
        if (!item.has("isTcRentsetCar")) {
            item.addProperty("isTcRentsetCar", "false");
        }
        String[] start = ParkOrders.dateTime(order.get("startMillis").getAsLong());
        item.addProperty("startDate", start[0]);
        item.addProperty("startTime", start[1]);
        if (order.has("endMillis")) {
            String[] end = ParkOrders.dateTime(order.get("endMillis").getAsLong());
            item.addProperty("endDate", end[0]);
            item.addProperty("endTime", end[1]);
        } else {
            item.addProperty("endDate", "");
            item.addProperty("endTime", "");
        }
        return item;
    }

    /** The user's order of that id (any state but removed), or null. */
    private JsonObject own(JsonObject user, String orderId) {
        JsonObject order = data.find("parkOrders", "orderId", orderId);
        if (order == null || !str(user, "userid").equals(str(order, "userid")) || "removed".equals(str(order, "state"))) {
            return null;
        }
        return order;
    }
}
