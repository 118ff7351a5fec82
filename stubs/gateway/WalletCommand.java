package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Gateway command "wallet" (stand-in): the user's wallet (balance, credit, coupons count, score),
 * exchange codes from the data file (each used once), top-up orders (the pay channel's SDK settles
 * them, so here they stay unpaid), balance and credit details page by page, and the password-free
 * pay signings (CMB 3013 and Alipay 3005 sign on their own pages, CEB 3048 through cebSign/sign).
 */
public class WalletCommand extends Command {

    /** Rows of one details page. */
    static final int PAGE_SIZE = 10;

    /** {userId, topic} -> userInfo {realBalance, balance, creditLine, luckyMoneyCount, score, credit, maxCredit} */
    public JsonObject getWallet(JsonObject post) {
        JsonObject user = user(post);
        JsonObject userInfo = pick(user, "useScore", "credit", "maxCredit");
        // a user with no wallet yet: 0.00, no credit line, no score
        userInfo.addProperty("realBalance", PayOrders.money(str(user, "realBalance")).toPlainString());
        userInfo.addProperty("balance", PayOrders.money(str(user, "balance")).toPlainString());
        userInfo.addProperty("creditLine", orElse(str(user, "creditLine"), "0"));
        userInfo.addProperty("score", orElse(str(user, "score"), "0"));
        userInfo.addProperty("luckyMoneyCount", String.valueOf(LuckyMoneyCommand.valid(user).size()));
        JsonObject answer = ok();
        answer.add("userInfo", userInfo);
        return answer;
    }

    /** {code}: an exchange code of the data file adds its amount to the balance or its coupon, once. */
    public JsonObject exchange(JsonObject post) {
        JsonObject user = user(post);
        String code = str(post, "code");
        JsonObject exchange = found(data.find("exchangeCodes", "code", code == null ? null : code.trim()), "兑换码不存在");
        if (exchange.has("usedBy")) {
            return fail("兑换码已被使用");
        }
        exchange.addProperty("usedBy", str(user, "userid"));
        if (exchange.has("amount")) {
            PayOrders.credit(data, user, new BigDecimal(str(exchange, "amount")), "兑换码充值", "兑换码");
        }
        if (exchange.has("luckyMoney")) {
            JsonObject coupon = exchange.getAsJsonObject("luckyMoney").deepCopy();
            // 10 位编号：OrderCurrentActivity 只随支付提交 10 位及以上的券编号
            coupon.addProperty("amLuckymoneyId", String.format("%010d", Long.parseLong(data.newId())));
            coupon.addProperty("readState", "1");
            list(user, "coupons").add(coupon);
        }
        return ok();
    }

    /** {amount, payChannel, returnUrl}: a top-up pay order (PayOrders), left unpaid for the channel's SDK. */
    public JsonObject topup(JsonObject post) {
        JsonObject user = user(post);
        BigDecimal amount = amount(str(post, "amount"));
        if (amount == null || amount.signum() <= 0) {
            return fail("请输入正确金额");
        }
        String channel = str(post, "payChannel");
        if (channel == null || channel.isEmpty()) {
            return fail("请选择支付方式");
        }
        if (PayOrders.BALANCE.equals(channel)) {
            return fail("余额不能用于充值");
        }
        JsonObject order = PayOrders.open(data, user, amount.toPlainString(), channel, "账户充值");
        JsonObject answer = ok();
        answer.addProperty("payOrderId", str(order, "payOrderId"));
        answer.addProperty("secuParam", str(order, "secuParam"));
        return answer;
    }

    /** {type "0" first page / "2" next, detailId, date, time} -> detail (newest first), balance */
    public JsonObject getBalanceDetail(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = page(list(user, "balanceDetails"), post, true);
        answer.addProperty("balance", str(user, "realBalance"));
        return answer;
    }

    /** {type, date, time} -> detail of the credit, page by page after date+time */
    public JsonObject getCreditDetail(JsonObject post) {
        JsonObject user = user(post);
        return page(list(user, "creditDetails"), post, false);
    }

    /** {signType} -> signState "true"/"false" */
    public JsonObject getAutoPayState(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.addProperty("signState", String.valueOf(signed(user, str(post, "signType")) != null));
        return answer;
    }

    /** -> allSigned [type, amPayBindId, switchState "ON" for the first choice, cardNo, storableCardNo, bankName] */
    public JsonObject getAllAutoPay(JsonObject post) {
        JsonObject user = user(post);
        JsonObject answer = ok();
        answer.add("allSigned", list(user, "autoPays").deepCopy());
        return answer;
    }

    /**
     * {signType 3013/3005, returnUrl, accessInfo} -> signUrl (+param, timestamp): the signing page
     * of the bank or Alipay, which can't be had here, so the user stays unsigned.
     */
    public JsonObject autoPaySign(JsonObject post) {
        JsonObject user = user(post);
        String type = str(post, "signType");
        if (!"3013".equals(type) && !"3005".equals(type)) {
            return fail("不支持的签约方式");
        }
        if (signed(user, type) != null) {
            return fail("已开通免密支付");
        }
        JsonObject answer = ok();
        answer.addProperty("signUrl", "https://autopay.sign.example/" + type);
        answer.addProperty("param", "userId=" + str(user, "userid") + "&returnUrl=" + str(post, "returnUrl"));
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    /** {signType, storableCardNo for cards}: ends that signing. */
    public JsonObject cancelAutoPay(JsonObject post) {
        JsonObject user = user(post);
        JsonObject signing = signed(user, str(post, "signType"));
        String cardNo = str(post, "storableCardNo");
        if (signing == null || (signing.has("storableCardNo") && !str(signing, "storableCardNo").equals(cardNo))) {
            return fail("未开通免密支付");
        }
        JsonArray autoPays = list(user, "autoPays");
        autoPays.remove(signing);
        if ("ON".equals(str(signing, "switchState")) && autoPays.size() > 0) {
            autoPays.get(0).getAsJsonObject().addProperty("switchState", "ON");
        }
        return ok();
    }

    /** {payBindId}: that signing becomes the first choice. */
    public JsonObject autoPaySwitchOn(JsonObject post) {
        JsonObject user = user(post);
        JsonObject signing = found(findIn(list(user, "autoPays"), "amPayBindId", str(post, "payBindId")), "未开通免密支付");
        for (JsonElement e : list(user, "autoPays")) {
            e.getAsJsonObject().addProperty("switchState", e == signing ? "ON" : "OFF");
        }
        return ok();
    }

    /** The user's signing of that type, or null. */
    static JsonObject signed(JsonObject user, String type) {
        return findIn(list(user, "autoPays"), "type", type);
    }

    /** The first object of rows whose field equals value, or null. */
    static JsonObject findIn(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's named list, created empty when absent. */
    static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    /** Type "0": the first page; otherwise the page after the row named by detailId (or date+time). */
    private static JsonObject page(JsonArray rows, JsonObject post, boolean byId) {
        int from = 0;
        if (!"0".equals(str(post, "type"))) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                boolean last = byId ? String.valueOf(str(row, "detailId")).equals(str(post, "detailId"))
                        : String.valueOf(str(row, "date")).equals(str(post, "date"))
                        && String.valueOf(str(row, "time")).equals(str(post, "time"));
                if (last) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray detail = new JsonArray();
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            detail.add(rows.get(i).deepCopy());
        }
        JsonObject answer = ok();
        answer.add("detail", detail);
        return answer;
    }

    static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
