/*
 * Posts a high-importance notification that opens an Activity when tapped.
 * showActivityNotification builds an explicit intent and hands it to showIntentNotification. That
 * method creates the channel if it is missing, takes the next id and wraps the intent in an
 * immutable PendingIntent. Each notification gets its own id and request code, so earlier
 * notifications stay visible and keep their own intents.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valridex.client.R;

import core.AppContext;

/**
 * 推送消息的系统通知：点击打开指定页面，或打开给定的意图
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "push";
    private static NotificationHelper instance;
    /**
     * Starts at 1 and grows by one per notification for the life of the process; the third call,
     * for example, uses 3 as both the notification id and the PendingIntent request code.
     */
    private int nextId = 1;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void showActivityNotification(String title, String content, Class<?> activityClass) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TOP reuses an existing instance of the Activity in the task and closes any
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showIntentNotification(title, content, intent);
    }

    public void showIntentNotification(String title, String content, Intent intent) {
        Context context = AppContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. The system keeps a channel's importance once it has
        // been created, so changing IMPORTANCE_HIGH here does not affect a channel that already
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = nextId++;
        // Required because the intent is started from outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A separate request code per id keeps the PendingIntents apart; with one shared code,
        // FLAG_UPDATE_CURRENT would replace the extras of earlier notifications' intents for the
        // same Activity.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // BigTextStyle shows the full content when the notification is expanded; collapsed, the
        // content text takes one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
