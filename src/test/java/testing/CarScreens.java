package testing;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.ui2.EasyAlertDialog;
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
    public static String addCar(String userId, String topic, String carNum) throws Exception {
        com.valridex.client.model.InfoPost post = new com.valridex.client.model.InfoPost();
        post.setCommand("carOperation");
        post.setMethod("addCarInfo");
        post.setUserId(userId);
        post.setTopic(topic);
        post.setCarNum(carNum);
        post.setCarNumColor("blue");
        post.setCarType("0");
        post.setIsOnline("1");
        String answer = LoginSupport.post(post);
        return callback.ResponseCallback.getJsonValue(callback.ResponseCallback.getJsonValue(answer, "cmUserAndCar"), "ccCarId");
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
            LoginSupport.idle();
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
