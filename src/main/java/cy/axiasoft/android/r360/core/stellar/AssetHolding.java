/*
 * Links an Asset to the account id that holds it; Wallet.setEntries passes each holding, with its
 * asset's code, to CurrencyRates.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class AssetHolding extends Entity {

    private Asset asset;
    private String accountId;


    public Asset getAsset() {
        return asset;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
