/*
 * Tests the pay-way list view, PayManager's pay channels and balance payment against a local
 * GatewayServer, with a plain activity as host for started pay pages. setUp points ApiClient at
 * the gateway through the system property, builds the host and a PayManager whose callback is a
 * Recorder, then logs a user in and stores them in UserPrefs; later helpers read the user id and
 * topic back from those prefs. Recorder turns each PayCallback event into a string such as
 * "failure 3012 支付失败", so tests compare the last event or the whole sequence. Asynchronous answers
 * are awaited by pumping the main looper in idle.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.cmbapi.CMBApiEntryActivity;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;
import com.valridex.client.model.PayModel;
import com.valridex.client.view.LinearListLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.UserPrefs;
import callback.ResponseCallback;
import gateway.GatewayServer;
import http.ApiClient;
import json.JsonUtils;
import testing.ShadowSignatureChecker;

/** The pay-way list, PayManager's channels and balance pay, against the gateway and pay SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class PaymentsTest {

    /**
     * Only a nominal address; every request goes to the server named in the system property.
     */
    static final String URL = "https://mapi.parking.example/tcserver/gateway";

    GatewayServer server;
    Activity host;
    PayManager payManager;
    Recorder callback;

    /** What PayManager reports, as a screen's PayCallback receives it. */
    static class Recorder extends PayCallback {
        /**
         * Events are kept in the order PayManager reports them.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onStart2() { events.add("start"); }
        @Override public void onSuccess(int payChannel) { events.add("success " + payChannel); }
        @Override public void onFailure(int payChannel, String msg) { events.add("failure " + payChannel + " " + msg); }
        @Override public void onException(Exception e) { events.add("exception " + e); }
        @Override public void onError(Exception e) { events.add("error"); }
        @Override public void onQueryResult(String result) { events.add("query " + result); }

        String last() {
            // Null while nothing has been reported, which the polling loops read as "not yet".
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }

    static class Answer extends ResponseCallback {
        String json;

        @Override public void onSuccess(String response) { json = response; }
        /**
         * A failure also fills json, so post's polling loop ends and the caller sees the reason.
         */
        @Override public void onFailure(String errorMsg) { json = "failed " + errorMsg; }
    }

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        payManager = new PayManager();
        callback = new Recorder();
        // The callback is set before any pay call so no event is missed.
        payManager.setCallback(callback);
        // Login runs last because it needs the gateway address set above.
        logIn("13800000001");
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    static void idle() throws InterruptedException {
        // The 10 ms real sleep lets background threads progress, then 150 ms of looper time runs
        // the posted and delayed tasks.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    String post(InfoPost... posts) throws InterruptedException {
        Answer answer = new Answer();
        new ApiClient().post(URL, posts, answer);
        // Up to 500 idle rounds, each at least 10 ms of real time.
        for (int i = 0; i < 500 && answer.json == null; i++) {
            idle();
        }
        return answer.json;
    }

    static InfoPost post(String command, String method) {
        InfoPost post = new InfoPost();
        post.setCommand(command);
        post.setMethod(method);
        return post;
    }

    /** Logs in with the code the stand-in sends, and keeps the user as LoginCodeActivity does. */
    void logIn(String phone) throws InterruptedException {
        InfoPost code = post("user", "getPhoneCode");
        code.setPhone(phone);
        code.setTopic("topic-pay");
        // The timeStamp from getPhoneCode has to go back with the login.
        String timeStamp = ResponseCallback.getJsonValue(post(code), "timeStamp");
        InfoPost login = post("user", "clogin");
        login.setPhone(phone);
        login.setTimeStamp(timeStamp);
        // The code is read directly from the server's data rather than received by SMS.
        login.setPhoneCode(server.data().phoneCode(phone));
        login.setTopic("topic-pay");
        LoginInfo info = JsonUtils.fromJson(post(login), LoginInfo.class);
        UserPrefs prefs = new UserPrefs();
        prefs.setString("topic", "topic-pay");
        // topic is stored next to the user info, and payWays and payOrder read both back from
        // UserPrefs.
        prefs.saveUserInfo(info, phone);
    }

    String payWays(String scene) throws InterruptedException {
        UserPrefs prefs = new UserPrefs();
        InfoPost ways = post("payWay", "getSupportPayWayListByMap");
        ways.setSceneType(scene);
        ways.setUserId(prefs.getUserId());
        ways.setTopic(prefs.getTopic());
        return post(ways);
    }

    /** A current order of the logged-in user in the stand-in, as the order screens find it. */
    void currentOrder(String orderId, String amount) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("userid", new UserPrefs().getUserId());
        order.addProperty("state", "current");
        order.addProperty("unPayAmount", amount);
        // Added straight into the server's parkOrders list with the fields the pay call looks up;
        // the user id comes from the logged-in prefs.
        server.data().list("parkOrders").add(order);
    }

    /** order/cPay as OrderCurrentActivity posts it. */
    String payOrder(String orderId, String amount, String channel) throws InterruptedException {
        UserPrefs prefs = new UserPrefs();
        InfoPost pay = post("order", "cPay");
        pay.setPayAmount(amount);
        pay.setPayChannel(channel);
        pay.setUserId(prefs.getUserId());
        pay.setTopic(prefs.getTopic());
        // The order id is sent in parkInfoId.
        pay.setParkInfoId(orderId);
        return post(pay);
    }

    /**
     * Finds the row whose radio ImageView is tagged with the channel code, returning null when no
     * row offers that channel.
     */
    static ImageView radio(LinearListLayout layout, String channel) {
        for (View row : layout.getViewList()) {
            ImageView radio = row.findViewById(R.id.pay_list_layout_item_radio);
            if (radio != null && channel.equals(radio.getTag())) {
                return radio;
            }
        }
        return null;
    }

    /** Runs the pay page the host started for a result and hands its answer back as a screen does. */
    void answerStartedPage(Class<? extends Activity> page) throws InterruptedException {
        // Takes the intent started for a result, keeping its request code to route the answer back
        // to PayManager.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        Activity pageActivity = Robolectric.buildActivity(page, started.intent).setup().get();
        // The page finishes itself during setup, so its result code and data are already set when
        // read below.
        assertTrue(pageActivity.isFinishing());
        payManager.onActivityResult(started.requestCode, shadowOf(pageActivity).getResultCode(),
                shadowOf(pageActivity).getResultIntent());
        // PayManager's report may be posted to the main looper, so it is run before the caller
        // checks the callback.
        idle();
    }

    @Test
    public void listShowsTheAnsweredWaysAndReportsTheTappedChannel() throws Exception {
        LinearListLayout layout = new LinearListLayout(host, null);
        PayWayListView list = new PayWayListView(layout);
        List<String> chosen = new ArrayList<>();
        list.setOnPayWaySelectedListener(chosen::add);
        list.loadPayWayList(payWays("payGroupPayPark"));

        // JD (3019) is answered but is not a channel the list offers; past dispayLimit 5 the rows
        // wait behind the end row
        assertEquals(7, layout.getViewList().size());
        assertNull(radio(layout, "3019"));
        assertEquals(View.GONE, layout.getViewList().get(5).getVisibility());
        assertEquals(8, layout.getChildCount());
        assertEquals("1001", chosen.get(0));

        // Tapping a row's radio reports that row's channel through the listener.
        radio(layout, "3030").performClick();
        assertEquals("3030", chosen.get(chosen.size() - 1));
    }

    @Test
    public void balanceBelowTheAmountAndRestrictionsDisableRowsAndMoveTheChoice() throws Exception {
        LinearListLayout layout = new LinearListLayout(host, null);
        PayWayListView list = new PayWayListView(layout);
        List<String> chosen = new ArrayList<>();
        list.setOnPayWaySelectedListener(chosen::add);
        list.loadPayWayList(payWays("payGroupRepay"));

        // With amount 10.00 and limit 25.00 the 1001 row is turned off and the reported choice
        // moves to 3001.
        list.setAmount("10.00");
        list.setAmountLimit("25.00");
        assertFalse(radio(layout, "1001").isEnabled());
        assertEquals("3001", chosen.get(chosen.size() - 1));

        // Channels outside the pipe-separated restriction are turned off (3001) and named ones
        // stay enabled (3012); the reported choice moves to 3022.
        list.applyRestriction("3022|3012");
        assertFalse(radio(layout, "3001").isEnabled());
        assertTrue(radio(layout, "3012").isEnabled());
        assertEquals("3022", chosen.get(chosen.size() - 1));
    }

    @Test
    public void aSceneWithoutWaysShowsTheDefaultListAllDisabled() throws Exception {
        LinearListLayout layout = new LinearListLayout(host, null);
        PayWayListView list = new PayWayListView(layout);
        list.loadPayWayList(payWays("payGroupUnknown"));

        // An unknown scene gets no ways back, so the view falls back to its default list with
        // every checked row disabled.
        assertTrue(list.isUsingDefaultList());
        assertFalse(radio(layout, "1001").isEnabled());
        // a screen's own restriction does not enable a row of the default list
        list.applyRestriction("3001");
        assertFalse(radio(layout, "3001").isEnabled());
    }

    @Test
    public void balancePayTakesTheMoneyAndThePayOrderReportsPaid() throws Exception {
        currentOrder("50001", "12.50");
        // Balance payment (channel 1001) for 12.50.
        PayModel paid = JsonUtils.fromJson(payOrder("50001", "12.50", "1001"), PayModel.class);

        assertEquals("0", paid.getIsSuccess());
        assertEquals("0", paid.getPrePayState());
        JsonObject user = server.data().find("users", "userid", new UserPrefs().getUserId());
        // The balance starts at 100.00, as the short-balance test shows, so 100.00 − 12.50 leaves
        // 87.50.
        assertEquals("87.50", user.get("realBalance").getAsString());

        // The later state query is expected to report success under channel 3048, not 1001.
        payManager.queryPayStateAfterDelay(host, paid.getPrePayId());
        for (int i = 0; i < 300 && callback.last() == null; i++) {
            idle();
        }
        assertEquals("success 3048", callback.last());
    }

    @Test
    public void balanceShortOfTheAmountPaysNothing() throws Exception {
        currentOrder("50002", "120.00");
        // 120.00 is more than the 100.00 balance, so isSuccess is "1" and the balance is
        // unchanged.
        PayModel refused = JsonUtils.fromJson(payOrder("50002", "120.00", "1001"), PayModel.class);

        assertEquals("1", refused.getIsSuccess());
        JsonObject user = server.data().find("users", "userid", new UserPrefs().getUserId());
        assertEquals("100.00", user.get("realBalance").getAsString());
    }

    @Test
    public void alipayChosenInTheListEndsUnpaidThroughPayCallback() throws Exception {
        LinearListLayout layout = new LinearListLayout(host, null);
        PayWayListView list = new PayWayListView(layout);
        List<String> chosen = new ArrayList<>();
        list.setOnPayWaySelectedListener(chosen::add);
        list.loadPayWayList(payWays("payGroupPayPark"));
        radio(layout, "3030").performClick();
        String channel = chosen.get(chosen.size() - 1);

        currentOrder("50003", "8.00");
        String answer = payOrder("50003", "8.00", channel);
        // Unlike balance pay's prePayState "0", this answer has prePayState "1" and a secuParam,
        // which payAlipay then takes.
        assertEquals("1", ResponseCallback.getJsonValue(answer, "prePayState"));
        payManager.payAlipay(ResponseCallback.getJsonValue(answer, "secuParam"), host);
        // The awaited string ends in a space because the failure message is empty.
        for (int i = 0; i < 300 && !"failure 3030 ".equals(callback.last()); i++) {
            idle();
        }

        // Exactly two events, start then failure, and the balance is untouched because no money
        // moved.
        assertEquals("[start, failure 3030 ]", callback.events.toString());
        JsonObject user = server.data().find("users", "userid", new UserPrefs().getUserId());
        assertEquals("100.00", user.get("realBalance").getAsString());
    }

    @Test
    public void payPagesAnswerCancelledThroughTheHostsActivityResult() throws Exception {
        // One secuParam carrying tn, orderId and param is reused for three channels.
        String secuParam = "{\"tn\":\"7001\",\"orderId\":\"7001\",\"param\":\"payOrderId=7001\"}";

        payManager.payUnionPay(secuParam, host);
        // Each channel starts its own page for a result; the cancelled answers report 3022, 3019
        // and 3012 with empty messages.
        answerStartedPage(com.unionpay.uppay.PayActivity.class);
        assertEquals("failure 3022 ", callback.last());

        payManager.payByBankSdk(secuParam, host);
        answerStartedPage(com.jdpaysdk.author.AuthorActivity.class);
        assertEquals("failure 3019 ", callback.last());

        payManager.payCmbApp(secuParam, host);
        answerStartedPage(cmbapi.CmbH5PayActivity.class);
        assertEquals("failure 3012 ", callback.last());
        payManager.unregisterCmbReceiver(host);
    }

    @Test
    public void cmbAppAnswerReachesPayCallbackThroughTheBroadcast() throws Exception {
        // an earlier pay on the same manager: the answer is reported under the later pay's channel
        payManager.payWeChat("{\"prepayid\":\"7003\"}", host);
        idle();
        payManager.payCmbApp("{\"param\":\"payOrderId=7002\"}", host);
        // CMB_CODE −2 is delivered through CMBApiEntryActivity; the failure is reported under
        // 3012, the channel of the later pay, although payWeChat ran first.
        Intent answer = new Intent().putExtra(cmbapi.a_2.CMB_CODE, -2);
        Robolectric.buildActivity(CMBApiEntryActivity.class, answer).setup();
        idle();

        assertEquals("failure 3012 支付失败", callback.last());
    }

    @Test
    public void weChatWithoutTheAppFails() throws Exception {
        // No such app is installed under Robolectric, so the pay fails at once under 3001 with
        // that message.
        payManager.payWeChat("{\"prepayid\":\"7003\",\"packageStr\":\"Sign=WXPay\"}", host);
        idle();

        assertEquals("failure 3001 没有安装微信", callback.last());
    }

    @Test
    public void suningAnswersCancelled() throws Exception {
        payManager.paySnPay("payOrderId=7004", host);
        // Waits for two events, the start and the answer that follows it.
        for (int i = 0; i < 300 && callback.events.size() < 2; i++) {
            idle();
        }
        // Only the channel prefix is checked; the full event becomes the assertion message if it
        // fails.
        assertTrue(callback.last(), callback.last().startsWith("failure 3020"));
    }

    @Test
    public void bankCardPayStaysUnpaidAfterItsOneRetry() throws Exception {
        currentOrder("50004", "5.00");
        // Paying through channel 3048 leaves the order unpaid, so the state query and its single
        // retry end in onError.
        String answer = payOrder("50004", "5.00", "3048");
        payManager.queryPayStateAfterDelay(host, ResponseCallback.getJsonValue(answer, "prePayId"));
        // Up to 1000 idle rounds, since the query waits a delay and then retries once.
        for (int i = 0; i < 1000 && callback.last() == null; i++) {
            idle();
        }
        assertEquals("error", callback.last());
    }

    @Test
    public void weChatsAnswerReachesPayCallbackThroughTheEntryActivity() throws Exception {
        payManager.payWeChat("{\"prepayid\":\"7005\"}", host);
        idle();
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        // onResp is called directly on the entry activity with a user cancel, which reaches the
        // Recorder as failure 3001.
        Robolectric.buildActivity(com.valridex.client.wxapi.WXPayEntryActivity.class).setup().get().onResp(resp);
        idle();

        assertEquals("failure 3001 支付失败", callback.last());
    }

    @Test
    public void unionPayRowShowsTheSePayTypeThatTheSdkAnswered() throws Exception {
        // A stored sePayType of "25" makes the 3022 row show "Mi Pay" as its sub-label.
        new UserPrefs().setString("sePayType", "25");
        LinearListLayout layout = new LinearListLayout(host, null);
        new PayWayListView(layout).loadPayWayList(payWays("payGroupCharge"));
        View unionPay = (View) radio(layout, "3022").getParent();
        android.widget.TextView sub = unionPay.findViewById(R.id.pay_list_layout_item_ico_text);
        assertEquals("Mi Pay", sub.getText().toString());

        // no phone-maker pay here: the SDK's query clears the type, the row falls back to 云闪付
        payManager.fetchSePayInfo(host);
        idle();
        assertEquals("", new UserPrefs().getStringOrEmpty("sePayType"));
        layout = new LinearListLayout(host, null);
        new PayWayListView(layout).loadPayWayList(payWays("payGroupCharge"));
        unionPay = (View) radio(layout, "3022").getParent();
        sub = unionPay.findViewById(R.id.pay_list_layout_item_ico_text);
        assertEquals("云闪付", sub.getText().toString());
    }
}
