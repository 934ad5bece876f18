/*
 * Keeps static, process-wide registries of currencies, conversion pairs, exchange rates and
 * accounts, and converts amounts between currency codes using them. Callers fill the registries
 * through registerCurrency, registerPair, registerRate and setBaseCurrency before converting.
 * Conversions then look rates up by a string key of base code, dash and quote code, with an M
 * suffix for the divide case, and return zero or null when nothing matches. Several conversions
 * route through the base currency, which is the first element of baseCurrencies. The country and
 * id helpers map fixed codes to currency codes, and currencyForCountry checks its result against
 * the codes seen in registered rates.
 */
package cy.axiasoft.android.r360.core.util;

import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.stellar.AssetConversion;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurrencyRates {

    /**
     * getOrCreateAccount adds an entry only when no equal Attribute is already present.
     */
    public static final List<Attribute> accounts;
    /**
     * Only the first element is read, as the base currency for convertValue, convertCurrency and
     * getBaseCurrencyCode.
     */
    static final List<StellarAsset> baseCurrencies;
    /**
     * Keyed by asset code, dash and asset code; registerPair stores each pair under both orders,
     * so USD-TFC and TFC-USD point at the same object.
     */
    static final Map<String, AssetConversion> conversionPairs;
    static final Map<String, StellarAsset> currencyByCode;
    /**
     * Keyed by rateKey, which is the description, a dash, the asset code and an M for fixed rates;
     * this is the same string rateKeyFor builds from base code, quote code and the divide flag.
     */
    static final Map<String, PercentFee> rateByKey;
    /**
     * Holds the upper-cased descriptions of every rate that registerRate stored; while it is
     * empty, currencyForCountry accepts any mapped code.
     */
    static final Set<String> supportedCodes;

    static {
        baseCurrencies = new ArrayList<>();
        conversionPairs = new HashMap<String, AssetConversion>();
        currencyByCode = new HashMap<String, StellarAsset>();
        accounts = new ArrayList<Attribute>();
        rateByKey = new HashMap<String, PercentFee>();
        supportedCodes = new HashSet<String>();
    }

    /**
     * An equal existing entry stays in place; otherwise the code is mapped to the given currency,
     * so the last non-equal registration wins.
     */
    public static void registerCurrency(final StellarAsset currency) {
        if (currencyByCode.containsKey(currency.getCode())) {
            if (!currencyByCode.get(currency.getCode()).equals(currency)) {
                currencyByCode.put(currency.getCode(), currency);
            }
        }
        else {
            currencyByCode.put(currency.getCode(), currency);
        }
    }

    public static void registerPair(final AssetConversion currencyPair) {
        conversionPairs.put(currencyPair.getBaseAsset().getCode() + "-" + currencyPair.getCounterAsset().getCode(), currencyPair);
        conversionPairs.put(currencyPair.getCounterAsset().getCode() + "-" + currencyPair.getBaseAsset().getCode(), currencyPair);
    }

    /**
     * Returns false without storing when a rate under the same key already has the same
     * multiplier; otherwise it replaces the entry, records the description code and returns true.
     */
    public static boolean registerRate(final PercentFee rate) {
        final String key = rateKey(rate);
        if (rateByKey.containsKey(key)) {
            final PercentFee stored = rateByKey.get(key);
            if (stored != null) {
                if (stored.getMultiplier() == rate.getMultiplier()) {
                    return false;
                }
            }
        }
        rateByKey.put(key, rate);
        supportedCodes.add(rate.getDescription().toUpperCase());
        return true;
    }

    public static Attribute getOrCreateAccount(String code, String name, AssetHolding value) {
        // The new Attribute is only a probe matched through equals; on a match the existing object
        // gets the new amount and is returned, and the probe is dropped.
        final Attribute newAccount = new Attribute(name, value, code);
        final int index = accounts.indexOf(newAccount);
        if (index >= 0) {
            Attribute oldAccount = accounts.get(index);
            oldAccount.setAmount(value);
            return oldAccount;
        }
        accounts.add(newAccount);
        return newAccount;
    }

    public static BigDecimal convertToDecimal(final String amount, final String baseCode, final String quoteCode, final boolean divide) {
        final PercentFee rate = findRate(baseCode, quoteCode, divide);
        if (rate != null) {
            // Example: a fraction of 1.234567891 rounds half-up to 1.2345679 at seven places, and
            // stripTrailingZeros turns 2.5000000 into 2.5; a missing rate yields zero.
            return BigDecimal.valueOf(rate.toFraction(amount)).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
        }
        return BigDecimal.valueOf(0);
    }

    public static BigDecimal convertRounded(final String amount, final String baseCode, final String quoteCode, final boolean divide) {
        final PercentFee rate = findRate(baseCode, quoteCode, divide);
        if (rate != null) {
            try {
                // Rounds half-up at two places, so 12.345 becomes 12.35; stripTrailingZeros can
                // give exponent form, so 100.00 prints as 1E+2. Any exception from applyPercent,
                // including one from a bad amount string, falls through to zero.
                return BigDecimal.valueOf(rate.applyPercent(amount)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            }
            catch (Exception e) {}
        }
        return BigDecimal.valueOf(0);
    }

    public static double convertToDouble(final String amount, final String baseCode, final String quoteCode, final boolean divide) {
        final PercentFee rate = findRate(baseCode, quoteCode, divide);
        if (rate != null) {
            // Unlike the BigDecimal variants, this result is not rounded.
            return rate.applyPercent(amount);
        }
        return 0;
    }

    public static String convertValue(String sourceCode, String targetCode, String amount, boolean divide) {
        // A code that matches ignoring case returns before the base currency is needed, so it
        // works even when no base currency is set.
        if (sourceCode.equalsIgnoreCase(targetCode)) {
            return amount;
        }
        final StellarAsset baseCurrency = baseCurrencies.size() > 0 ? baseCurrencies.get(0) : null;
        if (baseCurrency == null) {
            return null;
        }
        // Both rates are looked up towards the base currency with the divide flag inverted; the
        // method returns null if the base currency or either rate is missing.
        final PercentFee sourceRate = findRate(sourceCode, baseCurrency.getCode(), !divide);
        final PercentFee targetRate = findRate(targetCode, baseCurrency.getCode(), !divide);
        if (sourceRate != null && targetRate != null) {
            return sourceRate.applyPercentOf(targetRate, amount) + "";
        }
        return null;
    }

    public static Double convertCurrency(final String amount, final String sourceCode, final String targetCode) {
        final StellarAsset baseCurrency = baseCurrencies.size() > 0 ? baseCurrencies.get(0) : null;
        if (baseCurrency == null) {
            return (double) 0;
        }
        if ("POINTS".equals(sourceCode)) {
            // The points amount is truncated, not rounded: "12.9" becomes 12. Double.valueOf
            // throws NumberFormatException on non-numeric text.
            final Integer sourceValue = Double.valueOf(amount).intValue();
            final StellarAsset currency = currencyByCode.get(targetCode);
            if (currency != null) {
                return currency.toAssetAmount(sourceValue.toString());
            }
        }
        else if ("POINTS".equals(targetCode)) {
            // The amount passes through a Double, so "5" reaches toPoints as "5.0".
            final Double targetValue = Double.valueOf(amount);
            final StellarAsset currency = currencyByCode.get(sourceCode);
            if (currency != null) {
                return (double) currency.toPoints(targetValue.toString());
            }
        }
        else if (baseCurrency.equals(sourceCode)) {
            // Tries both key orders; a pair registered through registerPair is found on the first
            // lookup.
            AssetConversion pair = conversionPairs.get(sourceCode + "-" + targetCode);
            if (pair == null) {
                pair = conversionPairs.get(targetCode + "-" + sourceCode);
            }
            if (pair != null) {
                return pair.convert(sourceCode, targetCode, amount);
            }
        }
        else {
            AssetConversion pair = conversionPairs.get(sourceCode + "-" + targetCode);
            if (pair == null) {
                pair = conversionPairs.get(targetCode + "-" + sourceCode);
            }
            if (pair != null) {
                return pair.convert(sourceCode, targetCode, amount);
            }
        }
        // Zero also covers an unknown currency or an unknown pair.
        return (double) 0;
    }

    public static String currencyCodeForId(final Long fundingSourceId, final String defaultCode) {
        // 412 maps to FCBC and 4 maps to AFCC, the inverse of idForCode; a null id gets
        // defaultCode.
        if (new Long(412).equals(fundingSourceId)) {
            return "FCBC";
        }
        else if (new Long(4).equals(fundingSourceId)) {
            return "AFCC";
        }
        else {
            return defaultCode;
        }
    }

    public static String legacyCurrencyForCountry(String currentCountry) {
        // A null country, or any country other than US and NG, gives EURT.
        if (currentCountry == null) {
            return "EURT";
        }
        if ("US".equalsIgnoreCase(currentCountry)) {
            return "USD";
        }
        else if ("NG".equalsIgnoreCase(currentCountry)) {
            return "NGNT";
        }
        else {
            return "EURT";
        }
    }

    public static String currencyForCountry(String currentCountry) {
        // Country codes match ignoring case; a null country returns EUR without checking
        // supportedCodes.
        if (currentCountry == null) {
            return "EUR";
        }
        String code;
        if ("HK".equalsIgnoreCase(currentCountry)) {
            code = "HKD";
        }
        else if ("US".equalsIgnoreCase(currentCountry)) {
            code = "USD";
        }
        else if ("TH".equalsIgnoreCase(currentCountry)) {
            code = "THB";
        }
        else if ("DK".equalsIgnoreCase(currentCountry)) {
            code = "DKK";
        }
        else if ("CH".equalsIgnoreCase(currentCountry)) {
            code = "CHF";
        }
        else if ("CZ".equalsIgnoreCase(currentCountry)) {
            code = "CZK";
        }
        else if ("MX".equalsIgnoreCase(currentCountry)) {
            code = "MXN";
        }
        else if ("CA".equalsIgnoreCase(currentCountry)) {
            code = "CAD";
        }
        else if ("BM".equalsIgnoreCase(currentCountry)) {
            code = "BMD";
        }
        else if ("NG".equalsIgnoreCase(currentCountry)) {
            code = "NGN";
        }
        else if ("GB".equalsIgnoreCase(currentCountry)) {
            code = "GBP";
        }
        else if ("LB".equalsIgnoreCase(currentCountry)) {
            code = "LBP";
        }
        else {
            code = "EUR";
        }
        // Once any rate is registered, the mapped code must appear among the rate descriptions:
        // with only USD and EUR rates registered, GB maps to GBP but the method returns EUR.
        return supportedCodes.size() <= 0 || supportedCodes.contains(code.toUpperCase()) ? code : "EUR";
    }

    public static Attribute findAccount(String category, String assetCode) {
        if (category == null) {
            return null;
        }
        // The probe carries no amount, so whether it matches depends only on what Attribute.equals
        // compares.
        final Attribute newAccount = new Attribute(category, null, assetCode);
        final int index = accounts.indexOf(newAccount);
        if (index >= 0) {
            return accounts.get(index);
        }
        return null;
    }

    public static String mapTransferCode(String mappedCode, String targetCode) {
        // For target TFC, TFC maps to AFCC, and AFCC or FCBC map to TFC; for LBT, MOTI and SNOW,
        // TFC and the target swap. Example: ("TFC", "LBT") gives LBT, ("LBT", "LBT") gives TFC,
        // and any other mappedCode returns targetCode unchanged.
        if ("TFC".equals(targetCode)) {
            if ("TFC".equals(mappedCode)) {
                return "AFCC";
            }
            else if ("AFCC".equals(mappedCode)) {
                return "TFC";
            }
            else if ("FCBC".equals(mappedCode)) {
                return "TFC";
            }
        }
        else if ("LBT".equals(targetCode)) {
            if ("TFC".equals(mappedCode)) {
                return "LBT";
            }
            else if ("LBT".equals(mappedCode)) {
                return "TFC";
            }
        }
        else if ("MOTI".equals(targetCode)) {
            if ("TFC".equals(mappedCode)) {
                return "MOTI";
            }
            else if ("MOTI".equals(mappedCode)) {
                return "TFC";
            }
        }
        else if ("SNOW".equals(targetCode)) {
            if ("TFC".equals(mappedCode)) {
                return "SNOW";
            }
            else if ("SNOW".equals(mappedCode)) {
                return "TFC";
            }
        }
        return targetCode;
    }

    public static String getBaseCurrencyCode() {
        final StellarAsset baseCurrency = baseCurrencies.size() > 0 ? baseCurrencies.get(0) : null;
        if (baseCurrency == null) {
            return null;
        }
        // Returns the base currency's getInitialFundAmount value, or null when no base currency is
        // set.
        return baseCurrency.getInitialFundAmount();
    }

    public static PercentFee findRate(String baseCode, String quoteCode, boolean divide) {
        // Missing codes fall back to USD and TFC
        if (baseCode == null || "".equals(baseCode.trim())) {
            baseCode = "USD";
        }
        if (quoteCode == null || "".equals(quoteCode.trim())) {
            quoteCode = "TFC";
        }
        // Example: ("USD", "TFC", true) builds "USD-TFCM", which matches a fixed rate described as
        // USD on asset TFC.
        String key = rateKeyFor(baseCode, quoteCode, divide);
        return rateByKey.get(key);
    }

    public static String rateKey(final PercentFee rate) {
        return rate.getDescription() + "-" + rate.getAsset().getCode() + (rate.isFixed() ? "M" : "");
    }

    private static String rateKeyFor(final String baseCode, final String quoteCode, final boolean divide) {
        return baseCode + "-" + quoteCode + (divide ? "M" : "");
    }

    public static String currencySymbol(final String currencyCode) {
        // Codes match ignoring case; USD, THB and EUR get symbols, HKD returns upper-case HKD, and
        // any other code comes back unchanged.
        if ("HKD".equalsIgnoreCase(currencyCode)) {
            return "HKD";
        }
        else if ("USD".equalsIgnoreCase(currencyCode)) {
            return "$";
        }
        else if ("THB".equalsIgnoreCase(currencyCode)) {
            return "฿";
        }
        else if ("EUR".equalsIgnoreCase(currencyCode)) {
            return "€";
        }
        return currencyCode;
    }

    public static Long idForCode(String currencyCode) {
        // The inverse of currencyCodeForId; any other code, including null, gives -1.
        if (new String("FCBC").equals(currencyCode)) {
            return 412L;
        }
        else if (new String("AFCC").equals(currencyCode)) {
            return 4L;
        }
        return -1L;
    }

    public static boolean hasBaseCurrency() {
        return baseCurrencies.size() > 0;
    }

    public static void setBaseCurrency(final StellarAsset currency) {
        if (baseCurrencies.indexOf(currency) > 0) {
            return;
        }
        // Clearing first leaves this currency as the list's sole entry, and the currency also
        // overwrites its code in currencyByCode.
        baseCurrencies.clear();
        baseCurrencies.add(currency);
        currencyByCode.put(currency.getCode(), currency);
    }
}
