/*
 * Shows the transaction list that ReportFragment passes under "TransactionList" in a RecyclerView
 * through TransactionAdapter. onActivityCreated reads the list, and setupList sets up the adapter
 * only when the list is present; otherwise the RecyclerView has no adapter. The root view swallows
 * touches and plays a circular reveal animation on its first layout.
 */
package in.belralia.expense.product.Fragment;

import in.belralia.expense.product.R;
import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.MasterExpenseModel;

import java.util.ArrayList;


import adapter.TransactionAdapter;

public class TransactionListFragment extends Fragment {

    /**
     * Raw list taken from the arguments; it stays null when the arguments or the key are missing.
     */
    private ArrayList transactions;

    /**
     * Set up the list on which the transactions are shown
     */
    private void setupList() {
        RecyclerView list = requireView().findViewById(R.id.transactionList);
        LinearLayoutManager lm = new LinearLayoutManager(this.getActivity());
        list.setLayoutManager(lm);

        // The adapter gets this fragment, the list and a click callback that receives the clicked
        // model and its index.
        TransactionAdapter adapter = new TransactionAdapter(this, transactions, (model, index) -> onItemClicked(model, index));

        list.setAdapter(adapter);

    }

    private static void onItemClicked(MasterExpenseModel model, int index) {
    }

    /**
     * Consume touch to prevent click or touch event to the lower layer UI
     *
     * @param v view
     * @param event MotionEvent
     * @return boolean
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true marks every touch as handled, so touches on empty parts of this screen do
        // not reach views underneath it.
        return true;
    }

    /**
     * Read the transaction list from the arguments and show it
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            transactions = (ArrayList) getArguments().getSerializable("TransactionList");
        }

        // A null list skips setupList, so the RecyclerView stays empty and has no adapter.
        if (transactions != null) {
            setupList();
        }

    }

    /**
     * Initialize layout inflater
     *
     * @param inflater layout inflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return view object
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transaction_list, null);
        v.setOnTouchListener((view, event) -> consumeTouch(view, event));
        v.setBackgroundColor(ContextCompat.getColor(
                requireActivity(),
                android.R.color.white
        ));
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so the reveal plays once only.
                v.removeOnLayoutChangeListener(this);

                int cx = 20;
                int cy = 20;
                int dx = 0;
                // The end radius is the diagonal of the laid-out size: right 720 and bottom 1280
                // give 1468, measured from start point (20, 20).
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
