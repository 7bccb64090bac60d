// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Limits, label count, grid and formatter of an axis. */
public abstract class AxisBase extends ComponentBase {
    /** How many labels (and grid lines) the axis gets. */
    public int mLabelCount = 6;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mCenterAxisLabels = false;
    protected float mGranularity = 1f;
    protected float mSpaceMin = 0f;
    protected Float mAxisMaximum = null;
    protected Float mAxisMinimum = null;
    protected IAxisValueFormatter mAxisValueFormatter;

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }

    public boolean isCenterAxisLabelsEnabled() { return mCenterAxisLabels; }

    public void setGranularity(float granularity) { mGranularity = granularity; }

    public void setLabelCount(int count) { mLabelCount = count; }

    public int getLabelCount() { return mLabelCount; }

    /** Extra room, in axis units, before the first value. */
    public void setSpaceMin(float spaceMin) { mSpaceMin = spaceMin; }

    public float getSpaceMin() { return mSpaceMin; }

    public void setAxisMaximum(float max) { mAxisMaximum = max; }

    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public boolean hasAxisMaximum() { return mAxisMaximum != null; }

    public boolean hasAxisMinimum() { return mAxisMinimum != null; }

    /** The set maximum, or {@code fallback} when none was set. */
    public float getAxisMaximum(float fallback) { return mAxisMaximum != null ? mAxisMaximum : fallback; }

    public float getAxisMinimum(float fallback) { return mAxisMinimum != null ? mAxisMinimum : fallback; }

    public void setValueFormatter(IAxisValueFormatter formatter) { mAxisValueFormatter = formatter; }

    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }

    /** The label for {@code value}: the formatter's text, or the value itself. */
    public String getFormattedLabel(float value) {
        if (mAxisValueFormatter != null) return mAxisValueFormatter.getFormattedValue(value, this);
        if (value == (long) value) return String.valueOf((long) value);
        return String.valueOf(value);
    }
}
