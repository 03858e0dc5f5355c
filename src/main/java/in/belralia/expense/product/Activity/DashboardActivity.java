/*
 * Shows one month of records and its totals. onCreate finds the views, reads the signed-in user
 * and opens the calendar tab; each onResume rereads the month, unless the theme changed, in which
 * case it recreates the screen instead. loadMonth rebuilds masterExpenseList and both totals, then
 * updateTotals and refreshFragments push them to the header and to the tab held in shownFragment.
 * The month arrows, the tab bar, the mode toggle and the closing of the transfer sheet all lead
 * into loadMonth or refreshFragments. The text of dateView is both what the user sees and the key
 * of the month node that is read.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import in.belralia.expense.product.Fragment.BankListFragment;
import in.belralia.expense.product.Fragment.ExpenseCalendarFragment;
import in.belralia.expense.product.Fragment.ExpenseDetailFragment;
import in.belralia.expense.product.Fragment.ExpenseListFragment;
import in.belralia.expense.product.Fragment.NotificationSheet;
import in.belralia.expense.product.Fragment.SummaryChartFragment;
import in.belralia.expense.product.Fragment.TransferFragment;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Model.User;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CalendarHelper;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Main screen: one month of records, read from users/<uid>/<month>, with its totals, shown in the
 * calendar, list, chart and bank tabs. The fragments read and update the public fields directly.
 */
public class DashboardActivity extends BaseThemeActivity {
    /**
     * Root of the database, set in initFirebaseReference; loadUser and loadMonth use it, so they
     * must run after that call.
     */
    public DatabaseReference databaseReference;
    /**
     * Rebuilt by every loadMonth from the text of dateView, so it points at the month node that
     * was read last.
     */
    public DatabaseReference expenseRef;
    public FirebaseAuth firebaseAuth;
    public String userId;
    /**
     * One model per day of the shown month. The list fragment's adapter holds this same list, so it
     * is refilled in place, never replaced.
     */
    public ArrayList<MasterExpenseModel> masterExpenseList = new ArrayList<>();
    /**
     * Sums of the per-day totals; transfers and excluded records add nothing. The header balance
     * is their difference, e.g. 500 income and 120 expense show 380.
     */
    public double totalIncome = 0.0;
    public double totalExpense = 0.0;
    /**
     * The shown month in FOLDER_DATE_FORMAT; the calendar opens on it.
     */
    public TextView dateView;
    public TextView nameView;
    /**
     * Expense (0) or income (1) for the chart's category and bank modes; the chart shows it.
     */
    public ToggleSwitch modeToggle;
    /**
     * Filled only by updateTotals.
     */
    private TextView incomeView, expenseView, balanceView;
    /**
     * Set before each commit; refreshFragments picks its call from this field's class and does
     * nothing while it holds no known tab.
     */
    private Fragment shownFragment;
    /**
     * Stays false until loadUser answers, so the notification menu item starts hidden.
     */
    private boolean isAdminUser = false;
    /**
     * The theme style this screen was built with; settings may change it meanwhile.
     */
    private int themeStyle;
    /**
     * Locale.US keeps month names the same as the database keys, whatever the device language is.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT, Locale.US);

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // Makes the toolbar the action bar, so onCreateOptionsMenu fills it.
        setSupportActionBar(toolbar);
    }

    private void initFirebaseReference() {
        firebaseAuth = FirebaseAuth.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Throws at once if no user is signed in, so the screen never builds a path without a uid.
        FirebaseUser user = Objects.requireNonNull(firebaseAuth.getCurrentUser());
        userId = user.getUid();
        // The email shows until loadUser finds a non-blank full name.
        nameView.setText(user.getEmail());
    }

    /**
     * Reads users/<uid> once for the name and the admin flag, which shows the notification item.
     */
    private void loadUser() {
        // A single read, so later changes to the user node are not seen until the screen is
        // created again.
        databaseReference.child(AppConstants.USERS_NODE).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                if (user != null) {
                    if (user.getFullName() != null && !user.getFullName().trim().isEmpty()) {
                        nameView.setText(user.getFullName());
                    }
                    isAdminUser = user.isAdminUser();
                    // Rebuilds the menu, so onCreateOptionsMenu runs again and sees the new admin
                    // flag.
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the name and the admin flag keep their earlier values.
                Toast.makeText(DashboardActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the shown month once, one model per day node, and refreshes the totals and the shown
     * tab. Excluded records are dropped, as in the calendar's day read.
     */
    private void loadMonth() {
        // Path users/<uid>/<shown month>; the node holds one child per day, keyed in DATE_FORMAT.
        expenseRef = databaseReference.child(AppConstants.USERS_NODE).child(userId).child(dateView.getText().toString().trim());
        expenseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared in place, not replaced, and the totals are reset, so reading a month
                // twice never adds its records twice.
                masterExpenseList.clear();
                totalIncome = 0.0;
                totalExpense = 0.0;
                for (DataSnapshot dayNode : dataSnapshot.getChildren()) {
                    MasterExpenseModel model = new MasterExpenseModel();
                    ArrayList<Expense> records = new ArrayList<>();
                    for (DataSnapshot child : dayNode.getChildren()) {
                        Expense expense = child.getValue(Expense.class);
                        // Excluded records are skipped before they get an id or a date, so they
                        // reach no list and no total.
                        if (expense.getType().equals(AppConstants.TYPE_EXCLUDED)) continue;
                        expense.setId(child.getKey());
                        expense.setDate(dayNode.getKey());
                        records.add(expense);
                        // Income and expense are matched ignoring case, transfer only exactly; a
                        // transfer only sets the day's flag and adds to neither total.
                        if (expense.getType().equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                            model.setTotalIncome(model.getTotalIncome() + expense.getAmount());
                        } else if (expense.getType().equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                            model.setTotalExpense(model.getTotalExpense() + expense.getAmount());
                        } else if (expense.getType().equals(AppConstants.TYPE_TRANSFER)) {
                            model.setHavingBalanceTransfer(true);
                        }
                        // One non-blank proof link is enough to flag the whole day.
                        if (expense.getProofUri() != null && !expense.getProofUri().trim().isEmpty()) {
                            model.setHavingProofImage(true);
                        }
                    }
                    // A day whose records were all excluded gets no model, so the calendar shows
                    // no marker for it.
                    if (records.isEmpty()) continue;
                    // The day key is "dd-MM-yyyy", so its first two digits are the day of month.
                    model.setId(dayNode.getKey());
                    model.setDate(dayNode.getKey());
                    model.setDay(Integer.parseInt(dayNode.getKey().substring(0, 2)));
                    model.setDetailList(records);
                    // CalendarAdapter marks a day only when this flag is set.
                    model.setTransactionAdded(true);
                    masterExpenseList.add(model);
                    // Month totals are the sum of day totals, e.g. days with income 200 and 300
                    // and expense 50 give 500 and 50.
                    totalIncome = totalIncome + model.getTotalIncome();
                    totalExpense = totalExpense + model.getTotalExpense();
                }
                updateTotals();
                // Only the tab on screen is told; a tab opened later is refreshed by
                // onTabSelected.
                refreshFragments();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(DashboardActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshFragments() {
        // The chart gets Expense for toggle position 0 and Income for any other position.
        if (shownFragment instanceof ExpenseCalendarFragment) {
            ((ExpenseCalendarFragment) shownFragment).refresh();
        } else if (shownFragment instanceof ExpenseListFragment) {
            ((ExpenseListFragment) shownFragment).reloadList();
        } else if (shownFragment instanceof SummaryChartFragment) {
            ((SummaryChartFragment) shownFragment).refreshChart(modeToggle.getCheckedTogglePosition() == 0 ?
                    AppConstants.TYPE_EXPENSE : AppConstants.TYPE_INCOME);
        } else if (shownFragment instanceof BankListFragment) {
            ((BankListFragment) shownFragment).loadBankBalances();
        }
    }

    private void showFragment(Fragment fragment) {
        shownFragment = fragment;
        // commitNow attaches the fragment before returning, so the refreshFragments call that
        // follows in onTabSelected reaches a tab that is already attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboardContainer, fragment).commitNow();
    }

    /**
     * Any item other than calendar, list and summary opens the bank tab; returning true marks the
     * item as selected.
     */
    private boolean onTabSelected(MenuItem item) {
        // The chart shows modeToggle again when it needs it.
        modeToggle.setVisibility(View.GONE);
        if (item.getItemId() == R.id.navCalendar) {
            showFragment(new ExpenseCalendarFragment());
        } else if (item.getItemId() == R.id.navList) {
            showFragment(new ExpenseListFragment());
        } else if (item.getItemId() == R.id.navSummary) {
            showFragment(new SummaryChartFragment());
        } else {
            showFragment(new BankListFragment());
        }
        // Redraws from the data already held; no new read is made.
        refreshFragments();
        return true;
    }

    /**
     * Moves the shown month by offset months (-1 back, 1 forward) and reads it.
     */
    private void changeMonth(int offset) {
        String oldDate = dateView.getText().toString().trim();
        Calendar cal = Calendar.getInstance();
        // If parsing fails, the calendar stays on the current time, so the offset is applied to
        // today's month.
        try {
            cal.setTime(monthFormat.parse(oldDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar carries the year over, so one month forward from December gives January of the
        // next year.
        cal.add(Calendar.MONTH, offset);
        String newDate = monthFormat.format(cal.getTime());
        dateView.setText(newDate);
        // The day chosen in the old month does not carry over, whichever tab shows.
        CalendarHelper.selectedDay = -1;
        // Only the calendar tab is told of the move before the new read starts.
        if (shownFragment instanceof ExpenseCalendarFragment) {
            ((ExpenseCalendarFragment) shownFragment).scrollToDate(newDate, oldDate);
        }
        loadMonth();
    }

    /**
     * Shows the month's income, expense and balance with the currency symbol.
     */
    public void updateTotals() {
        // With no saved symbol this is empty, so the text starts with a single space.
        String currency = PreferenceHelper.getString("KEY_CURRENCY_TYPE", "");
        incomeView.setText(currency.concat(" ").concat(CommonMethod.formatAmount(totalIncome)));
        expenseView.setText(currency.concat(" ").concat(CommonMethod.formatAmount(totalExpense)));
        // Negative when expense is higher, e.g. 100 income and 250 expense give -150.
        balanceView.setText(currency.concat(" ").concat(CommonMethod.formatAmount(totalIncome - totalExpense)));
    }

    /**
     * Opens the sheet with one day's totals and records.
     */
    public void showDayDetails(String date, MasterExpenseModel model) {
        Bundle bundle = new Bundle();
        // The keys under which the sheet receives the day's date and its model.
        bundle.putString("SelectedDate", date);
        bundle.putSerializable("ExpenseDetailModel", model);
        // The day's read may answer while the dashboard is stopped: the sheet then shows on return.
        getSupportFragmentManager().beginTransaction().add(ExpenseDetailFragment.newInstance(bundle), "ExpenseDetailFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept to compare against in onResume, since settings may change the shared value while
        // this screen is stopped.
        themeStyle = AppConstants.themeStyle;
        setContentView(R.layout.activity_dashboard);

        dateView = findViewById(R.id.dateView);
        nameView = findViewById(R.id.nameView);
        modeToggle = findViewById(R.id.modeToggle);
        incomeView = findViewById(R.id.dashboardIncome);
        expenseView = findViewById(R.id.dashboardExpense);
        balanceView = findViewById(R.id.dashboardBalance);
        // Opens on the current month.
        dateView.setText(monthFormat.format(new Date()));

        setupToolbar();
        initFirebaseReference();
        // Shows zeros until the first read in onResume answers.
        updateTotals();

        findViewById(R.id.previousMonth).setOnClickListener(v -> changeMonth(-1));
        findViewById(R.id.nextMonth).setOnClickListener(v -> changeMonth(1));
        // Switching mode only redraws the chart from the held data.
        modeToggle.setOnToggleSwitchChangeListener((position, isChecked) -> refreshFragments());
        ((BottomNavigationView) findViewById(R.id.dashboardNavigation)).setOnNavigationItemSelectedListener(this::onTabSelected);
        // The calendar starts empty; its data comes from the loadMonth that onResume runs.
        showFragment(new ExpenseCalendarFragment());
        loadUser();
        // The transfer sheet changes balances and adds a record, so the month is read again when
        // it goes (not when the screen itself goes).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // Only a destroyed TransferFragment triggers a new read.
                if (f instanceof TransferFragment && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    loadMonth();
                }
            }
        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (themeStyle != AppConstants.themeStyle) {
            // Returns at once: the new instance reads the month in its own onResume.
            recreate();
            return;
        }
        // Also runs on return from another screen, so changes made there show.
        loadMonth();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // Hidden for non-admin users; loadUser changes this flag and asks for the menu again.
        menu.findItem(R.id.mnuNotification).setVisible(isAdminUser);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mnuTransfer) {
            // When this sheet closes, the lifecycle callback registered in onCreate rereads the
            // month.
            TransferFragment.newInstance(this).show(getSupportFragmentManager(), "TransferFragment");
        } else if (id == R.id.mnuReport) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("Income", totalIncome);
            intent.putExtra("Expense", totalExpense);
            intent.putExtra("Balance", totalIncome - totalExpense);
            // The list goes as a Serializable extra, which works because MasterExpenseModel
            // implements Serializable.
            intent.putExtra("TransactionList", masterExpenseList);
            startActivity(intent);
        } else if (id == R.id.mnuCategories) {
            startActivity(new Intent(this, AddTransactionCategoryActivity.class));
        } else if (id == R.id.mnuSettings) {
            startActivity(new Intent(this, MoreActivity.class));
        } else if (id == R.id.mnuNotification) {
            NotificationSheet.newInstance(this).show(getSupportFragmentManager(), "NotificationSheet");
        }
        // Every item is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }
}
