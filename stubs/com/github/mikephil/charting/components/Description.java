// Stand-in for MPAndroidChart's Description (the chart's corner text), which no reachable
// registry serves.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
