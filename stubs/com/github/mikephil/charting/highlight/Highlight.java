// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight), which no
// reachable registry serves: the callers only pass it on (or pass null), so it holds nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
