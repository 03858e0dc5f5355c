/*
 * Tests the categories screen opened from the dashboard menu. Categories are added through the
 * colour picker dialog (a name, the income or expense radio button and a tapped swatch) and read
 * back straight from the two lists' adapters. Favourite and delete buttons are tapped on rows made
 * by forcing a layout, saving writes to both the database and PreferenceHelper, and leaving with
 * unsaved changes shows a discard prompt. The picker stays open after a swatch tap, so each test
 * dismisses or cancels it itself.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import adapter.CategoryAdapter;
import adapter.CategoryListAdapter;
import in.belralia.expense.product.Activity.AddTransactionCategoryActivity;
import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Model.CategoryListModel;
import in.belralia.expense.product.Model.CategoryModel;
import in.belralia.expense.product.Utils.PreferenceHelper;

/**
 * Categories added through the colour picker, favourite, delete, save and the discard prompt.
 */
public class CategoriesTest extends ScreenTest {
    private String uid;
    private AddTransactionCategoryActivity screen;

    @Before
    public void setUp() {
        uid = signIn("categories@example.com");
    }

    /** The dashboard's menu starts the categories screen. */
    private void openFromDashboard() throws Exception {
        DashboardActivity dashboard = openDashboard();
        idle();
        shadowOf(dashboard).clickMenuItem(R.id.mnuCategories);
        screen = Robolectric.buildActivity(AddTransactionCategoryActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        idle();
    }

    private AlertDialog openPicker() {
        screen.findViewById(R.id.fabAddCategory).performClick();
        // The newest dialog is the picker that the button just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types a name, picks the type and taps a colour; the picker stays open (no auto dismiss). */
    private AlertDialog choose(String name, boolean income, int colour) {
        AlertDialog picker = openPicker();
        ((EditText) picker.findViewById(R.id.color_picker_name)).setText(name);
        ((RadioButton) picker.findViewById(income ? R.id.color_picker_income : R.id.color_picker_expense)).setChecked(true);
        ((GridView) picker.findViewById(R.id.color_picker_grid)).performItemClick(null, colour, colour);
        return picker;
    }

    @SuppressWarnings("unchecked")
    private List<CategoryModel> expenses() {
        return ((CategoryAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).getCategories();
    }

    @SuppressWarnings("unchecked")
    private List<CategoryModel> incomes() {
        return ((CategoryListAdapter) ((RecyclerView) screen.findViewById(R.id.incomeRecyclerView)).getAdapter()).getCategories();
    }

    private View expenseRow(int position) {
        return row(R.id.recyclerView, position);
    }

    private View row(int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // A RecyclerView has no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void categoriesAreAddedEditedAndSaved() throws Exception {
        openFromDashboard();

        choose("Rent", false, 2).dismiss();
        choose("Salary", true, 3).dismiss();
        assertEquals("Rent", expenses().get(0).getCategory());
        // The stored colour is the hex string of the tapped swatch
        assertEquals("#9c27b0", expenses().get(0).getColor());
        assertEquals("Salary", incomes().get(0).getCategory());
        assertEquals("#673ab7", incomes().get(0).getColor());

        // Same name, other case: refused
        choose("rent", false, 5).dismiss();
        assertEquals(screen.getString(R.string.message_category_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, expenses().size());

        // An empty name is refused on the field and the picker stays
        AlertDialog picker = choose("  ", false, 1);
        assertEquals(screen.getString(R.string.error_category_name_required),
                ((EditText) picker.findViewById(R.id.color_picker_name)).getError().toString());
        assertTrue(picker.isShowing());
        picker.dismiss();
        assertEquals(1, expenses().size());

        choose("Fuel", false, 0).dismiss();
        // Row 0 is Rent and row 1 is Fuel; after these taps Rent is not a favourite and Fuel is
        // gone.
        expenseRow(0).findViewById(R.id.button_favourite).performClick();
        assertFalse(expenses().get(0).isFavourite());
        expenseRow(1).findViewById(R.id.button_delete).performClick();
        assertEquals(1, expenses().size());

        shadowOf(screen).clickMenuItem(R.id.mnuSave);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        String stored = read(db().child("users").child(uid).child("categories")).getValue(String.class);
        // The database holds both lists as one Gson string, parsed back here.
        CategoryListModel saved = new Gson().fromJson(stored, CategoryListModel.class);
        assertEquals(1, saved.getExpenseCategoryList().size());
        assertEquals("Rent", saved.getExpenseCategoryList().get(0).getCategory());
        assertFalse(saved.getExpenseCategoryList().get(0).isFavourite());
        assertEquals("#673ab7", saved.getIncomeCategoryList().get(0).getColor());
        // The preferences hold each list as its own JSON string.
        assertEquals(new Gson().toJson(saved.getExpenseCategoryList()), PreferenceHelper.getString("KEY_EXPENSE_CATEGORY", ""));
        assertEquals(new Gson().toJson(saved.getIncomeCategoryList()), PreferenceHelper.getString("KEY_INCOME_CATEGORY", ""));
        assertTrue(screen.isFinishing());
    }

    /** Deleting a category rebinds the others: a favourite keeps its full heart. */
    @Test
    public void heartsShowTheStoredFavouriteFlag() throws Exception {
        openFromDashboard();
        // The same steps run for the expense list and then the income list.
        for (int listId : new int[]{R.id.recyclerView, R.id.incomeRecyclerView}) {
            boolean income = listId == R.id.incomeRecyclerView;
            choose("First", income, 1).dismiss();
            choose("Second", income, 2).dismiss();
            LottieAnimationView heart = row(listId, 0).findViewById(R.id.button_favourite);
            // The heart's animation loads in the background; the loop waits up to 500 × 10 ms = 5
            // s, running the looper between checks.
            for (int i = 0; i < 500 && heart.getComposition() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            // any animation runs to its end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Deleting Second makes the list bind First again.
            row(listId, 1).findViewById(R.id.button_delete).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // a full heart (the animation's last frame)
            assertTrue(((LottieAnimationView) row(listId, 0).findViewById(R.id.button_favourite)).getProgress() > 0.9f);
        }
    }

    @Test
    public void closingThePickerAddsNothingAndLeavingAsksFirst() throws Exception {
        openFromDashboard();

        // Back on the picker before any choice
        openPicker().cancel();
        idle();
        assertEquals(screen.getString(R.string.message_add_category_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(expenses().isEmpty());

        choose("Tea", false, 1).dismiss();
        screen.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.message_discard_changes), message(prompt));
        // With an unsaved addition, back only shows the prompt and the screen keeps running.
        assertFalse(screen.isFinishing());

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        // The negative button leaves without saving, so the key was never written and the null
        // default comes back.
        assertNull(PreferenceHelper.getString("KEY_EXPENSE_CATEGORY", null));
    }
}
