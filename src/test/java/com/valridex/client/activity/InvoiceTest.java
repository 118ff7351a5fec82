/*
 * Robolectric tests that drive the invoice screens end to end against a gateway server started
 * fresh for each test and logged in as one user. Helpers create the paid parking or charging
 * orders directly through gateway calls. Tests then open a screen with open, read the intent it
 * started with next, and feed that intent to the next open. This chains list, form, confirmation,
 * success, history, details and resend screens. Waiting goes through LoginSupport.await. Dialogs
 * are read through the latest Robolectric dialog, and results are checked both on screen and in
 * server.data() records.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.activity.invoice.InvoiceHistoryActivity;
import com.valridex.client.activity.invoice.InvoiceHistoryInfoActivity;
import com.valridex.client.activity.invoice.InvoiceListActivity;
import com.valridex.client.activity.invoice.InvoiceOrderSubActivity;
import com.valridex.client.activity.invoice.InvoiceOrderUserActivity;
import com.valridex.client.activity.invoice.InvoiceParkOrderListActivity;
import com.valridex.client.activity.invoice.InvoiceReEmailActivity;
import com.valridex.client.activity.invoice.InvoiceSuccessActivity;
import com.valridex.client.model.InfoPost;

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

import java.util.List;

import app.ui2.InvoiceDialog;
import callback.ResponseCallback;
import gateway.GatewayServer;
import gateway.ParkOrders;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** The invoice jobs against the gateway stand-in: choose paid orders, fill the invoice, submit, history, details, re-send. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceTest {

    /**
     * Every order the tests create uses this plate, so all rows on the invoice lists belong to the
     * same car.
     */
    static final String CAR = "京A12345";
    /**
     * Milliseconds in an hour. paidOrder with hoursAgo 2 places the entry 7,200,000 ms before now.
     */
    static final long HOUR = 3600_000L;

    /**
     * Replaced in setUp for every test, so record lists such as invoiceRecords and chargeOrders
     * start empty. Index-0 lookups rely on that.
     */
    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        // Logging in before each test body lets userPost copy this user's id and topic into direct
        // gateway requests.
        LoginSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /** A car parks hoursAgo..now at parkId and the fee is paid from the balance (order/cPay): a paid, finished order. */
    String paidOrder(String parkId, long hoursAgo) throws Exception {
        // Entry time is hoursAgo hours back from now. The fee the next call reports therefore
        // depends on that duration.
        String id = ParkOrders.enter(server.data(), CAR, parkId, System.currentTimeMillis() - hoursAgo * HOUR)
                .get("orderId").getAsString();
        InfoPost info = userPost("order", "getCurrentOrderInfomationV2");
        info.setParkInfoId(id);
        // The outer lookup takes the orderInfo object and the inner one takes its unPayAmount.
        // Paying exactly that amount is what settles the order.
        String amount = ResponseCallback.getJsonValue(ResponseCallback.getJsonValue(LoginSupport.post(info), "orderInfo"), "unPayAmount");
        InfoPost pay = userPost("order", "cPay");
        pay.setParkInfoId(id);
        pay.setPayAmount(amount);
        pay.setPayChannel("1001");
        // The order counts as paid only when prePayState is "0". Any other value fails here,
        // before a screen test starts.
        assertEquals("0", ResponseCallback.getJsonValue(LoginSupport.post(pay), "prePayState"));
        return id;
    }

    /**
     * Builds a request for a gateway command and method, stamped with the logged-in user's id and
     * topic read from a new UserPrefs. It must run after logIn, or those values are whatever the
     * prefs hold before it.
     */
    static InfoPost userPost(String command, String method) {
        InfoPost post = new InfoPost();
        post.setCommand(command);
        post.setMethod(method);
        app.prefs.UserPrefs prefs = new app.prefs.UserPrefs();
        post.setUserId(prefs.getUserId());
        post.setTopic(prefs.getTopic());
        return post;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Setting the class lets tests pass intents started by other screens or bare intents;
        // either way the screen named here is built.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup() takes the screen through create, start, resume and visible. Views, lists and
        // click handlers are therefore ready when the test receives it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // what earlier screens started is not this screen's
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /** The list once it has rows, laid out by the screen itself. */
    static RecyclerView list(Activity activity, int id) throws InterruptedException {
        // Adapter position 0 is the header, so position 1 is the first data row. Waiting for its
        // holder means callers can read row views straight away.
        RecyclerView list = activity.findViewById(id);
        assertTrue(LoginSupport.await(() -> list.getAdapter() != null && rowCount(list) > 0
                && list.findViewHolderForAdapterPosition(1) != null));
        return list;
    }

    /** The data rows (the adapter adds a header, a footer and a spacer). */
    static int rowCount(RecyclerView list) {
        // Two paid orders give 2 here even though the adapter holds more items.
        return ((app.base.BaseRecyclerAdapter) list.getAdapter()).getDataCount();
    }

    /** Taps data row position (adapter position + 1, after the header). */
    static void clickRow(RecyclerView list, int position) throws InterruptedException {
        // Scrolls first because an off-screen row has no bound holder. Without this, the lookup
        // below returns null and the click throws.
        list.scrollToPosition(position + 1);
        // Lets layout run after the scroll so the holder exists.
        LoginSupport.idle();
        list.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or the latest one is dismissed. A
        // contains check then fails instead of throwing. The text of the dialog's views is joined
        // with "|".
        return dialog == null || !dialog.isShowing() ? "" : String.join("|", ParkOrdersTest.texts(dialog.getWindow().getDecorView()));
    }

    static Intent next(Activity activity) {
        // Pops the next started intent, or null when nothing was started. Tests use the null to
        // show that a step was refused.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void choosingTwoPaidOrdersOpensTheFormWithThemAndTheirTotal() throws Exception {
        paidOrder("30001", 2);
        paidOrder("30003", 3);
        InvoiceListActivity screen = open(InvoiceListActivity.class, new Intent());
        RecyclerView rows = list(screen, R.id.invoice_list_recycler);
        assertEquals(2, rowCount(rows));
        // 两行都在屏幕上，各有车场、车牌、时间和金额
        for (int row = 1; row <= 2; row++) {
            View item = rows.findViewHolderForAdapterPosition(row).itemView;
            // Each row's bottom is within the list's height, so both rows fit on the 360dp by
            // 640dp screen configured above.
            assertTrue(item.getBottom() <= rows.getHeight());
            for (int id : new int[] {R.id.invoice_order_item_name, R.id.invoice_order_item_carNum,
                    R.id.invoice_order_item_time, R.id.invoice_order_item_amount}) {
                TextView text = item.findViewById(id);
                // A zero width would mean the field was squeezed out of the row layout. Empty text
                // would mean the order data was not bound.
                assertTrue(text.getWidth() > 0 && text.getText().length() > 0);
            }
        }
        View submit = screen.findViewById(R.id.invoice_order_select_Submission);
        // Submit stays disabled until at least one order is chosen.
        assertFalse(submit.isEnabled());

        clickRow(rows, 0);
        clickRow(rows, 1);
        // Choosing each row one by one checks the select-all box once every row is chosen.
        assertTrue(((CheckBox) screen.findViewById(R.id.invoice_order_select_checkBox)).isChecked());
        String summary = ((TextView) screen.findViewById(R.id.invoice_order_select_text)).getText().toString();
        // 30001: 5 + 2 × 2 for 2 h; 30003: 4 + 4 × 2 for 3 h
        assertEquals("已选 0 单纸质发票，2 单电子发票，共 21.00 元", summary);

        submit.performClick();
        Intent form = next(screen);
        assertEquals(InvoiceOrderUserActivity.class.getName(), form.getComponent().getClassName());
        // The fees 9.00 and 12.00 add up to 21.00, the same total as the summary line.
        assertEquals("21.00", form.getStringExtra("invoiceAmount"));
        // 0 marks the electronic type; neither chosen order is paper.
        assertEquals(0, form.getIntExtra("invoiceType", -1));
        // One applyOrders entry for each chosen order.
        assertEquals(2, com.google.gson.JsonParser.parseString(form.getStringExtra("applyOrders")).getAsJsonArray().size());
    }

    /** A prepay on a gun of 中心广场, started and ended at once: the 1.00 service fee, paid from the prepay. */
    String paidChargingOrder() throws Exception {
        InfoPost prepay = userPost("chargeOrder", "createChargeDepositOrder");
        prepay.setChargeGunCode("4000101");
        prepay.setCarNum(CAR);
        prepay.setPowerAmount("30");
        prepay.setPayChannel("1001");
        LoginSupport.post(prepay);
        // Index 0 is the prepay just created, because the server starts each test with no charge
        // orders.
        String chargeId = server.data().list("chargeOrders").get(0).getAsJsonObject().get("omChargeId").getAsString();
        // Start comes before end on the same charge id, which closes the order at once.
        for (String method : new String[] {"startCharge", "endCharge"}) {
            InfoPost post = userPost("charge", method);
            post.setOmChargeId(chargeId);
            LoginSupport.post(post);
        }
        return chargeId;
    }

    @Test
    public void aPaidChargingOrderIsChosenOnTheRightTab() throws Exception {
        String chargeId = paidChargingOrder();
        Intent right = new Intent();
        // The "right" fragment is the charging tab of the list screen.
        right.putExtra("frag", "right");
        InvoiceListActivity screen = open(InvoiceListActivity.class, right);
        clickRow(list(screen, R.id.invoice_list_recycler), 0);
        screen.findViewById(R.id.invoice_order_select_Submission).performClick();
        Intent form = next(screen);
        assertEquals("CHARGEPOINT", form.getStringExtra("orderType"));
        assertEquals("1.00", form.getStringExtra("invoiceAmount"));
        assertTrue(form.getStringExtra("applyOrders").contains("\"orderId\":\"" + chargeId + "\""));
        // The charging order is invoiced under park 30001, the park of the gun used in
        // paidChargingOrder.
        assertTrue(form.getStringExtra("applyOrders").contains("\"parkId\":\"30001\""));

        // The form opened from the list's intent is filled and confirmed in one chain, as in the
        // parking flow.
        InvoiceOrderSubActivity sub = open(InvoiceOrderSubActivity.class,
                fillCompanyInvoice(open(InvoiceOrderUserActivity.class, form), "91110000123456789X"));
        sub.findViewById(R.id.invoice_order_submission).performClick();
        // Submitting is asynchronous, so the test waits for the confirmation screen to finish
        // before reading the charge order record.
        assertTrue(LoginSupport.await(sub::isFinishing));
        assertTrue(server.data().list("chargeOrders").get(0).getAsJsonObject().has("invoiceSerialNo"));
    }

    @Test
    public void selectAllThenUnselectingOneLeavesTheRestAndClearsTheBox() throws Exception {
        paidOrder("30001", 2);
        paidOrder("30003", 3);
        InvoiceListActivity screen = open(InvoiceListActivity.class, new Intent());
        RecyclerView rows = list(screen, R.id.invoice_list_recycler);
        CheckBox all = screen.findViewById(R.id.invoice_order_select_checkBox);
        // Select-all picks both rows. Tapping row 0 then removes only that one.
        all.performClick();
        clickRow(rows, 0);
        assertFalse(all.isChecked());
        assertTrue(((TextView) screen.findViewById(R.id.invoice_order_select_text)).getText().toString().contains("1 单电子发票"));
    }

    @Test
    public void paperInvoicesUnder100AskFirstAndGoOnOnlyWhenConfirmed() throws Exception {
        // The fee is 10.00, which is under 100 and therefore triggers the confirmation dialog.
        paidOrder("30002", 2); // 东街: paper invoices, 6 + 2 × 2
        InvoiceListActivity screen = open(InvoiceListActivity.class, new Intent());
        clickRow(list(screen, R.id.invoice_list_recycler), 0);
        screen.findViewById(R.id.invoice_order_select_Submission).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InvoiceDialog);
        // Nothing is started while the dialog asks.
        assertNull(next(screen));
        dialog.findViewById(R.id.invoice_dialog_Submission).performClick();
        Intent form = next(screen);
        assertNotNull(form);
        // 1 marks the paper type that 30002 uses.
        assertEquals(1, form.getIntExtra("invoiceType", -1));
    }

    @Test
    public void moreThan50OrdersAreRefused() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 51; i++) {
            // The 51 orders go straight into server data instead of through cPay, so setting up
            // the paging case stays cheap.
            JsonObject order = ParkOrders.enter(server.data(), CAR, "30001", now - 10 * HOUR + i * 60_000L);
            // a paid order that left i minutes apart
            order.addProperty("endMillis", now - 5 * HOUR + i * 60_000L);
            order.addProperty("paidAmount", "1.00");
            order.addProperty("unPayAmount", "0.00");
            // Marked finished and fully paid, so the list screen offers them for invoicing.
            order.addProperty("state", "history");
        }
        InvoiceListActivity screen = open(InvoiceListActivity.class, new Intent());
        RecyclerView rows = list(screen, R.id.invoice_list_recycler);
        for (int page = 2; page <= 3; page++) {
            // Page 2 expects 40 rows and page 3 expects min(51, 60) = 51. The list is expected to
            // grow 20 at a time until all 51 are loaded.
            int want = Math.min(51, page * 20);
            // A scroll far past the end reaches the bottom, which is what loads the next page.
            rows.scrollBy(0, 100_000);
            assertTrue(LoginSupport.await(() -> rowCount(rows) == want));
        }
        ((CheckBox) screen.findViewById(R.id.invoice_order_select_checkBox)).performClick();
        screen.findViewById(R.id.invoice_order_select_Submission).performClick();
        assertTrue(dialogText().contains("订单最多选择50个"));
        assertNull(next(screen));
    }

    /**
     * Builds the extras the list screen would send for two real paid orders, so that the server
     * can invoice them. 21.00 is their combined fee, and invoiceType 0 or 1 picks the electronic
     * or paper form.
     */
    Intent formIntent(int invoiceType) throws Exception {
        String a = paidOrder("30001", 2);
        String b = paidOrder("30003", 3);
        Intent intent = new Intent();
        intent.putExtra("invoiceAmount", "21.00");
        intent.putExtra("applyOrders", "[{\"orderId\":\"" + a + "\",\"parkId\":\"30001\",\"invoiceType\":\"ELECTRIC\",\"orderType\":\"PARK\"},"
                + "{\"orderId\":\"" + b + "\",\"parkId\":\"30003\",\"invoiceType\":\"ELECTRIC\",\"orderType\":\"PARK\"}]");
        intent.putExtra("invoiceType", invoiceType);
        return intent;
    }

    /** Fills an electronic company invoice on the form and returns the confirmation intent. */
    public static Intent fillCompanyInvoice(InvoiceOrderUserActivity form, String taxId) {
        type(form, R.id.invoice_order_buyerEmail, "fin@corp.com");
        ((RadioButton) form.findViewById(R.id.invoice_billType_public)).performClick();
        type(form, R.id.invoice_order_buyerName, "某某科技有限公司");
        type(form, R.id.invoice_order_buyerTaxpayerId, taxId);
        form.findViewById(R.id.invoice_order_submission).performClick();
        // Returns null when the form refuses the input, because then no screen is started.
        return next(form);
    }

    @Test
    public void fillingAndSubmittingACompanyInvoiceReachesTheSuccessScreenAndEmptiesThePendingList() throws Exception {
        InvoiceOrderUserActivity form = open(InvoiceOrderUserActivity.class, formIntent(0));
        Intent confirm = fillCompanyInvoice(form, "91110000123456789X");
        assertEquals(InvoiceOrderSubActivity.class.getName(), confirm.getComponent().getClassName());
        // The company radio button travels to the confirmation screen as billTypeRadio true.
        assertTrue(confirm.getBooleanExtra("billTypeRadio", false));

        InvoiceOrderSubActivity sub = open(InvoiceOrderSubActivity.class, confirm);
        sub.findViewById(R.id.invoice_order_submission).performClick();
        // The success screen starts only after the gateway call completes.
        assertTrue(LoginSupport.await(() -> shadowOf(sub).peekNextStartedActivity() != null));
        assertTrue(sub.isFinishing());
        // Exactly one invoice record for the two orders.
        assertEquals(1, server.data().list("invoiceRecords").size());
        InvoiceSuccessActivity success = open(InvoiceSuccessActivity.class, next(sub));
        success.findViewById(R.id.invoice_success_but).performClick();
        assertEquals(InvoiceHistoryActivity.class.getName(), next(success).getComponent().getClassName());

        InvoiceListActivity screen = open(InvoiceListActivity.class, new Intent());
        // Both orders are now invoiced, so a new list shows its empty view.
        assertTrue(LoginSupport.await(() -> screen.findViewById(R.id.invoice_list_no_data).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aTaxIdNot15Or18Or20LongIsRefused() throws Exception {
        InvoiceOrderUserActivity form = open(InvoiceOrderUserActivity.class, formIntent(0));
        // This tax id has 13 characters. The valid one used elsewhere has 18.
        assertNull(fillCompanyInvoice(form, "9111000012345"));
        assertTrue(dialogText().contains("税号填写有误！"));
    }

    @Test
    public void aPaperInvoiceTakesItsRegionFromThePicker() throws Exception {
        InvoiceOrderUserActivity form = open(InvoiceOrderUserActivity.class, formIntent(1));
        assertTrue(LoginSupport.await(() -> {
            try {
                // The counties list fills on a background read, so the test waits for it before
                // using the picker.
                return form.getClass().getDeclaredField("counties") != null && regionsLoaded(form);
            } catch (Exception e) {
                return false;
            }
        }));
        type(form, R.id.invoice_order_userName, "张三");
        type(form, R.id.invoice_order_userMobile, "13800000001");
        type(form, R.id.invoice_order_postAddress, "中心广场1号");
        form.findViewById(R.id.invoice_order_submission).performClick();
        // Every other field is filled, so the missing region is the only refusal.
        assertTrue(dialogText().contains("请选择所在地区！"));
        // Dismissed so that the next latest dialog is the picker.
        ShadowDialog.getLatestDialog().dismiss();

        form.findViewById(R.id.invoice_order_postSelect_Address).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming without moving the picker takes its first entries.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSupport.idle();
        // Province, city and district are joined with "  |  ".
        assertEquals("北京市  |  北京市  |  东城区",
                ((TextView) form.findViewById(R.id.invoice_order_postSelect_Address)).getText().toString());
        form.findViewById(R.id.invoice_order_submission).performClick();
        Intent confirm = next(form);
        // The chosen district reaches the confirmation screen as districtEd.
        assertEquals("东城区", confirm.getStringExtra("districtEd"));
    }

    @Test
    public void theRegionPickerOpensOnlyOnceTheRegionsAreRead() throws Exception {
        ActivityController<InvoiceOrderUserActivity> controller = Robolectric.buildActivity(InvoiceOrderUserActivity.class,
                formIntent(1).setClass(RuntimeEnvironment.getApplication(), InvoiceOrderUserActivity.class));
        // 地区文件还没读完（读它的后台线程等着资源）时点选择地区：不弹出空的选择器
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            controller.create();
            controller.get().findViewById(R.id.invoice_order_postSelect_Address).performClick();
            // The latest dialog may be null here. The point is only that no picker was shown.
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        // Finishes the lifecycle once the lock is released, so loading can complete.
        InvoiceOrderUserActivity form = controller.start().resume().visible().get();
        assertTrue(LoginSupport.await(() -> {
            try {
                return regionsLoaded(form);
            } catch (Exception e) {
                return false;
            }
        }));
        form.findViewById(R.id.invoice_order_postSelect_Address).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    static boolean regionsLoaded(InvoiceOrderUserActivity form) throws Exception {
        // Reads the form's private counties list by reflection. Null or empty means the regions
        // are not loaded yet.
        java.lang.reflect.Field f = InvoiceOrderUserActivity.class.getDeclaredField("counties");
        f.setAccessible(true);
        List<?> counties = (List<?>) f.get(form);
        return counties != null && !counties.isEmpty();
    }

    /** An invoice submitted through the gateway as the confirmation screen posts it. */
    String submitted() throws Exception {
        InvoiceOrderUserActivity form = open(InvoiceOrderUserActivity.class, formIntent(0));
        InvoiceOrderSubActivity sub = open(InvoiceOrderSubActivity.class, fillCompanyInvoice(form, "91110000123456789X"));
        sub.findViewById(R.id.invoice_order_submission).performClick();
        assertTrue(LoginSupport.await(sub::isFinishing));
        return server.data().list("invoiceRecords").get(0).getAsJsonObject().get("serialNo").getAsString();
    }

    @Test
    public void theNextFormIsPrefilledWithTheLastBuyer() throws Exception {
        submitted();
        InvoiceOrderUserActivity form = open(InvoiceOrderUserActivity.class, formIntent(0));
        EditText email = form.findViewById(R.id.invoice_order_buyerEmail);
        // The prefill arrives after the screen opens, so the test waits for it rather than reading
        // the field at once.
        assertTrue(LoginSupport.await(() -> "fin@corp.com".equals(email.getText().toString())));
        assertTrue(((RadioButton) form.findViewById(R.id.invoice_billType_public)).isChecked());
        assertEquals("91110000123456789X", ((EditText) form.findViewById(R.id.invoice_order_buyerTaxpayerId)).getText().toString());
    }

    /** The invoice's orders of one part (R.id.invoice_history_eHave or invoice_history_paperHave), tapped open on its details. */
    static InvoiceParkOrderListActivity orders(InvoiceHistoryInfoActivity info, int part) throws Exception {
        info.findViewById(part).performClick();
        // The tap starts the orders screen asynchronously.
        assertTrue(LoginSupport.await(() -> shadowOf(info).peekNextStartedActivity() != null));
        return open(InvoiceParkOrderListActivity.class, next(info));
    }

    /** A time as the invoice rows read it, e.g. "2026-12-17 00:10". */
    static String minute(String millis) {
        // Formats in the device's default time zone, as the rows do. A string that is not a
        // decimal number throws NumberFormatException.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(millis)));
    }

    @Test
    public void theHistoryShowsTheInvoiceItsDetailsOrdersAndResendsIt() throws Exception {
        String serialNo = submitted();
        InvoiceHistoryActivity history = open(InvoiceHistoryActivity.class, new Intent());
        RecyclerView rows = list(history, R.id.invoice_list_recycler);
        // 行里是详情页的说法和申请日期
        long applied = Long.parseLong(server.data().find("invoiceRecords", "serialNo", serialNo).get("applyTime").getAsString());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("电子发票", ((TextView) row.findViewById(R.id.invoice_order_item_name)).getText().toString());
        assertEquals("已开票", ((TextView) row.findViewById(R.id.invoice_order_item_carNum)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(applied)),
                ((TextView) row.findViewById(R.id.invoice_order_item_time)).getText().toString());
        clickRow(rows, 0);
        assertTrue(LoginSupport.await(() -> shadowOf(history).peekNextStartedActivity() != null));
        Intent detail = next(history);
        assertEquals(InvoiceHistoryInfoActivity.class.getName(), detail.getComponent().getClassName());

        InvoiceHistoryInfoActivity info = open(InvoiceHistoryInfoActivity.class, detail);
        assertEquals("电子发票已开票", ((TextView) info.findViewById(R.id.action_bar_layout_title)).getText().toString());
        assertEquals("某某科技有限公司", ((TextView) info.findViewById(R.id.invoice_buyerName)).getText().toString());
        InvoiceParkOrderListActivity orders = orders(info, R.id.invoice_history_eHave);
        assertEquals("电子开票详情", ((TextView) orders.findViewById(R.id.action_bar_layout_title)).getText().toString());
        // Both orders of the invoice are listed.
        assertEquals(2, rowCount(list(orders, R.id.invisible_park_order_recyclerView)));

        // back on the details (a new start: a screen opens one screen until it resumes)
        InvoiceHistoryInfoActivity back = open(InvoiceHistoryInfoActivity.class, detail);
        assertEquals(View.VISIBLE, back.findViewById(R.id.history_resendEmail).getVisibility());
        back.findViewById(R.id.history_resendEmail).performClick();
        Intent resendIntent = next(back);
        // The resend screen is given the invoice's serial number.
        assertEquals(serialNo, resendIntent.getStringExtra("serialNo"));
        InvoiceReEmailActivity resend = open(InvoiceReEmailActivity.class, resendIntent);
        type(resend, R.id.invisible_re_email_edit, "boss@corp.com");
        resend.findViewById(R.id.invisible_re_email_but).performClick();
        JsonObject record = server.data().find("invoiceRecords", "serialNo", serialNo);
        // Each resend is appended to the record's sentEmails.
        assertTrue(LoginSupport.await(() -> record.getAsJsonArray("sentEmails").size() == 1));
        assertEquals("boss@corp.com", record.getAsJsonArray("sentEmails").get(0).getAsString());
    }

    /** 邮箱的域名后缀不只 com、cn、net：申请和重发都收下 .org 的地址 */
    @Test
    public void anOrgEmailIsTakenWhenAskingForTheInvoiceAndWhenResendingIt() throws Exception {
        InvoiceOrderUserActivity form = open(InvoiceOrderUserActivity.class, formIntent(0));
        type(form, R.id.invoice_order_buyerEmail, "fin@corp.org");
        ((RadioButton) form.findViewById(R.id.invoice_billType_public)).performClick();
        type(form, R.id.invoice_order_buyerName, "某某科技有限公司");
        type(form, R.id.invoice_order_buyerTaxpayerId, "91110000123456789X");
        form.findViewById(R.id.invoice_order_submission).performClick();
        Intent confirm = next(form);
        assertEquals(InvoiceOrderSubActivity.class.getName(), confirm.getComponent().getClassName());
        // The .org address is passed on unchanged as buyerEmailEd.
        assertEquals("fin@corp.org", confirm.getStringExtra("buyerEmailEd"));

        // A separate invoice is submitted for the resend check, since the form above was never
        // confirmed.
        String serialNo = submitted();
        InvoiceReEmailActivity resend = open(InvoiceReEmailActivity.class, new Intent().putExtra("serialNo", serialNo));
        type(resend, R.id.invisible_re_email_edit, "boss@corp.org");
        resend.findViewById(R.id.invisible_re_email_but).performClick();
        JsonObject record = server.data().find("invoiceRecords", "serialNo", serialNo);
        assertTrue(LoginSupport.await(() -> record.getAsJsonArray("sentEmails").size() == 1));
        assertEquals("boss@corp.org", record.getAsJsonArray("sentEmails").get(0).getAsString());
    }

    /** 待开票的充电订单行：时间与停车订单行同一写法 */
    @Test
    public void aChargingRowReadsItsEndTimeAsParkingRowsDo() throws Exception {
        paidChargingOrder();
        InvoiceListActivity screen = open(InvoiceListActivity.class, new Intent().putExtra("frag", "right"));
        View row = list(screen, R.id.invoice_list_recycler).findViewHolderForAdapterPosition(1).itemView;
        // endDT is the charge order's end time in milliseconds, the same kind of value minute
        // formats for parking rows.
        String ended = server.data().list("chargeOrders").get(0).getAsJsonObject().get("endDT").getAsString();
        assertEquals(minute(ended), ((TextView) row.findViewById(R.id.invoice_order_item_time)).getText().toString());
    }

    /** 纸质发票所含订单的行：时间与待开票的行一样，状态用开票列表的说法 */
    @Test
    public void aPaperInvoicesOrdersShowTheirTimeAndTheInvoicesState() throws Exception {
        String id = paidOrder("30002", 2); // 东街: paper invoices
        // The paper invoice is requested directly through the gateway instead of through the
        // screens, with one PARK order from 30002.
        InfoPost apply = userPost("invoice", "batchInvoice");
        com.valridex.client.model.ApplyOrder order = new com.valridex.client.model.ApplyOrder();
        order.setOrderId(id);
        order.setParkId("30002");
        order.setInvoiceType("PAPER");
        order.setOrderType("PARK");
        apply.setApplyOrders(java.util.Collections.singletonList(order));
        // Result code "0" means the request was accepted.
        assertEquals("0", ResponseCallback.getResultCode(LoginSupport.post(apply)));
        InvoiceHistoryActivity history = open(InvoiceHistoryActivity.class, new Intent());
        clickRow(list(history, R.id.invoice_list_recycler), 0);
        assertTrue(LoginSupport.await(() -> shadowOf(history).peekNextStartedActivity() != null));

        InvoiceParkOrderListActivity orders = orders(open(InvoiceHistoryInfoActivity.class, next(history)), R.id.invoice_history_paperHave);
        View row = list(orders, R.id.invisible_park_order_recyclerView).findViewHolderForAdapterPosition(1).itemView;
        String left = server.data().find("parkOrders", "orderId", id).get("endMillis").getAsString();
        assertEquals(minute(left), ((TextView) row.findViewById(R.id.invoice_order_item_time)).getText().toString());
        assertEquals("开票中", ((TextView) row.findViewById(R.id.invoice_order_item_state)).getText().toString());
        // isShown also needs every ancestor to be visible, so the state field is truly on screen.
        assertTrue(row.findViewById(R.id.invoice_order_item_state).isShown());
    }
}
