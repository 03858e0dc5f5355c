package validator;

import com.google.android.material.textfield.TextInputLayout;

import app.resources.ValidationStrings;

public class EmailValidator extends TextFieldValidator{

    public EmailValidator(TextInputLayout inputLayout) {
        super(inputLayout);
        errorMessage = inputLayout.getResources().getString(ValidationStrings.INVALID_EMAIL);
        // Because emptyErrorMessage is set, validate() rejects null or empty text before isValid
        // runs, so the pattern matcher never gets null.
        emptyErrorMessage = inputLayout.getResources().getString(ValidationStrings.EMPTY_FIELD);
    }

    @Override
    protected boolean isValid(CharSequence s) {
       return android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();

    }

}
