/*
 * Describes one token item: its contract, token id, names, flags and the token standard that the
 * isBamboo, isErc20, isErc721 and isErc1155 checks compare against. The nested TokenStandard enum
 * maps raw standard names to constants and carries a display label for each.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class Listing extends Entity {

    private Long id;

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The BEP_ constants carry ERC labels, so getLabel gives "ERC-721" for BEP_721 while the
     * constant name stays BEP_721.
     */
    public enum TokenStandard {
        BEP_20("ERC-20"), BEP_721("ERC-721"), BEP_1155("ERC-1155"), Bamboo("Bamboo"), UNDEFINED(
                "UNDEFINED");

        private String label;

        TokenStandard(String label) {
            this.label = label;
        }

        /**
         * Matches the constant name exactly, case included, and not the label. "BEP_721" gives
         * BEP_721, but "ERC-721", "bep_721" or null give UNDEFINED.
         */
        public static TokenStandard fromString(String value) {
            for (TokenStandard item : values()) {
                if (item.toString().equals(value)) {
                    return item;
                }

            }

            return UNDEFINED;
        }

        public String getLabel() {
            return label;
        }

    }

    private String contract;
    private String title;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    boolean verified = false;
    String tokenId = null;
    private String name;
    private String description;
    private boolean featured = false;
    private boolean locked = false;
    private int quantity;

    public void setStandard(TokenStandard standard) {
        this.standard = standard;
    }

    private TokenStandard standard;

    public String getTitle() {
        return title;
    }

    public String getContract() {
        return contract;
    }

    public String getTokenId() {
        return tokenId;
    }

    public TokenStandard getStandard() {
        return standard;
    }

    /**
     * Compares from the constant side, so a listing with no standard set returns false here and in
     * the three checks below instead of throwing.
     */
    public boolean isBamboo() {
        return TokenStandard.Bamboo.equals(standard);
    }

    public boolean isErc1155() {
        return TokenStandard.BEP_1155.equals(standard);
    }

    public boolean isErc20() {
        return TokenStandard.BEP_20.equals(standard);
    }

    public boolean isErc721() {
        return TokenStandard.BEP_721.equals(standard);
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Backed by the id field declared in this class; setId writes the same field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

}
