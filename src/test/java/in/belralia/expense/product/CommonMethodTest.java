/*
 * Pins down four rules from the utilities: CommonMethod's amount formatting, DecimalInputFilter's
 * limit on decimals, the value order from sortMap, and getBankList's reading of the Gson list
 * stored under KEY_BANK_NAME_LIST. The bank test writes the preference directly, so getBankList
 * must keep that key and must parse the JSON that Gson produces for a BankModel list.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.text.InputFilter;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import in.belralia.expense.product.Model.BankModel;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.DecimalInputFilter;
import in.belralia.expense.product.Utils.PreferenceHelper;

/** Rules the screens rest on: amount formats, the decimal filter, sortMap and the stored bank list. */
public class CommonMethodTest extends AppTest {

    @Test
    public void amountFormats() {
        // formatAmount groups thousands with commas and always shows two decimals, so -1234567.891
        // rounds to -1,234,567.89.
        assertEquals("1,234.50", CommonMethod.formatAmount(1234.5));
        assertEquals("0.00", CommonMethod.formatAmount(0));
        // what is left of subtracting doubles is no "-0.00"
        assertEquals("0.00", CommonMethod.formatAmount(0.3 - 0.1 - 0.2));
        assertEquals("-1,234,567.89", CommonMethod.formatAmount(-1234567.891));
        // formatAmountInput groups only the integer part and keeps what follows the point exactly
        // as typed. So 1234.5 keeps one decimal, a trailing point survives, and empty input gives
        // empty output.
        assertEquals("1,234.5", CommonMethod.formatAmountInput("1234.5"));
        assertEquals("0.", CommonMethod.formatAmountInput("0."));
        assertEquals("1,234,567", CommonMethod.formatAmountInput("1234567"));
        assertEquals("", CommonMethod.formatAmountInput(""));
    }

    @Test
    public void decimalFilterLimitsDigitsAfterPoint() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        // The filter must accept text that already has grouping commas. With a limit of 2, the 6
        // is the second decimal and is kept; the 7 would be a third and is dropped.
        input.setText("1,234.5");
        input.getText().append("6");
        assertEquals("1,234.56", input.getText().toString());
        input.getText().append("7");
        assertEquals("1,234.56", input.getText().toString());
        // An insert before the point is accepted even when two decimals already exist, so the
        // filter limits only the digits after the point.
        input.getText().insert(0, "9");
        assertEquals("91,234.56", input.getText().toString());
        // Text without a point is not limited in length.
        input.setText("123456789");
        assertEquals("123456789", input.getText().toString());
    }

    @Test
    public void sortMapOrdersByValue() {
        Map<String, Double> totals = new HashMap<>();
        totals.put("Rent", 500.0);
        totals.put("Food", 120.5);
        totals.put("Fuel", 80.0);
        // false sorts by value descending (500, 120.5, 80) and true sorts ascending. The keySet
        // check relies on the returned map iterating in that sorted order.
        assertEquals("[Rent, Food, Fuel]", CommonMethod.sortMap(totals, false).keySet().toString());
        assertEquals("[Fuel, Food, Rent]", CommonMethod.sortMap(totals, true).keySet().toString());
    }

    @Test
    public void bankListFromPreferences() {
        // With nothing stored, the result is an empty list, not null.
        assertTrue(CommonMethod.getBankList().isEmpty());

        BankModel cash = new BankModel();
        cash.setBankName("Cash");
        cash.setBalance(250.75);
        ArrayList<BankModel> stored = new ArrayList<>();
        stored.add(cash);
        stored.add(new BankModel("Card", 0, 0));
        PreferenceHelper.putString("KEY_BANK_NAME_LIST", new Gson().toJson(stored));

        ArrayList<BankModel> banks = CommonMethod.getBankList();
        assertEquals(2, banks.size());
        assertEquals("Cash", banks.get(0).getBankName());
        assertEquals(250.75, banks.get(0).getBalance(), 0);
        assertEquals("Card", banks.get(1).getBankName());
        banks.remove(0);
        // Each call builds a new list, so removing an item from one result leaves the next read at
        // two banks.
        assertNotSame(banks, CommonMethod.getBankList());
        assertEquals(2, CommonMethod.getBankList().size());
    }
}
