/*
 * Order-related flags and counters with fixed starting values: inactive, unlocked, unverified,
 * count 0, limit 100 and amount 0. Each setter stores its value as given, so nothing here keeps
 * count within limit or amount non-negative.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class OrderSettings extends Entity {

    private boolean active = false;
    private boolean locked = false;
    private int count = 0;
    /**
     * The default of 100 holds until setLimit is called, and zero or negative limits are accepted.
     */
    private int limit = 100;
    private boolean verified = false;
    private double amount = 0d;

    public double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isActive() {
        return active;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
