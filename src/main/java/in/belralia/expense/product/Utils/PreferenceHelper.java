/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file, which
 * init opens through the application's context. Every getter and setter goes through the static
 * preferences field, so init must run before any other call; until then that field is null and
 * each call throws a NullPointerException. Writes use apply, so a value read right after a put is
 * already the new one, while saving to disk finishes in the background.
 */
package in.belralia.expense.product.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import in.belralia.expense.product.Application.DailyIncomeExpenseManagerApplication;

/**
 * The app's settings over one SharedPreferences file of the app context. init must run first
 * (the Application does it in onCreate).
 */
public class PreferenceHelper {
    /**
     * The test base clears a file by this same name before each test, so the two names must stay
     * equal.
     */
    private static final String PREFERENCE_NAME = "expense_manager_preferences";
    /**
     * Set only by init and shared by every method below.
     */
    private static SharedPreferences preferences;

    public static void init() {
        preferences = DailyIncomeExpenseManagerApplication.getAppContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk later, so the next getString
        // already sees this value.
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A key that was never written reads as false.
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
