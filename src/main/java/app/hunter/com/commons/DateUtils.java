/*
 * Static helpers that convert between epoch seconds, Date and Calendar, and find day, week and
 * month bounds using Calendar.getInstance with its default zone and locale. firstDayOfMonth,
 * mondayOfWeek and lastDayOfMonth work on a clone. dayStartSeconds and sundayOfWeek change the
 * Calendar passed in, so callers must pass a copy if they still need the original. Timestamps
 * handled as strings are seconds, not milliseconds.
 */
package app.hunter.com.commons;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    private static final String TAG = DateUtils.class.getName();

    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * Converts to epoch seconds by integer division of milliseconds by 1000.
     */
    public static long startOfTodaySeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis() / 1000;
    }
    /**
     * Mutates day itself: the date fields are kept, and hour, minute and second are set to zero
     * before epoch seconds are read.
     */
    public static long dayStartSeconds(Calendar day) {
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return day.getTimeInMillis() / 1000;
    }

    public static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * month uses Calendar's zero-based numbering, so January is 0. Both values are compared with
     * the current date.
     */
    public static boolean isSameMonth(int month,int year){
        Calendar cal = Calendar.getInstance();
        return ((month == cal.get(Calendar.MONTH)) && (year == cal.get(Calendar.YEAR)));

    }
    public static Calendar firstDayOfThisMonth() {
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        Log.e("", "first day of month " + cal.get(Calendar.DAY_OF_MONTH));
        return cal;
    }
    public static Calendar firstDayOfMonth(Calendar cal) {
        Calendar result = (Calendar) cal.clone();
        result.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return result;
    }

    /**
     * Works on a clone. Setting DAY_OF_WEEK moves within the week that contains cal, and that
     * week's bounds follow the calendar's first-day-of-week setting.
     */
    public static Calendar mondayOfWeek(Calendar cal) {
        Calendar result = (Calendar) cal.clone();
        result.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return result;
    }

    public static Calendar mondayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        return mondayOfWeek(c);
    }

    public static Calendar lastDayOfThisMonth() {
        return lastDayOfMonth(Calendar.getInstance());
    }

    /**
     * Works on a clone and uses the month's actual length, for example 29 for a leap-year
     * February. The log shows the day of the unchanged input.
     */
    public static Calendar lastDayOfMonth(Calendar cal) {
        Calendar result = (Calendar) cal.clone();
        result.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Log.e("", "last day of month " + cal.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    public static Calendar sundayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        return sundayOfWeek(c);
    }

    /**
     * Mutates and returns cal. With Sunday as 1 and Saturday as 7, a Wednesday (4) gets 7 - 4 + 1
     * = 4 days added and lands on Sunday, while a Sunday itself moves 7 days to the next Sunday.
     */
    public static Calendar sundayOfWeek(Calendar cal) {
        cal.add(Calendar.DAY_OF_WEEK, 7 - cal.get(Calendar.DAY_OF_WEEK) + 1);
        return cal;
    }

    public static int daysInCurrentMonth() {
        return new GregorianCalendar().getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    public static int daysInMonth(Calendar time) {
        return time.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static String toUnixSeconds(Calendar calendar){
        return String.valueOf(calendar.getTimeInMillis()/1000);
    }

    // the timestamp is given in seconds
    public static Calendar calendarFromTimestamp(String limitTime) {
       Date date = dateFromTimestamp(limitTime);
       Calendar endCal = Calendar.getInstance();
       endCal.setTime(date);
        return endCal;
    }

    /**
     * Parses decimal seconds and scales them to milliseconds, so "86400" becomes 86400000 ms. An
     * empty or non-numeric string throws NumberFormatException.
     */
    public static Date dateFromTimestamp(String limitTime) {
        return new Date(Long.parseLong(limitTime) * 1000 );
    }

    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static Calendar calendarOf(Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        return cal;
    }

    public static boolean isToday(Calendar cal) {
        Calendar today = Calendar.getInstance();
        return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

	/**
	 * The value is turned into a decimal string and treated as seconds by calendarFromTimestamp.
	 * The result is then compared by year, month and day with the current date.
	 */
	public static boolean isTimestampToday(long milis) {
		return isToday(calendarFromTimestamp(""+milis));
	}
}
