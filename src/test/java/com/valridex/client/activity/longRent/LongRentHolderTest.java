/*
 * Robolectric tests for the long-rent screens that are started for a result and hand a value back:
 * the plate and phone screens back to the input form, and the holder's new phone and added car
 * back to LRUserChangeActivity. open taps a row and builds the screen it started, and handBack
 * waits for that screen to finish and delivers its result to the starting screen through its
 * shadow. The holder tests first buy a card through LongRentCardsTest.buyCard, then check the
 * gateway's holder record once LRUserChangeActivity posts the change.
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.model.LRUCardUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;
import json.JsonUtils;
import keyboard.PasswordKeyboard;
import testing.CarScreens;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** The screens that hand a value back: plate and phone to the form, the holder's phone and cars to LRUserChangeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LongRentHolderTest {

    /**
     * A fresh gateway for each test, whose data() provides the phone codes and holder records.
     */
    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, "13800000001");
        // the plate keyboard is one popup for all screens; an earlier test's screen, never destroyed here, leaves it up
        PasswordKeyboard.dismiss();
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /** Taps row on from, builds the screen it starts for a result; returns the started intent's screen. */
    static <T extends Activity> T open(Activity from, int row, Class<T> screen, Intent[] started) throws Exception {
        // The started intent is returned through started[0], because the return value is already
        // used for the new screen.
        from.findViewById(row).performClick();
        started[0] = LongRentApplyTest.next(from, screen);
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** What the finished screen set as its result, handed to the screen that started it under its request code. */
    static void handBack(Activity from, Intent started, Activity screen) throws Exception {
        // The result is set only once the screen finishes, so the test waits for that before
        // reading it.
        assertTrue(LoginSupport.await(screen::isFinishing));
        // receiveResult matches the started intent to its request code and calls from's
        // onActivityResult with the screen's result code and data.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static LRUserInputActivity form() {
        // The form for park 30001, opened with the parkId and parkName extras.
        Intent intent = new Intent().putExtra("parkId", "30001").putExtra("parkName", "中心广场停车场");
        return Robolectric.buildActivity(LRUserInputActivity.class, intent).setup().get();
    }

    /** LRUserChangeActivity as LRUserRevisePhoneActivity starts it, for the holder of a bought card. */
    LRUserChangeActivity change(JsonObject holder) {
        // userPhone is the old phone, and CardUser is built from the gateway's holder record.
        Intent intent = new Intent().putExtra("userPhone", "13800000001")
                .putExtra("CardUser", JsonUtils.fromJson(holder.toString(), LRUCardUser.class));
        return Robolectric.buildActivity(LRUserChangeActivity.class, intent).setup().get();
    }

    @Test
    public void thePlateTypedOnTheKeyboardArrivesOnTheForm() throws Exception {
        LRUserInputActivity form = form();
        Intent[] started = new Intent[1];
        LRUserCarNumbActivity plate = open(form, R.id.lr_user_input_car_layout, LRUserCarNumbActivity.class, started);
        ((ViewGroup) plate.findViewById(R.id.lr_user_car_numb_layout)).getChildAt(0).performClick();
        // The first plate slot is tapped first so that the keyboard is up when the plate is typed.
        CarScreens.typePlate("京A12345");
        plate.findViewById(R.id.lr_car_numb_confirm).performClick();
        handBack(form, started[0], plate);
        assertEquals("京A12345", ((TextView) form.findViewById(R.id.lr_user_input_car)).getText().toString());
    }

    @Test
    public void thePhoneIsVerifiedWithTheCodeTheGatewaySent() throws Exception {
        LRUserInputActivity form = form();
        Intent[] started = new Intent[1];
        LRUserPhoneActivity phone = open(form, R.id.lr_user_input_userPhone_layout, LRUserPhoneActivity.class, started);
        ((EditText) phone.findViewById(R.id.lr_user_phone)).setText("13800000002");
        phone.findViewById(R.id.lr_code_but).performClick();
        // Sending the code is asynchronous; the test waits until the gateway has recorded a code
        // for the new phone before typing it in.
        assertTrue(LoginSupport.await(() -> server.data().phoneCode("13800000002") != null));
        ((EditText) phone.findViewById(R.id.lr_code_edit)).setText(server.data().phoneCode("13800000002"));
        phone.findViewById(R.id.lr_user_phone_confirm).performClick();
        handBack(form, started[0], phone);
        assertEquals("13800000002", ((TextView) form.findViewById(R.id.lr_user_input_userPhone)).getText().toString());
    }

    @Test
    public void theHolderTakesANewPhoneCheckedByItsCode() throws Exception {
        LongRentCardsTest.buyCard();
        JsonObject holder = server.data().find("rentUsers", "name", "张三");
        LRUserChangeActivity change = change(holder);
        Intent[] started = new Intent[1];
        LRUserChangeInfoActivity info = open(change, R.id.lruser_change_userPhone_layout, LRUserChangeInfoActivity.class, started);
        ((EditText) info.findViewById(R.id.lruser_change_info_phone)).setText("13800000009");
        ((EditText) info.findViewById(R.id.lruser_change_info_name)).setText("李四");
        // This sends the code to the new phone; the name entered above travels back with the
        // phone.
        info.findViewById(R.id.lruser_change_info_but).performClick();
        assertTrue(LoginSupport.await(() -> server.data().phoneCode("13800000009") != null));
        ((EditText) info.findViewById(R.id.lruser_change_info_edit)).setText(server.data().phoneCode("13800000009"));
        info.findViewById(R.id.lruser_change_info_confirm).performClick();
        // handBack only fills LRUserChangeActivity; the holder record changes only when its button
        // posts the change, as the assertions after it check.
        handBack(change, started[0], info);

        change.findViewById(R.id.lruser_change_car_but).performClick();
        assertTrue(LoginSupport.await(change::isFinishing));
        assertEquals("13800000009", holder.get("phone").getAsString());
        assertEquals("李四", holder.get("name").getAsString());
    }

    @Test
    public void theCardsCarsChangeThroughTheChangeScreen() throws Exception {
        LongRentCardsTest.buyCard();
        JsonObject holder = server.data().find("rentUsers", "name", "张三");
        LRUserChangeActivity change = change(holder);
        Intent[] started = new Intent[1];
        LRUserChangeCarActivity cars = open(change, R.id.lruser_change_car_layout, LRUserChangeCarActivity.class, started);
        ((ViewGroup) cars.findViewById(R.id.lr_lruser_change_car_numb_layout)).getChildAt(0).performClick();
        CarScreens.typePlate("京B54321");
        // The added plate joins the card's existing car, so the list grows from one to two rows.
        cars.findViewById(R.id.lruser_change_car_addCar).performClick();
        ViewGroup list = cars.findViewById(R.id.lruser_change_car_ll_car);
        assertTrue(LoginSupport.await(() -> list.getChildCount() == 2));
        cars.findViewById(R.id.lruser_change_car_save).performClick();
        handBack(change, started[0], cars);

        change.findViewById(R.id.lruser_change_car_but).performClick();
        assertTrue(LoginSupport.await(change::isFinishing));
        // The saved cars are the existing plate and the new one, joined by a comma in that order.
        assertEquals("京A12345,京B54321", holder.get("carNums").getAsString());
    }
}
