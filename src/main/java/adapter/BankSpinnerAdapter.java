/*
 * Feeds banks to a spinner, drawing the closed selection and each drop-down entry with the same
 * layout: the bank name and a balance prefixed by the stored currency value. getView and
 * getDropDownView both hand off to getBankView, which reads the list given to the constructor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.R;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class BankSpinnerAdapter extends ArrayAdapter {

    private final List banks;
    private final LayoutInflater inflater;
    private final int layoutResource;


    public BankSpinnerAdapter(Context context, int layoutResource, ArrayList banks) {
        // Passing the same list to the base class keeps its item count in line with the entries
        // getBankView reads.
        super(context, layoutResource, 0, banks);
        this.inflater = LayoutInflater.from(context);
        this.layoutResource = layoutResource;
        this.banks = banks;
    }
    /**
     * Every entry can be selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getBankView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getBankView(position, view, parent);
    }

    /**
     * convertView is not reused; a fresh row is inflated on every call, so nothing from an earlier
     * entry carries over.
     */
    private View getBankView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(layoutResource, parent, false);
        TextView nameText = view.findViewById(R.id.text_name);
        TextView balanceText = view.findViewById(R.id.text_balance);

        nameText.setText(((BankModel)banks.get(position)).getBankName());
        balanceText.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE","").concat(" "+CommonMethod.formatAmount(((BankModel)banks.get(position)).getBalance())));

        return view;

    }
}
