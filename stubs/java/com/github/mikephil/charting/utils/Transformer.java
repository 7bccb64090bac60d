// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels inside the view port. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin = 0f, xRange = 1f, yMin = 0f, yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        xRange = deltaX == 0f ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0f ? 1f : deltaY;
    }

    public float xPixel(float x) {
        // No zoom or pan enters this mapping, unlike MPAndroidChart, whose touch matrix scales and
        // shifts it.
        return viewPortHandler.contentLeft() + (x - xMin) / xRange * (viewPortHandler.contentRight() - viewPortHandler.contentLeft());
    }

    public float yPixel(float y) {
        return viewPortHandler.contentBottom() - (y - yMin) / yRange * (viewPortHandler.contentBottom() - viewPortHandler.contentTop());
    }
}
