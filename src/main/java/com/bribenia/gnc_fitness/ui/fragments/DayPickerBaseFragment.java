/*
 * Shows one day at a time and lets the user jump straight to the previous or next day on which a
 * session recorded a nonzero step count. update is the single refresh point. It queries both
 * neighbouring days, caches them in prevWorkout and nextWorkout, removes the button for a side
 * that has none, redraws the label and reports the shown day to the listener. The navigation
 * handlers only copy a cached value into calendar and call update again. onStart calls update, so
 * initDateControls must have run earlier in the fragment lifecycle.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
 * The period is always a single day. dateMode changes only the label format and the mode passed to
 * the listener.
 */
public class DayPickerBaseFragment extends Fragment {
    private static final String TAG = DayPickerBaseFragment.class.getSimpleName();

    protected DatePickerFragmentBase.DateMode dateMode = DatePickerFragmentBase.DateMode.Day;

    protected Calendar calendar = Calendar.getInstance();

    protected TextView currentDateTextView;
    protected IPeriodDateListener currentFragmentPeriodListener;

    private Calendar limit1;
    private Calendar limit2;

    private SimpleDateFormat dayFormatter = new SimpleDateFormat("MMMM dd, yyyy", GNCApplication.getCurrentLocale());
    private SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM, yyyy", GNCApplication.getCurrentLocale());
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy", GNCApplication.getCurrentLocale());

    /**
     * Set by update. null means there is no stepped day on that side, or that the query failed.
     */
    private Long prevWorkout = null;
    private Long nextWorkout = null;

    private final SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", GNCApplication.getCurrentLocale());

    /**
     * The join with steps keeps only days whose sessions logged nonzero numberOfSteps. The bound
     * is the shown day's midnight, so the shown day itself is left out on both sides.
     */
    private static final String QUERY_PREV_WORKOUT_DAY = "SELECT DISTINCT datetime(strftime('%Y-%m-%d', `session`.startTimeMillis / 1000, 'unixepoch', 'localtime')) as `date` FROM `session` INNER JOIN `steps` on `session_id` = `session`.id WHERE `date` <  datetime(? / 1000, 'unixepoch', 'localtime') AND `numberOfSteps` != 0 ORDER BY `date` DESC LIMIT 1";
    private static final String QUERY_NEXT_WORKOUT_DAY = "SELECT DISTINCT datetime(strftime('%Y-%m-%d', `session`.startTimeMillis / 1000, 'unixepoch', 'localtime')) as `date` FROM `session` INNER JOIN `steps` on `session_id` = `session`.id WHERE `date` >  datetime(? / 1000, 'unixepoch', 'localtime') AND `numberOfSteps` != 0 ORDER BY `date` ASC  LIMIT 1";

    private SessionDAO sessionDAO;

    private Button previous;
    private Button next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionDAO = DatabaseSingleton.getDAO(Session.class);
        calendar = Converter.getBeginOfDay(Calendar.getInstance());
        // Start at the current time. update moves them only when a neighbouring day is found, so
        // otherwise they keep their last value.
        limit1 = Calendar.getInstance();
        limit2 = Calendar.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        update();
    }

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
                    onPreviousDate();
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
     * Only the label format and the mode given to the listener change. Navigation and the period
     * stay day-based.
     */
    protected void onDateModeChanged(DatePickerFragmentBase.DateMode dateMode){
        this.dateMode = dateMode;
        update();
    }

    protected boolean isToday(Calendar check){
        Calendar today = Calendar.getInstance();
        return check.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
                && check.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && check.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }

    /**
     * Both queries run on every refresh, so the cached neighbours always match the calendar that
     * was just drawn.
     */
    protected void update() {
        prevWorkout = getPrevWorkoutDayMillis();
        nextWorkout = getNextWorkoutDayMillis();

        // GONE also removes the button's space from the layout, and it hides the button whenever
        // the handler below would only log and return.
        previous.setVisibility(prevWorkout == null ? View.GONE : View.VISIBLE);
        next.setVisibility(nextWorkout == null ? View.GONE : View.VISIBLE);

        SimpleDateFormat dateFormat = getDateFormat(dateMode);
        currentDateTextView.setText(dateFormat
                .format(calendar.getTime()));

        // limit1 and limit2 record the nearest neighbouring days but are not passed to the
        // listener.
        if (prevWorkout != null)
        limit1.setTimeInMillis(prevWorkout);
        if (nextWorkout != null)
        limit2.setTimeInMillis(nextWorkout);

        notifyPeriodListener();
    }

    private SimpleDateFormat getDateFormat(DatePickerFragmentBase.DateMode dateMode){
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
            default:
                formatter = dayFormatter;
        }
        return formatter;
    }

    /**
     * Returns the local-midnight millis of the latest stepped day before the shown day, or null. A
     * failed query or parse also leaves it null.
     */
    protected Long getPrevWorkoutDayMillis(){
        long dayStartMillis = Converter.getBeginOfDay(calendar).getTimeInMillis();
        Long resultMillis = null;
        try {
            GenericRawResults<String> prevDateResult = sessionDAO.queryRaw(QUERY_PREV_WORKOUT_DAY, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) {
                    return (resultColumns != null && resultColumns[0] != null) ? resultColumns[0] : null;
                }
            }, String.valueOf(dayStartMillis));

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

    protected Long getNextWorkoutDayMillis(){
        long dayStartMillis = Converter.getBeginOfDay(calendar).getTimeInMillis();
        Long resultMillis = null;
        try {
            GenericRawResults<String> nextDateResult = sessionDAO.queryRaw(QUERY_NEXT_WORKOUT_DAY, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) {
                    return (resultColumns != null && resultColumns[0] != null) ? resultColumns[0] : null;
                }
            }, String.valueOf(dayStartMillis));

            String result = nextDateResult.getFirstResult();
            if (result != null)
                resultMillis = sqlDateFormat.parse(result).getTime();
        } catch (SQLException e) {
            // As with no result, an error returns null, so next is hidden.
            resultMillis = null;
            e.printStackTrace();
        } catch (ParseException e) {
            resultMillis = null;
            e.printStackTrace();
        }
        return resultMillis;
    }

    /**
     * Reached only if next is clicked while nextWorkout is null, which update prevents by removing
     * the button. calendar is changed in place, not replaced.
     */
    protected void OnNextDate(){
        if (nextWorkout == null)
        {
            Log.e(TAG, "There is not next workout. onPreviousDate must not be called!");
            return;
        }

        calendar.setTimeInMillis(nextWorkout);
        update();
    }

    protected void onPreviousDate() {
        if (prevWorkout == null)
        {
            Log.e(TAG, "There is not prev workout. onPreviousDate must not be called!");
            return;
        }

        calendar.setTimeInMillis(prevWorkout);
        update();
    }

    /**
     * Reports the shown day up to getEndOfDay. The listener receives the fragment's own calendar
     * object, which later navigation changes in place through setTimeInMillis.
     */
    protected void notifyPeriodListener(){
        Calendar end = Converter.getEndOfDay(calendar);
        if (currentFragmentPeriodListener != null) {
            currentFragmentPeriodListener.onPeriodChange(calendar, end, dateMode);
        }
    }
}
