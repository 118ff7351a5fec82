/*
 * Stand-in for the gateway server's payments (part of stubs/gateway): the pay orders ("payOrders"
 * in the data) that the commands taking a payment open. Balance (1001) is paid at once from the
 * user's balance, with a row in the balance details; every other channel is paid on the phone
 * through a pay SDK (stand-ins that answer unpaid) or a bank card (3048, no bank here), so its
 * order stays unpaid and carries the secuParam the app hands to that SDK.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PayOrders {

    static final String BALANCE = "1001";

    private PayOrders() {
    }

    /**
     * A new pay order of amount on channel for the user: payState "0" when paid from the balance
     * (a balance-detail row of tradingType), "1" (unpaid) with a secuParam for the other channels;
     * null when the balance does not cover a balance payment.
     */
    static JsonObject open(GatewayData data, JsonObject user, String amount, String channel, String tradingType) {
        synchronized (data) {
            BigDecimal sum = money(amount);
            String id = data.newId();
            JsonObject order = new JsonObject();
            order.addProperty("payOrderId", id);
            order.addProperty("userid", GatewayData.str(user, "userid"));
            order.addProperty("amount", sum.toPlainString());
            order.addProperty("payChannel", channel);
            if (BALANCE.equals(channel)) {
                BigDecimal realBalance = money(GatewayData.str(user, "realBalance"));
                if (realBalance.compareTo(sum) < 0) {
                    return null;
                }
                user.addProperty("realBalance", realBalance.subtract(sum).toPlainString());
                user.addProperty("balance", money(GatewayData.str(user, "balance")).subtract(sum).toPlainString());
                detail(data, user, sum, tradingType, "1", "余额");
                order.addProperty("payState", "0");
            } else {
                order.addProperty("payState", "1");
                order.addProperty("secuParam", secuParam(id).toString());
            }
            data.list("payOrders").add(order);
            return order;
        }
    }

    /** Adds amount to the user's balance, with a balance-detail row of tradingType. */
    static void credit(GatewayData data, JsonObject user, BigDecimal amount, String tradingType, String platform) {
        for (String field : new String[] {"realBalance", "balance"}) {
            user.addProperty(field, money(GatewayData.str(user, field)).add(amount).toPlainString());
        }
        detail(data, user, amount, tradingType, "0", platform);
    }

    /** A row at the top of the user's balance details (wallet/getBalanceDetail): payType "0" in, "1" out. */
    static void detail(GatewayData data, JsonObject user, BigDecimal amount, String tradingType, String payType, String platform) {
        Date time = new Date();
        JsonObject detail = new JsonObject();
        detail.addProperty("detailId", data.newId());
        detail.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(time));
        detail.addProperty("time", new SimpleDateFormat("HHmmss").format(time));
        detail.addProperty("tradingType", tradingType);
        detail.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        detail.addProperty("payType", payType);
        detail.addProperty("tradingPlatform", platform);
        JsonArray updated = new JsonArray();
        updated.add(detail);
        updated.addAll(WalletCommand.list(user, "balanceDetails"));
        user.add("balanceDetails", updated);
    }

    /** The user's pay order of that id, or null. */
    static JsonObject find(GatewayData data, JsonObject user, String payOrderId) {
        JsonObject order = data.find("payOrders", "payOrderId", payOrderId);
        if (order == null || !GatewayData.str(user, "userid").equals(GatewayData.str(order, "userid"))) {
            return null;
        }
        return order;
    }

    /** What the pay SDKs are handed (the fields of the app's PayHttpData), naming the pay order. */
    private static JsonObject secuParam(String payOrderId) {
        JsonObject param = new JsonObject();
        param.addProperty("orderId", payOrderId);
        param.addProperty("tn", payOrderId);
        param.addProperty("prepayid", payOrderId);
        param.addProperty("noncestr", payOrderId);
        param.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        param.addProperty("packageStr", "Sign=WXPay");
        param.addProperty("param", "payOrderId=" + payOrderId);
        return param;
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text == null ? "0" : text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }
}
