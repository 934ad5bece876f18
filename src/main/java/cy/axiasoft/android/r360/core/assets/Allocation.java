/*
 * Pairs a Listing with an amount held of it. The amount starts at zero rather than null, while the
 * listing stays null until setListing is called.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

import java.math.BigDecimal;

public class Allocation extends Entity {
    Listing item= null;
    BigDecimal amount = BigDecimal.ZERO;

    public Listing getListing() {
        return item;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setListing(Listing listing) {
        this.item = listing;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
