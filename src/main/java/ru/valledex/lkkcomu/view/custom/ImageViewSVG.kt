/*
 * Loads a remote image into this view. Type "svg" goes to loadSvg with FIT_CENTER, and any other
 * type, null included, goes to loadBitmap with FIT_XY. With a null url nothing is loaded and
 * callback is never invoked.
 */
package ru.valledex.lkkcomu.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ext.loadBitmap
import app.ext.loadSvg

class ImageViewSVG @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun loadImage(type: String?, url: String?, callback: () -> Unit = {}) {
        if (type == "svg") {
            if (url != null) {
                scaleType = ImageView.ScaleType.FIT_CENTER
                loadSvg(this, url, callback)
            }
        } else {
            if (url != null) {
                scaleType = ImageView.ScaleType.FIT_XY
                loadBitmap(this, url, callback)
            }
        }
    }

    companion object
}
