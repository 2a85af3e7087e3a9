/*
 * Draws per-period values into AChartEngine series for a date range chosen elsewhere.
 * onPeriodChange stores the range and mode, and repaint clears the series. Once isInitialized is
 * set, reFillSeries walks the range in hour, day or month steps, asks the subclass for each step's
 * value through calculateForPeriod, and sets the renderer's X range and tick labels. Series are
 * created in onCreate, so getSeriesCount must already answer there. A Handler lets other code
 * trigger a refill or toggle the status label by message code.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class PeriodChartFragment extends Fragment implements IPeriodDateListener {

    private static final String TAG = PeriodChartFragment.class.getSimpleName();
    protected View mainView;
    protected Calendar begin = Calendar.getInstance();
    protected Calendar end = Calendar.getInstance();
    /**
     * Chooses the step used by reFillSeries and addXLabels: Day steps by hour, Month by day, Year
     * by month.
     */
    protected DatePickerFragmentBase.DateMode dateMode = DatePickerFragmentBase.DateMode.Day;
    protected String uuid;
    /**
     * Holds the same XYSeries objects as the series list, because createSeries adds each one to
     * both, so clearing a list entry also empties what the dataset shows.
     */
    XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
    protected ArrayList<XYSeries> series = new ArrayList<>();
    /**
     * While false, onPeriodChange and repaint only store state and clear series, without reading
     * any data.
     */
    protected boolean isInitialized = false;
    protected TextView label;
    private SessionDAO dao;
    private Hashtable<Object, Object> lastEvent;

    abstract protected XYSeries getSeries();

    abstract protected int getSeriesCount();

    abstract protected double getXOffset();

    abstract byte[] getChartColor(double value, Calendar begin, Calendar end);

    abstract protected double calculateForPeriod(Calendar begin, Calendar end);

    abstract protected void prepareChartSeries(Hashtable<Object, Object> param);

    abstract protected Double getFixedYAxes();

    abstract protected XYMultipleSeriesRenderer getRenderer();

    private void hideLabel(boolean bHide) {
        // label may never be assigned, so a null label is ignored; INVISIBLE keeps the label's
        // layout space.
        if (label != null)
            label.setVisibility(bHide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPeriodChange(Calendar begin, Calendar end, DatePickerFragmentBase.DateMode mode) {
        // The calendars are kept as given; reFillSeries clones begin before stepping, so the
        // stored start is not moved.
        this.begin = begin;
        this.end = end;
        this.dateMode = mode;
        if (isInitialized)
            repaint();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = DatabaseSingleton.getDAO(Session.class);
        // Runs before any view exists, so getSeriesCount is called while the fragment is still
        // being created.
        createSeries();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mainView must already be assigned when this callback runs, or this lookup throws a
        // NullPointerException.
        ViewGroup vg = (ViewGroup) mainView.findViewById(R.id.chart);

        uuid = AccessPreferences.get(getActivity(), "bracelet.uuid", "");
    }

    protected void reFillSeries() {
        // Skips the refill when there is no activity or the fragment is being removed, because the
        // Toast and ProgressDialog below need a live activity.
        if (null == getActivity() || this.isRemoving())
            return;
        Calendar iterator = (Calendar) begin.clone();
        double yValue = 0;
        double xValue = 0;
        int i = 0;
        Log.d(TAG, String.format("REFILL CHART FOR PERIOD: [%s] - [%s]", begin.getTime().toString(), end.getTime().toString()));


        XYSeries xySeries = getSeries();
        // Without a series chosen by the subclass nothing can be plotted, so the user gets a short
        // message and the range is not walked.
        if (null == xySeries) {
            Toast.makeText(getActivity(), R.string.err_series_not_choosen, Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        final Hashtable<Object, Object> chartSeries = new Hashtable<>();

        final Hashtable<Object, Object> data = new Hashtable<>();
        // Each pass covers the span from iterator to the next step, and the loop stops once
        // iterator reaches end. An empty or reversed range adds no points and skips the axis setup
        // below. Example: Month mode over a 30-day month gives 30 points with x from 1 to 30.
        while (iterator.before(end)) {
            Calendar perStart = iterator;
            Calendar perEnd = null;
            switch (dateMode) {
                case Day:
                    perEnd = Converter.getNextHour(perStart);
                    yValue = (calculateForPeriod(perStart, perEnd));
                    // x is the hour, 0 to 23, at which the step starts.
                    xValue = perStart.get(Calendar.HOUR_OF_DAY);
                    iterator = Converter.getNextHour(iterator);
                    i++;
                    break;
                case Month:
                    perEnd = Converter.getNextDay(perStart);
                    yValue = (calculateForPeriod(perStart, perEnd));
                    xValue = perStart.get(Calendar.DAY_OF_MONTH);
                    iterator = Converter.getNextDay(iterator);
                    i++;
                    break;
                case Year:
                    perEnd = Converter.getNextMonth(perStart);
                    yValue = (calculateForPeriod(perStart, perEnd));
                    // Calendar.MONTH is zero-based, so adding 1 maps January to x 1 and December
                    // to x 12.
                    xValue = perStart.get(Calendar.MONTH) + 1;
                    iterator = Converter.getNextMonth(iterator);
                    i++;
                    break;
            }
            // The subclass offset shifts every point, while the tick labels from addXLabels stay
            // on whole numbers.
            xValue += getXOffset();
            Log.d(TAG, String.format("\t - Chart value: [%s, %1.2f]", xValue, yValue));

            xySeries.add(xValue, yValue);

            //create bar graph item
            Hashtable<Object, Object> seriesItem = new Hashtable<>();
            Hashtable<Object, Object> seriesColor = new Hashtable<>();
            byte[] color = getChartColor(yValue, perStart, perEnd);

            seriesColor.put(1, color[1] & 0xFF);// R
            seriesColor.put(2, color[2] & 0xFF); // G
            seriesColor.put(3, color[3] & 0xFF); // B

            seriesItem.put("y", yValue);
            seriesItem.put("xLabel", xValue);
            seriesItem.put("time", iterator.getTimeInMillis());
        }
        prepareChartSeries(chartSeries);
        Hashtable<Object, Object> param = new Hashtable<>();
        param.put("name", "barChartSetData");

        // Axis setup needs at least one point, because the last point's x becomes the X maximum.
        if (xySeries.getItemCount() > 0) {
            // Hours start at 0, but days and months start at 1, so those modes begin half a step
            // early to give the first bar room. Example: Year mode with 12 months and no offset
            // gives an X range from 0.5 to 12.
            getRenderer().setXAxisMin(dateMode == DatePickerFragmentBase.DateMode.Day ? 0 : 0.5);
            getRenderer().setXAxisMax(xySeries.getX(xySeries.getItemCount() - 1));
            Log.d(TAG, String.format("\t X Constraints: %1.2f - %1.2f", getRenderer().getXAxisMin(), getRenderer().getXAxisMax()));
            addXLabels();
        }
        progressDialog.dismiss();

    }

    private void addXLabels() {
        getRenderer().clearXTextLabels();

        int from = 0;
        int to = 0;
        int delta = 0;
        // A count of 0 turns off the renderer's automatic numeric X labels, so only the text
        // labels added below appear.
        getRenderer().setXLabels(0);
        switch (dateMode) {
            case Day:
                from = 0;
                to = 24;
                delta = 6;
                break;
            case Month:
                from = 0;
                to = 31;
                delta = 7;
                break;
            case Year:
                from = 0;
                to = 12;
                delta = 3;
                break;
        }
        // Ticks run from 0 to the mode's maximum in fixed steps: Day gives 0, 6, 12, 18, 24; Month
        // gives 7, 14, 21, 28; Year gives 3, 6, 9, 12. Zero is skipped outside Day because days
        // and months start at 1.
        for (int i = from; i <= to; i += delta) {
            if (0 == i && dateMode != DatePickerFragmentBase.DateMode.Day)
                continue;
            getRenderer().addXTextLabel(i, String.valueOf(i));
        }
    }

    private boolean isDataAvailable() {
        boolean ret = false;
        try {
            ret = dao.thereIsSessionBetweenDate(begin, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void updateScale(double yValue, double xValue) {
        if (xValue > getRenderer().getXAxisMax())
            getRenderer().setXAxisMax(xValue + 1);
        if (yValue > getRenderer().getYAxisMax())
            getRenderer().setYAxisMax(yValue);
    }

    /**
     * Hook for message codes other than 1 and 3. It does nothing by default; param carries the
     * message's arg1.
     */
    protected void handleEvent(int what, int param) {

    }

    protected void repaint() {
        if (null == series) {
            createSeries();
        }
        // Only the last series added to the dataset is dropped on each call, and only while the
        // dataset holds more than getSeriesCount.
        if (xyMultipleSeriesDataset.getSeriesCount() > getSeriesCount())
            xyMultipleSeriesDataset.removeSeries(xyMultipleSeriesDataset.getSeriesCount() - 1);
        for (XYSeries s : series) {
            s.clear();
        }
        // Series are cleared even before initialization, but data is only re-read once
        // isInitialized is set.
        if (isInitialized)
            reFillSeries();

    }

    private void createSeries() {
        // Each series is added to both the list and the dataset, named Series 1, Series 2 and so
        // on.
        series = new ArrayList<XYSeries>();
        for (int i = 0; i < getSeriesCount(); i++) {
            XYSeries s = new XYSeries(String.format("Series %d", i + 1));
            series.add(s);
            xyMultipleSeriesDataset.addSeries(s);
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. Code 1 refills the series
     * and hides the label, code 3 only hides it, and any other code shows the label and goes to
     * handleEvent. Returning false lets the Handler's own handleMessage run as well.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // fill chart
                    reFillSeries();
                    hideLabel(true);
                    break;
                case 3: // communication complete
                    hideLabel(true);
                    break;
                default:
                    hideLabel(false);
                    handleEvent(msg.what, msg.arg1);
                    break;
            }
            return false;
        }
    });
}
