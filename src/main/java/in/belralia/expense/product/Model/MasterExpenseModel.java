package in.belralia.expense.product.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day of records: the day key as id and date, the day of month, the day's totals and its
 * records. The flags tell whether a record has a proof image or is a balance transfer, and
 * whether the day has any record at all.
 */
public class MasterExpenseModel implements Serializable {
    private String id, date;
    private int day;
    private double totalIncome, totalExpense;
    private ArrayList<Expense> detailList = new ArrayList<>();
    private boolean havingProofImage, havingBalanceTransfer, transactionAdded;

    public MasterExpenseModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public double getTotalExpense() {
        return totalExpense;
    }

    public void setTotalExpense(double totalExpense) {
        this.totalExpense = totalExpense;
    }

    public ArrayList<Expense> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<Expense> detailList) {
        this.detailList = detailList;
    }

    public boolean isHavingProofImage() {
        return havingProofImage;
    }

    public void setHavingProofImage(boolean havingProofImage) {
        this.havingProofImage = havingProofImage;
    }

    public boolean isHavingBalanceTransfer() {
        return havingBalanceTransfer;
    }

    public void setHavingBalanceTransfer(boolean havingBalanceTransfer) {
        this.havingBalanceTransfer = havingBalanceTransfer;
    }

    public boolean isTransactionAdded() {
        return transactionAdded;
    }

    public void setTransactionAdded(boolean transactionAdded) {
        this.transactionAdded = transactionAdded;
    }
}
