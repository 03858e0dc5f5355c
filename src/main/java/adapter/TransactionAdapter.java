/*
 * Lists the report's days, using MasterExpenseAdapter's day layout and its static bindDay and
 * bindRecord so the rows match. Record rows are inflated from expense_record_item and have no
 * delete buttons. The day's delete button is hidden when the holder is made. A tap on a day row
 * goes to OnItemClickListener with the day's model and its position read at click time.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.R;

import java.util.ArrayList;

/**
 * The report's record list: one row per day (a MasterExpenseModel) with its totals and records,
 * laid out like MasterExpenseAdapter's rows without the delete buttons. Tapping a row calls the
 * listener.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.DayHolder> {

    private final Fragment fragment;
    /**
     * A raw list: every element must be a MasterExpenseModel, since binding and clicks cast to it
     * and would throw ClassCastException otherwise.
     */
    private final ArrayList transactions;
    private final OnItemClickListener listener;

    public TransactionAdapter(Fragment fragment, ArrayList transactions, OnItemClickListener listener) {
        this.fragment = fragment;
        this.transactions = transactions;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MasterExpenseModel model, int position);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.master_expense_item, parent, false);
        // Hiding it once is enough, because holders are made only here and binding never shows the
        // button again.
        view.findViewById(R.id.day_delete_button).setVisibility(View.GONE);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        MasterExpenseModel model = (MasterExpenseModel) transactions.get(position);
        MasterExpenseAdapter.bindDay(fragment.requireActivity(), holder.itemView, model);

        // A recycled holder still has the previous day's record rows, so they are removed before
        // this day's rows are added.
        holder.recordsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(fragment.requireActivity());
        for (Expense record : model.getDetailList()) {
            // The row layout must hold every id bindRecord looks up, including color_bar with a
            // LayerDrawable background that has a color_layer.
            View row = inflater.inflate(R.layout.expense_record_item, holder.recordsLayout, false);
            MasterExpenseAdapter.bindRecord(fragment.requireActivity(), row, record);
            holder.recordsLayout.addView(row);
        }

        // The position is read on click, not captured at bind time, so it stays correct after rows
        // above are inserted or removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(
                (MasterExpenseModel) transactions.get(holder.getAdapterPosition()), holder.getAdapterPosition()));
    }

    public class DayHolder extends RecyclerView.ViewHolder {
        LinearLayout recordsLayout;

        DayHolder(View itemView) {
            super(itemView);
            recordsLayout = itemView.findViewById(R.id.day_records_layout);
        }
    }
}
