/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens
 * MainActivity. Each message goes from onMessageReceived into sendNotification. A notification is
 * shown only when AppUtil reports a logged-in user and the data payload is one of a fixed set of
 * types. The payload type reaches MainActivity as the "notification_type" extra. Every
 * notification uses the same id, so a newer one replaces the one before it. Any exception inside
 * sendNotification is logged and the message is dropped.
 */
package today.tokyotime.khmusicpro.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import today.tokyotime.khmusicpro.R;
import today.tokyotime.khmusicpro.activities.MainActivity;
import today.tokyotime.khmusicpro.utils.AppUtil;

public class PushNotificationService extends FirebaseMessagingService {
    /**
     * Shown as the notification's count through setNumber; it starts at 1.
     */
    int counter = 1;

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        sendNotification(message);
    }

    private void sendNotification(RemoteMessage message) {
        try {
            // getNotification() is null for a data-only message, so such a message throws here and
            // ends in the catch block without any notification.
            String title = message.getNotification().getTitle();

            String msg = message.getNotification().getBody();

            if(AppUtil.isUserLogin(this)) {
                Intent intent = new Intent(this, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                boolean isPush = false;
                // The type comes from the data map's "payload" key. If the key is missing, the
                // value is null and the string switch throws NullPointerException, which the catch
                // block logs.
                String payload = message.getData().get("payload");
                // Only the listed types set isPush; any other value shows nothing. The cases share
                // one statement, so adding a type to this list is enough to let it through.
                switch (payload) {
                    case "meditation":
                    case "hypnotherapy":
                    case "music":
                    case "new_releases":
                    case "trending":
                    case "in_app_purchase":
                        isPush = true;
                }

                if(isPush) {

                    // A missing body becomes empty content text. The message title is used only as
                    // the ticker, and the visible title is always the app name.
                    String label = msg==null ? "" : msg;

                    intent.putExtra("notification_type", payload);
                    // The current time as request code gives each notification its own
                    // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extra of one
                    // still in the tray. The int cast truncates the milliseconds, but only
                    // distinctness matters here.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    Uri alarmSound = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                    builder
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(getApplicationContext().getString(R.string.app_name))
                            .setContentText(label)
                            .setTicker(title)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_notification))
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setCategory(NotificationCompat.CATEGORY_MESSAGE);
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                    builder.setNumber(counter);
                    builder.setContentIntent(contentIntent);

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Channels exist from Android O on, and the id set on the builder must match
                    // the created channel or the system drops the notification. Creating the
                    // channel on every message keeps an existing channel with that id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("Lotus", "channelName", NotificationManager.IMPORTANCE_HIGH);

                        // Configure the notification channel.
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setShowBadge(false);
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                        builder.setChannelId("Lotus");

                        manager.createNotificationChannel(notificationChannel);
                    }

                    // The fixed id 1 means each new notification replaces the previous one instead
                    // of stacking.
                    manager.notify(1, builder.build());
                }

            }

        } catch (Exception e) {
           // Failures of any kind end here, including the null cases above, so a bad message is
           // logged and skipped instead of crashing the service.
           Log.e("TAG", "sendNotification: "+e.getLocalizedMessage());
        }
    }
}
