/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve:
 * the chart's legend settings; the stand-in charts draw no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
