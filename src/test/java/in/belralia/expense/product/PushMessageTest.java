/*
 * Exercises MyFirebaseMessagingService in two roles: a received data message becomes exactly one
 * posted notification, and a new token queues a topic subscription. receive() sets up the service
 * and hands it the message. It then polls the NotificationManager shadow while advancing the main
 * looper, because the notification can arrive later when an image has to load first. The token
 * test polls the messaging library's shared preferences until the queued operation appears.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import in.belralia.expense.product.Service.MyFirebaseMessagingService;

/** A push message received becomes a notification; a new token subscribes the topic. */
public class PushMessageTest extends AppTest {
    private MyFirebaseMessagingService service;

    @Test
    public void messageWithLinkAndImageShowsViewActionAndImage() throws Exception {
        // An 8×8 PNG in the cache directory, passed as a file URI, so the image loads from local
        // storage.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offer.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Notification notification = receive(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("notificationTitle", "Offer")
                .addData("notificationContent", "Half price today")
                .addData("notificationLink", "https://example.com/offer")
                .addData("notificationImageUrl", Uri.fromFile(image).toString()).build());
        assertEquals("Offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A link gives exactly one action, titled VIEW, whose pending intent carries the link as
        // its data. The image becomes the notification's large icon.
        assertEquals(1, notification.actions.length);
        assertEquals("VIEW", notification.actions[0].title.toString());
        assertEquals("https://example.com/offer",
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getData().toString());
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void messageWithoutLinkHasNoAction() throws Exception {
        // Without the link and image keys there are no actions (the array is null, not empty) and
        // no large icon.
        Notification notification = receive(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("notificationTitle", "Hello")
                .addData("notificationContent", "News").build());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(notification.actions);
        assertNull(notification.getLargeIcon());
    }

    @Test
    public void newTokenSubscribesTopic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the FirebaseInitProvider's part, which Robolectric does not run
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        // onNewToken must queue a topic subscription. The loop below waits up to 600 × 50 ms,
        // about 30 seconds, for a queue entry containing S!global.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        // the topic operation queue of firebase-messaging's TopicsStore
        Context appContext = FirebaseApp.getInstance().getApplicationContext();
        String queue = "";
        // Each round sleeps, then idles the main looper so the messaging library's queued work can
        // write its preferences.
        for (int i = 0; i < 600 && !queue.contains("S!global"); i++) {
            Thread.sleep(50);
            idle();
            queue = appContext.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                    .getString("topic_operation_queue", "");
        }
        // The queue text is the failure message, so a failure shows what was actually queued.
        assertTrue(queue, queue.contains("S!global"));
    }

    /** Hands the message to the service and waits (some seconds at most) for its notification (an image loads off the main thread). */
    private Notification receive(RemoteMessage message) throws Exception {
        // Held while it works, as Android holds a running service
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Up to 200 rounds, each sleeping 50 ms of real time and advancing the looper clock by 250
        // ms.
        for (int i = 0; i < 200 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            // Picasso holds the target weakly: a collection meanwhile must not lose the notification
            System.gc();
            // Picasso's dispatcher batches its answers on the (Robolectric) clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            posted = shadowOf(manager).getAllNotifications();
        }
        // Each message must produce exactly one notification.
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
