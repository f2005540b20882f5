/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve:
 * a BarChart whose bars lie along the screen's x axis, the first at the top, with the category
 * labels beside them and the value labels under (left axis) and over (right axis) the area.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    boolean deitado() {
        return true;
    }
}
