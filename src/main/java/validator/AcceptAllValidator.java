/*
 * Accepts any text: isValid is always true, so validate passes unless a non-null emptyErrorMessage
 * makes it reject empty input first.
 */
package validator;

import com.google.android.material.textfield.TextInputLayout;

public class AcceptAllValidator extends TextFieldValidator{

    public AcceptAllValidator(TextInputLayout inputLayout) {
        super(inputLayout);
    }

    @Override
    protected boolean isValid(CharSequence s) {
        return true;
    }
}
