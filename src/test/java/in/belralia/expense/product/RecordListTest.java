/*
 * Exercises the dashboard's list tab on records written to the database for the current month:
 * deleting a single record, deleting a whole day, and both deletions while offline. setUp signs in
 * and stores one "Cash" bank worth 1000 in the preferences and in the database. Each test writes
 * its records, then opens the list, then clicks delete buttons and confirms the dialogs. row lays
 * the RecyclerView out again before each lookup, so the assertions read the rows as they are after
 * the change. The asserted values (day totals, month totals, bank balance, stored proof files)
 * follow from the amounts each test records.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

/**
 * The dashboard's list tab, deleting one record or a whole day.
 */
public class RecordListTest extends ScreenTest {
    private String uid;
    /**
     * Kept from openList so tests can read the month totals shown outside the list tab.
     */
    private DashboardActivity dashboard;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The uid returned here is the first path segment under "users" for every record, bank and
        // proof path below.
        uid = signIn("list@example.com");
        // The same JSON goes to both stores so they start equal; the first test checks they are
        // still equal after a deletion changes the balance.
        String banks = new Gson().toJson(Arrays.asList(bank("Cash", 1000)));
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", banks);
        db().child("users").child(uid).child("bank").setValue(banks);
        idle();
    }

    private static BankModel bank(String name, double balance) {
        BankModel bank = new BankModel();
        bank.setBankName(name);
        bank.setBalance(balance);
        return bank;
    }

    private static String day(int day) {
        // Day key in the current month, the same key the list shows as a row's date text.
        return day(0, day);
    }

    private DatabaseReference dayNode(int day) {
        // users/uid/<current month as "MMM yyyy", US locale>/<day key>, the node each record of
        // that day is pushed under.
        return db().child("users").child(uid)
                .child(new SimpleDateFormat("MMM yyyy", Locale.US).format(Calendar.getInstance().getTime())).child(day(day));
    }

    private void record(int day, String type, double amount, String bankName) {
        record(day, type, amount, bankName, null);
    }

    private void record(int day, String type, double amount, String bankName, String proofName) {
        Expense expense = new Expense();
        // Only a named proof sets a URI and name, so records without one carry no proof.
        if (proofName != null) {
            expense.setProofUri("file:///" + proofName);
            expense.setProofName(proofName);
        }
        expense.setType(type);
        expense.setAmount(amount);
        expense.setCategory("Food");
        expense.setBankName(bankName);
        // A transfer always moves from Cash to Savings; the whole-day test relies on a day holding
        // a transfer.
        if (type.equals("Transfer")) {
            expense.setTransferAmountFromBank("Cash");
            expense.setTransferAmountToBank("Savings");
        }
        // push() adds each record under a new child key, so one day can hold several records and
        // count() can tally them.
        dayNode(day).push().setValue(expense);
        idle();
    }

    private static int count(DataSnapshot snapshot) {
        int n = 0;
        // A day node's record count is its number of children; a missing node gives 0.
        for (DataSnapshot ignored : snapshot.getChildren()) n++;
        return n;
    }

    private void openList() throws Exception {
        dashboard = openDashboard();
        idle();
        // The list only exists after switching to the list tab of the bottom navigation.
        tab(dashboard, R.id.navList);
        list = dashboard.findViewById(R.id.recyclerView);
    }

    /** The list's row of a day, laid out afresh; null when the day is not listed. */
    private View row(int day) {
        // Measuring at 480 by 4000 and laying out makes the RecyclerView bind rows. Without it
        // getChildCount() could be 0 and every lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by their date text against the day key, not by position.
            if (text(row, R.id.day_date_text).equals(day(day))) return row;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void deletingOneRecordUpdatesTotalsAndBank() throws Exception {
        // Day 3 gets income 100 and expense 40 (with proof), day 5 gets expense 7, so the month
        // shows expense 47 and income 100 before deleting.
        record(3, "Income", 100, "Cash");
        record(3, "Expense", 40, "Cash", "bill.png");
        record(5, "Expense", 7, null);
        // The expense's proof file goes with it
        String proofPath = uid + "/PROOFS/list@example.com/" + day(3) + "/bill.png";
        storageFiles().put(proofPath, new byte[]{1});
        openList();

        ViewGroup records = row(3).findViewById(R.id.day_records_layout);
        assertEquals(2, records.getChildCount());
        // Index 1 is the second record written to day 3, the 40 expense.
        records.getChildAt(1).findViewById(R.id.record_delete_button).performClick();
        confirm();

        assertEquals(1, count(read(dayNode(3))));
        assertFalse(storageFiles().containsKey(proofPath));
        View row = row(3);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.day_records_layout)).getChildCount());
        // With the 40 expense gone, day 3 keeps only the 100 income, so its expense shows 0.00.
        assertTrue(text(row, R.id.day_expense_text).endsWith(" 0.00"));
        assertTrue(text(row, R.id.day_income_text).endsWith("100.00"));
        // Month totals: 40 of 47 expense gone
        assertTrue(text(dashboard.findViewById(android.R.id.content), R.id.dashboardExpense).endsWith(" 7.00"));
        assertTrue(text(dashboard.findViewById(android.R.id.content), R.id.dashboardIncome).endsWith("100.00"));
        // The expense is given back to its bank, in the database and the preferences
        String stored = read(db().child("users").child(uid).child("bank")).getValue(String.class);
        // The deleted expense returns to Cash: 1000 + 40 = 1040, in the stored bank list and in
        // the preferences.
        assertEquals(1040, new Gson().fromJson(stored, BankModel[].class)[0].getBalance(), 0.001);
        assertEquals(stored, PreferenceHelper.getString("KEY_BANK_NAME_LIST", ""));
        assertEquals(1040, CommonMethod.getBankList().get(0).getBalance(), 0.001);
    }

    @Test
    public void wholeDayIsDeletedUnlessItHoldsATransfer() throws Exception {
        // Day 5 holds a 7 expense from Cash and a 2 income with no bank; day 7 holds a transfer
        // and a 1 expense.
        record(5, "Expense", 7, "Cash");
        record(5, "Income", 2, null);
        record(7, "Transfer", 50, null);
        record(7, "Expense", 1, null);
        openList();

        row(5).findViewById(R.id.day_delete_button).performClick();
        confirm();
        assertFalse(read(dayNode(5)).exists());
        assertNull(row(5));
        // Only the Cash expense touches a bank: 1000 + 7 = 1007. The bankless 2 income changes
        // nothing.
        assertEquals(1007, CommonMethod.getBankList().get(0).getBalance(), 0.001);

        row(7).findViewById(R.id.day_delete_button).performClick();
        // The question dialog is captured so the check below proves that confirming opened a
        // second dialog and did not reuse it.
        Dialog question = ShadowDialog.getLatestDialog();
        confirm();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertNotSame(question, explanation);
        assertEquals(dashboard.getString(R.string.balanceTransferMessage),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        // The explanation replaces the deletion: both day 7 records stay in the database and the
        // row stays listed.
        assertEquals(2, count(read(dayNode(7))));
        assertNotNull(row(7));
    }

    @Test
    public void offlineDeleteShowsNoConnection() throws Exception {
        record(3, "Expense", 40, "Cash");
        openList();
        // The latest dialog before going offline, to show that neither click below opens a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        // A null active network is what the app reads as no connection.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((ViewGroup) row(3).findViewById(R.id.day_records_layout)).getChildAt(0)
                .findViewById(R.id.record_delete_button).performClick();
        assertEquals(dashboard.getString(R.string.noInternetMessage), ShadowToast.getTextOfLatestToast());
        row(3).findViewById(R.id.day_delete_button).performClick();
        assertEquals(dashboard.getString(R.string.noInternetMessage), ShadowToast.getTextOfLatestToast());
        // Offline, both delete buttons stop at the toast with no confirmation dialog, and the
        // record stays stored.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(1, count(read(dayNode(3))));
    }
}
