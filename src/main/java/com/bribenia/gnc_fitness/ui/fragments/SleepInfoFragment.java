/*
 * Shows one day of sleep: the total sleep time against a goal, a quality label and, for ProTrack
 * devices, a breakdown into deep, light and awake time plus a timeline of 10-minute slots.
 * onCreateView binds the views and calls showData. onPeriodChange stores the chosen day and
 * refreshes both the text and the chart. Every query reads the shared startDate and endDate fields
 * through SessionDAO. The chart dataset is created in onStart only for ProTrack, so chart
 * refreshes first check that it is non-null.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.MyChartFactory;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.SleepTimeProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.protrack.bledevice.GncUtils;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SleepInfoFragment extends SyncFragment implements IPeriodDateListener {
    private static final String TAG = SyncFragment.class.getSimpleName();
    View gncSleepPanel;
    View proTrackSleepPanel;
    ViewGroup chartHost = null;
    boolean isInitialized = false;
    /**
     * Stays null until initChart runs. fillChart reads it without a check, so every caller must
     * test it first.
     */
    XYMultipleSeriesDataset sleepChartDataSet = null;
    XYMultipleSeriesRenderer sleepChartRenderer = null;
    TextView deepSleepLabel = null, lightSleepLabel = null, awakeLabel = null,
            fallAsleepLabel = null, inBedLabel = null, wakeUpLabel = null;
    TextView goalProgressTextView, goalTargetTextView, sleepQualityTextView;
    ProgressBar goalProgressBar;
    TextView sleepStartDateTextView;
    TextView sleepStartTimeTextView;
    TextView sleepEndDateTextView;
    TextView sleepEndTimeTextView;
    public SleepInfoFragment() {
    }

    /**
     * The Handler is bound to the looper of the thread that builds the fragment. A message with
     * what == 1 refreshes the chart on that thread. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    protected Handler chartRefreshHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    fillChart();
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    ///////////////////////////////////////////////////
    /////////////////////////////
    // Fragment methods
    /////////////////////////////
    ///////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating against a throwaway LinearLayout with attachToRoot false still resolves the
        // root's layout params without attaching the view anywhere. The container argument is not
        // used.
        LinearLayout tempParent = new LinearLayout(getActivity());
        View v = inflater.inflate(R.layout.daily_sleep_activity, tempParent, false);
        initControls(v);

        unitMeasureProvider = new UnitMeasureProvider(getActivity());

        fallAsleepLabel = (TextView) v.findViewById(R.id.fallAsleepTextView);
        inBedLabel = (TextView) v.findViewById(R.id.inBedTextView);
        wakeUpLabel = (TextView) v.findViewById(R.id.wakeUpTextView);
        deepSleepLabel = (TextView) v.findViewById(R.id.deepSleepTextView);
        lightSleepLabel = (TextView) v.findViewById(R.id.lightSleepTextView);
        awakeLabel = (TextView) v.findViewById(R.id.awakeForTextView);
        sleepStartDateTextView = (TextView) v.findViewById(R.id.sleepStartDateTextView);
        sleepStartTimeTextView = (TextView) v.findViewById(R.id.sleepStartTimeTextView);
        sleepEndDateTextView = (TextView) v.findViewById(R.id.sleepEndDateTextView);
        sleepEndTimeTextView = (TextView) v.findViewById(R.id.sleepEndTimeTextView);


        // Must be set before showData below, because showSleepInfo queries it.
        sessionDao = DatabaseSingleton.getDAO(Session.class);
        assert v != null;
        gncSleepPanel = v.findViewById(R.id.gnc_sleep_stats_layout);
        proTrackSleepPanel = v.findViewById(R.id.sleep_stats_layout);
        chartHost = (ViewGroup) v.findViewById(R.id.chart_host);


        goalProgressTextView = (TextView) v.findViewById(R.id.sleepTimeValue);
        goalTargetTextView = (TextView) v.findViewById(R.id.sleepTimePercentOfGoal);
        sleepQualityTextView = (TextView) v.findViewById(R.id.sleep_quality);
        goalProgressBar = (ProgressBar) v.findViewById(R.id.sleep_progress_bar);
        // Must also exist before showData, because the goal percentage divides by its load()
        // value.
        sleepTimeProvider = new SleepTimeProvider(getActivity());

        // On first creation the chart dataset is still null, so only the text is filled here. The
        // chart gets its first fill when onStart calls initChart.
        showData();




        return v;
    }

    /**
     * INVISIBLE hides a panel but keeps its space in the layout, unlike GONE. Exactly one of the
     * two panels is shown for each device set.
     */
    private void showSleepPanel() {
        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());
        if (deviceSet == GncUtils.DeviceSet.ProTrack) {

            gncSleepPanel.setVisibility(View.INVISIBLE);
            proTrackSleepPanel.setVisibility(View.VISIBLE);

        } else {

            gncSleepPanel.setVisibility(View.VISIBLE);
            proTrackSleepPanel.setVisibility(View.INVISIBLE);


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is chosen again on every resume, so it follows the device set in force at that
        // time.
        showSleepPanel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Create renderer
        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());
        // Only ProTrack gets a chart. For other device sets sleepChartDataSet stays null and each
        // chart refresh is skipped.
        if (deviceSet == GncUtils.DeviceSet.ProTrack) {
            initChart();
        }


    }

    private void initChart()
    {
        // If the layout has no chart_host, nothing is built and the dataset stays null.
        if (chartHost != null) {

            sleepChartDataSet = new XYMultipleSeriesDataset();
            sleepChartRenderer = new XYMultipleSeriesRenderer();

            // Legend, grid, axes and labels are switched off or made transparent, so only the
            // series shapes are drawn.
            sleepChartRenderer.setShowLegend(false);
            sleepChartRenderer.setLabelsTextSize(0);
            sleepChartRenderer.setShowGridY(false);
            sleepChartRenderer.setShowAxes(false);

            sleepChartRenderer.setLabelsColor(Color.BLACK);

            sleepChartRenderer.setYAxisColor(Color.TRANSPARENT);

            sleepChartRenderer.setYLabelsAlign(Paint.Align.LEFT);
            sleepChartRenderer.setYLabelsPadding(5000F);

            sleepChartRenderer.setApplyBackgroundColor(true);
            sleepChartRenderer.setMarginsColor(Color.TRANSPARENT);
            sleepChartRenderer.setBackgroundColor(Color.TRANSPARENT);

            // AChartEngine reads margins as top, left, bottom, right; the bottom is zero here.
            sleepChartRenderer.setMargins(new int[] { 4, 4, 0, 4 });

            // Pan and zoom are off, so the chart is a fixed picture of the selected day.
            sleepChartRenderer.setPanEnabled(false);
            sleepChartRenderer.setZoomEnabled(false);
            // AChartEngine pairs series and renderers by index, so the two factory arrays must
            // have the same length and order.
            final TimeSeries[] series = MyChartFactory.getSleepTimeSeries(getActivity());
            final XYSeriesRenderer[] renderers = MyChartFactory.getSleepTimeSeriesRenderers(getActivity());


            // Fill data
            for (TimeSeries timeSeries : series) {
                sleepChartDataSet.addSeries(timeSeries);
            }

            for (XYSeriesRenderer renderer : renderers) {
                sleepChartRenderer.addSeriesRenderer(renderer);
            }


            // This is the first fill, because showData in onCreateView ran before the dataset
            // existed.
            fillChart();


        }
    }

    /**
     * Clears every series first so that points from an earlier day do not remain. It then reloads
     * the day's steps, sorts them and passes them on for ProTrack only.
     */
    private void fillChart()
    {
        // Clear data series
        for (XYSeries series : sleepChartDataSet.getSeries())
            series.clear();

        // Get sleep data...
        List<Steps> sleepSteps = getSleepStepsForCurrentDate();

        // Sort ...
        Collections.sort(sleepSteps, new Comparator<Steps>() {
            // Sorts by ascending start time. sendStepsToChart relies on the last element being the
            // latest step.
            public int compare(Steps left, Steps right) {
                return (int)(left.getStartTimeMillis() - right.getStartTimeMillis());
            }
        });

        // Apply to Chart
        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());
        if (deviceSet == GncUtils.DeviceSet.ProTrack) {
            sendStepsToChart(sleepSteps);
        }


    }

    /**
     * Walks a grid of 10-minute slots and looks up the step that starts exactly at each slot. Each
     * slot gets a level: 0 for no step, 1 for up to 30 steps, 2 for up to 100, 3 above that. The
     * level is turned into a colour and a 0/1 height.
     */
    void sendStepsToChart(List<Steps> steps)
    {
        Hashtable<Object, Object> info = new Hashtable<>();
        Hashtable<Object, LongSparseArray<Steps>> channel = new Hashtable<>();


        // Both bounds are then moved to 12:00, so the window runs from noon on the selected day to
        // noon on the next day and covers one night.
        Calendar start = Converter.getBeginOfDay(startDate);
        Calendar end = Converter.getBeginOfDay(Converter.getNextDay(startDate));

        start.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.HOUR_OF_DAY, 12);

        // Needs steps sorted ascending. Example: if the last step starts at 12:30 the next day,
        // end moves from 12:00 to 18:00, which adds 36 slots.
        if (steps != null && !steps.isEmpty() && steps.get(steps.size() - 1).getStartTimeMillis() > end.getTimeInMillis()) {
            end.add(Calendar.HOUR_OF_DAY, 6);
        }

        // iterator is the same object as start, so advancing it also moves start.
        Calendar iterator = start;

        // Keys are exact start millis, so a step only matches a slot when it starts exactly on a
        // 10-minute boundary counted from noon, milliseconds included. With duplicate start times
        // the later step replaces the earlier one.
        LongSparseArray<Steps> stepsTable = new LongSparseArray<>();
        for (Steps step: steps)
            stepsTable.put(step.getStartTimeMillis(), step);

        int iterN = 1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        // The default 24-hour window gives 144 passes; the extended window gives 180.
        while (iterator.before(end)) {
            Steps step = stepsTable.get(iterator.getTimeInMillis());

            double xStart = iterator.getTimeInMillis();
            int yValue = 0;
            if (step == null) {
                yValue = 0;
            } else {
                // Example: 25 steps gives level 1, 60 gives 2, 150 gives 3, and a slot with no
                // step stays 0.
                if (step.getNumberOfSteps() <= 30) {
                    yValue = 1;
                } else if (step.getNumberOfSteps() <= 100) {
                    yValue = 2;
                } else {
                    yValue = 3;
                }

            }

            Hashtable<Object, Object> pairDict = new Hashtable<>();
            // The colour is taken before yValue is reduced to 0 or 1, so the level survives only
            // in the colour.
            byte[] gncColor = getChartColor(yValue);
            yValue = yValue != 0 ? 1 : 0;

            // Indexes 1 to 3 are the red, green and blue bytes of the big-endian ARGB array; alpha
            // at index 0 is skipped. Masking with 0xFF turns each signed byte into 0..255, so
            // 0xFFA6A6A6 gives 166, 166, 166.
            pairDict.put(1, gncColor[1] & 0xFF);
            pairDict.put(2, gncColor[2] & 0xFF);
            pairDict.put(3, gncColor[3] & 0xFF);

                Hashtable<Object, Object> xyPair = new Hashtable<>();
                xyPair.put("y", (double) yValue);
                xyPair.put("xLabel", xStart);
                // HH:mm is formatted in the default locale and time zone.
                xyPair.put("time", dateFormat.format(iterator.getTime()));

                Log.d(TAG, String.format("X: %s; Y: %d", iterator.getTime().toString(), yValue));

                iterN++;
                // Each pass adds 10 minutes, which ends the loop once the iterator reaches end.
                iterator.add(Calendar.MINUTE, 10);

        }

        Hashtable<Object, Object> dataObject = new Hashtable<>();

        // TODO : IMPLEMENT SENDING TO CHART...
    }

    /**
     * Converts a level (0..3) to a colour packed into 4 bytes. ByteBuffer writes big-endian, so
     * the alpha byte comes first. Any other index keeps Color.TRANSPARENT.
     */
    byte[] getChartColor(int colorIndex)
    {
        int color = Color.TRANSPARENT;
        switch (colorIndex)
        {
            case 0:
                color = Color.TRANSPARENT;
                break;
            case 1:
                color = 0xFFA6A6A6;
                break;
            case 2:
                color = 0xFFD9D9D9;
                break;
            case 3:
                color = 0xFFCCFFCC;
                break;

        }

        // Example: level 3 gives the bytes FF, CC, FF, CC. As Java bytes, FF and CC are negative,
        // so readers must mask them.
        return ByteBuffer.allocate(4).putInt(color).array();

    }


    /**
     * Appends two steps with random counts from 0 to 9, all of which fall in the lowest level. The
     * first covers the ten minutes starting 23 hours after currentDate; the second covers the ten
     * minutes before nextDate.
     */
    private void addFakeSleepData(List<Steps> result, Calendar currentDate, Calendar nextDate) {
        Random random = new Random();
        Steps s1 = new Steps();
        s1.setNumberOfSteps(random.nextInt(10));
        s1.setStartTimeMillis(currentDate.getTimeInMillis() + 23 * 60 * 60000);
        s1.setEndTimeMillis(currentDate.getTimeInMillis() + 10 * 60000 + 23 * 60 * 60000);
        Steps s2 = new Steps();
        s2.setNumberOfSteps(random.nextInt(10));
        s2.setStartTimeMillis(nextDate.getTimeInMillis() - 10 * 60000);
        s2.setEndTimeMillis(nextDate.getTimeInMillis());
        result.add(s1);
        result.add(s2);
    }

    /**
     * Adds a zero point at the given time to every series. Each series must be a TimeSeries, or
     * the cast throws.
     */
    private void addTimeToAllSeries(Calendar calendar) {
        int seriesCount = sleepChartDataSet.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {
            TimeSeries series = (TimeSeries) sleepChartDataSet.getSeriesAt(i);
            series.add(calendar.getTime(), 0.0);
        }
    }

    /**
     * Gnc devices use the plain daily query; every other device set uses the ProTrack query. The
     * steps of all sessions are flattened into one list, and the list is empty, not null, when
     * there are no sessions. Only startDate is used.
     */
    private List<Steps> getSleepStepsForCurrentDate() {

        List<Steps> result = new ArrayList<>();

        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());
        SessionDAO daoSession = DatabaseSingleton.getDAO(Session.class);
        List<Session> sessions = null;

        if (deviceSet == GncUtils.DeviceSet.Gnc) {

            sessions = daoSession.getSleepSessionsForDay(getActivity(), startDate);

        }
        else {

            sessions = daoSession.getSleepSessionsForDayProTrack(getActivity(), startDate);
        }


        if (sessions != null) {
            for (Session session : sessions) {
                result.addAll(session.getSteps());
            }
        }
        return result;
    }

    /**
     * Loads the sessions of the day before currentDate and keeps the chain that ends exactly at
     * the start of currentDate. The local startDate hides the field of the same name.
     */
    private List<Session> getSleepSessionsForEndOfPreviousDay(Calendar currentDate) {
        Calendar startDate = Converter.getBeginOfDay(currentDate);

        SessionDAO daoSession = DatabaseSingleton.getDAO(Session.class);
        List<Session> previousDateSessions = daoSession.getSleepSessionsForDay(getActivity(), Converter.getBeginOfDay(Converter.getPreviousDay(currentDate)));

        return getSleepSessionsForEndOfDayByList(previousDateSessions, startDate);
    }

    /**
     * Sorts the list in place by descending start time, so its last element has the earliest
     * start. It goes on only if that element ends exactly at endDate. It returns null for a null
     * or empty list, or when that first test fails.
     */
    private List<Session> getSleepSessionsForEndOfDayByList(List<Session> previousDateSessions, Calendar endDate) {
        List<Session> result = null;


        if (previousDateSessions != null && !previousDateSessions.isEmpty()) {
            Comparator<Session> comparator = new Comparator<Session>() {
                @Override
                public int compare(final Session c1, final Session c2) {
                    return (int) (c2.getStartTimeMillis() - c1.getStartTimeMillis());
                }
            };

            Collections.sort(previousDateSessions, comparator);

            Session lastSession = previousDateSessions.get(previousDateSessions.size() - 1);

            if (endDate.getTimeInMillis() == lastSession.getEndTimeMillis()) {
                // It's ok. At least this session is in both days.
                result = new ArrayList<>();
                // The chain starts at endDate. Each accepted session moves the expected end time
                // back to its own start, and the first gap stops the walk. Example: one session
                // from 22:00 to 00:00 with endDate 00:00 is added, then the expected end becomes
                // 22:00.
                long prevStartTimeMillis = endDate.getTimeInMillis();

                for (int i = previousDateSessions.size() - 1; i >= 0; i--) {
                    Session session = previousDateSessions.get(i);
                    if (prevStartTimeMillis == session.getEndTimeMillis()) {
                        result.add(session);
                        prevStartTimeMillis = session.getStartTimeMillis();
                    } else {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Draws a step as a block of height 2 using four points: start at 0, start at 2, end at 2 and
     * end at 0. Steps with more than 100 counts get index -1 and are not drawn.
     */
    private void addStepsToChart(Steps step) {
        if (step != null) {
            int seriesIndex = getSleepSeriesIndex(step);
            if (seriesIndex >= 0) {
                TimeSeries series = (TimeSeries) sleepChartDataSet.getSeriesAt(seriesIndex);
                if (series != null) {
                    Calendar calendarStartTime = Calendar.getInstance();
                    Calendar calendarEndTime = Calendar.getInstance();
                    calendarStartTime.setTimeInMillis(step.getStartTimeMillis());
                    calendarEndTime.setTimeInMillis(step.getEndTimeMillis());

                    // Milliseconds are zeroed so that block edges fall on whole seconds.
                    calendarStartTime.set(Calendar.MILLISECOND, 0);
                    calendarEndTime.set(Calendar.MILLISECOND, 0);

                    series.add(calendarStartTime.getTime(), 0.0);
                    series.add(calendarStartTime.getTime(), 2.0);
                    series.add(calendarEndTime.getTime(), 2.0);
                    series.add(calendarEndTime.getTime(), 0.0);

                    Log.d(TAG, String.format("Displaying on chart [%s - %s]", calendarStartTime.getTime().toString(), calendarEndTime.getTime().toString()));

                }
            }
        }
    }

    /**
     * 30 or fewer steps, including negative counts, maps to series 0. 31 to 100 maps to series 1.
     * A larger count or a null step gives -1.
     */
    private int getSleepSeriesIndex(Steps step) {
        if (step != null) {
            if (step.getNumberOfSteps() <= 30) {
                return 0;
            } else if (step.getNumberOfSteps() <= 100) {
                return 1;
            }
        }
        return -1;
    }

    ///////////////////////////////////////////////////
    /////////////////////////////
    // IPeriodDateListener interface
    /////////////////////////////
    ///////////////////////////////////////////////////

    Calendar startDate = Converter.getBeginOfDay(Calendar.getInstance());
    /**
     * Both fields default to today's bounds until onPeriodChange replaces them. Every query in
     * this class reads them.
     */
    Calendar endDate = Converter.getEndOfDay(Calendar.getInstance());

    private SessionDAO sessionDao;
    private SleepTimeProvider sleepTimeProvider;

    @Override
    public void onPeriodChange(Calendar startDate, Calendar endDate, DatePickerFragmentBase.DateMode mode) {
        // The caller's Calendar objects are kept by reference, not copied.
        this.startDate = startDate;
        this.endDate = endDate;


        // showSleepInfo uses getString and getResources, which need an attached fragment. The
        // chart is refreshed only if onStart has built it.
        if (isAdded()) showSleepInfo();

        // Fill chart...
        if (sleepChartDataSet != null)
            fillChart();
    }

    @Override
    public boolean supportsMode(DatePickerFragmentBase.DateMode dateMode) {
        // Only the Day mode is accepted, which matches getFirstSupportedMode.
        return dateMode == DatePickerFragmentBase.DateMode.Day;
    }

    @Override
    public DatePickerFragmentBase.DateMode getFirstSupportedMode() {
        return DatePickerFragmentBase.DateMode.Day;
    }

    /**
     * Integer division drops the seconds. Example: 5,430,000 ms is 90 minutes, so 1 hour and 30
     * minutes, and the hour text is placed before the minute text. Under an hour, only the minute
     * text appears, including for 0.
     */
    protected String formatGoalTimeFromMillis(long millis)
    {
        long sleepMinutesAll = millis / 1000 / 60;
        long hours = sleepMinutesAll / 60;
        String result = String.format(getString(R.string.format_sleep_time_minutes), sleepMinutesAll % 60);
        if (hours > 0)
            result = String.format("%s %s", String.format(getString(R.string.format_sleep_time_hours), hours), result);
        return result;
    }

    ///////////////////////////////////////////////////
    /////////////////////////////
    // Implementation methods
    /////////////////////////////
    ///////////////////////////////////////////////////

    @Override
    protected Session.Type getSessionType() {
        return Session.Type.Sleep;
    }

    @Override
    public void showData() {
        showSleepInfo();


        if (sleepChartDataSet != null) {
            fillChart();
        }
    }

    protected void showSleepInfo() {
        // If a view, provider or the DAO is null, the NullPointerException is swallowed and the
        // rest of the text update is skipped. The device-specific stats below still run.
        try {
            long sleepDuration = 0;
            try {

                sleepDuration = sessionDao.getDurationSleepInPeriodMillis(getActivity(), startDate, endDate);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (goalProgressTextView != null)
                goalProgressTextView.setText(formatGoalTimeFromMillis(sleepDuration));
            // Percentage of the goal: 6 hours slept against an 8-hour goal gives 75. A goal of
            // zero makes the double division give Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int progress = (int) ((double) sleepDuration / sleepTimeProvider.load() * 100);

            if (goalProgressBar != null)
                goalProgressBar.setProgress(progress);


            if (goalTargetTextView != null)
                goalTargetTextView.setText(String.format(getString(R.string.format_sleep_goal_progress), progress, formatGoalTimeFromMillis(new SleepTimeProvider(getActivity()).load())));

            long steps = getSleepSteps(startDate, endDate);
            long sleepMillis = getSleepDurationInPeriodMillis(startDate, endDate);
            String sleepQuality;
            int colorResId;

            // Some sleep with 0 to 20 steps is normal (gray). No sleep and no steps means no
            // activity (gray). Anything else is a disorder (red), for example sleep with 35 steps,
            // or no sleep but some steps.
            if (sleepMillis > 0 && steps >= 0 && steps <= 20) {
                sleepQuality = getResources().getString(R.string.label_sleep_normal);
                colorResId = R.color.gray;

            } else if (sleepMillis == 0 && steps == 0) {
                sleepQuality = getResources().getString(R.string.label_no_sleep_activity);
                colorResId = R.color.gray;
            } else {
                sleepQuality = getResources().getString(R.string.label_sleep_disorder);
                colorResId = R.color.heart_rate_red;
            }

            if (sleepQualityTextView != null) {
                sleepQualityTextView.setText(sleepQuality);
                sleepQualityTextView.setTextColor(getResources().getColor(colorResId));
            }
        } catch (NullPointerException e) {
            //Ignoring
        }
        // Show pro track or GNC stats specific parts here.
        GncUtils.DeviceSet devSet = GncUtils.getSupportedDeviceSet(getActivity());

        // Only ProTrack gets the detailed breakdown; other device sets stop after the shared
        // summary.
        switch (devSet) {
            case ProTrack:
                showProTrackSleepStats();
                break;
            default:
                break;
        }
    }

    /**
     * Always uses the ProTrack daily query. Each step's duration is added to deep (0 to 30 steps),
     * light (31 to 100) or awake (over 100), and steps with negative counts are left out. Time in
     * bed is the sum of the three.
     */
    private void showProTrackSleepStats() {
        // 1. Extract data from database

        SessionDAO daoSession = DatabaseSingleton.getDAO(Session.class);
        // Get sleep data for period:
        List<Session> sessions = daoSession.getSleepSessionsForDayProTrack(getActivity(), startDate);




        // 2. Show it all in the labels
        long deepSleepMillis = 0,
                lightSleepMillis = 0,
                awakeMillis = 0,
                fallAsleepMillis = 0;



        // Both formats follow the device's locale and its 12- or 24-hour setting.
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());


        // With no sessions, the four date and time labels show dashes and every duration stays 0.
        if (sessions != null && !sessions.isEmpty()) {

            // Fall-asleep time is the start of the first session, in the order the DAO returns
            // them.
            fallAsleepMillis = sessions.get(0).getStartTimeMillis();
            long endMillis = sessions.get(sessions.size() - 1).getEndTimeMillis();

            // Start END dates for largest session...
            Calendar cStart = Calendar.getInstance(),
                    cEnd = Calendar.getInstance();

            // The start and end labels are written only when the DAO fills cStart and cEnd and
            // returns true; otherwise they keep their earlier text.
            if (daoSession.getLargestSleepSession(sessions, cStart, cEnd)) {
                sleepStartDateTextView.setText(dateFormat.format(cStart.getTime()));
                sleepStartTimeTextView.setText(timeFormat.format(cStart.getTime()));

                sleepEndDateTextView.setText(dateFormat.format(cEnd.getTime()));
                sleepEndTimeTextView.setText(timeFormat.format(cEnd.getTime()));
            }



            for (Session session : sessions) {
                Collection<Steps> sessionSteps = session.getSteps();
                for (Steps step : sessionSteps) {

                    long duration = step.getEndTimeMillis() - step.getStartTimeMillis();
                    if (step.getNumberOfSteps() >= 0 && step.getNumberOfSteps() <= 30) {
                        deepSleepMillis += duration;
                    } else if (step.getNumberOfSteps() > 30 && step.getNumberOfSteps() <= 100) {

                        lightSleepMillis += duration;
                    } else if (step.getNumberOfSteps() > 100) {
                        awakeMillis += duration;
                    }
                }
            }
        }else
        {
            // No sleep data
            sleepStartDateTextView.setText("--");
            sleepStartTimeTextView.setText("--");
            sleepEndDateTextView.setText("--");
            sleepEndTimeTextView.setText("--");
        }

        // Show in text labels
        if (deepSleepLabel != null)
            deepSleepLabel.setText(formatGoalTimeFromMillis(deepSleepMillis));
        if (lightSleepLabel != null)
            lightSleepLabel.setText(formatGoalTimeFromMillis(lightSleepMillis));
        if (awakeLabel != null)
            awakeLabel.setText(formatGoalTimeFromMillis(awakeMillis));
        // Time in bed is the sum of deep, light and awake time, so gaps between steps are not
        // counted.
        if (inBedLabel != null)
            inBedLabel.setText(formatGoalTimeFromMillis(deepSleepMillis+lightSleepMillis+awakeMillis));

        Calendar c = Calendar.getInstance();

        if (fallAsleepLabel != null) {
            c.setTimeInMillis(fallAsleepMillis);
            // Prints H:mm on a 24-hour clock in the default time zone, for example 23:05. Zero,
            // meaning no sessions, shows "--".
            fallAsleepLabel.setText((fallAsleepMillis != 0) ? String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)) : "--");
        }
        if (wakeUpLabel != null) {

            // Calculate awake times...
            int awakeTimes = daoSession.getAwakeTimes(startDate, endDate);
            // The count covers startDate to endDate. Zero shows "--", not "0 times".
            wakeUpLabel.setText(awakeTimes != 0 ? String.format("%d times", awakeTimes) : "--");

        }
    }

    /**
     * On a database error it returns 0 and shows a toast, so the caller treats the period as
     * having no sleep.
     */
    @SuppressWarnings("ConstantConditions")
    private long getSleepDurationInPeriodMillis(Calendar startDate, Calendar endDate) {
        long millis = 0;
        try {
            millis = sessionDao.getDurationSleepInPeriodMillis(getActivity(), startDate, endDate);
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.err_database, Toast.LENGTH_LONG).show();
        }
        return millis;
    }

    /**
     * On a database error it returns 0 steps after a toast. Together with zero sleep, this gives
     * the "no activity" label.
     */
    @SuppressWarnings("ConstantConditions")
    private long getSleepSteps(Calendar startDate, Calendar endDate) {
        long steps = 0;
        try {
            steps = sessionDao.getSleepStepsInPeriod(startDate, endDate);
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.err_database, Toast.LENGTH_LONG).show();
        }
        return steps;
    }
}
