// Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog (the MonthAndYearPicker library), not
// the real library: an AlertDialog with a month and a year NumberPicker (the month one hidden in
// year-only mode), built through its Builder, with only the members this app calls.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Sets a month NumberPicker and a year NumberPicker side by side from the Builder's values; OK
 * passes both picker values to the date-set listener, and Cancel only cancels the dialog. The
 * month picker's values stay Calendar month indexes, and its labels are the short month names cut
 * to the same range: in an English locale, setMonthRange(3, 5) shows Apr to Jun with values 3 to
 * 5.
 */
public class MonthPickerDialog extends AlertDialog {

    /**
     * selectedMonth is 0 for January, as in Calendar.
     */
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private MonthPickerDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;

        NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(builder.minMonth);
        monthPicker.setMaxValue(builder.maxMonth);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(new DateFormatSymbols().getShortMonths(),
                builder.minMonth, builder.maxMonth + 1));
        monthPicker.setValue(builder.activatedMonth);
        monthPicker.setVisibility(builder.yearOnly ? NumberPicker.GONE : NumberPicker.VISIBLE);
        if (builder.monthChangedListener != null) {
            monthPicker.setOnValueChangedListener((picker, oldValue, newValue) ->
                    builder.monthChangedListener.onMonthChanged(newValue));
        }

        NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setMaxValue(builder.maxYear);
        yearPicker.setValue(builder.activatedYear);
        if (builder.yearChangedListener != null) {
            yearPicker.setOnValueChangedListener((picker, oldValue, newValue) ->
                    builder.yearChangedListener.onYearChanged(newValue));
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setView(layout);

        if (builder.title != null) {
            setTitle(builder.title);
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) ->
                builder.dateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
    }

    /**
     * By default every month and the years from 1900 to the current year can be picked.
     * showYearOnly only hides the month picker, so OK still passes that picker's value, which is
     * the activated month.
     */
    public static class Builder {
        private final Context context;
        private final OnDateSetListener dateSetListener;
        private int activatedMonth;
        private int activatedYear;
        private int minMonth = 0;
        private int maxMonth = 11;
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        private String title;
        private boolean yearOnly;
        private OnMonthChangedListener monthChangedListener;
        private OnYearChangedListener yearChangedListener;

        /**
         * year and monthOfYear (0 for January) are shown first unless set again.
         */
        public Builder(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
            this.context = context;
            this.dateSetListener = callBack;
            this.activatedYear = year;
            this.activatedMonth = monthOfYear;
        }

        public Builder setActivatedMonth(int activatedMonth) {
            this.activatedMonth = activatedMonth;
            return this;
        }

        public Builder setActivatedYear(int activatedYear) {
            this.activatedYear = activatedYear;
            return this;
        }

        public Builder setMinMonth(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
            this.monthChangedListener = onMonthChangedListener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener onYearChangedListener) {
            this.yearChangedListener = onYearChangedListener;
            return this;
        }

        /**
         * Only the year can be picked; the month given back is the activated one.
         */
        public Builder showYearOnly() {
            this.yearOnly = true;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
