/*
 * Exercises the wallet and the screens it leads to: balance, exchange codes, balance details,
 * coupons, bank-card binding, password-free pay, top-up and payment settings. Each test runs under
 * Robolectric against a gateway server that it starts and logs into. Most tests act on views
 * directly, then poll with LoginSupport.await until the gateway's asynchronous answer reaches the
 * screen, and compare the UI with the server's JSON records or the saved UserPrefs. The helpers
 * near the top collect alert texts, catch the next started screen, gather a row's visible texts
 * and fill the code dialogs. The fixed screen qualifiers give layouts a known size for the
 * visibility checks.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import gateway.GatewayData;
import gateway.GatewayServer;
import gateway.ParkOrders;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** The wallet's screens, logged in through the stand-in gateway as user 13800000001 (balance 100.00). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {

    static final String PHONE = "13800000001";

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

    /** The messages of the alert dialogs shown so far. */
    static List<String> alerts() {
        List<String> texts = new ArrayList<>();
        // Scans every dialog Robolectric has recorded as shown, not only the open ones, so a
        // message stays in the list after its dialog closes; only EasyAlertDialog instances are
        // read.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof EasyAlertDialog) {
                TextView text = d.findViewById(R.id.dialog_easy_alert_text);
                texts.add(String.valueOf(text.getText()));
            }
        }
        return texts;
    }

    static boolean alerted(String message) throws InterruptedException {
        // Hands back await's result, which the tests assert true, so a message that never appears
        // fails the assertion.
        return LoginSupport.await(() -> alerts().contains(message));
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // gives the following start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the screen that activity starts next (from a gateway answer). */
    static Intent awaitNext(Activity activity) throws InterruptedException {
        // The one-element array keeps the caught intent across polls. Once a start is held, the
        // short-circuit stops later polls from calling next() again and losing it to the consuming
        // queue.
        Intent[] started = new Intent[1];
        LoginSupport.await(() -> started[0] != null || (started[0] = next(activity)) != null);
        return started[0];
    }

    /** The words a row shows on the screen: its shown texts with room on the screen, in order. */
    static List<String> shownTexts(View row) {
        List<String> texts = new ArrayList<>();
        // A TextView counts only when it is shown and has a non-empty visible rectangle, which
        // drops views clipped or laid out off-screen. ViewGroups are walked child by child in
        // order, and any other view adds nothing.
        if (row instanceof TextView && row.isShown() && row.getGlobalVisibleRect(new android.graphics.Rect())) {
            texts.add(((TextView) row).getText().toString());
        } else if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                texts.addAll(shownTexts(((android.view.ViewGroup) row).getChildAt(i)));
            }
        }
        return texts;
    }

    JsonObject user() {
        // Read fresh on each call, so it reflects the server's latest state of the logged-in user.
        return server.data().find("users", "phone", PHONE);
    }

    /** Types code in the open code dialog (exchange or pay dialog) and confirms. */
    static void enterCode(int input, int ok, String code) {
        Dialog dialog = null;
        // Keeps the last shown dialog that is still showing and holds the input view, so the
        // newest code dialog wins over earlier ones in the shown list. A code dialog must already
        // be open, or dialog stays null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(input) != null) {
                dialog = d;
            }
        }
        ((EditText) dialog.findViewById(input)).setText(code);
        dialog.findViewById(ok).performClick();
    }

    @Test
    public void walletShowsTheBalanceAndAnExchangeCodeAddsToIt() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.personal_activity_tv_balance);
        // The balance arrives asynchronously, so the test polls until the gateway's figure is
        // displayed.
        assertTrue(LoginSupport.await(() -> "100.00".equals(balance.getText().toString())));

        wallet.findViewById(R.id.personal_activity_recharge).performClick();
        // Going by the later checks, this code adds 20.00, taking the balance from 100.00 to
        // 120.00.
        enterCode(R.id.gpvCode, R.id.btn_ok, "YE2026A20");
        assertTrue(alerted("兑换成功"));

        // A fresh wallet is built to show the balance re-read after the exchange; the saved
        // "balance" preference must match it.
        ActivityController<WalletActivity> again = Robolectric.buildActivity(WalletActivity.class).setup();
        TextView shown = again.get().findViewById(R.id.personal_activity_tv_balance);
        assertTrue(LoginSupport.await(() -> "120.00".equals(shown.getText().toString())));
        assertEquals("120.00", new UserPrefs(wallet).getStringOrEmpty("balance"));
    }

    @Test
    public void aNewUsersWalletShowsABalanceOfZero() throws Exception {
        // Logging in again with another number switches the session to a user with no balance, so
        // the same screen must show 0.00.
        LoginSupport.logIn(server, "13900000002");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.personal_activity_tv_balance);
        assertTrue(LoginSupport.await(() -> "0.00".equals(balance.getText().toString())));
    }

    @Test
    public void aParkingDebtPaidFromTheBalanceTopsTheBalanceDetails() throws Exception {
        long now = System.currentTimeMillis();
        // Builds a parking order directly on the server with entry five hours ago and exit three
        // hours ago; the fee the server stored for it is then read back as unPayAmount.
        String orderId = ParkOrders.enter(server.data(), "京A12345", "30001", now - 5 * 3600_000L).get("orderId").getAsString();
        ParkOrders.leave(server.data(), orderId, now - 3 * 3600_000L);
        String fee = GatewayData.str(server.data().find("parkOrders", "orderId", orderId), "unPayAmount");
        // as OrderRepaymentActivity posts it
        InfoPost pay = new InfoPost();
        // The repayment is posted straight through LoginSupport, bypassing any screen, with pay
        // channel "1001", which this test expects to pay from the balance.
        pay.setCommand("order");
        pay.setMethod("repayment");
        pay.setUserId(new UserPrefs().getUserId());
        pay.setTopic(new UserPrefs().getStringOrEmpty("topic"));
        pay.setOmParkInfoId(orderId);
        pay.setPayChannel("1001");
        LoginSupport.post(pay);
        // The order's state turning to "history" shows the debt was settled.
        assertEquals("history", GatewayData.str(server.data().find("parkOrders", "orderId", orderId), "state"));

        BalanceInfoActivity details = Robolectric.buildActivity(BalanceInfoActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.activity_balance1_orde_list)).getRefreshableView();
        // The details list loads one page of ten entries. Row 0 is built through the adapter
        // directly, so its texts can be read without layout: the parking-fee name, today's date, a
        // minus sign and the fee.
        assertTrue(LoginSupport.await(() -> list.getAdapter().getCount() == 10));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("停车缴费", ((TextView) row.findViewById(R.id.balance_tv_name)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) row.findViewById(R.id.balance_tv_date)).getText().toString());
        assertEquals("-", ((TextView) row.findViewById(R.id.balance_tv_symbol)).getText().toString());
        assertEquals(fee, ((TextView) row.findViewById(R.id.balance_tv_cost)).getText().toString());
    }

    @Test
    public void aUsedOrWrongExchangeCodeIsRefused() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.personal_activity_recharge).performClick();
        // Three refusals are checked in turn: an empty code is refused as incorrect, an unknown
        // code as nonexistent, and a second use of a good code as already used.
        enterCode(R.id.gpvCode, R.id.btn_ok, "");
        assertTrue(alerted("请输入正确的兑换码"));

        enterCode(R.id.gpvCode, R.id.btn_ok, "NOSUCHCODE");
        assertTrue(alerted("兑换码不存在"));

        enterCode(R.id.gpvCode, R.id.btn_ok, "YE2026A20");
        assertTrue(alerted("兑换成功"));
        // The recharge button is clicked again to reopen the code dialog before the same code is
        // reused.
        wallet.findViewById(R.id.personal_activity_recharge).performClick();
        enterCode(R.id.gpvCode, R.id.btn_ok, "YE2026A20");
        assertTrue(alerted("兑换码已被使用"));
        // The refused reuse leaves the stored balance at the single-credit 120.00.
        assertEquals("120.00", GatewayData.str(user(), "realBalance"));
    }

    @Test
    public void walletEntriesOpenDetailsCouponsAndPasswordFreePay() throws Exception {
        ActivityController<WalletActivity> walletScreen = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = walletScreen.get();
        wallet.findViewById(R.id.personal_activity_particulars).performClick();
        assertEquals(BalanceInfoActivity.class.getName(), next(wallet).getComponent().getClassName());
        // After each tap the wallet is paused and resumed, as if returning from the opened screen,
        // before the next entry is tapped.
        walletScreen.pause().resume();
        wallet.findViewById(R.id.personal_activity_coupon).performClick();
        assertEquals(CouponListActivity.class.getName(), next(wallet).getComponent().getClassName());
        walletScreen.pause().resume();
        wallet.findViewById(R.id.personal_activity_pay).performClick();
        assertEquals(AutomaticActivity.class.getName(), next(wallet).getComponent().getClassName());
    }

    @Test
    public void aPaySettingFlippedIsKept() throws Exception {
        ActivityController<WalletActivity> walletScreen = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = walletScreen.get();
        wallet.findViewById(R.id.personal_activity_credit).performClick();
        // The settings screen is started only after a gateway answer, so awaitNext polls for it.
        // Its intent carries the switch states as a JSON string under "remindswitchs", with
        // CreditPay enabled ("1") at first.
        Intent started = awaitNext(wallet);
        assertTrue(started.getStringExtra("remindswitchs").contains("{\"controlKey\":\"CreditPay\",\"enableStatus\":\"1\"}"));

        PaymentSettingActivity settings = Robolectric.buildActivity(PaymentSettingActivity.class, started).setup().get();
        // 每个开关旁是它的名字
        LoginSupport.idle();
        assertEquals(List.of("信用支付"), shownTexts((View) settings.findViewById(R.id.payment_switchbutton_credit).getParent()));
        assertEquals(List.of("余额支付"), shownTexts((View) settings.findViewById(R.id.payment_switchbutton_auto_deduction).getParent()));
        assertEquals(List.of("自动使用优惠券"), shownTexts((View) settings.findViewById(R.id.payment_switchbutton_auto_coupon).getParent()));
        // The switch is flipped with a synthesized touch rather than performClick.
        tap(settings.findViewById(R.id.payment_switchbutton_credit));
        assertTrue(alerted("设置成功"));

        walletScreen.pause().resume();
        wallet.findViewById(R.id.personal_activity_credit).performClick();
        // A fresh visit after the saved change reports CreditPay as "0", so the flip was kept on
        // the server.
        assertTrue(awaitNext(wallet).getStringExtra("remindswitchs").contains("{\"controlKey\":\"CreditPay\",\"enableStatus\":\"0\"}"));
    }

    static void tap(View view) {
        // Down and up land at the same point (5, 5), 50 ms apart, which gives a short tap rather
        // than a drag or long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void balanceDetailsComePageByPage() throws Exception {
        BalanceInfoActivity details = Robolectric.buildActivity(BalanceInfoActivity.class).setup().get();
        PullToRefreshListView pull = details.findViewById(R.id.activity_balance1_orde_list);
        ListView list = pull.getRefreshableView();
        assertTrue(LoginSupport.await(() -> list.getAdapter().getCount() == 10));

        // Scrolls to the tenth row, then drags upward from just above the bottom edge (height − 5)
        // to y = 5. This pulls the list past its end so it loads the next page; the count goes
        // from 10 to 12, so page two holds two entries.
        list.setSelection(9);
        LoginSupport.await(() -> list.getLastVisiblePosition() == 9);
        long t = SystemClock.uptimeMillis();
        int h = pull.getHeight();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 5, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 5, 0));
        assertTrue(LoginSupport.await(() -> list.getAdapter().getCount() == 12));
    }

    @Test
    public void couponsAreListedAndAnExchangedCouponJoinsThem() throws Exception {
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.coupon_list_recyclerView);
        // The user starts with one coupon. The exchange dialog opened from the title bar has its
        // own input and OK ids, unlike the wallet's.
        assertTrue(LoginSupport.await(() -> list.getAdapter().getItemCount() == 1));

        coupons.findViewById(R.id.template_image_right).performClick();
        enterCode(R.id.dialog_exchange_gpvCode, R.id.dialog_exchange_btn_ok, "QUAN2026B5");
        assertTrue(alerted("兑换成功"));
        // After the exchange the list reloads with the new coupon, giving two.
        assertTrue(LoginSupport.await(() -> list.getAdapter().getItemCount() == 2));
    }

    @Test
    public void aBankCardIsBoundWithTheSmsCodeAndShowsInPasswordFreePay() throws Exception {
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.activity_add_bank_card_num)).setText("6226000011112222333");
        ((EditText) add.findViewById(R.id.activity_add_bank_name)).setText("张三");
        ((EditText) add.findViewById(R.id.activity_add_bank_idCard)).setText("110101199001011234");
        ((EditText) add.findViewById(R.id.activity_add_bank_phone)).setText(PHONE);
        TextView codeButton = add.findViewById(R.id.add_bank_card_but_code);
        codeButton.performClick();
        // Asking for the SMS code starts a countdown that shows "60秒" and disables the button.
        assertTrue(LoginSupport.await(() -> "60秒".equals(codeButton.getText().toString())));
        assertTrue(!codeButton.isEnabled());

        // The server keeps the code it issued for the phone, so the test first submits one that
        // surely differs: "111111" if the real code is "000000", otherwise "000000".
        String code = server.data().phoneCode(PHONE);
        assertNotNull(code);
        ((EditText) add.findViewById(R.id.activity_add_bank_validCode)).setText("000000".equals(code) ? "111111" : "000000");
        ((android.widget.CheckBox) add.findViewById(R.id.add_bank_card_checkbox_agreement)).setChecked(true);
        add.findViewById(R.id.add_bank_card_but_submit).performClick();
        assertTrue(alerted("短信验证码错误"));

        ((EditText) add.findViewById(R.id.activity_add_bank_validCode)).setText(code);
        add.findViewById(R.id.add_bank_card_but_submit).performClick();
        // Only the real code binds the card.
        assertTrue(alerted("绑定成功"));

        AutomaticActivity automatic = Robolectric.buildActivity(AutomaticActivity.class).setup().get();
        // Once the password-free pay screen has loaded, the bound card shows as signstate_ceb
        // "true" in the saved preferences.
        assertTrue(LoginSupport.await(() -> "true".equals(new UserPrefs(automatic).getString("signstate_ceb", ""))));
    }

    @Test
    public void passwordFreePaySigningGoesToTheBankPageAndStaysUnsigned() throws Exception {
        AutomaticActivity automatic = Robolectric.buildActivity(AutomaticActivity.class).setup().get();
        UserPrefs prefs = new UserPrefs(automatic);
        // With nothing signed the screen saves signstate "false". Each channel row shows only its
        // name and the "go open" label.
        assertTrue(LoginSupport.await(() -> "false".equals(prefs.getString("signstate", ""))));
        // 每行是它的通道：名字与状态
        assertTrue(LoginSupport.await(() -> List.of("一网通", "去开通").equals(shownTexts(automatic.findViewById(R.id.automatic_swl_cmb)))));
        assertEquals(List.of("支付宝", "去开通"), shownTexts(automatic.findViewById(R.id.automatic_swl_alipay)));
        assertEquals(List.of("银行卡", "去开通"), shownTexts(automatic.findViewById(R.id.automatic_swl_ceb)));

        automatic.findViewById(R.id.automatic_swl_cmb).performClick();
        Intent started = awaitNext(automatic);
        // Signing opens PublishActivity with the bank's sign-up page in the "html" extra. Nothing
        // is recorded on the server: the user has no autoPays or an empty array.
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://autopay.sign.example/3013", started.getStringExtra("html"));
        assertTrue(!user().has("autoPays") || user().getAsJsonArray("autoPays").size() == 0);
    }

    @Test
    public void aTopUpThroughAPayChannelEndsUnpaidWithTheFailureMessage() throws Exception {
        // the web page's objcchongzhi:// link opens the top-up screen without extras
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView amount = recharge.findViewById(R.id.activity_recharge_editText_verify);
        // Without extras the amount field starts at 100.00, and four amount choices are offered.
        assertTrue(LoginSupport.await(() -> "100.00".equals(amount.getText().toString())));
        RecyclerView amounts = recharge.findViewById(R.id.activity_recharge_recyclerview);
        assertEquals(4, amounts.getAdapter().getItemCount());

        recharge.findViewById(R.id.activity_recharge_submit).performClick();
        // Submitting creates a pay order for 100.00 that ends with payState "1" and the "payment
        // failed" alert, while the balance stays at 100.00.
        assertTrue(alerted("支付失败"));
        JsonObject order = server.data().list("payOrders").get(0).getAsJsonObject();
        assertEquals("100.00", GatewayData.str(order, "amount"));
        assertEquals("1", GatewayData.str(order, "payState"));
        assertEquals("100.00", GatewayData.str(user(), "realBalance"));
    }

    @Test
    public void aCustomTopUpAmountMustBeAboveZero() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView amounts = recharge.findViewById(R.id.activity_recharge_recyclerview);
        // The test waits for four laid-out children, not just the adapter count, because
        // getChildAt needs bound rows. The fourth row is the custom amount, which sets the field
        // to 0.00.
        assertTrue(LoginSupport.await(() -> amounts.getAdapter() != null && amounts.getChildCount() == 4));
        amounts.getChildAt(3).performClick();
        assertEquals("0.00", ((TextView) recharge.findViewById(R.id.activity_recharge_editText_verify)).getText().toString());

        recharge.findViewById(R.id.activity_recharge_submit).performClick();
        // A zero amount is refused on the device with the "enter a correct amount" alert, and no
        // pay order reaches the server.
        assertTrue(alerted("请输入正确金额"));
        assertEquals(0, server.data().list("payOrders").size());
    }

    @Test
    public void eachWalletButtonNamesTheScreenItOpens() throws Exception {
        start.ActivityFollower app = new start.ActivityFollower();
        Activity wallet = app.start(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        // For each button, its label must equal the template_title of the screen it opens; that
        // screen is finished and followed back before the next button is tried.
        for (int button : new int[] {R.id.personal_activity_pay, R.id.personal_activity_credit, R.id.personal_activity_coupon}) {
            String words = ((TextView) wallet.findViewById(button)).getText().toString();
            wallet.findViewById(button).performClick();
            Activity opened = app.waitFor(3000, () -> app.top() != wallet);
            assertEquals(words, ((TextView) opened.findViewById(R.id.template_title)).getText().toString());
            opened.finish();
            app.follow();
        }
        // The invoices entry uses the id personal_activity_relativelayout_coupon. Its text must
        // mention invoices (发票), and tapping it must open InvoiceListActivity.
        TextView invoices = wallet.findViewById(R.id.personal_activity_relativelayout_coupon);
        invoices.performClick();
        assertTrue(app.follow() instanceof com.valridex.client.activity.invoice.InvoiceListActivity);
        assertTrue(invoices.getText().toString().contains("发票"));
    }
}
