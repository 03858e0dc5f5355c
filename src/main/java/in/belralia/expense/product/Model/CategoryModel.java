/*
 * Describes one category as a name and a color string, with flags for selected and favourite, in a
 * Serializable object.
 */
package in.belralia.expense.product.Model;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private String category,color;
    /**
     * isFavourite starts true and isSelected starts false. The three-argument constructor leaves
     * isFavourite true, while the four-argument one overwrites it.
     */
    private boolean isSelected,isFavourite=true;

    /**
     * Sets every field from its arguments, so a caller can create a category that is not a
     * favourite.
     */
    public CategoryModel(String category, String color, boolean isSelected, boolean isFavourite) {
        this.category = category;
        this.color = color;
        this.isSelected = isSelected;
        this.isFavourite = isFavourite;
    }

    public CategoryModel(String category, String color, boolean isSelected) {
        this.category = category;
        this.color = color;
        this.isSelected = isSelected;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
