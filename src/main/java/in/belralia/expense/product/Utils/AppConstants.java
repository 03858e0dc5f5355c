package in.belralia.expense.product.Utils;

import in.belralia.expense.product.R;

/**
 * Shared constants and a few shared static values. The database layout is
 * users/uid/month (FOLDER_DATE_FORMAT)/day (DATE_FORMAT)/push key = one Expense.
 */
public class AppConstants {
    // Record types
    public static final String TYPE_INCOME = "Income";
    public static final String TYPE_EXPENSE = "Expense";
    public static final String TYPE_TRANSFER = "Transfer";
    public static final String TYPE_EXCLUDED = "Excluded";

    // Database nodes and date formats (always used with Locale.US)
    public static final String USERS_NODE = "users";
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    public static final String FOLDER_DATE_FORMAT = "MMM yyyy";
    public static final String YEAR_FORMAT = "yyyy";

    // Push messages are sent to and received from this topic
    public static final String TOPIC = "global";

    // Picker labels, index 0 first: BankReportActivity maps the index to its period
    public static final String[] QUARTER_LABELS = {"Jan - Mar", "Apr - Jun", "Jul - Sep", "Oct - Dec"};
    public static final String[] HALF_YEAR_LABELS = {"Jan - Jun", "Jul - Dec"};

    // Theme colour index (-1 none) and the style ThemeApplier picked for it
    public static int themeColor = -1;
    public static int themeStyle = R.style.AppTheme;

    // Counters and values shared by BankReportActivity's tabs and handlers
    public static int shortCycleCount = 0;
    public static int mediumCycleCount = 0;
    public static int longCycleCount = 0;
    public static int initialValue = 0;
    public static int primaryValue = 0;
    public static int secondaryValue = 0;

    // Push message send endpoint used by NotificationUtils; a run can point it elsewhere
    public static String fcmSendUrl = "https://fcm.googleapis.com/fcm/send";
    public static String fcmServerKey = "";
}
