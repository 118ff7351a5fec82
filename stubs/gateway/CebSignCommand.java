package gateway;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Gateway command "cebSign" (stand-in for the bank's card signing behind the gateway): binding a CEB
 * bank card for password-free pay (type 3048). getSmsVerifyCode logs the code in place of the SMS
 * to the card's phone (tests read it with data().phoneCode(phone)); sign checks it and adds the
 * signing that wallet/getAllAutoPay lists.
 */
public class CebSignCommand extends Command {

    private final SecureRandom random = new SecureRandom();

    /** {cardType "D"/"C", cardNo, name, idType, idCard, phone} -> token; the code goes to the log. */
    public JsonObject getSmsVerifyCode(JsonObject post) {
        JsonObject user = user(post);
        String error = checkCard(post);
        if (error != null) {
            return fail(error);
        }
        if (WalletCommand.signed(user, "3048") != null) {
            return fail("已绑定银行卡");
        }
        String phone = str(post, "phone");
        String code = String.format("%06d", random.nextInt(1000000));
        String token = "ceb" + data.newId();
        synchronized (data) {
            data.phoneCodes.put(phone, new String[] {code, token, card(post)});
        }
        GatewayServer.log("银行卡签约短信验证码 " + phone + ": " + code);
        JsonObject answer = ok();
        answer.addProperty("token", token);
        return answer;
    }

    /** {the same card fields, token, validCode}: binds the card. */
    public JsonObject sign(JsonObject post) {
        JsonObject user = user(post);
        String phone = str(post, "phone");
        String[] sent;
        synchronized (data) {
            sent = phone == null ? null : data.phoneCodes.get(phone);
        }
        if (sent == null || sent.length < 3 || !sent[1].equals(str(post, "token")) || !sent[2].equals(card(post))) {
            return fail("请先获取短信验证码");
        }
        if (!sent[0].equals(str(post, "validCode"))) {
            return fail("短信验证码错误");
        }
        synchronized (data) {
            data.phoneCodes.remove(phone);
        }
        String cardNo = str(post, "cardNo");
        JsonObject signing = new JsonObject();
        signing.addProperty("type", "3048");
        signing.addProperty("amPayBindId", data.newId());
        signing.addProperty("storableCardNo", data.newId());
        signing.addProperty("cardNo", cardNo.substring(cardNo.length() - 4));
        signing.addProperty("bankName", "光大银行");
        signing.addProperty("switchState", WalletCommand.list(user, "autoPays").size() == 0 ? "ON" : "OFF");
        WalletCommand.list(user, "autoPays").add(signing);
        return ok();
    }

    /** The reason the card fields are refused, or null. */
    private static String checkCard(JsonObject post) {
        String cardNo = str(post, "cardNo");
        if (!"D".equals(str(post, "cardType")) && !"C".equals(str(post, "cardType"))) {
            return "请选择银行卡类型";
        }
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
            return "请填写正确的银行卡号";
        }
        String idCard = str(post, "idCard");
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return "请填写正确的持卡人身份证号";
        }
        String phone = str(post, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "请填写银行预留的手机号";
        }
        return null;
    }

    private static String card(JsonObject post) {
        return str(post, "cardType") + "|" + str(post, "cardNo") + "|" + str(post, "name") + "|" + str(post, "idCard");
    }
}
