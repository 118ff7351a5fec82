package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;

import com.valridex.client.model.InfoPost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import callback.ResponseCallback;
import http.ApiClient;
import keyboard.PasswordKeyboard;

/** Driving the car screens in tests: the plate keyboard, gateway waits, the app's dialogs. */
public final class CarScreens {

    private CarScreens() {
    }

    /** Types the plate key by key on the plate keyboard's visible pad (it switches pads itself). */
    public static void typePlate(String plate) {
        View keyboard = PasswordKeyboard.popupWindow.getContentView();
        for (int i = 0; i < plate.length(); i++) {
            String key = String.valueOf(plate.charAt(i));
            View pad = keyboard.findViewById(R.id.keybroad_view01).getVisibility() == View.VISIBLE
                    ? keyboard.findViewById(R.id.keybroad_view01) : keyboard.findViewById(R.id.keybroad_view02);
            TextView button = find(pad, key);
            if (button == null) {
                throw new AssertionError("no key " + key + " on the visible pad");
            }
            button.performClick();
        }
    }

    /** Adds a car for the logged-in user through the app's gateway client; returns its carId. */
    public static String addCar(String carNum) throws Exception {
        InfoPost post = userPost("addCarInfo");
        post.setCarNum(carNum);
        post.setCarNumColor("blue");
        post.setCarType("0");
        post.setIsOnline("1");
        String answer = post(post);
        return ResponseCallback.getJsonValue(ResponseCallback.getJsonValue(answer, "cmUserAndCar"), "ccCarId");
    }

    /** Verifies the car with the engine number and VIN through the app's gateway client. */
    public static void verifyCar(String carId, String motorNum, String viNum) throws Exception {
        InfoPost post = userPost("carVerify");
        post.setCarId(carId);
        post.setMotorNum(motorNum);
        post.setViNum(viNum);
        post(post);
    }

    private static InfoPost userPost(String method) {
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        InfoPost post = new InfoPost();
        post.setCommand("carOperation");
        post.setMethod(method);
        post.setUserId(prefs.getUserId());
        post.setTopic(prefs.getTopic());
        return post;
    }

    /** Posts through the app's client and waits on the main looper for the answer. */
    static String post(InfoPost post) throws Exception {
        final String[] answer = new String[2];
        new ApiClient().post("", new InfoPost[] {post}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(String errorMsg) {
                answer[1] = errorMsg;
            }
        });
        await(() -> answer[0] != null || answer[1] != null);
        if (answer[0] == null) {
            throw new IllegalStateException("no answer: " + answer[1]);
        }
        return answer[0];
    }

    /** One step of waiting: a short sleep, then 10 ms of the main looper's clock (delayed dialog callbacks). */
    public static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (bounded) for the condition while the main looper runs. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits for a showing app dialog whose message contains text, and returns it. */
    public static EasyAlertDialog awaitDialog(String text) throws InterruptedException {
        await(() -> message(ShadowDialog.getLatestDialog()).contains(text));
        return (EasyAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(Dialog dialog) {
        if (!(dialog instanceof EasyAlertDialog) || !dialog.isShowing()) {
            return "";
        }
        return ((TextView) dialog.findViewById(R.id.dialog_easy_alert_text)).getText().toString();
    }

    public static void tap(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }
}
