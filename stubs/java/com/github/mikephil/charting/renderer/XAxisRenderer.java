// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting): called members only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis labels below the bars, one per group (or per whole value). */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setColor(Color.DKGRAY);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /** Labels for every whole value from {@code min} to {@code max}, moved half a unit when centred. */
    public void renderAxisLabels(Canvas c, float min, float max) {
        if (!mXAxis.isEnabled()) return;
        // Labels always go below the content, whatever setPosition chose, unlike MPAndroidChart,
        // which honours the position (its default, TOP, puts them above).
        float y = mViewPortHandler.contentBottom() + Utils.convertDpToPixel(mXAxis.getYOffset());
        MPPointF anchor = new MPPointF(0.5f, 0f);
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? 0.5f : 0f;
        int last = mXAxis.isCenterAxisLabelsEnabled() ? (int) Math.ceil(max) - 1 : (int) Math.floor(max);
        for (int i = (int) Math.ceil(min); i <= last; i++) {
            float value = i + shift;
            drawLabel(c, mXAxis.getFormattedLabel(value), mTrans.xPixel(value), y, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        if (c == null || formattedLabel == null) return;
        // The anchor and angle are ignored, and so is avoiding clipping of the first and last
        // label, which MPAndroidChart applies.
        c.drawText(formattedLabel, x, y - mAxisLabelPaint.ascent(), mAxisLabelPaint);
    }
}
