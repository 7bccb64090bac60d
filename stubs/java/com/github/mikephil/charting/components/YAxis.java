// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.components;

/** A vertical axis, on the chart's left or right side. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxis(AxisDependency position) { mAxisDependency = position; }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setPosition(YAxisLabelPosition position) { mPosition = position; }

    public YAxisLabelPosition getLabelPosition() { return mPosition; }
}
