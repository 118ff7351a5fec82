/*
 * Robolectric tests for the parking-order screens: the order list and the current, debt, history
 * and exception screens, including payment, coupons, invoices and long-rent cards. setUp starts a
 * GatewayServer, points ApiClient at it and logs in through the same two gateway calls the app
 * makes, saving the result in UserPrefs; raw requests later go through post() and userPost(),
 * which read that saved user id and topic. seedOrders() writes one order per state straight into
 * the server data with ParkOrders, screens are opened with Intents from order(), and assertions
 * read orders back from the store through stored().
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LoginInfo;
import com.valridex.client.model.OrderListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapter.OrderListAdapter;
import app.prefs.UserPrefs;
import callback.ResponseCallback;
import gateway.GatewayServer;
import gateway.ParkOrders;
import http.ApiClient;
import json.JsonUtils;
import testing.ShadowSignatureChecker;

/** The parking-order screens against the gateway stand-in, logged in, with orders made by a car entering a park. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class ParkOrdersTest {

    /**
     * Plate every order is made for; the long-rent test also lists it on a rent card.
     */
    static final String CAR = "京A12345";
    /**
     * One hour in milliseconds, used to date entries and exits back from now.
     */
    static final long HOUR = 3600_000L;

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(ApiClient.GATEWAY_URL_PROPERTY, server.getUrl());
        logIn("13800000001");
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.GATEWAY_URL_PROPERTY);
        server.stop();
    }

    /**
     * Up to 1000 rounds of a real 10 ms sleep plus 100 ms of simulated looper time, so replies
     * from other threads and delayed main-thread work both get to run; the final assert fails the
     * test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A failure is stored with a "failed " prefix, so it is still non-null and ends post()'s wait
     * like a success would.
     */
    static class Answer extends ResponseCallback {
        String json;

        @Override public void onSuccess(String response) { json = response; }
        @Override public void onFailure(String errorMsg) { json = "failed " + errorMsg; }
    }

    String post(InfoPost post) throws InterruptedException {
        Answer answer = new Answer();
        // The request is sent as a one-element array, and post() blocks in waitFor until the
        // callback has set the reply.
        new ApiClient().post("https://mapi.parking.example/tcserver/gateway", new InfoPost[] {post}, answer);
        waitFor(() -> answer.json != null);
        return answer.json;
    }

    /** Logs in with the code the stand-in sends and keeps the user as LoginCodeActivity does. */
    void logIn(String phone) throws InterruptedException {
        InfoPost code = new InfoPost();
        code.setCommand("user");
        code.setMethod("getPhoneCode");
        code.setPhone(phone);
        code.setTopic("topic-order");
        // The timeStamp returned by getPhoneCode must go back with clogin, together with the code
        // the server recorded for this phone.
        String timeStamp = ResponseCallback.getJsonValue(post(code), "timeStamp");
        InfoPost login = new InfoPost();
        login.setCommand("user");
        login.setMethod("clogin");
        login.setPhone(phone);
        login.setTimeStamp(timeStamp);
        login.setPhoneCode(server.data().phoneCode(phone));
        login.setTopic("topic-order");
        LoginInfo info = JsonUtils.fromJson(post(login), LoginInfo.class);
        // Saving the topic and user here is what lets the screens and userPost act as this user.
        UserPrefs prefs = new UserPrefs();
        prefs.setString("topic", "topic-order");
        prefs.saveUserInfo(info, phone);
    }

    /** A current order (2 h in the park), a debt (left unpaid) and a finished order (left within the free time). */
    String[] seedOrders() {
        // All times hang off one now, so durations are fixed: current entered 2 h ago; debt stayed
        // from 5 h to 3 h ago, 2 h unpaid; history stayed 10 minutes, 30 h ago. The returned order
        // current, debt, history matches the list's row order.
        long now = System.currentTimeMillis();
        String current = ParkOrders.enter(server.data(), CAR, "30001", now - 2 * HOUR).get("orderId").getAsString();
        String debt = ParkOrders.enter(server.data(), CAR, "30002", now - 5 * HOUR).get("orderId").getAsString();
        ParkOrders.leave(server.data(), debt, now - 3 * HOUR);
        String history = ParkOrders.enter(server.data(), CAR, "30003", now - 30 * HOUR).get("orderId").getAsString();
        ParkOrders.leave(server.data(), history, now - 30 * HOUR + 10 * 60_000L);
        return new String[] {current, debt, history};
    }

    /**
     * orderType tells the screen what kind of order it shows; the list test pairs 17 with current,
     * 18 with debt and 16 with history.
     */
    static Intent order(Class<?> screen, String orderId, int type) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("parkOrderId", orderId);
        intent.putExtra("orderType", type);
        return intent;
    }

    /**
     * Depth-first walk collecting every TextView's text in child order, used to find strings in
     * screens and dialogs without knowing their ids.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Looks the order up again on every call, so polls see state changes the screens cause.
     */
    JsonObject stored(String orderId) {
        return server.data().find("parkOrders", "orderId", orderId);
    }

    @Test
    public void myOrders_listCurrentDebtHistory_andOpenEachByType() throws Exception {
        String[] ids = seedOrders();
        ActivityController<UserOrderListActivity> controller = Robolectric.buildActivity(UserOrderListActivity.class).setup();
        UserOrderListActivity screen = controller.get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.user_order_list_recycler);
        OrderListAdapter adapter = (OrderListAdapter) list.getAdapter();
        // the list holds the current order, a section row, then debts and the history
        waitFor(() -> adapter.getItems().size() == 5);
        List<OrderListInfo> items = adapter.getItems();
        List<Integer> orderRows = new ArrayList<>();
        // Rows without an orderId are section rows; the three that have one must be, in order, the
        // current, debt and history orders.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getOrderId() != null) {
                orderRows.add(i);
            }
        }
        assertEquals(3, orderRows.size());
        assertEquals("中心广场停车场", items.get(orderRows.get(0)).getParkName());

        Class<?>[] screens = {OrderCurrentActivity.class, OrderRepaymentActivity.class, OrderHistoryActivity.class};
        // Expected orderType for each order row, in the same order as screens and ids.
        int[] types = {17, 18, 16};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], items.get(orderRows.get(i)).getOrderType());
            controller.pause().resume(); // the double-tap guard opens again on resume
            // The click handler is driven directly with the row index, without a tapped view.
            screen.onOrderClick(null, orderRows.get(i));
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getStringExtra("parkOrderId"));
        }
        // The controller was kept for pause and resume, so the test tears it down itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void history_showsTheFinishedOrder_andDeletesIt() throws Exception {
        String history = seedOrders()[2];
        OrderHistoryActivity screen = Robolectric.buildActivity(OrderHistoryActivity.class,
                order(OrderHistoryActivity.class, history, 16)).setup().get();
        // The park name appearing anywhere in the window marks the order as loaded.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("北站停车场"));

        // Deletion asks first; confirming with the right-hand button makes the server mark the
        // order removed rather than drop it.
        screen.onDelete();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        waitFor(() -> "removed".equals(stored(history).get("state").getAsString()));
    }

    @Test
    public void repayment_paysTheDebtFromTheBalance() throws Exception {
        String debt = seedOrders()[1];
        String owed = stored(debt).get("unPayAmount").getAsString();
        Intent intent = order(OrderRepaymentActivity.class, debt, 18);
        intent.putExtra("debtAmount", owed);
        OrderRepaymentActivity screen = Robolectric.buildActivity(OrderRepaymentActivity.class, intent).setup().get();
        // the button is enabled from the start: its amount is written once the order is bound
        waitFor(() -> ((TextView) screen.findViewById(R.id.order_pay_but)).getText().length() > 0);

        // Channel 1001 pays from the balance: the debt moves to history and realBalance falls from
        // 100.00 by exactly the owed amount.
        screen.setSelectedPayChannel("1001");
        screen.findViewById(R.id.order_pay_but).performClick();
        waitFor(() -> "history".equals(stored(debt).get("state").getAsString()));
        JsonObject user = server.data().find("users", "userid", new UserPrefs().getUserId());
        // BigDecimal equality also compares scale, so the stored balance must carry the same two
        // decimals as 100.00 minus the owed amount.
        assertEquals(new java.math.BigDecimal("100.00").subtract(new java.math.BigDecimal(owed)),
                new java.math.BigDecimal(user.get("realBalance").getAsString()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付成功！"));
    }

    @Test
    public void exception_carAlreadyOut_endsTheCurrentOrder() throws Exception {
        String current = seedOrders()[0];
        OrderExceptionActivity screen = Robolectric.buildActivity(OrderExceptionActivity.class,
                order(OrderExceptionActivity.class, current, 17)).setup().get();
        // Reporting the car as already out and confirming ends the current order with state
        // removed.
        screen.findViewById(R.id.order_exception_car_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        waitFor(() -> "removed".equals(stored(current).get("state").getAsString()));
    }

    /**
     * Controller of the screen last opened by openCurrent, kept so a test can pause and resume it.
     */
    ActivityController<OrderCurrentActivity> current;

    OrderCurrentActivity openCurrent(String orderId) throws Exception {
        Intent intent = order(OrderCurrentActivity.class, orderId, 17);
        intent.putExtra("debtAmount", "");
        current = Robolectric.buildActivity(OrderCurrentActivity.class, intent).setup();
        OrderCurrentActivity screen = current.get();
        // the button is enabled from the start: its amount is written once the order is bound
        waitFor(() -> ((TextView) screen.findViewById(R.id.order_pay_but)).getText().length() > 0);
        return screen;
    }

    /** Pays through the pay button (中心广场 gives electronic invoices, so no note comes before paying). */
    static void pay(OrderCurrentActivity screen) {
        screen.findViewById(R.id.order_pay_but).performClick();
    }

    /**
     * Reads the user id and topic saved by logIn, so it only works after setUp has run.
     */
    InfoPost userPost(String command, String method) {
        InfoPost post = new InfoPost();
        post.setCommand(command);
        post.setMethod(method);
        post.setUserId(new UserPrefs().getUserId());
        post.setTopic(new UserPrefs().getTopic());
        return post;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void currentOrder_showsItsChargingOrder_andThePaperParksNoteBeforePaying() throws Exception {
        String current = seedOrders()[0];
        // Switching park 30001 to paper invoices before the screen opens makes it show the
        // orderNotSupportInvoice phrase and a second phrase on paying.
        server.data().find("parks", "parkId", "30001").addProperty("invoiceType", "PAPER");
        // A charging deposit order on gun 4000101 for the same car is created first, so the
        // screen's charge section has something to show.
        InfoPost prepay = userPost("chargeOrder", "createChargeDepositOrder");
        prepay.setChargeGunCode("4000101");
        prepay.setCarNum(CAR);
        prepay.setPowerAmount("30");
        prepay.setPayChannel("1001");
        post(prepay);
        OrderCurrentActivity screen = openCurrent(current);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_charge_order_layout).getVisibility());
        assertEquals("4000101号枪", text(screen, R.id.order_charge_order_chargeGunCode));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_pay_bot_invoice).getVisibility());
        JsonObject phrases = server.data().object("phrases");
        assertEquals(phrases.get("orderNotSupportInvoice").getAsString(), text(screen, R.id.order_pay_bot_invoice_text));

        screen.setSelectedPayChannel("1001");
        pay(screen);
        // This dialog is checked straight after the click, with no wait, unlike the payment
        // result.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(phrases.get("orderNotSupportInvoiceDialog").getAsString()));
    }

    @Test
    public void currentOrder_validatingTheCarOpensTheValidation() throws Exception {
        OrderCurrentActivity screen = openCurrent(seedOrders()[0]);
        screen.findViewById(R.id.order_validate_car).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        // Validation starts only after the confirmed dialog's work completes, hence the wait;
        // 20001 is the carId expected for CAR.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarValidationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("CarId"));
    }

    @Test
    public void history_offersThePaidOrdersInvoicePage() throws Exception {
        String current = seedOrders()[0];
        // Paying 9.00 on the current order beforehand makes it a paid order, for which the history
        // menu offers an invoice.
        InfoPost cPay = userPost("order", "cPay");
        cPay.setParkInfoId(current);
        cPay.setPayAmount("9.00");
        cPay.setPayChannel("1001");
        post(cPay);
        OrderHistoryActivity screen = Robolectric.buildActivity(OrderHistoryActivity.class,
                order(OrderHistoryActivity.class, current, 16)).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("中心广场停车场"));

        // The menu opens a popup window, and its invoice entry opens PublishActivity with an
        // invoice page built from the order id.
        screen.findViewById(R.id.action_bar_menu).performClick();
        View invoice = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_pop_orderInvice);
        assertEquals(View.VISIBLE, invoice.getVisibility());
        invoice.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.parking.example/invoice/order?orderId=" + current, page.getStringExtra("html"));
    }

    @Test
    public void currentOrder_takesTheExchangedCouponOffTheFee() throws Exception {
        InfoPost exchange = userPost("wallet", "exchange");
        exchange.setCode("QUAN2026B5"); // 10 元, 中心广场
        post(exchange);
        // Made directly, not through seedOrders, so this user's only order is five hours long.
        String current = ParkOrders.enter(server.data(), CAR, "30001", System.currentTimeMillis() - 5 * HOUR).get("orderId").getAsString();
        OrderCurrentActivity screen = openCurrent(current);
        // 5 h at 中心广场: 5 + 2 × 8 = 21.00
        assertEquals("-10.00 元", text(screen, R.id.order_item_a_luckyMoneyAmount));
        assertEquals("支付 11.00 元", text(screen, R.id.order_pay_but));

        screen.setSelectedPayChannel("1001");
        pay(screen);
        waitFor(() -> "history".equals(stored(current).get("state").getAsString()));
        JsonObject user = server.data().find("users", "userid", new UserPrefs().getUserId());
        assertEquals("89.00", user.get("realBalance").getAsString());
        assertEquals("10.00", stored(current).get("couponAmount").getAsString());
    }

    @Test
    public void currentOrder_opensTheParksIndoorMapAndParkingLock() throws Exception {
        OrderCurrentActivity screen = openCurrent(seedOrders()[0]);
        JsonObject park = server.data().find("parks", "parkId", "30001");
        // The navigation row passes the park's searchUrl to IndoorMapActivity; the parking-lock
        // button passes its parkingLockUrl to PublishActivity.
        screen.findViewById(R.id.order_park_navigation_layout).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(park.get("searchUrl").getAsString(), map.getStringExtra("html"));
        current.pause().resume(); // back from the map: the double-tap guard opens again

        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_info_parking_lock).getVisibility());
        screen.findViewById(R.id.order_info_parking_lock).performClick();
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(park.get("parkingLockUrl").getAsString(), lock.getStringExtra("html"));
    }

    @Test
    public void currentOrder_showsItsFee_andPaysItFromTheBalance() throws Exception {
        String current = seedOrders()[0];
        OrderCurrentActivity screen = openCurrent(current);
        // The button text is built from the stored unPayAmount, whatever the 2 h stay comes to.
        String fee = stored(current).get("unPayAmount").getAsString();
        assertEquals("支付 " + fee + " 元", ((TextView) screen.findViewById(R.id.order_pay_but)).getText().toString());
        // 中心广场 gives electronic invoices: no note that it doesn't
        assertTrue(!screen.findViewById(R.id.order_pay_bot_invoice_text).isShown());

        screen.setSelectedPayChannel("1001");
        pay(screen);
        waitFor(() -> "history".equals(stored(current).get("state").getAsString()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付成功！"));
        // 查看详情: a park of type "1" goes on to the history screen
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentOrder_channelPaymentEndsUnpaid() throws Exception {
        String current = seedOrders()[0];
        OrderCurrentActivity screen = openCurrent(current);
        // Channel 3030 leaves one payOrder with payState "1" while the parking order stays
        // current.
        screen.setSelectedPayChannel("3030");
        pay(screen);
        waitFor(() -> server.data().list("payOrders").size() == 1);
        assertEquals("current", stored(current).get("state").getAsString());
        assertEquals("1", server.data().list("payOrders").get(0).getAsJsonObject().get("payState").getAsString());
    }

    @Test
    public void currentOrder_ofACarOnTheParksLongRentCard_runsUpNoFeeAndOffersNoPayment() throws Exception {
        long entered = System.currentTimeMillis() - 2 * HOUR;
        // The card's start and end dates are both the entry date in yyyyMMdd form.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT).format(new java.util.Date(entered));
        // A rent user on park 30001 lists CAR among its plates, and a card in state "0" for that
        // user covers the car there.
        server.data().list("rentUsers").add(com.google.gson.JsonParser.parseString(
                "{rentUserId:'70001',pmParkId:'30001',carNums:'沪B7K321," + CAR + "'}"));
        server.data().list("rentCards").add(com.google.gson.JsonParser.parseString(
                "{cardId:'70002',rentUserId:'70001',parkId:'30001',cardState:'0',startDt:'" + day + "',endDt:'" + day + "'}"));
        String covered = ParkOrders.enter(server.data(), CAR, "30001", entered).get("orderId").getAsString();
        OrderCurrentActivity screen = openCurrent(covered);
        // Covered by the card, the fee is 0.00, the pay list is hidden and the paid-amount row
        // shows instead.
        assertEquals("0.00 元", text(screen, R.id.order_item_a_unPayAmount));
        assertEquals(View.GONE, screen.findViewById(R.id.pay_list_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_info_paidAmount2_layout).getVisibility());
        // the card covers its own park only
        assertEquals("false", ParkOrders.enter(server.data(), CAR, "30002", entered).get("isTcRentsetCar").getAsString());
    }
}
