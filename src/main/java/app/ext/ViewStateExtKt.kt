package app.ext

import android.view.View

/** True while this view is VISIBLE. */
fun View.isVisible(): Boolean = visibility == View.VISIBLE
