/*
 * Rejects null or empty text with the caller's message; no emptyErrorMessage is set, so this check
 * is the one that decides the empty case.
 */
package validator;

import com.google.android.material.textfield.TextInputLayout;

public class RequiredValidator extends TextFieldValidator{

    public RequiredValidator(TextInputLayout inputLayout, String error) {
        super(inputLayout);
        errorMessage = error;
    }

    @Override
    protected boolean isValid(CharSequence s) {
        if (s == null || s.length() <= 0)
            return false;
        else
            return true;
    }

}
