/*
 * Drives the car-validation screens under Robolectric against an in-process gateway whose stored
 * user data the tests read back. Each test starts a gateway, logs in and adds one car, whose id
 * the screens receive as an extra. The tests check three outcomes. Correct engine and frame
 * numbers verify the car. A wrong engine number is refused and offers a manual review. A licence
 * photo picked from the album is uploaded for that review, and the test checks which screens close
 * afterwards. The gateway's `checkMotorNum` on the stored car records each outcome as "1", "2" or
 * "3".
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.ui2.EasyAlertDialog;
import start.ActivityFollower;
import gateway.GatewayServer;
import testing.CarScreens;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/**
 * Runs on Robolectric with the signature check shadowed, so the screens can reach the local
 * gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class CarValidationActivityTest {

    /**
     * The account every test logs in as; `car()` looks the stored user up by this value.
     */
    static final String PHONE = "13900000003";

    GatewayServer server;
    String carId;

    @Before
    public void setUp() throws Exception {
        // A fresh gateway per test keeps stored cars and their validation state from leaking
        // between tests; `tearDown` must stop it.
        server = LoginSupport.startGateway();
        LoginSupport.logIn(server, PHONE);
        // Keeps the id of the car just added, which the screens get as the "CarId" or "carId"
        // extra.
        carId = CarScreens.addCar("京AD12345");
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /**
     * Writes a real 40×30 PNG into the app cache dir and returns it, for the upload tests to pick
     * as the album result.
     */
    private File licencePicture() throws Exception {
        // Storage permissions are granted first so the screen can read the picked file instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Picks the picture from the album on the licence-photo screen and submits it. */
    private void submitPicture(ArtificialValidationActivity activity, File picture) throws Exception {
        // Opens the photo-source sheet; after idling, the sheet is found by its fragment tag
        // "Automatic".
        activity.findViewById(R.id.artificial_validation_img_add).performClick();
        CarScreens.idle();
        android.app.DialogFragment sheet = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("Automatic");
        ListView menu = sheet.getView().findViewById(R.id.lv_menu);
        // Position 1 of the sheet's menu is the choice that starts the album chooser asserted
        // next.
        menu.performItemClick(null, 1, 1);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        // Hands the chooser's result back with the PNG's file Uri, as if the user had picked it.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Clears the recorded starts so that a later `getNextStartedActivity` sees only what
        // submitting starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.artificial_validation_submit).performClick();
    }

    private JsonObject car() {
        // Reads the first car of the logged-in user straight from the gateway's store, so
        // assertions see what the server recorded.
        return server.data().find("users", "phone", PHONE).getAsJsonArray("cars").get(0).getAsJsonObject();
    }

    private CarValidationActivity verify(String motorNum, String viNum) {
        // Opens the validation screen for the car added in `setUp`, fills both fields and submits;
        // callers then await the result dialog.
        Intent intent = new Intent().putExtra("CarId", carId).putExtra("CarNum", "京AD12345");
        CarValidationActivity activity = Robolectric.buildActivity(CarValidationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.validation_et_motornum)).setText(motorNum);
        ((EditText) activity.findViewById(R.id.validation_et_vinum)).setText(viNum);
        activity.findViewById(R.id.validation_submit).performClick();
        return activity;
    }

    @Test
    public void engineNumberAndVinOfTheRegistryVerifyTheCar() throws Exception {
        verify("M7654321", "LGDTS8OB4B0247158");
        CarScreens.awaitDialog("车辆验证成功");
        // On a match the gateway marks the car's `checkMotorNum` as "1".
        assertEquals("1", car().get("checkMotorNum").getAsString());
    }

    @Test
    public void aWrongEngineNumberIsRefusedAndManualValidationIsOffered() throws Exception {
        CarValidationActivity activity = verify("M0000000", "LGDTS8OB4B0247158");
        EasyAlertDialog refused = CarScreens.awaitDialog("不符");
        // A refused engine number leaves the car marked "2".
        assertEquals("2", car().get("checkMotorNum").getAsString());

        // The right-hand button of the refusal dialog leads to manual validation.
        CarScreens.tap(refused, R.id.dialog_easy_alert_operation_right);
        Intent manual = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtificialValidationActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("京AD12345", manual.getStringExtra("CarNum"));
        // The manual screen gets the car id under the lower-case key "carId", unlike the "CarId"
        // key the validation screen was given.
        assertEquals(carId, manual.getStringExtra("carId"));
    }

    /** 真实图形（native）下解码行驶证照片；提交后回到栈里已有的车辆列表，其上的界面关闭 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLicencePictureFromTheAlbumIsUploadedForManualReview() throws Exception {
        File picture = licencePicture();
        // The car list and the validation screen are built first so they sit under the manual
        // screen in the activity stack.
        NewMyCarActivity cars = Robolectric.buildActivity(NewMyCarActivity.class).setup().get();
        CarValidationActivity validation = Robolectric.buildActivity(CarValidationActivity.class,
                new Intent().putExtra("CarId", carId).putExtra("CarNum", "京AD12345")).setup().get();
        Intent intent = new Intent().putExtra("CarNum", "京AD12345").putExtra("carId", carId);
        ArtificialValidationActivity activity = Robolectric.buildActivity(ArtificialValidationActivity.class, intent).setup().get();
        submitPicture(activity, picture);

        EasyAlertDialog sent = CarScreens.awaitDialog("行驶证照片提交成功");
        // After the upload the car is marked "3" and its licence image path points into the
        // gateway's file store.
        assertEquals("3", car().get("checkMotorNum").getAsString());
        assertTrue(car().get("driveIcenseImg").getAsString().contains("/tcserver/files/"));
        CarScreens.tap(sent, R.id.dialog_easy_alert_confirm);
        // Confirming finishes the manual screen and the validation screen below it; the car list
        // stays open, and nothing new is started.
        CarScreens.await(activity::isFinishing);
        assertTrue(validation.isFinishing());
        assertFalse(cars.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theOrderCarCheckSendsItsPlateToTheLicencePhotoScreen() throws Exception {
        File picture = licencePicture();
        ActivityFollower app = new ActivityFollower();
        // With `verifySign` 1 the order check shows only the engine-number field and hides the
        // frame-number field, as the next assertions check.
        Activity check = app.start(new Intent(RuntimeEnvironment.getApplication(), OrderCarVerifyActivity.class)
                .putExtra("carnum", "京AD12345").putExtra("carid", carId).putExtra("verifySign", 1));
        assertTrue(check.findViewById(R.id.activity_order_car_et_engine).isShown());
        assertFalse(check.findViewById(R.id.activity_order_car_et_frame).isShown());

        ArtificialValidationActivity manual = (ArtificialValidationActivity) app.tap("activity_order_car_artificial_validation");
        LinearLayout cells = manual.findViewById(R.id.artificial_validation_ll_bg);
        // The manual screen shows the plate as one TextView per character; joining their texts
        // must give back the whole plate.
        StringBuilder plate = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            plate.append(((TextView) cells.getChildAt(i)).getText());
        }
        assertEquals("京AD12345", plate.toString());
        submitPicture(manual, picture);
        CarScreens.tap(CarScreens.awaitDialog("行驶证照片提交成功"), R.id.dialog_easy_alert_confirm);
        assertEquals("3", car().get("checkMotorNum").getAsString());
        CarScreens.await(manual::isFinishing);
        // Once the manual screen finishes, the activity followed returns to the order check that
        // opened it.
        assertTrue(app.follow() == check);
    }
}
