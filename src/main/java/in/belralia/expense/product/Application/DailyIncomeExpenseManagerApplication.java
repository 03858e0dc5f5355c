package in.belralia.expense.product.Application;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.belralia.expense.product.Utils.PreferenceHelper;

import bootstrap.BaseApplication;
import bootstrap.Installer;

public class DailyIncomeExpenseManagerApplication extends BaseApplication {
    /**
     * Stays null until onCreate runs, so getAppContext must not be called earlier in startup.
     */
    private static Context appContext;
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installer.install runs here, before onCreate, and again in onCreate.
        Installer.install(this);
    }

    /**
     * Function will be called on app initialize
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Installer.install(this);
        FirebaseAnalytics.getInstance(this);
        appContext = getApplicationContext();
        // Runs only after appContext is set, at the end of startup.
        PreferenceHelper.init();
    }
}
