/*
 * Robolectric tests for the long-rent card screens, run against a local gateway that setUp starts
 * and logs into and tearDown stops. The rentPost, buyUnpaid and buyCard helpers post rentV2
 * requests straight to the gateway, so each test starts with an order or a paid card already in
 * the gateway's data; the other long-rent test classes reuse these helpers too. Each screen is
 * then built from the intent the previous screen started, obtained through LongRentApplyTest.next,
 * so it receives exactly the extras the app passed. Results are checked both on the views and in
 * the records kept in server.data().
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.google.gson.JsonObject;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui2.EasyAlertDialog;
import callback.ResponseCallback;
import gateway.GatewayServer;
import json.JsonUtils;
import testing.CarScreens;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** My cards: the list, a card's details, its orders, removing it; a sold-out product. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LongRentCardsTest {

    /**
     * A fresh gateway for each test; the tests read and change its stored records through data().
     */
    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        // The login must come first because rentPost reads the user id and topic from UserPrefs
        // each time it is called.
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /**
     * Builds a rentV2 request for the given method, stamped with the current user's id and topic;
     * getStringOrEmpty gives an empty topic when none is stored.
     */
    static InfoPost rentPost(String method) {
        InfoPost post = new InfoPost();
        post.setCommand("rentV2");
        post.setMethod(method);
        post.setUserId(new app.prefs.UserPrefs().getUserId());
        post.setTopic(new app.prefs.UserPrefs().getStringOrEmpty("topic"));
        return post;
    }

    /** A month card of 中心广场 bought (its order unpaid), as LRUserSubmitActivity posts rentV2/buy; returns the order's id. */
    static String buyUnpaid() throws Exception {
        return buyUnpaid("60002", "{}");
    }

    /** A card of rentId bought with its extra fields' values extInfo (its order unpaid); returns the order's id. */
    static String buyUnpaid(String rentId, String extInfo) throws Exception {
        InfoPost buy = rentPost("buy");
        buy.setRentId(rentId);
        buy.setRentUserId("");
        buy.setName("张三");
        buy.setRentPhone("13800000001");
        buy.setCarNums("京A12345");
        buy.setBuyNums("1");
        buy.setExtInfo(extInfo);
        // The buy response carries the new order's id as omPrOrderId, and the pay step sends it
        // back under the same name.
        return ResponseCallback.getJsonValue(LoginSupport.post(buy), "omPrOrderId");
    }

    /** A card bought and paid from the balance, as LRUserSubmitActivity posts it. */
    static String buyCard() throws Exception {
        return buyCard("60002", "{}");
    }

    static String buyCard(String rentId, String extInfo) throws Exception {
        String orderId = buyUnpaid(rentId, extInfo);
        InfoPost pay = rentPost("pay");
        pay.setOmPrOrderId(orderId);
        pay.setPayChannel("1001");
        // Checking payState here makes a rejected payment fail inside the helper instead of
        // surfacing later as a wrong screen.
        assertEquals("1", ResponseCallback.getJsonValue(LoginSupport.post(pay), "payState"));
        return orderId;
    }

    /**
     * Follows one card from the list to its details, then to its order list and an order, and
     * finally removes the card through the title-bar popup and its confirm dialog.
     */
    @Test
    public void aPaidCardShowsItsDetailsAndOrdersAndCanBeRemoved() throws Exception {
        String orderId = buyCard();
        LRUserCardListActivity list = Robolectric.buildActivity(LRUserCardListActivity.class).setup().get();
        LongRentApplyTest.clickRow(list.findViewById(R.id.user_card_list_recyclerView), 0);
        // The card list is expected to start LRUserCardInfoActivity for row 0; the returned intent
        // is reused to build that screen.
        Intent toInfo = LongRentApplyTest.next(list, LRUserCardInfoActivity.class);

        LRUserCardInfoActivity info = Robolectric.buildActivity(LRUserCardInfoActivity.class, toInfo).setup().get();
        assertEquals("中心广场停车场", ((TextView) info.findViewById(R.id.lru_info_parkName)).getText().toString());
        assertEquals("中心广场月卡", ((TextView) info.findViewById(R.id.lru_info_rentName)).getText().toString());

        // Menu index 2 is called directly, without the popup, and must lead to the order list.
        info.onMenuItemClick(2);
        LRUserOrderListActivity orders = Robolectric.buildActivity(LRUserOrderListActivity.class,
                LongRentApplyTest.next(info, LRUserOrderListActivity.class)).setup().get();
        LongRentApplyTest.clickRow(orders.findViewById(R.id.lruser_order_list_recycler), 0);
        LongRentApplyTest.next(orders, LRUserOrderInfoActivity.class);

        info.findViewById(R.id.template_image_right).performClick();
        // The popup menu is not reachable from the activity, so it is taken as the latest popup
        // window recorded by the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lr_menu_pop_window_02).performClick();
        EasyAlertDialog confirm = (EasyAlertDialog) ShadowDialog.getLatestDialog();
        CarScreens.tap(confirm, R.id.dialog_easy_alert_operation_right);
        // The removal is asynchronous; await polls until its response closes the details screen.
        assertTrue(LoginSupport.await(info::isFinishing));
        // After removal the card record can still be found by orderId, with deleted set to "1".
        assertEquals("1", server.data().find("rentCards", "orderId", orderId).get("deleted").getAsString());
    }

    @Test
    public void theHolderChangesThePhoneWithTheCodeSentToTheOldOne() throws Exception {
        buyCard();
        // The same holder object is asserted on at the end, so the test depends on the gateway
        // updating this record when the change is posted.
        JsonObject holder = server.data().find("rentUsers", "name", "张三");
        // The gateway's JSON is turned into the LRUCardUser model so it can travel as the
        // "CardUser" extra.
        LRUCardUser cardUser = JsonUtils.fromJson(holder.toString(), LRUCardUser.class);
        Intent intent = new Intent();
        intent.putExtra("CardUser", cardUser);
        intent.putExtra("rentUserId", cardUser.getRentUserId());
        LRUserInformationActivity information = Robolectric.buildActivity(LRUserInformationActivity.class, intent).setup().get();
        information.findViewById(R.id.lruser_information_car_submit).performClick();
        LRUserRevisePhoneActivity code = Robolectric.buildActivity(LRUserRevisePhoneActivity.class,
                LongRentApplyTest.next(information, LRUserRevisePhoneActivity.class)).setup().get();
        ((EditText) code.findViewById(R.id.lruser_revise_phone_edit)).setText(server.data().phoneCode("13800000001"));
        // The code entered is the one the gateway holds for the old phone, 13800000001, so the
        // check of the old number passes.
        code.findViewById(R.id.lruser_revise_phone_submit).performClick();
        LRUserChangeActivity change = Robolectric.buildActivity(LRUserChangeActivity.class,
                LongRentApplyTest.next(code, LRUserChangeActivity.class)).setup().get();

        // what LRUserChangeInfoActivity hands back after checking the new phone's code
        change.onActivityResult(34, Activity.RESULT_OK, new Intent().putExtra("userPhone", "13800000009").putExtra("nameStr", "张三"));
        // Nothing is saved until this button posts the new phone; the result handed back above
        // only fills the screen.
        change.findViewById(R.id.lruser_change_car_but).performClick();
        assertTrue(LoginSupport.await(change::isFinishing));
        assertEquals("13800000009", holder.get("phone").getAsString());
    }

    @Test
    public void aHolderWithACardInTheParkIsShownItsCardsThere() throws Exception {
        buyCard();
        LRUserInputActivity form = LongRentApplyTest.form("30001", "中心广场停车场");
        form.findViewById(R.id.lr_user_input_but).performClick();
        LRUserCarLRentListActivity cards = Robolectric.buildActivity(LRUserCarLRentListActivity.class,
                LongRentApplyTest.next(form, LRUserCarLRentListActivity.class)).setup().get();
        RecyclerView list = cards.findViewById(R.id.car_rl_list_recyclerView);
        // The rows load asynchronously, so the test waits for row 0 before reading its header.
        assertTrue(LoginSupport.await(() -> LongRentApplyTest.row(list, 0) != null));
        TextView top = list.findViewById(R.id.recycler_view_top_text);
        // The header joins the park name, two spaces and the notice that a long rent is already
        // held there.
        assertEquals("中心广场停车场  在此车场已办理长租", top.getText().toString());
        LongRentApplyTest.clickRow(list, 0);
        LongRentApplyTest.next(cards, LRUserCardInfoActivity.class);
    }

    @Test
    public void aSoldOutProductShowsItsMessage() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("parkId", "30003");
        intent.putExtra("phone", "13800000001");
        LRSelectListActivity products = Robolectric.buildActivity(LRSelectListActivity.class, intent).setup().get();
        LongRentApplyTest.clickRow(products.findViewById(R.id.lr_select_list_recyclerView), 0);
        assertEquals("该产品已售罄", CarScreens.message(CarScreens.awaitDialog("售罄")));
    }

    @Test
    public void renewingACardShowsTheRentsAgreementAndTheExtraFieldsFilledOnItsLastOrder() throws Exception {
        // 东街月卡 (300.00) asks for 工作单位 and 车位类型 and has its agreement
        server.data().find("users", "phone", "13800000001").addProperty("realBalance", "400.00");
        // extInfo is a JSON object mapping each extra field's id to its value: 61001 is a text
        // field and 61002 a selection.
        buyCard("60001", "{\"61001\":\"东街商贸公司\",\"61002\":\"地下车位\"}");

        LRUserCardListActivity list = Robolectric.buildActivity(LRUserCardListActivity.class).setup().get();
        LongRentApplyTest.clickRow(list.findViewById(R.id.user_card_list_recyclerView), 0);
        LRUserCardInfoActivity info = Robolectric.buildActivity(LRUserCardInfoActivity.class,
                LongRentApplyTest.next(list, LRUserCardInfoActivity.class)).setup().get();
        info.findViewById(R.id.lruser_car_info_renew).performClick();
        LRUserSubmitActivity submit = Robolectric.buildActivity(LRUserSubmitActivity.class,
                LongRentApplyTest.next(info, LRUserSubmitActivity.class)).setup().get();

        View extra = submit.findViewById(R.id.mLRUserInfoView);
        assertEquals(View.VISIBLE, extra.getVisibility());
        // On renewal the extra-field view is filled from the last order: the text field shows
        // 61001's value and the selection text shows 61002's.
        assertEquals("东街商贸公司", ((EditText) extra.findViewById(R.id.lr_item_filedValue)).getText().toString());
        assertEquals("地下车位", ((TextView) extra.findViewById(R.id.lr_item_selectText)).getText().toString());

        ((ViewGroup) submit.findViewById(R.id.lr_user_submit_pay_list)).getChildAt(0).performClick();
        // Choosing a pay channel is not enough on its own; the pay button stays disabled until the
        // agreement row is tapped.
        assertFalse(submit.findViewById(R.id.lr_user_submit_payBut).isEnabled());
        submit.findViewById(R.id.lr_user_submit_agreement_layout).performClick();
        assertTrue(submit.findViewById(R.id.lr_user_submit_payBut).isEnabled());

        submit.findViewById(R.id.lr_user_submit_agreement_text).performClick();
        LRAgreeActivity agreement = Robolectric.buildActivity(LRAgreeActivity.class,
                LongRentApplyTest.next(submit, LRAgreeActivity.class)).setup().get();
        TextView title = agreement.findViewById(R.id.template_title);
        // The agreement title arrives asynchronously, so the test polls until it matches this
        // rent's agreement.
        assertTrue(LoginSupport.await(() -> "东街停车场月卡租用协议".equals(title.getText().toString())));
    }
}
