// Stand-in for achartengine's XYSeriesRenderer, which no registry serves: it keeps one series'
// colour and legend setting.
package org.achartengine.renderer;

public class XYSeriesRenderer {

    private int color;
    private boolean showLegendItem = true;

    public void setColor(int color) {
        this.color = color;
    }

    public void setShowLegendItem(boolean showLegendItem) {
        this.showLegendItem = showLegendItem;
    }
}
