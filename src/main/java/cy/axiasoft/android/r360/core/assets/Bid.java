package cy.axiasoft.android.r360.core.assets;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * category comes from Metadata and holds the function markers that hasBidFunction looks for.
 */
public class Bid extends Metadata {
    private String sold;
    private String bidder;
    private String owner;
    private boolean ended;
    private String quantity;
    private String endAmount;
    private String startAmount;
    private String bidId;
    private BigDecimal price = BigDecimal.ZERO;
    private BigInteger amount = BigInteger.ZERO;
    private boolean restricted;

    /**
     * Null category gives false. A marker found at index 0 of the lowercased category is not
     * counted, because the test is index greater than 0.
     */
    public boolean hasBidFunction() {
        if (this.getCategory() == null) {
            return false;
        }
        return this.getCategory().toLowerCase().indexOf("_fn_biditem_") > 0 || this.getCategory().toLowerCase().indexOf("_fn_acceptbid_") > 0;
    }

    public boolean isRestricted() {
        return restricted;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setBidder(String bidder) {
        this.bidder = bidder;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public void setEndAmount(String endAmount) {
        this.endAmount = endAmount;
    }

    public void setStartAmount(String startAmount) {
        this.startAmount = startAmount;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setHighestBid(String highestBid) {
        this.highestBid = highestBid;
    }

    private String highestBid;

    public String getOwner() {
        return owner;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * quantity and sold must be numeric text, or parseLong throws NumberFormatException. A missing
     * endAmount falls back to startAmount, and a missing startAmount to 0. Example: quantity 10,
     * start 5, no end, sold 3 gives min(10, 5 - 3) = 2. The result is negative when sold exceeds
     * end.
     */
    public Long getRemaining() {
        Long supply = Long.parseLong(quantity),
                start = 0l,
                end = 0l,
                sold = 0l, remaining = 0l;
        if (startAmount != null) {
            start = Long.parseLong(startAmount);
        }
        end = start;
        if (endAmount != null) {
            end = Long.parseLong(endAmount);
        }
        sold = Long.parseLong(this.sold);
        remaining = end - sold;
        return Math.min(supply, remaining);
    }

    public String getBidder() {
        return bidder;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getHighestBid() {
        return this.highestBid;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getBidId() {
        return this.bidId;
    }

    public BigInteger getAmount() {
        return amount;
    }

    public boolean isEnded() {
        return ended;
    }

    private String approvalError;

    public void setApprovalError(String approvalError) {
        this.approvalError = approvalError;
    }

    private String bidError;

    public void setBidError(String bidError) {
        this.bidError = bidError;
    }

    private String cancelError;

    public void setCancelError(String cancelError) {
        this.cancelError = cancelError;
    }

    private String gasEstimateAsset;

    public void setGasEstimateAsset(String gasEstimateAsset) {
        this.gasEstimateAsset = gasEstimateAsset;
    }

    private String gasEstimateError;

    public void setGasEstimateError(String gasEstimateError) {
        this.gasEstimateError = gasEstimateError;
    }

    private String gasEstimateEth;

    public void setGasEstimateEth(String gasEstimateEth) {
        this.gasEstimateEth = gasEstimateEth;
    }

    private boolean hasAllowance;

    public void setHasAllowance(boolean hasAllowance) {
        this.hasAllowance = hasAllowance;
    }

    private String hash;

    public void setHash(String hash) {
        this.hash = hash;
    }

    private boolean requireFeesForSelling;

    public void setRequireFeesForSelling(boolean requireFeesForSelling) {
        this.requireFeesForSelling = requireFeesForSelling;
    }

    private String transferProxyAddress;

    public void setTransferProxyAddress(String transferProxyAddress) {
        this.transferProxyAddress = transferProxyAddress;
    }

    private String trxHashKey;

    public void setTrxHashKey(String trxHashKey) {
        this.trxHashKey = trxHashKey;
    }

    public String getApprovalError() {
        return approvalError;
    }

    public String getBidError() {
        return bidError;
    }

    public String getGasEstimateAsset() {
        return gasEstimateAsset;
    }

    public String getGasEstimateError() {
        return gasEstimateError;
    }

    public String getGasEstimateEth() {
        return gasEstimateEth;
    }

    public boolean hasAllowance() {
        return hasAllowance;
    }

    public String getHash() {
        return hash;
    }

    public String getTrxHashKey() {
        return trxHashKey;
    }

    /**
     * A sale offers the item at a fixed price; an item whose category carries a bid function is
     * auctioned instead.
     */
    public boolean isSale() {
        return !hasBidFunction();
    }

    public boolean isSold() {
        return Boolean.parseBoolean(sold);
    }

    private String currencySymbol;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    private String saleNotice;
    private String approvalNotice;

    public String getSaleNotice() {
        return saleNotice;
    }

    public String getApprovalNotice() {
        return approvalNotice;
    }

    /**
     * Sets the notice shown for both the sale and the approval step; null clears them.
     */
    public void setStatusMessage(String message) {
        this.saleNotice = message;
        this.approvalNotice = message;
    }
}
