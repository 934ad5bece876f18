/*
 * A wallet identified by walletId, holding AssetHolding entries plus status, type, label, memo,
 * creation date, archive flag and an optional Verification. Equality and hashing rest on walletId
 * alone. Setting the entries hands each holding to CurrencyRates with this wallet's id. The nested
 * enums parse text: WalletType falls back to SPENDING, while WalletStatus returns null when
 * nothing matches.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.util.Date;
import java.util.List;

public class Wallet extends Entity {

    private String walletId;
    private WalletStatus status;
    private List<AssetHolding> entries;
    private String name;
    /**
     * Public, and also reachable through getVerification and setVerification; a null value makes
     * isVerified return false.
     */
    public Verification verification;
    private String memo;
    private String label;
    private Date created;
    private WalletType type = WalletType.SPENDING;
    boolean archived = false;

    public String getWalletId() {
        return walletId;
    }

    public List<AssetHolding> getEntries() {
        return entries;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Wallet))
            return false;

        Wallet wallet = (Wallet) other;

        // True only for wallets with the same non-null id, so a wallet without an id matches no
        // wallet.
        return getWalletId() != null && getWalletId().equals(wallet.getWalletId())
                && Wallet.class.equals(Wallet.class);
    }

    public Verification getVerification() {
        return verification;
    }

    public String getName() {
        return name;
    }

    public WalletType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Wallets with the same id share a hash built from the class name and the id, which keeps
        // it consistent with equals. Without an id, it falls back to Entity's hash.
        if (walletId != null)
            return Wallet.class.getName().hashCode() + getWalletId().hashCode();
        else
            return super.hashCode();
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isVerified() {
        return verification != null && verification.isVerified();
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setStatus(WalletStatus status) {
        this.status = status;
    }

    public void setEntries(List<AssetHolding> entries) {
        this.entries = entries;
        // getWalletId() is read here, so call setWalletId before setEntries. Each entry needs a
        // non-null asset, or getAsset().getCode() throws NullPointerException.
        if (entries != null) {
            // register every holding under this wallet and its asset code
            for (AssetHolding entry : entries)
                CurrencyRates.getOrCreateAccount(getWalletId(), entry.getAsset().getCode(), entry);
        }
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setType(WalletType type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public enum WalletType {
        SPENDING,
        SAVINGS;

        /**
         * Matching ignores case, so "savings" gives SAVINGS; null or unmatched text defaults to
         * SPENDING.
         */
        public static WalletType fromString(String text) {
            WalletType[] types = WalletType.values();
            for (WalletType type : types) {
                if (type.toString().equalsIgnoreCase(text)) {
                    return type;
                }
            }
            return SPENDING;
        }
    }

    public enum WalletStatus {
        UNDEFINED,
        PENDING,
        SUCCESS,
        FAIL,
        UNFUNDED;

        /**
         * An exact, case-sensitive match on the constant name. "success" or null gives null, so
         * callers must handle a null status.
         */
        public static WalletStatus fromString(String text) {
            WalletStatus[] values = WalletStatus.values();
            for (WalletStatus value : values) {
                if (value.toString().equals(text)) {
                    return value;
                }
            }

            return null;
        }
    }

}
