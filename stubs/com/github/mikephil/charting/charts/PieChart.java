/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve:
 * a view that draws the slices it is given as a pie, each with its value (or its share in percent)
 * and its label written on it, with or without a hole in the middle.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<PieData> {

    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    // The pie is not turned by touch.
    public void setRotationEnabled(boolean enabled) {
    }

    // Drawn whole at once, without the animation.
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank in this stub, unlike MPAndroidChart, which writes its
        // no-data text instead.
        if (data == null) {
            return;
        }
        PieDataSet serie = data.getDataSet();
        List<PieEntry> fatias = serie.getEntries();
        float total = 0;
        for (PieEntry fatia : fatias) {
            total += fatia.getY();
        }
        if (total <= 0) {
            return;
        }
        float raio = Math.min(getWidth(), getHeight()) / 2f - dp(4);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF circulo = new RectF(cx - raio, cy - raio, cx + raio, cy + raio);
        pincel.setStyle(Paint.Style.FILL);
        float inicio = -90;
        for (int i = 0; i < fatias.size(); i++) {
            float angulo = 360 * fatias.get(i).getY() / total;
            pincel.setColor(serie.getColor(i));
            canvas.drawArc(circulo, inicio, angulo, true, pincel);

            double meio = Math.toRadians(inicio + angulo / 2);
            float tx = cx + (float) Math.cos(meio) * raio * 0.7f;
            float ty = cy + (float) Math.sin(meio) * raio * 0.7f;
            pincel.setColor(serie.getValueTextColor());
            pincel.setTextSize(dp(serie.getValueTextSize()));
            pincel.setTextAlign(Paint.Align.CENTER);
            if (serie.isDrawValuesEnabled()) {
                float valor = fatias.get(i).getY();
                canvas.drawText(usePercentValues ? String.format(Locale.getDefault(), "%.1f %%", 100 * valor / total)
                        : String.valueOf(valor), tx, ty, pincel);
            }
            if (drawEntryLabels && fatias.get(i).getLabel() != null) {
                canvas.drawText(fatias.get(i).getLabel(), tx, ty + pincel.getTextSize(), pincel);
            }
            inicio += angulo;
        }
        // Only the plain white hole at half the radius is drawn here; MPAndroidChart by default
        // also draws a translucent ring around the hole.
        if (drawHole) {
            pincel.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, raio / 2, pincel);
        }
    }
}
