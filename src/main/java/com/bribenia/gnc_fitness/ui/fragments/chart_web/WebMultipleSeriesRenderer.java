package com.bribenia.gnc_fitness.ui.fragments.chart_web;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The renderer of the chart_web charts: axis limits and bar width.
 */
public class WebMultipleSeriesRenderer extends XYMultipleSeriesRenderer {
}
