package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.UserPrefs;
import testing.GatewayLogin;
import testing.ShadowSignatureChecker;

/** Change phone, close the account, settings and feedback, each after a login through the gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class AccountScreensTest {

    private GatewayLogin gateway;
    private UserPrefs prefs;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayLogin();
        prefs = new UserPrefs(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private JsonObject user(String userId) {
        return gateway.server.data().find("users", "userid", userId);
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void changesThePhoneNumberWithTheCodeSentToItThenLogsOut() {
        String userId = gateway.login(RuntimeEnvironment.getApplication(), "13800000001");
        ModificationPhoneActivity entry = Robolectric.buildActivity(ModificationPhoneActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.modification_phone)).setText("13800000099");
        entry.findViewById(R.id.modification_phone_next).performClick();
        GatewayLogin.await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent codeScreen = shadowOf(entry).getNextStartedActivity();
        assertEquals("13800000001", codeScreen.getStringExtra("beforePhone"));

        ModificationPhoneCodeActivity screen = Robolectric.buildActivity(ModificationPhoneCodeActivity.class, codeScreen).setup().get();
        ((EditText) screen.findViewById(R.id.modification_code_edit)).setText(gateway.server.data().phoneCode("13800000099"));
        screen.findViewById(R.id.modification_phone_code_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_easy_alert_operation_right).performClick();
        GatewayLogin.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals("13800000099", user(userId).get("phone").getAsString());
        assertFalse(prefs.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started(screen));
    }

    @Test
    public void theSamePhoneAsNowIsRefusedWithoutARequest() {
        gateway.login(RuntimeEnvironment.getApplication(), "13800000001");
        ModificationPhoneActivity entry = Robolectric.buildActivity(ModificationPhoneActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.modification_phone)).setText("13800000001");
        entry.findViewById(R.id.modification_phone_next).performClick();

        assertEquals("新号码与当前手机号一致", ((TextView) entry.findViewById(R.id.modification_phone_errorText)).getText().toString());
        assertNull(gateway.server.data().phoneCode("13800000001"));
    }

    @Test
    public void closingTheAccountRemovesItAndGoesHomeLoggedOut() {
        String userId = gateway.login(RuntimeEnvironment.getApplication(), "13800000001");
        LogOffActivity screen = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        screen.findViewById(R.id.log_off_submit).performClick();
        GatewayLogin.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertNull(user(userId));
        assertFalse(prefs.isLoggedIn());
        assertEquals(NewHomeActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsChecksTheVersionAndOpensFeedback() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_linearLayout_update).performClick();
        GatewayLogin.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // 网关的版本（6.5）与本机相同
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.activity_settings_linearLayout_feedback).performClick();
        assertEquals(SuggestActivity.class.getName(), started(settings));
    }

    @Test
    public void logOffIsOnlyOfferedWhenLoggedIn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_linearLayout_logoff).performClick();

        assertEquals("您暂未登录", ShadowToast.getTextOfLatestToast());
        assertNull(started(settings));
    }

    @Test
    public void feedbackIsSentAndThanked() {
        String userId = gateway.login(RuntimeEnvironment.getApplication(), "13800000001");
        SuggestActivity screen = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.activity_suggest_edittext_content)).setText("停车场入口的指示牌不太清楚，希望改进");
        screen.findViewById(R.id.activity_suggest_btn_commit).performClick();
        GatewayLogin.await(() -> gateway.server.data().list("advices").size() > 0);
        GatewayLogin.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_easy_alert_text) != null
                && "感谢您的评价，谢谢".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_easy_alert_text)).getText()));

        JsonObject advice = gateway.server.data().list("advices").get(0).getAsJsonObject();
        assertEquals("停车场入口的指示牌不太清楚，希望改进", advice.get("custom").getAsString());
        assertEquals(userId, advice.get("userId").getAsString());
    }

    @Test
    public void tooShortOrEmojiFeedbackCannotBeSent() {
        SuggestActivity screen = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        EditText content = screen.findViewById(R.id.activity_suggest_edittext_content);
        content.setText("太短了\uD83D\uDE00");

        assertEquals("太短了", content.getText().toString());
        assertEquals("3/140", ((TextView) screen.findViewById(R.id.activity_suggest_statistics)).getText().toString());
        assertFalse(screen.findViewById(R.id.activity_suggest_btn_commit).isClickable());

        content.setText("");
        screen.findViewById(R.id.activity_suggest_btn_commit).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertEquals("请填入信息", ((TextView) tip.findViewById(R.id.dialog_easy_alert_text)).getText().toString());
        assertEquals(0, gateway.server.data().list("advices").size());
    }
}
