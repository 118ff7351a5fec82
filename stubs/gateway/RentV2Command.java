/*
 * Serves long-rent requests from the shared GatewayData lists "rents", "rentUsers", "rentCards"
 * and "rentOrders", reading each field from the posted JsonObject and answering with ok() or
 * fail(). buy takes one off the product's remainderCount, creates a holder when the rentUserId is
 * unknown, and adds a card in cardState "1". Both buy and renew then go through order(), which
 * opens a "01" order priced at the product amount times buyNums; its dates default to the card's
 * end date or today, extended by plus(). pay must follow: it opens a PayOrders payment, and only a
 * payment settled at once from the balance moves the order to "03" and the card to "0", widening
 * the card's startDt/endDt to cover the order. Card and order calls check that the caller's userid
 * matches the record's, and getPhoneCode must come before validatePhoneCode, which consumes the
 * code kept in data.phoneCodes under the phone. ParkOrders uses holdsPlate to waive the fee for
 * cars whose holder has a paid card.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Gateway command "rentV2" (stand-in): long-rent products of the parks ("rents": price, unit,
 * stock), the holders ("rentUsers": phone, name, plates per park), the users' cards ("rentCards")
 * and their rent orders ("rentOrders") with payments and refunds.
 */
public class RentV2Command extends Command {

    /** {parkId} -> rentVOS: the products on sale at that park */
    public JsonObject getOnsaleList(JsonObject post) {
        JsonArray rentVOS = new JsonArray();
        for (JsonElement e : data.list("rents")) {
            if (String.valueOf(str(e.getAsJsonObject(), "parkId")).equals(str(post, "parkId"))) {
                rentVOS.add(e.deepCopy());
            }
        }
        JsonObject answer = ok();
        answer.add("rentVOS", rentVOS);
        return answer;
    }

    /** {userId, topic} -> isHave "true" when the user holds a long-rent card, else "false" */
    public JsonObject haveCardOrNot(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.addProperty("isHave", String.valueOf(data.find("rentCards", "userid", str(user, "userid")) != null));
        return answer;
    }

    private static final Random random = new Random();

    /** {longitude, latitude} -> parkVOS: the long-rent parks, nearest first, isInSale "1" while a product is in stock. */
    public JsonObject getNearParks(JsonObject post) {
        final double lat = num(str(post, "latitude"));
        final double lng = num(str(post, "longitude"));
        java.util.List<JsonObject> parks = new java.util.ArrayList<>();
        for (JsonElement e : data.list("parks")) {
            if ("0".equals(str(e.getAsJsonObject(), "isLongRent"))
                    || data.find("rents", "parkId", str(e.getAsJsonObject(), "parkId")) != null) {
                parks.add(e.getAsJsonObject());
            }
        }
        parks.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
        JsonArray parkVOS = new JsonArray();
        for (JsonObject park : parks) {
            JsonObject vo = pick(park, "parkId", "parkName", "address");
            vo.addProperty("latitude", str(park, "wLatitude"));
            vo.addProperty("longitude", str(park, "wLongitude"));
            boolean inSale = false;
            for (JsonElement r : data.list("rents")) {
                JsonObject rent = r.getAsJsonObject();
                inSale |= str(park, "parkId").equals(str(rent, "parkId")) && toInt(str(rent, "remainderCount")) > 0;
            }
            vo.addProperty("isInSale", inSale ? "1" : "0");
            parkVOS.add(vo);
        }
        JsonObject answer = ok();
        answer.add("parkVOS", parkVOS);
        return answer;
    }

    /** {parkId, phone} -> userStateVO{rentUserId of the holder with that phone at the park, isHaveCard "0" when the holder has a card there}. */
    public JsonObject isHaveCardByPark(JsonObject post) {
        JsonObject user = user(post);
        String parkId = str(post, "parkId");
        String phone = str(post, "phone");
        if (parkId == null || phone == null) {
            return fail("请选择车场并填写手机号");
        }
        JsonObject holder = null;
        for (JsonElement e : data.list("rentUsers")) {
            JsonObject h = e.getAsJsonObject();
            if (parkId.equals(str(h, "pmParkId")) && phone.equals(str(h, "phone"))) {
                holder = h;
            }
        }
        JsonObject state = new JsonObject();
        // a new holder has no id yet: rentV2/buy makes one from the holder details
        state.addProperty("rentUserId", holder == null ? "" : str(holder, "rentUserId"));
        state.addProperty("isHaveCard", holder != null
                && data.find("rentCards", "rentUserId", str(holder, "rentUserId")) != null ? "0" : "1");
        JsonObject answer = ok();
        answer.add("userStateVO", state);
        return answer;
    }

    /** {rentUserId} -> ok while the holder has no change under review. */
    public JsonObject hasFlow(JsonObject post) {
        JsonObject holder = data.find("rentUsers", "rentUserId", str(post, "rentUserId"));
        if (holder != null && holder.has("modify")) {
            return fail("车主信息变更审核中");
        }
        return ok();
    }

    /** {rentId} -> canBuy "true" while the product is in stock, else "false" with the message. */
    public JsonObject canBuy(JsonObject post) {
        JsonObject rent = found(data.find("rents", "rentId", str(post, "rentId")), "产品不存在");
        boolean inStock = toInt(str(rent, "remainderCount")) > 0;
        JsonObject answer = inStock ? ok() : fail("该产品已售罄");
        answer.addProperty("canBuy", String.valueOf(inStock));
        return answer;
    }

    /** {rentId} -> rentDetailVO (the product), rentAgreementTitle and rentAgreements (the rent's "agreement"). */
    public JsonObject getRentDetail(JsonObject post) {
        JsonObject rent = found(data.find("rents", "rentId", str(post, "rentId")), "产品不存在");
        JsonObject vo = pick(rent, "rentId", "name", "amount", "originalAmount", "unit", "buyMinCount", "remainderCount", "content");
        vo.addProperty("buyMaxCount", rent.has("buyMaxCount") ? str(rent, "buyMaxCount") : "12");
        vo.addProperty("versionId", rent.has("versionId") ? str(rent, "versionId") : "1");
        vo.addProperty("isAuditBeforePay", "1");
        vo.addProperty("needAudit", "0");
        vo.addProperty("auditTips", "");
        vo.addProperty("canRenewCClient", "1");
        vo.addProperty("canPayStartDate", day(new Date()));
        JsonObject answer = ok();
        answer.add("rentDetailVO", vo);
        if (rent.has("agreement")) {
            answer.addProperty("rentAgreementTitle", str(rent.getAsJsonObject("agreement"), "title"));
        }
        answer.add("rentAgreements", agreements(rent));
        return answer;
    }

    /** {rentId} -> pmRentExtrainfoVos: the product's extra fields (the rent's "extraInfos": id, type, name, options). */
    public JsonObject getRentExtInfo(JsonObject post) {
        JsonObject rent = found(data.find("rents", "rentId", str(post, "rentId")), "产品不存在");
        JsonArray infos = new JsonArray();
        if (rent.has("extraInfos")) {
            for (JsonElement e : rent.getAsJsonArray("extraInfos")) {
                JsonObject info = e.getAsJsonObject().deepCopy();
                info.addProperty("pmSetrentId", str(rent, "rentId"));
                infos.add(info);
            }
        }
        JsonObject answer = ok();
        answer.add("pmRentExtrainfoVos", infos);
        return answer;
    }

    /** {parkId} -> rentSetTips of the park. */
    public JsonObject getParkTips(JsonObject post) {
        JsonObject park = data.find("parks", "parkId", str(post, "parkId"));
        JsonObject answer = ok();
        answer.addProperty("rentSetTips", park == null || str(park, "rentSetTips") == null ? "" : str(park, "rentSetTips"));
        return answer;
    }

    /** {parkId, type} -> resultInfo: type "4" the park's phone; type "6" "0" (the park sells more cards). */
    public JsonObject getParkSetInfo(JsonObject post) {
        JsonObject park = found(data.find("parks", "parkId", str(post, "parkId")), "车场不存在");
        JsonObject answer = ok();
        String phone = str(park, "phone");
        answer.addProperty("resultInfo", "6".equals(str(post, "type")) ? "0" : phone == null ? "" : phone);
        return answer;
    }

    /** {rentUserId} -> userDetailVO: the holder. */
    public JsonObject getRentUser(JsonObject post) {
        JsonObject holder = found(data.find("rentUsers", "rentUserId", str(post, "rentUserId")), "车主不存在");
        JsonObject answer = ok();
        answer.add("userDetailVO", holderVO(holder));
        return answer;
    }

    /** {cardId} -> pmCustomOrderdataVos: the extra fields filled in (extInfo) on the card's last order. */
    public JsonObject getCardLastOrderExtData(JsonObject post) {
        JsonObject user = user(post);
        JsonObject card = found(card(user, str(post, "cardId")), "长租卡不存在");
        JsonObject last = null;
        for (JsonElement e : data.list("rentOrders")) {
            if (str(card, "cardId").equals(str(e.getAsJsonObject(), "cardId"))) {
                last = e.getAsJsonObject();
            }
        }
        JsonArray values = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> field : extValues(last).entrySet()) {
            JsonObject value = new JsonObject();
            value.addProperty("pmCustomFiledId", field.getKey());
            value.addProperty("filedValue", field.getValue().isJsonNull() ? "" : field.getValue().getAsString());
            values.add(value);
        }
        JsonObject answer = ok();
        answer.add("pmCustomOrderdataVos", values);
        return answer;
    }

    /** {type, rentId} -> rentAgreements: the rent's "agreement" (title, content, signsOff). */
    public JsonObject getAgreement(JsonObject post) {
        JsonObject rent = found(data.find("rents", "rentId", str(post, "rentId")), "产品不存在");
        JsonObject answer = ok();
        answer.add("rentAgreements", agreements(rent));
        return answer;
    }

    private static JsonArray agreements(JsonObject rent) {
        JsonArray agreements = new JsonArray();
        if (rent.has("agreement")) {
            agreements.add(rent.get("agreement").deepCopy());
        }
        return agreements;
    }

    /** {rentPhone|phone, type, topic} -> code to the log, as user/getPhoneCode. */
    public JsonObject getPhoneCode(JsonObject post) {
        String phone = str(post, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (data) {
            data.phoneCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
        }
        GatewayServer.log("短信验证码 " + phone + ": " + code);
        return ok();
    }

    /** {phone, phoneCode} -> ok when the code is the one sent. */
    public JsonObject validatePhoneCode(JsonObject post) {
        String phone = str(post, "phone");
        synchronized (data) {
            String[] sent = phone == null ? null : data.phoneCodes.get(phone);
            if (sent == null || !sent[0].equals(str(post, "phoneCode"))) {
                return fail("验证码错误");
            }
            data.phoneCodes.remove(phone);
        }
        return ok();
    }

    /** {pmParkId, rentUserId, carNum} -> isValid "true" unless another holder at that park has the plate. */
    public JsonObject isValidCarInPark(JsonObject post) {
        String carNum = str(post, "carNum");
        boolean valid = carNum != null && !carNum.isEmpty();
        for (JsonElement e : data.list("rentUsers")) {
            JsonObject h = e.getAsJsonObject();
            if (valid && String.valueOf(str(post, "pmParkId")).equals(str(h, "pmParkId"))
                    && !String.valueOf(str(post, "rentUserId")).equals(str(h, "rentUserId"))
                    && holdsPlate(h, carNum)) {
                valid = false;
            }
        }
        JsonObject answer = valid ? ok() : fail("该车牌已在此车场办理长租");
        answer.addProperty("isValid", String.valueOf(valid));
        return answer;
    }

    /** The new card and its unpaid order ("01"), the holder made when new: {rentId, rentUserId, carNums, name, rentPhone, buyNums, startDt, endDt, extInfo} -> omPrOrderId. */
    public JsonObject buy(JsonObject post) {
        JsonObject user = user(post);
        JsonObject rent = found(data.find("rents", "rentId", str(post, "rentId")), "产品不存在");
        if (toInt(str(rent, "remainderCount")) <= 0) {
            return fail("该产品已售罄");
        }
        JsonObject holder = data.find("rentUsers", "rentUserId", str(post, "rentUserId"));
        if (holder == null) {
            holder = new JsonObject();
            holder.addProperty("rentUserId", data.newId());
            holder.addProperty("pmParkId", str(rent, "parkId"));
            holder.addProperty("isUpdate", "1");
            data.list("rentUsers").add(holder);
        }
        updateHolder(holder, post);
        JsonObject card = new JsonObject();
        card.addProperty("cardId", data.newId());
        card.addProperty("userid", str(user, "userid"));
        card.addProperty("rentUserId", str(holder, "rentUserId"));
        card.addProperty("parkId", str(rent, "parkId"));
        card.addProperty("rentId", str(rent, "rentId"));
        card.addProperty("cardState", "1");
        data.list("rentCards").add(card);
        rent.addProperty("remainderCount", String.valueOf(toInt(str(rent, "remainderCount")) - 1));
        return order(user, card, rent, post);
    }

    /** A renewal order of the card: {cardId, buyNums, startDt, endDt, amount} -> omPrOrderId. */
    public JsonObject renew(JsonObject post) {
        JsonObject user = user(post);
        JsonObject card = found(card(user, str(post, "cardId")), "长租卡不存在");
        return order(user, card, data.find("rents", "rentId", str(card, "rentId")), post);
    }

    /** {omPrOrderId, amount, payChannel} -> payState "1" paid from the balance, "0" with secuParam for a pay SDK; prPayId. */
    public JsonObject pay(JsonObject post) {
        JsonObject user = user(post);
        JsonObject order = data.find("rentOrders", "orderId", str(post, "omPrOrderId"));
        if (order == null || !str(user, "userid").equals(str(order, "userid"))) {
            return fail("订单不存在");
        }
        if (!"01".equals(str(order, "state"))) {
            return fail("订单已支付");
        }
        JsonObject payOrder = found(PayOrders.open(data, user, str(order, "amount"), str(post, "payChannel"), "长租缴费"), "余额不足");
        JsonObject answer = ok();
        answer.addProperty("prPayId", str(payOrder, "payOrderId"));
        if ("0".equals(str(payOrder, "payState"))) {
            order.addProperty("state", "03");
            order.addProperty("channel", str(post, "payChannel"));
            order.addProperty("paySucDt", now());
            JsonObject card = data.find("rentCards", "cardId", str(order, "cardId"));
            card.addProperty("cardState", "0");
            card.addProperty("orderId", str(order, "orderId"));
            if (str(card, "startDt") == null || str(order, "startDt").compareTo(str(card, "startDt")) < 0) {
                card.addProperty("startDt", str(order, "startDt"));
            }
            if (str(card, "endDt") == null || str(order, "endDt").compareTo(str(card, "endDt")) > 0) {
                card.addProperty("endDt", str(order, "endDt"));
            }
            answer.addProperty("payState", "1");
        } else {
            answer.addProperty("payState", "0");
            answer.addProperty("secuParam", str(payOrder, "secuParam"));
        }
        return answer;
    }

    /** {cardState: "" every card} -> cardVOS of the user. */
    public JsonObject getUserCardsByUserId(JsonObject post) {
        JsonObject user = user(post);
        String state = str(post, "cardState");
        JsonArray cardVOS = new JsonArray();
        for (JsonElement e : data.list("rentCards")) {
            JsonObject card = e.getAsJsonObject();
            if (str(user, "userid").equals(str(card, "userid")) && !"1".equals(str(card, "deleted"))
                    && (state == null || state.isEmpty() || state.equals(str(card, "cardState")))) {
                cardVOS.add(cardVO(card));
            }
        }
        JsonObject answer = ok();
        answer.add("cardVOS", cardVOS);
        return answer;
    }

    /** {rentUserId} -> cardVOS of that holder. */
    public JsonObject getUserCardsByRentUserId(JsonObject post) {
        JsonArray cardVOS = new JsonArray();
        for (JsonElement e : data.list("rentCards")) {
            JsonObject card = e.getAsJsonObject();
            if (String.valueOf(str(post, "rentUserId")).equals(str(card, "rentUserId")) && !"1".equals(str(card, "deleted"))) {
                cardVOS.add(cardVO(card));
            }
        }
        JsonObject answer = ok();
        answer.add("cardVOS", cardVOS);
        return answer;
    }

    /** {cardId} -> cardDetailVO. */
    public JsonObject getCardDetail(JsonObject post) {
        JsonObject user = user(post);
        JsonObject card = found(card(user, str(post, "cardId")), "长租卡不存在");
        JsonObject answer = ok();
        answer.add("cardDetailVO", cardVO(card));
        return answer;
    }

    /** {cardId, phone} -> ok: the card joins this user's list. */
    public JsonObject addCard(JsonObject post) {
        JsonObject user = loggedIn(post);
        JsonObject card = data.find("rentCards", "cardId", str(post, "cardId"));
        if (user == null || card == null) {
            return fail("长租卡不存在");
        }
        card.addProperty("userid", str(user, "userid"));
        card.remove("deleted");
        return ok();
    }

    /** {cardId} -> ok: the card leaves the user's list. */
    public JsonObject deleteCard(JsonObject post) {
        JsonObject user = user(post);
        JsonObject card = found(card(user, str(post, "cardId")), "长租卡不存在");
        card.addProperty("deleted", "1");
        return ok();
    }

    /** {cardId, rentId} -> canRenew "true" for a card that has been paid. */
    public JsonObject canRenew(JsonObject post) {
        JsonObject user = loggedIn(post);
        JsonObject card = found(user == null ? null : card(user, str(post, "cardId")), "长租卡不存在");
        JsonObject answer = ok();
        answer.addProperty("canRenew", String.valueOf(str(card, "endDt") != null));
        return answer;
    }

    /** {cardId} -> orderVOS of the card, newest first. */
    public JsonObject getOrderRecords(JsonObject post) {
        JsonObject user = user(post);
        JsonArray orderVOS = new JsonArray();
        for (JsonElement e : data.list("rentOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (String.valueOf(str(post, "cardId")).equals(str(order, "cardId")) && !"1".equals(str(order, "deleted"))) {
                JsonObject vo = pick(order, "orderId", "state", "createDt", "amount", "channel");
                vo.addProperty("refundState", order.has("refundVO") ? str(order.getAsJsonObject("refundVO"), "state") : "");
                orderVOS.add(vo);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = orderVOS.size() - 1; i >= 0; i--) {
            newestFirst.add(orderVOS.get(i));
        }
        JsonObject answer = ok();
        answer.add("orderVOS", newestFirst);
        return answer;
    }

    /** {orderId} -> orderDetailVO. */
    public JsonObject getOrderDetail(JsonObject post) {
        JsonObject user = loggedIn(post);
        JsonObject order = data.find("rentOrders", "orderId", str(post, "orderId"));
        if (user == null || order == null || !str(user, "userid").equals(str(order, "userid"))) {
            return fail("订单不存在");
        }
        JsonObject vo = pick(order, "orderId", "parkId", "amount", "count", "createDt", "startDt", "endDt", "state",
                "rentName", "rentAmount", "cancelDt", "refundVO");
        vo.addProperty("auditState", "03");
        vo.addProperty("isAuditBeforePay", "1");
        vo.addProperty("cardType", "1");
        vo.add("orderData", orderData(order));
        if (order.has("paySucDt")) {
            JsonObject payVO = pick(order, "amount", "channel", "paySucDt");
            vo.add("payVO", payVO);
        }
        JsonObject answer = ok();
        answer.add("orderDetailVO", vo);
        return answer;
    }

    /** The card's rent's extra fields, each with the value filled in on the order (extInfo) as filedValue. */
    private JsonArray orderData(JsonObject order) {
        JsonArray fields = new JsonArray();
        JsonObject card = data.find("rentCards", "cardId", str(order, "cardId"));
        JsonObject rent = card == null ? null : data.find("rents", "rentId", str(card, "rentId"));
        if (rent == null || !rent.has("extraInfos")) {
            return fields;
        }
        JsonObject values = extValues(order);
        for (JsonElement e : rent.getAsJsonArray("extraInfos")) {
            JsonObject field = e.getAsJsonObject().deepCopy();
            JsonElement value = values.get(str(field, "pmCustomFiledId"));
            if (value != null && !value.isJsonNull()) {
                field.addProperty("filedValue", value.getAsString());
                fields.add(field);
            }
        }
        return fields;
    }

    /** The values filled in on the order's extra fields (extInfo: field id -> value); none without an order or extInfo. */
    private static JsonObject extValues(JsonObject order) {
        String extInfo = order == null ? null : str(order, "extInfo");
        return isEmpty(extInfo) ? new JsonObject() : JsonParser.parseString(extInfo).getAsJsonObject();
    }

    /** {orderId} -> ok: an unpaid order is cancelled ("81") and its stock given back. */
    public JsonObject cancel(JsonObject post) {
        JsonObject order = ownOrder(post);
        if (order == null || !"01".equals(str(order, "state"))) {
            return fail("订单不可取消");
        }
        order.addProperty("state", "81");
        order.addProperty("cancelDt", now());
        return ok();
    }

    /** {orderId} -> ok: a closed order leaves the list. */
    public JsonObject deleteOrder(JsonObject post) {
        JsonObject order = ownOrder(post);
        if (order == null || "01".equals(str(order, "state"))) {
            return fail("订单不可删除");
        }
        order.addProperty("deleted", "1");
        return ok();
    }

    /** {orderId} -> ok: a paid order gets a refund under review (refundVO.state "0"). */
    public JsonObject refund(JsonObject post) {
        JsonObject order = ownOrder(post);
        if (order == null || !"03".equals(str(order, "state")) || order.has("refundVO")) {
            return fail("订单不可退款");
        }
        JsonObject refundVO = new JsonObject();
        refundVO.addProperty("amount", str(order, "amount"));
        refundVO.addProperty("createDt", now());
        refundVO.addProperty("state", "0");
        order.add("refundVO", refundVO);
        return ok();
    }

    /** {rentUserId, name, rentPhone, carNums} -> userDetailVO.isUpdate "1": the holder is changed at once. */
    public JsonObject modifyRentUser(JsonObject post) {
        JsonObject holder = found(data.find("rentUsers", "rentUserId", str(post, "rentUserId")), "车主不存在");
        JsonObject modify = new JsonObject();
        modify.addProperty("oldName", str(holder, "name"));
        modify.addProperty("oldPhone", str(holder, "phone"));
        modify.addProperty("oldCarNums", str(holder, "carNums"));
        updateHolder(holder, post);
        modify.addProperty("newName", str(holder, "name"));
        modify.addProperty("newPhone", str(holder, "phone"));
        modify.addProperty("newCarNums", str(holder, "carNums"));
        holder.add("lastModify", modify);
        JsonObject answer = ok();
        answer.add("userDetailVO", holderVO(holder));
        return answer;
    }

    /** {rentUserId} -> userModifyVO: the holder's last change (old and new values). */
    public JsonObject getUserModifyInfo(JsonObject post) {
        JsonObject holder = found(data.find("rentUsers", "rentUserId", str(post, "rentUserId")), "车主不存在");
        JsonObject answer = ok();
        answer.add("userModifyVO", holder.has("lastModify") ? holder.get("lastModify").deepCopy() : new JsonObject());
        return answer;
    }

    private JsonObject order(JsonObject user, JsonObject card, JsonObject rent, JsonObject post) {
        int count = Math.max(1, toInt(str(post, "buyNums")));
        String start = str(post, "startDt");
        if (start == null || start.isEmpty()) {
            start = str(card, "endDt") != null ? str(card, "endDt") : day(new Date());
        }
        String end = str(post, "endDt");
        if (end == null || end.isEmpty()) {
            end = plus(start, rent == null ? null : str(rent, "unit"), count);
        }
        String amount = rent == null ? str(post, "amount")
                : new BigDecimal(str(rent, "amount")).multiply(BigDecimal.valueOf(count)).toPlainString();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", data.newId());
        order.addProperty("userid", str(user, "userid"));
        order.addProperty("cardId", str(card, "cardId"));
        order.addProperty("parkId", str(card, "parkId"));
        order.addProperty("rentName", rent == null ? "" : str(rent, "name"));
        order.addProperty("rentAmount", rent == null ? "" : str(rent, "amount"));
        order.addProperty("amount", amount);
        order.addProperty("count", String.valueOf(count));
        order.addProperty("startDt", start);
        order.addProperty("endDt", end);
        order.addProperty("createDt", now());
        order.addProperty("state", "01");
        order.addProperty("extInfo", str(post, "extInfo"));
        data.list("rentOrders").add(order);
        if (str(card, "orderId") == null) {
            card.addProperty("orderId", str(order, "orderId"));
        }
        JsonObject answer = ok();
        answer.addProperty("omPrOrderId", str(order, "orderId"));
        return answer;
    }

    private JsonObject cardVO(JsonObject card) {
        JsonObject vo = pick(card, "cardId", "parkId", "rentId", "cardState", "startDt", "endDt", "orderId");
        JsonObject park = data.find("parks", "parkId", str(card, "parkId"));
        JsonObject rent = data.find("rents", "rentId", str(card, "rentId"));
        JsonObject holder = data.find("rentUsers", "rentUserId", str(card, "rentUserId"));
        vo.addProperty("parkName", park == null ? "" : str(park, "parkName"));
        vo.addProperty("rentName", rent == null ? "" : str(rent, "name"));
        vo.addProperty("carNums", holder == null ? "" : str(holder, "carNums"));
        vo.addProperty("cardType", "1");
        // 是否是关联卡: the card is linked to the user's account ("0", as the app's other flags), so
        // LRUserCardInfoActivity's menu offers removing it
        vo.addProperty("isRelated", "0");
        // LRUserCardInfoActivity: 是否可续租 0可以 (a paid card has an end date to renew from)
        vo.addProperty("canRenew", str(card, "endDt") != null ? "0" : "1");
        if (holder != null) {
            vo.add("user", holderVO(holder));
        }
        JsonObject last = null;
        for (JsonElement e : data.list("rentOrders")) {
            if (str(card, "cardId").equals(str(e.getAsJsonObject(), "cardId"))) {
                last = e.getAsJsonObject();
            }
        }
        if (last != null) {
            vo.add("order", pick(last, "orderId", "amount", "channel", "createDt", "state"));
            vo.addProperty("lastOrderCreateDt", str(last, "createDt"));
            vo.addProperty("orderState", str(last, "state"));
        }
        return vo;
    }

    /** Whether the holder (none: no) lists the plate in its carNums. */
    static boolean holdsPlate(JsonObject holder, String carNum) {
        return java.util.Arrays.asList(String.valueOf(str(holder, "carNums")).split(",")).contains(carNum);
    }

    private static JsonObject holderVO(JsonObject holder) {
        return pick(holder, "rentUserId", "pmParkId", "phone", "name", "carNums", "isUpdate");
    }

    private static void updateHolder(JsonObject holder, JsonObject post) {
        String name = str(post, "name");
        String rentPhone = str(post, "rentPhone");
        String carNums = str(post, "carNums");
        if (name != null && !name.isEmpty()) {
            holder.addProperty("name", name);
        }
        if (rentPhone != null && !rentPhone.isEmpty()) {
            holder.addProperty("phone", rentPhone);
        }
        if (carNums != null && !carNums.isEmpty()) {
            // the screens send the plates as a JSON list or comma-joined
            holder.addProperty("carNums", carNums.replaceAll("[\\[\\]\"\\s]", ""));
        }
    }

    private JsonObject card(JsonObject user, String cardId) {
        JsonObject card = data.find("rentCards", "cardId", cardId);
        return card == null || !str(user, "userid").equals(str(card, "userid")) ? null : card;
    }

    private JsonObject ownOrder(JsonObject post) {
        JsonObject user = loggedIn(post);
        JsonObject order = data.find("rentOrders", "orderId", str(post, "orderId"));
        return user == null || order == null || !str(user, "userid").equals(str(order, "userid")) ? null : order;
    }

    /** start plus count units as LRUserSubmitActivity.calcEndDate counts them (2 day, 3 week, 4 month, 5 year, 6 quarter, 7 half year); any other unit a month. */
    static String plus(String start, String unit, int count) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(start));
        } catch (java.text.ParseException e) {
            c.setTime(new Date());
        }
        String u = unit == null ? "4" : unit;
        switch (u) {
            case "2": c.add(Calendar.DAY_OF_MONTH, count); break;
            case "3": c.add(Calendar.DAY_OF_MONTH, count * 7); break;
            case "5": c.add(Calendar.YEAR, count); break;
            case "6": c.add(Calendar.MONTH, count * 3); break;
            case "7": c.add(Calendar.MONTH, count * 6); break;
            default: c.add(Calendar.MONTH, count);
        }
        return day(c.getTime());
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text == null ? "0" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dist(JsonObject park, double lat, double lng) {
        double dLat = num(str(park, "wLatitude")) - lat;
        double dLng = num(str(park, "wLongitude")) - lng;
        return dLat * dLat + dLng * dLng;
    }
}
