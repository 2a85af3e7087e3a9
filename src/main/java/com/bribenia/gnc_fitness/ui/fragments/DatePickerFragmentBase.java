/*
 * Drives a date-navigation header that shows one date and steps backward or forward through the
 * days, months or years that hold recorded sessions. A subclass must call initDateControls with
 * its inflated view before anything calls update or the navigation handlers, because those use the
 * text view and both buttons without null checks. Each navigation step asks SQLite for the nearest
 * session day before or after the shown day, then moves calendar. update then rebuilds limit1 and
 * limit2 from calendar, redraws the label, hands the period to the listener and sets whether next
 * is visible.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picker that keeps a current date (calendar) plus a period [limit1, limit2) around it in day,
 * month or year steps, and reports each new period to currentFragmentPeriodListener.
 */
public class DatePickerFragmentBase extends Fragment {
    /**
     * Sets the step size, the label format and the period length; it stays Day until
     * onDateModeChanged is called.
     */
    protected DateMode dateMode = DateMode.Day;
    public enum DateMode {Day, Month, Year}
    /**
     * The date on screen. onCreate moves it to local midnight so that it lines up with the
     * getBeginOfDay values used in the comparisons below, and each navigation step replaces it
     * with the new limit1.
     */
    protected Calendar calendar = Calendar.getInstance();

    protected TextView currentDateTextView;
    protected IPeriodDateListener currentFragmentPeriodListener;

    /**
     * Start and end of the current period. update sets them to [start, start of next period); a
     * Day-mode navigation step first sets limit2 to the end of the day, and update overwrites it
     * straight after.
     */
    private Calendar limit1;
    private Calendar limit2;

    private SimpleDateFormat dayFormatter = new SimpleDateFormat("MMMM dd, yyyy", GNCApplication.getCurrentLocale());
    private SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM, yyyy", GNCApplication.getCurrentLocale());
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy", GNCApplication.getCurrentLocale());
    /**
     * Matches the text that SQLite datetime() returns, so each query result can be parsed back
     * into epoch milliseconds.
     */
    private final SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GNCApplication.getCurrentLocale());

    /**
     * startTimeMillis is divided by 1000 to get seconds for 'unixepoch', then cut to its local
     * calendar day. The bound parameter is also in milliseconds and is converted the same way, so
     * the query returns the latest session day strictly before it, or no row at all. The next-day
     * query below mirrors this in ascending order.
     */
    private static final String QUERY_PREV_WORKOUT_DAY = "SELECT DISTINCT datetime(strftime('%Y-%m-%d', startTimeMillis / 1000, 'unixepoch', 'localtime')) as `date` FROM `session` WHERE `date` <  datetime(? / 1000, 'unixepoch', 'localtime') ORDER BY `date` DESC LIMIT 1";
    private static final String QUERY_NEXT_WORKOUT_DAY = "SELECT DISTINCT datetime(strftime('%Y-%m-%d', startTimeMillis / 1000, 'unixepoch', 'localtime')) as `date` FROM `session` WHERE `date` >  datetime(? / 1000, 'unixepoch', 'localtime') ORDER BY `date` ASC  LIMIT 1";

    private SessionDAO sessionDAO;

    private Button previous;
    private Button next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionDAO = DatabaseSingleton.getDAO(Session.class);
        calendar = Converter.getBeginOfDay(Calendar.getInstance());
    }

    /**
     * Views that are missing from the layout are skipped here, but update, checkLimitToGoNext and
     * the navigation methods later use them without checking, so every layout that relies on
     * navigation needs all three views.
     */
    protected void initDateControls(View view){
        currentDateTextView = (TextView) view.findViewById(R.id.currentDate);
        if (currentDateTextView != null) {
            SimpleDateFormat dateFormat = getDateFormat(dateMode);
            currentDateTextView.setText(dateFormat
                    .format(calendar.getTime()));
        }

        previous = (Button)view.findViewById(R.id.btnPrevious);
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnPreviousDate();
                }
            });
        }

        next = (Button)view.findViewById(R.id.btnNext);
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnNextDate();
                }
            });
        }
    }

    /**
     * Keeps calendar as it is and recomputes the period around it at the new granularity.
     */
    protected void onDateModeChanged(DateMode dateMode){
        this.dateMode = dateMode;
        update();
    }

    /**
     * Compares only day, month and year with the current time, so the time of day on check does
     * not matter.
     */
    protected boolean isToday(Calendar check){
        Calendar today = Calendar.getInstance();
        return check.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
                && check.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && check.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }

    /**
     * Derives the period from calendar. For example, in Month mode a mid-month calendar gives
     * limit1 at 00:00 on the first of that month and limit2 at 00:00 on the first of the next
     * month. The label, the listener and the visibility of next all follow from these limits.
     */
    protected void update() {
        switch (dateMode){
            case Day:
                limit1 = Converter.getBeginOfDay(calendar);
                limit2 = Converter.getNextDay(limit1);
                break;
            case Month:
                limit1 = Converter.getBeginOfMonth(calendar);
                limit2 = Converter.getNextMonth(limit1);
                break;
            case Year:
                limit1 = Converter.getBeginOfYear(calendar);
                limit2 = Converter.getNextYear(limit1);
                break;
        }

        SimpleDateFormat dateFormat = getDateFormat(dateMode);
        currentDateTextView.setText(dateFormat
                .format(calendar.getTime()));

        notifyPeriodListener(limit1, limit2);

        checkLimitToGoNext();
    }

    private SimpleDateFormat getDateFormat(DateMode dateMode){
        SimpleDateFormat formatter;
        switch (dateMode){
            case Day:
                formatter = dayFormatter;
                break;
            case Month:
                formatter = monthFormatter;
                break;
            case Year:
                formatter = yearFormatter;
                break;
            // Fallback for a mode without its own formatter.
            default:
                formatter = dayFormatter;
        }
        return formatter;
    }

    /**
     * In Day mode this jumps to the next day that has a session, not to the next calendar day.
     * Month and Year step one unit from calendar, but only when the same next-session test passes.
     */
    protected void OnNextDate(){
        boolean canNavigate;
        long nextWorkoutDayMillis = getNextWorkoutDayMillis();

        // With no later session, getNextWorkoutDayMillis returns the end of the shown day, so this
        // strict test fails. If the shown day is before today, that value is also before today's
        // midnight, so the branch below moves to today instead.
        canNavigate = Converter.getEndOfDay(calendar).getTimeInMillis() < nextWorkoutDayMillis;
        if (!canNavigate && nextWorkoutDayMillis < Converter.getBeginOfDay(Calendar.getInstance()).getTimeInMillis()){
            nextWorkoutDayMillis = Converter.getBeginOfDay(Calendar.getInstance()).getTimeInMillis();
            canNavigate = true;
        }
        if (canNavigate){
            switch (dateMode){
                case Day:
                    limit1 = Calendar.getInstance();
                    limit1.setTimeInMillis(nextWorkoutDayMillis);
                    limit1 = Converter.getBeginOfDay(limit1);
                    limit2 = Converter.getEndOfDay(limit1);
                    break;
                case Month:
                    limit1 = Converter.getNextMonth(calendar);
                    limit2 = Converter.getNextMonth(limit1);
                    break;
                case Year:
                    limit1 = Converter.getNextYear(calendar);
                    limit2 = Converter.getNextYear(limit1);
                    break;
            }
            // Uses the new limits. update calls this again after it has rebuilt them.
            checkLimitToGoNext();
            calendar = limit1;
            update();

            // Must follow update(), which set next's visibility from the period limit. This
            // overrides it with the test above: a later workout exists, or a past day with none
            // after it, from which next jumps to today.
            long nextSessionDateMillis = getNextWorkoutDayMillis();
            boolean canGoNext = Converter.getEndOfDay(calendar).getTimeInMillis() < nextSessionDateMillis
                    || nextSessionDateMillis < Converter.getBeginOfDay(Calendar.getInstance()).getTimeInMillis();
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(canGoNext ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Hides next when one step past the period start lies in the future, meaning the period
     * reaches now. For example, in Day mode with limit1 at today's midnight, tomorrow's midnight
     * is after now, so next is hidden. minLimit takes the earlier limit in case the two are in
     * reverse order.
     */
    private void checkLimitToGoNext() {
        boolean isLimit = false;
        Calendar minLimit = limit1.after(limit2) ? limit2 : limit1;
        switch (dateMode){
            case Day:
                isLimit = Converter.getNextDay(minLimit).after(Calendar.getInstance());
                break;
            case Month:
                isLimit = Converter.getNextMonth(minLimit).after(Calendar.getInstance());
                break;
            case Year:
                isLimit = Converter.getNextYear(minLimit).after(Calendar.getInstance());
                break;
        }

        next.setVisibility(isLimit ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Defaults to the start of the shown day. OnPreviousDate's strict greater-than test reads that
     * value as having no earlier day. A failed query or parse keeps the default.
     */
    protected long getPrevWorkoutDayMillis(){
        long resultMillis = Converter.getBeginOfDay(calendar).getTimeInMillis();
        try {
            GenericRawResults<String> prevDateResult = sessionDAO.queryRaw(QUERY_PREV_WORKOUT_DAY, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) {
                    // Takes the first column, the date string, or null when the row has none.
                    return (resultColumns != null && resultColumns[0] != null) ? resultColumns[0] : null;
                }
            }, String.valueOf(resultMillis));

            String result = prevDateResult.getFirstResult();
            if (result != null)
                resultMillis = sqlDateFormat.parse(result).getTime();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultMillis;
    }

    /**
     * Falls back to the end of the shown day when no later day exists, and to its start when an
     * error occurs. Both values fail OnNextDate's first test, and only its past-day branch can
     * still move forward.
     */
    protected long getNextWorkoutDayMillis(){
        long resultMillis = Converter.getEndOfDay(calendar).getTimeInMillis();
        try {
            GenericRawResults<String> nextDateResult = sessionDAO.queryRaw(QUERY_NEXT_WORKOUT_DAY, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) {
                    return (resultColumns != null && resultColumns[0] != null) ? resultColumns[0] : null;
                }
            }, String.valueOf(resultMillis));

            String result = nextDateResult.getFirstResult();
            if (result != null)
                resultMillis = sqlDateFormat.parse(result).getTime();
        } catch (SQLException e) {
            resultMillis = Converter.getBeginOfDay(calendar).getTimeInMillis();
            e.printStackTrace();
        } catch (ParseException e) {
            resultMillis = Converter.getBeginOfDay(calendar).getTimeInMillis();
            e.printStackTrace();
        }
        return resultMillis;
    }

    /**
     * In Day mode this jumps to the previous session day. In Month and Year modes it steps back
     * one unit, but only when some session day lies before the shown day.
     */
    protected void OnPreviousDate() {
        long prevSessionDateMillis = getPrevWorkoutDayMillis();
        boolean canNavigate;

        canNavigate = Converter.getBeginOfDay(calendar).getTimeInMillis() > prevSessionDateMillis;

        if (canNavigate){
            switch (dateMode){
                case Day:
                    limit1 = Calendar.getInstance();
                    limit1.setTimeInMillis(prevSessionDateMillis);
                    limit1 = Converter.getBeginOfDay(limit1);
                    limit2 = Converter.getEndOfDay(limit1);
                    break;
                case Month:
                    limit1 = Converter.getPreviousMonth(calendar);
                    limit2 = Converter.getNextMonth(limit1);
                    break;
                case Year:
                    limit1 = Converter.getPreviousYear(calendar);
                    limit2 = Converter.getNextYear(limit1);
                    break;
            }
            calendar = limit1;

            // Checked against the new calendar before update runs. update never changes the
            // visibility of previous, so this value is the one that stays.
            boolean canGoPrevious = getPrevWorkoutDayMillis() < Converter.getBeginOfDay(calendar).getTimeInMillis();
            previous.setVisibility(canGoPrevious ? View.VISIBLE : View.INVISIBLE);

            update();
        }
    }

    /**
     * Passes clones, so the listener cannot change limit1 or limit2. The arguments are ordered
     * earlier first, and nothing is sent while no listener is set.
     */
    protected void notifyPeriodListener(Calendar beforeChangeDate, Calendar afterChangeDate){
        Calendar before = (Calendar) beforeChangeDate.clone();
        Calendar after = (Calendar) afterChangeDate.clone();
        if (currentFragmentPeriodListener != null) {
            if (beforeChangeDate.before(afterChangeDate)) {
                currentFragmentPeriodListener.onPeriodChange(before, after, dateMode);
            } else {
                currentFragmentPeriodListener.onPeriodChange(after, before, dateMode);
            }
        }
    }
}
