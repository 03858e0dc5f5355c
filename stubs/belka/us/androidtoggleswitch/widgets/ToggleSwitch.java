// Stand-in for belka.us.androidtoggleswitch.widgets.ToggleSwitch (the android-toggle-switch library),
// not the real library: a row of labels from android:entries, one of them checked and highlighted,
// with only the members this app calls.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one equal-width TextView for each android:entries label in a horizontal row, and paints
 * the checked label blue with white text and the rest grey with black. A tap on an unchecked label
 * moves the check, repaints every label and then calls the listener with true; a tap on the
 * checked label does nothing.
 */
public class ToggleSwitch extends LinearLayout {

    /**
     * Called when a tap checks another label.
     */
    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private static final int CHECKED_BACKGROUND = Color.parseColor("#3F51B5");
    private static final int UNCHECKED_BACKGROUND = Color.parseColor("#E0E0E0");

    private int checkedPosition = 0;
    private OnToggleSwitchChangeListener listener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = array.getTextArray(0);
        array.recycle();
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                label.setGravity(Gravity.CENTER);
                int padding = (int) (8 * getResources().getDisplayMetrics().density);
                label.setPadding(padding, padding, padding, padding);
                final int position = i;
                label.setOnClickListener(v -> onLabelClicked(position));
                addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        showChecked();
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    /**
     * Checks the label without calling the listener.
     */
    public void setCheckedTogglePosition(int position) {
        checkedPosition = position;
        showChecked();
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    private void onLabelClicked(int position) {
        if (position != checkedPosition) {
            setCheckedTogglePosition(position);
            if (listener != null) {
                listener.onToggleSwitchChangeListener(position, true);
            }
        }
    }

    private void showChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean checked = i == checkedPosition;
            label.setBackgroundColor(checked ? CHECKED_BACKGROUND : UNCHECKED_BACKGROUND);
            label.setTextColor(checked ? Color.WHITE : Color.BLACK);
        }
    }
}
