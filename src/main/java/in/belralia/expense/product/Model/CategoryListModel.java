/*
 * Pairs the income categories with the expense categories in one Serializable holder.
 */
package in.belralia.expense.product.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryListModel implements Serializable {

    /**
     * Both lists stay null until their setters run. The getters hand back the same list object, so
     * a caller that edits it changes this holder.
     */
    private ArrayList<CategoryModel> incomeCategoryList;
    private ArrayList<CategoryModel> expenseCategoryList;

    public ArrayList<CategoryModel> getExpenseCategoryList() {
        return expenseCategoryList;
    }

    public ArrayList<CategoryModel> getIncomeCategoryList() {
        return incomeCategoryList;
    }

    public void setExpenseCategoryList(ArrayList<CategoryModel> expenseCategoryList) {
        this.expenseCategoryList = expenseCategoryList;
    }

    public void setIncomeCategoryList(ArrayList<CategoryModel> incomeCategoryList) {
        this.incomeCategoryList = incomeCategoryList;
    }
}
