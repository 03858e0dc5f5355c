/*
 * Shows one day's totals and records in a bottom sheet, built from a MasterExpenseModel and a date
 * string passed in the arguments. bindViews fills the date, the income, expense and balance
 * amounts, and a record list. It also collects the records that have a proof image URI. Tapping
 * the view-proof link shows those records in a ViewPager inside a dialog.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;

import adapter.ExpenseRecordAdapter;
import adapter.ProofPagerAdapter;


public class ExpenseDetailFragment extends BottomSheetDialogFragment {
    private MasterExpenseModel expenseModel;
    private String selectedDate;
    private View rootView;


    /**
     * The bundle must carry "SelectedDate" (a String) and "ExpenseDetailModel" (a serializable
     * MasterExpenseModel); onCreateView reads both.
     */
    public static ExpenseDetailFragment newInstance(Bundle data) {
        ExpenseDetailFragment detailFragment = new ExpenseDetailFragment();
        detailFragment.setArguments(data);
        return detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expense_detail, container, false);

        if (getArguments() != null) {
            selectedDate = getArguments().getString("SelectedDate");
            expenseModel = (MasterExpenseModel) getArguments().getSerializable("ExpenseDetailModel");
        } else {
            // When there are no arguments, the host activity is finished.
            requireActivity().finish();
        }
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_expense_detail);
        TextView txt_date = rootView.findViewById(R.id.txt_date);
        TextView txt_viewProof = rootView.findViewById(R.id.txt_view_proof);
        TextView txt_incomeValue = rootView.findViewById(R.id.txt_income_value);
        TextView txt_expenseValue = rootView.findViewById(R.id.txt_expense_value);
        TextView txt_balanceValue = rootView.findViewById(R.id.txt_balance_value);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        txt_date.setText(selectedDate);
        // Each amount is prefixed with the stored currency symbol and a space, or an empty string
        // if none is stored.
        txt_incomeValue.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "").
                concat(" ").concat(CommonMethod.formatAmount(expenseModel.getTotalIncome())));
        txt_expenseValue.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "").
                concat(" ").concat(CommonMethod.formatAmount(expenseModel.getTotalExpense())));
        // The balance is derived rather than stored: income 500 and expense 200 show 300, and a
        // negative result is passed to formatAmount as is.
        txt_balanceValue.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE",
                "").concat(" ").concat(CommonMethod.formatAmount((expenseModel.getTotalIncome() - expenseModel.getTotalExpense()))));
        recyclerView.setAdapter(new ExpenseRecordAdapter(getActivity(),
                expenseModel.getDetailList()));
        // The link is hidden when the model reports no proof image, but its click listener is
        // still set below.
        if (!expenseModel.isHavingProofImage()) {
            txt_viewProof.setVisibility(View.GONE);
        }
        ArrayList<Expense> proofList = expenseModel.getDetailList();
        ArrayList<Expense> updatedList = new ArrayList<>();
        // Only records whose proof URI is non-null and not blank go to the pager, so a URI of "  "
        // is skipped.
        for (Expense data : proofList) {
            if (data.getProofUri() != null && !data.getProofUri().trim().isEmpty()) {
                updatedList.add(data);
            }
        }
        txt_viewProof.setOnClickListener(v -> showProofImages(updatedList, v));
    }

    /**
     * The layout is inflated against the activity's content view without attaching, so it gets
     * layout params before going into the dialog. The dialog closes by back or an outside touch.
     */
    private void showProofImages(ArrayList<Expense> updatedList, View v) {
        View dialog;
        ViewGroup viewGroup = requireActivity().findViewById(android.R.id.content);
        dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_proof_viewer, viewGroup, false);
        ViewPager viewPager = dialog.findViewById(R.id.view_pager_proof);
        viewPager.setAdapter(new ProofPagerAdapter(getActivity(), updatedList));
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
        dialogBuilder.setView(dialog);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // System.gc() only asks the runtime to collect; it forces nothing.
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.gc();
    }
}
