/*
 * Unit conversion, time splitting and date-range helpers used by the UI, all as static methods
 * over shared static formatter state. Metric/imperial conversions come in an int form that rounds
 * to whole units and a TFloat form that keeps the fraction. Calendar helpers clone their argument
 * and snap it to the start or end of an hour, day, month or year, or step it by one unit, so the
 * caller's Calendar is never changed. Four SimpleDateFormat fields are built for the app's current
 * locale by updateLocale, which the static initializer runs once and getDateFrom runs again before
 * each use.
 */
package com.bribenia.gnc_fitness.ui.View;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.types.TFloat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressWarnings("ALL")
public class Converter
{
    /**
     * Locale the four formatters were last built for; updateLocale compares it by reference
     * against the app's locale to decide whether to rebuild them.
     */
    static Locale currentLocale;

    /**
     * Milliseconds per hour (3,600,000), used to split a duration into hours and leftover minutes.
     */
    final static int HOUR_DIVIDER = 3600 * 1000;
    /**
     * Milliseconds per minute (60,000).
     */
    final static int MINUTE_DIVIDER = 60 * 1000;

    /**
     * Shared formatters, replaced together by updateLocale; getHour, getDay and getMonth use
     * whatever was built last without refreshing.
     */
    static SimpleDateFormat dateFormatter;
    static SimpleDateFormat hourFormat;
    static SimpleDateFormat monthFormat;
    static SimpleDateFormat dayFormat;

    static {
        // Builds the formatters at class load, so the format methods that never call updateLocale
        // still have formatters, provided the app locale is non-null by then.
        updateLocale();
    }

    private static int feetFromInches(int allInches)
    {
        return allInches / 12;
    }

    private static TFloat feetFromInches(TFloat allInches)
    {
        return new TFloat(allInches.getDouble() / 12);
    }

    /**
     * Rounds to the nearest whole inch, e.g. 180 cm / 2.54 = 70.87, giving 71.
     */
    public static int InchesFromCm(final int allcm)
    {
        return (int) Math.round(allcm / 2.54);
    }

    public static TFloat InchesFromCm(final TFloat allcm)
    {
        return new TFloat(allcm.getDouble() / 2.54, 2);
    }

    public static TFloat cmFromInches(int allInches)
    {
        return new TFloat(allInches * 2.54, 2);
    }

    public static TFloat cmFromInches(final TFloat allInches)
    {
        return new TFloat(allInches.getDouble() * 2.54, 2);
    }

    /**
     * The inches are already a rounded int, so /12 is integer division and drops the remainder:
     * 180 cm gives 71 inches, then 5 feet.
     */
    public static int feetFromCm(final int allcm)
    {
        return Math.round(InchesFromCm(allcm) / 12);
    }

    public static TFloat feetFromCm(final TFloat allcm)
    {
        return new TFloat(allcm.getDouble() / 2.54 / 12.0, 2);
    }

    /**
     * Remainder after whole feet, from the same rounded inches: 180 cm gives 71 % 12 = 11, so
     * feetFromCm and this together read 5 ft 11 in.
     */
    public static int leftOverInchesFromCm(final int allcm)
    {
        return Math.round(InchesFromCm(allcm) % 12);
    }

    /**
     * Inverse of the two methods above: 5 ft 11 in is 71 inches, which times 2.54 gives 180.34 cm.
     */
    public static TFloat CmFromFeetAndInches(final int feet, final int inches)
    {
        return new TFloat((feet * 12 + inches) * 2.54, 2);
    }

    /**
     * Uses 2.2 lbs per kg and rounds, e.g. 70 kg gives 154 lbs; KgFromLbs turns 154 back into 70.
     */
    public static int LbsFromKg(final int allkg)
    {
        return (int) Math.round(allkg * 2.2);
    }

    public static TFloat LbsFromKg(final TFloat allkg)
    {
        return new TFloat(allkg.getDouble() * 2.2);
    }

    public static int KgFromLbs(final int alllbs)
    {
        return (int) Math.round(alllbs / 2.2);
    }

    public static TFloat KgFromLbs(final TFloat alllbs)
    {
        return new TFloat(alllbs.getDouble() / 2.2);
    }

    public static float kmToM(float km)
    {
        return km * 1000;
    }

    /**
     * Uses 1.609 km per mile, e.g. 10 km gives about 6.215 miles.
     */
    public static float milesFromKm(final float km)
    {
        return (float) (km / 1.609);
    }

    public static float kmFromMiles(final float miles)
    {
        return (float) (miles * 1.609);
    }

    public static float KmFromMiles(float miles)
    {
        return (float) (miles * 1.609);
    }

    public static double mphFromKmh(final double kmph)
    {
        return kmph / 1.609;
    }

    /**
     * Whole hours only; with getLastMinsFromMinutes, 135 minutes splits into 2 hours and 15
     * minutes. A null Long throws on unboxing.
     */
    public static Long getHoursFromMinutes(final Long AllinMins)
    {
        return AllinMins / 60;
    }

    public static long getHoursFromMillis(final long Millis)
    {
        return Millis / HOUR_DIVIDER;
    }

    /**
     * Minutes left over after whole hours, e.g. 5,400,000 ms gives 1 hour from getHoursFromMillis
     * and 1,800,000 / 60,000 = 30 minutes here.
     */
    public static long getLastMinsFromMillis(final long Millis)
    {
        return Millis % HOUR_DIVIDER / MINUTE_DIVIDER;
    }

    public static Long getLastMinsFromMinutes(final Long AllInMins)
    {
        return AllInMins % 60;
    }

    public static String getDateFrom(Date date)
    {
        // Refreshed first so the long date text follows a locale change made since the last call.
        updateLocale();
        return dateFormatter.format(date);
    }

    /**
     * month is 1-based while Calendar.MONTH is 0-based, so 3 maps to index 2 and prints that
     * month's full name in the app locale.
     */
    public static String formatMonth(int month) {
        DateFormat df = new SimpleDateFormat("MMMM", GNCApplication.getCurrentLocale());
        GregorianCalendar cal = new GregorianCalendar();
        // avoid rolling into the next month when today's day does not exist in the target month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month-1);
        return df.format(cal.getTime());
    }

    public static String getHour(Calendar cal)
    {
        return hourFormat.format(cal.getTime());
    }

    public static String getDay(Calendar cal)
    {
        return dayFormat.format(cal.getTime());
    }

    public static String getMonth(Calendar cal)
    {
        return monthFormat.format(cal.getTime());
    }

    /**
     * Each Calendar helper below works on a clone, so the passed Calendar keeps its value.
     */
    public static Calendar getBeginOfHour(Calendar now)
    {
        Calendar beginOfHour = (Calendar) now.clone();

        beginOfHour.set(Calendar.MINUTE, 0);
        beginOfHour.set(Calendar.SECOND, 0);
        beginOfHour.set(Calendar.MILLISECOND, 0);

        return beginOfHour;
    }

    /**
     * Ends at 59:59.999, so the result is the last millisecond of the hour and works as an
     * inclusive upper bound.
     */
    public static Calendar getEndOfHour(Calendar now)
    {
        Calendar endOfHour = (Calendar) now.clone();

        endOfHour.set(Calendar.MINUTE, 59);
        endOfHour.set(Calendar.SECOND, 59);
        endOfHour.set(Calendar.MILLISECOND, 999);

        return endOfHour;
    }

    public static Calendar getBeginOfDay(Calendar now)
    {
        Calendar beginOfDay = (Calendar) now.clone();

        beginOfDay.set(Calendar.HOUR_OF_DAY, 0);
        beginOfDay.set(Calendar.MINUTE, 0);
        beginOfDay.set(Calendar.SECOND, 0);
        beginOfDay.set(Calendar.MILLISECOND, 0);

        int currentHour = beginOfDay.get(Calendar.HOUR_OF_DAY);

        return beginOfDay;
    }

    /**
     * Last millisecond of the day, 23:59:59.999; together with getBeginOfDay it gives the full-day
     * range used for daily queries.
     */
    public static Calendar getEndOfDay(Calendar now)
    {
        Calendar endOfDay = (Calendar) now.clone();

        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);

        int currentHour = endOfDay.get(Calendar.HOUR_OF_DAY);

        return endOfDay;
    }

    public static Calendar getBeginOfMonth(Calendar now)
    {
        Calendar beginOfMonth = (Calendar) now.clone();

        // Moves to day 1 while keeping month and year, then the time is reset to midnight.
        beginOfMonth.set(Calendar.DAY_OF_MONTH, beginOfMonth.getActualMinimum(Calendar.DAY_OF_MONTH));

        int currentDay = beginOfMonth.get(Calendar.DAY_OF_MONTH);

        return getBeginOfDay(beginOfMonth);
    }

    public static Calendar getEndOfMonth(Calendar now)
    {
        Calendar endOfMonth = (Calendar) now.clone();

        // Uses the actual month length, e.g. 29 for February in a leap year, 30 for April.
        endOfMonth.set(Calendar.DAY_OF_MONTH, endOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        int currentDay = endOfMonth.get(Calendar.DAY_OF_MONTH);

        return getEndOfDay(endOfMonth);
    }

    public static Calendar getBeginOfYear(Calendar now)
    {
        Calendar beginOfYear = (Calendar) now.clone();

        // Day 1 of the year, then midnight through getBeginOfDay.
        beginOfYear.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_YEAR));

        int currentDay = beginOfYear.get(Calendar.DAY_OF_YEAR);

        return getBeginOfDay(beginOfYear);
    }

    public static Calendar getEndOfYear(Calendar now)
    {
        Calendar endOfYear = (Calendar) now.clone();

        // getEndOfMonth first sets the time to 23:59:59.999; setting DAY_OF_YEAR afterwards keeps
        // that time, so the result is the last millisecond of the year, with day 366 in a leap
        // year.
        endOfYear = getEndOfMonth(endOfYear);

        endOfYear.set(Calendar.DAY_OF_YEAR, endOfYear.getActualMaximum(Calendar.DAY_OF_YEAR));

        int currentDay = endOfYear.get(Calendar.DAY_OF_YEAR);

        return endOfYear;
    }

    public static Calendar getNextDay(Calendar now)
    {
        Calendar nextDay = (Calendar) now.clone();

        // add rolls over month and year, so the last day of a month becomes the first of the next.
        nextDay.add(Calendar.DAY_OF_MONTH, 1);

        return nextDay;
    }

    /**
     * Unlike the Calendar overloads, these Date versions change the passed Date in place and
     * return the same object.
     */
    public static Date getBeginOfDay(Date date)
    {
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);

        return date;
    }

    public static Date getEndOfDay(Date date)
    {
        date.setHours(23);
        date.setMinutes(59);
        date.setSeconds(59);

        return date;
    }

    public static Calendar getNextMonth(Calendar now)
    {
        Calendar nextMonth = (Calendar) now.clone();

        // Calendar.add clamps the day when the target month is shorter, e.g. the 31st becomes the
        // last day of a 30-day month.
        nextMonth.add(Calendar.MONTH, 1);

        return nextMonth;
    }

    public static Calendar getNextYear(Calendar now)
    {
        Calendar nextYear = (Calendar) now.clone();

        nextYear.add(Calendar.YEAR, 1);

        return nextYear;
    }

    public static Calendar getPreviousDay(Calendar now)
    {
        Calendar previousDay = (Calendar) now.clone();

        previousDay.add(Calendar.DAY_OF_MONTH, -1);

        return previousDay;
    }

    public static Calendar getPreviousMonth(Calendar now)
    {
        Calendar previousMonth = (Calendar) now.clone();

        previousMonth.add(Calendar.MONTH, -1);

        return previousMonth;
    }

    public static Calendar getPreviousYear(Calendar now)
    {
        Calendar previousYear = (Calendar) now.clone();

        previousYear.add(Calendar.YEAR, -1);

        return previousYear;
    }

    public static Calendar getNextHour(Calendar now)
    {
        Calendar nextHour = (Calendar) now.clone();

        nextHour.add(Calendar.HOUR_OF_DAY, 1);

        return nextHour;
    }

    public static void updateLocale()
    {
        // Reference comparison: the formatters are rebuilt only when getCurrentLocale returns a
        // different object than last time.
        if (currentLocale != GNCApplication.getCurrentLocale())
        {
            currentLocale = GNCApplication.getCurrentLocale();
            dateFormatter = new SimpleDateFormat("MMMM dd, yyyy", currentLocale);
            hourFormat = new SimpleDateFormat("hh a", currentLocale);
            dayFormat = new SimpleDateFormat("dd/MM", currentLocale);
            monthFormat = new SimpleDateFormat("MM/yyyy", currentLocale);
        }
    }
}
