/*
 * Hosts a ReportFragment in reportContainer under a toolbar whose up arrow acts as back, handing
 * the fragment the launching intent's extras unchanged.
 */
package in.belralia.expense.product.Activity;

import in.belralia.expense.product.R;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.belralia.expense.product.Fragment.ReportFragment;

/**
 * Shows ReportFragment for one month. The intent's extras ("Income", "Expense", "Balance",
 * "TransactionList") are passed on as the fragment's arguments.
 */
public class ReportActivity extends BaseThemeActivity {

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_report));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Up behaves exactly like back, returning to whichever screen opened the report.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        setupToolbar();
        ReportFragment reportFragment = new ReportFragment();
        // When the intent carries no extras this is null, and the fragment then has no arguments
        // to read.
        reportFragment.setArguments(getIntent().getExtras());
        // Runs on every onCreate, and replace swaps out whatever the container already holds, so
        // only one report fragment is left in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.reportContainer, reportFragment).commit();
    }
}
