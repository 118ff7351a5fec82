/*
 * Pushes debt messages through the local push server while a logged-in user is on the home screen,
 * then checks the notification count, the dialog that appears and the screens its buttons start.
 * setUp starts a gateway, logs in, creates one parking order that entered an hour ago and left
 * now, and opens the home screen that registers the push alias. tearDown closes every opened
 * screen before stopping the gateway. debtMessage addresses each message to the user's stored
 * topic, and the drop test varies only the message id and the topic.
 */
package com.valridex.client.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.activity.NewHomeActivity;
import com.valridex.client.activity.OrderRepaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.UserPrefs;
import cn.jpush.android.service.LocalPushServer;
import gateway.GatewayServer;
import gateway.ParkOrders;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** 推送消息经 JPush 交给 PushReceiver：欠费弹窗 → 补缴页面；重复的、未订阅主题的消息丢弃 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class PushReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    private NewHomeActivity home;
    /**
     * Filled by open and emptied of work only in tearDown; JUnit builds a fresh test instance per
     * test, so each test closes just the screens it opened.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** 打开的界面（测试结束时关闭：停下首页的定时刷新） */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so whatever the screen does
        // on starting has been triggered when this returns.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }
    /**
     * Id of the order created in setUp; debtMessage puts it in the message, and the tests compare
     * the started intents' parkOrderId extra with it.
     */
    private String orderId;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        // logIn needs the running server, so the gateway must start first.
        LoginSupport.logIn(server, "13800000001");
        // 一笔停车未缴清的欠费订单
        orderId = ParkOrders.enter(server.data(), "京A12345", "30001", System.currentTimeMillis() - 3600_000L)
                .get("orderId").getAsString();
        ParkOrders.leave(server.data(), orderId, System.currentTimeMillis());
        // 首页为已登录用户注册推送（JPushInterface.init、别名、标签）
        home = open(NewHomeActivity.class, null);
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> controller : screens) {
            // Pause, stop and destroy follow the lifecycle order, and they run before the gateway
            // stops so no refresh reaches a closed server.
            controller.pause().stop().destroy();
        }
        LoginSupport.stopGateway(server);
    }

    /**
     * Builds the JSON payload by hand with Gson; the amount is fixed at "5.00" and the content
     * text is what the dialog and the stored-notice test compare against.
     */
    private String debtMessage(String msgId, String topic) {
        JsonObject msg = new JsonObject();
        msg.addProperty("pushMsgId", msgId);
        msg.addProperty("state", "common");
        msg.addProperty("url", "debtNotify");
        msg.addProperty("cTopic", topic);
        msg.addProperty("content", "您有一笔停车欠费，请及时补缴");
        msg.addProperty("parkOrderId", orderId);
        msg.addProperty("debtAmount", "5.00");
        return msg.toString();
    }

    /**
     * Counts what has been posted to the Robolectric NotificationManager shadow; each accepted
     * message is expected to add exactly one.
     */
    private int notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void aDebtMessageShowsTheDebtDialogWhichOpensTheRepaymentScreen() throws Exception {
        String topic = new UserPrefs(context).getStringOrEmpty("topic");
        // 首页把登录的 topic 设为推送别名，JPush 接受（md5 只含字母数字）
        assertTrue(LoginSupport.await(() -> topic.equals(cn.jpush.android.api.JPushInterface.getAlias(context))));
        // nanoTime gives a fresh pushMsgId, so this message is never mistaken for a repeat.
        assertTrue(LocalPushServer.push(context, debtMessage("debt-" + System.nanoTime(), topic)));
        // Lets the queued main-thread work run, which posts the notification and shows the dialog.
        LoginSupport.idle();

        assertEquals(1, notifications());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有一笔停车欠费，请及时补缴",
                ((TextView) dialog.findViewById(R.id.dialog_easy_alert_text)).getText().toString());
        // The right button is the one that leads on to repayment; the drop test uses the left one
        // to close the dialog.
        dialog.findViewById(R.id.dialog_easy_alert_operation_right).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is checked once.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderRepaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("parkOrderId"));
        // parkOrderId and debtAmount are copied from the message, orderType must be 18, and isPush
        // marks the screen as opened from a push.
        assertEquals(18, next.getIntExtra("orderType", -1));
        assertEquals("5.00", next.getStringExtra("debtAmount"));
        assertTrue(next.getBooleanExtra("isPush", false));
        // 推送打开的页面先查订单类型，再以欠费订单打开补缴页面
        OrderRepaymentActivity fromPush = open(OrderRepaymentActivity.class, next);
        // peekNextStartedActivity leaves the intent queued; the screen first looks up the order
        // type over the network, so the test polls until it starts the debt screen, then takes
        // that intent.
        assertTrue(LoginSupport.await(() -> shadowOf(fromPush).peekNextStartedActivity() != null));
        Intent debt = shadowOf(fromPush).getNextStartedActivity();
        assertEquals(OrderRepaymentActivity.class.getName(), debt.getComponent().getClassName());
        OrderRepaymentActivity repayment = open(OrderRepaymentActivity.class, debt);
        TextView parkName = repayment.findViewById(R.id.order_info_parkName);
        // The park name arrives through an asynchronous order lookup, so the text is polled rather
        // than read at once.
        assertTrue(LoginSupport.await(() -> "中心广场停车场".equals(parkName.getText().toString())));
        assertEquals("支付 5.00 元", ((TextView) repayment.findViewById(R.id.order_pay_but)).getText().toString());
    }

    @Test
    public void aRepeatedMessageAndAnUnsubscribedTopicAreDropped() throws Exception {
        String topic = new UserPrefs(context).getStringOrEmpty("topic");
        String message = debtMessage("debt-" + System.nanoTime(), topic);
        LocalPushServer.push(context, message);
        LoginSupport.idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // The left button closes the dialog without starting any screen, so later dialog checks
        // are not confused by a repayment start.
        first.findViewById(R.id.dialog_easy_alert_operation_left).performClick();

        // The same message again, with the same pushMsgId, followed by a fresh id whose topic is
        // not the user's.
        LocalPushServer.push(context, message);
        LocalPushServer.push(context, debtMessage("debt-" + System.nanoTime(), "another-user"));
        LoginSupport.idle();

        // The count is still one and the latest dialog is still the first, closed one, so neither
        // later message posted or showed anything.
        assertEquals(1, notifications());
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertTrue(!first.isShowing());
    }

    /** 没有界面时收到的欠费提醒存下，首页下次启动时再交给 PushReceiver 弹出，只弹一次 */
    @Test
    public void aStoredDebtNoticeShowsWhenHomeStarts() throws Exception {
        UserPrefs prefs = new UserPrefs(context);
        // These two keys stand for a notice that was saved while no screen could show it.
        prefs.setString("debtNotify_parkOrderId", orderId);
        prefs.setString("debtNotify_content", "您有一笔停车欠费，请及时补缴");

        // A second home screen; the one from setUp is still open and is closed with it in
        // tearDown.
        NewHomeActivity next = open(NewHomeActivity.class, null);
        LoginSupport.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有一笔停车欠费，请及时补缴",
                ((TextView) dialog.findViewById(R.id.dialog_easy_alert_text)).getText().toString());
        // The stored order id is cleared once the dialog shows, which keeps the notice from
        // appearing on the next start.
        assertEquals("", prefs.getStringOrEmpty("debtNotify_parkOrderId"));
        dialog.findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        // The repayment intent comes from the newly started home screen, not the one opened in
        // setUp.
        Intent repay = shadowOf(next).getNextStartedActivity();
        assertEquals(orderId, repay.getStringExtra("parkOrderId"));
    }
}
