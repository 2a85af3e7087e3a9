// Stand-in for MPAndroidChart's IBarDataSet, which no reachable registry serves. The callers reach
// a data set's members through BarDataSet, so the interface names none.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
