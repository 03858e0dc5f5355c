// Stand-in for the push-message send server (the legacy FCM HTTP endpoint, https://fcm.googleapis.com/fcm/send),
// not the real service: a small local HTTP server (JDK com.sun.net.httpserver) that takes the POST
// NotificationUtils makes, checks it, keeps the payload and answers a message id. Nothing is delivered.
package fcm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SendServer {
    private HttpServer server;
    private final List<String> received = new ArrayList<>();
    private long lastMessageId = 6000000000000000000L;

    /**
     * Listens on 127.0.0.1 (port 0 picks a free one) and returns the send URL to put in the app's
     * settings, e.g. "http://127.0.0.1:41234/fcm/send".
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The bodies of the accepted messages, oldest first.
     */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    // Like the real endpoint: POST only, "Authorization: key=..." needed, a JSON object with a "to" target
    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "text/plain", "Only POST is accepted.");
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("key=") || authorization.length() == 4) {
            answer(exchange, 401, "text/plain", "Unauthorized: the server key is missing.");
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject message;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            message = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            message = null;
        }
        if (message == null) {
            answer(exchange, 400, "text/plain", "JSON_PARSING_ERROR: the body is not a JSON object.");
            return;
        }
        JsonElement to = message.get("to");
        if (to == null || !to.isJsonPrimitive() || to.getAsString().trim().isEmpty()) {
            answer(exchange, 400, "text/plain", "Missing target: \"to\" must name a topic or a device.");
            return;
        }
        long messageId;
        synchronized (this) {
            received.add(body);
            messageId = ++lastMessageId;
        }
        answer(exchange, 200, "application/json", "{\"message_id\":" + messageId + "}");
    }

    private static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
