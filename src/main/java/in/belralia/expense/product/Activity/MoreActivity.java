package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.Arrays;

/**
 * Welcome and settings screen: currency symbol, theme colour, categories and banks. Continue marks
 * the welcome as shown and opens the dashboard.
 */
public class MoreActivity extends BaseThemeActivity implements View.OnClickListener {

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_settings));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * The spinner starts on the saved symbol (the first one when none is saved); every selection
     * is saved at once.
     */
    private void setupCurrency() {
        final String[] symbols = getResources().getStringArray(R.array.currency_symbols);
        Spinner currencySpinner = findViewById(R.id.currencySpinner);
        currencySpinner.setSelection(Arrays.asList(symbols).indexOf(PreferenceHelper.getString("KEY_CURRENCY_TYPE", symbols[0])));
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PreferenceHelper.putString("KEY_CURRENCY_TYPE", symbols[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * One button per name in R.array.theme_colors; its index is what ThemeApplier reads.
     */
    private void setupThemeColors() {
        LinearLayout colorLayout = findViewById(R.id.themeColorLayout);
        String[] colors = getResources().getStringArray(R.array.theme_colors);
        for (int i = 0; i < colors.length; i++) {
            Button colorButton = (Button) getLayoutInflater().inflate(R.layout.item_theme_color, colorLayout, false);
            colorButton.setText(colors[i]);
            final int index = i;
            colorButton.setOnClickListener(v -> onThemeColorSelected(index));
            colorLayout.addView(colorButton);
        }
    }

    /**
     * Saved before recreate(), so BaseThemeActivity applies it as the screen is built again.
     */
    private void onThemeColorSelected(int index) {
        PreferenceHelper.putInt("KEY_THEME_COLOR", index);
        recreate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.categoriesButton) {
            startActivity(new Intent(this, AddTransactionCategoryActivity.class));
        } else if (v.getId() == R.id.banksButton) {
            startActivity(new Intent(this, AddBankActivity.class));
        } else if (v.getId() == R.id.continueButton) {
            PreferenceHelper.putBoolean("KEY_IS_WELCOME_SCREEN_SHOWN", true);
            // Clears a dashboard already below this screen, so the dashboard opens once, in the
            // chosen theme.
            startActivity(new Intent(this, DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        setupToolbar();
        setupCurrency();
        setupThemeColors();
        findViewById(R.id.categoriesButton).setOnClickListener(this);
        findViewById(R.id.banksButton).setOnClickListener(this);
        findViewById(R.id.continueButton).setOnClickListener(this);
    }
}
