/*
 * Drives the violation query screen for a user logged in through a test gateway who has the car
 * 京AD12345 bound. The two helpers fill the same form in different ways, one by typing another
 * plate on the custom keyboard and one by tapping the bound car's shortcut, and both then submit.
 * Each test then waits for either a started ViolationDetailsActivity or an error dialog from the
 * gateway. The expected outcomes follow from what the gateway answers for each engine and VIN
 * pair.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.QueryDataBean;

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
@Config(shadows = ShadowSignatureChecker.class)
public class PeccancyQueryActivityTest {

    static final String PHONE = "13900000004";

    GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, PHONE);
        // Binding a car before any screen opens gives the query screen a first shortcut to show.
        CarScreens.addCar("京AD12345");
    }

    @After
    public void tearDown() {
        // The keyboard is closed here as well as the gateway stopped, so a keyboard left open by
        // one test does not carry into the next.
        PasswordKeyboard.dismissKeyboard();
        LoginSupport.stopGateway(server);
    }

    private PeccancyQueryActivity query(String motorNum, String viNum) throws Exception {
        PeccancyQueryActivity activity = Robolectric.buildActivity(PeccancyQueryActivity.class).setup().get();
        TextView shortcut = activity.findViewById(R.id.peccancy_query_carnum_1);
        // Waits until the shortcut has text, meaning the bound cars have loaded, so the plate
        // 京A12345 is typed into a screen that has finished loading.
        CarScreens.await(() -> shortcut.getVisibility() == View.VISIBLE && shortcut.getText().length() > 0);
        CarScreens.typePlate("京A12345");
        ((EditText) activity.findViewById(R.id.peccancy_query_et_motornum)).setText(motorNum);
        ((EditText) activity.findViewById(R.id.peccancy_query_et_vinum)).setText(viNum);
        activity.findViewById(R.id.peccancy_query_submit).performClick();
        return activity;
    }

    /** Queries the bound car 京AD12345, picked from its shortcut. */
    private PeccancyQueryActivity queryByShortcut(String motorNum, String viNum) throws Exception {
        PeccancyQueryActivity activity = Robolectric.buildActivity(PeccancyQueryActivity.class).setup().get();
        TextView shortcut = activity.findViewById(R.id.peccancy_query_carnum_1);
        // Waits for the exact plate rather than any text, so the click below selects the car bound
        // in setUp.
        CarScreens.await(() -> "京AD12345".equals(shortcut.getText().toString()));
        shortcut.performClick();
        ((EditText) activity.findViewById(R.id.peccancy_query_et_motornum)).setText(motorNum);
        ((EditText) activity.findViewById(R.id.peccancy_query_et_vinum)).setText(viNum);
        activity.findViewById(R.id.peccancy_query_submit).performClick();
        return activity;
    }

    @Test
    public void aPlateTypedOnTheKeyboardListsItsViolations() throws Exception {
        PeccancyQueryActivity activity = query("E1234567", "LSVAB2180E2123456");
        // peekNextStartedActivity leaves the intent queued, so polling does not consume it;
        // getNextStartedActivity on the next line then takes it.
        CarScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The plate typed on the keyboard, not the bound car, must be the one passed on to the
        // details screen.
        assertEquals("京A12345", intent.getStringExtra("PeccancyCarNum"));

        // The details screen is built from the very intent the query screen started, so its layout
        // is checked against what the query actually passed; a count of "2" means the list is
        // visible and the no-violation view is gone.
        ViolationDetailsActivity details = Robolectric.buildActivity(ViolationDetailsActivity.class, intent).setup().get();
        assertEquals("2", ((QueryDataBean) intent.getSerializableExtra("violationDetails")).getVioCount());
        assertEquals(View.GONE, details.findViewById(R.id.violation_details_no).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.violation_details_recyclerView).getVisibility());
    }

    @Test
    public void aBoundCarShortcutFillsThePlateAndAWrongVinShowsTheGatewayMessage() throws Exception {
        PeccancyQueryActivity activity = queryByShortcut("M7654321", "LGQJU1XA4U3019752");

        // Waits for an EasyAlertDialog whose text contains 有误, the gateway's message for this VIN,
        // then confirms it.
        EasyAlertDialog refused = CarScreens.awaitDialog("有误");
        CarScreens.tap(refused, R.id.dialog_easy_alert_confirm);
        // After confirming, nothing was started and the form stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCarWithNoViolationsShowsTheNoViolationText() throws Exception {
        PeccancyQueryActivity activity = queryByShortcut("M7654321", "LGDTS8OB4B0247158");
        CarScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        ViolationDetailsActivity details = Robolectric.buildActivity(ViolationDetailsActivity.class, intent).setup().get();
        ViewGroup none = details.findViewById(R.id.violation_details_no);
        // isShown requires the view and every parent to be visible, not just its own visibility
        // flag.
        assertTrue(none.isShown());
        assertEquals("暂无违章记录", ((TextView) none.getChildAt(0)).getText().toString());
    }
}
