/*
 * Shows one heart-rate session: date, start time, duration, average and maximum bpm, calories,
 * time spent in each heart-rate zone, and a line chart of bpm over seconds since the start. The
 * session comes from setSession or onPeriodChange. onCreateView reads it each time the view is
 * built. With no session, the labels keep their layout text and the chart is drawn with an empty
 * dataset.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.HRM;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.MyChartFactory;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public class HeartRateTestFragment extends Fragment implements IPeriodDateListener {

    Session session;
    /**
     * Shared static formatters built once with the application's locale at class load.
     */
    static SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy", GNCApplication.getCurrentLocale());
    static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", GNCApplication.getCurrentLocale());
    SessionDAO sessionDAO;
    XYSeries series;
    XYMultipleSeriesDataset dataSet;
    GraphicalView chart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionDAO = DatabaseSingleton.getDAO(Session.class);
        View view = inflater.inflate(R.layout.heart_rate_test, null, false);

        // Every label lookup and fill depends on a session, since the zone times and the
        // timestamps all read from it.
        if (session != null) {

            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView timeTextView = (TextView) view.findViewById(R.id.time);
            TextView sessionTimeTextView = (TextView) view.findViewById(R.id.session_time);
            TextView hrmAverageTextView = (TextView) view.findViewById(R.id.average);
            TextView hrmMaxTextView = (TextView) view.findViewById(R.id.max);
            TextView hrmCaloriesTextView = (TextView) view.findViewById(R.id.calories);


            TextView warmup = (TextView) view.findViewById(R.id.warm_up);
            TextView aerobic = (TextView) view.findViewById(R.id.aerobic);
            TextView weightloss = (TextView) view.findViewById(R.id.weightloss);
            TextView athletic = (TextView) view.findViewById(R.id.athletic);

            // Each zone text is the number of samples tagged with that type, shown as hh:mm:ss.
            warmup.setText(getHRMTimeinsec(HeartRateMeasureFragment.HeartRateType.Warmup.toString()));
            weightloss.setText(getHRMTimeinsec(HeartRateMeasureFragment.HeartRateType.Weightloss.toString()));
            aerobic.setText(getHRMTimeinsec(HeartRateMeasureFragment.HeartRateType.Aerobic.toString()));
            athletic.setText(getHRMTimeinsec(HeartRateMeasureFragment.HeartRateType.Athletic.toString()));


            titleTextView.setText(dateFormatter.format(new Date(session
                    .getStartTimeMillis())));
            timeTextView.setText(timeFormatter.format(new Date(session
                    .getStartTimeMillis())));
            // Duration is the end minus the start in whole seconds: 3,725,000 ms gives 3725 s,
            // shown as "01:02:05".
            sessionTimeTextView
                    .setText(String
                            .format(getString(R.string.format_total_time), getTimeStringFromSeconds((int) ((session
                                    .getEndTimeMillis() - session
                                    .getStartTimeMillis()) / 1000))));
            hrmAverageTextView.setText(String.valueOf(session
                    .getAverageHeartRate()) + " bpm");
            hrmMaxTextView.setText(String.valueOf(session.getMaxHeartRate()) + " bpm");
            // Calories show at most two decimals, with trailing zeros dropped: 12.5 stays "12.5".
            hrmCaloriesTextView.setText(new DecimalFormat("#.##").format(session.getCalories()));
        }

        fillChart(view);

        return view;
    }

    private void fillChart(View view) {
        // A fresh dataset is made on every build, so a rebuilt view never shows the previous
        // session's points.
        dataSet = new XYMultipleSeriesDataset();

        if (session != null) {
            series = new XYSeries(getClass().getSimpleName());

            long startTime = session.getStartTimeMillis();

            int index = 0;
            for (HRM sample : session.getHeartRates()) {
                // The x value is seconds since the session start, and the y value is the sample's
                // bpm.
                long time = (sample.getDate() - startTime) / 1000;
                series.add(time, sample.getHeartRate());
                index++;
            }

            dataSet.addSeries(series);
        }

        ViewGroup chartContainer = (ViewGroup) view.findViewById(R.id.chart);
        chart = ChartFactory.getLineChartView(
                getActivity(), dataSet, MyChartFactory.getLineXyMultipleSeriesRenderer());
        // Adds the chart into the layout's container each time onCreateView runs.
        chartContainer.addView(chart);
    }

    /**
     * Takes the first heart-rate session starting within the period (none leaves the labels
     * unset). A view already shown is rebuilt for it.
     */
    @Override
    public void onPeriodChange(Calendar begin, Calendar end, DatePickerFragmentBase.DateMode dateMode) {
        Session found = null;
        try {
            SessionDAO dao = DatabaseSingleton.getDAO(Session.class);
            // Sorting by start time ascending makes queryForFirst return the earliest matching
            // session.
            found = dao.queryBuilder().orderBy("startTimeMillis", true).where()
                    .between("startTimeMillis", begin.getTimeInMillis(), end.getTimeInMillis())
                    .and().eq("type", Session.Type.HRM).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A query error leaves found null, which clears any session shown earlier.
        session = found;
        if (isAdded() && getView() != null)
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    public boolean supportsMode(DatePickerFragmentBase.DateMode dateMode) {
        return dateMode == DatePickerFragmentBase.DateMode.Day;
    }

    @Override
    public DatePickerFragmentBase.DateMode getFirstSupportedMode() {
        return DatePickerFragmentBase.DateMode.Day;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public int getTimeByType(String type) {
        int d = 0;
        // Each matching sample counts as one second: 90 "Aerobic" samples give 90, which shows as
        // "00:01:30". Type matching ignores case.
        for (HRM sample : session.getHeartRates()) {
            if (sample.getType().equalsIgnoreCase(type))
                d++;

        }
        return d * 1;
    }

    public int getAllTime() {
        // The total time is the sample count, following the same one-second-per-sample rule.
        return session.getHeartRates().size();
    }

    private String getHRMTimeinsec(String type) {
        return getTimeStringFromSeconds(getTimeByType(type));
    }

    private String getTimeStringFromSeconds(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours wrap at 24, so 90000 s (25 h) shows as "01:00:00".
        int hours = (totalSeconds / 3600) % 24;
        String sec = String.valueOf(seconds);
        String min = String.valueOf(minutes);
        String hour = String.valueOf(hours);
        return pad(hour, 2, "0") + ":" + pad(min, 2, "0") + ":"
                + pad(sec, 2, "0");
    }

    /**
     * Appends whole copies of `with` until the length is reached, so a longer `with` can
     * overshoot: fill(3, "ab") gives "abab".
     */
    public String fill(int length, String with) {
        StringBuilder sb = new StringBuilder(length);
        while (sb.length() < length) {
            sb.append(with);
        }
        return sb.toString();
    }

    /**
     * Left-pads with spaces.
     */
    public String pad(String value, int length) {
        return pad(value, length, " ");
    }

    public String pad(String value, int length, String with) {
        StringBuilder result = new StringBuilder(length);
        // A value already at or past the length gets no padding: pad("123", 2, "0") stays "123",
        // while pad("7", 2, "0") gives "07".
        result.append(fill(Math.max(0, length - value.length()), with));
        result.append(value);
        return result.toString();
    }
}
