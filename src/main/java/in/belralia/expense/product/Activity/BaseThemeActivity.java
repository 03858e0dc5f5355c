/*
 * Base activity whose onCreate restores a saved theme color into AppConstants, runs ThemeApplier,
 * and then sets the style held in AppConstants.themeStyle.
 */
package in.belralia.expense.product.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.PreferenceHelper;
import in.belralia.expense.product.Utils.ThemeApplier;

public abstract class BaseThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of -1 means no color was saved, so the current AppConstants values are used
        // unchanged.
        int savedColor = PreferenceHelper.getInt("KEY_THEME_COLOR", -1);
        if (savedColor != -1) {
            AppConstants.themeColor = savedColor;
            new ThemeApplier().apply();
        }
        setTheme(AppConstants.themeStyle);
    }
}
