/*
 * Exercises EV charging under Robolectric against a local gateway whose stored users, stations,
 * orders and gun events the tests read and edit directly. Helpers set up orders over the gateway
 * protocol, each building on the previous: a deposit order, then a started one, then an ended one.
 * `chargedFor` backdates the start time so that billing sees elapsed minutes. Other helpers open
 * the order screens and poll with `LoginSupport.await` until dialogs, intents or views appear. The
 * tests then check the screens and the gateway's data together: order state, gun state, the
 * balance and the amounts billed.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OmChargeBasicVo;
import com.valridex.client.model.PrePayEnoughOrNot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.adapter.ChargeOrderAdapter;
import app.ui2.AgreementChargeDialog;
import app.ui2.ChargeFeeDialog;
import app.ui2.ChargeCountdownDialog;
import app.ui2.EasyAlertDialog;
import callback.ResponseCallback;
import cn.key.CarNumberLayout2;
import gateway.GatewayServer;
import json.JsonUtils;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** EV charging, logged in as 13800000001 (balance 100.00) against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class ChargingTest {

    /**
     * Logged-in account; its user record starts with a balance of 100.00, which the balance
     * assertions below build on.
     */
    static final String PHONE = "13800000001";
    /**
     * The one gun code the helpers create orders on and look up in the station data.
     */
    static final String GUN = "4000101";

    GatewayServer server;

    @Before
    public void logIn() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, PHONE);
    }

    @After
    public void stop() throws Exception {
        LoginSupport.stopGateway(server);
    }

    /**
     * Polls until a shown EasyAlertDialog's text equals the message exactly; a dialog that is
     * shown but closed again does not count.
     */
    static boolean alerted(String message) throws Exception {
        return LoginSupport.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof EasyAlertDialog && d.isShowing()) {
                    TextView text = d.findViewById(R.id.dialog_easy_alert_text);
                    if (message.equals(String.valueOf(text.getText()))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * Polls the shown dialogs for one of the given type; each poll rescans and keeps the last
     * match, so of several showing dialogs the latest one is returned.
     */
    static <T extends Dialog> T shown(Class<T> type) throws Exception {
        Dialog[] found = new Dialog[1];
        LoginSupport.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static Intent awaitNext(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // Polling stops at the first intent found, because `getNextStartedActivity` takes the
        // intent off the queue and a second call would lose it.
        LoginSupport.await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    JsonObject user() {
        return server.data().find("users", "phone", PHONE);
    }

    /**
     * Searches every station's `quickGunList` for `GUN`, returning the live JSON object so
     * gun-state assertions see gateway updates; returns null if no station has it.
     */
    JsonObject gun() {
        for (JsonElement s : server.data().list("stations")) {
            for (JsonElement g : s.getAsJsonObject().getAsJsonArray("quickGunList")) {
                if (GUN.equals(g.getAsJsonObject().get("gunCode").getAsString())) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A prepay of 30 + 2 + 1 on GUN through the gateway, on channel; returns the order kept by the gateway. */
    JsonObject depositOrder(String channel) throws Exception {
        // Builds the same `createChargeDepositOrder` request the app sends: 30 power, 2.00 occupy
        // and 1.00 service, so the deposit is 33.00.
        InfoPost post = new InfoPost();
        post.setCommand("chargeOrder");
        post.setMethod("createChargeDepositOrder");
        post.setUserId(user().get("userid").getAsString());
        post.setChargeGunCode(GUN);
        post.setCarNum("京A12345");
        post.setPowerAmount("30");
        post.setOccupyAmount("2.00");
        post.setServiceAmount("1.00");
        post.setPayChannel(channel);
        // The gateway answers with the deposit id, which is used to fetch the stored order object
        // that later steps mutate and read.
        String depositId = ResponseCallback.getJsonValue(LoginSupport.post(post), "omChargeDepositId");
        return server.data().find("chargeOrders", "omChargeDepositId", depositId);
    }

    /** A paid prepay order whose gun the gateway started; returns it. */
    JsonObject chargingOrder() throws Exception {
        // Channel "1001" gives a paid prepay in these tests: after one, the balance reads 67.00,
        // that is 100.00 minus 33.00.
        JsonObject order = depositOrder("1001");
        InfoPost start = new InfoPost();
        start.setCommand("charge");
        start.setMethod("startCharge");
        start.setOmChargeId(order.get("omChargeId").getAsString());
        start.setUserId(user().get("userid").getAsString());
        start.setTopic(new app.prefs.UserPrefs().getStringOrEmpty("topic"));
        // Result code "0" means the gateway accepted the start; anything else fails the setup
        // before any screen opens.
        assertEquals("0", ResponseCallback.getResultCode(LoginSupport.post(start)));
        return order;
    }

    /** A charging order of 10 minutes that the gateway ended; returns it. */
    JsonObject endedOrder() throws Exception {
        JsonObject order = chargingOrder();
        // Backdates 10 minutes before ending, so the ended order carries energy and an amount to
        // show.
        chargedFor(order, 10);
        InfoPost end = new InfoPost();
        end.setCommand("charge");
        end.setMethod("endCharge");
        end.setOmChargeId(order.get("omChargeId").getAsString());
        end.setUserId(user().get("userid").getAsString());
        end.setTopic(new app.prefs.UserPrefs().getStringOrEmpty("topic"));
        assertEquals("0", ResponseCallback.getResultCode(LoginSupport.post(end)));
        return order;
    }

    /** Moves the order's charging back by minutes, as if the gun had charged that long. */
    static void chargedFor(JsonObject order, int minutes) {
        JsonObject power = order.getAsJsonArray("omChargePowerVos").get(0).getAsJsonObject();
        // Subtracts minutes × 60 000 ms from `startDt`, with a long literal so the product cannot
        // overflow int; e.g. 30 minutes moves the start back 1 800 000 ms.
        long start = Long.parseLong(power.get("startDt").getAsString()) - minutes * 60_000L;
        power.addProperty("startDt", String.valueOf(start));
    }

    /**
     * The extra's name is chosen by the caller: "omChargeDepositId" for a fresh deposit,
     * "omChargeId" otherwise.
     */
    static ChargeOrderInfoActivity orderInfo(String extra, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeOrderInfoActivity.class).putExtra(extra, id);
        ChargeOrderInfoActivity info = Robolectric.buildActivity(ChargeOrderInfoActivity.class, intent).setup().get();
        View shown = info.findViewById(R.id.activity_charge_order_info);
        // The screen's root only becomes visible once the gateway's answer is shown, so waiting on
        // it orders the test after the load.
        assertTrue(LoginSupport.await(() -> shown.getVisibility() == View.VISIBLE));
        return info;
    }

    /** The order's details screen, once the gateway's answer shows it. */
    static ChargeOrderDetailedActivity orderDetail(JsonObject order) throws Exception {
        // Opens the details screen for `GUN` and the order; like `orderInfo`, it returns only once
        // the root view is visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeOrderDetailedActivity.class)
                .putExtra("chargeGunCode", GUN).putExtra("omChargeId", order.get("omChargeId").getAsString());
        ChargeOrderDetailedActivity detail = Robolectric.buildActivity(ChargeOrderDetailedActivity.class, intent).setup().get();
        View shown = detail.findViewById(R.id.activity_charge_order_detailed);
        assertTrue(LoginSupport.await(() -> shown.getVisibility() == View.VISIBLE));
        return detail;
    }

    @Test
    public void anUnknownGunCodeShowsTheGatewaysMessage() throws Exception {
        ScanningChargingActivity scan = Robolectric.buildActivity(ScanningChargingActivity.class).setup().get();
        ((EditText) scan.findViewById(R.id.scanning_charging_number)).setText("9999999");
        scan.findViewById(R.id.scanning_charging_submit).performClick();
        assertTrue(alerted("充电枪不存在，请核对枪号"));
    }

    @Test
    public void aFreeGunLeadsThroughTheCarToThePrepay() throws Exception {
        ScanningChargingActivity scan = Robolectric.buildActivity(ScanningChargingActivity.class).setup().get();
        ((EditText) scan.findViewById(R.id.scanning_charging_number)).setText(GUN);
        scan.findViewById(R.id.scanning_charging_submit).performClick();
        // A known free gun leads first to the car-number screen, whose intent is replayed to build
        // that screen.
        Intent carIntent = awaitNext(scan);
        assertEquals(ChargeCarNumActivity.class.getName(), carIntent.getComponent().getClassName());

        ChargeCarNumActivity car = Robolectric.buildActivity(ChargeCarNumActivity.class, carIntent).setup().get();
        // The car screen shows the gun's power and the station name taken from the gateway's data.
        assertEquals("60kW 直流", ((TextView) car.findViewById(R.id.charge_car_num_chargekw)).getText().toString());
        assertEquals("中心广场充电站", ((TextView) car.findViewById(R.id.charge_car_num_name)).getText().toString());
        ((CarNumberLayout2) car.findViewById(R.id.charge_car_num_tl_carnum)).setText("京A12345");
        car.findViewById(R.id.charge_car_num_submit).performClick();
        Intent prepay = awaitNext(car);
        assertEquals(ChargeBeforehandActivity.class.getName(), prepay.getComponent().getClassName());
        assertEquals(GUN, prepay.getStringExtra("chargeguncode"));
        assertEquals("京A12345", prepay.getStringExtra("carnum"));
    }

    @Test
    public void thePrepayOpensADepositOrderThatThePaySdkLeavesUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeBeforehandActivity.class)
                .putExtra("chargeguncode", GUN).putExtra("carnum", "京A12345");
        ChargeBeforehandActivity prepay = Robolectric.buildActivity(ChargeBeforehandActivity.class, intent).setup().get();
        TextView total = prepay.findViewById(R.id.charge_beforehand_verify);
        // The prepay screen's total, awaited until it reads 53.00, is what the deposit order
        // records next.
        assertTrue(LoginSupport.await(() -> "53.00".equals(total.getText().toString())));

        prepay.findViewById(R.id.charge_beforehand_submit).performClick();
        assertTrue(alerted("支付失败"));
        // The pay SDK fails under test, so the order exists with 53.00 due, is marked unpaid, and
        // the balance is untouched.
        JsonObject order = server.data().list("chargeOrders").get(0).getAsJsonObject();
        assertEquals("53.00", order.get("depositAmount").getAsString());
        assertEquals("false", order.get("depositPaid").getAsString());
        assertEquals("100.00", user().get("realBalance").getAsString());
    }

    @Test
    public void startingAsksForTheAgreementThenStartsTheGunBehindTheCountdown() throws Exception {
        JsonObject order = depositOrder("1001");
        ChargeOrderInfoActivity info = orderInfo("omChargeDepositId", order.get("omChargeDepositId").getAsString());

        // Without a stored agreement, tapping start shows the agreement dialog first.
        info.findViewById(R.id.charge_info_start_charging).performClick();
        AgreementChargeDialog agreement = shown(AgreementChargeDialog.class);
        assertNotNull(agreement);
        // the long agreement scrolls; both buttons stay on screen below it
        shadowOf(Looper.getMainLooper()).idle();
        View agree = agreement.findViewById(R.id.agreement_charge_right);
        assertTrue(agree.getGlobalVisibleRect(new Rect())
                && agreement.findViewById(R.id.agreement_charge_left).getGlobalVisibleRect(new Rect()));
        agree.performClick();

        // Agreeing shows the countdown dialog, and the gateway then moves the order to state "2",
        // puts the gun in state "1" and logs a "start" event.
        assertTrue(LoginSupport.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ChargeCountdownDialog)));
        assertTrue(LoginSupport.await(() -> "2".equals(order.get("omChargeState").getAsString())));
        assertEquals("1", gun().get("state").getAsString());
        assertEquals("start", server.data().list("gunEvents").get(0).getAsJsonObject().get("action").getAsString());
        View button = info.findViewById(R.id.charge_info_start_charging);
        // The button's tag turning TRUE is the screen's record that charging is running.
        assertTrue(LoginSupport.await(() -> Boolean.TRUE.equals(button.getTag())));
    }

    @Test
    public void followingShowsTheAmountGrowWithTheTimeCharged() throws Exception {
        JsonObject order = chargingOrder();
        // Half an hour of 60 kW is 30 kWh; at 1.2 per kWh that gives 36.00, plus 1.00 service
        // makes 37.00.
        chargedFor(order, 30);
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());
        // 60 kW for half an hour: 30 kWh at 1.2 yuan, and 1.00 service
        TextView amount = info.findViewById(R.id.charge_info_actualTotalAmount);
        assertTrue(LoginSupport.await(() -> amount.getText().toString().contains("37.00")));
    }

    @Test
    public void stoppingEndsTheOrderAndTakesWhatThePrepayLeftFromTheBalance() throws Exception {
        JsonObject order = chargingOrder();
        // Backdated 30 minutes, so the bill reaches 37.00, which is more than the 33.00 prepay.
        chargedFor(order, 30);
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());

        info.findViewById(R.id.charge_info_start_charging).performClick();
        EasyAlertDialog confirm = shown(EasyAlertDialog.class);
        confirm.findViewById(R.id.dialog_easy_alert_operation_right).performClick();

        // Confirming the stop ends the order (state "4") and frees the gun (state "0").
        assertTrue(LoginSupport.await(() -> "4".equals(order.get("omChargeState").getAsString())));
        assertEquals("0", gun().get("state").getAsString());
        // prepay 33.00 paid first, the order (37.00 for the half hour, more for each second the
        // test itself takes) takes the rest from the balance of 100.00
        assertEquals(new java.math.BigDecimal("100.00").subtract(new java.math.BigDecimal(order.get("actualTotalAmount").getAsString())).toPlainString(),
                user().get("realBalance").getAsString());
        // Only the leading "37." is fixed, because the seconds the test itself takes add to the
        // bill.
        assertTrue(order.get("actualTotalAmount").getAsString().startsWith("37."));
        View button = info.findViewById(R.id.charge_info_start_charging);
        // An ended and settled order hides both the start button and the pay layout.
        assertTrue(LoginSupport.await(() -> button.getVisibility() == View.GONE));
        assertEquals(View.GONE, info.findViewById(R.id.charge_info_payLayout).getVisibility());
    }

    @Test
    public void anUnpaidPrepayDoesNotStartTheGun() throws Exception {
        // Channel "3030" leaves the prepay unpaid in these tests.
        JsonObject order = depositOrder("3030");
        // Storing the agreement beforehand means tapping start brings up the unpaid alert, with no
        // agreement dialog first.
        user().addProperty("chargeAgreed", "true");
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());

        info.findViewById(R.id.charge_info_start_charging).performClick();
        assertTrue(alerted("预付费未支付"));
        // The refused start leaves the order in state "1" and the gun idle.
        assertEquals("1", order.get("omChargeState").getAsString());
        assertEquals("0", gun().get("state").getAsString());
    }

    /** Cancels the waiting order from its screen's menu (the item shows while it counts down to its start). */
    void cancelOnScreen(JsonObject order) throws Exception {
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.charge_info_needChargeStartDt).getVisibility());
        // The action-bar menu opens a popup window, and its cancel item is taken from the latest
        // popup's content view.
        info.findViewById(R.id.action_bar_menu).performClick();
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.order_pop_cancelDepositChargeOrder).performClick();
        shown(EasyAlertDialog.class).findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        // After the confirm dialog the gateway marks the cancelled order "4", the same state an
        // ended order reaches.
        assertTrue(LoginSupport.await(() -> "4".equals(order.get("omChargeState").getAsString())));
    }

    @Test
    public void aWaitingPrepayIsCancelledFromItsScreen_andAPaidOneGoesBackToTheBalance() throws Exception {
        JsonObject unpaid = depositOrder("3030");
        cancelOnScreen(unpaid);
        // cancelled before it started: the order costs nothing
        ChargeOrderInfoActivity cancelled = orderInfo("omChargeId", unpaid.get("omChargeId").getAsString());
        // Cancelled before it started, the order shows a total of 0.00.
        assertEquals("0.00", ((TextView) cancelled.findViewById(R.id.charge_info_actualTotalAmount)).getText().toString());
        JsonObject paid = depositOrder("1001"); // the unpaid one no longer blocks a new prepay
        assertNotNull(paid);
        // The paid prepay takes 33.00 off 100.00, leaving 67.00; cancelling it returns the whole
        // 33.00.
        assertEquals("67.00", user().get("realBalance").getAsString());
        cancelOnScreen(paid);
        assertEquals("100.00", user().get("realBalance").getAsString());
    }

    /** The fee standards, tapped open from the order's details, once they are shown. */
    static Activity feeStandards(JsonObject order) throws Exception {
        // Follows real activity starts, so tapping the details row yields the fee-standards
        // activity it opens.
        start.ActivityFollower app = new start.ActivityFollower();
        app.start(new Intent(RuntimeEnvironment.getApplication(), ChargeOrderDetailedActivity.class)
                .putExtra("chargeGunCode", GUN).putExtra("omChargeId", order.get("omChargeId").getAsString()));
        Activity fees = app.tap("order_detail_chargeInfo");
        assertTrue(fees instanceof ChargeFeeStandardActivity);
        View layout = fees.findViewById(R.id.charge_fee_standard_layout);
        // Waits for the fee layout to show, which only happens once the fee data has loaded.
        app.waitFor(3000, () -> layout.getVisibility() == View.VISIBLE);
        return fees;
    }

    @Test
    public void theFeeStandardOpensFromAnOrdersDetails() throws Exception {
        Activity fees = feeStandards(endedOrder());
        android.view.ViewGroup powerFees = fees.findViewById(R.id.charge_order_detailed_powerFeeTollVos);
        // The ended order has a single charging segment, so one power-fee row is expected.
        assertEquals(1, powerFees.getChildCount());
    }

    @Test
    public void theChargingOrdersListShowsAFinishedOrder() throws Exception {
        JsonObject order = endedOrder();

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        list.findViewById(R.id.order_list_chargeOrder_radio).performClick();
        // Polls the fragments until the charge-order list fragment has a view, then keeps its
        // RecyclerView.
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(LoginSupport.await(() -> {
            for (androidx.fragment.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.fragments.ChargeOrderListFragment && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.user_order_list_recycler);
                }
            }
            return found[0] != null;
        }));
        RecyclerView recycler = found[0];
        // Waits until the adapter has items, which arrive after the gateway's answer.
        LoginSupport.await(() -> recycler.getAdapter() instanceof ChargeOrderAdapter
                && ((ChargeOrderAdapter) recycler.getAdapter()).getItems().size() > 0);
        List<OmChargeBasicVo> items = ((ChargeOrderAdapter) recycler.getAdapter()).getItems();
        // Only the one ended order exists, so the list holds exactly it, in state "4".
        assertEquals(1, items.size());
        assertEquals(order.get("omChargeId").getAsString(), items.get(0).getOmChargeId());
        assertEquals("4", items.get(0).getOmChargeState());
    }

    @Test
    public void theOrderDetailShowsThePrepayAndTheChargingSegment() throws Exception {
        ChargeOrderDetailedActivity detail = orderDetail(endedOrder());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.charge_order_detailed_b).getVisibility());
        android.view.ViewGroup powers = detail.findViewById(R.id.charge_order_detailed_c_cpvListLayout);
        assertEquals(1, powers.getChildCount());
    }

    @Test
    public void feesAnsweredAfterTheOrderDetailsAreLeftShowNoDialog() throws Exception {
        ChargeOrderDetailedActivity detail = orderDetail(endedOrder());
        // These taps send the fee requests; the screen is finished before their answers arrive.
        detail.findViewById(R.id.detailed_c_zwLayout_image).performClick();
        detail.findViewById(R.id.detailed_c_cpv_list_item_but).performClick();
        detail.finish();
        // Fifty idle rounds give late gateway answers time to be delivered to the finished screen.
        for (int i = 0; i < 50; i++) {
            LoginSupport.idle();
        }
        // No fee dialog may be shown for answers that arrive after the screen was left.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ChargeFeeDialog));
    }

    @Test
    public void decliningTheAgreementStartsNothing() throws Exception {
        JsonObject order = depositOrder("1001");
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());

        info.findViewById(R.id.charge_info_start_charging).performClick();
        // The left button declines the agreement.
        shown(AgreementChargeDialog.class).findViewById(R.id.agreement_charge_left).performClick();
        for (int i = 0; i < 20; i++) {
            LoginSupport.idle();
        }
        assertEquals("1", order.get("omChargeState").getAsString());
        assertEquals(0, server.data().list("gunEvents").size());
        // Declining stores no agreement, sends no gun event and leaves the order in state "1".
        assertTrue(!user().has("chargeAgreed"));
    }

    @Test
    public void theDepositAndSegmentRowsOfAnOrdersDetailsOpenAndCloseTheirLists() throws Exception {
        ChargeOrderDetailedActivity detail = orderDetail(endedOrder());
        // Each pair is a clickable row and the list it toggles: the deposits, then the charging
        // segments.
        int[][] rowAndList = {{R.id.charge_detailed_order_sa_Layout, R.id.charge_order_detailed_omDepositVos},
                {R.id.charge_order_detailed_c_cpvLayout, R.id.charge_order_detailed_c_cpvListLayout}};
        for (int[] ids : rowAndList) {
            View list = detail.findViewById(ids[1]);
            assertEquals(View.GONE, list.getVisibility());
            detail.findViewById(ids[0]).performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
            detail.findViewById(ids[0]).performClick();
            assertEquals(View.GONE, list.getVisibility());
        }
    }

    @Test
    public void thePayChoicesShowOnlyWhileTheOrderIsToBePaid() throws Exception {
        JsonObject order = chargingOrder();
        chargedFor(order, 30);
        // With no balance, the 37.00 bill minus the 33.00 prepay leaves 4.00 to pay by other
        // means.
        user().addProperty("realBalance", "0.00"); // the 4.00 above the prepay stays to pay
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());
        View aliPay = info.findViewById(R.id.charge_info_aliPayLayout);
        View wechatPay = info.findViewById(R.id.charge_info_wechatPayLayout);
        // While charging, both pay choices are hidden; they appear only after stopping leaves an
        // amount due.
        assertTrue(!aliPay.isShown() && !wechatPay.isShown());

        info.findViewById(R.id.charge_info_start_charging).performClick();
        shown(EasyAlertDialog.class).findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        assertTrue(LoginSupport.await(() -> aliPay.isShown() && wechatPay.isShown()));
    }

    /** 一笔充电按它的收费标准计费：每度价（电费加每度服务费）乘度数，加每次服务费 */
    @Test
    public void aChargeIsBilledAsItsFeeStandardsRead() throws Exception {
        JsonObject order = endedOrder();
        Activity fees = feeStandards(order);
        // Reads the per-kWh price and the per-order service fee as the fee screen shows them, with
        // their unit suffixes.
        String perKwh = ((TextView) fees.findViewById(R.id.charge_order_detailed_item_feeAmount)).getText().toString();
        String perOrder = ((TextView) fees.findViewById(R.id.charge_order_detailed_serviceAmount)).getText().toString();
        String kwh = order.getAsJsonArray("omChargePowerVos").get(0).getAsJsonObject().get("powerCount").getAsString();
        // Example: "1.20元/度" × 30 kWh gives 36.00, rounded half-up to cents, plus "1.00元/次" makes
        // "37.00".
        String bill = new java.math.BigDecimal(perKwh.replace("元/度", "")).multiply(new java.math.BigDecimal(kwh))
                .setScale(2, java.math.RoundingMode.HALF_UP).add(new java.math.BigDecimal(perOrder.replace("元/次", ""))).toPlainString();

        TextView amount = orderInfo("omChargeId", order.get("omChargeId").getAsString()).findViewById(R.id.charge_info_actualTotalAmount);
        // The failure message pairs the expected bill with the text shown, to make mismatches
        // readable.
        assertTrue(bill + " / " + amount.getText(), LoginSupport.await(() -> amount.getText().toString().contains(bill)));
    }

    /** 未付的预付费没有剩余：点开始充电时，检查的答案（网关记下的）是剩余 0.00、不够开启 */
    @Test
    public void aWaitingUnpaidPrepayReportsNothingLeft() throws Exception {
        JsonObject order = depositOrder("3030");
        user().addProperty("chargeAgreed", "true");
        ChargeOrderInfoActivity info = orderInfo("omChargeId", order.get("omChargeId").getAsString());
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        // Stdout is captured because the gateway prints each request and its answer there; the
        // pre-pay check is parsed from that log.
        System.setOut(new java.io.PrintStream(log, true, "UTF-8"));
        try {
            info.findViewById(R.id.charge_info_start_charging).performClick();
            assertTrue(alerted("预付费未支付"));
        } finally {
            // Restoring stdout in `finally` keeps a failed assertion from leaving the capture in
            // place for later tests.
            System.setOut(out);
        }
        // Takes the text after the logged command name up to the line end; it throws if the check
        // was never logged.
        String line = log.toString("UTF-8").split("\\[gateway\\] chargeOrder_checkPrePayEnoughOrNot ")[1].split("\n")[0];
        // The JSON answer follows " -> " in the logged line and is parsed into the app's own
        // response model.
        PrePayEnoughOrNot.DataBean checked = JsonUtils.fromJson(line.substring(line.indexOf(" -> ") + 4), PrePayEnoughOrNot.class).getData();
        // An unpaid prepay has 0.00 left, and `canCharge` is "1".
        assertEquals("0.00", checked.getRestPrePayAmount());
        assertEquals("1", checked.getCanCharge());
    }
}
