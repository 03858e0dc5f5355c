package in.belralia.expense.product.Utils;

import in.belralia.expense.product.R;

/**
 * Turns the colour index in AppConstants.themeColor (the order of R.array.theme_colors) into the
 * style in AppConstants.themeStyle. An index it does not know leaves the style unchanged.
 */
public class ThemeApplier {
    private static final int[] STYLES = {R.style.AppTheme_Indigo, R.style.AppTheme_Teal,
            R.style.AppTheme_Green, R.style.AppTheme_Orange, R.style.AppTheme_Red, R.style.AppTheme_Purple};

    public void apply() {
        if (AppConstants.themeColor >= 0 && AppConstants.themeColor < STYLES.length) {
            AppConstants.themeStyle = STYLES[AppConstants.themeColor];
        }
    }
}
