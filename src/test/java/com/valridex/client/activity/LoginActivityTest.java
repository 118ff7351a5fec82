/*
 * Drives the phone-code login flow under Robolectric against a local gateway that is started
 * before each test. LoginActivity takes the phone number and the agreement tick, then starts
 * LoginCodeActivity; the happy paths read the issued code back from the gateway's data, so they
 * log in with a real code. The helpers askCode and enterCode chain the two screens by handing the
 * intent LoginActivity started to the code screen. Each test then checks where the login leads:
 * home, the first-car screen, a pending intent or LoginAction stored in the application's extras,
 * or an error.
 */
package com.valridex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valridex.client.R;
import com.valridex.client.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import action.LoginAction;
import app.ActivityStack;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import gateway.GatewayServer;
import testing.LoginSupport;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class LoginActivityTest {

    /**
     * Gateway the client talks to during a test; it is started in setUp and stopped in tearDown.
     */
    private GatewayServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginSupport.startGateway();
        // 栈是静态的：别的测试留下的首页不算
        while (ActivityStack.getInstance().hasActivity(NewHomeActivity.class)) {
            // finishClass is repeated until no home is left, in case several instances are
            // stacked; the routing tests depend on whether a home is present.
            ActivityStack.getInstance().finishClass(NewHomeActivity.class);
        }
    }

    @After
    public void tearDown() {
        LoginSupport.stopGateway(server);
    }

    /** Phone typed, box ticked, code asked: the intent LoginActivity starts for the code screen. */
    private Intent askCode(String phone) throws Exception {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before they are used.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_phone)).setText(phone);
        // Ticking the agreement box is required; withoutTheAgreementNoCodeIsAsked shows that
        // without it no code is requested.
        login.findViewById(R.id.login_code_check).performClick();
        login.findViewById(R.id.user_login_messageCode).performClick();
        // The code request is answered asynchronously, so the started intent is only peeked (not
        // consumed) while waiting, then consumed and returned.
        LoginSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private LoginCodeActivity enterCode(Intent codeScreen, String code) throws Exception {
        // The code screen is built from the intent LoginActivity started, so the phone and topic
        // extras it carries reach LoginCodeActivity as they do in the app.
        LoginCodeActivity screen = Robolectric.buildActivity(LoginCodeActivity.class, codeScreen).setup().get();
        ((EditText) screen.findViewById(R.id.login_code_edit)).setText(code);
        screen.findViewById(R.id.login_code_user_login).performClick();
        // Returns right after the click; callers wait for the outcome themselves because the login
        // reply is asynchronous.
        return screen;
    }

    @Test
    public void logsInWithTheLoggedCodeSavesTheUserAndGoesHome() throws Exception {
        Intent codeScreen = askCode("13800000001");
        assertEquals(LoginCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals("13800000001", codeScreen.getStringExtra("phone"));

        // phoneCode reads the code the gateway issued for this phone, so the login uses a valid
        // one.
        LoginCodeActivity screen = enterCode(codeScreen, server.data().phoneCode("13800000001"));
        LoginSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Context context = RuntimeEnvironment.getApplication();
        UserPrefs prefs = new UserPrefs(context);
        assertTrue(prefs.isLoggedIn());
        assertEquals("10001", prefs.getUserId());
        // The saved topic must be the same one carried in the code-screen intent.
        assertEquals(codeScreen.getStringExtra("topic"), prefs.getTopic());
        // 已有车辆的用户回到首页
        assertEquals(NewHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The code screen must already be finishing once home has been started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewUserIsSentToAddAFirstCar() throws Exception {
        // Unlike 13800000001, this phone's user is expected to be routed to NewMyCarAddActivity
        // instead of home.
        Intent codeScreen = askCode("13900000002");
        LoginCodeActivity screen = enterCode(codeScreen, server.data().phoneCode("13900000002"));
        LoginSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(NewMyCarAddActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withHomeOpenThePendingScreenOpensAfterTheLogin() throws Exception {
        // 首页已在栈中（未创建，只为路线），个人资料页等着登录
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).get();
        // Pushing home onto the static stack selects the route login takes when home is already
        // open; the finally block removes it so later tests do not inherit it.
        ActivityStack.getInstance().push(home);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The intent saved under loginStartIntent is what login should open instead of home; the
        // test then checks that the key was removed, i.e. the intent was consumed.
        app.getExtras().put("loginStartIntent", new Intent(app, PersonInfoActivity.class));
        try {
            Intent codeScreen = askCode("13800000001");
            LoginCodeActivity screen = enterCode(codeScreen, server.data().phoneCode("13800000001"));
            LoginSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

            assertEquals(PersonInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertFalse(app.getExtras().containsKey("loginStartIntent"));
        } finally {
            ActivityStack.getInstance().remove(home);
        }
    }

    @Test
    public void withHomeOpenAPendingActionRunsAndClosesTheCodeScreenWhenDone() throws Exception {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).get();
        ActivityStack.getInstance().push(home);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous action record the activity it ran on, because an
        // inner class can only capture effectively final locals.
        final BaseTemplateActivity[] ranOn = new BaseTemplateActivity[1];
        app.getExtras().put("loginRunnable", new LoginAction() {
            @Override
            public void launch(BaseTemplateActivity parentActivity) {
                ranOn[0] = parentActivity;
                // complete() marks the action as done; the test expects the code screen to be
                // finishing after it.
                complete();
            }
        });
        try {
            LoginCodeActivity screen = enterCode(askCode("13800000001"), server.data().phoneCode("13800000001"));
            // Waits on the action itself having run, not on a started activity.
            LoginSupport.await(() -> ranOn[0] != null);

            assertSame(screen, ranOn[0]);
            assertTrue(screen.isFinishing());
            assertFalse(app.getExtras().containsKey("loginRunnable"));
        } finally {
            ActivityStack.getInstance().remove(home);
        }
    }

    @Test
    public void aResentCodeAnsweredAfterTheScreenIsClosedIsDropped() throws Exception {
        ActivityController<LoginCodeActivity> controller = Robolectric.buildActivity(LoginCodeActivity.class, askCode("13800000001")).setup();
        // 倒计时结束后才能重发
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Clicks resend, then backs out and destroys the screen before the reply to the resend is
        // processed.
        controller.get().findViewById(R.id.login_code_but).performClick();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 重发的答复到达已关闭的界面，不致崩溃
        for (int i = 0; i < 50; i++) {
            // Fifty idle rounds give the resend reply time to arrive and be delivered; the test
            // passes if none of them throws.
            LoginSupport.idle();
        }
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void aWrongCodeShowsTheGatewaysMessageAndLogsNobodyIn() throws Exception {
        Intent codeScreen = askCode("13800000001");
        String code = server.data().phoneCode("13800000001");
        // Picks whichever of 1111 and 2222 differs from the issued code, so the entered code is
        // always wrong: an issued 1111 gives 2222, anything else gives 1111.
        String wrong = code.equals("1111") ? "2222" : "1111";
        LoginCodeActivity screen = enterCode(codeScreen, wrong);
        TextView error = screen.findViewById(R.id.login_code_errorStr);
        // The error text starts empty, so a non-empty text shows that the gateway's reply has been
        // displayed.
        LoginSupport.await(() -> error.getText().length() > 0);

        assertEquals("验证码错误", error.getText().toString());
        assertFalse(new UserPrefs(screen).isLoggedIn());
        // After a failed code no screen is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutTheAgreementNoCodeIsAsked() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_phone)).setText("13800000001");
        // The agreement box is left unticked here.
        login.findViewById(R.id.user_login_messageCode).performClick();

        assertEquals("请查看用户协议并同意用户协议", ShadowToast.getTextOfLatestToast());
        // A null code for this phone shows that no request reached the gateway.
        assertNull(server.data().phoneCode("13800000001"));
    }

    @Test
    public void onlyAnElevenDigitPhoneEnablesTheCodeButton() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.user_login_phone);
        ((CheckBox) login.findViewById(R.id.login_code_check)).performClick();
        // Ten digits: the button stays disabled, and the click on it below must send nothing.
        phone.setText("1380000000");
        assertFalse(login.findViewById(R.id.user_login_messageCode).isEnabled());
        login.findViewById(R.id.user_login_messageCode).performClick();
        // Eleven digits written with spaces still enable the button, so only the digits count
        // toward the length.
        phone.setText("138 0000 0001");
        assertTrue(login.findViewById(R.id.user_login_messageCode).isEnabled());

        // 只有 11 位的号码发出请求
        assertNull(server.data().phoneCode("1380000000"));
    }

    @Test
    public void aSecondCodeForTheSamePhoneWaitsAMinute() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_phone)).setText("13800000001");
        login.findViewById(R.id.login_code_check).performClick();
        login.findViewById(R.id.user_login_messageCode).performClick();
        LoginSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Consumes the code-screen intent, so the null check further down sees only what the
        // second click starts.
        shadowOf(login).getNextStartedActivity();
        String first = server.data().phoneCode("13800000001");

        login.findViewById(R.id.user_login_messageCode).performClick();
        TextView error = login.findViewById(R.id.user_login_errorText);
        // A second click within the minute shows a message with a number of seconds to wait
        // instead of requesting again.
        assertTrue(error.getText().toString().matches("请\\d+秒后重新获取验证码"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The gateway still holds the first code, so no second code was issued.
        assertEquals(first, server.data().phoneCode("13800000001"));
    }
}
