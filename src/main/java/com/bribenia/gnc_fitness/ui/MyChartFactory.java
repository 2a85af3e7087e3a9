package com.bribenia.gnc_fitness.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds the achartengine renderers and series the app's charts share. Each call returns new
 * objects, so a caller may change what it gets without touching other charts.
 */
public class MyChartFactory {

    /**
     * Sleep levels in the order SleepInfoFragment indexes them: 0 deep sleep (up to 30 steps a
     * slot), 1 light sleep (31 to 100). The colours are the ones its chart uses for those levels.
     */
    private static final String[] SLEEP_SERIES_TITLES = {"Deep sleep", "Light sleep"};
    private static final int[] SLEEP_SERIES_COLORS = {0xFFA6A6A6, 0xFFD9D9D9};

    /**
     * One red line series with no legend, pan or zoom, on a transparent background.
     */
    public static XYMultipleSeriesRenderer getLineXyMultipleSeriesRenderer() {
        XYMultipleSeriesRenderer renderer = getBaseRenderer();
        XYSeriesRenderer line = new XYSeriesRenderer();
        line.setColor(Color.RED);
        line.setShowLegendItem(false);
        renderer.addSeriesRenderer(line);
        return renderer;
    }

    /**
     * Bar chart settings without series renderers; the caller adds one per series.
     */
    public static XYMultipleSeriesRenderer getDayBarChartXyMultipleSeriesRenderer() {
        return getBaseRenderer();
    }

    public static TimeSeries[] getSleepTimeSeries(Context context) {
        TimeSeries[] result = new TimeSeries[SLEEP_SERIES_TITLES.length];
        for (int i = 0; i < result.length; i++)
            result[i] = new TimeSeries(SLEEP_SERIES_TITLES[i]);
        return result;
    }

    public static XYSeriesRenderer[] getSleepTimeSeriesRenderers(Context context) {
        XYSeriesRenderer[] result = new XYSeriesRenderer[SLEEP_SERIES_COLORS.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new XYSeriesRenderer();
            result[i].setColor(SLEEP_SERIES_COLORS[i]);
            result[i].setShowLegendItem(false);
        }
        return result;
    }

    private static XYMultipleSeriesRenderer getBaseRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setShowLegend(false);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setMarginsColor(Color.TRANSPARENT);
        return renderer;
    }

    /**
     * Receives the touches of a TouchableGraphicalView and draws over it after each draw. Each
     * returns whether it handled the event.
     */
    public interface TouchableGraphicalViewTouchHandler {
        boolean handleTouch(MotionEvent event, DefaultRenderer renderer);

        boolean handlePostDraw(TouchableGraphicalView mChart, Canvas canvas);
    }

    /**
     * A chart view that hands every touch and every finished draw to its handler.
     */
    public static class TouchableGraphicalView extends GraphicalView {
        private final TouchableGraphicalViewTouchHandler handler;

        public TouchableGraphicalView(Context context, XYMultipleSeriesDataset dataset,
                                      XYMultipleSeriesRenderer renderer,
                                      TouchableGraphicalViewTouchHandler handler) {
            super(context, dataset, renderer);
            this.handler = handler;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return handler.handleTouch(event, renderer) || super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            handler.handlePostDraw(this, canvas);
        }
    }
}
