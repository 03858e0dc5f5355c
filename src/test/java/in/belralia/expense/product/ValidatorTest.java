/*
 * Runs each validator against one shared TextInputLayout and checks both the result and the error
 * text the layout shows. Because the layout is shared within a test, a passing check after a
 * failing one also proves the earlier error was cleared.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import validator.AcceptAllValidator;
import validator.EmailValidator;
import validator.MinLengthValidator;
import validator.RequiredValidator;
import validator.TextFieldValidator;

/** Each validator on a TextInputLayout, the error shown and cleared. */
public class ValidatorTest extends AppTest {
    /**
     * The layout is built in the application context wrapped with AppTheme, so its error text can
     * be read in the checks below.
     */
    private final TextInputLayout layout = new TextInputLayout(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    private void check(TextFieldValidator validator, String text, boolean valid, String error) {
        assertEquals(valid, validator.validate(text));
        if (error == null) {
            // Null means no error expected: the layout's error must be empty or null.
            assertTrue(TextUtils.isEmpty(layout.getError()));
        } else {
            assertEquals(error, String.valueOf(layout.getError()));
        }
    }

    @Test
    public void requiredAndAcceptAll() {
        RequiredValidator required = new RequiredValidator(layout, "Enter a name");
        check(required, "", false, "Enter a name");
        // After the failed empty check, "Food" passes and must clear the "Enter a name" error.
        check(required, "Food", true, null);
        // AcceptAllValidator accepts even empty text and shows no error.
        check(new AcceptAllValidator(layout), "", true, null);
    }

    @Test
    public void minLengthUsesPluralMessage() {
        MinLengthValidator minLength = new MinLengthValidator(layout, 6);
        String message = layout.getResources().getQuantityString(R.plurals.min_length_chars, 6, 6);
        assertTrue(message.contains("6"));
        // "abc" has 3 of the 6 required characters, so the plural message for 6 is shown; "abcdef"
        // reaches exactly 6 and passes.
        check(minLength, "abc", false, message);
        check(minLength, "abcdef", true, null);
    }

    @Test
    public void emailRefusesEmptyAndMalformed() {
        EmailValidator email = new EmailValidator(layout);
        check(email, "", false, layout.getResources().getString(R.string.empty_field));
        // An address with nothing after "@" gets the invalid-email message; empty text gets the
        // empty-field message instead.
        check(email, "someone@", false, layout.getResources().getString(R.string.invalid_email));
        check(email, "someone@example.com", true, null);
    }
}
