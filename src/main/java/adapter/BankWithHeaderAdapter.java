/*
 * Shows banks with their income and expense totals under a header row and reports a tapped bank to
 * OnBankSelectedListener. Positions are shifted by one: row 0 is the header and row n shows bank
 * n-1, so getItemCount adds one, and binding and clicks subtract one. With no banks the header is
 * dropped and a single placeholder row with the empty-result message takes its place. setBanks and
 * clearBanks replace or empty the list and redraw everything.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.R;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;

public class BankWithHeaderAdapter extends RecyclerView.Adapter {

    /**
     * The two marker types differ from each other and from the base view type that bank rows use.
     */
    private final int emptyViewType = 77777;
    private final int headerViewType = 77778;
    private final Activity activity;
    private ArrayList banks;
    private final OnBankSelectedListener listener;

    public BankWithHeaderAdapter(Activity activity, ArrayList banks, OnBankSelectedListener listener) {
        this.activity = activity;
        this.banks = banks;
        this.listener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;

        EmptyViewHolder(View view) {
            super(view);

            emptyText = view.findViewById(R.id.empty_text);

        }
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout ;
        TextView nameText;
        TextView incomeText, expenseText;

        BankViewHolder(View view) {
            super(view);

            rowLayout = itemView.findViewById(R.id.row_bank);
            nameText = itemView.findViewById(R.id.text_name);
            incomeText = itemView.findViewById(R.id.text_income);
            expenseText = itemView.findViewById(R.id.text_expense);
        }
    }

    public interface OnBankSelectedListener {
        void onBankSelected(BankModel model);
    }

    @Override
    public int getItemCount() {
        // Three banks give four rows (the header plus three); zero banks give one, the
        // placeholder.
        return banks.size() > 0 ? banks.size()+1 : 1;

    }

    /**
     * The empty check comes first so that position 0 is the placeholder, not the header, when
     * there are no banks.
     */
    @Override
    public int getItemViewType(int position) {

        if (banks.size() == 0)
            return emptyViewType;
        else if (isHeaderPosition(position))
            return headerViewType;
        return super.getItemViewType(position);

    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == emptyViewType) {

            EmptyViewHolder emptyHolder = (EmptyViewHolder)holder;
            emptyHolder.emptyText.setText(activity.getString(R.string.msg_empty_result));

        }else if (getItemViewType(position) == headerViewType) {

            // The header row has nothing to bind.

        }else{
            final BankViewHolder bankHolder = (BankViewHolder)holder;

            // Position 1 maps to the first bank because the header holds position 0.
            BankModel model = (BankModel)banks.get(position-1);

            bankHolder.nameText.setText(model.getBankName());
            bankHolder.incomeText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getTotalIncome())));
            bankHolder.expenseText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getTotalExpense())));
            bankHolder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){

                    // The listener is called without a null check, so it has to be supplied. The
                    // -1 undoes the header offset at click time; a row with pending changes has no
                    // position yet.
                    if (bankHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onBankSelected((BankModel) banks.get(bankHolder.getAdapterPosition()-1));
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        if (viewType ==emptyViewType){

            View view = inflater.inflate(R.layout.row_empty, parent, false);
            return new EmptyViewHolder(view);

        }else if (viewType ==headerViewType){

            // The header reuses EmptyViewHolder since it needs no fields of its own.
            View view = inflater.inflate(R.layout.row_header, parent, false);
            return new EmptyViewHolder(view);

        }else{

            View view = inflater.inflate(R.layout.row_bank_with_header, parent, false);
            return new BankViewHolder(view);

        }
    }

    /**
     * Clears and then copies, so the adapter keeps its own list object. Passing that same list
     * leaves it empty, and a null argument throws from addAll.
     */
    public void setBanks(ArrayList banks) {

        if (this.banks==null){
            this.banks = new ArrayList();
        }

        this.banks.clear();

        this.banks.addAll(banks);

        notifyDataSetChanged();

    }

    /**
     * Redraws only when there was something to remove; a null or already empty list is left alone.
     */
    public void clearBanks() {

        if (this.banks!=null && this.banks.size()>0){

            this.banks.clear();

            notifyDataSetChanged();
        }
    }

}
