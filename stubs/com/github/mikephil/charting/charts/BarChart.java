/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve:
 * a view that draws the bars it is given, upright, with the category labels of its x axis under
 * them, the value labels and grid lines of its left and right axes, each bar's value and a border.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the whole chart on each onDraw from the data and the axis settings held in its fields: it
 * works out a value range and label steps, leaves room for the labels, then draws grid lines,
 * bars, value and category labels, axis labels and the border.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private boolean drawValueAboveBar = true;
    private float extraRightOffset;
    /** The plotting area, set at each draw. */
    private final RectF area = new RectF();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bars lie along the x axis of the screen in HorizontalBarChart. */
    boolean deitado() {
        return false;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    // Bars are drawn flat, whole and untouchable: these settings change nothing here.
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Screen point of a place along the category axis (c) and the value axis (v), both 0..1. */
    private float x(float c, float v) {
        return area.left + (deitado() ? v : c) * area.width();
    }

    private float y(float c, float v) {
        return deitado() ? area.top + c * area.height() : area.bottom - v * area.height();
    }

    private float largura(String texto, float tamanho) {
        pincel.setTextSize(dp(tamanho));
        return pincel.measureText(texto);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        BarDataSet serie = data.getDataSet();
        List<BarEntry> barras = serie.getEntries();
        boolean deitado = deitado();

        // Value range: from the axis minimum (or 0) to the largest value plus a tenth.
        float minimo = Float.isNaN(axisLeft.getAxisMinimum()) ? 0 : axisLeft.getAxisMinimum();
        float maximo = minimo;
        for (BarEntry barra : barras) {
            maximo = Math.max(maximo, barra.getY());
        }
        maximo = maximo > minimo ? minimo + (maximo - minimo) * 1.1f : minimo + 1;
        // About four steps between value labels, in whole multiples of the granularity.
        float granularidade = axisLeft.getGranularity() > 0 ? axisLeft.getGranularity() : 1;
        float passo = (float) Math.ceil((maximo - minimo) / 4 / granularidade) * granularidade;
        List<Float> marcas = new ArrayList<>();
        for (float marca = minimo; marca <= maximo; marca += passo) {
            marcas.add(marca);
        }

        List<String> rotulos = new ArrayList<>();
        float maiorRotulo = 0;
        for (BarEntry barra : barras) {
            String rotulo = xAxis.getValueFormatter().getAxisLabel(barra.getX(), xAxis);
            rotulos.add(rotulo);
            maiorRotulo = Math.max(maiorRotulo, largura(rotulo, xAxis.getTextSize()));
        }
        float maiorValor = 0;
        for (float marca : marcas) {
            maiorValor = Math.max(maiorValor, largura(axisLeft.getValueFormatter().getAxisLabel(marca, axisLeft), axisLeft.getTextSize()));
        }

        // Room around the plotting area for the labels on each side.
        float margem = dp(4);
        float categorias = xAxis.isEnabled() ? (deitado ? maiorRotulo : dp(xAxis.getTextSize())) + margem : 0;
        float valores = deitado ? dp(axisLeft.getTextSize()) + margem : maiorValor + margem;
        boolean categoriasNoInicio = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float inicioCategorias = categoriasNoInicio ? categorias : 0;
        float fimCategorias = categoriasNoInicio ? 0 : categorias;
        if (deitado) {
            area.set(margem + inicioCategorias, margem + (axisRight.isEnabled() ? valores : 0),
                    getWidth() - margem - fimCategorias - dp(extraRightOffset), getHeight() - margem - (axisLeft.isEnabled() ? valores : 0));
        } else {
            area.set(margem + (axisLeft.isEnabled() ? valores : 0), margem + fimCategorias,
                    getWidth() - margem - (axisRight.isEnabled() ? valores : 0) - dp(extraRightOffset), getHeight() - margem - inicioCategorias);
        }

        pincel.setStyle(Paint.Style.STROKE);
        for (YAxis eixo : new YAxis[]{axisLeft, axisRight}) {
            if (eixo.isEnabled() && eixo.isDrawGridLinesEnabled()) {
                pincel.setColor(eixo.getGridColor());
                for (float marca : marcas) {
                    float v = (marca - minimo) / (maximo - minimo);
                    canvas.drawLine(x(0, v), y(0, v), x(1, v), y(1, v), pincel);
                }
            }
        }
        int quantidade = barras.size();
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            pincel.setColor(xAxis.getGridColor());
            for (int i = 0; i < quantidade; i++) {
                float c = (i + 0.5f) / quantidade;
                canvas.drawLine(x(c, 0), y(c, 0), x(c, 1), y(c, 1), pincel);
            }
        }

        for (int i = 0; i < quantidade; i++) {
            // Each bar gets an equal slot chosen by its index, whatever its x value, so gaps or
            // uneven x values do not show; MPAndroidChart places each bar at its entry's x value.
            float c = (i + 0.5f) / quantidade;
            // The bar width is taken as a share of one slot: a width of 0.85 with 4 bars gives a
            // half-width of 0.85 / 4 / 2 ≈ 0.106 of the area. In MPAndroidChart the width is
            // counted in x axis units.
            float meia = data.getBarWidth() / quantidade / 2;
            float v = (barras.get(i).getY() - minimo) / (maximo - minimo);
            pincel.setStyle(Paint.Style.FILL);
            pincel.setColor(serie.getColor(i));
            canvas.drawRect(Math.min(x(c - meia, 0), x(c + meia, v)), Math.min(y(c - meia, 0), y(c + meia, v)),
                    Math.max(x(c - meia, 0), x(c + meia, v)), Math.max(y(c - meia, 0), y(c + meia, v)), pincel);

            if (serie.isDrawValuesEnabled()) {
                // Just past the bar's end, or just inside it.
                float fora = drawValueAboveBar ? margem : -margem;
                pincel.setColor(serie.getValueTextColor());
                pincel.setTextSize(dp(serie.getValueTextSize()));
                pincel.setTextAlign(deitado ? (drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT) : Paint.Align.CENTER);
                // The bar values here go through the left axis formatter. MPAndroidChart formats
                // bar values with the data set's own value formatter instead.
                String valor = axisLeft.getValueFormatter().getAxisLabel(barras.get(i).getY(), axisLeft);
                canvas.drawText(valor, x(c, v) + (deitado ? fora : 0), y(c, v) + (deitado ? pincel.getTextSize() / 3 : -fora), pincel);
            }

            if (xAxis.isEnabled()) {
                pincel.setColor(xAxis.getTextColor());
                pincel.setTextSize(dp(xAxis.getTextSize()));
                float lado = categoriasNoInicio ? 0 : 1;
                float desvio = categoriasNoInicio ? -margem : margem;
                if (deitado) {
                    pincel.setTextAlign(categoriasNoInicio ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(rotulos.get(i), x(c, lado) + desvio, y(c, lado) + pincel.getTextSize() / 3, pincel);
                } else {
                    pincel.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(rotulos.get(i), x(c, lado), y(c, lado) - desvio + (categoriasNoInicio ? pincel.getTextSize() : 0), pincel);
                }
            }
        }

        // Left axis labels on the start side of the value axis' labels, right axis on the other.
        for (int lado = 0; lado < 2; lado++) {
            YAxis eixo = lado == 0 ? axisLeft : axisRight;
            if (!eixo.isEnabled()) {
                continue;
            }
            pincel.setColor(eixo.getTextColor());
            pincel.setTextSize(dp(eixo.getTextSize()));
            for (float marca : marcas) {
                float v = (marca - minimo) / (maximo - minimo);
                String texto = eixo.getValueFormatter().getAxisLabel(marca, eixo);
                if (deitado) {
                    pincel.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(texto, x(0, v), lado == 0 ? area.bottom + margem + pincel.getTextSize() : area.top - margem, pincel);
                } else {
                    pincel.setTextAlign(lado == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(texto, lado == 0 ? area.left - margem : area.right + margem, y(0, v) + pincel.getTextSize() / 3, pincel);
                }
            }
        }

        if (drawBorders) {
            pincel.setStyle(Paint.Style.STROKE);
            pincel.setColor(borderColor);
            canvas.drawRect(area, pincel);
        }
    }
}
