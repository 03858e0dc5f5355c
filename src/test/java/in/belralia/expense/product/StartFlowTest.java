/*
 * Walks the app's start from the launcher to the dashboard with Robolectric: the five-page intro,
 * skipping it, the sign-in form's checks, and the welcome screen's currency and theme choices.
 * Each test starts the next screen from the intent the previous one started, so the order of
 * screens is checked as well as their contents. Preference flags set along the way decide where a
 * later launch goes; the tests check this by launching again. primaryColor reads the resolved
 * theme colour, so the tests can check that a theme choice reaches a rebuilt or resumed screen.
 */
package in.belralia.expense.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import in.belralia.expense.product.Activity.AddBankActivity;
import in.belralia.expense.product.Activity.AddTransactionCategoryActivity;
import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Activity.FirebaseAuthenticationActivity;
import in.belralia.expense.product.Activity.MoreActivity;
import in.belralia.expense.product.Activity.OnBoardingActivity;
import in.belralia.expense.product.Utils.PreferenceHelper;

/** The intro, sign-in and welcome / settings: the app's start up to the dashboard. */
public class StartFlowTest extends ScreenTest {

    @Test
    public void introPagesThroughFiveAndIsShownOnce() throws Exception {
        OnBoardingActivity intro = launch();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        Button next = intro.findViewById(R.id.next_button);
        assertEquals(5, pager.getAdapter().getCount());
        // Four clicks move pages 0 to 4; each click must advance exactly one page.
        for (int page = 1; page < 5; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the next button reads "get started" and skip is hidden.
        assertEquals(intro.getString(R.string.get_started), next.getText().toString());
        assertEquals(View.GONE, intro.findViewById(R.id.skip_button).getVisibility());

        next.performClick();
        assertTrue(intro.isFinishing());
        // With no user signed in, leaving the intro leads to the sign-in screen.
        assertEquals(FirebaseAuthenticationActivity.class, startNext(intro).getClass());

        // the next start goes straight on
        OnBoardingActivity again = launch();
        // The second launch finishes at once, which shows that the intro being shown was saved.
        assertTrue(again.isFinishing());
        assertEquals(FirebaseAuthenticationActivity.class, startNext(again).getClass());
    }

    @Test
    public void skipGoesToWelcomeForSignedInUser() throws Exception {
        // A signed-in user makes skip lead past sign-in to MoreActivity, the welcome screen.
        signIn("user@example.com");
        OnBoardingActivity intro = launch();
        intro.findViewById(R.id.skip_button).performClick();
        assertTrue(PreferenceHelper.getBoolean("KEY_IS_ONBOARDING_SCREEN_SHOWN"));
        assertEquals(MoreActivity.class, startNext(intro).getClass());
    }

    @Test
    public void signInChecksFieldsThenOpensWelcome() throws Exception {
        OnBoardingActivity intro = launch();
        intro.findViewById(R.id.skip_button).performClick();
        FirebaseAuthenticationActivity signIn = startNext(intro);
        TextInputLayout email = signIn.findViewById(R.id.emailLayout);
        TextInputLayout password = signIn.findViewById(R.id.passwordLayout);

        // Both fields are invalid at once, so both errors must appear together and no sign-in
        // happens.
        email.getEditText().setText("not-an-address");
        password.getEditText().setText("abc");
        signIn.findViewById(R.id.signInButton).performClick();
        idle();
        assertEquals(signIn.getString(R.string.invalid_email), email.getError().toString());
        // The password error is the plural message for 6, the same one ValidatorTest checks.
        assertEquals(signIn.getResources().getQuantityString(R.plurals.min_length_chars, 6, 6), password.getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        email.getEditText().setText("user@example.com");
        password.getEditText().setText("secret1");
        signIn.findViewById(R.id.signInButton).performClick();
        idle();
        // Valid input signs the user in with the typed address.
        assertEquals("user@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(signIn.isFinishing());
        assertEquals(MoreActivity.class, startNext(signIn).getClass());
    }

    @Test
    public void welcomeSavesCurrencyAndThemeThenContinues() throws Exception {
        signIn("user@example.com");
        PreferenceHelper.putBoolean("KEY_IS_ONBOARDING_SCREEN_SHOWN", true);
        // Built from the launcher's next intent but not made visible, so the controller can be
        // read again after the activity is recreated.
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class,
                shadowOf(launch()).getNextStartedActivity()).setup();
        MoreActivity welcome = controller.get();

        Spinner currency = welcome.findViewById(R.id.currencySpinner);
        // Spinner position 1 is the entry saved as "$".
        currency.setSelection(1);
        idle();
        assertEquals("$", PreferenceHelper.getString("KEY_CURRENCY_TYPE", ""));

        // third colour (Green): saved and the screen is built again in it
        LinearLayout colors = welcome.findViewById(R.id.themeColorLayout);
        assertEquals(welcome.getResources().getStringArray(R.array.theme_colors).length, colors.getChildCount());
        // Child 2 is the third colour; it saves index 2 to KEY_THEME_COLOR.
        colors.getChildAt(2).performClick();
        idle();
        assertEquals(2, PreferenceHelper.getInt("KEY_THEME_COLOR", -1));
        // A different instance from the controller shows the screen was recreated to apply the
        // theme.
        assertNotSame(welcome, controller.get());
        welcome = controller.get();
        // 0xFF4CAF50 is the primary colour the third theme resolves to.
        assertEquals(0xFF4CAF50, primaryColor(welcome));

        welcome.findViewById(R.id.categoriesButton).performClick();
        assertEquals(AddTransactionCategoryActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.banksButton).performClick();
        assertEquals(AddBankActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Continue finishes the welcome screen, and the dashboard it opens keeps both the theme
        // and the "$ " currency prefix.
        welcome.findViewById(R.id.continueButton).performClick();
        assertTrue(welcome.isFinishing());
        DashboardActivity dashboard = startNext(welcome);
        assertEquals(0xFF4CAF50, primaryColor(dashboard));
        assertTrue(((TextView) dashboard.findViewById(R.id.dashboardIncome)).getText().toString().startsWith("$ "));

        // the next start goes straight to the dashboard
        assertEquals(DashboardActivity.class, startNext(launch()).getClass());
    }

    @Test
    public void dashboardTakesThemeChosenInSettingsOnReturn() throws Exception {
        signIn("user@example.com");
        DashboardActivity dashboard = openDashboard();
        // The dashboard's controller is kept before startNext replaces lastScreen with the
        // settings screen.
        ActivityController<?> controller = lastScreen;
        shadowOf(dashboard).clickMenuItem(R.id.mnuSettings);
        // Paused and stopped as leaving for settings does, so the dashboard only sees the theme
        // change on return.
        controller.pause().stop();
        MoreActivity settings = startNext(dashboard);
        ((LinearLayout) settings.findViewById(R.id.themeColorLayout)).getChildAt(2).performClick();
        idle();
        // back instead of Continue
        controller.restart().resume();
        // Restarting and resuming the dashboard without pressing Continue must still give it the
        // green primary colour.
        idle();
        assertEquals(0xFF4CAF50, primaryColor(controller.get()));
    }

    private static int primaryColor(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        // Resolving with references followed makes data hold the colour itself rather than a
        // resource id.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
