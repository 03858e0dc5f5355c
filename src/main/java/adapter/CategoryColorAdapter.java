/*
 * Feeds a spinner-style list of CategoryModel items, each shown as its name beside an icon tinted
 * with the category color. getView and getDropDownView both go through createItemView, so the
 * closed selection and the open drop-down rows look the same. Items are read by position from the
 * list given to the constructor.
 */
package adapter;

import in.belralia.expense.product.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.belralia.expense.product.Model.CategoryModel;


import java.util.ArrayList;
import java.util.List;

public class CategoryColorAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    private final int resourceId;
    private final List categories;

    public CategoryColorAdapter(Context context, int resource, ArrayList categories) {
        super(context, resource, 0, categories);

        inflater = LayoutInflater.from(context);
        this.context = context;
        resourceId = resource;
        this.categories = categories;
    }

    /**
     * Inflates a new row from the constructor's layout id on each call; that layout must contain
     * the category_color image and the category_name text.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        final View view = inflater.inflate(resourceId, parent, false);

        CategoryModel model = (CategoryModel) categories.get(position);

        ImageView iconView = view.findViewById(R.id.category_color);
        TextView titleView = view.findViewById(R.id.category_name);

        titleView.setText(model.getCategory());

        String hex = model.getColor();
        // A null color falls back to the default_category color; a non-null string goes to
        // Color.parseColor, which takes forms such as "#RRGGBB" and throws
        // IllegalArgumentException on text it cannot parse.
        if (hex != null) {
            iconView.setColorFilter(Color.parseColor(hex));
        } else {
            iconView.setColorFilter(ContextCompat.getColor(context, R.color.default_category));
        }

        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
