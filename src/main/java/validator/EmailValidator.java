/*
 * Checks text against Android's Patterns.EMAIL_ADDRESS and sets both messages, so blank input
 * shows the empty-field message and other non-matching text shows the invalid-email message.
 */
package validator;

import in.belralia.expense.product.R;
import com.google.android.material.textfield.TextInputLayout;


public class EmailValidator extends TextFieldValidator{

    public EmailValidator(TextInputLayout inputLayout) {
        super(inputLayout);
        errorMessage = inputLayout.getResources().getString(R.string.invalid_email);
        emptyErrorMessage = inputLayout.getResources().getString(R.string.empty_field);
    }

    /**
     * Never sees null, because emptyErrorMessage is set and the base class rejects null and empty
     * input first.
     */
    @Override
    protected boolean isValid(CharSequence s) {
       return android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();

    }

}
