/*
 * Robolectric tests for the count stepper on the long-rent date screen and for renewing a held
 * card, run against a local gateway that is started and logged into before each test. The first
 * test walks from the input form through the product list to the submit screen and its date
 * screen. The second buys a card through LongRentCardsTest.buyCard, renews it from its details
 * screen, and then compares the renewal order with the card record in the gateway's data.
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** The submit screen's date and count (LRSelectDateActivity); renewing a held card from its details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LongRentDateAndRenewTest {

    GatewayServer server;
    /**
     * The logged-in user's id, used to find that user's record when setting the balance.
     */
    String userId;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        // The login response's user info supplies the id, so the test does not depend on a fixed
        // user id.
        userId = LoginSupport.logIn(server, "13800000001").getUserInfo().getUserid();
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    @Test
    public void theDateScreenTakesTheCountWithinTheProductsLimits() throws Exception {
        LRUserInputActivity form = LongRentApplyTest.form("30001", "中心广场停车场");
        form.findViewById(R.id.lr_user_input_but).performClick();
        LRSelectListActivity products = Robolectric.buildActivity(LRSelectListActivity.class,
                LongRentApplyTest.next(form, LRSelectListActivity.class)).setup().get();
        LongRentApplyTest.clickRow(products.findViewById(R.id.lr_select_list_recyclerView), 0);
        LRUserSubmitActivity submit = Robolectric.buildActivity(LRUserSubmitActivity.class,
                LongRentApplyTest.next(products, LRUserSubmitActivity.class)).setup().get();

        // the month card sells 1 to 12 months (buyMinCount, buyMaxCount)
        submit.findViewById(R.id.lr_user_submit_rentDate_layout).performClick();
        LRSelectDateActivity date = Robolectric.buildActivity(LRSelectDateActivity.class,
                LongRentApplyTest.next(submit, LRSelectDateActivity.class)).setup().get();
        TextView count = date.findViewById(R.id.lrselect_buyNums);
        // The count starts at the minimum of 1, so reduce is disabled; one tap on add gives 2, and
        // reduce becomes enabled.
        assertEquals("1", count.getText().toString());
        assertFalse(date.findViewById(R.id.lrselect_reduce_buyNums).isEnabled());
        date.findViewById(R.id.lrselect_add_buyNums).performClick();
        assertEquals("2", count.getText().toString());
        assertTrue(date.findViewById(R.id.lrselect_reduce_buyNums).isEnabled());
    }

    @Test
    public void aHeldCardIsRenewedFromItsDetailsAndPaidFromTheBalance() throws Exception {
        JsonObject card = server.data().find("rentCards", "orderId", LongRentCardsTest.buyCard());
        // The paid card's end date is saved before renewing, because the renewal is expected to
        // start from it.
        String paidEnd = card.get("endDt").getAsString();
        // The balance is set so that the renewal can be paid from it.
        server.data().find("users", "userid", userId).addProperty("realBalance", "100.00");

        LRUserCardListActivity list = Robolectric.buildActivity(LRUserCardListActivity.class).setup().get();
        LongRentApplyTest.clickRow(list.findViewById(R.id.user_card_list_recyclerView), 0);
        LRUserCardInfoActivity info = Robolectric.buildActivity(LRUserCardInfoActivity.class,
                LongRentApplyTest.next(list, LRUserCardInfoActivity.class)).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.lruser_car_info_renew_layout).getVisibility());
        info.findViewById(R.id.lruser_car_info_renew).performClick();
        LRUserSubmitActivity submit = Robolectric.buildActivity(LRUserSubmitActivity.class,
                LongRentApplyTest.next(info, LRUserSubmitActivity.class)).setup().get();

        ((ViewGroup) submit.findViewById(R.id.lr_user_submit_pay_list)).getChildAt(0).performClick();
        submit.findViewById(R.id.lr_user_submit_payBut).performClick();
        LongRentApplyTest.next(submit, LRUserCardListActivity.class);
        // Index 1 is the renewal, since index 0 is the order created by buyCard.
        JsonObject renewal = server.data().list("rentOrders").get(1).getAsJsonObject();
        assertEquals(card.get("cardId").getAsString(), renewal.get("cardId").getAsString());
        // The renewal starts where the paid period ended, belongs to the same card, and reaches
        // state "03", the same state a paid order reaches in LongRentOrderInfoTest.
        assertEquals(paidEnd, renewal.get("startDt").getAsString());
        assertEquals("03", renewal.get("state").getAsString());
        // The card's own end date is moved to the end of the renewal.
        assertEquals(renewal.get("endDt").getAsString(), card.get("endDt").getAsString());
    }
}
