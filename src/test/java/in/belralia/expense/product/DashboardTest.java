/*
 * Drives DashboardActivity and ReportActivity over records stored in the database for a signed-in
 * user: four records this month and one last month. These feed the month totals, the daily list, a
 * pie chart grouped by type, category or bank, and the report's totals, list and chart. Every test
 * starts from the same storeRecords data, so the figures repeated below (income 1000, expense
 * 250.5 + 100 + 20 = 370.5, balance 629.5) all come from it. Amounts are compared through
 * amount(...) after the currency symbol is set to $, so the text must match how the screens show
 * money.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Activity.ReportActivity;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.PreferenceHelper;
import lecho.lib.hellocharts.view.PieChartView;

/** The dashboard, its summary chart and the report screen: one month's records from the database. */
public class DashboardTest extends ScreenTest {
    /**
     * Key of the signed-in user; the records and the users node entry are stored under it.
     */
    private String uid;

    /** This month: income 1000 and expense 250.50 on the 5th, expense 100 on the 12th (one without bank);
     *  last month: expense 40. A category and a bank have a comma in their names. */
    @Before
    public void storeRecords() throws Exception {
        uid = signIn("user@example.com");
        PreferenceHelper.putString("KEY_CURRENCY_TYPE", "$");
        record(uid, day(0, 5), AppConstants.TYPE_INCOME, 1000, "A", "Salary", "#4CAF50");
        record(uid, day(0, 5), AppConstants.TYPE_EXPENSE, 250.5, "A", "Food", "#F44336");
        // The comma in the category and bank names checks that each name is shown whole in the
        // rows and is not split.
        record(uid, day(0, 12), AppConstants.TYPE_EXPENSE, 100, "B, Main", "Rent, flat", "#2196F3");
        // This expense of 20 has no bank. It counts in the totals and in the Food category (250.5
        // + 20 = 270.5), but it has no row in bank mode.
        record(uid, day(0, 12), AppConstants.TYPE_EXPENSE, 20, null, "Food", "#F44336");
        // Last month only; it must not reach this month's 370.5 and shows up only after
        // previousMonth.
        record(uid, day(-1, 20), AppConstants.TYPE_EXPENSE, 40, "A", "Food", "#F44336");
    }

    @Test
    public void dashboardShowsMonthAndSwitchesMonths() throws Exception {
        DashboardActivity dashboard = openDashboard();
        assertEquals(month(0), dashboard.dateView.getText().toString());
        assertEquals("user@example.com", dashboard.nameView.getText().toString());
        assertTotals(dashboard, 1000, 370.5);
        // There is one entry per day with records, the 5th and the 12th, with the 5th first. The
        // entry for the 5th sums its own income and expense only.
        assertEquals(2, dashboard.masterExpenseList.size());
        MasterExpenseModel fifth = dashboard.masterExpenseList.get(0);
        // A day entry's id equals the value day() gives for that date, and its detail rows keep
        // that date and a non-null id.
        assertEquals(day(0, 5), fifth.getId());
        assertEquals(5, fifth.getDay());
        assertEquals(1000, fifth.getTotalIncome(), 0.001);
        assertEquals(250.5, fifth.getTotalExpense(), 0.001);
        assertTrue(fifth.isTransactionAdded());
        assertEquals(day(0, 5), fifth.getDetailList().get(0).getDate());
        assertNotNull(fifth.getDetailList().get(0).getId());

        tab(dashboard, R.id.navList);
        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        // The list tab shows the same two day entries.
        assertEquals(2, list.getAdapter().getItemCount());

        // Going back a month reloads the data: last month has only the 40 expense, on a single
        // day, so income is 0 and there is one list entry.
        dashboard.findViewById(R.id.previousMonth).performClick();
        idle();
        assertEquals(month(-1), dashboard.dateView.getText().toString());
        assertTotals(dashboard, 0, 40);
        assertEquals(1, list.getAdapter().getItemCount());

        dashboard.findViewById(R.id.nextMonth).performClick();
        idle();
        assertEquals(month(0), dashboard.dateView.getText().toString());
        assertTotals(dashboard, 1000, 370.5);

        // This user has no adminUser flag, so the notification menu item stays hidden.
        assertFalse(menuItem(dashboard, R.id.mnuNotification).isVisible());
    }

    @Test
    public void adminUserGetsSendNotification() throws Exception {
        // users/<uid> read as Model/User
        db().child("users").child(uid).child("fullName").setValue("Admin User");
        // With adminUser set, the menu item shows and opens the sheet under the NotificationSheet
        // tag. The stored fullName replaces the sign-in email as the shown name.
        db().child("users").child(uid).child("adminUser").setValue(true);
        DashboardActivity dashboard = openDashboard();
        assertEquals("Admin User", dashboard.nameView.getText().toString());
        assertTrue(menuItem(dashboard, R.id.mnuNotification).isVisible());
        shadowOf(dashboard).clickMenuItem(R.id.mnuNotification);
        idle();
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("NotificationSheet"));
    }

    @Test
    public void summaryChartGroupsByTypeCategoryAndBank() throws Exception {
        DashboardActivity dashboard = openDashboard();
        tab(dashboard, R.id.navSummary);
        View chartToggle = dashboard.findViewById(R.id.chartToggle);
        RecyclerView rows = dashboard.findViewById(R.id.categoryList);
        PieChartView pie = dashboard.findViewById(R.id.pieChart);

        // type mode: one row a type, the balance in the centre
        assertEquals(Arrays.asList("Income " + amount(1000), "Expense " + amount(370.5)), rowTexts(rows));
        // In type mode the centre shows the balance, 1000 - 370.5 = 629.5, and modeToggle stays
        // hidden.
        assertEquals(amount(629.5), pie.getPieChartData().getCenterText2());
        assertEquals(View.GONE, dashboard.modeToggle.getVisibility());

        // Category mode starts on expenses: Food 270.5 and Rent, flat 100. The centre is their
        // sum, 370.5, and modeToggle becomes visible.
        toggle(chartToggle, 1);
        assertEquals(View.VISIBLE, dashboard.modeToggle.getVisibility());
        assertEquals(Arrays.asList("Food " + amount(270.5), "Rent, flat " + amount(100)), rowTexts(rows));
        assertEquals(amount(370.5), pie.getPieChartData().getCenterText2());
        // The second modeToggle option switches to income categories, and only Salary has income.
        toggle(dashboard.modeToggle, 1);
        assertEquals(Arrays.asList("Salary " + amount(1000)), rowTexts(rows));

        // bank mode: records without a bank left out, the centre is the rows' sum
        toggle(dashboard.modeToggle, 0);
        // In bank mode with expenses selected, bank A shows only its 250.5 expense, not the 1000
        // income, and the 20 without a bank drops out. So the centre is 350.5, not 370.5.
        toggle(chartToggle, 2);
        assertEquals(Arrays.asList("A " + amount(250.5), "B, Main " + amount(100)), rowTexts(rows));
        assertEquals(amount(350.5), pie.getPieChartData().getCenterText2());

        // Clicking a bank row opens a dialog titled with that bank's name.
        rows(rows).get(0).performClick();
        idle();
        assertEquals("A", ((TextView) latestDialog().findViewById(R.id.dialogTitle)).getText().toString());
    }

    @Test
    public void reportShowsMonthTotalsListAndChart() throws Exception {
        DashboardActivity dashboard = openDashboard();
        shadowOf(dashboard).clickMenuItem(R.id.mnuReport);
        ReportActivity report = startNext(dashboard);
        assertEquals(amount(1000), text(report, R.id.incomeAmount));
        assertEquals(amount(370.5), text(report, R.id.expenseAmount));
        assertEquals(amount(629.5), text(report, R.id.balanceAmount));
        // The report's transaction list holds two entries, as the dashboard's list does.
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.transactionList)).getAdapter().getItemCount());

        ((BottomNavigationView) report.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navChart);
        idle();
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Income " + amount(1000), "Expense " + amount(370.5)), rowTexts(rows));
        // groupToggle 1 groups by category and typeToggle 1 switches to income. The report's row
        // dialog puts the name in titleText, where the dashboard uses dialogTitle.
        toggle(report.findViewById(R.id.groupToggle), 1);
        assertEquals(Arrays.asList("Food " + amount(270.5), "Rent, flat " + amount(100)), rowTexts(rows));
        toggle(report.findViewById(R.id.typeToggle), 1);
        assertEquals(Arrays.asList("Salary " + amount(1000)), rowTexts(rows));
        rows(rows).get(0).performClick();
        idle();
        assertEquals("Salary", ((TextView) latestDialog().findViewById(R.id.titleText)).getText().toString());
        toggle(report.findViewById(R.id.typeToggle), 0);
        // groupToggle 2 groups by bank, with the same figures as the dashboard's bank mode.
        toggle(report.findViewById(R.id.groupToggle), 2);
        assertEquals(Arrays.asList("A " + amount(250.5), "B, Main " + amount(100)), rowTexts(rows));
    }

    @Test
    public void chartsTakeMoreBanksThanTheirPalettes() throws Exception {
        // Adds as many extra banks as chartColors has colours, each with an expense of 1. Together
        // with A and B, Main that makes two more rows than the palette has colours, and both
        // charts must still build every row.
        int colours = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.chartColors).length;
        for (int i = 0; i < colours; i++) {
            record(uid, day(0, 20), AppConstants.TYPE_EXPENSE, 1, "Bank " + i, "Food", "#F44336");
        }
        DashboardActivity dashboard = openDashboard();
        tab(dashboard, R.id.navSummary);
        toggle(dashboard.findViewById(R.id.chartToggle), 2);
        assertEquals(colours + 2, ((RecyclerView) dashboard.findViewById(R.id.categoryList)).getAdapter().getItemCount());

        shadowOf(dashboard).clickMenuItem(R.id.mnuReport);
        ReportActivity report = startNext(dashboard);
        ((BottomNavigationView) report.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navChart);
        idle();
        toggle(report.findViewById(R.id.groupToggle), 2);
        assertEquals(colours + 2, ((RecyclerView) report.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * The expected balance is income minus expense, formatted through amount() like the other two
     * figures.
     */
    private static void assertTotals(DashboardActivity dashboard, double income, double expense) {
        assertEquals(amount(income), text(dashboard, R.id.dashboardIncome));
        assertEquals(amount(expense), text(dashboard, R.id.dashboardExpense));
        assertEquals(amount(income - expense), text(dashboard, R.id.dashboardBalance));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each row's text is the category label and the amount text joined by one space, the form the
     * asserted lists use.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(R.id.category_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.amount_text)).getText());
        }
        return texts;
    }
}
