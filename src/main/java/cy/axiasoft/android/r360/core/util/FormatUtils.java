/*
 * Formatting and calendar helpers: elapsed minutes, compact number suffixes, the offset text of
 * the default time zone, day-of-month labels and day comparisons. Each method reads the current
 * time and default locale afresh, so results depend on when and where it is called.
 */
package cy.axiasoft.android.r360.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class FormatUtils {

    /**
     * Maps thresholds to suffixes, sorted so that floorEntry picks the largest power of a thousand
     * not above a value.
     */
    private static final NavigableMap<Long, String> magnitudeSuffixes;

    static {
        magnitudeSuffixes = new TreeMap<>();
        magnitudeSuffixes.put(1000L, "k");
        magnitudeSuffixes.put(1000000L, "M");
        magnitudeSuffixes.put(1000000000L, "G");
        magnitudeSuffixes.put(1000000000000L, "T");
        magnitudeSuffixes.put(1000000000000000L, "P");
        magnitudeSuffixes.put(1000000000000000000L, "E");
    }

    public static int minutesSince(Date date) {
        Date currentDate = new Date();
        // Each time is truncated to whole minutes before subtracting, so 10:00:59 to 10:01:00
        // counts as one minute; a future date gives a negative result.
        return (int) (currentDate.getTime() / 60000 - date.getTime() / 60000);
    }

    public static String abbreviateNumber(final long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) {
            return abbreviateNumber(Long.MIN_VALUE + 1);
        }
        if (value < 0) {
            return "-" + abbreviateNumber(-value);
        }
        if (value < 1000) {
            return Long.toString(value); //deal with easy case
        }

        // Example: 1234 picks 1000 and k; 1234 / 100 = 12, and 1.2 differs from 1, so the result
        // is 1.2k, while 1000000 gives 10 with no fraction, so 1M.
        final Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(value);
        final Long divideBy = e.getKey();
        final String suffix = e.getValue();

        final long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal appears only when the tenths digit is non-zero; integer division truncates, so
        // 1999 gives 1.9k, not 2k.
        final boolean hasDecimal = truncated < 10000 && ((double) truncated) / 10 != truncated / 10;
        return hasDecimal ? (double) truncated / 10 + suffix : (truncated / 10) + suffix;
    }

    public static String nextMonthLabel() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        // The day is set to 1 after moving a month ahead, so the label always shows the first of
        // next month, with the month name in the default locale.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        SimpleDateFormat simpleDate =  new SimpleDateFormat("dd MMM", Locale.getDefault());
        return simpleDate.format(calendar.getTime());
    }

    public static String getGmtOffset() {
        try {
            TimeZone zone = TimeZone.getTimeZone("GMT");
            Calendar calendar = Calendar.getInstance(zone, Locale.getDefault());
            Date now = calendar.getTime();
            // SimpleDateFormat formats in the default time zone, not the calendar's GMT zone, so
            // this yields the device offset, such as GMT+02:00.
            return "GMT" + new SimpleDateFormat("XXX", Locale.getDefault()).format(now);
        }
        catch (Exception e) {/* IGNORED */}
        try {
            TimeZone zone = TimeZone.getTimeZone("GMT");
            Calendar calendar = Calendar.getInstance(zone, Locale.getDefault());
            Date now = calendar.getTime();
            String text = "GMT" + new SimpleDateFormat("Z", Locale.getDefault()).format(now);
            // The Z pattern gives +0200 with no colon, so a colon is inserted before the last two
            // digits to match the XXX form.
            if (text.length() > 0 && !text.contains(":")) {
                return text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2);
            }
            return text;
        }
        catch (Exception e) {
            return null;//IGNORED
        }
    }

    public static String renewalDateLabel(Date renewalDate, Date lastPayment) {
        if (renewalDate == null) {
            return nextMonthLabel();
        }
        Calendar renewalCalendar = Calendar.getInstance();
        renewalCalendar.setTime(renewalDate);
        int renewalDay = renewalCalendar.get(Calendar.DAY_OF_MONTH);

        // paid is true only when lastPayment is null; any recorded payment pushes the date into
        // the next month.
        boolean paid = lastPayment == null;
        Calendar nextPayment = Calendar.getInstance();
        int currentDay = nextPayment.get(Calendar.DAY_OF_MONTH);

        if (!paid || renewalDay < currentDay) {
            nextPayment.add(Calendar.MONTH, 1);
        }
        // Clamps to the month's last day: a renewal day of 31 in a 28-day February becomes 28 Feb.
        if (nextPayment.getActualMaximum(Calendar.DAY_OF_MONTH) < renewalDay) {
            nextPayment.set(Calendar.DAY_OF_MONTH, nextPayment.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        else {
            nextPayment.set(Calendar.DAY_OF_MONTH, renewalDay);
        }
        SimpleDateFormat simpleDate =  new SimpleDateFormat("dd MMM", Locale.getDefault());
        return simpleDate.format(nextPayment.getTime());
    }

    public static String getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    public static boolean isPastDay(Date day) {
        Calendar today = Calendar.getInstance();
        Calendar dueDay = Calendar.getInstance();
        dueDay.setTime(day);
        // When the years differ, the year alone decides; within a year the day-of-year comparison
        // ignores time of day, so an earlier time today does not count as past.
        if (today.get(Calendar.YEAR) != dueDay.get(Calendar.YEAR)) {
            return today.get(Calendar.YEAR) > dueDay.get(Calendar.YEAR);
        }
        return today.get(Calendar.DAY_OF_YEAR) > dueDay.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTomorrow(Date day) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over into the next year, so on 31 December tomorrow is 1 January.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar dueDay = Calendar.getInstance();
        dueDay.setTime(day);
        return tomorrow.get(Calendar.YEAR) == dueDay.get(Calendar.YEAR) &&
                tomorrow.get(Calendar.DAY_OF_YEAR) == dueDay.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(Date day) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar pastDay = Calendar.getInstance();
        pastDay.setTime(day);
        return yesterday.get(Calendar.YEAR) == pastDay.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == pastDay.get(Calendar.DAY_OF_YEAR);
    }
}
