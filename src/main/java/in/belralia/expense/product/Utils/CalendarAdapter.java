package in.belralia.expense.product.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.belralia.expense.product.Activity.DashboardActivity;
import in.belralia.expense.product.Model.MasterExpenseModel;
import in.belralia.expense.product.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * Cells of the calendar grid for CalendarHelper's month: seven weekday names, startOffset empty
 * cells, then the days. Days the dashboard has records for are marked; the chosen day is
 * highlighted. The context must be the DashboardActivity.
 */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Index 1 is Sunday, 7 is Saturday.
     */
    private final String[] weekDays = new DateFormatSymbols().getShortWeekdays();

    public CalendarAdapter(Context context) {
        this.context = context;
    }

    /**
     * Day of month at a grid position; 0 or less for the cells before day 1.
     */
    private int getDay(int position) {
        return position - (CalendarHelper.startOffset + 6);
    }

    private boolean hasRecords(int day) {
        ArrayList<MasterExpenseModel> masterList = ((DashboardActivity) context).masterExpenseList;
        if (masterList != null) {
            for (MasterExpenseModel model : masterList) {
                if (model.getDay() == day && model.isTransactionAdded()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Until a month is stored, only the weekday names show.
        if (CalendarHelper.startOffset == -1) {
            return 7;
        }
        return 7 + CalendarHelper.startOffset + CalendarHelper.getDaysInMonth();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only day cells can be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        return position > 6 && getDay(position) > 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_cell, parent, false);
        }
        TextView dayText = convertView.findViewById(R.id.calendar_day_text);
        View marker = convertView.findViewById(R.id.calendar_day_marker);

        marker.setVisibility(View.INVISIBLE);
        convertView.setBackgroundColor(Color.TRANSPARENT);
        if (position < 7) {
            dayText.setText(weekDays[position + 1]);
        } else if (getDay(position) < 1) {
            dayText.setText("");
        } else {
            int day = getDay(position);
            dayText.setText(String.valueOf(day));
            if (hasRecords(day)) {
                marker.setVisibility(View.VISIBLE);
            }
            if (day == CalendarHelper.selectedDay) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.calendar_selected_day));
            }
        }
        return convertView;
    }
}
