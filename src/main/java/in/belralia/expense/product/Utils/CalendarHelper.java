package in.belralia.expense.product.Utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import in.belralia.expense.product.Fragment.ExpenseCalendarFragment;

import java.util.Calendar;

/**
 * Keeps the month the calendar grid shows. Grid positions 0-6 are the weekday names, then
 * startOffset empty cells, so day 1 sits at position startOffset + 7.
 */
public class CalendarHelper {

    /**
     * -1 means nothing is stored. month is zero-based, as in Calendar.
     */
    public static int year = -1;
    public static int month = -1;
    /**
     * Weekday of the 1st, Sunday 0 to Saturday 6: the number of empty cells before day 1.
     */
    public static int startOffset = -1;
    public static int selectedDay = -1;

    private static void setMonth(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        CalendarHelper.year = year;
        CalendarHelper.month = month;
        CalendarHelper.startOffset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * Number of days in the stored month.
     */
    static int getDaysInMonth() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static void initCalendar(ExpenseCalendarFragment fragment, int month, int year) {
        setMonth(month, year);
        fragment.updateGrid();
    }

    /**
     * Shows a later month, sliding in from the right.
     */
    public static void moveForward(int month, int year, GridView grid, CalendarAdapter adapter) {
        showMonth(month, year, grid, adapter, 1f);
    }

    /**
     * Shows an earlier month, sliding in from the left.
     */
    public static void moveBackward(int month, int year, GridView grid, CalendarAdapter adapter) {
        showMonth(month, year, grid, adapter, -1f);
    }

    /**
     * The day chosen in the old month does not carry over to the new one.
     */
    private static void showMonth(int month, int year, GridView grid, CalendarAdapter adapter, float slideFrom) {
        setMonth(month, year);
        selectedDay = -1;
        grid.clearChoices();
        adapter.notifyDataSetChanged();
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, slideFrom, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(250);
        grid.startAnimation(slide);
    }

    /**
     * Keeps the day at the tapped grid position (only day cells can be tapped).
     */
    public static void setSelectedPosition(CalendarAdapter adapter, int position) {
        selectedDay = position - (startOffset + 6);
        adapter.notifyDataSetChanged();
    }
}
