// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import java.util.List;

/** A series of bars drawn in one set of colours. */
public interface IBarDataSet {
    List<BarEntry> getEntries();

    YAxis.AxisDependency getAxisDependency();

    /** The colour of the bar at {@code index}; the colours repeat when there are fewer. */
    int getColor(int index);
}
