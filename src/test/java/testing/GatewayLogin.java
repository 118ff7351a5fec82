package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;

import java.util.function.BooleanSupplier;

import app.Md5Utils;
import app.prefs.UserPrefs;
import callback.ResponseCallback;
import gateway.GatewayServer;
import http.ApiClient;
import json.JsonUtils;

/**
 * Tests only: the gateway stand-in on a free port with the app's client pointed at it, the wait for
 * answers on the paused main looper, and a login through user/getPhoneCode + user/clogin saved the
 * way LoginCodeActivity saves it.
 */
public class GatewayLogin {

    public final GatewayServer server;

    public GatewayLogin() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
    }

    public void stop() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most about 5 s); returns it. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Logs phone in and saves topic and user in UserPrefs; returns the user id. */
    public String login(Context context, String phone) {
        final String topic = Md5Utils.md5("test" + phone);
        InfoPost getCode = new InfoPost();
        getCode.setCommand("user");
        getCode.setMethod("getPhoneCode");
        getCode.setPhone(phone);
        getCode.setTopic(topic);
        final String[] answer = new String[1];
        ApiClient client = new ApiClient();
        client.post("", new InfoPost[]{getCode}, callback(answer));
        await(() -> answer[0] != null);
        String timeStamp = JsonUtils.fromJson(answer[0], com.google.gson.JsonObject.class).get("timeStamp").getAsString();

        InfoPost login = new InfoPost();
        login.setCommand("user");
        login.setMethod("clogin");
        login.setPhone(phone);
        login.setTimeStamp(timeStamp);
        login.setPhoneCode(server.data().phoneCode(phone));
        login.setTopic(topic);
        answer[0] = null;
        client.post("", new InfoPost[]{login}, callback(answer));
        await(() -> answer[0] != null);
        LoginInfo info = JsonUtils.fromJson(answer[0], LoginInfo.class);
        UserPrefs prefs = new UserPrefs(context);
        prefs.setString("topic", topic);
        prefs.setInt("isLogin", 2);
        prefs.saveUserInfo(info, phone);
        return info.getUserInfo().getUserid();
    }

    private static ResponseCallback callback(final String[] answer) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(String errorMsg) {
                answer[0] = "{\"isSuccess\":\"failure\"}";
            }
        };
    }
}
