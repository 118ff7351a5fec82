package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gateway command "invoice" (stand-in): invoices of a user's paid orders. A parking order that
 * left with its fee paid (state "history", paidAmount above 0) and a finished charging order of
 * "chargeOrders" (finished "true", paidAmount above 0) are pending until an invoice takes them;
 * its park's invoiceType (PAPER, else ELECTRIC) says which invoice it gets. batchInvoice makes an
 * invoice record ("invoiceRecords"), marks its orders with the record's serialNo and keeps the
 * buyer and post info on the user for the next form. Electronic invoices are made at once
 * (SUCCESS); paper ones wait for the post (DOING).
 */
public class InvoiceCommand extends Command {

    /** {userId, topic, endDate (cursor, "" first page), limit} -> orders, hasNext: paid parking orders not invoiced. */
    public JsonObject getParkOrderPendingList(JsonObject post) {
        JsonObject user = user(post);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.list("parkOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (own(user, order) && "history".equals(str(order, "state")) && pending(order)) {
                found.add(parkItem(order));
            }
        }
        return page(found, "endDate", str(post, "endDate"), str(post, "limit"));
    }

    /** {userId, topic, startDateLast (cursor), limit} -> orders, hasNext: paid charging orders not invoiced. */
    public JsonObject getChargePonitOrderPendingList(JsonObject post) {
        JsonObject user = user(post);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (own(user, order) && "true".equals(str(order, "finished")) && pending(order)) {
                found.add(chargeItem(order));
            }
        }
        return page(found, "startDt", str(post, "startDateLast"), str(post, "limit"));
    }

    /** {userId, topic} -> info: the buyer info of the user's last invoice; isSuccess "1" when none. */
    public JsonObject getBuyerInfo(JsonObject post) {
        return saved(post, "invoiceBuyerInfo");
    }

    /** {userId, topic} -> info: the post info of the user's last invoice; isSuccess "1" when none. */
    public JsonObject getPostInfo(JsonObject post) {
        return saved(post, "invoicePostInfo");
    }

    /** {userId, topic, applyOrders[{orderId, parkId, invoiceType, orderType}], buyerInfo, postInfo, extField} -> a new record. */
    public JsonObject batchInvoice(JsonObject post) {
        JsonObject user = user(post);
        JsonArray apply = post.has("applyOrders") && post.get("applyOrders").isJsonArray()
                ? post.getAsJsonArray("applyOrders") : new JsonArray();
        if (apply.size() == 0) {
            return fail("请选择开票订单");
        }
        synchronized (data) {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : apply) {
                JsonObject a = e.getAsJsonObject();
                boolean charge = "CHARGEPOINT".equals(str(a, "orderType"));
                boolean rent = "RENT".equals(str(a, "orderType"));
                JsonObject order = charge ? chargeOrder(str(a, "orderId"))
                        : data.find(rent ? "rentOrders" : "parkOrders", "orderId", str(a, "orderId"));
                if (order == null || !own(user, order) || !(rent ? rentPending(user, order) : pending(order))
                        || orders.contains(order)) {
                    return fail("订单已开票或不存在");
                }
                orders.add(order);
            }
            String serialNo = "INV" + data.newId();
            JsonObject record = new JsonObject();
            record.addProperty("serialNo", serialNo);
            record.addProperty("userid", str(user, "userid"));
            record.addProperty("applyTime", String.valueOf(System.currentTimeMillis()));
            JsonArray items = new JsonArray();
            BigDecimal amount = PayOrders.money("0");
            for (JsonObject order : orders) {
                boolean charge = data.list("chargeOrders").contains(order);
                JsonObject item = charge ? chargeItem(order)
                        : data.list("rentOrders").contains(order) ? rentItem(order) : parkItem(order);
                items.add(item);
                amount = amount.add(PayOrders.money(str(item, "invoiceAmount")));
                order.addProperty("invoiceSerialNo", serialNo);
            }
            record.add("orders", items);
            record.addProperty("invoiceAmount", amount.toPlainString());
            record.addProperty("orderType", str(apply.get(0).getAsJsonObject(), "orderType"));
            JsonObject buyer = post.has("buyerInfo") ? post.getAsJsonObject("buyerInfo") : new JsonObject();
            JsonObject postInfo = post.has("postInfo") ? post.getAsJsonObject("postInfo") : new JsonObject();
            record.add("buyerInfo", buyer.deepCopy());
            record.add("buyerPostInfo", postInfo.deepCopy());
            record.add("sentEmails", new JsonArray());
            data.list("invoiceRecords").add(record);
            user.add("invoiceBuyerInfo", buyer.deepCopy());
            user.add("invoicePostInfo", postInfo.deepCopy());
            return ok();
        }
    }

    /** {userId, topic, applyTime (cursor), limit} -> records, hasNext: the user's invoices, newest first. */
    public JsonObject getParkOrderHistoryRecords(JsonObject post) {
        JsonObject user = user(post);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.list("invoiceRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (own(user, record)) {
                JsonObject item = pick(record, "serialNo", "applyTime", "invoiceAmount", "orderType");
                JsonObject detail = detail(record);
                item.addProperty("invoiceType", "0".equals(str(detail, "eHave"))
                        ? ("0".equals(str(detail, "paperHave")) ? "ELECTRIC|PAPER" : "ELECTRIC") : "PAPER");
                item.addProperty("status", str(detail, "status"));
                found.add(item);
            }
        }
        JsonObject answer = page(found, "applyTime", str(post, "applyTime"), str(post, "limit"));
        answer.add("records", answer.remove("orders"));
        return answer;
    }

    /** {userId, topic, serialNo} -> detail (DetailBean) of the user's invoice. */
    public JsonObject getRecordDetail(JsonObject post) {
        JsonObject record = record(post);
        JsonObject answer = ok();
        answer.add("detail", detail(record));
        return answer;
    }

    /** {userId, topic, serialNo} -> orders of the invoice's electronic part. */
    public JsonObject getElecOrders(JsonObject post) {
        return orders(post, true);
    }

    /** {userId, topic, serialNo} -> orders of the invoice's paper part. */
    public JsonObject getPaperOrders(JsonObject post) {
        return orders(post, false);
    }

    /** {userId, topic, serialNo, email} -> sends the electronic invoice again to email (kept in sentEmails). */
    public JsonObject resendEmail(JsonObject post) {
        JsonObject record = record(post);
        if (!"0".equals(str(detail(record), "eHave"))) {
            return fail("该记录没有电子发票");
        }
        String email = str(post, "email");
        if (email == null || !email.contains("@")) {
            return fail("电子邮箱填写有误！");
        }
        record.getAsJsonArray("sentEmails").add(email);
        return ok();
    }

    private JsonObject orders(JsonObject post, boolean electric) {
        JsonObject record = record(post);
        JsonArray items = new JsonArray();
        for (JsonElement e : record.getAsJsonArray("orders")) {
            if (electric == "ELECTRIC".equals(str(e.getAsJsonObject(), "invoiceType"))) {
                items.add(e.deepCopy());
            }
        }
        JsonObject answer = ok();
        answer.add("orders", items);
        answer.addProperty("hasNext", "false");
        return answer;
    }

    /** The record's DetailBean: parts, counts and state (electronic made, paper on its way). */
    private static JsonObject detail(JsonObject record) {
        int e = 0;
        int paper = 0;
        for (JsonElement o : record.getAsJsonArray("orders")) {
            if ("ELECTRIC".equals(str(o.getAsJsonObject(), "invoiceType"))) {
                e++;
            } else {
                paper++;
            }
        }
        JsonObject detail = pick(record, "applyTime", "invoiceAmount", "buyerInfo", "buyerPostInfo");
        detail.addProperty("serialno", str(record, "serialNo"));
        String type = str(record, "orderType");
        detail.addProperty("invoiceContent", "CHARGEPOINT".equals(type) ? "充电费" : "RENT".equals(type) ? "包月" : "停车费");
        detail.addProperty("eHave", e > 0 ? "0" : "1");
        detail.addProperty("paperHave", paper > 0 ? "0" : "1");
        detail.addProperty("eSuccessCount", String.valueOf(e));
        detail.addProperty("eDoingCount", "0");
        detail.addProperty("eFailCount", "0");
        detail.addProperty("paperSuccessCount", "0");
        detail.addProperty("paperDoingCount", String.valueOf(paper));
        detail.addProperty("paperFailCount", "0");
        detail.addProperty("status", paper > 0 ? "DOING" : "SUCCESS");
        return detail;
    }

    /** The user's invoice record of the post's serialNo; else notLoggedIn or fail (see Refused). */
    private JsonObject record(JsonObject post) {
        JsonObject user = user(post);
        JsonObject record = data.find("invoiceRecords", "serialNo", str(post, "serialNo"));
        return found(record == null || !own(user, record) ? null : record, "开票记录不存在");
    }

    private JsonObject saved(JsonObject post, String field) {
        JsonObject user = user(post);
        if (!user.has(field)) {
            return fail("暂无开票信息");
        }
        JsonObject answer = ok();
        answer.add("info", user.get(field).deepCopy());
        return answer;
    }

    /** found sorted on key, newest first; those before the cursor (all when it is empty), at most limit. */
    private static JsonObject page(List<JsonObject> found, String key, String cursor, String limitText) {
        found.sort((a, b) -> str(b, key).compareTo(str(a, key)));
        int limit = limitText == null ? found.size() : Integer.parseInt(limitText);
        JsonArray items = new JsonArray();
        boolean more = false;
        for (JsonObject item : found) {
            if (cursor != null && !cursor.isEmpty() && str(item, key).compareTo(cursor) >= 0) {
                continue;
            }
            if (items.size() == limit) {
                more = true;
                break;
            }
            items.add(item);
        }
        JsonObject answer = ok();
        answer.add("orders", items);
        answer.addProperty("hasNext", String.valueOf(more));
        return answer;
    }

    private static boolean own(JsonObject user, JsonObject item) {
        return str(user, "userid").equals(str(item, "userid"));
    }

    private static boolean pending(JsonObject order) {
        return !order.has("invoiceSerialNo") && PayOrders.money(str(order, "paidAmount")).signum() > 0;
    }

    private JsonObject chargeOrder(String id) {
        for (JsonElement e : data.list("chargeOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (id != null && id.equals(str(order, "omChargeId"))) {
                return order;
            }
        }
        return null;
    }

    private static String invoiceType(JsonObject park) {
        return park != null && "PAPER".equals(str(park, "invoiceType")) ? "PAPER" : "ELECTRIC";
    }

    /** A paid parking order as the invoice lists show it (InvoiceInfo). */
    private JsonObject parkItem(JsonObject order) {
        JsonObject item = pick(order, "orderId", "carNum", "parkName", "pmParkId", "parkId");
        item.addProperty("omParkStandardId", str(order, "orderId"));
        item.addProperty("drawAmount", str(order, "paidAmount"));
        item.addProperty("invoiceAmount", str(order, "paidAmount"));
        item.addProperty("invoiceType", invoiceType(data.find("parks", "parkId", str(order, "parkId"))));
        item.addProperty("orderType", "PARK");
        long end = order.has("endMillis") ? order.get("endMillis").getAsLong() : 0;
        item.addProperty("endDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(end)));
        item.addProperty("parkEndTime", minute(end));
        return item;
    }

    /** A time as the invoice lists show an order's end, e.g. "2026-12-17 00:10". */
    private static String minute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }

    /** A paid charging order as the invoice lists show it (InvoiceInfo). */
    private JsonObject chargeItem(JsonObject order) {
        JsonObject item = pick(order, "carNum");
        JsonObject[] gun = ChargeOrders.gun(data, str(order, "chargeGunCode"));
        String parkId = gun == null ? null : str(gun[1], "pmParkId");
        item.addProperty("parkId", parkId);
        item.addProperty("chargestationName", str(order, "chargeStationName"));
        item.addProperty("startDt", str(order, "startDT"));
        item.addProperty("endDt", order.has("endDT") ? minute(order.get("endDT").getAsLong()) : null);
        item.addProperty("omChargeOrderId", str(order, "omChargeId"));
        item.addProperty("orderId", str(order, "omChargeId"));
        item.addProperty("invoiceAmount", str(order, "paidAmount"));
        item.addProperty("drawAmount", str(order, "paidAmount"));
        item.addProperty("invoiceType", invoiceType(data.find("parks", "parkId", parkId)));
        item.addProperty("orderType", "CHARGEPOINT");
        return item;
    }

    /** {omParkOrderId, parkId} -> isSupport "true" when the park gives electronic invoices (its invoiceType not PAPER) */
    public JsonObject isSupportElectronic(JsonObject post) {
        user(post);
        JsonObject answer = ok();
        answer.addProperty("isSupport", String.valueOf("ELECTRIC".equals(invoiceType(data.find("parks", "parkId", str(post, "parkId"))))));
        return answer;
    }

    /** {parkInfoId, parkId, invoiceChannel} -> url: the data's invoice page for the user's finished order while it is pending, else none */
    public JsonObject getOrderInviceUrl(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = data.find("parkOrders", "orderId", str(post, "parkInfoId"));
        JsonObject answer = ok();
        if (order != null && own(user, order) && "history".equals(str(order, "state")) && pending(order)) {
            answer.addProperty("url", str(data.root, "orderInvoiceUrl") + "?orderId=" + str(order, "orderId"));
        }
        return answer;
    }

    /** A paid rent order as the invoice lists show it (InvoiceInfo): electronic, as LRUserOrderInfoActivity applies it. */
    private JsonObject rentItem(JsonObject order) {
        JsonObject item = pick(order, "orderId", "parkId", "rentName", "startDt", "endDt");
        JsonObject park = data.find("parks", "parkId", str(order, "parkId"));
        item.addProperty("parkName", park == null ? "" : str(park, "parkName"));
        item.addProperty("invoiceAmount", str(order, "amount"));
        item.addProperty("drawAmount", str(order, "amount"));
        item.addProperty("invoiceType", "ELECTRIC");
        item.addProperty("orderType", "RENT");
        return item;
    }

    /** {orderType, orderId} -> state "0" (no invoice yet); drawable "0" while the rent order is paid and not invoiced, else "1" (app.charge.RentInfoApi asks it with a rent order's detail; LRUserOrderInfoActivity offers the invoice on "0"). */
    public JsonObject queryInvoiceState(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.addProperty("state", "0");
        answer.addProperty("drawable", rentPending(user, data.find("rentOrders", "orderId", str(post, "orderId"))) ? "0" : "1");
        return answer;
    }

    /** {rentOrderId} -> info.drawableAmount: the paid amount of the user's rent order while it has no invoice, else "0". */
    public JsonObject rentOderInfo(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = data.find("rentOrders", "orderId", str(post, "rentOrderId"));
        if (order == null || !own(user, order)) {
            return fail("订单不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("drawableAmount", rentPending(user, order) ? str(order, "amount") : "0");
        JsonObject answer = ok();
        answer.add("info", info);
        return answer;
    }

    private static boolean rentPending(JsonObject user, JsonObject order) {
        return order != null && own(user, order) && "03".equals(str(order, "state")) && !order.has("invoiceSerialNo");
    }
}
