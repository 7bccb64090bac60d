package app.ext.view

import android.view.View

/** Hides the view (GONE) when [condition] holds, shows it otherwise. */
fun View.hideIf(condition: Boolean) {
    visibility = if (condition) View.GONE else View.VISIBLE
}

/** Hides the view but keeps its place in the layout. */
fun View.invisible() {
    visibility = View.INVISIBLE
}
