/*
 * Draws a row of page-indicator dots over a RecyclerView: one inactive-colored circle for each
 * adapter item, centered horizontally near the bottom edge, then one active-colored circle over
 * the dot of the first visible item. The two paints are built once in init and differ only in
 * color. Both draw methods place dot i at the same x, startX + radius + i * (2 * radius +
 * itemPadding), so the highlight always covers one of the inactive dots.
 */
package app.pager2

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IndicatorDecoration(private val radius: Int, private val itemPadding: Int, private val indicatorHeight: Int, private val dotPadding: Int, colorInactive: Int, colorActive: Int) : RecyclerView.ItemDecoration() {
    private val inactivePaint: Paint
    private val activePaint: Paint

    init {
        val strokeWidth = Resources.getSystem().displayMetrics.density * 1
        inactivePaint = Paint()
        inactivePaint.strokeCap = Paint.Cap.ROUND
        inactivePaint.strokeWidth = strokeWidth
        inactivePaint.style = Paint.Style.FILL
        inactivePaint.isAntiAlias = true
        inactivePaint.color = colorInactive

        activePaint = Paint()
        activePaint.strokeCap = Paint.Cap.ROUND
        activePaint.strokeWidth = strokeWidth
        activePaint.style = Paint.Style.FILL
        activePaint.isAntiAlias = true
        activePaint.color = colorActive
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter ?: return
        val itemCount = adapter.itemCount

        // center horizontally, calculate width and subtract half from center
        val totalLength = (radius * 2 * itemCount).toFloat()
        // Gaps sit only between dots, so n dots have n - 1 gaps; the max keeps an empty adapter
        // from producing a negative gap.
        val paddingBetweenItems = Math.max(0, itemCount - 1) * itemPadding.toFloat()
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        // Example: radius 4, itemPadding 8, 3 items give 24 + 16 = 40 total width; a parent 200
        // wide gives startX 80 and dot centers at 84, 100 and 116.
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2.0f

        // center vertically in the allotted space
        val indicatorPosY = parent.height - indicatorHeight / 2.0f - dotPadding

        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount)

        // find active page (which should be highlighted)
        val layoutManager = parent.layoutManager ?: return
        // GridLayoutManager extends LinearLayoutManager, so both branches do the same lookup; any
        // other layout manager leaves the inactive dots without a highlight.
        val activePosition: Int = when (layoutManager) {
            is GridLayoutManager -> {
                layoutManager.findFirstVisibleItemPosition()
            }
            is LinearLayoutManager -> {
                layoutManager.findFirstVisibleItemPosition()
            }
            else -> {
                return
            }
        }
        // NO_POSITION is returned when no item is visible, for example with an empty list.
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // only highlight the active page once its view is laid out
        val activeChild = layoutManager.findViewByPosition(activePosition)
        if (activeChild != null) {
            drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition)
        }
    }

    private fun drawActiveDot(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int) {
        // draw the highlight circle
        val highlightStart = indicatorStartX + radius + (radius * 2 + itemPadding).toFloat() * highlightPosition
        c.drawCircle(highlightStart, indicatorPosY, radius.toFloat(), activePaint)

    }

    private fun drawInactiveDots(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        // width of item indicator including padding
        val itemWidth = (radius * 2 + itemPadding).toFloat()

        // draw the inactive circles
        var start = indicatorStartX + radius
        // With itemCount 0 the loop draws nothing.
        for (i in 0 until itemCount) {
            c.drawCircle(start, indicatorPosY, radius.toFloat(), inactivePaint)
            start += itemWidth
        }
    }
}
