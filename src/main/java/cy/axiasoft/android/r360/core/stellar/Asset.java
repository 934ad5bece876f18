/*
 * A ledger asset described by a code and a type string, where setting the type can also set the
 * code.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class Asset extends Entity {

    private String code;
    private String assetType;

    public String getCode() {
        return code;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The type check ignores case, so "NATIVE" also forces the code. Call this after setCode,
     * because a later setCode overwrites the forced code. A non-native type leaves any earlier
     * code in place.
     */
    public void setAssetType(String assetType) {
        this.assetType = assetType;

        // the native asset always carries the lumen code
        if ("native".equalsIgnoreCase(assetType)) {
            this.code = "XLM";
        }
    }
}
