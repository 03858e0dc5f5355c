/*
 * Backs an expandable list in which each group is a MasterExpenseModel row showing a date, its
 * total and its share, and the group's children are the Expense records stored for it. Children
 * are found by using the group object itself as the key into the HashMap, so getChild,
 * getChildrenCount and getChildView all rely on that mapping. Both row kinds show a percentage of
 * the single totalAmount given to the constructor, and the adapter has no method to change its
 * data.
 */
package adapter;

import in.belralia.expense.product.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;


import java.util.HashMap;
import java.util.List;

public class ExpandableExpenseAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List groups;
    private HashMap childrenByGroup;
    /**
     * Denominator for every percentage; with 0 the division gives Infinity or NaN, and that text
     * is what gets shown.
     */
    private double totalAmount = 0;

    public ExpandableExpenseAdapter(Context context, List groups, HashMap children, double totalAmount) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = children;
        this.totalAmount = totalAmount;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // HashMap.get returns null for a group with no entry, and the next call then throws
        // NullPointerException, so each group needs a child list, even an empty one.
        List childList = (List) childrenByGroup.get(groups.get(groupPosition));
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since they are only positions within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Expense child = (Expense) getChild(groupPosition, childPosition);
        // A row is inflated only when no recycled view is passed in, so every field below is set
        // on each call, whether shown or hidden, to clear values left by the previous record.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expense_child_item, null);
        }

        TextView descriptionView, bankView, amountView, percentView;
        descriptionView = convertView.findViewById(R.id.child_description_text);
        bankView = convertView.findViewById(R.id.bank_name_text);
        amountView = convertView.findViewById(R.id.amount_value);
        percentView = convertView.findViewById(R.id.percent_text);

        if (!TextUtils.isEmpty(child.getBankName())) {
            bankView.setVisibility(View.VISIBLE);
            bankView.setText(child.getBankName());
        } else {
            bankView.setVisibility(View.GONE);
        }

        amountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(child.getAmount()));
        // For a child amount of 50 and a total of 200 this prints "25.0%", with the default
        // locale's decimal separator.
        percentView.setText(String.format("%.1f", (child.getAmount() * 100.0 / totalAmount)) + "%");

        // getDescription must not be null here; a description of only spaces counts as empty and
        // hides the view.
        if (child.getDescription().trim().length() > 0) {
            descriptionView.setText(child.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List childList = (List) childrenByGroup.get(groups.get(groupPosition));
        return childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MasterExpenseModel group = (MasterExpenseModel) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expense_group_item, null);
        }

        TextView dateView, amountView, percentView;

        dateView = convertView.findViewById(R.id.date_text);
        amountView = convertView.findViewById(R.id.amount_value);
        percentView = convertView.findViewById(R.id.percent_text);

        dateView.setText(group.getDate());
        amountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(group.getTotalIncome()));
        // The group's share uses getTotalIncome against the same totalAmount as the children.
        percentView.setText(String.format("%.1f", (group.getTotalIncome() * 100.0 / totalAmount)) + "%");

        return convertView;
    }

    // inherited method implementation
    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever the data changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
