/*
 * Carries a user's profile: id, name, email, bank, categories, currency symbol, and admin and
 * ads-blocked flags, as a Serializable bean. Every field has a plain getter and setter.
 */
package in.belralia.expense.product.Model;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Public, so callers can read or assign it directly as well as through getId and setId.
     */
    public String id;
    private String fullName;
    private String email;
    private String bank;

    public String getBank() {
        return bank;
    }

    /**
     * All categories are kept in a single String, not in a list.
     */
    private String categories;

    public boolean isAdminUser() {
        return isAdminUser;
    }

    /**
     * A new User is not an admin until setAdminUser(true) is called.
     */
    private boolean isAdminUser = false;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    private String currencySymbol;

    public String getCategories() {
        return categories;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public void setAdminUser(boolean adminUser) {
        isAdminUser = adminUser;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Starts false, like isAdminUser, until set.
     */
    private boolean adsBlocked = false;

    public boolean isAdsBlocked() {
        return adsBlocked;
    }

    public void setAdsBlocked(boolean adsBlocked) {
        this.adsBlocked = adsBlocked;
    }
}
