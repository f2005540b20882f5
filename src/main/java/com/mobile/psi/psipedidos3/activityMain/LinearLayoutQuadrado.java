/*
 * A LinearLayout that measures its height with the width spec, so the view comes out as tall as it
 * is wide.
 */
package com.mobile.psi.psipedidos3.activityMain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout as tall as it is wide.
 */
public class LinearLayoutQuadrado extends LinearLayout {

    public LinearLayoutQuadrado(Context context) {
        super(context);
    }

    public LinearLayoutQuadrado(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width constraint;
        // the parent's height spec is never used.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
