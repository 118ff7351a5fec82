/*
 * Walks a long-rent purchase end to end under Robolectric against a gateway server. The path is
 * the application form, the product list, the submit screen with its holder details, then payment
 * from the balance, after which the server's card, order, product and user records are checked.
 * Each screen is built from the intent the previous one started. The static helpers next(),
 * clickRow() and row() are shared with the other long-rent tests.
 */
package com.valridex.client.activity.longRent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** Long rent from the application form: a park, a product, the holder, submit and pay from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LongRentApplyTest {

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

    static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Polls the application-wide started-activity queue; the given activity appears only in
        // the failure message. The first caught intent is held, so any other start ahead of the
        // expected one fails the class check.
        LoginSupport.await(() -> {
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        assertNotNull("no screen after " + activity.getClass().getSimpleName(), next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static void clickRow(RecyclerView list, int position) throws InterruptedException {
        // the adapter's rows take taps; its header and footer don't
        assertTrue("no row " + position, LoginSupport.await(() -> row(list, position) != null));
        // the screen takes taps closer than 500 ms as one (isDoubleBackPress, on the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The row is looked up again after the clock advance, since the list may have been rebound
        // meanwhile.
        row(list, position).performClick();
    }

    static View row(RecyclerView list, int position) {
        // A forced measure and layout at 1080 by 1920 on every call makes the RecyclerView create
        // and place its rows, so child views exist to count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only children with click listeners are counted. For children header, row, row, position
        // 1 returns the third child; a position past the last clickable child gives null.
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners() && ++row == position) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The form with park, phone and plate filled as LRLookPark, LRUserPhone and LRUserCarNumb hand them back. */
    static LRUserInputActivity form(String parkId, String parkName) {
        Intent intent = new Intent();
        intent.putExtra("parkId", parkId);
        intent.putExtra("parkName", parkName);
        LRUserInputActivity form = Robolectric.buildActivity(LRUserInputActivity.class, intent).setup().get();
        // The phone and plate are fed in as results for request codes 18 and 19, as the pickers
        // would send them back.
        form.onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra("userPhone", "13800000001"));
        form.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("userCarNum", "京A12345"));
        return form;
    }

    @Test
    public void aNewHolderBuysAMonthCardAndPaysFromTheBalance() throws Exception {
        LRUserInputActivity form = form("30001", "中心广场停车场");
        form.findViewById(R.id.lr_user_input_but).performClick();
        // The form's button leads to the product list for park 30001.
        Intent toList = next(form, LRSelectListActivity.class);

        LRSelectListActivity products = Robolectric.buildActivity(LRSelectListActivity.class, toList).setup().get();
        clickRow(products.findViewById(R.id.lr_select_list_recyclerView), 0);
        Intent toSubmit = next(products, LRUserSubmitActivity.class);

        ActivityController<LRUserSubmitActivity> submitScreen = Robolectric.buildActivity(LRUserSubmitActivity.class, toSubmit).setup();
        LRUserSubmitActivity submit = submitScreen.get();
        // the holder's name on LRUserCarInfoActivity
        submit.findViewById(R.id.lr_user_submit_carInfo).performClick();
        LRUserCarInfoActivity holder = Robolectric.buildActivity(LRUserCarInfoActivity.class,
                next(submit, LRUserCarInfoActivity.class)).setup().get();
        ((EditText) holder.findViewById(R.id.user_car_username)).setText("张三");
        holder.findViewById(R.id.lr_user_car_save).performClick();
        assertTrue(holder.isFinishing());
        // The submit screen goes through pause, stop, restart, start and resume, as when returning
        // from the holder screen, before paying.
        submitScreen.pause().stop().restart().start().resume();

        ViewGroup payList = submit.findViewById(R.id.lr_user_submit_pay_list);
        // The first pay option is chosen, and a successful payment lands on the card list.
        payList.getChildAt(0).performClick();
        submit.findViewById(R.id.lr_user_submit_payBut).performClick();
        next(submit, LRUserCardListActivity.class);

        // After payment, rent card 60002 is in state "0", the park's order in "03", the product's
        // remainder is 2, and the user's balance is 20.00. From the 100.00 this user starts with
        // in the wallet tests, that is 80.00 charged.
        assertEquals("0", server.data().find("rentCards", "rentId", "60002").get("cardState").getAsString());
        assertEquals("03", server.data().find("rentOrders", "parkId", "30001").get("state").getAsString());
        assertEquals("2", server.data().find("rents", "rentId", "60002").get("remainderCount").getAsString());
        assertEquals("20.00", server.data().find("users", "userid", "10001").get("realBalance").getAsString());
    }
}
