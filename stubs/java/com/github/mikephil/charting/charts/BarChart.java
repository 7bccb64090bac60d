// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which no registry here serves:
// only the members the app calls, written from its callers. It draws the bars, the right axis
// grid and labels, and the x axis labels on the view's canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    private BarData data;
    /**
     * This count is stored but nothing here draws value texts over the bars, unlike
     * MPAndroidChart, which draws them while the entries are fewer than this.
     */
    private int maxVisibleValueCount = 100;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private String noDataText = "No chart data available.";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) { this(context, null); }

    public BarChart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.convertDpToPixel(12f));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
    }

    public Description getDescription() { return description; }

    public void setDescription(Description description) { this.description = description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { xAxisRenderer = renderer; }

    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Value texts above the bars are drawn only while there are fewer bars than this. */
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public boolean isScaleXEnabled() { return scaleXEnabled; }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public boolean isScaleYEnabled() { return scaleYEnabled; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { textPaint.setColor(color); }

    /** Puts the bars of the data sets side by side, see {@link BarData#groupBars}. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) throw new RuntimeException("You need to set data for the chart before grouping bars.");
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No gesture pans or zooms here, so the drag and scale flags have no effect, unlike
        // MPAndroidChart, whose touch listener uses them.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float labelRoom = axisRight.isEnabled() ? Utils.convertDpToPixel(40f) : Utils.convertDpToPixel(8f);
        viewPortHandler.restrainViewPort(getWidth(), getHeight(), Utils.convertDpToPixel(8f),
                Utils.convertDpToPixel(8f), labelRoom, Utils.convertDpToPixel(32f + xAxis.getYOffset()));

        float xMin = xAxis.getAxisMinimum(-0.5f - xAxis.getSpaceMin());
        float xMax = xAxis.getAxisMaximum(data.getMaxEntryCount() - 0.5f);
        prepare(leftTransformer, axisLeft, xMin, xMax);
        prepare(rightTransformer, axisRight, xMin, xMax);

        // Only the right axis gets grid lines and labels, and no axis line is drawn, unlike
        // MPAndroidChart, which renders both y axes when they are enabled.
        drawGrid(canvas, axisRight, rightTransformer);
        float halfBar = data.getBarWidth() / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            Transformer trans = getTransformer(set.getAxisDependency());
            int index = 0;
            for (BarEntry entry : set.getEntries()) {
                barPaint.setColor(set.getColor(index++));
                float top = Math.max(entry.getY(), 0f);
                float bottom = Math.min(entry.getY(), 0f);
                canvas.drawRect(trans.xPixel(entry.getX() - halfBar), trans.yPixel(top),
                        trans.xPixel(entry.getX() + halfBar), trans.yPixel(bottom), barPaint);
            }
        }
        xAxisRenderer.renderAxisLabels(canvas, xMin, xMax);
        String text = description.getText();
        if (description.isEnabled() && text != null && !text.isEmpty())
            canvas.drawText(text, viewPortHandler.contentRight(), getHeight() - Utils.convertDpToPixel(2f), textPaint);
    }

    private void prepare(Transformer trans, YAxis axis, float xMin, float xMax) {
        // With no maximum set, the top of the range is the data's highest value with no headroom,
        // unlike MPAndroidChart, whose y axes add 10% space above by default.
        float yMax = axis.getAxisMaximum(Float.isNaN(data.getYMax()) ? 1f : Math.max(data.getYMax(), 0f));
        float yMin = axis.getAxisMinimum(Float.isNaN(data.getYMin()) ? 0f : Math.min(data.getYMin(), 0f));
        trans.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
    }

    private void drawGrid(Canvas canvas, YAxis axis, Transformer trans) {
        int count = Math.max(axis.getLabelCount(), 2);
        // With no limits set, labels and grid run from 0 to 1 in even steps while the bars follow
        // the data; MPAndroidChart derives both from the data.
        float yMax = axis.getAxisMaximum(1f);
        float yMin = axis.getAxisMinimum(0f);
        Paint labelPaint = new Paint(textPaint);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(Utils.convertDpToPixel(10f));
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = trans.yPixel(value);
            if (axis.isDrawGridLinesEnabled())
                canvas.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, gridPaint);
            if (axis.isEnabled())
                canvas.drawText(axis.getFormattedLabel(value), viewPortHandler.contentRight() + Utils.convertDpToPixel(4f), y, labelPaint);
        }
    }
}
