package app.core.live

import android.view.View

/** Ids for views made in code. */
object ViewIdFactory {
    fun newId(): Int = View.generateViewId()
}
