/*
 * A mutable Entity recording a transfer: amount, sender and receiver addresses, gas price, block
 * number, memo and transaction hash, each stored and returned unchanged.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

import java.math.BigInteger;

public class Transaction2 extends Entity {
    /**
     * Held as a BigInteger, so integer amounts too large for a long still fit exactly, without
     * overflow.
     */
    private BigInteger amount;
    private String sender;
    private String receiver;
    /**
     * Unlike amount this is a string, so no arithmetic is done on it here.
     */
    private String gasPrice;
    /**
     * A boxed Long rather than a long, so it stays null until it is set.
     */
    private Long blockNumber;
    private String memo;
    private String txHash;

    public BigInteger getAmount() {
        return amount;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public Long getBlockNumber() {
        return blockNumber;
    }

    public String getMemo() {
        return memo;
    }

    public String getTxHash() {
        return txHash;
    }

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public void setBlockNumber(Long blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }
}
