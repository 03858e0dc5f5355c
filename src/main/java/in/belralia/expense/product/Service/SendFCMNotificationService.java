/*
 * Runs as an IntentService, so onHandleIntent executes on a worker thread. It passes the intent's
 * "message" extra to NotificationUtils.sendMessage; the extra is null when it is absent.
 */
package in.belralia.expense.product.Service;

import android.app.IntentService;
import android.content.Intent;

import in.belralia.expense.product.Utils.NotificationUtils;

public class SendFCMNotificationService extends IntentService {
    public SendFCMNotificationService() {
        super("SendFCMNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationUtils.sendMessage(intent.getStringExtra("message"));
    }
}
