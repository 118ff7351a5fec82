/*
 * Robolectric tests for the add-car screen, which takes its plate from the on-screen keyboard and
 * its plate colour and car type from radio buttons. setUp starts the server and logs in
 * 13900000001, whose cars array begins empty, as the reads of index 0 and size 0 show. fill()
 * builds the screen, types a plate and ticks blue and the gas type; tests then submit and compare
 * the car stored on the server with those choices, or check how typing alone switches the form.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui2.EasyAlertDialog;
import gateway.GatewayServer;
import keyboard.PasswordKeyboard;
import testing.CarScreens;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class NewMyCarAddActivityTest {

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, "13900000001");
    }

    @After
    public void tearDown() {
        PasswordKeyboard.dismissKeyboard();
        LoginSupport.stopGateway(server);
    }

    /**
     * The plate is typed through CarScreens, not set on a view, and the radios are ticked
     * afterwards; later typing can still change them, as the eight-character test shows.
     */
    private NewMyCarAddActivity fill(String plate) {
        NewMyCarAddActivity activity = Robolectric.buildActivity(NewMyCarAddActivity.class).setup().get();
        CarScreens.typePlate(plate);
        ((RadioButton) activity.findViewById(R.id.new_my_car_add_radioBlue)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.new_my_car_add_type_gus)).setChecked(true);
        return activity;
    }

    @Test
    public void plateTypedOnTheKeyboardAddsTheCarAndOffersVerification() throws Exception {
        NewMyCarAddActivity activity = fill("京B12345");
        // Seven characters with a colour and type chosen is enough to enable submit.
        assertTrue(activity.findViewById(R.id.new_my_car_add_add_submit).isEnabled());

        activity.findViewById(R.id.new_my_car_add_add_submit).performClick();
        // The car is already stored once the success dialog appears, so it is read back before the
        // dialog is answered.
        EasyAlertDialog dialog = CarScreens.awaitDialog("车辆添加成功");
        JsonObject car = server.data().find("users", "phone", "13900000001")
                .getAsJsonArray("cars").get(0).getAsJsonObject();
        assertEquals("京B12345", car.get("carNum").getAsString());
        // The blue radio is stored as "blue", the gas type as "0", and a newly added car gets
        // isOnline "1".
        assertEquals("blue", car.get("carNumColor").getAsString());
        assertEquals("0", car.get("carType").getAsString());
        assertEquals("1", car.get("isOnline").getAsString());

        // The right-hand button goes on to CarValidationActivity with the plate and the carId the
        // server assigned, and closes the add screen.
        CarScreens.tap(dialog, R.id.dialog_easy_alert_operation_right);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarValidationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("京B12345", next.getStringExtra("CarNum"));
        assertEquals(car.get("carId").getAsString(), next.getStringExtra("CarId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlateBoundAlreadyShowsTheGatewayMessageAndStays() throws Exception {
        // 京A12345 is already bound to someone on the server, so submit ends in a dialog containing
        // 已被绑定 instead of a success.
        NewMyCarAddActivity activity = fill("京A12345");
        activity.findViewById(R.id.new_my_car_add_add_submit).performClick();

        EasyAlertDialog dialog = CarScreens.awaitDialog("已被绑定");
        CarScreens.tap(dialog, R.id.dialog_easy_alert_confirm);
        // Confirming the error keeps the screen open, and nothing is stored for this user.
        assertFalse(activity.isFinishing());
        assertEquals(0, server.data().find("users", "phone", "13900000001").getAsJsonArray("cars").size());
    }

    @Test
    public void shortPlateKeepsSubmitOffAndAnEightCharacterPlateIsAGreenElectricCar() {
        // 京B1234 is six characters, one short, so submit stays off even with colour and type
        // chosen.
        NewMyCarAddActivity activity = fill("京B1234");
        assertFalse(activity.findViewById(R.id.new_my_car_add_add_submit).isEnabled());

        // Appending 5D gives 京B12345D, eight characters, which flips the colour to green and the
        // type to electric and enables submit despite fill having picked blue and gas.
        CarScreens.typePlate("5D");
        assertTrue(((RadioButton) activity.findViewById(R.id.new_my_car_add_radioGreen)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.new_my_car_add_type_ele)).isChecked());
        assertTrue(activity.findViewById(R.id.new_my_car_add_add_submit).isEnabled());
    }

    @Test
    public void theBrandColourAndActivationReadAsWhatTheyAre() {
        NewMyCarAddActivity activity = Robolectric.buildActivity(NewMyCarAddActivity.class).setup().get();
        assertEquals("车辆品牌", ((TextView) activity.findViewById(R.id.new_my_car_add_tv_carbrand)).getHint().toString());
        assertEquals("车辆颜色", ((TextView) activity.findViewById(R.id.new_my_car_add_tv_color)).getHint().toString());
        // The label is found as the sibling just before the activation view in its parent, so
        // reordering the form or renaming the label fails this check.
        View activation = activity.findViewById(R.id.new_my_car_add_add_activation);
        ViewGroup form = (ViewGroup) activation.getParent();
        assertEquals("车辆激活", ((TextView) form.getChildAt(form.indexOfChild(activation) - 1)).getText().toString());
    }
}
