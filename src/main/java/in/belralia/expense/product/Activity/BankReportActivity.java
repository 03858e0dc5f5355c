/*
 * Builds a per-bank report from Firebase records for a chosen month, quarter, half year or year.
 * The user picks a report type on segmented tabs, then a month or year in a picker that reports
 * back through showSelectedPeriod, and for quarter or half year also a period from a list dialog.
 * onClick checks these inputs, and runReport turns them into month node keys for loadBankSummary.
 * loadBankSummary reads each month node under the signed-in user, folds income, expense and
 * transfer records into incoming and outgoing sums per bank, and fills the adapter and the two
 * total views once every month has answered. Tapping a bank row reuses the same month keys in
 * loadBankTransactions, which opens a sheet with that bank's records.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import adapter.BankWithHeaderAdapter;
import in.belralia.expense.product.Fragment.BankTransactionsSheet;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.CategoryModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;
import in.belralia.expense.product.Utils.RecyclerDividerDecoration;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;


/**
 * Serves as the listener for the segmented type group and for the search button, period card and
 * date card. onCheckedChanged dispatches on the radio id and onClick on the view id.
 */
public class BankReportActivity extends BaseThemeActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Created in initViews; the null checks in runReport, onCheckedChanged and the summary
     * callback guard calls made before that.
     */
    BankWithHeaderAdapter adapter = null;
    /**
     * Sum of income records and of transfers into selected banks for the current run. Every month
     * callback adds to it, so runReport and onCheckedChanged zero it first; otherwise amounts from
     * an earlier run would carry over.
     */
    public double totalAmount = 0;
    /**
     * Sum of expense records and of transfers out of selected banks. It is reset together with
     * totalAmount.
     */
    public double totalTransferred = 0;
    public double totalBalance = 0;
    /**
     * Holds one of "monthly", "quarterly", "half_yearly" or "yearly". initViews and
     * onCheckedChanged set it; onClick, runReport and the picker compare it with equals, so it
     * must be set before any click arrives.
     */
    String reportType = null;
    public TextView dateInput;
    public TextView periodInput;
    DatabaseReference bankRef;
    CardView datePickerCard;
    CardView periodCard;
    private Button searchButton;
    public SimpleDateFormat displayFormat;
    public String startDate;
    public String endDate;
    /**
     * Writes the month-and-year text in showSelectedPeriod and parses the same text back when the
     * picker reopens, so both sides use one pattern. Locale.US keeps month text independent of the
     * device language.
     */
    SimpleDateFormat monthYearFormat = new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT, Locale.US);
    TextView totalAmountView;
    TextView totalTransferView;

    /**
     * Chosen part of the year: "first" to "fourth" for quarters, "first_half" or "second_half" for
     * halves. A type change clears periodInput but not this field, and onClick requires
     * periodInput text, so a fresh choice is made before the field is read again.
     */
    public String period;
    /**
     * Last value picked in the date dialog: month-and-year text in monthly mode, a plain year
     * otherwise. runReport appends it to month names to build the keys for the non-monthly types.
     */
    public String year;
    private SegmentedGroup periodGroup;
    /**
     * Together with yearFormat, reads the month number and year back out of a parsed month-year
     * date so the picker can reopen on the value already shown.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.US);
    private SimpleDateFormat yearFormat = new SimpleDateFormat(AppConstants.YEAR_FORMAT, Locale.US);
    RadioButton monthlyRadio;
    RadioButton quarterlyRadio;
    RadioButton halfYearlyRadio;
    RadioButton yearlyRadio;

    TextView monthlyLabel;
    TextView quarterlyLabel;
    TextView halfYearlyLabel;
    TextView yearlyLabel;
    /**
     * Raw list of CategoryModel entries, one per bank. Its selected entries become the
     * comma-delimited bank filter in loadBankSummary.
     */
    private ArrayList categories=new ArrayList<>();
    /**
     * Month keys of the last summary request. A later bank tap reloads exactly these months in
     * detail.
     */
    private ArrayList pendingKeys=null;
   /**
    * Totals for the detail sheet. loadBankTransactions zeroes them at its start because each of
    * its month callbacks adds to them.
    */
   double totalIncome=0;
    double totalExpense = 0;
    double netBalance=0;
    // Underline indicators
    View monthlyIndicator;
    View quarterlyIndicator;
    View halfYearlyIndicator;
    View yearlyIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the layout is set, initBankReference runs first. It throws when no user is signed
        // in, which stops setup before any view is wired.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_report);
        initBankReference();
        setupToolbar();
        initViews();

    }

    /**
     * Receives the picker result with the month counted from 0. In monthly mode the month is made
     * 1-based and parsed as "MM-yyyy": month 2 with year Y gives "3-Y", which reads as March of Y
     * and is then rewritten with monthYearFormat. Other modes keep only the year.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void showSelectedPeriod(int month, int year) {
        String formattedPeriod ;

// Convert to the display format
        if (reportType.equals("monthly")) {
            Date date = null;
            try {
                date = new SimpleDateFormat("MM-yyyy", Locale.US).parse(
                        String.valueOf(month + 1).concat("-").concat(String.valueOf(year))
                );
            } catch (ParseException e) {
                e.printStackTrace();
            }
            formattedPeriod = monthYearFormat.format(date);
        }else {
            formattedPeriod = String.valueOf(year);
        }
        // The same text goes into both the year field and dateInput. runReport reads dateInput in
        // monthly mode and the year field in the other modes.
        this.year=formattedPeriod;
        dateInput.setText(this.year);
    }

    /**
     * Empty handler for the picker's month-change callback; the value only matters once it arrives
     * in showSelectedPeriod.
     */
    private static void ignoreMonth(int value) {
    }

    /**
     * The toolbar's up arrow behaves like the system back action.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Resolves the node users/<uid>/bank for the signed-in user.
     */
    private void initBankReference() {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        // requireNonNull throws NullPointerException when no user is signed in, instead of
        // building a path with a null id.
        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        bankRef = dbRef.child(AppConstants.USERS_NODE)
                .child(uid)
                .child("bank");
    }

    /**
     * Makes the toolbar the action bar, with a black title and an up arrow that goes back.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bank_report));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.black));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Tints the up arrow black to match the title. The icon comes from
        // setDisplayHomeAsUpEnabled above, so this step has to follow it.
        toolbar.getNavigationIcon().setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_ATOP
        );

        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * Wires the list, tabs, inputs and listeners, then derives the starting report type from the
     * checked radio and loads the bank list.
     */
    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(this));
        // The adapter starts with no rows; rows arrive through setBanks when a summary completes,
        // and each row tap goes to onBankSelected.
        adapter = new BankWithHeaderAdapter(this, new ArrayList<>(), this::onBankSelected);

        recyclerView.setAdapter(adapter);

        periodCard = findViewById(R.id.period_card);
        datePickerCard = findViewById(R.id.date_picker_card);
        monthlyLabel = findViewById(R.id.tab_monthly);
        quarterlyLabel = findViewById(R.id.tab_quarterly);
        halfYearlyLabel = findViewById(R.id.tab_half_yearly);
        yearlyLabel = findViewById(R.id.tab_yearly);

        monthlyIndicator = findViewById(R.id.monthly_indicator);
        quarterlyIndicator = findViewById(R.id.quarterly_indicator);
        halfYearlyIndicator = findViewById(R.id.half_yearly_indicator);
        yearlyIndicator = findViewById(R.id.yearly_indicator);
        // Sets both shared AppConstants values to initialValue every time this screen is built.
        AppConstants.primaryValue = AppConstants.secondaryValue = AppConstants.initialValue;
        monthlyRadio = findViewById(R.id.radioMonthly);
        quarterlyRadio = findViewById(R.id.radioQuarterly);
        halfYearlyRadio = findViewById(R.id.radioHalfYearly);
        yearlyRadio = findViewById(R.id.radioYearly);

        periodGroup = findViewById(R.id.modeGroup);
        totalAmountView = findViewById(R.id.totalAmount);
        totalTransferView = findViewById(R.id.totalTransfer);
        periodGroup.setTintColor(getResources().getColor(R.color.colorPrimary));


        // The activity itself receives type changes through onCheckedChanged.
        periodGroup.setOnCheckedChangeListener(this);
        displayFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);
        searchButton = findViewById(R.id.totalTextView);

        periodInput = findViewById(R.id.periodInput);
        dateInput = findViewById(R.id.dateInput);
        // Both inputs start empty. onClick treats empty text as "not chosen", so the user has to
        // pick before the first report can run.
        periodInput.setText("");
        dateInput.setText("");
        searchButton.setOnClickListener(this);
        periodCard.setOnClickListener(this);
        datePickerCard.setOnClickListener(this);
        // Each label click selects its radio and recolours the tab strip through its select
        // method.
        monthlyLabel.setOnClickListener(this::selectMonthlyTab);
        quarterlyLabel.setOnClickListener(this::selectQuarterlyTab);
        halfYearlyLabel.setOnClickListener(this::selectHalfYearlyTab);
        yearlyLabel.setOnClickListener(this::selectYearlyTab);
        // Chooses the starting type from whichever radio the layout leaves checked. The final else
        // covers yearly and also the case where none is checked.
        if (monthlyRadio.isChecked()){
            dateInput.setHint(getString(R.string.year_and_month));
            reportType="monthly";
            periodCard.setVisibility(View.GONE);
        }else if (quarterlyRadio.isChecked()){
            reportType="quarterly";
            periodInput.setHint(getString(R.string.select_quarter));
            dateInput.setHint(getString(R.string.year));
            periodCard.setVisibility(View.VISIBLE);
        }else if (halfYearlyRadio.isChecked()){
            reportType="half_yearly";
            periodInput.setHint(getString(R.string.select_half_year));
            dateInput.setHint(getString(R.string.year));
            periodCard.setVisibility(View.VISIBLE);

        }else{
            reportType="yearly";
            dateInput.setHint(getString(R.string.year));
            periodCard.setVisibility(View.VISIBLE);
        }
        // The bank list has to be filled before the first search, because it supplies the filter
        // used by loadBankSummary.
        refreshCategories();
    }






    /**
     * Adds one CategoryModel with a true flag for each bank from CommonMethod.getBankList. A null
     * or empty list adds nothing; the filter then stays empty and loadBankSummary skips every
     * record. Entries are appended without clearing, and a repeated bank only repeats a token in
     * the filter string, which contains-based matching tolerates.
     */
    private void populateCategories() {
        ArrayList<BankModel> banks= CommonMethod.getBankList();
        if (banks != null && !banks.isEmpty()) {
            for(BankModel bank:banks){
                categories.add(new CategoryModel(bank.getBankName(), "",true));
            }

        }
    }

    /**
     * Issues one single-value read per month key under users/<uid>; every callback folds its
     * records into the shared map and the two total fields. Months may answer in any order.
     * Results are shown only when requestedMonths, which grows by one per answered month, reaches
     * the size of recentMonth.
     */
    private void loadBankSummary(ArrayList recentMonth) {
        // Stored first, so a later bank tap reloads the same months in the detail sheet.
        pendingKeys=recentMonth;
        if (CommonMethod.isNetworkAvailable(this)) {
            // Builds a filter string in which every selected bank sits between commas, for example
            // ",A,B,".
            String selectedCategories = "";
            if (categories != null && !categories.isEmpty()){
                for (CategoryModel category : (ArrayList<CategoryModel>) categories) {
                    if (category.isSelected()) {
                        // Trace: the string starts as "". Bank A gives the token ",A" and the
                        // string becomes ",A,". Bank B then gives ",A,B", which becomes ",A,B,".
                        String token = selectedCategories.trim().isEmpty() ? ",".concat(category.getCategory()) : selectedCategories.concat(category.getCategory());
                        selectedCategories = token.concat(",");

                    }
                }
            }
            // A final copy is needed because the anonymous listeners capture it.
            String finalSelectedCategories = selectedCategories;
            ArrayList<String> requestedMonths=new ArrayList<>();
            ArrayList<String> monthsWithData=new ArrayList<>();
            CommonMethod.showProgressDialog(this);
            // Firebase reference
            DatabaseReference userRef;
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(AppConstants.USERS_NODE);
            String userId = FirebaseAuth.getInstance().getUid();
            Objects.requireNonNull(userId);
            userRef = databaseReference.child(userId);
            // Shared by all month callbacks. It holds per-bank sums encoded as "incoming_outgoing"
            // text, which is split, parsed and rewritten on every update. Income of 100 for bank A
            // stores 100 in the first part and 0 in the second; a later expense of 40 leaves the
            // first part at 100 and raises the second to 40.
            HashMap<String, String> map = new HashMap<>();
            for (String month : (ArrayList<String>) recentMonth) {

                // Each month is a separate one-shot read. All callbacks share the map, the totals
                // and the two lists declared above.
                userRef.child(month).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        CommonMethod.hideProgressDialog();
                        Toast.makeText(BankReportActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {


                        // Counts every answer, empty months included, so the completion check
                        // below still fires when a month has no node.
                        requestedMonths.add(snapshot.getKey());
                        if (snapshot.exists()){
                            monthsWithData.add(snapshot.getKey());
                            // A month node's children are date nodes, and each date node holds
                            // record nodes; the two loops walk both levels.
                            for (DataSnapshot dateSnapshot : snapshot.getChildren()) {

                                for (DataSnapshot childSnapshot : dateSnapshot.getChildren()) {
                                    Expense expense = childSnapshot.getValue(Expense.class);
                                    // A transfer is counted only when both the source and the
                                    // target bank are filled. It can touch two banks: outgoing on
                                    // the source and incoming on the target.
                                    if (expense.getType().equals(AppConstants.TYPE_TRANSFER)) {
                                        if (!TextUtils.isEmpty(expense.getTransferAmountFromBank()) && !TextUtils.isEmpty(expense.getTransferAmountToBank())){
                                            // With no selected bank nothing can pass the filter,
                                            // so the record is skipped.
                                            if (TextUtils.isEmpty(finalSelectedCategories.trim())) {
                                                continue;
                                            }
                                            // The commas on both sides make the match exact: bank
                                            // "A" is searched as ",A," and so does not match
                                            // inside ",AB,".
                                            if (finalSelectedCategories.contains(",".concat(expense.getTransferAmountFromBank()).concat(","))) {
                                                if (!map.containsKey(expense.getTransferAmountFromBank())) {
                                                    // When the source bank is seen for the first time,
                                                    // its entry starts with 0 incoming and the transfer
                                                    // amount as outgoing.
                                                    map.put(expense.getTransferAmountFromBank(),String.valueOf(0).concat("_").concat(String.valueOf(expense.getAmount())));
                                                } else {
                                                    String  totalStr = map.get(expense.getTransferAmountFromBank());
                                                    String[] parts = totalStr.split("_");
                                                    double expenseAmount = Double.parseDouble(parts[0]);

                                                    double totalAmount = Double.parseDouble(parts[1]);
                                                    // Only the outgoing (second) part grows; the
                                                    // incoming part is written back unchanged.
                                                    double updatedTotalAmount = totalAmount + expense.getAmount();
                                                    String updatedTotalStr = expenseAmount + "_" + updatedTotalAmount;
                                                    map.put(expense.getTransferAmountFromBank(), updatedTotalStr);
                                                }
                                                // The outgoing side of a transfer counts toward
                                                // totalTransferred only when the source bank is
                                                // selected.
                                                totalTransferred += expense.getAmount();
                                            }

                                            // If the target is outside the filter, the rest is
                                            // skipped: neither the target's map entry nor
                                            // totalAmount changes, even though the source side
                                            // above may already be counted.
                                            if (!finalSelectedCategories.contains(",".concat(expense.getTransferAmountToBank()).concat(","))) {
                                                continue;
                                            }
                                            if (map.containsKey(expense.getTransferAmountToBank())) {
                                                String totalStr = map.get(expense.getTransferAmountToBank());
                                                String[] parts = totalStr.split("_");
                                                double expenseAmount = Double.parseDouble(parts[0]);
                                                double totalAmount = Double.parseDouble(parts[1]);
                                                // The incoming (first) part grows by the transfer
                                                // amount, and the outgoing part is kept.
                                                double updatedTotalAmount = expenseAmount + expense.getAmount();
                                                String updatedTotalStr = updatedTotalAmount + "_" + totalAmount;
                                                map.put(expense.getTransferAmountToBank(), updatedTotalStr);
                                            } else {
                                                // When the target bank is seen for the first time,
                                                // its entry starts with the amount as incoming and 0
                                                // as outgoing.
                                                map.put(expense.getTransferAmountToBank(), String.valueOf(expense.getAmount()).concat("_").concat(String.valueOf(0)));
                                            }

                                        }else {
                                            continue;
                                        }
                                    }else {
                                        // Non-transfer records without a bank name are skipped.
                                        if (!TextUtils.isEmpty(expense.getBankName())) {
                                            if (TextUtils.isEmpty(finalSelectedCategories.trim())) {
                                                continue;
                                            }
                                            if (!finalSelectedCategories.contains(",".concat(expense.getBankName()).concat(","))) {
                                                continue;
                                            }
                                            // Income adds to the bank's incoming part and then
                                            // falls through to totalAmount below.
                                            if (expense.getType().equals(AppConstants.TYPE_INCOME)){
                                                if (map.containsKey(expense.getBankName())) {
                                                    String totalStr = map.get(expense.getBankName());
                                                    String[] parts = totalStr.split("_");
                                                    double expenseAmount = Double.parseDouble(parts[0]);
                                                    double totalAmount = Double.parseDouble(parts[1]);
                                                    double updatedTotalAmount = expenseAmount + expense.getAmount();
                                                    String updatedTotalStr = updatedTotalAmount + "_" + totalAmount;
                                                    map.put(expense.getBankName(), updatedTotalStr);
                                                } else {
                                                    map.put(expense.getBankName(), String.valueOf(expense.getAmount()).concat("_").concat(String.valueOf(0)));
                                                }
                                            }else if (expense.getType().equals(AppConstants.TYPE_EXPENSE)){
                                                if (!map.containsKey(expense.getBankName())) {
                                                    map.put(expense.getBankName(),String.valueOf(0).concat("_").concat(String.valueOf(expense.getAmount())));
                                                } else {
                                                    String totalStr = map.get(expense.getBankName());
                                                    String[] parts = totalStr.split("_");
                                                    double expenseAmount = Double.parseDouble(parts[0]);

                                                    double totalAmount = Double.parseDouble(parts[1]);
                                                    double updatedTotalAmount = totalAmount + expense.getAmount();
                                                    String updatedTotalStr = expenseAmount + "_" + updatedTotalAmount;
                                                    map.put(expense.getBankName(), updatedTotalStr);
                                                }
                                                totalTransferred += expense.getAmount();
                                                continue;
                                            }else {
                                                continue;
                                            }
                                        }else {
                                            continue;
                                        }

                                    }
                                    // Only income records and transfers whose target bank is
                                    // selected reach this line; every other path ends in continue.
                                    totalAmount += expense.getAmount();
                                }

                            }
                        }
                        // True only for the last month to answer, so the list and totals are
                        // published once per run, with data from all months.
                        if (requestedMonths.size()==recentMonth.size()){
                            CommonMethod.hideProgressDialog();
                            // Shows the finished sums; both views stay blank when nothing matched.
                            updateTotals();
                                Set<Map.Entry<String, String>> entries = map.entrySet();
                                ArrayList<BankModel> categoryModels = new ArrayList<>();

                                // Turns each map entry back into a BankModel of name, incoming and
                                // outgoing. HashMap iteration gives no fixed bank order.
                                for (Map.Entry<String, String> entry : entries) {
                                    String totalStr = entry.getValue();
                                    String[] parts = totalStr.split("_");
                                    double expenseAmount = Double.parseDouble(parts[0]);
                                    double totalAmount = Double.parseDouble(parts[1]);
                                    categoryModels.add(new BankModel(entry.getKey(), expenseAmount,totalAmount));
                                }

                            if (adapter != null) {
                                // Replaces whatever rows runReport cleared with the new per-bank
                                // sums.
                                adapter.setBanks(categoryModels);
                            }

                        }
                    }
                });
            }
        } else {
            // When offline, only a message is shown: no progress dialog and no reads.
            CommonMethod.showNoInternetMessage(this);
        }
    }



    /**
     * Collects every record in the given months that involves one bank, sums what came in and what
     * went out, and opens BankTransactionsSheet once all months have answered. The detail totals
     * are zeroed here because every month callback adds to them.
     */
    private void loadBankTransactions(ArrayList recentMonth, String bankModel) {
        totalIncome=0;
        totalExpense = 0;
        netBalance=0;
        if (CommonMethod.isNetworkAvailable(this)) {

        ArrayList<String> requestedMonths=new ArrayList<>();
        ArrayList<String> monthsWithData=new ArrayList<>();
            CommonMethod.showProgressDialog(this);
            DatabaseReference databaseReference;
            databaseReference= FirebaseDatabase.getInstance().getReference().child(AppConstants.USERS_NODE);
            String userId=FirebaseAuth.getInstance().getUid();
            Objects.requireNonNull(userId);
            databaseReference=databaseReference.child(userId);
            // Shared by all month callbacks. It collects the matching records from every month and
            // is handed to the sheet at the end.
            ArrayList expenses=new ArrayList<>();

            for (Object s:recentMonth) {

                databaseReference.child((String) s).addListenerForSingleValueEvent(new ValueEventListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Counts every answered month, empty ones included, to detect the last
                        // response.
                        requestedMonths.add(dataSnapshot.getKey());
                        if (dataSnapshot.exists()){
                            monthsWithData.add(dataSnapshot.getKey());
                            for (DataSnapshot dateSnapshot : dataSnapshot.getChildren()) {

                                // Matches and sums are gathered per date node and merged into the
                                // shared totals afterwards.
                                ArrayList<Expense> listData=new ArrayList<>();
                                double amountReceived = 0;
                                double expense = 0;
                                for (DataSnapshot childSnapshot : dateSnapshot.getChildren()) {
                                    Expense record = childSnapshot.getValue(Expense.class);
                                    // A record is matched at most once, and checks run in this
                                    // order: by bank name (income or expense type, compared
                                    // ignoring case), as transfer source (money out), then as
                                    // transfer target (money in).
                                    if (!TextUtils.isEmpty(record.getBankName()) && record.getBankName().equals(bankModel)) {
                                        // The record takes its id from the key of its own node and
                                        // its date from the key of the enclosing date node.
                                        record.setId(childSnapshot.getKey());
                                        record.setDate(dateSnapshot.getKey());
                                        listData.add(record);
                                        if (record.getType().equalsIgnoreCase(AppConstants.TYPE_INCOME)) {

                                            amountReceived += record.getAmount();
                                        } else if (record.getType().equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {

                                            expense += record.getAmount();
                                        }
                                    }else if (!TextUtils.isEmpty(record.getTransferAmountFromBank()) && record.getTransferAmountFromBank().equals(bankModel)){
                                        record.setId(childSnapshot.getKey());
                                        record.setDate(dateSnapshot.getKey());
                                        listData.add(record);
                                        expense += record.getAmount();
                                    }else if(!TextUtils.isEmpty(record.getTransferAmountToBank()) && record.getTransferAmountToBank().equals(bankModel)){
                                        record.setId(childSnapshot.getKey());
                                        record.setDate(dateSnapshot.getKey());
                                        listData.add(record);
                                        amountReceived += record.getAmount();
                                    }else{
                                        continue;
                                    }

                                }

                                // Only dates with at least one matching record touch the totals.
                                // netBalance is recomputed after each such date, so it always
                                // holds income minus expense so far.
                                if (!listData.isEmpty()) {
                                    expenses.addAll(listData);
                                    totalIncome += amountReceived;
                                    totalExpense += expense;
                                    netBalance = totalIncome - totalExpense;
                                }


                            }

                        }



                        // The sheet is shown once, after the last requested month has answered: at
                        // once, or when the user comes back to a screen that has not gone away.
                        if (requestedMonths.size()==recentMonth.size()){
                            CommonMethod.hideProgressDialog();
                            // The sheet receives the bank name, both totals and every collected
                            // record from all months.
                            DialogFragment dialog = BankTransactionsSheet
                                    .newInstance(BankReportActivity.this,bankModel, totalIncome, totalExpense, expenses);
                            // commitAllowingStateLoss lets the add go through even after the
                            // activity's state has been saved, where a plain commit would throw.
                            getSupportFragmentManager().beginTransaction().add(dialog, "TransferBalanceDialogFragment").commitAllowingStateLoss();
                            dialog.setCancelable(true);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On a read error the progress dialog is closed and the database message
                        // is shown.
                        CommonMethod.hideProgressDialog();
                        Toast.makeText(BankReportActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }else {
            CommonMethod.showNoInternetMessage(this);
        }


    }



    /**
     * Shows both sums with the stored currency setting in front, or blanks both views when both
     * are zero, as right after a reset or when no record matched.
     */
    private void updateTotals() {
        if (totalAmount == 0 && totalTransferred == 0){
            totalAmountView.setText("");
            totalTransferView.setText("");
        }else {
            // When no currency is stored, the fallback is empty text, so the amounts then show
            // after a single leading space.
            String selectedCurrency=  PreferenceHelper.getString("KEY_CURRENCY_TYPE","");
            totalAmountView.setText(selectedCurrency.concat(" "+CommonMethod.formatAmount(totalAmount)));
            totalTransferView.setText(selectedCurrency.concat(" "+CommonMethod.formatAmount(totalTransferred)));
        }

    }




    @SuppressLint("NotifyDataSetChanged")
    private void refreshCategories() {
        populateCategories();
    }

    /**
     * Clears the totals and rows, then turns the report type into a list of month node keys and
     * hands it to loadBankSummary. For the non-monthly types the keys are an English three-letter
     * month name, a space and the year field.
     */
    private void runReport() {
        totalAmount = 0;
        totalTransferred = 0;
        totalBalance = 0;
        updateTotals();

        if (adapter != null){
            adapter.clearBanks();
        }


        ArrayList<String> recentMonth=new ArrayList<>();
        switch (reportType) {

            case "monthly":
                // Monthly mode uses the shown month-and-year text itself as the only key, so there
                // is one read.
                recentMonth.add(dateInput.getText().toString().trim());
                loadBankSummary(recentMonth);
                break;

            case "quarterly":
                // onClick calls this only after periodInput has text, and that text is set
                // together with period in onQuarterChosen. The default branch covers "fourth".
                switch (period) {
                    case "first":
                        // Example: period "second" with year Y gives the keys "Apr Y", "May Y" and
                        // "Jun Y", so there are three reads.
                        recentMonth.add("Jan".concat(" ").concat(year));
                        recentMonth.add("Feb".concat(" ").concat(year));
                        recentMonth.add("Mar".concat(" ").concat(year));
                        break;
                    case "second":
                        recentMonth.add("Apr".concat(" ").concat(year));
                        recentMonth.add("May".concat(" ").concat(year));
                        recentMonth.add("Jun".concat(" ").concat(year));
                        break;
                    case "third":
                        recentMonth.add("Jul".concat(" ").concat(year));
                        recentMonth.add("Aug".concat(" ").concat(year));
                        recentMonth.add("Sep".concat(" ").concat(year));
                        break;
                    default:
                        recentMonth.add("Oct".concat(" ").concat(year));
                        recentMonth.add("Nov".concat(" ").concat(year));
                        recentMonth.add("Dec".concat(" ").concat(year));
                        break;
                }

                loadBankSummary(recentMonth);
                break;

            case "half_yearly":
                // Any value other than "first_half" selects July to December.
                if (period.equals("first_half")) {
                    recentMonth.add("Jan".concat(" ").concat(year));
                    recentMonth.add("Feb".concat(" ").concat(year));
                    recentMonth.add("Mar".concat(" ").concat(year));
                    recentMonth.add("Apr".concat(" ").concat(year));
                    recentMonth.add("May".concat(" ").concat(year));
                    recentMonth.add("Jun".concat(" ").concat(year));
                } else {
                    recentMonth.add("Jul".concat(" ").concat(year));
                    recentMonth.add("Aug".concat(" ").concat(year));
                    recentMonth.add("Sep".concat(" ").concat(year));
                    recentMonth.add("Oct".concat(" ").concat(year));
                    recentMonth.add("Nov".concat(" ").concat(year));
                    recentMonth.add("Dec".concat(" ").concat(year));
                }

                loadBankSummary(recentMonth);
                break;

            case "yearly":
                // Yearly mode requests all twelve month keys of the year field, so there are
                // twelve reads and one completion.
                recentMonth.add("Jan".concat(" ").concat(year));
                recentMonth.add("Feb".concat(" ").concat(year));
                recentMonth.add("Mar".concat(" ").concat(year));
                recentMonth.add("Apr".concat(" ").concat(year));
                recentMonth.add("May".concat(" ").concat(year));
                recentMonth.add("Jun".concat(" ").concat(year));
                recentMonth.add("Jul".concat(" ").concat(year));
                recentMonth.add("Aug".concat(" ").concat(year));
                recentMonth.add("Sep".concat(" ").concat(year));
                recentMonth.add("Oct".concat(" ").concat(year));
                recentMonth.add("Nov".concat(" ").concat(year));
                recentMonth.add("Dec".concat(" ").concat(year));

                loadBankSummary(recentMonth);
                break;
        }
    }


    /**
     * Called by the adapter on a row tap. Before the first summary run pendingKeys is still null,
     * so the tap does nothing.
     */
    private void onBankSelected(BankModel bankModel) {
        if (pendingKeys != null && !pendingKeys.isEmpty()){
            loadBankTransactions(pendingKeys, bankModel.getBankName());
        }
    }

    // --- Handle tab clicks ---
    private void selectMonthlyTab(View v) {
        // Marks the monthly radio as checked. After resetTabColors clears all four tabs, this
        // label and its underline are painted in the theme accent colour.
        monthlyRadio.setChecked(true);
        resetTabColors();
        monthlyLabel.setTextColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        monthlyIndicator.setBackgroundColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        // Shared counter step. While none of the three counters sits at its limit, all three rise
        // by one. From zero, ten calls bring them to 10 and the next call resets only the short
        // one. Ten more calls bring them to 10, 20 and 20, and the next call resets the short and
        // medium ones. Five more bring the long one to 25, and the next call zeroes all three.
        if (AppConstants.longCycleCount == 25) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
        } else if (AppConstants.mediumCycleCount == 20) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
        } else if (AppConstants.shortCycleCount == 10) {
            AppConstants.shortCycleCount = 0;
        } else {
            AppConstants.shortCycleCount++;
            AppConstants.mediumCycleCount++;
            AppConstants.longCycleCount++;
        }
    }

    /**
     * Same steps as selectMonthlyTab, applied to the quarterly radio, label and underline.
     */
    private void selectQuarterlyTab(View v) {
        quarterlyRadio.setChecked(true);
        resetTabColors();
        quarterlyLabel.setTextColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        quarterlyIndicator.setBackgroundColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        // Same counter step as in selectMonthlyTab.
        if (AppConstants.longCycleCount == 25) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
        } else if (AppConstants.mediumCycleCount == 20) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
        } else if (AppConstants.shortCycleCount == 10) {
            AppConstants.shortCycleCount = 0;
        } else {
            AppConstants.shortCycleCount++;
            AppConstants.mediumCycleCount++;
            AppConstants.longCycleCount++;
        }
    }

    /**
     * Same steps as selectMonthlyTab, applied to the half-year radio, label and underline.
     */
    private void selectHalfYearlyTab(View v) {
        halfYearlyRadio.setChecked(true);
        resetTabColors();
        halfYearlyLabel.setTextColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        halfYearlyIndicator.setBackgroundColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        // Same counter step as in selectMonthlyTab.
        if (AppConstants.longCycleCount == 25) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
        } else if (AppConstants.mediumCycleCount == 20) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
        } else if (AppConstants.shortCycleCount == 10) {
            AppConstants.shortCycleCount = 0;
        } else {
            AppConstants.shortCycleCount++;
            AppConstants.mediumCycleCount++;
            AppConstants.longCycleCount++;
        }
    }

    /**
     * Same steps as selectMonthlyTab, applied to the yearly radio, label and underline.
     */
    private void selectYearlyTab(View v) {
        yearlyRadio.setChecked(true);
        resetTabColors();
        yearlyLabel.setTextColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        yearlyIndicator.setBackgroundColor(CommonMethod.getAttrColor(this, android.R.attr.colorAccent));
        // Same counter step as in selectMonthlyTab.
        if (AppConstants.longCycleCount == 25) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
        } else if (AppConstants.mediumCycleCount == 20) {
            AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
        } else if (AppConstants.shortCycleCount == 10) {
            AppConstants.shortCycleCount = 0;
        } else {
            AppConstants.shortCycleCount++;
            AppConstants.mediumCycleCount++;
            AppConstants.longCycleCount++;
        }
    }

    /**
     * Empty handler for the picker's year-change callback; the final value arrives in
     * showSelectedPeriod.
     */
    private static void ignoreYear(int year) {
    }


    /**
     * Maps list index 0 to 3 onto "first" to "fourth" and shows the label at that index. The shown
     * text is what onClick checks before a quarterly run.
     */
    private void onQuarterChosen(DialogInterface dialog, int which) {
        periodInput.setText(AppConstants.QUARTER_LABELS[which]);
        if (which == 0) {
            this.period = "first";


        } else if (which == 1) {

            this.period = "second";

        } else if (which == 2) {
            this.period = "third";

        } else if (which == 3) {
            this.period = "fourth";

        }

    }



    /**
     * Maps index 0 to "first_half" and index 1 to "second_half", and shows the matching label for
     * onClick to check.
     */
    private void onHalfYearChosen(DialogInterface dialog, int which) {
        periodInput.setText(AppConstants.HALF_YEAR_LABELS[which]);
        if (which == 0) {
            this.period = "first_half";
        }
        else if (which == 1) {
            this.period = "second_half";
        }
    }
    // Reset colors for all tab labels
    public void resetTabColors() {
        // Gives all four tabs black text and a fully transparent underline; the select methods
        // then highlight one tab.
        monthlyLabel.setTextColor(Color.parseColor("#000000"));
        quarterlyLabel.setTextColor(Color.parseColor("#000000"));
        halfYearlyLabel.setTextColor(Color.parseColor("#000000"));
        yearlyLabel.setTextColor(Color.parseColor("#000000"));

        monthlyIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        quarterlyIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        halfYearlyIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        yearlyIndicator.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * A type change wipes the totals, both inputs and the rows, so no figures from the previous
     * type remain. It then sets reportType, the hints and the visibility of the period card.
     * Monthly and yearly hide the period card, while quarterly and half yearly show it. An id
     * matching no branch leaves the old reportType in place.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        totalAmount = 0;
        totalTransferred = 0;
        totalBalance = 0;
        totalAmountView.setText("");
        totalTransferView.setText("");

        periodInput.setText("");
        dateInput.setText("");

        if (adapter != null){
            adapter.clearBanks();
        }

        if (checkedId == R.id.radioMonthly) {
            periodCard.setVisibility(View.GONE);
            reportType = "monthly";
            dateInput.setHint(getString(R.string.year_and_month));

        }else if (checkedId == R.id.radioHalfYearly){

            periodInput.setHint(getString(R.string.select_half_year));
            dateInput.setHint(getString(R.string.year));
            periodCard.setVisibility(View.VISIBLE);
            reportType = "half_yearly";
        }else if (checkedId == R.id.radioQuarterly) {
            reportType = "quarterly";
            periodInput.setHint(getString(R.string.select_quarter));
            dateInput.setHint(getString(R.string.year));
            periodCard.setVisibility(View.VISIBLE);
        }else if (checkedId == R.id.radioYearly){

            periodCard.setVisibility(View.GONE);
            reportType = "yearly";
            dateInput.setHint(getString(R.string.year));
        }


    }

    /**
     * Dispatches on the view id. Search validates the inputs and runs the report, the period card
     * opens the quarter or half-year list, and the date card opens the month or year picker. Each
     * branch ends with the same counter step as the tab handlers.
     */
    @Override
    public void onClick(View v) {
        int id= v.getId();
        if (id == R.id.totalTextView) {
            try {


                // Monthly mode needs only the month-and-year text.
                if (reportType.equals("monthly")) {
                    if (dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_at_least_year), getString(R.string.ok));

                    } else {


                        runReport();
                    }
                } else if (reportType.equals("monthly")) {
                    if (periodInput.getText().toString().equals("") && dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_start_month), getString(R.string.ok));
                    } else if (!periodInput.getText().toString().equals("") && dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_period), getString(R.string.ok));
                    } else if (periodInput.getText().toString().equals("") && !dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_start_month), getString(R.string.ok));
                    } else {
                        try {
                            if (!displayFormat.parse(endDate).after(displayFormat.parse(startDate))
                                    && !displayFormat.parse(endDate).equals(displayFormat.parse(startDate))) {
                                CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                        getString(R.string.select_valid_start_end), getString(R.string.ok));
                                totalAmountView.setText("");
                                totalTransferView.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }
                        runReport();
                    }
                } else if (reportType.equals("quarterly")) {
                    // Quarterly mode needs both a quarter and a year; each missing combination
                    // gets its own message.
                    if (periodInput.getText().toString().equals("") && dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_quarter_and_year), getString(R.string.ok));
                    } else if (!periodInput.getText().toString().equals("") && dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_year), getString(R.string.ok));
                    } else if (periodInput.getText().toString().equals("") && !dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.quarter_required), getString(R.string.ok));

                    } else {


                        runReport();
                    }

                } else if (reportType.equals("half_yearly")) {

                    // Half-yearly mode follows the quarterly checks with half-year messages.
                    if (periodInput.getText().toString().equals("") && dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_half_yearly_and_year), getString(R.string.ok));
                    } else if (!periodInput.getText().toString().equals("") && dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_year), getString(R.string.ok));
                    } else if (periodInput.getText().toString().equals("") && !dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.half_year_required), getString(R.string.ok));

                    } else {


                        runReport();
                    }

                } else {

                    // Yearly mode needs only a year.
                    if (dateInput.getText().toString().equals("")) {

                        CommonMethod.showAlertDialog(this, getString(R.string.warning),
                                getString(R.string.select_year), getString(R.string.ok));

                    } else {


                        runReport();
                    }
                }
            } catch (Exception e) {
                // Any exception raised during validation or runReport is printed and swallowed,
                // and the counter step below still runs.
                e.printStackTrace();
            }


            // Same counter step as in selectMonthlyTab.
            if (AppConstants.longCycleCount == 25) {
                AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
            } else if (AppConstants.mediumCycleCount == 20) {
                AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
            } else if (AppConstants.shortCycleCount == 10) {
                AppConstants.shortCycleCount = 0;
            } else {
                AppConstants.shortCycleCount++;
                AppConstants.mediumCycleCount++;
                AppConstants.longCycleCount++;

            }
        } else if (id == R.id.period_card) {
            // Only quarterly and half-yearly modes open a list here; in the other modes the click
            // changes nothing but the counters.
            if (reportType.equals("quarterly")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.select_period_title));
                builder.setItems(AppConstants.QUARTER_LABELS, this::onQuarterChosen).setCancelable(true);
                builder.create().show();
            } else if (reportType.equals("half_yearly")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.select_period_title));
                builder.setItems(AppConstants.HALF_YEAR_LABELS, this::onHalfYearChosen).setCancelable(true);
                builder.create().show();
            }


            // Same counter step as in selectMonthlyTab.
            if (AppConstants.longCycleCount == 25) {
                AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
            } else if (AppConstants.mediumCycleCount == 20) {
                AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
            } else if (AppConstants.shortCycleCount == 10) {
                AppConstants.shortCycleCount = 0;
            } else {
                AppConstants.shortCycleCount++;
                AppConstants.mediumCycleCount++;
                AppConstants.longCycleCount++;

            }

        } else if (id == R.id.date_picker_card) {

            // Reopens the picker on the value already shown; an empty input falls back to the
            // current month and year.
            String oldDate=dateInput.getText().toString().trim();
            Date parsedDate = null;
            Calendar calendar = Calendar.getInstance();
            int activatedMonth = calendar.get(Calendar.MONTH);
            int activatedYear = calendar.get(Calendar.YEAR);
            if (!oldDate.isEmpty()){
                if (reportType.equals("monthly")) {
                    try {
                        // A parse failure leaves parsedDate null, and the current month and year
                        // are kept.
                        parsedDate = monthYearFormat.parse(oldDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(parsedDate!=null) {
                        // Month (0-based for Calendar)
                        activatedMonth = Integer.parseInt(monthFormat.format(parsedDate)) - 1;
                        // Year
                        activatedYear = Integer.parseInt(yearFormat.format(parsedDate));
                    }
                }else{
                    // Outside monthly mode the shown text is a plain year, read directly as a
                    // number.
                    activatedYear = Integer.parseInt(oldDate);
                }
            }


            // The builder starts on the current year and month, and the activated values set below
            // then move the selection onto the shown value.
            com.whiteelephant.monthpicker.MonthPickerDialog.Builder builder =
                    new com.whiteelephant.monthpicker.MonthPickerDialog.Builder(this, this::showSelectedPeriod,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH));
            // Years are limited from the minimum set here up to the current year, and months run
            // from 0 to 11.
            builder.setActivatedMonth(activatedMonth)
                    .setMinYear(2000)
                    .setActivatedYear(activatedYear)
                    .setMaxYear(calendar.get(Calendar.YEAR))
                    .setMinMonth(0)
                    .setTitle(getString(reportType.equals("monthly")?R.string.year_and_month:R.string.year)).setMonthRange(0,11).setOnMonthChangedListener(value -> ignoreMonth(value)).setOnYearChangedListener(value -> ignoreYear(value));

            // Non-monthly modes pick only a year, which showSelectedPeriod then stores without a
            // month.
            if (!reportType.equals("monthly")){
                builder.showYearOnly();
            }
            builder.build().show();


            // Same counter step as in selectMonthlyTab.
            if (AppConstants.longCycleCount == 25) {
                AppConstants.shortCycleCount = AppConstants.mediumCycleCount = AppConstants.longCycleCount = 0;
            } else if (AppConstants.mediumCycleCount == 20) {
                AppConstants.shortCycleCount = AppConstants.mediumCycleCount = 0;
            } else if (AppConstants.shortCycleCount == 10) {
                AppConstants.shortCycleCount = 0;
            } else {
                AppConstants.shortCycleCount++;
                AppConstants.mediumCycleCount++;
                AppConstants.longCycleCount++;

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
    }
}
