// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

/** The data sets of a bar chart and the width of each bar, in x-axis units. */
public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<>();
    }

    public List<IBarDataSet> getDataSets() { return dataSets; }

    public void setBarWidth(float width) { barWidth = width; }

    public float getBarWidth() { return barWidth; }

    /** The highest bar value; NaN when there are no bars. */
    public float getYMax() {
        float max = Float.NaN;
        for (IBarDataSet set : dataSets)
            for (BarEntry e : set.getEntries())
                if (Float.isNaN(max) || e.getY() > max) max = e.getY();
        return max;
    }

    /** The lowest bar value; NaN when there are no bars. */
    public float getYMin() {
        float min = Float.NaN;
        for (IBarDataSet set : dataSets)
            for (BarEntry e : set.getEntries())
                if (Float.isNaN(min) || e.getY() < min) min = e.getY();
        return min;
    }

    /** The number of bars in the largest data set, i.e. of groups. */
    public int getMaxEntryCount() {
        int count = 0;
        for (IBarDataSet set : dataSets) count = Math.max(count, set.getEntries().size());
        return count;
    }

    /**
     * Puts the i-th bar of every data set side by side in group i, starting at {@code fromX}:
     * each group is {@code groupSpace} plus one bar width and {@code barSpace} per data set wide.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = dataSets.size();
        if (sets <= 1) return;
        float groupWidth = groupSpace + sets * (barWidth + barSpace);
        int groups = getMaxEntryCount();
        for (int i = 0; i < groups; i++) {
            float start = fromX + i * groupWidth + groupSpace / 2f;
            for (IBarDataSet set : dataSets) {
                start += barSpace / 2f;
                if (i < set.getEntries().size()) set.getEntries().get(i).setX(start + barWidth / 2f);
                start += barWidth + barSpace / 2f;
            }
        }
    }
}
