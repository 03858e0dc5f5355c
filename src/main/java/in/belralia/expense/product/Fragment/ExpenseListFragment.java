/*
 * Lists the DashboardActivity's grouped entries and handles deleting a whole group or a single
 * entry. The list, the totals, the database reference and the name view all live on
 * DashboardActivity, which this fragment casts to and changes in place. A delete removes the
 * Firebase node first. Only on success does it delete proof files, subtract from the activity and
 * group totals, drop the item from the list and reverse the entry's effect on the stored bank
 * balances. Changed banks are written back as one JSON string by saveBankList. onCreateView must
 * set rootView, and onActivityCreated must set auth and recyclerView, before any refresh or delete
 * runs.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;


import adapter.MasterExpenseAdapter;

public class ExpenseListFragment extends Fragment {
    private DatabaseReference databaseRef;
    private FirebaseAuth auth;
    private View rootView;
    DecimalFormat decimalFormat = new DecimalFormat("###.#");
    private RecyclerView recyclerView;
    private LinearLayout listLayout, emptyLayout;
    private MasterExpenseAdapter adapter = null;

    /**
     * Builds the adapter only once, over the activity's masterExpenseList, so later changes to
     * that list show through notify calls on the same adapter. Does nothing while detached from an
     * activity.
     */
    private void initAdapter() {
        if (getActivity() != null) {
            if (adapter == null) {
                adapter = new MasterExpenseAdapter(ExpenseListFragment.this,
                        ((DashboardActivity) getActivity()).masterExpenseList, new MasterExpenseAdapter.OnDeleteListener() {
                    @Override
                    public void onDeleteClick(final MasterExpenseModel model, final int pos) {
                        // Deleting a group is offered only when the network is available; the
                        // confirmation message shows the group id.
                        if (CommonMethod.isNetworkAvailable(requireActivity())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.deleteTitle));

                            builder.setMessage(String.format(getString(R.string.deleteGroupMessage), model.getId()))
                                    .setPositiveButton(getString(R.string.buttonConfirm), (dialog, which) -> {
                                        dialog.cancel();

                                        // A group that contains a balance transfer is not deleted;
                                        // an alert is shown instead.
                                        if (!model.isHavingBalanceTransfer()) {
                                            deleteModel(model, pos);
                                        } else {
                                            CommonMethod.showAlertDialog(getActivity(),
                                                    getString(R.string.deleteTitle),
                                                    getString(R.string.balanceTransferMessage),
                                                    getString(R.string.buttonOk));
                                        }


                                    }).setNegativeButton(getString(R.string.buttonCancel), (dialog, which) -> dialog.cancel());

                            Dialog dialog = builder.create();
                            // Back press and outside touches do not dismiss the dialog, so the
                            // user must pick confirm or cancel.
                            dialog.setCancelable(false);
                            dialog.show();

                        } else {
                            CommonMethod.showNoInternetMessage(getActivity());
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                // A list view made again for this fragment gets the adapter that outlived the old one.
                if (recyclerView.getAdapter() != adapter) recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the whole group stored under expenseRef/<group id>. modelPosition must still point
     * to the same group when the success callback runs, because the list entry is removed by that
     * position.
     */
    private void deleteModel(final MasterExpenseModel model, int modelPosition) {
        DatabaseReference modelDatabaseRef =
                ((DashboardActivity) requireActivity()).expenseRef;
        if (modelDatabaseRef != null) {
            CommonMethod.showProgressDialog(getActivity());

            //Delete data
            modelDatabaseRef.child(model.getId()).removeValue().addOnSuccessListener(aVoid -> {
                CommonMethod.hideProgressDialog();

                // Proof files are deleted only after the database delete succeeds, so a failed
                // delete leaves them in place.
                for (Expense expense : model.getDetailList()) {
                    deleteProofFile(expense);
                }

                //Remove current income & expense
                ((DashboardActivity) requireActivity()).totalIncome =
                        ((DashboardActivity) requireActivity()).totalIncome - model.getTotalIncome();
                ((DashboardActivity) requireActivity()).totalExpense =
                        ((DashboardActivity) requireActivity()).totalExpense - model.getTotalExpense();

                //Refresh total income and expense
                ((DashboardActivity) (getActivity())).updateTotals();

                //Delete item
                ((DashboardActivity) getActivity()).masterExpenseList.remove(modelPosition);
                //Refresh list
                adapter.notifyDataSetChanged();

                // Reverses each entry's effect on its bank: income is taken back off the balance
                // and expense is added back. For example, a 500 income on a bank at 2000 leaves it
                // at 1500. Every bank with a matching name is adjusted, not only the first.
                ArrayList<BankModel> banks = CommonMethod.getBankList();
                if (banks != null && !banks.isEmpty()) {

                    // Any bank matching an expense of the model marks the list for saving
                    boolean isNeedToUpdateDb = false;
                    for (Expense mExpense : model.getDetailList()) {
                        if (!TextUtils.isEmpty(mExpense.getBankName())) {
                            for (BankModel mBankModel : banks) {
                                if (mBankModel.getBankName().equals(mExpense.getBankName())) {
                                    if (mExpense.getType().equals(AppConstants.TYPE_INCOME)) {
                                        mBankModel.setBalance(mBankModel.getBalance() - mExpense.getAmount());
                                    } else if (mExpense.getType().equals(AppConstants.TYPE_EXPENSE)) {
                                        mBankModel.setBalance(mBankModel.getBalance() + mExpense.getAmount());
                                    }
                                    isNeedToUpdateDb = true;
                                }
                            }
                        }
                    }

                    if (isNeedToUpdateDb) {
                        saveBankList(new Gson().toJson(banks));
                    }

                }

                Toast.makeText(getActivity(), getString(R.string.deleteSuccess),
                        Toast.LENGTH_SHORT).show();

            }).addOnFailureListener(e -> {
                CommonMethod.hideProgressDialog();
                Toast.makeText(getActivity(), e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Deletes the proof stored at <uid>/PROOFS/<name shown on the dashboard>/<entry date>/<proof
     * name>, but only when proofUri is non-blank; the result of the delete is not observed. It
     * needs auth to have been set in onActivityCreated and a signed-in user.
     */
    private void deleteProofFile(Expense expense) {
        if (expense.getProofUri() != null && !expense.getProofUri().trim().isEmpty()) {
            String displayName = ((DashboardActivity) requireActivity()).nameView.getText().toString().trim();
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage
                    .getReference(Objects.requireNonNull(auth.getCurrentUser()).getUid() + "/PROOFS/"
                            + displayName + "/" + expense.getDate());
            StorageReference fileRef = storageRef.child(expense.getProofName());
            fileRef.delete();
        }
    }

    /**
     * Removes expenseRef/<entry date>/<entry id>. pos indexes the entry within its group, and
     * groupPos indexes the group within masterExpenseList.
     */
    private void deleteExpenseFromDatabase(final Expense expense, final int pos, final int groupPos) {
        DatabaseReference modelDatabaseRef =
                ((DashboardActivity) requireActivity()).expenseRef;
        if (modelDatabaseRef != null) {
            CommonMethod.showProgressDialog(getActivity());

            modelDatabaseRef.child(expense.getDate()).child(expense.getId()).removeValue()
                    .addOnSuccessListener(aVoid -> {
                        CommonMethod.hideProgressDialog();

                        // Only the first bank with a matching name is adjusted, and the bank list
                        // is saved whenever it is non-empty, even if no bank matched.
                        if (!TextUtils.isEmpty(expense.getBankName())) {
                            ArrayList<BankModel> banks = CommonMethod.getBankList();
                            if (banks != null && !banks.isEmpty()) {
                                for (BankModel mBankModel : banks) {
                                    if (mBankModel.getBankName().equals(expense.getBankName())) {

                                        if (expense.getType().equals(AppConstants.TYPE_INCOME)) {
                                            mBankModel.setBalance(mBankModel.getBalance() - expense.getAmount());
                                        } else if (expense.getType().equals(AppConstants.TYPE_EXPENSE)) {
                                            mBankModel.setBalance(mBankModel.getBalance() + expense.getAmount());
                                        }
                                        break;
                                    }
                                }

                                saveBankList(new Gson().toJson(banks));
                            }
                        }

                        //Delete file from firebase storage if proof available
                        deleteProofFile(expense);

                        MasterExpenseModel model =
                                ((DashboardActivity) requireActivity()).masterExpenseList.get(groupPos);

                        // Here the type is compared ignoring case, and the amount comes off both
                        // the activity total and the group total. For example, removing a 200
                        // expense from a group at 900 leaves the group at 700.
                        if (expense.getType().equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                            //Remove income
                            ((DashboardActivity) requireActivity()).totalIncome =
                                    ((DashboardActivity) requireActivity()).totalIncome - expense.getAmount();
                            model.setTotalIncome(model.getTotalIncome() - expense.getAmount());
                        } else if (expense.getType().equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                            //Remove expense
                            ((DashboardActivity) requireActivity()).totalExpense =
                                    ((DashboardActivity) requireActivity()).totalExpense - expense.getAmount();
                            model.setTotalExpense(model.getTotalExpense() - expense.getAmount());
                        }

                        //Refresh total income and expense
                        ((DashboardActivity) requireActivity()).updateTotals();
                        //Remove item
                        model.getDetailList().remove(pos);

                        // A group that still has entries is redrawn in place. An empty group is
                        // removed from the list and its row is removed from the adapter. Any
                        // exception from that removal is printed, and the row removal is still
                        // notified.
                        if (!model.getDetailList().isEmpty()) {
                            adapter.notifyItemChanged(groupPos);
                        } else {
                            try {
                                ((DashboardActivity) requireActivity()).masterExpenseList.remove(groupPos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            adapter.notifyItemRemoved(groupPos);
                        }

                        Toast.makeText(getActivity(), getString(R.string.deleteSuccess),
                                Toast.LENGTH_SHORT).show();

                    }).addOnFailureListener(e -> {
                CommonMethod.hideProgressDialog();
                Toast.makeText(getActivity(), e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * refreshList and reloadList both only re-check the empty state, which also creates the
     * adapter or rebinds it when there are items.
     */
    public void refreshList() {
        refreshEmptyState();
    }

    public void reloadList() {
        refreshEmptyState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // auth and databaseRef are taken from the host only when it is a DashboardActivity.
        if (getActivity() != null && getActivity() instanceof DashboardActivity) {
            databaseRef = ((DashboardActivity) getActivity()).databaseReference;
            auth = ((DashboardActivity) getActivity()).firebaseAuth;
        }

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        listLayout = rootView.findViewById(R.id.layoutList);
        emptyLayout = rootView.findViewById(R.id.layoutEmpty);

        refreshEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expense_list, null);
        return rootView;
    }

    /**
     * Needs recyclerView and both layouts from onActivityCreated. The adapter is set up only when
     * the list has items, so an empty list shows the empty layout with no adapter attached.
     */
    private void refreshEmptyState() {
        if (getActivity() == null) {
            return;
        }

        if (((DashboardActivity) requireActivity()).masterExpenseList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            initAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }

    /**
     * Stores the whole bank list as one JSON string under USERS_NODE/<uid>/bank. The preference
     * copy is updated only after the write succeeds. On failure, a retry dialog resends the same
     * JSON.
     */
    private void saveBankList(final String jsonData) {
        CommonMethod.showProgressDialog(getActivity());

        DatabaseReference banksRef = FirebaseDatabase.getInstance().getReference()
                .child(AppConstants.USERS_NODE);

        // The JSON is stored as one string value that replaces whatever the bank node held; the
        // progress dialog stays up until one of the two callbacks runs.
        banksRef.child(Objects.requireNonNull(auth.getCurrentUser()).getUid()).child("bank")
                .setValue(jsonData)
                .addOnSuccessListener(aVoid -> {
                    PreferenceHelper.putString("KEY_BANK_NAME_LIST", jsonData);

                    Toast.makeText(getActivity(), getString(R.string.bankUpdateSuccess),
                            Toast.LENGTH_SHORT).show();
                    CommonMethod.hideProgressDialog();
                }).addOnFailureListener(e -> {
            e.printStackTrace();
            CommonMethod.hideProgressDialog();
            showErrorDialog(String.format(getString(R.string.bankUpdateFailed), e.getMessage()), jsonData);
        });
    }


    /**
     * Nothing is shown while detached. The dialog cannot be dismissed by back press or outside
     * touch, and its only button resends the same JSON, so it appears again after each failed
     * attempt.
     */
    private void showErrorDialog(String msg, final String json) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Failed");
            builder.setMessage(msg).setCancelable(true).setPositiveButton(getString(R.string.buttonRetry),
                    (dialog, which) -> {
                        dialog.cancel();

                        saveBankList(json);
                    });

            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
    }

    /**
     * Entry point for deleting a single entry; offline, only the no-internet message is shown.
     * Confirm passes the same positions on to deleteExpenseFromDatabase.
     */
    public void showDeleteExpenseDialog(final Expense item, final int pos, final int groupPos) {
        if (CommonMethod.isNetworkAvailable(requireActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.deleteTitle));

            builder.setMessage(getString(R.string.deleteExpenseMessage)).setPositiveButton(getString(R.string.buttonConfirm), (dialog, which) -> {
                dialog.cancel();

                deleteExpenseFromDatabase(item, pos, groupPos);

            }).setNegativeButton(getString(R.string.buttonCancel), (dialog, which) -> dialog.cancel());

            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

        } else {
            CommonMethod.showNoInternetMessage(getActivity());
        }
    }
}
