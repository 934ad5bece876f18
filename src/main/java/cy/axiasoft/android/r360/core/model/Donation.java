package cy.axiasoft.android.r360.core.model;

/**
 * A person's donation: who gave (the person), the amount donated so far and the message left.
 */
public class Donation extends PersonInfo {
    private static final long serialVersionUID = 3318660127351045902L;
    private String donatedSoFar;
    private String message;

    public void setDonatedSoFar(String donatedSoFar) {
        this.donatedSoFar = donatedSoFar;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
