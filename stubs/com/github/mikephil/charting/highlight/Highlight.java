/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve:
 * a selected value, handed to OnChartValueSelectedListener; the stand-in charts select nothing.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
