/*
 * Summarises DashboardActivity's masterExpenseList as a pie chart plus a list of category totals.
 * refreshChart groups every Expense into categoryTotals by type, category or bank, according to
 * the chart toggle position (0, 1 or 2). For positions 1 and 2 the dashboard's modeToggle picks
 * expense or income. refreshChart then recolours and sorts the totals, passes them to the list
 * adapter and calls updateChart to build the slices. Tapping a list row runs showGroupedDetails,
 * which regroups the matching transactions by date into a dialog with an expandable list.
 * onActivityCreated must run before refreshChart or clearChart, because it finds the views those
 * methods use.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import lecho.lib.hellocharts.util.ChartUtils;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lecho.lib.hellocharts.view.PieChartView;


import adapter.CategoryTotalAdapter;
import adapter.ExpandableExpenseAdapter;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;

public class SummaryChartFragment extends Fragment {

    private PieChartView pieChart;
    /**
     * Replaced by a new object on every updateChart and clearChart call; it is never changed in
     * place.
     */
    private PieChartData pieData;
    private CategoryTotalAdapter listAdapter;
    private LinearLayout chartLayout;
    private LinearLayout emptyView;
    /**
     * Chart mode switch: position 0 groups by type, 1 by category and 2 by bank name. Its current
     * position is read again on each refresh and on each row tap.
     */
    private ToggleSwitch toggleSwitch;
    /**
     * Holds the colour strings from R.array.chartColors. refreshChart reads entry i
     * for the i-th key, starting over when there are more keys than colours.
     */
    private String[] chartColors;
    /**
     * Keys are "label,colour" strings and values are Double totals. The keys are split at their
     * last ",", so a label may contain commas.
     */
    private Map categoryTotals = new HashMap<String, Double>();
    /**
     * Set in onCreateView and used by onActivityCreated to find every child view.
     */
    private View rootView;

    private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US);

    /**
     * Refresh chart with the updated data calculate by category type
     *
     * @param type income or expense
     * @param totalIncome Double income amount
     * @param totalExpense Double expense amount
     */
    private void updateChart(String type, double totalIncome, double totalExpense) {
        // Each key becomes one slice, in the map's iteration order.
        Iterator iterator = categoryTotals.keySet().iterator();
        ArrayList sliceList = new ArrayList();

        while (iterator.hasNext()) {
            String label = (String) iterator.next();
            double amount = (double) categoryTotals.get(label);
            // The lookahead allows a match only at a comma with no further comma after it. For
            // example, "Food, Drinks,#FF0000" splits into "Food, Drinks" and "#FF0000".
            String[] items = label.split(",(?=[^,]*$)");
            label = items[0];
            // items[1] exists only when the key contains a comma. Every key that refreshChart
            // stores has one.
            String color = items[1];

            // The double goes to float through its string form, so 1234.5 becomes 1234.5f.
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for text it cannot parse.
            SliceValue sliceData = new SliceValue(Float.valueOf(String.valueOf(amount)), Color.parseColor(color));
            sliceData.setLabel(label);
            sliceList.add(sliceData);
        }

        pieChart.setValueSelectionEnabled(false);
        pieData = new PieChartData(sliceList);
        pieData.setHasLabels(true);
        pieData.setValueLabelTextSize(10);
        pieData.setHasLabelsOutside(true);
        pieData.setHasCenterCircle(true);
        pieData.setCenterText1("Total");
        pieData.setCenterText1Color(ContextCompat.getColor(requireActivity(), android.R.color.black));
        // Converts the pixel size of the dimension to sp using the screen's scaled density.
        pieData.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.chartTitleSize)));
        // In type mode (position 0) the centre shows the balance: income 500 and expense 200 show
        // "<currency> 300". The other modes show the given total for the given type.
        if (toggleSwitch.getCheckedTogglePosition() == 0) {
            pieData.setCenterText2(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(totalIncome - totalExpense));
        } else {
            // In category and bank modes the centre shows a single total. An income key shows
            // totalIncome; any other key shows totalExpense.
            pieData.setCenterText2(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") +
                    " " +
                    (type.equalsIgnoreCase(AppConstants.TYPE_INCOME) ? CommonMethod.formatAmount(totalIncome) :
                            CommonMethod.formatAmount(totalExpense)));
        }
        pieData.setCenterText2Color(ContextCompat.getColor(requireActivity(), android.R.color.black));
        pieData.setCenterText2FontSize(ChartUtils.px2sp(getActivity().getResources().getDisplayMetrics().scaledDensity, (int) getActivity().getResources().getDimension(R.dimen.chartCenterTextSize)));
        // The pie is drawn at 90% of the space the view gives it.
        pieChart.setCircleFillRatio(0.9f);
        pieChart.setPieChartData(pieData);
    }

    /**
     * Show received transaction list to the popup dialog by category type
     *
     * @param categoryName String category name
     * @param categoryTotal Double category amount
     * @param key type
     */
    private void showGroupedDetails(String categoryName,
                                    double categoryTotal, String key) {
        // Reads the dashboard's shared list at tap time, so the details match the data as it is
        // now.
        ArrayList tempList = ((DashboardActivity) requireActivity()).masterExpenseList;
        ArrayList newTransactionList = new ArrayList();
        MasterExpenseModel expenseModel;
        double totalAmount;
        // The toggle position decides what categoryName means: a type at 0, a category at 1 and a
        // bank name at 2.
        int position = toggleSwitch.getCheckedTogglePosition();

        for (int i = 0, masterListSize = tempList.size(); i < masterListSize; i++) {
            MasterExpenseModel masterExpenseModel = (MasterExpenseModel) tempList.get(i);
            ArrayList<Expense> detailList = masterExpenseModel.getDetailList();

            for (Expense expense : detailList) {
                totalAmount = 0.0;
                String type = expense.getType();
                boolean isFound = false;
                // In type mode key is ignored, and the expense's type is compared with
                // categoryName ignoring case.
                if (position == 0) {
                    if (type.equalsIgnoreCase(categoryName)) {
                        // Linear search for an existing group with the same date. The running sum
                        // is stored with setTotalIncome even for expenses. For example, two 50
                        // expenses on one date give one group with total 100 that holds both.
                        for (Object o : newTransactionList) {
                            expenseModel = (MasterExpenseModel) o;
                            if (expenseModel.getDate().equalsIgnoreCase(expense.getDate())) {
                                totalAmount = expenseModel.getTotalIncome() + expense.getAmount();
                                expenseModel.setTotalIncome(totalAmount);
                                expenseModel.getDetailList().add(expense);
                                isFound = true;
                                break;
                            }
                        }

                        if (!isFound) {
                            expenseModel = new MasterExpenseModel();
                            expenseModel.setTotalIncome(expense.getAmount());
                            expenseModel.setDate(expense.getDate());

                            ArrayList<Expense> expenseList = new ArrayList<>();
                            expenseList.add(expense);

                            expenseModel.setDetailList(expenseList);
                            newTransactionList.add(expenseModel);
                        }
                    }
                } else {
                    // Category and bank modes first drop expenses whose type differs from key.
                    if (type.equalsIgnoreCase(key)) {
                        if (position == 1) {
                            if (expense.getCategory().equalsIgnoreCase(categoryName)) {
                                for (Object o : newTransactionList) {
                                    expenseModel = (MasterExpenseModel) o;
                                    if (expenseModel.getDate().equalsIgnoreCase(expense.getDate())) {
                                        totalAmount = expenseModel.getTotalIncome() + expense.getAmount();
                                        expenseModel.setTotalIncome(totalAmount);
                                        expenseModel.getDetailList().add(expense);
                                        isFound = true;
                                        break;
                                    }
                                }

                                if (!isFound) {
                                    expenseModel = new MasterExpenseModel();
                                    expenseModel.setTotalIncome(expense.getAmount());
                                    expenseModel.setDate(expense.getDate());

                                    ArrayList<Expense> expenseList = new ArrayList<>();
                                    expenseList.add(expense);

                                    expenseModel.setDetailList(expenseList);
                                    newTransactionList.add(expenseModel);
                                }
                            } else {
                                continue;
                            }
                        } else if (position == 2) {
                            // Bank names are compared with exact case, unlike categories, and
                            // expenses with a null bank are skipped.
                            if (expense.getBankName() != null && expense.getBankName().equals(categoryName)) {
                                for (Object o : newTransactionList) {
                                    expenseModel = (MasterExpenseModel) o;
                                    if (expenseModel.getDate().equalsIgnoreCase(expense.getDate())) {
                                        totalAmount = expenseModel.getTotalIncome() + expense.getAmount();
                                        expenseModel.setTotalIncome(totalAmount);
                                        expenseModel.getDetailList().add(expense);
                                        isFound = true;
                                        break;
                                    }
                                }

                                if (!isFound) {
                                    expenseModel = new MasterExpenseModel();
                                    expenseModel.setTotalIncome(expense.getAmount());
                                    expenseModel.setDate(expense.getDate());

                                    ArrayList<Expense> expenseList = new ArrayList<>();
                                    expenseList.add(expense);

                                    expenseModel.setDetailList(expenseList);
                                    newTransactionList.add(expenseModel);
                                }
                            } else {
                                continue;
                            }
                        } else {
                            // Toggle positions other than 0, 1 and 2 collect nothing.
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }

        // When no transaction matches, no dialog opens.
        if (!newTransactionList.isEmpty()) {
            // LinkedHashMap keeps the day groups in first-seen order, which follows the order of
            // masterExpenseList. The group objects themselves are the keys.
            HashMap<MasterExpenseModel, ArrayList<Expense>> dateList = new LinkedHashMap<>();
            for (MasterExpenseModel model : (ArrayList<MasterExpenseModel>) newTransactionList) {
                dateList.put(model, model.getDetailList());
            }
            showDetailsDialog(categoryName, categoryTotal, dateList);
        }
    }

    /**
     * Update chart data by toggle switch selected value - type, category or bank
     *
     * @param toggleNumber int position.
     * @param toggleOn boolean|checked on toggle.
     */
    private void onToggleChanged(int toggleNumber, boolean toggleOn) {
        // In type mode the grouping ignores the expense/income choice, so the mode toggle is
        // hidden.
        if (toggleNumber == 0) {
            ((DashboardActivity) requireActivity()).modeToggle.setVisibility(View.GONE);
        } else {
            ((DashboardActivity) requireActivity()).modeToggle.setVisibility(View.VISIBLE);
        }
        // Mode toggle position 0 means expense; any other position means income.
        String key = ((DashboardActivity) requireActivity()).modeToggle.getCheckedTogglePosition() == 0 ?
                AppConstants.TYPE_EXPENSE : AppConstants.TYPE_INCOME;
        refreshChart(key);
    }

    /**
     * Perform action on expand view from group click action
     *
     * @param parent ExpandableListView
     * @param v View
     * @param groupPosition int
     * @param id long
     */
    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        parent.smoothScrollToPosition(groupPosition);
        // The group's state is read before the list applies its own expand or collapse, so the
        // icon is chosen from the state before the click.
        if (parent.isGroupExpanded(groupPosition)) {
            ((ImageView) v.findViewById(R.id.groupIndicator)).setImageDrawable(getResources().getDrawable(R.drawable.group_expanded_icon));
        } else {
            ((ImageView) v.findViewById(R.id.groupIndicator)).setImageDrawable(getResources().getDrawable(R.drawable.group_collapsed_icon));
        }
        // Returning false lets ExpandableListView carry out its default expand or collapse after
        // this handler.
        return false;
    }

    /**
     * Dismiss the dialog created by showDetailsDialog
     *
     * @param dialog the dialog to dismiss
     */
    private static void dismissDialog(AlertDialog dialog, View button) {
        dialog.dismiss();
    }

    /**
     * Make the positive button dismiss the dialog once it is shown
     *
     * @param dialog the shown dialog
     * @param dialogInterface Dialog interface
     */
    private static void attachDismissOnShow(AlertDialog dialog, DialogInterface dialogInterface) {
        // AlertDialog.getButton returns null until the dialog is shown, so the click listener can
        // only be set from the show listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((button) -> dismissDialog(dialog, button));

    }

    /**
     * Show grouped expense details by category or payment method
     */
    private void showDetailsDialog(String categoryName, double totalAmount, HashMap dateList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.dialogTheme);
        View subView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_category_details, null);
        TextView titleName = subView.findViewById(R.id.dialogTitle);
        TextView valuesTv = subView.findViewById(R.id.dialogAmount);
        ExpandableListView expandListView = subView.findViewById(R.id.expandableList);

        titleName.setText(categoryName);
        // The string resource gets one argument, the currency string followed by the formatted
        // amount.
        valuesTv.setText(String.format(getString(R.string.totalAmountFormat), PreferenceHelper.getString("KEY_CURRENCY_TYPE", "")
                .concat(" ")
                .concat(CommonMethod.formatAmount(totalAmount))));

        // The group list is taken from the keys of dateList. With the LinkedHashMap from
        // showGroupedDetails, groups keep their date order.
        ExpandableExpenseAdapter expenseAdapter = new ExpandableExpenseAdapter(getActivity(), new ArrayList(dateList.keySet()), dateList, totalAmount);
        expandListView.setAdapter(expenseAdapter);

        // Every day group starts expanded.
        for (int i = 0; i < expenseAdapter.getGroupCount(); i++) {
            expandListView.expandGroup(i);
        }

        expandListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(parent, v, groupPosition, id));

        builder.setView(subView);
        // The null listener is replaced once the dialog is shown, so the button closes the dialog
        // through dismissDialog.
        builder.setPositiveButton(getActivity().getString(R.string.dialogButton), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener((dialogInterface) -> attachDismissOnShow(alertDialog, dialogInterface));
        // With cancelling disabled, neither back nor a tap outside closes the dialog; only the
        // positive button does.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Find the views and set up the category list and the toggle listener
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Colours are applied by position when refreshChart recolours the type and bank keys.
        chartColors = getResources().getStringArray(R.array.chartColors);
        chartLayout = rootView.findViewById(R.id.chartLayout);
        emptyView = rootView.findViewById(R.id.emptyLayout);
        toggleSwitch = rootView.findViewById(R.id.chartToggle);
        pieChart = rootView.findViewById(R.id.pieChart);

        RecyclerView categoryList = rootView.findViewById(R.id.categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the income type, a total of 0 and the current categoryTotals
        // map. Each row tap calls back with name, amount and type into showGroupedDetails.
        listAdapter = new CategoryTotalAdapter(getActivity(),
                AppConstants.TYPE_INCOME,
                categoryTotals,
                0L, (name, amount, type) -> showGroupedDetails(name, amount, type));
        categoryList.setAdapter(listAdapter);
        ((DashboardActivity) requireActivity()).modeToggle.setCheckedTogglePosition(0);
        // Just before this, the dashboard's mode toggle is reset to position 0, which
        // onToggleChanged maps to expense. No chart is built here; it appears once refreshChart is
        // called.
        toggleSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> onToggleChanged(position, isChecked));

    }

    /**
     * Initialize layout inflater
     *
     * @param inflater layout inflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return view object
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView so that onActivityCreated can look up the child views.
        rootView = inflater.inflate(R.layout.fragment_summary_chart, null);
        return rootView;
    }

    /**
     * Destroy objects on view detach
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // System.gc only asks the runtime to collect garbage.
        System.gc();
    }

    /**
     * Calculate transaction list by type and refresh the chart
     *
     * @param key String which specifies the type income or expense.
     */
    public void refreshChart(String key) {
        // Totals are rebuilt from scratch on every call, so nothing from an earlier toggle mode
        // carries over.
        categoryTotals.clear();
        ArrayList tempList = ((DashboardActivity) requireActivity()).masterExpenseList;
        // The toggle position read here chooses the grouping for the whole pass.
        int position = toggleSwitch.getCheckedTogglePosition();

        String itemName;
        // A null or empty master list leaves the map empty, so the empty view is shown below.
        if (tempList != null && !tempList.isEmpty()) {
            for (int i = 0, masterListSize = tempList.size(); i < masterListSize; i++) {
                MasterExpenseModel masterExpenseModel = (MasterExpenseModel) tempList.get(i);
                ArrayList<Expense> detailList = masterExpenseModel.getDetailList();
                for (Expense expense : detailList) {
                    // Type mode sums every expense by its type under a black placeholder colour,
                    // whatever key is. For example, an income of 500 and expenses of 120 and 80
                    // give two entries, 500 and 200.
                    if (position == 0) {
                        if (!categoryTotals.containsKey(expense.getType() + ",#000000")) {
                            categoryTotals.put((expense.getType() + ",#000000"), expense.getAmount());
                        } else {
                            categoryTotals.put((expense.getType() + ",#000000"), (double) categoryTotals.get((expense.getType() + ",#000000")) + expense.getAmount());
                        }
                    } else if (expense.getType().equalsIgnoreCase(key)) {
                        // Only reached when the expense's type matches key, ignoring case.
                        // Category keys keep each expense's own colour and are not recoloured
                        // later.
                        if (position == 1) {
                            if (categoryTotals.containsKey(expense.getCategory() + "," + expense.getCategoryColor())) {
                                categoryTotals.put(expense.getCategory() + "," + expense.getCategoryColor(), (double) categoryTotals.get(expense.getCategory() + "," + expense.getCategoryColor()) + expense.getAmount());
                            } else {
                                categoryTotals.put(expense.getCategory() + "," + expense.getCategoryColor(), expense.getAmount());
                            }
                        } else if (position == 2 && expense.getBankName() != null && expense.getBankName().trim().length() > 0) {
                            // Bank mode skips null or blank bank names and stores the rest under
                            // the placeholder colour, which is replaced below.
                            itemName = expense.getBankName();
                            if (categoryTotals.containsKey(itemName + ",#000000")) {
                                categoryTotals.put(itemName + ",#000000", (double) categoryTotals.get(itemName + ",#000000") + expense.getAmount());
                            } else {
                                categoryTotals.put(itemName + ",#000000", expense.getAmount());
                            }
                        } else continue;

                    }
                }
            }
        }
        double totalIncome = 0;
        double totalExpense = 0;

        if (position == 0 || position == 2) {
            // Replace the colour part of each key with the colour at the same position in the array,
            // starting over at its end
            HashMap recoloredMap = new HashMap();
            // HashMap iteration order is unspecified, so which label gets which colour can differ
            // between runs. With three keys and two colours, the indexes used are 0, 1, 0.
            Set categories = categoryTotals.keySet();
            int i = 0;
            double total;
            for (Iterator iterator = categories.iterator(); iterator.hasNext(); ++i) {
                itemName = (String) iterator.next();
                total = (double) categoryTotals.get(itemName);
                recoloredMap.put(itemName.split(",(?=[^,]*$)")[0] + "," + chartColors[i % chartColors.length], total);

                // In bank mode the totals come from this loop, and only the side named by key
                // grows; the other side stays 0.
                if (position == 2) {
                    if (key.equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                        totalIncome = totalIncome + total;
                    } else if (key.equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                        totalExpense = totalExpense + total;
                    }
                }
            }
            categoryTotals.clear();
            // categoryTotals now points to a new map. The old one was emptied just before.
            categoryTotals = recoloredMap;
        }

        // Type and category modes use the dashboard's overall totals instead of summing the map.
        if (position != 2) {
            totalIncome = ((DashboardActivity) getActivity()).totalIncome;
            totalExpense = ((DashboardActivity) getActivity()).totalExpense;
        }

        if (listAdapter != null) {
            // The list and chart both use the map that CommonMethod.sortMap returns, which
            // replaces categoryTotals.
            categoryTotals = CommonMethod.sortMap(categoryTotals, false);
            if (position != 0) {
                if (key.equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                    listAdapter.updateData(key, categoryTotals, totalIncome);
                } else {
                    listAdapter.updateData(key, categoryTotals, totalExpense);
                }
            } else {
                // Type mode passes an empty type and the sum of both totals, so income 500 and
                // expense 200 give 700.
                listAdapter.updateData("", categoryTotals, totalIncome + totalExpense);
            }
        }

        // An empty map hides the chart and skips updateChart, so no slices are built from empty
        // data.
        if (categoryTotals.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            updateChart(key, totalIncome, totalExpense);
        }
    }

    /**
     * Clear the category totals, the chart and the list
     */
    public void clearChart() {
        // Builds an empty pie with styling but no centre texts, and empties the adapter.
        categoryTotals.clear();
        ArrayList<SliceValue> sliceList = new ArrayList<>();

        pieChart.setValueSelectionEnabled(false);
        pieData = new PieChartData(sliceList);
        pieData.setHasLabels(true);
        pieData.setValueLabelTextSize(10);
        pieData.setHasLabelsOutside(true);
        pieData.setHasCenterCircle(true);
        pieData.setCenterText1Color(ContextCompat.getColor(requireActivity(), android.R.color.black));
        pieData.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.chartTitleSize)));
        pieData.setCenterText2Color(ContextCompat.getColor(requireActivity(), android.R.color.black));
        pieData.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.chartCenterTextSize)));
        pieChart.setPieChartData(pieData);

        if (listAdapter != null) {
            listAdapter.clearData();
        }
        // categoryTotals was emptied above, so this branch always shows the empty view.
        if (categoryTotals.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
        }
    }
}
