/*
 * Lists totals per bank in a RecyclerView: name, balance, income, expense, and transfers in and
 * out, each prefixed by the stored currency value. There is one row type and no placeholder, so an
 * empty or null list shows no rows. setBanks copies new data into the adapter's list and
 * clearBanks empties it, each followed by a full redraw.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.R;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;

public class BankSummaryAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Starts as the constructor's list, held by reference, so setBanks and clearBanks also change
     * that caller's list when one was given.
     */
    private ArrayList banks;

    public BankSummaryAdapter(Activity activity, ArrayList banks) {
        this.activity = activity;
        this.banks = banks;
    }

    public class BankSummaryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView balanceText, incomeText, expenseText,transferInText, transferOutText;

        BankSummaryViewHolder(View view) {
            super(view);

            nameText = itemView.findViewById(R.id.text_name);
            balanceText = itemView.findViewById(R.id.text_balance);
            incomeText = itemView.findViewById(R.id.text_income);
            expenseText = itemView.findViewById(R.id.text_expense);
            transferInText = itemView.findViewById(R.id.text_transfer_in);
            transferOutText = itemView.findViewById(R.id.text_transfer_out);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind happens until setBanks has created and
        // filled a list.
        return banks == null ? 0 : banks.size();

    }

    /**
     * Always the base type, so onCreateViewHolder ignores viewType and every row is a summary row.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final BankSummaryViewHolder bankHolder = (BankSummaryViewHolder)holder;

            BankModel model = (BankModel)banks.get(position);

            bankHolder.nameText.setText(model.getBankName());
            // Each amount is the stored currency value, a space, then the formatted figure; the
            // preference is read once per field on every bind.
            bankHolder.balanceText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getBalance())));
            bankHolder.incomeText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getTotalIncome())));
            bankHolder.expenseText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getTotalExpense())));
            bankHolder.transferInText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getTotalTransferBalanceFrom())));
            bankHolder.transferOutText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getTotalTransferBalanceTo())));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.row_bank_summary, parent, false);
        return new BankSummaryViewHolder(view);

    }

    /**
     * Clears and then copies with addAll, so later changes to the argument do not reach the
     * adapter. Passing the adapter's own list ends with it empty, because clear runs first, and a
     * null argument makes addAll throw.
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
     * Does nothing on a null list; otherwise it empties the list and redraws, even when the list
     * was already empty.
     */
    public void clearBanks() {

        if (this.banks!=null){

            this.banks.clear();

            notifyDataSetChanged();
        }
    }

}
