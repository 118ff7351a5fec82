package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Gateway command "user" (stand-in): SMS-code login and the user agreement. getPhoneCode makes a
 * code and logs it in place of the SMS; clogin checks it.
 */
public class UserCommand extends Command {

    /** How long a code stays valid. */
    static final long CODE_VALID_MS = 5 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();

    /** {phone, topic} -> timeStamp; the code goes to the log. */
    public JsonObject getPhoneCode(JsonObject post) {
        String phone = str(post, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        String timeStamp = String.valueOf(System.currentTimeMillis());
        synchronized (data) {
            data.phoneCodes.put(phone, new String[] {code, timeStamp});
        }
        GatewayServer.log("短信验证码 " + phone + ": " + code);
        JsonObject answer = ok();
        answer.addProperty("timeStamp", timeStamp);
        return answer;
    }

    /** {phone, timeStamp, phoneCode, clientId, topic} -> LoginInfo; the topic becomes the session. */
    public JsonObject clogin(JsonObject post) {
        String phone = str(post, "phone");
        String[] sent;
        synchronized (data) {
            sent = phone == null ? null : data.phoneCodes.get(phone);
        }
        if (sent == null || !sent[0].equals(str(post, "phoneCode")) || !sent[1].equals(str(post, "timeStamp"))) {
            return fail("验证码错误");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_VALID_MS) {
            return fail("验证码已过期，请重新获取");
        }
        synchronized (data) {
            data.phoneCodes.remove(phone);
        }
        JsonObject user = data.find("users", "phone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userid", data.newId());
            user.addProperty("phone", phone);
            user.add("cars", new JsonArray());
            data.list("users").add(user);
        }
        user.addProperty("topic", str(post, "topic"));
        user.addProperty("clientId", str(post, "clientId"));

        JsonObject userInfo = pick(user, "userid", "portrait", "score", "balance", "realBalance",
                "luckyMoneyCount", "creditLine", "useScore", "credit", "maxCredit");
        // 还没有车的用户登录后去添加车辆
        userInfo.addProperty("loginType", user.getAsJsonArray("cars").size() == 0 ? "0" : "1");
        JsonObject topic = new JsonObject();
        topic.addProperty("topic", str(post, "topic"));
        JsonArray topics = new JsonArray();
        topics.add(topic);

        JsonObject answer = ok();
        answer.add("userInfo", userInfo);
        answer.add("topics", topics);
        answer.add("carList", user.getAsJsonArray("cars").deepCopy());
        answer.addProperty("carLimit", carLimit(user));
        for (String field : new String[] {"carNumCreditLine", "motorNumCreditLine", "creditLine", "activityMsg"}) {
            if (user.has(field)) {
                answer.add(field, user.get(field).deepCopy());
            }
        }
        return answer;
    }

    /** {userId} -> agreementVersion (the current one), isAgree "true"/"false" */
    public JsonObject isAgreeTJDP(JsonObject post) {
        JsonObject user = data.find("users", "userid", str(post, "userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        String current = str(data.root, "agreementVersion");
        JsonObject answer = ok();
        answer.addProperty("agreementVersion", current);
        answer.addProperty("isAgree", String.valueOf(current != null && current.equals(str(user, "agreedVersion"))));
        return answer;
    }

    /** {userId, agreementVersion}: the user agrees to that (current) version. */
    public JsonObject agreeTJDP(JsonObject post) {
        JsonObject user = data.find("users", "userid", str(post, "userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        String version = str(post, "agreementVersion");
        if (version == null || !version.equals(str(data.root, "agreementVersion"))) {
            return fail("协议版本不正确");
        }
        user.addProperty("agreedVersion", version);
        return ok();
    }
}
