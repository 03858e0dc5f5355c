/*
 * Checks two separate units. CategoryColorAdapter turns a CategoryModel list into rows that show
 * the category name and tint a swatch with the model's colour, or with the default_category colour
 * resource when the model's colour is null. ErrorCorrectionLevel maps each level to a fixed bit
 * value.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import adapter.CategoryColorAdapter;
import in.belralia.expense.product.Model.CategoryModel;
import qrcode.ErrorCorrectionLevel;

/** Category colour rows and QR error correction bits. */
public class CategoryColorAdapterTest extends AppTest {

    /**
     * Reads the tint back from the swatch's colour filter. The cast expects the adapter to tint
     * with a PorterDuffColorFilter, so tinting any other way fails here with a ClassCastException
     * before any assert runs.
     */
    private static int swatch(View row) {
        return ((PorterDuffColorFilter) ((ImageView) row.findViewById(R.id.category_color)).getColorFilter()).getColor();
    }

    @Test
    public void rowsShowNameAndColourWithFallback() {
        ArrayList<CategoryModel> categories = new ArrayList<>();
        categories.add(new CategoryModel("Food", "#FF5722", false));
        // Gifts has no colour, so its row is the one that checks the fallback to default_category.
        categories.add(new CategoryModel("Gifts", null, false));
        CategoryColorAdapter adapter = new CategoryColorAdapter(RuntimeEnvironment.getApplication(),
                R.layout.item_category_color, categories);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View food = adapter.getView(0, null, parent);
        assertEquals("Food", ((TextView) food.findViewById(R.id.category_name)).getText().toString());
        assertEquals(Color.parseColor("#FF5722"), swatch(food));
        // The dropdown path is checked as well, so getView and getDropDownView must both bind the
        // name and the colour.
        View gifts = adapter.getDropDownView(1, null, parent);
        assertEquals("Gifts", ((TextView) gifts.findViewById(R.id.category_name)).getText().toString());
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.default_category), swatch(gifts));
    }

    @Test
    public void errorCorrectionLevelBits() {
        // The asserted values do not follow the letters' order: L is 1, M is 0, Q is 3 and H is 2.
        assertEquals(1, ErrorCorrectionLevel.L.getBits());
        assertEquals(0, ErrorCorrectionLevel.M.getBits());
        assertEquals(3, ErrorCorrectionLevel.Q.getBits());
        assertEquals(2, ErrorCorrectionLevel.H.getBits());
    }
}
