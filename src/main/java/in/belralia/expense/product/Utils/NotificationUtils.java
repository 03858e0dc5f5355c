/*
 * Sends a JSON payload by HTTP POST to AppConstants.fcmSendUrl, with the server key from
 * AppConstants in the Authorization header. It then reads the reply body, or the error body when
 * the status is 400 or above, and logs it with the status code. The call blocks on the network and
 * reports nothing back to its caller.
 */
package in.belralia.expense.product.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a push message to the send endpoint in AppConstants. Called on a worker thread.
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * Sends the JSON payload (the "to" topic and the "data" fields) and logs the answer.
     */
    public static void sendMessage(String payload) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.fcmSendUrl).openConnection();
            connection.setRequestMethod("POST");
            // Lets the request carry the payload as its body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "key=" + AppConstants.fcmServerKey);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(payload.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Below 400 the normal stream is read; above that getInputStream would throw, so the
            // error stream is used, and it may be null.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder answer = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which is enough for a log line.
                    answer.append(line);
                }
                reader.close();
            }
            connection.disconnect();
            Log.d(TAG, "Send answered " + code + ": " + answer);
        } catch (IOException e) {
            // Failures are only logged, so the caller cannot tell whether the message went out.
            Log.e(TAG, "Send failed", e);
        }
    }
}
