/*
 * Lets the user add a bank account with an opening balance from a bottom sheet. onClick checks the
 * name and balance, rejects a name already in CommonMethod.getBankList() (ignoring case), and
 * appends the new bank to that list. It then asks for confirmation; saveBank writes the whole list
 * as one Gson JSON string to the signed-in user's "bank" child under AppConstants.USERS_NODE in
 * Firebase Realtime Database. On success the same JSON is cached in preferences, the inputs are
 * cleared and an AddBankActivity host is told about the new bank.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import in.belralia.expense.product.Activity.AddBankActivity;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.DecimalInputFilter;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;


public class AddBankFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private EditText bankNameInput, balanceInput;
    private Button submitButton;

    public static AddBankFragment newInstance(Context context) {
        return new AddBankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_bank, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is only non-null once onCreateView has returned, so the views are looked up
        // here rather than there.
        bankNameInput = getView().findViewById(R.id.edt_bank_name);
        balanceInput = getView().findViewById(R.id.edt_opening_balance);
        submitButton = getView().findViewById(R.id.btn_add_bank);
        // Names are upper-cased as typed; the duplicate check in onClick ignores case anyway.
        bankNameInput.setFilters(new InputFilter[]{new
                InputFilter.AllCaps()});
// Setting decimal point allowed
        balanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence
                                                  charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor and old text are taken before any rewrite so the cursor can later be
                // shifted by however much the length changed.
                int cursorAt = balanceInput.getSelectionEnd();
                String old = balanceInput.getText().toString();
                // Each edit installs a new filter array holding only DecimalInputFilter(2),
                // replacing any filter set on this field before.
                balanceInput.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
                try {
                    // setText below would fire this watcher again and recurse, so it is detached
                    // first and re-attached on both the normal and the exception path.
                    balanceInput.removeTextChangedListener(this);
                    String value = balanceInput.getText().toString();
                    if (!value.equals("")) {
                        // A leading "." becomes "0.", so typing "." alone shows "0.".
                        if (value.startsWith(".")) {
                            balanceInput.setText("0.");
                        }
                        // Commas from the previous formatting pass are stripped, so
                        // formatAmountInput always receives the bare number.
                        String unformatted = balanceInput.getText().toString().replaceAll(",", "");
                        balanceInput.setText(CommonMethod.formatAmountInput(unformatted));

                        // The cursor moves by the change in length: if formatting turns 4
                        // characters into 5 and the cursor was at 4, it lands at 5.
                        int currentPos = cursorAt + (balanceInput.getText().toString().length() - old.length());
                        balanceInput.setSelection(currentPos);
                    }
                    balanceInput.addTextChangedListener(this);
                    return;
                } catch (Exception ex) {
                    // Any failure in the rewrite (for example a selection outside the text) is
                    // logged only; the watcher is re-attached so later edits are still formatted.
                    ex.printStackTrace();
                    balanceInput.addTextChangedListener(this);
                }
            }
        });
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_bank) {
            String bankName = bankNameInput.getText().toString().trim();
            // The display commas are removed so the balance can be parsed.
            String balance = balanceInput.getText().toString().trim().replaceAll(",", "");
            if (bankName.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.error_empty_bank_name),
                        Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(balance) || !balance.equals("-")) {
                final BankModel model = new BankModel();
                model.setBankName(bankName);
                model.setBalance(TextUtils.isEmpty(balance) ? 0.0 : Double.parseDouble(balance.replaceAll(",", "")));
                final ArrayList<BankModel> bankModels =
                        CommonMethod.getBankList();
                // A null or empty list means this is the first bank, so a one-item list is saved
                // and no duplicate check is needed.
                if (bankModels == null || bankModels.isEmpty()) {
                    ArrayList<BankModel> list = new ArrayList<>();
                    list.add(model);
                    showConfirmDialog(model, list);
                } else {
                    // A case-insensitive name match stops the add; nothing is written and a toast
                    // reports the duplicate.
                    boolean isSameName = false;
                    ArrayList<BankModel> list = bankModels;
                    for (BankModel data : list) {
                        if (data.getBankName().equalsIgnoreCase(bankName)) {
                            isSameName = true;
                            break;
                        }
                    }
                    if (!isSameName) {
                        // The new bank is appended to the list returned by getBankList, and that
                        // whole list is what saveBank writes.
                        list.add(model);
                        showConfirmDialog(model, list);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_bank_exists),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_invalid_balance),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog cannot be closed by back or an outside touch, so only Confirm (which calls
     * saveBank) or Cancel ends it.
     */
    private void showConfirmDialog(final BankModel model, final ArrayList<BankModel>
            arrayList) {
// Set message
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.add_bank_title));
        dialogBuilder.setMessage(String.format(getString(R.string.add_bank_confirm_message),
                        model.getBankName())).
                setCancelable(true).

                setPositiveButton(getString(R.string.confirm), (dialog, which) -> saveBank(arrayList, model, dialog, which))

                .setNegativeButton(getString(R.string.cancel), (dialog,
                                            which) -> cancelDialog(dialog, which));
        Dialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // This overrides the builder's setCancelable(true).
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Cancel only closes the dialog; nothing is saved.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Without a network, only a message is shown and nothing is written. Otherwise the progress
     * dialog stays up until onBankSaved or onSaveFailed hides it. The JSON string replaces
     * whatever was stored at the "bank" child before.
     */
    private void saveBank(ArrayList<BankModel> arrayList, final BankModel model,
                                DialogInterface dialog, int which) {
        if (CommonMethod.isNetworkAvailable(getActivity())) {
            CommonMethod.showProgressDialog(getActivity());
            FirebaseDatabase.getInstance().getReference().child(AppConstants.USERS_NODE).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("bank").setValue(new Gson().toJson(arrayList)).addOnSuccessListener(o -> onBankSaved(arrayList, model, o)).addOnFailureListener(this::onSaveFailed);
        } else {
            CommonMethod.showNoInternetMessage(getActivity());
        }
    }

    /**
     * The sheet stays open with empty fields so another bank can be added. The cached JSON matches
     * exactly what was written remotely.
     */
    private void onBankSaved(ArrayList<BankModel> arrayList, BankModel model, Void unused) {
        CommonMethod.hideProgressDialog();
        Toast.makeText(getActivity(), getString(R.string.bank_added_success),
                Toast.LENGTH_LONG).show();
        String data = new Gson().toJson(arrayList);
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", data);
// Clearing fields
        bankNameInput.getText().clear();
        bankNameInput.clearFocus();
        balanceInput.getText().clear();
        balanceInput.clearFocus();
        // Only an AddBankActivity host is told about the new bank; any other host gets nothing.
        if (getActivity() != null) {
            if (getActivity() instanceof AddBankActivity) {
                ((AddBankActivity) getActivity()).addBank(model);
            }
        }
    }

    /**
     * The exception message is put into the failure string and the progress dialog is hidden. The
     * sheet and its input remain, so the user can submit again.
     */
    private void onSaveFailed(Exception e) {
        e.printStackTrace();
        Toast.makeText(getActivity(), String.format(getString(R.string.bank_add_failed),
                        e.getMessage()),
                Toast.LENGTH_LONG).show();
        CommonMethod.hideProgressDialog();
    }
}
