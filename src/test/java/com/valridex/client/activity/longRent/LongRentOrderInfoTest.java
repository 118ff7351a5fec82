/*
 * Robolectric tests for a single long-rent order's screen, which is reached the way
 * LRUserCardInfoActivity reaches it: the order list is built with the card and park ids, and its
 * first row is tapped. Orders are created through the LongRentCardsTest helpers, either unpaid or
 * paid, or refunded by a direct rentV2 refund post. The tests then check the sections the screen
 * shows for each order state, paying from the screen itself, and invoicing through the invoice
 * screens, asserting on views and on the gateway's order and user records.
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.activity.InvoiceTest;
import com.valridex.client.activity.invoice.InvoiceOrderSubActivity;
import com.valridex.client.activity.invoice.InvoiceOrderUserActivity;
import com.valridex.client.model.InfoPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** A rent order's screen, opened from its card's order list: pay an unpaid order, a refund, the invoice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LongRentOrderInfoTest {

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /** The order list with the extras LRUserCardInfoActivity puts; its first row tapped. */
    LRUserOrderInfoActivity open(String orderId) throws Exception {
        // The gateway's order record supplies the cardId and parkId extras that the list needs.
        JsonObject order = server.data().find("rentOrders", "orderId", orderId);
        Intent intent = new Intent();
        intent.putExtra("cardId", order.get("cardId").getAsString());
        intent.putExtra("parkId", order.get("parkId").getAsString());
        LRUserOrderListActivity list = Robolectric.buildActivity(LRUserOrderListActivity.class, intent).setup().get();
        // Each test creates a single order for its card, so row 0 is that order.
        LongRentApplyTest.clickRow(list.findViewById(R.id.lruser_order_list_recycler), 0);
        return Robolectric.buildActivity(LRUserOrderInfoActivity.class,
                LongRentApplyTest.next(list, LRUserOrderInfoActivity.class)).setup().get();
    }

    @Test
    public void anOrderShowsTheExtraFieldsFilledInOnIt() throws Exception {
        // Even an unpaid order shows the extra fields it was bought with: 61001 as text and 61002
        // as a selection.
        LRUserOrderInfoActivity info = open(LongRentCardsTest.buyUnpaid("60001", "{\"61001\":\"东街商贸公司\",\"61002\":\"地下车位\"}"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.order_info_LRUserInfoView).getVisibility());
        assertEquals("东街商贸公司", ((TextView) info.findViewById(R.id.lr_item_filedValue2)).getText().toString());
        assertEquals("地下车位", ((TextView) info.findViewById(R.id.lr_item_selectText2)).getText().toString());
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheBalance() throws Exception {
        String orderId = LongRentCardsTest.buyUnpaid();
        LRUserOrderInfoActivity info = open(orderId);
        ViewGroup payList = info.findViewById(R.id.lr_order_info_payList);
        payList.getChildAt(0).performClick();
        View pay = info.findViewById(R.id.lr_order_info_payBut);
        // Once a pay channel is chosen, the pay button must be both visible and enabled.
        assertTrue(pay.isShown() && pay.isEnabled());
        pay.performClick();
        LongRentApplyTest.next(info, LRUserCardListActivity.class);

        assertEquals("03", server.data().find("rentOrders", "orderId", orderId).get("state").getAsString());
        // After paying, the user record with userid 10001 holds a real balance of 20.00.
        assertEquals("20.00", server.data().find("users", "userid", "10001").get("realBalance").getAsString());
        // Reopening the paid order shows the payment section and hides the pay button.
        LRUserOrderInfoActivity paid = open(orderId);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lr_order_info_payVO_layout).getVisibility());
        assertFalse(paid.findViewById(R.id.lr_order_info_payBut).isShown());
    }

    @Test
    public void aRefundedOrderShowsItsRefund() throws Exception {
        String orderId = LongRentCardsTest.buyCard();
        // The refund is posted straight to the gateway, with no screen, before the order is
        // opened.
        InfoPost refund = LongRentCardsTest.rentPost("refund");
        refund.setOrderId(orderId);
        LoginSupport.post(refund);

        LRUserOrderInfoActivity info = open(orderId);
        assertEquals(View.VISIBLE, info.findViewById(R.id.lr_order_info_refundVO_layout).getVisibility());
        // A refund with no success date shows the refund section but hides the success-date row.
        assertEquals(View.GONE, info.findViewById(R.id.lr_order_info_refundVO_refundSucDt_layout).getVisibility());
    }

    @Test
    public void aPaidOrderIsInvoicedThroughTheInvoiceForm() throws Exception {
        String orderId = LongRentCardsTest.buyCard();
        LRUserOrderInfoActivity info = open(orderId);
        info.findViewById(R.id.template_image_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Popup item 04 is the invoice entry, and it is visible for a paid order.
        View invoice = menu.getContentView().findViewById(R.id.lr_menu_pop_window_04);
        assertEquals(View.VISIBLE, invoice.getVisibility());
        invoice.performClick();
        Intent toInvoice = LongRentApplyTest.next(info, InvoiceOrderUserActivity.class);

        // applyOrders is JSON text, and it must contain this order's id as an "orderId" field.
        assertTrue(toInvoice.getStringExtra("applyOrders").contains("\"orderId\":\"" + orderId + "\""));
        InvoiceOrderUserActivity form = Robolectric.buildActivity(InvoiceOrderUserActivity.class, toInvoice).setup().get();
        assertEquals("包月", ((TextView) form.findViewById(R.id.invoice_order_orderType)).getText().toString());
        assertEquals("80.00元", ((TextView) form.findViewById(R.id.invoice_order_amount)).getText().toString());
        InvoiceOrderSubActivity sub = Robolectric.buildActivity(InvoiceOrderSubActivity.class,
                InvoiceTest.fillCompanyInvoice(form, "91110000123456789X")).setup().get();
        sub.findViewById(R.id.invoice_order_submission).performClick();
        assertTrue(LoginSupport.await(sub::isFinishing));
        // A successful submission records an invoiceSerialNo on the order.
        assertTrue(server.data().find("rentOrders", "orderId", orderId).has("invoiceSerialNo"));
    }
}
