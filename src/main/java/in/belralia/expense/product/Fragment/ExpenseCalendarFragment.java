/*
 * Shows a month grid of days through CalendarAdapter and CalendarHelper, and on a tap loads that
 * day's transactions from the Firebase Realtime Database and hands them to DashboardActivity.
 * onActivityCreated takes the database reference and user id from DashboardActivity, wires the
 * grid, re-checks a remembered day, and starts CalendarHelper on the month shown in the activity's
 * dateView. onItemClick checks the activity's masterExpenseList to decide whether the day has
 * transactions before calling loadDayExpenses. Grid positions and day numbers are converted both
 * ways with the offset CalendarHelper.startOffset + 6, read from CalendarHelper's static state,
 * and the static selectedPosition is shared across the class.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CalendarHelper;
import in.belralia.expense.product.Utils.CalendarAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


public class ExpenseCalendarFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Copied from DashboardActivity in onActivityCreated; loadDayExpenses reads under it, so a day
     * can only be loaded after that step has set it.
     */
    private DatabaseReference databaseRef;

    private String tag;
    private String userId;
    /**
     * Kept from onCreateView so onActivityCreated can look up the grid inside it.
     */
    private View rootView;
    /**
     * monthYearFormat both builds the month-level database key and parses the dateView text;
     * monthFormat and yearFormat split a parsed date into the month and year numbers
     * CalendarHelper expects.
     */
    private SimpleDateFormat monthYearFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat yearFormat;
    private GridView gridView;
    private CalendarAdapter adapter;
    /**
     * Static, so one value is shared by every instance of the fragment; onItemClick resets it to
     * -1 on each tap.
     */
    public static int selectedPosition;

    public ExpenseCalendarFragment() {
        this.tag = ExpenseCalendarFragment.class.getCanonicalName();
        // Locale.US keeps formatted keys and parsed text independent of the device locale.
        this.monthYearFormat = new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT, Locale.US);
        this.monthFormat = new SimpleDateFormat("MM", Locale.US);
        this.yearFormat = new SimpleDateFormat(AppConstants.YEAR_FORMAT, Locale.US);
    }

    /**
     * Works from the grid's checked item rather than an argument, so the day read is whichever
     * cell is checked when it runs. It shows a progress dialog that both callbacks hide.
     */
    private void loadDayExpenses() {
        CommonMethod.showProgressDialog(this.getActivity());
        Calendar cal = Calendar.getInstance();
        // Example: with startOffset 2, a checked position of 15 gives day 15 - 8 = 7 of
        // CalendarHelper.month in CalendarHelper.year.
        int checkedPosition = this.gridView.getCheckedItemPosition();
        // Grid position minus the leading cells gives the day of month
        cal.set(CalendarHelper.year, CalendarHelper.month, checkedPosition - (CalendarHelper.startOffset + 6));
        String monthKey = null;
        String dayKey = null;
        try {
            monthKey = this.monthYearFormat.format(cal.getTime());
            // The day key is a second level under the month key, so the read targets one day's
            // node only.
            dayKey = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(cal.getTime());

        } catch(Exception e) {
            e.printStackTrace();
        }
        // The path is USERS_NODE / userId / month key / day key. This is a one-time read,
        // not a live listener.
        this.databaseRef.child(AppConstants.USERS_NODE).child(userId).child(monthKey).child(dayKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onCancelled(DatabaseError error) {
                        CommonMethod.hideProgressDialog();
                        Log.d(ExpenseCalendarFragment.this.tag, error.getMessage());
                        if (getActivity() != null) Toast.makeText(ExpenseCalendarFragment.this.getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // The dialog is hidden first so it closes whether or not the node exists.
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        CommonMethod.hideProgressDialog();
                        MasterExpenseModel dayModel = new MasterExpenseModel();
                        if(dataSnapshot.exists()){
                            boolean hasProofImage = false;
                            ArrayList<Expense> expenses = new ArrayList<>();
                            double totalIncome = 0;
                            double totalExpense = 0;
                            // Each child is one transaction. Excluded ones are skipped before
                            // counting; income and expense types are matched ignoring case into
                            // separate totals, and any other type is listed but adds to neither
                            // total.
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                Expense expense = child.getValue(Expense.class);
                                if(expense.getType().equals(AppConstants.TYPE_EXCLUDED)) continue;
                                // The Firebase node key is kept on each listed expense as its id.
                                expense.setId(child.getKey());
                                expenses.add(expense);
                                if(expense.getType().equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                                    totalIncome = totalIncome + expense.getAmount();
                                } else if(expense.getType().equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                                    totalExpense = totalExpense + expense.getAmount();
                                }
                                // A single non-blank proofUri is enough to flag the whole day as
                                // having a proof image.
                                if(expense.getProofUri() != null && !expense.getProofUri().trim().isEmpty()) {
                                    hasProofImage = true;
                                }
                            }

                            // If every child was excluded the list stays empty and nothing is
                            // shown, not even the no-transactions toast.
                            if(!expenses.isEmpty()) {
                                dayModel.setHavingProofImage(hasProofImage);
                                dayModel.setTotalIncome(totalIncome);
                                dayModel.setTotalExpense(totalExpense);
                                dayModel.setDetailList(expenses);
                                String selectedDate = null;
                                try {
                                    // Reformats the same Calendar used for dayKey, so the date
                                    // passed on matches the node that was read.
                                    selectedDate = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(cal.getTime());
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                // The read completes later, so the fragment may have detached by
                                // now; the cast relies on the host being DashboardActivity.
                                if(getActivity() != null) {
                                    ((DashboardActivity) getActivity()).showDayDetails(selectedDate, dayModel);
                                }
                            }

                        } else if (getActivity() != null) {
                            // A missing node is reported as a day with no transactions, unless the
                            // fragment has detached meanwhile.
                            Toast.makeText(getActivity(), ExpenseCalendarFragment.this.getString(R.string.noTransactionsMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The null check covers calls made before onActivityCreated has built the adapter.
     */
    private void refreshGrid() {
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the grid to the month of newDate; oldDate only decides the direction. Both strings
     * must match monthYearFormat's pattern.
     */
    public void scrollToDate(String newDate, String oldDate) {
        Date previous = null;
        Date target = null;
        try {
            target = this.monthYearFormat.parse(newDate);
        } catch(ParseException e) {
            e.printStackTrace();
        }

        try {
            previous = this.monthYearFormat.parse(oldDate);
        } catch(ParseException e) {
            e.printStackTrace();
        }

        // If either date fails to parse, nothing moves. A later target goes through moveForward
        // and an earlier one through moveBackward. Equal dates do nothing.
        if(target != null && previous != null) {
            // monthFormat gives a one-based month while Calendar months are zero-based, hence the
            // minus one: a target in March passes 2.
            if(target.after(previous)) {
                CalendarHelper
                        .moveForward(Integer.parseInt(this.monthFormat.format(target)) - 1, Integer
                                .parseInt(this.yearFormat.format(target)), this.gridView, this.adapter);

            } else if(target.before(previous)) {
                CalendarHelper
                        .moveBackward(Integer.parseInt(this.monthFormat.format(target)) - 1, Integer
                                .parseInt(this.yearFormat.format(target)), this.gridView, this.adapter);
            }
        }
    }

    /**
     * Public entry that redraws the cells from the adapter's current data; refreshGrid and
     * updateGrid do the same and skip when no adapter exists yet.
     */
    public void refresh() {
        this.refreshGrid();
    }


    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With any other host, databaseRef and userId stay null.
        if (getActivity() != null && (getActivity() instanceof DashboardActivity))
        {
            databaseRef = ((DashboardActivity) getActivity()).databaseReference;
            userId = ((DashboardActivity) getActivity()).userId;
        }

        // Attach the adapter to a GridView
        this.gridView = (GridView) rootView.findViewById(R.id.calendarGrid);

        if (this.gridView != null)
        {
            gridView.setOnItemClickListener(this);
            adapter = new CalendarAdapter(getActivity());
            gridView.setAdapter(adapter);

            // -1 in either value means no day is remembered. Otherwise the day is re-checked at
            // the same offset used to read it back, e.g. startOffset 2 and selectedDay 7 check
            // index 15.
            if (CalendarHelper.selectedDay != -1 && CalendarHelper.startOffset != -1)
            {
                int index = CalendarHelper.startOffset + 6 + CalendarHelper.selectedDay;
                gridView.setItemChecked(index, true);

                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }

        }
        Date date = null;
        try
        {
            // The month to open on comes from the dateView text; if it does not parse, date stays
            // null and CalendarHelper is not initialised.
            date = this.monthYearFormat.parse(((DashboardActivity) getActivity()).dateView.getText().toString().trim());
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        if (date != null) {
            // initCalendar receives a zero-based month, so a date whose month formats as 04 passes
            // 3.
            CalendarHelper.initCalendar(this,
                    Integer.parseInt(this.monthFormat.format(date)) - 1,
                    Integer.parseInt(this.yearFormat.format(date)));
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root layout's own layout parameters are not applied.
        this.rootView = inflater.inflate(R.layout.calendar_fragment, null);
        return this.rootView;
    }

    public void onDetach()
    {
        super.onDetach();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only taps on the calendar grid are handled.
        if (parent.getId() == R.id.calendarGrid) {
            CalendarHelper.setSelectedPosition(adapter, position);
            selectedPosition = -1;
            boolean hasTransactions = false;
            ArrayList<MasterExpenseModel> masterList = null;
            MasterExpenseModel model = null;
            if (getActivity() != null) {
                // The activity's per-day list; a day counts as having transactions only if some
                // entry has the same day number and isTransactionAdded set.
                masterList = ((DashboardActivity) this.getActivity()).masterExpenseList;
            }

            if (CalendarHelper.startOffset != -1 && masterList != null && !masterList.isEmpty()) {
                // Example: position 10 with startOffset 2 gives day 2, the same mapping
                // loadDayExpenses applies to the checked cell.
                int day = position - (CalendarHelper.startOffset + 6);
                for (int index = 0, size = masterList.size(); index < size; index++) {
                    model = masterList.get(index);
                    if (day == model.getDay() && model.isTransactionAdded()) {
                        hasTransactions = true;
                    }
                }
            }

            if (hasTransactions) {
                // The database read is attempted only when a network connection is available.
                if (CommonMethod.isNetworkAvailable(this.getActivity())) {
                    this.loadDayExpenses();
                } else {
                    CommonMethod.showNoInternetMessage(this.getActivity());
                }
            } else {
                // Reached when no entry matches, the master list is missing or empty, or
                // startOffset is -1.
                Toast.makeText(this.getActivity(), this.getString(R.string.noTransactionsMessage), Toast.LENGTH_SHORT).show();
                ExpenseCalendarFragment.selectedPosition = -1;
            }

        }
    }

    public void updateGrid() {
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

}
