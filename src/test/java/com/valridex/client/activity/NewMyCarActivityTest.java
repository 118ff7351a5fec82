/*
 * Robolectric tests for the car list screen and the edit and details screens it leads to, run
 * against a GatewayServer whose data the tests read back to check what the screens saved. setUp
 * starts the server and logs in PHONE, and each test seeds cars through CarScreens. tapRow then
 * builds a fresh list activity, taps one row and returns the Intent that tap fired; that Intent
 * goes straight into buildActivity, so the follow-on screen gets exactly the extras the list gave
 * it. tearDown dismisses the password keyboard before stopping the server.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valridex.client.R;
import com.valridex.client.model.CarList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui2.EasyAlertDialog;
import gateway.GatewayServer;
import keyboard.PasswordKeyboard;
import testing.CarScreens;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class, qualifiers = "w360dp-h640dp-xhdpi")
public class NewMyCarActivityTest {

    /**
     * Phone of the logged-in user; cars() and car() find its record by this value, so it must
     * match what setUp passes to logIn.
     */
    static final String PHONE = "13900000002";

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, PHONE);
    }

    @After
    public void tearDown() {
        // The keyboard is closed through a static call, so one left open by a test would otherwise
        // still be up in the next.
        PasswordKeyboard.dismissKeyboard();
        LoginSupport.stopGateway(server);
    }

    /**
     * Reads the cars array from the server's users record on every call, so it reflects whatever
     * the screens have saved or deleted by then.
     */
    private JsonArray cars() {
        return server.data().find("users", "phone", PHONE).getAsJsonArray("cars");
    }

    /**
     * Linear scan by carId that returns null when no car has the id, which the delete test relies
     * on; cars() is re-read at each step, so every iteration queries the store again.
     */
    private JsonObject car(String carId) {
        for (int i = 0; i < cars().size(); i++) {
            if (carId.equals(cars().get(i).getAsJsonObject().get("carId").getAsString())) {
                return cars().get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens the list and taps the car's row, as the screen lays it out; returns the screen the row opened. */
    private Intent tapRow(int row) throws Exception {
        NewMyCarActivity activity = Robolectric.buildActivity(NewMyCarActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_new_my_car_list);
        // Both counts must be reached before tapping: for row 1 the adapter needs more than 4
        // items and the list more than 2 laid-out children; child 0 is not a car row, so row n is
        // child n + 1.
        CarScreens.await(() -> list.getAdapter().getItemCount() > row + 3 && list.getChildCount() > row + 1);
        View item = list.getChildAt(row + 1);
        // A row can be bound yet below the fold; the @Config qualifiers fix a 640dp-high window,
        // and the row's top must sit inside the list's height for the tap to be realistic.
        assertTrue(item.isShown() && item.getTop() < list.getHeight());
        item.findViewById(R.id.car_item_btn_change).performClick();
        // Null when the click started nothing; callers dereference the result directly, so that
        // case fails the test.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listOpensDetailsForAVerifiedCarAndEditForAnUnverifiedOne() throws Exception {
        String verified = CarScreens.addCar("京AD12345");
        String unverified = CarScreens.addCar("京C54321");
        // Only the first car is verified, and the test expects it at row 0 and the unverified one
        // at row 1.
        CarScreens.verifyCar(verified, "M7654321", "LGDTS8OB4B0247158");

        // A verified car's row opens the details screen and an unverified one the edit screen,
        // each with the car as a serialized CarList under "CarList".
        Intent details = tapRow(0);
        assertEquals(NewMyCarDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("京AD12345", ((CarList) details.getSerializableExtra("CarList")).getCarNum());
        Intent edit = tapRow(1);
        assertEquals(NewMyCarEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(unverified, ((CarList) edit.getSerializableExtra("CarList")).getCcCarId());
    }

    @Test
    public void withoutCarsTheListGoesStraightToAddingOne() throws Exception {
        NewMyCarActivity activity = Robolectric.buildActivity(NewMyCarActivity.class).setup().get();
        // With no cars the list starts the add screen on its own; peek leaves the Intent in place
        // so the assertion can still take it.
        CarScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NewMyCarAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editChangesThePlateOnTheKeyboard() throws Exception {
        String carId = CarScreens.addCar("京C54321");
        // With one unverified car, row 0 yields the edit Intent, which carries that car's CarList
        // into the edit screen.
        NewMyCarEditActivity activity = Robolectric.buildActivity(NewMyCarEditActivity.class, tapRow(0)).setup().get();

        // 点车牌第 6 格，在键盘上改写后两位
        ((android.view.ViewGroup) activity.findViewById(R.id.new_my_car_edit_tl_carnum)).getChildAt(5).performClick();
        // Typing "99" from that cell turns 京C54321 into 京C54399, the value checked in the store
        // after submit.
        CarScreens.typePlate("99");
        activity.findViewById(R.id.new_my_car_edit_submit).performClick();
        // The screen finishing marks the end of the save round trip; the stored plate is only read
        // after it.
        CarScreens.await(activity::isFinishing);
        assertEquals("京C54399", car(carId).get("carNum").getAsString());
    }

    @Test
    public void detailsSaveTheBrandFromTheBrandPageAndDeleteTheCar() throws Exception {
        String carId = CarScreens.addCar("京AD12345");
        CarScreens.verifyCar(carId, "M7654321", "LGDTS8OB4B0247158");
        NewMyCarDetailsActivity activity = Robolectric.buildActivity(NewMyCarDetailsActivity.class, tapRow(0)).setup().get();

        activity.findViewById(R.id.car_details_rl_carbrand).performClick();
        Intent brandPage = shadowOf(activity).getNextStartedActivity();
        // Feeds the screen a RESULT_OK as if the brand page had returned 红旗, so the brand screen
        // itself never runs.
        shadowOf(activity).receiveResult(brandPage, Activity.RESULT_OK,
                new Intent().putExtra("isWebView", true).putExtra("carBrand", "红旗"));
        activity.findViewById(R.id.car_details_submit).performClick();
        // The save is asynchronous, so the store is polled until the brand appears rather than
        // checked once.
        CarScreens.await(() -> "红旗".equals(car(carId).get("carBrand").getAsString()));

        // A second details screen from a fresh list drives deletion, after the brand test has
        // already changed the record.
        NewMyCarDetailsActivity again = Robolectric.buildActivity(NewMyCarDetailsActivity.class, tapRow(0)).setup().get();
        again.findViewById(R.id.template_image_right).performClick();
        EasyAlertDialog confirm = CarScreens.awaitDialog("删除车辆");
        CarScreens.tap(confirm, R.id.dialog_easy_alert_operation_right);
        CarScreens.await(again::isFinishing);
        // Deletion has to take the record out of the array, not just flag it: both the lookup and
        // the array size must come out empty.
        assertNull(car(carId));
        assertTrue(cars().size() == 0);
    }
}
