/*
 * Replaces the chart library's x-axis label drawing so that one month label stands out.
 */
package app.balance.stats

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/** Draws x-axis labels, showing the highlighted month bold, larger and in its own color. */
class HighlightMonthRenderer(
    val highLightedMonth: String,
    val color: Int,
    val highlightColor: Int,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabel(
        c: Canvas?,
        formattedLabel: String?,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {
        // A new Paint is built for every label. The match uses exact string equality, so
        // highLightedMonth must be formatted the same way as the axis labels.
        val paint = Paint()
        paint.color = color
        paint.textSize = Utils.convertDpToPixel(12f)
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        paint.isSubpixelText = true
        paint.isAntiAlias = true
        if (highLightedMonth == formattedLabel) {
            paint.color = highlightColor
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.textSize = Utils.convertDpToPixel(14f)
        }
        // Text is drawn centred 35 pixels below y, and anchor and angle are ignored. With a null
        // canvas nothing is drawn and the label is never checked.
        c?.drawText(formattedLabel!!, x, y + 35f, paint)
    }
}
