/*
 * Shows bank accounts in a RecyclerView, each row with the bank name, a balance prefixed by the
 * stored currency value, and a delete icon, or a single placeholder row when the list is empty.
 * getItemCount and getItemViewType together turn an empty list into one row of its own view type,
 * and onCreateViewHolder and onBindViewHolder switch on that type. A delete click only reports the
 * row to OnBankDeleteListener; taking it out of the list is done by removeBank. addBank and
 * removeBank change the shared list and then redraw every row.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.R;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;

public class BankAdapter extends RecyclerView.Adapter{

    /**
     * Marks the placeholder row; ordinary rows keep the base class's view type, so the two never
     * clash.
     */
    private final int emptyViewType = 77777;
    private final Activity activity;
    /**
     * Held by reference, not copied, so addBank and removeBank also change the list the caller
     * passed in, and getBanks hands back this same object.
     */
    private ArrayList banks;
    private final OnBankDeleteListener listener;

    public BankAdapter(Activity activity, ArrayList banks, OnBankDeleteListener listener) {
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

        TextView nameText;
        TextView balanceText;
        ImageView deleteButton;

        BankViewHolder(View view) {
            super(view);

            nameText = itemView.findViewById(R.id.text_name);
            balanceText = itemView.findViewById(R.id.text_balance);

            deleteButton = itemView.findViewById(R.id.button_delete);

        }
    }

    public interface OnBankDeleteListener {
        void onDeleteClick(BankModel model, int position);
    }

    /**
     * One row is reported for an empty list so the placeholder has a slot: 3 banks give 3 rows, 0
     * banks give 1.
     */
    @Override
    public int getItemCount() {
        if (banks.size() > 0)
            return banks.size();
        else
            return 1;
    }

    /**
     * While the list is empty every position gets the placeholder type, which in practice is only
     * position 0 because the count is 1.
     */
    @Override
    public int getItemViewType(int position) {

        if (banks.size() == 0)
            return emptyViewType;

        return super.getItemViewType(position);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == emptyViewType) {

            EmptyViewHolder emptyHolder = (EmptyViewHolder)holder;

        }else{
            final BankViewHolder bankHolder = (BankViewHolder)holder;

            BankModel model = (BankModel)banks.get(position);

            bankHolder.nameText.setText(model.getBankName());
            // The text is the stored currency value, a space, then the formatted balance; the
            // preference is read again on every bind, so a changed currency shows at the next
            // redraw.
            bankHolder.balanceText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(model.getBalance())));

            bankHolder.deleteButton.setTag(position);
            // The click handler finds the bank by the holder's adapter position at click time
            // rather than the captured position, so it still names the right bank after rows above
            // it move.
            bankHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){

                    // A row on its way out after a change has no position.
                    if (listener != null && bankHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onDeleteClick((BankModel)banks.get(bankHolder.getAdapterPosition()),bankHolder.getAdapterPosition());

                }
            });

        }
    }

    /**
     * The placeholder type gets the empty-bank layout and every other type gets the bank row;
     * attach is false so RecyclerView can add the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        if (viewType ==emptyViewType){

            View view = inflater.inflate(R.layout.row_empty_bank, parent, false);
            return new EmptyViewHolder(view);

        }else{

            View view = inflater.inflate(R.layout.row_bank, parent, false);
            return new BankViewHolder(view);

        }
    }

    /**
     * Creates the list if it is absent, appends, and redraws everything; going from 0 to 1 bank
     * swaps the placeholder for a real row because the count and view types are recomputed.
     */
    public void addBank(BankModel model) {

        if (banks == null) {

            banks = new ArrayList();

        }

        banks.add(model);
        notifyDataSetChanged();

    }

    /**
     * Removes by equality with the given model; if it is not in the list nothing changes but the
     * redraw still runs, and removing the last bank brings the placeholder back.
     */
    public void removeBank(BankModel model, int position) {

        if (banks != null) {

            banks.remove(model);
            notifyDataSetChanged();

        }
    }

    /**
     * Returns the live list, so changes made through it are not announced to the RecyclerView.
     */
    public ArrayList getBanks() {

        return this.banks;
    }
}
