package in.belralia.expense.product;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Activity.OnBoardingActivity;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

/**
 * Runs screens the way the app does: from the launcher, each next screen from the intent the
 * last one started.
 */
public abstract class ScreenTest extends AppTest {

    /** The launcher, as Android starts it. */
    protected static OnBoardingActivity launch() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The screen started last, to pause, stop or destroy it as leaving it does. */
    protected static ActivityController<?> lastScreen;

    /** Starts the screen that from asked for last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        lastScreen = Robolectric.buildActivity(type, intent).setup().visible();
        idle();
        return (T) lastScreen.get();
    }

    /** Leaves the screen started last, lets what is pending answer, and comes back to it. */
    protected static void answerWhileAway() {
        lastScreen.pause().stop();
        idle();
        lastScreen.restart().resume();
        idle();
    }

    /** A signed-in user past the intro and the welcome: the launcher opens the dashboard. */
    protected static DashboardActivity openDashboard() throws Exception {
        PreferenceHelper.putBoolean("KEY_IS_ONBOARDING_SCREEN_SHOWN", true);
        PreferenceHelper.putBoolean("KEY_IS_WELCOME_SCREEN_SHOWN", true);
        return startNext(launch());
    }

    /** Month key of the month offset months from now. */
    protected static String month(int offset) {
        return new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT, Locale.US).format(date(offset, 1).getTime());
    }

    /** Day key of day in the month offset months from now. */
    protected static String day(int offset, int day) {
        return new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(date(offset, day).getTime());
    }

    private static Calendar date(int offset, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, offset);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    /** Stores one record under users/uid/month/day/push key. */
    protected static void record(String uid, String dayKey, String type, double amount, String bank,
                                 String category, String color) throws Exception {
        Expense expense = new Expense();
        expense.setType(type);
        expense.setAmount(amount);
        expense.setBankName(bank);
        expense.setCategory(category);
        expense.setCategoryColor(color);
        expense.setDescription("");
        store(uid, dayKey, expense);
    }

    protected static void transfer(String uid, String dayKey, double amount, String from, String to) throws Exception {
        Expense expense = new Expense();
        expense.setType(AppConstants.TYPE_TRANSFER);
        expense.setAmount(amount);
        expense.setTransferAmountFromBank(from);
        expense.setTransferAmountToBank(to);
        expense.setDescription("");
        store(uid, dayKey, expense);
    }

    private static void store(String uid, String dayKey, Expense expense) throws Exception {
        String monthKey = new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT, Locale.US)
                .format(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).parse(dayKey));
        db().child("users").child(uid).child(monthKey).child(dayKey).push().setValue(expense);
    }

    /** Stores the bank list where CommonMethod.getBankList reads it; name, balance pairs. */
    protected static void banks(Object... nameBalance) {
        ArrayList<BankModel> list = new ArrayList<>();
        for (int i = 0; i < nameBalance.length; i += 2) {
            BankModel bank = new BankModel();
            bank.setBankName((String) nameBalance[i]);
            bank.setBalance(((Number) nameBalance[i + 1]).doubleValue());
            list.add(bank);
        }
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", new Gson().toJson(list));
    }

    protected static String amount(double value) {
        return PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(value);
    }

    /** Lays a list out so its rows exist, and returns them. */
    protected static ArrayList<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Opens a tab of the dashboard's bottom navigation. */
    protected static void tab(DashboardActivity dashboard, int id) {
        ((BottomNavigationView) dashboard.findViewById(R.id.dashboardNavigation)).setSelectedItemId(id);
        idle();
    }

    /** Taps label position of a ToggleSwitch. */
    protected static void toggle(View toggleSwitch, int position) {
        ((ViewGroup) toggleSwitch).getChildAt(position).performClick();
        idle();
    }

    protected static android.view.MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        Dialog dialog = latestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    protected static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
