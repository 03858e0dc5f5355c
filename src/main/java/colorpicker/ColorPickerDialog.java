package colorpicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import in.belralia.expense.product.R;
import in.belralia.expense.product.Utils.AppConstants;

import java.util.ArrayList;

/**
 * Dialog for a new category: a name, a type (income or expense) and a colour from a grid. Tapping
 * a colour with a name entered reports the choice; an empty name is refused on the field. Closing
 * the dialog before any choice reports position -1 with the default colour.
 */
public class ColorPickerDialog {

    private final Activity activity;
    private ArrayList<String> colors = new ArrayList<>();
    private int defaultColor;
    private int columns = 5;
    private boolean roundButtons;
    private boolean showButtons = true;
    private boolean autoDismiss = true;
    private ColorPickerListener listener;
    private AlertDialog dialog;
    private boolean isChosen = false;

    public interface ColorPickerListener {
        /**
         * type is AppConstants.TYPE_INCOME or TYPE_EXPENSE.
         */
        void onChooseColor(int position, int color, String categoryName, String type);

        /**
         * Called by the Cancel button.
         */
        void onCancel();
    }

    public ColorPickerDialog(Activity activity) {
        this.activity = activity;
    }

    public ColorPickerDialog setDefaultColor(int color) {
        this.defaultColor = color;
        return this;
    }

    /**
     * Colours as strings Color.parseColor accepts, e.g. "#f44336".
     */
    public ColorPickerDialog setColors(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    public ColorPickerDialog setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPickerDialog setRoundButtons(boolean roundButtons) {
        this.roundButtons = roundButtons;
        return this;
    }

    /**
     * Shows a Cancel button under the grid.
     */
    public ColorPickerDialog setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
        return this;
    }

    /**
     * When false, the dialog stays open after a colour is chosen, so more categories can be added.
     */
    public ColorPickerDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public ColorPickerDialog setOnChooseColorListener(ColorPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.color_picker_dialog, null);
        final EditText nameInput = view.findViewById(R.id.color_picker_name);
        final RadioGroup typeGroup = view.findViewById(R.id.color_picker_type);
        GridView colorGrid = view.findViewById(R.id.color_picker_grid);
        colorGrid.setNumColumns(columns);
        colorGrid.setAdapter(new ColorAdapter());
        colorGrid.setOnItemClickListener((parent, v, position, id) -> {
            String name = nameInput.getText().toString().trim();
            if (name.isEmpty()) {
                nameInput.setError(activity.getString(R.string.error_category_name_required));
                return;
            }
            isChosen = true;
            listener.onChooseColor(position, Color.parseColor(colors.get(position)), name, getType(typeGroup));
            if (autoDismiss) {
                dialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_color_picker))
                .setView(view);
        if (showButtons) {
            builder.setNegativeButton(activity.getString(R.string.cancel), (dialogInterface, which) -> listener.onCancel());
        }
        dialog = builder.create();
        // Back or a tap outside closes the dialog; without a choice before, that is reported as -1.
        dialog.setOnCancelListener(dialogInterface -> {
            if (!isChosen) {
                listener.onChooseColor(-1, defaultColor, nameInput.getText().toString().trim(), getType(typeGroup));
            }
        });
        dialog.show();
    }

    private String getType(RadioGroup typeGroup) {
        return typeGroup.getCheckedRadioButtonId() == R.id.color_picker_income ? AppConstants.TYPE_INCOME : AppConstants.TYPE_EXPENSE;
    }

    /**
     * One swatch per colour, round when asked.
     */
    private class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Object getItem(int position) {
            return colors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.color_picker_cell, parent, false);
            }
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(roundButtons ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(Color.parseColor(colors.get(position)));
            convertView.findViewById(R.id.color_picker_swatch).setBackground(swatch);
            return convertView;
        }
    }
}
