/*
 * Shows the records passed to the constructor as rows with a category color bar, a type icon, a
 * colored amount and an optional note, and shows a single placeholder row when the list is empty.
 * For an empty list, getItemCount reports one item and getItemViewType returns emptyViewType,
 * which onCreateViewHolder turns into an EmptyViewHolder. Otherwise positions map straight onto
 * the list. Binding happens only for record rows, all inside onBindViewHolder.
 */
package adapter;

import in.belralia.expense.product.R;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.PreferenceHelper;


import java.util.ArrayList;
import java.util.List;

public class ExpenseRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Differs from the default type 0, so the placeholder gets its own holder class.
     */
    private final int emptyViewType = 77777;
    private final Activity activity;
    private List expenses = new ArrayList<>();

    public ExpenseRecordAdapter(Activity activity, ArrayList expenses) {
        this.activity = activity;
        this.expenses = expenses;
    }

    @Override
    public int getItemCount() {
        // Zero records still give one item, the placeholder; three records give three rows.
        return expenses.size() > 0 ? expenses.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the list size alone: with an empty list, the only position, 0, is
        // the placeholder.
        if (expenses.size() == 0) {
            return emptyViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != emptyViewType) {
            RecordHolder mHolder = (RecordHolder) holder;
            final Expense record = (Expense) expenses.get(position);
            // category color
            GradientDrawable colorBar = (GradientDrawable) ((LayerDrawable) mHolder.colorBar.getBackground()).findDrawableByLayerId(R.id.color_layer);
            String colorHex = record.getCategoryColor();
            // A null color uses the default_category color; a non-null string must be in a form
            // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
            if (colorHex != null) {
                colorBar.setColor(Color.parseColor(colorHex));
            } else {
                colorBar.setColor(activity.getResources().getColor(R.color.default_category));
            }

            // set background style according to income / expense

            if (record.getType().equalsIgnoreCase(AppConstants.TYPE_INCOME)) {
                mHolder.iconView.setImageResource(R.drawable.ic_income);
                mHolder.amountView.setTextColor(ContextCompat.getColor(activity, R.color.income));
                mHolder.amountView.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_income));
            } else if (record.getType().equalsIgnoreCase(AppConstants.TYPE_EXPENSE)) {
                mHolder.iconView.setImageResource(R.drawable.ic_expense);
                mHolder.amountView.setTextColor(ContextCompat.getColor(activity, R.color.expense));
                mHolder.amountView.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_expense));
            }


            // category text
            if (!TextUtils.isEmpty(record.getBankName())) {
                // A record in "Food" with bank "Cash" reads "Food  (Cash)", with two spaces.
                mHolder.categoryView.setText(record.getCategory() + "  (" + record.getBankName() + ")");
            } else {
                mHolder.categoryView.setText(record.getCategory());
            }

            // amount text
            mHolder.amountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(record.getAmount()));

            // description text
            if (!TextUtils.isEmpty(record.getDescription())) {
                // A hidden note keeps its old text, which cannot be seen while the view is GONE.
                mHolder.descriptionView.setText(record.getDescription());
                mHolder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                mHolder.descriptionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == emptyViewType) {
            return new EmptyViewHolder(inflater.inflate(R.layout.expense_record_empty, parent, false));
        } else {
            return new RecordHolder(inflater.inflate(R.layout.expense_record_item, parent, false));
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_title);
        }
    }

    public class RecordHolder extends RecyclerView.ViewHolder {
         RelativeLayout colorBar;
         ImageView iconView;
         TextView categoryView;
         TextView amountView;
         TextView descriptionView;

        public RecordHolder(View itemView) {
            super(itemView);
            colorBar = itemView.findViewById(R.id.color_bar);
            iconView = itemView.findViewById(R.id.type_icon);
            categoryView = itemView.findViewById(R.id.category_text);
            amountView = itemView.findViewById(R.id.amount_text);
            descriptionView = itemView.findViewById(R.id.note_text);
        }
    }
}
