/*
 * Base for field validators: validate can first reject null or empty text with emptyErrorMessage,
 * then asks the subclass's isValid, and either shows errorMessage or clears the error on the
 * TextInputLayout.
 */
package validator;

import com.google.android.material.textfield.TextInputLayout;

public abstract class TextFieldValidator {

    protected TextInputLayout inputLayout;
    protected String errorMessage = "";
    protected String emptyErrorMessage;

    public TextFieldValidator(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    protected abstract boolean isValid(CharSequence s);

    public boolean validate (CharSequence s){

        // Runs only when a subclass has set emptyErrorMessage; it returns before isValid, so those
        // subclasses never get null.
        if (emptyErrorMessage!=null){

            if (s == null || s.length() == 0) {
                inputLayout.setError(emptyErrorMessage);
                return false;
            }

        }

        if (isValid(s)){
            inputLayout.setError("");
            return true;
        }

        inputLayout.setError(errorMessage);

        return false;
    }
}
