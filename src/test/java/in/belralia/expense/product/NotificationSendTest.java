/*
 * Follows an admin's notification from the dashboard's NotificationSheet to an HTTP request
 * received by a local SendServer. openSheet stores a User with adminUser set under the signed-in
 * id before the dashboard opens, so the menu item is there. fill then types the title, content and
 * link and presses send. Sending starts SendFCMNotificationService; the test hands that intent to
 * buildIntentService and runs it on its own thread, after which the server holds the JSON body
 * that was posted.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fcm.SendServer;
import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Fragment.NotificationSheet;
import in.belralia.expense.product.Model.User;
import in.belralia.expense.product.Service.SendFCMNotificationService;
import in.belralia.expense.product.Utils.AppConstants;

/** An admin composes a topic message on the dashboard and it reaches the send server. */
public class NotificationSendTest extends ScreenTest {
    /**
     * A new server for each test, stopped after it so the port is freed.
     */
    private final SendServer server = new SendServer();

    @After
    public void stopServer() {
        server.stop();
    }

    private NotificationSheet openSheet() throws Exception {
        String uid = signIn("admin@example.com");
        User admin = new User();
        admin.setAdminUser(true);
        // Written and idled before openDashboard, in the same order as the admin dashboard test
        // uses.
        db().child(AppConstants.USERS_NODE).child(uid).setValue(admin);
        idle();
        DashboardActivity dashboard = openDashboard();
        shadowOf(dashboard).clickMenuItem(R.id.mnuNotification);
        idle();
        return (NotificationSheet) dashboard.getSupportFragmentManager().findFragmentByTag("NotificationSheet");
    }

    private static void fill(NotificationSheet sheet, String title, String content) {
        ((EditText) sheet.requireView().findViewById(R.id.notificationTitle)).setText(title);
        ((EditText) sheet.requireView().findViewById(R.id.notificationContent)).setText(content);
        ((EditText) sheet.requireView().findViewById(R.id.notificationLink)).setText("https://example.com/offer");
        sheet.requireView().findViewById(R.id.sendNotificationButton).performClick();
        idle();
    }

    @Test
    public void sendsTopicMessageThroughServiceToServer() throws Exception {
        // start(0) lets the system choose a free port and returns the URL the service posts to.
        // The key can be any value, since only the request body is checked.
        AppConstants.fcmSendUrl = server.start(0);
        AppConstants.fcmServerKey = "test-key";
        NotificationSheet sheet = openSheet();
        fill(sheet, "Budget tip", "Review your month");
        // After a valid send the sheet is dismissed: it is either being removed or already
        // detached.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendFCMNotificationService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so the request has finished before
        // the checks below.
        Robolectric.buildIntentService(SendFCMNotificationService.class, started).handleIntent();

        assertEquals(1, server.received().size());
        JsonObject payload = JsonParser.parseString(server.received().get(0)).getAsJsonObject();
        // The message goes to the topic, not to a device token. data carries the three typed
        // fields and an empty image URL, because none was given.
        assertEquals("/topics/" + AppConstants.TOPIC, payload.get("to").getAsString());
        JsonObject data = payload.getAsJsonObject("data");
        assertEquals("Budget tip", data.get("notificationTitle").getAsString());
        assertEquals("Review your month", data.get("notificationContent").getAsString());
        assertEquals("https://example.com/offer", data.get("notificationLink").getAsString());
        assertEquals("", data.get("notificationImageUrl").getAsString());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        NotificationSheet sheet = openSheet();
        // A title of only spaces counts as empty. The result is a requiredFieldsMessage toast, no
        // service started, and the sheet stays added.
        fill(sheet, "  ", "Review your month");
        assertEquals(sheet.getString(R.string.requiredFieldsMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(sheet.isAdded());
    }
}
