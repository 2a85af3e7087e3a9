// Stand-in for achartengine's DefaultRenderer, which no registry serves: it keeps the chart
// settings and series renderers it is given; nothing reads them to draw.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each setting it is given but, unlike the library, offers no getters for any of them, so
 * nothing here reads them back or draws with them.
 */
public class DefaultRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private boolean showLegend = true;
    private float labelsTextSize = 10;
    private boolean showGridY;
    private boolean showAxes = true;
    private int labelsColor;
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int[] margins = new int[]{20, 30, 10, 20};
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private int selectableBuffer = 15;
    private boolean clickEnabled;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setSelectableBuffer(int selectableBuffer) {
        this.selectableBuffer = selectableBuffer;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }
}
