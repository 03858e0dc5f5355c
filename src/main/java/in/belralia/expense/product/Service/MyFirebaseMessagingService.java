/*
 * Turns incoming push data messages into system notifications. onMessageReceived passes the
 * payload to handleData, which copies title, content, link and image URL into static
 * NotificationConfig fields. With no image, showNotification runs at once; otherwise loadImage
 * runs on the main thread, and PicassoTarget calls showNotification with the bitmap, or with null
 * on failure. showNotification reads the static fields when it runs, so a second message that
 * arrives before an image finishes loading overwrites the values the first notification uses.
 */
package in.belralia.expense.product.Service;

import in.belralia.expense.product.R;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.Random;

import config.NotificationConfig;
import in.belralia.expense.product.Utils.AppConstants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void handleData(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationConfig.title = data.get("notificationTitle");
        NotificationConfig.content = data.get("notificationContent");
        NotificationConfig.link = data.get("notificationLink");
        // Missing keys leave title, content and link null. The image URL falls back to an empty
        // string instead, so the trim() in the check below cannot hit null.
        NotificationConfig.imageUrl = data.containsKey("notificationImageUrl") ? data.get("notificationImageUrl") : "";
        final Handler handler = new Handler(Looper.getMainLooper());
        // The image path is chosen only when NotificationConfig.imageUrl holds non-blank text.
        if (!NotificationConfig.imageUrl.trim().isEmpty()) {
            // The image is loaded on the main thread; the notification is shown once it arrives or fails
            handler.post(this::loadImage);
        } else {
            this.showNotification(null);
        }
    }

    // Picasso holds its target only weakly, so the service keeps it until the load ends.
    private PicassoTarget picassoTarget;

    /**
     * Each call replaces the stored target, so only the latest load stays referenced.
     */
    private void loadImage() {
        picassoTarget = new PicassoTarget(this);
        Picasso.get().load(NotificationConfig.imageUrl).into(picassoTarget);
    }

    /**
     * Builds and posts a single notification from the NotificationConfig fields; bitmap may be
     * null.
     */
    final void showNotification(Bitmap bitmap) {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. The channel is created on every call before the
        // builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // "101" must match the channel id passed to the builders below.
            NotificationChannel notificationChannel = new NotificationChannel("101", "Notification", NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setDescription("Notifications Details");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        PendingIntent contentIntent;
        // A null or blank link gets a PendingIntent that wraps an empty Intent. Any other link
        // opens an ACTION_VIEW activity in a new task.
        if (NotificationConfig.link == null || NotificationConfig.link.trim().isEmpty()) {
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NotificationConfig.link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(NotificationConfig.content);
        // Both branches set the same options. The only difference is that the second one adds the
        // loaded bitmap as the large icon.
        NotificationCompat.Builder builder = bitmap == null ?
                new NotificationCompat.Builder(this, "101").setContentTitle(NotificationConfig.title).setContentText(NotificationConfig.content)
                        .setAutoCancel(true)
                        .setSound(defaultUri)
                        .setContentIntent(contentIntent)
                        .setStyle(bigTextStyle)
                : new NotificationCompat.Builder(this, "101").setContentTitle(NotificationConfig.title).setContentText(NotificationConfig.content)
                .setAutoCancel(true)
                .setSound(defaultUri)
                .setContentIntent(contentIntent)
                .setStyle(bigTextStyle)
                .setLargeIcon(bitmap);
        // Priority governs how the notification is shown below Android O, where channel importance
        // does not apply.
        builder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX);
        // The VIEW button is added only when a link is present, and it uses the same ACTION_VIEW
        // target as the tap intent.
        if (NotificationConfig.link != null && !NotificationConfig.link.trim().isEmpty()) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NotificationConfig.link));
            builder.addAction(android.R.drawable.ic_menu_view, "VIEW", PendingIntent.getActivity(getApplicationContext(), 0, viewIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.accentColor));
        // The id is drawn from 0 to 99999, so notifications usually stack separately. A repeated
        // id replaces the earlier one.
        if (notificationManager != null) {
            notificationManager.notify(new Random().nextInt(100000), builder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Every message with a data payload goes through handleData, whatever its keys are.
        if (remoteMessage.getData() != null) {
            this.handleData(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // Subscribes to the app topic again on each new token, so the device keeps receiving topic
        // messages after its token changes.
        FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.TOPIC);
        Log.d("MyFirebaseMessagingServ", "Refreshed token: " + newToken);
    }
}
