/*
 * Edits two lists of transaction categories, expense and income, each loaded from a Gson JSON
 * string in preferences and shown in its own RecyclerView. New categories come from a color-picker
 * dialog that also returns a name and a type; edits reveal a save menu item and set hasChanges.
 * Saving writes both lists, wrapped in a CategoryListModel, as one JSON string to the user's
 * categories node in Firebase, then caches each list in preferences and leaves. While hasChanges
 * is true, back opens a discard dialog instead of leaving. hasChanges can only change after
 * onCreateOptionsMenu has stored the menu.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.belralia.expense.product.Model.CategoryListModel;
import in.belralia.expense.product.Model.CategoryModel;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;


import adapter.CategoryAdapter;
import adapter.CategoryListAdapter;

import colorpicker.ColorPickerDialog;

public class AddTransactionCategoryActivity extends BaseThemeActivity implements View.OnClickListener {
    DatabaseReference categoryReference;
    private CategoryAdapter expenseAdapter;
    private CategoryListAdapter incomeAdapter;
    /**
     * Stored in onCreateOptionsMenu; while it is null, updateSaveVisibility ignores every call.
     */
    private Menu optionsMenu;
    /**
     * Mirrors the save item's visibility and decides in onBackPressed whether to ask before
     * leaving.
     */
    private boolean hasChanges = false;

    /**
     * A blank or missing preference leaves an empty list; a parse error is printed and also leaves
     * the empty list, so the screen still opens. Gson builds an ArrayList for a List type token,
     * which lets the raw ArrayList cast succeed.
     */
    private void setupCategoryLists() {
        ArrayList expenseCategories = new ArrayList<CategoryModel>();
        String expenseCategoryJson = PreferenceHelper.getString("KEY_EXPENSE_CATEGORY", "");
        if (!expenseCategoryJson.trim().isEmpty()) {
            try {
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                expenseCategories = (ArrayList) new Gson().fromJson(expenseCategoryJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList incomeCategories = new ArrayList<CategoryModel>();
        String incomeCategoryJson = PreferenceHelper.getString("KEY_INCOME_CATEGORY", "");
        if (!incomeCategoryJson.trim().isEmpty()) {
            try {
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                incomeCategories = (ArrayList) new Gson().fromJson(incomeCategoryJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView categoryRecyclerView = findViewById(R.id.recyclerView);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryRecyclerView.addItemDecoration(new DividerItemDecoration(categoryRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // Expense and income use different adapter classes; both call back on a change made inside
        // the list, which shows the save item.
        expenseAdapter = new CategoryAdapter(this, expenseCategories, () -> onExpenseChanged());
        categoryRecyclerView.setAdapter(expenseAdapter);

        RecyclerView incomeCategoryRecyclerView = (RecyclerView) findViewById(R.id.incomeRecyclerView);
        incomeCategoryRecyclerView.setHasFixedSize(true);
        incomeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        incomeCategoryRecyclerView.addItemDecoration(new DividerItemDecoration(incomeCategoryRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        incomeAdapter = new CategoryListAdapter(this, incomeCategories, () -> onIncomeChanged());
        incomeCategoryRecyclerView.setAdapter(incomeAdapter);
        ((FloatingActionButton) findViewById(R.id.fabAddCategory)).setOnClickListener(this);
    }

    private void onExpenseChanged() {
        updateSaveVisibility(true);
    }

    private void onIncomeChanged() {
        updateSaveVisibility(true);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Clears hasChanges before calling onBackPressed; otherwise that call would see the flag still
     * set and open this same dialog again instead of leaving. The flag can only be true once the
     * menu exists, so updateSaveVisibility does reset it here.
     */
    private void onDiscardConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.updateSaveVisibility(false);
        this.onBackPressed();
    }

    /**
     * Resets hasChanges before onBackPressed for the same reason as a discard, so the screen
     * closes right after a save. The cached lists are read from the adapters again here, after the
     * write, not from the model that was sent.
     */
    private void onSaveCategoriesSuccess(DialogInterface dialogInterface, Void aVoid) {
        dialogInterface.dismiss();
        updateSaveVisibility(false);
        PreferenceHelper.putString("KEY_EXPENSE_CATEGORY", new Gson().toJson(expenseAdapter.getCategories()));
        PreferenceHelper.putString("KEY_INCOME_CATEGORY", new Gson().toJson(incomeAdapter.getCategories()));
        Toast.makeText(this, getString(R.string.message_category_updated_success), Toast.LENGTH_SHORT).show();
        CommonMethod.hideProgressDialog();
        onBackPressed();
    }

    /**
     * The dialog is closed but hasChanges and the edited lists stay, so the user can save again or
     * is asked before leaving.
     */
    private void onSaveCategoriesFailure(DialogInterface dialogInterface, Exception e) {
        e.printStackTrace();
        Toast.makeText(this, String.format(getString(R.string.exception_updating_category), e.getMessage()), Toast.LENGTH_SHORT).show();
        CommonMethod.hideProgressDialog();
        dialogInterface.dismiss();
    }

    /**
     * Checks the network first: when offline the dialog is dismissed, a message is shown and
     * nothing is written. A null adapter leaves its list unset in the model. The offline, success
     * and failure paths each dismiss the confirmation dialog passed in.
     */
    private void saveCategories(DialogInterface alertDialog, int which) {
        if (CommonMethod.isNetworkAvailable(this)) {
            CommonMethod.showProgressDialog(this);
            CategoryListModel categoryListModel = new CategoryListModel();
            if (expenseAdapter != null) {
                categoryListModel.setExpenseCategoryList(expenseAdapter.getCategories());
            }
            if (incomeAdapter != null) {
                categoryListModel.setIncomeCategoryList(incomeAdapter.getCategories());
            }
            // setValue replaces the whole categories node with one JSON string holding both lists.
            categoryReference.setValue(new Gson().toJson(categoryListModel)).addOnSuccessListener(aVoid -> {
                onSaveCategoriesSuccess(alertDialog, aVoid);
            }).addOnFailureListener(e -> {
                onSaveCategoriesFailure(alertDialog, e);
            });
        } else {
            alertDialog.dismiss();
            CommonMethod.showNoInternetMessage(this);
        }
    }

    private void onNavigationClicked(View event) {
        onBackPressed();
    }

    /**
     * requireNonNull throws a NullPointerException when no user is signed in; this runs first in
     * onCreate.
     */
    private void initFirebaseReference() {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        String userID = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        categoryReference = root.child(AppConstants.USERS_NODE).child(userID).child("categories");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_add_transaction_category));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    // Shows or hides the save action; only tracks changes once the menu exists
    private void updateSaveVisibility(boolean visible) {
        if (optionsMenu != null) {
            hasChanges = visible;
            MenuItem menuItem = optionsMenu.findItem(R.id.mnuSave);
            menuItem.setVisible(visible);
        }

    }

    /**
     * The dialog's positive button (OK) only closes it and keeps the edits; the negative button
     * (discard) drops them and leaves. It can't be closed by the back key or an outside touch.
     */
    @Override
    public void onBackPressed() {
        if (hasChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.title_discard_changes));
            builder.setMessage(getString(R.string.message_discard_changes)).setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                dismissDialog(dialogInterface, i);
            }).setNegativeButton(getString(R.string.discard), (dialogInterface, i) -> {
                onDiscardConfirmed(dialogInterface, i);
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabAddCategory) {
            // Nineteen hex colors; the picker reports the chosen color by its index, which is
            // looked up in this same list.
            final ArrayList<String> colorsList = new ArrayList<>();
            colorsList.add("#f44336");
            colorsList.add("#e91e63");
            colorsList.add("#9c27b0");
            colorsList.add("#673ab7");
            colorsList.add("#3f51b5");
            colorsList.add("#2196f3");
            colorsList.add("#03a9f4");
            colorsList.add("#00bcd4");
            colorsList.add("#009688");
            colorsList.add("#4caf50");
            colorsList.add("#8bc34a");
            colorsList.add("#cddc39");
            colorsList.add("#ffeb3b");
            colorsList.add("#ffc107");
            colorsList.add("#ff9800");
            colorsList.add("#ff5722");
            colorsList.add("#795548");
            colorsList.add("#9e9e9e");
            colorsList.add("#607d8b");
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
            // Preselects the first color of the list.
            colorPickerDialog.setDefaultColor(Color.parseColor("#f44336"));
            colorPickerDialog.setColors(colorsList);
            colorPickerDialog.setColumns(5);
            colorPickerDialog.setRoundButtons(true);

            colorPickerDialog.setOnChooseColorListener(new ColorPickerDialog.ColorPickerListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onChooseColor(int position, int color, String categoryName, String type) {
                    // A position of -1 means no color was chosen; only a toast is shown and
                    // nothing is added.
                    if (position == -1) {
                        Toast.makeText(AddTransactionCategoryActivity.this, getString(R.string.message_add_category_cancel), Toast.LENGTH_SHORT).show();
                    } else {
                        // The category stores the color as its hex string, for example position 2
                        // gives "#9c27b0".
                        String value = colorsList.get(position);
                        CategoryModel categoryModel = new CategoryModel(categoryName, value, false, true);
                        // The type is matched without regard to case; a type equal to neither
                        // TYPE_INCOME nor TYPE_EXPENSE adds nothing.
                        if (type.equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                            // A null or empty list needs no duplicate check, so the category is
                            // added at once.
                            if (incomeAdapter.getCategories() == null || incomeAdapter.getCategories().isEmpty()) {
                                incomeAdapter.addCategory(categoryModel);
                                updateSaveVisibility(true);
                            } else {
                                boolean isExists = false;
                                // Names are compared ignoring case, so with "Food" already listed,
                                // adding "food" is refused with a toast and the save item is not
                                // shown by it. The size is read once before the loop.
                                for (int i = 0, size = incomeAdapter.getCategories().size(); i < size; i++) {
                                    CategoryModel model = incomeAdapter.getCategories().get(i);
                                    if (model.getCategory().equalsIgnoreCase(categoryName)) {
                                        isExists = true;
                                        break;
                                    }
                                }
                                if (!isExists) {
                                    incomeAdapter.addCategory(categoryModel);
                                    updateSaveVisibility(true);
                                } else {
                                    Toast.makeText(AddTransactionCategoryActivity.this, getString(R.string.message_category_already_exists), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (type.equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                            // Same add and duplicate check as the income branch, against the
                            // expense list.
                            if (expenseAdapter.getCategories() == null || expenseAdapter.getCategories().isEmpty()) {
                                expenseAdapter.addCategory(categoryModel);
                                updateSaveVisibility(true);
                            } else {
                                boolean isExists = false;
                                for (int i = 0, size = expenseAdapter.getCategories().size(); i < size; i++) {
                                    CategoryModel model = expenseAdapter.getCategories().get(i);
                                    if (model.getCategory().equalsIgnoreCase(categoryName)) {
                                        isExists = true;
                                        break;
                                    }
                                }
                                if (!isExists) {
                                    expenseAdapter.addCategory(categoryModel);
                                    updateSaveVisibility(true);
                                } else {
                                    Toast.makeText(AddTransactionCategoryActivity.this, getString(R.string.message_category_already_exists), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }).setShowButtons(false).setColumns(5).setAutoDismiss(false).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        // Firebase reference, toolbar, then lists; a missing user fails on the first step before
        // any view is set up.
        initFirebaseReference();
        setupToolbar();
        setupCategoryLists();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_save, menu);
        updateSaveVisibility(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnuSave) {
            if ((expenseAdapter.getCategories() == null || expenseAdapter.getCategories().isEmpty()) &&
                    (incomeAdapter.getCategories() == null || incomeAdapter.getCategories().isEmpty())) {
                Toast.makeText(this, getString(R.string.message_no_changes_detected), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.title_save_dialog));
                // Yes hands the dialog to saveCategories, which dismisses it on each outcome;
                // Cancel only closes it and keeps the edits.
                builder.setMessage(getString(R.string.message_save_categories)).setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> saveCategories(dialogInterface, i))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        }
        return true;
    }
}
