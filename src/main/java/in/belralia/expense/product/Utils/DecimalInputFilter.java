/*
 * Rebuilds the text an edit would produce and keeps or drops the edit by counting the digits after
 * the point.
 */
package in.belralia.expense.product.Utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more digits after the point than given.
 */
public class DecimalInputFilter implements InputFilter {
    private final int digitsAfterPoint;

    public DecimalInputFilter(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point != -1 && result.length() - point - 1 > digitsAfterPoint) {
            // With 2 allowed, typing 5 into "1.23" gives "1.235", three digits after the point, so
            // returning "" drops it.
            return "";
        }
        // Null keeps the edit exactly as typed.
        return null;
    }
}
