/*
 * Moves an amount between two of the user's banks from a bottom sheet. onClick validates the
 * input, updates both balances in the list from CommonMethod.getBankList(), and writes that list
 * as JSON to the user's "bank" child in Firebase Realtime Database. On success onTransferSaved
 * dismisses the sheet, caches the JSON in preferences, and saveTransfer writes a transfer Expense
 * record under a folder and date path. If that record write fails, a Retry dialog on the host
 * activity repeats only the record write, since the balances are already saved. The progress
 * dialog opened in onClick stays up through both writes.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.DecimalInputFilter;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import adapter.BankSpinnerAdapter;


public class TransferFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private EditText amountInput;
    private Spinner fromBankSpinner, toBankSpinner;
    // The screen that opened the sheet: a failed record write answers there, as the sheet is gone
    // by then.
    private Context host;

    public static TransferFragment newInstance(Context context) {
        return new TransferFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host = requireActivity();
        final TextView txt_currency = getView().findViewById(R.id.txt_currency);
        amountInput = getView().findViewById(R.id.edt_transfer_amount);
        fromBankSpinner = getView().findViewById(R.id.spinner_from_bank);
        toBankSpinner = getView().findViewById(R.id.spinner_to_bank);
        Button transferButton = getView().findViewById(R.id.btn_transfer);
        // The currency label shows the stored currency symbol, or nothing if none is stored.
        txt_currency.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", ""));
// Setting decimal point allowed
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence
                                                  charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor and old text are kept so the cursor can be moved by the change in
                // length after reformatting.
                int cursorAt = amountInput.getSelectionEnd();
                String old = amountInput.getText().toString();
                amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
                try {
                    // The watcher is detached around setText to avoid recursion and is re-attached
                    // on both paths.
                    amountInput.removeTextChangedListener(this);
                    String value = amountInput.getText().toString();
                    if (!value.equals("")) {
                        if (value.startsWith(".")) {
                            amountInput.setText("0.");
                        }
                        // A leading zero that does not start "0." clears the field: "0" and "05"
                        // both become empty, while "0.5" is kept.
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            amountInput.setText("");
                        }
                        String unformatted = amountInput.getText().toString().replaceAll(",", "");
                        amountInput.setText(CommonMethod.formatAmountInput(unformatted));

                        // The cursor is shifted by the length change, so growing from 4 to 5
                        // characters moves a cursor at 4 to 5.
                        int currentPos = cursorAt + (amountInput.getText().toString().length() - old.length());
                        amountInput.setSelection(currentPos);
                    }
                    amountInput.addTextChangedListener(this);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    amountInput.addTextChangedListener(this);
                }
            }
        });
        // Each spinner gets its own adapter over its own getBankList() call, so the two selections
        // are independent.
        final BankSpinnerAdapter adapterFrom = new BankSpinnerAdapter(getActivity(),
                R.layout.item_bank_spinner,
                CommonMethod.getBankList());
        fromBankSpinner.setAdapter(adapterFrom);
        final BankSpinnerAdapter adapterTo = new BankSpinnerAdapter(getActivity(),
                R.layout.item_bank_spinner,
                CommonMethod.getBankList());
        toBankSpinner.setAdapter(adapterTo);
        transferButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_transfer) {
            String amount = amountInput.getText().toString().trim();
            // An empty amount or no selection in either spinner stops the transfer before any
            // parsing.
            if (TextUtils.isEmpty(amount) || fromBankSpinner.getSelectedItem() == null || toBankSpinner.getSelectedItem() == null) {
                Toast.makeText(getActivity(), getString(R.string.error_fill_all_fields),
                        Toast.LENGTH_SHORT).show();
            } else {
                amount = amount.replaceAll(",", "");
                BankModel fromModel =
                        (BankModel) fromBankSpinner.getSelectedItem(),
                        toModel = (BankModel) toBankSpinner.getSelectedItem();
                // The amount must parse to more than zero after commas are removed, so "0.00" is
                // rejected.
                if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.error_invalid_amount),
                            Toast.LENGTH_LONG).show();
                } else if (fromModel.getBankName().equals(toModel.getBankName())) {
                    Toast.makeText(getActivity(), getString(R.string.error_same_bank),
                            Toast.LENGTH_LONG).show();
                } else {
                    final ArrayList<BankModel> bankModels
                            = CommonMethod.getBankList();
                    // Balances are changed on the list from another getBankList() call, matched by
                    // name: moving 100 from A (500) to B (50) leaves A at 400 and B at 150.
                    for (BankModel data : bankModels) {
                        if (data.getBankName().equals(fromModel.getBankName())) {
                            data.setBalance(data.getBalance() - Double.parseDouble(amount));
                        } else if (data.getBankName().equals(toModel.getBankName())) {
                            data.setBalance(data.getBalance() + Double.parseDouble(amount));
                        }
                    }
                    CommonMethod.showProgressDialog(getActivity());
                    // The lambda needs an effectively final copy of the reassigned amount.
                    final String finalAmount = amount;
                    FirebaseDatabase.getInstance().getReference().child(AppConstants.USERS_NODE)
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("bank").setValue(new Gson().toJson(bankModels))
                            .addOnSuccessListener(o -> onTransferSaved(bankModels, finalAmount, fromModel,
                                    toModel, o)).addOnFailureListener(e -> showTransferError(e));
                }
            }
        }
    }

    /**
     * The bank-list write failed, so no record is written and the sheet stays open for another
     * try.
     */
    private void showTransferError(Exception e) {
        e.printStackTrace();
        CommonMethod.hideProgressDialog();
        Toast.makeText(getActivity(), String.format(getString(R.string.transfer_failed),
                e.getMessage()), Toast.LENGTH_SHORT).show();
    }

    private void onTransferSaved(ArrayList<BankModel> bankModels, String amount,
                                       BankModel fromModel, BankModel toModel, Void unused) {
        // The sheet is dismissed before the record write; that is why later failure handling goes
        // through host instead of the fragment.
        dismiss();
        String data = new Gson().toJson(bankModels);
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", data);
        Toast.makeText(getActivity(), getString(R.string.transfer_success),
                Toast.LENGTH_SHORT).show();
        // The record write starts only after the balances are saved, so a balance change is stored
        // before its transfer record.
        saveTransfer(amount, fromModel, toModel);
    }

    /**
     * Shows the failure message with only a Retry button. Back and outside touches are blocked, so
     * the dialog ends only through Retry.
     */
    private void showConfirmDialog(String msg, final String
            amount, final BankModel fromModel, final BankModel toModel) {
        // Set message
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(host);
        dialogBuilder.setTitle(host.getString(R.string.error_title));
        dialogBuilder.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(host.getString(R.string.retry), (dialog, which) -> proceedWithTransfer(amount, fromModel, toModel, dialog, which));
        Dialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The dialog is closed, then only the record is written again; the balances are not touched a
     * second time.
     */
    private void proceedWithTransfer(String amount, BankModel fromModel, BankModel toModel, DialogInterface dialog, int which) {
        dialog.cancel();
        saveTransfer(amount, fromModel, toModel);
    }

    private void saveTransfer(String amount, BankModel fromModel, BankModel toModel) {
        // The current time is formatted as the record's date and parsed back, so the folder name
        // below comes from the same moment as the date key.
        String date = new SimpleDateFormat(AppConstants.DATE_FORMAT,
                Locale.US).format(Calendar.getInstance().getTime());
        Expense record = new Expense();
        // A transfer record stores an empty description and the names of both banks in place of a
        // category.
        record.setDescription("");
        record.setAmount(Double.parseDouble(amount));
        record.setTransferAmountFromBank(fromModel.getBankName());
        record.setTransferAmountToBank(toModel.getBankName());
        record.setType(AppConstants.TYPE_TRANSFER);
        Date currentDate = null;
        try {
            currentDate = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String folderName = new SimpleDateFormat(AppConstants.FOLDER_DATE_FORMAT,
                Locale.US).format(currentDate);
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child(AppConstants.USERS_NODE);
        String userId = Objects.requireNonNull(
                FirebaseAuth.getInstance().getCurrentUser()).getUid();
        // Records are stored at USERS_NODE/<uid>/<folderName>/<date>/<pushKey>. push() creates a
        // new unique key on the client, so each retry adds a new child rather than overwriting.
        DatabaseReference dayRef = reference.child(userId).child(folderName).child(date);
        String key = dayRef.push().getKey();
        dayRef.child(key).setValue(record).addOnSuccessListener(TransferFragment::onSaveComplete)
                .addOnFailureListener(e -> onTransferFailed(amount, fromModel, toModel, e));
    }

    /**
     * This only hides the progress dialog opened in onClick, which stays up through both writes.
     */
    private static void onSaveComplete(Void unused) {
        CommonMethod.hideProgressDialog();
    }

    /**
     * Each failed record write hides the progress dialog and offers Retry again with the new error
     * message.
     */
    private void onTransferFailed(String amount, BankModel fromModel, BankModel toModel, Exception e) {
        CommonMethod.hideProgressDialog();
        showConfirmDialog(String.format(host.getString(R.string.transfer_record_failed),
                e.getMessage()), amount, fromModel, toModel);
    }
}
