/*
 * Lists one account's records under a header row, showing each record's date, title, description
 * and amount in either an income column or an expense column. Position 0 is the header whenever
 * the list is not empty, and every later position p shows expenses.get(p - 1), so getItemCount,
 * getItemViewType and onBindViewHolder must keep that offset in step. Transfers are shown relative
 * to the accountName given to the constructor: money leaving that account goes in the expense
 * column, and money arriving goes in the income column.
 */
package adapter;

import in.belralia.expense.product.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.belralia.expense.product.Model.Expense;
import in.belralia.expense.product.Utils.AppConstants;
import in.belralia.expense.product.Utils.CommonMethod;
import in.belralia.expense.product.Utils.PreferenceHelper;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExpenseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only needs to differ from the 0 that the default getItemViewType returns for record rows.
     */
    private final int headerViewType = 77778;
    Context context;
    List expenses;
    private String accountName = "";
    /**
     * Both formats are shared by every holder of this adapter; dates are parsed with
     * AppConstants.DATE_FORMAT and shown as day and short month, such as "05-Mar" in an English
     * locale.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.getDefault()),
            displayDateFormat = new SimpleDateFormat("dd-MMM", Locale.getDefault());

    public ExpenseListAdapter(Fragment fragment, String accountName, List expenses) {
        this.context = fragment.getActivity();
        this.accountName = accountName;
        this.expenses = expenses;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Three records give four items, with positions 1 to 3 showing records 0 to 2; an empty
        // list gives 0 items, so no header is shown either.
        return expenses.size() > 0 ? expenses.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding and shows its layout as inflated.
        if (getItemViewType(position) != headerViewType) {
            final Expense record = (Expense) expenses.get(position - 1);
            ((ExpenseHolder) holder).bind(record, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == headerViewType) {
            return new HeaderHolder(inflater.inflate(R.layout.expense_list_header, parent, false));
        } else {
            return new ExpenseHolder(inflater.inflate(R.layout.expense_list_item, parent, false));
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_title);
        }
    }

    class ExpenseHolder extends RecyclerView.ViewHolder {

        TextView dateView, categoryView, descriptionView, incomeAmountView, expenseAmountView;

        LinearLayout descriptionContainer;

        ExpenseHolder(View itemView) {
            super(itemView);
            itemView.setClickable(false);

            dateView = itemView.findViewById(R.id.date_text);
            categoryView = itemView.findViewById(R.id.title_text);
            descriptionContainer = itemView.findViewById(R.id.description_layout);
            descriptionView = itemView.findViewById(R.id.description_text);
            incomeAmountView = itemView.findViewById(R.id.income_amount_text);
            expenseAmountView = itemView.findViewById(R.id.expense_amount_text);
        }

        void bind(Expense record, int position) {
            // date
            if (!TextUtils.isEmpty(record.getDate())) {
                Date d = null;
                try {
                    // A date that fails to parse is only logged, and d stays null, so the date
                    // view keeps whatever text the recycled row already had.
                    d = inputDateFormat.parse(record.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (d != null) {
                    dateView.setText(displayDateFormat.format(d));
                }
            }
            // amount
            if (record.getType().equals(AppConstants.TYPE_TRANSFER)) {
                // A transfer missing either bank name sets neither the title nor the amounts, so
                // the row keeps its previous content.
                if (!TextUtils.isEmpty(record.getTransferAmountFromBank()) && !TextUtils.isEmpty(record.getTransferAmountToBank())) {

                    // The source bank is checked first, so a transfer from the account to itself
                    // shows as outgoing; a transfer naming neither bank as accountName leaves the
                    // row unchanged.
                    if (record.getTransferAmountFromBank().equals(accountName)) {
                        categoryView.setText("Transfer Balance To " + record.getTransferAmountToBank());
                        expenseAmountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(record.getAmount()));
                        incomeAmountView.setText("-");
                    } else if (record.getTransferAmountToBank().equals(accountName)) {
                        categoryView.setText("Transfer Balance From " + record.getTransferAmountFromBank());
                        incomeAmountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(record.getAmount()));
                        expenseAmountView.setText("-");
                    }
                }
            } else {
                categoryView.setText(record.getCategory());

                // Types other than income and expense set the title but neither amount.
                if (record.getType().equals(AppConstants.TYPE_INCOME)) {
                    incomeAmountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(record.getAmount()));
                    expenseAmountView.setText("-");
                } else if (record.getType().equals(AppConstants.TYPE_EXPENSE)) {
                    expenseAmountView.setText(PreferenceHelper.getString("KEY_CURRENCY_TYPE", "") + " " + CommonMethod.formatAmount(record.getAmount()));
                    incomeAmountView.setText("-");
                }
            }
            // description
            if (!TextUtils.isEmpty(record.getDescription())) {
                // A description of "lunch" is shown as "(lunch)"; the else branch clears the text
                // as well as hiding it, so a recycled row never shows a stale note.
                descriptionView.setText("(" + record.getDescription() + ")");
                descriptionContainer.setVisibility(View.VISIBLE);
            } else {
                descriptionContainer.setVisibility(View.GONE);
                descriptionView.setText("");
            }
        }
    }
}
