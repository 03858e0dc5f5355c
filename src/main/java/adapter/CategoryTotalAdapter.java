/*
 * Shows per-category totals as rows with a color bar, a name, an amount and a share of the overall
 * total, and reports taps through CategorySelectListener. Each map entry is keyed by "name,color"
 * and holds a Double amount. The constructor and updateData copy the map's entries into a list in
 * the map's iteration order, and onBindViewHolder hands each entry to TotalHolder.bind. updateData
 * and clearData replace that list and redraw every row, and the title kept here is passed back
 * with each tap.
 */
package adapter;

import in.belralia.expense.product.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;


import java.util.ArrayList;
import java.util.Map;

public class CategoryTotalAdapter extends RecyclerView.Adapter<CategoryTotalAdapter.TotalHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Denominator for every row's percentage; the constructor and updateData set it, and clearData
     * leaves it as it is.
     */
    private double total = 0D;
    private String title;

    private final ArrayList entries;
    private final CategorySelectListener listener;

    public CategoryTotalAdapter(Context context, String title, Map categoryTotals, long totalAmount, CategorySelectListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.title = title;
        this.total = totalAmount;

        entries = new ArrayList();
        entries.addAll(categoryTotals.entrySet());

        this.listener = listener;
    }

    /**
     * Swaps the tab title, the total and the entries together, then notifyDataSetChanged rebinds
     * all rows so their percentages use the new total.
     */
    public void updateData(String title, Map categoryTotals, double totalAmount) {

        this.title = title;

        this.total = totalAmount;

        if (entries != null) {
            entries.clear();
        }

        entries.addAll(categoryTotals.entrySet());

        notifyDataSetChanged();
    }

    public void clearData() {
        if (entries != null) {
            entries.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(TotalHolder holder, int position) {
        Map.Entry entry = (Map.Entry) entries.get(position);
        holder.bind(entry, listener);
    }

    @Override
    public TotalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_total_item, parent, false);
        return new TotalHolder(view);
    }

    class TotalHolder extends RecyclerView.ViewHolder {
         RelativeLayout colorBar;
         TextView percentView;
         TextView categoryView;
         TextView amountView;

        TotalHolder(View itemView) {
            super(itemView);

            colorBar = itemView.findViewById(R.id.color_bar);
            percentView = itemView.findViewById(R.id.percent_text);
            categoryView = itemView.findViewById(R.id.category_text);
            amountView = itemView.findViewById(R.id.amount_text);
        }

        void bind(Map.Entry categoryTotal, CategorySelectListener listener) {
            // key holds "category,color"
            String text = (String) categoryTotal.getKey();
            String title, dataColor;
            double amount;

            // The cast unboxes the value, so map values must be Double; a Long or Integer value
            // throws ClassCastException.
            amount = (double) categoryTotal.getValue();

            //splitting string at the last comma, so a name may hold commas
            String splitValues[] = text.split(",(?=[^,]*$)");

            // A key without a comma throws ArrayIndexOutOfBoundsException on the next line.
            title = splitValues[0];
            dataColor = splitValues[1];

            // category color
            GradientDrawable colorBar = (GradientDrawable) ((LayerDrawable) this.colorBar.getBackground()).findDrawableByLayerId(R.id.color_layer);
            if (dataColor != null) {
                colorBar.setColor(Color.parseColor(dataColor));
            } else {
                colorBar.setColor(context.getResources().getColor(R.color.default_category));
            }

            // category text
            categoryView.setText(title);

            // amount
            amountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(amount));

            // percentage
            double percent = (100 * amount / total);
            percentView.setText(String.format("%.1f", percent) + "%");

            // on item select callback
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer title is named explicitly because the local title, the category
                    // name, shadows the field; the listener receives the category, its amount and
                    // the adapter's current title.
                    listener.onItemSelected(title, amount, CategoryTotalAdapter.this.title);
                }
            });
        }
    }

    public interface CategorySelectListener {
        void onItemSelected(String category, double amount, String currentTab);
    }
}
