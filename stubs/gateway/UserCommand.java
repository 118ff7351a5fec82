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
            user.addProperty("balance", "0.00");
            user.addProperty("realBalance", "0.00");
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
        JsonObject user = found(data.find("users", "userid", str(post, "userId")), "用户不存在");
        String current = str(data.root, "agreementVersion");
        JsonObject answer = ok();
        answer.addProperty("agreementVersion", current);
        answer.addProperty("isAgree", String.valueOf(current != null && current.equals(str(user, "agreedVersion"))));
        return answer;
    }

    /** {userId, agreementVersion}: the user agrees to that (current) version. */
    public JsonObject agreeTJDP(JsonObject post) {
        JsonObject user = found(data.find("users", "userid", str(post, "userId")), "用户不存在");
        String version = str(post, "agreementVersion");
        if (version == null || !version.equals(str(data.root, "agreementVersion"))) {
            return fail("协议版本不正确");
        }
        user.addProperty("agreedVersion", version);
        return ok();
    }

    /** {userId}: closes the account; the user and the sessions of it are gone. */
    public JsonObject logoff(JsonObject post) {
        JsonObject user = found(data.find("users", "userid", str(post, "userId")), "用户不存在");
        data.list("users").remove(user);
        return ok();
    }

    /** {userId, topic}: ends the session. */
    public JsonObject loginLout(JsonObject post) {
        JsonObject user = user(post);
        user.remove("topic");
        return ok();
    }

    /** {phone (the new one), userId, topic}: a code for the new phone goes to the log. */
    public JsonObject changePhoneGetPhoneCode(JsonObject post) {
        JsonObject user = user(post);
        String phone = str(post, "phone");
        if (data.find("users", "phone", phone) != null) {
            return fail("该手机号已被使用");
        }
        return getPhoneCode(post);
    }

    /** {phone, phoneCode, userId, topic}: the user's phone becomes the new one. */
    public JsonObject changePhone(JsonObject post) {
        JsonObject user = user(post);
        String phone = str(post, "phone");
        String[] sent;
        synchronized (data) {
            sent = phone == null ? null : data.phoneCodes.get(phone);
        }
        if (sent == null || !sent[0].equals(str(post, "phoneCode"))) {
            return fail("验证码错误");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_VALID_MS) {
            return fail("验证码已过期，请重新获取");
        }
        if (data.find("users", "phone", phone) != null) {
            return fail("该手机号已被使用");
        }
        synchronized (data) {
            data.phoneCodes.remove(phone);
        }
        user.addProperty("phone", phone);
        return ok();
    }

    /** {portrait (the uploaded file's url), userId, topic} */
    public JsonObject saveUserPortrait(JsonObject post) {
        JsonObject user = user(post);
        String portrait = str(post, "portrait");
        if (portrait == null || portrait.isEmpty()) {
            return fail("头像地址为空");
        }
        user.addProperty("portrait", portrait);
        return ok();
    }

    /** {score, custom, phone, userId, topic}: the feedback is kept in the list "advices". */
    public JsonObject addUserAdvice(JsonObject post) {
        String custom = str(post, "custom");
        String score = str(post, "score");
        if ((custom == null || custom.isEmpty()) && (score == null || score.isEmpty())) {
            return fail("请填入信息");
        }
        data.list("advices").add(pick(post, "score", "custom", "phone", "userId"));
        return ok();
    }
}
