/*
 * Verification state held by a Wallet: a level, a verified flag, the time of verification and an
 * attempt count; Wallet.isVerified reads the flag. Level and verified are package-private, so
 * same-package code can set them without the setters.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.Date;

public class Verification extends Entity {

    int level;
    boolean verified;
    private Date verifiedAt;
    private int attempts;

    public int getLevel() {
        return level;
    }

    public int getAttempts() {
        return attempts;
    }

    public Date getVerifiedAt() {
        return verifiedAt;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setVerifiedAt(Date verifiedAt) {
        this.verifiedAt = verifiedAt;
    }
}
