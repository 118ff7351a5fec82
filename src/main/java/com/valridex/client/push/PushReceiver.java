/*
 * Handles JPush custom-message broadcasts and the app's own
 * "com.valridex.client.push.PushReceiver" action. A JPush message is parsed from JSON into a
 * PushInfo. It is dropped if its message id was already stored or its topic is not subscribed. The
 * rest is dispatched by state to system notifications, to broadcasts for
 * "MainFragmentActivity.MessageReceiver", and to dialogs, pages or toasts on the activity at the
 * top of ActivityStack. onReceive sets preferences and application on each call, and every helper
 * relies on them. A debt notice that arrives with no activity is saved to preferences so a later
 * app broadcast with state "debtNotify" can show it.
 */
package com.valridex.client.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valridex.client.R;
import com.valridex.client.activity.NewHomeActivity;
import com.valridex.client.activity.OrderRepaymentActivity;
import com.valridex.client.activity.PublishActivity;
import com.valridex.client.application.BaseApplication;
import com.valridex.client.model.PushInfo;

import app.ActivityStack;
import app.Logger;
import app.prefs.PushMsgStore;
import app.prefs.UserPrefs;

import core.AppContext;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import notification.NotificationHelper;

import java.util.List;

/**
 * @description ：推送接收类
 */

public class PushReceiver extends BroadcastReceiver {
    /**
     * Reassigned at the start of every onReceive, so helpers are only valid after that point.
     */
    UserPrefs preferences;
    BaseApplication application;

    /**
     * 登出提示弹框，关闭后回到首页
     */
    private void showLogoutDialog(final PushInfo info, Activity activity) {
        // Dismissing the dialog goes to the home screen through tryStartActivity, which does
        // nothing while the app is in the background.
        EasyAlertDialog dialog = new EasyAlertDialog(activity, 1);
        dialog.setMessage(info.getmBody()).setDismissListener(new EasyAlertDialog.DismissCallback() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(activity, NewHomeActivity.class);
                tryStartActivity(intent);
            }
        }).show();
    }

    /**
     * Static so that a later debt push can dismiss a dialog still open from an earlier one, even
     * from another receiver instance.
     */
    private static EasyAlertDialog currentDialog;

    /**
     * 消息弹框
     */
    private void showDebtDialog(final PushInfo info, final Activity activity) {
        // Clears the pending debt notice that handleCommonPush saves when no activity exists,
        // because it is being shown now.
        preferences.setString("debtNotify_parkOrderId", "");
        preferences.setString("debtNotify_content", "");

        // Only one debt dialog is kept. A new push replaces any open one.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        currentDialog = new EasyAlertDialog(activity, 0);

        currentDialog.setMessage(info.getContent()).setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog easyAlertDialog) {
                easyAlertDialog.dismiss();
                currentDialog = null;
            }

            @Override
            public void onRight(EasyAlertDialog easyAlertDialog) {
                // Opens the repayment page for this order with order type 18 and the pushed debt
                // amount.
                easyAlertDialog.dismiss();
                currentDialog = null;
                Intent i = new Intent(activity, OrderRepaymentActivity.class);
                i.putExtra("parkOrderId", info.getParkOrderId());
                i.putExtra("orderType", 18);
                i.putExtra("debtAmount", info.getDebtAmount());
                i.putExtra("isPush", true);
                tryStartActivity(i);
            }
        }).show();
    }

    /**
     * Cars are stored as indexed keys carNum0..carNum(n-1), with n under carListNum. Every index
     * whose number matches is marked offline, including duplicates. For example, with carListNum 3
     * and a match at carNum1, isOnline1 becomes "0".
     */
    private void markCarOffline(String carNum) {
        int carCount = preferences.getIntOrZero("carListNum");
        for (int i = 0; i < carCount; ++i) {
            String storedCarNum = preferences.getStringOrEmpty("carNum" + i);
            if (storedCarNum.equals(carNum)) {
                preferences.setString("isOnline" + i, "0");
            }
        }
    }

    /**
     * 通用推送， 可在系统主页，也可在webview内跳转跳页
     */
    private void handleCommonPush(PushInfo info, Context context) {
        // The url field chooses the action and must be non-null. A url that matches no branch is
        // ignored.
        if (info.getUrl().equals("debtNotify")) {
            String popupTitle = "停简单温馨提示：";
            NotificationHelper.getInstance().showActivityNotification(popupTitle, info.getContent(), NewHomeActivity.class);

            // With an activity, the dialog shows at once. Otherwise the order id and content are
            // kept for a later "debtNotify" broadcast to replay.
            Activity activity = ActivityStack.getInstance().currentActivity();
            if (activity != null) {
                showDebtDialog(info, activity);
            } else {
                preferences.setString("debtNotify_parkOrderId", info.getParkOrderId());
                preferences.setString("debtNotify_content", info.getContent());
            }
        } else if (info.getUrl().startsWith("http")) {
            Intent intent = new Intent(context, PublishActivity.class);
            intent.putExtra("isPush", true);
            intent.putExtra("html", info.getUrl());
            // If the page cannot open now, because the app is in the background or has no
            // activity, the same intent is wrapped in a notification.
            if (!tryStartActivity(intent)) {
                NotificationHelper.getInstance().showIntentNotification(info.getTitle(), info.getmBody(), intent);
            }
        } else if (info.getUrl().equals("inPark")) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("MainFragmentActivity.MessageReceiver");
            broadcastIntent.putExtra("state", "refreshOrder");
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);
            NotificationHelper.getInstance().showActivityNotification(info.getTitle(), info.getContent(), NewHomeActivity.class);
        } else if (info.getUrl().equals("outPark")) {
            // Unlike "inPark", this refresh also carries the order id, and it sends the credit
            // amount under the key "debtAmount".
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("MainFragmentActivity.MessageReceiver");
            broadcastIntent.putExtra("state", "refreshOrder");
            broadcastIntent.putExtra("parkOrderId", info.getParkOrderId());
            broadcastIntent.putExtra("debtAmount", info.getCreditAmount());
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);
            NotificationHelper.getInstance().showActivityNotification(info.getTitle(), info.getContent(), NewHomeActivity.class);
        } else if (info.getUrl().equals("repaymentNotice")) {
        } else if (info.getUrl().equals("repaymentFail")) {
            NotificationHelper.getInstance().showActivityNotification(info.getTitle(), info.getContent(), NewHomeActivity.class);
        } else if (info.getUrl().equals("")) {
            NotificationHelper.getInstance().showActivityNotification(info.getTitle(), info.getContent(), NewHomeActivity.class);
        }
    }

    private void handleRawMessage(Context context, String rawMessage) {
        // A cheap filter: only text ending in "}" or "]" is treated as JSON. Anything else is
        // dropped without logging.
        if (!rawMessage.endsWith("}") && !rawMessage.endsWith("]")) {
            return;
        }

        PushInfo info = null;
        // A parse failure is logged and leaves info null, so the message is dropped below.
        try {
            info = JsonUtils.fromJson(rawMessage, PushInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logWarn("Push   Json 解析异常....");
        }
        if (info == null) {
            return;
        }

        PushMsgStore store = PushMsgStore.getInstance(context);
        // A false result from addPushMsgId is taken to mean the id was already stored, so
        // redelivered messages are handled once.
        if (!store.addPushMsgId(info.getPushMsgId())) {
            return;
        }

        // Only topics the user subscribed to get through.
        if (!preferences.isSubscribedTopic(info.getcTopic())) {
            return;
        }
        Logger.logWarn(info.getcTopic() + "---------" + rawMessage);
        dispatchPush(info, context);
    }

    /**
     * Handles a forced logout from the app's own broadcast. It clears the stored user data, tells
     * the main screen to log out, and shows a fixed dialog only if an activity is on top.
     */
    private void handleLoginElsewhere() {
        preferences.clearPreserving();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("MainFragmentActivity.MessageReceiver");
        broadcastIntent.putExtra("state", "logout");
        broadcastIntent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(broadcastIntent);
        Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        new EasyAlertDialog(activity, 1).setMessage("您的账号已在别的设备登录，请重新登录").setDismissListener(new EasyAlertDialog.DismissCallback() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                Intent intent = new Intent(activity, NewHomeActivity.class);
                tryStartActivity(intent);
            }
        }).show();
    }

    private void showPluseDialog(PushInfo info, Activity activity) {
        new EasyAlertDialog(activity, 1).setMessage(info.getmBody()).show();
    }

    /**
     * The top activity is read once and shared by every branch. Each branch that shows UI checks
     * it for null itself.
     */
    private void dispatchPush(PushInfo info, Context context) {
        Activity activity = ActivityStack.getInstance().currentActivity();

        // The state field chooses the branch and must be non-null. Unknown states are ignored.
        if (info.getState().equals("common")) {
            handleCommonPush(info, context);
        } else if (info.getState().equals("logout")) {
            preferences.clearPreserving();

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("MainFragmentActivity.MessageReceiver");
            broadcastIntent.putExtra("state", "logout");
            broadcastIntent.setPackage(AppContext.getContext().getPackageName());
            AppContext.getContext().sendBroadcast(broadcastIntent);

            NotificationHelper.getInstance().showActivityNotification("停简单温馨提示：", info.getmBody(), NewHomeActivity.class);
            if (activity != null) {
                showLogoutDialog(info, activity);
            }
        } else if (info.getState().equals("pluse")) {
            // Resets the online-car count to -1 before marking the car offline and notifying the
            // main screen.
            preferences.setInt("carOnlineNum", -1);
            markCarOffline(info.getCarNum());
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("MainFragmentActivity.MessageReceiver");
            broadcastIntent.putExtra("carNum", info.getCarNum());
            broadcastIntent.putExtra("state", "pluse");
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);

            NotificationHelper.getInstance().showActivityNotification("停简单温馨提示：", info.getmBody(), NewHomeActivity.class);
            if (activity != null) {
                showPluseDialog(info, activity);
            }
        } else if (info.getState().equals("userInfo")) {
            // Stores the online car under the index held in carOnlineNum, for example carNum2 when
            // that count is 2.
            preferences.setString("creditLine", info.getCreditline());
            int count = preferences.getIntOrZero("carOnlineNum");
            preferences.setString("carNum" + count, info.getOnlineCar());

        } else if (info.getState().equals("action010")) {
            if (activity != null) {
                // Toast inflation is wrapped so a layout failure cannot escape the receiver.
                try {
                    showPushToast(activity, info.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (info.getState().equals("refreshOrder")) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("MainFragmentActivity.MessageReceiver");
            broadcastIntent.putExtra("state", "refreshOrder");
            broadcastIntent.putExtra("parkOrderId", info.getParkOrderId());
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * 在当前栈顶启动activity
     */
    private boolean tryStartActivity(Intent intent) {
        // Returns false when the app is in the background or no activity is on top. Callers use
        // false to fall back to a notification or to do nothing.
        if (isAppInBackground(application.getApplicationContext())) {
            return false;
        }
        Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity != null) {
            // Every page opened from a push is marked with isPush true, even if the caller already
            // set it.
            intent.putExtra("isPush", true);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Finds this app's process by package name. It reports background only when that process's
     * importance is exactly IMPORTANCE_BACKGROUND. If the process is not listed, it returns false.
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    public void showPushToast(Activity activity, String message) {
        Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The custom layout replaces the default toast view, which is centred and shifted 300
        // pixels down.
        View toastView = inflater.inflate(R.layout.my_push_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        TextView tv = (TextView) toastView.findViewById(R.id.my_push_toast_text);
        tv.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 300);
        toast.setView(toastView);
        toast.show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored before any state is set up.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // A new UserPrefs is created for each broadcast, and the application context is cast to
        // BaseApplication for the background check.
        preferences = new UserPrefs(context);
        application = (BaseApplication) context.getApplicationContext();

        // 普通推送要处理的消息意图
        if (intent.getAction().equals("cn.jpush.android.intent.MESSAGE_RECEIVED") && intent.getExtras() != null) {
            String message = intent.getExtras().getString("cn.jpush.android.MESSAGE");
            Logger.logVerbose("收到推送：" + intent.getAction() + "-----" + message);
            if (message == null) {
                return;
            }

            // A null message body was already rejected above. Parsing, deduplication and topic
            // filtering happen inside handleRawMessage.
            handleRawMessage(context, message);
        } else if (intent.getAction().equals("com.valridex.client.push.PushReceiver") && intent.getExtras() != null
                && intent.getBooleanExtra("USER_EXIT_LOGIN", false)) {
            // The app's own action with USER_EXIT_LOGIN set to true means a login on another
            // device.
            handleLoginElsewhere();
        } else if (intent.getAction().equals("com.valridex.client.push.PushReceiver")) {
            String state = intent.getStringExtra("state");
            // Replays a saved debt notice. A PushInfo is rebuilt from the extras, and the dialog
            // appears only if an activity is on top.
            if(TextUtils.equals(state, "debtNotify")) {
                String parkOrderId = intent.getStringExtra("debtNotify_parkOrderId");
                String content = intent.getStringExtra("debtNotify_content");

                Activity activity = ActivityStack.getInstance().currentActivity();

                PushInfo pushInfo = new PushInfo();
                pushInfo.setParkOrderId(parkOrderId);
                pushInfo.setContent(content);
                if (activity != null) {
                    showDebtDialog(pushInfo, activity);
                }
            }
        }
    }
}
