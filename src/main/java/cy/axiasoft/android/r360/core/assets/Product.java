/*
 * Models a marketplace product with its variants, quotes, auctions, sales and metadata.
 * setVariants stores the variant list and, in the same call, collects the fixed-price variants
 * that are neither visible nor negotiable into the available list. The counting and lookup methods
 * then walk the variants again, using selectedVariant as the key to match. Metadata arrives as a
 * JSON string that parseMetadata turns into an object, and extractProperties reads the property
 * list from that object. Prices and supply are held as text, with getPrice and addSupply supplying
 * defaults for blank or non-numeric values.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends Entity {
    public enum SalesPlatform {
        RARIBLE_SALES,
        POLYGON_SALES,
        ETHEREUM_SALES,
        BINANCE_SALES,
        UNKNOWN;

        /**
         * Case-insensitive match on the constant name, so "polygon_sales" gives POLYGON_SALES;
         * null or any other text gives UNKNOWN.
         */
        public static SalesPlatform fromString(String value) {
            for (SalesPlatform status : values()) {
                if (status.toString().equalsIgnoreCase(value)) {
                    return status;
                }

            }
            return UNKNOWN;
        }
    }

    private Long id;
    private String currency;
    private List<TokenAmount> auctions;
    private List<TokenAmount> pastAuctions;
    private TokenAmount bestAuction;
    private SalesPlatform salesPlatform;

    private List<Quote> priceQuotes;
    private List<Quote> quotes;

    private String price;
    /**
     * Null, empty or whitespace-only prices read as "0". Any other text is returned as stored,
     * untrimmed.
     */
    public String getPrice() {
        if (price != null && price.trim().length() > 0) {
            return this.price;
        }
        return "0";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public boolean isSellable() {
        return this.sellable;
    }

    public void setSellable(boolean sellable) {
        this.sellable = sellable;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public boolean isOnSale() {
        return onSale;
    }

    private boolean onSale = false;

    private Quote quote;
    private String name;

    public String getName() {
        return name;
    }

    private String owner;
    private String description;
    private String brand;
    private Category category;
    private String collection;
    private Member detail;

    public String getImageUrl() {
        return imageUrl;
    }

    private String imageUrl;

    public void setStandard(Listing.TokenStandard standard) {
        this.standard = standard;
    }

    private Listing.TokenStandard standard;
    private List<Sale> variants;
    public List<Sale> getVariants() {
        return variants;
    }

    public List<Sale> getAvailable() {
        return available;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setQuotes(List<Quote> quotes) {
        this.quotes = quotes;
    }

    private List<Sale> available;
    private String supply;
    /**
     * Key compared against variant keys by findVariant and hasAvailableVariant; null until
     * setSelectedVariant is called.
     */
    private String selectedVariant = null;
    private List<Exchange> sales;
    private boolean verified = false;
    private boolean featured = false;
    private boolean listed = false;
    private boolean sellable = false;
    private Listing2 attribute;
    private String metadataJson;
    public String getCurrency() {
        return currency;
    }

    public void setAuctions(List<TokenAmount> auctions) {
        this.auctions = auctions;
    }
    public void setSales(List<Exchange> sales) {
        this.sales = sales;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the metadata's "properties" array when that key is present, otherwise its
     * "attributes" array, otherwise a new empty array. The check is on the key only: if
     * "properties" exists but is not an array, getJSONArray throws and the exception is printed.
     * An empty array is then returned without falling back to "attributes".
     */
    public JSONArray extractProperties(JSONObject parsedMetadata) {
        JSONArray properties = new JSONArray();
        if (parsedMetadata.has("properties")) {
            try {
                return parsedMetadata.getJSONArray("properties");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (parsedMetadata.has("attributes")) {
            try {
                return parsedMetadata.getJSONArray("attributes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCollection() {
        return collection;
    }

    public void setSupply(String supply) {
        this.supply = supply;
    }

    public void setBestAuction(TokenAmount bestAuction) {
        this.bestAuction = bestAuction;
    }

    /**
     * Starts at zero so getTotal returns a number before setTotal is called.
     */
    BigDecimal total = BigDecimal.ZERO;
    public Category getCategory() {
        return this.category;
    }

    public void setDetail(Member detail) {
        this.detail = detail;
    }

    /**
     * Example: with variant A (not visible, not negotiable, fixed price) and variant B (visible),
     * only A goes into available. available is created lazily, so it stays null when the list is
     * null, empty or has no qualifying variant.
     */
    public void setVariants(List<Sale> variants) {
        this.variants = variants;
        if (variants != null && variants.size() > 0) {
            for (Sale s : variants) {
                if (!s.isVisible() && !s.isNegotiable() && s.isFixedPrice()) {
                    if (this.available == null) {
                        this.available = new ArrayList<Sale>();
                    }
                    this.available.add(s);
                }
            }
        }
    }

    /**
     * Counts variants whose isForSale is true and reports whether there are at least two; null or
     * empty variants give false.
     */
    public boolean hasMultipleAvailable() {
        int count = 0;
        if (variants != null && variants.size() > 0) {
            for (Sale s : variants) {
                if (s.isForSale()) {
                    count++;
                }
            }
        }
        return count > 1;
    }
    public boolean hasPriceQuotes() {
        return priceQuotes != null && priceQuotes.size() > 0;
    }

    /**
     * Returns the first variant whose key equals selectedVariant, ignoring case. It returns null
     * when variants is null, when nothing matches, or when no variant is selected, since
     * equalsIgnoreCase on null is false.
     */
    public Sale findVariant() {
        if (variants != null) {
            for (Sale variant : variants) {
                if (variant.getKey().equalsIgnoreCase(getSelectedVariant())) {
                    return variant;
                }
            }
        }
        return null;
    }

    /**
     * True as soon as a fixed-price variant is found for which matchesKey(selectedVariant) is
     * false; null or empty variants give false.
     */
    public boolean hasAvailableVariant() {
        if (variants != null && variants.size() > 0) {
            for (Sale variant : variants) {
                if (!variant.matchesKey(selectedVariant) && variant.isFixedPrice()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isErc721() {
        return Listing.TokenStandard.BEP_721.equals(standard);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    private Exchange sale;
    /**
     * A product with no sales platform set also counts as non-Rarible, since only RARIBLE_SALES
     * returns false.
     */
    public boolean isNonRaribleSales() {
        return !SalesPlatform.RARIBLE_SALES.equals(salesPlatform);
    }

    public String getSelectedVariant() {
        return selectedVariant;
    }
    public void setCategory(Category category) {
        this.category = category;
    }

    // The best auction is only returned when a fixed-price variant matches its contract
    public TokenAmount findActiveAuction() {
        // A null bestAuction or null variants short-circuits to null before the stream runs.
        boolean published = bestAuction != null && variants != null && variants.stream().anyMatch(sale -> sale.matchesKey(bestAuction.getContract()) && sale.isFixedPrice());
        return published ? bestAuction : null;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVerified() {
        return verified;
    }
    public void setVerified(boolean verified) {
        this.verified = verified;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl =imageUrl;
    }
    public Quote getQuote() {
        return quote;
    }
    public void setPriceQuotes(List<Quote> priceQuotes) {
        this.priceQuotes = priceQuotes;
    }

    public void setSelectedVariant(String selectedVariant) {
        this.selectedVariant = selectedVariant;
    }

    public List<Quote> getQuotes() {
        return this.quotes;
    }

    /**
     * Adds to the supply held as text: "5" plus 3 gives "8". A null or non-numeric supply such as
     * "abc" plus 2 gives "2", replacing the old text.
     */
    public void addSupply(int supply) {
        Integer currentSupply = new Integer(0);
        try {
            currentSupply = Integer.valueOf(this.supply);
        } catch (Exception ex) {
            // a missing or non-numeric supply counts as 0
        }
        this.supply = "" + (currentSupply + supply);
    }

    public String getSupply() {
        return supply;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    public boolean isListed() {
        return listed;
    }

    public String getBrand() {
        return brand;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
    }

    public List<Exchange> getSales() {
        return sales;
    }

    public String getDescription() {
        return this.description;
    }

    public Member getDetail() {
        return detail;
    }

    public Listing2 getAttribute() {
        return attribute;
    }

    public void setPastAuctions(List<TokenAmount> pastAuctions) {
        this.pastAuctions = pastAuctions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttribute(Listing2 attribute) {
        this.attribute = attribute;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setSalesPlatform(SalesPlatform salesPlatform) {
        this.salesPlatform = salesPlatform;
    }

    /**
     * Never returns null: null, blank or malformed JSON yields a new empty object, and malformed
     * input also prints its stack trace. extractProperties can therefore take the result directly.
     */
    public JSONObject parseMetadata() {
        if (metadataJson != null && metadataJson.trim().length() > 0) {
            try {
                return new JSONObject(metadataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public Exchange getSale() {
        return sale;
    }

    /**
     * Sums getStock over variants that are for sale. For example, stocks 2 and 5 on sale plus 4
     * not on sale give 7, and null or empty variants give 0.
     */
    public int totalQuantity() {
        int quantity = 0;
        if (variants != null && variants.size() > 0) {
            for (Sale s : variants) {
                if (s.isForSale()) {
                    quantity += s.getStock();
                }
            }
        }
        return quantity;
    }
}
