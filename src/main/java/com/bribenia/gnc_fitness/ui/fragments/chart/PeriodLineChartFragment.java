/*
 * Line-chart variant of the period chart. Each time its view is created, it takes a fresh line
 * renderer from MyChartFactory and then leaves view creation to the inherited onCreateView.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribenia.gnc_fitness.ui.MyChartFactory;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Class for presentation in line chart
 */
public abstract class PeriodLineChartFragment extends PeriodChartFragment {
    /**
     * Replaced on every onCreateView call.
     */
    protected XYMultipleSeriesRenderer lineXyMultipleSeriesRenderer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lineXyMultipleSeriesRenderer = MyChartFactory.getLineXyMultipleSeriesRenderer();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
