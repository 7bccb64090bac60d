package app.core.main.util.ext

import android.view.View
import kotlin.math.roundToInt

fun View.hide() {
    visibility = View.GONE
}

/** Converts [dp] to pixels with this view's display density. */
fun View.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
