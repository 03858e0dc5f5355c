/*
 * Holds one bank's totals of income, expense and transfers in each direction, plus a stored
 * balance, as a Serializable value object. No method computes one field from another, so
 * getBalance returns only what setBalance last stored.
 */
package in.belralia.expense.product.Model;

import java.io.Serializable;

public class BankModel implements Serializable {
    private String bankName;
    private double totalIncome;
    private double totalExpense;
    private double totalTransferBalanceFrom;
    private double totalTransferBalanceTo;
    /**
     * Starts at 0, and neither constructor sets it. Only setBalance changes it, so it is not kept
     * in step with the totals.
     */
    private double balance = 0;

    /**
     * The transfer totals keep Java's default of 0, and the balance stays 0.
     */
    public BankModel(String bankName, double totalIncome, double totalExpense) {
        this.bankName = bankName;
        this.totalIncome = totalIncome;
        this.totalExpense = totalExpense;
    }

    /**
     * The bank name stays null until setBankName is called.
     */
    public BankModel() {
        this.totalIncome=0;
        this.totalExpense=0;
        this.totalTransferBalanceFrom=0;
        totalTransferBalanceTo=0;
    }

    public double getBalance() {
        return balance;
    }

    public String getBankName() {
        return bankName;
    }

    public double getTotalExpense() {
        return totalExpense;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public double getTotalTransferBalanceFrom() {
        return totalTransferBalanceFrom;
    }

    public double getTotalTransferBalanceTo() {
        return totalTransferBalanceTo;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setTotalExpense(double totalExpense) {
        this.totalExpense = totalExpense;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalTransferBalanceFrom(double totalTransferBalanceFrom) {
        this.totalTransferBalanceFrom = totalTransferBalanceFrom;
    }

    public void setTotalTransferBalanceTo(double totalTransferBalanceTo) {
        this.totalTransferBalanceTo = totalTransferBalanceTo;
    }
}
