package app.offices.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import ru.valledex.lkkcomu.domain.entity.common.Provider

/**
 * Draws a round marker with the number of offices it stands for; subclasses turn the bitmap into
 * the map library's icon type.
 */
abstract class BitmapIconGenerator<T>(context: Context) {

    private val size = (MARKER_SIZE_DP * context.resources.displayMetrics.density).toInt()

    abstract fun createDescriptor(bitmap: Bitmap): T

    /**
     * Offices of one provider get its colour; a mix of providers gets the shared one.
     */
    fun getBitmapDescriptor(count: Int, vararg providers: Provider): T {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (providers.size == 1 && providers[0] == Provider.TMB) TMB_COLOR else MIXED_COLOR
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle)
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = size / 2f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(count.toString(), size / 2f, size / 2f - (text.descent() + text.ascent()) / 2, text)
        return createDescriptor(bitmap)
    }

    private companion object {
        const val MARKER_SIZE_DP = 36
        val TMB_COLOR = Color.rgb(0x15, 0x65, 0xC0)
        val MIXED_COLOR = Color.rgb(0x2E, 0x7D, 0x32)
    }
}
