/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve:
 * labels whole axis values 0, 1, 2… with the texts given, in that order; other values get "".
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> rotulos;

    public IndexAxisValueFormatter(Collection<String> rotulos) {
        this.rotulos = new ArrayList<>(rotulos);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int indice = Math.round(value);
        return indice == value && indice >= 0 && indice < rotulos.size() ? rotulos.get(indice) : "";
    }
}
