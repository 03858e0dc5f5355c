/*
 * Bottom sheet that lists one bank's transactions along with its income and expense totals.
 * newInstance packs the bank name, both totals and the list into the arguments bundle.
 * onActivityCreated reads them back under the same keys to fill the title, the two amount views
 * and an ExpenseListAdapter.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;


import adapter.ExpenseListAdapter;

public class BankTransactionsSheet extends BottomSheetDialogFragment {
    /**
     * The keys written here must match the ones read in onActivityCreated. The list goes in with
     * putSerializable, so its elements must be Serializable for the arguments to be saved with the
     * fragment state.
     */
    public static BankTransactionsSheet newInstance(Context context, String bankName, double totalIncome,
                                                    double totalExpense, ArrayList transactionList) {
        BankTransactionsSheet fragment = new BankTransactionsSheet();

        Bundle bundle = new Bundle();
        bundle.putSerializable("TransactionList", transactionList);
        bundle.putDouble("Income", totalIncome);
        bundle.putDouble("Expense", totalExpense);
        bundle.putString("BankName", bankName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_bank_transactions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle mData = getArguments();
        if (mData != null) {
            // A missing key reads back as 0.0 for either total and null for the bank name.
            double totalIncome = mData.getDouble("Income");
            double totalExpense = mData.getDouble("Expense");
            String bankName = mData.getString("BankName");
            ArrayList items = (ArrayList) mData.getSerializable("TransactionList");

            // With no list in the arguments, none of the views are bound and the sheet shows its
            // layout as inflated.
            if (items != null) {
                TextView txtTitle = getView().findViewById(R.id.txtTitle);
                TextView txtCrIncome = getView().findViewById(R.id.txtIncome);
                TextView txtDebitExpense = getView().findViewById(R.id.txtExpense);
                RecyclerView mList = getView().findViewById(R.id.recyclerView);
                mList.setLayoutManager(new LinearLayoutManager(getActivity()));
                mList.setHasFixedSize(true);
                mList.addItemDecoration(new DividerItemDecoration(getActivity(),
                        DividerItemDecoration.VERTICAL));
                mList.setAdapter(new ExpenseListAdapter(BankTransactionsSheet.this, bankName, items));
                // The bank name is substituted into the bankTransactionsTitle string through
                // String.format. Each amount is shown as the stored currency string, a space and
                // the formatAmount text.
                txtTitle.setText(String.format(getString(R.string.bankTransactionsTitle), bankName));
                txtCrIncome.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "")
                        .concat(" ").concat(CommonMethod.formatAmount(totalIncome)));
                txtDebitExpense.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "")
                        .concat(" ").concat(CommonMethod.formatAmount(totalExpense)));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }
}
