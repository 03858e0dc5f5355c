/*
 * Shows the user's saved banks with a total balance. When online, it first adds the current day's
 * Firebase entries into each bank's running totals. loadBankBalances is the one refresh path: it
 * reads the bank list from CommonMethod and may run a one-shot database read. It then passes the
 * same BankModel objects to updateTotalBalance, the adapter and the empty/list toggle. initViews
 * must run first, because it creates the adapter and binds the views that every later step writes
 * to. Adding a bank uses request code 5, and an OK result for that code triggers another refresh.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.belralia.expense.product.Activity.AddBankActivity;
import in.belralia.expense.product.Activity.BankReportActivity;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;


import adapter.BankSummaryAdapter;

public class BankListFragment extends Fragment implements View.OnClickListener {
    private BankSummaryAdapter bankAdapter;
    private LinearLayout listLayout, emptyLayout;
    private TextView totalBalanceView, reportButton, summaryView;

    /**
     * Sums getBalance over all banks and shows the sum after the stored currency string and a
     * space; the income, expense and transfer totals filled in by loadBankBalances do not enter
     * this sum. For balances 100 and 250.5 the sum is 350.5, shown as the currency string, a space
     * and formatAmount(350.5). A null or empty list sets the view to an empty string.
     */
    private void updateTotalBalance(ArrayList<BankModel> banks) {
        String balance = "";

        if (banks != null && banks.size() > 0) {
            double mBalance = 0;
            for (BankModel bank : banks) {
                mBalance = mBalance + bank.getBalance();
            }

            balance = PreferenceHelper.getString("KEY_CURRENCY_TYPE", "").concat(" " + CommonMethod.formatAmount(mBalance));
        }

        totalBalanceView.setText(balance);
    }

    /**
     * The totals below are added onto whatever values the BankModel objects from getBankList
     * already carry, and those same objects are then handed to the adapter.
     */
    public void loadBankBalances() {
        final ArrayList<BankModel> banks = CommonMethod.getBankList();

        boolean isEmpty = false;
        // A null or empty list skips all loading and shows the empty layout. Offline, the list is
        // shown with its stored values and no database read is made.
        if (banks != null && !banks.isEmpty()) {
            if (CommonMethod.isNetworkAvailable(requireActivity())) {
                CommonMethod.showProgressDialog(getActivity());

                DatabaseReference databaseRef = FirebaseDatabase
                        .getInstance().getReference().child(AppConstants.USERS_NODE);
                String userId = FirebaseAuth.getInstance().getUid();
                // Throws a NullPointerException when no user is signed in, before any database
                // path is built.
                Objects.requireNonNull(userId);

                // The path is USERS_NODE/<uid>/<now in FOLDER_DATE_FORMAT>/<now in DATE_FORMAT>,
                // both formatted with Locale.US so the node name does not change with the device
                // locale; only the current date's node is read.
                DatabaseReference currentMonthRef = databaseRef.child(userId)
                        .child(new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT, Locale.US).format(new Date()))
                        .child(new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).format(new Date()));

                currentMonthRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                Expense expense = ds.getValue(Expense.class);

                                if (expense != null) {
                                    // Transfers count only when both bank names are set. Every
                                    // bank is checked without stopping, so a bank named as both
                                    // source and target gets the amount in both transfer totals.
                                    // The source bank's amount goes into TotalTransferBalanceTo
                                    // and the target's into TotalTransferBalanceFrom.
                                    if (expense.getType().equals(AppConstants.TYPE_TRANSFER)) {
                                        if (!TextUtils.isEmpty(expense.getTransferAmountFromBank()) &&
                                                !TextUtils.isEmpty(expense.getTransferAmountToBank())) {

                                            for (BankModel bank : banks) {
                                                if (bank.getBankName().equals(expense.getTransferAmountFromBank())) {
                                                    bank.setTotalTransferBalanceTo(bank.getTotalTransferBalanceTo()
                                                            + expense.getAmount());
                                                }

                                                if (bank.getBankName().equals(expense.getTransferAmountToBank())) {
                                                    bank.setTotalTransferBalanceFrom(bank.getTotalTransferBalanceFrom()
                                                            + expense.getAmount());
                                                }
                                            }
                                        }
                                    } else {
                                        // An income or expense entry updates only the first bank
                                        // whose name matches exactly, then the loop stops. Entries
                                        // of any other type, or with no bank name, change nothing.
                                        if (!TextUtils.isEmpty(expense.getBankName())) {
                                            for (BankModel bank : banks) {
                                                if (bank.getBankName().equals(expense.getBankName())) {
                                                    if (expense.getType().equals(AppConstants.TYPE_INCOME)) {

                                                        bank.setTotalIncome(bank.getTotalIncome() +
                                                                expense.getAmount());
                                                    } else if (expense.getType().equals(AppConstants.TYPE_EXPENSE)) {
                                                        bank.setTotalExpense(bank.getTotalExpense() +
                                                                expense.getAmount());
                                                    }
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Runs whether or not the node existed, so a day with no entries still
                        // shows the list with the stored balances.
                        updateTotalBalance(banks);

                        if (bankAdapter != null) {
                            bankAdapter.setBanks(banks);
                        }

                        toggleEmptyState(false);

                        CommonMethod.hideProgressDialog();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        CommonMethod.hideProgressDialog();

                        updateTotalBalance(banks);
                        if (bankAdapter != null) {
                            bankAdapter.setBanks(banks);
                        }
                        toggleEmptyState(false);
                    }
                });
                // The listener updates the views once the data arrives
                return;
            } else {
                updateTotalBalance(banks);
                if (bankAdapter != null) {
                    bankAdapter.setBanks(banks);
                }
            }
        } else {
            isEmpty = true;
        }

        toggleEmptyState(isEmpty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bank_list, null);
        return rootView;
    }

    /**
     * Uses getView(), so it must run after onCreateView has returned a view. It starts in the
     * empty state and leaves loadBankBalances to switch to the list when banks exist.
     */
    private void initViews() {
        RecyclerView membersList = getView().findViewById(R.id.bankList);
        membersList.setHasFixedSize(true);
        membersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list and is filled later through setBanks.
        membersList.setAdapter(bankAdapter = new BankSummaryAdapter(getActivity(), new ArrayList<>()));
        emptyLayout = getView().findViewById(R.id.layoutEmpty);
        listLayout = getView().findViewById(R.id.layoutList);
        totalBalanceView = getView().findViewById(R.id.txtTotalBalance);
        reportButton = getView().findViewById(R.id.txtReport);
        summaryView = getView().findViewById(R.id.txtSummary);
        FloatingActionButton addBtn = getView().findViewById(R.id.fabAdd);
        reportButton.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        toggleEmptyState(true);
        loadBankBalances();
    }

    private void toggleEmptyState(boolean isShow) {
        if (isShow) {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void onDestroyView() {
        if (bankAdapter != null) {
            bankAdapter.clearBanks();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 5 matches the request code used to open AddBankActivity in onClick; any other result,
        // including a cancelled add, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            loadBankBalances();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtReport) {
            startActivity(new Intent(getActivity(), BankReportActivity.class));
        } else if (v.getId() == R.id.fabAdd) {
            startActivityForResult(new Intent(getActivity(), AddBankActivity.class), 5);
        }
    }
}
