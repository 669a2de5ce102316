/*
 * Each incoming message adds its sender to a set and raises a message count. The notification is
 * then rebuilt and posted under one fixed id, so each new message replaces the previous
 * notification rather than adding another. init must run first: until it has, the counts still
 * grow but nothing is shown. Where the provider answers null or 0, a default is used: the app's
 * label as title, a count sentence as text, the app's icon, and the launch page. The public
 * methods share the object's lock, so counting and posting for one batch finish before another
 * begins.
 */
package com.nortalix.djcars.util.easeui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows one status-bar notification for incoming chat messages, counting messages and senders
 * until reset; the provider gives its texts, icon and the page it opens.
 */
public class MessageNotifier {

    /**
     * Asked once per notification, each time about the newest message.
     */
    public interface NotificationProvider {
        String getDisplayedText(EMMessage message);

        /**
         * Null lets the notifier say how many senders sent how many messages.
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        /**
         * 0 for the app's icon.
         */
        int getSmallIcon(EMMessage message);

        /**
         * Null for the app's launch page.
         */
        Intent getLaunchIntent(EMMessage message);
    }

    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x159;
    private static final String CHANNEL_ID = "chat_messages";

    private Context appContext;
    private NotificationManager manager;
    private NotificationProvider provider;
    /**
     * A set, so a sender counts once however many messages it sends; only reset empties it or
     * zeroes messageNum.
     */
    private final Set<String> fromUsers = new HashSet<>();
    private int messageNum;

    public void init(Context context) {
        // The application context outlives any activity that calls init, and the launch intent
        // below is started from it.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification must name a channel, so one named after the app is created
        // here; creating it again with the same id does not add another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setNotificationInfoProvider(NotificationProvider provider) {
        this.provider = provider;
    }

    public synchronized void onNewMessage(EMMessage message) {
        fromUsers.add(message.getFrom());
        messageNum++;
        notify(message);
    }

    public synchronized void onNewMessages(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (EMMessage message : messages) {
            fromUsers.add(message.getFrom());
            messageNum++;
        }
        // Every message is counted, but only the last one supplies the title, ticker, icon and
        // page.
        notify(messages.get(messages.size() - 1));
    }

    /**
     * Clears the counts and the notification.
     */
    public synchronized void reset() {
        fromUsers.clear();
        messageNum = 0;
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }

    public synchronized int getFromUserCount() {
        return fromUsers.size();
    }

    private void notify(EMMessage message) {
        if (manager == null) {
            return;
        }
        CharSequence appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
        String title = provider != null ? provider.getTitle(message) : null;
        String ticker = provider != null ? provider.getDisplayedText(message) : null;
        String text = provider != null ? provider.getLatestText(message, fromUsers.size(), messageNum) : null;
        if (text == null) {
            // For example, 2 senders and 5 messages give "2个联系人发来5条消息".
            text = fromUsers.size() + "个联系人发来" + messageNum + "条消息";
        }
        int icon = provider != null ? provider.getSmallIcon(message) : 0;
        Intent intent = provider != null ? provider.getLaunchIntent(message) : null;
        if (intent == null) {
            // This can still be null when the app has no launcher page; the notification then
            // opens nothing.
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(appContext, CHANNEL_ID) : new Notification.Builder(appContext);
        builder.setSmallIcon(icon != 0 ? icon : appContext.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : appName)
                .setTicker(ticker)
                .setContentText(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            // Needed because the page is started from the application context, outside any
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT makes the reused request code carry this message's intent
            // extras. FLAG_IMMUTABLE is added from Android 6 on, where it exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
        }
        // setAutoCancel removes the notification when it is tapped, but the counts stay until
        // reset.
        manager.notify(NOTIFY_ID, builder.build());
    }
}
