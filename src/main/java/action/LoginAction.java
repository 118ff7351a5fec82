/*
 * Wraps a step that needs a signed-in user: run() casts the activity to BaseTemplateActivity and
 * passes it to launch(). The subclass then calls complete() to fire the callback set by
 * setOnComplete, and nothing happens if none was set.
 */
package action;

import android.app.Activity;

import app.base.BaseTemplateActivity;

/**
 * 登录后才执行的动作：放在 app 的 extras（"loginRunnable"）中，登录成功后由登录页执行，
 * 完成时调用 complete() 通知登录页。
 */
public abstract class LoginAction {

    private Runnable onComplete;

    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    public void run(Activity activity) {
        launch((BaseTemplateActivity) activity);
    }

    public abstract void launch(BaseTemplateActivity parentActivity);

    protected void complete() {
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
