package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import in.belralia.expense.product.Activity.AddBankActivity;
import in.belralia.expense.product.Activity.BankReportActivity;
import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Activity.MoreActivity;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

/** Bank list, managing banks, transfers and the bank report. */
public class BankTest extends ScreenTest {
    private String uid;
    /**
     * The day key that records are stored under; the transfer test reads its saved record back
     * through this key.
     */
    private final String today = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(new Date());

    @Before
    public void setUpBanks() {
        // The uid is needed to reach the users/<uid>/... nodes that the tests read and write.
        uid = signIn("user@example.com");
        // A fixed currency symbol keeps the shown amount texts predictable.
        PreferenceHelper.putString("KEY_CURRENCY_TYPE", "$");
        // A comes before B; the row checks and the transfer spinner indexes depend on this order.
        banks("A", 1000, "B", 50);
    }

    @Test
    public void bankListShowsBalancesTodayAndAddsBank() throws Exception {
        record(uid, today, AppConstants.TYPE_INCOME, 100, "A", "Salary", "#4CAF50");
        record(uid, today, AppConstants.TYPE_EXPENSE, 30, "B", "Food", "#F44336");
        transfer(uid, today, 20, "A", "B");
        DashboardActivity dashboard = openDashboard();
        tab(dashboard, R.id.navBanks);
        // 1050 is just the stored balances 1000 + 50; the records written straight to the database
        // do not change it, and adding C with 10 later gives 1060.
        assertEquals(amount(1050), ((TextView) dashboard.findViewById(R.id.txtTotalBalance)).getText().toString());
        RecyclerView list = dashboard.findViewById(R.id.bankList);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        // A took the income of 100 and sent the transfer of 20; B had the expense of 30 and
        // received the 20.
        assertRow(rows.get(0), "A", R.id.text_income, 100, R.id.text_transfer_out, 20);
        assertRow(rows.get(1), "B", R.id.text_expense, 30, R.id.text_transfer_in, 20);

        dashboard.findViewById(R.id.txtReport).performClick();
        assertEquals(BankReportActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.fabAdd).performClick();
        Intent request = shadowOf(dashboard).getNextStartedActivity();
        // Robolectric only records a started intent, so the test builds AddBankActivity from that
        // same request itself.
        AddBankActivity addBank = Robolectric.buildActivity(AddBankActivity.class, request).setup().get();
        View sheet = openAddBankSheet(addBank);
        fillAddBank(sheet, "C", "10");
        confirm();
        addBank.onBackPressed();
        // Passing the bank screen's result code back through receiveResult is what makes the
        // dashboard's list show the third bank.
        shadowOf(dashboard).receiveResult(request, shadowOf(addBank).getResultCode(), null);
        idle();
        assertEquals(3, rows(list).size());
        assertEquals(amount(1060), ((TextView) dashboard.findViewById(R.id.txtTotalBalance)).getText().toString());
    }

    @Test
    public void manageBanksAddsRefusesDeletesAndHelps() throws Exception {
        // An empty stored bank list replaces the seeded A and B, so the bank added below is the
        // only one.
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", "");
        // With onboarding marked as seen, launching leads to the MoreActivity screen, whose banks
        // button opens the bank manager.
        PreferenceHelper.putBoolean("KEY_IS_ONBOARDING_SCREEN_SHOWN", true);
        MoreActivity welcome = startNext(launch());
        welcome.findViewById(R.id.banksButton).performClick();
        AddBankActivity addBank = startNext(welcome);
        View sheet = openAddBankSheet(addBank);

        // Each invalid entry is refused with its own toast and no confirmation is shown.
        fillAddBank(sheet, "", "100");
        assertEquals(addBank.getString(R.string.error_empty_bank_name), ShadowToast.getTextOfLatestToast());
        fillAddBank(sheet, "hdfc", "-");
        assertEquals(addBank.getString(R.string.error_invalid_balance), ShadowToast.getTextOfLatestToast());

        fillAddBank(sheet, "hdfc", "1500");
        confirm();
        ArrayList<BankModel> banks = CommonMethod.getBankList();
        assertEquals(1, banks.size());
        // The name typed as "hdfc" is stored upper-cased.
        assertEquals("HDFC", banks.get(0).getBankName());
        assertEquals(1500, banks.get(0).getBalance(), 0.001);
        // The user's bank node holds one string, which must now contain the new name.
        assertTrue(read(db().child("users").child(uid).child("bank")).getValue(String.class).contains("HDFC"));
        RecyclerView list = addBank.findViewById(R.id.bankRecyclerView);
        assertEquals("HDFC", ((TextView) rows(list).get(0).findViewById(R.id.text_name)).getText().toString());

        // "Hdfc" clashes with "HDFC" even though the case differs.
        fillAddBank(sheet, "Hdfc", "5");
        assertEquals(addBank.getString(R.string.error_bank_exists), ShadowToast.getTextOfLatestToast());

        rows(list).get(0).findViewById(R.id.button_delete).performClick();
        // Deleting asks for confirmation before the bank is removed.
        confirm();
        assertTrue(CommonMethod.getBankList().isEmpty());

        shadowOf(addBank).clickMenuItem(R.id.mnuHelp);
        assertTrue(dialogMessage().startsWith("Accounts are"));
    }

    @Test
    public void transferMovesBalancesAndSavesRecord() throws Exception {
        DashboardActivity dashboard = openDashboard();
        tab(dashboard, R.id.navBanks);
        shadowOf(dashboard).clickMenuItem(R.id.mnuTransfer);
        idle();
        View sheet = ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("TransferFragment")).requireView();
        EditText amount = sheet.findViewById(R.id.edt_transfer_amount);
        Spinner to = sheet.findViewById(R.id.spinner_to_bank);

        // The from spinner is left on its first entry, A, so each failing case only changes the
        // amount or the target.
        sheet.findViewById(R.id.btn_transfer).performClick();
        assertEquals(dashboard.getString(R.string.error_fill_all_fields), ShadowToast.getTextOfLatestToast());
        amount.setText("0.0");
        sheet.findViewById(R.id.btn_transfer).performClick();
        assertEquals(dashboard.getString(R.string.error_invalid_amount), ShadowToast.getTextOfLatestToast());
        amount.setText("200.50");
        // Target index 0 is A as well, which triggers the same-bank error.
        to.setSelection(0);
        sheet.findViewById(R.id.btn_transfer).performClick();
        assertEquals(dashboard.getString(R.string.error_same_bank), ShadowToast.getTextOfLatestToast());

        to.setSelection(1);
        sheet.findViewById(R.id.btn_transfer).performClick();
        idle();
        ArrayList<BankModel> banks = CommonMethod.getBankList();
        // A: 1000 − 200.5 = 799.5; B: 50 + 200.5 = 250.5.
        assertEquals(799.5, banks.get(0).getBalance(), 0.001);
        assertEquals(250.5, banks.get(1).getBalance(), 0.001);
        // The transfer is stored under this month and today; it is the day's only record, so the
        // first child is the transfer.
        Expense saved = read(db().child("users").child(uid).child(month(0)).child(today))
                .getChildren().iterator().next().getValue(Expense.class);
        assertEquals(AppConstants.TYPE_TRANSFER, saved.getType());
        assertEquals(200.5, saved.getAmount(), 0.001);
        assertEquals("A", saved.getTransferAmountFromBank());
        assertEquals("B", saved.getTransferAmountToBank());
        // the sheet gone, the dashboard shows the new state: banks tab and month
        assertRow(rows(dashboard.findViewById(R.id.bankList)).get(0), "A", R.id.text_balance, 799.5, R.id.text_transfer_out, 200.5);
        // The first entry of the dashboard's month list is flagged as having a balance transfer.
        assertTrue(dashboard.masterExpenseList.get(0).isHavingBalanceTransfer());
    }

    @Test
    public void bankReportSumsPeriodsPerBank() throws Exception {
        // this month, and a month of the same year in the other half (so another quarter)
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        // The other month lies six months away in the same year and in the other half, so also in
        // another quarter: March (2) pairs with September (8), and October (9) with April (3).
        int other = thisMonth < 6 ? 6 : -6;
        record(uid, day(0, 5), AppConstants.TYPE_INCOME, 100.8, "A", "Salary", "#4CAF50");
        record(uid, day(0, 6), AppConstants.TYPE_EXPENSE, 30.25, "B", "Food", "#F44336");
        transfer(uid, day(0, 7), 20.5, "A", "B");
        record(uid, day(other, 5), AppConstants.TYPE_INCOME, 200, "B", "Salary", "#4CAF50");
        DashboardActivity dashboard = openDashboard();
        tab(dashboard, R.id.navBanks);
        dashboard.findViewById(R.id.txtReport).performClick();
        BankReportActivity report = startNext(dashboard);

        // monthly: nothing chosen, then this month
        report.findViewById(R.id.totalTextView).performClick();
        assertEquals(report.getString(R.string.select_at_least_year), dialogMessage());
        pickDate(report);
        assertEquals(month(0), ((TextView) report.findViewById(R.id.dateInput)).getText().toString());
        report.findViewById(R.id.totalTextView).performClick();
        idle();
        // 121.3 = 100.8 income + 20.5 transfer, and 50.75 = 30.25 expense + 20.5 transfer; the
        // transfer counts on both sides.
        assertTotals(report, 121.3, 50.75);
        RecyclerView list = report.findViewById(R.id.recyclerView);
        assertEquals(3, rows(list).size());
        rows(list).get(1).findViewById(R.id.row_bank).performClick();
        idle();
        // the bank's records sheet sums them with their fractions
        View sheet = ((DialogFragment) report.getSupportFragmentManager().findFragmentByTag("TransferBalanceDialogFragment")).requireView();
        // The tapped bank is A: 100.8 came in, and the 20.5 it transferred out is shown as its
        // outgoing total.
        assertEquals(amount(100.8), ((TextView) sheet.findViewById(R.id.txtIncome)).getText().toString());
        assertEquals(amount(20.5), ((TextView) sheet.findViewById(R.id.txtExpense)).getText().toString());

        // quarterly: the warnings, then the other month's quarter
        report.findViewById(R.id.tab_quarterly).performClick();
        report.findViewById(R.id.totalTextView).performClick();
        assertEquals(report.getString(R.string.select_quarter_and_year), dialogMessage());
        report.findViewById(R.id.period_card).performClick();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, (thisMonth + other) / 3, 0);
        report.findViewById(R.id.totalTextView).performClick();
        assertEquals(report.getString(R.string.select_year), dialogMessage());
        pickDate(report);
        report.findViewById(R.id.totalTextView).performClick();
        idle();
        // That quarter holds only the other month's income of 200 and nothing outgoing.
        assertTotals(report, 200, 0);

        // half-yearly: this month's half
        report.findViewById(R.id.tab_half_yearly).performClick();
        pickDate(report);
        report.findViewById(R.id.totalTextView).performClick();
        assertEquals(report.getString(R.string.half_year_required), dialogMessage());
        report.findViewById(R.id.period_card).performClick();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, thisMonth / 6, 0);
        report.findViewById(R.id.totalTextView).performClick();
        idle();
        // The other month is in the other half, so the totals match the monthly ones.
        assertTotals(report, 121.3, 50.75);

        // yearly: the year asked for, then both months
        report.findViewById(R.id.tab_yearly).performClick();
        report.findViewById(R.id.totalTextView).performClick();
        assertEquals(report.getString(R.string.select_year), dialogMessage());
        pickDate(report);
        report.findViewById(R.id.totalTextView).performClick();
        idle();
        // The whole year adds the other month's 200: 121.3 + 200 = 321.3.
        assertTotals(report, 321.3, 50.75);

        // a bank's records that come after the user left: the sheet shows on return
        int shown = report.getSupportFragmentManager().getFragments().size();
        rows(list).get(1).findViewById(R.id.row_bank).performClick();
        answerWhileAway();
        // Exactly one fragment, the bank's sheet, is added once the user is back.
        assertEquals(shown + 1, report.getSupportFragmentManager().getFragments().size());
    }

    /**
     * The add-bank sheet is looked up by the tag TransferBalanceDialogFragment, the same tag the
     * report's bank sheet uses.
     */
    private static View openAddBankSheet(AddBankActivity addBank) {
        addBank.findViewById(R.id.addButton).performClick();
        idle();
        return ((DialogFragment) addBank.getSupportFragmentManager().findFragmentByTag("TransferBalanceDialogFragment")).requireView();
    }

    private static void fillAddBank(View sheet, String name, String balance) {
        ((EditText) sheet.findViewById(R.id.edt_bank_name)).setText(name);
        ((EditText) sheet.findViewById(R.id.edt_opening_balance)).setText(balance);
        // Each call submits the form, so every call either adds a bank or shows a validation
        // toast.
        sheet.findViewById(R.id.btn_add_bank).performClick();
        idle();
    }

    private static void assertRow(View row, String name, int firstId, double first, int secondId, double second) {
        assertEquals(name, ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        assertEquals(amount(first), ((TextView) row.findViewById(firstId)).getText().toString());
        assertEquals(amount(second), ((TextView) row.findViewById(secondId)).getText().toString());
    }

    /** Opens the month / year picker and takes what it offers: this month, this year. */
    private static void pickDate(BankReportActivity report) {
        report.findViewById(R.id.date_picker_card).performClick();
        idle();
        confirm();
    }

    private static void assertTotals(BankReportActivity report, double in, double out) {
        assertEquals(amount(in), ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());
        // totalAmount holds the incoming side and totalTransfer the outgoing side.
        assertEquals(amount(out), ((TextView) report.findViewById(R.id.totalTransfer)).getText().toString());
    }
}
