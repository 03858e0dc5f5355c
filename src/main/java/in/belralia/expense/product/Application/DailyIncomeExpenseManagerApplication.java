/*
 * Application subclass that runs once per process start. It installs MultiDex, gets the Firebase
 * Analytics instance and stores the application context in a static field for code that has no
 * Context of its own. It then initialises PreferenceHelper, after the static context has been set.
 */
package in.belralia.expense.product.Application;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.belralia.expense.product.Utils.PreferenceHelper;

import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

public class DailyIncomeExpenseManagerApplication extends MultiDexApplication {
    /**
     * Null until onCreate has run. getAppContext hands this value to any caller in the process.
     */
    private static Context appContext;
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, and again in onCreate.
        MultiDex.install(this);
    }

    /**
     * Function will be called on app initialize
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        FirebaseAnalytics.getInstance(this);
        appContext = getApplicationContext();
        PreferenceHelper.init();
    }
}
