package com.bribenia.gnc_fitness.ui.fragments.chart_web;

import org.achartengine.model.XYSeries;

/**
 * A series of the chart_web charts.
 */
public class WebSeries extends XYSeries {

    public WebSeries(String title) {
        super(title);
    }
}
