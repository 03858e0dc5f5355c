/*
 * Shows a pie chart and a list of summed transaction amounts for a transaction list passed in the
 * fragment arguments, grouped by transaction type, by category within a type, or by bank within a
 * type. onActivityCreated reads the arguments, binds the views, creates the list adapter and wires
 * two toggles, and each toggle change calls refreshData. refreshData rebuilds the shared
 * amountMap, whose keys are "label,color", sorts it, hands it to the adapter and then to
 * updatePieChart. Clicking an adapter row calls showTransactionsFor, which collects that row's
 * matching expenses by date and opens showDetailDialog. The checked position of groupToggle picks
 * the grouping in both refreshData and showTransactionsFor, so the views must be bound before
 * refreshData first runs.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryTotalAdapter;
import adapter.ExpandableExpenseAdapter;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import lecho.lib.hellocharts.util.ChartUtils;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import lecho.lib.hellocharts.view.PieChartView;


import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;

public class ExpenseChartFragment extends Fragment {

    /**
     * Raw list from the arguments. Only its MasterExpenseModel elements are read and any other
     * element is skipped. It stays null when the fragment has no arguments.
     */
    private ArrayList transactionList;
    /**
     * Totals from the arguments. They become the adapter and chart totals for groupings 0 and 1,
     * while grouping 2 computes its own totals.
     */
    private double incomeTotal = 0.0, expenseTotal = 0.0;
    private CategoryTotalAdapter adapter;
    private LinearLayout emptyLayout, chartLayout;
    private PieChartView pieChart;
    private ToggleSwitch groupToggle;
    /**
     * Maps "label,color" keys to summed amounts. refreshData replaces this field with new map
     * instances, so updatePieChart reads whichever instance was last passed to the adapter.
     */
    private Map amountMap = new HashMap<>();
    /**
     * Palette used for labels that carry no colour of their own. Each entry ends up in a key that
     * updatePieChart hands to Color.parseColor, so each must be a colour string that method
     * accepts.
     */
    private String[] colorNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root drops any layout parameters of the layout's root that depend
        // on a parent.
        View v = inflater.inflate(R.layout.fragment_chart, null);

        // The listener returns true for every touch, so touches stop here and never reach views
        // lying behind this fragment.
        v.setOnTouchListener((v1, event) -> true);

        v.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), android.R.color.white));
        // The reveal needs measured bounds, so it waits for the first layout pass and removes
        // itself so that it plays only once.
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                // Circular reveal starting near the top-left corner.
                Animator mAnimator = ViewAnimationUtils.createCircularReveal(v, 20, 20,
                        0, (int) Math.hypot(right, bottom));
                mAnimator.setInterpolator(new DecelerateInterpolator(2f));
                mAnimator.setDuration(1000);
                mAnimator.start();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments both totals stay 0 and the list stays null, so refreshData finds
        // nothing and shows the empty layout.
        if (getArguments() != null) {

            incomeTotal = getArguments().getDouble("Income");
            expenseTotal = getArguments().getDouble("Expense");

            transactionList = (ArrayList) getArguments().getSerializable("TransactionList");
        }

        colorNames = getResources().getStringArray(R.array.categoryColors);
        chartLayout = requireView().findViewById(R.id.chartLayout);
        emptyLayout = requireView().findViewById(R.id.emptyLayout);
        pieChart = requireView().findViewById(R.id.pieChart);

        groupToggle = requireView().findViewById(R.id.groupToggle);
        ToggleSwitch typeToggle = requireView().findViewById(R.id.typeToggle);

        RecyclerView recyclerView = requireView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The type TYPE_INCOME and the total 0 are only starting values. The refreshData call at
        // the end of this method replaces them, along with the map, through updateData.
        adapter = new CategoryTotalAdapter(getActivity(), AppConstants.TYPE_INCOME, amountMap, 0L,
                this::showTransactionsFor);
        recyclerView.setAdapter(adapter);

        typeToggle.setOnToggleSwitchChangeListener((position, isChecked) -> {

            // Position 0 of the type toggle means expense and any other position means income.
            String selectType = position == 0 ? AppConstants.TYPE_EXPENSE : AppConstants.TYPE_INCOME;
            refreshData(selectType);
        });

        groupToggle.setOnToggleSwitchChangeListener((position, isChecked) -> {
            // Grouping 0 sums both types together, so the type toggle is hidden there. The other
            // groupings read its current position, so the chosen type carries over when the
            // grouping changes.
            typeToggle.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            String selectType = typeToggle.getCheckedTogglePosition() == 0 ? AppConstants.TYPE_EXPENSE : AppConstants.TYPE_INCOME;
            refreshData(selectType);
        });
        typeToggle.setVisibility(View.GONE);
        // Starts with the type toggle hidden and loads expense data under whatever grouping the
        // group toggle currently shows.
        refreshData(AppConstants.TYPE_EXPENSE);
    }

    private void refreshData(String type) {

        // Clearing first keeps the totals of the previous toggle state from adding into the new
        // sums.
        amountMap.clear();
        // 0 groups by transaction type across both types, 1 by category within the selected type,
        // and 2 by bank within the selected type.
        int grouping = groupToggle.getCheckedTogglePosition();

        // Keys are "label,color"; values are the summed amounts.
        if (transactionList != null && !transactionList.isEmpty()) {

            int size = transactionList.size();
            for (int i = 0; i < size; i++) {

                if (transactionList.get(i) instanceof MasterExpenseModel) {

                    ArrayList<Expense> details = ((MasterExpenseModel) transactionList.get(i)).getDetailList();

                    for (Expense expense : details) {

                        if (grouping == 0) {
                            // Type groups have no colour yet, so a placeholder colour is stored
                            // and replaced below. For example, amounts of 50 and 30 of type
                            // "Expense" end as "Expense,#000000" mapped to 80.
                            if (!amountMap.containsKey(expense.getType() + ",#000000")) {

                                amountMap.put(expense.getType() + ",#000000", expense.getAmount());
                            } else {

                                double amount = (double) amountMap.get(expense.getType() + ",#000000");
                                amountMap.put(expense.getType() + ",#000000", amount + expense.getAmount());
                            }
                            // Skipping here bypasses the type filter below, which is why grouping
                            // 0 counts income and expense together.
                            continue;
                        }

                        // The type comparison ignores case, so "expense" and "Expense" both match.
                        if (!expense.getType().equalsIgnoreCase(type)) {
                            continue;
                        }
                        if (grouping == 1) {
                            if (!amountMap.containsKey(
                                    expense.getCategory() + "," + expense.getCategoryColor())) {
                                amountMap.put(expense.getCategory() + ","
                                        + expense.getCategoryColor(), expense.getAmount());
                            } else {

                                double amount = (double) amountMap.get(expense.getCategory() + ","
                                        + expense.getCategoryColor());
                                amountMap.put(expense.getCategory() + ","
                                        + expense.getCategoryColor(),
                                        amount + expense.getAmount());
                            }

                        } else if (grouping == 2 && expense.getBankName() != null && !expense.getBankName().trim().isEmpty()) {

                            // This runs only for a bank name that isn't blank. Rows without a bank
                            // are left out, so bank totals can add up to less than the type total.
                            if (!amountMap.containsKey(expense.getBankName() + ",#000000")) {

                                amountMap.put(expense.getBankName() + ",#000000",
                                        expense.getAmount());
                            } else {
                                double amount = (double) amountMap.get(expense.getBankName()
                                        + ",#000000");
                                amountMap.put(expense.getBankName() + ",#000000",
                                        amount + expense.getAmount());
                            }
                        }
                    }
                }
            }
        }
        // These sums are filled only for grouping 2. The other groupings overwrite them with the
        // argument totals further down.
        double income = 0.0, expense = 0.0;
        // Each key takes the next palette entry in iteration order, starting over at its end.
        if (grouping == 0 || grouping == 2) {
            // Types and banks have no own colour, so assign one from the palette.
            int colorIndex = 0;

            // Rebuilding into a new map avoids changing amountMap's keys while its key set is
            // being iterated.
            Map innerMap = new HashMap<>();

            Iterator ite = amountMap.keySet().iterator();
            while (ite.hasNext()) {
                // The split happens at the last comma only, so a label containing commas stays
                // whole. For example, "Cash, Savings,#000000" splits into "Cash, Savings" and
                // "#000000".
                String keyData = (String) ite.next();
                double amount = (double) amountMap.get(keyData);

                // Element 0 is the label; the placeholder colour after the last comma is dropped.
                String[] parts = keyData.split(",(?=[^,]*$)");
                // The modulo wraps the palette. With three colours, the fourth key takes the first
                // colour again. Colours follow HashMap iteration order, so a label's colour can
                // change from one refresh to the next.
                innerMap.put(parts[0] + "," + colorNames[colorIndex % colorNames.length], amount);

                // For banks, the total comes from the bank sums themselves, which leaves out rows
                // that have no bank.
                if (grouping == 2) {
                    if (type.equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                        income += amount;
                    } else if (type.equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                        expense += amount;
                    }
                }
                colorIndex += 1;
            }

            amountMap.clear();
            amountMap = innerMap;
        }
        // Groupings 0 and 1 show the totals passed in through the arguments instead of recomputed
        // ones.
        if (grouping != 2) {
            income = incomeTotal;
            expense = expenseTotal;
        }

        if (adapter != null) {
            // The sorted map replaces amountMap, so the chart slices are built from the same map
            // that the adapter receives.
            amountMap = CommonMethod.sortMap(amountMap, false);

            if (grouping != 0) {
                if (type.equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                    adapter.updateData(type, amountMap, income);
                } else {
                    adapter.updateData(type, amountMap, expense);
                }
            } else {
                // Grouping 0 passes an empty type and the combined total. For example, income 500
                // and expense 200 give 700.
                adapter.updateData("", amountMap, income + expense);
            }
        }

        // With no groups, the empty layout replaces the chart and updatePieChart isn't called.
        if (amountMap.isEmpty()) {

            emptyLayout.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
        } else {

            emptyLayout.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            updatePieChart(type, income, expense);
        }
    }

    private void updatePieChart(String type, double income, double expense) {

        // Each map entry becomes one slice, with its amount as the size, the part after the last
        // comma as the colour and the part before it as the label.
        Iterator ite = amountMap.keySet().iterator();
        ArrayList slices = new ArrayList<>();
        while (ite.hasNext()) {
            String keyData = (String) ite.next();
            double amount = (double) amountMap.get(keyData);

            String[] parts = keyData.split(",(?=[^,]*$)");
            // The part after the last comma must be a colour string that Color.parseColor accepts,
            // such as #RRGGBB. The round trip through String yields the same value as casting the
            // amount to float.
            slices.add(new SliceValue(Float.parseFloat(String.valueOf(amount)), Color.parseColor(parts[1])).setLabel(parts[0]));
        }

        pieChart.setValueSelectionEnabled(false);

        PieChartData pieData = new PieChartData(slices);

        pieData.setHasLabels(true);
        pieData.setValueLabelTextSize(10);
        pieData.setHasLabelsOutside(true);

        pieData.setHasCenterCircle(true);
        pieData.setCenterText1("Total");
        pieData.setCenterText1Color(
                ContextCompat.getColor(requireActivity(), android.R.color.black));
        // The dimension resource is in pixels and is converted to sp before it is used as a font
        // size.
        pieData.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.chartCenterLabelSize)));
        // Grouping 0 shows the net amount, income minus expense, so 500 and 200 give "300" after
        // the currency prefix. Other groupings show the total for the selected type. The currency
        // prefix comes from a preference and defaults to an empty string.
        pieData.setCenterText2((groupToggle.getCheckedTogglePosition() == 0) ? (PreferenceHelper.getString("KEY_CURRENCY_TYPE", "")
                + " " + CommonMethod.formatAmount(income - expense)) : (
                !type.equalsIgnoreCase(AppConstants.TYPE_INCOME)) ? (PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " +
                        CommonMethod.formatAmount(expense)) : (PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " +
                CommonMethod.formatAmount(income)));
        pieData.setCenterText2Color(ContextCompat.getColor(requireActivity(), android.R.color.black));
        pieData.setCenterText2FontSize(ChartUtils.px2sp(getActivity().getResources().getDisplayMetrics().scaledDensity, (int) getActivity().getResources().getDimension(R.dimen.chartCenterValueSize)));

        this.pieChart.setCircleFillRatio(0.9f);
        this.pieChart.setPieChartData(pieData);
    }

    /**
     * This is called from the adapter with the clicked label. selectedType is the selected type,
     * used only by groupings 1 and 2, and amount becomes the dialog's total.
     */
    private void showTransactionsFor(String label, double amount, String selectedType) {

        // Matching expenses are grouped into one MasterExpenseModel per date. Its total-income
        // field holds the summed amount whatever the type, and the groups keep the order in which
        // their dates first appear.
        ArrayList<MasterExpenseModel> masterList = new ArrayList<>();
        int listSize = transactionList.size();
        int grouping = groupToggle.getCheckedTogglePosition();

        MasterExpenseModel model;
        for (int i = 0; i < listSize; i++) {
            if (transactionList.get(i) instanceof MasterExpenseModel) {
                ArrayList<Expense> expList = ((MasterExpenseModel) transactionList.get(i)).getDetailList();

                for (Expense e : expList) {

                    String expType = e.getType();
                    // Grouping 0 matches the clicked label against the transaction type, ignoring
                    // case, in either type.
                    if (grouping == 0) {

                        if (expType.equalsIgnoreCase(label)) {

                            boolean found = false;
                            for (MasterExpenseModel m : masterList) {
                                // Dates are compared as strings ignoring case, and the expense
                                // joins the first group whose date matches.
                                if (m.getDate().equalsIgnoreCase(e.getDate())) {

                                    m.setTotalIncome(m.getTotalIncome() + e.getAmount());
                                    m.getDetailList().add(e);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                model = new MasterExpenseModel();
                                model.setTotalIncome(e.getAmount());
                                model.setDate(e.getDate());

                                ArrayList<Expense> eList = new ArrayList<>();
                                eList.add(e);
                                model.setDetailList(eList);
                                masterList.add(model);
                            }
                        }
                        continue;
                    }

                    // Groupings 1 and 2 keep only the type passed by the adapter, the same filter
                    // refreshData applied.
                    if (!expType.equalsIgnoreCase(selectedType)) {
                        continue;
                    }

                    if (grouping == 1) {
                        // Category names match ignoring case, while bank names in the branch below
                        // must match exactly.
                        if (e.getCategory().equalsIgnoreCase(label)) {

                            boolean found = false;
                            for (MasterExpenseModel m : masterList) {
                                if (m.getDate().equalsIgnoreCase(e.getDate())) {

                                    m.setTotalIncome(m.getTotalIncome() + e.getAmount());
                                    m.getDetailList().add(e);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                model = new MasterExpenseModel();
                                model.setTotalIncome(e.getAmount());
                                model.setDate(e.getDate());

                                ArrayList<Expense> eList = new ArrayList<>();
                                eList.add(e);
                                model.setDetailList(eList);
                                masterList.add(model);
                            }
                        }
                    } else if (grouping == 2 && e.getBankName() != null && e.getBankName().equals(label)) {
                        boolean found = false;
                        for (MasterExpenseModel m : masterList) {
                            if (m.getDate().equalsIgnoreCase(e.getDate())) {

                                m.setTotalIncome(m.getTotalIncome() + e.getAmount());
                                m.getDetailList().add(e);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            model = new MasterExpenseModel();
                            model.setTotalIncome(e.getAmount());
                            model.setDate(e.getDate());

                            ArrayList<Expense> eList = new ArrayList<>();
                            eList.add(e);
                            model.setDetailList(eList);
                            masterList.add(model);
                        }
                    }
                }
            }
        }

        // When nothing matches, no dialog is shown.
        if (!masterList.isEmpty()) {
            // The LinkedHashMap keeps masterList's order, so the dialog groups appear in the order
            // their dates were first met. Each group maps to its own detail list.
            HashMap map = new LinkedHashMap<>();

            for (MasterExpenseModel m : masterList) {
                map.put(m, m.getDetailList());
            }
            showDetailDialog(label, amount, map);
        }
    }

    private void showDetailDialog(String categoryName, double totalAmt, HashMap groupMap) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.dialogTheme);
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_transaction_detail, null);
        TextView catName = view.findViewById(R.id.titleText);
        TextView totalText = view.findViewById(R.id.totalText);
        ExpandableListView groupListView = view.findViewById(R.id.groupList);

        catName.setText(categoryName);
        totalText.setText(String.format(getString(R.string.totalAmountFormat),
                PreferenceHelper.getString("KEY_CURRENCY_TYPE", "")
                        .concat(" ").concat(CommonMethod.formatAmount(totalAmt))));

        // The group list is taken from the map's key order, which is the date order built in
        // showTransactionsFor.
        ArrayList list = new ArrayList(groupMap.keySet());
        ExpandableExpenseAdapter adapter = new ExpandableExpenseAdapter(getActivity(),
                list, groupMap, totalAmt);
        groupListView.setAdapter(adapter);

        // All groups start expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groupListView.expandGroup(i);
        }

        groupListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {

            groupListView.smoothScrollToPosition(groupPosition);

            // The arrow shows the state after the toggle. Returning false lets the list toggle the
            // group afterwards, so a group that is expanded now gets the collapsed arrow.
            if (groupListView.isGroupExpanded(groupPosition)) {
                ((ImageView) v.findViewById(R.id.groupIndicator))
                        .setImageDrawable(getResources().getDrawable(R.drawable.arrow_collapsed));
            } else {
                ((ImageView) v.findViewById(R.id.groupIndicator))
                        .setImageDrawable(getResources().getDrawable(R.drawable.arrow_expanded));
            }

            return false;
        });

        builder.setView(view);
        builder.setPositiveButton(getActivity().getString(R.string.ok), null);

        AlertDialog dialog = builder.create();
        // The OK button's listener is set once the dialog is shown, because only then does
        // getButton return it. With the cancel settings below, back and outside touches don't
        // close the dialog, so OK is the way to close it.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> dialog.dismiss()));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // System.gc only suggests a collection, and the VM may ignore it.
        System.gc();
    }
}
