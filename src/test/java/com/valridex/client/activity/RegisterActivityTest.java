/*
 * Drives the plate-binding screen under Robolectric against a gateway server that is started and
 * logged into before each test. It checks the result in two places: the server's stored user
 * record and the app's saved preferences. Each test opens the screen, types a plate through the
 * shared car-screen helpers, taps submit and then waits. Teardown dismisses the custom password
 * keyboard before stopping the server, so no keyboard outlives its test.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import app.prefs.UserPrefs;
import gateway.GatewayServer;
import keyboard.PasswordKeyboard;
import testing.CarScreens;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class RegisterActivityTest {

    static final String PHONE = "13900000005";

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, PHONE);
    }

    @After
    public void tearDown() {
        PasswordKeyboard.dismissKeyboard();
        LoginSupport.stopGateway(server);
    }

    private RegisterActivity open() {
        // setup() takes the activity through create, start and resume; the focus change is sent
        // after that, once the screen is fully running.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        // 键盘在界面获得焦点时建立
        controller.windowFocusChanged(true);
        return controller.get();
    }

    @Test
    public void aPlateBoundOnThePlateScreenBecomesTheFirstCar() throws Exception {
        RegisterActivity activity = open();
        CarScreens.typePlate("沪B67890");
        activity.findViewById(R.id.activity_register_btn_submit).performClick();

        // The screen finishing is the sign that the gateway accepted the plate, and only then is
        // the user's first stored car read.
        CarScreens.await(activity::isFinishing);
        JsonObject car = server.data().find("users", "phone", PHONE).getAsJsonArray("cars").get(0).getAsJsonObject();
        assertEquals("沪B67890", car.get("carNum").getAsString());
        // The test picks no colour, so "blue" is what the screen submits when no colour is chosen.
        assertEquals("blue", car.get("carNumColor").getAsString());
        UserPrefs prefs = new UserPrefs(activity);
        assertEquals("沪B67890", prefs.getString("carNum0"));
        // The saved car count reads one, with the plate kept under index 0.
        assertEquals(1, prefs.getIntOrZero("carListNum"));
    }

    @Test
    public void anIncompletePlateIsNotSent() throws Exception {
        RegisterActivity activity = open();
        // Five characters against the seven of the full plate above, so the screen must refuse it
        // locally with the "enter the complete plate number" dialog.
        CarScreens.typePlate("沪B678");
        activity.findViewById(R.id.activity_register_btn_submit).performClick();

        CarScreens.awaitDialog("请输入完整车牌号");
        assertFalse(activity.isFinishing());
        // Nothing reached the gateway: the screen stays open and the user's car array is still
        // empty.
        assertEquals(0, server.data().find("users", "phone", PHONE).getAsJsonArray("cars").size());
    }
}
