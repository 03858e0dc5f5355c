package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Fragment.ExpenseDetailFragment;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.CalendarHelper;

/**
 * The dashboard's calendar tab, its day sheet and proof pager, and the grid arithmetic.
 */
public class CalendarTest extends ScreenTest {
    private String uid;
    private DashboardActivity dashboard;
    private GridView grid;

    @Before
    public void setUp() {
        // The helper's month and day are static, so they outlive a test
        CalendarHelper.year = CalendarHelper.month = CalendarHelper.startOffset = CalendarHelper.selectedDay = -1;
        uid = signIn("calendar@example.com");
    }

    /** Stores a record at users/<uid>/<MMM yyyy>/<dd-MM-yyyy>/<push key>. */
    private void record(String day, String type, double amount, String proofUri) throws Exception {
        Expense expense = new Expense();
        expense.setType(type);
        expense.setAmount(amount);
        expense.setCategory("Food");
        expense.setProofUri(proofUri);
        // The month key is derived from the day: "28-02-2015" gives "Feb 2015".
        String month = new SimpleDateFormat("MMM yyyy", Locale.US)
                .format(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(day));
        // push makes a unique key, so several records on the same day do not overwrite each other.
        db().child("users").child(uid).child(month).child(day).push().setValue(expense);
        idle();
    }

    private static String thisMonthDay(int day) {
        return day(0, day);
    }

    private void open() throws Exception {
        dashboard = openDashboard();
        idle();
        grid = dashboard.findViewById(R.id.calendarGrid);
    }

    private View cell(int position) {
        // The cell is built fresh by the adapter, so no layout pass is needed to read it.
        return grid.getAdapter().getView(position, null, grid);
    }

    private String cellText(int position) {
        return ((TextView) cell(position).findViewById(R.id.calendar_day_text)).getText().toString();
    }

    private boolean marked(int day) {
        // Day 1 follows seven weekday cells and the blanks, at startOffset + 7; with an offset of
        // 6, day 1 is position 13.
        return cell(CalendarHelper.startOffset + 6 + day).findViewById(R.id.calendar_day_marker).getVisibility() == View.VISIBLE;
    }

    /** Taps a day as the grid does: it is checked, then the fragment hears the click. */
    private void tap(int day) {
        int position = CalendarHelper.startOffset + 6 + day;
        // The position is also passed as the item id.
        grid.performItemClick(null, position, position);
        idle();
    }

    private View daySheet() {
        return ((ExpenseDetailFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("ExpenseDetailFragment")).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Shows a month through the dashboard's next-month button, as a user gets there. */
    private void showMonthAfter(String previousMonth) {
        // The next-month button moves on from the month in this label, so setting it chooses which
        // month is shown next.
        dashboard.dateView.setText(previousMonth);
        dashboard.findViewById(R.id.nextMonth).performClick();
        idle();
    }

    @Test
    public void calendarMarksDaysAndOpensTheDaySheet() throws Exception {
        record(thisMonthDay(10), "Income", 10.50, "file:///proofs/receipt.png");
        record(thisMonthDay(10), "Income", 10.50, null);
        record(thisMonthDay(10), "Expense", 3, null);
        record(thisMonthDay(12), "Expense", 5, null);
        open();

        assertTrue(marked(10));
        assertTrue(marked(12));
        assertFalse(marked(11));

        tap(10);
        View sheet = daySheet();
        assertEquals(thisMonthDay(10), text(sheet, R.id.txt_date));
        // 10.50 + 10.50 keeps its fraction
        assertTrue(text(sheet, R.id.txt_income_value).endsWith("21.00"));
        assertTrue(text(sheet, R.id.txt_expense_value).endsWith("3.00"));
        // 21.00 income − 3.00 expense = 18.00.
        assertTrue(text(sheet, R.id.txt_balance_value).endsWith("18.00"));
        // All three records of day 10 are listed.
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.recycler_expense_detail)).getAdapter().getItemCount());
        // The tapped day is highlighted
        assertTrue(grid.isItemChecked(CalendarHelper.startOffset + 16));
        assertEquals(10, CalendarHelper.selectedDay);

        // One record has a proof: the link opens a pager with one page
        sheet.findViewById(R.id.txt_view_proof).performClick();
        idle();
        Dialog proofDialog = ShadowDialog.getLatestDialog();
        // Only one of the day's three records has a proof, so the pager has one page.
        assertEquals(1, ((ViewPager) proofDialog.findViewById(R.id.view_pager_proof)).getAdapter().getCount());

        tap(11);
        // Day 11 has no records, so a toast appears instead of a sheet.
        assertEquals(dashboard.getString(R.string.noTransactionsMessage), ShadowToast.getTextOfLatestToast());

        // Month back and forward move the grid
        Calendar cal = Calendar.getInstance();
        dashboard.findViewById(R.id.previousMonth).performClick();
        // Going back, the slide starts left of the grid's place.
        assertTrue(slideStart() < 0);
        idle();
        cal.add(Calendar.MONTH, -1);
        assertEquals(cal.get(Calendar.MONTH), CalendarHelper.month);
        // Seven weekday cells, the blanks and one cell per day of that month.
        assertEquals(7 + CalendarHelper.startOffset + cal.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
        // All records are in this month, so last month has no markers.
        assertFalse(marked(10));
        dashboard.findViewById(R.id.nextMonth).performClick();
        assertTrue(slideStart() > 0);
        idle();
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), CalendarHelper.month);
        assertTrue(marked(10));

        // a month changed on another tab clears the chosen day as well
        tap(10);
        tab(dashboard, R.id.navList);
        dashboard.findViewById(R.id.previousMonth).performClick();
        idle();
        tab(dashboard, R.id.navCalendar);
        grid = dashboard.findViewById(R.id.calendarGrid);
        // Changing the month on the list tab clears the chosen day and the grid's check.
        assertEquals(-1, CalendarHelper.selectedDay);
        assertEquals(0, grid.getCheckedItemCount());
    }

    @Test
    public void dayAnswersAfterTheUserLeft() throws Exception {
        record(thisMonthDay(10), "Expense", 3, null);
        record(thisMonthDay(11), "Expense", 4, null);
        open();
        // the dashboard stopped before the day's records come: their sheet shows on return
        grid.performItemClick(null, CalendarHelper.startOffset + 16, 0);
        answerWhileAway();
        assertEquals(thisMonthDay(10), text(daySheet(), R.id.txt_date));
        // a day emptied elsewhere, answered after the tab was left, tells nothing
        db().child("users").child(uid).child(month(0)).child(thisMonthDay(11)).removeValue();
        // startOffset + 17 is day 11, which was just emptied; the answer comes after the tab was
        // left, so no toast may appear.
        grid.performItemClick(null, CalendarHelper.startOffset + 17, 0);
        tab(dashboard, R.id.navList);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Where the grid's month slide starts: left of its place (below 0) or right of it. */
    private float slideStart() {
        Animation slide = grid.getAnimation();
        // A size has to be set before the translation can be computed; 100 is used for the view
        // and its parent.
        slide.initialize(100, 100, 100, 100);
        Transformation start = new Transformation();
        // A negative start time means the animation has not started yet, so time 0 is used to get
        // its first frame.
        slide.getTransformation(slide.getStartTime() < 0 ? 0 : slide.getStartTime(), start);
        float[] values = new float[9];
        start.getMatrix().getValues(values);
        // The x translation of the first frame: negative means it starts to the left.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void monthStartingOnSundayWith28Days() throws Exception {
        record("28-02-2015", "Expense", 4, null);
        open();
        // February 2015 is reached by stepping forward from January 2015.
        showMonthAfter("Jan 2015");

        assertEquals("Sun", cellText(0));
        assertEquals("Sat", cellText(6));
        // 1 Feb 2015 is a Sunday: no empty cells, day 1 right under the weekday names
        assertEquals(0, CalendarHelper.startOffset);
        assertEquals("1", cellText(7));
        assertEquals("28", cellText(34));
        // 7 weekday cells + 0 blanks + 28 days = 35.
        assertEquals(35, grid.getAdapter().getCount());

        tap(28);
        assertEquals("28-02-2015", text(daySheet(), R.id.txt_date));
    }

    @Test
    public void monthStartingOnSaturdayWith31Days() throws Exception {
        record("01-08-2020", "Expense", 4, null);
        record("31-08-2020", "Income", 6, null);
        open();
        showMonthAfter("Jul 2020");

        // 1 Aug 2020 is a Saturday: six empty cells, not tappable
        assertEquals(6, CalendarHelper.startOffset);
        assertEquals("", cellText(12));
        // Blank cells are disabled, so they cannot be tapped.
        assertFalse(grid.getAdapter().isEnabled(12));
        assertEquals("1", cellText(13));
        assertEquals("31", cellText(43));
        // 7 + 6 blanks + 31 days = 44.
        assertEquals(44, grid.getAdapter().getCount());
        assertTrue(marked(1));
        assertTrue(marked(31));

        tap(1);
        assertEquals("01-08-2020", text(daySheet(), R.id.txt_date));
        tap(31);
        assertEquals("31-08-2020", text(daySheet(), R.id.txt_date));
        assertTrue(text(daySheet(), R.id.txt_income_value).endsWith("6.00"));
    }
}
