/*
 * An on/off switch paired with a numeric amount, readable and writable through plain accessors; it
 * starts disabled with amount zero, and the setters accept any value.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class AmountSettings extends Entity {

    private boolean enabled = false;
    private double amount = 0d;

    public double getAmount() {
        return amount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
