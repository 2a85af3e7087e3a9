// Stand-in for achartengine's XYMultipleSeriesRenderer, which no registry serves: it keeps the
// axis settings and x labels it is given; an unset axis limit reads -Double.MAX_VALUE, as in the
// library.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.TreeMap;

/**
 * Holds a single value for each axis setting, where the library keeps one per scale, and of these
 * settings only the three axis limits can be read back.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private static final double NULL_VALUE = -Double.MAX_VALUE;

    private double xAxisMin = NULL_VALUE;
    private double xAxisMax = NULL_VALUE;
    private double yAxisMax = NULL_VALUE;
    private int xLabels = 5;
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private int yAxisColor;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float yLabelsPadding;
    private int marginsColor;
    private float barWidth = -1;

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized void clearXTextLabels() {
        xTextLabels.clear();
    }

    public void setYAxisColor(int color) {
        yAxisColor = color;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
