/*
 * Shows the signed-in user's banks in a list, lets the user add one through AddBankFragment and
 * delete one after a confirmation dialog. A delete serializes the remaining banks with Gson and
 * writes that JSON string as the single value of the user's bank node in Firebase. Only when that
 * write succeeds is the same list cached in preferences and the row removed from the adapter. Adds
 * and deletes set resultChanged, which becomes RESULT_OK when the user leaves. onCreate must
 * create the Firebase reference before the list, because delete callbacks use it.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import in.belralia.expense.product.Fragment.AddBankFragment;
import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Objects;


import adapter.BankAdapter;

public class AddBankActivity extends BaseThemeActivity implements View.OnClickListener {
    /**
     * Points at USERS_NODE/<uid>/bank; its value is one JSON string holding the whole bank list,
     * so every write replaces the list rather than editing one entry.
     */
    DatabaseReference bankReference;
    private BankAdapter bankAdapter;
    // Set when the bank list was modified, so the caller can refresh on return
    private boolean resultChanged = false;

    /**
     * Seeds the adapter from CommonMethod.getBankList() and routes the adapter's delete callback,
     * with the tapped bank and its row position, to the confirmation dialog.
     */
    private void setupBankList() {
        RecyclerView bankRecyclerView = (RecyclerView) findViewById(R.id.bankRecyclerView);
        bankRecyclerView.setHasFixedSize(true);
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankRecyclerView.addItemDecoration(new DividerItemDecoration(bankRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        bankAdapter = new BankAdapter(this, CommonMethod.getBankList(),
                (bankModel, position) -> showDeleteConfirm(bankModel, position));
        bankRecyclerView.setAdapter(bankAdapter);
        ((Button) findViewById(R.id.addButton)).setOnClickListener(this);
    }

    /**
     * Runs only after the remote write succeeds, so the preference cache and the adapter change
     * only once Firebase holds the new list; the cache is written from the same list that was
     * sent.
     */
    private void onSaveSuccess(ArrayList list, BankModel bankModel, int position, Void aVoid) {
        CommonMethod.hideProgressDialog();
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", new Gson().toJson(list));
        if (bankAdapter != null) {
            this.bankAdapter.removeBank(bankModel, position);
        }
        Toast.makeText(this, getString(R.string.message_bank_updated_successfully), Toast.LENGTH_SHORT).show();
        resultChanged = true;
    }

    /**
     * Leaves the adapter and the cache untouched, so the bank stays listed after a failed delete;
     * the exception message is inserted into the localized text.
     */
    private void onSaveFailure(Exception e) {
        e.printStackTrace();
        Toast.makeText(this, String.format(getString(R.string.exception_updating_bank), e.getMessage()), Toast.LENGTH_LONG).show();
        CommonMethod.hideProgressDialog();
    }

    /**
     * Builds the new list from a copy of the adapter's banks, so the visible list is not changed
     * before the write finishes.
     */
    private void deleteBank(BankModel bankModel, int position, DialogInterface dialogInterface, int i) {
        CommonMethod.showProgressDialog(this);
        ArrayList<BankModel> banks = new ArrayList<>();
        if (this.bankAdapter != null) {
            banks.addAll(this.bankAdapter.getBanks());
        }

        // Removes the first bank whose name equals the chosen one; with two banks of the same name
        // only the first goes. The break right after remove is needed, since continuing a for-each
        // over a list it has just changed would throw ConcurrentModificationException.
        for (BankModel bank : banks) {
            if (bank.getBankName().equals(bankModel.getBankName())) {
                banks.remove(bank);
                break;
            }
        }
        // The progress dialog opened above is closed by whichever of the two listeners runs.
        this.bankReference.setValue(new Gson().toJson(banks)).addOnSuccessListener(aVoid -> {
            onSaveSuccess(banks, bankModel, position, aVoid);
        }).addOnFailureListener(e -> {
            onSaveFailure(e);
        });
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * The dialog can't be closed by an outside touch or the back key, so it ends only through Yes,
     * which starts the delete, or No.
     */
    private void showDeleteConfirm(BankModel bankModel, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_confirm_delete));
        builder.setMessage(String.format(getString(R.string.message_confirm_delete), bankModel.getBankName())).setCancelable(true).setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
            deleteBank(bankModel, position, dialogInterface, i);
        }).setNegativeButton(getString(R.string.no), (dialogInterface, i) -> {
            cancelDialog(dialogInterface, i);
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();

    }

    private void onNavigationClicked(View event) {
        onBackPressed();
    }

    /**
     * requireNonNull throws a NullPointerException when no user is signed in; each user's banks
     * live under their own uid.
     */
    private void initFirebaseReference() {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        String userID = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        bankReference = root.child(AppConstants.USERS_NODE).child(userID).child("bank");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_add_bank));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    /**
     * Only adds the bank to the adapter and marks the result; this method writes nothing to
     * Firebase or preferences.
     */
    public void addBank(BankModel bankModel) {
        if (bankAdapter != null) {
            bankAdapter.addBank(bankModel);
        }
        resultChanged = true;
    }

    /**
     * Without an add or delete, setResult is not called and the activity's default result stays.
     */
    @Override
    public void onBackPressed() {
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addButton) {
            DialogFragment newFragment = AddBankFragment.newInstance(this);
            newFragment.show(getSupportFragmentManager(), "TransferBalanceDialogFragment");
            newFragment.setCancelable(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);

        // initFirebaseReference runs first, so a missing user fails before any view is wired and
        // bankReference is set before the list can send delete callbacks.
        initFirebaseReference();
        setupToolbar();
        setupBankList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnuHelp) {
            CommonMethod.showAlertDialog(this, "Account",
                    "Accounts are those using which you do payment or in which amounts getting credited.\n\nFor exe. Credit/Debit card,Paytm/Amazon wallet are the accounts in which amount getting credited or using which you do payments. \n\nSo you can consider those sources as a account using which amount transactions taken place.", getString(R.string.ok));
        }
        return super.onOptionsItemSelected(item);
    }
}
