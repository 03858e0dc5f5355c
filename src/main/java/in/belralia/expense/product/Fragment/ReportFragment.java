/*
 * Report screen that reads income, expense, balance and a transaction list from its arguments in
 * onActivityCreated. It shows the three amounts with the saved currency prefix and hosts one child
 * fragment at a time, chosen from a bottom navigation bar. showFragment packs the same four values
 * into a fresh Bundle for each child, so TransactionListFragment and ExpenseChartFragment get
 * exactly the data this report received. The root view swallows touches and plays a circular
 * reveal animation on its first layout.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import in.belralia.expense.product.Activity.ReportActivity;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;

import java.util.ArrayList;


public class ReportFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener {

    private double income = 0.0;
    private double expense = 0.0;
    private double balance = 0.0;
    /**
     * Raw list read from the "TransactionList" argument and passed on unchanged to each child. It
     * is null when that argument is missing.
     */
    private ArrayList transactions;

    /**
     * Show the amounts, the default list and listen for bottom menu clicks
     */
    private void bindSummary() {
        TextView incomeValue = (TextView) requireView().findViewById(R.id.incomeAmount);
        TextView expenseValue = (TextView) requireView().findViewById(R.id.expenseAmount);
        TextView balanceValue = (TextView) requireView().findViewById(R.id.balanceAmount);

        // Each text is the currency string, a space, then the formatted amount. With no saved
        // currency the text therefore starts with a space.
        incomeValue.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "").concat(" ").concat(CommonMethod.formatAmount(income)));
        expenseValue.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "").concat(" ").concat(CommonMethod.formatAmount(expense)));
        balanceValue.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "").concat(" ").concat(CommonMethod.formatAmount(balance)));

        // The transaction list is shown first, before any menu item is tapped. The listener is
        // attached afterwards, so later taps swap the child through onNavigationItemSelected.
        showFragment(new TransactionListFragment());
        ((BottomNavigationView) getView().findViewById(R.id.bottomNavigation)).setOnNavigationItemSelectedListener(this);
    }

    /**
     * Consume touch to prevent click or touch event to the lower layer UI
     *
     * @param v     view
     * @param event MotionEvent
     * @return boolean
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true marks every touch as handled, so touches on empty parts of this screen
        // never reach views drawn underneath it.
        return true;
    }

    /**
     * Pass the report data to the fragment and show it in the container
     *
     * @param f fragment to show, may be null
     * @return true if the fragment was shown
     */
    private boolean showFragment(Fragment f) {
        boolean result = false;

        if (f != null) {
            result = true;
            Bundle b = new Bundle();
            // Children read these four keys. Renaming a key here means changing it in each child
            // too.
            b.putSerializable("TransactionList", transactions);
            b.putDouble("Income", income);
            b.putDouble("Expense", expense);
            b.putDouble("Balance", balance);
            f.setArguments(b);
            // replace removes whatever child is in the container, so only one child is shown.
            // commit schedules the change rather than running it at once.
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, f).commit();
        }

        return result;
    }

    /**
     * Click event of bottom menu items
     *
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        boolean result = false;

        int id = item.getItemId();
        Fragment frag = null;

        // Any other menu id leaves frag null, so showFragment returns false and the tapped item is
        // not marked as selected.
        if (id == R.id.navTransactions) {
            frag = new TransactionListFragment();
        } else if (id == R.id.navChart) {
            frag = new ExpenseChartFragment();
        }

        result = showFragment(frag);
        return result;
    }

    /**
     * Read the report data from the arguments and show it
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getDouble returns 0.0 for a missing key. Without any arguments the host must be a
        // ReportActivity, because it is cast to one to go back.
        if (getArguments() != null) {
            Bundle b = getArguments();
            income = b.getDouble("Income");
            expense = b.getDouble("Expense");
            balance = b.getDouble("Balance");
            transactions = (ArrayList) b.getSerializable("TransactionList");
        } else {
            ((ReportActivity) requireActivity()).onBackPressed();
        }
        bindSummary();

    }

    /**
     * Initialize layout inflater
     *
     * @param inflater           layout inflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return view object
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        v.setOnTouchListener((view, event) -> consumeTouch(view, event));
        v.setBackgroundColor(ContextCompat.getColor(
                requireActivity(),
                android.R.color.white
        ));
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so the reveal plays once and not
                // on every later relayout.
                v.removeOnLayoutChangeListener(this);

                // The reveal grows from point (20, 20) with a start radius of 0. Its end radius is
                // the diagonal of the laid-out size: right 1080 and bottom 1920 give hypot = 2202,
                // enough to reach the far corner.
                int cx = 20;
                int cy = 20;
                int dx = 0;
                int dy = (int) Math.hypot(right, bottom);

                Animator s = ViewAnimationUtils.createCircularReveal(v, cx, cy, (float) dx,
                        (float) dy);
                s.setInterpolator(new DecelerateInterpolator(2.0f));
                s.setDuration(1000);
                s.start();
            }
        });
        return v;
    }

    /**
     * Clear memory on destroy view
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // System.gc only asks the runtime to collect garbage; it may do nothing.
        System.gc();
    }
}
