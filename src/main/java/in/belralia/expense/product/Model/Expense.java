/*
 * Plain data holder for one income, expense or transfer record, with a no-argument constructor and
 * getter/setter pairs for every field. It is Serializable, so records can be put into intent
 * extras and fragment arguments.
 */
package in.belralia.expense.product.Model;

import java.io.Serializable;

/**
 * One record stored under users/uid/month/day/push key. The id and date are the node keys, set
 * after reading; a transfer fills the two transfer bank names instead of bankName.
 */
public class Expense implements Serializable {
    /**
     * AppConstants defines the record type strings Income, Expense, Transfer and Excluded;
     * categoryColor is kept as text, not as a colour int.
     */
    private String id, date, type, category, categoryColor, bankName, description, proofUri, proofName;
    /**
     * For a transfer these two hold the source and destination bank names.
     */
    private String transferAmountFromBank, transferAmountToBank;
    /**
     * A primitive double, so a record without an amount reads 0.0, never null;
     * CommonMethod.formatAmount shows 1234.5 as "1,234.50".
     */
    private double amount;

    /**
     * Leaves every String field null and amount at 0, so callers must check for null before using
     * any text field.
     */
    public Expense() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProofUri() {
        return proofUri;
    }

    public void setProofUri(String proofUri) {
        this.proofUri = proofUri;
    }

    public String getProofName() {
        return proofName;
    }

    public void setProofName(String proofName) {
        this.proofName = proofName;
    }

    public String getTransferAmountFromBank() {
        return transferAmountFromBank;
    }

    public void setTransferAmountFromBank(String transferAmountFromBank) {
        this.transferAmountFromBank = transferAmountFromBank;
    }

    public String getTransferAmountToBank() {
        return transferAmountToBank;
    }

    public void setTransferAmountToBank(String transferAmountToBank) {
        this.transferAmountToBank = transferAmountToBank;
    }
}
