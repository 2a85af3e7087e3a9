// Stand-in for MPAndroidChart's BarData, which no reachable registry serves: it keeps its data
// sets and bar settings, and the x range of their bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize;
    private boolean drawValues = true;
    private float xMin;
    private float xMax;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * Recomputes the x range after the bars of a data set were replaced.
     */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets) {
            BarDataSet barSet = (BarDataSet) set;
            for (int i = 0; i < barSet.getEntryCount(); i++) {
                float x = barSet.getEntryForIndex(i).getX();
                xMin = Math.min(xMin, x);
                xMax = Math.max(xMax, x);
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 0;
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
