/*
 * Checks the static helpers of the base library, one test per helper group: number abbreviation,
 * day checks and GMT offset in FormatUtils, e-mail checks and form encoding, CurrencyRates lookup
 * and conversion, and the invite, reply and owner checks in RoleUtils. CurrencyRates keeps its
 * state in static collections, so the currency test builds that state step by step, and the
 * cleanup method empties it after each test. The GMT test changes the JVM's default time zone and
 * restores it before returning.
 */
package cy.axiasoft.android.r360.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;
import cy.axiasoft.android.r360.core.util.url.UrlEncoder;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** The rules of the base library's formatting, validation, currency and role helpers. */
public class CoreUtilRulesTest {

    @After
    public void clearCurrencyState() {
        // All six shared collections are emptied so that rates registered by one test cannot
        // change another test's answers; for example, currencyForCountry("gb") gives GBP only
        // while no rate is known.
        CurrencyRates.baseCurrencies.clear();
        CurrencyRates.conversionPairs.clear();
        CurrencyRates.currencyByCode.clear();
        CurrencyRates.rateByKey.clear();
        CurrencyRates.supportedCodes.clear();
        CurrencyRates.accounts.clear();
    }

    private static Date dayFromNow(int days) {
        // Moves the current moment by whole calendar days on the default calendar and keeps the
        // time of day, so the day checks depend on calendar dates rather than on exact 24-hour
        // gaps.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    @Test
    public void formatUtils() {
        assertEquals("999", FormatUtils.abbreviateNumber(999));
        assertEquals("1k", FormatUtils.abbreviateNumber(1000));
        assertEquals("1.2k", FormatUtils.abbreviateNumber(1250));
        assertEquals("15k", FormatUtils.abbreviateNumber(15000));
        // 999999 gives "999.9k" rather than "1M" or "1000k", so the fraction is cut to one digit,
        // not rounded up; the Long extremes show both signs are handled at the ends of the range.
        assertEquals("999.9k", FormatUtils.abbreviateNumber(999999));
        assertEquals("1.2M", FormatUtils.abbreviateNumber(1234567));
        assertEquals("-1.5k", FormatUtils.abbreviateNumber(-1500));
        assertEquals("9.2E", FormatUtils.abbreviateNumber(Long.MAX_VALUE));
        assertEquals("-9.2E", FormatUtils.abbreviateNumber(Long.MIN_VALUE));

        Date now = new Date();
        Date tomorrow = dayFromNow(1), yesterday = dayFromNow(-1);
        assertTrue(FormatUtils.isTomorrow(tomorrow));
        // The current moment is neither tomorrow nor yesterday; only a date shifted by a whole day
        // matches.
        assertFalse(FormatUtils.isTomorrow(now));
        assertTrue(FormatUtils.isYesterday(yesterday));
        assertFalse(FormatUtils.isYesterday(tomorrow));

        // the device's offset, with the colon the match queries expect
        TimeZone saved = TimeZone.getDefault();
        // The finally block restores the saved default zone even when an assertion fails, so later
        // tests do not run in a changed zone; Kolkata's +05:30 shows that minutes are kept.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("GMT+05:30", FormatUtils.getGmtOffset());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
            assertEquals("GMT-03:00", FormatUtils.getGmtOffset());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void emailValidatorAndUrlEncoder() {
        // Dots, hyphens, digits, subdomains and upper case are accepted; a missing, one-letter or
        // six-letter top-level part, spaces, a double dot and a trailing space are all rejected.
        assertTrue(EmailValidator.isValidEmail("maria.ioannou-1@mail.example.com"));
        assertTrue(EmailValidator.isValidEmail("ANN@EXAMPLE.ORG"));
        assertFalse(EmailValidator.isValidEmail("ann@example"));
        assertFalse(EmailValidator.isValidEmail("ann@example.c"));
        assertFalse(EmailValidator.isValidEmail("ann@example.museum"));
        assertFalse(EmailValidator.isValidEmail("ann smith@example.com"));
        assertFalse(EmailValidator.isValidEmail("ann@example..com"));
        assertFalse(EmailValidator.isValidEmail("ann@example.com "));

        // form encoding in UTF-8: space as "+", reserved characters escaped
        assertEquals("a+b%26c%3Dd%2F%C3%A9", UrlEncoder.encode("a b&c=d/é"));
    }

    /**
     * Builds a rate whose description is the source currency code and whose asset is the target
     * code, with the given multiplier and fixed flag.
     */
    private static PercentFee rate(String description, String assetCode, float multiplier, boolean fixed) {
        StellarAsset asset = new StellarAsset();
        asset.setCode(assetCode);
        PercentFee rate = new PercentFee();
        rate.setDescription(description);
        rate.setAsset(asset);
        rate.setMultiplier(multiplier);
        rate.setFixed(fixed);
        return rate;
    }

    @Test
    public void currencyRates() {
        // before any rate is known the country's own currency is kept
        assertEquals("GBP", CurrencyRates.currencyForCountry("gb"));
        // A null or unknown country falls back to EUR.
        assertEquals("EUR", CurrencyRates.currencyForCountry(null));
        assertEquals("EUR", CurrencyRates.currencyForCountry("ZZ"));

        PercentFee usd = rate("USD", "TFC", 0.2f, false);
        // The second rate is a separate object with equal fields, yet registering it returns
        // false, so duplicates are found by value.
        assertTrue(CurrencyRates.registerRate(usd));
        assertFalse(CurrencyRates.registerRate(rate("USD", "TFC", 0.2f, false)));
        // once rates are known, a country whose currency has none falls back to EUR
        assertEquals("USD", CurrencyRates.currencyForCountry("US"));
        assertEquals("EUR", CurrencyRates.currencyForCountry("GB"));

        // blank codes mean USD against TFC; the divide flag asks for the fixed ("M") rate
        assertSame(usd, CurrencyRates.findRate(" ", null, false));
        // The only USD rate is not fixed, so asking for the fixed rate finds nothing.
        assertNull(CurrencyRates.findRate("USD", "TFC", true));
        PercentFee eurFixed = rate("EUR", "TFC", 100f, true);
        CurrencyRates.registerRate(eurFixed);
        assertSame(eurFixed, CurrencyRates.findRate("EUR", "TFC", true));
        assertNull(CurrencyRates.findRate("EUR", "TFC", false));

        // comma decimals, rounding, and 0 without a rate
        assertEquals(0, new BigDecimal("2.5").compareTo(CurrencyRates.convertRounded("12,5", "USD", "TFC", false)));
        // "12,5" is read as 12.5, and 12.5 × 0.2 = 2.5; with the fixed EUR rate of 100, 5 ÷ 100 =
        // 0.05. In the line below, GBP has no rate and gives zero.
        assertEquals(0, new BigDecimal("0.05").compareTo(CurrencyRates.convertToDecimal("5", "EUR", "TFC", true)));
        assertEquals(0, BigDecimal.ZERO.compareTo(CurrencyRates.convertRounded("10", "GBP", "TFC", false)));

        // cross conversion through the base currency
        assertEquals("7", CurrencyRates.convertValue("usd", "USD", "7", false));
        // The same code compared without regard to case returns the amount unchanged; EUR to USD
        // gives null before a base currency is set.
        assertNull(CurrencyRates.convertValue("EUR", "USD", "10", false));
        StellarAsset tfc = new StellarAsset();
        tfc.setCode("TFC");
        CurrencyRates.setBaseCurrency(tfc);
        CurrencyRates.registerRate(rate("EUR", "TFC", 2f, true));
        CurrencyRates.registerRate(rate("USD", "TFC", 3f, true));
        // The expected 15.0 matches 10 ÷ 2 × 3, using the EUR and USD multipliers registered just
        // above.
        assertEquals("15.0", CurrencyRates.convertValue("EUR", "USD", "10", false));

        // Expected code mappings and id round trips; a null id gives the fallback code, and TFC's
        // id is -1.
        assertEquals("AFCC", CurrencyRates.mapTransferCode("TFC", "TFC"));
        assertEquals("TFC", CurrencyRates.mapTransferCode("FCBC", "TFC"));
        assertEquals("SNOW", CurrencyRates.mapTransferCode("TFC", "SNOW"));
        assertEquals("LBT", CurrencyRates.mapTransferCode("AFCC", "LBT"));
        assertEquals("FCBC", CurrencyRates.currencyCodeForId(CurrencyRates.idForCode("FCBC"), "EUR"));
        assertEquals("AFCC", CurrencyRates.currencyCodeForId(CurrencyRates.idForCode("AFCC"), "EUR"));
        assertEquals("EUR", CurrencyRates.currencyCodeForId(null, "EUR"));
        assertEquals(Long.valueOf(-1), CurrencyRates.idForCode("TFC"));
    }

    /**
     * Builds a room with only an id and a type set, so each check depends on those two fields and,
     * where set, the subscribed flag.
     */
    private static Room room(long id, ForumType type) {
        Room room = new Room();
        room.setId(id);
        room.setRoomType(type);
        return room;
    }

    @Test
    public void roleUtils() {
        Subscription3 moderator = new Subscription3();
        moderator.setId(1L);
        // The record id ties each subscription to a room id: the user moderates room 10 and is a
        // plain member of room 20.
        moderator.setRecordId(10L);
        moderator.setTypeCode(MemberRole.MODERATOR.getValue());
        Subscription3 member = new Subscription3();
        member.setId(2L);
        member.setRecordId(20L);
        member.setTypeCode(MemberRole.MEMBER.getValue());
        Member user = new Member();
        user.setMembers(new HashSet<>(java.util.Arrays.asList(moderator, member)));

        // the role comes from the subscription to that room
        assertTrue(RoleUtils.hasInviteRole(user, room(10, ForumType.PRIVATE), null));
        assertFalse(RoleUtils.hasInviteRole(user, room(20, ForumType.PRIVATE), null));
        assertFalse(RoleUtils.hasInviteRole(user, room(30, ForumType.PRIVATE), null));
        // an explicit role wins; support rooms, conversations and subscribed rooms never invite
        assertTrue(RoleUtils.hasInviteRole(user, room(20, ForumType.PRIVATE), MemberRole.READ_ONLY_CAN_INVITE));
        assertFalse(RoleUtils.hasInviteRole(user, room(10, ForumType.SUPPORT), null));
        assertFalse(RoleUtils.hasInviteRole(user, room(10, ForumType.CONVERSATION), null));
        Room subscribed = room(10, ForumType.PRIVATE);
        subscribed.setSubscribed(true);
        // The moderator subscription to room 10 does not help once the room is marked subscribed.
        assertFalse(RoleUtils.hasInviteRole(user, subscribed, null));

        // replying needs at least REPLY_ONLY
        assertTrue(RoleUtils.canReply(user, 20L, null));
        // With an explicit role, the user and room id may both be null.
        assertTrue(RoleUtils.canReply(null, null, MemberRole.REPLY_ONLY));
        assertFalse(RoleUtils.canReply(null, null, MemberRole.READ_ONLY_CAN_INVITE));
        assertFalse(RoleUtils.canReply(user, 30L, null));
        Member nobody = new Member();
        nobody.setMembers(Collections.<Subscription3>emptySet());
        // A user with no subscriptions cannot reply anywhere.
        assertFalse(RoleUtils.canReply(nobody, 10L, null));

        assertTrue(RoleUtils.isOwnerOrManager("manager"));
        assertFalse(RoleUtils.isOwnerOrManager("moderator"));
        // Moderating room 10 does not count as owning it; only the explicit OWNER role passes.
        assertFalse(RoleUtils.isOwner(user, 10L, null));
        assertTrue(RoleUtils.isOwner(user, 10L, MemberRole.OWNER));
    }
}
