package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;

import org.robolectric.RuntimeEnvironment;

import app.AppConfig;
import app.Md5Utils;
import app.prefs.UserPrefs;
import callback.ResponseCallback;
import gateway.GatewayServer;
import http.ApiClient;
import json.JsonUtils;

/**
 * Tests' login: starts the gateway stand-in, points the app's client at it, posts
 * user/getPhoneCode and user/clogin through http.ApiClient and saves the user the way
 * LoginCodeActivity does.
 */
public final class LoginSupport {

    static final String URL = "https://mapi.valridex.com/tcserver/gateway";

    private LoginSupport() {
    }

    public static GatewayServer startGateway() throws Exception {
        GatewayServer server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
        return server;
    }

    public static void stopGateway(GatewayServer server) {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /** Logs phone in; returns the gateway's LoginInfo. */
    public static LoginInfo logIn(GatewayServer server, String phone) throws Exception {
        // 与 LoginCodeActivity 一样：topic = md5(clientId + phone)，也是推送别名（JPush 不收 '-'）
        String topic = Md5Utils.md5(AppConfig.clientId + phone);
        InfoPost getCode = new InfoPost();
        getCode.setCommand("user");
        getCode.setMethod("getPhoneCode");
        getCode.setPhone(phone);
        getCode.setTopic(topic);
        String timeStamp = ResponseCallback.getJsonValue(post(getCode), "timeStamp");

        InfoPost login = new InfoPost();
        login.setCommand("user");
        login.setMethod("clogin");
        login.setPhone(phone);
        login.setTimeStamp(timeStamp);
        login.setPhoneCode(server.data().phoneCode(phone));
        login.setTopic(topic);
        LoginInfo info = JsonUtils.fromJson(post(login), LoginInfo.class);
        if (info.getIsSuccess() != 0) {
            throw new IllegalStateException("login refused: " + info.getErrorMSG());
        }
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setString("topic", topic);
        prefs.setInt("isLogin", 2);
        prefs.saveUserInfo(info, phone);
        return info;
    }

    /** Posts through the app's client and waits on the main looper for the answer. */
    public static String post(InfoPost post) throws Exception {
        final String[] answer = new String[2];
        new ApiClient().post(URL, new InfoPost[] {post}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(String errorMsg) {
                answer[1] = errorMsg;
            }
        });
        for (int i = 0; i < 500 && answer[0] == null && answer[1] == null; i++) {
            idle();
        }
        if (answer[0] == null) {
            throw new IllegalStateException("no answer: " + answer[1]);
        }
        return answer[0];
    }

    /** One step of waiting for a gateway answer: a short sleep, then 10 ms of the main looper's clock. */
    public static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
    }

    /** Waits on the main looper until the condition holds (at most about 5 s); returns it. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        return condition.getAsBoolean();
    }
}
