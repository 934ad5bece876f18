/*
 * A mutable Entity for a token amount with contract, symbol, owner, network and formatting fields.
 * getAmount is its only derived value. It reads rawAmount and totalSupply as decimal strings and
 * uses the decimal count from the Token2 precision both as the rounding scale and as the exponent
 * of the power-of-ten divisor.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TokenAmount extends Entity {
	private String contract;
	private String symbol;
	/**
	 * Only its decimal count is used, by getAmount.
	 */
	Token2 precision;
	String note;
	private Member owner;
	String rawAmount;
	String totalSupply;
	String format;
	String unit;
	boolean negative;
	String network;
	int scale;

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setPrecision(Token2 precision) {
		this.precision = precision;
	}

	public void setTotalSupply(String totalSupply) {
		this.totalSupply = totalSupply;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getRawAmount() {
		return rawAmount;
	}

	public String getContract() {
		return contract;
	}

	public Member getOwner() {
		return owner;
	}

	public Token2 getPrecision() {
		return precision;
	}

	/**
	 * Needs rawAmount, totalSupply and precision set; a zero rawAmount throws ArithmeticException
	 * and null text throws NullPointerException. Example: totalSupply 1000000, rawAmount 4 and 2
	 * decimals give 250000.00, which is then divided by 100 to give 2500.00, each step rounded
	 * half-up.
	 */
	public BigDecimal getAmount() {
		// totalSupply / rawAmount, then scaled down by 10^decimals
		BigDecimal priceInCents = new BigDecimal(rawAmount);
		BigDecimal priceInCentsPerCent = new BigDecimal(totalSupply)
				.divide(priceInCents, precision.getDecimals(), RoundingMode.HALF_UP);
		priceInCents = new BigDecimal(priceInCentsPerCent.toString());
		return priceInCents
				.divide(BigDecimal.valueOf(Math.pow(10d, precision.getDecimals())),
						precision.getDecimals(),
						RoundingMode.HALF_UP);
	}

	public void setNegative(boolean negative) {
		this.negative = negative;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setRawAmount(String rawAmount) {
		this.rawAmount = rawAmount;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public void setOwner(Member owner) {
		this.owner = owner;
	}
}
