/*
 * Exercises ApiClient against a local GatewayServer or against bare sockets, with the address
 * taken from the GATEWAY_URL_PROPERTY system property, while the URL argument stays the fixed
 * constant. Result records the first success or failure and whether onSuccess ran on the main
 * thread, and its await pumps the main looper because answers are delivered there. The tests cover
 * a two-call batch where the second call refers to the first call's answer, cancelling a request
 * by tag, and an address where nothing listens.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valridex.client.model.InfoPost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import callback.ResponseCallback;
import gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Passed to every post, yet requests reach the address set in the system property, as the
     * answers from the local server show.
     */
    static final String URL = "https://mapi.valridex.com/tcserver/gateway";

    GatewayServer server;

    @After
    public void tearDown() {
        // The property is JVM-wide, so it is cleared to keep one test's address from leaking into
        // the next.
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /** Records what the client calls back, and on which thread. */
    static class Result extends ResponseCallback {
        String success;
        String failure;
        boolean onMainThread;

        @Override
        public void onSuccess(String response) {
            success = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(String errorMsg) {
            failure = errorMsg;
        }

        Result await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about 5 s, stopping as soon as either callback has fired.
            for (int i = 0; i < 500 && success == null && failure == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    static InfoPost post(String command, String method) {
        InfoPost post = new InfoPost();
        post.setCommand(command);
        post.setMethod(method);
        return post;
    }

    @Test
    public void batchWithPathGoesToTheStandInAndBothAnswersAreRead() throws Exception {
        // Port 0 lets the system pick a free port, which getUrl then reports.
        server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
        ApiClient client = new ApiClient();

        InfoPost getCode = post("user", "getPhoneCode");
        getCode.setPhone("13800000001");
        getCode.setTopic("topic-1");
        Result sent = new Result();
        client.post(URL, new InfoPost[] {getCode}, sent);
        // getPhoneCode's timeStamp must accompany the login, together with the code read straight
        // from the server's data.
        String timeStamp = ResponseCallback.getJsonValue(sent.await().success, "timeStamp");
        assertNotNull(timeStamp);

        InfoPost login = post("user", "clogin");
        login.setPhone("13800000001");
        login.setTimeStamp(timeStamp);
        login.setPhoneCode(server.data().phoneCode("13800000001"));
        login.setTopic("topic-1");
        InfoPost agreed = post("user", "isAgreeTJDP");
        // The user id is a path into the first call's answer; the batch is expected to fill in
        // user_clogin.userInfo.userid, which the checks below read as 10001.
        agreed.setUserId("$.user_clogin.userInfo.userid");
        Result result = new Result();
        client.post("login", URL, new InfoPost[] {login, agreed}, result);
        String json = result.await().success;

        assertTrue(result.onMainThread);
        assertEquals("0", ResponseCallback.getResultCode(json));
        // Each call's answer sits under a "command_method" key, here user_clogin and
        // user_isAgreeTJDP.
        String clogin = ResponseCallback.getJsonValue(json, "user_clogin");
        assertEquals("10001", ResponseCallback.getJsonValue(ResponseCallback.getJsonValue(clogin, "userInfo"), "userid"));
        String isAgree = ResponseCallback.getJsonValue(json, "user_isAgreeTJDP");
        assertEquals("0", ResponseCallback.getResultCode(isAgree));
        assertEquals("true", ResponseCallback.getJsonValue(isAgree, "isAgree"));
    }

    @Test
    public void cancelByTagReportsCanceled() throws Exception {
        // 只接入、不应答的服务端：请求一直在途，直到被取消
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/tcserver/gateway");
            ApiClient client = new ApiClient();
            Result result = new Result();
            client.post("tag", URL, new InfoPost[] {post("system", "getAppVersion")}, result);
            // Cancelled straight after posting under the same tag, while the request is still
            // waiting on the silent socket.
            client.cancel("tag");
            result.await();
            assertNull(result.success);
            // The failure message ends in "Canceled", which separates a cancel from a network
            // error.
            assertTrue(result.failure.endsWith("Canceled"));
        }
    }

    @Test
    public void unreachableGatewayReportsFailureThroughOnError() throws Exception {
        int port;
        // Opening and closing a socket yields a port that nothing listens on once the block ends.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, "http://127.0.0.1:" + port + "/tcserver/gateway");
        final String[] error = new String[1];
        // Only onError is overridden, so the test passes only if the connection failure is
        // reported there.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(String errorMsg) {
                error[0] = errorMsg;
            }
        };
        new ApiClient().post(URL, new InfoPost[] {post("system", "getAppVersion")}, callback);
        // Same 5 s polling ceiling as Result.await, waiting for onError.
        for (int i = 0; i < 500 && error[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error[0]);
        // The message must not end in "Canceled", so the failure is not reported as a cancel.
        assertFalse(error[0].endsWith("Canceled"));
    }
}
