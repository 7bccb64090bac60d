// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The rectangle of the chart where the bars go, inside the room left for the axis labels. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    public void restrainViewPort(float width, float height, float left, float top, float right, float bottom) {
        content.set(left, top, width - right, height - bottom);
    }

    public RectF getContentRect() { return content; }

    public float contentLeft() { return content.left; }

    public float contentRight() { return content.right; }

    public float contentTop() { return content.top; }

    public float contentBottom() { return content.bottom; }
}
