/*
 * Holds a named, coded and colour-tagged grouping of Listing2 items, together with the chain
 * settings shown for it: chain id, currency symbol and explorer link.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.List;

public class Category extends Entity {
    public String getColor() {
        return color;
    }

    public String getCode() {
        return code;
    }

    public List<Listing2> getItems() {
        return items;
    }

    /**
     * Backed by the id field declared in this class. setId below writes the same field, so the two
     * overrides must stay paired.
     */
    @Override
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private Long id;
    private String name;
    private String code;
    private int position;
    private String color;
    /**
     * getItems returns this field directly, so a caller editing that list changes this category's
     * items. It stays null until setItems is called.
     */
    private List<Listing2> items;

    public void setColor(String color) {
        this.color = color;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItems(List<Listing2> items) {
        this.items = items;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    private int chainId;

    public void setChainId(int chainId) {
        this.chainId = chainId;
    }

    private String currencySymbol;

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    private String explorerUrl;

    public void setExplorerUrl(String explorerUrl) {
        this.explorerUrl = explorerUrl;
    }

    public String getExplorerUrl() {
        return explorerUrl;
    }
}
