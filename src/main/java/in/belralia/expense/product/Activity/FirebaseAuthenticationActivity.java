/*
 * Checks the typed e-mail and password with their validators and, only when both pass, signs in
 * through FirebaseAuth while a progress dialog blocks the screen. The sign-in answers
 * asynchronously: success routes through onSignedIn, failure through onSignInFailed, and both
 * close the dialog first. onCreate must run before any click, since it builds the validators and
 * fields that onClick reads.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import validator.EmailValidator;
import validator.MinLengthValidator;

/**
 * Sign-in with e-mail and password. On success it goes on like OnBoardingActivity: to MoreActivity
 * until the welcome flag is set, then to the dashboard.
 */
public class FirebaseAuthenticationActivity extends BaseThemeActivity implements View.OnClickListener {
    // Firebase accepts no shorter password
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Set in onCreate; the validators keep these layouts so they can show their errors on them.
     */
    private TextInputLayout emailLayout, passwordLayout;
    private EmailValidator emailValidator;
    private MinLengthValidator passwordValidator;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_sign_in));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
    }

    private void onSignedIn() {
        CommonMethod.hideProgressDialog();
        // Reads the flag that MoreActivity's continue button sets to true, so a first sign-in
        // lands on the settings screen before the dashboard.
        Intent intent = !PreferenceHelper.getBoolean("KEY_IS_WELCOME_SCREEN_SHOWN") ? new Intent(this, MoreActivity.class) : new Intent(this, DashboardActivity.class);
        startActivity(intent);
        // Finishing drops this screen from the back stack, so back from the next screen does not
        // return to sign-in.
        finish();
    }

    private void onSignInFailed(Exception e) {
        CommonMethod.hideProgressDialog();
        // The dialog is closed before the toast so the form can be used again for another try.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signInButton) {
            // The e-mail is trimmed but the password is not, since spaces can be part of a
            // password.
            String email = emailLayout.getEditText().getText().toString().trim();
            String password = passwordLayout.getEditText().getText().toString();
            // Both run, so each field shows its own error.
            boolean isEmailValid = emailValidator.validate(email);
            boolean isPasswordValid = passwordValidator.validate(password);
            if (isEmailValid && isPasswordValid) {
                // Shown before the call starts; whichever listener fires later hides it again.
                CommonMethod.showProgressDialog(this);
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                        .addOnSuccessListener(authResult -> onSignedIn())
                        .addOnFailureListener(e -> onSignInFailed(e));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        setupToolbar();
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        emailValidator = new EmailValidator(emailLayout);
        passwordValidator = new MinLengthValidator(passwordLayout, MIN_PASSWORD_LENGTH);
        findViewById(R.id.signInButton).setOnClickListener(this);
    }
}
