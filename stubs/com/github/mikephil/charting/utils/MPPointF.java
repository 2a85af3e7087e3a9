// Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils), which no reachable
// registry serves: a plain x/y pair; the library's object pool is not kept, so recycling does
// nothing.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static void recycleInstance(MPPointF instance) {
    }

    @Override
    public String toString() {
        return "MPPointF(" + x + ", " + y + ")";
    }
}
