/*
 * Covers the person centre and profile screens with a user logged in, or not, through a test
 * gateway, following each tap to the screen it starts. Most tests only inspect started intents
 * through Robolectric's shadows; the avatar test instead feeds the album pick and the crop result
 * back into PersonInfoActivity by hand, then checks both the app's UserPrefs and the user record
 * on the gateway. The prefs object is opened on the same application in setUp, so it reads what
 * the screens write.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.valridex.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.prefs.UserPrefs;
import app.widget.BottomMenuDialog;
import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

/** The person centre and the profile, after a login through the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class PersonScreensTest {

    /**
     * Owner car services as the centre receives them in its OwnerCarService extra: a success flag
     * of "0" and one named service with a link.
     */
    private static final String SERVICES = "{\"isSuccess\":\"0\",\"ownerCarServices\":[{\"name\":\"洗车\",\"url\":\"https://www.parking.example/wash\"}]}";

    private GatewayServer server;
    private UserPrefs prefs;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        prefs = new UserPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /**
     * Holds the controller of the last opened centre so a test can drive its lifecycle; the first
     * test reaches it as this.centre because its local variable of the same name is the activity.
     */
    private ActivityController<PersonCenterActivity> centre;

    private PersonCenterActivity openCentre() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class)
                .putExtra("OwnerCarService", SERVICES);
        // setup runs create, start and resume, so the centre is fully shown when returned.
        centre = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup();
        return centre.get();
    }

    private static String started(Activity activity) {
        // Takes and removes the next started intent, so two clicks in a row are read in order; a
        // click that started nothing makes this throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCentreShowsTheMaskedPhoneAndOpensItsEntries() throws Exception {
        LoginSupport.logIn(server, "13800000001").getUserInfo().getUserid();
        PersonCenterActivity centre = openCentre();

        // 13800000001 is shown with its first three and last four digits kept and the middle four
        // masked: 138****0001.
        assertEquals("138****0001", ((TextView) centre.findViewById(R.id.personalcenter_fragment_phone)).getText().toString());
        centre.findViewById(R.id.fragment_personalcenter_photo).performClick();
        assertEquals(PersonInfoActivity.class.getName(), started(centre));
        centre.findViewById(R.id.fragment_personalcenter_car).performClick();
        assertEquals(NewMyCarActivity.class.getName(), started(centre));
        // 回到个人中心后才能再打开下一页
        this.centre.pause().resume();
        centre.findViewById(R.id.fragment_personalcenter_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), started(centre));
    }

    @Test
    public void loggedOutTheProfileWaitsBehindTheLogin() throws Exception {
        PersonCenterActivity centre = openCentre();
        centre.findViewById(R.id.fragment_personalcenter_photo).performClick();

        // Logged out, the tap starts login instead, and the profile intent is kept in the
        // application's extras under loginStartIntent.
        assertEquals(LoginActivity.class.getName(), started(centre));
        Object pending = ((com.valridex.client.application.BaseApplication) RuntimeEnvironment.getApplication()).getExtras().get("loginStartIntent");
        assertEquals(PersonInfoActivity.class.getName(), ((Intent) pending).getComponent().getClassName());
    }

    /** 真实图形（native）下解码裁好的图：要 surefire 的 --add-opens=java.base/java.io */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheAlbumIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        String userId = LoginSupport.logIn(server, "13800000001").getUserInfo().getUserid();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();

        info.findViewById(R.id.person_info_photo).performClick();
        // 先同意相册授权说明，再从相册选
        ShadowDialog.getLatestDialog().findViewById(R.id.public_agreement_agree).performClick();
        // The photo menu is a fragment added by the agreement tap; running pending transactions
        // attaches it so findFragmentByTag can find it under Automatic.
        info.getFragmentManager().executePendingTransactions();
        BottomMenuDialog menu = (BottomMenuDialog) info.getFragmentManager().findFragmentByTag("Automatic");
        ListView items = menu.getView().findViewById(R.id.lv_menu);
        // Position 1 of the menu list is the album choice; it must start a request with code 101.
        items.performItemClick(null, 1, 1);
        IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);

        File picture = new File(info.getCacheDir(), "picture.jpg");
        // A 600x400 solid red JPEG is written to the cache directory and returned as the album's
        // pick through a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.clip_image_ok).performClick();
        // The crop screen runs as its own built activity, so its result code and intent are handed
        // back to the profile through receiveResult.
        shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // 头像先显示裁好的图
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) info.findViewById(R.id.person_info_photo)).getDrawable()).getBitmap();
        // JPEG is lossy, so the colour is checked with margins at a pixel inside the image: strong
        // red and little green.
        assertTrue(Color.red(shown.getPixel(200, 200)) > 200 && Color.green(shown.getPixel(200, 200)) < 50);

        // The upload finishes asynchronously; its url lands in prefs under portrait, and the
        // gateway's user record must hold the same url.
        LoginSupport.await(() -> !prefs.getStringOrEmpty("portrait").isEmpty());
        String url = prefs.getStringOrEmpty("portrait");
        assertEquals(url, server.data().find("users", "userid", userId).get("portrait").getAsString());
        // 存下的是裁成正方形的图
        Bitmap stored = android.graphics.BitmapFactory.decodeStream(new java.net.URL(url).openStream());
        // A square cut from 600x400 keeps the shorter side, so the stored picture is 400x400.
        assertEquals(400, stored.getWidth());
        assertEquals(400, stored.getHeight());
    }

    @Test
    public void thePhotoMenuOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        LoginSupport.logIn(server, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        controller.get().findViewById(R.id.person_info_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.public_agreement_agree).performClick();
        // The agreement tap leaves the photo menu open at the moment of the recreate.
        controller.get().getFragmentManager().executePendingTransactions();

        PersonInfoActivity again = controller.recreate().get();
        again.getFragmentManager().executePendingTransactions();

        // After recreation the menu fragment must be gone rather than restored under its tag.
        assertNull(again.getFragmentManager().findFragmentByTag("Automatic"));
    }

    @Test
    public void switchingUserEndsTheSessionAndOpensTheLogin() throws Exception {
        String userId = LoginSupport.logIn(server, "13800000001").getUserInfo().getUserid();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.person_info_signout).performClick();
        // The right-hand button of the confirmation dialog is the one that signs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        // The sign-out reaches the gateway asynchronously; the wait ends once the user record no
        // longer has a topic.
        LoginSupport.await(() -> !server.data().find("users", "userid", userId).has("topic"));

        assertFalse(prefs.isLoggedIn());
        assertFalse(server.data().find("users", "userid", userId).has("topic"));
        assertEquals(LoginActivity.class.getName(), started(info));
        // The profile starts login and finishes itself.
        assertTrue(info.isFinishing());
    }
}
