// Stand-in for MPAndroidChart's BarChart, which no reachable registry serves: a View usable in a
// layout that keeps the data, axes, marker, highlight and listener it is given and draws nothing.
// Bounds and positions are given in value units, as there is no drawing area to map them to.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private int maxVisibleValueCount = 100;
    private boolean drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /**
     * The listener is stored but never called here, while the library chart calls it when the user
     * taps a bar.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * null clears every highlight.
     */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * The bar's rectangle: its width is the data's bar width centred on x, from 0 to y.
     */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        float halfWidth = (data != null ? data.getBarWidth() : 0f) / 2f;
        outputRect.set(e.getX() - halfWidth, Math.max(e.getY(), 0f),
                e.getX() + halfWidth, Math.min(e.getY(), 0f));
    }

    /**
     * The axis argument is ignored and the entry's own x and y are returned, while the library
     * maps the entry through that axis's transformer to pixel coordinates.
     */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        return new MPPointF(e.getX(), e.getY());
    }

    /**
     * Nothing is zoomed, so every bar is visible.
     */
    public float getLowestVisibleX() {
        return data != null ? data.getXMin() : 0f;
    }

    public float getHighestVisibleX() {
        return data != null ? data.getXMax() : 0f;
    }
}
