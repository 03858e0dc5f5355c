/*
 * Lists categories in a RecyclerView with the name, a colour swatch, a delete button and a Lottie
 * heart for the favourite flag, or one placeholder row when the list is empty. Clicks change the
 * shared list in place and then notify OnCategoryChangeListener. A favourite click flips the
 * model's flag and animates the heart on the spot without asking the RecyclerView to rebind that
 * row; the next bind sets the heart from the stored flag. addCategory and getCategories work on
 * the same list the adapter draws.
 */
package adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.belralia.expense.product.Model.CategoryModel;
import in.belralia.expense.product.R;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter{

    private final Activity activity;
    /**
     * The caller's list, kept by reference, so deletions and favourite changes here are seen by
     * the caller and through getCategories.
     */
    private ArrayList categories;
    private final int emptyViewType = 77777;
    private final OnCategoryChangeListener listener;

    public CategoryListAdapter(Activity activity, ArrayList categories, OnCategoryChangeListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView emptyText;

        EmptyViewHolder(View view) {
            super(view);

            emptyText = view.findViewById(R.id.empty_text);

        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView colorView;
        ImageView deleteButton;
        LottieAnimationView favouriteButton;

        CategoryViewHolder(View view) {
            super(view);

            nameText = itemView.findViewById(R.id.text_category);
            colorView = itemView.findViewById(R.id.image_color);
            deleteButton = itemView.findViewById(R.id.button_delete);
            favouriteButton = itemView.findViewById(R.id.button_favourite);

        }
    }

    public interface OnCategoryChangeListener{
        void onCategoryChanged();
    }

    @Override
    public int getItemCount(){
        // With no categories a single row is still counted, giving the placeholder its slot.
        if (categories.size() > 0)
            return categories.size();
        else
            return 1;
    }

    @Override
    public int getItemViewType(int position){

        if (categories.size() == 0)
            return emptyViewType;

        return super.getItemViewType(position);

    }

    /**
     * If the heart shows 0 it is animated up to 1 over 500 ms; any other progress is reset to 0 at
     * once. Because a click does not rebind the row, the view's current progress decides which of
     * the two happens.
     */
    private void animateFavourite(final LottieAnimationView favourite){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat makes the animated value a Float, so this cast is exact.
                favourite.setProgress((float)animation.getAnimatedValue());
            }
        });
        if (favourite.getProgress() == 0f) {
            valueAnimator.start();
        } else {
            favourite.setProgress(0f);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){

        if (getItemViewType(position) == emptyViewType) {

            EmptyViewHolder emptyHolder = (EmptyViewHolder)holder;
            emptyHolder.emptyText.setText(activity.getString(R.string.msg_empty));

        }else{
            final CategoryViewHolder categoryHolder = (CategoryViewHolder)holder;

            CategoryModel model = (CategoryModel)categories.get(position);

            categoryHolder.nameText.setText(model.getCategory());
            int finalColor;
            String colorName = model.getColor();
            // No colour gives the transparent resource; a colour string that Color.parseColor
            // rejects throws IllegalArgumentException while binding.
            if(colorName!=null) {
                finalColor = Color.parseColor(colorName);
            }else{
                finalColor = activity.getResources().getColor(R.color.transparent);
            }

            categoryHolder.colorView.setColorFilter(finalColor);

            // The position from this bind is saved on the button and used on click as the index to
            // remove.
            categoryHolder.deleteButton.setTag(position);
            categoryHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){

                    int position = (int)v.getTag();
                    // After removal by index, the full redraw rebinds every row and refreshes all
                    // tags; deleting the only category shows the placeholder again.
                    categories.remove(position);
                    notifyDataSetChanged();

                    if (listener != null)
                        listener.onCategoryChanged();


                }
            });

            // The heart shows the stored flag; only a click animates it.
            categoryHolder.favouriteButton.setProgress(model.isFavourite() ? 1f : 0f);

            categoryHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the holder's adapter position at click time rather than the bound
                    // position, so the lookup stays right after earlier rows change.
                    CategoryModel model = (CategoryModel)  categories.get(categoryHolder.getAdapterPosition());

                    boolean isFavourite = model.isFavourite();

                    ((CategoryModel)  categories.get(categoryHolder.getAdapterPosition())).setFavourite(!isFavourite);

                    if (listener != null)
                        listener.onCategoryChanged();

                    animateFavourite(categoryHolder.favouriteButton);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        LayoutInflater inflater = LayoutInflater.from(activity);

        if (viewType == emptyViewType){

            View view = inflater.inflate(R.layout.row_empty, parent, false);
            return new EmptyViewHolder(view);

        }else{

            View view = inflater.inflate(R.layout.row_category, parent, false);
            return new CategoryViewHolder(view);

        }
    }

    /**
     * Creates the list if it is missing before appending.
     */
    public void addCategory(CategoryModel model) {

        if (categories == null) {

            categories = new ArrayList();

        }

        categories.add(model);

        // The first category takes the placeholder row's place; later ones are inserted at the end.
        if (categories.size() == 1) notifyItemChanged(0);
        else notifyItemInserted(categories.size() - 1);

    }

    public ArrayList<CategoryModel> getCategories() {

        return this.categories;
    }
}
