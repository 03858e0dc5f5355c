package config;

/**
 * The fields of the last push message received, set by MyFirebaseMessagingService and read when
 * its notification is shown. imageUrl is never null ("" when the message has none).
 */
public class NotificationConfig {
    public static String title;
    public static String content;
    public static String link;
    public static String imageUrl = "";
}
