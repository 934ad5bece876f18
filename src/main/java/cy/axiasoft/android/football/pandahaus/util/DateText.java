/*
 * Turns dates, times and elapsed spans into display strings for Android views. It mixes localized
 * string resources, the device's locale formats from android.text.format.DateFormat, and fixed
 * SimpleDateFormat patterns. Extending DateUtils lets inherited helpers such as isToday and the
 * three-argument formatDateTime be called unqualified. The day-label methods fill defaults into
 * formatDayLabelFull, which relies on daysSince and formatWeekdayName. All calendar work uses the
 * device's default time zone.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Author;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DateText extends DateUtils
{
	/**
	 * Shared formatters built once with the default locale; the last two patterns emit literal
	 * <small> markup around the seconds.
	 */
	private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
	private static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy 'at' HH:mm");
	private static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("EEE, MMM dd, yyyy 'at' HH:mm");
	private static SimpleDateFormat timeWithDateFormat = new SimpleDateFormat("'at' dd-MMM-yyyy HH:mm:'<small>'ss'</small>'");
	private static SimpleDateFormat timeWithSecondsFormat = new SimpleDateFormat("'at' HH:mm:'<small>'ss'</small>'");

	/**
	 * Picks the largest unit (weeks, days, hours, minutes, then seconds) whose whole count is at
	 * least one, and puts that count before a localized singular or plural phrase; 5,400,000 ms
	 * gives 0 weeks and 0 days, then 1 hour, so the hour_ago string.
	 */
	public static String timeAgo(Date date, Context context)
	{
		// A null date measures from now, so it drops through to the seconds branch.
		long time = date == null ? new Date().getTime() : date.getTime();
		long timeSince = new Date().getTime() - time;
		
		// A date in the future is treated as one second old, which the seconds branch turns into
		// just_now.
		if(timeSince < 0) timeSince = 1000;
		
		int timeAgo;
		
		timeAgo = (int) (timeSince / (7 * DateUtils.DAY_IN_MILLIS));
		if(timeAgo > 0)
		{
			if (timeAgo == 1)
			return timeAgo + " " + context.getResources().getString(R.string.week_ago);
			else return timeAgo + " " + context.getResources().getString(R.string.weeks_ago);
		}
		
		timeAgo = (int) (timeSince / DateUtils.DAY_IN_MILLIS);
		if(timeAgo > 0)
		{
			if (timeAgo == 1)
			return timeAgo + " " + context.getResources().getString(R.string.day_ago);
			else return timeAgo + " " + context.getResources().getString(R.string.days_ago);
		}
		
		timeAgo = (int) (timeSince / DateUtils.HOUR_IN_MILLIS);
		if(timeAgo > 0)
		{
			if (timeAgo == 1)
			return timeAgo + " " + context.getResources().getString(R.string.hour_ago);
			else return timeAgo + " " + context.getResources().getString(R.string.hours_ago);
		}
		
		timeAgo = (int) (timeSince / DateUtils.MINUTE_IN_MILLIS);
		if(timeAgo > 0)
		{
			if (timeAgo == 1)
			return timeAgo + " " + context.getResources().getString(R.string.minute_ago);
			else return timeAgo + " " + context.getResources().getString(R.string.minutes_ago);
		}
		
		// Below one minute a count of one maps to just_now, while any other count, zero included,
		// is shown as seconds.
		timeAgo = (int) (timeSince / DateUtils.SECOND_IN_MILLIS);
		if(timeAgo == 1)
			return context.getResources().getString(R.string.just_now);
		else return timeAgo + " " + context.getResources().getString(R.string.seconds_ago);

	}
	
	/**
	 * Formatting now as dd/MM/yyyy and parsing it back drops the time of day, giving today's
	 * midnight; the difference is divided by 86,400,000 and truncated, so a date 30 hours before
	 * that midnight gives 1, and a date after it gives 0 or a negative count.
	 */
	public static int daysSince(Date d){
		Date past,today;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		today =null;
		try {
			today = sdf.parse(sdf.format(cal.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		//1 Day = 86400000 milliseconds
		int daysBetween =(int) ((today.getTime() - d.getTime()) / 86400000);
		return daysBetween;
	}

	public static String formatDate(Context c, Date date, boolean longYear)
	{
		return formatDateTime(c, date, longYear, true);
	}

	/**
	 * Null gives an empty string and a date that is today gives only the locale's time; any other
	 * date goes through the inherited DateUtils.formatDateTime(Context, long, int), with " @" and
	 * the time added when showTime is set.
	 */
	public static String formatDateTime(Context c, Date date, boolean longYear, boolean showTime)
	{
		if(date == null) return "";
		String finalString = "";
		
		if(isToday(date.getTime())) 
		{
			finalString = DateFormat.getTimeFormat(c).format(date);
		}
		else
		{
			// longYear true adds the abbreviated weekday and month flags; false asks only for
			// FORMAT_SHOW_DATE.
			if(longYear)
			{
				if(showTime) finalString = formatDateTime(c, date.getTime(), FORMAT_SHOW_DATE | FORMAT_ABBREV_TIME | FORMAT_ABBREV_WEEKDAY | FORMAT_ABBREV_MONTH) + " @" + DateFormat.getTimeFormat(c).format(date);
				else finalString =  formatDateTime(c, date.getTime(), FORMAT_SHOW_DATE | FORMAT_ABBREV_TIME | FORMAT_ABBREV_WEEKDAY | FORMAT_ABBREV_MONTH);
			}
			else
			{
				if(showTime) finalString =  formatDateTime(c, date.getTime(), FORMAT_SHOW_DATE) + " @" + DateFormat.getTimeFormat(c).format(date);
				else finalString =  formatDateTime(c, date.getTime(), FORMAT_SHOW_DATE);
			}
		}

		return finalString;
	}
	
	public static String formatLongDateTime(Date d)
	{
		return fullDateTimeFormat.format(d);
	}

	public static String formatMediumDateTime(Date d)
	{
		return shortDateTimeFormat.format(d);
	}

	/**
	 * Yesterday is checked before today and tomorrow; any other date gets a weekday-month-day
	 * pattern, with the year only when it differs from the current year.
	 */
	public static String formatRelativeDay(Context c, Date date)
	{
		if(date == null) return "";
		String day = "";
		if(isYesterday(date)) {
			return c.getString(R.string.day_yesterday);
		} else if(isToday(date.getTime())) {
			return c.getString(R.string.day_today);
		} else if(isTomorrow(date)) {
			return c.getString(R.string.day_tomorrow);
		} else {
			Date today = new Date();
			String currentYear = yearFormat.format(new Date());
			String passedYear = yearFormat.format(date);
			if(currentYear.equals(passedYear))
			{
				day = "EEE, MMM d";
			}
			else
			{
				day = "EEE, MMM d, yyyy";
			}
			SimpleDateFormat format = new SimpleDateFormat(day);
			return format.format(date);	
		}
	}

	public static String formatDayMonth(Context c, Date date)
	{
		if(date == null) return "";
		return dayMonthFormat.format(date);
	}
	
	public static String formatYear(Context c, Date date)
	{
		if(date == null) return "";
		return yearFormat.format(date);
	}
	
	public static String formatTime(Context c, Date date)
	{
		if(date == null) return "";
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date);
	}

	public static String formatShortDay(Context c, Date date)
	{
		if(date == null) return "";
		if(isToday(date.getTime()))
		{
			return c.getString(R.string.day_today);
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE d");
		return format.format(date);	
	}

	public static String formatDayLabel(Context c, Date date, boolean longYear)
	{
		return formatDayLabelWithPrefix(c, date, longYear, "");
	}

	public static String formatDayLabelWithPrefix(Context c, Date date, boolean longYear, String prefix)
	{
		return formatDayLabelFull(c, date, longYear, prefix, "");
	}

	/**
	 * Checks in order: null gives empty, then today and yesterday, then dates one to five days
	 * back by daysSince become a weekday name; every other date, future ones included, gets a full
	 * date.
	 */
	public static String formatDayLabelFull(Context c, Date date, boolean longYear, String prefix, String suffix)
	{
		if(date == null) return "";
		String dayFormat = "MMM dd, yyyy";
		
		if(isToday(date.getTime()))
			return c.getString(R.string.day_today);
		if(isYesterday(date))
			return c.getString(R.string.day_yesterday);
		int daysSince = daysSince(date);
		// The suffix argument reaches formatWeekdayName as its prefix, so it appears, followed by
		// a space, before the weekday name.
		if(daysSince > 0 && daysSince < 6)
			return formatWeekdayName(c, date, suffix);
		
		if(longYear)
		{
			// The day number picks the English ordinal: 1, 21 and 31 take st, 2 and 22 nd, 3 and
			// 23 rd, and the exclusions keep 11 to 13 at th.
			SimpleDateFormat tempFormat = new SimpleDateFormat("d");
			String result = tempFormat.format(date);
			if(result.endsWith("1") && !result.endsWith("11"))
				dayFormat = "MMMM d'st', yyyy";
			else if(result.endsWith("2") && !result.endsWith("12"))
				dayFormat = "MMMM d'nd', yyyy";
			else if(result.endsWith("3") && !result.endsWith("13"))
				dayFormat = "MMMM d'rd', yyyy";
			else
				dayFormat = "MMMM d'th', yyyy";
			SimpleDateFormat format = new SimpleDateFormat(dayFormat);
			result = format.format(date);	
			if(prefix != null && prefix.trim().length() > 0)
			{
				result = prefix + " " + result;
			}
			return result;
		}
		else
		{
			// Without longYear the device's short date format is used, and a blank or null prefix
			// is dropped rather than adding a lone space.
			if(prefix != null && prefix.trim().length() > 0)
			{
				return prefix + " " + DateFormat.getDateFormat(c).format(date);
			}
			return DateFormat.getDateFormat(c).format(date);
		}
	}
	
	public static String formatDuration(long seconds)
	{
		return formatDurationWithSuffix(seconds, " ago");
	}
	
	/**
	 * Input is seconds; above 24 hours, or with no leftover minutes, only hours are shown; under
	 * an hour the seconds are dropped once there is a minute, so 125 gives "2 mins"; under a
	 * minute 45 gives "0 m,45 sec"; zero or negative input gives "0 mins".
	 */
	public static String formatDurationWithSuffix(long duration, String suffix)
	{
		long hours, minutes, seconds;
		hours = minutes = seconds = 0;
		if(suffix == null) suffix = "";
		
		// duration is in seconds, e.g. 3725 gives "1 h, 2 m ago" and 90000 gives "25 hours ago".
		if(duration >= 3600)
		{
			hours = duration / 3600;
			duration = duration - (3600 * hours);
		}
		
		if (duration >= 60)
		{
			minutes = duration / 60;
			duration = duration - (60 * minutes);
		}
		
			
		if(hours > 0)
		{
			if(hours > 24)
				return hours + " hours" + suffix;
			
			if(minutes > 0)
				return hours + " h, " + minutes + " m" + suffix;
			else
				return hours + " hours" + suffix;
		}
		else if(minutes > 0)
			return minutes + " mins" + suffix;
		else if(duration > 0)
			return minutes + " m," + duration + " sec" + suffix;
		else return minutes + " mins" + suffix;

	}
	
	/**
	 * The name is wrapped in an Author probe and looked up in the cached CoreTimezones list, so a
	 * match depends on Author.equals; a hit returns the first space-separated word of the cached
	 * name, while a missing cache or no hit returns the input unchanged.
	 */
	public static String resolveTimezoneName(String timezoneName)
	{
		if(timezoneName == null) return null;
		
		Author tz = new Author();
		tz.setName(timezoneName);
		@SuppressWarnings("unchecked")
		List<Author> timezones = 
			(List<Author>)R360Application.getCached("CoreTimezones", List.class);

		Author match = null;
		if(timezones != null)
		{
			int index = timezones.indexOf(tz);
			if(index >= 0)
			{
				match = timezones.get(index);
			}
		}
		
		return (match != null ? match.getName().split(" ")[0] : timezoneName);
	}
	
	/**
	 * A null prefix adds nothing, while any other prefix, even an empty one, is followed by a
	 * space.
	 */
	public static String formatWeekdayName(Context c, Date date, String prefix)
	{
		if(prefix == null) prefix = "";
		else prefix = prefix + " ";
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		switch(cal.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY: return prefix + c.getString(R.string.day_sunday);
			case Calendar.MONDAY: return prefix + c.getString(R.string.day_monday);
			case Calendar.TUESDAY: return prefix + c.getString(R.string.day_tuesday);
			case Calendar.WEDNESDAY: return prefix + c.getString(R.string.day_wednesday);
			case Calendar.THURSDAY: return prefix + c.getString(R.string.day_thursday);
			case Calendar.FRIDAY: return prefix + c.getString(R.string.day_friday);
			case Calendar.SATURDAY: return prefix + c.getString(R.string.day_saturday);
		}
		return "";
	}

	/**
	 * Moves now back by the zone's raw offset, and by the DST savings when the check below passes,
	 * so the fields read in the default zone show UTC wall-clock time; in a +2 hour zone with one
	 * hour of daylight time, a summer instant moves back three hours.
	 */
	public static Calendar getLocalCalendar()
	{
		Calendar cal = Calendar.getInstance();
		TimeZone defaultTz = TimeZone.getDefault();
		Date newDate = new Date(cal.getTime().getTime() - defaultTz.getRawOffset());
		// step back by the DST offset only if the earlier time is still in daylight time
		if(defaultTz.inDaylightTime(newDate))
		{
			Date dstDate = new Date(newDate.getTime() - defaultTz.getDSTSavings());
			if(defaultTz.inDaylightTime(dstDate))
			{
				newDate = dstDate;
			}
		}
		Calendar adjustedCalendar = Calendar.getInstance();
		adjustedCalendar.setTime(newDate);
		return adjustedCalendar;
	}
	
	/**
	 * Checks if the date supplied is "tomorrow"
	 * @param otherDate
	 * @return true if the other date is "tomorrow"
	 */
	public static boolean isTomorrow(Date otherDate)
	{
		// Calendar.add carries the extra day into the next year, so the year and day-of-year pair
		// still matches across a year end.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		
		Calendar other = Calendar.getInstance();
		other.setTime(otherDate);

		return (tomorrow.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
			tomorrow.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR));
	}
	
	/**
	 * Checks if the date supplied is "yesterday"
	 * @param otherDate
	 * @return true if the other date is "yesterday"
	 */
	public static boolean isYesterday(Date otherDate)
	{
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);

		Calendar other = Calendar.getInstance();
		other.setTime(otherDate);

		return (yesterday.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
			yesterday.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Clearing hour, minute, second and millisecond in the default zone gives the epoch millis of
	 * that day's local midnight.
	 */
	public static Long startOfDayMillis(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	
	public static String formatTimeAgo(Context c, Date date)
	{
		return formatTimeAgoShort(c, date, false);
	}

	/**
	 * Same unit cascade as timeAgo but with one-letter units and no resources: 90 minutes gives
	 * "1h", or "1h ago" when showS is set, and a future date gives "1s", never a just-now label.
	 */
	public static String formatTimeAgoShort(Context c, Date date, boolean showS)
	{
		long time = date == null ? new Date().getTime() : date.getTime();
		long timeSince = new Date().getTime() - time;
		
		if(timeSince < 0) timeSince = 1000;
		
		int timeAgo;
		String suffix = " ago";
		String shortTime = "";
		if(!showS) suffix = "";
		
		timeAgo = (int) (timeSince / (7 * DateUtils.DAY_IN_MILLIS));
		if(timeAgo > 0)
		{
			shortTime = timeAgo + "w" + suffix;
			return shortTime;
		}
		
		timeAgo = (int) (timeSince / DateUtils.DAY_IN_MILLIS);
		if(timeAgo > 0)
		{
			shortTime = timeAgo + "d" + suffix;
			return shortTime;
		}
		
		timeAgo = (int) (timeSince / DateUtils.HOUR_IN_MILLIS);
		if(timeAgo > 0)
		{
			shortTime = timeAgo + "h" + suffix;
			return shortTime;
		}
		
		timeAgo = (int) (timeSince / DateUtils.MINUTE_IN_MILLIS);
		if(timeAgo > 0)
		{
			shortTime = timeAgo + "m" + suffix;
			return shortTime;
		}
		
		timeAgo = (int) (timeSince / DateUtils.SECOND_IN_MILLIS);
		shortTime = timeAgo + "s" + suffix;
		return shortTime;
	}
	
	/**
	 * A null date means now; today's times show hour, minute and seconds, other days add day,
	 * month and year.
	 */
	public static String formatTimestamp(Context context, Date date)
	{
		if(date == null) date = new Date();
		if(isToday(date.getTime()))
			return timeWithSecondsFormat.format(date);
		else
			return timeWithDateFormat.format(date);
	}
	
	public static String getPrimaryConstant()
	{
		return "Vt9uxQzEzzJtSfAsS2D9D6vMaytyrAy4";
	}

	public static String getSecondaryConstant()
	{
		return "gOpkOSkVJ8l00mk5tfYvgbGHT7kPbn05oFxaZLRtuvYoEDKxKDCaKZRLGaQ91uHx1YXrnRXdVLRXYjMaOZuFmQ==";
	}
}
