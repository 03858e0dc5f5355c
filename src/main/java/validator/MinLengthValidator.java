/*
 * Fails text shorter than minLength, showing a plural message built for that count.
 */
package validator;

import in.belralia.expense.product.R;
import com.google.android.material.textfield.TextInputLayout;


public class MinLengthValidator extends TextFieldValidator{

    private int minLength;

    public MinLengthValidator(TextInputLayout inputLayout, int minLength) {
        super(inputLayout);
        this.minLength = minLength;
        // minLength is passed both as the quantity that picks the plural form and as the format
        // argument.
        errorMessage = inputLayout.getResources().getQuantityString(R.plurals.min_length_chars, minLength, minLength);
    }

    @Override
    protected boolean isValid(CharSequence s) {
        // With minLength above 0, empty text fails here.
        return s.length()>=minLength;
    }
}
