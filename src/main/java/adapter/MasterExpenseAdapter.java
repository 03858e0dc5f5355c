/*
 * Shows one row per day of a month: bindDay fills the row's date and totals, then each of the
 * day's records is inflated into recordsLayout and filled by bindRecord. Both helpers are static
 * and package-visible, so TransactionAdapter reuses them on the same day layout. Deleting a day
 * goes to the OnDeleteListener given to the constructor. The adapter keeps the caller's list
 * itself, so a change to that list shows only after the caller notifies the adapter.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Fragment.ExpenseListFragment;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.R;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;

/**
 * One row per day: date, income and expense totals and a delete button, with that day's records
 * under it, each with its own delete button. Deleting a record goes to the fragment's
 * showDeleteExpenseDialog, so the fragment must be an ExpenseListFragment.
 */
public class MasterExpenseAdapter extends RecyclerView.Adapter<MasterExpenseAdapter.DayHolder> {

    /**
     * Supplies the Activity for inflating and resources through requireActivity, which throws when
     * the fragment is detached, so binding must happen while it is attached.
     */
    private final Fragment fragment;
    /**
     * Kept as passed and read by adapter position, both when binding and when a delete button is
     * clicked.
     */
    private final ArrayList<MasterExpenseModel> days;
    private final OnDeleteListener listener;

    public MasterExpenseAdapter(Fragment fragment, ArrayList<MasterExpenseModel> days, OnDeleteListener listener) {
        this.fragment = fragment;
        this.days = days;
        this.listener = listener;
    }

    /**
     * Called with the day's model and its adapter position as read at click time.
     */
    public interface OnDeleteListener {
        void onDeleteClick(MasterExpenseModel model, int position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.master_expense_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        MasterExpenseModel model = days.get(position);
        bindDay(fragment.requireActivity(), holder.itemView, model);

        // Positions are read when clicked, so rows removed above do not shift the wrong day.
        holder.deleteButton.setOnClickListener(v ->
                listener.onDeleteClick(days.get(holder.getAdapterPosition()), holder.getAdapterPosition()));

        // A recycled holder still has the record rows of the day it showed before; without
        // clearing them, the rows would pile up.
        holder.recordsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(fragment.requireActivity());
        // One child row per record, in list order; a day with an empty detail list shows no record
        // rows.
        for (int i = 0; i < model.getDetailList().size(); i++) {
            final Expense record = model.getDetailList().get(i);
            // Unlike the day's position, the record's index within the day is fixed when the row
            // is bound.
            final int recordPosition = i;
            // The layout must hold every id bindRecord looks up (color_bar with a LayerDrawable
            // background that has a color_layer, type_icon, category_text, amount_text, note_text)
            // and record_delete_button.
            View row = inflater.inflate(R.layout.master_expense_record, holder.recordsLayout, false);
            bindRecord(fragment.requireActivity(), row, record);
            // The dialog gets the record, its index within the day and the day's adapter position
            // as read at click time.
            row.findViewById(R.id.record_delete_button).setOnClickListener(v ->
                    ((ExpenseListFragment) fragment).showDeleteExpenseDialog(record, recordPosition, holder.getAdapterPosition()));
            holder.recordsLayout.addView(row);
        }
    }

    /**
     * Fills the day part of master_expense_item: the date and the day's totals.
     */
    static void bindDay(Activity activity, View dayView, MasterExpenseModel model) {
        // Read on every bind, so a currency change shows on the next bind; with no stored value,
        // the text starts with a space before the amount.
        String currency = PreferenceHelper.getString("KEY_CURRENCY_TYPE", "");
        ((TextView) dayView.findViewById(R.id.day_date_text)).setText(model.getId());
        ((TextView) dayView.findViewById(R.id.day_income_text)).setText(activity.getString(R.string.day_income_format,
                currency + " " + CommonMethod.formatAmount(model.getTotalIncome())));
        ((TextView) dayView.findViewById(R.id.day_expense_text)).setText(activity.getString(R.string.day_expense_format,
                currency + " " + CommonMethod.formatAmount(model.getTotalExpense())));
    }

    /**
     * Fills an expense_record_item row as ExpenseRecordAdapter does; a transfer shows its two
     * banks.
     */
    static void bindRecord(Activity activity, View row, Expense record) {
        // The colour bar is mutated first, so rows do not share one colour.
        GradientDrawable colorBar = (GradientDrawable) ((LayerDrawable) row.findViewById(R.id.color_bar).getBackground().mutate())
                .findDrawableByLayerId(R.id.color_layer);
        // A non-null colour must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException; a null colour gets default_category.
        if (record.getCategoryColor() != null) {
            colorBar.setColor(Color.parseColor(record.getCategoryColor()));
        } else {
            colorBar.setColor(ContextCompat.getColor(activity, R.color.default_category));
        }

        ImageView iconView = row.findViewById(R.id.type_icon);
        TextView categoryView = row.findViewById(R.id.category_text);
        TextView amountView = row.findViewById(R.id.amount_text);
        TextView noteView = row.findViewById(R.id.note_text);

        // The income and expense checks ignore case. For any other type, the icon, amount colour
        // and background stay as the freshly inflated row has them.
        if (record.getType().equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
            iconView.setImageResource(R.drawable.ic_income);
            amountView.setTextColor(ContextCompat.getColor(activity, R.color.income));
            amountView.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_income));
        } else if (record.getType().equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
            iconView.setImageResource(R.drawable.ic_expense);
            amountView.setTextColor(ContextCompat.getColor(activity, R.color.expense));
            amountView.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_expense));
        }

        // Unlike the checks above, the transfer check is case-sensitive. Other records show the
        // category with the bank in brackets when one is set, e.g. "Food" and "Cash" give "Food
        // (Cash)".
        if (record.getType().equals(AppConstants.TYPE_TRANSFER)) {
            categoryView.setText(activity.getString(R.string.transfer_record_format,
                    record.getTransferAmountFromBank(), record.getTransferAmountToBank()));
        } else if (!TextUtils.isEmpty(record.getBankName())) {
            categoryView.setText(record.getCategory() + "  (" + record.getBankName() + ")");
        } else {
            categoryView.setText(record.getCategory());
        }

        amountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(record.getAmount()));

        // GONE rather than INVISIBLE, so a record with no description takes no space.
        if (!TextUtils.isEmpty(record.getDescription())) {
            noteView.setText(record.getDescription());
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds only what the adapter uses after binding; bindDay looks up the date and total views
     * again on each bind.
     */
    public class DayHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        LinearLayout recordsLayout;

        DayHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.day_delete_button);
            recordsLayout = itemView.findViewById(R.id.day_records_layout);
        }
    }
}
