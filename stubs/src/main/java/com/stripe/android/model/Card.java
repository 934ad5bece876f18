// Stand-in for Stripe Android (com.stripe:stripe-android, served only in pre-AndroidX versions
// that need the old support libraries): billing, so a plain stand-in. No card is ever charged or
// tokenized: createToken answers that the card was declined, unless a test has set a token with
// Stripe.setTestToken. Only the members the app calls.
package com.stripe.android.model;

import java.util.Calendar;

/** Card details, with the checks Stripe makes before sending them. */
public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    private Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public static Card create(String number, Integer expMonth, Integer expYear, String cvc) {
        return new Card(number, expMonth, expYear, cvc);
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /** 12 to 19 digits passing the Luhn check. */
    public boolean validateNumber() {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /** A month 1-12 of a year (two digits taken as 20xx) not yet over. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) return false;
        int year = expYear < 100 ? 2000 + expYear : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expMonth >= thisMonth);
    }

    /** Three digits, or four for American Express numbers (starting 34 or 37). */
    public boolean validateCVC() {
        if (cvc == null || !cvc.matches("\\d{3,4}")) return false;
        boolean amex = number != null && (number.startsWith("34") || number.startsWith("37"));
        return amex ? cvc.length() == 4 : cvc.length() == 3;
    }
}
